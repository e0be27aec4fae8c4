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
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class FilialesView extends AgrotrackerViewPart  {

	private FilialesController filialController = null;
	private TestigoController testigoController = null;
	private ConfiguracionController configuracionController = null;
	private List<Anio> anios = null;
	private IWorkbenchWindow window;


	/**
	 * Crea una seccion de F6
	 * @param filialEnum
	 * @param vv
	 */
	private void generarFilialF6(FilialesEnum filialEnum,Boolean vv) {

		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela =  filialController.recuperarMaxNroParcela(anioFilial);
		if(ultimoNumeroParcela!=null){
			ultimoNumeroParcela=ultimoNumeroParcela+1;
		}
		else{
			ultimoNumeroParcela=1;
		}

		WizardDialog dialog = null;

		GenerarF5Wizard wizard = new GenerarF5Wizard(window,anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv,filialEnum );
		dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != Window.OK) return;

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

		if(filialController.existenFiliales(anioFilial,filialEnum)){

			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
					"Existen entradas en la filial para el año "+anioSeleccionado.getAnio()+" que se generaron previamente.\n"
							+"Desea agregar las cruzas seleccionadas ? \n"+
							"Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL},0);
			int result = md.open();
			switch (result) {
			case 0: // yes
				System.out.println("yes");
				break;
			case 1: // no
				System.out.println("no");

				filialController.eliminarFiliales(anioFilial,filialEnum);
				break;
			case 2: // cancel
				System.out.println("cancel");
				return;

			}
		}


		//Obtenemos testigos
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object [] testigosArray = testigos.toArray();
		int posicionCambioTestigo= 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo  = (Testigo)testigosArray[posicionTestigo];
		//si no existe la filial la creamos sino utilizamos la seleccionas
		Filial fx = null;
		if(filial==null){
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if(intervaloSeleccionado>0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}
		else{
			fx= filial;
		}

		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = 1;
		if(fx.getId()!=null){
			orden = filialController.getMaxNroOrden(fx);
		}

		if(orden==null || (orden!=null && orden==0)){
			orden=1;
		}
		for (FilialCruza fcruza : fcruzas) {

			for(int x=0; x < fcruza.getCantParcela(); x++){
				//debemos encolar el testigo antes del orden 1 asi tambien entre cada X parcelas segun la frecuencia
				if(asignarTestigos){
					//si me coloque en el primero lo inserto o cuando debo insertar uno intermedio
					if(posicionCambioTestigo == 1){
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);

						filialCruzaTestigo.setNroParcela(nroParcelaInicial);

						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial= nroParcelaInicial+1;
						posicionCambioTestigo = posicionCambioTestigo+1;
						orden=orden+1;
						filialCruzas.add(filialCruzaTestigo);

					}

					if(posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo =0;
						posicionTestigo= posicionTestigo+1;
						if(posicionTestigo>=cantidadTestigos){
							posicionTestigo =0;
						}
						testigo  = (Testigo)testigosArray[posicionTestigo];
					}
					posicionCambioTestigo=posicionCambioTestigo+1;
				}

				//Creamos entidad filialCruza
				FilialCruza filialCruza= new FilialCruza(fx);

				filialCruza.setCruza(fcruza.getCruza());

				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);//porque solamente cada X parcelas le pongo un testigo (configurable en el wizard el intervalo)
				filialCruza.setCruzaF2(fcruza.getCruza());
				if(fcruza.getCicloEnum()!=null){
					filialCruza.setCicloEnum(fcruza.getCicloEnum());
				}
				filialCruza.setFilialCruzaOrigen(fcruza);

				filialCruza.setDesignacion(fcruza.getDesignacion());
				String designacion = "";
				boolean existe = false;
				boolean existeBD =false;
				int sufijo =1;
				//Verificamos que no exista en la filial el mismo numero de designacion
				do{
					designacion=fcruza.getDesignacion()
							.concat(String.format("%02d",sufijo));

					existeBD =  filialController.existeFilialCruza(anioSeleccionado,filialEnum,designacion);

					existe = existeFilialCruza(filialCruzas,designacion);
					sufijo++;


				}while((existe ||existeBD) && sufijo<99);
				filialCruza.setDesignacion(designacion);


				filialCruza.setNroOrden(orden);
				filialCruza.setCantParcela(0);
				String pedigree = fcruza.getPedigree();
				if(fcruza.getTipoCosecha()!=null){
					pedigree=this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());

				}
				filialCruza.setPedigree(pedigree);

				if(fcruza.getPedigreeAbierto()!=null){
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");


				filialCruzas.add(filialCruza);

				fcruza.getCruza().setTestigoF1(null);
				//incrementamos parcela
				nroParcelaInicial = nroParcelaInicial+1;
				orden = orden+1;
			}

		}
		try{
			filialController.guardarFiliales(fx,filialCruzas,true);
		}catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}

		this.seleccionarAnio(anioFilial.getAnio());
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}
	/**
	 * Crea una seccion de F5
	 * @param filialEnum
	 * @param vv
	 */
	private void generarFilialF5(FilialesEnum filialEnum,Boolean vv) {

		String tipoSiembra = null;
		Integer cantSurcos = null;
		String localidad = null;
		TipoCosecha tipoCosecha = null;
		String epocaSiembra = null;
		String descripcionFilial = null;
		Integer intervaloSeleccionado = null;
		Integer nroParcelaInicial = null;
		boolean asignarTestigos = false;
		Filial filial = null;
		List<FilialCruza> fcruzas = null;
		char letra[] = new char[]{'a','b','c','d','e','f','g','h','j','k','m','n','p','q','r','s','t','u','v','w','z'};
		int pos=0;
		int pos_b=0;

		Configuracion configuracion = configuracionController.obtenerConfiguracion();
		Anio anioFilial = obtenerAnioSeleccionado();
		Integer ultimoNumeroParcela =  filialController.recuperarMaxNroParcela(anioFilial);
		if(ultimoNumeroParcela!=null){
			ultimoNumeroParcela=ultimoNumeroParcela+1;
		}
		else{
			ultimoNumeroParcela=1;
		}

		WizardDialog dialog = null;

		GenerarF5Wizard wizard = new GenerarF5Wizard(window,anios,ultimoNumeroParcela,configuracion.getDefaultTestigos(),anioFilial,vv,filialEnum );
		dialog = new WizardDialog(window.getShell(), wizard);
		dialog.open();

		if (dialog.getReturnCode() != Window.OK) return;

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
		if(filialController.existenFiliales(anioFilial,filialEnum)){

			MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
					"Existen entradas en la filial para el año "+anioSeleccionado.getAnio()+" que se generaron previamente.\n"
							+"Desea agregar las cruzas seleccionadas ? \n"+
							"Si responde NO eliminaran las cruzas de la filial actual.", MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL},0);
			int result = md.open();
			switch (result) {
			case 0: // yes
				System.out.println("yes");
				break;
			case 1: // no
				System.out.println("no");

				filialController.eliminarFiliales(anioFilial,filialEnum);
				break;
			case 2: // cancel
				System.out.println("cancel");
				return;

			}
		}
		//Obtenemos testigos
		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object [] testigosArray = testigos.toArray();
		int posicionCambioTestigo= 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo  = (Testigo)testigosArray[posicionTestigo];
		Filial fx = null;
		if(filial==null){
			fx = new Filial(anioFilial,filialEnum,false);
			fx.setCantSurcos(cantSurcos);
			fx.setTipoSiembra(tipoSiembra);
			fx.setLocalidad(localidad);
			fx.setTipoCosecha(tipoCosecha);
			fx.setEpocaSiembra(epocaSiembra);
			fx.setDescripcion(descripcionFilial);
			fx.setVv(vv);
			if(intervaloSeleccionado>0){
				fx.setFrecTestigos(intervaloSeleccionado);
			}
		}
		else{
			//filial existe la usamos directamente
			fx=filial;
		}


		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		Integer orden = 1;
		if(fx.getId()!=null){
			orden = filialController.getMaxNroOrden(fx);
		}
		if(orden==null || (orden!=null && orden==0)){
			orden=1;
		}

		for (FilialCruza fcruza : fcruzas) {

			pos=0;
			pos_b=0;
			if(fcruza.getCantParcela()==null){
				continue;
			}
			if( fcruza.getCantParcela()>(letra.length*letra.length)){
				MessageDialog.openError(window.getShell(), "Error", "La cantidad de parcelas a generar execede el limite para denominacion.");
				return;
			}
			for(int x=0; x < fcruza.getCantParcela(); x++){
				//debemos encolar el testigo antes del orden 1 asi tambien entre cada X parcelas segun la frecuencia
				if(asignarTestigos){
					//si me coloque en el primero lo inserto o cuando debo insertar uno intermedio
					if(posicionCambioTestigo == 1){
						FilialCruza filialCruzaTestigo = new FilialCruza();
						filialCruzaTestigo.setTestigo(testigo);

						filialCruzaTestigo.setNroParcela(nroParcelaInicial);

						filialCruzaTestigo.setNroOrden(orden);
						nroParcelaInicial= nroParcelaInicial+1;
						posicionCambioTestigo = posicionCambioTestigo+1;
						orden=orden+1;
						filialCruzas.add(filialCruzaTestigo);

					}

					if(posicionCambioTestigo > intervaloSeleccionado){
						posicionCambioTestigo =0;
						posicionTestigo= posicionTestigo+1;
						if(posicionTestigo>=cantidadTestigos){
							posicionTestigo =0;
						}
						testigo  = (Testigo)testigosArray[posicionTestigo];
					}
					posicionCambioTestigo=posicionCambioTestigo+1;
				}

				//Creamos entidad filialCruza
				FilialCruza filialCruza= new FilialCruza(fx);

				filialCruza.setCruza(fcruza.getCruza());

				filialCruza.setNroParcela(nroParcelaInicial);
				filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
				filialCruza.setFilialOrigen(fcruza.getFilial());
				filialCruza.setTestigo(null);//porque solamente cada X parcelas le pongo un testigo (configurable en el wizard el intervalo)
				filialCruza.setCruzaF2(fcruza.getCruza());
				if(fcruza.getDesignacion().length()==0){
					filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
				}
				else{
					filialCruza.setDesignacion(fcruza.getDesignacion());
				}
				filialCruza.setCantParcela(0);
				if(fcruza.getCicloEnum()!=null)
					filialCruza.setCicloEnum(fcruza.getCicloEnum());

				//Verificamos que no exista en la filial actual o en las designaciones agregadas previament la designacion
				String designacion = "";
				boolean existe = false;
				boolean existeBD =false;
				pos=0;
				pos_b=0;
				do{
					String sufijo = "";
					sufijo =String.valueOf(letra[pos]) ;
					if(pos_b>0){
						sufijo = String.valueOf(letra[pos_b-1]).concat(String.valueOf(letra[pos]));
					}
					designacion=filialCruza.getDesignacion()
							.concat(sufijo);
					existeBD=false;
					existe = existeFilialCruza(filialCruzas,designacion);

					if(!existe){
						existeBD =  filialController.existeFilialCruza(anioSeleccionado,filialEnum,designacion);
					}

					pos++;
					if(pos==letra.length){
						pos_b++;
						pos=0;
					}
				}while((existe ||existeBD) && pos<letra.length && pos_b<letra.length);
				filialCruza.setDesignacion(designacion);
				filialCruza.setNroOrden(orden);

				String pedigree = fcruza.getPedigree();
				if(fcruza.getTipoCosecha()!=null){
					pedigree=this.concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());

				}
				filialCruza.setPedigree(pedigree);
				if(fcruza.getPedigreeAbierto()!=null){
					filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
				}
				filialCruza.setAccNumber("");
				filialCruza.setIncremento("");
				filialCruza.setFilialCruzaOrigen(fcruza);
				filialCruzas.add(filialCruza);
				fcruza.getCruza().setTestigoF1(null);
				//incrementamos parcela
				nroParcelaInicial = nroParcelaInicial+1;
				orden = orden+1;
			}

		}
		try{
			filialController.guardarFiliales(fx,filialCruzas,true);
		}catch (AgrologicException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage());
		}
		this.seleccionarAnio(anioSeleccionado.getAnio());
		MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}

	// Indica si la designacion ya esta en la lista, sin distinguir mayusculas
	private boolean existeFilialCruza(List<FilialCruza> filialCruzas, String designacion) {
		FilialCruza fc = null;

		for (Iterator<FilialCruza> iterator = filialCruzas.iterator(); iterator.hasNext();) {
			 fc = iterator.next();
			 if(fc.getDesignacion().compareToIgnoreCase(designacion)==0){
				 return true;
			 }
		}
		return false;
	}

}
