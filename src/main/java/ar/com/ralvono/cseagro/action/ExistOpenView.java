/*
 * Acts as a guard that actions call before opening their own dialogs. It scans the view references
 * of the active page, and at the first view that is not a NavigationView, MainView,
 * ReporteEnsayoView or ImpresionEtiquetasView it tells the user to close it and returns true. A
 * false result means only those views are open.
 */
package ar.com.ralvono.cseagro.action;

import ar.com.ralvono.cseagro.view.MainView;
import ar.com.ralvono.cseagro.view.NavigationView;
import ar.com.ralvono.cseagro.view.ensayo.ReporteEnsayoView;
import ar.com.ralvono.cseagro.view.etiquetas.ImpresionEtiquetasView;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;

public class ExistOpenView {

	public static boolean run(final IWorkbenchWindow window){
		IViewReference[]viewReference = window.getActivePage().getViewReferences();
		for(int i=0;i<viewReference.length;i++){
			// getView(false) does not restore a view and yields null for one not yet created; null
			// fails every instanceof test, so such a view also counts as blocking.
			IViewPart view = viewReference[i].getView(false);
			// Reviso si es una vista que no podamos ignorar
			if(!(view instanceof NavigationView) && !(view instanceof MainView) && !(view instanceof ReporteEnsayoView) && !(view instanceof ImpresionEtiquetasView)){
				MessageDialog.openInformation(window.getShell(), "Información", "Para continuar, cierre la ventana abierta con la que está trabajando.");
				return true;
			}
		}
		return false;
	}
}
