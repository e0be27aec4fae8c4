/*
 * Eclipse workbench view that lists, per year, the FilialCruza plot rows of one generation (F1,
 * F1vv, F2 to F10) and builds new generations from earlier ones. Three combos drive it: year,
 * generation and a concrete Filial header. Each change calls actualizarComboF2 to reload the
 * headers, then ocultarMostrarColumnas to show the columns that generation uses, then actualizar
 * to load the active rows into a 34-column table sorted by plot and to enable the buttons. The
 * generarFilialFx methods open a wizard, copy the chosen source rows into new plots with testigo
 * rows spliced in at a fixed interval, save through FilialesController and reselect the year to
 * redraw. Shared fields hold the current selections, the loaded headers and the row list, which is
 * also the table input, so sorting or editing getInput() changes what is displayed.
 */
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
import ar.com.ralvono.cseagro.model.Cruza;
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
import ar.com.ralvono.cseagro.dialog.segregantes.RenumerarParcelasDialog;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.GeneracionFilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.model.Testigo;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.hibernate.HibernateException;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.wizard.segregantes.f5.GenerarF5Wizard;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import ar.com.ralvono.cseagro.wizard.segregantes.f3.GenerarF3Wizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f4.GenerarF4Wizard;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.wizard.segregantes.f1.GenerarFilialesWizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f2.GenerarF2Wizard;
import ar.com.ralvono.cseagro.dialog.cb.GenerarReporteCBDialog;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.FilialesReportGenerator;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import net.sf.jasperreports.engine.JasperPrint;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import java.util.Calendar;
import java.util.Date;
import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.util.Validation;
import ar.com.ralvono.cseagro.util.xls.FilialExcelReader;
import java.io.IOException;
import java.text.CollationKey;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.FileDialog;

public class FilialesView extends AgrotrackerViewPart  {
		
	
	/**
	 * Header texts for the table columns and the context menu entries. Their position inside
	 * columnNames, not their declaration order here, sets each column's index.
	 */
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

	
	/**
	 * Public column indexes matching positions in columnNames. For example, INFO_1_COLUMN_IDX is
	 * 24 because "Info -1" is the 25th name; moving a name in columnNames shifts these values.
	 */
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
	
	/**
	 * Columns the user unchecked in the context menu. actualizar sets each listed column back to
	 * width 0 and non-resizable after every reload, so the user's hiding survives refreshes and
	 * the column packing.
	 */
	private List<TableColumn> columnasOcultas;
	
	/**
	 * The array order is the table's column order. FilialLabelProvider.getColumnText,
	 * ocultarMostrarColumnas and CruzaSorter all address columns by these numeric positions, so
	 * inserting or reordering a name here means renumbering all of them.
	 */
	private String[] columnNames = new String[] { NROPARCELA_COLUMN, NROMADRE_COLUMN, NROPADRE_COLUMN, DESIGNACION_COLUMN, 
			PEDIGREE_COLUMN, PEDMADRE_COLUMN, PEDPADRE_COLUMN, TESTIGO_COLUMN, ANIOCRUZA_COLUMN, TIPOSIEMBRA_COLUMN, EPOCASIEMBRA_COLUMN, 
			CANTSURCOS_COLUMN, LOCALIDAD_COLUMN, CANT_COSECH_COLUMN, CANT_SELEC_COLUMN, CANT_PARC_COLUMN,
			TIPO_COSECHA_COLUMN, CICLO_COLUMN, NROPARCELAORIG_COLUMN, ACCNUMBER_COLUMN,INCREM_COLUMN,PEDABIERTO_COLUMN,
			M_GENETICO, M_GENETICO_PEDIGREE, M_INFO_1, M_INFO_2, M_INFO_3, M_INFO_4, M_INFO_5, M_INFO_6, M_INFO_7, M_INFO_8, M_INFO_9, M_INFO_10};
	/**
	 * Filled in armarCuerpo with each column's starting width. Its size of 34 must keep pace with
	 * the number of TableColumns created, or the fill loop runs past the array.
	 */
	private Integer[] columnWidths = new Integer[34]; 
	public final static int COLUMN_NUM = 34;
	

		
	public static final String ID = "cseAgro.view.segregantes.filiales";

	/**
	 * Generation chosen in the first combo. It is null for the trailing "-Avanzadas-" entry, and
	 * is refreshed by actualizar and actualizarComboF2; eliminarFiliales and
	 * ocultarMostrarColumnas read it without refreshing it.
	 */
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
	/**
	 * Only meaningful while filialSeleccionada is null: true when the first combo shows
	 * "-Avanzadas-", which makes the view gather F8, F9 and F10 together.
	 */
	private Boolean filialAvanzada;
	private Button exportar=null;
	/**
	 * Filial headers last loaded by actualizarComboF2 and used as the input of the second combo.
	 */
	private List<Filial> filialesCombo = null;
	private CruzaSorter sorter=null;

	/**
	 * Filial headers of the current year and generation, loaded by actualizar and then walked to
	 * collect their rows.
	 */
	private List<Filial> filiales=null;
	/**
	 * Years loaded by mostrarAnios. It stays null until inicializar runs, and every generation
	 * wizard receives it.
	 */
	private List<Anio> anios = null;
	/**
	 * Rows currently displayed. actualizar hands this same list to the table viewer, so code that
	 * sorts or removes entries from the viewer input also changes this list.
	 */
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
	/**
	 * Filial header selected in the second combo, or null when none is selected. Several actions
	 * re-read it before use because the combo can change between refreshes.
	 */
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
		// Must exist before armarCuerpo and actualizar build the context menus whose listeners add
		// to and remove from it.
		columnasOcultas = new ArrayList<TableColumn>();
		
		armarEncabezado();
		
		armarPie();
		
