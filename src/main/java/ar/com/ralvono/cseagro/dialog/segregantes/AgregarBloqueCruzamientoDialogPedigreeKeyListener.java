/*
 * Handles keys in the pedigree field of AgregarBloqueCruzamientoDialog by moving focus to the
 * Agregar control from getAgregar and re-checking the add condition.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Pedigree" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa al boton Agregar; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogPedigreeKeyListener implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogPedigreeKeyListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		// Enter, keypad Enter or Tab here ends the input sequence on the add control.
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.getAgregar(dialog).setFocus(); // agregar
		}
	}

	public void keyReleased(KeyEvent e) {
		// The check runs on key release, after the pedigree text has changed.
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
