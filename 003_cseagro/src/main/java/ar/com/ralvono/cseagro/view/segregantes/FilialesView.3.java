package ar.com.ralvono.cseagro.view.segregantes;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialIntrodController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.dialog.introduccion.AgregarIntroduccionDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarCruzaFilialDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.AgregarTestigoDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.GeneracionFilialesDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.ModificarFilialCruzaDialog;
import ar.com.ralvono.cseagro.dialog.segregantes.RenumerarParcelasDialog;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.enums.GeneracionFilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class FilialesView extends AgrotrackerViewPart {

    private FilialesEnum filialSeleccionada = null;
    private FilialesController filialController = null;
    private TestigoController testigoController=null;
    private FilialIntrodController filialIntrodController = null;
    private CruzaController cruzaController = null;
    private Combo filialSeleccion;
    private Boolean filialAvanzada;
    private List<Filial> filialesCombo = null;
    private List<FilialCruza> cruzas = null;
    private IWorkbenchWindow window;
    private TableViewer filialTableViewer;
    private Button agregarTestigo;
    private Button generarFilialF2;
    private Combo filialF2Seleccion;
    private ComboViewer filialF2SeleccionViewer;
    private Filial filialComboSeleccionado;
    private Button modificarCruza;
    private Button numerarParcela;
	
	
	
	
	
	
    /**
     * Renumera las parcelas de la filial seleccionada a partir del numero indicado.
     */

    protected void numerarParcela(){
        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        if(filialComboSeleccionado == null){
            MessageDialog.openError(this.window.getShell(), "Error", "Debe estar seleccionanda una filial.");
            return;
        }
 
        if(!MessageDialog.openConfirm(this.window.getShell(), "Atenci\u00f3n","Desea renumerar las parcelas de la Filial?")) {
            return;
        }
        
        RenumerarParcelasDialog dialog = new RenumerarParcelasDialog(this.window.getShell(), this.window,anio,filialComboSeleccionado);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
            Integer nro = dialog.getNroParcela();
            List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();
            if (cruzas.size() == 0){
                return;
            }
            
            filialSeleccionada = obtenerFilialSeleccionada();
            
            if(filialSeleccionada == FilialesEnum.F7 || filialSeleccionada == FilialesEnum.F8 || filialSeleccionada == FilialesEnum.F9){
            	Collections.sort(cruzas, new Comparator<FilialCruza>(){
                     @Override
                public int compare(FilialCruza o1,FilialCruza o2){
                         if(o1.getInc_nivel()!=null && o2.getInc_nivel()!=null){
                        	 int ret = o1.getInc_nivel().getPrioridad().intValue()-o2.getInc_nivel().getPrioridad().intValue();
                        	 if(ret==0 && o1.getInc_numero()!=null && o2.getInc_numero()!=null){
                        		 ret = o1.getInc_numero().intValue() - o2.getInc_numero().intValue();
                        	 }
                             
                            return ret;
                         }else{
                        	 int ret = o1.getInc_numero().compareTo(o2.getInc_numero());
                             return ret;
                         }
                     }

             });
            } else{
                Collections.sort(cruzas, new Comparator<FilialCruza>(){
                                        @Override
                                        public int compare(FilialCruza o1,FilialCruza o2){
                                        if(o1.getNroOrden()!=null && o2.getNroOrden()!=null){
                                        	int ret = o1.getNroOrden().intValue()-o2.getNroOrden().intValue();
                                                return ret;
                                        }else{
                                        	int ret = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
                                                return ret;
                                        }
                                        }

                                });
            }

            Iterator<FilialCruza> itr = cruzas.iterator();
            while(itr.hasNext()){
               FilialCruza fc = itr.next();
               fc.setNroParcela(nro);
               nro++;
            }
            
            try {
                this.filialController.guardarFiliales(filialComboSeleccionado, cruzas, false);
            } catch (AgrologicException e) {
                MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
            }
            
            MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se renumeraron las parcelas exitosamente, verifique!.");
            this.actualizar();
        }
}
    
    
    
    
    
    
    
    
    
    
    
    /**
     * Modificar la Cruza de una entrada. Si fue seleccionada una cruza le permite reemplazarla
     */

    protected void modificarCruza() {

        IStructuredSelection selection = (IStructuredSelection)this.filialTableViewer.getSelection();

        if (selection.isEmpty()) {
           MessageDialog.openInformation(this.window.getShell(),"Informaci\u00f3n", "Debe seleccionar una cuza poder modificarla.");
           return;
        }

        FilialCruza filialCruza = (FilialCruza) selection.getFirstElement();
        if (filialCruza.getTestigo() != null){
           MessageDialog.openError(this.window.getShell(), "Error","Solo se permite modificar Cruzas, no testigos.");
           return;
        }

        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        if(filialComboSeleccionado == null){
            MessageDialog.openError(this.window.getShell(), "Error", "Debe estar seleccionanda una filial.");
            return;
        }

        int cantidad = this.filialTableViewer.getTable().getItemCount();
        int index = this.filialTableViewer.getTable().getSelectionIndex();

        int retCode;
        ModificarFilialCruzaDialog dialog=null;
        do {
            dialog = new ModificarFilialCruzaDialog(this.window.getShell(), this.window,filialComboSeleccionado,filialCruza,anio);
            dialog.open();
            retCode = dialog.getReturnCode();
            // 14 retrocede y 15 avanza la cantidad de entradas indicada en el dialogo
            if ((dialog.getReturnCode() == Dialog.OK) || (dialog.getReturnCode() == 14) || (dialog.getReturnCode() == 15)) {
                if (retCode == Dialog.OK) {
                    this.actualizar();
                    index++;
                }
                    if (retCode == 14) {
                        if (dialog.getStrNroAvance() != null) {
                            index -= (Integer.parseInt(dialog.getStrNroAvance()));
                        }
                        if (index < 0) {
                            index = 0;
                        }
                        retCode = Dialog.OK;
                    }
                
                if (retCode == 15) {
                    if (dialog.getStrNroAvance() != null) {
                        index += (Integer.parseInt(dialog.getStrNroAvance()));
                    }
                    if (index + 1 > cantidad) {
                        index = cantidad - 1;
                    }

                    retCode = Dialog.OK;
                }
            }

            filialCruza = (FilialCruza) this.filialTableViewer.getElementAt(index);

            while (index < cantidad && filialCruza.getCruza() == null && filialCruza != null) {
                index++;
                filialCruza = (FilialCruza) this.filialTableViewer.getElementAt(index);
            }
        } while (retCode == Dialog.OK && ((index + 1) <= cantidad));      
    }








