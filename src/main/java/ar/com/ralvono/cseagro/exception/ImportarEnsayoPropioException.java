package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar los datos propios de un ensayo (DataLogger).
 * 
 */
public class ImportarEnsayoPropioException extends Exception {

	private static final long serialVersionUID = 3956957380441106266L;

	public ImportarEnsayoPropioException(String message) {
		super(message);
	}

}
