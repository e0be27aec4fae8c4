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


	private void generarFilialF6(FilialesEnum filialEnum, Boolean vv) {

        String tipoSiembra = null;
        Integer cantSurcos = null;
        String localidad = null;
        TipoCosecha tipoCosecha = null;
        String epocaSiembra = null;
        String descripcionFilial = null;

        Integer intervaloSeleccionado = null;
        Integer nroParcelaInicial = null;
        boolean asignarTestigos = false;
        Filial filial = null; //filial tipo seleccionada
        List<FilialCruza> fcruzas = null;

        //Obtener configuracion general para recuperar los testigos por defecto del sistema
        Configuracion configuracion = configuracionController.obtenerConfiguracion();

        Anio anioFilial = obtenerAnioSeleccionado();

        Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
        if (ultimoNumeroParcela != null)
            ultimoNumeroParcela += 1;
        else
            ultimoNumeroParcela = 1;

        WizardDialog dialog = null;
        GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
        dialog = new WizardDialog( window.getShell(), wizard);
        dialog.open();
        if (dialog.getReturnCode() != WizardDialog.OK) return;

        //Recuperar datos ingresados en el wizard
        Anio anioSeleccionado = anioFilial;
        ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
        asignarTestigos = wizard.asignarTestigos();
        intervaloSeleccionado = wizard.getIntervaloSeleccionado();
        nroParcelaInicial = wizard.getNroParcelaF1Inicial();
        fcruzas = wizard.getCruzasSeleccionadas();
        filial = wizard.getFilialTipoSeleccionada();
        //Datos de la filial tipo
        tipoSiembra = wizard.getTiposiembra();
        cantSurcos = Integer.valueOf(wizard.getCantsurcos());
        localidad = wizard.getLocalidad();
        tipoCosecha = wizard.getTipocosecha();
        epocaSiembra = wizard.getEpocasiembra();
        descripcionFilial = wizard.getDescripcion();

        //Si ya hay entradas en la filial, verificar si quiere borrarlas o mantenerlas
        if (filialController.existenFiliales(anioFilial, filialEnum)) {
            //Abrir ventana preguntando si reemplaza las que existen
            MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
                    "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
                    "Desea agregar las cruzas seleccionadas ? \n" +
                    "Si responde NO eliminaran las cruzas de la filial actual.",
                    MessageDialog.QUESTION,
                    new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
                    0);

            switch (md.open()) {
                case 0: // yes
                    System.out.println("yes");
                    break;
                case 1: // no
                    System.out.println("no");
                    filialController.eliminarFiliales(anioFilial, filialEnum);
                    break;
                case 2: // cancel
                    System.out.println("cancel");
                    return;
                default:
                    break;
            }

        }

        //Recuperar los testigos para asignar a esta filial
        List<Testigo> testigos = testigoController.obtenerTestigos();
        Object[] testigosArray = testigos.toArray();

        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        int posicionTestigo = 0;

        //Setear primer testigo
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];

        Filial fx = null;
        if (filial == null) {
            fx = new Filial(anioFilial, filialEnum,false);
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

        //Procesar resultados
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
        Integer orden = 1;
        if (fx.getId() != null) orden = filialController.getMaxNroOrden(fx);
        if (orden == null || (orden != null && orden == 0)) orden = 1;
        for (FilialCruza fcruza : fcruzas) {
            for (int x=0; x<fcruza.getCantParcela(); x++) {
                //Asignar testigos considerando el intervalo a asignar
                if (asignarTestigos) {
                    if (posicionCambioTestigo == 1) {
                        //incorporar el testigo
                        FilialCruza filialCruzaTestigo = new FilialCruza();
                        filialCruzaTestigo.setTestigo(testigo);
                        filialCruzaTestigo.setNroParcela(nroParcelaInicial);
                        filialCruzaTestigo.setNroOrden(orden);
                        nroParcelaInicial += 1;
                        posicionCambioTestigo += 1;
                        orden += 1;
                        filialCruzas.add(filialCruzaTestigo);
                    }
                    //verificar cambio de posicion
                    if (posicionCambioTestigo > intervaloSeleccionado) {
                        posicionCambioTestigo = 0;
                        posicionTestigo += 1;
                        if (posicionTestigo >= cantidadTestigos) posicionTestigo = 0;
                        testigo = (Testigo) testigosArray[posicionTestigo]; //Proximo testigo
                    }
                    posicionCambioTestigo += 1;
                }


                FilialCruza filialCruza = new FilialCruza(fx);
                filialCruza.setCruza(fcruza.getCruza());
                filialCruza.setNroParcela(nroParcelaInicial);
                //Tomar numero de parcela y filial originales
                filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
                filialCruza.setFilialOrigen(fcruza.getFilial());
                filialCruza.setTestigo(null);
                filialCruza.setCruzaF2(fcruza.getCruza());

                if (fcruza.getCicloEnum() != null) filialCruza.setCicloEnum(fcruza.getCicloEnum());
                filialCruza.setFilialCruzaOrigen(fcruza);
                //Asignar designacion de la filial con numero de filial
                filialCruza.setDesignacion(fcruza.getDesignacion());
                String designacion = "";
                boolean existe = false;
                boolean existeBD = false;
                int sufijo = 1;
                do {
                    designacion = fcruza.getDesignacion().concat(String.format("%02d", sufijo));
                    existeBD = filialController.existeFilialCruza(anioSeleccionado, filialEnum, designacion);
                    existe = existeFilialCruza(filialCruzas, designacion);
                    sufijo += 1;
                } while ((existe || existeBD) && sufijo < 99);

                filialCruza.setDesignacion(designacion);

                filialCruza.setNroOrden(orden);
                filialCruza.setCantParcela(0);

                //Incluir logica de codificacion del pedigree
                String pedigree = fcruza.getPedigree();
                if (fcruza.getTipoCosecha() != null)
                    pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
                filialCruza.setPedigree(pedigree);
                if (fcruza.getPedigreeAbierto()!= null)
                    filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());

                filialCruza.setAccNumber("");
                filialCruza.setIncremento("");

                filialCruzas.add(filialCruza);
                //Quitar el testigo de la cruza original al generar una cruza a la filial
                fcruza.getCruza().setTestigoF1(null);
                nroParcelaInicial += 1;
                orden += 1;
            }
        }


        try {
            filialController.guardarFiliales(fx, filialCruzas, true);
        } catch (AgrologicException e) {
            MessageDialog.openError(window.getShell(), "Error", e.getMessage());
        }

        seleccionarAnio(anioFilial.getAnio());

        MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");

	}


	private void generarFilialF5(FilialesEnum filialEnum, Boolean vv) {
        String tipoSiembra = null;
        Integer cantSurcos = null;
        String localidad = null;
        TipoCosecha tipoCosecha = null;
        String epocaSiembra = null;
        String descripcionFilial = null;

        Integer intervaloSeleccionado = null;
        Integer nroParcelaInicial = null;
        boolean asignarTestigos = false;
        Filial filial = null; //filial tipo seleccionada
        List<FilialCruza> fcruzas = null;

        //Matriz de letras
        char letra[] = {'a','b','c','d','e','f','g','h','j','k','m','n','p','q','r','s','t','u','v','w','z'};

        int pos = 0;
        int pos_b = 0;

        //Obtener configuracion general para recuperar los testigos por defecto del sistema
        Configuracion configuracion = configuracionController.obtenerConfiguracion();

        Anio anioFilial = obtenerAnioSeleccionado();

        Integer ultimoNumeroParcela = filialController.recuperarMaxNroParcela(anioFilial);
        if (ultimoNumeroParcela != null)
            ultimoNumeroParcela += 1;
        else
            ultimoNumeroParcela = 1;

        WizardDialog dialog = null;
        GenerarF5Wizard wizard = new GenerarF5Wizard(window, anios, ultimoNumeroParcela, configuracion.getDefaultTestigos(), anioFilial, vv, filialEnum);
        dialog = new WizardDialog( window.getShell(), wizard);
        dialog.open();
        if (dialog.getReturnCode() != WizardDialog.OK) return;

        //Recuperar datos ingresados en el wizard
        Anio anioSeleccionado = anioFilial;
        ultimoNumeroParcela = wizard.getUltimoNumeroParcela();
        asignarTestigos = wizard.asignarTestigos();
        intervaloSeleccionado = wizard.getIntervaloSeleccionado();
        nroParcelaInicial = wizard.getNroParcelaF1Inicial();
        fcruzas = wizard.getCruzasSeleccionadas();
        filial = wizard.getFilialTipoSeleccionada();
        //Datos de la filial tipo
        tipoSiembra = wizard.getTiposiembra();
        cantSurcos = Integer.valueOf(wizard.getCantsurcos());
        localidad = wizard.getLocalidad();
        tipoCosecha = wizard.getTipocosecha();
        epocaSiembra = wizard.getEpocasiembra();
        descripcionFilial = wizard.getDescripcion();


        //Si ya hay entradas en la filial, verificar si quiere borrarlas o mantenerlas
        if (filialController.existenFiliales(anioFilial, filialEnum)) {
            //Abrir ventana preguntando si reemplaza las que existen
            MessageDialog md = new MessageDialog(window.getShell(), "Filiales existentes", null,
                    "Existen entradas en la filial para el año " + anioSeleccionado.getAnio() + " que se generaron previamente.\n" +
                    "Desea agregar las cruzas seleccionadas ? \n" +
                    "Si responde NO eliminaran las cruzas de la filial actual.",
                    MessageDialog.QUESTION,
                    new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
                    0);

            switch (md.open()) {
                case 0: // yes
                    System.out.println("yes");
                    break;
                case 1: // no
                    System.out.println("no");
                    filialController.eliminarFiliales(anioFilial, filialEnum);
                    break;
                case 2: // cancel
                    System.out.println("cancel");
                    return;
                default:
                    break;
            }

        }

        //Recuperar los testigos para asignar a esta filial
        List<Testigo> testigos = testigoController.obtenerTestigos();
        Object[] testigosArray = testigos.toArray();

        int posicionCambioTestigo = 1;
        int cantidadTestigos = testigosArray.length;
        int posicionTestigo = 0;

        //Setear primer testigo
        Testigo testigo = (Testigo) testigosArray[posicionTestigo];

        Filial fx = null;
        if (filial == null) {
            fx = new Filial(anioFilial, filialEnum,false);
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

        //Procesar resultados
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
        Integer orden = 1;
        if (fx.getId() != null) orden = filialController.getMaxNroOrden(fx);
        if (orden == null || (orden != null && orden == 0)) orden = 1;

        for (FilialCruza fcruza : fcruzas) {
            pos = 0;
            pos_b = 0;

            if (fcruza.getCantParcela() == null) continue;

            if (fcruza.getCantParcela() > letra.length * letra.length) {
                MessageDialog.openError(window.getShell(), "Error", "La cantidad de parcelas a generar execede el limite para denominacion.");
                return;
            }
            for (int x=0; x<fcruza.getCantParcela(); x++) {

                //Asignar testigos considerando el intervalo a asignar
                if (asignarTestigos) {
                    if (posicionCambioTestigo == 1) {
                        //incorporar el testigo
                        FilialCruza filialCruzaTestigo = new FilialCruza();
                        filialCruzaTestigo.setTestigo(testigo);
                        filialCruzaTestigo.setNroParcela(nroParcelaInicial);
                        filialCruzaTestigo.setNroOrden(orden);
                        nroParcelaInicial += 1;
                        posicionCambioTestigo += 1;
                        orden += 1;
                        filialCruzas.add(filialCruzaTestigo);
                    }
                    //verificar cambio de posicion
                    if (posicionCambioTestigo > intervaloSeleccionado) {
                        posicionCambioTestigo = 0;
                        posicionTestigo += 1;
                        if (posicionTestigo >= cantidadTestigos) posicionTestigo = 0;
                        testigo = (Testigo) testigosArray[posicionTestigo]; //Proximo testigo
                    }
                    posicionCambioTestigo += 1;
                }


                FilialCruza filialCruza = new FilialCruza(fx);
                filialCruza.setCruza(fcruza.getCruza());
                filialCruza.setNroParcela(nroParcelaInicial);
                //Tomar numero de parcela y filial originales
                filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
                filialCruza.setFilialOrigen(fcruza.getFilial());
                filialCruza.setTestigo(null);
                filialCruza.setCruzaF2(fcruza.getCruza());

                if (fcruza.getDesignacion().length() == 0)
                    filialCruza.setDesignacion(fcruza.getCruza().getDesignacion());
                else
                    filialCruza.setDesignacion(fcruza.getDesignacion());

                filialCruza.setCantParcela(0);
                if (fcruza.getCicloEnum() != null) filialCruza.setCicloEnum(fcruza.getCicloEnum());

                //Asignar designacion de la filial con numero de filial o cruza
                String designacion = "";
                boolean existe = false;
                boolean existeBD = false;
                pos = 0;
                pos_b = 0;
                do {
                    String sufijo = "";
                    sufijo = String.valueOf(letra[pos]);
                    if (pos_b>0)
                        sufijo = String.valueOf(letra[pos_b-1]).concat(String.valueOf(letra[pos]));
                    designacion = filialCruza.getDesignacion().concat(sufijo);
                    existeBD = false;
                    existe = existeFilialCruza(filialCruzas, designacion);
                    if (!existe)
                        existeBD = filialController.existeFilialCruza(anioSeleccionado, filialEnum, designacion);
                    pos += 1;
                    if (pos == letra.length) {
                        pos_b += 1;
                        pos = 0;
                    }
                } while ((existe || existeBD) && (pos < letra.length && pos_b < letra.length));

                filialCruza.setDesignacion(designacion);

                filialCruza.setNroOrden(orden);

                //Incluir logica de codificacion del pedigree
                String pedigree = fcruza.getPedigree();
                if (fcruza.getTipoCosecha() != null)
                    pedigree = concatenarPrefijo(pedigree, fcruza.getTipoCosecha().getPrefijo());
                filialCruza.setPedigree(pedigree);
                if (fcruza.getPedigreeAbierto()!= null)
                    filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());

                filialCruza.setAccNumber("");
                filialCruza.setIncremento("");

                filialCruza.setFilialCruzaOrigen(fcruza);
                filialCruzas.add(filialCruza);

                //Quitar el testigo de la cruza original al generar una cruza a la filial
                fcruza.getCruza().setTestigoF1(null);
                nroParcelaInicial += 1;
                orden += 1;

            }
        }

        try {
            filialController.guardarFiliales(fx, filialCruzas, true);
        } catch (AgrologicException e) {
            MessageDialog.openError(window.getShell(), "Error", e.getMessage());
        }

        seleccionarAnio(anioSeleccionado.getAnio());

        MessageDialog.openInformation(window.getShell(), "Información", "Las cruzas fueron agregadas a la filial");


	}


	private boolean existeFilialCruza(
			List<FilialCruza> filialCruzas, String designacion) {

		for (FilialCruza fc : filialCruzas)
			if (fc.getDesignacion().compareToIgnoreCase(designacion)==0)
				return true;

		return false;
	}

}
