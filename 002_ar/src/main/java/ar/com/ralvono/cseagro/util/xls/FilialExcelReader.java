/*
 * Writes a filial's crossing records for one year into a new single-sheet Excel workbook using the
 * jxl library, and reads a workbook back to check its plot-number column. exportar drives the
 * export. It resets the row and column cursors and loads the diseases with a positive count. It
 * then creates the workbook, sheet and fonts, and calls generarCabecera, generarEncabezadosTabla,
 * grabarFila once per record and autoAjustarColumnas before writing the file. The sheet, formats,
 * disease list and cursors are shared through static fields, so these steps must run in that order
 * and two exports must not overlap. importar opens the first sheet and validates plot numbers row
 * by row from a 1-based start row.
 */
package ar.com.ralvono.cseagro.util.xls;

import ar.com.ralvono.cseagro.controller.EnfermedadController;
import ar.com.ralvono.cseagro.controller.FilialCruzaEnfermedadController;
import ar.com.ralvono.cseagro.exception.ExportarFilialesException;
import ar.com.ralvono.cseagro.exception.ImportarFilialCruzaException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.FilialCruzaEnfermedad;
import ar.com.ralvono.cseagro.util.Validation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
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
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Static utility: every method works on the class-level fields below instead of an instance, so
 * the state one step leaves behind is the input of the next.
 */
public class FilialExcelReader {

    /**
     * Workbook of the export in progress; created in exportar and written and closed only at its
     * end.
     */
    private static WritableWorkbook workbook;
    /**
     * Zero-based row cursor. The header leaves it at 5 and the column headers at 6. exportar
     * advances it after each data row, and its parity picks the row background.
     */
    private static int row;
    /**
     * Zero-based column cursor, post-incremented per cell. After the last data row it holds the
     * total column count that autoAjustarColumnas iterates over.
     */
    private static int col;
    /**
     * Right-aligned in generarCabecera and used for its captions.
     */
    private static WritableCellFormat arial12BoldFormat;
    /**
     * Left-aligned in generarCabecera and used for its values.
     */
    private static WritableCellFormat arial12Format;
    /**
     * Given centre alignment and a thin border in generarEncabezadosTabla for every column title.
     */
    private static WritableCellFormat arial10BoldFormat;
    /**
     * Sheet at index 0 that every writer adds cells to.
     */
    private static WritableSheet sheet;
    /**
     * Diseases of the filial with a positive count. They produce both the trailing header titles
     * and the trailing cells of each row, so the two stay aligned.
     */
    private static List<Enfermedad> enfermedades;

