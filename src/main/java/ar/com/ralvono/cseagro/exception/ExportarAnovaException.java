package ar.com.ralvono.cseagro.exception;

/**
 * Error al exportar el ANOVA de un ensayo.
 * 
 */
public class ExportarAnovaException extends Exception {

	private static final long serialVersionUID = 968196408185819179L;

	public ExportarAnovaException(String message) {
		super(message);
	}

}
