/*
 * Wires the two copy pages into a JFace wizard and exposes their results. Page 1 supplies the
 * chosen Ensayo, and page 2 supplies the edited Epoca, name, description, Localidad and parcel
 * number for the caller to read after the dialog closes.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Localidad;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class CopiaEnsayoWizard extends Wizard {
	private Ensayo ensayo;
	private CopiaEnsayoPage1 page1;
	private CopiaEnsayoPage2 page2;
	private IWorkbenchWindow window;

	public CopiaEnsayoWizard(IWorkbenchWindow window, Ensayo ensayo) {
		setNeedsProgressMonitor(true);
		this.window = window;
		this.ensayo = ensayo;
	}

	@Override
	public void addPages() {
		// page2 is created first because page1's constructor needs it in order to push selections
		// into it.
		page2 = new CopiaEnsayoPage2(window, ensayo);
		page1 = new CopiaEnsayoPage1(window, ensayo, page2);
		addPage(page1);
		addPage(page2);
	}

	public Ensayo getEnsayoSeleccionado() {
		return page1.getEnsayoSeleccionado();
	}
	public Epoca getEpoca() {
		return page2.getEpoca();
	}
	public String getNombreEnsayo() {
		return page2.getNombreEnsayo();
	}
	public String getDescripcionEnsayo() {
		return page2.getDescripcionEnsayo();
	}
	public Localidad getLocalidad() {
		return page2.getLocalidad();
	}
	public Integer getNroParcela() {
		return page2.getNroParcela();
	}

	@Override
	public boolean performFinish() {
		// Finish closes the wizard only when a trial was picked on page 1. Returning false keeps
		// the dialog open.
		if(getEnsayoSeleccionado() == null) {
			return false;
		}
		return true;
	}
}
