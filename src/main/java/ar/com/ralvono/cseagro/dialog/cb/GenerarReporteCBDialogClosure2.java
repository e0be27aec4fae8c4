package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Plano" de GenerarReporteCBDialog: selecciona el plano y muestra sus opciones.
 */
public class GenerarReporteCBDialogClosure2 implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogClosure2(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.access$0(dialog, GenerarReporteCBDialog.GENERAR_PLANO); // seleccionReporte
		GenerarReporteCBDialog.access$3(dialog); // crearOpcionesPlano()
		GenerarReporteCBDialog.access$2(dialog).setVisible(true); // containerOpciones
	}
}
