/*
 * Lets the user pick a source year and a kind of first filial, loads that filial's crosses, and
 * chooses which of them will form a new F2 filial. It also collects the starting plot number and
 * an optional check interval. Changing either combo runs actualizar, which asks FilialesController
 * for the matching FilialCruza list. That list fills in blank pedigrees, marks every cross as
 * selected and becomes the shared filialcruzas list. The table, the select-all and select-none
 * buttons and getCruzasSeleccionadas all read or change that same list. The wizard reads the
 * results through the public getters after createControl has run.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f2;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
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

/**
 * Wizard page that owns the widgets and the filialcruzas list; page completeness is true only
 * while the loaded list is non-empty.
 */
public class GenerarF2Page1 extends WizardPage {

	private final String SELECTED_COLUMN = "Sel";

	private final String DENOMINAC_COLUMN = "Denominacion";

	private final String CRUZA_COLUMN = "Pedigree";

	private final String PEDIGREE_COLUMN = "Pedigree Abierto";

	private final String ANIOCRUZA_COLUMN = "A\u00c3\u00b1o Cruza";

	private final String PARCF1_COLUMN = "Parcela F1";

	private final String PARCF1VV_COLUMN = "Parcela F1vv";

	/**
	 * Used as the viewer's column properties; CruzaCellModifier maps a property back to its column
	 * index by its position here, so the order must match the table columns built in
	 * createControl.
	 */
	private String[] columnNames = { SELECTED_COLUMN, DENOMINAC_COLUMN,
			CRUZA_COLUMN, PEDIGREE_COLUMN, ANIOCRUZA_COLUMN, PARCF1_COLUMN,
			PARCF1VV_COLUMN };

	/**
	 * Also used as a layout span: COLUMN_NUM - 2 gives 5, the grid's column count, so the prompt
	 * label and table fill a whole row.
	 */
	public static final int COLUMN_NUM = 7;

	private IWorkbenchWindow window = null;

	private List<Cruza> cruzas = null;

	private List<Anio> anios = null;

	private CruzaSorter sorter = null;

	private Anio anioSeleccionado = null;
	
	/**
	 * Kept in step with the F1 spinner by its modify listener and read by the wizard through
	 * getNroParcelaF1Inicial.
	 */
	private Integer nroParcelaF1Inicial = null;
	
	private Integer nroParcelaF1vvInicial = null;

	private Composite container = null;

	private Combo aniosCombo;

	private ComboViewer aniosComboViewer;

	private Spinner nroParcelaF1;

	private Spinner nroParcelaF1vv;

	private Table table = null;

	private TableViewer tableViewer = null;

	private Button seleccionarTodas = null;

	private Button seleccionarNinguna = null;

	private Font boldFont = null;

	private Button insertarTestigos = null;

	protected boolean insertarTestigosSeleccion;

	/**
	 * Starts at the default interval passed to the constructor and then follows the check-interval
	 * spinner.
	 */
	private Integer intervaloSeleccionado = 1;

	private int intervaloDefault = 1;
	
	private Spinner intervaloTestigoSpinner = null;
	
	private Integer ultimoNumeroParcela;

	private DesignacionLetraParcelaEnum ultimaLetraParcela;

	private FilialesController filialController;

	private Anio anioFilial;

	private TableColumn denominacionColumn;

	/**
	 * Given by the constructor to decide which spinner is shown; actualizar later overwrites it
	 * from the filial-type combo.
	 */
	private Boolean vv;

	private Combo comboTipoFilial;

	private ComboViewer comboTipoFilialViewer;

	/**
	 * Set from the filial combo's viewer selection; used only when a specific filial, rather than
	 * one of the two extra entries, is chosen.
	 */
	private Filial filialSeleccionada = null;

	/**
	 * Crosses currently shown; each carries its own selection flag, which the table, the buttons
	 * and getCruzasSeleccionadas all share.
	 */
	private List<FilialCruza> filialcruzas;

