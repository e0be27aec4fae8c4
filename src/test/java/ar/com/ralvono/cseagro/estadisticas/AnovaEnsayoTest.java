package ar.com.ralvono.cseagro.estadisticas;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.AnovaComparacionBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaComparacionController;
import ar.com.ralvono.cseagro.controller.AnovaFVController;
import ar.com.ralvono.cseagro.controller.AnovaQTukeyController;
import ar.com.ralvono.cseagro.controller.AnovaSCBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaSCErrorController;
import ar.com.ralvono.cseagro.controller.AnovaSCVariedadController;
import ar.com.ralvono.cseagro.controller.AnovaTStudentController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.AnovaComparacionBloque;
import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.reportes.AnovaEnsayoReportGenerator;
import ar.com.ralvono.cseagro.util.xls.AnovaExcel;
import ar.com.ralvono.cseagro.view.estadisticas.AnovaEnsayoView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintText;

import org.apache.commons.math3.distribution.FDistribution;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ANOVA de un ensayo (AnovaEnsayoView, boton "Calcular ANOVA"): 4 lineas en 3 repeticiones.
 *
 * Rindes (kg/ha)      Rep1  Rep2  Rep3   media
 *   linea 1           5100  5300  5200   5200
 *   linea 2           4700  4900  4500   4700
 *   linea 3           4300  4400  4500   4400
 *   linea 4           4000  4200  4100   4100
 *   media repeticion  4525  4700  4575   4600 (media general)
 *
 * SC variedad = 3 * (600² + 100² + 200² + 500²)          = 1.980.000  gl 3  CM 660.000
 * SC bloque   = 4 * (75² + 100² + 25²)                     =    65.000  gl 2  CM  32.500
 * SC total    = suma de (y - 4600)² = 1.100.000 + 110.000 + 140.000 + 770.000 = 2.120.000  gl 11
 * SC error    = 2.120.000 - 1.980.000 - 65.000             =    75.000  gl 6  CM  12.500
 * SC modelo   = 1.980.000 + 65.000                          = 2.045.000  gl 5  CM 409.000
 * F variedad = 660.000 / 12.500 = 52,8 ; F bloque = 32.500 / 12.500 = 2,6 ; F modelo = 32,72
 * p (commons-math3): P(F(3,6) > 52,8) = 0,000104874 ; P(F(2,6) > 2,6) = 0,153745 ; P(F(5,6) > 32,72) = 0,000279084
 * N = 12 ; R² = 2.045.000 / 2.120.000 = 0,9646 ; R² aj = 1 - 11*75.000 / (6*2.120.000) = 0,9351
 * CV = raiz(12.500) / 4600 * 100 = 2,43 ; E.E. = raiz(12.500 / 3) = 64,55
 * LSD Fisher 0,05: DMS = t(0,025; 6) * raiz(2 * 12.500 / 3) = 2,4469 * 91,29 = 223,4
 *   -> 5200 A, 4700 B, 4400 C, 4100 D (diferencias de 300 o mas)
 *   bloques: DMS = 2,4469 * raiz(2 * 12.500 / 4) = 193,5 -> 4700, 4575, 4525 todos A
 * Tukey 0,05: DMS = q(0,05; 4; 6) * E.E. = 4,896 * 64,55 = 316,0
 *   -> 5200 A, 4700 B, 4400 B C, 4100 C
 * Duncan 0,05: r(0,05; p; 6) * E.E. = 223,4 (p=2) .. 235,5 (p=4) -> A, B, C, D
 *
 * Las sumas de cuadrados las calculan los controladores que llama la vista (AnovaSC*Controller); el
 * cuadro (AnovaFV) y los datos del ensayo se arman aqui con las mismas lineas que
 * CalcularAnovaThread.doCalcularSC (que lee el metodo y el alfa de los botones de la vista). Las
 * letras de significancia las asigna la propia vista (CalcularAnovaThread.prepararListasComparacion,
 * doComparacion, doComparacionDuncan, metodos privados sin widgets): se llaman por reflexion.
 */
