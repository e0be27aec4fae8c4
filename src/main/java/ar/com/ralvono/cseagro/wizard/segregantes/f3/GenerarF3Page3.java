/*
 * Builds the third page of the F3 generation wizard, where the user picks an F2 year and marks
 * which crosses will produce F3 plots. Picking a year in the combo, entering the page and calling
 * actualizarTable all go through actualizar. actualizar asks FilialesController for that year's F2
 * records, keeps those whose harvest type matches the one chosen on page 2, and makes that
 * filtered list the table's input. The table's checkbox and parcel-count editors change the
 * FilialCruza objects in that list directly, and the wizard reads the outcome through the getters:
 * marked crosses, starting parcel numbers and the control-plot interval. createControl must run
 * before any reload, and the page must belong to a GenerarF3Wizard whose page 2 is already built.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f3;

import ar.com.ralvono.cseagro.controller.FilialesController;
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

/**
 * Clase que renderiza la tercera página del Wizard de Generacion de Filiales F3.
 */
public class GenerarF3Page3 extends WizardPage {

	/**
	 * Header texts that also serve as the viewer's column properties; CruzaCellModifier maps a
	 * property back to a column by its position in columnNames, so this order defines indexes 0 to
	 * 8.
	 */
	private final String SELECTED_COLUMN = "Sel";
	private final String DENOMINAC_COLUMN = "Designaci\u00f3n";
	private final String CRUZA_COLUMN = "Pedigree";
	private final String PEDIGREE_COLUMN = "Pedigree Abierto";
	private final String ANIOCRUZA_COLUMN = "A\u00f1o Cruza";
	private final String CANT_COSECH_COLUMN = "Cant.Cosech";
	private final String CANT_SELEC_COLUMN = "Cant.Selecc";
	private final String CANT_PARC_COLUMN = "Cant.Parcela";
	private final String VV_COLUMN = "Viv Verano";
	private String[] columnNames = new String[] { SELECTED_COLUMN, DENOMINAC_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN,
			ANIOCRUZA_COLUMN, CANT_COSECH_COLUMN, CANT_SELEC_COLUMN, CANT_PARC_COLUMN, VV_COLUMN};
	/**
	 * Matches the nine entries of columnNames; CruzaCellModifier.modify refreshes only for indexes
	 * below it.
	 */
	public static final int COLUMN_NUM = 9;
	private IWorkbenchWindow window = null;
	private List<Cruza> cruzas = null;
	/**
	 * fcruzas holds everything the controller returned for the chosen year, while fcruzasTable
	 * holds only the harvest-type matches that the table shows; select-all, select-none and
	 * getCruzasSeleccionadas work on fcruzasTable, which is null until a year has loaded.
	 */
	private List<FilialCruza> fcruzas;
	private List<FilialCruza> fcruzasTable;
	private List<Anio> anios = null;
	private CruzaSorter sorter = null;
	/**
	 * Set by actualizar from the combo's current selection and exposed through
	 * getAnioSeleccionado.
	 */
	private Anio anioSeleccionado;
	/**
	 * Target year of the new filial; its year minus one is the F2 year the combo tries to
	 * preselect.
	 */
	private Anio anioFilial;
	/**
	 * Both starting numbers follow their spinners through modify listeners and are also seeded
	 * right after each spinner is built, so they hold a value even if the user never touches them.
	 */
	private Integer nroParcelaF1Inicial;
	private Integer nroParcelaF1vvInicial;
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

	/**
	 * Mirrors the "Asignar Testigos" checkbox and is returned by asignarTestigos.
	 */
	protected boolean insertarTestigosSeleccion;

	/**
	 * Starts at the constructor's intervaloDefault and then follows the interval spinner, even
	 * while that spinner is disabled.
	 */
	private Integer intervaloSeleccionado = 1;
	private int intervaloDefault = 1;

	/**
	 * Seeds both starting-parcel spinners.
	 */
	private Integer ultimoNumeroParcela;

	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private FilialesController filialController;

	private TableColumn denominacionColumn;
	/**
	 * Decides whether the F3 starting-parcel spinner is hidden and is passed to the controller
	 * query.
	 */
	private Boolean vv;

