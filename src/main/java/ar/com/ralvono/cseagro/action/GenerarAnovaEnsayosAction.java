/*
 * Lets the user pick an ensayo in SeleccionEnsayoWizard and opens an AnovaEnsayoView for it, using
 * the ensayo's name as the secondary id. Only a newly created view receives the ensayo through
 * setEnsayo. Opening the action again for an ensayo whose view is already open just activates that
 * view. A PartInitException is shown in an error dialog.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.estadisticas.AnovaEnsayoView;
import ar.com.ralvono.cseagro.wizard.ensayo.SeleccionEnsayoWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class GenerarAnovaEnsayosAction extends Action {
	private final IWorkbenchWindow window;
	private final String viewId;
	public GenerarAnovaEnsayosAction(IWorkbenchWindow window,String label,String viewId){
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("agrotracker.ensayos.generaranova");
		setActionDefinitionId("agrotracker.ensayos.generaranova");
		setImageDescriptor(ImageDescriptor.createFromFile(GenerarAnovaEnsayosAction.class, "/icons/chart_curve.png"));
	}
	public void run(){
		if(window != null){	
			AnovaEnsayoView anovaEnsayoView = null;
			try {
				// Se crea un wizard para la selección del ensayo
				Ensayo ensayo = new Ensayo();
				SeleccionEnsayoWizard wizard = new SeleccionEnsayoWizard(window);
				WizardDialog dialog = new WizardDialog(window.getShell(),wizard);
				dialog.open();
				// Cancelling the wizard returns before any view is looked up, so no ANOVA view is
				// opened.
				if(dialog.getReturnCode() == Window.CANCEL)
					return;
				// Obtenido el ensayo, se crea la vista del ANOVA del ensayo
				ensayo = wizard.getEnsayoSeleccionado();
				// The secondary id ties each view to one ensayo name; for example a second run for
				// the same ensayo finds this reference and only activates it, while another name
				// creates a separate view.
				IViewReference vr = window.getActivePage().findViewReference(viewId,ensayo.getNombre());
				anovaEnsayoView = (AnovaEnsayoView)window.getActivePage().showView(viewId,ensayo.getNombre(),IWorkbenchPage.VIEW_ACTIVATE);
				// Runs only when the view was just created, so an existing view is not handed the
				// ensayo a second time.
				if(vr == null){
					anovaEnsayoView.setEnsayo(ensayo);
				}
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
		}
	}
}
