/*
 * Second wizard page: it lists the rows of one trial and repetition number in a table whose first
 * column is a checkbox, so the user can tick the labels to print. The first page calls
 * rellenarTabla, which loads the rows through EnsayoController, clears every selected flag and
 * re-sets the viewer input. Checkbox edits go through RepeticionCellModifier into each
 * Repeticion's selected flag. Then refresh redraws the table, and RepeticionLabelProvider picks
 * the checked or unchecked image. The wizard later reads the flags through
 * repeticioncesSeleccionadas and getRepeticionesSeleccionadas.
 */
package ar.com.ralvono.cseagro.wizard.etiquetas;

import ar.com.ralvono.cseagro.Activator;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;

public class EtiquetasIndividualesPage2 extends WizardPage {

	public static final String DATE_PATTERN = "dd/MM/yyyy";

	
	// The column names
	private final String SELECTED_COLUMN = "SEL"; 
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Nro Accion";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	
	// An array of the column names (in display order)
	private String[] columnNames = {
			SELECTED_COLUMN,
			NROPARCELA_COLUMN,
			NROTRATAMIENTO_COLUMN,
			NROACCION_COLUMN,
			CRUZA_COLUMN,
			ORIGEN_COLUMN,
			PEDIGREE_COLUMN
	};
	
	// The number of columns
	public static final int COLUMN_NUM = 7;

	private Ensayo ensayo = null;
	private EnsayoController ensayoController = null;
	/**
	 * Rows shown in the table; null until rellenarTabla runs, and replaced by a fresh list on each
	 * call.
	 */
	private List<Repeticion> repeticiones = null; 

	private IWorkbenchWindow window;

	private Table table = null;
	private TableViewer tableViewer = null;

	private Composite container;
	private Label nroRepeticion;
	private Font boldFont = null;


	public EtiquetasIndividualesPage2(IWorkbenchWindow window) {
		super("Primer Paso");
		this.setTitle("Seleccione");
		this.setDescription("Seleccione las etiquetas que desee imprimir y presione Finish.");
		this.window = window;
	}

	/**
	 * Builds the widgets once; rellenarTabla and refresh use the controller, label, container and
	 * viewer set here, so this must run before the first page calls rellenarTabla.
	 */
	public void createControl(Composite parent) {
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);

		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout( layout );
		layout.numColumns = 2;
		