	/**
	 * Constructor.
	 * 
	 * @param window
	 * @param anios
	 */
	public GenerarF3Page3(IWorkbenchWindow window, List<Anio> anios, Integer ultimoNumeroParcela, Integer intervaloDefault,
			Anio anioFilial, Boolean vv) {
		// anioFilial and its year must be non-null here, because both the page name and the title
		// read them.
		super("Generacion de Filiales F3" + "para el Año "
				+ anioFilial.getAnio().toString());
		setTitle("Generacion de Filiales F3 para el Año " + anioFilial.getAnio().toString());
		setDescription("Seleccione un año, las cruzas que generaran F3 y presione Finish");
		this.window = window;
		this.anios = anios;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefault = intervaloDefault;
		this.intervaloSeleccionado = intervaloDefault;
		this.anioFilial = anioFilial;
		this.vv = vv;

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// The controller is fetched before seleccionarAnioFilial, at the end of this method, can
		// trigger actualizar, which needs it.
		filialController = FilialesController.getInstance();

		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// Two columns pair each label with its control; GridLayout reads numColumns at layout
		// time, so setting it after setLayout still takes effect.
		layout.numColumns = 2;

		GridData gd = new GridData();
		gd.widthHint = 250;
		// The bold font belongs to the JFace font registry, so this page neither creates nor
		// disposes it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label label = new Label(container, SWT.NONE);
		label.setText("Año de F2");
		label.setFont(boldFont);
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Any year picked by the user reloads and refilters the table.
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}

		});
		aniosCombo.setLayoutData(new GridData(60, 40));
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());		

		// Nro parcela inicial. Se completa con el ultimo numero de parcela
		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F3:");
		label.setFont(boldFont);
		// ultimoNumeroParcela must be non-null, because it is unboxed into the spinner calls; the
		// spinner is capped at 999999 and a page step moves it by 100.
		nroParcelaF1 = new Spinner(container, SWT.BORDER);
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
		nroParcelaF1Inicial = nroParcelaF1.getSelection();
		
		// Hiding does not take the spinner out of the grid, so its cell stays in place, and
		// nroParcelaF1Inicial keeps the seeded value.
		if (vv) {
			nroParcelaF1.setVisible(false);
		} 
		label = new Label(container, SWT.NONE);
		label.setText("Parcela inicial F3vv:");
		label.setFont(boldFont);
		// The F3vv label and spinner are hidden whatever vv holds, so nroParcelaF1vvInicial
		// normally stays at its seeded value of ultimoNumeroParcela.
		label.setVisible(false);
		nroParcelaF1vv = new Spinner(container, SWT.BORDER);
		nroParcelaF1vv.setMinimum(ultimoNumeroParcela);
		nroParcelaF1vv.setMaximum(999999);
		nroParcelaF1vv.setSelection(ultimoNumeroParcela);
		nroParcelaF1vv.setIncrement(1);
		nroParcelaF1vv.setPageIncrement(100);
		nroParcelaF1vv.pack();
		nroParcelaF1vv.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
			}

		});
		nroParcelaF1vvInicial = nroParcelaF1vv.getSelection();
		nroParcelaF1vv.setVisible(false);
		vv.booleanValue();

		label = new Label(container, SWT.NONE);
		label.setText("Seleccione las cruzas que formaran parte de la nueva filial");
		gd = new GridData();
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		table = new Table(container, SWT.SINGLE | SWT.BORDER | SWT.MULTI | SWT.COLOR_BLACK | SWT.BORDER_SOLID | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Column 0 shows only checkbox images, so it is packed to the width of its short header.
		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText(SELECTED_COLUMN);
		column.pack();

		denominacionColumn = new TableColumn(table, SWT.CENTER);
		denominacionColumn.setText(columnNames[1]);
		denominacionColumn.setWidth(90);
		// Clicking this header, or the Pedigree, Cant.Parcela or Viv Verano headers, makes it the
		// sort column and re-sorts; the other headers have no listener.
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

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[5]);
		column.setWidth(100);
		
		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[6]);
		column.setWidth(100);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[7]);
		column.setToolTipText("Se puede editar la cantidad.");
		column.addListener(SWT.Selection, selChangeListenerColumn);
		column.setWidth(100);

		column = new TableColumn(table, SWT.CENTER);
		column.setText(columnNames[8]);
		column.setWidth(50);
		column.addListener(SWT.Selection, selChangeListenerColumn);

		tableViewer = new TableViewer(table);
		// Hash lookup maps rows to table items through FilialCruza's equals and hashCode.
		tableViewer.setUseHashlookup(true);
		// The cell modifier receives these header texts as the property of the edited column.
		tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());
		// Designación is the default sort column; constructing the sorter records a true flag for
		// it, so the first display uses the collator's natural order.
		sorter = new CruzaSorter(denominacionColumn);
		tableViewer.setSorter(sorter);

		// Cell Editors
		CellEditor[] editors = new CellEditor[8];
		editors[0] = new CheckboxCellEditor(table);
		editors[7] = new TextCellEditor(table);

		tableViewer.setCellEditors(editors);
		// The real rows arrive later, when actualizar sets fcruzasTable as the input.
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

		// The combo is filled only after the table exists, because the year search at the end of
		// createControl selects items and then reloads the table.
		aniosComboViewer.setInput(anios);

		insertarTestigos = new Button(container, SWT.CHECK);
		insertarTestigos.setText("Asignar Testigos: ");
		insertarTestigos.setSelection(false);
		// Ticking the checkbox enables the interval spinner and stores the choice; unticking
		// disables it but keeps its last value in intervaloSeleccionado.
		insertarTestigos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				insertarTestigosSeleccion = insertarTestigos.getSelection();
				intervaloTestigoSpinner.setEnabled(insertarTestigosSeleccion);
			}
		});

		intervaloTestigoSpinner = new Spinner(container, SWT.BORDER);
		intervaloTestigoSpinner.setMinimum(1);
		intervaloTestigoSpinner.setMaximum(999);
		intervaloTestigoSpinner.setSelection(intervaloDefault);
		intervaloTestigoSpinner.setIncrement(1);
		intervaloTestigoSpinner.setPageIncrement(10);
		intervaloTestigoSpinner.pack();
		intervaloTestigoSpinner.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				intervaloSeleccionado = intervaloTestigoSpinner.getSelection();
			}

		});
		// The interval spinner stays disabled until "Asignar Testigos" is ticked.
		intervaloTestigoSpinner.setEnabled(false);

		// Se deshabilita por defecto el boton Finish. Se activara al
		// cargar cruzas en la tabla
		setPageComplete(false);
		// Preselecting a year can run actualizar, which needs the wizard and its page 2, so this
		// page must already be added to a GenerarF3Wizard.
		seleccionarAnioFilial();
		setControl(container);
	}

	/**
	 * Picks the F2 year, for example 2020 for a 2021 filial, and loads its crosses; if that year
	 * is not offered, it falls back to seleccionarAnioActual.
	 */
	private void seleccionarAnioFilial() {
		
		int anio = anioFilial.getAnio() - 1;
		boolean encontrado = false;
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			// Matching is done on the combo's item text, so it relies on AnioLabelProvider showing
			// each year as its plain number.
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				// el año anterior a la filial esta en la lista
				aniosCombo.select(i);
				actualizar();
				encontrado = true;
				break;
			}
		}

		// si el año anterior a la filial no esta en la lista, se intenta con
		// el año siguiente al actual
		if (!encontrado) {
			seleccionarAnioActual();

		}
	}

	/**
	 * Built as a field initializer, but it reads sorter only when a header is clicked, by which
	 * time createControl has created the sorter.
	 */
	private Listener selChangeListenerColumn = new Listener() {

		public void handleEvent(Event event) {
			// Re-selecting the current column flips its direction; a column clicked for the first
			// time starts in natural order.
			sorter.setCurrentColumn((TableColumn) event.widget);
			tableViewer.refresh();

		}
	};

	/**
	 * Sorts rows by the chosen column; sortMap keeps one direction flag per column, where true
	 * means collator order and false means reversed.
	 */
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {

			setCurrentColumn(defaultColumn);

		}

		/**
		 * The first push for a column stores true and each later push flips it, so clicks on one
		 * header go true, false, true and so on.
		 */
		public void pushSortCriteria(TableColumn column) {

			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !(sortMap.get(column)).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}

		}

		/**
		 * A column with no flag yet reports true and records that flag.
		 */
		public boolean isDescending(TableColumn column) {

			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				// put this in the list
				pushSortCriteria(column);
			}
			return returnValue;
		}

		/**
		 * Builds collation keys from the designación, the pedigree or, for the column at index 7,
		 * the row's VV flag as text; any other column leaves both keys empty, so its rows compare
		 * as equal.
		 */
		public int compare(Viewer viewer, Object obj1, Object obj2) {

			int rc = -1;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			// claves segun la columna por la que se ordena
			CollationKey key1 = null;
			CollationKey key2 = null;

			// The column is matched by identity against the table's column at each index.
			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(1)) {
				key1 = getCollator().getCollationKey(
						Validation.zeroFilledFormat(data1.getCruza().getDesignacion()));
				key1 = getCollator().getCollationKey(data1.getCruza().getDesignacion());
				key2 = getCollator().getCollationKey(
						Validation.zeroFilledFormat(data2.getCruza().getDesignacion()));
				key2 = getCollator().getCollationKey(data2.getCruza().getDesignacion());

			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(2)) {

				key1 = getCollator().getCollationKey(data1.getCruza().getPedigree());
				key2 = getCollator().getCollationKey(data2.getCruza().getPedigree());

			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(7)) {

				// getFilial().isVv() must be non-null here, because its toString result feeds the
				// key.
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getFilial().isVv().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getFilial().isVv().toString()));

							}

			// Falling back to empty keys avoids null comparisons when the sort column has no
			// branch above.
			if (key1 == null) {
				key1 = getCollator().getCollationKey(""); //$NON-NLS-1$
			}
			if (key2 == null) {
				key2 = getCollator().getCollationKey(""); //$NON-NLS-1$
			}

			// A true flag keeps collator order; for example "A" before "B" becomes "B" before "A"
			// once the flag is false.
			if (isDescending(currentColumn))
				rc = key1.compareTo(key2);
			else
				rc = key2.compareTo(key1);

			return rc;
		}

		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);
		}

	}

	/**
	 * Looks for next calendar year's item (for example 2025 during 2024) and otherwise selects the
	 * last item; with an empty combo nothing is selected, actualizar is not run, and the page
	 * stays incomplete.
	 */
	private void seleccionarAnioActual() {
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR) + 1;
		boolean encontrado = false;
		for (int i = 0; i < aniosCombo.getItemCount(); i++) {
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				// el año siguiente al actual esta en la lista
				aniosCombo.select(i);
				actualizar();
				encontrado = true;
				break;
			}
		}

		// si el año siguiente al actual no esta en la lista, se selecciona
		// el ultimo año
		if (!encontrado) {
			// dejo seleccionado el ultimo año
			if (aniosCombo.getItemCount() > 0) {
				aniosCombo.select(aniosCombo.getItemCount() - 1);
				actualizar();
			}

		}
	}

	/**
	 * Reloads the table for the combo's year and then sets page completion; it is the single path
	 * used by combo changes, onEnterPage and actualizarTable.
	 */
	private void actualizar() {
		GenerarF3Page2 page = ((GenerarF3Wizard) getWizard()).getPage2();
		TipoCosecha tipoCosecha = page.getTipoCosecha();
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer
				.getSelection();
		// With no year selected it only shows a message, leaving the current rows and completion
		// state as they are.
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información",
					"No existen cruzas para el año seleccionado");
			return;
		}
		anioSeleccionado = (Anio) selection.getFirstElement();
		if (!vv) {
			this.fcruzas = filialController.obtenerFilialCruzas(anioSeleccionado, FilialesEnum.F2, vv, null);
		}else{
			this.fcruzas = filialController.obtenerFilialCruzas(anioSeleccionado, FilialesEnum.F2, vv, null);
		}
		
		// Both lists are cleared first, so a null answer from the controller leaves fcruzasTable
		// null, an empty table and an incomplete page.
		cruzas = null;
		fcruzasTable = null;
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		// filial filtrada por tipo de cosecha
		if (fcruzas != null) {
			for (FilialCruza fcruza : fcruzas) {

				// A row is kept only when its harvest type id equals page 2's; a null type on
				// either side drops the row, so a null page-2 type hides every row.
				if (fcruza.getTipoCosecha() != null && tipoCosecha != null	) {
					if (fcruza.getTipoCosecha().getId().equals(tipoCosecha.getId())) {
						if (fcruza.getCantParcela() != null) {
							// Rows with a positive parcel count, such as 3, are marked as
							// selected; rows with 0 or null keep whatever flag they already carry.
							if (fcruza.getCantParcela() > 0) {
								fcruza.setSeleccionada(true);
							}
						}
						filialCruzas.add(fcruza);
					}
				}
			}
			this.fcruzasTable = filialCruzas;
		}
		tableViewer.setInput(fcruzasTable);

		// Completion needs at least one row shown, not at least one marked row.
		if (fcruzasTable == null || fcruzasTable.size() == 0) {
			setPageComplete(false);

		} else {
			setPageComplete(true);

		}
	}

	/**
	 * Applies table edits straight to the FilialCruza objects; its tableViewer field holds the
	 * page, used for column lookup and refresh.
	 */
	class CruzaCellModifier implements ICellModifier {

		private GenerarF3Page3 tableViewer;

		CruzaCellModifier(GenerarF3Page3 tableViewer) {

			this.tableViewer = tableViewer;
		}

		public boolean canModify(Object element, String property) {

			// no estoy usando el parametro property
			return true;
		}

		/**
		 * The checkbox editor gets the Boolean flag and the text editor gets the count as a
		 * string, or an empty string when it is null.
		 */
		public Object getValue(Object element, String property) {

			// obtengo el nro de columna donde ocurrio el evento
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			FilialCruza fcruza = (FilialCruza) element;
			switch (columnIndex) {
			case 0: // chequeada
				result = fcruza.isSeleccionada();
				break;
			
			case 7: // Cantidad
				result = fcruza.getCantParcela() != null ? fcruza.getCantParcela().toString() : "";
				break;
			default:
				result = "";
			}
			return result;
		}

		/**
		 * JFace passes the edited TableItem here, so the row is read from its data.
		 */
		public void modify(Object element, String property, Object value) {

			// obtengo el nro de columna donde ocurrio el evento
			int columnIndex = tableViewer.getColumnNames().indexOf(property);

			// obtengo el objeto viejo
			TableItem item = (TableItem) element;
			FilialCruza fc = null;

			if (item != null) {
				fc = (FilialCruza) item.getData();
			}
			Boolean seleccion = false;
			String cantStr = "";

			if (fc != null) {
				// se verifica que columna fue pulsada.
				switch (columnIndex) {
				case 0: // seleccionada
					seleccion = (Boolean) value;
					fc.setSeleccionada(seleccion);
					break;
	
				case 7: // Cantidad de Parcelas a ser usadas
					cantStr = (String) value;
					// Text such as "abc" or an emptied cell throws and is ignored, keeping the old
					// count, while "5" stores 5; an edit therefore cannot reset the count to null.
					try {
						fc.setCantParcela(Integer.valueOf(cantStr));
					} catch (NumberFormatException ex) {
						// un valor no numerico se ignora
					}
					break;
				default:
					break;
				}
				if (columnIndex < COLUMN_NUM) {
					// Calls the page's refresh, which resets the input and re-checks the wizard
					// buttons.
					tableViewer.refresh();
				}
			}
		}

	}// Fin
		// de
		// clase

	class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Holds the two checkbox images loaded from the classpath; the registry owns them.
		 */
		private ImageRegistry imageRegistry = new ImageRegistry();

		private static final String FxVV = "v-";

		CruzaLabelProvider() {
			imageRegistry.put("checked", ImageDescriptor.createFromFile(GenerarF3Page3.class, "/icons/checked.png"));
			imageRegistry
					.put("unchecked", ImageDescriptor.createFromFile(GenerarF3Page3.class, "/icons/unchecked.png"));
		}

		@Override
		public String getText(Object obj) {
			// Table text comes from getColumnText; the single-label form is blank.
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			FilialCruza fc = (FilialCruza) element;
			if (columnIndex == 0) {
				return getImage(fc.isSeleccionada());
			} else {
				return null;
			}

		}

		/**
		 * Turns one row into the text of each column; null counts and a null year display as empty
		 * strings.
		 */
		public String getColumnText(Object obj, int columnIndex) {

			String result = "";
			// aca obtengo el valor de la columna dependiendo del indice
			FilialCruza fc = (FilialCruza) obj;
			Cruza cruza = fc.getCruza();
			switch (columnIndex) {
			case 1: // Designacion
				result = cruza.getDesignacion();
				break;
			case 2: // Cruza
				// getPedigree must be non-null; an empty value falls back to "madre / padre" built
				// from the parents' cross names.
				result = fc.getPedigree();
				if (result.length() == 0) {
					result = cruza.getMadre().getCruza() + " / " + cruza.getPadre().getCruza();
				}
				if (fc.getFilial().isVv()) {
					// VV rows get the prefix, so "A / B" is shown as "v-A / B".
					result = (FxVV).concat(result);
				}
				break;
			case 3: // Pedigree Abierto
				result = cruza.getMadre().getPedigree() + " / " + cruza.getPadre().getPedigree();
				break;
			case 4: // Año
				result = "";
				if (cruza.getAnio() != null) {
					result = cruza.getAnio().toString();
				}

				break;
			case 5: // Cant Cosech
				result = "";
				if (fc.getCantCosech() != null) {
					result = fc.getCantCosech().toString();
				}
				break;
			case 6: // Cant Select
				result = "";
				if (fc.getCantSelect() != null) {
					result = fc.getCantSelect().toString();
				}
				break;
			case 7: // Cant Parcela
				result = "";
				if (fc.getCantParcela() != null) {
					result = fc.getCantParcela().toString();
				}
				break;
			case 8: // VV
				// Shows "Si" for VV rows and "No" otherwise; getFilial().isVv() must be non-null.
				result = "No";
				if (fc.getFilial().isVv()) {
					result = "Si";
				}
				break;
			default:
				break;
			}
			return result;
		}

	}

	/**
	 * Returns the elements of the List given as input, which is fcruzasTable after each reload, as
	 * an array of rows.
	 */
	class CruzasContentProvider implements IStructuredContentProvider {

		@SuppressWarnings("unchecked")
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

		// A fixed-size view backed by columnNames; the cell modifier uses indexOf on it to turn a
		// property into a column number.
		return Arrays.asList(columnNames);
	}

	/**
	 * Marca todas las cruzas seleccionadas.
	 */
	private void seleccionarTodas() {

		// Does nothing until a year has loaded rows.
		if (fcruzasTable == null) {
			return;
		}

		for (FilialCruza fcruza : fcruzasTable) {
			fcruza.setSeleccionada(true);
		}
		// Clears the other button, relays out the container, then refreshes so the wizard
		// re-checks Finish.
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();

	}

	/**
	 * Descarta todas las cruzas seleccionadas.
	 */
	private void seleccionarNinguna() {
		// Does nothing until a year has loaded rows.
		if (fcruzasTable == null) {
			return;
		}
		for (FilialCruza fcruza : fcruzasTable) {
			fcruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Refresca la tabla de cruzas y verifica el estado de los botones de la
	 * wizard.
	 */
	private void refresh() {
		tableViewer.setInput(fcruzasTable);
		getWizard().getContainer().updateButtons();
	}

	public List<Cruza> getCruzas() {
		return cruzas;
	}

	/**
	 * Devuelve las cruzas marcadas.
	 * 
	 * @return las cruzas marcadas, o null si la tabla no tiene datos
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {
		List<FilialCruza> cruzasSeleccionadas = new ArrayList<FilialCruza>();
		if (fcruzasTable == null) {
			return null;
		}
		for (FilialCruza fcruza : fcruzasTable) {
			if (fcruza.isSeleccionada()) {
				cruzasSeleccionadas.add(fcruza);
			}
		}
		return cruzasSeleccionadas;
	}

	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}

	/**
	 * Returns the value last set through the F3 spinner or seeded at creation; it is null before
	 * createControl.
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

	public boolean asignarTestigos() {
		return insertarTestigosSeleccion;
	}

	public Integer getIntervaloSeleccionado() {
		return intervaloSeleccionado;
	}

	/**
	 * Permite avanzar si la pagina esta completa y existe una pagina siguiente.
	 * 
	 * @return
	 */
	public boolean canFlipToNextPage() {

		if (this.isPageComplete() && this.getNextPage() != null) {
			return true;
	
		} else {
			return false;
		}
	}

	/**
	 * Returns the container, which is null until createControl runs.
	 */
	public Control getControl() {
		return container;
	}

	/**
	 * Desecha la pagina.
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Reloading on entry applies any harvest-type change made on page 2 since the last visit.
	 */
	public void onEnterPage() {
		actualizar();
	}

	/**
	 * Lets the wizard force the same reload used by the year combo and onEnterPage.
	 */
	public void actualizarTable() {
		actualizar();
		
	}
}
