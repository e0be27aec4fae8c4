/*
 * Filial generations F1 to F7; each constant's description equals its own name.
 */
package ar.com.ralvono.cseagro.enums;

public enum GeneracionFilialesEnum {
	F1("F1"),F2("F2"),F3("F3"),F4("F4"),F5("F5"),F6("F6"),F7("F7");

	private String descripcion;

	private GeneracionFilialesEnum(String descripcion) {
		this.descripcion=descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
