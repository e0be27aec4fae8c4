/*
 * JPA entity for table filialCruzas: one record ties a Filial to an optional Cruza and holds the
 * plot number, harvest data, field and grain observations, measured traits and twenty genetic
 * marker codes. The mapping annotations sit on the getters, and @Id is on getId, so the provider
 * uses property access. It reads and writes state through each getter and setter pair, and stores
 * unannotated pairs under default column names. Getters marked @Transient are not stored: two
 * selection flags and three derived values. calcularPedigreeAbierto and getMarcadorGenetico build
 * display strings from the current state without changing it.
 */
package ar.com.ralvono.cseagro.model;

import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.IncrementosEnum;

import java.util.Date;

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

/**
 * Entidad que relaciona una Filial con una Cruza. 
 */
@Entity
@Table(name="filialCruzas")
public class FilialCruza implements Cloneable{


    //======= Atributos ========================================
    private Integer id; 
    private Filial filial;//Filial a la que pertenece
    private Cruza cruza;//Cruza
    private Integer nroParcela;
    private Testigo testigo;
    
    /**
     * Text fields start as empty strings, so a new instance never returns null for them. A row
     * loaded with NULL replaces that default through the setter.
     */
    private String prefijo = new String();
    private String pedigree = new String();
    /**
     * Each constructor sets this to true; the field's own default would be false.
     */
    private boolean activa;
    private TipoCosecha tipoCosecha;      
    private ModoCosecha modoCosecha;
    private String obsCampo = new String();
    private String obsGrano = new String();
    private Integer cantCosech;
    private Integer cantSelect;
    private Integer cantParcela;//Cantidad de espigas en la parcela
    private Cruza cruzaF2; //Es la cruza F2 a partir de la cual se genero esta F2.
    private String designacion = new String();
    private Integer nroParcelaOrigen;
    private Filial filialOrigen;
    /**
     * Holds the name of a CicloEnum constant as text; getCicloEnum and setCicloEnum convert
     * between the two forms.
     */
    private String ciclo;
    private String accNumber;
    private FilialCruza filialCruzaOrigen; 
    private String incremento;
    private String pedigreeAbierto = new String();
    private IncrementosEnum inc_nivel;
    private Integer inc_numero;
    // Marcadores geneticos: 1 = presente, 2 = heterocigota
    private Integer f_6bs;
    private Integer f_5as;
    private Integer f_3bs;
    private Integer lr37;
    private Integer sr2;
    private Integer sr24;
    private Integer sr25;
    private Integer sr31;
    private Integer lr34;
    private Integer lr46;
    private Integer lr47;
    private Integer lr68;
    private Integer srCard;
    private Integer bx7oe;
    private Integer b1;
    private Integer d1;
    private Integer yr5;
    private Integer yr15;
    private Integer yr29;
    private Integer yr36;
    
    private Date updateAt;
    
    private Integer altura;
    private Date esp;
    private Date mf;
    private Double ph;
    private Double pms;
    private Double proteina;
    private Integer pv;
    
    
    /**
     * Not persisted, so every instance starts with these defaults (false and true), including
     * instances the provider builds when loading rows.
     */
    private boolean seleccionada = false;
    private boolean seleccionada2 = true;
    

	/**
	 * Builds the open pedigree from the mother's trimmed pedigree, a separator and the father's
	 * trimmed pedigree. The result is only returned; pedigreeAbierto is not written here.
	 */
	public String calcularPedigreeAbierto(){
		
		String s = new String();
		// El separador crece segun el anidamiento de los pedigrees de madre y padre
		String barra = "/";
		// The '//' test must come first because any pedigree containing '//' also contains '/'.
		// Swapping the branches would cap the separator at '//'. A pedigree with '///' still
		// yields '///', since it contains '//'. A slash only at index 0 does not count, because
		// indexOf must be greater than 0.
		if((this.getCruza()!=null && this.getCruza().getMadre()!=null && this.getCruza().getMadre().getPedigree()!=null && this.getCruza().getMadre().getPedigree().indexOf("//")>0) 
				|| (this.getCruza()!=null && this.getCruza().getPadre()!=null && this.getCruza().getPadre().getPedigree()!=null && this.getCruza().getPadre().getPedigree().indexOf("//")>0))  {
			barra = "///";
		}else if((this.getCruza()!=null && this.getCruza().getMadre()!=null && this.getCruza().getMadre().getPedigree()!=null && this.getCruza().getMadre().getPedigree().indexOf("/")>0) 
				|| (this.getCruza()!=null && this.getCruza().getPadre()!=null && this.getCruza().getPadre().getPedigree()!=null && this.getCruza().getPadre().getPedigree().indexOf("/")>0))  {
			barra = "//";
		}
		
		
		
		// Joining needs both parents and both pedigrees. If any of them is missing, the entity's
		// own pedigree is returned as is, which may be an empty string or null. The separator may
		// have been raised by only one parent, but it is used only in this branch.
		if(this.getCruza()!=null && this.getCruza().getMadre() != null && this.getCruza().getPadre()!=null
				&& this.getCruza().getMadre().getPedigree()!=null && this.getCruza().getPadre().getPedigree()!=null ){
			s = this.getCruza().getMadre().getPedigree().trim() 
				+ barra +
				this.getCruza().getPadre().getPedigree().trim();
		}else{
			s = this.getPedigree();
		}
	
		return s;
	}

	
	/**
	 * The provider calls this constructor when loading rows. The record is marked active first,
	 * and the stored value then replaces that through setActiva.
	 */
	public FilialCruza(){
		this.activa = true;
	}
	
