/*
 * Re-checks the add condition of AgregarBloqueCruzamientoDialog each time a maternal origin is
 * chosen in its combo.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Combo "Origen Materno" de AgregarBloqueCruzamientoDialog: al elegir, revisa si se puede agregar.
 */
public class AgregarBloqueCruzamientoDialogOrigenMaternoComboListener implements SelectionListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogOrigenMaternoComboListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Left empty, so a default selection (Enter) in the combo does not run the check.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
