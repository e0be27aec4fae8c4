/*
 * Stores a line record in the Lineas table as a JPA entity. It holds five text attributes, an
 * active flag, a used flag with a usage date and a non-persisted selection flag. isComplete
 * requires all five texts to be non-blank, and toString joins them with " - ".
 */
package ar.com.ralvono.cseagro.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="Lineas")
public class Linea {
	
	private Integer id;
	private String nroAccion ;
	private String cruza ;
	private String origen ;
	private String pedigree ;
	private String anio ;
	/**
	 * False with the no-argument constructor; only the five-argument constructor sets it to true.
	 */
	private Boolean activa = false;
	/**
	 * utilizada and fechaUtilizacion are set on their own; nothing here keeps them in step.
	 */
	private Boolean utilizada = false;
	private Date fechaUtilizacion = null;
	private Boolean seleccionada = false;
	
	public Linea(){}
	
	/**
	 * The parameter order puts pedigree before origen, so positional callers must follow it. Each
	 * field is assigned by name.
	 */
	public Linea(String nroAccion, String cruza, String pedigree, String origen, String anio){
		this.nroAccion = nroAccion;
		this.cruza = cruza;
		this.pedigree = pedigree;
		this.origen = origen;
		this.anio = anio;
		this.activa = true;
	}
	
	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getNroAccion() {
		return nroAccion;
	}
	
	public void setNroAccion(String nroAccion) {
		this.nroAccion = nroAccion;
	}
	
	public String getCruza() {
		return cruza;
	}
	
	public void setCruza(String cruza) {
		this.cruza = cruza;
	}
	
	public String getOrigen() {
		return origen;
	}
	
	public void setOrigen(String origen) {
		this.origen = origen;
	}
	
	public String getPedigree() {
		return pedigree;
	}
	
	public void setPedigree(String pedigree) {
		this.pedigree = pedigree;
	}
	
	public String getAnio() {
		return anio;
	}
	
	public void setAnio(String anio) {
		this.anio = anio;
	}
	
	/**
	 * The Boolean fields are unboxed here; they are initialized and changed only through primitive
	 * setters, so they are never null.
	 */
	public boolean isActiva() {
		return activa;
	}
	
	public void setActiva(boolean activa) {
		this.activa = activa;
	}
	
	public boolean isUtilizada() {
		return utilizada;
	}

	public void setUtilizada(boolean utilizada) {
		this.utilizada = utilizada;
	}

	public Date getFechaUtilizacion() {
		return fechaUtilizacion;
	}

	public void setFechaUtilizacion(Date fechaUtilizacion) {
		this.fechaUtilizacion = fechaUtilizacion;
	}

	/**
	 * Transient on both accessors, so the selection state is never stored.
	 */
	@Transient
	public boolean isSeleccionada() {
		return seleccionada;
	}
	
	@Transient
	public void setSeleccionada(boolean selected) {
		this.seleccionada = selected;
	}

	@Transient
	public boolean isComplete() {
		// The null checks come first so trim() cannot throw. If any field is null or only spaces,
		// such as anio " ", the result is false.
		if(nroAccion != null && cruza != null && pedigree != null && origen != null && anio != null
				&& nroAccion.trim().length() > 0 && cruza.trim().length() > 0 && pedigree.trim().length() > 0 && origen.trim().length() > 0 && anio.trim().length() > 0){
			return true;
		}
		return false;
	}
	
	public String toString() {
		// Prints nroAccion - cruza - pedigree - origen - anio in that order, and null fields
		// appear as "null".
		return new StringBuilder().append(nroAccion).append(" - ").append(cruza).append(" - ").append(pedigree)
				.append(" - ").append(origen).append(" - ").append(anio).toString();
	}

}
