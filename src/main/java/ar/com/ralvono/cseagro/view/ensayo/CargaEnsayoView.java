/*
 * Eclipse workbench view for entering and reviewing the plot data of one trial (ensayo). A header
 * shows the trial's attributes, a button bar runs actions (re-randomize, plan and weight-book
 * reports, treatments, disease loading, data import and export, averages, save, close), and an
 * editable table lists the trial's repetitions with field, quality, disease, weight and
 * observation columns. setEnsayo must run after createPartControl: it reloads the trial, makes
 * sure an average repetition exists, fills the repetition combo and calls crearTablaRepeticiones,
 * which later actions call again to reload rows, disease counts, totals and column visibility.
 * Cell edits change the Repeticion objects in memory. InformationRefreshThread polls the cursor's
 * modified flag so the view can be marked dirty, and saving persists the trial and its lines and
 * resets that state.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.enfermedad.CargaEnfermedadRepeticionDialog;
import ar.com.ralvono.cseagro.dialog.excel.ensayo.CargaDatosExcelDialog;
import ar.com.ralvono.cseagro.dialog.excel.ensayo.ExportarEnsayoExcelDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.CargaTratamientoDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.ObservacionesDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.PlanoDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.ReemplazoLineaDialog;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.Validation;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.CargaEnsayoItemCursor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * View state is shared by the header buttons, the table providers and the polling thread. The
 * trial, its displayed repetitions and the dirty flag are read by nearly every method, so any
 * action that changes the trial ends by calling crearTablaRepeticiones and, when the data changed,
 * ensayoModificado().
 */
@SuppressWarnings("restriction")
public class CargaEnsayoView extends AgrotrackerViewPart {

	/**
	 * Part id, also passed with the trial name to CloseViewAction when the view closes itself, so
	 * that action can find this particular instance.
	 */
	public static final String ID = "cseAgro.view.ensayo.cargaEnsayo";

	/**
	 * Combo index meaning "all repetitions". Any other combo index is passed on unchanged as a
	 * repetition number: index k shows repetition k, and the last index shows the average
	 * repetition.
	 */
	private static final int TODAS_REPETICIONES = 0;

	private Display display;
	private Combo comboRepeticion;

	private Button random;
	private Button verPlano;
	private Button verLibro;
	private Button cargaTratamientos;
	private Button calculaPromedios, cargaEnfermedades;

	private Button btnImportar;
	private Button btnExportar;

	private Button actualizar;
	private Button cancelarCerrar;

	private Button datosCampo;
	private Button datosCalidad;
	private Button datosEnfermedades;
	private Button todos;
	private Button ninguno;
	private Composite cabecera , botoneras, botonera1, botonera2, cuerpo, parent, marco , filtros;
	private Table table = null;
	private Menu headerMenu;
	private Menu reemplazarLineaMenu;
	/**
	 * Keyboard cursor over the table. It is registered as listener on every text cell editor, and
	 * its modified flag is the channel through which edits and dialogs tell the view that the
	 * trial is dirty. The polling thread reads that flag.
	 */
	private CargaEnsayoItemCursor tableCursor;
	private TableViewer tableViewer = null;
	/**
	 * Row under the last right-click. showContextMenu sets it and the "Reemplazar Linea" menu item
	 * reads it.
	 */
	private TableItem selectedItem;
	/**
	 * One entry per column index. Columns without an editor stay null, and JFace treats them as
	 * not editable even though canModify always answers true.
	 */
	private CellEditor[] editors;
	/**
	 * Holds the current sort column and the per-column direction. It is created in armarCuerpo,
	 * after the header listener that uses it, but is only read on a column click.
	 */
	private RepeticionSorter sorter = null;

	//Advertencia - cambiar columnNames[] por estas constantes
	//en caso de que se modifique el orden de las columnas
	private final String NROPARCELA_COLUMN = "Parcela";
	private final String NROREPETICION_COLUMN = "# Rep";
	private final String NROTRATAMIENTO_COLUMN = "# Trat";	
	private final String NROACCION_COLUMN = "Nro Acci\u00f3n";
	private final String CRUZA_COLUMN = "Cruza";	
	private final String ORIGEN_COLUMN = "Origen";

	private final String PEDIGREE_COLUMN = "Pedigree";
	/**
	 * Public index of the pedigree column. The label provider uses it as a case label between the
	 * fixed columns 0–5 and the data columns that start at PV_COLUMN_IDX.
	 */
	public static final int PEDIGRE_COLUMN_IDX = 6;

	private final String PV_COLUMN = "PV";
	private final String ALTURA_COLUMN = "Altura";
	private final String MF_COLUMN = "MF";
	private final String ESP_COLUMN = "ESP";
	private final String PROTEINA_COLUMN = "Prote\u00edna";
	private final String PH_COLUMN = "PH";
	private final String PMS_COLUMN = "PMS";

	private final String PESO_COLUMN = "Peso";
	private final String PESOKGHA_COLUMN = "Peso Kg/Ha";

	private final String OBSERV_CAMPO_COLUMN = "Obs Campo";
	private final String OBSERV_GRANO_COLUMN = "Obs Grano";
	
    /**
     * Fixed column layout: indices 0–13 equal the positions of the matching names in columnNames.
     * Only the columns after the disease block are shifted.
     */
    private final int NRO_PARCELA_IDX = 0;
	private static final int PV_COLUMN_IDX = 7;
	private static final int ALTURA_COLUMN_IDX = 8;
	private static final int MF_COLUMN_IDX = 9;
	private static final int ESP_COLUMN_IDX = 10;
	private static final int PROTEINA_COLUMN_IDX = 11;
	private static final int PH_COLUMN_IDX = 12;
	private static final int PMS_COLUMN_IDX = 13;

	/**
	 * Static, so the disease query runs once when the class is initialized, and every instance of
	 * the view shares the result.
	 */
	private static EnfermedadController enfermedadController = EnfermedadController.getInstance();
	/**
	 * The initial list fixes how many disease columns exist and their headers.
	 * crearTablaRepeticiones later replaces it with lists carrying per-selection counts. The label
	 * provider, the sorter and the hide logic index it by column minus ENF_COLUMN_INI.
	 */
	private static List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();

	/**
	 * Disease columns start right after PMS (13). With 3 diseases, ENF_COLUMN_CANT is 3 and
	 * ENF_COLUMN_FIN is 14 + 3 - 1 = 16. With no diseases, FIN is 13 and the disease loops run
	 * zero times.
	 */
	public static final int ENF_COLUMN_INI= 14;
	private static final int ENF_COLUMN_CANT = enfermedades.size();
	public static final int ENF_COLUMN_FIN = ENF_COLUMN_INI + ENF_COLUMN_CANT -1;	

	/**
	 * Trailing columns follow the disease block. With 3 diseases: PESO 17, PESOKGHA 18,
	 * OBSERV_CAMPO 19, OBSERV_GRANO 20, and COLUMN_NUM 21, the total column count used to size the
	 * editor array.
	 */
	private static final int PESO_COLUMN_IDX = ENF_COLUMN_FIN + 1;
	private final int PESOKGHA_COLUMN_IDX = PESO_COLUMN_IDX + 1;
	private final int OBSERV_CAMPO_COLUMN_IDX = PESOKGHA_COLUMN_IDX + 1;
	private final int OBSERV_GRANO_COLUMN_IDX = OBSERV_CAMPO_COLUMN_IDX + 1;
	public final int COLUMN_NUM = OBSERV_GRANO_COLUMN_IDX + 1;

	/**
	 * Header texts for the fixed columns only, without disease names. armarCuerpo reads the
	 * trailing names at i - ENF_COLUMN_CANT. With 3 diseases, column 17 reads entry 14, which is
	 * "Peso".
	 */
	private String[] columnNames = new String[] {
			NROPARCELA_COLUMN, NROREPETICION_COLUMN, NROTRATAMIENTO_COLUMN,			
			NROACCION_COLUMN, CRUZA_COLUMN, ORIGEN_COLUMN, PEDIGREE_COLUMN,
			PV_COLUMN, ALTURA_COLUMN, MF_COLUMN, ESP_COLUMN,
			PROTEINA_COLUMN, PH_COLUMN, PMS_COLUMN, 
			PESO_COLUMN, PESOKGHA_COLUMN, OBSERV_CAMPO_COLUMN, OBSERV_GRANO_COLUMN}; 

	/**
	 * Actual header texts of every table column, disease descriptions included. They serve as
	 * JFace column properties, and the cell modifier maps a property back to its index with
	 * indexOf, so header texts need to be unique.
	 */
	private String[] colNames;

	private Label anioEnsayoLabel;
	private Label epocaEnsayoLabel;
	private Label nombreEnsayoLabel;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	private Label pesajeTotalLabel;
	private Label pesajeTotal;
	private Label promedioPeso;
	private Label promedioPesoLabel;

