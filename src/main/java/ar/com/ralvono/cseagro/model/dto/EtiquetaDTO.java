/*
 * Holds one label: a codigo, a nombreEnsayo, the repetition, plot and treatment numbers, a cruza
 * text and a Tratamiento. All seven values come through the constructor. Afterwards only
 * tratamiento has a setter, so the other six stay fixed.
 */
package ar.com.ralvono.cseagro.model.dto;

import ar.com.ralvono.cseagro.model.Tratamiento;

public class EtiquetaDTO {

	private String codigo;
	
	private String nombreEnsayo;
	
	private Integer nroRepeticion;
	
	private Integer nroParcela;
	
	private Integer nroTratamiento;
	
	private String cruza;
	
	private Tratamiento tratamiento;
	
	/**
	 * Three Integer arguments sit side by side, nroRepeticion, nroParcela and nroTratamiento, so
	 * passing them in the wrong order compiles without error.
	 */
	public EtiquetaDTO(String codigo, String nombreEnsayo, Integer nroRepeticion, Integer nroParcela,
			Integer nroTratamiento, String cruza, Tratamiento tratamiento) {
		
		this.codigo = codigo;
		this.nombreEnsayo = nombreEnsayo;
		this.nroRepeticion = nroRepeticion;
		this.nroParcela = nroParcela;
		this.nroTratamiento = nroTratamiento;
		this.cruza = cruza;
		this.tratamiento = tratamiento;
		
	}

	public String getCodigo() {
		return codigo;
	}

	public String getNombreEnsayo() {
		return nombreEnsayo;
	}
	
	public Integer getNroRepeticion() {
		return nroRepeticion;
	}
	
	public Integer getNroParcela() {
		return nroParcela;
	}

	public Integer getNroTratamiento() {
		return nroTratamiento;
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
