/*
 * Lists the fixed set of branch labels F1, F1vv and F2 to F10. It converts between them and Filial
 * lists, positions 0 to 10, their names, and the branch that comes before each one. Positions
 * follow declaration order, and obtenerIndice is the inverse of obtenerItem.
 */
package ar.com.ralvono.cseagro.enums;

import ar.com.ralvono.cseagro.model.Filial;

import java.util.ArrayList;
import java.util.List;

public enum FilialesEnum {
	F1("F1"),F1vv("F1vv"),F2("F2"),F3("F3"),F4("F4"),F5("F5"),F6("F6"),F7("F7"),F8("F8"),F9("F9"),F10("F10");
	
	private String descripcion;
	
	private FilialesEnum(String descripcion) {
		this.descripcion=descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Changes the shared constant itself, so the new description is seen everywhere the constant
	 * is used for the rest of the run.
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	/**
	 * Each filial's getFilial() text must equal a constant name exactly, such as F1vv, or valueOf
	 * throws IllegalArgumentException; output order follows the input list.
	 */
	public static List<FilialesEnum> obtenerFilialesEnum(List<Filial> filiales){
		List<FilialesEnum> filialesEnum=new ArrayList<FilialesEnum>();
		for (Filial filial : filiales) {
			filialesEnum.add(FilialesEnum.valueOf(filial.getFilial().toString()));
		}
		return filialesEnum;
	}
	
	/**
	 * Positions match declaration order, for example 1 gives F1vv and 2 gives F2; anything outside
	 * 0 to 10 gives null.
	 */
	public static FilialesEnum obtenerItem(int index) {
		if (index==0) return F1;
		if (index==1) return F1vv;
		if (index==2) return F2;
		if (index==3) return F3;
		if (index==4) return F4;
		if (index==5) return F5;
		if (index==6) return F6;
		if (index==7) return F7;
		if (index==8) return F8;
		if (index==9) return F9;
		if (index==10) return F10;
		return null;
	}
	
	/**
	 * Each line tests the constant at the current index and then post-increments it, so index-1 is
	 * the position just matched; for F2 the third test matches, index is 3 and 2 is returned. The
	 * comparison uses the constant name and is case-sensitive; no match returns null, and a null
	 * argument throws NullPointerException.
	 */
	public static Integer obtenerIndice(String filial) {
		int index=0;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		if (filial.equals(obtenerItem(index++).toString())) return index-1;
		return null;
	}
	
	/**
	 * Obtiene la filial previa, o sea la siguiente hacia atras.
	 * @param filial
	 */
	public static FilialesEnum obtenerFilialPrevia(FilialesEnum filial) {
		// F1 and F1vv both have no predecessor, and F2 steps back to F1, skipping F1vv; a null
		// argument also yields null.
		if (filial == F1 || filial == F1vv) return null;
		if (filial == F2) return F1;
		if (filial == F3) return F2;
		if (filial == F4) return F3;
		if (filial == F5) return F4;
		if (filial == F6) return F5;
		if (filial == F7) return F6;
		if (filial == F8) return F7;
		if (filial == F9) return F8;
		if (filial == F10) return F9;
		return null;
	}
}
