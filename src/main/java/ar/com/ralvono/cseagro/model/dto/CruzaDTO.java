/*
 * Carries the data for one cross: plot and parent numbers, pedigree texts, filial data, field and
 * grain notes, harvest and selection counts and several extra text fields. Two constructors fill
 * almost every field at once, and they are identical except that the longer one also takes
 * marcador. After construction only some fields can change. Fields such as nroParcelaMadrePadre,
 * designacion, pedigreeTestigo, nroParcela, filialOrigen, accNbr, incremento, info_1, info_2 and
 * marcador have getters but no setters.
 */
package ar.com.ralvono.cseagro.model.dto;

public class CruzaDTO {

	private String nroParcelaMadrePadre;
	
	private String designacion;
	
	private String pedigreeTestigo;	
	
	private String pedigreeMadre;
	
	private String pedigreePadre;
	
	private String testigo;
	
	private Integer nroParcela;
	
	private Integer nroMadre;
	
	private Integer nroPadre;
	
	private String datosFilial;
	
	private String obsCampo;

	private String obsGrano;

	private Integer cantCosech;
	
	private Integer cantSelect;
	
	private Integer cantParcela;
	
	private Integer nroParcelaOrigen;
	
	/**
	 * The explicit null matches the default, and both constructors overwrite it. It only matters
	 * for a constructor that does not assign pedigreeAbierto.
	 */
	private String pedigreeAbierto=null;
	
	private String filialOrigen;

	private String accNbr;
	
	private String incremento;
	
	private String info_1;
	
	private String info_2;
	
	private String marcador;
	

	/**
	 * Arguments are positional, and many neighbours share a type. A swapped pair such as nroMadre
	 * and nroPadre, or obsCampo and obsGrano, compiles without error. nroParcela comes fourth,
	 * after pedigreeTestigo, which is not the field order. marcador is not a parameter and stays
	 * null, so getMarcador returns null for objects built this way.
	 */
	public CruzaDTO(String nroParcelaMadrePadre, String designacion, String pedigreeTestigo, Integer nroParcela,
					Integer nroMadre, Integer nroPadre, String pedigreeMadre, String pedigreePadre,
					String datosFilial, String obsCampo, String obsGrano,
					Integer cantCosech, Integer cantSelect, Integer cantParcela, Integer nroParcelaOrigen, 
					String pedigreeAbierto, String filialOrigen, String accNbr,String incremento, String info_1, String info_2) {
		

		this.nroParcelaMadrePadre = nroParcelaMadrePadre;
		this.designacion = designacion;
		this.pedigreeTestigo = pedigreeTestigo;
		this.nroParcela = nroParcela;
		this.nroMadre = nroMadre;
		this.nroPadre = nroPadre;
		this.pedigreeMadre = pedigreeMadre;
		this.pedigreePadre = pedigreePadre;
		this.datosFilial = datosFilial;
		// obsCampo here, and nroParcelaOrigen below, go through their public setters instead of
		// direct assignment. A subclass that overrides either setter therefore has its override
		// run while this object is still being constructed.
		this.setObsCampo(obsCampo);
		this.obsGrano = obsGrano;
		this.cantCosech = cantCosech;
		this.cantSelect = cantSelect;
		this.cantParcela = cantParcela;
		this.setNroParcelaOrigen(nroParcelaOrigen);
		this.pedigreeAbierto = pedigreeAbierto;
		this.filialOrigen = filialOrigen;
		this.accNbr = accNbr;
		this.incremento = incremento;
		this.info_1 = info_1;
		this.info_2 = info_2;
	}
	
