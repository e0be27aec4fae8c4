package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar un bloque de cruzamiento.
 * 
 */
public class ImportarBloqueCruzamientoException extends Exception {

	private static final long serialVersionUID = 8490539026135319669L;

	public ImportarBloqueCruzamientoException(String message) {
		super(message);
	}

}
