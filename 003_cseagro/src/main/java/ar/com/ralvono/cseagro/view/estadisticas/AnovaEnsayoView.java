/*
 * Builds an Eclipse workbench view that shows an analysis of variance for one Ensayo. The view has
 * three areas. The header holds the trial name and location, the repetition to exclude, radios for
 * comparison method and alfa, and a Calcular ANOVA button. The tabbed body holds the ANOVA table,
 * the variety and block comparisons and three sums-of-squares tables. The footer holds Cerrar,
 * Exportar and Reporte. createPartControl builds the widgets; setEnsayo then fills the header and,
 * when the trial already has a calculation date, calls actualizarTablas, which reloads every
 * result list from its controller singleton and rebuilds all tables. The static access$ methods
 * expose the view's fields and actions to code given a view instance.
 */
package ar.com.ralvono.cseagro.view.estadisticas;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.AnovaComparacionBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaComparacionController;
import ar.com.ralvono.cseagro.controller.AnovaFVController;
import ar.com.ralvono.cseagro.controller.AnovaSCBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaSCErrorController;
import ar.com.ralvono.cseagro.controller.AnovaSCVariedadController;
import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.exception.ExportarAnovaException;
import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.AnovaComparacionBloque;
import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.AnovaSCBloque;
import ar.com.ralvono.cseagro.model.AnovaSCError;
import ar.com.ralvono.cseagro.model.AnovaSCVariedad;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.reportes.AnovaEnsayoReportGenerator;
import ar.com.ralvono.cseagro.util.xls.AnovaExcel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view part whose widgets are all created in createPartControl, so setEnsayo and every
 * method that touches a widget need createPartControl to have run first.
 */
public class AnovaEnsayoView extends ViewPart {

	/**
	 * cerrarVista passes the same literal to CloseViewAction, so a change here must be repeated
	 * there.
	 */
	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.anova";

	/**
	 * Controller singletons are taken in createPartControl; ensayoController is fetched again
	 * inside actualizarDatos before reading repetitions.
	 */
	private EnsayoController ensayoController;
	/**
	 * Assigned only in actualizarDatos, so it stays null until setEnsayo has run.
	 */
	private AnovaTestigoController anovaTestigoController;
	private AnovaSCBloqueController anovaSCBloqueController;
	private AnovaSCVariedadController anovaSCVariedadController;
	private AnovaSCErrorController anovaSCErrorController;
	private AnovaFVController anovaFVController;
	private AnovaComparacionController anovaComparacionController;
	private AnovaComparacionBloqueController anovaComparacionBloqueController;

	/**
	 * Result lists are replaced on every actualizarTablas run. access$10, access$12, access$14,
	 * access$23, access$26 and access$27 let outside code set them too, but the next refresh
	 * overwrites those values.
	 */
	private List<AnovaSCBloque> anovaSCBloque;
	private List<AnovaSCVariedad> anovaSCVariedad;
	private List<AnovaSCError> anovaSCError;
	private List<AnovaFV> anovaFV;
	/**
	 * Each entry's significance string is split into one letter column per character. The last
	 * entry's string length decides how many letter columns the variety comparison table gets.
	 */
	private List<AnovaComparacion> anovaComparacion;
	private List<AnovaComparacionBloque> anovaComparacionBloque ;
	private Ensayo ensayo;
	/**
	 * Filled by actualizarDatos, which appends default entries when the stored list is empty or
	 * its size differs from the trial's number of cruzas.
	 */
	private List<AnovaTestigo> testigos;
	private IWorkbenchWindow window;
	private Composite encabezado;
	private Composite cuerpo;
	private Composite pie;
	private Group groupComparaciones;
	private Group groupAlfa;
	private Button btFisher;
	private Button btTukey;
	private Button btDuncan;
	private Button btAlfa01;
	private Button btAlfa005;
	private Button btAlfa001;
	private Label testVariedad;
	private Label testBloque;
	private Label alfaVariedad;
	private Label alfaBloque;
	private Label errorVariedad;
	private Label errorBloque;
	private Label glVariedad;
	private Label glBloque;
	private Label dmsVariedad;
	private Label dmsBloque;
	private Label n;
	private Label r2;
	private Label r2Aj;
	private Label cV;
	private Label lblRinde;
	private Label fechaAnova;
	private Combo cbExcluir;
	private Composite parent;
	private Button btnExportar;
	private Button btnReporte;
	private Text txtEnsayo;
	private Text txtLocalidad;
	/**
	 * Parent background captured at creation and applied to the tab folder and each tab composite
	 * so the tabs share the view's colour.
	 */
	private Color colorSistema;
	private Table tableAnova;
	private Table tableComparacionVariedad;
	private Table tableComparacionBloque;
	private Table tableScError;
	private Table tableScVariedad;
	private Table tableScBloque;
	/**
	 * Repetition count written into the N column of the variety comparison: the trial's
	 * repetitions, minus one when an ANOVA exists and a repetition was excluded. Set in setEnsayo
	 * or through access$7.
	 */
	private Integer cantRep;

	@Override
	public void createPartControl(Composite parent) {
		// FormLayout lets the header, footer and body attach to the parent edges and to each
		// other.
		parent.setLayout(new FormLayout());
		this.parent = parent;
		// Kept for every dialog, the file chooser, opening the report view and closing this view.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		parent.getDisplay();
		Display.getDefault().getSystemColor(SWT.COLOR_GREEN);
		colorSistema = parent.getBackground();
		ensayoController = EnsayoController.getInstance();
		anovaSCBloqueController = AnovaSCBloqueController.getInstance();
		anovaSCVariedadController = AnovaSCVariedadController.getInstance();
		anovaSCErrorController = AnovaSCErrorController.getInstance();
		anovaFVController = AnovaFVController.getInstance();
		anovaComparacionController = AnovaComparacionController.getInstance();
		anovaComparacionBloqueController = AnovaComparacionBloqueController.getInstance();
		// Order matters: armarCuerpo attaches the body's top to encabezado and its bottom to pie,
		// so both must already exist when it runs.
		armarEncabezado();
		armarPie();
		armarCuerpo();

	}

