/*
 * Builds a wizard page that imports crossing blocks for one year from a spreadsheet file and lets
 * the user tick which rows to keep. Fields hold the year, the first data row and the file name,
 * and the listener objects created with this page reach its private members through the static
 * access helpers at the bottom. The imported list in bloquesCruzamientos is the table viewer's
 * input, and each change to the list or to row flags is shown by resetting that input. The page
 * becomes complete only after an import returns a non-null list, and
 * getBloquesCruzamientosSeleccionadas then yields the ticked rows.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.exception.ImportarBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.util.xls.BloquesCruzamientosExcelReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 * Asistente para agregar un bloques de cruzamiento:
 * 
 * 1. Seleccionar un archivo para autocompletar campos
 * 2. Dar click a finalizar
 * 
 */
public class ImportarBloqueCruzamientoPage1 extends WizardPage {

	/**
	 * Column property keys. Only SELECTED_COLUMN is registered with the viewer, so it is the one
	 * property the cell modifier is asked about; the rest name the 43 entries of columnNames.
	 */
	final private String SELECTED_COLUMN = "SEL";
	final private String NROPARCELA_COLUMN = "Nro Parcela";	
	final private String CRUZA_COLUMN = "Cruza";
	final private String PEDIGREE_COLUMN = "Pedigree";
	final private String NROPARCELA_2_COLUMN = "Nro Parcela -2";
	final private String NROPARCELA_1_COLUMN = "Nro Parcela -1";
	final private String CICLO_COLUMN = "Ciclo";
	final private String ORIGFEM_COLUMN = "Origen F";
	final private String ORIGMAS_COLUMN = "Origen M";
	
	final private String CATEG_COLUMN = "Categoria";	
	final private String PR_COLUMN = "PR";
	final private String PST_COLUMN = "PST";
	final private String PGR_COLUMN = "PGR";
	final private String MF_COLUMN = "MF";
	final private String FUS_COLUMN = "FUS";
	final private String PROT_COLUMN = "PROT";
	final private String W_COLUMN = "W";
	final private String PH_COLUMN = "PH";
	final private String RDE_COLUMN = "RDE";
	final private String CG_COLUMN = "CG";
	final private String BR_COLUMN = "BR";
	final private String VU_COLUMN = "VU";
	final private String DS_COLUMN = "DS";

	final private String F_6BS_COLUMN = "6BS";
	final private String F_5AS_COLUMN = "5AS";
	final private String F_3BS_COLUMN = "3BS";
	final private String LR37_COLUMN = "LR37";
	final private String SR2_COLUMN = "SR2";
	final private String SR24_COLUMN = "SR24";
	final private String SR25_COLUMN = "SR25";
	final private String SR31_COLUMN = "SR31";
	final private String LR34_COLUMN = "LR34";
	final private String LR46_COLUMN = "LR46";
	final private String LR47_COLUMN = "LR47";
	final private String LR68_COLUMN = "LR68";
	final private String SRCARD_COLUMN = "SRCARD";
	final private String BX7OE_COLUMN = "BX7OE";
	final private String B1_COLUMN = "B1";
	final private String D1_COLUMN = "D1";
	final private String YR5_COLUMN = "YR5";
	final private String YR15_COLUMN = "YR15";
	final private String YR29_COLUMN = "YR29";
	final private String YR36_COLUMN = "YR36";
	
