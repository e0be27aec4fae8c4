/*
 * Lets the user choose branch offices (filiales) for a label report through a cascade of year
 * combo, filial combo and checkbox table. Changing the year reloads the filial combo, which
 * selects its first entry and reloads the table. actualizarTabla fetches the rows to show and, in
 * a second call with the same year and filial, the starting selection list. It then derives the
 * FilialCruza list from that selection. Each checkbox toggle goes through FilialCellModifier,
 * which stores the flag, adds or removes the Filial from the selection and recomputes the
 * FilialCruza list that the wizard reads.
 */
package ar.com.ralvono.cseagro.wizard.etiquetas;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.FilialesEnumLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;

public class ReporteEtiquetasFilialesPage1 extends WizardPage {
	
    // Cursor compartido que se muestra mientras se cargan los datos
    private static Cursor cursor = null;

    // ---------------------------------------------------------------------------------------------------------		
	private Display display = null;
	private Shell shell = null;
	
    /**
     * Column properties; FilialCellModifier turns them back into indexes with indexOf, so SEL must
     * stay first.
     */
    private String[] columnFilialesNames = new String[] {"SEL", "Filial"};
    
    private FilialesController filialesController = null;
    private List<Filial> filiales;
	/**
	 * Starts as the full list for the current year and filial, then is edited by checkbox toggles;
	 * the FilialCruza list is recomputed from it after each change.
	 */
	private List<Filial> filialesSeleccionadas;
	/**
	 * The result the wizard reads; rebuilt after each table reload and after each toggle.
	 */
	private List<FilialCruza> fcruzasSeleccionadas;
    private FilialesEnum filialSeleccionada;
    
	private IWorkbenchWindow window;
	private Composite container;
	
	private Combo aniosCombo;
	private Combo filialesCombo;
	
	private ComboViewer aniosComboViewer;
	private ComboViewer filialesComboViewer;
	
	private Table filialesTable;
	private TableViewer filialesTableViewer;
		
	private Font boldFont = JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont");	
    
