/*
 * Maps one record of the bloquecruzamiento table through JPA and adds two derived views of it. The
 * @Id annotation sits on getId, so the provider reads and writes state through the getters and
 * setters. That makes the column definitions, join mappings and @Transient markers on the getters
 * the ones that shape the schema. A record links to a required Anio, two optional further Anio
 * rows, a Grupo and two Origen rows, and it holds integer scores and twenty marker codes.
 * isComplete checks the identifying fields, and getMarcadorGenetico turns the marker codes into
 * one slash-separated label.
 */
package ar.com.ralvono.cseagro.model;

import ar.com.ralvono.cseagro.enums.CicloEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "bloquecruzamiento")
public class BloqueCruzamiento {

	/**
	 * Assigned by the persistence provider under GenerationType.AUTO, so a new instance holds null
	 * here until it is saved.
	 */
	private Integer id;	
	private Anio anio;
	private Integer nroParcela;
	private String cruza;
	private String pedigree;
	private boolean activo;
	private boolean seleccionado = false;
	/**
	 * The _1 and _2 pairs each hold a further plot number and year; only anio_1 and anio_2 are
	 * join columns, while the plot numbers are plain integers.
	 */
	private Integer nroParcela_1;
	private Anio anio_1;
	private Integer nroParcela_2;
	private Anio anio_2;
	private Grupo grupo;
	private Integer pr;
	@Column(columnDefinition = "INT(2) NOT NULL")
	private Integer pst;
	private Integer pgr;
	private Integer mf;
	private Integer fus;
	private Integer prot;
	private Integer w;
	private Integer ph;
	private Integer rinde;
	@Column(columnDefinition = "INT(2) NOT NULL")
	private Integer cg;
	@Column(columnDefinition = "INT(2) NOT NULL")
	private Integer br;
	@Column(columnDefinition = "INT(2) NOT NULL")
	private Integer vu;
	@Column(columnDefinition = "INT(2) NOT NULL")
	private Integer ds;
	private Integer otros;
	private String observacion;
	private Origen origenMas;
	private Origen origenFem;
	@Enumerated(EnumType.STRING)
	private CicloEnum ciclo;
	private String accsNumber;
	/**
	 * Marker codes from here through yr36 feed getMarcadorGenetico, where 1 and 2 each produce a
	 * label and null or any other value produces none.
	 */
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

	/**
	 * Used by JPA when it builds loaded rows; unlike the other constructors it leaves activo false
	 * and prot, otros and observacion null.
	 */
	public BloqueCruzamiento() {
	}
	
	/**
	 * Creates an active record and sets prot and otros to 0 and observacion to an empty string, so
	 * those three NOT NULL columns start with values; the other scores, markers and links stay
	 * null.
	 */
	public BloqueCruzamiento(Anio anio, Integer nroParcela, String cruza, String pedigree) {
		this.anio = anio;
		this.nroParcela = nroParcela;
		this.cruza = cruza;
		this.pedigree = pedigree;
		this.activo = true;
		this.prot = 0;
		this.observacion = "";
		this.otros = 0;
	}
	
	/**
	 * Applies the same defaults as the four-argument form and also sets the first extra year and
	 * both extra plot numbers; anio_2 is left null.
	 */
	public BloqueCruzamiento(Anio anio, Integer nroParcela, String cruza, String pedigree, 
			Anio anio1, Integer nroparcela1, Integer nroparcela2) {
		this.anio = anio;
		this.nroParcela = nroParcela;
		this.cruza = cruza;
		this.pedigree = pedigree;
		this.activo = true;
		this.nroParcela_1 = nroparcela1;
		this.anio_1 = anio1;
		this.nroParcela_2 = nroparcela2;
		this.prot = 0;
		this.otros = 0;
		this.observacion = "";
	}	
	