	/**
	 * Same as the constructor above plus marcador. Its nroParcelaMadre and nroParcelaPadre
	 * parameters fill the nroMadre and nroPadre fields. Each constructor assigns every field
	 * itself instead of delegating, so when a field is added both must be changed in step.
	 */
	public CruzaDTO(String nroParcelaMadrePadre, String designacion, String pedigreeTestigo, Integer nroParcela,
			Integer nroParcelaMadre, Integer nroParcelaPadre, String pedigreeMadre, String pedigreePadre,
			String datosFilial, String obsCampo, String obsGrano,
			Integer cantCosech, Integer cantSelect, Integer cantParcela, Integer nroParcelaOrigen, 
			String pedigreeAbierto, String filialOrigen, String accNbr,String incremento, String info_1, String info_2,String marcador) {
		this.nroParcelaMadrePadre = nroParcelaMadrePadre;
		this.designacion = designacion;
		this.pedigreeTestigo = pedigreeTestigo;
		this.nroParcela = nroParcela;
		this.nroMadre = nroParcelaMadre;
		this.nroPadre = nroParcelaPadre;
		this.pedigreeMadre = pedigreeMadre;
		this.pedigreePadre = pedigreePadre;
		this.datosFilial = datosFilial;
		this.setObsCampo(obsCampo);
		this.obsGrano = obsGrano;
		this.cantCosech = cantCosech;
		this.cantSelect = cantSelect;
		this.cantParcela = cantParcela;
		this.setNroParcelaOrigen(nroParcelaOrigen);
		this.pedigreeAbierto = pedigreeAbierto;
		this.filialOrigen = filialOrigen;
		this.accNbr = accNbr;
		this.incremento = incremento;
		this.info_1 = info_1;
		this.info_2 = info_2;
		// This is the only assignment of marcador in the class. With no setter, the value is fixed
		// once the object is built.
		this.marcador = marcador;
		
	}

	/**
	 * nroParcelaMadrePadre is held as text, apart from the Integer fields nroMadre and nroPadre.
	 * Nothing here derives one from the others, so they can disagree if callers pass inconsistent
	 * values.
	 */
	public String getNroParcelaMadrePadre() {
		return nroParcelaMadrePadre;
	}

	public String getDesignacion() {
		return designacion;
	}

	public String getPedigreeTestigo() {
		return pedigreeTestigo;
	}

	public String getPedigreeMadre() {
		return pedigreeMadre;
	}
	
	public void setPedigreeMadre(String pedigreeMadre) {
		this.pedigreeMadre = pedigreeMadre;
	}

	public String getPedigreePadre() {
		return pedigreePadre;
	}
	
	public void setPedigreePadre(String pedigreePadre) {
		this.pedigreePadre = pedigreePadre;
	}

	public String getTestigo() {
		return testigo;
	}

	public Integer getNroParcela() {
		return nroParcela;
	}
	
	public Integer getNroMadre() {
		return nroMadre;
	}

	public void setNroMadre(Integer nroMadre) {
		this.nroMadre = nroMadre;
	}

	public Integer getNroPadre() {
		return nroPadre;
	}
	
	public void setNroPadre(Integer nroPadre) {
		this.nroPadre = nroPadre;
	}

	public String getDatosFilial() {
		return datosFilial;
	}
	
	public void setDatosFilial(String datosFilial) {
		this.datosFilial = datosFilial;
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

	
	public Integer getNroParcelaOrigen() {
		return nroParcelaOrigen;
	}

	public void setNroParcelaOrigen(Integer nroParcelaOrigen) {
		this.nroParcelaOrigen = nroParcelaOrigen;
	}

	public String getPedigreeAbierto() {
		return pedigreeAbierto;
	}

	public void setPedigreeAbierto(String pedigreeAbierto) {
		this.pedigreeAbierto = pedigreeAbierto;
	}

	public String getFilialOrigen() {
		return filialOrigen;
	}

	public String getAccNbr() {
		return accNbr;
	}
	
	public String getIncremento() {
		return incremento;
	}
	
	public String getInfo_1() {
		return info_1;
	}

	public String getInfo_2() {
		return info_2;
	}

	public String getMarcador() {
		return marcador;
	}
	
}
