/*
 * Lets the user pick a year and check which of that year's crosses to use. createControl builds a
 * year combo and a six-column checkbox table, then preselects a year through
 * seleccionarAnioActual. That method calls actualizar, which loads the crosses from the
 * CruzaController singleton into the shared cruzas list and sets whether the page is complete. The
 * select-all and select-none buttons flip the seleccionada flag on every cross in that list and
 * reset the viewer input so the table redraws. Listener classes declared outside this class reach
 * the private sorter, viewer and actions through the static access$ methods.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Esta pagina es la pagina de seleccion de cruzas de un anio para generar 
 * bloques de segregantes F1vv.
 */
public class AgregarDesdeFilialPage1 extends WizardPage {

	/* Modelo de la tabla */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROMADRE_COLUMN = "Nro Madre";
	private final String NROPADRE_COLUMN = "Nro Padre";
	private final String CANTSEMILLAS_COLUMN = "Cant Semillas";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	/**
	 * Column property names in display order; the viewer matches them to columns by index, so this
	 * order must follow the TableColumn order built in createControl.
	 */
	private String[] columnNames = new String[] {SELECTED_COLUMN, NROMADRE_COLUMN, 
			NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN};

	/**
	 * Equals the length of columnNames, which has six entries.
	 */
	public static final int COLUMN_NUM = 6;

	private IWorkbenchWindow window = null;
	private CruzaController controller = null;
	/**
	 * Crosses of the selected year, null until actualizar loads a year and replaced on each later
	 * call; the select buttons, refresh and getCruzasSeleccionadas all work on this same list.
	 */
	private List<Cruza> cruzas = null;
	private List<Anio> anios = null;
	private CruzaSorter sorter = null;
	/**
	 * Set only when actualizar finds a non-empty combo selection, so it can stay null if no year
	 * was ever selected.
	 */
	private Anio anioSeleccionado;

	private Composite container = null;

	/* Seleccion del anio*/
	private Combo aniosCombo = null;
	private ComboViewer aniosComboViewer = null;

	/* Seleccion de cruzas */
	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	private Font boldFont = null;
	private TableColumn cantidadColumn;
	private TableColumn nroMadreColumn;


	public AgregarDesdeFilialPage1(IWorkbenchWindow window, List<Anio> anios) {
		super("Generación de Bloques de Cruzamiento desde Filiales");
		setTitle("Generación de Bloques de Cruzamiento desde Filiales");
		setDescription("Seleccione un año, las cruzas que generaran F1vv y presione Finish");
		this.window = window;
		this.anios = anios;
	}

	@Override
	public void createControl(Composite parent) {
		// The controller is fetched here rather than in the constructor; actualizar relies on it
		// being set before seleccionarAnioActual runs at the end of this method.
		controller = CruzaController.getInstance();
		
		Label l;
		GridData gd;
		Label label;


		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// GridLayout reads numColumns at layout time, so setting it after setLayout still gives
		// two columns.
		layout.numColumns = 2;

		gd = new GridData();
		gd.widthHint = 250;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		label = new Label(container, SWT.NONE);
		label.setText("Año de Cruzas:");
		label.setFont(boldFont);

		/* Seleccion del anio */
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new AgregarDesdeFilialPage1Closure2(this));
		aniosCombo.setLayoutData(new GridData(60, 40));

		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		l = new Label(container, SWT.NONE);
		l.setText("Seleccione las cruzas que formarán parte del BC");
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		/* Definicion de tabla */
		table = new Table(container, 68359);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Sel");
		column.pack();

		nroMadreColumn = new TableColumn(table, SWT.CENTER);
		nroMadreColumn.setText("Nro Madre");
		nroMadreColumn.setWidth(100);
		// Only the Nro Madre and Cantidad headers get the sort listener. selChangeListenerColumn
		// is initialized by a field initializer, so it already holds a value here even though it
		// is declared near the end of the class.
		nroMadreColumn.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Nro Padre");
		column.setWidth(100);

		cantidadColumn = new TableColumn(table, SWT.CENTER);
		cantidadColumn.setText("Cantidad");
		cantidadColumn.setWidth(65);
		cantidadColumn.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Cruza");
		column.setWidth(200);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Pedigree");
		column.setWidth(200);

		/* Inicializacion de la tabla */
		tableViewer = new TableViewer(table);
		// With hash lookup on, the viewer finds rows for elements through the equals and hashCode
		// of Cruza.
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// The sorter is built with the Cantidad column and is exposed to outside listener classes
		// through access$0.
		sorter = new CruzaSorter(cantidadColumn);
		tableViewer.setSorter(sorter);

		// A one-element editor array gives an editor only to column 0 (SEL), so only the checkbox
		// cell can be edited.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);

