package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

/**
 * Item "Limpiar" del menu contextual de NuevoEstadisticaH2hPage1: quita la
 * linea de la repeticion cliqueada.
 */
class NuevoEstadisticaH2hPage1MenuLimpiarListener implements SelectionListener {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1MenuLimpiarListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	public void widgetSelected(SelectionEvent e) {
		// The selected item's data must be a Repeticion.
		Repeticion repeticion = (Repeticion) NuevoEstadisticaH2hPage1.getSelectedItem(page).getData(); // selectedItem
		Linea linea = repeticion.getLinea();

		if (linea != null) {
			// Restauramos el valor de utilizada de la linea.
			if (linea.getFechaUtilizacion() == null) {
				linea.setUtilizada(false);
			}
			repeticion.setLinea(null);
		}

		// Both views change, the repeticion and the line's state, so both are refreshed.
		NuevoEstadisticaH2hPage1.refreshRepeticiones(page); // refreshRepeticiones()
		NuevoEstadisticaH2hPage1.refreshLineas(page); // refreshLineas()
	}
}
