/*
 * Two-page wizard that collects lines and trials for a head-to-head comparison, with the first
 * page built around a reference to the second. performFinish copies the checked trials and
 * selected lines into fields that callers read through the getters once the wizard closes. Finish
 * succeeds only when at least one trial is checked.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

public class NuevoEstadisticaH2hWizard extends Wizard {
	
	private ArrayList<Ensayo> ensayos = null;
	
	private NuevoEstadisticaH2hPage1 page1;
	private NuevoEstadisticaH2hPage2 page2;
	private IWorkbenchWindow window;
	private ArrayList<Linea> lineasSeleccionadas;
		
	public NuevoEstadisticaH2hWizard(IWorkbenchWindow window) {

		setNeedsProgressMonitor(true);
		this.window = window;
		ensayos = null;
	}
	
	@Override
	public void addPages() {
		// Created first because the first page's constructor takes it.
		page2 = new NuevoEstadisticaH2hPage2();
		page1 = new NuevoEstadisticaH2hPage1(page2);
		
		addPage(page1);
		addPage(page2);
	}
	

	@Override
	public boolean performFinish() {
		Integer cant =  page2.getEnsayosSeleccionados().size();
		ensayos =  page2.getEnsayosSeleccionados();
		lineasSeleccionadas = page1.getLineasSeleccionadas();
	// With no trial checked the wizard stays open, although both fields have still been assigned.
	return cant > 0;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
	
	/**
	 * Null until performFinish has run.
	 */
	public ArrayList<Ensayo> getEnsayos(){
		return ensayos;
	}
	
	public ArrayList<Linea> getLineasSeleccionadas() {
		return lineasSeleccionadas;
	}

}
