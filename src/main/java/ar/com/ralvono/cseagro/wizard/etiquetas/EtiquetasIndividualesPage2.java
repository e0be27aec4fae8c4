/*
 * Shows the plots of one trial repetition in a table with a checkbox column, so the user can pick
 * which labels to print. createControl builds a two-column grid with a bold caption, a label
 * holding the repetition number, and a seven-column table. That table is wired to a TableViewer
 * through the content, label and cell-modifier inner classes. rellenarTabla then loads the rows
 * for a trial and repetition, unticks them and sets them as the viewer input. Ticking a checkbox
 * writes the flag into the Repeticion and re-sets the input through refresh. Callers read the same
 * list back through repeticioncesSeleccionadas and getRepeticionesSeleccionadas.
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

	//------------------------ CONSTANTES PRIVADAS --------------------------------------------//
	public static final String DATE_PATTERN = "dd/MM/yyyy";
	
	/**
	 * Column properties: the cell modifier maps a property back to its index through
	 * getColumnNames, so this order must match the column order built in createControl.
	 */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Nro Accion";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	
	//---------------------------- VARIABLES PRIVADAS -----------------------------------------//
	
	private String[] columnNames = new String[] {SELECTED_COLUMN, NROPARCELA_COLUMN, NROTRATAMIENTO_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN, ORIGEN_COLUMN, PEDIGREE_COLUMN};
	/**
	 * Must equal the length of columnNames and the number of cases in the column switch, because
	 * the loop in createControl creates exactly this many columns.
	 */
	public static final int COLUMN_NUM = 7;
	private Ensayo ensayo = null;
	private EnsayoController ensayoController = null;
	/**
	 * Rows of the current repetition; null until rellenarTabla runs, and the same list is handed
	 * back to callers with each row's selection flag.
	 */
	private List<Repeticion> repeticiones = null;
	
	//---------------------------------------------------------------------------------------//

	private IWorkbenchWindow window;
	
	// OBJETOS INTERFAZ
	private Table table = null;
	private TableViewer tableViewer = null;
	private Composite container;
	private Label nroRepeticion;
	private Font boldFont = null;
		
	/**
	 * Create the wizard page.
	 */
	public EtiquetasIndividualesPage2(IWorkbenchWindow window) {
		super("Primer Paso");
		setTitle("Seleccione");
		setDescription("Seleccione las etiquetas que desee imprimir y presione Finish.");
		this.window = window;
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		
		ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);
			
		GridLayout layout = new GridLayout();		
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 2;

		boldFont = JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont");
		
		Label l4 = new Label(container,SWT.WRAP);
		l4.setText("Número de Repetición:");
		l4.setFont(boldFont);
		nroRepeticion = new Label(container,SWT.WRAP);	
		nroRepeticion.setText("");
		
		table = new Table(container,68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		

		// The first four headers are packed to their text, since the table has no rows yet, while
		// the three text-heavy columns get a fixed 80 pixels. The header for index 2 is shortened,
		// but its property stays NROTRATAMIENTO_COLUMN.
		for (int i=0; i<COLUMN_NUM; i++) {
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
					column.setText(NROACCION_COLUMN);
					column.pack();
				break;
				case 4:
					column.setText("Cruza");
					column.setWidth(80);
				break;
				case 5:
					column.setText("Origen");
					column.setWidth(80);
				break;
				case 6:
					column.setText("Pedigree");
					column.setWidth(80);
				break;
				
			}
		}
						
		// Crear TableViewer
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		// These properties, not the header text shown, are what the cell modifier receives.
		tableViewer.setColumnProperties(columnNames);
		
		// Editores para las celdas de seleccion
        CellEditor[] editors = new CellEditor[1];
        // Only index 0 has an editor, so only the SEL checkbox column can be edited even though
        // canModify accepts every cell.
        editors[0] = new CheckboxCellEditor(table);
        tableViewer.setCellEditors(editors);
        // Modificador de las celdas
        tableViewer.setCellModifier(new RepeticionCellModifier(this));
        // ContentProvider
        tableViewer.setContentProvider(new RepeticionContentProvider());
        // LabelProvider
        tableViewer.setLabelProvider(new RepeticionLabelProvider());
        // Input
        tableViewer.setInput(repeticiones);
       
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 200;
        table.setLayoutData(gd);
        
        setControl(container);

        // The page is marked complete from the start, so whether it can move on depends only on
        // getNextPage in canFlipToNextPage.
        setPageComplete(true);

        
    }
	
	//--------------------- CLASES INTERNAS -------------------------------------------------------------//
	
	/**
	 * Modifica el contenido de las celdas en funcion de que haya o no sido seleccionado el item
	 * 
	 */
	class RepeticionCellModifier implements ICellModifier {
		private EtiquetasIndividualesPage2 tableViewer;

		RepeticionCellModifier(EtiquetasIndividualesPage2 tableViewer) {
			this.tableViewer = tableViewer;
		}
		
		public boolean canModify(Object element, String property) {
			// Se puede modificar cualquier celda
			return true;
		}		
		
		/**
		 * Returns the Boolean selection flag for SEL, which is the value type CheckboxCellEditor
		 * works with; any other column yields an empty string.
		 */
		public Object getValue(Object element, String property) {
		
	        // Se trae el numero de columna 
	        int columnIndex = tableViewer.getColumnNames().indexOf(property);
	        Object result = "";
	        
	        Repeticion repeticion = (Repeticion) element;
	        
	        // Segun la columna que halla seleccionado se va a mostrar un item
	        switch (columnIndex){
	        	case 0 : result = repeticion.getSelected(); break;
	        	default : result = ""; 
	        }
			return result;
		}		
		
		/**
		 * Called with the TableItem rather than the Repeticion, so the row is taken from its data.
		 * Example: ticking a row gives property SEL, index 0 and value Boolean.TRUE, which is
		 * written to the Repeticion before refresh redraws it.
		 */
		public void modify(Object element, String property, Object value) {

			// Se trae el numero de columna 
            int columnIndex = tableViewer.getColumnNames().indexOf(property);
            // Se trae el elemento que se esta modificando
            TableItem item = (TableItem) element;
            // Se trae la repeticion para setear los valores
            Repeticion repeticion = null;
            if (item != null){
            	repeticion = (Repeticion) item.getData();
            }
            
            Boolean selected = false;
                        
            // Se actualiza la repeticion con los valores
            if (repeticion != null){
            	
                switch (columnIndex) {
                	case 0 :  selected = (Boolean) value;	
                			repeticion.setSelected(selected); 
		                       	break;
                        default :
                }               
                // Se actualiza el TableViewer
                if (columnIndex < columnNames.length) {
                	// Re-setting the input makes the label provider redraw the checkbox image from
                	// the new flag.
                	refresh();
                }
            }
		}		
	}

	/**
	 *	Clase que define lo que se muestra en la tabla
	 */
	class RepeticionLabelProvider extends LabelProvider implements
	ITableLabelProvider {
		
		private ImageRegistry imageRegistry = new ImageRegistry();
		
		RepeticionLabelProvider(){
			imageRegistry.put("checked", Activator.getImageDescriptor("/icons/checked.png"));
			imageRegistry.put("unchecked", Activator.getImageDescriptor("/icons/unchecked.png"));
		}
		
		public String getText(Object obj){
			return "";	
		}
		
		public Image getImage(boolean isSelected){
			String key = (isSelected) ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
		    // Unboxes getSelected, so every shown row needs a non-null flag; rellenarTabla sets
		    // all of them to false before display.
		    return (columnIndex == 0) ? getImage(((Repeticion) element).getSelected()
		      .booleanValue()) : null;
		}		
		
		public String getColumnText(Object obj, int index) {
		
			Repeticion repeticion = (Repeticion) obj;
			String result = "";
			
			switch (index) {
				// Parcel and treatment numbers are converted with toString and must be non-null;
				// the columns taken from the line stay blank when the row has no line.
				case 1 : result = repeticion.getNroParcela().toString(); break;
				case 2 : result = repeticion.getNroTratamiento().toString(); break;
				case 3 : if (repeticion.getLinea() != null) {result = repeticion.getLinea().getNroAccion();}; break;
				case 4 : if (repeticion.getLinea() != null) {result = repeticion.getLinea().getCruza();}; break;
				case 5 : if (repeticion.getLinea() != null) {result = repeticion.getLinea().getOrigen();}; break;
				case 6 : if (repeticion.getLinea() != null) {result = repeticion.getLinea().getPedigree();}; break;
			}
			
			return result;
		}

	}
	
	/**
	 * Genera los ITEMS a ser mostrados en la tabla.
	 */
	class RepeticionContentProvider implements IStructuredContentProvider {
	
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) 
		{
			// The input is cast to ArrayList, so whatever list is passed to setInput must be one.
			List<Repeticion> repeticiones = (ArrayList) obj;
			return repeticiones.toArray();
		}
		
		public void dispose() {
		}
		
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}
	
	// ---------------- Metodos publicos --------------------------------------------------//
	
	public List<String> getColumnNames () {
		// A fixed-size view over the array, used by the cell modifier for indexOf lookups by
		// property.
		return Arrays.asList(columnNames);
	}
	
	public void refresh() {
		tableViewer.setInput(repeticiones);
	}
	
	/**
	 * Must run after createControl, since it uses the controller, the number label and the
	 * container created there. For example, a trial and repetition 2 show "2" in the label, load
	 * that repetition's rows, untick every row and re-set the viewer input.
	 */
	public void rellenarTabla(Ensayo ensayo, int nroRepeticion) {

		this.ensayo = ensayo;
		this.nroRepeticion.setText(""+nroRepeticion);
		this.repeticiones = ensayoController.obtenerRepeticiones(this.ensayo.getId(), nroRepeticion);
		
		for (Repeticion repeticion : repeticiones) {
			repeticion.setSelected(false);
		}
		
		container.layout();
		refresh();
	}
	
	/**
	 * <p>
	 * Retorna TRUE si hay al menos una repetición seleccionada.
	 * </p>
	 */
	public boolean repeticioncesSeleccionadas() {

		// Stops at the first ticked row; an empty list yields false. Requires rellenarTabla to
		// have loaded the list first.
		for (Repeticion repeticion : repeticiones) {

			if (repeticion.getSelected()) {
				return true;
			}
		}
		return false;
	}
		
	/**
	 * <p> 
	 * 	Retorna todas las repeticiones de la tabla, cada una con su marca de selección.
	 * </p>
	 */
	public List<Repeticion> getRepeticionesSeleccionadas() {
		return repeticiones;
	}
	
	/**
	 * True only when the page is complete and the wizard supplies a next page.
	 */
	public boolean canFlipToNextPage(){
		if (!isPageComplete()){
			return false;
		} else {
			if (getNextPage() == null){
				return false;
			} else {
				return true;
			}
		}
	}

	public Control getControl() {
		// Returns the same composite registered with setControl in createControl.
		return container;
	}
	
	public void dispose() {
		super.dispose();
	}
	
}
