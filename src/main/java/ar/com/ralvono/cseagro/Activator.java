package ar.com.ralvono.cseagro;

import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activador del plug-in AgroTracker: guarda la conexion a la base de datos elegida al arrancar.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "AgroTracker";

	private static Activator plugin;

	private static DatabaseConnector databaseConnector;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Imagen del plug-in, por su ruta dentro del plug-in (por ejemplo "/icons/etiquetas.png").
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	public static void setDatabaseConnector(DatabaseConnector connector) {
		databaseConnector = connector;
	}

	public static DatabaseConnector getDatabaseConnector() {
		return databaseConnector;
	}
}
