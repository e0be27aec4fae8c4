/*
 * Opens PesadaDialog for weighing, but only after two guards: ExistOpenView must find no blocking
 * view, and the CargaEnsayoView with id cseAgro.view.ensayo.cargaEnsayo must not be open on the
 * active page.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.dialog.PesadaDialog;
import ar.com.ralvono.cseagro.view.ensayo.CargaEnsayoView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

public class CargaDePesoAction extends Action{
	private final IWorkbenchWindow window;
	public CargaDePesoAction(IWorkbenchWindow window,String label){
		this.window = window;
		setText(label);
		setId("agrotracker.ensayo.cargapeso");
		setActionDefinitionId("agrotracker.ensayo.cargapeso");
		setImageDescriptor(ImageDescriptor.createFromFile(CargaDePesoAction.class, "/icons/cargapeso.png"));
	}
	public void run(){
		// Unlike most actions in this package, run does not check window for null before using it.
		if(ExistOpenView.run(window))
			return;
		// findView returns null when no such view is open; an open one makes run warn the user and
		// return without showing the dialog.
		CargaEnsayoView cargaEnsayoView = (CargaEnsayoView)window.getActivePage().findView("cseAgro.view.ensayo.cargaEnsayo");
		if(cargaEnsayoView != null){
			MessageDialog.openWarning(window.getShell(), "Atención", "Antes de proceder con el pesaje debe cerrar la Carga de Ensayo");
			return;
		}			
		PesadaDialog pesadaDialog = new PesadaDialog(window.getShell(), "Pesada",window);
		pesadaDialog.open();		
	}
}
