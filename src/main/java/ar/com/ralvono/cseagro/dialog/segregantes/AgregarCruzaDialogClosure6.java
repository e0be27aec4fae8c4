package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "CB" del padre en AgregarCruzaDialog: el padre se toma del CB (habilita su numero, deshabilita el de filial).
 */
public class AgregarCruzaDialogClosure6 implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogClosure6(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		boolean seleccionado = AgregarCruzaDialog.access$7(dialog).getSelection(); // btnRadioButtonPadreCB
		AgregarCruzaDialog.access$5(dialog).setEnabled(seleccionado); // nroParcelaPadreCB
		AgregarCruzaDialog.access$8(dialog).setEnabled(!seleccionado); // nroParcelaPadreFilial
		if (seleccionado) {
			AgregarCruzaDialog.access$5(dialog).setFocus();
		}
		AgregarCruzaDialog.access$3(dialog); // puedeAgregarCruza()
	}
}
