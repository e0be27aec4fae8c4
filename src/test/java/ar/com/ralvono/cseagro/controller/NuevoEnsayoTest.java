/*
 * Tests saving a new ensayo through the shared helper and finding it again by year with epoca, by
 * year with localidad, and by id. Two more tests fix the exact ControllerErrorException messages
 * for a repeated ensayo and for an incomplete one. With 3 cruzas and 2 repetitions, the saved
 * ensayo must hold 6 repetition rows on parcels 1001 to 1006.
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

/** Nuevo Ensayo: EnsayoController.guardar y la busqueda de Carga de datos. */
public class NuevoEnsayoTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(EnsayosDePrueba.conectar());
	}

	@Test
	public void ensayoNuevoSeGuardaYSeEncuentra() throws ControllerErrorException {
		String sufijo = EnsayosDePrueba.sufijo();
		Ensayo ensayo = EnsayosDePrueba.crearEnsayo(sufijo, 3, 2);
		// guardar must set the id on the same object that was passed in.
		assertNotNull(ensayo.getId());

		Ensayo guardado = EnsayosDePrueba.leerDeLaBase(ensayo.getId());
		assertEquals("Ensayo " + sufijo, guardado.getNombre());
		assertEquals(Integer.valueOf(2), guardado.getCantidadRepeticiones());
		// 3 cruzas times 2 repetitions gives 6 rows; there is no average repetition, since the
		// ensayo was never opened in carga.
		assertEquals(6, guardado.getRepeticiones().size());
		// cada repeticion tiene las tres lineas, en parcelas 1001..1006
		Set<Integer> parcelas = new HashSet<Integer>();
		// Each repetition number must hold three different cruzas, and across both repetitions the
		// parcel numbers must be six different values.
		for (int nro = 1; nro <= 2; nro++) {
			Set<String> cruzas = new HashSet<String>();
			for (Repeticion r : guardado.obtenerRepeticion(nro)) {
				cruzas.add(r.getLinea().getCruza());
				parcelas.add(r.getNroParcela());
			}
			assertEquals(3, cruzas.size());
			assertTrue(cruzas.contains(EnsayosDePrueba.cruza(sufijo, 0)));
		}
		assertEquals(6, parcelas.size());
		assertTrue(parcelas.contains(1001) && parcelas.contains(1006));

		// como lo busca SeleccionEnsayoPage1 (Carga de datos)
		EnsayoController controller = EnsayoController.getInstance();
		// buscarEnsayos takes either an Epoca or a Localidad as its second argument, and the
		// ensayo must come up both ways.
		assertTrue(contiene(controller.buscarEnsayos(EnsayosDePrueba.ANIO, ensayo.getEpoca()), ensayo.getId()));
		assertTrue(contiene(controller.buscarEnsayos(EnsayosDePrueba.ANIO, ensayo.getLocalidad()), ensayo.getId()));
		Ensayo buscado = controller.buscarEnsayo(ensayo.getId());
		assertEquals("Ensayo " + sufijo, buscado.getNombre());
	}

	@Test
	public void ensayoRepetidoSeRechaza() throws ControllerErrorException {
		String sufijo = EnsayosDePrueba.sufijo();
		Ensayo primero = EnsayosDePrueba.crearEnsayo(sufijo, 3, 2);

		// A separate ensayo with its own lineas and localidad, then given the first one's name and
		// localidad; year and epoca already match, since both ensayos use ANIO and the first
		// stored epoca.
		Ensayo otro = EnsayosDePrueba.nuevoEnsayo(sufijo + "b", 3, 2);
		otro.setNombre(primero.getNombre());
		otro.setLocalidad(primero.getLocalidad());
		try {
			EnsayosDePrueba.guardar(otro);
			fail("Un ensayo con el mismo Año, Epoca, Nombre y Localidad debe rechazarse");
		} catch (ControllerErrorException e) {
			// The message is compared word for word, so changing its text in the controller breaks
			// this test.
			assertEquals("Ya existe un ensayo con el mismo Año, Epoca, Nombre y Localidad.", e.getMessage());
		}
	}

	@Test
	public void ensayoIncompletoSeRechaza() {
		Ensayo ensayo = EnsayosDePrueba.nuevoEnsayo(EnsayosDePrueba.sufijo(), 3, 2);
		// Only the description is blanked, and guardar is called directly without generating
		// repetitions, so the completeness rule is what must refuse the ensayo.
		ensayo.setDescripcion("");
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		try {
			controller.guardar();
			fail("Un ensayo incompleto debe rechazarse");
		} catch (ControllerErrorException e) {
			assertEquals("El ensayo no esta completo.", e.getMessage());
		}
	}

	private static boolean contiene(List<Ensayo> ensayos, Integer id) {
		for (Ensayo e : ensayos) {
			// Calling equals on id rather than on e.getId() also copes with ensayos whose id is
			// null.
			if (id.equals(e.getId())) {
				return true;
			}
		}
		return false;
	}
}
