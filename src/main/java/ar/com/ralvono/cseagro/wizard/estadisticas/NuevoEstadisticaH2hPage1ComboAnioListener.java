package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * Listener del combo de años de NuevoEstadisticaH2hPage1: al cambiar el año
 * se vuelve a cargar el listado de lineas activas.
 * (Los accesos estaticos son los que la pagina define para sus listeners.)
 */
class NuevoEstadisticaH2hPage1ComboAnioListener extends SelectionAdapter {
	private final NuevoEstadisticaH2hPage1 page;
	private final Combo comboAnio;

	NuevoEstadisticaH2hPage1ComboAnioListener(NuevoEstadisticaH2hPage1 page, Combo comboAnio) {
		this.page = page;
		this.comboAnio = comboAnio;
	}

	public void widgetSelected(SelectionEvent e) {
		// Reloads only when the year text differs, ignoring case. Picking the same year again does
		// not reload the list.
		if (!comboAnio.getText().equalsIgnoreCase(NuevoEstadisticaH2hPage1.getAnio(page))) { // _Anio
			// Actualizamos el listado de lineas.
			NuevoEstadisticaH2hPage1.setAnio(page, comboAnio.getText().trim()); // _Anio = ...
			// Called only after the new year has been stored on the page.
			NuevoEstadisticaH2hPage1.actualizarLineas(page); // actualizarLineas()
		}
	}
}
