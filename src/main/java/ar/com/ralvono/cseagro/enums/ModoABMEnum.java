package ar.com.ralvono.cseagro.enums;

/**
 * Modo de un dialogo de alta, baja y modificacion.
 */
public enum ModoABMEnum {
	MODO_NEW,MODO_UPD,MODO_DEL,MODO_DSP
}
