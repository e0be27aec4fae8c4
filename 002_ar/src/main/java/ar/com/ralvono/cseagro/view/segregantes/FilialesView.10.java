package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class FilialesView extends AgrotrackerViewPart {
	
	private EnfermedadController enfermedadController = EnfermedadController.getInstance();
	private List<Enfermedad> enfermedades = enfermedadController.obtenerEnfermedadesOrderByProcal();
	//las columnas de enfermedades empiezan en la 31
	private final int ENF_COLUMN_FIN = 31 + ENF_COLUMN_CANT - 1;
	private final int M_GENETICO_IDX = ENF_COLUMN_FIN + 1;
	private final int M_GENETICO_PEDIGREE_IDX = M_GENETICO_IDX + 1;
	private final int INFO_COLUMN_INI = M_GENETICO_PEDIGREE_IDX + 1;
	private final int INFO_COLUMN_FIN = INFO_COLUMN_INI + 10 - 1;
	private FilialesEnum filialSeleccionada = null;
	private AnioController aniosController = null;
	private FilialesController filialController = null;
	private Combo aniosCombo;
	private Combo filialSeleccion;
	private Combo filialF2Seleccion;
	private ComboViewer aniosComboViewer;
	private ComboViewer filialF2SeleccionViewer;
	private Button generarFiliales;
	private Button eliminarFiliales;
	private Button exportar;
	private Button generarReporte;
	private Button generarLibro;
	private Button agregarTestigo;
	private Button agregarCruza;
	private Button controlada;
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;
	private Button generarFilialF2;
	private Button eliminarFilialF2;
	private Button numerarParcela;
	private Button agregarIntrod;
	private Button marcadoresGeneticos;
	private Button infoAnteriores;
		
	private Button datosCampo;
	private Button datosCalidad;
	private Button datosEnfermedades;
	private List<Filial> filiales = null;
	private List<Anio> anios = null;
	private List<FilialCruza> cruzas = null;
	private IWorkbenchWindow window;
	private Table filialTable;
	private TableViewer filialTableViewer;

	
	private void mostrarAnios(){
		anios = aniosController.obtenerAnios(false);

		aniosComboViewer.setInput(anios);
	}
	
	private void actualizar(){
		
		filialSeleccionada = obtenerFilialSeleccionada();
		
		if (filialSeleccionada == null) 
			filialAvanzada = esFilialAvanzada();
		
		filialComboSeleccionado = obtenerFilialComboSeleccionado();
		
		Anio anio=null;
		try {
			anio = obtenerAnioSeleccionado();
		    if (anio == null)
		    	return;
		
		    if ((filialSeleccionada == null) && (!filialAvanzada))
		    	return;

		    System.out.println("Anio Seleccionado..:"+anio.toString());
		    if (filialSeleccionada != null)
		    	System.out.println("Filial Tipo Seleccionado..:"+filialSeleccionada.getDescripcion());
		    	
		    List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		    if (filialSeleccionada != null)
		    	filSeleccionada.add(filialSeleccionada);
		    else if (filialAvanzada) {
		    	filSeleccionada.add(FilialesEnum.F8);
		    	filSeleccionada.add(FilialesEnum.F9);
		    	filSeleccionada.add(FilialesEnum.F10);
		    }
	
		    filiales = filialController.obtenerFilialesCabecera(anio, filSeleccionada);

        } catch (HibernateException e) {
        	MessageDialog.openError(window.getShell(), "Error",
					"Ocurrió el siguiente error:\n" + e.getClass().getSimpleName() + ": "
							+ e.getMessage() + "\nContactese con sistemas.");
        }
		
		
		filialTableViewer.getTable().setMenu(null);
	    contextMenu = new Menu(filialTableViewer.getTable());
	 
	    for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
	      createMenuItem(contextMenu, tableColumn);
	    }
	    filialTableViewer.getTable().setMenu(contextMenu);
		
		//limpio las cruzas
		cruzas = null;
		filialTableViewer.setInput(cruzas);
		filialTableViewer.refresh();
		
		controlada.setEnabled(true);
		if (filialComboSeleccionado == null)
			controlada.setEnabled(false);

		cruzas = new ArrayList<FilialCruza>();
		for(Filial filial : filiales){
			List<FilialCruza> fcruzas = new ArrayList<FilialCruza>();
			Integer fid = filial.getId();
			if ((filialSeleccionada != null) && 
				(filial.getFilial().equals(filialSeleccionada)) &&
				((filialComboSeleccionado == null) ||
						(((filialComboSeleccionado != null) ) && (fid.equals(filialComboSeleccionado.getId()))) ) 
			   )
			  {
				fcruzas = filialController.obtenerFilialCruzas(anio, filial);
			    //agrego solo las activas
				for(FilialCruza fcruza : fcruzas) {
					if (fcruza.isActiva()) {
			    		cruzas.add(fcruza);
					}
				}
			} else {
			     if (( filialSeleccionada == null) && filialAvanzada) {
			    	fcruzas = filialController.obtenerFilialCruzas(anio, filial);
					
					for(FilialCruza fcruza : fcruzas) {
						if (fcruza.isActiva()) {
			    			cruzas.add(fcruza);
						}
			    	}
			     }
			   }
			
			if ((filialComboSeleccionado != null) 
				&& 
				  ((filial.getFechaControl() != null)) )
				controlada.setEnabled(false);
			
		}
		
		//Si las cruzas no estan vacías las ordeno
		if ((cruzas != null) && (!cruzas.isEmpty())){	
			//Ordeno las cruzas por el numero de parcela
			Collections.sort(cruzas, new Comparator<FilialCruza>() {
				
				@Override
				public int compare(FilialCruza fc1,FilialCruza fc2){
					return fc1.getNroParcela() - fc2.getNroParcela();
				}
			});
			
			if (filialF2Seleccion.getText().equals("Todas")) {
				enfermedades = enfermedadController.obtenerEnfermedadesCantidad(filialSeleccion.getText());
			} else 
				enfermedades = enfermedadController.obtenerEnfermedadesCantidad(filialComboSeleccionado);
	
			ocultarMostrarColumnas();
		
			filialTableViewer.setInput(cruzas);
			filialTableViewer.refresh();
		}
		
		//si no existe o no hay cruzas parametrizo el refresh
		if ((filiales != null) && (filiales.size() != 0) && (cruzas != null) && (cruzas.size() != 0)){
			filialF2Seleccion.setEnabled(true);
			
			if (filialSeleccionada==FilialesEnum.F1) {
				generarFilialF2.setText("Agregar Filial F1");
			}
			if (filialSeleccionada==FilialesEnum.F2) {
				generarFilialF2.setText("Agregar Filial F2");
				eliminarFilialF2.setText("Eliminar Filial F2");
			}
			
			if (filialSeleccionada==FilialesEnum.F3) {
				generarFilialF2.setText("Agregar Filial F3");
				eliminarFilialF2.setText("Eliminar Filial F3");
			}
		
			if (filialSeleccionada==FilialesEnum.F4){
				generarFilialF2.setText("Agregar Filial F4");
				eliminarFilialF2.setText("Eliminar Filial F4");
			}
						
			if (filialSeleccionada==FilialesEnum.F5){
				generarFilialF2.setText("Agregar Filial F5");
				eliminarFilialF2.setText("Eliminar Filial F5");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}
			
			if (filialSeleccionada==FilialesEnum.F6){
				generarFilialF2.setText("Agregar Filial F6");
				eliminarFilialF2.setText("Eliminar Filial F6");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}

			if (filialSeleccionada==FilialesEnum.F7){
				generarFilialF2.setText("Agregar Filial F7");
				eliminarFilialF2.setText("Eliminar Filial F7");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			}

			if (filialSeleccionada==FilialesEnum.F1){
				generarFiliales.setEnabled(false);
				generarFilialF2.setVisible(true);
			}
			
			
			if (filialSeleccionada==FilialesEnum.F2){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F3){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F4){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F5){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F6){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
				}
			}
			
			if (filialSeleccionada==FilialesEnum.F7 || filialSeleccionada==FilialesEnum.F8 || filialSeleccionada==FilialesEnum.F9 || filialSeleccionada==FilialesEnum.F10){
				if (controlada.getEnabled() == true) {
					generarFilialF2.setVisible(true);
			}
			
		}
			
			eliminarFiliales.setEnabled(true);
			generarReporte.setEnabled(true);
			generarLibro.setEnabled(true);
			exportar.setEnabled(true);
			numerarParcela.setEnabled(true);
			agregarCruza.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			agregarTestigo.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			eliminarCruzaTestigo.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
			modificarCruza.setEnabled(controlada.getEnabled() && (filialComboSeleccionado != null));
		} else {
			filialF2Seleccion.setEnabled(false);
			if ((filialSeleccionada==FilialesEnum.F1) ||
				(filialSeleccionada==FilialesEnum.F1vv) ||
				(filialSeleccionada==FilialesEnum.F2) ||
				(filialSeleccionada==FilialesEnum.F3) ||
				(filialSeleccionada==FilialesEnum.F4) ||
				(filialSeleccionada==FilialesEnum.F5) ||
				(filialSeleccionada==FilialesEnum.F6) ||
				(filialSeleccionada==FilialesEnum.F7) ||
				(filialSeleccionada==FilialesEnum.F8) ||
				(filialSeleccionada==FilialesEnum.F9) ||
				(filialSeleccionada==FilialesEnum.F10) )
			   {
				generarFiliales.setEnabled(true);
				if (filialController.existeFilialSeleccionada(filialComboSeleccionado))
					generarFiliales.setEnabled(false);
			} else 
				generarFiliales.setEnabled(false);
			
			eliminarFiliales.setEnabled(false);
			//la filial puede existir aunque todavia no tenga cruzas cargadas
			if (filialController.existeFilialSeleccionada(filialComboSeleccionado))
				eliminarFiliales.setEnabled(true);
			
			
			generarFilialF2.setVisible(false);
			//una filial F1 existente sin cruzas cargadas tambien permite agregar
			
			if (filialController.existeFilialSeleccionada(filialComboSeleccionado)) {
				if (filialSeleccionada==FilialesEnum.F1) {
					generarFilialF2.setText("Agregar Filial F1");
					generarFilialF2.setVisible(true);
				}
			}
			
			generarReporte.setEnabled(false);
			generarLibro.setEnabled(false);
			agregarCruza.setEnabled(false);
			agregarTestigo.setEnabled(false);
			controlada.setEnabled(false);
			numerarParcela.setEnabled(false);
			eliminarCruzaTestigo.setEnabled(false);
			modificarCruza.setEnabled(false);
			exportar.setEnabled(false);
		}
		
		//ocultar o mostrar las columnas de datos
		
		ocultarMostrarColumnas();
		
		
		
	}
	
	//metodo para ocultar o mostrar las columnas de la tabla dependiendo de la filial y las opciones elegidas
	private void ocultarMostrarColumnas() {
		filialTable.setRedraw(false);
		
		//para filial F1 y F1vv muestro las columnas 1, 2, 5 y 6
		if ((filialSeleccionada == FilialesEnum.F1)||
				(filialSeleccionada == FilialesEnum.F1vv)) {
			filialTable.getColumn(1).setResizable(true);
			filialTable.getColumn(2).setResizable(true);
			filialTable.getColumn(5).setResizable(true);
			filialTable.getColumn(6).setResizable(true);
		} else {
			filialTable.getColumn(1).setWidth(0);
			filialTable.getColumn(1).setResizable(false);
			filialTable.getColumn(2).setWidth(0);
			filialTable.getColumn(2).setResizable(false);
			filialTable.getColumn(5).setWidth(0);
			filialTable.getColumn(5).setResizable(false);
			filialTable.getColumn(6).setWidth(0);
			filialTable.getColumn(6).setResizable(false);
		}	
		
		if (filialSeleccionada == FilialesEnum.F2) {
			filialTable.getColumn(13).setResizable(true);
			filialTable.getColumn(14).setResizable(true);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(16).setResizable(true);
		} else {
			filialTable.getColumn(13).setWidth(0);
			filialTable.getColumn(13).setResizable(false);
			filialTable.getColumn(14).setWidth(0);
			filialTable.getColumn(14).setResizable(false);
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(16).setWidth(0);
			filialTable.getColumn(16).setResizable(false);
		}
		
		if (filialSeleccionada == FilialesEnum.F3) {
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setResizable(true);
		} else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);
		}
		
		if ((filialSeleccionada == FilialesEnum.F4)||
				(filialSeleccionada == FilialesEnum.F5)) {
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setResizable(true);
		} else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);
		}
		
		if (datosCampo.getSelection() == false) {
		   filialTable.getColumn(22).setWidth(0);
		   filialTable.getColumn(22).setResizable(false);
		   filialTable.getColumn(23).setWidth(0);
		   filialTable.getColumn(23).setResizable(false);
		   filialTable.getColumn(24).setWidth(0);
		   filialTable.getColumn(24).setResizable(false);
		   filialTable.getColumn(25).setWidth(0);
		   filialTable.getColumn(25).setResizable(false);
		   filialTable.getColumn(26).setWidth(0);
		   filialTable.getColumn(26).setResizable(false);
		} else {
			   filialTable.getColumn(22).setResizable(true);
			   filialTable.getColumn(23).setResizable(true);
			   filialTable.getColumn(24).setResizable(true);
			   filialTable.getColumn(25).setResizable(true);
			   filialTable.getColumn(26).setResizable(true);
			   
		}
		
		if (datosCalidad.getSelection() == false) {
		   filialTable.getColumn(28).setWidth(0);
		   filialTable.getColumn(28).setResizable(false);
		   filialTable.getColumn(29).setWidth(0);
		   filialTable.getColumn(29).setResizable(false);
		   filialTable.getColumn(30).setWidth(0);
		   filialTable.getColumn(30).setResizable(false);
		} else {
			   filialTable.getColumn(28).setResizable(true);
			   filialTable.getColumn(29).setResizable(true);
			   filialTable.getColumn(30).setResizable(true);
		}
			
		if (datosEnfermedades.getSelection() == false) {
			for(int i = 31; i <= ENF_COLUMN_FIN; i++) {
		    	filialTable.getColumn(i).setWidth(0);
		    	filialTable.getColumn(i).setResizable(false);
			}
		} else {
			//si algun valor de enfermedades es 0 voy ocultando la columna
			for(int i = 31; i <= ENF_COLUMN_FIN; i++) {
				if (enfermedades.get(i-31).getCantidadEnf().equals(0)) {
			       filialTable.getColumn(i).setWidth(0);
			       filialTable.getColumn(i).setResizable(false);
				} else
				   filialTable.getColumn(i).setResizable(true);
			}
		}
		
		if (marcadoresGeneticos.getSelection() == false) {
			filialTable.getColumn(M_GENETICO_IDX).setWidth(0);
			filialTable.getColumn(M_GENETICO_IDX).setResizable(false);
			
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setWidth(0);
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setResizable(false);
		} else {
			filialTable.getColumn(M_GENETICO_IDX).setResizable(true);
			
			filialTable.getColumn(M_GENETICO_PEDIGREE_IDX).setResizable(true);
		}
		
		if (infoAnteriores.getSelection() == false) {
			for (int i = INFO_COLUMN_INI; i <= INFO_COLUMN_FIN; i++) {
				filialTable.getColumn(i).setWidth(0);
				filialTable.getColumn(i).setResizable(false);
			}
		} else {
			for (int i = INFO_COLUMN_INI; i <= INFO_COLUMN_FIN; i++) {
				filialTable.getColumn(i).setResizable(true);
			}
		}

		//ocultar columnas por el menu de click derecho
		for (int i = 0; i < columnasOcultas.size(); i++) {
			columnasOcultas.get(i).setWidth(0);
			columnasOcultas.get(i).setResizable(false);
		}

		for (TableColumn m : filialTable.getColumns()) {
			if (m.getResizable() == true)
				m.pack();
		}
		filialTable.setRedraw(true);
	}

	private Filial filialComboSeleccionado;
	private Boolean filialAvanzada;
	

	private Filial obtenerFilialComboSeleccionado() {
        IStructuredSelection selection = 
        		(IStructuredSelection) filialF2SeleccionViewer.getSelection();	
	return (Filial) selection.getFirstElement();
	}


	
	private List<TableColumn> columnasOcultas;
	private Menu contextMenu;

	private Anio obtenerAnioSeleccionado(){
        IStructuredSelection selection = 
                (IStructuredSelection) aniosComboViewer.getSelection();
	return (Anio) selection.getFirstElement();
		
	}

	@Override
	public void setFocus() {

	}


	public void inicializar() {
	
		mostrarAnios();
		seleccionarAnioProximo();
	
	}
	
	private void seleccionarAnioProximo(){
		// Obtener el año acutal
		Calendar calendar = Calendar.getInstance();
		int anio = calendar.get(Calendar.YEAR);
		// Seleccionar el proximo de hoy
		seleccionarAnio(anio + 1);
		
	}
	
	@SuppressWarnings("deprecation")
	private void seleccionarAnio(int anio){
		// Recorrer todos los items del combo y seleccionar
		// el anio pasado, sino se selecciona el primero.
		for (int i = 0; i < aniosCombo.getItemCount(); i++){
			if (aniosCombo.getItem(i).equals(new Integer(anio).toString())){
				aniosCombo.select(i);
				actualizarComboF2();
				actualizar();
				return;
			}
		}
		if (aniosCombo.getItemCount() > 0){
			aniosCombo.select(0);
			actualizarComboF2();
			actualizar();
		}
		
	}
	

}
