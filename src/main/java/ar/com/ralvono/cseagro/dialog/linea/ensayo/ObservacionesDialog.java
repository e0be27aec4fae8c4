package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.controller.ObservacionesController;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Muestra las observaciones de una repeticion
 * 
 */
public class ObservacionesDialog extends Dialog {

	// SECCION DE CONSTANTES

	/**
	 * Referencia al identificador del botón volver
	 */
	private static final int VOLVER = 999;
	public static final int OPTION_CANCELAR = 1;
	public static final int OPTION_AGREGAR = 2;
	public static final int OPTION_MODIFICAR = 3;

	// SECCION DE ATRIBUTOS

	/**
	 * Referencia al controlador de observaciones
	 */
	private ObservacionesController controller;

	/**
	 * Referencia a la ventana principal
	 */
	private IWorkbenchWindow window;

	/**
	 * Repeticion cuyas observaciones se muestran
	 */
	private Repeticion repeticion;

	/**
	 * Tabla que muestra las observaciones
	 */
	private Table table;

	/**
	 * Una referencia al tableviewer
	 */
	private TableViewer tableViewer;

	/**
	 * Une fuente en negrita
	 */
	private Font boldFont;

	/**
	 * Text donde se debe ingresar el usuario
	 */
	private Text usuario;

	/**
	 * Text donde se debe ingresar la descripcion
	 */
	private Text descripcion;

	/**
	 * Boton para agregar un item
	 */
	private Button agregar;

	/**
	 * Indica si se agrego alguna observacion
	 */
	private boolean modificado = false;

	/**
	 * El patrón para las fechas
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy";

	/**
	 * La instancia de formateador de fechas
	 */
	final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * Crea dialogo para ver y agregar observaciones de una repeticion
	 * 
	 * @param parentShell
	 *            shell del padre que invoca al dialogo
	 * @param window
	 *            referencia a la ventana
	 * @param repeticion
	 *            referencia a la repeticion
	 */
	public ObservacionesDialog(Shell parentShell, IWorkbenchWindow window,
			Repeticion repeticion) {
		super(parentShell);
		this.window = window;
		this.repeticion = repeticion;
	}

	/**
	 * Establece las propiedades de la ventana
	 * 
	 * @param newShell
	 *            la ventana
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title shows the parcela and tratamiento numbers of the repeticion. The repeticion
		// must therefore be non-null before the shell is configured.
		newShell.setText("Observaciones de Parcela Nro "
				+ repeticion.getNroParcela() + " - Tratamiento Nro "
				+ repeticion.getNroTratamiento());
		newShell.setSize(new Point(450, 350));
		// The location is computed from the same 450x350 passed to setSize, so both must change
		// together.
		newShell.setLocation(ScreenSize.getLocationX(450), ScreenSize.getLocationY(350));
		newShell.setImage(ImageDescriptor.createFromFile(ObservacionesDialog.class, "/icons/observaciones.png").createImage());
	}

	/**
	 * Crea los componentes de la ventana
	 * 
	 * @param parent
	 *            el componente padre
	 */
	protected Control createDialogArea(Composite parent) {
		// The controller must be obtained before actualizar runs at the end of this method. Both
		// actualizar and agregarObservacion use it.
		controller = ObservacionesController.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		// Define el layout
		GridLayout gridLayout = new GridLayout();
		// The three columns hold the label, the text field, and the Agregar button beside both
		// field rows.
		gridLayout.numColumns = 3;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		/* Se crea el tableviewer para la lista de resultados */
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.V_SCROLL);
		table.setLinesVisible(true);
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		// Column indexes 0, 1 and 2 must match the cases in
		// ObservacionesLabelProvider.getColumnText.
		TableColumn column = new TableColumn(table, SWT.CENTER, 0);
		column.setText("Fecha");
		column.setWidth(70);
		column.setResizable(false);

		column = new TableColumn(table, SWT.LEFT, 1);
		column.setText("Observación");
		column.setWidth(280);

		column = new TableColumn(table, SWT.LEFT, 2);
		column.setText("Usuario");
		column.setWidth(80);
		column.setResizable(false);

