/*
 * Single-page wizard that shows SeleccionEnsayoPage1 and, after finishing, exposes the chosen
 * Ensayo to its caller.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class SeleccionEnsayoWizard extends Wizard {

	private SeleccionEnsayoPage1 page1;
	private IWorkbenchWindow window;

	public SeleccionEnsayoWizard(IWorkbenchWindow window) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
	}
	
	public void addPages() {
		page1 = new SeleccionEnsayoPage1(window);
		addPage(page1);
	}

	/**
	 * Delegates to page1, which exists only after the dialog has called addPages.
	 */
	public Ensayo getEnsayoSeleccionado() {
	    return page1.getEnsayoSeleccionado();
	}

	/**
	 * Returning false keeps the dialog open when no Ensayo is selected.
	 */
	public boolean performFinish() {
		if (getEnsayoSeleccionado() == null) { 
			return false;
		}
		
		return true;
	}
}
