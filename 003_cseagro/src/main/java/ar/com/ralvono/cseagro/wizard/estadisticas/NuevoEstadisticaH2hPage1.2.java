package ar.com.ralvono.cseagro.wizard.estadisticas;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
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
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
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
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.hibernate.HibernateException;

public class NuevoEstadisticaH2hPage1 extends WizardPage {
	private final String NROACCION_COLUMN = "Accession #";
	private final String CRUZA_COLUMN     = "Cruza";
	private final String ORIGEN_COLUMN    = "Origen";
	private final String PEDIGREE_COLUMN  = "Pedigree";
	private final String SELECTED_COLUMN  = "Sel";
	private final String ANIO_COLUMN      = "A\u00c3\u00b1o";

	private String[] columnLineasH2HNames = new String[] { CRUZA_COLUMN , ORIGEN_COLUMN , PEDIGREE_COLUMN };
	private String[] columnLineasNames = new String[] { SELECTED_COLUMN , NROACCION_COLUMN , CRUZA_COLUMN , ORIGEN_COLUMN , PEDIGREE_COLUMN , ANIO_COLUMN };

	/** Numero de columnas de la tabla. */
	public static final int COLUMN_NUM = 3;
	public static final int LINEAS_COLUMN_NUM = 6;

	private Ensayo ensayo = null;
	private IWorkbenchWindow window = null;
	private LineaController controlador = null;
	private RepeticionController repControlador = null;
	
	private List<Repeticion> repeticiones = null;
	private List<Linea> lineas = null;
	
	private Table repeticionTable;
	private Table lineasTable;
	private TableViewer h2hTableViewer;
	private TableViewer lineasTableViewer;

	private Composite container;
	
	private Composite banner;
	private Font boldFont = null;
	private TableItem selectedItem;
	private Menu limpiarMenu;
	private Button asignarLineas;
	private Button desasignarLineas;
	private Button limpiarRepeticion;
	private TableColumn selectedColumn;
	private TableColumn nroAccionColumn;
	private TableColumn cruzaColumn;
	private TableColumn pedigreeColumn;
	private TableColumn origenColumn;
	private TableColumn anioColumn = null;

	/**
     * Coleccion donde se almacena el valor de cada celda de
     * la parte derecha de la pagina.
     */
	private ArrayList<Linea> lineasSeleccionadas;

	/** String con el año seleccionado. */
	private String _Anio = null; 

	private NuevoEstadisticaH2hPage2 page2; 
	private Label l;
	
	public NuevoEstadisticaH2hPage1 (NuevoEstadisticaH2hPage2 page2) {
		super("Segundo Paso");
		setMessage("Seleccione las lineas a comparar.\r\nSe usar\u00C3\u00A1 de cada linea seleccionada el Accession # para la comparaci\u00C3\u00B3n.");
		setTitle("Estadisticas: Head to Head");
		setDescription("Seleccione las lineas a comparar.\r\nSe usar\u00C3\u00A1 de cada linea seleccionada el Accession # para la comparaci\u00C3\u00B3n.");
		this.page2 = page2;
	}
	
	private CruzaFilter cruzaFilter;
	private Text txtCantEnsayos;
	private Group grpEnsayosCompartidos;
	private Label lblCruza;
	private Text filtro_cruza;
	
