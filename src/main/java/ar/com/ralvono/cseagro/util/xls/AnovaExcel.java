/*
 * Writes an Ensayo's ANOVA results to a one-sheet Excel workbook with JExcelAPI (jxl). exportar
 * loads the sources of variation, the variety comparisons and the block comparisons from their
 * controllers, builds the shared cell formats, then calls four table writers in a fixed order, and
 * each one moves the shared row cursor forward. Every field is static and is reassigned on each
 * call, so only one export can run at a time. The variance table records the error mean square and
 * its degrees of freedom, and both comparison tables print them in their headers, so that table
 * must be written first. jxl and I/O failures are rethrown as ExportarAnovaException.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.AnovaComparacionBloqueController;
import ar.com.ralvono.cseagro.controller.AnovaComparacionController;
import ar.com.ralvono.cseagro.controller.AnovaFVController;
import ar.com.ralvono.cseagro.exception.ExportarAnovaException;
import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.AnovaComparacionBloque;
import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.Ensayo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class AnovaExcel {
	/**
	 * Zero-based index of the sheet row being written; each table starts here and leaves it past
	 * its own rows plus blank spacing.
	 */
	private static int row;
	private static WritableCellFormat arial10BoldFormat, arial10Format,
			arial10RightFormat, arial10TitleFormat;
	private static WritableWorkbook workbook;
	private static WritableSheet sheet;
	private static Label label;
	private static Number number;
	private static AnovaFVController anovaFVController;
	private static AnovaComparacionController anovaComparacionController;
	private static AnovaComparacionBloqueController anovaComparacionBloqueController;
	private static List<AnovaFV> anovaFV;
	private static List<AnovaComparacion> anovaComparacionVariedad;
	private static List<AnovaComparacionBloque> anovaComparacionBloque;
	private static String test;
	/**
	 * Filled from the 'E' row while the variance table is written, then printed in the header of
	 * both comparison tables.
	 */
	private static double cmError;
	private static int glError;
	/**
	 * Width of the variety comparison table: four fixed columns plus one per character of the last
	 * row's significance string; ajustarTamanios also uses it to size the letter columns.
	 */
	private static int cantidadColumnas;
	/**
	 * Value shown in the N column of every variety row.
	 */
	private static double cantidadRepeticiones;
	private static DecimalFormat df;

	public static void exportar(String filename, Ensayo ensayo)
			throws ExportarAnovaException {
		// The cursor is static, so it must be reset or a second export would start below the
		// previous one's last row.
		row = 0;
		anovaFVController = AnovaFVController.getInstance();
		anovaComparacionController = AnovaComparacionController.getInstance();
		anovaComparacionBloqueController = AnovaComparacionBloqueController
				.getInstance();
		anovaFV = anovaFVController.obtenerAnovaFVs(ensayo);
		anovaComparacionVariedad = anovaComparacionController
				.obtenerAnovaComparaciones(ensayo);
		anovaComparacionBloque = anovaComparacionBloqueController
				.obtenerAnovaComparacionesBloque(ensayo);

		try {
			workbook = Workbook.createWorkbook(new File(filename));
		} catch (IOException e) {
			throw new ExportarAnovaException("No se puede crear el archivo "
					+ filename);
		}

		// Maps the comparison method code to the name shown in the sheet title and table headers;
		// any other code leaves the field with the value it already held.
		if (ensayo.getAnovaMetodoComparacion().equals('F'))
			test = "Fisher";
		else if (ensayo.getAnovaMetodoComparacion().equals('D'))
			test = "Duncan";
		else if (ensayo.getAnovaMetodoComparacion().equals('T'))
			test = "Tukey";

		// Alpha as a truncated whole percentage, e.g. 0.05 * 100 = 5.000000000000001 becomes 5,
		// giving a sheet named "Tukey 5%".
		Integer alfa = (int) (ensayo.getAnovaAlfa() * 100);
		String sheetTitle = test + " " + alfa + "%";
		sheet = workbook.createSheet(sheetTitle, 0);

		WritableFont arial10bold = new WritableFont(WritableFont.ARIAL, 10,
				WritableFont.BOLD);
		WritableFont arial10 = new WritableFont(WritableFont.ARIAL, 10);

		// The title and bold formats share the bold font; the four formats are rebuilt on each
		// export.
		arial10BoldFormat = new WritableCellFormat(arial10bold);
		arial10Format = new WritableCellFormat(arial10);
		arial10RightFormat = new WritableCellFormat(arial10);
		arial10TitleFormat = new WritableCellFormat(arial10bold);

		// The format setters throw WriteException, so they run inside the same try block as the
		// table writers.
		try {
			arial10RightFormat.setAlignment(Alignment.RIGHT);
			arial10RightFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

			arial10Format.setAlignment(Alignment.LEFT);
			arial10Format.setBorder(Border.ALL, BorderLineStyle.THIN);

			arial10TitleFormat.setAlignment(Alignment.CENTRE);
			arial10TitleFormat.setBackground(Colour.GRAY_25);
			arial10TitleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

			arial10BoldFormat.setAlignment(Alignment.LEFT);
			arial10BoldFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
			
			// Two fixed decimals with grouping, using the default locale's symbols, e.g. 1234.5
			// becomes "1,234.50" under an English locale; used only for the values inside the
			// header text.
			df = new DecimalFormat("###,##0.00");

			// Order matters: the second table sets cmError and glError, which the third and fourth
			// tables print.
			createTableAnalisisVarianza(ensayo);
			createTableCuadroAnalisisVarianza(ensayo);
			createTableComparacionVariedad(ensayo);
			createTableComparacionBloque(ensayo);

			// Runs last because the narrow-column range depends on cantidadColumnas, which the
			// variety table computes.
			ajustarTamanios();

		} catch (RowsExceededException e) {
			throw new ExportarAnovaException(
					"Se excedió el limite de filas a exportar.");
		} catch (WriteException e1) {
			throw new ExportarAnovaException(
					"No se pudo grabar la información de la fila nro " + row);
		}

		try {
			row++;
			// Nothing reaches the file until write; close then releases the workbook.
			workbook.write();
			workbook.close();
		} catch (IOException e) {
			throw new ExportarAnovaException("Ocurrió un error al guardar el archivo " + filename + "\n" + e.getMessage());
		} catch (WriteException e) {
			throw new ExportarAnovaException(
					"Ocurrió un error al grabar en el archivo " + filename);
		}
	}

	private static void createTableAnalisisVarianza(Ensayo ensayo)
			throws RowsExceededException, WriteException {
		// The title spans columns 0 to 4, matching the five columns below it.
		sheet.mergeCells(0, row, 4, row);
		label = new Label(0, row, "Análisis de varianza", arial10TitleFormat);
		sheet.addCell(label);
		row++;

		label = new Label(0, row, "Variable", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(1, row, "N", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(2, row, "R²", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(3, row, "R² AJ", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(4, row, "CV", arial10BoldFormat);
		sheet.addCell(label);

		row++;

		label = new Label(0, row, "Rinde Parcela", arial10BoldFormat);
		sheet.addCell(label);
		number = new Number(1, row, ensayo.getAnovaN(), arial10RightFormat);
		sheet.addCell(number);
		number = new Number(2, row, ensayo.getAnovaR2(), arial10RightFormat);
		sheet.addCell(number);
		number = new Number(3, row, ensayo.getAnovaR2Aj(), arial10RightFormat);
		sheet.addCell(number);
		number = new Number(4, row, ensayo.getAnovaCV(), arial10RightFormat);
		sheet.addCell(number);

		// The data row is at row - 3 after this, leaving two empty rows before the next table.
		row += 3;
	}

	private static void createTableCuadroAnalisisVarianza(Ensayo ensayo)
			throws RowsExceededException, WriteException {
		// The title spans the six columns F.V. through p-valor.
		sheet.mergeCells(0, row, 5, row);
		label = new Label(0, row, "Cuadro de Análisis de la Varianza (SC tipo III)",
				arial10TitleFormat);
		sheet.addCell(label);
		row++;

		label = new Label(0, row, "F.V.", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(1, row, "SC", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(2, row, "GL", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(3, row, "CM", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(4, row, "F", arial10BoldFormat);
		sheet.addCell(label);
		label = new Label(5, row, "p-valor", arial10BoldFormat);
		sheet.addCell(label);

		for (int i = 0; i < anovaFV.size(); i++) {
			row++;
			// The type code picks the row name; only the error row also records its GL and CM for
			// the comparison headers.
			switch (anovaFV.get(i).getTipo()) {
			case 'B':
				label = new Label(0, row, "Bloque", arial10BoldFormat);
				break;
			case 'E':
				label = new Label(0, row, "Error", arial10BoldFormat);
				glError = anovaFV.get(i).getGl();
				cmError = anovaFV.get(i).getCm();
				break;
			case 'M':
				label = new Label(0, row, "Modelo", arial10BoldFormat);
				break;
			case 'T':
				label = new Label(0, row, "Total", arial10BoldFormat);
				break;
			case 'V':
				label = new Label(0, row, "Variedad", arial10BoldFormat);
				break;
			}
			sheet.addCell(label);
			number = new Number(1, row, anovaFV.get(i).getSc(),
					arial10RightFormat);
			sheet.addCell(number);
			number = new Number(2, row, anovaFV.get(i).getGl(),
					arial10RightFormat);
			sheet.addCell(number);
			// Missing CM, F or p-value becomes an empty bordered text cell, so the grid stays
			// complete.
			if (anovaFV.get(i).getCm() != null) {
				number = new Number(3, row, anovaFV.get(i).getCm(),
						arial10RightFormat);
				sheet.addCell(number);
			} else {
				label = new Label(3, row, "", arial10Format);
				sheet.addCell(label);
			}
			if (anovaFV.get(i).getF() != null) {
				number = new Number(4, row, anovaFV.get(i).getF(),
						arial10RightFormat);
				sheet.addCell(number);
			} else {
				label = new Label(4, row, "", arial10Format);
				sheet.addCell(label);
			}
			if (anovaFV.get(i).getpValor() != null) {
				// The p-value uses the left-aligned format, unlike the other numbers, which are
				// right-aligned.
				number = new Number(5, row, anovaFV.get(i).getpValor(),
						arial10Format);
				sheet.addCell(number);
			} else {
				label = new Label(5, row, "", arial10Format);
				sheet.addCell(label);
			}
		}
		row += 3;
	}

	private static void createTableComparacionVariedad(Ensayo ensayo)
			throws RowsExceededException, WriteException {
		// Both comparison tables start at column 2, so columns 0 and 1 stay empty beside them.
		int col = 2;
		// Expects a non-empty list; e.g. a last significance string "ab_c" (length 4) gives 8
		// columns, spanning sheet columns 2 to 9.
		cantidadColumnas = anovaComparacionVariedad.get(anovaComparacionVariedad.size()-1).getSignificancia().length()+4;
		sheet.mergeCells(col, row, col+cantidadColumnas-1, row);
		label = new Label(col, row, "Test: " + test+ " Alfa: " + ensayo.getAnovaAlfa(),
				arial10TitleFormat);
		sheet.addCell(label);
		row++;
		
		sheet.mergeCells(col, row, col+cantidadColumnas-1, row);
		// The DMS part is left blank when the ensayo has no DMS value.
		label = new Label(col, row, "Error: " + df.format(cmError) + " / gl: " + glError + " / DMS: " + (ensayo.getAnovaDMS() == null ? "" : df.format(ensayo.getAnovaDMS())),
				arial10TitleFormat);
		sheet.addCell(label);
		row++;

		label = new Label(col, row, "NOMBRE", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "MEDIAS", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "N", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "E.E.", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "SIGNIFICANCIA", arial10BoldFormat);
		sheet.addCell(label);
		// Merges the SIGNIFICANCIA header over every letter column; with 8 columns that is columns
		// 6 to 9.
		sheet.mergeCells(col, row, 2+cantidadColumnas-1, row);
		
		// A nonzero RepExc value means one repetition is excluded, e.g. 4 repetitions give N = 3.
		if(ensayo.getAnovaRepExc() == 0){
			cantidadRepeticiones = ensayo.getCantidadRepeticiones();
		} else {
			cantidadRepeticiones = ensayo.getCantidadRepeticiones()-1;
		}

		for (int i = 0; i < anovaComparacionVariedad.size(); i++) {
			col = 2;
			row++;
			label = new Label(col, row, anovaComparacionVariedad.get(i)
					.getLinea().getCruza(), arial10RightFormat);
			sheet.addCell(label);
			col++;
			number = new Number(col, row, anovaComparacionVariedad.get(i)
					.getRinde(), arial10RightFormat);
			sheet.addCell(number);
			col++;
			number = new Number(col, row, cantidadRepeticiones,
					arial10RightFormat);
			sheet.addCell(number);
			col++;
			number = new Number(col, row, ensayo.getAnovaEE(),
					arial10RightFormat);
			sheet.addCell(number);

			// Each character gets its own column and '_' marks a blank position, so "a_c" is
			// written as "a", "", "c" in columns 6, 7 and 8.
			char[] significancia = anovaComparacionVariedad.get(i)
					.getSignificancia().toCharArray();
			String letra = "";
			for (int j = 0; j < significancia.length; j++) {
				letra = "";
				if (significancia[j] != '_')
					letra = String.valueOf(significancia[j]);
				col++;
				label = new Label(col, row, letra, arial10RightFormat);
				sheet.addCell(label);
			}

			// Pads strings shorter than the table width with empty bordered cells; e.g. width 8
			// and length 2 adds cells for e = 6 and 7.
			for (int e = significancia.length+4; e < cantidadColumnas; e++) {
				col++;
				label = new Label(col, row, "", arial10Format);
				sheet.addCell(label);
			}
		}

		row += 3;
	}

	private static void createTableComparacionBloque(Ensayo ensayo)
			throws RowsExceededException, WriteException {
		int col = 2;
		// Computed the same way as cantidadColumnas but kept local, so this table's width does not
		// change the column sizing.
		int cantidadColumnas2 = anovaComparacionBloque.get(anovaComparacionBloque.size()-1).getSignificancia().length()+4;
		sheet.mergeCells(col, row, col+cantidadColumnas2-1, row);
		label = new Label(col, row, "Test: " + test+ " Alfa: " + ensayo.getAnovaAlfa(),
				arial10TitleFormat);
		sheet.addCell(label);
		row++;
		
		sheet.mergeCells(col, row, col+cantidadColumnas2-1, row);
		label = new Label(col, row, "Error: " + df.format(cmError) + " / gl: " + glError + " / DMS: " + (ensayo.getAnovaDMSBloque() == null ? "" : df.format(ensayo.getAnovaDMSBloque())),
				arial10TitleFormat);
		sheet.addCell(label);
		row++;

		label = new Label(col, row, "NOMBRE", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "MEDIAS", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "N", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "E.E.", arial10BoldFormat);
		sheet.addCell(label);
		col++;
		label = new Label(col, row, "SIGNIFICANCIA", arial10BoldFormat);
		sheet.addCell(label);
		sheet.mergeCells(col, row, 2+cantidadColumnas2-1, row);

		for (int i = 0; i < anovaComparacionBloque.size(); i++) {
			col = 2;
			row++;
			// Block rows show the repetition number in the name column and the ensayo's cruza
			// count as N.
			number = new Number(col, row, anovaComparacionBloque.get(i)
					.getNroRepeticion(), arial10RightFormat);
			sheet.addCell(number);
			col++;
			number = new Number(col, row,
					anovaComparacionBloque.get(i).getRinde(),
					arial10RightFormat);
			sheet.addCell(number);
			col++;
			number = new Number(col, row, ensayo.getCantidadCruzas(),
					arial10RightFormat);
			sheet.addCell(number);
			col++;
			number = new Number(col, row, ensayo.getAnovaEEBloque(),
					arial10RightFormat);
			sheet.addCell(number);

			char[] significancia = anovaComparacionBloque.get(i)
					.getSignificancia().toCharArray();
			String letra = "";
			for (int j = 0; j < significancia.length; j++) {
				letra = "";
				if (significancia[j] != '_')
					letra = String.valueOf(significancia[j]);
				col++;
				label = new Label(col, row, letra, arial10RightFormat);
				sheet.addCell(label);
			}
			
			// Pads to this table's own width, in the same way as the variety table.
			for (int e = significancia.length+4; e < cantidadColumnas2; e++) {
				col++;
				label = new Label(col, row, "", arial10Format);
				sheet.addCell(label);
			}
		}
	}

	/**
	 * Sizes use jxl units of 1/256 of a character width: columns 0 to 5 are about 13.7 characters
	 * wide, and the letter columns from 6 up to cantidadColumnas + 1 are about 2.7 characters
	 * wide.
	 */
	private static void ajustarTamanios() {
		for (int i = 0; i < 6; i++) {
			CellView cellv = sheet.getColumnView(i);
			cellv.setSize(3500);
			sheet.setColumnView(i, cellv);
		}
		for (int i = 6; i < cantidadColumnas+2; i++) {
			CellView cellv = sheet.getColumnView(i);
			cellv.setSize(700);
			sheet.setColumnView(i, cellv);
		}
	}

}
