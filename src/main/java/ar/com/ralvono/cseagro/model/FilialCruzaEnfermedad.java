/*
 * JPA entity that stores one value for each pairing of a FilialCruza with an Enfermedad, in table
 * filialcruzaenfermedad. Each row holds a two-decimal number, two short text values, the date the
 * data was taken, and creation and update timestamps. The mapping annotations sit on the getters,
 * so the provider reads and writes state through these getter and setter pairs, and any new
 * mapping annotation must also go on a getter.
 */
package ar.com.ralvono.cseagro.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint allows only one row per filialcruza_id and enfermedad_id pair, so
 * inserting a second row for the same pair fails at the database.
 */
@Entity
@Table(name = "filialcruzaenfermedad", uniqueConstraints = @UniqueConstraint(columnNames = { "filialcruza_id", "enfermedad_id" }) )
public class FilialCruzaEnfermedad {

	private Integer id;
	private FilialCruza filialCruza;
	private Enfermedad enfermedad;
	private Double valor;
	private String valor_1;
	private String valor_2;
	private Date fechaTomaDato;
	
	private Date updatedAt;
	private Date createdAt;
	
	public FilialCruzaEnfermedad() {
		
	}
	
	// Leaves id unset so the generated key is assigned on persist; the text values, the date and
	// the timestamps stay null.
	public FilialCruzaEnfermedad(FilialCruza filialCruza, Enfermedad enfermedad, Double valor) {
		this.filialCruza = filialCruza;
		this.enfermedad = enfermedad;
		this.valor = valor;
	}
	
	@Id
	@GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// Loaded lazily, so reading it needs an open persistence context; enfermedad below keeps the
	// default eager fetch of ManyToOne.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="filialcruza_id", referencedColumnName="id", nullable=false)
	public FilialCruza getFilialCruza() {
		return filialCruza;
	}

	public void setFilialCruza(FilialCruza filialCruza) {
		this.filialCruza = filialCruza;
	}

	@ManyToOne
	@JoinColumn(name="enfermedad_id", referencedColumnName="id", nullable=false)
	public Enfermedad getEnfermedad() {
		return enfermedad;
	}

	public void setEnfermedad(Enfermedad enfermedad) {
		this.enfermedad = enfermedad;
	}

	// The column holds up to seven digits before the point and two after, so 9999999.99 is the
	// largest value it can keep.
	@Column(columnDefinition = "DECIMAL(9,2) NOT NULL DEFAULT '0.00'")
	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}
	
	@Column(columnDefinition = "VARCHAR(50)")
	public String getValor_1() {
		return valor_1;
	}
	
	public void setValor_1(String valor_1) {
		this.valor_1 = valor_1;
	}
	
	@Column(columnDefinition = "VARCHAR(50)")
	public String getValor_2() {
		return valor_2;
	}
	
	public void setValor_2(String valor_2) {
		this.valor_2 = valor_2;
	}

	public Date getFechaTomaDato() {
		return fechaTomaDato;
	}

	public void setFechaTomaDato(Date fechaTomaDato) {
		this.fechaTomaDato = fechaTomaDato;
	}
	
	@Column(name = "created_at")
	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	@Column(name = "updated_at")
	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

}
