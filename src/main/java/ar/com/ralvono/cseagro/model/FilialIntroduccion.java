/*
 * Stores one entry in the filialIntrod table as a JPA entity with getter-based mapping. It holds
 * designation and pedigree text, field and grain remarks, origin details, harvest, selection and
 * plot counts, an accession number and an optional Cruza loaded with it. Every new instance starts
 * active through an instance initializer, whichever constructor is used.
 */
package ar.com.ralvono.cseagro.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="filialIntrod")
public class FilialIntroduccion {
	
	public FilialIntroduccion(){}
	
	private Integer id;
	private Cruza cruza;
	private String designacion = new String();
	private String pedigree = new String();
	/**
	 * A primitive boolean, so it is never null.
	 */
	private boolean activa;
	private String obsCampo = new String();
	private String obsGrano = new String();
	/**
	 * Mapped to DECIMAL(6,0), so stored values are limited to six digits.
	 */
	private Integer parcelaOrigen;
	private String pedigreeOrigen = new String();
	private Integer cantCosech;
	private Integer cantSelect;
	private Integer cantParcela;
	/**
	 * Unlike the other text fields it starts as null, not as an empty string.
	 */
	private String accNumber;
	
	
	public FilialIntroduccion(String designacion, String pedigree){
		this.designacion = designacion;
		this.pedigree = pedigree;
		activa = true;
	}
	
	{
		// Instance initializers run before any constructor body, so the no-argument constructor
		// also yields activa true; the assignment in the two-argument constructor only repeats it.
		setActiva(true);
	}

	/**
	 * Annotations on the getters make JPA use property access for the whole entity.
	 */
	@Id @GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getPedigree() {
		return pedigree;
	}

	public void setPedigree(String pedigree) {
		this.pedigree = pedigree;
	}

	/**
	 * Loaded together with this row, and the nullable join column allows an entry with no Cruza.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="cruza_id", referencedColumnName="id", nullable=true)
	public Cruza getCruza() {
		return cruza;
	}

	public void setCruza(Cruza cruza) {
		this.cruza = cruza;
	}

	public boolean isActiva() {
		return activa;
	}

	public void setActiva(boolean activa) {
		this.activa = activa;
	}

	public String getObsCampo() {
		return obsCampo;
	}

	public void setObsCampo(String obsCampo) {
		this.obsCampo = obsCampo;
	}

	public String getObsGrano() {
		return obsGrano;
	}

	public void setObsGrano(String obsGrano) {
		this.obsGrano = obsGrano;
	}

	public Integer getCantCosech() {
		return cantCosech;
	}

	public void setCantCosech(Integer cantCosech) {
		this.cantCosech = cantCosech;
	}

	public Integer getCantSelect() {
		return cantSelect;
	}

	public void setCantSelect(Integer cantSelect) {
		this.cantSelect = cantSelect;
	}

	public Integer getCantParcela() {
		return cantParcela;
	}

	public void setCantParcela(Integer cantParcela) {
		this.cantParcela = cantParcela;
	}

	public String getDesignacion() {
		return designacion;
	}

	public void setDesignacion(String designacion) {
		this.designacion = designacion;
	}

	@Column(columnDefinition="DECIMAL(6,0)")
	public Integer getParcelaOrigen() {
		return parcelaOrigen;
	}

	public void setParcelaOrigen(Integer parcelaOrigen) {
		this.parcelaOrigen = parcelaOrigen;
	}

	/**
	 * Declared as a fixed-width CHAR(60) column, so longer values do not fit.
	 */
	@Column(columnDefinition="CHAR(60)")
	public String getPedigreeOrigen() {
		return pedigreeOrigen;
	}

	public void setPedigreeOrigen(String pedigreeOrigen) {
		this.pedigreeOrigen = pedigreeOrigen;
	}
	
	@Column(columnDefinition="CHAR(50)")
	public String getAccNumber() {
		return accNumber;
	}

	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}

}
