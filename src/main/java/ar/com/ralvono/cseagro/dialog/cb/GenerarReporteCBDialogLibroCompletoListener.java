/*
 * Handles the "Completo" radio of GenerarReporteCBDialog by copying the radio's checked state into
 * the dialog's complete-book flag and clearing both part flags, so after each event at most one of
 * the three book flags is true.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Completo" del libro en GenerarReporteCBDialog: libro completo, ninguna de las partes.
 */
public class GenerarReporteCBDialogLibroCompletoListener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogLibroCompletoListener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * The flag is read from getSelection() and not set to true, because SWT also sends a selection
	 * event to the radio that is being unchecked in its group.
	 */
	public void widgetSelected(SelectionEvent e) {
		// generarLibroCompletoSelection = generarLibroCompleto.getSelection()
		GenerarReporteCBDialog.setGenerarLibroCompletoSelection(dialog, GenerarReporteCBDialog.getGenerarLibroCompleto(dialog).getSelection());
		GenerarReporteCBDialog.setGenerarLibroParte1Selection(dialog, false); // generarLibroParte1Selection
		GenerarReporteCBDialog.setGenerarLibroParte2Selection(dialog, false); // generarLibroParte2Selection
	}
}
