/*
 * Shows one trial's treatments in a checkbox table, with yield per repetition and a sum per
 * treatment. The user checks rows to compute a base-100 index from them, then saves it or exports
 * it to an .xls sheet. createPartControl builds the fixed widgets, and setEnsayo must be called
 * after it. setEnsayo fills the header fields, appends the repetition, Promedio and Sumatoria
 * columns, and loads or rebuilds the AnovaTestigo rows the viewer shows. calcularBase100 writes
 * index, rank and base into those shared row objects; grabar persists them and exportarExcel
 * copies the table's text cell by cell.
 */
package ar.com.ralvono.cseagro.view.estadisticas;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class CopyOfAnovaEnsayoView extends ViewPart {

	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.anova";

	/**
	 * Used two ways: as "more than this many" checked rows (at least four) before base 100 is
	 * computed or saved, and as the highest rank that gets highlighted (ranks 1 to 3).
	 */
	private static final int BASE100_MIN_3MVT = 3;
	private Table table;
	private Text txtEnsayo;
	private Text txtLocalidad;
	private IWorkbenchWindow window;
	private Ensayo ensayo;
	private TableColumn tblclmnLinea;
	private CheckboxTableViewer checkboxTableViewer;
	private TableColumn tblclmnTrat;
	/**
	 * The row objects behind the viewer. calcularBase100 mutates these same instances and grabar
	 * saves them, so computed values live only here until saved.
	 */
	private List<AnovaTestigo> testigos;
	private AnovaTestigoController anovaTestigoController;
	private EnsayoController ensayoController;
	/**
	 * Table indexes of the Promedio and Sumatoria columns. They stay null until actualizarDatos
	 * adds those columns, and the label provider is installed only after that because it compares
	 * column indexes against them.
	 */
	private Integer columna_promedio;
	private Integer columna_suma;
	/**
	 * The table's original font and background, captured before any row is highlighted so that
	 * highlighting can be undone by restoring them.
	 */
	private Font dft_font;
	private Color dft_bkg;
	private Composite parent;
	
	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		this.parent = parent;
		

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Display display = parent.getDisplay();
		Color color_of_grid = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		ensayoController = EnsayoController.getInstance();
		// The check-list viewer owns the table; checked elements are the AnovaTestigo rows used as
		// the base for the index.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(false);
	    dft_bkg = checkboxTableViewer.getTable().getBackground();
	    dft_font = checkboxTableViewer.getTable().getFont();

		table = checkboxTableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, -10);
		table.setLayoutData(fd_table);

		Composite composite = new Composite(parent, SWT.NONE);
		fd_table.left = new FormAttachment(composite, 0, SWT.LEFT);
		composite.setLayout(new GridLayout(2, false));
		FormData fd_composite = new FormData();
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 5);
		composite.setLayoutData(fd_composite);

		Label lblEnsayo = new Label(composite, SWT.NONE);
		lblEnsayo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEnsayo.setText("Ensayo:");

		txtEnsayo = new Text(composite, SWT.BORDER);
		txtEnsayo.setEditable(false);
		txtEnsayo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblLocalidad = new Label(composite, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:");

		txtLocalidad = new Text(composite, SWT.BORDER);
		txtLocalidad.setEditable(false);
		txtLocalidad.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Button button = new Button(parent, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				calcularBase100();
			}
		});

		tblclmnTrat = new TableColumn(table, SWT.NONE);
		tblclmnTrat.setWidth(100);
		tblclmnTrat.setText("# Trat");

		tblclmnLinea = new TableColumn(table, SWT.NONE);
		tblclmnLinea.setWidth(100);
		tblclmnLinea.setText("Linea");

		button.setText("Calcular ANOVA");

		FormData fd_button = new FormData();
		button.setLayoutData(fd_button);

		Button btnCerrar = new Button(parent, SWT.NONE);
		// The table's bottom edge sits 80 pixels above the Cerrar button, leaving room for the
		// button row.
		fd_table.bottom = new FormAttachment(btnCerrar, -80);
		btnCerrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cerrarVista();
			}
		});

		FormData fd_btnCerrar = new FormData();
		fd_btnCerrar.right = new FormAttachment(100, -10);
		fd_btnCerrar.bottom = new FormAttachment(100, -10);
		btnCerrar.setLayoutData(fd_btnCerrar);
		btnCerrar.setText("Cerrar");

		Button btnGrabar = new Button(parent, SWT.NONE);
		fd_btnCerrar.left = new FormAttachment(btnGrabar, 14);
		btnGrabar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Saving happens before the question, so the current rows are stored whether or
				// not the user then copies them to the sibling trials.
				grabar();
				String ens = ensayo.getNombre();
				// Builds a prefix pattern from the first six characters of the trial name, e.g.
				// "ABCDEF12" becomes "ABCDEF**". The name needs at least six characters or
				// substring throws.
				ens = ens.substring(0,6);
				ens = ens + "**";
				if (MessageDialog.openQuestion(window.getShell(), "Atención", "Desea copiar los testigos a los demas ensayos de " + ens)) {
					// Runs only when the user answers yes; the view closes either way.
					ensayoController.calcularBase100(ensayo);
				}
				cerrarVista();
			}
		});

		FormData fd_btnGrabar = new FormData();
		fd_btnGrabar.right = new FormAttachment(100, -122);
		fd_btnGrabar.top = new FormAttachment(btnCerrar, 0, SWT.TOP);
		btnGrabar.setLayoutData(fd_btnGrabar);
		btnGrabar.setText("Grabar");

		Button exportar = new Button(parent, SWT.NONE);
		fd_btnGrabar.left = new FormAttachment(0, 369);
		exportar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				exportarExcel();
			}
		});
		exportar.setText("Exportar");

		FormData fd_exportar = new FormData();
		fd_exportar.top = new FormAttachment(btnCerrar, 0, SWT.TOP);
		fd_exportar.left = new FormAttachment(0, 249);
		fd_exportar.right = new FormAttachment(btnGrabar, -17);
		exportar.setLayoutData(fd_exportar);
		
		Group grpMetodoDeComparacion = new Group(parent, SWT.NONE);
		fd_button.bottom = new FormAttachment(grpMetodoDeComparacion, 0, SWT.BOTTOM);
		// The table's top is fixed at 171 pixels, and the two option groups stretch between the
		// header composite and 15 pixels above the table.
		fd_table.top = new FormAttachment(0, 171);
		grpMetodoDeComparacion.setText("Metodo de comparacion");
		FormData fd_grpMetodoDeComparacion = new FormData();
		fd_grpMetodoDeComparacion.bottom = new FormAttachment(table, -15);
		fd_grpMetodoDeComparacion.top = new FormAttachment(composite, 6);
		fd_grpMetodoDeComparacion.left = new FormAttachment(0, 20);
		grpMetodoDeComparacion.setLayoutData(fd_grpMetodoDeComparacion);
		
		Button btnFisher = new Button(grpMetodoDeComparacion, SWT.RADIO);
		btnFisher.setSelection(true);
		btnFisher.setBounds(10, 22, 90, 16);
		btnFisher.setText("Fisher");
		
		Button btnTukey = new Button(grpMetodoDeComparacion, SWT.RADIO);
		btnTukey.setBounds(10, 44, 90, 16);
		btnTukey.setText("Tukey");
		
		Button btnDuncan = new Button(grpMetodoDeComparacion, SWT.RADIO);
		btnDuncan.setBounds(10, 66, 90, 16);
		btnDuncan.setText("Duncan");
		
		Group grpValorDeAlfa = new Group(parent, SWT.NONE);
		fd_button.left = new FormAttachment(grpValorDeAlfa, 57);
		grpValorDeAlfa.setText("Valor de alfa");
		FormData fd_grpValorDeAlfa = new FormData();
		fd_grpValorDeAlfa.top = new FormAttachment(composite, 6);
		fd_grpValorDeAlfa.right = new FormAttachment(grpMetodoDeComparacion, 128, SWT.RIGHT);
		fd_grpValorDeAlfa.bottom = new FormAttachment(table, -15);
		fd_grpValorDeAlfa.left = new FormAttachment(grpMetodoDeComparacion, 46);
		grpValorDeAlfa.setLayoutData(fd_grpValorDeAlfa);
		
		Button button_1 = new Button(grpValorDeAlfa, SWT.RADIO);
		button_1.setSelection(true);
		button_1.setBounds(10, 22, 62, 16);
		button_1.setText("0.1");
		
		Button button_2 = new Button(grpValorDeAlfa, SWT.RADIO);
		button_2.setBounds(10, 44, 62, 16);
		button_2.setText("0.05");
		
		Button button_3 = new Button(grpValorDeAlfa, SWT.RADIO);
		button_3.setBounds(10, 66, 62, 16);
		button_3.setText("0.01");

	}

	@Override
	public void setFocus() {
	}

	/**
	 * Needs createPartControl to have run first, since it uses the controller, table and text
	 * fields created there. Registers the trial with the controller before the rows are loaded.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
		ensayoController.setEnsayo(ensayo);
		actualizarDatos();
	}

	private void cerrarVista() {
		CloseViewAction action = new CloseViewAction(window, "CloseView", ID, null);
		action.run();
	}

	private void grabar() {
		// Saves nothing unless at least four rows are checked. Otherwise it returns silently and
		// the caller still goes on to ask and close.
		if (checkboxTableViewer.getCheckedElements().length > BASE100_MIN_3MVT) {
			// Clears the trial's stored rows, then writes every table row, checked or not.
			anovaTestigoController.borrarAnovaTestigos(ensayo);
			
			for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++) {
				AnovaTestigo testigo = (AnovaTestigo) checkboxTableViewer.getElementAt(x);
				// Missing index or base values are stored as 0.0 rather than null.
				if (testigo.getProm_3mvt() == null) {
					testigo.setProm_3mvt(0.0);
				}
				if (testigo.getBase_3mvt() == null) {
					testigo.setBase_3mvt(0.0);
				}
				// If the controller still finds a record for this treatment number it is updated;
				// otherwise the id is cleared so agregar stores it as a new record.
				if (anovaTestigoController.obtenerAnovaTestigo(ensayo, testigo.getNroTratamiento()) != null) {
					anovaTestigoController.modificar(testigo);
				} else {
					testigo.setId(null);
					anovaTestigoController.agregar(testigo);
				}
			}
		}
	}

	private void actualizarDatos() {
		txtEnsayo.setText(ensayo.getNombre());
		txtLocalidad.setText(ensayo.getLocalidad().getDescripcion());

		// Columns 0 and 1 are treatment and line, so with 4 repetitions the "Rep #1".."Rep #4"
		// columns take indexes 2 to 5.
		Integer totColumns = ensayo.getCantidadRepeticiones();
		for (int x = 0; x < totColumns; x++) {
			TableColumn tblclmn = new TableColumn(table, SWT.NONE);
			tblclmn.setWidth(80);
			tblclmn.setAlignment(SWT.RIGHT);
			tblclmn.setText("Rep #" + String.valueOf(x + 1));
		}

		TableColumn tblclmn = new TableColumn(table, SWT.NONE);
		tblclmn.setWidth(80);
		tblclmn.setAlignment(SWT.RIGHT);
		tblclmn.setText("Promedio");
		// Continuing the 4-repetition example, Promedio lands at index 6 and Sumatoria at index 7.
		columna_promedio = table.getColumnCount() - 1;

		TableColumn tblclmnSuma = new TableColumn(table, SWT.NONE);
		tblclmnSuma.setWidth(80);
		tblclmnSuma.setAlignment(SWT.RIGHT);
		tblclmnSuma.setText("Sumatoria");
		columna_suma = table.getColumnCount() - 1;

		anovaTestigoController = AnovaTestigoController.getInstance();
		testigos = anovaTestigoController.obtenerAnovaTestigos(ensayo);
		// Stored rows are reused only when their count equals the trial's number of crosses; an
		// empty list or any other count discards them and rebuilds from the repetition data.
		if (testigos.size() == 0 || testigos.size() != ensayo.getCantidadCruzas()) {
			testigos.clear();
			ensayoController = EnsayoController.getInstance();
			// Repetition 1 is read because each treatment appears in it once, so each Repeticion
			// there gives exactly one row.
			List<Repeticion> repes = ensayoController.obtenerRepeticiones(ensayo.getId(), 1);
			Iterator<Repeticion> it = repes.iterator();
			while (it.hasNext()) {
				Repeticion rep = it.next();
				AnovaTestigo anovaTestigo = new AnovaTestigo();
				anovaTestigo.setEnsayo(ensayo);
				anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
				anovaTestigo.setLinea(rep.getLinea());
				anovaTestigo.setBase_3mvt((double) 0);
				// New rows start with base 0 and rank 99, a rank above the highlight limit so they
				// are not coloured.
				anovaTestigo.setRank_3mvt(99);
				testigos.add(anovaTestigo);
			}
		}
		checkboxTableViewer.setLabelProvider(new TableLabelProvider());
		checkboxTableViewer.setContentProvider(new ContentProvider());
		// The label and content providers must be set before the input, because setInput renders
		// the rows straight away.
		checkboxTableViewer.setInput(testigos);

		actualizarTabla();
	}

	private void actualizarTabla() {
		// Resets any highlight left on the items, then refresh redraws the text from the row
		// objects.
		for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++) {
			checkboxTableViewer.getTable().getItem(x).setBackground(dft_bkg);
			checkboxTableViewer.getTable().getItem(x).setFont(dft_font);
		}
		checkboxTableViewer.refresh();
	}

	private void calcularBase100() {
		ArrayList<Linea> lineas = new ArrayList<>();
		Object[] checked = checkboxTableViewer.getCheckedElements();

		Double base100 = (double) 0;

		// Requires more than three checked rows; with fewer the click does nothing and no message
		// is shown.
		if (checked.length > BASE100_MIN_3MVT) {

			for (int x = 0; x < checked.length; x++) {
				AnovaTestigo testigo = (AnovaTestigo) checked[x];
				lineas.add(testigo.getLinea());
			}
			if (lineas.size() > 0) {
				Hashtable<Integer, Integer> ranking = new Hashtable<Integer, Integer>();
				// The empty ranking table is passed in and then read by treatment number, so
				// obtenerBase100 is expected to fill it while computing the base.
				base100 = ensayoController.obtenerBase100(ensayo, lineas, ranking);
				for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++) {
					AnovaTestigo testigo = (AnovaTestigo) checkboxTableViewer.getElementAt(x);
					// Each row's rank and base are cleared first, so only rows present in the
					// ranking keep a rank afterwards.
					testigo.setRank_3mvt(0);
					testigo.setBase_3mvt((double) 0);

					// Reads the Promedio value from the rendered cell text; an empty cell leaves
					// the row's index untouched.
					String rinde = checkboxTableViewer.getTable().getItem(x).getText(columna_promedio);
					if (rinde.length() > 0) {
						Double prom = Double.valueOf(rinde);
						// The index is the row average as a percentage of the base. For example,
						// an average of 4500 with a base of 3000 gives 150.0.
						testigo.setProm_3mvt((prom * 100) / base100);
					}
					checkboxTableViewer.getTable().getItem(x).setBackground(dft_bkg);
					checkboxTableViewer.getTable().getItem(x).setFont(dft_font);

					// A row takes its rank and the base only when the ranking holds a positive
					// rank for its treatment. Ranks 1 to 3 are painted green, so rank 2 is
					// coloured and rank 4 is not.
					Integer rank = ranking.get(testigo.getNroTratamiento());
					if (rank != null && rank > 0) {
						testigo.setRank_3mvt(rank);
						testigo.setBase_3mvt(base100);
						if (rank <= BASE100_MIN_3MVT) {
							checkboxTableViewer.getTable().getItem(x).setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
						}
					}
				}

				checkboxTableViewer.refresh();
			}
		}
	}

	
	/**
	 * Column 0 shows the treatment number and column 1 the line's cross. Every other column is
	 * fetched from the controller each time a cell is drawn.
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			AnovaTestigo test = (AnovaTestigo) element;
			String result = "";

			int repeticion;
			DecimalFormat sdf = null;
			switch (columnIndex) {
			case 0:
				result = String.valueOf(test.getNroTratamiento());
				break;
			case 1:
				result = test.getLinea().getCruza();
				break;
			default:
				// Sums are shown with two decimals, e.g. 1234.567 becomes "1234.57"; a null sum
				// leaves the cell empty.
				if (columnIndex == columna_suma) {
					Double suma = ensayoController.obtenerSumatoria(ensayo.getId(), test.getNroTratamiento());
					if (suma != null) {
						sdf = new DecimalFormat("#0.00");
						result = sdf.format(suma);
					}
				} else {
					// Table column 2 maps to repetition 1, column 3 to repetition 2, and so on.
					// Weights are rounded to whole numbers, so 2345.6 shows as "2346". A missing
					// repetition or weight gives an empty cell.
					repeticion = columnIndex - 1;
					Repeticion rep = ensayoController.obtenerRepeticion(ensayo.getId(), repeticion,
							test.getNroTratamiento());
					if (rep != null) {
						sdf = new DecimalFormat("#0");
						if (rep.getPesoKGHA() != null) {
							result = sdf.format(rep.getPesoKGHA());
						}
					}
				}
				break;
			}

			return result;
		}
	}

	/**
	 * Turns the viewer's input list into the array of rows to display, one element per
	 * AnovaTestigo.
	 */
	private static class ContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// The cast assumes the input is the testigos list set in actualizarDatos.
			@SuppressWarnings("unchecked")
			List<AnovaTestigo> anovaTestigos = (ArrayList<AnovaTestigo>) inputElement;
			return anovaTestigos.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Asks for a target file and writes a "Datos" sheet: a title row, column headers on row 3,
	 * then one row per table item starting at row 4.
	 */
	protected void exportarExcel() {
		WritableWorkbook workbook = null;
		Composite parent = this.parent;
		String filename = "AgroTracker_Base100_";
		filename += ensayo.getNombre();
		filename += ".xls";
		// Spaces in the suggested name become underscores, e.g. trial "Ensayo A1" suggests
		// "AgroTracker_Base100_Ensayo_A1.xls".
		filename = filename.replace(" ", "_");

		FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);

		fileDialog.setText("Exportar Base 100");

		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };

		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		fileDialog.setFileName(filename);

		String selectedFile = fileDialog.open();

		// A cancelled dialog returns null, and the export stops with nothing written.
		if (selectedFile == null) {
			return;
		}
		filename = selectedFile;

		try {
			// If the file cannot be created, the error is shown to the user and nothing else is
			// attempted.
			workbook = Workbook.createWorkbook(new File(filename));
		} catch (IOException e) {
			MessageDialog.openError(
					parent.getShell(),
					"Error al Exportar Base 100",
					"Error al intentar exportar los datos a un archivo exccel."
							+ e.getLocalizedMessage());
			return;
		}

		String sheetTitle = null;
		sheetTitle = "Datos";

		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);
		int row = 0;

		WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12,
				WritableFont.BOLD);
		WritableCellFormat arial16format = new WritableCellFormat(arial16font);

		try {
			jxl.write.Label label = new jxl.write.Label(0, row, "Ensayo", arial16format);
			sheet.addCell(label);

			label = new jxl.write.Label(2, row, this.ensayo.getNombre() + "-"
					+ this.ensayo.getDescripcion(), arial16format);
			sheet.addCell(label);

			// Three increments leave rows 1 and 2 empty between the title and the headers.
			row++;
			row++;
			row++;
			label = new jxl.write.Label(0, row, "Nro Trat", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(1, row, "Linea", arial16format);
			sheet.addCell(label);
			for (int x = 0; x < ensayo.getCantidadRepeticiones(); x++) {
				label = new jxl.write.Label(x + 2, row, "Rep #" + String.valueOf(x + 1),
						arial16format);
				sheet.addCell(label);
			}
			// The header layout mirrors the table: with 3 repetitions, Promedio goes to column 5
			// and Sumatoria to column 6.
			label = new jxl.write.Label(ensayo.getCantidadRepeticiones() + 2, row,
					"Promedio", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(ensayo.getCantidadRepeticiones() + 3, row,
					"Sumatoria", arial16format);
			sheet.addCell(label);
			row++;
		} catch (RowsExceededException e1) {
			e1.printStackTrace();
			return;
		} catch (WriteException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			jxl.write.Label label;
			WritableCellFormat cellFormat = new WritableCellFormat();
			// A single shared format marks top-ranked rows with a light green background in the
			// sheet.
			cellFormat.setBackground(Colour.LIGHT_GREEN);

			for (int x = 0; x < table.getItemCount(); x++) {
				// The rank is read from the row object at the same index as the table item, so the
				// two must stay in step.
				Integer rank = ((AnovaTestigo) checkboxTableViewer.getElementAt(x)).getRank_3mvt();

				for (int y = 0; y < this.table.getColumnCount(); y++) {
					String val = this.table.getItem(x).getText(y);

					// Only ranks 1 to 3 get the green format, matching the on-screen highlight;
					// every cell of that row, including the treatment and line, is coloured.
					if (rank != null && rank > 0
							&& rank <= BASE100_MIN_3MVT) {
						label = new jxl.write.Label(y, row, val, cellFormat);
					} else {
						label = new jxl.write.Label(y, row, val);
					}
					sheet.addCell(label);
				}
				row++;
			}
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}

		// Cells are only buffered until write() is called; close then releases the file.
		try {
			workbook.write();
			workbook.close();
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
