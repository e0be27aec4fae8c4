package ar.com.ralvono.cseagro.enums;

/**
 * Valor de un marcador genetico; el indice es el que se guarda: 1 = presente, 2 = heterocigota.
 */
public enum MarcadorGeneticoEnum {
	AUSENTE("Ausente","-"),PRESENTE("Presente","+"),HETEROCIGOTA("Heterocigota","H");

	private String descripcion;
	private String descripcionCorta;

	private MarcadorGeneticoEnum(String descripcion, String descripcionCorta) {
		this.descripcion=descripcion;
		this.descripcionCorta=descripcionCorta;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getDescripcionCorta() {
		return descripcionCorta;
	}
}
