/*
 * Follows the cross-table flow for a new year with three participants. A cell for mother and
 * father creates a cross with priority 1. Exporting the table to .xls marks that cell with "x". A
 * second action raises the priority to 2 and a third deletes the cross. The third participant
 * supplies a column that must stay blank.
 */
package ar.com.ralvono.cseagro.segregantes;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;
import ar.com.ralvono.cseagro.util.xls.CuadroBloquesCruzamientosExcelReader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cuadros de cruza (CuadrosCruzaView): la celda madre x padre crea la cruza, el .xls la marca, y se borra */
public class CuadrosCruzaTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@Test
	public void celdaDelCuadroCreaMarcaYBorraLaCruza() throws Exception {
		CruzaController cruzas = CruzaController.getInstance();
		String s = DatosSegregantes.SUFIJO;
		Anio anio = DatosSegregantes.nuevoAnio();
		BloqueCruzamiento madre = DatosSegregantes.agregarBloque(anio, 1, "CMAD" + s);
		BloqueCruzamiento padre = DatosSegregantes.agregarBloque(anio, 2, "CPAD" + s);
		BloqueCruzamiento otro = DatosSegregantes.agregarBloque(anio, 3, "COTR" + s);

		// primer doble click en la celda: cruza nueva con prioridad 1
		assertNull(cruzas.obtenerCruza(anio, madre, padre));
		Cruza c = new Cruza(anio, madre, padre, 0, 0);
		c.setPrioridad(1);
		cruzas.agregar(c);
		// Reloads the stored cross, so the later modificar and priority checks work on the saved
		// row.
		c = cruzas.obtenerCruza(anio, madre, padre);
		assertNotNull(c);
		assertEquals(1, cruzas.obtenerCruzas(anio).size());

		// Exportar: la fila de la madre tiene "x" en la columna del padre
		GrupoBC grupo = new GrupoBC(anio, DatosSegregantes.grupo());
		grupo.setDescripcion("Cuadro " + s);
		File archivo = File.createTempFile("cuadro", ".xls");
		archivo.deleteOnExit();
		List<BloqueCruzamiento> bloques = Arrays.asList(madre, padre, otro);
		// The same list is passed for rows and columns, so the mother's row has a column for each
		// of the three participants.
		CuadroBloquesCruzamientosExcelReader.exportar(bloques, bloques, archivo.getPath(), anio, grupo, grupo);
		Workbook workbook = Workbook.getWorkbook(archivo);
		Sheet sheet = workbook.getSheet(0);
		// jxl's getCell takes column, then row, both counted from 0, so (2, 2) is column C, row 3.
		assertEquals("Cuadro " + s, sheet.getCell(2, 2).getContents());
		assertEquals("CPAD" + s, sheet.getCell(4, 6).getContents());
		assertEquals("1", sheet.getCell(0, 8).getContents());
		assertEquals("", sheet.getCell(3, 8).getContents());
		// Row 8 is the mother's row: only column 4, the father's column, holds "x", while columns
		// 3 and 5 stay blank.
		assertEquals("x", sheet.getCell(4, 8).getContents());
		assertEquals("", sheet.getCell(5, 8).getContents());
		assertEquals("1", sheet.getCell(6, 8).getContents());
		// Closes the workbook before the temp file is deleted on exit.
		workbook.close();

		// segundo doble click: prioridad 2; tercero: se borra
		c.setPrioridad(2);
		// The second action saves priority 2 on the same row; the third deletes the cross, leaving
		// the year with none.
		cruzas.modificar(c);
		assertEquals(Integer.valueOf(2), cruzas.obtenerCruza(anio, madre, padre).getPrioridad());
		cruzas.eliminar(cruzas.obtenerCruza(anio, madre, padre));
		assertNull(cruzas.obtenerCruza(anio, madre, padre));
		assertEquals(0, cruzas.obtenerCruzas(anio).size());
	}
}
