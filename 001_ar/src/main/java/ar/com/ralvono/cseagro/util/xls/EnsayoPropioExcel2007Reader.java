/*
 * Moves trial data (Ensayo) between the application's model and Excel 2007 workbooks through
 * Apache POI. The import reads the sheet named after the trial, starting at a row taken from a
 * Config sheet. It turns each present row into a Repeticion with its disease values, translating
 * COBB text codes through CobbController, and adds up to three observations. The export opens or
 * creates the workbook and replaces the trial's sheet, cloning a Plantilla sheet when one exists.
 * It then writes trial metadata, dates, headers and one row per repetition, and saves over the
 * same file. The header helpers and the export loop share the static sheet, fonts and
 * disease-to-column map, so the export must assign them before any helper runs.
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
 * Holds only static members. Export state (sheet, fonts, map_enf_col) lives in static fields that
 * each export call overwrites, while the import works on its own local sheet variable.
 */
public class EnsayoPropioExcel2007Reader {

	/**
	 * Controller singletons fetched once when the class loads. The import uses obtenerEnfermedades
	 * for the disease list. The export also uses obtenerEnfermedadesOrderByProcal to fix column
	 * order, and enfRepController to look up stored values.
	 */
	private static EnfermedadController enfController = EnfermedadController.getInstance();
	private static EnfermedadRepeticionController enfRepController = EnfermedadRepeticionController.getInstance();
	
	/**
	 * Column positions are 1-based (column A = 1). Readers subtract 1 because POI indexes cells
	 * from 0, so XLS_COL_PARC reads cell index 0 and XLS_COL_TRAT reads index 2.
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
	private static final int XLS_COL_ENFS_1RA = 15;
	
	/**
	 * Target sheet of the current export. The header helpers write into it, so it must be assigned
	 * before they are called.
	 */
	private static XSSFSheet sheet;
	/**
	 * Reset at the start of every export and filled by generarCabeceraEnsayoXLS or
	 * cargarColumnasEnfermedades. The repetition loop unboxes its values, so a disease id missing
	 * from the map would throw a NullPointerException.
	 */
	private static HashMap<Integer, Integer> map_enf_col; // enf_id -> xls_col (solo para las exportadas)
		
	/**
	 * Fonts are workbook-scoped in POI; these are assigned anew inside exportarEnsayoPropio before
	 * any header helper uses them.
	 */
	static Font fontArial24;
	static Font fontArial12;

/**
 * Crea todas las posibles Repeticiones, con datos asociados para un Ensayo
 * 
 * @param ensayo
 */
	private static void creacionDatosRepeticiones(Ensayo ensayo) {		
		// Builds one DatosRepeticion per repetition number from 1 to cantidadRepeticiones, each
		// linked back to the ensayo. With 3 repetitions the set holds numbers 1, 2 and 3; with 0
		// the ensayo receives an empty set that replaces whatever it held.
		int cantidadRepeticiones = ensayo.getCantidadRepeticiones();
		Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>();
		DatosRepeticion datosRepeticion = null;
		for (int nroRepeticion = 1; nroRepeticion <= cantidadRepeticiones; nroRepeticion++) {			
			datosRepeticion = new DatosRepeticion();
			datosRepeticion.setEnsayo(ensayo);
			datosRepeticion.setNroRepeticion(nroRepeticion);	
			
			//Agrego la DatosRepeticion a la coleccion
			datosRepeticiones.add(datosRepeticion);			
		}	
		
		//Seteo la coleccion de DatosRepeticion
		ensayo.setDatosRepeticiones(datosRepeticiones);
				
		return;
	}
	
