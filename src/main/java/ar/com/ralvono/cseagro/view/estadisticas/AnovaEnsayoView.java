/*
 * Shows and computes a two-way analysis of variance, with varieties and blocks (repetitions), for
 * one Ensayo inside an Eclipse view. setEnsayo fills the header and, when a previous calculation
 * date exists, redraws the tabs from stored results. The calculate button runs
 * CalcularAnovaThread.run through BusyIndicator, which does the following in order. It recomputes
 * the sums of squares through the controllers and builds the source-of-variation rows. It stores
 * the statistics, alfa and comparison method on the Ensayo. It assigns significance letters,
 * persists them and calls actualizarTablas to refill every tab. Export and report stay disabled
 * until actualizarTablas has run.
 */
package ar.com.ralvono.cseagro.view.estadisticas;

import ar.com.ralvono.cseagro.action.CloseViewAction;
import ar.com.ralvono.cseagro.controller.AnovaComparacionBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaComparacionController;
import ar.com.ralvono.cseagro.controller.AnovaDuncanController;
import ar.com.ralvono.cseagro.controller.AnovaFVController;
import ar.com.ralvono.cseagro.controller.AnovaQTukeyController;
import ar.com.ralvono.cseagro.controller.AnovaSCBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaSCErrorController;
import ar.com.ralvono.cseagro.controller.AnovaSCVariedadController;
import ar.com.ralvono.cseagro.controller.AnovaTStudentController;
import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.exception.ExportarAnovaException;
import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.AnovaComparacionBloque;
import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.AnovaSCBloque;
import ar.com.ralvono.cseagro.model.AnovaSCError;
import ar.com.ralvono.cseagro.model.AnovaSCVariedad;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.reportes.AnovaEnsayoReportGenerator;
import ar.com.ralvono.cseagro.util.xls.AnovaExcel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.math3.distribution.FDistribution;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Widget references and the last result lists are fields shared by the build methods, the
 * calculation runnable and actualizarTablas; listeners and BusyIndicator.showWhile all execute on
 * the UI thread, so they touch these fields in turn rather than concurrently.
 */
public class AnovaEnsayoView extends ViewPart {

	/**
	 * View id; cerrarVista passes the same string literal to CloseViewAction.
	 */
	public static final String ID = "ar.com.ralvono.cseagro.view.estadisticas.anova"; //$NON-NLS-1$

	/**
	 * Controller singletons are fetched in createPartControl; anovaTestigoController is fetched
	 * later, in actualizarDatos.
	 */
	private EnsayoController ensayoController;
	private AnovaTestigoController anovaTestigoController;
	private AnovaSCBloqueController anovaSCBloqueController;
	private AnovaSCVariedadController anovaSCVariedadController;
	private AnovaSCErrorController anovaSCErrorController;
	private AnovaFVController anovaFVController;
	private AnovaComparacionController anovaComparacionController;
	private AnovaComparacionBloqueController anovaComparacionBloqueController;

	/**
	 * Latest result rows for the ensayo, refreshed by doCalcularSC and prepararListasComparacion
	 * and read again at the start of actualizarTablas.
	 */
	private List<AnovaSCBloque> anovaSCBloque;
	private List<AnovaSCVariedad> anovaSCVariedad;
	private List<AnovaSCError> anovaSCError;
	private List<AnovaFV> anovaFV;
	private List<AnovaComparacion> anovaComparacion;
	private List<AnovaComparacionBloque> anovaComparacionBloque;

	/**
	 * Ensayo under analysis; every calculation and refresh reads it, so setEnsayo must run before
	 * the calculate button or actualizarTablas is used.
	 */
	private Ensayo ensayo;
	/**
	 * Control entries loaded, and possibly extended in memory, by actualizarDatos.
	 */
	private List<AnovaTestigo> testigos;

	private IWorkbenchWindow window;
	private Composite encabezado, cuerpo, pie;
	private Group groupComparaciones, groupAlfa;
	private Button btFisher, btTukey, btDuncan, btAlfa01, btAlfa005, btAlfa001;
	private Label testVariedad, testBloque, alfaVariedad, alfaBloque, errorVariedad, errorBloque, glVariedad, glBloque,
			dmsVariedad, dmsBloque, n, r2, r2Aj, cV, lblRinde, fechaAnova;
	private Combo cbExcluir;
	private Composite parent;
	private Button btnExportar, btnReporte;
	private Text txtEnsayo, txtLocalidad;
	/**
	 * Background applied to the tab folder and each tab page; it ends up as the parent's
	 * background.
	 */
	private Color colorSistema;
	private Table tableAnova, tableComparacionVariedad, tableComparacionBloque, tableScError, tableScVariedad,
			tableScBloque;
	/**
	 * Repetitions entering the calculation: the ensayo's total, minus one when a repetition is
	 * excluded. setEnsayo and doCalcularSC set it; the N column, E.E. and DMS read it.
	 */
	private Integer cantRep;

	public AnovaEnsayoView() {
	}

	@Override
	public void createPartControl(Composite parent) {

		// The parent gets a FormLayout so the header, body and footer composites can be pinned
		// with FormData.
		parent.setLayout(new FormLayout());
		this.parent = parent;
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Display display = parent.getDisplay();
		colorSistema = display.getSystemColor(SWT.COLOR_GREEN);
		colorSistema = parent.getBackground();

		ensayoController = EnsayoController.getInstance();
		anovaSCBloqueController = AnovaSCBloqueController.getInstance();
		anovaSCVariedadController = AnovaSCVariedadController.getInstance();
		anovaSCErrorController = AnovaSCErrorController.getInstance();
		anovaFVController = AnovaFVController.getInstance();
		anovaComparacionController = AnovaComparacionController.getInstance();
		anovaComparacionBloqueController = AnovaComparacionBloqueController.getInstance();

		// armarPie runs before armarCuerpo because the body's FormData attaches to both encabezado
		// and pie, so both must already exist.
		armarEncabezado();
		armarPie();
		armarCuerpo();

	}

	/**
	 * Runnable for the calculate button. It is never started as a separate thread:
	 * BusyIndicator.showWhile calls run() on the UI thread, which is why run can read radio
	 * buttons, open dialogs and refill tables directly.
	 */
	class CalcularAnovaThread extends Thread {

		/**
		 * Combo index of the excluded repetition: 0 means none and k means repetition k, matching
		 * how actualizarDatos fills the combo.
		 */
		private Integer mRepetExc;

		public CalcularAnovaThread(Integer repetExc) {

			this.mRepetExc = repetExc;

		}

		@Override
		public void run() {

			doCalcularSC(mRepetExc);
			prepararListasComparacion();

			// 'F' (LSD Fisher) and 'T' (Tukey) share the same grouping and differ only in the DMS
			// stored by doCalcularSC; 'D' (Duncan) computes a DMS per range of means.
			switch (ensayo.getAnovaMetodoComparacion()) {
			case 'F':
				doComparacion(ensayo.getAnovaDMS(), ensayo.getAnovaDMSBloque());
				break;
			case 'D':
				doComparacionDuncan();
				break;
			case 'T':
				doComparacion(ensayo.getAnovaDMS(), ensayo.getAnovaDMSBloque());
				break;

			default:
				break;
			}

			// Saves the letters written onto each comparison row so the re-read inside
			// actualizarTablas returns them.
			for (int i = 0; i < anovaComparacion.size(); i++) {
				anovaComparacionController.modificar(anovaComparacion.get(i));
			}

			for (int i = 0; i < anovaComparacionBloque.size(); i++) {
				anovaComparacionBloqueController.modificar(anovaComparacionBloque.get(i));
			}

			// Redraws all tabs from the controllers and re-selects the radios and combo from the
			// values stored on the ensayo.
			actualizarTablas();

			MessageDialog.openInformation(window.getShell(), "Calcular ANOVA", "Finalizó el proceso de cálculo");

		}

