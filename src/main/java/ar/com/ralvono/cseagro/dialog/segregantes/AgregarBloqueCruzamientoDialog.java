/*
 * Modal JFace dialog that collects the data for one new BloqueCruzamiento entry in a given Anio
 * and hands it to the BloqueCruzamientoController singleton. createDialogArea builds a two-column
 * form with plot numbers, denomination, pedigree, group, paternal and maternal origin, cycle and
 * accession field. Below these come spinner panels for the phenotype and adversity scores, and a
 * seven-column panel of marker combos built by generarCompositeMarcadores.
 * createButtonsForButtonBar then adds Agregar and Volver, and Agregar stays disabled until
 * puedeAgregarBloqueCruzamiento finds the three required texts filled. On Agregar, buttonPressed
 * reads the widgets into a BloqueCruzamiento, checks it and persists it, and the dialog closes
 * only when that succeeds.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.MarcadorGeneticoEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.dialog.segregantes.RenumerarParcelasDialog.ViewerLabelProvider;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.provider.label.GrupoLabelProvider;
import ar.com.ralvono.cseagro.provider.label.OrigenLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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
 * Widget fields are assigned in createDialogArea and generarCompositeMarcadores, so they stay null
 * until the dialog is opened; buttonPressed and the static accessors read them only after that.
 */
public class AgregarBloqueCruzamientoDialog extends Dialog {
	/**
	 * Button id for Volver. buttonPressed dispatches on these ids itself, so the value only needs
	 * to differ from AGREGAR.
	 */
	private static final int VOLVER = 999;
	/**
	 * Button id for Agregar, also passed to getButton to toggle the button's enabled state.
	 * Because buttonPressed is overridden, this id never reaches Dialog's default OK or Cancel
	 * handling.
	 */
	private static final int AGREGAR = 1;
	/**
	 * Persistence entry point, fetched as a singleton in createDialogArea and null before that.
	 */
	private BloqueCruzamientoController controller;

	/**
	 * Year of the new entry, passed unchanged as the first argument of the BloqueCruzamiento
	 * constructor.
	 */
	private Anio anio;
	/**
	 * Supplies the shell that parents every error and information message, and the Display used to
	 * load the button images.
	 */
	private IWorkbenchWindow window;
	/**
	 * Required plot number, limited to six characters and parsed as an Integer on Agregar.
	 */
	private Text nroParcela;
	/**
	 * Optional extra plot number, copied to the entity only when it is non-blank.
	 */
	private Text nroParcela_1;
	private Text nroParcela_2;
	private Text cruza;
	private Text pedigree;
	private Combo grupoCombo;
	private ComboViewer grupoComboViewer;
	/**
	 * Both controllers are fetched in createDialogArea, before the combo viewers ask them for
	 * their input lists.
	 */
	private GrupoController grupoController =  null;
	private OrigenController origenController = null;
	private Combo cicloCombo;
	private ComboViewer cicloComboViewer;
	private ComboViewer origMasComboViewer;
	private ComboViewer origFemComboViewer;

	private Button agregar;
	private Font boldFont;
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
	private Label lblCG;
	private Spinner txtPr;
	private Spinner txtPst;
	private Spinner txtMf;
	private Spinner txtFus;
	private Spinner txtPgr;
	private Spinner txtW;
	private Spinner txtPh;
	private Spinner txtProt;
	private Spinner txtRinde;
	private Spinner txtCg;
	private Label lblAdversidades;
	private Label lblBr;
	private Label lblVu;
	private Label lblDs;
	private Spinner txtBr;
	private Spinner txtVu;
	private Spinner txtDs;
	private Label lblAccNumber;
	private Text accNumber;

	/**
	 * Two-column grid holding the whole form. It is a field because generarCompositeMarcadores
	 * appends the marker panel to it.
	 */
	Composite composite;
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
	 * Each marker combo lists the MarcadorGeneticoEnum values in declaration order. Its selection
	 * index is therefore the enum position, and -1 means nothing was chosen.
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

