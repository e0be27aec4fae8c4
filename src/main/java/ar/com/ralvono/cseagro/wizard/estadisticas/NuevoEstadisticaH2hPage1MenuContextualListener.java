package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Clic derecho en la tabla de lineas seleccionadas de NuevoEstadisticaH2hPage1:
 * muestra el menu contextual (limpiar).
 */
class NuevoEstadisticaH2hPage1MenuContextualListener extends MouseAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1MenuContextualListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	public void mouseDown(MouseEvent e) {
		// In SWT, button 3 is the secondary (right) button.
		if (e.button == 3) {
			// e.x and e.y are relative to the clicked control.
			NuevoEstadisticaH2hPage1.showContextMenu(page, new Point(e.x, e.y)); // showContextMenu(p)
		}
	}
}
