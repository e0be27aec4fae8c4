/*
 * Keeps the dialog's split-plan flag equal to the checked state of its "Generar plano dividido"
 * checkbox. Other flags are left as they are.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Check "Generar plano dividido" de GenerarReporteCBDialog: recuerda la seleccion.
 */
public class GenerarReporteCBDialogPlanoDivididoListener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogPlanoDivididoListener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Default selection goes through the same handler, so both paths store the same value.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// generarPlanoDivididoSelection = generarPlanoDividido.getSelection()
		GenerarReporteCBDialog.setGenerarPlanoDivididoSelection(dialog, GenerarReporteCBDialog.getGenerarPlanoDividido(dialog).getSelection());
	}
}
