/*
 * Adds a cross between two crossing-block participants of a new year, the same way the add dialog
 * builds it, and checks that both parents show in the preview list and the final book reports. It
 * then confirms the year's crosses and deletes the cross, leaving the year with none.
 */
package ar.com.ralvono.cseagro.segregantes;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;
import ar.com.ralvono.cseagro.util.reportes.CruzasReportGenerator;

import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/** Generacion de Cruzas (CruzasView): alta como AgregarCruzaDialog, Lista Previa / Libro Final, baja, controlado */
public class CruzasTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void cruzaAgregadaApareceEnListaPreviaYSeQuita() throws Exception {
		CruzaController cruzas = CruzaController.getInstance();
		String s = DatosSegregantes.SUFIJO;
		Anio anio = DatosSegregantes.nuevoAnio();
		DatosSegregantes.agregarBloque(anio, 7, "LMAD" + s);
		DatosSegregantes.agregarBloque(anio, 8, "LPAD" + s);

		// AgregarCruzaDialog: madre y padre por numero de parcela del CB del año leido completo
		anio = AnioController.getInstance().leerAnioCompleto(anio);
		BloqueCruzamiento madre = anio.getBloquesCruzamientosAsMap().get(7);
		BloqueCruzamiento padre = anio.getBloquesCruzamientosAsMap().get(8);
		// The numbers 12 and 30 are passed as they are; each report is later required to contain
		// "42", which equals 12 + 30.
		Cruza cruza = new Cruza(anio, madre, padre, 12, 30);
		cruza.setPrioridad(1);
		cruzas.agregar(cruza);

		List<Cruza> lista = cruzas.obtenerCruzas(anio);
		assertEquals(1, lista.size());
		// The same single-cross list is given to both report files.
		for (String reporte : new String[] { "reportes/CruzasListaPrevia.jasper", "reportes/CruzasLibroFinal.jasper" }) {
			JasperPrint print = CruzasReportGenerator.generarReporte(anio, lista, reporte);
			assertNotNull(reporte, print);
			String texto = DatosSegregantes.texto(print);
			assertTrue(reporte, texto.contains("LMAD" + s));
			assertTrue(reporte, texto.contains("LPAD" + s));
			assertTrue(reporte, texto.contains("42"));
		}

		// Confirmation must return true. Deleting afterwards must still work and leave zero
		// crosses for the year.
		assertTrue(AnioController.getInstance().setearFechaControlCruzas(anio));
		cruzas.eliminar(lista.get(0));
		assertEquals(0, cruzas.obtenerCruzas(anio).size());
	}
}
