/*
 * Button listener that hands each press to the page's seleccionarNinguna.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Boton "Seleccionar Ninguna" de ImportarLineasPage1.
 */
public class ImportarLineasPage1SeleccionarNingunaListener implements SelectionListener {

	private final ImportarLineasPage1 page;

	public ImportarLineasPage1SeleccionarNingunaListener(ImportarLineasPage1 page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.seleccionarNinguna();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection is routed to the same handler, so both events act the same.
		widgetSelected(e);
	}
}
