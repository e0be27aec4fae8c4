/*
 * Holds a line of up to three EtiquetaDTO labels in the slots izquierda, medio and derecha. A line
 * is built either full through the three-argument constructor or with only izquierda set. Setters
 * can change any slot afterwards.
 */
package ar.com.ralvono.cseagro.model.dto;

public class EtiquetaLineaDTO {

	private EtiquetaDTO izquierda;
	
	private EtiquetaDTO medio;
	
	private EtiquetaDTO derecha;

	/**
	 * Crea una linea de etiquetas con una sola
	 */	
	public EtiquetaLineaDTO(EtiquetaDTO izquierda) {
		this.izquierda = izquierda;
		// Setting medio and derecha to null repeats the default field value, so a line built from
		// one label reads back null in both of those slots.
		this.medio = null;
		this.derecha = null;
	}


	public EtiquetaLineaDTO(EtiquetaDTO izquierda, EtiquetaDTO medio, EtiquetaDTO derecha) {
		this.izquierda = izquierda;
		this.medio = medio;
		this.derecha = derecha;
	}
	
	public EtiquetaDTO getIzquierda() {
		return izquierda;
	}


	public void setIzquierda(EtiquetaDTO izquierda) {
		this.izquierda = izquierda;
	}


	public EtiquetaDTO getMedio() {
		return medio;
	}


	public void setMedio(EtiquetaDTO medio) {
		this.medio = medio;
	}


	public EtiquetaDTO getDerecha() {
		return derecha;
	}


	public void setDerecha(EtiquetaDTO derecha) {
		this.derecha = derecha;
	}

	
	
}
