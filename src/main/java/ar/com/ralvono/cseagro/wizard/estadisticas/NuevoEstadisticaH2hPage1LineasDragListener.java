package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.widgets.Table;

import ar.com.ralvono.cseagro.model.Linea;

/**
 * Origen del arrastre (drag) de las lineas activas de NuevoEstadisticaH2hPage1:
 * se arrastra el id de la linea seleccionada.
 */
class NuevoEstadisticaH2hPage1LineasDragListener extends DragSourceAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1LineasDragListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	/**
	 * Only the selected line's id travels, as text. The drop listener parses it back and looks the
	 * Linea up through the page.
	 */
	public void dragSetData(DragSourceEvent event) {
		Table lineasTable = NuevoEstadisticaH2hPage1.getLineasTable(page); // lineasTable
		Linea linea = (Linea) lineasTable.getItem(lineasTable.getSelectionIndex()).getData();
		event.data = linea.getId().toString();
	}
}
