/*
 * Turns the first sheet of an Excel workbook into an Ensayo. leerDatosEnsayo only collects the raw
 * column-B header strings, while importarEnsayo parses the header rows into fields and then makes
 * three passes over the rows from index 11 on. Those passes must run in this order: missing lines
 * are registered through LineaController, then each row becomes a Repeticion bound to its stored
 * Linea, and finally one DatosRepeticion is made per repetition number. The last pass relies on
 * the repetition count set while parsing the header.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.exception.ImportarEnsayoException;
import ar.com.ralvono.cseagro.model.DatosRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Provee métodos para la importación de los datos de un ensayo desde un
 * archivo Excel.
 * 
 */
public class EnsayoExcelReader {

	/**
	 * Header rows start at row 0. leerDatosEnsayo reads 8 of them (indexes 0 to 7), but
	 * importarEnsayo's loop uses <= and reads 9 (0 to 8), which takes in the starting plot.
	 */
	private static int ENSAYO_DATOS_FIJOS = 8;

	/**
	 * Lee los datos de un ensayo desde un archivo Excel, sin validarlos
	 * 
	 * @param filename
	 * @return
	 */
	public static List<String> leerDatosEnsayo(String filename) throws ImportarEnsayoException {
		List<String> datosEnsayo = new ArrayList<String>();

		Workbook workbook = null;
		try {
			// A BiffException (content jxl cannot parse) and an IOException (file unreadable) both
			// end up as the same user-facing ImportarEnsayoException.
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			e.printStackTrace();
			throw new ImportarEnsayoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarEnsayoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

		// An empty workbook yields null here rather than an exception, so callers must check for
		// null before using the list.
		if (workbook.getSheets().length <= 0)
			return null;

		Sheet sheet = workbook.getSheet(0);
		String dato = null;

		// Only the second cell of each header row is used. A row whose cell array has fewer than
		// two entries raises ArrayIndexOutOfBoundsException, which becomes a format error.
		for (int row = 0; row < ENSAYO_DATOS_FIJOS; row++) {
			try {
				Cell[] cells = sheet.getRow(row);

				dato = cells[1].getContents();
			} catch (ArrayIndexOutOfBoundsException e) {
				// si una fila esta ausente la aplicación lanza el error

				throw (new ImportarEnsayoException("Ocurrió un error al leer el archivo. Verifique el formato del mismo."));
			}

			// The list keeps the sheet's row order, so position i holds the value from header row
			// i.
			datosEnsayo.add(dato);
		}

		return datosEnsayo;

	}

	/**
	 * Lee los datos de un ensayo desde un archivo en formato excel y retorna un
	 * objeto Ensayo
	 * 
	 * @param filename
	 * @return
	 */
	public static Ensayo importarEnsayo(String filename) throws ImportarEnsayoException {

		Ensayo ensayo = null;
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(new File(filename));
		} catch (BiffException e) {
			e.printStackTrace();
			throw new ImportarEnsayoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		} catch (IOException e) {
			throw new ImportarEnsayoException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
		}

		if (workbook.getSheets().length <= 0)
			throw new ImportarEnsayoException("El archivo Excel debe contener al menos una hoja.");

		Sheet sheet = workbook.getSheet(0);
		String dato = null;
		Integer numero = null;

		// In the loop below, the switch maps each header row index to one Ensayo field and rejects
		// bad values at once. Any header failure therefore aborts before lines or repetitions are
		// touched.
		ensayo = new Ensayo();

		// lectura del encabezado
		for (int row = 0; row <= ENSAYO_DATOS_FIJOS; row++) {
			try {
				Cell[] cells = sheet.getRow(row);

				dato = cells[1].getContents();
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new ImportarEnsayoException("Ocurrió un error al leer el archivo. Verifique el formato del mismo.");
			}

			switch (row) {
			case 0:
				if (!Validation.validIntegerNumber(dato))
					throw new ImportarEnsayoException("El año debe ser un numero entero válido");
				ensayo.setAnio(Integer.parseInt(dato));
				break;
			case 1:
				if (!Validation.validIntegerNumber(dato))
					throw new ImportarEnsayoException("La epoca debe ser un numero entero válido");

				numero = Integer.parseInt(dato);
				// Only epoch numbers 1 to 4 are accepted. The Epoca object itself comes from
				// EpocasController.
				if (numero > 0 && numero <= 4) {

					Epoca epoca = EpocasController.getInstance().obtenerEpoca(numero);
					ensayo.setEpoca(epoca);

				}
				else
					throw new ImportarEnsayoException("Los posibles valores de epoca son: 1, 2, 3 y 4");

				break;

			case 2:
				// getContents returns an empty string for a blank cell, so a blank name row fails
				// this length check.
				if (dato.length() == 0)
					throw new ImportarEnsayoException("El nombre no puede ser nulo");
				ensayo.setNombre(dato);
				break;
			case 3:
				if (dato != null)
					ensayo.setDescripcion(dato);
				break;
			case 4:

				// The locality is looked up by its text. If it is absent, it is added and then
				// looked up again, so the Ensayo holds the instance the controller returns rather
				// than a new one.
				Localidad localidad = LocalidadesController.getInstance().obtenerLocalidad(dato);
				if (localidad == null) {
					LocalidadesController.getInstance().agregar(dato);
					localidad = LocalidadesController.getInstance().obtenerLocalidad(dato);
				}
				ensayo.setLocalidad(localidad);
				break;
			case 5:
				// The date must follow day/month/year order. SimpleDateFormat is lenient by
				// default, so an out-of-range day such as 31 in month 02 rolls into the next month
				// instead of failing.
				SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
				Date fechaSiembra;
				try {

					fechaSiembra = formatoFecha.parse(dato);
					ensayo.setFechaSiembra(fechaSiembra);

				} catch (ParseException e) {

					throw new ImportarEnsayoException("El formato de fecha del ensayo no es válido (dd/mm/aaaa)");

				}
				break;
			case 6:
				if (!Validation.validIntegerNumber(dato))
					throw new ImportarEnsayoException("La cantidad de cruzas debe ser un numero entero válido");

				numero = Integer.parseInt(dato);

				// The upper bound always holds for an int, so in practice only a positive count
				// passes, e.g. 0 or -2 is rejected.
				if (numero > 0 && numero <= Integer.MAX_VALUE)
					ensayo.setCantidadCruzas(numero);
				else
					throw new ImportarEnsayoException("La cantidad de cruzas es invalida");

				break;
			case 7:
				if (!Validation.validIntegerNumber(dato))
					throw new ImportarEnsayoException("La cantidad de repeticiones debe ser un numero entero válido");

				numero = Integer.parseInt(dato);

				// This count later decides how many DatosRepeticion objects
				// creacionDatosRepeticiones builds.
				if (numero > 0 && numero <= Integer.MAX_VALUE)
					ensayo.setCantidadRepeticiones(numero);
				else
					throw new ImportarEnsayoException("La cantidad de repeticiones es invalida");

				break;
			// Row 8 is reached only because the header loop runs up to and including
			// ENSAYO_DATOS_FIJOS. Any integer is accepted here, with no range check.
			case 8:
				if (!Validation.validIntegerNumber(dato))
					throw new ImportarEnsayoException("La parcela inicial debe ser un numero entero válido");

				numero = Integer.parseInt(dato);
				ensayo.setParcela(numero);

			}

		}

		// Lines must be registered first, because creacionRepeticiones throws when a row's line
		// cannot be found.
		validacionExistenciaYCreacionLineas(sheet);
		creacionRepeticiones(sheet, ensayo);
		creacionDatosRepeticiones(ensayo);

		return ensayo;

	}

