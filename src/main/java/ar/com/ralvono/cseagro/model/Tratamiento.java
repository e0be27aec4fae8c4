/*
 * Stores a treatment description as a JPA entity in the Tratamientos table, with value equality
 * based on both the generated id and the description.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="Tratamientos")
public class Tratamiento {
	
	private Integer id;
	private String descripcion;
	
	public Tratamiento(){}
	
	public Tratamiento(String descripcion){
		this.descripcion = descripcion;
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
	
	public boolean equals(Object obj) {
		// Rejects null and other types before casting.
		if(!(obj instanceof Tratamiento)){
			return false;
		}
		// Both id and description must match, and a null matches only null. An unsaved instance
		// with a null id therefore never equals a saved one with the same description.
		if((id == null ? ((Tratamiento)obj).getId() == null : id.equals(((Tratamiento)obj).getId()))
				&& (descripcion == null ? ((Tratamiento)obj).getDescripcion() == null : descripcion.equals(((Tratamiento)obj).getDescripcion()))){
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		// Adds the two hash codes, so objects that are equal get equal hashes. Assigning an id
		// after an instance is placed in a hash-based collection changes its hash.
		return (this.id == null ? 0 : this.id.hashCode()) + (this.descripcion == null ? 0 : this.descripcion.hashCode()); 
    }
	
	public String toString() {
		return new StringBuilder().append("Tratamiento id: ").append(id).append(" descripcion: ").append(descripcion).toString();
	}
}
