/*
 * Runs an import of ensayos in the wizard's progress container, using the ensayos, override flag,
 * device and export date read from its single page. Finish reports success or shows the underlying
 * error in a dialog.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarEnsayosWizard extends Wizard {

	private	ImportarEnsayosPage1 page1;

		
	public ImportarEnsayosWizard(IWorkbenchWindow aWindow) {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle("Importacion de Ensayos");
 	}

	public void addPages() {
		page1 = new ImportarEnsayosPage1();
		// Finish stays disabled until the page marks itself complete.
		page1.setPageComplete(false);
		addPage(page1);
	}

	@Override
	public boolean performFinish() {
		
        try {
			// All four page values are read here, on the UI thread, before the forked and
			// cancelable run starts.
			getContainer().run(true, true, new sincrinizarEnsayosdesdeXML(page1.getEnsayos(), page1.getOverride(), page1.getDevice(), page1.getFechaExportacion()) );
			

			MessageDialog.openInformation(getShell(), "Info", "Fin del Proceso de Importación de Ensayo desde ATMobile");
			
			return true;
		} catch (InterruptedException e) {
			// Returning false on cancel keeps the wizard open.
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// The exception thrown inside the runnable arrives wrapped, so it is unwrapped to get
			// its message.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(),"Error","Error en Proceso de Importacion de Ensayo:\n"+ realException.getMessage() );
			return false;
		}
		
	}
	
	
}
