package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tabla t de Student: valor t para una cola de probabilidad alfa y gl grados de libertad.
 */
@Entity
@Table(name="AnovaTStudent")
public class AnovaTStudent {

	private Integer id;
	private Double alfa;
	private Integer gl;
	private Double t;

	public AnovaTStudent(){}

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

	public Double getT() {
		return t;
	}

	public void setT(Double t) {
		this.t = t;
	}
}
