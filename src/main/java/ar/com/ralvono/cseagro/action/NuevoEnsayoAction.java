/*
 * Creates an ensayo either from scratch or as a copy of an existing one, then opens it in an
 * editing view. run first asks NuevoEnsayoDialog which kind is wanted and branches on the returned
 * option. Each branch runs its own wizard, prepares repetition data on the resulting Ensayo and
 * shows a NuevoEnsayoView whose secondary id is the ensayo's name. Any option other than 2 or 3
 * ends the action without opening anything.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.dialog.linea.ensayo.NuevoEnsayoDialog;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.ensayo.NuevoEnsayoView;
import ar.com.ralvono.cseagro.wizard.ensayo.CopiaEnsayoWizard;
import ar.com.ralvono.cseagro.wizard.ensayo.NuevoEnsayoWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class NuevoEnsayoAction extends Action {

	private final IWorkbenchWindow window;
    /**
     * Id of the NuevoEnsayoView to open; run adds the ensayo name as secondary id, so each
     * distinct name gets its own view instance.
     */
    private final String viewId;
    
    public NuevoEnsayoAction(IWorkbenchWindow window, String label, String viewId) {
        this.window = window;
        this.viewId = viewId;
  
        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("agrotracker.ensayo.nuevo");
        // Associate the action with a pre-defined command, to allow key
        // bindings.
        setActionDefinitionId("agrotracker.ensayo.nuevo");
        setImageDescriptor(ImageDescriptor.createFromFile(NuevoEnsayoAction.class, "/icons/nuevo.png"));
    }

    public void run() {
        if (window != null) {
        	NuevoEnsayoDialog nuevoEnsayoDialog = new NuevoEnsayoDialog(
        			window.getShell(), "Seleccione un Tipo de Ensayo", window);
        	// open() blocks, so getOptionSelected is read only after the user has closed the
        	// chooser.
        	nuevoEnsayoDialog.open();
        	
        	NuevoEnsayoView nuevoEnsayoView = null;
        	Ensayo ensayo = null;
        	
        	// Option 2 builds a new ensayo and option 3 copies one; any other value matches no
        	// case and nothing happens.
        	switch( nuevoEnsayoDialog.getOptionSelected() ){
        	
        	// Ensayo nuevo
        	case 2:

        		ensayo = new Ensayo();
        		// The same Ensayo reference is used after the wizard closes, so whatever the
        		// wizard sets on it is what gets repetitions generated and is shown in the view.
        		NuevoEnsayoWizard wizard = new NuevoEnsayoWizard(window, ensayo);
        		WizardDialog dialog = new WizardDialog(window.getShell(),
        				wizard);
        		dialog.open();
        		if (dialog.getReturnCode() == WizardDialog.CANCEL) {
        			return;
        		}
        		
        		// Generamos las Repeticiones.
        		ensayo.generarRepeticionesFinales(false);
        		// Repetitions are generated first and their data second; the data step works on
        		// the repetitions the previous call produced.
        		ensayo.generarDatosRepeticiones();
        		
	        	try {

	        		// The ensayo name is the secondary id: running again with the same name
	        		// reactivates that view, while a different name opens another instance.
	        		nuevoEnsayoView = (NuevoEnsayoView) window.getActivePage().showView(viewId, ensayo.getNombre(), IWorkbenchPage.VIEW_ACTIVATE);
	        		nuevoEnsayoView.setEnsayo(ensayo);
	        		
	        	} catch (PartInitException e) {
	                MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
	            }
	        	
	        	// break keeps the new-ensayo path from falling into the copy branch.
	        	break;
        	
        	// Copia de un ensayo existente
        	case 3:

        		CopiaEnsayoWizard wizardCopia = new CopiaEnsayoWizard(window, ensayo);
        		WizardDialog dialogCopia = new WizardDialog(window.getShell(), wizardCopia);
        		dialogCopia.open();
        		if (dialogCopia.getReturnCode() == WizardDialog.CANCEL) {
        			return;
        		}

        		// The selection is cloned so the new epoca, name, description, locality and parcel
        		// below are set on the Ensayo returned by clone() rather than on the one the
        		// wizard holds.
        		ensayo = (Ensayo) wizardCopia.getEnsayoSeleccionado().clone();
        		ensayo.setEpoca(wizardCopia.getEpoca());
        		ensayo.setNombre(wizardCopia.getNombreEnsayo());
        		ensayo.setDescripcion(wizardCopia.getDescripcionEnsayo());
        		ensayo.setLocalidad(wizardCopia.getLocalidad());
        		ensayo.setParcela(wizardCopia.getNroParcela());
        		
        		// Reasignamos el Nro de Parcela
        		ensayo.reasignarNroParcela();
        		// reasignarNroParcela runs after setParcela has stored the new parcel, and
        		// repetition data is generated only after renumbering; this branch makes no
        		// generarRepeticionesFinales call.
        		ensayo.generarDatosRepeticiones();

	        	try {

	        		// Same naming rule as option 2, now using the copy's new name, so a copy given
	        		// an existing ensayo's name reuses that view.
	        		nuevoEnsayoView = (NuevoEnsayoView) window.getActivePage().showView(viewId, ensayo.getNombre(), IWorkbenchPage.VIEW_ACTIVATE);
	        		nuevoEnsayoView.setEnsayo(ensayo);
	        		
	        	} catch (PartInitException e) {
	                MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
	            }

        	}
        }
    }
}
