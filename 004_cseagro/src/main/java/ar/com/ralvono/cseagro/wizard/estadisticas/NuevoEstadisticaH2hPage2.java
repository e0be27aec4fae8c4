/*
 * Shows a list of Ensayo objects in a check-list table and returns the ones left checked.
 * setEnsayos stores the list. Once bindings exist, it swaps the viewer input and re-checks every
 * row; otherwise the first non-null list builds the bindings through initDataBindings. Each row is
 * labelled from four observed properties of Ensayo, and getEnsayosSeleccionados reads back the
 * checked rows in table order.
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

public class NuevoEstadisticaH2hPage2 extends WizardPage {
	
	/**
	 * Last list passed to setEnsayos, and null until then, which is why createControl may skip
	 * building the bindings.
	 */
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
	 * Stays null until the bindings are built; setEnsayos uses this to tell a first list apart
	 * from a replacement list.
	 */
	private DataBindingContext m_bindingContext;
	

	/**
	 * Create the wizard page.
	 */
	public NuevoEstadisticaH2hPage2() {
		super("wizardPage2");
		setTitle("Estadísticas: Head to Head");
		setDescription("Seleccione los ensayos que desea incluir en la comparación.");
	}

	/**
	 * Create contents of the wizard page.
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
		new NuevoEstadisticaH2hPage2Closure(this, tableViewerColumnNombre);
		tblclmnNombre = tableViewerColumnNombre.getColumn();
		tblclmnNombre.setWidth(100);
		tblclmnNombre.setText("Nombre");
		
		TableViewerColumn tableViewerColumnDescripcin = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure2(this, tableViewerColumnDescripcin);
		tblclmnDescripcin = tableViewerColumnDescripcin.getColumn();
		tblclmnDescripcin.setWidth(100);
		tblclmnDescripcin.setText("Descripción");
		
		tableViewerColumnLocalidad = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		tblclmnLocalidad = tableViewerColumnLocalidad.getColumn();
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");
		
		TableViewerColumn tableViewerColumnAnio = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure3(this, tableViewerColumnAnio);
		tblclmnAo = tableViewerColumnAnio.getColumn();
		tblclmnAo.setWidth(100);
		tblclmnAo.setText("Año");
		
		// Bindings need a list to wrap, so when no list has been given yet they are built later by
		// setEnsayos.
		if (ensayos != null) {
			m_bindingContext = initDataBindings();
		}
	}

	public void setEnsayos(List<Ensayo> ens) {
		this.ensayos = ens;
		if (ens != null && m_bindingContext != null) {
			// The viewer gets a new WritableList over the given list and every row is checked
			// again, so rows the user unchecked before a replacement come back checked.
			this.checkboxTableViewer.setInput(new WritableList(ens, Ensayo.class));
			this.m_bindingContext.updateTargets();
			this.checkboxTableViewer.setAllChecked(true);
		}
		
		if (ens != null && m_bindingContext == null) {
			m_bindingContext = initDataBindings();
		}		
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		this.checkboxTableViewer.setContentProvider(listContentProvider);
		// The label provider gives column i the value of map i, so the order of these property
		// names must match the column order Nombre, Descripción, Localidad, Año. The name
		// localidad.descripcion reads a nested property of each row's localidad.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(), Ensayo.class, new String[]{"nombre","descripcion","localidad.descripcion","anio"});
		this.checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		WritableList writableList = new WritableList(ensayos, Ensayo.class);		
		this.checkboxTableViewer.setInput(writableList);
		// Checking comes after setInput because only elements already in the viewer can be
		// checked.
		checkboxTableViewer.setAllChecked(true);
		return bindingContext;
	}
	
	/**
	 * Walks the table rows by index and keeps each element that is checked, so the result follows
	 * table order; it is empty when nothing is checked or the table has no rows.
	 */
	public ArrayList<Ensayo> getEnsayosSeleccionados() {
		ArrayList<Ensayo> ensayos = new ArrayList<Ensayo>();
		Ensayo ens;
		for (int x=0; x< this.checkboxTableViewer.getTable().getItemCount(); x++) {
			if (this.checkboxTableViewer.getChecked(this.checkboxTableViewer.getElementAt(x))) {
				ens = (Ensayo) this.checkboxTableViewer.getElementAt(x);
				ensayos.add(ens);
			}
		}
		return ensayos;
	}
}
