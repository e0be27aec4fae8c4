/*
 * Hosts a single GenerarFilialesPage1, passing it the constructor arguments in addPages. Most
 * getters forward to that page, so they only work once addPages has created page1. performFinish
 * only validates: it asks for confirmation when vv is on and no cruza is selected, and it rejects
 * an empty denominación combo. The results are left to be read through the getters.
 */
package ar.com.ralvono.cseagro.wizard.segregantes.f1;

import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWindow;

public class GenerarFilialesWizard extends Wizard {

	private GenerarFilialesPage1 page1;
	private List<Anio> anios;
	private IWorkbenchWindow window;
	private DesignacionLetraParcelaEnum ultimaLetraParcela;
	private DesignacionLetraParcelaEnum ultimaSubLetraParcela;
	private Integer ultimoNumeroParcela;
	private Integer intervaloDefaultTestigos;
	private Boolean vv;
	private Anio anioFilial;
	private Filial filialSelecionada;

	public GenerarFilialesWizard(IWorkbenchWindow window, List<Anio> anios,
			DesignacionLetraParcelaEnum ultimaLetraParcela,
			Integer ultimoNumeroParcela, Integer intervaloDefaultTestigos,
			DesignacionLetraParcelaEnum ultimaSubLetraParcela, Boolean vv, Anio anioFilial) {
		super();
		// Makes the wizard dialog reserve a progress monitor area.
		setNeedsProgressMonitor(true);
		this.window = window;
		this.anios = anios;
		this.ultimaLetraParcela = ultimaLetraParcela;
		this.ultimaSubLetraParcela = ultimaSubLetraParcela;
		this.ultimoNumeroParcela = ultimoNumeroParcela;
		this.intervaloDefaultTestigos = intervaloDefaultTestigos;
		this.vv = vv;
		this.anioFilial = anioFilial;
	}

	@Override
	public void addPages() {
		// The arguments follow the same order as this wizard's own constructor.
		page1 = new GenerarFilialesPage1(window, anios, ultimaLetraParcela,
				ultimoNumeroParcela, intervaloDefaultTestigos,
				ultimaSubLetraParcela, vv, anioFilial);
		addPage(page1);
	}

	public List<Cruza> getCruzas() {
		return page1.getCruzas();
	}

	public List<Cruza> getCruzasSeleccionadas() {
		return page1.getCruzasSeleccionadas();
	}

	public List<Cruza> getCruzasConSemillas() {
		return page1.getCruzasConSemillas();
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

	public DesignacionLetraParcelaEnum getUltimaSubLetraParcela() {
		return page1.getUltimaSubLetraParcela();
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

	public Integer getCantSemillas() {
		return page1.getCantSemillas();
	}

	public Anio getAnioFilial() {
		// Returns the constructor value rather than asking the page.
		return anioFilial;
	}

	public Filial getFilialSelecionada() {
		// Reread from the page on each call, so the field only holds the last value fetched.
		this.filialSelecionada = page1.getFilialSeleccionada();
		return filialSelecionada;
	}

	@Override
	public boolean performFinish() {

		// The confirmation comes first. Declining it returns false, which keeps the wizard open.
		if ((vv) && (getCruzasSeleccionadas().size() == 0)) {
			if (!MessageDialog
					.openQuestion(
							window.getShell(),
							"Generar Filiales",
							"No seleccionó cruzas para F1vv, confirma la creación de solo la F1 ?"))
				return false;
		}
		// Checked even after the user confirmed above: empty or null text shows an error and keeps
		// the wizard open.
		if ((page1.getComboFilial().getText() == null)
				|| (page1.getComboFilial().getText().length() == 0)) {
			MessageDialog.openError(window.getShell(), "Error",
					"No ingresón ningún valor en denominación.");
			return false;
		}
		return true;
	}
}
