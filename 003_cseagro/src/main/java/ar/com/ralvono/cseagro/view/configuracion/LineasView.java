/*
 * Builds an Eclipse view that lists Linea records in a sortable SWT table and lets the user add,
 * modify, delete, reactivate, import, export and reset them. createPartControl lays out a
 * five-column banner of buttons, radio filters, a year combo and the table, and hands each control
 * a listener object built with this view. It then loads the list and the configuration. Every list
 * query goes through actualizar, which reads the Activas radio and the _Anio year filter and
 * replaces the viewer input. Each editing action calls actualizar after it succeeds, so the table
 * follows the database.
 */
package ar.com.ralvono.cseagro.view.configuracion;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.dialog.linea.AgregarLineaDialog;
import ar.com.ralvono.cseagro.dialog.linea.ModificarLineaDialog;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.provider.label.LineaLabelProvider;
import ar.com.ralvono.cseagro.util.xls.LineasExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.wizard.lineas.ImportarLineasWizard;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.write.WriteException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;

public class LineasView extends AgrotrackerViewPart {

	public final static String ID = "cseAgro.view.configuracion.lineas";

	/**
	 * hh is the 12-hour field and the pattern has no am/pm marker, so a time of 14:05:09 is shown
	 * as 02:05:09.
	 */
	public final static String DATE_PATTERN = "dd/MM/yyyy hh:mm:ss";
	
	private LineaController lineasController = null;
	private ConfiguracionController configuracionController;
	/**
	 * Last list loaded by actualizar, so it reflects the current Activas/Eliminadas and year
	 * filter; exportarLineas writes exactly this list.
	 */
	private List<Linea> lineas = null;
	
	/**
	 * Loaded once by leerConfiguracion; stays null if that load fails.
	 */
	private Configuracion configuracion;
	
	private IWorkbenchWindow window;

	private Composite top;
	private Composite banner;
	private Table lineasTable;
	private TableViewer lineasTableViewer;
	private Button agregar;
	private Button modificar;
	private Button eliminar;
	private Button actualizar;
	private Font boldFont = null;
	private Combo comboAnio;
	private Button verActivas;
	private Button verEliminadas;
	private Button importarLineas = null;
	private Button exportarLineas = null;
	private Text ultimoReestablecimiento;
	private Button reestablecerLineas;
	private String _Anio = null;
	/**
	 * Created on the Accession column and shared with other classes through access$0.
	 */
	private LineasSorter sorter = null;
	
	private TableColumn nroAccionColumn;
	private TableColumn cruzaColumn;
	/**
	 * Row found at the point given to showContextMenu; null when the point falls outside every
	 * row.
	 */
	private TableItem selectedItem;
	private Menu reactivarMenu;
	
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	// Listener de seleccion de las columnas ordenables
	private Listener selChangeListenerColumn = new LineasViewClosure(this);

