/*
 * Re-checks the add condition of AgregarBloqueCruzamientoDialog each time a group is chosen in the
 * combo.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Combo "Grupo" de AgregarBloqueCruzamientoDialog: al elegir, revisa si se puede agregar.
 */
public class AgregarBloqueCruzamientoDialogGrupoComboListener implements SelectionListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogGrupoComboListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Left empty on purpose, so Enter in the combo does not trigger the check.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		AgregarBloqueCruzamientoDialog.puedeAgregarBloqueCruzamiento(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
