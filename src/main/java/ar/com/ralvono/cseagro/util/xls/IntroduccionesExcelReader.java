/*
 * Imports breeding introductions from the first sheet of an Excel workbook read with JExcelAPI,
 * starting at a 1-based row given by the caller. Each row supplies a designation, a pedigree, an
 * optional origin plot number and an optional origin pedigree. For each row an active
 * introduction-type Cruza for the given year is saved through CruzaController, and when it
 * receives an id a linked FilialIntroduccion is saved through FilialIntrodController and
 * collected. Reading stops at the first row with no cells or an empty first cell. Read and parse
 * errors become ImportarIntroduccionException, while a row whose save fails is logged and skipped.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialIntrodController;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.exception.ImportarIntroduccionException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class IntroduccionesExcelReader {
	/**
	 * Filled from getInstance on every import call, not at class load.
	 */
	private static FilialIntrodController filialIntrodController = null;
	private static CruzaController cruzaController = null;

	public static List<FilialIntroduccion> importar(Anio anio, Integer fInicial,
			String filename) throws ImportarIntroduccionException {
		List<FilialIntroduccion> introduccs = new ArrayList<FilialIntroduccion>();
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			e.printStackTrace();
			throw new ImportarIntroduccionException(
					"Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarIntroduccionException(
					"Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}
		// A workbook without sheets yields null rather than an empty list.
		if (workbook.getSheets().length <= 0)
			return null;
		Sheet sheet = workbook.getSheet(0);
		int rowsLength = sheet.getRows();
		// With 8 rows, a start of 9 throws, while a start of 8 still reads the last row.
		if (rowsLength < fInicial)
			throw new ImportarIntroduccionException("La fila inicial debe ser menor a la cantidad de lineas de la hoja de excel.");
		// Converts the 1-based start to a 0-based index; 0 or a negative start becomes 0.
		fInicial = fInicial - 1;
		if (fInicial < 0) fInicial = 0;
		filialIntrodController = FilialIntrodController.getInstance();
		cruzaController = CruzaController.getInstance();
		FilialIntroduccion introducc = null;
		String denominacion = "";
		String pedigree = "";
		Integer nroParcelaOrigen = 0;
		String pedigreeOrigen = "";
		for(int row = fInicial; row < rowsLength; row ++) {

			Boolean grabo = false;
			Cell[] cells = sheet.getRow(row);
			try {				
				int maxCell = cells.length;

				// An empty row ends the import early and returns what was collected, ignoring any
				// later rows.
				if (maxCell == 0 || cells[0].getContents().equals(""))
					return introduccs;

				denominacion = cells[0].getContents();
				// A row with fewer than three cells throws here or at cells[2], and the catch
				// below turns it into an import error.
				pedigree = cells[1].getContents();
				
				nroParcelaOrigen = 0;
				
				// Non-integer or empty content leaves the origin plot at 0.
				if (Validation.validIntegerNumber(cells[2].getContents()))
					nroParcelaOrigen = new Integer(cells[2].getContents());
				
				pedigreeOrigen = "";
				
				if (maxCell-1 >= 3)
					pedigreeOrigen = cells[3].getContents();
			} catch (Exception e) {
				throw new ImportarIntroduccionException("Ocurrió un error al procesar el excel. Última linea leida: "+ row + "Ultima parcela leida:" + (cells.length > 2 ? cells[2].getContents() : ""));
			}

			Cruza cruza = new Cruza(anio);
			cruza.setTipointroduccion(true);
			cruza.setDesignacion(denominacion);
			cruza.setPedigree(pedigree);
			cruza.setActiva(true);
			

			try {
				cruzaController.agregar(cruza);
				// Only a Cruza that obtained an id gets an introduction.
				if(cruza.getId() != null) {
					introducc = new FilialIntroduccion(denominacion,pedigree);
					introducc.setCruza(cruza);
					introducc.setPedigree(pedigree);
					introducc.setPedigreeOrigen(pedigreeOrigen);
					introducc.setParcelaOrigen(nroParcelaOrigen);
					grabo = filialIntrodController.agregar(introducc);
					introduccs.add(introducc);
				}
			} catch (AgrologicException e) {
				// An AgrologicException from either save skips only this row, and the loop goes
				// on.
				System.out.println("No se Graba la Cruza : " + cruza.getDesignacion());
			} 	
		}
		return introduccs;	
	}
}
