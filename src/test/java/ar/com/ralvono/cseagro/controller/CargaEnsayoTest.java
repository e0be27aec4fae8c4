/*
 * Tests that run against the database for the ensayo data-loading screen. Each test builds an
 * ensayo with EnsayosDePrueba, reopens it as the load view does, edits repetitions in memory,
 * saves through EnsayoController.actualizar and reads the result back from the database. This
 * covers plot data, a disease value, an observation, the averages by treatment, and re-randomizing
 * an ensayo that has few possible orders.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Carga de datos: datos de parcela, enfermedades, observaciones y promedios. */
public class CargaEnsayoTest {

	@BeforeClass
	public static void conectar() {
		// Runs once before all tests; without a connection none of the controller calls below can
		// work.
		assertTrue(EnsayosDePrueba.conectar());
	}

	@Test
	public void datosEnfermedadYObservacionSeGuardan() throws ControllerErrorException {
		String sufijo = EnsayosDePrueba.sufijo();
		int id = EnsayosDePrueba.crearEnsayo(sufijo, 3, 2).getId();
		// The ensayo is reopened by id, so edits act on the same loaded form the view uses.
		Ensayo ensayo = EnsayosDePrueba.abrirEnCarga(id);

		// datos de parcela (celdas de la tabla) y "Actualizar"
		Repeticion parcela = ensayo.obtenerRepeticionParcela(1002);
		// Plot 1002 is edited through its setters; nothing reaches the database until actualizar.
		parcela.setPv("78");
		parcela.setAltura("95");
		parcela.setProteina(12.5);
		parcela.setPesoKGHA(4321.0);
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		assertTrue(controller.actualizar());

		// Reading back from the database checks that the values were stored, not just kept in the
		// in-memory object.
		Repeticion guardada = EnsayosDePrueba.leerRepeticion(id, 1002);
		assertEquals("78", guardada.getPv());
		assertEquals("95", guardada.getAltura());
		assertEquals(12.5, guardada.getProteina(), 1e-9);
		assertEquals(4321.0, guardada.getPesoKGHA(), 1e-9);
		// la repeticion promedio (parcela 0) quedo creada: 3 por repeticion
		assertEquals(9, EnsayosDePrueba.leerDeLaBase(id).getRepeticiones().size());

		// enfermedad (CargaEnfermedadRepeticionDialog)
		Enfermedad roya = new Enfermedad("Roya " + sufijo, 0, 100, 0, 1);
		// The disease must be saved first, because the disease-repetition row refers to it.
		assertTrue(EnfermedadController.getInstance().agregar(roya));
		EnfermedadRepeticionController erController = EnfermedadRepeticionController.getInstance();
		assertTrue(erController.agregar(new EnfermedadRepeticion(guardada, roya, 40.0)));
		// The lookup by repetition and disease must find the stored value 40.0.
		EnfermedadRepeticion er = erController.obtenerEnfermedadRepeticion(guardada, roya);
		assertNotNull(er);
		assertEquals(40.0, er.getValor(), 1e-9);

		// observacion (ObservacionesDialog)
		ObservacionesController obsController = ObservacionesController.getInstance();
		assertTrue(obsController.agregar(new Observacion(guardada, "prueba", "Vuelco " + sufijo)));
		List<Observacion> observaciones = obsController.obtenerObservaciones(guardada);
		assertEquals(1, observaciones.size());
		assertEquals("Vuelco " + sufijo, observaciones.get(0).getDescripcion());
		// The test never sets the date, yet it must come back filled.
		assertNotNull(observaciones.get(0).getFecha());
	}

	@Test
	public void calcularPromediosPromediaLosKilosPorHectarea() throws ControllerErrorException {
		int id = EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2).getId();
		Ensayo ensayo = EnsayosDePrueba.abrirEnCarga(id);
		// tratamiento 1: 3000 y 4000 kg/ha; tratamiento 2: 2500 y 0 (sin dato, no cuenta);
		// tratamiento 3: PV 78 y 80
		for (Repeticion r : ensayo.obtenerRepeticiones()) {
			// Each treatment gets its own case; repetition 1 or 2 chooses the value.
			if (r.getNroTratamiento() == 1) {
				r.setPesoKGHA(r.getNroRepeticion() == 1 ? 3000.0 : 4000.0);
			} else if (r.getNroTratamiento() == 2) {
				r.setPesoKGHA(r.getNroRepeticion() == 1 ? 2500.0 : 0.0);
			} else {
				r.setPv(r.getNroRepeticion() == 1 ? "78" : "80");
			}
		}
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		// Values are saved first because calcularPromedios receives only the ensayo id.
		assertTrue(controller.actualizar());

		controller.calcularPromedios(id, 0);

		// Average of 3000 and 4000 is 7000 / 2 = 3500.
		assertEquals(3500.0, promedio(id, 1).getPesoKGHA(), 1e-9);
		// The 0 counts as missing, so the average is 2500 alone rather than 2500 / 2 = 1250.
		assertEquals(2500.0, promedio(id, 2).getPesoKGHA(), 1e-9);
		// PV is text: (78 + 80) / 2 = 79, returned as "79".
		assertEquals("79", promedio(id, 3).getPv());
	}

	/**
	 * Two lines have only 2! = 2 orders for three repetitions, so the timeout fails the test if
	 * randomizing keeps searching for an unused order.
	 */
	@Test(timeout = 30000)
	public void realeatorizarSinOrdenesNuevosTermina() throws ControllerErrorException {
		// 2 lineas en 3 repeticiones: solo hay 2 ordenes distintos (boton "Realeatorizar")
		int id = EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 2, 3).getId();
		Ensayo ensayo = EnsayosDePrueba.abrirEnCarga(id);
		ensayo.randomizarRepeticiones();
		// After randomizing, 2 lines × 3 repetitions still gives 6 repetitions, and each
		// repetition number keeps both lines.
		assertEquals(6, ensayo.obtenerRepeticiones().size());
		for (int nro = 1; nro <= 3; nro++) {
			assertEquals(2, ensayo.obtenerRepeticion(nro).size());
		}
	}

	/** La repeticion promedio (nro cantidadRepeticiones + 1) del tratamiento. */
	private static Repeticion promedio(int idEnsayo, int tratamiento) {
		// Reads a fresh copy from the database, so the averages checked are the saved ones.
		Ensayo ensayo = EnsayosDePrueba.leerDeLaBase(idEnsayo);
		// The average repetition number is the repetition count plus one; with 2 repetitions it is
		// 3.
		for (Repeticion r : ensayo.obtenerRepeticion(ensayo.getCantidadRepeticiones() + 1)) {
			if (r.getNroTratamiento() == tratamiento) {
				return r;
			}
		}
		// Fails the test when no average row exists for the treatment, instead of returning null.
		throw new AssertionError("No hay repeticion promedio del tratamiento " + tratamiento);
	}
}
