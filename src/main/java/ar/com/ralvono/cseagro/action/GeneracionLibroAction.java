/*
 * Produces one trial report chosen in GeneracionLibroWizard and shows it in the report view. It
 * first refuses to run when ExistOpenView reports an open view. It then reads the trial and report
 * number from the wizard and switches on that number to call the matching EnsayosReportGenerator
 * method and pick a file-name prefix. Finally it opens the view and passes it the name and the
 * print.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.wizard.libro.GeneracionLibroWizard;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Crea la accion de la generacion del <Libro> 
 *
 */
public class GeneracionLibroAction extends Action {

	private final IWorkbenchWindow window;
	
	//Variable de ultimo ensayo seleccionado.
	public static Ensayo ultimoEnsayo;

	public GeneracionLibroAction(IWorkbenchWindow window, String label, String viewId) {
		this.window = window;
		setText(label);
		// The id is used to refer to the action in a menu or toolbar
		setId("agrotracker.generico");
		// Associate the action with a pre-defined command, to allow key bindings.
		setActionDefinitionId("agrotracker.generico");
		setImageDescriptor(ImageDescriptor.createFromFile(GeneracionLibroAction.class, "/icons/libro.png"));
	}

	public void run() {
		if (window != null) {
			if (ExistOpenView.run(window)) {
				return;
			}

			try {
			    //Abre el dialogo para elegir el reporte y el ensayo.
				GeneracionLibroWizard wizard = new GeneracionLibroWizard(window);
				WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
				dialog.open();
				
				// Only CANCEL stops here; any other return code continues.
				if (dialog.getReturnCode() == org.eclipse.jface.window.Window.CANCEL)
					return;
				
				Ensayo ensayo = wizard.getEnsayoSeleccionado();
				// This is an Integer, and the switch unboxes it, so a null selection throws
				// NullPointerException.
				Integer seleccionReporte = wizard.getSeleccionReporte();
				
				Thread cur = Thread.currentThread();
			    cur.getContextClassLoader();
				cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
				
				ReporteEnsayoView rv = null;
				JasperPrint jprint = null;
				String prefijo = "";
				// Value 1 gives the cover and value 2 gives the plan, split when planoDividido is
				// true. Value 3 gives the book: complete, then part 1, then part 2, checked in
				// that order.
				switch (seleccionReporte) {
					case 1:
						jprint = EnsayosReportGenerator.generarCaratula(ensayo);
						prefijo = "caratula_";
						break;
					case 2:
						if (wizard.planoDividido()) {
						    jprint = EnsayosReportGenerator.generarPlanoReplicado(ensayo);
						    prefijo = "plano_dividido_";
						}
						else {
						    jprint = EnsayosReportGenerator.generarPlano(ensayo);
						    prefijo = "plano_";
						}
					    break;
					case 3:
						// If none of the three book flags is true, jprint stays null and prefijo
						// stays empty, yet the view is still opened.
						if (wizard.generarLibroCompleto()) {
						    // The pedigree and row flags reach every book variant unchanged.
						    jprint = EnsayosReportGenerator.generarLibroCompleto(ensayo, wizard.mostrarPedigree(), wizard.mostrarRenglones());
						    prefijo = "libro_completo_";
						}
						else if (wizard.generarLibroParte1()) {
						    jprint = EnsayosReportGenerator.generarLibroParte1(ensayo, wizard.mostrarPedigree(), wizard.mostrarRenglones());
						    prefijo = "libro_parte1_";
						}
						else if (wizard.generarLibroParte2()) {
						    jprint = EnsayosReportGenerator.generarLibroParte2(ensayo, wizard.mostrarPedigree(), wizard.mostrarRenglones());
						    prefijo = "libro_parte2_";
						}
						break;
					default:
						// Any other selection returns before the report view is opened.
						return;
						
				}
				rv = (ReporteEnsayoView)window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo", null, IWorkbenchPage.VIEW_ACTIVATE);
				// For example, case 2 unsplit with a trial named E1 gives the file name plano_E1.
				rv.setNombreArchivo(prefijo+ensayo.getNombre());
				rv.setJasperPrint( jprint );

			} catch (PartInitException e) {
				MessageDialog.openError(window.getShell(), "Error", "Error opening view:" + e.getMessage());
			}
		}
	}
	
}
