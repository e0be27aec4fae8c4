package ar.com.ralvono.cseagro.estadisticas;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.RepeticionController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Head to Head: dos lineas comparadas en los ensayos que las comparten.
 *
 * Ensayo 1: L1 5100 (5000, 5200, 5100), L2 4800, L3 4600, L4 4100 -> promedio 4650.
 * Ensayo 2: L1 6000, L2 5000, L3 5500, L4 4500                       -> promedio 5250.
 * Ensayo 3 solo tiene L1 y L3: no comparte L2.
 * Pagina 1 del asistente: LineaController.obtenerLineasUsadas (lineas activas sin las ya elegidas) y
 * RepeticionController.buscarEnsayo (ensayos con todas las lineas elegidas); pagina 2:
 * EnsayoController.obtenerPromedio; H2hEnsayosView: RepeticionController.obtenerPromedio de cada linea
 * por ensayo y EnsayoController.obtenerPromedio ("Prom. ECR"), con los que arma la tabla y el grafico.
 */
public class H2hTest {

	private static Ensayo ensayo1, ensayo2, ensayo3;
	private static List<Linea> lineas;

	@BeforeClass
	public static void ensayos() throws Exception {
		assertTrue(DatosEstadisticas.conectar());
		String sufijo = DatosEstadisticas.sufijo();
		lineas = DatosEstadisticas.lineas(sufijo, 4);
		// Per-line averages in ensayo 1 are 5100, 4800, 4600 and 4100, so the ensayo average is
		// 4650. In ensayo 2 they give 5250.
		ensayo1 = DatosEstadisticas.ensayo("HA" + sufijo, lineas, new double[][] { { 5000, 5200, 5100 },
				{ 4800, 4800, 4800 }, { 4500, 4600, 4700 }, { 4000, 4100, 4200 } });
		ensayo2 = DatosEstadisticas.ensayo("HB" + sufijo, lineas, new double[][] { { 6000, 6000, 6000 },
				{ 5000, 5000, 5000 }, { 5500, 5500, 5500 }, { 4500, 4500, 4500 } });
		List<Linea> dos = new ArrayList<Linea>();
		dos.add(lineas.get(0));
		dos.add(lineas.get(2));
		// Two repetitions, and L2 is absent, so a search for L1 and L2 must not return this
		// ensayo.
		ensayo3 = DatosEstadisticas.ensayo("HC" + sufijo, dos, new double[][] { { 3000, 3000 }, { 3500, 3500 } });
	}

	@Test
	public void comparacionDeDosLineas() {
		// Pagina 1: lineas activas y seleccion de L1 y L2
		ArrayList<Linea> seleccionadas = new ArrayList<Linea>();
		// With nothing selected, every new line shows up, since DatosEstadisticas marked them
		// utilizada.
		List<Linea> activas = LineaController.getInstance().obtenerLineasUsadas(true, "<Todos>", seleccionadas);
		assertTrue(ids(activas).containsAll(ids(lineas)));
		seleccionadas.add(lineas.get(0));
		seleccionadas.add(lineas.get(1));
		// Lines already selected are excluded from the list.
		activas = LineaController.getInstance().obtenerLineasUsadas(true, "<Todos>", seleccionadas);
		assertFalse(ids(activas).contains(lineas.get(0).getId()));
		assertTrue(ids(activas).contains(lineas.get(2).getId()));

		// Only ensayos containing every selected line are returned.
		List<Ensayo> ensayos = RepeticionController.getInstance().buscarEnsayo(seleccionadas);
		assertNotNull(ensayos);
		// Compared by id, since the returned Ensayo instances may differ from the fixtures.
		Set<Integer> encontrados = new HashSet<Integer>();
		for (Ensayo e : ensayos) {
			encontrados.add(e.getId());
		}
		assertEquals(2, encontrados.size());
		assertTrue(encontrados.contains(ensayo1.getId()));
		assertTrue(encontrados.contains(ensayo2.getId()));
		assertFalse(encontrados.contains(ensayo3.getId()));

		// Pagina 2 y tabla de H2hEnsayosView
		EnsayoController ensayoController = EnsayoController.getInstance();
		RepeticionController repeticionController = RepeticionController.getInstance();
		assertEquals(4650, Double.parseDouble(ensayoController.obtenerPromedio(ensayo1.getId())), 0);
		assertEquals(5250, Double.parseDouble(ensayoController.obtenerPromedio(ensayo2.getId())), 0);
		// The per-line average comes back as text with no decimals.
		assertEquals("5100", repeticionController.obtenerPromedio(lineas.get(0), ensayo1));
		assertEquals("4800", repeticionController.obtenerPromedio(lineas.get(1), ensayo1));
		assertEquals("6000", repeticionController.obtenerPromedio(lineas.get(0), ensayo2));
		assertEquals("5000", repeticionController.obtenerPromedio(lineas.get(1), ensayo2));
		// con una sola linea elegida tambien aparece el ensayo 3 (la pagina 1 pide al menos dos)
		ArrayList<Linea> una = new ArrayList<Linea>();
		una.add(lineas.get(0));
		// The lines are new, so only these three ensayos contain L1.
		assertEquals(3, RepeticionController.getInstance().buscarEnsayo(una).size());
	}

	private static Set<Integer> ids(List<Linea> lineas) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Linea l : lineas) {
			ids.add(l.getId());
		}
		return ids;
	}
}
