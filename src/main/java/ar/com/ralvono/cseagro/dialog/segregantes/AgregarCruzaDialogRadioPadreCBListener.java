package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "CB" del padre en AgregarCruzaDialog: el padre se toma del CB (habilita su numero, deshabilita el de filial).
 */
public class AgregarCruzaDialogRadioPadreCBListener implements SelectionListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogRadioPadreCBListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// The state is read, not assumed true, because SWT also fires selection on the radio being
		// deselected, so both father radios run on each switch.
		boolean seleccionado = AgregarCruzaDialog.getBtnRadioButtonPadreCB(dialog).getSelection(); // btnRadioButtonPadreCB
		AgregarCruzaDialog.getNroParcelaPadreCB(dialog).setEnabled(seleccionado); // nroParcelaPadreCB
		AgregarCruzaDialog.getNroParcelaPadreFilial(dialog).setEnabled(!seleccionado); // nroParcelaPadreFilial
		if (seleccionado) {
			AgregarCruzaDialog.getNroParcelaPadreCB(dialog).setFocus();
		}
		AgregarCruzaDialog.puedeAgregarCruza(dialog); // puedeAgregarCruza()
	}
}
