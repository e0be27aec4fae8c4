package ar.com.ralvono.cseagro.filiales;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.BolsaSegregantesController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.ModoCosechaController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.ModoCosecha;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/** Ingreso y Control (ControlBolsaSegregantesView): bolsa por codigo de barras, peso, confirmar, vaciar, eliminar */
public class BolsasSegregantesTest {

	@BeforeClass
	public static void conectar() {
		// Connects directly on each class run, unlike DatosEstadisticas.conectar.
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	/** El codigo de barras leido (10 digitos) como lo busca la vista */
	private static BolsaSegregantes buscar(String codigo) {
		// Left-padding to 10 digits leaves the numeric value unchanged. A code above
		// Integer.MAX_VALUE makes parseInt throw.
		String id = codigo;
		while (id.length() < 10) {
			id = "0" + id;
		}
		return BolsaSegregantesController.getInstance().obtenerBolsaSegregante(Integer.parseInt(id));
	}

	/** La bolsa tal como quedo en la base (sesion nueva) */
	private static BolsaSegregantes leer(Integer id) {
		// A fresh session reads what was stored, not the controller's cached instance.
		Session session = HibernateUtil.getSession();
		try {
			return (BolsaSegregantes) session.get(BolsaSegregantes.class, id);
		} finally {
			session.close();
		}
	}

	@Test
	public void bolsaPorCodigoPesadaConfirmadaVaciadaYEliminada() throws Exception {
		String s = DatosFiliales.SUFIJO;
		Anio anio = DatosFiliales.anioConCruzas();
		DatosFiliales.generarF1(anio, 301, 1);
		FilialesController filiales = FilialesController.getInstance();
		BolsaSegregantesController bolsas = BolsaSegregantesController.getInstance();

		// Modo de cosecha con dos etiquetas, asignado a la primera cruza; las etiquetas generan las bolsas
		ModoCosecha modo = new ModoCosecha();
		modo.setDescripcion("MC" + s);
		// Two labels make generarBolsasSegregantes create two bags for the cruza.
		modo.setCant_etiq(2);
		// (ModoCosechaController.agregar no se usa en el programa; los modos se cargan en la base)
		Session session = HibernateUtil.getSession();
		session.beginTransaction();
		session.save(modo);
		session.getTransaction().commit();
		session.close();
		assertFalse(ModoCosechaController.getInstance().obtenerModosCosecha().isEmpty());
		List<FilialCruza> cruzas = filiales.obtenerFilialCruzas(anio, FilialesEnum.F1, false, null);
		FilialCruza fcruza = filiales.obtenerFilialCruza(anio, 301);
		fcruza.setModoCosecha(modo);
		filiales.modificarFilialCruza(fcruza);
		cruzas = filiales.obtenerFilialCruzas(filiales.obtenerFiliales(anio, FilialesEnum.F1));
		// The call returns 1, while two bags are created (checked below).
		assertEquals(1, bolsas.generarBolsasSegregantes(cruzas));
		List<BolsaSegregantes> generadas = bolsas.obtenerBolsasSegregantes(cruzas);
		assertEquals(2, generadas.size());

		// Codigo de barras -> bolsa
		String codigo = generadas.get(0).getId().toString();
		BolsaSegregantes bolsa = buscar(codigo);
		assertNotNull(bolsa);
		assertEquals(Integer.valueOf(301), bolsa.getFilialCruza().getNroParcela());
		assertEquals("MC" + s, bolsa.getFilialCruza().getModoCosecha().getDescripcion());

		// Peso ingresado y confirmado (confirmar())
		bolsa.setPeso(Double.valueOf("12.5"));
		bolsa.setFechaIngreso(new Date());
		assertTrue(bolsas.modificar(bolsa));
		BolsaSegregantes guardada = leer(bolsa.getId());
		assertEquals(12.5, guardada.getPeso(), 0.0001);
		assertNotNull(guardada.getFechaIngreso());

		// Vaciar
		bolsa = buscar(codigo);
		bolsa.setFechaIngreso(null);
		bolsa.setPeso(null);
		assertTrue(bolsas.modificar(bolsa));
		guardada = leer(bolsa.getId());
		assertNull(guardada.getPeso());
		assertNull(guardada.getFechaIngreso());

		// Eliminar solo la seleccionada, luego todas las de la cruza
		assertTrue(bolsas.eliminar(bolsa, false));
		assertNull(leer(bolsa.getId()));
		List<BolsaSegregantes> quedan = bolsas.obtenerBolsasSegregantes(bolsa.getFilialCruza());
		assertEquals(1, quedan.size());
		assertTrue(bolsas.eliminar(quedan.get(0), true));
		assertEquals(0, bolsas.obtenerBolsasSegregantes(bolsa.getFilialCruza()).size());
	}

	@Test
	public void codigoDesconocidoNoEncuentraBolsa() {
		// Neither value is an existing bag id. "0" pads to "0000000000", which is 0.
		assertNull(buscar("999999999"));
		assertNull(buscar("0"));
	}
}
