package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Cantidad Espiga 1" de AgregarCruzaDialog: Enter/Tab pasa a "Cantidad Espiga 2"; recalcula el total y habilita Agregar.
 */
public class AgregarCruzaDialogCantidadEspiga1KeyListener implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogCantidadEspiga1KeyListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarCruzaDialog.getCantidadEspiga2(dialog).setFocus(); // cantidadEspiga2
		}
	}

	/**
	 * Handled on release, after the key has changed the text, so the total and the Agregar check
	 * see the new value.
	 */
	public void keyReleased(KeyEvent e) {
		dialog.calcularCantidadTotal();
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
