package ar.com.ralvono.cseagro.wizard.lineas;

import ar.com.ralvono.cseagro.model.Linea;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Wizard para importar lineas desde un archivo Excel (.xls).
 */
public class ImportarLineasWizard extends Wizard {

	private ImportarLineasPage1 page1;
	private IWorkbenchWindow window = null;

	public ImportarLineasWizard(IWorkbenchWindow window) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle("Importación de Lineas");
		this.window = window;
	}

	@Override
	public void addPages() {
		page1 = new ImportarLineasPage1(window);
		addPage(page1);
	}

	/**
	 * Lineas marcadas en la grilla para importar.
	 */
	public List<Linea> getLineas() {
		return page1.getLineasSeleccionadas();
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
