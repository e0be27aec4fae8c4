/*
 * Shows the groups returned by GrupoController in a one-column table and lets the user add,
 * rename, delete and reload them. createPartControl builds a banner with a bold label, four push
 * buttons and the table, wires each button to one of the private actions, and fills the table once
 * through actualizar. Every change goes through the controller and then calls actualizar, which
 * fetches the whole list again and sets it as the viewer input, so the table shows the last list
 * read. Rename and delete pick the group by the selected row index, so they rely on the table rows
 * following the list order.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.view.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.ViewPart;
import org.hibernate.HibernateException;

/**
 * Vista que muestra las categorias (grupos).
 * 
 */
public class CategoriasView extends ViewPart {

	public static final String ID = "cseAgro.view.configuracion.categorias";// identificador de la vista.

	/**
	 * Set in createPartControl and null before it, so the button actions only work once the part
	 * controls exist.
	 */
	private GrupoController controlador = null;
	/**
	 * Workbench window that was active when the controls were built; its shell parents every
	 * dialog this view opens.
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
		// Layout data for the table. It spans all five banner columns, so it sits on its own row
		// under the label and buttons, with a preferred size of 400 by 450 pixels.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		controlador = GrupoController.getInstance(); // obtiene instancia del controlador.
		
		// Obtiene la ventana de trabajo para mensajes. 
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// Composite principal.
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0; // Sin margenes.
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Composite para los botones.
		banner = new Composite(top, SWT.NONE);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL,
				GridData.VERTICAL_ALIGN_BEGINNING, true, false);
		banner.setLayoutData(data);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Five columns fit the label and the four buttons on one row.
		layout.numColumns = 5;
		banner.setLayout(layout);

		// Fuente en negritas.
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Tratamientos:");
		l.setFont(boldFont);

		agregar = new Button(banner, SWT.PUSH);
		agregar.setText("Agregar");
		Display display = parent.getDisplay();
		// The leading slash makes the path absolute, so the class only supplies the class loader
		// and the icon is read from the classpath root.
		Image image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/agregar.png"));
		agregar.setImage(image);
		agregar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				agregar();
			}
		});

		eliminar = new Button(banner, SWT.PUSH);
		eliminar.setText("Eliminar");
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/eliminar.png"));
		eliminar.setImage(image);
		eliminar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}
		});

		modificar = new Button(banner, SWT.PUSH);
		modificar.setText("Modificar");
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/modificar.png"));
		modificar.setImage(image);
		modificar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modificar();
			}
		});
		
		actualizar = new Button(banner, SWT.PUSH);
		actualizar.setText("Actualizar");
		
		// SINGLE allows at most one selected row, so getSelectionIndex returns that row or -1 when
		// nothing is selected.
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);
		
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new CategoriaContentProvider());
		tableViewer.setLabelProvider(new CategoriaLabelProvider());
		
		TableColumn column = new TableColumn(table, SWT.CENTER, 0);
		column.setText("Descripción");
		column.setWidth(400);
		column.setResizable(false);
		
		// Loads the list before the refresh button gets its listener, so the table is already
		// filled when the view opens.
		actualizar();
		
		display = parent.getDisplay();
		image = new Image(display, TratamientosView.class
				.getResourceAsStream("/icons/actualizar.png"));
		actualizar.setImage(image);
		actualizar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});

		// Crea los widgets de selección del menú.
		createActions();
		// Inicia la barra de herramientas.
		initializeToolBar();
		// Inicia el menú de la vista.
		initializeMenu();
	}

	/**
	 * Label provider del TableViewer.
	 * 
	 */
	class CategoriaLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter) obj).getImageDescriptor(obj)
					.createImage();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 is the only column and shows the description; any other index gives an empty
		 * string.
		 */
		public String getColumnText(Object obj, int columnIndex) {
			Grupo g = (Grupo) obj;
			String result = "";

			switch (columnIndex) {
			case 0:
				result = g.getDescripcion();
				break;
			}

			return result;
		}

	}

	/**
	 * Content provider del TableViewer.
	 * 
	 */
	class CategoriaContentProvider implements IStructuredContentProvider {
		/**
		 * Takes the list that actualizar sets as input and returns its elements in order, so
		 * viewer element i is list element i.
		 */
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<Grupo> grupos = (ArrayList<Grupo>) obj;
			return grupos.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Valida que la descripción ingresada no esté vacía.
	 * 
	 */
	class CategoriaInputValidator implements IInputValidator {

		/**
		 * Returning null accepts the text; a message makes InputDialog show it and keep OK
		 * disabled. For example, three spaces trim to length 0 and are rejected, while " a " is
		 * accepted.
		 */
		public String isValid(String newText) {
			if (newText.trim().length() == 0) {
				return "No puede ingresar un texto vacio.";
			}

			return null;
		}
	}

	/**
	 * Solicita una nueva categoria y actualiza el listado.
	 * 
	 */
	private void agregar() {
		InputDialog input = new InputDialog(window.getShell(),
				"Ingrese una nueva categoria", "Categoria: ", "",
				new CategoriaInputValidator());
		input.open();

		// The validator only checks the trimmed text, while getValue returns the text as typed,
		// spaces included, and that is what is stored. A false result from the controller is
		// reported as a duplicate, and the list is reloaded either way.
		if (input.getReturnCode() == MessageDialog.OK) {
			Grupo gr = new Grupo();
			gr.setDescripcion(input.getValue());
			if (!controlador.agregar(gr)) {
				MessageDialog.openError(window.getShell(), "Error", "La categoria ingresada ya existe.");
			}
			actualizar();
		}
	}

	/**
	 * Actualiza el listado de grupos.
	 * 
	 */
	private void actualizar() {
		List<Grupo> grupos = null;
		try {
			// If the query throws HibernateException, the error is shown and grupos stays null,
			// and that null is what the viewer receives as input.
			grupos = controlador.obtenerGrupos();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
		}
		
		tableViewer.setInput(grupos);
	}

	/**
	 * Elimina un grupo.
	 * 
	 */
	private void eliminar() {
		// The row index is used directly as the viewer element index; no sorter or filter is set,
		// so row order matches list order.
		if (table.getSelectionIndex() >= 0) {
			Grupo gr = (Grupo) tableViewer.getElementAt(table.getSelectionIndex());
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
					"Desea eliminar la categoria " + gr.getDescripcion() + " ?")) {
				// A false result is reported as the group being in use. The reload happens whether
				// or not the deletion succeeded, but only after the user confirmed.
				if (!controlador.eliminar(gr)) {
					MessageDialog.openError(window.getShell(), "Error",
							"La categoria " + gr.getDescripcion()
									+ " esta siendo utilizado. No se puede eliminar.");
				}
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error",
					"Debe seleccionar una categoria para poder eliminarla.");
		}
	}

	/**
	 * Modifica una categoria existente.
	 * 
	 */
	private void modificar() {
		if (table.getSelectionIndex() >= 0) {
			Grupo gr = (Grupo) tableViewer.getElementAt(table.getSelectionIndex());
			InputDialog input = new InputDialog(window.getShell(),
					"Ingrese la nueva descripción", "Categoria: ", gr.getDescripcion(),
					new CategoriaInputValidator());
			input.open();

			// The dialog starts with the current description. The description is changed on the
			// selected object before the controller is asked to save it. The reload runs even if
			// the confirmation is declined, so the table is rebuilt from a fresh list.
			if (input.getReturnCode() == MessageDialog.OK) {
				if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
						"Desea actualizar la categoria " + gr.getDescripcion() + " a "
								+ input.getValue() + " ?")) {
					gr.setDescripcion(input.getValue());
					if (!controlador.modificar(gr)) {
						MessageDialog.openError(window.getShell(), "Error",
								"El tratamiento ingresado ya existe.");
					}
				}
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error",
					"Debe seleccionar una categoria para poder modificarla");
		}
	}
	
	
	/**
	 * Configura los widgets del menú.
	 */
	private void createActions() {

	}

	/**
	 * Inicia la barra de herramientas.
	 * 
	 */
	private void initializeToolBar() {
		// The returned manager is discarded, so nothing is added to the toolbar.
		getViewSite().getActionBars().getToolBarManager();
	}

	/**
	 * Inicia el menú de la vista.
	 * 
	 */
	private void initializeMenu() {
		// The returned manager is discarded, so nothing is added to the view menu.
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * No widget is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		
	}
}