	/**
	 * crea las repeticiones del ensayo a partir del excel
	 * 
	 * @throws ImportarEnsayoException
	 */
	private static void creacionRepeticiones(Sheet sheet, Ensayo ensayo) throws ImportarEnsayoException {
		// Every row from index 11 up to getRows is treated as data, so a trailing non-numeric row
		// makes the plot check fail.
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

		// Data rows start at index 11, so indexes 9 and 10 are read by neither the header loop nor
		// this one. Column layout: 0 plot, 1 treatment, 2 to 6 line identity, 6 to 11 plot
		// attributes, 12 repetition number.
		for (int row = 11; row < rowsLength; row++) { // se comienza con fila
														// con valores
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

			// The arguments are passed as accession, cross, pedigree, origin, year, while the
			// sheet holds origin in column 4 and pedigree in column 5.
			linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);

			// After validacionExistenciaYCreacionLineas has run on the same rows, this throw is
			// reached only if the controller cannot return a line just added.
			if (linea == null) {
				throw new ImportarEnsayoException("No se puede encontrar la linea " + nroAccion + " " + cruza + " " + pedigree + " " + origen);
			}

			repeticion.setLinea(linea);

			// Column 6 is read twice: once as the line's year and once as pv.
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
			// Each repetition keeps a back-reference to its Ensayo, and the finished list replaces
			// the Ensayo's repetitions in one call.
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

		// Numbers run from 1 up to and including the count, e.g. a count of 3 creates entries 1, 2
		// and 3; a count of 0 would leave the set empty.
		for (int nroRepeticion = 1; nroRepeticion <= cantidadRepeticiones; nroRepeticion++) {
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

		// validación de la existencia de las líneas
		String nroAccion = null;
		String cruza = null;
		String origen = null;
		String pedigree = null;
		String anio = null;

		Linea linea = null;

		// This pass covers the same rows as creacionRepeticiones. Index 11 is the twelfth row of
		// the sheet.
		for (int row = 11; row < rowsLength; row++) { // se comienza desde la
														// fila 11, primera con
														// valores
			Cell[] cells = sheet.getRow(row);

			nroAccion = cells[2].getContents();
			cruza = cells[3].getContents();
			origen = cells[4].getContents();
			pedigree = cells[5].getContents();
			anio = cells[6].getContents();

			linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);

			// A missing line is stored with the same five values used for the lookup, so the same
			// lookup in creacionRepeticiones can resolve it. A row repeated later is found the
			// second time and is not added again.
			if (linea == null) {
				// la línea no está en la BD, por lo tanto se agrega
				linea = new Linea(nroAccion, cruza, pedigree, origen, anio);
				lineasController.agregar(linea);
			}
		}
	}

}
