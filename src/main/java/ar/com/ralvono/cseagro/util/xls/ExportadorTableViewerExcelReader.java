/*
 * Exports the rows of a JFace TableViewer to an Excel sheet using the jxl library, with one header
 * row taken from the column titles followed by one row per table item. All position and format
 * state lives in static fields that the private helpers read and advance, so the helpers only work
 * when called through exportar in its fixed order: headers, then item rows, then column
 * autosizing, then write and close. Any jxl or I/O failure is turned into an
 * ExportadorTableViewerException with a Spanish message.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.exception.ExportadorTableViewerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

@SuppressWarnings("restriction")
public class ExportadorTableViewerExcelReader {
	
	
	/**
	 * These static fields are shared by every helper and by every call; each exportar call resets
	 * row and col and replaces the workbook, sheet and header format.
	 */
	private static WritableWorkbook workbook;
	/**
	 * Zero-based sheet row for the next write; the header takes row 0, so table item n lands in
	 * row n+1.
	 */
	private static int row;
	/**
	 * Next column to write; after a data row it equals the column count, which autoAjustarColumnas
	 * uses as its loop bound.
	 */
	private static int col;
	private static WritableCellFormat arial10BoldFormat;
	private static WritableSheet sheet;
	
	public static void exportar(String filename, String sheetTitle,TableViewer tv) throws ExportadorTableViewerException {
		
		row = 0;
		col = 0;
		
		try {
			
			workbook = Workbook.createWorkbook(new File(filename));
			
		} catch (IOException e) {
			throw new ExportadorTableViewerException("No se puede crear el archivo "+filename);
		}
		
		sheet =workbook.createSheet(sheetTitle, 0);
		
		WritableFont arial10BoldFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		arial10BoldFormat = new WritableCellFormat(arial10BoldFont);
		
		// The column array decides both the header cells and how many cells are written for each
		// item.
		TableColumn[] tcolumns = tv.getTable().getColumns();

		try {
			generarEncabezadosTabla(tcolumns);
		} catch (RowsExceededException e) {
			throw new ExportadorTableViewerException("Se excedió el limite de filas a exportar.");
		} catch (WriteException e) {
			throw new ExportadorTableViewerException("No se pudo grabar la información de la fila nro "+row);
		}
			
		List<TableItem> titems = new ArrayList<TableItem>();
		
		for (int i=0;i<tv.getTable().getItemCount();i++) {
			titems.add(tv.getTable().getItem(i));
		}
		
		for(TableItem tItem:titems){
			
			try {
				
				grabarFila(tItem,tcolumns.length);
				
			} catch (RowsExceededException e) {
				throw new ExportadorTableViewerException("Se excedió el limite de filas a exportar.");
			} catch (WriteException e) {
				throw new ExportadorTableViewerException("No se pudo grabar la información de la fila nro "+row+"\n"+e.getMessage());
			}
			// For example, with 3 columns and 2 items the items go to rows 1 and 2, and row ends
			// at 3.
			row++;
		}
			
		// This runs after the rows so that col holds the column count; with no items col is still
		// 0 from the header step, and no column is autosized.
		autoAjustarColumnas();
		
		try {
			row++;
			// Nothing reaches the file until write is called, and it must come before close.
			workbook.write();
			workbook.close();
		}catch (IOException e){
			throw new ExportadorTableViewerException("Ocurrió un error al guardar el archivo "+filename+"\n"+e.getMessage());
		} catch (WriteException e) {
			throw new ExportadorTableViewerException("Ocurrió un error al grabar en el archivo "+filename);
		}	
	}

	private static void autoAjustarColumnas() {
		
		for (int i=0;i<col;i++){
			
			CellView cell = sheet.getColumnView(i);
			cell.setAutosize(true);
			sheet.setColumnView(i, cell);	
		}
	}

	private static void grabarFila(TableItem titem,int cantItems) throws RowsExceededException, WriteException {
		
		col = 0;
		
		WritableFont arial10Font = new WritableFont(WritableFont.ARIAL, 10);
		WritableCellFormat arial10Format = new WritableCellFormat(arial10Font);
		arial10Format.setAlignment(Alignment.CENTRE);
		arial10Format.setBorder(Border.ALL, BorderLineStyle.THIN);
		
		WritableCellFormat arial10Doubleformat = new WritableCellFormat(arial10Font);
		arial10Doubleformat.setAlignment(Alignment.RIGHT);
		arial10Doubleformat.setBorder(Border.ALL, BorderLineStyle.MEDIUM,Colour.GRAY_50);
		
		Label label;
		
		// Each cell gets getText(i) trimmed, and all cells use the centred, thin-bordered format;
		// cantItems is the table's column count.
		for(int i=0;i<cantItems;i++) {
			
			label = new Label(col++, row, titem.getText(i).trim(), arial10Format);
			sheet.addCell(label);
		}
	}

	private static void generarEncabezadosTabla(TableColumn[] tcolumns) throws RowsExceededException, WriteException {
		
		// The header format is the shared static one, configured once per export before any header
		// cell is added.
		arial10BoldFormat.setAlignment(Alignment.CENTRE);
		arial10BoldFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
		arial10BoldFormat.setAlignment(Alignment.CENTRE);
		arial10BoldFormat.setBackground(Colour.GRAY_25);
		
		Label label;
		

		for (TableColumn tc:tcolumns){			
			label = new Label(col++, row, tc.getText(), arial10BoldFormat);
			sheet.addCell(label);
		}
		// The next item row starts at row 1, column 0.
		row++;
		col = 0;
	}
}