	public FilialCruza(Filial filial){
		this.filial = filial;
		this.activa = true;		
	}
	
	/**
	 * Testigo is set to null explicitly, which is the same as its default.
	 */
	public FilialCruza(Filial filial, Cruza cruza, Integer nroParcela){
		this.filial = filial;
		this.cruza = cruza;
		this.nroParcela = nroParcela;
		this.activa = true;	
		this.testigo = null;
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
     * Eager and non-nullable: every record must reference a Filial, and that Filial is loaded
     * together with the record.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="filial_id", referencedColumnName="id", nullable=false)	
	public Filial getFilial() {
		return filial;
	}
	public void setFilial(Filial filial) {
		this.filial = filial;
	}
    
    
    /**
     * Eager but nullable. calcularPedigreeAbierto handles a missing Cruza by falling back to this
     * record's own pedigree.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="cruza_id", referencedColumnName="id", nullable=true)	
	public Cruza getCruza() {
		return cruza;
	}
	public void setCruza(Cruza cruza) {
		this.cruza = cruza;
	}
	/**
	 * This pair has no annotation, so it is persisted by default mapping under the property name.
	 */
	public Integer getNroParcela() {
		return nroParcela;
	}
	public void setNroParcela(Integer nroParcela) {
		this.nroParcela = nroParcela;
	}

    /**
     * Lazy many-to-one with the provider's default join column name. The Testigo is fetched on
     * first access, which needs an open persistence context.
     */
    @ManyToOne(fetch=FetchType.LAZY)
	public Testigo getTestigo() {
		return testigo;
	}
	public void setTestigo(Testigo testigo) {
		this.testigo = testigo;
	}
	
    @Column(columnDefinition = "CHAR(128) NULL")  
	public String getPedigree() {
		return pedigree;
	}
	public void setPedigree(String pedigree) {
		this.pedigree = pedigree;
	}
	
	public boolean isActiva() {
		return activa;
	}
	public void setActiva(boolean activa) {
		this.activa = activa;
	}
	
	/**
	 * Like modoCosecha, cruzaF2, filialOrigen and filialCruzaOrigen, this lazy relation loads on
	 * first access. Reading it after the persistence context has closed can fail.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="tipoCosecha_id", referencedColumnName="id", nullable=true)
	public TipoCosecha getTipoCosecha() {
		return tipoCosecha;
	}
	public void setTipoCosecha(TipoCosecha tipoCosecha) {
		this.tipoCosecha = tipoCosecha;
	}
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="modoCosecha_id", referencedColumnName="id", nullable=true)	
	public ModoCosecha getModoCosecha() {
		return modoCosecha;
	}
	public void setModoCosecha(ModoCosecha modoCosecha) {
		this.modoCosecha = modoCosecha;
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

  
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="cruzaf2_id", referencedColumnName="id", nullable=true)
	public Cruza getCruzaF2() {
		return cruzaF2;
	}
	public void setCruzaF2(Cruza cruzaF2) {
		this.cruzaF2 = cruzaF2;
	}

	@Column(columnDefinition = "CHAR(64) NULL")
	public String getDesignacion() {
		return designacion;
	}
	public void setDesignacion(String designacion) {
		this.designacion = designacion;
	}
	
	/**
	 * Alias that writes nroParcelaOrigen. It has no matching getter, so it is not a mapped
	 * property of its own.
	 */
	public void setNroParcelaOrig(Integer nroParcela) {
		this.setNroParcelaOrigen(nroParcela);
	}
	
