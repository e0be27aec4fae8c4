/*
 * Prints adhesive labels for the segregant bags of the filial crosses chosen in a wizard. It does
 * nothing when ExistOpenView reports an open view. After the wizard, the shared
 * BolsaSegregantesController first generates bags for the chosen crosses and then reads back the
 * bags for them. If any are found, a JasperPrint is built with a swapped thread context class
 * loader and loaded into the filial report view. If none are found, an information message is
 * shown instead.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.Activator;
import ar.com.ralvono.cseagro.controller.BolsaSegregantesController;
import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.util.reportes.EtiquetasFilialesReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.EtiquetasReportGenerator;
import ar.com.ralvono.cseagro.view.etiquetas.ReporteFilialView;
import ar.com.ralvono.cseagro.wizard.etiquetas.ReporteEtiquetasFilialesWizard;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Crea la accion de la impresion de etiquetas autoadhesivas de filial. 
 *
 */
public class ImpresionEtiquetasFilialAction extends Action {

	private final IWorkbenchWindow window;
	
	/**
	 * Reassigned from the controller singleton on every run that gets past the wizard.
	 */
	private BolsaSegregantesController bolsaSegregantesController;
	

	public ImpresionEtiquetasFilialAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId("agrotracker.generico");
		// Associate the action with a pre-defined command, to allow key bindings.
		setActionDefinitionId("agrotracker.generico");
		setImageDescriptor(Activator.getImageDescriptor("/icons/etiquetasFilial.png"));
	}

	public void run() {
		if (window != null) {
			if (ExistOpenView.run(window)) {
				return;
			}

			try {
				ReporteEtiquetasFilialesWizard wizard = new ReporteEtiquetasFilialesWizard(window);
				WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
				dialog.open();
				
				if (dialog.getReturnCode() == org.eclipse.jface.window.Window.CANCEL)
					return;
				
                // These crosses feed both the generation and the lookup below.
                List<FilialCruza> fcruzas = wizard.getfcruzasSeleccionadas();
                

                // getInstance returns the shared controller, so the bags it creates are not kept
                // in this action.
                bolsaSegregantesController = BolsaSegregantesController.getInstance();
                //Genera las bolsas de segregantes de las filiales seleccionadas.
                bolsaSegregantesController.generarBolsasSegregantes(fcruzas);

                //Obtiene las bolsas de las filiales seleccionadas.
                List<BolsaSegregantes> bolsas = bolsaSegregantesController.obtenerBolsasSegregantes(fcruzas);
                // An empty result shows the information message and skips report generation and
                // the view.
                if (bolsas.size() > 0) {

	                Thread cur = Thread.currentThread();
	                // The loader saved here is put back at the end of the success path.
	                ClassLoader save = cur.getContextClassLoader();
	                // Resources looked up through the context class loader during generation
	                // resolve against the bundle of EtiquetasFilialesReportGenerator.
	                cur.setContextClassLoader(EtiquetasFilialesReportGenerator.class.getClassLoader());
	
	                ReporteFilialView rv = null;
	                //Genera el JasperPrint con las etiquetas de filiales
	                JasperPrint jprint = EtiquetasReportGenerator.generarEtiquetasSegregantesAutoadhesivas(bolsas);
	                // This uses the filial report view, not the trial report view the other label
	                // actions use.
	                rv = (ReporteFilialView)window.getActivePage().showView("cseAgro.view.etiquetas.reporteFilial", null, IWorkbenchPage.VIEW_ACTIVATE);
	                //Lo carga en la vista.
	                rv.setJasperPrint( jprint );

	                // Puts back the loader that was active before generation.
	                cur.setContextClassLoader(save);
                }
                else {
                    MessageDialog.openInformation(window.getShell(), "Impresion de Etiquetas", "No se encontraron etiquetas para las filiales Seleccionadas");
                }
				
			} catch (Exception e) {
                // Catching Exception covers controller and generator failures as well as view
                // errors, and all of them share the same dialog text.
                e.printStackTrace();
				MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
			}
		}
	}
	
}
