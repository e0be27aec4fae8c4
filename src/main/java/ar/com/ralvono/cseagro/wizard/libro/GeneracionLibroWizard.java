/*
 * Single-page wizard whose getters expose the choices made on GeneracionLibroPage1: the selected
 * ensayo, the report kind and the plano and libro flags. The caller reads these after the wizard
 * finishes, and finishing is refused while no ensayo is selected.
 */
package ar.com.ralvono.cseagro.wizard.libro;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Wizard para elegir el ensayo y el reporte del libro (caratula, plano o libro).
 */
public class GeneracionLibroWizard extends Wizard {

	/**
	 * These are the codes getSeleccionReporte yields to tell which report to build.
	 */
	public static final Integer GENERAR_CARATULA = 1;
	public static final Integer GENERAR_PLANO = 2;
	public static final Integer GENERAR_LIBRO = 3;

	private GeneracionLibroPage1 page1;
	private IWorkbenchWindow window;

	public GeneracionLibroWizard(IWorkbenchWindow window) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
	}

	/**
	 * page1 exists only after this runs, so every getter below must be called after the pages are
	 * added.
	 */
	public void addPages() {
		page1 = new GeneracionLibroPage1(window);
		addPage(page1);
	}

	public Ensayo getEnsayoSeleccionado() {
		return page1.getEnsayoSeleccionado();
	}

	public Integer getSeleccionReporte() {
		return page1.getSeleccionReporte();
	}

	public boolean planoDividido() {
		return page1.getGenerarPlanoDivididoSelection();
	}

	public boolean mostrarPedigree() {
		return page1.getMostrarPedigreeSelection();
	}

	public boolean mostrarRenglones() {
		return page1.getMostrarRenglonesSelection();
	}

	public boolean generarLibroCompleto() {
		return page1.getGenerarLibroCompletoSelection();
	}

	public boolean generarLibroParte1() {
		return page1.getGenerarLibroParte1Selection();
	}

	public boolean generarLibroParte2() {
		return page1.getGenerarLibroParte2Selection();
	}

	/**
	 * Only the ensayo selection is checked; the report kind and the flags are not validated.
	 */
	public boolean performFinish() {
		if (getEnsayoSeleccionado() == null) {
			return false;
		}

		return true;
	}
}
