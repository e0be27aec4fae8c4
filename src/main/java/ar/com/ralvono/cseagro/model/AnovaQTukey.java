/*
 * Lookup row of the Tukey q table, keyed by alfa, error degrees of freedom gl and number of means
 * n. It has no link to a trial and is mapped through its getters.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tabla q de Tukey: amplitud estudentizada para alfa, gl grados de libertad del error y n medias.
 */
@Entity
@Table(name="AnovaQTukey")
public class AnovaQTukey {

	private Integer id;
	private Double alfa;
	private Integer gl;
	private Integer n;
	/**
	 * Critical value read for the matching alfa, gl and n.
	 */
	private Double q;

	public AnovaQTukey(){}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getAlfa() {
		return alfa;
	}

	public void setAlfa(Double alfa) {
		this.alfa = alfa;
	}

	public Integer getGl() {
		return gl;
	}

	public void setGl(Integer gl) {
		this.gl = gl;
	}

	public Integer getN() {
		return n;
	}

	public void setN(Integer n) {
		this.n = n;
	}

	public Double getQ() {
		return q;
	}

	public void setQ(Double q) {
		this.q = q;
	}
}
