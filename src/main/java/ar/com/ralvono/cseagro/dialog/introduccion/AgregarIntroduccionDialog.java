/*
 * Lets the user choose introductions for a given year in three ways: by checking rows in a table
 * that can be sorted and filtered by year, by picking one in a combo and editing its pedigree and
 * field notes, or by importing an xls file through IntroduccionesExcelReader. createDialogArea
 * loads both the table and the combo from FilialIntrodController, and the year filter combo from
 * AnioController. The inner comparator and filter hold the table's sort column, sort direction and
 * year criterion. When "Aceptar" is pressed, buttonPressed copies the outcome into fields that the
 * caller reads through the getters once the dialog has returned OK, and checked table rows take
 * precedence over the manual combo choice.
 */
package ar.com.ralvono.cseagro.dialog.introduccion;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.FilialIntrodController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.exception.ImportarIntroduccionException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.provider.label.AnioLabelProvider;
import ar.com.ralvono.cseagro.util.xls.IntroduccionesExcelReader;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Holds both the widgets and the result fields. The result fields are filled while the dialog is
 * open or when it is accepted, and the caller reads them through the public getters after it
 * closes.
 */
public class AgregarIntroduccionDialog extends Dialog {
	
	/**
	 * Kept as fields so the column header and year combo listeners can change the sort and filter
	 * criteria and then refresh the table. Both are created in createDialogArea before any of
	 * those listeners can fire.
	 */
	private IntroduccionComparator comparator;
	private IntroduccionFilter filter;
	
	/**
	 * Its shell is the parent of the file chooser and of every message box, and its display is
	 * used to build the button images.
	 */
	private IWorkbenchWindow window;
	private Composite composite;

	// Controladores
	private FilialIntrodController introduccionController = null;
	private FilialesController filialController = null;
	private AnioController aniosController = null;
	
	private Combo comboIntroduccion; 	
	private ComboViewer comboViewerIntroduccion;
	private Text txtObsGrano;
	private Integer nroParcelaInicial = null;
	/**
	 * Set only by the combo's selection listener, not by focus loss or typing, and returned as is
	 * by getFilialIntroduccion.
	 */
	private FilialIntroduccion filialIntroduccion = null;
	private List<Anio> anios = null;
	
	
	private Font boldFont;
	private Filial filial;
	private Anio anio;
	private Text txtPedigree;
	private Text txtObscampo;
	/**
	 * tPedigree and tObsCampo are copies of the manual text fields, taken when Aceptar is pressed
	 * with no table rows checked; otherwise they stay null.
	 */
	private String tPedigree;
	private String tObsCampo;
	/**
	 * Holds the combo text, so it can contain free text even when no list element is selected and
	 * introduccSeleccionada is null.
	 */
	private String introduccSeleccionadaString;
	private FilialIntroduccion introduccSeleccionada;
	private String filialIntroduccionSeleccionadaString;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private Text txtNombrearchivo;
	
	/**
	 * Holds the rows returned by the last import until Aceptar is pressed, and the checked rows
	 * afterwards. It is an empty list when Aceptar is accepted through the manual combo.
	 */
	private List<FilialIntroduccion> listIntroducciones;
	private Object introducciones;
	private Text txtFilaInicial;
	private ComboViewer aniosComboViewer;
	
	/**
	 * The anio passed here is shown in the header and is the year handed to the xls import. The
	 * dialog area dereferences it, so it and its getAnio() must be non-null.
	 */
	public AgregarIntroduccionDialog(Shell parentShell, IWorkbenchWindow window, Filial filial, Anio anio) {
		super(parentShell);
		
		this.window = window;
		this.filial = filial;
		this.anio = anio;		
	}
	
	

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Agregar Introduccion");
		// The title icon is read from the classpath resource /icons/agregar.png.
		newShell.setImage(ImageDescriptor.createFromFile(AgregarIntroduccionDialog.class, "/icons/agregar.png").createImage());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Both controllers are fetched as singletons when the dialog area is built, not in the
		// constructor, so they are available only from this point on.
		introduccionController = FilialIntrodController.getInstance();
		aniosController = AnioController.getInstance();
				
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		gridData.widthHint = 400;
		gridData.heightHint = 450;
		
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label lblAo = new Label(composite, SWT.NONE);
		lblAo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAo.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		lblAo.setText("AÃ±o:");
		
