/*
 * Collects settings for generating F3 filials through a two-page Eclipse wizard. The constructor
 * stores the year list, last plot number, default testigos interval, filial year and vv flag.
 * addPages passes these values on to the pages, and the getters later read the user's choices back
 * from them. Page2 supplies sowing, locality and harvest data, while page3 supplies crosses, year
 * and plot numbering. Every getter that delegates to a page needs addPages to have run first,
 * because the page fields stay null until then.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f3;

import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.TipoCosecha;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarF3Wizard extends Wizard  {

	private GenerarF3Page3 page3;
	private GenerarF3Page2 page2;
	private List<Anio> anios;
	private IWorkbenchWindow window;
	private Integer ultimoNumeroParcela;
	private Integer intervaloDefaultTestigos;
	private Anio anioFilial;
	/**
	 * Passed unchanged to both pages and returned as is by getVv, never read back from a page.
	 */
	private Boolean vv;
	private String tipoSiembra;
	private String epocaSiembra;
	private String localidad;
	private TipoCosecha tipoCosecha;
		
	public GenerarF3Wizard(
			IWorkbenchWindow window, List<Anio> anios, 
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos,
			Anio anioFilial, Boolean vv) {
		super();
		setNeedsProgressMonitor(true);
		this.window = window;
		this.anios = anios;
		this.ultimoNumeroParcela = ultimoNumeroParcela; 
		this.intervaloDefaultTestigos = intervaloDefaultTestigos;
		this.anioFilial = anioFilial;
		this.vv = vv;
	}
	
	public void addPages(){
		// Page3 is built first, but page2 is added first, so page2 is shown first; the addPage
		// order sets the page sequence.
		this.page3 = new GenerarF3Page3(window, anios, ultimoNumeroParcela,intervaloDefaultTestigos, anioFilial, vv);
		this.page2 = new GenerarF3Page2(window, anioFilial, vv);
		addPage(page2);
		addPage(page3);
	}
	
	public List<Cruza> getCruzas(){
		return getPage3().getCruzas();
	}
	
	public List<FilialCruza> getCruzasSeleccionadas() {
		return getPage3().getCruzasSeleccionadas();
	}

	public Anio getAnioSeleccionado() {
		return getPage3().getAnioSeleccionado();
	}
	
	public Integer getNroParcelaF1Inicial(){
		return getPage3().getNroParcelaF1Inicial();
	}
	
	public Integer getNroParcelaF1vvInicial(){
		return getPage3().getNroParcelaF1vvInicial();
	}
	
	public DesignacionLetraParcelaEnum getUltimaLetraParcela(){
		return getPage3().getUltimaLetraParcela();
	}

	/**
	 * Returns page3's current value, which need not match the ultimoNumeroParcela given to the
	 * constructor.
	 */
	public Integer getUltimoNumeroParcela() {
		return getPage3().getUltimoNumeroParcela();
	}
	
	public boolean asignarTestigos() {
		return getPage3().asignarTestigos();
	}
	
	public Integer getIntervaloSeleccionado(){
		return getPage3().getIntervaloSeleccionado();
	}
	
	public String getCantsurcos() {
		return getPage2().getCantsurcos();
	}
	
	public String getTiposiembra() {
		return getPage2().getTipoSiembra();
	}
	
	public String getEpocasiembra() {
		return getPage2().getEpocaSiembra();
	}
	
	public String getLocalidad() {
		return getPage2().getLocalidad();
	}
	
	public TipoCosecha getTipocosecha() {
		return getPage2().getTipoCosecha();
	}
	
	public Boolean getVv(){
		return this.vv;
	}

	public GenerarF3Page3 getPage3() {
		return page3;
	}
	public GenerarF3Page2 getPage2() {
		return page2;
	}
	@Override
	public boolean canFinish() {
		
		// Both a null list and an empty list keep Finish disabled.
		if(getCruzasSeleccionadas()==null || getCruzasSeleccionadas().size()==0){
			
			return false;
		}		
		return true;
	}
	
	public boolean performFinish() {
		// canFinish already disables Finish for an empty list, so this is a second guard;
		// returning false after the dialog keeps the wizard open.
		if(getCruzasSeleccionadas().size()==0){
			MessageDialog.openError(window.getShell(), "Generar Filiales", "No seleccion\u00f3 cruzas, debe seleccionar alguna para continuar.");
			return false;		
		}
		return true;
	}
	
	public Filial getFilialTipoSeleccionada(){
		return page2.getFilialTipoSeleccionada();
	}
	
	public String getDescripcion() {
		// The description is page2's text form of the chosen filial type.
		String ret = page2.getFilialTipoSeleccionadaString();
		return ret;
	}
}
