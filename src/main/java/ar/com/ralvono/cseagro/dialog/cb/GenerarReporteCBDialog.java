/*
 * Shows a modal JFace dialog that asks for a locality and a report kind (cover, plan or book),
 * with a lower options panel whose widgets are rebuilt for the chosen kind. The three radio
 * buttons' listener objects receive this dialog and reach its private state through the
 * package-level static helpers at the end of the class. Pressing OK copies the entered text into
 * plain fields before the dialog closes. Callers then read the results through the public getters,
 * which keep working after the widgets are gone.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import ar.com.ralvono.cseagro.wizard.libro.GeneracionLibroWizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GenerarReporteCBDialog extends Dialog{
	
	/**
	 * Public codes for the three report kinds: 1 for cover, 2 for plan, 3 for book.
	 */
	public final static Integer GENERAR_CARATULA = 1;
	public final static Integer GENERAR_PLANO = 2;
	public final static Integer GENERAR_LIBRO = 3;
	
	/**
	 * Bordered two-column panel that holds the label and radio-button pairs for choosing the
	 * report kind.
	 */
	private Composite containerSeleccion;
	private Text txtLocalidad;
	
	//Caratula
	private Text txtFechaSiembra1;
	private Text txtFechaSiembra2;
	private Label lSiembra_1;
	private Label lSiembra_2;
	
	private Button generarCaratula;
	private Button generarPlano;
	private Button generarLibro;
	private Composite containerOpciones;
	private Button mostrarPedigree;
	private Button mostrarRenglones;
	
	//Plano
	private Button generarPlanoDividido;
	/**
	 * Remembers the split-plan checkbox state so a rebuilt checkbox can start from it after the
	 * options panel is cleared.
	 */
	private boolean generarPlanoDivididoSelection = false;
	
	/**
	 * Result fields, empty until OK is pressed; localidad can also be preset with setLocalidad
	 * before the dialog opens.
	 */
	private String localidad = "";
	private String fechaSiembra1 = "";
	private String fechaSiembra2 = "";
	private String fechaSiembra3 = "";
	
	/**
	 * Book-part flags; the complete book starts selected, and crearOpcionesLibro restores its
	 * radio buttons from these values.
	 */
	private boolean generarLibroCompletoSelection = true;
	private boolean generarLibroParte1Selection = false;
	private boolean generarLibroParte2Selection = false;
	
	/**
	 * Current report kind, set again in createDialogArea and changed through setSeleccionReporte.
	 */
	private Integer seleccionReporte = GenerarReporteCBDialog.GENERAR_CARATULA;

	//Libro
	private Button generarLibroCompleto;
	private Button generarLibroParte1;
	private Button generarLibroParte2;
	
	/**
	 * Bold default font from the JFace font registry, shared by every label that calls setFont
	 * with it.
	 */
	private Font boldFont = null;
	private Label lSiembra_3;
	private Text txtFechaSiembra3;

	public GenerarReporteCBDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The base dialog area is a GridLayout composite, so the cast is valid; two columns make
		// each label and field pair one row.
		Composite container = (Composite) super.createDialogArea(parent);
		
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.numColumns = 2;
		GridLayout layout =  new GridLayout();
		
		// Looked up here, not in a field initializer, so the font is ready before the first label
		// needs it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label l = new Label(container, SWT.WRAP);
		GridData gd_l = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_l.widthHint = 76;
		l.setLayoutData(gd_l);
		l.setText("Localidad:");
		l.setFont(boldFont);
		
		txtLocalidad = new Text(container, SWT.BORDER);
		txtLocalidad.setTextLimit(40);
		
		// Two empty labels fill both cells of one row, leaving a blank spacer row between
		// sections.
		Label separator = new Label(container, SWT.NONE);
		separator = new Label(container, SWT.NONE);
		
		// layout is assigned before its column count is set; it is the same object, so the two
		// columns still apply.
		containerSeleccion = new Composite(container, SWT.BORDER);
		containerSeleccion.setLayout(layout);
		layout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		containerSeleccion.setLayoutData(gridData);
		
		Label label = new Label(containerSeleccion, SWT.NONE);
		GridData gd_label = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_label.widthHint = 55;
		label.setLayoutData(gd_label);
		label.setText("Carátula                               ");
		label.setFont(boldFont);
		
		generarCaratula = new Button(containerSeleccion, SWT.RADIO);
		generarCaratula.addSelectionListener(new GenerarReporteCBDialogCaratulaListener(this));
		generarCaratula.setSelection(true);
		
		label = new Label(containerSeleccion, SWT.NONE);
		label.setText("Plano");
		label.setFont(boldFont);
		generarPlano = new Button(containerSeleccion, SWT.RADIO);
		generarPlano.addSelectionListener(new GenerarReporteCBDialogPlanoListener(this));
		generarPlano.setSelection(false);
		
		label = new Label(containerSeleccion, SWT.NONE);
		label.setText("Libro");
		label.setFont(boldFont);
		generarLibro = new Button(containerSeleccion, SWT.RADIO);
		generarLibro.addSelectionListener(new GenerarReporteCBDialogLibroListener(this));
		generarLibro.setSelection(false);
		
		separator = new Label(container, SWT.NONE);
		separator = new Label(container, SWT.NONE);
		
		// Three columns, so each options row is a label, a field and an empty spacer label.
		containerOpciones = new Composite(container, SWT.BORDER);
		layout =  new GridLayout();
		layout.numColumns = 3;
		containerOpciones.setLayout(layout);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.widthHint = 400;
		gridData.heightHint = 100;
		containerOpciones.setLayoutData(gridData);
		// Hidden until content is built; the cover branch below shows it at once.
		containerOpciones.setVisible(false);
		
		separator = new Label(container, SWT.NONE);
		separator = new Label(container, SWT.NONE);
		
		//Asignando los valores iniciales
		if(localidad.length() > 0){
			txtLocalidad.setText(localidad);
		}
		
		// The cover radio was selected just above, so this branch runs on every open and the cover
		// date fields are the first options shown.
		if(generarCaratula.getSelection()){
			seleccionReporte = GeneracionLibroWizard.GENERAR_CARATULA;
			crearOpcionesCaratula();
			containerOpciones.setVisible(true);
		}
		
		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
		
	}
	
	/**
	 * Fixed starting size of 450 by 360 pixels.
	 */
	protected Point getInitialSize() {
		return new Point(450, 360);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		
		switch(buttonId){
		
		case IDialogConstants.OK_ID:
			// Text is copied while the widgets still exist, because close disposes them and the
			// getters then read only these fields.
			localidad = txtLocalidad.getText();
			if(seleccionReporte == GeneracionLibroWizard.GENERAR_CARATULA){
				// Each date field may still be null if the cover options were never built; an
				// empty string is stored in that case.
				fechaSiembra1 = txtFechaSiembra1 != null ? txtFechaSiembra1.getText() : "";
				fechaSiembra2 = txtFechaSiembra2 != null ? txtFechaSiembra2.getText() : "";
				fechaSiembra3 = txtFechaSiembra3 != null ? txtFechaSiembra3.getText() : "";
			}else if(seleccionReporte == GeneracionLibroWizard.GENERAR_LIBRO){
				
			}else if(seleccionReporte == GeneracionLibroWizard.GENERAR_PLANO){
				
			}
			
			this.setReturnCode(OK);
			this.close();
			break;
		// Cancel leaves the result fields unchanged, so the getters return their earlier values.
		case IDialogConstants.CANCEL_ID:
			this.setReturnCode(CANCEL);
			this.close();	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds three rows of a bold label, a text box of up to 12 characters and a spacer; it does
	 * nothing unless the current kind equals the wizard's cover code.
	 */
	private void crearOpcionesCaratula(){
		if(seleccionReporte == GeneracionLibroWizard.GENERAR_CARATULA){
			disposeOpcionesButtons();
			
			GridData data = new GridData();
			data.exclude = false;			
			
			lSiembra_1 = new Label(containerOpciones, SWT.NONE);
			lSiembra_1.setText("Fecha Siembra 1º");
			lSiembra_1.setFont(boldFont);
			txtFechaSiembra1 = new Text(containerOpciones, SWT.BORDER);
			txtFechaSiembra1.setTextLimit(12);
			
			Label separator = new Label(containerOpciones, SWT.NONE);
			
			lSiembra_2 = new Label(containerOpciones, SWT.NONE);
			lSiembra_2.setText("Fecha Siembra 2º");
			lSiembra_2.setFont(boldFont);
			txtFechaSiembra2 = new Text(containerOpciones, SWT.BORDER);
			txtFechaSiembra2.setTextLimit(12);
			
			separator = new Label(containerOpciones, SWT.NONE);
			
			lSiembra_3 = new Label(containerOpciones, SWT.NONE);
			lSiembra_3.setText("Fecha Siembra 3º");
			lSiembra_3.setFont(boldFont);
			txtFechaSiembra3 = new Text(containerOpciones, SWT.BORDER);
			txtFechaSiembra3.setTextLimit(12);
			
			separator = new Label(containerOpciones, SWT.NONE);
			
			// Lays out the new children so they appear without resizing the dialog.
			containerOpciones.layout();
			
		}
	}
	
	/**
	 * Clears the panel, then adds one checkbox whose starting state comes from
	 * generarPlanoDivididoSelection.
	 */
	private void crearOpcionesPlano(){
		disposeOpcionesButtons();
		
		generarPlanoDividido = new Button(containerOpciones, SWT.CHECK);
		generarPlanoDividido.setText("Generar plano dividido");
		generarPlanoDividido.setSelection(generarPlanoDivididoSelection);
		generarPlanoDividido.addSelectionListener(new GenerarReporteCBDialogPlanoDivididoListener(this));
		containerOpciones.layout();
	}
	
	/**
	 * Clears the panel, then adds three radio buttons for the whole book, part 1 and part 2, each
	 * starting from its stored flag.
	 */
	private void crearOpcionesLibro(){
		disposeOpcionesButtons();
		
		generarLibroCompleto = new Button(containerOpciones, SWT.RADIO);
		generarLibroCompleto.setText("Completo");
		generarLibroCompleto.setSelection(generarLibroCompletoSelection);
		generarLibroCompleto.addSelectionListener(new GenerarReporteCBDialogLibroCompletoListener(this));
		
		generarLibroParte1 = new Button(containerOpciones, SWT.RADIO);
		generarLibroParte1.setText("1er Parte");
		generarLibroParte1.setSelection(generarLibroParte1Selection);
		generarLibroParte1.addSelectionListener(new GenerarReporteCBDialogLibroParte1Listener(this));
		
		generarLibroParte2 = new Button(containerOpciones, SWT.RADIO);
		generarLibroParte2.setText("2da Parte");
		generarLibroParte2.setSelection(generarLibroParte2Selection);
		generarLibroParte2.addSelectionListener(new GenerarReporteCBDialogLibroParte2Listener(this));
		containerOpciones.layout();
	}
	
	/**
	 * Disposes the known option widgets, then any children still left, such as spacer labels and
	 * the third date row.
	 */
	private void disposeOpcionesButtons(){
		if(lSiembra_1 != null){
			lSiembra_1.dispose();
		}
		if(txtFechaSiembra1 != null){
			txtFechaSiembra1.dispose();
		}
		if(lSiembra_2 != null){
			lSiembra_2.dispose();
		}
		if(txtFechaSiembra2 != null){
			txtFechaSiembra2.dispose();
		}
		if(mostrarPedigree != null){
			mostrarPedigree.dispose();
		}
		if(mostrarRenglones != null){
			mostrarRenglones.dispose();
		}
		if(generarPlanoDividido != null){
			generarPlanoDividido.dispose();
		}
		if(generarLibroCompleto != null){
			generarLibroCompleto.dispose();
		}
		if(generarLibroParte1 != null){
			generarLibroParte1.dispose();
		}
		if(generarLibroParte2 != null){
			generarLibroParte2.dispose();
		}
		
		// getChildren returns only the widgets that have not been disposed, so this loop catches
		// those the null checks above skip.
		for(Control controlObject : containerOpciones.getChildren()){
			controlObject.dispose();
		}
		// Swaps in a fresh three-column GridLayout so the next set of option widgets is laid out
		// from an empty grid.
		containerOpciones.setLayout(null);
		
		containerOpciones.layout();
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		containerOpciones.setLayout(layout);
		
		containerOpciones.layout(true);
	}

	public Integer getSeleccionReporte() {
		return seleccionReporte;
	}
	
	public boolean generarLibroCompleto(){
		return generarLibroCompletoSelection;
	}
	
	public boolean generarLibroParte1(){
		return generarLibroParte1Selection;
	}
	
	public boolean generarLibroParte2(){
		return generarLibroParte2Selection;
	}

	public String getTxtLocalidad() {
		return localidad;
	}
	
	public void setLocalidad(String l) {
		this.localidad = l;
	}

	/**
	 * Returns a new map on each call with the keys fechaSiembra1, fechaSiembra2 and fechaSiembra3,
	 * holding empty strings unless OK was pressed with the cover kind selected.
	 */
	public Map<String, String> getFechasSiembra() {
		Map<String, String> salida = new HashMap<String, String>(3);
		
		salida.put("fechaSiembra1", fechaSiembra1);
		salida.put("fechaSiembra2", fechaSiembra2);
		salida.put("fechaSiembra3", fechaSiembra3);
		
		return salida;
	}

	/**
	 * Package-level static helpers from here to the end give other classes in this package, such
	 * as the listeners given this dialog, access to private fields and option builders.
	 */
	static void setSeleccionReporte(GenerarReporteCBDialog dialog, Integer seleccionReporte) {
		dialog.seleccionReporte = seleccionReporte;
	}

	/**
	 * Like the instance method, this only rebuilds the panel when the current kind equals the
	 * wizard's cover code, so the kind should be set first.
	 */
	static void crearOpcionesCaratula(GenerarReporteCBDialog dialog) {
		dialog.crearOpcionesCaratula();
	}

	static Composite getContainerOpciones(GenerarReporteCBDialog dialog) {
		return dialog.containerOpciones;
	}

	static void crearOpcionesPlano(GenerarReporteCBDialog dialog) {
		dialog.crearOpcionesPlano();
	}

	static void crearOpcionesLibro(GenerarReporteCBDialog dialog) {
		dialog.crearOpcionesLibro();
	}

	/**
	 * May return null, or a disposed button, depending on which options were last built.
	 */
	static Button getGenerarPlanoDividido(GenerarReporteCBDialog dialog) {
		return dialog.generarPlanoDividido;
	}

	static void setGenerarPlanoDivididoSelection(GenerarReporteCBDialog dialog, boolean generarPlanoDivididoSelection) {
		dialog.generarPlanoDivididoSelection = generarPlanoDivididoSelection;
	}

	static Button getGenerarLibroCompleto(GenerarReporteCBDialog dialog) {
		return dialog.generarLibroCompleto;
	}

	/**
	 * The three book-part flags are set one by one, so the caller must clear the other two to keep
	 * only one part marked.
	 */
	static void setGenerarLibroCompletoSelection(GenerarReporteCBDialog dialog, boolean generarLibroCompletoSelection) {
		dialog.generarLibroCompletoSelection = generarLibroCompletoSelection;
	}

	static void setGenerarLibroParte2Selection(GenerarReporteCBDialog dialog, boolean generarLibroParte2Selection) {
		dialog.generarLibroParte2Selection = generarLibroParte2Selection;
	}

	static void setGenerarLibroParte1Selection(GenerarReporteCBDialog dialog, boolean generarLibroParte1Selection) {
		dialog.generarLibroParte1Selection = generarLibroParte1Selection;
	}

	static Button getGenerarLibroParte1(GenerarReporteCBDialog dialog) {
		return dialog.generarLibroParte1;
	}

	static Button getGenerarLibroParte2(GenerarReporteCBDialog dialog) {
		return dialog.generarLibroParte2;
	}
}
