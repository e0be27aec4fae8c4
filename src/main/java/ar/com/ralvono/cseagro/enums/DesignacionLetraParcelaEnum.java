package ar.com.ralvono.cseagro.enums;

/**
 * Letras de la designacion de parcelas; VACIO (sin sub letra) va al final.
 */
public enum DesignacionLetraParcelaEnum {
	A("A"),B("B"),C("C"),D("D"),E("E"),F("F"),G("G"),H("H"),I("I"),J("J"),K("K"),L("L"),M("M"),
	N("N"),O("O"),P("P"),Q("Q"),R("R"),S("S"),T("T"),U("U"),V("V"),W("W"),X("X"),Y("Y"),Z("Z"),VACIO("");

	private String descripcion;

	private DesignacionLetraParcelaEnum(String descripcion) {
		this.descripcion=descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
