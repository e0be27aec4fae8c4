/*
 * JPA entity for the "DatosRepeticion" table: a repetition number tied to an Ensayo and a
 * Tratamiento. It can be cloned, and limpiarDatos clears the identity and both links while keeping
 * nroRepeticion. Mapping is on the getters.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="DatosRepeticion")
public class DatosRepeticion implements Cloneable {
	private Integer id;
	private Ensayo ensayo=null;
	private Integer nroRepeticion=null;
	private Tratamiento tratamiento=null;
	
	@Id
	@GeneratedValue
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getNroRepeticion() {
		return nroRepeticion;
	}

	public void setNroRepeticion(Integer nroRepeticion) {
		this.nroRepeticion = nroRepeticion;
	}

	/**
	 * Loaded lazily. The ensayo_id column is non-nullable, so an Ensayo must be set before
	 * persisting.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ensayo_id", referencedColumnName="id",nullable=false)
	public Ensayo getEnsayo() {
		return ensayo;
	}
	
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}
	
	@ManyToOne
	public Tratamiento getTratamiento() {
		return tratamiento;
	}

	public void setTratamiento(Tratamiento tratamiento) {
		this.tratamiento = tratamiento;
	}

	/**
	 * Clearing id makes the provider treat the object as new on its next persist. nroRepeticion is
	 * kept so a copy can carry only the number.
	 */
	@Transient
	public void limpiarDatos (){
		id=null;
		ensayo=null;
		tratamiento=null;
	}
	

	/**
	 * Shallow copy through Object.clone: ensayo and tratamiento references are shared with the
	 * original. The class implements Cloneable, so the catch branch is not reached, and the method
	 * does not return null.
	 */
	@Override
	@Transient
	public Object clone() {
		Object clone = null;
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException e) {			
			System.out.println(new StringBuilder("CloneNotSupportedException: ")
			.append(e.getMessage()).toString());
		}
		return clone;
	}
	

}
