/*
 * Shows a new trial (Ensayo) before it is saved: a banner with its read-only data, Save and Cancel
 * buttons, a combo that filters the table by repetition, and a table of plots with their assigned
 * lines. setEnsayo must run after createPartControl, because it fills the banner labels, rebuilds
 * the combo and draws the table. Each redraw disposes the previous table container under top and
 * builds a new one. Saving passes the trial to the shared EnsayoController, updates every line
 * through LineaController and closes the view. Cancelling marks each assigned line as unused, and
 * the right-click menu swaps a row's line through a dialog.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.linea.ensayo.ReemplazoLineaDialog;
import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Vista de creacion de un nuevo ensayo.
 *
 */

public class NuevoEnsayoView extends AgrotrackerViewPart {


	// columnas de la tabla
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String NROREPETICION_COLUMN = "Nro Repeticion";
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Nro Accion";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	/**
	 * The order of these names matches the column indices used by crearTabla and getColumnText,
	 * and the array also serves as the viewer's column properties; COLUMN_NUM must stay equal to
	 * its length of 7.
	 */
	private String[] columnNames = { NROPARCELA_COLUMN, NROREPETICION_COLUMN, 
			NROTRATAMIENTO_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN,
			ORIGEN_COLUMN, PEDIGREE_COLUMN };
	/**
	 * Cantidad de columnas de la tabla.
	 */
	public static final int COLUMN_NUM = 7;
	/**
	 * Controlador de Ensayo
	 */
	private EnsayoController ensayoController;
	/**
	 * Controlador de Lineas
	 */
	private LineaController lineasController;
	/**
	 * El Ensayo que contiene las Repeticiones que seran utilizadas en la tabla
	 */
	private Ensayo ensayo = null;
	/**
	 * Repeticiones utilizadas en la tabla
	 */
	private List<Repeticion> repeticiones = null;
	/**
	 * Ventana de la vista
	 */
	private IWorkbenchWindow window;
	
	/**
	 * top holds the banner first and, below it, whatever container crearTabla last created.
	 */
	private Composite top;
	private Composite banner;
	private Button guardar;
	private Button cancelar;

	private Label anioEnsayoLabel;
	private Label epocaEnsayoLabel;
	private Label nombreEnsayoLabel;
	private Label descripcionEnsayoLabel;
	private Label localidadEnsayoLabel;
	private Label parcelaInicialEnsayoLabel;
	private Label cantidadRepeticionesEnsayoLabel;
	private Label cantidadCruzasEnsayoLabel;
	private Combo comboRepeticion;
	/**
	 * The font comes from the JFace font registry, which owns it, so this view never creates or
	 * disposes it.
	 */
	private Font boldFont = null;
	private Table table = null;
	private TableViewer tableViewer = null;
	/**
	 * Reassigned on each crearTabla call; createPartControl uses a local variable of the same name
	 * instead.
	 */
	private GridLayout layout = null;
	private Composite container;
	/**
	 * Item seleccionado en la tabla
	 */
	private TableItem selectedItem;
	/**
	 * Menu del tipo Reemplazar Linea
	 */
	private Menu reemplazarLineaMenu;
	/**
	 * Id de esta vista
	 */
	public static final String ID = "cseAgro.view.ensayo.nuevoEnsayo";

