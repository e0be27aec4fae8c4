/*
 * Lists trials (Ensayo) in a checkbox table so the user can pick which ones enter a head-to-head
 * comparison. createControl builds the table. setEnsayos supplies the rows: it first stores each
 * trial's average from the controller, then either binds the table or replaces its input. JFace
 * data binding feeds rows through an observable list and cell text through one observed property
 * per column. Rows start checked, and getEnsayosSeleccionados reads back the checked rows in table
 * order.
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

public class NuevoEstadisticaH2hPage2 extends WizardPage {
	private EnsayoController ensayoController = EnsayoController.getInstance();
	private DataBindingContext m_bindingContext;
	/**
	 * Stays null until setEnsayos is called, and createControl binds the table only when this is
	 * already set.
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

	public NuevoEstadisticaH2hPage2() {
		super("wizardPage2");
		setTitle("Estadísticas: Head to Head");
		setDescription("Seleccione los ensayos que desea incluir en la comparación.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));

		composite = new Composite(container, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// The check calls here act on a still-empty table, so rows are checked again after each
		// input change.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite,
				SWT.BORDER);
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(true);
		table = checkboxTableViewer.getTable();
		table.setHeaderVisible(true);

		// Column order must match the property array in initDataBindings, because the label
		// provider fills column i from observed map i.
		tableViewerColumnNombre = new TableViewerColumn(checkboxTableViewer,
				SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure(this, tableViewerColumnNombre);
		tblclmnNombre = tableViewerColumnNombre.getColumn();
		tblclmnNombre.setWidth(100);
		tblclmnNombre.setText("Nombre");

		TableViewerColumn tableViewerColumnDescripcion = new TableViewerColumn(
				checkboxTableViewer, SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure2(this, tableViewerColumnDescripcion);
		tblclmnDescripcin = tableViewerColumnDescripcion.getColumn();
		tblclmnDescripcin.setWidth(100);
		tblclmnDescripcin.setText("Descripción");

		// Cell text for this column comes from the nested localidad.descripcion property.
		tableViewerColumnLocalidad = new TableViewerColumn(checkboxTableViewer,
				SWT.NONE);
		tblclmnLocalidad = tableViewerColumnLocalidad.getColumn();
		tblclmnLocalidad.setWidth(100);
		tblclmnLocalidad.setText("Localidad");

		TableViewerColumn tableViewerColumnAnio = new TableViewerColumn(
				checkboxTableViewer, SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure3(this, tableViewerColumnAnio);
		tblclmnAo = tableViewerColumnAnio.getColumn();
		tblclmnAo.setWidth(100);
		tblclmnAo.setText("Año");

		// Shows the promedio value that setEnsayos stores on each trial, under the heading Rinde.
		tableViewerColumnRinde = new TableViewerColumn(checkboxTableViewer,
				SWT.NONE);
		new NuevoEstadisticaH2hPage2Closure4(this, tableViewerColumnRinde);
		tblclmnRinde = tableViewerColumnRinde.getColumn();
		tblclmnRinde.setWidth(100);
		tblclmnRinde.setText("Rinde");
		/* Bindeo la tabla con la Lista de Ensayos */
		if (ensayos != null)
			m_bindingContext = initDataBindings();
	}

	/**
	 * The controller gives each trial's average as text, looked up by id, and it is parsed into
	 * promedio, so a value that is not a number throws NumberFormatException. When a binding
	 * context already exists, the table gets a new WritableList and every row is checked again.
	 * Otherwise the binding is created now.
	 */
	public void setEnsayos(List<Ensayo> ens) {
		ensayos = ens;
		for (int i = 0; i < ens.size(); i++) {
			ens.get(i).setPromedio(
					Double.parseDouble(ensayoController.obtenerPromedio(ens
							.get(i).getId())));
		}
		if (ens != null && m_bindingContext != null) {
			/* Actualizo los datos de la Tabla */
			checkboxTableViewer.setInput(new WritableList(ensayos, Ensayo.class));
			checkboxTableViewer.setAllChecked(true);
		}
		if (ens != null && m_bindingContext == null)
			m_bindingContext = initDataBindings();
	}

	/**
	 * The returned context holds no bindings. Its only role is to mark that the viewer's providers
	 * and input are set, which setEnsayos checks before choosing between rebinding and replacing
	 * the input.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		checkboxTableViewer.setContentProvider(listContentProvider);

		// Observes five properties on each element the content provider knows. For example, a
		// trial whose anio is 2010 shows 2010 in the fourth column.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(
				listContentProvider.getKnownElements(), Ensayo.class,
				new String[] { "nombre", "descripcion", "localidad.descripcion", "anio",
						"promedio" });

		checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		WritableList writableList = new WritableList(ensayos, Ensayo.class);
		checkboxTableViewer.setInput(writableList);
		checkboxTableViewer.setAllChecked(true);
		return bindingContext;
	}

	/**
	 * Walks rows by index, so the result follows table order. Each call builds a new list, which
	 * is empty when there are no rows or none are checked.
	 */
	public ArrayList<Ensayo> getEnsayosSeleccionados() {
		ArrayList<Ensayo> ensayos = new ArrayList<Ensayo>();
		for (int x = 0; x < checkboxTableViewer.getTable().getItemCount(); x++) {
			if (checkboxTableViewer
					.getChecked(checkboxTableViewer.getElementAt(x))) {
				Ensayo ens = (Ensayo) checkboxTableViewer.getElementAt(x);
				ensayos.add(ens);
			}
		}
		return ensayos;
	}
}
