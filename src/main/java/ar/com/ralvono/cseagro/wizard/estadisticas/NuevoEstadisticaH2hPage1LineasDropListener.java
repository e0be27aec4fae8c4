package ar.com.ralvono.cseagro.wizard.estadisticas;

import java.util.ArrayList;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

import ar.com.ralvono.cseagro.model.Linea;

/**
 * Destino del arrastre (drop) en la tabla de lineas seleccionadas de
 * NuevoEstadisticaH2hPage1: agrega la linea arrastrada y busca los ensayos que
 * comparten las lineas seleccionadas.
 */
class NuevoEstadisticaH2hPage1LineasDropListener extends DropTargetAdapter {
	private final NuevoEstadisticaH2hPage1 page;

	NuevoEstadisticaH2hPage1LineasDropListener(NuevoEstadisticaH2hPage1 page) {
		this.page = page;
	}

	@SuppressWarnings("unchecked")
	public void drop(DropTargetEvent event) {
		// event.data is the id string set by the drag listener. Text that is not a number throws
		// NumberFormatException here.
		Linea linea = NuevoEstadisticaH2hPage1.getLineaId(page, new Integer((String) event.data)); // getLineaId(id)
		ArrayList<Linea> lineasSeleccionadas = NuevoEstadisticaH2hPage1.getLineasSeleccionadas(page); // lineasSeleccionadas
		// The page's own list is changed in place, then set again as input so the selected-lines
		// table shows the new row.
		lineasSeleccionadas.add(linea);
		NuevoEstadisticaH2hPage1.getH2hTableViewer(page).setInput(lineasSeleccionadas); // h2hTableViewer
		// The active lines are reloaded after the drop.
		NuevoEstadisticaH2hPage1.actualizarLineas(page); // actualizarLineas()
	}
}
