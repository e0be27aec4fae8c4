package ar.com.ralvono.cseagro.wizard.ensayos;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener del boton "...": elige el archivo .zip de salida con un nombre propuesto
 * (ExportEnsayos_anio_localidad.zip).
 */
public class ExportarEnsayosPage2ElegirArchivoListener extends SelectionAdapter {

	private final ExportarEnsayosPage2 page;

	public ExportarEnsayosPage2ElegirArchivoListener(ExportarEnsayosPage2 page) {
		this.page = page;
	}

	/**
	 * Clears the file name first. If the dialog is cancelled and the text is blank, the name stays
	 * "".
	 */
	public void widgetSelected(SelectionEvent e) {
		ExportarEnsayosPage2.setFilename(page, "");
		// Proposed name, e.g. year 2012 and localidad Norte give ExportEnsayos_2012_Norte.zip.
		page.dialog.setFileName("ExportEnsayos_" + ExportarEnsayosPage2.getLabelAnio(page).getText().trim() + "_"
				+ ExportarEnsayosPage2.getLabelLocalidad(page).getText().trim() + ".zip");

		// open() devuelve null si se cancela el dialogo
		String selectedFile = page.dialog.open();
		if (selectedFile != null) {
			ExportarEnsayosPage2.getTxtFilename(page).setText(selectedFile);
		}

		// Stores the trimmed text, so whitespace alone leaves the name empty.
		if (ExportarEnsayosPage2.getTxtFilename(page).getText().trim().length() > 0) {
			ExportarEnsayosPage2.setFilename(page, ExportarEnsayosPage2.getTxtFilename(page).getText().trim());
		}
	}
}
