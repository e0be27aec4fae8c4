/*
 * Shows a white view filled by an empty three-column grid and, once the database is connected,
 * loads each Ensayo into a tree with its repetitions as child rows. createPartControl must run
 * first, because it stores the workbench window and parent that setDatos later uses to reach the
 * UI thread and to lay the view out again. setDatos stops the timer when the connection is up,
 * then posts the tree fill to the SWT UI thread.
 */
package ar.com.ralvono.cseagro.view;

import ar.com.ralvono.cseagro.Activator;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import java.util.List;

import javax.swing.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class MainView extends ViewPart {
	public static final String ID = "cseAgro.view.mainView";	
	private TreeItem itemEnsayo;	
	private TreeItem itemRep;
	private IWorkbenchWindow window;
	/**
	 * A Swing timer; setDatos stops it once a connection is found, and it skips the stop when the
	 * field is null.
	 */
	private Timer timer;
	private Tree tree;
	private Composite _parent;
	
	@Override
	public void createPartControl(final Composite parent) {		
		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));		
		parent.setLayout(new FormLayout());
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();	
		this._parent = parent;
						
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		FormData fd_composite = new FormData();
		// Attachments at 0 and 100 percent on all four sides make the composite fill the whole
		// parent.
		fd_composite.bottom = new FormAttachment(100);
		fd_composite.right = new FormAttachment(100);
		fd_composite.top = new FormAttachment(0);
		fd_composite.left = new FormAttachment(0);
		composite.setLayoutData(fd_composite);						
		
		// Three empty labels fill the single row of the three-column grid.
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		new Label(composite, SWT.NONE);
		composite.redraw();	
	}
	
	@Override
	public void setFocus() { }
	
	public void setDatos() {
		DatabaseConnector dc = Activator.getDatabaseConnector();
		// When there is no connection the method does nothing, and the timer keeps running.
		if (dc.isConnected()) {
			System.out.println("Conectado ... parando Timer");
			if (timer != null) {
				timer.stop();
			}
			System.out.println("Conectado ... desde setDatos");
			// If createPartControl has not run, window is null and nothing is loaded, even though
			// the timer has already been stopped.
			if (window != null && window.getShell() != null && window.getShell().getDisplay() != null) {
				// asyncExec queues the work on the SWT UI thread and returns at once, because tree
				// items may only be created on that thread, and a Swing timer fires on the AWT
				// event thread instead.
				window.getShell().getDisplay().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						EnsayoController ensayoController = EnsayoController.getInstance();
						// Each returned Ensayo needs a non-null year and sowing date, because
						// toString is called on both.
						List<Ensayo> ensayos = ensayoController.obtenerEnsayos(null);									
						
						for (int x = 0; x < ensayos.size(); x++) {
							itemEnsayo = new TreeItem(tree, SWT.NONE);								
							// For example, nombre E1 with descripcion Trigo gives E1/Trigo in
							// column 0, and a child for repetition 2 with cruza A reads 2/A.
							itemEnsayo.setText(0, ensayos.get(x).getNombre() + "/" + ensayos.get(x).getDescripcion());
							itemEnsayo.setText(1, ensayos.get(x).getAnio().toString());
							itemEnsayo.setText(2, ensayos.get(x).getFechaSiembra().toString());
							
							List<Repeticion> repes = ensayos.get(x).getRepeticiones();
							for (int z = 0; z < repes.size(); z++) { 
								itemRep = new TreeItem(itemEnsayo, SWT.NONE);
								itemRep.setText(repes.get(z).getNroRepeticion().toString() + "/"
										+ repes.get(z).getLinea().getCruza()); 
							}								
						}
						// Lays the parent out again after the items are added so the view reflects
						// the new rows.
						_parent.layout();
					}
				});
			}				
		}
	}
}
