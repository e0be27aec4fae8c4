package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en el numero de parcela madre (CB) de AgregarCruzaDialog: Enter/Tab busca la cruza en la filial y pasa al padre (CB); habilita Agregar.
 */
public class AgregarCruzaDialogNroParcelaMadreCBKeyListener implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogNroParcelaMadreCBKeyListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			String nroParcela = AgregarCruzaDialog.getNroParcelaMadreCB(dialog).getText().trim(); // nroParcelaMadreCB
			// An empty field skips the lookup but focus still moves on. Integer.valueOf throws
			// NumberFormatException for text beyond int range.
			if (nroParcela.length() > 0) {
				AgregarCruzaDialog.buscarCruzaEnFilial(dialog, Integer.valueOf(nroParcela)); // buscarCruzaEnFilial(nroParcela)
			}
			AgregarCruzaDialog.getNroParcelaPadreCB(dialog).setFocus(); // nroParcelaPadreCB
		}
	}

	public void keyReleased(KeyEvent e) {
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