	/**
	 * @param parent el composite padre {@link Composite}
	 */
	public void createControl(Composite parent) {
		controlador = LineaController.getInstance();
		repControlador = RepeticionController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		repeticiones = new ArrayList<Repeticion>();
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		layout.numColumns = 3;

		boldFont = JFaceResources.getFontRegistry()
				.getBold(JFaceResources.DEFAULT_FONT);

		
		/*
		 * Lineas Activas
		 */
		l = new Label(container, SWT.NONE);
		l.setText("L\u00edneas Activas");
		l.setFont(boldFont);
		
		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label l = new Label(container, SWT.NONE);

		/*
		 * Lineas Seleccionadas
		 */
		l = new Label(container, SWT.NONE);
		l.setText("Lineas Seleccionadas");
		l.setFont(boldFont);

		/*
		 * Banner
		 */
		banner = new Composite(container, SWT.NONE);	
		GridData gd_banner = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_banner.widthHint = 284;
		banner.setLayoutData(gd_banner);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 4;
		banner.setLayout(layout); 

		/*
		 * Año
		 */
		l = new Label(banner, SWT.NONE);
		l.setText("A\u00C3\u00B1o: ");

		// Combo.
		final Combo comboAnio = new Combo(banner, SWT.READ_ONLY);
		String[] items = { "<Todos>" };
		comboAnio.setBounds(50, 50, 150, 65);

		comboAnio.setItems(items);
		comboAnio.select(0);

		// Listener del combo.
		comboAnio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!comboAnio.getText().equalsIgnoreCase(_Anio)) {
					// Actualizamos el listado de lineas.
					_Anio = comboAnio.getText().trim();
					actualizarLineas();
				}
			}
		});		
		
		/*
		 * filtro cruza (matching)
		 */
		lblCruza = new Label(banner, SWT.NONE);
		lblCruza.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCruza.setText("Cruza:");
		// Agregamos el TextBox para el filtrado de la cruza
		filtro_cruza = new Text(banner, SWT.BORDER | SWT.SEARCH);
		filtro_cruza.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				cruzaFilter.setSearchText(filtro_cruza.getText().toUpperCase());
				lineasTableViewer.refresh();
			}
		});
		GridData gd_filtro_cruza = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_filtro_cruza.widthHint = 90;
		filtro_cruza.setLayoutData(gd_filtro_cruza);
		

		

		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label l0 = new Label(container, SWT.NONE);
		@SuppressWarnings("unused")
		Label l1 = new Label(container, SWT.NONE);
		
		/*
		 * Lineas Activas
		 */
		this.lineasTable = new Table(container, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE );
		lineasTable.setLinesVisible( true );

		GridData gd_lineasTable = new GridData( GridData.FILL_BOTH );
		gd_lineasTable.verticalSpan = 3;
		gd_lineasTable.grabExcessVerticalSpace = false;
		gd_lineasTable.heightHint = 99;

		lineasTable.setLayoutData( gd_lineasTable );
		lineasTable.setHeaderVisible ( true );
		
		lineasTable.setToolTipText("Cliquee y arrastre la linea hacia la parcela para asignarla.");
		
		
		this.lineasTableViewer = new TableViewer( lineasTable );
		
		selectedColumn = new TableColumn( lineasTable, SWT.CENTER );
	    selectedColumn.setText("SEL");
	    selectedColumn.setWidth( 40 );
	    selectedColumn.setResizable(false);
		
		
	    nroAccionColumn = new TableColumn( lineasTable, SWT.CENTER );
	    nroAccionColumn.setText("Acc #");
	    nroAccionColumn.setWidth( 100 );
	    nroAccionColumn.setResizable(false);
	    
	    TableViewerColumn nroAccionTVColumn = new TableViewerColumn(lineasTableViewer, nroAccionColumn);
		ColumnViewerSorter cSorter = new ColumnViewerSorter(lineasTableViewer, nroAccionTVColumn ) {
	        @Override
	        protected int doCompare(Viewer viewer, Object e1, Object e2) {
	            Linea p1 = (Linea)e1;
	            Linea p2 = (Linea)e2;
	            return p1.getNroAccion().compareToIgnoreCase(p2.getNroAccion());
	        }
	    };    
		    
	    cruzaColumn = new TableColumn( lineasTable, SWT.LEFT );
	    TableViewerColumn cruzaTVColumn = new TableViewerColumn(lineasTableViewer, cruzaColumn);
		cruzaColumn.setText("Cruza");
		cruzaColumn.setWidth( 100 );
		cruzaColumn.setResizable(false);
		
		@SuppressWarnings("unused")
		ColumnViewerSorter cruzaSorter = new ColumnViewerSorter(lineasTableViewer, cruzaTVColumn ) {
	        @Override
	        protected int doCompare(Viewer viewer, Object e1, Object e2) {
	            Linea p1 = (Linea)e1;
	            Linea p2 = (Linea)e2;
	            return p1.getCruza().compareToIgnoreCase(p2.getCruza());
	        }
	    };  
		
		pedigreeColumn = new TableColumn( lineasTable, SWT.LEFT );
		TableViewerColumn pedigreeTVColumn = new TableViewerColumn(lineasTableViewer, pedigreeColumn);
		pedigreeColumn.setText("Pedigree");
		pedigreeColumn.setWidth( 80 );
		pedigreeColumn.setResizable(true);
		
		@SuppressWarnings("unused")
		ColumnViewerSorter pedigreeSorter = new ColumnViewerSorter(lineasTableViewer, pedigreeTVColumn ) {
	        @Override
	        protected int doCompare(Viewer viewer, Object e1, Object e2) {
	            Linea p1 = (Linea)e1;
	            Linea p2 = (Linea)e2;
	            return p1.getPedigree().compareToIgnoreCase(p2.getPedigree());
	        }
	    }; 
		
		origenColumn = new TableColumn( lineasTable, SWT.LEFT );
		TableViewerColumn origenTVColumn = new TableViewerColumn(lineasTableViewer, origenColumn);
		origenColumn.setText("Origen");
		origenColumn.setWidth( 90 );
		origenColumn.setResizable(true);
		@SuppressWarnings("unused")
		ColumnViewerSorter origenSorter = new ColumnViewerSorter(lineasTableViewer, origenTVColumn ) {
	        @Override
	        protected int doCompare(Viewer viewer, Object e1, Object e2) {
	            Linea p1 = (Linea)e1;
	            Linea p2 = (Linea)e2;
	            return p1.getOrigen().compareToIgnoreCase(p2.getOrigen());
	        }
	    }; 
		
		anioColumn = new TableColumn( lineasTable, SWT.CENTER );
		anioColumn.setText( ANIO_COLUMN );
		anioColumn.setWidth( 80 );
		anioColumn.setResizable(true);
	    
	    CellEditor[] editors = new CellEditor[1];
        editors[0]= new CheckboxCellEditor(lineasTable);
        
		this.lineasTableViewer.setColumnProperties(this.columnLineasNames);
		this.lineasTableViewer.setUseHashlookup(true);
		this.lineasTableViewer.setCellEditors(editors);
		this.lineasTableViewer.setCellModifier( new LineaCellModifier(this) );
		this.lineasTableViewer.setContentProvider(new LineaContentProvider());
		this.lineasTableViewer.setLabelProvider(new LineaLabelProvider());
		
		lineasTable.setSortDirection(SWT.DOWN);
		
		/******************************* filtro matching cruza *****************************************/
		// Agregamos el filtro de cruza al visor
		cruzaFilter = new CruzaFilter();
		lineasTableViewer.addFilter(cruzaFilter);
		
	    // Establecemos el criterio de ordenamiento
	    cSorter.setSorter( cSorter, ColumnViewerSorter.ASC );
	    
	    // Drag Source
		DragSource ds = new DragSource(lineasTable, DND.DROP_COPY | DND.DROP_MOVE );
		ds.setTransfer( new Transfer[] { TextTransfer.getInstance() } );
		ds.addDragListener( new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				Linea linea = (Linea) lineasTable.getItem( lineasTable.getSelectionIndex() ).getData();
				event.data = linea.getId().toString();
			}
		});
	    
		
		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label l3 = new Label(container, SWT.NONE);
		/****************************************************************/
		

	    final GridData gd_RepeticionTable;
		repeticionTable = new Table(container, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE );
		
		
		repeticionTable.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				Linea linea = (Linea) e.item.getData();
				if ( !linea.isSeleccionada() ){
					linea.setSeleccionada(true);
				}
			}
		});
		repeticionTable.setHeaderVisible(true);
		repeticionTable.setLinesVisible(true);
		
		repeticionTable.setToolTipText("- Para asignar una l\u00ednea a la selecci\u00C3\u00B3n, arrastrela desde el listado de l\u00edneas activas.\n- Para eliminar una l\u00ednea selecionada, haga click derecho sobre la misma y seleccione limpiar.");
		
		this.h2hTableViewer = new TableViewer( repeticionTable );
		h2hTableViewer.setUseHashlookup(true);
		h2hTableViewer.setColumnProperties(this.columnLineasH2HNames);
		h2hTableViewer.setContentProvider(new H2hContentProvider());
		h2hTableViewer.setLabelProvider(new H2hLabelProvider());
		h2hTableViewer.setInput(lineasSeleccionadas);
		
		gd_RepeticionTable = new GridData(GridData.FILL_BOTH);
		gd_RepeticionTable.verticalSpan = 3;
		gd_RepeticionTable.grabExcessVerticalSpace = false;
		gd_RepeticionTable.heightHint = 129;
		repeticionTable.setLayoutData( gd_RepeticionTable );

		// Drop Target - Seleccion
		DropTarget dt = new DropTarget(repeticionTable, DND.DROP_COPY | DND.DROP_MOVE );
		dt.setTransfer( new Transfer[] { TextTransfer.getInstance() } );
		dt.addDropListener( new DropTargetAdapter() {
	        public void drop(DropTargetEvent event) {
	        	Linea linea = getLineaId( new Integer( (String) event.data) );
	        	lineasSeleccionadas.add( linea );
	        	h2hTableViewer.setInput( lineasSeleccionadas );
        		actualizarLineas();
	        }
	    });

		repeticionTable.addMouseListener( new MouseAdapter() {
			public void mouseDown( MouseEvent e ) {
				if ( e.button == 3 ) {
					showContextMenu( new Point(e.x,e.y) );
				}
			}
		} );		

	    Object[] _Anios = LineaController.obtenerLineaAnios();

		for ( int i=0; i<_Anios.length; i++ ) {
			   if ( (_Anios[i].toString().length()==0) || (_Anios[i].toString().length()>0) ) {
					comboAnio.add( _Anios[i].toString() );
				}
	    }

		for ( int i=0; i < COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(repeticionTable, SWT.CENTER);
				switch (i) {
					case 0:
						column.setText("Cruza");
						column.setWidth(80);
						break;
					case 1:
						column.setText("Pedigree");
						column.setWidth(80);
						break;
					case 2:
						column.setText("Origen");
						column.setWidth(80);
						break;
				}
	  		}
		
		
		
		Image image = ImageDescriptor.createFromFile(NuevoEstadisticaH2hPage1.class, "/icons/arrow_right.png").createImage();
		asignarLineas = new Button( container, SWT.PUSH );
		asignarLineas.setLayoutData( new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		asignarLineas.setImage( image );
		asignarLineas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				asignarLineas();
				refresh();
			}
		});		
		
		desasignarLineas = new Button( container, SWT.PUSH );
		desasignarLineas.setLayoutData( new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		desasignarLineas.setImage( ImageDescriptor.createFromFile(NuevoEstadisticaH2hPage1.class, "/icons/arrow_left.png").createImage() );
		desasignarLineas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				desasignarLineas();
				refresh();
			}
		});			

		/*
		 * Context Menu (limpiar)
		 */
		createContextualMenus();

		/**
		 * Almacena las lineas seleccionadas por el usuario.
		 */
		lineasSeleccionadas = new ArrayList<Linea>();
		
		/**
		* Set the control. 
		*/
		setControl(container);	
		
		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label l4 = new Label(container, SWT.NONE);
		@SuppressWarnings("unused")
		Label l5 = new Label(container, SWT.NONE);
		

		/* Boton para limpiar las repeticiones seleccionadas */
		this.limpiarRepeticion = new Button(container, SWT.PUSH);
		this.limpiarRepeticion.setText("Limpiar Selecci\u00C3\u00B3n");
		this.limpiarRepeticion.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				this.widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				limpiarRepeticiones();
				actualizarLineas();
			}
			
		});

		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label l6 = new Label(container, SWT.NONE);

		/*
		 * Espaciador
		 */
		@SuppressWarnings("unused")
		Label espaciador = new Label(container, SWT.NONE);
		
		/*
		 * Datos sobre la cantidad de ensayos compartidos
		 */
		grpEnsayosCompartidos = new Group(container, SWT.NONE);
		grpEnsayosCompartidos.setText("Ensayos Compartidos");	
		grpEnsayosCompartidos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
		grpEnsayosCompartidos.setLayout(new GridLayout(1, false));
		
		txtCantEnsayos = new Text(grpEnsayosCompartidos, SWT.CENTER | SWT.BORDER);
		GridData gd_txtCantEnsayos = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_txtCantEnsayos.widthHint = 113;
		txtCantEnsayos.setLayoutData(gd_txtCantEnsayos);
		txtCantEnsayos.setText(" ");
		txtCantEnsayos.setEditable(false);
		
		lineasTable.setFocus();	
		
		// Actualizamos las lineas activas.
		actualizarLineas();
	}

	/**
	 * Items del listado derecho.
	 *
	 */
	class H2hLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter)obj).getImageDescriptor(obj).createImage();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object obj, int columnIndex) {
	        Linea linea = ((Linea)obj);
	        String result = "";
	        switch ( columnIndex ){
		        case 0:
		        	if ( linea.getCruza() != null ){
		        		result = linea.getCruza();
		        	}
		        	break;
		        case 1:
		        	if ( linea != null ){
		        		result = linea.getPedigree();
		        	}
		        	break;
		        case 2:
		        	if ( linea != null ){
		        		result = linea.getOrigen();
		        	}
		        	break;
	        }
	        return result;		
		}
	}
	
	/**
	 * Contenido de la lista de repeticiones seleccionadas. 
	 *
	 */
	class H2hContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object obj) {
		   List<Linea> lineas = (ArrayList<Linea>)obj;
		   return lineas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}		
		
	}	
	
	/**
	 * Items del tablero izquierdo.
	 *
	 */
    class LineaLabelProvider extends LabelProvider implements ITableLabelProvider {
	   
    	private ImageRegistry imageRegistry;
	    
	    LineaLabelProvider() {
	    	imageRegistry = new ImageRegistry();
	    	imageRegistry.put("checked", ImageDescriptor.createFromFile( NuevoEstadisticaH2hPage1.class, "/icons/checked.gif"));
	    	imageRegistry.put("unchecked", ImageDescriptor.createFromFile( NuevoEstadisticaH2hPage1.class, "/icons/unchecked.gif"));
	    }
	    public String getText( Object obj ) { 
	        return "";
	    }
	    public Image getImage( boolean isSelected ) {
	        String key = "unchecked";
	        if ( isSelected ){
	        	key = "checked";
	        }
	        return (Image) imageRegistry.get( key );
	    }
	    public Image getColumnImage( Object element, int columnIndex ) {
	        if ( columnIndex == 0) {	          
   	          return getImage( ((Linea) element).isSeleccionada() );
	        }
	        		return null;
	    }
	    public String getColumnText( Object obj, int columnIndex ) {
	        Linea linea = (Linea) obj;
	        String result = "";
	        switch ( columnIndex ){
		        case 1:
		        	result = linea.getNroAccion();
		        	break;
		        case 2:
		        	result = linea.getCruza();
		        	break;
		        case 3:
		        	result =  linea.getPedigree();
		        	break;
		        case 4:
		        	result = linea.getOrigen();
		        	break;
		        case 5:
		        	result = linea.getAnio();
		        	break;
	        }
	        return result;
	    }
	}

    /**
     * Proveedor del contenido de las lineas activas.
     *
     */
	class LineaContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object obj) {
			List<Linea> lineas = (ArrayList<Linea>)obj;
		    return lineas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		
	}

	/**
	 * Modifica el contenido de las celdas del tablero de las lineas activas.
	 *
	 */
	class LineaCellModifier implements ICellModifier {

		private NuevoEstadisticaH2hPage1 tableViewer;

		LineaCellModifier( NuevoEstadisticaH2hPage1 tableViewer ) {
			this.tableViewer = tableViewer;
		}

		public boolean canModify(Object element, String property) {
		    return true;
        }

		public Object getValue(Object element, String property) {
	        int columnIndex  = this.tableViewer.getLineasColumnNames().indexOf(property);
	        Object result = "";
	        Linea linea = (Linea) element;
	        switch (columnIndex){
	          case 0:
	           result = linea.isSeleccionada();
	           break;
	        }
	        return result;
		}

		public void modify(Object element, String property, Object value) {
		    int columnIndex = this.tableViewer.getLineasColumnNames().indexOf(property);
		    TableItem item = (TableItem) element;	    
		    Linea linea = null;
		    if ( item != null ){
			    linea = (Linea) item.getData();
		    }
		    Boolean selected = false;
			if ( linea != null) {
			     switch ( columnIndex ){
			        case 0:
			          selected = (Boolean) value;
			          linea.setSeleccionada(selected);
			          break;
			        case 1:
			          selected = (Boolean) value;
			          linea.setSeleccionada(selected);
			          break;
			     }
			     // Si la columna es menor que dos, refrescamos ambos datasource.
			     if ( columnIndex < 2 ) {
			    	 refreshLineas();
					 refreshRepeticiones();
			     }
			}			
		}
	}
	
	
	
	
	public List<String> getColumnNames() {
		return Arrays.asList( this.columnLineasH2HNames );
	}

	public List<String> getLineasColumnNames() {
		return Arrays.asList( this.columnLineasNames );
	}	


	private void refreshLineas() {
		lineasTableViewer.setInput( lineas );
		container.layout();
	}

	private void refreshRepeticiones(){
		h2hTableViewer.setInput(this.lineasSeleccionadas);
	}

	public void refresh(){
		refreshRepeticiones();
		refreshLineas();
	}

	@Override
	public boolean canFlipToNextPage() {
		if ( this.isPageComplete() && this.getNextPage()!=null ) {
	      	 return true;
		 }
	     return false;
	}

  	
  	@Override
	public Control getControl() {
		
		return this.container;
	}
  	
  	/**
  	 * Si hay lineas seleccionadas, buscamos los ensayos que las comparten.
  	 */
  	private void actualizarLineas(){
  		setPageComplete(false);
  		try {
			lineas = controlador.obtenerLineasUsadas( true , this._Anio , this.lineasSeleccionadas );
		} catch (HibernateException e) {
			MessageDialog.openError( window.getShell(), "Error",  
	                "Ocurri\u00f3 el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
		}
  		lineasTableViewer.setInput(lineas);
  		// Buscamos los ensayos que comparten las lineas seleccionadas.
  		if ( this.lineasSeleccionadas.size() > 0 ) {
  			txtCantEnsayos.setText("0");
  			try {
  				List<Ensayo> ensayos = repControlador.buscarEnsayo(this.lineasSeleccionadas);
  				if ( (ensayos != null) && (ensayos.size()>0) && (this.lineasSeleccionadas.size()>1) ) {
  					txtCantEnsayos.setText( String.valueOf(ensayos.size()));
  					page2.setEnsayos(ensayos);
  					setPageComplete(true);
  				} else {
  					page2.setEnsayos(null);
  				}
  			} catch (HibernateException e) {
  				MessageDialog.openError( window.getShell(), "Error",  
  		                "Ocurri\u00f3 el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
  			}
  					
  		}
  	}

  	public void actualizarTable(){
  		int cantCruzas = this.ensayo.getCantidadCruzas();
  		int nroParcela = ensayo.getParcela();
  		this.repeticiones = new ArrayList<Repeticion>();

  		for ( int i=0; i<cantCruzas; i++ ){
  			Repeticion repeticion = new Repeticion();
  			repeticion.setNroParcela(nroParcela);
  			repeticion.setNroTratamiento( i+1 );
  			repeticion.setNroRepeticion(1);
  			repeticion.setEnsayo( this.ensayo );
  			repeticion.setActiva(true);
  			repeticiones.add( repeticion );
  			nroParcela++;
  		}
  		refresh();
  	}	

  	private void asignarLineas(){
  		Linea linea = null;
  		int x=0;
  		for ( int i=0; i< lineasTable.getItemCount(); i++ ){
  			linea = (Linea) lineasTable.getItem(i).getData();
  			if ( linea.isSeleccionada() ) {
  				this.lineasSeleccionadas.add( linea );
    			linea.setSeleccionada(false);
    			x++;
  			} else {
  				// Actualizo la seleccion
  				linea.setSeleccionada(false);
  			}
  		}
  		if ( x > 0 ){
  			container.layout();	
  			lineasTableViewer.refresh();
  			actualizarLineas(); // Hay que volver a filtrar las lineas activas.
  		}
  	}

  	private void desasignarLineas(){
  		Linea linea = null;
  		int x=0;
  		for ( int i=0; i< repeticionTable.getItemCount(); i++ ){
  			linea = (Linea) repeticionTable.getItem(i).getData();
  			if ( linea.isSeleccionada() ) {
  				// Los elementos ya quitados desplazan los indices de la lista.
  				this.lineasSeleccionadas.remove( i - x );
    			linea.setSeleccionada(false);
    			x++;
  			} else {
  				// Actualizo la seleccion
  				linea.setSeleccionada(false);
  			}
  		}
  		if ( x > 0 ){
  			h2hTableViewer.setInput( this.lineasSeleccionadas );
  			repeticionTable.layout();	
  			actualizarLineas();
  		}
  	}
  	
  	private Linea getLineaId( Integer id ){
  		Iterator iterator = lineas.iterator();
      	Linea linea = null;
      	while ( iterator.hasNext() ){
      		linea = (Linea) iterator.next();
      		if (linea.getId().equals( id) ){
      			return linea;
      		}
      	}
      	return null;
  	}
  	

  	/**
  	 * Accion para mostrar un menu contextual.
  	 * @param p el punto donde se encuentra el mouse.
  	 */
  	private void showContextMenu( Point p ){
  		selectedItem = repeticionTable.getItem(p);
  		if ( selectedItem != null ){
  			if (selectedItem.getData() instanceof Repeticion){
  				this.limpiarMenu.setVisible(true);
  			}
  		}
  	}
  	
  	/**
  	 * Menu contextual
  	 */
  	private void createContextualMenus(){
  		this.limpiarMenu = new Menu(container);
  		MenuItem menuItem = new MenuItem(limpiarMenu,SWT.NONE); 
  		menuItem.setText("Limpiar");
  		
  		final Image image = ImageDescriptor.createFromFile(NuevoEstadisticaH2hPage1.class, "/icons/limpiar.png").createImage();
  		menuItem.setImage(image);
  		
  		menuItem.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
	        }

			public void widgetSelected(SelectionEvent e) {
				Repeticion repeticion = (Repeticion) selectedItem.getData();
				Linea linea = repeticion.getLinea();
				
				if ( linea != null ){
	  				// Restauramos el valor de utilizada de la linea.
	  				if ( linea.getFechaUtilizacion() == null ){
	  					linea.setUtilizada(false);
	  				}
	  				repeticion.setLinea(null);
				}
				
  				refreshRepeticiones();
  				refreshLineas();
			}
		});
  	}
  	
  	private void limpiarRepeticiones(){
  		this.lineasSeleccionadas = new ArrayList<Linea>();
  		refreshRepeticiones();
  		refreshLineas();
  	}
  	
	class LineasSorter extends ViewerSorter {
		private TableColumn currentColumn = null;
		private Map<TableColumn,Boolean> sortMap = new HashMap<TableColumn,Boolean>();

		public LineasSorter( TableColumn defaultColumn ){
			this.setCurrentColumn(defaultColumn);
		}
		
		public void pushSortCriteria( TableColumn column ){
			if ( this.sortMap.get(column) == null ){
				this.sortMap.put(column,new Boolean(true));	
			} else {
				boolean newSort = !((Boolean) this.sortMap.get(column)).booleanValue();
				this.sortMap.put(column,new Boolean(newSort));
			}
		}	

		public boolean isDescending( TableColumn column ){
			boolean returnValue = true;
			if ( this.sortMap.get(column) != null ){
				returnValue = (boolean) (this.sortMap.get(column)).booleanValue();
			} else {
				this.pushSortCriteria(column);
			}
			return returnValue;	
		}	
		
		public int compare( Viewer viewer, Object obj1, Object obj2){
			int rc = -1;

			Linea data1 = (Linea) obj1;
			Linea data2 = (Linea) obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;
			
			if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(2) ){
				key1 = getCollator().getCollationKey(data1.getNroAccion());
				key2 = getCollator().getCollationKey(data2.getNroAccion());
				rc = getCollator().compare(data1.getNroAccion(), data2.getNroAccion());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(3) ){
				key1 = getCollator().getCollationKey(data1.getCruza());
				key2 = getCollator().getCollationKey(data2.getCruza());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(4)){
				key1 = getCollator().getCollationKey(data1.getPedigree());
				key2 = getCollator().getCollationKey(data2.getPedigree());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(5)) {
				key1 = getCollator().getCollationKey(data1.getOrigen());
				key2 = getCollator().getCollationKey(data2.getOrigen());
			}
			// Nulos
			if ( key1 == null ){
				key1 = getCollator().getCollationKey("");
			}
			if ( key2 == null ){
				key2 = getCollator().getCollationKey("");
			}	
			if ( this.isDescending(this.currentColumn) ){
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}		
			return rc;
		}

		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
		}

	}
  	
	public void dispose() {
		super.dispose();
	}	
	
	public ArrayList<Linea> getLineasSeleccionadas() {
		return this.lineasSeleccionadas;
	}	

	
	abstract static class ColumnViewerSorter extends ViewerComparator {
	    public static final int ASC = 1;

	    public static final int NONE = 0;

	    public static final int DESC = -1;

	    private int direction = 0;

	    private TableViewerColumn column;
	    private ColumnViewer viewer;

	    public ColumnViewerSorter(ColumnViewer viewer, TableViewerColumn column) {
	        this.column = column;
	        this.viewer = viewer;
	        this.column.getColumn().addSelectionListener(new NuevoEstadisticaH2hPage1ColumnViewerSorterClosure(this));
	    }

		public void setSorter(ColumnViewerSorter sorter, int direction) {
	        if (direction == NONE) {
	             column.getColumn().getParent().setSortColumn(null);
	             column.getColumn().getParent().setSortDirection(SWT.NONE);
	             viewer.setComparator(null);
	        } else {
	            column.getColumn().getParent().setSortColumn(column.getColumn());
	            sorter.direction = direction;

	            if (direction == ASC) {
	                column.getColumn().getParent().setSortDirection(SWT.DOWN);
	            } else {
	                column.getColumn().getParent().setSortDirection(SWT.UP);
	            }

	            if (viewer.getComparator() == sorter) {
	                viewer.refresh();
	            } else {
	                viewer.setComparator(sorter);
	            }

	        }
	    }

	    @Override
	    public int compare(Viewer viewer, Object e1, Object e2) {
	        return direction * doCompare(viewer, e1, e2);
	    }

	    /**
	     * @param viewer the structured viewer
	     * @param e1 the first element
	     * @param e2 the second element
	     * @return < 0 if e1 < e2, 0 if equal, > 0 if e1 > e2.
	     */
	    protected abstract int doCompare(Viewer viewer, Object e1, Object e2);

	    static ColumnViewer access$0(ColumnViewerSorter sorter) {
	        return sorter.viewer;
	    }

	    static int access$1(ColumnViewerSorter sorter) {
	        return sorter.direction;
	    }
	}	
	
	/**
	 * Utilizamos un ViewerFilter para filtrar el atributo 
	 * cruza segun la matching string insertado por el usuario
	 *
	 */
	class CruzaFilter extends ViewerFilter {
		private String searchString;
		
		public void setSearchText(String s) {
			// El texto ingresado se busca literalmente dentro de la cruza
			this.searchString = ".*" + Pattern.quote(s) + ".*";
		}
		
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (searchString == null || searchString.length() == 0) {
				return true;
			}
			Linea l = (Linea) element;
			if (l.getCruza().toUpperCase().matches(searchString)) {
				return true;
			}
			return false;
		}
	}
	
}
