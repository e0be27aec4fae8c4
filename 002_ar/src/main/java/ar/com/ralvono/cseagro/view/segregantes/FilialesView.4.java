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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IWorkbenchWindow;
import org.hibernate.HibernateException;

public class FilialesView extends AgrotrackerViewPart {

	private Combo filialSeleccion;
	private FilialesEnum filialSeleccionada = null;
	private FilialesController filialController = null;
	private TestigoController testigoController = null;
	private FilialIntrodController filialIntrodController = null;
	private TableViewer filialTableViewer;

	private ComboViewer filialF2SeleccionViewer;
	private Combo filialF2Seleccion;
	private CruzaController cruzaController = null;
	private Button agregarTestigo;
	private Button modificarCruza;
	private Button generarFilialF2;
	
	private Boolean filialAvanzada;

	private List<Filial> filialesCombo = null;
	private List<FilialCruza> cruzas = null;

	private IWorkbenchWindow window;
	
	private Filial filialComboSeleccionado;

	protected void modificarCruza() {

		IStructuredSelection selection = (IStructuredSelection)filialTableViewer.getSelection();		
		if (selection.isEmpty()) {
			MessageDialog.openInformation(window.getShell(), "Información", "Debe seleccionar una cuza poder modificarla." );
			return;
		}

		FilialCruza filialCruza = (FilialCruza)selection.getFirstElement();
		if (filialCruza.getTestigo() != null) {
			MessageDialog.openError(window.getShell(), "Error", "Solo se permite modificar Cruzas, no testigos.");
			return;
		}
		Anio anio = obtenerAnioSeleccionado();
		
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		if (filialComboSeleccionado == null) {
			MessageDialog.openError(window.getShell(), "Error", "Debe estar seleccionanda una filial.");
			return;

		}

		int cantidad = filialTableViewer.getTable().getItemCount();
		int retCode;
		int index = filialTableViewer.getTable().getSelectionIndex();

		// Códigos de retorno del diálogo: 0 = aceptar, 14 = retroceder, 15 = avanzar la cantidad indicada
		ModificarFilialCruzaDialog dialog = null;
		do {
			dialog = new ModificarFilialCruzaDialog(
					window.getShell(), window, filialComboSeleccionado, filialCruza, anio);
			dialog.open();
			retCode = dialog.getReturnCode();

			if (retCode == 0 || 
					dialog.getReturnCode() == 14 || 
					dialog.getReturnCode() == 15) {				
				if (retCode == 0) {
					actualizar();
					index++;
				}	
			}

			if (retCode == 14) {
				if (dialog.getStrNroAvance() != null) {
					index = index - Integer.parseInt(dialog.getStrNroAvance());
				}		
				if (index < 0) index = 0;
				retCode = 0;
			}

			if (retCode == 15) {
				if (dialog.getStrNroAvance() != null) {
					index = index + Integer.parseInt(dialog.getStrNroAvance());
				}
				if(index+1 > cantidad) index = cantidad-1; 
				retCode = 0;
			}

			filialCruza = (FilialCruza)filialTableViewer.getElementAt(index);
			while (index < cantidad && filialCruza.getCruza() == null && filialCruza != null) {
				index++;
				filialCruza = (FilialCruza)filialTableViewer.getElementAt(index);
			}

		} while ((retCode == 0) && index+1<=cantidad );

	}

