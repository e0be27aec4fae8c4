/*
 * Runs a two-page JFace wizard that collects the settings for generating F4 filial plots. Page one
 * holds the sowing fields and the chosen filial type; page two holds the year, the crosses, plot
 * numbering and check-plot options. The constructor only stores context, and the pages are created
 * in addPages, so the getters that delegate to a page work only after that has run. canFinish
 * enables Finish once page one is complete and at least one cross is checked, and performFinish
 * copies page-one text into fields.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f4;

import ar.com.ralvono.cseagro.enums.CicloEnum;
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

public class GenerarF4Wizard extends Wizard {
	private GenerarF4Page1 page1;
	private GenerarF4Page2 page2;
	private List<Anio> anios;
	private IWorkbenchWindow window;
	private Integer ultimoNumeroParcela;
	private Integer intervaloDefaultTestigos;
	private Anio anioFilial;
	private Boolean vv;
	// generar filiales
	private String cantSurcos;
	private String tipoSiembra;
	private String epocaSiembra;
	private String localidad;
	private TipoCosecha tipoCosecha;
	private CicloEnum cicloEnum;

	public GenerarF4Wizard(IWorkbenchWindow window, List<Anio> anios, Integer ultimoNumeroParcela,
			Integer intervaloDefaultTestigos, Anio anioFilial, Boolean vv) {
		// Asks the containing wizard dialog to reserve a progress monitor area for long-running
		// work.
		setNeedsProgressMonitor(true);
		this.window = window;
		this.anios = anios;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefaultTestigos = intervaloDefaultTestigos;
		this.anioFilial = anioFilial;
		this.vv = vv;
	}

	public void addPages() {
		// Both pages get the same window, filial year and vv flag; the order of addPage calls
		// makes page one the first page shown.
		page1 = new GenerarF4Page1(window, anioFilial, vv);
		page2 = new GenerarF4Page2(window, anios, ultimoNumeroParcela, intervaloDefaultTestigos, anioFilial, vv);
		addPage(page1);
		addPage(page2);
	}

	public List<Cruza> getCruzas() {
		return getPage2().getCruzas();
	}

	/**
	 * Cruzas checked
	 */
	public List<FilialCruza> getCruzasSeleccionadas() {
		return getPage2().getCruzasSeleccionadas();
	}

	public Anio getAnioSeleccionado() {
		return getPage2().getAnioSeleccionado();
	}

	public Integer getNroParcelaF1Inicial() {
		return getPage2().getNroParcelaF1Inicial();
	}

	public Integer getNroParcelaF1vvInicial() {
		return getPage2().getNroParcelaF1vvInicial();
	}

	public DesignacionLetraParcelaEnum getUltimaLetraParcela() {
		return getPage2().getUltimaLetraParcela();
	}

	public Integer getUltimoNumeroParcela() {
		return getPage2().getUltimoNumeroParcela();
	}

	public boolean asignarTestigos() {
		return getPage2().asignarTestigos();
	}

	public Integer getIntervaloSeleccionado() {
		return getPage2().getIntervaloSeleccionado();
	}

	// generar parcelas filiales
	public String getCantsurcos() {
		return getPage1().getCantsurcos();
	}

	public String getTiposiembra() {
		return getPage1().getTipoSiembra();
	}

	public String getEpocasiembra() {
		return epocaSiembra;
	}

	public String getLocalidad() {
		return localidad;
	}

	public TipoCosecha getTipocosecha() {
		return tipoCosecha;
	}

	public Boolean getVv() {
		return vv;
	}

	public GenerarF4Page2 getPage2() {
		return page2;
	}

	public GenerarF4Page1 getPage1() {
		return page1;
	}

	public boolean canFinish() {
		// The dialog calls this whenever it refreshes its buttons; a null or empty selection from
		// page two keeps Finish disabled. For example, a complete page one with zero checked
		// crosses gives false.
		if (page1.isPageComplete() && getCruzasSeleccionadas() != null && getCruzasSeleccionadas().size() != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean performFinish() {
		// Captures page-one values only at finish, so getEpocasiembra and getLocalidad return null
		// until performFinish has run.
		cantSurcos = page1.getTxtCantsurcos();
		tipoSiembra = page1.getTxtTiposiembra();
		epocaSiembra = page1.getTxtEpocasiembra();
		localidad = page1.getTxtLocalidad();
		cicloEnum = page1.getCiclo();
		// Returning false after the error dialog keeps the wizard open so the user can check a
		// cross.
		if (getCruzasSeleccionadas().size() == 0) {
			MessageDialog.openError(window.getShell(), "Generar Filiales", "No seleccionó cruzas, debe seleccionar alguna para continuar.");
			return false;
		}
		return true;
	}
	
	public Filial getFilialTipoSeleccionada() {
		return page1.getFilialTipoSeleccionada();
	}
	
	public String getDescripcion() {
		// The description is the text form of the filial type chosen on page one.
		String ret = page1.getFilialTipoSeleccionadaString();
		return ret;
	}
}
