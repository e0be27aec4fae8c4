package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoException;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoPropioException;
import ar.com.ralvono.cseagro.model.DatosRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class EnsayoPropioExcelReader {	
	
	/**
	 * Lee los pesos de las parcelas desde un archivo Excel
	 * 
	 * @param filename
	 * @param filaInicial
	 * @param columnaParcela
	 * @param columnaPeso
	 * @param columnaKGHA
	 * @return
	 * @throws ImportarEnsayoPropioException
	 */
	public static List<Repeticion> importarPesos(String filename, Integer filaInicial, Integer columnaParcela, Integer columnaPeso, Integer columnaKGHA) throws ImportarEnsayoPropioException {
		Workbook workbook = null;
		try {
			// Both read failures end in the same message. Only the BIFF parse error also prints
			// its stack trace.
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			e.printStackTrace();
			throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}
		
		// Sheet 0 is read below, so a workbook without sheets is rejected before that access.
		if(workbook.getSheets().length <= 0)
			throw new ImportarEnsayoPropioException("El archivo Excel debe contener al menos una hoja.");		
		
		List<Repeticion> repeticiones = new ArrayList<Repeticion>();
		Repeticion repeticion = null;
		
		Sheet sheet = workbook.getSheet(0);
		int rowsLength = sheet.getRows(); // cantidad de filas a leer

		Integer nroParcela = null;
		String dato = null;
		Cell[] cells = null;
		
		// filaInicial and the column arguments are 1-based spreadsheet positions, while jxl
		// indexes from 0. With filaInicial 12, the first row read has index 11. Every row up to
		// sheet.getRows() is parsed, so trailing rows also need a valid plot number.
		for (int row = filaInicial - 1; row < rowsLength; row++) { // se comienza con fila con valores
			cells = sheet.getRow(row);
			
			repeticion = new Repeticion();
			
			// nroParcela			
			if (!Validation.validIntegerNumber(cells[columnaParcela - 1].getContents())) {
				throw new ImportarEnsayoPropioException("El número de parcela " + cells[columnaParcela - 1].getContents() + " no es un número válido.");
			}
			
			// Parsing only after validation means a bad cell raises ImportarEnsayoPropioException
			// with the raw text rather than a NumberFormatException.
			nroParcela = Integer.parseInt(cells[columnaParcela - 1].getContents());
			repeticion.setNroParcela(nroParcela);
			
			// Rows with a plot number of zero or less are skipped and never reach the returned
			// list.
			if(nroParcela > 0) {				
				
				// A column argument of 0 or less turns this value off, and peso is then never set
				// on the repeticion.
				if(columnaPeso > 0) {
					//obtención de la cadena del dato a partir de la columna indicada
					dato = cells[columnaPeso - 1].getContents();
					//reemplazo de todas las comas(",") si hay, por puntos(".")
					if(dato.lastIndexOf(',') > 0)
						dato = dato.replace(',','.');
					
					//validación de que el dato sea un número
					if(columnaPeso > 0 && !Validation.validDoubleNumber(dato)) {
						throw new ImportarEnsayoPropioException("El peso " + dato + " no es un número válido.");
					}
					
					//seteo del dato ya convertido a double
					Double peso = Double.parseDouble(dato);
					repeticion.setPeso(peso);
				}
				
				// The KGHA column follows the same rule independently, so either value, both or
				// neither can be read.
				if(columnaKGHA > 0) {
					//obtención de la cadena del dato a partir de la columna indicada
					dato = cells[columnaKGHA - 1].getContents();
					//reemplazo de todas las comas(",") si hay, por puntos(".")
					if(dato.lastIndexOf(',') > 0)
						dato = dato.replace(',','.');
					
					//validación de que el dato sea un número
					if(!Validation.validDoubleNumber(dato)) {
						throw new ImportarEnsayoPropioException("El peso de KGHA" + dato + " no es un número válido.");
					}
					
					//seteo del dato ya convertido a double
					Double peso = Double.parseDouble(dato);
					repeticion.setPesoKGHA(peso);
				}
			
				// Rows are added in sheet order. Repeated plot numbers stay as separate entries.
				repeticiones.add(repeticion);
			}
		}
		
		return repeticiones;
	}
	
	/**
	 * crea las repeticiones del ensayo a partir del excel
	 * 
	 * @throws ImportarEnsayoException
	 */
	private static void creacionRepeticiones(Sheet sheet, Ensayo ensayo) throws ImportarEnsayoException {
		int rowsLength = sheet.getRows(); // cantidad de filas a leer
		
		LineaController lineasController = LineaController.getInstance();
		
		List<Repeticion> repeticiones = new ArrayList<Repeticion>();
		
		Repeticion repeticion = null;
		String nroAccion = null;
		String cruza = null;
		String origen = null;
		String pedigree = null;
		String anio = null;
		String pv = null;
		String esp = null;
		String altura = null;
		String mf = null;
		String pms = null;
		String ph = null;
		Integer nroParcela = null;
		Integer nroTratamiento = null;
		Integer nroRepeticion = null;
		Linea linea = null;
		
		// Index 11 is the twelfth spreadsheet row. Every row from there on needs plot, treatment
		// and repetition numbers, or the whole import fails.
		for (int row = 11; row < rowsLength; row++) { // se comienza con fila con valores
			Cell[] cells = sheet.getRow(row);
			
			repeticion = new Repeticion();
			
			// nroParcela			
			if (!Validation.validIntegerNumber(cells[0].getContents())) {
				throw new ImportarEnsayoException("El número de parcela " + cells[0].getContents() + " no es un número válido.");
			}
			
			nroParcela = Integer.parseInt(cells[0].getContents());
			repeticion.setNroParcela(nroParcela);
			
			// nroTratamiento
			if (!Validation.validIntegerNumber(cells[1].getContents())) {
				throw new ImportarEnsayoException("El número de tratamiento " + cells[1].getContents() + " no es un número válido.");
			}
			
			nroTratamiento = Integer.parseInt(cells[1].getContents());		
			repeticion.setNroTratamiento(nroTratamiento);
			
			nroAccion = cells[2].getContents();		
			cruza = cells[3].getContents();		
			origen = cells[4].getContents();		
			pedigree = cells[5].getContents();		
			anio = cells[6].getContents();		
						
			// The line is looked up by the accession, cross, pedigree, origin and year cells. It
			// must already exist here.
			linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);
			
			// An unknown line aborts the import, so lines have to be created before this method
			// runs.
			if(linea == null) {
				throw new ImportarEnsayoException("No se puede encontrar la linea " + nroAccion + " " + cruza + " " + pedigree + " " + origen);
			}
			
			repeticion.setLinea(linea);
			
			pv = cells[6].getContents();		
			repeticion.setPv(pv);
			
			esp = cells[7].getContents();		
			repeticion.setEsp(esp);
			
			altura = cells[8].getContents();		
			repeticion.setAltura(altura);						
			
			mf = cells[9].getContents();		
			repeticion.setMf(mf);						
			
			pms = cells[10].getContents();		
			repeticion.setPms(pms);						
			
			ph = cells[11].getContents();		
			repeticion.setPh(ph);						
			
			// nroRepetición
			if (!Validation.validIntegerNumber(cells[12].getContents())) {
				throw new ImportarEnsayoException("El número de repetición " + cells[12].getContents() + " no es un número válido.");
			}
			
			nroRepeticion = Integer.parseInt(cells[12].getContents());
			repeticion.setNroRepeticion(nroRepeticion);
			
			// nueva repetición activa
			repeticion.setActiva(true);
			// Each repetition is linked back to its ensayo and starts active.
			repeticion.setEnsayo(ensayo);
									
			repeticiones.add(repeticion);		
		}
		
		ensayo.setRepeticiones(repeticiones);								
	}
	
	/**
	 * Crea un DatosRepeticion por cada número de repetición del ensayo
	 * 
	 * @param ensayo
	 */
	private static void creacionDatosRepeticiones(Ensayo ensayo) {
		int cantidadRepeticiones = ensayo.getCantidadRepeticiones();
		
		Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>(); 
		DatosRepeticion datosRepeticion = null;
		
		// Numbers run from 1 to cantidadRepeticiones inclusive, so a count of 4 creates 1, 2, 3
		// and 4. A count of zero or less leaves the set empty.
		for(int nroRepeticion = 1; nroRepeticion <= cantidadRepeticiones; nroRepeticion++) {
			datosRepeticion = new DatosRepeticion();
			datosRepeticion.setEnsayo(ensayo);
			datosRepeticion.setNroRepeticion(nroRepeticion);
			datosRepeticiones.add(datosRepeticion);
		}
		
		ensayo.setDatosRepeticiones(datosRepeticiones);
	}
	
	/**
	 * Agrega las líneas de la hoja que todavía no existen
	 * 
	 * @param sheet
	 */
	private static void validacionExistenciaYCreacionLineas(Sheet sheet) {
		int rowsLength = sheet.getRows(); // cantidad de filas a leer

		LineaController lineasController = LineaController.getInstance();
		
		//validación de la existencia de las líneas
		String nroAccion = null;
		String cruza = null;
		String origen = null;
		String pedigree = null;
		String anio = null;
		
		Linea linea = null;
		
		// Index 10 is spreadsheet row 11. Each missing line is added as its row is read, not after
		// the whole sheet has been checked.
		for (int row = 10; row < rowsLength; row++) { // se comienza desde la fila 11, primera con valores
			Cell[] cells = sheet.getRow(row);
			
			nroAccion = cells[2].getContents();		
			cruza = cells[3].getContents();		
			origen = cells[4].getContents();		
			pedigree = cells[5].getContents();		
			anio = cells[6].getContents();		
						
			linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);
			
			// The new line is built from the same five cells used as the lookup key.
			if(linea == null) {
				//la línea no está en la BD, por lo tanto se agrega
				linea = new Linea(nroAccion, cruza, pedigree, origen, anio);
				lineasController.agregar(linea);
			}
		}		
	}
}
