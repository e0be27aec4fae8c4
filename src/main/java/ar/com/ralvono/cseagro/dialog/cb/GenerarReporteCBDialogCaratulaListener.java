package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Carátula" de GenerarReporteCBDialog: selecciona la carátula y muestra sus opciones (fechas de siembra).
 */
public class GenerarReporteCBDialogCaratulaListener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogCaratulaListener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Default selection is treated the same as a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * The code is stored first because crearOpcionesCaratula builds the date rows only when
	 * carátula is already the stored report.
	 */
	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.setSeleccionReporte(dialog, GenerarReporteCBDialog.GENERAR_CARATULA); // seleccionReporte
		GenerarReporteCBDialog.crearOpcionesCaratula(dialog); // crearOpcionesCaratula()
		GenerarReporteCBDialog.getContainerOpciones(dialog).setVisible(true); // containerOpciones
	}
}
