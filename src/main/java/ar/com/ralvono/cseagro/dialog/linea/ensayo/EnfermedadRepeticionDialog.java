/*
 * Dialog that lists the disease readings (EnfermedadRepeticion) recorded for one Repeticion, each
 * with a delete button in the last column. actualizar asks EnfermedadRepeticionController for the
 * readings and sets them as the viewer input. When the input changes, the content provider
 * disposes the table's child controls, so each later label update builds a new button and
 * TableEditor for its row. A delete asks for confirmation, calls the controller's eliminar and
 * then reloads the list. The only bar button, Volver, closes the dialog.
 */
package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class EnfermedadRepeticionDialog extends Dialog {

	/**
	 * Id of the Volver button, matched in buttonPressed.
	 */
	private static final int VOLVER = 999;

	public static final int OPTION_CANCELAR = 1;
	public static final int OPTION_AGREGAR = 2;
	public static final int OPTION_MODIFICAR = 3;

	private EnfermedadRepeticionController enfermedadesRepeticionesController;
	private EnfermedadController enfermedadesController;

	private IWorkbenchWindow window;

	/**
	 * Supplies the parcel and treatment numbers for the title and the key used to fetch the
	 * readings; it must be non-null.
	 */
	private Repeticion repeticion;

	private Table table;
	
	private TableViewer tableViewer;

	// Font
	private Font boldFont;

	/**
	 * El ensayo ha sido modificado
	 */
	private boolean modificado = false;

	/** Fecha formato comun para la toma de datos. */
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * Contructor.
	 * 
	 * @param parentShell
	 * @param window
	 */
	public EnfermedadRepeticionDialog(final Shell parentShell,
			final IWorkbenchWindow window, final Repeticion repeticion) {
		super(parentShell);
		this.window = window;
		this.repeticion = repeticion;
	}

	/**
	 * @param newShell
	 */
	@Override
	protected void configureShell(final Shell newShell) {

		// Agrego un minimo a la instancia
		newShell.setMinimumSize(new Point(136, 45));

		super.configureShell(newShell);

		// Builds the title from the repetition's parcel and treatment numbers, so repeticion is
		// dereferenced here.
		newShell.setText("Enfermedades de Parcela Nro "
				+ repeticion.getNroParcela() + " - Tratamiento Nro "
				+ repeticion.getNroTratamiento());

		// The shell is 480 wide, while the position is computed from 380 and 350.
		newShell.setSize(new Point(480, 350));
		newShell.setLocation(ScreenSize.getLocationX(380),
				ScreenSize.getLocationY(350));
		newShell.setImage(ImageDescriptor
				.createFromFile(EnfermedadRepeticionDialog.class,
						"/icons/enfermedades.png").createImage());
	}

	/**
	 * @param parent
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Control createDialogArea(final Composite parent) {

		// Both controllers are singletons fetched when the area is built; the delete handler and
		// actualizar use the EnfermedadRepeticion controller.
		enfermedadesRepeticionesController = EnfermedadRepeticionController
				.getInstance();
		enfermedadesController = EnfermedadController.getInstance();

		final Composite composite = new Composite(parent, SWT.NULL);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;

		// A single-selection table with a vertical scrollbar that highlights whole rows; gridData
		// above gives it FILL_BOTH with size hints of 400 by 450.
		table = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		// Columnas
		TableColumn column;

		// Column enfermedad.
		column = new TableColumn(table, SWT.CENTER, 0);
		column.setText("Enfermedad");
		column.setWidth(140);

		// Column valor.
		column = new TableColumn(table, SWT.LEFT, 1);
		column.setText("Valor");
		column.setWidth(80);
		column.setResizable(false);

		// Column fecha.
		column = new TableColumn(table, SWT.LEFT, 2);
		column.setText("Fecha de Toma\nde Dato");
		column.setWidth(127);
		column.setResizable(false);
		
		// Kept as a variable so a TableViewerColumn can give this column its own label provider,
		// separate from the viewer-wide one.
		final TableColumn columnDelete = new TableColumn(table, SWT.LEFT, 3);
		columnDelete.setText("Eliminar");
		columnDelete.setWidth(90);
		columnDelete.setResizable(false);

		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new EnfermedadRepeticionContentProvider());
		// This provider fills columns 0 to 2; column 3 is drawn by the TableViewerColumn provider
		// set just below.
		tableViewer.setLabelProvider(new EnfermedadRepeticionLabelProvider());
		
		// Un boton de eliminar por fila, creado una sola vez por elemento
		TableViewerColumn columnDeleteTV = new TableViewerColumn(tableViewer, columnDelete);
		columnDeleteTV.setLabelProvider(new ColumnLabelProvider() {
			// Maps each row element to its delete button so repeated updates of the same element
			// reuse the button instead of stacking new ones.
			Map<Object,Button> buttons = new HashMap<>();
			@Override
			public void update(final ViewerCell cell) {

				TableItem item = (TableItem) cell.getItem();
				final EnfermedadRepeticion eri = (EnfermedadRepeticion) cell.getElement();
				// An existing button is reused only if it has not been disposed; after
				// inputChanged disposes the table's children, every update takes the creation
				// branch.
				Button button = null;
				if (buttons.containsKey(cell.getElement())  && 
					!buttons.get(cell.getElement()).isDisposed() ) {
					button = buttons.get(cell.getElement());
				} else {
					// The button's parent is the row's control, the Table itself, which is why
					// inputChanged finds it among the table's children.
					button = new Button((Composite) cell.getViewerRow()
							.getControl(), SWT.NONE);
					final Image image = new Image(window.getShell().getDisplay(),
							EnfermedadRepeticionDialog.class.getResourceAsStream("/icons/eliminar.png"));
					button.setImage(image);
					// eri is captured per button, so each button deletes the reading of the row it
					// was created for.
					button.addListener(SWT.Selection, new Listener() {
						@Override
						public void handleEvent(Event event) {
							System.out.println("Elimina ? .. " + eri.getId().toString());
							if ( MessageDialog.openConfirm(getShell(), "Enfermedades",
									"Esta seguro que desea eliminar el dato de Enfermedad ? ") ) {
								System.out.println("Eliminando ... " + eri.getId().toString());
								enfermedadesRepeticionesController.eliminar(eri);
							}

							// The list is reloaded whether or not the user confirmed, which
							// disposes the current buttons and builds new ones.
							actualizar();							
						}
					});
					
					buttons.put(cell.getElement(), button);
					
					// The TableEditor lays the button over the cell at this column index, and
					// grabHorizontal and grabVertical stretch it to fill the cell.
					TableEditor editor = new TableEditor(item.getParent());
					editor.grabHorizontal=true;
					editor.grabVertical=true;
					editor.setEditor(button, item, cell.getColumnIndex());
					editor.layout();
				}
				// Lets the base ColumnLabelProvider apply its text and image to the cell beneath
				// the button.
				super.update(cell);
			}
		});
		
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		gridData = new GridData();
		gridData.widthHint = 160;

		GridData gridData2 = new GridData(GridData.FILL_BOTH);
		gridData2.verticalSpan = 2;

		final Display display = window.getShell().getDisplay();
		final Image image = new Image(display,
				NuevoEnsayoDialog.class
						.getResourceAsStream("/icons/agregar.png"));

		// First load of the readings; the viewer, its providers and the delete column must already
		// be set up.
		actualizar();

		return parent;
	}

	class EnfermedadRepeticionLabelProvider extends LabelProvider implements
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

		public String getColumnText(Object obj, int columnIndex) {

			final EnfermedadRepeticion enfermedadRepeticion = (EnfermedadRepeticion) obj;

			String result = "";

			switch (columnIndex) {
			case 0:
				// Each reading must have an Enfermedad, since its description is read without a
				// null check.
				result = ((EnfermedadRepeticion) enfermedadRepeticion)
						.getEnfermedad().getDescripcion();
				break;

			case 1:
				// The value must be non-null, since it is shown with toString.
				result = enfermedadRepeticion.getValor().toString();
				break;

			case 2:
				// A reading with no date shows an empty cell; otherwise the date is formatted with
				// DATE_PATTERN, for example 05/03/2020.
				if (enfermedadRepeticion.getFechaTomaDato() != null) {
					final SimpleDateFormat formatter = new SimpleDateFormat(
							DATE_PATTERN);
					result = formatter.format(enfermedadRepeticion
							.getFechaTomaDato());
				}
				break;

			default:
				break;
			}
			return result;
		}
	}

	// Creo un content provider como clase para las enfermedades
	class EnfermedadRepeticionContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {

			// The controller must return an ArrayList, or this cast throws.
			List<EnfermedadRepeticion> enfermedadesRepeticiones = (ArrayList<EnfermedadRepeticion>) obj;
			return enfermedadesRepeticiones.toArray();
		}

		public void dispose() {

		}

		// Descarta los botones de eliminar de la entrada anterior
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
			// getChildren returns every child control of the table, so all delete buttons are
			// disposed; their map entries are then seen as disposed and get replaced on the next
			// update.
			if ( ((TableViewer) v).getTable() != null && ((TableViewer) v).getTable().getChildren() != null ) {
				for ( Control item: ((TableViewer) v).getTable().getChildren() ) {
					if (item != null && !item.isDisposed()) {
						item.dispose();
					}					
				}
			}
		}
	}

	/**
	 * Fetches the repetition's readings again from the controller rather than keeping a local
	 * copy, so deletes done through the controller show up.
	 */
	private void actualizar() {

		final List<EnfermedadRepeticion> enfermedadesRepeticiones = enfermedadesRepeticionesController
				.obtenerEnfermedadRepeticiones(repeticion);

		// setInput triggers inputChanged, which disposes the old delete buttons before the new
		// rows are drawn.
		tableViewer.setInput(enfermedadesRepeticiones);
		tableViewer.refresh();

		
	}

	private void puedeAgregarEnfermedad() {

	}

	private void agregarEnfermedadRepeticion() {

	}

	/**
	 * Creo el botones dentro del UI
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {

		// Volver is not the default button.
		createButton(parent, VOLVER, "Volver", false);
	}

	/**
	 * Manejo de los botones dentro del UI
	 * 
	 * @param buttonId
	 */
	@Override
	protected void buttonPressed(int buttonId) {

		// Volver is the only id acted on; every other id is ignored.
		switch (buttonId) {
		case VOLVER:
			close();
			break;

		default:
			break;
		}
	}

	/**
	 * @return the modificado
	 */
	public boolean isModificado() {
		// Reports the modificado flag; no code in this class sets it to true.
		return modificado;
	}

	@Override
	public boolean close() {

		return super.close();
	}
}