	/**
	 * Importar Ensayo Propio desde un archivo Excel 2007
	 * @param filename
	 * @param ensayo
	 * @return list of Repeticion objects
	 * @throws ImportarEnsayoPropioException 
	 */
	public static List<Repeticion> importarEnsayoPropio(String filename, Ensayo ensayo) throws ImportarEnsayoPropioException {
		// Collects one Repeticion per present sheet row; the caller receives the list.
		List<Repeticion> repeticiones = new ArrayList<Repeticion>();
		
		try {
			// A file that is not a valid OOXML package surfaces as InvalidFormatException, which
			// is mapped to ImportarEnsayoPropioException below.
			XSSFWorkbook myWorkBook = new XSSFWorkbook (OPCPackage.open(filename));						
		    
			//busco la hoja que contiene los parametros de config
			int config_idx = myWorkBook.getSheetIndex("Config");
			if (config_idx == -1){
				throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
			}
			
			int row_ini = 0;
			try {
				// Config!D1 (row 0, cell index 3) holds the 1-based first data row. A missing row,
				// a missing cell or a non-numeric value makes this call throw, and the default of
				// 1 applies.
				row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
			} catch (Exception e) {
				row_ini = 1;
			}

			// Converts to POI's 0-based index. D1 = 5 gives row_ini 4, so reading starts at Excel
			// row 5; the default 1 gives 0.
			row_ini--;
			
			// The data sheet must be named exactly as the trial's trimmed name. A mismatch aborts
			// the import before any row is read.
			int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
			if (ensayo_idx == -1){
				throw new ImportarEnsayoPropioException("No se encontro la hoja del ensayo:" + ensayo.getNombre().trim());
			}
		
			// This local variable shadows the static sheet field, so importing never touches the
			// export state.
			XSSFSheet sheet = myWorkBook.getSheetAt(ensayo_idx);
			
			int rowsLength = sheet.getLastRowNum();
			
			LineaController.getInstance();
			CobbController cobbController = CobbController.getInstance();			
		
			Repeticion repeticion = null;
		
			Integer nroParcela;
			Integer nroTratamiento; 
		
			XSSFCell myCell;
		
			//list de Enfermedades validas
			List<Enfermedad> enfermedades = new ArrayList<Enfermedad>();
			// The full disease list is fetched once and reused for every row.
			enfermedades = enfController.obtenerEnfermedades();		
			
			
			// getRow returns null for rows absent from the sheet, and those are skipped. A row
			// that exists with blank cells still yields a Repeticion with parcel and treatment 0.
			for (int row=row_ini; row<rowsLength; row++) {				
				XSSFRow xssfrow = sheet.getRow(row);						
				if (xssfrow == null) {
					continue;
				}
				repeticion = new Repeticion();
				
				myCell = xssfrow.getCell(XLS_COL_PARC-1);				
				// Only a numeric cell counts. An absent, text or formula cell gives 0, and the int
				// cast truncates fractions, so 12.7 becomes 12.
				nroParcela = myCell != null && myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC ? (int) myCell.getNumericCellValue() : 0 ;
				repeticion.setNroParcela(nroParcela);
				
				myCell = xssfrow.getCell(XLS_COL_TRAT-1);				
				nroTratamiento = myCell != null && myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC ? (int) myCell.getNumericCellValue() : 0 ;
								
				repeticion.setNroTratamiento(nroTratamiento);
				
				//Leo la Cruza desde el Archivo Excel				
				String cruza;				
				myCell = xssfrow.getCell(XLS_COL_CRUZA-1);								
				if (myCell != null && myCell.getCellType() == XSSFCell.CELL_TYPE_STRING){
					cruza = myCell.getStringCellValue();
				}
				repeticion.setNroTratamiento(nroTratamiento);
								
				//Set PV
				myCell = xssfrow.getCell(XLS_COL_3MT-1);
				// A present cell that is not numeric is stored as the string "0", which the export
				// later treats as no value. An absent cell leaves the field unset.
				if (myCell != null){																	
					String pv = Integer.toString(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC ? (int) myCell.getNumericCellValue() : 0);											
					repeticion.setPv(pv);				
				}
	
				System.out.println(">> Fila: "+ xssfrow.getRowNum());
				
				//Set Altura
				if (xssfrow.getCell(XLS_COL_PV-1) != null){										
					myCell = xssfrow.getCell(XLS_COL_PV-1);
					String altura = Integer.toString(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC ? (int) myCell.getNumericCellValue() : 0);	
					repeticion.setAltura(altura);				
				}
				
				//Set ESP
				if (xssfrow.getCell(XLS_COL_ALTURA-1) != null){										
					// Excel stores dates as numbers, hence the numeric test. getDateCellValue
					// converts the serial to a Date, which is saved as a dd/MM/yyyy string. Any
					// other present cell type stores an empty string.
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String esp = "";
					myCell = xssfrow.getCell(XLS_COL_ALTURA-1);																
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC){
						esp = df.format(myCell.getDateCellValue());
					}					
					repeticion.setEsp(esp);				
				}
				
				//Seteo MF
				if (xssfrow.getCell(XLS_COL_ESP-1) != null){						
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String mf = "";
					myCell = xssfrow.getCell(XLS_COL_ESP-1);
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC){						
						mf = df.format(myCell.getDateCellValue());											
					}						
					repeticion.setMf(mf);				
				}				
				
				//Setear ENF				
				List<EnfermedadRepeticion> er_list = new ArrayList<EnfermedadRepeticion>();				
				// Each known disease with a positive getColDataLogger value is read from that
				// column. This value is used as a 0-based index as is, unlike the constants above.
				// A value of 0 or less means the disease is not imported.
				for (Enfermedad enf : enfermedades){
					EnfermedadRepeticion er = new EnfermedadRepeticion(); 					
					int col = enf.getColDataLogger();
					if (col > 0){
						myCell = xssfrow.getCell(col);
						
						if(myCell != null){
							// The Enfermedad and Repeticion links are set before the value checks.
							// An entry that ends without a value is dropped after this block.
							er.setEnfermedad(enf);
							er.setRepeticion(repeticion);							
							
							// Numeric cells give the value directly. String cells are COBB codes
							// translated to numbers. Blank, boolean or formula cells set no value
							// here.
							if(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC){
								er.setValor(myCell.getNumericCellValue());								
							}
							
							if(myCell.getCellType() == XSSFCell.CELL_TYPE_STRING){
								String cobb = myCell.getStringCellValue();								
																
								// The sheet text is upper-cased before the lookup, so case in the
								// cell does not matter. An unknown code aborts the whole import,
								// reporting the 0-based row index and a 1-based column number.
								Cobb cobb_obj = cobbController.obtenerCobb(cobb.toUpperCase());
										
								if (cobb_obj == null) {									
									throw new ImportarEnsayoPropioException("Error de conversion en la fila: " + String.valueOf(myCell.getRowIndex()) + 
											" columna: " + String.valueOf(myCell.getColumnIndex() + 1) + 
											" al convertir el valor COBB: " + myCell.getStringCellValue().toUpperCase());
								}
								
								er.setValor(cobb_obj.getValor());								
							}
                            
                            // Verificar si la Enfermedad tiene valor
                            if (er.getValor() != null) {
                                er_list.add(er);
                            }
                        }
					}
				}
				
				// The repetition carries only diseases that got a value, so an empty list means
				// the row had no usable disease data.
				repeticion.setEnfermedades(er_list);
                               
                //Observaciones				
				String obs = null;
				Observacion observacion = null;				
				List<Observacion> observaciones = new ArrayList<Observacion>(); 
				
				//Carga de la Observaciones. Max 3                          
				myCell = xssfrow.getCell(31);
				// Cell indices 31 to 33 (columns AF to AH) each yield at most one observation,
				// stamped with the import time. A number becomes its double text, so 3 reads as
				// "3.0".
				if(myCell != null){
                    observacion = new Observacion();
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
						obs = String.valueOf(myCell.getNumericCellValue());							
					
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_STRING)
						obs = myCell.getStringCellValue();																				
                    
                    observacion.setRepeticion(repeticion);
                    observacion.setDescripcion(obs);
                    observacion.setFecha(new Date());
						
					observaciones.add(observacion);
				}	// myCell != null 							
				myCell = xssfrow.getCell(32);
				if(myCell != null){
                    observacion = new Observacion();							
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
						obs = String.valueOf(myCell.getNumericCellValue());							
					
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_STRING)
						obs = myCell.getStringCellValue();																				
													
