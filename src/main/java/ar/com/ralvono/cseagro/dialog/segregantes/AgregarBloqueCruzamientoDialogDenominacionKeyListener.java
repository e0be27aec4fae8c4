/*
 * Handles keys in the denomination field of AgregarBloqueCruzamientoDialog by moving focus to the
 * pedigree field and re-checking the dialog's add condition.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Denominación" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa a "Pedigree"; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogDenominacionKeyListener implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogDenominacionKeyListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Main Enter, keypad Enter and Tab all act as "next field".
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.getPedigree(dialog).setFocus(); // pedigree
		}
	}

	public void keyReleased(KeyEvent e) {
		// The check runs on release, after the keystroke has reached the field, so it sees the
		// updated text.
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
