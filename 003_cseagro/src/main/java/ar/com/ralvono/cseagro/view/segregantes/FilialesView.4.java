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
import ar.com.ralvono.cseagro.wizard.segregantes.f5.GenerarF5Wizard;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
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
	
	private void generarFilialF8(FilialesEnum filialEnum,Boolean vv) {
		
		String tipoSiembra=null;
		Integer cantSurcos=null;
		String localidad=null;
		TipoCosecha tipoCosecha=null;
		String epocaSiembra=null;
		String descripcionFilial=null;

		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;

		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		
		Anio anioFilial = this.obtenerAnioSeleccionado();
		
	    Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
	    if (ultimoNumeroParcela != null) {
		   ultimoNumeroParcela++;
	    }else{
	    	ultimoNumeroParcela = 1;
	    }
		
		WizardDialog dialog = null;
		
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, 
				configuracion.getDefaultTestigos(), anioFilial,vv, filialEnum);
		
		dialog = new WizardDialog(window.getShell(), wizard);
		
		dialog.open();
		
		if (dialog.getReturnCode() != Dialog.OK ) {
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
		
		// Chequear que en el año y en la generación no se hayan generado cruzas previamente.
		if (filialController.existenFiliales(anioFilial,filialEnum)) {
			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
				"Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
				"Desea agregar las cruzas seleccionadas ? \n" + 
				"Si responde NO eliminaran las cruzas de la filial actual.",
				MessageDialog.QUESTION,
				new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
				0);
			switch(md.open()){
				case 0:
					break;
				case 1:
					filialController.eliminarFiliales(anioFilial,filialEnum);
					break;
				case 2:
					return;
			}
		}
		
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		Filial fx = null;
		
		if (filial == null) {
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0)
			 fx.setFrecTestigos(intervaloSeleccionado);
		} else
			fx = filial;
		
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

		Integer orden = 1;
		if (fx.getId()!=null) {
			orden = filialController.getMaxNroOrden(fx);
		}
		
		if (orden == null || orden != null && orden == 0) {
			orden = 1;
		}
		
		for(FilialCruza fcruza : fcruzas) {
				
			for (int x=0;x<fcruza.getCantParcela();x++) {

				if (asignarTestigos == true) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);

						nroParcelaInicial++;
						posicionCambioTestigo++;
						orden++;

						filialCruzas.add(filialCruzaTestigo);
					}

					if (posicionCambioTestigo > intervaloSeleccionado) {
						posicionCambioTestigo = 0;
						++posicionTestigo;

						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}

						testigo = (Testigo)testigosArray[posicionTestigo];
					}

					posicionCambioTestigo++;
					}
	
					FilialCruza filialCruza = new FilialCruza(fx);
					filialCruza.setCruza(fcruza.getCruza());
					filialCruza.setNroParcela(nroParcelaInicial);
					filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
					filialCruza.setFilialOrigen(fcruza.getFilial());
					filialCruza.setTestigo(null);
					filialCruza.setCruzaF2(fcruza.getCruza());
					if(fcruza.getCicloEnum() != null){
						filialCruza.setCicloEnum(fcruza.getCicloEnum());
					}
					
					filialCruza.setDesignacion(fcruza.getDesignacion());
					filialCruza.setAccNumber(fcruza.getAccNumber());
					filialCruza.setNroOrden(orden);
					filialCruza.setCantParcela(0);
					filialCruza.setPrefijo(fcruza.getPrefijo());
					
					String pedigree = fcruza.getPedigree();

					if (fcruza.getTipoCosecha() != null) {
						pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					}
					
					filialCruza.setPedigree(pedigree);
					if(fcruza.getPedigreeAbierto()!=null)
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					filialCruzas.add(filialCruza);

					fcruza.getCruza().setTestigoF1(null);
		
					nroParcelaInicial++;
					orden++;
			}
		}

		try {
			this.filialController.guardarFiliales(fx, filialCruzas,true);

		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		
		this.seleccionarAnio(anioFilial.getAnio());
		
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}
	

	@SuppressWarnings({"unused" })
	private void generarFilialF7(FilialesEnum filialEnum,Boolean vv) {
		
		String tipoSiembra=null;
		Integer cantSurcos=null;
		String localidad=null;
		TipoCosecha tipoCosecha=null;
		String epocaSiembra=null;
		String descripcionFilial=null;

		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;

		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Anio anioSeleccionadoWizard;
		
		Configuracion configuracion = this.configuracionController.obtenerConfiguracion();
		
		Anio anioFilial = this.obtenerAnioSeleccionado();
		
	    Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
	    if (ultimoNumeroParcela != null) 
		   ultimoNumeroParcela++;
	    else
	    	ultimoNumeroParcela = 1;
		
		WizardDialog dialog = null;
		
		GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, 
				configuracion.getDefaultTestigos(), anioFilial,vv, filialEnum);
		
		dialog = new WizardDialog(window.getShell(), wizard);
		
		dialog.open();
		
		if (dialog.getReturnCode() != Dialog.OK ) {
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
		anioSeleccionadoWizard = wizard.getAnioSeleccionado();
		
		// Chequear que en el año y en la generación no se hayan generado cruzas previamente.
		if (filialController.existenFiliales(anioFilial,filialEnum)) {
			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
				"Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
				"Desea agregar las cruzas seleccionadas ? \n" + 
				"Si responde NO eliminaran las cruzas de la filial actual.",
				MessageDialog.QUESTION,
				new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
				0);
			switch(md.open()){
				case 0:
					break;
				case 1:
					System.out.println("no");
					filialController.eliminarFiliales(anioFilial,filialEnum);
					break;
				case 2:
					System.out.println("cancel");
					return;
			}
		}
		
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		Filial fx = null;
		
		if (filial == null) {
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if (intervaloSeleccionado > 0)
			 fx.setFrecTestigos(intervaloSeleccionado);
		} else
			fx = filial;
		
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

		Integer orden = 1;
		if (fx.getId()!=null) {
			orden = filialController.getMaxNroOrden(fx);
		}
		
		if (orden == null || orden != null && orden == 0) {
			orden = 1;
		}
		
		for(FilialCruza fcruza : fcruzas) {
				
			for (int x=0;x<fcruza.getCantParcela();x++) {

				if (asignarTestigos == true) {
					if (posicionCambioTestigo == 1) {
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaInicial);
						filialCruzaTestigo.setNroOrden(orden);

						nroParcelaInicial++;
						posicionCambioTestigo++;
						orden++;

						filialCruzas.add(filialCruzaTestigo);
					}

					if (posicionCambioTestigo > intervaloSeleccionado) {
						posicionCambioTestigo = 0;
						++posicionTestigo;

						if (posicionTestigo >= cantidadTestigos) {
							posicionTestigo = 0;
						}

						testigo = (Testigo)testigosArray[posicionTestigo];
					}

					posicionCambioTestigo++;
					}
	
					FilialCruza filialCruza = new FilialCruza(fx);
					filialCruza.setCruza(fcruza.getCruza());
					filialCruza.setNroParcela(nroParcelaInicial);
					filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
					filialCruza.setFilialOrigen(fcruza.getFilial());
					filialCruza.setTestigo(null);
					filialCruza.setCruzaF2(fcruza.getCruza());
					if(fcruza.getCicloEnum() != null){
						filialCruza.setCicloEnum(fcruza.getCicloEnum());
					}
					
					filialCruza.setFilialCruzaOrigen(fcruza);
					filialCruza.setDesignacion(fcruza.getDesignacion());
					filialCruza.setNroOrden(orden);
					filialCruza.setCantParcela(0);
					
					String accNbr = "";
					if (fcruza.getAccNumber() != null && fcruza.getAccNumber().trim() != "" && fcruza.getAccNumber().compareTo("")!=0 && fcruza.getAccNumber().trim().length()!=0){
						filialCruza.setAccNumber(fcruza.getAccNumber());
					}else {
						accNbr = armarAccNbr(anioSeleccionadoWizard,filialCruza.getNroParcelaOrigen());
						filialCruza.setAccNumber(accNbr);
						System.out.println("Nuevo AccNumber: " + accNbr);
					}
					
					String pedigree = fcruza.getPedigree();

					if (fcruza.getTipoCosecha() != null) {
						pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
					}
					
					filialCruza.setPedigree(pedigree);
					if(fcruza.getPedigreeAbierto()!=null)
						filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
					filialCruzas.add(filialCruza);

					fcruza.getCruza().setTestigoF1(null);
		
					nroParcelaInicial++;
					orden++;
			}
		}

		try {
			this.filialController.guardarFiliales(fx, filialCruzas,true);

		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		
		this.seleccionarAnio(anioFilial.getAnio());
		
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}
	
}
