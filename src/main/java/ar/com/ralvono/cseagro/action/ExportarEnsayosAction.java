/*
 * Runs ExportarEnsayosWizard in a WizardDialog once ExistOpenView finds no blocking view. Nothing
 * else happens in run after the dialog closes, whether or not it was cancelled.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.wizard.ensayos.ExportarEnsayosWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class ExportarEnsayosAction extends Action{
	private final IWorkbenchWindow window;
	public ExportarEnsayosAction(IWorkbenchWindow window,String label){
		this.window = window;
		setText(label);
		setId("agrotracker.ensayos.exportar");
		setActionDefinitionId("agrotracker.ensayos.exportar");	
		setImageDescriptor(ImageDescriptor.createFromFile(ImportarEnsayoAction.class, "/icons/exportar.png"));
	}
	public void run(){
		if(window != null){			
			// Returns before the wizard is built when another working view is open; ExistOpenView
			// has already told the user why.
			if(ExistOpenView.run(window))
				return;
				
			// Creo el wizard
			ExportarEnsayosWizard wizard = new ExportarEnsayosWizard(window);
			WizardDialog dialog = new WizardDialog(window.getShell(),wizard);
			dialog.open();
			if(dialog.getReturnCode() == WizardDialog.CANCEL)
				return;
		}
	}
}
