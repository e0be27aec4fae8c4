/*
 * Shows the harvest types (TipoCosecha) in a two-column table, description and prefix, with
 * buttons to add, delete, modify and refresh them. createPartControl builds a banner whose first
 * row holds a title label and four buttons, with the table on the row below. Each button handler
 * works through the TipoCosechaController singleton and then calls actualizar, which reloads the
 * whole list and hands it to the TableViewer as its new input. The controlador and window fields
 * are set in createPartControl and must be set before any handler or actualizar runs.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.model.TipoCosecha;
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
 * Clase view de tipo de cosecha.
 *
 */
public class TiposCosechaView extends ViewPart {

	/** ID del view. */
	public static final String ID = "cseAgro.view.configuracion.tiposcosecha"; //$NON-NLS-1$

	/** Controlador asociado. */
	private TipoCosechaController controlador = null;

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

	/** Botón agregar el tipo de cosecha. */
	private Button agregar;

	/** Botón eliminar el tipo de cosecha. */
	private Button eliminar;

	/** Botón modificar el tipo de cosecha. */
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

		// Layout data for the table. horizontalSpan 5 equals the banner's numColumns, so the table
		// fills a whole row of its own below the label and buttons. The hints ask for a preferred
		// size of 400 by 450 pixels.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		// Must be assigned before the first actualizar call further down, because actualizar
		// dereferences controlador.
		this.controlador = TipoCosechaController.getInstance();

		// The workbench window active at creation time; its shell is the parent of every dialog
		// this view opens.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// *********** armado del banner ***************
		top = new Composite(parent, SWT.NONE);
		// The outer composite uses zero margins, so only the banner's own margins of 5 and 10
		// pixels show.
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
		// Five columns: the label and the four buttons (1 + 4) fill the first row. The table,
		// created next, wraps to a second row.
		layout.numColumns = 5;
		banner.setLayout(layout);

		// The bold font comes from the shared JFace font registry rather than being built here.
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Tipos de Cosecha:");
		l.setFont(boldFont);

		agregar = new Button(banner, SWT.PUSH);
		agregar.setText("Agregar");
		Display display = parent.getDisplay();
		// The leading slash makes getResourceAsStream resolve the icon from the root of the
		// classpath, not from the package of NavigationView.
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

		// Only created and labelled here so that it takes the fifth cell of the first row. Its
		// icon and listener are attached after the first load.
		actualizar = new Button(banner, SWT.PUSH);
		actualizar.setText("Actualizar");

		// *********** Tabla ***************
		table = new Table(banner, SWT.SINGLE | SWT.V_SCROLL
				| SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		// The content and label providers must be set before the first setInput call in
		// actualizar, since the viewer uses them to build the rows.
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new TipoCosechaContentProvider());
		tableViewer.setLabelProvider(new TipoCosechaLabelProvider());

		// Columns are created in order, so this one gets index 0 and Prefijo gets index 1,
		// matching the cases in getColumnText.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Descripción");
		column.setWidth(300);
		column.setResizable(true);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Prefijo");
		column.setWidth(50);
		column.setResizable(true);

		// The first load runs only after the providers and both columns exist, so the rows are
		// shown with their columns filled.
		actualizar();