	protected void agregarIntroduccion() {
		Anio anio = obtenerAnioSeleccionado();
		Filial filial = obtenerFilialComboSeleccionado();

		AgregarIntroduccionDialog dialog = new AgregarIntroduccionDialog(window.getShell(), window, filialComboSeleccionado, anio);
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			Boolean grabo = false;
			
			FilialIntroduccion fin = dialog.getFilialIntroduccion();

			List<FilialIntroduccion> listIntrods = dialog.getListIntroducciones();

			if (listIntrods == null || listIntrods != null && listIntrods.size() == 0) {

				if (fin == null) { //agrego una sola introducción

					String finDescripcion = dialog.getIntroduccSeleccionadaString();
					String txtPedigree = dialog.gettPedigree();
					String txtObsCampo = dialog.gettObsCampo();

					Cruza cruza = new Cruza(anio);
					cruza.setTipointroduccion(true);
					cruza.setDesignacion(finDescripcion);
					cruza.setPedigree(txtPedigree);
					cruza.setActiva(true);

					try {
						cruzaController.agregar(cruza);
						System.out.println(cruza.getId().toString());	

						fin = new FilialIntroduccion(finDescripcion, txtPedigree);
						fin.setCruza(cruza);
						fin.setObsCampo(txtObsCampo);
						fin.setPedigree(txtPedigree);

						grabo = filialIntrodController.agregar(fin);

					} catch (AgrologicException e) { e.printStackTrace(); }

					if (grabo || fin != null) {

						Integer nroParcela = filialController.getMaxNroParcela(filial);
						if (nroParcela == null) {
							nroParcela = 0;
						}

						Integer nroOrden = filialController.getMaxNroOrden(filial);

						if (nroOrden == null) {
							nroOrden = filialController.getCantRegistros(filial).intValue()+1;
						}

						FilialCruza filialCruza = new FilialCruza();
						filialCruza.setCruza(fin.getCruza());
						filialCruza.setFilial(filial);
						filialCruza.setTestigo(null);
						filialCruza.setNroParcela(nroParcela + 1);
						filialCruza.setNroOrden(nroOrden);
						filialCruza.setDesignacion(fin.getDesignacion());
						filialCruza.setPedigree(fin.getPedigree());
						filialCruza.setCicloEnum(CicloEnum.CI);

						filialController.agregarFilialCruza(filialCruza);
						
						MessageDialog.openInformation(window.getShell(), "Información", "Se agrego la entrada a la filial");
						actualizar();
					}
				}
			}
			else { // se agregó una lista multiple de introducciones
				Integer nroParcela = filialController.getMaxNroParcela(filial);
				if (nroParcela == null) {
					nroParcela = 0;
				}

				Integer nroOrden = filialController.getMaxNroOrden(filial);

				if (nroOrden == null) {
					nroOrden = filialController.getCantRegistros(filial).intValue()+1;
				}

				Iterator<FilialIntroduccion> itr = listIntrods.iterator();
				while (itr.hasNext()) {
					FilialIntroduccion introd = itr.next();
					nroParcela++;

					FilialCruza filialCruza = new FilialCruza();
					filialCruza.setCruza(introd.getCruza());
					filialCruza.setFilial(filial);
					filialCruza.setTestigo(null);
					filialCruza.setNroParcela(nroParcela);
					filialCruza.setNroOrden(nroOrden);
					filialCruza.setDesignacion(introd.getDesignacion());
					filialCruza.setPedigree(introd.getPedigree());
					
					filialController.agregarFilialCruza(filialCruza);
					
				}
				MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron Introducciones a la filial");
				actualizar();
			}
		}
	}

	protected void agregarTestigo() {
		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		if (!MessageDialog.openConfirm(
				window.getShell(), "Atención", "Desea agregar Testigos a la Filial?")) return;

		List<FilialCruza> cruzas = (List<FilialCruza>)filialTableViewer.getInput();
		
		if (cruzas.size() == 0) return;

		Collections.sort(cruzas, new Comparator<FilialCruza>() {
			@Override
			public int compare(FilialCruza o1, FilialCruza o2) {
				return (o1.getNroParcela() - o2.getNroParcela());

			}});
		
		Integer nroParcela = cruzas.get(0).getNroParcela();
		Filial fx = cruzas.get(0).getFilial();

		List<Testigo> testigos = testigoController.obtenerTestigos();
		Object[] testigosArray = testigos.toArray();

		int posicionCambioTestigo = 1;
		int cantidadTestigos = testigosArray.length;
		int posicionTestigo = 0;
		Testigo testigo = (Testigo)testigosArray[posicionTestigo];

		AgregarTestigoDialog dialog = new AgregarTestigoDialog(
				window.getShell(),
				window,
				filialComboSeleccionado,
				anio,
				nroParcela);		
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			int intervalo = dialog.getIntervaloSeleccionado();

			Iterator<FilialCruza> itr = cruzas.iterator();
			while (itr.hasNext()) {
				FilialCruza fc = itr.next();
				if (fc.getTestigo() != null) {
					itr.remove();
					filialController.eliminarFilialCruza(fc);
				}
			}

			Collections.sort(cruzas, new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					int desComp = o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
					return desComp;

				}});

			int orden = 0;
			List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
			for (FilialCruza fcruza : cruzas) {

				if (posicionCambioTestigo == 1) {

					FilialCruza filialCruzaTestigo = new FilialCruza();	
					filialCruzaTestigo.setFilial(fcruza.getFilial()); 
					filialCruzaTestigo.setTestigo(testigo);
					filialCruzaTestigo.setNroParcela(nroParcela);
					filialCruzaTestigo.setNroOrden(orden);
					nroParcela++; // Siempre parcela incremental desde el nro. de parcela inicial

					posicionCambioTestigo++; 
					orden++;
					filialCruzas.add(filialCruzaTestigo);
				}

				if (posicionCambioTestigo > intervalo) {
					posicionCambioTestigo = 0;
					posicionTestigo++;

					if (posicionTestigo >= cantidadTestigos) {
						posicionTestigo = 0;
					}
					testigo = (Testigo)testigosArray[posicionTestigo];
				}

				posicionCambioTestigo++;

				fcruza.setNroOrden(orden);
				fcruza.setNroParcela(nroParcela);
				orden++;
				nroParcela++;
				filialCruzas.add(fcruza);
			}

			Collections.sort(filialCruzas, new Comparator<FilialCruza>() {
				@Override
				public int compare(FilialCruza o1, FilialCruza o2) {
					return o1.getNroOrden() - o2.getNroOrden();

				}});

			try {
				filialController.guardarFiliales(fx, filialCruzas, false);
			} catch (AgrologicException e) 
			{ MessageDialog.openError(window.getShell(), "Error", e.getMessage() ); }
			
			MessageDialog.openInformation(window.getShell(), "Información", "Se agregaron los testigos a la filial");
			actualizar();
		}
	}

	protected void agregarCruzaFilial() {

		Anio anio = obtenerAnioSeleccionado();
		filialComboSeleccionado = obtenerFilialComboSeleccionado();

		Integer nroParcela;
		List<FilialCruza> cruzas = (List<FilialCruza>)filialTableViewer.getInput();
		if (cruzas.size() > 0)
			nroParcela = cruzas.get(0).getNroParcela();
		else 
			nroParcela = 0;

		AgregarCruzaFilialDialog dialog = new AgregarCruzaFilialDialog(
				window.getShell(), window, filialComboSeleccionado, anio, nroParcela);
		dialog.open();

		if (dialog.getReturnCode() == 0) {
			actualizar();
		}
	}

	@Override
	public List<String> getColumnNames() {
		return  Arrays.asList(columnNames);
	}

	private Boolean esFilialAvanzada() {
		if (filialSeleccion.getText().compareTo("-Avanzadas-") == 0) return true;
		else return false;
	}

	private void actualizarComboF2() {

		filialSeleccionada = obtenerFilialSeleccionada();

		if (filialSeleccionada == null)
			filialAvanzada = esFilialAvanzada();

		try {
			Anio anio = obtenerAnioSeleccionado();
			if (anio == null) return;

			System.out.println("Anio Seleccionado..:" + anio.toString());

			if (filialSeleccionada == null && !filialAvanzada) return;

			List<FilialesEnum> filSeleccionada = new ArrayList<FilialesEnum>();

			filSeleccionada.add(filialSeleccionada);

			filialesCombo = filialController.obtenerFilialesCabecera(anio, filSeleccionada);


		} catch (HibernateException e)
		{ MessageDialog.openError(window.getShell(), "Error","Ocurrió el siguiente error:\n" 
				+ e.getClass().getSimpleName() 
				+ ": " + e.getMessage() + "\n"
				+ "Contactese con sistemas." );	}

		filialF2SeleccionViewer.setInput(null);
		filialF2Seleccion.setVisible(true);		
		filialF2SeleccionViewer.setInput(filialesCombo);
		filialF2Seleccion.select(0);

		if (
				(filialSeleccionada == FilialesEnum.F1) ||
				(filialSeleccionada == FilialesEnum.F2) ||
				(filialSeleccionada == FilialesEnum.F3) ||
				(filialSeleccionada == FilialesEnum.F4) ||
				(filialSeleccionada == FilialesEnum.F5) ||
				(filialSeleccionada == FilialesEnum.F6) ||
				(filialSeleccionada == FilialesEnum.F7)
				) {			
			filialF2Seleccion.add("Todas");
		}
	}

	private void generarFilial() {
		
		FilialesEnum filial = obtenerFilialSeleccionada();
		
		if (filial != null) {
			if (filial == FilialesEnum.F1|| filial == FilialesEnum.F1vv) {
				generarFilialF1(true); 
			}
			else if (filial == FilialesEnum.F2) { 
				generarFilialF2(false);
			}
			else if (filial == FilialesEnum.F3) { 
				generarFilialF3(false);
			}
			else if (filial == FilialesEnum.F4) { 
				generarFilialF4(FilialesEnum.F4, false);
			}
			else if (filial == FilialesEnum.F5) { 
				generarFilialF5(FilialesEnum.F5, false);
			}
			else if (filial == FilialesEnum.F6) { 
				generarFilialF6(FilialesEnum.F6, false);
			}
			else if (filial == FilialesEnum.F7) { 
				generarFilialF7(FilialesEnum.F7, false);
			}
			else if (filial == FilialesEnum.F8) { 
				generarFilialF8(FilialesEnum.F8, false);
			}
			return;
		}
		
		GeneracionFilialesDialog dialog = new GeneracionFilialesDialog(window.getShell(), window, filial);
		int retCode = dialog.open();
		
		if (retCode == 0) {
			GeneracionFilialesEnum seleccionada = dialog.getFilialSeleccionada();
			
			if (seleccionada == GeneracionFilialesEnum.F1) {
				generarFilialF1(true); 
			}
			else if (seleccionada == GeneracionFilialesEnum.F2) { 
				generarFilialF2(false);
			}
			else if (seleccionada == GeneracionFilialesEnum.F3) { 
				generarFilialF3(false);
			}
		}
	}
	
	
}
