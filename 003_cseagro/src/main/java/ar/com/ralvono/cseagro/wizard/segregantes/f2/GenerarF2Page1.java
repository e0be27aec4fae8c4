/*
 * Shows a wizard page where the user picks a source year and a filial type, reviews the matching
 * FilialCruza rows in a table with a checkbox column, and sets starting plot numbers and a
 * testigos interval for the new F2. createControl lays out every widget on a five-column grid and
 * fills the year combo. It then preselects a year and calls actualizar, which queries
 * FilialesController, fills in missing pedigrees, marks every row selected and decides whether the
 * page is complete. Listener and provider objects built with this page reach its private state
 * through the static access$ helpers. The results are exposed through the public getters.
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
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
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

public class GenerarF2Page1 extends WizardPage {

	/**
	 * These strings are the viewer's column properties, matched to table columns by position; some
	 * headers set in createControl use different literal text, and that has no effect on the
	 * mapping.
	 */
	private final String SELECTED_COLUMN = "Sel";
	private final String DENOMINAC_COLUMN = "Denominacion";
	private final String CRUZA_COLUMN = "Pedigree";
	private final String PEDIGREE_COLUMN = "Pedigree Abierto";
	private final String ANIOCRUZA_COLUMN = "Año Cruza";
	private final String PARCF1_COLUMN = "Parcela F1";
	private final String PARCF1VV_COLUMN = "Parcela F1vv";

	/**
	 * The order must follow the order in which createControl creates the table columns, so that
	 * index 0, "Sel", is the checkbox column.
	 */
	private String[] columnNames = { SELECTED_COLUMN, DENOMINAC_COLUMN,
			CRUZA_COLUMN, PEDIGREE_COLUMN, ANIOCRUZA_COLUMN, PARCF1_COLUMN,
			PARCF1VV_COLUMN };

	/**
	 * Matches the seven entries in columnNames and the seven columns built in createControl.
	 */
	public static final int COLUMN_NUM = 7;

	private IWorkbenchWindow window = null;
	private List<Cruza> cruzas = null;
	private List<Anio> anios = null;
	private CruzaSorter sorter = null;
	/**
	 * Set by actualizar from the year combo's selection, and stays null until a year has been
	 * loaded.
	 */
	private Anio anioSeleccionado = null;
	/**
	 * Starting F2 plot number when vv is off. It is captured from the spinner when the spinner is
	 * created and is replaced later through access$8.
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
	 * Starts at the default testigos interval given to the constructor and is replaced through
	 * access$15.
	 */
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;
	private Spinner intervaloTestigoSpinner = null;

	/**
	 * Used as the minimum and the initial value of both plot spinners. It is unboxed in
	 * createControl, so it must not be null.
	 */
	private Integer ultimoNumeroParcela;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;

	private FilialesController filialController;

	private Anio anioFilial;
	private TableColumn denominacionColumn;
	/**
	 * The constructor value decides which label text and which plot spinner appear. actualizar
	 * then overwrites it from comboTipoFilial, so getVv reports the combo choice once a year has
	 * been loaded.
	 */
	private Boolean vv;
	private Combo comboTipoFilial;
	private ComboViewer comboTipoFilialViewer;
	/**
	 * Read only by actualizar's third branch, and written through access$6.
	 */
	private Filial filialSeleccionada = null;
	/**
	 * The rows currently loaded, which are also the viewer input. It is null until actualizar
	 * receives a list.
	 */
	private List<FilialCruza> filialcruzas;

	public GenerarF2Page1(IWorkbenchWindow window, List<Anio> anios,
			DesignacionLetraParcelaEnum ultimaLetraParcela,
			DesignacionLetraParcelaEnum ultimaSubLetraParcela,
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos,
			Anio anioFilial, Boolean vv) {

		// anioFilial must not be null, because both the page name and the title dereference it.
		super("Generacion de Filiales F2" + "para el Año "
				+ anioFilial.getAnio().toString());

		setTitle("Generacion de Filiales F2 " + " para el Año "
				+ anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F2 " + " y presione Finish");

		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela = ultimaLetraParcela;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		// Auto-unboxing into an int: a null intervaloDefaultTestigos throws NullPointerException
		// here.
		this.intervaloDefault = intervaloDefaultTestigos;
		this.intervaloSeleccionado = this.intervaloDefault;
		this.anioFilial = anioFilial;
		this.vv = vv;
	}

	public void createControl(Composite parent) {
		// The controller is fetched once here and used later by actualizar for every reload.
		filialController = FilialesController.getInstance();

		GridLayout layout = new GridLayout();

		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);

		// With five columns per row, the empty Labels created below act as cell fillers so that
		// each following widget starts in the intended column.
		layout.numColumns = 5;
		GridData gd = new GridData();
		gd.widthHint = 250;

		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		Label label = new Label(container, SWT.NONE);
		// Reads the constructor's vv; the label is not updated when a later combo change
		// recomputes vv.
		label.setText("Año de " + ((vv) ? "F1vv" : "F1"));
		label.setFont(boldFont);
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		// The listener reacts to user selection. The programmatic select calls in
		// seleccionarAnioFilial and seleccionarAnioActual do not notify it, which is why they call
		// actualizar themselves.
		aniosCombo.addSelectionListener(new GenerarF2Page1Closure2(this));
		aniosCombo.setLayoutData(new GridData(60, 40));

		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider((IBaseLabelProvider) new AnioLabelProvider());

		comboTipoFilial = new Combo(container, SWT.READ_ONLY);
		GridData gd_denominacionCombo = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		gd_denominacionCombo.widthHint = 150;
		gd_denominacionCombo.minimumWidth = 150;
		comboTipoFilial.setLayoutData(gd_denominacionCombo);

		comboTipoFilialViewer = new ComboViewer(comboTipoFilial);
		comboTipoFilialViewer.setContentProvider(new ArrayContentProvider());
		comboTipoFilialViewer.setLabelProvider(new GenerarF2Page1Closure3(this));

		// The viewer adds one item per filial header of anioFilial limited to F1. The two plain
		// strings added afterwards are always second to last and last, and getTipoFilial and
		// actualizar rely on those positions.
		List<FilialesEnum> filSeleccionada = new ArrayList<>();
		filSeleccionada.add(FilialesEnum.F1);
		comboTipoFilialViewer.setInput(filialController
				.obtenerFilialesCabecera(anioFilial, filSeleccionada));
		comboTipoFilial.add("Vivero Verano");
		comboTipoFilial.add("Todas");
		comboTipoFilial.addSelectionListener(new GenerarF2Page1Closure4(this));
		// Defaults to "Todas", so the first load takes the all-F1 branch with vv false.
		comboTipoFilial.select(comboTipoFilial.getItemCount() - 1);

		/* spacer */
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);

		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F2:");
		label.setFont(boldFont);
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
		// Holding the minimum at ultimoNumeroParcela keeps the start from going below it. For
		// example, 120 gives a range of 120 to 999999, moved by 1 per arrow step and by 100 per
		// page step.
		nroParcelaF1.setMinimum(this.ultimoNumeroParcela);
		nroParcelaF1.setMaximum(999999);
		nroParcelaF1.setSelection(this.ultimoNumeroParcela);
		nroParcelaF1.setIncrement(1);
		nroParcelaF1.setPageIncrement(100);
		nroParcelaF1.pack();
		nroParcelaF1.addModifyListener(new GenerarF2Page1Closure5(this));
		// Captures the starting value now, so the getter returns a value even if the spinner is
		// never edited.
		nroParcelaF1Inicial = nroParcelaF1.getSelection();
		// Exactly one of the two plot spinners stays visible, depending on the constructor's vv.
		if (vv)
			nroParcelaF1.setVisible(false);

		/* spacer */
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		/* spacer */
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label.setFont(boldFont);

		nroParcelaF1vv = new Spinner(container, SWT.BORDER);
		// Created disabled, so nroParcelaF1vvInicial starts out as ultimoNumeroParcela.
		nroParcelaF1vv.setEnabled(false);
		nroParcelaF1vv.setMinimum(this.ultimoNumeroParcela);
		nroParcelaF1vv.setMaximum(999999);
		nroParcelaF1vv.setSelection(this.ultimoNumeroParcela);
		nroParcelaF1vv.setIncrement(1);
		nroParcelaF1vv.setPageIncrement(100);
		nroParcelaF1vv.pack();
		nroParcelaF1vv.addModifyListener(new GenerarF2Page1Closure6(this));
		nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
		if (!vv)
			nroParcelaF1vv.setVisible(false);

		/* spacer */
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);

		/* spacer */
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label.setText("Seleccione las cruzas que formaran parte de la nueva filial");
		gd = new GridData();
		gd.horizontalSpan = 5;
		label.setLayoutData(gd);

		table = new Table(container, 68359);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(SELECTED_COLUMN);
		column.pack();

		denominacionColumn = new TableColumn(table, SWT.CENTER);
		denominacionColumn.setText("Denominación");
		denominacionColumn.setWidth(90);
		// selChangeListenerColumn is a field initializer, so it already exists when this line
		// attaches it.
		denominacionColumn.addListener(SWT.Selection, selChangeListenerColumn);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Cruza");
		column.setWidth(200);

		column = new TableColumn(table, SWT.CENTER);
		column.setText("Pedigree");
		column.setWidth(200);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(ANIOCRUZA_COLUMN);
		column.setWidth(100);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(PARCF1_COLUMN);
		column.setWidth(100);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(PARCF1VV_COLUMN);
		column.setWidth(100);

		tableViewer = new TableViewer(table);

		tableViewer.setUseHashlookup(true);
		// The cell modifier receives these property names to tell which column is being edited.
		tableViewer.setColumnProperties(columnNames);
		tableViewer
				.setContentProvider((IContentProvider) new CruzasContentProvider());

		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());

		// The array has a single slot, so only the first column, Sel, gets a checkbox editor and
		// the other columns have none.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(table);

		tableViewer.setCellEditors(editors);
		// This initial input is replaced with filialcruzas whenever actualizar loads rows.
		tableViewer.setInput(cruzas);

		gd = new GridData(768);
		gd.heightHint = 200;
		gd.horizontalSpan = 5;
		table.setLayoutData(gd);

		seleccionarTodas = new org.eclipse.swt.widgets.Button(container,
				SWT.PUSH);
		seleccionarTodas.setText("Seleccionar Todas");
		seleccionarTodas.addSelectionListener(new GenerarF2Page1Closure7(this));
		seleccionarTodas.setSelection(true);

		seleccionarNinguna = new org.eclipse.swt.widgets.Button(container,
				SWT.PUSH);
		seleccionarNinguna.setText("Seleccionar Ninguna");
		seleccionarNinguna.addSelectionListener(new GenerarF2Page1Closure8(this));
		seleccionarNinguna.setSelection(false);

		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);

		// Year items are loaded only after the table viewer exists, because seleccionarAnioFilial
		// below selects a year and actualizar writes rows into tableViewer.
		aniosComboViewer.setInput(anios);

		insertarTestigos = new org.eclipse.swt.widgets.Button(container,
				SWT.CHECK);
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		insertarTestigos.addSelectionListener(new GenerarF2Page1Closure9(this));

		intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
		intervaloTestigoSpinner.setMinimum(1);
		intervaloTestigoSpinner.setMaximum(999);
		intervaloTestigoSpinner.setSelection(this.intervaloDefault);
		intervaloTestigoSpinner.setIncrement(1);
		intervaloTestigoSpinner.setPageIncrement(10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new GenerarF2Page1Closure10(this));
		// Starts disabled, matching the unchecked insertarTestigos checkbox.
		intervaloTestigoSpinner.setEnabled(false);

		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);
		label = new Label(container, SWT.NONE);

		// The page starts incomplete; actualizar sets it to complete only when it loads a
		// non-empty list.
		setPageComplete(false);

		// Must run after every widget exists, since actualizar touches both combos and the table.
		seleccionarAnioFilial();

		// WizardPage requires the control to be set before the wizard can show the page.
		setControl(container);
	}

	/**
	 * Looks for the year before anioFilial, so anioFilial N matches the item whose text is N-1. If
	 * no item matches, it falls back to seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		int anio = this.anioFilial.getAnio() - 1;
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			// The match is made on the displayed text, so it only succeeds when the label provider
			// renders the year as plain decimal digits.
			String item = (String) aniosCombo.getItem(i);
			if (item
					.equals((new Integer((int) anio)).toString())) {
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}

		seleccionarAnioActual();
	}

	@SuppressWarnings("deprecation")
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR) + 1;
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			String item = (String) aniosCombo.getItem(i);
			if (item
					.equals((new Integer((int) anio)).toString())) {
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
	 * Reloads the rows for the selected year and filial type, fills in missing pedigrees, selects
	 * every row and sets page completeness.
	 */
	private void actualizar() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer
				.getSelection();
		// Returning here leaves the table contents and page completeness as they were before the
		// call.
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"No existen cruzas para el año seleccionado");
			return;
		}

		this.anioSeleccionado = (Anio) selection.getFirstElement();
		// Recomputed from the combo on every reload, and it chooses the controller query below.
		vv = getTipoFilial();
		filialcruzas = null;
		// Vivero Verano loads the F1vv rows of the year, "Todas" loads every F1 row, and a
		// specific header loads that header's rows.
		if (vv) {
			filialcruzas = (List<FilialCruza>) filialController
					.obtenerFilialCruzas(anioSeleccionado, FilialesEnum.F1vv,
							vv);
		} else {
			// el último ítem del combo ("Todas") trae todas las F1 del año
			if (comboTipoFilial.getSelectionIndex() == comboTipoFilial
					.getItemCount() - 1) {
				filialcruzas = (List<FilialCruza>) filialController
						.obtenerFilialCruzas(anioSeleccionado, FilialesEnum.F1,
								vv);
			} else {
				filialcruzas = (List<FilialCruza>) filialController
						.obtenerFilialCruzas(anioSeleccionado,
								filialSeleccionada);
			}
		}

		if (filialcruzas != null) {
			for (FilialCruza fcruza : filialcruzas) {
				// Only rows whose pedigree is null or empty are rebuilt. Rows that already have a
				// pedigree are left untouched, including the "v-" prefix step.
				if ((fcruza.getPedigree() == null)
						|| ((fcruza.getPedigree() != null) && (fcruza
								.getPedigree().length() == 0))) {

					String strPedMadre = null;
					String strPedPadre = null;

					if ((fcruza.getCruza() != null)
							&& (fcruza.getCruza().getMadre() != null)
							&& (fcruza.getCruza().getMadre().getCruza() != null))
						strPedMadre = fcruza.getCruza().getMadre().getCruza();

					if ((fcruza.getCruza() != null)
							&& (fcruza.getCruza().getPadre() != null)
							&& (fcruza.getCruza().getPadre().getCruza() != null))
						strPedPadre = fcruza.getCruza().getPadre().getCruza();

					// Both parents are needed; for example, madre cruza "A" and padre cruza "B"
					// give "A / B".
					if ((strPedMadre != null) && (strPedPadre != null)) {
						fcruza.setPedigree(fcruza.getCruza().getMadre()
								.getCruza()
								+ " / " + fcruza.getCruza().getPadre()
								.getCruza());
					}

					// Adds the prefix only when the pedigree does not already start with "v-", so
					// "A / B" becomes "v-A / B" and a second reload does not prefix it again.
					if ((vv) && (fcruza.getPedigree() != null)
							&& (fcruza.getPedigree().indexOf("v-") != 0))
						fcruza.setPedigree("v-" + fcruza.getPedigree());
				}
				// Every loaded row starts selected, replacing any selection marks from before.
				fcruza.setSeleccionada(true);
			}

			tableViewer.setInput(filialcruzas);
		}

		// The page is complete only when the loaded list is non-empty.
		if ((filialcruzas == null) || (filialcruzas.size() == 0))
			setPageComplete(false);
		else
			setPageComplete(true);
	}

	/**
	 * True only for the second-to-last item, Vivero Verano. For example, three header items plus
	 * the two added strings give five items, and index 3 is the one that returns true.
	 */
	private Boolean getTipoFilial() {
		if (comboTipoFilial.getSelectionIndex() == (comboTipoFilial
				.getItemCount() - 2))
			return true;
		else
			return false;
	}

	/**
	 * Arrays.asList returns a fixed-size view: add throws, and set writes through to columnNames.
	 */
	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Does nothing when no list is loaded. refresh resets the input so the checkbox column shows
	 * the new flags.
	 */
	private void seleccionarTodas() {
		if (filialcruzas == null)
			return;
		for (FilialCruza fcruza : filialcruzas) {
			fcruza.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	private void seleccionarNinguna() {
		if (filialcruzas == null)
			return;
		for (FilialCruza filialcruza : filialcruzas) {
			filialcruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	private void refresh() {
		tableViewer.setInput(filialcruzas);
	}

	public List<Cruza> getCruzas() {
		return cruzas;
	}

	/**
	 * Builds a new list on each call, in table order; it is empty when nothing is loaded or
	 * nothing is checked.
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {
		List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();
		if (filialcruzas != null) {
			for (FilialCruza fcruza : filialcruzas) {
				if (fcruza.isSeleccionada())
					cruzasSeleccionadas.add(fcruza);
			}
			return cruzasSeleccionadas;
		}
		return cruzasSeleccionadas;
	}

	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}

	/**
	 * Returns the stored value, not the spinner's current selection.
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
	 * Next is enabled only when the page is complete and a following page exists.
	 */
	public boolean canFlipToNextPage() {
		if (isPageComplete() && (getNextPage() != null))
			return true;
		else
			return false;
	}

	/**
	 * Returns the same container passed to setControl.
	 */
	public Control getControl() {
		return this.container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Static helpers that take the page let the listener and provider objects created in
	 * createControl read and write this page's private fields and call its private methods.
	 */
	static CruzaSorter access$0(GenerarF2Page1 page) {
		return page.sorter;
	}

	static TableViewer access$1(GenerarF2Page1 page) {
		return page.tableViewer;
	}

	static void access$2(GenerarF2Page1 page) {
		page.refresh();
	}

	static Boolean access$3(GenerarF2Page1 page) {
		return page.getTipoFilial();
	}

	/**
	 * Lets a listener trigger a full reload through actualizar.
	 */
	static void access$4(GenerarF2Page1 page) {
		page.actualizar();
	}

	static ComboViewer access$5(GenerarF2Page1 page) {
		return page.comboTipoFilialViewer;
	}

	static void access$6(GenerarF2Page1 page, Filial filialSeleccionada) {
		page.filialSeleccionada = filialSeleccionada;
	}

	static Spinner access$7(GenerarF2Page1 page) {
		return page.nroParcelaF1;
	}

	static void access$8(GenerarF2Page1 page, Integer nroParcelaF1Inicial) {
		page.nroParcelaF1Inicial = nroParcelaF1Inicial;
	}

	static Spinner access$9(GenerarF2Page1 page) {
		return page.nroParcelaF1vv;
	}

	static void access$10(GenerarF2Page1 page, Integer nroParcelaF1vvInicial) {
		page.nroParcelaF1vvInicial = nroParcelaF1vvInicial;
	}

	static void access$11(GenerarF2Page1 page) {
		page.seleccionarTodas();
	}

	static void access$12(GenerarF2Page1 page) {
		page.seleccionarNinguna();
	}

	static Button access$13(GenerarF2Page1 page) {
		return page.insertarTestigos;
	}

	static Spinner access$14(GenerarF2Page1 page) {
		return page.intervaloTestigoSpinner;
	}

	static void access$15(GenerarF2Page1 page, Integer intervaloSeleccionado) {
		page.intervaloSeleccionado = intervaloSeleccionado;
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener exists before
	 * createControl attaches it to the denominación column.
	 */
	private Listener selChangeListenerColumn = new GenerarF2Page1Closure(this);
}
