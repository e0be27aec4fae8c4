/*
 * Lets the user pick an ensayo by year and epoca and choose a report type, carátula, plano or
 * libro, with options that depend on the type. Years and epocas come from the controllers when the
 * controls are built, and buscarEnsayos refills the ensayo combo for the current year and epoca,
 * selecting its first entry and filling the detail labels or blanking them and marking the page
 * incomplete. The option buttons live in one composite and are disposed and rebuilt for each
 * report type, while their last states are kept in boolean fields that the getters expose. The
 * static access methods let other classes in the package reach the page's private fields and
 * methods.
 */
package ar.com.ralvono.cseagro.wizard.libro;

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

	/**
	 * Same day/month/year pattern that the formatter below uses for the sowing date.
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy";

	/**
	 * Ensayo currently chosen in the name combo; null when the chosen year and epoca have none.
	 */
	private Ensayo ensayo = null;
	private Epoca epoca = null;
	private EnsayoController ensayoController = null;
	/**
	 * Ensayos for the current year and epoca in the controller's order; the name combo's indexes
	 * map onto this list through the viewer.
	 */
	private List<Ensayo> ensayos = null;
	
	// Eclipse
	private IWorkbenchWindow window;

	// General
	private Composite container;

	// Seleccion Ensayo
	private Composite containerSeleccion;
	
	private Combo anioCombo;
	private Combo epocaCombo;
	private ComboViewer epocaComboViewer;
	private Combo nombreEnsayoCombo;
	private ComboViewer nombreEnsayoComboViewer;
	
	private Label descripcionEnsayoLabel;
	private Label	localidadEnsayoLabel;
	private Label fechaSiembraEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	
	// Seleccion Reporte
	private Button generarCaratula;
	private Button generarPlano;
	private Button generarLibro;
	
	// Opciones Reporte
	private Composite containerOpciones;
	private Button mostrarPedigree;
	private Button mostrarRenglones;
	private Button generarPlanoDividido;
	private Button generarLibroCompleto;
	private Button generarLibroParte1;
	private Button generarLibroParte2;
		
	// Seleccion de opcion de reporte
	private boolean generarPlanoDivididoSelection = false;
	/**
	 * Last states of the option buttons, which outlive the buttons being disposed and seed them
	 * when rebuilt; by default the book is complete and shows pedigree but not rows.
	 */
	private boolean mostrarPedigreeSelection = true;
	private boolean mostrarRenglonesSelection = false;
	private boolean generarLibroCompletoSelection = true;
	private boolean generarLibroParte1Selection = false;
	private boolean generarLibroParte2Selection = false;
	
	// Seleccion de tipo de reporte
	private Integer seleccionReporte = GeneracionLibroWizard.GENERAR_CARATULA;
	
	private Font boldFont = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	
	public GeneracionLibroPage1(IWorkbenchWindow window) {
		super("Primer Paso");
		setTitle("Libro");
		setDescription("Seleccione un ensayo y presione Finish.");
		this.window = window;
	}

	@Override
	public void createControl(Composite parent) {
		
		// The controller is a shared instance; the page hands it its current ensayo, which is
		// still null here unless it was set earlier.
		this.ensayoController = EnsayoController.getInstance();
		this.ensayoController.setEnsayo(ensayo);
		
		GridLayout layout = new GridLayout();
		this.container = new Composite(parent, SWT.BORDER);
		this.container.setLayout(layout);
		// Setting numColumns after setLayout still takes effect because GridLayout reads it when
		// laying out; two columns put each caption to the left of its control.
		layout.numColumns = 2;
		this.boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label label = new Label(container, SWT.NONE);
		label.setText("Año:");
		label.setFont(this.boldFont);
		
		anioCombo = new Combo(container, SWT.READ_ONLY);
		anioCombo.addSelectionListener(new GeneracionLibroPage1Closure(this));
		
		List<Integer> anios = null;
		// On a database error the page shows the message and returns before setControl, so no
		// further controls are built.
		try {
			anios = this.ensayoController.obtenerAnios();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas."); 
			return;
		}
		for (Integer anio : anios) { anioCombo.add(anio.toString()); }
		
		// With no years there is nothing to pick, so the page disposes itself and stops building.
		if (anioCombo.getItemCount() == 0) {
			MessageDialog.openInformation(window.getShell(), "Información", "No hay ensayos dados de alta."); 
			dispose(); // dispose this page
			return;
		}
				
		// Defaults to the first year in the controller's order; searches read the year back from
		// this combo's text.
		anioCombo.select(0);
		
		// Epoca
		label = new Label(container, SWT.NONE);
		label.setText("Epoca:");
		label.setFont(this.boldFont);
		
		epocaCombo = new Combo(container, SWT.READ_ONLY);
		epocaCombo.addSelectionListener(new GeneracionLibroPage1Closure2(this));
		
		epocaComboViewer = new ComboViewer(epocaCombo);
		epocaComboViewer.setContentProvider(new ArrayContentProvider());
		epocaComboViewer.setLabelProvider(new EpocaLabelProvider());
		
		List<Epoca> Epocas = EpocasController.getInstance().obtenerEpocas();
		epocaComboViewer.setInput(Epocas);
		epocaCombo.select(0);
		// The first epoca becomes the starting filter; the epoca field is what ensayo searches
		// pass to the controller.
		epoca = (Epoca) epocaComboViewer.getElementAt(epocaCombo.getSelectionIndex());
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		epocaCombo.setLayoutData(gd);		
		// Epoca
		
		label = new Label(container, SWT.NONE);
		label.setText("Nombre:");
		label.setFont(this.boldFont);
		
		nombreEnsayoCombo = new Combo(container, SWT.READ_ONLY);
		nombreEnsayoCombo.addSelectionListener(new GeneracionLibroPage1Closure3(this));
		nombreEnsayoComboViewer = new ComboViewer(nombreEnsayoCombo);
		nombreEnsayoComboViewer.setContentProvider(new ArrayContentProvider());
		nombreEnsayoComboViewer.setLabelProvider(new EnsayoLabelProvider());
		// The year is parsed back from the combo text, which works because the combo was filled
		// from Integer values.
		ensayos = this.ensayoController.buscarEnsayos(new Integer(this.anioCombo.getText()), epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		nombreEnsayoCombo.setLayoutData(gd);
		
		// Lugar donde se mostrará la descripción del ensayo
		Label l = new Label(container, SWT.WRAP);
		// Each caption label is followed by its value label, so each detail fills one two-column
		// row.
		l.setText("Descripción:");
		l.setFont(this.boldFont);
		descripcionEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Lugar donde se mostrará la localidad del ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Localidad:");
		l.setFont(this.boldFont);
		localidadEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Lugar donde se mostrará la fecha de siembra del ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Fecha Siembra:");
		l.setFont(this.boldFont);
		fechaSiembraEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Lugar donde se mostrará la parcela inicial del ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Parcela Inicial:");
		l.setFont(this.boldFont);
		parcelaInicialEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Lugar donde se mostrará la cantidad de repeticiones del ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Repeticiones:");
		l.setFont(this.boldFont);
		cantidadRepeticionesEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Lugar donde se mostrará la cantidad de cruzas del ensayo
		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de Cruzas:");
		l.setFont(this.boldFont);
		cantidadCruzasEnsayoLabel = new Label(container, SWT.WRAP);
		
		// Details are shown only if the starting year and epoca have ensayos; otherwise ensayo
		// stays unset and the value labels stay empty.
		if (nombreEnsayoCombo.getItemCount() > 0 ) {
			nombreEnsayoCombo.select(0);
			ensayo = (Ensayo) nombreEnsayoComboViewer.getElementAt(nombreEnsayoCombo.getSelectionIndex());
			this.mostrarDescripciones();
		}
		
		// Seleccion de tipo de reporte
		this.containerSeleccion = new Composite(this.container, SWT.BORDER);
		// The selection box reuses the outer container's GridLayout object, with two columns: a
		// caption, then its radio button.
		this.containerSeleccion.setLayout(layout);
		layout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		this.containerSeleccion.setLayoutData(gridData);
		
		// caratula
		label = new Label(this.containerSeleccion, SWT.NONE);
		// The trailing spaces widen this caption, and since a grid column takes the width of its
		// widest cell, they set the caption column width for all three rows.
		label.setText("Carátula                               ");
		label.setFont(this.boldFont);
		generarCaratula = new Button(this.containerSeleccion, SWT.RADIO);
		this.generarCaratula.addSelectionListener(new GeneracionLibroPage1Closure4(this));
		// Carátula starts selected, in line with the seleccionReporte default.
		this.generarCaratula.setSelection(true);
		
		// plano
		label = new Label(this.containerSeleccion, SWT.NONE);
		label.setText("Plano");
		label.setFont(this.boldFont);
		generarPlano = new Button(this.containerSeleccion, SWT.RADIO);
		this.generarPlano.addSelectionListener(new GeneracionLibroPage1Closure5(this));
		this.generarPlano.setSelection(false);
		
		// libro
		label = new Label(this.containerSeleccion, SWT.NONE);
		label.setText("Libro");
		label.setFont(this.boldFont);
		generarLibro = new Button(this.containerSeleccion, SWT.RADIO);
		this.generarLibro.addSelectionListener(new GeneracionLibroPage1Closure6(this));
		this.generarLibro.setSelection(false);
		
		// Lugar donde se mostrarán las opciones de reporte
		this.containerOpciones = new Composite(this.container, SWT.BORDER);
		layout = new GridLayout();
		layout.numColumns = 3;
		this.containerOpciones.setLayout(layout);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		gridData.heightHint = 45;
		this.containerOpciones.setLayoutData(gridData);
		// Starts hidden and empty; buttons appear only when one of the crearOpciones methods fills
		// it.
		this.containerOpciones.setVisible(false);
		setControl(this.container);
		// The page starts complete even when no ensayo was found; only buscarEnsayos marks it
		// incomplete.
		setPageComplete(true);	
		
	}
	
	/**
	 * Builds the single plano option; its check state comes from the stored field, so an earlier
	 * choice returns when the user switches back to plano.
	 */
	private void crearOpcionesPlano() {
		
		// Borro los botones del reporte anterior si los hubiera
		disposeOpcionesButtons();
		
		// Mostrar plano dividido
		this.generarPlanoDividido = new Button(containerOpciones, SWT.CHECK);
		this.generarPlanoDividido.setText("Generar plano dividido");
		this.generarPlanoDividido.setSelection(this.generarPlanoDivididoSelection);
		this.generarPlanoDividido.addSelectionListener(new GeneracionLibroPage1Closure7(this));
		// layout() sizes and places the newly added button; a child added after the composite was
		// laid out may not appear without it.
		containerOpciones.layout();
	}
	
	private void crearOpcionesLibro() {
		
		// Borro los botones del reporte anterior si los hubiera
		disposeOpcionesButtons();
		
		// Mostrar Pedigree
		this.mostrarPedigree = new Button(containerOpciones, SWT.CHECK);
		// In the three-column grid the two check boxes and the empty separator label fill the
		// first row, so the three radio buttons line up on the second row.
		this.mostrarPedigree.setText("Mostrar Pedigree");		
		this.mostrarPedigree.setSelection(this.mostrarPedigreeSelection);
		this.mostrarPedigree.addSelectionListener(new GeneracionLibroPage1Closure8(this));
		
		// Mostrar Renglones
		this.mostrarRenglones = new Button(containerOpciones, SWT.CHECK);
		this.mostrarRenglones.setText("Mostrar Renglones");
		this.mostrarRenglones.setSelection(this.mostrarRenglonesSelection);
		this.mostrarRenglones.addSelectionListener(new GeneracionLibroPage1Closure9(this));
		
		// Separador
		new Label(containerOpciones, SWT.WRAP);
		
		// Generar Libro Completo
		this.generarLibroCompleto = new Button(containerOpciones, SWT.RADIO);
		// The three radios share one parent, so SWT keeps only one of them selected at a time;
		// each starts from its stored field.
		this.generarLibroCompleto.setText("Completo");
		this.generarLibroCompleto.setSelection(this.generarLibroCompletoSelection);
		this.generarLibroCompleto.addSelectionListener(new GeneracionLibroPage1Closure10(this));
		
		// Generar Libro Parte 1
		this.generarLibroParte1 = new Button(containerOpciones, SWT.RADIO);
		this.generarLibroParte1.setText("1er Parte");
		this.generarLibroParte1.setSelection(this.generarLibroParte1Selection);
		this.generarLibroParte1.addSelectionListener(new GeneracionLibroPage1Closure11(this));
		
		// Generar Libro Parte 2
		this.generarLibroParte2 = new Button(containerOpciones, SWT.RADIO);
		this.generarLibroParte2.setText("2da Parte");
		this.generarLibroParte2.setSelection(this.generarLibroParte2Selection);
		this.generarLibroParte2.addSelectionListener(new GeneracionLibroPage1Closure12(this));
		containerOpciones.layout();		
	}

	/**
	 * The fields keep pointing at disposed buttons afterwards, so the null checks only skip
	 * buttons never created; disposing an already disposed SWT widget does nothing.
	 */
	private void disposeOpcionesButtons() {
		if (this.mostrarPedigree != null) this.mostrarPedigree.dispose();
		if (this.mostrarRenglones != null) this.mostrarRenglones.dispose();
		if (this.generarPlanoDividido != null) this.generarPlanoDividido.dispose();
		if (this.generarLibroCompleto != null) this.generarLibroCompleto.dispose();
		if (this.generarLibroParte1 != null) this.generarLibroParte1.dispose();
		if (this.generarLibroParte2 != null) this.generarLibroParte2.dispose();
	}
	
	private void mostrarDescripciones() {
		// Needs a non-null ensayo whose description, sowing date, locality, parcela and counts are
		// all set. The date prints as a two-digit day and month and a four-digit year, and
		// container.layout() reflows the labels for the new text lengths.
		this.descripcionEnsayoLabel.setText(this.ensayo.getDescripcion());
		this.fechaSiembraEnsayoLabel.setText(sdf.format(this.ensayo.getFechaSiembra()));
		this.localidadEnsayoLabel.setText(this.ensayo.getLocalidad().getDescripcion());
		this.parcelaInicialEnsayoLabel.setText(this.ensayo.getParcela().toString());
		this.cantidadRepeticionesEnsayoLabel.setText(this.ensayo.getCantidadRepeticiones().toString());
		this.cantidadCruzasEnsayoLabel.setText(this.ensayo.getCantidadCruzas().toString());
		this.container.layout();
	}
	
	private void buscarEnsayos() {
		// Reruns the search for the year shown in the combo and the current epoca, then resets the
		// name combo to the first result.
		ensayos = this.ensayoController.buscarEnsayos(new Integer(this.anioCombo.getText()).intValue(), this.epoca);
		nombreEnsayoComboViewer.setInput(ensayos);
		if (this.nombreEnsayoCombo.getItemCount() > 0) {
			this.nombreEnsayoCombo.select(0);
			this.ensayo = (Ensayo) this.nombreEnsayoComboViewer.getElementAt(this.nombreEnsayoCombo.getSelectionIndex());
			this.mostrarDescripciones();
			setPageComplete(true);
		} else {
			this.ensayo = null;
			this.descripcionEnsayoLabel.setText("");
			this.fechaSiembraEnsayoLabel.setText("");
			this.localidadEnsayoLabel.setText("");
			this.parcelaInicialEnsayoLabel.setText("");
			this.cantidadRepeticionesEnsayoLabel.setText("");
			this.cantidadCruzasEnsayoLabel.setText("");
			this.container.layout();
			setPageComplete(false);
		}
	}
	
	/**
	 * Null when the last search found nothing.
	 */
	public Ensayo getEnsayoSeleccionado() { return ensayo; }

	public boolean getGenerarPlanoDivididoSelection() { return generarPlanoDivididoSelection; }
	public boolean getMostrarPedigreeSelection() { return mostrarPedigreeSelection;	}
	public boolean getMostrarRenglonesSelection() { return mostrarRenglonesSelection; }
	public boolean getGenerarLibroCompletoSelection() {	return generarLibroCompletoSelection; }
	public boolean getGenerarLibroParte1Selection() { return generarLibroParte1Selection; }
	public boolean getGenerarLibroParte2Selection() { return generarLibroParte2Selection; }
	
	public Integer getSeleccionReporte() { return seleccionReporte;	}
	
	/**
	 * Both conditions are needed: a complete page with no following page still returns false.
	 */
	public boolean canFlipToNextPage() {
		if ( isPageComplete() && getNextPage() != null ) return true;
		return false;
	}

	@Override
	public Control getControl() { return this.container; }

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Static package-level helpers that let code outside this class, given a page, call its
	 * private methods and read or set its private fields.
	 */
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

	static ComboViewer access$4(GeneracionLibroPage1 page) {
		return page.nombreEnsayoComboViewer;
	}

	static Combo access$5(GeneracionLibroPage1 page) {
		return page.nombreEnsayoCombo;
	}

	static void access$6(GeneracionLibroPage1 page, Ensayo ensayo) {
		page.ensayo = ensayo;
	}

	static void access$7(GeneracionLibroPage1 page) {
		page.mostrarDescripciones();
	}

	/**
	 * Stores the report type that getSeleccionReporte later returns.
	 */
	static void access$8(GeneracionLibroPage1 page, Integer seleccionReporte) {
		page.seleccionReporte = seleccionReporte;
	}

	static Composite access$9(GeneracionLibroPage1 page) {
		return page.containerOpciones;
	}

	/**
	 * Rebuild the option buttons for plano or libro inside the options composite.
	 */
	static void access$10(GeneracionLibroPage1 page) {
		page.crearOpcionesPlano();
	}

	static void access$11(GeneracionLibroPage1 page) {
		page.crearOpcionesLibro();
	}

	static Button access$12(GeneracionLibroPage1 page) {
		return page.generarPlanoDividido;
	}

	static void access$13(GeneracionLibroPage1 page, boolean generarPlanoDivididoSelection) {
		page.generarPlanoDivididoSelection = generarPlanoDivididoSelection;
	}

	static Button access$14(GeneracionLibroPage1 page) {
		return page.mostrarPedigree;
	}

	static void access$15(GeneracionLibroPage1 page, boolean mostrarPedigreeSelection) {
		page.mostrarPedigreeSelection = mostrarPedigreeSelection;
	}

	static Button access$16(GeneracionLibroPage1 page) {
		return page.mostrarRenglones;
	}

	static void access$17(GeneracionLibroPage1 page, boolean mostrarRenglonesSelection) {
		page.mostrarRenglonesSelection = mostrarRenglonesSelection;
	}

	static Button access$18(GeneracionLibroPage1 page) {
		return page.generarLibroCompleto;
	}

	static void access$19(GeneracionLibroPage1 page, boolean generarLibroCompletoSelection) {
		page.generarLibroCompletoSelection = generarLibroCompletoSelection;
	}

	/**
	 * The book-part setters, access$20 for part 2 and access$21 for part 1, only store the flag
	 * and touch no buttons.
	 */
	static void access$20(GeneracionLibroPage1 page, boolean generarLibroParte2Selection) {
		page.generarLibroParte2Selection = generarLibroParte2Selection;
	}

	static void access$21(GeneracionLibroPage1 page, boolean generarLibroParte1Selection) {
		page.generarLibroParte1Selection = generarLibroParte1Selection;
	}

	static Button access$22(GeneracionLibroPage1 page) {
		return page.generarLibroParte1;
	}

	static Button access$23(GeneracionLibroPage1 page) {
		return page.generarLibroParte2;
	}
	
}
