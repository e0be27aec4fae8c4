/*
 * Shows the disease (Enfermedad) records in a JFace table and lets the user add, modify, refresh
 * and delete them. createPartControl builds a header of a title and four buttons, then a body with
 * the table, whose setup ends by calling actualizar to load the first list. Each button calls
 * agregar, modificar, actualizar or eliminar. The three editing actions open
 * ModificarEnfermedadDialog in a different ModoABMEnum mode and reload the table only when the
 * dialog returns OK. The fields enfermedades, table, tableViewer and window are shared by all four
 * actions.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.dialog.enfermedad.ModificarEnfermedadDialog;
import ar.com.ralvono.cseagro.enums.ModoABMEnum;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.hibernate.HibernateException;

public class EnfermedadesView extends AgrotrackerViewPart {
	public static final String ID = "cseAgro.view.configuracion.enfermedades";
	/**
	 * Index of the Id column, the first of the ten columns created in armarCuerpo.
	 */
	public static final Integer COLUMN_ID = 0; //columna que contiene el id del item

	private EnfermedadController enfermedadController = null;
	/**
	 * Last list loaded by actualizar; it is also the viewer input.
	 */
	private List<Enfermedad> enfermedades = null;

	/**
	 * Active workbench window, taken in createPartControl; its shell is the parent of every dialog
	 * and error message.
	 */
	private IWorkbenchWindow window = null;

	private Table table;

	private TableViewer tableViewer;

	/**
	 * Bold default font from the JFace registry, used for the page title.
	 */
	private Font boldFont = null;
	private TableColumn tblclmnValorMnimo;
	private TableColumn tblclmnDescripcion;
	private TableColumn tblclmnValorMximo;
	private TableColumn tblclmnDecimales;
	private TableColumn tblclmnOrdenProcal;
	private TableColumn tblclmnDataLogger;
	private TableColumn tblclmnTipoDato;
	
	private Button btnModificar;
	private Button btnActualizar;
	private Button btnAgregar;
	private Button btnEliminar;

	private Composite botonera;
	private Composite parent;
	private Composite cabecera;
	private Composite cuerpo;

	public EnfermedadesView() {
		super();
	}

	@Override
	public void createPartControl(Composite parent) {
		
		// Stored so that armarCabecera and armarCuerpo can create their composites in it.
		this.parent = parent;
		
		////recuperando instancia del controller
		enfermedadController = EnfermedadController.getInstance();		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginRight = 5;
		fl_parent.marginLeft = 5;
		fl_parent.marginTop = 5;
		fl_parent.marginBottom = 5;
		parent.setLayout(fl_parent);
		
		//obteniendo el fond en negrita
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		armarCabecera();
		
		// Must follow armarCabecera, since the body's FormData attaches to the bottom of cabecera.
		armarCuerpo();
		
		setPartName("Configuración de Enfermedades");
	}

	private void armarCabecera() {
		//comenzando con el contenedor que contiene la cabecera de la pagina
		cabecera = new Composite(parent, SWT.NONE);
		FormData fd_cabecera = new FormData();
		fd_cabecera.top = new FormAttachment(0,5);
		fd_cabecera.left = new FormAttachment(0,5);
		// The bottom is attached at offset 100 from the parent's top edge, so the header is a
		// fixed band about 95 pixels high rather than a share of the view.
		fd_cabecera.bottom = new FormAttachment(0,100);
		fd_cabecera.right = new FormAttachment(100,-5);
		cabecera.setLayoutData(fd_cabecera);
		cabecera.setLayout(new FormLayout());
		
		//label del titulo de la pagina
		Label label = new Label(cabecera, SWT.WRAP);
		label.setText("Enfermedades");
		label.setFont(boldFont);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0,5);
		fd_label.left = new FormAttachment(0,5);
		label.setLayoutData(fd_label);
		
		//composite que contiene los botones de la pagina
		botonera = new Composite(cabecera, SWT.NONE);
		FormData fd_botonera = new FormData();
		// Places the button bar 15 pixels below the title and aligns it with the title's left
		// edge.
		fd_botonera.top = new FormAttachment(label,15,SWT.BOTTOM);
		fd_botonera.left = new FormAttachment(label,0,SWT.LEFT);
		botonera.setLayoutData(fd_botonera);
		// Four equal-width grid columns, so the four buttons below sit in one row.
		botonera.setLayout(new GridLayout(4, true));
		
		//boton para agregar una enfermedad
		btnAgregar = new Button(botonera, SWT.NONE);
		btnAgregar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnAgregar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		btnAgregar.setSelection(true);
		btnAgregar.setText("Agregar");
		btnAgregar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregar();
			}
		});

		//boton para modificar una enfermedad
		btnModificar = new Button(botonera, SWT.NONE);
		btnModificar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnModificar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/modificacion.png")));
		btnModificar.setText("Modificar");
		btnModificar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modificar();				
			}
		});

		//boton para actualizar los datos de las enfermedades
		btnActualizar = new Button(botonera, SWT.NONE);
		btnActualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnActualizar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});
		btnActualizar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/actualizar.png")));
		btnActualizar.setText("Actualizar");
		
		//boton para eliminar una enfermedad
		btnEliminar = new Button(botonera, SWT.NONE);
		btnEliminar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnEliminar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		btnEliminar.setSelection(true);
		btnEliminar.setText("Eliminar");
		btnEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}
		});	
	}	
		
	private void armarCuerpo() {
		//inicio del cuerpo de la pagina
		cuerpo = new Composite(parent, SWT.NONE);
		FormData fd_cuerpo = new FormData();
		// The body starts 5 pixels under the header and stops 50 pixels above the parent's bottom
		// edge.
		fd_cuerpo.top = new FormAttachment(cabecera,5,SWT.BOTTOM);
		fd_cuerpo.left = new FormAttachment(cabecera,0,SWT.LEFT);
		fd_cuerpo.bottom = new FormAttachment(100,-50);
		fd_cuerpo.right = new FormAttachment(100,-5);
		cuerpo.setLayoutData(fd_cuerpo);
		cuerpo.setLayout(new FormLayout());

		//creando la table viewer en el cuerpo
		tableViewer = new TableViewer(cuerpo, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new EnfermedadContentProvider());
		tableViewer.setLabelProvider(new EnfermedadLabelProvider());
		table = tableViewer.getTable();		
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(0,5);
		fd_table.left = new FormAttachment(0,5);
		fd_table.bottom = new FormAttachment(100,-50);
		fd_table.right = new FormAttachment(100,-50);
		table.setLayoutData(fd_table);
		
	    table.setLinesVisible(true);
	    table.setHeaderVisible(true);
	    
	    //creando columnas de la tabla
		TableColumn column;

		// Columns are created in the same order as the indexes 0 to 9 used by
		// EnfermedadLabelProvider.getColumnText, so adding or moving a column means changing both
		// places.
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Id");
		column.setResizable(false);
		
	    tblclmnDescripcion = new TableColumn(table, SWT.LEFT);
	    tblclmnDescripcion.setText("Descripción");	    	     
	    tblclmnDescripcion.setResizable(false);
	    
	    tblclmnValorMnimo = new TableColumn(table, SWT.RIGHT);
	    tblclmnValorMnimo.setText("Valor M\u00ednimo");		    
	    
	    tblclmnValorMximo = new TableColumn(table, SWT.RIGHT);
	    tblclmnValorMximo.setText("Valor M\u00e1ximo");		    
	    
	    tblclmnDecimales = new TableColumn(table, SWT.RIGHT);
	    tblclmnDecimales.setText("Decimales");
		
	    tblclmnOrdenProcal = new TableColumn(table, SWT.RIGHT);
 	    tblclmnOrdenProcal.setText("Orden \r\nPROCAL");	
 	   
 	   tblclmnDataLogger = new TableColumn(table, SWT.RIGHT);
	    tblclmnDataLogger.setText("Col Data Logger"); 	
	   
 	   tblclmnTipoDato = new TableColumn(table, SWT.RIGHT);
 	    tblclmnTipoDato.setText("Tipo Dato");	   
	   
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Code");
		column.setResizable(false);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Code with");
		column.setResizable(false);
		
		// Loads the first list of diseases. The columns must already exist, because actualizar
		// packs every column.
		actualizar();
	}

	@Override
	public void setFocus() {
	}
	
	/**
	 * Cell modifier for editing table cells in place, keyed by property name.
	 */
	class EnfermedadesCellModifier implements ICellModifier {

		EnfermedadesCellModifier(EnfermedadesView tableViewerExample) {
		}

		/**
		 * Returns whether the property can be modified
		 *
		 * @param element
		 *            the element
		 * @param property
		 *            the property
		 *
		 * @return boolean
		 */
		@Override
		public boolean canModify(Object element, String property) {
			// Allow editing of all values
			return true;
		}

		/**
		 * Returns the value for the property
		 *
		 * @param element
		 *            the element
		 * @param property
		 *            the property
		 *
		 * @return Object
		 */
		@Override
		public Object getValue(Object element, String property) {
			Enfermedad enferm = (Enfermedad)element;

			// Any property other than "Descripcion" yields an empty string.
			Object result = "";
			 if(property.equals("Descripcion")){							
				result = enferm.getDescripcion();
			}

			return result;
		}

		/**
		 * Modifies the element
		 *
		 * @param element
		 *            the element
		 * @param property
		 *            the property
		 * @param value
		 *            the value
		 */
		@Override
		public void modify(Object element, String property, Object value) {
		    TableItem item = (TableItem) element;
		    Enfermedad enferm = null;
		    
		    if (item != null){
		    	enferm = (Enfermedad)item.getData();
		    }

		    ((String) value).trim();
		}
	}
	
	/**
	 * Follows the JFace IInputValidator contract: it returns null when the text is acceptable and
	 * an error message otherwise. For example, "   " trims to length 0 and is rejected.
	 */
	class EnfermedadesInputValidator implements IInputValidator {
		@Override
		public String isValid(String newText) {
			String result = null;
			
			if (newText.trim().length() == 0){
				result = "No puede ingresar un texto vacio.";
			}
			
			return result;
		}

	}
	
	/**
	 * Gives each table cell its text from an Enfermedad; getColumnImage returns null, so the cells
	 * show no icons.
	 */
	class EnfermedadLabelProvider extends LabelProvider implements ITableLabelProvider {		
				
		@Override
		public String getText(Object obj) {
			return "";
		}

		@Override
		public Image getImage(Object obj) {
			Image image;		
		
			image =  ((IWorkbenchAdapter) obj).getImageDescriptor(obj).createImage();

			return image;
		}
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object obj, int columnIndex) {			
			Enfermedad enfermedad = (Enfermedad)obj;
			String result = "";
			
			// Indexes 0 to 9 match the column creation order in armarCuerpo. An index outside that
			// range leaves the cell as the empty string.
			switch(columnIndex){
			case 0 :	result = enfermedad.getId().toString();
						break;
			case 1 :	result = enfermedad.getDescripcion();
						break;
			case 2 :	result = enfermedad.getValorMinimo().toString();
						break;
			case 3 :	result = enfermedad.getValorMaximo().toString();
						break;
			case 4 :	result = enfermedad.getCantDecimales().toString();
						break;
			case 5 :	result = enfermedad.getOrdenPROCAL().toString();
						break;
			case 6 :	result = enfermedad.getColDataLogger().toString();
						break;
			case 7 :	result = enfermedad.getTipoDato().toString();
						break;
			case 8 :	result = enfermedad.getCode();
						break;
			case 9 :	result = enfermedad.getCode_with();
						break;
			}
			

			return result;
		}

	}
	
	class EnfermedadContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object obj) {			
			// The viewer input is expected to be the list that actualizar passes to setInput.
			List<Enfermedad> enfermedades = (ArrayList<Enfermedad>)obj;			
			return enfermedades.toArray();
		}
		
		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}	
	}
	
	private void agregar(){
		// modalidad para agregar una enfermedad		
		ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, null, ModoABMEnum.MODO_NEW);
		input.open();

		//si se presiono el boton ok, se actualizan los datos de la tabla
		if (input.getReturnCode() == Window.OK) {
			actualizar();
		}
	}
	
	/**
	 * Reloads every disease from the controller, rebinds it to the viewer and resizes the columns.
	 * It is called at startup, by the refresh button, and after any dialog that returns OK.
	 */
	private void actualizar(){
		// Redraw is turned off so the table does not repaint while it is refilled and each column
		// is resized; it is turned back on at the end.
		table.setRedraw(false);
		
		//recuperando lista de enfermedades desde la base de datos
		try{
			enfermedades = enfermedadController.obtenerEnfermedades();
		}catch(HibernateException e){
			// On a HibernateException the error is shown, and enfermedades keeps the list from the
			// previous successful load, which the next line rebinds.
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName()+ ": " + e.getMessage() + "\nContactese con sistemas.");
		}
		
		tableViewer.setInput(enfermedades);				
		
		//redimensionando las columnas de la tabla a su contenido
		for (int i=0; i<table.getColumns().length; i++){
			table.getColumn(i).pack();
		}
		
		table.setRedraw(true);
	}

	private void modificar(){
		// SWT returns -1 when no row is selected, so the edit only runs with a selection.
		if (table.getSelectionIndex() >= 0){
			//se recupera la enfermedad seleccionada en la tabla
			Enfermedad enfermedad = (Enfermedad)tableViewer.getElementAt(table.getSelectionIndex());
			
			//modalidad para editar una enfermedad				
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad, ModoABMEnum.MODO_UPD);
			input.open();
			
			//si se presiono el boton ok, se actualizan los datos de la tabla
			if (input.getReturnCode() == Window.OK) {
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder modificarla");			
		}
	}
	
	private void eliminar(){
		// Same selection check as modificar: -1 means nothing is selected, and an error message is
		// shown instead.
		if (table.getSelectionIndex() >= 0){
			//se recupera la enfermedad seleccionada en la tabla
			Enfermedad enfermedad = (Enfermedad)tableViewer.getElementAt(table.getSelectionIndex());
			
			//modalidad para eliminar una enfermedad				
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad, ModoABMEnum.MODO_DEL);
			input.open();
			
			//si se presiono el boton ok, se actualizan los datos de la tabla
			if (input.getReturnCode() == Window.OK) {
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder eliminarla.");			
		}
	}
}
