/*
 * JPA entity with one variety's mean yield in a trial and its share of the variety sum of squares,
 * mapped through the getters.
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
 * Suma de cuadrados de una variedad (linea) de un ensayo: rinde medio de la variedad
 * y su aporte (rindeVariedad - media)^2 * cantidad de repeticiones.
 */
@Entity
@Table(name="AnovaSCVariedad")
public class AnovaSCVariedad {

	private Integer id;
	private Ensayo ensayo;
	private Linea linea;
	private Double rindeVariedad;
	/**
	 * Example: variety mean 32, overall mean 29 and three repetitions give (32 - 29)^2 * 3 = 27.
	 * This is kept as Float even though the means are Double.
	 */
	private Float sumacuad;

	public AnovaSCVariedad(){}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ensayo_id", referencedColumnName="id", nullable=false)
	public Ensayo getEnsayo() {
		return ensayo;
	}

	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}

	/**
	 * The line may be null; the trial link above is required and lazy.
	 */
	@ManyToOne
	@JoinColumn(name="linea_id", referencedColumnName="id")
	public Linea getLinea() {
		return linea;
	}

	public void setLinea(Linea linea) {
		this.linea = linea;
	}

	public Double getRindeVariedad() {
		return rindeVariedad;
	}

	public void setRindeVariedad(Double rindeVariedad) {
		this.rindeVariedad = rindeVariedad;
	}

	public Float getSumacuad() {
		return sumacuad;
	}

	public void setSumacuad(Float sumacuad) {
		this.sumacuad = sumacuad;
	}
}
