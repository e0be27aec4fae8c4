/*
 * Builds a modal JFace dialog that edits one FilialCruza row of a given Filial in place and saves
 * it through the filial and cruza controllers. createDialogArea fills a four-column grid from the
 * row. It then sets defaults, enabled fields and initial focus by the filial's FilialesEnum value
 * and the stored Configuracion, and generarCompositeMarcadores adds a seven-column grid of marker
 * combos. createButtonsForButtonBar runs after the area exists and binds the cruza text field to
 * the row's designacion. buttonPressed validates the form, copies every field back into fcruza,
 * persists it and closes; the << and >> buttons instead close with return code 14 or 15 and leave
 * the step count for getStrNroAvance.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.enums.IncrementosEnum;
import ar.com.ralvono.cseagro.enums.MarcadorGeneticoEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.provider.label.CicloLabelProvider;
import ar.com.ralvono.cseagro.provider.label.IncrementoLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class ModificarFilialCruzaDialog extends Dialog {

	/**
	 * Button id of the Volver button; pressing it closes the dialog with return code 1, not with
	 * this value.
	 */
	private static final int VOLVER = 999;
	/**
	 * Button id of the default Modificar button; txtCantSelectas also uses it to move focus onto
	 * that button with Enter or Tab.
	 */
	private static final int MODIFICAR = 1;
	/**
	 * These singletons are fetched in createDialogArea, so they stay null until the dialog area is
	 * built; modificarFilialCruza and the F7 sibling copy rely on that having happened first.
	 */
	private FilialesController controller = null;
	private CruzaController cruzaController = null;
	private TipoCosechaController tipoCosechaController = null;
	private ConfiguracionController configController = null;

	private IWorkbenchWindow window;
	private Text pedigree;
	private Text obsCampo;
	private Text obsGrano;
	private Combo comboProtocolo;
	private ComboViewer comboProtocoloViewer;
	private Font boldFont;
	private Composite composite;
	/**
	 * The row being edited. buttonPressed writes into this same object and initDataBindings
	 * observes its designacion property, so changes land on the instance passed to the constructor
	 * even before it is saved.
	 */
	private FilialCruza fcruza;
	private Filial filial;
	private Label lblCantcosechadas;
	private Label lblCantSelectas;
	private Text txtCantCosechadas;
	private Text txtCantSelectas;
	private Button btnEditarObs;
	private Label lblCantParcelas;
	private Text textCantParcelas;
	private Label lblNewLabel;
	private Text textCruza;
	private Label l_1;
	private Label l_2;
	private Label l_3;
	private Combo comboCiclo;
	private ComboViewer comboViewerCiclo;
	private Label lblCiclo;
	private Label lblFilial;
	private Text txtTextfilial;
	private Label lblParcela;
	private Text txtTextparcela;
	/**
	 * Read once in the constructor; it supplies the default parcel counts used for F2, F3 and F4
	 * to F6 rows.
	 */
	private Configuracion config = null;
	private Text nroAvance;
	private Button button_av;
	private Button button_ret;
	/**
	 * Step count typed in nroAvance, captured only when << or >> closes the dialog; otherwise it
	 * stays null unless setStrNroAvance was called.
	 */
	private String strNroAvance;
	private Text textAccNumber;
	private Label lblAccNumber;
	private Label lblIncremento;
	private Label lblPedAbierto;
	private Text pedAbierto;
	private Composite composite_1;
	private Combo comboIncremento;
	private Text textIncrementoNro;
	private ComboViewer comboViewerIncremento;
	private Label lblMarcadores;
	private Label lbl_6bs;
	private Label lbl_5as;
	private Label lbl_3bs;
	private Label lbl_lr37;
	private Label lbl_sr2;
	private Label lbl_sr24;
	private Label lbl_sr25;
	private Label lbl_sr31;
	private Label lbl_lr34;
	private Label lbl_lr46;
	private Label lbl_lr47;
	private Label lbl_lr68;
	private Label lbl_srCard;
	private Label lbl_bx7oe;
	private Label lbl_b1;
	private Label lbl_d1;
	private Label lbl_yr5;
	private Label lbl_yr15;
	private Label lbl_yr29;
	private Label lbl_yr36;
	private Combo combo_6bs;
	private Combo combo_5as;
	private Combo combo_3bs;
	private Combo combo_lr37;
	private Combo combo_sr2;
	private Combo combo_sr24;
	private Combo combo_sr25;
	private Combo combo_sr31;
	private Combo combo_lr34;
	private Combo combo_lr46;
	private Combo combo_lr47;
	private Combo combo_lr68;
	private Combo combo_srCard;
	private Combo combo_bx7oe;
	private Combo combo_b1;
	private Combo combo_d1;
	private Combo combo_yr5;
	private Combo combo_yr15;
	private Combo combo_yr29;
	private Combo combo_yr36;

	/**
	 * Stores the window, filial and row and reads the configuration once. SWT.TITLE | SWT.BORDER
	 * without SWT.CLOSE or SWT.RESIZE gives a fixed-size shell with no close box, so the dialog is
	 * left through its buttons.
	 */
	public ModificarFilialCruzaDialog(Shell parentShell, IWorkbenchWindow window,Filial filial, FilialCruza fcruza, Anio anio) {
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.BORDER);
		this.window = window;
		this.fcruza = fcruza;
		this.filial = filial;
		configController = ConfiguracionController.getInstance();
		config = configController.obtenerConfiguracion();
	}
	
    /**
     * Sets the shell title and an icon loaded from /icons/modificar.png on the class path.
     */
    protected void configureShell(Shell newShell) {
    	super.configureShell(newShell);
    	newShell.setText("Modificaci\u00c3\u00b3n de cruza en Filial " );
    	newShell.setImage( ImageDescriptor.createFromFile(ModificarFilialCruzaDialog.class, "/icons/modificar.png").createImage());
    }	
	
	/**
	 * Builds the form top to bottom in a four-column grid; each row is a bold right-aligned label,
	 * its field, and empty Label fillers so the next label starts a new row. Once the widgets
	 * exist it overwrites pedigree, designacion, protocol, cycle and increment from the row and
	 * applies the per-filial rules, so the values set earliest are only fallbacks.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		controller = FilialesController.getInstance();
		cruzaController = CruzaController.getInstance();
		tipoCosechaController = TipoCosechaController.getInstance();

		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;

		// Bold variant of the JFace default font, used by the Label l, l_1, l_2 and l_3 captions;
		// the other captions get a fixed 9-point bold font from SWTResourceManager instead.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		lblFilial = new Label(composite, SWT.NONE);
		lblFilial.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblFilial.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFilial.setText("Filial:");
		txtTextfilial = new Text(composite, SWT.BORDER);
		txtTextfilial.setEditable(false);		
		// Read-only; shows the FilialesEnum description and the filial's own description joined by
		// " : ".
		txtTextfilial.setText(""+filial.getFilial().getDescripcion()+" : "+filial.getDescripcion()+"");
		txtTextfilial.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblParcela = new Label(composite, SWT.NONE);
		lblParcela.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblParcela.setText("Parcela:");
		lblParcela.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		txtTextparcela = new Text(composite, SWT.BORDER);
		txtTextparcela.setEditable(false);
		// getNroParcela must be non-null here, since toString is called on it directly.
		txtTextparcela.setText(fcruza.getNroParcela().toString());
		txtTextparcela.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);		
		lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblNewLabel.setText("Cruza:");		
		// Made editable only for F4, F5 and F6 rows by the filial rules below; its text comes from
		// the binding made in initDataBindings, not from a setText in this method.
		textCruza = new Text(composite, SWT.BORDER);
		textCruza.setEditable(false);
		textCruza.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textCruza.addKeyListener(new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
				// Enter, keypad Enter or Tab moves focus to the pedigree field; the following
				// fields use the same keys to walk the form in order.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					pedigree.setFocus();
				}
			}
		});
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		Label l = new Label(composite, SWT.WRAP);
		l.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		l.setText("Pedigree:");
		l.setFont(boldFont);
		
		gridData = new GridData();
		gridData.widthHint = 130;
		
		// Single-line pedigree, capped at 128 characters; each key release calls
		// puedeModificarCruza.
		pedigree = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd_pedigree = new GridData(130, 15);
		gd_pedigree.horizontalSpan = 2;
		gd_pedigree.horizontalAlignment = SWT.FILL;
		pedigree.setLayoutData(gd_pedigree);
		pedigree.setTextLimit(128);
		pedigree.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(final KeyEvent e) {
				puedeModificarCruza();
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					obsCampo.setFocus();
				}
			}
		});
		// Solo admite digitos y teclas de edicion
		VerifyListener soloNumeros = new VerifyListener() {
			// Editing keys pass untouched. Any other inserted character must be a digit or
			// identifier-ignorable. SWT reports character '\0' for text that was not typed, such
			// as setText, and Java treats '\0' as ignorable, so setText("1") is accepted while a
			// typed 'a' sets doit to false and is dropped.
			public void verifyText(VerifyEvent event) {
				switch (event.keyCode) {
				case SWT.BS:
				case SWT.DEL:
				case SWT.HOME:
				case SWT.END:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
					return;
				}
				if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character)) {
					event.doit = false;
				}
			}
		};
		new Label(composite, SWT.NONE);
		lblPedAbierto = new Label(composite, SWT.NONE);
		lblPedAbierto.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblPedAbierto.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblPedAbierto.setText("Ped. Abierto:");
		// Open pedigree text, filled further down either from the stored value or from
		// fcruza.calcularPedigreeAbierto.
		pedAbierto = new Text(composite, SWT.BORDER);
		pedAbierto.addKeyListener(new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
			}

			public void keyReleased(final KeyEvent e) {
			}
		});

		pedAbierto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));		
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		l_1 = new Label(composite, SWT.WRAP);
		l_1.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		l_1.setText("Obs campo:");
		l_1.setFont(boldFont);

		// Multi-line, wrapping field capped at 150 characters; Enter or Tab also moves focus to
		// obsGrano.
		obsCampo = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		obsCampo.setTextLimit(150);
		obsCampo.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(final KeyEvent e) {
				puedeModificarCruza();
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					obsGrano.setFocus();
				}
			}
		});
		GridData gd_obsCampo = new GridData(250, 50);
		gd_obsCampo.horizontalSpan = 2;
		gd_obsCampo.horizontalAlignment = SWT.FILL;
		obsCampo.setLayoutData(gd_obsCampo);
		// A null observation shows as an empty field, so saving writes back an empty string rather
		// than null.
		obsCampo.setText(fcruza.getObsCampo() != null ? fcruza.getObsCampo() : "");
		new Label(composite, SWT.NONE);
		l_2 = new Label(composite, SWT.WRAP);
		l_2.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		l_2.setText("Obs grano:");
		l_2.setFont(boldFont);

		obsGrano = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_obsGrano = new GridData(250, 50);
		gd_obsGrano.horizontalSpan = 2;
		gd_obsGrano.horizontalAlignment = SWT.FILL;
		obsGrano.setTextLimit(150);
		obsGrano.setLayoutData(gd_obsGrano);
		obsGrano.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(final KeyEvent e) {
				puedeModificarCruza();
			}

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// Focus goes to the protocol combo when it is enabled, otherwise straight to
					// the harvested count.
					if (comboProtocolo.getEnabled())
						comboProtocolo.setFocus();
					else
						txtCantCosechadas.setFocus();
				}
			}
		});
		obsGrano.setText(fcruza.getObsGrano() != null ? fcruza.getObsGrano() : "");
		new Label(composite, SWT.NONE);
		l_3 = new Label(composite, SWT.WRAP);
		l_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		l_3.setText("Protocolo:");
		l_3.setFont(boldFont);
		// Read-only list of the TipoCosecha values from tipoCosechaController, each labeled with
		// its description by ProtocoloLabelProvider.
		comboProtocolo = new Combo(composite, SWT.READ_ONLY);
		comboProtocolo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) comboProtocoloViewer.getSelection();
				TipoCosecha tc = (TipoCosecha) selection.getFirstElement();
				// Choosing the protocol described as Masal (any case) turns an empty or "0"
				// harvested, selected or parcel count into "1"; for example counts 0, 3 and empty
				// become 1, 3 and 1. Other protocols leave the counts as they are.
				if (tc.getDescripcion().equalsIgnoreCase("Masal")) {
					if (txtCantCosechadas.getText().isEmpty() || txtCantCosechadas.getText().equals(new String("0"))) {
						txtCantCosechadas.setText("1");
					}
					if (txtCantSelectas.getText().isEmpty() ||txtCantSelectas.getText().equals(new String("0"))) {
						txtCantSelectas.setText("1");
					}
					if (textCantParcelas.getText().isEmpty() || textCantParcelas.getText().equals(new String("0"))) {
						textCantParcelas.setText("1");
					}
				}
			}
		});
		comboProtocolo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		comboProtocoloViewer = new ComboViewer(comboProtocolo);
		comboProtocoloViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboProtocoloViewer.setLabelProvider(new ProtocoloLabelProvider());
		comboProtocoloViewer.setInput(tipoCosechaController.obtenerTipoCosecha());
		comboProtocolo.setEnabled(true);
		// Viewer selection read right after setInput, before any protocol is selected; it is
		// checked near the end of this method to decide whether the stored protocol must be
		// matched by its text.
		IStructuredSelection selection = (IStructuredSelection) comboProtocoloViewer.getSelection();
		// Starts on the protocol whose label equals "I" ignoring case, if the list has one; the
		// row's own protocol replaces it further down.
		seleccionarProtocolo("I");

		new Label(composite, SWT.NONE);
		lblCantcosechadas = new Label(composite, SWT.NONE);
		lblCantcosechadas.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCantcosechadas.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCantcosechadas.setText("Cant. Cosechadas:");
		// Harvested count, at most six characters and filtered by soloNumeros; a null stored count
		// shows as "0".
		txtCantCosechadas = new Text(composite, SWT.BORDER);
		txtCantCosechadas.addKeyListener(new KeyAdapter() {
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					txtCantCosechadas.setFocus();
				}
			}
		});
		txtCantCosechadas.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				// Selecting the whole text on focus lets a typed number replace the old one
				// instead of being appended; the other numeric fields do the same.
				txtCantCosechadas.setSelection(0, txtCantCosechadas.getText().length());
			}
		});
		txtCantCosechadas.setText(fcruza.getCantCosech() != null ? fcruza.getCantCosech().toString() : "0");
		GridData gd_txtCantCosechadas = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtCantCosechadas.widthHint = 100;
		txtCantCosechadas.setLayoutData(gd_txtCantCosechadas);
		txtCantCosechadas.addVerifyListener(soloNumeros);
		txtCantCosechadas.setTextLimit(6);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblCantSelectas = new Label(composite, SWT.NONE);
		lblCantSelectas.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCantSelectas.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCantSelectas.setText("Cant. Selectas:");
		txtCantSelectas = new Text(composite, SWT.BORDER);
		txtCantSelectas.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					// Enter or Tab here focuses the Modificar button; getButton(MODIFICAR) exists
					// by the time keys arrive because JFace builds the button bar right after this
					// area.
					getButton(MODIFICAR).setFocus();
				}
			}
		});
		txtCantSelectas.setText(fcruza.getCantSelect() != null ? fcruza.getCantSelect().toString() : "0");
		GridData gd_txtCantSelectas = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtCantSelectas.widthHint = 100;
		txtCantSelectas.setLayoutData(gd_txtCantSelectas);
		txtCantSelectas.addVerifyListener(soloNumeros);
		txtCantSelectas.setTextLimit(6);
		txtCantSelectas.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				txtCantSelectas.setSelection(0, txtCantSelectas.getText().length());
			}

		});
		btnEditarObs = new Button(composite, SWT.NONE);
		btnEditarObs.setText("Obs...");
		new Label(composite, SWT.NONE);
		
		lblCantParcelas = new Label(composite, SWT.NONE);
		lblCantParcelas.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCantParcelas.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCantParcelas.setText("Cant. Parcelas:");
		// Unlike the other counts this field has no soloNumeros filter or text limit, so
		// non-numeric input is stopped only by the esEntero check in buttonPressed.
		textCantParcelas = new Text(composite, SWT.BORDER);
		textCantParcelas.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				textCantParcelas.setSelection(0, textCantParcelas.getText().length());
			}
		});
		GridData gd_textCantParcelas = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textCantParcelas.minimumWidth = 100;
		gd_textCantParcelas.widthHint = 100;
		textCantParcelas.setLayoutData(gd_textCantParcelas);
		// Shows the stored parcel count, or "0" when null; the filial rules below treat empty or
		// "0" as not set and may replace it with a configured default.
		textCantParcelas.setText(fcruza.getCantParcela()!=null ? fcruza.getCantParcela().toString():"0");
		
		if (fcruza.getCantParcela() != null) {
			textCantParcelas.setText(fcruza.getCantParcela().toString());
		}

		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblCiclo = new Label(composite, SWT.NONE);
		lblCiclo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCiclo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCiclo.setText("Ciclo:");
		// Lists every CicloEnum value through CicloLabelProvider and starts on CI; the row's enum
		// value and then its text cycle override that further down. A selection change calls
		// puedeModificarCruza.
		comboCiclo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_comboCiclo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		gd_comboCiclo.minimumWidth = 90;
		comboCiclo.setLayoutData(gd_comboCiclo);
		comboViewerCiclo = new ComboViewer(comboCiclo);
		comboViewerCiclo.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerCiclo.setLabelProvider(new CicloLabelProvider());
		comboViewerCiclo.setInput(CicloEnum.values());
		comboViewerCiclo.setSelection(new StructuredSelection(CicloEnum.CI));
		comboViewerCiclo.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				puedeModificarCruza();
			}
		});

		new Label(composite, SWT.NONE);
		lblAccNumber = new Label(composite, SWT.NONE);
		lblAccNumber.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAccNumber.setText("Acc Number:");
		lblAccNumber.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		textAccNumber = new Text(composite, SWT.BORDER);
		textAccNumber.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				textAccNumber.setSelection(0, textAccNumber.getText().length());
			}
		});
		GridData gd_textAccNumber = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_textAccNumber.widthHint = 100;
		textAccNumber.setLayoutData(gd_textAccNumber);
		// Acc number stays empty when the row has none, so saving stores an empty string rather
		// than null.
		if (fcruza.getAccNumber() != null)
			textAccNumber.setText(fcruza.getAccNumber());

		// Tab order inside the main grid; the increment group, marker grid and navigation controls
		// are not listed, so Tab traversal within this composite does not stop on them.
		composite.setTabList(new Control[] { txtTextfilial, txtTextparcela, textCruza, pedigree, pedAbierto, obsCampo,
				obsGrano, comboProtocolo, txtCantCosechadas, txtCantSelectas, btnEditarObs, textCantParcelas,
				comboCiclo, textAccNumber });

		// Stored pedigree first; it is set again below once the cruza's own pedigree and parents
		// are checked.
		pedigree.setText(fcruza.getPedigree());
		// A non-empty stored open pedigree is shown as is; otherwise
		// fcruza.calcularPedigreeAbierto supplies one, and that computed text is saved if the user
		// presses Modificar.
		if (fcruza.getPedigreeAbierto() != null && fcruza.getPedigreeAbierto().length() != 0) {
			pedAbierto.setText(fcruza.getPedigreeAbierto());
		} else {
			String s = fcruza.calcularPedigreeAbierto();
			pedAbierto.setText(s);
		}
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblIncremento = new Label(composite, SWT.NONE);
		lblIncremento.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblIncremento.setText("Incremento:");
		lblIncremento.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		// Inner three-column group that holds the increment level combo, its number and a filler
		// label.
		composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_composite_1 = new GridLayout(3, false);
		gl_composite_1.marginWidth = 1;
		gl_composite_1.marginHeight = 1;
		composite_1.setLayout(gl_composite_1);
		comboIncremento = new Combo(composite_1, SWT.READ_ONLY);
		GridData gd_comboIncremento = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_comboIncremento.widthHint = 100;
		gd_comboIncremento.minimumWidth = 200;
		comboIncremento.setLayoutData(gd_comboIncremento);

		comboViewerIncremento = new ComboViewer(comboIncremento);
		comboViewerIncremento.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerIncremento.setLabelProvider(new IncrementoLabelProvider());
		// Lists every IncrementosEnum value and starts on S; the row's inc_nivel replaces it
		// further down when present.
		comboViewerIncremento.setInput(IncrementosEnum.values());
		comboViewerIncremento.setSelection(new StructuredSelection(IncrementosEnum.S));
		comboViewerIncremento.addSelectionChangedListener(new ISelectionChangedListener(){

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
			}
			
		});

		// Optional increment number, digits only; an empty field is saved as null. Enter or Tab
		// jumps to the harvested count.
		textIncrementoNro = new Text(composite_1, SWT.BORDER);
		textIncrementoNro.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		textIncrementoNro.addVerifyListener(soloNumeros);
		textIncrementoNro.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
					txtCantCosechadas.setFocus();
				}
			}
		});
		textIncrementoNro.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(final FocusEvent e) {
				textIncrementoNro.setSelection(0, textIncrementoNro.getText().length());
			}
		});
		// A null stored number shows as "0", so it is saved back as 0 rather than null unless the
		// user clears the field.
		textIncrementoNro.setText(fcruza.getInc_numero()!=null ? fcruza.getInc_numero().toString():"0");
		
		// Tab order within the increment group.
		composite_1.setTabList(new Control[]{comboIncremento, textIncrementoNro});
		
		new Label(composite_1, SWT.NONE);
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblMarcadores = new Label(composite, SWT.NONE);
		lblMarcadores.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		lblMarcadores.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblMarcadores.setText("Marcadores:");
		// Places the marker grid in the columns to the right of this caption; its combos must
		// exist before buttonPressed reads them.
		generarCompositeMarcadores();
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		// << and >> are plain grid buttons, not button-bar buttons, so their listeners call
		// buttonPressed directly with ids 14 and 15.
		button_ret = new Button(composite, SWT.NONE);
		button_ret.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				buttonPressed(14);
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				buttonPressed(14);
			}

		});
		button_ret.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		button_ret.setText("<<");
		button_ret.setToolTipText("Retroceso");

		nroAvance = new Text(composite, SWT.BORDER);
		GridData gd_nroAvance = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_nroAvance.widthHint = 20;
		nroAvance.setLayoutData(gd_nroAvance);
		// Step count for << and >>, starting at 1 and limited to digits.
		nroAvance.setText("1");
		nroAvance.addVerifyListener(soloNumeros);
		nroAvance.setToolTipText("Indicar cantidad de registros");

		button_av = new Button(composite, SWT.NONE);
		button_av.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				buttonPressed(15);
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				buttonPressed(15);
			}

		});
		button_av.setText(">>");
		button_av.setToolTipText("Avance");
		
		// When the cruza's pedigree is empty and both parents exist, the field shows the mother's
		// and father's cruza joined by a slash, so A and B give "A/B". When the cruza has a
		// pedigree, the row's pedigree is shown again. An empty pedigree with a missing parent
		// keeps the text set earlier; getPedigree must not be null.
		Cruza cruza_aux=fcruza.getCruza();
		if(cruza_aux.getPedigree().equals(new String(""))){
			if((cruza_aux.getMadre()!=null) && (cruza_aux.getPadre()!=null))
				pedigree.setText(cruza_aux.getMadre().getCruza()+"/"+cruza_aux.getPadre().getCruza());
		}else{
			pedigree.setText(fcruza.getPedigree());
		}
		
		// A blank designacion on the row is filled from the cruza before the binding is made, so
		// textCruza opens showing the cruza's name; getDesignacion must not return null here.
		if(fcruza.getDesignacion().trim().length()==0)
			fcruza.setDesignacion(cruza_aux.getDesignacion());

		// The row's increment level, when set, replaces the S default.
		if(fcruza.getInc_nivel()!=null)
			comboViewerIncremento.setSelection(new StructuredSelection(fcruza.getInc_nivel())); 

		
		// Pedigree starts fully selected and focused; the filial rules that follow may move focus,
		// and the last setFocus call wins.
		pedigree.setSelection(0, pedigree.getText().length());
		pedigree.setFocus();

		// Only F1 and F1vv rows keep pedigree and open pedigree editable; for every other filial
		// both are disabled and focus moves to obsCampo.
		if ((filial.getFilial() != FilialesEnum.F1) && (filial.getFilial() != FilialesEnum.F1vv)){
			pedigree.setEnabled(false);
			pedAbierto.setEnabled(false);
			obsCampo.setFocus();
		}
		// F2 rows focus the protocol combo and take the configured F2 default when the parcel
		// count is empty or "0": a count of 0 becomes that default, while 5 stays 5.
		if (filial.getFilial() == FilialesEnum.F2) {
			comboProtocolo.setEnabled(true);
			comboProtocolo.setFocus();
			if( (textCantParcelas.getText().trim().isEmpty() || textCantParcelas.getText().equals("0")) &&
					config.getCantidadParcelasDefaultF2()!=null)
				textCantParcelas.setText(config.getCantidadParcelasDefaultF2().toString());
		}
		// F3 rows apply the F3 parcel default in the same way and focus the parcel count.
		if (filial.getFilial() == FilialesEnum.F3) {
			comboProtocolo.setEnabled(true);
			if( (textCantParcelas.getText().trim().isEmpty() || textCantParcelas.getText().equals("0")) &&
					config.getCantidadParcelasDefaultF3()!=null)
				textCantParcelas.setText(config.getCantidadParcelasDefaultF3().toString());
			textCantParcelas.setFocus();
		}
		// F4, F5 and F6 share the F4 parcel default and focus the parcel count. They also make the
		// cruza text editable, so through the binding, typing there changes the row's designacion.
		if ((filial.getFilial() == FilialesEnum.F4) || (filial.getFilial() == FilialesEnum.F5)
				|| (filial.getFilial() == FilialesEnum.F6)) {
			comboProtocolo.setEnabled(true);
			if((textCantParcelas.getText().trim().isEmpty() || textCantParcelas.getText().equals("0")) &&
					config.getCantidadParcelasDefaultF4()!=null)
				textCantParcelas.setText(config.getCantidadParcelasDefaultF4().toString());
			textCantParcelas.setFocus();
			textCruza.setEnabled(true);
			textCruza.setEditable(true);
		}
		// The row's stored protocol replaces the "I" default through the viewer.
		if(fcruza.getTipoCosecha()!=null)
			comboProtocoloViewer.setSelection(new StructuredSelection(fcruza.getTipoCosecha()));

		// If the early snapshot has no element and the row has a protocol, the combo item whose
		// label equals that protocol's description, ignoring case, is selected by text. Setting i
		// past the item count ends the loop after the first match.
		if(selection.getFirstElement()==null && fcruza.getTipoCosecha()!=null){
			for(int i=0; i<comboProtocolo.getItemCount();i++){
				if(comboProtocolo.getItem(i).equalsIgnoreCase(fcruza.getTipoCosecha().getDescripcion())){
					comboProtocolo.select(i);
					i=comboProtocolo.getItemCount()+1;
				}
			}
		}
		// Cycle is restored from the enum first. Then, when the row carries a non-blank cycle
		// text, the combo item whose label equals it ignoring case is selected; this text match
		// runs last and wins.
		if(fcruza.getCicloEnum()!=null)
			comboViewerCiclo.setSelection(new StructuredSelection(fcruza.getCicloEnum()));
		
		if(fcruza.getCiclo()!=null && fcruza.getCiclo().trim().length()>0){
			for(int i=0; i<comboCiclo.getItemCount();i++){
				if(comboCiclo.getItem(i).equalsIgnoreCase(fcruza.getCiclo())){
					comboCiclo.select(i);
					i=comboCiclo.getItemCount()+1;
				}
			}
		}
		return parent;
	}
	
	protected void calcularCantidadTotal() {
	}

	private void puedeModificarCruza() {
	}

	/**
	 * Tells whether valor parses as a Java int: "12" and "-3" give true, while "", "1a" and
	 * "99999999999" (above Integer.MAX_VALUE) give false.
	 */
	private boolean esEntero(final String valor) {
		try {
			Integer.valueOf(valor);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Saves the parent cruza first and then the filial row through the two controllers, returning
	 * true once both calls return; an exception from either propagates to buttonPressed.
	 */
	private boolean modificarFilialCruza(final FilialCruza fcruza) {
		cruzaController.modificar(fcruza.getCruza());
		controller.modificarFilialCruza(fcruza);
		return true;
	}

	/**
	 * Selects the first protocol item whose label equals select ignoring case; with no match the
	 * combo keeps its current selection. Setting i past the item count ends the loop.
	 */
	protected void seleccionarProtocolo(final String select) {

		for (int i = 0; i < comboProtocolo.getItemCount(); i++) {
			if (comboProtocolo.getItem(i).equalsIgnoreCase(select)) {
				comboProtocolo.select(i);
				i = comboProtocolo.getItemCount() + 1;
			}
		}
	}

	/**
	 * Creates Modificar as the default button and Volver under its own id, gives both icons from
	 * the class path, and then binds textCruza. The binding must be made here because JFace builds
	 * the button bar after createDialogArea, so textCruza and fcruza already exist.
	 */
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, MODIFICAR, "Modificar", true);
		createButton(parent, VOLVER, "Volver", false);
		Display display = window.getShell().getDisplay();
		Image image = new Image(display, ModificarFilialCruzaDialog.class.getResourceAsStream("/icons/modificar.png"));
		getButton(MODIFICAR).setImage(image);
		image = new Image(display, ModificarFilialCruzaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
		initDataBindings();
	}

	/**
	 * MODIFICAR validates, copies and saves; 14 and 15 check the step count and close with that id
	 * as return code; VOLVER closes with return code 1.
	 */
	protected void buttonPressed(final int buttonId) {
		switch (buttonId) {
		case MODIFICAR:
			// Each check shows an error and returns with the dialog still open; this branch writes
			// nothing into fcruza until all checks have passed.
			if (pedigree.getText().length() == 0) {
				MessageDialog.openError(window.getShell(), "Error", "El pedigree es obligatorio");
				pedigree.setFocus();
				return;
			}
			// textCruza shows the designacion through the binding, so an empty designacion blocks
			// saving.
			if (textCruza.getText().length() == 0) {
				MessageDialog.openError(window.getShell(), "Error", "La denominacion es obligatoria");
				pedigree.setFocus();
				return;
			}
			// Counts are trimmed before parsing; the increment number is checked only when
			// non-empty and is not trimmed. For example harvested "12", selected "3" and parcels
			// "" fail, because esEntero("") is false.
			if (!esEntero(txtCantCosechadas.getText().trim()) || !esEntero(txtCantSelectas.getText().trim())
					|| !esEntero(textCantParcelas.getText().trim())
					|| (textIncrementoNro.getText().length() > 0 && !esEntero(textIncrementoNro.getText()))) {
				MessageDialog.openError(window.getShell(), "Error", "Las cantidades y el incremento deben ser numeros enteros");
				return;
			}
			// Pedigree goes to both the cruza and the row, so the cruza saved in
			// modificarFilialCruza carries it too.
			fcruza.getCruza().setPedigree(pedigree.getText());
			fcruza.setPedigree(pedigree.getText());
			fcruza.setPedigreeAbierto(pedAbierto.getText());
			fcruza.setObsCampo(obsCampo.getText());
			fcruza.setObsGrano(obsGrano.getText());
			fcruza.setTipoCosecha(obtenerTipoCosechaSeleccionado());
			// new Integer cannot fail here because esEntero already accepted the same trimmed
			// text.
			fcruza.setCantCosech(new Integer(txtCantCosechadas.getText().trim()));
			fcruza.setCantSelect(new Integer(txtCantSelectas.getText().trim()));
			fcruza.setCantParcela(new Integer(textCantParcelas.getText().trim()));
			// Cycle and increment level are read as the viewers' first selected elements, which
			// were set when the area was built.
			IStructuredSelection selection = (IStructuredSelection) comboViewerCiclo.getSelection();
			CicloEnum ciclo = (CicloEnum) selection.getFirstElement();
			fcruza.setCicloEnum(ciclo);
			fcruza.setAccNumber(textAccNumber.getText());
			// Empty increment text is stored as null; otherwise its int value is stored.
			fcruza.setInc_numero(textIncrementoNro.getText().length() > 0 ? Integer.valueOf(textIncrementoNro.getText()) : null);
			IStructuredSelection ssIncremento = (IStructuredSelection) comboViewerIncremento.getSelection();
			IncrementosEnum Inc = (IncrementosEnum)ssIncremento.getFirstElement();
			fcruza.setInc_nivel(Inc);
			
			// Each marker is stored as its combo selection index, which equals the constant's
			// ordinal because items were added in MarcadorGeneticoEnum.values() order; -1 (nothing
			// chosen) is stored as null. Choosing the third item stores 2.
			fcruza.setF_6bs(combo_6bs.getSelectionIndex() >= 0 ? Integer.valueOf(combo_6bs.getSelectionIndex()) : null);
			fcruza.setF_5as(combo_5as.getSelectionIndex() >= 0 ? Integer.valueOf(combo_5as.getSelectionIndex()) : null);
			fcruza.setF_3bs(combo_3bs.getSelectionIndex() >= 0 ? Integer.valueOf(combo_3bs.getSelectionIndex()) : null);
			fcruza.setLr37(combo_lr37.getSelectionIndex() >= 0 ? Integer.valueOf(combo_lr37.getSelectionIndex()) : null);
			fcruza.setSr2 (combo_sr2.getSelectionIndex() >= 0 ? Integer.valueOf(combo_sr2.getSelectionIndex()) : null);
			fcruza.setSr24(combo_sr24.getSelectionIndex() >= 0 ? Integer.valueOf(combo_sr24.getSelectionIndex()) : null);
			fcruza.setSr25(combo_sr25.getSelectionIndex() >= 0 ? Integer.valueOf(combo_sr25.getSelectionIndex()) : null);
			fcruza.setSr31(combo_sr31.getSelectionIndex() >= 0 ? Integer.valueOf(combo_sr31.getSelectionIndex()) : null);
			fcruza.setLr34(combo_lr34.getSelectionIndex() >= 0 ? Integer.valueOf(combo_lr34.getSelectionIndex()) : null);
			fcruza.setLr46(combo_lr46.getSelectionIndex() >= 0 ? Integer.valueOf(combo_lr46.getSelectionIndex()) : null);
			fcruza.setLr47(combo_lr47.getSelectionIndex() >= 0 ? Integer.valueOf(combo_lr47.getSelectionIndex()) : null);
			fcruza.setLr68(combo_lr68.getSelectionIndex() >= 0 ? Integer.valueOf(combo_lr68.getSelectionIndex()) : null);
			fcruza.setSrCard(combo_srCard.getSelectionIndex() >= 0 ? Integer.valueOf(combo_srCard.getSelectionIndex()) : null);
			fcruza.setBx7oe(combo_bx7oe.getSelectionIndex() >= 0 ? Integer.valueOf(combo_bx7oe.getSelectionIndex()) : null);
			fcruza.setB1(combo_b1.getSelectionIndex() >= 0 ? Integer.valueOf(combo_b1.getSelectionIndex()) : null);
			fcruza.setD1 (combo_d1.getSelectionIndex() >= 0 ? Integer.valueOf(combo_d1.getSelectionIndex()) : null);
			fcruza.setYr5(combo_yr5.getSelectionIndex() >= 0 ? Integer.valueOf(combo_yr5.getSelectionIndex()) : null);
			fcruza.setYr15(combo_yr15.getSelectionIndex() >= 0 ? Integer.valueOf(combo_yr15.getSelectionIndex()) : null);
			fcruza.setYr29(combo_yr29.getSelectionIndex() >= 0 ? Integer.valueOf(combo_yr29.getSelectionIndex()) : null);
			fcruza.setYr36(combo_yr36.getSelectionIndex() >= 0 ? Integer.valueOf(combo_yr36.getSelectionIndex()) : null);

			// When at least one marker is chosen, this row becomes the cruza's marker row
			// (Mg_fcruza). That happens if the cruza has none yet, or if the current one's
			// FilialesEnum compares at or before this row's. Enum compareTo follows declaration
			// order, so a current marker row at a later-declared filial is kept.
			if ( 
					(
					 (combo_6bs.getSelectionIndex()>=0) ||
					 (combo_5as.getSelectionIndex()>=0) ||	
					 (combo_3bs.getSelectionIndex()>=0) ||	
					 (combo_lr37.getSelectionIndex()>=0) ||	
					 (combo_sr2.getSelectionIndex()>=0) ||	
					 (combo_sr24.getSelectionIndex()>=0) ||	
					 (combo_sr25.getSelectionIndex()>=0) ||	
					 (combo_sr31.getSelectionIndex()>=0) ||	
					 (combo_lr34.getSelectionIndex()>=0) ||	
					 (combo_lr46.getSelectionIndex()>=0) ||	
					 (combo_lr47.getSelectionIndex()>=0) ||	
					 (combo_lr68.getSelectionIndex()>=0) ||	
					 (combo_srCard.getSelectionIndex()>=0) ||	
					 (combo_bx7oe.getSelectionIndex()>=0) ||	
					 (combo_b1.getSelectionIndex()>=0) ||	
					 (combo_d1.getSelectionIndex()>=0) ||	
					 (combo_yr5.getSelectionIndex()>=0) ||	
					 (combo_yr15.getSelectionIndex()>=0) ||	
					 (combo_yr29.getSelectionIndex()>=0) ||	
					 (combo_yr36.getSelectionIndex()>=0) 
					 ) &&
					 (
							 (
							  (fcruza.getCruza().getMg_fcruza()!=null) && 
							   (fcruza.getCruza().getMg_fcruza().getFilial().getFilial().compareTo(fcruza.getFilial().getFilial())<=0)
							  )||
							  (fcruza.getCruza().getMg_fcruza()==null)
					 )
				   ){
				
					fcruza.getCruza().setMg_fcruza(fcruza);
			}

			// After saving, an F7 row with an increment number asks whether to copy level and
			// number to sibling crosses through controller.setNroIncrementoHermano; the dialog
			// then closes either way.
			if (modificarFilialCruza(fcruza)) {
				if (fcruza.getFilial().getFilial() == FilialesEnum.F7 && textIncrementoNro.getText().length()>0){
					if (MessageDialog.openConfirm( window.getShell(),
							"Información",  "Desea copiar el incremento a cruzas hermanas?")) {
						controller.setNroIncrementoHermano(fcruza,Inc, Integer.valueOf(textIncrementoNro.getText()));
				}
				}
				this.close();
			} else
				MessageDialog.openInformation(window.getShell(), "Información", "La cruza NO fue modificada");
			// Return code 0 is set after close, both when the row was saved and when only the
			// message was shown.
			setReturnCode(0);

			break;
		// For <<, nroAvance must pass Validation.validIntegerNumber on its trimmed text. The text
		// is then kept as typed in strNroAvance and the dialog closes with code 14; an invalid
		// value shows an error and keeps it open.
		case 14:
			if (!Validation.validIntegerNumber(nroAvance.getText().trim())) {
				MessageDialog.openError(window.getShell(), "Error", "El número de entras de avance es incorrecto.");
				return;
			}
			strNroAvance = nroAvance.getText();
			setReturnCode(14);
			this.close();
			break;
		// Same as 14, but closes with code 15 for >>.
		case 15:
			if (!Validation.validIntegerNumber(nroAvance.getText().trim())) {
				MessageDialog.openError(window.getShell(), "Error", "El número de entras de avance es incorrecto.");
				return;
			}
			strNroAvance = nroAvance.getText();
			setReturnCode(15);
			this.close();
			break;
		// Volver closes without copying the form into fcruza; edits to textCruza have already
		// reached designacion through the binding.
		case VOLVER:
			setReturnCode(1);
			this.close();
			break;
		}
	}

	/**
	 * Delegates to Dialog.close.
	 */
	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Labels each TipoCosecha with its description, with no images and no listeners;
	 * seleccionarProtocolo and the text fallback in createDialogArea match against these labels.
	 */
	class ProtocoloLabelProvider extends EventManager implements ILabelProvider {
		@Override
		public void addListener(final ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {

		}

		@Override
		public boolean isLabelProperty(final Object element, final String property) {
			return false;
		}

		@Override
		public void removeListener(final ILabelProviderListener listener) {
		}

		@Override
		public Image getImage(final Object element) {
			return null;
		}

		@Override
		public String getText(final Object element) {
			// Every element is cast to TipoCosecha, matching the input from
			// tipoCosechaController.obtenerTipoCosecha.
			return ((TipoCosecha) element).getDescripcion();
		}
	}

	/**
	 * Returns the protocol chosen in the viewer, or null when nothing is selected.
	 */
	private TipoCosecha obtenerTipoCosechaSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) comboProtocoloViewer.getSelection();
		TipoCosecha tc = (TipoCosecha) selection.getFirstElement();
		return tc;
	}

	/**
	 * Binds textCruza text to the row's designacion property in both directions with default
	 * strategies, so the field opens with the designacion and typing updates fcruza right away.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue textCruzaObserveTextObserveWidget = SWTObservables.observeText(textCruza, SWT.NONE);
		IObservableValue fcruzaCruzadesignacionObserveValue = PojoObservables.observeValue(fcruza, "designacion");
		bindingContext.bindValue(textCruzaObserveTextObserveWidget, fcruzaCruzadesignacionObserveValue, null, null);
		return bindingContext;
	}

	/**
	 * Step count captured by << or >>, to be read after the dialog closes with code 14 or 15.
	 */
	public String getStrNroAvance() {
		return strNroAvance;
	}

	public void setStrNroAvance(final String strNroAvance) {
		this.strNroAvance = strNroAvance;
	}
	
	/**
	 * Builds a bordered seven-column grid in composite, spanning two of its columns: a row of
	 * marker captions, then a row of matching combos, three times over, the last with six markers.
	 * Every combo lists MarcadorGeneticoEnum short descriptions in declaration order and selects
	 * the row's stored index, which buttonPressed reads back. It must run after fcruza is set and
	 * before buttonPressed.
	 */
	public void generarCompositeMarcadores(){
		Composite composite_3 = new Composite(composite, SWT.BORDER);
		GridData gd_composite_3 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_composite_3.horizontalSpan = 2;
		gd_composite_3.heightHint = 135;
		gd_composite_3.widthHint = 490;
		composite_3.setLayoutData(gd_composite_3);
		GridLayout gl_composite_3 = new GridLayout(7, false);
		gl_composite_3.verticalSpacing = 1;
		gl_composite_3.marginWidth = 1;
		gl_composite_3.marginHeight = 1;
		gl_composite_3.horizontalSpacing = 1;
		composite_3.setLayout(gl_composite_3);
		
		lbl_6bs = new Label(composite_3, SWT.NONE);
		lbl_6bs.setText("6bs");
		
		lbl_5as = new Label(composite_3, SWT.NONE);
		lbl_5as.setText("5as");
		
		lbl_3bs = new Label(composite_3, SWT.NONE);
		lbl_3bs.setText("3bs");
		
		lbl_lr37 = new Label(composite_3, SWT.NONE);
		lbl_lr37.setText("lr37");
		
		lbl_sr2 = new Label(composite_3, SWT.NONE);
		lbl_sr2.setText("sr2");
		
		lbl_sr24 = new Label(composite_3, SWT.NONE);
		lbl_sr24.setText("sr24");
		
		lbl_sr25 = new Label(composite_3, SWT.NONE);
		lbl_sr25.setText("sr25");

		
		// First combo row, in the same column order as the captions above it.
		combo_6bs = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_6bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_6bs = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_6bs.widthHint = 24;
		combo_6bs.setLayoutData(gd_combo_6bs);
		// The stored value is used directly as the item index; null leaves the combo without a
		// selection, which saves back as null.
		if(fcruza.getF_6bs() != null)
			combo_6bs.select(fcruza.getF_6bs());
		
		combo_5as = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_5as.add(m.getDescripcionCorta());
		}
		GridData gd_combo_5as = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_5as.widthHint = 24;
		combo_5as.setLayoutData(gd_combo_5as);
		if(fcruza.getF_5as() != null)
			combo_5as.select(fcruza.getF_5as());		
		
		combo_3bs = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_3bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_3bs = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_3bs.widthHint = 24;
		combo_3bs.setLayoutData(gd_combo_3bs);
		if(fcruza.getF_3bs() != null)
			combo_3bs.select(fcruza.getF_3bs());				
		
		combo_lr37 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_lr37.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr37 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr37.widthHint = 24;
		combo_lr37.setLayoutData(gd_combo_lr37);
		if(fcruza.getLr37() != null)
			combo_lr37.select(fcruza.getLr37());				
		
		combo_sr2 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_sr2.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr2.widthHint = 24;
		combo_sr2.setLayoutData(gd_combo_sr2);
		if(fcruza.getSr2() != null)
			combo_sr2.select(fcruza.getSr2());				
		
		combo_sr24 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_sr24.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr24 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr24.widthHint = 24;
		combo_sr24.setLayoutData(gd_combo_sr24);
		if(fcruza.getSr24() != null)
			combo_sr24.select(fcruza.getSr24());								
		
		combo_sr25 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_sr25.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr25 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr25.widthHint = 24;
		combo_sr25.setLayoutData(gd_combo_sr25);
		if(fcruza.getSr25() != null)
			combo_sr25.select(fcruza.getSr25());				
		
		// Second caption row; each caption sits above the combo in the same column of the next
		// row.
		lbl_sr31 = new Label(composite_3, SWT.NONE);
		lbl_sr31.setText("sr31");
		
		lbl_lr34 = new Label(composite_3, SWT.NONE);
		lbl_lr34.setText("lr34");
		
		lbl_lr46 = new Label(composite_3, SWT.NONE);
		lbl_lr46.setText("lr46");
		
		lbl_lr47 = new Label(composite_3, SWT.NONE);
		lbl_lr47.setText("lr47");
		
		lbl_lr68 = new Label(composite_3, SWT.NONE);
		lbl_lr68.setText("lr68");
		
		lbl_srCard = new Label(composite_3, SWT.NONE);
		lbl_srCard.setText("srCard");
		
		lbl_bx7oe = new Label(composite_3, SWT.NONE);
		lbl_bx7oe.setText("bx7oe");
		
		combo_sr31 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_sr31.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr31 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr31.widthHint = 24;
		combo_sr31.setLayoutData(gd_combo_sr31);
		if(fcruza.getSr31() != null)
			combo_sr31.select(fcruza.getSr31());							
		
		combo_lr34 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_lr34.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr34 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr34.widthHint = 24;
		combo_lr34.setLayoutData(gd_combo_lr34);
		if(fcruza.getLr34() != null)
			combo_lr34.select(fcruza.getLr34());									
		
		combo_lr46 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_lr46.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr46 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr46.widthHint = 24;
		combo_lr46.setLayoutData(gd_combo_lr46);
		if(fcruza.getLr46() != null)
			combo_lr46.select(fcruza.getLr46());								
		
		combo_lr47 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_lr47.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr47 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr47.widthHint = 24;
		combo_lr47.setLayoutData(gd_combo_lr47);
		if(fcruza.getLr47() != null)
			combo_lr47.select(fcruza.getLr47());								
		
		combo_lr68 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_lr68.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr68 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr68.widthHint = 24;
		combo_lr68.setLayoutData(gd_combo_lr68);
		if(fcruza.getLr68() != null)
			combo_lr68.select(fcruza.getLr68());										
		
		combo_srCard = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_srCard.add(m.getDescripcionCorta());
		}
		GridData gd_combo_srCard = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_srCard.widthHint = 24;
		combo_srCard.setLayoutData(gd_combo_srCard);
		if(fcruza.getSrCard() != null)
			combo_srCard.select(fcruza.getSrCard());												
		
		combo_bx7oe = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_bx7oe.add(m.getDescripcionCorta());
		}
		GridData gd_combo_bx7oe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_bx7oe.widthHint = 24;
		combo_bx7oe.setLayoutData(gd_combo_bx7oe);
		if(fcruza.getBx7oe() != null)
			combo_bx7oe.select(fcruza.getBx7oe());														

		// Third caption row, holding six markers.
		lbl_b1 = new Label(composite_3, SWT.NONE);
		lbl_b1.setText("B1");
		
		lbl_d1 = new Label(composite_3, SWT.NONE);
		lbl_d1.setText("D1");

		lbl_yr5 = new Label(composite_3, SWT.NONE);
		lbl_yr5.setText("yr5");
		
		lbl_yr15 = new Label(composite_3, SWT.NONE);
		lbl_yr15.setText("yr15");
		
		lbl_yr29 = new Label(composite_3, SWT.NONE);
		lbl_yr29.setText("yr29");
		
		lbl_yr36 = new Label(composite_3, SWT.NONE);
		lbl_yr36.setText("yr36");	
		
		// Filler that completes the third caption row, which has six captions in seven columns.
		new Label(composite_3, SWT.NONE);
		
		combo_b1 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_b1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_b1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_b1.widthHint = 24;
		combo_b1.setLayoutData(gd_combo_b1);
		if(fcruza.getB1() != null)
			combo_b1.select(fcruza.getB1());																	
		
		combo_d1 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_d1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_d1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_d1.widthHint = 24;
		combo_d1.setLayoutData(gd_combo_d1);
		if(fcruza.getD1() != null)
			combo_d1.select(fcruza.getD1());			
				
		combo_yr5 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_yr5.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr5 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr5.widthHint = 24;
		combo_yr5.setLayoutData(gd_combo_yr5);
		if(fcruza.getYr5() != null)
			combo_yr5.select(fcruza.getYr5());											
		
		combo_yr15 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_yr15.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr15 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr15.widthHint = 24;
		combo_yr15.setLayoutData(gd_combo_yr15);
		if(fcruza.getYr15() != null)
			combo_yr15.select(fcruza.getYr15());												
		
		combo_yr29 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_yr29.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr29 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr29.widthHint = 24;
		combo_yr29.setLayoutData(gd_combo_yr29);
		if(fcruza.getYr29() != null)
			combo_yr29.select(fcruza.getYr29());														
		
		combo_yr36 = new Combo(composite_3, SWT.READ_ONLY);
		for(MarcadorGeneticoEnum m: MarcadorGeneticoEnum.values()){
			combo_yr36.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr36 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr36.widthHint = 24;
		combo_yr36.setLayoutData(gd_combo_yr36);
		// These fillers finish the last combo row after its six combos and add one empty row,
		// keeping the grid aligned.
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		// Restores the stored yr36 index the same way as the other markers.
		if(fcruza.getYr36() != null){
			combo_yr36.select(fcruza.getYr36());
		}
	}
}
