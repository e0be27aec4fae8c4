/*
 * Tests a linea's lifecycle in LineaController: add, edit through agregar, deactivate, listing by
 * active flag and year, and reactivate. A second test checks that a listing shows a change that a
 * separate JDBC connection wrote after the first read. Lineas are looked up by five values, and
 * the suffix in two of them keeps each run's rows apart.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** Carga de Lineas: alta, modificacion (como ModificarLineaDialog), baja y reactivacion. */
public class LineaControllerTest {

	private static final String SUFIJO = Long.toString(System.nanoTime());

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	/**
	 * Compares ids rather than objects, since a listing may return other instances than the ones
	 * the test holds.
	 */
	private static boolean contiene(Iterable<Linea> lineas, Integer id) {
		for (Linea l : lineas) {
			if (l.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void agregarModificarEliminarReactivar() {
		LineaController controller = LineaController.getInstance();
		assertTrue(controller.agregar(new Linea("L" + SUFIJO, "BAG " + SUFIJO, "PED/1", "INTA", "2031")));
		// With no id known yet, the new linea is found by all five values it was created with.
		Linea linea = controller.obtenerLinea("L" + SUFIJO, "BAG " + SUFIJO, "PED/1", "INTA", "2031");
		assertNotNull(linea);
		assertTrue(linea.isActiva());

		// ModificarLineaDialog guarda los cambios con agregar(): la linea ya tiene id
		linea.setPedigree("PED/2");
		assertTrue(controller.agregar(linea));
		assertEquals("PED/2", LineaController.obtenerLinea(linea.getId()).getPedigree());
		// otra linea con los mismos datos se rechaza
		assertFalse(controller.agregar(new Linea("L" + SUFIJO, "BAG " + SUFIJO, "PED/2", "INTA", "2031")));

		assertTrue(controller.eliminar(linea));
		// Removal is a soft delete: the row stays and only its active flag clears.
		assertFalse(LineaController.obtenerLinea(linea.getId()).isActiva());
		// The false listing must still include the inactive linea and the true listing must leave
		// it out.
		assertTrue(contiene(controller.obtenerLineas(false, "2031"), linea.getId()));
		assertFalse(contiene(controller.obtenerLineas(true, "2031"), linea.getId()));

		assertTrue(controller.reactivar(linea));
		assertTrue(LineaController.obtenerLinea(linea.getId()).isActiva());
		// With a null year, the reactivated linea must still appear in the active listing.
		assertTrue(contiene(controller.obtenerLineas(true, null), linea.getId()));
	}

	/** Actualizar muestra lo que otro usuario (otra conexion) grabo despues de la primera lectura. */
	@Test
	public void actualizarVeLoGrabadoPorOtraConexion() throws Exception {
		LineaController controller = LineaController.getInstance();
		assertTrue(controller.agregar(new Linea("M" + SUFIJO, "OTRA " + SUFIJO, "PED/1", "INTA", "2032")));
		assertEquals("INTA", origenListado(controller, "OTRA " + SUFIJO));

		// A plain JDBC connection built from the same server properties acts as another user,
		// outside every Hibernate session.
		Properties config = HibernateUtil.leerConfiguracion();
		Connection otra = DriverManager.getConnection(config.getProperty("servidor.local.url"),
				config.getProperty("servidor.local.usuario"), config.getProperty("servidor.local.clave"));
		// The update goes straight to the lineas table, so the controller only sees it if the
		// listing reloads from the database.
		otra.createStatement().executeUpdate("UPDATE lineas SET origen = 'OTRO' WHERE cruza = 'OTRA " + SUFIJO + "'");
		otra.close();

		// The listing must now return the new origen, so obtenerLineas cannot just reuse the
		// entity from the first read.
		assertEquals("OTRO", origenListado(controller, "OTRA " + SUFIJO));
	}

	private static String origenListado(LineaController controller, String cruza) {
		// Returns the origen of the first active 2032 linea with that cruza, or null if none
		// matches.
		for (Linea l : controller.obtenerLineas(true, "2032")) {
			if (l.getCruza().equals(cruza)) {
				return l.getOrigen();
			}
		}
		return null;
	}
}
