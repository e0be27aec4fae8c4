/*
 * Lets the user pick one parcel number from a spinner bounded to 1001..99999 and exposes it after
 * the dialog closes. The spinner starts at the field's default of 1001. A modify listener copies
 * every change into nroParcelaSeleccionado, so the field tracks the spinner. Seleccionar reads the
 * spinner once more and closes, while Cancelar goes through the standard cancel path.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.util.ScreenSize;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbenchWindow;

public class SeleccionNroParcelaDialog extends Dialog {

	/**
	 * Custom id for Cancelar; buttonPressed maps it to cancelPressed, so open() still reports
	 * Window.CANCEL.
	 */
	private static final int CANCELAR = 999;
	private static final int SELECCIONAR = 1;
	
	private IWorkbenchWindow window;
	private Spinner nroParcelaSpinner;
	private Font boldFont;
	/**
	 * Doubles as the spinner's starting value and as the getter's result if the dialog is never
	 * opened.
	 */
	private Integer nroParcelaSeleccionado = 1001;

	public SeleccionNroParcelaDialog(Shell parentShell, IWorkbenchWindow window) {
		super(parentShell);
		this.window = window;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Seleccion Nro Parcela");
		// Fixed 250 by 130 size; the same two numbers are passed to ScreenSize to compute the
		// position.
		newShell.setSize(new Point(250, 130));
		newShell.setLocation(
				ScreenSize.getLocationX(250),
				ScreenSize.getLocationY(130)
				);
		
		newShell.setImage(ImageDescriptor.createFromFile(
				SeleccionNroParcelaDialog.class, "/icons/agregar.png")
				.createImage());

	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite,SWT.WRAP);
		l.setText("Nro Parcela:");
		l.setFont(boldFont);

		GridData gridData = new GridData();
		gridData.widthHint = 150;

		nroParcelaSpinner = new Spinner(composite, SWT.BORDER);
		nroParcelaSpinner.setMinimum(1001);
		nroParcelaSpinner.setMaximum(99999);
		nroParcelaSpinner.setSelection(nroParcelaSeleccionado);
		nroParcelaSpinner.setIncrement(1);
		// Arrow keys step by 1 and Page Up/Down by 10, so one Page Up turns 1001 into 1011.
		nroParcelaSpinner.setPageIncrement(10);
		nroParcelaSpinner.pack();
		nroParcelaSpinner.setLayoutData(gridData);
		// Keeps the field in step with the spinner, so after Cancelar the getter returns the last
		// value shown, not 1001.
		nroParcelaSpinner.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				nroParcelaSeleccionado = nroParcelaSpinner.getSelection(); 
				
			}
		});
		
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, SELECCIONAR, "Seleccionar", true);
		createButton(parent, CANCELAR, "Cancelar", false);

		Display display = window.getShell().getDisplay();
		Image image = new Image(display, SeleccionNroParcelaDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(SELECCIONAR).setImage(image);

		image = new Image(display, SeleccionNroParcelaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(CANCELAR).setImage(image);

	}

	@Override
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {

		case SELECCIONAR:

			// close is called without setReturnCode, so open() returns the code Window already
			// holds, which starts as Window.OK.
			nroParcelaSeleccionado = nroParcelaSpinner.getSelection();
			close();
			break;

		case CANCELAR:

			super.cancelPressed();
			break;

		}
	}

	
	/**
	 * Returns a number in 1001..99999 whether the dialog ended through Seleccionar or Cancelar;
	 * only open()'s return code tells the two apart.
	 */
	public Integer getNroParcelaSeleccionado() {
		return nroParcelaSeleccionado;
	}

	@Override
	public boolean close() {

		return super.close();
	}

}
