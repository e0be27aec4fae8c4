/*
 * Second wizard page for building the first repetition of a trial. The left table lists plots
 * (parcel number, treatment and assigned line), and the right table lists active lines filtered by
 * the year chosen in a combo. A line is assigned to a plot in one of two ways: drag the line's id
 * as text onto a plot row, or check lines in the "Sel" column and press the assign button, which
 * fills plots in order starting at the first empty one. Assigning a line marks it used, and
 * clearing a plot unmarks it unless the line has a utilization date. Handlers, content providers
 * and the cell modifier all share the `repeticiones` and `lineas` lists. `createControl` must run
 * first, because it creates the controller, the viewers and the plot list that every other method
 * uses.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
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
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.hibernate.HibernateException;

public class NuevoEnsayoPage2 extends WizardPage {
	
	/**
	 * Property names for the plot table viewer, in viewer column order. `getColumnNames` exposes
	 * them.
	 */
	private final String NROPARCELA_COLUMN = "Nro Parcela";		
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Accession #";	
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	
	/**
	 * Property names for the lines table. `LineaCellModifier` maps a property back to its column
	 * with `indexOf` over `lineasColumnNames`, so the order here must match the column order built
	 * in `createControl`.
	 */
	private final String USED_COLUMN = "Uti";
	private final String SELECTED_COLUMN = "Sel";
	private final String ANIO_COLUMN = "AÃ±o";
	
	private String[] columnNames = { NROPARCELA_COLUMN, NROTRATAMIENTO_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN,  ORIGEN_COLUMN, PEDIGREE_COLUMN };	
	private String[] lineasColumnNames = { USED_COLUMN, SELECTED_COLUMN, NROACCION_COLUMN, CRUZA_COLUMN,  ORIGEN_COLUMN, PEDIGREE_COLUMN, ANIO_COLUMN };
	
	/**
	 * Number of columns in the plot table and in the lines table. These match the lengths of
	 * `columnNames` and `lineasColumnNames`.
	 */
	public static final int COLUMN_NUM = 6;	
	public static final int LINEAS_COLUMN_NUM = 7;
	
	private Ensayo ensayo = null;
	private IWorkbenchWindow window = null;
	private LineaController controlador = null;	
	/**
	 * Plot rows shown on the left. `actualizarTable` replaces the list object, so code holding an
	 * older reference will not see the new rows.
	 */
	private List<Repeticion> repeticiones = null;
	/**
	 * Active lines for the current year filter, reloaded by `actualizarLineas`. `getLineaId`
	 * searches this list to resolve dropped ids.
	 */
	private List<Linea> lineas = null;
	
	private Table repeticionTable;	
	private TableViewer repeticionTableViewer;	
	private Table lineasTable;
	private TableViewer lineasTableViewer;
	
	private Composite container;
	
	private Font boldFont = null;
	
	/**
	 * Row under the last right-click. The "Limpiar" menu action reads it later to find the plot to
	 * clear.
	 */
	private TableItem selectedItem;
	private Menu limpiarMenu;
	
	private Button asignarLineas;
	private Button limpiarRepeticion;
	
	private LineasSorter sorter = null;	
	
	private TableColumn usedColumn = null;
	private TableColumn selectedColumn = null;
	private TableColumn nroAccionColumn = null;
	private TableColumn cruzaColumn = null;
	private TableColumn pedigreeColumn = null;	
	private TableColumn origenColumn = null;
	private TableColumn anioColumn = null;
	
	private Composite banner;
	/**
	 * Year filter passed to the controller. It stays null until the user picks something in the
	 * combo, so the first load uses null.
	 */
	private String _Anio = null;
		
	public NuevoEnsayoPage2(Ensayo ensayo) {
		super("Segundo Paso");
		setTitle("Nuevo Ensayo");
		setDescription("Cargue los datos de una repetición");
		this.ensayo = ensayo;
	}

	
	/**
	 * Builds the whole page inside a three-column grid. Widgets fill cells in creation order, so
	 * moving a widget creation changes where it appears on screen.
	 */
	public void createControl(Composite parent) {
		controlador = LineaController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		repeticiones = new ArrayList<Repeticion>();
		GridLayout layout = new GridLayout();		
				
		container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		// Row 1: the left title, an empty cell, then the right title.
		layout.numColumns = 3;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
        Label l = new Label(container,SWT.NONE);
        l.setText("Primer Repetición");
        l.setFont(boldFont);                
        l = new Label(container,SWT.NONE);
        l = new Label(container,SWT.NONE);               
        l.setText("Líneas Activas");
        l.setFont(boldFont);
        
        // Row 2: two empty cells, then the year banner in the third cell, so the banner sits
        // directly above the lines table.
        l = new Label(container, SWT.NONE);
        l = new Label(container, SWT.NONE);

        banner = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 2;
		banner.setLayout(layout);
        l = new Label(banner,SWT.NONE);
        l.setText("Aï¿½o: ");
        
        Combo comboAnio = new Combo(banner, SWT.READ_ONLY);
        comboAnio.setBounds(50, 50, 150, 65);
        String items[] = new String[] {"<Todos>"};
        comboAnio.setItems(items);
        
        Object[] _Anios = LineaController.obtenerLineaAnios();
        for	(int i=0;i< _Anios.length;i++){
        	System.out.println(_Anios[i]);
        	if (_Anios[i].toString().length()==0 || _Anios[i].toString().length()>0){
        	comboAnio.add(_Anios[i].toString());
        	}
        }        
        comboAnio.select(0);
        
        // Al cambiar el año se recargan las líneas activas
        comboAnio.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!(comboAnio.getText().equalsIgnoreCase(_Anio))) {
					_Anio = comboAnio.getText().trim();
					actualizarLineas();
				}
			}
		});
        
        // Row 3, first cell: the plot table. It is single-selection and is the drop target for
        // lines.
        repeticionTable = new Table(container, SWT.V_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION);
       
        repeticionTable.setHeaderVisible(true);
        repeticionTable.setLinesVisible(true);
        repeticionTable.setToolTipText("- Para asignar una línea a una parcela, arrastrela desde el listado de líneas activas."
        		+ "\n"
        		+ "- Para eliminar una línea asignada a una parcela, haga click derecho sobre la misma y seleccione limpiar.");        
       
		// Column headers are set here by index. `RepeticionLabelProvider.getColumnText` must use
		// the same order (parcel, treatment, accession, cross, pedigree, origin).
		for (int i = 0; i < COLUMN_NUM; i++) {
            TableColumn column = new TableColumn(repeticionTable, SWT.CENTER);
           
            switch (i) {
            case 0:               
                column.setText("Nro Parc.");                                  
                column.pack();
                
                break;
            case 1:                
                column.setText("Nro Trat.");                                
                column.pack();                
                break;
            case 2:                
                column.setText("Nro Accion");                                
                column.pack();                
                break;
            case 3:                
                 column.setText("Cruza");                                
                 column.setWidth(80);
                 break; 
            case 4:                
                column.setText("Pedigree");                                
                column.setWidth(80);
                break; 
            case 5:                
                 column.setText("Origen");                                
                 column.setWidth(80);
                 break; 
                
            }           
        }
        
        repeticionTableViewer = new TableViewer(repeticionTable);
        repeticionTableViewer.setUseHashlookup(true);
        repeticionTableViewer.setColumnProperties(columnNames);        
        repeticionTableViewer.setContentProvider(new RepeticionContentProvider());
        repeticionTableViewer.setLabelProvider(new RepeticionLabelProvider());
        // Seeds the list with one placeholder plot before the viewer gets its input.
        // `actualizarTable` later replaces this list with the full set of plots.
        crearRepeticionInicial();
        repeticionTableViewer.setInput(repeticiones);

        GridData gd_RepeticionTable = new GridData(GridData.FILL_BOTH);
        gd_RepeticionTable.heightHint = 350;
        repeticionTable.setLayoutData(gd_RepeticionTable);        
        
        // Row 3, middle cell: assigns every checked line to plots, then redraws both tables.
        asignarLineas = new Button(container, SWT.PUSH);   
        
        Image image = ImageDescriptor.createFromFile(NuevoEnsayoPage2.class, "/icons/asignar.png").createImage();
        asignarLineas.setImage(image);
        
        asignarLineas.addSelectionListener(new SelectionAdapter() {
        	
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		
        		asignarLineas();            
                refresh();
        	}
		});
        
        GridData gd_lineasTable = new GridData(GridData.FILL_BOTH);
        
        
        // Row 3, third cell: the lines table. Columns 0 and 1 show only images, and columns 2 to 6
        // show text.
        lineasTable = new Table(container, SWT.V_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION);
        lineasTable.setLinesVisible(true);
        lineasTable.setLayoutData(gd_lineasTable);
        lineasTable.setHeaderVisible(true);
        lineasTable.setToolTipText("Cliquee y arrastre la linea hacia la parcela para asignarla.");
        lineasTableViewer = new TableViewer(lineasTable);
                       
        usedColumn = new TableColumn(lineasTable, SWT.CENTER, 0);
        usedColumn.setText("UTI");        
        usedColumn.setWidth(40);
        usedColumn.setResizable(false);
        selectedColumn = new TableColumn(lineasTable, SWT.CENTER, 1);
        selectedColumn.setText("SEL");
        selectedColumn.setWidth(40);
        selectedColumn.setResizable(false);
        nroAccionColumn = new TableColumn(lineasTable, SWT.CENTER, 2);
        nroAccionColumn.setText("Acc #");
 		nroAccionColumn.setWidth(100);
 		nroAccionColumn.setResizable(false);
 		nroAccionColumn.addListener(SWT.Selection, selChangeListenerColumn);
 		
 		cruzaColumn = new TableColumn(lineasTable, SWT.CENTER, 3);
 		cruzaColumn.setText("Cruza"); 		  		 		
 		cruzaColumn.setWidth(100);
 		cruzaColumn.setResizable(false);
 		cruzaColumn.addListener(SWT.Selection, selChangeListenerColumn);
 		
 		pedigreeColumn = new TableColumn(lineasTable, SWT.CENTER, 4);
 		pedigreeColumn.setText("Pedigree");  	
 		pedigreeColumn.setWidth(80);
 		pedigreeColumn.setResizable(false);
 		pedigreeColumn.addListener(SWT.Selection, selChangeListenerColumn);
 		
 		 origenColumn = new TableColumn(lineasTable, SWT.CENTER, 5);
 		 origenColumn.setText("Origen");
 		  origenColumn.setWidth(90);
 		  origenColumn.setResizable(false);
 		 origenColumn.addListener(SWT.Selection, selChangeListenerColumn);
 		 
 		// Created without an index, so it is appended as column 6, matching "Año" at index 6 of
 		// `lineasColumnNames`.
 		anioColumn = new TableColumn(lineasTable, SWT.CENTER);
 		anioColumn.setText(ANIO_COLUMN);
 		anioColumn.setWidth(80);
 		anioColumn.setResizable(false);
 		anioColumn.addListener(SWT.Selection, selChangeListenerColumn);		    	        
        
        // Only two editors are given. Index 0 is null, so the "Uti" column has no editor, and
        // index 1 is a checkbox that toggles "Sel". Columns 2 to 6 have no editor either.
        CellEditor[] editors = new CellEditor[2];
        editors[1] = new CheckboxCellEditor(lineasTable);
                       
        lineasTableViewer.setColumnProperties(lineasColumnNames);        
        lineasTableViewer.setUseHashlookup(true);        
		lineasTableViewer.setCellEditors(editors);			
        lineasTableViewer.setCellModifier(new LineaCellModifier(this));
        
        lineasTableViewer.setContentProvider(new LineaContentProvider());
        lineasTableViewer.setLabelProvider(new LineaLabelProvider());
        
        // Starts sorted by accession number, with that column's direction flag set to true on
        // construction.
        sorter = new LineasSorter(nroAccionColumn);
        lineasTableViewer.setSorter(sorter);                
                
        // First load of lines, with the year still null.
        actualizarLineas();        
        
        // Se arrastra el id de la línea como texto hacia la tabla de repeticiones
        DragSource ds = new DragSource(lineasTable, DND.DROP_COPY | DND.DROP_MOVE);         
        ds.setTransfer(new Transfer[]{TextTransfer.getInstance()});  
        
        ds.addDragListener(new DragSourceAdapter() {          
            public void dragSetData(DragSourceEvent event) {
            	// Sends the id of the currently selected row as text. The drop handler turns it
            	// back into a `Linea` through `getLineaId`.
            	Linea linea = (Linea)lineasTable.getItem(lineasTable.getSelectionIndex()).getData();
            	event.data = linea.getId().toString(); 
                }            
            });
                        
        DropTarget dt = new DropTarget(repeticionTable, DND.DROP_COPY | DND.DROP_MOVE);
        dt.setTransfer(new Transfer[]{TextTransfer.getInstance()});
        
        dt.addDropListener(new DropTargetAdapter() {
            public void drop(DropTargetEvent event) {
            	// Parses the dropped text back into an id. If no loaded line has that id, `linea`
            	// is null and the drop clears the plot.
            	Linea linea = getLineaId(new Integer((String)event.data));
            	// Drops that do not land on a row are ignored.
            	if (event.item == null)
            		return;
            	Repeticion repeticion = (Repeticion)event.item.getData();
            	Linea anterior = repeticion.getLinea();
            	// The plot's previous line is released only if it is a different line and has no
            	// utilization date. A line that carries a date keeps its used flag.
            	if (anterior != null && anterior != linea && anterior.getFechaUtilizacion() == null)
            		anterior.setUtilizada(false);
            	repeticion.setLinea(linea);
            	if (linea != null)
            		linea.setUtilizada(true);
            	// `setInput` with the same list makes the viewer rebuild its rows, which shows the
            	// new assignment.
            	repeticionTableViewer.setInput(repeticiones);
            	refreshLineas();
                }            
            });
        
        createContextualMenus();
        repeticionTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
              // Button 3 is the right mouse button. It opens the "Limpiar" menu for the row under
              // the pointer.
              if (e.button == 3) {
                showContextMenu(new Point(e.x, e.y));
              }
            }
          });           
        
        // Row 4, first cell: clears every plot in one go.
        limpiarRepeticion = new Button(container,SWT.PUSH);
        limpiarRepeticion.setText("Limpiar Repetición");
        limpiarRepeticion.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
                }
            public void widgetSelected(SelectionEvent e) {
            	limpiarRepeticiones();
                }
        });
                      
		// Registers the container as the page control. `getControl` below also returns this same
		// container.
		setControl(container);
                
        // The page counts as complete from the start, so `canFlipToNextPage` depends only on a
        // next page existing.
        setPageComplete(true);                            

	}
		
	/**
	 * Single placeholder plot: parcel 1001, treatment 1, repetition 1, active and linked to the
	 * trial.
	 */
	private void crearRepeticionInicial(){
		Repeticion repeticion = new Repeticion();
		repeticion.setNroParcela(1001);
		repeticion.setNroTratamiento(1);
		repeticion.setNroRepeticion(1);		
		repeticion.setEnsayo(ensayo);
		repeticion.setActiva(true);
		repeticiones.add(repeticion);
	}
	  
  /**
   * Header-click handler shared by the text columns of the lines table. `setCurrentColumn` toggles
   * that column's direction each time, so repeated clicks alternate the order.
   */
  private Listener selChangeListenerColumn = new Listener()
  {
	  public void handleEvent(Event event)
	  {
	  	sorter.setCurrentColumn((TableColumn) event.widget);
	  	lineasTableViewer.refresh();	  	
	  }        
  };
  
  /**
   * Supplies cell text for plot rows. Columns 2 to 5 come from the assigned line and stay empty
   * while the plot has none.
   */
  class RepeticionLabelProvider extends LabelProvider implements ITableLabelProvider  {
  	
  	public String getText(Object obj) {
  		return "";  		
}

      public Image getImage(Object obj) {          
      	return ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();          
      }
      
      public Image getColumnImage(Object element, int columnIndex) {
    	  
    	  return null;
      }
      
  	public String getColumnText(Object obj, int columnIndex) {
  		Repeticion repeticion = (Repeticion) obj;
  		String result = "";
  		switch (columnIndex) {
  		case 0:
  			result = repeticion.getNroParcela().toString();  			
  			break;
  		case 1:
  			result=repeticion.getNroTratamiento().toString();
  			break;
  		case 2:
  			if (repeticion.getLinea() != null)
  				result=repeticion.getLinea().getNroAccion();
  			break;
  		case 3:
  			if (repeticion.getLinea() != null)
  				result=repeticion.getLinea().getCruza();
  			break;
  		case 4:
  			if (repeticion.getLinea() != null)
  				result=repeticion.getLinea().getPedigree();
  			break;  
  		case 5:
			if (repeticion.getLinea() != null)
				result=repeticion.getLinea().getOrigen();
			break;
  			
  		}
  		return result;
  	}

  }
  
  /**
   * Exposes the input list as the plot table rows. The input must be an `ArrayList<Repeticion>`,
   * because `getElements` casts to it.
   */
  class RepeticionContentProvider
      implements IStructuredContentProvider{
    public Object[] getElements(Object obj) {      
    	List<Repeticion> repeticiones = (ArrayList<Repeticion>)obj;
    	return repeticiones.toArray();
    	
    }
    public void dispose() {}
    public void inputChanged(Viewer v, 
  			   Object oldInput, 
  			   Object newInput){}
  }  
  
  /**
   * Supplies the lines table cells. Columns 0 and 1 get a checked or unchecked icon from the used
   * and selected flags, and columns 2 to 6 get text.
   */
  class LineaLabelProvider extends LabelProvider implements ITableLabelProvider {
	    
	  /**
	   * The registry builds each icon from its descriptor when first requested, and every row then
	   * reuses it.
	   */
	  private ImageRegistry imageRegistry = new ImageRegistry();
	  
	  LineaLabelProvider() {
          imageRegistry.put("checked", ImageDescriptor.createFromFile(NuevoEnsayoPage2.class, "/icons/checked.png"));
          imageRegistry.put("unchecked", ImageDescriptor.createFromFile(NuevoEnsayoPage2.class, "/icons/unchecked.png"));          
    }
	    		    
      public String getText(Object obj) {
          return "";
      }
      
      public Image getImage(boolean isSelected) {			
          String key = isSelected ? "checked" : "unchecked";			
          return imageRegistry.get(key);
      }
      
      /**
       * Column 0 reflects `isUtilizada` and column 1 reflects `isSeleccionada`. Every other column
       * has no image.
       */
      public Image getColumnImage(Object element, int columnIndex){
    	  
    	  if (columnIndex == 0) {    		
    		 return getImage(((Linea) element).isUtilizada());
    	  } else { 
    	  if (columnIndex == 1){
    		    return getImage(((Linea) element).isSeleccionada());
    	  }
    	  }
          return null;

      }
      
      /**
       * Columns 0 and 1 fall through the switch and return an empty string, because they show only
       * icons.
       */
      public String getColumnText(Object obj, int columnIndex) {
    	Linea linea = (Linea) obj;
    	String result = "";
          switch(columnIndex) {
      	    case 2:
      	    	result = linea.getNroAccion();
      	      break;
      	    case 3:
      	    	result = linea.getCruza();
        	      break;
      	    case 4:
      	    	result = linea.getPedigree();
        	      break;
      	    case 5:
      	    	result = linea.getOrigen();
        	      break; 
      	    case 6:
      	    	result = linea.getAnio();
        	      break; 
      	    
          }		    
          return result;
      }	
	    
	  }   
	  
