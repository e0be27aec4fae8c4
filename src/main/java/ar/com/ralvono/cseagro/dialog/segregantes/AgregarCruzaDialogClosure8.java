package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Filial" del padre en AgregarCruzaDialog: el padre se toma de las filiales (habilita su numero, deshabilita el del CB).
 */
public class AgregarCruzaDialogClosure8 implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure8(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		boolean seleccionado = AgregarCruzaDialog.access$10(dialog).getSelection(); // btnRadioButtonPadreFilial
		AgregarCruzaDialog.access$8(dialog).setEnabled(seleccionado); // nroParcelaPadreFilial
		AgregarCruzaDialog.access$5(dialog).setEnabled(!seleccionado); // nroParcelaPadreCB
		if (seleccionado) {
			AgregarCruzaDialog.access$8(dialog).setFocus();
		}
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