		armarCuerpo();
	}

	/**
	 * Builds the top strip: year combo and "Generar Filiales" button, generation combo and header
	 * combo, and a second group with delete, add-year and add-filial buttons.
	 */
	private void armarEncabezado() {
		encabezado = new Composite(parent, SWT.BORDER);
		
		encabezado.setLayout(new FormLayout());		
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		// Attaching the bottom to offset 100 from the top edge fixes the header at 100 pixels
		// tall.
		fd_encabezado.bottom = new FormAttachment(0, 100);
		encabezado.setLayoutData(fd_encabezado);
		
		Composite composite1=new Composite(encabezado, SWT.NONE);
		FormData fd_composite1 = new FormData();
		fd_composite1.top = new FormAttachment(encabezado, 10);
		fd_composite1.left = new FormAttachment(encabezado, 5);
		composite1.setLayoutData(fd_composite1);
		
		// Three grid cells per row: label, combo, button on the first row; label, generation
		// combo, header combo on the second.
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
				// A new year sends the generation combo back to its first entry (F1) before
				// reloading. The order matters: the header combo must be filled for the new year
				// before actualizar reads its selection.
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
				// Same reload chain as for the year, but the generation is kept. actualizarComboF2
				// runs first so ocultarMostrarColumnas and actualizar see the new generation and
				// header.
				actualizarComboF2();
				ocultarMostrarColumnas();
				actualizar();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		// Entries are added in enum declaration order, followed by "-Avanzadas-".
		// obtenerFilialSeleccionada maps combo positions 0 to 10 back to F1, F1vv, F2 through F10,
		// so it relies on values() listing them in that order.
		FilialesEnum[] resourceTypes = FilialesEnum.values();
		
		for(int i = 0; i < resourceTypes.length; i++) {
			filialSeleccion.add(resourceTypes[i].getDescripcion());		
		}
		// This last entry has no enum value; obtenerFilialSeleccionada returns null for it and
		// esFilialAvanzada recognises it by its text.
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
		
		// Second combo listing the concrete Filial headers of the year and generation. Changing it
		// only reloads the table, not the headers.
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
		// Builds the combo text from the header. An F1vv header shows "Vivero Verano". A vv header
		// becomes "vv-sowing type/season/locality/furrows". Otherwise the result is the
		// description plus "/harvest type" when one is set; for example description "Norte" with
		// harvest description "Grano" shows "Norte/Grano".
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
		
		// This replaces the GridData assigned earlier to the same combo, so the earlier 60-pixel
		// width hint no longer applies.
		filialSeleccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		// Second button group, top-aligned with the first and placed 20 pixels to its right, in a
		// two-column grid of equal cells.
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
				// If the dialog reports an added year, the year list is reloaded. Nothing is
				// reselected here, so the combo may be left without a selection until the user
				// picks one.
				AgregarAnioDialog agregarAnio = new AgregarAnioDialog(FilialesView.this.window.getShell(), FilialesView.this.window);
				agregarAnio.open();
				Anio anioAgregado = agregarAnio.getAnioAgregado();
				if (anioAgregado != null) {					
					mostrarAnios();															
				}				
			}
		});	
		agregarAnio.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		// Its label is rewritten by actualizar for each generation ("Agregar Filial F2" and so
		// on), and actualizar also decides whether it is visible.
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
		
		// Both start hidden; only actualizar makes the add button visible, depending on the
		// generation and whether the filial is still uncontrolled.
		generarFilialF2.setVisible(false);
		eliminarFilialF2.setVisible(false);
	}

	/**
	 * Builds the bottom strip of report, book, controlled, export, testigo and renumber buttons,
	 * then makes the first refresh attempt.
	 */
	private void armarPie() {
		pie = new Composite(parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		// Attaching the top 70 pixels above the bottom edge gives the footer a fixed height of 70.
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
		
		// Six equal grid cells, one per footer button.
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

		// At this point the year combo has no input yet, so both calls return early before
		// reaching the table that armarCuerpo has not built. The real first load happens when
		// inicializar selects a year.
		actualizarComboF2();
		
		this.actualizar();
		setPartName("Filiales");
	}

	/**
	 * Content provider for the filial table
	 */
	class FilialContentProvider implements IStructuredContentProvider {

		/**
		 * The input is the row list set by actualizar, so the elements are FilialCruza objects;
		 * the generic type in the cast is erased and does not change them. toArray gives the
		 * viewer a snapshot in the list's current order.
		 */
		public Object[] getElements(Object input) {
			List<Cruza> campos = (ArrayList<Cruza>) input;
			return campos.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}
	}

	/**
	 * Builds the middle area between header and footer: a 160-pixel column of row-editing buttons
	 * on the right and the table filling the rest. It creates the 34 columns in columnNames order,
	 * installs the sorter and gives each column a show/hide entry in the context menu.
	 */
	@SuppressWarnings({ "static-access", "unchecked" })
	private void armarCuerpo() {

		// #################### ZONA CUERPO ###########################

		cuerpo = new Composite(this.parent, SWT.BORDER);
		// Its FormData attaches the top to the header's bottom and the bottom to the footer's top,
		// so the body takes all the remaining height.
		cuerpo.setLayout(new FormLayout());

		FormData fd_cuerpo = new FormData();
		fd_cuerpo.top = new FormAttachment(encabezado, 0, SWT.BOTTOM);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0, 0);
		fd_cuerpo.bottom = new FormAttachment(pie, 0, SWT.TOP);
		cuerpo.setLayoutData(fd_cuerpo);

		Composite lateral = new Composite(cuerpo, SWT.NONE);

		FormData fd_lateral = new FormData();
		fd_lateral.top = new FormAttachment(0, 20);
		fd_lateral.right = new FormAttachment(100, 0);
		// Left edge 160 pixels in from the right edge, which fixes the button column's width.
		fd_lateral.left = new FormAttachment(100, -160);
		fd_lateral.bottom = new FormAttachment(100, -10);
		lateral.setLayoutData(fd_lateral);
		lateral.setLayout(new GridLayout(1, true));

		agregarCruza = new Button(lateral, SWT.PUSH);
		agregarCruza.setText("Agregar Cruza");
		agregarCruza.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarCruza.setAlignment(SWT.RIGHT);

		agregarCruza.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregarCruzaFilial();
			}
		});

		agregarCruza.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		// boton eliminar cruza testigo
		eliminarCruzaTestigo = new Button(lateral, SWT.PUSH);
		eliminarCruzaTestigo.setText("Eliminar Cruza");
		eliminarCruzaTestigo.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/eliminar.png")));
		eliminarCruzaTestigo.setAlignment(SWT.RIGHT);

		eliminarCruzaTestigo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminarCruzaTestigo();
			}
		});
		eliminarCruzaTestigo.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		modificarCruza = new Button(lateral, SWT.PUSH);
		modificarCruza.setText("Modificar Cruza");
		modificarCruza.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/modificacion.png")));
		modificarCruza.setAlignment(SWT.RIGHT);

		modificarCruza.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modificarCruza();
			}
		});
		// boton modificar cruza
		modificarCruza.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		agregarIntrod = new Button(lateral, SWT.PUSH);
		agregarIntrod.setText("Introducci\u00f3n");
		agregarIntrod.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class
				.getResourceAsStream("/icons/agregar.png")));
		agregarIntrod.setAlignment(SWT.RIGHT);
		agregarIntrod.setToolTipText("Agregar Introducci\u00f3n");
		agregarIntrod.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregarIntroduccion();
			}
		});
		// boton agregar introduccion
		agregarIntrod.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false, 1, 1));

		// FULL_SELECTION highlights the whole row. Only the first selected row is used by the edit
		// and delete actions.
		filialTable = new Table(cuerpo, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_filialTable = new FormData();
		fd_filialTable.top = new FormAttachment(0, 5);
		fd_filialTable.bottom = new FormAttachment(100, -10);
		fd_filialTable.left = new FormAttachment(0, 5);
		fd_filialTable.right = new FormAttachment(lateral, 0, SWT.LEFT);
		filialTable.setLayoutData(fd_filialTable);

		filialTable.setLinesVisible(true);
		filialTable.setHeaderVisible(true);

		filialTable.setSize(150, 100);

		filialTableViewer = new TableViewer(filialTable);
		// Hash lookup lets the viewer locate an element's item directly, which depends on
		// FilialCruza equality and hashing.
		filialTableViewer.setUseHashlookup(true);

		filialTableViewer.setColumnProperties(columnNames);
		filialTableViewer.setContentProvider(new FilialContentProvider());
		filialTableViewer.setLabelProvider(new FilialLabelProvider());
		// One check item per column is added later; actualizar discards and rebuilds this menu on
		// every reload.
		contextMenu = new Menu(filialTableViewer.getTable());
		filialTableViewer.getTable().setMenu(contextMenu);

		parcelaColumn = new TableColumn(filialTable, SWT.CENTER, 0);
		parcelaColumn.setText(columnNames[0]);
		parcelaColumn.setWidth(80);
		parcelaColumn.setResizable(true);
		// Only columns with this listener re-sort on a header click. CruzaSorter has real keys
		// only for columns 0, 3, 4 and 20; on the other listened columns every pair compares
		// equal.
		parcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);
		// "defwidth" is the width createMenuItem restores when the user re-checks a hidden column;
		// without it the column comes back at 150.
		parcelaColumn.setData("defwidth", new Integer(80));

		madreColumn = new TableColumn(filialTable, SWT.CENTER, 1);
		madreColumn.setText(columnNames[1]);
		madreColumn.setWidth(100);
		madreColumn.setResizable(true);
		madreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		madreColumn.setData("defwidth", new Integer(80));

		TableColumn padreColumn = new TableColumn(filialTable, SWT.CENTER, 2);
		padreColumn.setText(columnNames[2]);
		padreColumn.setWidth(100);
		padreColumn.setResizable(true);
		padreColumn.setData("defwidth", new Integer(100));

		denominacionColumn = new TableColumn(filialTable, SWT.CENTER, 3);
		denominacionColumn.setText(columnNames[3]);
		denominacionColumn.setWidth(100);
		denominacionColumn.setResizable(true);
		denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);
		denominacionColumn.setData("defwidth", new Integer(100));

		TableColumn fechaColumn = new TableColumn(filialTable, SWT.CENTER, 4);
		fechaColumn.setText(columnNames[4]);
		fechaColumn.setWidth(180);
		fechaColumn.setResizable(true);
		fechaColumn.setData("defwidth", new Integer(180));

		TableColumn objMejoraGenetColumn = new TableColumn(filialTable, SWT.CENTER, 5);
		objMejoraGenetColumn.setText(columnNames[5]);
		objMejoraGenetColumn.setWidth(150);
		objMejoraGenetColumn.setResizable(true);
		objMejoraGenetColumn.setData("defwidth", new Integer(150));

		TableColumn objTransferenciaGenColumn = new TableColumn(filialTable, SWT.CENTER, 6);
		objTransferenciaGenColumn.setText(columnNames[6]);
		objTransferenciaGenColumn.setWidth(150);
		objTransferenciaGenColumn.setResizable(true);
		objTransferenciaGenColumn.setData("defwidth", new Integer(150));

		TableColumn carExcluyentesColumn = new TableColumn(filialTable, SWT.CENTER, 7);
		carExcluyentesColumn.setText(columnNames[7]);
		carExcluyentesColumn.setWidth(120);
		carExcluyentesColumn.setResizable(true);
		carExcluyentesColumn.setData("defwidth", new Integer(120));

		TableColumn anioTableColumn = new TableColumn(filialTable, SWT.CENTER, 8);
		anioTableColumn.setText(columnNames[8]);
		anioTableColumn.setWidth(90);
		anioTableColumn.setResizable(true);

		TableColumn siembraTableColumn = new TableColumn(filialTable, SWT.CENTER, 9);
		siembraTableColumn.setText(columnNames[9]);
		siembraTableColumn.setWidth(90);
		siembraTableColumn.setResizable(true);

		TableColumn epocaSiembraTableColumn = new TableColumn(filialTable, SWT.CENTER, 10);
		epocaSiembraTableColumn.setText(columnNames[10]);
		epocaSiembraTableColumn.setWidth(90);
		epocaSiembraTableColumn.setResizable(true);

		TableColumn cantSurcosTableColumn = new TableColumn(filialTable, SWT.CENTER, 11);
		cantSurcosTableColumn.setText(columnNames[11]);
		cantSurcosTableColumn.setWidth(90);
		cantSurcosTableColumn.setResizable(true);

		TableColumn localidadTableColumn = new TableColumn(filialTable, SWT.CENTER, 12);
		localidadTableColumn.setText(columnNames[12]);
		localidadTableColumn.setWidth(90);
		localidadTableColumn.setResizable(true);

		TableColumn cantCosechTableColumn = new TableColumn(filialTable, SWT.CENTER, 13);
		cantCosechTableColumn.setText(columnNames[13]);
		// Columns 13 to 17 start at width 0 and non-resizable, which is how this view hides a
		// column. ocultarMostrarColumnas reveals them for particular generations, and
		// createMenuItem uses the resizable flag as the check state.
		cantCosechTableColumn.setWidth(0);
		cantCosechTableColumn.setResizable(false);

		TableColumn cantSeleccTableColumn = new TableColumn(filialTable, SWT.CENTER, 14);
		cantSeleccTableColumn.setText(columnNames[14]);
		cantSeleccTableColumn.setWidth(0);
		cantSeleccTableColumn.setResizable(false);

		TableColumn cantParcTableColumn = new TableColumn(filialTable, SWT.CENTER, 15);
		cantParcTableColumn.setText(columnNames[15]);
		cantParcTableColumn.setWidth(0);
		cantParcTableColumn.setResizable(false);

		TableColumn tipoCosechaTableColumn = new TableColumn(filialTable, SWT.CENTER, 16);
		tipoCosechaTableColumn.setText(columnNames[16]);
		tipoCosechaTableColumn.setWidth(0);
		tipoCosechaTableColumn.setResizable(false);

		cicloColumn = new TableColumn(filialTable, SWT.CENTER, 17);
		cicloColumn.setText(columnNames[17]);
		cicloColumn.setWidth(0);
		cicloColumn.setResizable(false);

		TableColumn nroParcelaOrigenTableColumn = new TableColumn(filialTable, SWT.CENTER, 18);
		nroParcelaOrigenTableColumn.setText(columnNames[18]);
		nroParcelaOrigenTableColumn.setWidth(90);
		nroParcelaOrigenTableColumn.setResizable(true);

		TableColumn accNumberTableColumn = new TableColumn(filialTable, SWT.CENTER, 19);
		accNumberTableColumn.setText(columnNames[19]);
		accNumberTableColumn.setWidth(70);
		accNumberTableColumn.setResizable(true);

		// This field is reassigned for columns 22 and 23 below, so after this method it refers to
		// column 23, not to the "Incremento" column.
		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 20);
		incrementoTableColumn.setText(columnNames[20]);
		incrementoTableColumn.setWidth(70);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		TableColumn pedAbiertoTableColumn = new TableColumn(filialTable, SWT.CENTER, 21);
		pedAbiertoTableColumn.setText(columnNames[21]);
		pedAbiertoTableColumn.setResizable(true);
		pedAbiertoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		pedAbiertoTableColumn.setData("defwidth", new Integer(80));

		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 22);
		incrementoTableColumn.setText(columnNames[22]);
		// This call targets the column-21 variable, so column 22 keeps its default width until
		// actualizar packs the resizable columns.
		pedAbiertoTableColumn.setWidth(80);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		incrementoTableColumn = new TableColumn(filialTable, SWT.CENTER, 23);
		incrementoTableColumn.setText(columnNames[23]);
		pedAbiertoTableColumn.setWidth(80);
		incrementoTableColumn.setResizable(true);
		incrementoTableColumn.addListener(SWT.Selection, selChangeListenerColumn);
		incrementoTableColumn.setData("defwidth", new Integer(70));

		// The ten Info columns get no explicit width; they are resizable, so actualizar's pack
		// sizes them to their content.
		TableColumn info_1_tc = new TableColumn(filialTable, SWT.CENTER, 24);
		info_1_tc.setText(columnNames[24]);
		info_1_tc.setResizable(true);
		info_1_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_1_tc.setData("defwidth", new Integer(40));

		TableColumn info_2_tc = new TableColumn(filialTable, SWT.CENTER, 25);
		info_2_tc.setText(columnNames[25]);
		info_2_tc.setResizable(true);
		info_2_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_2_tc.setData("defwidth", new Integer(40));

		TableColumn info_x_tc = new TableColumn(filialTable, SWT.CENTER, 26);
		info_x_tc.setText(columnNames[26]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		TableColumn info_4_tc = new TableColumn(filialTable, SWT.CENTER, 27);
		info_4_tc.setText(columnNames[27]);
		info_4_tc.setResizable(true);
		info_4_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_4_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 28);
		info_x_tc.setText(columnNames[28]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 29);
		info_x_tc.setText(columnNames[29]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 30);
		info_x_tc.setText(columnNames[30]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 31);
		info_x_tc.setText(columnNames[31]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 32);
		info_x_tc.setText(columnNames[32]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		info_x_tc = new TableColumn(filialTable, SWT.CENTER, 33);
		info_x_tc.setText(columnNames[33]);
		info_x_tc.setResizable(true);
		info_x_tc.addListener(SWT.Selection, selChangeListenerColumn);
		info_x_tc.setData("defwidth", new Integer(40));

		int i = 0;
		// Starts sorted by plot number. The constructor stores the first direction flag for that
		// column.
		sorter = new CruzaSorter(parcelaColumn);
		filialTableViewer.setSorter(sorter);

		// remember initial widths and add a show/hide menu entry per column
		for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
			columnWidths[i] = tableColumn.getWidth();
			i++;

			createMenuItem(contextMenu, tableColumn);
		}

	}

	/**
	 * Adds a check item that shows or hides one column. The check state starts from the column's
	 * resizable flag, since this view hides columns by making them zero-width and non-resizable.
	 */
	private void createMenuItem(Menu parent, final TableColumn column) {
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setSelection(column.getResizable());
		itemName.setText(column.getText());
		itemName.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking restores the column at its "defwidth" when that is positive, otherwise
				// at 150, and removes it from columnasOcultas. Unchecking zeroes it and adds it to
				// the list, so actualizar keeps it hidden.
				if (itemName.getSelection()) {
					Integer i = (Integer) column.getData("defwidth");
					column.setWidth(150);
					if (i != null && i.intValue() > 0) {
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
	}

	/**
	 * listener de la tabla para que al clickear un header de columna, se ordene
	 * por ella
	 */
	private Listener selChangeListenerColumn = new Listener() {
		// Re-selecting a column flips its direction flag inside setCurrentColumn, so repeated
		// clicks on one header alternate the order; refresh re-runs the sorter over all rows.
		@Override
		public void handleEvent(Event event) {

			TableColumn column = (TableColumn) event.widget;
			sorter.setCurrentColumn(column);
			filialTableViewer.refresh();
		}
	};

    /**
     * Renumera las parcelas de la filial seleccionada a partir del numero indicado.
     */

    protected void numerarParcela(){
        // Assigns consecutive plot numbers to every row of the selected header, starting at the
        // number given in RenumerarParcelasDialog, after ordering the rows by incorporation level
        // for F7 to F9 or by order number for the others, and saves the list.
        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        if(filialComboSeleccionado == null){
            MessageDialog.openError(this.window.getShell(), "Error", "Debe estar seleccionanda una filial.");
            return;
        }
 
        // Asked before the dialog opens; declining leaves everything unchanged.
        if(!MessageDialog.openConfirm(this.window.getShell(), "Atenci\u00f3n","Desea renumerar las parcelas de la Filial?")) {
            return;
        }
        
        RenumerarParcelasDialog dialog = new RenumerarParcelasDialog(this.window.getShell(), this.window,anio,filialComboSeleccionado);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
            Integer nro = dialog.getNroParcela();
            // This is the viewer's own input list, so the sort and the renumbering below change
            // the displayed objects directly. The button is enabled only after actualizar loaded
            // rows, so the list is not null here.
            List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();
            if (cruzas.size() == 0){
                return;
            }
            
            filialSeleccionada = obtenerFilialSeleccionada();
            
            if(filialSeleccionada == FilialesEnum.F7 || filialSeleccionada == FilialesEnum.F8 || filialSeleccionada == FilialesEnum.F9){
            	// For F7, F8 and F9: when both rows have a level, lower level priority comes first
            	// and equal priorities fall back to the incorporation number. Otherwise
            	// incorporation numbers decide, with a missing number placed after a present one;
            	// for example null versus 3 gives 1 - 0 = 1, so the null row goes last.
            	Collections.sort(cruzas, new Comparator<FilialCruza>(){
                     @Override
                public int compare(FilialCruza o1,FilialCruza o2){
                         if(o1.getInc_nivel()!=null && o2.getInc_nivel()!=null){
                        	 int ret = o1.getInc_nivel().getPrioridad().intValue()-o2.getInc_nivel().getPrioridad().intValue();
                        	 if(ret==0 && o1.getInc_numero()!=null && o2.getInc_numero()!=null){
                        		 ret = o1.getInc_numero().intValue() - o2.getInc_numero().intValue();
                        	 }
                             
                            return ret;
                         }else{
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
            } else{
                // Other generations use nroOrden when both rows have one, and otherwise a
                // case-insensitive comparison of designations.
                Collections.sort(cruzas, new Comparator<FilialCruza>(){
                                        @Override
                                        public int compare(FilialCruza o1,FilialCruza o2){
                                        if(o1.getNroOrden()!=null && o2.getNroOrden()!=null){
                                        	int ret = o1.getNroOrden().intValue()-o2.getNroOrden().intValue();
                                                return ret;
                                        }else{
                                        	int ret = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
                                                return ret;
                                        }
                                        }

                                });
            }

            // Numbers follow the sorted order: starting at 101 with three rows, they become 101,
            // 102 and 103. Testigo rows are numbered too.
            Iterator<FilialCruza> itr = cruzas.iterator();
            while(itr.hasNext()){
               FilialCruza fc = itr.next();
               fc.setNroParcela(nro);
               nro++;
            }
            
            try {
                // The last argument is false here; the generators pass true when they create rows.
                this.filialController.guardarFiliales(filialComboSeleccionado, cruzas, false);
            } catch (AgrologicException e) {
                MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
            }
            
            MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se renumeraron las parcelas exitosamente, verifique!.");
            // Reload so the table shows the new numbers in plot order.
            this.actualizar();
        }
}

    /**
     * Modificar la Cruza de una entrada. Si fue seleccionada una cruza le permite reemplazarla
     */

    protected void modificarCruza() {

        // Walks through the table's rows with ModificarFilialCruzaDialog, starting at the selected
        // row. The dialog can move forward or back by a count it supplies, and testigo rows are
        // skipped because only rows with a cruza may be modified.
        IStructuredSelection selection = (IStructuredSelection)this.filialTableViewer.getSelection();

        if (selection.isEmpty()) {
           MessageDialog.openInformation(this.window.getShell(),"Informaci\u00f3n", "Debe seleccionar una cuza poder modificarla.");
           return;
        }

        FilialCruza filialCruza = (FilialCruza) selection.getFirstElement();
        // Testigo rows have a testigo set; they are rejected before any dialog opens.
        if (filialCruza.getTestigo() != null){
           MessageDialog.openError(this.window.getShell(), "Error","Solo se permite modificar Cruzas, no testigos.");
           return;
        }

        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        if(filialComboSeleccionado == null){
            MessageDialog.openError(this.window.getShell(), "Error", "Debe estar seleccionanda una filial.");
            return;
        }

        // Both values come from the table's displayed order. cantidad is captured once, so the
        // bounds below assume the row count does not change while the loop runs.
        int cantidad = this.filialTableViewer.getTable().getItemCount();
        int index = this.filialTableViewer.getTable().getSelectionIndex();

        int retCode;
        ModificarFilialCruzaDialog dialog=null;
        do {
            // A new dialog per row. A return code other than OK, 14 or 15 ends the loop.
            dialog = new ModificarFilialCruzaDialog(this.window.getShell(), this.window,filialComboSeleccionado,filialCruza,anio);
            dialog.open();
            retCode = dialog.getReturnCode();
            // 14 retrocede y 15 avanza la cantidad de entradas indicada en el dialogo
            if ((dialog.getReturnCode() == Dialog.OK) || (dialog.getReturnCode() == 14) || (dialog.getReturnCode() == 15)) {
                // OK saves through the dialog, reloads the table and moves to the next row.
                if (retCode == Dialog.OK) {
                    this.actualizar();
                    index++;
                }
                    // Code 14 moves back by the dialog's count and stops at the first row; for
                    // example index 2 going back "5" becomes 0. It is then treated as OK so the
                    // loop continues.
                    if (retCode == 14) {
                        if (dialog.getStrNroAvance() != null) {
                            index -= (Integer.parseInt(dialog.getStrNroAvance()));
                        }
                        if (index < 0) {
                            index = 0;
                        }
                        retCode = Dialog.OK;
                    }
                
                // Code 15 moves forward and stops at the last row; with 10 rows, index 3 plus "4"
                // gives 7, and plus "9" gives 12, clamped to 9.
                if (retCode == 15) {
                    if (dialog.getStrNroAvance() != null) {
                        index += (Integer.parseInt(dialog.getStrNroAvance()));
                    }
                    if (index + 1 > cantidad) {
                        index = cantidad - 1;
                    }

                    retCode = Dialog.OK;
                }
            }

            // Reads from the viewer again, because an OK reloaded the input with new objects.
            filialCruza = (FilialCruza) this.filialTableViewer.getElementAt(index);

            // Skips rows without a cruza (testigos) until one is found or the row count is
            // reached.
            while (index < cantidad && filialCruza.getCruza() == null && filialCruza != null) {
                index++;
                filialCruza = (FilialCruza) this.filialTableViewer.getElementAt(index);
            }
        } while (retCode == Dialog.OK && ((index + 1) <= cantidad));      
    }

/**
 * Crea una entrada en la filial seleccionada. La entrada puede ser una nueva introduccion o a partir de una selecccion existente.
 * En caso que se seleccione una introduccion existente, agregar a la filial seleccionada.
 * En caso de ser una introduccion nueva, primero da de alta la introduccion y luego en la filial seleccionada.
 */
protected void agregarIntroduccion() {
        // Two outcomes from AgregarIntroduccionDialog: a list of chosen introductions, each turned
        // into a row, or no introduction object, in which case a new introduction cruza is created
        // from the typed text and added as one row. Plot numbers continue after the header's
        // current maximum.
        Anio anio = obtenerAnioSeleccionado();
        Filial filial =obtenerFilialComboSeleccionado();
        AgregarIntroduccionDialog dialog = new AgregarIntroduccionDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
                Boolean grabo = false;
              FilialIntroduccion fin =  dialog.getFilialIntroduccion();
              List<FilialIntroduccion>listIntrods = dialog.getListIntroducciones();
                // A non-empty list takes this branch and returns. A null or empty list falls
                // through to the single-entry path below.
                if(listIntrods != null){
                    if(listIntrods == null || listIntrods.size() != 0){
                // Every row added in this batch gets the same nroOrden. When the header has no
                // order numbers, it is the row count plus one, for example 12 existing rows give
                // 13.
                Integer nroParcela =  this.filialController.getMaxNroParcela(filial);
                Integer nroOrden =  this.filialController.getMaxNroOrden(filial);
                        if(nroOrden == null){

                         nroOrden =   ( this.filialController.getCantRegistros(filial).intValue()+1);
                         }

                // Plot numbers run on from the maximum: with a maximum of 40 and two
                // introductions, the new rows get 41 and 42.
                Iterator<FilialIntroduccion>itr = listIntrods.iterator();
                while(itr.hasNext()){
                    FilialIntroduccion introd = itr.next();
                    nroParcela =nroParcela +1;
                    FilialCruza filialCruza = new FilialCruza();
                    filialCruza.setCruza(introd.getCruza());
                    filialCruza.setFilial(filial);
                    filialCruza.setTestigo(null);
                    filialCruza.setNroParcela(nroParcela);
                    filialCruza.setNroOrden(nroOrden);
                    filialCruza.setDesignacion(introd.getDesignacion());
                    filialCruza.setPedigree(introd.getPedigree());
                    this.filialController.agregarFilialCruza(filialCruza);
                }
                MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agregaron Introducciones a la filial");
           this.actualizar();
                    return;
                }
                }
                // A null introduction means the user typed a new one, so the cruza is created
                // first (marked as an introduction and active), then the FilialIntroduccion that
                // points to it.
                if (fin == null) {
                        String finDescripcion = dialog.getIntroduccSeleccionadaString();
						String txtPedigree = dialog.gettPedigree();
						String txtObsCampo = dialog.gettObsCampo();
							Cruza cruza =new Cruza(anio);
							cruza.setTipointroduccion(true);
							cruza.setDesignacion(finDescripcion);
							cruza.setPedigree(txtPedigree);
							cruza.setActiva(true);

						try {
							// Saving the cruza first gives it an id before the introduction
							// references it; a failure shows the error and adds nothing.
							this.cruzaController.agregar(cruza);
							System.out.println(cruza.getId().toString());
							fin  = new FilialIntroduccion(finDescripcion,txtPedigree);
							fin.setCruza(cruza);
							fin.setObsCampo(txtObsCampo);
							fin.setPedigree(txtPedigree);
							grabo = this.filialIntrodController.agregar(fin);
						} catch (AgrologicException e) {
							e.printStackTrace();
							MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
							return;
						}
						// fin was assigned just above, so this holds whenever both saves ran
						// without an exception.
						if (grabo || fin!=null) {
							Integer nroParcela =  this.filialController.getMaxNroParcela(filial);
							Integer nroOrden =  this.filialController.getMaxNroOrden(filial);
		                	if(nroOrden == null){

		                		nroOrden =   ( this.filialController.getCantRegistros(filial).intValue()+1);
		                	}

		                    FilialCruza filialCruza = new FilialCruza();
		                    filialCruza.setCruza(fin.getCruza());
		                    filialCruza.setFilial(filial);
		                    filialCruza.setTestigo(null);
		                    // One past the maximum plot, like the batch path; this single row also
		                    // gets the CI cycle.
		                    filialCruza.setNroParcela(nroParcela+1);
		                    filialCruza.setNroOrden(nroOrden);
		                    filialCruza.setDesignacion( fin.getDesignacion());
		                    filialCruza.setPedigree(fin.getPedigree());
		                    filialCruza.setCicloEnum(CicloEnum.CI);
		                    this.filialController.agregarFilialCruza(filialCruza);
		                    MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agrego la entrada a la filial");
		                   this.actualizar();
						}
                }
        }
        
        
}

    /**
     * Agregar Testigos Copiando la misma secuencia
     */
    protected void agregarTestigo() {

        // Rebuilds the testigo layout of the displayed header: removes and deletes the existing
        // testigo rows, orders the crosses by designation, then inserts a new testigo before the
        // first cross and after every interval crosses, renumbering plots from the lowest existing
        // plot and saving the list.
        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
    
        if(!MessageDialog.openConfirm(this.window.getShell(), "Atenci\u00f3n","Desea agregar Testigos a la Filial?")) {
            return;
        }

        List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();

        // Returning here follows the confirmation, so an empty list simply ends the action.
        if (cruzas.size() == 0){
            return;
        }
        
        
        // Sorting by plot puts the lowest plot first; its number becomes the starting plot and its
        // header the save target. Every row needs a plot number for this comparison.
        Collections.sort(cruzas, new Comparator<FilialCruza>(){
            @Override
			public int compare(FilialCruza o1,FilialCruza o2){
                    return o1.getNroParcela().intValue()-o2.getNroParcela().intValue();
            }
        });
        
        Integer nroParcela = cruzas.get(0).getNroParcela();
        Filial fx = cruzas.get(0).getFilial();
        
        List<Testigo> testigos = this.testigoController.obtenerTestigos();
        // Testigos rotate in list order and wrap around. At least one must exist, because the
        // first is read from index 0 right away.
        Object[] testigosArray = testigos.toArray();
        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        
        final int TEST1=0;
        
        int posicionTestigo = TEST1;
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];
        
        AgregarTestigoDialog dialog = new AgregarTestigoDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio,nroParcela);
        
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
                        
            int intervalo = dialog.getIntervaloSeleccionado();

            // Old testigo rows are removed from the list and deleted before the new layout is
            // built, so running this twice does not pile up testigos.
            Iterator<FilialCruza> itr = cruzas.iterator();
            while (itr.hasNext()) {
                   FilialCruza fc = itr.next();
               if(fc.getTestigo() != null){
                   itr.remove();
                   this.filialController.eliminarFilialCruza(fc);
               }
            }
            
            Collections.sort(cruzas, new Comparator<FilialCruza>() {
                @Override
                public int compare(FilialCruza o1, FilialCruza o2) {
                    int desComp=0;
                        desComp = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
                    return desComp;
                }
            });
            // Order numbers restart at 0 and plot numbers at the lowest existing plot, so the
            // whole header is renumbered.
            int orden=0;
            List<FilialCruza> filialCruzas = new ArrayList<>();
            for(FilialCruza fcruza :cruzas){ 
                 // Shared interleaving scheme, also used by the generators. With an interval of 3
                 // the sequence is T1 c1 c2 c3 T2 c4 c5 c6 T3 c7: the counter starts at 1, a
                 // testigo is inserted when it is 1, and when it passes the interval it resets to
                 // 0, moves to the next testigo and becomes 1 on the following cross.
                 if(posicionCambioTestigo==1){
                     FilialCruza filialCruzaTestigo = new FilialCruza();
                     filialCruzaTestigo.setFilial(fcruza.getFilial());
                     filialCruzaTestigo.setTestigo(testigo);
                     filialCruzaTestigo.setNroParcela(nroParcela);
                     filialCruzaTestigo.setNroOrden(orden);
                    nroParcela++;
                    posicionCambioTestigo++;
                    orden++;
                     filialCruzas.add(filialCruzaTestigo);
                 }
                 if(posicionCambioTestigo>intervalo){
                     posicionCambioTestigo=0;
                    if (++posicionTestigo >= cantidadTestigos) {
                         posicionTestigo = 0;
                     }
                     testigo = (Testigo) testigosArray[posicionTestigo];                   
                }
                 posicionCambioTestigo ++;
                 fcruza.setNroOrden(orden);
                 fcruza.setNroParcela(nroParcela);
                 orden++;
                 nroParcela++;
                 filialCruzas.add(fcruza);
            }
            
            // Rows were added in order already; the sort keeps the list ordered by nroOrden before
            // saving.
            Collections.sort(filialCruzas, new Comparator<FilialCruza>() {
                @Override
                public int compare(FilialCruza o1, FilialCruza o2) {
                    return o1.getNroOrden().intValue()-o2.getNroOrden().intValue();
                }
            });
            try {
                this.filialController.guardarFiliales(fx, filialCruzas, false);
            } catch (AgrologicException e) {
                MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
            }
            MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agregaron los testigos a la filial");
            this.actualizar();
        }

    }

/**
 * Opens AgregarCruzaFilialDialog for the selected header, passing the first displayed row's plot
 * number (the lowest, because actualizar sorts by plot) or 0 when the table is empty. The dialog
 * does the saving; the view only reloads on OK.
 */
protected void agregarCruzaFilial(){
		
        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        
        List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();

        Integer nroParcela;
        if (cruzas.size() > 0) {
            nroParcela = cruzas.get(0).getNroParcela();

        } else {
            nroParcela = 0;
        }

        
        
        AgregarCruzaFilialDialog dialog = new AgregarCruzaFilialDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio,nroParcela);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
          this.actualizar();
        }
		
	}

    /**
     * A fixed-size list backed by columnNames, so its order is the column order.
     */
    public List<String> getColumnNames() {
        return Arrays.asList(columnNames);
    }

    /**
     * Recognises the extra last entry of the generation combo by its exact text.
     */
    private Boolean esFilialAvanzada() {
        if(this.filialSeleccion.getText().compareTo("-Avanzadas-")==0){
            return true;
        }
        return false;
    }

    /**
     * Reloads the second combo with the Filial headers of the selected year and generation, or of
     * F8, F9 and F10 together for "-Avanzadas-", and selects the first one. It returns early,
     * leaving the combo as it was, when no year is selected or nothing is chosen in the generation
     * combo.
     */
    private void actualizarComboF2() {
        this.filialSeleccionada = obtenerFilialSeleccionada();
        if (this.filialSeleccionada == null) {
            this.filialAvanzada = esFilialAvanzada();
        }
        try {
            Anio anio = obtenerAnioSeleccionado();
            if (anio == null) {
                return;
            }
            System.out.println("Anio Seleccionado..:" + anio.toString());
            if (this.filialSeleccionada == null && !this.filialAvanzada) {
                return;
            }
            List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
            if (this.filialSeleccionada != null) {
                filSeleccionada.add(this.filialSeleccionada);
            } else {
                filSeleccionada.add(FilialesEnum.F8);
                filSeleccionada.add(FilialesEnum.F9);
                filSeleccionada.add(FilialesEnum.F10);
            }
            // On a HibernateException the error is shown and filialesCombo keeps its previous
            // list, which is loaded into the combo again below.
            this.filialesCombo = this.filialController.obtenerFilialesCabecera(anio, filSeleccionada);
        } catch (HibernateException e) {
            MessageDialog.openError(this.window.getShell(), "Error",
                "Ocurri\u00f3 el siguiente error:\n" + e.getClass().getSimpleName() + ": "
                    + e.getMessage() + "\nContactese con sistemas.");
        }
        // Setting the input to null first clears any item added directly to the widget, such as a
        // previous "Todas", before the new list is loaded.
        this.filialF2SeleccionViewer.setInput(null);
        this.filialF2Seleccion.setVisible(true);
        this.filialF2SeleccionViewer.setInput(this.filialesCombo);
        this.filialF2Seleccion.select(0);
        // For F1 to F7 a "Todas" item is appended through the widget, not the viewer, so no Filial
        // element stands behind it.
        if (this.filialSeleccionada == FilialesEnum.F1 || this.filialSeleccionada == FilialesEnum.F2
            || this.filialSeleccionada == FilialesEnum.F3 || this.filialSeleccionada == FilialesEnum.F4
            || this.filialSeleccionada == FilialesEnum.F5 || this.filialSeleccionada == FilialesEnum.F6
            || this.filialSeleccionada == FilialesEnum.F7)
            this.filialF2Seleccion.add("Todas");
    }

    /**
     * Genera la filial seleccionada; si no hay ninguna, pide elegir cual generar.
     */
    private void generarFilial() {
        // Dispatches the header's generate button to the matching generator. Both F1 and F1vv call
        // generarFilialF1 with true, which also builds the F1vv set. With "-Avanzadas-" selected,
        // GeneracionFilialesDialog picks F1, F2 or F3 instead.
        FilialesEnum filial = obtenerFilialSeleccionada();
        if (filial != null) {
            if (filial == FilialesEnum.F1 || filial == FilialesEnum.F1vv) {
                    generarFilialF1(true);
                } else if (filial == FilialesEnum.F2) {
                generarFilialF2(false);
            } else if (filial == FilialesEnum.F3) {
                generarFilialF3(false);
            } else if (filial == FilialesEnum.F4) {
                generarFilialF4(FilialesEnum.F4, false);
            } else if (filial == FilialesEnum.F5) {
                generarFilialF5(FilialesEnum.F5, false);
            } else if (filial == FilialesEnum.F6) {
                generarFilialF6(FilialesEnum.F6, false);
            } else if (filial == FilialesEnum.F7) {
                generarFilialF7(FilialesEnum.F7, false);
            } else if (filial == FilialesEnum.F8) {
                generarFilialF8(FilialesEnum.F8, false);}
        } else {
            GeneracionFilialesDialog dialog = new GeneracionFilialesDialog(this.window.getShell(), this.window, filial);
            int response = dialog.open();
            if (response == Dialog.OK) {
                GeneracionFilialesEnum seleccionada = dialog.getFilialSeleccionada();
                if (seleccionada == GeneracionFilialesEnum.F1) {
                    generarFilialF1(true);
                } else if (seleccionada == GeneracionFilialesEnum.F2) {
                    generarFilialF2(false);
                } else if (seleccionada == GeneracionFilialesEnum.F3) {
                    generarFilialF3(false);
                }
            }
        }
    }

	/**
	 * Generator for F8, F9 and F10 (the enum is passed in). It opens GenerarF5Wizard, asks whether
	 * to keep or delete existing rows of the generation, and creates cantParcela copies of each
	 * chosen source row in a new or existing header, with testigos spliced in. The copies keep the
	 * source's accession number, prefix and designation. It then saves and reselects the year.
	 */
	private void generarFilialF8(FilialesEnum filialEnum,Boolean vv) {
		
		String tipoSiembra=null;
		Integer cantSurcos=null;
		String localidad=null;
		TipoCosecha tipoCosecha=null;
		String epocaSiembra=null;
		String descripcionFilial=null;

		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;

		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		
		Anio anioFilial = this.obtenerAnioSeleccionado();
		
	    // Suggests the next free plot of the year: the maximum plus one, or 1 when the year has no
	    // plots yet.
	    Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
	    if (ultimoNumeroParcela != null) {
		   ultimoNumeroParcela++;
	    }else{
	    	ultimoNumeroParcela = 1;
	    }
		
		WizardDialog dialog = null;
		
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, 
				configuracion.getDefaultTestigos(), anioFilial,vv, filialEnum);
		
		dialog = new WizardDialog(window.getShell(), wizard);
		
		dialog.open();
		
		// Cancel ends here, before the existing-rows question, so cancelling the wizard changes
		// nothing.
		if (dialog.getReturnCode() != Dialog.OK ) {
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
		// The wizard's furrow count is parsed as an integer, so non-numeric text throws a
		// NumberFormatException here.
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();
		
		// Chequear que en el año y en la generación no se hayan generado cruzas previamente.
		if (filialController.existenFiliales(anioFilial,filialEnum)) {
			// Yes (0) adds to the existing rows, No (1) first deletes every row of this generation
			// for the year, and Cancel (2) stops without saving. The dialog's close button also
			// returns an index outside these cases and behaves like Yes.
			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
				"Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
				"Desea agregar las cruzas seleccionadas ? \n" + 
				"Si responde NO eliminaran las cruzas de la filial actual.",
				MessageDialog.QUESTION,
				new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
				0);
			switch(md.open()){
				case 0:
					break;
				case 1:
					filialController.eliminarFiliales(anioFilial,filialEnum);
					break;
				case 2:
					return;
			}
		}
		
		List<Testigo> testigos = testigoController.obtenerTestigos();
		// Same rotation as agregarTestigo: at least one testigo must exist, since index 0 is read
		// immediately.
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		Filial fx = null;
		
		// A null header from the wizard means a new one is built from the wizard's fields; the
		// testigo frequency is stored only when the interval is positive.
		if (filial == null) {
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0)
			 fx.setFrecTestigos(intervaloSeleccionado);
		} else
			fx = filial;
		
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

		// Order numbers continue from the header's current maximum when it already exists; a
		// missing or zero maximum starts at 1.
		Integer orden = 1;
		if (fx.getId()!=null) {
			orden = filialController.getMaxNroOrden(fx);
		}
		
		if (orden == null || orden != null && orden == 0) {
			orden = 1;
		}
		
		for(FilialCruza fcruza : fcruzas) {
				
			// Each source row yields cantParcela new plots; for example a source with cantParcela
			// 2 and a starting plot of 200 produces plots 200 and 201, both pointing to the same
			// origin plot.
			for (int x=0;x<fcruza.getCantParcela();x++) {

				// Same testigo interleaving as agregarTestigo. The testigo row takes the current
				// plot and order number, and both counters advance before the cross itself is
				// added.
				if (asignarTestigos == true) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);

						nroParcelaInicial++;
						posicionCambioTestigo++;
						orden++;

						filialCruzas.add(filialCruzaTestigo);
					}

					if (posicionCambioTestigo > intervaloSeleccionado) {
						posicionCambioTestigo = 0;
						++posicionTestigo;

						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}

						testigo = (Testigo)testigosArray[posicionTestigo];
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
					if(fcruza.getCicloEnum() != null){
						filialCruza.setCicloEnum(fcruza.getCicloEnum());
					}
					
					filialCruza.setDesignacion(fcruza.getDesignacion());
					filialCruza.setAccNumber(fcruza.getAccNumber());
					filialCruza.setNroOrden(orden);
					filialCruza.setCantParcela(0);
					filialCruza.setPrefijo(fcruza.getPrefijo());
					
					// The source's pedigree gets its harvest-type prefix through concatenarPrefijo
					// when the source has a harvest type.
					String pedigree = fcruza.getPedigree();

					if (fcruza.getTipoCosecha() != null) {
						pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					}
					
					filialCruza.setPedigree(pedigree);
					if(fcruza.getPedigreeAbierto()!=null)
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					filialCruzas.add(filialCruza);

					// Clears the F1 testigo on the shared source cruza; that change is part of the
					// objects passed to the save.
					fcruza.getCruza().setTestigoF1(null);
		
					nroParcelaInicial++;
					orden++;
			}
		}

		try {
			// The true flag matches the other generators. A save error is shown, and the year is
			// still reselected afterwards.
			this.filialController.guardarFiliales(fx, filialCruzas,true);

		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		
		// Reselecting the year reloads both the header combo and the table.
		this.seleccionarAnio(anioFilial.getAnio());
		
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}

	/**
	 * Same flow as generarFilialF8 for F7, plus two differences: each copy links back to its
	 * source row through filialCruzaOrigen, and a blank source accession number is replaced by one
	 * built by armarAccNbr from the wizard's year.
	 */
	@SuppressWarnings({"unused" })
	private void generarFilialF7(FilialesEnum filialEnum,Boolean vv) {
		
		String tipoSiembra=null;
		Integer cantSurcos=null;
		String localidad=null;
		TipoCosecha tipoCosecha=null;
		String epocaSiembra=null;
		String descripcionFilial=null;

		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;

		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Anio anioSeleccionadoWizard;
		
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		
		Anio anioFilial = this.obtenerAnioSeleccionado();
		
	    Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
	    if (ultimoNumeroParcela != null) 
		   ultimoNumeroParcela++;
	    else
	    	ultimoNumeroParcela = 1;
		
		WizardDialog dialog = null;
		
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, 
				configuracion.getDefaultTestigos(), anioFilial,vv, filialEnum);
		
		dialog = new WizardDialog(window.getShell(), wizard);
		
		dialog.open();
		
		if (dialog.getReturnCode() != Dialog.OK ) {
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
		// Year chosen inside the wizard. It is used only to build new accession numbers; the
		// existing-rows check and the new header use the view's year.
		anioSeleccionadoWizard = wizard.getAnioSeleccionado();
		
		// Chequear que en el año y en la generación no se hayan generado cruzas previamente.
		if (filialController.existenFiliales(anioFilial,filialEnum)) {
			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
				"Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
				"Desea agregar las cruzas seleccionadas ? \n" + 
				"Si responde NO eliminaran las cruzas de la filial actual.",
				MessageDialog.QUESTION,
				new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
				0);
			switch(md.open()){
				case 0:
					break;
				case 1:
					System.out.println("no");
					filialController.eliminarFiliales(anioFilial,filialEnum);
					break;
				case 2:
					System.out.println("cancel");
					return;
			}
		}
		
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		Filial fx = null;
		
		if (filial == null) {
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0)
			 fx.setFrecTestigos(intervaloSeleccionado);
		} else
			fx = filial;
		
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

		Integer orden = 1;
		if (fx.getId()!=null) {
			orden = filialController.getMaxNroOrden(fx);
		}
		
		if (orden == null || orden != null && orden == 0) {
			orden = 1;
		}
		
		for(FilialCruza fcruza : fcruzas) {
				
			for (int x=0;x<fcruza.getCantParcela();x++) {

				if (asignarTestigos == true) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);

						nroParcelaInicial++;
						posicionCambioTestigo++;
						orden++;

						filialCruzas.add(filialCruzaTestigo);
					}

					if (posicionCambioTestigo > intervaloSeleccionado) {
						posicionCambioTestigo = 0;
						++posicionTestigo;

						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}

						testigo = (Testigo)testigosArray[posicionTestigo];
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
					if(fcruza.getCicloEnum() != null){
						filialCruza.setCicloEnum(fcruza.getCicloEnum());
					}
					
					filialCruza.setFilialCruzaOrigen(fcruza);
					filialCruza.setDesignacion(fcruza.getDesignacion());
					filialCruza.setNroOrden(orden);
					filialCruza.setCantParcela(0);
					
					String accNbr = "";
					// The source's accession number is kept when it is non-null and non-blank
					// after trimming. Otherwise one is built: wizard year 2024 and origin plot 57
					// give "24-57".
					if (fcruza.getAccNumber() != null && fcruza.getAccNumber().trim() != "" && fcruza.getAccNumber().compareTo("")!=0 && fcruza.getAccNumber().trim().length()!=0){
						filialCruza.setAccNumber(fcruza.getAccNumber());
					}else {
						accNbr = armarAccNbr(anioSeleccionadoWizard,filialCruza.getNroParcelaOrigen());
						filialCruza.setAccNumber(accNbr);
						System.out.println("Nuevo AccNumber: " + accNbr);
					}
					
					String pedigree = fcruza.getPedigree();

					if (fcruza.getTipoCosecha() != null) {
						pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					}
					
					filialCruza.setPedigree(pedigree);
					if(fcruza.getPedigreeAbierto()!=null)
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					filialCruzas.add(filialCruza);

					fcruza.getCruza().setTestigoF1(null);
		
					nroParcelaInicial++;
					orden++;
			}
		}

		try {
			this.filialController.guardarFiliales(fx, filialCruzas,true);

		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		
		this.seleccionarAnio(anioFilial.getAnio());
		
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}

	/**
	 * Generator for F6 with GenerarF5Wizard. It differs from F8 in the designation: each copy gets
	 * the source designation plus a two-digit suffix that is not yet used in the database for that
	 * year and generation, nor among the rows being built. Accession number and incremento are
	 * cleared.
	 */
	private void generarFilialF6(FilialesEnum filialEnum, Boolean vv) {

        String tipoSiembra = null;
        Integer cantSurcos = null;
        String localidad = null;
        TipoCosecha tipoCosecha = null;
        String epocaSiembra = null;
        String descripcionFilial = null;

        Integer intervaloSeleccionado = null;
        Integer nroParcelaInicial = null;
        boolean asignarTestigos = false;
        Filial filial = null; //filial tipo seleccionada
        List<FilialCruza> fcruzas = null;

        //Obtener configuracion general para recuperar los testigos por defecto del sistema
        Configuracion configuracion = configuracionController.obtenerConfiguracion();

        Anio anioFilial = obtenerAnioSeleccionado();

        Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
        if (ultimoNumeroParcela != null)
            ultimoNumeroParcela += 1;
        else
            ultimoNumeroParcela = 1;

        WizardDialog dialog = null;
        GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
        dialog = new WizardDialog( window.getShell(), wizard);
        dialog.open();
        if (dialog.getReturnCode() != WizardDialog.OK) return;

        //Recuperar datos ingresados en el wizard
        Anio anioSeleccionado = anioFilial;
        // Values are read only after OK; everything the wizard returns must be filled in, as
        // intervaloSeleccionado and the furrow count are unboxed or parsed below.
        ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
        asignarTestigos = wizard.asignarTestigos();
        intervaloSeleccionado = wizard.getIntervaloSeleccionado();
        nroParcelaInicial = wizard.getNroParcelaF1Inicial();
        fcruzas = wizard.getCruzasSeleccionadas();
        filial = wizard.getFilialTipoSeleccionada();
        //Datos de la filial tipo
        tipoSiembra = wizard.getTiposiembra();
        cantSurcos = Integer.valueOf(wizard.getCantsurcos());
        localidad = wizard.getLocalidad();
        tipoCosecha = wizard.getTipocosecha();
        epocaSiembra = wizard.getEpocasiembra();
        descripcionFilial = wizard.getDescripcion();

        //Si ya hay entradas en la filial, verificar si quiere borrarlas o mantenerlas
        if (filialController.existenFiliales(anioFilial, filialEnum)) {
            //Abrir ventana preguntando si reemplaza las que existen
            MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
                    "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
                    "Desea agregar las cruzas seleccionadas ? \n" +
                    "Si responde NO eliminaran las cruzas de la filial actual.",
                    MessageDialog.QUESTION,
                    new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
                    0);

            // Yes keeps the existing rows and adds to them, No deletes the generation's rows for
            // the year first, and Cancel returns before anything is saved.
            switch (md.open()) {
                case 0: // yes
                    System.out.println("yes");
                    break;
                case 1: // no
                    System.out.println("no");
                    filialController.eliminarFiliales(anioFilial, filialEnum);
                    break;
                case 2: // cancel
                    System.out.println("cancel");
                    return;
                default:
                    break;
            }

        }

        //Recuperar los testigos para asignar a esta filial
        List<Testigo> testigos = testigoController.obtenerTestigos();
        Object[] testigosArray = testigos.toArray();

        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        int posicionTestigo = 0;

        //Setear primer testigo
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];

        Filial fx = null;
        if (filial == null) {
            fx = new Filial(anioFilial, filialEnum,false);
            fx.setCantSurcos(cantSurcos);
            fx.setTipoSiembra(tipoSiembra);
            fx.setLocalidad(localidad);
            fx.setTipoCosecha(tipoCosecha);
            fx.setEpocaSiembra(epocaSiembra);
            fx.setDescripcion(descripcionFilial);
            fx.setVv(vv);
            if (intervaloSeleccionado > 0)
                fx.setFrecTestigos(intervaloSeleccionado);
        } else
            fx = filial;

        //Procesar resultados
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
        Integer orden = 1;
        if (fx.getId() != null) orden = filialController.getMaxNroOrden(fx);
        // A new or empty header starts order numbers at 1; otherwise they continue from the stored
        // maximum.
        if (orden == null || (orden != null && orden == 0)) orden = 1;
        for (FilialCruza fcruza : fcruzas) {
            for (int x=0; x<fcruza.getCantParcela(); x++) {
                //Asignar testigos considerando el intervalo a asignar
                if (asignarTestigos) {
                    // Testigo interleaving as in agregarTestigo; with interval 3, a testigo
                    // precedes copies 1, 4, 7 and so on across all sources.
                    if (posicionCambioTestigo == 1) {
                        //incorporar el testigo
                        FilialCruza filialCruzaTestigo = new FilialCruza();
                        filialCruzaTestigo.setTestigo(testigo);
                        filialCruzaTestigo.setNroParcela(nroParcelaInicial);
                        filialCruzaTestigo.setNroOrden(orden);
                        nroParcelaInicial += 1;
                        posicionCambioTestigo += 1;
                        orden += 1;
                        filialCruzas.add(filialCruzaTestigo);
                    }
                    //verificar cambio de posicion
                    if (posicionCambioTestigo > intervaloSeleccionado) {
                        posicionCambioTestigo = 0;
                        posicionTestigo += 1;
                        if (posicionTestigo >= cantidadTestigos) posicionTestigo = 0;
                        testigo = (Testigo) testigosArray[posicionTestigo]; //Proximo testigo
                    }
                    posicionCambioTestigo += 1;
                }


                FilialCruza filialCruza = new FilialCruza(fx);
                filialCruza.setCruza(fcruza.getCruza());
                filialCruza.setNroParcela(nroParcelaInicial);
                //Tomar numero de parcela y filial originales
                filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
                filialCruza.setFilialOrigen(fcruza.getFilial());
                filialCruza.setTestigo(null);
                filialCruza.setCruzaF2(fcruza.getCruza());

                if (fcruza.getCicloEnum() != null) filialCruza.setCicloEnum(fcruza.getCicloEnum());
                filialCruza.setFilialCruzaOrigen(fcruza);
                //Asignar designacion de la filial con numero de filial
                filialCruza.setDesignacion(fcruza.getDesignacion());
                // The first free suffix from 01 upward is taken. With "AB12" and cantParcela 3 and
                // nothing stored, the copies become AB1201, AB1202 and AB1203, because each
                // candidate is also checked against the rows built so far.
                String designacion = "";
                boolean existe = false;
                boolean existeBD = false;
                int sufijo = 1;
                // The loop stops once the suffix counter reaches 99, so if 01 to 98 are all taken
                // the last candidate, ending in 98, is used anyway.
                do {
                    designacion = fcruza.getDesignacion().concat(String.format("%02d", sufijo));
                    existeBD = filialController.existeFilialCruza(anioSeleccionado, filialEnum, designacion);
                    existe = existeFilialCruza(filialCruzas, designacion);
                    sufijo += 1;
                } while ((existe || existeBD) && sufijo < 99);

                filialCruza.setDesignacion(designacion);

                filialCruza.setNroOrden(orden);
                filialCruza.setCantParcela(0);

                //Incluir logica de codificacion del pedigree
                String pedigree = fcruza.getPedigree();
                if (fcruza.getTipoCosecha() != null)
                    pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
                filialCruza.setPedigree(pedigree);
                if (fcruza.getPedigreeAbierto()!= null)
                    filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());

                // New generation rows start with an empty accession number and incremento, unlike
                // F7 and F8, which carry the source's value forward.
                filialCruza.setAccNumber("");
                filialCruza.setIncremento("");

                filialCruzas.add(filialCruza);
                //Quitar el testigo de la cruza original al generar una cruza a la filial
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

        seleccionarAnio(anioFilial.getAnio());

        MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}

	/**
	 * Generator for F5 with GenerarF5Wizard. Copies are named with letter suffixes instead of
	 * numbers: a to z, then aa, ab and so on, skipping letters missing from the letra table, and a
	 * name is taken only if it is unused both among the new rows and in the database.
	 */
	private void generarFilialF5(FilialesEnum filialEnum, Boolean vv) {
        String tipoSiembra = null;
        Integer cantSurcos = null;
        String localidad = null;
        TipoCosecha tipoCosecha = null;
        String epocaSiembra = null;
        String descripcionFilial = null;

        Integer intervaloSeleccionado = null;
        Integer nroParcelaInicial = null;
        boolean asignarTestigos = false;
        Filial filial = null; //filial tipo seleccionada
        List<FilialCruza> fcruzas = null;

        //Matriz de letras
        char letra[] = {'a','b','c','d','e','f','g','h','j','k','m','n','p','q','r','s','t','u','v','w','z'};

        // pos indexes the last letter and pos_b the first letter plus one; pos_b 0 means a
        // one-letter suffix.
        int pos = 0;
        int pos_b = 0;

        //Obtener configuracion general para recuperar los testigos por defecto del sistema
        Configuracion configuracion = configuracionController.obtenerConfiguracion();

        Anio anioFilial = obtenerAnioSeleccionado();

        Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
        if (ultimoNumeroParcela != null)
            ultimoNumeroParcela += 1;
        else
            ultimoNumeroParcela = 1;

        WizardDialog dialog = null;
        GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
        dialog = new WizardDialog( window.getShell(), wizard);
        dialog.open();
        if (dialog.getReturnCode() != WizardDialog.OK) return;

        //Recuperar datos ingresados en el wizard
        Anio anioSeleccionado = anioFilial;
        ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
        asignarTestigos = wizard.asignarTestigos();
        intervaloSeleccionado = wizard.getIntervaloSeleccionado();
        nroParcelaInicial = wizard.getNroParcelaF1Inicial();
        fcruzas = wizard.getCruzasSeleccionadas();
        filial = wizard.getFilialTipoSeleccionada();
        //Datos de la filial tipo
        tipoSiembra = wizard.getTiposiembra();
        cantSurcos = Integer.valueOf(wizard.getCantsurcos());
        localidad = wizard.getLocalidad();
        tipoCosecha = wizard.getTipocosecha();
        epocaSiembra = wizard.getEpocasiembra();
        descripcionFilial = wizard.getDescripcion();


        //Si ya hay entradas en la filial, verificar si quiere borrarlas o mantenerlas
        if (filialController.existenFiliales(anioFilial, filialEnum)) {
            //Abrir ventana preguntando si reemplaza las que existen
            MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
                    "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
                    "Desea agregar las cruzas seleccionadas ? \n" +
                    "Si responde NO eliminaran las cruzas de la filial actual.",
                    MessageDialog.QUESTION,
                    new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
                    0);

            switch (md.open()) {
                case 0: // yes
                    System.out.println("yes");
                    break;
                case 1: // no
                    System.out.println("no");
                    filialController.eliminarFiliales(anioFilial, filialEnum);
                    break;
                case 2: // cancel
                    System.out.println("cancel");
                    return;
                default:
                    break;
            }

        }

        //Recuperar los testigos para asignar a esta filial
        List<Testigo> testigos = testigoController.obtenerTestigos();
        Object[] testigosArray = testigos.toArray();

        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        int posicionTestigo = 0;

        //Setear primer testigo
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];

        Filial fx = null;
        if (filial == null) {
            fx = new Filial(anioFilial, filialEnum,false);
            fx.setCantSurcos(cantSurcos);
            fx.setTipoSiembra(tipoSiembra);
            fx.setLocalidad(localidad);
            fx.setTipoCosecha(tipoCosecha);
            fx.setEpocaSiembra(epocaSiembra);
            fx.setDescripcion(descripcionFilial);
            fx.setVv(vv);
            if (intervaloSeleccionado > 0)
                fx.setFrecTestigos(intervaloSeleccionado);
        } else
            fx = filial;

        //Procesar resultados
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
        Integer orden = 1;
        if (fx.getId() != null) orden = filialController.getMaxNroOrden(fx);
        if (orden == null || (orden != null && orden == 0)) orden = 1;

        // Both positions reset for every source, so suffix numbering restarts with each source
        // designation.
        for (FilialCruza fcruza : fcruzas) {
            pos = 0;
            pos_b = 0;

            // Sources without a plot count are skipped.
            if (fcruza.getCantParcela() == null) continue;

            // 21 letters allow 21 single suffixes plus 20 × 21 two-letter ones, 441 in total,
            // which equals letra.length squared. More copies than that abort the whole run, and
            // nothing from this run is saved.
            if (fcruza.getCantParcela() > letra.length * letra.length) {
                MessageDialog.openError(window.getShell(), "Error", "La cantidad de parcelas a generar execede el limite para denominacion.");
                return;
            }
            for (int x=0; x<fcruza.getCantParcela(); x++) {

                //Asignar testigos considerando el intervalo a asignar
                if (asignarTestigos) {
                    if (posicionCambioTestigo == 1) {
                        //incorporar el testigo
                        FilialCruza filialCruzaTestigo = new FilialCruza();
                        filialCruzaTestigo.setTestigo(testigo);
                        filialCruzaTestigo.setNroParcela(nroParcelaInicial);
                        filialCruzaTestigo.setNroOrden(orden);
                        nroParcelaInicial += 1;
                        posicionCambioTestigo += 1;
                        orden += 1;
                        filialCruzas.add(filialCruzaTestigo);
                    }
                    //verificar cambio de posicion
                    if (posicionCambioTestigo > intervaloSeleccionado) {
                        posicionCambioTestigo = 0;
                        posicionTestigo += 1;
                        if (posicionTestigo >= cantidadTestigos) posicionTestigo = 0;
                        testigo = (Testigo) testigosArray[posicionTestigo]; //Proximo testigo
                    }
                    posicionCambioTestigo += 1;
                }


                FilialCruza filialCruza = new FilialCruza(fx);
                filialCruza.setCruza(fcruza.getCruza());
                filialCruza.setNroParcela(nroParcelaInicial);
                //Tomar numero de parcela y filial originales
                filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
                filialCruza.setFilialOrigen(fcruza.getFilial());
                filialCruza.setTestigo(null);
                filialCruza.setCruzaF2(fcruza.getCruza());

                // An empty source designation falls back to the cruza's designation, which then
                // becomes the base for the suffix.
                if (fcruza.getDesignacion().length() == 0)
                    filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
                else
                    filialCruza.setDesignacion(fcruza.getDesignacion());

                filialCruza.setCantParcela(0);
                if (fcruza.getCicloEnum() != null) filialCruza.setCicloEnum(fcruza.getCicloEnum());

                //Asignar designacion de la filial con numero de filial o cruza
                String designacion = "";
                boolean existe = false;
                boolean existeBD = false;
                pos = 0;
                pos_b = 0;
                // Trace for base "B7": "B7a" is tried first; if taken, "B7b", and so on. After
                // "B7z", pos wraps to 0 and pos_b becomes 1, giving "B7aa". The database is
                // queried only when the name is not already among the new rows.
                do {
                    String sufijo = "";
                    sufijo = String.valueOf(letra[pos]);
                    if (pos_b>0)
                        sufijo = String.valueOf(letra[pos_b-1]).concat(String.valueOf(letra[pos]));
                    designacion = filialCruza.getDesignacion().concat(sufijo);
                    existeBD = false;
                    existe = existeFilialCruza(filialCruzas, designacion);
                    if (!existe)
                        existeBD = filialController.existeFilialCruza(anioSeleccionado, filialEnum, designacion);
                    pos += 1;
                    if (pos == letra.length) {
                        pos_b += 1;
                        pos = 0;
                    }
                } while ((existe || existeBD) && (pos < letra.length && pos_b < letra.length));

                filialCruza.setDesignacion(designacion);

                filialCruza.setNroOrden(orden);

                //Incluir logica de codificacion del pedigree
                String pedigree = fcruza.getPedigree();
                if (fcruza.getTipoCosecha() != null)
                    pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
                filialCruza.setPedigree(pedigree);
                if (fcruza.getPedigreeAbierto()!= null)
                    filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());

                filialCruza.setAccNumber("");
                filialCruza.setIncremento("");

                // The link to the source row is what the Info columns follow to show observations
                // from earlier generations.
                filialCruza.setFilialCruzaOrigen(fcruza);
                filialCruzas.add(filialCruza);

                //Quitar el testigo de la cruza original al generar una cruza a la filial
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

        // Refreshes with the view's year, which is also the year used for all the checks above.
        seleccionarAnio(anioSeleccionado.getAnio());

        MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");


	}

	/**
	 * Linear, case-insensitive search by designation in the rows being built, so "b7a" and "B7A"
	 * count as the same name.
	 */
	private boolean existeFilialCruza(
			List<FilialCruza> filialCruzas, String designacion) {

		for (FilialCruza fc : filialCruzas)
			if (fc.getDesignacion().compareToIgnoreCase(designacion)==0)
				return true;

		return false;
	}

	/**
	 * Generator for F4 with GenerarF4Wizard. Each source row gives cantParcela copies named after
	 * the source's cruza, with the configured F4 default plot count, harvest-type pedigree prefix,
	 * source cycle and a link back to the source row. Testigos are interleaved as in the other
	 * generators.
	 */
	private void generarFilialF4(FilialesEnum filialEnum, Boolean vv) {
		String 		tipoSiembra = null;
		Integer		cantSurcos = null;
		String 		localidad = null;
		TipoCosecha tipoCosecha = null;			
		String 		epocaSiembra = null;
		String 		descripcionFilial = null;
		Integer 	intervaloSeleccionado = null;
		Integer		nroParcelaInicial = null;
		boolean 	asignarTestigos = false;
		Filial 		filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela != null){
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		} else {
			ultimoNumeroParcela = 1;
		}		
		WizardDialog dialog = null;
		GenerarF4Wizard wizard = new GenerarF4Wizard(this.window,this.anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(), anioFilial, vv);
		dialog =  new WizardDialog(window.getShell(), wizard);
		dialog.open();
		// A return code of 0 is Window.OK, so any other result, such as cancel, ends here.
		if (dialog.getReturnCode() != 0){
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
		if (this.filialController.existenFiliales(anioFilial, filialEnum)){
			MessageDialog md = new MessageDialog(
					this.window.getShell(),
					"Filiales existentes",
					null,
					"Existen entradas en la filial para el año "
							+ anioSeleccionado.getAnio() + " que se "
							+ "generaron previamente.\n"
							+ "Desea agregar las cruzas seleccionadas ? \n"
							+ "Si responde NO eliminaran las cruzas de la filial actual.",
					MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			// Yes keeps existing rows, No deletes them first, Cancel returns before any row is
			// built.
			switch (md.open()){
				case 0:System.out.println("yes");
				break;
				case 1:System.out.println("no");
					this.filialController.eliminarFiliales(anioFilial, filialEnum);
				break;
				case 2:System.out.println("cancel");return;
			}
		}
		//se generan las f4 
		List<Testigo> testigos = this.testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		
		Filial fx = null;
		if (filial == null){
			fx = new Filial(anioFilial, filialEnum, false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}else{
			fx = filial;
		}
		//recorre las cruzas, y crea el agregado en filiales
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		// Order numbers continue after the existing header's maximum, or start at 1.
		Integer orden = 1;
		if (fx.getId() != null){
			orden = filialController.getMaxNroOrden(fx);
		}
		if (orden == null || (orden !=null && orden == 0)){
			orden = 1;
		}
		for (FilialCruza fcruza : fcruzas) {//por cada cruza del padre
				for (int x = 0 ; x < fcruza.getCantParcela() ; x++) {//generar N cantidad de parcelas segun cantidad especificada
					if (asignarTestigos){ 
						if (posicionCambioTestigo == 1){
							FilialCruza filialCruzaTestigo = new FilialCruza();
							filialCruzaTestigo.setTestigo(testigo);
							filialCruzaTestigo.setNroParcela(nroParcelaInicial);
							filialCruzaTestigo.setNroOrden(orden);
							nroParcelaInicial = nroParcelaInicial + 1;
							posicionCambioTestigo++;
							orden++;
							filialCruzas.add(filialCruzaTestigo);
						}
						if (posicionCambioTestigo > intervaloSeleccionado){
							posicionCambioTestigo = 0;
							posicionTestigo++;
							if (posicionTestigo  >= cantidadTestigos)
								{posicionTestigo = 0;}
							testigo = (Testigo) testigosArray[posicionTestigo];
						}
						posicionCambioTestigo++;
					}
					FilialCruza filialCruza = new FilialCruza(fx);
					filialCruza.setCruza(fcruza.getCruza()); //la cruza original
					filialCruza.setNroParcela(nroParcelaInicial);
					filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
					filialCruza.setFilialOrigen(fcruza.getFilial());
					filialCruza.setTestigo(null);
					filialCruza.setCruzaF2(fcruza.getCruza());
					filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
					filialCruza.setNroOrden(orden);
					//concatenar el prefijo 
					String pedigree = fcruza.getPedigree();
					// Unlike F5 to F8, the prefix is applied without checking the harvest type, so
					// every chosen source row needs one here.
					pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					filialCruza.setPedigree(pedigree);
					if (fcruza.getPedigreeAbierto() != null){
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					}
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
					// Each new F4 row starts with the configured default plot count, which a later
					// generation reads as its number of copies.
					filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF4());
					filialCruza.setAccNumber("");
					filialCruza.setIncremento("");
					filialCruza.setFilialCruzaOrigen(fcruza);					
					filialCruzas.add(filialCruza);
					
					// Baja logica el campo testigoF1.
					fcruza.getCruza().setTestigoF1(null);
					
					nroParcelaInicial = nroParcelaInicial + 1;
					orden++;
				}
			}
			//guardar las filiales
			try{
				filialController.guardarFiliales(fx, filialCruzas, true);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(), "Error", e.getMessage());
			}
			//seleccionar el anio para que se actualicen los datos en la pantalla
			this.seleccionarAnio(anioSeleccionado.getAnio());
			MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");
	}

	/**
	 * Adds a harvest-type prefix to a pedigree. A blank prefix leaves it unchanged. If the first
	 * hyphen sits at index 1 to 3, the prefix is glued on directly; otherwise a hyphen is added.
	 * With prefix "G": "AB-12" (hyphen at 2) gives "GAB-12", "ABCD-1" (hyphen at 4) gives
	 * "G-ABCD-1", and "ABCD" (no hyphen, -1) gives "G-ABCD". The prefix must not be null.
	 */
	private String concatenarPrefijo(String pedigree, String prefijo) {
		if(prefijo.trim().length()>0){
			int pos = pedigree.indexOf("-");
			if (pos > 0 && pos<4){ //guion entre las posiciones 1 y 3: se antepone el prefijo sin guion
				pedigree = prefijo.concat(pedigree);
			} else{
				pedigree = prefijo.concat("-".concat(pedigree));
			}
		}
		return pedigree;
	}

	/**
	 * Generator for F3 with GenerarF3Wizard. Unless vv is true it asks about existing F3 rows and
	 * builds cantParcela copies of each source row with the configured F3 default count, the
	 * harvest prefix on the pedigree and a link back to the source. Unlike F4 to F8, it sets no
	 * order numbers. With vv true it skips straight to the refresh and message.
	 */
	private void generarFilialF3(Boolean vv){
		
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();

		Anio anioFilial = obtenerAnioSeleccionado();  

		ultimoNumeroParcela = 1; 
		// Overwrites the configured value: the wizard receives the year's maximum plot plus one,
		// or null when the year has no plots.
		ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela!=null)
			ultimoNumeroParcela = ultimoNumeroParcela+1;
			

		GenerarF3Wizard wizard = new GenerarF3Wizard(this.window,this.anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv);
		WizardDialog dialog =  new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != 0){
			return;
		} 

		// This year, taken from the wizard, only appears in the message text; deletion and the new
		// header use the view's year.
		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		boolean asignarTestigos = wizard.asignarTestigos(); 
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		Filial filial = wizard.getFilialTipoSeleccionada();

		FilialesEnum filialEnum = FilialesEnum.F3;
		
		// With vv true the existing-rows question is skipped entirely.
		if (!vv)
		if (this.filialController.existenFiliales(anioFilial, filialEnum)){
			MessageDialog md = new MessageDialog(
					this.window.getShell(),
					"Filiales existentes",
					null,
					"Existen entradas en la filial para el año "
							+ anioSeleccionado.getAnio() + " que se "
							+ "generaron previamente.\n"
							+ "Desea agregar las cruzas seleccionadas ? \n"
							+ "Si responde NO eliminaran las cruzas de la filial actual.",
					MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			
									
			switch (md.open()){
			case 0:// si
				break; 
			case 1:// no
				this.filialController.eliminarFiliales(anioFilial, filialEnum);
				break;
			case 2://cancel 
				return;
			}
		}
		
		if (!vv){
				Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
				List<FilialCruza> fcruzas = wizard.getCruzasSeleccionadas();
				List<Testigo> testigos = this.testigoController.obtenerTestigos();
				Object[] testigosArray = testigos.toArray();
		
				int posicionCambioTestigo = 1;
				int cantidadTestigos = testigosArray.length;
				int posicionTestigo = 0;
				Testigo testigo = (Testigo) testigosArray[posicionTestigo];
				
				Filial f3 = null;
				if (filial == null){
					f3 = new Filial(anioFilial, FilialesEnum.F3, false);
					f3.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
					f3.setTipoSiembra(wizard.getTiposiembra());
					f3.setLocalidad(wizard.getLocalidad());
					f3.setTipoCosecha(wizard.getTipocosecha());
					f3.setEpocaSiembra(wizard.getEpocasiembra());
					f3.setDescripcion(wizard.getDescripcion());
					f3.setVv(vv);
					if (intervaloSeleccionado > 0){
						f3.setFrecTestigos(intervaloSeleccionado);
					}	
				}else{
					f3 = filial;
				}
		
				//recorre las cruzas, y crea el agregado en filiales
				List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
				for (FilialCruza fcruza : fcruzas) {//por cada cruza del padre
					for (int x = 0 ; x < fcruza.getCantParcela() ; x++) {//generar N cantidad de parcelas segun cantidad especificada
						if (asignarTestigos){ 
							if (posicionCambioTestigo == 1){
								FilialCruza filialCruzaTestigo = new FilialCruza();
								filialCruzaTestigo.setTestigo(testigo);
								filialCruzaTestigo.setNroParcela(nroParcelaF1Inicial);
								nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
								posicionCambioTestigo++;
								filialCruzas.add(filialCruzaTestigo);
							}
							if (posicionCambioTestigo > intervaloSeleccionado){
								posicionCambioTestigo = 0;
								posicionTestigo++;
								if (posicionTestigo  >= cantidadTestigos)
								{posicionTestigo = 0;}
								testigo = (Testigo) testigosArray[posicionTestigo];}
							posicionCambioTestigo++;
						}
						
						FilialCruza filialCruza = new FilialCruza(f3);
						filialCruza.setCruza(fcruza.getCruza()); //la cruza original
						filialCruza.setNroParcela(nroParcelaF1Inicial);
						filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
						filialCruza.setFilialOrigen(fcruza.getFilial());
						filialCruza.setTestigo(null);
						filialCruza.setCruzaF2(fcruza.getCruza());
						filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
						//concatenar el prefijo 
						String pedigree = fcruza.getPedigree();
						// The source's harvest type must be present, since its prefix is read
						// without a null check.
						pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
						filialCruza.setPedigree(pedigree);
						if (fcruza.getPedigreeAbierto() != null){
							filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
						}
						filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF3());
						filialCruza.setAccNumber("");
						filialCruza.setIncremento("");
						filialCruza.setFilialCruzaOrigen(fcruza);					
						filialCruzas.add(filialCruza);
						
						// Baja logica el campo testigoF1.
						fcruza.getCruza().setTestigoF1(null);
						
						nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
					}
				}
				//guardar las filiales
				try{
					filialController.guardarFiliales(f3, filialCruzas, true);
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
				}
		}
			//seleccionar el anio para que se actualicen los datos en la pantalla
			this.seleccionarAnio(anioFilial.getAnio());
			MessageDialog.openInformation(window.getShell(), "Información", "Las filiales fueron generadas");
	}

	/**
	 * Generator for F2 with GenerarF2Wizard. It requires the designation letter, sub-letter and
	 * number to be configured, and each chosen F1 row produces exactly one F2 row, without a
	 * per-row plot count. Testigos are interleaved as elsewhere. When the source F1 was a vv set,
	 * the pedigree gains a "v-" prefix.
	 */
	private void generarFilialF2(Boolean vv) {
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		// Any of the three starting designation values missing from Configuración stops the
		// generator before the wizard opens.
		if (ultimaLetraDesignacionParcela == null || 
				ultimaSubLetraDesignacionParcela == null || 
				ultimoNumeroParcela == null) {
			MessageDialog.openError(window.getShell(),"Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
			return;			
		}
		
		Anio anioFilial = obtenerAnioSeleccionado();
		//Obtengo la última designación de parcela de las cruzas de F2 en caso de que existan.
		ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
		// With no plots in the year the suggestion ends up as 2: null becomes 1, and the following
		// increment adds one more. With a maximum of 50 it is 51.
		if (ultimoNumeroParcela == null){
			ultimoNumeroParcela=1;
		}
		if (ultimoNumeroParcela!=null){
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		}		
		GenerarF2Wizard wizard = new GenerarF2Wizard(window, anios, ultimaLetraDesignacionParcela, ultimaSubLetraDesignacionParcela, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial,vv);

		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		//Obtengo las cruzas de la filial 1 que indico el usuario
		if (dialog.getReturnCode() != org.eclipse.jface.window.Window.OK) {
			// Cancelling the wizard returns before any deletion or save.
			return;
		}
		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		Filial filial=wizard.getFilialTipoSeleccionada();
		
		FilialesEnum filialEnum = FilialesEnum.F2;
		// With vv true the existing-rows question is skipped.
		if (!vv  && filialController.existenFiliales(anioFilial, filialEnum)){
				MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null, "Existen entradas en la filial para el año " +anioSeleccionado.getAnio() + " que se generaron previamente."+"\n"+
						"Desea agregar las cruzas seleccionadas ? "+"\n" + "Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION,
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
					switch (md.open()) {
					case 0: // opcion si
						System.out.println("yes");
								break;
					case 1:	//opcion no
						System.out.println("no");
						// A No answer deletes only the selected header's rows when the wizard
						// chose one, and otherwise every F2 row of the year.
						if (filial != null)
							filialController.eliminarFiliales(anioFilial, filial);
						else
							filialController.eliminarFiliales(anioFilial, filialEnum);
								break;
					case 2: // Cancel
						System.out.println("cancel");
						return;
					}

		}
		boolean asignarTestigos = wizard.asignarTestigos();
		// La frecuencia de asignacion de los testigos
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		// With vv true no rows are created at all; the method only refreshes and reports success.
		if (!vv){

			//Se asigna el número de parcela a usar en F2 inicialmente
			Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
			List<FilialCruza> cruzasF2 = wizard.getCruzasSeleccionadas();
			boolean f1vv = wizard.getFilialVv();
			//Obtiene los testigos para luego obtener el primero en la lista.
			List<Testigo> testigos = testigoController.obtenerTestigos();
			Object[] testigosArray = testigos.toArray();
			int posicionCambioTestigo = 1;
			int cantidadTestigos = testigosArray.length;
			int posicionTestigo = 0;

			Testigo testigo = (Testigo) testigosArray[posicionTestigo];
			//si FilialF2 es nula se genera una real
			Filial f2 = null;
			// A header built here takes the wizard's sowing data. It has no vv flag set, unlike
			// the F3 to F8 headers.
			if(filial==null){
				//Se crea como filial original
				f2 = new Filial(anioFilial, FilialesEnum.F2,false);
				f2.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
				f2.setTipoSiembra(wizard.getTiposiembra());
				f2.setLocalidad(wizard.getLocalidad());
				f2.setTipoCosecha(wizard.getTipocosecha());
				f2.setEpocaSiembra(wizard.getEpocasiembra());
				f2.setDescripcion( wizard.getDescripcion());
				if(intervaloSeleccionado > 0) 
					f2.setFrecTestigos(intervaloSeleccionado);
			}
			else{
				f2=filial;
			}
			List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
			for (FilialCruza fcruza : cruzasF2) {
				if (asignarTestigos){
					if (posicionCambioTestigo == 1){
						// Filial Cruza Testigo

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
						posicionTestigo ++;
						if (posicionTestigo >= cantidadTestigos){
							posicionTestigo = 0;
						}
						testigo = (Testigo) testigosArray[posicionTestigo];
					}

					posicionCambioTestigo ++;
				}
				FilialCruza filialCruza = new FilialCruza(f2);
				filialCruza.setCruza(fcruza.getCruza());
				filialCruza.setNroParcela(nroParcelaF1Inicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				if (fcruza.getCicloEnum() != null){
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				filialCruza.setTestigo(null);
				// For a vv source set, "v-" is prepended once: a pedigree already containing "v-"
				// is left alone. The change is made on the source row itself and then copied into
				// the new row.
				if (f1vv && fcruza.getPedigree().indexOf("v-") < 0){
					fcruza.setPedigree("v-" + fcruza.getPedigree());
				}
				filialCruza.setPedigree(fcruza.getPedigree());
				if (fcruza.getPedigreeAbierto() != null)
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				filialCruza.setFilialCruzaOrigen(fcruza);
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");
				filialCruzas.add(filialCruza);
				nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
			}
			
			try {
				filialController.guardarFiliales(f2,filialCruzas, true);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(),"Error", e.getMessage());
			}
		}
		seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(window.getShell(),"Información", "Las filiales fueron generadas");		
	}

	/**
	 * Gives an F1 cross its plot number and its designation: letter description, then sub-letter
	 * description, then the number padded to three digits. Descriptions "A" and "B" with number 7
	 * give "AB007".
	 */
	private void designacionParcelaCruza(Cruza cruza, Integer nroParcelaF1Inicial, 
			DesignacionLetraParcelaEnum ultimaLetraParcela, DesignacionLetraParcelaEnum ultimaSubLetraParcela,
			Integer ultimoNumeroParcela) {
		cruza.setNroParcelaF1(nroParcelaF1Inicial);
		//La designación se arma con letra + sub letra + último número de parcela en tres dígitos
		String designacion = ultimaLetraParcela.getDescripcion().concat(ultimaSubLetraParcela.getDescripcion().concat(String.format("%03d", ultimoNumeroParcela)));
		cruza.setDesignacion(designacion);
	}

	/**
	 * Builds an accession number from the year without its first two digits, a hyphen and the
	 * origin plot: year 2024 with plot 57 gives "24-57". The year text must be at least two
	 * characters long.
	 */
	private String armarAccNbr(Anio anioFilial,Integer nroParcelaOrigen) {
		String acc=String.valueOf(anioFilial.getAnio());
		acc=acc.substring(2);
		acc=acc.concat("-");
		acc=acc.concat(String.valueOf(nroParcelaOrigen));
		return acc;
	}

	/**
	 * Deletes the rows of the header chosen in the second combo after confirmation, and for F1
	 * also deletes the year's F1vv rows. It relies on filialSeleccionada and
	 * filialComboSeleccionado as last stored by actualizar rather than re-reading the combos. With
	 * "-Avanzadas-" (null) it only shows a message.
	 */
	protected void eliminarFiliales(){
		
		if( filialSeleccionada== FilialesEnum.F1vv
				|| filialSeleccionada== FilialesEnum.F1
				|| filialSeleccionada== FilialesEnum.F2
				|| filialSeleccionada==  FilialesEnum.F3
				|| filialSeleccionada== FilialesEnum.F4
				|| filialSeleccionada== FilialesEnum.F5
				|| filialSeleccionada== FilialesEnum.F6
				|| filialSeleccionada== FilialesEnum.F7
				|| filialSeleccionada==  FilialesEnum.F8
				|| filialSeleccionada== FilialesEnum.F9
				|| filialSeleccionada== FilialesEnum.F10

				){
			Anio anio = obtenerAnioSeleccionado();
			if(filialComboSeleccionado==null){
				MessageDialog.openInformation(window.getShell(),"Información", "Debe Seleccionar una Filial, verifique.");
				return;
			}

			if (MessageDialog.openConfirm(window.getShell(),
					"Atención", "Desea eliminar las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion()+"/"+filialComboSeleccionado.getDescripcion() + " del año " + anio.getAnio() +" ?")){
				// Deletion goes by the header, so other headers of the same generation and year
				// are kept.
				filialController.eliminarFiliales(anio,filialComboSeleccionado);
				if(filialSeleccionada==FilialesEnum.F1){
					filialController.eliminarFiliales(anio,FilialesEnum.F1vv);
				}
				MessageDialog.openInformation(window.getShell(),
						"Información", "Las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion()+"/"+filialComboSeleccionado.getDescripcion() + " del año " + anio.getAnio() +" fueron eliminadas.");
				// Headers are reloaded first so the combo no longer offers emptied headers, then
				// the table is refreshed.
				actualizarComboF2();
				actualizar();
			}
		}
		
		else{
			MessageDialog.openInformation(window.getShell(),
					"Información", "Opcion no implementada para la filial.");
			return;
				
		}
		
	}

	/**
	 * Backs the "Agregar Filial" button: runs the generator of the current generation with vv
	 * false. F8, F9 and F10 share generarFilialF8, which receives the enum so the existing-rows
	 * check and the new header belong to the right generation.
	 */
	private void agregarFilialesSiguientes(){
		filialSeleccionada=obtenerFilialSeleccionada();
		if (filialSeleccionada==FilialesEnum.F1 || filialSeleccionada== FilialesEnum.F1vv){
			generarFilialF1(false);
		}
		else if (filialSeleccionada==FilialesEnum.F2) {
			generarFilialF2(false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F3) {
			generarFilialF3(false);
		}
		else if (filialSeleccionada==FilialesEnum.F4) {
			generarFilialF4(filialSeleccionada,false);
		}
		else if (filialSeleccionada==FilialesEnum.F5) {
			generarFilialF5(filialSeleccionada,false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F6) {
			generarFilialF6(filialSeleccionada,false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F7) {
			generarFilialF7(filialSeleccionada,false);
		}
		else if (filialSeleccionada==FilialesEnum.F8 || filialSeleccionada==FilialesEnum.F9 ||filialSeleccionada==FilialesEnum.F10) {
			generarFilialF8(filialSeleccionada,false);
		}
		else{
			MessageDialog.openError(window.getShell(),"Error", "No se puede agregar filiales.!");
		}
		
	}

	/**
	 * Generates F1 from the crosses chosen in GenerarFilialesWizard. Each cross gets an F1 plot
	 * and a designation made of letter, sub-letter and a running number, with testigo placeholders
	 * interleaved. With vv true, the chosen nursery crosses are also numbered into a new "VV" F1vv
	 * header and both are saved together.
	 */
	private void generarFilialF1(boolean vv){
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroDesignacionParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		if (ultimaLetraDesignacionParcela == null || 
				ultimoNumeroDesignacionParcela == null ||
				ultimaSubLetraDesignacionParcela == null) {
			MessageDialog.openError(window.getShell(),"Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
			return;			
		}
		
		Anio anioSelecc = obtenerAnioSeleccionado();
		Anio anioFilial = anioSelecc;
		
		GenerarFilialesWizard wizard = new GenerarFilialesWizard(window, anios, ultimaLetraDesignacionParcela, ultimoNumeroDesignacionParcela, 
				configuracion.getDefaultTestigos(), ultimaSubLetraDesignacionParcela, vv, anioFilial);

		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		
		//Obtengo las cruzas de la filial 1 que indico el usuario
		if (dialog.getReturnCode() != org.eclipse.jface.window.Window.OK) {
			return;
		}
		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		Integer ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		List<Cruza> cruzasF1 = wizard.getCruzasConSemillas();
		// Designation numbers are three digits, so the run must end at 999: starting number 990
		// with 12 crosses gives 1002 and is refused before anything is saved.
		if ((cruzasF1.size() + ultimoNumeroParcela) > 999 ){
			MessageDialog.openError(window.getShell(),"Error", "La cantidad de cruzas a generar superará el limite de parcelas establecido en 999 desde la parcela indicada.\nDeberá seleccionar otra letra" + 
					"para poder continuar.");
			return;
		}
		DesignacionLetraParcelaEnum ultimaLetraParcela = wizard.getUltimaLetraParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraParcela = wizard.getUltimaSubLetraParcela();
		Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
		// La frecuencia de asignacion de los testigos
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		boolean asignarTestigos = wizard.asignarTestigos();
		//Obtiene los testigos para luego obtener el primero en la lista.
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();
		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		
		// Holds, in field order, testigo placeholder crosses and real crosses. Placeholders take
		// plot numbers but not designation numbers, so designations stay consecutive across them.
		List<Cruza> cruzasTestigos = new ArrayList<Cruza>();
		for (Cruza cruza : cruzasF1) {
			if (asignarTestigos){ 
				// Same interval scheme as agregarTestigo, but the testigo is a new Cruza of the
				// wizard's year carrying testigoF1 instead of a FilialCruza.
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
					posicionTestigo ++;
					if (posicionTestigo >= cantidadTestigos){
						posicionTestigo = 0;
					}
					testigo = (Testigo) testigosArray[posicionTestigo];
				}
				
				posicionCambioTestigo ++;
			}
			cruzasTestigos.add(cruza);
			cruza.setTestigoF1(null);
			// Uses the current plot and designation number, then advances both. With start plot 1
			// and number 5 and no testigos, the first two crosses get plots 1 and 2 and
			// designations ending 005 and 006.
			designacionParcelaCruza(cruza, nroParcelaF1Inicial, ultimaLetraParcela, ultimaSubLetraParcela, ultimoNumeroParcela); 
			nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		}
		Filial f1 = wizard.getFilialSelecionada();
		// The F1 header is stored as non-vv even when generated together with an F1vv set.
		f1.setVv(false);
		List<Filial> filiales = new ArrayList<Filial>();
		filiales.add(f1);
		if (vv){
			List<Cruza> cruzasF1vv = wizard.getCruzasSeleccionadas();
			Integer nroParcelaF1vvInicial = wizard.getNroParcelaF1vvInicial();
			for (Cruza cruza : cruzasF1vv) {
				// Nursery plots have their own running counter, starting at the wizard's F1vv
				// start and advancing by one per cross.
				cruza.setNroParcelaF1vv(nroParcelaF1vvInicial++);
			}
			Filial f1vv = new Filial(anioFilial, FilialesEnum.F1vv);
			f1vv.setDescripcion("VV");
			f1vv.setVv(true);
			filiales.add(f1vv);
			try {
				// Both headers, the F1 list with placeholders and the nursery crosses are handed
				// over in one call; an error is shown and nothing further happens.
				filialController.agregarFiliales(filiales, cruzasTestigos, cruzasF1vv);
				seleccionarAnio(anioFilial.getAnio());
				MessageDialog.openInformation(window.getShell(),"Información", "Las filiales fueron generadas");
				return;
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(),"Error", e.getMessage());
				return ;
			}
		}
		
		//Si no es una generacion de VV
		List<FilialCruza> fcruzas = new ArrayList<FilialCruza>();
		for(int i = 0; i < cruzasTestigos.size(); i++ ){
			fcruzas.add(new  FilialCruza(f1, cruzasTestigos.get(i),
					cruzasTestigos.get(i).getNroParcelaF1()));
		}
		
		try {
			// The third argument is an empty list because without vv there are no nursery crosses.
			filialController.agregarFiliales(filiales, cruzasTestigos, new ArrayList<Cruza>());
			seleccionarAnio(anioFilial.getAnio());
			//Seleccionarle la Filial 1 y luego actualizo F2
			filialF2Seleccion.select(filialF2Seleccion.getItemCount()-2);

			// After reselecting the year, the combo's next-to-last item is selected, which for F1
			// is the item before the appended "Todas". The loop then selects the header whose
			// description matches the new one, and actualizar runs once per item, so the last
			// reload uses the final selection.
			for(int i=0;i<filialF2Seleccion.getItemCount();i++){
				Filial consultaFilial=(Filial)filialF2SeleccionViewer.getElementAt(i);
				if(consultaFilial!=null){
					if(f1.getDescripcion().equals(consultaFilial.getDescripcion())){
						filialF2Seleccion.select(i);
					}
				}
				actualizar();
			}
			
		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(),"Error", e.getMessage());
		}
	}

	//Traduce la posición seleccionada en el combo de filiales a la filial correspondiente
	private FilialesEnum obtenerFilialSeleccionada(){
		// Combo position to generation: 0 F1, 1 F1vv, 2 F2, 3 F3, then 4 to 10 give F4 to F10. Any
		// other position, including "-Avanzadas-" and no selection (-1), returns null.
		if (filialSeleccion.getSelectionIndex() == 0){
			return FilialesEnum.F1;
		}
		if (filialSeleccion.getSelectionIndex() == 1){
			return FilialesEnum.F1vv;
		}
		if (filialSeleccion.getSelectionIndex() == 2){
			return FilialesEnum.F2;
		}
		if (filialSeleccion.getSelectionIndex() == 3){
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 3){
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 4){
			return FilialesEnum.F4;
		}
		if (filialSeleccion.getSelectionIndex() == 5){
			return FilialesEnum.F5;
		}
		if (filialSeleccion.getSelectionIndex() == 6){
			return FilialesEnum.F6;
		}
		if (filialSeleccion.getSelectionIndex() == 7){
			return FilialesEnum.F7;
		}
		if (filialSeleccion.getSelectionIndex() == 8){
			return FilialesEnum.F8;
		}
		if (filialSeleccion.getSelectionIndex() == 9){
			return FilialesEnum.F9;
		}
		if (filialSeleccion.getSelectionIndex() == 10){
			return FilialesEnum.F10;
		}
		return null;
	}

	private void generarReporte() {
	
		// Setear el classloader del hilo al de los generadores de reportes
		Thread cur = Thread.currentThread();
		// The thread's context class loader is switched to the report generator's loader so the
		// JasperReports calls made from this thread load their resources through it. The previous
		// loader is not restored afterwards.
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		ReporteEnsayoView rv=null;
		JasperPrint jprint = null;
		
		// The displayed rows in their current list order. The button is enabled only when
		// actualizar loaded rows.
		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		jprint = FilialesReportGenerator.generarReporte(obtenerAnioSeleccionado(), seleccion, cruzas);
		
		try {
		    // Opens or activates the report view by its id and hands it the filled print; a view
		    // that fails to open is reported in a dialog.
		    rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", 
		    		null, IWorkbenchPage.VIEW_ACTIVATE);		    
		    rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(
					window.getShell(), "Error", "Ocurrió un error al mostrar el reporte");
		}
		
	}

	/**
	 * Shows GenerarReporteCBDialog, prefilled with the locality of the first displayed row's
	 * header, then fills the book report the user chose and shows it in the report view. Options 1
	 * and 2 only show a not-implemented message.
	 */
	private void generarLibro() {
		
		// Setear el classloader del hilo al de los generadores de reportes
		Thread cur = Thread.currentThread();
		cur.getContextClassLoader();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		ReporteEnsayoView rv=null;
		JasperPrint jprint = null;
		
		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) filialTableViewer.getInput();
		
		FilialesEnum seleccion = obtenerFilialSeleccionada();
		Filial fil = obtenerFilialComboSeleccionado();
		// Reads the first row, so the table must hold at least one row; the button is disabled
		// when it is empty.
		String loc = cruzas.get(0).getFilial().getLocalidad();
		
		GenerarReporteCBDialog dialog = new GenerarReporteCBDialog(window.getShell());
		dialog.setLocalidad(loc);
		dialog.open();

		// A return code of 1 is Window.CANCEL.
		if(dialog.getReturnCode() == 1) return;

		Integer seleccionReporte = dialog.getSeleccionReporte();

		switch (seleccionReporte) {
		case 1:
			// Opcion no Implementada
			MessageDialog.openInformation(
					window.getShell(), "Información", "Opcion No Implementada");
			break;
		case 2:
			// Opcion no Implementada
			MessageDialog.openInformation(
					window.getShell(), "Información", "Opcion No Implementada");
			break;
		case 3: // Libro
			
			String reporte_parte1 = null;
			String reporte_parte2 = null;
			
			// F1 to F5, including F1vv, use the F5 book templates; every other generation,
			// including "-Avanzadas-", uses the F6 templates.
			if( (seleccion == FilialesEnum.F1) ||
				(seleccion == FilialesEnum.F1vv) ||
				(seleccion == FilialesEnum.F2) ||
				(seleccion == FilialesEnum.F3) ||
				(seleccion == FilialesEnum.F4) ||
				(seleccion == FilialesEnum.F5) ) 
			{
				reporte_parte1 = "reportes/FilialesF5LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF5LibroParte2.jasper";
			} else {
				reporte_parte1 = "reportes/FilialesF6LibroParte1.jasper";
				reporte_parte2 = "reportes/FilialesF6LibroParte2.jasper";
			}

			// The full book is filled for the generation, while the partial books are filled for
			// the selected header with the locality text from the dialog.
			if(dialog.generarLibroCompleto()) {
				
				jprint = FilialesReportGenerator.generarLibro(obtenerAnioSeleccionado(), seleccion, cruzas);
				
			} else if(dialog.generarLibroParte1()) {
				
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas, dialog.getTxtLocalidad().toString(), reporte_parte1);
				
			} else if (dialog.generarLibroParte2()) {
				
				jprint = FilialesReportGenerator.generarLibroParteX(obtenerAnioSeleccionado(), fil, cruzas, dialog.getTxtLocalidad().toString(), reporte_parte2);
				
			}
			break;
		default:
			return;
		}
		
		try {
		    rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", 
		    		null, IWorkbenchPage.VIEW_ACTIVATE);		    
		    rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(
					window.getShell(), "Error", 
					"Ocurrió un error al mostrar el reporte");
		}
		
	}

	/**
	 * Supplies the text of every table cell. Column numbers follow columnNames. Several cells
	 * derive values from the cruza, the header or the chain of source rows, and the designation
	 * cell fills in a missing designation on the row itself.
	 */
	class FilialLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Pedigree prefix shown for rows of a vv header.
		 */
		private final static String F1VV = "v-";
		
		private ImageRegistry imageRegistry = new ImageRegistry();

		/**
		 * Loads the checked and unchecked icons into this provider's own registry.
		 */
		FilialLabelProvider() {
			// Imagenes para Chequeo
			imageRegistry.put("checked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(FilialesView.class, "/icons/unchecked.png"));
		}
		
		@Override
		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Columns 0, 9, 10, 11 and 12 read the plot number and the header without a null check, so
		 * every row needs both. The other cells fall back to an empty string when their data is
		 * missing.
		 */
		@Override
		public String getColumnText(Object obj, int columnIndex) {
			
			FilialCruza fcruza = (FilialCruza) obj;
			Cruza cruza = fcruza.getCruza();

			String result = "";
			switch (columnIndex) {
			case 0:
				result = fcruza.getNroParcela().toString(); 
				break;
			case 1:
				if (fcruza.getCruza() != null && fcruza.getCruza().getMadre() != null) {
					result = fcruza.getCruza().getMadre().getNroParcela().toString();
				}
				
				break;
			case 2:
				if (cruza != null && cruza.getPadre() != null) {
					result = cruza.getPadre().getNroParcela().toString();					
				}					
				break;
			case 3:
				// Desig
				result = (fcruza.getDesignacion() != null && fcruza.getDesignacion().trim().length() > 0) 
						? fcruza.getDesignacion() 
						: (cruza != null) ? cruza.getDesignacion() : "";
						
				// When the row has no designation, the one taken from the cruza is stored back
				// into the row, so drawing the table fills that field in. Testigo rows always
				// display "Testigo".
				if(fcruza.getDesignacion() == null || fcruza.getDesignacion().trim().length() == 0) {					
					fcruza.setDesignacion(result);
				}
					
				if(fcruza.getTestigo() != null) {
				    result = "Testigo";	
				}
				
				break;
			case 4:
				// Pedigree	
				if (cruza != null && cruza.getPedigree().equals(new String(""))) {
					// An empty cruza pedigree is replaced by "mother cross/father cross" when both
					// parents exist; a non-empty one is used as it is.
					if(cruza.getMadre() != null && cruza.getPadre() != null) {
						result = cruza.getMadre().getCruza() + "/" + cruza.getPadre().getCruza();
					}
				} else {
					result = (cruza != null) ? cruza.getPedigree() : "";
				}
				
				// Prefijo segun Filial y Tipo de Cosecha
				if(cruza != null) {
					// Si es vv, prefijo fijo
					if (fcruza.getFilial().isVv()) {
						// Rows of a vv header get "v-" in front. Other headers with a harvest type
						// get that type's prefix and a hyphen, so pedigree "X/Y" with prefix "G"
						// shows "G-X/Y".
						result = F1VV.concat(result);
					}

					if (!fcruza.getFilial().isVv() && fcruza.getFilial() != null && fcruza.getFilial().getTipoCosecha() != null) {
						result = fcruza.getFilial().getTipoCosecha().getPrefijo().concat("-").concat(result);
					}
				}
				
				// Fuera de F1 y F1vv se muestra el pedigree de la filial
				if (fcruza.getFilial() != null && 
						(fcruza.getFilial().getFilial() != FilialesEnum.F1 && 
								fcruza.getFilial().getFilial() != FilialesEnum.F1vv)) {
							// Outside F1 and F1vv, all of the above is discarded and the row's own
							// stored pedigree is shown, which the generators already prefixed.
							result = fcruza.getPedigree();	
				}				
				break;
			case 5:
				// Pedigree Progenitor Femenino
				if (cruza != null && cruza.getMadre() != null) {
					result = cruza.getMadre().getPedigree();					
				}					
				break;
			case 6:
				// Pedigree Progenitor Masculino
				if (cruza != null && cruza.getPadre() != null) {
					result = cruza.getPadre().getPedigree();					
				}					
				break;
			case 7: 
				// A testigo row shows its testigo. Otherwise the cell depends on the generation
				// selected in the view: F1 shows the cruza's testigoF1 and F2 its testigoF2. That
				// assumes the row has a cruza.
				if (fcruza.getTestigo() != null) {
					result = fcruza.getTestigo().getDescripcion();
				} else {
	 				if((filialSeleccionada == FilialesEnum.F1) 
	 						&& (fcruza.getCruza().getTestigoF1() != null)) {
	 					result = fcruza.getCruza().getTestigoF1().getDescripcion();
	 				} else if((filialSeleccionada == FilialesEnum.F2) 
	 						&& (fcruza.getCruza().getTestigoF2() != null)) {
	 					result = fcruza.getCruza().getTestigoF2().getDescripcion();
	 				}	
				}
				break;
			case 8:
				// Año Cruza
				result = "";
				if (cruza != null) {
					result = String.valueOf(cruza.getAnio());	
				}
				break;
			case 9:
				// Tipo Siembra
				result = (fcruza.getFilial().getTipoSiembra() != null)
						? fcruza.getFilial().getTipoSiembra()
						: "";
				break;
			case 10:
				// Epoca Siembra
				result = (fcruza.getFilial().getEpocaSiembra() != null)
				? fcruza.getFilial().getEpocaSiembra()
				: "";
				break;
			case 11:
				// Cant Surcos
				result = (fcruza.getFilial().getCantSurcos() != null)
				? fcruza.getFilial().getCantSurcos().toString()
				: "";
				break;
			case 12:
				// Localidad
				result = (fcruza.getFilial().getLocalidad() != null)
				? fcruza.getFilial().getLocalidad()
				: "";
				break;
			case 13:
				// Cant Cosech
				result = (fcruza.getCantCosech() != null)
				? fcruza.getCantCosech().toString()
				: "";
				break;
			case 14:
				// Cant Select
				result = (fcruza.getCantSelect() != null)
				? fcruza.getCantSelect().toString()
				: "";
				break;
			case 15:
				// Cant Parcela
				result = (fcruza.getCantParcela() != null)
				? fcruza.getCantParcela().toString()
				: "";
				break;
			case 16:
				// Tipo Cosecha
				if ((fcruza.getTipoCosecha() != null) && (fcruza.getFilial().getFilial() == FilialesEnum.F2)) {
					// The harvest type is shown only for rows of F2 headers; other rows leave the
					// cell empty.
					result = (fcruza.getTipoCosecha() != null)
							? fcruza.getTipoCosecha().getDescripcion() : "";
				}
				break;
			case 17:
				if (fcruza.getCiclo() != null) {
					// Ciclo
					result = (fcruza.getCiclo() != null)
							? fcruza.getCiclo()
							: "";
				}
				break;
			case 18:
				// Origen (NRO PARCELA/FILIAL)
				result = "";
				// Shown as "origin plot/origin header description", for example "57/Norte"; either
				// part may be missing.
				if (fcruza.getNroParcelaOrigen() != null) {
					result = fcruza.getNroParcelaOrigen().toString();
				}
				if (fcruza.getFilialOrigen() != null) {
					// Concateno Descripcion de la Filial
					result = result.concat("/") + fcruza.getFilialOrigen().getDescripcion();
				}
				break;
			case 19: // NRO ACC
				result = "";
				if (fcruza.getAccNumber() != null) {
					result = fcruza.getAccNumber();
				}
				break;
			case 20: // Incorporación
				result = "";
				// Shown as "level description#number", for example "A#3"; without a level it
				// starts with "#".
				if (fcruza.getInc_nivel() != null) {
					result= fcruza.getInc_nivel().getDescripcion();
				}
				if (fcruza.getInc_numero()!= null) {
					result = result.concat("#").concat(fcruza.getInc_numero().toString().trim());
				}
				break;
			case 21: // Pedigree X
				result = "";
				if (fcruza.getPedigreeAbierto() != null) {
					result = fcruza.getPedigreeAbierto();
				}
				break;
			case 22: // Marcador Genético
				// Marcador Genético Hijo
				if (fcruza.getMarcadorGenetico() != null) {
					result = fcruza.getMarcadorGenetico();
				}
				break;
			case 23: // Marcador Genético
				// Marcador Genético Padres
				result = "";
				// Shown as "father marker//mother marker" when at least one parent marker is
				// non-empty; a missing parent counts as an empty marker.
				if (fcruza.getCruza() != null) {
					String m_genetico_padre = (fcruza.getCruza().getPadre() != null) 
							? fcruza.getCruza().getPadre().getMarcadorGenetico()
							: "";
					String m_genetico_madre = (fcruza.getCruza().getMadre() != null) 
							? fcruza.getCruza().getMadre().getMarcadorGenetico()
							: "";
					if(!(m_genetico_padre.equals("") && m_genetico_madre.equals(""))) {
						result = m_genetico_padre + "//" + m_genetico_madre;	
					}
				}
				break;
			case 24: // Obs. Grano/Campo del origen
				// "Info -1": grain and field observations of the direct source row, joined with
				// "/"; both must be non-null on that row.
				if (fcruza.getFilialCruzaOrigen() != null) {
					result = fcruza.getFilialCruzaOrigen().getObsGrano().trim()+
						'/'+fcruza.getFilialCruzaOrigen().getObsCampo().trim(); 
				} 
				break;
			// "Info -2": the same observations, two source links back.
			case 25: // Obs. Grano/Campo del origen, 2 niveles atras
				if (fcruza.getFilialCruzaOrigen() != null) {
					FilialCruza fc_1 = fcruza.getFilialCruzaOrigen();
					if (fc_1.getFilialCruzaOrigen() != null) {
						result = fc_1.getFilialCruzaOrigen().getObsGrano().trim()+
							'/'+fc_1.getFilialCruzaOrigen().getObsCampo().trim(); 
					}
				} 				
				break;				
			case 26: // Obs. Grano/Campo del origen, 3 niveles atras
				result = "";
				
				// Columns 26 to 33 walk back tope source links (3 to 10). The loop stops early at
				// a missing link; only when exactly tope steps were taken is the ancestor's
				// observation shown. With a chain row, a, b, c and tope 3, y reaches 3 and c's
				// observations are shown; with one link fewer the cell stays empty. Testigo rows
				// are skipped.
				if (fcruza.getTestigo() == null 
						&&fcruza.getFilialCruzaOrigen() != null) {
					int x = 1;
					int tope = 3;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;
				
			case 27: // Obs. Grano/Campo del origen, 4 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 4;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 28: // Obs. Grano/Campo del origen, 5 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 5;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 29: // Obs. Grano/Campo del origen, 6 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 6;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 30: // Obs. Grano/Campo del origen, 7 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 7;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 31: // Obs. Grano/Campo del origen, 8 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 8;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 32: // Obs. Grano/Campo del origen, 9 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 9;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			case 33: // Obs. Grano/Campo del origen, 10 niveles atras
				
				result = "";
				
				if (fcruza.getTestigo() == null 
						&& fcruza.getFilialCruzaOrigen() != null) {
					
					int x = 1;
					int tope = 10;
					int y = 0;
					while (x <= tope) {
						if (fcruza.getFilialCruzaOrigen() != null) {
							fcruza = fcruza.getFilialCruzaOrigen();
							y++;
						} else {
							x = tope+1;
						}
						x++;
					} 
					if (y == tope) {
						result = fcruza.getObsGrano().trim() + '/' + fcruza.getObsCampo().trim();
					}
				}
				break;

			}


			return result;
		}

	}

	/**
	 * Loads the years into the year combo and keeps the list in anios for the wizards. Any
	 * previous selection in the combo is not restored here.
	 */
	private void mostrarAnios() {
		// Obtener los años existentes
		anios = aniosController.obtenerAnios(false);
		// Mostrar en el combo
		aniosComboViewer.setInput(anios);
	}

	/**
	 * Central refresh. It reads all three combos, loads the Filial headers, rebuilds the context
	 * menu, collects the active rows of the matching headers, sorts them by plot, makes them the
	 * table input, sets which buttons are enabled or visible, and finally reapplies hidden columns
	 * and packs the visible ones. It returns early when no year is selected or nothing is chosen
	 * in the generation combo.
	 */
	private void actualizar() {	
		// Obtenemos la filial seleccionada
		filialSeleccionada=obtenerFilialSeleccionada();
		// The advanced flag is refreshed only when no generation maps, matching how
		// actualizarComboF2 sets it.
		if(filialSeleccionada==null)
			this.filialAvanzada=this.esFilialAvanzada();
		filialComboSeleccionado=obtenerFilialComboSeleccionado();
		
		Anio anio=null;
		
		try {
			// Obtenemos el año seleccionado
			anio=obtenerAnioSeleccionado();
			
			// Both early returns leave the previous rows and button states untouched.
			if(anio==null)
				return;
			
			if(filialSeleccionada==null)
				if(this.filialAvanzada==false)
					// Si no hay filial seleccionada, salir de la rutina
					return;


			System.out.println("Anio Seleccionado..:"+anio.toString());
			if(filialSeleccionada!=null)
				System.out.println("Filial Tipo Seleccionado..:"+filialSeleccionada.getDescripcion());

			// "-Avanzadas-" asks for the F8, F9 and F10 headers together.
			List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
			if(filialSeleccionada!=null)
				filSeleccionada.add(filialSeleccionada);
			else if(filialAvanzada) {
				filSeleccionada.add(FilialesEnum.F8);
				filSeleccionada.add(FilialesEnum.F9);
				filSeleccionada.add(FilialesEnum.F10);
			}
			
			// Obtenemos las filiales que coinciden con el filtro
			filiales=filialController.obtenerFilialesCabecera(anio, filSeleccionada);
						
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n"+e.getClass().getSimpleName()+": "+e.getMessage()+"\nContactese con sistemas.");
		}

		
		//Reset del pop-up al hacer "Refresh"
		filialTableViewer.getTable().setMenu(null);
		// A new menu is built on every refresh. Each item's check state copies the current
		// resizable flag of its column, so columns hidden by ocultarMostrarColumnas also appear
		// unchecked.
		contextMenu = new Menu(filialTableViewer.getTable());
		
	    for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
	      createMenuItem(contextMenu, tableColumn);
	    }

	    filialTableViewer.getTable().setMenu(contextMenu);
		
	    // Clearing the input first means the table shows nothing if no rows are found below; the
	    // list is only set again when it is non-empty.
	    cruzas =null;
	    filialTableViewer.setInput(cruzas);
	    filialTableViewer.refresh();
	    
	    // Controlled starts enabled, meaning the filial can still be edited. It is disabled when
	    // no header is selected, or when a header is selected and any loaded header has a control
	    // date.
	    controlada.setEnabled(true);
	    if(filialComboSeleccionado==null)
	    	controlada.setEnabled(false);
	    
	    cruzas = new ArrayList<FilialCruza>();
	    // Obtenemos cada cruza de cada filial encontrada anteriormente
		for(Filial filial:filiales) {
			// A header contributes when it belongs to the selected generation and either no header
			// is chosen in the second combo (so all headers of the generation are gathered) or it
			// is the chosen one. In advanced mode every loaded header contributes. Only active
			// rows are kept, which hides rows deactivated by eliminarCruzaTestigo.
			List<FilialCruza> fcruzas= new ArrayList<FilialCruza>();
			Integer fid=filial.getId();
			if((filialSeleccionada!=null)&&(filial.getFilial().equals(filialSeleccionada))&&((filialComboSeleccionado==null)||(filialComboSeleccionado!=null && fid.equals(filialComboSeleccionado.getId()))) || (this.filialSeleccionada==null && this.filialAvanzada)) {
				fcruzas=filialController.obtenerFilialCruzas(anio, filial);
				for(FilialCruza fcruza:fcruzas)
					if(fcruza.isActiva())
						cruzas.add(fcruza);
			}
			if((filialComboSeleccionado!=null)&&filial.getFechaControl()!=null)
				controlada.setEnabled(false);
		} 

		if((cruzas!=null)&&(!cruzas.isEmpty())) {
			// Plot order: rows with plots 12, 3, 7 display as 3, 7, 12. Every row needs a plot
			// number for the subtraction.
			Collections.sort(cruzas,new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					return o1.getNroParcela()-o2.getNroParcela();
				}
			});
			
			filialTableViewer.setInput(cruzas);
			filialTableViewer.refresh();
			
		}
		
		
		// Si no hay filiales o no hay cruzas/testigos, deshabilitar el combo
		if((filiales==null)||(filiales.size()==0)||(cruzas==null)||(cruzas.size()==0)){		
			// Empty branch. For F1 to F10, the generate button stays enabled unless the selected
			// header already exists in the database; deletion is allowed only when it exists; F1
			// can still add another header; every row action is disabled.
			filialF2Seleccion.setEnabled(false);
			
			if((filialSeleccionada==FilialesEnum.F1)||
					(filialSeleccionada==FilialesEnum.F1vv)||
					(filialSeleccionada==FilialesEnum.F2)||
					(filialSeleccionada==FilialesEnum.F3)||
					(filialSeleccionada==FilialesEnum.F4)||
					(filialSeleccionada==FilialesEnum.F5)||
					(filialSeleccionada==FilialesEnum.F6)||
					(filialSeleccionada==FilialesEnum.F7)||
					
					(filialSeleccionada==FilialesEnum.F8)||
					(filialSeleccionada==FilialesEnum.F9)||
					(filialSeleccionada==FilialesEnum.F10)) {
				generarFiliales.setEnabled(true);
				if(filialController.existeFilialSeleccionada(filialComboSeleccionado))
					generarFiliales.setEnabled(false);
			}
			else {
				generarFiliales.setEnabled(false);
			}
			
			eliminarFiliales.setEnabled(false);
			if(filialController.existeFilialSeleccionada(filialComboSeleccionado))
				eliminarFiliales.setEnabled(true);	

			generarFilialF2.setVisible(false);
			if(filialController.existeFilialSeleccionada(filialComboSeleccionado)&&
					filialSeleccionada==FilialesEnum.F1) {
					generarFilialF2.setText("Agregar Filial F1");
					generarFilialF2.setVisible(true);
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
		else {
			// Filled branch. The add button is labelled for the generation, and for F2 to F10 it
			// appears only while the filial is uncontrolled. The introduction button is set only
			// for F5 to F7 and keeps its previous state otherwise.
			filialF2Seleccion.setEnabled(true);
			
			if(filialSeleccionada==FilialesEnum.F1) {
				generarFilialF2.setText("Agregar Filial F1");
			}
			if(filialSeleccionada==FilialesEnum.F2) {
				generarFilialF2.setText("Agregar Filial F2");
				eliminarFilialF2.setText("Eliminar Filial F2");
			}
			if(filialSeleccionada==FilialesEnum.F3) {
				generarFilialF2.setText("Agregar Filial F3");
				eliminarFilialF2.setText("Eliminar Filial F3");
			}
			if(filialSeleccionada==FilialesEnum.F4) {
				generarFilialF2.setText("Agregar Filial F4");
				eliminarFilialF2.setText("Eliminar Filial F4");
			}
			if(filialSeleccionada==FilialesEnum.F5) {
				generarFilialF2.setText("Agregar Filial F5");
				eliminarFilialF2.setText("Eliminar Filial F5");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			if(filialSeleccionada==FilialesEnum.F6) {
				generarFilialF2.setText("Agregar Filial F6");
				eliminarFilialF2.setText("Eliminar Filial F6");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			if(filialSeleccionada==FilialesEnum.F7) {
				generarFilialF2.setText("Agregar Filial F7");
				eliminarFilialF2.setText("Eliminar Filial F7");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			
			
		
			if(filialSeleccionada==FilialesEnum.F1) {
				generarFiliales.setEnabled(false);
				generarFilialF2.setVisible(true);
			}
			if((filialSeleccionada==FilialesEnum.F2)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F3)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F4)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F5)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F6)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if(((filialSeleccionada==FilialesEnum.F7)||(filialSeleccionada==FilialesEnum.F8)||(filialSeleccionada==FilialesEnum.F9)||(filialSeleccionada==FilialesEnum.F10))&&controlada.getEnabled())
				generarFilialF2.setVisible(true);


			eliminarFiliales.setEnabled(true);
			generarReporte.setEnabled(true);
			generarLibro.setEnabled(true);
			exportar.setEnabled(true);
			
			numerarParcela.setEnabled(true);
			
			// Row edits need an uncontrolled filial and a chosen header, so they stay off while
			// rows of all headers are shown together.
			agregarCruza.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			agregarTestigo.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			
			eliminarCruzaTestigo.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			modificarCruza.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
		}

		// Ocultar/Mostrar Columnas
		// Bloque de no dibujado de columnas
		filialTable.setRedraw(false);

		// Columns the user hid through the menu are forced back to zero width, since
		// ocultarMostrarColumnas and the packing below could otherwise show them again.
		for (int i=0;i<columnasOcultas.size();i++){
			columnasOcultas.get(i).setWidth(0);
			columnasOcultas.get(i).setResizable(false);
		}

		// Antes de volver a dibujar las columnas, hacer un
		// "pack" de las columnas visibles para que se acomoden al ancho nuevo
		for (TableColumn column : filialTable.getColumns()) {
			// Only resizable columns are packed, which leaves every zero-width, non-resizable
			// column hidden.
			if(column.getResizable())
				column.pack();
		}

		// Habilitar el "re-dibujado" de las columnas
		filialTable.setRedraw(true);
	}

	/**
	 * Shows or hides columns by generation, using zero width plus the resizable flag. It reads the
	 * filialSeleccionada field, which both combo listeners refresh through actualizarComboF2 just
	 * before calling this.
	 */
	private void ocultarMostrarColumnas() {
		// Ocultar/Mostrar Columnas
		// Bloque de no dibujado de columnas
		filialTable.setRedraw(false);

		// Parent plot and parent pedigree columns (1, 2, 5, 6) are shown only for F1 and F1vv.
		if((filialSeleccionada==FilialesEnum.F1)||(filialSeleccionada==FilialesEnum.F1vv)) {
			filialTable.getColumn(1).setWidth(100);
			filialTable.getColumn(1).setResizable(true);
			filialTable.getColumn(2).setWidth(100);
			filialTable.getColumn(2).setResizable(true);
			filialTable.getColumn(5).setWidth(180);
			filialTable.getColumn(5).setResizable(true);
			filialTable.getColumn(6).setWidth(180);
			filialTable.getColumn(6).setResizable(true);

		}
		else {
			filialTable.getColumn(1).setWidth(0);
			filialTable.getColumn(1).setResizable(false);
			filialTable.getColumn(2).setWidth(0);
			filialTable.getColumn(2).setResizable(false);
			filialTable.getColumn(5).setWidth(0);
			filialTable.getColumn(5).setResizable(false);
			filialTable.getColumn(6).setWidth(0);
			filialTable.getColumn(6).setResizable(false);	
		}
		
		
		// Harvest and count columns 13 to 16 for F2. The blocks below set columns 15 and 17 again,
		// and for each column the last block that touches it decides the final state.
		if(filialSeleccionada==FilialesEnum.F2) {
			filialTable.getColumn(13).setWidth(60);
			filialTable.getColumn(13).setResizable(true);
			filialTable.getColumn(14).setWidth(60);
			filialTable.getColumn(14).setResizable(true);
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(16).setWidth(60);
			filialTable.getColumn(16).setResizable(true);

		}
		else {
			filialTable.getColumn(13).setWidth(0);
			filialTable.getColumn(13).setResizable(false);
			filialTable.getColumn(14).setWidth(0);
			filialTable.getColumn(14).setResizable(false);
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(16).setWidth(0);
			filialTable.getColumn(16).setResizable(false);	
		}
		
		
		if(filialSeleccionada==FilialesEnum.F3) {
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setWidth(60);
			filialTable.getColumn(17).setResizable(true);
		}
		else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);	
		}
		
		
		// This block runs after the F3 block and, for any generation other than F4 and F5, leaves
		// columns 15 and 17 hidden whatever the earlier blocks did.
		if((filialSeleccionada==FilialesEnum.F4)||(filialSeleccionada==FilialesEnum.F5)) {
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setWidth(60);
			filialTable.getColumn(17).setResizable(true);
		}
		else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);	
		}

		// Habilitar el "re-dibujado" de las columnas
		filialTable.setRedraw(true);
	}

	/**
	 * First element of the header combo's selection, or null when nothing is selected.
	 */
	private Filial obtenerFilialComboSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) filialF2SeleccionViewer.getSelection();
		Filial filial= (Filial) selection.getFirstElement();
		return filial;
	}

	/**
	 * First element of the year combo's selection, or null when no year is selected, which the
	 * refresh methods treat as "nothing to load".
	 */
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio= (Anio) selection.getFirstElement();
		return anio;
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Fills the year combo and selects next year, which loads the headers and table. Until it runs
	 * the combo is empty, anios is null and every action that reads the year gets null.
	 */
	public void inicializar() {

		// Llenado del combo con los años
		mostrarAnios();	

		// Seleccionar por defecto el año actual+1 
		seleccionarAnioProximo();
		
	}

	/**
	 * Picks the calendar year after the current one; seleccionarAnio falls back to the first year
	 * in the combo when that year is absent.
	 */
	private void seleccionarAnioProximo() {
		Calendar calendar = Calendar.getInstance();
		int anio=calendar.get(Calendar.YEAR)+1;
		seleccionarAnio(anio);
	}

	/**
	 * Selects a year by comparing each combo item's text with the number as a string, which relies
	 * on AnioLabelProvider showing plain digits. Either way it reloads the headers and the table.
	 * Unlike the year listener, it does not reset the generation combo.
	 */
	private void seleccionarAnio(int anio) {
		
		// Seleccionar el año indicado, o el primero del combo si no está
		
		for(int i=0;i<aniosCombo.getItemCount();i++)
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizarComboF2();
				actualizar();
				return;
			}
				
		if(aniosCombo.getItemCount()>0) {
			aniosCombo.select(0);
			actualizarComboF2();
			actualizar();
		}
	}

	/**
	 * Stamps the current date as the control date on the selected header, or on every header of
	 * the generation and year when none is selected. The following reload then disables the
	 * row-editing buttons. With "-Avanzadas-" nothing happens.
	 */
	protected void controlarFilial() {
		FilialesEnum f=obtenerFilialSeleccionada();
		if(f==null)
			return;
		
		Anio anio=obtenerAnioSeleccionado();
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(f);
		// Obtenemos las filiales que coinciden con el filtro
		List<Filial> fis=filialController.obtenerFilialesCabecera(anio, filSeleccionada);
		
		Filial fil=obtenerFilialComboSeleccionado();
		
		if(MessageDialog.openConfirm(window.getShell(), "Controlada", "Confirma que desea marcar la filial como controlada?")) {
			if(fil==null)
				for(Filial filial:fis) {
					filial.setFechaControl(new Date());
					filialController.actualizar(filial);
				}
			else {
				fil.setFechaControl(new Date());
				filialController.actualizar(fil);
			}
			actualizar();
		}
	}

	/**
	 * Removes the selected row after confirmation, in one of two ways: with renumbering, the row
	 * is deleted and the controller renumbers the year's plots from the deleted number; without
	 * it, the row is only deactivated, and actualizar then skips it because it shows active rows
	 * only.
	 */
	private void eliminarCruzaTestigo() {
		Anio anio=obtenerAnioSeleccionado();

		IStructuredSelection selection = (IStructuredSelection) filialTableViewer.getSelection();
		if(selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una cruza para poder eliminarla.");
			return;
		}
		FilialCruza fcruza = (FilialCruza) selection.getFirstElement();
		
		String info="";
		if (fcruza.getCruza()!=null)
			info="Cruza:"+fcruza.getCruza().getDesignacion()+"\n";
		
		// For a testigo row this replaces the cruza text, so the confirmation names the testigo.
		if (fcruza.getTestigo()!=null)
			info="Testigo:"+fcruza.getTestigo().getDescripcion()+"\n";
		info+="Parcela:"+fcruza.getNroParcela().toString()+"\n";
		// Saved before deletion so the renumbering knows where the gap is.
		Integer parcelaEliminada=fcruza.getNroParcela();
		
		if(MessageDialog.openConfirm(window.getShell(), "Eliminar Cruza/Testigo", "Confirma que desea eliminar la cruza de la Filial ?\n"+info)) {
			if(MessageDialog.openQuestion(window.getShell(), "Renumerar Parcela", "Desea renumerar parcelas ?")) {
				filialController.eliminarFilialCruza(fcruza);
				filialController.renumerarParcelasFilialCruza(anio,parcelaEliminada);
			}
			else {
				filialController.desactivarFilialCruza(fcruza);
			}
			actualizar();
		}
	}

	/**
	 * Header-click sorter. It keeps one direction flag per column and compares collation keys of
	 * the plot, designation, pedigree or incorporation level, depending on the current column.
	 */
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			super();
			setCurrentColumn(defaultColumn);
		}

		/**
		 * The first push stores true; each later push flips the stored flag. setCurrentColumn
		 * pushes on every header click, so clicks on one column alternate the order.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				// if not found then descending
				sortMap.put(column, new Boolean(true));
			} else {
				// toggle criteria
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * Returns the stored flag, storing true on first use. A true flag makes compare use key1
		 * against key2, that is, the collator's natural order.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			// if nothing in map return true then toggle
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				// push to map
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Rows without a cruza, such as testigos, get an empty key for the designation and
		 * pedigree columns and sort before named rows in natural order. Columns other than 0, 3, 4
		 * and 20 leave both keys empty, so all rows compare equal.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			
			CollationKey key1 = null;
			CollationKey key2 = null;
			Integer x1 = null; 
			Integer x2 = null; 

			// Designation and pedigree come from the cruza, not from the row's own fields that the
			// label provider may display.
			if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(3)) {
				/* Columna de Cruza */
				if (data1.getCruza() != null)
					key1 = getCollator().getCollationKey(
							data1.getCruza().getDesignacion());
				if (data2.getCruza() != null)
					key2 = getCollator().getCollationKey(
							data2.getCruza().getDesignacion());
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(4)) {
				/* Columna de Pedigree */
				if (data1.getCruza() != null)
					key1 = getCollator().getCollationKey(
							data1.getCruza().getPedigree());
				if (data2.getCruza() != null)
					key2 = getCollator().getCollationKey(
							data2.getCruza().getPedigree());
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(0)) {
				/* Columna de Parcela */
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getNroParcela().toString()));
				// Plot numbers go through Validation.zeroFilledFormat before collation, so the
				// comparison is of the formatted text, not of the numbers directly.
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getNroParcela().toString()));
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(20)) {
				/* Columna de inc */
				if (data1.getInc_nivel() != null)
					key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getInc_nivel().getPrioridad().toString()));
				if (data2.getInc_nivel() != null)
					key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getInc_nivel().getPrioridad().toString()));
				// The incorporation numbers are kept to break ties between equal levels after the
				// direction is applied.
				x1 = data1.getInc_numero();
				x2 = data2.getInc_numero();
			} 

			if (key1 == null) {
				key1 = getCollator().getCollationKey("");
			}
			if (key2 == null) {
				key2 = getCollator().getCollationKey("");
			}

			if (isDescending(this.currentColumn)) {
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}
			
			// Equal level keys fall back to the incorporation number in ascending order, whichever
			// direction is active, and only when both rows have one.
			if(this.currentColumn == ((TableViewer) viewer).getTable().getColumn(20)) {
				if(rc == 0) {
					if (x1 != null && x2 != null) {
						rc = x1.compareTo(x2);
					}
				}
			}
			
			return rc;
		}

		/**
		 * Also pushes the column's criterion, which is what toggles the direction on a repeated
		 * click.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			// ensure that something gets put into map for default
			pushSortCriteria(currentColumn);
		}
	}

	/**
	 * Exports the displayed rows of the selected header to an .xls file through FilialExcelReader,
	 * then offers to open the file. A year and a header must both be selected.
	 */
	protected void exportarFilialCruzas() {
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(this.window.getShell(),
					"Información", "Debe seleccionar un año para poder exportar.");
			return;
		}

		Filial filial = obtenerFilialComboSeleccionado();
		if (filial == null) {
			MessageDialog.openInformation(this.window.getShell(),
					"Información",
					"Debe seleccionar una filial para poder exportar.");
			return;
		}

		FileDialog fileDialog = new FileDialog(this.window.getShell(),
				SWT.SAVE);
		fileDialog.setText("Exportar Filial ");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		// The proposed name joins "AT_", the year, the generation description, "_", the header
		// description and ".xls": year 2024, generation "F3" and header "Norte" give
		// "AT_2024F3_Norte.xls".
		fileDialog.setFileName("AT_" + filial.getAnio().getAnio().toString().trim() + filial.getFilial().getDescripcion().trim()+"_"+  filial.getDescripcion().trim() + ".xls");
		String selectedFile = fileDialog.open();

		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) this.filialTableViewer
				.getInput();

		// A cancelled save dialog returns null and ends the export without writing anything.
		if (selectedFile == null) {
			return;
		}
		try {
			FilialExcelReader.exportar(selectedFile, anio, filial, cruzas);
		} catch (ExportarFilialesException e) {
			MessageDialog.openError(this.window.getShell(), "Error",
					e.getMessage());
			return;
		}

		boolean abrir = true;
		abrir = MessageDialog
				.openConfirm(
						this.window.getShell(),
						"Exportacion de Filial",
						"Finalizo la exportacion de la filial "
								+ filial.getDescripcion()
								+ " al archivo: "
								+ selectedFile
								+ "\n Desea abrirlo ahora?");

		// Opening goes through a shell start command; a failure is only printed, and the exported
		// file stays in place.
		if (abrir) {
			try {
				Runtime.getRuntime().exec(
						"cmd /c start excel.exe " + "\"" + selectedFile + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	

}
