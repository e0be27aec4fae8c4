package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Foco en "Cantidad Espiga 2" de AgregarCruzaDialog: al entrar selecciona el texto, al salir recalcula el total.
 */
public class AgregarCruzaDialogCantidadEspiga2FocusListener implements FocusListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogCantidadEspiga2FocusListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Selecting everything on focus makes typing replace the previous quantity instead of
	 * appending to it.
	 */
	public void focusGained(FocusEvent e) {
		AgregarCruzaDialog.getCantidadEspiga2(dialog).selectAll(); // cantidadEspiga2
	}

	public void focusLost(FocusEvent e) {
		dialog.calcularCantidadTotal();
	}
}
