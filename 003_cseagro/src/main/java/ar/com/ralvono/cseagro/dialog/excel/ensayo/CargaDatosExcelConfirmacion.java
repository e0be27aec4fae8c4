/*
 * Shows spreadsheet rows in a table where every row starts checked, and merges the checked rows
 * into the matching repetitions of the trial. The constructor stores the rows, the trial and the
 * overwrite flag, and reads the configuration. open builds the widgets, then runs the event loop
 * until the shell is disposed. Confirmar calls actualizarDatos, which copies values into the
 * trial's repetitions and saves through the trial controller only if a row matched. If the
 * correction factor is null or zero, a message is shown and the shell is disposed before it opens,
 * so open returns 0.
 */
package ar.com.ralvono.cseagro.dialog.excel.ensayo;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.SWTResourceManager;

public class CargaDatosExcelConfirmacion extends Dialog {

	/**
	 * 1 after Confirmar, 0 after Volver, closing the window, or a missing correction factor.
	 */
	protected Integer result = 0;
	protected Shell shell;
	private List<Repeticion> repes;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private Ensayo ensayo;
	/**
	 * When true, the spreadsheet's positive weight and KGHA values replace positive values already
	 * stored; when false, they only fill values that are null or zero.
	 */
	private boolean pisar;
	private ConfiguracionController configuracionController;
	/**
	 * Its correction factor turns a weight into pesoKGHA, and it must be non-zero for the dialog
	 * to open.
	 */
	private Configuracion configuracion = null;
	
	
	/**
	 * Create the dialog.	
	 * @param parent
	 * @param style
	 * @param repes 
	 * @param ensayo 
	 * @param pisar 
	 */
	public CargaDatosExcelConfirmacion(Shell parent, int style, List<Repeticion> repes, Ensayo ensayo, boolean pisar) {
		super(parent, style);
		setText("Confirmacion de Carga de Datos de excel.");
		this.repes = repes;
		this.ensayo = ensayo;
		this.pisar = pisar;
		configuracionController = ConfiguracionController.getInstance();
		configuracion = configuracionController.obtenerConfiguracion();
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Integer open() {
		createContents();
		// createContents disposes the shell when the correction factor is missing, so the dialog
		// returns 0 without being shown.
		if (shell.isDisposed()) {
			return 0;
		}
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until one of the buttons or the close box disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE);
		shell.setSize(728, 418);
		shell.setText(getText());
		
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setBounds(10, 10, 702, 314);
		
		Label lblConfirmacionDeEntrada = new Label(composite, SWT.NONE);
		lblConfirmacionDeEntrada.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblConfirmacionDeEntrada.setBounds(10, 10, 573, 23);
		lblConfirmacionDeEntrada.setText("Confirmaci\u00C3\u00B3n de Entrada de Datos desde Excel");
		
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.setAllGrayed(false);
		checkboxTableViewer.setAllChecked(true);
		
		table = checkboxTableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setBounds(10, 86, 682, 218);
		
		TableViewerColumn tableViewerColumn = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnParcela = tableViewerColumn.getColumn();
		tblclmnParcela.setWidth(100);
		tblclmnParcela.setText("Parcela");
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPeso = tableViewerColumn_1.getColumn();
		tblclmnPeso.setAlignment(SWT.CENTER);
		tblclmnPeso.setWidth(100);
		tblclmnPeso.setText("Peso");
		
		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPesokgha = tableViewerColumn_2.getColumn();
		tblclmnPesokgha.setAlignment(SWT.CENTER);
		tblclmnPesokgha.setWidth(100);
		tblclmnPesokgha.setText("PesoKGHA");
		
		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPVJ = tableViewerColumn_3.getColumn();
		tblclmnPVJ.setAlignment(SWT.CENTER);
		tblclmnPVJ.setWidth(100);
		tblclmnPVJ.setText("PVJ");
		
		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnAltura = tableViewerColumn_4.getColumn();
		tblclmnAltura.setAlignment(SWT.CENTER);
		tblclmnAltura.setWidth(100);
		tblclmnAltura.setText("Altura");
		
		TableViewerColumn tableViewerColumn_5 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnEsp = tableViewerColumn_5.getColumn();
		tblclmnEsp.setAlignment(SWT.CENTER);
		tblclmnEsp.setWidth(100);
		tblclmnEsp.setText("Esp");
		
		TableViewerColumn tableViewerColumn_6 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnMf = tableViewerColumn_6.getColumn();
		tblclmnMf.setAlignment(SWT.CENTER);
		tblclmnMf.setWidth(100);
		tblclmnMf.setText("Mad");
		
		Button btnConfirmar = new Button(shell, SWT.NONE);
		btnConfirmar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs before dispose because actualizarDatos reads the checked rows from the
				// still-live table.
				actualizarDatos();
				result = 1;
				shell.dispose();
			}

		});
		btnConfirmar.setBounds(615, 355, 75, 25);
		btnConfirmar.setText("Confirmar");
		
		Button btnVolver = new Button(shell, SWT.NONE);
		btnVolver.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				result = 0;
				shell.dispose();
			}
		});
		btnVolver.setBounds(519, 355, 75, 25);
		btnVolver.setText("Volver");
		initDataBindings();
		// Checked again here because setAllChecked only affects items that exist, and the rows are
		// created by setInput in initDataBindings.
		checkboxTableViewer.setAllChecked(true);
		// Checked after the widgets are built, so disposing here leaves open to return 0.
		if(configuracion.getFactorCorrecion()==null || configuracion.getFactorCorrecion()==0){
			MessageDialog.openInformation(shell, "Información", "Debe configurar el Factor de Correcci\u00f3n.");
			shell.dispose();
		}

	}
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		checkboxTableViewer.setContentProvider(listContentProvider);
		// The property names are Repeticion properties read in this order, so the first fills
		// Parcela, pv fills PVJ and mf fills Mad; adding a column needs a matching name here.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(
				listContentProvider.getKnownElements(), Repeticion.class, new String[]{"nroParcela", "peso","pesoKGHA","pv","altura","esp", "mf"});
		checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		// The table shows the rows of the list passed to the constructor.
		WritableList writableList = new WritableList(repes, Repeticion.class);
		checkboxTableViewer.setInput(writableList);
		return bindingContext;
	}

	protected void actualizarDatos() {
		EnsayoController ensayoController = EnsayoController.getInstance();
		boolean paso = false;
		// count and repselect both come from the checked rows, so the loop covers only rows the
		// user left checked.
		Integer count = checkboxTableViewer.getCheckedElements().length;
		Object repselect [] = checkboxTableViewer.getCheckedElements();
		// Sets the trial on the controller before the loop, so the actualizar call at the end
		// applies to this trial.
		ensayoController.setEnsayo(ensayo);
		Repeticion rep;
		for (int x=0; x<count; x++){
			// With the pattern ######0 the value is rounded to a whole number, for example 1234.6
			// becomes "1235", which is then parsed back to 1235.0.
			NumberFormat formatterKGHA = new DecimalFormat("######0");
			rep = (Repeticion)repselect[x];
			Integer nroParcela = rep.getNroParcela();
			Double peso = rep.getPeso();
			if(peso == null){
				peso = 0.0;
			}
			Double pesoKGHA = rep.getPesoKGHA();
			if(pesoKGHA == null){
				pesoKGHA = 0.0;
			}
			pesoKGHA =  Double.valueOf(formatterKGHA.format(pesoKGHA));
			// Rows whose parcel number has no repetition in the trial are skipped without error.
			Repeticion repeticion = ensayo.obtenerRepeticionParcela(nroParcela);
			// una fila sin parcela (0) no es la repeticion promedio, que tiene parcela 0
			if(repeticion != null && nroParcela != 0){
				// Overwrite case: both weights are positive and pisar is set. The weight is
				// replaced and KGHA is recomputed as weight times factor, for example 2.5 × 4000 =
				// 10000.
				if(repeticion.getPeso()!=null && peso > 0 && repeticion.getPeso()>0 && pisar){
					repeticion.setPeso(peso);
					pesoKGHA = (peso*configuracion.getFactorCorrecion());
					pesoKGHA =  Double.valueOf(formatterKGHA.format(pesoKGHA));
					repeticion.setPesoKGHA(pesoKGHA);
				}
				else if(peso > 0 && (repeticion.getPeso()==null || repeticion.getPeso()==0)){
					repeticion.setPeso(peso);
					pesoKGHA = (peso*configuracion.getFactorCorrecion());
					pesoKGHA =  Double.valueOf(formatterKGHA.format(pesoKGHA));
					repeticion.setPesoKGHA(pesoKGHA);
				}
				
				// pesoKGHA may already hold the value recomputed above. This branch only derives
				// KGHA from the weight when neither the row nor the repetition has one and pisar
				// is set.
				if(peso >0 && pesoKGHA == 0 && (repeticion.getPesoKGHA()==null || repeticion.getPesoKGHA()==0) && pisar){
						pesoKGHA = (peso*configuracion.getFactorCorrecion());
						pesoKGHA =  Double.valueOf(formatterKGHA.format(pesoKGHA));
						repeticion.setPesoKGHA(pesoKGHA);
				}
				else if(pesoKGHA > 0 && repeticion.getPesoKGHA()!=null && repeticion.getPesoKGHA()>0 && pisar){
					repeticion.setPesoKGHA(pesoKGHA);
				}
				else if(pesoKGHA > 0 && (repeticion.getPesoKGHA() == null || repeticion.getPesoKGHA() == 0)){
					repeticion.setPesoKGHA(pesoKGHA);
				}
				
				// Each remaining measurement is copied whenever the row has it, ignoring pisar. A
				// null leaves the stored value unchanged.
				if(rep.getPv()!=null){
					repeticion.setPv(rep.getPv());
				}
				if(rep.getAltura()!= null){
					repeticion.setAltura(rep.getAltura());;
				}
				if(rep.getEsp()!= null){
					repeticion.setEsp(rep.getEsp());;
				}
				if(rep.getMf()!=null){
					repeticion.setMf(rep.getMf());
				}
				if(rep.getEnfermedades()!= null){
					// Each spreadsheet disease entry is pointed at the stored repetition and takes
					// the id of the stored entry for the same disease, so it carries that entry's
					// identity.
					for(EnfermedadRepeticion erExcel : rep.getEnfermedades()){
						erExcel.setRepeticion(repeticion);
						for(EnfermedadRepeticion ere : repeticion.getEnfermedades()){
							if(erExcel.getEnfermedad().getId().equals(ere.getEnfermedad().getId())){
								erExcel.setId(ere.getId());
							}
						}
						
					}					
					// Replaces the whole list, so stored entries for diseases absent from the row
					// are no longer in the repetition's list.
					repeticion.setEnfermedades(rep.getEnfermedades());
				}
				// Records that at least one checked row matched a repetition.
				paso = true;
				
			}
		}
		// Saves only when some row matched, so confirming with nothing checked or nothing matched
		// calls no save.
		if(paso){
			ensayoController.actualizar();
		}
		
	}
}
