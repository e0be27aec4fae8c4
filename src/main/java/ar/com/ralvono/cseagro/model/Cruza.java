/*
 * JPA entity for the "cruzas" table: one cross for an Anio, made between a mother and a father
 * BloqueCruzamiento. It records spike counts, parcel numbers and Testigo links for each
 * generation, a priority, pedigree strings and a FilialCruza link. Mapping is on the getters, so
 * the provider goes through these accessors. The string fields start as empty strings so their NOT
 * NULL column definitions get '' when never set. The selection flag lives in memory only.
 * isComplete and getCantidadTotal work only on the required links and counts.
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
import javax.persistence.Transient;

@Entity
@Table(name = "cruzas" )
public class Cruza {
	private Integer id;
	private Anio anio;
	private String nombre;
	private String designacion;
	private BloqueCruzamiento madre;
	private BloqueCruzamiento padre;
	private Integer cantidadEspiga1;
	private Integer cantidadEspiga2;
	/**
	 * Parcel numbers exist for F1, F1vv, F2, F4, F5 and F6. There is no F3 field, and testigos
	 * likewise skip F3.
	 */
	private Integer nroParcelaF1;
	private Integer nroParcelaF1vv;
	private Integer nroParcelaF2;
	private Integer nroParcelaF4;
	private Integer nroParcelaF5;
	private Integer nroParcelaF6;
	private Testigo testigoF1;
	private Testigo testigoF2;
	private Testigo testigoF4;
	private Testigo testigoF5;
	private Testigo testigoF6;
	private Integer prioridad;
	/**
	 * Persisted column. New crosses start active.
	 */
	private boolean activa=true;
	private boolean seleccionada=false;
	/**
	 * These strings start empty because their columns are declared NOT NULL, and an unset value is
	 * inserted as '' rather than null.
	 */
	private String pedigree=new String();
	private String externa=new String();
	private boolean tipointroduccion=false;
	private String accNumber=new String();
	private String pedigreeAbierto= new String();
	
	private FilialCruza mg_fcruza;
	
	/**
	 * prioridad stays null here, and its column is INT(1) NOT NULL without a default, so callers
	 * must set it before persisting. The other constructors set it to 0.
	 */
	public Cruza(){
		
	}
	
	public Cruza(Anio anio) {		
		this.anio = anio;
		this.prioridad=0;
	}

	public Cruza(Anio anio, BloqueCruzamiento madre, BloqueCruzamiento padre, Integer cantidadEspiga1,
			Integer cantidadEspiga2) {
		this.anio = anio;
		this.madre = madre;
		this.padre = padre;
		this.cantidadEspiga1 = cantidadEspiga1;
		this.cantidadEspiga2 = cantidadEspiga2;
		this.prioridad=0;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Loaded eagerly with each cross. The anio_id join column is non-nullable, so every persisted
	 * cross needs an Anio.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "anio_id", referencedColumnName = "id", nullable = false)
	public Anio getAnio() {
		return anio;
	}

	public void setAnio(Anio anio) {
		this.anio = anio;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Callers and the provider see "" instead of null. toString reads the field directly and can
	 * print "null" instead.
	 */
	public String getDesignacion() {
		if (designacion ==  null){
			return "";
		}else{
			return designacion;
		}
		
	}

	public void setDesignacion(String designacion) {
		this.designacion = designacion;
	}

	/**
	 * Uses the default join column names derived from the property, as do padre, the testigos and
	 * mg_fcruza.
	 */
	@ManyToOne
	public BloqueCruzamiento getMadre() {
		return madre;
	}

	public void setMadre(BloqueCruzamiento madre) {
		this.madre = madre;
	}

	@ManyToOne
	public BloqueCruzamiento getPadre() {
		return padre;
	}

	public void setPadre(BloqueCruzamiento padre) {
		this.padre = padre;
	}

	public Integer getCantidadEspiga1() {
		return cantidadEspiga1;
	}

	public void setCantidadEspiga1(Integer cantidadEspiga1) {
		this.cantidadEspiga1 = cantidadEspiga1;
	}

	public Integer getCantidadEspiga2() {
		return cantidadEspiga2;
	}

	public void setCantidadEspiga2(Integer cantidadEspiga2) {
		this.cantidadEspiga2 = cantidadEspiga2;
	}
	
	public Integer getNroParcelaF1() {
		return nroParcelaF1;
	}

	public void setNroParcelaF1(Integer nroParcelaF1) {
		this.nroParcelaF1 = nroParcelaF1;
	}
	
	public Integer getNroParcelaF1vv() {
		return nroParcelaF1vv;
	}

	public void setNroParcelaF1vv(Integer nroParcelaF1vv) {
		this.nroParcelaF1vv = nroParcelaF1vv;
	}

	public Integer getNroParcelaF2() {
		return nroParcelaF2;
	}

	public void setNroParcelaF2(Integer nroParcelaF2) {
		this.nroParcelaF2 = nroParcelaF2;
	}

	public Integer getNroParcelaF4() {
		return nroParcelaF4;
	}

	public void setNroParcelaF4(Integer nroParcelaF4) {
		this.nroParcelaF4 = nroParcelaF4;
	}

	public Integer getNroParcelaF5() {
		return nroParcelaF5;
	}

	public void setNroParcelaF5(Integer nroParcelaF5) {
		this.nroParcelaF5 = nroParcelaF5;
	}
	
	@ManyToOne
	public FilialCruza getMg_fcruza() {
		return mg_fcruza;
	}

	public void setMg_fcruza(FilialCruza mg_fcruza) {
		this.mg_fcruza = mg_fcruza;
	}

	public Integer getNroParcelaF6() {
		return nroParcelaF6;
	}

	public void setNroParcelaF6(Integer nroParcelaF6) {
		this.nroParcelaF6 = nroParcelaF6;
	}
	
	@ManyToOne
	public Testigo getTestigoF1() {
		return testigoF1;
	}

	public void setTestigoF1(Testigo testigo) {
		this.testigoF1 = testigo;
	}
	
	@ManyToOne
	public Testigo getTestigoF2() {
		return testigoF2;
	}

	public void setTestigoF2(Testigo testigo) {
		this.testigoF2 = testigo;
	}
	
	@ManyToOne
	public Testigo getTestigoF4() {
		return testigoF4;
	}

	public void setTestigoF4(Testigo testigo) {
		this.testigoF4 = testigo;
	}
	
	@ManyToOne
	public Testigo getTestigoF5() {
		return testigoF5;
	}

	public void setTestigoF5(Testigo testigo) {
		this.testigoF5 = testigo;
	}
	
	@ManyToOne
	public Testigo getTestigoF6() {
		return testigoF6;
	}

	public void setTestigoF6(Testigo testigo) {
		this.testigoF6 = testigo;
	}

	/**
	 * The INT(1) column definition limits prioridad at the database level. Both constructors that
	 * take an Anio start it at 0.
	 */
	@Column(columnDefinition="INT(1) NOT NULL")
	public Integer getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(Integer prioridad) {
		this.prioridad = prioridad;
	}

	/**
	 * Not a column. Both counts are unboxed, so each must be non-null, which isComplete
	 * guarantees. For example, 12 and 8 give 20.
	 */
	@Transient
	public Integer getCantidadTotal(){
		return cantidadEspiga1+cantidadEspiga2; 
	}

	public boolean isActiva() {
		return activa;
	}

	
	public void setActiva(boolean activa) {
		this.activa = activa;
	}

	@Transient
	public boolean isSeleccionada() {
		return seleccionada;
	}

	public void setSeleccionada(boolean seleccionada) {
		this.seleccionada = seleccionada;
	}
	
	
	/**
	 * Stored in a fixed CHAR(128) NOT NULL column. The empty-string initializer covers the
	 * not-null rule for new crosses.
	 */
	@Column(columnDefinition="CHAR(128) NOT NULL")
	public String getPedigree() {
		return pedigree;
	}

	public void setPedigree(String pedigree) {
		this.pedigree = pedigree;
	}
	
	
	/**
	 * Returns "N" only when the field has been set to null. New instances hold "" from the
	 * initializer and return that.
	 */
	public String getExterna() {
		if (externa == null){
			return "N";
		}else{
			return externa;
		}		
	}

	public void setExterna(String externa) {
		this.externa = externa;
	}

	/**
	 * Checks the Anio, both parents and both spike counts, exactly what getCantidadTotal and the
	 * non-null anio join need. Name, designacion and parcel numbers are not checked.
	 */
	@Transient
	public boolean isComplete() {
		if (anio == null || madre==null || padre==null || cantidadEspiga1==null
				|| cantidadEspiga2==null) {
			return false;
		} else {
			return true;
		}		
	}
	
	/**
	 * The Java boolean is stored in an INT(1) column that defaults to 0, matching the false
	 * initializer.
	 */
	@Column(columnDefinition="INT(1) NOT NULL DEFAULT 0")
	public boolean isTipointroduccion() {
		return tipointroduccion;
	}

	public void setTipointroduccion(boolean tipointroduccion) {
		this.tipointroduccion = tipointroduccion;
	}
	
	@Column(columnDefinition="CHAR(15) NOT NULL")	
	public String getAccNumber() {		
		return accNumber;
	}

	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}
	
	/**
	 * Unlike pedigree, this column also declares DEFAULT '', so rows inserted without it still get
	 * an empty string.
	 */
	@Column(columnDefinition="CHAR(128) NOT NULL DEFAULT '' ")
     public String getPedigreeAbierto() {
		return pedigreeAbierto;
	}

	public void setPedigreeAbierto(String pedigreeAbierto) {
		this.pedigreeAbierto = pedigreeAbierto;
	}
	
	/**
	 * Builds text such as "id :7- :A12- anio :" followed by the Anio's own toString.
	 */
	@Override
	public String toString() {		
		return new StringBuilder("id :")
		.append(id)
		.append("- :")
		.append(designacion)
		.append("- anio :")
		.append(anio).toString();
	}
	
	
	
	
}
