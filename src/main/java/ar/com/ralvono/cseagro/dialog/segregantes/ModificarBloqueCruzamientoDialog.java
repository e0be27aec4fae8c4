/*
 * Shows an editing form for one BloqueCruzamiento, fills it from the object given to the
 * constructor, and writes the edited values back into that same object. createDialogArea builds
 * the widgets and loads the current values, including the marker combos built by
 * generarCompositeMarcadores. createButtonsForButtonBar then adds Modificar and Volver and sets
 * whether Modificar is enabled; key and selection listeners keep that state up to date.
 * buttonPressed copies every widget value into the model, checks isComplete and saves through
 * BloqueCruzamientoController. The two stepping buttons instead close the dialog with return code
 * 14 or 15 and keep the typed count for getStrNroAvance.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.dialog.linea.AgregarLineaDialog;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.MarcadorGeneticoEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.provider.label.CicloLabelProvider;
import ar.com.ralvono.cseagro.provider.label.GrupoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.OrigenLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * JFace dialog whose state is the shared model object plus one field per widget. Widgets exist
 * only between createDialogArea and close, so any method that reads them must run inside that
 * window.
 */
public class ModificarBloqueCruzamientoDialog extends Dialog {

	/**
	 * Button ids passed to createButton and matched in buttonPressed. The stepping buttons use the
	 * literal ids 14 and 15, and those same numbers become the dialog's return code.
	 */
	private static final int VOLVER = 999;
	private static final int MODIFICAR = 1;

	/**
	 * Supplies the parent shell for every MessageDialog and the Display used to build the button
	 * images.
	 */
	private IWorkbenchWindow window = null;
	private BloqueCruzamientoController controller = null;
	/**
	 * Edited in place: the constructor does not copy it, so the caller sees every change made
	 * through the setters in this dialog.
	 */
	private BloqueCruzamiento bloqueCruzamiento = null;

	/**
	 * Plot number fields. Only nroParcela must be filled; nroParcela_1 and nroParcela_2 are stored
	 * as null when left empty.
	 */
	private Text nroParcela;
	private Text nroParcela_1;
	private Text nroParcela_2;

	/**
	 * Main four-column grid. generarCompositeMarcadores adds its block to this composite, so the
	 * field must be set before that method runs.
	 */
	Composite composite;
	private Text cruza;
	private Text pedigree;
	/**
	 * Taken from the JFace font registry, which owns the Font; several labels share it.
	 */
	private Font boldFont;
	private Combo grupoCombo;
	/**
	 * Maps the raw Combo items to Grupo objects, so buttonPressed can read the selected Grupo
	 * instead of its label text.
	 */
	private ComboViewer grupoComboViewer;

	private GrupoController grupoController = null;
	private OrigenController origenController = null;
	private Combo cicloCombo;
	private ComboViewer cicloComboViewer;
	private ComboViewer origMasComboViewer;
	private ComboViewer origFemComboViewer;

	/**
	 * Widget references set in createDialogArea. The Spinner fields below take values from 0 to 3.
	 */
	private Label lblCiclo;
	private Composite composite_1;
	private Label lblPr;
	private Label lblPst;
	private Label lblProt;
	private Label lblMf;
	private Label lblFus;
	private Label lblW;
	private Label lblFenotipos;
	private Label lblRinde;
	private Label lblPh;
	private Label lblPgr;
	private Spinner txtPr;
	private Spinner txtPst;
	private Spinner txtMf;
	private Spinner txtFus;
	private Spinner txtPgr;
	private Spinner txtProt;
	private Spinner txtW;
	private Spinner txtPh;
	private Spinner txtCg;
	private Label lblCG;
	private Spinner txtRinde;
	private Label lblAdversidades;
	private Composite composite_2;
	private Label lblBr;
	private Label lblVu;
	private Label lblDs;
	private Spinner txtBr;
	private Spinner txtVu;
	private Spinner txtDs;
	private Combo origFemCombo;
	private Combo origMasCombo;
	private Label lblOrigMaterno;
	private Text accNumber;
	private Label lblAccNumber;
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
	/**
	 * One read-only combo per genetic marker. The model stores the selected item index, not an
	 * enum constant.
	 */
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
	private Button button_av;
	private Button button_ret;
	/**
	 * Count typed by the user for the stepping buttons. strNroAvance keeps its text once the
	 * dialog closes with code 14 or 15.
	 */
	private Text nroAvance;
	private String strNroAvance;

	/**
	 * Only stores the references. Controllers and widgets are created later, when JFace calls
	 * createDialogArea during open.
	 */
	public ModificarBloqueCruzamientoDialog(Shell parentShell,
			IWorkbenchWindow window, BloqueCruzamiento bloqueCruzamiento) {
		super(parentShell);
		this.window = window;
		this.bloqueCruzamiento = bloqueCruzamiento;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The icon path starts with a slash, so it resolves from the classpath root even though it
		// is looked up through AgregarLineaDialog.class.
		newShell.setText("Modificar participante de CB");
		newShell.setImage(ImageDescriptor
				.createFromFile(AgregarLineaDialog.class, "/icons/modificar.png")
				.createImage());
	}

