/*
 * Carries the six values of one label for a filial crossing: code, filial name, plot number,
 * cross, harvest mode and designation. There is no no-argument constructor, so every instance
 * comes from the six-argument one. Setters can change any field afterwards without checks.
 */
package ar.com.ralvono.cseagro.model.dto;

public class EtiquetaFilialCruzaDTO {
	
	private String codigo;
	private String nombreFilial;
	private Integer nroParcela;
	private String cruza; 
	private String modoCosecha;
	private String designacion;
	
	/**
	 * Five of the six parameters are Strings, so swapping two of them, such as cruza and
	 * modoCosecha, still compiles and fills the wrong field.
	 */
	public EtiquetaFilialCruzaDTO(String codigo, String nombreFilial, Integer nroParcela,String cruza, String modoCosecha, String designacion){

		this.codigo = codigo;
		this.nombreFilial = nombreFilial;
		this.nroParcela = nroParcela;
		this.cruza = cruza;
		this.modoCosecha = modoCosecha;
		this.designacion = designacion;
	}
	
	
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getNombreFilial() {
		return nombreFilial;
	}
	public void setNombreFilial(String nombreFilial) {
		this.nombreFilial = nombreFilial;
	}
	public Integer getNroParcela() {
		return nroParcela;
	}
	public void setNroParcela(Integer nroParcela) {
		this.nroParcela = nroParcela;
	}
	public String getModoCosecha() {
		return modoCosecha;
	}
	public void setModoCosecha(String modoCosecha) {
		this.modoCosecha = modoCosecha;
	}
	public String getDesignacion() {
		return designacion;
	}
	public void setDesignacion(String designacion) {
		this.designacion = designacion;
	}


	public void setCruza(String cruza) {
		this.cruza = cruza;
	}


	public String getCruza() {
		return cruza;
	}
}
