/*
 * Renders the import grid rows. Column 0 shows a checked or unchecked icon from the Linea's
 * selection flag, and columns 1 to 5 show its text fields.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import ar.com.ralvono.cseagro.model.Linea;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider de la grilla de lineas a importar:
 * Sel, Accession #, Cruza, Pedigree, Origen, Año.
 */
public class LineaLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * The registry holds the two icons, keyed "checked" and "unchecked", and each provider
	 * instance builds its own.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	public LineaLabelProvider() {
		// The leading slash makes the path resolve from the classpath root instead of from
		// ImportarLineasPage1's package.
		imageRegistry.put("checked", ImageDescriptor.createFromFile(ImportarLineasPage1.class, "/icons/checked.png"));
		imageRegistry.put("unchecked", ImageDescriptor.createFromFile(ImportarLineasPage1.class, "/icons/unchecked.png"));
	}

	@Override
	public String getText(Object obj) {
		// The table draws its cells through getColumnText, so the plain text is left empty.
		return "";
	}

	public Image getImage(boolean isSelected) {
		return imageRegistry.get(isSelected ? "checked" : "unchecked");
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// For example, a selected Linea gets the "checked" icon in column 0; every other column
		// gets no image.
		return columnIndex == 0 ? getImage(((Linea) element).isSeleccionada()) : null;
	}

	@Override
	public String getColumnText(Object obj, int columnIndex) {
		Linea linea = (Linea) obj;
		String result = "";
		// Column 0 and any index above 5 fall through with an empty string, so column 0 shows only
		// its icon.
		switch (columnIndex) {
		case 1:
			result = linea.getNroAccion();
			break;
		case 2:
			result = linea.getCruza();
			break;
		case 3:
			result = linea.getPedigree();
			break;
		case 4:
			result = linea.getOrigen();
			break;
		case 5:
			result = linea.getAnio();
			break;
		}
		return result;
	}
}
