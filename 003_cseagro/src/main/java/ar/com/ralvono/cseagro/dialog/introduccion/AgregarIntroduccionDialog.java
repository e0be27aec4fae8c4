/*
 * Shows a modal JFace dialog for choosing introductions (FilialIntroduccion rows) to add for the
 * branch and year given to the constructor. createDialogArea loads the controller's introductions
 * into two places: a checkbox table that sorts through a comparator and narrows through a filter,
 * and an editable combo for manual entry. It also lists all years in a read-only combo and offers
 * a spreadsheet import. importarDatos reads the chosen file through IntroduccionesExcelReader and
 * then reloads the table and combo from the controller. On Aceptar, buttonPressed keeps the
 * checked rows, or else the combo choice and its texts, in fields that callers read through the
 * getters once open returns OK.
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

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Results are left in fields rather than returned. listIntroducciones, introduccSeleccionada,
 * introduccSeleccionadaString, tPedigree and tObsCampo are set on Aceptar, so read them after
 * open() returns IDialogConstants.OK_ID.
 */
public class AgregarIntroduccionDialog extends Dialog {

	/**
	 * Button ids passed to createButton and matched in buttonPressed. AGREGAR has the same value,
	 * 1, as IDialogConstants.CANCEL_ID, and VOLVER is a custom id; both reach the code below only
	 * because buttonPressed is overridden.
	 */
	private static final int VOLVER   = 999;
	private static final int AGREGAR  = 1;

	/**
	 * Controllers are fetched as shared instances in createDialogArea, so they stay null until the
	 * dialog contents are created.
	 */
	private FilialIntrodController introduccionController = null;
	private FilialesController filialController = null;
	private AnioController aniosController = null;
	
	private IntroduccionComparator  comparator;
	private IntroduccionFilter      filter;
	private IWorkbenchWindow window;
	private Composite composite;
	private Combo comboIntroduccion;
	private ComboViewer comboViewerIntroduccion;
	private Text txtObsGrano;
	private Integer nroParcelaInicial = null;
	/**
	 * Written only through access$7 and read through getFilialIntroduccion.
	 */
	private FilialIntroduccion filialIntroduccion = null;
	/**
	 * Holds the rows returned by importarDatos until Aceptar replaces it with a new list built
	 * from the checked rows.
	 */
	private List<FilialIntroduccion> listIntroducciones;

	private List<Anio > anios = null;
	private Font boldFont;
	private Filial filial;
	private Anio anio;
	private Text txtPedigree;
	private Text txtObscampo;
	/**
	 * Copies of the manual pedigree and field-observation texts, taken on Aceptar so they stay
	 * readable after close disposes the Text widgets.
	 */
	private String tPedigree;
	private String tObsCampo;

	private String introduccSeleccionadaString;
	private FilialIntroduccion introduccSeleccionada;
	private String filialIntroduccionSeleccionadaString;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private Text txtNombrearchivo;
	private Object introducciones;
	private Text txtFilaInicial;
	private ComboViewer aniosComboViewer;
	