	/**
	 * Order matters: the controllers and window are fetched first because actualizar and
	 * leerConfiguracion use them. The sorter is set before the first actualizar, so the first rows
	 * arrive sorted. leerConfiguracion runs last because it writes into ultimoReestablecimiento,
	 * which is created near the end.
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		// Layout data for the table: it spans all five banner columns so the table takes a full
		// row, grows both ways and prefers 630x450.
		GridData gridData = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 630;
		gridData.heightHint = 450;

		this.lineasController = LineaController.getInstance();
		this.configuracionController = ConfiguracionController.getInstance();
		
		this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		this.top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// Every control, the table included, goes into this five-column grid and wraps every five
		// cells. Title, Agregar, Modificar, Eliminar and Actualizar form row one. Selección, the
		// two radios, Año and the combo form row two. The table fills row three. Importar,
		// Exportar, the reset label, its text box and Reestablecer form row four.
		this.banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL,
				GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 5;
		banner.setLayout(layout);

		this.boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);
		
		Label l = new Label(banner, SWT.WRAP);
		l.setText("Líneas:");
		l.setFont(boldFont);
		
		agregar = generateButton(banner, "Agregar", "/icons/agregar.png");
		
		agregar.addSelectionListener(new LineasViewClosure2(this));

		modificar = generateButton(banner, "Modificar", "/icons/modificar.png");

		modificar.addSelectionListener(new LineasViewClosure3(this));
		
		eliminar = generateButton(banner, "Eliminar", "/icons/eliminar.png");
		
		eliminar.addSelectionListener(new LineasViewClosure4(this));
		
		actualizar = generateButton(banner, "Actualizar", "/icons/actualizar.png");
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Selección:");
		
		verActivas = new Button(banner, SWT.RADIO);
		verActivas.setText("Activas");
		// Activas starts selected, so the first actualizar asks for active lines.
		verActivas.setSelection(true);
		verActivas.addMouseListener(new LineasViewClosure5(this));
		
		verEliminadas = new Button(banner, SWT.RADIO);
		verEliminadas.setText("Eliminadas");
		verEliminadas.addMouseListener(new LineasViewClosure6(this));
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Año:");
		
		comboAnio = new Combo(banner, SWT.READ_ONLY);
		comboAnio.setBounds(50, 50, 150, 65);
		
		Object[] _Anios = LineaController.obtenerLineaAnios();
		String[] items = {"<Todos>"};
		comboAnio.setItems(items);
		
		for (int i=0; i< _Anios.length; i++) {
			System.out.println(_Anios[i]);
			// Empty year strings are skipped here, so an entry list of one year, one empty and
			// another year yields three combo items.
			if(_Anios[i].toString().length() > 0)
				comboAnio.add(_Anios[i].toString());
		}
		
		comboAnio.select(0);
		
		comboAnio.addSelectionListener(new LineasViewClosure7(this));

		// The table's parent is banner, not top, so it takes part in the five-column grid.
		this.lineasTable = new Table(banner, SWT.SINGLE
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		lineasTable.setLinesVisible(true);
		lineasTable.setLayoutData(gridData);
		lineasTable.setHeaderVisible(true);
		lineasTable.setSize(630, 400);

		this.lineasTableViewer = new TableViewer(lineasTable);
		lineasTableViewer.setContentProvider(new LineaContentProvider());
		lineasTableViewer.setLabelProvider(new LineaLabelProvider());

		// Columns are inserted at explicit indexes 0 to 5; only Accession # and Cruza get the sort
		// listener.
		TableColumn column = new TableColumn(lineasTable, SWT.CENTER, 0);
		column.setText("UTIL");
		column.setWidth(40);
		column.setResizable(false);

		nroAccionColumn = new TableColumn(lineasTable, SWT.CENTER, 1);
		nroAccionColumn.setText("Accession #");
		nroAccionColumn.setWidth(100);
		nroAccionColumn.setResizable(false);
		nroAccionColumn.addListener(SWT.Selection, selChangeListenerColumn);

		cruzaColumn = new TableColumn(lineasTable, SWT.CENTER, 2);
		cruzaColumn.setText("Cruza");
		cruzaColumn.setWidth(120);
		cruzaColumn.setResizable(true);
		cruzaColumn.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(lineasTable, SWT.CENTER, 3);
		column.setText("Pedigree");
		column.setWidth(130);
		column.setResizable(true);

		column = new TableColumn(lineasTable, SWT.CENTER, 4);
		column.setText("Origen");
		column.setWidth(130);
		column.setResizable(true);

		column = new TableColumn(lineasTable, SWT.CENTER, 5);
		column.setText("Año");
		column.setWidth(100);
		column.setResizable(true);
		
		sorter = new LineasSorter(nroAccionColumn);
		lineasTableViewer.setSorter(sorter);
		
		// The first load runs before the remaining buttons exist; actualizar only needs
		// verActivas, the controller and the viewer.
		this.actualizar();
		
		actualizar.addSelectionListener(new LineasViewClosure8(this));
		
		importarLineas = generateButton(this.banner, "Importar", "/icons/importar.png");

		importarLineas.addSelectionListener(new LineasViewClosure9(this));
		
		exportarLineas = generateButton(banner, "Exportar", "/icons/exportar.png");
		
		exportarLineas.addSelectionListener(new LineasViewClosure10(this));
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Líneas reestablecidas al: ");
		l.setFont(boldFont);
		
		ultimoReestablecimiento = new Text(banner, SWT.READ_ONLY | SWT.BORDER);
		ultimoReestablecimiento.setText("");
		
		reestablecerLineas = generateButton(banner, "Reestablecer", "/icons/actualizar.png");
		
		reestablecerLineas.addSelectionListener(new LineasViewClosure11(this));
		
		createContextualMenus();
		
		lineasTable.addMouseListener(new LineasViewClosure12(this));
		
		leerConfiguracion();
		
		setPartName("Configuración de Líneas");
	}
	
	/**
	 * On a HibernateException an error dialog is shown and configuracion stays null, so the text
	 * box is left empty instead of showing a date or "Sin reestablecer".
	 */
	private void leerConfiguracion() {
		try {
			configuracion = configuracionController.obtenerConfiguracion();
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n"
							+ e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
		}
		
		if(configuracion != null) {
			if(configuracion.getUltimoReestablecimiento() != null)
				ultimoReestablecimiento.setText(sdf.format(configuracion.getUltimoReestablecimiento()));
			else
				ultimoReestablecimiento.setText("Sin reestablecer");
		}
	}

