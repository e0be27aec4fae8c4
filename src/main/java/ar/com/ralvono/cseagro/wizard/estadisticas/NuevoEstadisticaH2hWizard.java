/*
 * Two-page wizard for a head-to-head statistic: page1 picks lines and receives page2 in its
 * constructor, and page2 picks the trials. performFinish copies both selections into fields that
 * callers read through getEnsayos and getLineasSeleccionadas. It refuses to finish while no trial
 * is checked.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

public class NuevoEstadisticaH2hWizard extends Wizard  {
	private ArrayList<Ensayo> ensayos = null;
	private NuevoEstadisticaH2hPage1 page1;
	private NuevoEstadisticaH2hPage2 page2;
	private IWorkbenchWindow window;
	private IWorkbench workbench; 
	private IStructuredSelection selection; 
	private ArrayList<Linea> lineasSeleccionadas;
	
	public NuevoEstadisticaH2hWizard(IWorkbenchWindow window) {
		setNeedsProgressMonitor(true);
		this.window = window;
		ensayos = null;
	}

	/**
	 * Adding the pages to the wizard.
	 */

	public void addPages() {
		// page2 is built first because page1's constructor takes it.
		this.page2 = new NuevoEstadisticaH2hPage2(); 
		this.page1 = new NuevoEstadisticaH2hPage1(this.page2);
		addPage(this.page1);
		addPage(this.page2);
		
	}

	public boolean performFinish() {
		Integer cant = page2.getEnsayosSeleccionados().size();
		
		ensayos = page2.getEnsayosSeleccionados();
		
		lineasSeleccionadas = page1.getLineasSeleccionadas();
		
	    // Returning false keeps the wizard open, though the fields above are already overwritten
	    // on that attempt.
	    if (cant.intValue() > 0)
	    		return true;
	    else {
	    		return false;
	    }

	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection; 
		
		
	}
	
	/**
	 * Null until performFinish has run at least once.
	 */
	public ArrayList<Ensayo> getEnsayos(){
		return this.ensayos; 
	}
	
	public ArrayList<Linea> getLineasSeleccionadas(){
		return this.lineasSeleccionadas; 
	}
	
}