	@Override
	public void createPartControl(Composite parent) {		
		// Both controllers are obtained through getInstance, so the trial stored in
		// EnsayoController is shared with other code that uses the same instance.
		ensayoController = EnsayoController.getInstance();
		lineasController = LineaController.getInstance();
		// Kept for the shell of every dialog and for CloseViewAction.
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);
		// tools bar
		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(SWT.HORIZONTAL, GridData.CENTER, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Four columns hold two caption/value pairs per row, so the eight pairs fill four rows;
		// Save and Cancel then take columns 1–2 of row five.
		layout.numColumns = 4;
		banner.setLayout(layout);

        boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
        Label l = new Label(banner, SWT.WRAP);
        l.setText("Año:");
        l.setFont(boldFont);
        anioEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Epoca:");
        l.setFont(boldFont);
        epocaEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Nombre del Ensayo:");
        l.setFont(boldFont);
        nombreEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Descripcion:");
        l.setFont(boldFont);
        descripcionEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Localidad:");
        l.setFont(boldFont);
        localidadEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Parcela Inicial:");
        l.setFont(boldFont);
        parcelaInicialEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Cantidad de Repeticiones:");
        l.setFont(boldFont);
        cantidadRepeticionesEnsayoLabel = new Label(banner, SWT.WRAP);
        l = new Label(banner, SWT.WRAP);
        l.setText("Cantidad de Cruzas:");
        l.setFont(boldFont);
        cantidadCruzasEnsayoLabel = new Label(banner, SWT.WRAP);
		
		guardar = generateButton(banner, "Guardar", "/icons/guardar.png");
		// agrego el listener que hace la funcionalidad
		guardar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// guardar takes no argument, so the trial must be handed to the controller first.
				ensayoController.setEnsayo(ensayo);
				try {
					ensayoController.guardar();
				} catch (ControllerErrorException ex) {
					MessageDialog.openError(window.getShell(), "Error", ex.getMessage());
					// On failure the view stays open and no line is updated.
					return;
				}
				NuevoEnsayoView.this.setPartName("Ensayo: " + ensayo.getNombre());
				// Runs only after a successful save, and before the view closes.
				actualizarLineas();
				MessageDialog.openInformation(window.getShell(), "Información",
						"El ensayo fue generado satisfactoriamente");
				cerrarVista();
			}
		});

		cancelar = generateButton(banner, "Cancelar", "/icons/cancelar.png");
		// agrego el listener que hace la funcionalidad
		cancelar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (MessageDialog.openConfirm(window.getShell(), "Atención", "Desea cancelar el ensayo actual?")) {
					// Lines assigned to this trial are marked unused again before the view closes.
					limpiarLineas();
					cerrarVista();
				}
			}
		});
		
		// These two empty labels fill columns 3–4 of the row holding Save and Cancel, so the combo
		// starts on a new row.
		l = new Label(banner, SWT.WRAP);
		// combo para mostrar datos de las repeticiones
		l = new Label(banner, SWT.WRAP);
		// Index 0 is "Todas" and index i is repetition i, which is the argument convention of
		// crearTabla; for example, choosing "Repeticion Nro: 2" calls crearTabla(2), which loads
		// ensayo.obtenerRepeticion(2).
		comboRepeticion = new Combo(banner, SWT.READ_ONLY);
		comboRepeticion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				crearTabla(comboRepeticion.getSelectionIndex());
			}
		});
	}

	/**
	 * Cierra la vista
	 */
	private void cerrarVista(){
		// Needs ensayo to be set, since its name is passed to the action together with this view's
		// ID.
		new CloseViewAction(this.window, "CloseView", ID, ensayo.getNombre()).run();
	}

	/**
	 * The order matters: labels are filled first, then the combo, then the table showing all
	 * repetitions; banner.layout resizes the labels to their new texts.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
		actualizarDatos();
		crearComboSeleccionRepeticion();
		crearTabla(0);
		super.setPartName("Nuevo Ensayo: " + this.ensayo.getNombre());
		banner.layout();
	}

	/**
	 * True only when a trial is set and its id is non-null; false also when setEnsayo was never
	 * called.
	 */
	public boolean fueGuardado() {
		if (ensayo != null && ensayo.getId() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Dibuja la tabla de datos
	 * 
	 * @param nroRepeticion
	 *            0 = Todos, Nro = nroRepeticion
	 * 
	 */
	private void crearTabla(int nroRepeticion) {
		// si ya existia una tabla la elimino
		if (table != null)
			table.dispose();
		// The table is a child of container, so disposing container also removes it; both null
		// checks cover the first call, when nothing exists yet.
		if (container != null) {
			container.dispose();
		}
		layout = new GridLayout();
		container = new Composite(top, SWT.NONE);
		container.setLayout(layout);
		layout.numColumns = 1;
		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// creo las columnas de la tabla
		for (int i = 0; i < COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			switch (i) {
			case 0:
				column.setText(NROPARCELA_COLUMN);
				column.pack();
				break;
			case 1:
				column.setText("Nro Repetición");
				column.pack();
				break;
			case 2:
				column.setText(NROTRATAMIENTO_COLUMN);
				column.pack();
				break;
			case 3:
				column.setText(NROACCION_COLUMN);
				column.pack();
				break;
			case 4:
				column.setText(CRUZA_COLUMN);
				column.setWidth(80);
				break;
			case 5:
				column.setText(ORIGEN_COLUMN);
				column.setWidth(80);
				break;
			case 6:
				column.setText(PEDIGREE_COLUMN);
				column.setWidth(80);
				break;
			}
		}
		// 0 means every repetition; any other value asks the trial for that repetition only.
		if (nroRepeticion == 0) {
			repeticiones = ensayo.obtenerRepeticiones();
		} else {
			repeticiones = ensayo.obtenerRepeticion(nroRepeticion);
		}
		tableViewer = new TableViewer(table);
		// Hash lookup makes the viewer find elements through their equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		// Creo los editores para las columnas de la tabla
		CellEditor[] editors = new CellEditor[columnNames.length];
		// seteo el editor de la columna Pedigree
		for (int i = 6; i < 7; i++) {
			editors[i] = new TextCellEditor(table);
		}
		tableViewer.setCellEditors(editors);
		// Asignacion del proveedor del contenido
		tableViewer.setContentProvider(new TypeContentProvider());
		// Asignacion del proveedor de etiquetas
		tableViewer.setLabelProvider(new TypeLabelProvider());
		// Creo los menus contextuales
		createContextualMenus();
		// Listener para mostrar el menu contextual asignado
		table.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				// SWT reports the secondary (right) mouse button as button 3.
				if (e.button == 3) {
					showContextMenu(new Point(e.x, e.y));
				}
			}
		});
		// The list becomes the input passed to TypeContentProvider.getElements.
		tableViewer.setInput(repeticiones);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 700;
		gd.heightHint = 420;
		table.setLayoutData(gd);
		// Lays out top again so the newly created container is placed and shown.
		top.layout();
	}

	//
	// ----------Clases Privadas para manejo de TableViewer
	//
	class TypeLabelProvider extends LabelProvider implements ITableLabelProvider {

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
		 * The first three columns always come from the repetition's own numbers, while columns 3–6
		 * stay an empty string when no line is assigned.
		 */
		public String getColumnText(Object obj, int columnIndex) {
			Repeticion repeticion = (Repeticion) obj;
			String result = "";
			switch (columnIndex) {
			case 0:
				result = repeticion.getNroParcela().toString();
				break;
			case 1:
				result = repeticion.getNroRepeticion().toString();
				break;
			case 2:
				result = repeticion.getNroTratamiento().toString();
				break;
			case 3:
				if (repeticion.getLinea() != null) {
					result = repeticion.getLinea().getNroAccion();
				}
				break;
			case 4:
				if (repeticion.getLinea() != null) {
					result = repeticion.getLinea().getCruza();
				}
				break;
			case 5:
				if (repeticion.getLinea() != null) {
					result = repeticion.getLinea().getOrigen();
				}
				break;
			case 6:
				if (repeticion.getLinea() != null) {
					result = repeticion.getLinea().getPedigree();
				}
				break;			
			}
			return result;
		}
	}

	/**
	 * Content provider para la tabla.
	 * 
	 */
	class TypeContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {

			// Requires the viewer input to be the ArrayList set by crearTabla or refresh.
			List<Repeticion> repeticiones = (ArrayList<Repeticion>) obj;
			return repeticiones.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Refresca la tabla
	 */
	public void refresh() {
		// Reuses the last list loaded by crearTabla, so the current repetition filter is kept.
		tableViewer.setInput(repeticiones);
	}

	/**
	 * Obtiene los nombres de las columnas de la tabla.
	 * 
	 * @return Nombres de las columnas.
	 */
	public List<String> getColumnNames() {
		// Arrays.asList returns a fixed-size list backed by columnNames.
		return Arrays.asList(columnNames);
	}

	/**
	 * Carga los datos en la vista
	 */
	private void actualizarDatos(){
		anioEnsayoLabel.setText(ensayo.getAnio().toString());
		epocaEnsayoLabel.setText(ensayo.getEpoca().getDescripcion());
		nombreEnsayoLabel.setText(ensayo.getNombre());
		descripcionEnsayoLabel.setText(ensayo.getDescripcion());
		localidadEnsayoLabel.setText(ensayo.getLocalidad().getDescripcion());
		parcelaInicialEnsayoLabel.setText(ensayo.getParcela().toString());
		cantidadCruzasEnsayoLabel.setText(ensayo.getCantidadCruzas().toString());
		cantidadRepeticionesEnsayoLabel.setText(ensayo.getCantidadRepeticiones().toString());
	}
	
	/**
	 * Crea el combo donde se selecciona la repetición a mostrar
	 */
	private void crearComboSeleccionRepeticion() {
		comboRepeticion.removeAll();
		comboRepeticion.add("Todas");
		// One entry per repetition after "Todas"; with 3 repetitions the items are Todas and Nro 1
		// to 3, at indices 0 to 3.
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			comboRepeticion.add("Repeticion Nro: " + (i + 1));
		}
		// Matches the crearTabla(0) call in setEnsayo; a programmatic select sends no selection
		// event, so the table is not drawn twice.
		comboRepeticion.select(0);
	}

	/**
	 * Actualiza las líneas una vez creado el ensayo
	 */
	private void actualizarLineas() {
		Linea linea = null;
		// Covers every repetition of the trial, not only those shown under the current filter.
		for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			linea = repeticion.getLinea();
			lineasController.modificar(linea);
		}
	}
	
	/**
	 * Quita la asignación a las lineas del ensayo
	 */
	private void limpiarLineas(){
		Linea linea = null;
		for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			linea = repeticion.getLinea();
			// Rows without a line are skipped.
			if (linea != null) 
				linea.setUtilizada(false);
		}
	}

	/**
	 * Muestra el menu contextual de la tabla
	 * 
	 * @param p
	 */
	private void showContextMenu(Point p) {
		// getItem returns null when the click falls outside any row, so the menu appears only over
		// a row holding a Repeticion.
		selectedItem = table.getItem(p);
		if (selectedItem != null) {
			if (selectedItem.getData() instanceof Repeticion)
				reemplazarLineaMenu.setVisible(true);
		}
		return;
	}
	
	/**
	 * Creo los menus contextuales y le seteo los listeners
	 */
	private void createContextualMenus() {
		// menu para reemplazo de linea
		reemplazarLineaMenu = new Menu(container);
		MenuItem menuItem = new MenuItem(reemplazarLineaMenu, SWT.NONE);
		menuItem.setText("Reemplazar Linea");
		Image image = ImageDescriptor.createFromFile(NuevoEnsayoView.class, "/icons/reemplazar.png").createImage();
		menuItem.setImage(image);
		menuItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Relies on selectedItem from the right-click that opened the menu.
				Repeticion repeticion = (Repeticion) selectedItem.getData();
				Linea linea = repeticion.getLinea();
				ReemplazoLineaDialog dialog = new ReemplazoLineaDialog(window.getShell(), window, linea);
				dialog.open();
				// A null result means no replacement was chosen, and the table is left unchanged.
				Linea lineaReemplazo = dialog.getLineaReemplazo();
				if (lineaReemplazo != null){
					// The trial replaces the line by treatment number rather than by table row,
					// and the table is then redrawn with all repetitions.
					ensayo.reemplazarLinea(lineaReemplazo, repeticion.getNroTratamiento());
					crearTabla(0);
				}
			}

			// Default selection runs the same replacement flow.
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}
	
	@Override
	public void setFocus() {
	}
}
