/*
 * Button listener that assigns the marked lines: a press runs the page's own assign step, then
 * redraws the page so its tables show the new assignment.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Boton de NuevoEstadisticaH2hPage1 para asignar las lineas marcadas (flecha derecha).
 */
class NuevoEstadisticaH2hPage1AsignarLineasListener extends SelectionAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1AsignarLineasListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		// The page is refreshed only after the assignment, so the redraw picks up the changed
		// lists.
		NuevoEstadisticaH2hPage1.asignarLineas(page); // asignarLineas()
		page.refresh();
	}
}
