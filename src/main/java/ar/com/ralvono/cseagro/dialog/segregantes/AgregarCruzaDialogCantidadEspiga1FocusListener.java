package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Foco en "Cantidad Espiga 1" de AgregarCruzaDialog: al entrar selecciona el texto, al salir recalcula el total.
 */
public class AgregarCruzaDialogCantidadEspiga1FocusListener implements FocusListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogCantidadEspiga1FocusListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent e) {
		// Selecting everything on focus makes typing replace the previous quantity instead of
		// appending to it.
		AgregarCruzaDialog.getCantidadEspiga1(dialog).selectAll(); // cantidadEspiga1
	}

	public void focusLost(FocusEvent e) {
		dialog.calcularCantidadTotal();
	}
}
