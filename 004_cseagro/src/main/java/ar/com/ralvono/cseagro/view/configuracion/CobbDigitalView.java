/*
 * Eclipse workbench view that lists Cobb records in a four-column table and lets the user add a
 * value, delete a row, change a row's value and reload. createPartControl lays out a bold label
 * and four buttons above the table. It gives each button a listener built with this view and loads
 * the rows once. Typed numbers are checked by ValorInputValidator in the dialog and then parsed
 * with Double.valueOf. Each completed action goes through the controller from
 * CobbController.getInstance() and then calls actualizar, which reloads the full list into the
 * viewer.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.view.NavigationView;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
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

/**
 * Vista referida a los valores de COBB digital.
 * 
 */
public class CobbDigitalView extends ViewPart {

	/**
	 * Identifier of this view part; the NON-NLS marker keeps it out of string externalization.
	 */
	public static final String ID = "cseAgro.view.configuracion.cobbdigital"; //$NON-NLS-1$

	private CobbController controlador = null;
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

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {

		// With a span of 5, matching the banner's five columns, the table sits alone on the row
		// under the label and four buttons, with a 400 by 450 pixel size hint.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;

		// Fetched before the widgets because the actualizar call inside this method needs it.
		controlador = CobbController.getInstance();

		// Shell owner for every dialog here, including a load-error dialog that can open while the
		// view is being built.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		top = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(SWT.HORIZONTAL, GridData.CENTER, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 5;
		banner.setLayout(layout);

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("COBB Digital:");
		l.setFont(boldFont);

		agregar = new Button(banner, SWT.PUSH);
		agregar.setText("Agregar");
		Display d = parent.getDisplay();
		// The path starts with a slash, so it is read from the classpath root whichever class
		// loads it.
		Image shellIcon = new Image(d, NavigationView.class
		        .getResourceAsStream("/icons/agregar.png"));
		agregar.setImage(shellIcon);
		agregar.addSelectionListener(new CobbDigitalViewClosure(this));

		eliminar = new Button(banner, SWT.PUSH);
		eliminar.setText("Eliminar");
		shellIcon = new Image(d, NavigationView.class
		        .getResourceAsStream("/icons/eliminar.png"));
		eliminar.setImage(shellIcon);
		eliminar.addSelectionListener(new CobbDigitalViewClosure2(this));

		modificar = new Button(banner, SWT.PUSH);
		modificar.setText("Modificar");
		shellIcon = new Image(d, NavigationView.class
		        .getResourceAsStream("/icons/modificar.png"));
		modificar.setImage(shellIcon);
		modificar.addSelectionListener(new CobbDigitalViewClosure3(this));

		actualizar = new Button(banner, SWT.PUSH);
		actualizar.setText("Actualizar");

		// Single selection means getSelectionIndex returns one index, or -1 with no selection;
		// eliminar and modificar check for that.
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new CobbDigitalContentProvider());
		tableViewer.setLabelProvider(new CobbDigitalLabelProvider());

		// Columns are appended in order, giving indexes 0 to 3 for Código, Escala, Sucep and
		// Valor. Their widths total 250 of the 400-pixel width hint, and each column can be
		// resized.
		TableColumn codigo = new TableColumn(table, SWT.CENTER);
		codigo.setText("Código");
		codigo.setWidth(100);
		codigo.setResizable(true);

		codigo = new TableColumn(table, SWT.CENTER);
		codigo.setText("Escala");
		codigo.setWidth(50);
		codigo.setResizable(true);

		codigo = new TableColumn(table, SWT.CENTER);
		codigo.setText("Sucep");
		codigo.setWidth(50);
		codigo.setResizable(true);

		codigo = new TableColumn(table, SWT.CENTER);
		codigo.setText("Valor");
		codigo.setWidth(50);
		codigo.setResizable(true);
		
		

		// Needs the viewer's providers and columns to exist first; the refresh button is wired
		// only after this initial load.
		actualizar();

		d = parent.getDisplay();
		shellIcon = new Image(d, TratamientosView.class
		        .getResourceAsStream("/icons/actualizar.png"));
		actualizar.setImage(shellIcon);
		actualizar.addSelectionListener(new CobbDigitalViewClosure4(this));