		/**
		 * Recomputes the ANOVA for the ensayo and persists it. Each sum-of-squares table is
		 * cleared for the ensayo, recalculated with the excluded repetition and read back. The FV
		 * rows and the derived statistics are then built from those three sums.
		 */
		private void doCalcularSC(Integer repetExc) {

			// -------------------------------------------------------------------------
			// repeticiones usadas en el calculo
			cantRep = ensayo.getCantidadRepeticiones();
			// Any index other than 0 removes one repetition; e.g. 4 repetitions with repetition 2
			// excluded leave cantRep = 3.
			if (mRepetExc != 0 /* ninguna */) {
				cantRep -= 1;
			}

			// -------------------------------------------------------------------------
			// calcular SC bloque
			anovaSCBloqueController.eliminar(ensayo);
			// The eliminar call just above clears earlier bloque rows for this ensayo before the
			// recalculation; the variedad and error blocks below follow the same clear, compute,
			// read-back order.
			anovaSCBloqueController.calcularSumaCuadratica(ensayo, repetExc);
			anovaSCBloque = anovaSCBloqueController.obtenerAnovaSCBloque(ensayo);

			// -------------------------------------------------------------------------
			// calcular SC variedad
			anovaSCVariedadController.eliminar(ensayo);
			anovaSCVariedadController.calcularSumaCuadratica(ensayo, repetExc);
			anovaSCVariedad = anovaSCVariedadController.obtenerAnovaSCVariedas(ensayo);

			// -------------------------------------------------------------------------
			// calcular SC error
			anovaSCErrorController.eliminar(ensayo);
			anovaSCErrorController.calcularSumaCuadratica(ensayo, repetExc);
			anovaSCError = anovaSCErrorController.obtenerAnovaSCError(ensayo);

			// -------------------------------------------------------------------------
			// calcular FV y SC totales.
			anovaFVController.eliminar(ensayo);
			Double scError = anovaSCErrorController.obtenerSumaCuadratica(ensayo);
			// Randomized block degrees of freedom: with cantRep = 3 and 10 cruzas, error gl = (3 -
			// 1) × (10 - 1) = 18, variedad gl = 9 and bloque gl = 2, for 29 in total.
			Integer glError = (cantRep - 1) * (ensayo.getCantidadCruzas() - 1);
			// The third constructor argument differs per source: 1 Modelo, 2 Variedad, 3 Bloque, 4
			// Error, 5 Total.
			AnovaFV anovaFVError = new AnovaFV(ensayo, 'E', 4, scError, glError);
			Double scVariedad = anovaSCVariedadController.obtenerSumaCuadratica(ensayo);
			Integer glVariedad = ensayo.getCantidadCruzas() - 1;
			AnovaFV anovaFVVariedad = new AnovaFV(ensayo, 'V', 2, scVariedad, glVariedad);
			// Each F divides the source's CM by the error CM, as AnovaFV reports them; e.g. SC
			// variedad 108 over 9 gl gives CM 12, and against an error CM of 36 / 18 = 2 this
			// gives F = 6.
			anovaFVVariedad.setF(anovaFVVariedad.getCm() / anovaFVError.getCm());
			Double scBloque = anovaSCBloqueController.obtenerSumaCuadratica(ensayo);
			Integer glBloque = cantRep - 1;
			AnovaFV anovaFVBloque = new AnovaFV(ensayo, 'B', 3, scBloque, glBloque);
			anovaFVBloque.setF(anovaFVBloque.getCm() / anovaFVError.getCm());

			// Modelo pools bloque and variedad, so their SC and gl add: e.g. 36 + 108 = 144 with 2
			// + 9 = 11 gl.
			Double scModelo = scBloque + scVariedad;
			Integer glModelo = glBloque + glVariedad;
			AnovaFV anovaFVModelo = new AnovaFV(ensayo, 'M', 1, scModelo, glModelo);
			anovaFVModelo.setF(anovaFVModelo.getCm() / anovaFVError.getCm());
			// Total gets only SC and gl, e.g. 180 and 29. No F or p-valor is set on it, and the
			// ANOVA table prints blanks for null CM, F or p-valor.
			AnovaFV anovaFVTotal = new AnovaFV(ensayo, 'T', 5);
			anovaFVTotal.setSc(scBloque + scVariedad + scError);
			anovaFVTotal.setGl(glBloque + glVariedad + glError);

			// p-valor del F de variedad segun la distribucion F de Fisher
			FDistribution Fdist = new FDistribution(glVariedad, glError);
			// Each p-valor is the upper tail of the F distribution with (source gl, error gl)
			// degrees of freedom, computed as 1 - CDF(F); a larger F gives a smaller p-valor.
			double pval;
			pval = 1.0 - Fdist.cumulativeProbability(anovaFVVariedad.getF());

			anovaFVModelo.setpValor(1.0 - new FDistribution(glModelo, glError).cumulativeProbability(anovaFVModelo.getF()));
			anovaFVBloque.setpValor(1.0 - new FDistribution(glBloque, glError).cumulativeProbability(anovaFVBloque.getF()));
			anovaFVVariedad.setpValor(pval);

			// The rows are added in the order Modelo, Variedad, Bloque, Error, Total;
			// actualizarTablas later reads the fourth row as Error.
			anovaFVController.agregar(anovaFVModelo);
			anovaFVController.agregar(anovaFVVariedad);
			anovaFVController.agregar(anovaFVBloque);
			anovaFVController.agregar(anovaFVError);
			anovaFVController.agregar(anovaFVTotal);
			// R² = SC modelo / SC total; e.g. 144 / 180 = 0.80.
			ensayo.setAnovaR2(anovaFVModelo.getSc() / anovaFVTotal.getSc());
			// N counts the observations used: gl bloque + gl error + gl variedad + 1, e.g. 2 + 18
			// + 9 + 1 = 30 = 3 repetitions × 10 cruzas.
			ensayo.setAnovaN(anovaFVBloque.getGl() + anovaFVError.getGl() + anovaFVVariedad.getGl() + 1);
			// CV = sqrt(CM error) / promedio × 100, using the promedio held on the ensayo; e.g. CM
			// 2 and promedio 50 give about 1.414 / 50 × 100 ≈ 2.83.
			ensayo.setAnovaCV(Math.sqrt(anovaFVError.getCm()) / ensayo.getPromedioAnova() * 100);
			// Adjusted R² = 1 - (gl total × SC error) / (gl error × SC total); e.g. 1 - (29 × 36)
			// / (18 × 180) = 1 - 1044 / 3240 ≈ 0.68.
			ensayo.setAnovaR2Aj(
					1 - ((anovaFVTotal.getGl() * anovaFVError.getSc()) / (anovaFVError.getGl() * anovaFVTotal.getSc())));
			// Stores the combo index so actualizarTablas can re-select it and setEnsayo can derive
			// cantRep on a later opening.
			ensayo.setAnovaRepExc(mRepetExc);
			// Stores the average recomputed for the stored exclusion; the SC tabs show it as
			// Promedio Ensayo.
			ensayo.setPromedioAnova(ensayoController.obtenerPromedioAnova(ensayo, ensayo.getAnovaRepExc()));

			// Alfa follows the selected radio; if no radio were selected, the previous value on
			// the ensayo would stay.
			if (btAlfa001.getSelection()) {
				ensayo.setAnovaAlfa(0.01);
			} else if (btAlfa005.getSelection()) {
				ensayo.setAnovaAlfa(0.05);
			} else if (btAlfa01.getSelection()) {
				ensayo.setAnovaAlfa(0.1);
			}
			// Standard errors of a mean: a variety mean averages cantRep plots, and a block mean
			// averages one plot per cruza. E.g. CM error 2 and cantRep 3 give sqrt(2 / 3) ≈ 0.82.
			ensayo.setAnovaEE(Math.sqrt(anovaFVError.getCm() / cantRep));
			ensayo.setAnovaEEBloque(Math.sqrt(anovaFVError.getCm() / ensayo.getCantidadCruzas()));
			// LSD Fisher: DMS = t(alfa, error gl) × sqrt(2 × CM error / n). E.g. if t were 1.73,
			// with CM 2 and n = 3 this gives 1.73 × 1.155 ≈ 2.0; the block DMS uses n = cruzas.
			if (btFisher.getSelection()) {
				ensayo.setAnovaMetodoComparacion('F');
				Double t = AnovaTStudentController.obtenerT(ensayo.getAnovaAlfa(), glError);
				ensayo.setAnovaDMS(t * Math.sqrt(2 * anovaFVError.getCm() / cantRep));
				ensayo.setAnovaDMSBloque(t * Math.sqrt(2 * anovaFVError.getCm() / ensayo.getCantidadCruzas()));
			} else if (btTukey.getSelection()) {
				// Tukey: DMS = q(alfa, error gl, number of means) × E.E. Varieties use the cruza
				// count as the number of means; blocks use cantRep with the block E.E.
				ensayo.setAnovaMetodoComparacion('T');
				Double q = AnovaQTukeyController.obtenerQ(ensayo.getAnovaAlfa(), glError, ensayo.getCantidadCruzas());
				ensayo.setAnovaDMS(q * ensayo.getAnovaEE());
				ensayo.setAnovaDMSBloque(AnovaQTukeyController.obtenerQ(ensayo.getAnovaAlfa(), glError, cantRep) * ensayo.getAnovaEEBloque());
			} else if (btDuncan.getSelection()) {
				ensayo.setAnovaMetodoComparacion('D');
				ensayo.setAnovaDMS(null); // Duncan no tiene una DMS unica: no dejar la del calculo anterior
				ensayo.setAnovaDMSBloque(null);
			}

			// Stamps the calculation time; setEnsayo treats a non-null date as meaning stored
			// results exist and can be shown.
			Calendar hoy = Calendar.getInstance();

			ensayo.setAnovaFechaCalculo(hoy.getTime());

			// Persists every anova field set above on the ensayo.
			ensayoController.setEnsayo(ensayo);
			ensayoController.actualizar();

			// Reads back the FV rows just added, for use by the Duncan path and the redraw.
			anovaFV = anovaFVController.obtenerAnovaFVs(ensayo);
		}

		/**
		 * Turns the sum-of-squares rows into comparison rows ordered by mean, highest first. The
		 * Ordenada names alias the same lists, so the sort also reorders anovaSCVariedad and
		 * anovaSCBloque. E.g. rindes 5, 8, 6 become 8, 6, 5.
		 */
		private void prepararListasComparacion() {

			List<AnovaSCVariedad> anovaSCVariedadOrdenada = anovaSCVariedad;
			List<AnovaSCBloque> anovaSCBloqueOrdenada = anovaSCBloque;
			Collections.sort(anovaSCVariedadOrdenada, new Comparator<AnovaSCVariedad>() {
				public int compare(AnovaSCVariedad primero, AnovaSCVariedad segundo) {

					// The arguments are swapped, segundo before primero, so the sort is
					// descending.
					return new Double(segundo.getRindeVariedad()).compareTo(new Double(primero.getRindeVariedad()));
				}
			});

			Collections.sort(anovaSCBloqueOrdenada, new Comparator<AnovaSCBloque>() {
				public int compare(AnovaSCBloque primero, AnovaSCBloque segundo) {

					return new Double(segundo.getRindeBloque()).compareTo(new Double(primero.getRindeBloque()));
				}
			});

			// Earlier comparison rows for the ensayo are deleted before the new ones are inserted;
			// the grouping loops treat a new row's null significancia as empty.
			anovaComparacionController.eliminar(ensayo);
			anovaComparacionBloqueController.eliminar(ensayo);

			for (int e = 0; e < anovaSCVariedadOrdenada.size(); e++) {
				anovaComparacionController.agregar(new AnovaComparacion(ensayo, anovaSCVariedadOrdenada.get(e).getLinea(),
						anovaSCVariedadOrdenada.get(e).getRindeVariedad()));
			}

			for (int e = 0; e < anovaSCBloqueOrdenada.size(); e++) {
				anovaComparacionBloqueController
						.agregar(new AnovaComparacionBloque(ensayo, anovaSCBloqueOrdenada.get(e).getNroRepeticion(),
								anovaSCBloqueOrdenada.get(e).getRindeBloque()));
			}

			// Reads the rows back from the controller; the grouping loops expect them in
			// descending rinde order.
			anovaComparacion = anovaComparacionController.obtenerAnovaComparaciones(ensayo);

			anovaComparacionBloque = anovaComparacionBloqueController.obtenerAnovaComparacionesBloque(ensayo);

		}

		// asigna una letra a cada grupo de medias cuya diferencia es menor a la DMS; "_" marca las que no lo integran
		private void doComparacion(Double dmsVariedad, Double dmsBloque) {

			// Trace with means 10, 9, 7, 6 and DMS 2.5. Round A covers 10 and 9. Round B starts at
			// 9 and covers 9 and 7. Round C starts at 7 and covers 7 and 6. Results: "A", "AB",
			// "_BC", "__C". Each round appends one character to every row from its start onward,
			// so the last row gets the longest string.
			char letra = 'A';

			for (int i = 0; i < anovaComparacion.size(); i++) {
				int t = i;
				// Extends the group from the mean at i down the list while the gap to it stays
				// below the DMS; the row at i joins its own group only when the DMS is above zero.
				while ((t < anovaComparacion.size()) &&
						((anovaComparacion.get(i).getRinde() - anovaComparacion.get(t).getRinde()) < dmsVariedad)) {
					if (anovaComparacion.get(t).getSignificancia() == null) {
						anovaComparacion.get(t).setSignificancia(String.valueOf(letra));
					} else {
						anovaComparacion.get(t)
								.setSignificancia(String.valueOf(anovaComparacion.get(t).getSignificancia()) + letra);
					}
					t++;
				}
				// Rows below the group get '_' for this letter, so each letter keeps the same
				// character position in every row it reaches.
				for (int h = t; h < anovaComparacion.size(); h++) {
					if (anovaComparacion.get(h).getSignificancia() == null) {
						anovaComparacion.get(h).setSignificancia("_");
					} else {
						anovaComparacion.get(h)
								.setSignificancia(String.valueOf(anovaComparacion.get(h).getSignificancia()) + "_");
					}
				}
				if (t >= anovaComparacion.size()) break; // el grupo llego a la ultima media: los que siguen no forman grupos nuevos
				// Moves i forward past starts whose group could not reach row t. After the
				// for-loop's i++, the next letter's group always takes in at least the first mean
				// left out of the current group.
				while ((t < anovaComparacion.size()) && !((anovaComparacion.get(i + 1).getRinde()
						- anovaComparacion.get(t).getRinde()) < dmsVariedad)) {
					i++;
				}
				letra++;
			}

			letra = 'A';

			// Same grouping for the block means, using the block DMS.
			for (int i = 0; i < anovaComparacionBloque.size(); i++) {
				int t = i;
				while ((t < anovaComparacionBloque.size())
						&& ((anovaComparacionBloque.get(i).getRinde() - anovaComparacionBloque.get(t).getRinde()) < dmsBloque)) {
					if (anovaComparacionBloque.get(t).getSignificancia() == null) {
						anovaComparacionBloque.get(t).setSignificancia(String.valueOf(letra));
					} else {
						anovaComparacionBloque.get(t)
								.setSignificancia(String.valueOf(anovaComparacionBloque.get(t).getSignificancia()) + letra);
					}
					t++;
				}
				for (int h = t; h < anovaComparacionBloque.size(); h++) {
					if (anovaComparacionBloque.get(h).getSignificancia() == null) {
						anovaComparacionBloque.get(h).setSignificancia("_");
					} else {
						anovaComparacionBloque.get(h)
								.setSignificancia(String.valueOf(anovaComparacionBloque.get(h).getSignificancia()) + "_");
					}
				}
				if (t >= anovaComparacionBloque.size()) break; // el grupo llego a la ultima media: los que siguen no forman grupos nuevos
				while ((t < anovaComparacionBloque.size()) && !((anovaComparacionBloque.get(i + 1).getRinde()
						- anovaComparacionBloque.get(t).getRinde()) < dmsBloque)) {
					i++;
				}
				letra++;
			}
		}

