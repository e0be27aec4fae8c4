/*
 * Menu action that shows a view by id in the given window, or brings it forward if it is already
 * open; a failure to create the view is shown in an error dialog instead of being thrown.
 */
package ar.com.ralvono.cseagro.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Abre (o activa) la vista indicada en la ventana.
 */
public class OpenViewAction extends Action {

	private final IWorkbenchWindow window;
	private final String viewId;

	public OpenViewAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		this.viewId = viewId;
		setText(label);
	}

	public void run() {
		// A null window makes run a no-op.
		if (window != null) {
			try {
				window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_ACTIVATE);
			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
			}
		}
	}
}
