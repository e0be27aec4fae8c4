/*
 * JPA entity with one row per plot of a trial. It keeps the plot, block and variety means needed
 * for that plot's error term, plus the squared residual itself. The overall mean is not stored, so
 * the term cannot be rebuilt from this row alone. Mapped through its getters.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Suma de cuadrados del error de una parcela (repeticion + tratamiento) de un ensayo:
 * (rindeParcela - rindeBloque - rindeVariedad + media)^2.
 */
@Entity
@Table(name="AnovaSCError")
public class AnovaSCError {

	private Integer id;
	private Ensayo ensayo;
	private Linea linea;
	private Integer nroRepeticion;
	/**
	 * Repetition and treatment together identify the plot within the trial.
	 */
	private Integer nroTratamiento;
	private Double rindeParcela;
	private Double rindeVariedad;
	private Double rindeBloque;
	/**
	 * Example: plot 30, block 28, variety 32 and overall mean 29 give 30 - 28 - 32 + 29 = -1,
	 * which squares to 1.
	 */
	private Double sumacuad;

	public AnovaSCError(){}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The trial is mandatory and fetched lazily.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ensayo_id", referencedColumnName="id", nullable=false)
	public Ensayo getEnsayo() {
		return ensayo;
	}

	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}

	/**
	 * Optional line, loaded eagerly by the many-to-one default.
	 */
	@ManyToOne
	@JoinColumn(name="linea_id", referencedColumnName="id")
	public Linea getLinea() {
		return linea;
	}

	public void setLinea(Linea linea) {
		this.linea = linea;
	}

	public Integer getNroRepeticion() {
		return nroRepeticion;
	}

	public void setNroRepeticion(Integer nroRepeticion) {
		this.nroRepeticion = nroRepeticion;
	}

	public Integer getNroTratamiento() {
		return nroTratamiento;
	}

	public void setNroTratamiento(Integer nroTratamiento) {
		this.nroTratamiento = nroTratamiento;
	}

	public Double getRindeParcela() {
		return rindeParcela;
	}

	public void setRindeParcela(Double rindeParcela) {
		this.rindeParcela = rindeParcela;
	}

	public Double getRindeVariedad() {
		return rindeVariedad;
	}

	public void setRindeVariedad(Double rindeVariedad) {
		this.rindeVariedad = rindeVariedad;
	}

	public Double getRindeBloque() {
		return rindeBloque;
	}

	public void setRindeBloque(Double rindeBloque) {
		this.rindeBloque = rindeBloque;
	}

	public Double getSumacuad() {
		return sumacuad;
	}

	public void setSumacuad(Double sumacuad) {
		this.sumacuad = sumacuad;
	}
}
