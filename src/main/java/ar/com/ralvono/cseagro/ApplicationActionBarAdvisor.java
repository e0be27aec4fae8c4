/*
 * Builds the menus, toolbar and status line of each workbench window. makeActions creates each
 * action once into the fields and registers it; fillMenuBar and fillCoolBar then add those same
 * instances, so they depend on makeActions having run first, which the ActionBarAdvisor base class
 * does when it fills the action bars. Several trial actions appear in both the Ensayos menu and
 * the toolbar as one shared object. fillStatusLine does not use the actions and reads the
 * AgroTracker bundle for its date and version texts.
 */
package ar.com.ralvono.cseagro;

import ar.com.ralvono.cseagro.action.CargaBloquesCruzamientosAction;
import ar.com.ralvono.cseagro.action.CargaCuadroCruzasAction;
import ar.com.ralvono.cseagro.action.CargaDePesoAction;
import ar.com.ralvono.cseagro.action.CargaEnsayoAction;
import ar.com.ralvono.cseagro.action.ExportarEnsayosAction;
import ar.com.ralvono.cseagro.action.GeneracionCruzasAction;
import ar.com.ralvono.cseagro.action.GeneracionFilialesAction;
import ar.com.ralvono.cseagro.action.GeneracionLibroAction;
import ar.com.ralvono.cseagro.action.GenerarAnovaEnsayosAction;
import ar.com.ralvono.cseagro.action.ImportarEnsayoAction;
import ar.com.ralvono.cseagro.action.ImportarEnsayosAction;
import ar.com.ralvono.cseagro.action.ModificacionEnsayoAction;
import ar.com.ralvono.cseagro.action.NuevoEnsayoAction;
import ar.com.ralvono.cseagro.action.NuevoEstadisticaH2hAction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. 
 * <p>
 * Each window will be populated with new actions.
 * </p>
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	// Status Line related
	private StatusLineContributionItem statusItem;
	/**
	 * Standard workbench actions from ActionFactory for quit, preferences and about; exit sits
	 * both in the Sistema menu and on the toolbar.
	 */
	private IWorkbenchAction exitAction;
	private IWorkbenchAction preferencesAction;
	private IWorkbenchAction aboutAction;

	/**
	 * Single-trial actions; the first five also go on the toolbar, so the menu entry and the
	 * toolbar button are the same Action object.
	 */
	private Action nuevoEnsayoAction;
	private Action cargaEnsayoAction;
	private Action modificacionEnsayoAction;
	private Action cargaPesoAction;
	private Action reporteEnsayoAction;
	private Action importarEnsayoAction;

	/**
	 * Segregant actions, added only to the Segregantes menu.
	 */
	private Action cargaBloquesCruzamientosAction;
	private Action cargaCuadroCruzasAction;
	private Action generacionCruzasAction;
	private Action generacionFilialesAction;
	
	private Action exportarEnsayosAction;
	private Action importarEnsayosAction;
	private Action generarAnovaEnsayoAction;
	private Action generarEstadisticaH2hAction;

            
	/**
	 * Only hands the configurer to the superclass; every action field stays null until makeActions
	 * runs.
	 */
	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
		
		
	}

	/**
	 * Each helper fills its own set of fields, so their order does not matter, but all must finish
	 * before the fill methods read those fields.
	 */
	protected void makeActions(final IWorkbenchWindow window) {
		crearActionsConfiguracion(window);
		crearActionsEnsayo(window);
		crearActionsSegregantes(window);
	}

	private void crearActionsConfiguracion(final IWorkbenchWindow window) {
		// Creates the actions and registers them.
        // Registering is needed to ensure that key bindings work.
		exitAction = ActionFactory.QUIT.create(window);
		// The leading slash makes the icon path resolve from the classpath root rather than from
		// this class's package.
		exitAction.setImageDescriptor(ImageDescriptor.createFromFile(ApplicationActionBarAdvisor.class, "/icons/exit.png"));
        register(exitAction);
        // Creates and adds the Preferences Action
        preferencesAction = ActionFactory.PREFERENCES.create(window);
        register(preferencesAction);
        // Creates and adds the About Action
        aboutAction = ActionFactory.ABOUT.create(window);
        register(aboutAction);		
	}

	/**
	 * The new, load, modify and report trial actions get as third argument the same view ids that
	 * ApplicationWorkbenchWindowAdvisor hides after the window is created; the weighing, both
	 * import, export and head-to-head actions take only the window and a label.
	 */
	private void crearActionsEnsayo(final IWorkbenchWindow window) {
		// Labels come from Messages fields, which are filled from the messages bundle when that
		// class loads.
		nuevoEnsayoAction = new NuevoEnsayoAction(window, Messages.AppActionBar_Nuevo_Ensayo, "cseAgro.view.ensayo.nuevoEnsayo");
		register(nuevoEnsayoAction);
		cargaEnsayoAction = new CargaEnsayoAction(window, Messages.AppActionBar_Carga_de_datos, "cseAgro.view.ensayo.cargaEnsayo");
		register(cargaEnsayoAction);
		modificacionEnsayoAction = new ModificacionEnsayoAction(window, Messages.AppActionBar_Modificacion_ensayo, "cseAgro.view.ensayo.modificacionEnsayo");
		register(modificacionEnsayoAction);
		cargaPesoAction = new CargaDePesoAction(window, Messages.AppActionBar_Pesaje);
		register(cargaPesoAction);
		reporteEnsayoAction = new GeneracionLibroAction(window, Messages.AppActionBar_Libro, "cseAgro.view.ensayo.reporteEnsayo");
		register(reporteEnsayoAction);
		importarEnsayoAction = new ImportarEnsayoAction(window, Messages.AppActionBar_Importar_Ensayo);
		register(importarEnsayoAction);
		exportarEnsayosAction = new ExportarEnsayosAction(window, Messages.AppActionBar_ExportarEnsayos);
		register(exportarEnsayosAction);
		importarEnsayosAction = new ImportarEnsayosAction(window, Messages.AppActionBar_ImportarEnsayos);
		register(importarEnsayosAction);
		// This view id uses the full package prefix, unlike the cseAgro.view ids passed to the
		// other actions.
		generarAnovaEnsayoAction = new GenerarAnovaEnsayosAction(window, Messages.AppActionBar_GenerarAnovaEnsayos, "ar.com.ralvono.cseagro.view.estadisticas.anova");
		register(generarAnovaEnsayoAction);
		generarEstadisticaH2hAction = new NuevoEstadisticaH2hAction(window, Messages.AppActionBar_Genaracion_Comparacion_Head_to_Head);
		register(generarEstadisticaH2hAction);
	}

	/**
	 * Each segregant action receives a view id under cseAgro.view.segregantes along with its
	 * label.
	 */
	private void crearActionsSegregantes(final IWorkbenchWindow window) {
		cargaBloquesCruzamientosAction = new CargaBloquesCruzamientosAction(window, Messages.AppActionBar_Bloques_de_Cruzamiento, "cseAgro.view.segregantes.bloquesCruzamientos");
		register(cargaBloquesCruzamientosAction);		
		cargaCuadroCruzasAction = new CargaCuadroCruzasAction(window, Messages.AppActionBar_Cuadros_de_cruza, "cseAgro.view.segregantes.cuadrosCruza");
		register(cargaCuadroCruzasAction);
		generacionCruzasAction = new GeneracionCruzasAction(window, Messages.AppActionBar_Cruzas, "cseAgro.view.segregantes.cruzas");
		register(generacionCruzasAction);
		generacionFilialesAction = new GeneracionFilialesAction(window, Messages.AppActionBar_Filiales, "cseAgro.view.segregantes.filiales");
		register(generacionFilialesAction);
	}

	/**
	 * Top-level order is Sistema, Ensayos, Segregantes, the additions marker, then Ayuda. The
	 * letter after & becomes the mnemonic, for example g for Segregantes. Menus contributed
	 * through extensions land at the marker, before Ayuda.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {

		MenuManager sistemaMenu = new MenuManager("&Sistema"); //$NON-NLS-1$
		MenuManager ensayoMenu = new MenuManager("&Ensayos");
		MenuManager segreganteMenu = new MenuManager("Se&gregantes");
		// The M_HELP id lets contributions that target the help menu find this menu.
		MenuManager ayudaMenu = new MenuManager("&Ayuda", IWorkbenchActionConstants.M_HELP);  //$NON-NLS-1$


		menuBar.add(sistemaMenu);
		menuBar.add(ensayoMenu);
		menuBar.add(segreganteMenu);
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(ayudaMenu);


		// Sistema
		sistemaMenu.add(exitAction);
		// Ensayos
		ensayoMenu.add(nuevoEnsayoAction);
		ensayoMenu.add(cargaEnsayoAction);
		ensayoMenu.add(modificacionEnsayoAction);
		ensayoMenu.add(cargaPesoAction);
		ensayoMenu.add(reporteEnsayoAction);
		ensayoMenu.add(importarEnsayoAction);

		// Separators split the menu into single-trial actions, multi-trial export and import, and
		// the head-to-head statistics entry.
		ensayoMenu.add(new Separator());
		ensayoMenu.add(exportarEnsayosAction);
		ensayoMenu.add(importarEnsayosAction);

		ensayoMenu.add(new Separator());
		ensayoMenu.add(generarEstadisticaH2hAction);

		//Segregantes
		segreganteMenu.add(cargaBloquesCruzamientosAction);
		segreganteMenu.add(cargaCuadroCruzasAction);
		segreganteMenu.add(generacionCruzasAction);
		segreganteMenu.add(generacionFilialesAction);
		
		// Ayuda
		ayudaMenu.add(preferencesAction);
		// This additions group gives contributions a slot between Preferences and About.
		ayudaMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		ayudaMenu.add(new Separator());
		ayudaMenu.add(aboutAction);
		
		
	}
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// SWT.FLAT draws borderless buttons and SWT.RIGHT places any button text to the right of
		// its icon.
		IToolBarManager toolbar = new ToolBarManager(  SWT.FLAT | SWT.RIGHT);
                coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$

		   // Add to the toolbar
                //Acciones de ENSAYOS
		toolbar.add(nuevoEnsayoAction);
		toolbar.add(cargaEnsayoAction);
		toolbar.add(modificacionEnsayoAction);
		toolbar.add(cargaPesoAction);
		toolbar.add(reporteEnsayoAction);
		toolbar.add(new Separator());
		toolbar.add(exitAction);
                
	}

	protected void fillStatusLine(IStatusLineManager statusLine) {
		   //Zona horaria.
	       TimeZone.setDefault(TimeZone.getTimeZone("GMT-3:00"));
		   // SimpleDateFormat takes the default zone when it is constructed, so the zone change
		   // above must come first.
		   DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		   statusItem = new StatusLineContributionItem("LastModificationDate");
		   // getLastModified gives milliseconds since the epoch for the bundle with symbolic name
		   // AgroTracker; Platform.getBundle returns null when no bundle has that name, and the
		   // chain then throws.
		   statusItem.setText("Ultima Actualizaci\u00f3n: "+sdf.format(new Date(Platform.getBundle("AgroTracker").getLastModified())));
	       statusLine.add(statusItem);

	       // The OSGi version prints in dotted major.minor.micro form, followed by any qualifier.
	       String s = Platform.getBundle("AgroTracker").getVersion().toString();
		   // statusItem is reassigned for each item; the status line manager keeps the earlier
		   // ones, and the field ends up holding only the last.
		   statusItem = new StatusLineContributionItem("version");
		   statusItem.setText("Version: "+s);
	       statusLine.add(statusItem);

	       statusItem = new StatusLineContributionItem("CopyRight");  //$NON-NLS-1$
	       statusItem.setText(Messages.AppActionBar_18);
	       statusLine.add(statusItem);
	       
	       // Prints the raw Date, whose toString uses the default zone set above, and then the
	       // same instant in dd/MM/yyyy form, to standard output.
	       System.out.println(new Date(Platform.getBundle("AgroTracker").getLastModified()));
	       System.out.println(sdf.format(new Date(Platform.getBundle("AgroTracker").getLastModified())));
	}

}
