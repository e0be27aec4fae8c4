/*
 * Opens or activates the view whose id was given to the constructor. It calls inicializar only
 * when that view was not already open on the active page, so activating an open view does not
 * initialize it again.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.view.segregantes.ControlBolsaSegregantesView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class ControlBolsaSegregantesAction extends Action {

    private final IWorkbenchWindow window;
    private final String viewId;

    public ControlBolsaSegregantesAction(IWorkbenchWindow window, String label, String viewId) {
        this.window = window;
        this.viewId = viewId;
        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("agrotracker.generico");
        // Associate the action with a pre-defined command, to allow key bindings.
        setActionDefinitionId("agrotracker.generico");
        setImageDescriptor(ImageDescriptor.createFromFile(ControlBolsaSegregantesAction.class, "/icons/etiquetasFilial.png"));
    }

    @Override
    public void run() {
        if (window != null) {
            try {

                // Taken before showView, because afterwards the reference would always exist; null
                // here means the view was not open.
                IViewReference vr = window.getActivePage().findViewReference(viewId);

                // The cast requires viewId to name a ControlBolsaSegregantesView.
                ControlBolsaSegregantesView controlBolsaSegregantesView = (ControlBolsaSegregantesView) window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_ACTIVATE);

                //Si no estaba abierta la vista, la inicializa.
                if (vr == null) {
                        controlBolsaSegregantesView.inicializar();
                }                

            } catch (PartInitException e) {
                // A view that fails to open is reported in an error dialog, and inicializar is not
                // reached.
                MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
            }
        }
    }
}
