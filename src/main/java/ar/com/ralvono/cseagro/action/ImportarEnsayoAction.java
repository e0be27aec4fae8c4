/*
 * Imports one ensayo from a file chosen in a wizard and saves it through the shared
 * EnsayoController. run first asks ExistOpenView and stops if it reports true, then opens
 * ImportarEnsayoWizard, reads the chosen file with EnsayoExcelReader, hands the result to the
 * controller and calls guardar, and ends with either a success message or the message of the first
 * error raised.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.xls.EnsayoExcelReader;
import ar.com.ralvono.cseagro.wizard.ensayo.ImportarEnsayoWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarEnsayoAction extends Action {
    private final IWorkbenchWindow window;

    public ImportarEnsayoAction(IWorkbenchWindow window, String label) {
        this.window = window;
        
        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("agrotracker.ensayos.importar");
        // Associate the action with a pre-defined command, to allow key
        // bindings.
        setActionDefinitionId("agrotracker.ensayos.importar");
        // The icon is loaded as a class resource through ImportarEnsayosAction; the leading slash
        // makes the path absolute to that class loader's root instead of relative to the package.
        setImageDescriptor(ImageDescriptor.createFromFile(
                ImportarEnsayosAction.class, 
                "/icons/importar.png"));
    }

    public void run() {
        if (window != null) {
        	if(ExistOpenView.run(window))
        		return;
            
        	ImportarEnsayoWizard wizard = new ImportarEnsayoWizard(window);
    		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
    		dialog.open();
    		
    		// open() blocks until the wizard closes, so a CANCEL return code here means no file
    		// was confirmed and nothing is read or saved.
    		if (dialog.getReturnCode() == WizardDialog.CANCEL){
    			return;
    		}
    		
    		String filename = wizard.getFilename();

    		EnsayoController ensayoController = EnsayoController.getInstance();
    		
    		try {
    			// Obtenemos el ensayo importado
    			Ensayo ensayo = EnsayoExcelReader.importarEnsayo(filename);
    			// guardar takes no argument and works on the controller's state, so the imported
    			// ensayo has to be handed to the singleton before guardar is called.
    			ensayoController.setEnsayo(ensayo);
    			try {
    				// A save failure shows its message and returns at once, so the success dialog
    				// appears only when both reading and saving complete.
    				ensayoController.guardar();
    			} catch (ControllerErrorException e) {
    				MessageDialog.openError(window.getShell(), "Error", e.getMessage());
    				return;
    			}
    			MessageDialog.openInformation(window.getShell(), "Información", "Los ensayos fueron importado satisfactoriamente.");    			
    		} catch (ImportarEnsayoException e) {
    			// Any ImportarEnsayoException raised inside the outer block ends the action with
    			// its message; nothing is saved after it and nothing is retried.
    			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
    		}
        }
    }
}
