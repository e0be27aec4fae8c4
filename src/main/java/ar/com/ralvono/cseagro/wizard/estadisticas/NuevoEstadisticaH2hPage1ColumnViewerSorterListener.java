/*
 * Reacts to clicks on a column header of NuevoEstadisticaH2hPage1 by choosing the next sort state
 * for that column's ColumnViewerSorter and applying it with setSorter.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NuevoEstadisticaH2hPage1ColumnViewerSorterListener extends SelectionAdapter {
	final NuevoEstadisticaH2hPage1.ColumnViewerSorter columnViewerSorter;

	NuevoEstadisticaH2hPage1ColumnViewerSorterListener(NuevoEstadisticaH2hPage1.ColumnViewerSorter sorter) {
		super();
		this.columnViewerSorter = sorter;
	}
	
	// alterna el orden: ascendente (1) -> descendente (-1) -> sin orden (0)
	public void widgetSelected(SelectionEvent e) {
		// With no comparator, or another column's sorter active, a click starts at ascending. Only
		// a repeat click on the active column steps the direction. A direction of 0 leaves it
		// unchanged.
		if(NuevoEstadisticaH2hPage1.ColumnViewerSorter.getViewer(columnViewerSorter).getComparator() != null) {
			if(NuevoEstadisticaH2hPage1.ColumnViewerSorter.getViewer(columnViewerSorter).getComparator() == columnViewerSorter) {
				int tdirection = NuevoEstadisticaH2hPage1.ColumnViewerSorter.getDirection(columnViewerSorter);
				
				if(tdirection == 1) {
					columnViewerSorter.setSorter(columnViewerSorter, -1);
				} else if(tdirection == -1) {
					columnViewerSorter.setSorter(columnViewerSorter, 0);
				}
			} else {
				columnViewerSorter.setSorter(columnViewerSorter, 1);
			}
		} else {
			columnViewerSorter.setSorter(columnViewerSorter, 1);
		}
	}
}
