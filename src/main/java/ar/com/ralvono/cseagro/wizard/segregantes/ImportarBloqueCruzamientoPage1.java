/*
 * Builds a wizard page where the user picks an .xls file, reads crossing-block rows from it for
 * the given year through BloquesCruzamientosExcelReader, and shows them in a 43-column table where
 * each row can be ticked for import. Choosing a file calls importarDatos, which replaces the
 * shared bloquesCruzamientos list and reloads the viewer; the page becomes complete only when a
 * read returns a non-null list. The row checkbox, the cell modifier and the select-all/none
 * buttons all change the seleccionado flag on the objects in that same list, then call refresh to
 * redraw. The wizard later collects the ticked rows through getBloquesCruzamientosSeleccionadas.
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
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarBloqueCruzamientoPage1 extends WizardPage {

	/**
	 * Property names for the table columns; each one's position in columnNames is its column
	 * index, and only SELECTED_COLUMN is registered with the viewer as an editable property.
	 */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROPARCELA_COLUMN = "Nro Parcela";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	private final String NROPARCELA_2_COLUMN = "Nro Parcela -2";
	private final String NROPARCELA_1_COLUMN = "Nro Parcela -1";
	private final String CICLO_COLUMN = "Ciclo";
	private final String ORIGFEM_COLUMN = "Origen F";
	private final String ORIGMAS_COLUMN = "Origen M";
	private final String CATEG_COLUMN = "Categoria";
	private final String PR_COLUMN = "PR";
	private final String PST_COLUMN = "PST";
	private final String PGR_COLUMN = "PGR";
	private final String MF_COLUMN = "MF";
	private final String FUS_COLUMN = "FUS";
	private final String PROT_COLUMN = "PROT";
	private final String W_COLUMN = "W";
	private final String PH_COLUMN = "PH";
	private final String RDE_COLUMN = "RDE";
	private final String CG_COLUMN = "CG";
	private final String BR_COLUMN = "BR";
	private final String VU_COLUMN = "VU";	
	private final String DS_COLUMN = "DS";
	private final String F_6BS_COLUMN = "6BS";
	private final String F_5AS_COLUMN = "5AS";
	private final String F_3BS_COLUMN = "3BS";
	private final String LR37_COLUMN = "LR37";
	private final String SR2_COLUMN = "SR2";
	private final String SR24_COLUMN = "SR24";
	private final String SR25_COLUMN = "SR25";
	private final String SR31_COLUMN = "SR31";
	private final String LR34_COLUMN = "LR34";
	private final String LR46_COLUMN = "LR46";
	private final String LR47_COLUMN = "LR47";
	private final String LR68_COLUMN = "LR68";
	private final String SRCARD_COLUMN = "SRCARD";
	private final String BX7OE_COLUMN = "BX7OE";
	private final String B1_COLUMN = "B1";
	private final String D1_COLUMN = "D1";	
	private final String YR5_COLUMN = "YR5";	
	private final String YR15_COLUMN = "YR15";
	private final String YR29_COLUMN = "YR29";
	private final String YR36_COLUMN = "YR36";


	/**
	 * Order matters: getValue and modify turn a property into a column index with indexOf on this
	 * array, so index 0 must stay SELECTED_COLUMN to match the checkbox editor and the icon
	 * column. It holds 43 names, matching COLUMN_NUM and the label provider cases 0 to 42.
	 */
	private String[] columnNames = new String[] { SELECTED_COLUMN, NROPARCELA_2_COLUMN, NROPARCELA_1_COLUMN, NROPARCELA_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN, CICLO_COLUMN, ORIGFEM_COLUMN, ORIGMAS_COLUMN, CATEG_COLUMN, 
										  PR_COLUMN, PST_COLUMN, PGR_COLUMN, MF_COLUMN, FUS_COLUMN, PROT_COLUMN, W_COLUMN, PH_COLUMN, RDE_COLUMN, CG_COLUMN,
										  BR_COLUMN, VU_COLUMN, DS_COLUMN, F_6BS_COLUMN, F_5AS_COLUMN, F_3BS_COLUMN, LR37_COLUMN,
										  SR2_COLUMN, SR24_COLUMN, SR25_COLUMN, SR31_COLUMN, LR34_COLUMN, LR46_COLUMN, LR47_COLUMN, LR68_COLUMN, 
										  SRCARD_COLUMN, BX7OE_COLUMN, B1_COLUMN, D1_COLUMN, YR5_COLUMN, YR15_COLUMN, YR29_COLUMN, YR36_COLUMN};

	
	/**
	 * Number of TableColumns built in createControl and the bound checked in modify; it must equal
	 * the length of columnNames, so adding a column means changing the array, the column switch
	 * and the label provider together.
	 */
	public static final int COLUMN_NUM = 43;

	private IWorkbenchWindow window = null;

	/**
	 * Rows from the last successful import, null until a file has been read. The viewer input, the
	 * cell modifier and getBloquesCruzamientosSeleccionadas all work on these same objects, so
	 * ticking a row changes what is later returned.
	 */
	private List<BloqueCruzamiento> bloquesCruzamientos = null;
	/**
	 * Year given by the caller, shown in the header and passed to the reader; it must be non-null
	 * because createControl calls getAnio().toString() on it.
	 */
	private Anio anio = null;
	private Composite container = null;
	private Text nombreArchivo = null;
	private Button seleccionArchivo = null;
	private Table table = null;
	private TableViewer tableViewer = null;
	private Label cantidadLineas = null;
	private Button seleccionarTodos = null;
	private Button seleccionarNinguno = null;
	
	private Font boldFont = null;
	private Text filaInicial;
	private Label label_2;
	private Composite composite;
	private Label lblFilaInicial;

	/**
	 * The window is kept only to supply the parent shell for the file and error dialogs.
	 */
	public ImportarBloqueCruzamientoPage1(IWorkbenchWindow window, Anio anio) {
		super("Importación de Bloques de Cruzamiento");
		setTitle("Importación de Bloques de Cruzamiento");
		setDescription("Seleccione un archivo y presione Finish");
		this.window = window;
		this.anio = anio;
	}

	/**
	 * Builds the controls in a three-column grid; every row must fill three cells, so empty Labels
	 * pad rows with fewer widgets, and the page starts incomplete until an import succeeds.
	 */
	public void createControl(Composite parent) {
		GridLayout layout = new GridLayout();
		// The same container is passed to setControl, returned by getControl, and re-laid out
		// after label texts change.
		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		layout.numColumns = 3;
		GridData gd = new GridData();
		// Shared only by the file name text field, giving it a 250 pixel width hint.
		gd.widthHint = 250;

		// The bold font is owned by the JFace font registry, so this page does not dispose it.
		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

		// Label 'Anho'
		Label label = new Label(container, SWT.WRAP);
		GridData gd_label = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_label.widthHint = 71;
		label.setLayoutData(gd_label);
		label.setText("Año:");
		label.setFont(boldFont);

		label = new Label(container, SWT.NULL);
		label.setText(this.anio.getAnio().toString());
		// Spacer filling the third cell of the year row.
		new Label(container, SWT.NULL);
		
		// Label 'Fila Inicial'
		lblFilaInicial = new Label(container, SWT.NONE);
		lblFilaInicial.setText("Fila Inicial:");
		lblFilaInicial.setFont(boldFont);

		filaInicial = new Text(container, SWT.SINGLE | SWT.BORDER);
		// Default starting row is 4; the value is read only when a file is chosen, so editing it
		// afterwards has no effect until a file is picked again. The six-character limit keeps a
		// numeric entry within int range for parseInt.
		filaInicial.setText("4");
		filaInicial.setLayoutData(new GridData(50, 15));
		filaInicial.setTextLimit(6);
		filaInicial.addKeyListener(new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode != '\r' && e.keyCode != SWT.KEYPAD_CR) {
					int keyCode = e.keyCode;
				}
			}
		});
		
		// Spacer filling the third cell of the starting-row row.
		new Label(container, SWT.NONE);

		label = new Label(container, SWT.NULL);
		label.setText("Archivo:");
		label.setFont(boldFont);

		nombreArchivo = new Text(container, SWT.BORDER);
		// Read-only, so the path can only come from the file dialog.
		nombreArchivo.setEditable(false);
		nombreArchivo.setLayoutData(gd);

		seleccionArchivo = new Button(container, SWT.PUSH);
		seleccionArchivo.setText("...");
		seleccionArchivo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is routed to the same handler so both trigger the file dialog.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(window.getShell(), SWT.OPEN);
				fileDialog.setText("Abrir");
				String[] filterExt = { "*.xls" };
				String[] filterNames = { "Microsoft Excel (xls)" };
				fileDialog.setFilterExtensions(filterExt);
				fileDialog.setFilterNames(filterNames);

				// SWT returns null from open when the dialog is cancelled.
				String selectedFile = fileDialog.open();
				// Dialog cancelled
				if (selectedFile == null) {
					return;
				}
				nombreArchivo.setText(selectedFile);
				
				// Import runs right after each pick; picking a file again re-reads it and replaces
				// the list, discarding any ticks made on the previous rows.
				importarDatos();
			}
		});

		// Only one editor is needed because only the first column is editable.
		CellEditor[] editors = new CellEditor[1];

		// Table 'Grilla'
		table = new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_table = new GridData(SWT.LEFT, SWT.CENTER, true, false, 3, 1);
		gd_table.widthHint = 531;
		gd_table.heightHint = 136;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// TableViewer 'grilla'
		tableViewer = new TableViewer(table);
		// Registering only SELECTED_COLUMN means cell editing reaches the modifier only for column
		// 0, paired with the checkbox editor set below.
		tableViewer.setColumnProperties(new String[] { SELECTED_COLUMN });
		// Hash lookup maps elements to table items through the element's equals and hashCode.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new BloqueCruzamientoContentProvider());
		tableViewer.setCellModifier(new BloqueCruzamientoCellModifier(this));
		tableViewer.setLabelProvider(new BloqueCruzamientoLabelProvider());

		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);
		// The list is still null here unless refresh was called before the control was created.
		tableViewer.setInput(bloquesCruzamientos);

		// Label 'Cantidad'
		Label l = new Label(container, SWT.WRAP);
		l.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		l.setText("Cantidad:");
		l.setFont(boldFont);

		cantidadLineas = new Label(container, SWT.NULL);
		// Placeholder text until the first import writes the row count.
		cantidadLineas.setText("New Label");
		new Label(container, SWT.NULL);

		// Creates the columns in the same index order as columnNames and the label provider cases;
		// column 0 is packed to its header and the rest get fixed widths.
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
					column.setText("Designaci\u00c3\u00b3n");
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
		seleccionarTodos.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				seleccionarTodas();
			}
		});
		seleccionarTodos.setSelection(true);

		seleccionarNinguno = new Button(composite, SWT.PUSH);
		seleccionarNinguno.setText("Seleccionar Ninguno");
		seleccionarNinguno.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				seleccionarNinguna();
			}
		});
		seleccionarNinguno.setSelection(false);
		// The trailing spacer labels are still added to the container after setControl, since the
		// container is the control itself.
		setControl(container);
		// Three spacers fill one final grid row.
		new Label(container, SWT.NULL);
		new Label(container, SWT.NULL);
		new Label(container, SWT.NULL);
		// Keeps Finish and Next disabled until importarDatos gets a non-null list.
		setPageComplete(false);
	}

	/**
	 * Connects the checkbox editor to the seleccionado flag of a row; in practice only column 0
	 * reaches it because it is the only registered property.
	 */
	class BloqueCruzamientoCellModifier implements ICellModifier {
		/**
		 * Despite its name, this field holds the owning page, used only to map a property name to
		 * its column index.
		 */
		private ImportarBloqueCruzamientoPage1 tableViewer;

		BloqueCruzamientoCellModifier(ImportarBloqueCruzamientoPage1 tableViewer) {
			this.tableViewer = tableViewer;
		}

		/**
		 * Allows every property; editing is limited by which properties and editors the viewer
		 * has, not here.
		 */
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns the Boolean seleccionado flag for column 0, which is the value type
		 * CheckboxCellEditor works with, and an empty string for any other index.
		 */
		public Object getValue(Object element, String property) {
			// Find the index of the column
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			BloqueCruzamiento bloqueCruzamiento = (BloqueCruzamiento)element;

			switch (columnIndex) {
			case 0: // SELECTED_COLUMN
				result = bloqueCruzamiento.isSeleccionado();
				break;

			default:
				result = "";
			}
			return result;
		}

		/**
		 * JFace passes the TableItem here, not the row, so the row is taken from its data.
		 * Example: clicking an unticked row gives value true, setSeleccionado(true) is stored, and
		 * refresh redraws the row with the checked icon.
		 */
		public void modify(Object element, String property, Object value) {
			// Find the index of the column
			int columnIndex = tableViewer.getColumnNames().indexOf(property);

			TableItem item = (TableItem) element;
			BloqueCruzamiento bloqueCruzamiento = null;

			if (item != null) {
				bloqueCruzamiento = (BloqueCruzamiento) item.getData();
			}
			Boolean seleccion = false;

			if (bloqueCruzamiento != null) {
				switch (columnIndex) {
				case 0: // SELECTED_COLUMN
					seleccion = (Boolean) value;
					bloqueCruzamiento.setSeleccionado(seleccion);
					break;
				}

				// indexOf returns -1 for an unknown property, which also passes this check, so
				// every modify on a row with data reloads the whole table.
				if (columnIndex < COLUMN_NUM) {
					refresh();
				}
			}
		}
	}

	/*
	 * Label provider for the table
	 */
	class BloqueCruzamientoLabelProvider extends LabelProvider implements ITableLabelProvider {
		// Images
		private ImageRegistry imageRegistry = new ImageRegistry();

		/**
		 * Loads the two checkbox icons from the classpath root through this class's resources and
		 * stores them under the keys used by getImage.
		 */
		BloqueCruzamientoLabelProvider() {
			imageRegistry.put("checked", ImageDescriptor.createFromFile(ImportarBloqueCruzamientoPage1.class, "/icons/checked.png"));
			imageRegistry.put("unchecked", ImageDescriptor.createFromFile(ImportarBloqueCruzamientoPage1.class, "/icons/unchecked.png"));
		}

		/**
		 * The table takes its text from getColumnText, so this single-text variant just returns
		 * empty.
		 */
		public String getText(Object obj) {
			return "";
		}

		/**
		 * Picks the checked or unchecked icon by key; the registry hands out the same Image each
		 * time.
		 */
		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		/**
		 * Only column 0 shows an icon, reflecting the row's current seleccionado flag.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// Return an image for the SELECTED column
			return (columnIndex == 0) ? getImage(((BloqueCruzamiento) element).isSeleccionado()) : null;
		}

		/**
		 * Maps a column index to text following the order of columnNames; column 0 falls through
		 * to empty because it shows only an icon. Columns 6 to 9 show the referenced description
		 * or empty when the reference is null, while columns 10 to 42 show "0" when the value is
		 * null, so a missing value and a zero look the same.
		 */
		public String getColumnText(Object obj, int columnIndex) {
			BloqueCruzamiento bloqueCruzamiento = (BloqueCruzamiento)obj;
			String result = "";

			switch (columnIndex) {
			case 1:
				result = bloqueCruzamiento.getNroParcela_2().toString();
				break;

			case 2:
				result = bloqueCruzamiento.getNroParcela_1().toString();
				break;

			case 3:
				result = bloqueCruzamiento.getNroParcela().toString();
				break;
				
			case 4:
				result = bloqueCruzamiento.getCruza();
				break;

			case 5:
				result = bloqueCruzamiento.getPedigree();
				break;

			case 6:
				result = (bloqueCruzamiento.getCiclo() != null ? bloqueCruzamiento.getCiclo().getDescripcion() : "");
				break;

			case 7:
				result = (bloqueCruzamiento.getOrigenFem() != null ? bloqueCruzamiento.getOrigenFem().getDescripcion() : "");
				break;

			case 8:
				result = (bloqueCruzamiento.getOrigenMas () != null ? bloqueCruzamiento.getOrigenMas ().getDescripcion() : "");
				break;

			case 9:
				result = (bloqueCruzamiento.getGrupo() != null ? bloqueCruzamiento.getGrupo().getDescripcion() : "");
				break;

			case 10:
				result = (bloqueCruzamiento.getPr() != null ? bloqueCruzamiento.getPr().toString() : "0");
				break;

			case 11:
				result = (bloqueCruzamiento.getPst() != null ? bloqueCruzamiento.getPst().toString() : "0");
				break;

			case 12:
				result = (bloqueCruzamiento.getPgr() != null ? bloqueCruzamiento.getPgr().toString() : "0");
				break;

			case 13:
				result = (bloqueCruzamiento.getMf() != null ? bloqueCruzamiento.getMf().toString() : "0");
				break;

			case 14:
				result = (bloqueCruzamiento.getFus() != null ? bloqueCruzamiento.getFus().toString() : "0");
				break;

			case 15:
				result = (bloqueCruzamiento.getProt() != null ? bloqueCruzamiento.getProt().toString() : "0");
				break;

			case 16:
				result = (bloqueCruzamiento.getW() != null ? bloqueCruzamiento.getW().toString() : "0");
				break;

			case 17:
				result = (bloqueCruzamiento.getPh() != null ? bloqueCruzamiento.getPh().toString() : "0");
				break;

			case 18:
				result = (bloqueCruzamiento.getRinde() != null ? bloqueCruzamiento.getRinde().toString() : "0");
				break;

			case 19:
				result = (bloqueCruzamiento.getCg() != null ? bloqueCruzamiento.getCg().toString() : "0");
				break;

			case 20:
				result = (bloqueCruzamiento.getBr() != null ? bloqueCruzamiento.getBr().toString() : "0");
				break;
				
			case 21:
				result = (bloqueCruzamiento.getVu() != null ? bloqueCruzamiento.getVu().toString() : "0");
				break;
				
			case 22:
				result = (bloqueCruzamiento.getDs() != null ? bloqueCruzamiento.getDs().toString() : "0");
				break;
				
			case 23:
				result = (bloqueCruzamiento.getF_6bs() != null ? bloqueCruzamiento.getF_6bs().toString() : "0");
				break;
				
			case 24:
				result = (bloqueCruzamiento.getF_5as() != null ? bloqueCruzamiento.getF_5as().toString() : "0");
				break;
				
			case 25:
				result = (bloqueCruzamiento.getF_3bs() != null ? bloqueCruzamiento.getF_3bs().toString() : "0");
				break;
				
			case 26:
				result = (bloqueCruzamiento.getLr37() != null ? bloqueCruzamiento.getLr37().toString() : "0");
				break;
				
			case 27:
				result = (bloqueCruzamiento.getSr2() != null ? bloqueCruzamiento.getSr2().toString() : "0");
				break;
				
			case 28:
				result = (bloqueCruzamiento.getSr24() != null ? bloqueCruzamiento.getSr24().toString() : "0");
				break;
				
			case 29:
				result = (bloqueCruzamiento.getSr25() != null ? bloqueCruzamiento.getSr25().toString() : "0");
				break;
				
			case 30:
				result = (bloqueCruzamiento.getSr31() != null ? bloqueCruzamiento.getSr31().toString() : "0");
				break;
				
			case 31:
				result = (bloqueCruzamiento.getLr34() != null ? bloqueCruzamiento.getLr34().toString() : "0");
				break;
				
			case 32:
				result = (bloqueCruzamiento.getLr46() != null ? bloqueCruzamiento.getLr46().toString() : "0");
				break;
				
			case 33:
				result = (bloqueCruzamiento.getLr47() != null ? bloqueCruzamiento.getLr47().toString() : "0");
				break;
				
			case 34:
				result = (bloqueCruzamiento.getLr68() != null ? bloqueCruzamiento.getLr68().toString() : "0");
				break;
				
			case 35:
				result = (bloqueCruzamiento.getSrCard() != null ? bloqueCruzamiento.getSrCard().toString() : "0");
				break;
				
			case 36:
				result = (bloqueCruzamiento.getBx7oe() != null ? bloqueCruzamiento.getBx7oe().toString() : "0");
				break;
				
			case 37:
				result = (bloqueCruzamiento.getB1() != null ? bloqueCruzamiento.getB1().toString() : "0");
				break;
				
			case 38:
				result = (bloqueCruzamiento.getD1() != null ? bloqueCruzamiento.getD1().toString() : "0");
				break;
				
			case 39:
				result = (bloqueCruzamiento.getYr5() != null ? bloqueCruzamiento.getYr5().toString() : "0");
				break;
				
			case 40:
				result = (bloqueCruzamiento.getYr15() != null ? bloqueCruzamiento.getYr15().toString() : "0");
				break;
				
			case 41:
				result = (bloqueCruzamiento.getYr29() != null ? bloqueCruzamiento.getYr29().toString() : "0");
				break;
				
			case 42:
				result = (bloqueCruzamiento.getYr36() != null ? bloqueCruzamiento.getYr36().toString() : "0");
				break;


			}

			return result;
		}
	}

	/*
	 * Content provider for the table
	 */
	class BloqueCruzamientoContentProvider implements IStructuredContentProvider {

		/**
		 * The input is cast to ArrayList, so the list handed to the viewer must be an ArrayList or
		 * a subclass, or this cast throws ClassCastException.
		 */
		public Object[] getElements(Object obj) {
			List <BloqueCruzamiento> bloquesCruzamientos = (ArrayList <BloqueCruzamiento>) obj;
			return bloquesCruzamientos.toArray();
		}

		public void dispose() {
			// Do nothing
		}

		/**
		 * Nothing to track on input change because getElements reads the list afresh on every
		 * reload.
		 */
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Reads the chosen file with the current starting row and year, then updates the table, the
	 * row count and page completeness.
	 */
	private void importarDatos() {
		try {
			// The starting row text is parsed to an int before the reader gets the year, that row
			// and the file path.
			bloquesCruzamientos = BloquesCruzamientosExcelReader.importar(anio, Integer.parseInt(filaInicial.getText()), nombreArchivo.getText());
		} catch (ImportarBloqueCruzamientoException e) {
			// On a reader failure the message is shown and the method returns, leaving the
			// previous list, table and page completeness as they were.
			MessageDialog.openError(window.getShell(),"Error de importación", e.getMessage());
			return;
		}

		refresh(bloquesCruzamientos);

		// Completeness depends only on whether the reader returned a list, so an empty list still
		// completes the page.
		if (bloquesCruzamientos != null) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}
	
	

	/**
	 * Fixed-size list view over the column name array, used by the cell modifier to find a
	 * property's index.
	 */
	public List <String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	// Selecciona todas las lineas importadas
	private void seleccionarTodas() {
		// Does nothing before the first import, when there are no rows to tick.
		if (this.bloquesCruzamientos == null) { 
			return;
		}

		/* Seleccionamos todas */
		for (BloqueCruzamiento bloqueCruzamiento : this.bloquesCruzamientos) {
			bloqueCruzamiento.setSeleccionado(true);
		}
		seleccionarNinguno.setSelection(false);
		container.layout();
		// Resetting the viewer input redraws every row so the icons show the new flags.
		refresh();
	}

	// Deselecciona todas las lineas importadas
	private void seleccionarNinguna() {
		// Does nothing before the first import, when there are no rows to untick.
		if (this.bloquesCruzamientos == null) { 
			return;
		}

		/* Deseleccionamos todas */
		for (BloqueCruzamiento bloqueCruzamiento : this.bloquesCruzamientos) {
			bloqueCruzamiento.setSeleccionado(false);
		}
		seleccionarTodos.setSelection(false);
		container.layout();
		// Reloads all rows so every icon shows unchecked.
		refresh();
	}

	/**
	 * Refreshes by setting the input again, which rebuilds every row from the list rather than
	 * updating one item.
	 */
	private void refresh() {
		tableViewer.setInput(this.bloquesCruzamientos);
	}

	/**
	 * Replaces the shared list and reloads the viewer; the count label is updated only for a
	 * non-null list, so passing null leaves the previous count shown.
	 */
	public void refresh(List <BloqueCruzamiento> bloquesCruzamientos) {
		this.bloquesCruzamientos = bloquesCruzamientos;

		refresh();

		if (this.bloquesCruzamientos != null) {
			cantidadLineas.setText(String.valueOf(this.bloquesCruzamientos.size()));
			container.layout();
		}
	}

	/**
	 * Returns a new list with the ticked rows in list order; the shared list is iterated directly,
	 * so this needs a completed import first. Whether rows start ticked depends on the flag the
	 * reader sets.
	 */
	public List <BloqueCruzamiento> getBloquesCruzamientosSeleccionadas() {
		List <BloqueCruzamiento> bloquesSeleccionados = new ArrayList <BloqueCruzamiento>();
		for (BloqueCruzamiento bloqueCruzamiento : this.bloquesCruzamientos) {
			if (bloqueCruzamiento.isSeleccionado()) {
				bloquesSeleccionados.add(bloqueCruzamiento);
			}
		}

		return bloquesSeleccionados;
	}

	/**
	 * Next is enabled only when an import has completed the page and the wizard has a following
	 * page.
	 */
	public boolean canFlipToNextPage() {
		if (isPageComplete() && getNextPage() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the same container given to setControl in createControl.
	 */
	public Control getControl() {
		return container;
	}

	/**
	 * Only delegates to WizardPage; the bold font belongs to the JFace registry and is not
	 * released here.
	 */
	public void dispose() {
		super.dispose();
	}
}
