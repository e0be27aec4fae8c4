package ar.com.ralvono.cseagro;

import ar.com.ralvono.cseagro.dialog.database.DatabaseConnectionDialog;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Workbench Window advisor.
 */

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	//Title bar related
	public final static String APP_TITLE = "AgroTracker by Norte Sistemas - Semillera Demo";

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new ApplicationActionBarAdvisor(configurer);
    }
    
    /**
	 * For Set up the initial window before being opened.
	 */
	public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setTitle(APP_TITLE);
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setShowProgressIndicator(true);
	}
	
	/**
	 * Runs after the window exists but before it is shown, so the four views start hidden while
	 * staying registered on the page.
	 */
	public void postWindowCreate() {
                hideView("cseAgro.view.ensayo.nuevoEnsayo");
		hideView("cseAgro.view.ensayo.cargaEnsayo");
		hideView("cseAgro.view.ensayo.modificacionEnsayo");
		hideView("cseAgro.view.ensayo.reporteEnsayo");
	}

        private void hideView(String viewId){
            IViewReference vr = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference(viewId);
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(vr);
        }


	/**
	 * Maximize the window.
	 */
	@Override
	public void postWindowOpen() {
		// The superclass hook runs first; the shell is then maximized and given a 640x480 floor.
		super.postWindowOpen();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.getWindow().getShell().setMaximized(true);
                
                //Tamaño minimo de la ventana 640x480
                configurer.getWindow().getShell().setMinimumSize(640, 480);
                // The connection dialog opens only after the shell is maximized, so it is parented
                // to the final window.
                this.crearConexionDatabase();
	}
	
	/**
	 * Create  DatabaseConnector and keep it in memory, then store in Plugin.
	 * And open DatabaseConnectionDialog. Windows title update with conection type.
	 */
	private void crearConexionDatabase() {
		// The active window's shell is the dialog's parent, so the dialog is modal over the main
		// window.
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		DatabaseConnectionDialog connectionDialog;
		DatabaseConnector databaseConnector = new DatabaseConnector();
		
		//inicializamos los parametros de conexion a DB e intentamos conectar remoto o local
		Activator.setDatabaseConnector(databaseConnector);
		connectionDialog = new DatabaseConnectionDialog(window.getShell(), "Seleccione un servidor", window, databaseConnector);

		connectionDialog.open();
		// Option 1 closes the workbench, but this method still runs to the end and updates the
		// title.
		if(connectionDialog.getOptionSelected() == 1){ PlatformUI.getWorkbench().close(); };
		
		// Stays empty when connected but neither local nor server reports true, leaving the plain
		// title.
		String conexionInfo = "";
		
	//Actualizo el Titulo de la Ventana de Aplicacion con el tipo de conexion.
		if ( databaseConnector.isConnected() ){
			if ( databaseConnector.isConnectedLocalhost() ){
				conexionInfo = " / Conectado a: Servidor Local";
			} else if ( databaseConnector.isConnectedServer() ){
				conexionInfo = " / Conectado a: Servidor Principal";
			}
		} else {
			conexionInfo = " / Desconectado";
		}
		
		// Replaces the title set in preWindowOpen.
		configurer.setTitle(APP_TITLE + conexionInfo);
	}
}
