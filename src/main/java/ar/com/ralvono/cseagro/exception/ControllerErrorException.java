package ar.com.ralvono.cseagro.exception;

/**
 * Error de un controlador al guardar datos.
 * 
 */
public class ControllerErrorException extends Exception {

	private static final long serialVersionUID = 545363681616962640L;

	public ControllerErrorException(String message) {
		super(message);
	}

}
