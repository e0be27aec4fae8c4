package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialIntrodController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarAnioDialog;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FilialesView extends AgrotrackerViewPart  {
		
	
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String DESIGNACION_COLUMN="Cruza";
	private final String NROMADRE_COLUMN="Nro Madre";
	private final String NROPADRE_COLUMN="Nro Padre";
	private final String PEDIGREE_COLUMN="Pedigree";
	private final String PEDMADRE_COLUMN="Ped Madre";
	private final String PEDPADRE_COLUMN="Ped Padre";
	private final String TESTIGO_COLUMN = "Testigo";
	private final String ANIOCRUZA_COLUMN="A\u00f1o CB";	
	private final String TIPOSIEMBRA_COLUMN="Tipo Siembra";	
	private final String EPOCASIEMBRA_COLUMN="Epoca Siembra";	
	private final String CANTSURCOS_COLUMN="Surcos";
	private final String LOCALIDAD_COLUMN="Localidad";
	private final String CANT_COSECH_COLUMN="Cant.Cosech";
	private final String CANT_SELEC_COLUMN="Cant.Select";
	private final String CANT_PARC_COLUMN="Cant.Parcela";
	private final String TIPO_COSECHA_COLUMN = "Tipo Cosecha";
	private final String CICLO_COLUMN = "Ciclo";	
	private final String NROPARCELAORIG_COLUMN = "Origen";
	private final String ACCNUMBER_COLUMN = "Acc Number";
	private final String INCREM_COLUMN = "Incremento";
	private final String PEDABIERTO_COLUMN = "Ped Abierto";
	private final String M_GENETICO = "Marcadores geneticos";
	private final String M_GENETICO_PEDIGREE = "Marcadores geneticos pedigree";
	private final String M_INFO_1="Info -1";
	private final String M_INFO_2="Info -2";
	private final String M_INFO_3="Info -3";
	private final String M_INFO_4="Info -4";
	private final String M_INFO_5="Info -5";
	private final String M_INFO_6="Info -6";
	private final String M_INFO_7="Info -7";
	private final String M_INFO_8="Info -8";
	private final String M_INFO_9="Info -9";
	private final String M_INFO_10="Info -10";

	
	public static final int NROPARCELA_COLUMN_IDX=0;
	public static final int PEDABIERTO_COLUMN_IDX=21;
	public static final int INFO_COLUMN_INI=24;	
	public static final int INFO_1_COLUMN_IDX=24;
	public static final int INFO_2_COLUMN_IDX=25;
	public static final int INFO_3_COLUMN_IDX=26;
	public static final int INFO_4_COLUMN_IDX=27;
	public static final int INFO_5_COLUMN_IDX=28;
	public static final int INFO_6_COLUMN_IDX=29;
	public static final int INFO_7_COLUMN_IDX=30;
	public static final int INFO_8_COLUMN_IDX=31;
	public static final int INFO_9_COLUMN_IDX=32;
	public static final int INFO_10_COLUMN_IDX=33;
	
	private List<TableColumn> columnasOcultas;
	
	private String[] columnNames = new String[] { NROPARCELA_COLUMN, NROMADRE_COLUMN, NROPADRE_COLUMN, DESIGNACION_COLUMN, 
			PEDIGREE_COLUMN, PEDMADRE_COLUMN, PEDPADRE_COLUMN, TESTIGO_COLUMN, ANIOCRUZA_COLUMN, TIPOSIEMBRA_COLUMN, EPOCASIEMBRA_COLUMN, 
			CANTSURCOS_COLUMN, LOCALIDAD_COLUMN, CANT_COSECH_COLUMN, CANT_SELEC_COLUMN, CANT_PARC_COLUMN,
			TIPO_COSECHA_COLUMN, CICLO_COLUMN, NROPARCELAORIG_COLUMN, ACCNUMBER_COLUMN,INCREM_COLUMN,PEDABIERTO_COLUMN,
			M_GENETICO, M_GENETICO_PEDIGREE, M_INFO_1, M_INFO_2, M_INFO_3, M_INFO_4, M_INFO_5, M_INFO_6, M_INFO_7, M_INFO_8, M_INFO_9, M_INFO_10};
	private Integer[] columnWidths = new Integer[34]; 
	public final static int COLUMN_NUM = 34;
	

		
	public static final String ID = "cseAgro.view.segregantes.filiales";

	private FilialesEnum filialSeleccionada=null;
	private AnioController aniosController = null;
	private FilialesController filialController = null;
	private TestigoController testigoController = null;	
	private ConfiguracionController configuracionController = null;
	private FilialIntrodController filialIntrodController = null;
	private CruzaController cruzaController = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	
	private Button generarFiliales;
	private Button eliminarFiliales;
	private Combo filialSeleccion;
	
	private Button agregarAnio;
	private Boolean filialAvanzada;
	private Button exportar=null;
	private List<Filial> filialesCombo = null;
	private CruzaSorter sorter=null;

	private List<Filial> filiales=null;
	private List<Anio> anios = null;
	private List<FilialCruza> cruzas = null;
	private IWorkbenchWindow window;
	private Table filialTable;
	private TableViewer filialTableViewer;
	private Button generarReporte;
	private Button generarLibro;
	private Button agregarTestigo;
	private Button agregarCruza;

	private Font boldFont = null;
	
	private Button generarFilialF2;
	private Button eliminarFilialF2;
	private Combo filialF2Seleccion;
	private ComboViewer filialF2SeleccionViewer;
	private Filial filialComboSeleccionado;
	private Button controlada;
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;
	
	private TableColumn denominacionColumn;
	private TableColumn madreColumn;
	private TableColumn parcelaColumn;
	private TableColumn cicloColumn;
	private TableColumn incrementoTableColumn;
	
	private Menu contextMenu;
	private Button numerarParcela;
	private Button agregarIntrod;
	private Composite parent;
	private Composite encabezado;
	private Composite pie;
	private Composite cuerpo;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		
		this.parent = parent;
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		parent.getDisplay();
		Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		aniosController = AnioController.getInstance(); 
		filialController =  FilialesController.getInstance(); 
		testigoController =  TestigoController.getInstance();
		configuracionController = ConfiguracionController.getInstance();
		filialIntrodController = FilialIntrodController.getInstance();
		cruzaController = CruzaController.getInstance();
		columnasOcultas = new ArrayList<TableColumn>();
		
		armarEncabezado();
		
		armarPie();
		
		armarCuerpo();
	}

	private void armarEncabezado() {
		encabezado = new Composite(parent, SWT.BORDER);
		
		encabezado.setLayout(new FormLayout());		
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		fd_encabezado.bottom = new FormAttachment(0, 100);
		encabezado.setLayoutData(fd_encabezado);
		
		Composite composite1=new Composite(encabezado, SWT.NONE);
		FormData fd_composite1 = new FormData();
		fd_composite1.top = new FormAttachment(encabezado, 10);
		fd_composite1.left = new FormAttachment(encabezado, 5);
		composite1.setLayoutData(fd_composite1);
		
		composite1.setLayout(new GridLayout(3,false));
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label l = new Label(composite1, SWT.NONE);
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		l.setFont(boldFont);
		l.setText("Año: ");
		
		aniosCombo = new Combo(composite1,SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				filialSeleccion.select(0);
				
				actualizarComboF2();				
				ocultarMostrarColumnas();				
				actualizar();
			}				
		});		
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		GridData gd_aniosCombo =  new GridData();			
		gd_aniosCombo.horizontalAlignment = SWT.FILL;
		gd_aniosCombo.grabExcessHorizontalSpace = true;
		gd_aniosCombo.verticalAlignment = SWT.CENTER;
		gd_aniosCombo.grabExcessVerticalSpace = false;
		gd_aniosCombo.horizontalSpan = 1;
		gd_aniosCombo.verticalSpan = 1;
		gd_aniosCombo.widthHint=60;
		
		aniosCombo.setLayoutData(gd_aniosCombo);
		
		generarFiliales = new Button(composite1, SWT.PUSH);
		generarFiliales.setText("Generar Filiales");
		generarFiliales.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/nuevo.png")));
		generarFiliales.setAlignment(SWT.RIGHT);
		generarFiliales.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {					
				generarFilial();			
			}
		});	

		generarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		l = new Label(composite1, SWT.WRAP);
		l.setText("Filial: ");
		l.setFont(boldFont);
		l.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		filialSeleccion = new Combo(composite1,SWT.READ_ONLY);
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
		
		FilialesEnum[] resourceTypes = FilialesEnum.values();
		
		for(int i = 0; i < resourceTypes.length; i++) {
			filialSeleccion.add(resourceTypes[i].getDescripcion());		
		}
		filialSeleccion.add("-Avanzadas-");
		
		filialSeleccion.select(0);
		GridData gd_filialSeleccion =  new GridData();			
		gd_filialSeleccion.horizontalAlignment = SWT.FILL;
		gd_filialSeleccion.grabExcessHorizontalSpace = true;
		gd_filialSeleccion.verticalAlignment = SWT.CENTER;
		gd_filialSeleccion.grabExcessVerticalSpace = false;
		gd_filialSeleccion.horizontalSpan = 1;
		gd_filialSeleccion.verticalSpan = 1;
		gd_filialSeleccion.widthHint=60;
		
		filialSeleccion.setLayoutData(gd_filialSeleccion);
		
		filialF2Seleccion = new Combo(composite1,SWT.READ_ONLY);		
		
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
		filialF2Seleccion.setLayoutData(new GridData(130,40));			
		
		filialF2SeleccionViewer = new ComboViewer(filialF2Seleccion);
		filialF2SeleccionViewer.setContentProvider(new ArrayContentProvider());
		filialF2SeleccionViewer.setLabelProvider(new LabelProvider() {
			
			@Override
			public String getText(Object element) {
				String ret = "";
				if (element instanceof Filial){
					Filial f = (Filial) element;
					if (f.getFilial() == FilialesEnum.F1vv)
						return "Vivero Verano";
					
					if (f.isVv()!=null && f.isVv().booleanValue()){
						return new StringBuilder("vv-").append(f.getTipoSiembra()).append('/')
						.append(f.getEpocaSiembra()).append('/').append(f.getLocalidad())
						.append('/').append(f.getCantSurcos().toString()).toString();
					}
					else {
						ret = f.getDescripcion();
						if (f.getTipoCosecha()!=null)
							ret = ret.concat(new StringBuilder("/").append(f.getTipoCosecha().getDescripcion()).toString());
						return ret;
					}					
				}
				return super.getText(element);
			}
		});
		
		filialSeleccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Composite composite2=new Composite(encabezado, SWT.NONE);
		FormData fd_composite2 = new FormData();
		fd_composite2.top = new FormAttachment(composite1, 0, SWT.TOP);
		fd_composite2.left = new FormAttachment(composite1, 20, SWT.RIGHT);
		composite2.setLayoutData(fd_composite2);
		
		composite2.setLayout(new GridLayout(2,true));
			
		eliminarFiliales = new Button(composite2, SWT.PUSH);
		eliminarFiliales.setText("Eliminar Filiales");
		eliminarFiliales.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/eliminar.png")));
		eliminarFiliales.setAlignment(SWT.RIGHT);
		eliminarFiliales.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {					
				eliminarFiliales();				
			}
		});
		eliminarFiliales.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		agregarAnio = new Button(composite2, SWT.PUSH);
		agregarAnio.setText("Agregar Año...");
		agregarAnio.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarAnio.setAlignment(SWT.RIGHT);
		agregarAnio.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {					
				AgregarAnioDialog agregarAnio = new AgregarAnioDialog(FilialesView.this.window.getShell(), FilialesView.this.window);
				agregarAnio.open();
				Anio anioAgregado = agregarAnio.getAnioAgregado();
				if (anioAgregado != null) {					
					mostrarAnios();															
				}				
			}
		});	
		agregarAnio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		generarFilialF2 = new Button(composite2, SWT.PUSH);
		generarFilialF2.setText("Agregar Filial ..");
		generarFilialF2.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		generarFilialF2.setAlignment(SWT.RIGHT);
		generarFilialF2.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {					
				agregarFilialesSiguientes();				
			}
		});
		generarFilialF2.setToolTipText("Permite crear una nueva F2, para otro tipo de siembra.");
		generarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		eliminarFilialF2 = new Button(composite2, SWT.PUSH);
		eliminarFilialF2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		eliminarFilialF2.setText("Eliminar Filial ..");
		eliminarFilialF2.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/eliminar.png")));
		eliminarFilialF2.setAlignment(SWT.RIGHT);
		
		generarFilialF2.setVisible(false);
		eliminarFilialF2.setVisible(false);
	}

	private void armarPie() {
		pie = new Composite(parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		fd_pie.top = new FormAttachment(100, -70);
		fd_pie.right = new FormAttachment(100, 0);
		fd_pie.left = new FormAttachment(0, 0);
		fd_pie.bottom = new FormAttachment(100, 0);
		pie.setLayoutData(fd_pie);
		
		Composite composite1=new Composite(pie, SWT.NONE);
		FormData fd_composite1 = new FormData();
		fd_composite1.top = new FormAttachment(20, 0);
		fd_composite1.left = new FormAttachment(0, 5);
		composite1.setLayoutData(fd_composite1);
		
		composite1.setLayout(new GridLayout(6,true));
		
		generarReporte = new Button(composite1, SWT.PUSH);
		generarReporte.setText("Generar Reporte");
		generarReporte.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/reporte.png")));
		generarReporte.setAlignment(SWT.RIGHT);
		
		generarReporte.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {					
				generarReporte();			
			}
		});

		generarReporte.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		generarLibro = new Button(composite1, SWT.PUSH);
		generarLibro.setText("Generar Libro");
		generarLibro.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/libro.png")));
		generarLibro.setAlignment(SWT.RIGHT);
		generarLibro.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {								
				generarLibro();
			}			
		});

		generarLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));		
		
		controlada = new Button(composite1, SWT.PUSH);
		controlada.setText("Controlada");
		controlada.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/controlado.png")));
		controlada.setAlignment(SWT.RIGHT);
		controlada.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {								
				controlarFilial();				
			}			
		});

		controlada.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		exportar = new Button(composite1, SWT.PUSH);
		exportar.setText("Exportar");
		exportar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/export_excel_16x16.png")));
		exportar.setAlignment(SWT.RIGHT);
		exportar.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {	
				exportarFilialCruzas();
			}
		});

		exportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		agregarTestigo = new Button(composite1, SWT.PUSH);
		agregarTestigo.setText("Agregar Testigos");
		agregarTestigo.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarTestigo.setAlignment(SWT.RIGHT);
		agregarTestigo.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {	
				agregarTestigo();				
			}
		});

		agregarTestigo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));		
		
		numerarParcela = new Button(composite1, SWT.PUSH);
		numerarParcela.setText("Numerar Parcela");
		numerarParcela.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		numerarParcela.setAlignment(SWT.RIGHT);
		numerarParcela.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {	
				numerarParcela();				
			}
		});

		numerarParcela.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));		

		actualizarComboF2();
		
		this.actualizar();
		setPartName("Filiales");
	}

	

}