		boldFont = JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT );

		
		Label l = new Label(container, SWT.WRAP);
		l.setText("Número de Repetición:");
		l.setFont(boldFont);

		nroRepeticion = new Label(container, SWT.WRAP);
		nroRepeticion.setText("");

		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Columns 0 to 3 are sized to their header text with pack, while the three text columns
		// taken from the row's line get a fixed width of 80 pixels.
		for (int i = 0; i < COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			switch (i) {
			case 0:
				column.setText(SELECTED_COLUMN);
				column.pack();
				break;
			case 1:
				column.setText(NROPARCELA_COLUMN);
				column.pack();
				break;
			case 2:
				column.setText("Nro Trat.");
				column.pack();
				break;
			case 3:
				column.setText("Nro Accion");
				column.pack();
				break;
			case 4:
				column.setText("Cruza");
				column.setWidth(80);
				break;
			case 5:
				column.setText(ORIGEN_COLUMN);
				column.setWidth(80);
				break;
			case 6:
				column.setText("Pedigree");
				column.setWidth(80);
				break;
			}
		}

		// Create the viewer
		tableViewer = new TableViewer(table);
		// Keeps an element-to-item hash map so the viewer can find the row for a given Repeticion
		// without scanning the table.
		tableViewer.setUseHashlookup(true);
		// These strings are what JFace passes to the cell modifier as the property argument.
		tableViewer.setColumnProperties(columnNames);

		// Create and assign the cell editors
		CellEditor[] editors = new CellEditor[1];
		// Only index 0 has an editor, so the SEL cell toggles a Boolean and the other columns
		// cannot be edited.
		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);			
		tableViewer.setCellModifier(new RepeticionCellModifier(this));

		// Set the content and label providers
		tableViewer.setContentProvider(new RepeticionContentProvider());
		tableViewer.setLabelProvider(new RepeticionLabelProvider());		

		// The list may still be null here; rellenarTabla supplies the real list later.
		tableViewer.setInput(repeticiones);

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint=200;
		table.setLayoutData(gd);		
		
		setControl(container);
		// The page is complete from the start, so Finish is enabled as soon as the page shows; the
		// wizard checks separately that at least one row is ticked.
		setPageComplete(true);
	}

	/**
	 * Links the checkbox editor to Repeticion.selected; the field named tableViewer holds the page
	 * and is used only to look up column names and to call refresh.
	 */
	class RepeticionCellModifier implements ICellModifier {

		private EtiquetasIndividualesPage2 tableViewer;

		RepeticionCellModifier(EtiquetasIndividualesPage2 tableViewer) {
			this.tableViewer = tableViewer;
		}

		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Column 0 returns the row's Boolean flag, the value type CheckboxCellEditor works with;
		 * any other column gives an empty string.
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);

			Object result = "";
			Repeticion repeticion = (Repeticion) element;
			switch (columnIndex) {
			case 0:
				result = repeticion.getSelected();
				break;
			default:
				result = "";
			}
			return result;
		}

		/**
		 * JFace passes the TableItem here rather than the model object, so the Repeticion comes
		 * from item.getData(). Example: ticking a row's SEL cell gives property "SEL", index 0 and
		 * value Boolean.TRUE, which is stored on that Repeticion before the table is redrawn.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);

			TableItem item = (TableItem) element;
			Repeticion repeticion = null;
			if (item != null)
				repeticion = (Repeticion) item.getData();

			Boolean selected = false;

			if (repeticion != null) {
				switch (columnIndex) {
				case 0:
					selected = (Boolean) value;
					repeticion.setSelected(selected);
					break;
				}
				// indexOf gives -1 for an unknown property, which also passes this test, so every
				// modify on a row with data ends in refresh.
				if (columnIndex < COLUMN_NUM) {
					refresh();
				}
			}
		}
	}

	/**
	 * Draws column 0 as a checked or unchecked icon and the other columns as text from the
	 * Repeticion and its line.
	 */
	class RepeticionLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * The registry turns the plugin icon descriptors into images on first get and caches them
		 * under the keys checked and unchecked.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		RepeticionLabelProvider() {
			imageRegistry.put("checked", Activator.getImageDescriptor("/icons/checked.png"));
			imageRegistry.put("unchecked", Activator.getImageDescriptor("/icons/unchecked.png"));
		}

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		/**
		 * Calls booleanValue on the flag, so every row needs a non-null selected value;
		 * rellenarTabla sets each one to false before the first refresh.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return columnIndex == 0 ? getImage(((Repeticion) element)
					.getSelected().booleanValue()) : null;
		}

		public String getColumnText(Object obj, int columnIndex) {
			Repeticion repeticion = (Repeticion) obj;
			String result = "";
			// Column 0 falls through to the empty string, so only the icon shows there; columns 3
			// to 6 also stay empty when the row has no line.
			switch (columnIndex) {
			case 1:
				result = repeticion.getNroParcela().toString();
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

	class RepeticionContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			// Expects the input to be an ArrayList of Repeticion; each element becomes one table
			// row.
			List<Repeticion> repeticiones = (ArrayList<Repeticion>) obj;
			return repeticiones.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Setting the same input again makes the viewer rebuild every row, which also redraws the
	 * checkbox images after a change.
	 */
	public void refresh() {
		tableViewer.setInput(repeticiones);
	}
	
	/**
	 * The first page calls this when a repetition number is chosen. Example: trial id 12 and
	 * repetition 3 asks the controller for the rows matching both values and shows 3 in the header
	 * label. It then unticks every row so earlier choices do not carry over.
	 */
	public void rellenarTabla (Ensayo ensayo, int nroRepeticion) {
		this.ensayo = ensayo;
		this.nroRepeticion.setText(""+nroRepeticion);
		
		repeticiones = ensayoController.obtenerRepeticiones(this.ensayo.getId(), nroRepeticion);

		for (Repeticion repeticion: repeticiones) {
			repeticion.setSelected(false);
		}
		// Re-lays out the page so the header label grows to fit the new number.
		container.layout();
		refresh();
		
	}
	
	/**
	 * True once any row is ticked; an empty list gives false. Needs rellenarTabla to have run
	 * first, since it iterates repeticiones.
	 */
	public boolean repeticioncesSeleccionadas() {
		for (Repeticion repeticion: repeticiones) {
			if (repeticion.getSelected()) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Returns the full row list, ticked and unticked alike; callers must check each Repeticion's
	 * selected flag.
	 */
	public List<Repeticion> getRepeticionesSeleccionadas() {
		return repeticiones;		
	}
	
	/**
	 * True only when the page is complete and the wizard reports a page after this one.
	 */
	public boolean canFlipToNextPage() {
		if (isPageComplete() && getNextPage() != null) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the container built in createControl, or null before that has run.
	 */
	public Control getControl() {
		return container;
	}

	public void dispose() {
		super.dispose();
	}
}
