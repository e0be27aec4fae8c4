package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Pedigree" de AgregarBloqueCruzamientoDialog: Enter/Tab pasa al boton Agregar; habilita Agregar.
 */
public class AgregarBloqueCruzamientoDialogClosure6 implements KeyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogClosure6(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarBloqueCruzamientoDialog.access$5(dialog).setFocus(); // agregar
		}
	}

	public void keyReleased(KeyEvent e) {
		AgregarBloqueCruzamientoDialog.access$1(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
