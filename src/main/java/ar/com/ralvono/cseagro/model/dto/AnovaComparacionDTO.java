/*
 * Carries one row of a comparison table: a variedad label, a rinde value, a count n, a value ee
 * and a significancia text. All five are given together through the single constructor and can be
 * changed afterwards through setters.
 */
package ar.com.ralvono.cseagro.model.dto;

public class AnovaComparacionDTO {
	
	private String variedad;
	private Double rinde;
	private Integer n;
	private Double ee;
	private String significancia;
	
	
	
	/**
	 * Because this is the only constructor, Java does not generate a no-argument one, so every
	 * instance needs all five values. Any of them may be null, since the numeric fields are boxed.
	 */
	public AnovaComparacionDTO(String variedad, Double rinde, Integer n, Double ee, String significancia) {
		super();
		this.variedad = variedad;
		this.rinde = rinde;
		this.n = n;
		this.ee = ee;
		this.significancia = significancia;
	}
	
	
	public String getVariedad() {
		return variedad;
	}
	public void setVariedad(String variedad) {
		this.variedad = variedad;
	}
	public Double getRinde() {
		return rinde;
	}
	public void setRinde(Double rinde) {
		this.rinde = rinde;
	}
	public Integer getN() {
		return n;
	}
	public void setN(Integer n) {
		this.n = n;
	}
	public Double getEe() {
		return ee;
	}
	public void setEe(Double ee) {
		this.ee = ee;
	}
	public String getSignificancia() {
		return significancia;
	}
	public void setSignificancia(String significancia) {
		this.significancia = significancia;
	}

}
