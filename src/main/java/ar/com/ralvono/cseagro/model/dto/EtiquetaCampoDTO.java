/*
 * Holds one field label: a plot number, a treatment number, a cruza text and a Tratamiento object.
 * The constructor sets all four, and only tratamiento can be replaced afterwards.
 */
package ar.com.ralvono.cseagro.model.dto;

import ar.com.ralvono.cseagro.model.Tratamiento;

public class EtiquetaCampoDTO {

	private Integer nroTratamiento;
	
	private Integer nroParcela;
	
	private String cruza;
	
	private Tratamiento tratamiento;
	
	/**
	 * nroParcela comes before nroTratamiento; both are Integer, so passing them swapped compiles
	 * without error.
	 */
	public EtiquetaCampoDTO(Integer nroParcela, Integer nroTratamiento, String cruza, Tratamiento tratamiento) {
		
		this.nroParcela = nroParcela;
		this.nroTratamiento = nroTratamiento;
		this.cruza = cruza;
		this.tratamiento = tratamiento;
		
	}
	
	public Integer getNroTratamiento() {
		return nroTratamiento;
	}

	public Integer getNroParcela() {
		return nroParcela;
	}

	public String getCruza() {
		return cruza;
	}
	
	public Tratamiento getTratamiento() {
		return tratamiento;
	}

	public void setTratamiento(Tratamiento tratamiento) {
		this.tratamiento = tratamiento;
	}

	
	
}
