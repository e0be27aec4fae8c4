/*
 * Reads and writes crossing-block spreadsheets with the jxl library. exportar builds a grid that
 * crosses one list of blocks (rows) with another (columns), marking each pair by the priority of
 * the Cruza found for it, with per-row and per-column totals. The helpers grabarFila and
 * grabarFilaTotales write into the same sheet and share the static cant_cols counters, which
 * exportar must reset first. importar walks the first sheet from a given start row and turns each
 * row into a new BloqueCruzamiento, looking up Origen and Grupo records and creating any missing
 * Grupo.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.GrupoBCController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.exception.ImportarBloqueCruzamientoException;
import ar.com.ralvono.cseagro.exception.ImportarCuadroBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class CuadroBloquesCruzamientosExcelReader {	
	
	/**
	 * Static controller handles are filled from getInstance() at the start of exportar or
	 * importar; the helpers use cruzaController and rely on exportar having set it.
	 */
	private static OrigenController origenController = null;
	private static GrupoController grupoController = null;
	private static GrupoBCController grupoBCController = null;
	private static CruzaController cruzaController = null;
	/**
	 * Per-column tally of marked cells, indexed by sheet column, so slots 0 to 2 stay zero;
	 * grabarFila increments it and grabarFilaTotales prints it.
	 */
	private static int[] cant_cols;
	
	
	/**
	 * Writes the whole sheet in one pass: a header, one row per bloques_x entry with a cell per
	 * bloques_y entry, then two totals rows; each jxl or IO failure is rethrown as
	 * ImportarCuadroBloqueCruzamientoException with a Spanish message.
	 */
	public static void exportar(List<BloqueCruzamiento> bloques_x, List<BloqueCruzamiento> bloques_y, String filename, Anio anio, GrupoBC gr, GrupoBC gr_comb) throws ImportarCuadroBloqueCruzamientoException {		
		cruzaController = CruzaController.getInstance();
		WritableWorkbook workbook;
		// create a Workbook
		try {
			workbook = Workbook.createWorkbook(new File(filename));
		} catch (IOException e) {
			throw new ImportarCuadroBloqueCruzamientoException("No se puede crear el archivo " + filename);
		}
    	// create a sheet
		String sheetTitle = null;
		// The sheet is named after the year, and the same anio is passed to each Cruza lookup in
		// grabarFila.
		sheetTitle = "A\u00f1o " + anio.getAnio().toString();
		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);

		
		int row = 0;
		// The font is 12 point bold; the label and value formats below share it and differ only in
		// alignment.
		WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
		WritableCellFormat arial16format = new WritableCellFormat(arial16font);
		
		WritableCellFormat arial12RightAlignformat = new WritableCellFormat(arial16font);
		WritableCellFormat arial12LeftAlignformat = new WritableCellFormat(arial16font);
		try {
			arial12LeftAlignformat.setAlignment(Alignment.LEFT);
			arial16format.setAlignment(Alignment.LEFT);
			
			
			// Titulo
			Label label = new Label(0, row, "Cuadro de Cruzas", arial16format);
			sheet.addCell(label);
			row++;
			// Año
			label = new Label(0, row, "A\u00f1o", arial12LeftAlignformat);
			sheet.addCell(label);
			// Numero
			jxl.write.Number lNumber = new jxl.write.Number(2, row, anio.getAnio().intValue(), arial12LeftAlignformat);
			sheet.addCell(lNumber);
			//SEGUNDA LINEA
			row++;
			label = new Label(0, row, "Grupo Eje X:", arial12LeftAlignformat);
			sheet.addCell(label);
			// Descripcion
			label = new Label(2, row, gr.getDescripcion(), arial12LeftAlignformat);
			sheet.addCell(label);
			
			// TERCERA LINEA
			row++;
			label = new Label(0, row, "Grupo Eje Y:", arial12LeftAlignformat);
			sheet.addCell(label);
			// Descripcion
			label = new Label(2, row, gr_comb.getDescripcion(), arial12LeftAlignformat);
			sheet.addCell(label);
			
			// Two increments leave row 4 blank, so the column header sits on row 5 and the y cruza
			// names on row 6.
			row++;
			row++;
			label = new Label(2, row, "Nro Parcela Combinaci\u00f3n", arial12RightAlignformat);
			sheet.addCell(label);
			
			  // Por cada combinación en y (fila) - creo columna
			 int i = 3;
			 for (BloqueCruzamiento bloque : bloques_y) {
				 label = new Label(i, row, bloque.getNroParcela().toString().trim());
				 sheet.addCell(label);
				label = new Label(i, row + 1, bloque.getCruza().trim());
				 sheet.addCell(label);
				 i++;
			 }
			 // Nro columna Cantidad de cruzas
			 label = new Label(i, row + 1, "Total comb");
			 sheet.addCell(label);
			 i++;
			 // Nro columna Cantidad de distintas cruzas
			 label = new Label(i, row + 1, "Total CB");
			 sheet.addCell(label);
			 i++;
			 
			  // Segunda fila cabecera
			 row++;
			 row++;
			  label = new Label(0, row, "Nro Parcela", arial16format);
			  sheet.addCell(label);
			  label = new Label(1, row, "Cruza", new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD)));
			  sheet.addCell(label);
			  // Widens the Pedigree column to 60 characters so long pedigree text fits.
			  sheet.setColumnView(2, 60);
			  label = new Label(2, row, "Pedigree", new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD)));
			  sheet.addCell(label);
		} catch (RowsExceededException e1) {
			throw new ImportarCuadroBloqueCruzamientoException("Se excedi\u00f3 el limite de filas a exportar.");
		} catch (WriteException e1) {
			throw new ImportarCuadroBloqueCruzamientoException("No se pudo grabar la informaci\u00f3n de la fila nro " + row);
		}
	   	
	    // Data rows start at row 8; since 8 is even, the first row is shaded grey and later rows
	    // alternate in grabarFila.
	    row++;

	    // Resetting here clears counts from any earlier export; the size 3 + bloques_y.size()
	    // makes the last index 2 + size, which is the highest column grabarFila can increment.
	    cant_cols = new int[3 + bloques_y.size()];
	    
	    // grabo todos los datos - por cada bloque_x
	    for (BloqueCruzamiento bloque: bloques_x) {
	    	try {
				grabarFila(sheet, row, bloque, bloques_y, anio);
		    	row++;
			} catch (RowsExceededException e) {
				throw new ImportarCuadroBloqueCruzamientoException("Se excedi\u00f3 el limite de filas a exportar.");
			} catch (WriteException e) {
				throw new ImportarCuadroBloqueCruzamientoException("No se pudo grabar la informaci\u00f3n de la fila nro " + row + "\n" + e.getMessage());
			}
	    	
	    }
	    
	    try {
		    // Grabo el resumen
		    row++;
			grabarFilaTotales(sheet, row, bloques_y);
	       	workbook.write();
	    	workbook.close();    
		} catch (IOException e) {
			throw new ImportarCuadroBloqueCruzamientoException("Ocurrió un error al guardar el archivo " + filename + "\n" + e.getMessage());
		} catch (WriteException e) {
			throw new ImportarCuadroBloqueCruzamientoException("Ocurrió un error al grabar en el archivo "+ filename);
		}
		
	}//fin exportar.
	
	
	/**
	 * Writes one data row for an x block: parcel number, cruza and pedigree in columns 0 to 2,
	 * then one cell per y block from column 3, then the count of marked cells and the count
	 * returned by obtenerCantCruzas. It needs cruzaController and cant_cols already set by
	 * exportar.
	 */
	private static void grabarFila(WritableSheet sheet, int row, BloqueCruzamiento bloque, List<BloqueCruzamiento> bloques_y, Anio anio) throws RowsExceededException, WriteException {	
	    WritableFont arial10font = new WritableFont(WritableFont.ARIAL, 10);
		WritableCellFormat arial10format = new WritableCellFormat(arial10font);
		arial10format.setAlignment(Alignment.CENTRE);		
		arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		WritableCellFormat arial10Doubleformat = new WritableCellFormat(arial10font);
		arial10Doubleformat.setAlignment(Alignment.RIGHT);		
		arial10Doubleformat.setBorder(Border.ALL, BorderLineStyle.MEDIUM,Colour.GRAY_50);
		
		// Even rows get a grey background and odd rows white, which gives the striped look.
		if (row % 2 == 0) {
	    	arial10format.setBackground(Colour.GRAY_25);
	    	arial10Doubleformat.setBackground(Colour.GRAY_25);
	    } else {
	    	arial10format.setBackground(Colour.WHITE);
	    	arial10Doubleformat.setBackground(Colour.WHITE);
	    }
		jxl.write.Number number = new jxl.write.Number(0, row, bloque.getNroParcela().intValue(), arial10format);
		sheet.addCell(number);
		Label label = new Label(1, row, bloque.getCruza().trim(), arial10format);
		sheet.addCell(label);
		label = new Label(2, row, bloque.getPedigree().trim(), arial10format);
		sheet.addCell(label);

		// Por cada bloque en y
		int i = 3;
		String celda = "";
		WritableCellFormat arial10formatBorderRed = new WritableCellFormat(arial10font);
		arial10formatBorderRed.setAlignment(Alignment.CENTRE);		
		arial10formatBorderRed.setBorder(Border.ALL, BorderLineStyle.MEDIUM, Colour.RED);
		int cant = 0;
		for (BloqueCruzamiento bloque_padre: bloques_y) {
			// A null result leaves an empty cell; priority 1 writes "x" with a thin border and
			// priority 2 writes "XX" with a red border, and both add one to cant. For example,
			// with y blocks A and B, priority 1 for A and no cruza for B, the row shows "x" and an
			// empty cell, cant is 1 and cant_cols[3] goes up by one.
			Cruza cruza = cruzaController.obtenerCruza(anio, bloque, bloque_padre);
			if (cruza == null) {
				celda = "";
				label = new Label(i++, row, celda, arial10format);
				sheet.addCell(label);
			} else {
				if (cruza.getPrioridad().intValue() == 1) {
					celda = "x";
					label = new Label(i++, row, celda, arial10format);
					sheet.addCell(label);
					cant++;
				}
				else if (cruza.getPrioridad().intValue() == 2) {
					celda = "XX";
					label = new Label(i++, row, celda, arial10formatBorderRed);
					sheet.addCell(label);
					cant++;
				}
			}
			// Incremeto el contador para el pie de columnas
			if (celda != "") {
				cant_cols[i-1]++;
			}
			// Cleared on every pass so a mark from one y block is not counted again for the next.
			celda = "";
		}
		// Cantidad de cruzas posibles
		number = new jxl.write.Number(i++, row, cant, arial10Doubleformat);
		sheet.addCell(number);
		// Cantidad de distintas cruzas posibles
		number = new jxl.write.Number(i++, row, cruzaController.obtenerCantCruzas(anio, bloque).intValue(), arial10Doubleformat);
		sheet.addCell(number);
	}
	
	/*- grabarFilaTotales():
	 * Anexa las filas de totales por columna.
	 * Se utilizan los siguientes rótulos al inicio de cada fila:
	 * 		Total comb:		Cantidad de cruzas marcadas en cada columna
	 * 		Total CB:		Cantidad de cruzas de cada bloque en y
	 * */
	private static void grabarFilaTotales(WritableSheet sheet, int row, List<BloqueCruzamiento> bloques_y) throws RowsExceededException, WriteException {
	    // Uses the same fonts and even/odd striping as grabarFila, and the labels go in column 2,
	    // just left of the first data column.
	    WritableFont arial10font = new WritableFont(WritableFont.ARIAL, 10);
		WritableCellFormat arial10format = new WritableCellFormat(arial10font);
		arial10format.setAlignment(Alignment.CENTRE);		
		arial10format.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		WritableCellFormat arial10Doubleformat = new WritableCellFormat(arial10font);
		arial10Doubleformat.setAlignment(Alignment.RIGHT);		
		arial10Doubleformat.setBorder(Border.ALL, BorderLineStyle.MEDIUM,Colour.GRAY_50);
		
		if (row % 2 == 0) {
	    	arial10format.setBackground(Colour.GRAY_25);
	    	arial10Doubleformat.setBackground(Colour.GRAY_25);
	    } else {
	    	arial10format.setBackground(Colour.WHITE);
	    	arial10Doubleformat.setBackground(Colour.WHITE);
	    }
		
		// Primera columna de datos
		int col_extra = 3;

		// Grabo la cantidad de cruzas posibles en esta columna
		int i = col_extra;
		sheet.addCell(new Label(col_extra-1, row, "Total comb:", arial10Doubleformat));

		// Prints cant_cols from column 3 through 2 + bloques_y.size(), so each total sits under
		// the column it counts.
		for (i = col_extra; i < cant_cols.length; i++) {
			jxl.write.Number number = new jxl.write.Number(i, row, cant_cols[i], arial10Doubleformat);
			sheet.addCell(number);
		}
		// Salto a la siguiente linea
		row++;
		sheet.addCell(new Label(col_extra-1, row, "Total CB:", arial10Doubleformat));

		i = col_extra;
		// Each y block is queried with its own getAnio() rather than the export year; the values
		// run from column 3 in the same order as the header.
		for (BloqueCruzamiento bloque_padre: bloques_y) {			
			jxl.write.Number number = new jxl.write.Number(i++, row, cruzaController.obtenerCantCruzasIndistinto(bloque_padre.getAnio(), bloque_padre).intValue(), arial10Doubleformat);
			sheet.addCell(number);
		}
	}
	
	


	/**
	 * Reads the first sheet from the 1-based row fInicial until the first row whose third column
	 * is empty, and returns the blocks built, all marked active. It returns null when the workbook
	 * has no sheets, and throws when the file cannot be read, the start row is past the end of the
	 * sheet, or a parcel number is invalid. fInicial must not be null, since the comparison below
	 * unboxes it.
	 */
	public static List<BloqueCruzamiento> importar(Anio anio, Integer fInicial, String filename) throws ImportarBloqueCruzamientoException {
		List<BloqueCruzamiento> bloquesCruzamientos = new ArrayList<BloqueCruzamiento>();
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} 
		
		if (workbook.getSheets().length <= 0) {
			return null;
		}
		Sheet sheet = workbook.getSheet(0);
		int rowsLength = sheet.getRows();
      
		// The check uses the 1-based value, so with 10 rows a start of 10 passes and reads only
		// index 9, while 11 throws.
		if (rowsLength < fInicial) {
			throw new ImportarBloqueCruzamientoException("La fila inicial debe ser menor a la cantidad de lineas de la hoja de excel.");
		}
		//No inicia en uno el indice de filas de excel, inicia en cero
		fInicial--;
		if (fInicial < 0) {
			fInicial = 0;
		}

		origenController = OrigenController.getInstance();
		grupoController = GrupoController.getInstance();
		
		BloqueCruzamiento bloqueCruzamiento = null;
		
		CicloEnum cicloE = null;
		Integer nroParcela = null;
		Integer nroParcela_1 = 0;
		Integer nroParcela_2 = 0;
		String cruza = "";
		String pedigree = "";
		String ciclo = "";
		String origFemStr = "";
		String origMasStr = "";
		String categoria = "";
		Grupo categ = null;
		Integer pr = 0;
		Integer mf = 0;
		Integer fus = 0;
		Integer pgr = 0;
		Integer w = 0;
		Integer ph = 0;
		Integer rde = 0;
		Integer cg = 0;
		Integer br = 0;
		Integer vu = 0;
		Integer ds = 0;
		
		// Cada Fila
		for (int row = fInicial; row < rowsLength; row++) {
       		  // Reset on every row so a blank or non-numeric cell gives 0 instead of the value
       		  // from the previous row.
       		  pr = 0;
    		  mf = 0;
    		  fus = 0;
    		  pgr = 0;
    		  w = 0;
    		  ph = 0;
    		  rde = 0;
    		  cg = 0;
    		  br = 0;
    		  vu = 0;
    		  ds = 0;
    		  

			Cell[] cells = sheet.getRow(row);
			// getRow can return fewer cells than the sheet has columns when the last ones are
			// empty; padding with empty Labels up to 21 makes every index from 0 to 20 safe to
			// read.
			if (cells.length < 21) {
				// Completo las columnas finales vacías que no devuelve la hoja
				Cell[] completas = new Cell[21];
				for (int c = 0; c < completas.length; c++) {
					completas[c] = (c < cells.length) ? cells[c] : new Label(c, row, "");
				}
				cells = completas;
			}

			// Si la tercera columna esta vacia.. descarto el renglón, por lo tanto, termina la carga del excel
			if (cells[2].getContents().equals("")) {
				break;
			}
        	
			if (Validation.validIntegerNumber(cells[2].getContents()) == false) {
				// row is the 0-based index, so the reported line is one less than the row number
				// Excel shows.
				throw new ImportarBloqueCruzamientoException("Un número de parcela a importar no es válido.\nLinea Nro: " + row + " - Valor: " + cells[2].getContents());
			}
			
			// Columns 0 and 1 are optional parcel numbers and fall back to 0 when not valid
			// integers; column 2 is the required parcel number checked above.
			if (Validation.validIntegerNumber(cells[0].getContents())) {
				nroParcela_2 = new Integer(cells[0].getContents());
			} else {
				nroParcela_2 = 0;
			}

			if (Validation.validIntegerNumber(cells[1].getContents())) {
				nroParcela_1 = new Integer(cells[1].getContents());
			} else {
				nroParcela_1 = 0;
			}

			//Columna Obligatoria
			nroParcela = 0;
			nroParcela = new Integer(cells[2].getContents());
			
			// Column 6 is never read; columns 7 to 9 hold the origin descriptions and the
			// category, and columns 10 to 20 hold the integer scores, in the same order as the
			// variables reset at the top of the loop.
			cruza = cells[3].getContents();
			pedigree = cells[4].getContents();
			ciclo = cells[5].getContents();
			origFemStr = cells[7].getContents();
			origMasStr = cells[8].getContents();
			categoria = cells[9].getContents();

			if (Validation.validIntegerNumber(cells[10].getContents())) {
				pr = new Integer(cells[10].getContents());
			}

			if (Validation.validIntegerNumber(cells[11].getContents())) {
				mf = new Integer(cells[11].getContents());
			}

			if (Validation.validIntegerNumber(cells[12].getContents())) {
				fus = new Integer(cells[12].getContents());
			}

			if (Validation.validIntegerNumber(cells[13].getContents())) {
				pgr = new Integer(cells[13].getContents());
			}

			if (Validation.validIntegerNumber(cells[14].getContents())) {
				w = new Integer(cells[14].getContents());
			}

			if (Validation.validIntegerNumber(cells[15].getContents())) {
				ph = new Integer(cells[15].getContents());
			}

			if (Validation.validIntegerNumber(cells[16].getContents())) {
				rde = new Integer(cells[16].getContents());
			}

			if (Validation.validIntegerNumber(cells[17].getContents())) {
				cg = new Integer(cells[17].getContents());
			}

			if (Validation.validIntegerNumber(cells[18].getContents())) {
				br = new Integer(cells[18].getContents());
			}

			if (Validation.validIntegerNumber(cells[19].getContents())) {
				vu = new Integer(cells[19].getContents());
			}

			if (Validation.validIntegerNumber(cells[20].getContents())) {
				ds = new Integer(cells[20].getContents());
			}

			// The ciclo text is first tried as an exact enum name; when that fails, short forms
			// are matched without regard to case: "L" or "C.L." become CL, "C" or "C.C." become
			// CC, "I" or "C.I." become CI. Any other text, such as "cl" (which fails valueOf and
			// matches no short form), leaves cicloE null.
			cicloE = null;
			try {
				// Intento setear el CicloEnum
				cicloE = CicloEnum.valueOf(ciclo);
            } catch (Exception e) {
              	if (ciclo.toUpperCase().equals("L")) {
              		cicloE = CicloEnum.CL;
              	}
            	if (ciclo.toUpperCase().equals("C.L.")) {
              		cicloE = CicloEnum.CL;
              	}
            	if (ciclo.toUpperCase().equals("C")) {
              		cicloE = CicloEnum.CC;
              	}
            	if (ciclo.toUpperCase().equals("C.C.")) {
              		cicloE = CicloEnum.CC;
              	}
            	if (ciclo.toUpperCase().equals("I")) {
              		cicloE = CicloEnum.CI;
              	}
            	if (ciclo.toUpperCase().equals("C.I.")) {
              		cicloE = CicloEnum.CI;
              	}
			}

			Origen origenFem = null;
			Origen origenMas = null;
			// An empty description skips the lookup and leaves the origin null; a non-empty one is
			// passed to getOrigenByDesc as read.
			if (origFemStr.toString().length() > 0) {
				origenFem = origenController.getOrigenByDesc(origFemStr);
			}

			if (origMasStr.toString().length() > 0) {
				origenMas = origenController.getOrigenByDesc(origMasStr);
			}

			categ = null;
			// The category is compared and stored in upper case, and a missing one is created
			// through agregar while the loop is still running, so groups added for earlier rows
			// remain even if a later row throws.
			if (categoria.toString().length() > 0) {
				categoria = categoria.toUpperCase();
				// Tengo que chequear si existe la categoría
				categ = grupoController.getGrupoByDesc(categoria.toUpperCase());
				if (categ == null) {
					// por lo tanto la creo
					categ = new Grupo();
					categ.setDescripcion(categoria.toUpperCase());
					grupoController.agregar(categ);
					
					System.out.println("Categoria Agregada ..: " + categ.getId());
				}
			}
			
			// The constructor takes the scores up to cg, so br, vu and ds are set afterwards.
			bloqueCruzamiento = new BloqueCruzamiento(anio, nroParcela, cruza, pedigree, nroParcela_1, nroParcela_2, cicloE, origenFem, origenMas, categ, pr, mf, fus, pgr, w, ph, rde, cg);
			// Seteo el valor de BR, VU y DS
			bloqueCruzamiento.setBr(br);
			bloqueCruzamiento.setVu(vu);
			bloqueCruzamiento.setDs(ds);
			bloqueCruzamiento.setActivo(true);
			
			bloquesCruzamientos.add(bloqueCruzamiento);
		}
		
		return bloquesCruzamientos;
	}

}
