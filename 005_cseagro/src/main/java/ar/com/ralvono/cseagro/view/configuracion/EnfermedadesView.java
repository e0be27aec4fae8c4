/*
 * Configuration view that lists Enfermedad records in a single-selection table, with buttons to
 * add, modify, refresh and delete them. createPartControl builds a header holding the title and
 * button bar, then a body holding the TableViewer, and loads the data. Add, modify and delete each
 * open ModificarEnfermedadDialog in the mode that matches the action. The table reloads from the
 * controller only when that dialog returns OK. Static access methods expose the private actions to
 * other classes of the package.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.dialog.enfermedad.ModificarEnfermedadDialog;
import ar.com.ralvono.cseagro.enums.ModoABMEnum;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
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
import org.hibernate.HibernateException;

/**
 * <p>Vista para la configuración de Enfermedades</p>
 */
public class EnfermedadesView extends AgrotrackerViewPart {
	public static final String ID = "cseAgro.view.configuracion.enfermedades";
	public static final Integer COLUMN_ID = 0;
	
	private EnfermedadController enfermedadController = null;
	
	/**
	 * Last list returned by the controller. A failed load keeps the previous list, or null if no
	 * load has succeeded yet.
	 */
	private List<Enfermedad> enfermedades = null;
	/**
	 * Active workbench window, whose shell parents every dialog and error box shown by this view.
	 */
	private IWorkbenchWindow window;
	private Table table;
	private TableViewer tableViewer;
	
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
		
		this.parent = parent;
		// Controller taken as the shared instance from getInstance rather than created per view.
		this.enfermedadController = EnfermedadController.getInstance();
		
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		// Layout del padre
		FormLayout fl_parent = new FormLayout();
		
		fl_parent.marginRight = 5;
		fl_parent.marginLeft = 5;
		fl_parent.marginTop = 5;
		fl_parent.marginBottom = 5;
		parent.setLayout(fl_parent);
		
		
		// Loaded before armarCabecera because the title label uses it. The header must also exist
		// before armarCuerpo, since the body's form data attach to it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		// Creo la zona de cabecera
		armarCabecera();
		
		// Creo la zona del cuerpo
		armarCuerpo();
		
