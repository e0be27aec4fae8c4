package ar.com.ralvono.cseagro.enums;

/**
 * Nivel de incremento de una filial cruza; la prioridad ordena las listas.
 */
public enum IncrementosEnum {
	S("S",1);

	private String descripcion;
	private Integer prioridad;

	private IncrementosEnum(String descripcion, Integer prioridad) {
		this.descripcion=descripcion;
		this.prioridad=prioridad;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Integer getPrioridad() {
		return prioridad;
	}
}
