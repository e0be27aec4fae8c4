/*
 * Workbench action that asks the user to pick an Ensayo through a wizard and then opens a
 * statistics view for it. The label given to the constructor is both the menu text and the switch
 * used in run(): "Base 100" opens the view under viewId as a TestigosEnsayoView, and "ANOVA" opens
 * it as an AnovaEnsayoView; either view then receives the chosen Ensayo.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.view.estadisticas.AnovaEnsayoView;
import ar.com.ralvono.cseagro.view.estadisticas.TestigosEnsayoView;
import ar.com.ralvono.cseagro.wizard.ensayo.SeleccionEnsayoWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class TestigosEnsayoAction extends Action {

	private final IWorkbenchWindow window;
	private final String viewId; 
	private final String label;
	
	public TestigosEnsayoAction(IWorkbenchWindow window, String label,String viewId) {
		this.window = window;	
		this.viewId = viewId;
		this.label = label;	
		
		 
		setText(label);
		setImageDescriptor(ImageDescriptor.createFromFile(TestigosEnsayoAction.class,"/icons/chart_bar.png"));		
	}
	
	public void run() {
	
		if (window != null) {			
			// ExistOpenView.run is consulted first; when it returns true the wizard is never
			// shown.
			if (ExistOpenView.run(window)) return;			
			try {
				Ensayo ensayo = new Ensayo();
				
                SeleccionEnsayoWizard wizard = new SeleccionEnsayoWizard(window);                
                WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
                dialog.open();
                
                // Cancelling the wizard leaves no selected ensayo, so no view is opened.
                if (dialog.getReturnCode() == WizardDialog.CANCEL) return;       
                
                ensayo = wizard.getEnsayoSeleccionado();
                if ( label.equals("Base 100")){
					// The cast only holds if viewId names a view of the class that matches the
					// label; a label other than the two checked opens no view at all.
					TestigosEnsayoView testigosEnsayoView = (TestigosEnsayoView) window.getActivePage().showView(viewId); 
					testigosEnsayoView.setEnsayo(ensayo);		
					
				}else if (label.equals("ANOVA")){
					 AnovaEnsayoView anovaEnsayoView = (AnovaEnsayoView) window.getActivePage().showView(viewId);
	                 anovaEnsayoView.setEnsayo(ensayo);				
				}				
				
			} catch (PartInitException e) {
				// Only a failure to create the view reaches this dialog; the wizard has already
				// closed by then.
				MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
			}
		}
	}
}
