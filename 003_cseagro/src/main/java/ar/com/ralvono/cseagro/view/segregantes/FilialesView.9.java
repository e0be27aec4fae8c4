package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
	private List<TableColumn> columnasOcultas;
	private FilialesEnum filialSeleccionada=null;
	private FilialesController filialController=null;
	
	private Combo aniosCombo;
	private ComboViewer aniosComboViewer;

	private Button generarFiliales;
	private Button eliminarFiliales;
	private Boolean filialAvanzada;
	private Button exportar=null;
	private List<Filial> filiales=null;
	private List<FilialCruza> cruzas=null;
	private IWorkbenchWindow window;
	private Table filialTable;
	private TableViewer filialTableViewer;
	private Button generarReporte,generarLibro,agregarTestigo,agregarCruza,generarFilialF2,eliminarFilialF2;
	private Combo filialF2Seleccion;
	private ComboViewer filialF2SeleccionViewer;
	private Filial filialComboSeleccionado;
	
	private Button controlada;
	
	private Button eliminarCruzaTestigo;
	private Button modificarCruza;
	private Menu contextMenu;
	private Button numerarParcela;
	private Button agregarIntrod;

	private void actualizar() {	
		// Obtenemos la filial seleccionada
		filialSeleccionada=obtenerFilialSeleccionada();
		if(filialSeleccionada==null)
			this.filialAvanzada=this.esFilialAvanzada();
		filialComboSeleccionado=obtenerFilialComboSeleccionado();
		
		Anio anio=null;
		
		try {
			// Obtenemos el año seleccionado
			anio=obtenerAnioSeleccionado();
			
			if(anio==null)
				return;
			
			if(filialSeleccionada==null)
				if(this.filialAvanzada==false)
					// Si no hay filial seleccionada, salir de la rutina
					return;


			System.out.println("Anio Seleccionado..:"+anio.toString());
			if(filialSeleccionada!=null)
				System.out.println("Filial Tipo Seleccionado..:"+filialSeleccionada.getDescripcion());

			List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
			if(filialSeleccionada!=null)
				filSeleccionada.add(filialSeleccionada);
			else if(filialAvanzada) {
				filSeleccionada.add(FilialesEnum.F8);
				filSeleccionada.add(FilialesEnum.F9);
				filSeleccionada.add(FilialesEnum.F10);
			}
			
			// Obtenemos las filiales que coinciden con el filtro
			filiales=filialController.obtenerFilialesCabecera(anio, filSeleccionada);
						
		} catch (HibernateException e) {
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió el siguiente error:\n"+e.getClass().getSimpleName()+": "+e.getMessage()+"\nContactese con sistemas.");
		}

		
		//Reset del pop-up al hacer "Refresh"
		filialTableViewer.getTable().setMenu(null);
		contextMenu = new Menu(filialTableViewer.getTable());
		
	    for (TableColumn tableColumn : filialTableViewer.getTable().getColumns()) {
	      createMenuItem(contextMenu, tableColumn);
	    }

	    filialTableViewer.getTable().setMenu(contextMenu);
		
	    cruzas =null;
	    filialTableViewer.setInput(cruzas);
	    filialTableViewer.refresh();
	    
	    controlada.setEnabled(true);
	    if(filialComboSeleccionado==null)
	    	controlada.setEnabled(false);
	    
	    cruzas = new ArrayList<FilialCruza>();
	    // Obtenemos cada cruza de cada filial encontrada anteriormente
		for(Filial filial:filiales) {
			List<FilialCruza> fcruzas= new ArrayList<FilialCruza>();
			Integer fid=filial.getId();
			if((filialSeleccionada!=null)&&(filial.getFilial().equals(filialSeleccionada))&&((filialComboSeleccionado==null)||(filialComboSeleccionado!=null && fid.equals(filialComboSeleccionado.getId()))) || (this.filialSeleccionada==null && this.filialAvanzada)) {
				fcruzas=filialController.obtenerFilialCruzas(anio, filial);
				for(FilialCruza fcruza:fcruzas)
					if(fcruza.isActiva())
						cruzas.add(fcruza);
			}
			if((filialComboSeleccionado!=null)&&filial.getFechaControl()!=null)
				controlada.setEnabled(false);
		} 

		if((cruzas!=null)&&(!cruzas.isEmpty())) {
			Collections.sort(cruzas,new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					return o1.getNroParcela()-o2.getNroParcela();
				}
			});
			
			filialTableViewer.setInput(cruzas);
			filialTableViewer.refresh();
			
		}
		
		
		// Si no hay filiales o no hay cruzas/testigos, deshabilitar el combo
		if((filiales==null)||(filiales.size()==0)||(cruzas==null)||(cruzas.size()==0)){		
			filialF2Seleccion.setEnabled(false);
			
			if((filialSeleccionada==FilialesEnum.F1)||
					(filialSeleccionada==FilialesEnum.F1vv)||
					(filialSeleccionada==FilialesEnum.F2)||
					(filialSeleccionada==FilialesEnum.F3)||
					(filialSeleccionada==FilialesEnum.F4)||
					(filialSeleccionada==FilialesEnum.F5)||
					(filialSeleccionada==FilialesEnum.F6)||
					(filialSeleccionada==FilialesEnum.F7)||
					
					(filialSeleccionada==FilialesEnum.F8)||
					(filialSeleccionada==FilialesEnum.F9)||
					(filialSeleccionada==FilialesEnum.F10)) {
				generarFiliales.setEnabled(true);
				if(filialController.existeFilialSeleccionada(filialComboSeleccionado))
					generarFiliales.setEnabled(false);
			}
			else {
				generarFiliales.setEnabled(false);
			}
			
			eliminarFiliales.setEnabled(false);
			if(filialController.existeFilialSeleccionada(filialComboSeleccionado))
				eliminarFiliales.setEnabled(true);	

			generarFilialF2.setVisible(false);
			if(filialController.existeFilialSeleccionada(filialComboSeleccionado)&&
					filialSeleccionada==FilialesEnum.F1) {
					generarFilialF2.setText("Agregar Filial F1");
					generarFilialF2.setVisible(true);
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
		else {
			filialF2Seleccion.setEnabled(true);
			
			if(filialSeleccionada==FilialesEnum.F1) {
				generarFilialF2.setText("Agregar Filial F1");
			}
			if(filialSeleccionada==FilialesEnum.F2) {
				generarFilialF2.setText("Agregar Filial F2");
				eliminarFilialF2.setText("Eliminar Filial F2");
			}
			if(filialSeleccionada==FilialesEnum.F3) {
				generarFilialF2.setText("Agregar Filial F3");
				eliminarFilialF2.setText("Eliminar Filial F3");
			}
			if(filialSeleccionada==FilialesEnum.F4) {
				generarFilialF2.setText("Agregar Filial F4");
				eliminarFilialF2.setText("Eliminar Filial F4");
			}
			if(filialSeleccionada==FilialesEnum.F5) {
				generarFilialF2.setText("Agregar Filial F5");
				eliminarFilialF2.setText("Eliminar Filial F5");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			if(filialSeleccionada==FilialesEnum.F6) {
				generarFilialF2.setText("Agregar Filial F6");
				eliminarFilialF2.setText("Eliminar Filial F6");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			if(filialSeleccionada==FilialesEnum.F7) {
				generarFilialF2.setText("Agregar Filial F7");
				eliminarFilialF2.setText("Eliminar Filial F7");
				agregarIntrod.setEnabled(true);
				agregarIntrod.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			}
			
			
		
			if(filialSeleccionada==FilialesEnum.F1) {
				generarFiliales.setEnabled(false);
				generarFilialF2.setVisible(true);
			}
			if((filialSeleccionada==FilialesEnum.F2)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F3)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F4)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F5)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if((filialSeleccionada==FilialesEnum.F6)&&controlada.getEnabled())
				generarFilialF2.setVisible(true);
			
			if(((filialSeleccionada==FilialesEnum.F7)||(filialSeleccionada==FilialesEnum.F8)||(filialSeleccionada==FilialesEnum.F9)||(filialSeleccionada==FilialesEnum.F10))&&controlada.getEnabled())
				generarFilialF2.setVisible(true);


			eliminarFiliales.setEnabled(true);
			generarReporte.setEnabled(true);
			generarLibro.setEnabled(true);
			exportar.setEnabled(true);
			
			numerarParcela.setEnabled(true);
			
			agregarCruza.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			agregarTestigo.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			
			eliminarCruzaTestigo.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
			modificarCruza.setEnabled(controlada.getEnabled() && filialComboSeleccionado!=null);
		}

		// Ocultar/Mostrar Columnas
		// Bloque de no dibujado de columnas
		filialTable.setRedraw(false);

		for (int i=0;i<columnasOcultas.size();i++){
			columnasOcultas.get(i).setWidth(0);
			columnasOcultas.get(i).setResizable(false);
		}

		// Antes de volver a dibujar las columnas, hacer un
		// "pack" de las columnas visibles para que se acomoden al ancho nuevo
		for (TableColumn column : filialTable.getColumns()) {
			if(column.getResizable())
				column.pack();
		}

		// Habilitar el "re-dibujado" de las columnas
		filialTable.setRedraw(true);
	}

	private void ocultarMostrarColumnas() {
		// Ocultar/Mostrar Columnas
		// Bloque de no dibujado de columnas
		filialTable.setRedraw(false);

		if((filialSeleccionada==FilialesEnum.F1)||(filialSeleccionada==FilialesEnum.F1vv)) {
			filialTable.getColumn(1).setWidth(100);
			filialTable.getColumn(1).setResizable(true);
			filialTable.getColumn(2).setWidth(100);
			filialTable.getColumn(2).setResizable(true);
			filialTable.getColumn(5).setWidth(180);
			filialTable.getColumn(5).setResizable(true);
			filialTable.getColumn(6).setWidth(180);
			filialTable.getColumn(6).setResizable(true);

		}
		else {
			filialTable.getColumn(1).setWidth(0);
			filialTable.getColumn(1).setResizable(false);
			filialTable.getColumn(2).setWidth(0);
			filialTable.getColumn(2).setResizable(false);
			filialTable.getColumn(5).setWidth(0);
			filialTable.getColumn(5).setResizable(false);
			filialTable.getColumn(6).setWidth(0);
			filialTable.getColumn(6).setResizable(false);	
		}
		
		
		if(filialSeleccionada==FilialesEnum.F2) {
			filialTable.getColumn(13).setWidth(60);
			filialTable.getColumn(13).setResizable(true);
			filialTable.getColumn(14).setWidth(60);
			filialTable.getColumn(14).setResizable(true);
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(16).setWidth(60);
			filialTable.getColumn(16).setResizable(true);

		}
		else {
			filialTable.getColumn(13).setWidth(0);
			filialTable.getColumn(13).setResizable(false);
			filialTable.getColumn(14).setWidth(0);
			filialTable.getColumn(14).setResizable(false);
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(16).setWidth(0);
			filialTable.getColumn(16).setResizable(false);	
		}
		
		
		if(filialSeleccionada==FilialesEnum.F3) {
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setWidth(60);
			filialTable.getColumn(17).setResizable(true);
		}
		else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);	
		}
		
		
		if((filialSeleccionada==FilialesEnum.F4)||(filialSeleccionada==FilialesEnum.F5)) {
			filialTable.getColumn(15).setWidth(60);
			filialTable.getColumn(15).setResizable(true);
			filialTable.getColumn(17).setWidth(60);
			filialTable.getColumn(17).setResizable(true);
		}
		else {
			filialTable.getColumn(15).setWidth(0);
			filialTable.getColumn(15).setResizable(false);
			filialTable.getColumn(17).setWidth(0);
			filialTable.getColumn(17).setResizable(false);	
		}

		// Habilitar el "re-dibujado" de las columnas
		filialTable.setRedraw(true);
	}

	private Filial obtenerFilialComboSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) filialF2SeleccionViewer.getSelection();
		Filial filial= (Filial) selection.getFirstElement();
		return filial;
	}
	
	private Anio obtenerAnioSeleccionado() {
		IStructuredSelection selection = (IStructuredSelection) aniosComboViewer.getSelection();
		Anio anio= (Anio) selection.getFirstElement();
		return anio;
	}

	@Override
	public void setFocus() {
	}

	public void inicializar() {

		// Llenado del combo con los años
		mostrarAnios();	

		// Seleccionar por defecto el año actual+1 
		seleccionarAnioProximo();
		
	}
	
	private void seleccionarAnioProximo() {
		Calendar calendar = Calendar.getInstance();
		int anio=calendar.get(Calendar.YEAR)+1;
		seleccionarAnio(anio);
	}
	
	private void seleccionarAnio(int anio) {
		
		// Seleccionar el año indicado, o el primero del combo si no está
		
		for(int i=0;i<aniosCombo.getItemCount();i++)
			if(aniosCombo.getItem(i).equals(new Integer(anio).toString())) {
				aniosCombo.select(i);
				actualizarComboF2();
				actualizar();
				return;
			}
				
		if(aniosCombo.getItemCount()>0) {
			aniosCombo.select(0);
			actualizarComboF2();
			actualizar();
		}
	}
	
	protected void controlarFilial() {
		FilialesEnum f=obtenerFilialSeleccionada();
		if(f==null)
			return;
		
		Anio anio=obtenerAnioSeleccionado();
		List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
		filSeleccionada.add(f);
		// Obtenemos las filiales que coinciden con el filtro
		List<Filial> fis=filialController.obtenerFilialesCabecera(anio, filSeleccionada);
		
		Filial fil=obtenerFilialComboSeleccionado();
		
		if(MessageDialog.openConfirm(window.getShell(), "Controlada", "Confirma que desea marcar la filial como controlada?")) {
			if(fil==null)
				for(Filial filial:fis) {
					filial.setFechaControl(new Date());
					filialController.actualizar(filial);
				}
			else {
				fil.setFechaControl(new Date());
				filialController.actualizar(fil);
			}
			actualizar();
		}
	}

	

	private void eliminarCruzaTestigo() {
		Anio anio=obtenerAnioSeleccionado();

		IStructuredSelection selection = (IStructuredSelection) filialTableViewer.getSelection();
		if(selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una cruza para poder eliminarla.");
			return;
		}
		FilialCruza fcruza = (FilialCruza) selection.getFirstElement();
		
		String info="Cruza:"+fcruza.getCruza().getDesignacion()+"\n";
		
		if (fcruza.getTestigo()!=null)
			info="Testigo:"+fcruza.getTestigo().getDescripcion()+"\n";
		info+="Parcela:"+fcruza.getNroParcela().toString()+"\n";
		Integer parcelaEliminada=fcruza.getNroParcela();
		
		if(MessageDialog.openConfirm(window.getShell(), "Eliminar Cruza/Testigo", "Confirma que desea eliminar la cruza de la Filial ?\n"+info)) {
			if(MessageDialog.openQuestion(window.getShell(), "Renumerar Parcela", "Desea renumerar parcelas ?")) {
				filialController.eliminarFilialCruza(fcruza);
				filialController.renumerarParcelasFilialCruza(anio,parcelaEliminada);
			}
			else {
				filialController.desactivarFilialCruza(fcruza);
			}
			actualizar();
		}
	}
}
