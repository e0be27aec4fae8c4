/*
 * Lets the user pick an ensayo in SeleccionEnsayoWizard and opens a CargaEnsayoView for it, keyed
 * by the ensayo's name. A view is filled with the ensayo only when it is newly created, so running
 * the action again for the same ensayo just brings the existing view forward. A PartInitException
 * ends in an error dialog.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.ensayo.CargaEnsayoView;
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

public class CargaEnsayoAction extends Action{
	private final IWorkbenchWindow window;
	private final String viewId;
	public CargaEnsayoAction(IWorkbenchWindow window,String label,String viewId){
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("agrotracker.ensayo.carga");
		setActionDefinitionId("agrotracker.ensayo.carga");
		setImageDescriptor(ImageDescriptor.createFromFile(CargaEnsayoAction.class, "/icons/carga.png"));
	}
	public void run(){
		if(window != null){	
			CargaEnsayoView cargaEnsayoView = null;
			try {
				// Se crea un wizard para la selección del ensayo
				SeleccionEnsayoWizard wizard = new SeleccionEnsayoWizard(window);
				WizardDialog dialog = new WizardDialog(window.getShell(),wizard);
				dialog.open();
				// Cancelling the wizard ends run before any view is looked up or opened.
				if(dialog.getReturnCode() == Window.CANCEL)
					return;
				// Obtenido el ensayo, se crea la vista para su carga
				Ensayo ensayo = wizard.getEnsayoSeleccionado();
				// The ensayo name is the secondary id, so each name gets its own view instance;
				// for example choosing the same ensayo twice reactivates the first view, while a
				// different name opens a second one next to it.
				IViewReference vr = window.getActivePage().findViewReference(viewId,ensayo.getNombre());
				cargaEnsayoView = (CargaEnsayoView)window.getActivePage().showView(viewId,ensayo.getNombre(),IWorkbenchPage.VIEW_ACTIVATE);
				// setEnsayo runs only for a view that did not exist before showView, so a
				// reactivated view keeps whatever it already holds.
				if(vr == null)
					cargaEnsayoView.setEnsayo(ensayo);
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
		}
	}
}
