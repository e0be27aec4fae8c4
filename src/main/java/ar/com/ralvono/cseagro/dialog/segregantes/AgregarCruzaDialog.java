/*
 * Records new crosses (Cruza) for one year, each from a mother plot, a father plot and two spike
 * quantities, and keeps the window open so several crosses can be entered in a row.
 * createDialogArea builds the inputs and attaches listener objects, and the package-level static
 * accessors at the end let code outside this class reach the private widgets and helper methods.
 * Each parent comes from one of two places: the year's CB map, or a filial record when its Filial
 * radio is chosen, which is turned into a new BloqueCruzamiento after the user confirms. On
 * Agregar, buttonPressed validates in a fixed order, resolves both parents, stores any new blocks,
 * then builds, checks and stores the cross and clears the form.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.util.ScreenSize;
import ar.com.ralvono.cseagro.util.Validation;

import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class AgregarCruzaDialog extends Dialog {
		
	/**
	 * Button ids given to createButton and matched in buttonPressed. buttonPressed is overridden
	 * without calling super, so neither id goes through the default OK/Cancel handling: Agregar
	 * leaves the dialog open and only Volver closes it.
	 */
	private static final int VOLVER = 999;
	private static final int AGREGAR = 1;
	
	/**
	 * Controller singletons fetched once in the constructor; every lookup and insert the dialog
	 * makes goes through them.
	 */
	private AnioController anioController = null;
	private CruzaController cruzaController = null;
	private FilialesController filialController = null;
	private GrupoController grupoController = null;
	private OrigenController origenController = null;
	private BloqueCruzamientoController bloqueController = null;

	
	/**
	 * Year the crosses belong to; anioFilial is the year before it and is used only by
	 * buscarCruzaEnFilial.
	 */
	private Anio anio = null;
	private Anio anioFilial = null;
	/**
	 * Cross found by the latest buscarCruzaEnFilial call, or null when that plot had none.
	 */
	private Cruza cruzaSeleccionadaFilial;
	
	/**
	 * Crossing blocks of anio keyed by plot number, read once in the constructor; a CB radio
	 * resolves its parent by looking the typed number up here.
	 */
	private Map<Integer,BloqueCruzamiento> bloques = null;
	
	private IWorkbenchWindow window;

	private Text nroParcelaMadreCB;
	private Text nroParcelaMadreFilial;
	private Text nroParcelaPadreCB;
	private Text nroParcelaPadreFilial;
	private Text cantidadEspiga1;
	private Text cantidadEspiga2;
	private Text cantidadTotal;
	private Button agregar;
	private Font boldFont;
	
	/**
	 * Parents resolved by the latest Agregar press; each is set back to null before it is resolved
	 * again.
	 */
	private BloqueCruzamiento madre;
	private BloqueCruzamiento padre;
	
	/**
	 * Spike quantities parsed when the cross is built; calcularCantidadTotal uses locals of the
	 * same names instead of these fields.
	 */
	private Integer cantidad1;
	private Integer cantidad2;
	
	private Composite composite;
	private Group bg_madre;
	private Group bg_padre;
	
	private Button btnRadioButtonMadreCB;
	private Button btnRadioButtonMadreFilial;
	private Button btnRadioButtonPadreCB;
	private Button btnRadioButtonPadreFilial;
	
	private Label l_1;
	
	/**
	 * Needs a non-null anio, because its block map and year number are read here. The filial year
	 * is anio's year minus one, so a dialog for year N looks up filial crosses of year N-1.
	 */
	public AgregarCruzaDialog(Shell parentShell,IWorkbenchWindow window,Anio anio) {
		super(parentShell);
		this.window = window;
		this.anio = anio;		
		this.bloques = anio.getBloquesCruzamientosAsMap();		
		this.anioController = AnioController.getInstance();
		this.cruzaController = CruzaController.getInstance();
		this.filialController = FilialesController.getInstance();
		this.grupoController = GrupoController.getInstance();
		this.bloqueController = BloqueCruzamientoController.getInstance();
		this.origenController = OrigenController.getInstance();
		
		this.anioFilial = this.anioController.obtenerAnioFilial(this.anio.getAnio() - 1);
		System.out.println("anioFilial: " + anioFilial );
	}
	
	/**
	 * Fixes the window at 280 by 370 pixels, places it through ScreenSize and loads the icon from
	 * the classpath.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Ingreso de nuevas Cruzas");		
		newShell.setSize(new Point(280, 370));
		newShell.setLocation(ScreenSize.getLocationX(280), ScreenSize.getLocationY(220));
		ImageDescriptor id = ImageDescriptor.createFromFile(AgregarCruzaDialog.class, "/icons/agregar.png");
		newShell.setImage(id.createImage());
		
	}

	/**
	 * The body is a two-column grid. The two parent groups span both columns and place their
	 * widgets with absolute bounds, while each quantity row is a label in the first column and its
	 * text in the second.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
			
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		// Solo deja ingresar numeros en los campos
		VerifyListener soloNumeros = new AgregarCruzaDialogSoloNumerosListener(this);
		
		bg_madre = new Group(composite, SWT.NONE);
		GridData gd_bg_madre = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_bg_madre.verticalIndent = -8;
		gd_bg_madre.widthHint = 251;
		bg_madre.setLayoutData(gd_bg_madre);
		
		Label l = new Label(bg_madre, SWT.WRAP);
		l.setBounds(10, 13, 106, 15);
		l.setText("Nro Parcela Madre:");
		l.setFont(boldFont);
		
	    // CB is the default source for the mother, so the CB text starts enabled and focused and
	    // the Filial text starts disabled. The father group below repeats this arrangement.
	    btnRadioButtonMadreCB = new Button(bg_madre, SWT.RADIO);
		btnRadioButtonMadreCB.setText("CB");
		btnRadioButtonMadreCB.setBounds(52, 41, 36, 16);
		btnRadioButtonMadreCB.setSelection(true);
		btnRadioButtonMadreCB.addSelectionListener(new AgregarCruzaDialogRadioMadreCBListener(this));
		
		nroParcelaMadreCB = new Text(bg_madre, SWT.BORDER | SWT.SINGLE);
		nroParcelaMadreCB.setBounds(103, 39, 142, 21);
		// Every numeric field takes six characters at most, so a quantity is at most 999999 and
		// the sum of two stays well inside int range.
		nroParcelaMadreCB.setTextLimit(6);
		nroParcelaMadreCB.addKeyListener(new AgregarCruzaDialogNroParcelaMadreCBKeyListener(this));
		nroParcelaMadreCB.addVerifyListener(soloNumeros);
		nroParcelaMadreCB.setFocus();
		
		btnRadioButtonMadreFilial = new Button(bg_madre, SWT.RADIO);
		btnRadioButtonMadreFilial.setText("Filial");
		btnRadioButtonMadreFilial.setBounds(43, 68, 45, 16);
		btnRadioButtonMadreFilial.addSelectionListener(new AgregarCruzaDialogRadioMadreFilialListener(this));
		
		nroParcelaMadreFilial = new Text(bg_madre, SWT.BORDER | SWT.SINGLE);
		nroParcelaMadreFilial.setBounds(103, 66, 142, 21);
		nroParcelaMadreFilial.setEnabled(false);
		nroParcelaMadreFilial.setTextLimit(6);
		nroParcelaMadreFilial.addKeyListener(new AgregarCruzaDialogNroParcelaMadreFilialKeyListener(this));
		nroParcelaMadreFilial.addVerifyListener(soloNumeros);
		
		bg_padre = new Group(composite,SWT.NONE);
		GridData gd_bg_padre = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		gd_bg_padre.verticalIndent = -8;
		bg_padre.setLayoutData(gd_bg_padre);
		
		l_1 = new Label(bg_padre, SWT.WRAP);
		l_1.setBounds(10, 13, 102, 15);
		l_1.setText("Nro Parcela Padre:");
		l_1.setFont(boldFont);
		
		btnRadioButtonPadreCB = new Button(bg_padre, SWT.RADIO);
		btnRadioButtonPadreCB.setText("CB");
		btnRadioButtonPadreCB.setSelection(true);
		btnRadioButtonPadreCB.setBounds(52, 41, 36, 16);
		btnRadioButtonPadreCB.addSelectionListener(new AgregarCruzaDialogRadioPadreCBListener(this));
		
		nroParcelaPadreCB = new Text(bg_padre, SWT.BORDER | SWT.SINGLE);
		nroParcelaPadreCB.setBounds(103, 39, 142, 21);
		nroParcelaPadreCB.setTextLimit(6);
		
		nroParcelaPadreCB.addKeyListener(new AgregarCruzaDialogNroParcelaPadreCBKeyListener(this));
		nroParcelaPadreCB.addVerifyListener(soloNumeros);
		
		
		btnRadioButtonPadreFilial = new Button(bg_padre, SWT.RADIO);
		btnRadioButtonPadreFilial.setText("Filial");
		btnRadioButtonPadreFilial.setBounds(43, 68, 45, 16);		
		btnRadioButtonPadreFilial.addSelectionListener(new AgregarCruzaDialogRadioPadreFilialListener(this));
		
		nroParcelaPadreFilial = new Text(bg_padre, SWT.BORDER | SWT.SINGLE);
		nroParcelaPadreFilial.setEnabled(false);
		nroParcelaPadreFilial.setBounds(103, 66, 142, 21);
		nroParcelaPadreFilial.setTextLimit(6);
		
		nroParcelaPadreFilial.addKeyListener(new AgregarCruzaDialogNroParcelaPadreFilialKeyListener(this));
		nroParcelaPadreFilial.addVerifyListener(soloNumeros);			
	
		
		// Two empty labels fill one whole grid row, leaving a gap between the parent groups and
		// the quantity rows.
		new Label(composite, SWT.NONE); 
		new Label(composite, SWT.NONE);		
		
		l = new Label(composite, SWT.WRAP);
		l.setText("Cantidad Espiga 1:");
		l.setFont(boldFont);
		
		cantidadEspiga1 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd_cantidadEspiga1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cantidadEspiga1.widthHint = 130;
		cantidadEspiga1.setLayoutData(gd_cantidadEspiga1);
		cantidadEspiga1.setTextLimit(6);
		cantidadEspiga1.addKeyListener(new AgregarCruzaDialogCantidadEspiga1KeyListener(this));
		cantidadEspiga1.addFocusListener(new AgregarCruzaDialogCantidadEspiga1FocusListener(this));
		cantidadEspiga1.addVerifyListener(soloNumeros);
		
		l = new Label(composite,SWT.WRAP);
		l.setText("Cantidad Espiga 2:");
		l.setFont(boldFont);
		
		cantidadEspiga2 = new Text(composite,SWT.BORDER | SWT.SINGLE);
		GridData gd_cantidadEspiga2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cantidadEspiga2.widthHint = 130;
		cantidadEspiga2.setLayoutData(gd_cantidadEspiga2);
		cantidadEspiga2.setTextLimit(6);
		cantidadEspiga2.addKeyListener(new AgregarCruzaDialogCantidadEspiga2KeyListener(this));
		cantidadEspiga2.addFocusListener(new AgregarCruzaDialogCantidadEspiga2FocusListener(this));
		cantidadEspiga2.addVerifyListener(soloNumeros);
				
		l = new Label(composite, SWT.WRAP);
		l.setText("Cantidad Total:");
		l.setFont(boldFont);
		
		// The total is display-only: read-only and disabled, written by calcularCantidadTotal and
		// emptied by limpiarCampos.
		cantidadTotal = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		GridData gd_cantidadTotal = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cantidadTotal.widthHint = 130;
		cantidadTotal.setLayoutData(gd_cantidadTotal);
		cantidadTotal.setEnabled(false);

		return parent;
	}
	
	/**
	 * Calcula e imprime la cantidad total entre las espiga 1 y espiga2
	 */
	protected void calcularCantidadTotal() {
		// An empty field counts as zero, so 12 in spike 1 with spike 2 blank shows a total of 12.
		// Non-empty text is trimmed and parsed, and the digit-only verify listener keeps it
		// numeric.
		Integer cantidad1 = new Integer(0);
		Integer cantidad2 = new Integer(0);
				
		if(cantidadEspiga1.getText().length()>0) {
			cantidad1 = new Integer(cantidadEspiga1.getText().trim()); 
		}
		if(cantidadEspiga2.getText().length()>0) {
			cantidad2 = new Integer(cantidadEspiga2.getText().trim());
		}
		Integer total = cantidad1 + cantidad2;
		cantidadTotal.setText(total.toString());
	}
	
	/**
	 * Looks up the F1 cross of the given plot in the filial year and keeps it. It then writes that
	 * cross's F1 plot number into the father CB field, or empties the field when nothing is found.
	 */
	private void buscarCruzaEnFilial(Integer nroParcela) {
		
		this.cruzaSeleccionadaFilial = this.filialController.obtenerCruzaDeFilialParcelaEnF1(anioFilial, nroParcela);
		String nroParcelaF1 = ((this.cruzaSeleccionadaFilial != null )?this.cruzaSeleccionadaFilial.getNroParcelaF1().toString():"");
		nroParcelaPadreCB.setText(nroParcelaF1);
	}
	
	/**
	 * Enables Agregar only when there is some mother text, some father text and both quantities
	 * are non-blank. Both texts of a parent count whichever radio is chosen, so the selected field
	 * is checked properly only in buttonPressed.
	 */
	private void puedeAgregarCruza() {
		
		if(  (nroParcelaMadreCB.getText().trim().length() <= 0 && nroParcelaMadreFilial.getText().trim().length() <= 0 ) || 
			 (nroParcelaPadreCB.getText().trim().length() <= 0 && nroParcelaPadreFilial.getText().trim().length() <= 0 ) || 
			  cantidadEspiga1.getText().trim().length() <= 0 || 
			  cantidadEspiga2.getText().trim().length() <= 0 ) {
			getButton(AGREGAR).setEnabled(false);
		}else
			getButton(AGREGAR).setEnabled(true);		
	}
	
	
	/**
	 * Este metodo agrega la cruza utilizando el controlador
	 */
	private void agregarCruza(Cruza cruza) throws AgrologicException {
		
		// Controller exceptions propagate, so buttonPressed can show their message.
		this.cruzaController.agregar(cruza);
		
	}
	
	/**
	 * Este metodo agrega un bloque de cruzamiento utilizando el controlador
	 */
	private void agregarBloque(BloqueCruzamiento cb) throws AgrologicException  {
			this.bloqueController.agregar(cb);
	}
	
	/**
	 * Agregar is the default button and starts disabled until puedeAgregarCruza finds every
	 * required field filled. Both icons are read from the classpath on the workbench window's
	 * display.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		agregar = createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);
			
		Display display = window.getShell().getDisplay();
		
		Image image = new Image(display, AgregarCruzaDialog.class.getResourceAsStream("/icons/agregar.png"));		
		getButton(AGREGAR).setImage(image);
		getButton(AGREGAR).setEnabled(false);
		image = new Image(display, AgregarCruzaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
		
	}

	/**
	 * Agregar runs a fixed chain. It validates the selected parent texts and both quantities,
	 * resolves the mother and then the father, rejects filial parents that already have a block,
	 * stores the new blocks, and then builds, checks and stores the cross. Any failure shows an
	 * error and returns with the dialog still open, and nothing is stored if the failure comes
	 * before the block inserts.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		
		switch (buttonId) {
		case VOLVER:
			close();
			break;
		case AGREGAR:
	//Valido que el numero de parcela madre ingresado sea realmente un numero
			
		if( (btnRadioButtonMadreCB.getSelection() &&
				 !Validation.validIntegerNumber(nroParcelaMadreCB.getText().trim()))
				|| (btnRadioButtonMadreFilial.getSelection() &&
						!Validation.validIntegerNumber(nroParcelaMadreFilial.getText().trim()))){
				
			// Only the text of the selected radio is validated; the other field is ignored even if
			// it holds text.
			MessageDialog.openError(window.getShell(), "Error",
					"El número de parcela madre ingresado no es un número válido");
			
			// The bad text is fully selected and focused, so the next keystrokes replace it.
			if(btnRadioButtonMadreCB.getSelection()) {
				nroParcelaMadreCB.setSelection(0,nroParcelaMadreCB.getText().length());
				nroParcelaMadreCB.setFocus();
			}else {
				nroParcelaMadreFilial.setSelection(0, nroParcelaMadreFilial.getText().length());
				nroParcelaMadreFilial.setFocus();
			}
				return;
			}	
		
		if((btnRadioButtonPadreCB.getSelection() &&
				 !Validation.validIntegerNumber(nroParcelaPadreCB.getText().trim()))
				|| (btnRadioButtonPadreFilial.getSelection() &&
						!Validation.validIntegerNumber(nroParcelaPadreFilial.getText().trim()))){
			
			MessageDialog.openError(window.getShell(), "Error",
				"El número de parcela padre ingresado no es un número válido");			

		if(btnRadioButtonPadreCB.getSelection()) {
			nroParcelaPadreCB.setSelection(0,nroParcelaPadreCB.getText().length());
			nroParcelaPadreCB.setFocus();
		}else {
			nroParcelaPadreFilial.setSelection(0, nroParcelaPadreFilial.getText().length());
			nroParcelaPadreFilial.setFocus();
		}
		

			return;
		}
		// Validamos la cantidad de espiga.
		if(!Validation.validIntegerNumber(cantidadEspiga1.getText().trim())){
			MessageDialog.openError(window.getShell(), "Error",
					"La cantidad de espiga 1 ingresada no es un número válido");
			cantidadEspiga1.setSelection(0,cantidadEspiga1.getText().length());
			cantidadEspiga1.setFocus();
			return;
		}
		if(!Validation.validIntegerNumber(cantidadEspiga2.getText().trim())){
			MessageDialog.openError(window.getShell(), "Error",
					"La cantidad de espiga 2 ingresada no es un número válido");
			cantidadEspiga2.setSelection(0,cantidadEspiga2.getText().length());
			cantidadEspiga2.setFocus();
			return;
		}
		
		



		// Voy a buscar de donde obtengo los datos
		this.madre = null;
		Integer nroParcelaMadre = null;
		// With CB chosen, the mother must already be a block of this year. Parsing cannot fail
		// here because the text passed validation above.
		if(btnRadioButtonMadreCB.getSelection()) {
			nroParcelaMadre = Integer.parseInt(nroParcelaMadreCB.getText().trim());
			this.madre = bloques.get(nroParcelaMadre);
			if(this.madre == null){
				MessageDialog.openError(window.getShell(), "Error",
						"La parcela número " + nroParcelaMadre + " no existe en el CB.");
				nroParcelaMadreCB.setSelection(0,nroParcelaMadreCB.getText().length());
				nroParcelaMadreCB.setFocus();
				return;
			}
		}else {
			// With Filial chosen, the plot is looked up among the filial records of anio. Nothing
			// is built until the user confirms, and declining ends the press without any error.
			nroParcelaMadre = Integer.parseInt(nroParcelaMadreFilial.getText().trim());
			FilialCruza fcm = this.filialController.obtenerFilialCruza(anio, nroParcelaMadre);
			if(fcm == null) {
				MessageDialog.openError(window.getShell(), "Error",
						"La parcela número " + nroParcelaMadre + " no existe en las filiales.");
				return;
			}
				if(!MessageDialog.openQuestion(
						window.getShell(), 
						"Confirmar ingreso al CB","¿Confirma el ingreso de la parcela " + 
						nroParcelaMadre + " al Crossing Block?")) {					
					return;					
				}
				else{
				// A block built from a filial gets group TOP, origin ARG for both origin
				// arguments, zero for the numeric counters and the filial's marker values. A
				// missing ciclo is set to CI on the filial record itself before getCicloEnum is
				// called in the constructor arguments.
				Grupo grupoMadre = this.grupoController.getGrupoByDesc("TOP");
				Origen origen = this.origenController.getOrigenByDesc("ARG");
				if(fcm.getCiclo() == null) //Si la filial no tiene ciclo
					fcm.setCiclo("CI");
				this.madre = new BloqueCruzamiento(anio,
						fcm.getNroParcela(),
						fcm.getDesignacion(), 
						fcm.getPedigree(),
						fcm.getNroParcelaOrigen(),
						new Integer(0),
						fcm.getCicloEnum(),
						origen,
						origen,
						grupoMadre,
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						fcm.getF_6bs(), 
						fcm.getF_5as(), 
						fcm.getF_3bs(), 
						fcm.getLr37(),
						fcm.getSr2(), 
						fcm.getSr24(), 
						fcm.getSr25(), 
						fcm.getSr31(), 
						fcm.getLr34(), 
						fcm.getLr46(), 
						fcm.getLr47(), 
						fcm.getLr68(), 
						fcm.getSrCard(),
						fcm.getBx7oe(), 
						fcm.getB1(), 
						fcm.getD1(),
						fcm.getYr5(), 
						fcm.getYr15(), 
						fcm.getYr29(), 
						fcm.getYr36());	
				// This note marks blocks that were created here from a filial.
				this.madre.setObservacion("Alta desde Filial");					
				}
			}
		
//Voy a buscar de donde obtengo los datos del padre
		this.padre = null;
		// Father resolution mirrors the mother's. If it fails after a filial mother was confirmed,
		// that mother block is dropped unsaved and the question is asked again on the next press.
		Integer nroParcelaPadre = null;		
		if(btnRadioButtonPadreCB.getSelection()) {
			nroParcelaPadre = Integer.parseInt(nroParcelaPadreCB.getText().trim());
			this.padre = bloques.get(nroParcelaPadre);
			if(this.padre == null){
				MessageDialog.openError(window.getShell(), "Error",
						"La parcela número " + nroParcelaPadre + " no existe en el CB.");
				nroParcelaPadreCB.setSelection(0,nroParcelaPadreCB.getText().length());
				nroParcelaPadreCB.setFocus();				
				return;
			}
		}
		else {
			nroParcelaPadre = Integer.parseInt(nroParcelaPadreFilial.getText().trim());
			FilialCruza fcp = this.filialController.obtenerFilialCruza(anio, nroParcelaPadre);
			if(fcp == null) {
				MessageDialog.openError(window.getShell(), "Error",
						"La parcela número " + nroParcelaPadre + " no existe en las filiales.");
				return;
			}
				
				if(!MessageDialog.openQuestion(
						window.getShell(), 
						"Confirmar ingreso al CB","¿Confirma el ingreso de la parcela " + 
						nroParcelaPadre + " al Crossing Block?")) {					
					return;					
				}else {		
				Grupo grupoPadre = this.grupoController.getGrupoByDesc("TOP");
				Origen origen = this.origenController.getOrigenByDesc("ARG");
				if(fcp.getCiclo() == null) //Si la filial no tiene ciclo
					fcp.setCiclo("CI");
				
				this.padre = new BloqueCruzamiento(anio,
						fcp.getNroParcela(),
						fcp.getDesignacion(), 
						fcp.getPedigree(),
						fcp.getNroParcelaOrigen(),
						new Integer(0),
						fcp.getCicloEnum(),
						origen,
						origen,
						grupoPadre,
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						new Integer(0),
						fcp.getF_6bs(), 
						fcp.getF_5as(), 
						fcp.getF_3bs(), 
						fcp.getLr37(),
						fcp.getSr2(), 
						fcp.getSr24(), 
						fcp.getSr25(), 
						fcp.getSr31(), 
						fcp.getLr34(), 
						fcp.getLr46(), 
						fcp.getLr47(), 
						fcp.getLr68(), 
						fcp.getSrCard(),
						fcp.getBx7oe(), 
						fcp.getB1(), 
						fcp.getD1(),
						fcp.getYr5(), 
						fcp.getYr15(), 
						fcp.getYr29(), 
						fcp.getYr36());			

				this.padre.setObservacion("Alta desde Filial");  
				
				}
		}				
		// Only filial-sourced parents are checked against existing blocks, because CB parents came
		// from the block map. When either is taken, one message per duplicate is followed by a
		// summary error, and nothing is stored.
		if((btnRadioButtonMadreFilial.getSelection() && this.bloqueController.existeParcela(this.madre)) ||
				(btnRadioButtonPadreFilial.getSelection() && this.bloqueController.existeParcela(this.padre))) {
			
			if(this.bloqueController.existeParcela(this.madre)&& btnRadioButtonMadreFilial.getSelection()){
				MessageDialog.openError(window.getShell(), "Error",
					"Ya existe un bloque de cruzamiento con el número de parcela " + nroParcelaMadre);				
			}
			if(this.bloqueController.existeParcela(this.padre) && btnRadioButtonPadreFilial.getSelection()){
				MessageDialog.openError(window.getShell(), "Error",
					"Ya existe un bloque de cruzamiento con el número de parcela " + nroParcelaPadre);
			}
			MessageDialog.openError(window.getShell(), "Error", "No se agregó la cruza.");
			return;
		}
		else {
		// Las parcelas madre o padre que vienen de las filiales se agregan al CB
		try {
			// The mother block is inserted before the father block. A controller exception shows
			// its message and stops before the cross is built.
			if(btnRadioButtonMadreFilial.getSelection())
				agregarBloque(this.madre);
			if(btnRadioButtonPadreFilial.getSelection())
				agregarBloque(this.padre);
		} catch (AgrologicException e) {			
			MessageDialog.openError(window.getShell(), "Error",e.getMessage());
			return;
		}
	}
//Una vez agregadas las parcelas madre y padre que se utilizaron, agrego la Cruza	
			this.cantidad1 = new Integer(cantidadEspiga1.getText().trim());
			this.cantidad2 = new Integer(cantidadEspiga2.getText().trim());
			
			// Both quantities passed validation above, so these parses succeed; every new cross
			// gets priority 1.
			Cruza cruza = new Cruza(this.anio, this.madre, this.padre, this.cantidad1, this.cantidad2);
			cruza.setPrioridad(1);
			//Verifico que se hayan cargado todos los datos necesario para la cruza
			if(!cruza.isComplete()){
				// On an incomplete cross the form keeps its values and focus returns to the mother
				// CB field.
				MessageDialog.openError(this.window.getShell(), "Error", "Los datos de la cruza no estún completos.");
				this.nroParcelaMadreCB.setFocus();
				return;
			}
			//Checkeo que el usuario confirme la operacion para agregar a la base
			if(MessageDialog.openConfirm(this.window.getShell(), "Confirmación", "Desea agregar la cruza ingresada?")){
				// Once the user confirms, the fields are cleared whether the insert succeeded or
				// showed an error. Declining keeps the entries so they can be edited.
				try {
					this.agregarCruza(cruza);
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error",e.getMessage());					
				}
				this.limpiarCampos(); //Prepara el dialog para la siguiente cruza.
			}
			// Focus goes back to the mother CB field in both cases, ready for the next entry.
			this.nroParcelaMadreCB.setFocus();
				break;
		default:
			break;
		}				
	}

	/**
	 * Empties every text, including the total, and disables Agregar to match. Radio selections and
	 * the enabled state of the Filial fields stay as they were.
	 */
	private void limpiarCampos() {
		
		this.nroParcelaMadreCB.setText("");
		this.nroParcelaMadreFilial.setText("");
		this.nroParcelaPadreCB.setText("");
		this.nroParcelaPadreFilial.setText("");
		this.cantidadEspiga1.setText("");
		this.cantidadEspiga2.setText("");
		this.cantidadTotal.setText("");
		this.getButton(AGREGAR).setEnabled(false);
		this.composite.layout();
	}

	/**
	 * Plain delegation to Dialog.close; within buttonPressed, only Volver reaches it.
	 */
	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Package-level static accessors that take the dialog explicitly and let other code in this
	 * package reach its private widgets and helper methods.
	 */
	static Button getBtnRadioButtonMadreCB(AgregarCruzaDialog dialog) {
		return dialog.btnRadioButtonMadreCB;
	}

	static Text getNroParcelaMadreCB(AgregarCruzaDialog dialog) {
		return dialog.nroParcelaMadreCB;
	}

	static Text getNroParcelaMadreFilial(AgregarCruzaDialog dialog) {
		return dialog.nroParcelaMadreFilial;
	}

	/**
	 * Lets package code re-run the check that enables or disables Agregar.
	 */
	static void puedeAgregarCruza(AgregarCruzaDialog dialog) {
		dialog.puedeAgregarCruza();
	}

	/**
	 * Lets package code run the filial F1 lookup, which overwrites the father CB text.
	 */
	static void buscarCruzaEnFilial(AgregarCruzaDialog dialog, Integer nroParcela) {
		dialog.buscarCruzaEnFilial(nroParcela);
	}

	static Text getNroParcelaPadreCB(AgregarCruzaDialog dialog) {
		return dialog.nroParcelaPadreCB;
	}

	static Button getBtnRadioButtonMadreFilial(AgregarCruzaDialog dialog) {
		return dialog.btnRadioButtonMadreFilial;
	}

	static Button getBtnRadioButtonPadreCB(AgregarCruzaDialog dialog) {
		return dialog.btnRadioButtonPadreCB;
	}

	static Text getNroParcelaPadreFilial(AgregarCruzaDialog dialog) {
		return dialog.nroParcelaPadreFilial;
	}

	static Text getCantidadEspiga1(AgregarCruzaDialog dialog) {
		return dialog.cantidadEspiga1;
	}

	static Button getBtnRadioButtonPadreFilial(AgregarCruzaDialog dialog) {
		return dialog.btnRadioButtonPadreFilial;
	}

	static Text getCantidadEspiga2(AgregarCruzaDialog dialog) {
		return dialog.cantidadEspiga2;
	}

	/**
	 * Returns the Agregar button, which is null until createButtonsForButtonBar has run.
	 */
	static Button getAgregar(AgregarCruzaDialog dialog) {
		return dialog.agregar;
	}
}
