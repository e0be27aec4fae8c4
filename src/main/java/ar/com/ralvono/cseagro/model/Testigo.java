/*
 * JPA entity for the Testigos table: a description, a display order and an active flag, with
 * equality based on the id. New instances start active, both through the field initializer and
 * through the two-argument constructor.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="Testigos")
public class Testigo {

	private Integer id;
	private String descripcion;
	private Integer orden;
	private boolean activo = true;

	public Testigo(){}

	public Testigo(String descripcion, int orden){
		this.descripcion = descripcion;
		this.orden = orden;
		this.activo = true;
	}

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

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * Dos testigos son iguales si tienen el mismo id (TestigosView busca el
	 * seleccionado en la tabla con equals); sin id, solo la misma instancia.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Testigo)) {
			return false;
		}
		Integer otroId = ((Testigo) obj).getId();
		// The id decides equality. For example, ids 5 and 5 match, but two unsaved instances with
		// null ids are equal only when they are the same object.
		return getId() != null && getId().equals(otroId);
	}

	public int hashCode() {
		// Consistent with equals. An unsaved instance uses its identity hash, and that hash
		// changes once the id is set, so a hash collection that held it before saving will not
		// find it afterwards.
		return getId() != null ? getId().hashCode() : System.identityHashCode(this);
	}
}
