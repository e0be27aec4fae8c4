/*
 * JPA entity stored in the Enfermedades table that defines one rating: a description, an allowed
 * integer range, a number of decimal places, an ordering value, a data-logger column and a data
 * type. Because the annotations sit on getters, the provider reads and writes every column through
 * these accessors. isComplete checks the values before use.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="Enfermedades")
public class Enfermedad {
	private Integer id;
	private String descripcion;
	private Integer valorMinimo;
	private Integer valorMaximo;
	private Integer cantDecimales;
	private Integer ordenPROCAL;
	private Integer colDataLogger;
	private String tipoDato;
	
	public Enfermedad() {
		super();
	}

	/**
	 * The defaults give a 0 to 100 range with no decimals and ordering value 5, which passes
	 * isComplete for any non-blank description; colDataLogger stays null and reads as 0.
	 */
	public Enfermedad(String descripcion) {
		super();
		this.descripcion = descripcion;
		this.valorMinimo = 0;
		this.valorMaximo = 100;
		this.cantDecimales = 0;
		this.ordenPROCAL = 5;
		tipoDato = "";
	}
	
	public Enfermedad(String descripcion, Integer valorMinimo,
			Integer valorMaximo, Integer cantDecimales, Integer ordenPROCAL) {
		super();
		this.descripcion = descripcion;
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.cantDecimales = cantDecimales;
		this.ordenPROCAL = ordenPROCAL;
		tipoDato = "";
	}
	
	public Enfermedad(String descripcion, Integer valorMinimo,
			Integer valorMaximo, Integer cantDecimales, Integer ordenPROCAL,
			String tipoDato) {
		super();
		this.descripcion = descripcion;
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.cantDecimales = cantDecimales;
		this.ordenPROCAL = ordenPROCAL;
		this.tipoDato = tipoDato;
	}

	/**
	 * With Id on a getter the provider uses property access; id is null until the provider assigns
	 * a generated value.
	 */
	@Id
	@GeneratedValue
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public Integer getValorMinimo() {
		return valorMinimo;
	}
	
	public void setValorMinimo(Integer valorMinimo) {
		this.valorMinimo = valorMinimo;
	}
	
	public Integer getValorMaximo() {
		return valorMaximo;
	}
	
	public void setValorMaximo(Integer valorMaximo) {
		this.valorMaximo = valorMaximo;
	}
	
	public Integer getCantDecimales() {
		return cantDecimales;
	}
	
	public void setCantDecimales(Integer cantDecimales) {
		this.cantDecimales = cantDecimales;
	}
	
	public Integer getOrdenPROCAL() {
		return ordenPROCAL;
	}
	
	public void setOrdenPROCAL(Integer ordenPROCAL) {
		this.ordenPROCAL = ordenPROCAL;
	}

	public Integer getColDataLogger() {
		// Null is reported as 0, and under property access that 0 is also what gets stored.
		return colDataLogger == null ? 0 : colDataLogger;
	}

	public void setColDataLogger(Integer colDataLogger) {
		this.colDataLogger = colDataLogger;
	}

	public String getTipoDato() {
		// Null is reported as an empty string, which is also what property access persists.
		return tipoDato == null ? "" : tipoDato;
	}

	public void setTipoDato(String tipoDato) {
		this.tipoDato = tipoDato;
	}
	
	
	
	/**
	 * Transient keeps this computed check out of the mapping. It needs the description, range,
	 * decimals and ordering values to be non-null, a non-blank description, a non-negative minimum
	 * and ordering value, a maximum above 0 and not below the minimum, and 0 to 4 decimals. For
	 * example, min 10 with max 5 fails, and min 0 with max 0 fails because the maximum must exceed
	 * 0.
	 */
	@Transient
	public boolean isComplete() {
		if ((descripcion != null && valorMinimo != null && valorMaximo != null &&
			cantDecimales != null && ordenPROCAL != null) && 
			(descripcion.trim().length() > 0 && valorMinimo >= 0 &&	
			valorMaximo > 0 && valorMinimo <= valorMaximo &&
			cantDecimales >= 0 && cantDecimales <= 4 && ordenPROCAL >= 0))
			return true;
		return false;
	}
}
