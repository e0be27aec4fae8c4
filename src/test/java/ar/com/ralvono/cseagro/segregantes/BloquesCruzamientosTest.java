/*
 * JUnit tests run the crossing-block flows against a local database, with each test building its
 * own year through the DatosSegregantes helpers. The first test adds four blocks, edits one and
 * deletes another, renumbers the plots, confirms the year's control date and fills the cover and
 * book reports. The second exports one year's blocks to .xls and imports them into a new year.
 * Both tests need the connection that conectar opens once, before any test runs.
 */
package ar.com.ralvono.cseagro.segregantes;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;
import ar.com.ralvono.cseagro.util.reportes.BloquesCruzamientosReportGenerator;
import ar.com.ralvono.cseagro.util.xls.BloquesCruzamientosExcelReader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/** Bloques de Cruzamiento (BloquesCruzamientosView): altas, modificacion, baja, renumeracion, confirmacion, libro, .xls */
public class BloquesCruzamientosTest {

	@BeforeClass
	public static void conectar() {
		// The connection must report success; if it doesn't, JUnit fails the class setup and runs
		// none of the tests.
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void bloqueDeUnAnioSeCargaRenumeraConfirmaEImprime() throws Exception {
		BloqueCruzamientoController controller = BloqueCruzamientoController.getInstance();
		Anio anio = DatosSegregantes.nuevoAnio();
		String s = DatosSegregantes.SUFIJO;
		DatosSegregantes.agregarBloque(anio, 10, "UNO" + s);
		DatosSegregantes.agregarBloque(anio, 20, "DOS" + s);
		DatosSegregantes.agregarBloque(anio, 30, "TRES" + s);
		DatosSegregantes.agregarBloque(anio, 40, "CUATRO" + s);
		// The four blocks sit at plots 10, 20, 30 and 40, and only this year's blocks are counted.
		assertEquals(4, controller.obtenerBloquesCruzamientos(anio).size());
		assertFalse(GrupoController.getInstance().eliminar(DatosSegregantes.grupo())); // categoria en uso

		// Modificar (ModificarBloqueCruzamientoDialog) y eliminar
		List<BloqueCruzamiento> cbs = controller.obtenerBloquesCruzamientos(anio);
		// Index 1 is the "DOS" block and index 2 is "TRES" only because the list comes back in
		// plot order, which the assertions further down also rely on.
		BloqueCruzamiento dos = cbs.get(1);
		dos.setCruza("DOSMOD" + s);
		controller.modificar(dos, true);
		controller.eliminar(cbs.get(2));

		// Renum. Parcelas desde 1, como BloquesCruzamientosView.renumerarParcelas
		cbs = controller.obtenerBloquesCruzamientos(anio);
		assertEquals(3, cbs.size());
		// After the deletion the plots are 10, 20 and 40, and the loop turns them into 1, 2 and 3.
		// A block is saved only when its number changes.
		int nro = 1;
		for (BloqueCruzamiento cb : cbs) {
			if (nro != cb.getNroParcela().intValue()) {
				cb.setNroParcela(nro);
				controller.modificar(cb, false);
			}
			nro++;
		}
		cbs = controller.obtenerBloquesCruzamientos(anio);
		assertEquals(3, cbs.size());
		assertEquals("UNO" + s, cbs.get(0).getCruza());
		assertEquals(Integer.valueOf(2), cbs.get(1).getNroParcela());
		assertEquals("DOSMOD" + s, cbs.get(1).getCruza());
		assertEquals(Integer.valueOf(3), cbs.get(2).getNroParcela());
		assertEquals("CUATRO" + s, cbs.get(2).getCruza());

		// Confirmar CB
		assertNull(anio.getFechaControlCB());
		// The date is read back by id on the next line, so the check covers the stored year and
		// not just the in-memory object.
		assertTrue(AnioController.getInstance().setearFechaControlCB(anio));
		assertNotNull(AnioController.getInstance().obtenerAnioById(anio.getId()).getFechaControlCB());

		// Generar Libro: carátula, libro completo y sus dos partes
		Map<String, String> fechas = new HashMap<String, String>();
		// Only the first sowing date is filled in; the other two keys are passed as empty strings.
		fechas.put("fechaSiembra1", "01/06");
		fechas.put("fechaSiembra2", "");
		fechas.put("fechaSiembra3", "");
		JasperPrint caratula = BloquesCruzamientosReportGenerator.generarCaratula(anio, "Pergamino", fechas,
				"reportes/BloquesCruzamientoCaratula.jasper");
		assertTrue(DatosSegregantes.texto(caratula).contains("Pergamino"));
		String[] libros = { "reportes/BloquesCruzamientoLibro.jasper", "reportes/BloquesCruzamientoLibroParte1.jasper",
				"reportes/BloquesCruzamientoLibroParte2.jasper" };
		for (String libro : libros) {
			// The report is chosen by file name: a name ending in "Libro.jasper" gives the full
			// book, which takes no locality; a name containing "Parte1" gives part 1; any other
			// name gives part 2.
			JasperPrint print = libro.endsWith("Libro.jasper")
					? BloquesCruzamientosReportGenerator.generarReporte(anio, cbs, libro)
					: libro.contains("Parte1") ? BloquesCruzamientosReportGenerator.generarReporteParte1(anio, cbs, "Pergamino", libro)
					: BloquesCruzamientosReportGenerator.generarReporteParte2(anio, cbs, "Pergamino", libro);
			// The report path is the assertion message, so a failure names the report that broke
			// it.
			assertNotNull(libro, print);
			String texto = DatosSegregantes.texto(print);
			assertTrue(libro, texto.contains("UNO" + s));
			assertTrue(libro, texto.contains("DOSMOD" + s));
			assertTrue(libro, texto.contains("CUATRO" + s));
			// The block deleted earlier must be missing from every report, while the renamed one
			// shows its new name.
			assertFalse(libro, texto.contains("TRES" + s));
		}
	}

	@Test
	public void exportadoAXlsSeImportaEnOtroAnio() throws Exception {
		BloqueCruzamientoController controller = BloqueCruzamientoController.getInstance();
		String s = DatosSegregantes.SUFIJO;
		Anio origen = DatosSegregantes.nuevoAnio();
		DatosSegregantes.agregarBloque(origen, 5, "EXPA" + s);
		DatosSegregantes.agregarBloque(origen, 6, "EXPB" + s);
		// The temporary file is removed when the JVM exits.
		File archivo = File.createTempFile("bloques", ".xls");
		archivo.deleteOnExit();
		BloquesCruzamientosExcelReader.exportar(controller.obtenerBloquesCruzamientos(origen), archivo.getPath(), origen);

		// ImportarBloqueCruzamientoWizard con "Fila inicial" 2 (la 1 es el encabezado), luego agregar() de la vista
		Anio destino = DatosSegregantes.nuevoAnio();
		// The blocks read here are persisted only by the agregar calls in the loop below.
		List<BloqueCruzamiento> leidos = BloquesCruzamientosExcelReader.importar(destino, 2, archivo.getPath());
		assertEquals(2, leidos.size());
		for (BloqueCruzamiento cb : leidos) {
			// Imported blocks can come back with a null observation or a null otros count, so
			// these get "" and 0 before they are saved.
			if (cb.getObservacion() == null)
				cb.setObservacion("");
			if (cb.getOtros() == null)
				cb.setOtros(0);
			controller.agregar(cb);
		}
		List<BloqueCruzamiento> importados = controller.obtenerBloquesCruzamientos(destino);
		assertEquals(2, importados.size());
		BloqueCruzamiento a = importados.get(0);
		assertEquals(Integer.valueOf(5), a.getNroParcela());
		// Plot 5 must come back with its two extra plot numbers (105 and 205), its pedigree,
		// cycle, group, female origin, yield, lr34 and ACC number.
		assertEquals(Integer.valueOf(105), a.getNroParcela_1());
		assertEquals(Integer.valueOf(205), a.getNroParcela_2());
		assertEquals("EXPA" + s, a.getCruza());
		assertEquals("PED/EXPA" + s, a.getPedigree());
		assertEquals(CicloEnum.CI, a.getCiclo());
		assertEquals(DatosSegregantes.grupo().getId(), a.getGrupo().getId());
		assertEquals("ORG" + s, a.getOrigenFem().getDescripcion());
		assertEquals(Integer.valueOf(3), a.getRinde());
		assertEquals(Integer.valueOf(1), a.getLr34());
		assertEquals("ACC5", a.getAccsNumber());
		assertEquals("EXPB" + s, importados.get(1).getCruza());
		// Importing into the new year leaves the source year's two blocks in place.
		assertEquals(2, controller.obtenerBloquesCruzamientos(origen).size());
	}
}
