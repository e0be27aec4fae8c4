package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Cantidad Espiga 2" de AgregarCruzaDialog: Enter/Tab pasa al boton Agregar; recalcula el total y habilita Agregar.
 */
public class AgregarCruzaDialogCantidadEspiga2KeyListener implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogCantidadEspiga2KeyListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			// Enter or Tab ends the field chain on the Agregar button. The total is still
			// recalculated on release.
			AgregarCruzaDialog.getAgregar(dialog).setFocus(); // agregar
		}
	}

	public void keyReleased(KeyEvent e) {
		dialog.calcularCantidadTotal();
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
