/*
 * Checks that CruzaController refuses a second cruza with the same year, mother block and father
 * block, and that it throws AgrologicException with an exact message. The test first adds its own
 * year and two crossing blocks, so the rule runs on fresh data.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReglasControladoresTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void cruzaRepetidaSeRechaza() throws AgrologicException {
		// The nanoTime remainder lies in -899999..899999 and abs makes it non-negative, so the
		// year falls in 1100000..1999999, well clear of real years.
		Anio anio = new Anio(1100000 + (int) Math.abs(System.nanoTime() % 900000));
		AnioController.getInstance().agregar(anio);
		BloqueCruzamientoController bloques = BloqueCruzamientoController.getInstance();
		BloqueCruzamiento madre = bloque(anio, 1, "MADRE");
		BloqueCruzamiento padre = bloque(anio, 2, "PADRE");
		bloques.agregar(madre);
		bloques.agregar(padre);

		CruzaController cruzas = CruzaController.getInstance();
		cruzas.agregar(new Cruza(anio, madre, padre, 10, 12));
		try {
			// Only the last two arguments differ from the first cruza, so the duplicate check must
			// ignore them.
			cruzas.agregar(new Cruza(anio, madre, padre, 1, 1));
			fail("Una cruza repetida debe rechazarse");
		} catch (AgrologicException e) {
			// The message is compared word for word, so changing its text in the controller breaks
			// this test.
			assertEquals("Ya existe una cruza con los datos ingresados", e.getMessage());
		}
	}

	private static BloqueCruzamiento bloque(Anio anio, int nroParcela, String cruza) {
		Integer n = null;
		BloqueCruzamiento cb = new BloqueCruzamiento(anio, nroParcela, cruza, cruza + "/1", null, null, CicloEnum.CI,
				null, null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n, n);
		cb.setObservacion("Alta Manual");
		return cb;
	}
}
