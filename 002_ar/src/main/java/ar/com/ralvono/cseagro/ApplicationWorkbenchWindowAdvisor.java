/*
 * Sets up the main workbench window in three stages. Before it opens, it sets the title, cool bar,
 * status line and progress indicator. After it is created, it hides the three trial views so they
 * start hidden. After it opens, it maximizes the shell, sets a minimum size and runs the
 * server-selection dialog. One DatabaseConnector instance is handed to Activator, passed to that
 * dialog and read afterwards to build the title.
 */
package ar.com.ralvono.cseagro;

import ar.com.ralvono.cseagro.dialog.database.DatabaseConnectionDialog;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    /**
     * Base title; crearConexionDatabase appends a connection suffix to it, replacing the title set
     * in preWindowOpen.
     */
    public static final String APP_TITLE = "AgroTracker by Desarrollos Ejemplo - Semillero Demo";
    
	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Menus and toolbars for this window come from ApplicationActionBarAdvisor.
	 */
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}
	
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setTitle(APP_TITLE);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		
		configurer.setShowProgressIndicator( true );
	}
	
	/**
	 * Runs once the window has an active page, which hideView depends on.
	 */
	public void postWindowCreate() {
		//Setear por defecto, ninguna vista abierta.
		this.hideView("cseAgro.view.ensayo.nuevoEnsayo");
		this.hideView("cseAgro.view.ensayo.modificacionEnsayo");
		this.hideView("cseAgro.view.ensayo.reporteEnsayo");
	}
	
	/**
	 * findView returns the open view for the id, or null when that view is not open on the active
	 * page.
	 */
	private void hideView(String viewId) {
		IViewPart vp = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(viewId);
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView( vp );
	}
	
	@Override
	public void postWindowOpen() {
		super.postWindowOpen();

		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		//Maximiza la ventana a toda la pantalla del usuario...
		configurer.getWindow().getShell().setMaximized(true);
		// Caps how far the shell can shrink at 640 by 480 pixels once it is no longer maximized.
		configurer.getWindow().getShell().setMinimumSize(640,480);

		//Crea la conexion con la base de datos.
		crearConexionDatabase();
		
	}

	private void crearConexionDatabase() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		int optionSel;

		DatabaseConnector databaseConnector = new DatabaseConnector();
		// Registered before the dialog opens, so Activator holds the same instance the dialog
		// works on.
		Activator.setDatabaseConnector(databaseConnector);
		DatabaseConnectionDialog connectionDialog = new DatabaseConnectionDialog(window.getShell(),"Seleccione un servidor", window, databaseConnector);

		connectionDialog.open();
		optionSel = connectionDialog.getOptionSelected();
		
		//Opcion 1: cerrar la aplicacion.
		if (optionSel == 1) {
			// Asks the workbench to close, but the method keeps going, so the title update below
			// still runs.
			PlatformUI.getWorkbench().close();
		}
		
		// Localhost gives the local-server suffix, the main server gives the main-server suffix,
		// and a disconnected state gives the disconnected suffix. If the connector is connected
		// but neither flag is true, the suffix stays empty and the title is just APP_TITLE.
		String conexionInfo = "";
		if (databaseConnector.isConnected()) {
			if (databaseConnector.isConnectedLocalhost()) {
				conexionInfo = " / Conectado a: Servidor Local";
			} else if (databaseConnector.isConnectedServer()) {
				conexionInfo = " / Conectado a: Servidor Principal";
			}
		} else {
			conexionInfo = " / Desconectado";
		}
		
		configurer.setTitle(APP_TITLE + conexionInfo);
	}

}
