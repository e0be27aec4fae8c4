/*
 * Builds an Eclipse workbench view for entering one trial's (Ensayo) field, quality, disease and
 * weight data. The screen has a header of trial details, two button bars, column-visibility
 * checkboxes and an editable JFace table with one row per repetition. createPartControl must run
 * first to build the widgets. setEnsayo then loads the trial through EnsayoController, fills the
 * header, the repetition combo and the table, and starts a thread that posts a UI refresh about
 * once a second until something is edited. An edit sets ensayoModificado, which enables
 * Actualizar, stars the title and ends that thread; grabarModificaciones saves and starts a new
 * one, and the CargaEnsayoViewClosure handlers reach private state through the static access
 * methods at the end.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.PlanoDialog;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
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
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CargaEnsayoView extends AgrotrackerViewPart {

	// CONSTANTES
	public static final String ID = "cseAgro.view.ensayo.cargaEnsayo";
	/**
	 * Repetition number meaning "all repetitions". crearTablaRepeticiones loads every repetition
	 * for it, and calcularPromedios passes it to the controller; the combo labels single
	 * repetitions from 1 upward.
	 */
	private static final int TODAS_REPETICIONES = 0;

	// COMPONENTES GRAFICOS
	private Display display;
	private Combo comboRepeticion;
	private Button random, verPlano, verLibro, cargaTratamientos, calculaPromedios, cargaEnfermedades;
	private Button btnImportar, btnExportar;
	private Button actualizar, cancelarCerrar;
	private Button datosCampo, datosCalidad, datosEnfermedades, todos, ninguno;

	private Composite cabecera, botoneras, botonera1, botonera2, cuerpo, parent, marco, filtros;
	/**
	 * Stays null until armarCuerpo runs, as does tableViewer, so no method that touches the table
	 * may run before createPartControl.
	 */
	private Table table = null;
	private Menu headerMenu, reemplazarLineaMenu;
	private CargaEnsayoItemCursor tableCursor;
	private TableViewer tableViewer = null;
	/**
	 * Row under the pointer when the context menu was last requested. showContextMenu sets it, it
	 * is null when that click hit no row, and the Reemplazar Linea action reads it through
	 * access$33.
	 */
	private TableItem selectedItem;

	/**
	 * One slot per column index, COLUMN_NUM long. Only the editable numeric columns get a
	 * TextCellEditor2; the other slots stay null, which JFace treats as a cell that cannot be
	 * edited.
	 */
	private CellEditor[] editors;
	/**
	 * Holds the current sort column and each column's direction flag; column-header clicks reach
	 * it through access$0.
	 */
	private RepeticionSorter sorter = null;

	// COLUMNAS
	private final String NROPARCELA_COLUMN = "Parcela", NROREPETICION_COLUMN = "# Rep", NROTRATAMIENTO_COLUMN = "# Trat";
	private final String NROACCION_COLUMN = "Nro Acci\u00f3n", CRUZA_COLUMN = "Cruza", ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree", PH_COLUMN = "PH", PMS_COLUMN = "PMS";
	private final String PROTEINA_COLUMN = "Prote\u00edna", ALTURA_COLUMN = "Altura", MF_COLUMN = "MF";
	private final String ESP_COLUMN = "ESP", PV_COLUMN = "PV";
	private final String PESO_COLUMN = "Peso", PESOKGHA_COLUMN = "Peso Kg/Ha", OBSERV_CAMPO_COLUMN = "Obs Campo", OBSERV_GRANO_COLUMN = "Obs Grano";

	private final int NRO_PARCELA_IDX = 0;
	/**
	 * Positions of the fixed columns in the built table. They must match the order of columnNames,
	 * where PV follows Pedigree even though the header strings above are declared in another
	 * order.
	 */
	public final static int PEDIGRE_COLUMN_IDX = 6;
	private static final int PV_COLUMN_IDX = 7;
	private static final int ALTURA_COLUMN_IDX = 8;
	private static final int MF_COLUMN_IDX = 9;
	private static final int ESP_COLUMN_IDX = 10;
	private static final int PROTEINA_COLUMN_IDX = 11;
	private static final int PH_COLUMN_IDX = 12;
	private static final int PMS_COLUMN_IDX = 13;
	/**
	 * Runs once when the class is initialised, so the disease list that fixes the number of
	 * disease columns, and every index after them, is the same for all instances of this view.
	 */
	private static EnfermedadController enfermedadController = EnfermedadController.getInstance();
	/**
	 * Static and reassigned by crearTablaRepeticiones with per-trial counts, so every open
	 * instance shares it. Code that indexes it as i - ENF_COLUMN_INI relies on the new list
	 * keeping the length and order that fixed the columns.
	 */
	private static List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();
	public static final int ENF_COLUMN_INI = 14;
	private static final int ENF_COLUMN_CANT = enfermedades.size();
	/**
	 * With three diseases: INI is 14 and FIN is 16, then PESO is 17, PESOKGHA 18, OBSERV_CAMPO 19,
	 * OBSERV_GRANO 20 and COLUMN_NUM 21. With none, FIN is 13, the disease loops run zero times
	 * and PESO lands on 14.
	 */
	public static final int ENF_COLUMN_FIN = ENF_COLUMN_INI + ENF_COLUMN_CANT - 1;

	private static final int PESO_COLUMN_IDX = ENF_COLUMN_FIN + 1;
	private final int PESOKGHA_COLUMN_IDX = PESO_COLUMN_IDX + 1;
	private final int OBSERV_CAMPO_COLUMN_IDX = PESOKGHA_COLUMN_IDX + 1;
	private final int OBSERV_GRANO_COLUMN_IDX = OBSERV_CAMPO_COLUMN_IDX + 1;
	public final int COLUMN_NUM = OBSERV_GRANO_COLUMN_IDX + 1;
	/**
	 * Holds only the 18 fixed headers, without disease names. Columns after the diseases therefore
	 * read their header at i - ENF_COLUMN_CANT: with three diseases, column 17 reads entry 14,
	 * PESO_COLUMN.
	 */
	private String[] columnNames = { NROPARCELA_COLUMN, NROREPETICION_COLUMN, NROTRATAMIENTO_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN, ORIGEN_COLUMN, PEDIGREE_COLUMN, PV_COLUMN, ALTURA_COLUMN, MF_COLUMN,
			ESP_COLUMN, PROTEINA_COLUMN, PH_COLUMN, PMS_COLUMN, PESO_COLUMN, PESOKGHA_COLUMN, OBSERV_CAMPO_COLUMN, OBSERV_GRANO_COLUMN };

	/**
	 * Actual header texts of the built table, disease descriptions included. They become the
	 * viewer's column properties, so the cell modifier identifies columns by these strings.
	 */
	private String[] colNames;

	// LABELS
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
	// DATOS
	private Ensayo ensayo = null;
	/**
	 * Rows currently loaded, either all repetitions or one. Totals, red highlighting and refresh
	 * all read this list rather than the table.
	 */
	private List<Repeticion> repeticiones = null;
	private IWorkbenchWindow window;
	private EnsayoController ensayoController;
	private LineaController lineaController;
	private EnfermedadRepeticionController enfermedadRepeticionController;

	// HELPERS
	private Font boldFont = null;
	private GridLayout layout;

	/**
	 * A Thread can be started only once, so grabarModificaciones creates a new one after each
	 * save. The instance built in createPartControl is started by setEnsayo.
	 */
	private InformationRefreshThread refreshThread = null;

	/**
	 * True while there are unsaved changes. The refresh thread's loop stops as soon as it reads
	 * true; grabarModificaciones is the only method that clears it, and an interrupt of the
	 * refresh thread also sets it.
	 */
	private boolean ensayoModificado = false;

	private String patronFormato = "#0.00";
	/**
	 * Pattern #0.00 always shows two decimals and at least one integer digit: 1234.5 becomes
	 * 1234.50 and 0 becomes 0.00. The decimal separator follows the default locale.
	 */
	private NumberFormat fmt = new DecimalFormat(patronFormato);

	@Override
	public void createPartControl(Composite parent) {
		// Kept so that later methods can re-layout the whole part and create menus on it.
		this.parent = parent;

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		display = parent.getDisplay();

		layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
		this.parent.setLayout(new GridLayout());
		// marco uses a FormLayout so the header, button bars, filter panel and body can be
		// attached to each other's edges.
		marco = new Composite(parent, SWT.NONE);
		marco.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		marco.setLayout(new FormLayout());

		// ARMADO DE LA CABECERA
		armarCabecera();
		// Must follow armarCabecera, because the body's top edge is attached to botoneras, which
		// armarCabecera creates.
		armarCuerpo();

		setPartName(Messages.AppActionBar_Carga_de_datos);

		// Created but not started here; setEnsayo starts it once a trial is loaded.
		refreshThread = new InformationRefreshThread();
	}

	private void armarCabecera() {
		// TOP
		cabecera = new Composite(marco, SWT.NONE);
		// The header runs from 5 px to a fixed 120 px from the top and leaves 100 px free on the
		// right.
		FormData fd_cabecera = new FormData();
		fd_cabecera.top = new FormAttachment(0, 5);
		fd_cabecera.left = new FormAttachment(0, 5);
		fd_cabecera.bottom = new FormAttachment(0, 120);
		fd_cabecera.right = new FormAttachment(100, -100);
		cabecera.setLayoutData(fd_cabecera);
		// Four grid columns hold two caption/value pairs per row.
		GridLayout gl_cabecera = new GridLayout(4, false);
		gl_cabecera.marginHeight = 2;
		gl_cabecera.marginWidth = 5;
		cabecera.setLayout(gl_cabecera);
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		// LABELS FIJOS
		Label lblAnio = new Label(cabecera, SWT.WRAP);
		lblAnio.setText("A\u00f1o:");
		lblAnio.setFont(boldFont);
		anioEnsayoLabel = new Label(cabecera, SWT.WRAP);
		anioEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblEpoca = new Label(cabecera, SWT.WRAP);
		lblEpoca.setText("Epoca:");
		lblEpoca.setFont(boldFont);
		epocaEnsayoLabel = new Label(cabecera, SWT.WRAP);
		epocaEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblEnsayo = new Label(cabecera, SWT.WRAP);
		lblEnsayo.setText("Nombre del Ensayo:");
		lblEnsayo.setFont(boldFont);
		nombreEnsayoLabel = new Label(cabecera, SWT.WRAP);
		nombreEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblDescripcion = new Label(cabecera, SWT.WRAP);
		lblDescripcion.setText("Descripci\u00f3n:");
		lblDescripcion.setFont(boldFont);
		descripcionEnsayoLabel = new Label(cabecera, SWT.WRAP);
		descripcionEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblLocalidad = new Label(cabecera, SWT.WRAP);
		lblLocalidad.setText("Localidad:");
		lblLocalidad.setFont(boldFont);
		localidadEnsayoLabel = new Label(cabecera, SWT.WRAP);
		localidadEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblParcelaInicial = new Label(cabecera, SWT.WRAP);
		lblParcelaInicial.setText("Parcela Inicial:");
		lblParcelaInicial.setFont(boldFont);
		parcelaInicialEnsayoLabel = new Label(cabecera, SWT.WRAP);
		parcelaInicialEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblCantRepeticiones = new Label(cabecera, SWT.WRAP);
		lblCantRepeticiones.setText("Cantidad de Repeticiones:");
		lblCantRepeticiones.setFont(boldFont);
		cantidadRepeticionesEnsayoLabel = new Label(cabecera, SWT.WRAP);
		cantidadRepeticionesEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		Label lblCantCruzas = new Label(cabecera, SWT.WRAP);
		lblCantCruzas.setText("Cantidad de Cruzas:");
		lblCantCruzas.setFont(boldFont);
		cantidadCruzasEnsayoLabel = new Label(cabecera, SWT.WRAP);
		cantidadCruzasEnsayoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		// COMBO
		Label lblRepeticion = new Label(cabecera, SWT.WRAP);
		lblRepeticion.setText("Repetici\u00f3n:");
		lblRepeticion.setFont(boldFont);
		comboRepeticion = new Combo(cabecera, SWT.READ_ONLY);
		comboRepeticion.addSelectionListener(new CargaEnsayoViewClosure2(this));

		// The two empty labels fill the rest of the combo's row so the four-column grid stays
		// aligned.
		new Label(cabecera, SWT.NONE);
		new Label(cabecera, SWT.NONE);

		// BOTONERAS
		botoneras = new Composite(marco, SWT.NONE);
		FormData fd_botoneras = new FormData();
		fd_botoneras.top = new FormAttachment(cabecera, 0, SWT.BOTTOM);
		fd_botoneras.left = new FormAttachment(0, 5);
		botoneras.setLayoutData(fd_botoneras);
		botoneras.setLayout(new GridLayout(2, false));

		// BOTONERA 1
		botonera1 = new Composite(botoneras, SWT.BORDER);
		// Four equal columns lay the eight buttons out in two rows.
		botonera1.setLayout(new GridLayout(4, true));

		random = new Button(botonera1, SWT.NONE);
		random.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		random.setText("Realeatorizar");
		random.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png")));
		random.setAlignment(SWT.RIGHT);
		random.addSelectionListener(new CargaEnsayoViewClosure3(this));

		verPlano = new Button(botonera1, SWT.NONE);
		verPlano.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verPlano.setText("Plano");
		verPlano.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png"))));
		verPlano.setAlignment(SWT.RIGHT);
		verPlano.addSelectionListener(new CargaEnsayoViewClosure4(this));

		verLibro = new Button(botonera1, SWT.NONE);
		verLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verLibro.setText("Libro");
		verLibro.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png"))));
		verLibro.setAlignment(SWT.RIGHT);
		verLibro.addSelectionListener(new CargaEnsayoViewClosure5(this));

		cargaTratamientos = new Button(botonera1, SWT.NONE);
		cargaTratamientos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaTratamientos.setText("Tratamientos");
		cargaTratamientos.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/tratamientos.png"))));
		cargaTratamientos.setAlignment(SWT.RIGHT);
		cargaTratamientos.addSelectionListener(new CargaEnsayoViewClosure6(this));

		calculaPromedios = new Button(botonera1, SWT.NONE);
		calculaPromedios.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		calculaPromedios.setText("Calc Promedios");
		calculaPromedios.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png"))));
		calculaPromedios.setAlignment(SWT.RIGHT);
		calculaPromedios.setToolTipText("Calcular Promedios");
		calculaPromedios.addSelectionListener(new CargaEnsayoViewClosure7(this));

		cargaEnfermedades = new Button(botonera1, SWT.NONE);
		cargaEnfermedades.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaEnfermedades.setText("Enfermedades");
		cargaEnfermedades.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/enfermedades.png"))));
		cargaEnfermedades.setAlignment(SWT.RIGHT);
		cargaEnfermedades.setToolTipText("Carga de Enfermedades");
		cargaEnfermedades.addSelectionListener(new CargaEnsayoViewClosure8(this));

		btnImportar = new Button(botonera1, SWT.NONE);
		btnImportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnImportar.setText("Importar Datos");
		btnImportar.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/importar.png"))));
		btnImportar.setAlignment(SWT.RIGHT);
		btnImportar.addSelectionListener(new CargaEnsayoViewClosure9(this));

		btnExportar = new Button(botonera1, SWT.NONE);
		btnExportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnExportar.setText("Exportar Datos");
		btnExportar.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/exportar.png"))));
		btnExportar.setAlignment(SWT.RIGHT);
		btnExportar.addSelectionListener(new CargaEnsayoViewClosure10(this));

		// BOTONERA 2
		botonera2 = new Composite(botoneras, SWT.BORDER);
		botonera2.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		botonera2.setLayout(new GridLayout(1, false));

		actualizar = new Button(botonera2, SWT.NONE);
		actualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		actualizar.setText("Actualizar");
		actualizar.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/guardar.png"))));
		actualizar.setAlignment(SWT.RIGHT);
		actualizar.addSelectionListener(new CargaEnsayoViewClosure11(this));
		// Enabled only by ensayoModificado() and disabled again after each save.
		actualizar.setEnabled(false);

		cancelarCerrar = new Button(botonera2, SWT.NONE);
		cancelarCerrar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// The text switches to Cancelar while changes are pending and back to Cerrar after a save.
		cancelarCerrar.setText("Cerrar");
		cancelarCerrar.setImage((new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/cancelar.png"))));
		cancelarCerrar.setAlignment(SWT.RIGHT);
		cancelarCerrar.addSelectionListener(new CargaEnsayoViewClosure12(this));

		// COMPOSITE FILTROS
		filtros = new Composite(marco, SWT.NONE);
		FormData fd_filtros = new FormData();
		// The filter panel sits 10 px to the right of the button bars and shares their top and
		// bottom edges.
		fd_filtros.top = new FormAttachment(botoneras, 0, SWT.TOP);
		fd_filtros.left = new FormAttachment(botoneras, 10, SWT.RIGHT);
		fd_filtros.bottom = new FormAttachment(botoneras, 0, SWT.BOTTOM);
		fd_filtros.right = new FormAttachment(100, -100);
		filtros.setLayoutData(fd_filtros);
		filtros.setLayout(new GridLayout(2, false));

		Label l = new Label(filtros, SWT.NONE);
		l.setText("Mostrar / Ocultar columnas");
		l.setFont(boldFont);
		new Label(filtros, SWT.NONE);

		datosCalidad = new Button(filtros, SWT.CHECK);
		datosCalidad.setText("Info Calidad");
		datosCalidad.addSelectionListener(new CargaEnsayoViewClosure13(this));
		datosCalidad.setSelection(true);

		todos = new Button(filtros, SWT.CHECK);
		todos.setText("Todos");
		todos.addSelectionListener(new CargaEnsayoViewClosure14(this));
		todos.setSelection(false);

		datosCampo = new Button(filtros, SWT.CHECK);
		datosCampo.setText("Datos Campo");
		datosCampo.addSelectionListener(new CargaEnsayoViewClosure15(this));
		datosCampo.setSelection(true);

		new Label(filtros, SWT.NONE);

		datosEnfermedades = new Button(filtros, SWT.CHECK);
		datosEnfermedades.setText("Enfermedades");
		// No initial selection is set, so this box starts unchecked while Campo and Calidad start
		// checked, and disease columns begin hidden.
		datosEnfermedades.addSelectionListener(new CargaEnsayoViewClosure16(this));

		ninguno = new Button(filtros, SWT.CHECK);
		ninguno.setText("Ninguno");
		ninguno.addSelectionListener(new CargaEnsayoViewClosure17(this));
		ninguno.setSelection(false);

	}

	private void armarCuerpo() {
		// Receives one checkable item per hideable column through createMenuItem; handlers reach
		// it through access$32.
		headerMenu = new Menu(parent);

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

		// Parcela is built on its own: it is always sortable and gets no header-menu item, so it
		// cannot be hidden from that menu.
		TableColumn nroParcelaColumn = new TableColumn(table, SWT.CENTER);
		nroParcelaColumn.setText(columnNames[NRO_PARCELA_IDX]);
		nroParcelaColumn.addListener(SWT.Selection, selChangeListenerColumn);
		// Every index except 3 to 6 (Nro Acción, Cruza, Origen, Pedigree) is sortable.
		List<Integer> ordenables = new ArrayList<Integer>();
		ordenables.add(0);
		ordenables.add(1);
		ordenables.add(2);
		ordenables.add(PV_COLUMN_IDX);
		ordenables.add(ALTURA_COLUMN_IDX);
		ordenables.add(MF_COLUMN_IDX);
		ordenables.add(ESP_COLUMN_IDX);
		ordenables.add(PROTEINA_COLUMN_IDX);
		ordenables.add(PH_COLUMN_IDX);
		ordenables.add(PMS_COLUMN_IDX);
		for (int i = ENF_COLUMN_INI; i <= ENF_COLUMN_FIN; i++) {
			ordenables.add(i);
		}
		ordenables.add(PESO_COLUMN_IDX);
		ordenables.add(PESOKGHA_COLUMN_IDX);
		ordenables.add(OBSERV_CAMPO_COLUMN_IDX);
		ordenables.add(OBSERV_GRANO_COLUMN_IDX);

		// Fixed columns 1 to 13 each get a header-menu item; a sort listener is added only when
		// the index is in ordenables.
		for (int i = 1; i < ENF_COLUMN_INI; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnNames[i]);
			createMenuItem(headerMenu, column);
			if (ordenables.contains(i)) {
				column.addListener(SWT.Selection, selChangeListenerColumn);
			}
		}
		//Aca posicionamos las enfermedades
		for (int i = ENF_COLUMN_INI; i <= ENF_COLUMN_FIN; i++) {
			// Inserting at index i is the same as appending here, since columns 0 to 13 already
			// exist. Disease columns get no header-menu item.
			TableColumn column = new TableColumn(table, SWT.CENTER, i);
			column.setText(enfermedades.get(i - ENF_COLUMN_INI).getDescripcion());
			column.addListener(SWT.Selection, selChangeListenerColumn);
		}
		// Trailing columns start at PESO_COLUMN_IDX, and their headers come from columnNames
		// shifted back by the number of diseases.
		for (int i = PESO_COLUMN_IDX; i < COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnNames[i - ENF_COLUMN_CANT]);
			createMenuItem(headerMenu, column);
			if (ordenables.contains(i)) {
				column.addListener(SWT.Selection, selChangeListenerColumn);
			}
		}

		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);

		// Columns son editables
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

		// The cursor must exist before the editors, because each editor registers it as a
		// listener.
		tableCursor = new CargaEnsayoItemCursor(table, SWT.NONE, tableViewer);

		editors = new CellEditor[COLUMN_NUM];
		// Reads the texts back from the built columns so disease descriptions are included. Each
		// editable index gets its own TextCellEditor2; every other slot stays null.
		colNames = new String[table.getColumns().length];
		for (int i = 0; i < colNames.length; i++) {
			colNames[i] = table.getColumns()[i].getText();
			if (editables.contains(i)) {
				editors[i] = new TextCellEditor2(table);
				editors[i].addListener(tableCursor);
			}
		}

		ColumnViewerEditorActivationListener listener = new CargaEnsayoViewClosure18(this);
		tableViewer.setColumnProperties(colNames);
		// Sorting starts on the Parcela column; the sorter's constructor records its first
		// direction flag.
		sorter = new RepeticionSorter(nroParcelaColumn);
		tableViewer.getColumnViewerEditor().addEditorActivationListener(listener);
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new RepeticionCellModifier(this));
		tableViewer.setContentProvider(new RepeticionContentProvider());
		tableViewer.setLabelProvider(new RepeticionLabelProvider());
		tableViewer.setSorter(sorter);
		table.addMouseListener(new CargaEnsayoViewClosure19(this));
		table.addListener(SWT.MenuDetect, new CargaEnsayoViewClosure20(this));
		// Builds reemplazarLineaMenu, which showContextMenu shows on a right-click over a row.
		createContextualMenus();
		// Sumar y totalizar el campo peso
		pesajeTotalLabel = new Label(cuerpo, SWT.NONE);
		pesajeTotalLabel.setText("Pesaje total: ");
		pesajeTotalLabel.setFont(boldFont);
		FormData fd_pesajeTotalLabel = new FormData();
		fd_pesajeTotalLabel.left = new FormAttachment(0, 5);
		fd_pesajeTotalLabel.bottom = new FormAttachment(100, -5);
		pesajeTotalLabel.setLayoutData(fd_pesajeTotalLabel);

		pesajeTotal = new Label(cuerpo, SWT.BORDER);
		pesajeTotal.setFont(boldFont);
		FormData fd_pesajeTotal = new FormData();
		fd_pesajeTotal.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_pesajeTotal.left = new FormAttachment(pesajeTotalLabel, 5, SWT.RIGHT);
		// The value label is a fixed 65 px wide: its left edge is 5 px and its right edge 70 px
		// past the caption.
		fd_pesajeTotal.right = new FormAttachment(pesajeTotalLabel, 70, SWT.RIGHT);
		pesajeTotal.setLayoutData(fd_pesajeTotal);

		promedioPesoLabel = new Label(cuerpo, SWT.NONE);
		promedioPesoLabel.setFont(boldFont);
		promedioPesoLabel.setText("Promedio Pesaje total: ");
		FormData fd_promedioPesoLabel = new FormData();
		fd_promedioPesoLabel.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_promedioPesoLabel.left = new FormAttachment(pesajeTotal, 20);
		promedioPesoLabel.setLayoutData(fd_promedioPesoLabel);

		promedioPeso = new Label(cuerpo, SWT.BORDER);

		promedioPeso.setFont(boldFont);
		FormData fd_promedioPeso = new FormData();
		fd_promedioPeso.bottom = new FormAttachment(pesajeTotalLabel, 0, SWT.BOTTOM);
		fd_promedioPeso.left = new FormAttachment(promedioPesoLabel, 5, SWT.RIGHT);
		fd_promedioPeso.right = new FormAttachment(promedioPesoLabel, 70, SWT.RIGHT);
		promedioPeso.setLayoutData(fd_promedioPeso);

		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 5);
		// The table fills the body down to 10 px above the total-weight caption pinned to the
		// bottom.
		fd_table.bottom = new FormAttachment(pesajeTotalLabel, -10, SWT.TOP);
		fd_table.right = new FormAttachment(100, -5);
		table.setLayoutData(fd_table);
	}

	private void ocultarMostrarColumnas() {
		// Redraw is off while many widths change, so the table repaints once at the end.
		table.setRedraw(false);
		// Columns 7 to 10 are PV, Altura, MF and ESP; 11 to 13 are Proteína, PH and PMS. A column
		// is hidden by width 0 plus non-resizable, and the resizable flag is what the pack loop
		// below reads as "visible".
		if (!datosCampo.getSelection()) {
			table.getColumn(7).setWidth(0);
			table.getColumn(7).setResizable(false);
			table.getColumn(8).setWidth(0);
			table.getColumn(8).setResizable(false);
			table.getColumn(9).setWidth(0);
			table.getColumn(9).setResizable(false);
			table.getColumn(10).setWidth(0);
			table.getColumn(10).setResizable(false);
		} else {
			// Showing a group only restores resizability; the pack loop below gives the columns
			// their width back.
			table.getColumn(7).setResizable(true);
			table.getColumn(8).setResizable(true);
			table.getColumn(9).setResizable(true);
			table.getColumn(10).setResizable(true);
		}

		if (!datosCalidad.getSelection()) {
			table.getColumn(11).setWidth(0);
			table.getColumn(11).setResizable(false);
			table.getColumn(12).setWidth(0);
			table.getColumn(12).setResizable(false);
			table.getColumn(13).setWidth(0);
			table.getColumn(13).setResizable(false);
		} else {
			table.getColumn(11).setResizable(true);
			table.getColumn(12).setResizable(true);
			table.getColumn(13).setResizable(true);
		}

		if (!datosEnfermedades.getSelection()) {

			for (int i = ENF_COLUMN_INI; i <= ENF_COLUMN_FIN; i++) {
				table.getColumn(i).setWidth(0);
				table.getColumn(i).setResizable(false);
			}
		} else {
			for (int i = ENF_COLUMN_INI; i <= ENF_COLUMN_FIN; i++) {
				// Even with diseases shown, a disease whose getCantidadEnf is 0 for the current
				// selection stays hidden.
				if (enfermedades.get(i - ENF_COLUMN_INI).getCantidadEnf().equals(0)) {
					table.getColumn(i).setWidth(0);
					table.getColumn(i).setResizable(false);
				} else {
					table.getColumn(i).setResizable(true);
				}
			}
		}

		// Every resizable column, the always-visible ones included, is packed to fit its contents,
		// which also replaces any width the user dragged.
		TableColumn[] columns = table.getColumns();
		for (TableColumn columna : columns) {
			if (columna.getResizable()) {
				columna.pack();
			}
		}
		table.setRedraw(true);
	}

	private void crearTablaRepeticiones(int repeticionSeleccionada) {
		// The argument is TODAS_REPETICIONES or a repetition number. The static disease list is
		// reloaded with counts for the same scope, so the empty-disease rule in
		// ocultarMostrarColumnas matches the rows shown.
		if (repeticionSeleccionada == TODAS_REPETICIONES) {
			repeticiones = ensayo.obtenerRepeticiones();
			enfermedades = enfermedadController.obtenerEnfermedadesCantidad(ensayo);
		} else {
			repeticiones = ensayo.obtenerRepeticion(repeticionSeleccionada);
			enfermedades = enfermedadController.obtenerEnfermedadesCantidad(ensayo, repeticionSeleccionada);

		}
		tableViewer.setInput(repeticiones);
		tableViewer.refresh();
		// Highlighting must follow setInput and refresh because it reads the new item texts.
		// Column visibility runs last, so pack measures the new contents.
		destacarRepeticionesEliminadas();
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		ocultarMostrarColumnas();

	}

	public void setEnsayo(Ensayo ensayo) {
		// Must be called once, after createPartControl. It starts refreshThread at the end, and
		// starting the same Thread twice throws IllegalThreadStateException.
		super.setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());
		this.ensayoController = EnsayoController.getInstance();
		this.lineaController = LineaController.getInstance();
		// The trial is reloaded by id, and the controller is told which trial is being edited. The
		// argument is used only for its name, id and repetition count.
		this.ensayo = ensayoController.buscarEnsayo(ensayo.getId());
		ensayoController.setEnsayo(this.ensayo);
		actualizarDatos();
		// Verificar la necesidad de generar repeticion 0 o promedio
		List<Repeticion> tmpRepeticiones = ensayoController.obtenerRepeticiones(ensayo.getId(), ensayo.getCantidadRepeticiones() + 1);
		if (tmpRepeticiones.size() == 0) {
			this.ensayo.generarRepeticionPromedio();
			ensayoController.actualizar();
		}
		crearComboSeleccionRepeticion();
		cabecera.layout();
		crearTablaRepeticiones(TODAS_REPETICIONES);
		destacarRepeticionesEliminadas();
		refreshThread.start();
	}

	private void grabarModificaciones() {
		// Saves the trial first, then the lines used by its repetitions.
		ensayoController.actualizar();
		actualizarLineas();
		// Resetting the title drops the asterisk that ensayoModificado() added.
		setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());
		this.actualizar.setEnabled(false);
		this.cancelarCerrar.setText("Cerrar");
		cabecera.layout();
		// The previous thread left its loop when ensayoModificado became true, so a new one is
		// needed. The flag is cleared before start; otherwise the new thread would exit on its
		// first check.
		refreshThread = new InformationRefreshThread();
		ensayoModificado = false;
		tableCursor.setModified(false);
		refreshThread.start();
	}

	private void actualizarLineas() {
		// Recorrer todas las repeticiones para actualizar las lineas asociadas
		// utilizadas
		Linea linea = null;
		// Repetitions without a line are skipped.
		for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			linea = repeticion.getLinea();
			if (linea == null) {
				continue;
			}
			System.out.println(linea.getCruza() + " -> " + linea.isUtilizada() + " " + linea.getFechaUtilizacion());
			// Only lines whose fechaUtilizacion is still null go to lineaController.modificar;
			// lines that already carry a date are left untouched.
			if (linea != null && linea.getFechaUtilizacion() == null) {
				System.out.println("\tmodificar");
				lineaController.modificar(linea);
			}
		}
	}

	private void actualizarDatos() {
		// Each getter result is dereferenced, so the trial must have year, epoch, locality, plot,
		// cross count and repetition count set.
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

	private void crearComboSeleccionRepeticion() {
		// Item positions line up with repetition numbers: index 0 is Todas, index k is Repeticion
		// Nro k, and the last index, cantidadRepeticiones + 1, is Promedio. That is the number
		// setEnsayo uses for the average row; with 3 repetitions the combo holds 5 items.
		comboRepeticion.removeAll();
		comboRepeticion.add("Todas");
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			comboRepeticion.add("Repeticion Nro: " + (i + 1));
		}
		comboRepeticion.add("Promedio");
		comboRepeticion.select(0);
	}

	public void cancelEditor() {
		// Makes the cursor visible again once a cell editor is cancelled.
		tableCursor.setVisible(true);
	}

	@Override
	public void setFocus() {
	}

	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	/**
	 * Listener de seleccion para los encabezados de las columnas ordenables
	 */
	private Listener selChangeListenerColumn = new CargaEnsayoViewClosure(this);

	private void createMenuItem(Menu parent, final TableColumn column) {
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setText(column.getText());
		// The item starts checked when the column is resizable, the same flag
		// ocultarMostrarColumnas uses to mark visible columns.
		itemName.setSelection(column.getResizable());
		itemName.addListener(SWT.Selection, new CargaEnsayoViewClosure21(this, itemName, column));
	}

	/**
	 * Keeps one direction flag per column in sortMap and compares Repeticion rows by the key taken
	 * from currentColumn.
	 */
	class RepeticionSorter extends ViewerSorter {
		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public RepeticionSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * The first call for a column stores true; each later call inverts the stored flag.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * A missing flag counts as true and is stored as true, so asking never flips an existing
		 * direction.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Returns the sign of a - b after parsing both keys: "10" against "9.5" gives 1. If either
		 * key fails to parse, it prints an error and returns 0, treating the rows as equal.
		 */
		public int compararNumeros(String k1, String k2) {
			double a, b;

			try {
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			} catch (Exception e) {
				System.err.print("Error en conversi\u00f3n de tipos");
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

		public int compare(Viewer viewer, Object obj1, Object obj2) {
			Repeticion data1 = (Repeticion) obj1;
			Repeticion data2 = (Repeticion) obj2;

			boolean ordenDesc = false;

			boolean numericCompare = false;
			String key1 = "";
			String key2 = "";

			// Null plot, repetition and treatment numbers become "100000", a marker that the
			// empty-key check below treats like an empty string.
			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(0)) {
				key1 = data1.getNroParcela() != null ? data1.getNroParcela().toString() : "100000";
				key2 = data2.getNroParcela() != null ? data2.getNroParcela().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
				key1 = data1.getNroRepeticion() != null ? data1.getNroRepeticion().toString() : "100000";
				key2 = data2.getNroRepeticion() != null ? data2.getNroRepeticion().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(2)) {
				key1 = data1.getNroTratamiento() != null ? data1.getNroTratamiento().toString() : "100000";
				key2 = data2.getNroTratamiento() != null ? data2.getNroTratamiento().toString() : "100000";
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
				// MF and ESP compare as text and use the reversed direction rule below.
				key1 = data1.getMf();
				key2 = data2.getMf();
				ordenDesc = true;
			} else if (currentColumn == table.getColumn(ESP_COLUMN_IDX)) {
				key1 = data1.getEsp();
				key2 = data2.getEsp();
				ordenDesc = true;
			} else if (currentColumn == table.getColumn(PROTEINA_COLUMN_IDX)) {
				key1 = data1.getProteina() != null ? data1.getProteina().toString() : "";
				key2 = data2.getProteina() != null ? data2.getProteina().toString() : "";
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
				key1 = data1.getPeso() != null ? data1.getPeso().toString() : "";
				key2 = data2.getPeso() != null ? data2.getPeso().toString() : "";
				numericCompare = true;
			} else if (currentColumn == table.getColumn(PESOKGHA_COLUMN_IDX)) {
				key1 = data1.getPesoKGHA() != null ? data1.getPesoKGHA().toString() : "";
				key2 = data2.getPesoKGHA() != null ? data2.getPesoKGHA().toString() : "";
				numericCompare = true;
			} else if (currentColumn == table.getColumn(OBSERV_CAMPO_COLUMN_IDX)) {
				// Observation columns compare as text, with null treated as empty.
				key1 = data1.getObs() != null ? data1.getObs() : "";
				key2 = data2.getObs() != null ? data2.getObs() : "";

			} else if (currentColumn == table.getColumn(OBSERV_GRANO_COLUMN_IDX)) {
				key1 = data1.getObs1() != null ? data1.getObs1() : "";
				key2 = data2.getObs1() != null ? data2.getObs1() : "";
			} else {
				// Each comparison asks the controller twice for the rows' EnfermedadRepeticion,
				// and these keys are compared as text.
				for (int i = ENF_COLUMN_INI; i < ENF_COLUMN_FIN + 1; i++) {
					if (currentColumn == ((TableViewer) viewer).getTable().getColumn(i)) {
						int enf = i - ENF_COLUMN_INI;

						EnfermedadRepeticion er1 = enfermedadRepeticionController.obtenerEnfermedadRepeticion(data1, enfermedades.get(enf));
						EnfermedadRepeticion er2 = enfermedadRepeticionController.obtenerEnfermedadRepeticion(data2, enfermedades.get(enf));
						if (er1 != null) {
							// COBB diseases build "valor_1-valor_2". Other diseases use valor
							// unless it is null or 0.0, falling back to valor_1 or to empty.
							key1 = er1.getEnfermedad().getTipoDato().equals("COBB") ? er1.getValor_1() + "-"
									+ er1.getValor_2()
									: (er1.getValor() == null || er1.getValor() == 0.0 ? (er1.getValor_1() == null || er1.getValor_1().length() == 0 ? "" : er1.getValor_1())
											: er1.getValor().toString());
						}
						if (er2 != null) {
							key2 = er2.getEnfermedad().getTipoDato().equals("COBB") ? er2.getValor_1() + "-"
									+ er2.getValor_2()
									: (er2.getValor() == null || er2.getValor() == 0.0 ? (er2.getValor_1() == null || er2.getValor_1().length() == 0 ? "" : er2.getValor_1())
											: er2.getValor().toString());
						}
					}
				}
			}
			// Rows with an empty or "100000" key sort after rows with a key, whatever the
			// direction; two such rows compare equal.
			if (key1.equals("") || key1.equals("100000")) {
				return (key2.equals("") || key2.equals("100000")) ? 0 : 1;
			}
			if (key2.equals("") || key2.equals("100000")) {
				return -1;
			}
			// For most columns a true flag compares key1 to key2, which gives ascending order; MF
			// and ESP do the opposite. Example with plots 12 and 3 and flag true:
			// compararNumeros("12", "3") returns 1, so 3 comes first.
			if (ordenDesc) {
				if (isDescending(currentColumn)) {
					return !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				} else {
					return !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				}
			} else {
				if (isDescending(currentColumn)) {
					return !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				} else {
					return !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				}
			}
		}

		/**
		 * Choosing a different column resets its flag to false, and the push below turns it true,
		 * so a newly chosen column starts at true. Choosing the same column again only toggles its
		 * flag. The constructor takes this path while currentColumn is still null.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, false);
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}

	}

	public List<String> getColumnNames() {
		// Arrays.asList gives a fixed-size list backed by colNames.
		return Arrays.asList(colNames);
	}

	public void ensayoModificado() {
		// Only the first change gets past this check, so the asterisk is added once. Setting the
		// flag also makes the refresh thread leave its loop at its next check.
		if (ensayoModificado) {
			return;
		}
		ensayoModificado = true;
		actualizar.setEnabled(true);
		cancelarCerrar.setText("Cancelar");
		// titulo mas asterisco si esta modificado
		setPartName("* " + getPartName());
		cabecera.layout();
	}

	private void randomizarRepeticiones() {
		// The trial randomises its own repetitions; the table is rebuilt from it and the view is
		// marked modified, but nothing is saved.
		ensayo.randomizarRepeticiones();
		crearTablaRepeticiones(TODAS_REPETICIONES);
		cabecera.layout();
		ensayoModificado();
	}

	/**
	 * Se abre el dialogo con el plano del ensayo
	 */
	protected void generarPlano() {
		PlanoDialog dialog = new PlanoDialog(window.getShell(), window, ensayo);
		dialog.open();
	}

	/**
	 * Se genera el libro de peso del ensayo y se muestra en la vista de
	 * reportes
	 */
	protected void generarLibroPeso() {
		ClassLoader newCl;

		// Points the calling thread's context class loader at the report generator's loader before
		// the report is built, so lookups through the context loader during generation resolve
		// from it. The previous loader is not restored.
		Thread cur = Thread.currentThread();
		newCl = EnsayosReportGenerator.class.getClassLoader();
		cur.setContextClassLoader(newCl);

		JasperPrint jprint = EnsayosReportGenerator.generarLibroPeso(ensayo, true, true);
		ReporteEnsayoView rv = null;
		try {
			// Opens or activates the report view by its id, and the cast requires that id to be a
			// ReporteEnsayoView. A PartInitException is only printed, and no report is shown.
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null, IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
		}

	}

	private void destacarRepeticionesEliminadas() {
		// Column 0 text is parsed as the plot number, so every row must show an integer there, or
		// Integer.valueOf throws NumberFormatException. Rows whose repetition is inactive or not
		// found turn red; the colour of other rows is not touched here.
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem item = items[i];
			if (!repeticionActiva(Integer.valueOf(items[i].getText(0)))) {
				item.setForeground(window.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		}
		table.layout();
	}

	/**
	 * Searches repeticiones linearly by plot number and returns the first match's isActiva. It
	 * returns false when nothing matches, so an unknown plot shows as removed.
	 */
	private boolean repeticionActiva(int nroParcela) {
		for (Repeticion repeticion : repeticiones) {
			if (repeticion.getNroParcela() == nroParcela) {
				return repeticion.isActiva();
			}
		}
		return false;
	}

	/**
	 * Sums peso over active rows that have a weight; inactive rows and null weights are skipped.
	 * Example: 2.5 and 3.0 active plus 10.0 inactive give "5.50".
	 */
	private String pesajeTotal() {
		Double total = new Double(0);
		for (Repeticion repeticion : repeticiones) {
			if (repeticion.isActiva() && repeticion.getPeso() != null) {
				total += repeticion.getPeso();
			}
		}
		return fmt.format(total);
	}

	/**
	 * Averages over the same rows pesajeTotal counts and divides only when at least one row
	 * counted, so an empty list yields "0.00" rather than NaN. Example: 2.0, 3.0 and 4.0 give 9 /
	 * 3 = "3.00".
	 */
	private String promedioPeso() {
		Double total = new Double(0);
		Integer cant = 0;
		for (Repeticion repeticion : repeticiones) {
			if (repeticion.isActiva() && repeticion.getPeso() != null) {
				total += repeticion.getPeso();
				cant++;
			}
		}
		if (cant > 0) {
			total = total / cant;
		}
		System.out.println(">> promedio Formateado: " + fmt.format(total));
		return fmt.format(total);
	}

	private void refrescarPesajeTotal() {
		// Recomputes both totals from repeticiones and re-lays out the whole part so the labels
		// fit their new text.
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		parent.layout();
	}

	public void refresh() {
		// Re-sets the input and re-highlights inactive rows, but leaves the weight totals and
		// column visibility as they were.
		tableViewer.setInput(repeticiones);
		destacarRepeticionesEliminadas();
	}

	private void showContextMenu(Point p) {
		// Table.getItem(Point) takes coordinates relative to the table; when the point hits no
		// row, selectedItem becomes null and no menu appears.
		selectedItem = table.getItem(p);
		if (selectedItem != null && selectedItem.getData() instanceof Repeticion) {
			reemplazarLineaMenu.setVisible(true);
		}
	}

	private void createContextualMenus() {
		reemplazarLineaMenu = new Menu(parent);
		MenuItem menuItem = new MenuItem(reemplazarLineaMenu, SWT.NONE);
		menuItem.setText("Reemplazar Linea");
		// The icon is read from the class path through NuevoEnsayoView's class.
		Image image = ImageDescriptor.createFromFile(NuevoEnsayoView.class, "/icons/reemplazar.png").createImage();
		menuItem.setImage(image);
		menuItem.addSelectionListener(new CargaEnsayoViewClosure22(this));
	}

	/**
	 * Hilo que cada segundo pide un refresco en el hilo de la interfaz mientras
	 * el ensayo no este modificado
	 */
	class InformationRefreshThread extends Thread {
		/**
		 * Sleeps one second, then posts a refresh closure to the UI thread with asyncExec, because
		 * SWT widgets may only be touched from the display thread. The window, shell and display
		 * checks skip the post when any of them is missing.
		 */
		public void run() {

			while (!ensayoModificado) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// dispose interrupts this thread. The catch sets the view's ensayoModificado
					// to true and breaks, so the loop ends even in the middle of a sleep.
					ensayoModificado = true;
					break;
				}
				if (window != null && window.getShell() != null && window.getShell().getDisplay() != null) {
					window.getShell().getDisplay().asyncExec(new CargaEnsayoViewInformationRefreshThreadClosure(this));

				}
			}
		}
	}

	@Override
	public void dispose() {
		// Only the thread currently held is interrupted; one that already left its loop simply
		// ends.
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.dispose();
	}

	private void calcularPromedios() {
		// Pending edits are saved before the averages are computed. Declining the confirmation
		// returns without computing anything.
		if (ensayoModificado) {
			if (!MessageDialog.openConfirm(window.getShell(), "Atenci\u00f3n", "Para calcular Promedios, hay que grabar los cambios. \u00bfConfirma?")) {
				return;
			}
			grabarModificaciones();
		}
		int idEnsayo = ensayo.getId();
		// Computes averages for all repetitions, then replaces the ensayo field with a freshly
		// loaded copy; the table is not rebuilt here.
		ensayoController.calcularPromedios(idEnsayo, TODAS_REPETICIONES);
		ensayo = ensayoController.buscarEnsayo(idEnsayo);
	}

	// Accesos usados por las clases de eventos de esta vista
	static RepeticionSorter access$0(CargaEnsayoView view) {
		return view.sorter;
	}

	static TableViewer access$1(CargaEnsayoView view) {
		return view.tableViewer;
	}

	static CargaEnsayoItemCursor access$3(CargaEnsayoView view) {
		return view.tableCursor;
	}

	static Button access$4(CargaEnsayoView view) {
		return view.datosCampo;
	}

	static Button access$5(CargaEnsayoView view) {
		return view.datosCalidad;
	}

	static Button access$6(CargaEnsayoView view) {
		return view.datosEnfermedades;
	}

	static void access$14(CargaEnsayoView view) {
		view.refrescarPesajeTotal();
	}

	static Combo access$17(CargaEnsayoView view) {
		return view.comboRepeticion;
	}

	static void access$18(CargaEnsayoView view, int i) {
		view.crearTablaRepeticiones(i);
	}

	static void access$19(CargaEnsayoView view) {
		view.randomizarRepeticiones();
	}

	static Ensayo access$20(CargaEnsayoView view) {
		return view.ensayo;
	}

	static void access$21(CargaEnsayoView view) {
		view.calcularPromedios();
	}

	static void access$22(CargaEnsayoView view) {
		view.actualizarDatos();
	}

	static EnsayoController access$23(CargaEnsayoView view) {
		return view.ensayoController;
	}

	static void access$24(CargaEnsayoView view) {
		view.grabarModificaciones();
	}

	static void access$25(CargaEnsayoView view, Ensayo ensayo) {
		// Replaces the trial without reloading the labels or the table, so callers must refresh
		// those themselves.
		view.ensayo = ensayo;
	}

	static InformationRefreshThread access$26(CargaEnsayoView view) {
		// Returns whichever thread is current; grabarModificaciones replaces it after each save.
		return view.refreshThread;
	}

	static Button access$27(CargaEnsayoView view) {
		return view.todos;
	}

	static Button access$28(CargaEnsayoView view) {
		return view.ninguno;
	}

	static void access$29(CargaEnsayoView view) {
		view.ocultarMostrarColumnas();
	}

	static CellEditor[] access$30(CargaEnsayoView view) {
		return view.editors;
	}

	static void access$31(CargaEnsayoView view, Point point) {
		view.showContextMenu(point);
	}

	static Menu access$32(CargaEnsayoView view) {
		return view.headerMenu;
	}

	static TableItem access$33(CargaEnsayoView view) {
		// Row last right-clicked, or null if that click missed every row.
		return view.selectedItem;
	}

}