	/**
	 * JFace dialogs block in open() by default, so the return code is read after the user closes
	 * it. Only on OK is the year combo rebuilt, since a new line may bring a new year. The table
	 * is then reloaded with _Anio reset to null.
	 */
	private void agregar() {
		AgregarLineaDialog agregarDialog = new AgregarLineaDialog(window
				.getShell(), window);

		agregarDialog.open();
		if(agregarDialog.getReturnCode() == Dialog.OK){
			actualizarComboAnios();
			actualizar();
		}
	}

	/**
	 * A selection is required; the first selected element is edited, and a cancelled dialog leaves
	 * combo and table untouched.
	 */
	private void modificar() {
		IStructuredSelection selection = (IStructuredSelection) lineasTableViewer
				.getSelection();

		if (selection.isEmpty()) {
			
			MessageDialog
					.openInformation(window.getShell(), "Información",
							"Debe seleccionar una linea para poder modificarla.");
			return;
		}

		Linea linea = (Linea) selection.getFirstElement();
		ModificarLineaDialog modificarDialog = new ModificarLineaDialog(window
				.getShell(), window, linea);

		modificarDialog.open();
		if(modificarDialog.getReturnCode() == Dialog.OK){
			actualizarComboAnios();
			actualizar();
		}
	}

	/**
	 * If the query throws, an error dialog is shown and lineas keeps its previous list, which is
	 * set as input again. If no list was ever loaded, the input becomes null.
	 */
	private void actualizar() {
		try {
			if(verActivas.getSelection()){
				lineas = lineasController.obtenerLineas(true, _Anio);
			}else{
				lineas = lineasController.obtenerLineas(false, _Anio);
			}
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n"
							+ e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
		}
		lineasTableViewer.setInput(lineas);
	}

	/**
	 * The row is taken by table index through the viewer, so it matches the sorted order on
	 * screen. The confirmation shows all five fields.
	 */
	private void eliminar() {
		Linea linea;

		if (lineasTable.getSelectionIndex() >= 0) {

			linea = (Linea) lineasTableViewer.getElementAt(lineasTable
					.getSelectionIndex());

			if (MessageDialog.openConfirm(window.getShell(), "Confirmación",
					"Desea eliminar la línea?\nNro Acción: "
							+ linea.getNroAccion() + "\nCruza: "
							+ linea.getCruza() + "\nPedigree: "
							+ linea.getPedigree() + "\nOrigen: "
							+ linea.getOrigen() + "\nAño: " + linea.getAnio())) {

				// A false result from the controller is reported as the line being linked to
				// repeticiones; the table is not reloaded then.
				if(!lineasController.eliminar(linea)){
					MessageDialog
							.openError(window.getShell(), "Información",
									"La línea seleccionada está asociada a repeticiones, no puede ser eliminada.");	
					return;
				}
				actualizar();
			}
		} else {
			MessageDialog
					.openError(window.getShell(), "Error",
							"Debe seleccionar una línea para poder eliminarla.");
		}

	}
	
	@Override
	public void setFocus() {
		
	}
	
	/**
	 * getItem(Point) expects table-relative coordinates. The Reactivar menu appears only on a
	 * Linea row while Eliminadas is chosen, so reactivation is offered only for deleted lines.
	 * selectedItem is updated even when no menu appears.
	 */
	private void showContextMenu(Point p) {
		selectedItem = lineasTable.getItem(p);
		
		if(selectedItem != null && selectedItem.getData() instanceof Linea){
			if(verEliminadas.getSelection())
				reactivarMenu.setVisible(true);
		}
	}
	
	/**
	 * The single Reactivar item gets an icon image created from the class resources.
	 */
	private void createContextualMenus() {
		reactivarMenu = new Menu(banner);

		MenuItem menuItem = new MenuItem(reactivarMenu, SWT.NONE);
		menuItem.setText("Reactivar");
		Image image = ImageDescriptor.createFromFile(LineasView.class,
				"/icons/reactivar.png").createImage();
		menuItem.setImage(image);

		menuItem.addSelectionListener(new LineasViewClosure13(this));
	}
	
	/**
	 * Unlike the first fill in createPartControl, every entry is added here, empty or not.
	 * Selecting index 0 and clearing _Anio together keep the combo and the filter in agreement.
	 * Callers reload afterwards.
	 */
	private void actualizarComboAnios() {
		Object[] _Anios = LineaController.obtenerLineaAnios();
		String[] items = {"<Todos>"};
		
		comboAnio.setItems(items);
		
		for (int i=0; i< _Anios.length; i++) {
			System.out.println(_Anios[i]);
			if(_Anios[i].toString().length() == 0 || _Anios[i].toString().length() > 0)
				comboAnio.add(_Anios[i].toString());
		}
		
		comboAnio.select(0);
		_Anio = null;
	}
	
