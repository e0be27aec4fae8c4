/*
 * Labels Linea rows for a table. Column 0 shows a checked or unchecked icon depending on
 * isUtilizada. Columns 1 to 5 show the row's action number, cross, pedigree, origin and year
 * strings.
 */
package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.view.configuracion.LineasView;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class LineaLabelProvider extends LabelProvider
		implements
			ITableLabelProvider {

	/**
	 * Per-instance registry, filled in the constructor with icons loaded from absolute /icons/
	 * paths through LineasView's class.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	public LineaLabelProvider() {
		imageRegistry.put("checked", ImageDescriptor.createFromFile(
				LineasView.class, "/icons/checked.png"));
		imageRegistry.put("unchecked", ImageDescriptor.createFromFile(
				LineasView.class, "/icons/unchecked.png"));
	}

	public Image getImage(boolean isSelected) {
		String key = isSelected ? "checked" : "unchecked";
		return imageRegistry.get(key);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Only column 0 gets an icon, and every other column returns null.
		return columnIndex == 0 ? getImage(((Linea) element).isUtilizada())
				: null;
	}

	public String getText(Object obj) {
		return "";
	}

	/**
	 * Requires obj to implement IWorkbenchAdapter, and creates a new Image on each call.
	 */
	public Image getImage(Object obj) {
		return ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();
	}

	public String getColumnText(Object obj, int columnIndex) {
		Linea linea = (Linea) obj;
		String result = "";
		// Column 0 and unknown indexes give empty text. The other values are returned unchanged,
		// so a null getter result becomes null text.
		switch (columnIndex) {
			case 1 :
				result = linea.getNroAccion();
				break;
			case 2 :
				result = linea.getCruza();
				break;
			case 3 :
				result = linea.getPedigree();
				break;
			case 4 :
				result = linea.getOrigen();
				break;
			case 5 :
				result = linea.getAnio();
				break;
		}
		return result;
	}

}