	/**
	 * Two-character column holding the cycle's constant name as text.
	 */
	@Column(columnDefinition = "CHAR(2)")	
	public String getCiclo() {
		return ciclo;
	}
	public void setCiclo(String ciclo) {
		this.ciclo = ciclo;
	}
	public Integer getNroOrden() {
		return nroOrden;
	}
	public void setNroOrden(Integer nroOrden) {
		this.nroOrden = nroOrden;
	}
	
	/**
	 * Declared after its accessors. Under property access the mapping comes from getNroOrden, so
	 * the field's position has no effect.
	 */
	private Integer nroOrden;


	
	
	public Integer getNroParcelaOrigen() {
		return nroParcelaOrigen;
	}
	public void setNroParcelaOrigen(Integer nroParcelaOrigen) {
		this.nroParcelaOrigen = nroParcelaOrigen;
	}
	
	/**
	 * Not persisted; each new instance starts with false.
	 */
	@Transient
	public boolean isSeleccionada() {
		return seleccionada;
	}
	public void setSeleccionada(boolean seleccionada) {
		this.seleccionada = seleccionada;
	}
	
	@Transient
	public boolean isSeleccionada2() {
		return seleccionada2;
	}
	public void setSeleccionada2(boolean seleccionada2) {
		this.seleccionada2 = seleccionada2;
	}
	