	//La primera columna es de selección
	private String[] columnNames = new String[] {
		SELECTED_COLUMN, NROPARCELA_2_COLUMN, NROPARCELA_1_COLUMN, NROPARCELA_COLUMN,
		CRUZA_COLUMN, PEDIGREE_COLUMN, CICLO_COLUMN, ORIGFEM_COLUMN, ORIGMAS_COLUMN,
		CATEG_COLUMN, PR_COLUMN, PST_COLUMN, PGR_COLUMN, 
		MF_COLUMN, FUS_COLUMN, PROT_COLUMN, W_COLUMN, PH_COLUMN, RDE_COLUMN, CG_COLUMN, BR_COLUMN, VU_COLUMN, DS_COLUMN,
		F_6BS_COLUMN, F_5AS_COLUMN, F_3BS_COLUMN, LR37_COLUMN, SR2_COLUMN, SR24_COLUMN, SR25_COLUMN, SR31_COLUMN,
		LR34_COLUMN, LR46_COLUMN, LR47_COLUMN, LR68_COLUMN, SRCARD_COLUMN, BX7OE_COLUMN, B1_COLUMN, D1_COLUMN,
		YR5_COLUMN, YR15_COLUMN, YR29_COLUMN, YR36_COLUMN
	};
	
	/**
	 * Must equal columnNames.length (43) and the number of cases in the header switch in
	 * createControl. The loop builds exactly this many TableColumns, so adding a column means
	 * updating all three.
	 */
	public static final int COLUMN_NUM = 43;

	private IWorkbenchWindow window = null;
	/**
	 * Rows from the last successful import, null until then and replaced by refresh(List). The
	 * viewer input, the select-all and select-none actions and the selected-row query all share
	 * it.
	 */
	private List<BloqueCruzamiento> bloquesCruzamientos = null;
	private Anio anio = null;
	private Composite container =  null;
	private Text nombreArchivo = null;
	private Button seleccionArchivo = null;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Label cantidadLineas = null;
	private Button seleccionarTodos = null;
	private Button seleccionarNinguno = null;
	private Font boldFont = null;
	/**
	 * First spreadsheet row to read. importarDatos parses it as an int; it defaults to 4 and is
	 * limited to 6 characters.
	 */
	private Text filaInicial;
	private Label label_2;
	private Composite composite;
	private Label lblFilaInicial;
	
	/**
	 * Stores the window, whose shell is the parent of error dialogs, and the year, which is shown
	 * on the page and passed to the reader. No widgets exist until createControl runs.
	 */
	public ImportarBloqueCruzamientoPage1(IWorkbenchWindow window, Anio anio) {
		super("Importación de Bloques de Cruzamiento");
		setTitle("Importación de Bloques de Cruzamiento");
		setDescription("Seleccione un archivo y presione Finish");
		this.window = window;
		this.anio = anio;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// GridLayout reads numColumns when the composite is laid out, so setting it after
		// setLayout still gives three columns. Every row below fills three cells, with empty
		// Labels as padding.
		layout.numColumns = 3;

		GridData gd = new GridData();
		gd.widthHint = 250;
		// The bold font comes from the shared JFace font registry, which owns it, so the page does
		// not dispose it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		Label label = new Label(container, SWT.WRAP);
		GridData gd_label = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_label.widthHint = 71;
		label.setLayoutData(gd_label);
		label.setText("Año:");
		label.setFont(boldFont);
		
		label = new Label(container, SWT.NONE);
		// Requires anio and its value to be non-null, since both are dereferenced here.
		label.setText(anio.getAnio().toString());
		new Label(container, SWT.NONE);
		
		lblFilaInicial = new Label(container, SWT.NONE);
		lblFilaInicial.setText("Fila Inicial:");
		lblFilaInicial.setFont(boldFont);
		
		filaInicial = new Text(container, SWT.BORDER | SWT.SINGLE);
		filaInicial.setText("4");
		filaInicial.setLayoutData(new GridData(50, 15));
		filaInicial.setTextLimit(6);
		
		filaInicial.addKeyListener(new ImportarBloqueCruzamientoPage1Closure(this));
		
		new Label(container, SWT.NONE);
		
		label = new Label(container, SWT.NONE);
		label.setText("Archivo:");
		label.setFont(boldFont);
		
		nombreArchivo = new Text(container, SWT.BORDER);
		// Not editable by typing, so its text changes only through code, which reaches this
		// private field via access$2.
		nombreArchivo.setEditable(false);
		nombreArchivo.setLayoutData(gd);

		seleccionArchivo = new Button(container, SWT.PUSH);
		seleccionArchivo.setText("..."); 
		
		seleccionArchivo.addSelectionListener(new ImportarBloqueCruzamientoPage1Closure2(this));

		// Create the cell editors
		CellEditor[] editors = new CellEditor[1];
		table = new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		GridData gd_table = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		gd_table.widthHint = 531;
		gd_table.heightHint = 136;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Set up the table viewer.
		tableViewer = new TableViewer(table);		
		// Only the selection column is registered as a property and only one CheckboxCellEditor is
		// supplied, so column 0 is the one editable cell and the others are display only.
		tableViewer.setColumnProperties(new String[] { SELECTED_COLUMN });
		// Hash lookup maps elements to rows, which relies on BloqueCruzamiento's equals and
		// hashCode staying stable while the rows are shown.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new BloqueCruzamientoContentProvider());
		tableViewer.setCellModifier(new BloqueCruzamientoCellModifier(this));
		tableViewer.setLabelProvider(new BloqueCruzamientoLabelProvider());
		
		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);
		// The input is still null here, so the table starts empty until an import succeeds.
		tableViewer.setInput(bloquesCruzamientos);
		
