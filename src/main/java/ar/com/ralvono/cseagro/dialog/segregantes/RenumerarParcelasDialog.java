/*
 * Asks for a new starting parcel number for one filial and returns it to the caller. When the
 * dialog area is built, it fetches the singleton FilialesController and fills read-only fields
 * with the filial's lowest and highest parcel numbers and its record count. It then prefills the
 * editable field with that lowest number. A verify listener limits typing to digits, and a key
 * listener toggles the Aceptar button on each key release. buttonPressed validates the entry,
 * stores it in nroParcelaInt and closes with code OK, and callers read the value through
 * getNroParcela after open returns.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.util.Validation;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class RenumerarParcelasDialog extends Dialog {

	/**
	 * Custom button id for Volver; open() returns 99 when the dialog is left through it, distinct
	 * from Window.OK (0) and Window.CANCEL (1).
	 */
	private static final int VOLVER = 99;
	private static final int OK = Window.OK;

	private IWorkbenchWindow window;
	private FilialesController controller;
	private Anio anio;
	private Filial filial;

	private Text nroParcela;
	private Text nroParcelaInicial;
	private Text nroParcelaFinal;
	private Text cantParcelas;
	private Composite composite_1;
	private Font boldFont;
	private Label lblParcela;
	private Label lblParcelaInic;
	private Label lblParcelaFinal;
	private Label lblCantParcelas;
	private Button aceptar;
	private Label lblCantCruzas;
	private Text text;
	/**
	 * Set only on the Aceptar path after validation; it stays null if the dialog is closed any
	 * other way.
	 */
	private Integer nroParcelaInt;
	private Label lblFilial;
	private Label txtFilial;
	private Label lblAnio;
	private Label txtAnio;

	/**
	 * filial must be non-null, because createDialogArea reads its year, descriptions and parcel
	 * bounds from it.
	 */
	public RenumerarParcelasDialog(Shell parentShell, IWorkbenchWindow window,Anio anio, Filial filial) {
		super(parentShell);
		this.window = window;
		this.anio = anio;
		this.filial = filial;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Numerar Parcelas");
		newShell.setMinimumSize(new Point(550, 400));
		newShell.setImage(ImageDescriptor.createFromFile(RenumerarParcelasDialog.class,"/icons/agregar.png").createImage());
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// The controller is fetched here, not in the constructor, so it is only set once the
		// dialog is opened and its area built.
		controller = FilialesController.getInstance();

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 6;
		gridLayout.horizontalSpacing = 6;
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 450;
		gridData.heightHint = 370;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		lblAnio = new Label(composite, SWT.NONE);
		lblAnio.setFont(SWTResourceManager.getFont("Verdana", 10, SWT.BOLD));
		lblAnio.setText("AÃ±o:");

		txtAnio = new Label(composite, SWT.SHADOW_OUT | SWT.UP);
		txtAnio.setFont(SWTResourceManager.getFont("Verdana", 10, SWT.NORMAL));
		GridData gd_txtAnio = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtAnio.widthHint = 100;
		txtAnio.setLayoutData(gd_txtAnio);
		txtAnio.setText(filial.getAnio().getAnio().toString());

		lblFilial = new Label(composite, SWT.NONE);
		lblFilial.setFont(SWTResourceManager.getFont("Verdana", 10, SWT.BOLD));
		lblFilial.setText("Filial:");

		txtFilial = new Label(composite, SWT.SHADOW_OUT | SWT.UP);
		txtFilial.setFont(SWTResourceManager.getFont("Verdana", 10, SWT.NORMAL));
		GridData gd_txtFilial = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtFilial.widthHint = 100;
		txtFilial.setLayoutData(gd_txtFilial);
		// Joins the parent filial's description and this filial's own with a slash: a parent
		// "Norte" and own "A" show "Norte/A".
		txtFilial.setText(filial.getFilial().getDescripcion() + "" + "/"+ filial.getDescripcion());

		lblParcela = new Label(composite, SWT.WRAP);

		GridData gd_l = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_l.widthHint = 120;
		lblParcela.setLayoutData(gd_l);
		lblParcela.setText("Nueva Parcela Inicial:");
		lblParcela.setFont(boldFont);
		nroParcela = new Text(composite, SWT.SINGLE | SWT.BORDER);
		// Six characters at most, so the largest accepted entry is 999999, well inside the int
		// range that Integer.valueOf parses later.
		nroParcela.setTextLimit(6);
		nroParcela.setLayoutData(new GridData(100, 15));
		// keyReleased re-evaluates the OK button after every key, so clearing the field disables
		// Aceptar and typing a digit enables it again.
		nroParcela.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				puedeRenumerarParcela();
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter, keypad Enter and Tab only move focus to Aceptar; they do not submit by
				// themselves.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR	|| e.keyCode == SWT.TAB) {
					aceptar.setFocus();
				}
			}
		});
		VerifyListener soloNumeros = new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent event) {
				// Deletion and caret-movement keys pass untouched, whatever character they carry.
				switch (event.keyCode) {
				case SWT.BS: // Backspace
				case SWT.DEL: // Delete
				case SWT.HOME: // Home
				case SWT.END: // End
				case SWT.ARROW_LEFT: // Left arrow
				case SWT.ARROW_RIGHT: // Right arrow
					return;
				}

				// Any other edit is dropped unless its character is a digit or
				// identifier-ignorable, such as the zero character: typing "7" passes, while "a"
				// or a space is rejected.
				if (!Character.isDigit(event.character)	&& !Character.isIdentifierIgnorable(event.character)) {
					event.doit = false;
				}
			}
		};
		nroParcela.addVerifyListener(soloNumeros);

		lblParcelaInic = new Label(composite, SWT.WRAP);
		lblParcelaInic.setText("Parcela Inicial:");
		lblParcelaInic.setFont(boldFont);
		// Disabled and not editable, so these fields only display values taken from the
		// controller.
		nroParcelaInicial = new Text(composite, SWT.READ_ONLY	| SWT.BORDER);
		nroParcelaInicial.setEnabled(false);
		nroParcelaInicial.setEditable(false);
		nroParcelaInicial.setLayoutData(new GridData(100, 15));

		lblCantCruzas = new Label(composite, SWT.NONE);
		lblCantCruzas.setFont(SWTResourceManager.getFont("Segoe UI", 9,	SWT.BOLD));
		lblCantCruzas.setText("Cant. Cruzas:");

		cantParcelas = new Text(composite, SWT.READ_ONLY	| SWT.BORDER);
		cantParcelas.setEnabled(false);
		cantParcelas.setEditable(false);
		GridData gd_cantParcelas = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_cantParcelas.widthHint = 100;
		cantParcelas.setLayoutData(gd_cantParcelas);
		
		lblParcelaFinal = new Label(composite, SWT.WRAP);
		lblParcelaFinal.setText("Parcela Final:");
		lblParcelaFinal.setFont(boldFont);
		nroParcelaFinal = new Text(composite, SWT.SINGLE | SWT.BORDER);
		nroParcelaFinal.setEnabled(false);
		nroParcelaFinal.setEditable(false);
		nroParcelaFinal.setTextLimit(50);
		GridData gd_ped = new GridData();
		gd_ped.widthHint = 100;
		nroParcelaFinal.setLayoutData(gd_ped);

		// For a filial with parcels 1001 to 1040, both Parcela Inicial and Nueva Parcela Inicial
		// show 1001, and Parcela Final shows 1040.
		nroParcelaFinal.setText(controller.getMaxNroParcela(filial).toString());
		nroParcelaInicial.setText(controller.getMinNroParcela(filial).toString());
		cantParcelas.setText(controller.getCantRegistros(filial).toString());
		nroParcela.setText(nroParcelaInicial.getText());
		nroParcela.setFocus();
		return parent;
	}

	/**
	 * Enables Aceptar only for a non-blank entry; this relies on the button bar existing, which
	 * holds once key events reach the field.
	 */
	private void puedeRenumerarParcela() {
		if (nroParcela.getText().trim().length() > 0) {
			getButton(OK).setEnabled(true);
		} else {
			getButton(OK).setEnabled(false);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		aceptar = createButton(parent, OK, "Aceptar", true);
		createButton(parent, VOLVER, "Volver", false);

		Display display = window.getShell().getDisplay();
		Image image = new Image(display, RenumerarParcelasDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(OK).setImage(image);
		// Aceptar starts disabled even though the field is prefilled; it is enabled only after a
		// key release in the entry field runs puedeRenumerarParcela.
		getButton(OK).setEnabled(false);
        
		image = new Image(display, RenumerarParcelasDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
		
		
	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case OK:

			// When Validation rejects the trimmed entry, an error is shown, the field is refocused
			// and the dialog stays open with nroParcelaInt unchanged.
			if (!Validation.validIntegerNumber(nroParcela.getText().trim())) {
				MessageDialog.openError(window.getShell(),
						"Error",
						"El número de parcela ingresado no es un número válido");
				nroParcela.setFocus();
				return;
			}
			  nroParcelaInt = Integer.valueOf(nroParcela.getText());

			// The return code is set before close, so open() reports OK (0) while getNroParcela
			// already holds the number.
			setReturnCode(OK);
			close();

			break;

		case VOLVER:

			// Volver leaves nroParcelaInt untouched, so only the return code 99 tells callers no
			// number was chosen.
			setReturnCode(VOLVER);
			close();
			break;
		}
	}

	@Override
	public boolean close() {

		return super.close();
	}

	static class ViewerLabelProvider extends LabelProvider {

		@Override
		public Image getImage(Object element) {
			return super.getImage(element);
		}

		@Override
		public String getText(Object element) {
			return super.getText(element);
		}

	}
	
	/**
	 * Null unless the dialog closed through a valid Aceptar.
	 */
	public Integer getNroParcela(){
		return nroParcelaInt;
	} 

}
