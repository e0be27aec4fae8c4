/*
 * Collects ensayos and lineas through NuevoEstadisticaH2hWizard and shows them in H2hEnsayosView.
 * run opens the wizard, stores its two lists in fields of the action, then opens the view by its
 * fixed id and passes both lists to setDatos. It makes no ExistOpenView check before opening the
 * wizard.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.view.estadisticas.H2hEnsayosView;
import ar.com.ralvono.cseagro.wizard.estadisticas.NuevoEstadisticaH2hWizard;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class NuevoEstadisticaH2hAction extends Action {

    private final IWorkbenchWindow window;

    /**
     * Both lists start null, are replaced on each confirmed run and keep the last wizard result
     * afterwards.
     */
    private ArrayList<Ensayo> ensayos = null;
    private ArrayList<Linea> lineasSeleccionadas = null;

    public NuevoEstadisticaH2hAction(IWorkbenchWindow window, String label) {
        this.window = window;

        setText(label);
        // The id is used to refer to the action in a menu or toolbar
        setId("agrotracker.estadisticas.h2h");
        // Associate the action with a pre-defined command, to allow key
        // bindings.
        setActionDefinitionId("agrotracker.estadisticas.h2h");
        setImageDescriptor(ImageDescriptor.createFromFile(NuevoEstadisticaH2hAction.class, "/icons/chart_curve.png"));
    }

    public void run() {
        if (window != null) {

            NuevoEstadisticaH2hWizard wizard = new NuevoEstadisticaH2hWizard(window);
            WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
            dialog.open();

            // Cancel returns before the fields are assigned, so they keep their values from the
            // previous run.
            if (dialog.getReturnCode() == WizardDialog.CANCEL) {
                return;
            }

            ensayos = wizard.getEnsayos();
            lineasSeleccionadas = wizard.getLineasSeleccionadas();
            
            try {
                // Without a secondary id, repeated runs get the same open view instance, and
                // setDatos is called on it each time.
                H2hEnsayosView h2hEnsayosView = ((H2hEnsayosView) window.getActivePage().showView("ar.com.ralvono.cseagro.view.estadisticas.h2h"));

                h2hEnsayosView.setDatos(ensayos, lineasSeleccionadas);

            } catch (PartInitException e) {
                // If the view cannot be opened the lists stay stored in the fields but are shown
                // nowhere.
                MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
            }
        }
    }
}
