/*
 * Fills the trial's cover page, plan, split plan and book reports for one trial that is shared by
 * the class, and checks each report's text by counting matches. The trial has four crosses over
 * three repetitions, 12 active plots, and every report must show each cross, treatment and plot as
 * often as that layout implies.
 */
package ar.com.ralvono.cseagro.reportes;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/** Libro (GeneracionLibroAction): caratula, plano y libro llenos con las parcelas del ensayo. */
public class LibroEnsayoTest {

	private static String sufijo;
	private static Ensayo ensayo;

	@BeforeClass
	public static void crearEnsayo() throws Exception {
		assertTrue(DatosReportes.conectar());
		sufijo = DatosReportes.sufijo();
		// 4 and 3 must give 12 active plots; this is asserted here so that every later count rests
		// on it.
		ensayo = DatosReportes.crearEnsayo(sufijo, 4, 3);
		assertNotNull(ensayo);
		assertEquals(12, ensayo.obtenerRepeticionesActivas().size());
	}

	@Test
	public void caratulaListaLasCruzasDelEnsayo() {
		JasperPrint print = EnsayosReportGenerator.generarCaratula(ensayo);
		assertNotNull(print);
		List<String> textos = DatosReportes.textos(print);
		for (int i = 0; i < 4; i++) {
			assertEquals(1, DatosReportes.veces(textos, DatosReportes.cruza(sufijo, i)));
		}
	}

	@Test
	public void planoTieneCadaTratamientoUnaVezPorRepeticion() {
		JasperPrint print = EnsayosReportGenerator.generarPlano(ensayo);
		assertNotNull(print);
		List<String> textos = DatosReportes.textos(print);
		for (int rep = 1; rep <= 3; rep++) {
			// Each repetition heading "REP 1" to "REP 3" appears exactly once.
			assertEquals(1, DatosReportes.veces(textos, "REP " + rep));
		}
		for (int trat = 1; trat <= 4; trat++) {
			// Treatments are printed zero-padded to three digits, so 1 becomes "001"; each appears
			// once per repetition, 3 times in all.
			assertEquals(3, DatosReportes.veces(textos, String.format("%03d", trat)));
		}
	}

	@Test
	public void planoDivididoTieneCadaTratamientoUnaVezPorRepeticion() {
		JasperPrint print = EnsayosReportGenerator.generarPlanoReplicado(ensayo);
		assertNotNull(print);
		List<String> textos = DatosReportes.textos(print);
		for (int trat = 1; trat <= 4; trat++) {
			assertEquals(3, DatosReportes.veces(textos, String.format("%03d", trat)));
		}
		// In the split plan, only the third repetition's heading is checked, and it must appear
		// exactly once.
		assertEquals(1, DatosReportes.veces(textos, "REP 3"));
	}

	@Test
	public void librosTienenUnRenglonPorParcela() {
		// Four book variants with different flag pairs; each must list every plot once and each
		// cross three times, once per repetition.
		JasperPrint[] libros = {
				EnsayosReportGenerator.generarLibroCompleto(ensayo, true, true),
				EnsayosReportGenerator.generarLibroParte1(ensayo, false, false),
				EnsayosReportGenerator.generarLibroParte2(ensayo, true, false),
				EnsayosReportGenerator.generarLibroPeso(ensayo, true, true) };
		for (JasperPrint print : libros) {
			assertNotNull(print);
			List<String> textos = DatosReportes.textos(print);
			for (Repeticion repeticion : ensayo.obtenerRepeticionesActivas()) {
				// The message carries the report name and plot number, so a failure names the
				// report and plot that broke.
				assertEquals(print.getName() + " parcela " + repeticion.getNroParcela(), 1,
						DatosReportes.veces(textos, repeticion.getNroParcela().toString()));
			}
			for (int i = 0; i < 4; i++) {
				assertEquals(print.getName(), 3, DatosReportes.veces(textos, DatosReportes.cruza(sufijo, i)));
			}
		}
	}
}
