/*
 * Wizard page where the user picks a source filial, a crossing year, a cycle and an optional
 * protocol, then sees the matching FilialCruza rows from FilialesController in an editable,
 * sortable table. createControl builds the widgets and ends by choosing a default year, which runs
 * update. Later changes to the filial, year, cycle or protocol combos rerun update, which
 * refetches, filters by cycle and replaces the table input. Row state, meaning the selected flag
 * and the parcel count, lives on the FilialCruza objects themselves and is changed through
 * CruzaCellModifier or the select-all and select-none buttons. The wizard reads the outcome
 * afterwards through the getters for selected rows, year, starting parcel number and check-plot
 * interval.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f5;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.provider.label.CicloLabelProvider;
import ar.com.ralvono.cseagro.provider.label.FilialesEnumLabelProvider;
import ar.com.ralvono.cseagro.provider.label.ProtocoloLabelProvider;
import ar.com.ralvono.cseagro.util.Validation;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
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
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.layout.RowLayout;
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
import org.eclipse.wb.swt.SWTResourceManager;

public class GenerarF5Page2  extends WizardPage  {

	private final String SELECTED_COLUMN = "Sel"; 
	private final String DENOMINAC_COLUMN = "DesignaciÃ³n";
	private final String CRUZA_COLUMN = "Pedigree";
	private final String PEDIGREE_COLUMN = "Pedigree Abierto";
	private final String PARC_ANT_COLUMN = "# Parc";
	private final String CICLO_COLUMN = "Ciclo";
	private final String ANIOCRUZA_COLUMN = "AÃ±o Cruza";
	private final String CANT_PARC_COLUMN = "Cant.Parcela";
	private final String VV_COLUMN = "Viv Verano";

	/**
	 * These names also serve as the JFace column properties, and CruzaCellModifier maps a property
	 * back to its index with getColumnNames().indexOf. Their order must therefore match the
	 * TableColumns built in createControl and the numeric indexes used by the label provider, the
	 * sorter and the modifier.
	 */
	private String[] columnNames = { SELECTED_COLUMN, DENOMINAC_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN,
			PARC_ANT_COLUMN, CICLO_COLUMN, ANIOCRUZA_COLUMN, CANT_PARC_COLUMN,VV_COLUMN };

	/**
	 * Equals the length of columnNames; CruzaCellModifier compares the resolved column index
	 * against it.
	 */
	public static final int COLUMN_NUM = 9;
	private IWorkbenchWindow window = null;
	/**
	 * update sets this to null.
	 */
	private List<Cruza> cruzas = null;
	/**
	 * Full result of the last FilialesController fetch, before the cycle filter is applied.
	 */
	private List<FilialCruza> fcruzas = null;
	/**
	 * Rows actually shown and read by the selection getters; null until update gets past its year
	 * and filial checks.
	 */
	private List<FilialCruza> fcruzasTable = null;
	private List<Anio> anios = null;
	private CruzaSorter sorter = null;
	private Anio anioSeleccionado = null;
	/**
	 * Mirrors the starting-parcel spinner through its ModifyListener, plus one explicit read after
	 * the spinner is built.
	 */
	private Integer nroParcelaF1Inicial = null;
	private Integer nroParcelaF1vvInicial = null;
	private Composite container = null;
	private Composite contFilialAnio = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Spinner nroParcelaF1;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	private Font boldFont = null;
	private Button insertarTestigos = null;
	/**
	 * Mirrors the check-plot checkbox; asignarTestigos returns it.
	 */
	protected boolean insertarTestigosSeleccion;
    /**
     * Starts equal to intervaloDefault and then follows the interval spinner, even while that
     * spinner is disabled.
     */
    private Integer intervaloSeleccionado = 1;
    private int intervaloDefault = 1;
	private Spinner intervaloTestigoSpinner = null;
	private Integer ultimoNumeroParcela;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private FilialesController filialController;
	private TipoCosechaController tipoCosechaController;
	private Anio anioFilial;
	private TableColumn denominacionColumn;
	private Boolean vv;
	private FilialesEnum fil;

	
	private ComboViewer comboViewerCiclo;
    private Combo comboCiclo;
	private Label label_1;
	private Combo filialCombo;
	private ComboViewer filialComboViewer;
	private List<FilialesEnum> filialesEnum;
	private Label lblProtocolo;
	private Combo comboProtocolo;
	private ComboViewer comboViewerProtocolo;
	
	
	/**
	 * fil and anioFilial are dereferenced for the title, so neither may be null.
	 * intervaloDefaultTestigos is unboxed into an int, and vv is unboxed later in createControl,
	 * so a null for either throws NullPointerException.
	 */
	public GenerarF5Page2(IWorkbenchWindow window, List<Anio> anios, Integer ultimoNumeroParcela,Integer intervaloDefaultTestigos,Anio anioFilial, FilialesEnum fil,Boolean vv) {
		super("Generacion de Filiales " +fil.name().toString()+ " para el Año " + anioFilial.getAnio().toString());
		this.setTitle("Generacion de Filiales " +fil.name().toString()+ " para el Año " + anioFilial.getAnio().toString());
		this.setDescription("Seleccione un año, las cruzas que generaran " + fil.name().toString()+ " y presione Finish");
		this.window = window;
		this.anios = anios;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefault = intervaloDefaultTestigos;
		this.intervaloSeleccionado = this.intervaloDefault;
		this.anioFilial = anioFilial;
		this.vv= vv;
		this.fil = fil;
		 
	}

	public void createControl(Composite parent) {
		
		// The controllers are obtained here rather than in the constructor. update uses them, so
		// it can only run once createControl has been called; it is reached from widgets built
		// here or from onEnterPage.
		this.filialController =FilialesController.getInstance();
		this.tipoCosechaController = TipoCosechaController.getInstance();
		
		this.filialesEnum = new ArrayList<FilialesEnum>();
		
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 2;

		GridData gd = null;

		gd = new GridData();
		gd.widthHint = 250;
		boldFont = JFaceResources.getFontRegistry().getBold(
		JFaceResources.DEFAULT_FONT);
		Label label = new Label(container, SWT.NONE);
		label.setText("Selección de Filial y Año:");
		label.setFont(boldFont);

//Anios
		contFilialAnio=new Composite(container,SWT.NONE);
		RowLayout layoutFilialAnio=new RowLayout(SWT.HORIZONTAL);
		contFilialAnio.setLayout(layoutFilialAnio);
		GridData gd_contFilialAnio = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		contFilialAnio.setLayoutData(gd_contFilialAnio);
		
		
		
		filialCombo = new Combo(contFilialAnio, SWT.READ_ONLY);
		// Changing the filial reruns update, which refetches rows for the new filial.
		filialCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				update();
			}
		});
		
		filialComboViewer=new ComboViewer(filialCombo);
		filialComboViewer.setContentProvider(new ArrayContentProvider());
		filialComboViewer.setLabelProvider(new FilialesEnumLabelProvider());
		
		//Lista de años
		aniosCombo = new Combo(contFilialAnio, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				update();
			}
		});
		aniosComboViewer=new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		
