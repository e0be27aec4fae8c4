/*
 * Moves field-trial data between .xlsx workbooks and the trial model, using Apache POI. The import
 * path needs a "Config" sheet, whose cell D1 holds the 1-based first data row, and a sheet named
 * after the trial. Each non-empty row from there becomes a Repeticion, with disease scores taken
 * from the column that each Enfermedad declares. The export path loads the file if it exists,
 * replaces the trial's sheet with a clone of "Plantilla" or a blank sheet, and writes metadata,
 * headers and one row per repetition. The export shares the static sheet, map_enf_col and fonts
 * with its header helpers, so those helpers only work after exportarEnsayoPropio has set them.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.model.DatosRepeticion;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.PartAlreadyExistsException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members and is never instantiated. All of its working state lives in static
 * fields that exportarEnsayoPropio resets on each call.
 */
public class EnsayoPropioExcel2007Reader {
	
	/**
	 * Controller singletons are fetched once, at class load, and give the disease list and the
	 * per-repetition disease values.
	 */
	private static EnfermedadController enfController = EnfermedadController.getInstance();
	private static EnfermedadRepeticionController enfRepController = EnfermedadRepeticionController.getInstance();
	
	/**
	 * Zero-based POI column indices of the export layout. Column 5 has no constant because the
	 * DESIG header merges it with XLS_COL_CRUZA. Disease columns are placed from XLS_COL_MAD+1
	 * onward through map_enf_col.
	 */
	private static final int XLS_COL_PARC = 1;
	private static final int XLS_COL_NROREP = 2;
	private static final int XLS_COL_TRAT = 3;
	private static final int XLS_COL_CRUZA = 4;
	private static final int XLS_COL_KGHA = 6;
	private static final int XLS_COL_PH = 7;
	private static final int XLS_COL_PMS = 8;
	private static final int XLS_COL_3MT = 9;
	private static final int XLS_COL_PV = 10;
	private static final int XLS_COL_ALTURA = 11;
	private static final int XLS_COL_ESP = 12;
	private static final int XLS_COL_MAD = 13;
	/**
	 * Lower bound for the running column used to place the observation cells after the disease
	 * columns. It is raised to the highest disease column actually written.
	 */
	private static final int XLS_COL_ENFS_1RA=15;
	
	/**
	 * Target sheet of the current export, read by generarCabeceraEnsayoXLS and
	 * generarCabeceraEnsayoPromedioXLS. importarEnsayoPropio declares a local with the same name,
	 * so it never touches this field.
	 */
	private static XSSFSheet sheet;
	/**
	 * Maps disease id to output column index. It is rebuilt at the start of every export so that
	 * columns from an earlier run are not reused.
	 */
	private static HashMap<Integer,Integer> map_enf_col;
	

	/**
	 * Builds one DatosRepeticion for each number from 1 to the trial's repetition count and
	 * replaces the trial's set with them. A count of zero or less yields an empty set.
	 */
	private static void creacionDatosRepeticiones(Ensayo ensayo) {
		int cantidadRepeticiones = ensayo.getCantidadRepeticiones();
		Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>();
		DatosRepeticion datosRepeticion = null;
		for (int nroRepeticion = 1; nroRepeticion <= cantidadRepeticiones; nroRepeticion++) {

			datosRepeticion = new DatosRepeticion();

			datosRepeticion.setEnsayo(ensayo);
			datosRepeticion.setNroRepeticion(nroRepeticion);

			datosRepeticiones.add(datosRepeticion);
		}
		ensayo.setDatosRepeticiones(datosRepeticiones);
	}

	
	

