package org.eclipse.wb.swt;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Stand-in for WindowBuilder's TableViewerColumnSorter (not served by any registry): a click on the
 * column header sorts the viewer by getValue(element), ascending then descending.
 */
public class TableViewerColumnSorter extends ViewerComparator {

	private final TableViewerColumn column;
	private int direccion = SWT.NONE;

	public TableViewerColumnSorter(TableViewerColumn column) {
		this.column = column;
		column.getColumn().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ordenar();
			}
		});
	}

	private void ordenar() {
		TableViewer viewer = (TableViewer) column.getViewer();
		Table table = viewer.getTable();
		TableColumn tableColumn = column.getColumn();
		// In this stub each click only switches between ascending and descending, while
		// WindowBuilder's sorter steps through ascending, descending and back to unsorted.
		direccion = (table.getSortColumn() == tableColumn && direccion == SWT.UP) ? SWT.DOWN : SWT.UP;
		table.setSortColumn(tableColumn);
		table.setSortDirection(direccion);
		viewer.setComparator(null);
		viewer.setComparator(this);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Viewer viewer, Object e1, Object e2) {
		Object v1 = getValue(e1);
		Object v2 = getValue(e2);
		int resultado;
		if (v1 == null || v2 == null) {
			resultado = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
		} else if (v1 instanceof Comparable) {
			resultado = ((Comparable) v1).compareTo(v2);
		} else {
			resultado = v1.toString().compareTo(v2.toString());
		}
		return direccion == SWT.DOWN ? -resultado : resultado;
	}

	protected Object getValue(Object o) {
		return o;
	}
}
