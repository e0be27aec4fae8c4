/*
 * JPA entity describing a disease with its allowed value range, decimal count, an ordering number,
 * a data-logger column, a data type and two codes. The constructors fill in defaults, and the
 * getters for colDataLogger and tipoDato turn null into 0 and "". isComplete checks that the range
 * and decimal fields form a usable set. Identity for equals and hashCode rests only on
 * descripcion, not on the generated id, so objects can be compared before they are persisted.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Representa una enfermedad en el proyecto, con sus valores mínimo y máximo y
 * su cantidad de decimales.<br>
 * <br>
 * También guarda el nro de la columna en el DataLogger.<br>
 * <br>
 * 
 */
@Entity
@Table(name = "Enfermedades")
public class Enfermedad {

	private Integer id;
	private String descripcion;
	private Integer valorMinimo;
	private Integer valorMaximo;
	private Integer cantDecimales;
	private Integer ordenPROCAL;

	private Integer colDataLogger;

	private String tipoDato;

	private Integer cantidadEnf;

	private String code;
	private String code_with;

	public Enfermedad() {
	}

	/**
	 * Defaults are range 0–100, no decimals, PROCAL order 5 and an empty tipoDato, so the object
	 * passes isComplete whenever descripcion is not blank.
	 */
	public Enfermedad(String descripcion) {
		this.descripcion = descripcion;
		this.valorMinimo = 0;
		this.valorMaximo = 100;
		this.cantDecimales = 0;
		this.ordenPROCAL = 5;
		this.tipoDato = "";
	}

	/**
	 * tipoDato starts as "" rather than null, and colDataLogger stays null, which getColDataLogger
	 * reports as 0.
	 */
	public Enfermedad(String descripcion, Integer valorMinimo, Integer valorMaximo, Integer cantDecimales,
			Integer ordenPROCAL) {
		this.descripcion = descripcion;
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.cantDecimales = cantDecimales;
		this.ordenPROCAL = ordenPROCAL;
		this.tipoDato = "";
	}

	public Enfermedad(String descripcion, Integer valorMinimo, Integer valorMaximo, Integer cantDecimales,
			Integer ordenPROCAL, String tipoDato) {
		this.descripcion = descripcion;
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
		this.cantDecimales = cantDecimales;
		this.ordenPROCAL = ordenPROCAL;
		this.tipoDato = tipoDato;
	}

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

	/**
	 * A null column is reported as 0, and under property access this getter is also what the
	 * provider reads when saving.
	 */
	public Integer getColDataLogger() {
		return colDataLogger == null ? 0 : colDataLogger;
	}

	public void setColDataLogger(Integer colDataLogger) {
		this.colDataLogger = colDataLogger;
	}

	/**
	 * A null value is reported as "", so callers can compare it without a null check.
	 */
	public String getTipoDato() {
		return tipoDato == null ? "" : tipoDato;
	}

	public void setTipoDato(String tipoDato) {
		this.tipoDato = tipoDato;
	}

	/**
	 * Cantidad de enfermedades.
	 * 
	 * @return
	 */
	@Transient
	public Integer getCantidadEnf() {
		// @Transient keeps this out of the table, so it is null after loading until something sets
		// it.
		return cantidadEnf;
	}

	public void setCantidadEnf(Integer cantidadEnf) {
		this.cantidadEnf = cantidadEnf;
	}

	/**
	 * Enfermedad completa
	 * 
	 * @return
	 */
	@Transient
	public boolean isComplete() {
		// The null checks come first so the numeric comparisons never unbox null. For example,
		// ("Roya", 0, 100, 2, 5) passes, while five decimals, a minimum of 10 with a maximum of 5,
		// or a maximum of 0 each fail.
		if (descripcion != null && valorMinimo != null && valorMaximo != null && cantDecimales != null
				&& ordenPROCAL != null && descripcion.trim().length() > 0 && valorMinimo >= 0 && valorMaximo > 0
				&& valorMinimo <= valorMaximo && cantDecimales >= 0 && cantDecimales <= 4 && ordenPROCAL >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode_with() {
		return code_with;
	}

	public void setCode_with(String code_with) {
		this.code_with = code_with;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// The exact class check makes a subclass instance unequal, and it also means the
		// instanceof test below is always true.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (obj instanceof Enfermedad) {
			Enfermedad enf = (Enfermedad) obj;
			// Only descripcion is compared, so entities with different ids but the same
			// descripcion are equal; if obj's descripcion is null, this call throws
			// NullPointerException.
			if (enf.getDescripcion().equals(getDescripcion())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, and returns 0 when descripcion is null.
		return getDescripcion() == null ? 0 : getDescripcion().hashCode();
	}

}
