package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Filial" de la madre en AgregarCruzaDialog: la madre se toma de las filiales (habilita su numero, deshabilita el del CB).
 */
public class AgregarCruzaDialogClosure4 implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure4(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		boolean seleccionado = AgregarCruzaDialog.access$6(dialog).getSelection(); // btnRadioButtonMadreFilial
		AgregarCruzaDialog.access$2(dialog).setEnabled(seleccionado); // nroParcelaMadreFilial
		AgregarCruzaDialog.access$1(dialog).setEnabled(!seleccionado); // nroParcelaMadreCB
		if (seleccionado) {
			AgregarCruzaDialog.access$2(dialog).setFocus();
		}
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
