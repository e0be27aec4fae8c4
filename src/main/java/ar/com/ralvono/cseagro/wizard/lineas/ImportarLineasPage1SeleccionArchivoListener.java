/*
 * Lets the user pick an .xls file from the import page: it writes the chosen path into the page's
 * file-name field, then starts the page's import of that file.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Boton "..." de ImportarLineasPage1: elige el archivo .xls y lee sus lineas.
 */
public class ImportarLineasPage1SeleccionArchivoListener implements SelectionListener {

	private final ImportarLineasPage1 page;

	public ImportarLineasPage1SeleccionArchivoListener(ImportarLineasPage1 page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The dialog is modal to the workbench window's shell.
		FileDialog fileDialog = new FileDialog(page.window.getShell(), SWT.OPEN);
		fileDialog.setText("Abrir");
		fileDialog.setFilterExtensions(new String[] { "*.xls" });
		fileDialog.setFilterNames(new String[] { "Microsoft Excel (xls)" });
		String selectedFile = fileDialog.open();
		// open() returns null on cancel; returning here leaves the previous file name and any
		// lines already read unchanged.
		if (selectedFile == null) {
			return;
		}
		page.nombreArchivo.setText(selectedFile);
		page.importarDatos();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Default selection runs the same handler, so the file choice does not depend on how the
		// button is triggered.
		widgetSelected(e);
	}
}
