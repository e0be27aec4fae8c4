/*
 * Lets the user pick an existing ensayo and opens it for editing. run stops if ExistOpenView
 * reports true, opens SeleccionEnsayoWizard, and when the wizard is not cancelled shows the view
 * registered under viewId, casts it to ModificacionEnsayoView and passes it the selected ensayo.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.ensayo.ModificacionEnsayoView;
import ar.com.ralvono.cseagro.wizard.ensayo.SeleccionEnsayoWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class ModificacionEnsayoAction extends Action {

	private final IWorkbenchWindow window;
    /**
     * Supplied by the code that builds the action; it must name a view whose class is
     * ModificacionEnsayoView, or the cast in run fails.
     */
    private final String viewId;
    
    public ModificacionEnsayoAction(IWorkbenchWindow window, String label, String viewId) {
        this.window = window;
        this.viewId = viewId;
  
        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("agrotracker.ensayo.modificacion");
        // Associate the action with a pre-defined command, to allow key
        // bindings.
        setActionDefinitionId("agrotracker.ensayo.modificacion");
        setImageDescriptor(ImageDescriptor.createFromFile(ModificacionEnsayoAction.class, "/icons/modificacion.png"));
    }

    public void run() {
        if (window != null) {
        	if(ExistOpenView.run(window))
        		return;
 
        	try {
        		Ensayo ensayo = new Ensayo();
        		SeleccionEnsayoWizard wizard = new SeleccionEnsayoWizard(window);
        		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
        		dialog.open();
        		// A cancelled wizard ends the action before any view is opened or changed.
        		if (dialog.getReturnCode() == WizardDialog.CANCEL){
        			return;
        		}

        		ensayo = wizard.getEnsayoSeleccionado();

        		// showView without a secondary id returns the already open instance, so a second
        		// run loads the newly selected ensayo into that same view.
        		ModificacionEnsayoView modificacionEnsayoView = ((ModificacionEnsayoView) window.getActivePage().showView(viewId));
        		modificacionEnsayoView.setEnsayo(ensayo);
        		
        	} catch (PartInitException e) {
                // Only a failure to open the view is reported; the selection made in the wizard is
                // then not used.
                MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
            }
        }
    }
}
