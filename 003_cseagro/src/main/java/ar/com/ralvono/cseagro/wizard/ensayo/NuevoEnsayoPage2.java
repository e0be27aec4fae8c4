/*
 * Builds the second wizard step for an Ensayo: a table of repetitions (one plot per cross) on the
 * left and a year-filtered table of active lines on the right. Lines reach plots by dragging one
 * row onto the plot table or by checking several and pressing the assign button. The shared state
 * is the repeticiones and lineas lists plus the _Anio filter and the right-clicked item. Separate
 * listener classes act on this state through the static access methods at the end. createControl
 * must run first, since actualizarTable, refresh and every handler rely on the viewers it creates.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;

public class NuevoEnsayoPage2 extends WizardPage{
	
	
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String NROTRATAMIENTO_COLUMN = "Nro Tratamiento";
	private final String NROACCION_COLUMN = "Accession #";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
        private final String USED_COLUMN = "Uti";
        private final String SELECTED_COLUMN = "Sel";
        private final String ANIO_COLUMN = "Año";
        
	
	/**
	 * These are the property ids passed to the repetition viewer, not the header texts, which are
	 * set separately in createControl; getColumnNames exposes them in this order.
	 */
	private String[] columnNames = new String[] {"Nro Parcela", "Nro Tratamiento", 
												 "Accession #", "Cruza", "Origen", "Pedigree"};
	
	/**
	 * Seven ids, matching LINEAS_COLUMN_NUM; position 1 ("Sel") is the only one given a checkbox
	 * editor.
	 */
	private String[] lineasColumnNames = new String[] {"Uti", "Sel", "Accession #", "Cruza", "Origen", "Pedigree", "Año"};
	
	public static final int COLUMN_NUM = 6;
        public static final int LINEAS_COLUMN_NUM = 7;
	
	private Ensayo ensayo = null;
	
	private IWorkbenchWindow window = null;
	
	private LineaController controlador = null;
	
	/**
	 * Stays null until createControl runs, and actualizarTable replaces the whole list, so a
	 * reference taken earlier from obtenerRepeticiones stops tracking the table.
	 */
	private List<Repeticion> repeticiones = null;
	
	/**
	 * Filled by actualizarLineas; getLineaId searches this list, so it must be loaded before any
	 * lookup.
	 */
	private List<Linea> lineas = null;
        
	private Table repeticionTable;
	
	private TableViewer repeticionTableViewer;
	
	private Table lineasTable;
        
	private TableViewer lineasTableViewer;
	
	private Composite container;
	
	private Font boldFont = null;
	
	/**
	 * Set by showContextMenu on right-click and read back through access$13 by the "Limpiar" menu
	 * handler.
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
         * Starts null and is handed unchanged to obtenerLineas each time the lines are reloaded.
         */
        private String _Anio = null;
        
        /**
         * A single listener instance is shared by every sortable column of the lines table.
         */
        private Listener selChangeListenerColumn = new NuevoEnsayoPage2Closure(this);

	public NuevoEnsayoPage2(Ensayo ensayo){
		super("Segundo Paso");
		
		setTitle("Nuevo Ensayo");
		setDescription("Cargue los datos de una repetición");
		this.ensayo = ensayo;
	}
	
	@Override
	public void createControl(Composite parent) {		
		controlador = LineaController.getInstance();
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
				
		repeticiones = new ArrayList<Repeticion>();
		
		GridLayout layout = new GridLayout();
	    container = new Composite(parent, SWT.NONE);
	    container.setLayout(layout);
	    // Three grid columns give the layout: row 1 holds the titles (with a blank middle cell),
	    // row 2 holds two blanks and the year banner, row 3 holds the plot table, the assign
	    // button and the lines table, and row 4 holds the clear button.
	    layout.numColumns = 3;
	    
	    
	    boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	    
	    Label l = new Label(container, SWT.NONE);
	    l.setText("Primer Repetición");
	    l.setFont(boldFont);
	    
	    l = new Label(container, SWT.NONE);
	    // The second label created here receives the "Líneas Activas" text and lands in the third
	    // column of row 1.
	    l = new Label(container, SWT.NONE);
	    
            l.setText("Líneas Activas");
	    l.setFont(boldFont);
	    
	    l = new Label(container, SWT.NONE);
	    l = new Label(container, SWT.NONE);
	    
            banner = new Composite(container, SWT.NONE);
            layout = new GridLayout();
            layout.marginHeight = 5;
            layout.marginWidth = 10;
            layout.numColumns = 2;
            banner.setLayout(layout);
            l = new Label(banner, SWT.NONE);
            l.setText("A\ufffdo: ");
            
            final Combo comboAnio = new Combo( banner, SWT.READ_ONLY);
            comboAnio.setBounds( 50, 50, 150, 65 );
            String items[] = {"<Todos>"};
            comboAnio.setItems(items);
            Object _Anios[] = LineaController.obtenerLineaAnios();
            // Each value from obtenerLineaAnios is added as its toString(), so a null element
            // would throw a NullPointerException here.
            for (int i = 0; i<_Anios.length;i++){
                System.out.println(_Anios[i]);
                if (_Anios[i].toString().length() == 0 || _Anios[i].toString().length() > 0)
                    comboAnio.add(_Anios[i].toString());
            }
            comboAnio.select(0);
            comboAnio.addSelectionListener(new NuevoEnsayoPage2Closure2(this, comboAnio));
	    
	    repeticionTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		repeticionTable.setHeaderVisible(true);                           
		repeticionTable.setLinesVisible(true);
		repeticionTable.setToolTipText("- Para asignar una línea a una parcela, arrastrela desde el listado de líneas activas.\n- Para eliminar una línea asignada a una parcela, haga click derecho sobre la misma y seleccione limpiar.");

	    // Creates six centered columns: the first three are packed to their header text and the
	    // last three get a fixed width of 80.
	    for (int i = 0; i < COLUMN_NUM; i++) {
	      TableColumn column = new TableColumn(repeticionTable, SWT.CENTER);
	      
	      switch(i){
	      	case 0: column.setText("Nro Parc.");
	      			column.pack();
		      		break;
	      			
	      	case 1: column.setText("Nro Trat.");
	      			column.pack();
		      		break;
	      			
	      	case 2: column.setText("Nro Accion");
      				column.pack();
	      			break;
	      			
	      	case 3: column.setText("Cruza");
	      			column.setWidth(80);
		      		break;
	      			
	      	case 4: column.setText("Pedigree");
	      			column.setWidth(80);
	      			break;
	      			
	      	case 5: column.setText("Origen");
	      			column.setWidth(80);
	      			break;
	      }      
	      	
	    }
	    
	    repeticionTableViewer = new TableViewer(repeticionTable);
	    repeticionTableViewer.setUseHashlookup(true);
	    repeticionTableViewer.setColumnProperties(columnNames);
	    repeticionTableViewer.setContentProvider(new RepeticionContentProvider());
	    repeticionTableViewer.setLabelProvider(new RepeticionLabelProvider());	    
            
            // Seeds the list with one placeholder plot before setInput, so the table is not empty
            // before actualizarTable rebuilds it.
            this.crearRepeticionInicial();
            repeticionTableViewer.setInput(repeticiones);	
	    
	    GridData gd_RepeticionTable = new GridData(GridData.FILL_BOTH);
	    gd_RepeticionTable.heightHint = 350;
            repeticionTable.setLayoutData(gd_RepeticionTable);
            
            asignarLineas = new Button(container, SWT.PUSH);
	    Image image = ImageDescriptor.createFromFile(NuevoEnsayoPage2.class,
			    "/icons/asignar.png").createImage();
	    asignarLineas.setImage(image);
	    asignarLineas.addSelectionListener(new NuevoEnsayoPage2Closure3(this));
            
            GridData gd_lineasTable = new GridData(GridData.FILL_BOTH);
	    
            lineasTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
            lineasTable.setLinesVisible(true);
            lineasTable.setLayoutData(gd_lineasTable);
            lineasTable.setHeaderVisible(true);
	    lineasTable.setToolTipText("Cliquee y arrastre la linea hacia la parcela para asignarla.");
	    
            
	    lineasTableViewer = new TableViewer(lineasTable);

            // Explicit indices 0 to 5 fix the column order; anioColumn, created without an index,
            // is appended as column 6.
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
            // Only the data columns get the sort listener; UTI and SEL cannot be sorted by
            // clicking their headers.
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

            anioColumn = new TableColumn(lineasTable, SWT.CENTER);
            anioColumn.setText("Año");
            anioColumn.setWidth(80);
            anioColumn.setResizable(false);
            anioColumn.addListener(SWT.Selection, selChangeListenerColumn);
            
            // The array covers only columns 0 and 1, and only index 1 is filled, so the SEL column
            // is the only one with an editor.
            CellEditor[] editors = new CellEditor[2];
            editors[1] = new CheckboxCellEditor(lineasTable);
		
	    lineasTableViewer.setColumnProperties(lineasColumnNames);
            lineasTableViewer.setUseHashlookup(true);

            lineasTableViewer.setCellEditors(editors);

            lineasTableViewer.setCellModifier(new LineaCellModifier(this));
	    lineasTableViewer.setContentProvider(new LineaContentProvider());
	    lineasTableViewer.setLabelProvider(new LineaLabelProvider());
            // Initial sorting is tied to the accession-number column.
            sorter = new LineasSorter(nroAccionColumn);
            lineasTableViewer.setSorter(sorter);
            // Must come after setContentProvider and setSorter, because it calls setInput on this
            // viewer.
            this.actualizarLineas();
            
            
            // Dragging from the lines table and dropping on the plot table both use plain text, so
            // the dragged line travels as a string that the drop handler must turn back into a
            // Linea.
            DragSource ds = new DragSource(lineasTable, DND.DROP_COPY | DND.DROP_MOVE);
	    ds.setTransfer( new Transfer[]{ TextTransfer.getInstance()});
	    
	    ds.addDragListener(new NuevoEnsayoPage2Closure4(this));
            
            DropTarget dt = new DropTarget(repeticionTable, DND.DROP_COPY | DND.DROP_MOVE);
	    dt.setTransfer( new Transfer[]{ TextTransfer.getInstance()});	    
	    
	    dt.addDropListener(new NuevoEnsayoPage2Closure5(this));
            
            this.createContextualMenus();
            
            repeticionTable.addMouseListener(new NuevoEnsayoPage2Closure6(this));
            
            limpiarRepeticion = new Button(container, SWT.PUSH);
	    limpiarRepeticion.setText("Limpiar Repetición");
	    limpiarRepeticion.addSelectionListener(new NuevoEnsayoPage2Closure7(this));
            
            setControl(container);
            // The page is marked complete at once, so unassigned plots never block navigation.
            setPageComplete(true);
	  }
	
	/**
	 * Builds a single fixed plot: parcel 1001, treatment 1, repetition 1, active and linked to the
	 * current ensayo.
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
	
	public List<String> getColumnNames(){
		return Arrays.asList(columnNames);
	}
	
	public List<String> getLineasColumnNames(){
		return Arrays.asList(lineasColumnNames);
	}
	
	/**
	 * Calling setInput makes the viewer rebuild all its rows from the current lineas list;
	 * layout() then resizes the container to fit the new contents.
	 */
	private void refreshLineas(){
            lineasTableViewer.setInput(lineas);
            container.layout();
	}
	
	private void refreshRepeticiones(){ 
            repeticionTableViewer.setInput(repeticiones);
        }
	
	public void refresh(){
		this.refreshRepeticiones();
		this.refreshLineas();
	}
	
	@Override
	public boolean canFlipToNextPage() {
		if(this.isPageComplete() && getNextPage() != null)
			return true;
		else
			return false;
	}
        
        /**
         * Returns the same composite that createControl registered with setControl, and null
         * before then.
         */
        public Control getControl() {
            return container;
        }
        
	/**
	 * If the query throws, the error is shown and lineas keeps its previous value (null on the
	 * first load), which is still passed to the viewer.
	 */
	private void actualizarLineas(){
            try{
                lineas = controlador.obtenerLineas(true, _Anio);
            }catch(HibernateException e){
		MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
            }  
            lineasTableViewer.setInput(lineas);
	}
	
	/**
	 * Rebuilds the plots from the ensayo's current values. For example, 3 crosses starting at
	 * parcel 2001 give parcels 2001, 2002 and 2003 with treatments 1, 2 and 3, all as repetition
	 * 1. Any previous line assignments are discarded, and 0 crosses give an empty table.
	 */
	public void actualizarTable(){  
            
            int cantCruzas = this.ensayo.getCantidadCruzas();
                int nroParcela = ensayo.getParcela();
                repeticiones = new ArrayList<Repeticion>();
                for(int i = 0; i< cantCruzas; i++){
                    Repeticion repeticion = new Repeticion();
                    repeticion.setNroParcela(nroParcela);
                    repeticion.setNroTratamiento(i+1);
                    repeticion.setNroRepeticion(1);
                    repeticion.setEnsayo(ensayo);
                    repeticion.setActiva(true);
                    repeticiones.add(repeticion);
                    nroParcela++;
                }
	    
	    this.refresh();
	}
	
	/**
	 * Fills plots in order, starting at the first one without a line, with every checked line in
	 * the table's current display order. For example, with 4 crosses, 2 already filled and 3 lines
	 * checked, the first two checked lines go to plots 3 and 4 and are marked used, while the
	 * third is only unchecked. Plots after the first empty one are filled in order whether or not
	 * they already hold a line.
	 */
	private void asignarLineas(){
            int cantCruzas = this.ensayo.getCantidadCruzas();
            int cruzaActual = this.posicionUltimaLineaAsignada();
	            
                // The returned index equals the count only when no plot is empty, so there is
                // nowhere left to put a line.
                if(cruzaActual == cantCruzas){
                    MessageDialog.openInformation(window.getShell(), "Información", "La repetición ya tiene todas las lineas asignadas.\nPara corregir la asignación presione \"Limpiar Repetición\"");
                    return;
                }

                        System.out.println("cantidadCruzas " + cantCruzas);
                    Linea linea = null;
                    Repeticion repeticion = null;
                    for(int i = 0; i < lineasTable.getItemCount(); i++){
                        // The viewer stores each Linea as the item's data, which this cast relies
                        // on.
                        linea = (Linea)lineasTable.getItem(i).getData();
                        if(linea.isSeleccionada()){
                            if(cruzaActual < cantCruzas){
                                repeticion = (Repeticion)this.repeticiones.get(cruzaActual++);
                                repeticion.setLinea(linea);	
                                linea.setUtilizada(true);
                                linea.setSeleccionada(false);
                            }else{
                                linea.setSeleccionada(false);
                            }
                        }
                    }
                    
	}

	/**
	 * Returns the index of the first plot with no line, or the list size when all are filled; an
	 * empty list gives 0.
	 */
	private int posicionUltimaLineaAsignada(){
		Repeticion rep;
		Iterator<Repeticion> it = repeticiones.iterator();
		while(it.hasNext()){
			rep = (Repeticion)it.next();
			if(rep.getLinea() == null){
				return repeticiones.indexOf(rep);
			}
		}
		return repeticiones.size();
	}
	
	/**
	 * Always reports true, whatever the assignments.
	 */
	public boolean repeticionesCompletas(){
            return true;
	}
	
	/**
	 * Hands out the live list, so changes made by the caller show up in this page.
	 */
	public List<Repeticion> obtenerRepeticiones(){
		return this.repeticiones;
	}

	/**
	 * Linear search by id; returns null when nothing matches, including a null id. A null lineas
	 * list, or a line whose getId() is null, would throw instead.
	 */
	private Linea getLineaId(Integer id) {
		
		Iterator<Linea> it = lineas.iterator();
		Linea l;
		
		while(it.hasNext()){
			l = it.next();
			if(l.getId().equals(id)){
				return l;
			}
		}
		
		return null;
	}
	
	//--------------LIMPIAR FUNCIONALIDAD-----------------
    private void showContextMenu(Point p)
	{
		//not allowing right click menu on an empty area
        this.selectedItem = repeticionTable.getItem(p);
        if (selectedItem != null){
                if(selectedItem.getData() instanceof Repeticion){
                        //show the menu
                        limpiarMenu.setVisible(true);
                }

        }
	}
	
	/**
	 * The menu belongs to the container and is never attached to the table, so it appears only
	 * when showContextMenu makes it visible.
	 */
	private void createContextualMenus(){
	        
		 limpiarMenu = new Menu(container);
	        MenuItem menuItem = new MenuItem(limpiarMenu, SWT.NONE);
	        menuItem.setText("Limpiar");
	        Image image = ImageDescriptor.createFromFile(NuevoEnsayoPage2.class,
	        	    "/icons/limpiar.png").createImage();

	        menuItem.setImage(image);
	        menuItem.addSelectionListener(new NuevoEnsayoPage2Closure8(this));
	}
	
	/**
	 * Every plot loses its line. A line is marked unused again only if it has no fechaUtilizacion,
	 * so lines used in earlier trials keep their used flag.
	 */
	private void limpiarRepeticiones(){
		Iterator<Repeticion> it = repeticiones.iterator();
		Repeticion rep;
		Linea lin;
		while(it.hasNext()){
			rep = (Repeticion)it.next();
			lin = rep.getLinea();
			if(lin != null && lin.getFechaUtilizacion() == null){
				lin.setUtilizada(false);
			}
			rep.setLinea(null);
		}
		this.refreshRepeticiones();
		this.refreshLineas();
	}
	
	@Override
        public void dispose(){
            super.dispose();
        }

        /**
         * These static accessors are the only route by which the listener classes in this package
         * read or change the page's private state.
         */
        static LineasSorter access$0(NuevoEnsayoPage2 page) {
            return page.sorter;
        }

        static TableViewer access$1(NuevoEnsayoPage2 page) {
            return page.lineasTableViewer;
        }

        static void access$2(NuevoEnsayoPage2 page) {
            page.refreshLineas();
        }

        static String access$3(NuevoEnsayoPage2 page) {
            return page._Anio;
        }

        /**
         * Setting the year does not reload anything by itself; the lines are reloaded only when
         * actualizarLineas runs through access$5.
         */
        static void access$4(NuevoEnsayoPage2 page, String anio) {
            page._Anio = anio;
        }

        static void access$5(NuevoEnsayoPage2 page) {
            page.actualizarLineas();
        }

        static void access$6(NuevoEnsayoPage2 page) {
            page.asignarLineas();
        }

        static Table access$7(NuevoEnsayoPage2 page) {
            return page.lineasTable;
        }

        static Linea access$8(NuevoEnsayoPage2 page, Integer id) {
            return page.getLineaId(id);
        }

        static TableViewer access$9(NuevoEnsayoPage2 page) {
            return page.repeticionTableViewer;
        }

        /**
         * Returns the live list without a type parameter, so callers must cast its elements to
         * Repeticion.
         */
        static List access$10(NuevoEnsayoPage2 page) {
            return page.repeticiones;
        }

        static void access$11(NuevoEnsayoPage2 page, Point point) {
            page.showContextMenu(point);
        }

        static void access$12(NuevoEnsayoPage2 page) {
            page.limpiarRepeticiones();
        }

        static TableItem access$13(NuevoEnsayoPage2 page) {
            return page.selectedItem;
        }

        static void access$14(NuevoEnsayoPage2 page) {
            page.refreshRepeticiones();
        }
}