/**
 * Crea una entrada en la filial seleccionada. La entrada puede ser una nueva introduccion o a partir de una selecccion existente.
 * En caso que se seleccione una introduccion existente, agregar a la filial seleccionada.
 * En caso de ser una introduccion nueva, primero da de alta la introduccion y luego en la filial seleccionada.
 */
protected void agregarIntroduccion() {
        Anio anio = obtenerAnioSeleccionado();
        Filial filial =obtenerFilialComboSeleccionado();
        AgregarIntroduccionDialog dialog = new AgregarIntroduccionDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
                Boolean grabo = false;
              FilialIntroduccion fin =  dialog.getFilialIntroduccion();
              List<FilialIntroduccion>listIntrods = dialog.getListIntroducciones();
                if(listIntrods != null){
                    if(listIntrods == null || listIntrods.size() != 0){
                Integer nroParcela =  this.filialController.getMaxNroParcela(filial);
                Integer nroOrden =  this.filialController.getMaxNroOrden(filial);
                        if(nroOrden == null){

                         nroOrden =   ( this.filialController.getCantRegistros(filial).intValue()+1);
                         }

                Iterator<FilialIntroduccion>itr = listIntrods.iterator();
                while(itr.hasNext()){
                    FilialIntroduccion introd = itr.next();
                    nroParcela =nroParcela +1;
                    FilialCruza filialCruza = new FilialCruza();
                    filialCruza.setCruza(introd.getCruza());
                    filialCruza.setFilial(filial);
                    filialCruza.setTestigo(null);
                    filialCruza.setNroParcela(nroParcela);
                    filialCruza.setNroOrden(nroOrden);
                    filialCruza.setDesignacion(introd.getDesignacion());
                    filialCruza.setPedigree(introd.getPedigree());
                    this.filialController.agregarFilialCruza(filialCruza);
                }
                MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agregaron Introducciones a la filial");
           this.actualizar();
                    return;
                }
                }
                if (fin == null) {
                        String finDescripcion = dialog.getIntroduccSeleccionadaString();
						String txtPedigree = dialog.gettPedigree();
						String txtObsCampo = dialog.gettObsCampo();
							Cruza cruza =new Cruza(anio);
							cruza.setTipointroduccion(true);
							cruza.setDesignacion(finDescripcion);
							cruza.setPedigree(txtPedigree);
							cruza.setActiva(true);

						try {
							this.cruzaController.agregar(cruza);
							System.out.println(cruza.getId().toString());
							fin  = new FilialIntroduccion(finDescripcion,txtPedigree);
							fin.setCruza(cruza);
							fin.setObsCampo(txtObsCampo);
							fin.setPedigree(txtPedigree);
							grabo = this.filialIntrodController.agregar(fin);
						} catch (AgrologicException e) {
							e.printStackTrace();
						}
						if (grabo || fin!=null) {
							Integer nroParcela =  this.filialController.getMaxNroParcela(filial);
							Integer nroOrden =  this.filialController.getMaxNroOrden(filial);
		                	if(nroOrden == null){

		                		nroOrden =   ( this.filialController.getCantRegistros(filial).intValue()+1);
		                	}

		                    FilialCruza filialCruza = new FilialCruza();
		                    filialCruza.setCruza(fin.getCruza());
		                    filialCruza.setFilial(filial);
		                    filialCruza.setTestigo(null);
		                    filialCruza.setNroParcela(nroParcela+1);
		                    filialCruza.setNroOrden(nroOrden);
		                    filialCruza.setDesignacion( fin.getDesignacion());
		                    filialCruza.setPedigree(fin.getPedigree());
		                    filialCruza.setCicloEnum(CicloEnum.CI);
		                    this.filialController.agregarFilialCruza(filialCruza);
		                    MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agrego la entrada a la filial");
		                   this.actualizar();
						}
                }
        }
        
        
}

    

    /**
     * Agregar Testigos Copiando la misma secuencia
     */
    protected void agregarTestigo() {

        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
    
        if(!MessageDialog.openConfirm(this.window.getShell(), "Atenci\u00f3n","Desea agregar Testigos a la Filial?")) {
            return;
        }

        List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();

        if (cruzas.size() == 0){
            return;
        }
        
        
        Collections.sort(cruzas, new Comparator<FilialCruza>(){
            @Override
			public int compare(FilialCruza o1,FilialCruza o2){
                    return o1.getNroParcela().intValue()-o2.getNroParcela().intValue();
            }
        });
        
        Integer nroParcela = cruzas.get(0).getNroParcela();
        Filial fx = cruzas.get(0).getFilial();
        
        List<Testigo> testigos = this.testigoController.obtenerTestigos();
        Object[] testigosArray = testigos.toArray();
        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        
        final int TEST1=0;
        
        int posicionTestigo = TEST1;
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];
        
        AgregarTestigoDialog dialog = new AgregarTestigoDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio,nroParcela);
        
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
                        
            int intervalo = dialog.getIntervaloSeleccionado();

            Iterator<FilialCruza> itr = cruzas.iterator();
            while (itr.hasNext()) {
                   FilialCruza fc = itr.next();
               if(fc.getTestigo() != null){
                   itr.remove();
                   this.filialController.eliminarFilialCruza(fc);
               }
            }
            
            Collections.sort(cruzas, new Comparator<FilialCruza>() {
                @Override
                public int compare(FilialCruza o1, FilialCruza o2) {
                    int desComp=0;
                        desComp = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
                    return desComp;
                }
            });
            int orden=0;
            List<FilialCruza> filialCruzas = new ArrayList<>();
            for(FilialCruza fcruza :cruzas){ 
                 if(posicionCambioTestigo==1){
                     FilialCruza filialCruzaTestigo = new FilialCruza();
                     filialCruzaTestigo.setFilial(fcruza.getFilial());
                     filialCruzaTestigo.setTestigo(testigo);
                     filialCruzaTestigo.setNroParcela(nroParcela);
                     filialCruzaTestigo.setNroOrden(orden);
                    nroParcela++;
                    posicionCambioTestigo++;
                    orden++;
                     filialCruzas.add(filialCruzaTestigo);
                 }
                 if(posicionCambioTestigo>intervalo){
                     posicionCambioTestigo=0;
                    if (++posicionTestigo >= cantidadTestigos) {
                         posicionTestigo = 0;
                     }
                     testigo = (Testigo) testigosArray[posicionTestigo];                   
                }
                 posicionCambioTestigo ++;
                 fcruza.setNroOrden(orden);
                 fcruza.setNroParcela(nroParcela);
                 orden++;
                 nroParcela++;
                 filialCruzas.add(fcruza);
            }
            
            Collections.sort(filialCruzas, new Comparator<FilialCruza>() {
                @Override
                public int compare(FilialCruza o1, FilialCruza o2) {
                    return o1.getNroOrden().intValue()-o2.getNroOrden().intValue();
                }
            });
            try {
                this.filialController.guardarFiliales(fx, filialCruzas, false);
            } catch (AgrologicException e) {
                MessageDialog.openError(this.window.getShell(), "Error", e.getMessage());
            }
            MessageDialog.openInformation(this.window.getShell(), "Informaci\u00f3n","Se agregaron los testigos a la filial");
            this.actualizar();
        }

    }

