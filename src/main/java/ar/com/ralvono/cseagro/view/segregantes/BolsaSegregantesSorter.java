/*
 * Orders BolsaSegregantes table rows by the current column, keeping a direction flag per column in
 * sortMap. setCurrentColumn selects a column and sets its flag, pushSortCriteria toggles it on
 * repeat, and compare reads it through isDescending. Rows lacking a value in the sorted column
 * always go last.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.model.BolsaSegregantes;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.TableColumn;

class BolsaSegregantesSorter extends ViewerSorter {

	private TableColumn currentColumn = null;
	/**
	 * Maps each column to its flag, where true means ascending as compare uses it and absent means
	 * not yet seen.
	 */
	private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

	public BolsaSegregantesSorter(TableColumn defaultColumn) {
		setCurrentColumn(defaultColumn);
	}

	public void pushSortCriteria(TableColumn column) {
		// The first push stores true; each later push flips the stored flag.
		if (sortMap.get(column) == null) {
			sortMap.put(column, new Boolean(true));
		} else {
			boolean newSort = !sortMap.get(column).booleanValue();
			sortMap.put(column, new Boolean(newSort));
		}
	}

	public boolean isDescending(TableColumn column) {
		// An unseen column reads as true and is also recorded as true through pushSortCriteria.
		boolean returnValue = true;
		if (sortMap.get(column) != null) {
			returnValue = sortMap.get(column).booleanValue();
		} else {
			pushSortCriteria(column);
		}
		return returnValue;
	}

	/**
	 * Compares as doubles so that "10" sorts after "9", which String.compareTo would reverse;
	 * unparsable input prints an error and counts as equal.
	 */
	public int compararNumeros(String k1, String k2) {
		double valor1;
		double valor2;
		try {
			valor1 = Double.parseDouble(k1);
			valor2 = Double.parseDouble(k2);
		} catch (Exception e) {
			System.err.print("Error en conversión de tipos");
			return 0;
		}
		if (valor1 > valor2) {
			return 1;
		} else if (valor1 < valor2) {
			return -1;
		} else {
			return 0;
		}
	}

	public int compare(Viewer viewer, Object obj1, Object obj2) {
		BolsaSegregantes data1 = (BolsaSegregantes) obj1;
		BolsaSegregantes data2 = (BolsaSegregantes) obj2;
		boolean ordenDesc = false;
		boolean numericCompare = false;
		String key1 = "";
		String key2 = "";

		// Columns are matched by identity against table positions 0 to 6; a current column outside
		// these leaves both keys empty, so compare returns 0.
		if( (this.currentColumn) == ((TableViewer)viewer).getTable().getColumn(0) ){
			key1 = data1.getId().toString();
			key2 = data2.getId().toString();
			numericCompare = true;
		}
		else if( (this.currentColumn) == ((TableViewer)viewer).getTable().getColumn(1) ){
			// A missing parcel number becomes the sentinel 9999999, which the check below sends to
			// the end; a real number of 9999999 is treated the same.
			key1 = (data1.getFilialCruza().getNroParcela() != null) ? data1.getFilialCruza().getNroParcela().toString() : "9999999";
			key2 = (data2.getFilialCruza().getNroParcela() != null) ? data2.getFilialCruza().getNroParcela().toString() : "9999999";
			numericCompare = true;
		}
		else if (this.currentColumn == ((TableViewer)viewer).getTable().getColumn(2)) {
			key1 = data1.getFilialCruza().getFilial().getDescripcion();
			key2 = data2.getFilialCruza().getFilial().getDescripcion();
		}
		else if (this.currentColumn == ((TableViewer)viewer).getTable().getColumn(3)) {
			key1 = data1.getFilialCruza().getDesignacion();
			key2 = data2.getFilialCruza().getDesignacion();
		}
		else if (this.currentColumn == ((TableViewer)viewer).getTable().getColumn(4)) {
			key1 = (data1.getFilialCruza().getModoCosecha() != null) ? data1.getFilialCruza().getModoCosecha().getDescripcion() : "";
			key2 = (data2.getFilialCruza().getModoCosecha() != null) ? data2.getFilialCruza().getModoCosecha().getDescripcion() : "";
		}
		else if (this.currentColumn == ((TableViewer)viewer).getTable().getColumn(5)) {
			// Formato sin separadores para que la fecha se pueda comparar como número
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			key1 = (data1.getFechaIngreso() != null) ? format.format(data1.getFechaIngreso()) : "9999999";
			key2 = (data2.getFechaIngreso() != null) ? format.format(data2.getFechaIngreso()) : "9999999";
			numericCompare = true;
		}
		else if (this.currentColumn == ((TableViewer)viewer).getTable().getColumn(6)) {
			key1 = (data1.getPeso() != null) ? data1.getPeso().toString() : "9999999";
			key2 = (data2.getPeso() != null) ? data2.getPeso().toString() : "9999999";
			numericCompare = true;
		}

		// Empty or sentinel keys go after every real key whatever the direction, and two such keys
		// tie.
		if (key1.equals("") || key1.equals("9999999")) {
			if (key2.equals("") || key2.equals("9999999")) {
				return 0;
			}
			return 1;
		} else if (key2.equals("") || key2.equals("9999999")) {
			return -1;
		}
		if (ordenDesc) {
			if (isDescending(this.currentColumn)) {
				return (!numericCompare)? key2.compareTo(key1) : compararNumeros(key2, key1);
			} else {
				return (!numericCompare)? key1.compareTo(key2) : compararNumeros(key1, key2);
			}
		} else {
			// A true flag, the state right after a column is selected, gives ascending order; a
			// toggled false flag swaps the arguments for descending.
			if (isDescending(this.currentColumn)) {
				return (!numericCompare)? key1.compareTo(key2) : compararNumeros(key1, key2);
			} else {
				return (!numericCompare)? key2.compareTo(key1) : compararNumeros(key2, key1);
			}
		}
	}

	/**
	 * Switching to a different column first stores false so the push below turns it into true,
	 * starting ascending; reselecting the same column only toggles it.
	 */
	public void setCurrentColumn(TableColumn currentColumn) {
		if (currentColumn != this.currentColumn) {
			sortMap.put(currentColumn, false);
		}
		this.currentColumn = currentColumn;
		pushSortCriteria(currentColumn);
	}
}
