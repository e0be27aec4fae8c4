/*
 * Eclipse workbench view for planning crosses within a year: it loads the selected year's cross
 * groups, lists one group's crossing blocks in the "Participantes" tab, and in the "Combinado" tab
 * builds a grid with one row per block of that group and one column per block of a second group.
 * Double-clicking a grid cell creates, promotes or deletes the Cruza for that pair through
 * CruzaController, and the label provider redraws each cell's icon from the stored priority. The
 * fields cbs and cbsCombinado hold the last loaded block lists; actualizar fills cbs,
 * actualizarCombinado fills cbsCombinado and builds the rows from cbs, and export and printing
 * reuse both lists. createPartControl only builds widgets and leaves everything empty; inicializar
 * must then be called to load years, select the current one and load its groups.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.GrupoBCController;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarGrupoBCDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarGrupoBCDialog;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.exception.ImportarCuadroBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.BloqueCruzamientoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.CuadroCruzaLabelProvider;
import ar.com.ralvono.cseagro.util.reportes.BloquesCruzamientosReportGenerator;
import ar.com.ralvono.cseagro.util.xls.CuadroBloquesCruzamientosExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;
import org.hibernate.HibernateException;

public class CuadrosCruzaView extends AgrotrackerViewPart {

	public static final String ID = "cseAgro.view.segregantes.cuadrosCruza";
	/**
	 * Number of leading columns in the combined grid (Parcela, Denominación, Cant). A grid column
	 * index i maps to bc_list_y index i - ColFijas; for example column 5 maps to the third
	 * combined block, index 2.
	 */
	public static final int ColFijas = 3;
	
	private AnioController aniosController = null;
	private BloqueCruzamientoController controller = null;
	private GrupoBCController grupoBCController = null;
	private CruzaController cruzaController = null;
	/**
	 * Set only by seleccionarAnioActual; the handlers read the year combo through
	 * obtenerAnioSeleccionado instead of this field.
	 */
	private Anio anio;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Combo grupoBCCombo;
	private ComboViewer grupoBCComboViewer;
	private Button agregarGrupo;
	/**
	 * Blocks of the group selected in grupoBCCombo, replaced by actualizar (an empty list when no
	 * year or group is selected). It is the input of the participants table and also the row
	 * source of the combined grid, the report and the Excel export.
	 */
	private List<BloqueCruzamiento> cbs = null;
	/* Lista de BloquesCruzamiento de otro Grupo */
	private List<BloqueCruzamiento> cbsCombinado = null;
	private List<Anio> anios = null;
	/**
	 * Groups of the selected year, shared as input by both the main group combo and the
	 * combined-group combo.
	 */
	private List<GrupoBC> grupos = null;
	
	private IWorkbenchWindow window;
	private Composite top;
	private Composite header;
	private Composite  content;
	private Composite lateral;
	private Table table;
	private TableViewer tableViewer;
	private Button eliminar;
	private Button actualizar;
	private Button generarLibro;
	private Button editar;
	private Font boldFont = null;
	private Button exportar = null;
	/**
	 * Passed as layout data to every generateButton call, but it is assigned only near the end of
	 * createPartControl, after all buttons there have been built.
	 */
	private GridData gd;
	private Label lblGrupo;
	private Table table_cuadro;
	private TableViewer tableCombinadoViewer;
	private Group grpFiltros;
	private Label lblCategoria;
	private Label lblFenotipos;
	private Label txtCategoria;
	private Label txtFenotipos;
	private Label txtCantidad;
	private Composite botonera_top;
	private Combo grupoCombinacionCombo;
	private TabFolder tabFolder;
	private TabItem tbtmParticipantes;
	private TabItem tbtmCombinado;
	private Composite composite_2;
	private TableColumn tblclmnParcela;
	private TableViewerColumn tableViewerColumn;
	/**
	 * Declared as StructuredViewer but built as a ComboViewer over grupoCombinacionCombo;
	 * obtenerGrupoBCCombSelecc reads its selection.
	 */
	private StructuredViewer grupoBCCombinadoComboViewer;
	private Composite compositeTabFolder1;
	private Label lblHagaDobleClick;
	private Label lblCantidad;
	private Label lblNewLabel;
	private Label txtCantCombinado;

	
	
	/**
	 * Clase interna para almacenar la grilla de cruzas.
	 * Contiene el bloque de Cruzamiento X y los distintos bloques de Cruzamientos Y, que podria cruzarse con X, para
	 * formar una cruza.
	 *
	 */
	class Grilla{
		/**
		 * Row block of the combined grid; it supplies the Parcela, Denominación and Cant texts.
		 */
		private BloqueCruzamiento bc_x;
		/**
		 * Combined-group blocks in the same order as the dynamic columns. Each row gets its own
		 * list holding the same elements.
		 */
		private ArrayList<BloqueCruzamiento> bc_list_y;
		
		/**
		 * Fields are filled directly by actualizarCombinado after construction.
		 */
		public Grilla(){
			
		}
	}
	
	public CuadrosCruzaView() {
	}

	/**
	 * Builds the header (year and group combos, group buttons, filter summary), the two tabs and
	 * the bottom buttons, then wires the handlers. The controllers are fetched first because the
	 * handlers and the actualizar call at the end use them.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		/* Instanciación de variables y objetos */
		aniosController =AnioController.getInstance();
		controller = BloqueCruzamientoController.getInstance();
		grupoBCController = GrupoBCController.getInstance();
		cruzaController = CruzaController.getInstance();
		window =PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		/* Tops */
		top = new Composite(parent,SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);
		
		/* Cabecera de la ventana de BloqueCruzamientos */
		header = new Composite(top,SWT.NULL);
		GridData gd_header = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd_header.heightHint = 151;
		gd_header.widthHint = 445;
		
		header.setLayoutData(gd_header);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.numColumns = 5;
		header.setLayout(layout);
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		/*
		 * Instanciacion de los combos
		 */
		
		/**
		 * Creacion del Combo de año
		 */
		Label l = new Label(header,SWT.WRAP);
		l.setText("Año: ");
		l.setFont(boldFont);
		
		
		aniosCombo = new Combo(header, SWT.READ_ONLY);
		// A year change reloads that year's groups into both group combos, which in turn rebuilds
		// the participants table.
		aniosCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizarGruposBC();
			}
		});

		aniosCombo.setLayoutData(new GridData(60,40));
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		
		/* Campos vacios para que ocupen las columnas */
		l = new Label(header,SWT.NULL);
		l = new Label(header,SWT.NULL);
		l = new Label(header,SWT.NULL);

		
		lblGrupo = new Label(header, SWT.WRAP);
		lblGrupo.setText("Grupo:");
		lblGrupo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		GridData gd_lblGrupo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblGrupo.widthHint = 77;
		lblGrupo.setLayoutData(gd_lblGrupo);
		
		grupoBCCombo = new Combo(header, SWT.READ_ONLY);
		grupoBCCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Refreshes the participants list first, because actualizarCombinado below builds
				// its rows from the cbs that actualizar has just loaded.
				actualizar();
				if (tabFolder.getSelectionIndex()>0) tabFolder.setSelection(0);
				/* Estos cambios son por si se pasa directamente al tabItem=Combinado.. De este modo perdemos
				 * la seleccion anterior, obligando a que se seleccione un Combo y se filtre */
				grupoCombinacionCombo.select(0);
				// The combined combo gets a fresh input; together with the column removal below,
				// the grid is rebuilt only for the group the combined combo ends up selecting.
				grupoBCCombinadoComboViewer.setInput(grupos);
				txtCantCombinado.setText("");
				eliminarColumnasTablaCombinado();
				dibujarTablaCombinadoColumnasFijas();
				actualizarCombinado();
				
			}
		});
		grupoBCCombo.setLayoutData(new GridData(195,40));
		grupoBCComboViewer = new ComboViewer(grupoBCCombo);
		grupoBCComboViewer.setContentProvider(new ArrayContentProvider());
		grupoBCComboViewer.setLabelProvider(new GrupoBCLabelProvider());
		
		/*
		 * Creacion de los demas componentes
		 */
		agregarGrupo = generateButton(header, "Agregar", "/icons/agregar.png", gd);
		editar = generateButton(header, "Editar", "/icons/modificar.png", gd);
		editar.setEnabled(false);
		eliminar = generateButton(header, "Borrar", "/icons/eliminar.png", gd);
		eliminar.setEnabled(false);
		
		// An empty first cell, so the filter group, which spans 4 columns, completes the third
		// header row.
		l = new Label(header,SWT.NULL);
		
		grpFiltros = new Group(header, SWT.SHADOW_ETCHED_IN);
		grpFiltros.setText("Filtros:");
		grpFiltros.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		grpFiltros.setLayout(new GridLayout(3, false));
		GridData gd_grpFiltros = new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1);
		gd_grpFiltros.heightHint = 70;
		gd_grpFiltros.horizontalIndent = 5;
		gd_grpFiltros.widthHint = 390;
		grpFiltros.setLayoutData(gd_grpFiltros);
		
		lblCategoria = new Label(grpFiltros, SWT.NONE);
		GridData gd_lblCategoria = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblCategoria.widthHint = 70;
		lblCategoria.setLayoutData(gd_lblCategoria);
		lblCategoria.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCategoria.setText("Categoria:");
		
		txtCategoria = new Label(grpFiltros, SWT.NONE);
		GridData gd_txtCategoria = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCategoria.widthHint = 230;
		txtCategoria.setLayoutData(gd_txtCategoria);
		txtCategoria.setText("");
				
		botonera_top = new Composite(grpFiltros, SWT.NONE);
		// Spans 3 rows of the 3-column filter grid, so it takes the third cell beside Categoria,
		// Fenotipos and Cantidad.
		botonera_top.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));
		GridLayout gl_botonera_top = new GridLayout(1, false);
		gl_botonera_top.marginWidth = 10;
		botonera_top.setLayout(gl_botonera_top);
		
		lblFenotipos = new Label(grpFiltros, SWT.NONE);
		GridData gd_lblFenotipos = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblFenotipos.widthHint = 70;
		lblFenotipos.setLayoutData(gd_lblFenotipos);
		lblFenotipos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblFenotipos.setText("Fenotipos:");
		
		txtFenotipos = new Label(grpFiltros, SWT.NONE);
		txtFenotipos.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		txtFenotipos.setText("");
		
		lblCantidad = new Label(grpFiltros, SWT.NONE);
		lblCantidad.setText("Cantidad:");
		lblCantidad.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		txtCantidad = new Label(grpFiltros, SWT.NONE);
		txtCantidad.setText("");
		// Empty cell that begins a new row in the 5-column header.
		l = new Label(header,SWT.NULL);
		
		/* agregarGrupo*/
		agregarGrupo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The year may be null if the combo has no selection; the dialog receives it as
				// is. A group is reselected only when the dialog reports a created one.
				Anio anio = obtenerAnioSeleccionado();
				AgregarGrupoBCDialog agregarGrupoBC = new AgregarGrupoBCDialog(window.getShell(), window, anio);
				agregarGrupoBC.open();
				GrupoBC grupoBCAgregado = agregarGrupoBC.getGrupoBCAgregado();
				if (grupoBCAgregado != null) {
					actualizarGruposBC();
					seleccionarGrupoBCAgregado(grupoBCAgregado);
				}
			}
		});		
		/* Editar */
		editar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Editar is enabled only after actualizar found a selected group, so gr_bc is
				// expected to be non-null here.
				GrupoBC gr_bc = obtenerGrupoBCSeleccionado();
				ModificarGrupoBCDialog modificarGrupoBC = 
					new ModificarGrupoBCDialog(window.getShell(), window, gr_bc);
				modificarGrupoBC.open();
				// A return code of 0 is JFace's OK. On OK the groups are reloaded and the edited
				// group is reselected by description; any other code just reselects the original
				// group, which also re-runs actualizar.
				if (modificarGrupoBC.getReturnCode()==0){
					actualizarGruposBC();
					gr_bc =  modificarGrupoBC.getGrupoBCAgregado();
					seleccionarGrupoBCAgregado(gr_bc);
					grupoBCCombo.setText(gr_bc.getDescripcion());
					grupoBCComboViewer.setSelection(new StructuredSelection(gr_bc),true);
					actualizar();
					// Only the dynamic columns are dropped; the grid is rebuilt the next time a
					// combined group is chosen.
					eliminarColumnasTablaCombinado();
				}else{
					seleccionarGrupoBCAgregado(gr_bc);
				}
			}
		});
		// Tab 0 is Participantes and tab 1 is Combinado; the group combo handler forces tab 0.
		tabFolder = new TabFolder(top, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_tabFolder.widthHint = 508;
		tabFolder.setLayoutData(gd_tabFolder);
		
		/* Tab de Participantes */	
		tbtmParticipantes = new TabItem(tabFolder, SWT.NONE);
		tbtmParticipantes.setText("Participantes");
		
		composite_2 = new Composite(tabFolder, SWT.NONE);
		tbtmParticipantes.setControl(composite_2);
		composite_2.setLayout(new GridLayout(1, false));
		
		tableViewer = new TableViewer(composite_2, 68359);
		table = tableViewer.getTable();
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.widthHint = 620;
		gd_table.heightHint = 243;
		table.setLayoutData(gd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn column = new TableColumn(table,SWT.CENTER,0);
		column.setText("#Parc\n Año-2");
		column.setWidth(85);
		// The last setWidth wins, so this column exists but starts hidden, and the columns after
		// it keep their indices.
		column.setWidth(0);
			
		column = new TableColumn(table,SWT.CENTER,1);
		column.setText("#Parc\n Año-1");
		column.setWidth(85);
		column.setResizable(false);
		// Also starts hidden and cannot be resized by the user.
		column.setWidth(0);
		
		column = new TableColumn(table,SWT.CENTER,2);
		column.setText("#Parcela");
		column.setWidth(80);
		column.setResizable(false);
		
		column = new TableColumn(table,SWT.CENTER,3);
		column.setText("Denominación");
		column.setWidth(150);
		column.setResizable(true);
		

		column = new TableColumn(table,SWT.CENTER,4);
		column.setText("Pedigree");
		column.setWidth(150);
		column.setResizable(true);
		
		column = new TableColumn(table,SWT.LEFT,5);
		column.setText("Ciclo");
		column.setWidth(60);

		column = new TableColumn(table,SWT.LEFT,6);
		column.setText("Origen");
		column.setWidth(90);

		column = new TableColumn(table,SWT.LEFT,7);
		column.setText("Categoria");
		column.setWidth(90);
		
		column = new TableColumn(table,SWT.CENTER,8);
		column.setText("PR");
		column.setWidth(60);
		
		column = new TableColumn(table,SWT.CENTER,9);
		column.setText("MF");
		column.setWidth(60);
		
		column = new TableColumn(table,SWT.CENTER,10);
		column.setText("FUS");
		column.setWidth(60);

		column = new TableColumn(table,SWT.CENTER,11);
		column.setText("PGR");
		column.setWidth(60);
		
		column = new TableColumn(table,SWT.CENTER,12);
		column.setText("W");
		column.setWidth(60);
	
		column = new TableColumn(table,SWT.CENTER,13);
		column.setText("PH");
		column.setWidth(60);
		
		column = new TableColumn(table,SWT.CENTER,14);
		column.setText("Rde");
		column.setWidth(60);

		column = new TableColumn(table,SWT.CENTER,15);
		column.setText("CG");
		column.setWidth(60);

		column = new TableColumn(table,SWT.CENTER,16);
		column.setWidth(60);
		column.setText("BR");

		column = new TableColumn(table,SWT.CENTER,17);
		column.setWidth(60);
		column.setText("VU");

		column = new TableColumn(table,SWT.CENTER,18);
		column.setWidth(60);
		column.setText("DS");

		column = new TableColumn(table,SWT.CENTER,19);
		column.setWidth(60);
		column.setText("Marcadores genÃ©ticos");
		
		// The content provider casts its input to ArrayList, which is what actualizar passes in
		// through cbs.
		tableViewer.setContentProvider(new BloqueCruzamientoContentProvider());
		tableViewer.setLabelProvider(new CuadroCruzaLabelProvider());	
		
		/* Tab de Combinado */
		tbtmCombinado = new TabItem(tabFolder, SWT.NONE);
		tbtmCombinado.setText("Combinado");
		
		compositeTabFolder1 = new Composite(tabFolder, SWT.NONE);
		compositeTabFolder1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		compositeTabFolder1.setLayout(new GridLayout(3, false));
		
		grupoCombinacionCombo = new Combo(compositeTabFolder1, SWT.READ_ONLY);
		GridData gd_grupoCombinacionCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_grupoCombinacionCombo.widthHint = 156;
		grupoCombinacionCombo.setLayoutData(gd_grupoCombinacionCombo);
		grupoCombinacionCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Choosing a combined group rebuilds the dynamic columns and all grid rows.
				actualizarCombinado();
			}
		});
		
		grupoBCCombinadoComboViewer = new ComboViewer(grupoCombinacionCombo);
		grupoBCCombinadoComboViewer.setContentProvider(new ArrayContentProvider());
		grupoBCCombinadoComboViewer.setLabelProvider(new GrupoBCLabelProvider());
		
		lblNewLabel = new Label(compositeTabFolder1, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblNewLabel.setText("Cantidad:");
		
		txtCantCombinado = new Label(compositeTabFolder1, SWT.NONE);
		txtCantCombinado.setText("");
		
		// Virtual table: items are materialized on demand through the content and label providers.
		tableCombinadoViewer = new TableViewer(compositeTabFolder1, SWT.VIRTUAL | SWT.BORDER | SWT.FULL_SELECTION);
		table_cuadro = tableCombinadoViewer.getTable();
		table_cuadro.setHeaderVisible(true);
		table_cuadro.setLinesVisible(true);
		table_cuadro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		
		// Creates the three fixed columns now, so the grid has them before any group is chosen. No
		// group is selected yet, so the Parcela tooltip is not set here.
		dibujarTablaCombinadoColumnasFijas();
		
		table_cuadro.addMouseListener(new MouseListener(){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Only prints a trace; the actual double-click handling is the SWT listener below.
				System.out.println("addMouseListener.. Evento MouseDoubleClick");
			}
			@Override
			public void mouseDown(MouseEvent e) {
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}}
		);
		/* Para que se pueda marcar con doble click la cruza y la prioridad */
		table_cuadro.addListener(SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Double-click cycles the pair's priority: no Cruza creates one with priority 1,
				// priority 1 or lower becomes 2, and priority 2 deletes it; then the grid is
				// refreshed.
				TableItem[] selection = table_cuadro.getSelection();
				System.out.println("addListener MouseDoubleClick  ... Evento MouseDoubleClick");
				// The handler acts only when exactly one row is selected; the double-click has
				// already selected the clicked row.
				if (selection.length != 1)
					return;
				Cursor waitCursor = new Cursor(window.getShell().getDisplay(), SWT.CURSOR_WAIT);
				window.getShell().setCursor(waitCursor);
				
				/* Toma los datos del BC_X */
				TableItem item = table_cuadro.getSelection()[0]; /* Bloque X */
				for (int i = 0; i < table_cuadro.getColumnCount(); i++) {
					// Finds the clicked column by testing each cell rectangle of the row against
					// the event coordinates, because the event itself carries no column index.
					if (item.getBounds(i).contains(event.x, event.y)) {
						/* Las columnas fijas no representan cruzas */
						if (i < ColFijas)
							break;
						Grilla fila = (Grilla) item.getData();
						BloqueCruzamiento bc_mama = fila.bc_x;
						BloqueCruzamiento bc_papa = fila.bc_list_y.get(
								i - ColFijas);
						// A block cannot be crossed with itself. Blocks are compared by parcel
						// number, the same test the label provider uses to show the "imposible"
						// icon.
						if (bc_mama.getNroParcela().equals(bc_papa.getNroParcela())){
							/* No se pueden seleccionar las mismas para crear una Cruza! */
							MessageDialog.openError(window.getShell(), "Marcar Cruzas", "No se pueden seleccionar las mismas Parcelas.");
							window.getShell().setCursor(new Cursor(
									window.getShell().getDisplay(), SWT.NORMAL));
							return;
						}else{
							/* Si se puede seleccionar... Graba y Marca! */
							Anio anio = obtenerAnioSeleccionado();
							System.out.println("Grabando Cruza:" + bc_mama.toString() + ":x:" + bc_papa.toString() + 
									" con Anio:" + anio.getAnio().toString());
							Cruza c = cruzaController.obtenerCruza(anio, bc_mama, bc_papa); 
							if (c == null){
								/* No hay cruza. Creo una con prioridad 1 */
								System.out.println("Grabando Cruza:" + bc_mama.toString() + ":x:" + bc_papa.toString() + 
										" con prioridad 1");
								// A new pair is stored with priority 1; the two Integer arguments
								// are passed as 0.
								c = new Cruza(anio, bc_mama, bc_papa, Integer.valueOf(0), Integer.valueOf(0));
								c.setPrioridad(1);
								try{
									// A failed insert is only printed; the grid is still refreshed
									// below.
									cruzaController.agregar(c);
								}catch(AgrologicException e){
									e.printStackTrace();
								}
							}else{
								/* Si ya existe la cruza */
								if (c.getPrioridad().intValue()<2){
									System.out.println("Grabando Cruza:" + bc_mama.toString() + ":x:" + bc_papa.toString() + 
											" con prioridad 2");
									/* Prioridad uno, se actualiza a 2. Y luego se refresh */
									c.setPrioridad(2);
									cruzaController.modificar(c);
								}else if (c.getPrioridad().intValue()==2){
									/* Esta en 2, se borra */
									try {
										cruzaController.eliminar(c);
									} catch (AgrologicException e) {
										System.out.println(e.getMessage());
										MessageDialog.openError(window.getShell(),"Cuadro de Cruzas!", e.getMessage());
										e.printStackTrace();
									}
								}
							}
							// The refresh makes the label provider query each cell's Cruza again,
							// which updates the icons for the changed pair.
							tableCombinadoViewer.refresh();
							window.getShell().setCursor(null);
							waitCursor.dispose();
							return;
						}
					} // if
				} // for
				window.getShell().setCursor(null);
				waitCursor.dispose();
			}
		});		
		
		lblHagaDobleClick = new Label(compositeTabFolder1, SWT.NONE);
		lblHagaDobleClick.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblHagaDobleClick.setText("Haga doble click en una celda, para indicar la cruza, y la prioridad");
		
		tbtmCombinado.setControl(compositeTabFolder1);
		
		// Bottom area: a 2-column composite whose only child, the button bar, spans both columns.
		content = new Composite(top, SWT.NONE);
		GridLayout gl_content = new GridLayout(2, false);
		gl_content.horizontalSpacing = 3;
		gl_content.verticalSpacing = 2;
		content.setLayout(gl_content);
		content.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));
		
		/* Botonera lateral*/
		lateral = new Composite(content,SWT.NULL);
		GridData gd_lateral = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_lateral.widthHint = 585;
		lateral.setLayoutData(gd_lateral);
		
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 4;
		lateral.setLayout(layout);		
				
		actualizar = generateButton(lateral, "Actualizar", "/icons/actualizar.png", gd);
		exportar = generateButton(lateral, "Exportar", "/icons/exportar.png", gd);
		exportar.setToolTipText("Exportar el Cuadro combinado a un Excel");
		generarLibro = generateButton(lateral, "Imprimir", "/icons/reporte.png", gd);
		generarLibro.setToolTipText("Imprime la lista de participantes del Grupo");

		// Must run after editar, eliminar, grupoCombinacionCombo and tableViewer exist, since
		// actualizar touches them. With no combo input yet it takes the empty path: an empty table
		// and disabled buttons.
		actualizar();
		
		// Assigned only after every generateButton call in this method has already run.
		gd = new GridData(120,30);
		
		eliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}
		});
		
		actualizar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});
		
		exportar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				exportarCuadroBloquesCruzamiento();
			}
		});	
	
		generarLibro.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				generarLibro();
			}
		});	

		
		this.setPartName("Cuadros de Cruza");
	}
	
	/**
	 * Disposes columns from the right until only the ColFijas fixed ones remain; for example 3
	 * fixed plus 7 dynamic columns gives 7 disposals. It redraws only if something was removed and
	 * does nothing when the table has ColFijas columns or fewer.
	 */
	private void eliminarColumnasTablaCombinado(){
		Boolean elim = false;
		while (table_cuadro.getColumnCount() > ColFijas){
			table_cuadro.getColumns()[table_cuadro.getColumnCount()-1].dispose();
			elim = true;
		}
		if (elim) table_cuadro.redraw();
	}
	/**
	 * Creates the fixed columns only when the table has none. Because
	 * eliminarColumnasTablaCombinado never goes below ColFijas, later calls leave the existing
	 * fixed columns, including their tooltips, unchanged.
	 */
	private void dibujarTablaCombinadoColumnasFijas(){
		table_cuadro = tableCombinadoViewer.getTable();
		if (table_cuadro.getColumnCount() == 0 ) {
			table_cuadro.setRedraw(false);
			GrupoBC grupo = obtenerGrupoBCSeleccionado();
			
			// Columnas Estaticas
			tableViewerColumn = new TableViewerColumn(tableCombinadoViewer, SWT.NONE);
			tblclmnParcela = tableViewerColumn.getColumn();
			tblclmnParcela.setWidth(80);
			tblclmnParcela.setText("Parcela ");
			if (grupo!=null)
				tblclmnParcela.setToolTipText("Grupo:"+grupo.getDescripcion().trim());
			
			TableViewerColumn tvc = new TableViewerColumn(tableCombinadoViewer, SWT.NONE);
			TableColumn tc = tvc.getColumn();
			tc.setWidth(90);
			tc.setText("DenominaciÃ³n");
			
			tvc = new TableViewerColumn(tableCombinadoViewer, SWT.NONE);
			tc = tvc.getColumn();
			tc.setWidth(50);
			tc.setText("Cant");
			tc.setToolTipText("Suma de todas las cruzas.");
			
			table_cuadro.setRedraw(true);
		}
		
	}
	
	/**
	 * Opens the report view and, if a year is selected, generates the Jasper book from the current
	 * cbs and selected group and hands the print to that view. With no year selected the view is
	 * still shown, but it receives no print.
	 */
	private void generarLibro(){
		ReporteEnsayoView rv = null;	
		GrupoBC gr = obtenerGrupoBCSeleccionado();
		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView(
					"cseAgro.view.ensayo.reporteEnsayo");
			ISelection selection = aniosComboViewer.getSelection();
			IStructuredSelection ss = (IStructuredSelection) selection;
			if (!ss.isEmpty()) {
				Anio anio = (Anio) ss.getFirstElement();
				// Se genera el reporte
				JasperPrint jprint = BloquesCruzamientosReportGenerator
						.generarReporte(anio, cbs,
								"reportes/BloquesCruzamientoLibro.jasper",gr);
				rv.setJasperPrint(jprint);
			}
		} catch (PartInitException e) {
			// Failure to open the report view is only printed.
			e.printStackTrace();
		}		
	}
		
	/**
	 * Turns the List input of the participants table into its rows; the input is cast to
	 * ArrayList.
	 */
	class BloqueCruzamientoContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {}

		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object obj) {
			List<BloqueCruzamiento> cbs = (ArrayList<BloqueCruzamiento>)obj;
			return cbs.toArray();
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {}
	};

	/**
	 * Loads every year into the year combo; it is called from inicializar.
	 */
	private void actualizarAnios() {
		anios = aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
	}
	
	/**
	 * Reloads the selected year's groups into both group combos, then rebuilds the participants
	 * table for whatever group is now selected.
	 */
	private void actualizarGruposBC() {
		grupos = null;
		Anio anioSel = obtenerAnioSeleccionado();
		grupos = grupoBCController.obtenerGrupoBCs(anioSel);
		grupoBCComboViewer.setInput(grupos);
		grupoBCCombinadoComboViewer.setInput(grupos);
		actualizar();
	}

	/**
	 * Retorna el anio seleccionado en el primer combo.
	 */
	private Anio obtenerAnioSeleccionado() {
		// getFirstElement returns null on an empty selection; actualizar and
		// exportarCuadroBloquesCruzamiento test for that.
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio = (Anio)selection.getFirstElement();
		return anio;
	}
	
	/**
	 * Cuando cambia la seleccion del CombvoBox se ejecuta esta funcion, que actualiza la grilla.
	 */
	private void actualizar() {
		
		// Labels and buttons are reset first, so an early return or a Hibernate error leaves them
		// cleared and disabled rather than showing the previous group.
		txtCategoria.setText("");
		txtCantidad.setText("");
		txtFenotipos.setText("");
		grupoCombinacionCombo.setEnabled(false);
		editar.setEnabled(false);
		eliminar.setEnabled(false);
		
		try {
			GrupoBC grupo = obtenerGrupoBCSeleccionado();
			Anio anio = obtenerAnioSeleccionado();
			// Missing year or group gives an empty, non-null cbs, so later code that iterates over
			// cbs still works.
			if ( (anio==null) || (grupo == null) ){
				cbs = new ArrayList<BloqueCruzamiento>();
				tableViewer.setInput(cbs);
				return;
			}
			grupoCombinacionCombo.setEnabled(true);
			
			txtCategoria.setText(grupo.getCategoria().getDescripcion());
			txtCategoria.pack(true);
			// The summary has the form PR{a}/MF{b}/FUS{c}/PGR{d}/W{e}/PH{f}/RDE{g}/CG{h}, built
			// from the group's selection values in that order.
			txtFenotipos.setText(new StringBuilder().append("PR{").append(grupo.getPr_sel()).append("}/MF{").append(
					grupo.getMf_sel()).append("}/FUS{").append(grupo.getFus_sel()).append("}").toString());
			txtFenotipos.setText(txtFenotipos.getText().concat(new StringBuilder().append("/PGR{").append(grupo.getPgr_sel()).append("}").toString()));
			txtFenotipos.setText(txtFenotipos.getText().concat(new StringBuilder().append("/W{").append(grupo.getW_sel()).append("}").toString()));
			txtFenotipos.setText(txtFenotipos.getText().concat(new StringBuilder().append("/PH{").append(grupo.getPh_sel()).append("}").toString()));
			txtFenotipos.setText(txtFenotipos.getText().concat(new StringBuilder().append("/RDE{").append(grupo.getRinde_sel()).append("}").toString()));
			txtFenotipos.setText(txtFenotipos.getText().concat(new StringBuilder().append("/CG{").append(grupo.getCg_sel()).append("}").toString()));
			txtFenotipos.pack(true);
			
			cbs = controller.obtenerBloquesCruzamientos(grupo);
			txtCantidad.setText(String.valueOf(cbs.size()));
			txtCantidad.pack(true);
			
			// grupo is non-null at this point, so Editar is enabled whenever a group has loaded.
			if (grupo != null){
				editar.setEnabled(true);
			}
			// Borrar is enabled only for a group with no members and no blocks; for example, a
			// group with 0 members but 2 blocks stays non-deletable.
			if ( (grupo != null) && (grupo.getCantidadIntegrantes()==0) && (cbs.size()==0) ){
				eliminar.setEnabled(true);
			}
			
		} catch (HibernateException e) {
			MessageDialog.openError(
					window.getShell(),
					"Error",
					new StringBuilder().append("Ocurrió el siguiente error:\n").append(e.getClass().getSimpleName())
							.append(": ").append(e.getMessage())
							.append("\nContactese con sistemas.")
							.toString());
		}		
		// After a Hibernate error this shows whatever cbs held before the failed load.
		tableViewer.setInput(cbs);
	}
	
	/**
	 * Rebuilds the combined grid: it loads the combined group's blocks (cbsCombinado stays null
	 * when no combined group is selected) and always drops the old dynamic columns. It then adds
	 * one 64-pixel column per combined block and one Grilla row per block in cbs; for example, 4
	 * row blocks and 6 combined blocks give 9 columns and 4 rows, each holding a 6-element list.
	 */
	private void actualizarCombinado() {
		table_cuadro = tableCombinadoViewer.getTable();
		table_cuadro.setRedraw(false);
		try {
			GrupoBC grupo = obtenerGrupoBCCombSelecc();
			cbsCombinado = null;
			if (grupo!=null){
				cbsCombinado = controller.obtenerBloquesCruzamientos(grupo);
			}
		} catch (HibernateException e) {
			MessageDialog.openError(
					window.getShell(),
					"Error",
					new StringBuilder().append("Ocurrió el siguiente error:\n").append(e.getClass().getSimpleName())
							.append(": ").append(e.getMessage())
							.append("\nContactese con sistemas.")
							.toString());
		}		
		/* Siempre se borra todo para refrescar */
		eliminarColumnasTablaCombinado();
		
		/* Agregar las columnas para la grilla de cruzas. (Si hay Combinados seleccionados) */
		if (cbsCombinado != null){
			txtCantCombinado.setText(String.valueOf(cbsCombinado.size()));
			txtCantCombinado.pack(true);
			/* Hago columnas, y le pongo un 64 de ancho */
			for (int i=0;i<cbsCombinado.size();i++){
				tableViewerColumn = new TableViewerColumn(tableCombinadoViewer, SWT.CENTER);
				tblclmnParcela = tableViewerColumn.getColumn();
				tblclmnParcela.setWidth(64);
				// The header shows the block's parcel number, the column data keeps the whole
				// block, and the tooltip shows its cruza text.
				tblclmnParcela.setText(cbsCombinado.get(i).getNroParcela().toString());
				/* Agrego al Data el BloqueCruzamiento completo */
				tblclmnParcela.setData(cbsCombinado.get(i));
				tblclmnParcela.setToolTipText(cbsCombinado.get(i).getCruza().trim());
			}
			table_cuadro.pack();
		}	
		
		table_cuadro.setRedraw(true);
		compositeTabFolder1.layout(true);
		/* Lleno la lista de elementos */
		List<Grilla> cbsArrayL = new ArrayList<Grilla>();
		// Each row gets its own Grilla and its own list; a fresh instance is created after each
		// add, so rows never share one.
		Grilla grid = new Grilla();
		for (BloqueCruzamiento cb: cbs){
			grid.bc_x = cb;
			grid.bc_list_y = new ArrayList<BloqueCruzamiento>();
			if (cbsCombinado != null)
				for (BloqueCruzamiento ccb : cbsCombinado){
					grid.bc_list_y.add(ccb);
				}
			cbsArrayL.add(grid);
			grid = new Grilla();
		}
		// The content provider is installed once; the label provider is replaced on every rebuild.
		if (tableCombinadoViewer.getContentProvider()==null)
			tableCombinadoViewer.setContentProvider(new BloqueCruzaCombContentProvider());
		
		tableCombinadoViewer.setLabelProvider(new BloqueCruzaCombLabelProvider());
		if (cbs!=null)
			tableCombinadoViewer.setInput(cbsArrayL);
		
		tableCombinadoViewer.refresh();
		
		// Also resizes the two participant columns that createPartControl starts at width 0.
		table.setRedraw(false);		
		TableColumn[] columns = table.getColumns();
		for (TableColumn m : columns){		
			m.pack();
		}
		table.setRedraw(true);
	}
	
	/**
	 * Returns the Grilla rows built by actualizarCombinado; the input is cast to
	 * ArrayList<Grilla>.
	 */
	class BloqueCruzaCombContentProvider implements IStructuredContentProvider {
		@Override
		public void dispose() {}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object obj) {
			ArrayList<Grilla> grid = (ArrayList<Grilla>)obj;
			return grid.toArray();
		}
	};
	
	/**
	 * Draws the grid. The three fixed columns get text, and each dynamic cell gets an icon chosen
	 * from the Cruza stored for its (row block, column block) pair.
	 */
	class BloqueCruzaCombLabelProvider extends LabelProvider implements ITableLabelProvider {

		private ImageRegistry imageRegistry = new ImageRegistry();
		private Image img = null;
		
		public BloqueCruzaCombLabelProvider(){
			// Icons are loaded relative to BloqueCruzamientoLabelProvider's class and owned by
			// this provider's own registry.
			imageRegistry.put("selected_normal" , ImageDescriptor.createFromFile(BloqueCruzamientoLabelProvider.class, "/icons/Ok-icon-1.png"));
			imageRegistry.put("selected_prioritario" , ImageDescriptor.createFromFile(BloqueCruzamientoLabelProvider.class, "/icons/Ok-icon-2.png"));
			imageRegistry.put("imposible" , ImageDescriptor.createFromFile(BloqueCruzamientoLabelProvider.class, "/icons/limpiar_32x16.png"));
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
			// Fixed columns never get an icon.
			if (columnIndex < ColFijas) return null;
			
			Grilla grid = (Grilla)element;
			BloqueCruzamiento cb_mama = grid.bc_x, cb_papa = null;
			// A column beyond the row's list has no partner block, so it yields no icon.
			if (grid.bc_list_y.size() > columnIndex-ColFijas ) 
				cb_papa = grid.bc_list_y.get(columnIndex - ColFijas);
			if (cb_papa == null) return null;
			
			/*
			 *  Si la cb_mama y la cb_papa son iguales = obviamente no se pueden cruzar 
			 */
			if (cb_mama.getNroParcela().equals(cb_papa.getNroParcela())) return imageRegistry.get("imposible");
			if (cb_mama.equals(cb_papa)) return imageRegistry.get("imposible");

			Anio anio = cb_mama.getAnio();
			// One Cruza lookup per visible cell on every refresh, keyed by the row block's year;
			// for example, 4 rows by 6 combined columns gives up to 24 lookups.
			Cruza cruza = cruzaController.obtenerCruza(anio, cb_mama, cb_papa);
			if (cruza == null)
				return null;
			int indFor = 0;
			img = null;
			// Priority 1 shows the normal icon and 2 the priority icon; any other value, or no
			// Cruza at all, shows nothing.
			indFor = cruza.getPrioridad().intValue();
			if (indFor==1) 
				img = imageRegistry.get("selected_normal");
			else if (indFor==2)
				img = imageRegistry.get("selected_prioritario");
			cb_mama=null;cb_papa=null;
			
			if (img != null) return img;
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Only columns 0 to 2 get text (parcel, cruza and the pair count for the row's year);
			// dynamic columns fall through the switch with an empty string.
			Grilla grid = (Grilla) element;
			BloqueCruzamiento cb = grid.bc_x;
			String result = "";
			switch (columnIndex) {
			case 0:
				result = cb.getNroParcela().toString();
				break;
			case 1:
				result = cb.getCruza();
				break;
			case 2:
				result = String.valueOf(cruzaController.obtenerCantCruzas(cb.getAnio(), cb));
			}
			return result;
		}
	
	}

	private GrupoBC obtenerGrupoBCSeleccionado(){
		// Returns null when no group is selected.
		IStructuredSelection selection = (IStructuredSelection) grupoBCComboViewer.getSelection();
		GrupoBC g = (GrupoBC) selection.getFirstElement();
		return g;
	}
	
	private GrupoBC obtenerGrupoBCCombSelecc(){
		// Returns null when no combined group is selected, which makes actualizarCombinado leave
		// cbsCombinado null.
		IStructuredSelection selection = (IStructuredSelection) grupoBCCombinadoComboViewer.getSelection();
		GrupoBC g = (GrupoBC) selection.getFirstElement();
		return g;		
	}
	
	/**
	 * Elimina el grupoBC seleccionado.
	 */
	
	private void eliminar() {
		// The null check repeats the guard that the Borrar button's enablement already applies.
		GrupoBC grp = obtenerGrupoBCSeleccionado();
		if (grp == null) {
			MessageDialog
					.openInformation(window.getShell(), "Información",
							"Debe seleccionar un grupo de cruzas para poder eliminarlo.");
			return;
		}
		
		if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
				new StringBuilder().append("Desea eliminar el Grupo de Cruza ?")
				.append("\nGrupo: ").append(grp.getDescripcion()).toString())) {
			// After deletion the group lists are reloaded; actualizar then runs again, although
			// actualizarGruposBC has already run it once.
			grupoBCController.eliminar(grp);
			actualizarGruposBC();
			actualizar();
		}
	}
	
	/**
	 * Genera un archivo excel con todos los datos de los bloques cruzamientos.
	 */
	private void exportarCuadroBloquesCruzamiento() {
		// Year, group and combined group are checked in that order; the first missing one shows a
		// message and stops the export.
		Anio anio = obtenerAnioSeleccionado();
		GrupoBC gr = obtenerGrupoBCSeleccionado();
		GrupoBC gr_comb = obtenerGrupoBCCombSelecc();

		if (anio == null) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"Debe seleccionar un año para poder exportar.");
			return;
		}
		if (gr == null) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"Debe seleccionar un grupo para poder exportar.");
			return;
		}
		if (gr_comb == null) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"Debe seleccionar un grupo combinado para poder exportar.");
			return;
		}

		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Cuadro de Bloques de Cruzamientos");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);

		// open returns null when the user cancels the save dialog.
		String selectedFile = fileDialog.open();
		if (selectedFile == null)
			return;
		try {
			// Exports the lists as last loaded: cbs from actualizar and cbsCombinado from the last
			// actualizarCombinado run.
			CuadroBloquesCruzamientosExcelReader.exportar(cbs, cbsCombinado, selectedFile, anio, gr, gr_comb);
		} catch (ImportarCuadroBloqueCruzamientoException e) {
			// On failure the error text is shown and the success message is skipped.
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
			return;
		}
		MessageDialog.openInformation(window.getShell(), "Información",
				"Los bloques de cruzamientos pertenecientes al año "
						+ anio.getAnio() + " fueron exportadas.");
	}
	

	/**
	 * Funcion llamada desde afuera para inicializar los combos con año y bloque de cruzamiento.
	 */
	public void inicializar() {
		// The order matters: years must be in the combo before one can be selected, and
		// actualizarGruposBC reads that selection to load the groups.
		actualizarAnios();
		seleccionarAnioActual();
		actualizarGruposBC();
	}

	/**
	 * Selecciona el año actual en el combo
	 */
	private void seleccionarAnioActual() {
		// Compares each year item's text with the current calendar year written as digits; if none
		// matches, seleccionarAnio falls back to the last item.
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);
		seleccionarAnio(anio);
		this.anio = obtenerAnioSeleccionado();
	}
	
	/**
	 * Seleccionado el nuevo grupo Agregado.
	 */
	private void seleccionarGrupoBCAgregado(GrupoBC grupoBCAgregado) {
		seleccionarGrupoBC(grupoBCAgregado);
	}
	
	/**
	 * Matches the group by combo item text against its description, which is the text
	 * GrupoBCLabelProvider shows; the first equal item wins, and with no match the last item is
	 * selected. Combo.select does not fire a selection event, so actualizar is called explicitly.
	 */
	private void seleccionarGrupoBC(GrupoBC g) {
		for (int i = 0; i < grupoBCCombo.getItemCount(); i++) {
			System.out.println(grupoBCCombo.getItem(i));
			if (grupoBCCombo.getItem(i).equals(g.getDescripcion())) {
				grupoBCCombo.select(i);
				actualizar();
				return;
			}
		}
		if (grupoBCCombo.getItemCount() > 0) {
			grupoBCCombo.select(grupoBCCombo.getItemCount() - 1);
			actualizar();
		}
	}

	/**
	 * Same matching and fallback as seleccionarGrupoBC, applied to the year combo. It calls only
	 * actualizar; the groups for the chosen year are loaded afterwards by inicializar.
	 */
	private void seleccionarAnio(int anio) {
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0) {
			aniosCombo.select(aniosCombo.getItemCount() - 1);
			actualizar();
		}
	}
	
	class BloqueCruzamientoCellModifier implements ICellModifier {

		BloqueCruzamientoCellModifier(CuadrosCruzaView tableViewer) {
		}

		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) {

			Object result = "";

			return result;
		}

		public void modify(Object element, String property, Object value) {

		}
	}
	
	/**
	 * Label provider for both group combos: the text is the group's description and there is no
	 * image. Listener registration is ignored, so no label-change notifications are sent.
	 */
	class GrupoBCLabelProvider extends EventManager implements ILabelProvider {

		@Override
		public Image getImage(Object element) {
			return null;
		}

		@Override
		public String getText(Object element) {
			return ((GrupoBC)element).getDescripcion();
		}

		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public void dispose() {}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {}
		
	}
	
	@Override
	public void setFocus() {}

}
