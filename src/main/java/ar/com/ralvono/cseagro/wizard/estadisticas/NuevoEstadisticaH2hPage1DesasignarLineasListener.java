/*
 * Button listener that removes the marked lines: a press runs the page's unassign step, then
 * redraws the page so both tables show the result.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Boton de NuevoEstadisticaH2hPage1 para quitar las lineas marcadas (flecha izquierda).
 */
class NuevoEstadisticaH2hPage1DesasignarLineasListener extends SelectionAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1DesasignarLineasListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		// The refresh comes after the removal, so the redraw shows the lines already moved.
		NuevoEstadisticaH2hPage1.desasignarLineas(page); // desasignarLineas()
		page.refresh();
	}
}
