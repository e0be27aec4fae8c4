/*
 * Handles keys in the second previous-plot field of AgregarBloqueCruzamientoDialog by sending
 * focus to the field returned by getCruza and re-checking the add condition.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Nro Parcela -2" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa a "Denominación"; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogNroParcelaMenos2KeyListener implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogNroParcelaMenos2KeyListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Main Enter, keypad Enter and Tab all move on to the next field.
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.getCruza(dialog).setFocus(); // cruza
		}
	}

	public void keyReleased(KeyEvent e) {
		// The check runs on release, so the field already holds the new text.
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
