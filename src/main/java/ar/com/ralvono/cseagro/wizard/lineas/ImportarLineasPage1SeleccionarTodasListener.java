/*
 * Button listener that hands each press to the page's seleccionarTodas.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Boton "Seleccionar Todas" de ImportarLineasPage1.
 */
public class ImportarLineasPage1SeleccionarTodasListener implements SelectionListener {

	private final ImportarLineasPage1 page;

	public ImportarLineasPage1SeleccionarTodasListener(ImportarLineasPage1 page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.seleccionarTodas();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection is routed to the same handler, so both events act the same.
		widgetSelected(e);
	}
}
