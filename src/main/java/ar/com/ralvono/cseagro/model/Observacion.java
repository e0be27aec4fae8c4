/*
 * JPA entity for the Observaciones table: a text note tied to one Repeticion, with a user name and
 * a date. The three-argument constructor fills only repeticion, usuario and descripcion. fecha
 * stays null until setFecha is called, and id is assigned on insert.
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
@Table(name="Observaciones")
public class Observacion {

	private Integer id;
	private Repeticion repeticion;
	private String usuario;
	private String descripcion;
	private Date fecha;

	public Observacion(){}

	public Observacion(Repeticion repeticion, String usuario, String descripcion){
		this.repeticion = repeticion;
		this.usuario = usuario;
		this.descripcion = descripcion;
	}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * With lazy fetching, getRepeticion may return a proxy whose data is loaded on first access.
	 * The non-nullable join column means an observation cannot be stored without a Repeticion.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="repeticion_id", referencedColumnName="id", nullable=false)
	public Repeticion getRepeticion() {
		return repeticion;
	}

	public void setRepeticion(Repeticion repeticion) {
		this.repeticion = repeticion;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
}
