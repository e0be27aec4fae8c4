/*
 * JPA entity for the "Configuracion" table, which holds application-wide settings: a correction
 * factor, a default count of testigos, a reset date, the last letter, number and sub-letter used
 * to designate parcels, and default parcel counts for F2, F3 and F4. The id is not generated, so
 * the caller must assign it. The boolean constructor builds the default row with id 1. Mapping
 * goes through the getters, so the provider reads and writes the values via these accessors.
 */
package ar.com.ralvono.cseagro.model;

import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "Configuracion")
public class Configuracion {	

	private Integer id;
	
	private Double factorCorrecion;
	
	private Integer defaultTestigos;
	
	private Date ultimoReestablecimiento;
	
	/**
	 * These three fields are stored together as the last parcel designation: a letter, a number
	 * and a sub-letter. No constructor here initializes them.
	 */
	private DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela;
	
	private Integer ultimoNumeroDesignacionParcela;
	
	private DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela;
	
	private Integer cantidadParcelasDefaultF2;
	
	private Integer cantidadParcelasDefaultF3;
	
	private Integer cantidadParcelasDefaultF4;
	
	public Configuracion() {
	}
	
	/**
	 * Only true fills anything, and only id 1, factor 1.4286 and 25 testigos. With false the
	 * instance is identical to the no-arg one, all fields null.
	 */
	public Configuracion(boolean defaultCfg) {
		if (defaultCfg){
			this.id=1;
			this.factorCorrecion=new Double(1.4286);
			this.defaultTestigos=25;
		}
	}

	@Id
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getFactorCorrecion() {
		return factorCorrecion;
	}

	public void setFactorCorrecion(Double factorCorrecion) {
		this.factorCorrecion = factorCorrecion;
	}

	public Integer getDefaultTestigos() {
		return defaultTestigos;
	}

	public void setDefaultTestigos(Integer defaultTestigos) {
		this.defaultTestigos = defaultTestigos;
	}

	public Date getUltimoReestablecimiento() {
		return ultimoReestablecimiento;
	}

	public void setUltimoReestablecimiento(Date ultimoReestablecimiento) {
		this.ultimoReestablecimiento = ultimoReestablecimiento;
	}	
	
	public DesignacionLetraParcelaEnum getUltimaLetraDesignacionParcela() {
		return ultimaLetraDesignacionParcela;
	}

	public void setUltimaLetraDesignacionParcela(DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela) {
		this.ultimaLetraDesignacionParcela = ultimaLetraDesignacionParcela;
	}

	public Integer getUltimoNumeroDesignacionParcela() {
		return ultimoNumeroDesignacionParcela;
	}

	public void setUltimoNumeroDesignacionParcela(Integer ultimoNumeroDesignacionParcela) {
		this.ultimoNumeroDesignacionParcela = ultimoNumeroDesignacionParcela;
	}

	public DesignacionLetraParcelaEnum getUltimaSubLetraDesignacionParcela() {
		return ultimaSubLetraDesignacionParcela;
	}

	public void setUltimaSubLetraDesignacionParcela(
			DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela) {
		this.ultimaSubLetraDesignacionParcela = ultimaSubLetraDesignacionParcela;
	}
	
	/**
	 * Defaults exist only for F2, F3 and F4. No constructor sets these three counts, so they stay
	 * null until the setters are called.
	 */
	public Integer getCantidadParcelasDefaultF2() {
		return cantidadParcelasDefaultF2;
	}

	public void setCantidadParcelasDefaultF2(Integer cantidadParcelasDefaultF2) {
		this.cantidadParcelasDefaultF2 = cantidadParcelasDefaultF2;
	}

	public Integer getCantidadParcelasDefaultF3() {
		return cantidadParcelasDefaultF3;
	}

	public void setCantidadParcelasDefaultF3(Integer cantidadParcelasDefaultF3) {
		this.cantidadParcelasDefaultF3 = cantidadParcelasDefaultF3;
	}

	public Integer getCantidadParcelasDefaultF4() {
		return cantidadParcelasDefaultF4;
	}

	public void setCantidadParcelasDefaultF4(Integer cantidadParcelasDefaultF4) {
		this.cantidadParcelasDefaultF4 = cantidadParcelasDefaultF4;
	}
	
}
