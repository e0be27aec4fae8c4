/*
 * Imports lines from an .xls spreadsheet and lets the user check which ones to keep. createControl
 * builds a read-only file-name field, a file button whose listener is declared in another class,
 * and a six-column checkbox table. importarDatos reads the path from that field with
 * LineasExcelReader and passes the result to refresh(List), which stores the lineas list and
 * updates the row count label. The table, the select-all/none buttons and getLineasSeleccionadas
 * all share that list. The static helpers at the end give outside listener classes access to the
 * window, the field and the page actions.
 */
package ar.com.ralvono.cseagro.wizard.lineas;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.xls.LineasExcelReader;

import java.io.IOException;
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

public class ImportarLineasPage1 extends WizardPage {

	/* Modelo de la tabla */
	private final String SELECTED_COLUMN = "SEL";
	private final String NROACCION_COLUMN = "nroAccion";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	private final String ORIGEN_COLUMN = "Origen";
	private final String ANIO_COLUMN = "Anio";
	private String[] columnNames = new String[] {	SELECTED_COLUMN,
			NROACCION_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN, ORIGEN_COLUMN, ANIO_COLUMN};

	public static final int COLUMN_NUM = 6;

	/**
	 * Provides the shell for the error dialog in importarDatos; it is package-private and also
	 * exposed through getWindow.
	 */
	IWorkbenchWindow window = null;
	private List<Linea> lineas = null;

	private Composite container = null;
	/**
	 * The user cannot type into this field, so its text comes only from code; importarDatos takes
	 * the file path from it.
	 */
	Text nombreArchivo = null;
	private Button seleccionArchivo =  null;

	private Table table = null;
	private TableViewer tableViewer = null;
	private Label cantidadLineas = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	private Font boldFont = null;
	private Font italicFont = null;

	public ImportarLineasPage1(IWorkbenchWindow window) {
		super("Importación de Lineas");
		setTitle("Importación de Lineas");
		setDescription("Seleccione un archivo y presione Finish");
		this.window = window;
	}

	@Override
	public void createControl(Composite parent) {
		Label l;
		GridData gd;
		GridLayout layout = new GridLayout();

		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// GridLayout reads numColumns at layout time, so this still takes effect after setLayout;
		// every row below is laid out in three cells.
		layout.numColumns = 3;

		boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		italicFont = JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);

		// Spanning all three columns puts the warning text on a row of its own.
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;

		l = new Label(container, SWT.WRAP);
		l.setText(	"Atencion: \n" +
				"\tVerifique que no existan lineas sin datos en el inicio del Archivo\n" +
				"\tLa version de Excel soportada es hasta 2003 ( .xls )\n" +
				"\tEl formato del contenido es: Accesion #, Cruza, Pedigree, Origen, Año.\n" +
				"\tLa columna Cruza en el excel se utilizara para determinar el fin de archivo\n" +
				"\tLa primer fila de datos se asume como titulo y no se importara.");

		l.setFont(italicFont);
		l.setLayoutData(gd);

		// The 250-pixel hint fixes the path field's width; the label, field and "..." button then
		// fill one three-column row.
		gd = new GridData();
		gd.widthHint = 250;

		Label label = new Label(container, SWT.NONE);
		label.setText("Archivo:");
		label.setFont(boldFont);

		nombreArchivo = new Text(container, SWT.BORDER);
		nombreArchivo.setEditable(false);
		nombreArchivo.setLayoutData(gd);

		seleccionArchivo = new Button(container, SWT.PUSH);
		seleccionArchivo.setText("...");
		seleccionArchivo.addSelectionListener(new ImportarLineasPage1SeleccionArchivoListener(this));


		/* Definicion de tabla */
		table = new Table(container, 68359);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		/* Definicion de columnas */
		for (int i=0; i < 6; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			switch(i) {
			case 0:
				column.setText("Sel");
				column.pack();
				break;
			case 1:
				column.setText("Accession #");
				column.setWidth(100);
				break;
			case 2:
				column.setText("Cruza");
				column.setWidth(100);
				break;
			case 3:
				column.setText("Pedigree");
				column.setWidth(100);
				break;
			case 4:
				column.setText("Origen");
				column.setWidth(100);
				break;

			case 5:
				column.setText("Año");
				column.setWidth(80);
				break;
			default:
				break;
			}
		}

