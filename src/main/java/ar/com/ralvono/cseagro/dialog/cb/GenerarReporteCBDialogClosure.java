package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Carátula" de GenerarReporteCBDialog: selecciona la carátula y muestra sus opciones (fechas de siembra).
 */
public class GenerarReporteCBDialogClosure implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.access$0(dialog, GenerarReporteCBDialog.GENERAR_CARATULA); // seleccionReporte
		GenerarReporteCBDialog.access$1(dialog); // crearOpcionesCaratula()
		GenerarReporteCBDialog.access$2(dialog).setVisible(true); // containerOpciones
	}
}
