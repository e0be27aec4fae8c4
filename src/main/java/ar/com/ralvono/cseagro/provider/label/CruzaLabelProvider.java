/*
 * Provides table cell text for Cruza rows across nine columns (0 to 8). It shows the mother's and
 * father's parcel numbers, the two CantidadEspiga values and their total, and the designation. It
 * also shows a pedigree that falls back to the parents' crosses, the row's own marker, and the
 * parents' marker text.
 */
package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.model.Cruza;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * LabelProvider
 */
public class CruzaLabelProvider extends LabelProvider
		implements
			ITableLabelProvider {

	public Image getImage(boolean b) {
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getText(Object obj) {
		return "";
	}

	/**
	 * obj must implement IWorkbenchAdapter, and a new Image is created on every call.
	 */
	public Image getImage(Object obj) {
		return ((IWorkbenchAdapter) obj).getImageDescriptor(obj)
				.createImage();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object obj, int columnIndex) {
		// Columns 0, 1 and 8 dereference both parents without a null check, so they require
		// getMadre and getPadre to be set.
		Cruza cruza = (Cruza) obj;
		String result = "";
		switch (columnIndex) {
					case 0:
						result = cruza.getMadre().getNroParcela().toString();
						break;
					case 1:
						result = cruza.getPadre().getNroParcela().toString();
						break;
					case 2:
						result = cruza.getCantidadEspiga1().toString();
						break;
					case 3:
						result = cruza.getCantidadEspiga2().toString();
						break;
					case 4:
						
						result = cruza.getCantidadTotal().toString();
						break;
					case 5:
						result = cruza.getDesignacion();
						break;
					case 6:
						// A non-blank pedigree is shown as is. Otherwise, when both parents exist,
						// the cell is built as mother cross + '/' + father cross, so 'X' and 'Y'
						// give 'X/Y'; if a parent is missing, the cell stays empty.
						if (!(cruza.getPedigree().trim().equals(new String("")))){
						result = cruza.getPedigree();
						}else{

							if(cruza.getMadre()!=null&&cruza.getPadre()!=null){
								result = cruza.getMadre().getCruza() + "/" + cruza.getPadre().getCruza();
							}
						}
						break;
					
					case 7:
						// When the row has no marker object, the cell stays empty.
						if(cruza.getMg_fcruza() != null)
						result = cruza.getMg_fcruza().getMarcadorGenetico();
						break;
					case 8:
						// Shown when either parent has marker text, joined father first with '//'.
						// For example, a father with '' and a mother with 'M1' give '//M1'.
						if(!(cruza.getPadre().getMarcadorGenetico().equals("")) || !(cruza.getMadre().getMarcadorGenetico().equals("")))
							result = cruza.getPadre().getMarcadorGenetico() + "//" + cruza.getMadre().getMarcadorGenetico();
						break;
					
		}
		return result;
	}

}