	/**
	 * Importar Excel
	 * @param filename
	 * @param ensayo
	 * @throws ImportarEnsayoPropioException 
	 */
	@SuppressWarnings("resource")
	public static List<Repeticion> importarEnsayoPropio(
			String filename, Ensayo ensayo) throws ImportarEnsayoPropioException {

		// Collects one Repeticion per readable row. If opening fails with FileNotFoundException or
		// InvalidFormatException, the stack trace is printed and this list is returned as it
		// stands, normally empty.
		List<Repeticion> repeticiones = new ArrayList<Repeticion>();

		try {

			// OPCPackage.open reads the file as an OOXML package, so only .xlsx-style files are
			// accepted here.
			XSSFWorkbook myWorkBook = new XSSFWorkbook(OPCPackage.open(filename));

			int config_idx = myWorkBook.getSheetIndex("Config");
			if (config_idx == -1) {
				throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
			}
			// Config!D1 holds a 1-based row number. Any failure to read it (missing row, missing
			// cell, non-numeric text) falls back to 1, and the decrement turns it into a POI
			// index. For example, D1=5 starts reading at index 4, and a bad D1 starts at index 0.
			int row_ini=0;
			try{
				row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
			}catch(Exception e){
				row_ini=1;
			};
			row_ini--;
			
			// The trial's sheet is found by its trimmed name, so surrounding spaces in the stored
			// name don't prevent a match.
			int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
			if (ensayo_idx == -1) {
				throw new ImportarEnsayoPropioException("No se encontro la hoja del ensayo:"+ensayo.getNombre().trim());
			}
			
			XSSFSheet sheet = myWorkBook.getSheetAt(ensayo_idx);

			// getLastRowNum is the zero-based index of the last row. The loop below compares with
			// <, so it reads indices from row_ini up to that value minus one.
			int rowsLength = sheet.getLastRowNum();
			
			LineaController.getInstance();
			CobbController cobbController = CobbController.getInstance();

			XSSFCell myCell = null;
			Repeticion repeticion = null;

			List<Enfermedad> enfermedades = new ArrayList<Enfermedad>();
			// Diseases are fetched once and reused for every row, so each row is checked against
			// the same column list.
			enfermedades = enfController.obtenerEnfermedades();
			
			for (int row = row_ini; row < rowsLength; row++) {
				XSSFRow xssfrow = sheet.getRow(row);
				// Rows that were never created in the sheet produce no Repeticion at all.
				if (xssfrow == null) {
					continue;
				}

				repeticion = new Repeticion();

				myCell = xssfrow.getCell(0);
				// A non-numeric or absent cell gives 0, and the int cast truncates, so 12.7
				// becomes parcel 12.
				Integer nroParcela = (myCell != null && myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) ? (int) myCell.getNumericCellValue()
																					  : 0;
				repeticion.setNroParcela(nroParcela);

				myCell = xssfrow.getCell(2);
				Integer nroTratamiento = (myCell != null && myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) ? (int) myCell.getNumericCellValue()
																						   : 0;
				repeticion.setNroTratamiento(nroTratamiento);

				myCell=xssfrow.getCell(3);
				String nombreLinea = (myCell != null && myCell.getCellType() == Cell.CELL_TYPE_STRING) ? myCell.getStringCellValue()
																					 : "";
				repeticion.setNroTratamiento(nroTratamiento);
				
				// Text is trimmed and numbers are truncated to integer text, so 8.9 becomes "8".
				// Formula, boolean or blank cells give "". If the cell is absent, pv is left
				// untouched.
				myCell = xssfrow.getCell(8);
				if (myCell != null) {
					String pv = (myCell.getCellType() == Cell.CELL_TYPE_STRING) ? myCell.getStringCellValue().trim()
							: (myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) ? Integer.toString((int) myCell.getNumericCellValue()) : "";
					repeticion.setPv(pv);
				}
				
				System.out.println(">> Fila: "+xssfrow.getRowNum());

				// Same conversion rule as pv, applied to column index 9.
				if ( xssfrow.getCell(9)!= null) {
					myCell=xssfrow.getCell(9);
					String altura = (myCell.getCellType() == Cell.CELL_TYPE_STRING) ? myCell.getStringCellValue().trim()
							: (myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) ? Integer.toString((int) myCell.getNumericCellValue()) : "";
					repeticion.setAltura(altura);
				}

				// A numeric cell is read as an Excel date and formatted as dd/MM/yyyy, while a
				// text cell is kept as trimmed text. Any other type stores "".
				if ( xssfrow.getCell(10)!= null) {
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String esp = "";
					myCell=xssfrow.getCell(10);
					if (myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						esp = df.format(myCell.getDateCellValue());
					}
					if (myCell.getCellType() == Cell.CELL_TYPE_STRING) {
						esp = myCell.getStringCellValue().trim();
					}
					repeticion.setEsp(esp);
				}
				
				// Same date-or-text rule as the previous column, stored through setMf.
				if (xssfrow.getCell(11)!= null) {
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String mf = "";
					myCell=xssfrow.getCell(11);
					if (myCell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						mf = df.format(myCell.getDateCellValue());
					}
					if (myCell.getCellType() == Cell.CELL_TYPE_STRING) {
						mf = myCell.getStringCellValue().trim();
					}
					repeticion.setMf(mf);
				}
				
				// Each disease names its own source column through getColDataLogger. A column of 0
				// or less means that disease is not read from the sheet.
				List<EnfermedadRepeticion> er_list = new ArrayList<EnfermedadRepeticion>();
				for (Enfermedad enf : enfermedades) {
					EnfermedadRepeticion er = new EnfermedadRepeticion();

					int col = enf.getColDataLogger();
					if (col> 0) {
						myCell = xssfrow.getCell(col);
						
						if(myCell!=null){
							er.setEnfermedad(enf);
							er.setRepeticion(repeticion);
							

							// A numeric cell is stored as-is. A text cell is treated as a COBB
							// code and looked up upper-cased, so "r" and "R" resolve the same way.
							if(myCell.getCellType()==Cell.CELL_TYPE_NUMERIC){
								
								er.setValor(myCell.getNumericCellValue());
							}
							if(myCell.getCellType()==Cell.CELL_TYPE_STRING){
								
								Cobb cobb=cobbController.obtenerCobb(myCell.getStringCellValue().toUpperCase());
								if(cobb!=null){
									er.setValor(cobb.getValor());
								}else{
									// An unknown COBB code aborts the whole import. The message
									// reports the zero-based row index and a 1-based column, so a
									// cell at row index 9 and column index 15 is reported as fila
									// 9, columna 16.
									throw new ImportarEnsayoPropioException("Error de conversion en la fila: "+String.valueOf(myCell.getRowIndex())+" columna: "+String.valueOf(myCell.getColumnIndex()+1)+" al convertir el valor COBB: "+myCell.getStringCellValue().toUpperCase());
								}
							}
							
							// Entries whose valor is still null after the checks above are
							// dropped, so blank, boolean or formula cells add no disease record.
							if(er.getValor()!=null){
								er_list.add(er);
							}
						}
					}
									
				}
				repeticion.setEnfermedades(er_list);

				// Columns 31 to 33 each become an Observacion stamped with the current time. A
				// numeric cell goes through String.valueOf(double), so 5 becomes "5.0".
				myCell=xssfrow.getCell(31);
				String obs=null;
				Observacion observacion = null;
				List<Observacion> observaciones = new ArrayList<Observacion>();
				
				if(myCell!=null){
					observacion = new Observacion();
					
					if(myCell.getCellType()==Cell.CELL_TYPE_NUMERIC){
						obs=String.valueOf(myCell.getNumericCellValue());
					}
					if(myCell.getCellType()==Cell.CELL_TYPE_STRING){
						obs=myCell.getStringCellValue();
					}
					
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}
				
				myCell=xssfrow.getCell(32);
				if(myCell!=null){
					observacion = new Observacion();
					
					if(myCell.getCellType()==Cell.CELL_TYPE_NUMERIC){
						obs=String.valueOf(myCell.getNumericCellValue());
					}
					if(myCell.getCellType()==Cell.CELL_TYPE_STRING){
						obs=myCell.getStringCellValue();
					}
					
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}
							
				myCell=xssfrow.getCell(33);
				if(myCell!=null){
					observacion = new Observacion();
					
					if(myCell.getCellType()==Cell.CELL_TYPE_NUMERIC){
						obs= String.valueOf(myCell.getNumericCellValue());
					}
					if(myCell.getCellType()==Cell.CELL_TYPE_STRING){
						obs= myCell.getStringCellValue();
					}
					
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}

				// Every imported row is marked active and linked to the given trial before it is
				// added.
				repeticion.setActiva(true);
				repeticion.setEnsayo(ensayo);

				repeticiones.add(repeticion);

			}
			
		} catch (FileNotFoundException fe) {
			// A missing file only prints the trace, and the method then returns the list it has.
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new ImportarEnsayoPropioException(
					"Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
		}

		// The caller receives detached model objects. Nothing in this method persists them.
		return repeticiones;
	}
	
	/**
	 * Fonts belong to one workbook, so they are recreated on every export and kept static for the
	 * header helpers to use.
	 */
	static Font fontArial24;
	static Font fontArial12;
	
	
	

	/**
	 * Writes the trial into filename, keeping any other sheets of an existing file. dataRinde
	 * gates the field-data columns and dataObs gates the observations, and fechaEmergencia is
	 * written under the sowing date. Failures to open or write the file are rethrown as
	 * ImportarEnsayoPropioException.
	 */
	@SuppressWarnings("resource")
	public static void exportarEnsayoPropio(
			String filename, 
			Ensayo ensayo,
			boolean dataRinde,
			boolean dataEnf,
			boolean dataObs,
			Date fechaEmergencia			
		) throws ImportarEnsayoPropioException {

		// Must be reset before any header is written, because both header paths only add entries
		// to this map.
		map_enf_col = new HashMap<Integer,Integer>();

		try {
            FileOutputStream fileOut;
            
            boolean plantilla=false;

            Workbook wbs = null;

            
            if (filename.contains(".xlsx") || filename.contains(".xlsm")) {                
            	wbs = new XSSFWorkbook();
            } else {                   
            	wbs = new HSSFWorkbook();
            } 

            Boolean nuevo=true;
            XSSFWorkbook myWorkBook=null;
            
            // An existing file is loaded whole, so Config, Plantilla and the other trial sheets
            // survive the rewrite. A missing file starts an empty workbook, and no Config sheet is
            // required for it.
            File f = new File(filename);
            if(f.exists()) { 
            	nuevo=false;
            	InputStream excelFileToRead=new FileInputStream(filename);
            	myWorkBook = new XSSFWorkbook(excelFileToRead);
            }else{
            	myWorkBook = new XSSFWorkbook();
            	nuevo=true;
            }

            
            int row_ini=0;
            // Same Config!D1 rule as the import path, applied only to an existing file. For a new
            // file the metadata starts at row index 0.
            if(!nuevo){
				int config_idx = myWorkBook.getSheetIndex("Config");
				if (config_idx == -1) {
					throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
				}
				try{
					row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
				}catch(Exception e){
					row_ini=1;
				};
	            row_ini--;   
            }
            
            // Remembers the first written row so the view can be scrolled to it after writing.
            int row_active=row_ini;
            
            sheet=null;            
            
            // Any earlier sheet for this trial is removed so that the export replaces it rather
            // than stacking rows onto old data.
            int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
            if (ensayo_idx > -1) {
            	myWorkBook.removeSheetAt(ensayo_idx);     
            }
  
            System.out.println("Info: generando nueva hoja! "+ensayo.getNombre().trim());
            
            sheet=null;
            // With a "Plantilla" sheet, its clone supplies the headers and formatting, and
            // plantilla=true later skips header generation. If cloning throws
            // PartAlreadyExistsException, a plain sheet is created and headers are generated.
            int plantilla_idx = myWorkBook.getSheetIndex("Plantilla");
            if (plantilla_idx > -1) {
            	try{
                    sheet=myWorkBook.cloneSheet(plantilla_idx);
                    plantilla=true;            		
            	} catch (PartAlreadyExistsException pes){
                    System.out.println("Error: No se pudo Clonar la PLANTILLA, Creando HOJA! "+ensayo.getNombre().trim());
                    sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
                    plantilla=false;
            	}
            }else{
                plantilla=false;
                sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
            }
            
            // A cloned sheet receives a generated name, so it is renamed to the trimmed trial
            // name. The lookup below confirms that the rename took effect.
            myWorkBook.setSheetName(myWorkBook.getSheetIndex(sheet), ensayo.getNombre().trim());
            
            ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
            if (ensayo_idx < 0) {
            	System.out.println("Error: No se genero la nueva hoja!");
            }
            		
            // Sets a width of 3000 (units of 1/256 of a character) for the cross column, then lets
            // autoSizeColumn recompute it from the current contents.
            sheet.setColumnWidth(4, 3000);
            sheet.autoSizeColumn(4);
            
			
			
			fontArial24 = myWorkBook.createFont();
			fontArial24.setFontHeightInPoints((short) 24);
			fontArial24.setFontName("Arial");
			fontArial24.setColor(IndexedColors.BLACK.getIndex());
			
			fontArial12 = myWorkBook.createFont();
			fontArial12.setFontHeightInPoints((short) 12);
			fontArial12.setFontName("Arial");
			fontArial12.setColor(IndexedColors.BLACK.getIndex());
			
			Row row_ensayo=null;
			Cell cell=null;
			
			// The first row carries trial metadata in columns 10 to 17: id, name, description,
			// locality id and description, repetition count, cross count and year.
			row_ensayo = sheet.createRow(row_ini);						
			
			cell = row_ensayo.createCell(10);
			cell.setCellValue(ensayo.getId());
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(11);
			cell.setCellValue(ensayo.getNombre());			
			cell.setCellType(Cell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(12);
			cell.setCellValue(ensayo.getDescripcion());			
			cell.setCellType(Cell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(13);
			cell.setCellValue(ensayo.getLocalidad().getId());			
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(14);
			cell.setCellValue(ensayo.getLocalidad().getDescripcion());			
			cell.setCellType(Cell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(15);
			cell.setCellValue(ensayo.getCantidadRepeticiones());			
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);

			cell = row_ensayo.createCell(16);
			cell.setCellValue(ensayo.getCantidadCruzas());			
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);

			cell = row_ensayo.createCell(17);
			cell.setCellValue(ensayo.getAnio());			
			cell.setCellType(Cell.CELL_TYPE_NUMERIC);
			
			// The next two rows hold the sowing and emergence dates. Both share one dd/mm/yyyy
			// style, where mm is the month in an Excel date format.
			row_ini++;
			row_ensayo = sheet.createRow(row_ini);
			
			cell = row_ensayo.createCell(1);
			cell.setCellValue("Fecha de Siembra:");
			cell.setCellType(Cell.CELL_TYPE_STRING);

			
			cell = row_ensayo.createCell(4);
			cell.setCellValue(ensayo.getFechaSiembra());
			//formateador de la fecha
			XSSFCreationHelper createHelper = myWorkBook.getCreationHelper();
			CellStyle cellStyle = myWorkBook.createCellStyle();
			cellStyle.setDataFormat(
				    createHelper.createDataFormat().getFormat("dd/mm/yyyy"));
			cell.setCellStyle(cellStyle);
			
			row_ini++;
			row_ensayo = sheet.createRow(row_ini);
			
			cell = row_ensayo.createCell(1);
			cell.setCellValue("Fecha de Emergencia:");
			cell.setCellType(Cell.CELL_TYPE_STRING);

			
			cell = row_ensayo.createCell(4);
			cell.setCellValue(fechaEmergencia);
			
			cell.setCellStyle(cellStyle);
			
			// Without a template, two header rows are written and row_ini moves to the second one,
			// which also fills map_enf_col. With a template the headers already exist, so only the
			// map is rebuilt in the same order. For example, three diseases map to columns 14, 15
			// and 16.
			if (plantilla==false) {
				row_ini = generarCabeceraEnsayoXLS(row_ini);				
			} else {
				// misma posicion de las enfermedades que generarCabeceraEnsayoXLS
				int col_enf = XLS_COL_MAD;
				for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
					col_enf++;
					map_enf_col.put(enf.getId(), col_enf);
				}
			}
				
			// df rounds to an integer string using the default HALF_EVEN mode, so 3456.6 becomes
			// "3457" and 2.5 becomes "2". df_1dec forces '.' as separator so that
			// Double.parseDouble can read its output back in any locale: 78.46 becomes "78.5" and
			// then 78.5.
			DecimalFormat df = new DecimalFormat("#0;(#)");
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
			otherSymbols.setDecimalSeparator('.');
			DecimalFormat df_1dec = new DecimalFormat("#0.0;(#)",otherSymbols);
			
			int last_row=sheet.getLastRowNum();
			Cell refCell=null;
			// Data starts on the row after the last header row (or after the emergence-date row
			// when a template is used).
			row_ini++;
			// rep_corte holds the previous repetition number. When the number changes to
			// cantidadRepeticiones+1, a "REPETICIÓN PROMEDIO" block is inserted. With the next
			// free row r, rows r to r+2 stay blank, the banner goes on r+3, headers on r+4 and
			// r+5, and the data continues at r+6. This relies on getRepeticiones() being grouped
			// by repetition number.
			int rep_corte=0;
			for (Repeticion rep : ensayo.getRepeticiones()) {
				
				if(rep_corte!=rep.getNroRepeticion()&&rep_corte!=0){
					if(rep.getNroRepeticion()==ensayo.getCantidadRepeticiones()+1){
						row_ini++;
						row_ini++;
						row_ini = generarCabeceraEnsayoPromedioXLS(row_ini);
						row_ini = generarCabeceraEnsayoXLS(row_ini);
						row_ini++;
					}
					rep_corte=rep.getNroRepeticion();
				}else{
					rep_corte=rep.getNroRepeticion();
				}
				
				// Each repetition writes its own row at row_ini, which advances by one at the end
				// of the loop body.
				Row row = sheet.createRow(row_ini);
				cell = row.createCell(XLS_COL_PARC);				
				// A positive parcel number is written as a number. Otherwise the cell shows the
				// trial name as text.
				if(rep.getNroParcela()>0){					
					cell.setCellValue(rep.getNroParcela());
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);					
				}else{					
					cell.setCellValue(rep.getEnsayo().getNombre());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				if(refCell==null){
					refCell=cell;
				}
								
				// The repetition number goes through df and is stored as text.
				cell = row.createCell(XLS_COL_NROREP);				
				cell.setCellValue(df.format(rep.getNroRepeticion()));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
												
				cell = row.createCell(XLS_COL_TRAT);				
				cell.setCellValue(rep.getNroTratamiento());
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cell.setCellStyle(cellStyle);
				
				// The cross name goes into column 4, under the DESIG header that spans columns 4
				// and 5.
				cell = row.createCell(XLS_COL_CRUZA);				
				cell.setCellValue(rep.getLinea().getCruza());
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
				cell.setCellStyle(cellStyle);				

				
				cell = row.createCell(XLS_COL_KGHA);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// Yield is written only when present and dataRinde is set, rounded to a whole
				// number: 3456.6 becomes 3457.
				if (rep.getPesoKGHA()!=null && dataRinde) {					
					cell.setCellValue(Integer.parseInt(df.format(rep.getPesoKGHA())));
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				}
				
				cell = row.createCell(XLS_COL_PH);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// Stored strings are parsed and rounded to one decimal, so "78.46" is written as
				// 78.5. A value that doesn't parse is written unchanged as text instead of failing
				// the export.
				if (rep.getPh()!=null && rep.getPh().length()!=0 && dataRinde) {					
					try{
						Double d=Double.parseDouble(rep.getPh());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					}catch(Exception e){
						System.out.println("Error al convertir el numero: "+ rep.getPh());					
						cell.setCellValue(rep.getPh());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
				}

				cell = row.createCell(XLS_COL_PMS);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if (rep.getPms()!=null && rep.getPms().length()!=0 && dataRinde) {
					try{
						Double d=Double.parseDouble(rep.getPms());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));						
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					}catch(Exception e){
						System.out.println("Error al convertir Double: "+ rep.getPms());	
						cell.setCellValue(rep.getPms());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
				}

				// The %3mt column is only styled, so it keeps its border while staying empty.
				cell = row.createCell(XLS_COL_3MT);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				
				cell = row.createCell(XLS_COL_PV);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// pv and altura are skipped when the stored text is exactly "0". Text such as "00"
				// or " 0" is still written.
				if (rep.getPv()!=null && rep.getPv().length()!=0 && !rep.getPv().equals(new String("0")) && dataRinde) {
					cell.setCellValue(rep.getPv().trim());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				
				cell = row.createCell(XLS_COL_ALTURA);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if (rep.getAltura()!=null && rep.getAltura().length()!=0 && !rep.getAltura().equals(new String("0"))&& dataRinde) {
					cell.setCellValue(rep.getAltura().trim());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				
				cell = row.createCell(XLS_COL_ESP);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// Stored dates are rewritten as day/month text by convertFromStringToDate. Values
				// not in yyyy-MM-dd form are written unchanged.
				if (rep.getEsp()!=null && rep.getEsp().length()!=0 && dataRinde) {
					String celdaFecha = convertFromStringToDate(rep.getEsp());					
					cell.setCellValue(celdaFecha);
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}

				cell = row.createCell(XLS_COL_MAD);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if (rep.getMf()!=null && rep.getMf().length()!=0 && dataRinde) {
					String celdaFecha = convertFromStringToDate(rep.getMf());
					cell.setCellValue(celdaFecha);
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}

				
				/* Enfermedades */				
				int xls_col=XLS_COL_ENFS_1RA;
				int col_enf=0;				
				// Every disease gets a styled cell in its mapped column, even without a value, so
				// the borders stay continuous.
				for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
						col_enf=map_enf_col.get(enf.getId());						
						cell = row.createCell(col_enf);

						// The value is fetched for each repetition and disease pair. COBB-type
						// diseases keep one decimal, and all other types are rounded to an integer
						// with df.
						EnfermedadRepeticion enfRep = enfRepController.obtenerEnfermedadRepeticion(rep, enf);
						if (enfRep != null) {
							if(enf.getTipoDato().toUpperCase().equals(new String("COBB"))){
								cell.setCellValue(Double.valueOf(df_1dec.format(enfRep.getValor())).doubleValue());
							}else{
								cell.setCellValue(Integer.parseInt(df.format(enfRep.getValor())));
							}
						}
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
						CellStyle cellStyleCenter = myWorkBook.createCellStyle();
						cellStyleCenter.setAlignment(CellStyle.ALIGN_CENTER);
						cellStyleCenter.setBorderLeft(CellStyle.BORDER_THIN);
						cell.setCellStyle(cellStyleCenter);

					// xls_col ends at the larger of 15 and the highest disease column, which sets
					// where the two observation cells go.
					if(xls_col<col_enf){
						xls_col=col_enf;
					}

				};

				
				//Observaciones 1
				xls_col++;
				// The observation cells are always created and styled. Text is filled only when
				// dataObs is set and the repetition has enough observations, using the first and
				// second in list order.
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				
				
				if (rep.getObservaciones().size() > 0 && dataObs) {					
					cell.setCellValue(rep.getObservaciones().get(0).getDescripcion().trim());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				
				//Observaciones 2
				xls_col++;
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);					
				cell.setCellStyle(cellStyle);
				
				if (dataObs && rep.getObservaciones().size() > 1) {					
					cell.setCellValue(rep.getObservaciones().get(1).getDescripcion().trim());					
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}

								
				row_ini++;
			}
			
			// Makes the trial sheet the active one and scrolls its view to the first metadata row
			// before saving.
			myWorkBook.setActiveSheet(myWorkBook.getSheetIndex(sheet));
			sheet.showInPane(row_active,0);
			
			// Overwrites the file at the same path with the whole workbook. The stream is flushed
			// and closed after the write.
			fileOut = new FileOutputStream(filename);
        	myWorkBook.write(fileOut);
	        fileOut.flush();
	        fileOut.close();
	        
	        System.out.println("Finalizado generacion de Archivo Excel...");
			
		} catch (FileNotFoundException fe) {
			// A file that can't be opened for writing, for example because it is locked, surfaces
			// as ImportarEnsayoPropioException with the path.
			fe.printStackTrace();
			throw new ImportarEnsayoPropioException("No se pudo abrir el archivo para escritura: " + filename);
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new ImportarEnsayoPropioException(
					"Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

		return;
	}		
	
	/**
	 * Turns a yyyy-MM-dd string into day/month text. Any parse failure prints the message and
	 * returns the input untouched and untrimmed.
	 */
	private static String convertFromStringToDate(String fecha){
		String mm_dd=fecha;
		try{
			
			// SimpleDateFormat.parse reads from the start of the string and ignores trailing
			// characters, so a value with extra text after the date still converts.
			Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(fecha.trim());
			mm_dd = new SimpleDateFormat("dd/MM").format(date1);
		} catch(Exception e){
			System.out.println(e.getMessage());
		}
	return mm_dd;
	}
	
	/**
	 * Writes two header rows starting one row below row_ini, records each disease's column in
	 * map_enf_col, and returns the index of the second header row.
	 */
	private static int generarCabeceraEnsayoXLS(int row_ini){
		
		row_ini++;
		Row row_ensayo = sheet.createRow(row_ini);
		CellStyle styleCellFont;
		CellStyle styleCellFontBorder;

		System.out.println("generando Cabecera en Linea: " +String.valueOf(row_ini));
		
		List<Enfermedad> listEnfermedades= new ArrayList<Enfermedad>();
		listEnfermedades=enfController.obtenerEnfermedadesOrderByProcal();
		
		// PARC, ECR and TRAT each span both header rows. DESIG spans both rows and columns 4 and
		// 5.
		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini+1, XLS_COL_PARC, XLS_COL_PARC);
	    sheet.addMergedRegion(cellRangeAddress);
	    Cell cell = row_ensayo.createCell(XLS_COL_PARC);
		cell.setCellValue("PARC");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		
		styleCellFont = sheet.getWorkbook().createCellStyle();
		styleCellFont.setFont(fontArial12);
		styleCellFont.setAlignment(CellStyle.ALIGN_CENTER);
		styleCellFont.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
		cell.setCellStyle(styleCellFont);					
		
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini+1, XLS_COL_NROREP, XLS_COL_NROREP);
	    sheet.addMergedRegion(cellRangeAddress);
		cell = row_ensayo.createCell(XLS_COL_NROREP);
		cell.setCellValue("ECR");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);

		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini+1, XLS_COL_TRAT, XLS_COL_TRAT));
		cell = row_ensayo.createCell(XLS_COL_TRAT);
		cell.setCellValue("TRAT");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);	
		
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini+1, XLS_COL_CRUZA, XLS_COL_CRUZA+1));
		cell = row_ensayo.createCell(XLS_COL_CRUZA);
		cell.setCellValue("DESIG");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);	
			
		// "DATOS DE CAMPO" covers columns 6 to MAD+n on the top row. With n=3 diseases that is
		// columns 6 to 16, and "OBSERVACIONES" then sits over columns 17 and 18.
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini, XLS_COL_KGHA, XLS_COL_MAD+listEnfermedades.size()));
		cell = row_ensayo.createCell(XLS_COL_KGHA);
		cell.setCellValue("DATOS DE CAMPO");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		
		cell = row_ensayo.createCell(XLS_COL_MAD+listEnfermedades.size()+1);
		cell.setCellValue("OBSERVACIONES");			
		cell.setCellType(Cell.CELL_TYPE_STRING);
		
		int last_col=cell.getColumnIndex();
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini, last_col, last_col+1));
		
		//Linea 2
		row_ini++;
		row_ensayo = sheet.createRow(row_ini);

		System.out.println("generando Cabecera en Linea: " +String.valueOf(row_ini));
		
		styleCellFontBorder = sheet.getWorkbook().createCellStyle();
		styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);
		
		styleCellFontBorder.setFont(fontArial12);
		styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);
		
		cell = row_ensayo.createCell(XLS_COL_KGHA);
		cell.setCellValue("Kg/Ha");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(XLS_COL_PH);
		cell.setCellValue("P.H.");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(XLS_COL_PMS);
		cell.setCellValue("PMS");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(XLS_COL_3MT);
		cell.setCellValue("%3mt");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(XLS_COL_PV);
		cell.setCellValue("PVJ");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(XLS_COL_ALTURA);
		cell.setCellValue("ALT");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		
		cell = row_ensayo.createCell(XLS_COL_ESP);
		cell.setCellValue("ESP");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		
		cell = row_ensayo.createCell(XLS_COL_MAD);
		cell.setCellValue("MAD");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		
		//Enfermedades
		last_col=XLS_COL_MAD;		
		// Disease titles follow the same order as the data rows, starting at column 14. Putting
		// the same ids in the map again on a later call leaves the same column values.
		for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
			last_col++;
			cell = row_ensayo.createCell(last_col);
			cell.setCellValue(enf.getDescripcion().trim());
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(styleCellFontBorder);
			map_enf_col.put(enf.getId(), last_col);
		};
		
		//OBSERVACION
		cell = row_ensayo.createCell(last_col+1);
		cell.setCellValue("Obs 1");			
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		//OBSERVACION 2
		cell = row_ensayo.createCell(last_col+2);
		cell.setCellValue("Obs 2");				
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
				
		//bordes de las celdas combinadas
		setBordersToMergedCells(sheet.getWorkbook(),sheet);

		
	// Returns the second header row, so the caller writes below it. Before this, every merged
	// region in the sheet gets medium borders, including regions from earlier headers and banners.
	return row_ini;
	}
	
	/**
	 * Applies medium borders to all four edges of every merged region in the sheet. RegionUtil
	 * styles the edge cells of each range because a merged region carries no style of its own.
	 */
	private static void setBordersToMergedCells(Workbook workBook, Sheet sheet) {
		Integer numMergedRegions=sheet.getNumMergedRegions();
		for(int i=0;i<numMergedRegions;i++) {
		   CellRangeAddress rangeAddress = sheet.getMergedRegion(i);
		   RegionUtil.setBorderTop(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
		   RegionUtil.setBorderLeft(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
		   RegionUtil.setBorderRight(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
		   RegionUtil.setBorderBottom(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
		}
	}
	

	/**
	 * Writes one banner row below row_ini and returns its index. The banner is merged across the
	 * parcel columns and the disease count, in 24-point type.
	 */
	private static int generarCabeceraEnsayoPromedioXLS(int row_ini){

		row_ini++;
		Row row_ensayo = sheet.createRow(row_ini);		
		
		List<Enfermedad> listEnfermedades= new ArrayList<Enfermedad>();
		listEnfermedades=enfController.obtenerEnfermedadesOrderByProcal();

		int cant_enf;
		// During an export map_enf_col is set before this runs, so its size is used. The fresh
		// disease list is used only when the map is null.
		if(map_enf_col!=null){
			cant_enf=map_enf_col.size();
		}else{
			cant_enf=listEnfermedades.size();
		}
		
		
		CellStyle styleCellFontBorder = sheet.getWorkbook().createCellStyle();
		styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);
		
		styleCellFontBorder.setFont(fontArial24);
		styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);

		// The merge runs from column 1 to 1+n+2, so three diseases give columns 1 to 6.
		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini, XLS_COL_PARC, XLS_COL_PARC+cant_enf+2);
	    sheet.addMergedRegion(cellRangeAddress);
	    
	    Cell cell = row_ensayo.createCell(XLS_COL_PARC);
		cell.setCellValue("REPETICIÓN PROMEDIO");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		
	return row_ini;
	}



}