		Label cantidadLabel = new Label(container, SWT.WRAP);
		cantidadLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		cantidadLabel.setText("Cantidad:");
		cantidadLabel.setFont(boldFont);

		cantidadLineas = new Label(container, SWT.NONE);
		// This placeholder text stays until refresh(List) receives a non-null list.
		cantidadLineas.setText("New Label");
		new Label(container, SWT.NONE);
		
		// Header indexes follow the columnNames order. For example, index 1 is NROPARCELA_2_COLUMN
		// shown as Parcela -2, and index 4 is CRUZA_COLUMN shown as Designación. Column 0 is
		// packed to its header text, while the rest get fixed widths.
		for (int i = 0; i < COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			switch (i) {
			case 0:
				column.setText("Sel");
				column.pack();
				break;
			case 1:
				column.setText("Parcela -2");
				column.setWidth(110);
				break;				
			case 2:
				column.setText("Parcela -1");
				column.setWidth(110);
				break;		
			case 3:
				column.setText("Parcela");
				column.setWidth(110);
				break;				
			case 4:
				column.setText("Designación");
				column.setWidth(140);
				break;				
			case 5:
				column.setText("Pedigree");
				column.setWidth(150);
				break;				
			case 6:
				column.setText("Ciclo");
				column.setWidth(50);
				break;	
				
			case 7:
				column.setText("Orig F");
				column.setWidth(50);
				break;			
			case 8:
				column.setText("Orig M");
				column.setWidth(50);
				break;		
				
			case 9:
				column.setText("Categoria");
				column.setWidth(60);
				break;				
			case 10:
				column.setText("PR");
				column.setWidth(50);
				break;				
			case 11:
				column.setText("PST");
				column.setWidth(60);
				break;				
			case 12:
				column.setText("PGR");
				column.setWidth(60);
				break;				
			case 13:
				column.setText("MF");
				column.setWidth(60);
				break;				
			case 14:
				column.setText("FUS");
				column.setWidth(50);
				break;				
			case 15:
				column.setText("PROT");
				column.setWidth(50);
				break;				
			case 16:
				column.setText("W");
				column.setWidth(50);
				break;				
			case 17:
				column.setText("PH");
				column.setWidth(60);
				break;				
			case 18:
				column.setText("RDE");
				column.setWidth(60);
				break;				
			case 19:
				column.setText("CG");
				column.setWidth(60);
				break;				
			case 20:
				column.setText("BR");
				column.setWidth(60);
				break;				
			case 21:
				column.setText("VU");
				column.setWidth(60);
				break;				
			case 22:
				column.setText("DS");
				column.setWidth(60);
				break;				
				
			case 23:
				column.setText("6BS");
				column.setWidth(60);
				break;				
			case 24:
				column.setText("5AS");
				column.setWidth(60);
				break;				
			case 25:
				column.setText("3BS");
				column.setWidth(60);
				break;				
			case 26:
				column.setText("LR37");
				column.setWidth(60);
				break;				
			case 27:
				column.setText("SR2");
				column.setWidth(60);
				break;				
			case 28:
				column.setText("SR24");
				column.setWidth(60);
				break;				
			case 29:
				column.setText("SR25");
				column.setWidth(60);
				break;				
			case 30:
				column.setText("SR31");
				column.setWidth(60);
				break;				
			case 31:
				column.setText("LR34");
				column.setWidth(60);
				break;				
			case 32:
				column.setText("LR46");
				column.setWidth(60);
				break;				
			case 33:
				column.setText("LR47");
				column.setWidth(60);
				break;				
			case 34:
				column.setText("LR68");
				column.setWidth(60);
				break;				
			case 35:
				column.setText("SRCARD");
				column.setWidth(60);
				break;				
			case 36:
				column.setText("BX7OE");
				column.setWidth(60);
				break;				
			case 37:
				column.setText("B1");
				column.setWidth(60);
				break;				
			case 38:
				column.setText("D1");
				column.setWidth(60);
				break;				
			case 39:
				column.setText("YR5");
				column.setWidth(60);
				break;				
			case 40:
				column.setText("YR15");
				column.setWidth(60);
				break;
			case 41:
				column.setText("YR29");
				column.setWidth(60);
				break;
			case 42:
				column.setText("YR36");
				column.setWidth(60);
				break;
			}
		}
		