	/**
	 * Takes scores in the order pr, mf, fus, pgr, w, ph, rinde, cg, which differs from the full
	 * constructor's pr, pst, pgr, mf order, so positional Integer arguments are easy to mix up;
	 * pst, br, vu, ds, anio_1 and every marker stay null, and prot is set to 0.
	 */
	public BloqueCruzamiento(Anio anio, Integer nroParcela, String cruza, String pedigree, Integer nroparcela1, 
					Integer nroparcela2, CicloEnum ciclo, Origen origFem, Origen origMas, Grupo categ,
					Integer pr, Integer mf, Integer fus, Integer pgr, Integer w, Integer ph, Integer rde, 
					Integer cg) {
		this.anio = anio;
		this.nroParcela = nroParcela;
		this.cruza = cruza;
		this.pedigree = pedigree;
		this.activo = true;
		this.nroParcela_1 = nroparcela1;
		this.nroParcela_2 = nroparcela2;
		this.ciclo = ciclo;
		this.origenFem = origFem;
		this.origenMas = origMas;
		this.grupo = categ;
		this.pr = pr;
		this.mf = mf;
		this.fus = fus;
		this.pgr = pgr;
		this.w = w;
		this.ph = ph;
		this.rinde = rde;
		this.cg = cg;
		this.prot = 0;
		this.observacion = "";
		this.otros = 0;
	}
	
	/**
	 * Sets every persisted attribute except id, anio_1 and anio_2, and takes prot from the caller
	 * instead of using 0. After the scores, the twenty marker codes follow in the order
	 * getMarcadorGenetico reads them, from f6bs to yr36.
	 */
	public BloqueCruzamiento(Anio anio, Integer nroParcela, String cruza, String pedigree, Integer nroparcela1, 
			Integer nroparcela2, CicloEnum ciclo, Origen origFem, Origen origMas, Grupo categ,
			Integer pr, Integer pst, Integer pgr, Integer mf, Integer fus, Integer prot, Integer w, Integer ph, Integer rde, 
			Integer cg, Integer br, Integer vu, Integer ds, Integer f6bs, Integer f5as, 
			Integer f3bs, Integer lr37, Integer sr2, Integer sr24,
			Integer sr25, Integer sr31, Integer lr34, Integer lr46,
			Integer lr47, Integer lr68, Integer srCard, Integer bx7oe,
			Integer b1, Integer d1, Integer yr5, Integer yr15, Integer yr29,
			Integer yr36){
				this.anio = anio;
				this.nroParcela = nroParcela;
				this.cruza = cruza;
				this.pedigree = pedigree;
				this.activo = true;
				this.nroParcela_1 = nroparcela1;
				this.nroParcela_2 = nroparcela2;
				this.ciclo = ciclo;
				this.origenFem = origFem;
				this.origenMas = origMas;
				this.grupo = categ;
				this.pr = pr;
				this.pst = pst;
				this.pgr = pgr;
				this.mf = mf;
				this.fus = fus;
				this.prot = prot;
				this.w = w;
				this.ph = ph;
				this.rinde = rde;
				this.cg = cg;
				this.br = br;
				this.vu = vu;
				this.ds = ds;
				this.f_6bs = f6bs;
				this.f_5as = f5as;
				this.f_3bs = f3bs;
				this.lr37 = lr37;
				this.sr2 = sr2;
				this.sr24 = sr24;
				this.sr25 = sr25;
				this.sr31 = sr31;
				this.lr34 = lr34;
				this.lr46 = lr46;
				this.lr47 = lr47;
				this.lr68 = lr68;
				this.srCard = srCard;
				this.bx7oe = bx7oe;
				this.b1 = b1;
				this.d1 = d1;
				this.yr5 = yr5;
				this.yr15 = yr15;
				this.yr29 = yr29;
				this.yr36 = yr36;
				this.otros = 0;
				this.observacion = "";
			 }

