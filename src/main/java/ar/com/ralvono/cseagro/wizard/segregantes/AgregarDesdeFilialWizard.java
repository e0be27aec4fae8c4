/*
 * One-page JFace wizard that builds AgregarDesdeFilialPage1 from the window and year list given to
 * its constructor, and exposes the page's loaded crosses, ticked crosses and chosen year.
 * performFinish just returns true, so the caller reads results through the getters once the dialog
 * closes. page1 exists only after addPages has run.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>Wizard para importar cruzas para generar bloque de cruzamiento F1vv</p>
 */
public class AgregarDesdeFilialWizard extends Wizard {	

	private AgregarDesdeFilialPage1 page1;
	private List<Anio> anios;
	private IWorkbenchWindow window;

	public AgregarDesdeFilialWizard(IWorkbenchWindow window, List<Anio> anios) {
		super();
		this.setNeedsProgressMonitor(true);		
		this.window = window;
		this.anios = anios;
	}

	/**
	 * Agrega las paginas que seran mostradas en el wizard
	 */
	@Override
	public void addPages() {
		page1 = new AgregarDesdeFilialPage1(window, anios);
		addPage(page1);
	}

	public List<Cruza> getCruzas(){
		return page1.getCruzas();
	}
	
	public List<Cruza> getCruzasSeleccionadas() {
		return page1.getCruzasSeleccionadas();		
	}


	public Anio getAnioSeleccionado() {
		return page1.getAnioSeleccionado();		
	}

	
	@Override
	public boolean performFinish() {
		return true;
	}
}
