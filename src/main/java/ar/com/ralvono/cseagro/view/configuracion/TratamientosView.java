/*
 * Shows the treatments (Tratamiento) in a single description column, with buttons to add, delete,
 * rename and refresh them. createPartControl lays out a banner with a title label and four buttons
 * in its first row and the table below it, then loads the data and sets the part name. Every
 * button handler calls the TratamientosController singleton and finishes with actualizar, which
 * replaces the viewer's input with a fresh list from the controller. The controlador and window
 * fields must be set in createPartControl before actualizar or any handler runs. A rejected rename
 * restores the previous description on the selected object.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.TratamientosController;
import ar.com.ralvono.cseagro.model.Tratamiento;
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
 * Clase view de tratamientos.
 * 
 */
public class TratamientosView extends ViewPart {

	/** ID del view. */
	public static final String ID = "cseAgro.view.configuracion.tratamientos"; //$NON-NLS-1$

	/** Controlador asociado. */
	private TratamientosController controlador = null;

	/** Ventana activa de la aplicación. */
	private IWorkbenchWindow window;

	/** Panel de la vista. */
	private Composite top;

	/** Banner de la vista. */
	private Composite banner;

	/** Tabla. */
	private Table table;

	/** Disparador de la tabla. */
	private TableViewer tableViewer;

	/** Botón agregar el tratamiento. */
	private Button agregar;

	/** Botón eliminar el tratamiento. */
	private Button eliminar;

	/** Botón modificar el tratamiento. */
	private Button modificar;

	/** Botón actualizar la tabla. */
	private Button actualizar;

