package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.model.Ensayo;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Asistente de un ensayo nuevo: datos principales (NuevoEnsayoPage1) y la
 * primera repeticion con sus lineas (NuevoEnsayoPage2). Al terminar, el ensayo
 * recibido queda con la primera repeticion; NuevoEnsayoAction genera las demas
 * y abre NuevoEnsayoView.
 */
public class NuevoEnsayoWizard extends Wizard {

	private Ensayo ensayo;
	private NuevoEnsayoPage1 page1;
	private NuevoEnsayoPage2 page2;
	private IWorkbenchWindow window;

	public NuevoEnsayoWizard(IWorkbenchWindow window, Ensayo ensayo) {
		setNeedsProgressMonitor(true);
		setWindowTitle("Nuevo Ensayo");
		this.window = window;
		this.ensayo = ensayo;
	}

	@Override
	public void addPages() {
		page2 = new NuevoEnsayoPage2(ensayo);
		page1 = new NuevoEnsayoPage1(ensayo, page2);
		addPage(page1);
		addPage(page2);
	}

	@Override
	public boolean performFinish() {
		if (!ensayo.estaCompleto() || !page2.repeticionesCompletas()) {
			return false;
		}
		ensayo.setRepeticiones(page2.obtenerRepeticiones());
		return true;
	}
}
