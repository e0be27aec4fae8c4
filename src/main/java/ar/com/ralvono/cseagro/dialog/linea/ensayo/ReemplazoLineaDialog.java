/*
 * Shows the details of one line next to a table of lines loaded through LineaController, and lets
 * the user pick a replacement for it. The table's selection listener stores the picked row in
 * lineaReemplazo. buttonPressed reads that field, asks for confirmation and closes the dialog.
 * After the dialog closes, the caller reads the choice through getLineaReemplazo, which returns
 * null after Cancelar or a close from the window frame. createDialogArea has to run before
 * actualizar, because actualizar uses the controller and viewer that createDialogArea sets up.
 */
package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.provider.label.LineaLabelProvider;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class ReemplazoLineaDialog extends Dialog{
	/**
	 * Custom button IDs given to createButton. JFace passes them back to buttonPressed, whose
	 * switch depends on the two values being different.
	 */
	private static final int REEMPLAZAR = 998;
	private static final int CANCELAR = 999;
	private IWorkbenchWindow window;
	private LineaController controller = null;
	/**
	 * Input of the table viewer. It stays null if the first load fails.
	 */
	private List<Linea> lineas = null;
	private Linea lineaOriginal;
	/**
	 * Written by the table's selection listener and read by buttonPressed and getLineaReemplazo.
	 * It is null until a row is picked, and it is cleared by Cancelar and by closing from the
	 * window frame.
	 */
	private Linea lineaReemplazo;
	private TableViewer lineasTableViewer;
	private Table lineasTable;
	private Font boldFont;
	
	public ReemplazoLineaDialog(Shell parentShell, IWorkbenchWindow window, Linea linea){
		super(parentShell);
		this.window = window;
		lineaOriginal = linea;
	}
	
	@Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Reemplazo de Línea");
        // The same 600x450 width and height go to setSize and to the ScreenSize location helpers,
        // so the size and position calculations agree.
        newShell.setSize(new Point(600,450));
    	newShell.setLocation(ScreenSize.getLocationX(600), ScreenSize.getLocationY(450));
		newShell.setImage(ImageDescriptor.createFromFile(ReemplazoLineaDialog.class, 
				"/icons/reemplazar.png").createImage());
    }
	
	@Override
	protected Control createDialogArea(final Composite parent){
		
		controller = LineaController.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		// Eight columns hold the four bold caption/value label pairs in a single row. The table
		// spans all eight columns through gridData.
		gridLayout.numColumns = 8;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		// gridData is built here but only applied to the table further down.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 8;
		gridData.widthHint = 400;
		gridData.heightHint = 250;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label l;
		l = new Label(composite,SWT.WRAP);
		l.setText("Nro Acción: ");
		l.setFont(boldFont);
		l = new Label(composite,SWT.WRAP);
		l.setText(lineaOriginal.getNroAccion());
		
		l = new Label(composite,SWT.WRAP);
		l.setText("Cruza: ");
		l.setFont(boldFont);
		l = new Label(composite,SWT.WRAP);
		l.setText(lineaOriginal.getCruza());
		
		l = new Label(composite,SWT.WRAP);
		l.setText("Origen: ");
		l.setFont(boldFont);
		l = new Label(composite,SWT.WRAP);
		l.setText(lineaOriginal.getOrigen());
		
		l = new Label(composite,SWT.WRAP);
		l.setText("Pedigree: ");
		l.setFont(boldFont);
		l = new Label(composite,SWT.WRAP);
		l.setText(lineaOriginal.getPedigree());
		
		lineasTable = new Table(composite,SWT.SINGLE|SWT.BORDER|SWT.FULL_SELECTION|SWT.V_SCROLL);
		
		lineasTable.setLinesVisible(true);
		lineasTable.setLayoutData(gridData);
		lineasTable.setHeaderVisible(true);
		lineasTable.setSize(300,400);
		// A double click (default selection) is handled the same way as a single click. Because
		// the table is SWT.SINGLE, the first element of the viewer's selection is the only
		// selected row.
		lineasTable.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e){
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e){
				IStructuredSelection selection = (IStructuredSelection)lineasTableViewer.getSelection();
				lineaReemplazo =(Linea)selection.getFirstElement();	
			}
		});		
		// The listener above reads the lineasTableViewer field, which is assigned here. No
		// selection event can fire before the viewer exists.
		lineasTableViewer = new TableViewer(lineasTable);
		
		lineasTableViewer.setContentProvider(new LineaContentProvider());
		lineasTableViewer.setLabelProvider(new LineaLabelProvider());
		
		TableColumn column;
				
		// Columns are added at explicit positions 0 to 4, and that order decides where each header
		// appears.
		column = new TableColumn(lineasTable,SWT.CENTER,0);
		column.setText("UTIL");
		column.setWidth(40);
		column.setResizable(false);
		
		column= new TableColumn(lineasTable, SWT.CENTER, 1);
		column.setText("Nro Acción");
		column.setWidth(100);
		column.setResizable(false);
		
		column= new TableColumn(lineasTable, SWT.CENTER, 2);
		column.setText("Cruza");
		column.setWidth(140);
		column.setResizable(true);
		
		column= new TableColumn(lineasTable, SWT.CENTER, 3);
		column.setText("Pedigree");
		column.setWidth(140);
		column.setResizable(true);
		
		column = new TableColumn(lineasTable, SWT.CENTER, 4);
		column.setText("Origen");
		column.setWidth(140);
		column.setResizable(true);

		// This call must come last, because actualizar needs both controller and
		// lineasTableViewer, which are set above.
		actualizar();
		
		return parent;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {		
		
		createButton(parent, REEMPLAZAR, "Reemplazar", true);
		Display display = window.getShell().getDisplay();
		Image image = new Image(display,ReemplazoLineaDialog.class.getResourceAsStream("/icons/reemplazar.png"));
		this.getButton(REEMPLAZAR).setImage(image);
		
        createButton(parent, CANCELAR, "Cancelar", true);
        display = window.getShell().getDisplay();
		image = new Image(display,ReemplazoLineaDialog.class.getResourceAsStream("/icons/cancelar.png"));
		this.getButton(CANCELAR).setImage(image);
    }
	/**
	 * If Reemplazar is pressed with no row picked, nothing happens and the dialog stays open. If
	 * the user declines the confirmation, the dialog also stays open, so another row can be
	 * picked. Cancelar clears the choice before closing, so the caller receives null.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case REEMPLAZAR:{
			if(lineaReemplazo == null){
				break;
			}
			String dialogDescripcion = "Desea reemplazar la línea:" 
									+ "\nNro Acción: " +lineaOriginal.getNroAccion()
									+ "\nCruza: " + lineaOriginal.getCruza()
									+ "\nOrigen: " + lineaOriginal.getOrigen()
									+ "\nPedigree: " + lineaOriginal.getPedigree()
									+ "\nAÃ±o: " + lineaOriginal.getAnio()
									+ "\n\npor la línea:\n"
									+ "\nNro Acción: " + lineaReemplazo.getNroAccion()
									+ "\nCruza: " + lineaReemplazo.getCruza()
									+ "\nOrigen: " + lineaReemplazo.getOrigen()
									+ "\nPedigree: " + lineaReemplazo.getPedigree()
									+ "\nAÃ±o: " + lineaReemplazo.getAnio();
			if(MessageDialog.openConfirm(window.getShell(),"Confirmación",dialogDescripcion)){
				this.close();
			}
			break;
		}
		case CANCELAR:{
			lineaReemplazo = null;
			this.close();
			break;
		}
		default:
			break;
		}
		
	}
	/**
	 * Fetches the lines by calling obtenerLineas(true, null). A HibernateException is reported in
	 * an error dialog rather than rethrown.
	 */
	private void actualizar(){
		
		try {
			lineas = controller.obtenerLineas(true, null);
			
		} catch(HibernateException e){
			MessageDialog.openError(window.getShell(),"Error",
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() 
					+ ": "+ e.getMessage() + "\nContactese con sistemas.");
		}
		
		// This runs even after an error, so the viewer gets whatever lineas held before the failed
		// call.
		lineasTableViewer.setInput(lineas);
	}
	
	/**
	 * Casts the viewer input to an ArrayList of Linea and returns its elements as the table rows.
	 * It keeps no state, so dispose and inputChanged are empty.
	 */
	class LineaContentProvider implements IStructuredContentProvider{
		public Object[] getElements(Object obj){
			@SuppressWarnings("unchecked")
			List<Linea> lineas = (ArrayList<Linea>)obj;
			return lineas.toArray();
		}
		public void dispose() {}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {}
		
	}
	
	/**
	 * Read this after the dialog closes. It holds the confirmed line, or null when the dialog was
	 * cancelled or closed from the window frame.
	 */
	public Linea getLineaReemplazo() {
		return lineaReemplazo;
	}
	@Override
	public boolean close() {
		return super.close();
	}
	@Override
	protected void handleShellCloseEvent() {
		// Clearing the choice first makes a close from the window frame behave the same as
		// Cancelar.
		lineaReemplazo = null;
		super.handleShellCloseEvent();
	}
}