	private Ensayo ensayo = null;
	/**
	 * Repetitions now shown. They are the table input, the source of the weight totals and the
	 * lookup set for red highlighting, and crearTablaRepeticiones replaces them.
	 */
	private List<Repeticion> repeticiones = null;

	private IWorkbenchWindow window;
	private EnsayoController ensayoController;
	private LineaController lineaController;
	private EnfermedadRepeticionController enfermedadRepeticionController;
	private Font boldFont = null;
	private GridLayout layout;

	/**
	 * Polling thread. A Thread can be started only once, so a new instance is created here and
	 * after each save, and each one is started in setEnsayo or grabarModificaciones.
	 */
	private InformationRefreshThread refreshThread = null;
	/**
	 * Dirty flag. The polling loop runs only while it is false, ensayoModificado() sets it, and
	 * grabarModificaciones clears it.
	 */
	private boolean ensayoModificado = false;

	private String patronFormato = "#0.00";
	/**
	 * Two-decimal formatter for the weight labels. DecimalFormat uses the default locale's decimal
	 * separator.
	 */
	private NumberFormat fmt = new DecimalFormat(patronFormato);

	/**
	 * Builds all widgets but shows no data yet. Data arrives when setEnsayo is called.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		display = parent.getDisplay();

		// This GridLayout is configured but not set on parent here. parent gets a default
		// GridLayout below.
		layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();

		this.parent.setLayout(new GridLayout());

		marco = new Composite (parent,SWT.NONE);
		marco.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		marco.setLayout(new FormLayout());
	

		// Header first: the body's FormData attaches to the botoneras composite built inside
		// armarCabecera, and ocultarMostrarColumnas reads the checkboxes created there.
		armarCabecera();
		armarCuerpo();

		setPartName(Messages.AppActionBar_Carga_de_datos);

		// Created but not started. setEnsayo starts it once a trial is loaded.
		refreshThread = new InformationRefreshThread();
	}

	// This listener changes the current sort column and triggers a re-sort
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			// setCurrentColumn toggles the direction when the same column is clicked again and
			// resets it for a new column. refresh then re-sorts the rows through
			// RepeticionSorter.compare.
			sorter.setCurrentColumn((TableColumn) event.widget);
			tableViewer.refresh();
		}
	};

	/**
	 * Builds the trial header grid (label/value pairs in four columns), the two button panels and
	 * the column-filter checkboxes. Every button handler closes over the view's fields, so they
	 * act on whatever trial is loaded at the time of the click.
	 */
	private void armarCabecera() {
		cabecera = new Composite (marco,SWT.NONE);
		FormData fd_cabecera = new FormData();
		fd_cabecera.top = new FormAttachment(0,5);
		fd_cabecera.left = new FormAttachment(0,5);
		// Bottom is fixed at 120 pixels from the top, so the header keeps a constant height. The
		// right edge leaves 100 pixels free.
		fd_cabecera.bottom= new FormAttachment(0,120);
		fd_cabecera.right = new FormAttachment(100, -100);
	
		cabecera.setLayoutData(fd_cabecera);
		GridLayout gl_cabecera = new GridLayout(4, false);
		gl_cabecera.marginHeight = 2;
		gl_cabecera.marginWidth = 5;
		cabecera.setLayout(gl_cabecera);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		// Seccion de datos del ensayo		
		Label lblAnio = new Label (cabecera, SWT.WRAP);
		lblAnio.setText("A\u00f1o:");
		lblAnio.setFont(boldFont);
		anioEnsayoLabel = new Label (cabecera, SWT.WRAP);
		anioEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		Label lblEpoca = new Label (cabecera, SWT.WRAP);
		lblEpoca.setText("Epoca:");
		lblEpoca.setFont(boldFont);
		epocaEnsayoLabel = new Label (cabecera, SWT.WRAP);
		epocaEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		Label lblEnsayo = new Label (cabecera, SWT.WRAP);
		lblEnsayo.setText("Nombre del Ensayo:");
		lblEnsayo.setFont(boldFont);
		nombreEnsayoLabel= new Label (cabecera, SWT.WRAP);
		nombreEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		Label lblDescripcion = new Label (cabecera, SWT.WRAP);
		lblDescripcion.setText("Descripci\u00f3n:");
		lblDescripcion.setFont(boldFont);
		descripcionEnsayoLabel = new Label (cabecera, SWT.WRAP);
		descripcionEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		Label lblLocalidad = new Label (cabecera, SWT.WRAP);
		lblLocalidad.setText("Localidad:");
		lblLocalidad.setFont(boldFont);
		localidadEnsayoLabel = new Label (cabecera, SWT.WRAP);
		localidadEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		Label lblParcelaInicial = new Label (cabecera, SWT.WRAP);
		lblParcelaInicial.setText("Parcela Inicial:");
		lblParcelaInicial.setFont(boldFont);
		parcelaInicialEnsayoLabel= new Label (cabecera, SWT.WRAP);
		parcelaInicialEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		Label lblCantRepeticiones = new Label (cabecera, SWT.WRAP);
		lblCantRepeticiones.setText("Cantidad de Repeticiones:");
		lblCantRepeticiones.setFont(boldFont);
		cantidadRepeticionesEnsayoLabel = new Label (cabecera, SWT.WRAP);
		cantidadRepeticionesEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		Label lblCantCruzas = new Label (cabecera, SWT.WRAP);
		lblCantCruzas.setText("Cantidad de Cruzas:");
		lblCantCruzas.setFont(boldFont);
		cantidadCruzasEnsayoLabel= new Label (cabecera, SWT.WRAP);
		cantidadCruzasEnsayoLabel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		Label lblRepeticion = new Label (cabecera, SWT.WRAP);
		lblRepeticion.setText("Repetici\u00f3n:");
    	lblRepeticion.setFont(boldFont);
    	comboRepeticion = new Combo(cabecera,SWT.READ_ONLY);
		// The selection index is passed straight to crearTablaRepeticiones. Index 0 means all
		// repetitions, and other indices are repetition numbers, as built by
		// crearComboSeleccionRepeticion.
		comboRepeticion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent event) {
				crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
			}
		});

		
		// Two empty labels fill the rest of the four-cell grid row after the repetition label and
		// combo.
		new Label (cabecera, SWT.NONE);
		new Label (cabecera, SWT.NONE);
				
		botoneras = new Composite(marco, SWT.NONE);
		FormData fd_botoneras = new FormData();
		fd_botoneras.top= new FormAttachment(cabecera, 0, SWT.BOTTOM);
		fd_botoneras.left= new FormAttachment(0,5);
		
		botoneras.setLayoutData(fd_botoneras);
		botoneras.setLayout(new GridLayout(2, false));
		
		// Seccion de botones de acciones disponibles
		botonera1 = new Composite(botoneras, SWT.BORDER);

		botonera1.setLayout(new GridLayout(4, true));
		random = new Button(botonera1, SWT.NONE);
		random.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		random.setText("Realeatorizar");
		// Each button loads its icon from the classpath into a new Image.
		random.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png")));
		random.setAlignment(SWT.RIGHT);
		random.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				randomizarRepeticiones();
			}
		});
		verPlano = new Button(botonera1, SWT.NONE);
		verPlano.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		verPlano.setText("Plano");
		verPlano.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		verPlano.setAlignment(SWT.RIGHT);
		verPlano.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarPlano();
			}
		});

		verLibro = new Button(botonera1, SWT.NONE);
		verLibro.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		verLibro.setText("Libro");
		verLibro.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		verLibro.setAlignment(SWT.RIGHT);
		verLibro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarLibroPeso();
			}
		});

		cargaTratamientos = new Button(botonera1, SWT.NONE);
		cargaTratamientos.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		cargaTratamientos.setText("Tratamientos");
		cargaTratamientos.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/tratamientos.png")));
		cargaTratamientos.setAlignment(SWT.RIGHT);
		cargaTratamientos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CargaTratamientoDialog dialog = new CargaTratamientoDialog(window.getShell(), window,	ensayo);
				dialog.open();
				// Treatment changes reach the dirty state indirectly: the cursor flag is set here,
				// and the polling thread picks it up within about a second.
				if (dialog.isModificado())
					tableCursor.setModified(true);
			}
		});

		calculaPromedios = new Button(botonera1, SWT.NONE);
		calculaPromedios.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		calculaPromedios.setText("Calc Promedios");
		calculaPromedios.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png")));
		calculaPromedios.setAlignment(SWT.RIGHT);
		calculaPromedios.setToolTipText("Calcular Promedios");
		calculaPromedios.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				calcularPromedios();
				// calcularPromedios returns early and leaves the trial dirty when the user
				// declines saving, so the confirmation is shown only when the calculation actually
				// ran.
				if (!ensayoModificado)
					MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "Se realizo el promedio.");
			}
		});

		cargaEnfermedades = new Button(botonera1, SWT.NONE);
		cargaEnfermedades.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		cargaEnfermedades.setText("Enfermedades");
		cargaEnfermedades.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/enfermedades.png")));
		cargaEnfermedades.setAlignment(SWT.RIGHT);
		cargaEnfermedades.setToolTipText("Carga de Enfermedades");		
		cargaEnfermedades.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = 
						(IStructuredSelection) tableViewer.getSelection();

				// A row must be selected because the dialog works on a single repetition. Only the
				// first selected element is used.
				if (selection.isEmpty()) {
					MessageDialog.openInformation(window.getShell(),"Informaci\u00f3n", 
							"Debe seleccionar una repetici\u00f3n para poder cargarle enfermedades.");						
				}
				else {
					Repeticion repeticion = (Repeticion) selection.getFirstElement();
					CargaEnfermedadRepeticionDialog erDialog = new CargaEnfermedadRepeticionDialog(
							window.getShell(), window, ensayo,
							comboRepeticion.getSelectionIndex(), repeticion);
					erDialog.open();
					
					// Afterwards the header labels are refreshed and the table is rebuilt for the
					// same combo selection, which also reloads the disease counts that decide
					// which disease columns are visible.
					actualizarDatos();
					CargaEnsayoView.this.crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
			}
		});


		// Boton para disparar dialogo de importacion de datos externos
		btnImportar = new Button(botonera1, SWT.NONE);
		btnImportar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		btnImportar.setText("Importar Datos");
		btnImportar.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/importar.png")));
		btnImportar.setAlignment(SWT.RIGHT);
		btnImportar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CargaDatosExcelDialog dialog = new CargaDatosExcelDialog(window.getShell(), window, ensayo);
				dialog.open();
				// The table is rebuilt only when the import dialog reports a change.
				if (dialog.isModificado()) {
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
			}
		});


		btnExportar = new Button(botonera1, SWT.NONE);
		btnExportar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		btnExportar.setText("Exportar Datos");
		btnExportar.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/exportar.png")));		
		btnExportar.setAlignment(SWT.RIGHT);
		btnExportar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ExportarEnsayoExcelDialog dialog =  new ExportarEnsayoExcelDialog(window.getShell(), window, ensayo);
				dialog.open();
			}
		});

		// panel de botones 
		botonera2 = new Composite(botoneras, SWT.BORDER);
		botonera2.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		botonera2.setLayout(new GridLayout(1, false));

		actualizar = new Button(botonera2, SWT.NONE);
		actualizar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));

		actualizar.setText("Actualizar");
		actualizar.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/guardar.png")));
		actualizar.setAlignment(SWT.RIGHT);
		actualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The controller works on its own current trial, so it is pointed at this view's
				// object before saving.
				ensayoController.setEnsayo(ensayo);

				if (ensayoController.actualizar()) {
					// After a successful save, grabarModificaciones persists again, updates the
					// lines, clears the dirty state and starts a new polling thread. The trial is
					// then re-fetched by id so the view shows the stored state.
					grabarModificaciones();
					MessageDialog.openInformation(window.getShell(), "Informaci\u00f3n", "Los datos almacenados fueron actualizados");
					ensayo = ensayoController.buscarEnsayo(ensayo.getId());
					ensayoController.setEnsayo(ensayo);
					actualizarDatos();
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
				else {
					MessageDialog.openError(window.getShell(), "Error", "Ocurri\u00f3 un error al actualizar el ensayo");
				}
			}
		});
		// Disabled until ensayoModificado() enables it on the first detected change.
		actualizar.setEnabled(false);

		cancelarCerrar = new Button(botonera2, SWT.NONE);
		cancelarCerrar.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false, false, 1, 1));
		cancelarCerrar.setText("Cerrar");
		cancelarCerrar.setImage(new Image(display,
				AgrotrackerViewPart.class.getResourceAsStream("/icons/cancelar.png")));
		cancelarCerrar.setAlignment(SWT.RIGHT);
		cancelarCerrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With unsaved changes the user must confirm, since closing discards them. The
				// polling thread already ended its loop when the flag became true.
				if (ensayoModificado) {
					if (MessageDialog.openConfirm(window.getShell(), 
							"Atenci\u00f3n", "Desea cancelar el ingreso de datos?\nLos datos ingresados y no guardados se perder\u00e1n.")) {
						new CloseViewAction(window, "Close View", CargaEnsayoView.ID, ensayo.getNombre()).run();
					}
				}
				else {
					// While clean, the polling thread is still looping and is interrupted before
					// the view closes. dispose interrupts it as well.
					refreshThread.interrupt();
					new CloseViewAction(window, "Close View", CargaEnsayoView.ID, ensayo.getNombre()).run();
				}
			}
		});
		
		// panel de opciones de filtro
		filtros = new Composite(marco, SWT.NONE);
		
		FormData fd_filtros = new FormData();
		// The filter panel sits to the right of the button panels, 10 pixels away, with the same
		// top and bottom, and leaves 100 pixels free on the right.
		fd_filtros.top = new FormAttachment(botoneras,0,SWT.TOP);
		fd_filtros.left = new FormAttachment(botoneras,10,SWT.RIGHT);
		fd_filtros.bottom = new FormAttachment(botoneras,0,SWT.BOTTOM);
		fd_filtros.right = new FormAttachment(100, -100);
		
		filtros.setLayoutData(fd_filtros);
		filtros.setLayout(new GridLayout(2, false));

		Label l = new Label(filtros, SWT.NONE);
		l.setText("Mostrar / Ocultar columnas");
		l.setFont(boldFont);
		new Label(filtros,SWT.NONE);
		datosCalidad = new Button(filtros, SWT.CHECK);
		datosCalidad.setText("Info Calidad");
		datosCalidad.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();

				// The table is rebuilt only when a group is turned on. The label provider returns
				// blank text for unchecked groups, so those cells must be filled again.
				if(datosCalidad.getSelection()) { 
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// Initial state: quality and field columns shown, disease columns hidden
		// (datosEnfermedades is never preset).
		datosCalidad.setSelection(true);
	

		todos = new Button(filtros, SWT.CHECK);
		todos.setText("Todos");
		todos.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Acts only when checked. It turns on all three groups and then disables itself,
				// so it cannot be unchecked directly. Changing an individual group re-enables it.
				if (todos.getSelection()) {
					datosCalidad.setSelection(true);
					datosCampo.setSelection(true);
					datosEnfermedades.setSelection(true);
					ninguno.setSelection(false);
					todos.setEnabled(false);					
					ninguno.setEnabled(true);
					ocultarMostrarColumnas();					
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}				
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		todos.setSelection(false);

		datosCampo = new Button(filtros, SWT.CHECK);
		datosCampo.setText("Datos Campo");
		datosCampo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(datosCampo.getSelection()) { 
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		datosCampo.setSelection(true);
		
		new Label(filtros, SWT.NONE);
		datosEnfermedades = new Button(filtros, SWT.CHECK);
		datosEnfermedades.setText("Enfermedades");
		datosEnfermedades.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if (datosEnfermedades.getSelection()) {
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());			
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}	
		});

		ninguno = new Button(filtros, SWT.CHECK);
		ninguno.setText("Ninguno");
		ninguno.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				if(ninguno.getSelection()) {
					datosCalidad.setSelection(false);
					datosCampo.setSelection(false);
					datosEnfermedades.setSelection(false);
					todos.setSelection(false);
					todos.setEnabled(true);
					ninguno.setEnabled(false);
					ocultarMostrarColumnas();
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}		
		});
		ninguno.setSelection(false);
	}

	/**
	 * Builds the table with all columns, the viewer and its providers, the cell editors, the
	 * sorter, the context menus and the weight-total labels under the table. Column indices
	 * created here must match the *_IDX constants.
	 */
	private void armarCuerpo() {
		// Check items for showing or hiding columns are added to this menu by createMenuItem,
		// which is called for each non-disease column except the first.
		headerMenu = new Menu(parent);

		cuerpo = new Composite (marco,SWT.NONE);
		FormData fd_compoTabla = new FormData();
		fd_compoTabla.top = new FormAttachment(botoneras,10,SWT.BOTTOM);
		fd_compoTabla.left = new FormAttachment(0);
		fd_compoTabla.bottom = new FormAttachment(100, 0);
		fd_compoTabla.right = new FormAttachment(100, -5);
		cuerpo.setLayoutData(fd_compoTabla);
		cuerpo.setLayout(new FormLayout());

		table = new Table(cuerpo, SWT.V_SCROLL | SWT.H_SCROLL |
				SWT.SINGLE | SWT.MULTI | SWT.DRAG | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Column title: nroParcela
		TableColumn nroParcelaColumn = new TableColumn(table, SWT.CENTER);


		// The parcel column gets a sort listener but no header-menu item, so it cannot be hidden
		// from that menu.
		nroParcelaColumn.setText(columnNames[0]);
		nroParcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);

		// Columns that respond to header clicks by sorting. Columns 3–6 (line data) are left out.
		List<Integer> ordenables = new ArrayList<Integer>();
		ordenables.add(NRO_PARCELA_IDX);
		ordenables.add(1);
		ordenables.add(2);
		ordenables.add(PV_COLUMN_IDX);
		ordenables.add(ALTURA_COLUMN_IDX);
		ordenables.add(MF_COLUMN_IDX);
		ordenables.add(ESP_COLUMN_IDX);
		ordenables.add(PROTEINA_COLUMN_IDX);
		ordenables.add(PH_COLUMN_IDX);
		ordenables.add(PMS_COLUMN_IDX);
		for (int i= ENF_COLUMN_INI;i<=ENF_COLUMN_FIN;i++) {
			ordenables.add(i);
		}
		ordenables.add(PESO_COLUMN_IDX);
		ordenables.add(PESOKGHA_COLUMN_IDX);
		ordenables.add(OBSERV_CAMPO_COLUMN_IDX);
		ordenables.add(OBSERV_GRANO_COLUMN_IDX);

		// De 1 a 13 (incluido): inserto columnas comunes
		for (int i=1;i<ENF_COLUMN_INI;i++ ) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnNames[i]);
			createMenuItem(headerMenu, column);
			if (ordenables.contains(i)) {
				column.addListener(SWT.Selection, selChangeListenerColumn);
			}
		}

		// Inserto las columnas de enfermedades
		for (int i=ENF_COLUMN_INI;i<=ENF_COLUMN_FIN;i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER,i);
			column.setText(enfermedades.get(i - ENF_COLUMN_INI).getDescripcion());
			column.addListener(SWT.Selection, selChangeListenerColumn);
		}
		
		// De peso a fin inserto las columnas finales
		for (int i=PESO_COLUMN_IDX;i<COLUMN_NUM;i++) {	
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnNames[i - ENF_COLUMN_CANT]);
			createMenuItem(headerMenu, column);
			if (ordenables.contains(i)) {
				column.addListener(SWT.Selection, selChangeListenerColumn);
			}
		}

		// Hash lookup lets the viewer find the table item for a Repeticion by equality and hash
		// code.
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);

		// Only these columns get a text editor. Observación de campo gets a dialog editor below.
		// All others remain without an editor.
		List<Integer> editables = new ArrayList<Integer>();
		editables.add(PV_COLUMN_IDX);
		editables.add(ALTURA_COLUMN_IDX);
		editables.add(MF_COLUMN_IDX);
		editables.add(ESP_COLUMN_IDX);
		editables.add(PROTEINA_COLUMN_IDX);
		editables.add(PH_COLUMN_IDX);
		editables.add(PMS_COLUMN_IDX);
		editables.add(PESO_COLUMN_IDX);
		editables.add(PESOKGHA_COLUMN_IDX);
				
		// The cursor is created before the editors because each text editor registers it as
		// listener.
		tableCursor = new CargaEnsayoItemCursor(table,SWT.NONE,tableViewer);	
		editors = new CellEditor[COLUMN_NUM];

		// The header texts are read back from the built table, so colNames includes disease
		// descriptions in display order.
		colNames = new String[table.getColumns().length];
		for (int i =0;i<colNames.length;i++) {
			colNames[i] = table.getColumns()[i].getText();

			if (editables.contains(i)) {
				editors[i] = new TextCellEditor2(table);
				editors[i].addListener(tableCursor);
			}
		}
		// Only the field-observation column opens the observations dialog. The grain-observation
		// column has no editor.
		editors[OBSERV_CAMPO_COLUMN_IDX] = new ObservacionesDialogCellEditor(table);

		ColumnViewerEditorActivationListener listener = new ColumnViewerEditorActivationListener() {

			@Override
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
				// The editor is looked up by the cell's column index. Only text-based editors take
				// part in the typed-character handling.
				ViewerCell cell = (ViewerCell) event.getSource();

				if (editors[cell.getColumnIndex()].getControl() instanceof Text) {
					Text tt = (Text) editors[cell.getColumnIndex()].getControl();
					// For a mouse-click activation carrying a printable ASCII key (codes 32–126)
					// or a keypad key, the editor text is replaced by that single character and
					// the caret is put after it. Typing "7" yields "7" instead of appending to the
					// old value.
					if (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION && 
							event.keyCode > 31 && event.keyCode < 127) {
						System.out.println("en afterEditorActivated:" + event.character);
						tt.setText(""+ event.character);
						tt.setSelection(tt.getText().length());

					}
					else
						if (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION &&
								event.keyCode >= SWT.KEYPAD_MULTIPLY && event.keyCode <= SWT.KEYPAD_9) {							
							System.out.println("en afterEditorActivated:" + event.character);
							tt.setText(""+ event.character);
							tt.setSelection(tt.getText().length());
						}
				}
			}

			@Override
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				System.out.println("en beforeEditorActivated:" + event.character);			
			}
			
			@Override
			public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {};

			@Override
			public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {};
		};

		// Column properties must be set before the cell modifier is used, because modify and
		// getValue map a property back to an index through colNames.
		tableViewer.setColumnProperties(colNames);
		// The parcel column is the default sort column. Its first direction puts parcels in
		// ascending numeric order.
		sorter = new RepeticionSorter(nroParcelaColumn);

		tableViewer.getColumnViewerEditor().addEditorActivationListener(listener);
		// Editors, modifier, content provider, label provider and sorter are all in place before
		// setEnsayo supplies the input.
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new RepeticionCellModifier(this));
		tableViewer.setContentProvider(new RepeticionContentProvider());
		tableViewer.setLabelProvider(new RepeticionLabelProvider());

		tableViewer.setSorter(sorter);

		table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// A right button press opens the line-replacement menu for the row under the
				// pointer.
				if (e.button == 3) { //boton derecho
					showContextMenu(new Point(e.x, e.y));
				}
			}
		});

		// On a menu-detect event the header menu (column show/hide) is installed as the table's
		// menu.
		table.addListener(SWT.MenuDetect, new Listener () {
			public void handleEvent (Event event) {
				table.setMenu(headerMenu);
			};

		});

		createContextualMenus();

		// The total and average weight labels are anchored to the bottom of the body, and the
		// table's bottom edge is attached above them.
		pesajeTotalLabel = new Label(cuerpo, SWT.NONE);
		pesajeTotalLabel.setText("Pesaje total: ");		
		pesajeTotalLabel.setFont(boldFont);

		FormData fd_pesajeTotalLabel = new FormData();
		fd_pesajeTotalLabel.left = new FormAttachment(0,5);
		fd_pesajeTotalLabel.bottom = new FormAttachment(100,-5);
		pesajeTotalLabel.setLayoutData(fd_pesajeTotalLabel);

		pesajeTotal = new Label(cuerpo,SWT.BORDER);
		pesajeTotal.setFont(boldFont);

		FormData fd_pesajeTotal = new FormData();
		fd_pesajeTotal.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_pesajeTotal.left = new FormAttachment(pesajeTotalLabel, 5, SWT.RIGHT);
		fd_pesajeTotal.right = new FormAttachment(pesajeTotalLabel, 70, SWT.RIGHT);

		pesajeTotal.setLayoutData(fd_pesajeTotal);

		promedioPesoLabel = new Label(cuerpo, SWT.NONE);
		promedioPesoLabel.setFont(boldFont);
		promedioPesoLabel.setText("Promedio Pesaje total: ");
		FormData fd_promedioPesoLabel = new FormData();
		fd_promedioPesoLabel.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_promedioPesoLabel.left = new FormAttachment(pesajeTotal, 20);
		promedioPesoLabel.setLayoutData(fd_promedioPesoLabel);

		promedioPeso = new Label(cuerpo,SWT.BORDER);
		promedioPeso.setFont(boldFont);

		FormData fd_promedioPeso = new FormData();
		fd_promedioPeso.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_promedioPeso.left = new FormAttachment(promedioPesoLabel, 5, SWT.RIGHT);
		fd_promedioPeso.right = new FormAttachment(promedioPesoLabel, 70, SWT.RIGHT);

		promedioPeso.setLayoutData(fd_promedioPeso);

		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0,5);
		fd_table.left = new FormAttachment(0,5);
		// The table ends 10 pixels above the totals row, so it takes all remaining height.
		fd_table.bottom = new FormAttachment(pesajeTotalLabel, -10, SWT.TOP);
		fd_table.right = new FormAttachment(100,-5);

		table.setLayoutData(fd_table);
	}

	/**
	 * oculta o muestra las columnas de acuerdo a las selecciones de los checkbox
	 */
	private void ocultarMostrarColumnas() {
		// Redraw is paused so the many width changes repaint once.
		table.setRedraw(false);
		// A column is hidden by setting its width to 0 and its resizable flag to false. The flag
		// also tells the pack loop below which columns to size, so it must be set consistently.
		if(!datosCampo.getSelection()) {
			table.getColumn(PV_COLUMN_IDX).setWidth(0);
			table.getColumn(PV_COLUMN_IDX).setResizable(false);
			table.getColumn(ALTURA_COLUMN_IDX).setWidth(0);
			table.getColumn(ALTURA_COLUMN_IDX).setResizable(false);
			table.getColumn(MF_COLUMN_IDX).setWidth(0);
			table.getColumn(MF_COLUMN_IDX).setResizable(false);
			table.getColumn(ESP_COLUMN_IDX).setWidth(0);
			table.getColumn(ESP_COLUMN_IDX).setResizable(false);
		} else {
			table.getColumn(PV_COLUMN_IDX).setResizable(true);
			table.getColumn(ALTURA_COLUMN_IDX).setResizable(true);
			table.getColumn(MF_COLUMN_IDX).setResizable(true);
			table.getColumn(ESP_COLUMN_IDX).setResizable(true);
		}

		if (!datosCalidad.getSelection()) {
			table.getColumn(PROTEINA_COLUMN_IDX).setWidth(0);
			table.getColumn(PROTEINA_COLUMN_IDX).setResizable(false);
			table.getColumn(PH_COLUMN_IDX).setWidth(0);
			table.getColumn(PH_COLUMN_IDX).setResizable(false);
			table.getColumn(PMS_COLUMN_IDX).setWidth(0);
			table.getColumn(PMS_COLUMN_IDX).setResizable(false);
		} else {		
			table.getColumn(PROTEINA_COLUMN_IDX).setResizable(true);
			table.getColumn(PH_COLUMN_IDX).setResizable(true);
			table.getColumn(PMS_COLUMN_IDX).setResizable(true);
		}

		// With the disease group on, a disease column still stays hidden when its count for the
		// current selection is 0. For example, a disease recorded only in repetition 2 disappears
		// when repetition 1 is chosen.
		if (!datosEnfermedades.getSelection()) {
			for (int i=ENF_COLUMN_INI;i<=ENF_COLUMN_FIN;i++) {
				table.getColumn(i).setWidth(0);
				table.getColumn(i).setResizable(false);
			}
		} else {
			for (int i=ENF_COLUMN_INI;i<=ENF_COLUMN_FIN;i++) {				
				if (enfermedades.get(i - ENF_COLUMN_INI).getCantidadEnf().equals(0)) {
					table.getColumn(i).setWidth(0);
					table.getColumn(i).setResizable(false);
				}
				else {
					table.getColumn(i).setResizable(true);
				}
			}
		}

		// Only resizable (visible) columns are packed to their content. Hidden ones keep width 0.
		for(TableColumn m : table.getColumns()) { 
			if (m.getResizable())
				m.pack();
		}
		table.setRedraw(true);
	}

	/**
	 * @param repeticionSeleccionada 
	 * 		  indice del combo: 0 para todas, el ultimo para la repeticion
	 * 		  que guarda el promedio
	 */  
	private void crearTablaRepeticiones(int repeticionSeleccionada) {		
		// Index 0 loads every repetition and trial-wide disease counts. Any other index loads that
		// repetition number, including the average one at the combo's last index, with counts for
		// it alone.
		if (repeticionSeleccionada == TODAS_REPETICIONES) {
			repeticiones = ensayo.obtenerRepeticiones();
			enfermedades = enfermedadController.obtenerEnfermedadesCantidad(ensayo);
		}
		else {
			repeticiones = ensayo.obtenerRepeticion(repeticionSeleccionada);
			enfermedades = enfermedadController.obtenerEnfermedadesCantidad(ensayo,repeticionSeleccionada);

		}
		// Setting a new input rebuilds the table items, which then are recoloured and totalled
		// from the new repeticiones list.
		tableViewer.setInput(repeticiones);
		tableViewer.refresh();
		destacarRepeticionesEliminadas();		
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		
		// Runs last because the disease counts loaded above decide which disease columns stay
		// visible.
		ocultarMostrarColumnas();
	}

	/**
	 * Recibe un ensayo con el id para luego buscarlo
	 * @param ensayo
	 */
	public void setEnsayo(Ensayo ensayo) {
		// Must be called after createPartControl. Only the id of the argument is relied on,
		// because the trial is fetched again from the controller.
		super.setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());
		ensayoController = EnsayoController.getInstance();
		lineaController = LineaController.getInstance();

		this.ensayo = ensayoController.buscarEnsayo(ensayo.getId());
		ensayoController.setEnsayo(this.ensayo);
		actualizarDatos();

		// Agrega una repeticion con el promedio calculado.
		List<Repeticion> tmpRepeticiones =  ensayoController.obtenerRepeticiones(ensayo.getId(), ensayo.getCantidadRepeticiones().intValue()+1);
		if (tmpRepeticiones.size() == 0) {
			this.ensayo.generarRepeticionPromedio();
			ensayoController.actualizar();
		}
		// The combo is filled before the table is built, because later rebuilds read its selection
		// index.
		crearComboSeleccionRepeticion();
		cabecera.layout();
		crearTablaRepeticiones(TODAS_REPETICIONES);
		destacarRepeticionesEliminadas();

		// The polling thread starts here. A second call to setEnsayo would start the same thread
		// object again, which Thread does not allow.
		refreshThread.start();
	}

	/**
	 * Persists the trial and its lines, then returns the UI to the clean state: part name without
	 * "*", Actualizar disabled, Cancelar relabelled Cerrar. A fresh polling thread is started,
	 * since the previous one ended its loop when the flag turned true.
	 */
	private void grabarModificaciones() {
		ensayoController.actualizar();
		actualizarLineas();
		setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());
		actualizar.setEnabled(false);
		cancelarCerrar.setText("Cerrar");
		cabecera.layout();
		// Cursor flag and view flag are both cleared before the new thread starts, otherwise it
		// would see the old flag and exit or re-mark the view at once.
		refreshThread = new InformationRefreshThread();

		ensayoModificado = false;
		tableCursor.setModified(false);

		refreshThread.start();
	}

	private void actualizarLineas() {
		Linea linea = null;

		// Only lines with no utilisation date are sent to LineaController.modificar. Lines that
		// already have a date are skipped.
		for (Repeticion repeticion: ensayo.obtenerRepeticiones()) {
			linea = repeticion.getLinea();
			if (linea != null)
				System.out.println(linea.getCruza() + " -> " + linea.isUtilizada() + " " + linea.getFechaUtilizacion());
			if ((linea != null) && (linea.getFechaUtilizacion() == null)){
				System.out.println("\tmodificar");
				lineaController.modificar(linea);			
			}
		}
	}

	/**
	 * Actualiza las columnas label desde el repositorio
	 */
	private void actualizarDatos() {
		// Copies the trial attributes into the header labels. The getters are dereferenced
		// directly, so year, epoch, locality, parcel and counts are expected to be non-null.
		anioEnsayoLabel.setText(ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones().toString());
		
		ocultarMostrarColumnas();
	}

	/**
	 * Rebuilt from scratch: "Todas" at 0, "Repeticion Nro: k" at index k, and "Promedio" at
	 * cantidadRepeticiones + 1. A 3-repetition trial gets 5 entries with Promedio at index 4.
	 */
	private void crearComboSeleccionRepeticion() {
		comboRepeticion.removeAll();
		comboRepeticion.add("Todas");
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			comboRepeticion.add("Repeticion Nro: " + (i+1));
		}
		comboRepeticion.add("Promedio");
		comboRepeticion.select(0);
	}

	/**
	 * Makes the keyboard cursor visible again when an edit is cancelled.
	 */
	public void cancelEditor() {
		tableCursor.setVisible (true);
	}

	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	/**
	 * Adds a check item to the header menu that shows or hides one column. The initial check state
	 * follows the column's resizable flag at creation time.
	 */
	private void createMenuItem(Menu parent, final TableColumn column) {
		final MenuItem itemName  = new MenuItem(parent, SWT.CHECK);
		itemName.setText(column.getText());
		itemName.setSelection(column.getResizable());
		itemName.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (itemName.getSelection()) {
					// Shown columns are first given width 50 and then packed to their content.
					column.setWidth(50);
					column.pack();
					column.setResizable(true);
				} 
				else {
					column.setWidth(0);
					column.setResizable(false);
				}
			}
		});
	}

	/**
	 * Sums the weight of active repetitions that have one. Active weights 10 and 5 plus an
	 * inactive 3 give 15, shown as "15.00".
	 */
	private String pesajeTotal() {
		Double total = new Double(0);
		for (Repeticion repeticion: repeticiones) {
			if (repeticion.isActiva() &&
					repeticion.getPeso() != null)
				total = total + repeticion.getPeso();
		}
		return fmt.format(total);
	}

	/**
	 * Average over the same active, weighted repetitions. For 10 and 5 it gives 7.5, shown as
	 * "7.50". With none counted the total stays 0 and "0.00" is shown instead of dividing by zero.
	 */
	private String promedioPeso() {
		Double total = new Double(0);
		Integer cant = 0;
		for (Repeticion repeticion: repeticiones) {
			if (repeticion.isActiva() &&
					repeticion.getPeso() != null) {
				total = total + repeticion.getPeso();
				cant++;
			}
		}
		if (cant>0)
			total = total / cant;
		System.out.println(">> promedio Formateado: " +  fmt.format(total));
		return fmt.format(total);
	}

	/**
	 * The parent is laid out again so the labels resize to the new text.
	 */
	private void refrescarPesajeTotal() {
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		parent.layout();
	}

	/**
	 * Cell editor for the field-observation column. Its button opens the observations dialog for
	 * the selected repetition.
	 */
	class ObservacionesDialogCellEditor extends DialogCellEditor {
		public ObservacionesDialogCellEditor(Composite parent) {
			super(parent);
		}

		protected Button createButton(Composite parent) {
			Button button = new Button(parent, SWT.LEFT_TO_RIGHT);
			Image image = new Image(window.getShell().getDisplay(),
					CargaEnsayoView.class.getResourceAsStream("/icons/siguiente.png"));
			button.setImage(image);
			button.setToolTipText("Click para ver y agregar observaciones");
			return button;
		}

		/**
		 * Works on the first selected row. Returning null makes DialogCellEditor apply no value. A
		 * change made in the dialog is signalled only through the cursor's modified flag.
		 */
		protected Object openDialogBox(Control cellEditorWindow) {
			IStructuredSelection selection = 
					(IStructuredSelection) tableViewer.getSelection();
			Repeticion repeticion = (Repeticion) selection.getFirstElement();

			ObservacionesDialog dialog = new ObservacionesDialog(window.getShell(), window, repeticion);
			dialog.open();
			if (dialog.isModificado())
				tableCursor.setModified(true);

			return null;
		}
	}

	/**
	 * Supplies per-column text for each Repeticion. The viewer draws the table through
	 * getColumnText and getColumnImage, and the latter shows no images.
	 */
	class RepeticionLabelProvider extends LabelProvider
	implements ITableLabelProvider {

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter) obj)
					.getImageDescriptor(obj).createImage();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {
			Repeticion repeticion = (Repeticion) obj;
			String result = "";

			// Inactive repetitions show only the identifying columns 0–5, and every data column
			// from pedigree on is blank.
			if (columnIndex > 5 && !(repeticion.isActiva())) 
				return result;

			switch (columnIndex) {
			case 0:
				return repeticion.getNroParcela().toString();
			case 1:
				return repeticion.getNroRepeticion().toString();
			case 2:
				return repeticion.getNroTratamiento().toString();

			case 3:
				return (repeticion.getLinea() != null)? repeticion.getLinea().getNroAccion(): "";
			case 4:
				return (repeticion.getLinea() != null)? repeticion.getLinea().getCruza(): "";
			case 5:
				return (repeticion.getLinea() != null)? repeticion.getLinea().getOrigen(): "";
			// Line columns 3–6 are blank when the repetition has no line assigned.
			case PEDIGRE_COLUMN_IDX:
				return repeticion.getLinea() != null? repeticion.getLinea().getPedigree() : "";
			default:
				// Each group's values are returned only while its checkbox is on. With the box
				// off, the code falls through and the column stays blank even if widened from the
				// header menu.
				if (datosCampo.getSelection()) {
					// For MF and ESP, text made of three parts separated by "-" or "/" is shown as
					// "third-second". For example " 5 - B - 7 " is displayed as "7-B". Other text
					// is shown as stored.
					if (columnIndex == PV_COLUMN_IDX)
						return repeticion.getPv();
					else if (columnIndex == ALTURA_COLUMN_IDX) 
						return repeticion.getAltura();
					else if (columnIndex == MF_COLUMN_IDX)
						return repeticion.getMf().replaceAll("^\\s*([0-9]*)\\s*[-/]{1}\\s*([0-9A-z]*)\\s*[-/]{1}\\s*([0-9]*)\\s*$", "$3-$2") ; 
					else if (columnIndex == ESP_COLUMN_IDX)
					return repeticion.getEsp().replaceAll("^\\s*([0-9]*)\\s*[-/]{1}\\s*([A-z0-9]*)\\s*[-/]{1}\\s*([0-9]*)\\s*$", "$3-$2") ; 
				}

				if (datosCalidad.getSelection()) {
					if (columnIndex == PROTEINA_COLUMN_IDX) 
						return (repeticion.getProteina() != null)? repeticion.getProteina().toString(): "";
					else if (columnIndex == PH_COLUMN_IDX) 
						return repeticion.getPh();
					else if (columnIndex == PMS_COLUMN_IDX)
						return repeticion.getPms();
				}
				
				if (datosEnfermedades.getSelection()) {
					if ((columnIndex >= ENF_COLUMN_INI) && (columnIndex <= ENF_COLUMN_FIN)) {
						EnfermedadRepeticion er;
						// Disease values are looked up only for diseases whose count for the
						// current selection is above 0, matching the columns that
						// ocultarMostrarColumnas keeps visible.
						if (enfermedades.get(columnIndex - ENF_COLUMN_INI).getCantidadEnf().intValue() > 0) {
							int enf = columnIndex - ENF_COLUMN_INI;
							er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(repeticion, 
									enfermedades.get(enf));
							// A COBB disease is shown as "valor_1-valor_2". Other types show valor
							// when it is non-null and non-zero, otherwise valor_1 when non-empty,
							// otherwise blank. A missing record is also blank.
							return (er != null) ? (er.getEnfermedad().getTipoDato().equals("COBB"))?
									er.getValor_1() + "-" + er.getValor_2() :
									((er.getValor() != null) && (er.getValor() != 0d))?
											er.getValor().toString(): ((er.getValor_1() != null) && (er.getValor_1().length() != 0))?
											er.getValor_1(): ""
											: "";
						}
					}
				}

				// Weight, weight per hectare and both observations are shown regardless of the
				// checkboxes, with null as blank.
				if (columnIndex == PESO_COLUMN_IDX)
					return (repeticion.getPeso() != null)? repeticion.getPeso().toString(): "";
				else if (columnIndex == PESOKGHA_COLUMN_IDX)
					return (repeticion.getPesoKGHA() != null)? repeticion.getPesoKGHA().toString(): "";
				else if (columnIndex == OBSERV_CAMPO_COLUMN_IDX)
					return (repeticion.getObs() != null)? repeticion.getObs(): "";
				else if  (columnIndex == OBSERV_GRANO_COLUMN_IDX)
					return (repeticion.getObs1() != null)? repeticion.getObs1(): "";
			}
			return result;
		}
	}

	/**
	 * Turns the input list into the array of rows. The input is cast to ArrayList, so setInput is
	 * expected to receive one.
	 */
	class RepeticionContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {
			List<Repeticion> repeticiones = (ArrayList<Repeticion>) obj;
			return repeticiones.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void formChanged() {
			tableViewer.remove(table.getItems());
			tableViewer.add(getElements(null));
			tableViewer.refresh();
			tableCursor.redraw();
		}

	}

	/**
	 * This class handles cell modification event.
	 */

	class RepeticionCellModifier implements ICellModifier {

		/**
		 * Despite its name, this field holds the view, which supplies the column names.
		 */
		private CargaEnsayoView tableViewer;

		RepeticionCellModifier(CargaEnsayoView tableViewerExample) {
			this.tableViewer = tableViewerExample;
		}

		/**
		 * Returns whether the cell at the given column index should be modifiable.
		 */

		@Override
		public boolean canModify(Object element, String property) {
			
			// Editability is decided by which columns have a cell editor, not here.
			return true;
		}

		@Override
		public Object getValue(Object element, String property) {
			// The property is a header text, so its position in colNames gives the column index.
			int columnIndex  = tableViewer.getColumnNames().indexOf(property);

			Object result = ""; 
			Repeticion repeticion = (Repeticion) element;

			// Inactive repetitions give an empty value for every column past 5.
			if (columnIndex > 5 && !(repeticion.isActiva()))
				return result;

			switch (columnIndex) {
			case NRO_PARCELA_IDX:
				return repeticion.getNroParcela(); 
			case 1:
				return repeticion.getNroRepeticion(); 
			case 2:
				return repeticion.getNroTratamiento();

			case PV_COLUMN_IDX:
				return repeticion.getPv();
			case ALTURA_COLUMN_IDX:
				return repeticion.getAltura();
			case MF_COLUMN_IDX:
				return repeticion.getMf();
			case ESP_COLUMN_IDX:
				return repeticion.getEsp();
			case PROTEINA_COLUMN_IDX:
				// Protein is handed to the text editor as a string, empty when unset.
				return (repeticion.getProteina() != null)? repeticion.getProteina().toString() : "";
			case PH_COLUMN_IDX:
				return repeticion.getPh();
			case PMS_COLUMN_IDX:
				return repeticion.getPms();

			default:
				if (columnIndex == PESO_COLUMN_IDX)
					return (repeticion.getPeso() != null)? repeticion.getPeso().toString(): "";
				else if (columnIndex == PESOKGHA_COLUMN_IDX)
					return (repeticion.getPesoKGHA() != null)? repeticion.getPesoKGHA().toString(): "";

			}
			return result; 
		}


		@Override
		public void modify(Object element, String property, Object value) {
			//Find the index of the column
			int columnIndex  = tableViewer.getColumnNames().indexOf(property);

			// JFace passes the TableItem here rather than the element, so the Repeticion is taken
			// from the item's data.
			TableItem item = ((TableItem)element);
			Repeticion repeticion = null;

			if (item != null)
				repeticion = (Repeticion) item.getData();

			// Text editors deliver strings, and values are trimmed before storing.
			String valueString = ((String) value).trim();

			if (repeticion != null) {
				// Inactive repetitions reject edits only in columns past 7.
				if (columnIndex > 7 && !(repeticion.isActiva()))
					return;
				switch (columnIndex) {
				case PV_COLUMN_IDX:
					repeticion.setPv(valueString);
					break;
				case ALTURA_COLUMN_IDX:
					repeticion.setAltura(valueString);
					break;
				case MF_COLUMN_IDX:
					repeticion.setMf(valueString);
					break;
				case ESP_COLUMN_IDX:
					repeticion.setEsp(valueString);
					break;
				case PROTEINA_COLUMN_IDX:
					// Numeric columns share one rule: empty input clears the value, a valid number
					// is stored, and anything else shows an error and keeps the old value. "12,5"
					// fails if Validation rejects it, and the previous protein remains.
					if (valueString.length() == 0)
						repeticion.setProteina(null);					
					else if (Validation.validDoubleNumber(valueString))
						repeticion.setProteina(new Double(valueString));
					else if (valueString.length() > 0)
						MessageDialog.openError(window.getShell(), 
								"Informaci\u00f3n", "N\u00famero ingresado no v\u00e1lido");
					break;
				case PH_COLUMN_IDX:
					repeticion.setPh(valueString);
					break;
				case PMS_COLUMN_IDX:
					repeticion.setPms(valueString);
					break;
				}

				// Weight edits also recompute the total and average labels at once.
				if (columnIndex == PESO_COLUMN_IDX) {
					if (valueString.length() == 0) {
						repeticion.setPeso(null);
						refrescarPesajeTotal();
					}
					else if (Validation.validDoubleNumber(valueString)) { 
						repeticion.setPeso(new Double(valueString));
						refrescarPesajeTotal();						
					} else if (valueString.length() > 0)
						MessageDialog.openError(window.getShell(), 
								"Informaci\u00f3n", "N\u00famero ingresado no v\u00e1lido");
				}
				if (columnIndex == PESOKGHA_COLUMN_IDX) {
					if (valueString.length() == 0) {
						repeticion.setPesoKGHA(null);
					}
					else if (Validation.validDoubleNumber(valueString)) 
						repeticion.setPesoKGHA(new Double(valueString));
					else if (valueString.length() > 0)
						MessageDialog.openError(window.getShell(), 
								"Informaci\u00f3n", "N\u00famero ingresado no v\u00e1lido");
				}

				// Refresh the table
				if (columnIndex < COLUMN_NUM)
					refresh();
			}
		}
	}

	/**
	 * Sorts rows by the clicked column. Numeric columns are parsed as double and other columns
	 * compared as strings, with empty values kept last in either direction.
	 */
	class RepeticionSorter extends ViewerSorter {
		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap =
				new HashMap<TableColumn, Boolean>();

		/**
		 * Starts with the default column. Since currentColumn is still null, its direction becomes
		 * true, the state that sorts parcels in ascending order.
		 */
		public RepeticionSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * Toggles the stored direction. The first call for a column stores true.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = ! (sortMap.get(column)).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * Returns the stored flag. A column never seen before is pushed (stored as true) and
		 * reported as true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = (sortMap.get(column)).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Compares two strings as doubles. When either fails to parse, the pair counts as equal,
		 * so "N/D" and "3" keep their relative order.
		 */
		public int compararNumeros(String k1, String k2) {
			double a, b;
			try{
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			}catch (Exception e){
				System.err.print("Error en conversi\u00c3\u00b3n de tipos");
				return 0;
			}
			if(a>b)
				return 1;
			else
				if(a<b)
					return -1;
				else
					return 0;
		}

		/* Metodo para ordenar los datos */
		@Override
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			// Picks the two sort keys from the current column, then applies the empty-value rule
			// and the direction.
			Repeticion data1 = (Repeticion) obj1;
			Repeticion data2 = (Repeticion) obj2;

			String key1 = "";
			String key2 = "";	
			boolean ordenDesc = false;
			boolean numericCompare = false;

			if (currentColumn == ((TableViewer) viewer).getTable().
					getColumn(0)) {
				// A missing parcel, repetition or treatment number becomes "100000", which the
				// rule below treats like an empty key. A real value of 100000 is therefore also
				// sorted last.
				key1 =(data1.getNroParcela() != null) ? data1.getNroParcela().toString(): "100000"; 
				key2 = (data2.getNroParcela() != null) ? data2.getNroParcela().toString(): "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().
					getColumn(1)) {
				key1 = (data1.getNroRepeticion() != null) ? data1.getNroRepeticion().toString() : "100000";
				key2 = (data2.getNroRepeticion() != null) ? data2.getNroRepeticion().toString(): "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().
					getColumn(2)) {
				key1 = (data1.getNroTratamiento() != null) ? data1.getNroTratamiento().toString() : "100000";
				key2 = (data2.getNroTratamiento() != null) ? data2.getNroTratamiento().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PV_COLUMN_IDX)) { 
				key1 = data1.getPv();
				key2 = data2.getPv(); 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(ALTURA_COLUMN_IDX)) { 
				key1 = data1.getAltura();
				key2 = data2.getAltura(); 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(MF_COLUMN_IDX)) { 
				key1 = data1.getMf();
				key2 = data2.getMf(); 
				// MF and ESP compare as strings with the direction inverted, so their first click
				// gives descending string order.
				ordenDesc = true;
			} else if (currentColumn == table.getColumn(ESP_COLUMN_IDX)) { 
				key1 = data1.getEsp();
				key2 = data2.getEsp(); 
				ordenDesc = true;
			} else if (currentColumn == table.getColumn(PROTEINA_COLUMN_IDX)) { 
				key1 = (data1.getProteina() != null) ? data1.getProteina().toString() : "";
				key2 = (data2.getProteina() != null) ? data2.getProteina().toString() : ""; 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PH_COLUMN_IDX)) { 
				key1 = data1.getPh();
				key2 = data2.getPh(); 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PMS_COLUMN_IDX)) { 
				key1 = data1.getPms();
				key2 = data2.getPms(); 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PESO_COLUMN_IDX)) { 
				key1 = (data1.getPeso()!=null) ? data1.getPeso().toString() : "";
				key2 = (data2.getPeso()!=null) ? data2.getPeso().toString() : ""; 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PESOKGHA_COLUMN_IDX)) { 
				key1 = (data1.getPesoKGHA()!=null) ? data1.getPesoKGHA().toString() : "";
				key2 = (data2.getPesoKGHA()!=null) ? data2.getPesoKGHA().toString() : ""; 
				numericCompare = true;
			} else if (currentColumn == table.getColumn(OBSERV_CAMPO_COLUMN_IDX)) {
				key1 = (data1.getObs()!=null) ? data1.getObs() : "";
				key2 = (data2.getObs()!=null) ? data2.getObs() : ""; 
			} else if (currentColumn == table.getColumn(OBSERV_GRANO_COLUMN_IDX)) {
				key1 = (data1.getObs1()!=null) ? data1.getObs1() : "";
				key2 = (data2.getObs1()!=null) ? data2.getObs1() : ""; 
			} else {
				EnfermedadRepeticion er1;
				EnfermedadRepeticion er2;

				// The disease column is found by scanning the disease range. The key is built with
				// the same rules as the displayed text, and a missing record leaves the key empty.
				for (int i=ENF_COLUMN_INI;i<ENF_COLUMN_FIN+1;i++) {
					if (currentColumn == ((TableViewer) viewer).getTable().
							getColumn(i)) {						
						int enf = i - ENF_COLUMN_INI;
						er1 = enfermedadRepeticionController.obtenerEnfermedadRepeticion(data1,enfermedades.get(enf));
						er2 = enfermedadRepeticionController.obtenerEnfermedadRepeticion(data2,enfermedades.get(enf));

						if (er1 != null) {
							key1 = (er1.getEnfermedad().getTipoDato().equals("COBB"))?
									er1.getValor_1() + "-" + er1.getValor_2() :									
											((er1.getValor() != null) && (er1.getValor() != 0d))?
													er1.getValor().toString(): ((er1.getValor_1() != null) && (er1.getValor_1().length() != 0))?
															er1.getValor_1(): ""; 
						}
						if (er2 != null) {
							key2 = (er2.getEnfermedad().getTipoDato().equals("COBB"))?
									er2.getValor_1() + "-" + er2.getValor_2() :									
											((er2.getValor() != null) && (er2.getValor() != 0d))?
													er2.getValor().toString(): ((er2.getValor_1() != null) && (er2.getValor_1().length() != 0))?
															er2.getValor_1(): ""; 
						}
					}
				}
			}

			// Empty keys always go after filled ones, before direction is applied, so blanks stay
			// at the bottom in both directions.
			if ((key1.equals("") || key1.equals("100000")) && (key2.equals("") || key2.equals("100000"))) return 0;
			if (key1.equals("") || key1.equals("100000")) return 1;
			if (key2.equals("") || key2.equals("100000")) return -1;

			// For ordinary columns a stored true means key1 before key2 (ascending). For example
			// weights 8 and 3 sort as 3, 8 on the first click and 8, 3 on the next. MF and ESP use
			// the opposite mapping.
			if (ordenDesc)
				if (isDescending(currentColumn)) {
					return (!numericCompare)? key2.compareTo(key1): compararNumeros(key2, key1);
				} else {
					return (!numericCompare)? key1.compareTo(key2): compararNumeros(key1, key2);
				}
			else
				if (isDescending(currentColumn)) {
					return (!numericCompare)? key1.compareTo(key2): compararNumeros(key1, key2);
				} else {
					return (!numericCompare)? key2.compareTo(key1): compararNumeros(key2, key1);
				}
		}

		/**
		 * Clicking a new column stores false and then toggles it to true. Clicking the current
		 * column again just toggles, so consecutive clicks alternate the direction.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, new Boolean(false));
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}

	}

	/**
	 * Re-sets the same list as input so edited values are re-rendered, then recolours inactive
	 * rows.
	 */
	public void refresh() {
		tableViewer.setInput(repeticiones);

		destacarRepeticionesEliminadas();

	}

	/**
	 * Paints rows red when their repetition is inactive. A row is matched to its repetition
	 * through the parcel number shown in column 0.
	 */
	private void destacarRepeticionesEliminadas() {
		TableItem[] items = table.getItems();

		for (int i=0;i<items.length;i++) {
			TableItem item = items[i];

			// The parcel text is parsed as an integer, so column 0 must always hold a number.
			if (!repeticionActiva(Integer.valueOf(items[i].getText(0)))) {
				item.setForeground(window.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));				
			}
		}

		table.layout();
	}

	/**
	 * Finds the repetition with that parcel number among the displayed ones. An unknown parcel
	 * counts as inactive.
	 */
	private boolean repeticionActiva(int nroParcela) {
		for (Repeticion repeticion: repeticiones){
			if (repeticion.getNroParcela() == nroParcela)
				return repeticion.isActiva();
		}
		return false;
	}

	/**
	 * Fixed-size list view over colNames, searched by the cell modifier.
	 */
	public List<String> getColumnNames() {
		return Arrays.asList(colNames);
	}

	/**
	 * Marks the view dirty once. Later calls return at once, so the "* " prefix is not repeated.
	 * Being dirty also ends the polling thread's loop.
	 */
	public void ensayoModificado() {
		if (ensayoModificado) return;

		ensayoModificado = true;
		actualizar.setEnabled(true);
		cancelarCerrar.setText("Cancelar");
		// The star marks unsaved changes in the part's tab. grabarModificaciones sets the name
		// again without it.
		setPartName("* " + getPartName());
		cabecera.layout();
	}

	public void setFocus() {
	}

	/**
	 * Randomization changes the trial in memory only. The table shows all repetitions again and
	 * the view is marked dirty so the result must be saved.
	 */
	private void randomizarRepeticiones() {
		ensayo.randomizarRepeticiones();
		crearTablaRepeticiones(TODAS_REPETICIONES);
		cabecera.layout();
		ensayoModificado();
	}


	/**
	 * Opens the plot-plan dialog for the current trial.
	 */
	protected void generarPlano() {
		PlanoDialog dialog = new PlanoDialog(window.getShell(), window, ensayo);
		dialog.open();
	}

	/**
	 * Builds the weight book report and shows it in the report view.
	 */
	protected void generarLibroPeso() {
		Thread cur = Thread.currentThread();
		// The thread's context class loader is switched to the report generator's loader so
		// lookups made through it during report generation resolve from there.
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());

		JasperPrint jprint = EnsayosReportGenerator.generarLibroPeso(ensayo, true, true);
		ReporteEnsayoView rv = null;
		try {
			// The report view is opened or activated by its id and receives the filled print. A
			// failure to open it is only printed.
			rv = (ReporteEnsayoView) window.getActivePage().showView(
					"cseAgro.view.ensayo.reporteEnsayo", null, IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the line-replacement menu only when the click hit a row holding a Repeticion, and
	 * remembers that row for the menu action.
	 */
	private void showContextMenu(Point p) {
		selectedItem = table.getItem(p);
		if (selectedItem != null && selectedItem.getData() instanceof Repeticion) {
			reemplazarLineaMenu.setVisible(true);
		}
	}

	/**
	 * Builds the single-item context menu for replacing a repetition's line.
	 */
	private void createContextualMenus() {
		reemplazarLineaMenu = new Menu(parent);

		// Menu de reemplazo de linea de repeticion.
		MenuItem menuItem = new MenuItem(reemplazarLineaMenu, SWT.NONE);
		menuItem.setText("Reemplazar Linea");
		Image image =  ImageDescriptor.createFromFile(
				NuevoEnsayoView.class , "/icons/reemplazar.png").createImage();
		menuItem.setImage(image);
		menuItem.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// Uses the row remembered by showContextMenu.
				Repeticion repeticion = (Repeticion) selectedItem.getData();
				Linea linea = repeticion.getLinea();

				ReemplazoLineaDialog dialog = new ReemplazoLineaDialog(
						window.getShell(), window, linea);
				dialog.open();
				Linea lineaReemplazo = dialog.getLineaReemplazo();
				if (lineaReemplazo != null) {
					// The replacement is applied by treatment number, so every repetition of that
					// treatment takes the new line. Then all repetitions are shown and the view is
					// marked dirty.
					ensayo.reemplazarLinea(lineaReemplazo, repeticion.getNroTratamiento());
					crearTablaRepeticiones(TODAS_REPETICIONES);
					ensayoModificado();
				}
			}

		});
	}

	/**
	 * Averages are computed from stored data, so unsaved changes must be saved first, and the user
	 * is asked before saving.
	 */
	private void calcularPromedios() {				
		if (ensayoModificado && MessageDialog.openConfirm(window.getShell(), 
				"Atenci\u00f3n", "Para calcular Promedios, hay que grabar los cambios. \u00c2\u00bfConfirma?")) {
			grabarModificaciones();
		}
		// Declining the save leaves the view dirty, and nothing is calculated.
		if (ensayoModificado) return;
		int idEnsayo = ensayo.getId();
		// Averages are computed by the controller for the trial id and then read back by fetching
		// the trial again, since the object in memory does not hold them.
		ensayoController.calcularPromedios(idEnsayo, 0);
		// Busca nuevamente el ensayo para mostrar los promedios.
		ensayo = ensayoController.buscarEnsayo(idEnsayo);
		ensayoController.setEnsayo(ensayo);
		crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
	}

	@Override
	public void dispose() {
		// Ends the polling loop before the view's widgets are disposed.
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.dispose();
	}

	/**
	 * Polls once a second while the view is clean. When the cursor reports a modification, it
	 * calls ensayoModificado() on the UI thread, which sets the flag and ends this loop. Only one
	 * pass is needed per clean period, and a new thread is started after each save.
	 */
	class InformationRefreshThread extends Thread {    	
		public void run() {
			while (!ensayoModificado){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt sets the flag and leaves the loop, so the thread stops at once
					// instead of sleeping again.
					ensayoModificado = true;
					break;
				}
				// Accedo al display
				if (window != null && window.getShell() != null && window.getShell().getDisplay() != null) {
					// Widget state may be touched only on the UI thread, so the check runs through
					// asyncExec. Several queued runnables are harmless because ensayoModificado()
					// acts only once.
					window.getShell().getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (tableCursor.isModified()) {
								ensayoModificado(); 
							}
						}
					});
				}
			}
		}
	}

}