public class AnovaEnsayoTest {

	private static final String REPORTE = "reportes/AnovaEnsayoComparacion.jasper";
	/**
	 * Shared by every test. Each test calls calcular first, because JUnit does not fix the test
	 * order and each calculation overwrites the stored results.
	 */
	private static Ensayo ensayo;
	private static List<Linea> lineas;

	@BeforeClass
	public static void calcularAnova() throws Exception {
		assertTrue(DatosEstadisticas.conectar());
		String sufijo = DatosEstadisticas.sufijo();
		lineas = DatosEstadisticas.lineas(sufijo, 4);
		ensayo = DatosEstadisticas.ensayo("AN" + sufijo, lineas, new double[][] {
				{ 5100, 5300, 5200 }, { 4700, 4900, 4500 }, { 4300, 4400, 4500 }, { 4000, 4200, 4100 } });
		calcular('F', 0.05);
	}

	/**
	 * metodo is 'F' (Fisher LSD), 'T' (Tukey) or 'D' (Duncan), with no repetition excluded.
	 */
	private static void calcular(char metodo, double alfa) {
		calcular(metodo, alfa, 0);
	}

	/** Lo que hace CalcularAnovaThread.doCalcularSC con el metodo, el alfa y la repeticion excluida (0: ninguna). */
	private static void calcular(char metodo, double alfa, Integer repetExc) {
		Integer cantRep = ensayo.getCantidadRepeticiones();
		// 0 means no repetition is excluded. Otherwise one repetition fewer is counted: 3 becomes
		// 2 for gl, E.E. and DMS.
		if (repetExc != 0) {
			cantRep -= 1;
		}
		AnovaSCBloqueController bloques = AnovaSCBloqueController.getInstance();
		AnovaSCVariedadController variedades = AnovaSCVariedadController.getInstance();
		AnovaSCErrorController errores = AnovaSCErrorController.getInstance();
		AnovaFVController fvs = AnovaFVController.getInstance();
		EnsayoController ensayoController = EnsayoController.getInstance();

		// Each stored set of sums of squares is removed before it is recalculated, because
		// calcular runs several times on the same ensayo.
		bloques.eliminar(ensayo);
		bloques.calcularSumaCuadratica(ensayo, repetExc);
		variedades.eliminar(ensayo);
		variedades.calcularSumaCuadratica(ensayo, repetExc);
		errores.eliminar(ensayo);
		errores.calcularSumaCuadratica(ensayo, repetExc);

		fvs.eliminar(ensayo);
		Double scError = errores.obtenerSumaCuadratica(ensayo);
		// (r - 1)(t - 1): (3 - 1) × (4 - 1) = 6, or 1 × 3 = 3 with one repetition excluded.
		Integer glError = (cantRep - 1) * (ensayo.getCantidadCruzas() - 1);
		// The integer argument is the row's place in the table: Modelo 1, Variedad 2, Bloque 3,
		// Error 4, Total 5. obtenerAnovaFVs returns rows in this order. The Error row is built
		// first because every F divides by its CM (75,000 / 6 = 12,500).
		AnovaFV anovaFVError = new AnovaFV(ensayo, 'E', 4, scError, glError);
		Double scVariedad = variedades.obtenerSumaCuadratica(ensayo);
		Integer glVariedad = ensayo.getCantidadCruzas() - 1;
		AnovaFV anovaFVVariedad = new AnovaFV(ensayo, 'V', 2, scVariedad, glVariedad);
		// 660,000 / 12,500 = 52.8.
		anovaFVVariedad.setF(anovaFVVariedad.getCm() / anovaFVError.getCm());
		Double scBloque = bloques.obtenerSumaCuadratica(ensayo);
		Integer glBloque = cantRep - 1;
		AnovaFV anovaFVBloque = new AnovaFV(ensayo, 'B', 3, scBloque, glBloque);
		anovaFVBloque.setF(anovaFVBloque.getCm() / anovaFVError.getCm());
		Double scModelo = scBloque + scVariedad;
		Integer glModelo = glBloque + glVariedad;
		AnovaFV anovaFVModelo = new AnovaFV(ensayo, 'M', 1, scModelo, glModelo);
		anovaFVModelo.setF(anovaFVModelo.getCm() / anovaFVError.getCm());
		// Total has no CM or F. Its SC and gl are the sums: 2,120,000 and 11.
		AnovaFV anovaFVTotal = new AnovaFV(ensayo, 'T', 5);
		anovaFVTotal.setSc(scBloque + scVariedad + scError);
		anovaFVTotal.setGl(glBloque + glVariedad + glError);

		FDistribution Fdist = new FDistribution(glVariedad, glError);
		// Upper-tail p-value: P(F(3,6) > 52.8) = 1 - CDF = 0.000104874.
		double pval = 1.0 - Fdist.cumulativeProbability(anovaFVVariedad.getF());
		anovaFVModelo.setpValor(1.0 - new FDistribution(glModelo, glError).cumulativeProbability(anovaFVModelo.getF()));
		anovaFVBloque.setpValor(1.0 - new FDistribution(glBloque, glError).cumulativeProbability(anovaFVBloque.getF()));
		anovaFVVariedad.setpValor(pval);

		fvs.agregar(anovaFVModelo);
		fvs.agregar(anovaFVVariedad);
		fvs.agregar(anovaFVBloque);
		fvs.agregar(anovaFVError);
		fvs.agregar(anovaFVTotal);
		ensayo.setAnovaR2(anovaFVModelo.getSc() / anovaFVTotal.getSc());
		// N = total gl + 1 = 3 + 2 + 6 + 1 = 12.
		ensayo.setAnovaN(anovaFVBloque.getGl() + anovaFVError.getGl() + anovaFVVariedad.getGl() + 1);
		// sqrt(12,500) / 4600 × 100 = 2.43.
		ensayo.setAnovaCV(Math.sqrt(anovaFVError.getCm()) / ensayo.getPromedioAnova() * 100);
		// 1 - 11 × 75,000 / (6 × 2,120,000) = 0.9351.
		ensayo.setAnovaR2Aj(1 - ((anovaFVTotal.getGl() * anovaFVError.getSc()) / (anovaFVError.getGl() * anovaFVTotal.getSc())));
		ensayo.setAnovaRepExc(repetExc);
		ensayo.setPromedioAnova(ensayoController.obtenerPromedioAnova(ensayo, ensayo.getAnovaRepExc()));
		ensayo.setAnovaAlfa(alfa);
		// E.E. of a line mean is sqrt(CM error / repetitions) = sqrt(12,500 / 3) = 64.55. For
		// blocks it divides by the number of lines instead.
		ensayo.setAnovaEE(Math.sqrt(anovaFVError.getCm() / cantRep));
		ensayo.setAnovaEEBloque(Math.sqrt(anovaFVError.getCm() / ensayo.getCantidadCruzas()));
		ensayo.setAnovaMetodoComparacion(metodo);
		// Duncan gets no single DMS here. Its ranges depend on how many means are spanned and are
		// applied in doComparacionDuncan.
		if (metodo == 'F') {
			Double t = AnovaTStudentController.obtenerT(ensayo.getAnovaAlfa(), glError);
			// DMS = 2.4469 × sqrt(2 × 12,500 / 3) = 223.4. Blocks divide by the 4 lines: 193.5.
			ensayo.setAnovaDMS(t * Math.sqrt(2 * anovaFVError.getCm() / cantRep));
			ensayo.setAnovaDMSBloque(t * Math.sqrt(2 * anovaFVError.getCm() / ensayo.getCantidadCruzas()));
		} else if (metodo == 'T') {
			// The number of means is the number of lines: DMS = 4.896 × 64.55 = 316.0. For blocks
			// it is the number of repetitions.
			Double q = AnovaQTukeyController.obtenerQ(ensayo.getAnovaAlfa(), glError, ensayo.getCantidadCruzas());
			ensayo.setAnovaDMS(q * ensayo.getAnovaEE());
			ensayo.setAnovaDMSBloque(AnovaQTukeyController.obtenerQ(ensayo.getAnovaAlfa(), glError, cantRep) * ensayo.getAnovaEEBloque());
		}
		ensayo.setAnovaFechaCalculo(Calendar.getInstance().getTime());
		ensayoController.setEnsayo(ensayo);
		// The ensayo's ANOVA fields are stored before the comparisons are built from them.
		ensayoController.actualizar();

		compararMedias();
	}