		setPartName("Configuración de Enfermedades");
	}
	
	/**
	 * <p>Arma la cabecera de la vista de Enfermedades</p>
	 * 
	 */
	private void armarCabecera() {
		cabecera = new Composite(parent, SWT.NONE);
		FormData fd_cabecera = new FormData();
		
		fd_cabecera.top = new FormAttachment(0, 5);
		fd_cabecera.left = new FormAttachment(0, 5);
		// The bottom is anchored at 0% plus 100 pixels, so the header is a fixed band of about 95
		// pixels below its 5-pixel top offset, whatever the view height.
		fd_cabecera.bottom = new FormAttachment(0, 100);
		fd_cabecera.right = new FormAttachment(100, -5);
		
		cabecera.setLayoutData(fd_cabecera);
		cabecera.setLayout(new FormLayout());
		
		Label label = new Label(cabecera, SWT.WRAP);
		label.setText("Enfermedades");
		label.setFont(boldFont);
		
		FormData fd_label = new FormData();
		
		fd_label.top = new FormAttachment(0, 5);
		fd_label.left = new FormAttachment(0, 5);
		
		label.setLayoutData(fd_label);
		
		botonera = new Composite(cabecera, SWT.NONE);
		FormData fd_botonera = new FormData();
		
		// The button bar sits 15 pixels below the title and is left-aligned with it.
		fd_botonera.top = new FormAttachment(label, 15, SWT.BOTTOM);
		fd_botonera.left = new FormAttachment(label, 0, SWT.LEFT);
		
		botonera.setLayoutData(fd_botonera);
		// Four equal-width columns, one per button, so a fifth button would wrap onto a second
		// row.
		botonera.setLayout(new GridLayout(4, true));
		
		btnAgregar = new Button(botonera, SWT.NONE);
		btnAgregar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// The icon is read from the classpath root through AgrotrackerViewPart's class.
		btnAgregar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/agregar.png")));
		btnAgregar.setSelection(true);
		btnAgregar.setText("Agregar");
		// Each button gets its own listener object, constructed with this view.
		btnAgregar.addSelectionListener(new EnfermedadesViewClosure(this));
		
		btnModificar = new Button(botonera, SWT.NONE);
		btnModificar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnModificar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/modificacion.png")));
		btnModificar.setText("Modificar");
		btnModificar.addSelectionListener(new EnfermedadesViewClosure2(this));
		
		btnActualizar = new Button(botonera, SWT.NONE);
		btnActualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnActualizar.addSelectionListener(new EnfermedadesViewClosure3(this));
		btnActualizar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/actualizar.png")));
		btnActualizar.setText("Actualizar");
		
		btnEliminar = new Button(botonera, SWT.NONE);
		btnEliminar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnEliminar.setImage(new Image(parent.getDisplay(), AgrotrackerViewPart.class.getResourceAsStream("/icons/eliminar.png")));
		btnEliminar.setSelection(true);
		btnEliminar.setText("Eliminar");
		btnEliminar.addSelectionListener(new EnfermedadesViewClosure4(this));
	}
	
	/**
	 * <p>Arma el cuerpo de la vista de Enfermedades</p>
	 * 
	 */
	private void armarCuerpo() {
		// armo el cuerpo
		cuerpo = new Composite(parent, SWT.NONE);
		FormData fd_cuerpo = new FormData();
		
		// The body starts 5 pixels under the header and is left-aligned with it. Its bottom stays
		// 50 pixels above the parent's bottom edge and its right edge 5 pixels in.
		fd_cuerpo.top = new FormAttachment(cabecera, 5, SWT.BOTTOM);
		fd_cuerpo.left = new FormAttachment(cabecera, 0, SWT.LEFT);
		fd_cuerpo.bottom = new FormAttachment(100, -50);
		fd_cuerpo.right = new FormAttachment(100, -5);
		
		cuerpo.setLayoutData(fd_cuerpo);
		cuerpo.setLayout(new FormLayout());
		
		// tabla con las enfermedades configuradas para la estacion
		tableViewer = new TableViewer(cuerpo, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new EnfermedadContentProvider());
		tableViewer.setLabelProvider(new EnfermedadLabelProvider());
		
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 5);
		fd_table.bottom = new FormAttachment(100, -50);
		fd_table.right = new FormAttachment(100, -50);
		
		table.setLayoutData(fd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// Creation order fixes each column's index, from 0 for Id up to 9 for Code with, so
		// inserting a column shifts every later index.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Id");
		column.setResizable(false);
		
		tblclmnDescripcion = new TableColumn(table, SWT.LEFT);
		tblclmnDescripcion.setText("Descripción");
		tblclmnDescripcion.setResizable(false);
		
		tblclmnValorMnimo = new TableColumn(table, SWT.RIGHT);
		tblclmnValorMnimo.setText("Valor Mínimo");
		
		tblclmnValorMximo = new TableColumn(table, SWT.RIGHT);
		tblclmnValorMximo.setText("Valor Máximo");
		
		tblclmnDecimales = new TableColumn(table, SWT.RIGHT);
		tblclmnDecimales.setText("Decimales");
		
		tblclmnOrdenProcal = new TableColumn(table, SWT.RIGHT);
		// The CR LF in the header text splits it over two lines.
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
		
		// The first load runs only after all columns exist, so pack sizes every one of them.
		actualizar();
	}
	
	/**
	 * <p>Abre un dialogo para agregar una nueva enfermedad 
	 * a la configuración de la estación.</p>
	 * 
	 */
	private void agregar() {
		// Instancio el dialogo
		ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, null, ModoABMEnum.MODO_NEW);
		// Lo muestro
		input.open();
		// Si el retorno fue OK
		if (input.getReturnCode() == Dialog.OK){
			// Actualizo la tabla
			actualizar();
		}
	}
	
	/**
	 * <p>Actualiza la tabla con las enfermedades configuradas</p>
	 * 
	 */
	private void actualizar() {
		// Painting is suspended while the input is replaced and the columns are resized, and
		// turned back on at the end.
		table.setRedraw(false);
		
		try {
			// A HibernateException only shows an error box. The method then goes on with whatever
			// list the field already held.
			enfermedades = enfermedadController.obtenerEnfermedades();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage() + "\nContactese con sistemas.");
		}
		
		// Runs after a failed load too, so the table keeps showing the previous list, or nothing
		// on the first load.
		tableViewer.setInput(enfermedades);
		
		// Each column is resized to fit its header and its current cell texts, which keeps the
		// widths in step with the reloaded data.
		for(int i = 0; i < table.getColumns().length; i++) {
			table.getColumn(i).pack();
		}
		
		table.setRedraw(true);
	}
	
	/**
	 * <p>Abre un dialogo para modificar la enfermedad seleccionada 
	 * en la tabla si existe.</p>
	 * 
	 */
	private void modificar() {
		// A selection index of -1 means no row is selected, which leads to the error message
		// instead of a dialog.
		if (table.getSelectionIndex() >= 0){
			// The selected row's index is mapped back to the model object that the viewer placed
			// at that position.
			Enfermedad enfermedad = (Enfermedad) tableViewer.getElementAt(table.getSelectionIndex());
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad, ModoABMEnum.MODO_UPD);
			input.open();
			if (input.getReturnCode() == Dialog.OK) {
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder modificarla");
		}
	}
	
	private void eliminar() {
		if (table.getSelectionIndex() >= 0) {
			Enfermedad enfermedad = (Enfermedad) tableViewer.getElementAt(table.getSelectionIndex());
			// Deletion goes through the same dialog in MODO_DEL, and the table reloads only when
			// it returns OK.
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad, ModoABMEnum.MODO_DEL);
			input.open();
			if (input.getReturnCode() == Dialog.OK) {
				actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder eliminarla.");
		}
	}

	/**
	 * Static entry points for other classes of the package: 0 adds, 1 modifies, 2 refreshes and 3
	 * deletes.
	 */
	static void access$0(EnfermedadesView view) {
		view.agregar();
	}

	static void access$1(EnfermedadesView view) {
		view.modificar();
	}

	static void access$2(EnfermedadesView view) {
		view.actualizar();
	}

	static void access$3(EnfermedadesView view) {
		view.eliminar();
	}
	
	/**
	 * Class for Modifying a row of the table.
	 */
	class EnfermedadesCellModifier implements ICellModifier {
		
		EnfermedadesCellModifier(EnfermedadesView tableViewerExample) {
		}

		/**
		 * Returns whether the property can be modified
		 * @param element the element
		 * @param property the property
		 * @return <code>true</code> if the property can be modified
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns the value for the property
		 * @param element the element
		 * @param property the property
		 * @return Object
		 */
		public Object getValue(Object element, String property) {
			Enfermedad enferm = (Enfermedad) element;
			Object result = "";
			
			// Only the property named exactly "Descripcion" yields a value. Any other property,
			// such as "Decimales", yields the empty string set above.
			if(property.equals("Descripcion")) {
				result = enferm.getDescripcion();
			}

			return result;
		}

		/**
		 * Modifies the element
		 * @param element the element
		 * @param property the property
		 * @param value the value
		 */
		public void modify(Object element, String property, Object value) {
			// Here the element is the table item, not the model object, so the Enfermedad is read
			// from the item's data. A null item leaves enferm null.
			TableItem item = (TableItem) element;
			Enfermedad enferm = null;
			if (item != null) {
				enferm = (Enfermedad)item.getData();
			}
			((String)value).trim();
		}
	}

	/**
	 * Nothing is given focus when the view is activated.
	 */
	@Override
	public void setFocus() {
		
	}
}
