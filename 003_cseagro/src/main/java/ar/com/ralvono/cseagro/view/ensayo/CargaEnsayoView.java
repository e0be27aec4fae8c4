/*
 * Eclipse workbench view for entering the field data of one Ensayo. It shows a header with the
 * trial's read-only details and two filter combos, a row of action buttons, and an editable JFace
 * table with one row per Repeticion, with weight totals below it. The workbench calls
 * createPartControl to build every widget; setEnsayo must come after it, because it loads the full
 * Ensayo through the EnsayoController singleton, fills the labels and the repetition combo, builds
 * the table and starts the polling thread. Cell edits and dialogs write straight into the
 * Repeticion objects, and tableCursor carries a modified flag that InformationRefreshThread checks
 * once a second on the UI thread before calling ensayoModificado, which enables Actualizar. The
 * ensayoModificado field is shared by the UI thread and the polling thread, and it is also the
 * condition that ends polling.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.enfermedad.CargaEnfermedadRepeticionDialog;
import ar.com.ralvono.cseagro.dialog.excel.ensayo.CargaDatosExcelDialog;
import ar.com.ralvono.cseagro.dialog.excel.ensayo.ExportarEnsayoExcelDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.CargaTratamientoDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.EnfermedadRepeticionDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.ObservacionesDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.PlanoDialog;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.ReemplazoLineaDialog;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.Validation;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.CargaEnsayoItemCursor;

import java.text.CollationKey;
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
import org.eclipse.jface.viewers.TextCellEditor;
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

public class CargaEnsayoView extends AgrotrackerViewPart
{	
	/**
	 * View id handed to CloseViewAction, together with the ensayo name, when the view closes
	 * itself.
	 */
	public static final String ID = "cseAgro.view.ensayo.cargaEnsayo";
	/**
	 * Index of "Todas" in comboRepeticion. Any other index goes straight to
	 * ensayo.obtenerRepeticion, so index i stands for repetition number i. With 3 repetitions the
	 * combo holds Todas(0), 1, 2, 3 and Promedio(4), and 4 is the promedio repetition number 3 + 1
	 * that setEnsayo looks up.
	 */
	private static final int TODAS_REPETICIONES = 0;
	
	//Cabecera
	private Display display;
	/**
	 * Selected index of comboColumnas, 0 to 3, compared against the entries of
	 * columnVisibilityClass when columns are shown or hidden.
	 */
	private Integer grupoColumnas = 0;
	private Composite cabecera;
	private Composite botoneras;
	private Composite botonera1;
	private Composite botonera2;
	
	private Label anioEnsayoLabel;
	private Label epocaEnsayoLabel;
	private Label nombreEnsayoLabel;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	
	private Combo comboRepeticion;
	private Combo comboColumnas;
	private Button random;
	private Button verPlano;
	private Button verLibro;
	private Button cargaTratamientos;
	private Button calculaPromedios;
	private Button cargaEnfermedades;
	private Button btnImportar;
	private Button btnExportar;
	private Button actualizar;
	private Button cancelarCerrar;
	
	//Cuerpo
	public static final int COLUMN_NUM = 18; 
	private Composite cuerpo;
	private Table table = null;
	private Menu headerMenu;
	/**
	 * Keyboard cursor over the table. Its modified flag is what the polling thread reads to decide
	 * whether the view is dirty.
	 */
	private CargaEnsayoItemCursor tableCursor;
	private TableViewer tableViewer = null;

	/**
	 * Row under the last right click, stored by showContextMenu and read later by the "Reemplazar
	 * Linea" menu handler.
	 */
	private TableItem selectedItem;
	/**
	 * One editor slot per column. Slots 0 to 5 stay null, so those columns cannot be edited.
	 */
	private CellEditor editors[];
	private RepeticionSorter sorter = null;
	private TableColumn nroParcelaColumn = null;
	private TableColumn nroRepeticionColumn = null;
	private TableColumn nroTratamientoColumn = null;
	/**
	 * False until the first crearTablaRepeticiones call has packed every column; later calls apply
	 * the column-group filter instead.
	 */
	private boolean tamanoAjustado = false;
	
	/**
	 * Column property names. RepeticionCellModifier turns a property back into a column index with
	 * getColumnNames().indexOf, so this order must match the order in which table columns are
	 * created.
	 */
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String NROREPETICION_COLUMN = "Nro Repeticion";
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Nro Accion";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	private final String PH_COLUMN = "PH";
	private final String PMS_COLUMN = "PMS";
	private final String PROTEINA_COLUMN = "Proteina";
	private final String ENFERMEDADES_COLUMN = "Enfermedades";
	private final String ALTURA_COLUMN = "Altura";
	private final String MF_COLUMN = "MF";
	private final String ESP_COLUMN = "ESP";
	private final String PV_COLUMN = "PV";
	private final String PESO_COLUMN = "Peso";
	private final String PESOKGHA_COLUMN = "Peso Kg/Ha";
	private final String OBSERV_COLUMN = "Observaciones";

	/**
	 * Property list passed to tableViewer.setColumnProperties; position i is the property of table
	 * column i.
	 */
	private String columnNames[] = { NROPARCELA_COLUMN, NROREPETICION_COLUMN, NROTRATAMIENTO_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN, ORIGEN_COLUMN, PEDIGREE_COLUMN, PH_COLUMN, PMS_COLUMN, PROTEINA_COLUMN, ENFERMEDADES_COLUMN, ALTURA_COLUMN, MF_COLUMN, ESP_COLUMN, PV_COLUMN, PESO_COLUMN, PESOKGHA_COLUMN, OBSERV_COLUMN };
	/**
	 * Visibility class of each column by index. For example, group 2 keeps column 10 (class 2) and
	 * the class-0 columns 0 to 3, and hides every class-1 and class-3 column.
	 */
	private Integer[] columnVisibilityClass = {0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3 };
		// los 0 son siempre visibles
		// los 1 son visibles con "Solo Datos de Campo"
		// los 2 son visibles con "Solo Datos de Enfermedades"
		// los 3 son visibles con "Solo Observaciones"
	private Label pesajeTotalLabel;
	/**
	 * Shows pesajeTotal(), the summed weight of the active rows currently listed.
	 */
	private Label pesajeTotal;
	private Label promedioPeso;
	private Label promedioPesoLabel;
	
	//Valores del ensayo
	private Ensayo ensayo = null;
	/**
	 * Rows currently fed to the table, either all repetitions or a single one. The weight totals
	 * and repeticionActiva work only on this list, so changing the repetition filter changes them.
	 */
	private List<Repeticion> repeticiones = null;
	private IWorkbenchWindow window;
	private EnsayoController ensayoController;
	private LineaController lineaController;
	private Font boldFont = null;
	private Menu reemplazarLineaMenu;
	private GridLayout layout;
	/**
	 * Polling thread that promotes the cursor's modified flag into ensayoModificado(). A Thread
	 * can be started only once, so a new instance is created after each save.
	 */
	private InformationRefreshThread refreshThread = null;
	/**
	 * Dirty flag of the view. It is written by the UI thread and by the polling thread's interrupt
	 * handler, and it ends the polling loop once it becomes true.
	 */
	private boolean ensayoModificado = false;
	private String patronFormato = "#0.00";
	/**
	 * Two-decimal format for the weight labels, for example 1234.5 becomes "1234.50" and 0.456
	 * becomes "0.46".
	 */
	private NumberFormat fmt = new DecimalFormat( patronFormato );
	private Composite parent;
	private Composite marco;
	
	/**
	 * Builds every widget and creates the polling thread without starting it; setEnsayo starts it
	 * once there is data to show.
	 */
	public void createPartControl(final Composite parent) 
	{
		this.parent = parent;
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        display = parent.getDisplay();
        
        layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.parent.setLayout(new GridLayout());
		
		// Frame with a FormLayout that stacks the header, the button bars and the table body, each
		// attached below the previous one.
		marco = new Composite(parent, SWT.NONE);
		marco.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		marco.setLayout(new FormLayout());
		
		//Crea los controles	
		armarCabecera();
		// Must run after armarCabecera: it reads comboColumnas, uses boldFont and attaches the
		// body below botoneras, all of which the header code creates.
		armarCuerpo();
		
        //Inicializa la parte
        setPartName(Messages.AppActionBar_Carga_de_datos);
        
        //Crea el thread que actualiza la información
        refreshThread = new InformationRefreshThread();
	}
    
    /**
     * Header click handler for the three sortable columns. setCurrentColumn flips that column's
     * direction, so clicking the same header twice reverses the order and then restores it.
     */
    private Listener selChangeListenerColumn = new Listener() 
    {
        public void handleEvent(Event e) 
        {
            sorter.setCurrentColumn((TableColumn) e.widget);
            tableViewer.refresh();
        }
	};
  
	/**
	 * Builds the four-column header grid, where each row holds two label and value pairs, together
	 * with both button bars and their handlers.
	 */
	private void armarCabecera()
	{
		cabecera = new Composite(marco, SWT.NONE);
		
		FormData fd_cabecera = new FormData();
		fd_cabecera.top = new FormAttachment(0, 5);
		fd_cabecera.left = new FormAttachment(0, 5);
		// The header's bottom edge is fixed 150 pixels below the top of the frame, whatever it
		// contains.
		fd_cabecera.bottom = new FormAttachment(0,150);
		fd_cabecera.right = new FormAttachment(100, -5);
		cabecera.setLayoutData(fd_cabecera);
		GridLayout gl_cabecera = new GridLayout();
		gl_cabecera.marginHeight = 2;
		gl_cabecera.marginWidth = 5;
		gl_cabecera.numColumns = 4;
		cabecera.setLayout(gl_cabecera);
		
		// Bold font taken from the JFace registry. The same instance is reused for every caption
		// and total label.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		//---------  Compone Cabecera ---------//
		Label lblAnio = new Label(cabecera, SWT.WRAP);
		lblAnio.setText("Año:");
		lblAnio.setFont(boldFont);
		anioEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_anioEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		anioEnsayoLabel.setLayoutData (gd_anioEnsayoLabel);
		
		Label lblEpoca = new Label(cabecera, SWT.WRAP);
		lblEpoca.setText("Epoca:");
		lblEpoca.setFont(boldFont);
		epocaEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_epocaEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		epocaEnsayoLabel.setLayoutData (gd_epocaEnsayoLabel);
		
		Label lblEnsayo = new Label(cabecera, SWT.WRAP);
		lblEnsayo.setText("Nombre del Ensayo:");
		lblEnsayo.setFont(boldFont);
		nombreEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_nombreEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		nombreEnsayoLabel.setLayoutData (gd_nombreEnsayoLabel);
		
		Label lblDescripcion = new Label(cabecera, SWT.WRAP);
		lblDescripcion.setText("Descripción:");
		lblDescripcion.setFont(boldFont);
		descripcionEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_descripcionEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		descripcionEnsayoLabel.setLayoutData (gd_descripcionEnsayoLabel);
		
		Label lblLocalidad = new Label(cabecera, SWT.WRAP);
		lblLocalidad.setText("Localidad:");
		lblLocalidad.setFont(boldFont);
		localidadEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_localidadEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		localidadEnsayoLabel.setLayoutData (gd_localidadEnsayoLabel);
		
		Label lblParcelaInicial = new Label(cabecera, SWT.WRAP);
		lblParcelaInicial.setText("Parcela Inicial:");
		lblParcelaInicial.setFont(boldFont);
		parcelaInicialEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_parcelaInicialEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		parcelaInicialEnsayoLabel.setLayoutData (gd_parcelaInicialEnsayoLabel);
		
		Label lblCantRepeticiones = new Label(cabecera, SWT.WRAP);
		lblCantRepeticiones.setText("Cantidad de Repeticiones:");
		lblCantRepeticiones.setFont(boldFont);
		cantidadRepeticionesEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_cantidadRepeticionesLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		cantidadRepeticionesEnsayoLabel.setLayoutData (gd_cantidadRepeticionesLabel);
		
		Label lblCantCruzas = new Label(cabecera, SWT.WRAP);
		lblCantCruzas.setText("Cantidad de Cruzas:");
		lblCantCruzas.setFont(boldFont);
		cantidadCruzasEnsayoLabel = new Label (cabecera, SWT.WRAP);
		GridData gd_cantidadCruzasEnsayoLabel = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		cantidadCruzasEnsayoLabel.setLayoutData (gd_cantidadCruzasEnsayoLabel);
		
		Label lblRepeticion = new Label(cabecera, SWT.WRAP);
		lblRepeticion.setText("Repetición:");
		lblRepeticion.setFont(boldFont);
		// Repetition filter. Its entries are filled by crearComboSeleccionRepeticion once an
		// Ensayo is set, and its selection index goes straight to crearTablaRepeticiones.
		comboRepeticion = new Combo(cabecera, SWT.READ_ONLY);
		comboRepeticion.addSelectionListener(new SelectionAdapter() 	{
					public void widgetSelected(SelectionEvent event) 		{
						crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
					}
		});
		
		//Celdas vacias
		new Label(cabecera, SWT.NONE);
		// Two empty cells finish this four-cell row so that "Ver Columnas:" starts the next one.
		new Label(cabecera, SWT.NONE);
		
		Label lblVerColumnas = new Label(cabecera, SWT.WRAP);
		lblVerColumnas.setText("Ver Columnas:");
		lblVerColumnas.setFont(boldFont);
		comboColumnas = new Combo(cabecera, SWT.READ_ONLY);
		GridData gd_comboColumnas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboColumnas.heightHint = 16;
		comboColumnas.setLayoutData(gd_comboColumnas);
		// Entry indices 0 to 3 are the values compared against columnVisibilityClass; 0 shows
		// every column.
		comboColumnas.add("Todas", 0);
		comboColumnas.add("Solo Datos de Campo", 1);
		comboColumnas.add("Solo Datos de Enfermedades", 2);
		comboColumnas.add("Solo Observaciones", 3);
		comboColumnas.select(0);
		comboColumnas.addSelectionListener(new SelectionAdapter() 	{
					public void widgetSelected(SelectionEvent event) 		{
						// A new column group rebuilds the table while keeping the current
						// repetition filter.
						crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
					}
		});
		//------------------------------//
		
		//---------  Compone Botoneras ---------//
		botoneras = new Composite(marco, SWT.NONE);
		FormData fd_botoneras = new FormData();
		// Button bars sit 10 pixels below the header.
		fd_botoneras.top = new FormAttachment(cabecera, 10);
		fd_botoneras.left = new FormAttachment(0, 5);
		// Two more empty cells complete the header row that holds "Ver Columnas:" and its combo.
		new Label(cabecera, SWT.NONE);
		new Label(cabecera, SWT.NONE);
		// This left attachment, with no offset, replaces the one set just above.
		fd_botoneras.left = new FormAttachment(0);
		botoneras.setLayoutData(fd_botoneras);
		botoneras.setLayout(new GridLayout(2, false));
		
		//---------  Botonera izquierda ---------//
		botonera1 = new Composite(botoneras, SWT.BORDER);
		// Four equal-width columns, so the eight buttons below fill two rows.
		botonera1.setLayout(new GridLayout(4, true));
		
		random = new Button(botonera1, SWT.NONE);
		random.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		random.setText("Realeatorizar");
		random.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png") ));
		random.setAlignment(SWT.RIGHT);
		random.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				randomizarRepeticiones();
			}
		});
		
		verPlano = new Button(botonera1, SWT.NONE);
		verPlano.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verPlano.setText("Plano");
		verPlano.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png") ));
		verPlano.setAlignment(SWT.RIGHT);
		verPlano.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarPlano();
			}
		});
		
		verLibro = new Button(botonera1, SWT.NONE);
		verLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verLibro.setText("Libro");
		verLibro.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png") ));
		verLibro.setAlignment(SWT.RIGHT);
		verLibro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarLibroPeso();
			}
		});
		
		
		cargaTratamientos = new Button(botonera1, SWT.NONE);
		cargaTratamientos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaTratamientos.setText("Tratamientos");
		cargaTratamientos.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/tratamientos.png") ));
		cargaTratamientos.setAlignment(SWT.RIGHT);
		cargaTratamientos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				//Abrir una ventana para cargar los valores de los tratamientos
				CargaTratamientoDialog dialog = new CargaTratamientoDialog(window.getShell(), window, ensayo);
				dialog.open();
				if( dialog.isModificado() )
				{
					// Raising the cursor flag lets the polling thread call ensayoModificado()
					// within about a second.
					tableCursor.setModified(true);
				}
			}
		});
		
		calculaPromedios = new Button(botonera1, SWT.NONE);
		calculaPromedios.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		calculaPromedios.setText("Calc Promedios");
		calculaPromedios.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png") ));
		calculaPromedios.setAlignment(SWT.RIGHT);
		calculaPromedios.setToolTipText("Calcular Promedios");
		calculaPromedios.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// calcularPromedios may first ask to save pending changes before the averages are
				// computed.
				calcularPromedios();
				MessageDialog.openInformation(window .getShell(), "Información", "Se realizo el promedio.");
			}
		});
		
		cargaEnfermedades = new Button(botonera1, SWT.NONE);
		cargaEnfermedades.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaEnfermedades.setText("Enfermedades");
		cargaEnfermedades.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/enfermedades.png") ));
		cargaEnfermedades.setAlignment(SWT.RIGHT);
		cargaEnfermedades.setToolTipText("Carga de Enfermedades");
		cargaEnfermedades.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Receives the current repetition combo index, so the dialog works on the same
				// selection the table shows.
				CargaEnfermedadRepeticionDialog erDialog = new CargaEnfermedadRepeticionDialog(window.getShell(), window, ensayo, comboRepeticion.getSelectionIndex());
				erDialog.open();
				if( erDialog.isModificado() )
				{
					tableCursor.setModified(true);
				}
				
			}
		});
		
		btnImportar = new Button(botonera1, SWT.NONE);
		btnImportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnImportar.setText("Importar Datos");
		btnImportar.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/importar.png") ));
		btnImportar.setAlignment(SWT.RIGHT);
		btnImportar.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				//Abrir una ventana para importar datos desde excel
				CargaDatosExcelDialog dialog = new CargaDatosExcelDialog(window.getShell(), window, ensayo);
				dialog.open();
				if( dialog.isModificado() ) {
					//refrescar la tabla con las repeticiones
					crearTablaRepeticiones( comboRepeticion.getSelectionIndex() );
				}
			}
		});
		
		btnExportar = new Button(botonera1, SWT.NONE);
		btnExportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnExportar.setText("Exportar Datos");
		btnExportar.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/exportar.png") ));
		btnExportar.setAlignment(SWT.RIGHT);
		btnExportar.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{
				//Abrir una ventana para exportar datos a excel
				ExportarEnsayoExcelDialog dialog = new ExportarEnsayoExcelDialog(window.getShell(), window, ensayo);
				dialog.open();
			}
		});
				
		
		//---------  Botonera derecha ---------//
		botonera2 = new Composite(botoneras, SWT.BORDER);
		GridData gd_botonera2 = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
		botonera2.setLayoutData(gd_botonera2);
		botonera2.setLayout(new GridLayout(1, false));
		
		actualizar = new Button(botonera2, SWT.NONE);
		actualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		actualizar.setText("Actualizar");
		actualizar.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/guardar.png") ));
		actualizar.setAlignment(SWT.RIGHT);
		actualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		   		// Save flow: set the Ensayo on the shared controller and persist it. On success,
		   		// grabarModificaciones saves the lines and resets the dirty state, then the Ensayo
		   		// is reloaded by id so the view shows what was stored, and the labels and table
		   		// are rebuilt from that copy.
		   		EnsayoController ensayoController = EnsayoController.getInstance();
		   		ensayoController.setEnsayo(ensayo);
		   		if( ensayoController.actualizar() )
				{
		   			grabarModificaciones();
					MessageDialog.openInformation(
							window.getShell(), 
							"Información", 
							"Los datos almacenados fueron actualizados");
					// From here on the field holds a new Ensayo instance; the rows previously in
					// the table belong to the old one until crearTablaRepeticiones runs below.
					ensayo = ensayoController.buscarEnsayo(ensayo.getId());
					ensayoController.setEnsayo(ensayo);
					actualizarDatos();
					crearTablaRepeticiones(comboRepeticion.getSelectionIndex());
				}
				else 
				{
					MessageDialog.openError(
							window.getShell(), 
							"Error", 
							"Ocurrió un error al actualizar el ensayo");
				}
			}
		});
		// Stays disabled until ensayoModificado() enables it.
		actualizar.setEnabled(false);
		
		cancelarCerrar = new Button(botonera2, SWT.NONE);
		cancelarCerrar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cancelarCerrar.setText("Cerrar");
		cancelarCerrar.setImage(new Image (display, AgrotrackerViewPart.class.getResourceAsStream("/icons/cancelar.png") ));
		cancelarCerrar.setAlignment(SWT.RIGHT);
		cancelarCerrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) 
			{
				// With unsaved changes the user must confirm first. The polling loop has already
				// ended in that case because its condition is the same flag, so only the clean
				// branch interrupts the thread.
				if( ensayoModificado )
				{					
					if( MessageDialog.openConfirm(
							window.getShell(), 
							"Atención", 
							"Desea cancelar el ingreso de datos?\nLos datos ingresados y no guardados se perderán.") ) {
							CloseViewAction viewAction = new CloseViewAction(window, "Close View", CargaEnsayoView.ID, ensayo.getNombre()); 
						viewAction.run();
					}
				}
				else 
				{
					// Interrupting wakes the sleeping thread; its handler sets ensayoModificado,
					// which ends the loop.
					refreshThread.interrupt();
					CloseViewAction viewAction = new CloseViewAction(window, "Close View", CargaEnsayoView.ID, ensayo.getNombre()); 
					viewAction.run();
				}
			}
		});
	}
	
	/**
	 * Builds the table, its columns, editors, sorter, providers and menus, plus the weight total
	 * labels anchored at the bottom of the body.
	 */
	private void armarCuerpo()
	{
		// Menu of check items, one per column from index 3 on, used to hide or show those columns
		// by hand.
		headerMenu = new Menu(parent);
		
		//---------  Crea tabla ---------//
		cuerpo = new Composite(marco, SWT.NONE);
		FormData fd_compoTabla = new FormData();
		fd_compoTabla.top = new FormAttachment(botoneras, 10, SWT.BOTTOM);
		fd_compoTabla.left = new FormAttachment(0);
		fd_compoTabla.bottom = new FormAttachment(100, 0);
		fd_compoTabla.right = new FormAttachment(100, -5);
		cuerpo.setLayoutData(fd_compoTabla);
		cuerpo.setLayout(new FormLayout());
		
		table = new Table(cuerpo, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// The first three columns are built apart from the others because they are the only ones
		// the sorter can order by, so only they get the header click listener.
		nroParcelaColumn = new TableColumn(table, SWT.CENTER);
		nroParcelaColumn.setText("Parcela");
		nroParcelaColumn.pack();
		nroParcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);

		nroRepeticionColumn = new TableColumn(table, SWT.CENTER);
		nroRepeticionColumn.setText("# Rep");
		nroRepeticionColumn.pack();
		nroRepeticionColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		nroTratamientoColumn = new TableColumn(table, SWT.CENTER);
		nroTratamientoColumn.setText("# Trat");
		nroTratamientoColumn.pack();
		nroTratamientoColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		// Reads the group selected in comboColumnas.
		grupoColumnas = comboColumnas.getSelectionIndex();
		
		// Creates columns 3 to 17. Their header texts do not all match the property names in
		// columnNames, which are used only for editing.
		for (int i = 3; i < COLUMN_NUM; i++) 
		{
			TableColumn column = new TableColumn(table, SWT.CENTER);
			
			switch(i)
			{
				case 3: column.setText("Nro Acción"); break;
				case 4: column.setText("Cruza"); break;
				case 5: column.setText("Origen"); break;
				case 6: column.setText("Pedigree"); break;
				case 7: column.setText("PH"); break;
				case 8: column.setText("PMS"); break;
				case 9: column.setText("Proteina"); break;
				case 10: column.setText("Enfermedades"); break;
				case 11: column.setText("Altura"); break;
				case 12: column.setText("MF"); break;
				case 13: column.setText("ESP"); break;
				case 14: column.setText("PV"); break;
				case 15: column.setText("Peso"); column.setAlignment(SWT.RIGHT); break;
				case 16: column.setText("Peso Kg/Ha"); column.setAlignment(SWT.RIGHT); break;
				case 17: column.setText("Observaciones"); break;
				default: break;
			}
			// Every column from index 3 gets a check item in headerMenu; the three sortable
			// columns never do.
			createMenuItem(headerMenu, column);
		}
	    // Starts sorted by parcel number. The constructor records that column's direction once, so
	    // the first click on its header reverses the order.
	    sorter = new RepeticionSorter(nroParcelaColumn);
	    
		tableViewer = new TableViewer(table);
		// Hash lookup lets the viewer find rows by their Repeticion element quickly during refresh
		// and update.
		tableViewer.setUseHashlookup(true); 
		tableViewer.setColumnProperties(columnNames);
		// The cursor is created after the viewer is configured with properties, because it
		// receives the viewer.
		tableCursor = new CargaEnsayoItemCursor(table, SWT.NONE, tableViewer);
		
		// Sized like columnNames, so cell.getColumnIndex() can index it directly.
		editors = new CellEditor[columnNames.length];
		
		// Plain text editors for columns 6 to 17, each reporting to the cursor. Slots 10 and 17
		// are replaced just below.
		for (int i = 6; i < COLUMN_NUM; i++)
		{
			editors[i] = new TextCellEditor(table); 
			editors[i].addListener(tableCursor); 
		}
		//Reemplaza los editores de enfermedades y observaciones por nuevos editores
		editors[10] = new EnfermedadRepeticionDialogCellEditor(table);
		editors[17] = new ObservacionesDialogCellEditor(table);
		
		// When a text editor opens from a key event, the typed character replaces the cell's old
		// text, so typing starts a new value instead of appending to the old one.
		ColumnViewerEditorActivationListener listener = new ColumnViewerEditorActivationListener() {

			@Override
			public void afterEditorActivated(ColumnViewerEditorActivationEvent event) 
			{
				ViewerCell cell = (ViewerCell) event.getSource();
				// Dialog editors for columns 10 and 17 are skipped here, since their control is
				// not a Text.
				if( editors[cell.getColumnIndex()].getControl() instanceof Text )
				{
					Text tt = (Text) editors[cell.getColumnIndex()].getControl();
					if( event.eventType == 1 )
					{
						// 32 to 126 is the range of printable ASCII characters; the second range
						// is accepted the same way.
						if( ( event.keyCode > 31 && 
								event.keyCode < 127 ) ||
							(event.keyCode >= 16777258 && event.keyCode <= 16777273) )
						{
							System.out.println("en afterEditorActivated:" + event.character);
							tt.setText( "" + event.character);
							// Caret moves to the end so that further keystrokes append after the
							// first character.
							tt.setSelection( tt.getText().length() );
						}
					}
				}
			}

			@Override
			public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				System.out.println("en beforeEditorActivated:" + event.character);
			}

			@Override
			public void beforeEditorDeactivated(
					ColumnViewerEditorDeactivationEvent event) {
			}

			@Override
			public void afterEditorDeactivated(
					ColumnViewerEditorDeactivationEvent event) {
			}
		};
		tableViewer.getColumnViewerEditor().addEditorActivationListener(listener);
		
		// Editors, modifier, providers and sorter are all set before any input, which only arrives
		// in setEnsayo.
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new RepeticionCellModifier(this));
		tableViewer.setContentProvider(new RepeticionContentProvider());
		tableViewer.setLabelProvider(new RepeticionLabelProvider());
		tableViewer.setSorter(sorter);
		
		// A right click (button 3) opens the line replacement menu when it lands on a row.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if(e.button == 3)
				showContextMenu(new Point(e.x,e.y));
			}
		});
		
		table.addListener( SWT.MenuDetect, new Listener() {
             public void handleEvent(Event event) 
             {
                 // The table's own context menu is the column visibility menu.
                 table.setMenu(headerMenu);
             }
         });
				
		createContextualMenus();
		
		//------------------------------//
		
		//---------  Pesajes ---------//
		//Pesaje
		pesajeTotalLabel = new Label(cuerpo, SWT.NONE);
		pesajeTotalLabel.setText("Pesaje total: ");
		pesajeTotalLabel.setFont(boldFont);
		FormData fd_pesajeTotalLabel = new FormData();
		fd_pesajeTotalLabel.left = new FormAttachment(0, 5);
		fd_pesajeTotalLabel.bottom = new FormAttachment(100, -5);
		pesajeTotalLabel.setLayoutData(fd_pesajeTotalLabel);
		
		pesajeTotal = new Label (cuerpo, SWT.BORDER);
		pesajeTotal.setFont(boldFont);
		FormData fd_pesajeTotal = new FormData();
		fd_pesajeTotal.bottom = new FormAttachment(pesajeTotalLabel,0, SWT.BOTTOM);
		fd_pesajeTotal.left = new FormAttachment(pesajeTotalLabel, 5, SWT.RIGHT);
		// Both ends are attached to the caption's right edge, at 5 and 70 pixels, so the value box
		// is 65 pixels wide.
		fd_pesajeTotal.right = new FormAttachment(pesajeTotalLabel, 70, SWT.RIGHT);
		pesajeTotal.setLayoutData (fd_pesajeTotal);
		
		promedioPesoLabel = new Label(cuerpo, SWT.NONE);
		promedioPesoLabel.setFont(boldFont);
		promedioPesoLabel.setText("Promedio Pesaje total: ");
		FormData fd_promedioPesoLabel = new FormData();
		fd_promedioPesoLabel.bottom = new FormAttachment(pesajeTotalLabel,0, SWT.BOTTOM);
		fd_promedioPesoLabel.left = new FormAttachment(pesajeTotal, 20);
		promedioPesoLabel.setLayoutData(fd_promedioPesoLabel);
		
		promedioPeso = new Label (cuerpo, SWT.BORDER);
		promedioPeso.setFont(boldFont);
		FormData fd_promedioPeso = new FormData();
		fd_promedioPeso.bottom = new FormAttachment(pesajeTotalLabel,0, SWT.BOTTOM);
		fd_promedioPeso.left = new FormAttachment(promedioPesoLabel, 5, SWT.RIGHT);
		fd_promedioPeso.right = new FormAttachment(promedioPesoLabel, 70, SWT.RIGHT);
		promedioPeso.setLayoutData (fd_promedioPeso);
		
		//layout data para la tabla
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 5);
		// The table fills the body from the top down to 10 pixels above the totals line.
		fd_table.bottom = new FormAttachment(pesajeTotalLabel, -10, SWT.TOP);
		fd_table.right = new FormAttachment(100, -5);
		table.setLayoutData(fd_table);
			
	}
	
	/**
	 * Rebuilds the table for a combo index: it picks the rows, sets them as input, sizes or
	 * filters the columns, colours inactive rows red and recomputes both totals from the new rows.
	 */
	private void crearTablaRepeticiones(int repeticionSeleccionada)
	{
		if( repeticionSeleccionada == TODAS_REPETICIONES )
			repeticiones = ensayo.obtenerRepeticiones();
		else
			repeticiones = ensayo.obtenerRepeticion(repeticionSeleccionada);
		
		tableViewer.setInput(repeticiones);
        tableViewer.refresh();
        // Redraw stays off while column widths change and is turned back on below.
        table.setRedraw(false);
        
        // The first call packs every column and ignores the selected column group.
        if( !tamanoAjustado )
        {
	        //Hago el pack para el tamaño ideal
	        for( int i = 0; i < COLUMN_NUM; i++) {
	        	table.getColumn(i).pack();
	        }
	        tamanoAjustado = true;
        }
        else
        {
        	//ajustar las columnas según que opción esté seleccionada
    		grupoColumnas = comboColumnas.getSelectionIndex();
    		for (int i = 3; i < COLUMN_NUM; i++) 
    		{
    			// A column is hidden when it is not class 0, a group other than Todas is selected,
    			// its class differs from that group and it is not already hidden. Any other column
    			// that is hidden, including one hidden through headerMenu, is packed and shown
    			// again.
    			if( ( columnVisibilityClass[i] != 0 ) && 
    				( grupoColumnas != 0 ) &&
    				( columnVisibilityClass[i] != grupoColumnas) && 
    				( table.getColumn(i).getWidth() != 0) ) 
    			{
    				table.getColumn(i).setWidth(0);
    				table.getColumn(i).setResizable(false);
    			}
    			else 
    			{
    				if( table.getColumn(i).getWidth() == 0 ) {
    					table.getColumn(i).setResizable(true);
    					table.getColumn(i).pack();
    				}
    			}
    		}
        }
		table.setRedraw(true);
		// Colours apply to the table items just created from the new input.
		destacarRepeticionesEliminadas();
		
		//Actualiza el total de pesaje
		pesajeTotal.setText(pesajeTotal());
		// Both totals read the rows just set as input, so a single-repetition filter totals only
		// that repetition.
		promedioPeso.setText(promedioPeso());
	}
	
	/**
	 * Entry point after createPartControl. It loads the complete Ensayo by the id of the one
	 * passed in and registers it on the shared controller before anything is shown. It starts
	 * refreshThread, so it works only once per created thread.
	 */
	public void setEnsayo(Ensayo ensayo) 
	{
		super.setPartName(Messages.AppActionBar_Carga_de_datos+": "+ensayo.getNombre());
		ensayoController = EnsayoController.getInstance();
		lineaController = LineaController.getInstance();
		
		//Busca el ensayo completo
		this.ensayo = ensayoController.buscarEnsayo(ensayo.getId());
 		ensayoController.setEnsayo(this.ensayo);
		
		actualizarDatos();
		
		//Intenta obtener la repeticion de promedios (#Repeticiones + 1); si no existe, la genera
		List<Repeticion> tmpRepeticiones = ensayoController.obtenerRepeticiones(ensayo.getId(), ensayo.getCantidadRepeticiones() + 1);
		if( tmpRepeticiones.size() == 0 )
		{
			this.ensayo.generarRepeticionPromedio();
			ensayoController.actualizar();
		}
		
		// The combo is rebuilt before the table so that index 0 (Todas) is selected when the rows
		// are first loaded.
		crearComboSeleccionRepeticion();
		
		cabecera.layout();
		crearTablaRepeticiones(TODAS_REPETICIONES);
		
		destacarRepeticionesEliminadas();
		
		refreshThread.start();
	}
	
	//Graba todas las modificaciones
	private void grabarModificaciones() 
	{
		// Persists the Ensayo and then the lines, and resets the dirty state. ensayoModificado and
		// the cursor flag are cleared before the new thread starts; otherwise the loop would end
		// at once or the first poll would mark the view dirty again.
		ensayoController.actualizar();
		
		actualizarLineas();
		
		setPartName(Messages.AppActionBar_Carga_de_datos+": "+ensayo.getNombre());
		actualizar.setEnabled(false);
		cancelarCerrar.setText("Cerrar");
		cabecera.layout();
		
		// The previous thread ended when the view became dirty, and a Thread cannot be restarted,
		// so a new one is created.
		refreshThread = new InformationRefreshThread();
		ensayoModificado = false;
		tableCursor.setModified(false);
		refreshThread.start();
	}

	/**
	 * Persists through LineaController every line of every repetition that has no
	 * fechaUtilizacion. Rows without a line and lines that already have a date are skipped.
	 */
	private void actualizarLineas()
	{
		Linea linea = null;
		for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			linea = repeticion.getLinea();
			if( linea != null )
				System.out.println(""+linea.getCruza()+" -> "+linea.isUtilizada()+" "+linea.getFechaUtilizacion());
			if( linea != null && linea.getFechaUtilizacion() == null ) {
				System.out.println("\tmodificar");
				lineaController.modificar(linea);
			}
		}
	}
	
	private void actualizarDatos()
	{
		// Each getter used here is dereferenced, so the Ensayo must have non-null year, epoca,
		// localidad, parcela and counts, or this throws.
		anioEnsayoLabel.setText(this.ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(this.ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(this.ensayo.getNombre());
		descripcionEnsayoLabel.setText(this.ensayo.getDescripcion());
		localidadEnsayoLabel.setText(this.ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(this.ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(this.ensayo.getCantidadCruzas().toString());
		cantidadRepeticionesEnsayoLabel.setText(this.ensayo.getCantidadRepeticiones().toString());
		
	}
	
	private void crearComboSeleccionRepeticion()
	{
		// Entries in order: "Todas", one per repetition numbered from 1, then "Promedio" at index
		// cantidadRepeticiones + 1.
		comboRepeticion.removeAll();
		comboRepeticion.add("Todas");
		for( int i = 0; i < ensayo.getCantidadRepeticiones(); i++ )
			comboRepeticion.add("Repeticion Nro: "+(i+1));
		
		comboRepeticion.add("Promedio");
		
		comboRepeticion.select(0);
	}
	
	//Cancel the editor
	public void cancelEditor() {
		tableCursor.setVisible(true);
	}
	
	//Return the table selection
	public ISelection getSelection() {
		// Selection comes from the viewer, which is what the dialog cell editors use to find their
		// row.
		return tableViewer.getSelection();
	}
	
	//MENU PARA OCULTAR O MOSTRAR COLUMNAS
	private void createMenuItem(Menu parent, final TableColumn column) 
	{
		// Check items start checked because new columns are resizable. Checking sets a 50-pixel
		// width and then packs; unchecking sets width 0 and locks resizing, the same hidden state
		// that crearTablaRepeticiones uses.
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setText(column.getText());
		itemName.setSelection(column.getResizable());
		itemName.addListener(SWT.Selection, new Listener(){

			@Override
			public void handleEvent(Event event) {
				if( itemName.getSelection() ){
					column.setWidth(50);
					column.pack();
					column.setResizable(true);
				}else{
					column.setWidth(0);
					column.setResizable(false);
				}
			}});
	}
	
	//Suma el peso de las repeticiones activas
	private String pesajeTotal()
	{
		// Sums the weight of the listed rows that are active and have a weight. For example, 10.5
		// active, 4.25 inactive and one null give "10.50".
		Double total = new Double(0.0);
		for (Repeticion repeticion : repeticiones) {
			if( repeticion.isActiva() && repeticion.getPeso() != null )
				total = total + repeticion.getPeso();
		}
		return fmt.format(total);
	}
	
	//Promedia el peso de las repeticiones activas con peso cargado
	private String promedioPeso()
	{
		// Averages over the same rows as pesajeTotal, counting only those that have a weight.
		// Active weights 10 and 5 plus one null give 15 / 2 = "7.50"; with no weights the total
		// stays 0 and "0.00" is shown.
		Double total = new Double(0.0);
		Integer cant = 0;
		for (Repeticion repeticion : repeticiones) {
			if( repeticion.isActiva() && repeticion.getPeso() != null )
			{
				total = total + repeticion.getPeso();
				cant = cant + 1;
			}
		}
		if( cant > 0 )
			total = total / cant;
		System.out.println(">> promedio Formateado: "+fmt.format(total));
		return fmt.format(total);
	}
	
	private void refrescarPesajeTotal()
	{
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		// Relayout lets the labels resize to the new text.
		parent.layout();
	}
	
	//Celda personalizada para el ingreso de Enfermedades en la repeticion
	class EnfermedadRepeticionDialogCellEditor extends DialogCellEditor 
	{
		public EnfermedadRepeticionDialogCellEditor(Composite parent) {
			super(parent);
		}
		
		protected Button createButton(Composite parent)
		{
			Button button = new Button(parent, SWT.LEFT_TO_RIGHT);
			// A new Image is created every time a button is built.
			Image image = new Image (window.getShell().getDisplay(), CargaEnsayoView.class.getResourceAsStream("/icons/siguiente.png"));
			button.setImage( image );
			button.setToolTipText("Click para ver y agregar enfermedades");
			return button;
		}
		
		protected Object openDialogBox(Control cellEditorWindow) {
			// The row is taken from the viewer's selection, so the cursor and the viewer selection
			// must agree on the edited row.
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			Repeticion repeticion = (Repeticion) selection.getFirstElement();
			
			EnfermedadRepeticionDialog dialog = new EnfermedadRepeticionDialog(window.getShell(), window, repeticion);
			dialog.open();
			if( dialog.isModificado() )
				tableCursor.setModified(true);
			
			return null;
		}
	}
	
	//Celda personalizada para el ingreso de las observaciones
	class ObservacionesDialogCellEditor extends DialogCellEditor 
	{
		public ObservacionesDialogCellEditor(Composite parent) {
			super(parent);
		}
		
		protected Button createButton(Composite parent)
		{
			Button button = new Button(parent, SWT.LEFT_TO_RIGHT);
			Image image = new Image (window.getShell().getDisplay(), CargaEnsayoView.class.getResourceAsStream("/icons/siguiente.png"));
			button.setImage( image );
			button.setToolTipText("Click para ver y agregar observaciones");
			return button;
		}

		protected Object openDialogBox(Control cellEditorWindow) {
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			Repeticion repeticion = (Repeticion) selection.getFirstElement();
			
			ObservacionesDialog dialog = new ObservacionesDialog(window.getShell(), window, repeticion);
			dialog.open();
			if( dialog.isModificado() )
				tableCursor.setModified(true);
			
			return null;
		}
	}
	
	//LABEL PROVIDER
	class RepeticionLabelProvider extends LabelProvider implements ITableLabelProvider 
	{
		public String getText(Object obj) {
			return "";
		}
		
		public Image getImage(Object obj) {
		    return ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		
		/**
		 * Builds each cell's text from the Repeticion, or from its Linea for columns 3 to 6; a
		 * missing line or value gives an empty string.
		 */
		public String getColumnText(Object obj, int columnIndex) {			
			Repeticion repeticion = (Repeticion) obj;
			String result = "";
			//Las repeticiones inactivas solo muestran las primeras columnas
			if( columnIndex > 5 && ! repeticion.isActiva() )
				return result;
			
			switch(columnIndex) {
			case 0: 
				result = repeticion.getNroParcela().toString();
				break;
			case 1: 
				result = repeticion.getNroRepeticion().toString();
				break;
			case 2:
				result = repeticion.getNroTratamiento().toString();
				break;
			case 3: 
				if( repeticion.getLinea() != null )
					result = repeticion.getLinea().getNroAccion();
				break;
			case 4:
				if( repeticion.getLinea() != null )
					result = repeticion.getLinea().getCruza();
				break;
			case 5: 
				if( repeticion.getLinea() != null )
					result = repeticion.getLinea().getOrigen();
				break;
			case 6: 
				if( repeticion.getLinea() != null )
					result = repeticion.getLinea().getPedigree();
				break;
			case 7:
				result = repeticion.getPh();
				break;
			case 8: 
				result = repeticion.getPms();
				break;
			case 9: 
				if( repeticion.getProteina() != null )
					result = repeticion.getProteina().toString();
				break;
			case 10:
				//Formato a mostrar: descripcion:valor separados por /
				List<EnfermedadRepeticion> erList = repeticion.getEnfermedades();
				// Each disease is written as description:value followed by "/", for example
				// "A:3/B:1/" for two entries, with a trailing slash.
				for (EnfermedadRepeticion er : erList) {
					result += er.getEnfermedad().getDescripcion()+":"+er.getValor().toString() + "/";
				}
				break;
			case 11: 
				result = repeticion.getAltura(); break;
			case 12: 
				result = repeticion.getMf(); break;
			case 13: 
				result = repeticion.getEsp(); break;
			case 14: 
				result = repeticion.getPv(); break;
			case 15: 
				if( repeticion.getPeso() != null )
					result = repeticion.getPeso().toString();
				break;
			case 16: 
				if( repeticion.getPesoKGHA() != null )
					result = repeticion.getPesoKGHA().toString();
				break;
			case 17: 
				// The observations text is reached only through the dialog editor, so the cell
				// shows a fixed label.
				result = "Ver";
				break;
			default:
				break;
			}
			return result;
		}
		
	}

	//CONTENT PROVIDER
	class RepeticionContentProvider implements IStructuredContentProvider 
	{
		public Object[] getElements(Object obj) {
			// The cast needs the input to be an ArrayList at runtime; any other List type throws
			// ClassCastException.
			List<Repeticion> repeticiones = (ArrayList<Repeticion>) obj;
			return repeticiones.toArray();
		}
		
		public void dispose() {
		}
		
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		
		public void formChanged(){
			tableViewer.remove(table.getItems());
			tableViewer.add(getElements(null));
			tableViewer.refresh();
			tableCursor.redraw();
		}
	}
	
	//CELL MODIFIER
	class RepeticionCellModifier implements ICellModifier 
	{
		/**
		 * Holds the view itself; it is used only to look up column names.
		 */
		private CargaEnsayoView tableViewer;

		RepeticionCellModifier(CargaEnsayoView tableViewerExample)	{
			this.tableViewer = tableViewerExample;
		}

		/**
		 * Always true, but columns 0 to 5 have no editor, so editing is offered only from column 6
		 * on.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) 
		{
			// Maps the property back to its column index through the order of columnNames. An
			// unknown property gives -1 and falls through to an empty string.
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			
			Repeticion repeticion = (Repeticion) element;
			    
			//Las repeticiones inactivas solo muestran las primeras columnas
			if( columnIndex > 5 && ! repeticion.isActiva() )
				return result;
			
			// Columns without a case, 3 to 6, start editing from an empty string.
			switch (columnIndex) {
			case 0: 
				result = repeticion.getNroParcela();
				break;
			case 1: 
				result = repeticion.getNroRepeticion();
				break;
			case 2: 
				result = repeticion.getNroTratamiento();
				break;
			case 7: 
				result = repeticion.getPh();
				break;
			case 8: 
				result = repeticion.getPms();
				break;
			case 9: 
				if( repeticion.getProteina() != null )
					result = repeticion.getProteina().toString();
				break;
			case 10:
				result = "Ver";
				break;
			case 11: 
				result = repeticion.getAltura();
				break;
			case 12: 
				result = repeticion.getMf();
				break;
			case 13: 
				result = repeticion.getEsp();
				break;
			case 14: 
				result = repeticion.getPv();
				break;
			case 15: 
				if( repeticion.getPeso() != null )
					result = repeticion.getPeso().toString();
				break;
			case 16: 
				if( repeticion.getPesoKGHA() != null )
					result = repeticion.getPesoKGHA().toString();
				break;
			case 17: 
				result = "Ver";
				break;
			}
			return result;
		}
		
		public void modify(Object element, String property, Object value) 
		{
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			// The viewer passes the table item, not the Repeticion, so the row object is read from
			// its data.
			TableItem item = (TableItem) element;
			
			Repeticion repeticion = null;
			if( item != null )
				repeticion = (Repeticion) item.getData();
			
			//Elimina los espacios del valor agregado
			String valueString = ((String) value).trim();
			
			if( repeticion != null )
			{
				//Las repeticiones inactivas no se modifican
				if( columnIndex > 6 && ! repeticion.isActiva() ) //debo empezar en el ph
					return;
				
				switch( columnIndex )
				{
					case 7: repeticion.setPh(valueString); break;
					case 8: repeticion.setPms(valueString); break;
					case 9: 
						// Blank clears the value and a valid number replaces it. Anything else,
						// such as "abc", only shows an error and leaves the old value.
						if( valueString.length() == 0 )
							repeticion.setProteina( null );
						else if(Validation.validDoubleNumber( valueString ))
							repeticion.setProteina( new Double( valueString ));
						else if( valueString.length() > 0 )
							MessageDialog.openError(window.getShell(), "Información", "Número ingresado no válido");
						break;
					case 11: repeticion.setAltura(valueString); break;
					case 12: repeticion.setMf(valueString);break;
					case 13: repeticion.setEsp(valueString); break;
					case 14: repeticion.setPv(valueString); break;
					// A weight change refreshes both totals at once, since they depend on it.
					case 15: //Peso
						if( valueString.length() == 0 )
						{
							repeticion.setPeso( null );
							refrescarPesajeTotal();
						}
						else if(Validation.validDoubleNumber( valueString )) 
						{
							repeticion.setPeso(new Double( valueString ) );
							refrescarPesajeTotal();
						}
						else if( valueString.length() > 0 )
							MessageDialog.openError(window.getShell(), "Información", "Número ingresado no válido");
						break;
					case 16: //PesoKGHA
						if( valueString.length() == 0 )
							repeticion.setPesoKGHA( null );
						else if( Validation.validDoubleNumber( valueString ) )
							repeticion.setPesoKGHA(new Double( valueString ) );
						else if( valueString.length() > 0 )
							MessageDialog.openError(window.getShell(), "Información", "Número ingresado no válido");
						break;
				}
				
				
				//Ahora hago un refresh de la tabla
				if( columnIndex < COLUMN_NUM )
					refresh();
			}	
		}
	}
	
	//TABLE VIEWER SORTER
	class RepeticionSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public RepeticionSorter(TableColumn defaultColumn) {
			super();
			this.setCurrentColumn(defaultColumn);
		}

		/**
		 * A column's first entry is true and every later call flips it. For example, parcel starts
		 * true from the constructor and becomes false on the first header click.
		 */
		public void pushSortCriteria(TableColumn column) {
			if ( sortMap.get( column) == null ) {
				sortMap.put(column, new Boolean( true ));
			}
			else {
				boolean newSort = ! ( (Boolean) sortMap.get( column ) ).booleanValue();
				sortMap.put(column, new Boolean( newSort ));
			}
		}

		/**
		 * True makes compare put smaller keys first. An unseen column reads as true and is
		 * recorded as true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if ( sortMap.get( column ) != null ) {
				returnValue = ( ( Boolean ) sortMap.get( column ) ).booleanValue();
			}
			else {
				pushSortCriteria( column );
			}
			return returnValue;
	}

		public int compare( Viewer viewer, Object obj1, Object obj2 ) {
			int rc = -1;
			Repeticion data1 = (Repeticion) obj1;
			Repeticion data2 = (Repeticion) obj2;

			CollationKey key1 = null, key2 = null;
			if( currentColumn == ((TableViewer) viewer).getTable().getColumn(0) ) 
			{
				// Keys are collated as text, so the numbers go through Validation.zeroFilledFormat
				// first; padded to a common width, 9 sorts before 10, which plain text would
				// reverse.
				key1 = getCollator().getCollationKey( Validation.zeroFilledFormat(data1.getNroParcela().toString()) );
				key2 = getCollator().getCollationKey( Validation.zeroFilledFormat(data2.getNroParcela().toString()) );
			}
			else if( currentColumn == ((TableViewer) viewer).getTable().getColumn(1) )
			{
				key1 = getCollator().getCollationKey( Validation.zeroFilledFormat(data1.getNroRepeticion().toString()) );
				key2 = getCollator().getCollationKey( Validation.zeroFilledFormat(data2.getNroRepeticion().toString()) );
			}
			else if( currentColumn == ((TableViewer) viewer).getTable().getColumn(2) )
			{
				key1 = getCollator().getCollationKey( Validation.zeroFilledFormat(data1.getNroTratamiento().toString()) );
				key2 = getCollator().getCollationKey( Validation.zeroFilledFormat(data2.getNroTratamiento().toString()) );
			}
			// Columns with no key compare every row as equal.
			if( key1 == null ) key1 = getCollator().getCollationKey("");
			if( key2 == null ) key2 = getCollator().getCollationKey("");

			if ( this.isDescending(currentColumn) ) {
				rc = key1.compareTo( key2 );
			} else {
				rc = key2.compareTo( key1 );
			}

			return rc;
		}

		/**
		 * Each call flips the direction of the column it receives, even when that column was
		 * already current.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}
	
	//Refresca la tabla
	public void refresh() {
		// Re-reading the same list rebuilds the rows, so the red marks are applied again
		// afterwards.
		tableViewer.setInput( repeticiones );
		destacarRepeticionesEliminadas();
	}

	//Deja en rojo las filas de las repeticiones inactivas
	private void destacarRepeticionesEliminadas()
	{
		// Each row's parcel number is read back from its first cell text and looked up in
		// repeticiones. Rows whose parcel is inactive or not found turn red.
		TableItem items[] = table.getItems();
		for( int i = 0; i < items.length; i++ )
		{
			TableItem item = items[i];
			if( ! repeticionActiva( Integer.valueOf( items[i].getText(0) ) ) )
				item.setForeground( window.getShell().getDisplay().getSystemColor( SWT.COLOR_RED ) );
		}
		table.layout();
	}
	
	//Indica si la repeticion de la parcela esta activa
	private boolean repeticionActiva(int nroParcela)
	{
		// Linear search; the first row with that parcel number decides, and no match counts as
		// inactive.
		for(Repeticion repeticion : repeticiones ){
			if( repeticion.getNroParcela().intValue() == nroParcela )
				return repeticion.isActiva();
		}
		return false;
	}
	
	public List<String> getColumnNames() {
		// Fixed-size list view over the array, used for property-to-index lookups.
		return Arrays.asList( columnNames );
	}
	
	public void ensayoModificado()
	{
		// Runs only on the first change: enables saving, renames Cerrar to Cancelar and prefixes
		// "* " to the part name. The early return keeps the name from becoming "* * ...". Setting
		// the flag also ends the polling loop.
		if( ensayoModificado )
			return;
		
		ensayoModificado = true;
		
		//Habilitar botón de grabado
		actualizar.setEnabled( true );
		//Cambia texto en el cancelar
		cancelarCerrar.setText("Cancelar");
		//Pone nombre con el * de modificado
		setPartName("* "+getPartName());
		cabecera.layout();
	}
	
	private void randomizarRepeticiones()
	{		
		//Reordena aleatoriamente las repeticiones
		ensayo.randomizarRepeticiones();
		
		// Shows every repetition after the reorder and marks the view dirty directly instead of
		// waiting for a poll.
		crearTablaRepeticiones(TODAS_REPETICIONES);
		
		cabecera.layout();
		
		ensayoModificado();
	}
	
	protected void generarPlano()
	{
		PlanoDialog dialog = 
			new PlanoDialog ( window.getShell(), window, ensayo ) ; 
		dialog.open();
	}
	
	protected void generarLibroPeso()
	{
		// Sets the UI thread's context class loader to the report generator's loader before the
		// report is built.
		Thread cur = Thread.currentThread();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		final JasperPrint jprint =
				EnsayosReportGenerator.generarLibroPeso(ensayo, true, true);
		
		ReporteEnsayoView rv = null ;
		try
		{
			// Opens the report view by its id and hands it the generated print. If the view fails
			// to open, the stack trace is printed and nothing is shown.
			rv = ( ReporteEnsayoView ) window.getActivePage().showView( "cseAgro.view.ensayo.reporteEnsayo", null, IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) 
		{
			e.printStackTrace();
		}
	}
	
   //Menú contextual para reemplazar las líneas
   private void showContextMenu(Point p)
   {
       // Stores the row under the click for the menu handler; the menu appears only over a row
       // that holds a Repeticion.
       selectedItem = table.getItem(p);
       if(  selectedItem != null && 
    		selectedItem.getData() instanceof Repeticion ) 
       {
           reemplazarLineaMenu.setVisible(true);
       }
   }

   private void createContextualMenus()
   {
       reemplazarLineaMenu = new Menu(parent);
       MenuItem menuItem = new MenuItem(reemplazarLineaMenu, SWT.NONE);
       menuItem.setText("Reemplazar Linea");
       // Icon resolved through the NuevoEnsayoView class.
       Image image = ImageDescriptor.createFromFile(NuevoEnsayoView.class,  "/icons/reemplazar.png").createImage();
       menuItem.setImage(image);
       menuItem.addSelectionListener(new SelectionListener() {
           @Override
           public void widgetDefaultSelected(SelectionEvent e) {
               // Default selection does the same as a normal selection.
               widgetSelected(e);
           }

           @Override
           public void widgetSelected(SelectionEvent e) {
               // Uses the row stored by showContextMenu. A replacement chosen in the dialog is
               // applied by the row's treatment number, then every repetition is shown again and
               // the view is marked dirty.
               Repeticion repeticion = (Repeticion)selectedItem.getData();
               Linea linea = repeticion.getLinea();
               ReemplazoLineaDialog dialog = 
           		new ReemplazoLineaDialog(window.getShell(), window, linea);
               dialog.open();
               Linea lineaReemplazo = dialog.getLineaReemplazo();
               if( lineaReemplazo != null ) 
               {
                   ensayo.reemplazarLinea(lineaReemplazo, repeticion.getNroTratamiento());
                   crearTablaRepeticiones(TODAS_REPETICIONES);
                   ensayoModificado();
               }
           }
       });
   }
   
   private void calcularPromedios()
   {
	   // Averages are computed from stored data, so unsaved changes must be saved first; declining
	   // cancels the calculation.
	   if( ensayoModificado )
	   {
		   if( MessageDialog.openConfirm(
                   window.getShell(), 
                   "Atención", 
                   "Para calcular Promedios, hay que grabar los cambios. Â¿Confirma?") ) {
			   
			   	grabarModificaciones();
		   }
		   else
			   return;
	   }
	   
	   int idEnsayo = ensayo.getId();
	   // Afterwards the Ensayo is reloaded by id so the view holds the stored averages.
	   ensayoController.calcularPromedios(idEnsayo, 0);
	   ensayo = ensayoController.buscarEnsayo(idEnsayo);
    }
   
   /**
    * Polls every second until the view becomes dirty. Each poll posts to the UI thread, where
    * tableCursor is checked and ensayoModificado() may run. After an interrupt sets the flag,
    * later ensayoModificado() calls return early until grabarModificaciones clears it.
    */
   class InformationRefreshThread extends Thread 
	{
		public InformationRefreshThread() 
		{
		}
		
		public void run() 
		{
			while( ! ensayoModificado )
			{
				try {
					Thread.sleep( 1000 );
				} catch (InterruptedException e) {
					// An interrupt ends the loop by setting the same flag the loop tests.
					ensayoModificado = true;
				}

				// Si la ventana y su display no resultan válidos, no opero
				if ( window!= null &&
					window.getShell() != null && 
					window.getShell().getDisplay() != null )
				{
					window.getShell().getDisplay().asyncExec( new Runnable() 
					{
						public void run() 
						{
							if( tableCursor.isModified() )
							{
								ensayoModificado();
							}
						}
					}); 
				}
			}
		}
	}
	
	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
		// Stops polling when the view closes.
		if( refreshThread != null )
			refreshThread.interrupt();
		super.dispose();
	}

	private String formatoDecimal = "#0.00";

	/**
	 * Static accessors from here down read or set private state of a given view, or call its
	 * private methods, for code that only holds a view reference.
	 */
	static RepeticionSorter access$0(CargaEnsayoView view) {
		return view.sorter;
	}

	static TableViewer access$1(CargaEnsayoView view) {
		return view.tableViewer;
	}

	static CargaEnsayoItemCursor access$3(CargaEnsayoView view) {
		return view.tableCursor;
	}

	static Table access$4(CargaEnsayoView view) {
		return view.table;
	}

	static void access$5(CargaEnsayoView view) {
		view.refrescarPesajeTotal();
	}

	static Combo access$8(CargaEnsayoView view) {
		return view.comboRepeticion;
	}

	static void access$9(CargaEnsayoView view, int i) {
		view.crearTablaRepeticiones(i);
	}

	static void access$10(CargaEnsayoView view) {
		view.randomizarRepeticiones();
	}

	static Ensayo access$11(CargaEnsayoView view) {
		return view.ensayo;
	}

	static void access$12(CargaEnsayoView view) {
		view.calcularPromedios();
	}

	static void access$13(CargaEnsayoView view) {
		view.grabarModificaciones();
	}

	/**
	 * Replaces the Ensayo without refreshing labels or table; access$15 and access$9 do that.
	 */
	static void access$14(CargaEnsayoView view, Ensayo ensayo) {
		view.ensayo = ensayo;
	}

	static void access$15(CargaEnsayoView view) {
		view.actualizarDatos();
	}

	static InformationRefreshThread access$16(CargaEnsayoView view) {
		return view.refreshThread;
	}

	static CellEditor[] access$17(CargaEnsayoView view) {
		return view.editors;
	}

	static void access$18(CargaEnsayoView view, Point point) {
		view.showContextMenu(point);
	}

	static Menu access$19(CargaEnsayoView view) {
		return view.headerMenu;
	}

	static TableItem access$20(CargaEnsayoView view) {
		return view.selectedItem;
	}

}
