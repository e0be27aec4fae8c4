package ar.com.ralvono.cseagro.wizard.ensayos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener del texto con el nombre del archivo: la pagina esta completa si hay un nombre.
 */
public class ExportarEnsayosPage2NombreArchivoListener implements ModifyListener {

	private final ExportarEnsayosPage2 page;

	public ExportarEnsayosPage2NombreArchivoListener(ExportarEnsayosPage2 page) {
		this.page = page;
	}

	/**
	 * Keeps the file name and page completeness in step with the text. Whitespace-only text counts
	 * as empty.
	 */
	public void modifyText(ModifyEvent e) {
		String texto = ExportarEnsayosPage2.getTxtFilename(page).getText().trim();
		ExportarEnsayosPage2.setFilename(page, texto);
		if (texto.length() > 0) {
			page.setPageComplete(true);
		}
		if (texto.length() == 0) {
			page.setPageComplete(false);
		}
		System.out.println("ModifyListener...:" + page.isPageComplete());
		page.getWizard().getContainer().updateButtons();
	}
}