		createActions();
		initializeToolBar();
		initializeMenu();

	}

	/**
	 * Only the value is set on the new Cobb. The text is parsed with Double.valueOf, which reads a
	 * dot as the decimal point, so "2.5" becomes 2.5; this is why the prompt asks for a dot.
	 */
	private void agregar() {
		InputDialog id = new InputDialog(window.getShell(),
		        "Ingrese un nueva tipo de cosecha",
		        "Ingrese un valor (use punto como separador decimal)\nTipo: ",
		        "", new ValorInputValidator());
		id.open();
		if (id.getReturnCode() == Window.OK) {
			Cobb cobb = new Cobb();
			cobb.setValor(Double.valueOf(id.getValue()));
			controlador.agregar(cobb);
			// Reached only when the dialog closed with OK, so a cancelled dialog leaves the table
			// as it was.
			actualizar();
		}

	}

	/**
	 * A HibernateException is reported with its class and message, after which the viewer is given
	 * the still-null list.
	 */
	private void actualizar() {
		List<Cobb> tcs = null;
		try {
			tcs = controlador.obtenerCobbDigital();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
			        "Ocurrió el siguiente error:\n"
			                + e.getClass().getSimpleName() + ": "
			                + e.getMessage() + "\nContactese con sistemas.");
		}

		tableViewer.setInput(tcs);

	}

	private void eliminar() {

		if (table.getSelectionIndex() >= 0) {

			// With single selection, the table row index picks the matching element from the
			// viewer.
			Cobb tc = (Cobb) tableViewer.getElementAt(table.getSelectionIndex());

			if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
			        "Desea eliminar " + tc.getCodigo() + " ?")) {
				// After confirmation, a false result is reported as the code being in use. The
				// table is reloaded whether or not the delete succeeded.
				if (!controlador.eliminar(tc)) {
					MessageDialog.openError(window.getShell(), "Error",
					        "El codigo " + tc.getCodigo()
					                + " esta siendo utilizado. No se puede eliminar.");
				}
				actualizar();
			}

		} else {
			MessageDialog.openError(window.getShell(), "Error",
			        "Debe seleccionar un registro para poder eliminarla.");
		}

	}

	private void modificar() {

		if (table.getSelectionIndex() >= 0) {

			Cobb gr = (Cobb) tableViewer.getElementAt(table.getSelectionIndex());

			// The dialog starts with the current value's text, so the user edits it rather than
			// retyping it.
			InputDialog id = new InputDialog(window.getShell(),
			        "Modificar COBB.", "Ingrese un nuevo valor, use punto como seperador decimal.\nValor: ",
			        gr.getValor().toString(), new ValorInputValidator());
			id.open();

			if (id.getReturnCode() == Window.OK) {

				if (MessageDialog.openConfirm(window.getShell(),
				        "Confirmación", "Desea actualizar el codigo "
				                + gr.getCodigo() + " a " + id.getValue()
				                + " ?")) {
					// The parsed value is written into the selected Cobb before the controller
					// saves it; a false result opens the error dialog.
					gr.setValor(Double.valueOf(id.getValue()));
					if (!controlador.modificar(gr)) {
						MessageDialog.openError(window.getShell(), "Error",
						        "Tipo de Cosecha ingresado ya existe.");
					}
				}
				// Also runs when the confirmation was declined, so the table always shows what the
				// controller returns.
				actualizar();
			}

		} else {
			MessageDialog.openError(window.getShell(), "Error",
			        "Debe seleccionar una categoria para poder modificarla");
		}

	}

	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		// The toolbar manager is fetched and nothing is added, so the view has no toolbar items.
		getViewSite().getActionBars().getToolBarManager();
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		// The menu manager is fetched and left empty, so the view has no menu entries.
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * Left empty, so no control takes focus when the view is activated.
	 */
	public void setFocus() {
	}

	// Accesos usados por los listeners de los botones.
	static void access$0(CobbDigitalView view) {
		view.agregar();
	}

	static void access$1(CobbDigitalView view) {
		view.eliminar();
	}

	static void access$2(CobbDigitalView view) {
		view.modificar();
	}

	static void access$3(CobbDigitalView view) {
		view.actualizar();
	}
}
