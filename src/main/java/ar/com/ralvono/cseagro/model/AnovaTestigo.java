/*
 * JPA entity with one row per treatment of a trial, holding the treatment's line, its base-100
 * percentage, the base it was measured against and its check ranking. It is a plain holder:
 * nothing here computes these values, and all access goes through the annotated getters.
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
 * Base 100 (3MVT) de un tratamiento de un ensayo: promedio en % del base 100,
 * el base 100 usado y el ranking del testigo (99 = no es testigo).
 */
@Entity
@Table(name="AnovaTestigo")
public class AnovaTestigo {

	private Integer id;
	private Ensayo ensayo;
	private Linea linea;
	private Integer nroTratamiento;
	/**
	 * The underscores are part of the property names, so the accessors and default column names
	 * keep them, e.g. getProm_3mvt.
	 */
	private Double prom_3mvt;
	private Double base_3mvt;
	private Integer rank_3mvt;

	public AnovaTestigo(){}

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
	 * The line is optional and loaded eagerly, unlike the required trial, which is fetched lazily.
	 */
	@ManyToOne
	@JoinColumn(name="linea_id", referencedColumnName="id")
	public Linea getLinea() {
		return linea;
	}

	public void setLinea(Linea linea) {
		this.linea = linea;
	}

	public Integer getNroTratamiento() {
		return nroTratamiento;
	}

	public void setNroTratamiento(Integer nroTratamiento) {
		this.nroTratamiento = nroTratamiento;
	}

	public Double getProm_3mvt() {
		return prom_3mvt;
	}

	public void setProm_3mvt(Double prom_3mvt) {
		this.prom_3mvt = prom_3mvt;
	}

	public Double getBase_3mvt() {
		return base_3mvt;
	}

	public void setBase_3mvt(Double base_3mvt) {
		this.base_3mvt = base_3mvt;
	}

	public Integer getRank_3mvt() {
		return rank_3mvt;
	}

	public void setRank_3mvt(Integer rank_3mvt) {
		this.rank_3mvt = rank_3mvt;
	}
}
