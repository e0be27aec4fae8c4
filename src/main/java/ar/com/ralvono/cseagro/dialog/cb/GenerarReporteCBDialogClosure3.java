package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Libro" de GenerarReporteCBDialog: selecciona el libro y muestra sus opciones (completo, 1er o 2da parte).
 */
public class GenerarReporteCBDialogClosure3 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure3(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.access$0(dialog, GenerarReporteCBDialog.GENERAR_LIBRO); // seleccionReporte
		GenerarReporteCBDialog.access$4(dialog); // crearOpcionesLibro()
		GenerarReporteCBDialog.access$2(dialog).setVisible(true); // containerOpciones
	}
}
