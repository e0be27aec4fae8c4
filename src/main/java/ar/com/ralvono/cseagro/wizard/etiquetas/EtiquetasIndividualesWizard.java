/*
 * Two-page wizard for printing individual labels: the first page picks a trial and a repetition
 * number, and the second lists that repetition's rows for ticking. Page 2 is built first because
 * page 1 needs a reference to it to push the chosen repetition into its table. When the dialog
 * closes, callers read the trial, the public-labels choice and the rows through the getters.
 */
package ar.com.ralvono.cseagro.wizard.etiquetas;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class EtiquetasIndividualesWizard extends Wizard {

	private EtiquetasIndividualesPage1 page1;
	private EtiquetasIndividualesPage2 page2;

	private IWorkbenchWindow window;

	private boolean isEtiquetasCampoWizard;

	public EtiquetasIndividualesWizard(IWorkbenchWindow window, boolean isEtiquetasCampoWizard) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
		this.isEtiquetasCampoWizard = isEtiquetasCampoWizard;
	}

	public void addPages() {

		page2 = new EtiquetasIndividualesPage2(window);
		page1 = new EtiquetasIndividualesPage1(window, page2, isEtiquetasCampoWizard);
		
		addPage(page1);
		addPage(page2);
	}
	
	public Ensayo getEnsayoSeleccionado() {
		return page1.getEnsayoSeleccionado();
	}
	
	public boolean isDatosPublicos() {
		return page1.getDatosPublicosSelection();
	}
	
	public List<Repeticion> getRepeticionesSeleccionadas() {
		return page2.getRepeticionesSeleccionadas();
	}
	
	/**
	 * Finish is refused with an error message unless at least one row is ticked, and refused
	 * without a message when no trial is selected.
	 */
	public boolean performFinish() {
		if (!page2.repeticioncesSeleccionadas()) {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar alguna repeticion");
			return false;
		}
		if (getEnsayoSeleccionado() == null) {
			return false;
		}
		return true;
	}

}
