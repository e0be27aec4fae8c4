package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="Grupos")
public class Grupo {

	private Integer id;
	private String descripcion;

	public Grupo(){}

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

	/**
	 * Dos grupos son iguales si tienen el mismo id: ModificarGrupoBCDialog selecciona
	 * en el combo la categoria del GrupoBC, cargada en otra sesion.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Grupo)) {
			return false;
		}
		Integer otroId = ((Grupo) obj).getId();
		return getId() != null && getId().equals(otroId);
	}

	public int hashCode() {
		return getId() != null ? getId().hashCode() : System.identityHashCode(this);
	}
}
