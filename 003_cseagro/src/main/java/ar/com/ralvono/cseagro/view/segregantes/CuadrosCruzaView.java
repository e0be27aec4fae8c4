/*
 * Builds an Eclipse workbench view for crossing blocks. The user picks a year and a group, sees
 * that group's participants, and in a second tab sets them against a second group as a grid. A
 * year selection feeds the group combos through actualizarGruposBC, and actualizar reloads the
 * participant list cbs through the controller singletons. actualizarCombinado then rebuilds the
 * grid's columns from cbsCombinado and its rows from cbs. Widget listeners live in separate
 * CuadrosCruzaViewClosure classes that receive this view and reach its private members through the
 * static access methods at the end; print and export both read the cbs that actualizar last
 * loaded.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.GrupoBCController;
import ar.com.ralvono.cseagro.exception.ImportarCuadroBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.CuadroCruzaLabelProvider;
import ar.com.ralvono.cseagro.util.reportes.BloquesCruzamientosReportGenerator;
import ar.com.ralvono.cseagro.util.xls.CuadroBloquesCruzamientosExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;
import org.hibernate.HibernateException;

public class CuadrosCruzaView extends AgrotrackerViewPart {
	public static final String ID = "cseAgro.view.segregantes.cuadrosCruza";

	/**
	 * Number of leading columns in the combined table that stay put: the Parcela, Denominación and
	 * Cant columns made by dibujarTablaCombinadoColumnasFijas. eliminarColumnasTablaCombinado
	 * removes only columns past this index.
	 */
	public static final int ColFijas = 3;

	private AnioController aniosController = null;
	private BloqueCruzamientoController controller = null;
	private GrupoBCController grupoBCController = null;
	private CruzaController cruzaController = null;
	/**
	 * Only seleccionarAnioActual assigns this, so it keeps the year picked at initialisation even
	 * after the user changes the year combo.
	 */
	private Anio anio;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Combo grupoBCCombo;
	private ComboViewer grupoBCComboViewer;
	private Button agregarGrupo;
	/**
	 * Blocks of the group chosen in the main group combo; actualizar fills it, and it supplies the
	 * participants table, the grid rows, the printed report and the export.
	 */
	private List<BloqueCruzamiento> cbs = null;
	/**
	 * Blocks of the group chosen in the Combinado tab combo; actualizarCombinado sets it to null
	 * first and refills it only when that combo has a selection, so a null here means no second
	 * group.
	 */
	private List<BloqueCruzamiento> cbsCombinado = null;
	private List<Anio> anios = null;
	private List<GrupoBC> grupos = null;

	private IWorkbenchWindow window;

	private Composite top;
	private Composite header;
	private Composite content;
	private Composite lateral;
	private Table table;
	private TableViewer tableViewer;
	private Button eliminar;
	private Button actualizar;
	private Button generarLibro;
	private Button editar;
	private Font boldFont = null;
	private Button exportar = null;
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
	private StructuredViewer grupoBCCombinadoComboViewer;
	private Composite compositeTabFolder1;
	private Label lblHagaDobleClick;
	private Label lblCantidad;
	private Label lblNewLabel;
	private Label txtCantCombinado;

	@Override
	public void createPartControl(Composite parent) {
		// Controllers are fetched as singletons before any widget is built, because actualizar,
		// which runs further down in this method, already calls them.
		this.aniosController = AnioController.getInstance();
		this.controller = BloqueCruzamientoController.getInstance();
		this.grupoBCController = GrupoBCController.getInstance();
		this.cruzaController = CruzaController.getInstance();
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Top
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Header
		header = new Composite(top, SWT.NONE);
		GridData gd_header = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd_header.heightHint = 151;
		gd_header.widthHint = 445;
		header.setLayoutData(gd_header);

		layout = new GridLayout();
		layout.marginHeight = 5;
		// Five grid columns: row one is the year label, year combo and three empty labels; row two
		// is the group label, group combo and the three buttons; row three is one empty label plus
		// the filters group spanning four.
		layout.numColumns = 5;
		header.setLayout(layout);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(header, SWT.WRAP);
		l.setText("Año: ");
		l.setFont(boldFont);
		aniosCombo = new Combo(header, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new CuadrosCruzaViewClosure(this));
		aniosCombo.setLayoutData(new GridData(60, 40));
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		// The three empty labels fill the rest of the first row so that the group label starts a
		// new row.
		new Label(header, SWT.NONE);
		new Label(header, SWT.NONE);
		new Label(header, SWT.NONE);

		lblGrupo = new Label(header, SWT.WRAP);
		lblGrupo.setText("Grupo:");
		lblGrupo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		GridData gd_lblGrupo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblGrupo.widthHint = 77;

		lblGrupo.setLayoutData(gd_lblGrupo);
		grupoBCCombo = new Combo(header, SWT.READ_ONLY);
		grupoBCCombo.addSelectionListener(new CuadrosCruzaViewClosure2(this));
		grupoBCCombo.setLayoutData(new GridData(195, 40));
		grupoBCComboViewer = new ComboViewer(grupoBCCombo);
		grupoBCComboViewer.setContentProvider(new ArrayContentProvider());
		grupoBCComboViewer.setLabelProvider(new GrupoBCLabelProvider());

		agregarGrupo = generateButton(header, "Agregar", "/icons/agregar.png", gd);
		editar = generateButton(header, "Editar", "/icons/modificar.png", gd);
		editar.setEnabled(false);

		eliminar = generateButton(header, "Borrar", "/icons/eliminar.png", gd);
		eliminar.setEnabled(false);
		new Label(header, SWT.NONE);

		grpFiltros = new Group(header, SWT.SHADOW_ETCHED_IN);
		grpFiltros.setText("Filtros:");
		grpFiltros.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		// Three columns: a label, a value, and botonera_top, which spans three rows in the third
		// column, so the fenotipos and cantidad rows hold only two cells each.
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

		new Label(header, SWT.NONE);

		agregarGrupo.addSelectionListener(new CuadrosCruzaViewClosure3(this));

		editar.addSelectionListener(new CuadrosCruzaViewClosure4(this));

		tabFolder = new TabFolder(top, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_tabFolder.widthHint = 508;
		tabFolder.setLayoutData(gd_tabFolder);

		tbtmParticipantes = new TabItem(tabFolder, SWT.NONE);
		tbtmParticipantes.setText("Participantes");

		composite_2 = new Composite(tabFolder, SWT.NONE);
		tbtmParticipantes.setControl(composite_2);
		composite_2.setLayout(new GridLayout(1, false));

		// Table Participantes
		this.tableViewer = new TableViewer(composite_2, 68359);
		this.table = tableViewer.getTable();
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.widthHint = 620;
		gd_table.heightHint = 243;
		table.setLayoutData(gd_table);
		this.table.setLinesVisible(true);
		this.table.setHeaderVisible(true);

		TableColumn column = null;

		int i = 0;
		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("#Parc\n Año-2");
		column.setWidth(85);
		// The later setWidth(0) overrides the 85, so this column and the next start hidden.
		column.setWidth(0);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("#Parc\n Año-1");
		column.setWidth(85);
		column.setResizable(false);
		column.setWidth(0);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("#Parcela");
		column.setWidth(80);
		column.setResizable(false);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("Denominación");
		column.setWidth(150);
		column.setResizable(true);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("Pedigree");
		column.setWidth(150);
		column.setResizable(true);

		column = new TableColumn(table, SWT.LEFT, i++);
		column.setText("Ciclo");
		column.setWidth(60);

		column = new TableColumn(table, SWT.LEFT, i++);
		column.setText("Origen");
		column.setWidth(90);

		column = new TableColumn(table, SWT.LEFT, i++);
		column.setText("Categoria");
		column.setWidth(90);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("PR");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("MF");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("FUS");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("PGR");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("W");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("PH");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("Rde");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setText("CG");
		column.setWidth(60);

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setWidth(60);
		column.setText("BR");

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setWidth(60);
		column.setText("VU");

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setWidth(60);
		column.setText("DS");

		column = new TableColumn(table, SWT.CENTER, i++);
		column.setWidth(60);
		column.setText("Marcadores genéticos");

		this.tableViewer.setContentProvider(new BloqueCruzamientoContentProvider());
		this.tableViewer.setLabelProvider(new CuadroCruzaLabelProvider());

		tbtmCombinado = new TabItem(tabFolder, SWT.NONE);
		tbtmCombinado.setText("Combinado");

		compositeTabFolder1 = new Composite(tabFolder, SWT.NONE);
		compositeTabFolder1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		// Three columns: the second-group combo, the Cantidad label and its value on one row; the
		// grid table and the hint label below each span all three.
		compositeTabFolder1.setLayout(new GridLayout(3, false));

		grupoCombinacionCombo = new Combo(compositeTabFolder1, SWT.READ_ONLY);
		GridData gd_grupoCombinacionCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_grupoCombinacionCombo.widthHint = 156;
		grupoCombinacionCombo.setLayoutData(gd_grupoCombinacionCombo);
		grupoCombinacionCombo.addSelectionListener(new CuadrosCruzaViewClosure5(this));
		grupoBCCombinadoComboViewer = new ComboViewer(grupoCombinacionCombo);
		grupoBCCombinadoComboViewer.setContentProvider(new ArrayContentProvider());
		grupoBCCombinadoComboViewer.setLabelProvider(new GrupoBCLabelProvider());

		lblNewLabel = new Label(compositeTabFolder1, SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblNewLabel.setText("Cantidad:");

		txtCantCombinado = new Label(compositeTabFolder1, SWT.NONE);
		txtCantCombinado.setText("");

		tableCombinadoViewer = new TableViewer(compositeTabFolder1, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		table_cuadro = tableCombinadoViewer.getTable();
		table_cuadro.setHeaderVisible(true);
		table_cuadro.setLinesVisible(true);
		table_cuadro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// The fixed columns must exist before any call to actualizarCombinado, whose cleanup keeps
		// only the first ColFijas columns.
		dibujarTablaCombinadoColumnasFijas();
		table_cuadro.addMouseListener(new CuadrosCruzaViewClosure6(this));

		table_cuadro.addListener(SWT.MouseDoubleClick, new CuadrosCruzaViewClosure7(this));

		lblHagaDobleClick = new Label(compositeTabFolder1, SWT.NONE);
		lblHagaDobleClick.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblHagaDobleClick.setText("Haga doble click en una celda, para indicar la cruza, y la prioridad");
		tbtmCombinado.setControl(compositeTabFolder1);

		// Content
		content = new Composite(top, SWT.NONE);
		GridLayout gl_content = new GridLayout(2, false);
		gl_content.horizontalSpacing = 3;
		gl_content.verticalSpacing = 2;
		content.setLayout(gl_content);
		content.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, false, false));

		// Lateral
		lateral = new Composite(content, SWT.NONE);
		GridData gd_lateral = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_lateral.widthHint = 585;
		lateral.setLayoutData(gd_lateral);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Four columns hold the Actualizar, Exportar and Imprimir buttons in one row.
		layout.numColumns = 4;
		lateral.setLayout(layout);

		this.actualizar = generateButton(lateral, "Actualizar", "/icons/actualizar.png", gd);
		this.exportar = generateButton(lateral, "Exportar", "/icons/exportar.png", gd);
		this.exportar.setToolTipText("Exportar el Cuadro combinado a un Excel");

		// Generar libro para imprimir
		generarLibro = generateButton(lateral, "Imprimir", "/icons/reporte.png", gd);
		generarLibro.setToolTipText("Imprime la lista de participantes del Grupo");
		// No year or group is selected yet, so actualizar only clears the labels and disables the
		// buttons, then returns before loading any blocks.
		actualizar();
		gd = new GridData(120, 30);

		// LISTENERS

		eliminar.addSelectionListener(new CuadrosCruzaViewClosure8(this));

		actualizar.addSelectionListener(new CuadrosCruzaViewClosure9(this));

		exportar.addSelectionListener(new CuadrosCruzaViewClosure10(this));

		generarLibro.addSelectionListener(new CuadrosCruzaViewClosure11(this));

		this.setPartName("Cuadros de Cruza");
	}

	/**
	 * Disposes trailing columns until ColFijas remain, always removing the last one. With eight
	 * columns, indices 7 down to 3 are disposed, leaving Parcela, Denominación and Cant. It
	 * redraws only if something was removed.
	 */
	private void eliminarColumnasTablaCombinado() {
		Boolean elim = false;
		while (table_cuadro.getColumnCount() > ColFijas) {
			table_cuadro.getColumns()[table_cuadro.getColumnCount() - 1].dispose();
			elim = true;
		}
		if (elim)
			table_cuadro.redraw();
	}

	/**
	 * Builds the three fixed columns only while the table has none, so repeated calls leave an
	 * existing table alone.
	 */
	private void dibujarTablaCombinadoColumnasFijas() {
		this.table_cuadro = this.tableCombinadoViewer.getTable();

		if (this.table_cuadro.getColumnCount() == 0) {
			table_cuadro.setRedraw(false);

			GrupoBC grupo = this.obtenerGrupoBCSeleccionado();

			// Columna Parcela
			this.tableViewerColumn = new TableViewerColumn(this.tableCombinadoViewer, SWT.NONE);
			this.tblclmnParcela = tableViewerColumn.getColumn();
			this.tblclmnParcela.setWidth(80);
			this.tblclmnParcela.setText("Parcela ");
			// The tooltip takes the group selected in the main combo when the columns are first
			// built; later group changes don't update it here.
			if (grupo != null)
				this.tblclmnParcela.setToolTipText("Grupo:" + grupo.getDescripcion().trim());

			// denominacion
			TableViewerColumn tvc = new TableViewerColumn(this.tableCombinadoViewer, SWT.NONE);
			TableColumn tc = tvc.getColumn();
			tc.setWidth(90);
			tc.setText("Denominación");

			// Columa Cant
			tvc = new TableViewerColumn(this.tableCombinadoViewer, SWT.NONE);
			tc = tvc.getColumn();
			tc.setWidth(50);
			tc.setText("Cant");
			tc.setToolTipText("Suma de todas las cruzas.");

			table_cuadro.setRedraw(true);
		}
	}

	/**
	 * Opens the report view by its ID, and only if a year is selected fills it with a Jasper
	 * report built from cbs and the selected group. If the view cannot open, the stack trace is
	 * printed and nothing else happens.
	 */
	private void generarLibro() {
		ReporteEnsayoView rv = null;
		GrupoBC gr = this.obtenerGrupoBCSeleccionado();
		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo");

			ISelection selection = aniosComboViewer.getSelection();
			IStructuredSelection ss = (IStructuredSelection) selection;

			if (!ss.isEmpty()) {
				Anio anio = (Anio) ss.getFirstElement();

				JasperPrint jprint = BloquesCruzamientosReportGenerator.generarReporte(anio, this.cbs,
						"reportes/BloquesCruzamientoLibro.jasper", gr);
				rv.getReportViewer().setDocument(jprint);
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	private void actualizarAnios() {
		anios = aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
	}

	/**
	 * Reloads the groups for the selected year into both group combos, which share the same list,
	 * then calls actualizar for the main group selection.
	 */
	private void actualizarGruposBC() {
		this.grupos = null;
		Anio anioSel = obtenerAnioSeleccionado();
		this.grupos = grupoBCController.obtenerGrupoBCs(anioSel);
		grupoBCComboViewer.setInput(this.grupos);
		this.grupoBCCombinadoComboViewer.setInput(this.grupos);
		actualizar();
	}

	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio = (Anio) selection.getFirstElement();
		return anio;
	}

	/**
	 * Resets the filter labels and disables the second-group combo, Editar and Borrar, then
	 * re-enables them only for a valid year and group. Returning early skips setInput, so the
	 * participants table keeps its previous rows. A HibernateException shows an error and leaves
	 * cbs as it was before the table is refilled.
	 */
	private void actualizar() {
		this.txtCategoria.setText("");
		this.txtCantidad.setText("");
		this.txtFenotipos.setText("");

		grupoCombinacionCombo.setEnabled(false);
		editar.setEnabled(false);
		eliminar.setEnabled(false);

		try {

			GrupoBC grupo = this.obtenerGrupoBCSeleccionado();
			Anio anio = this.obtenerAnioSeleccionado();

			if (anio == null || grupo == null)
				return;

			grupoCombinacionCombo.setEnabled(true);

			this.txtCategoria.setText(grupo.getCategoria().getDescripcion());
			this.txtCategoria.pack(true);

			// Builds text such as PR{a}/MF{b}/FUS{c}/PGR{d}/W{e}/PH{f}/RDE{g}/CG{h} from the
			// group's selected phenotype values, appending one segment per step.
			this.txtFenotipos.setText("PR{" + grupo.getPr_sel() + "}/MF{" + grupo.getMf_sel() + "}/FUS{"
					+ grupo.getFus_sel() + "}");
			this.txtFenotipos.setText(this.txtFenotipos.getText().concat("/PGR{" + grupo.getPgr_sel() + "}"));
			this.txtFenotipos.setText(this.txtFenotipos.getText().concat("/W{" + grupo.getW_sel() + "}"));
			this.txtFenotipos.setText(this.txtFenotipos.getText().concat("/PH{" + grupo.getPh_sel() + "}"));
			this.txtFenotipos.setText(this.txtFenotipos.getText().concat("/RDE{" + grupo.getRinde_sel() + "}"));
			this.txtFenotipos.setText(this.txtFenotipos.getText().concat("/CG{" + grupo.getCg_sel() + "}"));
			this.txtFenotipos.pack(true);

			this.cbs = controller.obtenerBloquesCruzamientos(grupo);

			this.txtCantidad.setText(String.valueOf(cbs.size()));
			this.txtCantidad.pack(true);
			if (grupo != null)
				editar.setEnabled(true);

			// Borrar is offered only for a group with no members and no crossing blocks.
			if (grupo != null && grupo.getCantidadIntegrantes() == 0 && cbs.size() == 0) {
				eliminar.setEnabled(true);
			}

		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass()
					.getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
		}
		this.tableViewer.setInput(this.cbs);
	}

	/**
	 * Rebuilds the combined grid. There are ColFijas fixed columns plus one column per block of
	 * the second group, and one row per participant of the main group. With 4 participants and 6
	 * combined blocks the table gets 9 columns and 4 rows. Redraw is switched off while columns
	 * change, to avoid flicker.
	 */
	private void actualizarCombinado() {
		this.table_cuadro = this.tableCombinadoViewer.getTable();
		table_cuadro.setRedraw(false);

		try {
			GrupoBC grupo = this.obtenerGrupoBCCombSelecc();
			this.cbsCombinado = null;
			if (grupo != null)
				this.cbsCombinado = controller.obtenerBloquesCruzamientos(grupo);
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass()
					.getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
		}

		this.eliminarColumnasTablaCombinado();

		if (cbsCombinado != null) {
			txtCantCombinado.setText(String.valueOf(this.cbsCombinado.size()));
			txtCantCombinado.pack(true);
			for (int i = 0; i < cbsCombinado.size(); i++) {
				tableViewerColumn = new TableViewerColumn(this.tableCombinadoViewer, SWT.CENTER);
				tblclmnParcela = tableViewerColumn.getColumn();
				tblclmnParcela.setWidth(64);
				tblclmnParcela.setText(cbsCombinado.get(i).getNroParcela().toString());

				// The column keeps its block as data, so code that holds the column can tell which
				// block it stands for.
				tblclmnParcela.setData(cbsCombinado.get(i));
				tblclmnParcela.setToolTipText(cbsCombinado.get(i).getCruza().trim());
			}
			table_cuadro.pack();
		}

		table_cuadro.setRedraw(true);

		compositeTabFolder1.layout(true);

		List<Grilla> cbsArrayL = new ArrayList<>();

		// Una fila por participante, con todos los bloques del grupo combinado
		Grilla grid = new Grilla();
		for (BloqueCruzamiento cb : cbs) {
			grid.cb1 = cb;
			grid.cbs = new ArrayList<BloqueCruzamiento>();
			if (cbsCombinado != null) {
				for (BloqueCruzamiento ccb : cbsCombinado) {
					grid.cbs.add(ccb);
				}
			}
			cbsArrayL.add(grid);
			grid = new Grilla();
		}

		// The content provider is set only once, but the label provider is replaced on each call.
		if (this.tableCombinadoViewer.getContentProvider() == null) {
			this.tableCombinadoViewer.setContentProvider(new BloqueCruzaCombContentProvider());
		}
		this.tableCombinadoViewer.setLabelProvider(new BloqueCruzaCombLabelProvider());

		if (this.cbs != null) {
			// Input is set only when participants were loaded; refresh still runs either way.
			this.tableCombinadoViewer.setInput(cbsArrayL);
		}
		this.tableCombinadoViewer.refresh();

		// Packs every column of the participants table to fit its contents.
		table.setRedraw(false);
		for (TableColumn m : table.getColumns()) {
			m.pack();
		}
		table.setRedraw(true);
	}

	private GrupoBC obtenerGrupoBCSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) grupoBCComboViewer.getSelection();
		GrupoBC g = (GrupoBC) selection.getFirstElement();
		return g;
	}

	private GrupoBC obtenerGrupoBCCombSelecc() {
		IStructuredSelection selection = (IStructuredSelection) this.grupoBCCombinadoComboViewer.getSelection();
		GrupoBC g = (GrupoBC) selection.getFirstElement();
		return g;
	}

	/**
	 * Needs a selected group, asks for confirmation, deletes it, then reloads the group lists.
	 */
	private void eliminar() {
		GrupoBC grp = this.obtenerGrupoBCSeleccionado();

		if (grp == null) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"Debe seleccionar un grupo de cruzas para poder eliminarlo.");
			return;
		}
		if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
				"Desea eliminar el Grupo de Cruza ?" + "\nGrupo: " + grp.getDescripcion())) {

			this.grupoBCController.eliminar(grp);

			// actualizarGruposBC already ends with actualizar, so the following call repeats it.
			this.actualizarGruposBC();
			this.actualizar();
		}
	}

	/**
	 * Checks year, main group and second group in that order and stops at the first one missing. A
	 * cancelled file dialog returns null and aborts. The export uses the cbs and cbsCombinado
	 * lists already loaded, not a fresh query.
	 */
	private void exportarCuadroBloquesCruzamiento() {
		Anio anio = this.obtenerAnioSeleccionado();
		GrupoBC gr = this.obtenerGrupoBCSeleccionado();
		GrupoBC gr_comb = this.obtenerGrupoBCCombSelecc();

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
		String filterExt[] = { "*.xls" };
		String filterNames[] = { "Microsoft Excel (xls)" };

		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile = fileDialog.open();

		if (selectedFile == null)
			return;

		try {
			CuadroBloquesCruzamientosExcelReader.exportar(this.cbs, this.cbsCombinado, selectedFile, anio, gr,
					gr_comb);
		} catch (ImportarCuadroBloqueCruzamientoException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
			return;
		}
		MessageDialog.openInformation(window.getShell(), "Información",
				"Los bloques de cruzamientos pertenecientes al año " + anio.getAnio() + " fueron exportadas.");
	}

	@Override
	public void setFocus() {
	}

	/**
	 * The order matters: the year list must be loaded before the current year can be selected, and
	 * the groups are loaded for whatever year that selection leaves.
	 */
	public void inicializar() {
		this.actualizarAnios();
		this.seleccionarAnioActual();
		this.actualizarGruposBC();
	}

	/**
	 * Selects the calendar year, or the last year in the combo when it is absent, and records the
	 * result in anio. anio is null only if the combo is empty.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);
		this.seleccionarAnio(anio);
		this.anio = this.obtenerAnioSeleccionado();
	}

	private void seleccionarGrupoBCAgregado(GrupoBC grupoBCAgregado) {
		seleccionarGrupoBC(grupoBCAgregado);
	}

	/**
	 * Matches the combo's item text against the group description. If nothing matches and the
	 * combo has items, it falls back to the last item. Each successful selection reloads through
	 * actualizar.
	 */
	private void seleccionarGrupoBC(GrupoBC g) {
		for (int i = 0; i < this.grupoBCCombo.getItemCount(); i++) {
			System.out.println(this.grupoBCCombo.getItem(i));
			if (this.grupoBCCombo.getItem(i).equals(g.getDescripcion())) {
				this.grupoBCCombo.select(i);
				this.actualizar();
				return;
			}
		}
		if (this.grupoBCCombo.getItemCount() > 0) {
			this.grupoBCCombo.select(this.grupoBCCombo.getItemCount() - 1);
			this.actualizar();
		}
	}

	/**
	 * Compares the combo's displayed year text with the number as a string, so 2024 matches the
	 * item 2024. If no item matches, it selects the last one; with no items, nothing changes.
	 */
	private void seleccionarAnio(int anio) {
		for (int i = 0; i < this.aniosCombo.getItemCount(); i++) {
			if (this.aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				this.aniosCombo.select(i);
				this.actualizar();
				return;
			}
		}
		if (this.aniosCombo.getItemCount() > 0) {
			this.aniosCombo.select(this.aniosCombo.getItemCount() - 1);
			this.actualizar();
		}
	}

	/**
	 * Static accessors that take a view and return one of its private fields or call one of its
	 * private methods, so the listener classes built with this view can use them.
	 */
	static CruzaController access$0(CuadrosCruzaView view) {
		return view.cruzaController;
	}

	/**
	 * Returns the year stored at initialisation, not the year currently selected; access$12 gives
	 * the live selection.
	 */
	static Anio access$1(CuadrosCruzaView view) {
		return view.anio;
	}

	static void access$2(CuadrosCruzaView view) {
		view.actualizarGruposBC();
	}

	static void access$3(CuadrosCruzaView view) {
		view.actualizar();
	}

	static TabFolder access$4(CuadrosCruzaView view) {
		return view.tabFolder;
	}

	static Combo access$5(CuadrosCruzaView view) {
		return view.grupoCombinacionCombo;
	}

	static StructuredViewer access$6(CuadrosCruzaView view) {
		return view.grupoBCCombinadoComboViewer;
	}

	static List access$7(CuadrosCruzaView view) {
		return view.grupos;
	}

	static Label access$8(CuadrosCruzaView view) {
		return view.txtCantCombinado;
	}

	static void access$9(CuadrosCruzaView view) {
		view.eliminarColumnasTablaCombinado();
	}

	static void access$10(CuadrosCruzaView view) {
		view.dibujarTablaCombinadoColumnasFijas();
	}

	static void access$11(CuadrosCruzaView view) {
		view.actualizarCombinado();
	}

	static Anio access$12(CuadrosCruzaView view) {
		return view.obtenerAnioSeleccionado();
	}

	static IWorkbenchWindow access$13(CuadrosCruzaView view) {
		return view.window;
	}

	static void access$14(CuadrosCruzaView view, GrupoBC bc) {
		view.seleccionarGrupoBCAgregado(bc);
	}

	static GrupoBC access$15(CuadrosCruzaView view) {
		return view.obtenerGrupoBCSeleccionado();
	}

	static Combo access$16(CuadrosCruzaView view) {
		return view.grupoBCCombo;
	}

	static ComboViewer access$17(CuadrosCruzaView view) {
		return view.grupoBCComboViewer;
	}

	static Table access$18(CuadrosCruzaView view) {
		return view.table_cuadro;
	}

	static TableViewer access$19(CuadrosCruzaView view) {
		return view.tableCombinadoViewer;
	}

	static void access$20(CuadrosCruzaView view) {
		view.eliminar();
	}

	static void access$21(CuadrosCruzaView view) {
		view.exportarCuadroBloquesCruzamiento();
	}

	static void access$22(CuadrosCruzaView view) {
		view.generarLibro();
	}
}