class LineaContentProvider
    implements IStructuredContentProvider{
  public Object[] getElements(Object obj) {
	  List<Linea> lineas = (ArrayList<Linea>)obj;  	  
      return lineas.toArray();
  }
  public void dispose() {}
  public void inputChanged(Viewer v, 
			   Object oldInput, 
			   Object newInput){}
}
	  
/**
 * Connects the lines table's cell editors to the `Linea` flags. A property name becomes a column
 * index through `indexOf` over `getLineasColumnNames` (for example, "Sel" gives 1).
 */
class LineaCellModifier implements ICellModifier{
	
	private NuevoEnsayoPage2 tableViewer;
	  
	  
	  LineaCellModifier(NuevoEnsayoPage2 tableViewer){		   
		   this.tableViewer=tableViewer;
	  }
	
	public boolean canModify(Object element, String property){
		return true;		
	}
	     
	 /**
	  * Feeds the checkbox editor. Columns 0 and 1 return the line's Boolean flag, and any other
	  * column returns an empty string.
	  */
	 public Object getValue(Object element, String property){  
		 
		 int columnIndex  = tableViewer.getLineasColumnNames().indexOf(property);
		 Object result = "";
		 Linea linea = (Linea) element;
		 switch (columnIndex){
		 case 0:		 
			 result=linea.isUtilizada();
			 break;
		 case 1:
			 result=linea.isSeleccionada();
			 break;		 
		 default:
			 result="";
			 break;		 
	     }	    
         return result;
	 }
	
