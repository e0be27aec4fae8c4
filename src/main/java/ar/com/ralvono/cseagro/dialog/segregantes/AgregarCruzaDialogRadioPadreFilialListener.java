package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Filial" del padre en AgregarCruzaDialog: el padre se toma de las filiales (habilita su numero, deshabilita el del CB).
 */
public class AgregarCruzaDialogRadioPadreFilialListener implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogRadioPadreFilialListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// The state is read, not assumed true, because the radio losing selection also fires. Each
		// switch runs both father listeners.
		boolean seleccionado = AgregarCruzaDialog.getBtnRadioButtonPadreFilial(dialog).getSelection(); // btnRadioButtonPadreFilial
		AgregarCruzaDialog.getNroParcelaPadreFilial(dialog).setEnabled(seleccionado); // nroParcelaPadreFilial
		AgregarCruzaDialog.getNroParcelaPadreCB(dialog).setEnabled(!seleccionado); // nroParcelaPadreCB
		if (seleccionado) {
			AgregarCruzaDialog.getNroParcelaPadreFilial(dialog).setFocus();
		}
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
