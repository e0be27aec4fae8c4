/*
 * Four string constants for the new, delete, update and display modes, compared by their text.
 */
package ar.com.ralvono.cseagro;

public interface IModoABMIds {

	//Modos ABM
	public static final String MODO_NEW = "ALTA";
	public static final String MODO_DEL = "BAJA";
	public static final String MODO_UPD = "MODIFICACION";
	public static final String MODO_DSP = "CONSULTA";
}
