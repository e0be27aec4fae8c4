/*
 * Lets a user tick testigo lines of a trial, derive a Base 100 value from them, rank and shade the
 * rows, save them and export the table to an .xls sheet. setEnsayo must run after
 * createPartControl. It fills the trial fields, appends one column per repetition plus average and
 * sum columns, and loads or rebuilds the AnovaTestigo rows fed to the checkbox viewer. Calculating
 * sends the checked rows' lines to EnsayoController.obtenerBase100, whose ranking map then drives
 * each row's scaled value, rank and green bold shading for ranks one to three. Saving persists
 * every row through AnovaTestigoController, and exporting copies whatever text the table currently
 * shows. The column index fields and the base100 field are shared by the label provider, the
 * refresh routine and the save and export paths.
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
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wb.swt.SWTResourceManager;

public class TestigosEnsayoView extends ViewPart  {

	/**
	 * Id passed to CloseViewAction in cerrarVista so this same view is the one closed.
	 */
	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.testigos";
	
	/**
	 * Threshold used throughout: calculating and saving need more than this many checked rows (at
	 * least four), and ranks from 1 up to this value are shaded green.
	 */
	private final static int BASE100_MIN_3MVT = 3;

	private Table table;
	private Text txtEnsayo;
	private Text txtLocalidad;
	private IWorkbenchWindow window;
	private Ensayo ensayo;
	private TableColumn tblclmnLinea;
	private CheckboxTableViewer checkboxTableViewer;
	private TableColumn tblclmnBase;
	private TableColumn tblclmnTrat;
	private TableColumn tblclmnRank;
	private List<AnovaTestigo> testigos;
	private AnovaTestigoController anovaTestigoController;
	private EnsayoController ensayoController;
	private Label lblBase;
	private Label lblBase_1;
	/**
	 * Indices of the Promedio and Sumatoria columns, fixed in actualizarDatos once the repetition
	 * columns exist; they are null before setEnsayo.
	 */
	private Integer columna_promedio;
	private Integer columna_suma;
	/**
	 * Original table font and background, captured before any row is restyled so earlier
	 * highlights can be cleared.
	 */
	private Font dft_font;
	private Color green;
	private Color dft_bkg;
	private Composite parent;
	/**
	 * Base shown in lblBase, set by calcularBase100 after a calculation or by actualizarTabla from
	 * a shaded row's stored base; while it is null the label stays empty.
	 */
	private Double base100;
	
	
	public TestigosEnsayoView() {	
		
	}

	/**  
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		parent.setLayout(new FormLayout());
		this.parent = parent;
		// The active window supplies the shell for dialogs and the target for closing the view.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Display display = parent.getDisplay();
		green = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		
		ensayoController = EnsayoController.getInstance();				
				
		// One row per AnovaTestigo; the checked elements are the testigo lines used in the
		// calculation.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(false);
		
		
		// Read before any row is styled, so these are the table's defaults.
		dft_bkg = checkboxTableViewer.getTable().getBackground();
		dft_font = checkboxTableViewer.getTable().getFont();
		
		table = checkboxTableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		FormData fd_table = new FormData();
		fd_table.left = new FormAttachment(0, 10);
		fd_table.bottom = new FormAttachment(100,-50);
		fd_table.right = new FormAttachment(100, -10);
		table.setLayoutData(fd_table);
		
		Composite composite = new Composite(parent, SWT.NONE);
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
		// The table top is a fixed offset below the header fields, Base 100 label and buttons,
		// which are also placed at absolute offsets.
		fd_table.top = new FormAttachment(0, 158);
		// These four columns must keep this order: the label provider, actualizarTabla and
		// exportarExcel address them as indices 0 to 3, and the rank is always read from index 3.
		tblclmnTrat = new TableColumn(table, SWT.NONE);
		tblclmnTrat.setWidth(100);
		tblclmnTrat.setText("# Trat");
		
		tblclmnLinea = new TableColumn(table, SWT.NONE);
		tblclmnLinea.setWidth(100);
		tblclmnLinea.setText("Linea");
		
		
		// Despite its title, this column shows prom_3mvt, the row's average scaled against the
		// base.
		tblclmnBase = new TableColumn(table, SWT.NONE);
		tblclmnBase.setWidth(100);
		tblclmnBase.setText("Base 100");
		tblclmnBase.setAlignment(SWT.RIGHT);
		
		tblclmnRank = new TableColumn(table, SWT.NONE);
		tblclmnRank.setWidth(50);
		tblclmnRank.setAlignment(SWT.RIGHT);
		tblclmnRank.setText("Rank");
		
		button.setText("Calcular Base 100");
		FormData fd_button = new FormData();
		fd_button.right = new FormAttachment(100, -18);
		button.setLayoutData(fd_button);
		
		Label lblSeleccioneLasLineas = new Label(parent, SWT.NONE);
		FormData fd_lblSeleccioneLasLineas = new FormData();
		fd_lblSeleccioneLasLineas.top = new FormAttachment(composite, 19);
		fd_lblSeleccioneLasLineas.right = new FormAttachment(100, -172);
		fd_lblSeleccioneLasLineas.left = new FormAttachment(0, 10);
		lblSeleccioneLasLineas.setLayoutData(fd_lblSeleccioneLasLineas);
		lblSeleccioneLasLineas.setText("Seleccione las lineas que son Testigo y haga click en Calcular...");
		
		Button btnCerrar = new Button(parent, SWT.NONE);
		btnCerrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cerrarVista();
			}
		});
		FormData fd_btnCerrar = new FormData();
		fd_btnCerrar.width = 100;
		fd_btnCerrar.right = new FormAttachment(100, -10);
		fd_btnCerrar.bottom = new FormAttachment(100, -10);
		btnCerrar.setLayoutData(fd_btnCerrar);
		btnCerrar.setText("Cerrar");
		
		Button btnGrabar = new Button(parent, SWT.NONE);
		btnGrabar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
								
				// Same guard as grabar, repeated here so the user gets a warning rather than
				// nothing. An empty lblBase means no base has been calculated or loaded.
				if (checkboxTableViewer.getCheckedElements().length <= BASE100_MIN_3MVT || lblBase.getText().trim().isEmpty())
				{
					MessageDialog.openWarning(window.getShell(), "Atenci\u00f3n", "Seleccione mas de " + BASE100_MIN_3MVT + " lineas testigo y calcule la Base 100 antes de grabar.");
					return;
				}
				grabar();
				
				// The prefix is the first six characters of the trial name followed by two
				// asterisks, e.g. a name starting ABC123 gives ABC123**. A name shorter than six
				// characters makes substring throw StringIndexOutOfBoundsException.
				String ens = ensayo.getNombre();
				ens = ens.substring(0,6);
				ens = ens + "**";
				String title = "Atenci\u00f3n";
				
				if (MessageDialog.openQuestion(window.getShell(), title, "Desea copiar los testigos a los demas ensayos de "+ens))
				{
					// A yes hands the trial to EnsayoController.calcularBase100; the view closes
					// whatever the answer.
					ensayoController.calcularBase100(ensayo);
				}
				cerrarVista();
				
			}
		});
		FormData fd_btnGrabar = new FormData();
		fd_btnGrabar.right = new FormAttachment(btnCerrar, -6);
		fd_btnGrabar.width = 100;
		fd_btnGrabar.bottom = new FormAttachment(100, -10);
		btnGrabar.setLayoutData(fd_btnGrabar);
		btnGrabar.setText("Grabar");
		
		Button exportar = new Button(parent, SWT.NONE);
		exportar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				exportarExcel();
			}
		});
		exportar.setText("Exportar");
		FormData fd_exportar = new FormData();
		fd_exportar.top = new FormAttachment(btnCerrar, 0, SWT.TOP);
		fd_exportar.right = new FormAttachment(btnGrabar, -6);
		fd_exportar.width = 100;
		exportar.setLayoutData(fd_exportar);
		
		lblBase = new Label(parent, SWT.BORDER);
		fd_lblSeleccioneLasLineas.bottom = new FormAttachment(lblBase, -6);
		lblBase.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblBase = new FormData();
		fd_lblBase.right = new FormAttachment(0, 170);
		fd_lblBase.top = new FormAttachment(0, 112);
		fd_lblBase.left = new FormAttachment(0, 75);
		lblBase.setLayoutData(fd_lblBase);
		lblBase.setText("");
		lblBase.setAlignment(SWT.RIGHT);
		
		lblBase_1 = new Label(parent, SWT.NONE);
		FormData fd_lblBase_1 = new FormData();
		fd_lblBase_1.left = new FormAttachment(0, 10);
		fd_lblBase_1.bottom = new FormAttachment(lblBase, 0, SWT.BOTTOM);
		lblBase_1.setLayoutData(fd_lblBase_1);
		lblBase_1.setText("Base 100:");
		
		Button btnCalcularPromedios = new Button(parent, SWT.NONE);
		fd_button.top = new FormAttachment(0, 104);
		FormData fd_btnCalcularPromedios = new FormData();
		fd_btnCalcularPromedios.right = new FormAttachment(100, -6);
		fd_btnCalcularPromedios.top = new FormAttachment(0, 73);
		btnCalcularPromedios.setLayoutData(fd_btnCalcularPromedios);
		btnCalcularPromedios.setText("Calcular Promedios");
		
		btnCalcularPromedios.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				 // BusyIndicator runs the work synchronously on the UI thread with a busy cursor,
				 // so actualizarTabla can touch widgets directly.
				 BusyIndicator.showWhile(btnCalcularPromedios.getDisplay(), new Runnable() {
					  public void run() {
						  // The controller's current trial is set again before computing averages,
						  // then the rows are re-checked and reshaded.
						  ensayoController.setEnsayo(ensayo);
						  ensayoController.calcularPromedios(ensayo.getId(),0);
						  actualizarTabla();
					  }
				 });
			}
		});
	}

	
	@Override
	public void setFocus() {
		
	}

	
	/**
	 * Needs ensayoController and the table built by createPartControl. Each call appends another
	 * set of repetition, Promedio and Sumatoria columns, so a second call duplicates them.
	 */
	public void setEnsayo (Ensayo ensayo) {
		this.ensayo = ensayo;
		ensayoController.setEnsayo(ensayo);
		actualizarDatos();
	}

	/**
	 * Closes this view through CloseViewAction using the ID constant.
	 */
	private void cerrarVista() {
		CloseViewAction cvaction = new CloseViewAction(window,"CloseView", ID,null);
		cvaction.run();
	}

	/**
	 * Writes every table row, checked or not, after deleting the trial's stored testigos. A row is
	 * updated when the controller still finds one with its treatment number and added otherwise.
	 * Missing prom and base values are stored as zero, and nothing happens when the guard fails.
	 */
	private void grabar() 
	{
		if (checkboxTableViewer.getCheckedElements().length > BASE100_MIN_3MVT && !lblBase.getText().trim().isEmpty())
		{
			
			anovaTestigoController.borrarAnovaTestigos(ensayo);
			
			for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++)
			{
				AnovaTestigo testigo = (AnovaTestigo) checkboxTableViewer.getElementAt(x);
				if (testigo.getProm_3mvt() == null)
				{ 
					testigo.setProm_3mvt(0d);
				}
				if (testigo.getBase_3mvt() == null)
				{ 
					testigo.setBase_3mvt(0d);
				}
				if (anovaTestigoController.obtenerAnovaTestigo(ensayo, testigo.getNroTratamiento()) != null)
				{
					anovaTestigoController.modificar(testigo);
				}
				else
				{
					// Any id left from a loaded record is cleared before agregar.
					testigo.setId(null);
					anovaTestigoController.agregar(testigo);
				}

			}
		}
		
		//TODO VALIDAR
	}

	/**
	 * Fills the header fields, adds the dynamic columns, loads the rows and applies the shading.
	 * The trial must have a localidad and a repetition count.
	 */
	private void actualizarDatos() {
	
		// Actualizamos datos del ensayo
		txtEnsayo.setText(ensayo.getNombre());
		txtLocalidad.setText(ensayo.getLocalidad().getDescripcion());
		
		// Agregamos las columnas de pesos
		Integer totColumns = ensayo.getCantidadRepeticiones();
		
		// Repetition columns start at index 4, after the four fixed ones. With 3 repetitions they
		// are 4, 5 and 6, Promedio is 7 and Sumatoria is 8.
		for (int x = 0; x < totColumns; x++)
		{
			TableColumn tblclmn = new TableColumn(table, SWT.NONE);
			tblclmn.setWidth(80);
			tblclmn.setAlignment(SWT.RIGHT);
			tblclmn.setText("Rep #"+ String.valueOf(x+1));
		}
	
		// Agregamos una columna mas con los promedios
		TableColumn tblclmn = new TableColumn(table, SWT.NONE);
		tblclmn.setWidth(80);
		tblclmn.setAlignment(SWT.RIGHT);
		tblclmn.setText("Promedio");
		columna_promedio = table.getColumnCount()-1;

		// Agregamos una columna mas con las sumatorias
		 tblclmn = new TableColumn(table, SWT.NONE);
		tblclmn.setWidth(80);
		tblclmn.setAlignment(SWT.RIGHT);
		tblclmn.setText("Sumatoria");
		columna_suma = table.getColumnCount()-1;
		
		anovaTestigoController = AnovaTestigoController.getInstance();
		// Leemos los registros e la tablas
		testigos = anovaTestigoController.obtenerAnovaTestigos(ensayo);		
		
		// Stored testigos are kept only when their count equals the trial's number of crosses.
		// Otherwise the list is emptied and rebuilt from repetition 1, one row per treatment, with
		// base 0 and rank 99, which the label provider renders as unranked.
		if (testigos.size() == 0 || testigos.size() != ensayo.getCantidadCruzas())
		{
			
			testigos.clear();
			ensayoController = EnsayoController.getInstance();
			List<Repeticion> repes = ensayoController.obtenerRepeticiones(ensayo.getId(), 1);
			
			Iterator<Repeticion> it = repes.iterator();
			
			while (it.hasNext())
			{
				Repeticion rep = it.next();
				AnovaTestigo anovaTestigo = new AnovaTestigo();
				anovaTestigo.setEnsayo(ensayo);
				anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
				anovaTestigo.setLinea(rep.getLinea());
				anovaTestigo.setBase_3mvt(0d);
				anovaTestigo.setRank_3mvt(99);
				
				testigos.add(anovaTestigo);
			}
		}
	
	
		checkboxTableViewer.setLabelProvider(new TableLabelProvider());
		checkboxTableViewer.setContentProvider(new ContentProvider());
		
		// setInput creates the table items, so actualizarTabla afterwards reads their rendered
		// texts.
		checkboxTableViewer.setInput(testigos);

		actualizarTabla();
		
		
	}

	
	/**
	 * Re-derives checks and shading from the rank text already rendered in column 3. That text is
	 * non-empty only for a rank above zero and not 99, so every such row is checked, and ranks up
	 * to 3 are shaded green and copy their stored base into base100. Earlier shading is cleared
	 * first; this method only sets checks and never removes them.
	 */
	private void actualizarTabla() {
		
		DecimalFormat df = new DecimalFormat("#0.0");
		
		for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++)
		{
			
			AnovaTestigo testigo = (AnovaTestigo) checkboxTableViewer.getElementAt(x);
			
			// Limpiamos el formato
			checkboxTableViewer.getTable().getItem(x).setBackground(dft_bkg);
			checkboxTableViewer.getTable().getItem(x).setFont(dft_font);
			
			
			String rank_str = checkboxTableViewer.getTable().getItem(x).getText(3);
			if (!rank_str.trim().isEmpty())
			{
				// Parsing succeeds because the rank column is formatted with #0, which gives plain
				// digits.
				Integer rank = Integer.valueOf(rank_str);
				if (rank != 99 && rank != 0)
				{
					checkboxTableViewer.setChecked(checkboxTableViewer.getElementAt(x), true);
			
				}
			    if (rank <= BASE100_MIN_3MVT)
			    {
			    	// The label ends up with the base of the last shaded row in table order. The
			    	// field is not reset between calls, so an older value survives if no row is
			    	// shaded.
			    	base100 = testigo.getBase_3mvt();
			    	
			    	
			    	checkboxTableViewer.getTable().getItem(x).setBackground(green);
			    	checkboxTableViewer.getTable().getItem(x).setFont(SWTResourceManager.getFont("Arial", 8, SWT.BOLD));
			    	
			    	
			    }
			 }
    	}
		// Refrescamos la tabla.
		checkboxTableViewer.refresh();
		
			
		// While no base is known the label stays empty, so the save guard keeps refusing.
		if (base100 != null)
    	   lblBase.setText(df.format(base100));
    		
	}
	
	
	
	/**
	 * Needs more than three checked rows; with fewer it does nothing and shows no message. The
	 * checked rows' lines go to obtenerBase100, which returns the base, and the ranking map is
	 * then read by treatment number.
	 */
	private void calcularBase100() 
	{
		ArrayList<Linea> lineas = new ArrayList<Linea>();
		Object[] checked = checkboxTableViewer.getCheckedElements();
		// This local shadows the field, which is updated only at the end of a full pass.
		Double base100 = 0d;
		DecimalFormat df = new DecimalFormat("#0.0");

		
		if (checked.length > BASE100_MIN_3MVT) /* Deberia ser mayor al minimo de testigos */
		{	
			// 1ero. juntamos las lineas de cada testigo seleccionado
			for (int x = 0; x < checked.length; x++)
			{
				AnovaTestigo testigo  = (AnovaTestigo) checked[x];
				lineas.add(testigo.getLinea());

			}
			if (lineas.size() > 0)
			{	
				Hashtable<Integer,Integer> ranking = new Hashtable<Integer,Integer> ();
				base100 = ensayoController.obtenerBase100(ensayo, lineas, ranking);
				lblBase.setText(df.format(base100));
				
				
				// Recorremo todos los elementos de la tabla
				for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++)
				{
					AnovaTestigo testigo = (AnovaTestigo) checkboxTableViewer.getElementAt(x);
					
					// Every row is reset first, so a row missing from the ranking ends with rank 0
					// and base 0 and shows no rank.
					testigo.setRank_3mvt(0);
					testigo.setBase_3mvt(0d);
					
					// The average is read back from the Promedio cell text, not from the model. A
					// cell of 4500 with a base of 4000 stores 4500 * 100 / 4000 = 112.5 as
					// prom_3mvt, shown as 112.50. An empty cell leaves the previous prom_3mvt
					// untouched.
					String rinde = checkboxTableViewer.getTable().getItem(x).getText(columna_promedio);
					if (rinde.length() > 0)
					{
						Double prom = Double.valueOf(rinde);
						testigo.setProm_3mvt(prom * 100 / base100);							
					}					
					
					// Limpiamos el formato
					checkboxTableViewer.getTable().getItem(x).setBackground(dft_bkg);
					checkboxTableViewer.getTable().getItem(x).setFont(dft_font);
											
					// Verificamos si es testigo o no
					if (ranking.containsKey(testigo.getNroTratamiento()))
					{
						Integer rank = ranking.get(testigo.getNroTratamiento());
						
						// A rank of zero or less in the map is ignored, leaving the row at rank 0.
						if (rank > 0)
						{							
							testigo.setRank_3mvt(rank);
							testigo.setBase_3mvt(base100);							
							
							if (rank <= BASE100_MIN_3MVT)
							{							
								// Sombreamos la fila
								checkboxTableViewer.getTable().getItem(x).setBackground(green);
								checkboxTableViewer.getTable().getItem(x).setFont(SWTResourceManager.getFont("Arial", 8, SWT.BOLD));
							}
						}
					}
				}			
				
				// Refrescamos la tabla.
				checkboxTableViewer.refresh();
				this.base100 = base100;
			}
		}
	}
	
	
	/**
	 * Builds each cell's text from the AnovaTestigo. Columns past index 3 are fetched through
	 * EnsayoController for every cell each time the row is rendered.
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}
		
		public String getColumnText(Object element, int columnIndex)
		{
			AnovaTestigo test = (AnovaTestigo) element;
			String result = "";
			DecimalFormat sdf = null;
			
			switch(columnIndex)
			{
				case 0:
					result = String.valueOf(test.getNroTratamiento());
					break;
				case 1:
					result = test.getLinea().getCruza();
					break;
				case 2:
					// Only positive values are shown, so the zero placeholders written by
					// calcularBase100 and grabar appear blank.
					if (test.getProm_3mvt() != null && test.getProm_3mvt() > 0d)
					{
						sdf = new DecimalFormat("#0.00");
						result = sdf.format(test.getProm_3mvt());
					}
					break;
				case 3:
					// Zero and 99 both render empty, and actualizarTabla relies on that to tell
					// ranked rows apart.
					if (test.getRank_3mvt() != null && test.getRank_3mvt() > 0 && test.getRank_3mvt() != 99)
					{
						sdf = new DecimalFormat("#0");
						result = sdf.format(test.getRank_3mvt());
					}
					break;
				default:
					// columna_suma is unboxed for this comparison, so actualizarDatos must set it
					// before any row renders.
					if (columnIndex == columna_suma)
					{
					
						Double suma = ensayoController.obtenerSumatoria(ensayo.getId(), test.getNroTratamiento());
						if (suma != null)
						{
							sdf = new DecimalFormat("#0.00");
							result = sdf.format(suma);
						}
							
					}
					
					else
					{
						// El ajuste para el nro repeticion se debe a: 
						// 0: Nro Trat
						// 1: Linea
						// 2: Prom
						// 3: Rank
						int repeticion = (columnIndex - 3); 
						// Column index minus 3 gives the repetition number, so index 4 is
						// repetition 1. The Promedio column also falls here and asks for
						// repetition cantidadRepeticiones + 1.
						Repeticion rep = 
							ensayoController.obtenerRepeticion(ensayo.getId(),repeticion,test.getNroTratamiento());
					
						if (rep != null)
						{
						    // Weights are shown without decimals. A missing repetition or weight
						    // leaves the cell empty.
						    sdf = new DecimalFormat("#0");
							if (rep.getPesoKGHA() != null)
								result = sdf.format(rep.getPesoKGHA()); 
						}
					}
					break;
			}
					
					
			return result;
		}
		
	}
	/**
	 * The input must be an ArrayList of AnovaTestigo, or the cast in getElements fails.
	 */
	private  static  class  ContentProvider  implements  IStructuredContentProvider  { 
		public Object[] getElements(Object inputElement) {  
			List<AnovaTestigo> anovaTestigos = (ArrayList<AnovaTestigo>) inputElement;  
			return  anovaTestigos.toArray();
        }  
		public  void  dispose() { }  
	    public  void  inputChanged(Viewer viewer, Object oldInput, Object newInput) { }  
	} 
	
	/**
	 * Writes one sheet named Datos. Row 0 holds the trial title, row 1 the Base 100 label text,
	 * and row 2 is blank. Row 3 holds headers laid out like the table, and from row 4 there is one
	 * row per table item with its cell texts as displayed.
	 */
	protected void exportarExcel() {
		WritableWorkbook workbook = null;
		Composite parent = this.parent;

		// The default name is this prefix plus the trial name and .xls, with spaces turned into
		// underscores, e.g. Trigo Norte gives AgroTracker_Base100_Trigo_Norte.xls. Cancelling the
		// dialog returns without writing.
		String filename = "AgroTracker_Base100_";
		
			filename += ensayo.getNombre();
			filename += ".xls";
			filename = filename.replace(" ", "_");
			
			FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);
			fileDialog.setText("Exportar Base 100");
			
			String[] filterExt = {"*.xls"};
			String[] filterNames = {"Microsoft Excel (xls)"};
			
			fileDialog.setFilterExtensions(filterExt);
			fileDialog.setFilterNames(filterNames);
			fileDialog.setFileName(filename);
			
			
			//open the save as dialog
			String selectedFile = fileDialog.open();
			
			if (selectedFile == null) return; //user cancelled the save as dialog
			filename = selectedFile;
		
		// Create a workbook
		try
		{
			// If the file cannot be created, an error dialog is shown and the method stops before
			// any sheet exists.
			workbook  = Workbook.createWorkbook(new File(filename));
		} 
		catch (IOException e)
		{
			MessageDialog.openError(parent.getShell(), "Error al Exportar Base 100","Error al intentar exportar los datos a un archivo exccel." +e.getLocalizedMessage());
			return;
		}
	
		 
		String sheetTitle = null;
		sheetTitle = "Datos";
		// Create a sheet
		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);

		int row = 0;
		 
		WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
		WritableCellFormat arial16format = new WritableCellFormat(arial16font);
	  
		//TIT
		try
		{
			jxl.write.Label label = new jxl.write.Label(0, row, "Ensayo", arial16format);
			
			sheet.addCell(label);
			label = new jxl.write.Label(2, row, ensayo.getNombre()+"-"+ensayo.getDescripcion(), arial16format);
			sheet.addCell(label);
			
			
			row++;
			label = new jxl.write.Label(0, row, "Base 100", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(2, row,	lblBase.getText(), arial16format);
			sheet.addCell(label);
			
			
			row++;
			row++;
				
			label = new jxl.write.Label(0, row, "Nro Trat", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(1, row, "Linea", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(2, row, "Base 100", arial16format);
			sheet.addCell(label);
			label = new jxl.write.Label(3, row, "Rank", arial16format);
			sheet.addCell(label);
						
			// The headers mirror the table: repetitions from column 4, then Promedio at
			// repetitions + 4 and Sumatoria at repetitions + 5.
			for (int x = 0;x < ensayo.getCantidadRepeticiones(); x++)
			{
				label = new jxl.write.Label(x+4, row, "Rep #"+ String.valueOf(x+1), arial16format);
				sheet.addCell(label);
			}

			label = new jxl.write.Label(ensayo.getCantidadRepeticiones()+4, row, "Promedio", arial16format);
			sheet.addCell(label);

			label = new jxl.write.Label(ensayo.getCantidadRepeticiones()+5, row, "Sumatoria", arial16format);
			sheet.addCell(label);
			

		
			row++;
		} 
		catch (RowsExceededException e)
		{
			// Header write errors are only printed, and they end the export without writing the
			// workbook.
			e.printStackTrace();
			return;
		} 
		catch (WriteException e)
		{
			e.printStackTrace();
			return;
		}
		 
		try
		{	
			WritableCellFormat cellFormat = new WritableCellFormat();
			cellFormat.setBackground(Colour.LIGHT_GREEN);
		
			//DATOS
			for (int x = 0; x < table.getItemCount(); x++)
			{
				// DETALLE COLUMNA
				String rank = table.getItem(x).getText(3);
				
				for (int y = 0; y < table.getColumnCount(); y++)
				{
					// Nro Trat / Lineas
					String val = table.getItem(x).getText(y);
					
					jxl.write.Label label;
					
					// When the row's rank text is 1 to 3, every cell in the row is filled light
					// green, matching the view. The rank text is empty for unranked rows, so they
					// stay plain.
					if (!rank.isEmpty() && Integer.valueOf(rank) <=3) 
						label = new jxl.write.Label(y, row, val, cellFormat);
					else
						label = new jxl.write.Label(y, row, val);
					
					// Dibujo la columna
					sheet.addCell(label);
				}
				
				 row++;
			}
		} 
		catch (RowsExceededException e)
		{
			// Errors in the data rows are printed, and the partly filled workbook is still written
			// below.
			e.printStackTrace();
		} 
		catch (WriteException e)
		{
			e.printStackTrace();
		}
		
		
		
		
		 try
		{
			// Nothing reaches the file until write; close then releases the workbook.
			workbook.write();
			workbook.close();		
		
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
	}  
}
