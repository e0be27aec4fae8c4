/*
 * Opens the view named by viewId as a BloquesCruzamientosView and calls its inicializar only when
 * that view was not yet present on the active page. A PartInitException while creating it is
 * reported in an error dialog, and run does nothing without a window.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.view.segregantes.BloquesCruzamientosView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class CargaBloquesCruzamientosAction extends Action{
	private final IWorkbenchWindow window;
	private final String viewId;
	public CargaBloquesCruzamientosAction(IWorkbenchWindow window,String label,String viewId){
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("agrotracker.generico");
		setActionDefinitionId("agrotracker.generico");
		setImageDescriptor(ImageDescriptor.createFromFile(CargaBloquesCruzamientosAction.class, "/icons/cb.png"));
	}
	public void run(){
		if(window != null){			
			try {				
				// The reference must be looked up before showView: afterwards it would always
				// exist, so this is the only way to tell a freshly created view from one already
				// open, whose contents are then left as they are.
				IViewReference vr = window.getActivePage().findViewReference(viewId);
				BloquesCruzamientosView bloquesCruzamientosView = (BloquesCruzamientosView)window.getActivePage().showView(viewId,null,IWorkbenchPage.VIEW_ACTIVATE);
				if(vr == null){
					bloquesCruzamientosView.inicializar();
				}
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
		}
	}
}
