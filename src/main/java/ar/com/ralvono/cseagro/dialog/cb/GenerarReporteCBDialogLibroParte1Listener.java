/*
 * Handles the "1er Parte" radio of GenerarReporteCBDialog by storing the radio's checked state as
 * the first-part flag and forcing the complete and second-part flags to false, so these three
 * flags stay mutually exclusive.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "1er Parte" del libro en GenerarReporteCBDialog: solo la primera parte.
 */
public class GenerarReporteCBDialogLibroParte1Listener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogLibroParte1Listener(GenerarReporteCBDialog dialog) {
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
		// generarLibroParte1Selection = generarLibroParte1.getSelection()
		GenerarReporteCBDialog.setGenerarLibroParte1Selection(dialog, GenerarReporteCBDialog.getGenerarLibroParte1(dialog).getSelection());
		GenerarReporteCBDialog.setGenerarLibroCompletoSelection(dialog, false); // generarLibroCompletoSelection
		GenerarReporteCBDialog.setGenerarLibroParte2Selection(dialog, false); // generarLibroParte2Selection
	}
}