	/**
	 * CicloEnum.valueOf matches constant names exactly, so stored text with a different case or
	 * surrounding spaces throws IllegalArgumentException. A null ciclo gives null.
	 */
	@Transient
	public CicloEnum getCicloEnum() {
		CicloEnum c = null; 
		if(ciclo!=null){
			c = CicloEnum.valueOf(ciclo);
		}
		return c;
	}	
	/**
	 * Stores the constant's toString, trimmed, and a null argument throws NullPointerException.
	 * The value reads back through getCicloEnum only if toString returns the constant's name.
	 */
	public void setCicloEnum(CicloEnum cicloEnum) {
		String ciclostr = null;
		ciclostr = cicloEnum.toString().trim();
		this.ciclo = ciclostr;
	}
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="origen_filial_id", referencedColumnName="id", nullable=true)
	public Filial getFilialOrigen() {
		return filialOrigen;
	}
	public void setFilialOrigen(Filial filialOrigen) {
		this.filialOrigen = filialOrigen;
	}
	
	@Column(columnDefinition = "CHAR(15) NULL")
	public String getAccNumber() {
		return accNumber;
	}
	public void setAccNumber(String accNumber) {
		this.accNumber = accNumber;
	}
	

	/**
	 * Self-reference to another FilialCruza row. It is nullable and lazy, so a chain of origins is
	 * walked one fetch at a time.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="filial_cruza_orig_id", referencedColumnName="id", nullable=true)
	public FilialCruza getFilialCruzaOrigen() {
		return filialCruzaOrigen;
	}

	public void setFilialCruzaOrigen(FilialCruza filialCruzaOrigen) {
		this.filialCruzaOrigen = filialCruzaOrigen;
	}
	
	@Column(columnDefinition = "CHAR(64) NULL")
	public String getIncremento() {
		return incremento;
	}
	public void setIncremento(String incremento) {
		this.incremento = incremento;
	}

	/**
	 * This column changes only through setPedigreeAbierto. The value from calcularPedigreeAbierto
	 * must be passed there explicitly to be stored.
	 */
	@Column(columnDefinition = "VARCHAR(255) NULL")  
	public String getPedigreeAbierto() {
		return pedigreeAbierto;
	}
	
	@Column(columnDefinition = "CHAR(10) NULL")  
	public String getPrefijo() {
		return prefijo;
	}
	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}
	
	
	public void setPedigreeAbierto(String pedigreeAbierto) {
		this.pedigreeAbierto = pedigreeAbierto;
	}

	
	public IncrementosEnum getInc_nivel() {
		return inc_nivel;
	}
	public void setInc_nivel(IncrementosEnum inc_nivel) {
		this.inc_nivel = inc_nivel;
	}

	
	
	public Integer getInc_numero() {
		return inc_numero;
	}
	public void setInc_numero(Integer inc_numero) {
		this.inc_numero = inc_numero;
	}
	
	
	/**
	 * Marker columns are one-digit nullable integers. getMarcadorGenetico uses only the values 1
	 * and 2 and skips null or any other value.
	 */
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getF_6bs() {
		return f_6bs;
	}
	public void setF_6bs(Integer f_6bs) {
		this.f_6bs = f_6bs;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getF_5as() {
		return f_5as;
	}
	public void setF_5as(Integer f_5as) {
		this.f_5as = f_5as;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getF_3bs() {
		return f_3bs;
	}
	public void setF_3bs(Integer f_3bs) {
		this.f_3bs = f_3bs;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getLr37() {
		return lr37;
	}

	public void setLr37(Integer lr37) {
		this.lr37 = lr37;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getSr2() {
		return sr2;
	}
	public void setSr2(Integer sr2) {
		this.sr2 = sr2;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getSr24() {
		return sr24;
	}
	public void setSr24(Integer sr24) {
		this.sr24 = sr24;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getSr25() {
		return sr25;
	}
	public void setSr25(Integer sr25) {
		this.sr25 = sr25;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getSr31() {
		return sr31;
	}
	public void setSr31(Integer sr31) {
		this.sr31 = sr31;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getLr34() {
		return lr34;
	}
	public void setLr34(Integer lr34) {
		this.lr34 = lr34;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getLr46() {
		return lr46;
	}
	public void setLr46(Integer lr46) {
		this.lr46 = lr46;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getLr47() {
		return lr47;
	}
	public void setLr47(Integer lr47) {
		this.lr47 = lr47;
	}

	@Column(columnDefinition = "INT(1) NULL")
	public Integer getLr68() {
		return lr68;
	}
	public void setLr68(Integer lr68) {
		this.lr68 = lr68;
	}
	
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getSrCard() {
		return srCard;
	}
	public void setSrCard(Integer srCard) {
		this.srCard = srCard;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getBx7oe() {
		return bx7oe;
	}
	public void setBx7oe(Integer bx7oe) {
		this.bx7oe = bx7oe;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getB1() {
		return b1;
	}
	public void setB1(Integer b1) {
		this.b1 = b1;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getD1() {
		return d1;
	}
	public void setD1(Integer d1) {
		this.d1 = d1;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getYr5() {
		return yr5;
	}
	public void setYr5(Integer yr5) {
		this.yr5 = yr5;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getYr15() {
		return yr15;
	}
	public void setYr15(Integer yr15) {
		this.yr15 = yr15;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getYr29() {
		return yr29;
	}
	public void setYr29(Integer yr29) {
		this.yr29 = yr29;
	}
	@Column(columnDefinition = "INT(1) NULL")
	public Integer getYr36() {
		return yr36;
	}
	public void setYr36(Integer yr36) {
		this.yr36 = yr36;
	}

	/**
	 * Appends one label per marker, in the fixed order of the twenty getters below. A value of 1
	 * adds the label and '/'. A value of 2 adds 'heter', the label with its first letter
	 * upper-case (except for the first three markers) and '/'.
	 */
	@Transient
	public String getMarcadorGenetico() {
	
		String marcadorGenetico = "";
		// The comparison unboxes the Integer, so the null check must come first to avoid a
		// NullPointerException.
		marcadorGenetico += (this.getF_6bs()!=null && this.getF_6bs()==1)?"6bs/":"";
		marcadorGenetico += (this.getF_6bs()!=null && this.getF_6bs()==2)?"heter6bs/":"";	
	
		marcadorGenetico += (this.getF_5as()!=null && this.getF_5as()==1)?"5as/":"";
		marcadorGenetico += (this.getF_5as()!=null && this.getF_5as()==2)?"heter5as/":"";	
	
		marcadorGenetico += (this.getF_3bs()!=null && this.getF_3bs()==1)?"3bs/":"";
		marcadorGenetico += (this.getF_3bs()!=null && this.getF_3bs()==2)?"heter3bs/":"";
	
		// Lr37 is reported as 'Tri' or 'heterTri', not under its own name.
		marcadorGenetico += (this.getLr37()!=null && this.getLr37()==1)?"Tri/":"";
		marcadorGenetico += (this.getLr37()!=null && this.getLr37()==2)?"heterTri/":"";
	
		marcadorGenetico += (this.getSr2()!=null && this.getSr2()==1)?"sr2/":"";
		marcadorGenetico += (this.getSr2()!=null && this.getSr2()==2)?"heterSr2/":"";	
	
		marcadorGenetico += (this.getSr24()!=null && this.getSr24()==1)?"sr24/":"";
		marcadorGenetico += (this.getSr24()!=null && this.getSr24()==2)?"heterSr24/":"";	
	
		marcadorGenetico += (this.getSr25()!=null && this.getSr25()==1)?"sr25/":"";
		marcadorGenetico += (this.getSr25()!=null && this.getSr25()==2)?"heterSr25/":"";
	
		marcadorGenetico += (this.getSr31()!=null && this.getSr31()==1)?"sr31/":"";
		marcadorGenetico += (this.getSr31()!=null && this.getSr31()==2)?"heterSr31/":"";	
	
		marcadorGenetico += (this.getLr34()!=null && this.getLr34()==1)?"lr34/":"";
		marcadorGenetico += (this.getLr34()!=null && this.getLr34()==2)?"heterLr34/":"";	
	
		marcadorGenetico += (this.getLr46()!=null && this.getLr46()==1)?"lr46/":"";
		marcadorGenetico += (this.getLr46()!=null && this.getLr46()==2)?"heterLr46/":"";	
	
		marcadorGenetico += (this.getLr47()!=null && this.getLr47()==1)?"lr47/":"";
		marcadorGenetico += (this.getLr47()!=null && this.getLr47()==2)?"heterLr47/":"";	
	
		marcadorGenetico += (this.getLr68()!=null && this.getLr68()==1)?"lr68/":"";
		marcadorGenetico += (this.getLr68()!=null && this.getLr68()==2)?"heterLr68/":"";	
	
		marcadorGenetico += (this.getSrCard()!=null && this.getSrCard()==1)?"srCard/":"";
		marcadorGenetico += (this.getSrCard()!=null && this.getSrCard()==2)?"heterSrCard/":"";	
	
		marcadorGenetico += (this.getBx7oe()!=null && this.getBx7oe()==1)?"bx7oe/":"";
		marcadorGenetico += (this.getBx7oe()!=null && this.getBx7oe()==2)?"heterBx7oe/":"";
	
		marcadorGenetico += (this.getB1()!=null && this.getB1()==1)?"b1/":"";
		marcadorGenetico += (this.getB1()!=null && this.getB1()==2)?"heterB1/":"";	
	
		marcadorGenetico += (this.getD1()!=null && this.getD1()==1)?"d1/":"";
		marcadorGenetico += (this.getD1()!=null && this.getD1()==2)?"heterD1/":"";
	
		marcadorGenetico += (this.getYr5()!=null && this.getYr5()==1)?"yr5/":"";
		marcadorGenetico += (this.getYr5()!=null && this.getYr5()==2)?"heterYr5/":"";	
	
		marcadorGenetico += (this.getYr15()!=null && this.getYr15()==1)?"yr15/":"";
		marcadorGenetico += (this.getYr15()!=null && this.getYr15()==2)?"heterYr15/":"";	
	
		marcadorGenetico += (this.getYr29()!=null && this.getYr29()==1)?"yr29/":"";
		marcadorGenetico += (this.getYr29()!=null && this.getYr29()==2)?"heterYr29/":"";
	
		marcadorGenetico += (this.getYr36()!=null && this.getYr36()==1)?"yr36/":"";
		marcadorGenetico += (this.getYr36()!=null && this.getYr36()==2)?"heterYr36/":"";
	
		// Removes the trailing slash left by the last label; with no marker set, the result stays
		// empty. Example: f_6bs=1, sr2=2 and yr5=3 build '6bs/heterSr2/' and return
		// '6bs/heterSr2'.
		if(!marcadorGenetico.equals("")){
			marcadorGenetico = marcadorGenetico.substring(0, marcadorGenetico.length()-1);
		}
	
	
		return marcadorGenetico;
	}
	
	
	
	/**
	 * Mapped to column update_at. In this class only setUpdateAt changes it.
	 */
	@Column(name="update_at")
	public Date getUpdateAt() {
		return updateAt;
	}
	public void setUpdateAt(Date updateAt) {
		this.updateAt = updateAt;
	}

	
	/**
	 * Three-digit integer column. esp, mf, ph, pms and proteina below have no annotation and use
	 * default mappings.
	 */
	@Column(columnDefinition = "INT(3)")  
	public Integer getAltura() {
		return altura;
	}

	public void setAltura(Integer altura) {
		this.altura = altura;
	}
	
	public Date getEsp() {
		return esp;
	}
	public void setEsp(Date d) {
		this.esp = d;
	}
	
	public Date getMf() {
		return mf;
	}
	public void setMf(Date d) {
		this.mf = d;
	}
	
	
	public Double getPh() {
		return ph;
	}
	public void setPh(Double ph) {
		this.ph = ph;
	}
	public Double getPms() {
		return pms;
	}
	public void setPms(Double pms) {
		this.pms = pms;
	}
	public Double getProteina() {
		return proteina;
	}
	public void setProteina(Double proteina) {
		this.proteina = proteina;
	}
	/**
	 * One-digit integer column.
	 */
	@Column(columnDefinition = "INT(1)")
	public Integer getPv() {
		return pv;
	}
	public void setPv(Integer pv) {
		this.pv = pv;
	}
	
}