		Label txtAnio = new Label(composite, 0);
		txtAnio.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		txtAnio.setText(this.anio.getAnio().toString());
		
		Label lblFiltrarPorAo = new Label(composite, SWT.NONE);
		lblFiltrarPorAo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFiltrarPorAo.setText("Filtrar por AÃ±o:");
		lblFiltrarPorAo.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		
		Combo aniosCombo = new Combo(composite, SWT.READ_ONLY);
		// Choosing a year keeps only the introductions whose cross belongs to that year; the
		// filter compares year values inside IntroduccionFilter.select.
		aniosCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				Anio a = obtenerAnioSeleccionado();
				filter.setSearchAnio(a);
				
				checkboxTableViewer.refresh();
			}
		});
		
		GridData gd_aniosCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_aniosCombo.widthHint = 100;
		aniosCombo.setLayoutData(gd_aniosCombo);
		
		aniosComboViewer = new ComboViewer(aniosCombo);
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());
		
		Composite composite_1 = new Composite(composite, SWT.NONE);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_composite_1.heightHint = 254;
		composite_1.setLayoutData(gd_composite_1);
		composite_1.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		// SWT.CHECK puts a checkbox in the first column. This is why column 0 has no title and the
		// label provider returns empty text for index 0.
		table = new Table(composite_1, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn tblclmnSel = new TableColumn(table, SWT.NONE, 0);
		tblclmnSel.setWidth(40);
		tblclmnSel.setText("");
		
		TableColumn tblclmnDenominacion = new TableColumn(table, SWT.NONE, 1);
		tblclmnDenominacion.setWidth(120);
		tblclmnDenominacion.setText("Denominacion");
		
		// Only the Denominacion, Pedigree and Año headers get a sort listener, and their indexes
		// 1, 2 and 3 match the cases in IntroduccionComparator.compare.
		tblclmnDenominacion.addSelectionListener(getSelectionAdapter(tblclmnDenominacion, 1));
		
		TableColumn tblclmnPedigree = new TableColumn(table, SWT.NONE, 2);
		tblclmnPedigree.setWidth(100);
		tblclmnPedigree.setText("Pedigree");
		
		tblclmnPedigree.addSelectionListener(getSelectionAdapter(tblclmnPedigree, 2));
		
		TableColumn tblclmnAnio = new TableColumn(table, SWT.NONE, 3);
		tblclmnAnio.setWidth(100);
		tblclmnAnio.setText("AÃ±o");
		
		
		tblclmnAnio.addSelectionListener(getSelectionAdapter(tblclmnAnio, 3));
		
		TableColumn tblclmnOrigenParcela = new TableColumn(table, SWT.NONE, 4);
		tblclmnOrigenParcela.setWidth(100);
		tblclmnOrigenParcela.setText("Origen Parcela");
		
		TableColumn tblclmnOrigenPedigree = new TableColumn(table, SWT.NONE, 5);
		tblclmnOrigenPedigree.setWidth(100);
		tblclmnOrigenPedigree.setText("Origen Pedigree");
		
		checkboxTableViewer = new CheckboxTableViewer(table);
		checkboxTableViewer.setLabelProvider(new IntroduccionLabelProvider());
		checkboxTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		checkboxTableViewer.setInput(introduccionController.obtenerIntroducciones());	
		
		comparator = new IntroduccionComparator();
		// Attaching the comparator and the filter after setInput makes the viewer refresh, so the
		// rows loaded above are re-sorted and re-filtered at once.
		checkboxTableViewer.setComparator( comparator );
		
		filter  = new IntroduccionFilter();
		checkboxTableViewer.addFilter(filter);
		
		Composite composite_excel = new Composite(composite, SWT.NONE);
		composite_excel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
		composite_excel.setLayout(new GridLayout(1, false));
		
		Group grpAltaAutomatica = new Group(composite_excel, SWT.NONE);
		grpAltaAutomatica.setLayout(new GridLayout(3, false));
		GridData gd_grpAltaAutomatica = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_grpAltaAutomatica.widthHint = 448;
		grpAltaAutomatica.setLayoutData(gd_grpAltaAutomatica);
		grpAltaAutomatica.setText("Alta Automatica");
		
		Label lblFilaInicial = new Label(grpAltaAutomatica, SWT.NONE);
		lblFilaInicial.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFilaInicial.setText("Fila Inicial");
		
		txtFilaInicial = new Text(grpAltaAutomatica, SWT.BORDER);
		GridData gd_txtFilaInicial = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtFilaInicial.minimumWidth = 60;
		gd_txtFilaInicial.widthHint = 60;
		txtFilaInicial.setLayoutData(gd_txtFilaInicial);
		// The default first data row is 4. The text is parsed as an integer only when an import
		// runs.
		txtFilaInicial.setText("4");
		new Label(grpAltaAutomatica, SWT.NONE);
		
		Label lblArchivo = new Label(grpAltaAutomatica, SWT.NONE);
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo");
		
		txtNombrearchivo = new Text(grpAltaAutomatica, SWT.BORDER);
		// Read-only, so the path can come only from the file chooser; importarDatos reads it back
		// from here.
		txtNombrearchivo.setEditable(false);
		txtNombrearchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnImportar = new Button(grpAltaAutomatica, SWT.NONE);
		btnImportar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(window.getShell(), SWT.OPEN);
				fileDialog.setText("Abrir");
				String[] filterExt = { "*.xls" };
				String[] filterNames = new String[] { "Microsoft Excel (xls)" };
				fileDialog.setFilterExtensions(filterExt);
				fileDialog.setFilterNames(filterNames);				
				// open() returns the chosen path, or null when the user cancels.
				String selectedFile = fileDialog.open();
				// el usuario cancelo el dialogo
				if (selectedFile == null) {
					return;
				}
				// The path must be stored in the text field before importarDatos runs, because
				// that method reads the file name from this field.
				txtNombrearchivo.setText(selectedFile);
				
				importarDatos();
				
			}
		});
		btnImportar.setText("...");
		
		Composite composite_manual = new Composite(composite, SWT.NONE);
		composite_manual.setLayout(new GridLayout(1, false));
		GridData gd_composite_manual = new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1);
		gd_composite_manual.widthHint = 610;
		gd_composite_manual.heightHint = 141;
		composite_manual.setLayoutData(gd_composite_manual);
		
		Group grpAltaManual = new Group(composite_manual, SWT.NONE);
		grpAltaManual.setLayout(new GridLayout(2, false));
		GridData gd_grpAltaManual = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpAltaManual.widthHint = 297;
		grpAltaManual.setLayoutData(gd_grpAltaManual);
		grpAltaManual.setText("Alta Manual");
		
		Label label = new Label(grpAltaManual, SWT.NONE);		
		label.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		label.setText("Denominacion:");
				
		comboIntroduccion = new Combo(grpAltaManual, SWT.NONE);
		GridData gd_comboIntroduccion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_comboIntroduccion.widthHint = 150;
		comboIntroduccion.setLayoutData(gd_comboIntroduccion);
		// Picking an entry from the drop-down records it as filialIntroduccion and fills the
		// pedigree and field-note texts from it.
		comboIntroduccion.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				IStructuredSelection selection = (IStructuredSelection) comboViewerIntroduccion.getSelection();
				if (selection != null) {
					filialIntroduccion = (FilialIntroduccion) selection.getFirstElement();
					seleccionarIntroduccion();
				}
			}
		});
		
		
		// Handles text the user typed. The combo text is always stored, even when empty, and the
		// text fields are refilled only if a list entry is actually selected.
		comboIntroduccion.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				
				System.out.println("Introduccion Seleccionada LostFocus Text: " + comboIntroduccion.getText());
				setIntroduccSeleccionadaString(comboIntroduccion.getText());
				
				IStructuredSelection selection = (IStructuredSelection) comboViewerIntroduccion.getSelection();
				if (selection != null) {
					seleccionarIntroduccion();
				}
			};
		});		
		
		// The viewer is created after the listeners are attached. This is safe because those
		// listeners run only on user interaction, and by then the viewer exists.
		comboViewerIntroduccion = new ComboViewer(comboIntroduccion);
		comboViewerIntroduccion.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerIntroduccion.setLabelProvider(new IntroduccionLabelProvider());
		
		// The combo gets the same introductions as the table. If the controller returns null, the
		// combo is left empty.
		List<FilialIntroduccion> intros = introduccionController.obtenerIntroducciones();
		if (intros != null) {			
			comboViewerIntroduccion.setInput(intros);
		}
		
		Label t = new Label(grpAltaManual, SWT.WRAP);
		t.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		t.setText("Pedigree:");
		
		txtPedigree = new Text(grpAltaManual, SWT.BORDER);
		GridData gd_txtPedigree = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPedigree.widthHint = 177;
		txtPedigree.setLayoutData(gd_txtPedigree);
		
		Label l = new Label(grpAltaManual, SWT.WRAP);
		l.setText("Obs Campo:");
		l.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		
		txtObscampo = new Text(grpAltaManual, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_txtObscampo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtObscampo.heightHint = 45;
		txtObscampo.setLayoutData(gd_txtObscampo);		
		
		
		// The year combo is filled last and starts with no selection, so the table filter begins
		// without a year criterion.
		anios = aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
		
		return parent;
	}

	/**
	 * Clears the stored selection first; the local variable of the same name shadows the field. If
	 * the combo has a selected element, it is stored and its pedigree and field notes replace the
	 * text fields. Otherwise the field stays null and the texts keep their previous contents. The
	 * combo text is copied only when it is non-empty, so a blank combo never overwrites an earlier
	 * value.
	 */
	private void seleccionarIntroduccion() {

		introduccSeleccionada = null;
		
		FilialIntroduccion introduccSeleccionada = obtenerFilialIntroduccionSeleccionada();
		if (introduccSeleccionada != null) {
			this.introduccSeleccionada = introduccSeleccionada;
			txtPedigree.setText(introduccSeleccionada.getPedigree());
			txtObscampo.setText(introduccSeleccionada.getObsCampo());
		}
		
		if (comboIntroduccion.getText() != null && comboIntroduccion.getText().length() > 0) {
			introduccSeleccionadaString = comboIntroduccion.getText();
		}
	}
	
	
	/**
	 * Builds the header click handler for one column. Example: a first click on Denominacion
	 * (index 1) switches to that column in descending order, and a second click toggles to
	 * ascending. getDirection is read after setColumn, so the header arrow matches the toggled
	 * state.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column,
			final int index) {

		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {

				comparator.setColumn(index);

				int dir = comparator.getDirection();

				checkboxTableViewer.getTable().setSortDirection(dir);

				checkboxTableViewer.getTable().setSortColumn(column);

				checkboxTableViewer.refresh();

			}
		};

		return selectionAdapter;

	}
	
	/**
	 * Returns the first element of the combo selection, or null when nothing is selected, since
	 * getFirstElement returns null on an empty selection.
	 */
	private FilialIntroduccion obtenerFilialIntroduccionSeleccionada() {
		FilialIntroduccion fi = null;
		IStructuredSelection selection = (IStructuredSelection) comboViewerIntroduccion.getSelection();
		if (selection != null) {
			fi = (FilialIntroduccion) selection.getFirstElement();
		}
		return fi;
	}

		
	private void puedeModificarCruza() {
		getButton(AGREGAR).setEnabled(false);
	}
	
	// importador de archivo
	private void importarDatos() {

		// Arguments are evaluated left to right, so a non-numeric first row fails in parseInt
		// before the reader is called. Both kinds of error show a message and return, leaving
		// listIntroducciones and the viewers unchanged.
		try {
			listIntroducciones = IntroduccionesExcelReader.importar(anio, Integer.parseInt(txtFilaInicial.getText()), txtNombrearchivo.getText());
		} catch (ImportarIntroduccionException e) {
			MessageDialog.openError(window.getShell(), "Error de importación", e.getMessage());
			return;
		} catch (NumberFormatException e) {
			MessageDialog.openError(window.getShell(), "Error de importación", "La fila inicial debe ser un número entero.");
			return;
		}

		// On success, reports how many rows the reader returned, then reloads the list from the
		// controller into both viewers so they show the controller's current data.
		MessageDialog.openInformation(window.getShell(), "Fin de importación", "Se incorporaron " + Integer.toString(listIntroducciones.size()) + " introducciones.");
		List<FilialIntroduccion> intros = introduccionController.obtenerIntroducciones();
		if (intros != null) {			
			comboViewerIntroduccion.setInput(intros);
			checkboxTableViewer.setInput(intros);
		}
	}

	/**
	 * These are custom button ids. Because buttonPressed is overridden, the return code is set
	 * explicitly there rather than by the base class.
	 */
	private final static int VOLVER = 999;
	private final static int AGREGAR = 1;	
	protected void createButtonsForButtonBar(Composite parent) {

		// Aceptar is created as the default button, so Enter in the dialog triggers it.
		createButton(parent, AGREGAR, "Aceptar", true);
		createButton(parent, VOLVER, "Volver", false);
		
		Display display = window.getShell().getDisplay();
		// Each button image is decoded from a classpath stream on the window's display.
		Image image = new Image(display, AgregarIntroduccionDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);

		image = new Image(display, AgregarIntroduccionDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}

	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case AGREGAR:
			
			// Any list left by an earlier import is replaced here by the rows chosen in this
			// dialog.
			this.listIntroducciones = new ArrayList<FilialIntroduccion>();
			
			 // Checked rows take precedence. When any are checked, the manual combo and text
			 // fields are ignored, and tPedigree and tObsCampo are not set.
			 Object[] checked = checkboxTableViewer.getCheckedElements();
			 if (checked.length > 0) {
				 for (int i = 0, n = checked.length; i < n; i++) {
					 FilialIntroduccion fi =  (FilialIntroduccion) checked[i];
					 listIntroducciones.add(fi);					 
				 }
			 }
			 else {
				 // With no checked rows, a combo selection is required. Typed text alone is
				 // rejected, and the dialog stays open after the error message.
				 if (this.obtenerIntrodSeleccionado() == null) {
						MessageDialog.openError(window.getShell(), "Error",	"Debe seleccionar una Cruza de la grilla o del Combo de Ingreso Manual.");
						return;
					}
					setIntroduccSeleccionada(this.obtenerIntrodSeleccionado());	
					setIntroduccSeleccionadaString(comboIntroduccion.getText());
					settPedigree(txtPedigree.getText());
					settObsCampo(txtObscampo.getText());
			 }
			
			setReturnCode(Dialog.OK);
			this.close();
			break;
		case VOLVER:
			// Volver closes with CANCEL, and every result field keeps whatever it held.
			setReturnCode(Dialog.CANCEL);
			this.close();
			break;
		}		

	}

	/**
	 * Returns the first element of the combo selection, or null when nothing is selected. Unlike
	 * obtenerFilialIntroduccionSeleccionada, it does not check the selection for null.
	 */
	private FilialIntroduccion obtenerIntrodSeleccionado() {
		
		
		IStructuredSelection selection = (IStructuredSelection) comboViewerIntroduccion.getSelection();
		FilialIntroduccion fin = (FilialIntroduccion) selection.getFirstElement();
		
		return fin;
	}

	private final static class ContentProvider implements
	IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return new Object[] {};
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}	
	
	/**
	 * Returns the chosen year, or null while the read-only year combo has no selection.
	 */
	private Anio obtenerAnioSeleccionado() {
		
		
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio = (Anio) selection.getFirstElement();
		
		return anio;
	}
	
	/**
	 * Serves both viewers: the combo shows getText, which is the designation, and the table calls
	 * getColumnText once per column.
	 */
	class IntroduccionLabelProvider extends EventManager implements
			ILabelProvider, ITableLabelProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {
			
		}

		@Override
		public void dispose() {
			
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {			
			
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
			
		}

		@Override
		public Image getImage(Object element) {			
			
			return null;
		}

		@Override
		public String getText(Object element) {
			
			return ((FilialIntroduccion) element).getDesignacion();
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {			
			
			return null;
		}

		/**
		 * Maps a table column to text. Column 0 is the checkbox and always gets an empty string.
		 * Columns 3 to 5 also fall back to an empty string when the cross, source plot or source
		 * pedigree is null; for example, a row with no cross shows a blank year.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {

			String result = "";
			switch (columnIndex) {
			case 1:
				result = ((FilialIntroduccion) element).getDesignacion();
				break;
			case 2:
				result = ((FilialIntroduccion) element).getPedigree();
				break;
			case 3:
				if (((FilialIntroduccion) element).getCruza() != null)
					result = ((FilialIntroduccion) element).getCruza().getAnio().toString();
				break;
			case 4:
				if (((FilialIntroduccion) element).getParcelaOrigen() != null)
					result = ((FilialIntroduccion) element).getParcelaOrigen().toString();
				break;
			case 5:
				if (((FilialIntroduccion) element).getPedigreeOrigen() != null)
					result = ((FilialIntroduccion) element).getPedigreeOrigen();
				break;

			default:
				break;
			}

			return result;
		}
		
	}
		
	public boolean close() {
		return super.close();
	}

	public FilialIntroduccion getFilialIntroduccion() {
		return filialIntroduccion;
	}
	
	public String gettPedigree() {
		return tPedigree;
	}

	public void settPedigree(String tPedigree) {
		this.tPedigree = tPedigree;
	}

	public String gettObsCampo() {
		return tObsCampo;
	}

	public void settObsCampo(String tObsCampo) {
		this.tObsCampo = tObsCampo;
	}	
	
	public FilialIntroduccion getIntroduccSeleccionada() {
		return introduccSeleccionada;
	}

	public void setIntroduccSeleccionada(FilialIntroduccion introduccSeleccionada) {
		this.introduccSeleccionada = introduccSeleccionada;
	}
	
	
	public String getIntroduccSeleccionadaString() {
		return introduccSeleccionadaString;
	}

	public void setIntroduccSeleccionadaString(String introduccSeleccionadaString) {
		this.introduccSeleccionadaString = introduccSeleccionadaString;
	}
	
	public List<FilialIntroduccion> getListIntroducciones() {
		return listIntroducciones;
	}	
	
	/**
	 * Decides which table rows are shown. select is called once for each element on every refresh
	 * of the table.
	 */
	public class IntroduccionFilter extends ViewerFilter {
		private String searchString;
		private Anio searchAnio;

		public void setSearchText(String s) {
			// Search must be a substring of the existing value
			this.searchString = ".*" + s + ".*";
		}
		
		public void setSearchAnio(Anio a) {
			this.searchAnio = a;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			
			// Fast path: with no search text and no year chosen, every row passes.
			if (searchString == null || searchString.length() == 0) {
				if (searchAnio == null) {
					return true;
				}
			}
			
			FilialIntroduccion f = (FilialIntroduccion) element;
									
			// Compares year values with equals rather than comparing Anio objects, so an Anio from
			// the year combo matches a cross year loaded separately.
			if (searchAnio != null) {
				
				// filtro por Anio
				if (!f.getCruza().getAnio().getAnio().equals(searchAnio.getAnio())
						|| searchAnio == null) {
					return false;
				}
			}
				
			return true;
		}		
		
	}
	
	/**
	 * Sorts the table by one column. propertyIndex is the column, and direction is 1 for
	 * descending and 0 for ascending. It starts on column 0, where every pair compares equal, so
	 * the rows first appear in input order.
	 */
	public class IntroduccionComparator extends ViewerComparator {
		private int propertyIndex;
		private static final int DESCENDING = 1;
		private int direction = DESCENDING;

		public IntroduccionComparator() {
			this.propertyIndex = 0;
			direction = DESCENDING;
		}

		public int getDirection() {
			// Maps the internal flag to the header arrow: 1 gives SWT.DOWN, and 0 gives SWT.UP.
			return direction == 1 ? SWT.DOWN : SWT.UP;
		}

		public void setColumn(int column) {
			// 1 - direction flips between 1 and 0. Switching to a different column always restarts
			// in descending order.
			if (column == this.propertyIndex) {
				// Same column as last sort; toggle the direction
				direction = 1 - direction;
			} else {
				// New column; do a descending sort
				this.propertyIndex = column;
				direction = DESCENDING;
			}
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			
			FilialIntroduccion fi1 = (FilialIntroduccion) e1;
			FilialIntroduccion fi2 = (FilialIntroduccion) e2;
			
			int rc = 0;
			// Only columns 1 to 3 have a sort key. Any other index makes every pair compare equal.
			switch (propertyIndex) {
			case 1:
				rc = fi1.getDesignacion().compareTo(fi2.getDesignacion());
				break;
			case 2:
				rc = fi1.getPedigree().compareTo(fi2.getPedigree());
				break;
			case 3:
				rc = fi1.getCruza().getAnio().getAnio().compareTo(fi2.getCruza().getAnio().getAnio());
				break;
			default:
				rc = 0;
			}
			// If descending order, flip the direction
			if (direction == DESCENDING) {
				rc = -rc;
			}
			return rc;
		}
	}
	
	
}
