package ar.com.ralvono.cseagro.enums;

/**
 * Ciclo del material: corto, intermedio o largo; SD sin dato.
 */
public enum CicloEnum {
	SD("SD"),CC("CC"),CI("CI"),CL("CL");

	private String descripcion;

	private CicloEnum(String descripcion) {
		this.descripcion=descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
