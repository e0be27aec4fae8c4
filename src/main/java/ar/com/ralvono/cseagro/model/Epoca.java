/*
 * JPA lookup entity with a generated id and a description, stored in table Epocas and mapped
 * through its getters. Equality is Object identity, since equals is not overridden.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="Epocas")
public class Epoca {

	private Integer id;
	private String descripcion;

	public Epoca(){}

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