//Parcela Inicial
		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial " +fil.getDescripcion()+":");
		label.setFont(boldFont);
		
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
		// The minimum is the last used parcel number, so the user cannot start below it. The page
		// increment jumps by 100.
		nroParcelaF1.setMinimum(ultimoNumeroParcela);
		nroParcelaF1.setMaximum(999999);
		nroParcelaF1.setSelection(ultimoNumeroParcela);
		nroParcelaF1.setIncrement(1);
		nroParcelaF1.setPageIncrement(100);
		nroParcelaF1.pack();

		nroParcelaF1.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				nroParcelaF1Inicial = nroParcelaF1.getSelection();
			}
		});
		
		// The ModifyListener only reacts to later edits, so the initial value has to be captured
		// here.
		nroParcelaF1Inicial = nroParcelaF1.getSelection();
		// For vv the spinner is hidden, and nroParcelaF1Inicial keeps the ultimoNumeroParcela
		// value read above.
		if (this.vv)
		{
			nroParcelaF1.setVisible(false);
		}
		label_1 = new Label(container, SWT.NONE);
		label_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		label_1.setText("Ciclo:");
		
		comboViewerCiclo = new ComboViewer(container, SWT.READ_ONLY);
		comboCiclo = comboViewerCiclo.getCombo();
		GridData gd_comboCiclo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_comboCiclo.widthHint = 150;
		gd_comboCiclo.minimumWidth = 150;
		comboCiclo.setLayoutData(gd_comboCiclo);
		comboViewerCiclo.setLabelProvider(new CicloLabelProvider());
		comboViewerCiclo.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerCiclo.setInput(CicloEnum.values());
		// CI is preselected, so the first update filters rows by that cycle.
		comboViewerCiclo.setSelection(new StructuredSelection(CicloEnum.CI));
		comboCiclo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				actualizarTable();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		});
		
		
		lblProtocolo = new Label(container, SWT.NONE);
		lblProtocolo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblProtocolo.setText("Protocolo:");
		
		comboViewerProtocolo = new ComboViewer(container, SWT.READ_ONLY);
		comboViewerProtocolo.setUseHashlookup(true);
		comboProtocolo = comboViewerProtocolo.getCombo();
		GridData gd_comboProtocolo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_comboProtocolo.widthHint = 150;
		gd_comboProtocolo.minimumWidth = 150;
		comboProtocolo.setLayoutData(gd_comboProtocolo);
		comboViewerProtocolo.setLabelProvider(new ProtocoloLabelProvider());
		comboViewerProtocolo.setContentProvider(new ArrayContentProvider());
		List<TipoCosecha> arTipoCosecha=new ArrayList<TipoCosecha>();
		// Placeholder entry placed at index 0 ahead of the fetched protocols. update replaces any
		// protocol with a null id by null before querying the controller.
		arTipoCosecha.add(0,new TipoCosecha("<Todas>"));
		arTipoCosecha.addAll(tipoCosechaController.obtenerTipoCosecha());
		comboViewerProtocolo.setInput(arTipoCosecha);
		comboProtocolo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent arg0) {
				actualizarTable();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
				widgetSelected(arg0);
			}
		});

		
