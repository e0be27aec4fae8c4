/*
 * JPA entity for one labelled bag of segregants that belongs to a cross filial, with its weight
 * and entry date; the mapping sits on the getters.
 */
package ar.com.ralvono.cseagro.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Bolsa (etiqueta) de segregantes de una FilialCruza: se pesa al ingresarla.
 */
@Entity
@Table(name="BolsasSegregantes")
public class BolsaSegregantes {

	private Integer id;
	private FilialCruza filialCruza;
	private Double peso;
	private Date fechaIngreso;

	public BolsaSegregantes(){}

	/**
	 * Weight, date and id start null; only the filial is set.
	 */
	public BolsaSegregantes(FilialCruza filialCruza){
		this.filialCruza = filialCruza;
	}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Required filial, loaded eagerly as the many-to-one default; several bags may share one
	 * filial.
	 */
	@ManyToOne
	@JoinColumn(name="filialCruza_id", referencedColumnName="id", nullable=false)
	public FilialCruza getFilialCruza() {
		return filialCruza;
	}

	public void setFilialCruza(FilialCruza filialCruza) {
		this.filialCruza = filialCruza;
	}

	public Double getPeso() {
		return peso;
	}

	public void setPeso(Double peso) {
		this.peso = peso;
	}

	public Date getFechaIngreso() {
		return fechaIngreso;
	}

	public void setFechaIngreso(Date fechaIngreso) {
		this.fechaIngreso = fechaIngreso;
	}
}
