/*
 * Builds a fixed workbench page layout around a hidden editor area. A navigation view is docked on
 * its left, and a folder above it stacks the main view and three ensayo views. Every one of these
 * views is made non-closable and non-movable, so the user cannot rearrange the page.
 */
package ar.com.ralvono.cseagro.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class WorkspacePerspective implements IPerspectiveFactory {

	/**
	 * Creates the initial layout for a page.
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The editor area stays in the layout even when hidden, because it is the reference part
		// that the navigation view and the folder are placed against.
		layout.setEditorAreaVisible(false);
		
		// The ratio .20 gives the navigation view 20% of the space to the left of the editor area,
		// and false shows it without a title bar.
		layout.addStandaloneView("cseAgro.navigationView",  false, IPageLayout.LEFT, (float) .20, editorArea);
				
		IFolderLayout topRight = layout.createFolder("messages", IPageLayout.TOP, (float)0.50, editorArea); //$NON-NLS-1$
		// The placeholder with ':*' lets any secondary-id instance of the main view open inside
		// this same folder instead of elsewhere.
		topRight.addPlaceholder("cseAgro.view.mainView" + ":*"); //$NON-NLS-1$ //$NON-NLS-2$
		topRight.addView("cseAgro.view.mainView");
		layout.getViewLayout("cseAgro.view.mainView").setCloseable(false);
		layout.getViewLayout("cseAgro.view.mainView").setMoveable(false);
		
		topRight.addView("cseAgro.view.ensayo.nuevoEnsayo");
		layout.getViewLayout("cseAgro.view.ensayo.nuevoEnsayo").setCloseable(false);
		layout.getViewLayout("cseAgro.view.ensayo.nuevoEnsayo").setMoveable(false);
		
		topRight.addView("cseAgro.view.ensayo.cargaEnsayo");
		layout.getViewLayout("cseAgro.view.ensayo.cargaEnsayo").setCloseable(false);
		layout.getViewLayout("cseAgro.view.ensayo.cargaEnsayo").setMoveable(false);
		
		topRight.addView("cseAgro.view.ensayo.modificacionEnsayo");
		layout.getViewLayout("cseAgro.view.ensayo.modificacionEnsayo").setCloseable(false);
		layout.getViewLayout("cseAgro.view.ensayo.modificacionEnsayo").setMoveable(false);

		// This fixes the whole page layout, while the closeable and moveable settings are still
		// applied per view.
		layout.setFixed(true);
		
		layout.getViewLayout("cseAgro.navigationView").setCloseable(false);
		layout.getViewLayout("cseAgro.navigationView").setMoveable(false);
	}
}
