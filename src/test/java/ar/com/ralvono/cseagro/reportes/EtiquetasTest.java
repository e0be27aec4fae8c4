/*
 * Checks the label reports against one trial that is built once for the whole class with 4 and 2
 * as arguments, which the counts treat as four crosses in two repetitions, eight plots in all.
 * Each test fills a report, flattens its text through DatosReportes and counts how often expected
 * strings appear. The trial name must appear once per label, each plot code or plot number once,
 * and each cross once per repetition. The segregant test builds its own year, filial, harvest mode
 * and two crosses in one transaction, then generates bags through the controller before printing
 * them. The selection test marks plots on the shared trial and clears the marks before it ends.
 */
package ar.com.ralvono.cseagro.reportes;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.BolsaSegregantesController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.ModoCosecha;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.reportes.EnsayosReportGenerator;
import ar.com.ralvono.cseagro.util.reportes.EtiquetasReportGenerator;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/** Impresion de Etiquetas: una etiqueta por parcela (o por bolsa) con su codigo. */
public class EtiquetasTest {

	/**
	 * Unique run suffix from DatosReportes; the labels are matched on "ENS" plus this suffix, and
	 * cross names are built from it too.
	 */
	private static String sufijo;
	private static Ensayo ensayo;

	@BeforeClass
	public static void crearEnsayo() throws Exception {
		assertTrue(DatosReportes.conectar());
		sufijo = DatosReportes.sufijo();
		// Static and shared by every test, so a test that changes it must undo the change. 4 × 2
		// gives the 8 labels the first test expects.
		ensayo = DatosReportes.crearEnsayo(sufijo, 4, 2);
	}

	/**
	 * Expected code for a plot, built with the generator's own generarCodigo from the trial id and
	 * plot number, so the test follows whatever format that method produces.
	 */
	private static String codigo(Repeticion repeticion) {
		return EnsayosReportGenerator.generarCodigo(ensayo.getId(), repeticion.getNroParcela());
	}

	@Test
	public void etiquetasUnaPorParcelaConSuCodigo() {
		// Repetition 0 prints every active plot, so the trial name appears once on each of the 8
		// labels.
		JasperPrint print = EtiquetasReportGenerator.generarEtiquetasAutoadhesivas(ensayo, 0);
		assertNotNull(print);
		List<String> textos = DatosReportes.textos(print);
		assertEquals(8, DatosReportes.veces(textos, "ENS" + sufijo));
		for (Repeticion repeticion : ensayo.obtenerRepeticionesActivas()) {
			assertEquals(1, DatosReportes.veces(textos, codigo(repeticion)));
		}
		// solo la repeticion 2
		textos = DatosReportes.textos(EtiquetasReportGenerator.generarEtiquetasAutoadhesivas(ensayo, 2));
		// Passing 2 limits the labels to that repetition's 4 plots.
		assertEquals(4, DatosReportes.veces(textos, "ENS" + sufijo));
	}

	@Test
	public void etiquetasIndividualesSoloLasMarcadas() {
		// Marks plots 0 and 2 of repetition 1 and leaves plot 1 unmarked, so only two labels may
		// come out and plot 1's code must be absent.
		List<Repeticion> repeticiones = ensayo.obtenerRepeticion(1);
		repeticiones.get(0).setSelected(true);
		repeticiones.get(2).setSelected(true);
		JasperPrint print = EtiquetasReportGenerator.generarEtiquetasAutoadhesivasSeleccionadas(ensayo, repeticiones);
		List<String> textos = DatosReportes.textos(print);
		assertEquals(2, DatosReportes.veces(textos, "ENS" + sufijo));
		assertEquals(1, DatosReportes.veces(textos, codigo(repeticiones.get(0))));
		assertEquals(1, DatosReportes.veces(textos, codigo(repeticiones.get(2))));
		assertEquals(0, DatosReportes.veces(textos, codigo(repeticiones.get(1))));

		// Field labels for the same selection are checked by plot number instead of by code.
		print = EtiquetasReportGenerator.generarEtiquetasCampoSeleccionadas(ensayo, repeticiones, false);
		textos = DatosReportes.textos(print);
		assertEquals(1, DatosReportes.veces(textos, repeticiones.get(0).getNroParcela().toString()));
		assertEquals(0, DatosReportes.veces(textos, repeticiones.get(1).getNroParcela().toString()));
		// Clears the marks because the trial is shared, and JUnit 4 does not fix the order in
		// which test methods run.
		repeticiones.get(0).setSelected(false);
		repeticiones.get(2).setSelected(false);
	}

