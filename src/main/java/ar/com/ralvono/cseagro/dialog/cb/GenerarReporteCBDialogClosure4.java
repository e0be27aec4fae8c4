package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Check "Generar plano dividido" de GenerarReporteCBDialog: recuerda la seleccion.
 */
public class GenerarReporteCBDialogClosure4 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure4(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// generarPlanoDivididoSelection = generarPlanoDividido.getSelection()
		GenerarReporteCBDialog.access$6(dialog, GenerarReporteCBDialog.access$5(dialog).getSelection());
	}
}
