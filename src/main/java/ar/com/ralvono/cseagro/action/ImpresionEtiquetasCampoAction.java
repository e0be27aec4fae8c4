/*
 * Prints field labels for one repetition of a chosen ensayo, with the wizard also choosing whether
 * public data is included. Control goes from the ExistOpenView check to ReporteEnsayoWizard with
 * its flag set to true, then to generarEtiquetasCampo with the ensayo, the repetition number and
 * the public-data flag, and the resulting JasperPrint goes to the shared report view. It differs
 * from ImpresionEtiquetasAction only in the wizard flag, the extra flag read and the generator
 * method.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.Activator;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.EtiquetasReportGenerator;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.wizard.ensayo.ReporteEnsayoWizard;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class ImpresionEtiquetasCampoAction extends Action {

	private final IWorkbenchWindow window;
	private final String viewId;

	public ImpresionEtiquetasCampoAction(IWorkbenchWindow window, String label,
			String viewId) {
		this.window = window;
		this.viewId = viewId;

		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId("agrotracker.generico");
		// Associate the action with a pre-defined command, to allow key
		// bindings.
		setActionDefinitionId("agrotracker.generico");
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/etiquetascampo.png"));
	}

	public void run() {
		if (window != null) {
			if (ExistOpenView.run(window))
				return;

			try {
				Ensayo ensayo = new Ensayo();
				ReporteEnsayoWizard wizard = new ReporteEnsayoWizard(window,
						true);
				WizardDialog dialog = new WizardDialog(window.getShell(),
						wizard);
				dialog.open();
				if (dialog.getReturnCode() == WizardDialog.CANCEL) {
					return;
				}

				ensayo = wizard.getEnsayoSeleccionado();
				int nroRepeticion = wizard.getNroRepeticion();
				boolean datosPublicos = wizard.getDatosPublicos();

				Thread cur = Thread.currentThread();
				ClassLoader oldCtxCL = cur.getContextClassLoader();
				// The context class loader is switched to the report generator's before
				// generation, since JasperReports resolves classes and report resources through
				// it.
				cur
						.setContextClassLoader(EnsayosReportGenerator.class
								.getClassLoader());

				ReporteEnsayoView rv = null;
				// The three wizard results are passed straight through; exceptions from generation
				// are not caught here, only PartInitException from showView.
				JasperPrint jprint = EtiquetasReportGenerator
						.generarEtiquetasCampo(ensayo, nroRepeticion,
								datosPublicos);

				// Same view id and null secondary id as the other label actions, so all of them
				// draw into one report view and the latest run replaces the previous print.
				rv = ((ReporteEnsayoView) window.getActivePage().showView(
						"cseAgro.view.ensayo.reporteEnsayo", null,
						IWorkbenchPage.VIEW_ACTIVATE));
				rv.setJasperPrint(jprint);

			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(), "Error",
						"Error opening view:" + e.getMessage());
			}
		}
	}
}
