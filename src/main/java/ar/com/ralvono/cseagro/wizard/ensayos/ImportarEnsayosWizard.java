/*
 * Imports trial data into the stored trials through a one-page wizard. performFinish reads the
 * trial list, override flag, device name and export date from ImportarEnsayosPage1. It then runs
 * sincrinizarEnsayosdesdeXML in the container on a separate, cancelable thread. The runnable loads
 * each stored Ensayo by id, matches imported repetitions to stored ones by plot number, merges
 * measurements, observations and disease readings according to override, and saves each trial with
 * actualizar. Failures reach performFinish as InvocationTargetException and are shown in an error
 * dialog.
 */
package ar.com.ralvono.cseagro.wizard.ensayos;

import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.ObservacionesController;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportarEnsayosWizard extends Wizard {
		
	private ImportarEnsayosPage1 page1;
	
	public ImportarEnsayosWizard(IWorkbenchWindow window) {
		setNeedsProgressMonitor(true);
        setWindowTitle("Importacion de Ensayos");
	}

	@Override
	public void addPages() {
        page1 = new ImportarEnsayosPage1();
        // Finish stays disabled until the page marks itself complete.
        page1.setPageComplete(false);
        addPage(page1);
		
	}

	@Override
	public boolean performFinish() {
		try {
			// Page values are read here on the UI thread, because run(true, true, ...) executes
			// the runnable off the UI thread and lets the user cancel, which arrives as
			// InterruptedException.
			getContainer().run(true, true, new sincrinizarEnsayosdesdeXML(page1.getEnsayos(), page1.getOverride(), page1.getDevice(), page1.getFechaExportacion()));
		} catch (InterruptedException e) {
			// operacion cancelada o interrumpida
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// The runnable wraps its failures, so the dialog shows the message of the wrapped
			// exception.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", "Error en Proceso de Importacion de Ensayo:\n" + realException.getMessage());
			return false;
		}
		
		MessageDialog.openInformation(getShell(), "Info", "Fin del Proceso de Importaci\u00f3n de Ensayo desde ATMobile");
		
		return true;
	}


class sincrinizarEnsayosdesdeXML implements IRunnableWithProgress {

	private List<Ensayo> ensayos;
	private boolean override;
	private String device;
	private String fechaExp;
	
	private EnsayoController ensayoController;
	private EnfermedadRepeticionController enfermedadRepeticionController;
	private ObservacionesController observacionesController;

	private Ensayo ensayo; 
	
	
	/**
	 * device names the author of the observations created when override is on; a null device falls
	 * back to ATMobile.
	 */
	public sincrinizarEnsayosdesdeXML(List<Ensayo> ensayos, boolean override, String device, String fechaExp) {
		this(ensayos, override);
		this.device = device; 
		this.fechaExp = fechaExp;
	}
	
	public sincrinizarEnsayosdesdeXML(List<Ensayo> ensayos, boolean override) {
		this.ensayos = ensayos;
		this.override = override;
		
		new EnsayoController();
		this.ensayoController = EnsayoController.getInstance();
		
		this.enfermedadRepeticionController = EnfermedadRepeticionController.getInstance();
		
		this.observacionesController = ObservacionesController.getInstance();
	}
	

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		

		
		// One unit of work per trial, reported after that trial is saved.
		monitor.beginTask("Sincronizando Ensayos", this.ensayos.size());

		Iterator<Ensayo> enIter = ensayos.iterator();
		while (enIter.hasNext()) {
			Ensayo ens = enIter.next();
			this.ensayo = new Ensayo(); 

			// The imported trial only supplies the id; the stored trial loaded here is what gets
			// updated.
			ensayo = ensayoController.buscarEnsayo(ens.getId());
			
			monitor.setTaskName("Sincronizando Ensayo : " + ens.getNombre());
			List<Repeticion> repeticiones = new ArrayList<Repeticion>();


			Iterator<Repeticion> repIter = ens.getRepeticiones().iterator();
			while (repIter.hasNext()) {
				Repeticion rep = repIter.next();
				monitor.subTask("Repeticion : " + rep.getNroRepeticion() + " Parcela : " + rep.getNroParcela()); 
				
				// Matched by stored trial id and plot number; an imported repetition with no
				// stored plot is skipped and never reaches the saved list.
				Repeticion repeticion = ensayoController.obtenerRepeticion(ensayo.getId(), rep.getNroParcela());
				if (repeticion != null){
					// With override, any non-null imported height is taken. Without it, the height
					// is taken only when the stored one is empty and the imported one is neither
					// null nor "0". An imported "-1" is stored as an empty string. For example,
					// with override off, a stored "" and an imported "-1" give "", while an
					// imported "0" leaves the value untouched.
					if (((override && rep.getAltura() != null) || 
						(!override && (repeticion.getAltura() == null || repeticion.getAltura().length() == 0) && rep.getAltura() != null && !rep.getAltura().equals(new String("0"))))){
						if (rep.getAltura() != null && !rep.getAltura().equals(new String("-1")))
							repeticion.setAltura(rep.getAltura());
						else
							repeticion.setAltura(""); 							
					}
					// For esp, pv and mf, override copies any non-null value, while without
					// override an empty stored value is replaced even by a null import.
					if (((override && rep.getEsp() != null) || 
						(!override && (repeticion.getEsp() == null || repeticion.getEsp().length() == 0)))){
						repeticion.setEsp(rep.getEsp());
					}
					if (((override && rep.getPv() != null) || 
						(!override && (repeticion.getPv() == null || repeticion.getPv().length() == 0)))){
						repeticion.setPv(rep.getPv());
					}
					if (((override && rep.getMf() != null) || 
						(!override && (repeticion.getMf() == null || repeticion.getMf().length() == 0)))){
						repeticion.setMf(rep.getMf());
					}
					// For pesoKGHA, peso, ph, proteina and pms, a missing stored value is always
					// filled from a non-null import, whatever override says. A present value is
					// replaced only with override and only when the import differs, e.g. stored 10
					// and imported 12 change only with override on.
					if (((override && repeticion.getPesoKGHA() != null && rep.getPesoKGHA() != null && !repeticion.getPesoKGHA().equals(rep.getPesoKGHA())) || 
							 (repeticion.getPesoKGHA() == null && rep.getPesoKGHA() != null))){
						repeticion.setPesoKGHA(rep.getPesoKGHA());
					}
					if (((override && repeticion.getPeso() != null && rep.getPeso() != null && !repeticion.getPeso().equals(rep.getPeso())) || 
							 (repeticion.getPeso() == null && rep.getPeso() != null))){
							repeticion.setPeso(rep.getPeso());
					}
					// Observations change only with override and at least one imported
					// observation: all stored ones for the repetition are removed, then each
					// imported text is added again under the device name.
					if ((override && rep.getObservaciones().size() > 0)){
						this.observacionesController.eliminarObservaciones(repeticion);
						Iterator<Observacion> obsIter = rep.getObservaciones().iterator();
						while (obsIter.hasNext()) {
							Observacion obs = obsIter.next();
							
							Observacion o = new Observacion(
													repeticion,
													device == null ? "ATMobile" : device,
															obs.getDescripcion());

							this.observacionesController.agregar(o);
						}
					}
					if (((override && repeticion.getPh() != null && rep.getPh() != null && !repeticion.getPh().equals(rep.getPh())) || 
							 (repeticion.getPh() == null && rep.getPh() != null))){
							repeticion.setPh(rep.getPh());
					}
					if (((override && repeticion.getProteina() != null && rep.getProteina() != null && !repeticion.getProteina().equals(rep.getProteina())) || 
							 (repeticion.getProteina() == null && rep.getProteina() != null))){
							repeticion.setProteina(rep.getProteina());
					}
					if (((override && repeticion.getPms() != null && rep.getPms() != null && !repeticion.getPms().equals(rep.getPms())) || 
							 (repeticion.getPms() == null && rep.getPms() != null))){
							repeticion.setPms(rep.getPms());
					}
					
					
					
					Iterator<EnfermedadRepeticion> enfRepIter =  rep.getEnfermedades().iterator(); 
					while (enfRepIter.hasNext()) {
						EnfermedadRepeticion er = (EnfermedadRepeticion)enfRepIter.next();
						
						EnfermedadRepeticion _er = enfermedadRepeticionController.obtenerEnfermedadRepeticion(repeticion, er.getEnfermedad()) ; 
						
						// An existing disease reading is overwritten and saved with modificar only
						// when the import carries a valor; otherwise it is kept and a message is
						// printed.
						if (_er != null) {
							System.out.println("Actual Enf: " + "Parcela " + repeticion.getNroParcela() + " Enfermedad: " + _er.getEnfermedad().getId() + " ");
							System.out.println("Importa Enf: " + "Parcela " + rep.getNroParcela() + " Enfermedad: " + er.getEnfermedad().getId() + " ");
							if (er.getValor() != null){ 
								_er.setValor(er.getValor());
								_er.setValor_1(er.getValor_1());
								_er.setValor_2(er.getValor_2());
								_er.setFechaTomaDato(er.getFechaTomaDato());
								_er.setFechaUltCambio(er.getFechaUltCambio());
								this.enfermedadRepeticionController.modificar(_er);
							}else {
								System.out.println("Error: " + "Parcela " + rep.getNroParcela() + " Enfermedad: " + er.getId() + " sin valor");
							}
						}else if (er.getEnfermedad() != null) {
							_er = new EnfermedadRepeticion();
							_er.setRepeticion(repeticion);
							_er.setEnfermedad(er.getEnfermedad());
							if (er.getValor() == null)
								_er.setValor(new Double(0));
							else
								_er.setValor(er.getValor());
							_er.setValor_1(er.getValor_1());
							_er.setValor_2(er.getValor_2());
							_er.setFechaTomaDato(er.getFechaTomaDato());
							_er.setFechaUltCambio(er.getFechaUltCambio());
							repeticion.getEnfermedades().add(_er);
						} else {
							System.out.println("Error: No se determino Enfermedad.." + repeticion.getNroParcela().toString());
						}
					}
						
					repeticion.setEnsayo(ens);
					repeticiones.add(repeticion);
				}
			}
			// The stored trial's repetitions become just the matched ones collected above.
			ensayo.setRepeticiones(repeticiones); // repeticiones asociadas con la bd
			ensayoController.setEnsayo(ensayo);
			// A failed save ends the whole run; trials earlier in the loop have already gone
			// through actualizar.
			if (!ensayoController.actualizar()) {
				System.out.println("No pudo actualizar Ensayo Nombre: " + ensayo.getNombre());
			throw new InvocationTargetException(new Exception("No pudo actualizar Ensayo Nombre: " + ensayo.getNombre()));
			}

			monitor.worked(1);
		}
		

		monitor.done();
		
	}

	}
}
