/*
 * Shows a checklist table of Ensayo rows so the user can pick which trials enter the head-to-head
 * comparison. createControl builds the viewer and its four columns. Rows only appear once
 * initDataBindings has given the viewer a content provider, a label provider and an input. That
 * happens from createControl if a list is already held, or otherwise from setEnsayos.
 * m_bindingContext doubles as the flag that binding is done, and getEnsayosSeleccionados reads
 * back the checked rows when the wizard finishes.
 */
package ar.com.ralvono.cseagro.wizard.estadisticas;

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

/**
 * Seleccion de Ensayos que participan en la comparación Head to Head
 */
public class NuevoEstadisticaH2hPage2 extends WizardPage {
	/**
	 * Null until initDataBindings has run; createControl and setEnsayos test it to choose between
	 * first-time binding and just replacing the input.
	 */
	private DataBindingContext m_bindingContext;
	private List<Ensayo> ensayos = null;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private TableColumn tblclmnNombre;
	private TableViewerColumn tableViewerColumnNombre;
	private TableColumn tblclmnLocalidad;
	private TableViewerColumn tableViewerColumnLocalidad;
	private TableColumn tblclmnDescripcin;
	private TableColumn tblclmnAo;
	private Composite composite;

	/**
	 * Create the wizard page
	 */
	public NuevoEstadisticaH2hPage2() {
		super("wizardPage2");
		setTitle("Estad\u00c3\u00adsticas: Head to Head");
		setDescription("Seleccione los ensayos que desea incluir en la comparaci\u00c3\u00b3n.");
	}

	/**
	 * Create contents of the wizard page
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		// These run before any input exists, so there are no rows yet to act on; rows are checked
		// again after each setInput.
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(true);
		
		table = checkboxTableViewer.getTable();
		table.setHeaderVisible(true);
		
		tableViewerColumnNombre = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnNombre) {
			protected Object getValue(Object o) {
				Ensayo ensayo = (Ensayo) o;

				return ensayo.getNombre();
			}
		};
		tblclmnNombre = tableViewerColumnNombre.getColumn();
		tblclmnNombre.setWidth(100);
		tblclmnNombre.setText("Nombre");
		
		TableViewerColumn tableViewerColumnDescripcin = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnDescripcin) {
			protected Object getValue(Object o) {
				Ensayo en = (Ensayo) o;

				return en.getDescripcion();
			}
		};
		tblclmnDescripcin = tableViewerColumnDescripcin.getColumn();
		tblclmnDescripcin.setWidth(100);
		tblclmnDescripcin.setText("Descripci\u00c3\u00b3n");
		
		// Localidad is the only column built without a TableViewerColumnSorter.
		tableViewerColumnLocalidad = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		tblclmnLocalidad = tableViewerColumnLocalidad.getColumn();
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");
		
		TableViewerColumn tableViewerColumnAnio = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new TableViewerColumnSorter(tableViewerColumnAnio) {
			protected Object getValue(Object o) {
				Ensayo en = (Ensayo) o;

				return en.getAnio();
			}
		};
		tblclmnAo = tableViewerColumnAnio.getColumn();
		tblclmnAo.setWidth(100);
		tblclmnAo.setText("A\u00c3\u00b1o");

		

		
		
        // Binds only when a list is already held; with a null list the table stays empty until
        // setEnsayos supplies one.
        if (this.ensayos != null)
        		m_bindingContext = initDataBindings();
        
	}
	
	public void setEnsayos(List<Ensayo> ens){
		this.ensayos = ens;
		// Once bound, a new list replaces the input wholesale and every row is checked again, so
		// earlier unchecks are lost; a null list leaves the table as it was.
		if (this.ensayos != null && this.m_bindingContext != null)  {
				checkboxTableViewer.setInput(new WritableList(this.ensayos, Ensayo.class));
				checkboxTableViewer.setAllChecked(true);
		}
		// First-time binding needs checkboxTableViewer, which only exists after createControl has
		// run.
		if (this.ensayos != null && this.m_bindingContext == null)  {
			m_bindingContext = initDataBindings();
		}
		
		
	}
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		//
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		checkboxTableViewer.setContentProvider(listContentProvider);
		//
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), Ensayo.class, new String[]{"nombre", "descripcion", "localidad.descripcion", "anio"});
		checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		WritableList writableList = new WritableList(this.ensayos, Ensayo.class);
		checkboxTableViewer.setInput(writableList);
		// Checking has to follow setInput, since only rows already in the table can be checked;
		// every trial starts selected.
		checkboxTableViewer.setAllChecked(true);
		
		return bindingContext;
	}
	
	public ArrayList<Ensayo> getEnsayosSeleccionados(){
		ArrayList<Ensayo> ensayos = new ArrayList<Ensayo>();
		// Walks the rows by index in their current displayed order, so the result follows any
		// column sort; it is empty when nothing is checked.
		for(int x = 0; x < this.checkboxTableViewer.getTable().getItemCount(); x++){
			if (this.checkboxTableViewer.getChecked(checkboxTableViewer.getElementAt(x))){
				Ensayo ens = (Ensayo) checkboxTableViewer.getElementAt(x);
				ensayos.add(ens);
			}
		}
		return ensayos;
	}
}
