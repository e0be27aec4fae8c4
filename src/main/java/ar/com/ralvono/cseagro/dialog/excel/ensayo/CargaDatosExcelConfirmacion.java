/*
 * Shows rows read from Excel as Repeticion objects in a checkbox table and, on confirmation,
 * merges the checked rows into the matching repetitions of the given Ensayo, then saves them
 * through EnsayoController. open() builds the widgets and runs the SWT event loop until the shell
 * is disposed, then returns 1 if the user confirmed and 0 otherwise. The pisar flag decides
 * whether values already stored are overwritten or only empty ones are filled. Weight is turned
 * into kg/ha with the configured correction factor. If no usable factor is configured, the dialog
 * closes before it is shown.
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
	 * Starts at 0, so closing the window with the title-bar button also makes open() return 0.
	 */
	protected Integer result = 0;
	protected Shell shell;
	private List<Repeticion> repes;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	private Ensayo ensayo;
	/**
	 * When true, non-empty imported values replace stored ones. When false, they only fill fields
	 * that are null, zero or blank.
	 */
	private boolean pisar;
	private ConfiguracionController configuracionController;
	private Configuracion configuracion = null;
	/**
	 * Create the dialog.
	 */
	public CargaDatosExcelConfirmacion(Shell parent, int style, List<Repeticion> repes, Ensayo ensayo, boolean pisar) {
		super(parent, style);
		setText("Confirmacion de Carga de Datos de excel.");
		this.repes = repes;
		this.ensayo = ensayo;
		this.pisar = pisar;
		
		this.configuracionController = ConfiguracionController.getInstance();
		// Read once here and used both for the check at the end of createContents and for every
		// kg/ha calculation in actualizarDatos.
		this.configuracion = this.configuracionController.obtenerConfiguracion();
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Integer open() {
		createContents();
		/* el dialogo pudo cerrarse al crear los contenidos (falta el factor de correccion) */
		if (shell.isDisposed()) {
			return result;
		}
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until one of the buttons, the close box or the factor check disposes
		// the shell.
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
		lblConfirmacionDeEntrada.setText("Confirmaci\u00f3n de Entrada de Datos desde Excel");
		
		this.checkboxTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.FULL_SELECTION);
		this.checkboxTableViewer.setAllGrayed(false);
		// The viewer has no input yet at this point, so this call checks nothing. The rows are
		// checked by the second call after initDataBindings.
		this.checkboxTableViewer.setAllChecked(true);
		
		this.table = this.checkboxTableViewer.getTable();
		this.table.setLinesVisible(true);
		this.table.setHeaderVisible(true);
		this.table.setBounds(10, 86, 682, 218);
		
		TableViewerColumn tableViewerColumn = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnParcela = tableViewerColumn.getColumn();
		tblclmnParcela.setWidth(100);
		tblclmnParcela.setText("Parcela");
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPeso = tableViewerColumn_1.getColumn();
		tblclmnPeso.setAlignment(SWT.CENTER);
		tblclmnPeso.setWidth(100);
		tblclmnPeso.setText("Peso");
		
		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPesokgha = tableViewerColumn_2.getColumn();
		tblclmnPesokgha.setAlignment(SWT.CENTER);
		tblclmnPesokgha.setWidth(100);
		tblclmnPesokgha.setText("PesoKGHA");
		
		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnPVJ = tableViewerColumn_3.getColumn();
		tblclmnPVJ.setAlignment(SWT.CENTER);
		tblclmnPVJ.setWidth(100);
		tblclmnPVJ.setText("PVJ");
		
		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnAltura = tableViewerColumn_4.getColumn();
		tblclmnAltura.setAlignment(SWT.CENTER);
		tblclmnAltura.setWidth(100);
		tblclmnAltura.setText("Altura");
		
		TableViewerColumn tableViewerColumn_5 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnEsp = tableViewerColumn_5.getColumn();
		tblclmnEsp.setAlignment(SWT.CENTER);
		tblclmnEsp.setWidth(100);
		tblclmnEsp.setText("Esp");
		
		TableViewerColumn tableViewerColumn_6 = new TableViewerColumn(this.checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnMf = tableViewerColumn_6.getColumn();
		tblclmnMf.setAlignment(SWT.CENTER);
		tblclmnMf.setWidth(100);
		tblclmnMf.setText("Mad");
		
		Button btnConfirmar = new Button(this.shell, SWT.NONE);
		btnConfirmar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				actualizarDatos();
				// Set only after actualizarDatos returns. If that method throws, the shell stays
				// open and result keeps its previous value.
				CargaDatosExcelConfirmacion.this.result = 1;
				CargaDatosExcelConfirmacion.this.shell.dispose();
			}
		});
		btnConfirmar.setBounds(615, 355, 75, 25);
		btnConfirmar.setText("Confirmar");
		
		Button btnVolver = new Button(this.shell, SWT.NONE);
		btnVolver.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CargaDatosExcelConfirmacion.this.result = 0;
				CargaDatosExcelConfirmacion.this.shell.dispose();
			}
		});
		btnVolver.setBounds(519, 355, 75, 25);
		btnVolver.setText("Volver");
		initDataBindings();
		// Checks every row that is now loaded, so all imported rows start selected and the user
		// unchecks the ones to skip.
		this.checkboxTableViewer.setAllChecked(true);
		
		// Runs after the whole UI is built. A null or zero factor shows a message and disposes the
		// shell, so open() sees it disposed and returns 0 without showing the table.
		if(this.configuracion.getFactorCorrecion() == null || this.configuracion.getFactorCorrecion() == 0){
			MessageDialog.openInformation(this.shell, "Información", "Debe configurar el Factor de Corrección.");
			this.result = 0;
			this.shell.dispose();
		}
			
	}
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider cp = new ObservableListContentProvider();
		this.checkboxTableViewer.setContentProvider(cp);
		// The property names map to the columns in order, so "pv" fills the PVJ column and "mf"
		// fills the Mad column. Each name needs a matching getter on Repeticion.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(cp.getKnownElements(), Repeticion.class, new String[]{"nroParcela", "peso", "pesoKGHA", "pv", "altura", "esp", "mf"});
		this.checkboxTableViewer.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		// The table displays the caller's repes list. Checked elements are those same Repeticion
		// objects.
		WritableList repesImp = new WritableList(repes, Repeticion.class);
		this.checkboxTableViewer.setInput(repesImp);
		return bindingContext;
	}
	
	protected void actualizarDatos(){
		EnsayoController ensayoController = EnsayoController.getInstance();
		boolean paso = false;
		// Only checked rows are processed. Unchecked rows are ignored completely.
		Integer count = this.checkboxTableViewer.getCheckedElements().length;
		Object[] repselect = this.checkboxTableViewer.getCheckedElements();
		ensayoController.setEnsayo(this.ensayo);
		/* corre por todos los Objetos marcados*/
		for (int x=0; x<count; x++){
			// With the pattern "######0" the number is formatted with no decimals, using
			// DecimalFormat's default half-even rounding: 1234.5 becomes "1234" and 1235.5 becomes
			// "1236". The text is then parsed back with Double.valueOf.
			NumberFormat formatterKGHA = new DecimalFormat("######0");
			Repeticion rep = (Repeticion) repselect[x];
			/* obtiene el nro de Parcela*/
			Integer nroParcela = rep.getNroParcela();
			/* obtiene el peso*/
			Double peso = rep.getPeso();
			if(peso == null){
				peso = 0D;
			}			
			/* obtiene el pesoKGHA*/
			Double pesoKGHA = rep.getPesoKGHA();
			if(pesoKGHA == null)
				pesoKGHA = 0D;	
			// The imported kg/ha is rounded to a whole number before it is compared or stored.
			pesoKGHA = Double.valueOf(formatterKGHA.format(pesoKGHA));
			
			/* obteniendo repeticion que corresponde a la parcela marcada*/
			Repeticion repeticion = this.ensayo.obtenerRepeticionParcela(nroParcela);
			/* si la repeticion existe (una fila sin parcela, 0, no es la repeticion promedio, que tiene parcela 0).*/
			if(repeticion != null && nroParcela != 0){
				/* actualiza PESO de la Repeticion.*/
				/* actualiza Peso si el Peso ya tiene un valor diferente de null o de Cero y pisar es true*/
				if(repeticion.getPeso() != null && peso > 0 && repeticion.getPeso() > 0 && pisar){
					repeticion.setPeso(peso);
					/* cada vez que se cambia el valor de Peso se recalcula el KG/HA */
					pesoKGHA = peso * this.configuracion.getFactorCorrecion();
					pesoKGHA = Double.valueOf(formatterKGHA.format(pesoKGHA));
					repeticion.setPesoKGHA(pesoKGHA);
				}
				/* si la repe tiene el valor de peso en null o cero pone el nuevo peso y 
				 * calcula el KG/HA*/
				else if(peso > 0 && (repeticion.getPeso() == null || repeticion.getPeso() == 0)){
					repeticion.setPeso(peso);
					pesoKGHA = peso * this.configuracion.getFactorCorrecion();
					pesoKGHA = Double.valueOf(formatterKGHA.format(pesoKGHA));
					repeticion.setPesoKGHA(pesoKGHA);
				}
				/* si hay peso pero no KG/HA, calcula el KG/HA a partir del peso */
				if(peso > 0 && pesoKGHA == 0){
					if((repeticion.getPesoKGHA() == null || repeticion.getPesoKGHA() == 0) && pisar){
						pesoKGHA = peso * this.configuracion.getFactorCorrecion();
						pesoKGHA = Double.valueOf(formatterKGHA.format(pesoKGHA));
						repeticion.setPesoKGHA(pesoKGHA);
					}
				}
				/* actualiza el peso KG/HA de la Repeticion*/
				/* si los dos tienen valor*/
				else if(pesoKGHA > 0 && repeticion.getPesoKGHA() != null && repeticion.getPesoKGHA() > 0 && pisar){
					repeticion.setPesoKGHA(pesoKGHA);
				}
				else if(pesoKGHA > 0 && (repeticion.getPesoKGHA() == null || repeticion.getPesoKGHA() == 0)){
					repeticion.setPesoKGHA(pesoKGHA);
				}
				
				/* actualiza PV de la repeticion*/
				if(rep.getPv() != null)
					if(rep.getPv().trim().length() > 0){
						// A blank imported text never overwrites anything. A non-blank one is
						// written when pisar is true or the stored text is null or blank. The same
						// rule applies to Altura, Esp and Mf below.
						if(pisar || repeticion.getPv() == null || repeticion.getPv().trim().length() == 0)
							repeticion.setPv(rep.getPv());
					}
				/* actualiza Altura de la repeticion.*/
				if(rep.getAltura() != null)
					if(rep.getAltura().trim().length() > 0){
						if(pisar || repeticion.getAltura() == null || repeticion.getAltura().trim().length() == 0)
							repeticion.setAltura(rep.getAltura());
					}
				/* actualiza ESP de la repeticion.*/
				if(rep.getEsp() != null)
					if(rep.getEsp().trim().length() > 0){
						if(pisar || repeticion.getEsp() == null || repeticion.getEsp().trim().length() == 0)
							repeticion.setEsp(rep.getEsp());
					}
				/* actualiza MF de la repeticion.*/
				if(rep.getMf() != null)
					if(rep.getMf().trim().length() > 0){
						if(pisar || repeticion.getMf() == null || repeticion.getMf().trim().length() == 0)
							repeticion.setMf(rep.getMf());
					}
				/* actualiza enfermedades de la repeticion*/
				if(rep.getEnfermedades() != null && !rep.getEnfermedades().isEmpty()){
					// Each imported disease entry is reattached to the stored repetition. It takes
					// the id of the stored entry with the same disease id, so the stored entry is
					// identified with the imported one.
					for(EnfermedadRepeticion erExcel : rep.getEnfermedades()){
						erExcel.setRepeticion(repeticion);
						for(EnfermedadRepeticion ere : repeticion.getEnfermedades()){
							if(erExcel.getEnfermedad().getId().equals(ere.getEnfermedad().getId())){
								erExcel.setId(ere.getId());
								/* sin sobrescribir, el dato ya cargado se conserva */
								if(!pisar && ere.getValor() != null){
									erExcel.setValor(ere.getValor());
									erExcel.setValor_1(ere.getValor_1());
									erExcel.setValor_2(ere.getValor_2());
									erExcel.setFechaTomaDato(ere.getFechaTomaDato());
									erExcel.setFechaUltCambio(ere.getFechaUltCambio());
								}
							}
						}
					}
					// The imported list replaces the stored one. Stored diseases missing from the
					// sheet row are no longer in the repetition's list.
					repeticion.setEnfermedades(rep.getEnfermedades());
				}
				// Set for any matched row, even one where no field actually changed.
				paso = true;
			}
		}
		// The save happens once, after all rows are merged. It is skipped when no checked row
		// matched a repetition.
		if(paso)
			ensayoController.actualizar();
	}
}
