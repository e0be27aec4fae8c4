package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener del texto de filtro de cruza de NuevoEstadisticaH2hPage1: filtra
 * las lineas activas por la cruza escrita.
 */
class NuevoEstadisticaH2hPage1FiltroCruzaListener extends KeyAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1FiltroCruzaListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	/**
	 * Runs on every key release, deletions included, so the filter follows the text as it is
	 * typed.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		NuevoEstadisticaH2hPage1.getCruzaFilter(page).setSearchText( // cruzaFilter
				NuevoEstadisticaH2hPage1.getFiltroCruza(page).getText().toUpperCase()); // filtro_cruza
		// A JFace viewer applies a changed filter only on refresh. Without this call the rows
		// would keep the old filter.
		NuevoEstadisticaH2hPage1.getLineasTableViewer(page).refresh(); // lineasTableViewer
	}
}
