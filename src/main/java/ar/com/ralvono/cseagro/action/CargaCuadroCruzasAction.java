/*
 * Opens the view named by viewId as a CuadrosCruzaView, running its inicializar only the first
 * time the view is created on the active page. View creation errors appear in an error dialog.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.view.segregantes.CuadrosCruzaView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class CargaCuadroCruzasAction extends Action{
	private final IWorkbenchWindow window;
	private final String viewId;
	public CargaCuadroCruzasAction(IWorkbenchWindow window,String label,String viewId){
		this.window = window;
		this.viewId = viewId;
		setText(label);
		// This action registers a different id and command id from the generic value shared by
		// several other actions.
		setId("agrotracker.cb.abmgrupos");
		setActionDefinitionId("agrotracker.cb.abmgrupos");
		setImageDescriptor(ImageDescriptor.createFromFile(CargaCuadroCruzasAction.class, "/icons/cb.png"));
	}
	public void run(){
		if(window != null){			
			try {				
				// Checked before showView because showView always leaves a reference behind; a
				// view that already existed is only activated, so its current data survives a
				// repeated run.
				IViewReference vr = window.getActivePage().findViewReference(viewId);
				CuadrosCruzaView cuadrosCruzaView = (CuadrosCruzaView)window.getActivePage().showView(viewId,null,IWorkbenchPage.VIEW_ACTIVATE);
				if(vr == null){
					cuadrosCruzaView.inicializar();
				}
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
		}
	}
	
}
