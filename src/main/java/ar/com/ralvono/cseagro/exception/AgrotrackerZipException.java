package ar.com.ralvono.cseagro.exception;

/**
 * Error al leer o escribir el archivo .zip de intercambio de ensayos.
 * 
 */
public class AgrotrackerZipException extends Exception {

	private static final long serialVersionUID = 3741603982383516983L;

	public AgrotrackerZipException(String message) {
		super(message);
	}

}
