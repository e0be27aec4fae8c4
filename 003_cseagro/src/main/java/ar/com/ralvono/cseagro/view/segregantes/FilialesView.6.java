package ar.com.ralvono.cseagro.view.segregantes;

import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.wizard.segregantes.f3.GenerarF3Wizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f4.GenerarF4Wizard;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {

	private FilialesController filialController = null;
	private TestigoController testigoController = null;
	private ConfiguracionController configuracionController = null;
	private List<Anio> anios = null;
	
	private IWorkbenchWindow window;

	private void generarFilialF4(FilialesEnum filialEnum, Boolean vv) {
		String 		tipoSiembra = null;
		Integer		cantSurcos = null;
		String 		localidad = null;
		TipoCosecha tipoCosecha = null;			
		String 		epocaSiembra = null;
		String 		descripcionFilial = null;
		Integer 	intervaloSeleccionado = null;
		Integer		nroParcelaInicial = null;
		boolean 	asignarTestigos = false;
		Filial 		filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela != null){
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		} else {
			ultimoNumeroParcela = 1;
		}		
		WizardDialog dialog = null;
		GenerarF4Wizard wizard = new GenerarF4Wizard(this.window,this.anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(), anioFilial, vv);
		dialog =  new WizardDialog(window.getShell(), wizard);
		dialog.open();
		if (dialog.getReturnCode() != 0){
			return;
		} 
		Anio anioSeleccionado = anioFilial;
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		asignarTestigos = wizard.asignarTestigos();
		intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		nroParcelaInicial = wizard.getNroParcelaF1Inicial();
		fcruzas = wizard.getCruzasSeleccionadas();
		filial = wizard.getFilialTipoSeleccionada();
		tipoSiembra = wizard.getTiposiembra();
		cantSurcos = Integer.valueOf(wizard.getCantsurcos());
		localidad = wizard.getLocalidad();
		tipoCosecha = wizard.getTipocosecha();
		epocaSiembra = wizard.getEpocasiembra();
		descripcionFilial = wizard.getDescripcion();
		if (this.filialController.existenFiliales(anioFilial, filialEnum)){
			MessageDialog md = new MessageDialog(
					this.window.getShell(),
					"Filiales existentes",
					null,
					"Existen entradas en la filial para el año "
							+ anioSeleccionado.getAnio() + " que se "
							+ "generaron previamente.\n"
							+ "Desea agregar las cruzas seleccionadas ? \n"
							+ "Si responde NO eliminaran las cruzas de la filial actual.",
					MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			switch (md.open()){
				case 0:System.out.println("yes");
				break;
				case 1:System.out.println("no");
					this.filialController.eliminarFiliales(anioFilial, filialEnum);
				break;
				case 2:System.out.println("cancel");return;
			}
		}
		//se generan las f4 
		List<Testigo> testigos = this.testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		
		Filial fx = null;
		if (filial == null){
			fx = new Filial(anioFilial, filialEnum, false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}else{
			fx = filial;
		}
		//recorre las cruzas, y crea el agregado en filiales
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = 1;
		if (fx.getId() != null){
			orden = filialController.getMaxNroOrden(fx);
		}
		if (orden == null || (orden !=null && orden == 0)){
			orden = 1;
		}
		for (FilialCruza fcruza : fcruzas) {//por cada cruza del padre
				for (int x = 0 ; x < fcruza.getCantParcela() ; x++) {//generar N cantidad de parcelas segun cantidad especificada
					if (asignarTestigos){ 
						if (posicionCambioTestigo == 1){
							FilialCruza filialCruzaTestigo = new FilialCruza();
							filialCruzaTestigo.setTestigo(testigo);
							filialCruzaTestigo.setNroParcela(nroParcelaInicial);
							filialCruzaTestigo.setNroOrden(orden);
							nroParcelaInicial = nroParcelaInicial + 1;
							posicionCambioTestigo++;
							orden++;
							filialCruzas.add(filialCruzaTestigo);
						}
						if (posicionCambioTestigo > intervaloSeleccionado){
							posicionCambioTestigo = 0;
							posicionTestigo++;
							if (posicionTestigo  >= cantidadTestigos)
								{posicionTestigo = 0;}
							testigo = (Testigo) testigosArray[posicionTestigo];
						}
						posicionCambioTestigo++;
					}
					FilialCruza filialCruza = new FilialCruza(fx);
					filialCruza.setCruza(fcruza.getCruza()); //la cruza original
					filialCruza.setNroParcela(nroParcelaInicial);
					filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
					filialCruza.setFilialOrigen(fcruza.getFilial());
					filialCruza.setTestigo(null);
					filialCruza.setCruzaF2(fcruza.getCruza());
					filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
					filialCruza.setNroOrden(orden);
					//concatenar el prefijo 
					String pedigree = fcruza.getPedigree();
					pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					filialCruza.setPedigree(pedigree);
					if (fcruza.getPedigreeAbierto() != null){
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					}
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
					filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF4());
					filialCruza.setAccNumber("");
					filialCruza.setIncremento("");
					filialCruza.setFilialCruzaOrigen(fcruza);					
					filialCruzas.add(filialCruza);
					
					// Baja logica el campo testigoF1.
					fcruza.getCruza().setTestigoF1(null);
					
					nroParcelaInicial = nroParcelaInicial + 1;
					orden++;
				}
			}
			//guardar las filiales
			try{
				filialController.guardarFiliales(fx, filialCruzas, true);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(), "Error", e.getMessage());
			}
			//seleccionar el anio para que se actualicen los datos en la pantalla
			this.seleccionarAnio(anioSeleccionado.getAnio());
			MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");
	}

	
	private String concatenarPrefijo(String pedigree, String prefijo) {
		if(prefijo.trim().length()>0){
			int pos = pedigree.indexOf("-");
			if (pos > 0 && pos<4){ //guion entre las posiciones 1 y 3: se antepone el prefijo sin guion
				pedigree = prefijo.concat(pedigree);
			} else{
				pedigree = prefijo.concat("-".concat(pedigree));
			}
		}
		return pedigree;
	}

	private void generarFilialF3(Boolean vv){
		
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();

		Anio anioFilial = obtenerAnioSeleccionado();  

		ultimoNumeroParcela = 1; 
		ultimoNumeroParcela = this.filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela!=null)
			ultimoNumeroParcela = ultimoNumeroParcela+1;
			

		GenerarF3Wizard wizard = new GenerarF3Wizard(this.window,this.anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv);
		WizardDialog dialog =  new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != 0){
			return;
		} 

		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		boolean asignarTestigos = wizard.asignarTestigos(); 
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		Filial filial = wizard.getFilialTipoSeleccionada();

		FilialesEnum filialEnum = FilialesEnum.F3;
		
		if (!vv)
		if (this.filialController.existenFiliales(anioFilial, filialEnum)){
			MessageDialog md = new MessageDialog(
					this.window.getShell(),
					"Filiales existentes",
					null,
					"Existen entradas en la filial para el año "
							+ anioSeleccionado.getAnio() + " que se "
							+ "generaron previamente.\n"
							+ "Desea agregar las cruzas seleccionadas ? \n"
							+ "Si responde NO eliminaran las cruzas de la filial actual.",
					MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
			
									
			switch (md.open()){
			case 0:// si
				break; 
			case 1:// no
				this.filialController.eliminarFiliales(anioFilial, filialEnum);
				break;
			case 2://cancel 
				return;
			}
		}
		
		if (!vv){
				Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
				List<FilialCruza> fcruzas = wizard.getCruzasSeleccionadas();
				List<Testigo> testigos = this.testigoController.obtenerTestigos();
				Object[] testigosArray = testigos.toArray();
		
				int posicionCambioTestigo = 1;
				int cantidadTestigos = testigosArray.length;
				int posicionTestigo = 0;
				Testigo testigo = (Testigo) testigosArray[posicionTestigo];
				
				Filial f3 = null;
				if (filial == null){
					f3 = new Filial(anioFilial, FilialesEnum.F3, false);
					f3.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
					f3.setTipoSiembra(wizard.getTiposiembra());
					f3.setLocalidad(wizard.getLocalidad());
					f3.setTipoCosecha(wizard.getTipocosecha());
					f3.setEpocaSiembra(wizard.getEpocasiembra());
					f3.setDescripcion(wizard.getDescripcion());
					f3.setVv(vv);
					if (intervaloSeleccionado > 0){
						f3.setFrecTestigos(intervaloSeleccionado);
					}	
				}else{
					f3 = filial;
				}
		
				//recorre las cruzas, y crea el agregado en filiales
				List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
				for (FilialCruza fcruza : fcruzas) {//por cada cruza del padre
					for (int x = 0 ; x < fcruza.getCantParcela() ; x++) {//generar N cantidad de parcelas segun cantidad especificada
						if (asignarTestigos){ 
							if (posicionCambioTestigo == 1){
								FilialCruza filialCruzaTestigo = new FilialCruza();
								filialCruzaTestigo.setTestigo(testigo);
								filialCruzaTestigo.setNroParcela(nroParcelaF1Inicial);
								nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
								posicionCambioTestigo++;
								filialCruzas.add(filialCruzaTestigo);
							}
							if (posicionCambioTestigo > intervaloSeleccionado){
								posicionCambioTestigo = 0;
								posicionTestigo++;
								if (posicionTestigo  >= cantidadTestigos)
								{posicionTestigo = 0;}
								testigo = (Testigo) testigosArray[posicionTestigo];}
							posicionCambioTestigo++;
						}
						
						FilialCruza filialCruza = new FilialCruza(f3);
						filialCruza.setCruza(fcruza.getCruza()); //la cruza original
						filialCruza.setNroParcela(nroParcelaF1Inicial);
						filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
						filialCruza.setFilialOrigen(fcruza.getFilial());
						filialCruza.setTestigo(null);
						filialCruza.setCruzaF2(fcruza.getCruza());
						filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
						//concatenar el prefijo 
						String pedigree = fcruza.getPedigree();
						pedigree = this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
						filialCruza.setPedigree(pedigree);
						if (fcruza.getPedigreeAbierto() != null){
							filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
						}
						filialCruza.setCantParcela(configuracion.getCantidadParcelasDefaultF3());
						filialCruza.setAccNumber("");
						filialCruza.setIncremento("");
						filialCruza.setFilialCruzaOrigen(fcruza);					
						filialCruzas.add(filialCruza);
						
						// Baja logica el campo testigoF1.
						fcruza.getCruza().setTestigoF1(null);
						
						nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
					}
				}
				//guardar las filiales
				try{
					filialController.guardarFiliales(f3, filialCruzas, true);
				} catch (AgrologicException e) {
					MessageDialog.openError(window.getShell(), "Error", e.getMessage());
				}
		}
			//seleccionar el anio para que se actualicen los datos en la pantalla
			this.seleccionarAnio(anioFilial.getAnio());
			MessageDialog.openInformation(window.getShell(), "Información", "Las filiales fueron generadas");
	}
	
}
