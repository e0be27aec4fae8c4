package ar.com.ralvono.cseagro.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Clase que contiene los datos que corresponden a un año en concreto.
 * <ul>
 * <li>Bloques de cruzamientos</li>
 * <li>Cruzas</li>
 * <li>Filiales</li>
 * <li>Fecha de control de cruzas</li>
 * <li>Fecha de control de CB</li>
 * </ul>
 * 
 */
@Entity
@Table(name = "anios")
public class Anio {

	private Integer id;
	private Integer anio;

	private List<BloqueCruzamiento> bloquesCruzamientos = new ArrayList<BloqueCruzamiento>();
	private List<Cruza> cruzas = new ArrayList<Cruza>();
	private List<Filial> filiales = new ArrayList<Filial>();
	private Date fechaControlCruzas;
	private Date fechaControlCB;

	public Anio() {
	}

	public Anio(Integer anio) {
		// id stays null until the persistence provider assigns it.
		this.anio = anio;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAnio() {
		return anio;
	}

	public void setAnio(Integer anio) {
		this.anio = anio;
	}

	/**
	 * Obtener el año de generación de las Filiales para esta campaña (el año
	 * siguiente)
	 * 
	 * @return
	 */
	@Transient
	public Integer getAnioFilial() {
		// Campaign year plus one, for example 2020 gives 2021. Transient, so it is not a column.
		return anio + 1;
	}

	/**
	 * mappedBy makes BloqueCruzamiento.anio the owning side. Adding to this list alone does not
	 * set anio_id, and removal is not cascaded.
	 */
	@OneToMany(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, mappedBy = "anio")
	public List<BloqueCruzamiento> getBloquesCruzamientos() {
		return bloquesCruzamientos;
	}

	public void setBloquesCruzamientos(List<BloqueCruzamiento> bloquesCruzamientos) {
		this.bloquesCruzamientos = bloquesCruzamientos;
	}

	@OneToMany(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, mappedBy = "anio")
	public List<Cruza> getCruzas() {
		return cruzas;
	}

	public void setCruzas(List<Cruza> cruzas) {
		this.cruzas = cruzas;
	}

	@OneToMany(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE }, mappedBy = "anio")
	public List<Filial> getFiliales() {
		return filiales;
	}

	public void setFiliales(List<Filial> filiales) {
		this.filiales = filiales;
	}

	/**
	 * Fecha de control de las cruzas para este año.
	 * 
	 * @return
	 */
	public Date getFechaControlCruzas() {
		return fechaControlCruzas;
	}

	public void setFechaControlCruzas(Date fechaControlCruzas) {
		this.fechaControlCruzas = fechaControlCruzas;
	}

	/**
	 * Retornar un map con los bloques de cruzamientos asociados a este año
	 * localizados por nro de parcela
	 * 
	 * @return Map<Integer, BloqueCruzamiento> bloquesMap
	 */
	@Transient
	public Map<Integer, BloqueCruzamiento> getBloquesCruzamientosAsMap() {
		// Plot numbers are assumed unique within the year. A repeated number keeps the later block
		// in list order, and a null number becomes a null key.
		Map<Integer, BloqueCruzamiento> bloquesMap = new HashMap<Integer, BloqueCruzamiento>();
		for (BloqueCruzamiento bloque : bloquesCruzamientos) {
			bloquesMap.put(bloque.getNroParcela(), bloque);
		}
		return bloquesMap;
	}

	/**
	 * Fecha de control de los CB para este año.
	 * 
	 * @return
	 */
	public Date getFechaControlCB() {
		return fechaControlCB;
	}

	public void setFechaControlCB(Date fechaControlCB) {
		this.fechaControlCB = fechaControlCB;
	}

	@Override
	public String toString() {
		return anio.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only the year number, never id, and it requires an exact class match.
		if (obj == this) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (obj instanceof Anio) {
			Anio anio = (Anio) obj;
			if (anio.getAnio().equals(getAnio())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the year number, matching equals; a null year hashes to 0.
		return anio == null ? 0 : anio.hashCode();
	}

}
