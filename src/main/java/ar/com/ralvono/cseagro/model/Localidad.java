/*
 * JPA entity for the Localidades table with a generated id and a description; annotating the
 * getter makes Hibernate read and write both fields through the accessors.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="Localidades")
public class Localidad {

	private Integer id;
	private String descripcion;

	public Localidad(){}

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
}