	/**
	 * Builds the form row by row: a bold caption, the input, then two empty Labels that fill the
	 * remaining cells of the four-column grid. It then loads the model's values, adds the marker
	 * block and the stepping controls, and finally disables the editable fields when the
	 * participant already has crosses.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Each controller is obtained through getInstance and fetched here rather than in the
		// constructor, so this runs on every open.
		grupoController = GrupoController.getInstance();
		origenController = OrigenController.getInstance();
		controller = BloqueCruzamientoController.getInstance();

		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 450;
		gridData.heightHint = 370;
		this.boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Nro Parcela:");
		etiqueta.setFont(this.boldFont);
		
		// Shared digit-only filter for the plot fields and nroAvance. It cancels any text change
		// whose character is neither a digit nor an identifier-ignorable control character.
		VerifyListener soloNumeros = new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				// Editing and caret keys return early, so deleting or moving inside the field is
				// never blocked.
				switch (event.keyCode) {
				case SWT.BS: // Backspace
				case SWT.DEL: // Delete
				case SWT.HOME: // Home
				case SWT.END: // End
				case SWT.ARROW_LEFT: // Left Arrow
				case SWT.ARROW_RIGHT: // Right Arrow
					return;
				}
				// Typing '7' passes and typing 'a' sets doit to false. A character such as '\0'
				// counts as identifier-ignorable in Java and is let through.
				if (!Character.isDigit(event.character) &&
						!Character.isIdentifierIgnorable(event.character)) {
					event.doit = false;
				} 
			} };	

		nroParcela = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// The same listener pattern is used on every text field. Key release re-runs the Modificar
		// enable check, and Enter, keypad Enter or Tab on key press moves focus to the next field
		// in a fixed chain.
		nroParcela.addKeyListener(new KeyListener() {			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				// The focus chain runs nroParcela → nroParcela_1 → nroParcela_2 → cruza → pedigree
				// → grupoCombo.
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					nroParcela_1.setFocus();
				}
				
			}
		});
		
		GridData gd_nroParcela = new GridData(50, 15);
		gd_nroParcela.grabExcessHorizontalSpace = true;
		
		nroParcela.setLayoutData(gd_nroParcela);
		
		// Two empty labels fill cells three and four, so the next caption starts a new grid row.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Nro Parcela -1:");
		etiqueta.setFont(this.boldFont);
		
		nroParcela_1 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd_nroParcela_1 = new GridData(50, 15);
		gd_nroParcela_1.grabExcessHorizontalSpace = true;
		
		nroParcela_1.setLayoutData(gd_nroParcela_1);
		// Six digits cap the value at 999999, which fits in an int, so the new Integer at save
		// time cannot overflow for this field.
		nroParcela_1.setTextLimit(6);
		nroParcela_1.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					nroParcela_2.setFocus();
				}
				
			}
		});
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Nro Parcela -2:");
		etiqueta.setFont(this.boldFont);
		
		nroParcela_2 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd_nroParcela_2 = new GridData(50, 15);
		gd_nroParcela_2.grabExcessHorizontalSpace = true;
		
		nroParcela_2.setLayoutData(gd_nroParcela_2);
		nroParcela_2.setTextLimit(6);
		nroParcela_2.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					cruza.setFocus();
				}
			}
		});	
		
		// The listeners are attached after the key listeners, and the same instance is reused
		// later for nroAvance.
		nroParcela.addVerifyListener(soloNumeros); 
		nroParcela_1.addVerifyListener(soloNumeros);
		nroParcela_2.addVerifyListener(soloNumeros);		
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Cruza:");
		etiqueta.setFont(this.boldFont);

		cruza = new Text(composite, SWT.BORDER | SWT.SINGLE);
		cruza.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					pedigree.setFocus();
				}
				
			}
		});
		GridData gd_cruza = new GridData(250, 15);
		gd_cruza.grabExcessHorizontalSpace = true;
		
		cruza.setLayoutData(gd_cruza);
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Pedigree:");
		etiqueta.setFont(this.boldFont);

		pedigree = new Text(composite, SWT.BORDER | SWT.SINGLE);
		pedigree.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					grupoCombo.setFocus();
				}
				
			}
		});
		GridData gd_pedigree = new GridData(250, 15);
		gd_pedigree.grabExcessHorizontalSpace = true;
		
		pedigree.setLayoutData(gd_pedigree);
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Grupo:");
		etiqueta.setFont(this.boldFont);

		this.grupoCombo = new Combo(composite, SWT.READ_ONLY);
		this.grupoCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Logs the choice to standard output and re-evaluates the Modificar button. The model
			// itself is updated by the viewer listener below.
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Selected index: "
						+ grupoCombo.getSelectionIndex()
						+ ", selected item: "
						+ grupoCombo.getItem(grupoCombo.getSelectionIndex())
						+ ", text content in the text field: "
						+ grupoCombo.getText());
				puedeModificarBloqueCruzamiento();
			}
		});
		
		GridData gd_grupoCombo = new GridData(100, 40);
		gd_grupoCombo.grabExcessHorizontalSpace = true;
		grupoCombo.setLayoutData(gd_grupoCombo);
		
		this.grupoComboViewer = new ComboViewer(grupoCombo);
		this.grupoComboViewer.setContentProvider(new ArrayContentProvider());
		this.grupoComboViewer.setLabelProvider(new GrupoLabelProvider());
		// The combo items come from the controller's grupo list, in the order it returns them.
		this.grupoComboViewer.setInput(this.grupoController.obtenerGrupos());

		this.grupoComboViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					// Writes the chosen Grupo into the model at once, before Modificar is pressed.
					// buttonPressed sets it again from the viewer selection.
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event
								.getSelection();
						if (selection.size() > 0) {
							Grupo g = (Grupo) selection.getFirstElement();
							bloqueCruzamiento.setGrupo(g);
							puedeModificarBloqueCruzamiento();
						}
					}
				});
		
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		etiqueta = new Label(composite, SWT.WRAP);
		etiqueta.setText("Origen Paterno:");
		etiqueta.setFont(this.boldFont);

		// The paternal and maternal origin combos have no listeners; their selections are read
		// only in buttonPressed. Each viewer gets its own obtenerOrigenes result as input.
		this.origMasCombo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_origMasCombo = new GridData(100, 40);
		gd_origMasCombo.grabExcessHorizontalSpace = true;
		origMasCombo.setLayoutData(gd_origMasCombo);
		
		this.origMasComboViewer = new ComboViewer(origMasCombo);
		this.origMasComboViewer.setContentProvider(new ArrayContentProvider());
		this.origMasComboViewer.setLabelProvider(new OrigenLabelProvider());
		this.origMasComboViewer.setInput(this.origenController.obtenerOrigenes());
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		lblOrigMaterno = new Label(composite, SWT.WRAP);
		GridData gd_lblOrigMaterno = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_lblOrigMaterno.widthHint = 100;
		lblOrigMaterno.setLayoutData(gd_lblOrigMaterno);
		lblOrigMaterno.setText("Origen Materno:");
		lblOrigMaterno.setFont(this.boldFont);

		this.origFemCombo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_origFemCombo = new GridData(100, 40);
		gd_origFemCombo.grabExcessHorizontalSpace = true;
		origFemCombo.setLayoutData(gd_origFemCombo);
		this.origFemComboViewer = new ComboViewer(origFemCombo);
		this.origFemComboViewer.setContentProvider(new ArrayContentProvider());
		this.origFemComboViewer.setLabelProvider(new OrigenLabelProvider());
		this.origFemComboViewer.setInput(this.origenController.obtenerOrigenes());

		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		lblCiclo = new Label(composite, SWT.WRAP);
		lblCiclo.setText("Ciclo:");
		// This caption and the later ones use a font from SWTResourceManager instead of boldFont.
		lblCiclo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		cicloCombo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_cicloCombo = new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1);
		gd_cicloCombo.widthHint = 60;
		cicloCombo.setLayoutData(gd_cicloCombo);
		
		this.cicloComboViewer = new ComboViewer(cicloCombo);
		this.cicloComboViewer.setLabelProvider(new CicloLabelProvider());
		this.cicloComboViewer.setContentProvider(new ArrayContentProvider());
		// The cycle choices are all CicloEnum constants, in declaration order.
		this.cicloComboViewer.setInput(CicloEnum.values());
		
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		
		lblAccNumber = new Label(composite, SWT.WRAP);
		lblAccNumber.setText("Acc #:");
		lblAccNumber.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		accNumber = new Text(composite, SWT.BORDER | SWT.SINGLE);
		accNumber.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				puedeModificarBloqueCruzamiento();
			}
			
			public void keyPressed(KeyEvent e) {
				// After Acc # the focus chain jumps to the first phenotype spinner.
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB){
					txtPr.setFocus();
				}
				
			}
		});
		GridData gd_accn = new GridData(150, 15);
		gd_accn.grabExcessHorizontalSpace = true;
		
		accNumber.setLayoutData(gd_accn);

		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		lblFenotipos = new Label(composite, SWT.WRAP);
		lblFenotipos.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false,
				1, 1));
		lblFenotipos.setText("Fenotipos:");
		lblFenotipos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		// Ten columns: the first ten children make a row of captions, and the ten spinners that
		// follow sit under them in the same order.
		composite_1 = new Composite(composite, SWT.NONE);
		GridLayout gl_composite_1 = new GridLayout(10, false);
		gl_composite_1.verticalSpacing = 2;
		gl_composite_1.marginWidth = 1;
		gl_composite_1.marginHeight = 1;
		composite_1.setLayout(gl_composite_1);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		gd_composite_1.heightHint = 46;
		gd_composite_1.widthHint = 67;
		composite_1.setLayoutData(gd_composite_1);

		lblPr = new Label(composite_1, SWT.NONE);
		lblPr.setText("Pr");

		lblPst = new Label(composite_1, SWT.NONE);
		lblPst.setText("Pst");

		lblPgr = new Label(composite_1, SWT.NONE);
		lblPgr.setText("Pgr");

		lblMf = new Label(composite_1, SWT.NONE);
		lblMf.setText("Mf");

		lblFus = new Label(composite_1, SWT.NONE);
		lblFus.setText("Fus");

		lblProt = new Label(composite_1, SWT.NONE);
		lblProt.setText("Prot");

		lblW = new Label(composite_1, SWT.NONE);
		lblW.setText("W");

		lblPh = new Label(composite_1, SWT.NONE);
		lblPh.setText("Ph");

		lblRinde = new Label(composite_1, SWT.NONE);
		lblRinde.setText("Rde");

		lblCG = new Label(composite_1, SWT.NONE);
		lblCG.setText("Cg");

		// A Spinner's minimum defaults to 0, so with maximum 3 each phenotype value ranges from 0
		// to 3. The two-character text limit covers every value in that range.
		txtPr = new Spinner(composite_1, SWT.BORDER);
		txtPr.setTextLimit(2);
		txtPr.setMaximum(3);

		txtPst = new Spinner(composite_1, SWT.BORDER);
		txtPst.setTextLimit(2);
		txtPst.setMaximum(3);

		txtPgr = new Spinner(composite_1, SWT.BORDER);
		txtPgr.setTextLimit(2);
		txtPgr.setMaximum(3);

		txtMf = new Spinner(composite_1, SWT.BORDER);
		txtMf.setTextLimit(2);
		txtMf.setMaximum(3);

		txtFus = new Spinner(composite_1, SWT.BORDER);
		txtFus.setTextLimit(2);
		txtFus.setMaximum(3);

		txtProt = new Spinner(composite_1, SWT.BORDER);
		txtProt.setTextLimit(2);
		txtProt.setMaximum(3);

		txtW = new Spinner(composite_1, SWT.BORDER);
		txtW.setTextLimit(2);
		txtW.setMaximum(3);

		txtPh = new Spinner(composite_1, SWT.BORDER);
		txtPh.setTextLimit(2);
		txtPh.setMaximum(3);

		txtRinde = new Spinner(composite_1, SWT.BORDER);
		txtRinde.setTextLimit(2);
		txtRinde.setMaximum(3);
		txtRinde.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1,
				1));

		txtCg = new Spinner(composite_1, SWT.BORDER);
		txtCg.setTextLimit(2);
		txtCg.setMaximum(3);

		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		lblAdversidades = new Label(composite, SWT.WRAP);
		lblAdversidades.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));
		lblAdversidades.setText("Adversidades:");
		lblAdversidades.setFont(SWTResourceManager.getFont("Segoe UI", 9,
				SWT.BOLD));

		// Three columns, laid out the same way as composite_1: BR, VU and DS captions above their
		// spinners.
		composite_2 = new Composite(composite, SWT.NONE);
		GridData gd_composite_2 = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		gd_composite_2.widthHint = 273;
		gd_composite_2.heightHint = 46;
		composite_2.setLayoutData(gd_composite_2);
		GridLayout gl_composite_2 = new GridLayout(3, false);
		gl_composite_2.verticalSpacing = 2;
		gl_composite_2.marginWidth = 1;
		gl_composite_2.marginHeight = 1;
		composite_2.setLayout(gl_composite_2);

		lblBr = new Label(composite_2, SWT.NONE);
		lblBr.setText("BR");

		lblVu = new Label(composite_2, SWT.NONE);
		lblVu.setText("VU");

		lblDs = new Label(composite_2, SWT.NONE);
		lblDs.setText("DS");

		txtBr = new Spinner(composite_2, SWT.BORDER);
		txtBr.setTextLimit(2);
		txtBr.setMaximum(3);

		txtVu = new Spinner(composite_2, SWT.BORDER);
		txtVu.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		txtVu.setMaximum(3);
		txtVu.setTextLimit(2);

		txtDs = new Spinner(composite_2, SWT.BORDER);
		txtDs.setTextLimit(2);
		txtDs.setMaximum(3);

		// Loading phase. Each widget is set from the model, and nullable values are skipped so
		// their widgets keep the default (empty text, no selection, spinner at 0).
		this.nroParcela.setFocus();
		// getNroParcela must be non-null here because toString is called on it without a check.
		this.nroParcela.setText(bloqueCruzamiento.getNroParcela().toString());
		if (bloqueCruzamiento.getNroParcela_1() != null) {
			this.nroParcela_1.setText(bloqueCruzamiento.getNroParcela_1().toString());
		}
		if (bloqueCruzamiento.getNroParcela_2() != null) {
			this.nroParcela_2.setText(bloqueCruzamiento.getNroParcela_2().toString());
		}
		// SWT Text.setText throws IllegalArgumentException on null, so cruza and pedigree must be
		// non-null when the dialog opens.
		this.cruza.setText(bloqueCruzamiento.getCruza());
		this.pedigree.setText(bloqueCruzamiento.getPedigree());
		if (bloqueCruzamiento.getGrupo() != null) {
			// For a read-only Combo, setText selects the item whose label equals the given text
			// and does nothing otherwise. Preselection therefore works only when the label
			// provider renders the same description, and the viewer selection read at save time
			// comes from that selected index.
			this.grupoCombo.setText(bloqueCruzamiento.getGrupo()
					.getDescripcion());
		}
		if (bloqueCruzamiento.getOrigenMas() != null) {
			this.origMasCombo.setText(bloqueCruzamiento.getOrigenMas()
					.getDescripcion());
		}
		
		if (bloqueCruzamiento.getOrigenFem() != null) {
			this.origFemCombo.setText(bloqueCruzamiento.getOrigenFem()
					.getDescripcion());
		}
		if (bloqueCruzamiento.getCiclo() != null) {
			this.cicloCombo.setText(bloqueCruzamiento.getCiclo().getDescripcion());
		}
		// Spinner.setSelection moves out-of-range values into the range. A stored Pr of 5 would
		// show, and later save, as 3.
		if (bloqueCruzamiento.getPr() != null) {
			this.txtPr.setSelection(bloqueCruzamiento.getPr());
		}
		if (bloqueCruzamiento.getPst() != null) {
			this.txtPst.setSelection(bloqueCruzamiento.getPst());
		}
		if (bloqueCruzamiento.getPgr() != null) {
			this.txtPgr.setSelection(bloqueCruzamiento.getPgr());
		}
		if (bloqueCruzamiento.getMf() != null) {
			this.txtMf.setSelection(bloqueCruzamiento.getMf());
		}
		if (bloqueCruzamiento.getFus() != null) {
			this.txtFus.setSelection(bloqueCruzamiento.getFus());
		}
		if (bloqueCruzamiento.getProt() != null) {
			this.txtProt.setSelection(bloqueCruzamiento.getProt());
		}
		if (bloqueCruzamiento.getW() != null) {
			this.txtW.setSelection(bloqueCruzamiento.getW());
		}
		if (bloqueCruzamiento.getPh() != null) {
			this.txtPh.setSelection(bloqueCruzamiento.getPh());
		}
		if (bloqueCruzamiento.getRinde() != null) {
			this.txtRinde.setSelection(bloqueCruzamiento.getRinde());
		}
		if (bloqueCruzamiento.getCg() != null) {
			this.txtCg.setSelection(bloqueCruzamiento.getCg());
		}
		// BR, VU and DS are unboxed without a null check, unlike the fields above, so the model
		// must carry non-null values for them.
		this.txtBr.setSelection(bloqueCruzamiento.getBr());
		this.txtVu.setSelection(bloqueCruzamiento.getVu());
		this.txtDs.setSelection(bloqueCruzamiento.getDs());
		// The two fillers close the Adversidades row, so lblMarcadores starts a new row in column
		// one.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		lblMarcadores = new Label(composite, SWT.NONE);
		lblMarcadores.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));
		lblMarcadores.setFont(SWTResourceManager.getFont("Segoe UI", 9,
				SWT.BOLD));
		lblMarcadores.setText("Marcadores:");

		// Adds the marker block into column two of the current row. It needs composite and
		// bloqueCruzamiento to be set already.
		this.generarCompositeMarcadores();
		// Two fillers close the marker row. The third takes column one of the next row, so <<, the
		// count and >> land in columns two to four.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);

		button_ret = new Button(composite, SWT.NONE);
		// Both the plain and the default selection are routed to buttonPressed(14), so the same
		// validation and close path runs either way.
		button_ret.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(14);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				buttonPressed(14);
			}
		});
		button_ret.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		button_ret.setText("<<");
		button_ret.setToolTipText("Retroceso");

		nroAvance = new Text(composite, SWT.BORDER);
		GridData gd_nroAvance = new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1);
		gd_nroAvance.widthHint = 20;
		nroAvance.setLayoutData(gd_nroAvance);
		// The count is set to 1 before the digit filter is attached, so this initial text never
		// goes through the filter.
		nroAvance.setText("1");
		nroAvance.addVerifyListener(soloNumeros);
		nroAvance.setToolTipText("Indicar cantidad de registros");

		button_av = new Button(composite, SWT.NONE);
		button_av.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(15);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				buttonPressed(15);
			}
		});
		button_av.setText(">>");
		button_av.setToolTipText("Avance");
		// Four fillers make one full empty row below the stepping controls.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		// The accession number is nullable, and null leaves the field empty.
		if(bloqueCruzamiento.getAccsNumber() != null){
			this.accNumber.setText(bloqueCruzamiento.getAccsNumber());		
		}
		
		// Participants that already have crosses can no longer be edited
		if(this.controller.obtenerCantidadCruzas(bloqueCruzamiento) > 0 ){
			nroParcela.setEnabled(false);
			nroParcela_1.setEnabled(false);
			nroParcela_2.setEnabled(false);
			cruza.setEnabled(false);
			pedigree.setEnabled(false);			
			grupoCombo.setEnabled(false);
			cicloCombo.setEnabled(false);
			txtPr.setEnabled(false);
			txtPst.setEnabled(false);
			txtProt.setEnabled(false);
			txtMf.setEnabled(false);
			txtFus.setEnabled(false);
			txtPgr.setEnabled(false);
			txtW.setEnabled(false);
			txtPh.setEnabled(false);
			txtCg.setEnabled(false);
			txtRinde.setEnabled(false);
			txtBr.setEnabled(false);
			txtVu.setEnabled(false);
			txtDs.setEnabled(false);
			origFemCombo.setEnabled(false);
			origMasCombo.setEnabled(false);
			accNumber.setEnabled(false);
		} 

		// Returns the parent that was passed in, not the form composite built here.
		return parent;
	}

	/**
	 * JFace calls this after createDialogArea, so every field already exists and holds its loaded
	 * value when puedeModificarBloqueCruzamiento runs at the end.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, MODIFICAR, "Modificar", true);
		createButton(parent, VOLVER, "Volver", false);

		// Each image is decoded from a classpath stream using the display of the workbench
		// window's shell.
		Display display = this.window.getShell().getDisplay();
		Image image = new Image(display,
				ModificarBloqueCruzamientoDialog.class
						.getResourceAsStream("/icons/modificar.png"));

		this.getButton(MODIFICAR).setImage(image);
		// The button starts disabled; the call at the end enables it if nroParcela, cruza and
		// pedigree already hold text.
		this.getButton(MODIFICAR).setEnabled(false);

		image = new Image(display,
				ModificarBloqueCruzamientoDialog.class
						.getResourceAsStream("/icons/cancelar.png"));
		this.getButton(VOLVER).setImage(image);

		this.puedeModificarBloqueCruzamiento();
	}

	/**
	 * Handles Modificar, Volver and the two stepping ids. Modificar closes the dialog only after a
	 * successful save, and every validation failure returns early with the dialog still open.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case MODIFICAR: {
			// Only nroParcela is checked here. The optional plot fields rely on the digit filter
			// and their six-character limit.
			if (!Validation.validIntegerNumber(this.nroParcela.getText().trim())) {
				MessageDialog.openError(this.window.getShell(), "Error",
						"El número de parcela ingresado no es un número válido");
				this.nroParcela.setFocus();
				return;
			}
			this.bloqueCruzamiento.setNroParcela(new Integer(this.nroParcela.getText()
					.trim()));			
			// Empty text gives null. Otherwise the digits are boxed: "120" becomes 120.
			this.bloqueCruzamiento.setNroParcela_1(nroParcela_1.getText().trim().isEmpty() ? null : new Integer(nroParcela_1.getText().trim()));
			this.bloqueCruzamiento.setNroParcela_2(nroParcela_2.getText().trim().isEmpty() ? null : new Integer(nroParcela_2.getText().trim()));
			this.bloqueCruzamiento.setCruza(this.cruza.getText().trim());
			this.bloqueCruzamiento.setPedigree(this.pedigree.getText().trim());

			// When a combo has no selection, the viewer returns an empty selection whose
			// getFirstElement is null, so the model field is cleared.
			IStructuredSelection selection = (IStructuredSelection) this.grupoComboViewer
					.getSelection();
			Grupo grupo = (Grupo) selection.getFirstElement();
			this.bloqueCruzamiento.setGrupo(grupo);			
			
			selection = (IStructuredSelection) this.cicloComboViewer
					.getSelection();
			CicloEnum ciclo = (CicloEnum) selection.getFirstElement();
			this.bloqueCruzamiento.setCiclo(ciclo);	
			
			selection = (IStructuredSelection) this.origMasComboViewer.getSelection();
			Origen origenMas = (Origen) selection.getFirstElement();
			this.bloqueCruzamiento.setOrigenMas(origenMas);
			
			selection = (IStructuredSelection) this.origFemComboViewer.getSelection();
			Origen origenFem = (Origen) selection.getFirstElement();
			this.bloqueCruzamiento.setOrigenFem(origenFem);
			
			// Spinner text is always the current value 0–3, so parseInt receives a short digit
			// string.
			this.bloqueCruzamiento.setPr(Integer.parseInt(txtPr.getText()));
			this.bloqueCruzamiento.setPst(Integer.parseInt(txtPst.getText()));
			this.bloqueCruzamiento.setPgr(Integer.parseInt(txtPgr.getText()));
			this.bloqueCruzamiento.setMf(Integer.parseInt(txtMf.getText()));
			this.bloqueCruzamiento.setFus(Integer.parseInt(txtFus.getText()));
			this.bloqueCruzamiento.setProt(Integer.parseInt(txtProt.getText()));
			this.bloqueCruzamiento.setW(Integer.parseInt(txtW.getText()));
			this.bloqueCruzamiento.setPh(Integer.parseInt(txtPh.getText()));
			this.bloqueCruzamiento.setRinde(Integer.parseInt(txtRinde.getText()));
			this.bloqueCruzamiento.setCg(Integer.parseInt(txtCg.getText()));
			this.bloqueCruzamiento.setBr(Integer.parseInt(txtBr.getText()));
			this.bloqueCruzamiento.setVu(Integer.parseInt(txtVu.getText()));
			this.bloqueCruzamiento.setDs(Integer.parseInt(txtDs.getText()));
			// Stored trimmed, so an empty field becomes an empty string rather than null.
			this.bloqueCruzamiento.setAccsNumber(accNumber.getText().trim());
			
			if(combo_6bs.getSelectionIndex() > -1){
				this.bloqueCruzamiento.setF_6bs(combo_6bs.getSelectionIndex());
			}			
			// Each marker gets the combo index or null. With no choice the index is -1, so null is
			// stored; choosing the third item stores 2.
			this.bloqueCruzamiento.setF_6bs(combo_6bs.getSelectionIndex() >= 0? combo_6bs.getSelectionIndex() : null);
			this.bloqueCruzamiento.setF_5as(combo_5as.getSelectionIndex() >= 0? combo_5as.getSelectionIndex() : null);
			this.bloqueCruzamiento.setF_3bs(combo_3bs.getSelectionIndex() >= 0? combo_3bs.getSelectionIndex() : null);
			this.bloqueCruzamiento.setLr37(combo_lr37.getSelectionIndex() >= 0? combo_lr37.getSelectionIndex() : null);
			this.bloqueCruzamiento.setSr2(combo_sr2.getSelectionIndex() >= 0? combo_sr2.getSelectionIndex() : null);
			this.bloqueCruzamiento.setSr24(combo_sr24.getSelectionIndex() >= 0? combo_sr24.getSelectionIndex() : null);
			this.bloqueCruzamiento.setSr25(combo_sr25.getSelectionIndex() >= 0? combo_sr25.getSelectionIndex() : null);
			this.bloqueCruzamiento.setSr31(combo_sr31.getSelectionIndex() >= 0? combo_sr31.getSelectionIndex() : null);
			this.bloqueCruzamiento.setLr34(combo_lr34.getSelectionIndex() >= 0? combo_lr34.getSelectionIndex() : null);
			this.bloqueCruzamiento.setLr46(combo_lr46.getSelectionIndex() >= 0? combo_lr46.getSelectionIndex() : null);
			this.bloqueCruzamiento.setLr47(combo_lr47.getSelectionIndex() >= 0? combo_lr47.getSelectionIndex() : null);
			this.bloqueCruzamiento.setLr68(combo_lr68.getSelectionIndex() >= 0? combo_lr68.getSelectionIndex() : null);
			this.bloqueCruzamiento.setSrCard(combo_srCard.getSelectionIndex() >= 0? combo_srCard.getSelectionIndex() : null);
			this.bloqueCruzamiento.setBx7oe(combo_bx7oe.getSelectionIndex() >= 0? combo_bx7oe.getSelectionIndex() : null);
			this.bloqueCruzamiento.setB1(combo_b1.getSelectionIndex() >= 0? combo_b1.getSelectionIndex() : null);
			this.bloqueCruzamiento.setD1(combo_d1.getSelectionIndex() >= 0? combo_d1.getSelectionIndex() : null);
			this.bloqueCruzamiento.setYr5(combo_yr5.getSelectionIndex() >= 0? combo_yr5.getSelectionIndex() : null);
			this.bloqueCruzamiento.setYr15(combo_yr15.getSelectionIndex() >= 0? combo_yr15.getSelectionIndex() : null);
			this.bloqueCruzamiento.setYr29(combo_yr29.getSelectionIndex() >= 0? combo_yr29.getSelectionIndex() : null);
			this.bloqueCruzamiento.setYr36(combo_yr36.getSelectionIndex() >= 0? combo_yr36.getSelectionIndex() : null);
			
			
			// By this point every setter above has already run, so the caller's object holds the
			// edits even when this check fails or the user then presses Volver.
			if (!this.bloqueCruzamiento.isComplete()) {
				MessageDialog.openInformation(this.window.getShell(),
						"Información",
						"Los datos del Particiante no están completos.");
				this.nroParcela.setFocus();
				return;
			}

			// The dialog closes only after a successful save. An AgrologicException shows its
			// message and leaves the dialog open so the user can correct the data.
			try {
				modificarBloqueCruzamiento(this.bloqueCruzamiento);
				close();
			} catch (AgrologicException e) {
				MessageDialog.openError(this.window.getShell(), "Error",
						e.getMessage());
			}
			// After a successful close the widgets are disposed, so focus is restored only when
			// the save failed and the form is still showing.
			if (!this.nroParcela.isDisposed()) {
				this.nroParcela.setFocus();
			}
			setReturnCode(Dialog.OK);
			break;
		}
		// Closes with CANCEL without touching the model, although changes written earlier, such as
		// the grupo from its listener, remain in it.
		case VOLVER: {
			setReturnCode(Dialog.CANCEL);
			close();
			break;
		}
		// Retroceso: the count must pass validIntegerNumber. The raw text is kept and the dialog
		// closes with return code 14, which the opener reads from open.
		case 14: {
			if (!Validation.validIntegerNumber(this.nroAvance.getText().trim())) {
				MessageDialog.openError(this.window.getShell(), "Error",
						"El número de entras de avance es incorrecto.");
				return;
			}
			// The untrimmed text is stored. The digit filter normally keeps spaces out of it.
			strNroAvance = nroAvance.getText();
			setReturnCode(14);
			close();
			break;
		}
		// Avance: same steps as case 14, but the dialog closes with return code 15.
		case 15: {
			if (!Validation.validIntegerNumber(this.nroAvance.getText().trim())) {
				MessageDialog.openError(this.window.getShell(), "Error",
						"El número de entras de avance es incorrecto.");
				return;
			}
			strNroAvance = nroAvance.getText();
			setReturnCode(15);
			close();
			break;
		}
		}
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Saves through the shared BloqueCruzamientoController, passing true as its second argument.
	 * Failures surface as AgrologicException to buttonPressed.
	 */
	private void modificarBloqueCruzamiento(BloqueCruzamiento bloqueCruzamiento)
			throws AgrologicException {
		controller.modificar(bloqueCruzamiento, true);
	}

