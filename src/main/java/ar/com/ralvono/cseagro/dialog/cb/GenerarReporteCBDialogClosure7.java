package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "2da Parte" del libro en GenerarReporteCBDialog: solo la segunda parte.
 */
public class GenerarReporteCBDialogClosure7 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure7(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// generarLibroParte2Selection = generarLibroParte2.getSelection()
		GenerarReporteCBDialog.access$9(dialog, GenerarReporteCBDialog.access$12(dialog).getSelection());
		GenerarReporteCBDialog.access$8(dialog, false); // generarLibroCompletoSelection
		GenerarReporteCBDialog.access$10(dialog, false); // generarLibroParte1Selection
	}
}
