package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.FilialCruzaEnfermedadController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.FilialCruzaEnfermedad;
import ar.com.ralvono.cseagro.util.xls.FilialExcelReader;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {

	private Button eliminarCruzaTestigo;
	private List<FilialCruza> cruzas = null;
	private IWorkbenchWindow window; 	
	private TableViewer filialTableViewer;

	protected void controlarFilial() {
		FilialesEnum f = this.obtenerFilialSeleccionada();
		if (f == null)
			return;
		Anio anio = this.obtenerAnioSeleccionado();
		List<FilialesEnum> filSeleccionada = new ArrayList<>();
		filSeleccionada.add(f);
		// se sacan todas las cabeceras
		List<Filial> fis = filialController.obtenerFilialesCabecera(anio, filSeleccionada);
		Filial fil = this.obtenerFilialComboSeleccionado();
		if (MessageDialog.openConfirm(this.window.getShell(), "Controlada", 
				"Confirma que desea marcar la filial como controlada?")) {
			// se marcan todas las cabeceras como controladas
			if (fil==null) {
				for (Filial filial : fis) {
					filial.setFechaControl(new Date());
					this.filialController.actualizar(filial);
				}
			} else {
				fil.setFechaControl(new Date());	
				this.filialController.actualizar(fil);
			}
			this.actualizar();
		}
	}


	 
	
	private void eliminarCruzaTestigo() {
		Anio anio = this.obtenerAnioSeleccionado();
		IStructuredSelection selection = (IStructuredSelection) this.filialTableViewer.getSelection();
		if (selection.isEmpty()) {
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar una cruza para poder eliminarla.");
			return;
		}
		FilialCruza fcruza = (FilialCruza) selection.getFirstElement();

		String info = "Cruza:" + fcruza.getCruza().getDesignacion() + "\n";
		if (fcruza.getTestigo() != null) {
			info = "Testigo:" + fcruza.getTestigo().getDescripcion() + "\n";
		}
		info = info + "Parcela:" + fcruza.getNroParcela().toString() + "\n";
		Integer parcelaEliminada= fcruza.getNroParcela(); //Guardo el nro de Parcela de la Cruza Eliminada
				
		if (MessageDialog.openConfirm(this.window.getShell(), "Eliminar Cruza/Testigo", "Confirma que desea eliminar la cruza de la Filial ?\n"+info)) {
			if (MessageDialog.openQuestion(this.window.getShell(), "Renumerar Parcela", "Desea renumerar parcelas ?")) {
				this.filialController.eliminarFilialCruza(fcruza);
				this.filialController.renumerarParcelasFilialCruza(anio, parcelaEliminada);
			} else {
				this.filialController.desactivarFilialCruza(fcruza);
			}
			this.actualizar();
		}
	}

	
	class CruzaSorter extends ViewerSorter {
		
		// describes current column to sort
		private TableColumn currentColumn = null;
		// map containing TableColumn / boolean (ascending-descending flag)
		// pairs
		private Map<TableColumn, Boolean> sortMap = new HashMap<TableColumn, Boolean>();

		public CruzaSorter(TableColumn defaultColumn) {
			this.setCurrentColumn(defaultColumn);
		}

		// change sort order on the basis of supplied column
		public void pushSortCriteria(TableColumn column) {
			if (sortMap.get(column) == null) {
				sortMap.put(column, new Boolean(true));
			} else {
				boolean newSort = !((Boolean) sortMap.get(column))
						.booleanValue();
				sortMap.put(column, new Boolean(newSort));
			}
		}

		public boolean isDescending(TableColumn column) {
			boolean returnValue = true;
			if (sortMap.get(column) != null) {
				returnValue = ((Boolean) sortMap.get(column)).booleanValue();
			}

			else {
				pushSortCriteria(column);
			}
			return returnValue;
		}

		public int compararNumeros(String k1, String k2) {
			double a, b;
			try {
				a = Double.parseDouble(k1);
				b = Double.parseDouble(k2);
			} catch (Exception e) {
				System.err.print("Error en conversiÃ³n de tipos");
				return 0;
			}

			if (a > b) {
				return 1;
			} else if (a < b) {
				return -1;
			} else {
				return 0;
			}
		}

			public int compare(Viewer viewer, Object obj1, Object obj2) {
			int rc = -1;
			boolean ordenDesc = false;
			FilialCruza data1 = (FilialCruza) obj1;
			FilialCruza data2 = (FilialCruza) obj2;
			Cruza cruza1 = data1.getCruza();
			Cruza cruza2 = data2.getCruza();
			String key1 = "", key2 = "";
			Integer x1 = null, x2 = null;
			boolean numericCompare = false;
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
	
			if (currentColumn == ((TableViewer) viewer).getTable().getColumn(0)) {
				key1 = data1.getNroParcela().toString();
				key2 = data2.getNroParcela().toString();
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(3)) {
				key1 = (data1.getDesignacion() != null && data1.getDesignacion().trim().length() > 0) ? data1
						.getDesignacion()
						: cruza1 != null ? cruza1.getDesignacion() : "";
				key2 = (data2.getDesignacion() != null && data2.getDesignacion().trim().length() > 0) ? data2
						.getDesignacion()
						: cruza2 != null ? cruza2.getDesignacion() : "";
				if (data1.getTestigo() != null) {
					key1 = "Testigo";
				}
				if (data2.getTestigo() != null) {
					key2 = "Testigo";
				}
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(4)) {
				key1 = data1.getCruza()!=null ? data1.getCruza().getPedigree() : "";
				key2 = data2.getCruza()!=null ? data2.getCruza().getPedigree() : "";
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(20)) {
				key1 = (data1.getInc_nivel() != null) ? data1.getInc_nivel().getPrioridad().toString() : "";
				key2 = (data2.getInc_nivel() != null) ? data2.getInc_nivel().getPrioridad().toString() : "";
				x1 = data1.getInc_numero();
				x2 = data2.getInc_numero();
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(22)) {
				key1 = (data1.getPv() != null && data1.getPv().intValue() > 0) ? data1.getPv().toString() : "100000";
				key2 = (data2.getPv() != null && data2.getPv().intValue() > 0) ? data2.getPv().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(23)) {
				key1 = (data1.getAltura() != null) ? data1.getAltura().toString() : "100000";
				key2 = (data2.getAltura() != null) ? data2.getAltura().toString() : "100000";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(24)) {
				key1 = (data1.getMf() != null) ? format.format(data1.getMf()) : "";
				key2 = (data2.getMf() != null) ? format.format(data2.getMf()) : "";
				ordenDesc = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(25)) {
				key1 = (data1.getEsp() != null) ? format.format(data1.getEsp()) : "";
				key2 = (data2.getEsp() != null) ? format.format(data2.getEsp()) : "";
				ordenDesc = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(26)) {
				key1 = (data1.getModoCosecha() != null) ? data1.getModoCosecha().getDescripcion() : "";
				key2 = (data2.getModoCosecha() != null) ? data2.getModoCosecha().getDescripcion() : "";
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(28)) {
				key1 = (data1.getProteina() != null) ? data1.getProteina().toString() : "";
				key2 = (data2.getProteina() != null) ? data2.getProteina().toString() : "";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(29)) {
				key1 = (data1.getPh() != null) ? data1.getPh().toString() : "";
				key2 = (data2.getPh() != null) ? data2.getPh().toString() : "";
				numericCompare = true;
			} else if (currentColumn == ((TableViewer) viewer).getTable().getColumn(30)) {
				key1 = (data1.getPms() != null) ? data1.getPms().toString() : "";
				key2 = (data2.getPms() != null) ? data2.getPms().toString() : "";
				numericCompare = true;
			} else {
				// columnas de enfermedades, a partir de la 31
				for(int i=31;i<ENF_COLUMN_FIN+1;i++){
					if (currentColumn == ((TableViewer) viewer).getTable().getColumn(i)) {
						int enf = i - 31;
						FilialCruzaEnfermedad fce1 = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(data1, enfermedades.get(enf));
						FilialCruzaEnfermedad fce2 = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(data2, enfermedades.get(enf));
						if (fce1 != null){
							key1 = (fce1.getEnfermedad().getTipoDato().equals("COBB")) ? (fce1.getValor_1() + "-" + fce1.getValor_2())
									: ((fce1.getValor() != null) && (fce1.getValor() != 0)) ? fce1.getValor().toString() :  (fce1.getValor_1()!=null && fce1.getValor_1().length()!=0 ) ? fce1.getValor_1(): "";
						}
						if (fce2 != null){
							key2 = (fce2.getEnfermedad().getTipoDato().equals("COBB")) ? (fce2.getValor_1() + "-" + fce2.getValor_2())
									: ((fce2.getValor() != null) && (fce2.getValor() != 0)) ? fce2.getValor().toString() :  (fce2.getValor_1()!=null && fce2.getValor_1().length()!=0 )? fce2.getValor_1(): "";
						}
					}
				}
			}
			
			if (key1.equals("") || key1.equals("100000")) {
				return 1;
			} else if (key2.equals("") || key2.equals("100000")) {
				return -1;
			}
			
			if (ordenDesc) {
				if (isDescending(currentColumn)) {
					rc = !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				} else {
					rc = !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				}
			} else {
				if (isDescending(currentColumn)) {
					rc = !numericCompare ? key1.compareTo(key2) : compararNumeros(key1, key2);
				} else {
					rc = !numericCompare ? key2.compareTo(key1) : compararNumeros(key2, key1);
				}
			}
			
			if ((currentColumn == ((TableViewer) viewer).getTable().getColumn(20))
					&& rc == 0 && (x1 != null) && (x2 != null)) {
				rc = x1.compareTo(x2);
			}
			return rc;
		}
		
		
		
		public void setCurrentColumn(TableColumn currentColumn) {
			if (currentColumn != this.currentColumn) {
				sortMap.put(currentColumn, false);
			}
			this.currentColumn = currentColumn;
			pushSortCriteria(currentColumn);

		}
	}


	 
	private List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();
	final private int ENF_COLUMN_FIN = 31 + ENF_COLUMN_CANT - 1;
	private FilialesController filialController = null;
	private FilialCruzaEnfermedadController filialCruzaEnfermedadController = null;
	
	
	protected void exportarFilialCruzas() {
		Anio anio = this.obtenerAnioSeleccionado();
		if (anio == null) {
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar un año para poder exportar.");
			return;
		}
		Filial filial =  this.obtenerFilialComboSeleccionado();
		if(filial == null){
			MessageDialog.openInformation(this.window.getShell(), "Información", 
					"Debe seleccionar una filial para poder exportar.");
			return;
		}

		FileDialog fileDialog = new FileDialog(this.window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar Filial ");
		String[] filterExt = { "*.xls" };
		String[] filterNames = { "Microsoft Excel (xls)" };
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);
		fileDialog.setFileName("AT_"+filial.getAnio().getAnio().toString().trim()+filial.getFilial().getDescripcion().trim()+"_"+filial.getDescripcion().trim()+".xls");
		String selectedFile = fileDialog.open();
		List<FilialCruza> cruzas = (List<FilialCruza>) this.filialTableViewer.getInput();
		
		if (selectedFile==null)
			return;
		
		// Exportacion de Filial Cruzas
		try {
			FilialExcelReader.exportar(selectedFile, anio, filial, cruzas);
		} catch (ExportarFilialesException e) {
			MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
			return;
		}

		//Ofrecer ver excel
		boolean abrir = true;
		abrir = MessageDialog.openConfirm(
				this.window.getShell(),
				"Exportacion de Filial",
				"Finalizo la exportacion de la filial "
						+ filial.getDescripcion() + " al archivo: "
						+ selectedFile
						+ "\n Desea abrirlo ahora?");
		if (abrir) {
			try {
				Runtime.getRuntime().exec(
						"cmd /c start excel.exe \"" + selectedFile + "\"");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