    /**
     * Exporta la información de las filiales.
     *
     * @param filename
     *            Nombre del archivo a generar.
     * @param anio
     *            Año del cual se extrae la información.
     * @param filial
     *            Filial de la cual se extrae la información.
     * @param fcruzas
     *            Información de las filiales cruzas generadoras.
     * @throws ExportarFilialesException
     *             Si ocurrió un error al generar el excel.
     */
    public static void exportar(final String filename, final Anio anio, final Filial filial,
            final List<FilialCruza> fcruzas) throws ExportarFilialesException {
        // Both cursors must start at zero because, being static, they still hold the previous
        // export's final positions.
        row = 0;
        col = 0;

        // Obtener enfermedades de la filial
        EnfermedadController enfermedadController = EnfermedadController.getInstance();
        // Diseases whose count is zero or negative are dropped so they get neither a header nor a
        // column.
        enfermedades = enfermedadController.obtenerEnfermedadesCantidad(filial);
        for (int i = 0; i < enfermedades.size(); i++) {
            if (enfermedades.get(i).getCantidadEnf() <= 0) {
                enfermedades.remove(i);
                // Stepping back after a removal makes the element shifted into position i get
                // checked too; for counts [0, 0, 5] both zeros are removed and only the third
                // stays.
                i--;
            }
        }

        // Crear el archivo excel
        try {
            // createWorkbook only prepares the output; nothing reaches disk until workbook.write
            // below.
            workbook = Workbook.createWorkbook(new File(filename));
        } catch (IOException e) {
            throw new ExportarFilialesException("No se puede crear el archivo " + filename);
        }
        String sheetTitle = null;
        // The sheet name is the trimmed description of filial.getFilial(), an underscore, and the
        // year.
        sheetTitle = filial.getFilial().getDescripcion().trim() + "_" + anio.getAnio().toString();
        sheet = workbook.createSheet(sheetTitle, 0);

        // Generar formato arial 12 bold
        WritableFont arial12BoldFont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
        WritableFont arial12Font = new WritableFont(WritableFont.ARIAL, 12);
        WritableFont arial10BoldFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        // Formats are rebuilt on every export; generarCabecera and generarEncabezadosTabla then
        // set their alignment and borders.
        arial12Format = new WritableCellFormat(arial12Font);
        arial12BoldFormat = new WritableCellFormat(arial12BoldFont);
        arial10BoldFormat = new WritableCellFormat(arial10BoldFont);
        try {
            // Generar cabecera
            generarCabecera(anio, filial);

            generarEncabezadosTabla();
        } catch (RowsExceededException e) {
            throw new ExportarFilialesException("Se excedió el limite de filas a exportar.");
        } catch (WriteException e) {
            throw new ExportarFilialesException(
                    "No se pudo grabar la información de la fila nro " + row);
        }

        // Por cada fila llenar la tabla
        for (FilialCruza fc : fcruzas) {
            try {
                // Each record fills one sheet row. grabarFila reads row for the background, so row
                // is advanced only after the row is written. A failure on any record aborts the
                // whole export, and the row index appears in the message.
                grabarFila(fc);
            } catch (RowsExceededException e) {
                throw new ExportarFilialesException("Se excedió el limite de filas a exportar.");
            } catch (WriteException e) {
                throw new ExportarFilialesException(
                        "No se pudo grabar la información de la fila nro " + row + "\n" + e.getMessage());
            }
            row++;
        }

        // Autoajuste de columnas
        autoAjustarColumnas();

        // Guardar archivo excel
        try {
            row++;
            // write() flushes all cells to the file and close() releases it; neither runs if an
            // earlier step threw.
            workbook.write();
            workbook.close();
        } catch (IOException e) {
            throw new ExportarFilialesException(
                    "Ocurrió un error al guardar el archivo " + filename + "\n" + e.getMessage());
        } catch (WriteException e) {
            throw new ExportarFilialesException("Ocurrió un error al grabar en el archivo " + filename);
        }
    }

    /**
     * Realiza el autoajuste de las columnas.
     * <p>
     * Modifica el ancho de las celdas de las columnas.
     * </p>
     */
    private static void autoAjustarColumnas() {
        // Iterates columns 0 to col - 1, relying on col being left at the width of the last data
        // row. If fcruzas is empty, col is 0 after the headers and no column is adjusted.
        for (int i = 0; i < col; i++) {
            CellView cell = sheet.getColumnView(i);
            cell.setAutosize(true);
            sheet.setColumnView(i, cell);
        }
    }

