/*
 * Shows the breeding-line catalogue as a sortable table and lets the user add, edit, delete,
 * reactivate, import, export and reset the usage of lines. createPartControl builds the widgets
 * and wires each button, radio and combo to a private handler. Those handlers call LineaController
 * or ConfiguracionController and then call actualizar. actualizar reloads the shared lineas list,
 * using the Activas/Eliminadas radio and the _Anio year filter, and feeds that list to the table
 * viewer. LineasSorter keeps one ascending/descending flag per clickable column, and the header
 * listener switches columns and refreshes the viewer.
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
import java.text.CollationKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.write.WriteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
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
import org.eclipse.swt.widgets.Event;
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

	public static final String ID = "cseAgro.view.configuracion.lineas"; //$NON-NLS-1$

	/**
	 * Uses hh, the 12-hour field with values 01 to 12, and has no AM/PM marker.
	 */
	public static final String DATE_PATTERN = "dd/MM/yyyy hh:mm:ss";
	
	private LineaController lineasController = null;

	private ConfiguracionController configuracionController;
	/**
	 * Last list returned by the controller. It is both the viewer input and the data written by
	 * exportarLineas, so an export contains exactly what the current filter loaded.
	 */
	private List<Linea> lineas = null;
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

	/**
	 * Year filter passed to obtenerLineas. It stays null until the combo selection changes, and
	 * actualizarComboAnios sets it back to null.
	 */
	private String _Anio = null;
	private LineasSorter sorter = null;

	private TableColumn nroAccionColumn;
	private TableColumn cruzaColumn;

	/**
	 * Row under the last right-click, written by showContextMenu and read later by the Reactivar
	 * menu item's listener.
	 */
	private TableItem selectedItem;
	private Menu reactivarMenu;
	

	/**
	 * A single formatter instance is used for every date shown in ultimoReestablecimiento.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {

		// Span 5 makes the table fill a whole row of the five-column banner grid.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 5;
		gridData.widthHint = 630;
		gridData.heightHint = 450;

		lineasController = LineaController.getInstance();
		configuracionController = ConfiguracionController.getInstance();
		
		// The window is captured once and its shell parents every dialog this view opens.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		// ------------------- top level panel
		// -------------------------------------
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// ---------------- banner --------------------------------------------
		banner = new Composite(top, SWT.NONE);
		banner.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL, GridData.VERTICAL_ALIGN_BEGINNING, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// Children fill the five columns in creation order. Row one holds the Líneas label and the
		// four action buttons. Row two holds Selección, Activas, Eliminadas, the Año label and the
		// combo. The table spans row three. Importar, Exportar, the reset label, the date field
		// and Reestablecer fill row four.
		layout.numColumns = 5;
		banner.setLayout(layout);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Líneas:");
		l.setFont(boldFont);

		agregar = generateButton(banner, "Agregar", "/icons/agregar.png");
		agregar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				agregar();
			}
		});

		modificar = generateButton(banner, "Modificar", "/icons/modificar.png");
		modificar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modificar();
			}
		});

		eliminar = generateButton(banner, "Eliminar", "/icons/eliminar.png");
		eliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eliminar();
			}
		});

		actualizar = generateButton(banner, "Actualizar", "/icons/actualizar.png");

		l = new Label(banner, SWT.WRAP);
		l.setText("Selección:");

		verActivas = new Button(banner, SWT.RADIO);
		verActivas.setText("Activas");
		verActivas.setSelection(true);
		// The handler runs on mouse release, not on selection. In the Activas view, add, modify
		// and delete are enabled again and the list is reloaded.
		verActivas.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				agregar.setEnabled(true);
				modificar.setEnabled(true);
				eliminar.setEnabled(true);
				actualizar();
			}
			@Override
			public void mouseDown(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});
		
		
		verEliminadas = new Button(banner, SWT.RADIO);
		verEliminadas.setText("Eliminadas");
		// In the Eliminadas view, add, modify and delete are disabled. Only the right-click
		// Reactivar menu acts on those rows.
		verEliminadas.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				agregar.setEnabled(false);
				modificar.setEnabled(false);
				eliminar.setEnabled(false);
				actualizar();
			}
			@Override
			public void mouseDown(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});

		// Combo Años
		l = new Label(banner, SWT.WRAP);
		l.setText("Año:");
		comboAnio = new Combo(banner, SWT.READ_ONLY);
		comboAnio.setBounds(50, 50, 150, 65);

		Object[] _Anios = LineaController.obtenerLineaAnios();
		String items[] = { "<Todos>" };
		comboAnio.setItems(items);
		for (int i = 0; i < _Anios.length; i++) {
			System.out.println(_Anios[i]);
			if (_Anios[i].toString().length() > 0) {
				comboAnio.add(_Anios[i].toString());
			}
		}
		comboAnio.select(0);
		comboAnio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (!comboAnio.getText().equalsIgnoreCase(_Anio)) {
					System.out.println(comboAnio.getText());
					System.out.println(e.widget + " - Default Selection");
					_Anio = comboAnio.getText().trim();
					actualizar();
				}
			}
		});

		lineasTable = new Table(banner, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		lineasTable.setLinesVisible(true);
		lineasTable.setLayoutData(gridData);
		lineasTable.setHeaderVisible(true);
		lineasTable.setSize(630, 400);

		// Both providers are set before setInput in actualizar, because the viewer needs them to
		// turn the list into rows.
		lineasTableViewer = new TableViewer(lineasTable);
		lineasTableViewer.setContentProvider(new LineaContentProvider());
		lineasTableViewer.setLabelProvider(new LineaLabelProvider());

		TableColumn column = new TableColumn(lineasTable, SWT.CENTER, 0);
		column.setText("UTIL");
		column.setWidth(40);
		column.setResizable(false);

		nroAccionColumn = new TableColumn(lineasTable, SWT.CENTER, 1);
		nroAccionColumn.setText("Accession #");
		nroAccionColumn.setWidth(100);
		nroAccionColumn.setResizable(false);
		// selChangeListenerColumn is a field initializer, so it already exists when
		// createPartControl runs. Only the Accession # and Cruza headers get it, so only those two
		// columns sort on click.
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

		// The sorter is installed before the first actualizar, so the first rows already appear
		// ordered by Accession #.
		sorter = new LineasSorter(nroAccionColumn);
		lineasTableViewer.setSorter(sorter);
		actualizar();

		actualizar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});

		importarLineas = generateButton(banner, "Importar", "/icons/importar.png");
		importarLineas.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				importarLineas();
				// The combo is rebuilt after the import, so any newly imported years appear in it.
				actualizarComboAnios();
			}

		});

		exportarLineas = generateButton(banner, "Exportar", "/icons/exportar.png");
		exportarLineas.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				exportarLineas();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);	
			}
		});
		
		l = new Label(banner, SWT.WRAP);
		l.setText("Líneas reestablecidas al: ");
		l.setFont(boldFont);

		ultimoReestablecimiento = new Text(banner, SWT.BORDER | SWT.READ_ONLY);
		ultimoReestablecimiento.setText("");

		reestablecerLineas = generateButton(banner, "Reestablecer", "/icons/actualizar.png");
		reestablecerLineas.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				reestablecerLineas();
			}

		});

		// The menu has to exist before any right-click can reach showContextMenu.
		createContextualMenus();
		lineasTable.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button == 3) { // BUTTON3 is the right-click button
					showContextMenu(new Point(e.x, e.y));
				}
			}
		});

		// Called last because it writes into the ultimoReestablecimiento text field, which is
		// created above.
		leerConfiguracion();
		setPartName("Configuración de Líneas");
	}

	/**
	 * Orders Linea rows by collation key of the current column. Accession # is column index 1 and
	 * Cruza is index 2. For any other column both keys become the empty-string key and the compare
	 * returns 0.
	 */
	class LineasSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		/**
		 * Per-column flag. A column clicked for the first time gets true, and every later push
		 * toggles it.
		 */
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public LineasSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * Example: the constructor pushes Accession #, giving true. Clicking that header once sets
		 * false, and clicking again sets true. Clicking Cruza for the first time sets Cruza to
		 * true and leaves Accession # unchanged.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !((Boolean) sortMap.get(column)).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * An unknown column reports true and is registered with true as a side effect.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;

			if (sortMap.get(column) != null) {
				returnValue = ((Boolean) sortMap.get(column)).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * The sort direction is read again on every comparison, so a header click only needs a
		 * refresh for the new order to take effect.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			Linea data1 = (Linea) obj1;
			Linea data2 = (Linea) obj2;

			CollationKey key1 = null;
			CollationKey key2 = null;

			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
				key1 = super.getCollator().getCollationKey(data1.getNroAccion());
				key2 = super.getCollator().getCollationKey(data2.getNroAccion());
			}else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(2)) {
				key1 = super.getCollator().getCollationKey(data1.getCruza());
				key2 = super.getCollator().getCollationKey(data2.getCruza());
			}

			// A null key, for example when the current column is neither 1 nor 2, falls back to
			// the empty-string key, so compareTo never receives null.
			if (key1 == null) {
				key1 = super.getCollator().getCollationKey("");
			}
			if (key2 == null) {
				key2 = super.getCollator().getCollationKey("");
			}

			// When the flag is true, rows go in key1-before-key2 collation order, which is
			// ascending. When it is false, the operands are swapped and the order is reversed.
			if (isDescending(currentColumn)) {
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}
			return rc;
		}

		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			// Setting the column also flips its flag, which is why clicking the active header
			// again reverses the sort.
			this.pushSortCriteria(currentColumn);
		}

	}

	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			// The column comes from the clicked header widget. The refresh re-sorts the current
			// input without querying again.
			sorter.setCurrentColumn((TableColumn) event.widget);
			lineasTableViewer.refresh();
		}
	};

	/**
	 * If the query fails, the error is shown and configuracion keeps its previous value. When
	 * nothing has been loaded, the date field stays empty.
	 */
	private void leerConfiguracion() {
		
		try {
			configuracion = configuracionController.obtenerConfiguracion();
		} catch (HibernateException e) {
			MessageDialog.openError( window.getShell(),
					"Error", "Ocurrió el siguiente error:\n" + 
							e.getClass().getSimpleName() + ": " + e.getMessage() +
							"\nContactese con sistemas." );
		}
		
		if ( configuracion != null ) {
			if (configuracion.getUltimoReestablecimiento() != null) {
				ultimoReestablecimiento.setText(sdf.format(configuracion.getUltimoReestablecimiento()));
			} else {
				ultimoReestablecimiento.setText("Sin reestablecer");
			}
		}
	}

	@Override
	public void setFocus() {

	}

	class LineaContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			// The input is always the lineas list that actualizar passes to setInput.
			List<Linea> lineas = (ArrayList<Linea>) obj;
			return lineas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	private void agregar() {

		AgregarLineaDialog agregarDialog = new AgregarLineaDialog(window.getShell(), this.window);
		
		agregarDialog.open();
		if (agregarDialog.getReturnCode() == AgregarLineaDialog.OK) {
			actualizarComboAnios();
			actualizar();
		}

	}

	private void modificar() {

		IStructuredSelection selection = (IStructuredSelection) lineasTableViewer.getSelection();
		if (!selection.isEmpty()) {
			// The table is SWT.SINGLE, so the first element is the only one selected.
			Linea linea = (Linea) selection.getFirstElement();

			ModificarLineaDialog modificarDialog = new ModificarLineaDialog(window.getShell(), this.window, linea);
			
			modificarDialog.open();
			if (modificarDialog.getReturnCode() == ModificarLineaDialog.OK) {
				actualizarComboAnios();
				actualizar();
			}

		} else {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una linea para poder modificarla.");
		}
	}

	/**
	 * Every handler that changes data ends by calling this method. The radio chooses active or
	 * deleted lines, and _Anio narrows them by year. If Hibernate fails, the error is reported and
	 * the viewer gets whatever list was loaded before.
	 */
	private void actualizar() {
		
		try {
			if ( verActivas.getSelection() ) {
				lineas = lineasController.obtenerLineas(true, _Anio);
			} else {
				lineas = lineasController.obtenerLineas(false, _Anio);
			}
		} catch (HibernateException e) {
			MessageDialog.openError( window.getShell(),
					"Error", "Ocurrió el siguiente error:\n" + 
							e.getClass().getSimpleName() + ": " + e.getMessage() +
							"\nContactese con sistemas." );
		}
		
		lineasTableViewer.setInput(lineas);

	}

	private void eliminar() {

		if (lineasTable.getSelectionIndex() >= 0) {

			// The selection index follows the sorted row order, and getElementAt reads the element
			// from that same order, so the Linea matches the highlighted row.
			Linea linea = (Linea) lineasTableViewer.getElementAt(lineasTable.getSelectionIndex());
			
			if ( MessageDialog.openConfirm( window.getShell(), "Confirmación", 
					"Desea eliminar la línea?\n" + "Nro Acción: " + linea.getNroAccion() + "\n"
							+ "Cruza: " + linea.getCruza() + "\n" + "Pedigree: " + linea.getPedigree() + "\n"
							+ "Origen: " + linea.getOrigen() + "\n" + "Año: " + linea.getAnio() ) ) {
				
				// A false result means the line is linked to repeticiones. The method then returns
				// without reloading.
				if( !lineasController.eliminar(linea) ) {
					MessageDialog.openError( window.getShell(), 
							"Información", "La línea seleccionada está asociada a repeticiones, no puede ser eliminada." );
					return;
				}
				actualizar();
			}

		} else {
			MessageDialog.openError( window.getShell(), 
					"Error", "Debe seleccionar una línea para poder eliminarla." );
		}

	}
	
	private void showContextMenu(Point p) {
		
		// getItem returns the row at the click point, or null when the click is below the last
		// row.
		selectedItem = lineasTable.getItem(p);
		
		// The menu appears only while deleted lines are shown and the click hit a row, so the
		// Reactivar listener always finds a Linea in selectedItem.
		if ( selectedItem != null && selectedItem.getData() instanceof Linea && verEliminadas.getSelection() ) {
			reactivarMenu.setVisible(true);
		} 
	}
	
	private void createContextualMenus() {
		
		// The menu is parented to the banner and is only made visible through showContextMenu.
		reactivarMenu = new Menu( banner );
		MenuItem menuItem = new MenuItem( reactivarMenu, SWT.NONE );
		menuItem.setText("Reactivar");
		Image image = ImageDescriptor.createFromFile(LineasView.class, "/icons/reactivar.png").createImage();
		menuItem.setImage(image);
		
		menuItem.addSelectionListener( new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads the row stored by the most recent right-click, not the table selection.
				Linea linea = (Linea) selectedItem.getData();
				if ( MessageDialog.openConfirm( window.getShell(), "Confirmación", 
						"Desea reactivar la línea?\n" + "Nro Acción: " + linea.getNroAccion() + "\n"
								+ "Cruza: " + linea.getCruza() + "\n" + "Pedigree: " + linea.getPedigree() + "\n"
								+ "Origen: " + linea.getOrigen() ) ) {
					
					// The result of reactivar is not checked. The view always reloads after the
					// user confirms.
					lineasController.reactivar( linea );
					
					actualizar();
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
	}
	
	private void actualizarComboAnios() {
		Object[] _Anios = LineaController.obtenerLineaAnios();
		String items[] = { "<Todos>" };
		comboAnio.setItems(items);
		for (int i = 0; i < _Anios.length; i++) {
			System.out.println(_Anios[i]);
			// This condition holds for every string, so every value returned is added, including
			// empty ones.
			if (_Anios[i].toString().length() == 0 || _Anios[i].toString().length() > 0) {
				comboAnio.add(_Anios[i].toString());
			}
		}
		comboAnio.select(0);
		// Only the filter is reset here, and no reload happens. Callers decide whether to call
		// actualizar afterwards.
		_Anio = null;
	}
	
	private void importarLineas() {
		
		ImportarLineasWizard wizard = new ImportarLineasWizard(this.window);
		
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		
		dialog.open();
		// Cancelling the wizard or closing it without OK leaves the data untouched.
		if ( dialog.getReturnCode() != WizardDialog.OK ) {
			return;
		}
		List<Linea> lineas = wizard.getLineas();
		if( lineas == null || lineas.size() == 0 ) {
			MessageDialog.openError( window.getShell(), "Error", "No hay líneas para importar" );
		} else {
			// Only lines for which agregar returns true are counted. With 10 lines read and 3
			// rejected, the message reports 7.
			int cantidad = 0;
			for ( Linea linea : lineas ) {
				if ( lineasController.agregar(linea) ) {
					cantidad++;
				}
			}
			MessageDialog.openInformation( window.getShell(), "Información", "Se agregaron " + cantidad + " líneas" );
			actualizar();
		}
		
	}
	
	private void exportarLineas() {
		FileDialog fileDialog = new FileDialog( window.getShell(), SWT.SAVE );

		// The dialog title and the active flag passed to the exporter both follow the current
		// radio, which matches how lineas was loaded.
		if ( verActivas.getSelection() ) {
			fileDialog.setText("Exportar Lineas Activas");
		} else {
			fileDialog.setText("Exportar Lineas Eliminadas");
		}
		String[] filterExt = {"*.xls"};
		String[] filterNames = {"Microsoft Excel (xls)"};
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		String selectedFile = fileDialog.open();
		// open returns null when the user cancels the save dialog.
		if ( selectedFile == null ) {
			return;
		}
		
		try {
			// IOException and WriteException are reported in the same way, and the success message
			// is skipped for both.
			LineasExcelReader.exportar(lineas, selectedFile, verActivas.getSelection());
		} catch (IOException e) {
			MessageDialog.openError( window.getShell(), 
					"Error", "Ocurrió un error al realizar la exportación.\n" + e.getMessage() );
			return;
		} catch (WriteException e) {
			MessageDialog.openError( window.getShell(), 
					"Error", "Ocurrió un error al realizar la exportación.\n" + e.getMessage() );
			return;
		}
		MessageDialog.openInformation( window.getShell(), "Información",
				"Las líneas fueron exportadas." );
	}
	
	private void reestablecerLineas() {
		
		// Nothing changes unless the user confirms.
		if ( !MessageDialog.openConfirm( window.getShell(), 
				"Confirmación", "Desea reestablecer las líneas utilizadas?" ) ) {
			return;
		}
		// Usage is reset first. The timestamp is then set on the loaded configuration and saved,
		// and the text field shows the value just stored.
		lineasController.reestablecerUtilizacionLineas();
		
		configuracion.setUltimoReestablecimiento( new Date() );
		configuracionController.actualizar(configuracion);
		
		ultimoReestablecimiento.setText(sdf.format(configuracion.getUltimoReestablecimiento()));
		
		// The reload brings the refreshed usage state into the table before the confirmation
		// message is shown.
		actualizar();
		MessageDialog.openInformation( window.getShell(), 
				"Información", "Las líneas fueron reestablecidas satisfactoriamente." );
	}
	
}
