package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.PlanoDialog;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.view.CargaEnsayoItemCursor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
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
	public static final String ID = "cseAgro.view.ensayo.cargaEnsayo";
	
	private static final int TODAS_REPETICIONES = 0;

	private Display display;
	
	private Integer grupoColumnas = 0;
		
	//Cabecera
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
	private CargaEnsayoItemCursor tableCursor;
	private TableViewer tableViewer = null;
	private TableItem selectedItem;

	private CellEditor[] editors;
	private RepeticionSorter sorter = null;
	private TableColumn nroParcelaColumn = null;
	private TableColumn nroRepeticionColumn = null;
	private TableColumn nroTratamientoColumn = null;
	private boolean tamanoAjustado = false;

	//Nombres de las columnas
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
	private String[] columnNames = new String[]{
			NROPARCELA_COLUMN,
			NROREPETICION_COLUMN,
			NROTRATAMIENTO_COLUMN, 
			NROACCION_COLUMN,
			CRUZA_COLUMN,
			ORIGEN_COLUMN,
			PEDIGREE_COLUMN, 
			PH_COLUMN, 
			PMS_COLUMN, 
			PROTEINA_COLUMN,
			ENFERMEDADES_COLUMN,
			ALTURA_COLUMN,
			MF_COLUMN,
			ESP_COLUMN,
			PV_COLUMN, 
			PESO_COLUMN,
			PESOKGHA_COLUMN,
			OBSERV_COLUMN};
	private Integer[] columnVisibilityClass = new Integer[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 3};
	
	private Label pesajeTotalLabel;
	private Label pesajeTotal;

	private Label promedioPeso;
	private Label promedioPesoLabel;

	//Modelo
	private Ensayo ensayo = null;
	private List<Repeticion> repeticiones = null;

	//Controladores
	private IWorkbenchWindow window;
	private EnsayoController ensayoController;
	private LineaController lineaController;

	private Font boldFont = null;

	//Menu Popup
	private Menu reemplazarLineaMenu;

	//Refresco de Informacion
	private GridLayout layout;
	private InformationRefreshThread refreshThread = null;
	private boolean ensayoModificado = false;

	private String formatoDecimal = "#0.00";
	private NumberFormat fmt = new DecimalFormat(formatoDecimal);

	private Composite parent;
	private Composite marco;

	public void createPartControl(Composite parent) {
		this.parent = parent;

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		display = parent.getDisplay();

		layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		this.parent.setLayout(new GridLayout());

		marco = new Composite(parent, SWT.NONE);
		marco.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		marco.setLayout(new FormLayout());

		//Crea todos los componentes en la vista de forma encapsulada (Cabecera, Cuerpo)
		armarCabecera();
		armarCuerpo();

		//Actualiza el nombre a la solapa
		setPartName(Messages.AppActionBar_Carga_de_datos);

		//Inicializa hilo de refresco de datos
		refreshThread = new InformationRefreshThread();
	}

	private void armarCabecera() {
		cabecera = new Composite(marco, SWT.NONE);
		FormData fd_cabecera = new FormData();
		fd_cabecera.top = new FormAttachment (0, 5);
		fd_cabecera.left = new FormAttachment (0, 5);
		fd_cabecera.bottom = new FormAttachment (0, 150);
		fd_cabecera.right = new FormAttachment (100, -5);
		cabecera.setLayoutData(fd_cabecera);
		GridLayout gl_cabecera = new GridLayout();
		gl_cabecera.marginHeight = 2;
		gl_cabecera.marginWidth = 5;
		gl_cabecera.numColumns = 4;
		cabecera.setLayout(gl_cabecera);

		boldFont = JFaceResources.getFontRegistry().getBold(
		"org.eclipse.jface.defaultfont");

		Label lblAnio = new Label(cabecera, SWT.WRAP);
		lblAnio.setText("Año:");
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
		lblDescripcion.setText("Descripción:");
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

		Label lblRepeticion = new Label(cabecera, SWT.WRAP);
		lblRepeticion.setText("Repetición:");
		lblRepeticion.setFont(boldFont);
		comboRepeticion = new Combo(cabecera, SWT.READ_ONLY);
		comboRepeticion.addSelectionListener(new CargaEnsayoViewClosure2(this));
		new Label(cabecera, SWT.NONE);
		new Label(cabecera, SWT.NONE);

		Label lblVerColumnas = new Label(cabecera, SWT.WRAP);
		lblVerColumnas.setText("Ver Columnas:");
		lblVerColumnas.setFont(boldFont);
		comboColumnas = new Combo(cabecera, SWT.READ_ONLY);
		GridData gd_comboColumnas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_comboColumnas.heightHint = 16;
		comboColumnas.setLayoutData(gd_comboColumnas);
		comboColumnas.add("Todas", 0);
		comboColumnas.add("Solo Datos de Campo", 1);
		comboColumnas.add("Solo Datos de Enfermedades", 2);
		comboColumnas.add("Solo Observaciones", 3);
		comboColumnas.select(0);
		comboColumnas.addSelectionListener(new CargaEnsayoViewClosure3(this));

		botoneras = new Composite(marco, SWT.NONE);
		FormData fd_botoneras = new FormData();
		fd_botoneras.top = new FormAttachment(cabecera, 10);
		fd_botoneras.left = new FormAttachment(0, 5);
		new Label(cabecera, SWT.NONE);
		new Label(cabecera, SWT.NONE);
		fd_botoneras.left = new FormAttachment(0);
		botoneras.setLayoutData(fd_botoneras);
		botoneras.setLayout(new GridLayout(2, false));

		botonera1 = new Composite(botoneras, SWT.BORDER);
		botonera1.setLayout(new GridLayout(4, true));

		random = new Button(botonera1, SWT.NONE);
		random.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		random.setText("Realeatorizar");
		random.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png")));
		random.setAlignment(SWT.RIGHT);
		random.addSelectionListener(new CargaEnsayoViewClosure4(this));

		verPlano = new Button(botonera1, SWT.NONE);
		verPlano.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verPlano.setText("Plano");
		verPlano.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		verPlano.setAlignment(SWT.RIGHT);
		verPlano.addSelectionListener(new CargaEnsayoViewClosure5(this));

		verLibro = new Button(botonera1, SWT.NONE);
		verLibro.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		verLibro.setText("Libro");
		verLibro.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/reporte.png")));
		verLibro.setAlignment(SWT.RIGHT);
		verLibro.addSelectionListener(new CargaEnsayoViewClosure6(this));

		cargaTratamientos = new Button(botonera1, SWT.NONE);
		cargaTratamientos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaTratamientos.setText("Tratamientos");
		cargaTratamientos.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/tratamientos.png")));
		cargaTratamientos.setAlignment(SWT.RIGHT);
		cargaTratamientos.addSelectionListener(new CargaEnsayoViewClosure7(this));

		calculaPromedios = new Button(botonera1, SWT.NONE);
		calculaPromedios.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		calculaPromedios.setText("Calc Promedios");
		calculaPromedios.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/random.png")));
		calculaPromedios.setAlignment(SWT.RIGHT);
		calculaPromedios.setToolTipText("Calcular Promedios");
		calculaPromedios.addSelectionListener(new CargaEnsayoViewClosure8(this));

		cargaEnfermedades = new Button(botonera1, SWT.NONE);
		cargaEnfermedades.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cargaEnfermedades.setText("Enfermedades");
		cargaEnfermedades.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/enfermedades.png")));
		cargaEnfermedades.setAlignment(SWT.RIGHT);
		cargaEnfermedades.setToolTipText("Carga de Enfermedades");
		cargaEnfermedades.addSelectionListener(new CargaEnsayoViewClosure9(this));

		btnImportar = new Button(botonera1, SWT.NONE);
		btnImportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnImportar.setText("Importar Datos");
		btnImportar.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/importar.png")));
		btnImportar.setAlignment(SWT.RIGHT);
		btnImportar.addSelectionListener(new CargaEnsayoViewClosure10(this));

		btnExportar = new Button(botonera1, SWT.NONE);
		btnExportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnExportar.setText("Exportar Datos");
		btnExportar.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/exportar.png")));
		btnExportar.setAlignment(SWT.RIGHT);
		btnExportar.addSelectionListener(new CargaEnsayoViewClosure11(this));

		botonera2 = new Composite(botoneras, SWT.BORDER);
		botonera2.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false));
		botonera2.setLayout(new GridLayout(1, false));

		actualizar = new Button(botonera2, SWT.NONE);
		actualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		actualizar.setText("Actualizar");
		actualizar.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/guardar.png")));
		actualizar.setAlignment(SWT.RIGHT);
		actualizar.addSelectionListener(new CargaEnsayoViewClosure12(this));

		actualizar.setEnabled(false);

		cancelarCerrar = new Button(botonera2, SWT.NONE);
		cancelarCerrar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		cancelarCerrar.setText("Cerrar");
		cancelarCerrar.setImage(new Image(display, AgrotrackerViewPart.class.getResourceAsStream("/icons/cancelar.png")));
		cancelarCerrar.setAlignment(SWT.RIGHT);
		cancelarCerrar.addSelectionListener(new CargaEnsayoViewClosure13(this));
	}

	private void armarCuerpo() {
		headerMenu = new Menu(parent);

		cuerpo = new Composite(marco, SWT.NONE);
		FormData fd_compoTabla = new FormData();
		fd_compoTabla.top = new FormAttachment (botoneras, 10, SWT.BOTTOM);
		fd_compoTabla.left = new FormAttachment (0);
		fd_compoTabla.bottom = new FormAttachment (100, 0);
		fd_compoTabla.right = new FormAttachment (100, -5);
		cuerpo.setLayoutData(fd_compoTabla);
		cuerpo.setLayout(new FormLayout());

		//OBS : el segundo parametro (style) es un bitmap de flags SWT
		table = new Table(cuerpo, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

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

		TableColumn column;
		grupoColumnas = comboColumnas.getSelectionIndex();
		for(int i = 3; i < COLUMN_NUM; i++) {
			column = new TableColumn(table, SWT.CENTER);
			switch (i) {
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
				case 15:
					column.setText("Peso");
					column.setAlignment(SWT.RIGHT);
					break;
				case 16:
					column.setText("Peso Kg/Ha");
					column.setAlignment(SWT.RIGHT);
					break;
				case 17: column.setText("Observaciones"); break;
			}
			createMenuItem(headerMenu, column);
		}

		sorter = new RepeticionSorter(nroParcelaColumn);
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);

		tableViewer.setColumnProperties(columnNames);

		//Gestiona la seleccion y edicion de las filas de la tabla
		tableCursor = new CargaEnsayoItemCursor(table, 0, tableViewer);

		//Crea los editores para cada columna para su edición.
		editors = new CellEditor[columnNames.length];
		for(int i = 6; i < COLUMN_NUM; i++) {
			editors[i] = new TextCellEditor(table);
			editors[i].addListener(tableCursor);
		}
		editors[10] = new EnfermedadRepeticionDialogCellEditor(table);
		editors[17] = new ObservacionesDialogCellEditor(table);

		//Crea el listener para activar los editores de las columnas
		ColumnViewerEditorActivationListener listener = new CargaEnsayoViewClosure14(this);

		//Asocia el Listener de eventos con el VV de la tabla. Esto se utiliza para determinar cuando comienza / termina la edicion de una celda en la tabla.
		tableViewer.getColumnViewerEditor().addEditorActivationListener(listener);		
		//Asocia los editores con el VV de la tabla
		tableViewer.setCellEditors(editors);
		//Asocia el modif con el VV de la tabla
		tableViewer.setCellModifier(new RepeticionCellModifier(this));

		//Asocia el content provider con el VV de la tabla
		tableViewer.setContentProvider(new RepeticionContentProvider());
		//Asocia el label provider con el VV de la tabla
		tableViewer.setLabelProvider(new RepeticionLabelProvider());
		//Asocia el sorter con el VV de la tabla
		tableViewer.setSorter(sorter);

		table.addMouseListener(new CargaEnsayoViewClosure15(this));

		table.addListener(SWT.MenuDetect, new CargaEnsayoViewClosure16(this));

		//Menu Contextual de la Tabla
		createContextualMenus();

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
		fd_table.bottom = new FormAttachment(pesajeTotalLabel, -10, SWT.TOP);
		fd_table.right = new FormAttachment(100, -5);
		table.setLayoutData(fd_table);
	}

	private void crearTablaRepeticiones(int repeticionSeleccionada) {
		//Generar lista de repeticiones para esta vista
		if(repeticionSeleccionada == TODAS_REPETICIONES) {
			repeticiones = ensayo.obtenerRepeticiones();
		} else {
			repeticiones = ensayo.obtenerRepeticion(repeticionSeleccionada);
		}

		tableViewer.setInput(repeticiones);
		tableViewer.refresh();

		table.setRedraw(false);

		if (tamanoAjustado == false) {
			for (int i=0; i<COLUMN_NUM; i++) {
				table.getColumn(i).pack();
			}
			tamanoAjustado = true;
		} else {
			grupoColumnas = comboColumnas.getSelectionIndex();

			for(int i = 3; i < COLUMN_NUM; i++) {
				if(columnVisibilityClass[i] != TODAS_REPETICIONES && grupoColumnas != TODAS_REPETICIONES && columnVisibilityClass[i] != grupoColumnas && !(table.getColumn(i).getWidth() == 0)) {
					table.getColumn(i).setWidth(0);
					table.getColumn(i).setResizable(false);
				} else {
					if(table.getColumn(i).getWidth() == 0) {
						table.getColumn(i).setResizable(true);
						table.getColumn(i).pack();
					}
				}
			}
		}

		table.setRedraw(true);

		//Destacar las filas desactivadas
		destacarRepeticionesEliminadas();

		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
	}

	public void setEnsayo(Ensayo ensayo) {
		super.setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());

		ensayoController = EnsayoController.getInstance();
		lineaController = LineaController.getInstance();
		this.ensayo = ensayoController.buscarEnsayo(ensayo.getId());
		ensayoController.setEnsayo(this.ensayo);

		//Actualizar datos
		actualizarDatos();

		List<Repeticion> tmpRepeticiones = ensayoController.obtenerRepeticiones(ensayo.getId(), ensayo.getCantidadRepeticiones() + 1);

		//Verifica la existencia de la Repeticion PROMEDIO.
		//Si no existe, generá la Repeticion PROMEDIO
		if(tmpRepeticiones.size() == 0) {
			this.ensayo.generarRepeticionPromedio();
			ensayoController.actualizar();
		}

		crearComboSeleccionRepeticion();
		cabecera.layout();

		crearTablaRepeticiones(TODAS_REPETICIONES);
		destacarRepeticionesEliminadas();

		//Inicia el hilo para refrescar la información de la repeticion
		refreshThread.start();
	}

	private void grabarModificaciones() {
		//Grabar modificaciones para el ensayo en la bd
		ensayoController.actualizar();

		//Marca las lineas utilizadas
		actualizarLineas();

		//Actualiza el nombre a la solapa
		setPartName(Messages.AppActionBar_Carga_de_datos + ": " + ensayo.getNombre());

		//Actualizar el estado de los botones
		actualizar.setEnabled(false);
		cancelarCerrar.setText("Cerrar");
		cabecera.layout();

		//Inicia el hilo para refrescar la información de la repeticion
		refreshThread = new InformationRefreshThread();
		ensayoModificado = false;
		tableCursor.setModified(false);
		refreshThread.start();

	}

	private void actualizarLineas() {
		Linea linea=null;
		for(Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			linea=repeticion.getLinea();
			if(linea!=null) {
				System.out.println(linea.getCruza() + " -> " + linea.isUtilizada() + " " + linea.getFechaUtilizacion());
			}
			if(linea!=null && linea.getFechaUtilizacion()==null) {
				System.out.println("\tmodificar");
				lineaController.modificar(linea);
			}
		}
	}

	private void actualizarDatos() {
		anioEnsayoLabel.setText(ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones().toString());
	}

	/**
	 * Crea el combobox que valida las repeticiones a mostrar
	 */
	private void crearComboSeleccionRepeticion() {
		comboRepeticion.removeAll();
		comboRepeticion.add("Todas");
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			comboRepeticion.add("Repeticion Nro: " + (i + 1));
		}
		comboRepeticion.add("Promedio");
		comboRepeticion.select(TODAS_REPETICIONES);
	}

	public void cancelEditor() {
		tableCursor.setVisible(true);
	}

	/**
	 * Returns the currently selected line.
	 * @return IStructuredSelection
	 */
	public ISelection getSelection() {
		return tableViewer.getSelection();
	}

	// This creates a menu entry for the column.
	private void createMenuItem(Menu parent, final TableColumn column) {
		final MenuItem itemName = new MenuItem(parent, SWT.CHECK);
		itemName.setText(column.getText());
		itemName.setSelection(column.getResizable());
		itemName.addListener(SWT.Selection, new CargaEnsayoViewClosure17(this, itemName, column));
	}

	private String pesajeTotal() {
		Double total=new Double(0);
		for(Repeticion repeticion : repeticiones) {
			if(repeticion.isActiva() && repeticion.getPeso()!=null) {
				total+=repeticion.getPeso();
			}
		}
		return fmt.format(total);
	}

	private String promedioPeso() {
		Double total=new Double(0);
		Integer cant=0;
		for(Repeticion repeticion : repeticiones) {
			if(repeticion.isActiva() && repeticion.getPeso()!=null) {
				total+=repeticion.getPeso();
				cant++;
			}
		}
		if(cant>0) {
			total=total/cant.doubleValue();
		}
		System.out.println(">> promedio Formateado: " + fmt.format(total));
		return fmt.format(total);
	}
	
	private void refrescarPesajeTotal() {
		pesajeTotal.setText(pesajeTotal());
		promedioPeso.setText(promedioPeso());
		parent.layout();
	}

	public void refresh() {
		tableViewer.setInput(this.repeticiones);
		destacarRepeticionesEliminadas();
	}

	private void destacarRepeticionesEliminadas() {
		//Destaca las repeticiones que ya no se encuentran activas
		TableItem item;
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++)    {
			item = (TableItem) items[i];
			if(!repeticionActiva(Integer.valueOf(items[i].getText(0)))) {
				item.setForeground(window.getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		}
		table.layout();
	}

	private boolean repeticionActiva(int nroParcela) {
		for(Repeticion repeticion : repeticiones) {
			if (repeticion.getNroParcela().intValue() == nroParcela) {
				return repeticion.isActiva();
			}
		}
		return false;
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	public void ensayoModificado() {
		if (this.ensayoModificado == true) {
			return;
		} else if (!this.ensayoModificado) {
			//Habilita la actualización
			this.ensayoModificado = true;
			actualizar.setEnabled(true);
			cancelarCerrar.setText("Cancelar");
			setPartName("* " + getPartName());
			cabecera.layout();
		}
	}

	private void randomizarRepeticiones() {
		ensayo.randomizarRepeticiones();

		//Crear nuevamente la tabla en función al criterio de selección.
		crearTablaRepeticiones(TODAS_REPETICIONES);
		cabecera.layout();
		ensayoModificado();
	}

	protected void generarPlano() {
		PlanoDialog dialog = new PlanoDialog(window.getShell(), window, ensayo);
		dialog.open();
	}

	protected void generarLibroPeso() {
		Thread cur = Thread.currentThread();
		cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
		//Genera un reporte "Libro de Peso" y lo muestra en una view con un Tab al costado
		net.sf.jasperreports.engine.JasperPrint jprint = EnsayosReportGenerator.generarLibroPeso(this.ensayo, true, true);

		ReporteEnsayoView rv = null;
		try {
			rv = (ReporteEnsayoView) window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null,IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
		}

	}

	class InformationRefreshThread extends Thread {
		public void run() {
			while (!ensayoModificado) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					ensayoModificado = true;
				}
				if (window != null && window.getShell() != null && window.getShell().getDisplay() != null) {
					window.getShell().getDisplay().asyncExec(new CargaEnsayoViewInformationRefreshThreadClosure(this));
				}
			}
		}
	}

    private void showContextMenu(Point p) {
		//Muestra el menu contextual si la fila seleccionada es una repeticion
		selectedItem = table.getItem(p);

		if(selectedItem != null && selectedItem.getData() instanceof Repeticion) {
			reemplazarLineaMenu.setVisible(true);
		}
    }

    private void createContextualMenus() {
    	reemplazarLineaMenu = new Menu(parent);
        MenuItem menuItem = new MenuItem(reemplazarLineaMenu, SWT.NONE);
        menuItem.setText("Reemplazar Linea");
        Image image = ImageDescriptor.createFromFile(NuevoEnsayoView.class, "/icons/reemplazar.png").createImage();
        menuItem.setImage(image);

        menuItem.addSelectionListener(new CargaEnsayoViewClosure18(this));
    }

// ACTIONS ==================

    private Listener selChangeListenerColumn = new CargaEnsayoViewClosure(this);

	private void calcularPromedios() {
		if(ensayoModificado) {
			if(MessageDialog.openConfirm(window.getShell(), "Atención", "Para calcular Promedios, hay que grabar los cambios. ¿Confirma?")) {
				grabarModificaciones();
			}
		}
		int idEnsayo = ensayo.getId();
		ensayoController.calcularPromedios(idEnsayo, TODAS_REPETICIONES);
		//recuperar modificaciones
		this.ensayo = ensayoController.buscarEnsayo(idEnsayo);
	}

	public void setFocus() {
		
	}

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
