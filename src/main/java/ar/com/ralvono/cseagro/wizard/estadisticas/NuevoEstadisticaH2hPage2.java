/*
 * Wizard page that lists trials in a checkbox table with name, description, locality, year and
 * average-yield columns, and reports which rows are checked. setEnsayos fills each trial's
 * promedio from EnsayoController before display. Data binding is built once: by createControl if a
 * list is already set, or else by the first setEnsayos call with a non-null list; later calls only
 * swap the viewer input. Rows are checked each time an input is set, and getEnsayosSeleccionados
 * reads the check states straight from the table.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Ensayo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.TableViewerColumnSorter;

public class NuevoEstadisticaH2hPage2 extends WizardPage {

	private EnsayoController ensayoController = EnsayoController.getInstance();
	/**
	 * Non-null once bindings are built; setEnsayos uses it to choose between building them and
	 * just replacing the input.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Trials on display; null until setEnsayos supplies a list.
	 */
	private List<Ensayo> ensayos = null;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private TableViewerColumn tableViewerColumnNombre;
	private TableViewerColumn tableViewerColumnLocalidad;
	private TableViewerColumn tableViewerColumnRinde;
	private TableColumn tblclmnNombre;
	private TableColumn tblclmnLocalidad;
	private TableColumn tblclmnDescripcin;
	private TableColumn tblclmnAo;
	private TableColumn tblclmnRinde;
	private Composite composite;	
	
	/**
	 * Create the wizard page.
	 */
	public NuevoEstadisticaH2hPage2() {
		super("wizardPage2");
		setTitle("Estad\u00C3\u00ADsticas: Head to Head");
		setDescription("Seleccione los ensayos que desea incluir en la comparaci\u00C3\u00B3n.");
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(true);
		table = checkboxTableViewer.getTable();
		table.setHeaderVisible(true);
		
		
		tableViewerColumnNombre = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		// Each sorter orders rows by the value its getValue returns for the row's Ensayo.
		new TableViewerColumnSorter(tableViewerColumnNombre) {
			protected Object getValue(Object o) {
				return ((Ensayo) o).getNombre();
			}
		};
		tblclmnNombre = tableViewerColumnNombre.getColumn();
		tblclmnNombre.setWidth(100);
		tblclmnNombre.setText("Nombre");
		
		TableViewerColumn tableViewerColumnDescripcion = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnDescripcion) {
			protected Object getValue(Object o) {
				return ((Ensayo) o).getDescripcion();
			}
		};
		tblclmnDescripcin = tableViewerColumnDescripcion.getColumn();
		tblclmnDescripcin.setWidth(100);
		tblclmnDescripcin.setText("Descripci\u00C3\u00B3n");
		
		// The locality column gets no sorter.
		tableViewerColumnLocalidad = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		tblclmnLocalidad = tableViewerColumnLocalidad.getColumn();
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");
		
		TableViewerColumn tableViewerColumnAnio = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnAnio) {
			protected Object getValue(Object o) {
				return ((Ensayo) o).getAnio();
			}
		};
		tblclmnAo = tableViewerColumnAnio.getColumn();
		tblclmnAo.setWidth(100);
		tblclmnAo.setText("A\u00C3\u00B1o");
		
		tableViewerColumnRinde = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnRinde) {
			protected Object getValue(Object o) {
				// Sorts on the average that setEnsayos stored in promedio.
				return ((Ensayo) o).getPromedio();
			}
		};
		tblclmnRinde = tableViewerColumnRinde.getColumn();
		tblclmnRinde.setWidth(100);
		tblclmnRinde.setText("Rinde");
		
		
		
		// Builds bindings only when a list was set beforehand; otherwise setEnsayos builds them
		// when it first receives a non-null list.
		if( ensayos != null )
			m_bindingContext = initDataBindings();
	}

	public void setEnsayos( List<Ensayo> ens){
		ensayos = ens;
		
		// Each average comes back from the controller as text and is parsed into promedio; text
		// that is not a number makes parseDouble throw NumberFormatException.
		for(int i=0; ens != null && i<ens.size();i++)
			ens.get(i).setPromedio(Double.parseDouble((ensayoController.obtenerPromedio(ens.get(i).getId()))));
		// When already bound, the input is replaced by the new list and every row is rechecked, so
		// earlier unchecks are lost.
		if( ens != null && m_bindingContext != null ){
			m_bindingContext.updateTargets();
			checkboxTableViewer.setInput(new WritableList(ensayos, Ensayo.class));
				checkboxTableViewer.setAllChecked(true);
		}
		if( ens != null && m_bindingContext == null )
			m_bindingContext = initDataBindings();
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		checkboxTableViewer.setContentProvider(listContentProvider);
		// The property paths map, in order, to the five columns as created; localidad.descripcion
		// reads the nested locality's description. Labels are observed over the content provider's
		// known elements.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), Ensayo.class, new String[]{"nombre", "descripcion", "localidad.descripcion", "anio", "promedio"});
		checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		WritableList writableList = new WritableList(ensayos, Ensayo.class);
		checkboxTableViewer.setInput(writableList);
		// Every trial starts checked, so finishing without touching the table selects all of them.
		checkboxTableViewer.setAllChecked(true);
		return bindingContext;
	}
	
	/**
	 * Walks the table rows by index, in current display order after any sort, and returns the
	 * checked trials; rows the user unchecked are left out.
	 */
	public ArrayList<Ensayo> getEnsayosSeleccionados(){
		
		ArrayList<Ensayo> ensayos = new ArrayList<Ensayo>();
		for (int x=0; x<checkboxTableViewer.getTable().getItemCount();x++){			
				if(checkboxTableViewer.getChecked((checkboxTableViewer.getElementAt(x)))){	
				Ensayo ens = (Ensayo) checkboxTableViewer.getElementAt(x);
				ensayos.add(ens);	
			}	
			}
		return ensayos;
	}

	
}