//Seleccion de Cruzas+Testigos
		
		label = new Label(container, SWT.NONE);
		label
				.setText("Seleccione las cruzas que formaran parte de la nueva filial");
		gd = new GridData();
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		
		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[0]);
		column.pack();

		denominacionColumn = new TableColumn(table, SWT.CENTER);
		denominacionColumn.setText(columnNames[1]);
		denominacionColumn.setWidth(90);
		// Header clicks on columns 1, 2, 4, 7 and 8 make that column the sort column and toggle
		// its direction through selChangeListenerColumn.
		denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[2]);
		column.setWidth(200);
		column.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[3]);
		column.setWidth(200);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[4]);
		column.setWidth(100);
		column.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[5]);
		column.setWidth(100);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[6]);
		column.setWidth(100);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[7]);
		column.setWidth(100);
		column.setToolTipText("Se puede editar la cantidad.");
		column.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[8]);
		column.setWidth(50);
		column.addListener(SWT.Selection, selChangeListenerColumn);

		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// The sorter starts on the designation column; its constructor records that column's first
		// direction.
		sorter = new CruzaSorter(denominacionColumn);
		tableViewer.setSorter(sorter);

		// Only the selection checkbox (index 0) and the parcel count (index 7) get editors. These
		// are the two columns CruzaCellModifier reads and writes.
		CellEditor[] editors = new CellEditor[8];
		editors[0] = new CheckboxCellEditor(table);
		editors[7] = new TextCellEditor(table);

		tableViewer.setCellEditors(editors);

		// cruzas is still null here; real rows arrive when update sets the input.
		tableViewer.setInput(cruzas);
		
		
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 200;
		gd.horizontalSpan = 3;
		table.setLayoutData(gd);
		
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
		// The filial combo offers the filial that precedes fil, as given by
		// FilialesEnum.obtenerFilialPrevia. The block below may add fil itself and F8 to F10.
		filialesEnum.add(FilialesEnum.obtenerFilialPrevia(this.fil));
		if (this.fil.toString()=="F7")
		{
			filialesEnum.add(this.fil);
			
			filialesEnum.add(FilialesEnum.F8);
			filialesEnum.add(FilialesEnum.F9);
			filialesEnum.add(FilialesEnum.F10);
		}
		filialComboViewer.setInput(filialesEnum);
		aniosComboViewer.setInput(anios);
		// Selecting by index does not raise an SWT selection event, so update does not run here.
		// The filial must be selected before seleccionarAnioFilial runs at the end, or update
		// would stop with the filial message.
		aniosCombo.select(0);
		filialCombo.select(0);
		insertarTestigos = new Button(container, SWT.CHECK);
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		insertarTestigos.addSelectionListener(new SelectionAdapter()
		{
		    public void widgetSelected(SelectionEvent e)
		    {
		    	insertarTestigosSeleccion = insertarTestigos.getSelection();
		    	// The interval spinner is enabled only while the checkbox is checked; it starts
		    	// disabled further down to match the unchecked state.
		    	intervaloTestigoSpinner.setEnabled(insertarTestigosSeleccion);
		    }
		});
		intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
		intervaloTestigoSpinner.setMinimum(1);
		intervaloTestigoSpinner.setMaximum(999);
		intervaloTestigoSpinner.setSelection(this.intervaloDefault);
		intervaloTestigoSpinner.setIncrement(1);
		intervaloTestigoSpinner.setPageIncrement(10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado = intervaloTestigoSpinner.getSelection();
			}
		});
		intervaloTestigoSpinner.setEnabled(false);
		// The page starts incomplete; update marks it complete once at least one row passes the
		// filter.
		setPageComplete(false);
		seleccionarAnioFilial();
		setControl(container);		
	}	//createControl
	
	/**
	 * Tries to select the year before anioFilial by comparing combo item text with the bare
	 * number; for an anioFilial of N it looks for the item reading N-1. On a match it runs update
	 * and stops. Otherwise it falls back to seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		int anio = this.anioFilial.getAnio();
		anio = anio - 1;
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				update();
				return;
			}
		}
		seleccionarAnioActual();
	}
	
	/**
	 * Shared by the sortable headers: it records the clicked column in the sorter, which toggles
	 * that column's direction, and refreshes the viewer so the rows are re-sorted.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn) event.widget);
			tableViewer.refresh();
		}
	};

	/**
	 * Sorts rows by collation keys of one column at a time and keeps a per-column direction flag
	 * in sortMap.
	 */
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * The first push for a column stores true; each later push flips the stored value. For
		 * example, three clicks on the parcel-number header store true, then false, then true.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * A column with no entry yet returns true and records true, so a later push for it flips
		 * it to false.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Builds collation keys from the current column: designation, pedigree, zero-filled parcel
		 * number or zero-filled parcel count. Columns 0, 3, 5, 6 and 8 leave both keys empty, so
		 * every row compares equal and the content order is kept. A true flag orders by
		 * key1.compareTo(key2), and false reverses it.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			
			int rc = -1;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;

			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
				key1 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCruza().getDesignacion()));
				key1 = this.getCollator().getCollationKey(data1.getCruza().getDesignacion());
				
				
				key2 =  this.getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCruza().getDesignacion()));
				key2 =  this.getCollator().getCollationKey(data2.getCruza().getDesignacion());

			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(2)) {
				key1 = this.getCollator().getCollationKey(data1.getCruza().getPedigree());
				key2 = this.getCollator().getCollationKey(data2.getCruza().getPedigree());
			}
			else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(4)) {
				key1 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getNroParcela().toString()));
				key2 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getNroParcela().toString()));
			} 
			else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(7)) {
				key1 =this.getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCantParcela().toString()));
				key2 =this.getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCantParcela().toString()));
			}
			// Missing keys become empty-string keys, so compareTo never receives null.
			if (key1 == null) key1= this.getCollator().getCollationKey("");
			if (key2 == null) key2= this.getCollator().getCollationKey("");
			

			if (isDescending(currentColumn)) {
				rc=key1.compareTo(key2);
			} else {
				rc=key2.compareTo(key1);
			}

			return rc;
		}

		/**
		 * Runs from the constructor and on every header click, and each run toggles the direction,
		 * even for the column already current. After construction the designation flag is true;
		 * the first click on that header makes it false and reverses the order, while a first
		 * click on the parcel-count header sets that column to true.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}
	} // class CruzaSorter

	/**
	 * Fallback year choice: looks for the item reading the current calendar year plus one. If
	 * there is none, it selects the last item. With an empty combo nothing is selected and update
	 * is not called.
	 */
	private void seleccionarAnioActual() {
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		int anio = calendar.get(java.util.Calendar.YEAR);
		anio = anio + 1;
		
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				update();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0) {
			aniosCombo.select(aniosCombo.getItemCount() - 1);
			update();
		}
	}
	/**
	 * Entry point for the cycle and protocol combos; it only delegates to update.
	 */
	public void actualizarTable()
	{
		update();
		
	}
	/**
	 * Rebuilds the table from the current year, filial, protocol and cycle. It fetches rows from
	 * the controller, sorts them, keeps only those of the selected cycle, preselects those with a
	 * positive parcel count, then sets them as viewer input and recomputes page completion.
	 */
	private void update() {
		

		CicloEnum ciclo = getCiclo();
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer
		.getSelection();

		// With no year selected it shows a message and returns, leaving the table and the
		// page-complete state as they were.
		if (selection.isEmpty()) {
			MessageDialog
			.openInformation(
			window.getShell(),
			"Información",
			"No existen cruzas para el año seleccionado");
			return;
		}

		anioSeleccionado = (Anio) selection.getFirstElement();
		IStructuredSelection filialSelection = (IStructuredSelection) filialComboViewer
		.getSelection();

		if (filialSelection.isEmpty()) {
			MessageDialog
			.openInformation(
			window.getShell(),
			"Información",
			"Debe indicar Filial!");
			return;
		}
		FilialesEnum filSeleccionada = (FilialesEnum)(filialSelection.getFirstElement());

		TipoCosecha protocolo = getTipoCosecha();
		// A protocol without an id is sent as null, so the query is not narrowed by protocol.
		if (protocolo!=null && protocolo.getId()==null) protocolo=null;
		fcruzas = this.filialController.obtenerFilialCruzas(this.anioSeleccionado, filSeleccionada, this.vv, protocolo);
		
		
		cruzas = null;
		fcruzasTable = null;
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

		// Sorts by designation ignoring case, then by cycle when both rows have one. The viewer
		// re-sorts what it displays through CruzaSorter, but fcruzasTable, and so
		// getCruzasSeleccionadas, keeps this order.
		Collections.sort(fcruzas, new Comparator<FilialCruza>() {
		    public int compare(FilialCruza o1, FilialCruza o2) {
		    	 int desComp = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion()) ;
		    	 if ((o1.getCicloEnum()==null) || (o2.getCicloEnum()==null)) return desComp;
		         return desComp == 0 ? o1.getCicloEnum().compareTo(o2.getCicloEnum()) : desComp;
		    }
		});		
		//Seleccionar las cruzas que tiene cantParcela>0
		if (fcruzas != null) {
			for (FilialCruza fcruza : fcruzas) {
				System.out.println(fcruza.getDesignacion()+'-'+fcruza.getCiclo());
				// Rows without a cycle are dropped, and so are rows of another cycle. If no cycle
				// is selected, nothing is kept.
				if (fcruza.getCicloEnum()!=null) {
					if ((ciclo!=null) && fcruza.getCicloEnum().equals(ciclo)) {
						// Rows with a positive parcel count start selected; this step only sets
						// the flag to true and never clears it.
						if (fcruza.getCantParcela()!=null && fcruza.getCantParcela() > 0 ) fcruza.setSeleccionada(true);
						// A null count becomes 0, because getValue calls toString on it for the
						// text editor and the sorter formats it.
						if (fcruza.getCantParcela()==null) fcruza.setCantParcela(0);
						filialCruzas.add(fcruza);
					}
					
					
				}
			}
			
			this.fcruzasTable = filialCruzas;
		}
		tableViewer.setInput(fcruzasTable);
		
		// The page is complete only when at least one row passed the cycle filter.
		if(fcruzasTable== null || fcruzasTable.size()==0) this.setPageComplete(false);
		else this.setPageComplete(true);

	}

	/**
	 * Returns the first selected protocol, or null when none is chosen. No initial selection is
	 * set, so it stays null until the user picks one.
	 */
	private TipoCosecha getTipoCosecha() {
		TipoCosecha returnvalue=null;
		IStructuredSelection protocolo = (IStructuredSelection) comboViewerProtocolo.getSelection();
		if (protocolo!=null) {
			returnvalue=(TipoCosecha)protocolo.getFirstElement();
		}
		return returnvalue;
	}
	/**
	 * Bridges the JFace cell editors to FilialCruza: it reads and writes the selected flag (column
	 * 0) and the parcel count (column 7).
	 */
	class  CruzaCellModifier implements  ICellModifier {

		/**
		 * Holds the page, not a viewer; it is used only to resolve property names through
		 * getColumnNames.
		 */
		private  GenerarF5Page2   tableViewer;

		 CruzaCellModifier( GenerarF5Page2 tableViewer) {
			this.tableViewer = tableViewer;
		}

		/**
		 * Reports every cell as modifiable; which cells actually get an editor depends on the
		 * editors array set in createControl.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns a Boolean for the checkbox column and a String for the text column, the value
		 * types those two editors work with. Every other column yields an empty string.
		 */
		public Object getValue(Object element, String property) {

			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			FilialCruza fcruza = (FilialCruza) element;
			switch (columnIndex) {
				case 0 :
					result = fcruza.isSeleccionada();
					break;
				case 7 :
					result = fcruza.getCantParcela().toString();
					break;
				default :
					result = "";
		}
			return result;
		}

		/**
		 * The element passed in is the TableItem, and the FilialCruza is taken from its data.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);

			TableItem item = (TableItem) element;
			FilialCruza fc = null;
			if (item != null) fc = (FilialCruza) item.getData();
			Boolean seleccion=false;
			String cantStr="";
			
			if (fc != null) {
				switch (columnIndex) {
					case 0 :
						seleccion = (Boolean) value;
						fc.setSeleccionada(seleccion);
						break;
					case 7 :
						cantStr = (String) value;
						// Input that is not a number breaks out of the switch, leaving the count
						// and selection unchanged; the refresh below still runs and redraws the
						// old value.
						try {
							fc.setCantParcela(Integer.valueOf(cantStr));
						} catch (NumberFormatException ex) {
							// valor no numerico: se ignora la edicion
							break;
						}
						// A positive count selects the row, and zero or a negative count deselects
						// it. For example, "3" selects the row, while "0" or "-2" deselect it.
						if (Integer.valueOf(cantStr).intValue()>0)  fc.setSeleccionada(true);
						else fc.setSeleccionada(false);
						break;
					default :
				}
				// indexOf yields -1 or 0 to 8, all below COLUMN_NUM, so every edit on a row with
				// data ends in refresh.
				if (columnIndex < COLUMN_NUM) refresh();
			}
		}
	}

	/**
	 * Draws a checked or unchecked icon in column 0 and the text values for columns 1 to 8.
	 */
	class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Both icons are loaded once from the classpath into this registry and looked up by key.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		CruzaLabelProvider() {
			imageRegistry
					.put("checked", ImageDescriptor.createFromFile(GenerarF5Page2.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(GenerarF5Page2.class,
					"/icons/unchecked.png"));
		}

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			FilialCruza fc = (FilialCruza) element;
			Image result = null;
			if (columnIndex == 0) {
				//0 = seleccion
				result = getImage(fc.isSeleccionada());
			}
			return result;
		}

		public String getColumnText(Object obj, int columnIndex) {
			FilialCruza fc = (FilialCruza) obj;
			Cruza cruza = fc.getCruza();
			String result = "";
			switch (columnIndex) {
				case 1 : //designacion
					result = fc.getDesignacion();
					break;
				case 2 : //cruza
					result = fc.getPedigree();
					break;
				case 3 : //pedigree

					result = "";
					// The open pedigree is shown as the mother's pedigree, a slash and the
					// father's pedigree, only when both parents are present; otherwise the cell
					// stays empty.
					if((cruza.getMadre()!=null) && (cruza.getPadre()!=null))
						result = cruza.getMadre().getPedigree() + " / " + cruza.getPadre().getPedigree();
					
					break;
				case 4 : //nroParcela
					result = "";
					if ((fc.getNroParcela() != null))
						result = fc.getNroParcela().toString();
					break;
				case 5 : //Ciclo
					result = "";
					if ((fc.getCiclo() != null))
						result = fc.getCiclo();
					break;
				case 6 : //Año
					result = "";
					if ((fc.getCruza() != null) && (fc.getCruza().getAnio()!=null))
						result = fc.getCruza().getAnio().getAnio().toString();
					
					break;
					
				case 7 : //cantParcela
					result = "";
					if (fc.getCantParcela() != null) 
						result = fc.getCantParcela().toString();
					break;
				case 8 : //vv
					result = "No";
					// Reads the vv flag from the row's filial, so each row must carry a non-null
					// filial.
					if (fc.getFilial().isVv()) 
						result = "Si";
					break;
			}
			return result;
		}

	}  // class CruzaLabelProvider

	/**
	 * Turns the list given as viewer input into the array of rows; update and refresh pass
	 * fcruzasTable.
	 */
	class CruzasContentProvider implements  IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			List<Cruza> cruzas = (List<Cruza>) obj;
			return cruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Marks every loaded row selected, then refreshes the table and the wizard buttons. With no
	 * rows loaded it does nothing.
	 */
	private void seleccionarTodas() {

		if (fcruzasTable == null) return;
		for (FilialCruza fcruza : fcruzasTable)
			fcruza.setSeleccionada(true);
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();

	}

	/**
	 * Clears the selected flag on every loaded row. With no rows loaded it does nothing.
	 */
	private void seleccionarNinguna() {

		if (fcruzasTable == null) return;
		for (FilialCruza fcruza : fcruzasTable)
			fcruza.setSeleccionada(false);
		seleccionarTodas.setSelection(false);
		container.layout();
		
		refresh();
	}

	/**
	 * Resetting the input rebuilds the rows, so the sorter is applied again and the new flags and
	 * counts are drawn. updateButtons makes the wizard re-evaluate page completion and navigation.
	 */
	private void refresh() {
		tableViewer.setInput(fcruzasTable);
		
		getWizard().getContainer().updateButtons();

	}
	
	public List<Cruza> getCruzas() {
		return this.cruzas;
	}

	/**
	 * Returns null before any rows are loaded, and otherwise the selected rows in fcruzasTable
	 * order, which may be an empty list.
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {

		List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();

		if (fcruzasTable == null) return null;
		for (FilialCruza fcruza : fcruzasTable) {
			if (fcruza.isSeleccionada())
				cruzasSeleccionadas.add(fcruza);
		}
		return cruzasSeleccionadas;
	}

	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}

	public Integer getNroParcelaF1Inicial() {
		return nroParcelaF1Inicial;
	}

	public Integer getNroParcelaF1vvInicial() {
		return nroParcelaF1vvInicial;
	}
	public Integer getUltimoNumeroParcela() {
		return ultimoNumeroParcela;
	}
	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return ultimaLetraParcela;
	}
	public boolean asignarTestigos()
	{
		return this.insertarTestigosSeleccion;
	}

	public Integer getIntervaloSeleccionado() {
		return this.intervaloSeleccionado;
	}

	/**
	 * Moving on requires a complete page, meaning at least one row is loaded, and a following
	 * page.
	 */
	public boolean canFlipToNextPage() {
		if (this.isPageComplete() && this.getNextPage() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the outer composite built in createControl, the same one passed to setControl.
	 */
	public Control getControl() {
		return container;
	}

    public void dispose() {
		super.dispose();
	}

	/**
	 * Reloads the rows from the current combo choices each time the page is entered.
	 */
	public void onEnterPage() {
		update();
	}

	/**
	 * Returns the chosen cycle, or null when the cycle combo has no selection; update then keeps
	 * no rows.
	 */
	public CicloEnum getCiclo() {
		CicloEnum cicl=null;
		IStructuredSelection selection = (IStructuredSelection) comboViewerCiclo.getSelection();

		if (selection!=null) cicl = (CicloEnum)selection.getFirstElement();
		return cicl;
	}
	
}
