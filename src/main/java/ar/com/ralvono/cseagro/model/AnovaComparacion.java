/*
 * JPA entity with one row per line of a trial, holding its mean yield and the significance letters
 * of the means comparison. The mapping annotations sit on the getters, so the provider reads and
 * writes through these accessors, not the fields.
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
 * Comparacion de medias por variedad (linea) de un ensayo: rinde medio y las
 * letras de significancia ("_" donde la media no integra el grupo).
 */
@Entity
@Table(name="AnovaComparacion")
public class AnovaComparacion {

	private Integer id;
	private Ensayo ensayo;
	private Linea linea;
	private Double rinde;
	private String significancia;

	public AnovaComparacion(){}

	/**
	 * Leaves id and significancia null; the id is generated on persist and the letters are set
	 * later.
	 */
	public AnovaComparacion(Ensayo ensayo, Linea linea, Double rinde){
		this.ensayo = ensayo;
		this.linea = linea;
		this.rinde = rinde;
	}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The trial is required and is loaded lazily, only when first read.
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
	 * The line may be null and, by the many-to-one default, is loaded eagerly.
	 */
	@ManyToOne
	@JoinColumn(name="linea_id", referencedColumnName="id")
	public Linea getLinea() {
		return linea;
	}

	public void setLinea(Linea linea) {
		this.linea = linea;
	}

	public Double getRinde() {
		return rinde;
	}

	public void setRinde(Double rinde) {
		this.rinde = rinde;
	}

	public String getSignificancia() {
		return significancia;
	}

	public void setSignificancia(String significancia) {
		this.significancia = significancia;
	}
}
