/*
 * Edits an existing GrupoBC in a modal JFace dialog. The year is shown read-only, and the user can
 * pick a category from GrupoController's groups, edit the description and tick any subset of the
 * values 0 to 3 in each of eight phenotype columns. Each column shares three pieces of state: a
 * comma-separated string of ticked digits, a count of ticked boxes, and an ok flag that is true
 * when the count is above zero. Checkbox handlers update the string and count, the validar methods
 * derive the flag and tidy the commas, and puedeAltaGrupoBC combines every flag with the category
 * and description to enable Modificar. On Modificar the strings are sorted, written into the same
 * GrupoBC and passed to GrupoBCController.actualizar, and getGrupoBCAgregado then exposes that
 * object.
 */
package ar.com.ralvono.cseagro.dialog.segregantes;

import ar.com.ralvono.cseagro.controller.GrupoBCController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.GrupoBC;

import java.util.Arrays;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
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

public class ModificarGrupoBCDialog extends Dialog {
	/**
	 * Button ids passed to createButton and dispatched in buttonPressed; each is also the return
	 * code set just before close().
	 */
	private static final int CANCELAR = 999;
	private static final int MODIFICAR = 0;
	
	private GrupoBCController controller;
	private GrupoController categController = null;
	
	private IWorkbenchWindow window;
	
	private Font boldFont;	
	/**
	 * The object being edited; buttonPressed writes the new values into it in place before the
	 * save is attempted.
	 */
	private GrupoBC grupoBC;
	/**
	 * Assigned only after editarGrupoBC returns without an exception, so it stays null when the
	 * dialog is closed with Cancelar.
	 */
	private GrupoBC grupoBCAgregado;
	
	private Combo categoriaCombo;
	private ComboViewer categoriaComboViewer;
	/**
	 * Read from the combo at the moment Modificar is pressed.
	 */
	private Grupo categoria;	
	/**
	 * Per phenotype, the ticked digits as a comma-separated string in tick order, for example
	 * "1,3,2"; they are sorted only when saved.
	 */
	private String PR_str;
	private String MF_str;
	private String FUS_str;
	private String PGR_str;
	private String W_str;
	private String PH_str;
	private String RDE_str;
	private String CG_str;
	/**
	 * Each _Count is the number of ticked boxes in its column and each _ok is true when that count
	 * is above zero; the counts are adjusted one step at a time by the contar handlers, never
	 * recomputed from the widgets.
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
	 * Assigned in createButtonsForButtonBar, which JFace runs after createDialogArea, so it is
	 * still null while the dialog area is built; the handlers that use it fire only on later user
	 * action.
	 */
	private Button bt_ok;
	private Text txtDescripcion;

