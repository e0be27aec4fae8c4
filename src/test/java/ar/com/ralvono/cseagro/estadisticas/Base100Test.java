package ar.com.ralvono.cseagro.estadisticas;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Base 100 (TestigosEnsayoView): cada linea contra el promedio de los 3 mejores testigos.
 *
 * Ensayo 1 (promedio de las 3 repeticiones):  L1 5100, L2 4800, L3 4600, L4 4100, L5 5600.
 * Testigos marcados L1..L4 (la vista pide mas de 3): base 100 = (5100 + 4800 + 4600) / 3 = 4833,33;
 * ranking L1 1, L2 2, L3 3, L4 4; L5 = 5600 * 100 / 4833,33 = 115,86; L4 = 84,83.
 * Ensayo 2, mismo nombre en sus 6 primeros caracteres (Grabar -> "copiar los testigos"):
 * L1 6000, L2 5000, L3 5500, L4 4500, L5 4000 -> base 100 = (6000 + 5500 + 5000) / 3 = 5500;
 * ranking L1 1, L3 2, L2 3, L4 4; L5 = 4000 * 100 / 5500 = 72,73.
 *
 * Calcular Base 100 y Grabar hacen estas llamadas (EnsayoController.obtenerBase100,
 * AnovaTestigoController, EnsayoController.calcularBase100); el porcentaje de cada linea lo
 * calcula la vista con el promedio que muestra su tabla (la repeticion promedio): igual aqui.
 */
public class Base100Test {

	private static Ensayo ensayo1, ensayo2;
	private static List<Linea> lineas;

	@BeforeClass
	public static void ensayos() throws Exception {
		assertTrue(DatosEstadisticas.conectar());
		String sufijo = DatosEstadisticas.sufijo();
		lineas = DatosEstadisticas.lineas(sufijo, 5);
		// Both ensayos share their first 6 characters ("B" plus 5 digits), so calcularBase100
		// copies the testigos onto ensayo2. The sufijo needs at least 5 characters, or substring
		// throws.
		String nombre = "B" + sufijo.substring(sufijo.length() - 5);
		ensayo1 = DatosEstadisticas.ensayo(nombre + "-1", lineas, new double[][] { { 5000, 5200, 5100 },
				{ 4800, 4800, 4800 }, { 4500, 4600, 4700 }, { 4000, 4100, 4200 }, { 5500, 5600, 5700 } });
		ensayo2 = DatosEstadisticas.ensayo(nombre + "-2", lineas, new double[][] { { 6000, 6000, 6000 },
				{ 5000, 5000, 5000 }, { 5500, 5500, 5500 }, { 4500, 4500, 4500 }, { 4000, 4000, 4000 } });
	}

