/*
 * Reads plot data from the first sheet of an .xls workbook with the jxl library and turns each
 * data row into a Repeticion. The public import uses caller-given 1-based start row and columns,
 * keeps only rows with a positive plot number, and converts optional weight cells that may use a
 * decimal comma. The private helpers read a fixed column layout instead. They resolve or register
 * each line through the LineaController singleton, fill an Ensayo with its repetitions, and build
 * one DatosRepeticion per repetition number.
 */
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
     * Importa los pesos desde el EXCEL.
     * @param filename nombre del archivo EXCEL
     * @param filaInicial fila de inicio de repeticiones
     * @param columnaParcela numero de columna dnd está el número de parcela
     * @param columnaPeso numero de columna dnd está el peso de la repetición
     * @param columnaKGHA numero de columna dnd está el peso en KGHA de la repetición
     * @return Una lista con las repeticiones
     * @throws ImportarEnsayoPropioException en caso de problemas en el formato del archivo.
     */
    public static List<Repeticion> importarPesos(String filename, Integer filaInicial, Integer columnaParcela,
            Integer columnaPeso, Integer columnaKGHA) throws ImportarEnsayoPropioException {
        Ensayo ensayo = null;

        Workbook workbook = null;
        try {
            // Both a malformed workbook (BiffException) and a read failure (IOException) become
            // the same ImportarEnsayoPropioException message, so callers cannot tell them apart.
            workbook = Workbook.getWorkbook(new File(filename));
        } catch (BiffException e) {
            throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
        } catch (IOException e) {
            throw new ImportarEnsayoPropioException("Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
        }

        // Guarantees that sheet index 0 exists before getSheet(0) is called below.
        if (workbook.getSheets().length <= 0) {
            throw new ImportarEnsayoPropioException("El archivo Excel debe contener al menos una hoja.");
        }

        List<Repeticion> repeticiones = new ArrayList<Repeticion>();
        Repeticion repeticion = null;
        // Only the first sheet is read; any further sheets are ignored.
        Sheet sheet = workbook.getSheet(0);
        int rowsLength = sheet.getRows();
        String dato = null;
        Integer numero = null;

        // filaInicial is 1-based as shown in Excel, so filaInicial 12 starts at row index 11; the
        // loop runs to the last row jxl reports, and a start beyond it returns an empty list.
        for (int row = filaInicial - 1; row < rowsLength; row++) {
            // A row with fewer cells than a requested column makes the array access below throw
            // ArrayIndexOutOfBoundsException, which is not wrapped in
            // ImportarEnsayoPropioException.
            Cell[] cells = sheet.getRow(row);
            repeticion = new Repeticion();

            // Parcela
            if (!Validation.validIntegerNumber(cells[columnaParcela - 1].getContents())) {
                throw new ImportarEnsayoPropioException("El número de parcela " + cells[columnaParcela - 1].getContents() + " no es un número válido.");
            }
            // Parsing happens only after Validation has accepted the cell text.
            Integer nroParcela = Integer.parseInt(cells[columnaParcela - 1].getContents());
            repeticion.setNroParcela(nroParcela);

            // Parcela debe ser mayor a 0
            if (nroParcela > 0) {
                
                // Peso
                if (columnaPeso > 0) {
                    dato = cells[columnaPeso - 1].getContents();
                    // Accepts a decimal comma: "12,5" becomes "12.5". Because the test is "> 0", a
                    // comma at index 0 such as ",5" is not converted, and replace swaps every
                    // comma, not only the last.
                    if (dato.lastIndexOf(',') > 0) {
                        // Se asegura de que no quede ninguna ',' sin reemplazar
                        dato = dato.replace(',', '.');
                    }
                    if (columnaPeso > 0 && !Validation.validDoubleNumber(dato)) {
                        throw new ImportarEnsayoPropioException("El peso " + dato + " no es un número válido.");
                    }
                    // The row was validated just above, so parseDouble only sees text Validation
                    // accepted.
                    Double peso = Double.parseDouble(dato);
                    repeticion.setPeso(peso);
                }
                
                // KGHA
                if (columnaKGHA > 0) {
                    dato = cells[columnaKGHA - 1].getContents();
                    if (dato.lastIndexOf(',') > 0) {
                        // Se asegura de que no quede ninguna ',' sin reemplazar
                        dato = dato.replace(',', '.');
                    }
                    if (!Validation.validDoubleNumber(dato)) {
                        throw new ImportarEnsayoPropioException("El peso de KGHA" + dato + " no es un número válido.");
                    }
                    Double peso = Double.parseDouble(dato);
                    repeticion.setPesoKGHA(peso);
                }

                // Result order follows sheet row order; rows with a non-positive plot never reach
                // the list.
                repeticiones.add(repeticion);
            }
        }

        return repeticiones;
    }

    /**
     * @param sheet Hoja del archivo, la que posee las repeticiones.
     * @param ensayo Ensayo a donde se agregarán las repeticiones.
     */
    private static void creacionRepeticiones(Sheet sheet, Ensayo ensayo) throws ImportarEnsayoException {
        int rowsLength = sheet.getRows();
        LineaController lineasController = LineaController.getInstance();

        List<Repeticion> repeticiones = new ArrayList<Repeticion>();
        Repeticion repeticion = null;
        // Fixed layout: data starts at row index 11, column 0 holds the plot, column 1 the
        // treatment, columns 2 to 6 identify the line, later columns hold raw trait values and
        // column 12 the repetition number.
        for (int row = 11; row < rowsLength; row++) {
            Cell[] cells = sheet.getRow(row);
            repeticion = new Repeticion();

            // Parcela
            if (!Validation.validIntegerNumber(cells[0].getContents())) {
                throw new ImportarEnsayoException("El número de parcela " + cells[0].getContents() + " no es un número válido.");
            }
            Integer nroParcela = Integer.parseInt(cells[0].getContents());
            repeticion.setNroParcela(nroParcela);

            // Tratamiento
            if (!Validation.validIntegerNumber(cells[1].getContents())) {
                throw new ImportarEnsayoException("El número de tratamiento " + cells[1].getContents() + " no es un número válido.");
            }
            Integer nroTratamiento = Integer.parseInt(cells[1].getContents());
            repeticion.setNroTratamiento(nroTratamiento);

            /**
             * Identificacion de la Linea
             */
            // Nro Accion
            String nroAccion = cells[2].getContents();
            // cruza
            String cruza = cells[3].getContents();
            // origen
            String origen = cells[4].getContents();
            // pedigree
            String pedigree = cells[5].getContents();
            // anio
            String anio = cells[6].getContents();

            // obtenerLinea takes pedigree before origen, unlike the column order (origen in column
            // 4, pedigree in column 5). An unknown line aborts the import with
            // ImportarEnsayoException.
            Linea linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);
            if (linea == null) {
                throw new ImportarEnsayoException("No se puede encontrar la linea " + nroAccion + " " + cruza + " " + pedigree + " " + origen);
            }
            repeticion.setLinea(linea);
            /**
             * Fin Identificacion de la Linea
             */

            // PV (p/v)
            String pv = cells[6].getContents();
            // Trait values are kept as the raw cell text, with no numeric validation.
            repeticion.setPv(pv);

            // Espigas
            String esp = cells[7].getContents();
            repeticion.setEsp(esp);

            // Altura
            String altura = cells[8].getContents();
            repeticion.setAltura(altura);

            // MF
            String mf = cells[9].getContents();
            repeticion.setMf(mf);

            // PMS
            String pms = cells[10].getContents();
            repeticion.setPms(pms);

            // PH (p/h)
            String ph = cells[11].getContents();
            repeticion.setPh(ph);

            // Repeticion
            if (!Validation.validIntegerNumber(cells[12].getContents())) {
                throw new ImportarEnsayoException("El número de repetición " + cells[12].getContents() + " no es un número válido.");
            }
            Integer nroRepeticion = Integer.parseInt(cells[12].getContents());
            repeticion.setNroRepeticion(nroRepeticion);

            // Each imported repetition is marked active and linked back to its ensayo, in addition
            // to being put in the ensayo's list below.
            repeticion.setActiva(true);
            repeticion.setEnsayo(ensayo);

            repeticiones.add(repeticion);
        }

        // The ensayo receives the list only after every row succeeded; any exception leaves its
        // repetitions unchanged.
        ensayo.setRepeticiones(repeticiones);
    }

    /**
     * @param ensayo Ensayo a donde se agregarán las repeticiones.
     */
    private static void creacionDatosRepeticiones(Ensayo ensayo) {
        // One DatosRepeticion is created per repetition number from 1 to the count, e.g. 3 gives
        // numbers 1, 2 and 3; a count of 0 or less yields an empty set.
        int cantidadRepeticiones = ensayo.getCantidadRepeticiones();

        Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>();
        DatosRepeticion datosRepeticion = null;
        for (int nroRepeticion = 1; nroRepeticion <= cantidadRepeticiones; nroRepeticion++) {
            datosRepeticion = new DatosRepeticion();
            datosRepeticion.setEnsayo(ensayo);
            datosRepeticion.setNroRepeticion(nroRepeticion);

            datosRepeticiones.add(datosRepeticion);
        }

        // The new set replaces whatever datosRepeticiones the ensayo held before.
        ensayo.setDatosRepeticiones(datosRepeticiones);
    }

    /**
     * @param sheet Hoja del archivo, la que posee las repeticiones.
     */
    private static void validacionExistenciaYCreacionLineas(Sheet sheet) {
        int rowsLength = sheet.getRows();

        LineaController lineasController = LineaController.getInstance();
        // Scans from row index 10 and reads the line identity from the same columns 2 to 6 used by
        // creacionRepeticiones.
        for (int row = 10; row < rowsLength; row++) {
            Cell[] cells = sheet.getRow(row);

            /**
             * Identificacion de la Linea
             */
            // Nro Accion
            String nroAccion = cells[2].getContents();
            // cruza
            String cruza = cells[3].getContents();
            // origen
            String origen = cells[4].getContents();
            // pedigree
            String pedigree = cells[5].getContents();
            // anio
            String anio = cells[6].getContents();

            // Same argument order as the lookup in creacionRepeticiones. A line the controller
            // does not return is built from these five values and added through agregar; existing
            // lines are left untouched.
            Linea linea = lineasController.obtenerLinea(nroAccion, cruza, pedigree, origen, anio);
            if (linea == null) {
                // Creo la linea
                linea = new Linea(nroAccion, cruza, pedigree, origen, anio);
                // La agrego
                lineasController.agregar(linea);
            }
        }

    }

}
