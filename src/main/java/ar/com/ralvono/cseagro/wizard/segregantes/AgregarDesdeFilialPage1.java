/*
 * Builds a wizard page where the user picks a year and ticks which crosses (Cruza) from that year
 * to use. Picking a year in the combo runs actualizar, which loads that year's crosses from the
 * CruzaController singleton and gives them to the table. The checkbox column writes each cross's
 * seleccionada flag straight into the loaded model objects, and the two buttons set that flag on
 * every row. Clicking the Nro Madre or Cantidad header re-sorts through CruzaSorter. The page is
 * complete only while the loaded list is non-empty, and the wizard reads getCruzasSeleccionadas
 * and getAnioSeleccionado afterwards.
 */
package ar.com.ralvono.cseagro.wizard.segregantes;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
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
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;

public class AgregarDesdeFilialPage1 extends WizardPage {

	private final String SELECTED_COLUMN = "SEL";
	private final String NROMADRE_COLUMN = "Nro Madre";
	private final String NROPADRE_COLUMN = "Nro Padre";
	private final String CANTSEMILLAS_COLUMN = "Cant Semillas";
	private final String CRUZA_COLUMN = "Cruza";
	private final String PEDIGREE_COLUMN = "Pedigree";
	
	/**
	 * Column property names in display order. A property's position here is the index the cell
	 * modifier switches on, so the checkbox property must stay first.
	 */
	private String[] columnNames = { SELECTED_COLUMN,  NROMADRE_COLUMN, NROPADRE_COLUMN, CANTSEMILLAS_COLUMN, CRUZA_COLUMN, PEDIGREE_COLUMN}; 

	/**
	 * Equals the length of columnNames; CruzaCellModifier.modify compares the column index against
	 * it.
	 */
	public static final int COLUMN_NUM = 6; 

	private IWorkbenchWindow window = null;
	private CruzaController controller = null;
	private List<Cruza> cruzas = null;
	private List<Anio> anios = null;
	private CruzaSorter sorter = null;
	/**
	 * The year last loaded by actualizar; it stays null until a non-empty combo selection has been
	 * read.
	 */
	private Anio anioSeleccionado = null;
	
	private Composite container = null;
	private Combo aniosCombo ;
	private ComboViewer aniosComboViewer;

	private Table table = null;
	private TableViewer tableViewer = null;
	private Button seleccionarTodas = null;
	private Button seleccionarNinguna = null;
	private Font boldFont = null;
	private TableColumn cantidadColumn;
	private TableColumn nroMadreColumn;

	public AgregarDesdeFilialPage1(IWorkbenchWindow window, List<Anio> anios) {
		super("Generaci\u00c3\u00b3n de Bloques de Cruzamiento desde Filiales");
		setTitle("Generaci\u00c3\u00b3n de Bloques de Cruzamiento desde Filiales");
		setDescription("Seleccione un a\u00c3\u00b1o, las cruzas que generaran F1vv y presione Finish");
		this.window = window;
		this.anios = anios;
	}


