/*
 * Spreadsheet tests for trials, built on DatosReportes for the connection, the name suffix and the
 * trial data. Workbooks are built in memory with POI (.xlsx) or jxl (.xls) and written to
 * temporary files. One .xlsx test imports a DataLogger sheet through EnsayoPropioExcel2007Reader;
 * another exports onto a template and reads the result back; a third checks that a workbook
 * without a Config sheet is rejected. Weight .xls files are read with
 * EnsayoPropioExcelReader.importarPesos. Tests that add a disease reset its DataLogger column or
 * PROCAL order in a finally block, so the reset runs even when an assertion fails.
 */
package ar.com.ralvono.cseagro.util.xls;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.reportes.DatosReportes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Importar Datos (CargaDatosExcelDialog): planillas del DataLogger, .xlsx (EnsayoPropioExcel2007Reader) y .xls de pesos. */
public class EnsayoPropioExcelReaderTest {

	/**
	 * Zero-based column for the disease values; it is assigned to the test disease through
	 * setColDataLogger, so the reader maps this column to that disease.
	 */
	private static final int COL_ENFERMEDAD = 20;

	@BeforeClass
	public static void conectar() {
		assertTrue(DatosReportes.conectar());
	}

	@Test
	public void planillaDataLoggerXlsx() throws Exception {
		String sufijo = DatosReportes.sufijo();
		// The test later expects four plots from this trial (see the count at the end).
		Ensayo ensayo = DatosReportes.crearEnsayo(sufijo, 2, 2);
		Enfermedad enfermedad = new Enfermedad("Roya DL " + sufijo);
		enfermedad.setColDataLogger(COL_ENFERMEDAD);
		EnfermedadController.getInstance().agregar(enfermedad);
		try {
			File file = File.createTempFile("datalogger" + sufijo, ".xlsx");
			XSSFWorkbook workbook = new XSSFWorkbook();
			// Config!D1: primera fila con parcelas (desde 1)
			workbook.createSheet("Config").createRow(0).createCell(3).setCellValue(3);
			XSSFSheet sheet = workbook.createSheet(ensayo.getNombre());
			sheet.createRow(0).createCell(0).setCellValue("Fecha de Siembra:");
			sheet.createRow(1).createCell(0).setCellValue("PARC");
			CellStyle fecha = workbook.createCellStyle();
			fecha.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy"));
			// The 0-based index 2 is sheet row 3, which is the first plot row that Config!D1
			// announces.
			int row = 2;
			for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
				boolean texto = row == 2; // primera parcela: PV y ESP escritos como texto
				XSSFRow fila = sheet.createRow(row++);
				// Columns A to D hold the plot, the repetition (written as text), the treatment
				// and the cross.
				fila.createCell(0).setCellValue(repeticion.getNroParcela());
				fila.createCell(1).setCellValue(repeticion.getNroRepeticion().toString());
				fila.createCell(2).setCellValue(repeticion.getNroTratamiento());
				fila.createCell(3).setCellValue(repeticion.getLinea().getCruza());
				if (texto) {
					fila.createCell(9).setCellStyle(fecha); // ALT en blanco, con formato como en la exportacion
				} else {
					// Height is 80 plus the plot's last digit; for example, plot 102 gives 82.
					fila.createCell(9).setCellValue(80 + repeticion.getNroParcela() % 10);
				}
				Calendar espigazon = Calendar.getInstance();
				espigazon.set(2031, Calendar.OCTOBER, 20);
				if (texto) {
					// The first plot writes PV and ESP as strings and the rest write a number and
					// a date-formatted cell, yet the assertions expect "3" and "20/10/2031" in
					// both cases, so the reader must give both forms the same text.
					fila.createCell(8).setCellValue("3");
					fila.createCell(10).setCellValue("20/10/2031");
				} else {
					fila.createCell(8).setCellValue(3);
					fila.createCell(10).setCellValue(espigazon.getTime());
					fila.getCell(10).setCellStyle(fecha);
				}
				// The disease value is the plot number modulo 5; for example, plot 103 gives 3.
				fila.createCell(COL_ENFERMEDAD).setCellValue(repeticion.getNroParcela() % 5);
				// Column 31 holds the observation, and exactly one observation per plot is
				// expected back.
				fila.createCell(31).setCellValue("obs " + repeticion.getNroParcela());
				if (texto) {
					row++; // renglon en blanco entre parcelas
					sheet.createRow(row++).createCell(3).setCellValue("Bloque"); // renglon sin PARC/TRAT
				}
			}
			// renglon final (3MVT / LSD, como lo deja la exportacion): no es una parcela
			sheet.createRow(row).createCell(3).setCellValue("3MVT");
			FileOutputStream out = new FileOutputStream(file);
			workbook.write(out);
			out.close();

			// The result also holds the blank and "Bloque" rows that have no plot, which the loop
			// skips.
			List<Repeticion> leidas = EnsayoPropioExcel2007Reader.importarEnsayoPropio(file.getPath(), ensayo);
			int parcelas = 0;
			for (Repeticion leida : leidas) {
				if (leida.getNroParcela() == 0) {
					continue; // renglon sin PARC: no es una parcela
				}
				parcelas++;
				assertEquals(1, leida.getObservaciones().size());
				assertEquals("obs " + leida.getNroParcela(), leida.getObservaciones().get(0).getDescripcion());
				Repeticion original = ensayo.obtenerRepeticionParcela(leida.getNroParcela());
				assertNotNull(original);
				assertEquals(original.getNroTratamiento(), leida.getNroTratamiento());
				boolean primera = leida.getNroParcela().equals(ensayo.obtenerRepeticiones().get(0).getNroParcela());
				// The first plot's height cell was styled but left empty, so it must read as an
				// empty string.
				assertEquals(primera ? "" : Integer.toString(80 + leida.getNroParcela() % 10), leida.getAltura());
				assertEquals("3", leida.getPv());
				assertEquals("20/10/2031", leida.getEsp());
				boolean encontrada = false;
				for (EnfermedadRepeticion er : leida.getEnfermedades()) {
					if (er.getEnfermedad().getId().equals(enfermedad.getId())) {
						assertEquals(leida.getNroParcela() % 5, er.getValor(), 0.0001);
						encontrada = true;
					}
				}
				assertTrue(encontrada);
			}
			// Exactly four plots: neither the "Bloque" row nor the final "3MVT" row counts as a
			// plot.
			assertEquals(4, parcelas);
			file.delete();
		} finally {
			// Setting the column back to 0 and saving keeps this disease off column 20 for later
			// runs.
			enfermedad.setColDataLogger(0);
			EnfermedadController.getInstance().modificar(enfermedad);
		}
	}

	@Test
	public void exportarSobrePlantilla() throws Exception {
		String sufijo = DatosReportes.sufijo();
		Ensayo ensayo = DatosReportes.crearEnsayo(sufijo, 2, 1);
		Enfermedad enfermedad = new Enfermedad("Roya PL " + sufijo, 0, 100, 0, 1);
		EnfermedadController.getInstance().agregar(enfermedad);
		try {
			Repeticion primera = ensayo.obtenerRepeticionParcela(DatosReportes.PARCELA_INICIAL);
			// The first plot gets a value of 40.0 for the new disease, and that value is looked
			// for in the export.
			EnfermedadRepeticionController.getInstance().agregar(new EnfermedadRepeticion(primera, enfermedad, 40.0));
			File file = File.createTempFile("plantilla" + sufijo, ".xlsx");
			XSSFWorkbook workbook = new XSSFWorkbook();
			// Config!D1 is 1 here, and the workbook has a sheet named "Plantilla".
			workbook.createSheet("Config").createRow(0).createCell(3).setCellValue(1);
			workbook.createSheet("Plantilla");
			FileOutputStream out = new FileOutputStream(file);
			workbook.write(out);
			out.close();

			ensayo.setPromedioAnova(3000.0); // ANOVA calculado con Duncan: sin DMS
			ensayo.setAnovaCV(5.0);
			EnsayoPropioExcel2007Reader.exportarEnsayoPropio(file.getPath(), ensayo, true, true, true, new Date());
			// columnas de enfermedades como en generarCabeceraEnsayoXLS: 12, 13, ... por orden PROCAL
			int col = 12;
			for (Enfermedad enf : EnfermedadController.getInstance().obtenerEnfermedadesOrderByProcal()) {
				if (enf.getId().equals(enfermedad.getId())) {
					break;
				}
				col++;
			}
			// filas 0-2: datos del ensayo y fechas; con plantilla no se genera cabecera
			XSSFRow fila = new XSSFWorkbook(file).getSheet(ensayo.getNombre()).getRow(3);
			// Column 0 of the first data row must hold the trial's starting plot.
			assertEquals(DatosReportes.PARCELA_INICIAL, fila.getCell(0).getNumericCellValue(), 0.0001);
			assertEquals(40.0, fila.getCell(col).getNumericCellValue(), 0.0001);
			file.delete();
		} finally {
			// The PROCAL order is reset and saved in finally, so it runs even if the assertions
			// fail.
			enfermedad.setOrdenPROCAL(0);
			EnfermedadController.getInstance().modificar(enfermedad);
		}
	}

	@Test
	public void xlsxSinHojaConfigEsRechazado() throws Exception {
		Ensayo ensayo = new Ensayo();
		ensayo.setNombre("SinConfig");
		File file = File.createTempFile("sinconfig", ".xlsx");
		XSSFWorkbook workbook = new XSSFWorkbook();
		workbook.createSheet("SinConfig").createRow(0).createCell(0).setCellValue(1);
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		try {
			EnsayoPropioExcel2007Reader.importarEnsayoPropio(file.getPath(), ensayo);
			// This line is reached only if the import throws nothing.
			fail("deberia rechazar la planilla");
		} catch (ImportarEnsayoPropioException e) {
			// The exact message text is asserted, so changing its wording breaks this test.
			assertEquals("No se encontro la hoja Config.", e.getMessage());
		}
		file.delete();
	}

	/**
	 * Builds a jxl .xls with a header row (Parcela, Peso, KgHa) and writes filas[row] one row
	 * below, every cell as a text label; write() must come before close() for the cells to reach
	 * the file.
	 */
	private static File planillaPesos(String[][] filas) throws Exception {
		File file = File.createTempFile("pesos", ".xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("Pesos", 0);
		sheet.addCell(new Label(0, 0, "Parcela"));
		sheet.addCell(new Label(1, 0, "Peso"));
		sheet.addCell(new Label(2, 0, "KgHa"));
		for (int row = 0; row < filas.length; row++) {
			for (int col = 0; col < filas[row].length; col++) {
				sheet.addCell(new Label(col, row + 1, filas[row][col]));
			}
		}
		workbook.write();
		workbook.close();
		return file;
	}

	@Test
	public void planillaDePesosXls() throws Exception {
		File file = planillaPesos(new String[][] { { "101", "1,5", "3000" }, { "102", "2.25", "4500.5" } });
		// With these arguments the reader must skip the header, take the plot, weight and kg/ha
		// from the first three columns, and read the comma decimal "1,5" as 1.5.
		List<Repeticion> leidas = EnsayoPropioExcelReader.importarPesos(file.getPath(), 2, 1, 2, 3);
		assertEquals(2, leidas.size());
		assertEquals(Integer.valueOf(101), leidas.get(0).getNroParcela());
		assertEquals(1.5, leidas.get(0).getPeso(), 0.0001);
		assertEquals(4500.5, leidas.get(1).getPesoKGHA(), 0.0001);
		file.delete();
	}

	@Test
	public void pesoInvalidoEsRechazado() throws Exception {
		// A non-numeric weight must abort the import with a message that includes the bad value.
		File file = planillaPesos(new String[][] { { "101", "mucho", "3000" } });
		try {
			EnsayoPropioExcelReader.importarPesos(file.getPath(), 2, 1, 2, 3);
			fail("deberia rechazar el peso");
		} catch (ImportarEnsayoPropioException e) {
			assertEquals("El peso mucho no es un número válido.", e.getMessage());
		}
		file.delete();
	}
}
