package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en "Cantidad Espiga 2" de AgregarCruzaDialog: Enter/Tab pasa al boton Agregar; recalcula el total y habilita Agregar.
 */
public class AgregarCruzaDialogClosure12 implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure12(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarCruzaDialog.access$12(dialog).setFocus(); // agregar
		}
	}

	public void keyReleased(KeyEvent e) {
		dialog.calcularCantidadTotal();
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