	@Test
	public void base100ContraLosTestigos() {
		EnsayoController ensayoController = EnsayoController.getInstance();
		AnovaTestigoController anovaTestigoController = AnovaTestigoController.getInstance();
		// The average repetition is stored under number cantidadRepeticiones + 1. With 3
		// repetitions that is repetition 4.
		int promedio = ensayo1.getCantidadRepeticiones() + 1;

		// setEnsayo/actualizarDatos: una fila por tratamiento de la repeticion 1
		List<AnovaTestigo> testigos = new ArrayList<AnovaTestigo>();
		for (Repeticion rep : ensayoController.obtenerRepeticiones(ensayo1.getId(), 1)) {
			AnovaTestigo t = new AnovaTestigo();
			t.setEnsayo(ensayo1);
			t.setNroTratamiento(rep.getNroTratamiento());
			t.setLinea(rep.getLinea());
			// Placeholder values. In ensayo2 the line that is not a testigo keeps rank 99 and base
			// 0.
			t.setBase_3mvt(0d);
			t.setRank_3mvt(99);
			testigos.add(t);
		}
		assertEquals(5, testigos.size());

		// Calcular Base 100 con L1..L4 marcadas
		ArrayList<Linea> marcadas = new ArrayList<Linea>(lineas.subList(0, 4));
		Hashtable<Integer, Integer> ranking = new Hashtable<Integer, Integer>();
		double base100 = ensayoController.obtenerBase100(ensayo1, marcadas, ranking);
		// (5100 + 4800 + 4600) / 3 = 4833.33. L4 (4100) is marked but left out, because only the 3
		// best are averaged.
		assertEquals(14500.0 / 3, base100, 1e-6);
		for (AnovaTestigo t : testigos) {
			// Reset first, so lines outside the ranking are saved with rank 0 and base 0 (L5
			// here).
			t.setRank_3mvt(0);
			t.setBase_3mvt(0d);
			Double prom = ensayoController.obtenerRepeticion(ensayo1.getId(), promedio, t.getNroTratamiento()).getPesoKGHA();
			// Uses the average repetition's pesoKGHA, e.g. L1 5100 * 100 / 4833.33 = 105.52.
			t.setProm_3mvt(prom * 100 / base100);
			// The ranking maps nroTratamiento to a position. Only positions above 0 count as
			// testigos.
			if (ranking.containsKey(t.getNroTratamiento()) && ranking.get(t.getNroTratamiento()) > 0) {
				t.setRank_3mvt(ranking.get(t.getNroTratamiento()));
				t.setBase_3mvt(base100);
			}
		}

		// Grabar
		anovaTestigoController.borrarAnovaTestigos(ensayo1);
		for (AnovaTestigo t : testigos) {
			t.setId(null);
			anovaTestigoController.agregar(t);
		}
		List<AnovaTestigo> grabados = anovaTestigoController.obtenerAnovaTestigos(ensayo1);
		assertEquals(5, grabados.size());
		double[] porcentaje = { 105.52, 99.31, 95.17, 84.83, 115.86 };
		int[] rank = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < 5; i++) {
			AnovaTestigo t = grabados.get(i);
			// The assertions rely on obtenerAnovaTestigos returning rows in tratamiento order
			// 1..5.
			assertEquals(i + 1, t.getNroTratamiento().intValue());
			assertEquals(porcentaje[i], t.getProm_3mvt(), 0.01);
			assertEquals(rank[i], t.getRank_3mvt().intValue());
		}

		// "Desea copiar los testigos a los demas ensayos de B.....**": calcularBase100
		ensayoController.calcularBase100(ensayo1);
		List<AnovaTestigo> copiados = anovaTestigoController.obtenerAnovaTestigos(ensayo2);
		assertEquals(5, copiados.size());
		double[] porcentaje2 = { 109.09, 90.91, 100.0, 81.82, 72.73 };
		// Ranked again by ensayo2's own yields. L3 (5500) comes 2nd, ahead of L2 (5000), and base
		// 100 = (6000 + 5500 + 5000) / 3 = 5500.
		int[] rank2 = { 1, 3, 2, 4, 99 };
		for (int i = 0; i < 5; i++) {
			AnovaTestigo t = copiados.get(i);
			assertEquals(porcentaje2[i], t.getProm_3mvt(), 0.01);
			assertEquals(rank2[i], t.getRank_3mvt().intValue());
			assertEquals(rank2[i] == 99 ? 0 : 5500, t.getBase_3mvt(), 1e-6);
		}
	}

	@Test
	public void base100ConDosTestigosPromediaLosDos() {
		// solo L1 y L2 marcadas: base 100 = (5100 + 4800) / 2
		Hashtable<Integer, Integer> ranking = new Hashtable<Integer, Integer>();
		double base100 = EnsayoController.getInstance().obtenerBase100(ensayo1,
				new ArrayList<Linea>(lineas.subList(0, 2)), ranking);
		// (5100 + 4800) / 2 = 4950. Only the two marked lines enter the ranking.
		assertEquals(4950.0, base100, 1e-6);
		assertEquals(2, ranking.size());
	}
}
