/*
 * JPA entity for the ModosCosecha table: a generated id, a description and an integer label count.
 * The mapping annotations sit on the getters, so persistence goes through the accessors.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="ModosCosecha")
public class ModoCosecha {

	private Integer id;
	private String descripcion;
	/** Cantidad de etiquetas (bolsas) que se generan por FilialCruza con este modo */
	private Integer cant_etiq;

	/**
	 * JPA needs this no-argument constructor to build instances when it loads rows.
	 */
	public ModoCosecha(){}

	@Id @GeneratedValue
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

	public Integer getCant_etiq() {
		return cant_etiq;
	}

	public void setCant_etiq(Integer cant_etiq) {
		this.cant_etiq = cant_etiq;
	}
}