	@Override
	public void createControl(Composite parent) {

		// actualizar loads crosses through this controller, so it must be set before
		// seleccionarAnioActual runs at the end of this method.
		controller = CruzaController.getInstance();

		GridLayout layout = new GridLayout();

		container = new Composite(parent, SWT.BORDER);
		container.setLayout(layout);
		// Setting numColumns after setLayout still takes effect, because GridLayout reads it when
		// the composite is laid out; the label and combo share the first row.
		layout.numColumns = 2;
		GridData gd = new GridData();
		gd.widthHint = 250;
		this.boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		Label label = new Label(container, SWT.NULL);
		label.setText("A\u00f1o de Cruzas:");
		label.setFont(boldFont);
		aniosCombo = new Combo(container, SWT.READ_ONLY);
		aniosCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizar();
			}
		});
		// Width hint of 60 and height hint of 40 pixels for the year combo.
		aniosCombo.setLayoutData(new GridData(60,40));
		aniosComboViewer = new ComboViewer(aniosCombo );
		aniosComboViewer.setContentProvider(new ArrayContentProvider());
		aniosComboViewer.setLabelProvider(new AnioLabelProvider());

		Label l = new Label(container, SWT.NULL);		
		l.setText("Seleccione las cruzas que formar\u00c3\u00a1n parte del BC");
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		table = new Table(container, SWT.DRAG | SWT.MULTI | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn column = new TableColumn(table, SWT.CENTER);
		column.setText("Sel");
		column.pack();
		nroMadreColumn = new TableColumn(table, SWT.CENTER);
		nroMadreColumn.setText(NROMADRE_COLUMN);
		nroMadreColumn.setWidth(100);
		// Only the Nro Madre and Cantidad headers get the sort listener, matching the only two
		// columns CruzaSorter.compare builds keys for.
		nroMadreColumn.addListener(SWT.Selection, selChangeListenerColumn);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(NROPADRE_COLUMN);
		column.setWidth(100);
		cantidadColumn = new TableColumn(table, SWT.CENTER);
		cantidadColumn.setText("Cantidad");
		cantidadColumn.setWidth(65);

		cantidadColumn.addListener(SWT.Selection, selChangeListenerColumn);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(CRUZA_COLUMN);
		column.setWidth(200);
		column = new TableColumn(table, SWT.CENTER);
		column.setText(PEDIGREE_COLUMN);
		column.setWidth(200);

		tableViewer = new TableViewer(table);
		// Hash lookup maps elements to table items through Cruza's hashCode and equals instead of
		// a linear search.
		tableViewer.setUseHashlookup(true);

		// The viewer passes these property names to the cell modifier, which turns them back into
		// indices through getColumnNames.
		tableViewer.setColumnProperties(columnNames);

		tableViewer.setContentProvider(new CruzasContentProvider());
		tableViewer.setCellModifier(new CruzaCellModifier(this));
		tableViewer.setLabelProvider(new CruzaLabelProvider());


		// Sorting starts on Cantidad; the sorter's constructor records a flag of true for that
		// column.
		sorter = new CruzaSorter(cantidadColumn);
		tableViewer.setSorter(sorter);

		// A one-element editor array gives only column 0 a CheckboxCellEditor. No other column has
		// an editor, so only the checkbox is editable even though canModify returns true.
		CellEditor[] editors = new CellEditor[1];
		editors[0] = new CheckboxCellEditor(table);
		tableViewer.setCellEditors(editors);

		// cruzas is still null at this point; rows appear once actualizar sets the loaded list as
		// input.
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

		// Years are set only after the table exists, because selecting a year below fills the
		// table right away.
		aniosComboViewer.setInput(anios);
		setPageComplete(false);
		// Must follow setInput(anios), since it searches the combo's items.
		seleccionarAnioActual();
		setControl(container);
	}


	/**
	 * A header click either moves sorting to that column or, if it is already current, flips its
	 * direction through setCurrentColumn. refresh then re-sorts the rows.
	 */
	private Listener selChangeListenerColumn = new Listener() {
		public void handleEvent(Event event) {
			sorter.setCurrentColumn((TableColumn)event.widget);
			tableViewer.refresh();
		}
	};


	/**
	 * Keeps one direction flag per column in sortMap and compares crosses by the current column's
	 * value, formatted through Validation.zeroFilledFormat and collated.
	 */
	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean> ();

		public CruzaSorter(TableColumn defaultColumn) {
			this.setCurrentColumn(defaultColumn);  
		}

		/**
		 * The first push for a column stores true, and each later push flips it. For example,
		 * Cantidad is true after construction, and one header click makes it false.
		 */
		public void pushSortCriteria(TableColumn column) {
			if( sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}


		/**
		 * Returns the stored flag. A column with no flag yet is recorded as true, and true is
		 * returned.
		 */
		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if(sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			Cruza data1 = (Cruza) obj1;
			Cruza data2 = (Cruza) obj2;

			CollationKey key1 = null;
			CollationKey key2 = null;

			// The column is matched by identity against the table's column objects: index 1 is Nro
			// Madre (mother's parcel number) and index 3 is Cantidad (getCantidadTotal).
			if(this.currentColumn == ((TableViewer)viewer).getTable().getColumn(1)) {
			
				key1 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getMadre().getNroParcela().toString()));
				key2 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getMadre().getNroParcela().toString()));

			}	else if(this.currentColumn == ((TableViewer)viewer).getTable().getColumn(3)){

				key1 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getCantidadTotal().toString()));
				key2 = this.getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getCantidadTotal().toString()));

			}

			// For any other column both keys stay empty and compare as equal.
			if(key1 == null) key1 = this.getCollator().getCollationKey("");
			if(key2 == null) key2 = this.getCollator().getCollationKey("");

			// A true flag gives natural key order (smaller first); false reverses it by swapping
			// the operands.
			if(isDescending(this.currentColumn)) {
				rc = key1.compareTo(key2);
			}else {
				rc = key2.compareTo(key1);
			}

			return rc;
		}


		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			this.pushSortCriteria(currentColumn);
		}
	}


	/**
	 * Selects the combo item whose text equals next calendar year's number (for a clock year N it
	 * looks for the label N+1). If there is no match it selects the last item. With an empty combo
	 * nothing is loaded and the page stays incomplete.
	 */
	private void seleccionarAnioActual(){
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR)+1;
		for(int i=0;i<aniosCombo.getItemCount();i++){
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				// Combo.select does not fire selection events, so the listener's actualizar has to
				// be called directly.
				aniosCombo.select(i);
				actualizar();
				return;
			}
		}
		if(aniosCombo.getItemCount()>0){
			aniosCombo.select(aniosCombo.getItemCount()-1);
			actualizar();
		}
	}


	/**
	 * Reads the combo's selected Anio, loads its crosses into cruzas and the table, and sets page
	 * completeness from whether any were found.
	 */
	private void actualizar(){
		IStructuredSelection selection = (IStructuredSelection)aniosComboViewer.getSelection();
		// With no selection a dialog is shown and the method returns, leaving the table,
		// anioSeleccionado and page completeness unchanged.
		if(selection.isEmpty()){
			MessageDialog.openInformation(window.getShell(),"Informaci\u00f3n", "No existen cruzas para el a\u00f1o seleccionado");
			return;
		}
		anioSeleccionado = (Anio)selection.getFirstElement();
		// Replaces the whole list, so check marks set on the previous year's list are no longer
		// shown or returned.
		cruzas = controller.obtenerCruzas(anioSeleccionado);
		tableViewer.setInput(cruzas);
		if(cruzas==null || cruzas.size()==0){
			setPageComplete(false);
		}else{
			setPageComplete(true);
		}
		return;
	}


	class CruzaCellModifier implements ICellModifier {

		/**
		 * Holds the page, not the JFace viewer, so refresh() below calls the page's refresh, which
		 * re-sets the table input.
		 */
		private AgregarDesdeFilialPage1 tableViewer;

		CruzaCellModifier(AgregarDesdeFilialPage1 tableViewer) {
			this.tableViewer = tableViewer;
		}

		public boolean canModify(Object element, String property) {
			return true;
		}

		public Object getValue(Object element, String property) {
			// Maps the property back to its position in columnNames; "SEL" gives 0.
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			Object result = "";
			Cruza cruza = (Cruza) element;

			switch (columnIndex) {
			case 0:
				// A Boolean, which is the value type CheckboxCellEditor works with.
				result = cruza.isSeleccionada();
				break;
			default:
				result = "";

			}
			return result;
		}

		public void modify(Object element, String property, Object value) {
			int columnIndex = tableViewer.getColumnNames().indexOf(property);
			// JFace passes the TableItem here rather than the element; its data is the Cruza shown
			// in that row.
			TableItem item = (TableItem)element;
			Cruza cruza = null;
			if(item != null) {
				cruza = (Cruza)item.getData();}
			Boolean seleccion = false;

			if(cruza != null) { 
				switch (columnIndex) {
				case 0:
					seleccion = (Boolean)value;
					// Writes straight into the model object; getCruzasSeleccionadas later reads
					// this flag.
					cruza.setSeleccionada(seleccion);
				default:
				}
				// indexOf yields -1 to 5, all below COLUMN_NUM, so each edit re-sets the input and
				// the checkbox image is redrawn.
				if(columnIndex<AgregarDesdeFilialPage1.COLUMN_NUM)tableViewer.refresh();
			}
		}

	}

	class CruzaLabelProvider extends LabelProvider implements ITableLabelProvider {
		private ImageRegistry imageRegistry = new ImageRegistry();

		CruzaLabelProvider() {
			super();

			// Both icons load from the classpath root and are cached under the keys "checked" and
			// "unchecked".
			this.imageRegistry.put("checked", ImageDescriptor.createFromFile(AgregarDesdeFilialPage1.class, "/icons/checked.png"));  
			this.imageRegistry.put("unchecked", ImageDescriptor.createFromFile(AgregarDesdeFilialPage1.class, "/icons/unchecked.png"));  
		}

		@Override
		public String getText(Object obj) {
			return "";
		}

		public Image getImage(boolean isSelected) {
			String key = isSelected ? "checked" : "unchecked";
			return imageRegistry.get(key);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return columnIndex == 0 ? this.getImage(((Cruza)element).isSeleccionada()) : null;
		}

		public String getColumnText(Object obj, int columnIndex) {
			Cruza cruza = (Cruza) obj;
			String result = "";
			// Column 0 gets empty text and shows only its image. Columns 4 and 5 join the mother's
			// and father's values with " / ", e.g. "A" and "B" give "A / B".
			switch (columnIndex) {
			case 1:
				result = cruza.getMadre().getNroParcela().toString();
				break;
			case 2:
				result = cruza.getPadre().getNroParcela().toString();
				break;
			case 3:
				result = cruza.getCantidadTotal().toString();
				break;
			case 4:
				result = new StringBuilder()
				.append(cruza.getMadre().getCruza())
				.append(" / ")
				.append(cruza.getPadre().getCruza())
				.toString();
				break;
			case 5:
				result = new StringBuilder()
				.append(cruza.getMadre().getPedigree())
				.append(" / ")
				.append(cruza.getPadre().getPedigree())
				.toString();
				break;
			}
			return result;
		}
	}

	class CruzasContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object obj) {
			// The input must be a List of Cruza; the array follows the list's order before the
			// sorter runs.
			List<Cruza> cruzas = (List<Cruza>)obj;
			return cruzas.toArray();
		}
		public void dispose() {
		}
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}
	}

	
	/**
	 * A fixed-size view over columnNames; the cell modifier uses its indexOf.
	 */
	public List<String> getColumnNames() {
		return Arrays.asList(columnNames);
	}


	/**
	 * Does nothing before a year is loaded. Otherwise it flags every loaded cross, clears the
	 * other button's selection state and re-sets the input so every checkbox image updates.
	 */
	private void seleccionarTodas(){
		if(cruzas==null)return;
		for(Cruza cruza:cruzas){
			cruza.setSeleccionada(true);
		}
		seleccionarNinguna.setSelection(false);
		container.layout();
		refresh();
	}

	/**
	 * Mirror of seleccionarTodas: it clears every flag in the loaded list and redraws the table.
	 */
	private void seleccionarNinguna(){
		if(cruzas==null)return;
		for(Cruza cruza:cruzas){
			cruza.setSeleccionada(false);
		}
		seleccionarTodas.setSelection(false);
		container.layout();
		refresh();
	}

	private void refresh() {
		tableViewer.setInput(cruzas);
	}


	public List<Cruza> getCruzas(){
		return cruzas;
	}

	/**
	 * Builds a new list on each call from the flagged crosses, in the loaded list's order; it
	 * needs cruzas to have been loaded.
	 */
	public List<Cruza> getCruzasSeleccionadas() {
		List<Cruza> cruzasSeleccionadas = new ArrayList<Cruza>();
		for(Cruza cruza:cruzas){
			if(cruza.isSeleccionada())cruzasSeleccionadas.add(cruza);
		}
		return cruzasSeleccionadas;
	}


	public Anio getAnioSeleccionado() {
		return anioSeleccionado;
	}

	/**
	 * True only when the page is complete and the wizard has a page after this one.
	 */
	public boolean canFlipToNextPage(){
		if (isPageComplete() && getNextPage() != null){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * Returns the same composite that createControl passed to setControl.
	 */
	@Override
	public Control getControl() {
		return container;
	}

	@Override
	public void dispose(){
		super.dispose();
	}

}