	 /**
	  * The viewer passes the table item here, not the model object, so the `Linea` is read from
	  * `item.getData()`. The Boolean value is written to the used or selected flag by column.
	  */
	 public void modify(Object element, String property, Object value){
		 int columnIndex  = tableViewer.getLineasColumnNames().indexOf(property);
		 TableItem item  = (TableItem) element;
		 Linea linea=null;
		 if (item != null){
			 linea = (Linea) item.getData();
		 }
		 Boolean selected=false;
		 if (linea != null){
			 switch (columnIndex){
			 case 0:	
				selected = (Boolean)value;
				linea.setUtilizada(selected);
				break;
			 case 1:
				 selected = (Boolean)value;
				 linea.setSeleccionada(selected);				   			   
				 break;
			 default:
			 }
			 // Any index below 5 redraws the lines table, including -1 when the property is not
			 // found. This keeps the icons in step with the flags.
			 if (columnIndex < 5 )
			 {
				refreshLineas();
			 }
			 
		 }
	 }
}

	 public List<String> getColumnNames(){
		 
		 return Arrays.asList(columnNames);
	 }
	 
	 public List<String> getLineasColumnNames(){
		 
		 return Arrays.asList(lineasColumnNames);
	 }

	 /**
	  * Re-sends the current lines list to the viewer and lays the container out again, so rows
	  * reflect changed flags or a newly loaded list.
	  */
	 private void refreshLineas(){
		 lineasTableViewer.setInput(lineas);
		 container.layout();
	 }
	 
	 private void refreshRepeticiones(){
		 repeticionTableViewer.setInput(repeticiones);		 		 
	 }
	 
	 public void refresh(){
		 refreshRepeticiones();
		 refreshLineas();
	 }


	 /**
	  * Forward navigation needs both the completion flag and a following page in the wizard.
	  */
	 public boolean canFlipToNextPage(){
		 
		 if (isPageComplete() && getNextPage() != null ){
			 return true;
		 }
		 return false;		 
	 }

	 
	 public Control getControl(){
		 
		 return this.container;
		 
	 }
	
	  /**
	   * Loads the active lines for the current `_Anio`. On a Hibernate error it shows a dialog and
	   * keeps whatever `lineas` held before, then hands that list to the viewer.
	   */
	  private void actualizarLineas() {		  
				try {
					lineas = controlador.obtenerLineas(true,_Anio);
				} catch (HibernateException e) {					
					MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n"+ e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
				}			
	        
	        lineasTableViewer.setInput(lineas);			
	  }	 
	 
	  /**
	   * Replaces the plots with one row per cross. Parcel numbers run consecutively from the
	   * trial's starting parcel, treatments run from 1, and the repetition is always 1. For
	   * example, parcel 1001 with 3 crosses gives parcels 1001 to 1003 and treatments 1 to 3.
	   * Previous assignments are dropped with the old list.
	   */
	  public void actualizarTable(){
		  
		int cantCruzas = ensayo.getCantidadCruzas();
	    int nroParcela = ensayo.getParcela();				
		repeticiones = new ArrayList<Repeticion>();
		for (int i = 0; i < cantCruzas; i++, nroParcela++){
			Repeticion repeticion = new Repeticion();
			repeticion.setNroParcela(nroParcela);		 
			repeticion.setNroTratamiento(i+1);		 	 
			repeticion.setNroRepeticion(1);		
			repeticion.setEnsayo(ensayo);
			repeticion.setActiva(true);
			repeticiones.add(repeticion);    	 
		}
		refresh();
	 }	  
	  
	  /**
	   * Walks the lines table in its displayed, sorted order. Each checked line goes into the next
	   * plot position, starting at the first empty plot. Every checked line is unchecked, whether
	   * it found a plot or not.
	   */
	  private void asignarLineas(){
		  		
		  //obtengo la cantidad de cruzas 
		  int cantCruzas = ensayo.getCantidadCruzas();
		  
		  
		  int cruzaActual;		  
		  //obtengo la posición de la parcela que debo comenzar a cargar
		  cruzaActual = posicionUltimaLineaAsignada();
		  // When every plot already has a line, nothing is assigned and the user is told to clear
		  // the repetition first.
		  if(cruzaActual == cantCruzas)
		  {
			  MessageDialog.openInformation(window.getShell(), "Información", "La repetición ya tiene todas las lineas asignadas.\nPara corregir la asignación presione \"Limpiar Repetición\"");			    			  
			  return;
		  }
		  System.out.println("cantidadCruzas "+ cantCruzas);
		  Linea linea = null;
		  Repeticion repeticion = null;
		  
		  for (int i = 0;i < lineasTable.getItemCount() ; i++){
			 linea = (Linea)lineasTable.getItem(i).getData();
			 if (linea.isSeleccionada()){
				 // Positions advance one by one from the first empty plot. For example, with 4
				 // crosses, the first empty plot at 2 and three checked lines, plots 2 and 3 are
				 // filled and the third line is only unchecked.
				 if (cruzaActual < cantCruzas){
					 repeticion = repeticiones.get(cruzaActual++);
					 repeticion.setLinea(linea);
					 linea.setUtilizada(true);
					 linea.setSeleccionada(false);
				 }
				 else{
					 linea.setSeleccionada(false);
				 }
			 }
		  }		  		  
	  }
	  
	  /**
	   * Returns the index of the first plot without a line, or the list size when all have one.
	   * For example, 5 plots with the first two assigned gives 2.
	   */
	  private int posicionUltimaLineaAsignada(){
		   
	       for(Repeticion repeticion: repeticiones)
	       {
	        if (repeticion.getLinea() == null)
	        	return repeticiones.indexOf(repeticion);
	       }
	       return repeticiones.size();
	  }
 
	  public boolean repeticionesCompletas(){
		  return true;
	  }
	  
	  /**
	   * Returns the page's own list, not a copy, so changes made by the caller show up in the
	   * table.
	   */
	  public List<Repeticion> obtenerRepeticiones(){
	
		  return repeticiones;
	
	  }
	  
	  /**
	   * Linear search of the loaded lines by id. Returns null when no line matches, for instance a
	   * line from a previous year filter.
	   */
	  private Linea getLineaId(Integer id){
		  for (Linea linea : lineas){
			 if (linea.getId().equals(id)){
				return linea;
			 }
		  }
		  return null;
	  }	  
	  
	  /**
	   * Stores the row under the click point for the menu action, and shows the menu only when
	   * that row holds a plot.
	   */
	  private void showContextMenu(Point p){
		  selectedItem = repeticionTable.getItem(p);
		  if (selectedItem != null && selectedItem.getData() instanceof Repeticion){
			  limpiarMenu.setVisible(true);
		  }		  
	  }	

	  
	  /**
	   * Builds the right-click menu once. Its only item clears the plot stored in `selectedItem`
	   * by `showContextMenu`.
	   */
	  private void createContextualMenus(){
		  
		   limpiarMenu = new Menu(container);
		   MenuItem menuItem = new MenuItem(limpiarMenu, SWT.NONE);
		   menuItem.setText("Limpiar");
		   
		   Image image = ImageDescriptor.createFromFile(NuevoEnsayoPage2.class, "/icons/limpiar.png").createImage();
	       menuItem.setImage(image);
		   menuItem.addSelectionListener(new SelectionListener(){
			
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
					
				}
			
				@Override
				public void widgetSelected(SelectionEvent e) {
				    Repeticion repeticion = (Repeticion)selectedItem.getData();
				    Linea linea = repeticion.getLinea();
				    // Removing a line releases it only when it has no utilization date, matching
				    // the rule used when a drop replaces a line.
				    if (linea != null){
				    	if (linea.getFechaUtilizacion() == null){
				    		linea.setUtilizada(false);
				    	}				    	
					    repeticion.setLinea(null);
				    }
				    refreshRepeticiones();				    
				    refreshLineas();				    				
				}
			});		                
	  }
	  
	  /**
	   * Clears every plot. Each removed line is released unless it has a utilization date, and
	   * then both tables are redrawn.
	   */
	  private void limpiarRepeticiones(){
			
			for (Repeticion repeticion : repeticiones){
				Linea linea = repeticion.getLinea();
					if (linea != null){
						if (linea.getFechaUtilizacion() == null){
				    		linea.setUtilizada(false);
				    	}				    													
				  }
				 repeticion.setLinea(null);				 
			}
			refreshRepeticiones();				    
		    refreshLineas();
		}
	  
  /**
   * Sorts lines by the text of the current column using the viewer's collator. It keeps one
   * direction flag per column in `sortMap`, which each new selection of that column toggles.
   */
  class LineasSorter extends ViewerSorter
  { 
      private TableColumn currentColumn = null;
      private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();
                
      public LineasSorter( TableColumn defaultColumn ) 
      {
      	setCurrentColumn( defaultColumn );
      }
                
      /**
       * The first call for a column stores true, and each later call flips the stored value.
       */
      public void pushSortCriteria(TableColumn column)
      {
      	if ( sortMap.get( column ) == null )
      	{
      		sortMap.put( column, new Boolean( true ));	
      	}
      	else
      	{
      		boolean newSort = !sortMap.get( column ).booleanValue();
      		sortMap.put( column, new Boolean( newSort ));
      	}
      }
                  
      /**
       * Returns the stored flag. A column seen for the first time reports true and is recorded
       * with true.
       */
      public boolean isDescending( TableColumn column )
      {
      	boolean returnValue = true;

      	if ( sortMap.get( column ) != null )
      	{
      		returnValue = ((Boolean)sortMap.get( column )).booleanValue();
      	}
      	else
      	{
      		pushSortCriteria( column );
      	}
      	return returnValue;
      }
  
	/**
	 * Only columns 2 to 5 are matched, by widget identity against the table's columns. For any
	 * other column, "Año" included, both keys fall back to the empty string, so every pair
	 * compares equal.
	 */
	public int compare(Viewer viewer, Object obj1, Object obj2) 
      {
              int rc = -1;
                    
              // Narrow it down to lines
              Linea data1 = (Linea)obj1;
              Linea data2 = (Linea)obj2;

			CollationKey key1 = null;
			CollationKey key2 = null;
			//-------------------------
			// If we're sorting by accession number
			//-------------------------
			if ( currentColumn == ((TableViewer)viewer).getTable().getColumn(2)) 
			{
				 key1 = getCollator().getCollationKey( data1.getNroAccion());
				 key2 = getCollator().getCollationKey( data2.getNroAccion());
			}

			//-------------------------
			// If we're sorting by cross
			//-------------------------
			else if (currentColumn == ((TableViewer)viewer).getTable().getColumn(3)) 
			{
				    key1 = getCollator().getCollationKey( data1.getCruza());
					key2 = getCollator().getCollationKey( data2.getCruza());
			}
			
			//-------------------------
			// If we're sorting by pedigree
			//-------------------------
			else if (currentColumn == ((TableViewer)viewer).getTable().getColumn(4)) 
			{
				 key1 = getCollator().getCollationKey( data1.getPedigree());
				 key2 = getCollator().getCollationKey( data2.getPedigree());
			}			
			else if (currentColumn == ((TableViewer)viewer).getTable().getColumn(5)) 
			{
				 key1 = getCollator().getCollationKey( data1.getOrigen());
				 key2 = getCollator().getCollationKey( data2.getOrigen());
			}
			
			// A key is still null here when no column matched above.
			if (key1 == null)
			{
				key1 = getCollator().getCollationKey("");
			}
			if (key2 == null)
			{
				key2 = getCollator().getCollationKey("");
			}
			
			//Perform the comparison
			if (isDescending(currentColumn))
			{
				rc = key1.compareTo( key2 );
			}
			else
			{
				rc = key2.compareTo( key1 );
		    }
			      
      	return rc;
      }
      /**
       * Every call pushes the column's criteria, so selecting the same column again flips its
       * direction.
       */
      public void setCurrentColumn(TableColumn currentColumn) 
      {
	  	this.currentColumn = currentColumn;
		pushSortCriteria(currentColumn);
	  }
   }
	  
	@Override
	  public void dispose(){
		super.dispose();
	}

}
