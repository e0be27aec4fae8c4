/*
 * Checks the statistical table lookups used for mean comparisons against known values: Student t
 * by alpha and degrees of freedom, Tukey q by alpha, degrees of freedom and number of means, and
 * Duncan ranges. A local database connection is asserted once before all tests.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.junit.BeforeClass;
import org.junit.Test;

public class TablasAnovaTest {

	@BeforeClass
	public static void conectar() {
		// If the connection fails, class setup fails and none of the tests run.
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void tStudentPorAlfaYGl() {
		assertEquals(2.2281, AnovaTStudentController.obtenerT(0.05, 10), 1e-3);
		// mas de 100 gl se toma como 100
		assertEquals(AnovaTStudentController.obtenerT(0.05, 100), AnovaTStudentController.obtenerT(0.05, 250));
	}

	@Test
	public void qTukeyPorAlfaGlYMedias() {
		assertEquals(3.877, AnovaQTukeyController.obtenerQ(0.05, 10, 3), 1e-2);
		// entre 120 y 1000 gl se toma la fila de 120
		assertEquals(AnovaQTukeyController.obtenerQ(0.05, 120, 4), AnovaQTukeyController.obtenerQ(0.05, 500, 4));
	}

	@Test
	public void duncanPorAlfaGlYRango() {
		AnovaDuncanController duncan = AnovaDuncanController.getInstance();
		assertEquals(3.151, duncan.obtenerValor(0.05, 10, 2), 1e-2);
		// The Duncan value must grow with the number of means spanned, so four means need more
		// than three.
		assertTrue(duncan.obtenerValor(0.05, 10, 4) > duncan.obtenerValor(0.05, 10, 3));
	}
}