		// cruzas is normally still null here; actualizar supplies the real content once a year is
		// selected.
		tableViewer.setInput(cruzas);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 200;
		gd.horizontalSpan = 3;

		table.setLayoutData(gd);

		seleccionarTodas = new Button(container, SWT.PUSH);
		seleccionarTodas.setText("Seleccionar Todas");
		seleccionarTodas.addSelectionListener(new AgregarDesdeFilialPage1Closure3(this));
		seleccionarTodas.setSelection(true);

		seleccionarNinguna = new Button(container, SWT.PUSH);
		seleccionarNinguna.setText("Seleccionar Ninguna");
		seleccionarNinguna.addSelectionListener(new AgregarDesdeFilialPage1Closure4(this));
		seleccionarNinguna.setSelection(false);


		aniosComboViewer.setInput(anios);

		// The page starts incomplete so it stays blocked when there is no year to preselect;
		// actualizar may then set it to true.
		setPageComplete(false);
		seleccionarAnioActual();

		setControl(container);
	}


	/**
	 * Looks for the combo item whose text equals the decimal string of the clock year plus one. If
	 * the year is Y, it searches for the text of Y+1. If no item matches, it falls back to the
	 * last item. Either way actualizar then loads the crosses. With an empty combo nothing is
	 * selected and nothing is loaded.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR)+1;

		for (int i=0; i < aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0) {
			aniosCombo.select((aniosCombo.getItemCount()-1));
			actualizar();
		}
	}

	/**
	 * If the combo selection is empty, shows an information dialog and leaves cruzas,
	 * anioSeleccionado and page completeness as they were. Otherwise it replaces cruzas with the
	 * controller's list for that year. The page is marked complete only when that list is non-null
	 * and has at least one element.
	 */
	private void actualizar() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "No existen cruzas para el año seleccionado");
			return;
		}
		anioSeleccionado = (Anio) selection.getFirstElement();
		cruzas = controller.obtenerCruzas(anioSeleccionado);
		tableViewer.setInput(cruzas);

		if (cruzas != null && cruzas.size() != 0)
			setPageComplete(true);
		else
			setPageComplete(false);
	}


	/**
	 * The returned list is fixed-size and backed by columnNames, so its order is the column
	 * property order.
	 */
	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Cuando selecciono todas las cruzas, marco todos los CheckBox 
	 */
	private void seleccionarTodas() {
		// A null list means no year has been loaded, so there is nothing to mark.
		if (cruzas == null) 
			return;
		for (Cruza cruza : cruzas) {
			cruza.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Cuando selecciono ninguna cruza, desmarco todos los CheckBox
	 */
	private void seleccionarNinguna() {
		if (cruzas == null) 
			return;
		for (Cruza cruza : cruzas) {
			cruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Resetting the same list as input makes the viewer rebuild every row. This is how flag
	 * changes made directly on the Cruza objects become visible as checkbox states.
	 */
	private void refresh() {
		tableViewer.setInput(cruzas);
	}


	public List<Cruza> getCruzas() {
		return cruzas;
	}

	/**
	 * Cuando se completa la página, obtengo todas las cruzas marcadas 
	 * de la tabla
	 */
	public List<Cruza> getCruzasSeleccionadas() {
		// Requires cruzas to be loaded; when it is null, the loop below throws
		// NullPointerException. The result follows the order of the cruzas list, not the order the
		// sorter shows in the table.
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for (Cruza cruza : cruzas) {
			if (cruza.isSeleccionada()) {
				cruzasSeleccionadas.add(cruza);
			}
		}
		return cruzasSeleccionadas;
	}

	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Both conditions are needed: a complete page with no following page still cannot flip.
		if (this.isPageComplete() && this.getNextPage() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the same composite that createControl passes to setControl.
	 */
	public Control getControl() {
		return container;
	}


	@Override
	public void dispose() {
		super.dispose();
	}

	/* Para ordenar la tabla */
	private Listener selChangeListenerColumn = new AgregarDesdeFilialPage1Closure(this);

	/**
	 * These static helpers let the listener classes created in createControl, which are declared
	 * outside this class, reach the private sorter, viewer and page actions.
	 */
	static CruzaSorter access$0(AgregarDesdeFilialPage1 page) {
		return page.sorter;
	}

	static TableViewer access$1(AgregarDesdeFilialPage1 page) {
		return page.tableViewer;
	}

	static void access$2(AgregarDesdeFilialPage1 page) {
		page.refresh();
	}

	static void access$3(AgregarDesdeFilialPage1 page) {
		page.actualizar();
	}

	static void access$4(AgregarDesdeFilialPage1 page) {
		page.seleccionarTodas();
	}

	static void access$5(AgregarDesdeFilialPage1 page) {
		page.seleccionarNinguna();
	}

}
