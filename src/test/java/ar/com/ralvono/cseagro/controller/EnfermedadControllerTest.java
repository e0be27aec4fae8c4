/*
 * Drives EnfermedadController through add, edit and delete on the local database, checking each
 * step by reading the row back in a new session. Other tests require that a repeated description
 * is refused both when adding and when renaming, and fix the limits that isComplete checks without
 * touching the database.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/** Carga de Enfermedades: alta, modificacion y baja, y las reglas de ModificarEnfermedadDialog. */
public class EnfermedadControllerTest {

	private static final String SUFIJO = Long.toString(System.nanoTime());

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	/**
	 * Each call opens and closes its own session, so every read shows what was stored; the
	 * returned object is detached.
	 */
	private static Enfermedad leer(Integer id) {
		Session s = HibernateUtil.getSession();
		try {
			return (Enfermedad) s.get(Enfermedad.class, id);
		} finally {
			s.close();
		}
	}

	@Test
	public void agregarModificarEliminar() {
		EnfermedadController controller = EnfermedadController.getInstance();
		// The sixth constructor argument must come back from getTipoDato, and colDataLogger must
		// survive the insert.
		Enfermedad e = new Enfermedad("Mancha " + SUFIJO, 0, 100, 1, 3, "COBB");
		e.setColDataLogger(7);
		assertTrue(controller.agregar(e));
		assertEquals(Integer.valueOf(7), leer(e.getId()).getColDataLogger());
		assertEquals("COBB", leer(e.getId()).getTipoDato());

		e.setValorMaximo(9);
		e.setOrdenPROCAL(4);
		e.setColDataLogger(8);
		// All three changed fields must be written by modificar, not just the description.
		assertTrue(controller.modificar(e));
		Enfermedad leida = leer(e.getId());
		assertEquals(Integer.valueOf(9), leida.getValorMaximo());
		assertEquals(Integer.valueOf(4), leida.getOrdenPROCAL());
		assertEquals(Integer.valueOf(8), leida.getColDataLogger());

		assertTrue(controller.eliminar(e));
		assertNull(leer(e.getId()));
	}

	@Test
	public void enfermedadRepetidaSeRechaza() {
		EnfermedadController controller = EnfermedadController.getInstance();
		assertTrue(controller.agregar(new Enfermedad("Septoria " + SUFIJO, 0, 100, 0, 1)));
		// Only the description matches the first enfermedad, and that alone is enough for the
		// second add to be refused.
		assertFalse(controller.agregar(new Enfermedad("Septoria " + SUFIJO, 1, 9, 0, 2)));
	}

	@Test
	public void renombrarEnfermedad() {
		EnfermedadController controller = EnfermedadController.getInstance();
		Enfermedad e = new Enfermedad("Carbon " + SUFIJO, 0, 100, 0, 1);
		Enfermedad otra = new Enfermedad("Oidio " + SUFIJO, 0, 100, 0, 2);
		assertTrue(controller.agregar(e));
		assertTrue(controller.agregar(otra));

		e.setDescripcion("Carbon volador " + SUFIJO);
		assertTrue(controller.modificar(e));
		assertEquals("Carbon volador " + SUFIJO, leer(e.getId()).getDescripcion());

		e.setDescripcion("Oidio " + SUFIJO); // descripcion de otra enfermedad
		// Renaming onto another enfermedad's description is refused, and the next line requires
		// the stored name to stay unchanged, so the refused change must never be written.
		assertFalse(controller.modificar(e));
		assertEquals("Carbon volador " + SUFIJO, leer(e.getId()).getDescripcion());
	}

	@Test
	public void enfermedadFueraDeLimitesEstaIncompleta() {
		// Each failing case below changes one argument of this passing one, so each case isolates
		// a single rule of isComplete.
		assertTrue(new Enfermedad("Roya", 0, 100, 2, 1).isComplete());
		assertFalse(new Enfermedad("Roya", 50, 10, 0, 1).isComplete()); // minimo > maximo
		assertFalse(new Enfermedad("Roya", -1, 10, 0, 1).isComplete()); // minimo negativo
		assertFalse(new Enfermedad("Roya", 0, 0, 0, 1).isComplete()); // maximo 0
		assertFalse(new Enfermedad("Roya", 0, 100, 5, 1).isComplete()); // mas de 4 decimales
		assertFalse(new Enfermedad("Roya", 0, 100, 0, -1).isComplete()); // orden PROCAL negativo
		assertFalse(new Enfermedad("  ", 0, 100, 0, 1).isComplete()); // sin descripcion
	}
}
