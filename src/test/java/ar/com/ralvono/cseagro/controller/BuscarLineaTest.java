/*
 * Creates an ensayo through the test helpers, then checks that the cruza search used by the Buscar
 * Linea view returns each repetition that holds the line.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** Buscar Linea: la consulta de BuscarLineaView sobre las parcelas de los ensayos. */
public class BuscarLineaTest {

	@BeforeClass
	public static void conectar() {
		// Runs once for the class; if the database cannot be reached, every test fails here.
		assertTrue(EnsayosDePrueba.conectar());
	}

	@Test
	public void encuentraLaLineaEnTodasLasRepeticiones() throws ControllerErrorException {
		String sufijo = EnsayosDePrueba.sufijo();
		// Three lines in two repetitions give six plots; the cruza names and the wildcard pattern
		// both carry the suffix, so the counts assume no other ensayo uses it.
		Ensayo ensayo = EnsayosDePrueba.crearEnsayo(sufijo, 3, 2);
		String cruza = EnsayosDePrueba.cruza(sufijo, 1);

		List<Repeticion> encontradas = RepeticionController.getInstance().obtenerRepeticionesDeCruza(cruza);
		// One cruza occurs once per repetition: 1 line × 2 repetitions = 2 results.
		assertEquals(2, encontradas.size());
		Set<Integer> repeticiones = new HashSet<Integer>();
		for (Repeticion r : encontradas) {
			assertEquals(cruza, r.getLinea().getCruza());
			assertEquals(ensayo.getId(), r.getEnsayo().getId());
			repeticiones.add(r.getNroRepeticion());
		}
		// Two distinct repetition numbers show the two results are different repetitions and not
		// the same one twice.
		assertEquals(2, repeticiones.size());

		// con el comodin % que explica la vista: las tres lineas del ensayo, en las dos repeticiones
		assertEquals(6, RepeticionController.getInstance()
				.obtenerRepeticionesDeCruza("CRUZA-" + sufijo + "-%").size());
		// A name that matches nothing yields an empty list, not null.
		assertTrue(RepeticionController.getInstance().obtenerRepeticionesDeCruza("NO-EXISTE-" + sufijo).isEmpty());
	}
}
