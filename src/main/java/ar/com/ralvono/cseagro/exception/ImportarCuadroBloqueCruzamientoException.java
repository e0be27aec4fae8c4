package ar.com.ralvono.cseagro.exception;

/**
 * Error al importar un cuadro de cruzamiento.
 * 
 */
public class ImportarCuadroBloqueCruzamientoException extends Exception {

	private static final long serialVersionUID = 2080241222855773941L;

	public ImportarCuadroBloqueCruzamientoException(String message) {
		super(message);
	}

}