	public GenerarF2Page1(IWorkbenchWindow window, List<Anio> anios,
			DesignacionLetraParcelaEnum ultimaLetraParcela,
			DesignacionLetraParcelaEnum ultimaSubLetraParcela,
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos,
			Anio anioFilial, Boolean vv) {
		super("Generacion de Filiales F2" + "para el Año "
				+ anioFilial.getAnio().toString());
		// Set the title for this page.
		this.setTitle("Generacion de Filiales F2 " + " para el Año "
				+ anioFilial.getAnio().toString());
		// Set the description for this page so the user knows what to do.
		this
				.setDescription("Seleccione un año, las cruzas que generaran F2 "
						+ " y presione Finish");
		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela = ultimaLetraParcela;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		// Unboxes the Integer, so the caller must pass a non-null interval.
		this.intervaloDefault = intervaloDefaultTestigos;
		this.intervaloSeleccionado = this.intervaloDefault;
		this.anioFilial = anioFilial;
		this.vv = vv;
	}

	/**
	 * Builds the widgets in a 5-column grid, using empty labels to pad rows. At the end it selects
	 * a default year, which loads the first table contents.
	 */
	public void createControl(Composite parent) {
		filialController = FilialesController.getInstance();
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 5;

		GridData gd = new GridData();
		gd.widthHint = 250;
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label label = new Label(container, SWT.NONE);
		label.setText("Año de " + ((this.vv) ? "F1vv" : "F1"));
		label.setFont(boldFont);
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		
		// Any year choice reloads the crosses through actualizar.
		aniosCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}

		});

		aniosCombo.setLayoutData(new GridData(60, 40));

		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		this.comboTipoFilial = new Combo(container, SWT.READ_ONLY);
		GridData gd_denominacionCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_denominacionCombo.widthHint = 150;
		gd_denominacionCombo.minimumWidth = 150;
		comboTipoFilial.setLayoutData(gd_denominacionCombo);
		
		comboTipoFilialViewer = new ComboViewer(comboTipoFilial);
		comboTipoFilialViewer.setContentProvider(new ArrayContentProvider());
		comboTipoFilialViewer.setLabelProvider(new LabelProvider(){
            
            @Override
            public String getText(Object element) {
                if(element instanceof Filial){
                    Filial f = (Filial) element;
                    String ret = f.getDescripcion();
                    return ret;
                }else{
                    return super.getText(element);
                }
            }
	    });
		// Only F1 header filiales are offered as specific choices in the type combo.
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>(); 
		filSeleccionada.add(FilialesEnum.F1);
		comboTipoFilialViewer.setInput(filialController.obtenerFilialesCabecera(anioFilial, filSeleccionada));
		// These two entries are added straight to the Combo after the viewer's filial items, so
		// they are always the last two: "Vivero Verano" second to last and "Todas" last.
		// getTipoFilial and actualizar find them by index.
		comboTipoFilial.add("Vivero Verano");
		comboTipoFilial.add("Todas");
		
		comboTipoFilial.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
			    IStructuredSelection selection = (IStructuredSelection) comboTipoFilialViewer
			    .getSelection();
				// For the two extra entries there is no matching viewer element, so this may be
				// null; actualizar does not use it in those cases.
				filialSeleccionada = (Filial) selection.getFirstElement();
				actualizar();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// Starts on the last entry ("Todas"); select does not fire the listener, so nothing loads
		// until seleccionarAnioFilial runs.
		comboTipoFilial.select(comboTipoFilial.getItemCount() -1);
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F2:");
		label.setFont(boldFont);
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
		// The spinner's lowest value is the last plot number passed in, so a start plot below it
		// cannot be chosen.
		nroParcelaF1.setMinimum(this.ultimoNumeroParcela);
		nroParcelaF1.setMaximum(999999);
		nroParcelaF1.setSelection(this.ultimoNumeroParcela);
		nroParcelaF1.setIncrement(1);
		nroParcelaF1.setPageIncrement(100);
		nroParcelaF1.pack();
		nroParcelaF1.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				nroParcelaF1Inicial = nroParcelaF1.getSelection();
			}
		});
		// Read once here because setSelection ran before the listener was added, so no modify
		// event recorded it.
		nroParcelaF1Inicial = nroParcelaF1.getSelection();
		// Only one of the two plot spinners is visible, chosen by the vv flag given to the
		// constructor.
		if (this.vv) {
			nroParcelaF1.setVisible(false);
		}

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		label = new Label(container, SWT.NONE);
		label.setFont(boldFont);
		nroParcelaF1vv = new Spinner(container, SWT.BORDER);
		nroParcelaF1vv.setEnabled(false);
		nroParcelaF1vv.setMinimum(this.ultimoNumeroParcela);
		nroParcelaF1vv.setMaximum(999999);
		nroParcelaF1vv.setSelection(this.ultimoNumeroParcela);
		nroParcelaF1vv.setIncrement(1);
		nroParcelaF1vv.setPageIncrement(100);
		nroParcelaF1vv.pack();
		nroParcelaF1vv.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
			}
		});
		// Seeded directly for the same reason as the F1 start plot above.
		nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
		if (!this.vv) {
			nroParcelaF1vv.setVisible(false);
		}

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		label = new Label(container, SWT.NONE);
		label.setText("Seleccione las cruzas que formaran parte de la nueva filial");
		gd = new GridData();
		gd.horizontalSpan = COLUMN_NUM - 2;
		label.setLayoutData(gd);

		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Visualize the columns for the table
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(SELECTED_COLUMN);
		column.pack();
		this.denominacionColumn = new TableColumn(table, SWT.CENTER);
		denominacionColumn.setText("Denominación");
		denominacionColumn.setWidth(90);
		denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Cruza");
		column.setWidth(200);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(CRUZA_COLUMN);
		column.setWidth(200);
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Año Cruza");
		column.setWidth(100);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(PARCF1_COLUMN);
		column.setWidth(100);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(PARCF1VV_COLUMN);
		column.setWidth(100);
		// Create the viewer and initialize it
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);

		// Set the column properties
		tableViewer.setColumnProperties(columnNames);

		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// Only column 0 has an editor, so the checkbox column is the only one that can be edited,
		// even though canModify accepts every property.
		CellEditor[] editors = new CellEditor[1];

		editors[0] = new CheckboxCellEditor(table);

		tableViewer.setCellEditors(editors);
		tableViewer.setInput(cruzas);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 200;
		gd.horizontalSpan = COLUMN_NUM - 2;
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
		// Push buttons keep no pressed state, so the setSelection calls on these buttons have no
		// visible effect.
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

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		// Must run before seleccionarAnioFilial, which searches the combo items that this input
		// creates.
		aniosComboViewer.setInput(anios);

		insertarTestigos = new Button(container, 32);
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		// Checking the box enables the interval spinner, and the current check state is what
		// asignarTestigos reports.
		insertarTestigos.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				insertarTestigosSeleccion = insertarTestigos.getSelection();
				intervaloTestigoSpinner.setEnabled(insertarTestigosSeleccion);
			}

		});

		// The interval is limited to 1–999 and starts at the constructor's default; it stays
		// disabled until check assignment is turned on.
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

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		// Starts incomplete; actualizar, run through seleccionarAnioFilial, sets the real state
		// once a year is selected.
		setPageComplete(false);
		seleccionarAnioFilial();
		setControl(container);

	}

	/**
	 * Clicking the name column creates the sorter on the first click and reuses it on later
	 * clicks. Each click flips that column's order, and the refresh re-sorts the rows.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			if (sorter == null) {
				sorter = new CruzaSorter((TableColumn) event.widget);
				tableViewer.setSorter(sorter);
			} else {
				sorter.setCurrentColumn((TableColumn) event.widget);
			}
			tableViewer.refresh();
		}
	};

	// Creates the sorter for the table
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;

		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			setCurrentColumn(defaultColumn);
		}

		/**
		 * A column starts as true on first push, then alternates: true, false, true.
		 */
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !((Boolean) sortMap.get(column))
						.booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		/**
		 * Returns true and records the column if it has no entry, so an unseen column sorts with
		 * key1 before key2.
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
		 * Only column 1 (the name) gives real keys, built from zero-filled designations so numeric
		 * parts compare in order. Any other column compares two empty keys, which leaves every
		 * pair equal. For example, with flag true, "5" and "12" compare in numeric order once
		 * zero-filled; on the next click the flag is false and the order reverses.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			Cruza data1 = ((FilialCruza) obj1).getCruza();
			Cruza data2 = ((FilialCruza) obj2).getCruza();
			CollationKey key1 = null;
			CollationKey key2 = null;
			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
				key1 = getCollator().getCollationKey(
						Validation.zeroFilledFormat(data1.getDesignacion()));
				key2 = getCollator().getCollationKey(
						Validation.zeroFilledFormat(data2.getDesignacion()));
			}

			if (key1 == null) {
				key1 = getCollator().getCollationKey("");
			}
			if (key2 == null) {
				key2 = getCollator().getCollationKey("");
			}

			if (isDescending(currentColumn)) {
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}

			return rc;
		}

		/**
		 * Pushing here means re-clicking the current column flips its order: the first click gives
		 * true (key1 first) and the second gives false.
		 */
		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(this.currentColumn);
		}
	}

	/**
	 * Tries to select the year before the filial's year by matching each combo item's displayed
	 * text; for a 2020 filial it looks for "2019". If there is no match it falls back to
	 * seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {

		int anio = this.anioFilial.getAnio().intValue() - 1;
		
		for (int i = 0; i < this.aniosCombo.getItemCount(); i++) {
			if (this.aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				this.aniosCombo.select(i);
				// select does not fire selection listeners, so the reload has to be called
				// directly.
				this.actualizar();
				return;
			}
		}
		this.seleccionarAnioActual();
	}

	/**
	 * Looks for the item showing next year (the current year plus 1). If it is absent, it takes
	 * the last item, and if the combo is empty it selects nothing.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR) + 1;

		for (int i = 0; i < this.aniosCombo.getItemCount(); i++) {
			if (this.aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				this.aniosCombo.select(i);
				this.actualizar();
				return;
			}
		}
		if (this.aniosCombo.getItemCount() > 0) {
			this.aniosCombo.select(this.aniosCombo.getItemCount() - 1);
			this.actualizar();
		}
	}

	/**
	 * Reloads filialcruzas for the selected year and filial type, then sets page completeness.
	 */
	private void actualizar() {
		
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer
				.getSelection();
		// The early return also skips the completeness update below, so the page keeps its
		// previous state.
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"No existen cruzas para el año seleccionado");
			return;
		} else {
			this.anioSeleccionado = (Anio) selection.getFirstElement();
			this.vv = getTipoFilial();

			filialcruzas = null;

			if (this.vv) {

				// "Vivero Verano" loads the year's F1vv crosses.
				filialcruzas = filialController.obtenerFilialCruzas(this.anioSeleccionado, FilialesEnum.F1vv, this.vv, null);

			} else {
				
				// The last entry, "Todas", loads every F1 cross of the year; any other index uses
				// the chosen filial.
				if (comboTipoFilial.getSelectionIndex() == comboTipoFilial.getItemCount() - 1){

					filialcruzas = filialController.obtenerFilialCruzas(this.anioSeleccionado, FilialesEnum.F1, this.vv, null);
				}else{
					
					filialcruzas = filialController.obtenerFilialCruzas(this.anioSeleccionado, this.filialSeleccionada);
				}
			}
			
			if ( filialcruzas != null ){
				for (FilialCruza fcruza : filialcruzas) {
						// Only blank pedigrees are rebuilt, from the mother's and father's cruza
						// strings joined by " / ". Both parents must be present, so mother "A" and
						// father "B" give "A / B". In nursery mode the result becomes "v-A / B"
						// unless it already starts with "v-".
						if (fcruza.getPedigree() == null
							|| (fcruza.getPedigree() != null && fcruza
								.getPedigree().length() == 0)) {
							String strPedMadre = null;
							String strPedPadre = null;
							if (fcruza.getCruza() != null
									&& fcruza.getCruza().getMadre() != null
									&& fcruza.getCruza().getMadre().getCruza() != null) {
								strPedMadre = fcruza.getCruza().getMadre()
										.getCruza();
							}
							if (fcruza.getCruza() != null
									&& fcruza.getCruza().getPadre() != null
									&& fcruza.getCruza().getPadre().getCruza() != null) {
								strPedPadre = fcruza.getCruza().getPadre()
										.getCruza();
							}
							if (strPedMadre != null && strPedPadre != null) {
	
								fcruza.setPedigree(fcruza.getCruza().getMadre()
										.getCruza()
										+ " / "
										+ fcruza.getCruza().getPadre().getCruza());
							}
							if (this.vv && fcruza.getPedigree() != null
									&& fcruza.getPedigree().indexOf("v-") != 0) {
								fcruza.setPedigree("v-" + fcruza.getPedigree());
							}
						}
					
					// Every loaded cross starts selected, including those whose pedigree was
					// already set.
					fcruza.setSeleccionada(true);
				}
				// When the controller returns null the table keeps showing the previous rows, but
				// filialcruzas is already null, so the page is marked incomplete.
				this.tableViewer.setInput(filialcruzas);
			}

		}

		if (filialcruzas != null && filialcruzas.size() != 0) {
			this.setPageComplete(true);
		} else {
			this.setPageComplete(false);
		}

	}

	// The second to last item of the combo is "Vivero Verano"
	private Boolean getTipoFilial() {

		if ( comboTipoFilial.getSelectionIndex() == (comboTipoFilial.getItemCount() - 2) ) return true;
		return false;
			
	}

	/**
	 * Links the checkbox editor to each FilialCruza's selection flag.
	 */
	class CruzaCellModifier implements ICellModifier {

		private GenerarF2Page1 page;

		CruzaCellModifier(GenerarF2Page1 page) {
			this.page = page;
		}

		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Column 0 gives the Boolean that the checkbox editor expects; every other column gives an
		 * empty string.
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = page.getColumnNames().indexOf(property);
			Object result = "";
			FilialCruza fcruza = (FilialCruza) element;
			switch (columnIndex) {
			case 0:
				result = fcruza.isSeleccionada();
				break;
			default:
				result = "";
			}
			return result;
		}

		/**
		 * JFace passes the TableItem here rather than the model element, so the FilialCruza is
		 * taken from its data.
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = page.getColumnNames().indexOf(property);

			TableItem item = (TableItem) element;
			FilialCruza fcruza = null;
			if (item != null) {
				fcruza = (FilialCruza) item.getData();
			}
			Boolean seleccion = false;

			// Update the selection of the cross if possible
			if (fcruza != null) {
				switch (columnIndex) {
				case 0:
					seleccion = (Boolean) value;
					fcruza.setSeleccionada(seleccion);
					break;
				}
				// Also true for an unknown property, since indexOf returns -1, so any edit that
				// finds a cross rebuilds the table.
				if (columnIndex < GenerarF2Page1.COLUMN_NUM) {
					refresh();
				}
			}

		}

	}

	/**
	 * Builds each cell from the FilialCruza and its Cruza; column 0 shows only a checked or
	 * unchecked image.
	 */
	class CruzaLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		/**
		 * Both icons are loaded once from the classpath when the provider is created, so each row
		 * reuses the same images.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		CruzaLabelProvider() {
			this.imageRegistry.put("checked", ImageDescriptor.createFromFile(GenerarF2Page1.class,"/icons/checked.png"));
			this.imageRegistry.put("unchecked", ImageDescriptor.createFromFile(GenerarF2Page1.class,"/icons/unchecked.png"));
		}

		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = (isSelected) ? "checked" :  "unchecked";
			return this.imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return getImage(((FilialCruza) element).isSeleccionada());
			}
			return null;
		}

		/**
		 * Reads the filial-type combo again for each cell instead of using the vv field, so the
		 * "v-" prefix follows the current combo choice.
		 */
		public String getColumnText(Object obj, int columnIndex) {
			FilialCruza fcruza = (FilialCruza) obj;
			Cruza cruza = fcruza.getCruza();
			boolean vv = getTipoFilial();
			String result = "";
			switch (columnIndex) {
			case 1:
				result = cruza.getDesignacion();
				break;
			case 2:
				// Shows ".." unless all four parent values are present; in nursery mode this
				// becomes "v-..".
				result = "..";
				if (cruza.getMadre() != null
						&& cruza.getMadre().getCruza() != null
						&& cruza.getPadre() != null
						&& cruza.getPadre().getCruza() != null) {
					result = cruza.getMadre().getCruza() + " / "
							+ cruza.getPadre().getCruza();
				}
				if (vv) {

					result = "v-".concat(result);
				}
				break;
			case 3:
				result = "";
				// Joins the parents' own pedigrees, so it stays empty unless both parents and both
				// pedigrees exist.
				if ( cruza.getMadre() != null
						&& cruza.getMadre().getPedigree() != null
						&& cruza.getPadre() != null
						&& cruza.getPadre().getPedigree() != null) {
					result = cruza.getMadre().getPedigree() + " / "
							+ cruza.getPadre().getPedigree();
				}
				break;
			case 4:
				result = "";
				if (cruza.getAnio() != null) {
					result = cruza.getAnio().toString();
				}
				break;
			// Unlike the other columns, this one has no null check on the plot number.
			case 5:
				result = "";
				result = fcruza.getNroParcela().toString();
				break;
			case 6:
				result = "";
				if (cruza.getNroParcelaF1vv() != null) {
					result = cruza.getNroParcelaF1vv().toString();
				}
				break;
			}
			return result;
		}

	}

	/**
	 * Expects the viewer input to be a List<FilialCruza> and returns its contents as an array.
	 */
	class CruzasContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			@SuppressWarnings("unchecked")
			List<FilialCruza> fcruzas = (List<FilialCruza>) obj;
			return (Object[]) fcruzas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

	}

	/**
	 * Wraps the field array in a fixed-size list view, so indexOf reflects the column order
	 * defined above.
	 */
	public List<String> getColumnNames() {
		return Arrays.asList(this.columnNames);
	}

	/**
	 * Marks every loaded cross selected and redraws; it does nothing before any crosses are
	 * loaded.
	 */
	private void seleccionarTodas() {
		if (this.filialcruzas == null)
			return;
		for (FilialCruza fcruza : this.filialcruzas) {
			fcruza.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Mirror of seleccionarTodas: clears every selection flag.
	 */
	private void seleccionarNinguna() {
		if (this.filialcruzas == null)
			return;
		for (FilialCruza filialcruza : this.filialcruzas) {
			filialcruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Setting the same list again makes the viewer re-read every row and relabel it.
	 */
	private void refresh() {
		this.tableViewer.setInput(this.filialcruzas);
	}

	public List<Cruza> getCruzas() {
		return cruzas;
	}

	/**
	 * Always returns a new list and never null; it is empty when nothing is loaded or nothing is
	 * checked.
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {
		List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();
		if (this.filialcruzas != null) {
			for (FilialCruza fcruza : this.filialcruzas) {
				if (fcruza.isSeleccionada()) {
					cruzasSeleccionadas.add(fcruza);
				}
			}
			return cruzasSeleccionadas;
		} else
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

	public Boolean getVv() {
		return vv;
	}

	public boolean asignarTestigos() {

		return insertarTestigosSeleccion;
	}

	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}

	/**
	 * Moving forward needs both a non-empty loaded list and a following page.
	 */
	public boolean canFlipToNextPage() {
		if (this.isPageComplete() && this.getNextPage() != null)
			return true;
		return false;
	}

	/**
	 * Returns the grid built in createControl, so it is null before createControl runs.
	 */
	public Control getControl() {

		return this.container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
