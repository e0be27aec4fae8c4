/*
 * Shows Enfermedad records in a single-selection table and lets the user add, modify, delete or
 * reload them. createPartControl builds the layout and gives each of the four buttons a listener
 * object that receives this view. It ends by calling actualizar, which reads the list from the
 * shared EnfermedadController and sets it as the viewer input. Add, modify and delete each open
 * ModificarEnfermedadDialog in a different mode and reload the table only when the dialog ends
 * with OK; the view itself makes no write calls. The static access methods are how the listeners
 * reach the private actions.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.dialog.enfermedad.ModificarEnfermedadDialog;
import ar.com.ralvono.cseagro.enums.ModoABMEnum;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.wb.swt.ResourceManager;
import org.hibernate.HibernateException;

public class EnfermedadesView extends AgrotrackerViewPart {

	/**
	 * Workbench identifier of this view.
	 */
	public static final String ID = "cseAgro.view.configuracion.enfermedades";

	/**
	 * Index of the Id column, which is the first column added in createPartControl.
	 */
	public static final Integer COLUMN_ID = 0;

	/**
	 * Set from EnfermedadController.getInstance() in createPartControl; actualizar dereferences
	 * it, so no reload can happen before that.
	 */
	private EnfermedadController controlador = null;

	/**
	 * Active workbench window captured at creation; its shell parents every dialog and error
	 * message this view opens.
	 */
	private IWorkbenchWindow window;

	private Composite top;
	private Composite banner;
	private Table table;
	private TableViewer tableViewer;

	private Button agregar;
	private Button eliminar;
	/**
	 * Bold variant of the default font, taken from the JFace font registry, which owns it; the
	 * view only looks it up and never creates it.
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
	private Composite composite;

	@Override
	public void createPartControl(Composite parent) {
		controlador = EnfermedadController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		FormLayout fl_parent = new FormLayout();
		fl_parent.marginRight = 5;
		fl_parent.marginLeft = 5;
		fl_parent.marginTop = 5;
		fl_parent.marginBottom = 5;
		parent.setLayout(fl_parent);

		top = new Composite(parent, SWT.NONE);
		FormData fd_top = new FormData();
		// Top fills the parent, stopping 10 px short of its right edge and 9 px short of its
		// bottom, inside the 5 px margins set above.
		fd_top.bottom = new FormAttachment(100, -9);
		fd_top.right = new FormAttachment(100, -10);
		fd_top.top = new FormAttachment(0);
		fd_top.left = new FormAttachment(0);
		top.setLayoutData(fd_top);
		fd_top.top = new FormAttachment(0);
		fd_top.left = new FormAttachment(0);

		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		top.setLayout(layout);

		banner = new Composite(top, SWT.NONE);
		banner.setLayout(new FormLayout());

		// Right-aligned with a fixed 774 by 450 size hint, which leaves 24 px past the table's
		// right edge at x=750.
		GridData gd_banner = new GridData(SWT.RIGHT, GridData.CENTER, false, true);
		gd_banner.widthHint = 774;
		gd_banner.heightHint = 450;
		banner.setLayoutData(gd_banner);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		FormData fd_l = new FormData();
		fd_l.top = new FormAttachment(0, 5);
		fd_l.left = new FormAttachment(0, 10);
		l.setLayoutData(fd_l);
		l.setText("Enfermedades:");
		l.setFont(boldFont);

		composite = new Composite(banner, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(l, 5);
		// The button row is anchored to the banner's right edge, from 650 px to 289 px before it,
		// so it is 361 px wide and split into four equal columns.
		fd_composite.left = new FormAttachment(100, -650);
		fd_composite.right = new FormAttachment(100, -289);

		composite.setLayoutData(fd_composite);
		GridLayout gl_composite = new GridLayout(4, true);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);

		Button btnAgregar = new Button(composite, SWT.NONE);
		btnAgregar.setImage(ResourceManager.getPluginImage("ar.com.ralvono.cseagro.core", "icons/agregar.png"));
		btnAgregar.setSelection(true);
		btnAgregar.setText("Agregar");

		btnModificar = new Button(composite, SWT.NONE);
		btnModificar.setImage(ResourceManager.getPluginImage("ar.com.ralvono.cseagro.core", "icons/modificar.png"));
		btnModificar.setText("Modificar");
		// Each button gets a listener built with this view; the access methods below are the calls
		// those listeners have into the private actions.
		btnModificar.addSelectionListener(new EnfermedadesViewClosure(this));

		btnActualizar = new Button(composite, SWT.NONE);
		btnActualizar.addSelectionListener(new EnfermedadesViewClosure2(this));

		btnActualizar.setImage(ResourceManager.getPluginImage("ar.com.ralvono.cseagro.core", "/icons/actualizar.png"));
		btnActualizar.setText("Actualizar");

		Button btnEliminar = new Button(composite, SWT.NONE);
		btnEliminar.setImage(ResourceManager.getPluginImage("ar.com.ralvono.cseagro.core", "icons/eliminar.png"));
		btnEliminar.setSelection(true);
		btnEliminar.setText("Eliminar");
		btnEliminar.addSelectionListener(new EnfermedadesViewClosure3(this));
		btnAgregar.addSelectionListener(new EnfermedadesViewClosure4(this));

		// SWT.SINGLE allows at most one selected row, which modificar and eliminar rely on when
		// they read getSelectionIndex.
		tableViewer = new TableViewer(banner, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new EnfermedadContentProvider());
		tableViewer.setLabelProvider(new EnfermedadLabelProvider());

		table = tableViewer.getTable();
		// This can only be set once the table exists, because the attachment points at it: the
		// button row ends 25 px above the table.
		fd_composite.bottom = new FormAttachment(table, -25);

		FormData fd_table = new FormData();
		// Fixed pixel box from x=10 to x=750 and y=75 to y=443, so the table is 740 by 368 px
		// inside the 774 by 450 banner.
		fd_table.bottom = new FormAttachment(0, 443);
		fd_table.right = new FormAttachment(0, 750);
		fd_table.top = new FormAttachment(0, 75);
		fd_table.left = new FormAttachment(0, 10);
		table.setLayoutData(fd_table);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setSize(300, 400);

		// Column 0, matching COLUMN_ID; pack sizes it to its header text, and it cannot be resized
		// afterwards.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Id");
		column.pack();
		column.setResizable(false);

		tblclmnDescripcion = new TableColumn(table, SWT.LEFT);
		tblclmnDescripcion.setText("Descripción");
		tblclmnDescripcion.setWidth(154);
		tblclmnDescripcion.setResizable(false);

		tblclmnValorMnimo = new TableColumn(table, SWT.RIGHT);
		tblclmnValorMnimo.setWidth(90);
		tblclmnValorMnimo.setText("Valor Mínimo");

		tblclmnValorMximo = new TableColumn(table, SWT.RIGHT);
		tblclmnValorMximo.setWidth(90);
		tblclmnValorMximo.setText("Valor Máximo");

		tblclmnDecimales = new TableColumn(table, SWT.RIGHT);
		tblclmnDecimales.setWidth(90);
		tblclmnDecimales.setText("Decimales");

		tblclmnOrdenProcal = new TableColumn(table, SWT.RIGHT);
		tblclmnOrdenProcal.setWidth(95);
		tblclmnOrdenProcal.setText("Orden \r\nPROCAL");

		tblclmnDataLogger = new TableColumn(table, SWT.RIGHT);
		tblclmnDataLogger.setWidth(95);
		tblclmnDataLogger.setText("Col Data Logger");

		tblclmnTipoDato = new TableColumn(table, SWT.RIGHT);
		tblclmnTipoDato.setWidth(95);
		tblclmnTipoDato.setText("Tipo Dato");

		// The first load runs only after the viewer has its content provider, label provider and
		// columns.
		actualizar();

		setPartName("Configuración de Enfermedades");
	}

	/**
	 * Opens the dialog in MODO_NEW with no entity; cancelling leaves the table untouched.
	 */
	private void agregar() {
		ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, null,
				ModoABMEnum.MODO_NEW);
		input.open();
		if (input.getReturnCode() == InputDialog.OK) {
			this.actualizar();
		}
	}

	/**
	 * Replaces the whole viewer input with the controller's current list each time it is called.
	 */
	private void actualizar() {
		List<Enfermedad> enfermedades = null;
		try {
			enfermedades = controlador.obtenerEnfermedades();
		} catch (HibernateException e) {
			MessageDialog
					.openError(window.getShell(), "Error",
							"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": " + e.getMessage()
									+ "\nContactese con sistemas.");
		}
		tableViewer.setInput(enfermedades);
	}

	private void modificar() {
		// getSelectionIndex returns -1 when no row is selected, which leads to the error message
		// instead of the dialog.
		if (this.table.getSelectionIndex() >= 0) {
			// The table row index doubles as the viewer element index.
			Enfermedad enfermedad = (Enfermedad) this.tableViewer.getElementAt(this.table.getSelectionIndex());
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad,
					ModoABMEnum.MODO_UPD);
			input.open();

			if (input.getReturnCode() == InputDialog.OK) {
				this.actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder modificarla");
		}
	}

	private void eliminar() {
		// Same flow as modificar but in MODO_DEL; no confirmation is asked here before the dialog
		// opens.
		if (this.table.getSelectionIndex() >= 0) {
			Enfermedad enfermedad = (Enfermedad) this.tableViewer.getElementAt(this.table.getSelectionIndex());
			ModificarEnfermedadDialog input = new ModificarEnfermedadDialog(window.getShell(), window, enfermedad,
					ModoABMEnum.MODO_DEL);
			input.open();
			if (input.getReturnCode() == InputDialog.OK) {
				this.actualizar();
			}
		} else {
			MessageDialog.openError(window.getShell(), "Error", "Debe seleccionar una enfermedad para poder eliminarla.");
		}

	}

	@Override
	public void setFocus() {
	}

	// Entry points used by the button selection listeners.
	static void access$0(EnfermedadesView view) {
		view.modificar();
	}

	static void access$1(EnfermedadesView view) {
		view.actualizar();
	}

	static void access$2(EnfermedadesView view) {
		view.eliminar();
	}

	static void access$3(EnfermedadesView view) {
		view.agregar();
	}

	// This class provides the modifier for the table.
	class EnfermedadesCellModifier implements ICellModifier {

		/**
		 * Holds the view passed to the constructor, despite the field name.
		 */
		private EnfermedadesView tableViewer;

		EnfermedadesCellModifier(EnfermedadesView tableViewerExample) {
			this.tableViewer = tableViewerExample;
		}

		// If a data item(row in this case) can be modified, this method should return
		// true. For all rows return true as all the rows is editable.
		@Override
		public boolean canModify(Object element, String property) {
			return true;
		}

		// Return the value for the specified property.
		@Override
		public Object getValue(Object element, String property) {
			Enfermedad enferm = (Enfermedad) element;

			// Any property other than Descripcion yields an empty string rather than null.
			Object result = "";
			if (property.equals("Descripcion")) {
				result = enferm.getDescripcion();
			}
			return result;
		}

		// Called when the value in one of the cell editors changes.
		@Override
		public void modify(Object element, String property, Object value) {
			// JFace passes the TableItem here, not the model object, so the Enfermedad is
			// unwrapped from its data; a null item leaves enferm null.
			TableItem item = (TableItem) element;
			Enfermedad enferm = null;
			if (item != null) {
				enferm = (Enfermedad) item.getData();
			}

			// Assumes the editor value is a String; a null value throws here.
			String val = ((String) value).trim();

		}
	}
}
