package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en el numero de parcela madre (filial) de AgregarCruzaDialog: Enter/Tab pasa al padre (CB); habilita Agregar.
 */
public class AgregarCruzaDialogNroParcelaMadreFilialKeyListener implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogNroParcelaMadreFilialKeyListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			// Unlike the CB field, no lookup happens here. Enter or Tab only moves focus to the
			// father's CB number.
			AgregarCruzaDialog.getNroParcelaPadreCB(dialog).setFocus(); // nroParcelaPadreCB
		}
	}

	public void keyReleased(KeyEvent e) {
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