		// The content provider expects the input set in actualizar to be a list of Observacion.
		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new ObservacionesContentProvider());
		tableViewer.setLabelProvider(new ObservacionesLabelProvider());

		// fuente en negrita
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		// usuario
		Label l = new Label(composite, SWT.WRAP);
		l.setText("Usuario:");
		l.setFont(boldFont);
		gridData = new GridData();
		gridData.widthHint = 250;
		usuario = new Text(composite, SWT.BORDER | SWT.SINGLE);
		usuario.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent e) {
				// Enter, keypad Enter or Tab move focus to descripcion. They never add directly.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
					descripcion.setFocus();				
			}
			
			public void keyReleased(KeyEvent e) {
				// The button state is re-evaluated after every key, so Agregar follows the current
				// text of both fields.
				puedeAgregarObservacion();
			}
		});
		usuario.setLayoutData(gridData);
		
		Display display = window.getShell().getDisplay();
	
		//este boton agrega informacion
		Image image = new Image(display, NuevoEnsayoDialog.class.getResourceAsStream("/icons/agregar.png"));
		GridData gridData2 = new GridData(GridData.FILL_BOTH);
		// Spans two rows so the button stands next to both usuario and descripcion.
		gridData2.verticalSpan = 2;
		agregar = new Button(composite, SWT.PUSH);
		agregar.setText("Agregar");
		agregar.setImage(image);
		agregar.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
			
			public void widgetSelected(SelectionEvent e) {
				// Nothing is added if the confirmation is declined, but focus still returns to
				// usuario. Both values are stored trimmed.
				if (MessageDialog.openConfirm(window.getShell(), "Confirmación", "Desea agregar una nueva observación?")) {
					Observacion observacion = new Observacion(repeticion, usuario.getText().trim(), descripcion.getText().trim());
					agregarObservacion(observacion);
				}
				usuario.setFocus();
			}
		});
		// Disabled until both fields hold non-blank text (see puedeAgregarObservacion).
		agregar.setEnabled(false);
		agregar.setLayoutData(gridData2);
	
		//descripcion
		l = new Label(composite, SWT.WRAP);
		l.setText("Descripcion:");
		l.setFont(boldFont);
		descripcion = new Text(composite, SWT.BORDER | SWT.SINGLE);
		descripcion.addKeyListener(new KeyListener() {
			
			public void keyPressed(KeyEvent e) {
				// Enter, keypad Enter or Tab move focus to Agregar, so adding still goes through
				// the confirmation.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB)
					agregar.setFocus();				
			}
			
			public void keyReleased(KeyEvent e) {
				puedeAgregarObservacion();
			}
		});
		descripcion.setLayoutData(gridData);

		// For an inactive repeticion, existing observations are listed but no new one can be
		// entered.
		if (!repeticion.isActiva()) {
			usuario.setEnabled(false);
			descripcion.setEnabled(false);
			agregar.setEnabled(false);
		}
		
		// Fills the table only after the viewer and its providers exist and the controller is set.
		actualizar();
		usuario.setFocus();
		
		return parent;
	}
	
	/**
	 * Se encarga de proveer las etiquetas de la lista de resultados
	 * 
	 * 
	 */
	class ObservacionesLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Devuelve el texto de la tabla de observaciones
		 * 
		 * @param obj
		 *            el resultado al que hay que hacerle el label
		 * 
		 * @return el texto para el item seleccionado
		 */
		public String getText(Object obj) {
			return "";
		}

		/**
		 * Devuelve el icono de la tabla de observaciones
		 * 
		 * @param obj
		 *            el resultado al que hay que hacerle el label
		 * 
		 * @return el Image para el icono
		 */
		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter) obj).getImageDescriptor(obj)
					.createImage();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Devuelve el texto de la tabla de observaciones
		 * 
		 * @param obj
		 *            el resultado al que hay que hacerle el label
		 * @param columnIndex
		 *            la columna dentro del resultado al cual se le aplica el
		 *            label
		 * 
		 * @return el texto correspondiente a la columna indicada
		 */
		public String getColumnText(Object obj, int columnIndex) {
			// Every element is cast to Observacion. A column index other than 0 to 2 yields an
			// empty string.
			Observacion observacion = (Observacion) obj;
			String result = "";
			switch (columnIndex) {
			case 0:
				// Uses the pattern dd/MM/yyyy: two-digit day and month, four-digit year.
				result = sdf.format(observacion.getFecha());
				break;
			case 1:
				result = observacion.getDescripcion();
				break;
			case 2:
				result = observacion.getUsuario();
				break;
			}
			return result;
		}
	}

	/**
	 * Se encarga de proveer los resultados a mostrar en la tabla
	 * 
	 * 
	 */
	class ObservacionesContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			// The input is cast to ArrayList, so the list passed to setInput must be an ArrayList.
			List<Observacion> observaciones = (ArrayList<Observacion>) obj;
			return observaciones.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Actualiza la información de la lista de items
	 * 
	 */
	private void actualizar() {
		// The whole list is reloaded from the controller each time, so a newly added observation
		// shows after agregarObservacion calls this.
		List<Observacion> observaciones = controller.obtenerObservaciones(repeticion);
		tableViewer.setInput(observaciones);
	}

	/**
	 * Indica si ya se puede o no agregar una observacion
	 */
	private void puedeAgregarObservacion() {
		// Text is trimmed, so fields holding only spaces keep Agregar disabled.
		if (usuario.getText().trim().length() > 0 && descripcion.getText().trim().length() > 0)
			agregar.setEnabled(true);
		else
			agregar.setEnabled(false);
	}

	/**
	 * Agrega el item a esta repeticion
	 * 
	 * @param observacion el item a agregar
	 */
	private void agregarObservacion(Observacion observacion) {
		// The observation is tied to this dialog's repeticion before saving.
		observacion.setRepeticion(repeticion);
		controller.agregar(observacion);
		actualizar();
		// Disabled because both fields are cleared next. The next keyReleased re-enables it once
		// both are filled again.
		agregar.setEnabled(false);
		usuario.setText("");
		descripcion.setText("");
		usuario.setFocus();
		// Once set, this stays true for the life of the dialog. It tells the caller through
		// isModificado that at least one observation was added.
		modificado = true;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// This is the only button in the bar. The VOLVER id is handled in buttonPressed below.
		createButton(parent, VOLVER, "Volver", false);
	}

	/**
	 * Procesa la salida cuando se presiona algun botón
	 * 
	 * @param buttonId
	 *            identificador del botón
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		// Any other id is ignored.
		case VOLVER:
			close();
			break;
		}
	}

	/**
	 * Devuelve si se agrego alguna observacion
	 * 
	 * @return true si se agrego alguna observacion
	 */
	public boolean isModificado() {
		return modificado;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#close()
	 */
	public boolean close() {
		return super.close();
	}
}
