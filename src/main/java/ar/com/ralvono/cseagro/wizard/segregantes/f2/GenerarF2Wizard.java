/*
 * Collects the inputs for generating F2 filials through a two-page JFace wizard and exposes them
 * to the caller. The constructor stores context values, and addPages passes them to the two pages.
 * Most getters read the pages' current state. The sowing fields (row count, sowing type, sowing
 * period, locality) are copied from page2 only in performFinish, so those getters return null
 * until Finish has run.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f2;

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

/**
 * @see Wizard
 */
public class GenerarF2Wizard extends Wizard {

	/**
	 * Both pages are created in addPages, so delegating getters must not be called before then.
	 */
	private GenerarF2Page2 page2;
	private GenerarF2Page1 page1;
	private List<Anio> anios;

	private IWorkbenchWindow window;

	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private DesignacionLetraParcelaEnum ultimaSubLetraParcela;
	private Integer ultimoNumeroParcela;
	private Integer intervaloDefaultTestigos;
	private Anio anioFilial;
	
	private Boolean vv;
	
	/**
	 * Assigned only in performFinish; the harvest type field below is never assigned in this
	 * class.
	 */
	private String cantSurcos;
	private String tipoSiembra;
	private String epocaSiembra;
	private String localidad;
	private TipoCosecha tipoCosecha;
	

	public GenerarF2Wizard(IWorkbenchWindow window, List<Anio> anios,
			DesignacionLetraParcelaEnum ultimaLetraParcela,
			DesignacionLetraParcelaEnum ultimaSubLetraParcela,
			Integer ultimoNumeroParcela,
			Integer intervaloDefaultTestigos,
			Anio anioFilial, Boolean vv) {
		
		super();
		// Lets the wizard dialog show a progress monitor.
		setNeedsProgressMonitor(true);
		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela = ultimaLetraParcela;
		this.ultimaSubLetraParcela = ultimaSubLetraParcela;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefaultTestigos = intervaloDefaultTestigos;
		this.anioFilial = anioFilial;
		this.vv = vv;
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		
		page1 = new GenerarF2Page1(window, anios, 
				ultimaLetraParcela, 
				ultimaSubLetraParcela,
				ultimoNumeroParcela,
				intervaloDefaultTestigos,
				anioFilial,
				vv);
		
		page2 = new GenerarF2Page2(window, anioFilial, vv);
		
		// Pages are shown in the order they are added, so the sowing page appears before the
		// cross-selection page.
		addPage(page2);
		addPage(page1);
		
		
	}

	public List<Cruza> getCruzas() {
		List<Cruza> cruzas = this.page1.getCruzas();
		return cruzas;
	}
	
	public List<FilialCruza> getCruzasSeleccionadas() {
		List<FilialCruza> cruzas = this.page1.getCruzasSeleccionadas();
		return cruzas;		
	}

	public Anio getAnioSeleccionado() {
		return page1.getAnioSeleccionado();
	}

	public Integer getNroParcelaF1Inicial() {
		return page1.getNroParcelaF1Inicial();
	}
	
	public Integer getNroParcelaF1vvInicial() {
		return page1.getNroParcelaF1vvInicial();
	}

	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return page1.getUltimaLetraParcela();
	}

	public Integer getUltimoNumeroParcela() {
		return page1.getUltimoNumeroParcela();
	}

	public boolean asignarTestigos() {
		return page1.asignarTestigos();
	}

	public Integer getIntervaloSeleccionado() {
		return page1.getIntervaloSeleccionado();
	}	
		
	public String getCantsurcos() {
		return this.cantSurcos;
	}

	
	public String getTiposiembra() {
		return this.tipoSiembra;
	}

	
	public String getEpocasiembra() {
		return this.epocaSiembra;
	}

	
	public String getLocalidad() {
		return this.localidad;
	}

	
	public TipoCosecha getTipocosecha() {
		return this.tipoCosecha;
	}
	
	/**
	 * Returns the flag given to the constructor, while getFilialVv reads page1's current value.
	 */
	public Boolean getVv() {
		return this.vv;
	}
	
	public Boolean getFilialVv() {
		return page1.getVv();
	}

	public boolean canFinish() {

		// A null selection skips this check; only an empty list blocks finishing.
		if (this.getCruzasSeleccionadas() != null) {
			if (this.getCruzasSeleccionadas().size() == 0)
				return false;
		}
		// The row count is trimmed for the emptiness test but parsed untrimmed, so " 4" passes
		// here and then fails Integer.valueOf, disabling Finish.
		if (page2.getTxtCantsurcos().trim().length() == 0)
			return false;
		try {
			Integer.valueOf(page2.getTxtCantsurcos());
		} catch (NumberFormatException e) {
			return false;
		}
		if (page2.getTxtTiposiembra().trim().length() == 0)
			return false;
		if (page2.getTxtEpocasiembra().trim().length() == 0)
			return false;
		if (page2.getTxtLocalidad().trim().length() == 0)
			return false;
		
		return true;
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	public boolean performFinish() {

		// The page2 values are stored before the selection check, so they are kept even if Finish
		// returns false.
		this.cantSurcos = page2.getTxtCantsurcos();
		this.tipoSiembra = page2.getTxtTiposiembra();
		this.epocaSiembra = page2.getTxtEpocasiembra();
		this.localidad = page2.getTxtLocalidad();
				
		//Reviso las cruzas que vinieron seleccionadas y no esten vacias
		if (this.getCruzasSeleccionadas().size() == 0) {
			MessageDialog.openError(window.getShell(),
					"Generar Filiales",
					"No seleccionó cruzas, debe seleccionar alguna para continuar.");
			return false;
		}
		
		return true;
		
	}
	
	public Filial getFilialTipoSeleccionada() {
		return this.page2.getFilialTipoSeleccionada();
	}
	
	public String getDescripcion () {
		
		// The description is page2's text form of the chosen filial type.
		String ret = this.page2.getFilialTipoSeleccionadaString();
		
		return ret;
	}
	
			
}
