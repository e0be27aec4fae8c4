/*
 * Lets the import grid toggle a Linea's selection flag through its first column, then asks the
 * page to redraw.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import ar.com.ralvono.cseagro.model.Linea;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

/**
 * Marca o desmarca (columna Sel) una linea de la grilla de ImportarLineasPage1.
 */
public class LineaCellModifier implements ICellModifier {

	private final ImportarLineasPage1 page;

	public LineaCellModifier(ImportarLineasPage1 page) {
		this.page = page;
	}

	@Override
	public boolean canModify(Object element, String property) {
		return true;
	}

	@Override
	public Object getValue(Object element, String property) {
		// Only the property named first in the page's column list yields the flag; other columns
		// give an empty string.
		if (page.getColumnNames().indexOf(property) == 0) {
			return ((Linea) element).isSeleccionada();
		}
		return "";
	}

	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer passes the TableItem here, so the Linea is read from its data.
		TableItem item = (TableItem) element;
		Linea linea = item != null ? (Linea) item.getData() : null;
		if (linea != null && page.getColumnNames().indexOf(property) == 0) {
			linea.setSeleccionada((Boolean) value);
			// The redraw lets the label provider show the new checked or unchecked icon.
			page.refresh();
		}
	}
}