	/**
	 * A cancelled wizard returns without changes. The local lineas hides the field.
	 */
	private void importarLineas() {
		ImportarLineasWizard wizard = new ImportarLineasWizard(window);
		WizardDialog dialog = new WizardDialog(window.getShell(),wizard);

		dialog.open();
		
		if(dialog.getReturnCode() != Dialog.OK)
			return;
		
		List<Linea> lineas = wizard.getLineas();
		
		// Counts only lines the controller accepted: ten lines with two rejected report "Se
		// agregaron 8 líneas".
		int cantidad = 0;
		if(lineas != null && lineas.size() !=0) {
			for(Linea linea : lineas) {
				if(lineasController.agregar(linea)) cantidad++;
			}
		}else{
			MessageDialog
			.openError(window.getShell(), "Error",
			"No hay líneas para importar");
			return;
		}
		
		MessageDialog
		.openInformation(window.getShell(), "Información",
		"Se agregaron "+ cantidad +" líneas");
		actualizar();
	}
	
	/**
	 * The title and the boolean passed to the writer both follow the Activas radio, matching the
	 * filter that loaded lineas.
	 */
	private void exportarLineas() {
		FileDialog fileDialog = new FileDialog(window.getShell(),SWT.SAVE);
		
		if (verActivas.getSelection())
			fileDialog.setText("Exportar Lineas Activas");
		else
			fileDialog.setText("Exportar Lineas Eliminadas");
		
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };

		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);

		String selectedFile = fileDialog.open();
		// open() returns null when the user cancels the save dialog.
		if (selectedFile == null)
			return;

		// Both exception types show the same message and skip the success dialog.
		try {
			LineasExcelReader.exportar(lineas, selectedFile, verActivas.getSelection());
		} catch (IOException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió un error al realizar la exportación.\n"
							+ e.getMessage());
			return;
		} catch (WriteException e) {
			MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió un error al realizar la exportación.\n"
							+ e.getMessage());
			return;
		}

		MessageDialog.openInformation(window.getShell(), "Información",
				"Las líneas fueron exportadas.");
	}
	
	/**
	 * Steps run in order: reset usage in the database, stamp the current time, persist the
	 * configuration, show the stamp, then reload. This relies on configuracion having been loaded
	 * by leerConfiguracion.
	 */
	private void reestablecerLineas() {
		if (!MessageDialog.openConfirm(window.getShell(), "Confirmación",
				"Desea reestablecer las líneas utilizadas?"))
			return;
		
		lineasController.reestablecerUtilizacionLineas();
		configuracion.setUltimoReestablecimiento(new Date());
		configuracionController.actualizar(configuracion);
		ultimoReestablecimiento.setText(sdf.format(configuracion.getUltimoReestablecimiento()));
		actualizar();
		
		MessageDialog.openInformation(window.getShell(), "Información",
				"Las líneas fueron reestablecidas satisfactoriamente.");
	}

	/**
	 * The static methods from here on take the view as their first argument and expose its private
	 * fields and methods to other classes in the package.
	 */
	static LineasSorter access$0(LineasView view) {
		return view.sorter;
	}

	static TableViewer access$1(LineasView view) {
		return view.lineasTableViewer;
	}

	static void access$2(LineasView view) {
		view.agregar();
	}

	static void access$3(LineasView view) {
		view.modificar();
	}

	static void access$4(LineasView view) {
		view.eliminar();
	}

	static Button access$5(LineasView view) {
		return view.agregar;
	}

	static Button access$6(LineasView view) {
		return view.modificar;
	}

	static Button access$7(LineasView view) {
		return view.eliminar;
	}

	static void access$8(LineasView view) {
		view.actualizar();
	}

	static Combo access$9(LineasView view) {
		return view.comboAnio;
	}

	static String access$10(LineasView view) {
		return view._Anio;
	}

	/**
	 * Setting the filter alone does not reload; the table changes only at the next actualizar,
	 * reached through access$8.
	 */
	static void access$11(LineasView view, String anio) {
		view._Anio = anio;
	}

	static void access$12(LineasView view) {
		view.importarLineas();
	}

	static void access$13(LineasView view) {
		view.actualizarComboAnios();
	}

	static void access$14(LineasView view) {
		view.exportarLineas();
	}

	static void access$15(LineasView view) {
		view.reestablecerLineas();
	}

	static void access$16(LineasView view, Point point) {
		view.showContextMenu(point);
	}

	/**
	 * May return null when the last point checked was not over a row.
	 */
	static TableItem access$17(LineasView view) {
		return view.selectedItem;
	}

	static IWorkbenchWindow access$18(LineasView view) {
		return view.window;
	}

	static LineaController access$19(LineasView view) {
		return view.lineasController;
	}
}
