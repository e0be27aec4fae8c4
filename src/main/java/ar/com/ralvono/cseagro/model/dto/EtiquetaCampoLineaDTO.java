/*
 * Groups up to six EtiquetaCampoDTO labels into one line, in the slots primera to sexta. The line
 * starts empty from the no-argument constructor, and setters fill the slots one by one. Any slot
 * left unfilled stays null, so code reading a partly filled line must check each slot.
 */
package ar.com.ralvono.cseagro.model.dto;

public class EtiquetaCampoLineaDTO {

	/**
	 * The slots are independent, and nothing stops a gap, such as filling primera and tercera but
	 * leaving segunda null.
	 */
	private EtiquetaCampoDTO primera = null;
	private EtiquetaCampoDTO segunda = null;
	private EtiquetaCampoDTO tercera = null;
	private EtiquetaCampoDTO cuarta = null;
	private EtiquetaCampoDTO quinta = null;
	private EtiquetaCampoDTO sexta = null;

	public EtiquetaCampoLineaDTO() {
		super();
	}

	public EtiquetaCampoDTO getPrimera() {
		return primera;
	}

	public void setPrimera(EtiquetaCampoDTO primera) {
		this.primera = primera;
	}

	public EtiquetaCampoDTO getSegunda() {
		return segunda;
	}

	public void setSegunda(EtiquetaCampoDTO segunda) {
		this.segunda = segunda;
	}

	public EtiquetaCampoDTO getTercera() {
		return tercera;
	}

	public void setTercera(EtiquetaCampoDTO tercera) {
		this.tercera = tercera;
	}

	public EtiquetaCampoDTO getCuarta() {
		return cuarta;
	}

	public void setCuarta(EtiquetaCampoDTO cuarta) {
		this.cuarta = cuarta;
	}

	public EtiquetaCampoDTO getQuinta() {
		return quinta;
	}

	public void setQuinta(EtiquetaCampoDTO quinta) {
		this.quinta = quinta;
	}

	public EtiquetaCampoDTO getSexta() {
		return sexta;
	}

	public void setSexta(EtiquetaCampoDTO sexta) {
		this.sexta = sexta;
	}

}