	/**
	 * Enables Modificar only when nroParcela, cruza and pedigree are non-blank after trimming. For
	 * example, a pedigree made only of spaces keeps the button disabled. getButton returns a
	 * button only after createButtonsForButtonBar, which is why that method makes the first call.
	 */
	private void puedeModificarBloqueCruzamiento() {
		if (this.nroParcela.getText().trim().length() > 0 && this.cruza.getText().trim().length() > 0 &&
			this.pedigree.getText().trim().length() > 0) {
			this.getButton(MODIFICAR).setEnabled(true);
		} else {
			this.getButton(MODIFICAR).setEnabled(false);
		}
	}

	/**
	 * Builds a bordered seven-column block of marker captions, each row of captions followed by a
	 * row of read-only combos: seven, seven, then six markers, twenty in total. Each combo is
	 * filled from MarcadorGeneticoEnum and preselected from the model.
	 */
	public void generarCompositeMarcadores() {
		Composite composite_3 = new Composite(this.composite, SWT.BORDER);
		GridData gd_composite_3 = new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1);
		gd_composite_3.horizontalSpan = 1;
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

		combo_6bs = new Combo(composite_3, SWT.READ_ONLY);
		// Items follow MarcadorGeneticoEnum.values() order, so a stored index n refers to the nth
		// constant's short description.
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_6bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_6bs = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_6bs.widthHint = 24;
		combo_6bs.setLayoutData(gd_combo_6bs);		
		// Combo.select ignores indices outside the item range, so an out-of-range stored value
		// simply leaves the combo empty.
		if(this.bloqueCruzamiento.getF_6bs()!=null){
			combo_6bs.select(this.bloqueCruzamiento.getF_6bs());
		}
		
