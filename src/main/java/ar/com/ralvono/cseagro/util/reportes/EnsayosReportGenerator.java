/*
 * Fills compiled JasperReports templates from the classpath with data taken from an Ensayo and
 * returns the filled JasperPrint, or null when loading or filling throws anything, because every
 * generator catches Throwable and only prints the stack trace. The cover and book generators pass
 * the Ensayo itself as a parameter and use its repetition entries as the row source. The three
 * plan generators first build their own rows of PlanoLineaDTO or PlanoLineaReplicadoDTO beans,
 * with one text cell per column position. Each plan cell holds a zero-filled treatment number, or
 * "R" when that entry is inactive or absent. Templates with a _16 suffix are chosen when the trial
 * has more than eight repetitions, and generarCodigo separately formats two numbers into one code.
 */
package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.model.dto.PlanoLineaDTO;
import ar.com.ralvono.cseagro.model.dto.PlanoLineaReplicadoDTO;
import ar.com.ralvono.cseagro.util.Validation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public class EnsayosReportGenerator {

	/**
	 * Base column count that generarPlano uses to shift a small number of repetitions: the shift
	 * is (8 / repetitions) / 2, so one repetition moves right by 4 columns and two by 2.
	 */
	public static final int COLUMNAS_PLANO = 8;
	public static final int COLUMNAS_PLANO_REPLICADO = 8;

	/** Genera la carátula del reporte */
	public static JasperPrint generarCaratula(Ensayo ensayo) {
		// Stays null if any step below throws, so callers get null rather than an exception.
		JasperPrint print = null;
		try {
			// campos que se desean imprimir en el reporte
			Map<String, Object> parameters = new HashMap<String, Object>();
			// The whole Ensayo is one parameter, so the template reads its properties directly
			// rather than through the data source.
			parameters.put("Ensayo", ensayo);
			parameters.put("logoklein", "/images/logoklein.jpg");
			// se obtiene la lista de datos con repeticion = 1
			List<Repeticion> repeticiones = ensayo.obtenerRepeticion(1);
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(repeticiones);
			// relleno el reporte
			JasperReport report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
					.getResourceAsStream("reportes/EnsayoCaratula.jasper"));
			// JasperReports reads each Repeticion bean's getters as report fields, and the
			// parameters by their map keys.
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			// Catching Throwable also catches Errors; the failure only reaches standard error and
			// the method returns null.
			e.printStackTrace();
		}
		return print;
	}

	/** libro completo */
	public static JasperPrint generarLibroCompleto(Ensayo ensayo, boolean mostrarPedigree, boolean mostrarRenglones) {
		// The four public book variants differ only in the template they fill; all share the
		// parameters and rows built by generarLibro.
		return generarLibro(ensayo, mostrarPedigree, mostrarRenglones, "reportes/EnsayoLibro.jasper");
	}

	/** libro de peso */
	public static JasperPrint generarLibroPeso(Ensayo ensayo, boolean mostrarPedigree, boolean mostrarRenglones) {
		return generarLibro(ensayo, mostrarPedigree, mostrarRenglones, "reportes/EnsayoLibroPeso.jasper");
	}

	/** libro parte 1 */
	public static JasperPrint generarLibroParte1(Ensayo ensayo, boolean mostrarPedigree, boolean mostrarRenglones) {
		return generarLibro(ensayo, mostrarPedigree, mostrarRenglones, "reportes/EnsayoLibroParte1.jasper");
	}

	/** libro parte 2 */
	public static JasperPrint generarLibroParte2(Ensayo ensayo, boolean mostrarPedigree, boolean mostrarRenglones) {
		return generarLibro(ensayo, mostrarPedigree, mostrarRenglones, "reportes/EnsayoLibroParte2.jasper");
	}

	/**
	 * Shared body of the book reports: passes the trial and both display flags as parameters and
	 * returns null on any failure.
	 */
	private static JasperPrint generarLibro(Ensayo ensayo, boolean mostrarPedigree, boolean mostrarRenglones, String reportFile) {
		JasperPrint print = null;
		try {
			// cmp que se desean imprimir en el rpt
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("Ensayo", ensayo);
			// Both flags are autoboxed to Boolean; these keys must match the parameter names
			// declared in each book template.
			parameters.put("mostrarPedigree", mostrarPedigree);
			parameters.put("mostrarRenglones", mostrarRenglones);
			parameters.put("logoklein", "/images/logoklein.jpg");
			// se obtiene la lista de datos activos
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(ensayo.obtenerRepeticionesActivas());
			// relleno el rpt
			JasperReport report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
					.getResourceAsStream(reportFile));
			// Rows come from obtenerRepeticionesActivas, so inactive entries never appear in any
			// book.
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}

	/** Genera el plano del reporte */
	public static JasperPrint generarPlano(Ensayo ensayo) {
		JasperPrint print = null;
		// lista de seteos con renglones preliminares
		List<PlanoLineaDTO> planoLineas = new ArrayList<PlanoLineaDTO>();
		// This first bean becomes the header row; the loop below fills it before any crossing row
		// is created.
		PlanoLineaDTO planoLinea = new PlanoLineaDTO();
		Repeticion repeticion = null;
		// variables a usar
		int nroRepeticiones = ensayo.getCantidadRepeticiones();
		int cantCruzas = ensayo.getCantidadCruzas();
		// corrimiento de columnas segun la cantidad de repeticiones
		int correction = (EnsayosReportGenerator.COLUMNAS_PLANO / nroRepeticiones) / 2;
		// Worked values: 1 repetition gives 8 / 1 / 2 = 4 and 2 give 4 / 2 = 2; 3 give 2 / 2 = 1
		// and 4 give 2 / 2 = 1, both reset to 0 here; 5 or more give 0. Only one or two
		// repetitions are shifted.
		if (correction == 1) {
			correction = 0;
		}
		// fila de encabezados con las repeticiones
		String value = null;
		// The header for repetition n lands in column n + correction; with 2 repetitions "REP 1"
		// goes to column 3 and "REP 2" to column 4.
		for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
			value = new StringBuilder().append("REP ").append(nroRepeticion).toString();
			// Positions above 16 match no case and are dropped without error, so at most 16
			// repetitions get a column.
			switch (nroRepeticion + correction) {
				case 1:
					planoLinea.setPosicion01(value);
					break;
				case 2:
					planoLinea.setPosicion02(value);
					break;
				case 3:
					planoLinea.setPosicion03(value);
					break;
				case 4:
					planoLinea.setPosicion04(value);
					break;
				case 5:
					planoLinea.setPosicion05(value);
					break;
				case 6:
					planoLinea.setPosicion06(value);
					break;
				case 7:
					planoLinea.setPosicion07(value);
					break;
				case 8:
					planoLinea.setPosicion08(value);
					break;
				case 9:
					planoLinea.setPosicion09(value);
					break;
				case 10:
					planoLinea.setPosicion10(value);
					break;
				case 11:
					planoLinea.setPosicion11(value);
					break;
				case 12:
					planoLinea.setPosicion12(value);
					break;
				case 13:
					planoLinea.setPosicion13(value);
					break;
				case 14:
					planoLinea.setPosicion14(value);
					break;
				case 15:
					planoLinea.setPosicion15(value);
					break;
				case 16:
					planoLinea.setPosicion16(value);
					break;
			}
		}
		// Added once, after every header cell is set, so it is the first detail row.
		planoLineas.add(planoLinea);
		// recorro las cruzas y las repeticiones - cada rep va al lado de la otra
		for (int nroCruza = 1; nroCruza <= cantCruzas; nroCruza++) {
			planoLinea = new PlanoLineaDTO();
			for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
				// Entry nroCruza - 1 of each repetition's list belongs to this row, so every list
				// needs at least cantCruzas entries or get throws IndexOutOfBoundsException
				// outside the try.
				repeticion = ensayo.obtenerRepeticion(nroRepeticion).get(nroCruza - 1);
				// The padded treatment number is computed before the inactive check, so
				// getNroTratamiento must be non-null even for entries later shown as R.
				value = Validation.zeroFilledRepeticion(repeticion.getNroTratamiento().toString());
				if (!repeticion.isActiva()) {
					value = "R";
				}
				switch (nroRepeticion + correction) {
					case 1:
						planoLinea.setPosicion01(value);
						break;
					case 2:
						planoLinea.setPosicion02(value);
						break;
					case 3:
						planoLinea.setPosicion03(value);
						break;
					case 4:
						planoLinea.setPosicion04(value);
						break;
					case 5:
						planoLinea.setPosicion05(value);
						break;
					case 6:
						planoLinea.setPosicion06(value);
						break;
					case 7:
						planoLinea.setPosicion07(value);
						break;
					case 8:
						planoLinea.setPosicion08(value);
						break;
					case 9:
						planoLinea.setPosicion09(value);
						break;
					case 10:
						planoLinea.setPosicion10(value);
						break;
					case 11:
						planoLinea.setPosicion11(value);
						break;
					case 12:
						planoLinea.setPosicion12(value);
						break;
					case 13:
						planoLinea.setPosicion13(value);
						break;
					case 14:
						planoLinea.setPosicion14(value);
						break;
					case 15:
						planoLinea.setPosicion15(value);
						break;
					case 16:
						planoLinea.setPosicion16(value);
						break;
				}
			}
			planoLineas.add(planoLinea);
		}
		try {
			// cmp que se desean imprimir en el rpt
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("Ensayo", ensayo);
			parameters.put("logoklein", "/images/logoklein.jpg");
			// se obtiene la lista de datos
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(planoLineas);
			String reporte = "reportes/EnsayoPlano.jasper";
			// More than 8 repetitions needs the 16-column template; the row beans are the same for
			// both templates.
			if (ensayo.getCantidadRepeticiones() > 8) {
				reporte = "reportes/EnsayoPlano_16.jasper";
			}
			// relleno el rpt
			JasperReport report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
					.getResourceAsStream(reporte));
			// The data source holds the header row plus one row per crossing, cantidadCruzas + 1
			// rows in all.
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}

	/** Genera el plano replicado del reporte */
	public static JasperPrint generarPlanoReplicado(Ensayo ensayo) {
		// An odd crossing count cannot split into two equal halves, so it goes to the variant that
		// pads the right-hand half.
		if (ensayo.getCantidadCruzas() % 2 == 1) {
			// cantidad de cruzas impar
			return generarPlanoReplicadoImpar(ensayo);
		}
		// lista de seteos con renglones preliminares
		List<PlanoLineaReplicadoDTO> planoLineas = new ArrayList<PlanoLineaReplicadoDTO>();
		PlanoLineaReplicadoDTO planoLinea = null;
		Repeticion repeticion = null;
		JasperPrint print = null;
		String header01 = null;
		String header02 = null;
		String header03 = null;
		String header04 = null;
		String header05 = null;
		String header06 = null;
		String header07 = null;
		String header08 = null;
		String header09 = null;
		String header10 = null;
		String header11 = null;
		String header12 = null;
		String header13 = null;
		String header14 = null;
		String header15 = null;
		String header16 = null;
		// variables a usar
		int nroRepeticiones = ensayo.getCantidadRepeticiones();
		// Each row shows two crossings per repetition, crossing k on the left and crossing
		// mitadCruzas + k on the right, so 10 crossings give 5 rows.
		int mitadCruzas = ensayo.getCantidadCruzas() / 2;
		// corrimiento de columnas segun la cantidad de repeticiones
		int correction = (EnsayosReportGenerator.COLUMNAS_PLANO_REPLICADO / nroRepeticiones) / 2;
		if (correction == 1) {
			correction = 0;
		}
		// recorro las cruzas y las repeticiones
		String value = null;
		for (int nroCruza = 1; nroCruza <= mitadCruzas; nroCruza++) {
			planoLinea = new PlanoLineaReplicadoDTO();
			// muestro las flechas
			mostrarFlechas(planoLinea, mitadCruzas, nroCruza);
			// recorro las repeticiones
			for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
				// For 10 crossings and repetition 2, row 1 puts crossing 1 (index 0) in column 3
				// and crossing 6 (index 5) in column 4; columns 2n - 1 and 2n always belong to
				// repetition n.
				repeticion = ensayo.obtenerRepeticion(nroRepeticion).get(nroCruza - 1);
				value = Validation.zeroFilledRepeticion(repeticion.getNroTratamiento().toString());
				if (!repeticion.isActiva()) {
					value = "R";
				}
				// impares
				setPlanoLinea(planoLinea, value, nroRepeticion + (nroRepeticion - 1), correction);
				// With an even count the right-hand index reaches at most cantidadCruzas - 1, so
				// no bound check is made here.
				repeticion = ensayo.obtenerRepeticion(nroRepeticion).get(mitadCruzas + nroCruza - 1);
				value = Validation.zeroFilledRepeticion(repeticion.getNroTratamiento().toString());
				if (!repeticion.isActiva()) {
					value = "R";
				}
				// pares
				setPlanoLinea(planoLinea, value, nroRepeticion * 2, correction);
			}
			// One bean per row, mitadCruzas beans in all; there is no header row in this data
			// source.
			planoLineas.add(planoLinea);
		}
		// Headers travel as parameters instead of a first row: headerN is "REP N" for each
		// existing repetition up to 16 and stays null for the rest.
		for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
			switch (nroRepeticion) {
				case 1:
					header01 = "REP 1";
					break;
				case 2:
					header02 = "REP 2";
					break;
				case 3:
					header03 = "REP 3";
					break;
				case 4:
					header04 = "REP 4";
					break;
				case 5:
					header05 = "REP 5";
					break;
				case 6:
					header06 = "REP 6";
					break;
				case 7:
					header07 = "REP 7";
					break;
				case 8:
					header08 = "REP 8";
					break;
				case 9:
					header09 = "REP 9";
					break;
				case 10:
					header10 = "REP 10";
					break;
				case 11:
					header11 = "REP 11";
					break;
				case 12:
					header12 = "REP 12";
					break;
				case 13:
					header13 = "REP 13";
					break;
				case 14:
					header14 = "REP 14";
					break;
				case 15:
					header15 = "REP 15";
					break;
				case 16:
					header16 = "REP 16";
					break;
			}
		}
		try {
			// cmp que se desean imprimir en el rpt
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("Ensayo", ensayo);
			parameters.put("logoklein", "/images/logoklein.jpg");
			parameters.put("header01", header01);
			parameters.put("header02", header02);
			parameters.put("header03", header03);
			parameters.put("header04", header04);
			parameters.put("header05", header05);
			parameters.put("header06", header06);
			parameters.put("header07", header07);
			parameters.put("header08", header08);
			parameters.put("header09", header09);
			parameters.put("header10", header10);
			parameters.put("header11", header11);
			parameters.put("header12", header12);
			parameters.put("header13", header13);
			parameters.put("header14", header14);
			parameters.put("header15", header15);
			parameters.put("header16", header16);
			// Adds six arrow image paths under keys that match the six flags mostrarFlechas can
			// set.
			seteoParametrosFlechas(parameters);
			// se obtiene la lista de datos
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(planoLineas);
			JasperReport report = null;
			// More than 8 repetitions means more than 16 value columns, so the 16-repetition
			// template is loaded.
			if (ensayo.getCantidadRepeticiones() > 8) {
				report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
						.getResourceAsStream("reportes/EnsayoPlanoReplicado_16.jasper"));
			}
			else {
				report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
						.getResourceAsStream("reportes/EnsayoPlanoReplicado.jasper"));
			}
			// relleno el rpt
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}

	/**
	 * Replicated plan for an odd crossing count: the left half gets one extra row and the missing
	 * last right-hand cell of each repetition becomes R.
	 */
	public static JasperPrint generarPlanoReplicadoImpar(Ensayo ensayo) {
		// lista de seteos con renglones preliminares
		List<PlanoLineaReplicadoDTO> planoLineas = new ArrayList<PlanoLineaReplicadoDTO>();
		PlanoLineaReplicadoDTO planoLinea = null;
		Repeticion repeticion = null;
		JasperPrint print = null;
		String header01 = null;
		String header02 = null;
		String header03 = null;
		String header04 = null;
		String header05 = null;
		String header06 = null;
		String header07 = null;
		String header08 = null;
		String header09 = null;
		String header10 = null;
		String header11 = null;
		String header12 = null;
		String header13 = null;
		String header14 = null;
		String header15 = null;
		String header16 = null;
		// variables a usar
		int nroRepeticiones = ensayo.getCantidadRepeticiones();
		// For 7 crossings this gives 7 / 2 + 1 = 4 rows; the left columns show crossings 1 to 4
		// and the right columns crossings 5 to 7.
		int mitadCruzas = ensayo.getCantidadCruzas() / 2 + 1;
		// corrimiento de columnas segun la cantidad de repeticiones
		int correction = EnsayosReportGenerator.COLUMNAS_PLANO_REPLICADO / nroRepeticiones;
		if (correction == 1) {
			correction = 0;
		}
		// recorro las cruzas y las repeticiones
		String value = null;
		for (int nroCruza = 1; nroCruza <= mitadCruzas; nroCruza++) {
			planoLinea = new PlanoLineaReplicadoDTO();
			// muestro las flechas
			mostrarFlechas(planoLinea, mitadCruzas, nroCruza);
			// recorro las repeticiones
			for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
				// The left-hand index nroCruza - 1 stays below the crossing count, since
				// mitadCruzas never exceeds it for one or more crossings.
				repeticion = ensayo.obtenerRepeticion(nroRepeticion).get(nroCruza - 1);
				value = Validation.zeroFilledRepeticion(repeticion.getNroTratamiento().toString());
				if (!repeticion.isActiva()) {
					value = "R";
				}
				// impares
				setPlanoLinea(planoLinea, value, nroRepeticion + (nroRepeticion - 1), correction);
				// On the last row the right-hand index runs past the list: for 7 crossings row 4
				// asks for index 7, which is not below size 7, so the cell gets R instead of
				// throwing.
				if (mitadCruzas + nroCruza - 1 < ensayo.obtenerRepeticion(nroRepeticion).size()) {
					repeticion = ensayo.obtenerRepeticion(nroRepeticion).get(mitadCruzas + nroCruza - 1);
					value = Validation.zeroFilledRepeticion(repeticion.getNroTratamiento().toString());
					if (!repeticion.isActiva()) {
						value = "R";
					}
				}
				else {
					value = "R";
				}
				// pares
				setPlanoLinea(planoLinea, value, nroRepeticion * 2, correction);
			}
			planoLineas.add(planoLinea);
		}
		for (int nroRepeticion = 1; nroRepeticion <= nroRepeticiones; nroRepeticion++) {
			switch (nroRepeticion) {
				case 1:
					header01 = "REP 1";
					break;
				case 2:
					header02 = "REP 2";
					break;
				case 3:
					header03 = "REP 3";
					break;
				case 4:
					header04 = "REP 4";
					break;
				case 5:
					header05 = "REP 5";
					break;
				case 6:
					header06 = "REP 6";
					break;
				case 7:
					header07 = "REP 7";
					break;
				case 8:
					header08 = "REP 8";
					break;
				case 9:
					header09 = "REP 9";
					break;
				case 10:
					header10 = "REP 10";
					break;
				case 11:
					header11 = "REP 11";
					break;
				case 12:
					header12 = "REP 12";
					break;
				case 13:
					header13 = "REP 13";
					break;
				case 14:
					header14 = "REP 14";
					break;
				case 15:
					header15 = "REP 15";
					break;
				case 16:
					header16 = "REP 16";
					break;
			}
		}
		try {
			// cmp que se desean imprimir en el rpt
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("Ensayo", ensayo);
			parameters.put("logoklein", "/images/logoklein.jpg");
			parameters.put("header01", header01);
			parameters.put("header02", header02);
			parameters.put("header03", header03);
			parameters.put("header04", header04);
			parameters.put("header05", header05);
			parameters.put("header06", header06);
			parameters.put("header07", header07);
			parameters.put("header08", header08);
			parameters.put("header09", header09);
			parameters.put("header10", header10);
			parameters.put("header11", header11);
			parameters.put("header12", header12);
			parameters.put("header13", header13);
			parameters.put("header14", header14);
			parameters.put("header15", header15);
			parameters.put("header16", header16);
			seteoParametrosFlechas(parameters);
			// se obtiene la lista de datos
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(planoLineas);
			JasperReport report = null;
			if (ensayo.getCantidadRepeticiones() > 8) {
				report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
						.getResourceAsStream("reportes/EnsayoPlanoReplicado_16.jasper"));
			}
			else {
				report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader()
						.getResourceAsStream("reportes/EnsayoPlanoReplicado.jasper"));
			}
			// relleno el rpt
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}

	/**
	 * Puts the paths of every arrow image into the map regardless of which flags the rows actually
	 * set.
	 */
	private static void seteoParametrosFlechas(Map<String, Object> parameters) {
		// seteo cmp
		parameters.put("flecha_ent", "/images/flecha_ent.bmp");
		parameters.put("flecha_sal", "/images/flecha_sal.bmp");
		parameters.put("flecha_izq_up", "/images/flecha_izq_up.bmp");
		parameters.put("flecha_izq_down", "/images/flecha_izq_down.bmp");
		parameters.put("flecha_der_up", "/images/flecha_der_up.bmp");
		parameters.put("flecha_der_down", "/images/flecha_der_down.bmp");
	}

	/**
	 * Sets arrow flags from the row number among mitadCruzas rows; for 4 rows, row 1 gets entry
	 * and right-up, row 2 left-up and right-down, row 3 left-down and right-up, row 4 exit and
	 * right-down.
	 */
	private static void mostrarFlechas(PlanoLineaReplicadoDTO planoLinea, int mitadCruzas, int nroCruza) {
		// muestro las flechas
		if (nroCruza == 1) {
			// The first-row check comes before the parity checks, so a one-row plan gets entry and
			// right-up but never exit.
			planoLinea.setFlechaEnt(true);
			planoLinea.setFlechaDerUp(true);
		}
		else if (nroCruza % 2 == 0) {
			// par
			if (nroCruza == mitadCruzas) {
				// The exit flag is set only when the last row's number is even; other even rows
				// get left-up.
				planoLinea.setFlechaSal(true);
			}
			else {
				planoLinea.setFlechaIzqUp(true);
			}
			planoLinea.setFlechaDerDown(true);
		}
		else if (nroCruza % 2 == 1) {
			// impar
			planoLinea.setFlechaIzqDown(true);
			// An odd last row other than the first gets only left-down, with neither right-up nor
			// exit.
			if (nroCruza != mitadCruzas) {
				planoLinea.setFlechaDerUp(true);
			}
		}
	}

	/**
	 * Maps a 1-based column position from 1 to 32 to the matching setter; any other position is
	 * ignored without error.
	 */
	private static void setPlanoLinea(PlanoLineaReplicadoDTO planoLinea, String value, int posicion, int correction) {
		switch (posicion) {
			case 1:
				planoLinea.setPosicion01(value);
				break;
			case 2:
				planoLinea.setPosicion02(value);
				break;
			case 3:
				planoLinea.setPosicion03(value);
				break;
			case 4:
				planoLinea.setPosicion04(value);
				break;
			case 5:
				planoLinea.setPosicion05(value);
				break;
			case 6:
				planoLinea.setPosicion06(value);
				break;
			case 7:
				planoLinea.setPosicion07(value);
				break;
			case 8:
				planoLinea.setPosicion08(value);
				break;
			case 9:
				planoLinea.setPosicion09(value);
				break;
			case 10:
				planoLinea.setPosicion10(value);
				break;
			case 11:
				planoLinea.setPosicion11(value);
				break;
			case 12:
				planoLinea.setPosicion12(value);
				break;
			case 13:
				planoLinea.setPosicion13(value);
				break;
			case 14:
				planoLinea.setPosicion14(value);
				break;
			case 15:
				planoLinea.setPosicion15(value);
				break;
			case 16:
				planoLinea.setPosicion16(value);
				break;
			case 17:
				planoLinea.setPosicion17(value);
				break;
			case 18:
				planoLinea.setPosicion18(value);
				break;
			case 19:
				planoLinea.setPosicion19(value);
				break;
			case 20:
				planoLinea.setPosicion20(value);
				break;
			case 21:
				planoLinea.setPosicion21(value);
				break;
			case 22:
				planoLinea.setPosicion22(value);
				break;
			case 23:
				planoLinea.setPosicion23(value);
				break;
			case 24:
				planoLinea.setPosicion24(value);
				break;
			case 25:
				planoLinea.setPosicion25(value);
				break;
			case 26:
				planoLinea.setPosicion26(value);
				break;
			case 27:
				planoLinea.setPosicion27(value);
				break;
			case 28:
				planoLinea.setPosicion28(value);
				break;
			case 29:
				planoLinea.setPosicion29(value);
				break;
			case 30:
				planoLinea.setPosicion30(value);
				break;
			case 31:
				planoLinea.setPosicion31(value);
				break;
			case 32:
				planoLinea.setPosicion32(value);
				break;
		}
	}

	/**
	 * Joins two numbers each padded to at least six digits: idEnsayo 42 and nroParcela 7 give
	 * "000042000007". Values above 999999 are not truncated, so the code then grows past 12
	 * characters.
	 */
	public static String generarCodigo(int idEnsayo, int nroParcela) {
		// The pattern pads with leading zeros; a negative value keeps its minus sign in front of
		// the padded digits.
		DecimalFormat df = new DecimalFormat("000000");
		String codigo = new StringBuilder().append(df.format(idEnsayo)).append(df.format(nroParcela)).toString();
		return codigo;
	}
}
