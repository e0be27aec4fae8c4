/*
 * Wizard page where the user picks lines from a filterable, sortable list of active lines and
 * collects them in a second table for a head-to-head comparison. Checked lines on the left move
 * right through asignarLineas, and flagged lines on the right move back through desasignarLineas.
 * The arrow buttons, drag-and-drop, the year combo and the search box are wired to listener
 * classes. Each move ends in actualizarLineas, which reloads the left list from the controller
 * with the current year and selection, then asks the repetition controller for trials the selected
 * lines share. The page completes only when at least two lines are selected and one or more shared
 * trials are found, and those trials are handed to page2. Listener classes reach private state
 * through the package-level static accessors.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.hibernate.HibernateException;
import java.text.CollationKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class NuevoEstadisticaH2hPage1 extends WizardPage {

	private final String NROACCION_COLUMN = "Accession #";
	private final String CRUZA_COLUMN = "Cruza";
	private final String ORIGEN_COLUMN = "Origen";
	private final String PEDIGREE_COLUMN = "Pedigree";
	private final String SELECTED_COLUMN = "Sel";
	private final String ANIO_COLUMN = "Año";

	/**
	 * Property names of the right-hand table, in the order of the three columns built in
	 * createControl.
	 */
	private String[] columnLineasH2HNames = new String[] { CRUZA_COLUMN,
			ORIGEN_COLUMN, PEDIGREE_COLUMN };
	/**
	 * Property names for the left table, in column order. LineaCellModifier maps a property back
	 * to its index with indexOf, so reordering this array changes which column toggles the
	 * selection flag.
	 */
	private String[] columnLineasNames = new String[] { SELECTED_COLUMN,
			NROACCION_COLUMN, CRUZA_COLUMN, ORIGEN_COLUMN, PEDIGREE_COLUMN,
			ANIO_COLUMN };
	/**
	 * Number of columns created for the right-hand table in createControl.
	 */
	public final static int COLUMN_NUM = 3;
	public final static int LINEAS_COLUMN_NUM = 6;
	private Ensayo ensayo = null;
	
	private IWorkbenchWindow window = null;
	private LineaController controlador = null;
	private RepeticionController repControlador = null;
	
	/**
	 * Rebuilt by actualizarTable; starts empty in createControl.
	 */
	private List<Repeticion> repeticiones = null;
	/**
	 * Lines shown on the left, as last returned by the controller; keeps its previous value when
	 * the query throws.
	 */
	private List<Linea> lineas = null;
	private Table repeticionTable;
	private Table lineasTable;
	private TableViewer h2hTableViewer;
	private TableViewer lineasTableViewer;
	private Composite container;
	private Composite banner;

	private Font boldFont = null;
	/**
	 * Right-table item under the last context-menu click, or null when the click hit no row; read
	 * by listeners through getSelectedItem.
	 */
	private TableItem selectedItem;
	private Menu limpiarMenu;
	private Button asignarLineas;
	private Button desasignarLineas;
	private Button limpiarRepeticion;

	private TableColumn selectedColumn;
	private TableColumn nroAccionColumn;
	private TableColumn cruzaColumn;
	private TableColumn pedigreeColumn;
	private TableColumn origenColumn;
	private TableColumn anioColumn = null;

	/**
	 * Lines chosen for comparison, shown on the right. limpiarRepeticiones replaces the list
	 * object, so a reference obtained earlier keeps the old contents.
	 */
	private ArrayList<Linea> lineasSeleccionadas;
	/**
	 * Year passed to the line query; null until a listener sets it through setAnio.
	 */
	private String _Anio = null;
	private NuevoEstadisticaH2hPage2 page2;
	private Label lblLineasActivas;
	private CruzaFilter cruzaFilter;
	
	private Text txtCantEnsayos;
	private Group grpEnsayosCompartidos;
	private Label lblCruza;
	private Text filtro_cruza;

	/**
	 * Keeps page2 so the shared trials found here can be handed to it before the user moves on.
	 */
	public NuevoEstadisticaH2hPage1(NuevoEstadisticaH2hPage2 page2) {
		super("Segundo Paso");
		setMessage("Seleccione las lineas a comparar.\r\nSe usará de cada linea seleccionada el Accession # para la comparación.");
		setTitle("Estadisticas: Head to Head");
		setDescription("Seleccione las lineas a comparar.\r\nSe usará de cada linea seleccionada el Accession # para la comparación.");
		this.page2 = page2;
	}

	/**
	 * Builds a three-column grid: headers, a banner with the year combo and cruza search, the left
	 * table of lines, the right table of selected lines, arrow buttons, a clear button and a
	 * read-only count of shared trials. Empty labels fill grid cells to keep widgets in their
	 * columns. The last step loads the lines, so the controllers and lineasSeleccionadas must
	 * already exist when it runs.
	 */
	@Override
	public void createControl(Composite parent) {
		controlador = LineaController.getInstance();
		repControlador = RepeticionController.getInstance();
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		repeticiones = new ArrayList<Repeticion>();
		GridLayout layout = new GridLayout();
		container = new Composite(parent, SWT.NONE);
		container.setLayout(layout);
		layout.numColumns = 3;
		
		boldFont = JFaceResources.getFontRegistry().getBold(
				JFaceResources.DEFAULT_FONT);

		this.lblLineasActivas = new Label(container, SWT.NONE);
		lblLineasActivas.setText("Líneas Activas");
		lblLineasActivas.setFont(boldFont);
		
		new Label(container, SWT.NONE);
		
		Label lblLineasSeleccionadas = new Label(container, SWT.NONE);
		lblLineasSeleccionadas.setText("Lineas Seleccionadas");
		
		lblLineasSeleccionadas.setFont(boldFont);

		banner = new Composite(container, SWT.NONE);
		GridData gd_banner = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_banner.widthHint = 284;
		banner.setLayoutData(gd_banner);
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		layout.numColumns = 4;
		banner.setLayout(layout);

		Label lblAnio = new Label(banner, SWT.NONE);
		lblAnio.setText("Año: ");
		Combo comboAnio = new Combo(banner, SWT.READ_ONLY);

		// The first entry stands for all years; the years from the database are appended after it
		// further down.
		String[] items = new String[] { "<Todos>" };
		comboAnio.setBounds(50, 50, 150, 65);
		comboAnio.setItems(items);
		comboAnio.select(0);
		comboAnio.addSelectionListener(new NuevoEstadisticaH2hPage1ComboAnioListener(this, comboAnio));
		
		lblCruza = new Label(banner, SWT.NONE);
		lblCruza.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblCruza.setText("Cruza:");
		
		filtro_cruza = new Text(banner, SWT.BORDER | SWT.SEARCH);
		filtro_cruza.addKeyListener(new NuevoEstadisticaH2hPage1FiltroCruzaListener(this));
		GridData gd_filtro_cruza = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_filtro_cruza.widthHint = 90;
		filtro_cruza.setLayoutData(gd_filtro_cruza);

		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		lineasTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.V_SCROLL);
		lineasTable.setLinesVisible(true);
		GridData gd_lineasTable = new GridData(GridData.FILL_BOTH);
		gd_lineasTable.verticalSpan = 3;
		gd_lineasTable.grabExcessVerticalSpace = false;
		gd_lineasTable.heightHint = 99;
		lineasTable.setLayoutData(gd_lineasTable);
		lineasTable.setHeaderVisible(true);
		lineasTable
				.setToolTipText("Cliquee y arrastre la linea hacia la parcela para asignarla.");
		lineasTableViewer = new TableViewer(lineasTable);

		// Column 0 shows only a checked or unchecked image; its flag is edited through the
		// checkbox cell editor.
		selectedColumn = new TableColumn(lineasTable, SWT.CENTER);
		selectedColumn.setText("SEL");
		selectedColumn.setWidth(40);
		selectedColumn.setResizable(false);

		nroAccionColumn = new TableColumn(lineasTable, SWT.CENTER);
		nroAccionColumn.setText("Acc #");
		nroAccionColumn.setWidth(100);
		nroAccionColumn.setResizable(false);

		TableViewerColumn nroAccionTVColumn = new TableViewerColumn(
				lineasTableViewer, nroAccionColumn);
		// Kept in a local so it can be made the initial ascending sort once the providers and the
		// filter are installed.
		final ColumnViewerSorter cSorter = new NuevoEstadisticaH2hPage1NroAccionSorter(
				this, lineasTableViewer, nroAccionTVColumn);

		cruzaColumn = new TableColumn(lineasTable, SWT.LEFT);
		TableViewerColumn cruzaTVColumn = new TableViewerColumn(
				lineasTableViewer, cruzaColumn);
		cruzaColumn.setText("Cruza");
		cruzaColumn.setWidth(100);
		cruzaColumn.setResizable(false);

		// sorter for the Cruza column
		new NuevoEstadisticaH2hPage1CruzaSorter(this, lineasTableViewer, cruzaTVColumn);

		pedigreeColumn = new TableColumn(lineasTable, SWT.LEFT);
		TableViewerColumn pedigreeTVColumn = new TableViewerColumn(
				lineasTableViewer, pedigreeColumn);
		pedigreeColumn.setText("Pedigree");
		pedigreeColumn.setWidth(80);
		pedigreeColumn.setResizable(true);

		// sorter for the Pedigree column
		new NuevoEstadisticaH2hPage1PedigreeSorter(this, lineasTableViewer, pedigreeTVColumn);

		origenColumn = new TableColumn(lineasTable, SWT.LEFT);
		TableViewerColumn origenTVColumn = new TableViewerColumn(
				lineasTableViewer, origenColumn);
		origenColumn.setText("Origen");
		origenColumn.setWidth(90);
		origenColumn.setResizable(true);

		// sorter for the Origen column
		new NuevoEstadisticaH2hPage1OrigenSorter(this, lineasTableViewer, origenTVColumn);

		// The year column gets no sorter.
		anioColumn = new TableColumn(lineasTable, SWT.CENTER);
		anioColumn.setText("Año");
		anioColumn.setWidth(80);
		anioColumn.setResizable(true);

		// Only one editor, so only column 0 (property Sel) can be edited in place, although
		// canModify accepts every property.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(lineasTable);

		lineasTableViewer.setColumnProperties(columnLineasNames);
		lineasTableViewer.setUseHashlookup(true);
		lineasTableViewer.setCellEditors(editors);
		lineasTableViewer.setCellModifier(new LineaCellModifier(this));
		lineasTableViewer.setContentProvider(new LineaContentProvider());
		lineasTableViewer.setLabelProvider(new LineaLabelProvider());
		lineasTable.setSortDirection(SWT.DOWN);
		this.cruzaFilter = new CruzaFilter();
		lineasTableViewer.addFilter(cruzaFilter);
		// Sorts by Acc # ascending at start; the header shows SWT.DOWN for ASC.
		cSorter.setSorter(cSorter, 1);

		// The left table is a drag source and the right table a drop target, both using
		// TextTransfer, so a line travels between them as text.
		DragSource ds = new DragSource(lineasTable, DND.DROP_COPY | DND.DROP_MOVE);
		ds.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		ds.addDragListener(new NuevoEstadisticaH2hPage1LineasDragListener(this));

		new Label(container, SWT.NONE);

		repeticionTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION
				| SWT.V_SCROLL);

		repeticionTable.addSelectionListener(new NuevoEstadisticaH2hPage1MarcarLineaListener(this));
		
		repeticionTable.setHeaderVisible(true);
		repeticionTable.setLinesVisible(true);
		repeticionTable
				.setToolTipText("- Para asignar una línea a la selección, arrastrela desde el listado de líneas activas.\n"
						+ "- Para eliminar una línea selecionada, haga click derecho sobre la misma y seleccione limpiar.");
		h2hTableViewer = new TableViewer(repeticionTable);
		h2hTableViewer.setUseHashlookup(true);
		h2hTableViewer.setColumnProperties(columnLineasH2HNames);
		h2hTableViewer.setContentProvider(new H2hContentProvider());
		h2hTableViewer.setLabelProvider(new H2hLabelProvider());
		h2hTableViewer.setInput(lineasSeleccionadas);

		GridData gd_RepeticionTable = new GridData(GridData.FILL_BOTH);
		gd_RepeticionTable.verticalSpan = 3;
		gd_RepeticionTable.grabExcessVerticalSpace = false;
		gd_RepeticionTable.heightHint = 129;
		repeticionTable.setLayoutData(gd_RepeticionTable);
		DropTarget dt = new DropTarget(repeticionTable, DND.DROP_COPY | DND.DROP_MOVE);
		dt.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		dt.addDropListener(new NuevoEstadisticaH2hPage1LineasDropListener(this));

		repeticionTable.addMouseListener(new NuevoEstadisticaH2hPage1MenuContextualListener(this));
		
		Object[] _Anios = LineaController.obtenerLineaAnios();

		// The length test accepts any string, so every year returned is added to the combo after
		// the first entry.
		for (int i = 0; i < _Anios.length; i++) {
			if (_Anios[i].toString().length() == 0
					|| _Anios[i].toString().length() > 0) {
				comboAnio.add(_Anios[i].toString());
			}
		}

		// Three centred columns in the order Cruza, Pedigree, Origen, matching the
		// H2hLabelProvider column indexes 0 to 2.
		for (int i = 0; i < NuevoEstadisticaH2hPage1.COLUMN_NUM; i++) {
			TableColumn column = new TableColumn(repeticionTable, SWT.CENTER);
			switch (i) {
			case 0:
				column.setText("Cruza");
				column.setWidth(80);
				break;
			case 1:
				column.setText("Pedigree");
				column.setWidth(80);
				break;
			case 2:
				column.setText("Origen");
				column.setWidth(80);
				break;
			}
		}

		Image image = ImageDescriptor.createFromFile(
				NuevoEstadisticaH2hPage1.class, "/icons/arrow_right.png")
				.createImage();

		asignarLineas = new Button(container, SWT.PUSH);
		GridData gd_btnPush = new GridData(SWT.LEFT, SWT.CENTER, false, true, 1,
				1);
		asignarLineas.setLayoutData(gd_btnPush);
		asignarLineas.setImage(image);
		asignarLineas.addSelectionListener(new NuevoEstadisticaH2hPage1AsignarLineasListener(this));

		desasignarLineas = new Button(container, SWT.PUSH);
		GridData gd_btnPull = new GridData(SWT.LEFT, SWT.CENTER, false, true, 1,
				1);
		desasignarLineas.setLayoutData(gd_btnPull);
		desasignarLineas.setImage(ImageDescriptor.createFromFile(
				NuevoEstadisticaH2hPage1.class, "/icons/arrow_left.png")
				.createImage());
		desasignarLineas.addSelectionListener(new NuevoEstadisticaH2hPage1DesasignarLineasListener(this));

		createContextualMenus();
		// Created here, before actualizarLineas runs below, since that method reads its size and
		// passes it to the controller.
		lineasSeleccionadas = new ArrayList<Linea>();

		setControl(container);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		limpiarRepeticion = new Button(container, SWT.PUSH);
		limpiarRepeticion.setText("Limpiar Selección");
		limpiarRepeticion.addSelectionListener(new NuevoEstadisticaH2hPage1LimpiarSeleccionListener(this));
		
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		this.grpEnsayosCompartidos = new Group(container, SWT.NONE);
		grpEnsayosCompartidos.setText("Ensayos Compartidos");
		grpEnsayosCompartidos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
		grpEnsayosCompartidos.setLayout(new GridLayout(1, false));
		
		// Read-only count of shared trials; stays blank until lines are selected, then shows 0
		// unless two or more lines share at least one trial.
		txtCantEnsayos = new Text(grpEnsayosCompartidos, SWT.BORDER | SWT.CENTER);
		GridData gd_txtCantEnsayos = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_txtCantEnsayos.widthHint = 113;
		txtCantEnsayos.setLayoutData(gd_txtCantEnsayos);
		txtCantEnsayos.setText(" ");
		txtCantEnsayos.setEditable(false);

		lineasTable.setFocus();
		
		// Initial load of the left list; the page starts incomplete.
		actualizarLineas();
	}

	public List<String> getColumnNames() {
		return Arrays.asList(columnLineasH2HNames);
	}

	/**
	 * Backs the property-to-index lookup in LineaCellModifier; an unknown property gives -1.
	 */
	public List<String> getLineasColumnNames() {
		return Arrays.asList(columnLineasNames);
	}

	/**
	 * Resetting the input makes the viewer rebuild every row from lineas; the container is then
	 * laid out again.
	 */
	private void refreshLineas() {
		lineasTableViewer.setInput(lineas);
		container.layout();
	}

	/**
	 * Setting the list again makes the viewer re-read it; needed after its contents change or it
	 * is replaced.
	 */
	private void refreshRepeticiones() {
		h2hTableViewer.setInput(lineasSeleccionadas);
	}
	
	public void refresh() {
		refreshRepeticiones();
		refreshLineas();
	}

	/**
	 * Next is allowed only after actualizarLineas has marked the page complete.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	/**
	 * Returns the grid built in createControl; null before it runs.
	 */
	@Override
	public Control getControl() {
		return container;
	}

	/**
	 * Marks the page incomplete, reloads lines for _Anio and the current selection, and recomputes
	 * the shared trials. A HibernateException from either query is shown in an error dialog and
	 * the page stays incomplete. Example: two selected lines sharing three trials give a count of
	 * 3, page2 gets the three trials and the page completes; one selected line gives 0 and page2
	 * gets null whatever the query returns.
	 */
	private void actualizarLineas() {
		setPageComplete(false);
		try {
			lineas = controlador.obtenerLineasUsadas(true, _Anio, lineasSeleccionadas);
		} catch (HibernateException e) {
			MessageDialog.openError(
					window.getShell(),
					"Error",
					"Ocurrió el siguiente error:\n"
							+ e.getClass()
									.getSimpleName() + ": "
							+ e.getMessage()
							+ "\nContactese con sistemas.");
		}
		
		// After a failed query lineas still holds the previous list, which is shown again.
		lineasTableViewer.setInput(lineas);
		
		// With nothing selected, the count and the trials given to page2 keep their previous
		// values.
		if (lineasSeleccionadas.size() > 0) {
			txtCantEnsayos.setText("0");
			try {
				List<Ensayo> ensayos = repControlador.buscarEnsayo(lineasSeleccionadas);
				// Shared trials alone are not enough; the comparison needs at least two lines.
				if (ensayos != null && ensayos.size() > 0 && lineasSeleccionadas.size() > 1) {
					txtCantEnsayos.setText(String.valueOf(ensayos.size()));
					page2.setEnsayos(ensayos);
					setPageComplete(true);
				} else {
					page2.setEnsayos(null);
				}
			} catch (HibernateException e) {
				MessageDialog.openError(
						window.getShell(),
						"Error",
						"Ocurrió el siguiente error:\n"
								+ e.getClass()
										.getSimpleName() + ": "
								+ e.getMessage()
								+ "\nContactese con sistemas.");
			}
		}
	}

	/**
	 * Builds one active Repeticion per cruza of ensayo, with consecutive parcel numbers from its
	 * first parcel, treatments numbered from 1 and repetition 1. Example: three cruzas starting at
	 * parcel 101 give parcels 101, 102, 103 with treatments 1, 2, 3. Ends with refresh, which
	 * redraws both tables; ensayo must be set first.
	 */
	public void actualizarTable() {
		int cantCruzas = ensayo.getCantidadCruzas();
		int nroParcela = ensayo.getParcela();
		this.repeticiones = new ArrayList<Repeticion>();

		for (int i = 0; i < cantCruzas; i++) {
			Repeticion repeticion = new Repeticion();	
			repeticion.setNroParcela(nroParcela++);
			repeticion.setNroTratamiento(i + 1);
			repeticion.setNroRepeticion(1);
			repeticion.setEnsayo(ensayo);
			repeticion.setActiva(true);
			repeticiones.add(repeticion);
		}

		refresh();
	}

	/**
	 * Moves each checked line among the rows on the left into lineasSeleccionadas and unchecks
	 * every row. Rows hidden by the cruza filter have no table item, so their flags are neither
	 * read nor cleared. No duplicate check is made. x counts the moved lines, and the reload runs
	 * only when it is above zero.
	 */
	private void asignarLineas() {
		Linea linea = null;

		int x = 0;

		for (int i = 0; i < lineasTable.getItemCount(); i++) {
			linea = (Linea) lineasTable.getItem(i).getData();

			if (linea.isSeleccionada()) {
				lineasSeleccionadas.add(linea);
				linea.setSeleccionada(false);
				x++;
			} else {
				linea.setSeleccionada(false);
			}
		}

		if (x > 0) {
			container.layout();
			lineasTableViewer.refresh();
			actualizarLineas();
		}
	}

	/**
	 * Removes each flagged row of the right table from lineasSeleccionadas and clears every flag
	 * there; ArrayList.remove drops the first element equal to the line. The reload runs only when
	 * something was removed.
	 */
	private void desasignarLineas() {
		Linea linea = null;

		int x = 0;

		for (int i = 0; i < repeticionTable.getItemCount(); i++) {
			linea = (Linea) repeticionTable.getItem(i).getData();

			if (linea.isSeleccionada()) {
				lineasSeleccionadas.remove(linea);
				linea.setSeleccionada(false);
				x++;
			} else {
				linea.setSeleccionada(false);
			}
		}

		if (x > 0) {
			h2hTableViewer.setInput(lineasSeleccionadas);
			repeticionTable.layout();
			
			actualizarLineas();
		}
	}

	/**
	 * Linear search of the left list by id; returns null when no line matches.
	 */
	private Linea getLineaId(Integer id) {
		for (Linea linea : lineas) {
			if (linea.getId().equals(id)) {
				return linea;
			}
		}
		return null;
	}

	/**
	 * Remembers the right-table item under p and opens the Limpiar menu only when that item's data
	 * is a Repeticion; a click on empty space leaves selectedItem null.
	 */
	private void showContextMenu(Point p) {
		selectedItem = repeticionTable.getItem(p);

		if (selectedItem != null) {
			if (selectedItem.getData() instanceof Repeticion) {
				limpiarMenu.setVisible(true);
			}
		}
	}

	/**
	 * One-item menu whose Limpiar action is handled by a listener class; it is opened by
	 * showContextMenu rather than attached as the table's menu.
	 */
	private void createContextualMenus() {
		limpiarMenu = new Menu(container);
		MenuItem menuItem = new MenuItem(limpiarMenu, SWT.NONE);
		menuItem.setText("Limpiar");
		Image image = ImageDescriptor.createFromFile(
				NuevoEstadisticaH2hPage1.class, "/icons/limpiar.png")
				.createImage();
		menuItem.setImage(image);
		menuItem.addSelectionListener(new NuevoEstadisticaH2hPage1MenuLimpiarListener(this));
	}
	
	/**
	 * Clears the selection by swapping in a new empty list and redrawing both tables. It does not
	 * call actualizarLineas, so the completion state, the count and the trials held by page2 stay
	 * as they were.
	 */
	private void limpiarRepeticiones(){
		lineasSeleccionadas = new ArrayList<Linea>();
		refreshRepeticiones();
		refreshLineas();
	}


	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Hands out the live list, so callers see later additions and removals until
	 * limpiarRepeticiones replaces it.
	 */
	public ArrayList<Linea> getLineasSeleccionadas() {
		return lineasSeleccionadas;
	}

	// accessors used by the listener classes of this page

	static void refreshLineas(NuevoEstadisticaH2hPage1 page) {
		page.refreshLineas();
	}

	static void refreshRepeticiones(NuevoEstadisticaH2hPage1 page) {
		page.refreshRepeticiones();
	}

	static String getAnio(NuevoEstadisticaH2hPage1 page) {
		return page._Anio;
	}

	static void setAnio(NuevoEstadisticaH2hPage1 page, String anio) {
		page._Anio = anio;
	}

	static void actualizarLineas(NuevoEstadisticaH2hPage1 page) {
		page.actualizarLineas();
	}

	static CruzaFilter getCruzaFilter(NuevoEstadisticaH2hPage1 page) {
		return page.cruzaFilter;
	}

	static Text getFiltroCruza(NuevoEstadisticaH2hPage1 page) {
		return page.filtro_cruza;
	}

	static TableViewer getLineasTableViewer(NuevoEstadisticaH2hPage1 page) {
		return page.lineasTableViewer;
	}

	static Table getLineasTable(NuevoEstadisticaH2hPage1 page) {
		return page.lineasTable;
	}

	static Linea getLineaId(NuevoEstadisticaH2hPage1 page, Integer id) {
		return page.getLineaId(id);
	}

	static ArrayList getLineasSeleccionadas(NuevoEstadisticaH2hPage1 page) {
		return page.lineasSeleccionadas;
	}

	static TableViewer getH2hTableViewer(NuevoEstadisticaH2hPage1 page) {
		return page.h2hTableViewer;
	}

	static void showContextMenu(NuevoEstadisticaH2hPage1 page, Point point) {
		page.showContextMenu(point);
	}

	static void asignarLineas(NuevoEstadisticaH2hPage1 page) {
		page.asignarLineas();
	}

	static void desasignarLineas(NuevoEstadisticaH2hPage1 page) {
		page.desasignarLineas();
	}

	static void limpiarRepeticiones(NuevoEstadisticaH2hPage1 page) {
		page.limpiarRepeticiones();
	}

	static TableItem getSelectedItem(NuevoEstadisticaH2hPage1 page) {
		return page.selectedItem;
	}

	/**
	 * Items del listado derecho.
	 *
	 */
	class H2hLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Blank because rows are drawn through getColumnText.
		 */
		public String getText(Object obj) {
			return "";
		}

		public Image getImage(Object obj) {
			return ((IWorkbenchAdapter)obj).getImageDescriptor(obj).createImage();
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 falls back to an empty string when cruza is null; columns 1 and 2 return
		 * pedigree and origen as they are.
		 */
		public String getColumnText(Object obj, int columnIndex) {
	        Linea linea = ((Linea)obj);
	        String result = "";
	        switch ( columnIndex ){
		        case 0:
		        	if ( linea.getCruza() != null ){
		        		result = linea.getCruza();
		        	}
		        	break;
		        case 1:
		        	if ( linea != null ){
		        		result = linea.getPedigree();
		        	}
		        	break;
		        case 2:
		        	if ( linea != null ){
		        		result = linea.getOrigen();
		        	}
		        	break;
	        }
	        return result;		
		}
	}
	
	/**
	 * Contenido de la lista de repeticiones seleccionadas. 
	 *
	 */
	class H2hContentProvider implements IStructuredContentProvider {

		/**
		 * The viewer input is the selection list itself; each line becomes one row.
		 */
		public Object[] getElements(Object obj) {
		   List<Linea> lineas = (ArrayList<Linea>)obj;
		   return lineas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}		
		
	}	
	
	/**
	 * Items del tablero izquierdo.
	 *
	 */
    class LineaLabelProvider extends LabelProvider implements ITableLabelProvider {
	   
    	/**
    	 * Images are created from the registered descriptors on first get and reused after that.
    	 */
    	private ImageRegistry imageRegistry;
	    
	    LineaLabelProvider() {
	    	imageRegistry = new ImageRegistry();
	    	imageRegistry.put("checked", ImageDescriptor.createFromFile( NuevoEstadisticaH2hPage1.class, "/icons/checked.gif"));
	    	imageRegistry.put("unchecked", ImageDescriptor.createFromFile( NuevoEstadisticaH2hPage1.class, "/icons/unchecked.gif"));
	    }
	    public String getText( Object obj ) { 
	        return "";
	    }
	    /**
	     * Picks the checkbox image for the selection flag; used only for column 0.
	     */
	    public Image getImage( boolean isSelected ) {
	        String key = "unchecked";
	        if ( isSelected ){
	        	key = "checked";
	        }
	        return (Image) imageRegistry.get( key );
	    }
	    public Image getColumnImage( Object element, int columnIndex ) {
	        if ( columnIndex == 0) {	          
   	          return getImage( ((Linea) element).isSeleccionada() );
	        }
	        		return null;
	    }
	    /**
	     * Indexes follow columnLineasNames; column 0 has no text and is drawn by its image.
	     */
	    public String getColumnText( Object obj, int columnIndex ) {
	        Linea linea = (Linea) obj;
	        String result = "";
	        switch ( columnIndex ){
		        case 1:
		        	result = linea.getNroAccion();
		        	break;
		        case 2:
		        	result = linea.getCruza();
		        	break;
		        case 3:
		        	result =  linea.getPedigree();
		        	break;
		        case 4:
		        	result = linea.getOrigen();
		        	break;
		        case 5:
		        	result = linea.getAnio();
		        	break;
	        }
	        return result;
	    }
	}

    /**
     * Proveedor del contenido de las lineas activas.
     *
     */
	class LineaContentProvider implements IStructuredContentProvider {

		/**
		 * The input is the list of lines from the controller; each line becomes one row.
		 */
		public Object[] getElements(Object obj) {
			List<Linea> lineas = (ArrayList<Linea>)obj;
		    return lineas.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
		
	}

	/**
	 * Modifica el contenido de las celdas del tablero de las lineas activas.
	 *
	 */
	class LineaCellModifier implements ICellModifier {

		/**
		 * The owning page; supplies the property-to-index lookup and the refresh methods.
		 */
		private NuevoEstadisticaH2hPage1 tableViewer;

		LineaCellModifier( NuevoEstadisticaH2hPage1 tableViewer ) {
			this.tableViewer = tableViewer;
		}

		/**
		 * Accepts every property; in practice only column 0 has a cell editor.
		 */
		public boolean canModify(Object element, String property) {
		    return true;
        }

		/**
		 * Returns the Boolean flag for column 0, which the checkbox editor needs; any other column
		 * yields an empty string.
		 */
		public Object getValue(Object element, String property) {
	        int columnIndex  = this.tableViewer.getLineasColumnNames().indexOf(property);
	        Object result = "";
	        Linea linea = (Linea) element;
	        switch (columnIndex){
	          case 0:
	           result = linea.isSeleccionada();
	           break;
	        }
	        return result;
		}

		/**
		 * JFace passes the TableItem, not the Linea, so the line is read from the item's data.
		 * Columns 0 and 1 both store the Boolean as the selection flag. Any index below two,
		 * including -1 for an unknown property, redraws both tables.
		 */
		public void modify(Object element, String property, Object value) {
		    int columnIndex = this.tableViewer.getLineasColumnNames().indexOf(property);
		    TableItem item = (TableItem) element;	    
		    Linea linea = null;
		    if ( item != null ){
			    linea = (Linea) item.getData();
		    }
		    Boolean selected = false;
			if ( linea != null) {
			     switch ( columnIndex ){
			        case 0:
			          selected = (Boolean) value;
			          linea.setSeleccionada(selected);
			          break;
			        case 1:
			          selected = (Boolean) value;
			          linea.setSeleccionada(selected);
			          break;
			     }
			     // Si la columna es menor que dos, refrescamos ambos datasource.
			     if ( columnIndex < 2 ) {
			    	 refreshLineas();
					 refreshRepeticiones();
			     }
			}			
		}
	}

	/**
	 * Collator-based sorter keyed on a current column, with a per-column flag map toggled by
	 * pushSortCriteria.
	 */
	class LineasSorter extends ViewerSorter {
		private TableColumn currentColumn = null;
		private Map<TableColumn,Boolean> sortMap = new HashMap<TableColumn,Boolean>();

		public LineasSorter( TableColumn defaultColumn ){
			this.setCurrentColumn(defaultColumn);
		}
		
		/**
		 * The first push records true; each later push flips the stored value. Example: three
		 * pushes give true, false, true.
		 */
		public void pushSortCriteria( TableColumn column ){
			if ( this.sortMap.get(column) == null ){
				this.sortMap.put(column,new Boolean(true));	
			} else {
				boolean newSort = !((Boolean) this.sortMap.get(column)).booleanValue();
				this.sortMap.put(column,new Boolean(newSort));
			}
		}	

		/**
		 * A column with no entry yet reports true and records true for it, so the first call
		 * changes the map.
		 */
		public boolean isDescending( TableColumn column ){
			boolean returnValue = true;
			if ( this.sortMap.get(column) != null ){
				returnValue = (boolean) (this.sortMap.get(column)).booleanValue();
			} else {
				this.pushSortCriteria(column);
			}
			return returnValue;	
		}	
		
		/**
		 * Picks the attribute by matching the current column against table columns 2 to 5. A null
		 * key, or a column that matches none of them, becomes the empty-string key, so such rows
		 * compare equal. When isDescending is true the keys compare key1 against key2, otherwise
		 * in reverse, and that result replaces any earlier rc.
		 */
		public int compare( Viewer viewer, Object obj1, Object obj2){
			int rc = -1;

			Linea data1 = (Linea) obj1;
			Linea data2 = (Linea) obj2;
			CollationKey key1 = null;
			CollationKey key2 = null;
			
			if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(2) ){
				key1 = getCollator().getCollationKey(data1.getNroAccion());
				key2 = getCollator().getCollationKey(data2.getNroAccion());
				rc = getCollator().compare(data1.getNroAccion(), data2.getNroAccion());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(3) ){
				key1 = getCollator().getCollationKey(data1.getCruza());
				key2 = getCollator().getCollationKey(data2.getCruza());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(4)){
				key1 = getCollator().getCollationKey(data1.getPedigree());
				key2 = getCollator().getCollationKey(data2.getPedigree());
			} else if ( this.currentColumn == ((TableViewer)viewer).getTable().getColumn(5)) {
				key1 = getCollator().getCollationKey(data1.getOrigen());
				key2 = getCollator().getCollationKey(data2.getOrigen());
			}
			// Nulos
			if ( key1 == null ){
				key1 = getCollator().getCollationKey("");
			}
			if ( key2 == null ){
				key2 = getCollator().getCollationKey("");
			}	
			if ( this.isDescending(this.currentColumn) ){
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}		
			return rc;
		}

		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
		}

	}

	/**
	 * Base comparator that attaches itself to a column, keeps a direction of ASC, NONE or DESC,
	 * and multiplies subclass results by it.
	 */
	abstract static class ColumnViewerSorter extends ViewerComparator {
	    public static final int ASC = 1;

	    public static final int NONE = 0;

	    public static final int DESC = -1;

	    /**
	     * Starts at NONE, so compare returns 0 for any pair until setSorter sets a direction.
	     */
	    private int direction = 0;

	    private TableViewerColumn column;
	    private ColumnViewer viewer;

	    /**
	     * Registers a click listener on the column header; sorting starts only when setSorter
	     * runs.
	     */
	    public ColumnViewerSorter(ColumnViewer viewer, TableViewerColumn column) {
	        this.column = column;
	        this.viewer = viewer;
	        this.column.getColumn().addSelectionListener(new NuevoEstadisticaH2hPage1ColumnViewerSorterListener(this));
	    }

		/**
		 * NONE clears the header indicator and removes any comparator. Otherwise the column
		 * becomes the sort column, the direction is stored on sorter, ASC is drawn as SWT.DOWN and
		 * DESC as SWT.UP. The viewer is refreshed when sorter is already installed, or else gets
		 * it as comparator, which also re-sorts.
		 */
		public void setSorter(ColumnViewerSorter sorter, int direction) {
	        if (direction == NONE) {
	             column.getColumn().getParent().setSortColumn(null);
	             column.getColumn().getParent().setSortDirection(SWT.NONE);
	             viewer.setComparator(null);
	        } else {
	            column.getColumn().getParent().setSortColumn(column.getColumn());
	            sorter.direction = direction;

	            if (direction == ASC) {
	                column.getColumn().getParent().setSortDirection(SWT.DOWN);
	            } else {
	                column.getColumn().getParent().setSortDirection(SWT.UP);
	            }

	            if (viewer.getComparator() == sorter) {
	                viewer.refresh();
	            } else {
	                viewer.setComparator(sorter);
	            }

	        }
	    }

	    @Override
	    public int compare(Viewer viewer, Object e1, Object e2) {
	        // Example: with direction DESC (-1) and doCompare returning 3, the result is -3, so
	        // the order is reversed.
	        return direction * doCompare(viewer, e1, e2);
	    }

	    /**
	     * @param viewer the structured viewer
	     * @param e1 the first element
	     * @param e2 the second element
	     * @return < 0 if e1 < e2, 0 if equal, > 0 if e1 > e2.
	     */
	    protected abstract int doCompare(Viewer viewer, Object e1, Object e2);

	    static ColumnViewer getViewer(ColumnViewerSorter sorter) {
	        return sorter.viewer;
	    }

	    static int getDirection(ColumnViewerSorter sorter) {
	        return sorter.direction;
	    }
	}	
	
	/**
	 * Utilizamos un ViewerFilter para filtrar el atributo 
	 * cruza segun la matching string insertado por el usuario
	 *
	 */
	class CruzaFilter extends ViewerFilter {
		/**
		 * Null until setSearchText runs; while it is null every line passes.
		 */
		private String searchString;
		
		/**
		 * Example: AB becomes a quoted pattern wrapped in .*, which matches any text containing
		 * AB. An empty string still gives a non-empty pattern that matches everything.
		 */
		public void setSearchText(String s) {
			// El texto ingresado se busca literalmente dentro de la cruza
			this.searchString = ".*" + Pattern.quote(s) + ".*";
		}
		
		/**
		 * Matching runs against the uppercased cruza, while the pattern is used as given. Once any
		 * search text is set, lines with a null cruza are hidden.
		 */
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (searchString == null || searchString.length() == 0) {
				return true;
			}
			Linea l = (Linea) element;
			if (l.getCruza() != null && l.getCruza().toUpperCase().matches(searchString)) {
				return true;
			}
			return false;
		}
	}
}
