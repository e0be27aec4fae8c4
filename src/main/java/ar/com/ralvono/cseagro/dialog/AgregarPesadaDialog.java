/*
 * Shows a confirmation of a weighing before it is assigned. The caller passes every value to
 * display, and the dialog only lays them out as labels. The user's choice is reported solely
 * through the return code: Aceptar yields 0 and Cancelar yields 1. These match JFace's Window.OK
 * and Window.CANCEL, so callers can compare the result of open() with those constants.
 */
package ar.com.ralvono.cseagro.dialog;

import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class AgregarPesadaDialog extends Dialog {
	/**
	 * Button ids. CANCELAR uses 999 so it cannot collide with ACEPTAR, and neither id is the
	 * return code, which buttonPressed sets separately.
	 */
	private static final int CANCELAR = 999;
	private static final int ACEPTAR = 1;
	private IWorkbenchWindow window;
	private Label pesoLabel;
	private Label pesoKGHALabel;
	private Label nombreEnsayoLabel;
	private Label nroParcelaLabel;
	private Label cruzaLabel;
	private Font boldFont;
	private Label pesoLabelSuma;
	private Composite composite;
	
	/**
	 * Display-only values fixed at construction. peso and pesoKGHA arrive as ready-made strings,
	 * while suma is formatted in createDialogArea.
	 */
	private final String peso;
	private final String pesoKGHA;
	private final String nombreEnsayo;
	private final Integer nroParcela;
	private final String nombreCruza;
	private final Double suma;
	
	public AgregarPesadaDialog(Shell parentShell, IWorkbenchWindow window, String peso, String pesoKGHA, String nombreEnsayo, Integer nroParcela, String nombreCruza, Double suma){
		super(parentShell);
		this.window = window;
		this.peso = peso;
		this.pesoKGHA = pesoKGHA;
		this.nombreEnsayo = nombreEnsayo;
		this.nroParcela = nroParcela;
		this.nombreCruza = nombreCruza;
		this.suma = suma;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Confirmación");
		// The same 450 by 320 is handed to ScreenSize, so the position is computed from the
		// shell's own dimensions. Changing the size without these arguments makes the position use
		// the old numbers.
		newShell.setSize(new Point(450, 320));
		newShell.setLocation(ScreenSize.getLocationX(450), ScreenSize.getLocationY(320));
		
		//MENU IMAGE
		newShell.setImage(ImageDescriptor.createFromFile(AgregarPesadaDialog.class, "/icons/agregar.png").createImage());
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		// Bold 14-point font for the weight and cross rows, so those two stand out from the other
		// labels.
		boldFont = new Font(window.getShell().getDisplay(), "Helvetica", 14, SWT.BOLD);
		Label l = new Label(composite, SWT.WRAP);
		GridData gd_l = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_l.widthHint = 348;
		l.setLayoutData(gd_l);
		l.setText("Desea asignar los siguientes valores?");
		pesoLabel = new Label(composite, SWT.NONE);
		GridData gd_pesoLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_pesoLabel.widthHint = 434;
		pesoLabel.setLayoutData(gd_pesoLabel);
		pesoLabel.setText("Peso: \t" + peso);
		pesoLabel.setFont(boldFont);
		
		pesoLabelSuma = new Label(composite, SWT.NONE);
		GridData gd_pesoLabelSuma = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_pesoLabelSuma.widthHint = 425;
		pesoLabelSuma.setLayoutData(gd_pesoLabelSuma);
		// Formatted to four decimals with the default locale. For example, a suma of 12.5 shows as
		// 12.5000 Kg, or 12,5000 under a locale with a decimal comma. A null suma prints as null.
		pesoLabelSuma.setText("Peso Acumulado: \t" + String.format("%.4f", this.suma) + " Kg");
		
		pesoKGHALabel = new Label(composite, SWT.NONE);
		GridData gd_pesoKGHALabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_pesoKGHALabel.widthHint = 421;
		pesoKGHALabel.setLayoutData(gd_pesoKGHALabel);
		pesoKGHALabel.setText("Peso Kg/Ha: \t" + pesoKGHA);
		nombreEnsayoLabel = new Label(composite, SWT.NONE);
		GridData gd_nombreEnsayoLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_nombreEnsayoLabel.widthHint = 401;
		nombreEnsayoLabel.setLayoutData(gd_nombreEnsayoLabel);
		nombreEnsayoLabel.setText("Nombre Ensayo: \t" + nombreEnsayo);
		nroParcelaLabel = new Label(composite, SWT.NONE);
		GridData gd_nroParcelaLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_nroParcelaLabel.widthHint = 408;
		nroParcelaLabel.setLayoutData(gd_nroParcelaLabel);
		// nroParcela must be non-null here, because toString is called on it directly.
		nroParcelaLabel.setText("Nro Parcela: \t" + nroParcela.toString());
		
		cruzaLabel = new Label(composite, SWT.NONE);
		GridData gd_cruzaLabel = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_cruzaLabel.heightHint = 37;
		gd_cruzaLabel.widthHint = 285;
		cruzaLabel.setLayoutData(gd_cruzaLabel);
		cruzaLabel.setText("Cruza: \t" + nombreCruza);
		cruzaLabel.setFont(boldFont);
		
		
		GridData gridData = new GridData();
		gridData.widthHint = 150;
		return parent;
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, ACEPTAR, "Aceptar", true);
		createButton(parent, CANCELAR, "Cancelar", false);
		
		Display display = window.getShell().getDisplay();
		// The Aceptar button uses the same icon as the window title bar.
		Image image = new Image(display, AgregarPesadaDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(ACEPTAR).setImage(image);
		
		image = new Image(display, AgregarPesadaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(CANCELAR).setImage(image);
	}
	
	/**
	 * Ids other than the two buttons created above fall through the switch and leave the dialog
	 * open.
	 */
	protected void buttonPressed(int buttonId){
		switch (buttonId) {
			case ACEPTAR:{
				this.setReturnCode(0);
				this.close();
				break;
			}
			
			case CANCELAR:{
				this.setReturnCode(1);
				this.close();
				break;
			}
		}
	}

	@Override
	public boolean close() {		
		return super.close();	
	}
}
