package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Combo "Origen Paterno" de AgregarBloqueCruzamientoDialog: al elegir, revisa si se puede agregar.
 */
public class AgregarBloqueCruzamientoDialogClosure8 implements SelectionListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogClosure8(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		AgregarBloqueCruzamientoDialog.access$1(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
