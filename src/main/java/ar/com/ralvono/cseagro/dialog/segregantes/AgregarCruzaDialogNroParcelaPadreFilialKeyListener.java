package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Teclas en el numero de parcela padre (filial) de AgregarCruzaDialog: Enter/Tab pasa a "Cantidad Espiga 1"; habilita Agregar.
 */
public class AgregarCruzaDialogNroParcelaPadreFilialKeyListener implements KeyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogNroParcelaPadreFilialKeyListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
			// Same target as the father's CB field: Enter or Tab moves on to Cantidad Espiga 1.
			AgregarCruzaDialog.getCantidadEspiga1(dialog).setFocus(); // cantidadEspiga1
		}
	}

	public void keyReleased(KeyEvent e) {
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
