/*
 * Builds a workbench view that searches by the text typed in a header field and shows the results
 * in one of two tabbed tables: trial repetitions or filial crosses. Either table can be exported
 * to a spreadsheet file. createPartControl builds the header and then the body. Pressing Enter or
 * the Buscar button calls actualizarTablas, which asks the controller for the visible tab and sets
 * the result list as that viewer's input. Each table pairs a content provider that turns the list
 * into rows, a label provider that produces column text, and a sorter that keeps a direction flag
 * per column and puts empty values last. The export buttons hand the whole viewer to the exporter
 * and can then launch Excel through the Windows command shell.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
import ar.com.ralvono.cseagro.exception.ExportadorTableViewerException;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.xls.ExportadorTableViewerExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Every widget is built once in createPartControl and kept in fields, so the search, refresh and
 * export handlers can reach it later; the only data held is the last result list of each tab.
 */
public class BuscarLineaView extends AgrotrackerViewPart {

	/**
	 * Captured at creation; its shell parents the save dialogs and every message box opened by the
	 * export methods.
	 */
	private IWorkbenchWindow window;
	public static final String ID = "cseagro.view.ensayo.buscarLinea";
	/**
	 * Tab order is relied on: actualizarTablas treats index 0 as the Ensayos tab and index 1 as
	 * the Filiales tab, which is the order armarCuerpo creates them in.
	 */
	private TabFolder tabFolder;

	private RepeticionController repeticionController;
	private FilialesController filialesController;

	/**
	 * Result of the last search on each tab and also the input of its viewer; each search replaces
	 * the list as a whole instead of editing it.
	 */
	private List<Repeticion> listaRepeticiones;
	private List<FilialCruza> listaFilialCruzas;

	/**
	 * Background of the parent, read before any child exists and reused for the tab folder and tab
	 * pages so they blend with the view.
	 */
	private Color colorSistema;
	/**
	 * The body attaches its top edge to this header, so the header must exist before armarCuerpo
	 * runs.
	 */
	private Composite encabezado;
	private Composite cuerpo;
	private Composite parent;
	private Text txtBuscar;
	private Button btnBuscar;
	
	private Button btnExportarEnsayo;
	private Button btnExportarFiliales;

	private Table tablaEnsayos;
	private Table tablaFiliales;

	private TableViewer tvEnsayos;
	private TableViewer tvFiliales;

	/**
	 * Assigned in armarCuerpo only after the header listeners that use them are added; those
	 * listeners read the field on a click, by which time it is set.
	 */
	private EnsayoSorter ensayoSorter = null;
	private FilialSorter filialSorter = null;

	@Override
	public void createPartControl(Composite parent) {

		// An active workbench window is needed at creation; the stored window is what the export
		// dialogs are parented to.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		parent.setLayout(new FormLayout());
		this.parent = parent;

		parent.getDisplay();

		Display.getDefault().getSystemColor(SWT.COLOR_GREEN);

		colorSistema = parent.getBackground();

		// Both controllers are fetched through getInstance and kept for the life of the view; they
		// run the searches behind each tab.
		repeticionController = RepeticionController.getInstance();
		filialesController = FilialesController.getInstance();

		// Header first, because armarCuerpo attaches the body's top to encabezado; reversing the
		// calls would leave that field null when the body's layout data is built.
		armarEncabezado();
		armarCuerpo();

	}

