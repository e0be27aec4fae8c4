/*
 * Sorts the active-lines table by pedigree, ignoring case; the base sorter from the page calls
 * doCompare for each pair of rows.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;

import ar.com.ralvono.cseagro.model.Linea;

/**
 * Ordenamiento de la columna "Pedigree" de las lineas activas de NuevoEstadisticaH2hPage1.
 */
class NuevoEstadisticaH2hPage1PedigreeSorter extends NuevoEstadisticaH2hPage1.ColumnViewerSorter {

	NuevoEstadisticaH2hPage1PedigreeSorter(NuevoEstadisticaH2hPage1 page, TableViewer viewer, TableViewerColumn column) {
		super(viewer, column);
	}

	@Override
	protected int doCompare(Viewer viewer, Object e1, Object e2) {
		Linea p1 = (Linea) e1;
		Linea p2 = (Linea) e2;
		// Case is ignored, so "a/b" against "A/C" is negative; both elements must be Linea objects
		// with a non-null pedigree.
		return p1.getPedigree().compareToIgnoreCase(p2.getPedigree());
	}
}