	/**
	 * Only stores the arguments; controllers and widgets are created later, when JFace builds the
	 * dialog contents.
	 */
	public AgregarBloqueCruzamientoDialog(Shell parentShell, IWorkbenchWindow window, Anio anio) {
		super(parentShell);
		this.window = window;
		this.anio = anio;
	}

	/**
	 * Sets the title and a 550 by 400 minimum size so the form is not squeezed, and loads the
	 * shell icon from the classpath resource.
	 */
	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		newShell.setText("Nuevo participante de CB");
		newShell.setMinimumSize(new Point(550, 400));
		newShell.setImage(ImageDescriptor.createFromFile(
				AgregarBloqueCruzamientoDialog.class, "/icons/agregar.png")
				.createImage());
	}

	/**
	 * Builds the form top to bottom in a two-column grid, where each Label is followed by its
	 * control. Creation order decides the column each widget lands in, so adding a widget without
	 * a partner shifts every later row by one cell.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		this.grupoController = GrupoController.getInstance();
		this.origenController = OrigenController.getInstance();
		this.controller = BloqueCruzamientoController.getInstance();

		// Main grid with two columns: captions on the left, inputs on the right.
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;

		gridData.widthHint = 450;
		gridData.heightHint = 370;

		// Bold variant of the JFace default font, taken from the shared registry, which owns it.
		FontRegistry fontRegistry = JFaceResources.getFontRegistry();
		boldFont = fontRegistry.getBold("org.eclipse.jface.defaultfont");

		Label l = new Label(composite, SWT.WRAP);
		l.setText("Nro Parcela:");
		l.setFont(boldFont);
		nroParcela = new Text(composite, SWT.BORDER | SWT.SINGLE);
		// A limit of six characters caps the plot number at six digits, for example 123456.
		nroParcela.setTextLimit(6);
		nroParcela.setLayoutData(new GridData(50, 15));
		nroParcela.addKeyListener(new AgregarBloqueCruzamientoDialogNroParcelaKeyListener(this));

		// One VerifyListener instance, built with this dialog, is shared by all three plot number
		// fields once they exist.
		VerifyListener soloNumeros = new AgregarBloqueCruzamientoDialogSoloNumerosListener(this);

		l = new Label(composite, SWT.WRAP);
		l.setText("Nro Parcela -1:");
		l.setFont(boldFont);
		nroParcela_1 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		nroParcela_1.setLayoutData(new GridData(50, 15));
		nroParcela_1.setTextLimit(6);
		nroParcela_1.addKeyListener(new AgregarBloqueCruzamientoDialogNroParcelaMenos1KeyListener(this));

		l = new Label(composite, SWT.WRAP);
		l.setText("Nro Parcela -2:");
		l.setFont(boldFont);
		nroParcela_2 = new Text(composite, SWT.BORDER | SWT.SINGLE);
		nroParcela_2.setLayoutData(new GridData(50, 15));
		nroParcela_2.setTextLimit(6);
		nroParcela_2.addKeyListener(new AgregarBloqueCruzamientoDialogNroParcelaMenos2KeyListener(this));

		nroParcela.addVerifyListener(soloNumeros);
		nroParcela_1.addVerifyListener(soloNumeros);
		nroParcela_2.addVerifyListener(soloNumeros);

		l = new Label(composite, SWT.WRAP);
		l.setText("Denominación:");
		l.setFont(boldFont);
		// Denomination field of up to 50 characters. Its text goes to the entity untrimmed, while
		// only its trimmed length affects the Agregar enable check.
		cruza = new Text(composite, SWT.BORDER | SWT.SINGLE);
		cruza.setTextLimit(50);
		cruza.addKeyListener(new AgregarBloqueCruzamientoDialogDenominacionKeyListener(this));
		cruza.setLayoutData(new GridData(250, 15));

		l = new Label(composite, SWT.WRAP);
		l.setText("Pedigree:");
		l.setFont(boldFont);
		// Pedigree field of up to 128 characters, handled like the denomination: stored as typed,
		// but checked after trimming.
		pedigree = new Text(composite, SWT.BORDER | SWT.SINGLE);
		pedigree.setTextLimit(128);
		pedigree.addKeyListener(new AgregarBloqueCruzamientoDialogPedigreeKeyListener(this));
		GridData gd_ped = new GridData();
		gd_ped.widthHint = 250;
		pedigree.setLayoutData(gd_ped);

		l = new Label(composite, SWT.WRAP);
		l.setText("Grupo:");
		l.setFont(boldFont);
		// READ_ONLY means the user can only pick one of the loaded groups, with no free text.
		grupoCombo = new Combo(composite, SWT.READ_ONLY);
		grupoCombo.addSelectionListener(new AgregarBloqueCruzamientoDialogGrupoComboListener(this));
		grupoCombo.setLayoutData(new GridData(60, 40));

		grupoComboViewer = new ComboViewer(grupoCombo);
		grupoComboViewer.setContentProvider(new ArrayContentProvider());
		grupoComboViewer.setLabelProvider(new GrupoLabelProvider());
		// The input is the controller's current group list. On Agregar the viewer selection yields
		// a Grupo, or null if none was picked.
		grupoComboViewer.setInput(this.grupoController.obtenerGrupos());

		l = new Label(composite, SWT.WRAP);
		l.setText("Origen Paterno:");
		l.setFont(boldFont);
		Combo origMasCombo = new Combo(composite, SWT.READ_ONLY);
		origMasCombo.addSelectionListener(new AgregarBloqueCruzamientoDialogOrigenPaternoComboListener(this));
		origMasCombo.setLayoutData(new GridData(60, 40));

		origMasComboViewer = new ComboViewer(origMasCombo);
		origMasComboViewer.setContentProvider(new ArrayContentProvider());
		origMasComboViewer.setLabelProvider(new OrigenLabelProvider());
		// The paternal and maternal combos each load the origin list separately, so their
		// selections are independent of each other.
		origMasComboViewer.setInput(this.origenController.obtenerOrigenes());

		l = new Label(composite, SWT.WRAP);
		l.setText("Origen Materno:");
		l.setFont(boldFont);
		Combo origFemCombo = new Combo(composite, SWT.READ_ONLY);
		origFemCombo.addSelectionListener(new AgregarBloqueCruzamientoDialogOrigenMaternoComboListener(this));
		origFemCombo.setLayoutData(new GridData(60, 40));

		origFemComboViewer = new ComboViewer(origFemCombo);
		origFemComboViewer.setContentProvider(new ArrayContentProvider());
		origFemComboViewer.setLabelProvider(new OrigenLabelProvider());
		origFemComboViewer.setInput(this.origenController.obtenerOrigenes());

		lblCiclo = new Label(composite, SWT.WRAP);
		lblCiclo.setText("Ciclo:");
		lblCiclo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		// Cycle combo, filled through the viewer below with every CicloEnum constant.
		cicloCombo = new Combo(composite, SWT.READ_ONLY);
		cicloCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

		cicloComboViewer = new ComboViewer(cicloCombo);
		// The label provider is borrowed from RenumerarParcelasDialog.
		cicloComboViewer.setLabelProvider(new ViewerLabelProvider());
		cicloComboViewer.setContentProvider(new ArrayContentProvider());
		cicloComboViewer.setInput(CicloEnum.values());

		lblAccNumber = new Label(composite, SWT.NONE);
		lblAccNumber.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblAccNumber.setText("Acc #:");

		// Free-text field with no length limit; its trimmed text is stored.
		accNumber = new Text(composite, SWT.BORDER);
		GridData gd_accNumber = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_accNumber.widthHint = 150;
		accNumber.setLayoutData(gd_accNumber);

		lblFenotipos = new Label(composite, SWT.WRAP);
		// Aligned to the top of its cell so the caption sits beside the first row of the taller
		// spinner panel.
		lblFenotipos.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		lblFenotipos.setText("Fenotipos:");
		lblFenotipos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		// Ten-column grid: the ten phenotype captions fill the first row and the ten spinners fill
		// the second in the same order, so each caption lines up with its spinner.
		composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(10, false));
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_composite_1.heightHint = 66;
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

		// Each score spinner keeps SWT's default minimum of 0 and is capped at 3. Its value
		// therefore lies between 0 and 3, and with no decimal digits set its text is read back
		// with Integer.parseInt in buttonPressed.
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
		txtRinde.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));

		txtCg = new Spinner(composite_1, SWT.BORDER);
		txtCg.setTextLimit(2);
		txtCg.setMaximum(3);

		lblAdversidades = new Label(composite, SWT.WRAP);
		lblAdversidades.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		lblAdversidades.setText("Adversidades:");
		lblAdversidades.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));

		// Three-column grid for the adversity scores, using the same caption-row-then-spinner-row
		// pattern.
		Composite composite_2 = new Composite(composite, SWT.NONE);
		GridData gd_composite_2 = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_composite_2.widthHint = 273;
		gd_composite_2.heightHint = 59;
		composite_2.setLayoutData(gd_composite_2);
		composite_2.setLayout(new GridLayout(3, false));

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

		// Focus starts on the first required field.
		nroParcela.setFocus();

		// Empty placeholder that fills the left column, so the marker panel created next lands in
		// the right column.
		l = new Label(composite, SWT.WRAP);

		// Must run after composite is assigned and after the placeholder label above, because it
		// appends the next cell to composite.
		generarCompositeMarcadores();

		return parent;
	}

	/**
	 * Enables Agregar only when the plot number, denomination and pedigree are each non-blank
	 * after trimming. For example, a pedigree of three spaces keeps the button disabled. No other
	 * field is considered, and getButton(AGREGAR) exists only once createButtonsForButtonBar has
	 * run.
	 */
	private void puedeAgregarBloqueCruzamiento() {

		if (nroParcela.getText().trim().length() > 0 && cruza.getText().trim().length() > 0
				&& pedigree.getText().trim().length() > 0) {
			getButton(AGREGAR).setEnabled(true);
		} else {
			getButton(AGREGAR).setEnabled(false);
		}

	}

	/**
	 * Thin wrapper over the controller. Any AgrologicException propagates to buttonPressed, which
	 * shows its message.
	 */
	private void agregarBloqueCruzamiento(BloqueCruzamiento cb) throws AgrologicException {

		this.controller.agregar(cb);
	}

	/**
	 * JFace calls this after createDialogArea, so the form already exists when the buttons are
	 * made. Agregar is created as the default button, so Enter triggers it once it is enabled.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		agregar = createButton(parent, AGREGAR, "Agregar", true);
		createButton(parent, VOLVER, "Volver", false);

		// Display of the workbench window's shell, used to create the button images from classpath
		// streams.
		Display display = this.window.getShell().getDisplay();

		Image image = new Image(display, AgregarBloqueCruzamientoDialog.class
				.getResourceAsStream("/icons/agregar.png"));

		getButton(AGREGAR).setImage(image);
		// Starts disabled; only puedeAgregarBloqueCruzamiento turns it on.
		getButton(AGREGAR).setEnabled(false);

		// cancelar

		image = new Image(display, AgregarBloqueCruzamientoDialog.class
				.getResourceAsStream("/icons/cancelar.png"));

		getButton(VOLVER).setImage(image);

	}

	/**
	 * Agregar runs validation, builds the entity, checks it and saves it. Every failure path shows
	 * a message and returns focus to the plot number while keeping the dialog open with the input
	 * intact.
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		switch (buttonId) {

		case AGREGAR:

			// If Validation rejects the trimmed plot number, nothing is built and the user stays
			// in the dialog.
			if (!Validation.validIntegerNumber(nroParcela.getText().trim())) {

				MessageDialog.openError(this.window.getShell(), "Error", "El número de parcela ingresado no es un número válido");
				nroParcela.setFocus();
				return;
			}

			// The plot number is trimmed and boxed; the denomination and pedigree go in exactly as
			// typed.
			BloqueCruzamiento cb = new BloqueCruzamiento(this.anio,
					new Integer(nroParcela.getText().trim()), cruza.getText(),
					pedigree.getText());

			// Each optional plot number is set only when it is non-blank. A blank field leaves
			// whatever value the entity starts with.
			if (!nroParcela_1.getText().trim().isEmpty())
				cb.setNroParcela_1(new Integer(nroParcela_1.getText().trim()));

			if (!nroParcela_2.getText().trim().isEmpty())
				cb.setNroParcela_2(new Integer(nroParcela_2.getText().trim()));

			// An empty combo selection makes getFirstElement return null. Group, cycle and both
			// origins may therefore be set to null here, and the isComplete check below runs on
			// that state.
			IStructuredSelection selection = (IStructuredSelection) grupoComboViewer.getSelection();
			Grupo grupo = (Grupo) selection.getFirstElement();

			cb.setGrupo(grupo);

			selection = (IStructuredSelection) cicloComboViewer.getSelection();
			CicloEnum ciclo = (CicloEnum) selection.getFirstElement();

			cb.setCiclo(ciclo);

			selection = (IStructuredSelection) origMasComboViewer.getSelection();
			Origen origenMas = (Origen) selection.getFirstElement();

			cb.setOrigenMas(origenMas);

			selection = (IStructuredSelection) origFemComboViewer.getSelection();
			Origen origenFem = (Origen) selection.getFirstElement();

			cb.setOrigenFem(origenFem);

			// Spinner texts are parsed as plain integers; for example, a spinner showing 2 stores
			// 2.
			cb.setPr(Integer.parseInt(this.txtPr.getText()));
			cb.setPst(Integer.parseInt(this.txtPst.getText()));
			cb.setPgr(Integer.parseInt(this.txtPgr.getText()));
			cb.setMf(Integer.parseInt(this.txtMf.getText()));
			cb.setFus(Integer.parseInt(this.txtFus.getText()));
			cb.setProt(Integer.parseInt(this.txtProt.getText()));
			cb.setW(Integer.parseInt(this.txtW.getText()));
			cb.setPh(Integer.parseInt(this.txtPh.getText()));
			cb.setRinde(Integer.parseInt(this.txtRinde.getText()));
			cb.setCg(Integer.parseInt(this.txtCg.getText()));
			cb.setBr(Integer.parseInt(this.txtBr.getText()));
			cb.setVu(Integer.parseInt(this.txtVu.getText()));
			cb.setDs(Integer.parseInt(this.txtDs.getText()));
			cb.setAccsNumber(this.accNumber.getText().trim());
			// Every entry added through this dialog carries the fixed observation text Alta
			// Manual.
			cb.setObservacion("Alta Manual");

			// Each marker stores the selected index, which is the position of the chosen
			// MarcadorGeneticoEnum constant, or null when the index is -1. For example, picking
			// the second entry of the 6bs combo stores 1.
			cb.setF_6bs(this.combo_6bs.getSelectionIndex() >= 0 ? this.combo_6bs.getSelectionIndex() : null);
			cb.setF_5as(this.combo_5as.getSelectionIndex() >= 0 ? this.combo_5as.getSelectionIndex() : null);
			cb.setF_3bs(this.combo_3bs.getSelectionIndex() >= 0 ? this.combo_3bs.getSelectionIndex() : null);
			cb.setLr37(this.combo_lr37.getSelectionIndex() >= 0 ? this.combo_lr37.getSelectionIndex() : null);
			cb.setSr2(this.combo_sr2.getSelectionIndex() >= 0 ? this.combo_sr2.getSelectionIndex() : null);
			cb.setSr24(this.combo_sr24.getSelectionIndex() >= 0 ? this.combo_sr24.getSelectionIndex() : null);
			cb.setSr25(this.combo_sr25.getSelectionIndex() >= 0 ? this.combo_sr25.getSelectionIndex() : null);
			cb.setSr31(this.combo_sr31.getSelectionIndex() >= 0 ? this.combo_sr31.getSelectionIndex() : null);
			cb.setLr34(this.combo_lr34.getSelectionIndex() >= 0 ? this.combo_lr34.getSelectionIndex() : null);
			cb.setLr46(this.combo_lr46.getSelectionIndex() >= 0 ? this.combo_lr46.getSelectionIndex() : null);
			cb.setLr47(this.combo_lr47.getSelectionIndex() >= 0 ? this.combo_lr47.getSelectionIndex() : null);
			cb.setLr68(this.combo_lr68.getSelectionIndex() >= 0 ? this.combo_lr68.getSelectionIndex() : null);
			cb.setSrCard(this.combo_srCard.getSelectionIndex() >= 0 ? this.combo_srCard.getSelectionIndex() : null);
			cb.setBx7oe(this.combo_bx7oe.getSelectionIndex() >= 0 ? this.combo_bx7oe.getSelectionIndex() : null);
			cb.setB1(this.combo_b1.getSelectionIndex() >= 0 ? this.combo_b1.getSelectionIndex() : null);
			cb.setD1(this.combo_d1.getSelectionIndex() >= 0 ? this.combo_d1.getSelectionIndex() : null);
			cb.setYr5(this.combo_yr5.getSelectionIndex() >= 0 ? this.combo_yr5.getSelectionIndex() : null);
			cb.setYr15(this.combo_yr15.getSelectionIndex() >= 0 ? this.combo_yr15.getSelectionIndex() : null);
			cb.setYr29(this.combo_yr29.getSelectionIndex() >= 0 ? this.combo_yr29.getSelectionIndex() : null);
			cb.setYr36(this.combo_yr36.getSelectionIndex() >= 0 ? this.combo_yr36.getSelectionIndex() : null);

			// If the entity reports itself incomplete, an information message is shown and the
			// dialog stays open so the input can be corrected.
			if (!cb.isComplete()) {
				MessageDialog.openInformation(this.window.getShell(), "Información", "Los datos del bloque de cruzamiento no están completos.");
				nroParcela.setFocus();
				return;
			}

			// close runs only after the controller accepts the entry. On AgrologicException its
			// message is shown and the user can correct the input and retry.
			try {
				agregarBloqueCruzamiento(cb);
				close();
			} catch (AgrologicException e) {
				MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
				nroParcela.setFocus();
			}
			break;

		// Volver closes without saving anything.
		case VOLVER: /* salir */
			close();
			break;
		}
	}

	/**
	 * Delegates to Dialog.close unchanged and returns its result. Both Volver and a successful
	 * Agregar end here.
	 */
	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Builds the bordered marker panel as a seven-column grid filled row by row: seven captions
	 * and their seven combos, seven more captions and combos, then six captions plus an empty cell
	 * and six combos plus padding. Because cells fill in creation order, each caption shares a
	 * column with its combo, so adding a marker means keeping every row at seven cells. It depends
	 * on composite already existing.
	 */
	public void generarCompositeMarcadores() {
		Composite composite_3 = new Composite(composite, SWT.BORDER);
		GridData gd_composite_3 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_composite_3.horizontalSpan = 1;
		gd_composite_3.heightHint = 135;
		gd_composite_3.widthHint = 490;
		composite_3.setLayoutData(gd_composite_3);
		GridLayout gl_composite_3 = new GridLayout(7, false);
		// Margins and spacing of one pixel keep the twenty narrow combos compact within the 490 by
		// 135 size hint.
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
		// Items are added in enum declaration order, which is what makes the selection index match
		// the enum position read in buttonPressed.
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_6bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_6bs = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// A width hint of 24 keeps each combo narrow enough to fit seven per row.
		gd_combo_6bs.widthHint = 24;
		combo_6bs.setLayoutData(gd_combo_6bs);

		combo_5as = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_5as.add(m.getDescripcionCorta());
		}
		GridData gd_combo_5as = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_5as.widthHint = 24;
		combo_5as.setLayoutData(gd_combo_5as);

		combo_3bs = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_3bs.add(m.getDescripcionCorta());
		}
		GridData gd_combo_3bs = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_3bs.widthHint = 24;
		combo_3bs.setLayoutData(gd_combo_3bs);

		combo_lr37 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr37.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr37 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr37.widthHint = 24;
		combo_lr37.setLayoutData(gd_combo_lr37);

		combo_sr2 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr2.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr2.widthHint = 24;
		combo_sr2.setLayoutData(gd_combo_sr2);

		combo_sr24 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr24.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr24 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr24.widthHint = 24;
		combo_sr24.setLayoutData(gd_combo_sr24);

		combo_sr25 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_sr25.add(m.getDescripcionCorta());
		}
		GridData gd_combo_sr25 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr25.widthHint = 24;
		combo_sr25.setLayoutData(gd_combo_sr25);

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
		GridData gd_combo_sr31 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_sr31.widthHint = 24;
		combo_sr31.setLayoutData(gd_combo_sr31);

		combo_lr34 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr34.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr34 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr34.widthHint = 24;
		combo_lr34.setLayoutData(gd_combo_lr34);

		combo_lr46 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr46.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr46 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr46.widthHint = 24;
		combo_lr46.setLayoutData(gd_combo_lr46);

		combo_lr47 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr47.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr47 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr47.widthHint = 24;
		combo_lr47.setLayoutData(gd_combo_lr47);

		combo_lr68 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_lr68.add(m.getDescripcionCorta());
		}
		GridData gd_combo_lr68 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_lr68.widthHint = 24;
		combo_lr68.setLayoutData(gd_combo_lr68);

		combo_srCard = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_srCard.add(m.getDescripcionCorta());
		}
		GridData gd_combo_srCard = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_srCard.widthHint = 24;
		combo_srCard.setLayoutData(gd_combo_srCard);

		combo_bx7oe = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_bx7oe.add(m.getDescripcionCorta());
		}
		GridData gd_combo_bx7oe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_bx7oe.widthHint = 24;
		combo_bx7oe.setLayoutData(gd_combo_bx7oe);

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

		// Empty cell that completes this caption row to seven, since only six markers remain.
		new Label(composite_3, SWT.NONE);

		combo_b1 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_b1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_b1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_b1.widthHint = 24;
		combo_b1.setLayoutData(gd_combo_b1);

		combo_d1 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_d1.add(m.getDescripcionCorta());
		}
		GridData gd_combo_d1 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_d1.widthHint = 24;
		combo_d1.setLayoutData(gd_combo_d1);

		combo_yr5 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr5.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr5 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr5.widthHint = 24;
		combo_yr5.setLayoutData(gd_combo_yr5);

		combo_yr15 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr15.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr15 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr15.widthHint = 24;
		combo_yr15.setLayoutData(gd_combo_yr15);

		combo_yr29 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr29.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr29 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr29.widthHint = 24;
		combo_yr29.setLayoutData(gd_combo_yr29);

		combo_yr36 = new Combo(composite_3, SWT.READ_ONLY);
		for (MarcadorGeneticoEnum m : MarcadorGeneticoEnum.values()) {
			combo_yr36.add(m.getDescripcionCorta());
		}
		GridData gd_combo_yr36 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo_yr36.widthHint = 24;
		combo_yr36.setLayoutData(gd_combo_yr36);

		// The first of these eight empty labels completes the six-combo row, and the other seven
		// form one blank row.
		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

		new Label(composite_3, SWT.NONE);

	}

	/**
	 * Package-level static accessors give other classes in this package, given a dialog, access to
	 * its private widgets. They return null before the dialog's contents have been created.
	 */
	static Text getNroParcela_1(AgregarBloqueCruzamientoDialog dialog) {
		return dialog.nroParcela_1;
	}

	/**
	 * Runs the enable check for the given dialog, which needs that dialog's button bar to exist.
	 */
	static void puedeAgregarBloqueCruzamiento(AgregarBloqueCruzamientoDialog dialog) {
		dialog.puedeAgregarBloqueCruzamiento();
	}

	static Text getNroParcela_2(AgregarBloqueCruzamientoDialog dialog) {
		return dialog.nroParcela_2;
	}

	static Text getCruza(AgregarBloqueCruzamientoDialog dialog) {
		return dialog.cruza;
	}

	static Text getPedigree(AgregarBloqueCruzamientoDialog dialog) {
		return dialog.pedigree;
	}

	/**
	 * Returns the Agregar button, which is null until createButtonsForButtonBar has run.
	 */
	static Button getAgregar(AgregarBloqueCruzamientoDialog dialog) {
		return dialog.agregar;
	}
}
