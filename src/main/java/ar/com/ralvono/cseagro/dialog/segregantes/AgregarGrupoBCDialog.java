/*
 * Implements a modal JFace dialog for creating a crossing-block group (GrupoBC) for a given year:
 * the user picks a category from a combo, types a description, and chooses which of four values (0
 * to 3) to accept for each of eight phenotype columns. Each column keeps a checkbox count, a
 * comma-separated string of its selected values and a boolean flag. Every checkbox click calls
 * that column's contar method, which updates the count and string, calls its validar method to
 * refresh the flag and normalise the string, and then re-evaluates whether the Agregar button is
 * enabled. On Agregar the dialog builds a GrupoBC from these strings and passes it to
 * GrupoBCController; it closes only if the controller accepts it.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.GrupoBCController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarGrupoBCDialog.CategoriaLabelProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgregarGrupoBCDialog extends Dialog {
	/**
	 * Custom button ids handled by the overridden buttonPressed, so the base Dialog's okPressed
	 * and cancelPressed are never reached; each is also passed to setReturnCode, so it is what
	 * open() returns to the caller.
	 */
	private static final int CANCELAR = 999;
	private static final int AGREGAR = 1;
	/**
	 * Fetched in createDialogArea, so it is null until the dialog contents have been built.
	 */
	private GrupoBCController controller;
	private GrupoController categController = null;
	private IWorkbenchWindow window;
	private Font boldFont;
	/**
	 * Must be non-null: createDialogArea dereferences it to show the year, and buttonPressed
	 * passes it into the new GrupoBC.
	 */
	private Anio anio = null;
	/**
	 * Stays null unless the controller's agregar call returned true for the group built on the
	 * last Agregar press.
	 */
	private GrupoBC grupoBCAgregado;
	private Combo categoriaCombo;
	private ComboViewer categoriaComboViewer;
	/**
	 * Assigned only in buttonPressed, from the combo selection at the moment Agregar is pressed.
	 */
	private Grupo categoria;
	/**
	 * Each string lists the selected values of one phenotype column, separated by commas (for
	 * example "0,2,3"). These strings are stored unchanged in the new GrupoBC.
	 */
	private String PR_str, MF_str, FUS_str, PGR_str, W_str, PH_str, RDE_str, CG_str;
	/**
	 * For each column, the _Count field is the number of its checked boxes and the _ok flag is
	 * true while that count is above zero; all eight flags must be true before a group can be
	 * added.
	 */
	private boolean PR_ok;
	protected int PR_Count;
	private int MF_Count;
	private boolean MF_ok;
	private int FUS_Count;
	private boolean FUS_ok;
	private int PGR_Count;
	private boolean PGR_ok;
	private int W_Count;
	private boolean W_ok;
	private int PH_Count;
	private boolean PH_ok;
	private int RDE_Count;
	private boolean RDE_ok;
	private int CG_Count;
	private boolean CG_ok;
	/**
	 * Created in createButtonsForButtonBar, which JFace runs after createDialogArea. The listeners
	 * created there reference it, but they only fire after user input, by which time it exists.
	 */
	private Button bt_ok;
	private Text txtDescripcion;

	/**
	 * Replaces the default shell style with SWT.RESIZE alone; the window and year are kept for
	 * error dialogs, button icons and the new group.
	 */
	public AgregarGrupoBCDialog(Shell parentShell, IWorkbenchWindow window, Anio anio) {
		super(parentShell);
		setShellStyle(SWT.RESIZE);
		this.window = window;
		this.anio = anio;
	}

	/**
	 * Configura el shell de este dialogo
	 */
	@Override
	protected void configureShell(Shell newShell) {
		// The minimum size is set before the superclass configures the shell; the icon is loaded
		// from the classpath resource /icons/agregar.png.
		newShell.setMinimumSize(new Point(160, 29));
		super.configureShell(newShell);
		newShell.setText("Nuevo Grupo de Bloque de Cruzamiento");
		newShell.setImage(ImageDescriptor.createFromFile(AgregarGrupoBCDialog.class, "/icons/agregar.png").createImage());

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Both controllers are obtained through their singleton accessors each time the dialog
		// area is built.
		controller = GrupoBCController.getInstance();
		categController = GrupoController.getInstance();

		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		// Two columns: a bold caption on the left and its control or value on the right, filled
		// row by row.
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label l = new Label(composite, SWT.WRAP);
		l.setText("A\u00f1o:");
		l.setFont(boldFont);
			
		Label lblTxtanio = new Label(composite, SWT.NONE);
		lblTxtanio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// Shows the year passed to the constructor; a null year or year value fails here with a
		// NullPointerException.
		lblTxtanio.setText(anio.getAnio().toString());
				
		Label lblCategoria = new Label(composite, SWT.WRAP);
		lblCategoria.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblCategoria.setText("Categoria:");
		lblCategoria.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		categoriaCombo = new Combo(composite, SWT.READ_ONLY);
		{
			GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
			gd_combo.widthHint = 140;
			categoriaCombo.setLayoutData(gd_combo);
		}
		// The viewer wraps the read-only combo. ArrayContentProvider turns the groups returned by
		// obtenerGrupos (an array or collection) into combo entries, and the label provider shared
		// with ModificarGrupoBCDialog supplies their text.
		categoriaComboViewer = new ComboViewer(categoriaCombo);
		categoriaComboViewer.setContentProvider(new ArrayContentProvider());
		categoriaComboViewer.setLabelProvider(new CategoriaLabelProvider());
		categoriaComboViewer.setInput(categController.obtenerGrupos());
		// Any change in category re-checks all conditions, so choosing a category can enable
		// Agregar once the other fields are valid.
		categoriaComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				bt_ok.setEnabled(puedeAltaGrupoBC());
			}
		});
		
		Label lblDescripcion = new Label(composite, SWT.WRAP);
		lblDescripcion.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
		lblDescripcion.setText("Descripcion");
		lblDescripcion.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		txtDescripcion = new Text(composite, SWT.BORDER);
		// The description is re-checked only when the field loses focus, not on each keystroke.
		// puedeAltaGrupoBC also reads the text directly, so pressing Agregar still validates the
		// latest text.
		txtDescripcion.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				bt_ok.setEnabled(puedeAltaGrupoBC());
			}
		});
		GridData gd_txtDescripcion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDescripcion.widthHint = 455;
		txtDescripcion.setLayoutData(gd_txtDescripcion);
		
		Label lblFenotipos = new Label(composite, SWT.NONE);
		lblFenotipos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblFenotipos.setText("Fenotipos");
		
		Composite comp_fenotipos = new Composite(composite, SWT.NONE);
		GridData gd_comp_fenotipos = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comp_fenotipos.widthHint = 585;
		comp_fenotipos.setLayoutData(gd_comp_fenotipos);
		// Eight equal-role columns: the eight header labels fill the first row, and each following
		// block of eight checkboxes fills one row. Each grid column therefore holds the four
		// checkboxes of one phenotype, in the same order as the headers.
		comp_fenotipos.setLayout(new GridLayout(8, false));
		
		Label lblPr = new Label(comp_fenotipos, SWT.NONE);
		lblPr.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblPr.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblPr.setText("PR");
		
		Label lblMf = new Label(comp_fenotipos, SWT.NONE);
		lblMf.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblMf.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblMf.setSize(55, 15);
		lblMf.setText("MF");
		
		Label lblFus = new Label(comp_fenotipos, SWT.NONE);
		lblFus.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblFus.setText("FUS");
		lblFus.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		Label lblPgr = new Label(comp_fenotipos, SWT.NONE);
		lblPgr.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblPgr.setText("PGR");
		lblPgr.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		Label lblW = new Label(comp_fenotipos, SWT.NONE);
		lblW.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblW.setText("W");
		lblW.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		Label lblh = new Label(comp_fenotipos, SWT.NONE);
		GridData gd_lblh = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_lblh.widthHint = 24;
		lblh.setLayoutData(gd_lblh);
		lblh.setText("PH");
		lblh.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		Label lblRde = new Label(comp_fenotipos, SWT.NONE);
		lblRde.setAlignment(SWT.CENTER);
		GridData gd_lblRde = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_lblRde.widthHint = 46;
		lblRde.setLayoutData(gd_lblRde);
		lblRde.setText("RDE");
		lblRde.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		
		Label lblCg = new Label(comp_fenotipos, SWT.NONE);
		lblCg.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		lblCg.setText("CG");
		lblCg.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblCg.setAlignment(SWT.CENTER);
		
		//Line 1
		Button bt_PR_0 = new Button(comp_fenotipos, SWT.CHECK);
		// First row: the "Sin Valor" checkbox of each phenotype, tagged with value "0".
		bt_PR_0.setSize(67, 16);
		bt_PR_0.setSelection(true);
		// These starting values are overwritten further down, once every checkbox of the column
		// has been created and checked.
		PR_Count = 1;
		PR_str = "0";
			
		bt_PR_0.setText("Sin Valor");
		// The "VALOR" datum is the single-character value that contar_PR appends to or removes
		// from PR_str; every checkbox in the grid carries one of "0" to "3".
		bt_PR_0.setData("VALOR", "0");
		bt_PR_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PR(e);
			}
		});
			
		Button bt_MF_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_MF_0.setText("Sin Valor");
		bt_MF_0.setData("VALOR", "0");
		bt_MF_0.setSelection(true);
		MF_Count = 1;
		MF_str = "0";
		bt_MF_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_MF(e);
			}
		});
		
		Button bt_FUS_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_FUS_0.setText("Sin Valor");
		bt_FUS_0.setData("VALOR", "0");
		bt_FUS_0.setSelection(true);
		FUS_Count = 1;
		FUS_str = "0";
		bt_FUS_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_FUS(e);
			}
		});
		
		Button bt_PGR_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PGR_0.setText("Sin Valor");
		bt_PGR_0.setData("VALOR", "0");
		bt_PGR_0.setSelection(true);
		PGR_Count = 1;
		PGR_str = "0";
		bt_PGR_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_0.setText("Sin Valor");
		bt_W_0.setData("VALOR", "0");
		bt_W_0.setSelection(true);
		W_Count = 1;
		W_str = "0";
		bt_W_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_0.setText("Sin Valor");
		bt_PH_0.setData("VALOR", "0");
		bt_PH_0.setSelection(true);
		PH_Count = 1;
		PH_str = "0";
		bt_PH_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PH(e);
			}
		});
		
		Button bt_RDE_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_RDE_0.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		bt_RDE_0.setText("Sin Valor");
		bt_RDE_0.setData("VALOR", "0");
		bt_RDE_0.setSelection(true);
		RDE_Count = 1;
		RDE_str = "0";
		bt_RDE_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);
			}
		});
		
		Button bt_CG_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_0.setText("Sin Valor");
		bt_CG_0.setData("VALOR", "0");
		bt_CG_0.setSelection(true);
		CG_Count = 1;
		CG_str = "0";
		bt_CG_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		//Line 2
		Button bt_PR_1 = new Button(comp_fenotipos, SWT.CHECK);
		// Second row: the "Bueno" checkboxes, value "1", all checked at the start.
		bt_PR_1.setText("Bueno");
		bt_PR_1.setData("VALOR", "1");
		bt_PR_1.setSelection(true);
		bt_PR_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PR(e);
			}
		});
		
		Button bt_MF_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_MF_1.setText("Bueno");
		bt_MF_1.setData("VALOR", "1");
		bt_MF_1.setSelection(true);
		bt_MF_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_MF(e);
			}
		});
		
		Button bt_FUS_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_FUS_1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		bt_FUS_1.setText("Bueno");
		bt_FUS_1.setData("VALOR", "1");
		bt_FUS_1.setSelection(true);
		bt_FUS_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_FUS(e);
			}
		});
		
		Button bt_PGR_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PGR_1.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		bt_PGR_1.setText("Bueno");
		bt_PGR_1.setData("VALOR", "1");
		bt_PGR_1.setSelection(true);
		bt_PGR_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_1.setText("Bueno");
		bt_W_1.setData("VALOR", "1");
		bt_W_1.setSelection(true);
		bt_W_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_1.setText("Bueno");
		bt_PH_1.setData("VALOR", "1");
		bt_PH_1.setSelection(true);
		bt_PH_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PH(e);
			}
		});
		
		Button bt_RDE_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_RDE_1.setText("Bueno");
		bt_RDE_1.setData("VALOR", "1");
		bt_RDE_1.setSelection(true);
		bt_RDE_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);
			}
		});
		
		Button bt_CG_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_1.setText("Bueno");
		bt_CG_1.setData("VALOR", "1");
		bt_CG_1.setSelection(true);
		bt_CG_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		//Line 3
		Button bt_PR_2 = new Button(comp_fenotipos, SWT.CHECK);
		// Third row: the "Regular" checkboxes, value "2", all checked at the start.
		bt_PR_2.setText("Regular");
		bt_PR_2.setData("VALOR", "2");
		bt_PR_2.setSelection(true);
		bt_PR_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PR(e);
			}
		});
		
		Button bt_MF_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_MF_2.setText("Regular");
		bt_MF_2.setData("VALOR", "2");
		bt_MF_2.setSelection(true);
		bt_MF_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_MF(e);
			}
		});
		
		Button bt_FUS_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_FUS_2.setText("Regular");
		bt_FUS_2.setData("VALOR", "2");
		bt_FUS_2.setSelection(true);
		bt_FUS_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_FUS(e);
			}
		});
		
		Button bt_PGR_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PGR_2.setText("Regular");
		bt_PGR_2.setData("VALOR", "2");
		bt_PGR_2.setSelection(true);
		bt_PGR_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_2.setText("Regular");
		bt_W_2.setData("VALOR", "2");
		bt_W_2.setSelection(true);
		bt_W_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_2.setText("Regular");
		bt_PH_2.setData("VALOR", "2");
		bt_PH_2.setSelection(true);
		bt_PH_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PH(e);
			}
		});
		
		Button bt_RDE_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_RDE_2.setText("Regular");
		bt_RDE_2.setData("VALOR", "2");
		bt_RDE_2.setSelection(true);
		bt_RDE_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);
			}
		});
		
		Button bt_CG_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_2.setText("Regular");
		bt_CG_2.setData("VALOR", "2");
		bt_CG_2.setSelection(true);
		bt_CG_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		//Linea 4
		Button bt_PR_3 = new Button(comp_fenotipos, SWT.CHECK);
		// Fourth row: the "Malo" checkboxes, value "3", all checked at the start.
		bt_PR_3.setText("Malo");
		bt_PR_3.setData("VALOR", "3");
		bt_PR_3.setSelection(true);
		bt_PR_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PR(e);
			}
		});
		
		Button bt_MF_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_MF_3.setText("Malo");
		bt_MF_3.setData("VALOR", "3");
		bt_MF_3.setSelection(true);
		bt_MF_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_MF(e);
			}
		});
		
		Button bt_FUS_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_FUS_3.setText("Malo");
		bt_FUS_3.setData("VALOR", "3");
		bt_FUS_3.setSelection(true);
		bt_FUS_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_FUS(e);
			}
		});
		
		Button bt_PGR_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PGR_3.setText("Malo");
		bt_PGR_3.setData("VALOR", "3");
		bt_PGR_3.setSelection(true);
		bt_PGR_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_3.setText("Malo");
		bt_W_3.setData("VALOR", "3");
		bt_W_3.setSelection(true);
		bt_W_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_3.setText("Malo");
		bt_PH_3.setData("VALOR", "3");
		bt_PH_3.setSelection(true);
		bt_PH_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PH(e);
			}
		});
		
		Button bt_RDE_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_RDE_3.setText("Malo");
		bt_RDE_3.setData("VALOR", "3");
		bt_RDE_3.setSelection(true);
		bt_RDE_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);
			}
		});
			
		Button bt_CG_3 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_3.setText("Malo");
		bt_CG_3.setData("VALOR", "3");
		bt_CG_3.setSelection(true);
		bt_CG_3.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		// A programmatic setSelection in SWT sends no selection event, so the contar methods never
		// ran for the initial checks. The state is therefore set by hand to match the grid: each
		// column starts with all four values selected and a count of 4.
		PR_str = "0,1,2,3";
		PR_Count = 4;
		
		MF_str = "0,1,2,3";
		MF_Count = 4;
		
		FUS_str = "0,1,2,3";
		FUS_Count = 4;
		
		PGR_str = "0,1,2,3";
		PGR_Count = 4;
		
		W_str = "0,1,2,3";
		W_Count = 4;
		
		PH_str = "0,1,2,3";
		PH_Count = 4;
		
		RDE_str = "0,1,2,3";
		RDE_Count = 4;
		
		CG_str = "0,1,2,3";
		CG_Count = 4;

		// Tab traversal runs down each phenotype column (all four values of PR, then MF, and so
		// on), not across the rows in the order the widgets were created.
		comp_fenotipos.setTabList(new Control[]{bt_PR_0, bt_PR_1, bt_PR_2, bt_PR_3, bt_MF_0, bt_MF_1, bt_MF_2, bt_MF_3, bt_FUS_0, bt_FUS_1, bt_FUS_2, bt_FUS_3, bt_PGR_0, bt_PGR_1, bt_PGR_2, bt_PGR_3, bt_W_0, bt_W_1, bt_W_2, bt_W_3, bt_PH_0, bt_PH_1, bt_PH_2, bt_PH_3, bt_RDE_0, bt_RDE_1, bt_RDE_2, bt_RDE_3, bt_CG_0, bt_CG_1, bt_CG_2, bt_CG_3});
		// Empty filler for the left column of the outer two-column grid, so the legend below lands
		// under the phenotype grid.
		new Label(composite, SWT.NONE);
		
		Label label = new Label(composite, SWT.NONE);
		// Legend for the numeric values the checkboxes store in the selection strings.
		label.setText("0:Sin Valor / 1:Bueno / 2:Regular / 3:Malo");
		GridData gridData = new GridData();
		gridData.widthHint = 150;
		
		//Control validadores
		validar_PR();
		// The validar calls here set every _ok flag from its count (4 at this point, so all true)
		// and normalise the strings. Agregar still starts disabled until a category and a
		// description are given.
		validar_MF();
		validar_FUS();
		validar_PGR();
		validar_W();
		validar_PH();
		validar_RDE();
		validar_CG();

		return parent;
	}

	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas PR.
	 */
	protected void contar_PR(SelectionEvent e){
		// Assumes the event comes from one of the PR checkboxes. A checked box adds its value at
		// the end of the string; an unchecked box removes every occurrence of that digit. Example:
		// "0,1,2,3" with "1" unchecked becomes "0,,2,3", which validar_PR rewrites as "0,2,3".
		// Checking "1" again gives "0,2,31", rewritten as "0,2,3,1", so the string follows click
		// order rather than numeric order.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			PR_Count = PR_Count + 1;
			PR_str = PR_str.concat((String) button.getData("VALOR"));
		}else{
			PR_str = PR_str.replace((String) button.getData("VALOR"),"");
			PR_Count = PR_Count - 1;
		}
		// The string must be normalised before the enabled state is recomputed, because concat and
		// replace leave the commas out of place.
		validar_PR();
		bt_ok.setEnabled(puedeAltaGrupoBC());
		System.out.println(String.valueOf(PR_Count));
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas MF.
	 */
	protected void contar_MF(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the MF column and its fields.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			MF_Count = MF_Count + 1;
			MF_str = MF_str.concat((String) button.getData("VALOR"));
		}else{
			MF_Count = MF_Count - 1;
			MF_str = MF_str.replace((String) button.getData("VALOR"),"");
		}
		validar_MF();
		bt_ok.setEnabled(puedeAltaGrupoBC());
		System.out.println(String.valueOf(MF_Count));
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas FUS.
	 */
	protected void contar_FUS(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the FUS column.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			FUS_Count = FUS_Count + 1;
			FUS_str = FUS_str.concat((String) button.getData("VALOR"));
		}else{
			FUS_Count = FUS_Count - 1;
			FUS_str = FUS_str.replace((String) button.getData("VALOR"),"");
		}
		validar_FUS();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas PGR.
	 */
	protected void contar_PGR(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the PGR column.
		Button button = (Button) e.widget;
		
		if(button.getSelection() == true){
			PGR_Count = PGR_Count + 1;
			PGR_str = PGR_str.concat((String) button.getData("VALOR"));
		}else{
			PGR_Count = PGR_Count - 1;
			PGR_str = PGR_str.replace((String) button.getData("VALOR"),"");
		}
		validar_PGR();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas W.
	 */
	protected void contar_W(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the W column.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			W_Count = W_Count + 1;
			W_str = W_str.concat((String) button.getData("VALOR"));
		}else{
			W_Count = W_Count - 1;
			W_str = W_str.replace((String) button.getData("VALOR"),"");
		}
		validar_W();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas PH.
	 */
	protected void contar_PH(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the PH column.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			PH_Count = PH_Count + 1;
			PH_str = PH_str.concat((String) button.getData("VALOR"));
		}else{
			PH_Count = PH_Count - 1;
			PH_str = PH_str.replace((String) button.getData("VALOR"),"");
		}
		validar_PH();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas RDE.
	 */
	protected void contar_RDE(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the RDE column; its string is
		// later stored through setRinde_sel.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			RDE_Count = RDE_Count + 1;
			RDE_str = RDE_str.concat((String) button.getData("VALOR"));
		}else{
			RDE_Count = RDE_Count - 1;
			RDE_str = RDE_str.replace((String) button.getData("VALOR"),"");
		}
		validar_RDE();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	/**
	 * Metodo encargado de contabilizar cada click del usuario en los botones de las columnas CG.
	 */
	protected void contar_CG(SelectionEvent e){
		// Same counting and string update as contar_PR, applied to the CG column.
		Button button = (Button) e.widget;
		if(button.getSelection() == true){
			CG_Count = CG_Count + 1;
			CG_str = CG_str.concat((String) button.getData("VALOR"));
		}else{
			CG_Count = CG_Count - 1;
			CG_str = CG_str.replace((String) button.getData("VALOR"),"");
		}
		validar_CG();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
	
	
	/**********************************************************************************************
	 * VALIDA LA SELECCION DE BLOQUES DE CRUZAMIENTO.
	 */
	protected void validar_PR(){
		// The flag depends only on the count, not on the string. When all four PR boxes are
		// unchecked the count reaches 0, the flag turns false and agregar_comas turns the leftover
		// commas into an empty string.
		PR_ok = false;
		PR_ok = (PR_Count > 0)? true : false;
		PR_str = agregar_comas(PR_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the MF fields.
	 */
	protected void validar_MF(){
		MF_ok = false;
		MF_ok = (MF_Count > 0)? true : false;
		MF_str = agregar_comas(MF_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the FUS fields.
	 */
	protected void validar_FUS(){
		FUS_ok = false;
		FUS_ok = (FUS_Count > 0)? true : false;
		FUS_str = agregar_comas(FUS_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the PGR fields.
	 */
	protected void validar_PGR(){
		PGR_ok = false;
		PGR_ok = (PGR_Count > 0)? true : false;
		PGR_str = agregar_comas(PGR_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the W fields.
	 */
	protected void validar_W(){
		W_ok = false;
		W_ok = (W_Count > 0)? true : false;
		W_str = agregar_comas(W_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the PH fields.
	 */
	protected void validar_PH(){
		PH_ok = false;
		PH_ok = (PH_Count > 0)? true : false;
		PH_str = agregar_comas(PH_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the RDE fields.
	 */
	protected void validar_RDE(){
		RDE_ok = false;
		RDE_ok = (RDE_Count > 0)? true : false;
		RDE_str = agregar_comas(RDE_str);
	}
	
	/**
	 * Same flag and normalisation as validar_PR, applied to the CG fields.
	 */
	protected void validar_CG(){
		CG_ok = false;
		CG_ok = (CG_Count > 0)? true : false;
		CG_str = agregar_comas(CG_str);
	}
	

	/**
	 * Crea los botones de este dialogo
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Agregar is the default button but starts disabled; the listeners in createDialogArea
		// enable it once puedeAltaGrupoBC returns true.
		bt_ok = createButton(parent, AGREGAR, "Agregar", true);
		bt_ok.setEnabled(false);
		createButton(parent, CANCELAR, "Cancelar", false);
		// Button icons are read from classpath resources on the display of the workbench window's
		// shell.
		Display display = window.getShell().getDisplay();
		Image image = new Image(display, AgregarGrupoBCDialog.class.getResourceAsStream("/icons/agregar.png"));
		getButton(AGREGAR).setImage(image);
		image = new Image(display, AgregarGrupoBCDialog.class.getResourceAsStream("/icons/cancelar.png"));
		getButton(CANCELAR).setImage(image);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only the two custom ids are handled; any other id does nothing.
		switch (buttonId) {
		case AGREGAR:
			// The category is read again at press time rather than taken from the last selection
			// event.
			categoria = obtenerCategoriaSeleccionada();
			// Checked again because the description's enabled state is refreshed only on focus
			// loss, so the button can be enabled while the text has since been cleared.
			if(puedeAltaGrupoBC()) {
				// Builds the group from the year, the category and the eight normalised selection
				// strings. It is always created active, with the description text exactly as
				// typed.
				GrupoBC g = new GrupoBC(anio, categoria);
				g.setPr_sel(PR_str);
				g.setMf_sel(MF_str);
				g.setFus_sel(FUS_str);
				g.setPgr_sel(PGR_str);
				g.setW_sel(W_str);
				g.setPh_sel(PH_str);
				g.setRinde_sel(RDE_str);
				g.setCg_sel(CG_str);
				g.setDescripcion(txtDescripcion.getText());
				g.setActiva(true);
				try{
					agregarGrupoBC(g);
					// agregarGrupoBC sets grupoBCAgregado only when the controller accepts this
					// object. On rejection it shows a duplicate-description error and this test
					// fails, so the dialog stays open for corrections.
					if(grupoBCAgregado == g){
						setReturnCode(AGREGAR);
						close();
					}
				}catch(AgrologicException ae){
					// Errors raised by the controller are shown to the user and the dialog stays
					// open; no return code is set.
					MessageDialog.openError(window.getShell(), "Error", ae.getMessage());
				}

			}else{
				// Shown when the category, the description or any phenotype column is missing.
				String error_msg = "No se puede crear el Grupo, verifique que hay seleccionada una categoria y que todos los fenotipos tengan alguna seleccion.";
				MessageDialog.openError(window.getShell(), "Error", error_msg);
			}

			break;
		case CANCELAR:
			// Closes without touching the controller; grupoBCAgregado keeps its value, which is
			// null unless an earlier add succeeded.
			setReturnCode(CANCELAR);
			close();
			break;
		}
	}
	
	/**
	 * Metodo para sacar las comas.
	 */
	public String sacar_comas(String cadena){
		// Removes every comma, leaving one character per selected value. Example: "0,,2,3" becomes
		// "023".
		cadena = cadena.replace(",", "");
		return cadena;
	}
	
	/**
	 * Metodo para agregar comas entre cada valor de referencia.
	 */
	@SuppressWarnings("static-access")
	public String agregar_comas(String cadena){
		// Rebuilds the string with exactly one comma between characters. This treats each
		// character as one value, so it only holds while every value is a single character such as
		// "0" to "3". Example: "0,2,31" is stripped to "0231" and rebuilt as "0,2,3,1". An empty
		// or comma-only input returns "".
		String result = "";
		cadena = sacar_comas(cadena);
		char Selec[] = cadena.toCharArray();
		int cant = Selec.length;
		
		// Sin ninguna seleccion no hay valores que separar
		if(cant == 0){
			return result;
		}
		// valueOf is the static String.valueOf(char) called through an instance, which is why the
		// static-access warning is suppressed.
		result = result.valueOf(Selec[0]);
		if(cant > 1){
			for (int x=1; x<cant; x++){	
				result = result.concat(",");
				result = result.concat(result.valueOf(Selec[x]));
			}
		}
		return result;
	}
	
	@Override
	public boolean close() {
		// Delegates unchanged to Dialog.close, which disposes the shell and returns whether it
		// closed.
		return super.close();
	}

	/** Devuelve el GrupoBC agregado. Este metodo debe ser llamado solo si todo
	 * ocurrio bien.
	 * 
	 * @return el GrupoBC agregado
	 */
	public GrupoBC getGrupoBCAgregado() {
		// Non-null only after an Agregar press whose group the controller accepted, which also
		// closed the dialog with return code AGREGAR.
		return grupoBCAgregado;
	}
	
	/**
	 * Devuelve la categoria seleccionada del combo de categorias.
	 */
	private Grupo obtenerCategoriaSeleccionada() {
		// With nothing chosen in the combo the selection is empty and getFirstElement returns
		// null, which puedeAltaGrupoBC treats as not ready.
		IStructuredSelection selection = (IStructuredSelection) categoriaComboViewer.getSelection();
		Grupo cat = (Grupo) selection.getFirstElement();
		return cat;
	}
	
	private boolean puedeAltaGrupoBC(){
		// Every condition must hold: a category is chosen, each of the eight phenotype columns has
		// at least one checked value, and the description text is not empty (spaces count as
		// text).
		return 	obtenerCategoriaSeleccionada() != null && 
				PR_ok && MF_ok && FUS_ok && PGR_ok && W_ok && PH_ok && RDE_ok && CG_ok && 
				txtDescripcion.getText().length() > 0;
	}
	
	private void agregarGrupoBC(GrupoBC g) throws AgrologicException{
		// The controller's boolean result decides the outcome: false is reported as a duplicate
		// description and leaves grupoBCAgregado unchanged. Exceptions thrown by agregar pass
		// through to buttonPressed.
		if(!controller.agregar(g)){
			MessageDialog.openError(window.getShell(), "Error", "Ya existe un Grupo con la descripcion ingresada.");
		}else{
			grupoBCAgregado = g;
		}
	}
	
	
}
