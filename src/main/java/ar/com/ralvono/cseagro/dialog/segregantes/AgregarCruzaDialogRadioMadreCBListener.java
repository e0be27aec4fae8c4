package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "CB" de la madre en AgregarCruzaDialog: la madre se toma del CB (habilita su numero, deshabilita el de filial).
 */
public class AgregarCruzaDialogRadioMadreCBListener implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogRadioMadreCBListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// The state is read, not assumed true, because SWT also fires selection on the radio being
		// deselected, so both mother radios run on each switch.
		boolean seleccionado = AgregarCruzaDialog.getBtnRadioButtonMadreCB(dialog).getSelection(); // btnRadioButtonMadreCB
		AgregarCruzaDialog.getNroParcelaMadreCB(dialog).setEnabled(seleccionado); // nroParcelaMadreCB
		AgregarCruzaDialog.getNroParcelaMadreFilial(dialog).setEnabled(!seleccionado); // nroParcelaMadreFilial
		// Focus moves only when this radio became selected, so the deselection event does not take
		// focus from the other field.
		if (seleccionado) {
			AgregarCruzaDialog.getNroParcelaMadreCB(dialog).setFocus();
		}
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