		combo_5as = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_5as.add(m.getDescripcionCorta());
		}
		GridData gd_combo_5as = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_5as.widthHint = 24;
		combo_5as.setLayoutData(gd_combo_5as);
		if(this.bloqueCruzamiento.getF_5as()!=null){
			combo_5as.select(this.bloqueCruzamiento.getF_5as());
		}
		
		combo_3bs = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_3bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_3bs = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_3bs.widthHint = 24;
		combo_3bs.setLayoutData(gd_combo_3bs);
		if(this.bloqueCruzamiento.getF_3bs()!=null){
			combo_3bs.select(this.bloqueCruzamiento.getF_3bs());
		}
		
		combo_lr37 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr37.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr37 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_lr37.widthHint = 24;
		combo_lr37.setLayoutData(gd_combo_lr37);
		if(this.bloqueCruzamiento.getLr37()!=null){
			combo_lr37.select(this.bloqueCruzamiento.getLr37());
		}
		
		combo_sr2 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr2.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr2 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_sr2.widthHint = 24;
		combo_sr2.setLayoutData(gd_combo_sr2);
		if(this.bloqueCruzamiento.getSr2()!=null){
			combo_sr2.select(this.bloqueCruzamiento.getSr2());
		}
		
		combo_sr24 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr24.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr24 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_sr24.widthHint = 24;
		combo_sr24.setLayoutData(gd_combo_sr24);
		if(this.bloqueCruzamiento.getSr24()!=null){
			combo_sr24.select(this.bloqueCruzamiento.getSr24());
		}
		
		combo_sr25 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr25.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr25 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_sr25.widthHint = 24;
		combo_sr25.setLayoutData(gd_combo_sr25);
		if(this.bloqueCruzamiento.getSr25()!=null){
			combo_sr25.select(this.bloqueCruzamiento.getSr25());
		}
		
		// Second caption row; its combos follow in the same column order.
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
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr31.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr31 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_sr31.widthHint = 24;
		combo_sr31.setLayoutData(gd_combo_sr31);
		if(this.bloqueCruzamiento.getSr31()!=null){
			combo_sr31.select(this.bloqueCruzamiento.getSr31());
		}
		
		combo_lr34 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr34.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr34 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_lr34.widthHint = 24;
		combo_lr34.setLayoutData(gd_combo_lr34);
		if(this.bloqueCruzamiento.getLr34()!=null){
			combo_lr34.select(this.bloqueCruzamiento.getLr34());
		}
		
		combo_lr46 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr46.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr46 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_lr46.widthHint = 24;
		combo_lr46.setLayoutData(gd_combo_lr46);
		if(this.bloqueCruzamiento.getLr46()!=null){
			combo_lr46.select(this.bloqueCruzamiento.getLr46());
		}
		
		combo_lr47 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr47.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr47 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_lr47.widthHint = 24;
		combo_lr47.setLayoutData(gd_combo_lr47);
		if(this.bloqueCruzamiento.getLr47()!=null){
			combo_lr47.select(this.bloqueCruzamiento.getLr47());
		}
		
		combo_lr68 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr68.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr68 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_lr68.widthHint = 24;
		combo_lr68.setLayoutData(gd_combo_lr68);
		if(this.bloqueCruzamiento.getLr68()!=null){
			combo_lr68.select(this.bloqueCruzamiento.getLr68());
		}
		
		combo_srCard = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_srCard.add(m.getDescripcionCorta());
		}
		GridData gd_combo_srCard = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_srCard.widthHint = 24;
		combo_srCard.setLayoutData(gd_combo_srCard);
		if(this.bloqueCruzamiento.getSrCard()!=null){
			combo_srCard.select(this.bloqueCruzamiento.getSrCard());
		}
		
		combo_bx7oe = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_bx7oe.add(m.getDescripcionCorta());
		}
		GridData gd_combo_bx7oe = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_bx7oe.widthHint = 24;
		combo_bx7oe.setLayoutData(gd_combo_bx7oe);
		if(this.bloqueCruzamiento.getBx7oe()!=null){
			combo_bx7oe.select(this.bloqueCruzamiento.getBx7oe());
		}
		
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
		
		// The third row has only six markers, so one filler completes its seven caption cells.
		new Label(composite_3, SWT.NONE);
		
		combo_b1 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_b1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_b1 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_b1.widthHint = 24;
		combo_b1.setLayoutData(gd_combo_b1);
		if(this.bloqueCruzamiento.getB1()!=null){
			combo_b1.select(this.bloqueCruzamiento.getB1());
		}
		
		combo_d1 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_d1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_d1 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_d1.widthHint = 24;
		combo_d1.setLayoutData(gd_combo_d1);
		if(this.bloqueCruzamiento.getD1()!=null){
			combo_d1.select(this.bloqueCruzamiento.getD1());
		}
		
		combo_yr5 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr5.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr5 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_yr5.widthHint = 24;
		combo_yr5.setLayoutData(gd_combo_yr5);
		if(this.bloqueCruzamiento.getYr5()!=null){
			combo_yr5.select(this.bloqueCruzamiento.getYr5());
		}
		
		combo_yr15 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr15.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr15 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_yr15.widthHint = 24;
		combo_yr15.setLayoutData(gd_combo_yr15);
		if(this.bloqueCruzamiento.getYr15()!=null){
			combo_yr15.select(this.bloqueCruzamiento.getYr15());
		}
		
		combo_yr29 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr29.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr29 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_yr29.widthHint = 24;
		combo_yr29.setLayoutData(gd_combo_yr29);
		if(this.bloqueCruzamiento.getYr29()!=null){
			combo_yr29.select(this.bloqueCruzamiento.getYr29());
		}
		
		combo_yr36 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr36.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr36 = new GridData(
				SWT.LEFT, SWT.CENTER, false,false, 1, 1);
		gd_combo_yr36.widthHint = 24;
		combo_yr36.setLayoutData(gd_combo_yr36);
		
		// Eight fillers: the first completes the six-combo row, and the other seven pad one more
		// full row of the seven-column grid.
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		new Label(composite_3, SWT.NONE);
		
		// Runs after the fillers; because it only changes the selection, its position does not
		// affect the layout.
		if(this.bloqueCruzamiento.getYr36()!=null){
			combo_yr36.select(this.bloqueCruzamiento.getYr36());
		}
		
	}

	/**
	 * Holds the count text from the last stepping press, or null if the dialog closed any other
	 * way. It can be read after open returns 14 or 15.
	 */
	public String getStrNroAvance() {
		return strNroAvance;
	}

	/**
	 * Overwrites the stored count. buttonPressed replaces it on the next stepping press.
	 */
	public void setStrNroAvance(String strNroAvance) {
		this.strNroAvance = strNroAvance;
	}
}
