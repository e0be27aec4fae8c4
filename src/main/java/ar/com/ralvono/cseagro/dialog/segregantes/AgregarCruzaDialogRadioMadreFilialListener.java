package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Filial" de la madre en AgregarCruzaDialog: la madre se toma de las filiales (habilita su numero, deshabilita el del CB).
 */
public class AgregarCruzaDialogRadioMadreFilialListener implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogRadioMadreFilialListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// The state is read, not assumed true, because the radio losing selection also fires. Each
		// switch runs both mother listeners.
		boolean seleccionado = AgregarCruzaDialog.getBtnRadioButtonMadreFilial(dialog).getSelection(); // btnRadioButtonMadreFilial
		AgregarCruzaDialog.getNroParcelaMadreFilial(dialog).setEnabled(seleccionado); // nroParcelaMadreFilial
		AgregarCruzaDialog.getNroParcelaMadreCB(dialog).setEnabled(!seleccionado); // nroParcelaMadreCB
		if (seleccionado) {
			AgregarCruzaDialog.getNroParcelaMadreFilial(dialog).setFocus();
		}
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
