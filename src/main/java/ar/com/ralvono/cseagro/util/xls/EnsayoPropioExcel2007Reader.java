/*
 * Converts trial data between the database model and .xlsx workbooks through Apache POI, in both
 * directions. importarEnsayoPropio reads the start row from the "Config" sheet and finds the sheet
 * named after the trial. It turns each row into an active Repeticion carrying parcel, treatment,
 * field data, disease values (numbers, or COBB codes resolved through CobbController) and up to
 * three observations. exportarEnsayoPropio loads or creates the workbook and rebuilds the trial
 * sheet, from the "Plantilla" sheet when present. It writes trial metadata, headers, one row per
 * repetition and a 3MVT/ANOVA summary, then saves over the same file. The export helpers share
 * static fields (sheet, fonts, map_enf_col, last_col), so exportarEnsayoPropio must set sheet, the
 * fonts and map_enf_col before the header helpers read them.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.AnovaTestigoController;
import ar.com.ralvono.cseagro.controller.CobbController;
import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.EnfermedadRepeticionController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Cobb;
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
import java.util.List;
import java.util.Locale;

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
 * All members are static; callers use the class directly without creating instances.
 */
public class EnsayoPropioExcel2007Reader {

	/**
	 * Controller singletons are fetched once when the class loads and shared by every import and
	 * export call: the disease catalogue, the AnovaTestigo records per trial and the stored
	 * disease value per repetition.
	 */
	private static EnfermedadController enfController = EnfermedadController.getInstance();
	private static AnovaTestigoController anovaTestigoController = AnovaTestigoController.getInstance();
	private static EnfermedadRepeticionController enfRepController = EnfermedadRepeticionController.getInstance();

	/**
	 * Zero-based column indexes shared by import and export: columns 0 to 3 identify the plot and
	 * columns 4 to 11 hold the field data.
	 */
	private static final int XLS_COL_PARC = 0;
	private static final int XLS_COL_NROREP = 1;
	private static final int XLS_COL_TRAT = 2;
	private static final int XLS_COL_CRUZA = 3;
	private static final int XLS_COL_KGHA = 4;
	private static final int XLS_COL_PH = 5;
	private static final int XLS_COL_PMS = 6;
	/**
	 * Protein sits at zero-based column 37, outside the contiguous block 4 to 11 used by the other
	 * field data.
	 */
	private static final int XLS_COL_PROT = 37;
	private static final int XLS_COL_3MT = 7;
	private static final int XLS_COL_PV = 8;
	private static final int XLS_COL_ALTURA = 9;
	private static final int XLS_COL_ESP = 10;
	private static final int XLS_COL_MAD = 11;
	/**
	 * Only used in exportarEnsayoPropio as the starting value of xls_col, the running maximum
	 * after which the observation columns are placed; the disease columns themselves come from
	 * map_enf_col and begin at 12.
	 */
	private static final int XLS_COL_ENFS_1RA = 13;

	/**
	 * Header labels written by generarCabeceraEnsayoXLS; these first four go in cells merged
	 * across both header rows.
	 */
	private final static String COL_PARC = "PARC";
	private final static String COL_NROREP = "ECR";
	private final static String COL_TRAT = "TRAT";
	private final static String COL_CRUZA = "DESIG";

	/**
	 * Labels for the second header row over columns 4 to 11 and the protein column.
	 */
	private final static String COL_KGHA = "Kg/Ha";
	private final static String COL_PH = "P.H.";
	private final static String COL_PMS = "PMS";
	private final static String COL_PROT = "Prot";

	private final static String COL_3MT = "%3mt";
	private final static String COL_PV = "PVJ";
	private final static String COL_ALTURA = "ALT";
	private final static String COL_ESP = "ESP";
	private final static String COL_MAD = "MAD";

	/**
	 * Labels of the three observation columns placed right after the last disease column.
	 */
	private final static String COL_OBS1 = "Obs. 1ra";
	private final static String COL_OBS3 = "Obs. 3ra";
	private final static String COL_OBS5 = "Obs. 5ta";

	/**
	 * Right-most header column left by the last generarCabeceraEnsayoXLS call, equal to 11 plus
	 * the disease count plus 3; generarCabeceraEnsayoPromedioXLS merges its title up to this
	 * column.
	 */
	private static int last_col;
	/**
	 * Sheet being written by the current export; exportarEnsayoPropio assigns it before calling
	 * the header helpers, which read it instead of taking it as a parameter. importarEnsayoPropio
	 * uses a local variable of the same name.
	 */
	private static XSSFSheet sheet;

	/**
	 * Fonts belong to one workbook, so exportarEnsayoPropio creates them anew in each workbook it
	 * writes; the header helpers style cells with them and need them created first.
	 */
	static Font fontArial24;
	static Font fontArial12;
	static Font fontArial12Bold;

	/**
	 * Maps a disease id to its zero-based column in the exported sheet. It is reset at the start
	 * of every export and filled either by generarCabeceraEnsayoXLS or by the template branch.
	 * Every disease returned by obtenerEnfermedadesOrderByProcal needs an entry before the row
	 * loop reads it.
	 */
	private static HashMap<Integer, Integer> map_enf_col;