	/**
	 * Create the wizard page.
	 */
	public ReporteEtiquetasFilialesPage1(IWorkbenchWindow window) {
		super("Primer Paso");
		setTitle("Seleccione las Filiales");
		setDescription("Seleccione las Filiales y presione Next o Finish.");
		
		this.window = window;
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		
		this.display = parent.getDisplay();
		this.shell = parent.getShell();
		
		// -------- Controladores de Negocio ---------------------------------------
		
		filialesController = FilialesController.getInstance();
		
		// -------------------------------------------------------------------------	
		
		GridLayout layout = new GridLayout();		
		container = new Composite(parent, SWT.BORDER);
		layout.numColumns = 2;
		container.setLayout(layout);

		// ------------------------- COMPONENTES ---------------------------------		
		
		// Combo de seleccion de año
		Label label = new Label(container, SWT.NONE);
		label.setText("Año:");
		label.setFont(boldFont);
		aniosCombo = new Combo(container,SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) { }

			// A year change reloads the filial combo, which in turn reloads the table.
			public void widgetSelected(SelectionEvent e) {
				actualizarComboFilial();
			}			
		});
		
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		final List<Anio> anios = filialesController.obtenerAnios();
		aniosComboViewer.setInput(anios);
		// Preselects the first year so the first call to actualizarComboFilial has a year to
		// query.
		aniosCombo.select(0);
		
		// With no years loaded, the user is told there are no filiales and the page is disposed.
		if (aniosCombo.getItemCount() == 0){
			MessageDialog.openInformation(window.getShell(),"Información", "No hay filiales dadas de alta.");
			dispose();
		}
        // Combo de seleccion de filial
		label = new Label(container, SWT.NONE);
		label.setText("Filial:");
		label.setFont(boldFont);
		filialesCombo = new Combo(container,SWT.READ_ONLY);
		filialesCombo.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as pressing Enter, is handled the same as a normal
				// selection.
				widgetSelected(e);	
			}

			public void widgetSelected(SelectionEvent e) {
				actualizarTabla();				
			}
			
		});
		
		filialesComboViewer = new ComboViewer(filialesCombo);
		filialesComboViewer.setContentProvider(new ArrayContentProvider());
		filialesComboViewer.setLabelProvider(new FilialesEnumLabelProvider());
        // Tabla para la eleccion de las diferentes filiales
		filialesTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		filialesTable.setLinesVisible(true);
		GridData gd_filialesTable = new GridData(GridData.FILL_BOTH);
		gd_filialesTable.horizontalSpan = 2;
		filialesTable.setLayoutData(gd_filialesTable);
		filialesTable.setHeaderVisible(true);
        
		// Creo las columnas para la seleccion de las diferentes filiales
		filialesTableViewer = new TableViewer(filialesTable);
	
		// Each column starts at a fixed 100 pixels; the checkbox column stays centered and the
		// name column is left aligned. actualizarTabla later packs them to their content.
		for (String name : this.columnFilialesNames) {
			TableColumn col = new TableColumn(filialesTable, SWT.CENTER);
			col.setText(name);
			col.setWidth(100);
			col.setResizable(false);
			
			if (!name.equals("SEL")) {col.setAlignment(SWT.LEFT);}
		}	
		
		
		// Editor para las celdas de seleccion
        CellEditor[] editors = new CellEditor[1];
        // Only index 0 has an editor, so only the SEL column toggles.
        editors[0] = new CheckboxCellEditor(filialesTable);
        filialesTableViewer.setColumnProperties(this.columnFilialesNames);
        filialesTableViewer.setUseHashlookup(true);
        filialesTableViewer.setCellEditors(editors);
        // Modificador de las celdas
        filialesTableViewer.setCellModifier(new FilialCellModifier());
        // ContentProvider
        filialesTableViewer.setContentProvider(new FilialContentProvider());
        // LabelProvider
        filialesTableViewer.setLabelProvider(new FilialLabelProvider());
	
        // --------------------------------------------------------------------------------
        
        actualizarComboFilial();
        
		setControl(container);
		setPageComplete(true);
	}
	
	// ---------------------------------------- METODOS PUBLICOS ---------------------------------------//
	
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
		return container;
	}

	public void dispose() {
		super.dispose();
	}
	
	public List<Filial> getFilialesSeleccionadas(){
		return filialesSeleccionadas;
	}
	
	// ------------------------------------ Metodos de dibujado ------------------------------------------   
    
	private Anio obtenerAnioComboSeleccionado(){
		IStructuredSelection selection =  (IStructuredSelection) aniosComboViewer.getSelection();
		// getFirstElement gives null when the combo has no selection.
		return (Anio)selection.getFirstElement();	
	}
	
    private FilialesEnum obtenerFilialComboSeleccionado(){
		IStructuredSelection selection =  (IStructuredSelection) filialesComboViewer.getSelection();
		FilialesEnum filial = (FilialesEnum)selection.getFirstElement();
		
		return filial;
    }    
    
    /**
     * Selecting the first filial before reloading makes the table follow the first filial of the
     * chosen year.
     */
    private void actualizarComboFilial(){
    	
    	List<Filial> filialesAnio = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado());    	
    	filialesComboViewer.setInput(FilialesEnum.obtenerFilialesEnum(filialesAnio));   
    	filialesCombo.select(0);
    	
    	actualizarTabla();
    }
    
    private void actualizarTabla() {
    	setCursorWait(true);
           	
       	filialSeleccionada = obtenerFilialComboSeleccionado();
       	// The shown rows and the starting selection come from two separate calls with the same
       	// year and filial, so the selection begins with every loaded filial whatever its check
       	// state.
       	filiales = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado(), filialSeleccionada);
       	filialesSeleccionadas = filialesController.obtenerFiliales(obtenerAnioComboSeleccionado(), filialSeleccionada);
       	
       	filialesTableViewer.setInput(filiales);
       	TableColumn[] columnas = filialesTable.getColumns();
       	// Redraw is suspended while columns are packed to the new content, so the table repaints
       	// once instead of per column.
       	filialesTable.setRedraw(false);
       	for (TableColumn col : columnas) {
       		col.pack();
       		col.setResizable(false);
       	}
       	filialesTable.setRedraw(true);
       	
       	// Se actualizan las filiales cruza
       	fcruzasSeleccionadas = filialesController.obtenerFilialCruzas(filialesSeleccionadas);
       	setCursorWait(false);
    }

    /**
     * Uses a shared static cursor: each call disposes the previous one before creating the next,
     * so only one is alive across all pages. Example: actualizarTabla calls true, giving a
     * disabled shell with a wait cursor, then false, giving an enabled shell with an arrow.
     */
    private void setCursorWait(Boolean wait){
		shell.setEnabled(!wait);				
		if (cursor != null) {cursor.dispose();}
		cursor = (wait) ? new Cursor(display, SWT.CURSOR_WAIT) : new Cursor(display, SWT.CURSOR_ARROW);
		shell.setCursor(cursor);
    }
    
	// --------------------------------------- CLASES INTERNAS --------------------------------------------//
	
	/**
	 * Actualiza la seleccion de las filiales al marcar o desmarcar una celda.
	 */
	class FilialCellModifier implements ICellModifier{

        public boolean canModify(Object element, String property) {
            return true;
        }

        public Object getValue(Object element, String property) {
                        
            //  Retorno el valor según la columna en la que se está, identificado por el property
            int columnIndex  = Arrays.asList(columnFilialesNames).indexOf(property);
            Object result = "";
            Filial filial = (Filial) element;
            switch (columnIndex) {
                // Boolean from isSeleccionada, the value type CheckboxCellEditor works with.
                case 0 : result = filial.isSeleccionada();
                                break;
                default : result = "" ;

            }
            return result;
        }

        /**
         * Receives the TableItem, whose data is the Filial. The new flag is stored first, then the
         * selection list and the FilialCruza list are updated from it.
         */
        public void modify(Object element, String property, Object value) {

            int columnIndex = Arrays.asList(columnFilialesNames).indexOf(property);
            
            TableItem item = (TableItem)element;
            Filial filial = (Filial)item.getData();
            // Seteo el valor modificado
            filial.setSeleccionada((Boolean)value);
            actualizarFilialesSeleccionadas(filial);

            // Aviso que hay un cambio en mis datos
            if (columnIndex < columnFilialesNames.length-1){
            	// Reached only for index 0 or an unknown property (-1): SEL gives 0 < 1 and
            	// re-sets the input, while Filial gives 1 and skips the refresh.
            	filialesTableViewer.setInput(filiales);
            	container.layout();
            }

        }
    }
	
	/**
	 *	Esta clase se encarga de poner o sacar la imagen checked o unckecked
	 *  Ademas los nombres son reflejados en las columnas dependiendo de la fila
	 */
	class FilialLabelProvider extends LabelProvider implements ITableLabelProvider {
		
		private ImageRegistry imageRegistry = new ImageRegistry();
		
		// Se cargan las imagenes del ImageRegistry de acuerdo a su  key
		FilialLabelProvider() {
			// Icons load as class resources; the leading slash resolves them from the classpath
			// root rather than this package.
			imageRegistry.put("checked", ImageDescriptor.createFromFile(
					ReporteEtiquetasFilialesPage1.class, "/icons/checked.gif"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(
					ReporteEtiquetasFilialesPage1.class, "/icons/unchecked.gif"));
		}
		
		// Este metodo se ignora en la table

		public String getText(Object obj) {
			return "";	
		}
		
		/**
		 * Esta forma de llamar las imagenes se invoca cuando se quiere que se 
		 * muestre la imagen correspondiente al item
		 */
		public Image getImage(boolean isSelected) {
			String key = (isSelected) ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}
		
		public Image getColumnImage(Object element, int columnIndex) {
		    return (columnIndex == 0) ? getImage(((Filial) element)
		      .isSeleccionada()) : null;

		}
		
		/**
		 * Solo la columna de la filial muestra texto: su descripcion.
		 */
		public String getColumnText(Object obj, int index) {

			Filial filial = (Filial) obj;
			
			switch (index) {
				case 1 : return filial.getDescripcion();
				default : return "" ;
			}
		}

	}	
	
	/**
	 * Genera los ITEMS a ser mostrados
	 */
	class FilialContentProvider implements IStructuredContentProvider {
		
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object obj) {
			// The input is cast to ArrayList, so the list passed to setInput must be one.
			List<Filial> filiales = (ArrayList) obj;
			return filiales.toArray();
		}
		
		public void dispose() {
		}
		
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}  
	
	public List<FilialCruza> getfcruzasSeleccionadas(){
		// Prints the list size to standard output before returning; the list is only set once the
		// table has been loaded.
		System.out.println(fcruzasSeleccionadas.size());
		return fcruzasSeleccionadas;
	}
	
	/**
	 * Unticking removes entries with the same id from the selection, and ticking appends the
	 * Filial. Either way, the FilialCruza list is then rebuilt from the updated selection.
	 */
	private void actualizarFilialesSeleccionadas(Filial filial){
		
		// Si la filial no está seleccionada entonces se quita la filia cruza
		if (!filial.isSeleccionada()){
			
			for (int i=0; i < filialesSeleccionadas.size(); i++){
				if (filialesSeleccionadas.get(i).getId().equals(filial.getId())){
					filialesSeleccionadas.remove(i);
				}
			}
		} else {
			filialesSeleccionadas.add(filial);
		}
		// Se actualizan las filiales cruza que fueron seleccionadas
		fcruzasSeleccionadas = filialesController.obtenerFilialCruzas(filialesSeleccionadas);
	}
}
