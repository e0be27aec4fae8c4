/*
 * Checked exception for trial imports, built from a message alone with no cause.
 */
package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar un ensayo.
 * 
 */
public class ImportarEnsayoException extends Exception {

	private static final long serialVersionUID = 892723338049442008L;

	public ImportarEnsayoException(String message) {
		super(message);
	}

}
