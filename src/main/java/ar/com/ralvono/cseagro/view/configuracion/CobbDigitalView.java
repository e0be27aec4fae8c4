/*
 * Lists the COBB records returned by CobbController in a four-column table and lets the user add a
 * value, change a record's value, delete a record and reload the list. createPartControl builds a
 * banner with a bold label, four push buttons and the table, wires each button to a private action
 * and fills the table once through actualizar. Numbers typed in the dialogs are checked by
 * ValorInputValidator and parsed with Double.valueOf, so they need a dot as the decimal separator.
 * After each change the whole list is fetched again and set as the viewer input. Edit and delete
 * pick the record by the selected row index.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.model.Cobb;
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
 * Clase que muestra la configuración del campo COBB Digital.
 * 
 */
public class CobbDigitalView extends ViewPart {

	public static final String ID = "cseAgro.view.configuracion.cobbdigital";// identificador de la vista.

	/**
	 * Set in createPartControl and null before it, so every button action depends on the controls
	 * having been created.
	 */
	private CobbController controlador = null;
	/**
	 * Active workbench window captured at creation; its shell is the parent of every dialog here.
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
		// Table layout data. The horizontal span of 5 puts the table on its own row below the
		// label and the four buttons, with a preferred size of 400 by 450 pixels.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		controlador = CobbController.getInstance(); // obtiene instancia del controlador.
		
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
		// One column each for the label and the four buttons.
		layout.numColumns = 5;
		banner.setLayout(layout);

		// Fuente en negritas.
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("COBB Digital:");
		l.setFont(boldFont);

		agregar = new Button(banner, SWT.PUSH);
		agregar.setText("Agregar");
		Display display = parent.getDisplay();
		// The absolute path is resolved from the classpath root; the class only provides the class
		// loader.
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
		
		// SINGLE limits the selection to one row, so getSelectionIndex returns that row or -1.
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);
		
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new CobbDigitalContentProvider());
		tableViewer.setLabelProvider(new CobbDigitalLabelProvider());
		
		// Columns are appended without an index, so their creation order Código, Escala, Sucep,
		// Valor gives the indexes 0 to 3 that getColumnText handles.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Código");
		column.setWidth(100);
		column.setResizable(true);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Escala");
		column.setWidth(50);
		column.setResizable(true);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Sucep");
		column.setWidth(50);
		column.setResizable(true);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Valor");
		column.setWidth(50);
		column.setResizable(true);
		
		// Fills the table before the refresh listener is attached, so data shows as soon as the
		// view opens.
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
	class CobbDigitalLabelProvider extends LabelProvider implements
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
		 * Maps each column index to a field. Escala is converted with toString, and Escala and
		 * Sucep show an empty string when null. An index above 3 gives an empty string.
		 */
		public String getColumnText(Object obj, int columnIndex) {
			Cobb t = (Cobb) obj;
			String result = "";

			switch (columnIndex) {
			case 0:
				result = t.getCodigo();
				break;
			case 1:
				result = t.getEscala() != null ? t.getEscala().toString() : "";
				break;
			case 2:
				result = t.getSucep() != null ? t.getSucep() : "";
				break;
			case 3:
				result = t.getValor().toString();
				break;
			}

			return result;
		}
	}

	/**
	 * Content provider del TableViewer.
	 * 
	 */
	class CobbDigitalContentProvider implements IStructuredContentProvider {
		/**
		 * Takes the list set by actualizar and returns it as an array in the same order, so row i
		 * corresponds to list element i.
		 */
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<Cobb> tcs = (ArrayList<Cobb>) obj;
			return tcs.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Valida que el valor ingresado sea un número distinto de 0.
	 * 
	 */
	class ValorInputValidator implements IInputValidator {

		/**
		 * Checks in three steps: blank text, then parsing with Double.valueOf, then zero. For
		 * example, "1,5" fails to parse and gets the numeric message, "0.0" and "-0" parse to zero
		 * and are rejected, and "2.5" returns null, which lets InputDialog enable OK.
		 */
		public String isValid(String newText) {
			if (newText.trim().length() == 0) {
				return "No puede ingresar un texto vacio.";
			}
			
			double valor;
			try {
				valor = Double.valueOf(newText);
			} catch (NumberFormatException e) {
				return "Debe ingresar un valor numérico.";
			}
			
			if (valor == 0) {
				return "No puede ingresar un valor 0.";
			}

			return null;
		}
	}

	/**
	 * Solicita un nuevo valor y actualiza el listado.
	 * 
	 */
	private void agregar() {
		InputDialog input = new InputDialog(window.getShell(),
				"Ingrese un nueva tipo de cosecha", 
				"Ingrese un valor (use punto como separador decimal)\nTipo: ", "",
				new ValorInputValidator());
		input.open();

		// Only valor is set on the new record. The same text already passed Double.valueOf in the
		// validator, so this parse succeeds. Unlike deletion, no result from the controller is
		// examined, and the list is reloaded.
		if (input.getReturnCode() == MessageDialog.OK) {
			Cobb cobb = new Cobb();
			cobb.setValor(Double.valueOf(input.getValue()));
			controlador.agregar(cobb);
			actualizar();
		}
	}

	/**
	 * Actualiza el listado de cobb digital.
	 * 
	 */
	private void actualizar() {
		List<Cobb> tcs = null;
		try {
			// On HibernateException the error is shown and tcs stays null, which is then set as
			// the viewer input.
			tcs = controlador.obtenerCobbDigital();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
		}
		
		tableViewer.setInput(tcs);
	}

	/**
	 * Elimina un registro COBB.
	 * 
	 */
	private void eliminar() {
		// The selected row index is used as the viewer element index; no sorter or filter is set,
		// so rows keep list order.
		if (table.getSelectionIndex() >= 0) {
			Cobb tc = (Cobb) tableViewer.getElementAt(table.getSelectionIndex());
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
					"Desea eliminar " + tc.getCodigo() + " ?")) {
				// A false result is reported as the code being in use. The list is reloaded either
				// way once the user has confirmed.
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

	/**
	 * Modifica el valor de un registro COBB.
	 * 
	 */
	private void modificar() {
		if (table.getSelectionIndex() >= 0) {
			Cobb gr = (Cobb) tableViewer.getElementAt(table.getSelectionIndex());
			// The dialog starts with the record's current valor as text, and it accepts only what
			// ValorInputValidator allows.
			InputDialog input = new InputDialog(window.getShell(),
					"Modificar COBB.", 
					"Ingrese un nuevo valor, use punto como seperador decimal.\nValor: ", 
					gr.getValor().toString(),
					new ValorInputValidator());
			input.open();

			// The confirmation names the record by its codigo. valor is replaced on the selected
			// object before the controller is asked to save it, and a false result shows an error.
			// The reload runs even when the confirmation is declined, so the table shows a freshly
			// fetched list.
			if (input.getReturnCode() == MessageDialog.OK) {
				if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
						"Desea actualizar el codigo " + gr.getCodigo() + " a "
								+ input.getValue() + " ?")) {
					gr.setValor(Double.valueOf(input.getValue()));
					if (!controlador.modificar(gr)) {
						MessageDialog.openError(window.getShell(), "Error",
								"Tipo de Cosecha ingresado ya existe.");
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
		// The toolbar manager is fetched and discarded; no items are contributed.
		getViewSite().getActionBars().getToolBarManager();
	}

	/**
	 * Inicia el menú de la vista.
	 * 
	 */
	private void initializeMenu() {
		// The menu manager is fetched and discarded; no items are contributed.
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * No widget receives focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		
	}
}
