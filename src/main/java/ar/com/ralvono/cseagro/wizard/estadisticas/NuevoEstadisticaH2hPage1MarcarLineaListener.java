package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import ar.com.ralvono.cseagro.model.Linea;

/**
 * Seleccion en la tabla de lineas seleccionadas de NuevoEstadisticaH2hPage1:
 * marca la linea cliqueada (para quitarla con el boton de desasignar).
 */
class NuevoEstadisticaH2hPage1MarcarLineaListener extends SelectionAdapter {
	@SuppressWarnings("unused")
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1MarcarLineaListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Table items carry a Linea as data. The flag is only ever set here, never cleared.
		Linea linea = (Linea) e.item.getData();
		if (!linea.isSeleccionada()) {
			linea.setSeleccionada(true);
		}
	}
}