	/**
	 * @return the id
	 */
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the anio
	 */
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name = "anio_id", referencedColumnName = "id", nullable=false)
	public Anio getAnio() {
		// The join column is declared non-nullable, so an Anio must be set before the record is
		// saved; it is fetched lazily.
		return anio;
	}

	/**
	 * @param anio the anio to set
	 */
	public void setAnio(Anio anio) {
		this.anio = anio;
	}
	
    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name = "anio_1_id", referencedColumnName = "id", nullable=true)
	public Anio getAnio_1() {
		// Optional lazy link stored in anio_1_id; of the constructors, only the seven-argument one
		// fills it.
		return anio_1;
	}

	public void setAnio_1(Anio anio) {
		this.anio_1 = anio;
	}

    @ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name = "anio_2_id", referencedColumnName = "id", nullable=true)
    public Anio getAnio_2() {
		// Optional lazy link stored in anio_2_id; no constructor sets it, so only setAnio_2
		// assigns a value.
		return anio_2;
	}

	public void setAnio_2(Anio anio) {
		this.anio_2 = anio;
	}

	/**
	 * @return the nroParcela
	 */
	public Integer getNroParcela() {
		return nroParcela;
	}

	/**
	 * @param nroParcela the nroParcela to set
	 */
	public void setNroParcela(Integer nroParcela) {
		this.nroParcela = nroParcela;
	}

	/**
	 * @return the cruza
	 */
	public String getCruza() {
		return cruza;
	}

	/**
	 * @param cruza the cruza to set
	 */
	public void setCruza(String cruza) {
		this.cruza = cruza;
	}

	/**
	 * @return the pedigree
	 */
	public String getPedigree() {
		return pedigree;
	}

	/**
	 * @param pedigree the pedigree to set
	 */
	public void setPedigree(String pedigree) {
		this.pedigree = pedigree;
	}

	/**
	 * @return the activo
	 */
	public boolean isActivo() {
		return activo;
	}

	/**
	 * @param activo the activo to set
	 */
	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	/**
	 * Atributo no persistente
	 * 
	 * @return the seleccionado
	 */
    @Transient
    public boolean isSeleccionado() {
		return seleccionado;
	}

	/**
	 * @param seleccionado the seleccionado to set
	 */
	public void setSeleccionado(boolean seleccionado) {
		this.seleccionado = seleccionado;
	}

	/**
	 * @return the nroParcela_1
	 */
	public Integer getNroParcela_1() {
		return nroParcela_1;
	}

	/**
	 * @param nroParcela_1 the nroParcela_1 to set
	 */
	public void setNroParcela_1(Integer nroParcela_1) {
		this.nroParcela_1 = nroParcela_1;
	}

	/**
	 * @return the nroParcela_2
	 */
	public Integer getNroParcela_2() {
		return nroParcela_2;
	}

	/**
	 * @param nroParcela_2 the nroParcela_2 to set
	 */
	public void setNroParcela_2(Integer nroParcela_2) {
		this.nroParcela_2 = nroParcela_2;
	}

	/**
	 * @return the grupo
	 */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name = "grupo_id", referencedColumnName = "id", nullable=true)
	public Grupo getGrupo() {
		// Fetched eagerly, unlike the Anio and Origen links, so the group loads with the record;
		// both toString and isComplete read it.
		return grupo;
	}

	/**
	 * @param grupo the grupo to set
	 */
	public void setGrupo(Grupo grupo) {
		this.grupo = grupo;
	}

	/**
	 * @return the pr
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getPr() {
		return pr;
	}

	/**
	 * @param pr the pr to set
	 */
	public void setPr(Integer pr) {
		this.pr = pr;
	}

	/**
	 * @return the mf
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getMf() {
		return mf;
	}

	/**
	 * @param pr the mf to set
	 */
	public void setMf(Integer pr) {
		this.mf = pr;
	}

	/**
	 * @return the fus
	 */
    @Column(columnDefinition="INT(2) NULL")
	public Integer getFus() {
		return fus;
	}

	/**
	 * @param fus the fus to set
	 */
	public void setFus(Integer fus) {
		this.fus = fus;
	}

	/**
	 * @return the pgr
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getPgr() {
		// Returns 0 in place of null. Persistence reads through this getter, so a null pgr is
		// written as 0 to its NOT NULL column, while the field itself stays null until the record
		// is loaded again.
		return pgr!=null ? pgr : 0;
	}

	/**
	 * @param pgr the pgr to set
	 */
	public void setPgr(Integer pgr) {
		this.pgr = pgr;
	}
	
	/**
	 * @return the w
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getW() {
		// Same null-to-0 substitution as getPgr, applied to w when it is read or persisted.
		return w!=null? w : 0 ;
	}

	/**
	 * @param w the w to set
	 */
	public void setW(Integer w) {
		this.w = w;
	}

	/**
	 * @return the ph
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getPh() {
		// Same null-to-0 substitution as getPgr, applied to ph.
		return ph!=null? ph : 0 ;
	}

	/**
	 * @param ph the ph to set
	 */
	public void setPh(Integer ph) {
		this.ph = ph;
	}

	/**
	 * @return the prot
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getProt() {
		// Returned unchanged; the shorter constructors start it at 0 and the full constructor
		// takes it from the caller.
		return prot;
	}

	/**
	 * @param prot the prot to set
	 */
	public void setProt(Integer prot) {
		this.prot = prot;
	}

	/**
	 * @return the rinde
	 */
    @Column(columnDefinition="INT(2) NOT NULL")
	public Integer getRinde() {
		// Same null-to-0 substitution as getPgr; the constructors fill rinde from their rde
		// parameter.
		return rinde!=null? rinde : 0 ;
	}

	/**
	 * @param rinde the rinde to set
	 */
	public void setRinde(Integer rinde) {
		this.rinde = rinde;
	}


	public Integer getPst() {
		// Unlike getPgr, returns the stored value as is, including null.
		return pst;
	}

	public void setPst(Integer pst) {
		this.pst = pst;
	}

	/**
	 * @return the cg
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getCg() {
		// Same null-to-0 substitution as getPgr, applied to cg.
		return cg != null? cg : 0 ;
	}

	/**
	 * @param cg the cg to set
	 */
	public void setCg(Integer cg) {
		this.cg = cg;
	}

	/**
	 * @return the br
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getBr() {
		return br;
	}

	/**
	 * @param br the br to set
	 */
	public void setBr(Integer br) {
		this.br = br;
	}

	/**
	 * @return the vu
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getVu() {
		return vu;
	}

	/**
	 * @param vu the vu to set
	 */
	public void setVu(Integer vu) {
		this.vu = vu;
	}

	/**
	 * @return the ds
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getDs() {
		return ds;
	}

	/**
	 * @param ds the ds to set
	 */
	public void setDs(Integer ds) {
		this.ds = ds;
	}

	/**
	 * @return the otros
	 */
	@Column(columnDefinition = "INT(2) NOT NULL")
	public Integer getOtros() {
		// Every constructor except the no-argument one sets otros to 0.
		return otros;
	}

	/**
	 * @param otros the otros to set
	 */
	public void setOtros(Integer otros) {
		this.otros = otros;
	}

	/**
	 * @return the observacion
	 */
	@Column(columnDefinition = "VARCHAR(50) NOT NULL")
	public String getObservacion() {
		// The column holds at most 50 characters; every constructor except the no-argument one
		// starts observacion as an empty string.
		return observacion;
	}

	/**
	 * @param observacion the observacion to set
	 */
	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}
	

	/**
	 * @return the origenMas
	 */	
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name = "origen_mas_id", referencedColumnName = "id", nullable=true)
	public Origen getOrigenMas() {
		// Optional lazy link stored in origen_mas_id; the constructors take origFem before
		// origMas, so the two Origen arguments are easy to swap.
		return origenMas;
	}

	/**
	 * @param origenMas the origenMas to set
	 */
	public void setOrigenMas(Origen origenMas) {
		this.origenMas = origenMas;
	}

	/**
	 * @return the origenFem
	 */	
	@ManyToOne(fetch=FetchType.LAZY)
    @JoinColumn(name = "origen_fem_id", referencedColumnName = "id", nullable=true)
	public Origen getOrigenFem() {
		return origenFem;
	}

	/**
	 * @param origenFem the origenFem to set
	 */
	public void setOrigenFem(Origen origenFem) {
		this.origenFem = origenFem;
	}

	/**
	 * Stored as the enum constant's name in a VARCHAR(2) column that defaults to 'SD', so each
	 * CicloEnum name written here must fit in two characters.
	 */
	@Column(columnDefinition = "VARCHAR(2) NOT NULL DEFAULT 'SD'")
	@Enumerated(EnumType.STRING)
	public CicloEnum getCiclo() {
		return ciclo;
	}

	public void setCiclo(CicloEnum ciclo) {
		this.ciclo = ciclo;
	}
	

    /**
     * Nullable CHAR(25) column; no constructor sets it, so it stays null until setAccsNumber is
     * called.
     */
    @Column(columnDefinition="CHAR(25) NULL DEFAULT ''")
    public String getAccsNumber() {
		return accsNumber;
	}

	public void setAccsNumber(String accsNumber) {
		this.accsNumber = accsNumber;
	}

	@Override
	public String toString(){
		// Joins year, plot number, cruza, the trimmed pedigree and the group description with
		// spaces. If pedigree or grupo is null, the text null appears in its place and no
		// exception is thrown. For example, pedigree " P1 " prints as "P1".
		return anio+ " " + nroParcela + " "+cruza + " " + (pedigree != null ? pedigree.trim() : null)+ " " + (grupo != null ? grupo.getDescripcion() : null);
	}
    
    /**
     * Devuelve true si tiene establecido todos los valors requeridos,
     *  para que sea considerado un bloque completo
     */
    @Transient
    public boolean isComplete(){
    	// Only these five identifying fields are required; scores, markers and origins are not
    	// checked, so a record whose scores are all null still counts as complete. As a @Transient
    	// getter it has no column.
    	if (anio!=null && nroParcela!=null && cruza!=null && pedigree!=null && grupo!=null){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * Each marker column from here on is a nullable INT(1), and its getter returns null unchanged;
     * getMarcadorGenetico gives meaning to the values.
     */
    @Column(columnDefinition="INT(1) NULL")
    public Integer getF_6bs() {
		return f_6bs;
	}

	public void setF_6bs(Integer f_6bs) {
		this.f_6bs = f_6bs;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getF_5as() {
		return f_5as;
	}

	public void setF_5as(Integer f_5as) {
		this.f_5as = f_5as;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getF_3bs() {
		return f_3bs;
	}

	public void setF_3bs(Integer f_3bs) {
		this.f_3bs = f_3bs;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getLr37() {
		return lr37;
	}

	public void setLr37(Integer lr37) {
		this.lr37 = lr37;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getSr2() {
		return sr2;
	}

	public void setSr2(Integer sr2) {
		this.sr2 = sr2;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getSr24() {
		return sr24;
	}

	public void setSr24(Integer sr24) {
		this.sr24 = sr24;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getSr25() {
		return sr25;
	}

	public void setSr25(Integer sr25) {
		this.sr25 = sr25;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getSr31() {
		return sr31;
	}

	public void setSr31(Integer sr31) {
		this.sr31 = sr31;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getLr34() {
		return lr34;
	}

	public void setLr34(Integer lr34) {
		this.lr34 = lr34;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getLr46() {
		return lr46;
	}

	public void setLr46(Integer lr46) {
		this.lr46 = lr46;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getLr47() {
		return lr47;
	}

	public void setLr47(Integer lr47) {
		this.lr47 = lr47;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getLr68() {
		return lr68;
	}

	public void setLr68(Integer lr68) {
		this.lr68 = lr68;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getSrCard() {
		return srCard;
	}

	public void setSrCard(Integer srCard) {
		this.srCard = srCard;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getBx7oe() {
		return bx7oe;
	}

	public void setBx7oe(Integer bx7oe) {
		this.bx7oe = bx7oe;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getB1() {
		return b1;
	}

	public void setB1(Integer b1) {
		this.b1 = b1;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getD1() {
		return d1;
	}

	public void setD1(Integer d1) {
		this.d1 = d1;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getYr5() {
		return yr5;
	}

	public void setYr5(Integer yr5) {
		this.yr5 = yr5;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getYr15() {
		return yr15;
	}

	public void setYr15(Integer yr15) {
		this.yr15 = yr15;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getYr29() {
		return yr29;
	}

	public void setYr29(Integer yr29) {
		this.yr29 = yr29;
	}
	
    @Column(columnDefinition="INT(1) NULL")
    public Integer getYr36() {
		return yr36;
	}

	public void setYr36(Integer yr36) {
		this.yr36 = yr36;
	}

	@Transient
	public String getMarcadorGenetico(){
		// Each marker adds to this string through two checks. The null test must come first,
		// because comparing a null Integer with a number unboxes it and throws
		// NullPointerException. A code of 1 adds the plain label, 2 adds the heter-prefixed label
		// and any other value adds nothing. Labels follow the fixed order below, whatever order
		// the codes were set in.
		String marcadorGenetico = "";
		
		/* 6bs */		
		marcadorGenetico += (getF_6bs()!=null && getF_6bs()==1)? "6bs/" : "";			
		marcadorGenetico += (getF_6bs()!=null && getF_6bs()==2)? "heter6bs/" : "";	
		
		/* 5as */
		marcadorGenetico += (getF_5as()!=null && getF_5as()==1)? "5as/" : "";			
		marcadorGenetico += (getF_5as()!=null && getF_5as()==2)? "heter5as/" : "";
		
		/* 3bs */
		marcadorGenetico += (getF_3bs()!=null && getF_3bs()==1)? "3bs/" : "";			
		marcadorGenetico += (getF_3bs()!=null && getF_3bs()==2)? "heter3bs/" : "";
		
		/* lr37 */
		marcadorGenetico += (getLr37()!=null && getLr37()==1)? "Tri/" : "";			
		// The lr37 marker is labelled Tri and heterTri instead of with its own field name, so its
		// text in the result does not match the field.
		marcadorGenetico += (getLr37()!=null && getLr37()==2)? "heterTri/" : "";
		
		/* sr2 */
		marcadorGenetico += (getSr2()!=null && getSr2()==1)? "sr2/" : "";			
		marcadorGenetico += (getSr2()!=null && getSr2()==2)? "heterSr2/" : "";
		
		/* sr24 */
		marcadorGenetico += (getSr24()!=null && getSr24()==1)? "sr24/" : "";			
		marcadorGenetico += (getSr24()!=null && getSr24()==2)? "heterSr24/" : "";	
		
		/* sr25 */
		marcadorGenetico += (getSr25()!=null && getSr25()==1)? "sr25/" : "";			
		marcadorGenetico += (getSr25()!=null && getSr25()==2)? "heterSr25/" : "";
		
		/* sr31 */
		marcadorGenetico += (getSr31()!=null && getSr31()==1)? "sr31/" : "";			
		marcadorGenetico += (getSr31()!=null && getSr31()==2)? "heterSr31/" : "";
		
		/* lr34 */
		marcadorGenetico += (getLr34()!=null && getLr34()==1)? "lr34/" : "";			
		marcadorGenetico += (getLr34()!=null && getLr34()==2)? "heterLr34/" : "";
		
		/* lr46 */
		marcadorGenetico += (getLr46()!=null && getLr46()==1)? "lr46/" : "";			
		marcadorGenetico += (getLr46()!=null && getLr46()==2)? "heterLr46/" : "";	
		
		/* lr47 */
		marcadorGenetico += (getLr47()!=null && getLr47()==1)? "lr47/" : "";			
		marcadorGenetico += (getLr47()!=null && getLr47()==2)? "heterLr47/" : "";
		
		/* lr68 */
		marcadorGenetico += (getLr68()!=null && getLr68()==1)? "lr68/" : "";			
		marcadorGenetico += (getLr68()!=null && getLr68()==2)? "heterLr68/" : "";
		
		/* srCard */
		marcadorGenetico += (getSrCard()!=null && getSrCard()==1)? "srCard/" : "";			
		marcadorGenetico += (getSrCard()!=null && getSrCard()==2)? "heterSrCard/" : "";
		
		/* bx7oe */
		marcadorGenetico += (getBx7oe()!=null && getBx7oe()==1)? "bx7oe/" : "";			
		marcadorGenetico += (getBx7oe()!=null && getBx7oe()==2)? "heterBx7oe/" : "";	
		
		/* b1 */
		marcadorGenetico += (getB1()!=null && getB1()==1)? "b1/" : "";			
		marcadorGenetico += (getB1()!=null && getB1()==2)? "heterB1/" : "";
		
		/* d1 */
		marcadorGenetico += (getD1()!=null && getD1()==1)? "d1/" : "";			
		marcadorGenetico += (getD1()!=null && getD1()==2)? "heterD1/" : "";
		
		/* yr5 */
		marcadorGenetico += (getYr5()!=null && getYr5()==1)? "yr5/" : "";			
		marcadorGenetico += (getYr5()!=null && getYr5()==2)? "heterYr5/" : "";
		
		/* yr15 */
		marcadorGenetico += (getYr15()!=null && getYr15()==1)? "yr15/" : "";			
		marcadorGenetico += (getYr15()!=null && getYr15()==2)? "heterYr15/" : "";	
		
		/* yr29 */
		marcadorGenetico += (getYr29()!=null && getYr29()==1)? "yr29/" : "";			
		marcadorGenetico += (getYr29()!=null && getYr29()==2)? "heterYr29/" : "";
		
		/* yr36 */
		marcadorGenetico += (getYr36()!=null && getYr36()==1)? "yr36/" : "";			
		marcadorGenetico += (getYr36()!=null && getYr36()==2)? "heterYr36/" : "";
				
		
		// strip the trailing separator
		return marcadorGenetico.equals("")? marcadorGenetico : marcadorGenetico.substring(0, marcadorGenetico.length()-1);
	}
}
