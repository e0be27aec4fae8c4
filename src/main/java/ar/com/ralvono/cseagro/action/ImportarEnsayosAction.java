package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.wizard.ensayos.ImportarEnsayosWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Action that only opens ImportarEnsayosWizard; run() does nothing with the wizard's result after
 * the dialog closes.
 */
public class ImportarEnsayosAction extends Action {

	private final IWorkbenchWindow window;

	public ImportarEnsayosAction(IWorkbenchWindow window, String label) {
		this.window = window;

		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId("agrotracker.ensayos.exportar");
		// Associate the action with a pre-defined command, to allow key
		// bindings.
		setActionDefinitionId("agrotracker.ensayos.exportar");
		setImageDescriptor(ImageDescriptor.createFromFile(
				ImportarEnsayoAction.class, "/icons/importar.png"));
	}

	public void run() {
		if (window != null) {
			// Returns without opening the wizard while ExistOpenView reports an open view.
			if (ExistOpenView.run(window))
				return;

			ImportarEnsayosWizard wizard = new ImportarEnsayosWizard(window);
			WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
			dialog.open();

			if (dialog.getReturnCode() == WizardDialog.CANCEL) {
				return;
			}
		}
	}
}
