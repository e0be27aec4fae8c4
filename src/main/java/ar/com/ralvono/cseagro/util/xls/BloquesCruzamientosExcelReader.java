/*
 * Moves crossing-block records between the model and the first sheet of an .xls workbook through
 * the jxl library, in both directions, using one fixed column layout. Columns 0 to 2 hold parcel
 * numbers, 3 to 5 hold cross, pedigree and cycle, 7 to 9 hold the maternal origin, paternal origin
 * and group, 10 to 22 hold thirteen phenotype scores, 23 to 42 hold twenty markers, and 43 holds
 * the accession. Export writes a header row and then one row per block into a new workbook. Import
 * reads from a 1-based starting row, validates the parcel and cycle, and resolves origin and group
 * descriptions through controller singletons held in static fields, creating any group that is
 * missing. Failures from jxl and from row validation are rethrown as
 * ImportarBloqueCruzamientoException with a Spanish message.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.exception.ImportarBloqueCruzamientoException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class BloquesCruzamientosExcelReader {
	/**
	 * Assigned from OrigenController.getInstance() on every importar call and used only by that
	 * method to turn description text into Origen objects; it stays null until the first import.
	 */
	private static OrigenController origenController = null;
	/**
	 * Assigned alongside origenController in importar and used there both to look up groups and to
	 * add the ones the sheet names but the controller does not know.
	 */
	private static GrupoController grupoController = null;	


	/**
	 * Creates or overwrites the file at filename, writes the header in row 0 and then calls
	 * grabarFila once per block starting at row 1, and writes and closes the workbook only after
	 * all rows succeed. An empty list gives a file with the header only.
	 */
	public static void exportar(List<BloqueCruzamiento> bloques, String filename, Anio anio) throws ImportarBloqueCruzamientoException {
		WritableWorkbook workbook;
		
		try {
			workbook = Workbook.createWorkbook(new File(filename));
		} catch (IOException e) {
			throw new ImportarBloqueCruzamientoException("No se puede crear el archivo "+ filename);
		}
			
		
		String sheetTitle = null;
		// The sheet title comes from the year value of anio, so anio and its year must be
		// non-null. The sheet is inserted at index 0, which is the sheet importar later reads.
		sheetTitle = "Año " + anio.getAnio().toString();  
		WritableSheet sheet = workbook.createSheet(sheetTitle, 0);
		int row = 0;
		
		/* Encabezado de la hoja de excel */
		WritableFont arial16font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
		// This is 12-point bold Arial, and it is applied only to the "Nro Parcela" header in
		// column 2, the one column importar requires.
		WritableCellFormat arial16format = new WritableCellFormat(arial16font);
		
		try {
			/* mismas columnas que lee importar() */
			Label label = new Label(0,row,"Nro Parcela -2");
			sheet.addCell(label);
			label = new Label(1,row,"Nro Parcela -1");
			sheet.addCell(label);
			label = new Label(2,row,"Nro Parcela",arial16format);
			sheet.addCell(label);
			label = new Label(3,row,"Cruza");
			sheet.addCell(label);
			label = new Label(4,row,"Pedigree");
			sheet.addCell(label);
			label = new Label(5,row,"Ciclo");
			sheet.addCell(label);
			label = new Label(7,row,"Origen Materno");
			sheet.addCell(label);
			label = new Label(8,row,"Origen Paterno");
			sheet.addCell(label);
			label = new Label(9,row,"Grupo");
			sheet.addCell(label);
			// The order of these codes must match the getter array in grabarFila and the pr…ds
			// reads in importar. Column 10 is PR and column 22 is DS.
			String[] fenotipos = {"PR","PST","PGR","MF","FUS","PROT","W","PH","RDE","CG","BR","VU","DS"};
			for (int i=0; i<fenotipos.length; i++) {
				sheet.addCell(new Label(10+i,row,fenotipos[i]));
			}
			label = new Label(23,row,"6bs");
			sheet.addCell(label);
			label = new Label(24,row,"5as");
			sheet.addCell(label);
			label = new Label(25,row,"3bs");
			sheet.addCell(label);
			label = new Label(26,row,"lr37");
			sheet.addCell(label);
			label = new Label(27,row,"sr2");
			sheet.addCell(label);
			label = new Label(28,row,"sr24");
			sheet.addCell(label);
			label = new Label(29,row,"sr25");
			sheet.addCell(label);
			label = new Label(30,row,"sr31");
			sheet.addCell(label);
			label = new Label(31,row,"lr34");
			sheet.addCell(label);
			label = new Label(32,row,"lr46");
			sheet.addCell(label);
			label = new Label(33,row,"lr47");
			sheet.addCell(label);
			label = new Label(34,row,"lr68");
			sheet.addCell(label);
			label = new Label(35,row,"srCard");
			sheet.addCell(label);
			label = new Label(36,row,"bx7oe");
			sheet.addCell(label);
			label = new Label(37,row,"b1");
			sheet.addCell(label);
			label = new Label(38,row,"d1");
			sheet.addCell(label);
			label = new Label(39,row,"yr5");
			sheet.addCell(label);
			label = new Label(40,row,"yr15");
			sheet.addCell(label);
			label = new Label(41,row,"yr29");			
			sheet.addCell(label);
			label = new Label(42,row,"yr36");
			sheet.addCell(label);
			label = new Label(43,row,"Acc #");
			sheet.addCell(label);
		} catch (RowsExceededException e1) {
			throw new ImportarBloqueCruzamientoException("Se excedió el limite de filas a exportar.");
		} catch (WriteException e1) {
			throw new ImportarBloqueCruzamientoException("No se pudo grabar la información de la fila nro " + row);
		}

		
		// Data starts at row 1, so re-importing this file with a starting row of 2 skips the
		// header.
		row++;
		for (BloqueCruzamiento bloque:bloques) {
			
			try {
				// row is incremented only after a successful write, so the error message names the
				// sheet row that failed. A failure stops the export before workbook.write, which
				// leaves the file unwritten.
				grabarFila(sheet, row, bloque);
				row++;
			} catch (RowsExceededException e) {
				throw new ImportarBloqueCruzamientoException("Se excedió el limite de filas a exportar.");
			} catch (WriteException e) {
				throw new ImportarBloqueCruzamientoException("No se pudo grabar la información de la fila nro " + row);
			}
		}		
		
		/*Guardar la hoja de excel*/
		try {
			// jxl builds the whole sheet in memory, and write() is what puts it on disk. Calling
			// close() without it leaves no usable content.
			workbook.write(); 
			workbook.close();
		} catch (IOException e) {
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al guardar el archivo " + filename);
		} catch (WriteException e) {
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al grabar en el archivo "+ filename);
		} 
	}
	
	/**
	 * Writes one block into the given row using the same column numbers as the header in exportar.
	 * Parcel numbers go in as numeric cells, and every other value goes in as a text label.
	 */
	private static void grabarFila(WritableSheet sheet, int row, BloqueCruzamiento bloque) throws RowsExceededException, WriteException { /* Carga el registro en las columnas de la fila */		
		// A null previous-parcel number leaves the cell absent instead of writing 0. On re-import
		// an absent cell reads as 0, so null comes back as 0.
		if (bloque.getNroParcela_2()!=null)
			sheet.addCell(new jxl.write.Number(0,row,bloque.getNroParcela_2().intValue()));
		if (bloque.getNroParcela_1()!=null)
			sheet.addCell(new jxl.write.Number(1,row,bloque.getNroParcela_1().intValue()));
		// Unlike columns 0 and 1 there is no null check here, so every exported block needs a
		// parcel number. That is also the column importar treats as mandatory.
		jxl.write.Number number = new jxl.write.Number(2,row,bloque.getNroParcela().intValue());
		sheet.addCell(number);
		
		Label label = new Label(3,row,bloque.getCruza());
		sheet.addCell(label);
		
		label = new Label(4,row,bloque.getPedigree());
		sheet.addCell(label);
		
		// The enum constant name is written, which is exactly what CicloEnum.valueOf accepts on
		// import. A null cycle becomes "", and importar turns "" into "SD".
		label = new Label(5,row,bloque.getCiclo()!=null ? bloque.getCiclo().name() : "");
		sheet.addCell(label);
		
		// Origins and group are written by description because importar resolves them back through
		// getOrigenByDesc and getGrupoByDesc.
		label = new Label(7,row,bloque.getOrigenFem()!=null ? bloque.getOrigenFem().getDescripcion() : "");
		sheet.addCell(label);
		
		label = new Label(8,row,bloque.getOrigenMas()!=null ? bloque.getOrigenMas().getDescripcion() : "");
		sheet.addCell(label);
		
		label = new Label(9,row,bloque.getGrupo()!=null ? bloque.getGrupo().getDescripcion() : "");
		sheet.addCell(label);
		
		// The ninth entry, getRinde, fills column 18 under the "RDE" header. Null scores are
		// written as "", which importar reads back as 0, not null.
		Integer[] fenotipos = {bloque.getPr(), bloque.getPst(), bloque.getPgr(), bloque.getMf(), bloque.getFus(),
				bloque.getProt(), bloque.getW(), bloque.getPh(), bloque.getRinde(), bloque.getCg(), bloque.getBr(),
				bloque.getVu(), bloque.getDs()};
		for (int i=0; i<fenotipos.length; i++) {
			sheet.addCell(new Label(10+i,row,fenotipos[i]!=null ? fenotipos[i].toString() : ""));
		}

		// Unlike the phenotype columns, an empty marker cell reads back on import as null, so null
		// markers survive a round trip.
		if (bloque.getF_6bs()!=null)
			label = new Label(23,row,bloque.getF_6bs().toString());
		else
			label = new Label(23,row,"");
		sheet.addCell(label);
		
		if (bloque.getF_5as()!=null)
			label = new Label(24,row,bloque.getF_5as().toString());
		else
			label = new Label(24,row,"");
		sheet.addCell(label);
		
		if (bloque.getF_3bs()!=null)
			label = new Label(25,row,bloque.getF_3bs().toString());
		else
			label = new Label(25,row,"");
		sheet.addCell(label);
		
		if (bloque.getLr37()!=null)
			label = new Label(26,row,bloque.getLr37().toString());
		else
			label = new Label(26,row,"");
		sheet.addCell(label);
		
		if (bloque.getSr2()!=null)
			label = new Label(27,row,bloque.getSr2().toString());
		else
			label = new Label(27,row,"");
		sheet.addCell(label);
		
		if (bloque.getSr24()!=null)
			label = new Label(28,row,bloque.getSr24().toString());
		else
			label = new Label(28,row,"");
		sheet.addCell(label);
		
		if (bloque.getSr25()!=null)
			label = new Label(29,row,bloque.getSr25().toString());
		else
			label = new Label(29,row,"");
		sheet.addCell(label);
		
		if (bloque.getSr31()!=null)
			label = new Label(30,row,bloque.getSr31().toString());
		else 
			label = new Label(30,row,"");
		sheet.addCell(label);
		
		if (bloque.getLr34()!=null)
			label = new Label(31,row,bloque.getLr34().toString());
		else
			label = new Label(31,row,"");
		sheet.addCell(label);
		
		if (bloque.getLr46()!=null)
			label = new Label(32,row,bloque.getLr46().toString());
		else
			label = new Label(32,row,"");
		sheet.addCell(label);
		
		if (bloque.getLr47()!=null)
			label = new Label(33,row,bloque.getLr47().toString());
		else
			label = new Label(33,row,"");
		sheet.addCell(label);
		
		if (bloque.getLr68()!=null)
			label = new Label(34,row,bloque.getLr68().toString());
		else
			label = new Label(34,row,"");
		sheet.addCell(label);
				
		if (bloque.getSrCard()!=null)
			label = new Label(35,row,bloque.getSrCard().toString());
		else
			label = new Label(35,row,"");
		sheet.addCell(label);
		
		if (bloque.getBx7oe()!=null)
			label = new Label(36,row,bloque.getBx7oe().toString());
		else
			label = new Label(36,row,"");
		sheet.addCell(label);
		
		if (bloque.getB1()!=null)
			label = new Label(37,row,bloque.getB1().toString());
		else
			label = new Label(37,row,"");
		sheet.addCell(label);
		
		if (bloque.getD1()!=null)
			label = new Label(38,row,bloque.getD1().toString());
		else
			label = new Label(38,row,"");
		sheet.addCell(label);
		
		if (bloque.getYr5()!=null)
			label = new Label(39,row,bloque.getYr5().toString());
		else
			label = new Label(39,row,"");
		sheet.addCell(label);
		
		if (bloque.getYr15()!=null)
			label = new Label(40,row,bloque.getYr15().toString());
		else
			label = new Label(40,row,"");
		sheet.addCell(label);
		
		if (bloque.getYr29()!=null)
			label = new Label(41,row,bloque.getYr29().toString());
		else
			label = new Label(41,row,"");
		sheet.addCell(label);
		
		if (bloque.getYr36()!=null)
			label = new Label(42,row,bloque.getYr36().toString());
		else 
			label = new Label(42,row,"");
		sheet.addCell(label);
		
		// The accession is written as text, and importar trims it when reading it back.
		label = new Label(43,row,bloque.getAccsNumber()!=null ? bloque.getAccsNumber() : "");
		sheet.addCell(label);
	}
	
	/**
	 * Lee los bloques de cruzamiento de la primera hoja del excel a partir de la fila indicada.
	 */
	public static List<BloqueCruzamiento> importar(Anio anio, Integer fInicial, String filename) throws  ImportarBloqueCruzamientoException {

		// Rows are appended to this list in sheet order, and it is returned even if no data row
		// qualifies.
		List<BloqueCruzamiento> bloquesCruzamientos = new ArrayList<BloqueCruzamiento>();
		
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			// A BiffException means jxl could not parse the file as an .xls workbook, and its
			// stack trace is printed before it is rethrown.
			e.printStackTrace();
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarBloqueCruzamientoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

		// A workbook with no sheets returns null rather than an empty list, so callers must handle
		// both.
		if (workbook.getSheets().length<=0) {
			return null;
		}
		
		Sheet sheet = workbook.getSheet(0);

    
		int rowsLength = sheet.getRows();
		
		// fInicial is a 1-based row number and must not exceed the row count. On a 10-row sheet,
		// 10 is accepted and 11 throws.
		if (rowsLength<fInicial.intValue())
			throw new ImportarBloqueCruzamientoException("La fila inicial debe ser menor a la cantidad de lineas de la hoja de excel.");
		
		// This converts fInicial to a 0-based index, so 2 becomes row index 1. Zero or negative
		// inputs are clamped to index 0.
		fInicial--;
		if (fInicial<0)
			fInicial=0;

		// The controllers are fetched on every call, after the sheet checks, so a file that is
		// rejected early never touches them.
		origenController = OrigenController.getInstance();
		grupoController = GrupoController.getInstance();
		
		BloqueCruzamiento bloqueCruzamiento = null;
		
		//Bloque
		CicloEnum cicloE = null;
		Integer nroParcela = null;
		Integer nroParcelaCol1 = 0;
		Integer nroParcelaCol0 = 0;
		String cruza = "";
		String pedigree = "";
		String accsNumber = "";
		
		String ciclo = "";
		String origFemStr = "";
		String origMasStr = "";
		String categoria = "";
		Grupo categ = null;
		
//		Caracteristicas
		Integer pr = 0;
		Integer pst = 0;
		Integer pgr = 0;
		Integer mf = 0;
		Integer fus = 0;
		Integer prot = 0;
		Integer w = 0;
		Integer ph = 0;
		Integer rde = 0;
		Integer cg = 0;
		Integer br = 0;
		Integer vu = 0;
		Integer ds = 0;
		
//		Marcadores
		Integer f_6bs = null;
		Integer f_5as = null;
		Integer f_3bs = null;
		Integer lr37 = null;
		Integer sr2 = null;
		Integer sr24 = null;
		Integer sr25 = null;
		Integer sr31 = null;
		Integer lr34 = null;
		Integer lr46 = null;
		Integer lr47 = null;
		Integer lr68 = null;
		Integer srCard = null;
		Integer bx7oe = null;
		Integer b1 = null;
		Integer d1 = null;
		Integer yr5 = null;
		Integer yr15 = null;
		Integer yr29 = null;
		Integer yr36 = null;
		
		for (int row=fInicial;row<rowsLength;row++) {
			// Phenotype scores reset to 0 for each row because a score cell can be missing or
			// non-numeric. Without the reset the previous row's value would leak into this one.
			pr = 0;
			pst = 0;
			mf = 0;
			fus = 0;
			pgr = 0;
			prot = 0;
			w = 0; ph = 0; rde = 0;
			cg = 0; br = 0; vu = 0;
			ds = 0;
			accsNumber = "";

			// Markers reset to null rather than 0, so the block can tell an empty marker cell from
			// a marker of 0.
			f_6bs = null;
			f_5as = null;
			f_3bs = null;
			lr37 = null;
			sr2 = null;
			sr24 = null;
			sr25 = null;
			sr31 = null;
			lr34 = null;
			lr46 = null;
			lr47 = null;
			lr68 = null;
			srCard = null;
			bx7oe = null;
			b1 = null;
			d1 = null;
			yr5 = null;
			yr15 = null;
			yr29 = null;
			yr36 = null;
			
			// A row returned by jxl can be shorter than the header, so every access below is
			// guarded by contenido or by a maxCell check.
			Cell[] cells = sheet.getRow(row);
			int maxCell = cells.length;

			// The first row whose parcel cell is empty or missing ends the import, and rows after
			// that gap are ignored even if they hold data.
			if (contenido(cells, 2).equals("")) {
				break;
			}
			
			// Column 2 must hold a whole number or the import fails. The message reports the
			// 0-based index, so sheet row 5 appears as 4.
			if (!Validation.validIntegerNumber(cells[2].getContents())) {
				throw new ImportarBloqueCruzamientoException("Un número de parcela a importar no es válido.\nLinea Nro: " + row + " - Valor: " + cells[2].getContents());
			}
			
			// Previous-parcel columns are optional. An empty or non-numeric value becomes 0, and
			// only a value that passes validIntegerNumber is parsed.
			nroParcelaCol0 = 0;
			if (Validation.validIntegerNumber(contenido(cells, 0)))
				nroParcelaCol0 = new Integer(contenido(cells, 0));
			nroParcelaCol1 = 0;
			if (Validation.validIntegerNumber(contenido(cells, 1)))
				nroParcelaCol1 = new Integer(contenido(cells, 1));
			nroParcela = 0;
			// This parse relies on the validIntegerNumber check above, and the check is also what
			// makes cells[2] safe, because contenido returned text from it.
			nroParcela = new Integer(cells[2].getContents());
			cruza = contenido(cells, 3);
			pedigree = contenido(cells, 4);
			ciclo = contenido(cells, 5);
			origFemStr = contenido(cells, 7);
			origMasStr = contenido(cells, 8);
			categoria = contenido(cells, 9);
			
			try {
					// Each maxCell-1>=k test is the same as k < cells.length, which keeps the
					// index inside the row. Values failing validIntegerNumber keep the defaults
					// set at the top of the loop.
					if (maxCell-1>=10) {
						if (Validation.validIntegerNumber(cells[10].getContents()))
							pr = new Integer(cells[10].getContents());
					}
					if (maxCell-1>=11) {
						if (Validation.validIntegerNumber(cells[11].getContents()))
							pst = new Integer(cells[11].getContents());
					}
					if (maxCell-1>=12) {
						if (Validation.validIntegerNumber(cells[12].getContents()))
							pgr = new Integer(cells[12].getContents());
					}
					if (maxCell-1>=13) {
						if (Validation.validIntegerNumber(cells[13].getContents()))
							mf = new Integer(cells[13].getContents());
					}
					if (maxCell-1>=14) {
						if (Validation.validIntegerNumber(cells[14].getContents()))
							fus = new Integer(cells[14].getContents());
					}
					if (maxCell-1>=15) {
						if (Validation.validIntegerNumber(cells[15].getContents()))
							prot = new Integer(cells[15].getContents());
					}
					if (maxCell-1>=16) {
						if (Validation.validIntegerNumber(cells[16].getContents()))
							w = new Integer(cells[16].getContents());
					}
					if (maxCell-1>=17) {
						if (Validation.validIntegerNumber(cells[17].getContents()))
							ph = new Integer(cells[17].getContents());
					}
					if (maxCell-1>=18) {
						if (Validation.validIntegerNumber(cells[18].getContents()))
							rde = new Integer(cells[18].getContents());
					}
					if (maxCell-1>=19) {
						if (Validation.validIntegerNumber(cells[19].getContents()))
						cg = new Integer(cells[19].getContents());
					}
					if (maxCell-1>=20) {
						if (Validation.validIntegerNumber(cells[20].getContents()))
							br = new Integer(cells[20].getContents());
					}
					if (maxCell-1>=21) {
						if (Validation.validIntegerNumber(cells[21].getContents()))
							vu = new Integer(cells[21].getContents());
					}
					if (maxCell-1>=22) {
						if (Validation.validIntegerNumber(cells[22].getContents()))
							ds = new Integer(cells[22].getContents());
					}
					if (maxCell-1>=23) {
						if (Validation.validIntegerNumber(cells[23].getContents()))
							f_6bs = new Integer(cells[23].getContents());
					}
					if (maxCell-1>=24) {
						if (Validation.validIntegerNumber(cells[24].getContents()))
							f_5as = new Integer(cells[24].getContents());
					}
					if (maxCell-1>=25) {
						if (Validation.validIntegerNumber(cells[25].getContents()))
							f_3bs = new Integer(cells[25].getContents());
					}
					if (maxCell-1>=26) {
						if (Validation.validIntegerNumber(cells[26].getContents()))
							lr37 = new Integer(cells[26].getContents());
					}
					if (maxCell-1>=27) {
						if (Validation.validIntegerNumber(cells[27].getContents()))
							sr2 = new Integer(cells[27].getContents());
					}
					if (maxCell-1>=28) {
						if (Validation.validIntegerNumber(cells[28].getContents()))
							sr24 = new Integer(cells[28].getContents());
					}
					if (maxCell-1>=29) {
						if (Validation.validIntegerNumber(cells[29].getContents()))
							sr25 = new Integer(cells[29].getContents());
					}
					if (maxCell-1>=30) {
						if (Validation.validIntegerNumber(cells[30].getContents()))
							sr31 = new Integer(cells[30].getContents());
					}
					if (maxCell-1>=31) {
						if (Validation.validIntegerNumber(cells[31].getContents()))
							lr34 = new Integer(cells[31].getContents());
					}
					if (maxCell-1>=32) {
						if (Validation.validIntegerNumber(cells[32].getContents()))
							lr46 = new Integer(cells[32].getContents());
					}
					if (maxCell-1>=33) {
						if (Validation.validIntegerNumber(cells[33].getContents()))
							lr47 = new Integer(cells[33].getContents());
					}
					if (maxCell-1>=34) {
						if (Validation.validIntegerNumber(cells[34].getContents()))
							lr68 = new Integer(cells[34].getContents());
					}
					if (maxCell-1>=35) {
						if (Validation.validIntegerNumber(cells[35].getContents()))
							srCard = new Integer(cells[35].getContents());
					}
					if (maxCell-1>=36) {
						if (Validation.validIntegerNumber(cells[36].getContents()))
							bx7oe = new Integer(cells[36].getContents());
					}
					if (maxCell-1>=37) {
						if (Validation.validIntegerNumber(cells[37].getContents()))
							b1 = new Integer(cells[37].getContents());
					}
					if (maxCell-1>=38) {
						if (Validation.validIntegerNumber(cells[38].getContents()))
							d1 = new Integer(cells[38].getContents());
					}
					if (maxCell-1>=39) {
						if (Validation.validIntegerNumber(cells[39].getContents()))
							yr5 = new Integer(cells[39].getContents());
					}
					if (maxCell-1>=40) {
						if (Validation.validIntegerNumber(cells[40].getContents()))
							yr15 = new Integer(cells[40].getContents());
					}
					if (maxCell-1>=41) {
						if (Validation.validIntegerNumber(cells[41].getContents()))
							yr29 = new Integer(cells[41].getContents());
					}	
					if (maxCell-1>=42) {
						if (Validation.validIntegerNumber(cells[42].getContents()))
							yr36 = new Integer(cells[42].getContents());
					}	
					// The accession is kept only when it is non-blank after trimming, and
					// otherwise stays "".
					if (maxCell-1>=43) {
						if (cells[43].getContents().trim().length()>0)
							accsNumber = cells[43].getContents().trim();
					}	

			} catch (Exception e) {
				// Any exception thrown while reading columns 10 to 43 is rethrown with the row
				// index and the parcel text.
				throw new ImportarBloqueCruzamientoException("Ocurrió un error al procesar el excel. " +
						"Última linea leida: "+row +"Ultima parcela leida:" +cells[2].getContents());
			}
			
			// A blank cycle cell is read as "SD" before the enum lookup.
			if (ciclo.trim().length()==0) {
				ciclo = "SD";
			}

			try {
				// An exact constant name, as written by exportar, resolves here directly.
				cicloE = CicloEnum.valueOf(ciclo);
			}
			catch (Exception e) {
				// If the exact lookup fails, single letters are accepted in any case: "l" maps to
				// CL, "C" maps to CC and "i" maps to CI. Any other text aborts the whole import.
				cicloE = null;
				if (ciclo.toUpperCase().equals("L"))
					cicloE = CicloEnum.CL;	
				if (ciclo.toUpperCase().equals("C"))
					cicloE = CicloEnum.CC;
				if (ciclo.toUpperCase().equals("I"))
					cicloE = CicloEnum.CI;
				if (cicloE == null)
					throw new ImportarBloqueCruzamientoException("Un ciclo a importar no es válido.\nLinea Nro: " + row + " - Valor: " + ciclo);
			}
			
			Origen origenFem = null;
			Origen origenMas = null;
			
			// Origins are only looked up and never created, so whatever getOrigenByDesc returns
			// for the text is stored as is.
			if (origFemStr.toString().length()>0) {
				origenFem = origenController.getOrigenByDesc(origFemStr);
			}
			if (origMasStr.toString().length()>0) {
				origenMas = origenController.getOrigenByDesc(origMasStr);
			}
			
			
			categ = null;
			// Group descriptions are compared in upper case, so "trigo" and "TRIGO" resolve to the
			// same group.
			if (categoria.toString().length()>0) {
				categoria = categoria.toUpperCase();
				
				
				categ = grupoController.getGrupoByDesc(categoria.toUpperCase());
				// A group that is not found is created with the upper-cased description and passed
				// to grupoController.agregar while reading. Later rows in the same file then find
				// it by description.
				if (categ==null) {
					/*agrego el CAT al vuelo*/
					categ = new Grupo();
					categ.setDescripcion(categoria.toUpperCase());
					grupoController.agregar(categ);
					
					System.out.println("Categoria Agregada ..: " + categ.getId());
				}
			}
						
			bloqueCruzamiento = new BloqueCruzamiento(anio,nroParcela, cruza, pedigree,nroParcelaCol1, nroParcelaCol0,
					cicloE, origenFem, origenMas, categ, pr, pst, pgr, mf, fus, prot, w, ph, rde, cg, br, vu, ds,
					f_6bs, f_5as, f_3bs, lr37, sr2, sr24, sr25, sr31, lr34, lr46, lr47, lr68, srCard, bx7oe,
					b1, d1, yr5, yr15, yr29, yr36);
			// Every imported block is marked active. The accession is set after construction
			// because the constructor does not take it.
			bloqueCruzamiento.setAccsNumber(accsNumber);
			bloqueCruzamiento.setActivo(true);
			bloquesCruzamientos.add(bloqueCruzamiento);
		}
		return bloquesCruzamientos;
	}

	/**
	 * Returns the cell text, or "" when the row has fewer than col+1 cells. For example, a 3-cell
	 * row gives "" for col 7.
	 */
	private static String contenido(Cell[] cells, int col) {
		return col < cells.length ? cells[col].getContents() : "";
	}

}
