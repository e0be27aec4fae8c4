package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener del texto de filtro de cruza de NuevoEstadisticaH2hPage1: filtra
 * las lineas activas por la cruza escrita.
 */
class NuevoEstadisticaH2hPage1Closure2 extends KeyAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1Closure2(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		NuevoEstadisticaH2hPage1.access$5(page).setSearchText( // cruzaFilter
				NuevoEstadisticaH2hPage1.access$6(page).getText().toUpperCase()); // filtro_cruza
		NuevoEstadisticaH2hPage1.access$7(page).refresh(); // lineasTableViewer
	}
}
