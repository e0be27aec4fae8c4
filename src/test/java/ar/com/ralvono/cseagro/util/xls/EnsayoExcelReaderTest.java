/*
 * Writes .xls sheets with jxl in the layout EnsayoExcelReader reads, imports them, and checks
 * either the saved trial or the error raised for bad input. planilla writes nine header rows, a
 * title row and one row per plot, with plots numbered from 501 and repetitions in the outer loop.
 * The main test imports such a sheet, saves it through EnsayoController and reads it back by id. A
 * database connection from DatosReportes must exist before any test, and each test deletes its
 * temporary file only if it reaches its last line.
 */
package ar.com.ralvono.cseagro.util.xls;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoException;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.reportes.DatosReportes;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.hibernate.Session;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Importar Ensayo (ImportarEnsayoAction): un .xls con el formato de EnsayoExcelReader se guarda como ensayo nuevo.
 * La epoca 4 es la de db/epocas.sql.
 */
public class EnsayoExcelReaderTest {

	@BeforeClass
	public static void conectar() {
		assertTrue(DatosReportes.conectar());
	}

	/** Como al importar apenas arranca el programa: EpocasController todavia no leyo ninguna epoca. */
	private static void olvidarEpocasLeidas() throws Exception {
		// The field is static, hence get(null); clearing the session drops every entity it holds,
		// so the import has to fetch epoca 4 again, as on a fresh start.
		Field campo = EpocasController.class.getDeclaredField("session");
		campo.setAccessible(true);
		Session session = (Session) campo.get(null);
		if (session != null) {
			session.clear();
		}
	}

	/** Encabezado (filas 1 a 9), titulos (fila 11) y una fila por parcela desde la fila 12. */
	private static File planilla(String sufijo, String anio, int cruzas, int repeticiones) throws Exception {
		File file = File.createTempFile("ensayo" + sufijo, ".xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Ensayo", 0);
		// Rows 0 to 8 hold a label in column A and its value in column B; the year and the numeric
		// counts are written as text cells, which lets a test pass a non-numeric year.
		String[][] encabezado = { { "Año", anio }, { "Epoca", "4" }, { "Nombre", "XLS" + sufijo },
				{ "Descripcion", "Importado " + sufijo }, { "Localidad", "LocXls " + sufijo }, { "Fecha de siembra", "15/06/2031" },
				{ "Cruzas", Integer.toString(cruzas) }, { "Repeticiones", Integer.toString(repeticiones) },
				{ "Parcela inicial", "501" } };
		for (int row = 0; row < encabezado.length; row++) {
			sheet.addCell(new Label(0, row, encabezado[row][0]));
			sheet.addCell(new Label(1, row, encabezado[row][1]));
		}
		String[] titulos = { "Parcela", "Trat", "Nro Accion", "Cruza", "Origen", "Pedigree", "Anio", "Esp", "Altura", "MF", "PMS", "PH", "Rep" };
		for (int col = 0; col < titulos.length; col++) {
			// Row index 10 is the eleventh spreadsheet row, so the row before it stays blank and
			// plot rows start at index 11.
			sheet.addCell(new Label(col, 10, titulos[col]));
		}
		int row = 11;
		int parcela = 501;
		// Repetitions form the outer loop, so with 3 cruzas and 2 repetitions plots 501 to 503 are
		// repetition 1, treatments 1 to 3, and 504 is repetition 2, treatment 1, with altura 90 +
		// 1 = 91.
		for (int rep = 1; rep <= repeticiones; rep++) {
			for (int trat = 1; trat <= cruzas; trat++) {
				String[] fila = { Integer.toString(parcela++), Integer.toString(trat), "XA" + sufijo + trat, "XC" + sufijo + "-" + trat,
						"ORI", "XP" + trat, "2031", "10/11", Integer.toString(90 + trat), "05/12", "40", "78", Integer.toString(rep) };
				for (int col = 0; col < fila.length; col++) {
					sheet.addCell(new Label(col, row, fila[col]));
				}
				row++;
			}
		}
		workbook.write();
		workbook.close();
		return file;
	}

	@Test
	public void planillaSeImportaComoEnsayoNuevo() throws Exception {
		String sufijo = DatosReportes.sufijo();
		File file = planilla(sufijo, "2031", 3, 2);
		olvidarEpocasLeidas();

		// Index 2 of the header list is the value of the third header row, the name.
		assertEquals("XLS" + sufijo, EnsayoExcelReader.leerDatosEnsayo(file.getPath()).get(2));

		Ensayo ensayo = EnsayoExcelReader.importarEnsayo(file.getPath());
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		controller.guardar();
		assertNotNull(ensayo.getId());

		Ensayo guardado = EnsayoController.getInstance().buscarEnsayo(ensayo.getId());
		assertEquals("XLS" + sufijo, guardado.getNombre());
		assertEquals("LocXls " + sufijo, guardado.getLocalidad().getDescripcion());
		assertEquals(Integer.valueOf(4), guardado.getEpoca().getId());
		assertEquals(Integer.valueOf(501), guardado.getParcela());
		// 3 cruzas times 2 repetitions gives 6 plots.
		assertEquals(6, guardado.obtenerRepeticiones().size());
		// By the loop order in planilla, plot 504 is the first plot of the second repetition.
		Repeticion parcela504 = guardado.obtenerRepeticionParcela(504);
		assertEquals(Integer.valueOf(2), parcela504.getNroRepeticion());
		assertEquals(Integer.valueOf(1), parcela504.getNroTratamiento());
		assertEquals("XC" + sufijo + "-1", parcela504.getLinea().getCruza());
		assertEquals("91", parcela504.getAltura());
		file.delete();
	}

	@Test
	public void archivoQueNoEsExcelEsRechazado() throws Exception {
		File file = File.createTempFile("noexcel", ".xls");
		FileWriter writer = new FileWriter(file);
		writer.write("esto no es una planilla");
		writer.close();
		try {
			EnsayoExcelReader.importarEnsayo(file.getPath());
			fail("deberia rechazar el archivo");
		} catch (ImportarEnsayoException e) {
			// Only the start of the message is compared, so any detail the reader appends after it
			// does not matter.
			assertTrue(e.getMessage().startsWith("Ocurrió un error al intentar leer el archivo"));
		}
		file.delete();
	}

	@Test
	public void anioInvalidoEsRechazado() throws Exception {
		// The year cell holds words instead of digits, so the import has to fail before anything
		// is saved.
		File file = planilla(DatosReportes.sufijo(), "dos mil", 1, 1);
		try {
			EnsayoExcelReader.importarEnsayo(file.getPath());
			fail("deberia rechazar el año");
		} catch (ImportarEnsayoException e) {
			assertEquals("El año debe ser un numero entero válido", e.getMessage());
		}
		file.delete();
	}
}