		/**
		 * Duncan variant: the DMS grows with the number of means spanned. It is q from
		 * AnovaDuncanController for (alfa, error gl, span) times the variety or block E.E. E.g. if
		 * q were 2.9 for span 2 and 3.0 for span 3, with E.E. 0.8 the DMS would be 2.32 and then
		 * 2.40.
		 */
		private void doComparacionDuncan() {

			AnovaDuncanController anovaDuncanController = AnovaDuncanController.getInstance();
			// Error gl is read back from the stored 'E' FV row.
			Integer glError = anovaFVController.obtenerAnovaFV(ensayo, "E").getGl();
			char letra = 'A';

			for (int i = 0; i < anovaComparacion.size(); i++) {
				int t = i;
				// The test of row t uses a span of t - i + 1 means, never fewer than 2: the tests
				// of rows i and i + 1 both use span 2, the next row span 3, and so on.
				Double q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, 2);
				Double dms = q * ensayo.getAnovaEE();
				while ((t < anovaComparacion.size()) &&
						((anovaComparacion.get(i).getRinde() - anovaComparacion.get(t).getRinde()) < dms)) {
					if (anovaComparacion.get(t).getSignificancia() == null) {
						anovaComparacion.get(t).setSignificancia(String.valueOf(letra));
					} else {
						anovaComparacion.get(t)
								.setSignificancia(String.valueOf(anovaComparacion.get(t).getSignificancia()) + letra);
					}
					t++;
					// After row t is accepted, the DMS is recomputed for the span that reaches the
					// next candidate row.
					q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, t - i + 1);
					dms = q * ensayo.getAnovaEE();
				}
				for (int h = t; h < anovaComparacion.size(); h++) {
					if (anovaComparacion.get(h).getSignificancia() == null) {
						anovaComparacion.get(h).setSignificancia("_");
					} else {
						anovaComparacion.get(h)
								.setSignificancia(String.valueOf(anovaComparacion.get(h).getSignificancia()) + "_");
					}
				}
				if (t >= anovaComparacion.size()) break; // el grupo llego a la ultima media: los que siguen no forman grupos nuevos
				// In the skip test the span runs from i + 1 to t, which is t - i means, with a
				// floor of 2.
				q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, Math.max(t - i, 2));
				dms = q * ensayo.getAnovaEE();
				while ((t < anovaComparacion.size())
						&& !((anovaComparacion.get(i + 1).getRinde() - anovaComparacion.get(t).getRinde()) < dms)) {
					i = i + 1;
					q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, Math.max(t - i, 2));
					dms = q * ensayo.getAnovaEE();
				}
				letra++;
			}

			letra = 'A';

			// Same procedure for the block means, using the block E.E.
			for (int i = 0; i < anovaComparacionBloque.size(); i++) {
				int t = i;
				Double q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, 2);
				Double dms = q * ensayo.getAnovaEEBloque();
				while ((t < anovaComparacionBloque.size())
						&& ((anovaComparacionBloque.get(i).getRinde() - anovaComparacionBloque.get(t).getRinde()) < dms)) {
					if (anovaComparacionBloque.get(t).getSignificancia() == null) {
						anovaComparacionBloque.get(t).setSignificancia(String.valueOf(letra));
					} else {
						anovaComparacionBloque.get(t)
								.setSignificancia(String.valueOf(anovaComparacionBloque.get(t).getSignificancia()) + letra);
					}
					t++;
					q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, t - i + 1);
					dms = q * ensayo.getAnovaEEBloque();
				}
				for (int h = t; h < anovaComparacionBloque.size(); h++) {
					if (anovaComparacionBloque.get(h).getSignificancia() == null) {
						anovaComparacionBloque.get(h).setSignificancia("_");
					} else {
						anovaComparacionBloque.get(h)
								.setSignificancia(String.valueOf(anovaComparacionBloque.get(h).getSignificancia()) + "_");
					}
				}
				if (t >= anovaComparacionBloque.size()) break; // el grupo llego a la ultima media: los que siguen no forman grupos nuevos
				q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, Math.max(t - i, 2));
				dms = q * ensayo.getAnovaEEBloque();
				while ((t < anovaComparacionBloque.size())
						&& !((anovaComparacionBloque.get(i + 1).getRinde() - anovaComparacionBloque.get(t).getRinde()) < dms)) {
					i = i + 1;
					q = anovaDuncanController.obtenerValor(ensayo.getAnovaAlfa(), glError, Math.max(t - i, 2));
					dms = q * ensayo.getAnovaEEBloque();
				}
				letra++;
			}
		}

	}

	/**
	 * Builds the header: read-only ensayo and localidad fields, the exclusion combo, the method
	 * and alfa radio groups and the calculate button. The defaults are LSD Fisher and alfa 0.1.
	 */
	private void armarEncabezado() {
		encabezado = new Composite(parent, SWT.BORDER);
		encabezado.setLayout(new FormLayout());
		FormData fd_encabezado = new FormData();
		fd_encabezado.right = new FormAttachment(100, 0);
		fd_encabezado.top = new FormAttachment(0);
		fd_encabezado.left = new FormAttachment(0, 0);
		fd_encabezado.bottom = new FormAttachment(0, 197);
		encabezado.setLayoutData(fd_encabezado);

		Composite composite = new Composite(encabezado, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.bottom = new FormAttachment(0, 95);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.left = new FormAttachment(0, 13);
		composite.setLayoutData(fd_composite);
		composite.setLayout(new GridLayout(2, false));

		Label lblEnsayo = new Label(composite, SWT.NONE);
		lblEnsayo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEnsayo.setText("Ensayo:"); //$NON-NLS-1$

		txtEnsayo = new Text(composite, SWT.BORDER);
		txtEnsayo.setEditable(false);
		txtEnsayo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblLocalidad = new Label(composite, SWT.NONE);
		lblLocalidad.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblLocalidad.setText("Localidad:"); //$NON-NLS-1$

		txtLocalidad = new Text(composite, SWT.BORDER);
		txtLocalidad.setEditable(false);
		txtLocalidad.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Label lblExcluir = new Label(composite, SWT.NONE);
		lblExcluir.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblExcluir.setText("Excluir:"); //$NON-NLS-1$

		Composite composite_1 = new Composite(composite, SWT.NONE);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_composite_1.heightHint = 29;
		gd_composite_1.verticalIndent = -6;
		gd_composite_1.minimumWidth = 1;
		gd_composite_1.minimumHeight = 1;
		gd_composite_1.horizontalIndent = -6;
		gd_composite_1.widthHint = 0;
		composite_1.setLayoutData(gd_composite_1);
		composite_1.setLayout(new GridLayout(2, false));

		// Filled by actualizarDatos with index 0 "Ninguna" followed by one entry per repetition,
		// so a selected index equals the number of the excluded repetition.
		cbExcluir = new Combo(composite_1, SWT.READ_ONLY);

		GridData gd_cbExcluir = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cbExcluir.widthHint = 116;
		cbExcluir.setLayoutData(gd_cbExcluir);

		Label lblSeleccioneLaRepeticin = new Label(composite_1, SWT.NONE);
		lblSeleccioneLaRepeticin.setText("Seleccione la repetición que desea excluir del cálculo de ANOVA"); //$NON-NLS-1$

		groupComparaciones = new Group(encabezado, SWT.NONE);
		groupComparaciones.setText("Metodo de comparacion"); //$NON-NLS-1$
		FormData fd_groupComparaciones = new FormData();
		fd_groupComparaciones.left = new FormAttachment(0, 13);
		fd_groupComparaciones.bottom = new FormAttachment(100, -10);
		groupComparaciones.setLayoutData(fd_groupComparaciones);
		groupComparaciones.setBounds(20, 73, 149, 88);

		btFisher = new Button(groupComparaciones, SWT.RADIO);
		btFisher.setText("LSD Fisher"); //$NON-NLS-1$
		btFisher.setSelection(true);
		btFisher.setBounds(10, 22, 90, 16);

		btTukey = new Button(groupComparaciones, SWT.RADIO);
		btTukey.setText("Tukey"); //$NON-NLS-1$
		btTukey.setBounds(10, 44, 90, 16);

		btDuncan = new Button(groupComparaciones, SWT.RADIO);
		btDuncan.setText("Duncan"); //$NON-NLS-1$
		btDuncan.setBounds(10, 66, 90, 16);

		groupAlfa = new Group(encabezado, SWT.NONE);
		groupAlfa.setText("Valor de alfa"); //$NON-NLS-1$
		FormData fd_groupAlfa = new FormData();
		fd_groupAlfa.bottom = new FormAttachment(groupComparaciones, 0, SWT.BOTTOM);
		fd_groupAlfa.left = new FormAttachment(groupComparaciones, 30);
		groupAlfa.setLayoutData(fd_groupAlfa);
		groupAlfa.setBounds(215, 73, 82, 88);

		btAlfa01 = new Button(groupAlfa, SWT.RADIO);
		btAlfa01.setText("0.1"); //$NON-NLS-1$
		btAlfa01.setSelection(true);
		btAlfa01.setBounds(10, 22, 62, 16);

		btAlfa005 = new Button(groupAlfa, SWT.RADIO);
		btAlfa005.setText("0.05"); //$NON-NLS-1$
		btAlfa005.setBounds(10, 44, 62, 16);

		btAlfa001 = new Button(groupAlfa, SWT.RADIO);
		btAlfa001.setText("0.01"); //$NON-NLS-1$
		btAlfa001.setBounds(10, 66, 62, 16);

		Button btCalcularAnova = new Button(encabezado, SWT.NONE);
		btCalcularAnova.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the combo index; BusyIndicator runs the calculation synchronously and
				// shows a busy cursor while it runs.
				BusyIndicator.showWhile(parent.getDisplay(), new CalcularAnovaThread(cbExcluir.getSelectionIndex()));
			}
		});
		btCalcularAnova.setText("Calcular ANOVA"); //$NON-NLS-1$
		FormData fd_btCalcularAnova = new FormData();
		fd_btCalcularAnova.bottom = new FormAttachment(groupComparaciones, 0, SWT.BOTTOM);
		fd_btCalcularAnova.right = new FormAttachment(composite, 0, SWT.RIGHT);
		btCalcularAnova.setLayoutData(fd_btCalcularAnova);
		btCalcularAnova.setBounds(354, 136, 98, 25);

	}

	/**
	 * Builds the tab folder: the ANOVA summary, the variety and block comparison tables and the
	 * three sum-of-squares tables. Each table copies its contents to the clipboard on Ctrl+C.
	 */
	private void armarCuerpo() {

		cuerpo = new Composite(parent, SWT.BORDER);
		cuerpo.setLayout(new FormLayout());
		FormData fd_cuerpo = new FormData();
		fd_cuerpo.bottom = new FormAttachment(pie, 0);
		fd_cuerpo.top = new FormAttachment(encabezado, 0);
		fd_cuerpo.right = new FormAttachment(100, 0);
		fd_cuerpo.left = new FormAttachment(0, 0);
		cuerpo.setLayoutData(fd_cuerpo);

		final TabFolder tabFolder = new TabFolder(cuerpo, SWT.NONE);
		tabFolder.setBackground(colorSistema);

		FormData fd_tabFolder = new FormData();
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		tabFolder.setLayoutData(fd_tabFolder);

		TabItem tbtmAnova = new TabItem(tabFolder, SWT.NONE);
		tbtmAnova.setText("ANOVA"); //$NON-NLS-1$

		Composite tabAnova = new Composite(tabFolder, SWT.NONE);
		tabAnova.setBackground(colorSistema);
		tbtmAnova.setControl(tabAnova);
		tabAnova.setLayout(new FormLayout());

		Label titulo = new Label(tabAnova, SWT.NONE);
		FormData fd_titulo = new FormData();
		fd_titulo.top = new FormAttachment(0, 10);
		fd_titulo.left = new FormAttachment(0, 5);
		titulo.setLayoutData(fd_titulo);
		titulo.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		titulo.setText("Análisis de varianza"); //$NON-NLS-1$

		Label lblFechaAnova = new Label(tabAnova, SWT.NONE);
		FormData fd_lblFechaAnova = new FormData();
		fd_lblFechaAnova.top = new FormAttachment(titulo, 0, SWT.TOP);
		fd_lblFechaAnova.left = new FormAttachment(titulo, 300);
		lblFechaAnova.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		lblFechaAnova.setLayoutData(fd_lblFechaAnova);
		lblFechaAnova.setText("Fecha de Análisis:"); //$NON-NLS-1$

		fechaAnova = new Label(tabAnova, SWT.BORDER);
		FormData fd_fechaAnova = new FormData();
		fd_fechaAnova.top = new FormAttachment(lblFechaAnova, 0, SWT.TOP);
		fd_fechaAnova.left = new FormAttachment(lblFechaAnova, 5);
		fd_fechaAnova.right = new FormAttachment(lblFechaAnova, 120, SWT.RIGHT);
		fechaAnova.setLayoutData(fd_fechaAnova);

		Label lblVariable = new Label(tabAnova, SWT.NONE);
		FormData fd_lblVariable = new FormData();
		fd_lblVariable.top = new FormAttachment(titulo, 10);
		fd_lblVariable.left = new FormAttachment(0, 25);
		lblVariable.setLayoutData(fd_lblVariable);
		lblVariable.setText("Variable"); //$NON-NLS-1$

		Label linea = new Label(tabAnova, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData fd_linea = new FormData();
		fd_linea.top = new FormAttachment(lblVariable, 5);
		fd_linea.left = new FormAttachment(lblVariable, -5, SWT.LEFT);

		lblRinde = new Label(tabAnova, SWT.NONE);
		FormData fd_lblRinde = new FormData();
		fd_lblRinde.top = new FormAttachment(linea, 5);
		fd_lblRinde.left = new FormAttachment(lblVariable, 0, SWT.LEFT);
		lblRinde.setLayoutData(fd_lblRinde);
		lblRinde.setText("Rinde"); //$NON-NLS-1$

		Label lblN = new Label(tabAnova, SWT.NONE);
		FormData fd_lblN = new FormData();
		fd_lblN.top = new FormAttachment(titulo, 10);
		fd_lblN.left = new FormAttachment(lblVariable, 15);
		lblN.setLayoutData(fd_lblN);
		lblN.setText("N"); //$NON-NLS-1$

		n = new Label(tabAnova, SWT.NONE);
		FormData fd_n = new FormData();
		fd_n.top = new FormAttachment(linea, 5);
		fd_n.left = new FormAttachment(lblN, 0, SWT.LEFT);

		Label lblR = new Label(tabAnova, SWT.NONE);
		FormData fd_lblR = new FormData();
		fd_lblR.top = new FormAttachment(titulo, 10);
		fd_lblR.left = new FormAttachment(lblN, 30);
		lblR.setLayoutData(fd_lblR);
		lblR.setText("R\u00C2\u00B2"); //$NON-NLS-1$

		r2 = new Label(tabAnova, SWT.NONE);
		FormData fd_r2 = new FormData();
		fd_r2.top = new FormAttachment(linea, 5);
		fd_r2.left = new FormAttachment(lblR, 0, SWT.LEFT);

		Label lblRAj = new Label(tabAnova, SWT.NONE);
		FormData fd_lblRAj = new FormData();
		fd_lblRAj.top = new FormAttachment(titulo, 10);
		fd_lblRAj.left = new FormAttachment(lblR, 30);
		lblRAj.setLayoutData(fd_lblRAj);
		lblRAj.setText("R\u00C2\u00B2 Aj"); //$NON-NLS-1$

		r2Aj = new Label(tabAnova, SWT.NONE);
		FormData fd_r2Aj = new FormData();
		fd_r2Aj.left = new FormAttachment(lblRAj, 0, SWT.LEFT);
		fd_r2Aj.top = new FormAttachment(linea, 5);

		Label lblCv = new Label(tabAnova, SWT.NONE);
		FormData fd_lblCv = new FormData();
		fd_lblCv.top = new FormAttachment(titulo, 10);
		fd_lblCv.left = new FormAttachment(lblRAj, 20);
		lblCv.setLayoutData(fd_lblCv);
		lblCv.setText("CV"); //$NON-NLS-1$
		fd_linea.right = new FormAttachment(lblCv, 35, SWT.RIGHT);
		linea.setLayoutData(fd_linea);

		cV = new Label(tabAnova, SWT.NONE);
		fd_r2Aj.right = new FormAttachment(cV);
		FormData fd_cV = new FormData();
		fd_cV.top = new FormAttachment(linea, 5);
		fd_cV.left = new FormAttachment(lblCv, 0, SWT.LEFT);
		fd_cV.right = new FormAttachment(lblCv, 23, SWT.RIGHT);
		cV.setLayoutData(fd_cV);
		r2Aj.setLayoutData(fd_r2Aj);

		fd_r2.right = new FormAttachment(r2Aj, 0, SWT.LEFT);
		r2.setLayoutData(fd_r2);

		fd_n.right = new FormAttachment(r2, 0, SWT.LEFT);
		n.setLayoutData(fd_n);

		Label titulo2 = new Label(tabAnova, SWT.NONE);
		FormData fd_titulo2 = new FormData();
		fd_titulo2.top = new FormAttachment(lblRinde, 40);
		fd_titulo2.left = new FormAttachment(0, 5);
		titulo2.setLayoutData(fd_titulo2);
		titulo2.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		titulo2.setText("Cuadro de Análisis de la Varianza (SC tipo III)"); //$NON-NLS-1$

		// Starts with five placeholder rows; actualizarTablas removes them before adding the
		// computed rows.
		tableAnova = new Table(tabAnova, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableAnova = new FormData();
		fd_tableAnova.top = new FormAttachment(titulo2, 5);
		fd_tableAnova.left = new FormAttachment(0, 5);
		fd_tableAnova.bottom = new FormAttachment(90, 5);
		tableAnova.setLayoutData(fd_tableAnova);
		tableAnova.setHeaderVisible(true);
		tableAnova.setLinesVisible(true);
		tableAnova.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 // Ctrl+C is detected on key release by checking the Control bit in the state mask
				 // together with the 'c' key code.
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableAnova); 				
			}
		});

		TableColumn tblclmnFv = new TableColumn(tableAnova, SWT.NONE);
		tblclmnFv.setWidth(140);
		tblclmnFv.setText("F.V."); //$NON-NLS-1$

		TableColumn tblclmnSc = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnSc.setWidth(140);
		tblclmnSc.setText("SC"); //$NON-NLS-1$

		TableColumn tblclmnGl = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnGl.setWidth(140);
		tblclmnGl.setText("GL"); //$NON-NLS-1$

		TableColumn tblclmnCm = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnCm.setWidth(140);
		tblclmnCm.setText("CM"); //$NON-NLS-1$

		TableColumn tblclmnF = new TableColumn(tableAnova, SWT.RIGHT);
		tblclmnF.setWidth(140);
		tblclmnF.setText("F"); //$NON-NLS-1$

		TableColumn tblclmnPvalor = new TableColumn(tableAnova, SWT.NONE);
		tblclmnPvalor.setWidth(140);
		tblclmnPvalor.setText("p-valor"); //$NON-NLS-1$

		TableItem tableItem = new TableItem(tableAnova, SWT.NONE);
		tableItem.setText("Modelo"); //$NON-NLS-1$

		TableItem tableItem_1 = new TableItem(tableAnova, SWT.NONE);
		tableItem_1.setText("Variedad"); //$NON-NLS-1$

		TableItem tableItem_2 = new TableItem(tableAnova, SWT.NONE);
		tableItem_2.setText("Bloque"); //$NON-NLS-1$

		TableItem tableItem_3 = new TableItem(tableAnova, SWT.NONE);
		tableItem_3.setText("Error"); //$NON-NLS-1$

		TableItem tableItem_4 = new TableItem(tableAnova, SWT.NONE);
		tableItem_4.setText("Total"); //$NON-NLS-1$

		TabItem tbtmComparacionVariedad = new TabItem(tabFolder, SWT.NONE);
		tbtmComparacionVariedad.setText("Comparaci\u00F3n Variedad"); //$NON-NLS-1$

		Composite tabComparacionVariedad = new Composite(tabFolder, SWT.NONE);
		tbtmComparacionVariedad.setControl(tabComparacionVariedad);
		tabComparacionVariedad.setBackground(colorSistema);
		tabComparacionVariedad.setLayout(new FormLayout());

		Label lblTestVariedad = new Label(tabComparacionVariedad, SWT.NONE);
		FormData fd_lblTestVariedad = new FormData();
		fd_lblTestVariedad.top = new FormAttachment(0, 10);
		fd_lblTestVariedad.left = new FormAttachment(0, 5);
		lblTestVariedad.setLayoutData(fd_lblTestVariedad);
		lblTestVariedad.setText("Test:"); //$NON-NLS-1$

		testVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_testVariedad = new FormData();
		fd_testVariedad.top = new FormAttachment(lblTestVariedad, 0, SWT.TOP);
		fd_testVariedad.left = new FormAttachment(lblTestVariedad, 5);
		fd_testVariedad.right = new FormAttachment(lblTestVariedad, 70, SWT.RIGHT);
		testVariedad.setLayoutData(fd_testVariedad);
		testVariedad.setText(""); //$NON-NLS-1$

		Label lblAlfaVariedad = new Label(tabComparacionVariedad, SWT.NONE);
		FormData fd_lblAlfaVariedad = new FormData();
		fd_lblAlfaVariedad.top = new FormAttachment(testVariedad, 0, SWT.TOP);
		fd_lblAlfaVariedad.left = new FormAttachment(testVariedad, 10);
		lblAlfaVariedad.setLayoutData(fd_lblAlfaVariedad);
		lblAlfaVariedad.setText("Alfa:"); //$NON-NLS-1$

		alfaVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_alfaVariedad = new FormData();
		fd_alfaVariedad.top = new FormAttachment(lblAlfaVariedad, 0, SWT.TOP);
		fd_alfaVariedad.left = new FormAttachment(lblAlfaVariedad, 5);
		fd_alfaVariedad.right = new FormAttachment(lblAlfaVariedad, 40, SWT.RIGHT);
		alfaVariedad.setLayoutData(fd_alfaVariedad);
		alfaVariedad.setText(""); //$NON-NLS-1$

		Label lblErrorVariedad = new Label(tabComparacionVariedad, SWT.NONE);
		FormData fd_lblErrorVariedad = new FormData();
		fd_lblErrorVariedad.top = new FormAttachment(alfaVariedad, 0, SWT.TOP);
		fd_lblErrorVariedad.left = new FormAttachment(alfaVariedad, 30);
		lblErrorVariedad.setLayoutData(fd_lblErrorVariedad);
		lblErrorVariedad.setText("Error:"); //$NON-NLS-1$

		errorVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_errorVariedad = new FormData();
		fd_errorVariedad.top = new FormAttachment(lblErrorVariedad, 0, SWT.TOP);
		fd_errorVariedad.left = new FormAttachment(lblErrorVariedad, 5);
		fd_errorVariedad.right = new FormAttachment(lblErrorVariedad, 120, SWT.RIGHT);
		errorVariedad.setLayoutData(fd_errorVariedad);
		errorVariedad.setText(""); //$NON-NLS-1$

		Label lblGlVariedad = new Label(tabComparacionVariedad, SWT.NONE);
		FormData fd_lblGlVariedad = new FormData();
		fd_lblGlVariedad.top = new FormAttachment(errorVariedad, 0, SWT.TOP);
		fd_lblGlVariedad.left = new FormAttachment(errorVariedad, 10);
		lblGlVariedad.setLayoutData(fd_lblGlVariedad);
		lblGlVariedad.setText("Gl:"); //$NON-NLS-1$

		glVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_glVariedad = new FormData();
		fd_glVariedad.top = new FormAttachment(lblGlVariedad, 0, SWT.TOP);
		fd_glVariedad.left = new FormAttachment(lblGlVariedad, 5);
		fd_glVariedad.right = new FormAttachment(lblGlVariedad, 40, SWT.RIGHT);
		glVariedad.setLayoutData(fd_glVariedad);
		glVariedad.setText(""); //$NON-NLS-1$

		Label lblDmsVariedad = new Label(tabComparacionVariedad, SWT.NONE);
		FormData fd_lblDmsVariedad = new FormData();
		fd_lblDmsVariedad.top = new FormAttachment(glVariedad, 0, SWT.TOP);
		fd_lblDmsVariedad.left = new FormAttachment(glVariedad, 10);
		lblDmsVariedad.setLayoutData(fd_lblDmsVariedad);
		lblDmsVariedad.setText("DMS"); //$NON-NLS-1$

		dmsVariedad = new Label(tabComparacionVariedad, SWT.BORDER);
		FormData fd_dmsVariedad = new FormData();
		fd_dmsVariedad.top = new FormAttachment(lblDmsVariedad, 0, SWT.TOP);
		fd_dmsVariedad.left = new FormAttachment(lblDmsVariedad, 5);
		fd_dmsVariedad.right = new FormAttachment(lblDmsVariedad, 85, SWT.RIGHT);
		dmsVariedad.setLayoutData(fd_dmsVariedad);

		// Five fixed columns; actualizarTablas appends one more per significance letter position
		// after them.
		tableComparacionVariedad = new Table(tabComparacionVariedad, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableComparacionVariedad = new FormData();
		fd_tableComparacionVariedad.top = new FormAttachment(lblTestVariedad, 5);
		fd_tableComparacionVariedad.bottom = new FormAttachment(100, -10);
		fd_tableComparacionVariedad.left = new FormAttachment(0, 5);
		fd_tableComparacionVariedad.right = new FormAttachment(100, -5);
		tableComparacionVariedad.setLayoutData(fd_tableComparacionVariedad);
		tableComparacionVariedad.setHeaderVisible(true);
		tableComparacionVariedad.setLinesVisible(true);
		tableComparacionVariedad.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableComparacionVariedad); 	
			}
		});

		TableColumn tblclmnNombreVariedad = new TableColumn(tableComparacionVariedad, SWT.LEFT);
		tblclmnNombreVariedad.setWidth(140);
		tblclmnNombreVariedad.setText("Nombre"); //$NON-NLS-1$

		TableColumn tblclmnMediasVariedad = new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		tblclmnMediasVariedad.setWidth(140);
		tblclmnMediasVariedad.setText("Medias"); //$NON-NLS-1$

		TableColumn tblclmnNVariedad = new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		tblclmnNVariedad.setWidth(140);
		tblclmnNVariedad.setText("N"); //$NON-NLS-1$

		TableColumn tblclmnEeVariedad = new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		tblclmnEeVariedad.setWidth(140);
		tblclmnEeVariedad.setText("E.E."); //$NON-NLS-1$

		TableColumn tblclmnComparacionVariedad = new TableColumn(tableComparacionVariedad, SWT.LEFT);
		tblclmnComparacionVariedad.setWidth(140);
		tblclmnComparacionVariedad.setText("Significancia"); //$NON-NLS-1$

		TabItem tbtmComparacionBloque = new TabItem(tabFolder, SWT.NONE);
		tbtmComparacionBloque.setText("Comparaci\u00F3n Bloque"); //$NON-NLS-1$

		Composite tabComparacionBloque = new Composite(tabFolder, SWT.NONE);
		tbtmComparacionBloque.setControl(tabComparacionBloque);
		tabComparacionBloque.setBackground(colorSistema);
		tabComparacionBloque.setLayout(new FormLayout());

		Label lblTestBloque = new Label(tabComparacionBloque, SWT.NONE);
		FormData fd_lblTestBloque = new FormData();
		fd_lblTestBloque.top = new FormAttachment(0, 10);
		fd_lblTestBloque.left = new FormAttachment(0, 5);
		lblTestBloque.setLayoutData(fd_lblTestBloque);
		lblTestBloque.setText("Test:"); //$NON-NLS-1$

		testBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_testBloque = new FormData();
		fd_testBloque.top = new FormAttachment(lblTestBloque, 0, SWT.TOP);
		fd_testBloque.left = new FormAttachment(lblTestBloque, 5);
		fd_testBloque.right = new FormAttachment(lblTestBloque, 70, SWT.RIGHT);
		testBloque.setLayoutData(fd_testBloque);
		testBloque.setText(""); //$NON-NLS-1$

		Label lblAlfaBloque = new Label(tabComparacionBloque, SWT.NONE);
		FormData fd_lblAlfaBloque = new FormData();
		fd_lblAlfaBloque.top = new FormAttachment(testBloque, 0, SWT.TOP);
		fd_lblAlfaBloque.left = new FormAttachment(testBloque, 10);
		lblAlfaBloque.setLayoutData(fd_lblAlfaBloque);
		lblAlfaBloque.setText("Alfa:"); //$NON-NLS-1$

		alfaBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_alfaBloque = new FormData();
		fd_alfaBloque.top = new FormAttachment(lblAlfaBloque, 0, SWT.TOP);
		fd_alfaBloque.left = new FormAttachment(lblAlfaBloque, 5);
		fd_alfaBloque.right = new FormAttachment(lblAlfaBloque, 40, SWT.RIGHT);
		alfaBloque.setLayoutData(fd_alfaBloque);
		alfaBloque.setText(""); //$NON-NLS-1$

		Label lblErrorBloque = new Label(tabComparacionBloque, SWT.NONE);
		FormData fd_lblErrorBloque = new FormData();
		fd_lblErrorBloque.top = new FormAttachment(alfaBloque, 0, SWT.TOP);
		fd_lblErrorBloque.left = new FormAttachment(alfaBloque, 30);
		lblErrorBloque.setLayoutData(fd_lblErrorBloque);
		lblErrorBloque.setText("Error:"); //$NON-NLS-1$

		errorBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_errorBloque = new FormData();
		fd_errorBloque.top = new FormAttachment(lblErrorBloque, 0, SWT.TOP);
		fd_errorBloque.left = new FormAttachment(lblErrorBloque, 5);
		fd_errorBloque.right = new FormAttachment(lblErrorBloque, 120, SWT.RIGHT);
		errorBloque.setLayoutData(fd_errorBloque);
		errorBloque.setText(""); //$NON-NLS-1$

		Label lblGlBloque = new Label(tabComparacionBloque, SWT.NONE);
		FormData fd_lblGlBloque = new FormData();
		fd_lblGlBloque.top = new FormAttachment(errorBloque, 0, SWT.TOP);
		fd_lblGlBloque.left = new FormAttachment(errorBloque, 10);
		lblGlBloque.setLayoutData(fd_lblGlBloque);
		lblGlBloque.setText("Gl:"); //$NON-NLS-1$

		glBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_glBloque = new FormData();
		fd_glBloque.top = new FormAttachment(lblGlBloque, 0, SWT.TOP);
		fd_glBloque.left = new FormAttachment(lblGlBloque, 5);
		fd_glBloque.right = new FormAttachment(lblGlBloque, 40, SWT.RIGHT);
		glBloque.setLayoutData(fd_glBloque);
		glBloque.setText(""); //$NON-NLS-1$

		Label lblDmsBloque = new Label(tabComparacionBloque, SWT.NONE);
		FormData fd_lblDmsBloque = new FormData();
		fd_lblDmsBloque.top = new FormAttachment(glBloque, 0, SWT.TOP);
		fd_lblDmsBloque.left = new FormAttachment(glBloque, 10);
		lblDmsBloque.setLayoutData(fd_lblDmsBloque);
		lblDmsBloque.setText("DMS"); //$NON-NLS-1$

		dmsBloque = new Label(tabComparacionBloque, SWT.BORDER);
		FormData fd_dmsBloque = new FormData();
		fd_dmsBloque.top = new FormAttachment(lblDmsBloque, 0, SWT.TOP);
		fd_dmsBloque.left = new FormAttachment(lblDmsBloque, 5);
		fd_dmsBloque.right = new FormAttachment(lblDmsBloque, 85, SWT.RIGHT);
		dmsBloque.setLayoutData(fd_dmsBloque);

		// Same five fixed columns as the variety table; the letter columns are appended by
		// actualizarTablas.
		tableComparacionBloque = new Table(tabComparacionBloque, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableComparacionBloque = new FormData();
		fd_tableComparacionBloque.top = new FormAttachment(lblTestBloque, 5);
		fd_tableComparacionBloque.bottom = new FormAttachment(100, -10);
		fd_tableComparacionBloque.left = new FormAttachment(0, 5);
		fd_tableComparacionBloque.right = new FormAttachment(100, -5);
		tableComparacionBloque.setLayoutData(fd_tableComparacionBloque);
		tableComparacionBloque.setHeaderVisible(true);
		tableComparacionBloque.setLinesVisible(true);
		tableComparacionBloque.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableComparacionBloque); 	
			}
		});


		TableColumn tblclmnNombreBloque = new TableColumn(tableComparacionBloque, SWT.LEFT);
		tblclmnNombreBloque.setWidth(140);
		tblclmnNombreBloque.setText("Nombre"); //$NON-NLS-1$

		TableColumn tblclmnMediasBloque = new TableColumn(tableComparacionBloque, SWT.RIGHT);
		tblclmnMediasBloque.setWidth(140);
		tblclmnMediasBloque.setText("Medias"); //$NON-NLS-1$

		TableColumn tblclmnNBloque = new TableColumn(tableComparacionBloque, SWT.RIGHT);
		tblclmnNBloque.setWidth(140);
		tblclmnNBloque.setText("N"); //$NON-NLS-1$

		TableColumn tblclmnEeBloque = new TableColumn(tableComparacionBloque, SWT.RIGHT);
		tblclmnEeBloque.setWidth(140);
		tblclmnEeBloque.setText("E.E."); //$NON-NLS-1$

		TableColumn tblclmnComparacionBloque = new TableColumn(tableComparacionBloque, SWT.LEFT);
		tblclmnComparacionBloque.setWidth(140);
		tblclmnComparacionBloque.setText("Significancia"); //$NON-NLS-1$

		TabItem tbtmScError = new TabItem(tabFolder, SWT.NONE);
		tbtmScError.setText("SC Error"); //$NON-NLS-1$

		Composite tabScError = new Composite(tabFolder, SWT.NONE);
		tabScError.setBackground(colorSistema);
		tbtmScError.setControl(tabScError);
		tabScError.setLayout(new FormLayout());

		tableScError = new Table(tabScError, SWT.BORDER | SWT.FULL_SELECTION);
		FormData fd_tableScError = new FormData();
		fd_tableScError.top = new FormAttachment(0, 5);
		fd_tableScError.bottom = new FormAttachment(100, -10);
		fd_tableScError.left = new FormAttachment(0, 5);
		fd_tableScError.right = new FormAttachment(100, -5);
		tableScError.setLayoutData(fd_tableScError);
		tableScError.setHeaderVisible(true);
		tableScError.setLinesVisible(true);
		tableScError.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableScError); 					
			}
		});

		TableColumn tblclmnNombre_1 = new TableColumn(tableScError, SWT.NONE);
		tblclmnNombre_1.setWidth(140);
		tblclmnNombre_1.setText("Nombre"); //$NON-NLS-1$

		TableColumn tblclmnRepeticion = new TableColumn(tableScError, SWT.NONE);
		tblclmnRepeticion.setWidth(140);
		tblclmnRepeticion.setText("Repetici\u00F3n"); //$NON-NLS-1$

		TableColumn tblclmnRindeParcela = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeParcela.setWidth(140);
		tblclmnRindeParcela.setText("Rinde Parcela"); //$NON-NLS-1$

		TableColumn tblclmnRindeVariedad = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeVariedad.setWidth(140);
		tblclmnRindeVariedad.setText("Rinde Variedad"); //$NON-NLS-1$

		TableColumn tblclmnRindeBloque = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnRindeBloque.setWidth(140);
		tblclmnRindeBloque.setText("Rinde Bloque"); //$NON-NLS-1$

		TableColumn tblclmnPromedioEnsayo = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnPromedioEnsayo.setWidth(140);
		tblclmnPromedioEnsayo.setText("Promedio Ensayo"); //$NON-NLS-1$

		TableColumn tblclmnScError = new TableColumn(tableScError, SWT.RIGHT);
		tblclmnScError.setWidth(140);
		tblclmnScError.setText("SC Error"); //$NON-NLS-1$

		TabItem tbtmScVariedad = new TabItem(tabFolder, SWT.NONE);
		tbtmScVariedad.setText("SC Variedad"); //$NON-NLS-1$

		Composite tabScVariedad = new Composite(tabFolder, SWT.NONE);
		tabScVariedad.setBackground(colorSistema);
		tbtmScVariedad.setControl(tabScVariedad);
		tabScVariedad.setLayout(new FormLayout());

		tableScVariedad = new Table(tabScVariedad, SWT.BORDER | SWT.FULL_SELECTION);
		tableScVariedad.setSize(150, 100);
		FormData fd_tableScVariedad = new FormData();
		fd_tableScVariedad.top = new FormAttachment(0, 5);
		fd_tableScVariedad.bottom = new FormAttachment(100, -10);
		fd_tableScVariedad.left = new FormAttachment(0, 5);
		fd_tableScVariedad.right = new FormAttachment(100, -5);
		tableScVariedad.setLayoutData(fd_tableScVariedad);
		tableScVariedad.setHeaderVisible(true);
		tableScVariedad.setLinesVisible(true);
		tableScVariedad.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableScVariedad); 	
			}
		}); 

		TableColumn tblclmnNombre_2 = new TableColumn(tableScVariedad, SWT.NONE);
		tblclmnNombre_2.setWidth(140);
		tblclmnNombre_2.setText("Nombre"); //$NON-NLS-1$

		TableColumn tblclmnRindeVariedad_1 = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnRindeVariedad_1.setWidth(140);
		tblclmnRindeVariedad_1.setText("Rinde Variedad"); //$NON-NLS-1$

		TableColumn tblclmnPromedioEnsayo_1 = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnPromedioEnsayo_1.setWidth(140);
		tblclmnPromedioEnsayo_1.setText("Promedio Ensayo"); //$NON-NLS-1$

		TableColumn tblclmnScVariedad = new TableColumn(tableScVariedad, SWT.RIGHT);
		tblclmnScVariedad.setWidth(140);
		tblclmnScVariedad.setText("SC Variedad"); //$NON-NLS-1$

		TabItem tbtmScBloque = new TabItem(tabFolder, SWT.NONE);
		tbtmScBloque.setText("SC Bloque"); //$NON-NLS-1$

		Composite tabScBloque = new Composite(tabFolder, SWT.NONE);
		tabScBloque.setBackground(colorSistema);
		tbtmScBloque.setControl(tabScBloque);
		tabScBloque.setLayout(new FormLayout());

		tableScBloque = new Table(tabScBloque, SWT.BORDER | SWT.FULL_SELECTION);
		tableScBloque.setSize(150, 100);
		FormData fd_tableScBloque = new FormData();
		fd_tableScBloque.top = new FormAttachment(0, 5);
		fd_tableScBloque.bottom = new FormAttachment(100, -10);
		fd_tableScBloque.left = new FormAttachment(0, 5);
		fd_tableScBloque.right = new FormAttachment(100, -5);
		tableScBloque.setLayoutData(fd_tableScBloque);
		tableScBloque.setHeaderVisible(true);
		tableScBloque.setLinesVisible(true);
		tableScBloque.addListener(SWT.KeyUp, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				 if((event.stateMask & SWT.CONTROL) == SWT.CONTROL && event.keyCode == 'c')
			            copiarTableAPortaPapeles(tableScBloque); 					
			}
		});  

		TableColumn tblclmnRepeticion_1 = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnRepeticion_1.setWidth(81);
		tblclmnRepeticion_1.setText("Repetici\u00F3n"); //$NON-NLS-1$

		TableColumn tblclmnRindeBloque_1 = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnRindeBloque_1.setWidth(140);
		tblclmnRindeBloque_1.setText("Rinde Bloque"); //$NON-NLS-1$
		tblclmnRindeBloque_1.setAlignment(SWT.RIGHT);

		TableColumn tblclmnPromedioEnsayo_2 = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnPromedioEnsayo_2.setWidth(140);
		tblclmnPromedioEnsayo_2.setText("Promedio Ensayo"); //$NON-NLS-1$
		tblclmnPromedioEnsayo_2.setAlignment(SWT.RIGHT);

		TableColumn tblclmnScBloque = new TableColumn(tableScBloque, SWT.NONE);
		tblclmnScBloque.setWidth(140);
		tblclmnScBloque.setText("SC Bloque"); //$NON-NLS-1$
		tblclmnScBloque.setAlignment(SWT.RIGHT);
	}

	/**
	 * Builds the footer with Cerrar, Exportar and Reporte. The last two start disabled, because
	 * both need computed results, and actualizarTablas enables them.
	 */
	private void armarPie() {

		pie = new Composite(parent, SWT.BORDER);
		pie.setLayout(new FormLayout());
		FormData fd_pie = new FormData();
		fd_pie.top = new FormAttachment(100, -44);
		fd_pie.right = new FormAttachment(100, 0);
		fd_pie.left = new FormAttachment(0, 0);
		fd_pie.bottom = new FormAttachment(100, 0);
		pie.setLayoutData(fd_pie);

		Button btnCerrar = new Button(pie, SWT.NONE);
		btnCerrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cerrarVista();
			}
		});
		FormData fd_btnCerrar = new FormData();
		fd_btnCerrar.top = new FormAttachment(0, 10);
		fd_btnCerrar.right = new FormAttachment(100, -15);
		fd_btnCerrar.left = new FormAttachment(100, -125);
		btnCerrar.setLayoutData(fd_btnCerrar);
		btnCerrar.setText("Cerrar"); //$NON-NLS-1$

		btnExportar = new Button(pie, SWT.NONE);
		btnExportar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AnovaEnsayoView.this.exportar();
			}
		});
		FormData fd_btnExportar = new FormData();
		fd_btnExportar.top = new FormAttachment(btnCerrar, 0, SWT.TOP);
		fd_btnExportar.right = new FormAttachment(btnCerrar, -15);
		fd_btnExportar.left = new FormAttachment(btnCerrar, -235);
		btnExportar.setLayoutData(fd_btnExportar);
		btnExportar.setText("Exportar"); //$NON-NLS-1$

		btnReporte = new Button(pie, SWT.NONE);
		btnReporte.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AnovaEnsayoView.this.reporte();
			}
		});
		FormData fd_btnReporte = new FormData();
		fd_btnReporte.top = new FormAttachment(btnExportar, 0, SWT.TOP);
		fd_btnReporte.right = new FormAttachment(btnExportar, -15);
		fd_btnReporte.left = new FormAttachment(btnExportar, -235);
		btnReporte.setLayoutData(fd_btnReporte);
		btnReporte.setText("Reporte"); //$NON-NLS-1$

		btnReporte.setEnabled(false);
		btnExportar.setEnabled(false);
	}

	/**
	 * Refreshes every tab from stored results. It clears the widgets, syncs the combo and radios
	 * with the ensayo, re-reads all result lists and rebuilds the rows. Precondition: the ensayo
	 * has been calculated, since N, R², CV and the date are formatted directly.
	 */
	private void actualizarTablas() {

		limpiarCampos();

		// Runs after limpiarCampos, which resets the combo to 0, so the stored exclusion is what
		// stays selected.
		cbExcluir.select(ensayo.getAnovaRepExc());
		// Only the three offered alfa values re-select a radio; any other value leaves the radios
		// as they are.
		if (ensayo.getAnovaAlfa() == 0.1) {
			btAlfa01.setSelection(true);
			btAlfa001.setSelection(false);
			btAlfa005.setSelection(false);
		} else if (ensayo.getAnovaAlfa() == 0.01) {
			btAlfa001.setSelection(true);
			btAlfa01.setSelection(false);
			btAlfa005.setSelection(false);
		} else if (ensayo.getAnovaAlfa() == 0.05) {
			btAlfa005.setSelection(true);
			btAlfa001.setSelection(false);
			btAlfa01.setSelection(false);
		}

		if (ensayo.getAnovaMetodoComparacion() == 'F') {
			btFisher.setSelection(true);
			btTukey.setSelection(false);
			btDuncan.setSelection(false);
			testVariedad.setText("LSD Fisher"); //$NON-NLS-1$
			testBloque.setText("LSD Fisher"); //$NON-NLS-1$
		} else if (ensayo.getAnovaMetodoComparacion() == 'D') {

			btFisher.setSelection(false);
			btTukey.setSelection(false);
			btDuncan.setSelection(true);
			testVariedad.setText("Duncan"); //$NON-NLS-1$
			testBloque.setText("Duncan"); //$NON-NLS-1$
		} else if (ensayo.getAnovaMetodoComparacion() == 'T') {

			btFisher.setSelection(false);
			btTukey.setSelection(true);
			btDuncan.setSelection(false);
			testVariedad.setText("Tukey"); //$NON-NLS-1$
			testBloque.setText("Tukey"); //$NON-NLS-1$
		}

		// Values are shown with two decimals and grouping, p-valores with eight decimals.
		DecimalFormat df = new DecimalFormat("###,##0.00"); //$NON-NLS-1$
		DecimalFormat df_pv = new DecimalFormat("##0.00000000"); //$NON-NLS-1$
		anovaSCBloque = anovaSCBloqueController.obtenerAnovaSCBloque(ensayo);
		anovaSCVariedad = anovaSCVariedadController.obtenerAnovaSCVariedas(ensayo);
		anovaSCError = anovaSCErrorController.obtenerAnovaSCError(ensayo);
		anovaFV = anovaFVController.obtenerAnovaFVs(ensayo);
		anovaComparacion = anovaComparacionController.obtenerAnovaComparaciones(ensayo);
		anovaComparacionBloque = anovaComparacionBloqueController.obtenerAnovaComparacionesBloque(ensayo);

		n.setText(ensayo.getAnovaN().toString());
		r2.setText(df.format(ensayo.getAnovaR2()));
		r2Aj.setText(df.format(ensayo.getAnovaR2Aj()));
		cV.setText(df.format(ensayo.getAnovaCV()));

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm"); //$NON-NLS-1$
		// Day/month/year with 24-hour time.
		fechaAnova.setText(dateFormat.format(ensayo.getAnovaFechaCalculo()));

		// ********************************************************************************
		// SC Bloque
		String[] lineaScBloque = new String[tableScBloque.getColumnCount()];
		// Each table's row array is reused across its rows, and each pass overwrites every cell
		// before the item is created.
		for (int i = 0; i < anovaSCBloque.size(); i++) {
			lineaScBloque[0] = anovaSCBloque.get(i).getNroRepeticion().toString();
			lineaScBloque[1] = df.format(anovaSCBloque.get(i).getRindeBloque());
			lineaScBloque[2] = df.format(ensayo.getPromedioAnova());
			lineaScBloque[3] = df.format(anovaSCBloque.get(i).getSumacuad());
			TableItem tableItem = new TableItem(tableScBloque, SWT.NONE);
			tableItem.setText(lineaScBloque);
		}

		// ********************************************************************************
		// SC Variedad
		String[] lineaScVariedad = new String[tableScVariedad.getColumnCount()];
		for (int e = 0; e < anovaSCVariedad.size(); e++) {
			lineaScVariedad[0] = anovaSCVariedad.get(e).getLinea().getCruza();
			lineaScVariedad[1] = df.format(anovaSCVariedad.get(e).getRindeVariedad());
			lineaScVariedad[2] = df.format(ensayo.getPromedioAnova());
			lineaScVariedad[3] = df.format(anovaSCVariedad.get(e).getSumacuad());
			TableItem tableItem = new TableItem(tableScVariedad, SWT.NONE);
			tableItem.setText(lineaScVariedad);
		}

		// ********************************************************************************
		// SC Error
		String[] lineaScError = new String[tableScError.getColumnCount()];
		for (int j = 0; j < anovaSCError.size(); j++) {
			lineaScError[0] = anovaSCError.get(j).getLinea().getCruza();
			lineaScError[1] = anovaSCError.get(j).getNroRepeticion().toString();
			lineaScError[2] = df.format(anovaSCError.get(j).getRindeParcela());
			lineaScError[3] = df.format(anovaSCError.get(j).getRindeVariedad());
			lineaScError[4] = df.format(anovaSCError.get(j).getRindeBloque());
			lineaScError[5] = df.format(ensayo.getPromedioAnova());
			lineaScError[6] = df.format(anovaSCError.get(j).getSumacuad());
			TableItem tableItem = new TableItem(tableScError, SWT.NONE);
			tableItem.setText(lineaScError);
		}

		// ********************************************************************************
		// ANOVA
		String[] lineaAnovaFV = new String[tableAnova.getColumnCount()];
		// The type letter maps to the F.V. label. CM, F and p-valor print blank when null, as for
		// the Total row.
		for (int i = 0; i < anovaFV.size(); i++) {
			switch (anovaFV.get(i).getTipo()) {
			case 'B':
				lineaAnovaFV[0] = "Bloque"; //$NON-NLS-1$
				break;
			case 'E':
				lineaAnovaFV[0] = "Error"; //$NON-NLS-1$
				break;
			case 'M':
				lineaAnovaFV[0] = "Modelo"; //$NON-NLS-1$
				break;
			case 'T':
				lineaAnovaFV[0] = "Total"; //$NON-NLS-1$
				break;
			case 'V':
				lineaAnovaFV[0] = "Variedad"; //$NON-NLS-1$
				break;

			default:
				break;
			}
			lineaAnovaFV[1] = df.format(anovaFV.get(i).getSc());
			lineaAnovaFV[2] = anovaFV.get(i).getGl().toString();
			if (anovaFV.get(i).getCm() == null) {
				lineaAnovaFV[3] = ""; //$NON-NLS-1$
			} else {
				lineaAnovaFV[3] = df.format(anovaFV.get(i).getCm());
			}
			if (anovaFV.get(i).getF() == null) {
				lineaAnovaFV[4] = ""; //$NON-NLS-1$
			} else {
				lineaAnovaFV[4] = df.format(anovaFV.get(i).getF());
			}
			if (anovaFV.get(i).getpValor() == null) {
				lineaAnovaFV[5] = ""; //$NON-NLS-1$
			} else {
				lineaAnovaFV[5] = df_pv.format(anovaFV.get(i).getpValor());
			}

			TableItem tableItem = new TableItem(tableAnova, SWT.NONE);
			tableItem.setText(lineaAnovaFV);
		}

		// ********************************************************************************
		// Comparacion variedad
		// alfa, error, gl, dms, sign
		alfaVariedad.setText(ensayo.getAnovaAlfa().toString());
		// Index 3 is read as the Error row, matching the add order Modelo, Variedad, Bloque,
		// Error, Total in doCalcularSC.
		errorVariedad.setText(df.format(anovaFV.get(3).getCm()));
		glVariedad.setText(anovaFV.get(3).getGl().toString());
		if (ensayo.getAnovaDMS() != null) {
			dmsVariedad.setText(df.format(ensayo.getAnovaDMS()));

		}

		// columnas variables
		for (int j = tableComparacionVariedad.getColumnCount() - 1; j > 4; j--) {
			tableComparacionVariedad.getColumn(j).dispose();
		}
		// Columns past the five fixed ones were disposed just above. One column is added per
		// character of the last row's significancia, the longest string the grouping produces;
		// e.g. "__C" adds three columns.
		for (int j = 0; j < anovaComparacion.get(anovaComparacion.size() - 1).getSignificancia().toCharArray().length; j++) {
			new TableColumn(tableComparacionVariedad, SWT.RIGHT);
		}

		// Sized after the columns are rebuilt, so every index j + 5 fits.
		String[] lineaComparaciones = new String[tableComparacionVariedad.getColumnCount()];
		for (int i = 0; i < anovaComparacion.size(); i++) {

			lineaComparaciones[0] = anovaComparacion.get(i).getLinea().getCruza();
			lineaComparaciones[1] = df.format(anovaComparacion.get(i).getRinde());
			// The N of a variety mean is the number of repetitions used, cantRep.
			lineaComparaciones[2] = cantRep.toString();
			lineaComparaciones[3] = df.format(ensayo.getAnovaEE());
			// Column 4 shows the full string, '_' included; the columns after it split that string
			// into one character per column.
			lineaComparaciones[4] = anovaComparacion.get(i).getSignificancia();
			char[] significancia = anovaComparacion.get(i).getSignificancia().toCharArray();
			for (int j = 0; j < significancia.length; j++) {
				// '_' cells stay empty, so each letter sits in its own column and rows that share
				// a letter line up.
				if (significancia[j] != '_') {
					lineaComparaciones[j + 5] = String.valueOf(significancia[j]);
				} else {
					lineaComparaciones[j + 5] = ""; //$NON-NLS-1$
				}
			}
			TableItem tableItem = new TableItem(tableComparacionVariedad, SWT.NONE);
			tableItem.setText(lineaComparaciones);
		}


		// ********************************************************************************
		// Comparacion bloque
		// alfa, error, gl, dms, sign
		alfaBloque.setText(ensayo.getAnovaAlfa().toString());
		// Block comparisons use the same error CM and gl as varieties.
		errorBloque.setText(df.format(anovaFV.get(3).getCm()));
		glBloque.setText(anovaFV.get(3).getGl().toString());
		if (ensayo.getAnovaDMSBloque() != null) {
			dmsBloque.setText(df.format(ensayo.getAnovaDMSBloque()));
		}

		// columnas variables
		for (int j = tableComparacionBloque.getColumnCount() - 1; j > 4; j--) {
			tableComparacionBloque.getColumn(j).dispose();
		}

		for (int j = 0; j < anovaComparacionBloque.get(anovaComparacionBloque.size() - 1).getSignificancia()
				.toCharArray().length; j++) {
			new TableColumn(tableComparacionBloque, SWT.RIGHT);
		}

		String[] lineaComparacionesBloque = new String[tableComparacionBloque.getColumnCount()];
		for (int i = 0; i < anovaComparacionBloque.size(); i++) {

			lineaComparacionesBloque[0] = anovaComparacionBloque.get(i).getNroRepeticion().toString();
			lineaComparacionesBloque[1] = df.format(anovaComparacionBloque.get(i).getRinde());
			// The N of a block mean is the number of cruzas, one plot per cruza.
			lineaComparacionesBloque[2] = ensayo.getCantidadCruzas().toString();
			lineaComparacionesBloque[3] = df.format(ensayo.getAnovaEEBloque());
			lineaComparacionesBloque[4] = anovaComparacionBloque.get(i).getSignificancia();
			char[] significancia = anovaComparacionBloque.get(i).getSignificancia().toCharArray();
			for (int j = 0; j < significancia.length; j++) {
				if (significancia[j] != '_') {
					lineaComparacionesBloque[j + 5] = String.valueOf(significancia[j]);
				} else {
					lineaComparacionesBloque[j + 5] = ""; //$NON-NLS-1$
				}
			}
			TableItem tableItem = new TableItem(tableComparacionBloque, SWT.NONE);
			tableItem.setText(lineaComparacionesBloque);
		}

		// Redraw is paused while the letter columns are packed to their content width, then turned
		// back on.
		tableComparacionVariedad.setRedraw(false);
		tableComparacionBloque.setRedraw(false);

		for (int j = 5; j < tableComparacionVariedad.getColumnCount(); j++) {
			tableComparacionVariedad.getColumn(j).pack();
		}

		for (int j = 5; j < tableComparacionBloque.getColumnCount(); j++) {
			tableComparacionBloque.getColumn(j).pack();
		}

		tableComparacionVariedad.setRedraw(true);
		tableComparacionBloque.setRedraw(true);

		btnExportar.setEnabled(true);
		btnReporte.setEnabled(true);

	}

	/**
	 * Empties all tables and result labels and resets the combo to "Ninguna"; actualizarTablas
	 * rebuilds the letter columns itself.
	 */
	private void limpiarCampos() {

		tableScBloque.removeAll();
		tableScVariedad.removeAll();
		tableScError.removeAll();
		tableAnova.removeAll();
		tableComparacionVariedad.removeAll();
		tableComparacionBloque.removeAll();

		n.setText(""); //$NON-NLS-1$
		r2.setText(""); //$NON-NLS-1$
		r2Aj.setText(""); //$NON-NLS-1$
		cV.setText(""); //$NON-NLS-1$

		fechaAnova.setText(""); //$NON-NLS-1$

		testVariedad.setText(""); //$NON-NLS-1$
		alfaVariedad.setText(""); //$NON-NLS-1$
		errorVariedad.setText(""); //$NON-NLS-1$
		glVariedad.setText(""); //$NON-NLS-1$
		dmsVariedad.setText(""); //$NON-NLS-1$
		testBloque.setText(""); //$NON-NLS-1$
		alfaBloque.setText(""); //$NON-NLS-1$
		errorBloque.setText(""); //$NON-NLS-1$
		glBloque.setText(""); //$NON-NLS-1$
		dmsBloque.setText(""); //$NON-NLS-1$

		cbExcluir.select(0);
	}

	/**
	 * Asks for an .xls target, writes it with AnovaExcel and offers to open it. Cancelling the
	 * dialog returns null and ends the method; an export error is shown and nothing is opened.
	 */
	private void exportar() {

		FileDialog fileDialog = new FileDialog(window.getShell(), SWT.SAVE);
		fileDialog.setText("Exportar ANOVA"); //$NON-NLS-1$
		String[] filterExt = {"*.xls"}; //$NON-NLS-1$
		String[] filterNames = {"Libro Excel (xls)"}; //$NON-NLS-1$
		fileDialog.setFilterExtensions(filterExt);
		fileDialog.setFilterNames(filterNames);

		// Suggests a file name built from the ensayo name.
		fileDialog.setFileName("ANOVA_" + ensayo.getNombre() + ".xls"); //$NON-NLS-1$ //$NON-NLS-2$

		String selectedFile = fileDialog.open();
		if (selectedFile == null) {
			return;
		}

		try {
			AnovaExcel.exportar(selectedFile, ensayo);
		} catch (ExportarAnovaException e) {
			MessageDialog.openError(window.getShell(), "Error", e.getMessage()); //$NON-NLS-1$
			return;
		}

		boolean abrir = MessageDialog.openQuestion(window.getShell(), "Exportación de anova", //$NON-NLS-1$
				"Finalizo la exportacion del ANOVA correspondiente al ensayo" + ensayo.getNombre() + //$NON-NLS-1$
						"\n\nEl archivo generado fue:\n" + selectedFile + //$NON-NLS-1$
						"\n \n\u00C2\u00BFDesea abrirlo ahora?"); //$NON-NLS-1$
		if (abrir) {
			try {
				// Opens the file through the Windows command shell's start command; a failure only
				// prints the stack trace.
				Runtime.getRuntime().exec("cmd /c start excel.exe \"" + selectedFile + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Generates a JasperPrint for the ensayo from a compiled .jasper template and shows it in the
	 * report view.
	 */
	protected void reporte() {

		Thread cur = Thread.currentThread();
		ClassLoader old = cur.getContextClassLoader();

		// Switches the thread's context class loader to the one that loaded
		// AnovaEnsayoReportGenerator before generation, so context-loader lookups made while
		// filling the report go through it.
		ClassLoader classLoader = AnovaEnsayoReportGenerator.class.getClassLoader();
		cur.setContextClassLoader(classLoader);
		ReporteAnovaView rv = null;
		JasperPrint jprint = null;

		jprint = AnovaEnsayoReportGenerator.generarAnovaComparacion(this.ensayo, "reportes/AnovaEnsayoComparacion.jasper"); //$NON-NLS-1$

		try {
			// Opens or activates the report view by id and hands it the print; if the view cannot
			// be opened, an error dialog is shown.
			rv = (ReporteAnovaView) window.getActivePage().showView("cseAgro.view.estadistica.reporteAnova", null, //$NON-NLS-1$
					IWorkbenchPage.VIEW_ACTIVATE);
			rv.setJasperPrint(jprint);
		} catch (PartInitException e) {
			e.printStackTrace();
			MessageDialog.openError(window.getShell(), "Error", "Ocurrió un error al mostrar el reporte"); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}
	
	/**
	 * Copies the table as tab-separated text: a header row of column titles, then one line per
	 * item, with every cell, the last included, followed by a tab. The clipboard is disposed once
	 * the contents are set.
	 */
	protected void copiarTableAPortaPapeles(Table tableAnova2) {
		
       Clipboard clipboard = new Clipboard(parent.getDisplay());
       String data = ""; //$NON-NLS-1$
       
       for (int z = 0; z < tableAnova2.getColumnCount(); z++){
           data+=tableAnova2.getColumn(z).getText()+"\t"; //$NON-NLS-1$
       }
       data += "\n"; //$NON-NLS-1$
       for (int x = 0; x < tableAnova2.getItemCount(); x++) {
           
         for (int z = 0; z < tableAnova2.getColumnCount(); z++){
              data+=tableAnova2.getItem(x).getText(z)+"\t"; //$NON-NLS-1$
         } 
         data += "\n"; //$NON-NLS-1$
       }
       if (data.length()>0) {
           clipboard.setContents(new Object[] {data},
                                 new Transfer[] {TextTransfer.getInstance()});
       }
   clipboard.dispose();

	}

	@Override
	public void setFocus() {

	}

	/**
	 * Entry point from outside the view: fills the header, derives cantRep from the stored
	 * exclusion and shows stored results only when a calculation date exists.
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
		ensayoController.setEnsayo(ensayo);
		actualizarDatos();

		// With no date, or with index 0, all repetitions count; otherwise one is excluded, as in
		// doCalcularSC.
		if (ensayo.getAnovaFechaCalculo() == null || ensayo.getAnovaRepExc() == 0) {
			cantRep = ensayo.getCantidadRepeticiones();
		} else {
			cantRep = ensayo.getCantidadRepeticiones() - 1;
		}

		if (ensayo.getAnovaFechaCalculo() != null) {
			this.actualizarTablas();
		}

	}

	/**
	 * Closes this view through CloseViewAction, using the view id.
	 */
	private void cerrarVista() {

		CloseViewAction cva = new CloseViewAction(window, "CloseView", //$NON-NLS-1$
				"ar.com.ralvono.cseagro.view.estadisticas.anova", null); //$NON-NLS-1$
		cva.run();
	}

	/**
	 * Fills the ensayo and localidad fields and the exclusion combo, then loads the control
	 * entries for the ensayo.
	 */
	private void actualizarDatos() {

		txtEnsayo.setText(ensayo.getNombre());
		txtLocalidad.setText(ensayo.getLocalidad().getDescripcion());

		// Index 0 is "Ninguna" and index k is repetition k, which keeps the combo index equal to
		// the excluded repetition number.
		cbExcluir.add("Ninguna"); //$NON-NLS-1$
		for (int i = 0; i < ensayo.getCantidadRepeticiones(); i++) {
			cbExcluir.add(String.valueOf(i + 1));
		}
		cbExcluir.select(0);

		anovaTestigoController = AnovaTestigoController.getInstance();
		testigos = anovaTestigoController.obtenerAnovaTestigos(ensayo);

		// When there are no control entries or their count differs from the cruza count, one entry
		// per Repeticion returned by obtenerRepeticiones(ensayo id, 1) is appended, with base 0.0
		// and rank 99.
		if (testigos.size() == 0 || testigos.size() != ensayo.getCantidadCruzas()) {
			ensayoController = EnsayoController.getInstance();
			List<Repeticion> repes = ensayoController.obtenerRepeticiones(ensayo.getId(), 1);
			for (Repeticion rep : repes) {
				AnovaTestigo anovaTestigo = new AnovaTestigo();
				anovaTestigo.setEnsayo(ensayo);
				anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
				anovaTestigo.setLinea(rep.getLinea());
				anovaTestigo.setBase_3mvt(0.0);
				anovaTestigo.setRank_3mvt(99);
				testigos.add(anovaTestigo);
			}

		}

	}
}
