package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en el numero de parcela madre (filial) de AgregarCruzaDialog: Enter/Tab pasa al padre (CB); habilita Agregar.
 */
public class AgregarCruzaDialogClosure5 implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure5(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			AgregarCruzaDialog.access$5(dialog).setFocus(); // nroParcelaPadreCB
		}
	}

	public void keyReleased(KeyEvent e) {
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
