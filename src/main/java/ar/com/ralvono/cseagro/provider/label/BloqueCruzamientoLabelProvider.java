/*
 * Turns a BloqueCruzamiento row into the text of one column of a 42-column JFace table. Columns 0
 * to 6 show parcel numbers, cross, pedigree, cycle and origins, and columns 7 to 20 show group and
 * numeric traits. Columns 21 to 40 map stored marker indexes to enum short descriptions. The last
 * column asks the shared BloqueCruzamientoController for a cross count, which is the only part
 * that reaches outside the row itself.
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
 * LabelProvider
 */
public class BloqueCruzamientoLabelProvider extends LabelProvider
		implements
			ITableLabelProvider {

	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Reassigned from the controller singleton on every getColumnText call, and read only by
	 * column 41.
	 */
	private BloqueCruzamientoController controller = null;
	
	
	 public BloqueCruzamientoLabelProvider() { 
	    imageRegistry.put("checked", ImageDescriptor.createFromFile(BloqueCruzamientoLabelProvider.class, "/icons/Ok-icon.png"));
	    imageRegistry.put("unchecked", ImageDescriptor.createFromFile(BloqueCruzamientoLabelProvider.class,
	      "/icons/Close-2-icon.png")); 
	  } 
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Gives empty text for any element, so cell text comes only from getColumnText.
	 */
	public String getText(Object obj) {
		return "";
	}

	/**
	 * obj must be a BloqueCruzamiento or the cast throws ClassCastException. Indexes outside 0 to
	 * 41 match no case and yield an empty string.
	 */
	public String getColumnText(Object obj, int columnIndex) {
		controller = BloqueCruzamientoController.getInstance();
		BloqueCruzamiento cb = (BloqueCruzamiento) obj;
		String result = "";
		// Marker columns hold an Integer that is used as an ordinal into this array. For example,
		// a stored 2 shows values()[2].getDescripcionCorta(), while a value below 0 or at least
		// the array length throws ArrayIndexOutOfBoundsException.
		MarcadorGeneticoEnum[] marcadores=MarcadorGeneticoEnum.values();
		switch (columnIndex) {
					case 0:
						result = (cb.getNroParcela_2()==null)?"":cb.getNroParcela_2().toString();
						break;
					case 1:
						result = (cb.getNroParcela_1()==null)?"":cb.getNroParcela_1().toString();
						break;
					case 2:
						// Unlike columns 0 and 1, this column assumes the parcel number is set, so
						// a null here throws NullPointerException.
						result = cb.getNroParcela().toString();
						break;
					case 3:
						// Cross and pedigree are returned unchanged, so a null value becomes null
						// cell text.
						result = cb.getCruza();
						break;
					case 4:
						result = cb.getPedigree();
						break;
					case 5:
						result = (cb.getCiclo()==null)?"":cb.getCiclo().getDescripcion();
						break;
					case 6:
						// Joins the trimmed male and female origin descriptions with '/', so ' A'
						// and 'B ' give 'A/B'. A null male origin empties the whole cell even when
						// the female one is set, and a null female origin leaves 'A/'.
						result = (cb.getOrigenMas()==null)?"":cb.getOrigenMas().getDescripcion().trim().concat("/")
												.concat(
													(cb.getOrigenFem()==null)?"":cb.getOrigenFem().getDescripcion().trim());
						break;
					 case 7:
						 // In columns 7 to 20, a null value shows '0' rather than a blank cell.
						 result = (cb.getGrupo()==null)?"0":cb.getGrupo().getDescripcion();
						 break;
					 case 8:
						 result = (cb.getPr()==null)?"0": cb.getPr().toString();
						 break;
					 case 9:
						 result = (cb.getPst()==null)?"0": cb.getPst().toString();
						 break;
					 case 10:
						 result = (cb.getPgr()==null)?"0": cb.getPgr().toString(); 
			             break;
					 case 11:
						 result = (cb.getMf()==null)?"0": cb.getMf().toString();
						 break;
					 case 12:
						 result = (cb.getFus()==null)?"0": cb.getFus().toString();
						 break;
					 case 13:
						 result = (cb.getProt()==null)?"0": cb.getProt().toString();
						 break;
					 case 14:
						 result = (cb.getW()==null)?"0": cb.getW().toString();
						 break;
					 case 15:
						 result = (cb.getPh()==null)?"0": cb.getPh().toString();
						 break;
					 case 16:
						 result = (cb.getRinde()==null)?"0": cb.getRinde().toString();
						 break;
					 case 17:
						 result = (cb.getCg()==null)?"0": cb.getCg().toString();
						 break;
					 case 18:
						 result = (cb.getBr()==null)?"0": cb.getBr().toString();
						 break;
					 case 19:
						 result = (cb.getVu()==null)?"0": cb.getVu().toString();
						 break;
					 case 20:
						 result = (cb.getDs()==null)?"0": cb.getDs().toString();
						 break;
					 case 21:
						 // Columns 21 to 40 follow one pattern: null shows blank, otherwise the
						 // stored index selects an enum constant whose short description is shown.
						 result=(cb.getF_6bs()==null)?"":marcadores[cb.getF_6bs()].getDescripcionCorta();
						 break;
					 case 22:
						 result=(cb.getF_5as()==null)?"":marcadores[cb.getF_5as()].getDescripcionCorta();
						 break;
					 case 23:
						 result=(cb.getF_3bs()==null)?"":marcadores[cb.getF_3bs()].getDescripcionCorta();
						 break;
					 case 24:
						 result=(cb.getLr37()==null)?"":marcadores[cb.getLr37()].getDescripcionCorta();
						 break;
					 case 25:
						 result=(cb.getSr2()==null)?"":marcadores[cb.getSr2()].getDescripcionCorta();
						 break;
					 case 26:
						 result=(cb.getSr24()==null)?"":marcadores[cb.getSr24()].getDescripcionCorta();
						 break;
					 case 27:
						 result=(cb.getSr25()==null)?"":marcadores[cb.getSr25()].getDescripcionCorta();
						 break;
					 case 28:
						 result=(cb.getSr31()==null)?"":marcadores[cb.getSr31()].getDescripcionCorta();
						 break;
					 case 29:
						 result=(cb.getLr34()==null)?"":marcadores[cb.getLr34()].getDescripcionCorta();
						 break;
					 case 30:
						 result=(cb.getLr46()==null)?"":marcadores[cb.getLr46()].getDescripcionCorta();
						 break;
					 case 31:
						 result=(cb.getLr47()==null)?"":marcadores[cb.getLr47()].getDescripcionCorta();
						 break;
					 case 32:
						 result=(cb.getLr68()==null)?"":marcadores[cb.getLr68()].getDescripcionCorta();
						 break;
					 case 33:
						 result=(cb.getSrCard()==null)?"":marcadores[cb.getSrCard()].getDescripcionCorta();
						 break;
					 case 34:
						 result=(cb.getBx7oe()==null)?"":marcadores[cb.getBx7oe()].getDescripcionCorta();
						 break;
					 case 35:
						 result=(cb.getB1()==null)?"":marcadores[cb.getB1()].getDescripcionCorta();
						 break;
					 case 36:
						 result=(cb.getD1()==null)?"":marcadores[cb.getD1()].getDescripcionCorta();
						 break;
					 case 37:
						 result=(cb.getYr5()==null)?"":marcadores[cb.getYr5()].getDescripcionCorta();
						 break;
					 case 38:
						 result=(cb.getYr15()==null)?"":marcadores[cb.getYr15()].getDescripcionCorta();
						 break;
					 case 39:
						 result=(cb.getYr29()==null)?"":marcadores[cb.getYr29()].getDescripcionCorta();
						 break;
					 case 40:
						 result=(cb.getYr36()==null)?"":marcadores[cb.getYr36()].getDescripcionCorta();
						 break;
					 case 41:
						 // The count is requested from the controller each time this cell's text
						 // is asked for, rather than read from the row.
						 int cantidadCruzas= controller.obtenerCantidadCruzas(cb);
						 result=String.valueOf(cantidadCruzas);
						 break;
		}
		return result;
	}
}
