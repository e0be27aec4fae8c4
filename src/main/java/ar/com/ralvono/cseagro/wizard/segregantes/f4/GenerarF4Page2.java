/*
 * Lets the user pick a source year and choose which of that year's F3 filial crosses will produce
 * F4 plots. Each time a year is selected or the page is entered, actualizar asks
 * FilialesController for that year's F3 FilialCruza records. It keeps only those whose cycle
 * matches the one chosen on page one, preselects the rows that have a positive plot count, and
 * hands the list to a TableViewer. The cell modifier writes checkbox and plot-count edits straight
 * into the FilialCruza objects, and header clicks change the sorter's active column and direction.
 * The wizard reads the outcome through the getters: selected crosses, year, starting plot numbers
 * and the testigo settings.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f4;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarF4Page2 extends WizardPage {

	// constantes para el TableViewer
	private final String SELECTED_COLUMN = "Sel";
	private final String DENOMINAC_COLUMN = "Designaci\u00c3\u00b3n";
	private final String CRUZA_COLUMN = "Pedigree";
	private final String PEDIGREE_COLUMN = "Pedigree Abierto";
	private final String PARC_ANT_COLUMN = "# Parc";
	private final String CICLO_COLUMN = "Ciclo";
	private final String ANIOCRUZA_COLUMN = "A\u00c3\u00b1o Cruza";
	private final String CANT_PARC_COLUMN = "Cant.Parcela";
	private final String VV_COLUMN = "Viv Verano";
	/**
	 * The order of this array defines the viewer's column properties, and CruzaCellModifier maps a
	 * property back to its index with indexOf, so positions 0 and 7 here must stay in line with
	 * the editor slots and the switch cases that use those indices.
	 */
	private String[] columnNames = new String[] {SELECTED_COLUMN, DENOMINAC_COLUMN, 
			CRUZA_COLUMN, PEDIGREE_COLUMN, PARC_ANT_COLUMN, CICLO_COLUMN, ANIOCRUZA_COLUMN, CANT_PARC_COLUMN, VV_COLUMN};
	public static final int COLUMN_NUM = 9;
	// datos de objetos
	private IWorkbenchWindow window = null;
	private List<Cruza> cruzas = null;
	/**
	 * fcruzas holds the raw result of the last query, while fcruzasTable holds the cycle-filtered
	 * subset that the table shows and that the selection helpers, refresh and
	 * getCruzasSeleccionadas walk; fcruzasTable is null until a year has loaded, and again
	 * whenever the controller returns null.
	 */
	private List<FilialCruza> fcruzas ;
	private List<FilialCruza> fcruzasTable ;
	private List<Anio> anios = null;
	// interfaz
	private CruzaSorter sorter = null;
	private Anio anioSeleccionado ;
	private Anio anioFilial ;
	/**
	 * These mirror the two spinners through their modify listeners and are also seeded once in
	 * createControl, so the getters return the starting value even if the user never touches a
	 * spinner.
	 */
	private Integer nroParcelaF1Inicial = null;
	private Integer nroParcelaF1vvInicial = null;
	private Composite container = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Spinner nroParcelaF1;
	private Spinner nroParcelaF1vv;
	private Spinner intervaloTestigoSpinner;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas;
	private Button seleccionarNinguna;
	private Button insertarTestigos;
	private Font boldFont = null;
	protected boolean insertarTestigosSeleccion;
	/**
	 * Follows the spinner and is returned whether or not the testigo checkbox is ticked, so
	 * callers should check asignarTestigos before using it.
	 */
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;
	private Integer ultimoNumeroParcela ;
	private DesignacionLetraParcelaEnum ultimaLetraParcela ;
	private FilialesController filialController;
	private TableColumn denominacionColumn;
	private Boolean vv;
	
	/**
	 * anioFilial must be non-null because its year goes into the page name and title;
	 * intervaloDefaultTestigos and vv are unboxed, so null values for them throw;
	 * ultimoNumeroParcela becomes both the minimum and the initial value of the plot spinners.
	 */
	public GenerarF4Page2(IWorkbenchWindow window, List<Anio> anios, 
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos, Anio anioFilial, Boolean vv) {
		super("Generacion de Filiales F4"+"para el Año "+ anioFilial.getAnio().toString());
		setTitle("Generacion de Filiales F4 para el Año "+ anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F4 y presione Finish");
		this.window = window;
	    this.anios = anios;
	    this.ultimoNumeroParcela = ultimoNumeroParcela ;
	    this.intervaloDefault = intervaloDefaultTestigos ;
	    this.intervaloSeleccionado = intervaloDefault ;
	    this.anioFilial = anioFilial ;
	    this.vv = vv;
	}

	public void createControl(Composite parent) {
		
		this.filialController = FilialesController.getInstance();
		
		final GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
	    container.setLayout(layout);
	    // Setting numColumns after setLayout still takes effect, because GridLayout reads it each
	    // time the container is laid out.
	    layout.numColumns = 2;
	    GridData gd = new GridData();
	    gd.widthHint = 250;
	    // bold font
	    boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	    // label para seleccionar anio
	    Label label = new Label(container, SWT.NONE);
	    label.setText("Año de F3");
	    label.setFont(boldFont);
	    // anio
	    aniosCombo = new Combo(container, SWT.READ_ONLY);
	    // Picking another year reloads the table through actualizar; an SWT selection event fires
	    // only for user choices, not for select() calls made in code.
	    aniosCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
	    });
	    aniosCombo.setLayoutData(new GridData(60, 40));
	    aniosComboViewer = new ComboViewer(aniosCombo);
	    aniosComboViewer.setContentProvider(new ArrayContentProvider());
	    aniosComboViewer.setLabelProvider(new AnioLabelProvider());
	    
	    label = new Label(container, SWT.NONE);
	    label.setText("Parcela inicial F4:");
	    label.setFont(boldFont);
	    nroParcelaF1 = new Spinner(container, SWT.BORDER);
	    // With ultimoNumeroParcela at 1250, for example, the spinner allows 1250 to 999999 and
	    // starts at 1250, so the user cannot pick a start below the last plot number passed in.
	    nroParcelaF1.setMinimum(ultimoNumeroParcela);
	    nroParcelaF1.setMaximum(999999);
	    nroParcelaF1.setSelection(ultimoNumeroParcela);
	    nroParcelaF1.setIncrement(1);
	    nroParcelaF1.setPageIncrement(100);
	    nroParcelaF1.pack();
	    nroParcelaF1.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
		    	nroParcelaF1Inicial = nroParcelaF1.getSelection();
			}
	    });
	    nroParcelaF1Inicial = nroParcelaF1.getSelection();
	    // When vv is true the spinner is hidden but its label stays, and its value is still kept
	    // and returned by getNroParcelaF1Inicial.
	    if (vv) nroParcelaF1.setVisible(false);
	    
	    label = new Label(container, SWT.NONE);
	    label.setText("Parcela inicial F3vv:");
	    label.setFont(boldFont);
	    label.setVisible(false);
	    nroParcelaF1vv = new Spinner(container, SWT.BORDER);
	    nroParcelaF1vv.setMinimum(ultimoNumeroParcela);
	    nroParcelaF1vv.setMaximum(999999);
	    nroParcelaF1vv.setSelection(ultimoNumeroParcela);
	    nroParcelaF1vv.setIncrement(1);
	    nroParcelaF1vv.setPageIncrement(100);
	    nroParcelaF1vv.pack();
	    nroParcelaF1vv.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
		    	nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
			}
	    });
	    nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
    	// The F3vv spinner and its label are always hidden, so the value returned by
    	// getNroParcelaF1vvInicial stays at ultimoNumeroParcela unless it is changed in code.
    	nroParcelaF1vv.setVisible(false);
    	
	    // tabla de cruzas seleccionables
	    label = new Label(container, SWT.NONE);
	    label.setText("Seleccione las cruzas que formaran parte de la nueva filial");
	    gd = new GridData();
	    gd.horizontalSpan = 2;
	    label.setLayoutData(gd);
	    table = new Table(container, 68359);
	    table.setHeaderVisible(true);
	    table.setLinesVisible(true);
	    // Column 0 shows the checkbox image supplied by CruzaLabelProvider and is edited through
	    // the CheckboxCellEditor in slot 0.
	    TableColumn column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[2]);
	    column.pack();
	    denominacionColumn = new TableColumn(table, SWT.CENTER);
	    denominacionColumn.setText(this.columnNames[1]);
	    denominacionColumn.setWidth(90);
	    // Only the columns that get this listener re-sort when their header is clicked; clicking
	    // any other header does nothing.
	    denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[2]);
	    column.setWidth(200);
	    column.addListener(SWT.Selection, selChangeListenerColumn);	    
	    // Pedigree Completo
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[3]);
	    column.setWidth(200);
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[4]);
	    column.setWidth(100);
	    column.addListener(SWT.Selection, selChangeListenerColumn);	    
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[5]);
	    column.setWidth(100);
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[6]);
	    column.setWidth(100);
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[7]);
	    column.setWidth(100);
	    column.setToolTipText("Se puede editar la cantidad.");
	    column.addListener(SWT.Selection, selChangeListenerColumn);
	    column = new TableColumn(table, SWT.CENTER);
	    column.setText(this.columnNames[8]);
	    column.setWidth(50);
	    column.addListener(SWT.Selection, selChangeListenerColumn);
	    
	    tableViewer = new TableViewer(table);
	    tableViewer.setUseHashlookup(true);
	    // The viewer passes these names back as the property argument to CruzaCellModifier.
	    tableViewer.setColumnProperties(columnNames);
	    tableViewer.setContentProvider(new CruzasContentProvider());
	    tableViewer.setCellModifier(new CruzaCellModifier(this));
	    tableViewer.setLabelProvider(new CruzaLabelProvider());
	    // The sorter starts on the designation column, and its constructor records that column's
	    // first direction flag as true.
	    sorter = new CruzaSorter(denominacionColumn);
	    tableViewer.setSorter(sorter);
	    
	    // Only slots 0 and 7 have editors, so although canModify accepts every column, only the
	    // selection checkbox and the plot count can actually be edited.
	    CellEditor[] editors = new CellEditor[8];
	    editors[0] = new CheckboxCellEditor(table);
	    editors[7] = new TextCellEditor(table);
	    tableViewer.setCellEditors(editors);
	    
	    tableViewer.setInput(cruzas);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.heightHint = 200;
	    gd.horizontalSpan = 3;
	    table.setLayoutData(gd);
	    // button
	    seleccionarTodas = new Button(container, SWT.PUSH);
	    seleccionarTodas.setText("Seleccionar Todas");
	    seleccionarTodas.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				seleccionarTodas();
			}
	    });
	    seleccionarTodas.setSelection(true);
	    // button
	    seleccionarNinguna = new Button(container, SWT.PUSH);
	    seleccionarNinguna.setText("Seleccionar Ninguna");
	    seleccionarNinguna.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			public void widgetSelected(SelectionEvent e) {
				seleccionarNinguna();
			}
	    });
	    seleccionarNinguna.setSelection(false);
	    
	    aniosComboViewer.setInput(anios);
	    
	    insertarTestigos = new Button(container, SWT.CHECK);
	    insertarTestigos.setText("Asignar Testigos: ");
	    insertarTestigos.setSelection(false);
	    // The interval spinner is enabled only while the checkbox is ticked, and the flag read by
	    // asignarTestigos is updated on the same click.
	    insertarTestigos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {		
				insertarTestigosSeleccion = insertarTestigos.getSelection();
				intervaloTestigoSpinner.setEnabled(insertarTestigosSeleccion);
			}
	    });
	    
	    // bloque para seleccionar el intervalo de testigos 
	    intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
	    intervaloTestigoSpinner.setMinimum(1) ;
	    intervaloTestigoSpinner.setMaximum(999);
	    intervaloTestigoSpinner.setSelection(intervaloDefault);
	    intervaloTestigoSpinner.setIncrement(1);
	    intervaloTestigoSpinner.setPageIncrement(10);
	    intervaloTestigoSpinner.pack();
	    intervaloTestigoSpinner.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado = intervaloTestigoSpinner.getSelection() ;
			}
	    });
	    // Starts disabled to match the unticked checkbox.
	    intervaloTestigoSpinner.setEnabled(false);
	    
	    // la pagina no está completa hasta que no tenga cruzas
	    setPageComplete(false);
	    // Colocar por defecto el año anterior del año de la filial
	    seleccionarAnioFilial();
	    setControl(container); 
	}
	
	/**
	 * Looks for the year before the filial year by comparing combo label text with the plain
	 * number, e.g. for anioFilial 2020 it looks for "2019"; select() does not fire the listener,
	 * hence the explicit actualizar, and when there is no match it falls back to
	 * seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		int anio = anioFilial.getAnio();
		anio--;
	    for (int i = 0; i < aniosCombo.getItemCount(); i++) {
	    	if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
	    		aniosCombo.select(i);
	    		actualizar();
	    		return;
	    	}
	    }
	    seleccionarAnioActual();
	}
	
	/**
	 * setCurrentColumn also flips the stored direction of the clicked column, so clicking the same
	 * header again reverses the order; refresh then re-runs the sorter.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn)event.widget);
			tableViewer.refresh();
		}
	};
	
	//
	// clase para ordenar la lista de cruzas
	//
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		/**
		 * Holds one flag per column; a true flag sorts rows in collation order (key1 before key2)
		 * and false reverses it, whatever the name isDescending suggests.
		 */
		private Map<TableColumn,Boolean> sortMap = new HashMap<TableColumn,Boolean>();
			
		public CruzaSorter(TableColumn defaultColumn){
			setCurrentColumn(defaultColumn);
		}
		
		/**
		 * The first call for a column stores true and each later call flips the flag: clicking
		 * Pedigree gives true, a second click false, a third true again. The default designation
		 * column is already true, so its first header click turns it false.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			}
			else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}
		/**
		 * A column that has no flag yet is treated as true and is also recorded through
		 * pushSortCriteria, so later clicks start flipping from true.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			}
			else {
				pushSortCriteria(column);
			}
			return returnValue;
		}
		
		/**
		 * Builds collation keys from the active column only: designation, pedigree, plot number or
		 * plot count, the last two passed through Validation.zeroFilledFormat before collation.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {	
			
			int rc = -1;
			
			FilialCruza data1 = (FilialCruza)obj1;
			FilialCruza data2 = (FilialCruza)obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;
			
			// Matches the active column by widget identity against the table's columns at indices
			// 1, 2, 4 and 7.
			if (currentColumn == ((TableViewer)viewer).getTable().getColumn(1)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCruza().getDesignacion()));
				key1 = getCollator().getCollationKey(data1.getCruza().getDesignacion());
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCruza().getDesignacion()));
				key2 = getCollator().getCollationKey(data2.getCruza().getDesignacion());
			}
			else
			if (currentColumn == ((TableViewer)viewer).getTable().getColumn(2)) {
				key1 = getCollator().getCollationKey(data1.getCruza().getPedigree());
				key2 = getCollator().getCollationKey(data2.getCruza().getPedigree());
			}
			else
			if (currentColumn == ((TableViewer)viewer).getTable().getColumn(4)) {
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getNroParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getNroParcela().toString()));
			}
			else
			if (currentColumn == ((TableViewer)viewer).getTable().getColumn(7)) {
				// getCantParcela is non-null here for every row, because actualizar replaces null
				// counts with 0 and modify only stores parsed integers.
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCantParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCantParcela().toString()));
			}
			
			// A column with no key case, such as Viv Verano, leaves both keys empty, so every pair
			// compares as 0.
			if (key1 == null)
				key1 = getCollator().getCollationKey("");
			if (key2 == null)
				key2 = getCollator().getCollationKey("");
			if (isDescending(currentColumn))
				rc = key1.compareTo(key2);
			else
				rc = key2.compareTo(key1);
			
			return rc;
		}
	
		/**
		 * Besides switching the active column, this toggles that column's direction, which is how
		 * a repeated header click reverses the order.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	}
	
	//
	// selecciona el año siguiente al actual o, si no existe, el último de la lista
	//
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
	    int anio = calendar.get(Calendar.YEAR) ;
	    anio++ ;
	    for (int i = 0; i < aniosCombo.getItemCount(); i++) {
	    	if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
	    		aniosCombo.select(i);
	    		actualizar();
	    		return;
	    	}
	    }
	    if (aniosCombo.getItemCount() > 0) {
	    	aniosCombo.select(aniosCombo.getItemCount() - 1);
    		actualizar();
	    }
	}
	
	/**
	 * Public entry point the wizard can use to reload the rows for the current year and page-one
	 * choices.
	 */
	public void actualizarTable(){
		actualizar();
	}
	
	//
	// actualiza la tabla de cruzas
	//
	private void actualizar() {
		// busca las cruzas del anio seleccionado
		GenerarF4Page1 page = ((GenerarF4Wizard)getWizard()).getPage1();
		// Cycle and harvest type are read from page one on every reload, so a change made there
		// applies the next time this page loads.
		CicloEnum ciclo = page.getCiclo() ;
		TipoCosecha protocolo = page.getTipoCosecha() ;
		// A TipoCosecha whose id is null counts as no filter, so null is passed to the controller.
		if (protocolo != null && protocolo.getId() == null) {
			protocolo = null ;
		}
	    IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
	    // With no year selected the method returns early after the message, leaving the previous
	    // rows and the page completion state unchanged.
	    if(selection.isEmpty()){
		    MessageDialog.openInformation(window.getShell(), "Información", "No existen cruzas para el año seleccionado");
		    return;
		}
	
	    anioSeleccionado = (Anio) selection.getFirstElement();
	    fcruzas = filialController.obtenerFilialCruzas(this.anioSeleccionado, FilialesEnum.F3, vv, protocolo);
	    
	    // Resetting before the query means a null controller result leaves the table input null
	    // and the page incomplete.
	    cruzas = null;
	    fcruzasTable = null;
	    List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		if (fcruzas != null) {
			// primero obtener las que pertenecen al ciclo
			for (FilialCruza fcruza : fcruzas) {
				// A row is kept only if both cycles are non-null and equal, so a null cycle on
				// page one keeps no rows at all.
				if (fcruza.getCicloEnum() != null && ciclo != null && fcruza.getCicloEnum().equals(ciclo)){
					// Only rows with a positive count are marked selected here; the others keep
					// whatever flag the object already had. With counts 3, null and 0, the first
					// is selected, the second becomes 0, and neither the second nor the third is
					// marked.
					if (fcruza.getCantParcela() != null && fcruza.getCantParcela().intValue() > 0) {
						fcruza.setSeleccionada(true) ;
					}
					if (fcruza.getCantParcela() == null)
						fcruza.setCantParcela(0);
					filialCruzas.add(fcruza);
				}
			}
			fcruzasTable = filialCruzas;
		}
		tableViewer.setInput(fcruzasTable);
		// Completion depends only on at least one row passing the filter; how many rows are ticked
		// does not matter.
		if (fcruzasTable == null || fcruzasTable.size() == 0) {
			setPageComplete(false);
		}
		else {
			setPageComplete(true);
		}
	}
	
    //
	// @class CruzaCellModifier
	// properties modifier
	//
	class CruzaCellModifier implements ICellModifier {

		/**
		 * Holds the enclosing page, not a viewer, and is used only to map a property name to a
		 * column index.
		 */
		private GenerarF4Page2 tableViewer;
		
		CruzaCellModifier(GenerarF4Page2 tableViewer) {
			this.tableViewer = tableViewer;
		}
		public boolean canModify(Object element, String property) {
			return true;
		}
		/**
		 * Returns a Boolean for the checkbox column, the count as text for column 7 because
		 * TextCellEditor works with strings, and "" for every other column.
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			FilialCruza fcruza = (FilialCruza)element;
			switch (columnIndex) {
				case 0:
					result = fcruza.isSeleccionada();
					break;
				case 7:
					result = fcruza.getCantParcela().toString();
					break;
				default:
					result = "";
			}
			return result;
		}		
		/**
		 * JFace passes the TableItem here rather than the model object, so the FilialCruza is
		 * taken from the item's data.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			TableItem item = (TableItem) element;
			FilialCruza fc = null ;
			if(item != null){
				fc = (FilialCruza) item.getData();
			}
			Boolean seleccion = false ;
			String cantStr = "" ;
			if (fc != null) {
				switch (columnIndex){
					case 0: // se selecciona la fila
						seleccion = (Boolean)value;
						fc.setSeleccionada(seleccion);
						break ;
					case 7:
						cantStr = (String)value;
						// "12" stores 12, "-3" stores -3 because Integer.valueOf accepts a sign,
						// and "abc" leaves the previous count unchanged.
						try {
							fc.setCantParcela(Integer.valueOf(cantStr));
						} catch (NumberFormatException e) {
							// valor no numerico: se conserva la cantidad anterior
						}
						break ;
				}
				if (columnIndex < columnNames.length) {
					// refresh resets the input so the checkbox image and text are redrawn, and it
					// updates the wizard buttons.
					refresh();
				}
			}
		}
	}
	
	//
	// @class CruzaLabelProvider
	// label provider
	//
	class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider {
	      // Registry of images used to represent checkboxes
        private ImageRegistry imageRegistry = new ImageRegistry();
        
		/**
		 * Loads the two checkbox images by path through GenerarF4Page2.class; a missing file only
		 * shows up when the images are drawn.
		 */
		CruzaLabelProvider() {
		    super();
		    // Set up the image registry
		    imageRegistry.put("checked", ImageDescriptor.createFromFile(GenerarF4Page2.class, "/icons/checked.png"));
		    imageRegistry.put("unchecked", ImageDescriptor.createFromFile(GenerarF4Page2.class, "/icons/unchecked.png"));
	    }
		@Override
		public String getText(Object obj) {
			return "";
		}
	    public Image getImage(boolean isSelected) {
	        String key = isSelected ? "checked" : "unchecked";
	        return imageRegistry.get(key);
	    }
		/**
		 * Only column 0 gets an image, the checked or unchecked icon matching the row's selection
		 * flag.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			FilialCruza  fc = (FilialCruza) element;
			if (columnIndex == 0) {
				return getImage(fc.isSeleccionada());
			}
			return null;
		}
		/**
		 * Column 0 returns "" so only its image shows, and any index without a case also falls
		 * back to "".
		 */
		public String getColumnText(Object obj, int columnIndex) {
			FilialCruza fc = (FilialCruza)obj;
			Cruza cruza = fc.getCruza();
			String result = "";
			switch (columnIndex) {
				case 1:
					result = fc.getDesignacion();
					break;
				case 2:
					result = fc.getPedigree();
					break;
				case 3:
					// The open pedigree is built as "mother / father"; with no mother only the
					// father's pedigree shows, and with no father the text ends in " / ".
					if (cruza.getMadre() != null)
						result = cruza.getMadre().getPedigree() + " / " ;
					if (cruza.getPadre() != null)
						result = result.concat(cruza.getPadre().getPedigree());
					break;
				case 4:
					result = "";
					if (fc.getNroParcela() != null)
						result = fc.getNroParcela().toString();
					break;
				case 5:
					result = "";
					if (fc.getCiclo() != null)
						result = fc.getCiclo();
					break;
				case 6:
				    result = "";
				    if (fc.getCruza() != null && fc.getCruza().getAnio() != null)
				    	result = fc.getCruza().getAnio().getAnio().toString();
					break;
				case 7:
					result = "";
					if (fc.getCantParcela() != null)
						result = fc.getCantParcela().toString();
					break;
				case 8:
					result = "No";
					// getFilial must be non-null for every row shown.
					if (fc.getFilial().isVv()){
						result = "Si";
					}
					break;
			}
			return result;
		}
	}
	//
	// @class CruzasContentProvider
	// content provider
	//
	class CruzasContentProvider implements IStructuredContentProvider {
		/**
		 * The input must be a non-null List; its elements become the rows in list order before
		 * sorting.
		 */
		public Object[] getElements(Object obj) {
			List<Cruza> cruzas = (List<Cruza>)obj;
			return cruzas.toArray();
		}		
		public void dispose() {
		}		
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {	
		}
	}

	/**
	 * Returns a fixed-size list view of the array, which CruzaCellModifier searches with indexOf.
	 */
	public List<String> getColumnNames() {
		  return Arrays.asList(columnNames);
	}
	
	/**
	 * Does nothing until a year has loaded; otherwise it marks every shown row and redraws through
	 * refresh, which also re-evaluates the wizard buttons.
	 */
	private void seleccionarTodas() {
		
		if (fcruzasTable == null) return ;
		
		for (FilialCruza fcruza : fcruzasTable) {
			fcruza.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}
	
	/**
	 * Does nothing until a year has loaded; otherwise it clears the flag on every shown row and
	 * redraws through refresh.
	 */
	private void seleccionarNinguna() {
		
		if (fcruzasTable == null) return ;
		
		for (FilialCruza fcruza : fcruzasTable) {
			fcruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();		
	}
	
	/**
	 * Setting the same list again rebuilds the rows and re-applies the sorter; updateButtons makes
	 * the wizard query the page state again.
	 */
	private void refresh() {
		// actualiza el table viewer
		tableViewer.setInput(fcruzasTable);
		// actualiza los botones del wizard
		getWizard().getContainer().updateButtons();
	}
	
	public List<Cruza> getCruzas() {
		return cruzas;
	}
	
	/**
	 * Returns null when no table has loaded and an empty list when rows exist but none is ticked,
	 * so callers must handle both cases.
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {	
		
		List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();
		if (fcruzasTable == null) return null ;
		for (FilialCruza fcruza : fcruzasTable) {
			if (fcruza.isSeleccionada()) {
				cruzasSeleccionadas.add(fcruza);
			}
		}
		return cruzasSeleccionadas;
	} 
	
	public Anio getAnioSeleccionado() {
		return anioSeleccionado ;
	}
	
	public Integer getNroParcelaF1Inicial() {
		return nroParcelaF1Inicial ;
	}
	
	public Integer getNroParcelaF1vvInicial() {
		return nroParcelaF1vvInicial ;
	}
	
	public Integer getUltimoNumeroParcela() {
		return ultimoNumeroParcela ;
	}
	
	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return ultimaLetraParcela ;
	}
	
	/**
	 * Reflects the testigo checkbox as of its last click.
	 */
	public boolean asignarTestigos() {
		return insertarTestigosSeleccion ;
	}
	
	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado ;
	}
	
	// re-definicion de los metodos que controlan si la pagina puede ser la siguiente o anterior
	@Override
	public boolean canFlipToNextPage() {
		// Moving to the next page needs a complete page, meaning at least one row is loaded, and a
		// following page in the wizard.
		if (this.isPageComplete() && getNextPage() != null) {
			return true;
		}
		return false;
	}
	
	// re-definicion de los metodos que controlan el Control asociado a this WizardPage
	@Override
	public Control getControl() {
		// Returns the container built in createControl, so it is null before that method runs.
		return container; // puede ser null, chequear
	}
	
	// re-definicion del metodo dispose
	@Override
	public void dispose() { 
		super.dispose();
	}
	
	/**
	 * Reloads on entry so that changes to cycle or harvest type on page one apply; createControl
	 * must already have run, since actualizar uses the combo and the table viewer.
	 */
	public void onEnterPage() {	
		// ----------------------
		// actualiza los nodos
		// ----------------------
		actualizar();
	}
}
