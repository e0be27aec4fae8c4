package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.util.Validation;
import ar.com.ralvono.cseagro.util.xls.FilialExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.io.IOException;
import java.text.CollationKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {

	private List<FilialCruza> cruzas = null;
	private TableViewer filialTableViewer;
	private IWorkbenchWindow window;

	class CruzaSorter extends ViewerSorter {

		private TableColumn currentColumn = null;
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			super();
			setCurrentColumn(defaultColumn);
		}

		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				// if not found then descending
				sortMap.put(column, new Boolean(true));
			} else {
				// toggle criteria
				boolean newSort = !sortMap.get(column).booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			// if nothing in map return true then toggle
			if (sortMap.get(column) != null) {
				returnValue = sortMap.get(column).booleanValue();
			} else {
				// push to map
				pushSortCriteria(column);
			}
			return returnValue;
		}

		public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			
			CollationKey key1 = null;
			CollationKey key2 = null;
			Integer x1 = null; 
			Integer x2 = null; 

			if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(3)) {
				/* Columna de Cruza */
				if (data1.getCruza() != null)
					key1 = getCollator().getCollationKey(
							data1.getCruza().getDesignacion());
				if (data2.getCruza() != null)
					key2 = getCollator().getCollationKey(
							data2.getCruza().getDesignacion());
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(4)) {
				/* Columna de Pedigree */
				if (data1.getCruza() != null)
					key1 = getCollator().getCollationKey(
							data1.getCruza().getPedigree());
				if (data2.getCruza() != null)
					key2 = getCollator().getCollationKey(
							data2.getCruza().getPedigree());
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(0)) {
				/* Columna de Parcela */
				key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getNroParcela().toString()));
				key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getNroParcela().toString()));
			} else if (this.currentColumn == ((TableViewer) viewer).getTable()
					.getColumn(20)) {
				/* Columna de inc */
				if (data1.getInc_nivel() != null)
					key1 = getCollator().getCollationKey(Validation.zeroFilledFormat(data1.getInc_nivel().getPrioridad().toString()));
				if (data2.getInc_nivel() != null)
					key2 = getCollator().getCollationKey(Validation.zeroFilledFormat(data2.getInc_nivel().getPrioridad().toString()));
				x1 = data1.getInc_numero();
				x2 = data2.getInc_numero();
			} 

			if (key1 == null) {
				key1 = getCollator().getCollationKey("");
			}
			if (key2 == null) {
				key2 = getCollator().getCollationKey("");
			}

			if (isDescending(this.currentColumn)) {
				rc = key1.compareTo(key2);
			} else {
				rc = key2.compareTo(key1);
			}
			
			if(this.currentColumn == ((TableViewer) viewer).getTable().getColumn(20)) {
				if(rc == 0) {
					if (x1 != null && x2 != null) {
						rc = x1.compareTo(x2);
					}
				}
			}
			
			return rc;
		}

		public void setCurrentColumn(TableColumn currentColumn) {
			this.currentColumn = currentColumn;
			// ensure that something gets put into map for default
			pushSortCriteria(currentColumn);
		}
	}

	protected void exportarFilialCruzas() {
		Anio anio = obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(this.window.getShell(),
					"Información", "Debe seleccionar un año para poder exportar.");
			return;
		}

		Filial filial = obtenerFilialComboSeleccionado();
		if (filial == null) {
			MessageDialog.openInformation(this.window.getShell(),
					"Información",
					"Debe seleccionar una filial para poder exportar.");
			return;
		}

		FileDialog fileDialog = new FileDialog(this.window.getShell(),
				SWT.SAVE);
		fileDialog.setText("Exportar Filial ");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		fileDialog.setFileName("AT_" + filial.getAnio().getAnio().toString().trim() + filial.getFilial().getDescripcion().trim()+"_"+  filial.getDescripcion().trim() + ".xls");
		String selectedFile = fileDialog.open();

		@SuppressWarnings("unchecked")
		List<FilialCruza> cruzas = (List<FilialCruza>) this.filialTableViewer
				.getInput();

		if (selectedFile == null) {
			return;
		}
		try {
			FilialExcelReader.exportar(selectedFile, anio, filial, cruzas);
		} catch (ExportarFilialesException e) {
			MessageDialog.openError(this.window.getShell(), "Error",
					e.getMessage());
			return;
		}

		boolean abrir = true;
		abrir = MessageDialog
				.openConfirm(
						this.window.getShell(),
						"Exportacion de Filial",
						"Finalizo la exportacion de la filial "
								+ filial.getDescripcion()
								+ " al archivo: "
								+ selectedFile
								+ "\n Desea abrirlo ahora?");

		if (abrir) {
			try {
				Runtime.getRuntime().exec(
						"cmd /c start excel.exe " + "\"" + selectedFile + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
