/*
 * Runs the add, edit and remove cycle of six catalog controllers against the local database, each
 * test using its controller's singleton. Every description carries a nanosecond suffix, so reruns
 * against the same database don't clash with rows left by earlier runs. After each change the row
 * is read back through leer, in a separate session, so the check sees what reached the database
 * and not the controller's in-memory object. Removal is checked two ways: some catalogs must lose
 * the row entirely, while Testigo and TipoCosecha only have to drop it from their listings or mark
 * it inactive.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.model.Tratamiento;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Localidades, Testigos, Tratamientos, Tipos de Cosecha, COBB Digital y Categorias: alta, modificacion y baja
 * (lo que hacen sus vistas de Configuracion), y el rechazo de repetidos.
 */
public class CatalogosConfiguracionTest {

	/**
	 * One value for the whole class run; the tests stay apart from each other through their
	 * different prefixes.
	 */
	private static final String SUFIJO = Long.toString(System.nanoTime());

	@BeforeClass
	public static void conectar() {
		// Runs once before any test, and a failed connection fails the class before any test
		// touches a session.
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	/** Lee de la base con una sesion nueva (los controladores guardan la suya). */
	private static Object leer(Class<?> clase, Integer id) {
		// A fresh session avoids the first-level cache of the session the controllers hold, which
		// could hand back the same in-memory object unchanged.
		Session s = HibernateUtil.getSession();
		try {
			// get returns null when no row has that id, and the removal checks rely on that; the
			// session is still closed in finally.
			return s.get(clase, id);
		} finally {
			s.close();
		}
	}

	@Test
	public void localidades() {
		LocalidadesController controller = LocalidadesController.getInstance();
		// The padded name is accepted, the unpadded one is rejected as a duplicate, and the lookup
		// by the unpadded name finds it, so agregar must trim before comparing and storing.
		assertTrue(controller.agregar(" Pergamino " + SUFIJO + " "));
		assertFalse(controller.agregar("Pergamino " + SUFIJO));
		Localidad localidad = controller.obtenerLocalidad("Pergamino " + SUFIJO);
		assertNotNull(localidad);

		localidad.setDescripcion("Junin " + SUFIJO);
		assertTrue(controller.modificar(localidad));
		assertEquals("Junin " + SUFIJO, ((Localidad) leer(Localidad.class, localidad.getId())).getDescripcion());

		assertTrue(controller.eliminar(localidad));
		// For localidades, removal must delete the row, not just flag it.
		assertNull(leer(Localidad.class, localidad.getId()));
	}

	/** Categorias (CategoriasView): las que pide Bloques de Cruzamiento. */
	@Test
	public void categorias() {
		GrupoController controller = GrupoController.getInstance();
		Grupo grupo = new Grupo();
		grupo.setDescripcion("Ciclo " + SUFIJO);
		// agregar must set the id on the passed object, because the lookups below use
		// grupo.getId().
		assertTrue(controller.agregar(grupo));
		Grupo repetido = new Grupo();
		repetido.setDescripcion("Ciclo " + SUFIJO);
		assertFalse(controller.agregar(repetido));
		assertEquals(grupo.getId(), controller.getGrupoByDesc("Ciclo " + SUFIJO).getId());

		grupo.setDescripcion("Ciclo corto " + SUFIJO);
		assertTrue(controller.modificar(grupo));
		assertEquals("Ciclo corto " + SUFIJO, ((Grupo) leer(Grupo.class, grupo.getId())).getDescripcion());

		assertTrue(controller.eliminar(grupo));
		assertNull(leer(Grupo.class, grupo.getId()));
	}

	@Test
	public void testigos() {
		TestigoController controller = TestigoController.getInstance();
		Testigo testigo = new Testigo("Klein " + SUFIJO, 90);
		assertTrue(controller.agregar(testigo));
		// The same name with a different second argument is still refused, so only the name
		// decides uniqueness.
		assertFalse(controller.agregar(new Testigo("Klein " + SUFIJO, 91)));
		assertTrue(controller.obtenerTestigos().contains(testigo));

		testigo.setOrden(92);
		assertTrue(controller.modificar(testigo));
		assertEquals(Integer.valueOf(92), ((Testigo) leer(Testigo.class, testigo.getId())).getOrden());

		assertTrue(controller.eliminar(testigo));
		// Removal only has to hide the testigo from obtenerTestigos, and the next add shows that
		// an inactive name no longer blocks a new one.
		assertFalse(controller.obtenerTestigos().contains(testigo));
		// dado de baja, se puede volver a cargar
		assertTrue(controller.agregar(new Testigo("Klein " + SUFIJO, 93)));
	}

	@Test
	public void tratamientos() {
		TratamientosController controller = TratamientosController.getInstance();
		assertTrue(controller.agregar("Fungicida " + SUFIJO));
		assertFalse(controller.agregar("Fungicida " + SUFIJO));
		Tratamiento tratamiento = null;
		// The new tratamiento is found by scanning the whole list for its description; the
		// duplicate was refused above, so at most one can match.
		for (Tratamiento t : controller.obtenerTratamientos()) {
			if (t.getDescripcion().equals("Fungicida " + SUFIJO)) {
				tratamiento = t;
			}
		}
		assertNotNull(tratamiento);

		tratamiento.setDescripcion("Sin fungicida " + SUFIJO);
		assertTrue(controller.modificar(tratamiento));
		assertEquals("Sin fungicida " + SUFIJO,
				((Tratamiento) leer(Tratamiento.class, tratamiento.getId())).getDescripcion());

		assertTrue(controller.eliminar(tratamiento));
		assertNull(leer(Tratamiento.class, tratamiento.getId()));
	}

	@Test
	public void tiposCosecha() {
		TipoCosechaController controller = TipoCosechaController.getInstance();
		TipoCosecha tipo = new TipoCosecha("Espiga " + SUFIJO);
		assertTrue(controller.agregar(tipo));
		assertFalse(controller.agregar(new TipoCosecha("Espiga " + SUFIJO)));
		assertTrue(controller.obtenerTipoCosecha().contains(tipo));

		tipo.setDescripcion("Planta " + SUFIJO);
		assertTrue(controller.modificar(tipo));
		assertEquals("Planta " + SUFIJO, ((TipoCosecha) leer(TipoCosecha.class, tipo.getId())).getDescripcion());

		assertTrue(controller.eliminar(tipo));
		assertFalse(controller.obtenerTipoCosecha().contains(tipo));
		// Unlike the other catalogs, a removed tipo de cosecha must still exist with isActivo
		// false; if leer returned null here the call would throw NullPointerException.
		assertFalse(((TipoCosecha) leer(TipoCosecha.class, tipo.getId())).isActivo());
	}

	@Test
	public void cobbDigital() {
		CobbController controller = CobbController.getInstance();
		Cobb cobb = new Cobb();
		// The code is the key that obtenerCobb searches by, so it carries the suffix.
		cobb.setCodigo("40MS" + SUFIJO);
		cobb.setEscala(40);
		cobb.setSucep("MS");
		cobb.setValor(0.8);
		assertTrue(controller.agregar(cobb));
		assertEquals(cobb, controller.obtenerCobb("40MS" + SUFIJO));
		assertTrue(controller.obtenerCobbDigital().contains(cobb));

		cobb.setValor(0.9);
		assertTrue(controller.modificar(cobb));
		assertEquals(0.9, ((Cobb) leer(Cobb.class, cobb.getId())).getValor(), 1e-9);

		assertTrue(controller.eliminar(cobb));
		assertNull(leer(Cobb.class, cobb.getId()));
		// After deletion, the lookup by code must return null rather than a stale entry.
		assertNull(controller.obtenerCobb("40MS" + SUFIJO));
	}
}
