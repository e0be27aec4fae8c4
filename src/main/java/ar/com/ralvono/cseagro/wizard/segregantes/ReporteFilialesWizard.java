package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.enums.FilialesEnum;

import org.eclipse.jface.wizard.Wizard;

/**
 * <p>Wizard para seleccionar la filial del reporte de filiales</p>
 */
public class ReporteFilialesWizard extends Wizard {	

	private ReporteFilialesPage1 page1;

	public ReporteFilialesWizard() {
		super();
		this.setNeedsProgressMonitor(true);		
	}

	/**
	 * Agrega las paginas que seran mostradas en el wizard
	 */
	@Override
	public void addPages() {
		page1 = new ReporteFilialesPage1();
		addPage(page1);
	}


	/**
	 * Valid only after addPages has created the page.
	 */
	public FilialesEnum getFilialSeleccionada() {
		return page1.getFilialSeleccionada();		
	}
	
	

	/**
	 * Finishing does no work. The caller reads the filial through the getter.
	 */
	@Override
	public boolean performFinish() {
		return true;
	}
}
