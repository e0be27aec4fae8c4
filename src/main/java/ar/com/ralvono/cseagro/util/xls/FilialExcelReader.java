/*
 * Writes a Filial's plot records for one year into a one-sheet Excel workbook through the jxl
 * library, and reads plot rows back from the first sheet of such a workbook. Export is driven by
 * exportar: it opens the file and the sheet, then calls generarCabecera, then
 * generarEncabezadosTabla, then grabarFila once per record, and finally writes and closes the
 * workbook. These helpers share static state (the workbook, the sheet, the cell formats and a
 * row/col cursor), so they only work after exportar has set that state up. importar uses its own
 * local workbook and sheet and touches none of this state.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.exception.ImportarFilialCruzaException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.CellView;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.read.biff.BiffException;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class FilialExcelReader {
	/**
	 * Workbook for the current export; exportar creates it and then writes and closes it at the
	 * end.
	 */
	static private WritableWorkbook workbook;
	/**
	 * Shared write cursor. It holds the 0-based sheet row for the next cell and is advanced by the
	 * header helpers and by one for each exported record.
	 */
	static private int row;
	/**
	 * Column cursor. Each writing helper either resets it to 0 at its start or leaves it at 0, so
	 * the next line begins in column 0.
	 */
	static private int col;
	/**
	 * Index of the last heading column, set by generarEncabezadosTabla. With 17 named columns and
	 * 10 Info columns it ends at 26.
	 */
	static private int cantCol;
	/**
	 * Header formats, rebuilt on each exportar call. generarCabecera and generarEncabezadosTabla
	 * set their alignment and borders before using them.
	 */
	static private WritableCellFormat arial12BoldFormat;
	static private WritableCellFormat arial12Format;
	static private WritableCellFormat arial10BoldFormat;
	static private WritableCellFormat arial10Format;
	
	static private WritableSheet sheet;

	/**
	 * Nothing to initialize here, since every member is static and exportar sets up all export
	 * state.
	 */
	public FilialExcelReader() {
	}

	/**
	 * Builds the workbook at filename: a three-line header, a heading row, then one data row per
	 * FilialCruza in list order, and then writes the file. Each jxl or I/O failure is rethrown as
	 * ExportarFilialesException with a Spanish message. An empty fcruzas still produces the header
	 * and the headings.
	 */
	public static void exportar(String filename, Anio anio, Filial filial, List<FilialCruza> fcruzas) throws ExportarFilialesException {
		// Reset the cursor, because a previous export leaves it past its last row.
		row = 0;
		col = 0;
		//1. creamos el archivo
		try {
			// createWorkbook only targets the file; cells reach the disk when write() is called
			// below.
			workbook = Workbook.createWorkbook(new File(filename));
		} catch (IOException e) {
			throw new ExportarFilialesException("No se puede crear el archivo " + filename);
		}
		
		String sheetTitle = null;
		// The sheet name is the trimmed description of the Filial's inner filial, then an
		// underscore, then the year.
		sheetTitle =  filial.getFilial().getDescripcion().trim() + "_" + anio.getAnio().toString();
		
		// 2. Crear un spreadsheet con el título de la filial y el año
		sheet = workbook.createSheet( sheetTitle, 0 );
		// Formats are created before the header helpers run, because those helpers use them and
		// change their alignment and borders.
		WritableFont  arial12BoldFont = new WritableFont( WritableFont.ARIAL, 12, WritableFont.BOLD );
		WritableFont  arial12Font = new WritableFont( WritableFont.ARIAL, 12);
		WritableFont  arial10BoldFont = new WritableFont( WritableFont.ARIAL, 10, WritableFont.BOLD );
		WritableFont  arial10Font = new WritableFont( WritableFont.ARIAL, 10);
		arial12Format = new WritableCellFormat ( arial12Font );
		arial12BoldFormat = new WritableCellFormat ( arial12BoldFont );
		arial10BoldFormat = new WritableCellFormat (arial10BoldFont );
		arial10Format = new WritableCellFormat ( arial10Font );
		// generarCabecera must run first. It leaves row at 5; generarEncabezadosTabla then writes
		// its headings on that row and moves row to 6, where the data starts.
		try {
			// Crear una cabecera para el archivo.
			generarCabecera( anio, filial);					
			
			// Agregar encabezados de las columnas de la tabla de datos.
			generarEncabezadosTabla();						
		} catch (RowsExceededException e) {
			throw new ExportarFilialesException("Se excedió el limite de filas a exportar.");
		} catch (WriteException e) {
			throw new ExportarFilialesException("No se pudo grabar la información de la fila nro " + row);
		}
		
		// 3. Grabar la información de la FilialCruza
		for (FilialCruza fc: fcruzas) {
			try {
				grabarFila( fc);
			} catch (RowsExceededException e) {
				throw new ExportarFilialesException("Se excedió el limite de filas a exportar.");
			} catch (WriteException e) {
				// The message carries the row being written when the failure happened.
				throw new ExportarFilialesException("No se pudo grabar la información de la fila nro " + row + "\n" + e.getMessage());
			}
			row ++;
		}
		
		// 4. Generar el archivo y cerrarlo
		try {
			row += 1; 
			// write() flushes all added cells to the file and has to come before close().
			workbook.write();
			workbook.close();
	} catch (IOException e) {
		throw new ExportarFilialesException("Ocurrió un error al guardar el archivo " + filename + "\n" + e.getMessage());
	} catch (WriteException e) {
		throw new ExportarFilialesException("Ocurrió un error al grabar en el archivo " + filename);
	}
		return;
	}

	/**
	 * Writes one record across columns 0 to 26 of the current row in the same order as the
	 * headings: 17 data columns, then 10 ancestor observation columns. Missing references become
	 * empty strings and missing numbers become 0, so every row fills the same columns.
	 */
	private static void grabarFila(FilialCruza fc) throws RowsExceededException, WriteException {
		col = 0;
		String prefijoVv = "v-";
		
		WritableCellFormat arial10Doubleformat;
		// Formats are local and rebuilt for each row so their background can follow the row's
		// parity. The local arial10Format shadows the static field of the same name, which this
		// method does not change.
		WritableFont arial10Font = new WritableFont( WritableFont.ARIAL, 10);
		WritableCellFormat arial10Format = new WritableCellFormat ( arial10Font );
		arial10Format.setAlignment(Alignment.CENTRE);
		arial10Format.setBorder(Border.ALL, BorderLineStyle.THIN);
		arial10Doubleformat = new WritableCellFormat ( arial10Font );
		arial10Doubleformat.setAlignment(Alignment.RIGHT);
		arial10Doubleformat.setBorder(Border.ALL, BorderLineStyle.MEDIUM, Colour.GRAY_50);
		
		// Even rows are grey and odd rows white. Data starts on row 6, so the first record is
		// grey.
		if (row %2 == 0) {
			//es par, poner fondo gris
			arial10Format.setBackground(Colour.GRAY_25);
			arial10Doubleformat.setBackground(Colour.GRAY_25);
		} else {
			arial10Format.setBackground(Colour.WHITE);
			arial10Doubleformat.setBackground(Colour.WHITE);
		}

		Label label;
		jxl.write.Number number;
		CellView cell;
		String celda;
		
		number = new jxl.write.Number( col++, row, fc.getNroParcela(), arial10Format);
		sheet.addCell(number);
		
		// Cruza column: the record's own designacion is used when non-empty, otherwise the
		// Cruza's. With no Cruza the cell is blank.
		if (fc.getCruza() != null) {
			if (fc.getDesignacion().length() == 0) {
				label = new Label(col++, row, fc.getCruza().getDesignacion() ,arial10Format); 
			} else {
				label = new Label(col++, row, fc.getDesignacion() ,arial10Format); 
			}
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		
		celda = "";
		// The Pedigree cell is filled only when both the record's pedigree and its Cruza are
		// present. It takes the record's own trimmed pedigree first, then the Cruza's, then the
		// madre and padre cruza values joined as madre/padre.
		if (fc.getPedigree() != null && fc.getCruza() != null) {
			if ( fc.getPedigree() != null && fc.getPedigree().trim().length() > 0) {
				celda = fc.getPedigree().trim();
			} else {
				if ( fc.getCruza() != null && fc.getCruza().getPedigree() != null && fc.getCruza().getPedigree().length() > 0) {
					celda = fc.getCruza().getPedigree().trim();
				} else if (fc.getCruza().getMadre() != null && fc.getCruza().getPadre() != null) {
					celda = fc.getCruza().getMadre().getCruza() + "/" + fc.getCruza().getPadre().getCruza();
				}
			}
		}
		// For Filials flagged vv, a pedigree cell that is still empty shows the v- prefix.
		if (fc.getFilial().isVv() && celda.length() == 0) {
			celda = prefijoVv.concat(celda);
		}
		label = new Label(col, row, celda ,arial10Format);
		sheet.addCell(label);
		// Column width is given in 1/256ths of a character, so 256 * 25 means 25 characters. It is
		// reapplied on every row.
		cell = sheet.getColumnView(col);
		cell.setSize(256 * 25); //tamaño de la columna
		sheet.setColumnView(col++, cell);

		if (fc.getTestigo() != null) {
			label = new Label(col++, row, fc.getTestigo().getDescripcion() ,arial10Format); 
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		
		celda = "";
		// Pedigree Abierto uses the stored value when it is non-empty. Otherwise a madre/padre
		// pedigree string is assembled, and for records without a testigo that string is replaced
		// by calcularPedigreeAbierto().
		if (fc.getPedigreeAbierto() != null && fc.getPedigreeAbierto().length() > 0) {
			celda = fc.getPedigreeAbierto();
		} else {
			if (fc.getCruza() != null && fc.getCruza().getMadre() != null) {
				celda = fc.getCruza().getMadre().getPedigree();
			} else {
				celda = "..";
			}
			if (fc.getCruza() != null && fc.getCruza().getPadre() != null) {
				celda = celda.concat("/").concat(fc.getCruza().getPadre().getPedigree());
			} else {
				celda = "..";
			}
			if (fc.getTestigo() == null) {
				celda = fc.calcularPedigreeAbierto();
			}
		}
		label = new Label(col, row, celda ,arial10Format);
		sheet.addCell(label);
		cell = sheet.getColumnView(col);
		cell.setSize(256 * 25); //tamaño de la columna
		sheet.setColumnView(col++, cell);
		
		if (fc.getTipoCosecha() != null) {
			label = new Label(col++, row, fc.getTipoCosecha().getDescripcion() ,arial10Format); 
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		
		celda = "";
		// The Mad/Pad column joins the madre and padre plot numbers with a slash. A missing side
		// leaves its half empty: madre 12 with no padre gives "12/", and neither gives "/".
		if (fc.getCruza() != null && fc.getCruza().getMadre() != null && fc.getCruza().getMadre().getNroParcela() != null) {
			celda = String.format("%d",fc.getCruza().getMadre().getNroParcela()); 
		}
		celda = celda.concat("/");
		if (fc.getCruza() != null && fc.getCruza().getPadre() != null && fc.getCruza().getPadre().getNroParcela() != null) {
			celda = celda.concat(String.format("%d", fc.getCruza().getPadre().getNroParcela()));
		}
		label = new Label(col++, row, celda ,arial10Format);
		sheet.addCell(label);
		
		// Counts default to 0, not a blank cell, when unset.
		if (fc.getCantCosech() != null)
			number = new jxl.write.Number( col++, row, fc.getCantCosech(), arial10Format);
		else
			number = new jxl.write.Number ( col++, row, 0, arial10Format);
		sheet.addCell(number);
			
		if (fc.getCantSelect() != null)
			number = new jxl.write.Number( col++, row, fc.getCantSelect(), arial10Format);
		else
			number = new jxl.write.Number ( col++, row, 0, arial10Format);
		sheet.addCell(number);
		if (fc.getCiclo() != null) {
			label = new Label(col++, row, fc.getCiclo() ,arial10Format); 
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		celda="";
		if (fc.getObsGrano() != null)
			label = new Label(col++, row, fc.getObsGrano() ,arial10Format);
		else
			label = new Label(col++, row, "" ,arial10Format);
		sheet.addCell(label);
	
		if (fc.getObsCampo() != null)
			label = new Label(col++, row, fc.getObsCampo() ,arial10Format);
		else
			label = new Label(col++, row, "" ,arial10Format);
		sheet.addCell(label);
		
		// A missing origin plot is written as 0, matching the other numeric columns.
		if (fc.getNroParcelaOrigen() != null) {
			number = new jxl.write.Number(col++ , row, fc.getNroParcelaOrigen(), arial10Format);
		} else {
			number = new jxl.write.Number( col++, row, 0, arial10Format);
		}
		sheet.addCell(number);
		if (fc.getFilialOrigen() != null) {
			label = new Label(col++, row, fc.getFilialOrigen().getDescripcion(), arial10Format);
		} else {
			label = new Label(col++, row, "", arial10Format);
		}
		sheet.addCell(label);
		if (fc.getAccNumber() != null) {
			label = new Label(col++, row, fc.getAccNumber() ,arial10Format);
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		if (fc.getIncremento() != null) {
			label = new Label(col++, row, fc.getIncremento() ,arial10Format);
		} else {
			label = new Label(col++, row, "" ,arial10Format);
		}
		sheet.addCell(label);
		
		// When the record has no marker of its own, the cell shows the padre and madre markers as
		// "padre // madre". If both are empty the bare " // " is dropped and the cell stays empty.
		if (fc.getMarcadorGenetico().equals("")) {
			String m_genetico_padre = "";
			if (fc.getCruza() != null && fc.getCruza().getPadre() != null) {
				m_genetico_padre = fc.getCruza().getPadre().getMarcadorGenetico();
			}
			String m_genetico_madre = "";
			if (fc.getCruza() != null && fc.getCruza().getMadre() != null) {
				m_genetico_madre = fc.getCruza().getMadre().getMarcadorGenetico();
			}
			String m_genetico_pedigree = m_genetico_padre + " // " + m_genetico_madre;
			if (m_genetico_pedigree.equals(" // ")) {
				m_genetico_pedigree = "";
			}
			label = new Label( col++, row, m_genetico_pedigree ,arial10Format);
		} else {
			label = new Label( col++, row, fc.getMarcadorGenetico() ,arial10Format);
		}

		sheet.addCell(label);
		
		// Obsgrano/campo
		if (fc.getFilialCruzaOrigen() == null) { //no importamos observaciones
			for (int i = 0 ; i < 10; i ++) {
				label = new Label(col++, row, "", arial10Format);
				sheet.addCell(label);
			}
			return;
		}
		//voy por cada filial anterior
		FilialCruza fcOrigen = fc;
		int cantInfo = 0;
		for (int i = 0; i < 10; i++) {
			if (fcOrigen.getFilialCruzaOrigen() == null) {
				break;
			} else {
				cantInfo ++;
				fcOrigen = fcOrigen.getFilialCruzaOrigen();
				// solo agregar si hay obsGrano o ObsCampo.
				if (fcOrigen.getObsGrano() == null && fcOrigen.getObsCampo() == null) {
					label = new Label(col++, row, "", arial10Format);
				} else {
					// The cell text is obsGrano/obsCampo, each trimmed, with a missing side left
					// empty; only obsCampo "seca" gives "/seca".
					label = new Label(col++, row, (fcOrigen.getObsGrano() != null ? fcOrigen.getObsGrano().trim() : "") + "/"
							+ (fcOrigen.getObsCampo() != null ? fcOrigen.getObsCampo().trim() : ""), arial10Format);	
				}
				
				sheet.addCell(label);
			}
		}
		//ahora si cantInfo < 10 llenar con vacios
		for (int i = cantInfo; i<10; i++) {
			label = new Label(col++, row, "", arial10Format);
			sheet.addCell(label);
		}
	}

	/**
	 * Reads plot rows from the first sheet of filename, starting at the 1-based row fInicial and
	 * stopping at the first row whose column 2 is empty. Returns null when the workbook has no
	 * sheets. Unreadable files and invalid plot numbers raise ImportarFilialCruzaException. The
	 * layout read here differs from what exportar writes: columns 0 and 1 hold the padre and madre
	 * plots, 2 the plot, 3 to 5 and 7 to 9 text fields, and 10 to 20 integer scores; column 6 is
	 * not read.
	 */
	public static List<FilialCruza> importar(Anio anio, Integer fInicial, String filename) throws ImportarFilialCruzaException {
		List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();
		
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			e.printStackTrace();
			throw new ImportarFilialCruzaException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarFilialCruzaException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}
		if (workbook.getSheets().length <= 0) {
			return null;
		}
		
		Sheet sheet = workbook.getSheet(0);
		int rowsLength = sheet.getRows();
		
		// fInicial is checked before it becomes 0-based. With 10 rows, fInicial 10 passes and
		// reads only the last row, while 11 throws.
		if (rowsLength < fInicial) {
			throw new ImportarFilialCruzaException("La fila inicial debe ser menor a la cantidad de lineas de la hoja de excel.");
		}
		//le resto uno porque el primero de la fila empieza en 0
		fInicial -= 1; 
		if (fInicial < 0) {
			fInicial = 0;
		}
		FilialCruza filialCruza = null;
		Integer nroParcela = null;
		// Per-row values. The scores are reset to 0 at the top of each row, so a cell that is not
		// a valid integer reads as 0 instead of keeping the previous row's value.
		Integer nroParcelaMadre= 0; 
		Integer nroParcelaPadre= 0;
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
		
		for (int row = fInicial; row < rowsLength;row++ ) {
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
			
			// jxl's getRow drops trailing empty cells, so short rows are padded with Blank cells
			// up to 21 entries. After this, indexes 0 to 20 always exist.
			Cell[] cells = sheet.getRow(row);
			if (cells.length < 21) {
				Cell[] completas = new Cell[21];
				for (int c = 0; c < completas.length; c++) {
					completas[c] = c < cells.length ? cells[c] : new Blank(c, row);
				}
				cells = completas;
			}
			
			// el ciclo termina cuando se llega a una celda vacia.
			if (cells[2].getContents().equals("")) {
				break;
			}
			if (! Validation.validIntegerNumber(cells[2].getContents())) {
				// The reported line number is the 0-based sheet index, which is one less than the
				// row number Excel shows.
				throw new ImportarFilialCruzaException("Un número de parcela a importar no es válido.\nLinea Nro: " + row + " - Valor: " + cells[2].getContents());
			}
			// Parent plots default to 0 when the cell is empty or not accepted by
			// validIntegerNumber.
			nroParcelaPadre = 0;
			// ------------ getting info from cells
			//----- Nro Parcela padre
			if (Validation.validIntegerNumber(cells[0].getContents())) {
					nroParcelaPadre = new Integer(cells[0].getContents());
			}
			//----- Nro Parcela madre
			nroParcelaMadre= 0;
			if (Validation.validIntegerNumber(cells[1].getContents())) {
				nroParcelaMadre= new Integer(cells[1].getContents());
			}
			//----- Nro Parcela 
			nroParcela= 0;
			// Column 2 already passed validIntegerNumber above, so it is converted directly.
			nroParcela= new Integer(cells[2].getContents());
			//----- cruza
			cruza = cells[3].getContents();
			//----- pedigree
			pedigree = cells[4].getContents();
			//----- ciclo
			ciclo = cells[5].getContents();
			//----- origen femenino (col: 7)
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
		}
		return filialCruzas;
	}
	/**
	 * Writes three label/value pairs on rows 0 to 2, with labels right-aligned in column 0 and
	 * values left-aligned in column 1, then skips two rows so the headings land on row 5. Each
	 * col++/col-- pair moves between the two columns and brings col back to 0, and row++ on each
	 * value cell moves to the next line.
	 */
	private static void generarCabecera(Anio anio, Filial filial) throws RowsExceededException, WriteException {
		arial12BoldFormat.setAlignment(Alignment.RIGHT);
		arial12Format.setAlignment(Alignment.LEFT);
		Label label = new Label( col++, row, "Filial:",arial12BoldFormat);
		sheet.addCell( label ); 
		// This value comes from filial.getFilial(), while the Denominacion line below uses the
		// Filial's own description.
		label = new Label( col--, row++, filial.getFilial().getDescripcion() ,arial12Format); 
		sheet.addCell(label);
		label = new Label( col++, row, "Año:",arial12BoldFormat);
		sheet.addCell( label ); 
		jxl.write.Number lNumber = new jxl.write.Number( col--, row++, anio.getAnio(), arial12Format );
		sheet.addCell( lNumber );
		label = new Label( col++, row, "Denominacion:",arial12BoldFormat);
		sheet.addCell( label ); 
		label =new Label( col--, row++, filial.getDescripcion() ,arial12Format); 
		sheet.addCell(label);
		row = row + 2;
	}

	/**
	 * Writes the heading row: 17 named columns (0 to 16), then Info -1 to Info -10 (17 to 26), in
	 * the order grabarFila fills them. Adding or moving a column here needs the same change there.
	 */
	private static void generarEncabezadosTabla() throws RowsExceededException, WriteException {
		CellView cellv;
		arial10BoldFormat.setAlignment(Alignment.CENTRE);
		arial10BoldFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		
		Label label = new Label ( col++, row, "Nro Parcela", arial10BoldFormat );
		sheet.addCell ( label );
		label = new Label ( col++, row, "Cruza", arial10BoldFormat );
		sheet.addCell ( label );
		label = new Label ( col++,row, "Pedigree", arial10BoldFormat);
		sheet.addCell ( label );
		label = new Label ( col++,row, "Testigo", arial10BoldFormat);
		sheet.addCell ( label );
		label = new Label ( col++, row, "Pedigree Abierto",arial10BoldFormat );
		sheet.addCell( label );
		// Tipo Cosecha, Incremento and Marcador genético are written with col instead of col++, so
		// the width is set on that column before the cursor advances.
		label = new Label (col, row, "Tipo Cosecha",arial10BoldFormat );
		sheet.addCell(label);
		cellv = sheet.getColumnView(col); //configurando tamaño
		cellv.setSize(256 * 20); //tamaño de la columna
		sheet.setColumnView(col++, cellv);
		label = new Label  (col++, row, "Mad/Pad",arial10BoldFormat );
		sheet.addCell(label);
		label = new Label ( col++,row, "Cant. Cosecha",arial10BoldFormat);
		sheet.addCell(label);
		label = new Label ( col++, row, "Cant. Selecta",arial10BoldFormat);
		sheet.addCell(label);
		label = new Label ( col++, row, "Ciclo",arial10BoldFormat);
		sheet.addCell(label);
		label = new Label ( col++, row, "Obs Grano",arial10BoldFormat); //col 10 
		sheet.addCell(label);
		label = new Label ( col++, row, "Obs Campo",arial10BoldFormat);
		sheet.addCell(label);
		label = new Label ( col++, row, "Origen",arial10BoldFormat);
		sheet.addCell(label);

		label = new Label (col++, row, "Filial Origen", arial10BoldFormat);
		sheet.addCell (label);

		label = new Label ( col++, row, "Acc Number",arial10BoldFormat);
		sheet.addCell(label);
		
		label = new Label ( col, row, "Incremento",arial10BoldFormat);
		sheet.addCell(label);
		cellv = sheet.getColumnView( col );
		cellv.setSize(256*20);; //tamaño de la columna
		sheet.setColumnView(col++, cellv);
		
		label = new Label ( col, row, "Marcador genético",arial10BoldFormat);
		sheet.addCell(label);
		cellv = sheet.getColumnView( col );
		// The marker column is 50 characters wide, since it can hold two markers joined by " // ".
		cellv.setSize(256 * 50); //tamaño de la columna
		sheet.setColumnView(col++, cellv);

		/*
		 * Cantidad maxima de campos de informacion de antecesoras.
		 */
		final int cantInfo = 10;
		// cantInfo must match the 10 ancestor cells that grabarFila writes on every row.
		for (int i =1; i <= cantInfo; i ++) {
			label = new Label(col, row, "Info -" + i, arial10BoldFormat );
			sheet.addCell(label);
			cellv = sheet.getColumnView( col );
			cellv.setSize(256 * 25); //tamaño de la columna
			sheet.setColumnView(col++, cellv);
		}
		// Moves to the first data row (6) and records the last heading column. After the loop col
		// is 27, so cantCol becomes 26 and col goes back to 0 for grabarFila.
		row++;
		cantCol = --col;
		col =0;
	}
}
