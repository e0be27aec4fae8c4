package ar.com.ralvono.cseagro.dialog.cb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Radio "Libro" de GenerarReporteCBDialog: selecciona el libro y muestra sus opciones (completo, 1er o 2da parte).
 */
public class GenerarReporteCBDialogLibroListener implements SelectionListener {

	private final GenerarReporteCBDialog dialog;

	public GenerarReporteCBDialogLibroListener(GenerarReporteCBDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Default selection is treated the same as a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * The stored code must change along with the panel so that getSeleccionReporte matches what
	 * the user sees. The container is shown after it is rebuilt.
	 */
	public void widgetSelected(SelectionEvent e) {
		GenerarReporteCBDialog.setSeleccionReporte(dialog, GenerarReporteCBDialog.GENERAR_LIBRO); // seleccionReporte
		GenerarReporteCBDialog.crearOpcionesLibro(dialog); // crearOpcionesLibro()
		GenerarReporteCBDialog.getContainerOpciones(dialog).setVisible(true); // containerOpciones
	}
}
