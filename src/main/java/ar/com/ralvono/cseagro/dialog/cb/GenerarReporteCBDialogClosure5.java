package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Completo" del libro en GenerarReporteCBDialog: libro completo, ninguna de las partes.
 */
public class GenerarReporteCBDialogClosure5 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure5(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// generarLibroCompletoSelection = generarLibroCompleto.getSelection()
		GenerarReporteCBDialog.access$8(dialog, GenerarReporteCBDialog.access$7(dialog).getSelection());
		GenerarReporteCBDialog.access$10(dialog, false); // generarLibroParte1Selection
		GenerarReporteCBDialog.access$9(dialog, false); // generarLibroParte2Selection
	}
}
