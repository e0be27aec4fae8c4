/*
 * Shows a dialog where the user assigns a treatment to each repetition of an Ensayo.
 * createDialogArea loads the treatments from the controller and builds a two-column table with a
 * read-only combo editor on the treatment column. It then fills the table with the ensayo's
 * repetitions. The cell modifier turns the chosen combo index into a name, finds the Tratamiento
 * with that description and sets it on the repetition object. It then sets modificado and reloads
 * the table. canOpen and getTratamientos only reflect the treatments once createDialogArea has
 * run, and isModificado reports whether any assignment changed.
 */
package ar.com.ralvono.cseagro.dialog.linea.ensayo;

import ar.com.ralvono.cseagro.controller.TratamientosController;
import ar.com.ralvono.cseagro.model.DatosRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Tratamiento;
import ar.com.ralvono.cseagro.util.ScreenSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class CargaTratamientoDialog extends Dialog{

	/**
	 * Custom button id for the single "Aceptar" button; buttonPressed matches on this value and
	 * only closes the dialog.
	 */
	private static final int ACEPTAR = 1;

	//Columns.
	private String[] columnNames = new String[] {"Repeticion", "Tratamiento"};

	/**
	 * Workbench window
	 */
	private IWorkbenchWindow window = null;

	private TratamientosController controller = null;

	private List<Tratamiento> tratamientos = null;
	
	private List<DatosRepeticion> datosRepeticiones = null;
	
	/**
	 * Parallel to tratamientos: index i holds the description of tratamientos.get(i), and these
	 * indexes are what the combo editor reads and writes.
	 */
	private String[] tratamientosName = null;
	
	private Ensayo ensayo = null;

	private Font boldFont = null;
	
	private Table datosRepeticionesTable = null;
	
	private TableViewer datosRepeticionesTableViewer = null;
	
	/**
	 * El ensayo ha sido modificado
	 */
	private boolean modificado = false;


	/**
	 * @param parentShell
	 * @param window
	 */
	public CargaTratamientoDialog(final Shell parentShell, final IWorkbenchWindow window, 
								  final Ensayo ensayo) {
		super(parentShell);
		this.window = window;
		this.ensayo = ensayo;
	}

	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Asignación de Tratamientos");
		newShell.setSize(new Point(350, 270));
		newShell.setLocation(ScreenSize.getLocationX(350),ScreenSize.getLocationY(270));
		newShell.setImage(ImageDescriptor.createFromFile(CargaTratamientoDialog.class, "/icons/agregar.png").createImage());
	}

	protected Control createDialogArea(final Composite parent) {

		// Treatments come from the shared controller instance each time the dialog area is built.
		controller = TratamientosController.getInstance();

		Composite composite = new Composite(parent, SWT.NULL);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 400;
		gridData.heightHint = 250;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		//Label de repeticiones
		Label label = new Label(composite, SWT.WRAP);
		label.setText("Repeticiones:");
		label.setFont(boldFont);

		datosRepeticionesTable = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER );
		final GridData gd_datosRepeticionesTable = new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1);
		gd_datosRepeticionesTable.heightHint = 172;
		datosRepeticionesTable.setLayoutData(gd_datosRepeticionesTable);
		datosRepeticionesTable.setLinesVisible(true);
		datosRepeticionesTable.setHeaderVisible(true);
		
		//Columnas
		TableColumn column;

		column = new TableColumn(datosRepeticionesTable, SWT.CENTER);
		column.setText("Repetición");
		column.setWidth(110);

		column = new TableColumn(datosRepeticionesTable, SWT.CENTER);
		column.setText("Tratamiento");
		column.setWidth(200);

		tratamientos = controller.obtenerTratamientos();
		
		// With no treatments there is nothing to choose, so the table is left unfilled and close
		// is queued with asyncExec, because the dialog is still being built when this runs.
		if ( tratamientos == null || tratamientos.size() == 0) {
			MessageDialog.openInformation(window.getShell(), "Información", "No se dieron de alta tratamientos");
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					close();
				}
			});
			return parent;
		}

		// Built in list order so that a combo index selects the same position in tratamientos.
		tratamientosName = new String[ tratamientos.size() ];
		int pos = 0;

		for( final Tratamiento tratamiento: tratamientos ) {
			tratamientosName[pos++] = tratamiento.getDescripcion();
		}
		
		//Creo los editores de celda
		final CellEditor cellsEditor[] = new CellEditor[2];
		//column1
		cellsEditor[1] = new ComboBoxCellEditor(datosRepeticionesTable, tratamientosName, SWT.READ_ONLY);
		
		//Crear el TableViewer
		datosRepeticionesTableViewer = new TableViewer( datosRepeticionesTable );
		datosRepeticionesTableViewer.setColumnProperties( this.columnNames );
		// Hash lookup lets the viewer find a table item from its DatosRepeticion element when
		// refreshing.
		datosRepeticionesTableViewer.setUseHashlookup(true);
		datosRepeticionesTableViewer.setCellEditors( cellsEditor  );
		
		
		datosRepeticionesTableViewer.setCellModifier( new DatosRepeticionCellModifier(this) );
		
		datosRepeticionesTableViewer.setContentProvider(new DatosRepeticionContentProvider());
		
		datosRepeticionesTableViewer.setLabelProvider(new DatosRepeticionLabelProvider());
		
		//Lleno la tabla con las repeticiones
		llenarTablaRepeticiones();

		return parent;
	}
	
	class DatosRepeticionLabelProvider extends LabelProvider implements ITableLabelProvider {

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
		 * Column 0 shows the repetition number, for example 3 gives "Repeticion Nro 3"; column 1
		 * shows the assigned treatment's description, or an empty string if none is set.
		 */
		public String getColumnText(Object obj, int columnIndex) {

			DatosRepeticion datoRepeticion = (DatosRepeticion) obj;
			
			String result = "";

			switch (columnIndex) {
			case 0:
				result = "Repeticion Nro " + datoRepeticion.getNroRepeticion();
				break;

			case 1:
				if ( datoRepeticion.getTratamiento() != null ) {
					result = datoRepeticion.getTratamiento().getDescripcion();
				}
				break;

			default:
				break;
			}
			return result;
		}
	}
	
	// Creo un content provider como clase para los datos de repeticiones
	class DatosRepeticionContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {

			// The input must be an ArrayList of DatosRepeticion; both llenarTablaRepeticiones and
			// refresh pass the datosRepeticiones list.
			List<DatosRepeticion> datosRepeticeiones = (ArrayList<DatosRepeticion>) obj;
			return datosRepeticeiones.toArray();
		}

		public void dispose() {

		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {

		}
	}
	
	class DatosRepeticionCellModifier implements ICellModifier {

		 private CargaTratamientoDialog tableViewer;

		 DatosRepeticionCellModifier(CargaTratamientoDialog tableViewerExample)
		 {
			 this.tableViewer = tableViewerExample;
		 }

		 public boolean canModify(Object element, String property)
		 {
			 return true;
		 }


		 public Object getValue(Object element, String property)
		 {
			 // Turns the column property into its index through columnNames, so only "Tratamiento"
			 // (index 1) yields a combo value.
			 int columnIndex = tableViewer.getColumnNames().indexOf(property);

			 Object result = "";
			 
			 DatosRepeticion datoRepeticion = (DatosRepeticion) element;

			 switch (columnIndex)
			 {
				case 1:

					String stringValue = null;

					if (datoRepeticion.getTratamiento() != null ) {
						stringValue = datoRepeticion.getTratamiento().getDescripcion();
					}
				
					String [] choices = tableViewer.getTratamientosName();

					if ( stringValue != null ) {
						int i;
						// Scans from the last name down and stops at a match or at index 0. With
						// choices ["A","B","C"] and "B" it checks 2, then stops at 1. If no name
						// matches, the scan ends at 0 and the first treatment is shown.
						for (i = choices.length - 1; !(stringValue.equals(choices[i]))
								&& (i > 0); i--);
						result = new Integer(i);
						break;
					}
					
					//Si no se encuentra un tratamiento asociado
					result = new Integer(-1);
					break;

				default:
					break;
			 }
			 
			 return result;
		 }

		 public void modify(Object element, String property, Object Value)
		 {
			 int columnIndex  = tableViewer.getColumnNames().indexOf(property);

			 // In modify, JFace passes the table item rather than the element, so the
			 // DatosRepeticion is taken from the item's data.
			 TableItem item = (TableItem) element;
			 
			 DatosRepeticion datoRepeticion = null;

			 if ( item != null )
				 datoRepeticion = (DatosRepeticion)item.getData();

			 if ( datoRepeticion != null )
			 {
				 switch (columnIndex)
				 {
					case 1:

						final int seleccion = ((Integer)Value).intValue();

						// A value of -1 means nothing was picked in the combo, so the repetition
						// is left unchanged.
						if ( seleccion == -1 ) return;
						
						// The name is then matched by description. If two treatments share a
						// description, the first one in the list is assigned.
						final String tratamientoName = tableViewer.getTratamientosName( )[seleccion];
						
						Tratamiento tratamiento2Asociar = null;
						
						//Tengo el nombre del tratamiento seleccionado
						for ( Tratamiento tratamiento : tableViewer.getTratamientos() ) {
							if ( tratamiento.getDescripcion().equals(tratamientoName) ) {
								tratamiento2Asociar = tratamiento;
								break;
							}
						}

						if ( tratamiento2Asociar == null ) break;
						
						//No se realiza la operacion si el valor es el mismo
						if ( (datoRepeticion.getTratamiento() != null) && 
							 (datoRepeticion.getTratamiento().equals(tratamiento2Asociar))) return;
						
						datoRepeticion.setTratamiento(tratamiento2Asociar);

						// Writes the dialog's flag read by isModificado; the change itself was
						// already made on the shared DatosRepeticion object.
						modificado = true;
						
						// Re-setting the input makes the viewer re-read the label texts so the new
						// description appears.
						refresh();

						break;

					default:
						break;
				 }
			 }
		 }
	 }
	
	/* (non-Javadoc)
	 * Metodo para llenar las repeticiones en la tabla de repeticiones.
	 */
	private void llenarTablaRepeticiones() {
		
		// The new list holds the same DatosRepeticion objects the ensayo's collection yields, so
		// assignments made in the table change those objects directly.
		datosRepeticiones = new ArrayList<DatosRepeticion>();
		
		for ( final DatosRepeticion datosRepeticion : ensayo.getDatosRepeticiones() ) {
			datosRepeticiones.add(datosRepeticion);
		};
		
		datosRepeticionesTableViewer.setInput(datosRepeticiones);
	 }

	
	/* (non-Javadoc)
	 * Metodo para refrescar la pantalla.
	 */
	private void refresh() {
		
		datosRepeticionesTableViewer.setInput(datosRepeticiones);
	}

	public List<String> getColumnNames() {
		// A fixed-size list view of columnNames, used only for indexOf lookups by the cell
		// modifier.
		return Arrays.asList(columnNames);
	}
	
	public List<Tratamiento> getTratamientos() {
		return tratamientos;
	}
	
	public String[] getTratamientosName() {
		return tratamientosName;
	}
	
	
	/**
	 * Creo el botones dentro del UI
	 * @param parent
	 */
	protected void createButtonsForButtonBar(final Composite parent) {

		// Only an "Aceptar" button is added, as the default button; Dialog's standard OK and
		// Cancel buttons are not created.
		createButton(parent, ACEPTAR, "Aceptar", true);

		final Display display = window.getShell().getDisplay();
		// Image loaded from the classpath icon on the workbench window's display and set on the
		// Aceptar button.
		final Image image = new Image(display, CargaTratamientoDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(ACEPTAR).setImage(image);
	}

	/**
	 * Manejo de los botones dentro del UI
	 * @param buttonId
	 */
	protected void buttonPressed(int buttonId) {

		// Any other id is ignored; Aceptar just closes, since changes were already applied as each
		// cell was edited.
		switch (buttonId) {
		case ACEPTAR:
			close();
			break;

		default:
			break;
		}
	}


	/**
	 * @return the canOpen
	 */
	public boolean canOpen() {
		
		// Reads tratamientos, which is still null until createDialogArea has run, so this returns
		// false before then and also when the controller returned no treatments.
		if ( tratamientos == null || tratamientos.size() == 0 ) {
			return false;
		} 

		return true;
	}

	/**
	 * @return the modificado
	 */
	public boolean isModificado() {
		return modificado;
	}

	@Override
	public boolean close() {
		
		return super.close();
	}
}
