/*
 * Shows the harvest types (TipoCosecha) in a two-column table and lets the user add, remove,
 * rename and reload them through the shared TipoCosechaController. createPartControl builds a
 * banner holding a bold label, four push buttons and the table, then fills the table once by
 * calling actualizar. Each button's listener receives this view and reaches the matching private
 * method through the static access$0 to access$3 methods. Changes that go through are sent to the
 * controller and followed by actualizar, which fetches the full list again and resets the viewer
 * input.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.view.NavigationView;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.hibernate.HibernateException;

public class TiposCosechaView extends ViewPart {

	public static final String ID = "cseAgro.view.configuracion.tiposcosecha";
	
	/**
	 * Set in createPartControl, so agregar, eliminar, modificar and actualizar may only run after
	 * the part control exists.
	 */
	private TipoCosechaController controlador = null;

	/**
	 * The workbench window active when the part is built; its shell parents every dialog this view
	 * opens.
	 */
	private IWorkbenchWindow window;

	private Composite top;
	private Composite banner;
	private Table table;
	private TableViewer tableViewer;

	private Button agregar;
	private Button eliminar;
	private Button modificar;
	private Button actualizar;
	private Font boldFont = null;

	public void createPartControl(Composite parent) {
		// Layout data for the table: span 5 makes it take a whole row of the five-column banner,
		// with a 400 by 450 size hint.
		GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 5;
        gridData.widthHint = 400;
        gridData.heightHint = 450;

        controlador = TipoCosechaController.getInstance();
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		top.setLayout(layout);

		banner = new Composite(top, SWT.NONE);

		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.CENTER, true, false));

		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// One label plus four buttons is exactly 5 cells, so they fill the first row and the
		// table, spanning 5, starts on the row below.
		layout.numColumns = 5;
		banner.setLayout(layout);
		
		// Taken from the JFace font registry, which owns the bold font and shares it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT); 

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Tipos de Cosecha:");
		l.setFont(boldFont);
		
		agregar = new Button(banner,	SWT.PUSH);
		agregar.setText("Agregar");

		Display display = parent.getDisplay();

		Image image = new Image(display, NavigationView.class.getResourceAsStream("/icons/agregar.png"));
		agregar.setImage(image);

		agregar.addSelectionListener(new TiposCosechaViewClosure(this));

		eliminar = new Button(banner,	SWT.PUSH);
		eliminar.setText("Eliminar");

		image = new Image(display, NavigationView.class.getResourceAsStream("/icons/eliminar.png"));
		eliminar.setImage(image);

		eliminar.addSelectionListener(new TiposCosechaViewClosure2(this));
		

		modificar = new Button(banner,	SWT.PUSH);
		modificar.setText("Modificar");

		image = new Image(display, NavigationView.class.getResourceAsStream("/icons/modificar.png"));
		modificar.setImage(image);

		modificar.addSelectionListener(new TiposCosechaViewClosure3(this));
		
		actualizar = new Button(banner,	SWT.PUSH);
		actualizar.setText("Actualizar");

		// SINGLE selection keeps at most one row selected, which is what eliminar and modificar
		// read through getSelectionIndex.
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		tableViewer = new TableViewer(table);

		// Providers must be in place before actualizar calls setInput, which is why the first load
		// comes after this.
		tableViewer.setContentProvider(new TipoCosechaContentProvider());
		tableViewer.setLabelProvider(new TipoCosechaLabelProvider());

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Descripción");
		column.setWidth(300);
		column.setResizable(true);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Prefijo");
		column.setWidth(50);
		column.setResizable(true);

		// First fill of the table, run before the Actualizar button gets its image and listener.
		actualizar();

		display = parent.getDisplay();
		image = new Image(display, TratamientosView.class.getResourceAsStream("/icons/actualizar.png"));
		actualizar.setImage(image);

		actualizar.addSelectionListener(new TiposCosechaViewClosure4(this));

		createActions();
		initializeToolBar();
		initializeMenu();
	}
	
	/**
	 * Opens a dialog with empty initial text, checked by DescripcionInputValidator. On OK, a false
	 * result from the controller is shown as a duplicate, and the list is reloaded either way.
	 */
	private void agregar() {
		InputDialog input = new InputDialog(window.getShell(), "Ingrese un nueva tipo de cosecha", "Tipo: ", "",
				new DescripcionInputValidator());
		input.open();
		if (input.getReturnCode() == InputDialog.OK) {
			if (!controlador.agregar(new TipoCosecha(input.getValue())))
				MessageDialog.openError(window.getShell(), "Error", "Tipo de Cosecha ingresado ya existe.");
			this.actualizar();
		}

	}
	
	private void actualizar() {
		// Stays null if the controller throws HibernateException; the dialog shows the exception's
		// simple class name and message, and null is then passed to setInput.
		List<TipoCosecha> tcs = null; 
		try{
			tcs = controlador.obtenerTipoCosecha();
		} catch(HibernateException e){
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n"+e.getClass().getSimpleName()+": "+e.getMessage()+"\nContactese con sistemas.");
		} 
		tableViewer.setInput(tcs);
	}

	private void eliminar() {

		// getSelectionIndex gives -1 when no row is selected, so this test means a row is chosen.
		if (this.table.getSelectionIndex() >= 0) {
			// getElementAt maps the table row index to the element the viewer shows in that row.
			TipoCosecha tc = (TipoCosecha) this.tableViewer.getElementAt(this.table.getSelectionIndex());

			if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
					"Desea eliminar el tipo de cosecha " + tc.getDescripcion() + " ?")) {
				// A false result is reported as the type still being in use; the reload below runs
				// whether or not the removal succeeded.
				if (!controlador.eliminar(tc)) {
					MessageDialog.openError(window.getShell(), "Error", "El tipo de cosecha "+ tc.getDescripcion()+ " esta siendo utilizado. No se puede eliminar.");	
				}
				this.actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar un registro para poder eliminarla.");

		}

	}
	
	/**
	 * Renames the selected type. The dialog starts with the current description, and the change
	 * needs both OK and a confirmation.
	 */
	private void modificar() {
		if (this.table.getSelectionIndex() >= 0) {
			TipoCosecha gr = (TipoCosecha) this.tableViewer.getElementAt(this.table.getSelectionIndex());
			InputDialog input = new InputDialog(window.getShell(), "Ingrese la nueva descripción", "Tipo de Cosecha: ",
					gr.getDescripcion(), new DescripcionInputValidator());
			input.open();
			if (input.getReturnCode() == InputDialog.OK) {
				if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
						"Desea actualizar la categoria " + gr.getDescripcion() + " a " + input.getValue() + " ?")) {
					// The new description is written onto the selected object itself before the
					// controller is asked to store it.
					gr.setDescripcion(input.getValue());
					if (!controlador.modificar(gr)) {
						MessageDialog.openError(window.getShell(), "Error", "Tipo de Cosecha ingresado ya existe.");
					}					
				}
				// Runs after OK even when the confirmation was declined, redrawing the table from
				// the controller's list.
				this.actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una categoria para poder modificarla");
		}
	}
	
	private void createActions() {

	}

	private void initializeToolBar() {
		// The view's toolbar manager is fetched, and nothing is added to it here.
		IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		IMenuManager menuManager = getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * No widget is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}

	// Entry points used by the button selection listeners.
	static void access$0(TiposCosechaView view) {
		view.agregar();
	}

	static void access$1(TiposCosechaView view) {
		view.eliminar();
	}

	static void access$2(TiposCosechaView view) {
		view.modificar();
	}

	static void access$3(TiposCosechaView view) {
		// Same reload that createPartControl uses for the first fill.
		view.actualizar();
	}

}