	/**
	 * setShellStyle replaces the inherited shell style with SWT.RESIZE; the controllers are
	 * fetched later, in createDialogArea.
	 */
	public ModificarGrupoBCDialog(Shell parentShell, IWorkbenchWindow window, GrupoBC grupoBC) {
		super(parentShell);
		this.setShellStyle(SWT.RESIZE);
		this.window = window;
		this.grupoBC = grupoBC;
		
	}
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setMinimumSize(new Point(160, 29));
		super.configureShell(newShell);
		newShell.setText("Editar Grupo de Bloque de Cruzamiento");
		newShell.setImage(ImageDescriptor.createFromFile(ModificarGrupoBCDialog.class,
				"/icons/modificar.png").createImage());
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Both controllers are obtained through getInstance each time the dialog area is built;
		// categController supplies the list shown in the category combo.
		controller = GrupoBCController.getInstance();
		categController = GrupoController.getInstance();
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(gridLayout);
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		// Two-column grid: each row pairs a caption in the left cell with its value or input in
		// the right cell.
		Label lblAnio = new Label(composite, SWT.WRAP);
		lblAnio.setText("Año:");
		lblAnio.setFont(boldFont);
		Label lblTxtanio = new Label(composite, SWT.NONE);
		lblTxtanio.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,1));
		// getAnio must not return null here, since toString is called on it.
		lblTxtanio.setText(grupoBC.getAnio().toString());
		
		Label lblCategoria = new Label(composite, SWT.WRAP);
		lblCategoria.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCategoria.setText("Categoria:");
		lblCategoria.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		categoriaCombo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo.widthHint = 140;
		categoriaCombo.setLayoutData(gd_combo);
		categoriaComboViewer = new ComboViewer(categoriaCombo);
		categoriaComboViewer.setContentProvider(new ArrayContentProvider());
		categoriaComboViewer.setLabelProvider(new CategoriaLabelProvider());
		categoriaComboViewer.setInput(categController.obtenerGrupos());
		// The viewer reports the stored category as selected only if it equals one of the groups
		// from obtenerGrupos; otherwise obtenerCategoriaSeleccionada returns null even though
		// setText below still shows its description.
		categoriaComboViewer.setSelection(new StructuredSelection(grupoBC.getCategoria()), true);
		categoriaCombo.setText(grupoBC.getCategoria().getDescripcion());
		Label lblDescripcion = new Label(composite, SWT.WRAP);
		lblDescripcion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDescripcion.setText("Descripcion");
		lblDescripcion.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		txtDescripcion = new Text(composite, SWT.BORDER);
		GridData gd_txtDescripcion = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtDescripcion.widthHint = 455;
		txtDescripcion.setLayoutData(gd_txtDescripcion);
		// SWT's Text.setText rejects null with IllegalArgumentException, so the stored description
		// must be non-null.
		txtDescripcion.setText(grupoBC.getDescripcion());
		
		Label lblFenotipos = new Label(composite, SWT.NONE);
		lblFenotipos.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD));
		lblFenotipos.setText("Fenotipos");
		
		Composite comp_fenotipos = new Composite(composite, SWT.NONE);
		GridData gd_comp_fenotipos = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comp_fenotipos.heightHint = 117;
		gd_comp_fenotipos.widthHint = 585;
		comp_fenotipos.setLayoutData(gd_comp_fenotipos);
		// Eight columns, one per phenotype in the order PR, MF, FUS, PGR, W, PH, RDE, CG; the
		// header labels above fill the first row.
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
		
		// The grid places buttons row by row, so each row of eight holds one value for all
		// phenotypes: this row is value 0, and the following rows are 1, 2 and 3. The VALOR data
		// string is the digit kept in the selection strings, and every button in a column calls
		// that column's contar handler.
		Button bt_PR_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PR_0.setSize(67, 16);
		bt_PR_0.setText("Sin Valor");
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
		bt_MF_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_MF(e);				
			}
		});
			
		Button bt_FUS_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_FUS_0.setText("Sin Valor");
		bt_FUS_0.setData("VALOR", "0");
		bt_FUS_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_FUS(e);
			}
		});
		
		Button bt_PGR_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PGR_0.setText("Sin Valor");
		bt_PGR_0.setData("VALOR", "0");
		bt_PGR_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);		
			}
		});
		
		Button bt_W_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_0.setText("Sin Valor");
		bt_W_0.setData("VALOR", "0");
		bt_W_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_0.setText("Sin Valor");
		bt_PH_0.setData("VALOR", "0");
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
		bt_RDE_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);			}
		});
		
		Button bt_CG_0 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_0.setText("Sin Valor");
		bt_CG_0.setData("VALOR", "0");
		bt_CG_0.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		Button bt_PR_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PR_1.setText("Bueno");
		bt_PR_1.setData("VALOR", "1");		
		bt_PR_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PR(e);			
			}
		});
		
		Button bt_MF_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_MF_1.setText("Bueno");
		bt_MF_1.setData("VALOR", "1");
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
		bt_PGR_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_1.setText("Bueno");
		bt_W_1.setData("VALOR", "1");
		bt_W_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_W(e);
			}
		});
		
		Button bt_PH_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PH_1.setText("Bueno");
		bt_PH_1.setData("VALOR", "1");
		bt_PH_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PH(e);
			}
		});
		
		Button bt_RDE_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_RDE_1.setText("Bueno");
		bt_RDE_1.setData("VALOR", "1");
		bt_RDE_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_RDE(e);
			}
		});
		
		Button bt_CG_1 = new Button(comp_fenotipos, SWT.CHECK);
		bt_CG_1.setText("Bueno");
		bt_CG_1.setData("VALOR", "1");
		bt_CG_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_CG(e);
			}
		});
		
		Button bt_PR_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_PR_2.setText("Regular");
		bt_PR_2.setData("VALOR", "2");
		// These initial ticks do not survive, because inicializaCheckBox later clears every box
		// and re-ticks it from the stored string.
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
		bt_PGR_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				contar_PGR(e);
			}
		});
		
		Button bt_W_2 = new Button(comp_fenotipos, SWT.CHECK);
		bt_W_2.setText("Regular");
		bt_W_2.setData("VALOR", "2");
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
				
		Button bt_PR_3 = new Button(comp_fenotipos, SWT.CHECK);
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
				contar_CG(e);			}
		});
		
		// Since the buttons were created row by row, this tab order instead walks each phenotype
		// column from top to bottom.
		comp_fenotipos.setTabList(new Control[]{bt_PR_0, bt_PR_1, 
				bt_PR_2, bt_PR_3, bt_MF_0, bt_MF_1, bt_MF_2, bt_MF_3, bt_FUS_0, 
				bt_FUS_1, bt_FUS_2, bt_FUS_3, bt_PGR_0, bt_PGR_1, bt_PGR_2, 
				bt_PGR_3, bt_W_0, bt_W_1, bt_W_2, bt_W_3, bt_PH_0, bt_PH_1,
				bt_PH_2, bt_PH_3, bt_RDE_0, bt_RDE_1, bt_RDE_2, bt_RDE_3, 
				bt_CG_0, bt_CG_1, bt_CG_2, bt_CG_3});
		
		// celda vacia para alinear la leyenda
		new Label(composite, SWT.NONE);
		
				// The legend sits in the right-hand cell, next to the empty placeholder label.
				Label lblsinValor = new Label(composite, SWT.NONE);
				lblsinValor.setText("0:Sin Valor / 1:Bueno / 2:Regular / 3:Malo");
		// For each column, the stored string is loaded, matching boxes are ticked and counted, and
		// validar sets the ok flag and rewrites the string with single commas. This must finish
		// before createButtonsForButtonBar calls puedeAltaGrupoBC, and JFace guarantees that by
		// building the dialog area first.
		Button[] arrControl = {bt_PR_0, bt_PR_1, bt_PR_2, bt_PR_3};

		PR_str = grupoBC.getPr_sel();
		PR_Count = inicializaCheckBox(arrControl, PR_str);
		validar_PR();
		
		arrControl = new Button[]{bt_MF_0, bt_MF_1, bt_MF_2, bt_MF_3};
		MF_str = grupoBC.getMf_sel();
		MF_Count = inicializaCheckBox(arrControl, MF_str);
		validar_MF();
						
		arrControl = new Button[]{bt_FUS_0, bt_FUS_1, bt_FUS_2, bt_FUS_3};
		FUS_str = grupoBC.getFus_sel();
		FUS_Count = inicializaCheckBox(arrControl, FUS_str);
		validar_FUS();
		
		arrControl = new Button[]{bt_PGR_0, bt_PGR_1, bt_PGR_2, bt_PGR_3};
		PGR_str = grupoBC.getPgr_sel();
		PGR_Count = inicializaCheckBox(arrControl, PGR_str);
		validar_PGR();
		
		arrControl = new Button[]{bt_W_0, bt_W_1, bt_W_2, bt_W_3};
		W_str = grupoBC.getW_sel();
		W_Count = inicializaCheckBox(arrControl, W_str);
		validar_W();
		
		arrControl = new Button[]{bt_PH_0, bt_PH_1, bt_PH_2, bt_PH_3};
		PH_str = grupoBC.getPh_sel();
		PH_Count = inicializaCheckBox(arrControl, PH_str);
		validar_PH();
		
		arrControl = new Button[]{bt_RDE_0, bt_RDE_1, bt_RDE_2, bt_RDE_3};
		RDE_str = grupoBC.getRinde_sel();
		RDE_Count = inicializaCheckBox(arrControl, RDE_str);
		validar_RDE();
		
		arrControl = new Button[]{bt_CG_0, bt_CG_1, bt_CG_2, bt_CG_3};
		CG_str = grupoBC.getCg_sel();
		CG_Count = inicializaCheckBox(arrControl, CG_str);
		validar_CG();
		
		GridData gridData = new GridData();
		gridData.widthHint = 150;
		// Changing the category re-evaluates the Modificar button. The description field has no
		// listener, so typing alone leaves the button state as it was, though buttonPressed checks
		// again.
		categoriaComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {			
			public void selectionChanged(SelectionChangedEvent event) {
				bt_ok.setEnabled(puedeAltaGrupoBC());
			}
		});
		return parent;	
	}
	
	/**
	 * Clears each button, then ticks it for every token of str_control equal to its VALOR, and
	 * returns the number of matches. Example: "1,3" ticks the 1 and 3 boxes and returns 2. An
	 * empty string splits into a single empty token that matches nothing, so it returns 0 and the
	 * column starts not ok. A null string throws NullPointerException at split.
	 */
	private int inicializaCheckBox(Button[] arrControl, String str_control){
		String sel[] = str_control.split(",");
		int z = 0;
		for(int x = 0; x < arrControl.length; x++){
			arrControl[x].setSelection(false);
			for(int y = 0; y < sel.length; y++){
				if(arrControl[x].getData("VALOR").equals(sel[y])){
					arrControl[x].setSelection(true);
					z++;
				}
			}
		}	
		return z;
	}
	
	/**
	 * Ticking appends the digit and increments the count; unticking removes every occurrence of
	 * that digit and decrements. validar_PR then restores comma separation. Example: "1,3" plus a
	 * tick on 2 becomes "1,32", then "1,3,2"; unticking 3 gives "1,,2", then "1,2". Last, the
	 * Modificar button is re-enabled or disabled to match.
	 */
	protected void contar_PR(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			PR_Count++;
			PR_str = PR_str.concat((String) button.getData("VALOR"));
		} else {
			PR_str = PR_str.replace((String) button.getData("VALOR"), "");
			PR_Count--;
		}			
		validar_PR();
		bt_ok.setEnabled(puedeAltaGrupoBC());			
	}
	
	/**
	 * Same steps as contar_PR, applied to the MF column; it also prints the new count to standard
	 * output.
	 */
	protected void contar_MF(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			MF_Count++;
			MF_str = MF_str.concat((String) button.getData("VALOR"));
		} else {
			MF_Count--;
			MF_str = MF_str.replace((String) button.getData("VALOR"), "");
		}
		validar_MF();
		bt_ok.setEnabled(puedeAltaGrupoBC());
		System.out.println(String.valueOf(MF_Count));
	}
	
	/**
	 * Same steps as contar_PR, for FUS; the PGR, W, PH, RDE and CG handlers below repeat them for
	 * their own columns.
	 */
	protected void contar_FUS(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			FUS_Count++;
			FUS_str = FUS_str.concat((String) button.getData("VALOR"));
		} else {
			FUS_Count--;
			FUS_str = FUS_str.replace((String) button.getData("VALOR"), "");
		}		
		validar_FUS();
		bt_ok.setEnabled(puedeAltaGrupoBC());				
	}	
	
	protected void contar_PGR(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			PGR_Count++;
			PGR_str = PGR_str.concat((String) button.getData("VALOR"));
		} else {
			PGR_Count--;
			PGR_str = PGR_str.replace((String) button.getData("VALOR"), "");
		}		
		validar_PGR();
		bt_ok.setEnabled(puedeAltaGrupoBC());				
	}
		
	protected void contar_W(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			W_Count++;
			W_str = W_str.concat((String) button.getData("VALOR"));
		} else {
			W_Count--;
			W_str = W_str.replace((String) button.getData("VALOR"), "");
		}		
		validar_W();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}
		
	protected void contar_PH(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			PH_Count++;
			PH_str = PH_str.concat((String) button.getData("VALOR"));
		} else {
			PH_Count--;
			PH_str = PH_str.replace((String) button.getData("VALOR"), "");
		}		
		validar_PH();
		bt_ok.setEnabled(puedeAltaGrupoBC());				
	}
	
	protected void contar_RDE(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			RDE_Count++;
			RDE_str = RDE_str.concat((String) button.getData("VALOR"));
		} else {
			RDE_Count--;
			RDE_str = RDE_str.replace((String) button.getData("VALOR"), "");
		}
		validar_RDE();
		bt_ok.setEnabled(puedeAltaGrupoBC());
	}	
	
	protected void contar_CG(SelectionEvent e) {
		Button button = (Button) e.widget;
		if (button.getSelection()) {
			CG_Count++;
			CG_str = CG_str.concat((String) button.getData("VALOR"));
		} else {
			CG_Count--;
			CG_str = CG_str.replace((String) button.getData("VALOR"), "");
		}
		validar_CG();
		bt_ok.setEnabled(puedeAltaGrupoBC());				
	}
		
	/**
	 * PR_ok is derived from the count alone, not from the string, and PR_str is normalized through
	 * agregar_comas; each validar method below does the same for its column.
	 */
	protected void validar_PR(){
		PR_ok = false;
		if (PR_Count > 0) {		
			PR_ok = true;
		}				
		PR_str = agregar_comas(PR_str);
	}
	
	protected void validar_MF(){
		MF_ok = false;
		if (MF_Count > 0) {						
				MF_ok = true;
		} 
		MF_str = agregar_comas(MF_str);	
	}
		
	protected void validar_FUS(){
		FUS_ok = false;
		if (FUS_Count > 0) {
			FUS_ok = true;
		}		
		FUS_str = agregar_comas(FUS_str);
	}	
	
	protected void validar_PGR(){
		PGR_ok = false;
		if (PGR_Count > 0) {
			PGR_ok = true;
		}		
		PGR_str = agregar_comas(PGR_str);
	}
	
	protected void validar_W(){
		W_ok = false;
		if (W_Count > 0) {
			W_ok = true;
		}		
		W_str = agregar_comas(W_str);
	}
	
	protected void validar_PH(){
		PH_ok = false;
		if (PH_Count > 0) {
			PH_ok = true;
		}		
		PH_str = agregar_comas(PH_str);
	}
	
	protected void validar_RDE(){
		RDE_ok = false;
		if (RDE_Count > 0) {
			RDE_ok = true;
		}		
		RDE_str = agregar_comas(RDE_str);
	}
	
	protected void validar_CG(){
		CG_ok = false;
		if (CG_Count > 0) {
			CG_ok = true;
		}		
		CG_str = agregar_comas(CG_str);
	}
	
	/**
	 * The initial enabled state reads the ok flags, the combo and txtDescripcion, all set up in
	 * createDialogArea. Both icons are created as new Image objects from classpath streams each
	 * time the button bar is built.
	 */
	protected void createButtonsForButtonBar (Composite parent){
		createButton(parent,MODIFICAR, "Modificar", true);
		getButton(MODIFICAR).setEnabled(puedeAltaGrupoBC());		
		bt_ok = getButton(MODIFICAR);		
		createButton(parent, CANCELAR, "Cancelar", false);
		Display display = window.getShell().getDisplay();
        Image image = new Image(display, ModificarGrupoBCDialog.class.getResourceAsStream("/icons/modificar.png"));
        getButton(MODIFICAR).setImage(image);
        image = new Image(display, ModificarGrupoBCDialog.class.getResourceAsStream("/icons/cancelar.png"));
        getButton(CANCELAR).setImage(image);
	}
	/**
	 * Strips the commas, sorts the remaining characters by char value and rejoins them with
	 * commas, so "3,1,2" becomes "1,2,3". Sorting works per character, so each value is treated as
	 * one digit; an empty input returns an empty string.
	 */
	protected String ordenar(String str){
		str = sacar_comas(str);
		char[] sel = str.toCharArray();
		String ret = "";
		Arrays.sort(sel);
		for(int i=0; i<sel.length;i++){
			ret = ret + String.valueOf(sel[i]);
			if(i < (sel.length-1)){
				ret = ret + ",";
			}
		}
		return ret;
	}
	
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case MODIFICAR:
			categoria = obtenerCategoriaSeleccionada();
			// The same check that drives the button runs again here, so a stale enabled state
			// still ends in the error message instead of a save.
			if (puedeAltaGrupoBC()){
				// The fields are changed on the caller's object before saving, so the object
				// already holds the new values even when the save throws.
				grupoBC.setCategoria(categoria);
				grupoBC.setPr_sel(ordenar(PR_str));
				grupoBC.setMf_sel(ordenar(MF_str));
				grupoBC.setFus_sel(ordenar(FUS_str));
				grupoBC.setPgr_sel(ordenar(PGR_str));
				grupoBC.setW_sel(ordenar(W_str));
				grupoBC.setPh_sel(ordenar(PH_str));
				grupoBC.setRinde_sel(ordenar(RDE_str));
				grupoBC.setCg_sel(ordenar(CG_str));
				grupoBC.setDescripcion(txtDescripcion.getText());
				
				try{
					// Only an AgrologicException keeps the dialog open. editarGrupoBC reports a
					// false result from actualizar by itself without throwing, and the dialog then
					// closes with MODIFICAR as it does after a success.
					editarGrupoBC(grupoBC);
					grupoBCAgregado = grupoBC;
					setReturnCode(MODIFICAR);
					close();
				}catch(AgrologicException e){
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
				}				
			} else {
				String error_msg = "No se puede editar el Grupo, " + 
						"verifique que hay seleccionada " +
						"una categoria y que todos los fenotipos tengan alguna seleccion.";
				MessageDialog.openError(window.getShell(), "Error", error_msg);
			}
			break;
		case CANCELAR:
				// Closes without touching grupoBC, so getGrupoBCAgregado stays null.
				setReturnCode(CANCELAR);
				close();			
		}
	}
	
	/**
	 * Removes every comma; it is used before joining or sorting so that existing separators are
	 * not doubled.
	 */
	public String sacar_comas(String str){
		str = str.replace(",", "");
		return str;
	}
	
	/**
	 * Rebuilds the string from its non-comma characters joined by single commas, so "1,,32"
	 * becomes "1,3,2"; an empty or all-comma input returns "". Every character becomes its own
	 * entry.
	 */
	public String agregar_comas(String str){
		String result="";
		str = this.sacar_comas(str);		
		char[] Selec = str.toCharArray();
		int cant = Selec.length;
		if (cant == 0){
			return result;
		}
		//asigno un digito al resultado
		result = String.valueOf(Selec[0]);
		if (cant > 1){
			for(int x=1; x<cant; x++){
				//agrego una coma al digito anterior
				result = result.concat(",");
				//agrego el digito actual
				result = result.concat(String.valueOf(Selec[x]));
			}		
			return result;
		} else {
		return result;}
	}
	@Override
	public boolean close() {					
		return super.close();
	}
	
	/**
	 * Returns the edited object after a save that raised no exception; otherwise returns null.
	 */
	public GrupoBC getGrupoBCAgregado(){
		return this.grupoBCAgregado;
	}	
	
	/**
	 * Returns the first element of the viewer's selection, or null when nothing is selected.
	 */
	private Grupo obtenerCategoriaSeleccionada(){
		IStructuredSelection selection= (IStructuredSelection)categoriaComboViewer.getSelection(); 
		Grupo cat = (Grupo) selection.getFirstElement();
		return cat;
	}


	/**
	 * True only when a category is selected, all eight columns have at least one tick and the
	 * description has at least one character; whitespace counts as a character.
	 */
	private boolean puedeAltaGrupoBC() {
		if (obtenerCategoriaSeleccionada() != null && PR_ok && MF_ok && 
				FUS_ok && PGR_ok && W_ok && PH_ok && RDE_ok &&  CG_ok && (txtDescripcion.getText().length() > 0)){
			return true;
		}
		return false;
	}
	
	/**
	 * A false result from controller.actualizar is shown in an error message, while an
	 * AgrologicException from the controller propagates to buttonPressed.
	 */
	private void editarGrupoBC(GrupoBC g) throws AgrologicException{
		if(!controller.actualizar(g)){
			MessageDialog.openError(window.getShell(), "Error", "Ocurrio un Error y no se pudo modificar el grupo, verifique.");			
		}
	}	
	/**
	 * Labels each combo entry with its Grupo's description, and getText casts every element to
	 * Grupo. Listener registration does nothing, and isLabelProperty returns false for any
	 * property.
	 */
	static class CategoriaLabelProvider extends EventManager implements ILabelProvider{

		public Image getImage(Object element) {			
			return null;
		}

		public String getText(Object element) {
			Grupo cat = (Grupo)element;
			return cat.getDescripcion();
		}

		public void addListener(ILabelProviderListener listener) {
						
		}

		public void dispose() {
					
		}

		public boolean isLabelProperty(Object element, String property) {			
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {		
			
		}
		
	}	
	
}
