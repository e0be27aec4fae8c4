package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Carga de Lineas: alta, modificacion (como ModificarLineaDialog), baja y reactivacion. */
public class LineaControllerTest {

	private static final String SUFIJO = Long.toString(System.nanoTime());

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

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
		assertFalse(LineaController.obtenerLinea(linea.getId()).isActiva());
		assertTrue(contiene(controller.obtenerLineas(false, "2031"), linea.getId()));
		assertFalse(contiene(controller.obtenerLineas(true, "2031"), linea.getId()));

		assertTrue(controller.reactivar(linea));
		assertTrue(LineaController.obtenerLinea(linea.getId()).isActiva());
		assertTrue(contiene(controller.obtenerLineas(true, null), linea.getId()));
	}
}
