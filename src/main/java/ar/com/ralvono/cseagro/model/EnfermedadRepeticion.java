/*
 * JPA entity for the "EnfermedadRepeticion" table: one reading of an Enfermedad taken in a
 * Repeticion. It holds a numeric value, two extra string values, the date the data was taken and
 * the date of the last change. The constructor sets the two required links and the numeric value.
 * Dates and string values stay null until their setters are called. Mapping is on the getters.
 */
package ar.com.ralvono.cseagro.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="EnfermedadRepeticion")
public class EnfermedadRepeticion {

	private Integer id;
	/**
	 * Loaded lazily. The repeticion_id join column is non-nullable, so it must be set before
	 * persisting.
	 */
	private Repeticion repeticion;
	private Enfermedad enfermedad;
	private Double valor;
	private String valor_1;
	private String valor_2;	
	private Date fechaTomaDato;
	private Date fechaUltCambio;
	
	public EnfermedadRepeticion() {
	}

	public EnfermedadRepeticion(Repeticion repeticion,
			Enfermedad enfermedad, Double valor) {
		this.repeticion = repeticion;
		this.enfermedad = enfermedad;
		this.valor = valor;		
	}

	@Id
	@GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="repeticion_id",referencedColumnName="id",nullable=false)
	public Repeticion getRepeticion() {
		return repeticion;
	}

	public void setRepeticion(Repeticion repeticion) {
		this.repeticion = repeticion;
	}
	
	/**
	 * The enfermedad_id join column is non-nullable. As a ManyToOne without a fetch setting, it
	 * uses the JPA default of eager loading.
	 */
	@ManyToOne	
	@JoinColumn(name="enfermedad_id", referencedColumnName="id", nullable=false)
	public Enfermedad getEnfermedad() {
		return enfermedad;
	}

	public void setEnfermedad(Enfermedad enfermedad) {
		this.enfermedad = enfermedad;
	}
	
	/**
	 * Stored as given. This class does not check it against the Enfermedad's valorMinimo,
	 * valorMaximo or cantDecimales.
	 */
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public String getValor_1() {
		return valor_1;
	}

	public void setValor_1(String valor_1) {
		this.valor_1 = valor_1;
	}

	public String getValor_2() {
		return valor_2;
	}

	public void setValor_2(String valor_2) {
		this.valor_2 = valor_2;
	}
	
	
	public Date getFechaTomaDato() {
		return fechaTomaDato;
	}

	public void setFechaTomaDato(Date fechaTomaDato) {
		this.fechaTomaDato = fechaTomaDato;
	}	
		
	public Date getFechaUltCambio() {
		return fechaUltCambio;
	}

	public void setFechaUltCambio(Date fechaUltCambio) {
		this.fechaUltCambio = fechaUltCambio;
	}

}
