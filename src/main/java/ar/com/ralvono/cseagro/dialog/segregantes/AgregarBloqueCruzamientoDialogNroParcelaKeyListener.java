/*
 * Handles keys in the plot-number field of AgregarBloqueCruzamientoDialog by moving focus to the
 * field from getNroParcela_1 and re-checking the add condition.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Nro Parcela" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa a "Nro Parcela -1"; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogNroParcelaKeyListener implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogNroParcelaKeyListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Main Enter, keypad Enter and Tab all act as "next field".
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.getNroParcela_1(dialog).setFocus(); // nroParcela_1
		}
	}

	public void keyReleased(KeyEvent e) {
		// The check runs on release, after the keystroke has changed the text, so it sees the new
		// value.
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
