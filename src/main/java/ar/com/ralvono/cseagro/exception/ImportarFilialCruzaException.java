/*
 * Checked exception for cross filial imports; only a message is kept, no cause.
 */
package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar filiales cruza.
 * 
 */
public class ImportarFilialCruzaException extends Exception {

	private static final long serialVersionUID = 2319724388333390735L;

	public ImportarFilialCruzaException(String message) {
		super(message);
	}

}