		/* Inicializacion de la tabla */
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);
		tableViewer.setContentProvider(new LineaContentProvider());
		tableViewer.setCellModifier(new LineaCellModifier(this));
		tableViewer.setLabelProvider(new LineaLabelProvider());

		// Only column 0 (SEL) gets a cell editor, so the checkbox is the only editable cell.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);

		// lineas is null until an import succeeds.
		tableViewer.setInput(lineas);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 200;
		gd.horizontalSpan = 3;

		table.setLayoutData(gd);

		l = new Label(container, SWT.WRAP);
		l.setText("Cantidad de lineas:");
		l.setFont(boldFont);

		cantidadLineas = new Label(container, SWT.NONE);

		// This empty label fills the third cell after the count, so the two buttons start on a new
		// row.
		l = new Label(container, SWT.NONE);


		seleccionarTodas = new Button(container, SWT.PUSH);
		seleccionarTodas.setText("Seleccionar Todas");
		seleccionarTodas.addSelectionListener(new ImportarLineasPage1SeleccionarTodasListener(this));
		seleccionarTodas.setSelection(true);

		seleccionarNinguna = new Button(container, SWT.PUSH);
		seleccionarNinguna.setText("Seleccionar Ninguna");
		seleccionarNinguna.addSelectionListener(new ImportarLineasPage1SeleccionarNingunaListener(this));
		seleccionarNinguna.setSelection(false);


		setControl(container);
		// The page stays incomplete until importarDatos produces a non-null list.
		setPageComplete(false);

	}

	/**
	 * On IOException the assignment never happens, so lineas keeps any list from an earlier import
	 * and the page completeness follows that earlier list.
	 */
	void importarDatos() {
		try {
			lineas = LineasExcelReader.importar(nombreArchivo.getText());
		} catch (IOException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n" + e.getMessage());
		}
		// The field itself is passed in, so refresh(List) re-stores the same reference and redraws
		// the table and count.
		refresh(lineas);
		// Only null is checked, so a non-null empty list still marks the page complete.
		if (lineas != null)
			setPageComplete(true);
		else
			setPageComplete(false);
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}

	/**
	 * Cuando selecciono todas las lineas, marco todos los CheckBox 
	 */
	void seleccionarTodas() {
		if (lineas == null) 
			return;
		for (Linea linea : lineas) {
			linea.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Cuando selecciono ninguna línea, desmarco todos los CheckBox
	 */
	void seleccionarNinguna() {
		if (lineas == null) 
			return;
		for (Linea linea : lineas) {
			linea.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}



	void refresh() {
		tableViewer.setInput(lineas);
	}

	/**
	 * Replaces the shared list and redraws the table. When the list is null, the count label keeps
	 * its previous text.
	 */
	public void refresh(List<Linea> lineas) {
		this.lineas = lineas;
		refresh();
		if (this.lineas != null) {
			cantidadLineas.setText(String.valueOf(this.lineas.size()));
			// A relayout is needed so the count label resizes to fit its new text.
			container.layout();
		}
	}

	/**
	 * Cuando se completa la página, obtengo todas las líneas marcadas 
	 * de la tabla
	 */
	public List<Linea> getLineasSeleccionadas() {
		// Requires lineas to be loaded; when it is null, the loop throws NullPointerException. The
		// result keeps the order of the list.
		List<Linea> lineasSeleccionadas = new ArrayList<Linea>();
		for (Linea linea : lineas) {
			if (linea.isSeleccionada()) {
				lineasSeleccionadas.add(linea);
			}
		}
		return lineasSeleccionadas;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		if (this.isPageComplete() && this.getNextPage() != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * These static helpers let listener classes declared outside this class reach the window, the
	 * file-name field and the page actions.
	 */
	static void refreshTabla(ImportarLineasPage1 page) {
		page.refresh();
	}

	static IWorkbenchWindow getWindow(ImportarLineasPage1 page) {
		return page.window;
	}

	static Text getNombreArchivo(ImportarLineasPage1 page) {
		return page.nombreArchivo;
	}

	static void importarDatos(ImportarLineasPage1 page) {
		page.importarDatos();
	}

	static void seleccionarTodas(ImportarLineasPage1 page) {
		page.seleccionarTodas();
	}

	static void seleccionarNinguna(ImportarLineasPage1 page) {
		page.seleccionarNinguna();
	}
}
