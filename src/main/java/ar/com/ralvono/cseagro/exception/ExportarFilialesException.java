/*
 * Checked exception for filial exports; it carries only a message, no cause.
 */
package ar.com.ralvono.cseagro.exception;

/**
 * Error al exportar las filiales.
 * 
 */
public class ExportarFilialesException extends Exception {

	private static final long serialVersionUID = 5475270654777870840L;

	public ExportarFilialesException(String message) {
		super(message);
	}

}
