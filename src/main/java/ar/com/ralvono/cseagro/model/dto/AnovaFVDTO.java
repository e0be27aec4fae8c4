/*
 * Carries one table row: a tipo label and five boxed numbers, sc, gl, cm, f and pValor. They are
 * fixed through one six-argument constructor and can be edited through setters. Nothing here
 * computes any value, so any relation between the numbers comes from the caller.
 */
package ar.com.ralvono.cseagro.model.dto;

public class AnovaFVDTO {

	private String tipo;	
	private Double sc;
	private Integer gl;
	private Double cm;
	private Double f;
	private Double pValor;

	public AnovaFVDTO(String tipo, Double sc, Integer gl, Double cm, Double f, Double pValor) {
		super();
		this.tipo = tipo;
		this.sc = sc;
		this.gl = gl;
		this.cm = cm;
		this.f = f;
		this.pValor = pValor;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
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

	/**
	 * Under java.beans naming, the lowercase p after get keeps the property named pValor. Renaming
	 * the accessor to getPValor would turn it into a property named PValor.
	 */
	public Double getpValor() {
		return pValor;
	}

	public void setpValor(Double pValor) {
		this.pValor = pValor;
	}
	
}