	/** CalcularAnovaThread.run despues de doCalcularSC: listas de comparacion, letras y grabacion. */
	@SuppressWarnings("unchecked")
	private static void compararMedias() {
		try {
			// The view is built only to host its private thread class. Each field the thread reads
			// is set by reflection, so the names must match the view's private fields. A rename
			// fails only when the test runs.
			AnovaEnsayoView vista = new AnovaEnsayoView();
			poner(vista, "ensayo", ensayo);
			poner(vista, "anovaSCBloque", AnovaSCBloqueController.getInstance().obtenerAnovaSCBloque(ensayo));
			poner(vista, "anovaSCVariedad", AnovaSCVariedadController.getInstance().obtenerAnovaSCVariedas(ensayo));
			poner(vista, "anovaFVController", AnovaFVController.getInstance());
			poner(vista, "anovaComparacionController", AnovaComparacionController.getInstance());
			poner(vista, "anovaComparacionBloqueController", AnovaComparacionBloqueController.getInstance());
			// This is a non-static inner class, found by its "$" name. Its constructor takes the
			// outer view first, then the excluded repetition.
			Class<?> hilo = Class.forName(AnovaEnsayoView.class.getName() + "$CalcularAnovaThread");
			Constructor<?> constructor = hilo.getDeclaredConstructor(AnovaEnsayoView.class, Integer.class);
			constructor.setAccessible(true);
			Object calculo = constructor.newInstance(vista, ensayo.getAnovaRepExc());
			llamar(calculo, "prepararListasComparacion");
			if (ensayo.getAnovaMetodoComparacion() == 'D') {
				llamar(calculo, "doComparacionDuncan");
			} else {
				Method m = hilo.getDeclaredMethod("doComparacion", Double.class, Double.class);
				m.setAccessible(true);
				m.invoke(calculo, ensayo.getAnovaDMS(), ensayo.getAnovaDMSBloque());
			}
			// The letters left in the view's lists are stored with modificar, as the thread does
			// after comparing.
			for (AnovaComparacion c : (List<AnovaComparacion>) leer(vista, "anovaComparacion")) {
				AnovaComparacionController.getInstance().modificar(c);
			}
			for (AnovaComparacionBloque c : (List<AnovaComparacionBloque>) leer(vista, "anovaComparacionBloque")) {
				AnovaComparacionBloqueController.getInstance().modificar(c);
			}
		} catch (Exception e) {
			// Wraps reflection's checked exceptions. A failure inside an invoked method arrives as
			// the cause.
			throw new RuntimeException(e);
		}
	}

