/*
 * A one-page JFace wizard that wraps ImportarEnsayoPage1 and exposes the file path chosen there
 * through getFilename.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarEnsayoWizard extends Wizard 
{
    private ImportarEnsayoPage1 page1;
    private IWorkbenchWindow window;
    
	
	
	public ImportarEnsayoWizard(IWorkbenchWindow window)
	{
		super();
		setNeedsProgressMonitor(true);
		this.window=window;
	}
	
	public void addPages()
	{
		page1 = new ImportarEnsayoPage1(window);        
		addPage(page1);
	}
	
	/**
	 * page1 exists only after addPages has run.
	 */
	public String getFilename()
	{
		return page1.getFilename();
	}
	
	/**
	 * Finishing has no side effects here; callers read getFilename afterwards.
	 */
	public boolean performFinish()
	{				
		return true;
	}
}
