package ar.com.ralvono.cseagro.wizard.ensayos;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener del boton "...": elige el archivo .zip de salida con un nombre propuesto
 * (ExportEnsayos_anio_localidad.zip).
 */
public class ExportarEnsayosPage2Closure2 extends SelectionAdapter {

	private final ExportarEnsayosPage2 page;

	public ExportarEnsayosPage2Closure2(ExportarEnsayosPage2 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		ExportarEnsayosPage2.access$1(page, "");
		page.dialog.setFileName("ExportEnsayos_" + ExportarEnsayosPage2.access$2(page).getText().trim() + "_"
				+ ExportarEnsayosPage2.access$3(page).getText().trim() + ".zip");

		// open() devuelve null si se cancela el dialogo
		String selectedFile = page.dialog.open();
		if (selectedFile != null) {
			ExportarEnsayosPage2.access$0(page).setText(selectedFile);
		}

		if (ExportarEnsayosPage2.access$0(page).getText().trim().length() > 0) {
			ExportarEnsayosPage2.access$1(page, ExportarEnsayosPage2.access$0(page).getText().trim());
		}
	}
}
