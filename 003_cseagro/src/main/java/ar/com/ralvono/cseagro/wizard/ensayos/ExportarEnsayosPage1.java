/*
 * Drives the first step of an ensayo export wizard. The user picks a year and a localidad and
 * ticks, in a checkbox table, the ensayos to export. Changes to either combo and to the checkboxes
 * go to separate listener and modifier objects. Those reach back into the page through the static
 * accessors at the end, to reload the table, adjust the tick count or push the chosen year and
 * localidad to the second page. The running count cantSeleccionada decides page completion and
 * canFlipToNextPage, so Next is offered only once at least one row is ticked.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.provider.label.LocalidadLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExportarEnsayosPage1 extends WizardPage {

	private IWorkbenchWindow window = null;
	private Combo comboAnio;
	private ComboViewer comboViewer;
	private Table table;
	private TableViewer tableViewer;
	private Composite container;
	/**
	 * Rows shown in the table; each Ensayo's isSeleccionada flag is its checkbox state, which the
	 * counting and export methods read.
	 */
	private List<Ensayo> ensayos = null;
	private EnsayoController controlador = null;
	private ExportarEnsayosPage2 page2 = null;
	/**
	 * Year and localidad in effect for the rows now loaded, captured at the end of each reload and
	 * sent to page2 by actualizarPage2.
	 */
	private String _Anio = null;
	private Localidad _localidad = null;
	/**
	 * Number of ticked rows: moved by one on each toggle, recomputed from the row flags after each
	 * reload.
	 */
	private Integer cantSeleccionada = 0; 
	
	private final String SELECTED_COLUMN = "Sel";
	private final String ANIO_COLUMN = Messages.ExportarEnsayosPage1_Anio;
	private final String LOCALIDAD_COLUMN = "Localidad";
	private final String ENSAYO_COLUMN = "Ensayo";
	
	/**
	 * Column property names in the same order as the table columns built in createControl; index 0
	 * is the checkbox column and the only one with a cell editor.
	 */
	private String[] ensayosColumnNames = {
			SELECTED_COLUMN,
			ANIO_COLUMN,
			LOCALIDAD_COLUMN,
			ENSAYO_COLUMN,
	};
	
	private final static int COLUMN_NUM  = 4;
	
	/**
	 * Create the wizard page.
	 */
	public ExportarEnsayosPage1(ExportarEnsayosPage2 page2) {
		super("ExportarEnsayoPage1"); //$NON-NLS-1$
		
		setMessage(""); //$NON-NLS-1$
		setTitle("Exportación de Ensayo");
		setDescription("Seleccione los ensayos que desea exportar.");
		setMessage("Seleccione los ensayos que desea exportar.");

		// Kept so the chosen year and localidad can be shown on the second page; actualizarPage2
		// skips the update when this is null.
		this.page2 = page2;
		
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		
		ensayos = new ArrayList<Ensayo>();	
		controlador = EnsayoController.getInstance();
		
		System.out.println("Nombre de WizardPage:" + getName());

		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		Label lblAño = new Label(container, SWT.NONE);
		lblAño.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAño.setBounds(0, 0, 49, 13);
		lblAño.setText(Messages.ExportarEnsayosPage1_0);
		// Choices for year
		comboAnio = new Combo(container, SWT.READ_ONLY);
		comboAnio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		// Each year from the controller is added as its text; if there are none, the combo stays
		// empty and select(0) below has nothing to select.
		Object[] _Anios = EnsayoController.obtenerEnsayoAnios();

		for (int i = 0; i < _Anios.length; i++) {
			System.out.println(_Anios[i]);
			if ((_Anios[i].toString().length() == 0) || (_Anios[i].toString().length() > 0))
				comboAnio.add(_Anios[i].toString());
		}
		// Preselecting the first year gives the initial load a value for comboAnio.getText().
		comboAnio.select(0);

		comboAnio.addSelectionListener(new ExportarEnsayosPage1Closure(this));

		// Choices for localidad affected
		Label lblLocalidad = new Label(container, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:");
		
		comboViewer = new ComboViewer(container, SWT.READ_ONLY);
		Combo comboLocalidad = comboViewer.getCombo();
		comboLocalidad.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		comboViewer.setContentProvider(new ArrayContentProvider());
		comboViewer.setLabelProvider(new LocalidadLabelProvider());
		
		List<Localidad> localidades = LocalidadesController.getInstance().obtenerLocalidades();
		comboViewer.setInput(localidades);

		// Preselecting the first localidad means the first load filters by it; with an empty list
		// the selection stays empty and the load runs with a null localidad.
		comboLocalidad.select(0);

		comboViewer.addSelectionChangedListener(new ExportarEnsayosPage1Closure2(this));

		// Create the Ensayos table
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		// Hash lookup speeds finding a row by its element, but relies on Ensayo having consistent
		// equals and hashCode.
		tableViewer.setUseHashlookup(true);   
		tableViewer.setColumnProperties(ensayosColumnNames);
		table = tableViewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		// Spans both grid columns and grabs the extra space, so the table fills the page under the
		// two combo rows.
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint = 218;
		table.setLayoutData(gd_table);
		
		 // 1st column is for the selector checkbox
		{
		    TableColumn tblclmnSel = new TableColumn(table, SWT.NONE);
		    tblclmnSel.setWidth(35);
		    tblclmnSel.setText(SELECTED_COLUMN);
		}
		
		{
			TableColumn anioColumn = new TableColumn(table, SWT.NONE);
			anioColumn.setWidth(80);
			anioColumn.setText(Messages.ExportarEnsayosPage1_13);
		}
		
		TableColumn tblclmnLocalidad = new TableColumn(table, SWT.NONE);
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText(LOCALIDAD_COLUMN);
		
		TableColumn tblclmnEnsayo = new TableColumn(table, SWT.LEFT);
		tblclmnEnsayo.setWidth(300);
		tblclmnEnsayo.setText(ENSAYO_COLUMN);
		
		
		// Create a cell modifier to enable the use of checkboxes in the editable table
        // Create the cell editors
        CellEditor[] editors = new CellEditor[1];
        // Column 1 : selection checkbox
        editors[0] = new CheckboxCellEditor(table);
        // Assign the cell editors to the viewer 
        tableViewer.setCellEditors(editors);
        // Set the cell modifier for the viewer
        tableViewer.setCellModifier(new EnsayoCellModifier(this));

		// Spacer cell of the grid
		new Label(container, SWT.NONE);

		// Sits in the second grid column after the spacer label, under the table, and is rewritten
		// with the current count on every change.
		lblCantidadSeleccionada = new Label(container, SWT.NONE);
		lblCantidadSeleccionada.setText("Cantidad Seleccionada:");
		// Providers must be in place before actualizarTablaEnsayos below calls setInput, or the
		// first rows could not be shown.
		tableViewer.setContentProvider(new EnsayosContentProvider());
		tableViewer.setLabelProvider(new EnsayosLabelProvider());

		actualizarTablaEnsayos();
		
		// seteamos por primera vez forzamente el estado page complete a false para que no se pueda pasar a la siguiente pagina
        setPageComplete(false);		
		
	}
	
	public List<String> getEnsayosColumnNames() {
		return java.util.Arrays.asList(ensayosColumnNames); 
	}

	/**
	 * Setting the same list again makes the viewer rebuild every row, so flag changes made outside
	 * the viewer appear; the layout call then resizes the container.
	 */
	private void refreshLineas() {
		tableViewer.setInput(ensayos);
			
		container.layout();
	}
	
    /**
     * Example: count 1 and a row is unticked, so the count drops to 0 and the page stays
     * incomplete; ticking two rows from 0 gives 2 and marks it complete. The buttons are refreshed
     * last so Next follows the new state.
     */
    private void actualizarCantSeleccionada(Boolean selected) {
    	
    	setPageComplete(false);
    	
    	if (selected)
    		cantSeleccionada++;
    	else
    		cantSeleccionada--;
    	
    	if (cantSeleccionada > 0)
    		setPageComplete(true);
    	
		actualizarLabelCantSeleccionada();
		
		getWizard().getContainer().updateButtons();
    }
	
	/**
	 * Reloads the rows for the current combo choices under a busy cursor, then records those
	 * choices and recounts the ticked rows.
	 */
	private void actualizarTablaEnsayos() {
		// The list stays null until the job run below replaces it, and the isEmpty check after
		// showWhile needs it non-null by then.
		ensayos = null;
		table.setLinesVisible(false);
		cantSeleccionada = 0;
		
		IStructuredSelection selection = null;
		
		if (!comboViewer.getSelection().isEmpty())
			selection = (IStructuredSelection) comboViewer.getSelection();

		// Null when no localidad is selected, for example when the list of localidades is empty.
		final Localidad localidad = (selection != null) ? (Localidad) selection.getFirstElement() : null; 
		
		// Loads the ensayos while the busy cursor is shown
		Runnable longJob = new ExportarEnsayosPage1Closure3(this);
		
		BusyIndicator.showWhile(container.getDisplay(), longJob);
		// Grid lines are shown only when there is at least one row.
		if (!ensayos.isEmpty())
				table.setLinesVisible(true);
		
		tableViewer.setInput(ensayos);
		
		_localidad = localidad;
		_Anio = comboAnio.getText();
		
		// Recounts from the row flags rather than trusting the reset at the top, since reloaded
		// rows can come back already ticked; three rows with two flagged gives a count of 2.
		actualizarCantEnsayosSeleccionados();
		actualizarLabelCantSeleccionada();
		
		System.out.println("Cant Seleccionada:" + cantSeleccionada);
	}
	
	public List<Ensayo> getEnsayosSeleccionados() {
		// Builds a new list on each call, keeping table order and holding only rows whose flag is
		// set.
		List<Ensayo> tmpArray = new ArrayList<Ensayo>(); 
		
		for (Ensayo ensayo : ensayos) {
			if (ensayo.isSeleccionada())
				tmpArray.add(ensayo);
		}
		
		return tmpArray;
	}
	
	private void actualizarCantEnsayosSeleccionados() {
		cantSeleccionada = 0;
		
		for (Ensayo ensayo : ensayos) {
			if (ensayo.isSeleccionada())
				cantSeleccionada++;
		}		
	}
	
	private Label lblCantidadSeleccionada;
	private void actualizarLabelCantSeleccionada() {
		lblCantidadSeleccionada.setText("Cantidad Seleccionada: " + cantSeleccionada);
	}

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

	private void actualizarPage2() {
		if (page2 != null) {
			page2.actualizarLabelAnio(_Anio);
			page2.setLabelLocalidad(_localidad.getDescripcion());
		}
	}
	
	/*
	 * Chequeamos si a página puede pasar a la siguiente.
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Both conditions are needed: a following page must exist and at least one row must be
		// ticked.
		if ((this.getNextPage() != null) && (cantSeleccionada > 0)) {
			return true;
		}
		
		return false;
	}

	// Accessors used by the listener and modifier classes of this page
	static void access$0(ExportarEnsayosPage1 page, Boolean b) {
		// These static accessors let the listener, modifier and job classes read or change this
		// page's private state; each one just forwards to the field or method it wraps.
		page.actualizarCantSeleccionada(b);
	}

	static void access$1(ExportarEnsayosPage1 page) {
		page.refreshLineas();
	}

	static Combo access$2(ExportarEnsayosPage1 page) {
		return page.comboAnio;
	}

	static String access$3(ExportarEnsayosPage1 page) {
		return page._Anio;
	}

	static void access$4(ExportarEnsayosPage1 page, String s) {
		page._Anio = s;
	}

	static void access$5(ExportarEnsayosPage1 page) {
		page.actualizarTablaEnsayos();
	}

	static void access$6(ExportarEnsayosPage1 page) {
		page.actualizarPage2();
	}

	static ComboViewer access$7(ExportarEnsayosPage1 page) {
		return page.comboViewer;
	}

	static void access$8(ExportarEnsayosPage1 page, List ensayos) {
		// Replaces the rows list as a whole; actualizarTablaEnsayos reads this list right after
		// its busy job, so the setter has to be called with a non-null list during that job.
		page.ensayos = ensayos;
	}

	static IWorkbenchWindow access$9(ExportarEnsayosPage1 page) {
		return page.window;
	}

}
