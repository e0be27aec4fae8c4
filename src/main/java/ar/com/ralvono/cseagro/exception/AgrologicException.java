package ar.com.ralvono.cseagro.exception;

/**
 * Error de una regla de negocio de segregantes; el mensaje se muestra al usuario.
 * 
 */
public class AgrologicException extends Exception {

	private static final long serialVersionUID = 8842514861359412280L;

	public AgrologicException(String message) {
		super(message);
	}

}
