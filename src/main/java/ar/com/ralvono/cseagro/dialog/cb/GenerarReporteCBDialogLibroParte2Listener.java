/*
 * Handles the "2da Parte" radio of GenerarReporteCBDialog by storing the radio's checked state as
 * the second-part flag and forcing the complete and first-part flags to false, so these three
 * flags stay mutually exclusive.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "2da Parte" del libro en GenerarReporteCBDialog: solo la segunda parte.
 */
public class GenerarReporteCBDialogLibroParte2Listener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogLibroParte2Listener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * getSelection() is needed because the radio losing its check gets this event too, and then it
	 * stores false.
	 */
	public void widgetSelected(SelectionEvent e) {
		// generarLibroParte2Selection = generarLibroParte2.getSelection()
		GenerarReporteCBDialog.setGenerarLibroParte2Selection(dialog, GenerarReporteCBDialog.getGenerarLibroParte2(dialog).getSelection());
		GenerarReporteCBDialog.setGenerarLibroCompletoSelection(dialog, false); // generarLibroCompletoSelection
		GenerarReporteCBDialog.setGenerarLibroParte1Selection(dialog, false); // generarLibroParte1Selection
	}
}
