/*
 * Labels Ensayo rows for a table. Column 0 shows a checked or unchecked icon, taken from a
 * class-wide image registry according to the row's isSeleccionada flag. Columns 1 to 3 show the
 * year, the locality description and the row's toString.
 */
package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class EnsayosLabelProvider extends LabelProvider
		implements
			ITableLabelProvider {

	
	public static final String CHECKED_IMAGE = "checked"; //$NON-NLS-1$
	public static final String UNCHECKED_IMAGE = "unchecked"; //$NON-NLS-1$

	/**
	 * Static, so the two icons are registered once per class load and shared by every instance.
	 * The keys also form the file names, for example /icons/checked.png.
	 */
	private static ImageRegistry imageRegistry = new ImageRegistry();

	static {
		String iconPath = "/icons/"; //$NON-NLS-1$
		imageRegistry.put(CHECKED_IMAGE, ImageDescriptor.createFromFile(
				EnsayosLabelProvider.class, iconPath + CHECKED_IMAGE + ".png")); //$NON-NLS-1$
		imageRegistry.put(UNCHECKED_IMAGE, ImageDescriptor.createFromFile(
				EnsayosLabelProvider.class, iconPath + UNCHECKED_IMAGE
						+ ".png")); //$NON-NLS-1$
	}

	private Image getImage(boolean isSelected) {
		String key = isSelected ? CHECKED_IMAGE : UNCHECKED_IMAGE;
		return imageRegistry.get(key);
	}
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		return columnIndex == 0 ? getImage(((Ensayo) element).isSeleccionada())
				: null;
	}

	/**
	 * Column 0 carries only an image, so it falls to the empty default like any unknown index.
	 * Column 1 requires getAnio to be non-null.
	 */
	public String getColumnText(Object element, int columnIndex) {
		Ensayo ensayo = (Ensayo) element;
		
		String result = "";
		switch (columnIndex) {
					case 1:
						result = ensayo.getAnio().toString(); 
						break;
					case 2:
						// A missing locality leaves the cell empty.
						if(ensayo.getLocalidad() != null)
						result = ensayo.getLocalidad().getDescripcion();
						break;
					case 3:
						result = ensayo.toString();
						break;	
		}
		return result;
	}
}