protected void agregarCruzaFilial(){
		
        Anio anio = obtenerAnioSeleccionado();
        filialComboSeleccionado =obtenerFilialComboSeleccionado();
        
        List<FilialCruza> cruzas =(List<FilialCruza>) this.filialTableViewer.getInput();

        Integer nroParcela;
        if (cruzas.size() > 0) {
            nroParcela = cruzas.get(0).getNroParcela();

        } else {
            nroParcela = 0;
        }

        
        
        AgregarCruzaFilialDialog dialog = new AgregarCruzaFilialDialog(this.window.getShell(), this.window,filialComboSeleccionado,anio,nroParcela);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
          this.actualizar();
        }
		
	}
	
	
    public List<String> getColumnNames() {
        return Arrays.asList(columnNames);
    }

    private Boolean esFilialAvanzada() {
        if(this.filialSeleccion.getText().compareTo("-Avanzadas-")==0){
            return true;
        }
        return false;
    }

    private void actualizarComboF2() {
        this.filialSeleccionada = obtenerFilialSeleccionada();
        if (this.filialSeleccionada == null) {
            this.filialAvanzada = esFilialAvanzada();
        }
        try {
            Anio anio = obtenerAnioSeleccionado();
            if (anio == null) {
                return;
            }
            System.out.println("Anio Seleccionado..:" + anio.toString());
            if (this.filialSeleccionada == null && !this.filialAvanzada) {
                return;
            }
            List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();
            filSeleccionada.add(this.filialSeleccionada);
            this.filialesCombo = this.filialController.obtenerFilialesCabecera(anio, filSeleccionada);
        } catch (HibernateException e) {
            MessageDialog.openError(this.window.getShell(), "Error",
                "Ocurri\u00f3 el siguiente error:\n" + e.getClass().getSimpleName() + ": "
                    + e.getMessage() + "\nContactese con sistemas.");
        }
        this.filialF2SeleccionViewer.setInput(null);
        this.filialF2Seleccion.setVisible(true);
        this.filialF2SeleccionViewer.setInput(this.filialesCombo);
        this.filialF2Seleccion.select(0);
        if (this.filialSeleccionada == FilialesEnum.F1 || this.filialSeleccionada == FilialesEnum.F2
            || this.filialSeleccionada == FilialesEnum.F3 || this.filialSeleccionada == FilialesEnum.F4
            || this.filialSeleccionada == FilialesEnum.F5 || this.filialSeleccionada == FilialesEnum.F6
            || this.filialSeleccionada == FilialesEnum.F7)
            this.filialF2Seleccion.add("Todas");
    }
    
    
    /**
     * Genera la filial seleccionada; si no hay ninguna, pide elegir cual generar.
     */
    private void generarFilial() {
        FilialesEnum filial = obtenerFilialSeleccionada();
        if (filial != null) {
            if (filial == FilialesEnum.F1 || filial == FilialesEnum.F1vv) {
                    generarFilialF1(true);
                } else if (filial == FilialesEnum.F2) {
                generarFilialF2(false);
            } else if (filial == FilialesEnum.F3) {
                generarFilialF3(false);
            } else if (filial == FilialesEnum.F4) {
                generarFilialF4(FilialesEnum.F4, false);
            } else if (filial == FilialesEnum.F5) {
                generarFilialF5(FilialesEnum.F5, false);
            } else if (filial == FilialesEnum.F6) {
                generarFilialF6(FilialesEnum.F6, false);
            } else if (filial == FilialesEnum.F7) {
                generarFilialF7(FilialesEnum.F7, false);
            } else if (filial == FilialesEnum.F8) {
                generarFilialF8(FilialesEnum.F8, false);}
        } else {
            GeneracionFilialesDialog dialog = new GeneracionFilialesDialog(this.window.getShell(), this.window, filial);
            int response = dialog.open();
            if (response == Dialog.OK) {
                GeneracionFilialesEnum seleccionada = dialog.getFilialSeleccionada();
                if (seleccionada == GeneracionFilialesEnum.F1) {
                    generarFilialF1(true);
                } else if (seleccionada == GeneracionFilialesEnum.F2) {
                    generarFilialF2(false);
                } else if (seleccionada == GeneracionFilialesEnum.F3) {
                    generarFilialF3(false);
                }
            }
        }
    }

}