	/** Negrita. */
	private Font boldFont = null;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {

		// Layout data for the table. Spanning 5 columns puts it on its own row under the label and
		// the four buttons. It prefers 400 by 450 pixels.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		// Assigned before the actualizar call below, which dereferences controlador.
		this.controlador = TratamientosController.getInstance();

		// The window that is active while the view is built; its shell parents every message and
		// input dialog in this class.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// *********** armado del banner ***************
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL,
				GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// The label plus four buttons fill the first row (1 + 4 = 5), so the table wraps to the
		// next row.
		layout.numColumns = 5;
		banner.setLayout(layout);

		// The bold variant of the default font, taken from the JFace font registry.
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Tratamientos:");
		l.setFont(boldFont);

		agregar = new Button(banner, SWT.PUSH);
		agregar.setText("Agregar");
		Display display = parent.getDisplay();
		// The path starts with a slash, so the icon is looked up from the classpath root.
		Image image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/agregar.png")); //$NON-NLS-1$
		agregar.setImage(image);
		agregar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				agregar();
			}

		});

		eliminar = new Button(banner, SWT.PUSH);
		eliminar.setText("Eliminar");
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/eliminar.png")); //$NON-NLS-1$
		eliminar.setImage(image);
		eliminar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}

		});

		modificar = new Button(banner, SWT.PUSH);
		modificar.setText("Modificar");
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/modificar.png")); //$NON-NLS-1$
		modificar.setImage(image);
		modificar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				modificar();
			}

		});

		// Created here to hold the last cell of the first row. Its icon and listener are attached
		// after the first load.
		actualizar = new Button(banner, SWT.PUSH);
		actualizar.setText("Actualizar");

		// *********** Tabla ***************
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		// Both providers are set before the first setInput so the viewer can build the rows.
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new TratamientoContentProvider());
		tableViewer.setLabelProvider(new TratamientoLabelProvider());

		// Created explicitly at index 0, the only column, which is the case handled by
		// getColumnText. It is fixed at 400 pixels and cannot be resized.
		TableColumn column = new TableColumn(table, SWT.CENTER, 0);
		column.setText("Descripción");
		column.setWidth(400);
		column.setResizable(false);

		// The first load happens after the column exists, so the descriptions appear on creation.
		actualizar();

		display = parent.getDisplay();
		image = new Image(display, TratamientosView.class
				.getResourceAsStream("/icons/actualizar.png")); //$NON-NLS-1$
		actualizar.setImage(image);
		actualizar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}

		});

		// Replaces the title shown on the view's tab.
		setPartName("Configuración de Tratamientos");
	}

	/**
	 * Clase que provee de labels a la tabla.
	 * 
	 */
	class TratamientoLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * The table viewer uses the ITableLabelProvider column methods for cells, not this one.
		 */
		@Override
		public String getText(Object obj) {
			return ""; //$NON-NLS-1$
		}

		@Override
		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter) obj).getImageDescriptor(obj)
					.createImage();
		}

		/**
		 * No column shows an image.
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Only column 0 is mapped to a field. Any other index returns "".
		 */
		@Override
		public String getColumnText(Object obj, int columnIndex) {
			Tratamiento tratamiento = (Tratamiento) obj;
			String result = ""; //$NON-NLS-1$

			switch (columnIndex) {
			case 0:
				// columna descripcion
				result = tratamiento.getDescripcion();
				break;
			}
			return result;
		}

	}

	/**
	 * Clase que provee de información a la tabla.
	 * 
	 */
	class TratamientoContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object obj) {
			// Expects the ArrayList that actualizar passes in. One row is made per element, in
			// list order.
			List<Tratamiento> tratamientos = (ArrayList<Tratamiento>) obj;
			return tratamientos.toArray();
		}

		/**
		 * No state is kept, so both lifecycle callbacks are left empty.
		 */
		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Clase que valida el input.
	 * 
	 */
	class TratamientosInputValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			// Blank or whitespace-only text, for example "  ", returns a message that disables OK.
			// Any other text passes unchanged.
			if (newText.trim().length() == 0)
				return "No puede ingresar un texto vacio."; //$NON-NLS-1$
			else
				return null;
		}
	}

	/**
	 * Crear un dialog para ingresar un nuevo tratamiento.
	 */
	private void agregar() {
		// Opens a modal dialog with an empty starting value. The validator blocks OK while the
		// text is blank.
		InputDialog input = new InputDialog(window.getShell(),
				"Ingrese un nuevo tratamiento", "Tratamiento: ", "",
				new TratamientosInputValidator());
		input.open();

		// si se clickea el boton de OK
		if (input.getReturnCode() == InputDialog.OK) {
			// The controller receives the raw text, not a Tratamiento. A false result is reported
			// as a duplicate, and the list is reloaded in either case.
			if (controlador.agregar(input.getValue()) == false)
				MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
						"El tratamiento ingresado ya existe."); //$NON-NLS-1$
			actualizar();
		}
	}

	/**
	 * Actualiza la tabla.
	 */
	private void actualizar() {
		// Stays null when the query throws, so after the error dialog the viewer receives null as
		// its input.
		List<Tratamiento> tratamientos = null;

		try {
			tratamientos = controlador.obtenerTratamientos();
		} catch (HibernateException e) {
			// Builds the message from the exception's simple class name and its message, each on
			// its own line.
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					new StringBuilder().append(
							"Ocurrió el siguiente error:\n").append( //$NON-NLS-1$
							e.getClass().getSimpleName()).append(": ") //$NON-NLS-1$
							.append(e.getMessage()).append(
									"\nContactese con sistemas.").toString()); //$NON-NLS-1$
		}

		tableViewer.setInput(tratamientos);
	}

	/**
	 * Elimina el tratamiento seleccionado.
	 */
	private void eliminar() {

		// -1 means nothing is selected, which leads to the error at the end of the method.
		if (table.getSelectionIndex() >= 0) {

			// se obtiene el tratamiento seleccionado
			Tratamiento tratamiento = (Tratamiento) tableViewer
					.getElementAt(table.getSelectionIndex());

			// Deletion proceeds only when the user confirms. Cancelling also skips the reload.
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación", //$NON-NLS-1$
					new StringBuilder().append("Desea eliminar el tratamiento ") //$NON-NLS-1$
							.append(tratamiento.getDescripcion()).append(" ?") //$NON-NLS-1$
							.toString())) {
				// false is reported as the treatment being in use, and the reload follows
				// regardless.
				if (controlador.eliminar(tratamiento) == false)
					MessageDialog
							.openError(
									window.getShell(),
									"Error", new StringBuilder().append("El tratamiento ") //$NON-NLS-1$
											.append(tratamiento.getDescripcion())//$NON-NLS-1$
											.append(
													" esta siendo utilizado. No se puede eliminar.").toString());//$NON-NLS-1$
				actualizar();
			}

		} else
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					"Debe seleccionar un tratamiento para poder eliminarlo."); //$NON-NLS-1$
	}

	/**
	 * Permite modificar la descripcion de un tratamiento.
	 */
	private void modificar() {
		// The same -1 guard as eliminar before any dialog opens.
		if (table.getSelectionIndex() >= 0) {
			// se obtiene el tratamiento seleccionado
			Tratamiento tratamiento = (Tratamiento) tableViewer
					.getElementAt(table.getSelectionIndex());

			// Prefilled with the current description, and validated as non-blank.
			InputDialog input = new InputDialog(window.getShell(),
					"Ingrese la nueva descripción", "Tratamiento: ", //$NON-NLS-1$
					tratamiento.getDescripcion(),
					new TratamientosInputValidator());
			input.open();

			// si se clickea el boton de OK
			if (input.getReturnCode() == InputDialog.OK) {
				// The question shows the current description followed by the new one.
				if (MessageDialog
						.openConfirm(window.getShell(), "Confirmación", //$NON-NLS-1$
								new StringBuilder().append(
										"Desea actualizar el tratamiento ") //$NON-NLS-1$
										.append(tratamiento.getDescripcion())
										.append(" a ").append(input.getValue()) //$NON-NLS-1$
										.append(" ?").toString()))//$NON-NLS-1$
				{
					// Keeps the old description so it can be put back if the controller rejects
					// the change.
					String anterior = tratamiento.getDescripcion();
					tratamiento.setDescripcion(input.getValue());

					if (controlador.modificar(tratamiento) == false) {
						tratamiento.setDescripcion(anterior); // el rechazo no debe quedar pendiente en la sesion
						MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
								"El tratamiento ingresado ya existe."); //$NON-NLS-1$
					}
				}
				// Runs after any OK in the input dialog, confirmed or not, and reloads the list so
				// the table matches the controller.
				actualizar();
			}
		} else
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					"Debe seleccionar un tratamiento para poder modificarlo"); //$NON-NLS-1$
	}

	/**
	 * Empty, so activating the view moves focus to no widget.
	 */
	@Override
	public void setFocus() {
	}

}
