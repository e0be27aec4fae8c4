/*
 * Handles the "Plano" radio of GenerarReporteCBDialog by marking plano as the chosen report,
 * building the plano options and then showing the shared options container.
 */
package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Plano" de GenerarReporteCBDialog: selecciona el plano y muestra sus opciones.
 */
public class GenerarReporteCBDialogPlanoListener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogPlanoListener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * The steps run in this order so the container is shown only after crearOpcionesPlano has
	 * filled it.
	 */
	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.setSeleccionReporte(dialog, GenerarReporteCBDialog.GENERAR_PLANO); // seleccionReporte
		GenerarReporteCBDialog.crearOpcionesPlano(dialog); // crearOpcionesPlano()
		GenerarReporteCBDialog.getContainerOpciones(dialog).setVisible(true); // containerOpciones
	}
}
