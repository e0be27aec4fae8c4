/*
 * Holds localized UI strings for the action bar, the export wizard page and the trial load view.
 * The static block calls NLS.initializeMessages, which fills each public static String field from
 * the properties bundle ar.com.ralvono.cseagro.messages by matching field name to key. A field
 * with no matching key gets a missing-message placeholder instead of null. Renaming a field
 * therefore requires renaming its key in the properties file.
 */
package ar.com.ralvono.cseagro;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "ar.com.ralvono.cseagro.messages"; //$NON-NLS-1$

	// Application ACTION BAR Messages
	public static String AppActionBar_18;
	public static String AppActionBar_Bloques_de_Cruzamiento;
	public static String AppActionBar_Carga_de_datos;
	public static String AppActionBar_Cruzas;
	public static String AppActionBar_Filiales;
	public static String AppActionBar_Importar_Ensayo;
	public static String AppActionBar_Libro;
	public static String AppActionBar_Modificacion_ensayo;
	public static String AppActionBar_Nuevo_Ensayo;
	public static String AppActionBar_Pesaje;
	public static String AppActionBar_ExportarEnsayos;
	public static String AppActionBar_ImportarEnsayos;
	public static String AppActionBar_Genaracion_Comparacion_Head_to_Head;
	public static String AppActionBar_GenerarAnovaEnsayos;
	public static String AppActionBar_EstadisticasH2h;
	public static String AppActionBar_Cuadros_de_cruza;

	//ExportarEnsayosWizardPage1
	public static String ExportarEnsayosPage1_0;
	public static String ExportarEnsayosPage1_13;
	public static String ExportarEnsayosPage1_Anio;
	
	//CargaEnsayoView
	public static String CargaEnsayoView_btnImportar_text;
	public static String CargaEnsayoView_btnImportar_toolTipText;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, because the fields are only read statically.
	 */
	private Messages() {
	}
}
