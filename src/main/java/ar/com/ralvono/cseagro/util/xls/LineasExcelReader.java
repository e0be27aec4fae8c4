/*
 * Writes Linea records to a one-sheet .xls workbook and reads them back with jxl, using the column
 * order action number, cross, pedigree, origin, year. Export writes data from row 0 with no
 * header, while import skips row 0 as a header.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.model.Linea;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class LineasExcelReader {
	/**
	 * The activas flag only picks the sheet name.
	 */
	public static void exportar(List<Linea> lineas, String filename, boolean activas) throws IOException, WriteException {
		WritableWorkbook workbook = Workbook.createWorkbook(new File(filename));
		String sheetTitle = null;
		if (activas) {
			sheetTitle = "Lineas Activas";
		} else {
			sheetTitle = "Lineas Eliminadas";
		}
		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);

		int row = 0;
		Label label = null;
		for (Linea linea : lineas) {
			label = new Label(0, row, linea.getNroAccion());
			sheet.addCell(label);
			label = new Label(1, row, linea.getCruza());
			sheet.addCell(label);
			label = new Label(2, row, linea.getPedigree());
			sheet.addCell(label);
			label = new Label(3, row, linea.getOrigen());
			sheet.addCell(label);
			label = new Label(4, row, linea.getAnio());
			sheet.addCell(label);
			row++;
		}

		// Cells reach the file only on write; close then releases the workbook.
		workbook.write();
		workbook.close();
	}

	/**
	 * Returns null for a workbook with no sheets, and jxl format errors come out wrapped in
	 * IOException.
	 */
	public static List<Linea> importar(String filename) throws IOException {
		List<Linea> lineas = new ArrayList<Linea>();
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			throw new IOException(e);
		}
		if (workbook.getSheets().length<=0) { 
			return null; 
		}
		Sheet sheet = workbook.getSheet(0);

		int rowsLength = sheet.getRows();


		Linea linea = null;
		String nroAccion = null;
		String cruza = null;
		String origen = null;
		String pedigree = null;
		String anio = null;
		for (int row = 1; row < rowsLength; row++) {
			Cell[] cells = sheet.getRow(row);
			// An empty cross column ends the import, even if filled rows follow.
			if (contenido(cells, 1).equals("")) {
				break;
			}

			nroAccion = contenido(cells, 0);
			cruza = contenido(cells, 1);
			pedigree = contenido(cells, 2);
			origen = contenido(cells, 3);
			anio = contenido(cells, 4);
			linea = new Linea(nroAccion, cruza, pedigree, origen, anio);

			lineas.add(linea);
		}

		return lineas;
	}

	/**
	 * Gives "" for a null row or a column past the row's last cell, so short rows read as empty
	 * fields instead of failing.
	 */
	private static String contenido(Cell[] cells, int col) {
		if (cells == null || col >= cells.length) {
			return "";
		}
		return cells[col].getContents();
	}
}
