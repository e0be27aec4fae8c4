/*
 * Presents the workbench view for managing a breeding program's generations (filiales) by year.
 * The header holds year, generation type and header combos plus column-visibility checkboxes. The
 * footer holds report, export and maintenance buttons, and the body holds a wide FilialCruza table
 * with a side panel for row edits. Every selection change goes through actualizarComboF2, which
 * reloads the header list for the chosen year and type, and then actualizar, which reloads the
 * active rows, sorts them by plot, sets button states and calls ocultarMostrarColumnas. The
 * generarFilialF1 to F8 methods run a wizard, optionally wipe existing rows, build rows with
 * consecutive plot numbers and testigo rows interleaved at a chosen interval, save through
 * FilialesController and reselect the year to refresh. The fields filialSeleccionada,
 * filialComboSeleccionado and the viewer's input list are rewritten by each refresh and read by
 * most actions, so actions work on whatever the last refresh loaded.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.FilialCruzaEnfermedadController;
import ar.com.ralvono.cseagro.controller.FilialIntrodController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarAnioDialog;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import ar.com.ralvono.cseagro.dialog.segregantes.RenumerarParcelasDialog;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Cruza;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import ar.com.ralvono.cseagro.dialog.introduccion.AgregarIntroduccionDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarCruzaFilialDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarTestigoDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.GeneracionFilialesDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarFilialCruzaDialog;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.GeneracionFilialesEnum;
import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.model.Testigo;
import java.util.Arrays;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.hibernate.HibernateException;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.wizard.segregantes.f5.GenerarF5Wizard;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import ar.com.ralvono.cseagro.wizard.segregantes.f3.GenerarF3Wizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f4.GenerarF4Wizard;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.wizard.segregantes.f1.GenerarFilialesWizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f2.GenerarF2Wizard;
import ar.com.ralvono.cseagro.dialog.cb.GenerarReporteCBDialog;
import ar.com.ralvono.cseagro.model.FilialCruzaEnfermedad;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.FilialesReportGenerator;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import java.text.SimpleDateFormat;
import net.sf.jasperreports.engine.JasperPrint;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import java.util.Calendar;
import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.util.xls.FilialExcelReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Until inicializar fills the year combo, every refresh stops at its missing-year check. So
 * inicializar must run after createPartControl before the view shows any data.
 */
public class FilialesView extends AgrotrackerViewPart {

	/** The id. */
	public static final String ID = "cseAgro.view.segregantes.filiales";

	// Titulos de columnas
	private final String NROPARCELA_COLUMN     = "Nro Parcela";
	private final String DESIGNACION_COLUMN    = "Cruza";
	private final String NROMADRE_COLUMN       = "Nro Madre";
	private final String NROPADRE_COLUMN       = "Nro Padre";

	private final String PEDIGREE_COLUMN       = "Pedigree";

	private final String PEDMADRE_COLUMN       = "Ped Madre";
	private final String PEDPADRE_COLUMN       = "Ped Padre";
	private final String TESTIGO_COLUMN        = "Testigo";
	private final String ANIOCRUZA_COLUMN      = "Año CB";
	private final String TIPOSIEMBRA_COLUMN    = "Tipo Siembra";
	private final String EPOCASIEMBRA_COLUMN   = "Epoca Siembra";
	private final String CANTSURCOS_COLUMN     = "Surcos";
	private final String LOCALIDAD_COLUMN      = "Localidad";
	private final String CANT_COSECH_COLUMN    = "Cant.Cosech";
	private final String CANT_SELEC_COLUMN     = "Cant.Select";
	private final String CANT_PARC_COLUMN      = "Cant.Parcela";
	private final String TIPO_COSECHA_COLUMN   = "Tipo Cosecha";
	private final String CICLO_COLUMN          = "Ciclo";
	private final String NROPARCELAORIG_COLUMN = "Origen";
	private final String ACCNUMBER_COLUMN      = "Acc Number";
	private final String INCREM_COLUMN         = "Incremento";

	///////// Evaluación Agronomica  //////////
	private final String PEDABIERTO_COLUMN      = "Ped Abierto";
	private final String PV_COLUMN              = "PV";
	private final String ALTURA_COLUMN 			= "Altura";
	private final String MF_COLUMN 				= "MF";
	private final String ESP_COLUMN    			= "Esp";
	private final String MODO_COSECHA_COLUMN	= "Modo Cosecha";

	////////  Evaluación de calidad  /////////
	private final String PROTEINA_COLUMN = "ProteÍna";
	private final String PH_COLUMN       = "PH";
	private final String PMS_COLUMN      = "PMS";


	// evaluación de enfermedades van acá.

	private final String M_GENETICO          = "Marcadores geneticos";
	private final String M_GENETICO_PEDIGREE = "Marcadores geneticos pedigree";
	private final String INFO_COLUMN         = "Info";

	/**
	 * Only the plot column and the marker and history indices derived below are read through
	 * constants; the other fixed positions are repeated as literal numbers throughout the class,
	 * so moving a name in columnNames means updating those literals too.
	 */
	private final int NROPARCELA_COLUMN_IDX   = 0;

	/**
	 * The agronomic block occupies 21 to 27, matching the positions of these names in columnNames.
	 */
	private final int   PEDABIERTO_COLUMN_IDX   = 21;
	private final int   PV_COLUMN_IDX           = 22;
	private final int   ALTURA_COLUMN_IDX       = 23;
	private final int   MF_COLUMN_IDX           = 24;
	private final int   ESP_COLUMN_IDX          = 25;
	private final int   MODO_COSECHA_COLUMN_IDX = 26;
	private final int   INFO_COLUMN_IDX         = 27;

	// Calidad
	private final int   PROTEINA_COLUMN_IDX   = 28;
	private final int   PH_COLUMN_IDX         = 29;
	private final int   PMS_COLUMN_IDX        = 30;

	//Enfermedades
	// se calculan las columnas con enfermedades mas abajo.
	private EnfermedadController enfermedadController = EnfermedadController.getInstance();
	private List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();

	/**
	 * Disease columns start right after PMS, which sits at 30.
	 */
	private final int  ENF_COLUMN_INI   = 31; // Se inicia a partir de la ultima columna fija

	private final int  ENF_COLUMN_CANT  = enfermedades.size();
	/**
	 * With four diseases the disease range is 31 to 34. With none it is 30, so every loop that
	 * runs from 31 to ENF_COLUMN_FIN does nothing.
	 */
	private final int  ENF_COLUMN_FIN   = ENF_COLUMN_INI + ENF_COLUMN_CANT - 1 ;

	/**
	 * Marker and history columns shift with the disease count. With four diseases the marker
	 * columns are 35 and 36 and the ten history columns are 37 to 46.
	 */
	private final int   M_GENETICO_IDX           = ENF_COLUMN_FIN + 1;
	private final int   M_GENETICO_PEDIGREE_IDX  = M_GENETICO_IDX + 1;
	private final int   INFO_COLUMN_INI        	 = M_GENETICO_PEDIGREE_IDX + 1;
	private final int   INFO_COLUMN_CANT  		 = 10;
	private final int   INFO_COLUMN_FIN    		 = INFO_COLUMN_INI + INFO_COLUMN_CANT - 1 ;


	/**
	 * Holds 33 names: the first 31 become table columns 0 to 30, and the last two label the marker
	 * columns, which armarCuerpo reaches by subtracting the disease count from their index.
	 */
	private String columnNames[]={NROPARCELA_COLUMN,NROMADRE_COLUMN,NROPADRE_COLUMN,DESIGNACION_COLUMN,PEDIGREE_COLUMN, PEDMADRE_COLUMN,PEDPADRE_COLUMN,TESTIGO_COLUMN,
			ANIOCRUZA_COLUMN,TIPOSIEMBRA_COLUMN, EPOCASIEMBRA_COLUMN, CANTSURCOS_COLUMN,LOCALIDAD_COLUMN,
			CANT_COSECH_COLUMN,CANT_SELEC_COLUMN,CANT_PARC_COLUMN, TIPO_COSECHA_COLUMN,CICLO_COLUMN,NROPARCELAORIG_COLUMN,ACCNUMBER_COLUMN,INCREM_COLUMN,
			PEDABIERTO_COLUMN,PV_COLUMN, ALTURA_COLUMN,MF_COLUMN, ESP_COLUMN, MODO_COSECHA_COLUMN, INFO_COLUMN, PROTEINA_COLUMN, PH_COLUMN, PMS_COLUMN, M_GENETICO, M_GENETICO_PEDIGREE};
	/**
	 * Total table columns: 33 named, 10 history and one per disease, for example 47 with four
	 * diseases.
	 */
	public final int COLUMN_NUM  = columnNames.length + INFO_COLUMN_CANT + ENF_COLUMN_CANT;

	/**
	 * Type chosen in filialSeleccion, or null for '-Avanzadas-'. Rewritten by the refresh methods
	 * and read by the label provider, eliminarFiliales and numerarParcela.
	 */
	private FilialesEnum         filialSeleccionada = null;
	private AnioController 		 aniosController = null;
	private FilialesController   filialController = null;
	private TestigoController 	 testigoController = null;
	private ConfiguracionController configuracionController = null;
	private FilialIntrodController filialIntrodController = null;
	private CruzaController        cruzaController = null;
	private FilialCruzaEnfermedadController  filialCruzaEnfermedadController   = null;

	/////// Controles Izquierdos //////////////////
	private Combo   aniosCombo;
	private Combo   filialSeleccion;
	private Combo   filialF2Seleccion;
	private ComboViewer aniosComboViewer;
	private ComboViewer filialF2SeleccionViewer;
	private Button generarFiliales;
	private Button eliminarFiliales;
	private Button agregarAnio;
	private Button exportar;
	private Button generarReporte;
	private Button generarLibro;
	private Button agregarTestigo;
	private Button agregarCruza;
	private Button controlada;
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;
	private Button generarFilialF2;
	private Button eliminarFilialF2;
	private Button numerarParcela;
	private Button agregarIntrod;

	// Controles Derecha //
	private Button   marcadoresGeneticos;
	private Button   infoAnteriores;
	private Button   datosCampo;
	private Button   datosCalidad;
	private Button   datosEnfermedades;

	private Button   todos;
	private Button   ninguno;
	/**
	 * Recomputed only when filialSeleccionada is null, which is also the only time it is read.
	 */
	private Boolean  filialAvanzada;

	//Listas Utilizadas
	private List<Filial>     filialesCombo = null;
	/**
	 * Headers loaded by actualizar; their rows are gathered into cruzas.
	 */
	private List<Filial>     filiales = null;
	private FilialesView.CruzaSorter   sorter = null;
	private List<Anio> anios   = null;  //Combo de años disponibles
	/**
	 * Active rows currently displayed. This same list object becomes the viewer input, so actions
	 * that sort or remove from it in place change what the viewer holds.
	 */
	private List<FilialCruza> cruzas = null; //FilialCruza de filiales

	private IWorkbenchWindow  window;
	private Table             filialTable;
	private TableViewer       filialTableViewer;
	/**
	 * Bold variant of the default font, taken from the shared JFace font registry and reused for
	 * the header labels.
	 */
	private Font              boldFont = null;
	/**
	 * Header picked in filialF2Seleccion. It is null when nothing is picked or when the 'Todas'
	 * item is chosen, which actualizar treats as every header of the type.
	 */
	private Filial            filialComboSeleccionado;
	/**
	 * Columns the user unchecked in the context menu; ocultarMostrarColumnas re-hides them at the
	 * end of each pass so checkbox or type changes do not bring them back.
	 */
	private List<TableColumn> columnasOcultas;
	private Menu              contextMenu;

	private Composite parent;
	private Composite encabezado;
	private Composite pie;
	private Composite cuerpo;

