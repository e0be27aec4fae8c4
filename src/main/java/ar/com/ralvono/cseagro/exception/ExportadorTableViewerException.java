/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package ar.com.ralvono.cseagro.exception;

/**
 * Error al exportar un TableViewer.
 * 
 */
public class ExportadorTableViewerException extends Exception {

	private static final long serialVersionUID = 6764511897300793063L;

	public ExportadorTableViewerException(String message) {
		super(message);
	}

}