	@Test
	public void etiquetasDeCampoUnaPorParcela() {
		// Both values of the flag must print one label per plot and show each cross twice, once
		// per repetition.
		for (boolean publicas : new boolean[] { false, true }) {
			JasperPrint print = EtiquetasReportGenerator.generarEtiquetasCampo(ensayo, 0, publicas);
			assertNotNull(print);
			List<String> textos = DatosReportes.textos(print);
			for (Repeticion repeticion : ensayo.obtenerRepeticionesActivas()) {
				assertEquals(1, DatosReportes.veces(textos, repeticion.getNroParcela().toString()));
			}
			for (int i = 0; i < 4; i++) {
				assertEquals(2, DatosReportes.veces(textos, DatosReportes.cruza(sufijo, i)));
			}
		}
	}

	@Test
	public void etiquetasDeSegregantesUnaPorBolsa() {
		// F1 de un año nuevo con dos cruzas; el modo de cosecha pide 3 etiquetas por cruza
		Session s = HibernateUtil.getSession();
		List<FilialCruza> cruzas = new ArrayList<FilialCruza>();
		try {
			s.beginTransaction();
			// Year number taken from the clock and kept near 800000, away from real years, so a
			// new Anio row does not clash with existing ones.
			Anio anio = new Anio(800000 + (int) (System.nanoTime() % 90000));
			s.save(anio);
			Filial filial = new Filial(anio, FilialesEnum.F1);
			filial.setDescripcion("F1-" + sufijo);
			filial.setVv(false);
			s.save(filial);
			ModoCosecha modo = new ModoCosecha();
			modo.setDescripcion("MC" + sufijo);
			// Three labels per cross: with two crosses, the controller must make 3 × 2 = 6 bags.
			modo.setCant_etiq(3);
			s.save(modo);
			for (int parcela = 1; parcela <= 2; parcela++) {
				FilialCruza fcruza = new FilialCruza(filial, null, parcela);
				fcruza.setDesignacion("AA" + parcela);
				fcruza.setModoCosecha(modo);
				s.save(fcruza);
				cruzas.add(fcruza);
			}
			// Committed and closed before the controller runs, so the controller's own reads find
			// these rows.
			s.getTransaction().commit();
		} finally {
			s.close();
		}

		BolsaSegregantesController controller = BolsaSegregantesController.getInstance();
		// The return value of 2 matches the number of crosses passed in.
		assertEquals(2, controller.generarBolsasSegregantes(cruzas));
		List<BolsaSegregantes> bolsas = controller.obtenerBolsasSegregantes(cruzas);
		assertEquals(6, bolsas.size());
		// una segunda generacion no repite bolsas
		controller.generarBolsasSegregantes(cruzas);
		assertEquals(6, controller.obtenerBolsasSegregantes(cruzas).size());

		JasperPrint print = EtiquetasReportGenerator.generarEtiquetasSegregantesAutoadhesivas(bolsas);
		assertNotNull(print);
		List<String> textos = DatosReportes.textos(print);
		for (BolsaSegregantes bolsa : bolsas) {
			assertEquals(1, DatosReportes.veces(textos, bolsa.getId().toString()));
		}
		// Each plot's three bags carry the filial description followed by three spaces and "Parc:
		// " with the plot number.
		assertEquals(3, DatosReportes.veces(textos, "F1-" + sufijo + "   Parc: 1"));
		assertEquals(3, DatosReportes.veces(textos, "F1-" + sufijo + "   Parc: 2"));
	}
}
