package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Escala COBB digital: el codigo (escala + sucep, p.ej. "40MS") y el valor numerico que representa.
 */
@Entity
@Table(name="Cobb")
public class Cobb {

	private Integer id;
	private String codigo;
	private Integer escala;
	private String sucep;
	private Double valor;

	public Cobb(){}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Integer getEscala() {
		return escala;
	}

	public void setEscala(Integer escala) {
		this.escala = escala;
	}

	public String getSucep() {
		return sucep;
	}

	public void setSucep(String sucep) {
		this.sucep = sucep;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	/**
	 * Dos registros COBB son iguales si tienen el mismo id: CargaEnfermedadRepeticionDialog
	 * selecciona en el combo el COBB buscado con CobbController.obtenerCobb(sucep, escala, valor).
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Cobb)) {
			return false;
		}
		Integer otroId = ((Cobb) obj).getId();
		return getId() != null && getId().equals(otroId);
	}

	public int hashCode() {
		return getId() != null ? getId().hashCode() : System.identityHashCode(this);
	}
}
