package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Tabla de Duncan: amplitud minima significativa para alfa, gl grados de libertad del error y n medias del rango.
 */
@Entity
@Table(name="AnovaDuncan")
public class AnovaDuncan {

	private Integer id;
	private Double alfa;
	private Integer gl;
	private Integer n;
	private Double valor;

	public AnovaDuncan(){}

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

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
}
