/*
 * Produces cell text for BloqueCruzamiento rows in a 20-column cross table (indexes 0 to 19). The
 * first seven columns are built as in BloqueCruzamientoLabelProvider, and column 7 shows the
 * group. Columns 8 to 18 show a narrower set of numeric traits in a different order. The last
 * column shows the row's marker string directly, with no enum lookup.
 */
package ar.com.ralvono.cseagro.provider.label;

import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.enums.MarcadorGeneticoEnum;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * LabelProvider para el cuadro de cruzas 
 */
public class CuadroCruzaLabelProvider extends LabelProvider
		implements
			ITableLabelProvider {

	private ImageRegistry imageRegistry = new ImageRegistry();
	private BloqueCruzamientoController controller = null;
	
	
	 public CuadroCruzaLabelProvider() { 
	    imageRegistry.put("checked", ImageDescriptor.createFromFile(CuadroCruzaLabelProvider.class, "/icons/Ok-icon.png"));
	    imageRegistry.put("unchecked", ImageDescriptor.createFromFile(CuadroCruzaLabelProvider.class,
	      "/icons/Close-2-icon.png")); 
	  } 
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getText(Object obj) {
		return "";
	}

	/**
	 * obj must be a BloqueCruzamiento. Indexes outside 0 to 19 match no case and return an empty
	 * string.
	 */
	public String getColumnText(Object obj, int columnIndex) {
		controller = BloqueCruzamientoController.getInstance();
		BloqueCruzamiento cb = (BloqueCruzamiento) obj;
		String result = "";
		MarcadorGeneticoEnum.values();
		switch (columnIndex) {
					case 0:
						result = (cb.getNroParcela_2()==null)?"":cb.getNroParcela_2().toString();
						break;
					case 1:
						result = (cb.getNroParcela_1()==null)?"":cb.getNroParcela_1().toString();
						break;
					case 2:
						// Assumes the parcel number is set, so a null here throws
						// NullPointerException.
						result = cb.getNroParcela().toString();
						break;
					case 3:
						result = cb.getCruza();
						break;
					case 4:
						result = cb.getPedigree();
						break;
					case 5:
						result = (cb.getCiclo()==null)?"":cb.getCiclo().getDescripcion();
						break;
					case 6:
						// Same join as the block table: trimmed male and female origins separated
						// by '/'. A null male origin gives an empty cell, and a null female origin
						// leaves a trailing '/'.
						result = (cb.getOrigenMas()==null)?"":cb.getOrigenMas().getDescripcion().trim().concat("/")
												.concat(
													(cb.getOrigenFem()==null)?"":cb.getOrigenFem().getDescripcion().trim());
						break;
					 case 7:
						 // Columns 7 to 18 show '0' for null. Their order (pr, mf, fus, pgr, w,
						 // and so on) differs from BloqueCruzamientoLabelProvider, so any change
						 // must stay in step with this table's own column setup.
						 result = (cb.getGrupo()==null)?"0":cb.getGrupo().getDescripcion();
						 break;
					 case 8:
						 result = (cb.getPr()==null)?"0": cb.getPr().toString();
						 break;
					 case 9:
						 result = (cb.getMf()==null)?"0": cb.getMf().toString();
						 break;
					 case 10:
						 result = (cb.getFus()==null)?"0": cb.getFus().toString();
						 break;
					 case 11:
						 result = (cb.getPgr()==null)?"0": cb.getPgr().toString(); 
			             break;
					 case 12:
						 result = (cb.getW()==null)?"0": cb.getW().toString();
						 break;
					 case 13:
						 result = (cb.getPh()==null)?"0": cb.getPh().toString();
						 break;
					 case 14:
						 result = (cb.getRinde()==null)?"0": cb.getRinde().toString();
						 break;
					 case 15:
						 result = (cb.getCg()==null)?"0": cb.getCg().toString();
						 break;
					 case 16:
						 result = (cb.getBr()==null)?"0": cb.getBr().toString();
						 break;
					 case 17:
						 result = (cb.getVu()==null)?"0": cb.getVu().toString();
						 break;
					 case 18:
						 result = (cb.getDs()==null)?"0": cb.getDs().toString();
						 break;
					 case 19:
						 // Marker text is taken straight from the row's marcadorGenetico string,
						 // and null shows blank.
						 result=(cb.getMarcadorGenetico()==null)?"":cb.getMarcadorGenetico();
						 break;
		}
		return result;
	}
}
