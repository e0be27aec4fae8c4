/*
 * Builds the first page of a JFace wizard where the user picks a crossing year, starting plot
 * numbers, a filial record, an initial plot designation, a minimum seed count and an optional
 * check-plot interval, and then reads those choices back through getters. createControl gets the
 * controller singletons and builds every widget. At its end, seleccionarAnioFilial selects a year
 * and calls actualizar, which loads that year's crossings into the table and decides whether the
 * page is complete. Widget listeners write their values into the page's private fields through the
 * static access methods, so each getter returns whatever a listener last stored. When vv is false,
 * the F1vv spinner, the selection column, its checkbox editor and the two selection buttons are
 * either not built or hidden.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f1;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class GenerarFilialesPage1 extends WizardPage {
	
	/**
	 * Column property identifiers for the cell modifier, not the header texts shown in the table.
	 */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROMADRE_COLUMN = "Nro Madre";
	private final String NROPADRE_COLUMN = "Nro Padre";
	private final String CANTSEMILLAS_COLUMN = "Cant Semillas";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	/**
	 * With vv the "SEL" property comes first, matching the extra checkbox column placed before the
	 * others.
	 */
	private String[] columnNamesVv = {SELECTED_COLUMN, NROMADRE_COLUMN, NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN};
	private String[] columnNames = {NROMADRE_COLUMN, NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN};
	/**
	 * Each count equals the length of the matching property array above.
	 */
	public static final int COLUMN_NUMVV = 6;
	public static final int COLUMN_NUM = 5;
	
	private IWorkbenchWindow window = null;
	private CruzaController controller = null;
	private FilialesController fcontroller = null;
	
	/**
	 * Stays null until actualizar loads a year, so code that iterates it must run only after a
	 * year with crossings has been selected.
	 */
	private List<Cruza> cruzas = null;
	private List<Anio> anios = null;
	private DesignacionLetraParcelaEnum[] designacionLetras;
	
	private CruzaSorter sorter = null;

	private Anio anioSeleccionado = null;
	/**
	 * Captured from the F1 spinner once its starting value is set; afterwards it changes only
	 * through access$7.
	 */
	private Integer nroParcelaF1Inicial = null;
	/**
	 * Stays null when vv is false, because the F1vv spinner is never created in that case.
	 */
	private Integer nroParcelaF1vvInicial = null;
	private Composite container = null;
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;
	private Spinner nroParcelaF1;
	private Spinner nroParcelaF1vv;
	private Combo letraUltimaParcela;
	private Combo subLetraUltimaParcela;
	private Spinner numeroUltimaParcela;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	private Font boldFont = null;
	private TableColumn cantidadColumn;
	private TableColumn nroMadreColumn;
	private TableColumn nroPadreColumn;
	private Button insertarTestigos = null;
	protected boolean insertarTestigosSeleccion;
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;
	private Spinner intervaloTestigoSpinner = null;
	private Integer ultimoNumeroParcela;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private DesignacionLetraParcelaEnum ultimaSubLetraParcela;
	/**
	 * Unboxed in createControl, so it must be non-null.
	 */
	private Boolean vv;
	private Integer cantSemillas = null;
	private Anio anioFilial;
	private Combo comboFilial;
	private ComboViewer comboFilialViewer;
	private Filial filialSeleccionada = null;

	/**
	 * One listener instance is shared by the mother, father and quantity columns.
	 */
	private Listener selChangeListenerColumn = new GenerarFilialesPage1Closure(this);
	private Spinner cantSemillasSpinner;
	private Label lblCantidadSemillas;

	/**
	 * createControl reads anioFilial.getAnio() and unboxes intervaloDefaultTestigos, vv and
	 * ultimoNumeroParcela, so all of these must be non-null.
	 */
	public GenerarFilialesPage1(IWorkbenchWindow window, List<Anio> anios,
			DesignacionLetraParcelaEnum ultimaLetraParcela,
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos, 
			DesignacionLetraParcelaEnum ultimaSubLetraParcela, Boolean vv, Anio anioFilial) {
		super("Generacion de Filiales F1/F1vv");
		this.setTitle("Generacion de Filiales F1/F1vv");
		this.setDescription("Seleccione un año, las cruzas que generaran F1vv y presione Finish");
		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela = ultimaLetraParcela;
		this.ultimaSubLetraParcela = ultimaSubLetraParcela;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefault = intervaloDefaultTestigos;
		this.intervaloSeleccionado = intervaloDefault;
		this.vv = vv;
		this.anioFilial = anioFilial;
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// The controllers are fetched here rather than in the constructor; every private helper
		// that uses them runs from here or later.
		this.controller = CruzaController.getInstance();
		this.fcontroller = FilialesController.getInstance();
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);

		Label label;
		// A four-column grid fills cells left to right, so the empty Labels further down act as
		// spacers that keep each label beside its widget.
		layout.numColumns = 4;
		GridData gd = new GridData();
		gd.widthHint = 250;
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);
		
		label = new Label(container, SWT.NONE);
		label.setText("Año de Cruzas:");
		label.setFont(boldFont);
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new GenerarFilialesPage1Closure2(this));
		aniosCombo.setLayoutData(new GridData(60, 40));
		this.aniosComboViewer = new ComboViewer(aniosCombo);
		this.aniosComboViewer.setContentProvider(new ArrayContentProvider());
		this.aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		label = new Label(container, SWT.NONE);
		label.setText("Anio Filial:");
		label.setFont(boldFont);
		
		Label anioTxt = new Label(container, SWT.NONE);
		anioTxt.setText(anioFilial.getAnio().toString());
		
		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F1:");
		label.setFont(boldFont);
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
		nroParcelaF1.setMinimum(1);
		nroParcelaF1.setMaximum(999999);
		// When an F1 filial already exists for the filial year, numbering continues one past its
		// highest plot (a maximum of 1045 gives 1046); otherwise it starts at 1001.
		if (fcontroller.existeFilial(anioFilial, FilialesEnum.F1)){
			nroParcelaF1.setSelection(fcontroller.getMaxNroParcela(anioFilial, FilialesEnum.F1)+1);
		} else {
			nroParcelaF1.setSelection(1001);
		}
		nroParcelaF1.setIncrement(1);
		nroParcelaF1.setPageIncrement(100);
		nroParcelaF1.pack();
		nroParcelaF1.addModifyListener(new GenerarFilialesPage1Closure3(this));

		label = new Label(container, SWT.NONE);
		label.setText("Denominación:");
		label.setFont(boldFont);
		
		comboFilial = new Combo(container, SWT.NONE);
		GridData gd_denominacionCombo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_denominacionCombo.widthHint = 150;
		gd_denominacionCombo.minimumWidth = 150;
		comboFilial.setLayoutData(gd_denominacionCombo);
		
		comboFilialViewer = new ComboViewer(comboFilial);
		comboFilialViewer.setContentProvider(new ArrayContentProvider());
		comboFilialViewer.setLabelProvider(new GenerarFilialesPage1Closure4(this));

		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(FilialesEnum.F1);
		// Lists the F1 filial headers of the filial year. With none, the text "Conv." is entered
		// and crearNuevaFilial builds a new Filial with that description, so filialSeleccionada is
		// not left null.
		comboFilialViewer.setInput(fcontroller.obtenerFilialesCabecera(anioFilial, filSeleccionada));
		if (comboFilial.getItemCount() == 0) {
			comboFilial.setText("Conv.");
			this.crearNuevaFilial();
		}
		comboFilial.addSelectionListener(new GenerarFilialesPage1Closure5(this));
		comboFilial.addFocusListener(new GenerarFilialesPage1Closure6(this));
		
		// Read after the spinner's starting value is set, so the field matches what is shown.
		nroParcelaF1Inicial = nroParcelaF1.getSelection();

		if (vv){
			label = new Label(container, SWT.NONE);
			label.setText("Parcela inicial F1vv:");
			label.setFont(boldFont);
			nroParcelaF1vv = new Spinner(container, SWT.BORDER);
			nroParcelaF1vv.setMinimum(1);
			nroParcelaF1vv.setMaximum(999999);
			// The F1vv start is fixed at 1001, with no lookup of existing plots.
			nroParcelaF1vv.setSelection(1001);
			nroParcelaF1vv.setIncrement(1);
			nroParcelaF1vv.setPageIncrement(100);
			nroParcelaF1vv.pack();
			nroParcelaF1vv.addModifyListener(new GenerarFilialesPage1Closure7(this));
			nroParcelaF1vvInicial = 1001;
		}else{
			// The two empty cells keep the grid aligned when there is no F1vv row.
			new Label(container, SWT.NONE);
			new Label(container, SWT.NONE);
		}
		
		new Label(container, SWT.NONE);
		designacionLetras = DesignacionLetraParcelaEnum.values();
		new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label.setText("Designación inicial");
		label.setFont(boldFont);
		
		Composite compositeParcelas = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		compositeParcelas.setLayout(layout);
		
		letraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		letraUltimaParcela.addSelectionListener(new GenerarFilialesPage1Closure8(this));
		letraUltimaParcela.setLayoutData(new GridData(50, 40));
		
		subLetraUltimaParcela = new Combo(compositeParcelas, SWT.READ_ONLY);
		subLetraUltimaParcela.addSelectionListener(new GenerarFilialesPage1Closure9(this));
		subLetraUltimaParcela.setLayoutData(new GridData(50, 40));
	
		// The letter combo leaves out VACIO, while the sub-letter combo lists every constant.
		for (int i = 0; i < designacionLetras.length; i++){
			if (designacionLetras[i] != DesignacionLetraParcelaEnum.VACIO){
				letraUltimaParcela.add(designacionLetras[i].getDescripcion());
			}
			subLetraUltimaParcela.add(designacionLetras[i].getDescripcion());
		}
		// The loop stops at the first non-zero match, and position 0 covers both a match on the
		// first constant and no match at all, so either case selects the first item.
		int posicion = 0;
		for (int i = 0; i < designacionLetras.length && posicion == 0; i++){
			if (designacionLetras[i] == ultimaLetraParcela){
				posicion = i;
			}
		}
		letraUltimaParcela.select(posicion);

		posicion = 0;
		for (int i = 0; i < designacionLetras.length && posicion == 0; i++){
			if (designacionLetras[i] == ultimaSubLetraParcela){
				posicion = i;
			}
		}
		subLetraUltimaParcela.select(posicion);

		numeroUltimaParcela = new Spinner(compositeParcelas, SWT.BORDER);
		numeroUltimaParcela.setMinimum(1);
		numeroUltimaParcela.setMaximum(999999);
		numeroUltimaParcela.setIncrement(1);
		numeroUltimaParcela.setPageIncrement(100);
		numeroUltimaParcela.pack();
		// Unboxing needs ultimoNumeroParcela to be non-null.
		numeroUltimaParcela.setSelection(this.ultimoNumeroParcela);
		numeroUltimaParcela.addModifyListener(new GenerarFilialesPage1Closure10(this));

		lblCantidadSemillas = new Label(container, SWT.NONE);
		lblCantidadSemillas.setToolTipText("Cantidad mínima de semillas para ser seleccionada para la filial.");
		lblCantidadSemillas.setText("Cantidad Semillas");
		lblCantidadSemillas.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		cantSemillasSpinner = new Spinner(container, SWT.BORDER);
		cantSemillasSpinner.setMinimum(1);
		// The listener is attached before the selection is set to 3, and the field is also
		// assigned 3 directly, so both start out in step.
		cantSemillasSpinner.addModifyListener(new GenerarFilialesPage1Closure11(this));
		cantSemillasSpinner.setSelection(3);
		cantSemillas = 3;
		
		label = new Label(container, SWT.NONE);
		label.setText("Todas las cruzas formaran parte de la F1");
		if (vv) {
			label.setText(label.getText() + ", seleccione las cruzas que además formarán parte de F1vv");
		}
		// Spanning all four columns keeps the instruction text on a row of its own.
		gd = new GridData();
		gd.horizontalSpan = 4;
		label.setLayoutData(gd);

		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		if (vv){
			TableColumn columnVv = new TableColumn(table, SWT.CENTER);
			columnVv.setText("Sel");
			columnVv.pack();
		}

		this.nroMadreColumn = new TableColumn(table, SWT.CENTER);
		nroMadreColumn.setText(NROMADRE_COLUMN);
		nroMadreColumn.setWidth(100);
		
		this.nroMadreColumn.addListener(SWT.Selection, this.selChangeListenerColumn);
		
		this.nroPadreColumn = new TableColumn(table, SWT.CENTER);
		nroPadreColumn.setText(NROPADRE_COLUMN);
		nroPadreColumn.setWidth(100);
		
		this.nroPadreColumn.addListener(SWT.Selection, this.selChangeListenerColumn);

		this.cantidadColumn = new TableColumn(table, SWT.CENTER);
		cantidadColumn.setText("Cantidad");
		cantidadColumn.setWidth(65);
		
		this.cantidadColumn.addListener(SWT.Selection, this.selChangeListenerColumn);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Cruza");
		column.setWidth(200);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText("Pedigree");
		column.setWidth(200);

		// The column properties must follow the column order so that the cell modifier can map
		// each property to its column.
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		if (vv){
			tableViewer.setColumnProperties(columnNamesVv);
		}else{
			tableViewer.setColumnProperties(columnNames);
		}
		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// The sorter is built with the quantity column.
		sorter = new CruzaSorter(this.cantidadColumn);
		tableViewer.setSorter(sorter);
		
		if (vv) {
			// A one-element editor array makes only the first column, the "Sel" checkbox,
			// editable.
			CellEditor[] editors = new CellEditor[1];
			editors[0] = new CheckboxCellEditor(table);
			tableViewer.setCellEditors(editors );
		}
		// cruzas is still null at this point; actualizar fills the table once a year is selected.
		tableViewer.setInput(cruzas);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 200;
		gd.horizontalSpan = 4;
		table.setLayoutData(gd);

		seleccionarTodas = new Button(container, SWT.PUSH);
		seleccionarTodas.setText("Seleccionar Todas");
		seleccionarTodas.addSelectionListener(new GenerarFilialesPage1Closure12(this));
		//seleccion todas por default
		seleccionarTodas.setSelection(true);	
		
		seleccionarNinguna = new Button(container, SWT.PUSH);
		seleccionarNinguna.setText("Seleccionar Ninguna");
		seleccionarNinguna.addSelectionListener(new GenerarFilialesPage1Closure13(this));
		
		//seleccion todas por default
		seleccionarNinguna.setSelection(false);
		
		// Without vv there is no selection column, so the bulk-selection buttons are hidden rather
		// than removed, which keeps their grid cells.
		if (!vv){
			seleccionarTodas.setVisible(false);
			seleccionarNinguna.setVisible(false);
		}
		// The years must be in the combo before seleccionarAnioFilial searches its items.
		this.aniosComboViewer.setInput(anios);
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		insertarTestigos = new Button(container, SWT.CHECK);
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		insertarTestigos.addSelectionListener(new GenerarFilialesPage1Closure14(this));
		
		intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
		intervaloTestigoSpinner.setMinimum(1);
		intervaloTestigoSpinner.setMaximum(999);
		intervaloTestigoSpinner.setSelection(intervaloDefault);
		intervaloTestigoSpinner.setIncrement(1);
		intervaloTestigoSpinner.setPageIncrement(10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new GenerarFilialesPage1Closure15(this));
		
		// The interval spinner starts disabled, in line with the unticked check-plot checkbox.
		intervaloTestigoSpinner.setEnabled(false);
		// The page stays incomplete unless actualizar later finds crossings.
		setPageComplete(false);
		this.seleccionarAnioFilial();
		setControl(container);
		new Label(container, SWT.NONE);
	}

	public Combo getComboFilial() {
		return comboFilial;
	}
	/**
	 * For a filial year Y it looks for the item whose text equals Y-1; it matches only if the
	 * label provider shows the bare number. With no match it falls back to seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		int anio = this.anioFilial.getAnio()-1;
		for (int i=0; i < this.aniosCombo.getItemCount(); i++){
			if (this.aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				this.aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		seleccionarAnioActual();
	}
	/**
	 * If the controller reports an F1 filial with the typed description, the matching combo item
	 * is selected and adopted. If none exists, a new unsaved Filial gets the typed text. If the
	 * controller finds one but no item matches, filialSeleccionada keeps its previous value.
	 */
	private void crearNuevaFilial() {
		if (fcontroller.existeFilial(anioFilial, FilialesEnum.F1, comboFilial.getText())){
			for (int i = 0; i < comboFilial.getItemCount(); i++){
				Filial consultaFilial = (Filial) comboFilialViewer.getElementAt(i);
				if (comboFilial.getText().equals(consultaFilial.getDescripcion())){
					comboFilial.select(i);
					filialSeleccionada = consultaFilial;
					return;
				}
			}
		} else {
			filialSeleccionada = new Filial(anioFilial, FilialesEnum.F1);
			filialSeleccionada.setDescripcion(comboFilialViewer.getCombo().getText());
		}
	}

	/**
	 * It tries the current calendar year plus one, then the last item. With an empty combo nothing
	 * is selected, actualizar is not called and the page stays incomplete.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR)+1;
		for (int i=0; i < this.aniosCombo.getItemCount(); i++){
			if (this.aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				this.aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0){
			this.aniosCombo.select(aniosCombo.getItemCount()-1);
			actualizar();
		}
	}

	/**
	 * An empty selection only shows an information dialog and returns, leaving cruzas and page
	 * completion unchanged.
	 */
	private void actualizar() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer
		.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información",
			"No existen cruzas para el año seleccionado");
			return;
		}
		this.anioSeleccionado = (Anio) selection.getFirstElement();
		this.cruzas = controller.obtenerCruzas(anioSeleccionado);
		tableViewer.setInput(this.cruzas);
		// The page becomes complete only when the selected year has at least one crossing.
		if (this.cruzas == null || this.cruzas.size() == 0){
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}

	/**
	 * Returns the same property list that createControl set on the viewer, chosen by vv.
	 */
	public List<String> getColumnNames() {
		if (vv){
			return Arrays.asList(columnNamesVv);
		}
		return Arrays.asList(columnNames);
	}

	/**
	 * Only crossings with at least cantSemillas seeds are marked, and the others keep their
	 * current flag; with a threshold of 3, a crossing with 2 seeds is left as it was.
	 */
	private void seleccionarTodas() {
		if (cruzas == null) {
			return;
		}
		for (Cruza cruza : cruzas) {
			if (cruza.getCantidadTotal() >= cantSemillas) {
				cruza.setSeleccionada(true);
			}
		}
		// The push button's selection state is reset.
		this.seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Clears the flag on every crossing, whatever its seed count.
	 */
	private void seleccionarNinguna() {
		if (cruzas == null) {
			return;
		}
		for (Cruza cruza : cruzas) {
			cruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Feeding the same list back into the viewer makes it redraw with the changed flags.
	 */
	private void refresh() {
		tableViewer.setInput(this.cruzas);
	}
	
	public List<Cruza> getCruzas(){
		return this.cruzas;
	}

	/**
	 * A crossing needs both its flag and at least cantSemillas seeds; one flagged with 2 seeds is
	 * left out when the threshold is 3. cruzas must already be loaded.
	 */
	public List<Cruza> getCruzasSeleccionadas() {
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for (Cruza cruza : cruzas) {
			if (cruza.isSeleccionada() && cruza.getCantidadTotal() >= cantSemillas) {
				cruzasSeleccionadas.add(cruza);
			}
		}
		return cruzasSeleccionadas;
	}
	
	/**
	 * Filters on the seed threshold alone and ignores the selection flag; cruzas must be non-null.
	 */
	public List<Cruza> getCruzasConSemillas() {
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for (Cruza cruza : cruzas) {
			if (cruza.getCantidadTotal() >= cantSemillas) {
				cruzasSeleccionadas.add(cruza);
			}
		}
		return cruzasSeleccionadas;
	}

	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}
	
	/**
	 * Returns the value captured at creation or the last one stored through access$7.
	 */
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

	public DesignacionLetraParcelaEnum getUltimaSubLetraParcela() {
		return ultimaSubLetraParcela;
	}

	/**
	 * Reads the protected flag, which is false until something assigns it.
	 */
	public boolean asignarTestigos() {
		return this.insertarTestigosSeleccion;
	}

	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}

	public Integer getCantSemillas() {
		return cantSemillas;
	}
	
	public Filial getFilialSeleccionada() {
		return this.filialSeleccionada;
	}

	/**
	 * Moving on needs both a complete page and an existing next page.
	 */
	public boolean canFlipToNextPage() {
		if (isPageComplete() && getNextPage() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the same composite that createControl passed to setControl.
	 */
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Static accessors giving callers outside the class read and write access to private state.
	 * Together with createControl, crearNuevaFilial and the constructor, the setter forms are the
	 * only places these fields change.
	 */
	static CruzaSorter access$0(GenerarFilialesPage1 page) {
		return page.sorter;
	}

	static TableViewer access$1(GenerarFilialesPage1 page) {
		return page.tableViewer;
	}

	static Boolean access$2(GenerarFilialesPage1 page) {
		return page.vv;
	}

	static IWorkbenchWindow access$3(GenerarFilialesPage1 page) {
		return page.window;
	}

	/**
	 * Redraws the current list without reloading it, unlike access$5, which queries the controller
	 * again for the selected year.
	 */
	static void access$4(GenerarFilialesPage1 page) {
		page.refresh();
	}

	static void access$5(GenerarFilialesPage1 page) {
		page.actualizar();
	}

	static Spinner access$6(GenerarFilialesPage1 page) {
		return page.nroParcelaF1;
	}

	/**
	 * Stores a new F1 starting plot, which getNroParcelaF1Inicial then returns.
	 */
	static void access$7(GenerarFilialesPage1 page, Integer nroParcelaF1Inicial) {
		page.nroParcelaF1Inicial = nroParcelaF1Inicial;
	}

	static ComboViewer access$8(GenerarFilialesPage1 page) {
		return page.comboFilialViewer;
	}

	static void access$9(GenerarFilialesPage1 page, Filial filialSeleccionada) {
		page.filialSeleccionada = filialSeleccionada;
	}

	/**
	 * Runs the lookup-or-create logic on whatever text the filial combo currently holds.
	 */
	static void access$10(GenerarFilialesPage1 page) {
		page.crearNuevaFilial();
	}

	/**
	 * Returns null when vv is false, because the F1vv spinner is never built then.
	 */
	static Spinner access$11(GenerarFilialesPage1 page) {
		return page.nroParcelaF1vv;
	}

	static void access$12(GenerarFilialesPage1 page, Integer nroParcelaF1vvInicial) {
		page.nroParcelaF1vvInicial = nroParcelaF1vvInicial;
	}

	static DesignacionLetraParcelaEnum[] access$13(GenerarFilialesPage1 page) {
		return page.designacionLetras;
	}

	static Combo access$14(GenerarFilialesPage1 page) {
		return page.letraUltimaParcela;
	}

	static void access$15(GenerarFilialesPage1 page, DesignacionLetraParcelaEnum ultimaLetraParcela) {
		page.ultimaLetraParcela = ultimaLetraParcela;
	}

	static Combo access$16(GenerarFilialesPage1 page) {
		return page.subLetraUltimaParcela;
	}

	static void access$17(GenerarFilialesPage1 page, DesignacionLetraParcelaEnum ultimaSubLetraParcela) {
		page.ultimaSubLetraParcela = ultimaSubLetraParcela;
	}

	static Spinner access$18(GenerarFilialesPage1 page) {
		return page.numeroUltimaParcela;
	}

	static void access$19(GenerarFilialesPage1 page, Integer ultimoNumeroParcela) {
		page.ultimoNumeroParcela = ultimoNumeroParcela;
	}

	static Spinner access$20(GenerarFilialesPage1 page) {
		return page.cantSemillasSpinner;
	}

	/**
	 * Changing the threshold affects later calls to seleccionarTodas, getCruzasSeleccionadas and
	 * getCruzasConSemillas.
	 */
	static void access$21(GenerarFilialesPage1 page, Integer cantSemillas) {
		page.cantSemillas = cantSemillas;
	}

	/**
	 * Applies the seed threshold to bulk selection; access$23 clears every flag.
	 */
	static void access$22(GenerarFilialesPage1 page) {
		page.seleccionarTodas();
	}

	static void access$23(GenerarFilialesPage1 page) {
		page.seleccionarNinguna();
	}

	static Button access$24(GenerarFilialesPage1 page) {
		return page.insertarTestigos;
	}

	static Spinner access$25(GenerarFilialesPage1 page) {
		return page.intervaloTestigoSpinner;
	}

	/**
	 * Updates the interval that getIntervaloSeleccionado returns; until it is called, that stays
	 * at the constructor's default.
	 */
	static void access$26(GenerarFilialesPage1 page, Integer intervaloSeleccionado) {
		page.intervaloSeleccionado = intervaloSeleccionado;
	}
}