	/**
	 * Stores the context only; no widget or controller is touched until open() runs
	 * createDialogArea. The anio is shown as the fixed year label and passed to the spreadsheet
	 * reader.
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
		newShell.setImage(ImageDescriptor.createFromFile(
				AgregarIntroduccionDialog.class, "/icons/agregar.png").createImage() );
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		
		// These must be assigned before the table and combo inputs below, which call into them.
		this.introduccionController = FilialIntrodController.getInstance();
		this.aniosController = AnioController.getInstance();
		
		this.composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns=2;

		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan=3;
		gridData.widthHint=400;
		gridData.heightHint=450;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		
		Label lblAo = new Label(composite, SWT.NONE);
		lblAo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblAo.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		lblAo.setText("A\u00F1o:");
		
		Label txtAnio = new Label(composite, SWT.NONE);
		txtAnio.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		// Displays the constructor's year; this dereferences anio and its year value, so both must
		// be non-null.
		txtAnio.setText(this.anio.getAnio().toString());
		
		Label lblFiltrarPorAo = new Label(composite, SWT.NONE);
		lblFiltrarPorAo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblFiltrarPorAo.setText("Filtrar por A\u00F1o:");
		lblFiltrarPorAo.setFont(SWTResourceManager.getFont("Segoe UI", 11, SWT.NORMAL));
		
		// Read-only year filter; its items are set at the end of this method from aniosController,
		// and its selection listener is built with this dialog.
		Combo aniosCombo = new Combo(composite, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new AgregarIntroduccionDialogClosure(this));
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
		
		// SWT.CHECK puts a check box in each row's first cell, which CheckboxTableViewer reads
		// back in buttonPressed; the empty 40-pixel column 0 holds it.
		table = new Table(composite_1, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableColumn tblclmnSel = new TableColumn(table, SWT.NONE, 0);
		tblclmnSel.setWidth(40);
		tblclmnSel.setText("");
		
		TableColumn tblclmnDenominacion = new TableColumn(table, SWT.NONE, 1);
		tblclmnDenominacion.setWidth(120);
		tblclmnDenominacion.setText("Denominacion");
		// Columns 1 to 3 get a sort listener built with their column index; the two origin columns
		// get none and cannot be clicked to sort.
		tblclmnDenominacion.addSelectionListener(getSelectionAdapter(tblclmnDenominacion, 1));

		TableColumn tblclmnPedigree = new TableColumn(table, SWT.NONE, 2);
		tblclmnPedigree.setWidth(100);
		tblclmnPedigree.setText("Pedigree");
		tblclmnPedigree.addSelectionListener(getSelectionAdapter(tblclmnPedigree, 2));
		
		TableColumn tblclmnAnio = new TableColumn(table, SWT.NONE, 3);
		tblclmnAnio.setWidth(100);
		tblclmnAnio.setText("A\u00F1o");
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
		// Loads every introduction from the controller. The combo below receives the same list,
		// and both are reloaded after an import.
		checkboxTableViewer.setInput(introduccionController.obtenerIntroducciones());

		// Sorter
		comparator  = new IntroduccionComparator();
		// The comparator and filter are kept in fields, where access$10 and access$1 return them.
		checkboxTableViewer.setComparator(comparator);

		// Filtro
		filter = new IntroduccionFilter();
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
		// Default first data row for the import; importarDatos parses this text as an int, so a
		// non-integer entry shows an error instead of importing.
		txtFilaInicial.setText("4");
		new Label(grpAltaAutomatica, SWT.NONE);
		
		Label lblArchivo = new Label(grpAltaAutomatica, SWT.NONE);
		lblArchivo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblArchivo.setText("Archivo");
		
		txtNombrearchivo = new Text(grpAltaAutomatica, SWT.BORDER);
		// The user cannot type here; importarDatos passes this text to the reader as the file
		// path, and access$4 exposes the widget.
		txtNombrearchivo.setEditable(false);
		txtNombrearchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnImportar = new Button(grpAltaAutomatica, SWT.NONE);
		btnImportar.addSelectionListener(new AgregarIntroduccionDialogClosure2(this));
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
		
		// Editable combo (no READ_ONLY), so a name may be typed instead of picked;
		// seleccionarIntroduccion records the text either way.
		comboIntroduccion = new Combo(grpAltaManual, SWT.NONE);
		GridData gd_comboIntroduccion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_comboIntroduccion.widthHint = 150;
		comboIntroduccion.setLayoutData(gd_comboIntroduccion);
		comboIntroduccion.addSelectionListener(new AgregarIntroduccionDialogClosure3(this));
		comboIntroduccion.addFocusListener(new AgregarIntroduccionDialogClosure4(this));
		
		comboViewerIntroduccion = new ComboViewer(comboIntroduccion);
		comboViewerIntroduccion.setContentProvider(ArrayContentProvider.getInstance());
		comboViewerIntroduccion.setLabelProvider(new IntroduccionLabelProvider());
		List<FilialIntroduccion> intros = introduccionController.obtenerIntroducciones();
		// The null check applies only to the combo input; the table above receives the list
		// without it.
		if (intros != null){
			comboViewerIntroduccion.setInput(intros);
		}
		Label lblPedigree = new Label(grpAltaManual, SWT.WRAP);
		lblPedigree.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		lblPedigree.setText("Pedigree:");
		
		txtPedigree = new Text(grpAltaManual, SWT.BORDER);
		GridData gd_txtPedigree = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtPedigree.widthHint = 177;
		txtPedigree.setLayoutData(gd_txtPedigree);
		
		Label lblObsCampo = new Label(grpAltaManual, SWT.WRAP);
		lblObsCampo.setText("Obs Campo:");
		lblObsCampo.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.NORMAL));
		
		txtObscampo = new Text(grpAltaManual, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		GridData gd_txtObscampo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtObscampo.heightHint = 45;
		txtObscampo.setLayoutData(gd_txtObscampo);
		
		/// Anios
		anios = this.aniosController.obtenerAnios();
		aniosComboViewer.setInput(anios);
		
		// The returned control becomes the dialog area that the base Dialog lays out.
		return parent;
	}

	/**
	 * Clears the remembered selection, then copies pedigree and field observations from the
	 * selected combo entry into the text fields. The combo text is stored only when non-empty, so
	 * an empty combo leaves the earlier string in place. Example: typing a name not in the list
	 * leaves introduccSeleccionada null but still stores the typed name.
	 */
	private void seleccionarIntroduccion() {
		this.introduccSeleccionada = null;
		FilialIntroduccion introduccSeleccionada = obtenerFilialIntroduccionSeleccionada();
		if (introduccSeleccionada != null) {
			this.introduccSeleccionada = introduccSeleccionada;
			txtPedigree.setText(introduccSeleccionada.getPedigree());
			txtObscampo.setText(introduccSeleccionada.getObsCampo());
		}
		if (this.comboIntroduccion.getText() != null && this.comboIntroduccion.getText().length() > 0) {
			this.introduccSeleccionadaString = this.comboIntroduccion.getText();
		}
	}
	
