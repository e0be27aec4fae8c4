package ar.com.ralvono.cseagro.wizard.libro;

import ar.com.ralvono.cseagro.action.GeneracionLibroAction;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.provider.label.EnsayoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.EpocaLabelProvider;

import java.text.SimpleDateFormat;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class GeneracionLibroPage1 extends WizardPage {

	public static final String DATE_PATTERN = "dd/MM/yyyy";
	// Variables de negocio
	private Ensayo ensayo = null;
	private Epoca epoca = null;
	private EnsayoController ensayoController = null;
	private List<Ensayo> ensayos = null;
	
	private IWorkbenchWindow window;

	// Componentes

	private Composite container = null;
	private Composite containerSeleccion = null;
	
	private Combo anioCombo = null;
	private Combo epocaCombo = null;
	 private ComboViewer epocaComboViewer;
	private Combo nombreEnsayoCombo = null;
	private ComboViewer nombreEnsayoComboViewer;

	private Label descripcionEnsayoLabel = null;
	private Label localidadEnsayoLabel = null;
	private Label fechaSiembraEnsayoLabel = null;
	private Label parcelaInicialEnsayoLabel = null;
	private Label cantidadRepeticionesEnsayoLabel = null;
	private Label cantidadCruzasEnsayoLabel = null;

	private Button generarCaratula = null;
	private Button generarPlano = null;
	private Button generarLibro = null;

	private Composite containerOpciones = null;
	
	private Button mostrarPedigree = null;
	private Button mostrarRenglones = null;
	private Button generarPlanoDividido = null;
	private Button generarLibroCompleto = null;
	private Button generarLibroParte1 = null;
	private Button generarLibroParte2 = null;

	// Opciones
	private boolean generarPlanoDivididoSelection = false;
	private boolean mostrarPedigreeSelection = true;
	private boolean mostrarRenglonesSelection = false;
	private boolean generarLibroCompletoSelection = true;
	private boolean generarLibroParte1Selection = false;
	private boolean generarLibroParte2Selection = false;
	private Integer seleccionReporte = GeneracionLibroWizard.GENERAR_CARATULA;
	
	
	private Font boldFont = null;
	
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);	
	
	
	public GeneracionLibroPage1(IWorkbenchWindow window) {
		super("Primer Paso");
		setTitle("Libro");
		setDescription("Seleccione un ensayo y presione Finish.");
		this.window = window;
	}

	@Override
	public void createControl(Composite parent) {
		
		ensayoController = EnsayoController.getInstance();
		// Paso 1 del Wizard
		ensayoController.setEnsayo(ensayo);

		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 2;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		// Año Combo Box
		Label label = new Label(container, SWT.NONE);
		label.setText("Año:");
		label.setFont(boldFont);
								
		anioCombo = new Combo(container, SWT.READ_ONLY);
		anioCombo.addSelectionListener(new GeneracionLibroPage1Closure(this));

		List<Integer> anios = null;
		try {
			anios = ensayoController.obtenerAnios();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", 
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\n" +
					"Contactese con sistemas.");				
		}
		
		for (Integer anio : anios) {
			anioCombo.add(anio.toString());
		}
		
		if (anioCombo.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Información", "No hay ensayos dados de alta.");
			this.dispose();
		}
		
		// Si hay un último ensayo se selecciona su año
		if (GeneracionLibroAction.ultimoEnsayo != null) {
			for (int i = 0; i < anioCombo.getItemCount(); i++) {
				if (anioCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getAnio().toString())) {
					anioCombo.select(i);
				}
			}
		} else {
			anioCombo.select(0);
		}

		// Epoca Combo Box
		label = new Label(container, SWT.NONE);
		label.setText("Epoca:");
		label.setFont(boldFont);

		epocaCombo = new Combo(container, SWT.READ_ONLY);
		epocaCombo.addSelectionListener(new GeneracionLibroPage1Closure2(this));
		
		epocaComboViewer = new ComboViewer(epocaCombo);
		epocaComboViewer.setContentProvider(new ArrayContentProvider());
        epocaComboViewer.setLabelProvider(new EpocaLabelProvider());
		
        List<Epoca> Epocas = EpocasController.getInstance().obtenerEpocas();
		epocaComboViewer.setInput(Epocas);
		
		if (GeneracionLibroAction.ultimoEnsayo != null) {
			for (int i = 0; i < epocaCombo.getItemCount(); i++) {
				if (epocaCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getEpoca().getDescripcion())) {
					epocaCombo.select(i);
				}
			}
		} else {
			epocaCombo.select(0);
		}	
		epoca = (Epoca)epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		epocaCombo.setLayoutData(gd);		
		
		// Nombre de Ensayo Combo Box
		label = new Label(container, SWT.NONE);
		label.setText("Nombre:");
		label.setFont(boldFont);
		
		nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
		nombreEnsayoCombo.addSelectionListener(new GeneracionLibroPage1Closure3(this));

		nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
		nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
        nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());
		
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		
		nombreEnsayoCombo.setLayoutData(gd);
		
		// Descripcion de Ensayo
		Label l = new Label(container, SWT.WRAP);
		l.setText("Descripción:");
		l.setFont(boldFont);
		descripcionEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Localidad de Ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(boldFont);
		localidadEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Fecha Siembra de Ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Fecha Siembra:");	
		l.setFont(boldFont);
		fechaSiembraEnsayoLabel = new Label(container, SWT.WRAP);
		
		
		// Parcela de Ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Parcela Inicial:");
		l.setFont(boldFont);
		
		parcelaInicialEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Cantidad de Repeticiones de Ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Repeticiones:");
		l.setFont(boldFont);
		
		cantidadRepeticionesEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Cantidad de Cruzas de Ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");	
		l.setFont(boldFont);
		
		cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Datos iniciales
		if (nombreEnsayoCombo.getItemCount() > 0) {
			
			// Si hay un último ensayo se selecciona por su nombre
			if (GeneracionLibroAction.ultimoEnsayo != null) {
				for (int i = 0; i < nombreEnsayoCombo.getItemCount(); i++) {
					if (nombreEnsayoCombo.getItem(i).equals(GeneracionLibroAction.ultimoEnsayo.getNombre())) {
						nombreEnsayoCombo.select(i);
					}
				}
			} else {
				nombreEnsayoCombo.select(0);
			}

			ensayo = (Ensayo)nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			mostrarDescripciones();
		}
		
		// Selección del reporte
		containerSeleccion = new Composite(container, SWT.BORDER);
		containerSeleccion.setLayout(layout);
		layout.numColumns = 2;
	
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		containerSeleccion.setLayoutData(gridData);			
		
		// Caratula
		label = new Label(containerSeleccion, SWT.NONE);
		label.setText("Carátula                               ");	
		label.setFont(boldFont);
		
		generarCaratula = new Button(containerSeleccion, SWT.RADIO);
		generarCaratula.addSelectionListener(new GeneracionLibroPage1Closure4(this));
		generarCaratula.setSelection(true);
		
		// Plano
		label = new Label(containerSeleccion, SWT.NONE);
		label.setText("Plano");	
		label.setFont(boldFont);
		
		generarPlano = new Button(containerSeleccion, SWT.RADIO);
		generarPlano.addSelectionListener(new GeneracionLibroPage1Closure5(this));
		generarPlano.setSelection(false);
		
		// Libro
		label = new Label(containerSeleccion, SWT.NONE);
		label.setText("Libro");	
		label.setFont(boldFont);
		
		generarLibro = new Button(containerSeleccion, SWT.RADIO);
		generarLibro.addSelectionListener(new GeneracionLibroPage1Closure6(this));
		generarLibro.setSelection(false);
		
		
		// Opciones de cada reporte
		containerOpciones = new Composite(container, SWT.BORDER);
		layout = new GridLayout();
		layout.numColumns = 3;
		containerOpciones.setLayout(layout);
	
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		gridData.heightHint = 45;
	    containerOpciones.setLayoutData(gridData);	
		
	    containerOpciones.setVisible(false);
	    
		setControl(container);
		setPageComplete(true);
	}
	
	private void crearOpcionesPlano() {

		disposeOpcionesButtons();
		
		// Generar Plano Dividido
		generarPlanoDividido = new Button(containerOpciones, SWT.CHECK);
		generarPlanoDividido.setText("Generar plano dividido");
		generarPlanoDividido.setSelection(generarPlanoDivididoSelection);
		generarPlanoDividido.addSelectionListener(new GeneracionLibroPage1Closure7(this));			
		containerOpciones.layout();
	}
	
	private void crearOpcionesLibro() {
		
		disposeOpcionesButtons();
		
		// Mostrar Pedigree
		mostrarPedigree = new Button(containerOpciones, SWT.CHECK);
		mostrarPedigree.setText("Mostrar Pedigree");
		mostrarPedigree.setSelection(mostrarPedigreeSelection);
		mostrarPedigree.addSelectionListener(new GeneracionLibroPage1Closure8(this));			

		// Mostrar Renglones
		mostrarRenglones = new Button(containerOpciones, SWT.CHECK);
		mostrarRenglones.setText("Mostrar Renglones");
		mostrarRenglones.setSelection(mostrarRenglonesSelection);
		mostrarRenglones.addSelectionListener(new GeneracionLibroPage1Closure9(this));			

		// Celda vacía para pasar a la siguiente fila
		new Label(containerOpciones, SWT.WRAP);
		
		// Generar Libro Completo
		generarLibroCompleto = new Button(containerOpciones, SWT.RADIO);
		generarLibroCompleto.setText("Completo");
		generarLibroCompleto.setSelection(generarLibroCompletoSelection);
		generarLibroCompleto.addSelectionListener(new GeneracionLibroPage1Closure10(this));			
		
		// Generar Libro Parte 1
		generarLibroParte1 = new Button(containerOpciones, SWT.RADIO);
		generarLibroParte1.setText("1er Parte");
		generarLibroParte1.setSelection(generarLibroParte1Selection);
		generarLibroParte1.addSelectionListener(new GeneracionLibroPage1Closure11(this));			
		
		// Generar Libro Parte 2
		generarLibroParte2 = new Button(containerOpciones, SWT.RADIO);
		generarLibroParte2.setText("2da Parte");
		generarLibroParte2.setSelection(generarLibroParte2Selection);
		generarLibroParte2.addSelectionListener(new GeneracionLibroPage1Closure12(this));			
		
		containerOpciones.layout();

	}

	private void disposeOpcionesButtons() {
		if (mostrarPedigree != null) {
			mostrarPedigree.dispose();
		}
		if (mostrarRenglones != null) {
			mostrarRenglones.dispose();
		}
		if (generarPlanoDividido != null) {
			generarPlanoDividido.dispose();
		}
		if (generarLibroCompleto != null) {
			generarLibroCompleto.dispose();
		}
		if (generarLibroParte1 != null) {
			generarLibroParte1.dispose();
		}
		if (generarLibroParte2 != null) {
			generarLibroParte2.dispose();
		}
	}

	private void mostrarDescripciones() {

		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		fechaSiembraEnsayoLabel.setText(sdf.format(ensayo.getFechaSiembra()));
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		
		container.layout();
	}
		
	private void buscarEnsayos() {
		ensayos = ensayoController.buscarEnsayos(new Integer(anioCombo.getText()), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		
		if (nombreEnsayoCombo.getItemCount() > 0) {
			nombreEnsayoCombo.select(0);
			ensayo = (Ensayo)nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			mostrarDescripciones();
			setPageComplete(true);
		} else {
			ensayo = null;
			descripcionEnsayoLabel.setText("");
			fechaSiembraEnsayoLabel.setText("");
			localidadEnsayoLabel.setText("");
			parcelaInicialEnsayoLabel.setText("");
			cantidadRepeticionesEnsayoLabel.setText("");
			cantidadCruzasEnsayoLabel.setText("");
			container.layout();
			setPageComplete(false);
		}
	}
	
	public Ensayo getEnsayoSeleccionado() {
		return this.ensayo;
	}
	
	public boolean getGenerarPlanoDivididoSelection() {
		return generarPlanoDivididoSelection;
	}
	
	public boolean getMostrarPedigreeSelection() {
		return mostrarPedigreeSelection;
	}
	
	public boolean getMostrarRenglonesSelection() {
		return mostrarRenglonesSelection;
	}
	
	public boolean getGenerarLibroCompletoSelection() {
		return generarLibroCompletoSelection;
	}
	
	public boolean getGenerarLibroParte1Selection() {
		return generarLibroParte1Selection;
	}
	
	public boolean getGenerarLibroParte2Selection() {
		return generarLibroParte2Selection;
	}

	public Integer getSeleccionReporte() {
		return seleccionReporte;
	}
	
	@Override	
	public boolean canFlipToNextPage() {
		if (isPageComplete() && this.getNextPage() != null) {
			return true;
		} else {
			return false;
		}
			
	}
	
	@Override
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	// Accesos usados por los listeners de la página

	static void access$0(GeneracionLibroPage1 page) {
		page.buscarEnsayos();
	}

	static ComboViewer access$1(GeneracionLibroPage1 page) {
		return page.epocaComboViewer;
	}

	static Combo access$2(GeneracionLibroPage1 page) {
		return page.epocaCombo;
	}

	static void access$3(GeneracionLibroPage1 page, Epoca epoca) {
		page.epoca = epoca;
	}

	static Ensayo access$4(GeneracionLibroPage1 page) {
		return page.ensayo;
	}

	static ComboViewer access$5(GeneracionLibroPage1 page) {
		return page.nombreEnsayoComboViewer;
	}

	static Combo access$6(GeneracionLibroPage1 page) {
		return page.nombreEnsayoCombo;
	}

	static void access$7(GeneracionLibroPage1 page, Ensayo ensayo) {
		page.ensayo = ensayo;
	}

	static void access$8(GeneracionLibroPage1 page) {
		page.mostrarDescripciones();
	}

	static void access$9(GeneracionLibroPage1 page, Integer seleccionReporte) {
		page.seleccionReporte = seleccionReporte;
	}

	static Composite access$10(GeneracionLibroPage1 page) {
		return page.containerOpciones;
	}

	static void access$11(GeneracionLibroPage1 page) {
		page.crearOpcionesPlano();
	}

	static void access$12(GeneracionLibroPage1 page) {
		page.crearOpcionesLibro();
	}

	static Button access$13(GeneracionLibroPage1 page) {
		return page.generarPlanoDividido;
	}

	static void access$14(GeneracionLibroPage1 page, boolean generarPlanoDivididoSelection) {
		page.generarPlanoDivididoSelection = generarPlanoDivididoSelection;
	}

	static Button access$15(GeneracionLibroPage1 page) {
		return page.mostrarPedigree;
	}

	static void access$16(GeneracionLibroPage1 page, boolean mostrarPedigreeSelection) {
		page.mostrarPedigreeSelection = mostrarPedigreeSelection;
	}

	static Button access$17(GeneracionLibroPage1 page) {
		return page.mostrarRenglones;
	}

	static void access$18(GeneracionLibroPage1 page, boolean mostrarRenglonesSelection) {
		page.mostrarRenglonesSelection = mostrarRenglonesSelection;
	}

	static Button access$19(GeneracionLibroPage1 page) {
		return page.generarLibroCompleto;
	}

	static void access$20(GeneracionLibroPage1 page, boolean generarLibroCompletoSelection) {
		page.generarLibroCompletoSelection = generarLibroCompletoSelection;
	}

	static void access$21(GeneracionLibroPage1 page, boolean generarLibroParte2Selection) {
		page.generarLibroParte2Selection = generarLibroParte2Selection;
	}

	static void access$22(GeneracionLibroPage1 page, boolean generarLibroParte1Selection) {
		page.generarLibroParte1Selection = generarLibroParte1Selection;
	}

	static Button access$23(GeneracionLibroPage1 page) {
		return page.generarLibroParte1;
	}

	static Button access$24(GeneracionLibroPage1 page) {
		return page.generarLibroParte2;
	}
	
}
