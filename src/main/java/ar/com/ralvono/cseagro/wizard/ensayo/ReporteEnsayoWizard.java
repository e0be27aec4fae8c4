/*
 * Single-page wizard that shows ReporteEnsayoPage1 and, after finishing, hands its Ensayo,
 * repetition number and public-labels flag to the caller through the getters.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ReporteEnsayoWizard extends Wizard {

	private ReporteEnsayoPage1 page1;
	private IWorkbenchWindow window;
	private boolean isEtiquetasCampoWizard;

	public ReporteEnsayoWizard(IWorkbenchWindow window, boolean isEtiquetasCampoWizard) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
		this.isEtiquetasCampoWizard = isEtiquetasCampoWizard;
	}
	
	/**
	 * page1 is created only here, so the getters below work only after the dialog has called
	 * addPages.
	 */
	public void addPages() {
		page1 = new ReporteEnsayoPage1(window, isEtiquetasCampoWizard);
		addPage(page1);
	}

	public Ensayo getEnsayoSeleccionado() {
	    return page1.getEnsayoSeleccionado();
	}

	public Integer getNroRepeticion() {
	    return page1.getNroRepeticion();
	}

	public boolean getDatosPublicos() {
		return page1.getDatosPublicosSelection();
	}

	/**
	 * Returning false keeps the dialog open. Finish succeeds only with an Ensayo and a repetition
	 * number, where 0 stands for Todas.
	 */
	public boolean performFinish() {
		if (getEnsayoSeleccionado() == null || getNroRepeticion() == null) { 
			return false;
		}
		
		return true;
	}
}