	/**
	 * The index passed here matches the table positions 1 to 3 used above.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column,
			final int index) {
		SelectionAdapter selectionAdapter = new AgregarIntroduccionDialogClosure5(this, index, column);
		return selectionAdapter;
	}
	
	/**
	 * getFirstElement returns null for an empty selection, so this yields null when nothing was
	 * picked from the list, including when a name was only typed.
	 */
	private FilialIntroduccion obtenerFilialIntroduccionSeleccionada(){
		FilialIntroduccion fi = null;
		IStructuredSelection seleccion = (IStructuredSelection)comboViewerIntroduccion.getSelection();
		if(seleccion != null) {
			fi = (FilialIntroduccion)seleccion.getFirstElement();
		}
		return fi;
	}

	private void puedeModificarCruza() {
		getButton(AGREGAR).setEnabled(false);
	}	

	/**
	 * Parses the first row, reads the file named in txtNombrearchivo for the dialog's year, and
	 * reports how many introductions came back. On either failure it shows an error and returns
	 * before listIntroducciones or the viewers change. After a successful read it reloads the
	 * combo and table from the controller, so new rows appear only if the controller's list now
	 * includes them.
	 */
	private void importarDatos() {
    	try {
			this.listIntroducciones = IntroduccionesExcelReader.importar(this.anio, Integer.parseInt(this.txtFilaInicial.getText()),
					this.txtNombrearchivo.getText());
    	} catch (ImportarIntroduccionException e) {
    		MessageDialog.openError(this.window.getShell(), "Error de importación", e.getMessage());
			return;
		} catch (NumberFormatException e) {
			MessageDialog.openError(this.window.getShell(), "Error de importación", "La fila inicial debe ser un número entero.");
			return;
		}
		
		MessageDialog.openInformation(this.window.getShell(), "Fin de importación", "Se incorporaron " + 
				Integer.toString(this.listIntroducciones.size()) + " introducciones.");
		
        List<FilialIntroduccion> intros = introduccionController.obtenerIntroducciones();
        if (intros != null){
              comboViewerIntroduccion.setInput(intros);
              checkboxTableViewer.setInput(introduccionController.obtenerIntroducciones());
        }
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Aceptar is created as the default button, so pressing Enter triggers it.
		createButton(parent, AGREGAR, "Aceptar", true);
		createButton(parent, VOLVER, "Volver", false);	

		// Both button images are read from the classpath with this dialog's display.
		Display display = window.getShell().getDisplay();
		Image image = new Image(display, 
				AgregarIntroduccionDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
	

		image = new Image(display, 
				AgregarIntroduccionDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(VOLVER).setImage(image);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Aceptar prefers checked table rows. With at least one checked, those rows form
		// listIntroducciones and the combo is ignored. With none checked it falls back to the
		// combo selection, leaving the list empty, so callers can tell the paths apart by its
		// size. With neither, an error shows and the dialog stays open. Example: three checked
		// rows give a list of 3 and OK.
		switch (buttonId) {
		case AGREGAR: {
			this.listIntroducciones = new ArrayList<FilialIntroduccion>();
			Object[] checked = checkboxTableViewer.getCheckedElements();
			
			if (checked.length > 0) {
				// Seleccionó algunos registros para agregar del check
				int n = checked.length;
				for (int i=0; i < n; i++) {
					FilialIntroduccion fi = (FilialIntroduccion)checked[i];
					listIntroducciones.add(fi);
				}
			} else {
				if (this.obtenerIntrodSeleccionado() != null) {
					this.setIntroduccSeleccionada(this.obtenerIntrodSeleccionado());
					this.setIntroduccSeleccionadaString(this.comboIntroduccion.getText());
					this.settPedigree(this.txtPedigree.getText());
					this.settObsCampo(this.txtObscampo.getText());
				} else {
					MessageDialog.openError(this.window.getShell(), 
							"Error", "Debe seleccionar una Cruza de la grilla o del Combo de Ingreso Manual.");
					return;
				}
			}
			// Sets OK_ID, not the AGREGAR id, so callers compare open() with
			// IDialogConstants.OK_ID.
			setReturnCode(IDialogConstants.OK_ID);
			close();
			break;
		}
		case VOLVER: {
			// Volver maps to CANCEL_ID, leaving the result fields as they were.
			setReturnCode(IDialogConstants.CANCEL_ID);
			close();
			break;
		}			
		}
	}

	/**
	 * Returns the combo's selected introduction, or null when the selection is empty.
	 */
	private FilialIntroduccion obtenerIntrodSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection)comboViewerIntroduccion.getSelection();
		FilialIntroduccion fin = (FilialIntroduccion)selection.getFirstElement();
		return fin;
	}
	