	/**
	 * Builds the top area: read-only trial and location fields, the exclusion combo with its hint,
	 * the method and alfa radio groups and the calculate button.
	 */
	private void armarEncabezado() {
		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());

		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0,0);
		// The bottom is attached 197 pixels below the 0% position, so the header keeps a fixed
		// height whatever the view size.
		fd_encabezado.bottom = new FormAttachment(0,197);
		encabezado.setLayoutData(fd_encabezado);


		Composite composite = new Composite(encabezado, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.bottom = new FormAttachment(0, 95);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.left = new FormAttachment(0, 13);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new GridLayout(2, false));

		Label lblEnsayo = new Label(composite, SWT.NONE);
		lblEnsayo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEnsayo.setText("Ensayo:");

		txtEnsayo = new Text(composite, SWT.BORDER);
		// Display only; actualizarDatos writes the trial's name and location here.
		txtEnsayo.setEditable(false);
		txtEnsayo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblLocalidad = new Label(composite, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:");

		txtLocalidad = new Text(composite, SWT.BORDER);
		txtLocalidad.setEditable(false);
		txtLocalidad.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Label lblExcluir = new Label(composite, SWT.NONE);
		lblExcluir.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblExcluir.setText("Excluir:");

		// Nested two-column grid holding the combo and its hint. The negative indents shift it 6
		// pixels left and up to line it up with the fields above.
		Composite composite_1 = new Composite(composite, SWT.NONE);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_composite_1.heightHint = 29;
		gd_composite_1.verticalIndent = -6;
		gd_composite_1.minimumWidth = 1;
		gd_composite_1.minimumHeight = 1;
		gd_composite_1.horizontalIndent = -6;
		gd_composite_1.widthHint = 0;
		composite_1.setLayoutData(gd_composite_1);
		composite_1.setLayout(new GridLayout(2, false));

		// Entry 0 is Ninguna and entry i is repetition i, so the selection index equals the
		// repetition number. actualizarTablas relies on this when it selects getAnovaRepExc().
		cbExcluir = new Combo(composite_1, SWT.READ_ONLY);
		GridData gd_cbExcluir = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cbExcluir.widthHint = 116;
		cbExcluir.setLayoutData(gd_cbExcluir);

		Label lblSeleccioneLaRepeticin = new Label(composite_1, SWT.NONE);
		lblSeleccioneLaRepeticin.setText("Seleccione la repetición que desea excluir del cálculo de ANOVA");


		// The group itself has no layout, so its radio buttons are placed with absolute bounds;
		// only the group's own position comes from the FormData.
		groupComparaciones = new Group(encabezado, SWT.NONE);
		groupComparaciones.setText("Metodo de comparacion");
		FormData fd_groupComparaciones = new FormData();
		fd_groupComparaciones.left = new FormAttachment(0, 13);
		fd_groupComparaciones.bottom = new FormAttachment(100,-10);
		groupComparaciones.setLayoutData(fd_groupComparaciones);

		groupComparaciones.setBounds(20, 73, 149, 88);

		btFisher = new Button(groupComparaciones, SWT.RADIO);
		btFisher.setText("LSD Fisher");
		// SWT radios inside one group exclude each other. Fisher and 0.1 are the defaults until
		// actualizarTablas applies the trial's stored choice.
		btFisher.setSelection(true);
		btFisher.setBounds(10, 22, 90, 16);

		btTukey = new Button(groupComparaciones, SWT.RADIO);
		btTukey.setText("Tukey");
		btTukey.setBounds(10, 44, 90, 16);

		btDuncan = new Button(groupComparaciones, SWT.RADIO);
		btDuncan.setText("Duncan");
		btDuncan.setBounds(10, 66, 90, 16);


		groupAlfa = new Group(encabezado, SWT.NONE);
		groupAlfa.setText("Valor de alfa");
		FormData fd_groupAlfa = new FormData();
		// Bottom-aligned with the comparison group and placed 30 pixels to its right.
		fd_groupAlfa.bottom = new FormAttachment(groupComparaciones, 0, SWT.BOTTOM);
		fd_groupAlfa.left = new FormAttachment(groupComparaciones, 30);
		groupAlfa.setLayoutData(fd_groupAlfa);

		groupAlfa.setBounds(215, 73, 82, 88);

		btAlfa01 = new Button(groupAlfa, SWT.RADIO);
		btAlfa01.setText("0.1");
		btAlfa01.setSelection(true);
		btAlfa01.setBounds(10, 22, 62, 16);

		btAlfa005 = new Button(groupAlfa, SWT.RADIO);
		btAlfa005.setText("0.05");
		btAlfa005.setBounds(10, 44, 62, 16);

		btAlfa001 = new Button(groupAlfa, SWT.RADIO);
		btAlfa001.setText("0.01");
		btAlfa001.setBounds(10, 66, 62, 16);

		Button btCalcularAnova = new Button(encabezado, SWT.NONE);
		// A listener built with this view handles the click; it can reach the view's state through
		// the static access$ methods.
		btCalcularAnova.addSelectionListener(new AnovaEnsayoViewClosure(this));
		btCalcularAnova.setText("Calcular ANOVA");
		FormData fd_btCalcularAnova = new FormData();
		// Bottom-aligned with the comparison group and right-aligned with the grid of fields above
		// it.
		fd_btCalcularAnova.bottom = new FormAttachment(groupComparaciones,0,SWT.BOTTOM);
		fd_btCalcularAnova.right = new FormAttachment(composite,0,SWT.RIGHT);
		btCalcularAnova.setLayoutData(fd_btCalcularAnova);
		btCalcularAnova.setBounds(354, 136, 98, 25);


	}

	/**
	 * Builds the tabbed body of six tabs, each a FormLayout composite holding one Table. The first
	 * three tabs also have rows of caption and value labels above their table.
	 */
	private void armarCuerpo() {

		cuerpo = new Composite(parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		// Attached between header and footer so the body takes all the remaining height.
		fd_cuerpo.bottom = new FormAttachment(pie,0);
		fd_cuerpo.top = new FormAttachment(encabezado, 0);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0,0);
		cuerpo.setLayoutData(fd_cuerpo);


		TabFolder tabFolder = new TabFolder(cuerpo, SWT.NONE);
		tabFolder.setBackground(colorSistema);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		tabFolder.setLayoutData(fd_tabFolder);

		TabItem tbtmAnova = new TabItem(tabFolder, SWT.NONE);
		tbtmAnova.setText("ANOVA");

		Composite tabAnova = new Composite(tabFolder, SWT.NONE);
		tabAnova.setBackground(colorSistema);
		tbtmAnova.setControl(tabAnova);
		tabAnova.setLayout(new FormLayout());

		Label titulo = new Label(tabAnova, SWT.NORMAL);
		FormData fd_titulo = new FormData();
		fd_titulo.top =  new FormAttachment(0, 10);
		fd_titulo.left =  new FormAttachment(0, 5);
		titulo.setLayoutData(fd_titulo);
		titulo.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		titulo.setText("Análisis de varianza");

		Label lblFechaAnova = new Label(tabAnova, SWT.NONE);
		FormData fd_lblFechaAnova = new FormData();
		fd_lblFechaAnova.top = new FormAttachment(titulo,0,SWT.TOP);
		// Placed 300 pixels right of the title; the value label's right edge, 120 pixels past the
		// caption, fixes the date field width.
		fd_lblFechaAnova.left = new FormAttachment(titulo,300);
		lblFechaAnova.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		lblFechaAnova.setLayoutData(fd_lblFechaAnova);
		lblFechaAnova.setText("Fecha de Análisis:");

		fechaAnova = new Label(tabAnova, SWT.BORDER);
		FormData fd_fechaAnova = new FormData();
		fd_fechaAnova.top = new FormAttachment(lblFechaAnova,0,SWT.TOP);
		fd_fechaAnova.left = new FormAttachment(lblFechaAnova,5);
		fd_fechaAnova.right = new FormAttachment(lblFechaAnova,120,SWT.RIGHT);
		fechaAnova.setLayoutData(fd_fechaAnova);

		// The statistics block is a caption line (Variable, N, R², R² Aj, CV), a separator, and a
		// value line whose labels sit under each caption.
		Label lblVariable = new Label(tabAnova, SWT.NONE);
		FormData fd_lblVariable = new FormData();
		fd_lblVariable.top =  new FormAttachment(titulo, 10);
		fd_lblVariable.left =  new FormAttachment(0, 25);
		lblVariable.setLayoutData(fd_lblVariable);
		lblVariable.setText("Variable");

		// The separator's FormData is finished further down because its right edge attaches to
		// lblCv, which does not exist yet.
		final Label linea = new Label(tabAnova, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData fd_linea = new FormData();
		fd_linea.top = new FormAttachment(lblVariable,5);
		fd_linea.left = new FormAttachment(lblVariable,-5,SWT.LEFT);

		lblRinde = new Label(tabAnova, SWT.NONE);
		FormData fd_lblRinde = new FormData();
		fd_lblRinde.top = new FormAttachment(linea,5);
		fd_lblRinde.left = new FormAttachment(lblVariable,0,SWT.LEFT);
		lblRinde.setLayoutData(fd_lblRinde);
		lblRinde.setText("Rinde");

		Label lblN = new Label(tabAnova, SWT.NONE);
		FormData fd_lblN = new FormData();
		fd_lblN.top =  new FormAttachment(titulo, 10);
		fd_lblN.left =  new FormAttachment(lblVariable, 15);
		lblN.setLayoutData(fd_lblN);
		lblN.setText("N");

		// The value labels n, r2, r2Aj and cV get their right edges only after the next label
		// exists, so their FormData are completed later in reverse order.
		n = new Label(tabAnova, SWT.NONE);
		FormData fd_n = new FormData();
		fd_n.top =  new FormAttachment(linea, 5);
		fd_n.left =  new FormAttachment(lblN,0,SWT.LEFT);

		Label lblR = new Label(tabAnova, SWT.NONE);
		FormData fd_lblR = new FormData();
		fd_lblR.top =  new FormAttachment(titulo, 10);
		fd_lblR.left =  new FormAttachment(lblN, 30);
		lblR.setLayoutData(fd_lblR);
		lblR.setText("R²");

		r2 = new Label(tabAnova, SWT.NONE);
		FormData fd_r2 = new FormData();
		fd_r2.top =  new FormAttachment(linea, 5);
		fd_r2.left =  new FormAttachment(lblR,0,SWT.LEFT);

		Label lblRAj = new Label(tabAnova, SWT.NONE);
		FormData fd_lblRAj = new FormData();
		fd_lblRAj.top =  new FormAttachment(titulo, 10);
		fd_lblRAj.left =  new FormAttachment(lblR, 30);
		lblRAj.setLayoutData(fd_lblRAj);
		lblRAj.setText("R² Aj");

		r2Aj = new Label(tabAnova, SWT.NONE);
		FormData fd_r2Aj = new FormData();
		fd_r2Aj.left =  new FormAttachment(lblRAj,0,SWT.LEFT);
		fd_r2Aj.top =  new FormAttachment(linea, 5);

		Label lblCv = new Label(tabAnova, SWT.NONE);
		FormData fd_lblCv = new FormData();
		fd_lblCv.top =  new FormAttachment(titulo, 10);
		fd_lblCv.left =  new FormAttachment(lblRAj, 20);
		lblCv.setLayoutData(fd_lblCv);
		lblCv.setText("CV");

		fd_linea.right = new FormAttachment(lblCv, 35,SWT.RIGHT);
		linea.setLayoutData(fd_linea);

		cV = new Label(tabAnova, SWT.NONE);

		// r2Aj stretches up to cV, which was created just above; likewise r2 ends at r2Aj and n
		// ends at r2, so each value fills the gap up to its neighbour.
		fd_r2Aj.right = new FormAttachment(cV);

		FormData fd_cV = new FormData();
		fd_cV.top =  new FormAttachment(linea, 5);
		fd_cV.left =  new FormAttachment(lblCv,0,SWT.LEFT);
		fd_cV.right = new FormAttachment(lblCv,23,SWT.RIGHT);
		cV.setLayoutData(fd_cV);

		r2Aj.setLayoutData(fd_r2Aj);

		fd_r2.right = new FormAttachment(r2Aj, 0,SWT.LEFT);
		r2.setLayoutData(fd_r2);

		fd_n.right = new FormAttachment(r2, 0,SWT.LEFT);
		n.setLayoutData(fd_n);

		Label titulo2 = new Label(tabAnova, SWT.NONE);
		FormData fd_titulo2 = new FormData();
		fd_titulo2.top =  new FormAttachment(lblRinde, 40);
		fd_titulo2.left =  new FormAttachment(0, 5);
		titulo2.setLayoutData(fd_titulo2);
		titulo2.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		titulo2.setText("Cuadro de Análisis de la Varianza (SC tipo III)");

		// The bottom is attached at 90% of the tab height plus 5 pixels. There is no right
		// attachment, so the width follows the table's preferred size from its six 140-pixel
		// columns.
		tableAnova = new Table(tabAnova, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableAnova = new FormData();
		fd_tableAnova.top = new FormAttachment(titulo2,5);
		fd_tableAnova.left = new FormAttachment(0,5);
		fd_tableAnova.bottom = new FormAttachment(90,5);
		tableAnova.setLayoutData(fd_tableAnova);
		tableAnova.setHeaderVisible(true);
		tableAnova.setLinesVisible(true);
		// Each table gets a key-up listener built with this view; copiarTableAPortaPapeles accepts
		// any of these tables and turns it into tab-separated text.
		tableAnova.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure2(this));

		TableColumn tblclmnFv = new TableColumn(tableAnova, SWT.NONE);
		tblclmnFv.setWidth(140);
		tblclmnFv.setText("F.V.");

		TableColumn tblclmnSc = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnSc.setWidth(140);
		tblclmnSc.setText("SC");

		TableColumn tblclmnGl = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnGl.setWidth(140);
		tblclmnGl.setText("GL");

		TableColumn tblclmnCm = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnCm.setWidth(140);
		tblclmnCm.setText("CM");

		TableColumn tblclmnF = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnF.setWidth(140);
		tblclmnF.setText("F");

		TableColumn tblclmnPvalor = new TableColumn(tableAnova, SWT.NONE);
		tblclmnPvalor.setWidth(140);
		tblclmnPvalor.setText("p-valor");

		// Placeholder rows with only the first column set, so the empty table lists the five
		// sources of variation before any calculation. limpiarCampos removes them before real rows
		// are added.
		TableItem tableItem = new TableItem(tableAnova, SWT.NONE);
		tableItem.setText("Modelo");

		TableItem tableItem_1 = new TableItem(tableAnova, SWT.NONE);
		tableItem_1.setText("Variedad");

		TableItem tableItem_2 = new TableItem(tableAnova, SWT.NONE);
		tableItem_2.setText("Bloque");

		TableItem tableItem_3 = new TableItem(tableAnova, SWT.NONE);
		tableItem_3.setText("Error");

		TableItem tableItem_4 = new TableItem(tableAnova, SWT.NONE);
		tableItem_4.setText("Total");


		// TAB COMPARACION VARIEDADES


		TabItem tbtmComparacionVariedad = new TabItem(tabFolder, SWT.NONE);
		tbtmComparacionVariedad.setText("Comparación Variedad");

		Composite tabComparacionVariedad = new Composite(tabFolder, SWT.NONE);
		tbtmComparacionVariedad.setControl(tabComparacionVariedad);
		tabComparacionVariedad.setBackground(colorSistema);
		tabComparacionVariedad.setLayout(new FormLayout());

		Label lblTestVariedad = new Label (tabComparacionVariedad,SWT.NONE);
		FormData fd_lblTestVariedad = new FormData();
		fd_lblTestVariedad.top = new FormAttachment(0,10);
		fd_lblTestVariedad.left = new FormAttachment(0,5);
		lblTestVariedad.setLayoutData(fd_lblTestVariedad);
		lblTestVariedad.setText("Test:");

		testVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_testVariedad = new FormData();
		fd_testVariedad.top = new FormAttachment(lblTestVariedad,0,SWT.TOP);
		fd_testVariedad.left = new FormAttachment(lblTestVariedad,5);
		fd_testVariedad.right = new FormAttachment(lblTestVariedad,70,SWT.RIGHT);
		testVariedad.setLayoutData(fd_testVariedad);
		testVariedad.setText("");

		Label lblAlfaVariedad = new Label(tabComparacionVariedad,SWT.NONE);
		FormData fd_lblAlfaVariedad = new FormData();
		fd_lblAlfaVariedad.top =  new FormAttachment(testVariedad,0,SWT.TOP);
		fd_lblAlfaVariedad.left = new FormAttachment(testVariedad,10);
		lblAlfaVariedad.setLayoutData(fd_lblAlfaVariedad);
		lblAlfaVariedad.setText("Alfa:");

		alfaVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_alfaVariedad = new FormData();
		fd_alfaVariedad.top = new FormAttachment(lblAlfaVariedad,0,SWT.TOP);
		fd_alfaVariedad.left = new FormAttachment(lblAlfaVariedad,5);
		fd_alfaVariedad.right = new FormAttachment(lblAlfaVariedad,40,SWT.RIGHT);
		alfaVariedad.setLayoutData(fd_alfaVariedad);
		alfaVariedad.setText("");

		Label lblErrorVariedad = new Label(tabComparacionVariedad,SWT.NONE);
		FormData fd_lblErrorVariedad = new FormData();
		fd_lblErrorVariedad.top =  new FormAttachment(alfaVariedad,0,SWT.TOP);
		fd_lblErrorVariedad.left = new FormAttachment(alfaVariedad,30);
		lblErrorVariedad.setLayoutData(fd_lblErrorVariedad);
		lblErrorVariedad.setText("Error:");

		errorVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_errorVariedad = new FormData();
		fd_errorVariedad.top = new FormAttachment(lblErrorVariedad,0,SWT.TOP);
		fd_errorVariedad.left = new FormAttachment(lblErrorVariedad,5);
		fd_errorVariedad.right = new FormAttachment(lblErrorVariedad,120,SWT.RIGHT);
		errorVariedad.setLayoutData(fd_errorVariedad);
		errorVariedad.setText("");

		Label lblGlVariedad = new Label(tabComparacionVariedad,SWT.NONE);
		FormData fd_lblGlVariedad = new FormData();
		fd_lblGlVariedad.top =  new FormAttachment(errorVariedad,0,SWT.TOP);
		fd_lblGlVariedad.left = new FormAttachment(errorVariedad,10);
		lblGlVariedad.setLayoutData(fd_lblGlVariedad);
		lblGlVariedad.setText("Gl:");

		glVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_glVariedad = new FormData();
		fd_glVariedad.top = new FormAttachment(lblGlVariedad,0,SWT.TOP);
		fd_glVariedad.left = new FormAttachment(lblGlVariedad,5);
		fd_glVariedad.right = new FormAttachment(lblGlVariedad,40,SWT.RIGHT);
		glVariedad.setLayoutData(fd_glVariedad);
		glVariedad.setText("");

		Label lblDmsVariedad = new Label(tabComparacionVariedad,SWT.NONE);
		FormData fd_lblDmsVariedad = new FormData();
		fd_lblDmsVariedad.top =  new FormAttachment(glVariedad,0,SWT.TOP);
		fd_lblDmsVariedad.left = new FormAttachment(glVariedad,10);
		lblDmsVariedad.setLayoutData(fd_lblDmsVariedad);
		lblDmsVariedad.setText("DMS");

		dmsVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_dmsVariedad = new FormData();
		fd_dmsVariedad.top = new FormAttachment(lblDmsVariedad,0,SWT.TOP);
		fd_dmsVariedad.left = new FormAttachment(lblDmsVariedad,5);
		fd_dmsVariedad.right = new FormAttachment(lblDmsVariedad,85,SWT.RIGHT);
		dmsVariedad.setLayoutData(fd_dmsVariedad);

		// Five fixed columns, indexes 0 to 4. actualizarTablas appends one column per significance
		// letter from index 5 and disposes them again on the next refresh.
		tableComparacionVariedad = new Table(tabComparacionVariedad, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableComparacionVariedad = new FormData();
		fd_tableComparacionVariedad.top = new FormAttachment(lblTestVariedad,5);
		fd_tableComparacionVariedad.bottom = new FormAttachment(100,-10);
		fd_tableComparacionVariedad.left = new FormAttachment(0,5);
		fd_tableComparacionVariedad.right = new FormAttachment(100,-5);
		tableComparacionVariedad.setLayoutData(fd_tableComparacionVariedad);
		tableComparacionVariedad.setHeaderVisible(true);
		tableComparacionVariedad.setLinesVisible(true);
		tableComparacionVariedad.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure3(this));

		TableColumn tblclmnNombreVariedad = new TableColumn(tableComparacionVariedad, SWT.LEFT);
		tblclmnNombreVariedad.setWidth(140);
		tblclmnNombreVariedad.setText("Nombre");

		TableColumn tblclmnMediasVariedad = new TableColumn(tableComparacionVariedad,SWT.RIGHT);
		tblclmnMediasVariedad.setWidth(140);
		tblclmnMediasVariedad.setText("Medias");

		TableColumn tblclmnNVariedad = new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		tblclmnNVariedad.setWidth(140);
		tblclmnNVariedad.setText("N");

		TableColumn tblclmnEeVariedad = new TableColumn(tableComparacionVariedad,SWT.RIGHT);
		tblclmnEeVariedad.setWidth(140);
		tblclmnEeVariedad.setText("E.E.");

		TableColumn tblclmnComparacionVariedad = new TableColumn(tableComparacionVariedad,SWT.LEFT);
		tblclmnComparacionVariedad.setWidth(140);
		tblclmnComparacionVariedad.setText("Significancia");



		// TAB COMPARACION BLOQUES


		TabItem tbtmComparacionBloque = new TabItem(tabFolder, SWT.NONE);
		tbtmComparacionBloque.setText("Comparación Bloque");

		Composite tabComparacionBloque = new Composite(tabFolder, SWT.NONE);
		tbtmComparacionBloque.setControl(tabComparacionBloque);
		tabComparacionBloque.setBackground(colorSistema);
		tabComparacionBloque.setLayout(new FormLayout());

		Label lblTestBloque = new Label (tabComparacionBloque,SWT.NONE);
		FormData fd_lblTestBloque = new FormData();
		fd_lblTestBloque.top = new FormAttachment(0,10);
		fd_lblTestBloque.left = new FormAttachment(0,5);
		lblTestBloque.setLayoutData(fd_lblTestBloque);
		lblTestBloque.setText("Test:");

		testBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_testBloque = new FormData();
		fd_testBloque.top = new FormAttachment(lblTestBloque,0,SWT.TOP);
		fd_testBloque.left = new FormAttachment(lblTestBloque,5);
		fd_testBloque.right = new FormAttachment(lblTestBloque,70,SWT.RIGHT);
		testBloque.setLayoutData(fd_testBloque);
		testBloque.setText("");

		Label lblAlfaBloque = new Label(tabComparacionBloque,SWT.NONE);
		FormData fd_lblAlfaBloque = new FormData();
		fd_lblAlfaBloque.top =  new FormAttachment(testBloque,0,SWT.TOP);
		fd_lblAlfaBloque.left = new FormAttachment(testBloque,10);
		lblAlfaBloque.setLayoutData(fd_lblAlfaBloque);
		lblAlfaBloque.setText("Alfa:");

		alfaBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_alfaBloque = new FormData();
		fd_alfaBloque.top = new FormAttachment(lblAlfaBloque,0,SWT.TOP);
		fd_alfaBloque.left = new FormAttachment(lblAlfaBloque,5);
		fd_alfaBloque.right = new FormAttachment(lblAlfaBloque,40,SWT.RIGHT);
		alfaBloque.setLayoutData(fd_alfaBloque);
		alfaBloque.setText("");

		Label lblErrorBloque = new Label(tabComparacionBloque,SWT.NONE);
		FormData fd_lblErrorBloque = new FormData();
		fd_lblErrorBloque.top =  new FormAttachment(alfaBloque,0,SWT.TOP);
		fd_lblErrorBloque.left = new FormAttachment(alfaBloque,30);
		lblErrorBloque.setLayoutData(fd_lblErrorBloque);
		lblErrorBloque.setText("Error:");

		errorBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_errorBloque = new FormData();
		fd_errorBloque.top = new FormAttachment(lblErrorBloque,0,SWT.TOP);
		fd_errorBloque.left = new FormAttachment(lblErrorBloque,5);
		fd_errorBloque.right = new FormAttachment(lblErrorBloque,120,SWT.RIGHT);
		errorBloque.setLayoutData(fd_errorBloque);
		errorBloque.setText("");

		Label lblGlBloque = new Label(tabComparacionBloque,SWT.NONE);
		FormData fd_lblGlBloque = new FormData();
		fd_lblGlBloque.top =  new FormAttachment(errorBloque,0,SWT.TOP);
		fd_lblGlBloque.left = new FormAttachment(errorBloque,10);
		lblGlBloque.setLayoutData(fd_lblGlBloque);
		lblGlBloque.setText("Gl:");

		glBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_glBloque = new FormData();
		fd_glBloque.top = new FormAttachment(lblGlBloque,0,SWT.TOP);
		fd_glBloque.left = new FormAttachment(lblGlBloque,5);
		fd_glBloque.right = new FormAttachment(lblGlBloque,40,SWT.RIGHT);
		glBloque.setLayoutData(fd_glBloque);
		glBloque.setText("");

		Label lblDmsBloque = new Label(tabComparacionBloque,SWT.NONE);
		FormData fd_lblDmsBloque = new FormData();
		fd_lblDmsBloque.top =  new FormAttachment(glBloque,0,SWT.TOP);
		fd_lblDmsBloque.left = new FormAttachment(glBloque,10);
		lblDmsBloque.setLayoutData(fd_lblDmsBloque);
		lblDmsBloque.setText("DMS");

		dmsBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_dmsBloque = new FormData();
		fd_dmsBloque.top = new FormAttachment(lblDmsBloque,0,SWT.TOP);
		fd_dmsBloque.left = new FormAttachment(lblDmsBloque,5);
		fd_dmsBloque.right = new FormAttachment(lblDmsBloque,85,SWT.RIGHT);
		dmsBloque.setLayoutData(fd_dmsBloque);

		// Same layout as the variety table. Its letter columns are managed the same way from
		// anovaComparacionBloque.
		tableComparacionBloque = new Table(tabComparacionBloque, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableComparacionBloque = new FormData();
		fd_tableComparacionBloque.top = new FormAttachment(lblTestBloque,5);
		fd_tableComparacionBloque.bottom = new FormAttachment(100,-10);
		fd_tableComparacionBloque.left = new FormAttachment(0,5);
		fd_tableComparacionBloque.right = new FormAttachment(100,-5);
		tableComparacionBloque.setLayoutData(fd_tableComparacionBloque);
		tableComparacionBloque.setHeaderVisible(true);
		tableComparacionBloque.setLinesVisible(true);
		tableComparacionBloque.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure4(this));

		TableColumn tblclmnNombreBloque = new TableColumn(tableComparacionBloque, SWT.LEFT);
		tblclmnNombreBloque.setWidth(140);
		tblclmnNombreBloque.setText("Nombre");

		TableColumn tblclmnMediasBloque = new TableColumn(tableComparacionBloque,SWT.RIGHT);
		tblclmnMediasBloque.setWidth(140);
		tblclmnMediasBloque.setText("Medias");

		TableColumn tblclmnNBloque = new TableColumn(tableComparacionBloque, SWT.RIGHT);
		tblclmnNBloque.setWidth(140);
		tblclmnNBloque.setText("N");

		TableColumn tblclmnEeBloque = new TableColumn(tableComparacionBloque,SWT.RIGHT);
		tblclmnEeBloque.setWidth(140);
		tblclmnEeBloque.setText("E.E.");

		TableColumn tblclmnComparacionBloque = new TableColumn(tableComparacionBloque,SWT.LEFT);
		tblclmnComparacionBloque.setWidth(140);
		tblclmnComparacionBloque.setText("Significancia");

		// TAB SC ERROR


		TabItem tbtmScError = new TabItem(tabFolder, SWT.NONE);
		tbtmScError.setText("SC Error");

		Composite tabScError = new Composite(tabFolder, SWT.NONE);
		tabScError.setBackground(colorSistema);
		tbtmScError.setControl(tabScError);
		tabScError.setLayout(new FormLayout());

		// One row per plot is filled from anovaSCError, with seven columns matching the seven
		// values actualizarTablas writes.
		tableScError = new Table(tabScError, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableScError = new FormData();
		fd_tableScError.top = new FormAttachment(0,5);
		fd_tableScError.bottom = new FormAttachment(100,-10);
		fd_tableScError.left = new FormAttachment(0,5);
		fd_tableScError.right = new FormAttachment(100,-5);
		tableScError.setLayoutData(fd_tableScError);
		tableScError.setHeaderVisible(true);
		tableScError.setLinesVisible(true);
		tableScError.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure5(this));


		TableColumn tblclmnNombre_1 = new TableColumn(tableScError, SWT.NONE);
		tblclmnNombre_1.setWidth(140);
		tblclmnNombre_1.setText("Nombre");

		TableColumn tblclmnRepeticion = new TableColumn(tableScError, SWT.NONE);
		tblclmnRepeticion.setWidth(140);
		tblclmnRepeticion.setText("Repetición");

		TableColumn tblclmnRindeParcela = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeParcela.setWidth(140);
		tblclmnRindeParcela.setText("Rinde Parcela");

		TableColumn tblclmnRindeVariedad = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeVariedad.setWidth(140);
		tblclmnRindeVariedad.setText("Rinde Variedad");

		TableColumn tblclmnRindeBloque = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeBloque.setWidth(140);
		tblclmnRindeBloque.setText("Rinde Bloque");

		TableColumn tblclmnPromedioEnsayo = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnPromedioEnsayo.setWidth(140);
		tblclmnPromedioEnsayo.setText("Promedio Ensayo");

		TableColumn tblclmnScError = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnScError.setWidth(140);
		tblclmnScError.setText("SC Error");



		// TAB SC VARIEDAD


		TabItem tbtmScVariedad = new TabItem(tabFolder, SWT.NONE);
		tbtmScVariedad.setText("SC Variedad");

		Composite tabScVariedad = new Composite(tabFolder, SWT.NONE);
		tabScVariedad.setBackground(colorSistema);
		tbtmScVariedad.setControl(tabScVariedad);
		tabScVariedad.setLayout(new FormLayout());

		tableScVariedad = new Table(tabScVariedad, SWT.BORDER | SWT.FULL_SELECTION);
		// Initial size only; the FormLayout replaces the bounds from the FormData on the first
		// layout.
		tableScVariedad.setSize(150, 100);
		FormData fd_tableScVariedad = new FormData();
		fd_tableScVariedad.top = new FormAttachment(0,5);
		fd_tableScVariedad.bottom = new FormAttachment(100,-10);
		fd_tableScVariedad.left = new FormAttachment(0,5);
		fd_tableScVariedad.right = new FormAttachment(100,-5);

		tableScVariedad.setLayoutData(fd_tableScVariedad);
		tableScVariedad.setHeaderVisible(true);
		tableScVariedad.setLinesVisible(true);
		tableScVariedad.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure6(this));

		TableColumn tblclmnNombre_2 = new TableColumn(tableScVariedad, SWT.NONE);
		tblclmnNombre_2.setWidth(140);
		tblclmnNombre_2.setText("Nombre");

		TableColumn tblclmnRindeVariedad_1 = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnRindeVariedad_1.setWidth(140);
		tblclmnRindeVariedad_1.setText("Rinde Variedad");

		TableColumn tblclmnPromedioEnsayo_1 = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnPromedioEnsayo_1.setWidth(140);
		tblclmnPromedioEnsayo_1.setText("Promedio Ensayo");

		TableColumn tblclmnScVariedad = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnScVariedad.setWidth(140);
		tblclmnScVariedad.setText("SC Variedad");



		// TAB SC BLOQUE


		TabItem tbtmScBloque = new TabItem(tabFolder, SWT.NONE);
		tbtmScBloque.setText("SC Bloque");

		Composite tabScBloque = new Composite(tabFolder, SWT.NONE);
		tabScBloque.setBackground(colorSistema);
		tbtmScBloque.setControl(tabScBloque);
		tabScBloque.setLayout(new FormLayout());

		tableScBloque = new Table(tabScBloque, SWT.BORDER | SWT.FULL_SELECTION);
		tableScBloque.setSize(150, 100);
		FormData fd_tableScBloque = new FormData();
		fd_tableScBloque.top = new FormAttachment(0,5);
		fd_tableScBloque.bottom = new FormAttachment(100,-10);
		fd_tableScBloque.left = new FormAttachment(0,5);
		fd_tableScBloque.right = new FormAttachment(100,-5);
		tableScBloque.setLayoutData(fd_tableScBloque);
		tableScBloque.setHeaderVisible(true);
		tableScBloque.setLinesVisible(true);
		tableScBloque.addListener(SWT.KeyUp, new AnovaEnsayoViewClosure7(this));

		TableColumn tblclmnRepeticion_1 = new TableColumn(tableScBloque, SWT.NONE);
		// Narrower column, as it only shows a repetition number.
		tblclmnRepeticion_1.setWidth(81);
		tblclmnRepeticion_1.setText("Repetición");

		TableColumn tblclmnRindeBloque_1 = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnRindeBloque_1.setWidth(140);
		tblclmnRindeBloque_1.setText("Rinde Bloque");
		// Right alignment is set after creation here, giving the same result the other tables get
		// through the SWT.RIGHT style.
		tblclmnRindeBloque_1.setAlignment(SWT.RIGHT);

		TableColumn tblclmnPromedioEnsayo_2 = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnPromedioEnsayo_2.setWidth(140);
		tblclmnPromedioEnsayo_2.setText("Promedio Ensayo");
		tblclmnPromedioEnsayo_2.setAlignment(SWT.RIGHT);

		TableColumn tblclmnScBloque = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnScBloque.setWidth(140);
		tblclmnScBloque.setText("SC Bloque");
		tblclmnScBloque.setAlignment(SWT.RIGHT);

	}





	/**
	 * Builds a footer 44 pixels high pinned to the bottom edge. Each button is 110 pixels wide
	 * with 15-pixel gaps: Cerrar spans 125 to 15 pixels from the right edge, Exportar 235 to 125,
	 * and Reporte 360 to 250.
	 */
	private void armarPie() {
		pie = new Composite(parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		fd_pie.top = new FormAttachment(100, -44);
		fd_pie.right = new FormAttachment(100, 0);
		fd_pie.left = new FormAttachment(0, 0);
		fd_pie.bottom = new FormAttachment(100, 0);
		pie.setLayoutData(fd_pie);

		Button btnCerrar = new Button(pie, SWT.NONE);
		btnCerrar.addSelectionListener(new AnovaEnsayoViewClosure8(this));
		FormData fd_btnCerrar = new FormData();
		fd_btnCerrar.top = new FormAttachment(0, 10);
		fd_btnCerrar.right = new FormAttachment(100, -15);
		fd_btnCerrar.left = new FormAttachment(100, -125);
		btnCerrar.setLayoutData(fd_btnCerrar);
		btnCerrar.setText("Cerrar");

		btnExportar = new Button(pie, SWT.NONE);
		btnExportar.addSelectionListener(new AnovaEnsayoViewClosure9(this));
		FormData fd_btnExportar = new FormData();
		fd_btnExportar.top = new FormAttachment(btnCerrar,0,SWT.TOP);
		fd_btnExportar.right = new FormAttachment(btnCerrar,-15);
		// A left attachment to a control uses that control's right edge, so this left edge sits
		// 235 pixels before Cerrar's right edge, 110 pixels before its own right edge.
		fd_btnExportar.left = new FormAttachment(btnCerrar,-235);
		btnExportar.setLayoutData(fd_btnExportar);
		btnExportar.setText("Exportar");

		btnReporte = new Button(pie, SWT.NONE);
		btnReporte.addSelectionListener(new AnovaEnsayoViewClosure10(this));
		FormData fd_btnReporte = new FormData();
		fd_btnReporte.top = new FormAttachment(btnExportar,0,SWT.TOP);
		fd_btnReporte.right = new FormAttachment(btnExportar,-15);
		fd_btnReporte.left = new FormAttachment(btnExportar,-235);
		btnReporte.setLayoutData(fd_btnReporte);
		btnReporte.setText("Reporte");
		// Both start disabled and only actualizarTablas enables them, after results are loaded,
		// since exportar and reporte both read ensayo.
		btnReporte.setEnabled(false);
		btnExportar.setEnabled(false);


	}

	/**
	 * Clears all tables and labels and restores the header controls from the trial's stored ANOVA
	 * settings. It then reloads the six result lists from their controllers and refills the six
	 * tables. Requires ensayo to be set with N, R², CV, date and alfa non-null, at least four FV
	 * entries and non-empty comparison lists.
	 */
	private void actualizarTablas() {
		// Clearing comes first because every fill loop below only appends TableItems.
		limpiarCampos();

		// The stored excluded repetition doubles as the combo index, 0 meaning Ninguna.
		cbExcluir.select(ensayo.getAnovaRepExc());

		// Compares doubles exactly against the three radio values. A stored alfa matching none of
		// them leaves the radios as they were.
		if (ensayo.getAnovaAlfa().doubleValue() == 0.1) {
			btAlfa01.setSelection(true);
			btAlfa001.setSelection(false);
			btAlfa005.setSelection(false);
		} else if (ensayo.getAnovaAlfa().doubleValue() == 0.01) {
			btAlfa001.setSelection(true);
			btAlfa01.setSelection(false);
			btAlfa005.setSelection(false);
		} else if (ensayo.getAnovaAlfa().doubleValue() == 0.05) {
			btAlfa005.setSelection(true);
			btAlfa001.setSelection(false);
			btAlfa01.setSelection(false);
		}

		// Method codes F, D and T pick the radio and set the Test label on both comparison tabs.
		// Any other code leaves those labels blank, as limpiarCampos left them.
		if (ensayo.getAnovaMetodoComparacion() == 'F') {
			btFisher.setSelection(true);
			btTukey.setSelection(false);
			btDuncan.setSelection(false);

			testVariedad.setText("LSD Fisher");
			testBloque.setText("LSD Fisher");
		} else if (ensayo.getAnovaMetodoComparacion() == 'D') {
			btFisher.setSelection(false);
			btTukey.setSelection(false);
			btDuncan.setSelection(true);

			testVariedad.setText("Duncan");
			testBloque.setText("Duncan");
		} else if (ensayo.getAnovaMetodoComparacion() == 'T') {
			btFisher.setSelection(false);
			btTukey.setSelection(true);
			btDuncan.setSelection(false);

			testVariedad.setText("Tukey");
			testBloque.setText("Tukey");
		}

		// Grouped thousands and two decimals, with separators from the default locale; for
		// example, 1234.5 becomes 1,234.50 under an English locale.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		// Eight fixed decimals for p-values; for example, 0.000123456789 becomes 0.00012346.
		DecimalFormat df_pv = new DecimalFormat("##0.00000000");

		// Each list is fetched fresh for the current ensayo, overwriting anything set earlier
		// through the access$ setters.
		anovaSCBloque = anovaSCBloqueController
				.obtenerAnovaSCBloque(ensayo);
		anovaSCVariedad = anovaSCVariedadController
				.obtenerAnovaSCVariedas(ensayo);
		anovaSCError = anovaSCErrorController
				.obtenerAnovaSCError(ensayo);
		anovaFV = anovaFVController.obtenerAnovaFVs(ensayo);
		anovaComparacion = anovaComparacionController
				.obtenerAnovaComparaciones(ensayo);
		anovaComparacionBloque = anovaComparacionBloqueController
				.obtenerAnovaComparacionesBloque(ensayo);

		n.setText(ensayo.getAnovaN().toString());
		r2.setText(df.format(ensayo.getAnovaR2()));
		r2Aj.setText(df.format(ensayo.getAnovaR2Aj()));
		cV.setText(df.format(ensayo.getAnovaCV()));
		// Shows the calculation date as day/month/year with 24-hour time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		fechaAnova
		.setText(dateFormat.format(ensayo.getAnovaFechaCalculo()));

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla SC Bloque
		 **********************************************************************/
		String[] lineaScBloque = new String[tableScBloque.getColumnCount()];

		// One array is reused for all rows, and every index is written on each pass before
		// setText, so no value carries over between rows.
		for (int i = 0; i < anovaSCBloque.size(); i++) {
			lineaScBloque[0] = anovaSCBloque.get(i).getNroRepeticion()
					.toString();
			lineaScBloque[1] = df.format(anovaSCBloque.get(i)
					.getRindeBloque());
			lineaScBloque[2] = df.format(ensayo.getPromedioAnova());
			lineaScBloque[3] = df.format(anovaSCBloque.get(i).getSumacuad());

			TableItem tableItem = new TableItem(tableScBloque, SWT.NONE);
			tableItem.setText(lineaScBloque);
		}

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla SC Variedad
		 **********************************************************************/
		String[] lineaScVariedad = new String[tableScVariedad
		                                      .getColumnCount()];

		for (int e = 0; e < anovaSCVariedad.size(); e++) {
			// Variety rows are labelled by the line's cruza.
			lineaScVariedad[0] = anovaSCVariedad.get(e).getLinea()
					.getCruza();
			lineaScVariedad[1] = df.format(anovaSCVariedad.get(e)
					.getRindeVariedad());
			lineaScVariedad[2] = df.format(ensayo.getPromedioAnova());
			lineaScVariedad[3] = df.format(anovaSCVariedad.get(e)
					.getSumacuad());

			TableItem tableItem = new TableItem(tableScVariedad, SWT.NONE);
			tableItem.setText(lineaScVariedad);
		}

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla SC Error
		 **********************************************************************/
		String[] lineaScError = new String[tableScError.getColumnCount()];

		for (int j = 0; j < anovaSCError.size(); j++) {
			lineaScError[0] = anovaSCError.get(j).getLinea().getCruza();
			lineaScError[1] = anovaSCError.get(j).getNroRepeticion()
					.toString();
			lineaScError[2] = df.format(anovaSCError.get(j)
					.getRindeParcela());
			lineaScError[3] = df.format(anovaSCError.get(j)
					.getRindeVariedad());
			lineaScError[4] = df.format(anovaSCError.get(j)
					.getRindeBloque());
			lineaScError[5] = df.format(ensayo.getPromedioAnova());
			lineaScError[6] = df.format(anovaSCError.get(j).getSumacuad());

			TableItem tableItem = new TableItem(tableScError, SWT.NONE);
			tableItem.setText(lineaScError);
		}

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla ANOVA
		 **********************************************************************/
		String[] lineaAnovaFV = new String[tableAnova.getColumnCount()];

		// Rows follow the order of anovaFV, replacing the placeholder rows, and the tipo code
		// picks the label in column 0.
		for (int i = 0; i < anovaFV.size(); i++) {

			switch (anovaFV.get(i).getTipo()) {
			case 'B': lineaAnovaFV[0] = "Bloque";
			break;
			case 'E': lineaAnovaFV[0] = "Error";
			break;
			case 'M': lineaAnovaFV[0] = "Modelo";
			break;
			case 'T': lineaAnovaFV[0] = "Total";
			break;
			case 'V': lineaAnovaFV[0] = "Variedad";
			break;
			}


			lineaAnovaFV[1] = df.format(anovaFV.get(i).getSc());
			lineaAnovaFV[2] = anovaFV.get(i).getGl().toString();
			// CM, F and p-value may be null and then show as empty cells; DecimalFormat.format
			// rejects a null argument.
			if (anovaFV.get(i).getCm() == null) {
				lineaAnovaFV[3] = "";
			} else {
				lineaAnovaFV[3] = df.format(anovaFV.get(i).getCm());
			}
			if (anovaFV.get(i).getF() == null) {
				lineaAnovaFV[4] = "";
			} else {
				lineaAnovaFV[4] = df.format(anovaFV.get(i).getF());
			}
			if (anovaFV.get(i).getpValor() == null) {
				lineaAnovaFV[5] = "";
			} else {

				lineaAnovaFV[5] = df_pv.format(anovaFV.get(i).getpValor());

			}

			TableItem tableItem = new TableItem(tableAnova, SWT.NONE);
			tableItem.setText(lineaAnovaFV);

		}

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla Comparaciones Variedades
		 **********************************************************************/
		alfaVariedad.setText(ensayo.getAnovaAlfa().toString());
		// Takes the fourth FV entry for the CM and GL shown as Error and Gl, so it depends on the
		// order the FV controller returns.
		errorVariedad.setText(df.format(anovaFV.get(3).getCm()));
		glVariedad.setText(anovaFV.get(3).getGl().toString());

		// Filled only when a value exists; otherwise it keeps the blank limpiarCampos gave it.
		if (ensayo.getAnovaDMS()!= null) {
			dmsVariedad.setText(df.format(ensayo.getAnovaDMS()));
		}

		// Disposes the letter columns from the previous refresh, from the last index down to 5, so
		// lower indexes stay valid while columns are removed.
		for (int j = tableComparacionVariedad.getColumnCount() - 1; j > 4; j--) {
			tableComparacionVariedad.getColumn(j).dispose();
		}

		// Una columna extra por cada letra de la significancia
		for (int j = 0; j < anovaComparacion.get(anovaComparacion.size() - 1)
				.getSignificancia().toCharArray().length; j++) {
			// Example: a last significance of "A_C" adds three columns, indexes 5 to 7.
			new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		}

		// Sized after the letter columns exist, so it holds 5 plus the letter count. Every entry's
		// significance string must therefore be no longer than the last entry's.
		String[] lineaComparaciones = new String[tableComparacionVariedad
		                                         .getColumnCount()];

		for (int i = 0; i < anovaComparacion.size(); i++) {
			lineaComparaciones[0] = anovaComparacion.get(i).getLinea()
					.getCruza();
			lineaComparaciones[1] = df.format(anovaComparacion.get(i)
					.getRinde());
			// Every variety row shows cantRep, the repetitions left after any exclusion.
			lineaComparaciones[2] = cantRep.toString();
			lineaComparaciones[3] = df.format(ensayo.getAnovaEE());
			// Column 4 keeps the whole significance string, and the loop below also spreads it
			// over the letter columns.
			lineaComparaciones[4] = anovaComparacion.get(i)
					.getSignificancia();

			char[] significancia = anovaComparacion.get(i)
					.getSignificancia().toCharArray();

			// Each character goes to its own column, with underscores shown blank; for example,
			// "A_C" gives A, an empty cell and C in columns 5 to 7.
			for (int j = 0; j < significancia.length; j++) {
				if (significancia[j] != '_')
					lineaComparaciones[j + 5] = String
					.valueOf(significancia[j]);
				else
					lineaComparaciones[j + 5] = "";
			}

			TableItem tableItem = new TableItem(tableComparacionVariedad,
					SWT.NONE);
			tableItem.setText(lineaComparaciones);
		}

		/***********************************************************************
		 * Carga los datos correspondientes a la tabla Comparaciones Bloques
		 **********************************************************************/
		alfaBloque.setText(ensayo.getAnovaAlfa().toString());
		// The block tab reuses the same fourth FV entry for its Error and Gl values.
		errorBloque.setText(df.format(anovaFV.get(3).getCm()));
		glBloque.setText(anovaFV.get(3).getGl().toString());

		if (ensayo.getAnovaDMSBloque()!= null) {
			dmsBloque.setText(df.format(ensayo.getAnovaDMSBloque()));
		}

		for (int j = tableComparacionBloque.getColumnCount() - 1; j > 4; j--) {
			tableComparacionBloque.getColumn(j).dispose();
		}

		for (int j = 0; j < anovaComparacionBloque.get(
				anovaComparacionBloque.size() - 1).getSignificancia()
				.toCharArray().length; j++) {
			new TableColumn(tableComparacionBloque, SWT.RIGHT);
		}

		String[] lineaComparacionesBloque = new String[tableComparacionBloque
		                                               .getColumnCount()];

		for (int i = 0; i < anovaComparacionBloque.size(); i++) {
			// Block rows are labelled by repetition number, and their N column shows the trial's
			// number of cruzas.
			lineaComparacionesBloque[0] = anovaComparacionBloque.get(i)
					.getNroRepeticion().toString();
			lineaComparacionesBloque[1] = df.format(anovaComparacionBloque
					.get(i).getRinde());
			lineaComparacionesBloque[2] = ensayo.getCantidadCruzas().toString();
			lineaComparacionesBloque[3] = df.format(ensayo.getAnovaEEBloque());
			lineaComparacionesBloque[4] = anovaComparacionBloque.get(i)
					.getSignificancia();

			char[] significancia = anovaComparacionBloque.get(i)
					.getSignificancia().toCharArray();

			for (int j = 0; j < significancia.length; j++) {
				if (significancia[j] != '_')
					lineaComparacionesBloque[j + 5] = String
					.valueOf(significancia[j]);
				else
					lineaComparacionesBloque[j + 5] = "";
			}

			TableItem tableItem = new TableItem(tableComparacionBloque,
					SWT.NONE);
			tableItem.setText(lineaComparacionesBloque);
		}

		// Redraw is paused while the letter columns are packed to their content width, then
		// resumed, so both tables repaint once rather than per column.
		tableComparacionVariedad.setRedraw(false);
		tableComparacionBloque.setRedraw(false);

		for (int j = 5;
				j < tableComparacionVariedad.getColumnCount();
				j++) tableComparacionVariedad.getColumn(j).pack();

		for (int j = 5;
				j < tableComparacionBloque.getColumnCount();
				j++) tableComparacionBloque.getColumn(j).pack();

		tableComparacionVariedad.setRedraw(true);
		tableComparacionBloque.setRedraw(true);

		// Export and report become available only after a full load of results.
		btnExportar.setEnabled(true);
		btnReporte.setEnabled(true);

	}

	/**
	 * Empties all six tables, including the ANOVA placeholder rows, blanks every value label and
	 * resets the combo to Ninguna. The letter columns are left for actualizarTablas to dispose.
	 */
	private void limpiarCampos() {
		tableScBloque.removeAll();
		tableScVariedad.removeAll();
		tableScError.removeAll();
		tableAnova.removeAll();

		tableComparacionVariedad.removeAll();
		tableComparacionBloque.removeAll();


		n.setText("");
		r2.setText("");
		r2Aj.setText("");
		cV.setText("");
		fechaAnova.setText("");

		testVariedad.setText("");
		alfaVariedad.setText("");
		errorVariedad.setText("");
		glVariedad.setText("");
		dmsVariedad.setText("");
		testBloque.setText("");
		alfaBloque.setText("");
		errorBloque.setText("");
		glBloque.setText("");
		dmsBloque.setText("");

		cbExcluir.select(0);
	}

	/**
	 * Asks for an .xls path, proposing ANOVA_ followed by the trial name, and writes the workbook
	 * through AnovaExcel.exportar.
	 */
	private void exportar() {
		FileDialog fileDialog = new FileDialog(window.getShell(),
				SWT.SAVE);
		fileDialog.setText("Exportar ANOVA");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Libro Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		fileDialog.setFileName("ANOVA_" + ensayo.getNombre() + ".xls");

		String selectedFile = fileDialog.open();

		// open returns null when the dialog is cancelled, and then nothing is written.
		if (selectedFile == null) {
			return;
		}

		try {
			AnovaExcel.exportar(selectedFile, ensayo);
		} catch (ExportarAnovaException e) {
			// A failed export shows the exception's message and returns before the prompt to open
			// the file.
			MessageDialog.openError(window.getShell(),"Error",e.getMessage());
			return;
		}

		boolean abrir = MessageDialog
				.openQuestion(
						window.getShell(),
						"Exportación de anova",
						"Finalizo la exportacion del ANOVA correspondiente al ensayo"
								+ ensayo.getNombre()
								+ "\n\n"
								+ "El archivo generado fue:\n"
								+ selectedFile + "\n \n"
								+ "¿Desea abrirlo ahora?");

		// Launches the file through the Windows command shell's start command, with the path
		// quoted so spaces survive. A launch failure is only printed.
		if (abrir) {
			try {
				Runtime.getRuntime().exec(
						"cmd /c start excel.exe \"" + selectedFile + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a JasperPrint for ensayo from the compiled report resource and hands it to the report
	 * view, opened by its ID.
	 */
	protected void reporte() {
		Thread cur = Thread.currentThread();
		ClassLoader oldContextClassLoader =  cur.getContextClassLoader();
		// The thread's context class loader is set to the one that loaded
		// AnovaEnsayoReportGenerator, so lookups made through the context loader during generation
		// use that loader.
		cur.setContextClassLoader(AnovaEnsayoReportGenerator.class.getClassLoader());

		ReporteAnovaView rv = null;
		JasperPrint jprint = null;
		// The print is built before the view is opened, so generation runs even if showView then
		// fails.
		jprint = AnovaEnsayoReportGenerator.generarAnovaComparacion(ensayo,"reportes/AnovaEnsayoComparacion.jasper");
		try {
			// showView opens and activates the view with that ID; the result is cast to
			// ReporteAnovaView to pass it the print.
			rv = (ReporteAnovaView) window.getActivePage().showView("cseAgro.view.estadistica.reporteAnova",null,IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(),"Error","Ocurrió un error al mostrar el reporte");
		}
	}


	/**
	 * Copies a table as tab-separated text: one line of column titles, then one line per item,
	 * with each cell followed by a tab. For example, columns F.V. and SC with one row Modelo,
	 * 12.00 give two lines: F.V., tab, SC, tab, and Modelo, tab, 12.00, tab.
	 */
	protected void copiarTableAPortaPapeles(Table tableAnova) {
		// A clipboard is created on each call and disposed at the end to release its native
		// resources.
		Clipboard clipboard = new Clipboard(parent.getDisplay());
		String data="";

		// The parameter named tableAnova hides the field, so whatever table is passed in is the
		// one copied.
		for (int z=0;z<tableAnova.getColumnCount();z++) {
			data = data+tableAnova.getColumn(z).getText()+"\t";
		}
		data = data+"\n";

		for (int x=0;x<tableAnova.getItemCount();x++) {
			for (int z=0;z<tableAnova.getColumnCount();z++) {
				data = data+tableAnova.getItem(x).getText(z)+"\t";
			}
			data = data+"\n";
		}
		if (data.length() > 0) {
			clipboard.setContents(new Object[] {data},
					new Transfer[] {TextTransfer.getInstance()});
		}
		clipboard.dispose();
	}

	/**
	 * No control is given focus explicitly when the workbench activates the view.
	 */
	@Override
	public void setFocus() {
	}

	/**
	 * Entry point for loading a trial. It stores the trial and shares it with EnsayoController,
	 * then fills the header, sets cantRep and fills the tables only if an ANOVA was already
	 * calculated.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo=ensayo;
		ensayoController.setEnsayo(this.ensayo);
		actualizarDatos();
		// Example: 4 repetitions with repetition 2 excluded and a calculation date set give
		// cantRep 3; with no date, or getAnovaRepExc of 0, it stays 4.
		if (ensayo.getAnovaFechaCalculo() == null || ensayo.getAnovaRepExc() == 0)
			cantRep = ensayo.getCantidadRepeticiones();
		else
			cantRep = ensayo.getCantidadRepeticiones()-1;
		// cantRep must be set before this call, since actualizarTablas writes it into the N
		// column. A trial never calculated keeps the empty tables and disabled buttons.
		if (ensayo.getAnovaFechaCalculo() != null)
			actualizarTablas();
	}

	/**
	 * Closes this view through CloseViewAction, using the same ID string as the ID constant.
	 */
	private void cerrarVista() {
		new CloseViewAction(window, "CloseView", "ar.com.ralvono.cseagro.view.estadisticas.anova", null)
		.run();
	}


	/***************************************************************************
	 * Carga los datos correspondientes al encabezado
	 **************************************************************************/
	private void actualizarDatos() {
		// The trial's Localidad must be non-null to fill the location field.
		txtEnsayo.setText(ensayo.getNombre());
		txtLocalidad.setText(ensayo.getLocalidad().getDescripcion());

		// Entries are appended, giving Ninguna at index 0 and repetitions after it; for example, 3
		// repetitions give Ninguna, 1, 2, 3.
		cbExcluir.add("Ninguna");
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			cbExcluir.add((new Integer(i + 1)).toString());
		}
		cbExcluir.select(0);

		anovaTestigoController = AnovaTestigoController.getInstance();

		testigos = anovaTestigoController.obtenerAnovaTestigos(ensayo);

		// An empty list, or one whose size differs from getCantidadCruzas, gets one default
		// AnovaTestigo per Repeticion obtained with the trial id and 1. These entries are appended
		// to the list the controller returned.
		if (testigos.size() == 0
				|| testigos.size() != ensayo.getCantidadCruzas()) {
			ensayoController = EnsayoController.getInstance();
			List<Repeticion> repes = ensayoController.obtenerRepeticiones(
					ensayo.getId(), 1);
			for (Iterator<Repeticion> it = repes.iterator(); it.hasNext();) {
				Repeticion rep = it.next();

				AnovaTestigo anovaTestigo = new AnovaTestigo();
				anovaTestigo.setEnsayo(ensayo);
				anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
				anovaTestigo.setLinea(rep.getLinea());
				// Default values for each new entry: base 0 and rank 99, with treatment number and
				// line copied from the repetition.
				anovaTestigo.setBase_3mvt(0d);
				anovaTestigo.setRank_3mvt(99);
				testigos.add(anovaTestigo);
			}
		}
	}

	/**
	 * Static accessors, each reading, writing or calling one member of the given view, so code
	 * holding a view instance can reach its private state.
	 */
	static Ensayo access$0(AnovaEnsayoView view) {
		return view.ensayo;
	}

	static List access$1(AnovaEnsayoView view) {
		return view.anovaComparacion;
	}

	static AnovaComparacionController access$2(AnovaEnsayoView view) {
		return view.anovaComparacionController;
	}

	static List access$3(AnovaEnsayoView view) {
		return view.anovaComparacionBloque;
	}

	static AnovaComparacionBloqueController access$4(AnovaEnsayoView view) {
		return view.anovaComparacionBloqueController;
	}

	/**
	 * Runs a full table refresh on the given view, with all of actualizarTablas' preconditions.
	 */
	static void access$5(AnovaEnsayoView view) {
		view.actualizarTablas();
	}

	static IWorkbenchWindow access$6(AnovaEnsayoView view) {
		return view.window;
	}

	/**
	 * Sets the count shown in the variety N column on the next refresh.
	 */
	static void access$7(AnovaEnsayoView view, Integer cantRep) {
		view.cantRep = cantRep;
	}

	static Integer access$8(AnovaEnsayoView view) {
		return view.cantRep;
	}

	static AnovaSCBloqueController access$9(AnovaEnsayoView view) {
		return view.anovaSCBloqueController;
	}

	/**
	 * Replaces the SC Bloque list; the next actualizarTablas fetches it again and overwrites it.
	 */
	static void access$10(AnovaEnsayoView view, List anovaSCBloque) {
		view.anovaSCBloque = anovaSCBloque;
	}

	static AnovaSCVariedadController access$11(AnovaEnsayoView view) {
		return view.anovaSCVariedadController;
	}

	static void access$12(AnovaEnsayoView view, List anovaSCVariedad) {
		view.anovaSCVariedad = anovaSCVariedad;
	}

	static AnovaSCErrorController access$13(AnovaEnsayoView view) {
		return view.anovaSCErrorController;
	}

	static void access$14(AnovaEnsayoView view, List anovaSCError) {
		view.anovaSCError = anovaSCError;
	}

	static AnovaFVController access$15(AnovaEnsayoView view) {
		return view.anovaFVController;
	}

	static EnsayoController access$16(AnovaEnsayoView view) {
		return view.ensayoController;
	}

	/**
	 * Radio accessors for the three alfa values and, below, the three comparison methods.
	 */
	static Button access$17(AnovaEnsayoView view) {
		return view.btAlfa001;
	}

	static Button access$18(AnovaEnsayoView view) {
		return view.btAlfa005;
	}

	static Button access$19(AnovaEnsayoView view) {
		return view.btAlfa01;
	}

	static Button access$20(AnovaEnsayoView view) {
		return view.btFisher;
	}

	static Button access$21(AnovaEnsayoView view) {
		return view.btTukey;
	}

	static Button access$22(AnovaEnsayoView view) {
		return view.btDuncan;
	}

	/**
	 * Replaces the FV list, whose fourth entry feeds the Error and Gl labels.
	 */
	static void access$23(AnovaEnsayoView view, List anovaFV) {
		view.anovaFV = anovaFV;
	}

	static List access$24(AnovaEnsayoView view) {
		return view.anovaSCVariedad;
	}

	static List access$25(AnovaEnsayoView view) {
		return view.anovaSCBloque;
	}

	static void access$26(AnovaEnsayoView view, List anovaComparacion) {
		view.anovaComparacion = anovaComparacion;
	}

	static void access$27(AnovaEnsayoView view, List anovaComparacionBloque) {
		view.anovaComparacionBloque = anovaComparacionBloque;
	}

	static Composite access$28(AnovaEnsayoView view) {
		return view.parent;
	}

	/**
	 * The exclusion combo, whose index equals the excluded repetition number, with 0 meaning
	 * Ninguna.
	 */
	static Combo access$29(AnovaEnsayoView view) {
		return view.cbExcluir;
	}

	/**
	 * Table accessors for the six tables, each a valid argument for copiarTableAPortaPapeles.
	 */
	static Table access$30(AnovaEnsayoView view) {
		return view.tableAnova;
	}

	static Table access$31(AnovaEnsayoView view) {
		return view.tableComparacionVariedad;
	}

	static Table access$32(AnovaEnsayoView view) {
		return view.tableComparacionBloque;
	}

	static Table access$33(AnovaEnsayoView view) {
		return view.tableScError;
	}

	static Table access$34(AnovaEnsayoView view) {
		return view.tableScVariedad;
	}

	static Table access$35(AnovaEnsayoView view) {
		return view.tableScBloque;
	}

	/**
	 * Closes the given view.
	 */
	static void access$36(AnovaEnsayoView view) {
		view.cerrarVista();
	}

	/**
	 * Starts the export dialog on the given view; it needs ensayo to be set.
	 */
	static void access$37(AnovaEnsayoView view) {
		view.exportar();
	}
}
