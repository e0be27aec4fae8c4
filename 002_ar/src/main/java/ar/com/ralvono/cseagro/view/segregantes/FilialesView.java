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

	private final int NROPARCELA_COLUMN_IDX   = 0;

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

	private final int  ENF_COLUMN_INI   = 31; // Se inicia a partir de la ultima columna fija

	private final int  ENF_COLUMN_CANT  = enfermedades.size();
	private final int  ENF_COLUMN_FIN   = ENF_COLUMN_INI + ENF_COLUMN_CANT - 1 ;

	private final int   M_GENETICO_IDX           = ENF_COLUMN_FIN + 1;
	private final int   M_GENETICO_PEDIGREE_IDX  = M_GENETICO_IDX + 1;
	private final int   INFO_COLUMN_INI        	 = M_GENETICO_PEDIGREE_IDX + 1;
	private final int   INFO_COLUMN_CANT  		 = 10;
	private final int   INFO_COLUMN_FIN    		 = INFO_COLUMN_INI + INFO_COLUMN_CANT - 1 ;


	private String columnNames[]={NROPARCELA_COLUMN,NROMADRE_COLUMN,NROPADRE_COLUMN,DESIGNACION_COLUMN,PEDIGREE_COLUMN, PEDMADRE_COLUMN,PEDPADRE_COLUMN,TESTIGO_COLUMN,
			ANIOCRUZA_COLUMN,TIPOSIEMBRA_COLUMN, EPOCASIEMBRA_COLUMN, CANTSURCOS_COLUMN,LOCALIDAD_COLUMN,
			CANT_COSECH_COLUMN,CANT_SELEC_COLUMN,CANT_PARC_COLUMN, TIPO_COSECHA_COLUMN,CICLO_COLUMN,NROPARCELAORIG_COLUMN,ACCNUMBER_COLUMN,INCREM_COLUMN,
			PEDABIERTO_COLUMN,PV_COLUMN, ALTURA_COLUMN,MF_COLUMN, ESP_COLUMN, MODO_COSECHA_COLUMN, INFO_COLUMN, PROTEINA_COLUMN, PH_COLUMN, PMS_COLUMN, M_GENETICO, M_GENETICO_PEDIGREE};
	public final int COLUMN_NUM  = columnNames.length + INFO_COLUMN_CANT + ENF_COLUMN_CANT;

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
	private Boolean  filialAvanzada;

	//Listas Utilizadas
	private List<Filial>     filialesCombo = null;
	private List<Filial>     filiales = null;
	private FilialesView.CruzaSorter   sorter = null;
	private List<Anio> anios   = null;  //Combo de años disponibles
	private List<FilialCruza> cruzas = null; //FilialCruza de filiales

	private IWorkbenchWindow  window;
	private Table             filialTable;
	private TableViewer       filialTableViewer;
	private Font              boldFont = null;
	private Filial            filialComboSeleccionado;
	private List<TableColumn> columnasOcultas;
	private Menu              contextMenu;

	private Composite parent;
	private Composite encabezado;
	private Composite pie;
	private Composite cuerpo;

	@Override
	public void createPartControl(Composite parent) {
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

		armarEncabezado();
		armarPie();
		armarCuerpo();
	}
}
