package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Fila del cuadro de analisis de la varianza de un ensayo (fuente de variacion).
 * tipo: 'M' modelo, 'V' variedad, 'B' bloque, 'E' error, 'T' total;
 * orden: posicion de la fila en el cuadro (1..5).
 */
@Entity
@Table(name="AnovaFV")
public class AnovaFV {

	private Integer id;
	private Ensayo ensayo;
	private char tipo;
	private Integer orden;
	private Double sc;
	private Integer gl;
	private Double cm;
	private Double f;
	private Double pValor;

	public AnovaFV(){}

	/**
	 * Fila sin suma de cuadrados ni grados de libertad todavia (la del total,
	 * que se completa con setSc/setGl y queda sin cuadrado medio).
	 */
	public AnovaFV(Ensayo ensayo, char tipo, int orden){
		this.ensayo = ensayo;
		this.tipo = tipo;
		this.orden = orden;
	}

	/**
	 * Fila con su suma de cuadrados y grados de libertad: el cuadrado medio es sc / gl.
	 */
	public AnovaFV(Ensayo ensayo, char tipo, int orden, Double sc, Integer gl){
		this(ensayo, tipo, orden);
		this.sc = sc;
		this.gl = gl;
		if (sc != null && gl != null && gl.intValue() != 0) {
			this.cm = sc / gl;
		}
	}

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

	public char getTipo() {
		return tipo;
	}

	public void setTipo(char tipo) {
		this.tipo = tipo;
	}

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public Double getSc() {
		return sc;
	}

	public void setSc(Double sc) {
		this.sc = sc;
	}

	public Integer getGl() {
		return gl;
	}

	public void setGl(Integer gl) {
		this.gl = gl;
	}

	public Double getCm() {
		return cm;
	}

	public void setCm(Double cm) {
		this.cm = cm;
	}

	public Double getF() {
		return f;
	}

	public void setF(Double f) {
		this.f = f;
	}

	public Double getpValor() {
		return pValor;
	}

	public void setpValor(Double pValor) {
		this.pValor = pValor;
	}
}