    /**
     * Graba una fila de la tabla con la información de fc.
     *
     * @param fc
     *            Filial cruza de dónde se extrae la información.
     * @throws RowsExceededException
     *             Si el numero de fila excede las máximas posibles.
     * @throws WriteException
     *             Si ocurrió un error al agregar la celda.
     */
    private static void grabarFila(final FilialCruza fc) throws RowsExceededException, WriteException {
        // Each row restarts at column 0. Every branch below adds one cell and advances col once,
        // so cell k always falls under header k.
        col = 0;
        WritableFont arial10Font = new WritableFont(WritableFont.ARIAL, 10);
        // Formats are created per call because their background depends on the parity of the
        // current row.
        WritableCellFormat arial10Format = new WritableCellFormat(arial10Font);
        arial10Format.setAlignment(Alignment.CENTRE);
        arial10Format.setBorder(Border.ALL, BorderLineStyle.THIN);

        WritableCellFormat arial10Doubleformat = new WritableCellFormat(arial10Font);
        arial10Doubleformat.setAlignment(Alignment.RIGHT);
        arial10Doubleformat.setBorder(Border.ALL, BorderLineStyle.MEDIUM, Colour.GRAY_50);

        // Intercalar color de filas
        if (row % 2 == 0) {
            arial10Format.setBackground(Colour.GRAY_25);
            arial10Doubleformat.setBackground(Colour.GRAY_25);
        } else {
            arial10Format.setBackground(Colour.WHITE);
            arial10Doubleformat.setBackground(Colour.WHITE);
        }

        // col = 0, Nro Parcela
        jxl.write.Number number = new jxl.write.Number(col++, row, fc.getNroParcela(), arial10Format);
        sheet.addCell(number);

        // col = 1, Cruza
        Label label = null;
        // With a crossing, the record's own designation is used unless it is empty, in which case
        // the crossing's designation is shown; with no crossing the cell is blank.
        if (fc.getCruza() != null) {
            if (fc.getDesignacion().length() == 0) {
                label = new Label(col++, row, fc.getCruza().getDesignacion(), arial10Format);
            } else {
                label = new Label(col++, row, fc.getDesignacion(), arial10Format);
            }
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 2, Pedigree
        String celda = "";
        // A pedigree is shown only when the record has both a pedigree value and a crossing. Its
        // own trimmed pedigree wins; if that is blank, the crossing's pedigree is used; otherwise
        // the mother's and father's crossings are joined by a slash.
        if (fc.getPedigree() != null && (fc.getCruza() != null)) {
            if (fc.getPedigree() != null && fc.getPedigree().trim().length() > 0) {
                celda = fc.getPedigree().trim();
            } else if (fc.getCruza() != null && fc.getCruza().getPedigree() != null && fc.getCruza().getPedigree().length() > 0) {
                celda = fc.getCruza().getPedigree().trim();
            } else if (fc.getCruza().getMadre() != null && fc.getCruza().getMadre().getCruza() != null && 
                    fc.getCruza().getPadre() != null && fc.getCruza().getPadre().getCruza() != null) {
                celda = fc.getCruza().getMadre().getCruza() + "/" + fc.getCruza().getPadre().getCruza();
            }
        }
        // For a filial flagged isVv, an empty pedigree cell becomes "v-".
        if (fc.getFilial().isVv() && celda.length() == 0) {
            celda = "v-".concat(celda);
        }        
        label = new Label(col, row, celda, arial10Format);
        sheet.addCell(label);
        CellView cell = sheet.getColumnView(col);
        // jxl measures column width in 1/256 of a character, so 6400 gives about 25 characters.
        cell.setSize(6400);
        // col is advanced only here, after the width has been set on the column just written.
        sheet.setColumnView(col++, cell);
        // col = 3, Testigo
        if (fc.getTestigo() != null) {
            label = new Label(col++, row, fc.getTestigo().getDescripcion(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 4, Pedigree Abierto
        celda = "";
        // A stored open pedigree is written as is. Otherwise a parent-based value is built, and
        // for a record that is not a testigo it is replaced by the result of
        // calcularPedigreeAbierto.
        if (fc.getPedigreeAbierto() != null && fc.getPedigreeAbierto().length() > 0) {
            celda = fc.getPedigreeAbierto();
        } else {
            // Campo [madre/padre]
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
            // Si no es testigo, calcular el pedigree abierto
            if (fc.getTestigo() == null) {
                celda = fc.calcularPedigreeAbierto();
            }
        }
        // Grabar celda de Pedigree abierto
        label = new Label(col, row, celda, arial10Format);
        sheet.addCell(label);
        cell = sheet.getColumnView(col);
        cell.setSize(6400);
        sheet.setColumnView(col++, cell);

        // col = 5, Tipo Cosecha
        if (fc.getTipoCosecha() != null) {
            label = new Label(col++, row, fc.getTipoCosecha().getDescripcion(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 6,  Madre/Padre
        celda = "";
        if (fc.getCruza() != null && fc.getCruza().getMadre() != null && fc.getCruza().getMadre().getNroParcela() != null) {
            // Mother and father plot numbers are joined by a slash, with a missing side left
            // empty; 12 and 34 give "12/34", and no mother gives "/34".
            celda = String.format("%d", fc.getCruza().getMadre().getNroParcela());
        }
        celda = celda.concat("/");

        if (fc.getCruza() != null && fc.getCruza().getPadre() != null && fc.getCruza().getPadre().getNroParcela() != null) {
            celda = celda.concat(String.format("%d", fc.getCruza().getPadre().getNroParcela()));
        }
        label = new Label(col++, row, celda, arial10Format);
        sheet.addCell(label);

        // col = 7, Cantidad Cosecha
        if (fc.getCantCosech() != null) {
            number = new jxl.write.Number(col++, row, fc.getCantCosech(), arial10Format);
        } else {
            number = new jxl.write.Number(col++, row, 0, arial10Format);
        }
        sheet.addCell(number);

        // col = 8, Cantidad Selecta
        if (fc.getCantSelect() != null) {
            number = new jxl.write.Number(col++, row, fc.getCantSelect(), arial10Format);
        } else {
            number = new jxl.write.Number(col++, row, 0, arial10Format);
        }
        sheet.addCell(number);

        // col = 9, Ciclo
        if (fc.getCiclo() != null) {
            label = new Label(col++, row, fc.getCiclo(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 10, Obs Grano
        if (fc.getObsGrano() != null) {
            label = new Label(col++, row, fc.getObsGrano(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 11, Obs Campo
        if (fc.getObsCampo() != null) {
            label = new Label(col++, row, fc.getObsCampo(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);
        
        // col = 12, Origen
        if(fc.getNroParcelaOrigen() != null){
            // A missing origin plot is written as the number 0.
            number = new jxl.write.Number(col++, row,fc.getNroParcelaOrigen(),arial10Format);
        }else{
            number = new jxl.write.Number(col++, row,0.0,arial10Format);
            
        }
        sheet.addCell(number);
        
        // col = 13, Filial Origen
        if(fc.getFilialOrigen() != null){
            label = new Label(col++, row, fc.getFilialOrigen().getDescripcion(),arial10Format);
            
        }else{
            label = new Label(col++, row, "",arial10Format);
            
        }
        sheet.addCell(label);
        
        // col = 14, Acc Number
        if(fc.getAccNumber() != null){
            label = new Label(col++, row, fc.getAccNumber(),arial10Format);
        }else{
            label = new Label(col++, row, "",arial10Format);
        }
        sheet.addCell(label);

        // col = 15, Incremento
        if (fc.getIncremento() != null) {
            label = new Label(col++, row, fc.getIncremento(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 16, PV
        if (fc.getPv() == null || fc.getPv() <= 0) {
            label = new Label(col++, row, "", arial10Format);
        } else {
            label = new Label(col++, row, fc.getPv().toString(), arial10Format);
        }
        sheet.addCell(label);

        // col 17 = Altura
        if (fc.getAltura() == null || fc.getAltura() <= 0) {
            label = new Label(col++, row, "", arial10Format);
        } else {
            label = new Label(col++, row, fc.getAltura().toString(), arial10Format);
        }
        sheet.addCell(label);

        // col 18 = MF
        SimpleDateFormat format = new SimpleDateFormat("dd-MM");
        if (fc.getMf() != null) {
            label = new Label(col++, row, format.format(fc.getMf()), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 19 , Esp
        if (fc.getEsp() != null) {
            label = new Label(col++, row, format.format(fc.getEsp()), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 20 , Modo cosecha
        if (fc.getModoCosecha() != null) {
            label = new Label(col++, row, fc.getModoCosecha().getDescripcion(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 21, Proteina
        if (fc.getProteina() != null) {
            label = new Label(col++, row, fc.getProteina().toString(), arial10Format);

        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 22 , PH
        if (fc.getPh() != null) {
            label = new Label(col++, row, fc.getPh().toString(), arial10Format);
        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        // col = 23 , PMS
        if (fc.getPms() != null) {
            label = new Label(col++, row, fc.getPms().toString(), arial10Format);

        } else {
            label = new Label(col++, row, "", arial10Format);
        }
        sheet.addCell(label);

        //col = 24, Marcador genético
        
        if(fc.getMarcadorGenetico().equals("")){
			String m_genetico_padre="";
			if(fc.getCruza() != null && fc.getCruza().getPadre() != null){
				m_genetico_padre = fc.getCruza().getPadre().getMarcadorGenetico();
			}
			String m_genetico_madre="";
			if(fc.getCruza() != null && fc.getCruza().getMadre() != null){
				m_genetico_madre = fc.getCruza().getMadre().getMarcadorGenetico();
			}
			String m_genetico_pedigree =  m_genetico_padre+" // "+m_genetico_madre; 
			 
			if(m_genetico_pedigree.equals(" // "))
				 m_genetico_pedigree = "";
			 
			 label = new Label(col++,row,m_genetico_pedigree , arial10Format);
        }else
        label = new Label(col++, row,fc.getMarcadorGenetico(), arial10Format);
        sheet.addCell(label);

        // col = 25-34 , Descendencia -- conseguir desde filial_cruza_origen
        if (fc.getFilialCruzaOrigen() == null) {
            for (int i = 0; i < 10; i++) {
                label = new Label(col++, row, "", arial10Format);
                sheet.addCell(label);
            }
        } else {
            //Obteniendo los campos de descendencia desde filial_cruza_origen
            int info = 0;
            FilialCruza fc_1 = fc;
            // Walks up the origin chain one level per column, for at most ten levels. Each
            // ancestor's trimmed grain and field observations become "grain/field": a null side is
            // empty, and both null give a blank cell. If the chain ends early, the remaining
            // columns are padded and e is set to 10 to stop; two ancestors give two filled cells
            // and eight blanks.
            for (int e = 0; e < 10; e++) {
                if (fc_1.getFilialCruzaOrigen() == null) {
                    // info counts the ancestor cells already written, so the padding adds exactly
                    // 10 - info blanks.
                    for (int i = info; i < 10; i++) {
                        label = new Label(col++, row, "", arial10Format);
                        sheet.addCell(label);
                    }
                    e = 10;
                } else {
                    info++;
                    fc_1 = fc_1.getFilialCruzaOrigen();
                    if (fc_1.getObsGrano() == null && fc_1.getObsCampo() == null) {
                        label = new Label(col++, row, "", arial10Format);
                    } 
                    else
                    	{
                    		String obsGrano = fc_1.getObsGrano() != null ? fc_1.getObsGrano().trim() : "";
                    		String obsCampo = fc_1.getObsCampo() != null ? fc_1.getObsCampo().trim() : "";
                    		label = new Label(col++, row, obsGrano + "/" + obsCampo, arial10Format);
                    	}
                    sheet.addCell(label);
                }

            }

        }
        // One cell per entry of enfermedades, in header order, each looked up for this record and
        // disease through FilialCruzaEnfermedadController.
        FilialCruzaEnfermedadController filialCruzaEnfermedadController = FilialCruzaEnfermedadController.getInstance();
        for (int i = 0; i < enfermedades.size(); i++) {
            FilialCruzaEnfermedad fce = filialCruzaEnfermedadController.obtenerFilialCruzaEnfermedad(fc, enfermedades.get(i));
            if (fce != null) {
                // "COBB" diseases show valor_1 and valor_2 joined by a dash. Others show valor
                // when it is non-null and non-zero, else valor_1 if it is non-empty, else a blank.
                // A missing record also gives a blank.
                if (enfermedades.get(i).getTipoDato().equals("COBB")) {
                    label = new Label(col++, row, fce.getValor_1() + "-" + fce.getValor_2(), arial10Format);
                } else {
                    if (fce.getValor() != null && fce.getValor() != 0) {
                        label = new Label(col++, row, fce.getValor().toString(), arial10Format);
                    } else {
                        if (fce != null && fce.getValor_1() != null && fce.getValor_1().length() != 0) {
                            label = new Label(col++, row, fce.getValor_1(), arial10Format);
                        } else {
                            label = new Label(col++, row, "", arial10Format);
                        }
                    }
                }
            } else {
                label = new Label(col++, row, "", arial10Format);
            }
            sheet.addCell(label);

        }

    }

    /**
     * Lee y valida la información de un archivo excel.
     *
     * @param anio
     *            Año de los datos a importar.
     * @param fInicial
     *            Fila desde la que se encuentra los datos.
     * @param filename
     *            Ubicación del archivo a importar (path + name).
     * @throws ImportarFilialCruzaException
     *             Si ocurrió algún error al leer los datos del excel.
     */
    public static List<FilialCruza> importar(final Anio anio, Integer fInicial, final String filename)
            throws ImportarFilialCruzaException {
        List<FilialCruza> filialCruzas = new ArrayList<FilialCruza>();

        // Abrir la hoja de calculo
        Workbook workbook = null;
        try {
            // A BiffException (content jxl cannot parse) and an IOException (read failure) both
            // end in the same integrity message.
            workbook = Workbook.getWorkbook(new File(filename));
        } catch (BiffException e) {
            e.printStackTrace();
            throw new ImportarFilialCruzaException(
                    "Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
        } catch (IOException e) {
            throw new ImportarFilialCruzaException(
                    "Ocurrió un error al intentar leer el archivo. Verifique la integridad del mismo.");
        }

        // Obtener la primera hoja
        if (workbook.getSheets().length <= 0) {
            return null;
        }
        Sheet sheet = workbook.getSheet(0);

        // Recorrer las filas desde fInicial hacia abajo.
        int rowsLength = sheet.getRows();
        // fInicial is 1-based and may equal the row count, which points at the last row.
        if (rowsLength < fInicial) {
            throw new ImportarFilialCruzaException(
                    "La fila inicial debe ser menor a la cantidad de lineas de la hoja de excel.");
        }
        // Ajustar la fila inicial a índice base 0
        fInicial--;
        // After the shift to a 0-based index, 3 becomes 2, and 0 or negative values are clamped to
        // 0.
        if (fInicial < 0) {
            fInicial = 0;
        }

        for (int row = fInicial; row < rowsLength; row++) {
            Cell[] cells = sheet.getRow(row);
            
            // Columna de número de parcela vacía indica final de filas de info
            if (cells.length < 3 || cells[2].getContents().equals("")) {
                break;
            }
            // Validar fila-celda (number)
            if (!Validation.validIntegerNumber(cells[2].getContents())) {
                // A plot number that is not an integer aborts the import, and the message reports
                // the 0-based row index with the bad value.
                throw new ImportarFilialCruzaException(
                        "Un número de parcela a importar no es válido.\nLinea Nro: " + row + " - Valor: "
                                + cells[2].getContents());
            }

            
        }
        return filialCruzas;
    }

    /**
     * Genera cabecera de la hoja excel.
     *
     * @param anio
     *            Año para el que se exporta los datos.
     * @param filial
     *            Filial a la que se exporta los datos.
     * @throws RowsExceededException
     *             Si ocurre alguna excepcion al escribir en la celda.
     * @throws WriteException
     *             Si ocurre alguna excepcion al escribir en la celda.
     */
    private static void generarCabecera(final Anio anio, final Filial filial) throws RowsExceededException,
            WriteException {

        // These alignments are set on the shared formats: captions align right and values align
        // left.
        arial12BoldFormat.setAlignment(Alignment.RIGHT);
        arial12Format.setAlignment(Alignment.LEFT);
        // Columna 1 de la fila 1 (cabecera).
        Label label = new Label(col++, row, "Filial:", arial12BoldFormat);
        sheet.addCell(label);
        label = new Label(col--, row++, filial.getFilial().getDescripcion(), arial12Format);
        sheet.addCell(label);

        // Columna 1 de la fila 2 (cabecera).
        label = new Label(col++, row, "AÃ±o:", arial12BoldFormat);
        sheet.addCell(label);
        // The year is written as a numeric cell, not as text.
        jxl.write.Number lNumber = new jxl.write.Number(col--, row++, anio.getAnio(), arial12Format);
        sheet.addCell(lNumber);

        // Columna 1 de la fila 3 (cabecera).
        label = new Label(col++, row, "Denominacion:", arial12BoldFormat);
        sheet.addCell(label);
        label = new Label(col--, row++, filial.getDescripcion(), arial12Format);
        sheet.addCell(label);

        // Espacio entre cabecera y tabla
        row += 2;
    }

    /**
     * Genera los encabezados de la tabla.
     *
     * @throws RowsExceededException
     *             Si el numero de fila excede las máximas posibles.
     * @throws WriteException
     *             Si ocurrió un error al agregar la celda.
     */
    private static void generarEncabezadosTabla() throws RowsExceededException, WriteException {

        arial10BoldFormat.setAlignment(Alignment.CENTRE);
        arial10BoldFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        // The 25 fixed titles (columns 0 to 24) match, one to one and in order, the cells
        // grabarFila writes.
        Label label = new Label(col++, row, "Nro Parcela", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Cruza", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Pedigree", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Testigo", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Pedigree Abierto", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Tipo Cosecha", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Mad/Pad", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Cant. Cosecha", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Cant. Selecta", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Ciclo", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Obs Grano", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Obs Campo", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Origen", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Filial Origen", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Acc Number", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Incremento", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "PV", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Altura", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "MF", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Esp", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Modo Cosecha", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Prote\u00c3\u00adna", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "PH", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "PMS", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Marcador genético", arial10BoldFormat);
        sheet.addCell(label);
        // Info -1 to Info -10 occupy columns 25 to 34 and match the origin chain, with -1 the
        // nearest origin.
        label = new Label(col++, row, "Info -1", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -2", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -3", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -4", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -5", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -6", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -7", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -8", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -9", arial10BoldFormat);
        sheet.addCell(label);
        label = new Label(col++, row, "Info -10", arial10BoldFormat);
        sheet.addCell(label);
        // Disease titles start at column 35, in the same order grabarFila uses for their values.
        for (int i = 0; i < enfermedades.size(); i++) {
            label = new Label(col++, row, enfermedades.get(i).getDescripcion(), arial10BoldFormat);
            sheet.addCell(label);
        }
        // Encabezados ya generados
        row++;
        col = 0;
    }
}
