/*
 * First step of the trial-export wizard: the user picks a year and a locality from two combos, and
 * the matching trials load into a table whose first column can be ticked through a checkbox
 * editor. Every combo change reloads the list under a busy cursor, recounts ticked rows and
 * forwards the year and locality to the second page's labels. Ticking or unticking a row adjusts
 * cantSeleccionada, which drives both the count label and canFlipToNextPage, so Next is enabled
 * only with at least one trial selected. getEnsayosSeleccionados returns the ticked trials for the
 * export.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.provider.label.LocalidadLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;

public class ExportarEnsayosPage1 extends WizardPage {
	private IWorkbenchWindow window = null;
	private Combo comboAnio;
	private ComboViewer comboViewer;
	private Table table;
	private TableViewer tableViewer;

	private Composite container;

	/**
	 * Trials currently shown; replaced as a whole on every reload, and the same objects carry the
	 * selection flag that the cell modifier sets.
	 */
	private List<Ensayo> ensayos = null;
	private ExportarEnsayosPage2 page2 = null;

	/**
	 * Year and locality the current list was loaded for; set after each reload and read by the
	 * second-page update and the getters.
	 */
	private String _Anio = null;
	private Localidad _localidad = null;

	/**
	 * Number of ticked rows; recounted from the trials' flags after each reload and moved by one
	 * on each checkbox toggle.
	 */
	private Integer cantSeleccionada = 0;

	// ENSAYOS TABLA
	private final String SELECTED_COLUMN = "Sel";
	private final String ANIO_COLUMN = Messages.ExportarEnsayosPage1_Anio;
	private final String LOCALIDAD_COLUMN = "Localidad";
	private final String ENSAYO_COLUMN = "Ensayo";
	/**
	 * Column properties in table column order; the cell modifier turns a property into a column
	 * index by its position here, so this order must match the TableColumns created in
	 * createControl.
	 */
	private String[] ensayosColumnNames = new String[] { SELECTED_COLUMN,
			ANIO_COLUMN, LOCALIDAD_COLUMN, ENSAYO_COLUMN };
	private static final int COLUMN_NUM = 4;
	private Label lblCantidadSeleccionada;

	/**
	 * Create the wizard.
	 */
	public ExportarEnsayosPage1(ExportarEnsayosPage2 page2) {
		super("ExportarEnsayoPage1");
		setMessage("");
		setTitle("Exportaci\u00f3n de Ensayo");
		setDescription("Seleccione los ensayos que desea exportar.");

		setMessage("Seleccione los ensayos que desea exportar.");
		this.page2 = page2;
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ensayos = new ArrayList<Ensayo>();
		System.out.println("Nombre de WizardPage:" + this.getName());
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Label lblAo = new Label(container, SWT.NONE);
		lblAo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblAo.setBounds(0, 0, 49, 13);
		lblAo.setText(Messages.ExportarEnsayosPage1_0);

		comboAnio = new Combo(container, SWT.READ_ONLY);
		comboAnio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false,
				1, 1));

		// Carga de combo de Anios
		Object[] _Anios = EnsayoController.obtenerEnsayoAnios();
		// Each year returned is added, whatever its string length; the first entry is then
		// selected so the initial load has a year to parse.
		for (int i = 0; i < _Anios.length; i++) {
			System.out.println(_Anios[i]);
			if (_Anios[i].toString().length() == 0
					|| (_Anios[i].toString().length() > 0)) {
				comboAnio.add(_Anios[i].toString());
			}
		}
		comboAnio.select(0);
		comboAnio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reloads only when the chosen year differs, ignoring case, from the one last
				// loaded.
				if (!comboAnio.getText().equalsIgnoreCase(_Anio)) {
					_Anio = comboAnio.getText().trim();
					actualizarTablaEnsayos();
					actualizarPage2();
				}
			}
		});

		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblLocalidad.setText("Localidad:");

		comboViewer = new ComboViewer(container, SWT.READ_ONLY);
		Combo comboLocalidad = comboViewer.getCombo();
		comboLocalidad.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 1, 1));

		// provide a content provider
		comboViewer.setContentProvider(new ArrayContentProvider());

		// provide a label provider
		comboViewer.setLabelProvider(new LocalidadLabelProvider());

		// The first locality is selected so the initial load filters by it; with an empty list
		// nothing is selected and a null locality is passed to the search.
		List<Localidad> localidades = LocalidadesController.getInstance()
				.obtenerLocalidades();
		// input
		comboViewer.setInput(localidades);
		// select the first item !!!
		comboLocalidad.select(0);
		// Any locality change reloads the table and then pushes year and locality to the second
		// page.
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				actualizarTablaEnsayos();
				actualizarPage2();
			}
		});

		tableViewer = new TableViewer(container, SWT.FULL_SELECTION
				| SWT.BORDER);
		// Hash lookup lets the viewer find the table item for an element through a hash table
		// instead of a linear search.
		tableViewer.setUseHashlookup(true);

		tableViewer.setColumnProperties(ensayosColumnNames);

		table = tableViewer.getTable();

		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint = 218;
		table.setLayoutData(gd_table);

		TableColumn tblclmnSel = new TableColumn(table, SWT.NONE);
		tblclmnSel.setWidth(35);
		tblclmnSel.setText(SELECTED_COLUMN);

		TableColumn anioColumn = new TableColumn(table, SWT.NONE);
		anioColumn.setWidth(80);
		anioColumn.setText(Messages.ExportarEnsayosPage1_13);

		TableColumn tblclmnLocalidad = new TableColumn(table, SWT.NONE);
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText(LOCALIDAD_COLUMN);

		TableColumn tblclmnEnsayo = new TableColumn(table, SWT.LEFT);
		tblclmnEnsayo.setWidth(300);
		tblclmnEnsayo.setText(ENSAYO_COLUMN);
		// Solo la columna de seleccion es editable
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(table);

		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new EnsayoCellModifier(this));

		// Empty filler keeps the count label in the second column.
		new Label(container, SWT.NONE);

		lblCantidadSeleccionada = new Label(container, SWT.NONE);
		lblCantidadSeleccionada.setText("Cantidad Seleccionada:");

		tableViewer.setContentProvider(new EnsayosContentProvider());
		tableViewer.setLabelProvider(new EnsayosLabelProvider());

		// Actualizo la tabla con los registros iniciales
		actualizarTablaEnsayos();

		// Stays incomplete until a toggle makes the count positive; canFlipToNextPage also checks
		// the count directly.
		this.setPageComplete(false);
	}

	public List<String> getEnsayosColumnNames() {
		return Arrays.asList(ensayosColumnNames);
	}

	/**
	 * Setting the same list again refreshes every row, so each checkbox image follows its trial's
	 * new flag.
	 */
	private void refreshLineas() {
		tableViewer.setInput(ensayos);
		container.layout();
	}

	/**
	 * Actualizo cantidad seleccionada de la tabla de ensayos.
	 * 
	 * @param selected
	 *            : si va a ser sumado o restado ( la seleccion o deseleccion de
	 *            un ensayo).
	 */
	private void actualizarCantSeleccionada(Boolean selected) {
		// Example: a count of 1 and an untick give 0, so the page stays incomplete; ticking again
		// gives 1 and completes it.
		this.setPageComplete(false);
		if (selected) {
			cantSeleccionada++;
		} else {
			cantSeleccionada--;
		}
		if (cantSeleccionada > 0) {
			this.setPageComplete(true);
		}
		actualizarLabelCantSeleccionada();
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Actualiza la tabla de ensayos, al cambiar los combos.
	 */
	private void actualizarTablaEnsayos() {
		// Reload sequence: drop the old list and count, read the locality, fetch under a busy
		// cursor, then show the result and recount flags already set on the fetched objects.
		ensayos = null;
		table.setLinesVisible(false);
		cantSeleccionada = 0;
		IStructuredSelection selection = null;
		if (!comboViewer.getSelection().isEmpty()) {
			selection = (IStructuredSelection) comboViewer.getSelection();
		}
		final Localidad localidad = (selection != null) ? (Localidad) selection.getFirstElement() : null;

		// Muestra el indicador de "ocupado" mientras se ejecuta la rutina
		// extensa
		Runnable longJob = new Runnable() {
			@Override
			public void run() {

				IStructuredSelection selection = null;
				if (!comboViewer.getSelection().isEmpty()) {
					selection = (IStructuredSelection) comboViewer
							.getSelection();
				}
				Localidad localidad = (selection != null) ? (Localidad) selection.getFirstElement() : null;

				EnsayoController ensayoController = EnsayoController
						.getInstance();

				try {
					ensayos = null;
					// The year combo text is parsed as an int, so combo entries must be numeric.
					ensayos = ensayoController.buscarEnsayos(
							Integer.valueOf(comboAnio.getText()).intValue(),
							localidad);
				} catch (HibernateException he) {
					// On a Hibernate failure the table is emptied and the error shown, so the rest
					// of the method still has a list to work with.
					ensayos = new ArrayList<Ensayo>();
					MessageDialog.openError(window.getShell(), "Error",
							"Ocurri\u00f3 el siguiente error:\n"
									+ he.getClass().getSimpleName() + ": "
									+ he.getMessage() + "\nContactese con sistemas.");
				}
			}
		};

		BusyIndicator.showWhile(container.getDisplay(), longJob);

		// Grid lines are shown only when there are rows.
		if (!ensayos.isEmpty()) {
			table.setLinesVisible(true);
		}

		tableViewer.setInput(ensayos);
		// The locality stored is the one read before the fetch.
		_localidad = localidad;
		_Anio = comboAnio.getText();

		actualizarCantEnsayosSeleccionados();
		actualizarLabelCantSeleccionada();
		System.out.println("Cant Seleccionada:" + cantSeleccionada);
	}

	/**
	 * Builds a new list of the ticked trials in table order; the page's own list is left as it is.
	 */
	public List<Ensayo> getEnsayosSeleccionados() {
		List<Ensayo> tmpArray = new ArrayList<Ensayo>();

		for (Ensayo ensayo : ensayos) {
			if (ensayo.isSeleccionada()) {
				tmpArray.add(ensayo);
			}
		}

		return tmpArray;
	}

	private void actualizarCantEnsayosSeleccionados() {
		cantSeleccionada = 0;
		for (Ensayo ensayo : ensayos) {
			if (ensayo.isSeleccionada()) {
				cantSeleccionada++;
			}
		}
	}

	private void actualizarLabelCantSeleccionada() {
		lblCantidadSeleccionada.setText("Cantidad Seleccionada: "
				+ cantSeleccionada);
	}

	/*
	 * Getter
	 */

	public String get_Anio() {
		return _Anio;
	}

	public Localidad get_localidad() {
		return _localidad;
	}

	public Integer getCantSeleccionada() {
		return cantSeleccionada;
	}

	public void setCantSeleccionada(Integer cantSeleccionada) {
		this.cantSeleccionada = cantSeleccionada;
	}

	/**
	 * Reads the locality description directly, so a locality must be selected; the second page
	 * labels are refreshed only from the combo listeners, not on the initial load.
	 */
	private void actualizarPage2() {
		if (page2 != null) {
			page2.actualizarLabelAnio(_Anio);
			page2.setLabelLocalidad(_localidad.getDescripcion());
		}
	}

	/*
	 * Solo se puede avanzar si hay pagina siguiente y al menos un ensayo
	 * seleccionado.
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {

		// Example: no next page or zero ticked rows give false; one ticked row with a next page
		// gives true.
		if (getNextPage() == null || cantSeleccionada <= 0)
			return false;
		else
			return true;
	}

	// Label provider de ensayos
	public class EnsayosLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		public static final String CHECKED_IMAGE = "checked";
		public static final String UNCHECKED_IMAGE = "unchecked";

		/**
		 * Holds descriptors under the two keys; the registry builds each image on first request
		 * and owns it afterwards.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		EnsayosLabelProvider() {
			imageRegistry
					.put(CHECKED_IMAGE, ImageDescriptor.createFromFile(
							ExportarEnsayosPage1.class, "/icons/checked.gif"));

			imageRegistry.put(UNCHECKED_IMAGE,
					ImageDescriptor.createFromFile(ExportarEnsayosPage1.class,
							"/icons/unchecked.gif"));
		}

		private Image getImage(boolean isSelected) {
			String key = isSelected ? CHECKED_IMAGE : UNCHECKED_IMAGE;

			return imageRegistry.get(key);
		}

		/**
		 * Only column 0 gets an image, checked or unchecked by the trial's flag; its text stays
		 * empty.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return (columnIndex == 0) ? getImage(((Ensayo) element)
					.isSeleccionada()) : null;

		}

		public String getColumnText(Object element, int columnIndex) {
			Ensayo ensayo = (Ensayo) element;

			String result = "";

			switch (columnIndex) {
			case 1:
				result = ensayo.getAnio().toString();
				break;
			case 2:
				if (ensayo.getLocalidad() != null) {
					result = ensayo.getLocalidad().getDescripcion();
				}
				break;
			case 3:
				// Example: description Trigo and name E1 show as Trigo / E1.
				result = ensayo.getDescripcion() + " / " + ensayo.getNombre();
				break;
			default:
				break;
			}
			return result;
		}
	}

	// EnsayosContent provider
	class EnsayosContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<Ensayo> ensayos = (ArrayList<Ensayo>) obj;
			return ensayos.toArray();
		}

		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

	}

	// Modificador de celdas
	class EnsayoCellModifier implements ICellModifier {

		/**
		 * Holds the page, used to turn a column property into its column index.
		 */
		private ExportarEnsayosPage1 tableViewer;

		EnsayoCellModifier(ExportarEnsayosPage1 tableViewer) {
			this.tableViewer = tableViewer;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
		 * java.lang.String)
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns the Boolean flag that CheckboxCellEditor expects for column 0, and an empty
		 * string for any other property.
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = tableViewer.getEnsayosColumnNames()
					.indexOf(property);

			Object result = "";
			Ensayo ensayo = (Ensayo) element;
			switch (columnIndex) {
			case 0:
				result = ensayo.isSeleccionada();
				break;
			default:
				result = "";
			}
			return result;
		}

		public void modify(Object element, String property, Object value) {
			int columnIndex = tableViewer.getEnsayosColumnNames()
					.indexOf(property);

			// The viewer passes the TableItem rather than the trial; the trial is read from the
			// item's data.
			TableItem item = (TableItem) element;
			Ensayo ensayo = null;

			if (item != null) {
				// line modification
				ensayo = (Ensayo) item.getData();
			}

			Boolean selected = false;

			if (ensayo != null) {
				switch (columnIndex) {
				case 0:
					selected = (Boolean) value;
					ensayo.setSeleccionada(selected);
					// The model flag changes first, then the count, the count label and the wizard
					// buttons follow.
					actualizarCantSeleccionada(selected);
					break;
				default:
					break;
				}

				// Any index below 3, in practice the Sel column, refreshes the table so the
				// checkbox image changes.
				if (columnIndex < 3) {
					refreshLineas();
				}
			}
		}
	}
}