		display = parent.getDisplay();
		// TratamientosView.class is used to load the icon, but the absolute path resolves from the
		// classpath root in the same way.
		image = new Image(display, TratamientosView.class
				.getResourceAsStream("/icons/actualizar.png")); //$NON-NLS-1$
		actualizar.setImage(image);
		actualizar.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}

		});

		// createActions is empty, and the two initialize methods only fetch the view's managers,
		// so these calls add nothing to the UI.
		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Clase que provee de labels a la tabla.
	 * 
	 */
	class TipoCosechaLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Because this provider implements ITableLabelProvider, the table viewer asks
		 * getColumnText and getColumnImage for each cell, not getText.
		 */
		@Override
		public String getText(Object obj) {
			return ""; //$NON-NLS-1$
		}

		/**
		 * Not used for table cells, which take their images from getColumnImage.
		 */
		@Override
		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter) obj).getImageDescriptor(obj)
					.createImage();
		}

		/**
		 * Returning null for every column means no cell shows an image.
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Maps column 0 to the description and column 1 to the prefix. Any other index falls
		 * through the switch and yields "".
		 */
		@Override
		public String getColumnText(Object obj, int columnIndex) {
			TipoCosecha t = (TipoCosecha) obj;
			String result = ""; //$NON-NLS-1$

			switch (columnIndex) {
			case 0:
				// columna descripcion
				result = t.getDescripcion();
				break;
			case 1:
				// columna prefijo
				result = t.getPrefijo();
				break;
			}
			return result;
		}

	}

	/**
	 * Clase que provee de información a la tabla.
	 * 
	 */
	class TipoCosechaContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		@Override
		public Object[] getElements(Object obj) {
			// The input is the list that actualizar passes to setInput, and the cast requires it
			// to be an ArrayList at run time. toArray yields one row per element, in list order.
			List<TipoCosecha> tcs = (ArrayList<TipoCosecha>) obj;
			return tcs.toArray();
		}

		/**
		 * The provider keeps no state, so there is nothing to release or to track when the input
		 * changes.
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
	class DescripcionInputValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			// A non-null message makes InputDialog show the error and disable OK. Whitespace-only
			// text such as "   " trims to length 0 and is rejected. Text that is not blank is
			// accepted as typed, untrimmed.
			if (newText.trim().length() == 0)
				return "No puede ingresar un texto vacio."; //$NON-NLS-1$
			else
				return null;
		}
	}

	/**
	 * Crear un dialog para ingresar una nueva descripción.
	 */
	private void agregar() {
		// The dialog starts empty, and open blocks until the user closes it. The validator keeps
		// OK disabled while the text is blank.
		InputDialog input = new InputDialog(window.getShell(),
				"Ingrese un nueva tipo de cosecha", "Tipo: ", "",
				new DescripcionInputValidator());
		input.open();

		// si se clickea el boton de OK
		if (input.getReturnCode() == InputDialog.OK) {
			// A false result from the controller is reported as a duplicate. The table is
			// refreshed in both cases, so it always reflects what the controller returns.
			if (!controlador.agregar(new TipoCosecha(input.getValue())))
				MessageDialog.openError(window.getShell(), "Error", "Tipo de Cosecha ingresado ya existe."); //$NON-NLS-1$
			actualizar();
		}
	}

	/**
	 * Actualiza la tabla.
	 */
	private void actualizar() {
		// Starts as null, so if the query throws, the error is shown and setInput still receives
		// null instead of the old list.
		List<TipoCosecha> tcs = null;

		try {
			tcs = controlador.obtenerTipoCosecha();
		} catch (HibernateException e) {
			// Example message: "Ocurrió el siguiente error:\n" followed by the exception's simple
			// class name, ": ", its message, and then the closing line.
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					new StringBuilder().append(
							"Ocurrió el siguiente error:\n").append( //$NON-NLS-1$
							e.getClass().getSimpleName()).append(": ") //$NON-NLS-1$
							.append(e.getMessage()).append(
									"\nContactese con sistemas.").toString()); //$NON-NLS-1$
		}

		tableViewer.setInput(tcs);
	}

	/**
	 * Elimina el tipo de cosecha seleccionado.
	 */
	private void eliminar() {

		// getSelectionIndex returns -1 when no row is selected, and that case falls through to the
		// error at the end.
		if (table.getSelectionIndex() >= 0) {

			// se obtiene el tipo de cosecha seleccionado
			TipoCosecha tc = (TipoCosecha) tableViewer.getElementAt(table
					.getSelectionIndex());

			// openConfirm returns true only when the user confirms. On cancel nothing is deleted
			// and the table is not reloaded.
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación", //$NON-NLS-1$
					new StringBuilder().append("Desea eliminar el tipo de cosecha ") //$NON-NLS-1$
							.append(tc.getDescripcion()).append(" ?") //$NON-NLS-1$
							.toString())) {
				// A false result is reported as the type being in use elsewhere. The reload runs
				// either way.
				if (controlador.eliminar(tc) == false)
					MessageDialog
							.openError(
									window.getShell(),
									"Error", new StringBuilder().append("El tipo de cosecha ") //$NON-NLS-1$
											.append(tc.getDescripcion())//$NON-NLS-1$
											.append(
													" esta siendo utilizado. No se puede eliminar.").toString());//$NON-NLS-1$
				actualizar();
			}

		} else
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					"Debe seleccionar un registro para poder eliminarla."); //$NON-NLS-1$
	}

	/**
	 * Permite modificar la descripcion de un tipo de cosecha.
	 */
	private void modificar() {
		// Same guard as in eliminar: a selection index of -1 skips straight to the error message.
		if (table.getSelectionIndex() >= 0) {
			// se obtiene el tipo de cosecha seleccionado
			TipoCosecha gr = (TipoCosecha) tableViewer.getElementAt(table
					.getSelectionIndex());

			// Prefilled with the current description, and the same non-blank validator applies.
			InputDialog input = new InputDialog(window.getShell(),
					"Ingrese la nueva descripción", "Tipo de Cosecha: ", gr //$NON-NLS-1$
							.getDescripcion(), new DescripcionInputValidator());
			input.open();

			// si se clickea el boton de OK
			if (input.getReturnCode() == InputDialog.OK) {
				// The confirmation shows the old description followed by the new one, before
				// anything is changed.
				if (MessageDialog
						.openConfirm(window.getShell(), "Confirmación", //$NON-NLS-1$
								new StringBuilder().append(
										"Desea actualizar la categoria ") //$NON-NLS-1$
										.append(gr.getDescripcion()).append(
												" a ").append(input.getValue()) //$NON-NLS-1$
										.append(" ?").toString()))//$NON-NLS-1$
				{
					// Changes the selected object, the same instance the viewer holds, before
					// passing it to the controller.
					gr.setDescripcion(input.getValue());

					if (controlador.modificar(gr) == false)
						MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
								"Tipo de Cosecha ingresado ya existe."); //$NON-NLS-1$
				}
				// Runs whenever OK was pressed in the input dialog, even if the confirmation was
				// declined, and reloads the list from the controller.
				actualizar();
			}
		} else
			MessageDialog.openError(window.getShell(), "Error", //$NON-NLS-1$
					"Debe seleccionar una categoria para poder modificarla"); //$NON-NLS-1$
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		// Only fetches the toolbar manager. Nothing is added to it.
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		// Only fetches the menu manager. No entries are contributed.
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * Empty, so no widget gets focus when the view is activated.
	 */
	@Override
	public void setFocus() {
	}

}