                    observacion.setRepeticion(repeticion);
                    observacion.setDescripcion(obs);
                    observacion.setFecha(new Date());
						
					observaciones.add(observacion);
				}							
				myCell = xssfrow.getCell(33);
				if(myCell != null){
                    observacion = new Observacion();							
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC)
						obs = String.valueOf(myCell.getNumericCellValue());							
					
					if(myCell.getCellType() == XSSFCell.CELL_TYPE_STRING)
						obs = myCell.getStringCellValue();																				
													
                    observacion.setRepeticion(repeticion);
                    observacion.setDescripcion(obs);
                    observacion.setFecha(new Date());
						
					observaciones.add(observacion);
				}
				
				repeticion.setObservaciones(observaciones);
				// Every imported repetition is marked active and linked to the given ensayo.
				repeticion.setActiva(true);
				repeticion.setEnsayo(ensayo);
                
				repeticiones.add(repeticion);
					
			} //Fin creacion de Repeticiones de una Hoja
			
		} catch (FileNotFoundException fe) {
            // Each I/O failure is printed and rethrown as ImportarEnsayoPropioException carrying a
            // user-facing Spanish message in place of the original exception.
            fe.printStackTrace();
            throw new ImportarEnsayoPropioException("No se encontro el archivo: " + filename);
        } catch (IOException ie) {
            ie.printStackTrace();                     
            throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (InvalidFormatException e) {
			e.printStackTrace();
			throw new ImportarEnsayoPropioException("El archivo no tiene un formato Excel 2007 valido.");
		}
		
		return repeticiones;	
	}
	
	/**
	 * Exportar Ensayo Propio a un archivo Excel 2007
	 * @param filename
	 * @param ensayo - Ensayo a exportar
	 * @param dataRinde - Escribir valores de Rinde
	 * @throws ImportarEnsayoPropioException 
	 */
	public static void exportarEnsayoPropio(String filename, Ensayo ensayo, boolean dataRinde, boolean dataEnf, boolean dataObs, Date fechaEmergencia) throws ImportarEnsayoPropioException {									
		//lista de enfermedades
		map_enf_col = new HashMap<Integer, Integer>();	
		
		//Crear el destino XLS
		try {				
			boolean plantilla = false;
			
			if(filename.contains(".xlsx") || filename.contains(".xlsm")){
	            new XSSFWorkbook();
	        }
	        else
	        {
	            new HSSFWorkbook();
	        }
			
			/*
		     * Abro el libro existente o creo uno nuevo
		     */			
			Boolean nuevo = true;
			XSSFWorkbook myWorkBook = null;
			
			
			//Chequear si existe el Archivo de Destino
			File f = new File(filename);
			// An existing file is loaded so its other sheets survive the rewrite. A missing file
			// starts an empty workbook, which needs no Config sheet, and writing starts at row 0.
			if (f.exists()){
				nuevo = false;
				//Recupero el Archivo Excel (como stream)												
				InputStream ExcelFileToRead = new FileInputStream(filename);							
				//Importo WorkBook	
				myWorkBook = new XSSFWorkbook (ExcelFileToRead);			
			}else{
				myWorkBook = new XSSFWorkbook();
				nuevo = true;
			}
		    
			//Obtener Index/Sheet
			
			int row_ini = 0;
			// Existing workbooks must contain Config. Its D1 value is read and converted to a
			// 0-based row exactly as in importarEnsayoPropio.
			if(!nuevo){
				//busco la hoja "Config" que contiene los parametros para importar
				int config_idx = myWorkBook.getSheetIndex("Config");
				if (config_idx == -1){
					throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
				}							
								
				try {
					row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
				} catch (Exception e) {
					row_ini = 1;
				}
				
				row_ini--;
			}
			
			// Remembers the metadata row so the saved view can be scrolled to it at the end.
			int row_active = row_ini;

			
			sheet = null;
			int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
						
			//Elimino la hoja del ensayo si ya existe			
			if(ensayo_idx > -1){
				// The trial's previous sheet is dropped, so every export rebuilds it from scratch.
				myWorkBook.removeSheetAt(ensayo_idx);
			}
			
			System.out.println("Info: generando nueva hoja! " + ensayo.getNombre().trim());
			
			sheet = null;			
			
			//Clono la hoja plantilla, sino la creo de cero
			int plantilla_idx = myWorkBook.getSheetIndex("Plantilla");
			// A Plantilla sheet, when present, is cloned and later renamed to the trial name. The
			// plantilla flag then makes the export compute disease columns without writing
			// headers.
			if(plantilla_idx > -1){
				try {
					// If cloning fails with PartAlreadyExistsException, a blank sheet is created
					// and the header-writing path is used.
					sheet = myWorkBook.cloneSheet(plantilla_idx);							
					plantilla = true;						
				} catch (PartAlreadyExistsException e) {
					System.out.println("Error: No se pudo Clonar la PLANTILLA, Creando HOJA! " + ensayo.getNombre().trim());
					sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
					plantilla = false;
				}				
			}else{
				plantilla = false;				
				sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
			}
			
			//Seteo el Nombre del Ensayo
			myWorkBook.setSheetName(myWorkBook.getSheetIndex(sheet), ensayo.getNombre().trim()); //Al obj sheet le paso el idx
			
			// Recomputed after renaming. A negative index here is only logged, and the export
			// continues.
			ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
			
			if (ensayo_idx < 0){
				System.out.println("Error: No se genero la nueva hoja!");
			}
			
			sheet.setColumnWidth(4,  3000);
			sheet.autoSizeColumn(4);
			
			
		    //Fuentes usadas para el reporte
			fontArial24 = myWorkBook.createFont();
			fontArial24.setFontHeightInPoints((short)24);
			fontArial24.setFontName("Arial");
			fontArial24.setColor(IndexedColors.BLACK.getIndex());
			
			fontArial12 = myWorkBook.createFont();
			fontArial12.setFontHeightInPoints((short)12);
			fontArial12.setFontName("Arial");
			fontArial12.setColor(IndexedColors.BLACK.getIndex());
			
			//Creo la fila donde volcare la info del Ensayo
			Row row_ensayo = sheet.createRow(row_ini);
			// Metadata row layout: cell indices 10 to 17 hold id, name, description, locality id,
			// locality description, repetition count, cross count and year.
			Cell cell = row_ensayo.createCell(10);
			
			cell.setCellValue(ensayo.getId());
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(11);
			cell.setCellValue(ensayo.getNombre());
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(12); //Guardo la descripcion del ensayo
			cell.setCellValue(ensayo.getDescripcion());
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(13);
			cell.setCellValue(ensayo.getLocalidad().getId());
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(14);
			cell.setCellValue(ensayo.getLocalidad().getDescripcion());
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(15);
			cell.setCellValue(ensayo.getCantidadRepeticiones());
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(16);
			cell.setCellValue(ensayo.getCantidadCruzas());
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
			
			cell = row_ensayo.createCell(17);
			cell.setCellValue(ensayo.getAnio());
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
			
			//Escribo la fecha de Siembra del Ensayo
			row_ini++;
			// The next two rows carry the sowing and emergence dates in cell index 4, with their
			// labels in index 1.
			row_ensayo = sheet.createRow(row_ini);
			cell = row_ensayo.createCell(1);
			cell.setCellValue("Fecha de Siembra:");
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(4);			
			cell.setCellValue(ensayo.getFechaSiembra());
			
			XSSFCreationHelper createHelper = myWorkBook.getCreationHelper();
	
			CellStyle cellStyle = myWorkBook.createCellStyle();
			// In Excel format codes, mm after dd means month, so this shows day/month/year. The
			// same style object is reused for the emergence date.
			cellStyle.setDataFormat( createHelper.createDataFormat().getFormat("dd/mm/yyyy") );
			
			cell.setCellStyle(cellStyle);
			
			row_ini++;
			row_ensayo = sheet.createRow(row_ini);
			cell = row_ensayo.createCell(1);
			cell.setCellValue("Fecha de Emergencia:");
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			
			cell = row_ensayo.createCell(4);			
			cell.setCellValue(fechaEmergencia);			
			cell.setCellStyle(cellStyle);
			
			// Both paths fill map_enf_col with the same columns, but only the non-template path
			// writes headers and moves row_ini past them. In a new workbook row_ini is 2 here, the
			// header occupies rows 3 and 4, and data starts at row 5. With a template, data starts
			// at row 3.
			if(!plantilla)
				row_ini = generarCabeceraEnsayoXLS(row_ini);
			else
				cargarColumnasEnfermedades();
			
			//Cargo los datos de una Repeticion
			DecimalFormat df = new DecimalFormat("#0;(#)");					
			// df renders whole numbers with no grouping and negatives in parentheses. df_1dec
			// keeps one decimal and forces '.' as the separator, so Double.parseDouble can read
			// its output under any default locale. Both round half-even: 1234.6 becomes 1235 and
			// 76.47 becomes 76.5.
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
			otherSymbols.setDecimalSeparator('.');
			DecimalFormat df_1dec = new DecimalFormat("#0.0;(#)", otherSymbols);
			
			sheet.getLastRowNum();
			Cell refCell = null;
			
			row_ini++;
			// rep_corte holds the previous row's repetition number, with 0 before the first row,
			// so a change of number can be detected.
			int rep_corte = 0;
			
			for (Repeticion repeticion : ensayo.getRepeticiones()) {
				
				// Rows are expected grouped by repetition number; the extra block below is
				// inserted only on the change into cantidadRepeticiones+1.
				if(rep_corte == repeticion.getNroRepeticion() || rep_corte == 0){					
					rep_corte = repeticion.getNroRepeticion();
				}else{
					//Saltar una fila si es: Ensayo.cant_repeticiones + 1
					if(repeticion.getNroRepeticion() == ensayo.getCantidadRepeticiones()+1){						
						row_ini++;
						//Agregar Encabezados para los datos promedios por repeticion
						row_ini++;
						
						
						row_ini = generarCabeceraEnsayoPromedioXLS(row_ini);													
						row_ini = generarCabeceraEnsayoXLS(row_ini);					
						
						row_ini++;
					}
								
					rep_corte = repeticion.getNroRepeticion();
				}
				
				Row row = sheet.createRow(row_ini);									
				
									
				cell = row.createCell(1);
				
				// Rows without a positive parcel number show the trial name in the parcel column
				// instead.
				if(repeticion.getNroParcela() > 0){
					cell.setCellValue(repeticion.getNroParcela());
					cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);					
				}else{
					cell.setCellValue(repeticion.getEnsayo().getNombre());
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}
				              
                //Definir Styles de Celda
                cellStyle = myWorkBook.createCellStyle();
                // The medium left border on the parcel column marks the start of each data row;
                // the other columns use thin borders.
                cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);                
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);                
				cell.setCellStyle(cellStyle);  
				
				if(refCell == null)
					refCell = cell;
                
                cell = row.createCell(2);
				// The repetition number is written as formatted text, not as a numeric value.
				cell.setCellValue(df.format(repeticion.getNroRepeticion()));
				cell.setCellType(XSSFCell.CELL_TYPE_STRING);				
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);                
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);    
				cell.setCellStyle(cellStyle);
								
				cell = row.createCell(3);
				cell.setCellValue(repeticion.getNroTratamiento());			
				cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);				
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cell.setCellStyle(cellStyle);
                
				cell = row.createCell(4); // CRUZA
				// Every repetition is expected to have a Linea; a null one would throw here and
				// abort the export.
				cell.setCellValue(repeticion.getLinea().getCruza());
				cell.setCellType(XSSFCell.CELL_TYPE_STRING);				
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);                
                cellStyle.setAlignment(CellStyle.ALIGN_LEFT);    
				cell.setCellStyle(cellStyle);
				                
				cell = row.createCell(6);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
                
				// Field data from here through the date columns is written only when dataRinde is
				// set; otherwise the styled cells stay blank.
				if(repeticion.getPesoKGHA() != null && dataRinde){
					// The weight is rounded to an integer through df and parsed back, so 2540.5
					// rounds half-even to 2540.
					cell.setCellValue(Integer.parseInt(df.format(repeticion.getPesoKGHA())));
					cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
				}
				
				cell = row.createCell(7);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
                
				// pH and PMS are stored as text. A parseable value is written as a number with one
				// decimal; anything else is logged and copied verbatim as a string.
				if(repeticion.getPh() != null && repeticion.getPh().length() != 0 && dataRinde){					
					try{
						Double d = Double.parseDouble(repeticion.getPh());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));				
						cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
					}catch(Exception e){
						System.out.println("Error al convertir el numero: "+ repeticion.getPh());
						cell.setCellValue(repeticion.getPh());
						cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					}					
				}
				
                cell = row.createCell(8);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				
				if(repeticion.getPms() != null && repeticion.getPms().length() != 0 && dataRinde){
					try{
						Double d = Double.parseDouble(repeticion.getPms());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));			
						cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);						
					}catch (Exception e){
						System.out.println("Error al convertir Double: "+ repeticion.getPms());
						cell.setCellValue(repeticion.getPms());
						cell.setCellType(XSSFCell.CELL_TYPE_STRING);						
					}
					
				}
				
                cell = row.createCell(9);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
			
				cell = row.createCell(10);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// "0" is what the import stores for a non-numeric cell, so it counts as no value
				// here.
				if(repeticion.getPv() != null && repeticion.getPv().length() != 0 && !repeticion.getPv().equals(new String("0")) && dataRinde){
					cell.setCellValue(repeticion.getPv().trim());
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}
				
				cell = row.createCell(11);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if(repeticion.getAltura() != null && repeticion.getAltura().length() != 0 && !repeticion.getAltura().equals(new String("0")) && dataRinde){
					cell.setCellValue(repeticion.getAltura().trim());
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}
				
				cell = row.createCell(12);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if(repeticion.getEsp() != null && repeticion.getEsp().length() != 0 && dataRinde){
					// Dates are reformatted to dd/MM when they parse as yyyy-MM-dd. Otherwise the
					// stored text is written as is.
					String celdaFecha = convertFromStringToDate(repeticion.getEsp());
					cell.setCellValue(celdaFecha);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}
				
				cell = row.createCell(13);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if(repeticion.getMf() != null && repeticion.getMf().length() != 0 && dataRinde){
					String celdaFecha = convertFromStringToDate(repeticion.getMf());
					cell.setCellValue(celdaFecha);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}

				//ENFERMEDADES								
				int xls_col = 15;
				int col_enf = 0;
				
				// Every disease from obtenerEnfermedades must have an entry in map_enf_col, which
				// was filled from obtenerEnfermedadesOrderByProcal. One value lookup per disease
				// and repetition goes through enfRepController.
				for (Enfermedad enf : enfController.obtenerEnfermedades()) {					
					col_enf = map_enf_col.get(enf.getId());															
					xls_col = col_enf >= xls_col ? col_enf : xls_col;
					
					cell = row.createCell(col_enf);
					
					EnfermedadRepeticion enfRep = enfRepController.obtenerEnfermedadRepeticion(repeticion, enf);
					if (enfRep != null){
						// COBB-type diseases keep one decimal, and the others are rounded to an
						// integer. A missing value leaves the numeric cell blank but styled.
						if(enf.getTipoDato().toUpperCase().equals(new String("COBB")))
							cell.setCellValue(Double.valueOf(df_1dec.format(enfRep.getValor())));
						else
							cell.setCellValue(Integer.parseInt(df.format(enfRep.getValor())));
					}
					
					cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);					
					CellStyle cellStyleCenter = myWorkBook.createCellStyle();												
					cellStyleCenter.setAlignment(CellStyle.ALIGN_CENTER);					
					cellStyleCenter.setBorderLeft(CellStyle.BORDER_THIN);
					cell.setCellStyle(cellStyleCenter);					
				}
			
				//Setear Observaciones - Cargar 2 si existen
				xls_col++;
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);                
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// Only the first two observations are exported, and only when dataObs is set.
				if(repeticion.getObservaciones().size() > 0 && dataObs){
					cell.setCellValue(repeticion.getObservaciones().get(0).getDescripcion().trim());
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}
									
				xls_col++;		
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
                cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                cellStyle.setBorderRight(CellStyle.BORDER_THIN);                                
                cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				
				if(dataObs && repeticion.getObservaciones().size() > 1){
					cell.setCellValue(repeticion.getObservaciones().get(1).getDescripcion().trim());
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
				}														
								
				row_ini++;
			} //repeticiones
			
			// The file opens on the trial sheet, with the metadata row at the top of the visible
			// pane.
			myWorkBook.setActiveSheet(myWorkBook.getSheetIndex(sheet));			
			sheet.showInPane(row_active, 0);
			
			//Impactar en el XLS los cambios
			FileOutputStream fileOut = new FileOutputStream(filename);
            // The whole workbook is written back over the source path, so other sheets keep the
            // content they had when loaded.
            myWorkBook.write(fileOut);
            fileOut.flush();
            fileOut.close();

			System.out.println("Finalizado generacion de Archivo Excel...");
		
		} catch (FileNotFoundException fe) {
	            fe.printStackTrace();
	    } catch (IOException ie) {
	            ie.printStackTrace();
	            throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} 
		
	}

	/**
	 * Computes the same disease columns as generarCabeceraEnsayoXLS without writing header cells.
	 * Diseases in obtenerEnfermedadesOrderByProcal order take indices 14, 15 and onward.
	 */
	private static void cargarColumnasEnfermedades(){
		//Misma disposicion de columnas que generarCabeceraEnsayoXLS
		int last_col = 13;
		for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
			last_col++;
			map_enf_col.put(enf.getId(), last_col);
		}
	}

	/**
	 * Returns the dd/MM form of a yyyy-MM-dd string. Text that fails to parse is logged and
	 * returned unchanged, so non-null input never gives null.
	 */
	private static String convertFromStringToDate(String fecha){
		//yyyy-MM-dd -> dd/MM
		String mm_dd = fecha;
		try {
			Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(fecha.trim());
			mm_dd = new SimpleDateFormat("dd/MM").format(date1);			
		} catch (Exception e) {			
			System.out.println(e.getMessage());
		}
		
		return mm_dd;		
	}
	
	/**
	 * Writes a two-row header below row_ini and returns the second header row, so callers place
	 * data after it; it also rebuilds map_enf_col. With 4 diseases, PARC, ECR and TRAT merge
	 * vertically in indices 1 to 3, DESIG spans 4 to 5, DATOS DE CAMPO spans 6 to 17 and
	 * OBSERVACIONES spans 18 to 19.
	 */
	private static int generarCabeceraEnsayoXLS(int row_ini){		
		
		//Creo los encabezados
		row_ini++;
		Row row_ensayo = sheet.createRow(row_ini);
		System.out.println("generando Cabecera en Linea: " + String.valueOf(row_ini));
				
		List<Enfermedad> listEnfermedades = new ArrayList<Enfermedad>();
		listEnfermedades = enfController.obtenerEnfermedadesOrderByProcal();
	
		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini+1, 1, 1); //fila, fin fila, col, fin col
		sheet.addMergedRegion(cellRangeAddress); //merge	
		
		Cell cell = row_ensayo.createCell(1);
		cell.setCellValue("PARC");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		// Relies on the static sheet and fontArial12, so this helper may only run after
		// exportarEnsayoPropio has assigned them.
		CellStyle styleCellFont = sheet.getWorkbook().createCellStyle();		
		styleCellFont.setFont(fontArial12);
		styleCellFont.setAlignment(CellStyle.ALIGN_CENTER);
		styleCellFont.setVerticalAlignment(CellStyle.VERTICAL_CENTER);		
		cell.setCellStyle(styleCellFont);
		
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini+1, 2, 2); //fila, fin fila, col, fin col
		sheet.addMergedRegion(cellRangeAddress); //merge							
		cell = row_ensayo.createCell(2);
		cell.setCellValue("ECR");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);
		
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini+1, 3, 3)); //merge				
		cell = row_ensayo.createCell(3);
		cell.setCellValue("TRAT");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);

		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini+1, 4, 5)); //merge				
		cell = row_ensayo.createCell(4);
		cell.setCellValue("DESIG");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);
		
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini, 6, 7+6+listEnfermedades.size())); //cabecera desde la col 6 hasta la 13 + enfermedades
		cell = row_ensayo.createCell(6);
		cell.setCellValue("DATOS DE CAMPO");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);				
		
		cell = row_ensayo.createCell(7+6+listEnfermedades.size()+1);
		cell.setCellValue("OBSERVACIONES");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		
		//La cabecera de Observaciones ocupa dos columnas
		int last_col = cell.getColumnIndex();
		sheet.addMergedRegion(new CellRangeAddress(row_ini, row_ini, last_col, last_col+1));

		//Creo fila para cabezales de la replica
		row_ini++;
		row_ensayo = sheet.createRow(row_ini);
		
		System.out.println("generando Cabecera en Linea: " + String.valueOf(row_ini));
		CellStyle styleCellFontBorder = sheet.getWorkbook().createCellStyle();
		styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);	
		styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);		
		styleCellFontBorder.setFont(fontArial12);
		styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);
		
		cell = row_ensayo.createCell(6);
		cell.setCellValue("Kg/Ha");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		cell = row_ensayo.createCell(7);
		cell.setCellValue("P.H.");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
				
		cell = row_ensayo.createCell(8);
		cell.setCellValue("PMS");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			

		cell = row_ensayo.createCell(9);
		cell.setCellValue("%3mt");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			
		
		cell = row_ensayo.createCell(10);
		cell.setCellValue("PVJ");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			
		
		cell = row_ensayo.createCell(11);
		cell.setCellValue("ALT");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			

		cell = row_ensayo.createCell(12);
		cell.setCellValue("ESP");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			

		cell = row_ensayo.createCell(13);
		cell.setCellValue("MAD");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);			
		
		//Crear Encabezados para las enfermedades deseadas
		last_col = 13;		
		// Disease columns start at index 14 in obtenerEnfermedadesOrderByProcal order, and each id
		// is recorded so the data loop writes values under the matching header.
		for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
			last_col++;			
			cell = row_ensayo.createCell(last_col);
			cell.setCellValue(enf.getDescripcion().trim());
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			cell.setCellStyle(styleCellFontBorder);
			
			map_enf_col.put(enf.getId(), last_col); //id de la enfermedad, col excel
		}		
		
		//Observaciones
		cell = row_ensayo.createCell(last_col+1);
		cell.setCellValue("Obs 1");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
				
		cell = row_ensayo.createCell(last_col+2);
		cell.setCellValue("Obs 2");
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
				
		// Agregar bordes de celda fusionada 
		setBordersToMergedCells(sheet.getWorkbook(), sheet);
			
		return row_ini;
	}
	
	/** 
	* applies borders to all merged regions 
	* @param workBook 
	* @param sheet 
	*/ 
	private static void setBordersToMergedCells(Workbook workBook, Sheet sheet) { 
		// Walks every merged region of the sheet, including those from earlier header calls or a
		// cloned template, and gives each a medium border on all four sides. Repeated calls
		// re-apply the same borders.
		Integer numMergedRegions = sheet.getNumMergedRegions(); 
		for (int i = 0; i < numMergedRegions; i++) { 
			CellRangeAddress rangeAddress = sheet.getMergedRegion(i); 
			RegionUtil.setBorderTop(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
			RegionUtil.setBorderLeft(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
			RegionUtil.setBorderRight(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook);
			RegionUtil.setBorderBottom(CellStyle.BORDER_MEDIUM, rangeAddress, sheet, workBook); 
		} 
	} 
	
	/**
	 * Writes the REPETICIÓN PROMEDIO title on the row after row_ini and returns that row. The
	 * title spans indices 1 to 3 plus the disease count, so 1 to 7 with 4 mapped diseases. The
	 * count comes from map_enf_col when it exists, otherwise from the ordered disease list.
	 */
	private static int generarCabeceraEnsayoPromedioXLS(int row_ini){
		row_ini++;
		
		Row row_ensayo = sheet.createRow(row_ini);		
		List<Enfermedad> listEnfermedades = new ArrayList<Enfermedad>();
		listEnfermedades = enfController.obtenerEnfermedadesOrderByProcal();
		int cant_enf;
		if(map_enf_col != null){
			cant_enf = map_enf_col.size();
		}else{
			cant_enf = listEnfermedades.size();
		}
		
			
		//CREACION DE LA CABECERA
		CellStyle styleCellFontBorder = sheet.getWorkbook().createCellStyle();
		styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);	
		styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);		
		styleCellFontBorder.setFont(fontArial24);
		styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);

		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini, 1, 1 + cant_enf + 2);
		sheet.addMergedRegion(cellRangeAddress); //merge		
		
		Cell cell = row_ensayo.createCell(1);
		cell.setCellValue("REPETICIÓN PROMEDIO");		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);
		
		return row_ini;
	}
}
