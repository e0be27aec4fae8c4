package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "1er Parte" del libro en GenerarReporteCBDialog: solo la primera parte.
 */
public class GenerarReporteCBDialogClosure6 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure6(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// generarLibroParte1Selection = generarLibroParte1.getSelection()
		GenerarReporteCBDialog.access$10(dialog, GenerarReporteCBDialog.access$11(dialog).getSelection());
		GenerarReporteCBDialog.access$8(dialog, false); // generarLibroCompletoSelection
		GenerarReporteCBDialog.access$9(dialog, false); // generarLibroParte2Selection
	}
}
