/*
 * Follows the weighing flow: a 12-digit barcode is split into a 6-digit ensayo id and a 6-digit
 * parcel number to find the repetition. A weight and its per-hectare value are then saved and read
 * back. The first test also requires that the treatment's summed weight includes the new weight.
 * The second test requires a null result for a wrong parcel, an unknown ensayo, a short code and a
 * code with letters.
 */
package ar.com.ralvono.cseagro.controller;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pesaje: el codigo de barras de 12 digitos (6 del id del ensayo + 6 de la
 * parcela) encuentra la parcela, y "Confirmar" guarda peso y peso kg/ha
 * (peso x factor de correccion), como PesadaDialog.
 */
public class PesajeTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(EnsayosDePrueba.conectar());
	}

	/** Los pasos de PesadaDialog.buscarEnsayo(codigoBarras). */
	private static Repeticion buscarParcela(String codigoBarras) {
		// Length and digits are checked first so the parseInt calls below cannot throw; "12345"
		// and "ABCDEF001001" stop here.
		if (codigoBarras.length() != 12 || !codigoBarras.matches("\\d+")) {
			return null;
		}
		// The first six digits, leading zeros allowed, are the ensayo id: "000042001005" gives
		// ensayo 42 and parcel 1005.
		Ensayo ensayo = EnsayoController.getInstance().buscarEnsayo(Integer.parseInt(codigoBarras.substring(0, 6)));
		if (ensayo == null) {
			return null;
		}
		return ensayo.obtenerRepeticionParcela(Integer.parseInt(codigoBarras.substring(6, 12)));
	}

	@Test
	public void codigoDeBarrasEncuentraLaParcelaYSeGuardaElPeso() throws ControllerErrorException {
		Ensayo creado = EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2);
		// %06d pads both numbers to six digits; an id above 999999 would give a longer code, which
		// buscarParcela refuses.
		String codigo = String.format("%06d%06d", creado.getId(), 1005);

		Repeticion parcela = buscarParcela(codigo);
		assertNotNull(parcela);
		assertEquals(Integer.valueOf(1005), parcela.getNroParcela());
		assertEquals(creado.getId(), parcela.getEnsayo().getId());

		ConfiguracionController configuraciones = ConfiguracionController.getInstance();
		Configuracion configuracion = configuraciones.obtenerConfiguracion();
		// When no factor is set, 1250 is saved so the kg/ha product isn't zero; this changes the
		// configuration row that other tests read.
		if (configuracion.getFactorCorrecion() == null || configuracion.getFactorCorrecion() == 0.0) {
			configuracion.setFactorCorrecion(1250.0);
			configuraciones.actualizar(configuracion);
		}
		double factor = configuracion.getFactorCorrecion();

		// "Confirmar": el peso mostrado ("#0.000", con coma o punto decimal)
		Ensayo ensayo = EnsayoController.getInstance().buscarEnsayo(creado.getId());
		Repeticion repeticion = ensayo.obtenerRepeticionParcela(1005);
		// Copies the dialog's handling of a comma decimal: "7,250" becomes 7.25, and with factor
		// 1250 pesoKGHA is 9062.5.
		repeticion.setPeso(Double.valueOf("7,250".replace(',', '.')));
		repeticion.setPesoKGHA(repeticion.getPeso() * factor);
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		assertTrue(controller.actualizar());

		Repeticion guardada = EnsayosDePrueba.leerRepeticion(creado.getId(), 1005);
		assertEquals(7.25, guardada.getPeso(), 1e-9);
		// The product can be large, so its tolerance is looser than the weight's.
		assertEquals(7.25 * factor, guardada.getPesoKGHA(), 1e-6);
		// el peso acumulado del tratamiento (obtenerTratamientos) lo incluye
		double suma = 0;
		// Only parcel 1005 of this new ensayo has a weight, so the rows of its treatment must add
		// up to exactly 7.25.
		for (Repeticion r : controller.obtenerTratamientos(creado.getId(), guardada.getNroTratamiento())) {
			if (r.getPeso() != null) {
				suma += r.getPeso();
			}
		}
		assertEquals(7.25, suma, 1e-9);
	}

	@Test
	public void codigoDesconocidoNoEncuentraParcela() throws ControllerErrorException {
		Ensayo creado = EnsayosDePrueba.crearEnsayo(EnsayosDePrueba.sufijo(), 3, 2);
		// Parcel 9999 doesn't exist in this ensayo; the next code only returns null if no ensayo
		// has id 999999.
		assertNull(buscarParcela(String.format("%06d%06d", creado.getId(), 9999)));
		assertNull(buscarParcela("999999001001"));
		assertNull(buscarParcela("12345"));
		assertNull(buscarParcela("ABCDEF001001"));
	}
}
