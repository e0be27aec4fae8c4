package ar.com.ralvono.cseagro.view.segregantes;
import ar.com.ralvono.cseagro.controller.ConfiguracionController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.view.AgrotrackerViewPart;
import ar.com.ralvono.cseagro.wizard.segregantes.f1.GenerarFilialesWizard;
import ar.com.ralvono.cseagro.wizard.segregantes.f2.GenerarF2Wizard;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart {

	private FilialesEnum filialSeleccionada = null;
	private FilialesController filialController = null;
	private TestigoController testigoController = null;
	private ConfiguracionController configuracionController = null;
	private Button eliminarFiliales;
	private Combo filialSeleccion;
	private List<Filial> filiales = null;
	private List<Anio> anios = null;
	private IWorkbenchWindow window ;
	
	/**Filial 2**/
	private Button generarFilialF2;
	private Combo filialF2Seleccion;
	private ComboViewer filialF2SeleccionViewer;
	private Filial filialComboSeleccionado;
	
	private void generarFilialF2(Boolean vv) {
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		if (ultimaLetraDesignacionParcela == null || 
				ultimaSubLetraDesignacionParcela == null || 
				ultimoNumeroParcela == null) {
			MessageDialog.openError(window.getShell(),"Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
			return;			
		}
		
		Anio anioFilial = obtenerAnioSeleccionado();
		//Obtengo la última designación de parcela de las cruzas de F2 en caso de que existan.
		ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
		if (ultimoNumeroParcela == null){
			ultimoNumeroParcela=1;
		}
		if (ultimoNumeroParcela!=null){
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		}		
		GenerarF2Wizard wizard = new GenerarF2Wizard(window, anios, ultimaLetraDesignacionParcela, ultimaSubLetraDesignacionParcela, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial,vv);

		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		//Obtengo las cruzas de la filial 1 que indico el usuario
		if (dialog.getReturnCode() != org.eclipse.jface.window.Window.OK) {
			return;
		}
		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		Filial filial=wizard.getFilialTipoSeleccionada();
		
		FilialesEnum filialEnum = FilialesEnum.F2;
		if (!vv  && filialController.existenFiliales(anioFilial, filialEnum)){
				MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null, "Existen entradas en la filial para el año " +anioSeleccionado.getAnio() + " que se generaron previamente."+"\n"+
						"Desea agregar las cruzas seleccionadas ? "+"\n" + "Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION,
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
					switch (md.open()) {
					case 0: // opcion si
						System.out.println("yes");
								break;
					case 1:	//opcion no
						System.out.println("no");
						filialController.eliminarFiliales(anioFilial, filial);
								break;
					case 2: // Cancel
						System.out.println("cancel");
						return;
					}

		}
		boolean asignarTestigos = wizard.asignarTestigos();
		// La frecuencia de asignacion de los testigos
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		if (!vv){

			//Se asigna el número de parcela a usar en F2 inicialmente
			Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
			List<FilialCruza> cruzasF2 = wizard.getCruzasSeleccionadas();
			boolean f1vv = wizard.getFilialVv();
			//Obtiene los testigos para luego obtener el primero en la lista.
			List<Testigo> testigos = testigoController.obtenerTestigos();
			Object[] testigosArray = testigos.toArray();
			int posicionCambioTestigo = 1;
			int cantidadTestigos = testigosArray.length;
			int posicionTestigo = 0;

			Testigo testigo = (Testigo) testigosArray[posicionTestigo];
			//si FilialF2 es nula se genera una real
			Filial f2 = null;
			if(filial==null){
				//Se crea como filial original
				f2 = new Filial(anioFilial, FilialesEnum.F2,false);
				f2.setCantSurcos(Integer.valueOf(wizard.getCantsurcos()));
				f2.setTipoSiembra(wizard.getTiposiembra());
				f2.setLocalidad(wizard.getLocalidad());
				f2.setTipoCosecha(wizard.getTipocosecha());
				f2.setEpocaSiembra(wizard.getEpocasiembra());
				f2.setDescripcion( wizard.getDescripcion());
				if(intervaloSeleccionado > 0) 
					f2.setFrecTestigos(intervaloSeleccionado);
			}
			else{
				f2=filial;
			}
			List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
			for (FilialCruza fcruza : cruzasF2) {
				if (asignarTestigos){
					if (posicionCambioTestigo == 1){
						// Filial Cruza Testigo

						Cruza cruzaTestigo = new Cruza(anioFilial);
						cruzaTestigo.setTestigoF2(testigo);

						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);
						filialCruzaTestigo.setNroParcela(nroParcelaF1Inicial);
						nroParcelaF1Inicial ++;
						posicionCambioTestigo ++;
						filialCruzas.add(filialCruzaTestigo);
					}
					if (posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo = 0;
						posicionTestigo ++;
						if (posicionTestigo >= cantidadTestigos){
							posicionTestigo = 0;
						}
						testigo = (Testigo) testigosArray[posicionTestigo];
					}

					posicionCambioTestigo ++;
				}
				FilialCruza filialCruza = new FilialCruza(f2);
				filialCruza.setCruza(fcruza.getCruza());
				filialCruza.setNroParcela(nroParcelaF1Inicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				if (fcruza.getCicloEnum() != null){
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				filialCruza.setTestigo(null);
				if (f1vv && fcruza.getPedigree().indexOf("v-") < 0){
					fcruza.setPedigree("v-" + fcruza.getPedigree());
				}
				filialCruza.setPedigree(fcruza.getPedigree());
				if (fcruza.getPedigreeAbierto() != null)
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				filialCruza.setFilialCruzaOrigen(fcruza);
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");
				filialCruzas.add(filialCruza);
				nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
			}
			
			try {
				filialController.guardarFiliales(f2,filialCruzas, true);
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(),"Error", e.getMessage());
			}
		}
		seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(window.getShell(),"Información", "Las filiales fueron generadas");		
	}

	private void designacionParcelaCruza(Cruza cruza, Integer nroParcelaF1Inicial, 
			DesignacionLetraParcelaEnum ultimaLetraParcela, DesignacionLetraParcelaEnum ultimaSubLetraParcela,
			Integer ultimoNumeroParcela) {
		cruza.setNroParcelaF1(nroParcelaF1Inicial);
		//La designación se arma con letra + sub letra + último número de parcela en tres dígitos
		String designacion = ultimaLetraParcela.getDescripcion().concat(ultimaSubLetraParcela.getDescripcion().concat(String.format("%03d", ultimoNumeroParcela)));
		cruza.setDesignacion(designacion);
	}
	
	private String armarAccNbr(Anio anioFilial,Integer nroParcelaOrigen) {
		String acc=String.valueOf(anioFilial.getAnio());
		acc=acc.substring(2);
		acc=acc.concat("-");
		acc=acc.concat(String.valueOf(nroParcelaOrigen));
		return acc;
	}

	protected void eliminarFiliales(){
		
		if( filialSeleccionada== FilialesEnum.F1vv
				|| filialSeleccionada== FilialesEnum.F1
				|| filialSeleccionada== FilialesEnum.F2
				|| filialSeleccionada==  FilialesEnum.F3
				|| filialSeleccionada== FilialesEnum.F4
				|| filialSeleccionada== FilialesEnum.F5
				|| filialSeleccionada== FilialesEnum.F6
				|| filialSeleccionada== FilialesEnum.F7
				|| filialSeleccionada==  FilialesEnum.F8
				|| filialSeleccionada== FilialesEnum.F9
				|| filialSeleccionada== FilialesEnum.F10

				){
			Anio anio = obtenerAnioSeleccionado();
			if(filialComboSeleccionado==null){
				MessageDialog.openInformation(window.getShell(),"Información", "Debe Seleccionar una Filial, verifique.");
				return;
			}

			if (MessageDialog.openConfirm(window.getShell(),
					"Atención", "Desea eliminar las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion()+"/"+filialComboSeleccionado.getDescripcion() + " del año " + anio.getAnio() +" ?")){
				filialController.eliminarFiliales(anio,filialComboSeleccionado);
				if(filialSeleccionada==FilialesEnum.F1){
					filialController.eliminarFiliales(anio,FilialesEnum.F1vv);
				}
				MessageDialog.openInformation(window.getShell(),
						"Información", "Las cruzas/testigos de la filial " + filialSeleccionada.getDescripcion()+"/"+filialComboSeleccionado.getDescripcion() + " del año " + anio.getAnio() +" fueron eliminadas.");
				actualizarComboF2();
				actualizar();
			}
		}
		
		else{
			MessageDialog.openInformation(window.getShell(),
					"Información", "Opcion no implementada para la filial.");
			return;
				
		}
		
	}
	
	private void agregarFilialesSiguientes(){
		filialSeleccionada=obtenerFilialSeleccionada();
		if (filialSeleccionada==FilialesEnum.F1 || filialSeleccionada== FilialesEnum.F1vv){
			generarFilialF1(false);
		}
		else if (filialSeleccionada==FilialesEnum.F2) {
			generarFilialF2(false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F3) {
			generarFilialF3(false);
		}
		else if (filialSeleccionada==FilialesEnum.F4) {
			generarFilialF4(filialSeleccionada,false);
		}
		else if (filialSeleccionada==FilialesEnum.F5) {
			generarFilialF5(filialSeleccionada,false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F6) {
			generarFilialF6(filialSeleccionada,false);
			
		}
		else if (filialSeleccionada==FilialesEnum.F7) {
			generarFilialF7(filialSeleccionada,false);
		}
		else if (filialSeleccionada==FilialesEnum.F8 || filialSeleccionada==FilialesEnum.F9 ||filialSeleccionada==FilialesEnum.F10) {
			generarFilialF8(filialSeleccionada,false);
		}
		else{
			MessageDialog.openError(window.getShell(),"Error", "No se puede agregar filiales.!");
		}
		
	}
	
	private void generarFilialF1(boolean vv){
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		DesignacionLetraParcelaEnum ultimaLetraDesignacionParcela = configuracion.getUltimaLetraDesignacionParcela();
		Integer ultimoNumeroDesignacionParcela = configuracion.getUltimoNumeroDesignacionParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraDesignacionParcela = configuracion.getUltimaSubLetraDesignacionParcela();
		if (ultimaLetraDesignacionParcela == null || 
				ultimoNumeroDesignacionParcela == null ||
				ultimaSubLetraDesignacionParcela == null) {
			MessageDialog.openError(window.getShell(),"Error", "Debe configurar la designación inicial en Configuración para poder continuar.");
			return;			
		}
		
		Anio anioSelecc = obtenerAnioSeleccionado();
		Anio anioFilial = anioSelecc;
		
		GenerarFilialesWizard wizard = new GenerarFilialesWizard(window, anios, ultimaLetraDesignacionParcela, ultimoNumeroDesignacionParcela, 
				configuracion.getDefaultTestigos(), ultimaSubLetraDesignacionParcela, vv, anioFilial);

		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();
		
		//Obtengo las cruzas de la filial 1 que indico el usuario
		if (dialog.getReturnCode() != org.eclipse.jface.window.Window.OK) {
			return;
		}
		Anio anioSeleccionado = wizard.getAnioSeleccionado();
		Integer ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
		List<Cruza> cruzasF1 = wizard.getCruzasConSemillas();
		if ((cruzasF1.size() + ultimoNumeroParcela) > 999 ){
			MessageDialog.openError(window.getShell(),"Error", "La cantidad de cruzas a generar superará el limite de parcelas establecido en 999 desde la parcela indicada.\nDeberá seleccionar otra letra" + 
					"para poder continuar.");
			return;
		}
		DesignacionLetraParcelaEnum ultimaLetraParcela = wizard.getUltimaLetraParcela();
		DesignacionLetraParcelaEnum ultimaSubLetraParcela = wizard.getUltimaSubLetraParcela();
		Integer nroParcelaF1Inicial = wizard.getNroParcelaF1Inicial();
		// La frecuencia de asignacion de los testigos
		Integer intervaloSeleccionado = wizard.getIntervaloSeleccionado();
		boolean asignarTestigos = wizard.asignarTestigos();
		//Obtiene los testigos para luego obtener el primero en la lista.
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();
		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		
		Testigo testigo = (Testigo) testigosArray[posicionTestigo];
		
		List<Cruza> cruzasTestigos = new ArrayList<Cruza>();
		for (Cruza cruza : cruzasF1) {
			if (asignarTestigos){ 
				if (posicionCambioTestigo == 1){
					Cruza cruzaTestigo = new Cruza(anioSeleccionado);
					cruzaTestigo.setTestigoF1(testigo);
					cruzaTestigo.setNroParcelaF1(nroParcelaF1Inicial);
					nroParcelaF1Inicial ++;
					posicionCambioTestigo ++;
					cruzasTestigos.add(cruzaTestigo);
				}
				if (posicionCambioTestigo > intervaloSeleccionado){
					posicionCambioTestigo = 0;
					posicionTestigo ++;
					if (posicionTestigo >= cantidadTestigos){
						posicionTestigo = 0;
					}
					testigo = (Testigo) testigosArray[posicionTestigo];
				}
				
				posicionCambioTestigo ++;
			}
			cruzasTestigos.add(cruza);
			cruza.setTestigoF1(null);
			designacionParcelaCruza(cruza, nroParcelaF1Inicial, ultimaLetraParcela, ultimaSubLetraParcela, ultimoNumeroParcela); 
			nroParcelaF1Inicial = nroParcelaF1Inicial + 1;
			ultimoNumeroParcela = ultimoNumeroParcela + 1;
		}
		Filial f1 = wizard.getFilialSelecionada();
		f1.setVv(false);
		List<Filial> filiales = new ArrayList<Filial>();
		filiales.add(f1);
		if (vv){
			List<Cruza> cruzasF1vv = wizard.getCruzasSeleccionadas();
			Integer nroParcelaF1vvInicial = wizard.getNroParcelaF1vvInicial();
			for (Cruza cruza : cruzasF1vv) {
				cruza.setNroParcelaF1vv(nroParcelaF1vvInicial++);
			}
			Filial f1vv = new Filial(anioFilial, FilialesEnum.F1vv);
			f1vv.setDescripcion("VV");
			f1vv.setVv(true);
			filiales.add(f1vv);
			try {
				filialController.agregarFiliales(filiales, cruzasTestigos, cruzasF1vv);
				seleccionarAnio(anioFilial.getAnio());
				MessageDialog.openInformation(window.getShell(),"Información", "Las filiales fueron generadas");
				return;
			} catch (AgrologicException e) {
				MessageDialog.openError(window.getShell(),"Error", e.getMessage());
				return ;
			}
		}
		
		//Si no es una generacion de VV
		List<FilialCruza> fcruzas = new ArrayList<FilialCruza>();
		for(int i = 0; i < cruzasTestigos.size(); i++ ){
			fcruzas.add(new  FilialCruza(f1, cruzasTestigos.get(i),
					cruzasTestigos.get(i).getNroParcelaF1()));
		}
		
		try {
			filialController.agregarFiliales(filiales, cruzasTestigos, new ArrayList<Cruza>());
			seleccionarAnio(anioFilial.getAnio());
			//Seleccionarle la Filial 1 y luego actualizo F2
			filialF2Seleccion.select(filialF2Seleccion.getItemCount()-2);

			for(int i=0;i<filialF2Seleccion.getItemCount();i++){
				Filial consultaFilial=(Filial)filialF2SeleccionViewer.getElementAt(i);
				if(consultaFilial!=null){
					if(f1.getDescripcion().equals(consultaFilial.getDescripcion())){
						filialF2Seleccion.select(i);
					}
				}
				actualizar();
			}
			
		} catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(),"Error", e.getMessage());
		}
	}

	//Traduce la posición seleccionada en el combo de filiales a la filial correspondiente
	private FilialesEnum obtenerFilialSeleccionada(){
		if (filialSeleccion.getSelectionIndex() == 0){
			return FilialesEnum.F1;
		}
		if (filialSeleccion.getSelectionIndex() == 1){
			return FilialesEnum.F1vv;
		}
		if (filialSeleccion.getSelectionIndex() == 2){
			return FilialesEnum.F2;
		}
		if (filialSeleccion.getSelectionIndex() == 3){
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 3){
			return FilialesEnum.F3;
		}
		if (filialSeleccion.getSelectionIndex() == 4){
			return FilialesEnum.F4;
		}
		if (filialSeleccion.getSelectionIndex() == 5){
			return FilialesEnum.F5;
		}
		if (filialSeleccion.getSelectionIndex() == 6){
			return FilialesEnum.F6;
		}
		if (filialSeleccion.getSelectionIndex() == 7){
			return FilialesEnum.F7;
		}
		if (filialSeleccion.getSelectionIndex() == 8){
			return FilialesEnum.F8;
		}
		if (filialSeleccion.getSelectionIndex() == 9){
			return FilialesEnum.F9;
		}
		if (filialSeleccion.getSelectionIndex() == 10){
			return FilialesEnum.F10;
		}
		return null;
	}
}
