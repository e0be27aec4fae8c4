/*
 * JPA entity holding one block's mean yield and its share of the block sum of squares for a trial,
 * mapped through its getters.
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
 * Suma de cuadrados de un bloque (repeticion) de un ensayo: rinde medio del bloque
 * y su aporte (rindeBloque - media)^2 * cantidad de variedades.
 */
@Entity
@Table(name="AnovaSCBloque")
public class AnovaSCBloque {

	private Integer id;
	private Ensayo ensayo;
	private Integer nroRepeticion;
	private Double rindeBloque;
	/**
	 * Example: block mean 31, overall mean 29 and four varieties give (31 - 29)^2 * 4 = 16. This
	 * is stored as Float while the yields are Double, so a Double result needs narrowing before
	 * setSumacuad.
	 */
	private Float sumacuad;

	public AnovaSCBloque(){}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Required trial, loaded lazily on first access.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ensayo_id", referencedColumnName="id", nullable=false)
	public Ensayo getEnsayo() {
		return ensayo;
	}

	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}

	public Integer getNroRepeticion() {
		return nroRepeticion;
	}

	public void setNroRepeticion(Integer nroRepeticion) {
		this.nroRepeticion = nroRepeticion;
	}

	public Double getRindeBloque() {
		return rindeBloque;
	}

	public void setRindeBloque(Double rindeBloque) {
		this.rindeBloque = rindeBloque;
	}

	public Float getSumacuad() {
		return sumacuad;
	}

	public void setSumacuad(Float sumacuad) {
		this.sumacuad = sumacuad;
	}
}
