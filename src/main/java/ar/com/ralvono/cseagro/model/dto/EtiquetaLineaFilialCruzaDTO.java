/*
 * Groups up to three EtiquetaFilialCruzaDTO labels into one row, in left, middle and right slots.
 */
package ar.com.ralvono.cseagro.model.dto;

public class EtiquetaLineaFilialCruzaDTO {

	private EtiquetaFilialCruzaDTO izquierda;
	private EtiquetaFilialCruzaDTO medio;
	private EtiquetaFilialCruzaDTO derecha;
	
	/**
	 * Builds a row with only the left slot filled; medio and derecha are null, so code reading the
	 * row must handle empty slots.
	 */
	public EtiquetaLineaFilialCruzaDTO(EtiquetaFilialCruzaDTO izquierda){
		
		this.izquierda  = izquierda;
		this.medio      = null;
		this.derecha    = null;
	}
	
	/**
	 * Any argument may be null, since no checks are made.
	 */
	public EtiquetaLineaFilialCruzaDTO(EtiquetaFilialCruzaDTO izquierda, EtiquetaFilialCruzaDTO medio, EtiquetaFilialCruzaDTO derecha) {
		this.izquierda  = izquierda;
		this.medio      = medio;
		this.derecha    = derecha;
	}
	
	public EtiquetaFilialCruzaDTO getIzquierda() {
		return izquierda;
	}
	public void setIzquierda(EtiquetaFilialCruzaDTO izquierda) {
		this.izquierda = izquierda;
	}
	public EtiquetaFilialCruzaDTO getMedio() {
		return medio;
	}
	public void setMedio(EtiquetaFilialCruzaDTO medio) {
		this.medio = medio;
	}
	public EtiquetaFilialCruzaDTO getDerecha() {
		return derecha;
	}
	public void setDerecha(EtiquetaFilialCruzaDTO derecha) {
		this.derecha = derecha;
	}
	
	
}
