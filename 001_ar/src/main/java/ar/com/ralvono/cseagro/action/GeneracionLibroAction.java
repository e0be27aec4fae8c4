/*
 * Lets the user choose an ensayo and a report type in GeneracionLibroWizard, builds the matching
 * JasperPrint with EnsayosReportGenerator and shows it in the report view. run first stops if
 * ExistOpenView reports a blocking view. It then opens the wizard and reads its selections only
 * after the dialog closes without cancel. Finally it maps the numeric report choice to exactly one
 * generator call before handing the result to ReporteEnsayoView.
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

public class GeneracionLibroAction extends Action{
	private final IWorkbenchWindow window;
	private final String viewId;
	public GeneracionLibroAction(IWorkbenchWindow window,String label,String viewId){
		this.window = window;
		this.viewId = viewId;
		setText(label);
		setId("agrotracker.generico");
		setActionDefinitionId("agrotracker.generico");
		// The leading slash makes the icon path resolve from the classpath root rather than from
		// this class's package.
		setImageDescriptor(ImageDescriptor.createFromFile(GeneracionLibroAction.class, "/icons/libro.png"));
	}
	
	public void run(){
		if(window != null){	
			// ExistOpenView has already shown its message when it returns true, so run just ends
			// here.
			if(ExistOpenView.run(window))
				return;
			ReporteEnsayoView re= null;
			try{
				//Creo el wizard donde se seleccionará el ensayo y el tipo de reporte deseado
				Ensayo ensayo = new Ensayo();				
				GeneracionLibroWizard wizard = new GeneracionLibroWizard(window);				
				WizardDialog dialog = new WizardDialog(window.getShell(),wizard);
				dialog.open();
				if(dialog.getReturnCode() == WizardDialog.CANCEL)
					return;
				
				ensayo = wizard.getEnsayoSeleccionado();
				Integer seleccionReporte = wizard.getSeleccionReporte();
								
				Thread cur = Thread.currentThread();
				ClassLoader loader = cur.getContextClassLoader();
				// Every report below is built after the thread context class loader is switched to
				// the one that loaded EnsayosReportGenerator, so lookups that go through the
				// context loader during generation see that loader's resources.
				cur.setContextClassLoader(EnsayosReportGenerator.class.getClassLoader());
				JasperPrint jprint = null;
				// seleccionReporte is unboxed for the switch, so a null selection would throw
				// NullPointerException; for example a choice of 2 with planoDividido true calls
				// generarPlanoReplicado, and with it false calls generarPlano.
				switch (seleccionReporte) {
				case 1: // caratula
					jprint = EnsayosReportGenerator.generarCaratula(ensayo);
					break;
				case 2: // plano
					if(wizard.planoDividido())
						jprint = EnsayosReportGenerator.generarPlanoReplicado(ensayo);
					else
						jprint = EnsayosReportGenerator.generarPlano(ensayo);
					break;
				case 3: // libro
					// The book flags are tested in order, so the complete book wins over part 1
					// and part 1 over part 2; if none is set, jprint stays null and that null is
					// what reaches setJasperPrint.
					if(wizard.generarLibroCompleto())
						jprint = EnsayosReportGenerator.generarLibroCompleto(ensayo,wizard.mostrarPedigree(),wizard.mostrarRenglones());
					else if(wizard.generarLibroParte1())
						jprint = EnsayosReportGenerator.generarLibroParte1(ensayo,wizard.mostrarPedigree(),wizard.mostrarRenglones());
					else if(wizard.generarLibroParte2())
						jprint = EnsayosReportGenerator.generarLibroParte2(ensayo,wizard.mostrarPedigree(),wizard.mostrarRenglones());
					break;
				// Any other choice ends run before the report view is opened.
				default:
					return;
				}				
				// VIEW_ACTIVATE opens the report view or brings an existing one to the front, and
				// the cast relies on that id being registered for ReporteEnsayoView.
				re = (ReporteEnsayoView)window.getActivePage().showView("cseAgro.view.ensayo.reporteEnsayo",null,IWorkbenchPage.VIEW_ACTIVATE);
				re.setJasperPrint(jprint);
				
				
			}catch (PartInitException e){
				MessageDialog.openError(window.getShell(),"Error","Error opening view:" + e.getMessage());
			}
					
		}
	}
}