	/**
	 * Returns the year chosen in the filter combo, or null; other classes reach it through
	 * access$0.
	 */
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection)aniosComboViewer.getSelection();
		Anio anio = (Anio)selection.getFirstElement();
		return anio;
	}

	@Override
	public boolean close() {
		// Dialog.close disposes the shell and its widgets, after which only the copied result
		// fields remain readable.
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

	/**
	 * Holds the checked rows after a checked Aceptar, an empty list after a manual-combo Aceptar,
	 * the imported rows after an import, or null before any of these.
	 */
	public List<FilialIntroduccion> getListIntroducciones() {
		return listIntroducciones;
	}

	/**
	 * Package-level static accessors that take the dialog as an argument, letting other classes in
	 * this package read private fields and run private helpers; each performs one read, write or
	 * call and nothing else.
	 */
	static Anio access$0(AgregarIntroduccionDialog dialog) {
		return dialog.obtenerAnioSeleccionado();
	}

	static IntroduccionFilter access$1(AgregarIntroduccionDialog dialog) {
		return dialog.filter;
	}

	static CheckboxTableViewer access$2(AgregarIntroduccionDialog dialog) {
		return dialog.checkboxTableViewer;
	}

	static IWorkbenchWindow access$3(AgregarIntroduccionDialog dialog) {
		return dialog.window;
	}

	static Text access$4(AgregarIntroduccionDialog dialog) {
		return dialog.txtNombrearchivo;
	}

	/**
	 * Runs the whole import, including its message dialogs and the reload of both viewers.
	 */
	static void access$5(AgregarIntroduccionDialog dialog) {
		dialog.importarDatos();
	}

	static ComboViewer access$6(AgregarIntroduccionDialog dialog) {
		return dialog.comboViewerIntroduccion;
	}

	/**
	 * The only place that writes filialIntroduccion.
	 */
	static void access$7(AgregarIntroduccionDialog dialog, FilialIntroduccion filialIntroduccion) {
		dialog.filialIntroduccion = filialIntroduccion;
	}

	/**
	 * Refreshes the pedigree and observation fields from the combo through
	 * seleccionarIntroduccion.
	 */
	static void access$8(AgregarIntroduccionDialog dialog) {
		dialog.seleccionarIntroduccion();
	}

	static Combo access$9(AgregarIntroduccionDialog dialog) {
		return dialog.comboIntroduccion;
	}

	static IntroduccionComparator access$10(AgregarIntroduccionDialog dialog) {
		return dialog.comparator;
	}
}
