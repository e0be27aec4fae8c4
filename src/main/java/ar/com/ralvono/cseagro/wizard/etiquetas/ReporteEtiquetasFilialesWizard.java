/*
 * Single-page wizard around ReporteEtiquetasFilialesPage1; it creates that page with the workbench
 * window and exposes the page's FilialCruza selection to its caller.
 */
package ar.com.ralvono.cseagro.wizard.etiquetas;

import ar.com.ralvono.cseagro.model.FilialCruza;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ReporteEtiquetasFilialesWizard extends Wizard {

	// ------------------------ VARIABLES PRIVADAS ------------------------------------------------//
	private ReporteEtiquetasFilialesPage1 page1;
	private IWorkbenchWindow window;
	
	// ---------------------------------------------------------------------------------------------//

	/**
	 * Create the wizard.
	 */
	public ReporteEtiquetasFilialesWizard(IWorkbenchWindow window) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
	}

	/**
	 * Add pages to the wizard.
	 */
	public void addPages() {

		page1 = new ReporteEtiquetasFilialesPage1(window);
		addPage(page1);

	}
	
	public List<FilialCruza> getfcruzasSeleccionadas(){
		return page1.getfcruzasSeleccionadas();
	}

	public boolean performFinish() {
		// Finishes only when at least one FilialCruza is selected; an empty list returns false and
		// keeps the wizard open.
		return (getfcruzasSeleccionadas().size() != 0) ? true : false;
	}
}