	private void armarEncabezado() {

		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		// The header is pinned to the top, spans the full width and has a fixed height of 150
		// pixels.
		fd_encabezado.bottom = new FormAttachment(0, 150);
		encabezado.setLayoutData(fd_encabezado);

		Composite composite = new Composite(encabezado, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 13);
		fd_composite.bottom = new FormAttachment(0, 168);
		fd_composite.right = new FormAttachment(100, -64);
		composite.setLayoutData(fd_composite);
		// Three grid columns: the label, search field and button fill the first row, and the help
		// label below spans all three.
		composite.setLayout(new GridLayout(3, false));

		Label lblCruza = new Label(composite, SWT.NONE);
		lblCruza.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.NORMAL));
		lblCruza.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		lblCruza.setText("Cruza:");

		txtBuscar = new Text(composite, SWT.BORDER);
		txtBuscar.setEditable(true);
		GridData gd_txtBuscar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtBuscar.horizontalIndent = 25;
		gd_txtBuscar.widthHint = 440;
		txtBuscar.setLayoutData(gd_txtBuscar);
		txtBuscar.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Key code 13 is the carriage return of the main Enter key and SWT.KEYPAD_CR the
				// numeric keypad Enter, so both start the same search as the button.
				if (e.keyCode == 13 || e.keyCode == SWT.KEYPAD_CR) {
					actualizarTablas();
				}

			}
		});

		btnBuscar = new Button(composite, SWT.NONE);
		GridData gd_btnBuscar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnBuscar.horizontalIndent = 25;
		gd_btnBuscar.widthHint = 120;
		btnBuscar.setLayoutData(gd_btnBuscar);
		btnBuscar.setText("Buscar...");
		// The button and Enter both route to actualizarTablas, so a search only refreshes the tab
		// that is currently selected.
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizarTablas();

			}
		});

		Label lblTutorial = new Label(composite, SWT.NONE);
		lblTutorial.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		// A horizontal span of 3 gives the help text a row of its own beneath the search controls.
		GridData gd_lblTutorial = new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1);
		gd_lblTutorial.widthHint = 961;
		lblTutorial.setLayoutData(gd_lblTutorial);
		String tutorial = "Ingrese el texto a buscar y posteriormente oprima en el bot\u00c3\u00b3n \"Buscar...\"\nTenga en cuenta que la palabra que coloque ser\u00c3\u00a1 buscada por coincidencia completa. Se puede utilizar el comod\u00c3\u00adn %\nDicho comodin reemplaza cualquier cadena de caracteres.";
		lblTutorial.setText(tutorial);
		
	}

	private void armarCuerpo() {

		cuerpo = new Composite(parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.bottom = new FormAttachment(100, 0);
		// The body fills the space from the bottom of the header down to the bottom of the view.
		fd_cuerpo.top = new FormAttachment(encabezado, 0);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0, 0);
		cuerpo.setLayoutData(fd_cuerpo);

		tabFolder = new TabFolder(cuerpo, SWT.NONE);
		tabFolder.setBackground(colorSistema);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		tabFolder.setLayoutData(fd_tabFolder);

		// Created first, so this is tab index 0, which actualizarTablas maps to the trial search.
		TabItem tbItmEnsayos = new TabItem(tabFolder, SWT.NONE);
		tbItmEnsayos.setText("Ensayos");

		Composite tabEnsayos = new Composite(tabFolder, SWT.NONE);
		tabEnsayos.setBackground(colorSistema);

		tbItmEnsayos.setControl(tabEnsayos);

		tabEnsayos.setLayout(new FormLayout());

		tablaEnsayos = new Table(tabEnsayos, SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_tablaEnsayos = new FormData();
		fd_tablaEnsayos.top = new FormAttachment(0, 5);
		fd_tablaEnsayos.left = new FormAttachment(0, 5);
		// The table ends at 90% of the tab height plus 5 pixels, which leaves the lower strip for
		// the export button.
		fd_tablaEnsayos.bottom = new FormAttachment(90, 5);
		fd_tablaEnsayos.right = new FormAttachment(100, -20);
		tablaEnsayos.setLayoutData(fd_tablaEnsayos);
		tablaEnsayos.setHeaderVisible(true);
		tablaEnsayos.setLinesVisible(true);

		tvEnsayos = new TableViewer(tablaEnsayos);

		// Twenty-two headings. Their positions are the indices used by
		// EnsayoLabelProvider.getColumnText, EnsayoSorter.compare and the width exceptions in
		// actualizarTablaEnsayo, so adding or reordering a heading means changing all of them
		// together.
		String[] encabezadosEnsayo = { "Nro Parcela", "Designaci\u00f3n", "A\u00f1o", "Nombre ensayo", "\u00c9poca", "Localidad",
				"# Rep", "# Trat", "# Acci\u00f3n", "PH", "PMS", "Prote\u00edna", "Enfermedades", "Altura", "MF", "Esp", "PV",
				"Peso", "Peso Kg/Ha", "Prom3MVT", "Pedigree", "Observaciones" };

		for (int i = 0; i < encabezadosEnsayo.length; i++) {
			final TableColumn col = new TableColumn(tablaEnsayos, SWT.CENTER);
			col.setText(encabezadosEnsayo[i]);
			// A header click hands the clicked column to the sorter, which flips the direction if
			// that column is already the sort column or starts over otherwise; refresh then
			// re-sorts the rows.
			col.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					ensayoSorter.setCurrentColumn((TableColumn) event.widget);
					tvEnsayos.refresh();
				}
			});
			// The table is still empty here, so packing fits the heading text only; the width is
			// then raised by 40 percent, so a heading packed to 50 pixels ends up 70.
			tablaEnsayos.getColumns()[i].pack();
			tablaEnsayos.getColumns()[i].setWidth((int) (tablaEnsayos.getColumns()[i].getWidth() * 1.4));
		}

		tvEnsayos.setColumnProperties(encabezadosEnsayo);

		// Nro Parcela is the initial sort column; the constructor already stores its direction, so
		// the first result set arrives sorted by it.
		ensayoSorter = new EnsayoSorter(tablaEnsayos.getColumn(0));

		tvEnsayos.setSorter(ensayoSorter);

		// With hash lookup the viewer finds rows through equals and hashCode of the row objects,
		// so those must be consistent for the elements placed in the table.
		tvEnsayos.setUseHashlookup(true);
		tvEnsayos.setContentProvider(new EnsayoContentProvider());
		tvEnsayos.setLabelProvider(new EnsayoLabelProvider());
		
		btnExportarEnsayo = new Button(tabEnsayos, SWT.NONE);
		btnExportarEnsayo.setText("Exportar Ensayo");
		btnExportarEnsayo.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/export_excel_16x16.png")));
		FormData fd_btnExportarEnsayo= new FormData();
		// The button sits 20 pixels below the table and 10 pixels from the left edge.
		fd_btnExportarEnsayo.top = new FormAttachment(tablaEnsayos, 20, SWT.BOTTOM);
		fd_btnExportarEnsayo.left = new FormAttachment(0, 10);
		fd_btnExportarEnsayo.bottom = new FormAttachment(btnExportarEnsayo, 30,SWT.TOP);
		btnExportarEnsayo.setLayoutData(fd_btnExportarEnsayo);
		
		btnExportarEnsayo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				exportarEnsayo();
			}

		});

		// Second tab, index 1, which actualizarTablas maps to the filial search.
		TabItem tbItmFiliales = new TabItem(tabFolder, SWT.NONE);
		tbItmFiliales.setText("Filiales");

		Composite tabFiliales = new Composite(tabFolder, SWT.NONE);
		tabFiliales.setBackground(colorSistema);

		tbItmFiliales.setControl(tabFiliales);

		tabFiliales.setLayout(new FormLayout());

		tablaFiliales = new Table(tabFiliales, SWT.FULL_SELECTION | SWT.BORDER);
		FormData fd_tablaFiliales = new FormData();
		fd_tablaFiliales.top = new FormAttachment(0, 5);
		fd_tablaFiliales.left = new FormAttachment(0, 5);
		fd_tablaFiliales.bottom = new FormAttachment(90, 5);
		fd_tablaFiliales.right = new FormAttachment(100, -20);
		tablaFiliales.setLayoutData(fd_tablaFiliales);
		tablaFiliales.setHeaderVisible(true);
		tablaFiliales.setLinesVisible(true);

		tvFiliales = new TableViewer(tablaFiliales);

		// Twenty-one headings; their positions are the indices used by FilialLabelProvider and
		// FilialSorter, so keep all three in step when changing columns.
		String[] encabezadosFiliales = { "Nro Parcela", "Designaci\u00f3n", "Pedigree", "Altura", "MF", "Esp", "PV",
				"Obs Grano", "Obs Campo", "Tipo Cosecha", "Ciclo", "Filial Origen", "Nro Parcela Origen", "Inc nivel",
				"Inc Nro", "Filial", "Descripci\u00f3n", "A\u00f1o", "\u00c9poca Siembra", "Localidad", "Tipo Siembra" };

		for (int i = 0; i < encabezadosFiliales.length; i++) {
			final TableColumn col = new TableColumn(tablaFiliales, SWT.CENTER);
			col.setText(encabezadosFiliales[i]);
			col.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					filialSorter.setCurrentColumn((TableColumn) event.widget);
					tvFiliales.refresh();
				}
			});
			tablaFiliales.getColumns()[i].pack();
			tablaFiliales.getColumns()[i].setWidth((int) (tablaFiliales.getColumns()[i].getWidth() * 1.4));

		}

		tvFiliales.setColumnProperties(encabezadosFiliales);

		// As with the trial table, Nro Parcela is the starting sort column and starts in natural
		// order.
		filialSorter = new FilialSorter(tablaFiliales.getColumn(0));

		tvFiliales.setSorter(filialSorter);

		tvFiliales.setUseHashlookup(true);
		tvFiliales.setContentProvider(new FilialContentProvider());
		tvFiliales.setLabelProvider(new FilialLabelProvider());

		
		
		btnExportarFiliales= new Button(tabFiliales, SWT.NONE);
		btnExportarFiliales.setText("Exportar Filiales");
		btnExportarFiliales.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/export_excel_16x16.png")));
		FormData fd_btnExportarFiliales= new FormData();
		fd_btnExportarFiliales.top = new FormAttachment(tablaFiliales, 20, SWT.BOTTOM);
		fd_btnExportarFiliales.left = new FormAttachment(0, 10);
		fd_btnExportarFiliales.bottom = new FormAttachment(btnExportarFiliales, 30,SWT.TOP);
		btnExportarFiliales.setLayoutData(fd_btnExportarFiliales);
		
		btnExportarFiliales.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				exportarFiliales();

			}

		});

		
	}

	/**
	 * Asks for a target file, writes the Filiales viewer through the spreadsheet exporter, and on
	 * success offers to open the file; the viewer itself is passed, not the result list.
	 */
	private void exportarFiliales() {

		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Lineas Ensayo");
		// The dialog only filters the listing to .xls files; the returned path is used exactly as
		// the dialog returns it.
		final String[] filterExt = { "*.xls" };
		final String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile = fileDialog.open();
		// A null path means the dialog was cancelled, so nothing is written.
		if (selectedFile == null) {
			return;
		}

		try {
			// The second argument is a fixed label handed to the exporter together with the
			// viewer.
			ExportadorTableViewerExcelReader.exportar(selectedFile, "Linea-Filial", tvFiliales);
		} catch (ExportadorTableViewerException e1) {
			MessageDialog.openError(window.getShell(), "Error", e1.getMessage());
			return;
		}

		boolean abrir = MessageDialog.openConfirm(window.getShell(), "Exportacion de Linea-Ensayo",
				"Finalizo la exportacion de las l\u00c3\u00adneas-ensayo al archivo: " + selectedFile + "\n Desea abrirlo ahora?");
		if (abrir) {
			try {
				// Opening goes through the Windows command shell's start with excel.exe; the path
				// is quoted so spaces survive, and a launch failure is only printed to standard
				// error.
				Runtime.getRuntime().exec("cmd /c start excel.exe \"" + selectedFile + "\"");
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		
	}

	/**
	 * Same flow as exportarFiliales, but it writes the Ensayos viewer under its own label.
	 */
	private void exportarEnsayo() {

		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Lineas Ensayo");
		final String[] filterExt = { "*.xls" };
		final String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile = fileDialog.open();
		if (selectedFile == null) {
			return;
		}
		
		try {
			// The Ensayos viewer is exported with its current input; before any search that input
			// has not been set.
			ExportadorTableViewerExcelReader.exportar(selectedFile, "Linea-Ensayo", tvEnsayos);
		} catch (ExportadorTableViewerException e1) {
			MessageDialog.openError(window.getShell(), "Error", e1.getMessage());

			return;
		}

		boolean abrir = MessageDialog.openConfirm(window.getShell(), "Exportacion de Linea-Ensayo",
				"Finalizo la exportacion de las l\u00c3\u00adneas-ensayo al archivo: " + selectedFile + "\n Desea abrirlo ahora?");
		if (abrir) {
			try {
				Runtime.getRuntime().exec("cmd /c start excel.exe \"" + selectedFile + "\"");
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		
	}

	/**
	 * Only the selected tab is refreshed, and the other keeps its previous results until it is
	 * selected and searched again. Any index other than 0 or 1, such as -1 when no tab is
	 * selected, does nothing.
	 */
	private void actualizarTablas() {
		if (tabFolder.getSelectionIndex() == 0) {
			actualizarTablaEnsayo();
		} else if (tabFolder.getSelectionIndex() == 1) {
			actualizarTablaFiliales();
		}
	}

	private void actualizarTablaEnsayo() {
		// The field text goes to the controller unchanged; an empty field is sent as an empty
		// string.
		listaRepeticiones = repeticionController.obtenerRepeticionesDeCruza(txtBuscar.getText());

		// Setting the input makes the viewer ask EnsayoContentProvider for the rows and order them
		// with ensayoSorter.
		tvEnsayos.setInput(listaRepeticiones);
		// Redraw is suspended while the columns are resized, so the table repaints once rather
		// than once per column.
		tablaEnsayos.setRedraw(false);
		// Starting at 1 leaves Nro Parcela at the width set when the table was built; every other
		// column is repacked to fit the new content.
		for (int i = 1; i < tablaEnsayos.getColumnCount(); i++) {
			tablaEnsayos.getColumns()[i].pack();
			// Enfermedades and Pedigree keep their packed width
			if (i != 12 && i != 20) {
				tablaEnsayos.getColumns()[i].setWidth((int) (tablaEnsayos.getColumns()[i].getWidth() * 1.4));
			}
		}
		tablaEnsayos.setRedraw(true);
	}

	private void actualizarTablaFiliales() {
		listaFilialCruzas = filialesController.obtenerFilialCruzasConDescripcion(txtBuscar.getText());
		tvFiliales.setInput(listaFilialCruzas);
		tablaFiliales.setRedraw(false);
		// Same repack as the trial table, except that every column from index 1 on gets the 40
		// percent widening with no exceptions.
		for (int i = 1; i < tablaFiliales.getColumnCount(); i++) {
			tablaFiliales.getColumns()[i].pack();
			tablaFiliales.getColumns()[i].setWidth((int) (tablaFiliales.getColumns()[i].getWidth() * 1.4));
		}

		tablaFiliales.setRedraw(true);
	}

	/**
	 * Compares two Repeticion rows by the key of the current column, as numbers or as text, and
	 * keeps one direction flag per column in sortMap.
	 */
	class EnsayoSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		/**
		 * Per-column direction flag: true keeps the natural order with smaller keys first, and
		 * false reverses it.
		 */
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public EnsayoSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * Flips the stored flag, or stores true for a column seen for the first time.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * A column without an entry yields true and, as a side effect, gets true stored, so the
		 * next call answers the same way.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Parses both keys as doubles and returns 1, -1 or 0; if either fails to parse, it prints
		 * an error and returns 0, so the pair counts as equal. Parsing is what puts "9" before
		 * "10", an order a string compare would reverse.
		 */
		public int compararNumeros(String k1, String k2) {

			double a = 0.0d;
			double b = 0.0d;
			try {
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			} catch (Exception e) {
				System.err.print("Error en conversi\u00c3\u00b3n de tipos");
				return 0;
			}
			if (a > b) {
				return 1;
			}
			if (a < b) {
				return -1;
			}
			return 0;
		}

		/**
		 * Keys are chosen by matching currentColumn against each viewer column by identity, index
		 * by index. Every key is a string, and numericCompare marks the columns whose strings must
		 * be compared as numbers.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {

			Repeticion data1 = (Repeticion) obj1;
			Repeticion data2 = (Repeticion) obj2;
			boolean numericCompare = false;
			String key1 = "";
			String key2 = "";

			if (currentColumn == (((TableViewer) viewer).getTable().getColumn(0))) {
				// A missing plot number becomes the sentinel 9999999, which the check further down
				// treats as empty and sends to the end.
				key1 = data1.getNroParcela() != null ? data1.getNroParcela().toString() : "9999999";
				key2 = data2.getNroParcela() != null ? data2.getNroParcela().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(1))) {
				key1 = data1.getLinea().getCruza();
				key2 = data2.getLinea().getCruza();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(2))) {
				key1 = data1.getEnsayo().getAnio().toString();
				key2 = data2.getEnsayo().getAnio().toString();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(3))) {
				key1 = data1.getEnsayo().getDescripcion();
				key2 = data2.getEnsayo().getDescripcion();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(4))) {
				key1 = data1.getEnsayo().getEpoca().getDescripcion();
				key2 = data2.getEnsayo().getEpoca().getDescripcion();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(5))) {
				key1 = data1.getEnsayo().getLocalidad().getDescripcion();
				key2 = data2.getEnsayo().getLocalidad().getDescripcion();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(6))) {
				key1 = data1.getNroRepeticion().toString();
				key2 = data2.getNroRepeticion().toString();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(7))) {
				key1 = data1.getNroTratamiento().toString();
				key2 = data2.getNroTratamiento().toString();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(8))) {
				key1 = data1.getLinea().getNroAccion();
				key2 = data2.getLinea().getNroAccion();
			}

			else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(9))) {
				key1 = data1.getPh();
				key2 = data2.getPh();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(10))) {
				key1 = data1.getPms();
				key2 = data2.getPms();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(11))) {
				key1 = (data1.getProteina() != null) ? data1.getProteina().toString() : "9999999";
				key2 = (data2.getProteina() != null) ? data2.getProteina().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(12))) {
				key1 = (data1.getEnfermedadesConcat() != null) ? data1.getEnfermedadesConcat() : "";
				key2 = (data2.getEnfermedadesConcat() != null) ? data2.getEnfermedadesConcat() : "";
			}

			else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(13))) {
				key1 = data1.getAltura();
				key2 = data2.getAltura();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(14))) {
				key1 = data1.getMf();
				key2 = data2.getMf();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(15))) {
				key1 = data1.getEsp();
				key2 = data2.getEsp();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(16))) {
				key1 = data1.getPv();
				key2 = data2.getPv();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(17))) {
				key1 = (data1.getPeso() != null) ? data1.getPeso().toString() : "9999999";
				key2 = (data2.getPeso() != null) ? data2.getPeso().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(18))) {
				key1 = (data1.getPesoKGHA() != null) ? data1.getPesoKGHA().toString() : "9999999";
				key2 = (data2.getPesoKGHA() != null) ? data2.getPesoKGHA().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(19))) {
				// Prom3MVT is not stored on the row, so every comparison on this column calls
				// obtenerAnovaTestigo for both rows; sorting by it makes many more controller
				// calls than any other column.
				AnovaTestigoController atc = AnovaTestigoController.getInstance();
				AnovaTestigo at1 = atc.obtenerAnovaTestigo(data1.getEnsayo(), data1.getNroTratamiento(),
						data1.getLinea());
				AnovaTestigo at2 = atc.obtenerAnovaTestigo(data2.getEnsayo(), data2.getNroTratamiento(),
						data2.getLinea());
				// Rows without an AnovaTestigo get an empty key and therefore sort last.
				key1 = (at1 != null) ? at1.getProm_3mvt().toString() : "";
				key2 = (at2 != null) ? at2.getProm_3mvt().toString() : "";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(20))) {
				key1 = data1.getLinea().getPedigree();
				key2 = data2.getLinea().getPedigree();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(21))) {
				key1 = (data1.getObservacionesConcat() != null) ? data1.getObservacionesConcat() : "";
				key2 = (data2.getObservacionesConcat() != null) ? data2.getObservacionesConcat() : "";
			}

			// Empty or missing values ("9999999") always go last
			if (key1.equals("") || key1.equals("9999999")) {
				// Two missing keys compare as 0, so missing rows keep no set order among
				// themselves. This check runs before direction is applied, so missing rows stay at
				// the bottom in both directions, and a real value equal to 9999999 is treated as
				// missing.
				return (key2.equals("") || key2.equals("9999999")) ? 0 : 1;
			} else {
				// key1 and key2 must be non-null by now; a text getter such as getPh or getCruza
				// returning null would make the equals calls throw NullPointerException.
				if (key2.equals("") || key2.equals("9999999")) {
					return -1;
				}
			}

			// A true flag keeps key1 against key2 in natural order; a false flag swaps the
			// arguments. For example, plot numbers 12 and 7 give 1 under true, so 7 shows first,
			// and -1 under false, so 12 shows first.
			if (isDescending(currentColumn)) {
				return (numericCompare) ? compararNumeros(key1, key2) : key1.compareTo(key2);
			} else {
				return (numericCompare) ? compararNumeros(key2, key1) : key2.compareTo(key1);
			}
		}

		/**
		 * Choosing a different column first stores false so the toggle turns it into true, meaning
		 * every newly chosen column starts in natural order, even one sorted earlier. Clicking the
		 * current column again skips that step and just flips its flag. The constructor relies on
		 * this: currentColumn starts null, so the default column gets true.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {

			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, false);
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}

	/**
	 * The input must be a non-null ArrayList, because the cast fails for any other List
	 * implementation and a null input cannot be converted to rows.
	 */
	class EnsayoContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<Ensayo> ensayos = (ArrayList<Ensayo>) obj;
			return ensayos.toArray();
		}

		/**
		 * There is nothing to release or track: the provider keeps no state between inputs.
		 */
		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Supplies cell text for trial rows by the same indices as the headings; no cell images are
	 * shown.
	 */
	class EnsayoLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Table cells use getColumnText only; getText returns an empty string to any other caller.
		 */
		public String getText(Object obj) {
			return "";
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {

			// Columns 0, 2, 6 and 7 call toString directly, so those values must be present on
			// every row, unlike the null-guarded numeric columns.
			Repeticion rep = (Repeticion) obj;

			switch (columnIndex) {
			case 0:
				return rep.getNroParcela().toString();
			case 1:
				return rep.getLinea().getCruza();
			case 2:
				return rep.getEnsayo().getAnio().toString();
			case 3:
				return rep.getEnsayo().getNombre();
			case 4:
				return rep.getEnsayo().getEpoca().getDescripcion();
			case 5:
				return rep.getEnsayo().getLocalidad().getDescripcion();
			case 6:
				return rep.getNroRepeticion().toString();
			case 7:
				return rep.getNroTratamiento().toString();
			case 8:
				return rep.getLinea().getNroAccion();
			case 9:
				return rep.getPh();
			case 10:
				return rep.getPms();
			case 11:
				// A missing protein value returns null instead of text; Peso and Peso Kg/Ha below
				// do the same.
				return (rep.getProteina() != null) ? rep.getProteina().toString() : null;
			case 12:
				return rep.getEnfermedadesConcat();
			case 13:
				return rep.getAltura();
			case 14:
				return rep.getMf();
			case 15:
				return rep.getEsp();
			case 16:
				return rep.getPv();
			case 17:
				return (rep.getPeso() != null) ? rep.getPeso().toString() : null;
			case 18:
				return (rep.getPesoKGHA() != null) ? rep.getPesoKGHA().toString() : null;
			case 19:
				// Same lookup the sorter performs. The value is formatted with two decimals in the
				// default locale, so 3.14159 shows as 3.14, or as 3,14 where the decimal mark is a
				// comma.
				AnovaTestigoController atc = AnovaTestigoController.getInstance();
				AnovaTestigo at = atc.obtenerAnovaTestigo(rep.getEnsayo(), rep.getNroTratamiento(), rep.getLinea());
				return (at != null) ? String.format("%.2f", at.getProm_3mvt()) : "";
			case 20:
				return rep.getLinea().getPedigree();
			case 21:
				return rep.getObservacionesConcat();
			}
			// Reached only for an index outside 0 to 21.
			return "";

		}

	}

	/**
	 * Uses the same direction bookkeeping and missing-last rule as EnsayoSorter, applied to
	 * FilialCruza rows and the twenty-one filial columns.
	 */
	class FilialSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public FilialSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		public int compararNumeros(String k1, String k2) {

			double a = 0.0d;
			double b = 0.0d;
			try {
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			} catch (Exception e) {
				System.err.print("Error en conversi\u00c3\u00b3n de tipos");
				return 0;
			}
			if (a > b) {
				return 1;
			}
			if (a < b) {
				return -1;
			}
			return 0;
		}

		public int compare(Viewer viewer, Object obj1, Object obj2) {

			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			boolean numericCompare = false;
			String key1 = "";
			String key2 = "";

			if (currentColumn == (((TableViewer) viewer).getTable().getColumn(0))) {
				key1 = data1.getNroParcela() != null ? data1.getNroParcela().toString() : "9999999";
				key2 = data2.getNroParcela() != null ? data2.getNroParcela().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(1))) {
				key1 = data1.getDesignacion();
				key2 = data2.getDesignacion();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(2))) {
				key1 = data1.getPedigree();
				key2 = data2.getPedigree();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(3))) {
				// Optional numeric and date fields fall back to an empty key, so rows lacking them
				// sort last in either direction.
				key1 = data1.getAltura() != null ? data1.getAltura().toString() : "";
				key2 = data2.getAltura() != null ? data2.getAltura().toString() : "";

			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(4))) {
				key1 = data1.getMf() != null ? data1.getMf().toString() : "";
				key2 = data2.getMf() != null ? data2.getMf().toString() : "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(5))) {
				key1 = data1.getEsp() != null ? data1.getEsp().toString() : "";
				key2 = data2.getEsp() != null ? data2.getEsp().toString() : "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(6))) {
				key1 = data1.getPv() != null ? data1.getPv().toString() : "";
				key2 = data2.getPv() != null ? data2.getPv().toString() : "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(7))) {
				// Observations are trimmed, so a value made only of spaces becomes empty and sorts
				// last; getObsGrano and getObsCampo must not return null here.
				key1 = data1.getObsGrano().trim();
				key2 = data2.getObsGrano().trim();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(8))) {
				key1 = data1.getObsCampo().trim();
				key2 = data2.getObsCampo().trim();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(9))) {
				// The harvest type comes from the row when set and otherwise from its filial,
				// matching what FilialLabelProvider shows; with neither, the key is empty.
				if (data1.getTipoCosecha() != null) {
					key1 = data1.getTipoCosecha().getDescripcion();
				} else if (data1.getFilial().getTipoCosecha() != null) {
					key1 = data1.getFilial().getTipoCosecha().getDescripcion();
				} else {
					key1 = "";
				}

				if (data2.getTipoCosecha() != null) {
					key2 = data2.getTipoCosecha().getDescripcion();
				} else if (data2.getFilial().getTipoCosecha() != null) {
					key2 = data2.getFilial().getTipoCosecha().getDescripcion();
				} else {
					key2 = "";
				}
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(10))) {
				key1 = (data1.getCiclo() != null) ? data1.getCiclo() : "";
				key2 = (data2.getCiclo() != null) ? data2.getCiclo() : "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(11))) {
				key1 = (data1.getFilialOrigen() != null) ? data1.getFilialOrigen().getDescripcion() : "";
				key2 = (data2.getFilialOrigen() != null) ? data2.getFilialOrigen().getDescripcion() : "";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(12))) {
				// The same sentinel as the plot number sends rows without an origin plot to the
				// end.
				key1 = (data1.getNroParcelaOrigen() != null) ? data1.getNroParcelaOrigen().toString() : "9999999";
				key2 = (data2.getNroParcelaOrigen() != null) ? data2.getNroParcelaOrigen().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(13))) {
				key1 = (data1.getInc_nivel() != null) ? data1.getInc_nivel().toString() : "";
				key2 = (data2.getInc_nivel() != null) ? data2.getInc_nivel().toString() : "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(14))) {
				key1 = (data1.getInc_numero() != null) ? data1.getInc_numero().toString() : "9999999";
				key2 = (data2.getInc_numero() != null) ? data2.getInc_numero().toString() : "9999999";
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(15))) {
				// No null checks on getFilial or its nested objects here, so rows must carry them;
				// column 16 is the only filial column that checks getFilial for null.
				key1 = data1.getFilial().getFilial().getDescripcion();
				key2 = data2.getFilial().getFilial().getDescripcion();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(16))) {
				key1 = (data1.getFilial() != null && data1.getFilial().getDescripcion() != null)
						? data1.getFilial().getDescripcion()
						: "";
				key2 = (data2.getFilial() != null && data2.getFilial().getDescripcion() != null)
						? data2.getFilial().getDescripcion()
						: "";
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(17))) {
				key1 = data1.getFilial().getAnio().getAnio().toString();
				key2 = data2.getFilial().getAnio().getAnio().toString();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(18))) {
				key1 = data1.getFilial().getEpocaSiembra();
				key2 = data2.getFilial().getEpocaSiembra();
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(19))) {
				key1 = data1.getFilial().getLocalidad();
				key2 = data2.getFilial().getLocalidad();
				numericCompare = true;
			} else if (currentColumn == (((TableViewer) viewer).getTable().getColumn(20))) {
				key1 = data1.getFilial().getTipoSiembra();
				key2 = data2.getFilial().getTipoSiembra();
			}

			// Empty or missing values ("9999999") always go last
			if (key1.equals("") || key1.equals("9999999")) {
				return (key2.equals("") || key2.equals("9999999")) ? 0 : 1;
			} else {
				if (key2.equals("") || key2.equals("9999999")) {
					return -1;
				}
			}

			if (isDescending(currentColumn)) {
				return (numericCompare) ? compararNumeros(key1, key2) : key1.compareTo(key2);
			} else {
				return (numericCompare) ? compararNumeros(key2, key1) : key2.compareTo(key1);
			}
		}

		/**
		 * Same reset-then-toggle rule as EnsayoSorter: a new column starts true and a repeated
		 * click flips it.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {

			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, false);
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}

	/**
	 * As with the trial provider, the input must be a non-null ArrayList or the cast and toArray
	 * fail.
	 */
	class FilialContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<FilialCruza> fcruzas = (ArrayList<FilialCruza>) obj;
			return fcruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Supplies cell text for filial rows by heading index; no cell images are shown.
	 */
	class FilialLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getText(Object obj) {
			return "";
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {

			FilialCruza fcruza = (FilialCruza) obj;

			// A new formatter is built on every call; it renders MF and Esp as a four-digit year,
			// month and day joined by hyphens.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			switch (columnIndex) {
			case 0:
				return fcruza.getNroParcela().toString();
			case 1:
				return fcruza.getDesignacion();
			case 2:
				return fcruza.getPedigree();
			case 3:
				return (fcruza.getAltura() != null) ? fcruza.getAltura().toString() : "";
			case 4:
				return (fcruza.getMf() != null) ? format.format(fcruza.getMf()) : "";
			case 5:
				return (fcruza.getEsp() != null) ? format.format(fcruza.getEsp()) : "";
			case 6:
				return (fcruza.getPv() != null) ? fcruza.getPv().toString() : "";
			case 7:
				return fcruza.getObsGrano();
			case 8:
				return fcruza.getObsCampo();
			case 9:
				// Uses the same fallback as the sorter: the row's own harvest type first, then the
				// filial's, otherwise an empty cell.
				if (fcruza.getTipoCosecha() != null) {
					return fcruza.getTipoCosecha().getDescripcion();
				} else {
					if (fcruza.getFilial().getTipoCosecha() != null) {
						return fcruza.getFilial().getTipoCosecha().getDescripcion();
					}
				}
				return "";
			case 10:				
				return fcruza.getCiclo();
			case 11:
				return (fcruza.getFilialOrigen() != null) ? fcruza.getFilialOrigen().getDescripcion() : "";
			case 12:
				return (fcruza.getNroParcelaOrigen() != null) ? fcruza.getNroParcelaOrigen().toString() : "";
			case 13:
				return (fcruza.getInc_nivel() != null) ? fcruza.getInc_nivel().toString() : "";
			case 14:
				return (fcruza.getInc_numero() != null) ? fcruza.getInc_numero().toString() : "";
			case 15:
				// Column 15 reaches two levels into getFilial without checks, so both objects must
				// be present for every row.
				return fcruza.getFilial().getFilial().getDescripcion();
			case 16:
				return fcruza.getFilial().getDescripcion();
			case 17:
				return fcruza.getFilial().getAnio().getAnio().toString();
			case 18:
				return fcruza.getFilial().getEpocaSiembra();
			case 19:
				return fcruza.getFilial().getLocalidad();
			case 20:
				return fcruza.getFilial().getTipoSiembra();
			}
			// Reached only for an index outside 0 to 20.
			return "";
		}
	}
}