	private static void poner(Object o, String campo, Object valor) throws Exception {
		// getDeclaredField looks only in the object's own class, not in its superclasses.
		Field f = o.getClass().getDeclaredField(campo);
		f.setAccessible(true);
		f.set(o, valor);
	}

	private static Object leer(Object o, String campo) throws Exception {
		Field f = o.getClass().getDeclaredField(campo);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void llamar(Object o, String metodo) throws Exception {
		Method m = o.getClass().getDeclaredMethod(metodo);
		m.setAccessible(true);
		m.invoke(o);
	}

	private static List<String> letras() {
		List<String> letras = new ArrayList<String>();
		for (AnovaComparacion c : AnovaComparacionController.getInstance().obtenerAnovaComparaciones(ensayo)) {
			// Underscores are dropped because the expected lists hold only the letters.
			letras.add(c.getSignificancia().replace("_", ""));
		}
		return letras;
	}

	@Test
	public void cuadroDeAnalisisDeLaVarianza() {
		calcular('F', 0.05);
		List<AnovaFV> fv = AnovaFVController.getInstance().obtenerAnovaFVs(ensayo);
		assertEquals(5, fv.size());
		// orden del cuadro: Modelo, Variedad, Bloque, Error, Total
		double[][] esperado = { { 2045000, 5, 409000, 32.72, 0.000279084 }, { 1980000, 3, 660000, 52.8, 0.000104874 },
				{ 65000, 2, 32500, 2.6, 0.153745 }, { 75000, 6, 12500 }, { 2120000, 11 } };
		char[] tipos = { 'M', 'V', 'B', 'E', 'T' };
		for (int i = 0; i < 5; i++) {
			AnovaFV f = fv.get(i);
			assertEquals(tipos[i], f.getTipo());
			assertEquals(esperado[i][0], f.getSc(), 0.5);
			assertEquals((int) esperado[i][1], f.getGl().intValue());
			// Error has no F or p, and Total has no CM either, so those rows have fewer expected
			// values.
			if (esperado[i].length > 2) {
				assertEquals(esperado[i][2], f.getCm(), 0.5);
			}
			if (esperado[i].length > 3) {
				assertEquals(esperado[i][3], f.getF(), 1e-6);
				assertEquals(esperado[i][4], f.getpValor(), 1e-6);
			}
		}
		assertEquals(12, ensayo.getAnovaN().intValue());
		assertEquals(4600, ensayo.getPromedioAnova(), 1e-9);
		assertEquals(0.9646, ensayo.getAnovaR2(), 1e-4);
		assertEquals(0.9351, ensayo.getAnovaR2Aj(), 1e-4);
		assertEquals(2.4305, ensayo.getAnovaCV(), 1e-4);
		assertEquals(64.5497, ensayo.getAnovaEE(), 1e-4);
		assertEquals(223.37, ensayo.getAnovaDMS(), 0.01);
	}

	@Test
	public void letrasPorMetodo() {
		calcular('T', 0.05);
		assertEquals(316.0, ensayo.getAnovaDMS(), 0.1);
		// 5200 - 4700 = 500 is more than 316, while 4700 - 4400 and 4400 - 4100 are 300, so 4400
		// shares B and C.
		assertEquals(java.util.Arrays.asList("A", "B", "BC", "C"), letras());

		calcular('D', 0.05);
		assertEquals(java.util.Arrays.asList("A", "B", "C", "D"), letras());

		calcular('F', 0.05);
		assertEquals(java.util.Arrays.asList("A", "B", "C", "D"), letras());
		List<AnovaComparacion> medias = AnovaComparacionController.getInstance().obtenerAnovaComparaciones(ensayo);
		assertEquals(lineas.get(0).getCruza(), medias.get(0).getLinea().getCruza());
		assertEquals(5200, medias.get(0).getRinde(), 1e-9);
		assertEquals(4100, medias.get(3).getRinde(), 1e-9);
		// bloques: 4700, 4575, 4525 no difieren (DMS 193,5)
		for (AnovaComparacionBloque b : AnovaComparacionBloqueController.getInstance().obtenerAnovaComparacionesBloque(ensayo)) {
			assertEquals("A", b.getSignificancia());
		}
	}

	/**
	 * Duncan 0,01 con medias 5200, 4855, 4500, 4100 (los mismos residuos: CM error 12.500, E.E. 64,55):
	 * rango minimo 338,4 para 2 medias, 351,1 para 3, 358,2 para 4. 5200 - 4855 = 345 y 4855 - 4500 = 355
	 * superan el de 2 medias: cada linea en su grupo.
	 * 8 lineas (medias 6400, 6260, 6150, 5880, 5588, 5376, 5046, 4746; bloques 5766,75, 5726,75, 5548,75;
	 * CM error 13.828,57, gl 14; E.E. 67,89 y 41,58 los bloques), Duncan 0,01: R(2) = 285,83, R(3) = 298,12.
	 * El grupo siguiente empieza en la primera media que, con la ultima del grupo anterior, no supera el rango
	 * de las medias que abarcan: 5880 - 5588 = 292 supera R(2) -> A, A, AB, B, C, C, D, E; bloques A, A, B.
	 */
	@Test
	public void duncanConElRangoDeLasMediasAbarcadas() throws Exception {
		// The shared ensayo is swapped for this test and restored in finally, so the other tests
		// keep the 4 × 3 data.
		Ensayo anterior = ensayo;
		String sufijo = DatosEstadisticas.sufijo();
		ensayo = DatosEstadisticas.ensayo("DU" + sufijo, DatosEstadisticas.lineas(sufijo, 4), new double[][] {
				{ 5100, 5300, 5200 }, { 4855, 5055, 4655 }, { 4400, 4500, 4600 }, { 4000, 4200, 4100 } });
		try {
			calcular('D', 0.01);
			assertEquals(java.util.Arrays.asList("A", "B", "C", "D"), letras());

			sufijo = DatosEstadisticas.sufijo();
			ensayo = DatosEstadisticas.ensayo("DV" + sufijo, DatosEstadisticas.lineas(sufijo, 8), new double[][] {
					{ 6596, 6336, 6268 }, { 6236, 6416, 6128 }, { 6346, 6086, 6018 }, { 5856, 6036, 5748 },
					{ 5784, 5524, 5456 }, { 5352, 5532, 5244 }, { 5242, 4982, 4914 }, { 4722, 4902, 4614 } });
			calcular('D', 0.01);
			assertEquals(java.util.Arrays.asList("A", "A", "AB", "B", "C", "C", "D", "E"), letras());
			List<String> bloques = new ArrayList<String>();
			for (AnovaComparacionBloque b : AnovaComparacionBloqueController.getInstance().obtenerAnovaComparacionesBloque(ensayo)) {
				bloques.add(b.getSignificancia().replace("_", ""));
			}
			assertEquals(java.util.Arrays.asList("A", "A", "B"), bloques);
		} finally {
			ensayo = anterior;
		}
	}

	/**
	 * "Excluir" la repeticion 3: las 4 lineas en 2 repeticiones, medias 5200, 4800, 4350, 4100; repeticiones
	 * 4525 y 4700; media general 4612,5. SC bloque = 4 * (87,5² + 87,5²) = 61.250; SC variedad =
	 * 2 * (587,5² + 187,5² + 262,5² + 512,5²) = 1.423.750; SC total = 1.488.750; SC error = 3.750 (gl 3).
	 */
	@Test
	public void repeticionExcluida() throws Exception {
		// Rows by index: 1 Variedad, 2 Bloque, 3 Error, 4 Total. Error gl is (2 - 1)(4 - 1) = 3.
		calcular('F', 0.05, 3);
		List<AnovaFV> fv = AnovaFVController.getInstance().obtenerAnovaFVs(ensayo);
		assertEquals(61250, fv.get(2).getSc(), 0.5);
		assertEquals(1423750, fv.get(1).getSc(), 0.5);
		assertEquals(3750, fv.get(3).getSc(), 0.5);
		assertEquals(3, fv.get(3).getGl().intValue());
		assertEquals(1488750, fv.get(4).getSc(), 0.5);

		// Exportar: N son las 2 repeticiones usadas, como en la vista
		File archivo = File.createTempFile("ANOVA_", ".xls");
		archivo.deleteOnExit();
		AnovaExcel.exportar(archivo.getPath(), ensayo);
		Workbook libro = Workbook.getWorkbook(archivo);
		Cell primera = libro.getSheet(0).findCell(lineas.get(0).getCruza());
		// Two columns after the line name is N, here the 2 repetitions used.
		assertEquals(2, numero(libro.getSheet(0).getCell(primera.getColumn() + 2, primera.getRow())), 0);
		libro.close();
	}

	@Test
	public void exportarExcel() throws Exception {
		calcular('F', 0.05);
		File archivo = File.createTempFile("ANOVA_", ".xls");
		archivo.deleteOnExit();
		AnovaExcel.exportar(archivo.getPath(), ensayo);

		Workbook libro = Workbook.getWorkbook(archivo);
		Sheet hoja = libro.getSheet(0);
		// The sheet is named after the method and alfa.
		assertEquals("Fisher 5%", hoja.getName());
		Cell variedad = hoja.findCell("Variedad");
		assertNotNull(variedad);
		int fila = variedad.getRow();
		assertEquals(1980000, numero(hoja.getCell(1, fila)), 0.5);
		assertEquals(3, numero(hoja.getCell(2, fila)), 0);
		assertEquals(660000, numero(hoja.getCell(3, fila)), 0.5);
		assertEquals(52.8, numero(hoja.getCell(4, fila)), 1e-6);
		assertEquals(0.000104874, numero(hoja.getCell(5, fila)), 1e-6);
		int error = hoja.findCell("Error").getRow();
		assertEquals(75000, numero(hoja.getCell(1, error)), 0.5);
		assertEquals(6, numero(hoja.getCell(2, error)), 0);
		// comparacion de medias: nombre, media, N, E.E. y una letra por columna
		Cell primera = hoja.findCell(lineas.get(0).getCruza());
		assertEquals(5200, numero(hoja.getCell(primera.getColumn() + 1, primera.getRow())), 1e-9);
		assertEquals(3, numero(hoja.getCell(primera.getColumn() + 2, primera.getRow())), 0);
		// Letters start four columns after the name, one per column: A is at +4 and D at +7.
		assertEquals("A", hoja.getCell(primera.getColumn() + 4, primera.getRow()).getContents());
		Cell ultima = hoja.findCell(lineas.get(3).getCruza());
		assertEquals(4100, numero(hoja.getCell(ultima.getColumn() + 1, ultima.getRow())), 1e-9);
		assertEquals("D", hoja.getCell(ultima.getColumn() + 7, ultima.getRow()).getContents());
		libro.close();
	}

	/** Textos del reporte, tambien los de las filas del cuadro (marcos del componente lista). */
	private static void textos(List<JRPrintElement> elementos, List<String> textos) {
		for (JRPrintElement e : elementos) {
			if (e instanceof JRPrintText) {
				// Trimmed so padding in the report does not affect the comparison.
				textos.add(((JRPrintText) e).getFullText().trim());
			} else if (e instanceof JRPrintFrame) {
				// Rows of the table are frames, so their texts are collected recursively.
				textos(((JRPrintFrame) e).getElements(), textos);
			}
		}
	}

	private static double numero(Cell c) {
		// Fails with a cast error if the cell is not numeric.
		return ((jxl.NumberCell) c).getValue();
	}

	@Test
	public void reporteConLaComparacion() {
		calcular('F', 0.05);
		JasperPrint print = AnovaEnsayoReportGenerator.generarAnovaComparacion(ensayo, REPORTE);
		assertNotNull(print);
		List<String> textos = new ArrayList<String>();
		for (JRPrintPage pagina : print.getPages()) {
			textos(pagina.getElements(), textos);
		}
		// The expected texts assume the report formats numbers with this pattern and the JVM's
		// default locale.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// cuadro de la varianza
		assertTrue(textos.contains("Variedad"));
		assertTrue(textos.contains(df.format(1980000)));
		assertTrue(textos.contains(df.format(52.8)));
		assertTrue(textos.contains(df.format(12500)));
		// una fila por linea con su media y sus letras
		for (int i = 0; i < 4; i++) {
			assertTrue(textos.contains(lineas.get(i).getCruza()));
		}
		assertTrue(textos.contains(df.format(5200)));
		assertTrue(textos.contains(df.format(4100)));
		assertTrue(textos.contains("A"));
		assertTrue(textos.contains("D"));
	}
}
