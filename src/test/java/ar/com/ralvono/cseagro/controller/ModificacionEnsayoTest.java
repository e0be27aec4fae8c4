/*
 * Checks three edits on an ensayo picked the way the selection wizard picks it: a new sowing date,
 * removal of one repetition with renumbering, and the soft delete of the whole ensayo. Each test
 * builds its own ensayo with 3 cruzas and 2 repetitions through EnsayosDePrueba and checks the
 * result by reading it back in a new session.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Modificacion de Ensayo: fecha de siembra, eliminar repeticion, eliminar ensayo. */
public class ModificacionEnsayoTest {

	@BeforeClass
	public static void conectar() {
		// Uses the shared helper, which connects only once per JVM, so the controllers' static
		// session stays bound to one SessionFactory.
		assertTrue(EnsayosDePrueba.conectar());
	}

	/** El ensayo como lo entrega SeleccionEnsayoWizard a ModificacionEnsayoView. */
	private static Ensayo seleccionar(Ensayo creado) {
		// Fetching again through buscarEnsayos gives the test the instance the controller loaded,
		// not the one crearEnsayo built; if the search by year and epoca doesn't return the
		// ensayo, the test fails.
		for (Ensayo e : EnsayoController.getInstance().buscarEnsayos(EnsayosDePrueba.ANIO, creado.getEpoca())) {
			if (e.getId().equals(creado.getId())) {
				return e;
			}
		}
		throw new AssertionError("El ensayo no aparece en la seleccion");
	}

	@Test
	public void cambiaLaFechaDeSiembra() throws Exception {
		Ensayo ensayo = seleccionar(EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2));
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// A fixed date lets the stored value be compared as formatted text, which ignores the time
		// of day.
		Date nueva = sdf.parse("15/06/2026");

		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		ensayo.setFechaSiembra(nueva);
		assertTrue(controller.actualizar());

		Ensayo guardado = EnsayosDePrueba.leerDeLaBase(ensayo.getId());
		assertEquals("15/06/2026", sdf.format(guardado.getFechaSiembra()));
		// actualizar must also set ultimaModificacion.
		assertNotNull(guardado.getUltimaModificacion());
	}

	@Test
	public void eliminaUnaRepeticionYRenumera() throws ControllerErrorException {
		int id = EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2).getId();
		EnsayosDePrueba.abrirEnCarga(id); // repeticion promedio nro 3
		Ensayo ensayo = EnsayosDePrueba.leerDeLaBase(id);
		// With 3 cruzas, parcels 1001 to 1003 belong to repetition 1 and 1004 to 1006 to
		// repetition 2; the treatment number of 1004 is kept to show it survives renumbering.
		int tratamientoParcela1004 = EnsayosDePrueba.leerRepeticion(id, 1004).getNroTratamiento();

		Ensayo seleccionado = seleccionar(ensayo);
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(seleccionado);
		// After removing repetition 1, the ensayo must have one repetition and six rows (old
		// repetition 2 plus the average), parcel 1001 must be gone, and parcel 1004 must move from
		// repetition 2 to 1.
		assertTrue(controller.eliminarRepeticion(1));

		Ensayo guardado = EnsayosDePrueba.leerDeLaBase(id);
		assertEquals(Integer.valueOf(1), guardado.getCantidadRepeticiones());
		assertEquals(6, guardado.getRepeticiones().size());
		assertNull(EnsayosDePrueba.leerRepeticion(id, 1001));
		Repeticion ex2 = EnsayosDePrueba.leerRepeticion(id, 1004);
		assertEquals(Integer.valueOf(1), ex2.getNroRepeticion());
		assertEquals(Integer.valueOf(tratamientoParcela1004), ex2.getNroTratamiento());
		assertEquals(3, guardado.obtenerRepeticion(2).size()); // la promedio pasa a ser la 2
	}

	@Test
	public void eliminarEnsayoLoDaDeBaja() throws ControllerErrorException {
		Ensayo ensayo = seleccionar(EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2));
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		// Removal is a soft delete: buscarEnsayo stops returning the ensayo, but its row stays
		// with isActivo false.
		assertTrue(controller.eliminar());
		assertNull(controller.buscarEnsayo(ensayo.getId()));
		assertFalse(EnsayosDePrueba.leerDeLaBase(ensayo.getId()).isActivo());
	}
}
