/*
 * Checked exception raised by introduction imports; it wraps a message and nothing else.
 */
package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar introducciones.
 * 
 */
public class ImportarIntroduccionException extends Exception {

	private static final long serialVersionUID = 5182513832886728665L;

	public ImportarIntroduccionException(String message) {
		super(message);
	}

}