	/**
	 * Returns Repeticion objects built in memory, one per non-null sheet row, each marked active
	 * and linked to the given trial; nothing here stores them. Any read, format or COBB error
	 * surfaces as ImportarEnsayoPropioException, and no partial list is returned.
	 */
	public static List<Repeticion> importarEnsayoPropio(String filename, Ensayo ensayo) throws ImportarEnsayoPropioException {

		List<Repeticion> repeticiones = new ArrayList<Repeticion>();

		try {
			// The workbook is opened straight from the path; a file that is not a valid OOXML
			// package makes POI throw InvalidFormatException, handled at the end.
			XSSFWorkbook myWorkBook = new XSSFWorkbook(OPCPackage.open(filename));
			// Obtengo la información Configurada
			int config_idx = myWorkBook.getSheetIndex("Config");
			if (config_idx == -1) {
				throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
			}
			// Config!D1 (row 0, column 3) holds the one-based first data row. Any failure reading
			// it, such as a missing row or cell or a text value, falls back to 1. The decrement
			// then makes it zero-based, so D1 = 5 starts reading at row index 4.
			int row_ini = 0;
			try {
				row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
			} catch (Exception e) {
				row_ini = 1;
			}
			row_ini--;

			// obtengo la hoja del ensayo
			int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());

			// The sheet name must equal the trial name after trimming; otherwise the import stops
			// here.
			if (ensayo_idx == -1) {
				throw new ImportarEnsayoPropioException("No se encontro la hoja del ensayo:" + ensayo.getNombre().trim());
			}

			XSSFSheet sheet = myWorkBook.getSheetAt(ensayo_idx);
			int rowsLength = sheet.getLastRowNum();

			CobbController cobbController = CobbController.getInstance();

			// obtengo todas las rows de la sheet
			Repeticion repeticion = null;
			// The disease catalogue is fetched once and reused for every row; each disease's
			// getColDataLogger gives the column that holds its value.
			List<Enfermedad> enfermedades = new ArrayList<Enfermedad>();
			enfermedades = enfController.obtenerEnfermedades();

			for (int row = row_ini; row < rowsLength; row++) {

				// selecciono la row actual
				XSSFRow xssfrow = sheet.getRow(row);
				// Rows that were never written come back as null and yield no Repeticion.
				if (xssfrow == null) {
					continue;
				}

				repeticion = new Repeticion();

				// obtengo los datos de la row correspondiente a nroParcela,
				// nroTratamiento
				XSSFCell myCell = xssfrow.getCell(XLS_COL_PARC);
				// A missing or non-numeric parcel cell gives 0; numeric values are truncated by
				// the cast, so 12.7 becomes 12.
				Integer nroParcela = (myCell != null && myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) ? (int) myCell.getNumericCellValue() : 0;
				repeticion.setNroParcela(nroParcela);

				myCell = xssfrow.getCell(XLS_COL_TRAT);

				// Treatment follows the same rule as the parcel number.
				Integer nroTratamiento = (myCell != null && myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) ? (int) myCell.getNumericCellValue() : 0;
				repeticion.setNroTratamiento(nroTratamiento);

				myCell = xssfrow.getCell(XLS_COL_CRUZA);
				repeticion.setNroTratamiento(nroTratamiento);

				// Verifico que haya dato de PV
				myCell = xssfrow.getCell(XLS_COL_PV);
				// PV text is trimmed and a numeric value is truncated to integer text, so 45.0
				// gives "45". Any other cell type gives an empty string, and an absent cell leaves
				// pv unset.
				if (myCell != null) {
					String pv = (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) ? myCell.getStringCellValue().trim()
							: (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) ? Integer.toString((int) myCell.getNumericCellValue()) : "";
					repeticion.setPv(pv);
				}

				System.out.println(">> Fila: " + xssfrow.getRowNum());

				// Height uses the same conversion as PV.
				if (xssfrow.getCell(XLS_COL_ALTURA) != null) {
					myCell = xssfrow.getCell(XLS_COL_ALTURA);
					String altura = (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) ? myCell.getStringCellValue().trim()
							: (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) ? Integer.toString((int) myCell.getNumericCellValue()) : "";
					repeticion.setAltura(altura);
				}
				// A numeric ESP cell is read as an Excel date and written as day/month/year text.
				// A text cell is kept trimmed, and any other type gives an empty string.
				if (xssfrow.getCell(XLS_COL_ESP) != null) {
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String esp = "";
					myCell = xssfrow.getCell(XLS_COL_ESP);
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						esp = df.format(myCell.getDateCellValue());
					}
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
						esp = myCell.getStringCellValue().trim();
					}
					repeticion.setEsp(esp);
				}
				// MAD follows the same rules as ESP and is stored as mf.
				if (xssfrow.getCell(XLS_COL_MAD) != null) {
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					String mf = "";
					myCell = xssfrow.getCell(XLS_COL_MAD);
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						mf = df.format(myCell.getDateCellValue());
					}
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
						mf = myCell.getStringCellValue().trim();
					}
					repeticion.setMf(mf);
				}
				List<EnfermedadRepeticion> er_list = new ArrayList<EnfermedadRepeticion>();
				// A disease whose getColDataLogger is 0 or less has no column in the sheet and
				// contributes nothing, as does an absent cell.
				for (Enfermedad enf : enfermedades) {
					EnfermedadRepeticion er = new EnfermedadRepeticion();
					int col = enf.getColDataLogger();
					if (col > 0) {
						myCell = xssfrow.getCell(col);
						if (myCell != null) {
							er.setEnfermedad(enf);
							er.setRepeticion(repeticion);
							// Numeric cells are taken as the disease value unchanged.
							if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
								er.setValor(myCell.getNumericCellValue());
							}
							if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
								// es el caso en que el valor es tipo string
								// como un valor de COBB;
								// realizo la conversion a Double en el caso que
								// exista
								Cobb cobb = cobbController.obtenerCobb(myCell.getStringCellValue().toUpperCase());
								// When obtenerCobb returns null for the upper-cased text, the
								// whole import aborts. The message shows POI's zero-based row
								// index but a one-based column number.
								if (cobb == null) {

									throw new ImportarEnsayoPropioException("Error de conversion en la fila: " + String.valueOf(myCell.getRowIndex()) + " columna: "
															+ String.valueOf(myCell.getColumnIndex() + 1)
															+ " al convertir el valor COBB: "
															+ myCell.getStringCellValue().toUpperCase());
								}
								// The COBB code is replaced by its numeric value.
								er.setValor(cobb.getValor());
							}
							// An entry is kept only if getValor is non-null; the numeric and COBB
							// branches above are the only places here that call setValor.
							if (er.getValor() != null) {
								er_list.add(er);
							}
						}
					}
				}
				repeticion.setEnfermedades(er_list);
				// Columns 31, 32 and 33 each yield an Observacion when the cell exists, dated with
				// the import time. Numeric content goes through String.valueOf, so 3 becomes
				// "3.0".
				myCell = xssfrow.getCell(31);
				String obs = null;
				Observacion observacion = null;
				List<Observacion> observaciones = new ArrayList<Observacion>();
				if (myCell != null) {
					observacion = new Observacion();
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						obs = String.valueOf(myCell.getNumericCellValue());
					}
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
						obs = myCell.getStringCellValue();
					}
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}
				// Second observation column, read with the same rules as column 31.
				myCell = xssfrow.getCell(32);
				if (myCell != null) {
					observacion = new Observacion();
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						obs = String.valueOf(myCell.getNumericCellValue());
					}
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
						obs = myCell.getStringCellValue();
					}
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}
				// Third observation column, read with the same rules.
				myCell = xssfrow.getCell(33);
				if (myCell != null) {
					observacion = new Observacion();
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
						obs = String.valueOf(myCell.getNumericCellValue());
					}
					if (myCell.getCellType() == XSSFCell.CELL_TYPE_STRING) {
						obs = myCell.getStringCellValue();
					}
					observacion.setRepeticion(repeticion);
					observacion.setDescripcion(obs);
					observacion.setFecha(new Date());
					observaciones.add(observacion);
				}

				// The list is empty when none of the three observation cells exist.
				repeticion.setObservaciones(observaciones);

				// La repeticion por defecto se considerara con estado activo
				// (ACTIVA)
				repeticion.setActiva(true);
				repeticion.setEnsayo(ensayo);
				repeticiones.add(repeticion);

			}// fin for

		} catch (FileNotFoundException fe) {
			// Each failure is printed to standard error and rethrown as
			// ImportarEnsayoPropioException with a user-facing message in Spanish.
			fe.printStackTrace();
			throw new ImportarEnsayoPropioException("No se encontro el archivo: " + filename);
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo."); 
		} catch (InvalidFormatException e) {
			// Raised by OPCPackage.open when the file is not a valid package; reported like any
			// other read error.
			e.printStackTrace();
			throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

		// An empty list means no non-null rows were found from the start row on.
		return repeticiones;

	}

	/**
	 * Writes the trial into filename, replacing only its own sheet when the file already exists.
	 * dataRinde gates the field-data columns (Kg/Ha through MAD, plus protein), dataObs gates the
	 * observation text, and fechaEmergencia goes into the date block. Rows are grouped by
	 * nroRepeticion, so ensayo.getRepeticiones() must come ordered by it for the control break
	 * below to place the average section correctly.
	 */
	public static void exportarEnsayoPropio(String filename, Ensayo ensayo, boolean dataRinde, boolean dataEnf, boolean dataObs, Date fechaEmergencia)
			throws ImportarEnsayoPropioException {

		// A fresh map per export keeps columns from a previous workbook out of this one.
		map_enf_col = new HashMap<Integer, Integer>();

		try {
			boolean plantilla = false;
			Boolean nuevo = true;
			XSSFWorkbook myWorkBook = null;
			File f = new File(filename);
			// An existing workbook is loaded whole, so its other sheets are kept when it is
			// written back; otherwise an empty workbook is started and no Config sheet is
			// required.
			if (f.exists()) {
				nuevo = false;
				InputStream ExcelFileToRead = new FileInputStream(filename);
				myWorkBook = new XSSFWorkbook(ExcelFileToRead);
			} else {
				myWorkBook = new XSSFWorkbook();
				nuevo = true;
			}
			int config_idx;
			// Si es un archivo existente, busco la ultima fila activa
			int row_ini = 0;
			// For an existing file the start row comes from Config!D1 exactly as on import:
			// one-based, defaulting to 1, then made zero-based. A new file starts at row 0.
			if (!nuevo) {

				// Obtengo la información Configurada
				config_idx = myWorkBook.getSheetIndex("Config");
				if (config_idx == -1) {
					throw new ImportarEnsayoPropioException("No se encontro la hoja Config.");
				}

				try {
					row_ini = (int) myWorkBook.getSheetAt(config_idx).getRow(0).getCell(3).getNumericCellValue();
				} catch (Exception e) {
					row_ini = 1;
				}

				row_ini--;
			}
			// Remembers the first row written, used at the end to scroll the view.
			int row_active = row_ini;
			sheet = null;
			// obtengo la hoja del ensayo
			int ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());

			// Removing the old trial sheet makes the export a full replacement and frees the name
			// for the rename below.
			if (ensayo_idx > -1) {
				// borro si ya existe
				myWorkBook.removeSheetAt(ensayo_idx);
			}
			System.out.println("Info: generando nueva hoja! " + ensayo.getNombre().trim());

			sheet = null;
			int plantilla_idx = myWorkBook.getSheetIndex("Plantilla");

			// The template is cloned when present and its headers are kept, so plantilla=true
			// skips header generation. If cloning throws PartAlreadyExistsException, a plain sheet
			// is created instead and the header is generated.
			if (plantilla_idx > -1) {
				try {
					sheet = myWorkBook.cloneSheet(plantilla_idx);
					plantilla = true;
				} catch (PartAlreadyExistsException e) {
					System.out.println("Error: No se pudo Clonar la PLANTILLA, Creando HOJA! " + ensayo.getNombre().trim());
					sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
					plantilla = false;
				}
			} else {
				plantilla = false;
				// genero una nueva hoja
				sheet = myWorkBook.createSheet(ensayo.getNombre().trim());
			}

			// hago un rename de la hoja
			myWorkBook.setSheetName(myWorkBook.getSheetIndex(sheet), ensayo.getNombre().trim());

			// verifico que se haya generado la nueva hoja
			ensayo_idx = myWorkBook.getSheetIndex(ensayo.getNombre().trim());
			// A missing sheet is only logged; the export continues.
			if (ensayo_idx < 0) {
				System.out.println("Error: No se genero la nueva hoja!");
			}

			// change column width
			sheet.setColumnWidth(3, 3000);
			sheet.autoSizeColumn(3);

			// fonts to set

			fontArial24 = myWorkBook.createFont();
			fontArial24.setFontHeightInPoints((short) 24);
			fontArial24.setFontName("Arial");
			fontArial24.setColor(IndexedColors.BLACK.getIndex());

			fontArial12 = myWorkBook.createFont();
			fontArial12.setFontHeightInPoints((short) 12);
			fontArial12.setFontName("Arial");
			fontArial12.setColor(IndexedColors.BLACK.getIndex());

			// The metadata row sits at the start row in columns K to R (10 to 17): trial id, name,
			// description, locality id and description, repetition count, cross count and year.
			Row row_ensayo = sheet.createRow(row_ini);
			Cell cell = row_ensayo.createCell(10);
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

			row_ini++;
			// One date-formatted style is shared by both date rows and their labels. Setting its
			// data format after the first label already uses it still applies, because cells refer
			// to the style object.
			CellStyle cellStyle = myWorkBook.createCellStyle();

			// The sowing date goes in column D of the next row, and the emergence date goes one
			// row further down.
			row_ensayo = sheet.createRow(row_ini);
			cell = row_ensayo.createCell(0);
			cell.setCellValue("Fecha de Siembra:");
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(cellStyle);
			cell = row_ensayo.createCell(3);
			cell.setCellValue(ensayo.getFechaSiembra());

			XSSFCreationHelper createHelper = myWorkBook.getCreationHelper();
			cellStyle.setDataFormat(createHelper.createDataFormat().getFormat("dd/mm/yyyy"));

			cell.setCellStyle(cellStyle);

			row_ini++;

			row_ensayo = sheet.createRow(row_ini);
			cell = row_ensayo.createCell(0);
			cell.setCellValue("Fecha de Emergencia:");
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(cellStyle);
			cell = row_ensayo.createCell(3);
			cell.setCellValue(fechaEmergencia);
			cell.setCellStyle(cellStyle);

			// Si es una plantilla ya no genera cabecera
			if (!plantilla) {
				// Genero la cabecera del ensayo y la posicion de las
				// enfermedades
				row_ini = generarCabeceraEnsayoXLS(row_ini);
			} else {
				// misma posicion de las enfermedades que generarCabeceraEnsayoXLS
				int colEnf = 11;
				// Rebuilds the same id-to-column mapping the header would produce, with diseases
				// in procal order at columns 12, 13 and onward, because the template's own header
				// is not read.
				for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
					colEnf++;
					map_enf_col.put(enf.getId(), colEnf);
				}
			}

			// Rounds to a whole number with DecimalFormat's default half-even rounding, so 3456.4
			// gives "3456". The text is parsed back to int for Kg/Ha and for non-COBB disease
			// values.
			DecimalFormat df = new DecimalFormat("#0;(#)");
			// The decimal separator is forced to '.' so the one-decimal text can be parsed back
			// with Double.parseDouble under any default locale; 78.46 gives "78.5" and then 78.5.
			DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
			otherSymbols.setDecimalSeparator('.');
			DecimalFormat df_1dec = new DecimalFormat("#0.0;(#)", otherSymbols);
			Cell refCell = null;

			// Data rows start right after the emergence-date row, or after the second header row
			// when a header was generated.
			row_ini++;
			// rep_corte holds the repetition number of the previous row, and 0 marks that no row
			// has been written yet.
			int rep_corte = 0;
			for (Repeticion rep : ensayo.getRepeticiones()) {
				// corte de control por numero de repeticion
				if ((rep_corte != rep.getNroRepeticion()) && (rep_corte != 0)) {
					// The average repetition is numbered cantidadRepeticiones + 1; when it first
					// appears, a title and a second header are inserted. Trace: if the last
					// ordinary row is at index 40, rows 41 to 43 stay empty, the title goes on 44,
					// the header on 45 and 46, and the first average row on 47.
					if (rep.getNroRepeticion() == ensayo.getCantidadRepeticiones() + 1) {
						// Pongo un renglon en blanco entre la ultima repeticion
						// y el promedio
						row_ini++;
						row_ini++;

						row_ini = generarCabeceraEnsayoPromedioXLS(row_ini);
						row_ini = generarCabeceraEnsayoXLS(row_ini);

						row_ini++;
					}

					rep_corte = rep.getNroRepeticion();
				} else {
					rep_corte = rep.getNroRepeticion();
				}

				Row row = sheet.createRow(row_ini);
				// Columna: Nro Parcela o Nombre
				cell = row.createCell(XLS_COL_PARC);
				// A non-positive parcel number is replaced by the trial name as text.
				if (rep.getNroParcela() > 0) {
					cell.setCellValue(rep.getNroParcela());
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				} else {
					cell.setCellValue(rep.getEnsayo().getNombre());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if (refCell == null) {
					refCell = cell;
				}
				// columna: ECR
				cell = row.createCell(XLS_COL_NROREP);
				// ECR is written as text, formatted through df.
				cell.setCellValue(df.format(rep.getNroRepeticion()));
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// Nro de Tratamiento
				cell = row.createCell(XLS_COL_TRAT);
				cell.setCellValue(rep.getNroTratamiento());
				cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cell.setCellStyle(cellStyle);

				// Nombre de Cruza o Genealogia
				cell = row.createCell(XLS_COL_CRUZA);
				cell.setCellValue((rep.getLinea().getCruza()));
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
				// Kg/Ha is rounded to an integer through df before being stored as a number.
				if ((rep.getPesoKGHA() != null) && (dataRinde)) {
					cell.setCellValue(Integer.parseInt(df.format(rep.getPesoKGHA())));
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				}

				cell = row.createCell(XLS_COL_PH);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// PH is held as text. When it parses as a number it is written with one decimal;
				// otherwise the original text is written as a string cell.
				if ((rep.getPh() != null) && (rep.getPh().length() != 0) && (dataRinde)) {
					try {
						Double d = Double.parseDouble(rep.getPh());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					} catch (Exception e) {
						System.out.println("Error al convertir el numero: " + rep.getPh());
						cell.setCellValue(rep.getPh());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
				}

				cell = row.createCell(XLS_COL_PMS);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// PMS follows the same rule as PH.
				if ((rep.getPms() != null) && (rep.getPms().length() != 0) && (dataRinde)) {

					// rep.getPms() es String.
					try {
						Double d = Double.parseDouble(rep.getPms());
						cell.setCellValue(Double.parseDouble(df_1dec.format(d)));
						cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					} catch (Exception e) {
						System.out.println("Error al convertir Double: " + rep.getPms());
						cell.setCellValue(rep.getPms());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}

				}

				cell = row.createCell(XLS_COL_PROT);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// Protein is written as stored, without rounding.
				if ((rep.getProteina() != null) && (dataRinde)) {
					cell.setCellValue(rep.getProteina());
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
				}

				// The %3mt column is only styled; no value is written to it.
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
				// PV is omitted when empty or "0"; otherwise it is written trimmed as text, and
				// only with dataRinde.
				if ((rep.getPv() != null) && (rep.getPv().length() != 0) && !rep.getPv().equals(new String("0"))) {
					if (dataRinde) {
						cell.setCellValue(rep.getPv().trim());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
				}
				cell = row.createCell(XLS_COL_ALTURA);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// Height follows the same rule as PV.
				if ((rep.getAltura() != null) && (rep.getAltura().length() != 0) && !rep.getAltura().equals(new String("0"))) {
					if (dataRinde) {
						cell.setCellValue(rep.getAltura().trim());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}

				}
				cell = row.createCell(XLS_COL_ESP);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// ESP is held as year-month-day text and exported as day/month text by
				// convertFromStringToDate.
				if ((rep.getEsp() != null) && (rep.getEsp().length() != 0) && (dataRinde)) { // convertir formato de fecha
					String celdaFecha = convertFromStringToDate(rep.getEsp());
					cell.setCellValue(celdaFecha);
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				cell = row.createCell(XLS_COL_MAD);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// MAD is converted the same way as ESP.
				if ((rep.getMf() != null) && (rep.getMf().length() != 0) && (dataRinde)) { // convertir formato de fecha
					String celdaFecha = convertFromStringToDate(rep.getMf());
					cell.setCellValue(celdaFecha);
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}

				// xls_col ends as the highest disease column seen, never below 13, and the three
				// observation columns follow it. With five diseases at 12 to 16, the observations
				// land on 17, 18 and 19, matching the header.
				int xls_col = XLS_COL_ENFS_1RA;
				int col_enf = 0;
				for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
					col_enf = map_enf_col.get(enf.getId());
					cell = row.createCell(col_enf);
					// One lookup runs per disease and repetition; a null result leaves the cell
					// blank, though styled and typed numeric.
					EnfermedadRepeticion enfRep = enfRepController.obtenerEnfermedadRepeticion(rep, enf);
					if (enfRep != null) {
						// Diseases whose tipoDato is COBB keep one decimal; all others are rounded
						// to an integer through df.
						if (enf.getTipoDato().toUpperCase().equals(new String("COBB"))) {
							cell.setCellValue(Double.valueOf(df_1dec.format(enfRep.getValor())));
						} else {
							cell.setCellValue(Integer.parseInt(df.format(enfRep.getValor())));
						}
					}
					cell.setCellType(Cell.CELL_TYPE_NUMERIC);
					CellStyle cellStyleCenter = myWorkBook.createCellStyle();
					cellStyleCenter.setAlignment(CellStyle.ALIGN_CENTER);
					cellStyleCenter.setBorderLeft(CellStyle.BORDER_THIN);
					cell.setCellStyle(cellStyleCenter);

					if (xls_col < col_enf) {
						xls_col = col_enf;
					}
				}
				// 1ra Obs
				xls_col = xls_col + 1;
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				// Only the first two observations are written, each trimmed and only with dataObs;
				// the third column is styled but left empty.
				if (rep.getObservaciones().size() > 0) {
					if (dataObs) {
						cell.setCellValue(rep.getObservaciones().get(0).getDescripcion().trim());
						cell.setCellType(Cell.CELL_TYPE_STRING);
					}
				}
				// 2da Obs
				xls_col = xls_col + 1;
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
				if ((dataObs) && (rep.getObservaciones().size() > 1)) {
					cell.setCellValue(rep.getObservaciones().get(1).getDescripcion().trim());
					cell.setCellType(Cell.CELL_TYPE_STRING);
				}
				// 3ra Obs
				xls_col = xls_col + 1;
				cell = row.createCell(xls_col);
				cellStyle = myWorkBook.createCellStyle();
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);

				// Each repetition takes exactly one sheet row.
				row_ini++;

			}

			// The summary block starts on the row after the last repetition, at column D.
			int col = 3;
			// Seccion con los tes de fisher si contiene >= 3 testigos
			fontArial12Bold = myWorkBook.createFont();
			fontArial12Bold.setFontHeightInPoints((short) 12);
			fontArial12Bold.setFontName("Arial");
			fontArial12Bold.setColor(IndexedColors.BLACK.getIndex());
			fontArial12Bold.setBoldweight(Font.BOLDWEIGHT_BOLD);

			// A single bold, medium-bordered style is shared by every summary cell.
			CellStyle styleCellFontBorder = sheet.getWorkbook().createCellStyle();

			styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
			styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);
			styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
			styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);
			styleCellFontBorder.setFont(fontArial12Bold);
			styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);

			Row row = sheet.createRow(row_ini);
			// celda con el titulo 3MVT
			cell = row.createCell(col);
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
			cell.setCellStyle(styleCellFontBorder);
			cell.setCellValue("3MVT");
			col = col + 1;

			cell = row.createCell(col);
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
			cell.setCellStyle(styleCellFontBorder);
			// obtengo los datos del anova del ensayo
			// Base 3MVT
			List<AnovaTestigo> testigos = anovaTestigoController.obtenerAnovaTestigos(ensayo);
			int i = 0;
			Double media = 0.0;
			Double porc3MVT = 0.0;
			// Keeps only entries ranked 1 to 3 and sums their prom_3mvt, and only when there are
			// at least three entries. The size test is re-checked after each removal, so the loop
			// stops once fewer than three remain. Example: ranks 1, 2, 3 and 5 with averages 10,
			// 20, 30 and anything drop the fourth entry and give 60 / 3 = 20.
			while (i < testigos.size() && testigos.size() >= 3) {
				if ((testigos.get(i).getRank_3mvt() >= 1) && (testigos.get(i).getRank_3mvt() <= 3)) {
					porc3MVT = porc3MVT + testigos.get(i).getProm_3mvt();
					i++;// Avanza
				} else {
					testigos.remove(i); // Automaticamente me recorre la lista
				}
			}
			// The base shown comes from the first remaining entry. With fewer than three entries
			// the loop is skipped and the sum stays 0, so the percentage is 0; with no entries
			// both values stay 0.0.
			if (testigos.size() > 0) {
				media = testigos.get(0).getBase_3mvt();
				// Promedio 3mvt
				porc3MVT = porc3MVT / testigos.size();
			}
			cell.setCellValue(media);
			// The base value spans columns 4 to 6 (E to G), the percentage goes in column 7 (H),
			// and the ANOVA block starts at column 8 (I).
			CellRangeAddress cellRangeAddress = new CellRangeAddress(row.getRowNum(), row.getRowNum(), col, col + 2);
			sheet.addMergedRegion(cellRangeAddress);
			col = col + 3;

			cell = row.createCell(col);
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
			cell.setCellStyle(styleCellFontBorder);
			cell.setCellValue(porc3MVT);
			col = col + 1;

			// LSD y CV
			if (ensayo.getPromedioAnova() == null) {
				// sin calculo de anova
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue("SIN CALCULO DE ANOVA PARA ESTE ENSAYO");
				cellRangeAddress = new CellRangeAddress(row.getRowNum(), row.getRowNum(), col, col + 7);
				sheet.addMergedRegion(cellRangeAddress);
				col = col + 7;
				cell = row.createCell(col);
				cell.setCellStyle(styleCellFontBorder);
			} else {
				// With ANOVA, the first row has LSD at 8 to 9 and its value at 10 to 12. The next
				// row has Media at 8, the average at 9, CV at 10 to 11 and the CV value at 12.
				int colLSD = col;
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue("LSD");
				cellRangeAddress = new CellRangeAddress(row.getRowNum(), row.getRowNum(), col, col + 1);
				sheet.addMergedRegion(cellRangeAddress);
				col = col + 2;
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				if (ensayo.getAnovaDMS() != null) // Duncan no tiene una DMS unica
					cell.setCellValue(ensayo.getAnovaDMS());
				cellRangeAddress = new CellRangeAddress(row.getRowNum(), row.getRowNum(), col, col + 2);
				sheet.addMergedRegion(cellRangeAddress);
				col = col + 2;
				cell = row.createCell(col);
				cell.setCellStyle(styleCellFontBorder);
				// The second ANOVA row takes the next sheet row, so row_ini ends on the last row
				// written.
				row_ini++;
				// Otra fila abajo
				row = sheet.createRow(row_ini);
				col = colLSD;
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue("Media");

				col = col + 1;
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue(ensayo.getPromedioAnova());

				col = col + 1;
				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue("CV");
				cellRangeAddress = new CellRangeAddress(row.getRowNum(), row.getRowNum(), col, col + 1);
				sheet.addMergedRegion(cellRangeAddress);
				col = col + 2;

				cell = row.createCell(col);
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(styleCellFontBorder);
				cell.setCellValue(ensayo.getAnovaCV());
			}

			// The new sheet becomes active, and the view scrolls so the first written row appears
			// at the top.
			myWorkBook.setActiveSheet(myWorkBook.getSheetIndex(sheet));
			// Centro la grilla para que se vea en la parte de arriba
			sheet.showInPane(row_active, 0);
			// The workbook is already fully in memory, so the output stream can overwrite the same
			// path that was read at the start.
			FileOutputStream fileOut = new FileOutputStream(filename);
			myWorkBook.write(fileOut);

			// cierro el archivo
			fileOut.flush();
			fileOut.close();

			System.out.println("Finalizado generacion de Archivo Excel...");

		} catch (FileNotFoundException fe) {
			// Failures are printed and rethrown as ImportarEnsayoPropioException with a message in
			// Spanish.
			fe.printStackTrace();
			throw new ImportarEnsayoPropioException("No se pudo abrir el archivo para escritura: " + filename);
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

	}

	/**
	 * Turns a year-month-day string into day/month text, dropping the year. On any failure it
	 * prints the exception message and returns the input unchanged: "abc" comes back as "abc", and
	 * null comes back as null. SimpleDateFormat is lenient by default and DateFormat.parse reads
	 * only a leading date, so out-of-range fields roll over and trailing text is ignored.
	 */
	private static String convertFromStringToDate(String fecha) {
		// La fecha viene como String en formato yyyy-MM-dd;
		// la paso a Date y luego a String dd/MM
		String mm_dd = fecha;
		try {
			DateFormat formatter;
			Date date1 = null;
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			date1 = (Date) formatter.parse(fecha.trim());
			formatter = new SimpleDateFormat("dd/MM");
			mm_dd = formatter.format(date1);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return mm_dd;
	}

	/**
	 * Writes the two header rows starting one row below row_ini and returns the index of the
	 * second. It fills map_enf_col and last_col as side effects and needs sheet and fontArial12
	 * set beforehand.
	 */
	private static int generarCabeceraEnsayoXLS(int row_ini) {
		row_ini++;
		Row row_ensayo = sheet.createRow(row_ini);
		System.out.println("generando Cabecera en Linea: " + String.valueOf(row_ini));
		List<Enfermedad> listEnfermedades = new ArrayList<Enfermedad>();
		listEnfermedades = enfController.obtenerEnfermedadesOrderByProcal();
		// encabezados en 2 filas
		// Colaps row col 0
		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini + 1, 0, 0);
		sheet.addMergedRegion(cellRangeAddress);
		Cell cell = row_ensayo.createCell(0);
		cell.setCellValue(COL_PARC);
		cell.setCellType(Cell.CELL_TYPE_STRING);

		CellStyle styleCellFont = sheet.getWorkbook().createCellStyle();

		styleCellFont.setFont(fontArial12);
		styleCellFont.setAlignment(CellStyle.ALIGN_CENTER);

		styleCellFont.setVerticalAlignment(CellStyle.VERTICAL_CENTER);

		cell.setCellStyle(styleCellFont);

		// Colaps row col 1
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini + 1, 1, 1);
		sheet.addMergedRegion(cellRangeAddress);
		cell = row_ensayo.createCell(1);
		cell.setCellValue(COL_NROREP);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);

		// Colaps row col 2
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini + 1, 2, 2);
		sheet.addMergedRegion(cellRangeAddress);
		cell = row_ensayo.createCell(2);
		cell.setCellValue(COL_TRAT);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);

		// Colaps row col 3
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini + 1, 3, 3);
		sheet.addMergedRegion(cellRangeAddress);
		cell = row_ensayo.createCell(3);
		cell.setCellValue(COL_CRUZA);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFont);

		// Colaps row col 4
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini, 4, 11 + listEnfermedades.size());
		sheet.addMergedRegion(cellRangeAddress);
		int lastColEnf = 11 + listEnfermedades.size();
		cell = row_ensayo.createCell(4);
		cell.setCellValue("DATOS DE CAMPO");
		cell.setCellType(Cell.CELL_TYPE_STRING);

		// Colaps row col
		cell = row_ensayo.createCell(lastColEnf + 1);
		cell.setCellValue("OBSERVACIONES");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		// last_col is set here only for this merge; it is reset to 11 below and counted up again
		// to the same final value.
		last_col = cell.getColumnIndex() + 2;
		cellRangeAddress = new CellRangeAddress(row_ini, row_ini, lastColEnf + 1, last_col);
		sheet.addMergedRegion(cellRangeAddress);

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

		// CampoS de campo de la fila KGHA
		cell = row_ensayo.createCell(XLS_COL_KGHA);
		cell.setCellValue(COL_KGHA);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila PH
		cell = row_ensayo.createCell(XLS_COL_PH);
		cell.setCellValue(COL_PH);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila PMS
		cell = row_ensayo.createCell(XLS_COL_PMS);
		cell.setCellValue(COL_PMS);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila Prot
		cell = row_ensayo.createCell(XLS_COL_PROT);
		cell.setCellValue(COL_PROT);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila %3mt
		cell = row_ensayo.createCell(XLS_COL_3MT);
		cell.setCellValue(COL_3MT);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila PV
		cell = row_ensayo.createCell(XLS_COL_PV);
		cell.setCellValue(COL_PV);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila ALTURA
		cell = row_ensayo.createCell(XLS_COL_ALTURA);
		cell.setCellValue(COL_ALTURA);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila ESP
		cell = row_ensayo.createCell(XLS_COL_ESP);
		cell.setCellValue(COL_ESP);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Campo de la fila MAD
		cell = row_ensayo.createCell(XLS_COL_MAD);
		cell.setCellValue(COL_MAD);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// lista de enfermedades
		last_col = 11;
		// Disease labels go at column 12 onward in procal order, the same order used by the row
		// loop and the template branch, and each column is recorded in map_enf_col.
		for (Enfermedad enf : enfController.obtenerEnfermedadesOrderByProcal()) {
			last_col++;
			cell = row_ensayo.createCell(last_col);
			cell.setCellValue(enf.getDescripcion().trim());
			cell.setCellType(Cell.CELL_TYPE_STRING);
			cell.setCellStyle(styleCellFontBorder);
			map_enf_col.put(enf.getId(), last_col);
		}

		// The three observation labels follow the last disease column.
		last_col++;
		cell = row_ensayo.createCell(last_col);
		cell.setCellValue(COL_OBS1);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		last_col++;
		cell = row_ensayo.createCell(last_col);
		cell.setCellValue(COL_OBS3);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		last_col++;
		cell = row_ensayo.createCell(last_col);
		cell.setCellValue(COL_OBS5);
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		// Borders are applied to every merged region in the sheet so far, including regions added
		// before this call.
		setBordersToMergedCells(sheet.getWorkbook(), sheet);

		return row_ini;
	}

	/**
	 * RegionUtil draws a medium border along the outer cells of each merged region, since one
	 * cell's style would not frame the whole region. The region count is read once, before the
	 * loop.
	 */
	private static void setBordersToMergedCells(Workbook workBook, Sheet sheet) {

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
	 * Writes the "REPETICIÓN PROMEDIO" title one row below row_ini, merged from column 0 to
	 * last_col in bordered Arial 24, and returns that row. last_col must already hold the header
	 * width (19 with five diseases), and fontArial24 must exist.
	 */
	private static int generarCabeceraEnsayoPromedioXLS(int row_ini) {
		row_ini++;
		Row row_ensayo = sheet.createRow(row_ini);

		CellStyle styleCellFontBorder = sheet.getWorkbook().createCellStyle();

		styleCellFontBorder.setBorderLeft(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderRight(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderBottom(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setBorderTop(CellStyle.BORDER_MEDIUM);
		styleCellFontBorder.setFont(fontArial24);
		styleCellFontBorder.setAlignment(CellStyle.ALIGN_CENTER);

		CellRangeAddress cellRangeAddress = new CellRangeAddress(row_ini, row_ini, 0, last_col);
		sheet.addMergedRegion(cellRangeAddress);

		Cell cell = row_ensayo.createCell(0);
		cell.setCellValue("REPETICIÓN PROMEDIO");
		cell.setCellType(Cell.CELL_TYPE_STRING);
		cell.setCellStyle(styleCellFontBorder);

		return row_ini;
	}

}
