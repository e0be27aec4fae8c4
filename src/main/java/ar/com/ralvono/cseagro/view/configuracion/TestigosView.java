/*
 * Lists testigos from TestigoController in a one-column table, with a column of buttons beside it
 * to add, modify, delete, reload, move a row up or down, and save the order. Moving rows only
 * rearranges the viewer's items and enables Guardar Orden. establecerOrdenTestigos later writes
 * positions 1..n back through the controller and reloads. Add, modify and delete first call
 * verificarCambioOrden, so a pending reordering can be saved before actualizar replaces the rows
 * with the controller's list. The enabled state of guardarOrden is the only record that an unsaved
 * order exists.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.model.Testigo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.part.ViewPart;
import org.hibernate.HibernateException;

	public class TestigosView extends ViewPart {

		public static final String ID = "cseAgro.view.segregantes.testigos"; //$NON-NLS-1$
		private TestigoController controller = null;
		/**
		 * Last list loaded by actualizar. If a reload fails, it keeps its previous value (null
		 * before the first success), and that value is set as the input again.
		 */
		private List<Testigo> testigos = null;
		private IWorkbenchWindow window;
		private Composite top;
		private Composite header;
		private Composite content;
		private Composite lateral;
		private Table testigosTable;
		private TableViewer testigosTableViewer;
		private Button agregar;
		private Button modificar;
		private Button eliminar;
		private Button actualizar;
		private Button subir;
		private Button bajar;
		/**
		 * Enabled only while the table shows an order that has not been saved.
		 */
		private Button guardarOrden;

		public TestigosView() {
		}

		public void createPartControl(Composite parent) {

			// Layout of the table. The span is 1 because the content composite has two columns:
			// the table and the lateral button column.
			final GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 1;
			gridData.widthHint = 390;
			gridData.heightHint = 450;

			controller = TestigoController.getInstance();
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			top = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			top.setLayout(layout);

			header = new Composite(top, SWT.NONE);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
			header.setLayoutData(gd);
			layout = new GridLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 10;
			layout.numColumns = 3;
			header.setLayout(layout);

			// Display used to create the button images from class-path resources.
			Display display = parent.getDisplay();

			// CONTENIDOS
			content = new Composite(top, SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
			content.setLayoutData(gd);
			layout = new GridLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 10;
			layout.numColumns = 2;

			content.setLayout(layout);

			// Single selection, so getFirstElement in the handlers always names the one selected
			// testigo.
			testigosTable = new Table(content, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE);
			testigosTable.setLinesVisible(true);
			testigosTable.setLayoutData(gridData);
			testigosTable.setHeaderVisible(true);
			testigosTable.setSize(380, 400);

			testigosTableViewer = new TableViewer(testigosTable);
			testigosTableViewer.setContentProvider(new TestigoContentProvider());
			testigosTableViewer.setLabelProvider(new TestigoLabelProvider());

			TableColumn column = new TableColumn(testigosTable, SWT.CENTER, 0);
			column.setText("Descripción"); //$NON-NLS-1$
			column.setWidth(400);
			column.setResizable(false);
			// The table is filled before the buttons exist; this is possible because actualizar
			// touches only the viewer.
			actualizar();

			lateral = new Composite(content, SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
			lateral.setLayoutData(gd);
			layout = new GridLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 10;
			layout.numColumns = 1;

			lateral.setLayout(layout);

			// Every lateral button gets a 130 by 30 size hint through this layout data.
			GridData buttonsGd = new GridData(130, 30);

			agregar = new Button(lateral, SWT.PUSH);
			agregar.setText("Agregar");
			Image image = new Image(display, TestigosView.class.getResourceAsStream("/icons/agregar.png"));
			agregar.setImage(image);
			agregar.setSize(200, 50);
			agregar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					agregar();
				}
			});
			agregar.setLayoutData(buttonsGd);

			modificar = new Button(lateral, SWT.PUSH);
			modificar.setText("Modificar");
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/modificar.png"));
			modificar.setImage(image);
			modificar.setSize(200, 50);
			modificar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					modificar();
				}
			});
			modificar.setLayoutData(buttonsGd);

			eliminar = new Button(lateral, SWT.PUSH);
			eliminar.setText("Eliminar");
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/eliminar.png"));
			eliminar.setImage(image);
			eliminar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					eliminar();
				}
			});
			eliminar.setLayoutData(buttonsGd);

			actualizar = new Button(lateral, SWT.PUSH);
			actualizar.setText("Actualizar"); //$NON-NLS-1$
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/actualizar.png"));
			actualizar.setImage(image);
			actualizar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					actualizar();
				}
			});
			actualizar.setLayoutData(buttonsGd);

			subir = new Button(lateral, SWT.PUSH);
			subir.setText("Subir"); //$NON-NLS-1$
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/subir.png"));
			subir.setImage(image);
			subir.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					subirTestigo();
				}
			});
			subir.setLayoutData(buttonsGd);

			bajar = new Button(lateral, SWT.PUSH);
			bajar.setText("Bajar"); //$NON-NLS-1$
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/bajar.png"));
			bajar.setImage(image);
			bajar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					bajarTestigo();
				}
			});
			bajar.setLayoutData(buttonsGd);

			guardarOrden = new Button(lateral, SWT.PUSH);
			guardarOrden.setText("Guardar Orden"); //$NON-NLS-1$
			image = new Image(display, TestigosView.class.getResourceAsStream("/icons/guardar.png"));
			guardarOrden.setImage(image);
			guardarOrden.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					guardarOrden();
				}
			});
			// Starts disabled because the freshly loaded order is the saved one; only subir and
			// bajar enable it.
			guardarOrden.setEnabled(false);
			guardarOrden.setLayoutData(buttonsGd);

			//label del Part view
			setPartName("Testigos");
		}

		/**
		 * Moves the selected testigo one row down in the viewer only; the testigos list and the
		 * controller are untouched until the order is saved.
		 */
		private void bajarTestigo() {
			IStructuredSelection selection = (IStructuredSelection) testigosTableViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			Testigo testigo = (Testigo) selection.getFirstElement();
			// position is incremented on every pass, so it always equals i when the match is
			// found.
			int position = -1;
			int cant = this.testigosTable.getItemCount();
			for (int i = 0; i < cant; i++) {
				Testigo element = (Testigo) testigosTableViewer.getElementAt(i);
				position++;
				if (element.equals(testigo)) {
					// Es el ultimo, no puedo seguir bajando
					if (position == (cant - 1)) {
						break;
					} else {
						// Example with rows [A,B,C] and B selected: removing B gives [A,C], and
						// inserting at 2 gives [A,C,B].
						testigosTableViewer.remove(testigo);
						testigosTableViewer.insert(testigo, position + 1);
						this.activarGuardarOrden();
						break;
					}
				}
			}
			// Removing the item drops its selection. Reapplying the saved selection keeps the same
			// testigo selected, so repeated presses keep moving it.
			testigosTableViewer.setSelection(selection);
		}

		/**
		 * Mirror of bajarTestigo: moves the selected testigo one row up in the viewer and does
		 * nothing when it is already first.
		 */
		private void subirTestigo() {
			IStructuredSelection selection = (IStructuredSelection) testigosTableViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			// Obtengo el elemento seleccionado
			Testigo testigo = (Testigo) selection.getFirstElement();

			// Obtengo la posicion del testigo en la lista
			int position = -1;
			int cant = this.testigosTable.getItemCount();
			for (int i = 0; i < cant; i++) {
				Testigo element = (Testigo) testigosTableViewer.getElementAt(i);
				position++;
				if (element.equals(testigo)) {
					// Si esta primero, no puedo subirlo mas
					if (position == 0) {
						break;
					} else {
						testigosTableViewer.remove(testigo);
						// Example with rows [A,B,C] and C selected at 2: removing C gives [A,B],
						// and inserting at 1 gives [A,C,B].
						testigosTableViewer.insert(testigo, position - 1);
						this.activarGuardarOrden();
						break;
					}
				}
			}

			testigosTableViewer.setSelection(selection);
		}

		private void activarGuardarOrden() {
			if (!this.guardarOrden.isEnabled()) {
				this.guardarOrden.setEnabled(true);
			}
		}

		/**
		 * With zero rows there is nothing to order, so it shows an error instead of writing.
		 */
		private void guardarOrden() {
			int cant = this.testigosTable.getItemCount();
			if (cant == 0) {
				MessageDialog.openError(window.getShell(), "Error", "Debe agregar testigos para poder setear el orden.");
				return;
			}
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea guardar el orden de los testigos?")) {
				this.establecerOrdenTestigos(cant);
				MessageDialog.openInformation(window.getShell(), "Información", "El nuevo orden de los testigos se guardó satisfactoriamente.");
			}
		}

		/**
		 * Establece el orden de los testigos de acuerdo al orden de las filas en la
		 * tabla
		 * @param cant cantidad de testigos
		 */
		private void establecerOrdenTestigos(int cant) {
			// Reads the rows as the viewer shows them, including moves, and gives the first row
			// orden 1. Three rows get orden 1, 2 and 3 and are each sent to the controller.
			for (int i = 0; i < cant; i++) {
				Testigo testigo = (Testigo) testigosTableViewer.getElementAt(i);
				testigo.setOrden(i + 1);
				controller.modificar(testigo);
			}
			// The reload replaces the viewer's items with the controller's list. Disabling the
			// button after that marks the order as saved.
			this.actualizar();
			this.guardarOrden.setEnabled(false);
		}

		/**
		 * Expects the viewer input to be the controller's ArrayList, and returns it in list order
		 * as the table rows.
		 */
		class TestigoContentProvider implements IStructuredContentProvider {
			public Object[] getElements(Object obj) {

				@SuppressWarnings("unchecked")
				List<Testigo> testigos = (ArrayList<Testigo>) obj;
				return testigos.toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
		}

		class TestigoLabelProvider extends LabelProvider implements ITableLabelProvider {

			public Image getImage(boolean isSelected) {
				return null;
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getText(Object obj) {
				return "";
			}

			public Image getImage(Object obj) {
				return ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();
			}

			/**
			 * Column 0 gives the description; any other index gives an empty string.
			 */
			public String getColumnText(Object obj, int columnIndex) {
				Testigo testigo = (Testigo) obj;
				String result = "";
				switch (columnIndex) {
				case 0:
					result = testigo.getDescripcion();
					break;
				default:
					break;
				}
				return result;
			}
		}

		/**
		 * A null return means valid. Text that is empty after trimming gets a message, and
		 * InputDialog keeps OK disabled while it does.
		 */
		class TestigoInputValidator implements IInputValidator {

			public String isValid(String newText) {
				if (newText.trim().length() == 0) {
					return "No puede ingresar un texto vacio.";
				} else {
					return null;
				}
			}
		}

		/**
		 * Saving a pending order first matters because the new orden is taken from the row count.
		 * With 4 rows the new testigo gets orden 5. The table is reloaded whether or not the
		 * controller accepted it.
		 */
		private void agregar() {
			this.verificarCambioOrden();
			InputDialog input = new InputDialog(window.getShell(), "Ingrese un nuevo testigo", "Testigo: ", "", new TestigoInputValidator());
			input.open();
			if (input.getReturnCode() == Window.OK) {
				Testigo testigo = new Testigo(input.getValue(), this.testigosTable.getItemCount() + 1);
				if (!controller.agregar(testigo)) {
					MessageDialog.openError(window.getShell(), "Error", "El testigo ingresado ya existe.");
				}
				actualizar();
			}
		}

		/**
		 * Offers to save only when guardarOrden is enabled. If the user declines, nothing is
		 * written, and any later reload shows the controller's order instead.
		 */
		private void verificarCambioOrden() {
			if (this.guardarOrden.isEnabled()) {
				if (MessageDialog.openConfirm(window.getShell(), "Atención", "El orden de los testigos fue modificado. Desea guardar el nuevo orden?\n" + "En caso contrario el nuevo orden se perderá.")) {
					int cant = this.testigosTable.getItemCount();
					this.establecerOrdenTestigos(cant);
					MessageDialog.openInformation(window.getShell(), "Información", "El nuevo orden de los testigos se guardó satisfactoriamente.");
				}
			}
		}

		/**
		 * Checks the selection before offering to save the order, so an empty selection leaves any
		 * pending order alone.
		 */
		private void modificar() {
			IStructuredSelection selection = (IStructuredSelection) testigosTableViewer.getSelection();

			if (selection.isEmpty()) {
				MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un testigo para poder modificarlo.");
				return;
			}
			this.verificarCambioOrden();

			Testigo testigo = (Testigo) selection.getFirstElement();
			InputDialog input = new InputDialog(window.getShell(), "Ingrese la nueva descripción", "Testigo: ", testigo.getDescripcion(), new TestigoInputValidator());
			input.open();

			if (input.getReturnCode() == Window.OK) {
				if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea actualizar el testigo " + testigo.getDescripcion() + " a " + input.getValue() + " ?")) {
					// testigo is the object held by the viewer, so its description changes in
					// place before the controller is asked to persist it.
					testigo.setDescripcion(input.getValue());
					if (!controller.modificar(testigo)) {
						MessageDialog.openError(window.getShell(), "Error", "El testigo ingresado ya existe.");
					}
				}
				// Runs after OK even if the confirm was declined.
				actualizar();
			}

		}

		/**
		 * When the controller returns false, it shows the message and returns without reloading,
		 * so the table stays as it was.
		 */
		private void eliminar() {
			IStructuredSelection selection = (IStructuredSelection) testigosTableViewer.getSelection();
			if (selection.isEmpty()) {
				MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar un testigo para poder eliminarlo.");
				return;
			}
			this.verificarCambioOrden();

			Testigo testigo = (Testigo) selection.getFirstElement();
			if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea eliminar el testigo " + testigo.getDescripcion() + " ?")) {
				if (controller.eliminar(testigo) == false) {
					MessageDialog.openError(window.getShell(), "Informaci\u00F3n", "El testigo seleccionado est\u00E1 asociado a NNN , no puede ser eliminado.");
					return;
				}
				actualizar();
			}
		}

		/**
		 * Reloads from the controller and sets the result as the input, which replaces any row
		 * order made by subir and bajar.
		 */
		private void actualizar() {
			try {
				testigos = controller.obtenerTestigos();
			} catch (HibernateException e) {
				MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
			}
			testigosTableViewer.setInput(testigos);
		}

		public void setFocus() {
		}
	}