		label_2 = new Label(container, SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		label_2.setText("Selecione la linea de la grilla que desea importar, o use los botones de seleccion.");
		
		composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));
		composite.setLayout(new GridLayout(2, false));
		
		seleccionarTodos = new Button(composite, SWT.PUSH);
		seleccionarTodos.setText("Seleccionar Todos");
		seleccionarTodos.addSelectionListener(new ImportarBloqueCruzamientoPage1Closure3(this));		
		seleccionarTodos.setSelection(true);
		
		seleccionarNinguno = new Button(composite, SWT.PUSH);
		seleccionarNinguno.setText("Seleccionar Ninguno");
		seleccionarNinguno.addSelectionListener(new ImportarBloqueCruzamientoPage1Closure4(this));		
		seleccionarNinguno.setSelection(false);
		
		// Registers container as the page control; getControl also returns it directly.
		setControl(container);
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
	
		// Finish and Next stay disabled until importarDatos loads a list.
		setPageComplete(false);
	}
	
	/**
	 * Reads the file from the start row, replaces the list and marks the page complete only when
	 * the reader returns a list. On ImportarBloqueCruzamientoException it shows the message and
	 * returns early, leaving the previous list, table and completion state unchanged. Example:
	 * start row 4 with a readable file gives a list, the count label shows its size and Finish is
	 * enabled.
	 */
	private void importarDatos() {
		try {
			bloquesCruzamientos = BloquesCruzamientosExcelReader.importar(anio, Integer.parseInt(filaInicial.getText()), nombreArchivo.getText());
		} catch (ImportarBloqueCruzamientoException e) {
			MessageDialog.openError(window.getShell(), "Error de importación", e.getMessage());
			return;
		}
		refresh(bloquesCruzamientos);
		if (bloquesCruzamientos != null) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}	
	
	/**
	 * Obtiene la lista de nombre de columnas
	 * 
	 * @return Lista de nombres de columnas.
	 */
	public List<String> getColumnNames() {
		// Returns a fixed-size view over the array, so callers cannot add or remove names.
		return Arrays.asList(columnNames);
	}
	
	/**
	 * Selecciona todas las lineas y sus celdas.
	 */
	private void seleccionarTodas() {
		// Nothing has been imported yet, so there are no rows to flag.
		if (bloquesCruzamientos == null) {
			return;
		}
		
		for (BloqueCruzamiento bloqueCruzamiento : bloquesCruzamientos) {
			bloqueCruzamiento.setSeleccionado(true);
		}
		seleccionarNinguno.setSelection(false);
		
		container.layout();
		
		refresh();
	}	
	
	/**
	 * Desselecciona todas las lineas y sus celdas.
	 */
	private void seleccionarNinguna() {
		// Mirrors seleccionarTodas, with each flag set to false instead.
		if (bloquesCruzamientos == null) {
			return;
		}
		
		for (BloqueCruzamiento bloqueCruzamiento : bloquesCruzamientos) {
			bloqueCruzamiento.setSeleccionado(false);
		}
		seleccionarTodos.setSelection(false);
		
		container.layout();
		
		refresh();
	}
		
	/**
	 * Resets the viewer input to the current list instead of updating rows one by one, so each row
	 * is rebuilt from its flags. Call it after any change to the list or to its selection flags.
	 */
	private void refresh() {
		tableViewer.setInput(bloquesCruzamientos);
	}
	
	/**
	 * Public entry for swapping the list. With null, the table empties but the count label and the
	 * layout keep their previous values.
	 */
	public void refresh(List<BloqueCruzamiento> bloquesCruzamientos) {
		this.bloquesCruzamientos = bloquesCruzamientos;
		refresh();
		
		if (this.bloquesCruzamientos != null) {
			// The count is the number of imported rows, not the number of ticked ones.
			cantidadLineas.setText(String.valueOf(this.bloquesCruzamientos.size()));
			container.layout();
		}
	}
	
	/**
	 * Obtiene una lista con los bloques seleccionados
	 * 
	 * @return la lista con los bloques seleccionados.
	 */
	public List<BloqueCruzamiento> getBloquesCruzamientosSeleccionadas() {
		// Builds a new list on each call and keeps the import order. A list must already be
		// loaded, because the loop reads bloquesCruzamientos without a null check.
		List<BloqueCruzamiento> bloquesSeleccionados = new ArrayList<BloqueCruzamiento>();
		
		for (BloqueCruzamiento bloqueCruzamiento : bloquesCruzamientos) {
			if (bloqueCruzamiento.isSeleccionado()) {
				bloquesSeleccionados.add(bloqueCruzamiento);
			}
		}

		return bloquesSeleccionados;
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// True only when an import has completed the page and the wizard supplies a following
		// page. If there is no next page, this stays false even after an import.
		if (isPageComplete() && getNextPage() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#getControl()
	 */
	public Control getControl() {
		// Returns the same composite passed to setControl, which is null before createControl
		// runs.
		return container;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#dispose()
	 */
	@Override
	public void dispose() {
		// Adds nothing to the superclass cleanup.
		super.dispose();
	}

	/**
	 * Static helpers that give the listener objects built with this page access to its private
	 * state and actions: the refresh, the window, the file name field, the import and the two
	 * selection routines.
	 */
	static void access$0(ImportarBloqueCruzamientoPage1 page) {
		page.refresh();
	}

	static IWorkbenchWindow access$1(ImportarBloqueCruzamientoPage1 page) {
		return page.window;
	}

	static Text access$2(ImportarBloqueCruzamientoPage1 page) {
		return page.nombreArchivo;
	}

	static void access$3(ImportarBloqueCruzamientoPage1 page) {
		page.importarDatos();
	}

	static void access$4(ImportarBloqueCruzamientoPage1 page) {
		page.seleccionarTodas();
	}

	static void access$5(ImportarBloqueCruzamientoPage1 page) {
		page.seleccionarNinguna();
	}
}
