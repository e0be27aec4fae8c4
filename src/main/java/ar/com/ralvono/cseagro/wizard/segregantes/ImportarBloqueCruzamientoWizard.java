/*
 * One-page JFace wizard wrapping ImportarBloqueCruzamientoPage1, built from the given window and
 * year. performFinish only returns true, so the caller collects the chosen blocks through
 * getBloquesCruzamientos after the dialog closes.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>Wizard para importar bloques de cruzamiento</p>
 */
public class ImportarBloqueCruzamientoWizard extends Wizard {	

	private ImportarBloqueCruzamientoPage1 page1;
	private IWorkbenchWindow window = null;
	private Anio anio = null;

	public ImportarBloqueCruzamientoWizard(IWorkbenchWindow window, Anio anio) {
		super();
		this.setNeedsProgressMonitor(true);		
		this.window = window;
		this.anio = anio;
	}

	/**
	 * Agrega las paginas que seran mostradas en el wizard
	 */
	@Override
	public void addPages() {
		page1 = new ImportarBloqueCruzamientoPage1(window, anio);
		addPage(page1);
	}

	/**
	 * Delegates to the page, which exists only after addPages has run.
	 */
	public List<BloqueCruzamiento> getBloquesCruzamientos() {
		return page1.getBloquesCruzamientosSeleccionadas();		
	}
	

	@Override
	public boolean performFinish() {
		return true;
	}
}
