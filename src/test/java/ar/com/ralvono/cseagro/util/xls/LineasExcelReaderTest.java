/*
 * Writes a jxl .xls sheet with a title row and four lines, the third of which has an empty Cruza,
 * and checks that LineasExcelReader returns only the lines before that row, active and complete,
 * with every column in its field.
 */
package ar.com.ralvono.cseagro.util.xls;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.model.Linea;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;

/** Importar de LineasView: el .xls con titulo y columnas Accesion #, Cruza, Pedigree, Origen, Año. */
public class LineasExcelReaderTest {

	@Test
	public void leeLasLineasHastaLaPrimeraCruzaVacia() throws Exception {
		File xls = File.createTempFile("lineas", ".xls");
		xls.deleteOnExit();
		String[][] filas = { { "Accesion #", "Cruza", "Pedigree", "Origen", "Año" },
				{ "101", "BAG 1", "P/1", "INTA", "2030" },
				{ "102", "BAG 2", "P/2", "CIMMYT", "2031" },
				{ "103", "", "P/3", "INTA", "2031" },
				{ "104", "BAG 4", "P/4", "INTA", "2031" } };
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		WritableSheet hoja = wb.createSheet("Lineas", 0);
		for (int f = 0; f < filas.length; f++) {
			for (int c = 0; c < filas[f].length; c++) {
				hoja.addCell(new Label(c, f, filas[f][c]));
			}
		}
		wb.write();
		wb.close();

		List<Linea> lineas = LineasExcelReader.importar(xls.getPath());
		assertEquals(2, lineas.size());
		Linea l = lineas.get(1);
		assertEquals("102", l.getNroAccion());
		assertEquals("BAG 2", l.getCruza());
		assertEquals("P/2", l.getPedigree());
		assertEquals("CIMMYT", l.getOrigen());
		assertEquals("2031", l.getAnio());
		assertTrue(l.isActiva());
		assertTrue(l.isComplete());
	}
}
