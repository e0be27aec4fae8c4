package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="TiposCosecha")
public class TipoCosecha {

	private Integer id;
	private String descripcion;
	private String prefijo;
	private boolean activo = true;

	public TipoCosecha(){}

	public TipoCosecha(String descripcion){
		this.descripcion = descripcion;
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

	public String getPrefijo() {
		return prefijo;
	}

	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * Dos tipos de cosecha son iguales si tienen el mismo id: ModificarFilialCruzaDialog
	 * selecciona en el combo el tipo de la FilialCruza (un proxy de otra sesion).
	 * Sin id (p.ej. "<Todas>") solo la misma instancia.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TipoCosecha)) {
			return false;
		}
		Integer otroId = ((TipoCosecha) obj).getId();
		return getId() != null && getId().equals(otroId);
	}

	public int hashCode() {
		return getId() != null ? getId().hashCode() : System.identityHashCode(this);
	}
}