	@Override
	public void createPartControl(Composite parent) {
		// The three regions are FormLayout children of parent. armarCuerpo attaches its top and
		// bottom to encabezado and pie, so those two must be built first.
		parent.setLayout(new FormLayout());
		this.parent = parent;
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Get the Display
		Display display = parent.getDisplay();
		// Get a system defined Green colour
		Color green = Display.getDefault().getSystemColor(SWT.COLOR_GREEN);

		/*  Instanciación de Controllers */
		this.aniosController = AnioController.getInstance();
		this.filialController = FilialesController.getInstance();
		this.testigoController = TestigoController.getInstance();
		this.configuracionController = ConfiguracionController.getInstance();
		this.filialIntrodController  = FilialIntrodController.getInstance();
		this.cruzaController         = CruzaController.getInstance();
		this.filialCruzaEnfermedadController = FilialCruzaEnfermedadController.getInstance();
		this.columnasOcultas = new ArrayList<TableColumn>();

		// armarPie calls actualizarComboF2 and actualizar before armarCuerpo creates the table.
		// This works only because the year combo is still empty, so both return at the
		// missing-year check without touching filialTableViewer.
		armarEncabezado();
		armarPie();
		armarCuerpo();
	}
	
	
	private void armarEncabezado(){
		//Cabecera
		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		fd_encabezado.bottom = new FormAttachment(0, 100);		
		encabezado.setLayoutData(fd_encabezado);

		//Seleccion de año y filial
		Composite composite1 = new Composite(encabezado, 0);
		FormData fd_composite1 = new FormData();
		fd_composite1.top = new FormAttachment(encabezado, 10);
		fd_composite1.left = new FormAttachment(encabezado, 5);
		composite1.setLayoutData(fd_composite1);
		composite1.setLayout(new GridLayout(3, false));
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label l = new Label(composite1, SWT.NONE);		
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		l.setFont(boldFont);
		l.setText("Año: ");
		
		// The combo widget is filled by mostrarAnios through aniosComboViewer, not here.
		aniosCombo = new Combo(composite1, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new year resets the type to the first entry before reloading, so the header
				// combo, the column layout and the table all follow the new year. The programmatic
				// select does not fire the type listener.
				filialSeleccion.select(0);
				actualizarComboF2();
				ocultarMostrarColumnas();
				actualizar();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		GridData gd_aniosCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_aniosCombo.widthHint = 60;
		aniosCombo.setLayoutData(gd_aniosCombo);
		
		// Dispatches through generarFilial, which picks the generator by the selected type.
		generarFiliales = new Button(composite1, SWT.PUSH);
		generarFiliales.setText("Generar Filiales");
		generarFiliales.setImage(new Image(parent.getDisplay(), 
				AgrotrackerViewPart.class.getResourceAsStream("/icons/nuevo.png")));
		generarFiliales.setAlignment(SWT.RIGHT);
		generarFiliales.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  generarFilial();
		      	}
		      }
	    );
		generarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		l = new Label(composite1, SWT.WRAP);
		l.setText("Filial: ");
		l.setFont(boldFont);
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		// Changing the type reloads the header combo first, then the column layout, then the rows,
		// so actualizar sees the fresh header selection.
		filialSeleccion = new Combo(composite1, SWT.READ_ONLY);
		filialSeleccion.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {				
				
				
				actualizarComboF2();
				ocultarMostrarColumnas();
				actualizar();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		// Items follow FilialesEnum.values() in declaration order. obtenerFilialSeleccionada maps
		// combo positions back to constants by hardcoded index, so the enum order and that mapping
		// must stay in step.
		FilialesEnum[] resourceTypes = FilialesEnum.values();
		for (int i = 0; i < resourceTypes.length; i++) {
			filialSeleccion.add(resourceTypes[i].getDescripcion());
		}
		// esFilialAvanzada recognizes this entry by its text. When no type constant maps, the
		// refresh methods use it to load F8, F9 and F10 headers together.
		filialSeleccion.add("-Avanzadas-");
		filialSeleccion.select(0);
		GridData gd_filialSeleccion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_filialSeleccion.widthHint = 60;
		filialSeleccion.setLayoutData(gd_filialSeleccion);
		
		filialF2Seleccion = new Combo(composite1, SWT.READ_ONLY);
		// Picking a header only reloads rows; the header list and column layout stay as they were.
		filialF2Seleccion.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		filialF2Seleccion.setLayoutData(new GridData(130, 40));
		filialF2SeleccionViewer = new ComboViewer(filialF2Seleccion);
		filialF2SeleccionViewer.setContentProvider(new ArrayContentProvider());
		// The F1vv header always reads 'Vivero Verano'. Other vv headers show tipo siembra, epoca,
		// localidad and surcos joined by slashes. The rest show the description plus '/' and the
		// tipo cosecha description when set, for example 'Lote1' with tipo cosecha 'X' gives
		// 'Lote1/X'.
		filialF2SeleccionViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				String ret = "";
				if (element instanceof Filial) {
					Filial f = (Filial)element;
					
					if(f.getFilial() == FilialesEnum.F1vv){
						return "Vivero Verano";
					}
					if (f.isVv()!=null && f.isVv() ){
						
						return ("vv-" + f.getTipoSiembra()+ '/'+ f.getEpocaSiembra() + '/'+f.getLocalidad() + '/' + f.getCantSurcos().toString());					
					}
					
					ret = f.getDescripcion();
					if (f.getTipoCosecha() != null){
						ret = ret.concat("/"+f.getTipoCosecha().getDescripcion());
					}
					return ret;
					
				} 
				return super.getText(element);
			}
		});
		
		filialSeleccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		
		//Botones para agregar/eliminar
		
		Composite composite2 = new Composite(encabezado, 0);
		FormData fd_composite2 = new FormData();
		// The second column of buttons aligns with the top of the selection block and sits 20
		// pixels to its right.
		fd_composite2.top = new FormAttachment(composite1, 0, SWT.TOP);
		fd_composite2.left = new FormAttachment(composite1, 20, SWT.RIGHT);
		composite2.setLayoutData(fd_composite2);
		composite2.setLayout(new GridLayout(2, true));
		
		eliminarFiliales = new Button(composite2, SWT.PUSH);
		eliminarFiliales.setText("Eliminar Filiales");
		eliminarFiliales.setImage(new Image(parent.getDisplay(), 
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarFiliales.setAlignment(SWT.RIGHT);
		eliminarFiliales.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  eliminarFiliales();
		    	}
		      }
	    );
		eliminarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
				
		agregarAnio = new Button(composite2, SWT.PUSH);
		agregarAnio.setText("Agregar Año...");
		agregarAnio.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarAnio.setAlignment(SWT.RIGHT);
		
		agregarAnio.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  // The combo is reloaded only when the dialog reports an added year.
		    	  AgregarAnioDialog agregarAnio = new AgregarAnioDialog(window.getShell(), window);
		    	  agregarAnio.open();
		    	  Anio anioAgregado = agregarAnio.getAnioAgregado();
		    	  if(anioAgregado != null){
		    		  mostrarAnios();
		    	  }    	  
		      	}
		      }
	    );
		agregarAnio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			
		
		// Starts hidden; actualizar shows it depending on type, row count and whether the filial
		// is controlled.
		generarFilialF2 = new Button(composite2, SWT.PUSH);
		generarFilialF2.setText("Agregar Filial ..");
		generarFilialF2.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		generarFilialF2.setAlignment(SWT.RIGHT);			
		generarFilialF2.addSelectionListener(new SelectionAdapter() {
		      @Override
		      public void widgetSelected(SelectionEvent e) {
		    	  agregarFilialesSiguientes();  	  
		      	}
		      }
	    );
		generarFilialF2.setToolTipText("Permite crear una nueva F2, para otro tipo de siembra.");
		generarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		eliminarFilialF2 = new Button(composite2, SWT.PUSH);
		eliminarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		eliminarFilialF2.setText("Eliminar Filial ..");
		eliminarFilialF2.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarFilialF2.setAlignment(SWT.RIGHT);			
		
		generarFilialF2.setVisible(false);
		eliminarFilialF2.setVisible(false);
		
		Composite composite3 = new Composite(encabezado, 0);
		FormData fd_composite3 = new FormData();
		fd_composite3.top = new FormAttachment(composite2, 0, SWT.TOP);
		fd_composite3.left = new FormAttachment(composite2, 20, SWT.RIGHT);
		composite3.setLayoutData(fd_composite3);
		composite3.setLayout(new GridLayout(3, false));
		
		 l = new Label(composite3, SWT.NONE);
		l.setText("Mostrar / Ocultar columnas");
		l.setFont(boldFont);
		
		l = new Label(composite3, SWT.NONE);
		l = new Label(composite3, SWT.NONE);
		
		datosCalidad = new Button(composite3, SWT.CHECK);
		datosCalidad.setText("Info Calidad");
		datosCalidad.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				
				if(datosCalidad.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// Quality columns, and field data below, start checked so they show on first load.
		datosCalidad.setSelection(true);
		
		datosEnfermedades = new Button(composite3, SWT.CHECK);
		datosEnfermedades.setText("Enfermedades");
		datosEnfermedades.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(datosEnfermedades.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		infoAnteriores = new Button(composite3, SWT.CHECK);
		infoAnteriores.setText("Información de años anteriores");
		infoAnteriores.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(infoAnteriores.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		datosCampo = new Button(composite3, SWT.CHECK);
		datosCampo.setText("Datos Campo");
		datosCampo.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(datosCampo.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		datosCampo.setSelection(true);
		
		
		
		marcadoresGeneticos = new Button(composite3, SWT.CHECK);
		marcadoresGeneticos.setText("Marcadores Genéticos");
		marcadoresGeneticos.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				todos.setEnabled(true);
				ninguno.setEnabled(true);
				
				todos.setSelection(false);
				ninguno.setSelection(false);
				ocultarMostrarColumnas();
				if(marcadoresGeneticos.getSelection()){
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		l = new Label(composite3, SWT.NONE);
		
		// Acts only when checked: it ticks all five boxes, clears 'Ninguno' and disables itself
		// until another box changes.
		todos = new Button(composite3, SWT.CHECK);
		todos.setText("Todos");
		todos.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(todos.getSelection()){
					marcadoresGeneticos.setSelection(true);
					infoAnteriores.setSelection(true);
					datosCalidad.setSelection(true);
					datosCampo.setSelection(true);
					datosEnfermedades.setSelection(true);
					
					
					ninguno.setSelection(false);
					todos.setEnabled(false);
					ninguno.setEnabled(true);
					ocultarMostrarColumnas();
					actualizar();
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		todos.setSelection(false);
		
		ninguno = new Button(composite3, SWT.CHECK);
		ninguno.setText("Ninguno");
		ninguno.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(ninguno.getSelection()){
					marcadoresGeneticos.setSelection(false);
					infoAnteriores.setSelection(false);
					datosCalidad.setSelection(false);
					datosCampo.setSelection(false);
					datosEnfermedades.setSelection(false);
					
					todos.setSelection(false);
					
					todos.setEnabled(true);
					ninguno.setEnabled(false);
					ocultarMostrarColumnas();
					actualizar();
				}				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});
		ninguno.setSelection(false);
		
	}
	
	
	/**
	 * Returns the viewer input, the list set by actualizar, as an array. The declared element type
	 * is Cruza, but the list holds FilialCruza rows, and only toArray is called on it.
	 */
	class FilialContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object obj) {
			List<Cruza> cruzas = (ArrayList<Cruza>) obj;
			return cruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}
	
	
	private void armarPie(){
		
		// The footer band is pinned to the bottom with a height of 70 pixels; the body attaches
		// its bottom to this band's top.
		pie = new Composite (parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		fd_pie.top = new FormAttachment(100, -70);
		fd_pie.right = new FormAttachment(100,0);
		fd_pie.left = new FormAttachment(0,0);
		fd_pie.bottom  = new FormAttachment(100,0);
		pie.setLayoutData(fd_pie);

		
		Composite panelBotones = new Composite(pie, SWT.NONE);
		FormData fd_panelBotones = new FormData();
		fd_panelBotones.top = new FormAttachment(20,0);
		fd_panelBotones.left = new FormAttachment(0,5);
		panelBotones.setLayoutData(fd_panelBotones);
		
		// Six equal-width cells, one per footer button.
		GridLayout gridLayout = new GridLayout(6, true);
		panelBotones.setLayout(gridLayout);
		
		generarReporte = new Button(panelBotones, SWT.PUSH);
		generarReporte.setText("Generar Reporte");
		generarReporte.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		generarReporte.setAlignment(SWT.RIGHT);
		generarReporte.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarReporte();
			}
		});
		generarReporte.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		generarLibro = new Button(panelBotones, SWT.PUSH);
		generarLibro.setText("Generar Libro");
		generarLibro.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/libro.png")));
		generarLibro.setAlignment(SWT.RIGHT);
		generarLibro.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				generarLibro();
			}
		});
		generarLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		controlada = new Button(panelBotones, SWT.PUSH);
		controlada.setText("Controlada");
		controlada.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/controlado.png")));
		controlada.setAlignment(SWT.RIGHT);
		controlada.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlarFilial();
			}
		});
		controlada.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		exportar = new Button(panelBotones, SWT.PUSH);
		exportar.setText("Exportar");
		exportar.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/export_excel_16x16.png")));
		exportar.setAlignment(SWT.RIGHT);
		exportar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exportarFilialCruzas();
			}
		});
		exportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,false, 1, 1));
		
		agregarTestigo = new Button(panelBotones, SWT.PUSH);
		agregarTestigo.setText("Agregar Testigos");
		agregarTestigo.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarTestigo.setAlignment(SWT.RIGHT);
		agregarTestigo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarTestigo();
			}
		});
		agregarTestigo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));
		
		numerarParcela = new Button(panelBotones, SWT.PUSH);
		numerarParcela.setText("Numerar Parcela");
		numerarParcela.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		numerarParcela.setAlignment(SWT.RIGHT);
		numerarParcela.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				numerarParcela();
			}
		});
		numerarParcela.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false, 1, 1));

		// With the year combo still empty, both calls return early; the first real load comes from
		// inicializar through seleccionarAnio.
		actualizarComboF2();
		
		actualizar();
		
		setPartName("Filiales");
		
	}
	
	private void armarCuerpo(){

		// The body fills the space between header and footer.
		cuerpo = new Composite ( parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(encabezado, 0, SWT.BOTTOM);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0,0);
		fd_cuerpo.bottom  = new FormAttachment(pie,0,SWT.TOP);
		cuerpo.setLayoutData(fd_cuerpo);

		//Panel Lateral-> de funcionalidades
		Composite lateral = new Composite (cuerpo, SWT.NONE);
		FormData fd_lateral = new FormData();
		fd_lateral.top = new FormAttachment(0, 20);
		fd_lateral.right = new FormAttachment(100,0);
		fd_lateral.left = new FormAttachment(100,-160);
		fd_lateral.bottom  = new FormAttachment(100,-10);
		lateral.setLayoutData(fd_lateral);
		lateral.setLayout(new GridLayout(1, true));			

		agregarCruza = new Button(lateral, SWT.PUSH);
		agregarCruza.setText("Agregar Cruza");
		agregarCruza.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarCruza.setAlignment(SWT.RIGHT);
		agregarCruza.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarCruzaFilial();
			}
		});
		agregarCruza.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		eliminarCruzaTestigo = new Button(lateral, SWT.PUSH);
		eliminarCruzaTestigo.setText("Eliminar Cruza");
		eliminarCruzaTestigo.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		eliminarCruzaTestigo.setAlignment(SWT.RIGHT);
		eliminarCruzaTestigo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminarCruzaTestigo();
			}
		});
		eliminarCruzaTestigo.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		modificarCruza = new Button(lateral, SWT.PUSH);
		
		modificarCruza.setText("Modificar Cruza");
		modificarCruza.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/modificacion.png")));
		modificarCruza.setAlignment(SWT.RIGHT);
		modificarCruza.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modificarCruza();
			}
		});
		modificarCruza.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		agregarIntrod = new Button(lateral, SWT.PUSH);
		agregarIntrod.setText("Introducción");
		agregarIntrod.setImage(new Image(parent.getDisplay(),
				AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		agregarIntrod.setAlignment(SWT.RIGHT);
		agregarIntrod.setToolTipText("Agregar Introducción");
		agregarIntrod.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregarIntroduccion();
			}
		});
		agregarIntrod.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false, 1, 1));
		
		filialTable = new Table(cuerpo, SWT.BORDER | SWT.FULL_SELECTION );
		FormData fd_filialTable = new FormData();
		fd_filialTable.top = new FormAttachment(0,5);
		fd_filialTable.bottom = new FormAttachment(100,-10);
		fd_filialTable.left = new FormAttachment(0,5);
		fd_filialTable.right = new FormAttachment(lateral,0,SWT.LEFT);
		filialTable.setLayoutData(fd_filialTable);
		
		filialTable.setLinesVisible(true);
		filialTable.setHeaderVisible(true);
		filialTable.setSize(150, 100);
		
		filialTableViewer = new TableViewer(filialTable);
		// With hash lookup the viewer finds rows by the elements' equals and hashCode, so those
		// decide which FilialCruza objects count as the same row.
		filialTableViewer.setUseHashlookup(true);
		filialTableViewer.setColumnProperties(columnNames);
		filialTableViewer.setContentProvider(new FilialContentProvider());
		filialTableViewer.setLabelProvider(new FilialLabelProvider());
		// Placeholder menu; actualizar replaces it with one check item per column on every
		// refresh.
		contextMenu = new Menu(filialTableViewer.getTable());
		filialTableViewer.getTable().setMenu(contextMenu);
		
		// Columns whose header click sorts: plot, designation, pedigree, the increment and
		// agronomic blocks, the quality block and every disease column. The general info column 27
		// and the other text columns are not sortable.
		List<Integer> ordenables = new ArrayList<Integer>();
		
		ordenables.add(0);
		ordenables.add(3);
		ordenables.add(4);
		
		ordenables.add(20);
		ordenables.add(21);
		ordenables.add(22);
		ordenables.add(23);
		ordenables.add(24);
		ordenables.add(25);
		ordenables.add(26);
		ordenables.add(28);
		ordenables.add(29);
		ordenables.add(30);
		
		for (int i = 31 ; i <=ENF_COLUMN_FIN ; i++ ) {
			ordenables.add(i);
		}
		
		// Counts, tipo cosecha and ciclo start hidden; ocultarMostrarColumnas re-shows some of
		// them depending on the type.
		List<Integer> ocultas = new ArrayList<Integer>();

		ocultas.add(13);
		ocultas.add(14);
		ocultas.add(15);
		ocultas.add(16);
		ocultas.add(17);
		
		// Column 0 always gets the sort listener and becomes the sorter's default column.
		TableColumn parcelaColumn = new TableColumn(filialTable, SWT.CENTER);
		parcelaColumn.setText(columnNames[0]);
		parcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);
		
		// Creates columns 1 to 30 in order, so each index equals the name's position in
		// columnNames.
		for ( int i = 1; i < 31;i++ ) {
			TableColumn column = new TableColumn(filialTable, SWT.CENTER);
			column.setText(columnNames[i]);
			if (ordenables.contains(i)) column.addListener(SWT.Selection, selChangeListenerColumn);
			
			if (ocultas.contains(i)) {
				column.setWidth(0);
				column.setResizable(false);
			}

		}
		
		// Column i takes its header from enfermedades.get(i - 31); the label provider, the sorter
		// and ocultarMostrarColumnas reuse this same offset.
		for ( int i = 31; i <= ENF_COLUMN_FIN ; i++ ) {
				TableColumn column = new TableColumn(filialTable, SWT.CENTER, i);
				column.setText(enfermedades.get(i-31).getDescripcion());
				column.addListener(SWT.Selection, selChangeListenerColumn);
		}
		
		// Subtracting the disease count from M_GENETICO_IDX gives 31, the marker name's slot in
		// columnNames; both marker columns start hidden and locked.
		TableColumn column = new TableColumn(filialTable, SWT.CENTER, M_GENETICO_IDX);
		column.setText(columnNames[M_GENETICO_IDX-enfermedades.size()]);
		column.setWidth(0);
		column.setResizable(false);
 	
		column = new TableColumn(filialTable, SWT.CENTER, M_GENETICO_PEDIGREE_IDX);
		column.setText(columnNames[M_GENETICO_PEDIGREE_IDX-enfermedades.size()]);
		column.setWidth(0);
		column.setResizable(false);
			
		// Ten history columns labelled 'Info -1' to 'Info -10'; column INFO_COLUMN_INI plus k
		// shows data k + 1 steps back along the origin chain.
		for (int i =INFO_COLUMN_INI; i <= INFO_COLUMN_FIN ; i++){
			TableColumn info_tc = new TableColumn(filialTable, SWT.CENTER);
			info_tc.setText("Info -"+(i-INFO_COLUMN_INI+1));
		}
		
		// Starts sorted by plot; setCurrentColumn in the constructor registers the column.
		sorter = new CruzaSorter(parcelaColumn);

		filialTableViewer.setSorter(sorter);
	
	}
	
	/**
	 * The check state mirrors the column's resizable flag, the same flag ocultarMostrarColumnas
	 * uses to mean visible.
	 */
	private void createMenuItem(Menu parent, final TableColumn column) {
		filialTable.setRedraw(false);
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setSelection(column.getResizable());
		itemName.setText(column.getText());
			
		itemName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Checking gives the column 150 pixels, or its 'defwidth' data when that is a
				// positive Integer, unlocks it and removes it from columnasOcultas. Unchecking
				// zeroes and locks it and records it so later layout passes keep it hidden.
				if (itemName.getSelection()){
					Integer i = (Integer)column.getData("defwidth"); //recupero el width defecto porque estaba en cero el de la columna
					column.setWidth(150);
					if (i != null && i > 0) {
						column.setWidth(i);
					}
					column.setResizable(true);
					columnasOcultas.remove(column);
				} else {
					column.setWidth(0);
					column.setResizable(false);
					columnasOcultas.add(column);
				}
		}
	});
	filialTable.setRedraw(true); 
}	
	
	/**
	 * Built as a field initializer, so it exists before createPartControl; sorter is read only
	 * when a header is clicked, after armarCuerpo has created it.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			// A repeat click on the same column flips the direction inside setCurrentColumn;
			// refresh re-sorts with the new state.
			sorter.setCurrentColumn((TableColumn) event.widget);

			filialTableViewer.refresh();
		}
	};
	
	
	// Renumera las parcelas de la filial seleccionada a partir del número elegido en el diálogo
	protected void numerarParcela() {
		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();
		
		if ( filialComboSeleccionado == null) {
			MessageDialog.openError(window.getShell(), "Error","Debe estar seleccionanda una filial.");
			return;
		}
		
		// Asks for confirmation before the renumbering dialog opens.
		if (!MessageDialog.openConfirm(window.getShell(), "Atención" , "Desea renumerar las parcelas de la Filial?"))
			return;
		
		RenumerarParcelasDialog dialog = new RenumerarParcelasDialog(window.getShell(),window,anio,filialComboSeleccionado);
		dialog.open();
		
		// On OK, every row in the current table input, testigo rows included, is renumbered
		// consecutively from the dialog's number. The order used depends on the type.
		if (dialog.getReturnCode() == Window.OK) {
			Integer nro = dialog.getNroParcela();
			// This is the viewer's own input list, so the sort below reorders it in place.
			List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
			
			if (cruzas.size() == 0 )
				return;
			
			filialSeleccionada = obtenerFilialSeleccionada();
			// F7, F8 and F9 order by increment level priority, then increment number. When either
			// row lacks a level, only the numbers are compared and a missing number goes after a
			// present one; for example null against 4 returns 1.
			if (filialSeleccionada == FilialesEnum.F7
					|| filialSeleccionada == FilialesEnum.F8
					|| filialSeleccionada == FilialesEnum.F9) {
				// sort por nivel (prioridad) y numero
				Collections.sort(cruzas, new Comparator<FilialCruza>() {
						public int compare(FilialCruza o1, FilialCruza o2) {

							if ((o1.getInc_nivel() != null && o2.getInc_nivel() != null)) {
								int ret = o1.getInc_nivel().getPrioridad()
										.intValue()
										- o2.getInc_nivel().getPrioridad()
												.intValue();
								if (ret == 0 && o1.getInc_numero() != null
										&& o2.getInc_numero() != null) {
									ret = o1.getInc_numero()
											.intValue()
											- o2.getInc_numero()
													.intValue();
								}
								return ret;
							} else {
								Integer n1 = o1.getInc_numero();
								Integer n2 = o2.getInc_numero();
								if (n1 == null || n2 == null) {
									return (n1 == null ? 1 : 0) - (n2 == null ? 1 : 0);
								}
								int ret = n1.compareTo(n2);
								return ret;
							}
					}
				});
			} else {
				// Other types order by nroOrden; when either row lacks one, the designations are
				// compared ignoring case.
				Collections.sort(cruzas, new Comparator<FilialCruza>() {
					public int compare(FilialCruza o1, FilialCruza o2) {
							if (o1.getNroOrden() != null && o2.getNroOrden() != null) {
								int ret = o1.getNroOrden()
										.intValue()
										- o2.getNroOrden()
												.intValue();
								return ret;
							} else {
								int ret = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
								return ret;
							}
						}
					});
			}
			
			// Example: start 101 with three sorted rows gives plots 101, 102 and 103.
			Iterator<FilialCruza> itr = cruzas.iterator();
			while(itr.hasNext()) {
				 FilialCruza fc = itr.next();
				 fc.setNroParcela(nro);
				 nro = nro+1;
			}
			
			try {
				// Saved with false as the last argument, as in agregarTestigo; the generators save
				// with true.
				filialController.guardarFiliales(filialComboSeleccionado, cruzas,false);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(), "Error",e.getMessage());
			}
			
			// The message and the reload follow the save attempt, and the reload replaces the
			// input with fresh data from the controller.
			MessageDialog.openInformation(window.getShell(), "Información","Se renumeraron las parcelas exitosamente, verifique!.");
			actualizar();
		}
		
	}

	protected void modificarCruza() {

		IStructuredSelection selection = (IStructuredSelection)filialTableViewer.getSelection();		
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una cuza poder modificarla." );
			return;
		}

		FilialCruza filialCruza = (FilialCruza)selection.getFirstElement();
		// Testigo rows are refused; only rows tied to a cruza can be edited.
		if (filialCruza.getTestigo() != null) {
			MessageDialog.openError(window.getShell(), "Error", "Solo se permite modificar Cruzas, no testigos.");
			return;
		}
		Anio anio = obtenerAnioSeleccionado();
		
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		if (filialComboSeleccionado == null) {
			MessageDialog.openError(window.getShell(), "Error", "Debe estar seleccionanda una filial.");
			return;

		}

		// The row count is taken once; index is the row's position in the sorted table and drives
		// navigation between dialog openings.
		int cantidad = filialTableViewer.getTable().getItemCount();
		int retCode;
		int index = filialTableViewer.getTable().getSelectionIndex();

		// Códigos de retorno del diálogo: 0 = aceptar, 14 = retroceder, 15 = avanzar la cantidad indicada
		ModificarFilialCruzaDialog dialog = null;
		// Reopens the dialog on successive rows. Example with 10 rows at index 4: accepting edits
		// row 4 and moves to 5, going back by '2' moves to 2, advancing by '20' is clamped to 9.
		// Any other return code ends the loop, and so does passing the last row.
		do {
			dialog = new ModificarFilialCruzaDialog(
					window.getShell(), window, filialComboSeleccionado, filialCruza, anio);
			dialog.open();
			retCode = dialog.getReturnCode();

			if (retCode == 0 || 
					dialog.getReturnCode() == 14 || 
					dialog.getReturnCode() == 15) {				
				// Accepting reloads the table so the next row is read from fresh data.
				if (retCode == 0) {
					actualizar();
					index++;
				}	
			}

			// Going back subtracts the typed amount and is clamped at the first row. The code is
			// then turned into 0 so the loop continues.
			if (retCode == 14) {
				if (dialog.getStrNroAvance() != null) {
					index = index - Integer.parseInt(dialog.getStrNroAvance());
				}		
				if (index < 0) index = 0;
				retCode = 0;
			}

			// Advancing adds the typed amount and is clamped at the last row, then continues like
			// an accept without saving.
			if (retCode == 15) {
				if (dialog.getStrNroAvance() != null) {
					index = index + Integer.parseInt(dialog.getStrNroAvance());
				}
				if(index+1 > cantidad) index = cantidad-1; 
				retCode = 0;
			}

			// After moving, rows without a cruza, such as testigo rows, are skipped forward so the
			// dialog only receives cruzas.
			filialCruza = (FilialCruza)filialTableViewer.getElementAt(index);
			while (index < cantidad && filialCruza.getCruza() == null && filialCruza != null) {
				index++;
				filialCruza = (FilialCruza)filialTableViewer.getElementAt(index);
			}

		} while ((retCode == 0) && index+1<=cantidad );

	}

	protected void agregarIntroduccion() {
		Anio anio = obtenerAnioSeleccionado();
		Filial filial = obtenerFilialComboSeleccionado();

		// The dialog receives the header stored by the last refresh; the local filial, read fresh
		// from the combo, is used for numbering below.
		AgregarIntroduccionDialog dialog = new AgregarIntroduccionDialog(window.getShell(), window, filialComboSeleccionado, anio);
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			Boolean grabo = false;
			
			FilialIntroduccion fin = dialog.getFilialIntroduccion();

			List<FilialIntroduccion> listIntrods = dialog.getListIntroducciones();

			// A missing or empty list selects the single-entry path, which does work only when the
			// dialog returned no FilialIntroduccion and builds one from the typed texts.
			if (listIntrods == null || listIntrods != null && listIntrods.size() == 0) {

				if (fin == null) { //agrego una sola introducción

					String finDescripcion = dialog.getIntroduccSeleccionadaString();
					String txtPedigree = dialog.gettPedigree();
					String txtObsCampo = dialog.gettObsCampo();

					// A new Cruza for the year, flagged as introduction and active, is persisted
					// first so the FilialIntroduccion can reference it.
					Cruza cruza = new Cruza(anio);
					cruza.setTipointroduccion(true);
					cruza.setDesignacion(finDescripcion);
					cruza.setPedigree(txtPedigree);
					cruza.setActiva(true);

					try {
						cruzaController.agregar(cruza);
						System.out.println(cruza.getId().toString());	

						fin = new FilialIntroduccion(finDescripcion, txtPedigree);
						fin.setCruza(cruza);
						fin.setObsCampo(txtObsCampo);
						fin.setPedigree(txtPedigree);

						grabo = filialIntrodController.agregar(fin);

					} catch (AgrologicException e) {
						e.printStackTrace();
						MessageDialog.openError(window.getShell(), "Error", e.getMessage());
						return;
					}

					// The plot goes after the header's highest plot, or after 0 when it has none,
					// so a highest plot of 40 gives 41. nroOrden is the current highest order, or
					// the row count plus 1 when no order is recorded.
					if (grabo || fin != null) {

						Integer nroParcela = filialController.getMaxNroParcela(filial);
						if (nroParcela == null) {
							nroParcela = 0;
						}

						Integer nroOrden = filialController.getMaxNroOrden(filial);

						if (nroOrden == null) {
							nroOrden = filialController.getCantRegistros(filial).intValue()+1;
						}

						FilialCruza filialCruza = new FilialCruza();
						filialCruza.setCruza(fin.getCruza());
						filialCruza.setFilial(filial);
						filialCruza.setTestigo(null);
						filialCruza.setNroParcela(nroParcela + 1);
						filialCruza.setNroOrden(nroOrden);
						filialCruza.setDesignacion(fin.getDesignacion());
						filialCruza.setPedigree(fin.getPedigree());
						// Single introductions start in cycle CI; the multi-entry path below
						// leaves the cycle unset.
						filialCruza.setCicloEnum(CicloEnum.CI);

						filialController.agregarFilialCruza(filialCruza);
						
						MessageDialog.openInformation(window.getShell(), "Información", "Se agrego la entrada a la filial");
						actualizar();
					}
				}
			}
			else { // se agregó una lista multiple de introducciones
				// Each introduction in the list takes the next plot, so a highest plot of 40 and
				// three entries give 41, 42 and 43. All of them share the same nroOrden value.
				Integer nroParcela = filialController.getMaxNroParcela(filial);
				if (nroParcela == null) {
					nroParcela = 0;
				}

				Integer nroOrden = filialController.getMaxNroOrden(filial);

				if (nroOrden == null) {
					nroOrden = filialController.getCantRegistros(filial).intValue()+1;
				}

				Iterator<FilialIntroduccion> itr = listIntrods.iterator();
				while (itr.hasNext()) {
					FilialIntroduccion introd = itr.next();
					nroParcela++;

					FilialCruza filialCruza = new FilialCruza();
					filialCruza.setCruza(introd.getCruza());
					filialCruza.setFilial(filial);
					filialCruza.setTestigo(null);
					filialCruza.setNroParcela(nroParcela);
					filialCruza.setNroOrden(nroOrden);
					filialCruza.setDesignacion(introd.getDesignacion());
					filialCruza.setPedigree(introd.getPedigree());
					
					filialController.agregarFilialCruza(filialCruza);
					
				}
				MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron Introducciones a la filial");
				actualizar();
			}
		}
	}

	/**
	 * Rebuilds the testigo layout of the displayed rows: old testigo rows are deleted, cruzas are
	 * ordered by designation, new testigo rows are interleaved at the chosen interval, and
	 * everything is renumbered from the lowest existing plot.
	 */
	protected void agregarTestigo() {
		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		if (!MessageDialog.openConfirm(
				window.getShell(), "Atención", "Desea agregar Testigos a la Filial?")) return;

		// Works on the viewer's input list, so rows removed or re-sorted here change that list
		// directly.
		List<FilialCruza> cruzas = (List<FilialCruza>)filialTableViewer.getInput();
		
		if (cruzas.size() == 0) return;

		// Sorting by plot puts the lowest plot and its header at element 0, used as the starting
		// number and as the header for saving.
		Collections.sort(cruzas, new Comparator<FilialCruza>() {
			@Override
			public int compare(FilialCruza o1, FilialCruza o2) {
				return (o1.getNroParcela() - o2.getNroParcela());

			}});
		
		Integer nroParcela = cruzas.get(0).getNroParcela();
		Filial fx = cruzas.get(0).getFilial();

		// The first testigo is read unconditionally, so at least one testigo must be configured.
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		// posicionCambioTestigo counts rows since the last testigo, and 1 means a testigo goes in
		// before the current cruza; posicionTestigo walks the testigo list cyclically.
		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		AgregarTestigoDialog dialog = new AgregarTestigoDialog(
				window.getShell(),
				window,
				filialComboSeleccionado,
				anio,
				nroParcela);		
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			int intervalo = dialog.getIntervaloSeleccionado();

			// Existing testigo rows are deleted from storage and dropped from the list before
			// renumbering, so repeated runs do not stack testigos.
			Iterator<FilialCruza> itr = cruzas.iterator();
			while (itr.hasNext()) {
				FilialCruza fc = itr.next();
				if (fc.getTestigo() != null) {
					itr.remove();
					filialController.eliminarFilialCruza(fc);
				}
			}

			// Cruzas are laid out in designation order, ignoring case.
			Collections.sort(cruzas, new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					int desComp = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
					return desComp;

				}});

			int orden = 0;
			List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
			// Trace with interval 3 and testigos T0 and T1: T0, c1, c2, c3, T1, c4, c5, c6, then
			// T0 again because the list wraps. With interval 1 it alternates T0, c1, T1, c2. Every
			// row, testigo or cruza, takes the next plot and order number.
			for (FilialCruza fcruza : cruzas) {

				if (posicionCambioTestigo == 1) {

					FilialCruza filialCruzaTestigo = new FilialCruza();	
					filialCruzaTestigo.setFilial(fcruza.getFilial()); 
					filialCruzaTestigo.setTestigo(testigo);
					filialCruzaTestigo.setNroParcela(nroParcela);
					filialCruzaTestigo.setNroOrden(orden);
					nroParcela++; // Siempre parcela incremental desde el nro. de parcela inicial

					posicionCambioTestigo++; 
					orden++;
					filialCruzas.add(filialCruzaTestigo);
				}

				// Once the counter passes the interval it restarts at 0 and the next testigo is
				// chosen, wrapping to the first. The increment below then leaves 1, so the
				// following cruza is preceded by a testigo.
				if (posicionCambioTestigo > intervalo) {
					posicionCambioTestigo = 0;
					posicionTestigo++;

					if (posicionTestigo >= cantidadTestigos) {
						posicionTestigo = 0;
					}
					testigo = (Testigo)testigosArray[posicionTestigo];
				}

				posicionCambioTestigo++;

				fcruza.setNroOrden(orden);
				fcruza.setNroParcela(nroParcela);
				orden++;
				nroParcela++;
				filialCruzas.add(fcruza);
			}

			// Rows are sorted by order number so the saved list matches the interleaved layout.
			Collections.sort(filialCruzas, new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					return o1.getNroOrden() - o2.getNroOrden();

				}});

			try {
				// Saved under the header of the lowest-plot row, not under the combo selection.
				filialController.guardarFiliales(fx, filialCruzas, false);
			} catch (AgrologicException e) 
			{ MessageDialog.openError(window.getShell(), "Error", e.getMessage() ); }
			
			MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron los testigos a la filial");
			actualizar();
		}
	}

	/**
	 * The dialog gets the first row's plot, which after actualizar's sort is the lowest, or 0 for
	 * an empty table; the table is reloaded only on OK.
	 */
	protected void agregarCruzaFilial() {

		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		Integer nroParcela;
		List<FilialCruza> cruzas = (List<FilialCruza>)filialTableViewer.getInput();
		if (cruzas.size() > 0)
			nroParcela = cruzas.get(0).getNroParcela();
		else 
			nroParcela = 0;

		AgregarCruzaFilialDialog dialog = new AgregarCruzaFilialDialog(
				window.getShell(), window, filialComboSeleccionado, anio, nroParcela);
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			actualizar();
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by columnNames, so callers cannot add or remove
	 * names through it.
	 */
	public List<String> getColumnNames() {
		return  Arrays.asList(columnNames);
	}

	/**
	 * The '-Avanzadas-' entry is identified by its exact text.
	 */
	private Boolean esFilialAvanzada() {
		if (filialSeleccion.getText().compareTo("-Avanzadas-") == 0) return true;
		else return false;
	}

	/**
	 * Reloads the header combo for the current year and type; '-Avanzadas-' loads F8, F9 and F10
	 * headers together.
	 */
	private void actualizarComboF2() {

		filialSeleccionada = obtenerFilialSeleccionada();

		if (filialSeleccionada == null)
			filialAvanzada = esFilialAvanzada();

		try {
			Anio anio = obtenerAnioSeleccionado();
			// Without a year, the method returns before touching the combo.
			if (anio == null) return;

			System.out.println("Anio Seleccionado..:" + anio.toString());

			if (filialSeleccionada == null && !filialAvanzada) return;

			List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();

			if (filialSeleccionada != null)
				filSeleccionada.add(filialSeleccionada);
			else {
				filSeleccionada.add(FilialesEnum.F8);
				filSeleccionada.add(FilialesEnum.F9);
				filSeleccionada.add(FilialesEnum.F10);
			}

			// If Hibernate fails, the error is shown and the combo below is filled with the
			// previous header list.
			filialesCombo = filialController.obtenerFilialesCabecera(anio, filSeleccionada);


		} catch (HibernateException e)
		{ MessageDialog.openError(window.getShell(), "Error","Ocurrió el siguiente error:\n" 
				+ e.getClass().getSimpleName() 
				+ ": " + e.getMessage() + "\n"
				+ "Contactese con sistemas." );	}

		// Clearing the input first makes the viewer rebuild its items, and the first header is
		// then selected.
		filialF2SeleccionViewer.setInput(null);
		filialF2Seleccion.setVisible(true);		
		filialF2SeleccionViewer.setInput(filialesCombo);
		filialF2Seleccion.select(0);

		// For F1 to F7 a 'Todas' item is appended to the widget after the viewer's items. It maps
		// to no Filial, so obtenerFilialComboSeleccionado returns null and actualizar shows the
		// rows of every header of the type.
		if (
				(filialSeleccionada == FilialesEnum.F1) ||
				(filialSeleccionada == FilialesEnum.F2) ||
				(filialSeleccionada == FilialesEnum.F3) ||
				(filialSeleccionada == FilialesEnum.F4) ||
				(filialSeleccionada == FilialesEnum.F5) ||
				(filialSeleccionada == FilialesEnum.F6) ||
				(filialSeleccionada == FilialesEnum.F7)
				) {			
			filialF2Seleccion.add("Todas");
		}
	}

	/**
	 * Dispatches the generate button by type. F1 and F1vv run the F1 generator with vv true, so
	 * the F1vv header is built as well; types without a branch, such as F9 and F10, return without
	 * doing anything.
	 */
	private void generarFilial() {
		
		FilialesEnum filial = obtenerFilialSeleccionada();
		
		if (filial != null) {
			if (filial == FilialesEnum.F1|| filial == FilialesEnum.F1vv) {
				generarFilialF1(true); 
			}
			else if (filial == FilialesEnum.F2) { 
				generarFilialF2(false);
			}
			else if (filial == FilialesEnum.F3) { 
				generarFilialF3(false);
			}
			else if (filial == FilialesEnum.F4) { 
				generarFilialF4(FilialesEnum.F4, false);
			}
			else if (filial == FilialesEnum.F5) { 
				generarFilialF5(FilialesEnum.F5, false);
			}
			else if (filial == FilialesEnum.F6) { 
				generarFilialF6(FilialesEnum.F6, false);
			}
			else if (filial == FilialesEnum.F7) { 
				generarFilialF7(FilialesEnum.F7, false);
			}
			else if (filial == FilialesEnum.F8) { 
				generarFilialF8(FilialesEnum.F8, false);
			}
			return;
		}
		
		// Reached only for '-Avanzadas-', where the type is null: a dialog chooses between F1, F2
		// and F3 generation.
		GeneracionFilialesDialog dialog = new GeneracionFilialesDialog(window.getShell(), window, filial);
		int retCode = dialog.open();
		
		if (retCode == 0) {
			GeneracionFilialesEnum seleccionada = dialog.getFilialSeleccionada();
			
			if (seleccionada == GeneracionFilialesEnum.F1) {
				generarFilialF1(true); 
			}
			else if (seleccionada == GeneracionFilialesEnum.F2) { 
				generarFilialF2(false);
			}
			else if (seleccionada == GeneracionFilialesEnum.F3) { 
				generarFilialF3(false);
			}
		}
	}
	/**
	 * Genera f8 filiales.
	 *
	 * @param filialEnum
	 *            the filial enum
	 * @param vv
	 *            the vv
	 */
	private void generarFilialF8(FilialesEnum filialEnum, Boolean vv) {
		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		// The wizard's starting plot suggestion is the year's highest plot plus 1, or 1 when the
		// year has none.
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Anio anioFilial = this.obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela != null) {
			ultimoNumeroParcela++;
		} else {
			ultimoNumeroParcela = 1;
		}

		WizardDialog dialog = null;
		// F6, F7 and F8 generation reuse the F5 wizard, passing the target type.
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
		dialog = new WizardDialog(this.window.getShell(), wizard);
		dialog.open();
		if (dialog.getReturnCode() != Window.OK) {
			return;
		}

		Anio anioSeleccionado = anioFilial;
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		asignarTestigos = wizard.asignarTestigos();
		intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		nroParcelaInicial = wizard.getNroParcelaF1Inicial();
		fcruzas = wizard.getCruzasSeleccionadas();
		filial = wizard.getFilialTipoSeleccionada();
		tipoSiembra = wizard.getTiposiembra();
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();

		// If the type already has rows for the year, Yes keeps them and appends. No deletes every
		// header of the type for the year before the new rows are built, and Cancel stops.
		if (this.filialController.existenFiliales(anioFilial, filialEnum)) {
			MessageDialog md = new MessageDialog(this.window.getShell(), "Filiales existentes", null, "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" + "Desea agregar las cruzas seleccionadas ? \n" + "Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			switch (md.open()) {
				case 0:
					// si.
					break;
				case 1:
					this.filialController.eliminarFiliales(anioFilial, filialEnum);
					break;
				case 2:
					return;
				default:
					break;
			}
		}

		// The first testigo is read unconditionally, so at least one testigo must be configured.
		List<Testigo> testigos = this.testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();
		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		Filial fx = null;
		// A new header is built from the wizard fields only when the wizard did not pick an
		// existing one; the testigo interval is stored only when it is positive.
		if (filial == null) {
			fx = new Filial(anioFilial, filialEnum, Boolean.valueOf(false));
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado.intValue() > 0) {
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		} else {
			fx = filial;
		}
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		// Order numbering starts at an existing header's highest nroOrden; it falls back to 1 for
		// a new header or when that maximum is null or 0.
		Integer orden = Integer.valueOf(1);
		if (fx.getId() != null) {
			orden = this.filialController.getMaxNroOrden(fx);
		}
		if ((orden == null) || ((orden != null) && (orden.intValue() == 0))) {
			orden = Integer.valueOf(1);
		}
		// Each selected source row yields getCantParcela copies, each a separate row with its own
		// plot. Testigos rotate per copy as in agregarTestigo. Example: two sources with 2 and 1
		// copies starting at plot 200, without testigos, give plots 200, 201 and 202.
		for (FilialCruza fcruza : fcruzas) {

			for (int x = 0; x < fcruza.getCantParcela().intValue(); x++) {
				if (asignarTestigos) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial = Integer.valueOf(nroParcelaInicial.intValue() + 1);
						posicionCambioTestigo++;
						orden = Integer.valueOf(orden.intValue() + 1);
						filialCruzas.add(filialCruzaTestigo);
					}
					if (posicionCambioTestigo > intervaloSeleccionado.intValue()) {
						posicionCambioTestigo = 0;
						posicionTestigo++;
						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}
						testigo = (Testigo) testigosArray[posicionTestigo];
					}
					posicionCambioTestigo++;
				}

				FilialCruza filialCruza = new FilialCruza(fx);
				filialCruza.setCruza(fcruza.getCruza());
				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);
				filialCruza.setCruzaF2(fcruza.getCruza());
				if (fcruza.getCicloEnum() != null) {
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				filialCruza.setDesignacion(fcruza.getDesignacion());
				filialCruza.setAccNumber(fcruza.getAccNumber());
				filialCruza.setNroOrden(orden);
				filialCruza.setCantParcela(Integer.valueOf(0));
				filialCruza.setPrefijo(fcruza.getPrefijo());

				// The pedigree gains the source row's tipo cosecha prefix through
				// concatenarPrefijo; without a tipo cosecha it is copied unchanged.
				String pedigree = fcruza.getPedigree();
				if (fcruza.getTipoCosecha() != null) {
					pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
				}

				filialCruza.setPedigree(pedigree);
				if (fcruza.getPedigreeAbierto() != null) {
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}

				filialCruzas.add(filialCruza);
				// Clears the F1 testigo reference on the source row's Cruza object.
				fcruza.getCruza().setTestigoF1(null);
				nroParcelaInicial = Integer.valueOf(nroParcelaInicial.intValue() + 1);
				orden = Integer.valueOf(orden.intValue() + 1);
			}
		}
		try {
			// Errors are shown in a dialog, and the method then continues to the refresh and the
			// final message.
			this.filialController.guardarFiliales(fx, filialCruzas, Boolean.valueOf(true));
		} catch (AgrologicException e) {
			MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
		}
		// Reselecting the year runs actualizarComboF2 and actualizar so the new rows appear.
		this.seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(this.window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");
	}

	/**
	 * Genera f7 filiales.
	 *
	 * @param filialEnum
	 *            the filial enum
	 * @param vv
	 *            the vv
	 */
	private void generarFilialF7(FilialesEnum filialEnum, Boolean vv) {
		// Same flow as generarFilialF8, except that each row also links to its source row and
		// receives a generated accession number when the source has none.
		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Anio anioFilial = this.obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela != null) {
			ultimoNumeroParcela++;
		} else {
			ultimoNumeroParcela = 1;
		}

		WizardDialog dialog = null;
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
		dialog = new WizardDialog(this.window.getShell(), wizard);
		dialog.open();
		if (dialog.getReturnCode() != Window.OK) {
			return;
		}

		Anio anioSeleccionado = anioFilial;
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		asignarTestigos = wizard.asignarTestigos();
		intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		nroParcelaInicial = wizard.getNroParcelaF1Inicial();
		fcruzas = wizard.getCruzasSeleccionadas();
		filial = wizard.getFilialTipoSeleccionada();
		tipoSiembra = wizard.getTiposiembra();
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();
		Anio anioSeleccionadoWizard;

		// The year chosen in the wizard feeds the generated accession numbers below.
		anioSeleccionadoWizard = wizard.getAnioSeleccionado();
		if (this.filialController.existenFiliales(anioFilial, filialEnum)) {
			MessageDialog md = new MessageDialog(this.window.getShell(), "Filiales existentes", null, "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" + "Desea agregar las cruzas seleccionadas ? \n" + "Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			switch (md.open()) {
				case 0:
					break;
				case 1:
					System.out.println("no");
					this.filialController.eliminarFiliales(anioFilial, filialEnum);
					break;
				case 2:
					System.out.println("cancel");
					return;
				default:
					break;
			}
		}

		// Same testigo rotation and header handling as in generarFilialF8.
		List<Testigo> testigos = this.testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();
		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		Filial fx = null;
		if (filial == null) {
			fx = new Filial(anioFilial, filialEnum, Boolean.valueOf(false));
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado.intValue() > 0) {
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		} else {
			fx = filial;
		}
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = Integer.valueOf(1);
		if (fx.getId() != null) {
			orden = this.filialController.getMaxNroOrden(fx);
		}
		if ((orden == null) || ((orden != null) && (orden.intValue() == 0))) {
			orden = Integer.valueOf(1);
		}
		for (FilialCruza fcruza : fcruzas) {
			for (int x = 0; x < fcruza.getCantParcela().intValue(); x++) {
				if (asignarTestigos) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial = Integer.valueOf(nroParcelaInicial.intValue() + 1);
						posicionCambioTestigo++;
						orden = Integer.valueOf(orden.intValue() + 1);
						filialCruzas.add(filialCruzaTestigo);
					}
					if (posicionCambioTestigo > intervaloSeleccionado.intValue()) {
						posicionCambioTestigo = 0;
						posicionTestigo++;
						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}
						testigo = (Testigo) testigosArray[posicionTestigo];
					}
					posicionCambioTestigo++;
				}

				FilialCruza filialCruza = new FilialCruza(fx);
				filialCruza.setCruza(fcruza.getCruza());
				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);
				filialCruza.setCruzaF2(fcruza.getCruza());
				if (fcruza.getCicloEnum() != null) {
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				// Linking to the source row lets the history columns walk back through earlier
				// generations.
				filialCruza.setFilialCruzaOrigen(fcruza);
				filialCruza.setDesignacion(fcruza.getDesignacion());
				filialCruza.setNroOrden(orden);
				filialCruza.setCantParcela(Integer.valueOf(0));
				// The source's accession number is reused when it is non-blank. Otherwise
				// armarAccNbr builds one from the wizard year and the row's getNroParcelaOrigen
				// value.
				String accNbr = "";
				if ((fcruza.getAccNumber() != null) && (fcruza.getAccNumber().trim() != "")
						&& (fcruza.getAccNumber().compareTo("") != 0) && (fcruza.getAccNumber().trim().length() != 0)) {
					filialCruza.setAccNumber(fcruza.getAccNumber());
				} else {
					accNbr = this.armarAccNbr(anioSeleccionadoWizard, filialCruza.getNroParcelaOrigen());
					filialCruza.setAccNumber(accNbr);
					System.out.println("Nuevo AccNumber: " + accNbr);
				}

				String pedigree = fcruza.getPedigree();
				if (fcruza.getTipoCosecha() != null) {
					pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
				}

				filialCruza.setPedigree(pedigree);

				if (fcruza.getPedigreeAbierto() != null) {
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}
				filialCruzas.add(filialCruza);
				fcruza.getCruza().setTestigoF1(null);
				nroParcelaInicial = Integer.valueOf(nroParcelaInicial.intValue() + 1);
				orden = Integer.valueOf(orden.intValue() + 1);
			}
		}
		try {

			this.filialController.guardarFiliales(fx, filialCruzas, Boolean.valueOf(true));
		} catch (AgrologicException e) {
			MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
		}
		this.seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(this.window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");
	}


	/**
	 * Crea una seccion de F6
	 * @param filialEnum
	 * @param vv
	 */
	private void generarFilialF6(FilialesEnum filialEnum,Boolean vv) {

		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		// Same setup, wizard and overwrite prompt as the other F5-wizard generators; F6 differs in
		// giving each copy a numbered designation suffix.
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela =  filialController.recuperarMaxNroParcela(anioFilial);
		if(ultimoNumeroParcela!=null){
			ultimoNumeroParcela=ultimoNumeroParcela+1;
		}
		else{
			ultimoNumeroParcela=1;
		}

		WizardDialog dialog = null;

		GenerarF5Wizard wizard = new GenerarF5Wizard(window,anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv,filialEnum );
		dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != Window.OK) return;

		Anio anioSeleccionado = anioFilial;
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		asignarTestigos = wizard.asignarTestigos();
		intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		nroParcelaInicial = wizard.getNroParcelaF1Inicial();
		fcruzas = wizard.getCruzasSeleccionadas();
		filial = wizard.getFilialTipoSeleccionada();
		tipoSiembra = wizard.getTiposiembra();
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();

		if(filialController.existenFiliales(anioFilial,filialEnum)){

			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
					"Existen entradas en la filial para el año "+anioSeleccionado.getAnio()+" que se generaron previamente.\n"
							+"Desea agregar las cruzas seleccionadas ? \n"+
							"Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL},0);
			int result = md.open();
			switch (result) {
			case 0: // yes
				System.out.println("yes");
				break;
			case 1: // no
				System.out.println("no");

				filialController.eliminarFiliales(anioFilial,filialEnum);
				break;
			case 2: // cancel
				System.out.println("cancel");
				return;

			}
		}


		//Obtenemos testigos
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object [] testigosArray = testigos.toArray();
		int posicionCambioTestigo= 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo  = (Testigo)testigosArray[posicionTestigo];
		//si no existe la filial la creamos sino utilizamos la seleccionas
		Filial fx = null;
		if(filial==null){
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if(intervaloSeleccionado>0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}
		else{
			fx= filial;
		}

		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = 1;
		if(fx.getId()!=null){
			orden = filialController.getMaxNroOrden(fx);
		}

		if(orden==null || (orden!=null && orden==0)){
			orden=1;
		}
		for (FilialCruza fcruza : fcruzas) {

			for(int x=0; x < fcruza.getCantParcela(); x++){
				//debemos encolar el testigo antes del orden 1 asi tambien entre cada X parcelas segun la frecuencia
				if(asignarTestigos){
					//si me coloque en el primero lo inserto o cuando debo insertar uno intermedio
					if(posicionCambioTestigo == 1){
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);

						filialCruzaTestigo.setNroParcela(nroParcelaInicial);

						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial= nroParcelaInicial+1;
						posicionCambioTestigo = posicionCambioTestigo+1;
						orden=orden+1;
						filialCruzas.add(filialCruzaTestigo);

					}

					if(posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo =0;
						posicionTestigo= posicionTestigo+1;
						if(posicionTestigo>=cantidadTestigos){
							posicionTestigo =0;
						}
						testigo  = (Testigo)testigosArray[posicionTestigo];
					}
					posicionCambioTestigo=posicionCambioTestigo+1;
				}

				//Creamos entidad filialCruza
				FilialCruza filialCruza= new FilialCruza(fx);

				filialCruza.setCruza(fcruza.getCruza());

				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);//porque solamente cada X parcelas le pongo un testigo (configurable en el wizard el intervalo)
				filialCruza.setCruzaF2(fcruza.getCruza());
				if(fcruza.getCicloEnum()!=null){
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				filialCruza.setFilialCruzaOrigen(fcruza);

				filialCruza.setDesignacion(fcruza.getDesignacion());
				// Appends a two-digit suffix and keeps incrementing it while the designation
				// exists in storage for the year and type, or earlier in this batch. If base
				// 'AB012' already has 'AB01201', the copy becomes 'AB01202'. The loop stops at the
				// first free suffix or after trying 98.
				String designacion = "";
				boolean existe = false;
				boolean existeBD =false;
				int sufijo =1;
				//Verificamos que no exista en la filial el mismo numero de designacion
				do{
					designacion=fcruza.getDesignacion()
							.concat(String.format("%02d",sufijo));

					existeBD =  filialController.existeFilialCruza(anioSeleccionado,filialEnum,designacion);

					existe = existeFilialCruza(filialCruzas,designacion);
					sufijo++;


				}while((existe ||existeBD) && sufijo<99);
				filialCruza.setDesignacion(designacion);


				filialCruza.setNroOrden(orden);
				filialCruza.setCantParcela(0);
				String pedigree = fcruza.getPedigree();
				if(fcruza.getTipoCosecha()!=null){
					pedigree=this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());

				}
				filialCruza.setPedigree(pedigree);

				if(fcruza.getPedigreeAbierto()!=null){
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}
				// Accession number and increment start empty for F6 rows.
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");


				filialCruzas.add(filialCruza);

				fcruza.getCruza().setTestigoF1(null);
				//incrementamos parcela
				nroParcelaInicial = nroParcelaInicial+1;
				orden = orden+1;
			}

		}
		try{
			filialController.guardarFiliales(fx,filialCruzas,true);
		}catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}

		this.seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}
	/**
	 * Crea una seccion de F5
	 * @param filialEnum
	 * @param vv
	 */
	private void generarFilialF5(FilialesEnum filialEnum,Boolean vv) {

		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		// Suffix alphabet of 21 letters; single letters are tried first, then two-letter pairs.
		char letra[] = new char[]{'a','b','c','d','e','f','g','h','j','k','m','n','p','q','r','s','t','u','v','w','z'};
		int pos=0;
		int pos_b=0;

		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela =  filialController.recuperarMaxNroParcela(anioFilial);
		if(ultimoNumeroParcela!=null){
			ultimoNumeroParcela=ultimoNumeroParcela+1;
		}
		else{
			ultimoNumeroParcela=1;
		}

		WizardDialog dialog = null;

		GenerarF5Wizard wizard = new GenerarF5Wizard(window,anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv,filialEnum );
		dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != Window.OK) return;

		Anio anioSeleccionado = anioFilial;
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		asignarTestigos = wizard.asignarTestigos();
		intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		nroParcelaInicial = wizard.getNroParcelaF1Inicial();
		fcruzas = wizard.getCruzasSeleccionadas();
		filial = wizard.getFilialTipoSeleccionada();
		tipoSiembra = wizard.getTiposiembra();
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();
		if(filialController.existenFiliales(anioFilial,filialEnum)){

			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
					"Existen entradas en la filial para el año "+anioSeleccionado.getAnio()+" que se generaron previamente.\n"
							+"Desea agregar las cruzas seleccionadas ? \n"+
							"Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL},0);
			int result = md.open();
			switch (result) {
			case 0: // yes
				System.out.println("yes");
				break;
			case 1: // no
				System.out.println("no");

				filialController.eliminarFiliales(anioFilial,filialEnum);
				break;
			case 2: // cancel
				System.out.println("cancel");
				return;

			}
		}
		//Obtenemos testigos
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object [] testigosArray = testigos.toArray();
		int posicionCambioTestigo= 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo  = (Testigo)testigosArray[posicionTestigo];
		Filial fx = null;
		if(filial==null){
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if(intervaloSeleccionado>0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}
		else{
			//filial existe la usamos directamente
			fx=filial;
		}


		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = 1;
		if(fx.getId()!=null){
			orden = filialController.getMaxNroOrden(fx);
		}
		if(orden==null || (orden!=null && orden==0)){
			orden=1;
		}

		for (FilialCruza fcruza : fcruzas) {

			pos=0;
			pos_b=0;
			// Sources without a copy count are skipped.
			if(fcruza.getCantParcela()==null){
				continue;
			}
			// 21 single letters plus 20 times 21 pairs give 441 names, the same as 21 squared. A
			// larger copy count stops the method before anything in the batch is saved.
			if( fcruza.getCantParcela()>(letra.length*letra.length)){
				MessageDialog.openError(window.getShell(), "Error", "La cantidad de parcelas a generar execede el limite para denominacion.");
				return;
			}
			for(int x=0; x < fcruza.getCantParcela(); x++){
				//debemos encolar el testigo antes del orden 1 asi tambien entre cada X parcelas segun la frecuencia
				if(asignarTestigos){
					//si me coloque en el primero lo inserto o cuando debo insertar uno intermedio
					if(posicionCambioTestigo == 1){
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);

						filialCruzaTestigo.setNroParcela(nroParcelaInicial);

						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial= nroParcelaInicial+1;
						posicionCambioTestigo = posicionCambioTestigo+1;
						orden=orden+1;
						filialCruzas.add(filialCruzaTestigo);

					}

					if(posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo =0;
						posicionTestigo= posicionTestigo+1;
						if(posicionTestigo>=cantidadTestigos){
							posicionTestigo =0;
						}
						testigo  = (Testigo)testigosArray[posicionTestigo];
					}
					posicionCambioTestigo=posicionCambioTestigo+1;
				}

				//Creamos entidad filialCruza
				FilialCruza filialCruza= new FilialCruza(fx);

				filialCruza.setCruza(fcruza.getCruza());

				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);//porque solamente cada X parcelas le pongo un testigo (configurable en el wizard el intervalo)
				filialCruza.setCruzaF2(fcruza.getCruza());
				// The base designation falls back to the Cruza's when the source row's is empty.
				if(fcruza.getDesignacion().length()==0){
					filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
				}
				else{
					filialCruza.setDesignacion(fcruza.getDesignacion());
				}
				filialCruza.setCantParcela(0);
				if(fcruza.getCicloEnum()!=null)
					filialCruza.setCicloEnum(fcruza.getCicloEnum());

				//Verificamos que no exista en la filial actual o en las designaciones agregadas previament la designacion
				String designacion = "";
				boolean existe = false;
				boolean existeBD =false;
				pos=0;
				pos_b=0;
				// Tries 'a', 'b' and so on, then pairs such as 'aa', checking this batch first and
				// storage only when the batch has no match. For base 'X1' the first copy becomes
				// 'X1a' and the second 'X1b', because 'X1a' is then in the batch. The loop exits
				// when a name is free or the pair prefix index reaches 21.
				do{
					String sufijo = "";
					sufijo =String.valueOf(letra[pos]) ;
					if(pos_b>0){
						sufijo = String.valueOf(letra[pos_b-1]).concat(String.valueOf(letra[pos]));
					}
					designacion=filialCruza.getDesignacion()
							.concat(sufijo);
					existeBD=false;
					existe = existeFilialCruza(filialCruzas,designacion);

					if(!existe){
						existeBD =  filialController.existeFilialCruza(anioSeleccionado,filialEnum,designacion);
					}

					pos++;
					if(pos==letra.length){
						pos_b++;
						pos=0;
					}
				}while((existe ||existeBD) && pos<letra.length && pos_b<letra.length);
				filialCruza.setDesignacion(designacion);
				filialCruza.setNroOrden(orden);

				String pedigree = fcruza.getPedigree();
				if(fcruza.getTipoCosecha()!=null){
					pedigree=this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());

				}
				filialCruza.setPedigree(pedigree);
				if(fcruza.getPedigreeAbierto()!=null){
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");
				filialCruza.setFilialCruzaOrigen(fcruza);
				filialCruzas.add(filialCruza);
				fcruza.getCruza().setTestigoF1(null);
				//incrementamos parcela
				nroParcelaInicial = nroParcelaInicial+1;
				orden = orden+1;
			}

		}
		try{
			filialController.guardarFiliales(fx,filialCruzas,true);
		}catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		this.seleccionarAnio(anioSeleccionado.getAnio());
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}

	// Indica si la designacion ya esta en la lista, sin distinguir mayusculas
	private boolean existeFilialCruza(List<FilialCruza> filialCruzas, String designacion) {
		// Case-insensitive, so 'x1a' and 'X1A' count as the same designation.
		FilialCruza fc = null;

		for (Iterator<FilialCruza> iterator = filialCruzas.iterator(); iterator.hasNext();) {
			 fc = iterator.next();
			 if(fc.getDesignacion().compareToIgnoreCase(designacion)==0){
				 return true;
			 }
		}
		return false;
	}
  
  
  /**
   * Builds F4 rows from the F4 wizard with the same overwrite, testigo and numbering flow as
   * generarFilialF8. Rows take the Cruza's designation, the configured default F4 copy count, and
   * the source's cycle even when it is null.
   */
  private void generarFilialF4(FilialesEnum filialEnum, Boolean vv) {
    String tipoSiembra = null;
    Integer cantSurcos = null;
    String localidad = null;
    TipoCosecha tipoCosecha = null;
    String epocaSiembra = null;
    String descripcionFilial = null;
    Integer intervaloSeleccionado = null;
    Integer nroParcelaInicial = null;
    boolean asignarTestigos = false;
    Filial filial = null;
    List<FilialCruza> fcruzas = null;
    
    Configuracion configuracion = configuracionController.obtenerConfiguracion();

    Anio anioFilial = this.obtenerAnioSeleccionado();
    
    Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
    if (ultimoNumeroParcela != null) {
      ultimoNumeroParcela += 1;
    } else {
      ultimoNumeroParcela = 1;
    }
    
    WizardDialog dialog = null;
    GenerarF4Wizard wizard = new GenerarF4Wizard(window, this.anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv);
    dialog = new WizardDialog(window.getShell(), wizard);
    dialog.open();
    if (dialog.getReturnCode() != Window.OK) {
      return;
    }
    Anio anioSeleccionado = anioFilial;
    ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
    asignarTestigos = wizard.asignarTestigos();
    intervaloSeleccionado = wizard.getIntervaloSeleccionado();
    nroParcelaInicial = wizard.getNroParcelaF1Inicial();
    fcruzas = wizard.getCruzasSeleccionadas();
    filial = wizard.getFilialTipoSeleccionada();
    tipoSiembra = wizard.getTiposiembra();
    cantSurcos = Integer.valueOf(wizard.getCantsurcos());
    localidad = wizard.getLocalidad();
    tipoCosecha = wizard.getTipocosecha();
    epocaSiembra = wizard.getEpocasiembra();
    descripcionFilial = wizard.getDescripcion();

    if (filialController.existenFiliales(anioFilial, filialEnum)) {
      MessageDialog md = new MessageDialog(
          window.getShell(),
          "Filiales existentes",
          null, 
          "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
          "Desea agregar las cruzas seleccionadas ? \n" + 
          "Si responde NO eliminaran las cruzas de la filial actual.",
          MessageDialog.QUESTION, 
          new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
      switch (md.open()) {
      case 0:
        System.out.println("yes");
        // yes pressed
        break;
      case 1:
        // no pressed
        System.out.println("no");
        filialController.eliminarFiliales(anioFilial, filialEnum);
        break;
      case 2:
        // cancel pressed
        System.out.println("cancel");
        return;
      }
    }

    List<Testigo> testigos = testigoController.obtenerTestigos();

    Object[] testigosArray = testigos.toArray();

    int posicionCambioTestigo = 1;
    int cantidadTestigos = testigosArray.length;
    int posicionTestigo = 0;
    Testigo testigo = (Testigo) testigosArray[posicionTestigo];

    Filial fx = null;
    if (filial == null) {
      fx = new Filial(anioFilial, filialEnum, false);
      fx.setCantSurcos(cantSurcos);
      fx.setTipoSiembra(tipoSiembra);
      fx.setLocalidad(localidad);
      fx.setTipoCosecha(tipoCosecha);
      fx.setEpocaSiembra(epocaSiembra);
      fx.setDescripcion(descripcionFilial);
      fx.setVv(vv);
      
      if (intervaloSeleccionado.intValue() > 0) {
        fx.setFrecTestigos(intervaloSeleccionado);
      }
    } else {
      fx = filial;
    }

    List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
    
    Integer orden = 1;
    if (fx.getId() != null) {
      orden = filialController.getMaxNroOrden(fx);
    }
    if (orden == null || (orden != null &&  orden.intValue() == 0)) {
      orden = 1;
    }

    for (FilialCruza fcruza : fcruzas) {
      for (int x = 0; x < fcruza.getCantParcela().intValue(); x++) {
        if (asignarTestigos) {
          if (posicionCambioTestigo == 1) {
            
            FilialCruza filialCruzaTestigo = new FilialCruza();
            filialCruzaTestigo.setTestigo(testigo);
            filialCruzaTestigo.setNroParcela(nroParcelaInicial);
            filialCruzaTestigo.setNroOrden(orden);
            nroParcelaInicial += 1;
            posicionCambioTestigo += 1;
            orden += 1;
            
            filialCruzas.add(filialCruzaTestigo);
          }
          if (posicionCambioTestigo > intervaloSeleccionado.intValue()) {
            posicionCambioTestigo = 0;
            posicionTestigo += 1;
            if (posicionTestigo >= cantidadTestigos) {
              posicionTestigo = 0;
            }
            testigo = (Testigo) testigosArray[posicionTestigo];
          }
          posicionCambioTestigo += 1;
        }
        FilialCruza filialCruza = new FilialCruza(fx);
        filialCruza.setCruza(fcruza.getCruza());
        filialCruza.setNroParcela(nroParcelaInicial);
        filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
        filialCruza.setFilialOrigen(fcruza.getFilial());
        filialCruza.setTestigo(null);
        filialCruza.setCruzaF2(fcruza.getCruza());
        filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
        filialCruza.setNroOrden(orden);
        String pedigree = fcruza.getPedigree();
        // getTipoCosecha is dereferenced without a check here, so every selected source row must
        // carry a tipo cosecha.
        pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
        filialCruza.setPedigree(pedigree);
        if (fcruza.getPedigreeAbierto() != null) {
          filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
        }
        filialCruza.setCicloEnum(fcruza.getCicloEnum());
        filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF4());
        filialCruza.setAccNumber("");
        filialCruza.setIncremento("");
        filialCruza.setFilialCruzaOrigen(fcruza);
        
        
        filialCruzas.add(filialCruza);
  
        fcruza.getCruza().setTestigoF1(null);
        nroParcelaInicial += 1;
        orden += 1;
      }
    }
    
    try {
    	filialController.guardarFiliales(fx, filialCruzas, true);
	} catch (AgrologicException e) {
		MessageDialog.openError(window.getShell(), "Error", e.getMessage());
	}
    
    this.seleccionarAnio(anioSeleccionado.getAnio());
    
    MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");
  }
  
  /**
   * With a non-blank prefix: when the pedigree's first dash is at index 1 to 3, the prefix is
   * glued on directly, so 'P' and 'v-AB' give 'Pv-AB'. Otherwise a dash is inserted, so 'P' and
   * 'AB/CD' give 'P-AB/CD'. A blank or null prefix leaves the pedigree unchanged.
   */
  private String concatenarPrefijo(String pedigree, String prefijo) {
    if (prefijo != null && prefijo.trim().length() > 0) {
      int pos = pedigree.indexOf("-");
      if (pos > 0 && pos < 4) {
        pedigree = prefijo.concat(pedigree);
      } else {
        pedigree = prefijo.concat("-".concat(pedigree));
      }
    }
    return pedigree;
  }

  private void generarFilialF3(Boolean vv) {
    Configuracion configuracion = configuracionController.obtenerConfiguracion();
    Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();

    Anio anioFilial = this.obtenerAnioSeleccionado();

    // The configured number read above is replaced by the year's highest plot plus 1, and it stays
    // null when the year has no plots.
    ultimoNumeroParcela = 1;
    ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
    if (ultimoNumeroParcela != null) {
      ultimoNumeroParcela += 1;
    }
    
    GenerarF3Wizard wizard = new GenerarF3Wizard(window, this.anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv);
    WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
    dialog.open();
    if (dialog.getReturnCode() != Window.OK) {
      return;
    }

    Anio anioSeleccionado = wizard.getAnioSeleccionado();
    ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
    boolean asignarTestigos = wizard.asignarTestigos();
    Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
    Filial filial = wizard.getFilialTipoSeleccionada();
    FilialesEnum filialEnum = FilialesEnum.F3;

    // The overwrite prompt and row building both apply only when vv is false.
    if (!vv) {
      if (filialController.existenFiliales(anioFilial, filialEnum)) {
        MessageDialog md = new MessageDialog(
            window.getShell(),
            "Filiales existentes",
            null, 
            "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
            "Desea agregar las cruzas seleccionadas ? \n" + 
            "Si responde NO eliminaran las cruzas de la filial actual.",
            MessageDialog.QUESTION, 
            new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
        switch (md.open()) {
        case 0:
          // yes pressed
          break;
        case 1:
          // no pressed
          filialController.eliminarFiliales(anioFilial, filialEnum);
          break;
        case 2:
          // cancel pressed
          return;
        }
      }
    }

    // With vv true no rows are built, but the year is still reselected and the message shown.
    if (!vv) {
      Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
      List<FilialCruza> fcruzas = wizard.getCruzasSeleccionadas();

      List<Testigo> testigos = testigoController.obtenerTestigos();
  
      Object[] testigosArray = testigos.toArray();
  
      int posicionCambioTestigo = 1;
      int cantidadTestigos = testigosArray.length;
      int posicionTestigo = 0;
      Testigo testigo = (Testigo) testigosArray[posicionTestigo];
  
      Filial f3 = null;
      if (filial == null) {
        f3 = new Filial(anioFilial, FilialesEnum.F3, false);
        f3.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
        f3.setTipoSiembra(wizard.getTiposiembra());
        f3.setLocalidad(wizard.getLocalidad());
        f3.setTipoCosecha(wizard.getTipocosecha());
        f3.setEpocaSiembra(wizard.getEpocasiembra());
        f3.setDescripcion(wizard.getDescripcion());
        f3.setVv(vv);
        
        if (intervaloSeleccionado.intValue() > 0) {
          f3.setFrecTestigos(intervaloSeleccionado);
        }
      } else {
        f3 = filial;
      }
  
      List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
  
      for (FilialCruza fcruza : fcruzas) {
        for (int x = 0; x < fcruza.getCantParcela().intValue(); x++) {
          if (asignarTestigos) {
            if (posicionCambioTestigo == 1) {
              // F3 rows, testigo or cruza, get a plot but no nroOrden, unlike the F4 to F8
              // generators.
              FilialCruza filialCruzaTestigo = new FilialCruza();
              filialCruzaTestigo.setTestigo(testigo);
              filialCruzaTestigo.setNroParcela(nroParcelaF1Inicial);
              nroParcelaF1Inicial += 1;
              posicionCambioTestigo += 1;
              
              filialCruzas.add(filialCruzaTestigo);
            }
            if (posicionCambioTestigo > intervaloSeleccionado.intValue()) {
              posicionCambioTestigo = 0;
              posicionTestigo += 1;
              if (posicionTestigo >= cantidadTestigos) {
                posicionTestigo = 0;
              }
              testigo = (Testigo) testigosArray[posicionTestigo];
            }
            posicionCambioTestigo += 1;
          }
          FilialCruza filialCruza = new FilialCruza(f3);
          filialCruza.setCruza(fcruza.getCruza());
          filialCruza.setNroParcela(nroParcelaF1Inicial);
          filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
          filialCruza.setFilialOrigen(fcruza.getFilial());
          filialCruza.setTestigo(null);
          filialCruza.setCruzaF2(fcruza.getCruza());
          filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
          String pedigree = fcruza.getPedigree();
          // As in F4, every selected source row must carry a tipo cosecha.
          pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
          filialCruza.setPedigree(pedigree);
          if (fcruza.getPedigreeAbierto() != null) {
            filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
          }
          // New F3 rows take the configured default F3 copy count.
          filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF3());
          filialCruza.setAccNumber("");
          filialCruza.setIncremento("");
          filialCruza.setFilialCruzaOrigen(fcruza);
          
          filialCruzas.add(filialCruza);
    
          fcruza.getCruza().setTestigoF1(null);
          nroParcelaF1Inicial += 1;
        }
      }
      try {
        filialController.guardarFiliales(f3, filialCruzas, true);
      } catch (AgrologicException e) {
        MessageDialog.openError(window.getShell(), "Error", e.getMessage());
      }

    }
    

    this.seleccionarAnio(anioFilial.getAnio());
    
    MessageDialog.openInformation(window.getShell(), "Información", "Las filiales fueron generadas");
  }

	private void generarFilialF2 (Boolean vv){
		
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		
		// All three designation settings must be configured; otherwise only an error is shown.
		if (ultimaLetraDesignacionParcela != null && ultimaSubLetraDesignacionParcela != null && ultimoNumeroParcela != null){
			Anio anioFilial = obtenerAnioSeleccionado();
			
			// The configured number is replaced by the year's highest plot plus 1. An empty year
			// gives 2, because the fallback 1 is then incremented as well.
			ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
						
			if (ultimoNumeroParcela == null)
				ultimoNumeroParcela = 1;
			if (ultimoNumeroParcela != null)
				ultimoNumeroParcela++;
			
			GenerarF2Wizard wizard = new GenerarF2Wizard(window,
					anios,
					ultimaLetraDesignacionParcela,
					ultimaSubLetraDesignacionParcela,
					ultimoNumeroParcela,
					configuracion.getDefaultTestigos(),
					anioFilial,
					vv);
			
			WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
	
			dialog.open();
	
			if (dialog.getReturnCode() != WizardDialog.OK){
				return;
			}
			
			Anio anioSeleccionado = wizard.getAnioSeleccionado();
			ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
			Filial filial = wizard.getFilialTipoSeleccionada(); 
			FilialesEnum filialEnum = FilialesEnum.F2;
			
			if (!vv){			
				if (filialController.existenFiliales(anioFilial, filialEnum)){
					MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null, 
							"Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + 
							" que se generaron previamente.\nDesea agregar las cruzas seleccionadas ? " +
							"\nSi responde NO eliminaran las cruzas de la filial actual.", 
							MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, 
							IDialogConstants.CANCEL_LABEL }, 0);
				     
					int result = md.open();
					
					switch (result) {
					case 0:
						System.out.println("yes"); //Solo apila las cruzas de esta filial sin eliminar anteriores.
						break;
					case 1:
						System.out.println("no"); //elimina filiales iniciales apila la nueva filial
						// No deletes only the header picked in the wizard when there is one,
						// otherwise every F2 header of the year.
						if (filial != null)
							filialController.eliminarFiliales(anioFilial, filial);
						else
							filialController.eliminarFiliales(anioFilial, filialEnum);
						break;
					case 2:
						System.out.println("cancel"); 
						return; //no hace mas nada...
					}
					
					
				}
				
			}
					
			boolean asignarTestigos = wizard.asignarTestigos();
			Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
			
			if (!vv){					
				
				Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();			
				
				List<FilialCruza> cruzasF2 = wizard.getCruzasSeleccionadas();
				
				// Tells whether the source F1 was the vv planting, which controls the pedigree
				// prefix below.
				boolean f1vv = wizard.getFilialVv();
				
				List<Testigo> testigos = testigoController.obtenerTestigos();
				Object[] testigosArray = testigos.toArray();
				int posicionCambioTestigo = 1;
	
				int cantidadTestigos = testigosArray.length;
	
				int posicionTestigo = 0;
				Testigo testigo = (Testigo) testigosArray[ posicionTestigo ];
				
				Filial f2 = null;
				
				if (filial == null){
					
					f2 = new Filial(anioFilial, FilialesEnum.F2, false);
					
					f2.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
					f2.setTipoSiembra(wizard.getTiposiembra());
					f2.setLocalidad(wizard.getLocalidad());		
					f2.setTipoCosecha(wizard.getTipocosecha());
					f2.setEpocaSiembra(wizard.getEpocasiembra());
					f2.setDescripcion(wizard.getDescripcion());
										
					if (intervaloSeleccionado > 0)
						f2.setFrecTestigos(intervaloSeleccionado);	
				}
				else{
					
					f2 = filial;					
				}
				
				List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		
				// Unlike F3 to F8, each selected source yields exactly one row, so the testigo
				// rotation counts source rows. F2 rows get no nroOrden.
				for (FilialCruza fcruza : cruzasF2){
	
					if (asignarTestigos){
						if (posicionCambioTestigo == 1){
	
							Cruza cruzaTestigo = new Cruza(anioFilial);
							cruzaTestigo.setTestigoF2(testigo);
							
							
							FilialCruza filialCruzaTestigo = new FilialCruza();
							filialCruzaTestigo.setTestigo(testigo);
							filialCruzaTestigo.setNroParcela(nroParcelaF1Inicial);
	
							nroParcelaF1Inicial ++;
	
							posicionCambioTestigo ++;
	
							filialCruzas.add(filialCruzaTestigo);
							}
	
						if (posicionCambioTestigo > intervaloSeleccionado){
							posicionCambioTestigo = 0;
	
							posicionTestigo++;
	
							if (posicionTestigo >= cantidadTestigos)
								posicionTestigo = 0;
	
							testigo = (Testigo) testigosArray [posicionTestigo];
						}
						posicionCambioTestigo++;
					}
					
					
					FilialCruza filialCruza = new FilialCruza(f2);				
					filialCruza.setCruza(fcruza.getCruza());					
					filialCruza.setNroParcela(nroParcelaF1Inicial);
					filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
					filialCruza.setFilialOrigen(fcruza.getFilial());

					if (fcruza.getCicloEnum() != null)
						filialCruza.setCicloEnum(fcruza.getCicloEnum());
					
					filialCruza.setTestigo(null);
					
					// When the source F1 was vv, 'v-' is prepended, so 'AB/CD' becomes 'v-AB/CD'.
					// The source row object changes too, and the indexOf check keeps an existing
					// 'v-' from being added again.
					if (f1vv && fcruza.getPedigree() != null && fcruza.getPedigree().indexOf("v-") < 0)
						fcruza.setPedigree("v-" + fcruza.getPedigree());
					
					filialCruza.setPedigree(fcruza.getPedigree());

					
					if (fcruza.getPedigreeAbierto() != null)
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				
					filialCruza.setFilialCruzaOrigen(fcruza);
					
					String accNumber = "";
					filialCruza.setAccNumber(accNumber);
					filialCruza.setIncremento("");
					filialCruzas.add(filialCruza);
					
					nroParcelaF1Inicial++;
				}
	
				try {
	
					filialController.guardarFiliales(f2, filialCruzas, true);
	
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(),
							"Error",e.getMessage());
				}
			}
	
			seleccionarAnio(anioFilial.getAnio());
			
			MessageDialog.openInformation(window.getShell(), "Información", "Las filiales fueron generadas");

		}
		else{
			MessageDialog.openError(window.getShell(), "Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
		}	
	
	}

	private void generarFilialF1 (boolean vv){
		
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroDesignacionParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		
		// All three designation settings must be configured; otherwise only an error is shown.
		if (ultimaLetraDesignacionParcela != null && ultimoNumeroDesignacionParcela != null && ultimaSubLetraDesignacionParcela != null){
		
			Anio anioFilial = null;
			
			Anio anioSelecc = obtenerAnioSeleccionado();
			
			anioFilial = anioSelecc;
			
			GenerarFilialesWizard wizard = new GenerarFilialesWizard(window,
					anios,
					ultimaLetraDesignacionParcela,
					ultimoNumeroDesignacionParcela,
					configuracion.getDefaultTestigos(),
					ultimaSubLetraDesignacionParcela,
					vv,
					anioFilial);
			
			WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
	
			dialog.open();
	
			if (dialog.getReturnCode() != WizardDialog.OK){
				return;
			}
			
			Anio anioSeleccionado = wizard.getAnioSeleccionado(); 
			
			Integer ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
			
			List<Cruza> cruzasF1 = wizard.getCruzasConSemillas();
			
			// Rejects the run when the selected count plus the starting designation number exceeds
			// 999. For example, 50 cruzas from 960 give 1010; designations carry a three-digit
			// number.
			if (cruzasF1.size() + ultimoNumeroParcela > 999){
				MessageDialog.openError(window.getShell(), "Error", "La cantidad de cruzas a generar superará el limite de parcelas establecido en 999 desde la parcela indicada.\nDeberá seleccionar otra letra" +
						"para poder continuar.");
				return;
					
			}
			
			DesignacionLetraParcelaEnum ultimaLetraParcela = wizard.getUltimaLetraParcela();
			DesignacionLetraParcelaEnum ultimaSubLetraParcela = wizard.getUltimaSubLetraParcela();
	
			Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
	
			Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
			boolean asignarTestigos = wizard.asignarTestigos();
	
			List<Testigo> testigos = testigoController.obtenerTestigos();
			Object[] testigosArray = testigos.toArray();
			int posicionCambioTestigo = 1;
	
			int cantidadTestigos = testigosArray.length;
	
			int posicionTestigo = 0;
			Testigo testigo = (Testigo) testigosArray[ posicionTestigo ];
	
			List<Cruza> cruzasTestigos = new ArrayList<Cruza>();
	
	
			// Testigo entries are new Cruza objects holding only a testigo and a plot. They share
			// the plot sequence with real cruzas, but only real cruzas advance the designation
			// number. With interval 2, plot 1 and number 7: T at 1, c1 at 2 as 007, c2 at 3 as
			// 008, T at 4, c3 at 5 as 009.
			for (Cruza cruza : cruzasF1){
	
				if (asignarTestigos){
					if (posicionCambioTestigo == 1){
	
						Cruza cruzaTestigo = new Cruza(anioSeleccionado);
						cruzaTestigo.setTestigoF1(testigo);
						cruzaTestigo.setNroParcelaF1(nroParcelaF1Inicial);
	
						nroParcelaF1Inicial ++;
	
						posicionCambioTestigo ++;
	
						cruzasTestigos.add(cruzaTestigo);
						}
	
					if (posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo = 0;
	
						posicionTestigo++;
	
						if (posicionTestigo >= cantidadTestigos)
							posicionTestigo = 0;
	
						testigo = (Testigo) testigosArray [posicionTestigo];
					}
					posicionCambioTestigo++;
				}
				
				cruzasTestigos.add(cruza);
				cruza.setTestigoF1(null);
				designacionParcelaCruza(cruza, nroParcelaF1Inicial, ultimaLetraParcela, ultimaSubLetraParcela, ultimoNumeroParcela);
				nroParcelaF1Inicial++;
				ultimoNumeroParcela ++;
			}
			
			 
			// The wizard's F1 header is forced to non-vv; a vv run adds a separate F1vv header
			// below.
			Filial f1 = wizard.getFilialSelecionada();
			f1.setVv(false);
			List<Filial> filiales = new ArrayList<Filial>();
			filiales.add(f1);
			
			if (vv){
							
				List<Cruza> cruzasF1vv = wizard.getCruzasSeleccionadas();
				
				Integer nroParcelaF1vvInicial = wizard.getNroParcelaF1vvInicial();
				
				for (Cruza cruza : cruzasF1vv){
					// Cruzas sown in the summer nursery get their own consecutive F1vv plots,
					// starting from the wizard value.
					cruza.setNroParcelaF1vv(nroParcelaF1vvInicial++);
				}
				
				Filial f1vv = new Filial(anioFilial, FilialesEnum.F1vv);
				f1vv.setDescripcion("VV");
				f1vv.setVv(true);
				filiales.add(f1vv);
				
				try {
					// The F1 and F1vv headers are saved together with the interleaved F1 list and
					// the vv cruzas.
					filialController.agregarFiliales(filiales, cruzasTestigos, cruzasF1vv);
					
					seleccionarAnio(anioFilial.getAnio());
									
					MessageDialog.openInformation(window.getShell(), "Información", "Las filiales fueron generadas");
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
					return;
				}
							
			}
			else {
				
				
				List<FilialCruza> fcruzas = new ArrayList<FilialCruza>(); 
				
				for (int i=0; i<cruzasTestigos.size(); i++) {
					
					fcruzas.add( new FilialCruza(f1, 
							cruzasTestigos.get(i), 
							cruzasTestigos.get(i).getNroParcelaF1()) );
				}
				
				try {
					// Without vv, an empty vv list is passed, so only the F1 header and its
					// interleaved list are saved.
					filialController.agregarFiliales(filiales, cruzasTestigos, new ArrayList<Cruza>());
									
					seleccionarAnio(anioFilial.getAnio());
					
					// Selects the second-to-last item, which for type F1 is the last header
					// because 'Todas' is appended after the headers. It then switches to any
					// header whose description matches the new one. actualizar runs once per item
					// inside the loop.
					filialF2Seleccion.select(filialF2Seleccion.getItemCount() - 2);
					for (int i=0; i < filialF2Seleccion.getItemCount(); i++) {
						Filial consultaFilial = (Filial) filialF2SeleccionViewer.getElementAt(i);
						if (consultaFilial!= null && f1.getDescripcion().equals(consultaFilial.getDescripcion()) )
							filialF2Seleccion.select(i);
						
						actualizar();
						
					}
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
					return;
				}
				
			}
		}
		else{
			MessageDialog.openError(window.getShell(), "Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
			return;
		}
	}

	private void designacionParcelaCruza(Cruza cruza, Integer nroParcelaF1Inicial, DesignacionLetraParcelaEnum ultimaLetraParcela, 
			DesignacionLetraParcelaEnum ultimaSubLetraParcela,  Integer ultimoNumeroParcela) {
										 
		cruza.setNroParcelaF1(nroParcelaF1Inicial);
		
		// Letter, sub-letter and the number padded to three digits, so 'A', 'B' and 7 give
		// 'AB007'.
		String designacion = ultimaLetraParcela.getDescripcion().concat(ultimaSubLetraParcela.getDescripcion().concat(String.format("%03d", ultimoNumeroParcela)));
		cruza.setDesignacion(designacion);
		
	}

	private String armarAccNbr(Anio anioFilial, Integer nroParcelaOrigen) {
		
		// Drops the first two characters of the year, keeping the last two digits of a four-digit
		// year. With origin plot 57, the result is those two digits, a dash and 57.
		String acc = String.valueOf(anioFilial.getAnio());
		acc = acc.substring( 2 );
	
		acc = acc.concat("-");
		acc = acc.concat(String.valueOf(nroParcelaOrigen));
		
		return acc;
	}
		
	/**
	 * Uses the type and header stored by the last refresh; '-Avanzadas-', whose type is null, is
	 * refused with a message.
	 */
	protected void eliminarFiliales() {
		
		//borrar todos los cruzas/testigos de la filial seleccionada
		if (!(filialSeleccionada == FilialesEnum.F1vv || filialSeleccionada == FilialesEnum.F1
				|| filialSeleccionada == FilialesEnum.F2 || filialSeleccionada == FilialesEnum.F3 
				|| filialSeleccionada == FilialesEnum.F4 || filialSeleccionada == FilialesEnum.F5 
				|| filialSeleccionada == FilialesEnum.F6 
				|| filialSeleccionada == FilialesEnum.F7 
				|| filialSeleccionada == FilialesEnum.F8
				|| filialSeleccionada == FilialesEnum.F9
				|| filialSeleccionada == FilialesEnum.F10)) { 
		
			MessageDialog.openInformation(window.getShell(), "Información", "Opcion no implementada para la filial.");
			return;
		}
		
		Anio anio = obtenerAnioSeleccionado();
		
		if (filialComboSeleccionado == null) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe Seleccionar una Filial, verifique.");
			return;
		}
		
		if (MessageDialog.openConfirm(window.getShell(), "Atención", "Desea eliminar las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion() 
				+ "/" + filialComboSeleccionado.getDescripcion() +  " del año " + anio.getAnio() + " ?")){
			
			// Deletes only the selected header's content. For F1 it also deletes every F1vv header
			// of the year, since generarFilialF1 creates the two together.
			filialController.eliminarFiliales(anio, filialComboSeleccionado);
			if (filialSeleccionada == FilialesEnum.F1)
				filialController.eliminarFiliales(anio, FilialesEnum.F1vv);
			
			MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion() 
					+ "/" + filialComboSeleccionado.getDescripcion() + " del año " + anio.getAnio() + " fueron eliminadas.");			
			
			// The header list is reloaded before the rows, so the deleted header's entry is
			// refreshed first.
			actualizarComboF2();
			actualizar();
			
		}
	}
	
	private void agregarFilialesSiguientes(){
		
		// Backs the 'Agregar Filial' button. F1 and F1vv run the F1 generator without the vv
		// header, and F9 and F10 reuse the F8 generator with their own type.
		filialSeleccionada = obtenerFilialSeleccionada();
		
		if (filialSeleccionada == FilialesEnum.F1 || filialSeleccionada == FilialesEnum.F1vv){
		
			generarFilialF1(false);

		}
		else if(filialSeleccionada == FilialesEnum.F2){
			generarFilialF2(false);
		}
		else if(filialSeleccionada == FilialesEnum.F3){
			generarFilialF3(false);
		}
		else if(filialSeleccionada == FilialesEnum.F4){
			
			generarFilialF4(filialSeleccionada, false);
		}
		else if(filialSeleccionada == FilialesEnum.F5){
				
			generarFilialF5(filialSeleccionada, false);
		}
		else if(filialSeleccionada == FilialesEnum.F6){
			
			generarFilialF6(filialSeleccionada, false);
		}
		else if(filialSeleccionada == FilialesEnum.F7){
			
			generarFilialF7(filialSeleccionada, false);
		}
		else if(filialSeleccionada == FilialesEnum.F8 || filialSeleccionada == FilialesEnum.F9 || filialSeleccionada == FilialesEnum.F10){
			
			generarFilialF8(filialSeleccionada, false); 
					
		} else {
			MessageDialog.openError(window.getShell(), "Error", "No se puede agregar filiales.!");
		}
	}

	/**
	 * Hardcoded positions for the combo filled from FilialesEnum.values(); any unmapped index,
	 * including -1 for no selection, returns null, which callers read as '-Avanzadas-'.
	 */
	private FilialesEnum obtenerFilialSeleccionada() {
		if (filialSeleccion.getSelectionIndex() == 0) {
			return FilialesEnum.F1;
		}
		if (filialSeleccion.getSelectionIndex() == 1) {
			return FilialesEnum.F1vv;
		}
		if (filialSeleccion.getSelectionIndex() == 2) {
			return FilialesEnum.F2;
		}
		if (filialSeleccion.getSelectionIndex() == 3) {
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 3) {
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 4) {
			return FilialesEnum.F4;
		}
		if (filialSeleccion.getSelectionIndex() == 5) {
			return FilialesEnum.F5;
		}
		if (filialSeleccion.getSelectionIndex() == 6) {
			return FilialesEnum.F6;
		}
		if (filialSeleccion.getSelectionIndex() == 7) {
			return FilialesEnum.F7;
		}
		if (filialSeleccion.getSelectionIndex() == 8) {
			return FilialesEnum.F8;
		}
		if (filialSeleccion.getSelectionIndex() == 9) {
			return FilialesEnum.F9;
		}
		if (filialSeleccion.getSelectionIndex() == 10) {
			return FilialesEnum.F10;
		}

		return null;
	}

	private void generarReporte() {
				// The thread context class loader is pointed at the report classes' loader so
				// Jasper can resolve report resources; it is not restored afterwards.
				Thread cur = Thread.currentThread();
				cur.getContextClassLoader();
				cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		
		ReporteEnsayoView rv = null;
		JasperPrint jprint = null;
		// The report covers exactly the rows currently displayed.
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		jprint = FilialesReportGenerator.generarReporte(obtenerAnioSeleccionado(), seleccion, cruzas);

		try {
			// The report view is opened by id and activated before the print is handed to it.
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,
					IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}

	}

	private void generarLibro() {

		Thread cur = Thread.currentThread();
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());

		ReporteEnsayoView rv = null;
		JasperPrint jprint = null;

		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		Filial fil = obtenerFilialComboSeleccionado();

		// Reads the first row's localidad, which needs a non-empty table; actualizar disables this
		// button when there are no rows.
		String loc = cruzas.get(0).getFilial().getLocalidad();
		GenerarReporteCBDialog dialog = new GenerarReporteCBDialog(window.getShell());
		dialog.setLocalidad(loc);
		dialog.open();
		if (dialog.getReturnCode() == GenerarReporteCBDialog.CANCEL) {
			return;
		}
		Integer seleccionReporte = dialog.getSeleccionReporte();
		switch (seleccionReporte) {
		// Libro completo o por partes
		case 3: {
			String reporte_parte1 = null;
			String reporte_parte2 = null;
			// F1 to F5 use the F5 book templates; every other type uses the F6 ones.
			if (seleccion == FilialesEnum.F1 || seleccion == FilialesEnum.F1vv || seleccion == FilialesEnum.F2
					|| seleccion == FilialesEnum.F3 || seleccion == FilialesEnum.F4 || seleccion == FilialesEnum.F5) {
				reporte_parte1 = "reportes/FilialesF5LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF5LibroParte2.jasper";
			} else {
				reporte_parte1 = "reportes/FilialesF6LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF6LibroParte2.jasper";
			}

			if (dialog.generarLibroCompleto()) {
				jprint = FilialesReportGenerator.generarLibro(obtenerAnioSeleccionado(), seleccion, cruzas);
			} else if (dialog.generarLibroParte1()) {
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas,
						dialog.getTxtLocalidad().toString(), reporte_parte1);
			} else if (dialog.generarLibroParte2()) {
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas,
						dialog.getTxtLocalidad().toString(), reporte_parte2);
			}
			break;
		}
		case 1: {
			MessageDialog.openInformation(window.getShell(), "Información", "Opcion No Implementada");
			break;
		}
		case 2: {
			MessageDialog.openInformation(window.getShell(), "Información", "Opcion No Implementada");
			break;
		}
		// Any other option returns without opening the report view.
		default: {
			return;
		}
		}

		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,
					IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}

	}

	class FilialLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		/**
		 * Prefijo para la filial v
		 */
		private final static String F1VV = "v-";

		/**
		 * Holds the checked and unchecked icons loaded in the constructor, looked up by key.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		FilialLabelProvider() {
			imageRegistry.put("checked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/unchecked.png"));
		}

		/**
		 * Table text comes from getColumnText; this plain label is never used for cells.
		 */
		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {

			// Returns the registered icon for the given state.
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {
			FilialCruza fcruza = (FilialCruza) obj;
			Cruza cruza = fcruza.getCruza();
			Filial filial = fcruza.getFilial();

			String result = "";
			// Field dates display as day-month; the sorter formats the same dates month-first so
			// text order follows the calendar.
			SimpleDateFormat format = new SimpleDateFormat("dd-MM");

			// Text is built only for columns that are visible or locked by the layout pass. A
			// zero-width column that is still resizable, such as one dragged shut by hand, gets an
			// empty string.
			if ((filialTable.getColumn(columnIndex).getWidth() > 0)
					|| (filialTable.getColumn(columnIndex).getResizable() == false)) {
				switch (columnIndex) {
				case 0:
					return fcruza.getNroParcela().toString();
				case 1:
					return ((cruza != null) && (cruza.getMadre() != null)) ? cruza.getMadre().getNroParcela().toString()
							: "";
				case 2:
					return ((cruza != null) && (cruza.getPadre() != null)) ? cruza.getPadre().getNroParcela().toString()
							: "";
				case 3:
					// Falls back to the Cruza's designation and writes it into the row, so later
					// sorting sees it too; testigo rows always display 'Testigo'.
					result = ((fcruza.getDesignacion() != null) && (fcruza.getDesignacion().trim().length() > 0))
							? fcruza.getDesignacion()
							: ((cruza != null) ? cruza.getDesignacion() : "");
					if ((fcruza.getDesignacion() == null) || (fcruza.getDesignacion().trim().length() == 0))
						fcruza.setDesignacion(result);
					if (fcruza.getTestigo() != null)
						result = "Testigo";
					return result;
					
				case 4:

					// For F1 and F1vv the text comes from the Cruza: its pedigree, or
					// 'madre/padre' built from the parents when the pedigree is empty and both
					// exist. It then gets 'v-' for a vv header, or the header's tipo cosecha
					// prefix and a dash.
					if ((cruza != null) && cruza.getPedigree().equals(new String("")) && (cruza.getMadre() != null)
							&& (cruza.getPadre() != null))
						result = new StringBuilder(String.valueOf(cruza.getMadre().getCruza())).append("/")
								.append(cruza.getPadre().getCruza()).toString();
					else
						result = (cruza != null) ? cruza.getPedigree() : "";
					
					if (cruza != null) {
						if (filial.isVv())
							result = F1VV.concat(result);
						if (filial.isVv() == false && filial != null && filial.getTipoCosecha() != null && filial.getTipoCosecha().getPrefijo() != null)
							result = filial.getTipoCosecha().getPrefijo().concat("-").concat(result);
					}
					// For any other type, the row's own pedigree replaces all of the above.
					if (filial != null && filial.getFilial() != FilialesEnum.F1
							&& filial.getFilial() != FilialesEnum.F1vv)
						result = fcruza.getPedigree();

					return result;
					
				case 5:
					return ((cruza != null) && (cruza.getMadre() != null)) ? cruza.getMadre().getPedigree() : "";
				case 6:
					return ((cruza != null) && (cruza.getPadre() != null)) ? cruza.getPadre().getPedigree() : "";
					
				case 7:
					// Own testigo first; otherwise the Cruza's F1 or F2 testigo, depending on the
					// selected type.
					if (fcruza.getTestigo() != null)
						result = fcruza.getTestigo().getDescripcion();
					else if ((filialSeleccionada == FilialesEnum.F1) && (cruza.getTestigoF1() != null))
						result = cruza.getTestigoF1().getDescripcion();
					else if ((filialSeleccionada == FilialesEnum.F2) && (cruza.getTestigoF2() != null))
						result = cruza.getTestigoF2().getDescripcion();
					return result;
				case 8:
					return (cruza != null) ? String.valueOf(cruza.getAnio()) : "";
				case 9:
					return filial.getTipoSiembra() != null ? filial.getTipoSiembra() : "";
				case 10:
					return filial.getEpocaSiembra() != null ? filial.getEpocaSiembra() : "";
				case 11:
					return filial.getCantSurcos() != null ? filial.getCantSurcos().toString() : "";
				case 12:
					return filial.getLocalidad() != null ? filial.getLocalidad() : "";
				case 13:
					return fcruza.getCantCosech() != null ? fcruza.getCantCosech().toString() : "";
				case 14:
					return (fcruza.getCantSelect() != null) ? fcruza.getCantSelect().toString() : "";
				case 15:
					return (fcruza.getCantParcela() != null) ? fcruza.getCantParcela().toString() : "";

				case 16:
					// Tipo cosecha is shown only for rows of an F2 header.
					return ((fcruza.getTipoCosecha() != null) && (filial.getFilial() == FilialesEnum.F2))
							? fcruza.getTipoCosecha().getDescripcion() : "";
				case 17:
					return (fcruza.getCiclo() != null) ? fcruza.getCiclo() : "";
				case 18: {
					// Origin plot and origin header, for example '12/Lote1'; either part is left
					// out when missing.
					result = (fcruza.getNroParcelaOrigen() != null) ? fcruza.getNroParcelaOrigen().toString() : "";
					result += (fcruza.getFilialOrigen() != null) ? "/" + fcruza.getFilialOrigen().getDescripcion() : "";
					return result;
				}
				case 19:
					return fcruza.getAccNumber() != null ? fcruza.getAccNumber() : "";
				case 20: {
					// Increment level and number, for example level 'A' with number 3 gives 'A#3'.
					result = (fcruza.getInc_nivel() != null) ? fcruza.getInc_nivel().getDescripcion() : "";
					result += (fcruza.getInc_numero() != null)
							? "#" + fcruza.getInc_numero().toString().trim() : "";
					return result;
				}
				case 21:
					return (fcruza.getPedigreeAbierto() != null) ? fcruza.getPedigreeAbierto() : "";

				case 27:
					// Grain and field notes joined by '/', which appears whenever either note is
					// non-empty, so grain 'sano' with no field note gives 'sano/'.
					result = (fcruza.getObsGrano() != null)
							? fcruza.getObsGrano().trim()
							: "";
					result += ((fcruza.getObsGrano() == null || fcruza.getObsGrano().equals("")) && (fcruza.getObsCampo() == null || fcruza.getObsCampo().equals(""))) ? "" : "/";
					result += (fcruza.getObsCampo() != null)
							? fcruza.getObsCampo().trim()
							: "";
					return result;
					
				}

				// Field columns fill only while 'Datos Campo' is checked; PV shows only when
				// positive and height only when nonzero.
				if (datosCampo.getSelection()) {
					if ((columnIndex == 22) && (fcruza.getPv() != null) && (fcruza.getPv().intValue() > 0)) {
						return fcruza.getPv().toString();

					} else if (columnIndex == 23) {
						if (fcruza.getAltura() != null) {
							return (fcruza.getAltura().intValue() != 0) ? fcruza.getAltura().toString() : "";
						}

					} else if (columnIndex == 24) {
						if (fcruza.getMf() != null) {
							return format.format(fcruza.getMf());
						}

					} else if (columnIndex == 25) {
						if (fcruza.getEsp() != null) {
							return format.format(fcruza.getEsp());
						}

					} else if (columnIndex == 26) {
						return (fcruza.getModoCosecha() != null) ? fcruza.getModoCosecha().getDescripcion() : "";
					}
				}

				if (datosCalidad.getSelection()) {
					if ((columnIndex == 28) && (fcruza.getProteina() != null)) {
						return fcruza.getProteina().toString();
					} else if ((columnIndex == 29) && (fcruza.getPh() != null)) {
						return fcruza.getPh().toString();

					} else if ((columnIndex == 30) && (fcruza.getPms() != null)) {
						return fcruza.getPms().toString();
					}
				}
				// A disease cell fills only while its count in the current enfermedades list is
				// positive. COBB-type values show as 'valor_1-valor_2'; otherwise a nonzero valor,
				// else a non-empty valor_1, else blank. Each cell costs one controller lookup.
				if ((datosEnfermedades.getSelection()) && (columnIndex >= 31)
						&& (columnIndex <= ENF_COLUMN_FIN)) {
					if ((enfermedades.get(columnIndex - 31)).getCantidadEnf().intValue() > 0) {
						int enf = (columnIndex - 31);
						FilialCruzaEnfermedad fce = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(
								fcruza, enfermedades.get(enf));
						return (fce != null && fce.getEnfermedad().getTipoDato().equals("COBB"))
								? new StringBuilder(String.valueOf(fce.getValor_1())).append("-")
										.append(fce.getValor_2()).toString()
								: ((fce != null && fce.getValor() != null && fce.getValor().doubleValue() != 0)
										? fce.getValor().toString()
										: ((fce != null && fce.getValor_1() != null && fce.getValor_1().length() != 0)
												? fce.getValor_1()
												: ""));
					}
				}

				if (marcadoresGeneticos.getSelection()) {

					// The own marker goes in the first marker column. The second shows
					// 'padre//madre' from the parents' markers and stays blank when both are
					// empty.
					if (columnIndex == M_GENETICO_IDX) {
						return ((fcruza.getMarcadorGenetico() != null) ? fcruza.getMarcadorGenetico() : "");
					} else if (columnIndex == M_GENETICO_PEDIGREE_IDX) {
						if (cruza != null) {
							String m_genetico_padre = ((cruza.getPadre() != null)
									? cruza.getPadre().getMarcadorGenetico()
									: "");
							String m_genetico_madre = ((cruza.getMadre() != null)
									? cruza.getMadre().getMarcadorGenetico()
									: "");

							return (m_genetico_padre.equals("") && m_genetico_madre.equals(""))
									? ""
									: new StringBuilder(String.valueOf(m_genetico_padre)).append("//")
											.append(m_genetico_madre).toString();
						}
					}
				}

				// History columns show grain and field notes from earlier generations along the
				// origin chain.
				if (infoAnteriores.getSelection()) {
					// Inic INFO_COLUMN_INI
					if (columnIndex == INFO_COLUMN_INI) {
						return (fcruza.getFilialCruzaOrigen() != null)
								? new StringBuilder(String.valueOf(fcruza.getFilialCruzaOrigen().getObsGrano().trim()))
										.append("/").append(fcruza.getFilialCruzaOrigen().getObsCampo().trim())
										.toString()
								: "";
					} else if (columnIndex == (INFO_COLUMN_INI + 1)) {
						// Second history column: notes from the origin's origin, two steps back.
						FilialCruza fc_1 = fcruza.getFilialCruzaOrigen();
						return ((fcruza.getFilialCruzaOrigen() != null) && (fc_1.getFilialCruzaOrigen() != null))
								? new StringBuilder(String.valueOf(fc_1.getFilialCruzaOrigen().getObsGrano().trim()))
										.append("/").append(fc_1.getFilialCruzaOrigen().getObsCampo().trim()).toString()
								: "";
					} else if ((columnIndex >= (INFO_COLUMN_INI + 2)) && (columnIndex <= INFO_COLUMN_FIN)) {
						if ((fcruza.getTestigo() == null) && (fcruza.getFilialCruzaOrigen() != null)) {
							// Later columns walk offset + 1 links. INFO_COLUMN_INI + 4 walks five
							// steps and shows that ancestor's notes, or blank when the chain is
							// shorter. Testigo rows stay blank.
							int tope = (columnIndex - INFO_COLUMN_INI) + 1;
							int y = 0;
							for (int x = 1; x <= tope; x++) {
								if (fcruza.getFilialCruzaOrigen() != null) {
									fcruza = fcruza.getFilialCruzaOrigen();
									y++;
								} else
									x = tope + 1;
							}
							return (y == tope)
									? new StringBuilder(String.valueOf(fcruza.getObsGrano().trim())).append("/")
											.append(fcruza.getObsCampo().trim()).toString()
									: "";
						}
					}
				}
							}

			return result;
		}
	}

	
	private void mostrarAnios(){
		// The year list is also kept in anios, which the generation wizards receive.
		anios = aniosController.obtenerAnios(false);

		aniosComboViewer.setInput(anios);
	}
	
	/**
	 * Central refresh: reads the selections, loads headers and active rows, sorts them by plot,
	 * reloads disease counts, sets every button state and reapplies the column layout.
	 */
	private void actualizar(){
		
		filialSeleccionada = obtenerFilialSeleccionada();
		
		if (filialSeleccionada == null) 
			filialAvanzada = esFilialAvanzada();
		
		filialComboSeleccionado = obtenerFilialComboSeleccionado();
		
		Anio anio=null;
		try {
			anio = obtenerAnioSeleccionado();
		    // Without a year, or with neither a type nor '-Avanzadas-', the method returns before
		    // touching the table, so the previous content stays.
		    if (anio == null)
		    	return;
		
		    if ((filialSeleccionada == null) && (!filialAvanzada))
		    	return;

		    System.out.println("Anio Seleccionado..:"+anio.toString());
		    if (filialSeleccionada != null)
		    	System.out.println("Filial Tipo Seleccionado..:"+filialSeleccionada.getDescripcion());
		    	
		    List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		    if (filialSeleccionada != null)
		    	filSeleccionada.add(filialSeleccionada);
		    else if (filialAvanzada) {
		    	filSeleccionada.add(FilialesEnum.F8);
		    	filSeleccionada.add(FilialesEnum.F9);
		    	filSeleccionada.add(FilialesEnum.F10);
		    }
	
		    // On a Hibernate failure the error is shown and the previous header list is used.
		    filiales = filialController.obtenerFilialesCabecera(anio, filSeleccionada);

        } catch (HibernateException e) {
        	MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
        }
		
		
		// The context menu is rebuilt each time so its check items reflect the columns' current
		// visibility.
		filialTableViewer.getTable().setMenu(null);
	    contextMenu = new Menu(filialTableViewer.getTable());
	 
	    for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
	      createMenuItem(contextMenu, tableColumn);
	    }
	    filialTableViewer.getTable().setMenu(contextMenu);
		
		//limpio las cruzas
		cruzas = null;
		// The viewer is emptied first, so a failed or empty load leaves a blank table.
		filialTableViewer.setInput(cruzas);
		filialTableViewer.refresh();
		
		// 'Controlada' starts enabled and is disabled when no header is chosen or, further down,
		// when a loaded header has a control date.
		controlada.setEnabled(true);
		if (filialComboSeleccionado == null)
			controlada.setEnabled(false);

		cruzas = new ArrayList<FilialCruza>();
		for(Filial filial : filiales){
			List<FilialCruza> fcruzas = new ArrayList<FilialCruza>();
			Integer fid = filial.getId();
			// For a specific type, headers of that type are read, all of them when no single
			// header is chosen, otherwise only the one with the chosen id. '-Avanzadas-' reads
			// every loaded header. Only active rows are kept.
			if ((filialSeleccionada != null) && 
				(filial.getFilial().equals(filialSeleccionada)) &&
				((filialComboSeleccionado == null) ||
						(((filialComboSeleccionado != null) ) && (fid.equals(filialComboSeleccionado.getId()))) ) 
			   )
			  {
				fcruzas = filialController.obtenerFilialCruzas(anio, filial);
			    //agrego solo las activas
				for(FilialCruza fcruza : fcruzas) {
					if (fcruza.isActiva()) {
			    		cruzas.add(fcruza);
					}
				}
			} else {
			     if (( filialSeleccionada == null) && filialAvanzada) {
			    	fcruzas = filialController.obtenerFilialCruzas(anio, filial);
					
					for(FilialCruza fcruza : fcruzas) {
						if (fcruza.isActiva()) {
			    			cruzas.add(fcruza);
						}
			    	}
			     }
			   }
			
			// With a header chosen, any header in the loaded list carrying a control date disables
			// 'Controlada', not only the chosen one.
			if ((filialComboSeleccionado != null) 
				&& 
				  ((filial.getFechaControl() != null)) )
				controlada.setEnabled(false);
			
		}
		
		//Si las cruzas no estan vacías las ordeno
		if ((cruzas != null) && (!cruzas.isEmpty())){	
			//Ordeno las cruzas por el numero de parcela
			Collections.sort(cruzas, new Comparator<FilialCruza>() {
				
				@Override
				public int compare(FilialCruza fc1,FilialCruza fc2){
					return fc1.getNroParcela() - fc2.getNroParcela();
				}
			});
			
			// Disease counts are loaded per type name for 'Todas', otherwise per chosen header,
			// and ocultarMostrarColumnas hides diseases whose count is 0.
			if (filialF2Seleccion.getText().equals("Todas")) {
				enfermedades = enfermedadController.obtenerEnfermedadesCantidad(filialSeleccion.getText());
			} else 
				enfermedades = enfermedadController.obtenerEnfermedadesCantidad(filialComboSeleccionado);
	
			ocultarMostrarColumnas();
		
			filialTableViewer.setInput(cruzas);
			filialTableViewer.refresh();
		}
		
		//si no existe o no hay cruzas parametrizo el refresh
		if ((filiales != null) && (filiales.size() != 0) && (cruzas != null) && (cruzas.size() != 0)){
			filialF2Seleccion.setEnabled(true);
			
			if (filialSeleccionada==FilialesEnum.F1) {
				generarFilialF2.setText("Agregar Filial F1");
			}
			if (filialSeleccionada==FilialesEnum.F2) {
				generarFilialF2.setText("Agregar Filial F2");
				eliminarFilialF2.setText("Eliminar Filial F2");
			}
			
			if (filialSeleccionada==FilialesEnum.F3) {
				generarFilialF2.setText("Agregar Filial F3");
				eliminarFilialF2.setText("Eliminar Filial F3");
			}
		
			if (filialSeleccionada==FilialesEnum.F4){
				generarFilialF2.setText("Agregar Filial F4");
				eliminarFilialF2.setText("Eliminar Filial F4");
			}
						
			if (filialSeleccionada==FilialesEnum.F5){
				generarFilialF2.setText("Agregar Filial F5");
				eliminarFilialF2.setText("Eliminar Filial F5");
				// Introductions are available for F5, F6 and F7 only, under the same
				// controlled-and-header condition.
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}
			
			if (filialSeleccionada==FilialesEnum.F6){
				generarFilialF2.setText("Agregar Filial F6");
				eliminarFilialF2.setText("Eliminar Filial F6");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}

			if (filialSeleccionada==FilialesEnum.F7){
				generarFilialF2.setText("Agregar Filial F7");
				eliminarFilialF2.setText("Eliminar Filial F7");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}

			// An F1 that already has rows cannot be generated again, but the add button stays
			// available.
			if (filialSeleccionada==FilialesEnum.F1){
				generarFiliales.setEnabled(false);
				generarFilialF2.setVisible(true);
			}
			
			
			if (filialSeleccionada==FilialesEnum.F2){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F3){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F4){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F5){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F6){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F7 || filialSeleccionada==FilialesEnum.F8 || filialSeleccionada==FilialesEnum.F9 || filialSeleccionada==FilialesEnum.F10){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
			}
			
		}
			
			eliminarFiliales.setEnabled(true);
			generarReporte.setEnabled(true);
			generarLibro.setEnabled(true);
			exportar.setEnabled(true);
			numerarParcela.setEnabled(true);
			agregarCruza.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			agregarTestigo.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			eliminarCruzaTestigo.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			modificarCruza.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
		} else {
			filialF2Seleccion.setEnabled(false);
			// Without rows, generation stays enabled for a known type only while the chosen header
			// does not exist yet. Deletion stays enabled for an existing header, and every row
			// action is disabled.
			if ((filialSeleccionada==FilialesEnum.F1) ||
				(filialSeleccionada==FilialesEnum.F1vv) ||
				(filialSeleccionada==FilialesEnum.F2) ||
				(filialSeleccionada==FilialesEnum.F3) ||
				(filialSeleccionada==FilialesEnum.F4) ||
				(filialSeleccionada==FilialesEnum.F5) ||
				(filialSeleccionada==FilialesEnum.F6) ||
				(filialSeleccionada==FilialesEnum.F7) ||
				(filialSeleccionada==FilialesEnum.F8) ||
				(filialSeleccionada==FilialesEnum.F9) ||
				(filialSeleccionada==FilialesEnum.F10) )
			   {
				generarFiliales.setEnabled(true);
				// The same check also runs with a null header, whose result the controller
				// decides.
				if (filialController.existeFilialSeleccionada(filialComboSeleccionado))
					generarFiliales.setEnabled(false);
			} else 
				generarFiliales.setEnabled(false);
			
			eliminarFiliales.setEnabled(false);
			//la filial puede existir aunque todavia no tenga cruzas cargadas
			if (filialController.existeFilialSeleccionada(filialComboSeleccionado))
				eliminarFiliales.setEnabled(true);
			
			
			generarFilialF2.setVisible(false);
			//una filial F1 existente sin cruzas cargadas tambien permite agregar
			
			if (filialController.existeFilialSeleccionada(filialComboSeleccionado)) {
				if (filialSeleccionada==FilialesEnum.F1) {
					generarFilialF2.setText("Agregar Filial F1");
					generarFilialF2.setVisible(true);
				}
			}
			
			generarReporte.setEnabled(false);
			generarLibro.setEnabled(false);
			agregarCruza.setEnabled(false);
			agregarTestigo.setEnabled(false);
			controlada.setEnabled(false);
			numerarParcela.setEnabled(false);
			eliminarCruzaTestigo.setEnabled(false);
			modificarCruza.setEnabled(false);
			exportar.setEnabled(false);
		}
		
		//ocultar o mostrar las columnas de datos
		
		ocultarMostrarColumnas();
		
		
		
	}
	
	//metodo para ocultar o mostrar las columnas de la tabla dependiendo de la filial y las opciones elegidas
	private void ocultarMostrarColumnas() {
		filialTable.setRedraw(false);
		
		//para filial F1 y F1vv muestro las columnas 1, 2, 5 y 6
		if ((filialSeleccionada == FilialesEnum.F1)||
				(filialSeleccionada == FilialesEnum.F1vv)) {
			// Showing a column means marking it resizable; the pack loop at the end then gives it
			// a width.
			filialTable.getColumn(1).setResizable(true);
			filialTable.getColumn(2).setResizable(true);
			filialTable.getColumn(5).setResizable(true);
			filialTable.getColumn(6).setResizable(true);
		} else {
			filialTable.getColumn(1).setWidth(0);
			filialTable.getColumn(1).setResizable(false);
			filialTable.getColumn(2).setWidth(0);
			filialTable.getColumn(2).setResizable(false);
			filialTable.getColumn(5).setWidth(0);
			filialTable.getColumn(5).setResizable(false);
			filialTable.getColumn(6).setWidth(0);
			filialTable.getColumn(6).setResizable(false);
		}	
		
		// These three blocks run in order, and each else branch hides its columns, so a later
		// block can re-hide a column an earlier one showed. As written, columns 15 and 17 stay
		// visible only for F4 and F5, and F2 keeps 13, 14 and 16.
		if (filialSeleccionada == FilialesEnum.F2) {
			filialTable.getColumn(13).setResizable(true);
			filialTable.getColumn(14).setResizable(true);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(16).setResizable(true);
		} else {
			filialTable.getColumn(13).setWidth(0);
			filialTable.getColumn(13).setResizable(false);
			filialTable.getColumn(14).setWidth(0);
			filialTable.getColumn(14).setResizable(false);
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(16).setWidth(0);
			filialTable.getColumn(16).setResizable(false);
		}
		
		if (filialSeleccionada == FilialesEnum.F3) {
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setResizable(true);
		} else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);
		}
		
		if ((filialSeleccionada == FilialesEnum.F4)||
				(filialSeleccionada == FilialesEnum.F5)) {
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setResizable(true);
		} else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);
		}
		
		// Unchecked groups are zeroed and locked; checked groups are only unlocked and get their
		// width from the final pack.
		if (datosCampo.getSelection() == false) {
		   filialTable.getColumn(22).setWidth(0);
		   filialTable.getColumn(22).setResizable(false);
		   filialTable.getColumn(23).setWidth(0);
		   filialTable.getColumn(23).setResizable(false);
		   filialTable.getColumn(24).setWidth(0);
		   filialTable.getColumn(24).setResizable(false);
		   filialTable.getColumn(25).setWidth(0);
		   filialTable.getColumn(25).setResizable(false);
		   filialTable.getColumn(26).setWidth(0);
		   filialTable.getColumn(26).setResizable(false);
		} else {
			   filialTable.getColumn(22).setResizable(true);
			   filialTable.getColumn(23).setResizable(true);
			   filialTable.getColumn(24).setResizable(true);
			   filialTable.getColumn(25).setResizable(true);
			   filialTable.getColumn(26).setResizable(true);
			   
		}
		
		if (datosCalidad.getSelection() == false) {
		   filialTable.getColumn(28).setWidth(0);
		   filialTable.getColumn(28).setResizable(false);
		   filialTable.getColumn(29).setWidth(0);
		   filialTable.getColumn(29).setResizable(false);
		   filialTable.getColumn(30).setWidth(0);
		   filialTable.getColumn(30).setResizable(false);
		} else {
			   filialTable.getColumn(28).setResizable(true);
			   filialTable.getColumn(29).setResizable(true);
			   filialTable.getColumn(30).setResizable(true);
		}
			
		if (datosEnfermedades.getSelection() == false) {
			for(int i = 31; i <= ENF_COLUMN_FIN; i++) {
		    	filialTable.getColumn(i).setWidth(0);
		    	filialTable.getColumn(i).setResizable(false);
			}
		} else {
			//si algun valor de enfermedades es 0 voy ocultando la columna
			for(int i = 31; i <= ENF_COLUMN_FIN; i++) {
				// Diseases with a count of 0 for the current selection stay hidden even while the
				// disease box is checked.
				if (enfermedades.get(i-31).getCantidadEnf().equals(0)) {
			       filialTable.getColumn(i).setWidth(0);
			       filialTable.getColumn(i).setResizable(false);
				} else
				   filialTable.getColumn(i).setResizable(true);
			}
		}
		
		if (marcadoresGeneticos.getSelection() == false) {
			filialTable.getColumn(M_GENETICO_IDX).setWidth(0);
			filialTable.getColumn(M_GENETICO_IDX).setResizable(false);
			
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setWidth(0);
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setResizable(false);
		} else {
			filialTable.getColumn(M_GENETICO_IDX).setResizable(true);
			
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setResizable(true);
		}
		
		if (infoAnteriores.getSelection() == false) {
			for (int i = INFO_COLUMN_INI; i <= INFO_COLUMN_FIN; i++) {
				filialTable.getColumn(i).setWidth(0);
				filialTable.getColumn(i).setResizable(false);
			}
		} else {
			for (int i = INFO_COLUMN_INI; i <= INFO_COLUMN_FIN; i++) {
				filialTable.getColumn(i).setResizable(true);
			}
		}

		//ocultar columnas por el menu de click derecho
		for (int i = 0; i < columnasOcultas.size(); i++) {
			columnasOcultas.get(i).setWidth(0);
			columnasOcultas.get(i).setResizable(false);
		}

		// Only unlocked columns are packed, so locked columns keep their zero width.
		for (TableColumn m : filialTable.getColumns()) {
			if (m.getResizable() == true)
				m.pack();
		}
		filialTable.setRedraw(true);
	}
	

	/**
	 * Returns null when nothing is selected or the selected item maps to no Filial, such as
	 * 'Todas'.
	 */
	private Filial obtenerFilialComboSeleccionado() {
        IStructuredSelection selection = 
        		(IStructuredSelection) filialF2SeleccionViewer.getSelection();	
	return (Filial) selection.getFirstElement();
	}

	/**
	 * Returns null while the year combo is empty or unselected.
	 */
	private Anio obtenerAnioSeleccionado(){
        IStructuredSelection selection = 
                (IStructuredSelection) aniosComboViewer.getSelection();
	return (Anio) selection.getFirstElement();
		
	}

	@Override
	public void setFocus() {

	}


	/**
	 * Fills the year combo and selects the year after the current one, which triggers the first
	 * real load.
	 */
	public void inicializar() {
	
		mostrarAnios();
		seleccionarAnioProximo();
	
	}
	
	private void seleccionarAnioProximo(){
		// Obtener el año acutal
		Calendar calendar = Calendar.getInstance();
		// Selects the current calendar year plus 1, falling back to the first year in
		// seleccionarAnio.
		int anio = calendar.get(Calendar.YEAR);
		// Seleccionar el proximo de hoy
		seleccionarAnio(anio + 1);
		
	}
	
	@SuppressWarnings("deprecation")
	private void seleccionarAnio(int anio){
		// Recorrer todos los items del combo y seleccionar
		// el anio pasado, sino se selecciona el primero.
		for (int i = 0; i < aniosCombo.getItemCount(); i++){
			// Matches an item whose label equals the year's decimal text. The fallback selects the
			// first item, and both paths refresh the header combo and the rows.
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				aniosCombo.select(i);
				actualizarComboF2();
				actualizar();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0){
			aniosCombo.select(0);
			actualizarComboF2();
			actualizar();
		}
		
	}

	/**
	 * With a header chosen, only that header gets today's control date. With none chosen, such as
	 * under 'Todas', every header of the type for the year is marked.
	 */
	protected void controlarFilial() {
		FilialesEnum f = this.obtenerFilialSeleccionada();
		if (f == null)
			return;
		Anio anio = this.obtenerAnioSeleccionado();
		List<FilialesEnum> filSeleccionada = new ArrayList<>();
		filSeleccionada.add(f);
		// se sacan todas las cabeceras
		List<Filial> fis = filialController.obtenerFilialesCabecera(anio, filSeleccionada);
		Filial fil = this.obtenerFilialComboSeleccionado();
		if (MessageDialog.openConfirm(this.window.getShell(), "Controlada", 
				"Confirma que desea marcar la filial como controlada?")) {
			// se marcan todas las cabeceras como controladas
			if (fil==null) {
				for (Filial filial : fis) {
					filial.setFechaControl(new Date());
					this.filialController.actualizar(filial);
				}
			} else {
				fil.setFechaControl(new Date());	
				this.filialController.actualizar(fil);
			}
			this.actualizar();
		}
	}


	 
	
	private void eliminarCruzaTestigo() {
		Anio anio = this.obtenerAnioSeleccionado();
		IStructuredSelection selection = (IStructuredSelection) this.filialTableViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar una cruza para poder eliminarla.");
			return;
		}
		FilialCruza fcruza = (FilialCruza) selection.getFirstElement();

		String info = "";
		if (fcruza.getCruza() != null) {
			info = "Cruza:" + fcruza.getCruza().getDesignacion() + "\n";
		}
		// When a row has both a cruza and a testigo, the testigo text replaces the cruza text.
		if (fcruza.getTestigo() != null) {
			info = "Testigo:" + fcruza.getTestigo().getDescripcion() + "\n";
		}
		info = info + "Parcela:" + fcruza.getNroParcela().toString() + "\n";
		Integer parcelaEliminada= fcruza.getNroParcela(); //Guardo el nro de Parcela de la Cruza Eliminada
				
		if (MessageDialog.openConfirm(this.window.getShell(), "Eliminar Cruza/Testigo", "Confirma que desea eliminar la cruza de la Filial ?\n"+info)) {
			// Yes deletes the row and renumbers the year's plots from the deleted plot on; No only
			// deactivates it. Either way the row disappears, because actualizar shows only active
			// rows.
			if (MessageDialog.openQuestion(this.window.getShell(), "Renumerar Parcela", "Desea renumerar parcelas ?")) {
				this.filialController.eliminarFilialCruza(fcruza);
				this.filialController.renumerarParcelasFilialCruza(anio, parcelaEliminada);
			} else {
				this.filialController.desactivarFilialCruza(fcruza);
			}
			this.actualizar();
		}
	}

	
	/**
	 * Sorts by the clicked column, keeping one direction flag per column; empty values always go
	 * last, whichever the direction.
	 */
	class CruzaSorter extends ViewerSorter {
		
		// describes current column to sort
		private TableColumn currentColumn = null;
		// map containing TableColumn / boolean (ascending-descending flag)
		// pairs
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		/**
		 * Registers the default column so it starts with its flag set to true.
		 */
		public CruzaSorter(TableColumn defaultColumn) {
			this.setCurrentColumn(defaultColumn);
		}

		// change sort order on the basis of supplied column
		public void pushSortCriteria(TableColumn column) {
			// A column seen for the first time is stored as true; later calls flip the stored
			// flag.
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !((Boolean) sortMap.get(column))
						.booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * Returns the stored flag; an unseen column reports true and is registered with true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = ((Boolean) sortMap.get(column)).booleanValue();
			}

			else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Compares as doubles; if either key does not parse, it prints to standard error and
		 * returns 0, treating the pair as equal.
		 */
		public int compararNumeros(String k1, String k2) {
			double a, b;
			try {
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			} catch (Exception e) {
				System.err.print("Error en conversiÃ³n de tipos");
				return 0;
			}

			if (a > b) {
				return 1;
			} else if (a < b) {
				return -1;
			} else {
				return 0;
			}
		}

			/**
			 * Builds a text key for each row from the current column, then compares as text or as
			 * numbers.
			 */
			public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			boolean ordenDesc = false;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			Cruza cruza1 = data1.getCruza();
			Cruza cruza2 = data2.getCruza();
			String key1 = "", key2 = "";
			Integer x1 = null, x2 = null;
			boolean numericCompare = false;
			// Month-first format, so text order follows the calendar: '03-15' sorts before
			// '11-02'.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
	
			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(0)) {
				key1 = data1.getNroParcela().toString();
				key2 = data2.getNroParcela().toString();
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(3)) {
				// Matches the table text: designation with Cruza fallback, or 'Testigo' for
				// testigo rows.
				key1 = (data1.getDesignacion() != null && data1.getDesignacion().trim().length() > 0) ? data1
						.getDesignacion()
						: cruza1 != null ? cruza1.getDesignacion() : "";
				key2 = (data2.getDesignacion() != null && data2.getDesignacion().trim().length() > 0) ? data2
						.getDesignacion()
						: cruza2 != null ? cruza2.getDesignacion() : "";
				if (data1.getTestigo() != null) {
					key1 = "Testigo";
				}
				if (data2.getTestigo() != null) {
					key2 = "Testigo";
				}
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(4)) {
				key1 = data1.getCruza()!=null ? data1.getCruza().getPedigree() : "";
				key2 = data2.getCruza()!=null ? data2.getCruza().getPedigree() : "";
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(20)) {
				// Increment keys use the level priority compared as text, with the increment
				// number breaking ties at the end.
				key1 = (data1.getInc_nivel() != null) ? data1.getInc_nivel().getPrioridad().toString() : "";
				key2 = (data2.getInc_nivel() != null) ? data2.getInc_nivel().getPrioridad().toString() : "";
				x1 = data1.getInc_numero();
				x2 = data2.getInc_numero();
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(22)) {
				// A missing or non-positive PV, or a missing height, becomes the '100000'
				// sentinel, which the empty check below treats as blank.
				key1 = (data1.getPv() != null && data1.getPv().intValue() > 0) ? data1.getPv().toString() : "100000";
				key2 = (data2.getPv() != null && data2.getPv().intValue() > 0) ? data2.getPv().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(23)) {
				key1 = (data1.getAltura() != null) ? data1.getAltura().toString() : "100000";
				key2 = (data2.getAltura() != null) ? data2.getAltura().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(24)) {
				key1 = (data1.getMf() != null) ? format.format(data1.getMf()) : "";
				key2 = (data2.getMf() != null) ? format.format(data2.getMf()) : "";
				ordenDesc = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(25)) {
				key1 = (data1.getEsp() != null) ? format.format(data1.getEsp()) : "";
				key2 = (data2.getEsp() != null) ? format.format(data2.getEsp()) : "";
				ordenDesc = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(26)) {
				key1 = (data1.getModoCosecha() != null) ? data1.getModoCosecha().getDescripcion() : "";
				key2 = (data2.getModoCosecha() != null) ? data2.getModoCosecha().getDescripcion() : "";
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(28)) {
				key1 = (data1.getProteina() != null) ? data1.getProteina().toString() : "";
				key2 = (data2.getProteina() != null) ? data2.getProteina().toString() : "";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(29)) {
				key1 = (data1.getPh() != null) ? data1.getPh().toString() : "";
				key2 = (data2.getPh() != null) ? data2.getPh().toString() : "";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(30)) {
				key1 = (data1.getPms() != null) ? data1.getPms().toString() : "";
				key2 = (data2.getPms() != null) ? data2.getPms().toString() : "";
				numericCompare = true;
			} else {
				// columnas de enfermedades, a partir de la 31
				for(int i=31;i<ENF_COLUMN_FIN+1;i++){
					if (currentColumn == ((TableViewer) viewer).getTable().getColumn(i)) {
						int enf = i - 31;
						FilialCruzaEnfermedad fce1 = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(data1, enfermedades.get(enf));
						FilialCruzaEnfermedad fce2 = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(data2, enfermedades.get(enf));
						if (fce1 != null){
							key1 = (fce1.getEnfermedad().getTipoDato().equals("COBB")) ? (fce1.getValor_1() + "-" + fce1.getValor_2())
									: ((fce1.getValor() != null) && (fce1.getValor() != 0)) ? fce1.getValor().toString() :  (fce1.getValor_1()!=null && fce1.getValor_1().length()!=0 ) ? fce1.getValor_1(): "";
						}
						if (fce2 != null){
							key2 = (fce2.getEnfermedad().getTipoDato().equals("COBB")) ? (fce2.getValor_1() + "-" + fce2.getValor_2())
									: ((fce2.getValor() != null) && (fce2.getValor() != 0)) ? fce2.getValor().toString() :  (fce2.getValor_1()!=null && fce2.getValor_1().length()!=0 )? fce2.getValor_1(): "";
						}
					}
				}
			}
			
			// Blank keys always sort after filled ones: two blanks compare equal, and a single
			// blank on the left returns 1.
			if (key1.equals("") || key1.equals("100000")) {
				return (key2.equals("") || key2.equals("100000")) ? 0 : 1;
			} else if (key2.equals("") || key2.equals("100000")) {
				return -1;
			}
			
			// With the flag true, ordinary columns sort ascending and date columns descending; a
			// false flag reverses both.
			if (ordenDesc) {
				if (isDescending(currentColumn)) {
					rc = !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				} else {
					rc = !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				}
			} else {
				if (isDescending(currentColumn)) {
					rc = !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				} else {
					rc = !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				}
			}
			
			// Within equal increment priorities, the increment number decides ascending order
			// regardless of direction.
			if ((currentColumn == ((TableViewer) viewer).getTable().getColumn(20))
					&& rc == 0 && (x1 != null) && (x2 != null)) {
				rc = x1.compareTo(x2);
			}
			return rc;
		}
		
		
		
		/**
		 * A newly chosen column is reset to false and then pushed to true, while a repeat click
		 * only pushes and flips the flag. So each first click sorts ascending, or descending for
		 * dates, and every further click reverses.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, false);
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);

		}
	}
	
	
	protected void exportarFilialCruzas() {
		// Needs both a year and a single header; with 'Todas' the header is null and export is
		// refused.
		Anio anio = this.obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar un año para poder exportar.");
			return;
		}
		Filial filial =  this.obtenerFilialComboSeleccionado();
		if(filial == null){
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar una filial para poder exportar.");
			return;
		}

		FileDialog fileDialog = new FileDialog(this.window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Filial ");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		// Suggested name: 'AT_', the year, the type description, '_', the header description and
		// '.xls'. For type 'F3' and header 'Lote1' that is 'AT_' plus the year plus
		// 'F3_Lote1.xls'.
		fileDialog.setFileName("AT_"+filial.getAnio().getAnio().toString().trim()+filial.getFilial().getDescripcion().trim()+"_"+filial.getDescripcion().trim()+".xls");
		String selectedFile = fileDialog.open();
		// Exports the rows currently displayed, which belong to the chosen header.
		List<FilialCruza> cruzas = (List<FilialCruza>) this.filialTableViewer.getInput();
		
		if (selectedFile==null)
			return;
		
		// Exportacion de Filial Cruzas
		try {
			// An export failure is reported and stops before the offer to open the file.
			FilialExcelReader.exportar(selectedFile, anio, filial, cruzas);
		} catch (ExportarFilialesException e) {
			MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
			return;
		}

		//Ofrecer ver excel
		boolean abrir = true;
		abrir = MessageDialog.openConfirm(
				this.window.getShell(),
				"Exportacion de Filial",
				"Finalizo la exportacion de la filial "
						+ filial.getDescripcion() + " al archivo: "
						+ selectedFile
						+ "\n Desea abrirlo ahora?");
		if (abrir) {
			try {
				// Opening runs through the Windows command shell and an Excel executable on the
				// path; an IOException is only printed.
				Runtime.getRuntime().exec(
						"cmd /c start excel.exe \"" + selectedFile + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
