package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "CB" de la madre en AgregarCruzaDialog: la madre se toma del CB (habilita su numero, deshabilita el de filial).
 */
public class AgregarCruzaDialogClosure2 implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure2(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		boolean seleccionado = AgregarCruzaDialog.access$0(dialog).getSelection(); // btnRadioButtonMadreCB
		AgregarCruzaDialog.access$1(dialog).setEnabled(seleccionado); // nroParcelaMadreCB
		AgregarCruzaDialog.access$2(dialog).setEnabled(!seleccionado); // nroParcelaMadreFilial
		if (seleccionado) {
			AgregarCruzaDialog.access$1(dialog).setFocus();
		}
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
