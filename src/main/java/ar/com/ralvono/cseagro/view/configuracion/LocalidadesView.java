/*
 * Shows the localities returned by LocalidadesController in a one-column table and lets the user
 * add, delete, rename and reload them. createPartControl builds a banner row with a bold label and
 * four buttons, puts the table on the row below, and does the first load. Each button handler
 * opens a JFace dialog, calls the controller and then calls actualizar, so the table is rebuilt
 * from a fresh list. The agregar, eliminar and modificar calls return false when the change is
 * refused, and the view shows that as an error dialog.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.hibernate.HibernateException;

	public class LocalidadesView extends AgrotrackerViewPart {

		public static final String ID = "cseAgro.view.configuracion.localidades"; //$NON-NLS-1$
		/**
		 * Taken from the controller's getInstance in createPartControl. It stays null until then,
		 * so the handlers below only work once the controls are built.
		 */
		private LocalidadesController controlador = null;
		/**
		 * Active workbench window captured at creation; its shell is the parent of every dialog
		 * this view opens.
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

		/**
		 * The constructor.
		 */
		public LocalidadesView() {
		}

		/**
		 * This is a callback that will allow us to create the viewer and initialize it.
		 */
		public void createPartControl(Composite parent) {
			// Layout of the table. horizontalSpan 5 equals the banner's numColumns, so the table
			// fills a whole row below the label and the four buttons. The 400 width hint matches
			// the single column's width.
			final GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.horizontalSpan = 5;
			gridData.widthHint = 400;
			gridData.heightHint = 450;

			controlador = LocalidadesController.getInstance();
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			top = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			top.setLayout(layout);

			banner = new Composite(top, SWT.NONE);
			final GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false);
			banner.setLayoutData(gd);
			layout = new GridLayout();
			layout.marginHeight = 5;
			layout.marginWidth = 10;
			layout.numColumns = 5;

			banner.setLayout(layout);

			// Se usa para obtener la fuente en negrita
			boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

			Label l = new Label(banner, SWT.WRAP);
			l.setText("Localidades:"); //$NON-NLS-1$
			l.setFont(boldFont);

			agregar = generateButton(banner, "Agregar", "/icons/agregar.png"); //$NON-NLS-1$ //$NON-NLS-2$
			agregar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					agregar();
				}
			});

			eliminar = generateButton(banner, "Eliminar", "/icons/eliminar.png"); //$NON-NLS-1$ //$NON-NLS-2$
			eliminar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					eliminar();
				}
			});

			modificar = generateButton(banner, "Modificar", "/icons/modificar.png"); //$NON-NLS-1$ //$NON-NLS-2$
			modificar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					modificar();
				}
			});

			// Its listener is attached only after the table and viewer exist (see below), because
			// actualizar writes into tableViewer.
			actualizar = generateButton(banner, "Actualizar", "/icons/actualizar.png"); //$NON-NLS-1$ //$NON-NLS-2$

			// SWT.SINGLE means getSelectionIndex gives one row index, or -1 when nothing is
			// selected; eliminar and modificar rely on that.
			table = new Table(banner, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE);
			table.setLinesVisible(true);
			table.setLayoutData(gridData);
			table.setHeaderVisible(true);
			table.setSize(300, 400);

			tableViewer = new TableViewer(table);
			tableViewer.setContentProvider(new LocalidadContentProvider());
			tableViewer.setLabelProvider(new LocalidadLabelProvider());

			// Only column index 0 is created, and it is the only index LocalidadLabelProvider
			// fills with text.
			TableColumn column = new TableColumn(table, SWT.CENTER, 0);
			column.setText("Descripción"); //$NON-NLS-1$
			column.setWidth(400);
			column.setResizable(false);
			// The first load needs the viewer with both providers set, so it must come after the
			// lines above.
			actualizar();

			actualizar.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					actualizar();
				}
			});

			//label del Part view
			setPartName("Configuración de Localidades");
		}

		/**
		 * Turns each Localidad into the text of its row; the table has one column, so only the
		 * description is shown.
		 */
		class LocalidadLabelProvider extends LabelProvider implements ITableLabelProvider {

			public String getText(Object obj) {
				return "";
			}

			public Image getImage(Object obj) {
				return ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			/**
			 * Column 0 gives the locality's description; any other index gives an empty string.
			 */
			public String getColumnText(Object obj, int columnIndex) {
				Localidad localidad = (Localidad) obj;
				String result = "";
				switch (columnIndex) {
				case 0:
					result = localidad.getDescripcion();
					break;
				default:
					break;
				}
				return result;
			}
		}

		/**
		 * Expects the viewer input to be the ArrayList from the controller. toArray keeps list
		 * order, so table row i is list element i, which is what getElementAt relies on.
		 */
		class LocalidadContentProvider implements IStructuredContentProvider {
			public Object[] getElements(Object obj) {
				@SuppressWarnings("unchecked")
				List<Localidad> localidades = (ArrayList<Localidad>) obj;
				return localidades.toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			}
		}

		/**
		 * A null return means valid. Any text that is empty after trimming, such as "   ", returns
		 * a message, and InputDialog then keeps OK disabled.
		 */
		class LocalidadesInputValidator implements IInputValidator {

			public String isValid(String newText) {
				if (newText.trim().length() == 0) {
					return "No puede ingresar un texto vacio.";
				} else {
					return null;
				}
			}
		}

		/**
		 * Sends the raw dialog text to the controller. A false result is reported as a duplicate
		 * locality. The table is reloaded whether or not the add succeeded.
		 */
		private void agregar() {
			InputDialog input = new InputDialog(window.getShell(), "Ingrese una nueva localidad", "Localidad: ", "", new LocalidadesInputValidator());
			input.open();

			if (input.getReturnCode() == Window.OK) {
				if (!controlador.agregar(input.getValue())) {
					MessageDialog.openError(window.getShell(), "Error", "La localidad ingresada ya existe.");
				}
				actualizar();

			}
		}

		/**
		 * On a HibernateException the error is shown and localidades stays null, which is then set
		 * as the viewer input.
		 */
		private void actualizar() {
			List<Localidad> localidades = null;
			try {
				localidades = controlador.obtenerLocalidades();
			} catch (HibernateException e) {
				MessageDialog.openError(window.getShell(), "Error", "Ocurrio el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
			}
			tableViewer.setInput(localidades);
		}

		private void eliminar() {

			// -1 means no row is selected, so the user is told to pick one.
			if (table.getSelectionIndex() >= 0) {
				Localidad localidad = (Localidad) tableViewer.getElementAt(table.getSelectionIndex());

				if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea eliminar la localidad " +
																				 localidad.getDescripcion() +
																				 " ?")) {
					// A false result is shown as "in use, cannot delete". The reload below runs
					// either way once the user has confirmed.
					if (controlador.eliminar(localidad) == false) {
						MessageDialog.openError(window.getShell(), "Error", "La localidad " + localidad.getDescripcion() + " esta siendo utilizada. No se puede eliminar.");
					}
					actualizar();
				}
			} else {
				MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una localidad para poder eliminarla.");
			}
		}

		private void modificar() {
			if (table.getSelectionIndex() >= 0) {
				Localidad localidad = (Localidad) tableViewer.getElementAt(table.getSelectionIndex());

				InputDialog input = new InputDialog(window.getShell(), "Ingrese la nueva descripción", "Localidad: ", localidad.getDescripcion(), new LocalidadesInputValidator());
				input.open();

				if (input.getReturnCode() == Window.OK) {
					if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea actualizar la localidad " + localidad.getDescripcion() + " a " + input.getValue() + " ?")) {
						// localidad is the same object the viewer holds, so setDescripcion changes
						// it in place before the controller persists it.
						String anterior = localidad.getDescripcion();
						localidad.setDescripcion(input.getValue());

						if (!controlador.modificar(localidad)) {
							localidad.setDescripcion(anterior); // el rechazo no debe quedar pendiente en la sesion
							MessageDialog.openError(window.getShell(), "Error", "La localidad ingresada ya existe.");
						}
					}
					// Runs after OK even when the confirm is declined, so the table always shows
					// the controller's current data.
					actualizar();
				}

			} else {
				MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una localidad para poder modificarla");
			}
		}

		public void setFocus() {
		}

	}
