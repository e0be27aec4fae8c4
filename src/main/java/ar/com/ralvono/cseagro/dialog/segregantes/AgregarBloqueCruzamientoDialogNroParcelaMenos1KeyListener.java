/*
 * Handles keys in the first previous-plot field of AgregarBloqueCruzamientoDialog by sending focus
 * to the field from getNroParcela_2 and re-checking the add condition.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Nro Parcela -1" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa a "Nro Parcela -2"; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogNroParcelaMenos1KeyListener implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogNroParcelaMenos1KeyListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Main Enter, keypad Enter and Tab all act as "next field".
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.getNroParcela_2(dialog).setFocus(); // nroParcela_2
		}
	}

	public void keyReleased(KeyEvent e) {
		// The check runs on release, so the field already holds the new text.
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
