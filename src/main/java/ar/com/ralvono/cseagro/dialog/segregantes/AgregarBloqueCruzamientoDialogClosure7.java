package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Combo "Grupo" de AgregarBloqueCruzamientoDialog: al elegir, revisa si se puede agregar.
 */
public class AgregarBloqueCruzamientoDialogClosure7 implements SelectionListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogClosure7(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		AgregarBloqueCruzamientoDialog.access$1(dialog); // puedeAgregarBloqueCruzamiento()
	}
}
