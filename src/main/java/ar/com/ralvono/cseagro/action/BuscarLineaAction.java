/*
 * Opens the view registered under viewId, or activates it if it is already open, as a
 * BuscarLineaView; a PartInitException is shown in an error dialog, and with no window run does
 * nothing.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.view.ensayo.BuscarLineaView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class BuscarLineaAction extends Action{
	private final IWorkbenchWindow window;
	private final String viewId;
	public BuscarLineaAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("agrotracker.generico");
		setActionDefinitionId("agrotracker.generico");
		setImageDescriptor(ImageDescriptor.createFromFile(BuscarLineaAction.class, "/icons/buscar.png"));
	}
	public void run(){
		if(window != null){
			BuscarLineaView buscarLineaView = null;
			try{
				// No secondary id is passed, so a second run reactivates the same instance instead
				// of creating another one.
				buscarLineaView = (BuscarLineaView)window.getActivePage().showView(viewId,null, IWorkbenchPage.VIEW_ACTIVATE);
			}catch (PartInitException e){
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
		}
	}
}
