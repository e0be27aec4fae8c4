package ar.com.ralvono.cseagro.exception;

/**
 * Error al realizar o importar un backup de la base de datos.
 * 
 */
public class DatabaseBackupException extends Exception {

	private static final long serialVersionUID = 7674918311415852851L;

	public DatabaseBackupException(String message) {
		super(message);
	}

}
