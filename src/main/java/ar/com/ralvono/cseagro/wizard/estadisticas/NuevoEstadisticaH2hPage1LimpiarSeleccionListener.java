package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Boton "Limpiar Selección" de NuevoEstadisticaH2hPage1: vacia las lineas
 * seleccionadas y vuelve a cargar las lineas activas.
 */
class NuevoEstadisticaH2hPage1LimpiarSeleccionListener implements SelectionListener {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1LimpiarSeleccionListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	/**
	 * Default selection does the same as a normal click.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// Selections are cleared first, so the reload that follows starts from an empty selection.
		NuevoEstadisticaH2hPage1.limpiarRepeticiones(page); // limpiarRepeticiones()
		NuevoEstadisticaH2hPage1.actualizarLineas(page); // actualizarLineas()
	}
}
