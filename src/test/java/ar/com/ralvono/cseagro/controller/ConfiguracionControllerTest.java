/*
 * Checks that the configuration the controller returns survives a round trip: five fields are
 * changed, saved with actualizar and read back in a new session.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/** Configuracion General: lo que ConfiguracionView guarda se lee igual de la base. */
public class ConfiguracionControllerTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void configuracionSeGuardaYSeLee() {
		ConfiguracionController controller = ConfiguracionController.getInstance();
		Configuracion cfg = controller.obtenerConfiguracion();
		assertNotNull(cfg);

		// nanoTime can be negative, so n lies in -999..999; for example n=437 gives factor 1.437,
		// 5 default testigos (3+437%5) and 13 F2 parcels (10+437%7). Values that change per run
		// keep an earlier saved row from passing by chance.
		int n = (int) (System.nanoTime() % 1000);
		double factor = 1 + n / 1000.0;
		cfg.setFactorCorrecion(factor);
		cfg.setDefaultTestigos(3 + n % 5);
		cfg.setUltimaLetraDesignacionParcela(DesignacionLetraParcelaEnum.A);
		cfg.setUltimoNumeroDesignacionParcela(n);
		cfg.setCantidadParcelasDefaultF2(10 + n % 7);
		controller.actualizar(cfg);

		Session s = HibernateUtil.getSession();
		try {
			// The separate session makes the values come from the database and not from the object
			// the controller holds.
			Configuracion leida = (Configuracion) s.get(Configuracion.class, cfg.getId());
			assertEquals(factor, leida.getFactorCorrecion(), 1e-9);
			assertEquals(Integer.valueOf(3 + n % 5), leida.getDefaultTestigos());
			assertEquals(DesignacionLetraParcelaEnum.A, leida.getUltimaLetraDesignacionParcela());
			assertEquals(Integer.valueOf(n), leida.getUltimoNumeroDesignacionParcela());
			assertEquals(Integer.valueOf(10 + n % 7), leida.getCantidadParcelasDefaultF2());
		} finally {
			s.close();
		}
	}
}
