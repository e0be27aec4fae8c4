package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.GrupoBC;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Carátula y libro del bloque de cruzamientos (BloquesCruzamientosView: Generar Libro;
 * CuadrosCruzaView: Imprimir). Los libros reciben los BloqueCruzamiento mostrados
 * (campos = propiedades de BloqueCruzamiento) y los parámetros anio, localidad y grupo.
 */
public class BloquesCruzamientosReportGenerator {

	/** Carátula: año, localidad y las fechas de siembra (claves fechaSiembra1..3) */
	public static JasperPrint generarCaratula(Anio anio, String localidad, Map<String, String> fechas,
			String reportName) {
		Map<String, Object> parameters = parametros(anio, localidad, "");
		if (fechas != null) {
			parameters.putAll(fechas);
		}
		return generar(parameters, new JREmptyDataSource(1), reportName);
	}

	/** Libro completo del CB */
	public static JasperPrint generarReporte(Anio anio, List<BloqueCruzamiento> bloques, String reportName) {
		return generar(parametros(anio, "", ""), new JRBeanCollectionDataSource(bloques), reportName);
	}

	/** Libro de los participantes de un grupo del cuadro de cruzas */
	public static JasperPrint generarReporte(Anio anio, List<BloqueCruzamiento> bloques, String reportName,
			GrupoBC grupo) {
		return generar(parametros(anio, "", (grupo != null) ? grupo.getDescripcion() : ""),
				new JRBeanCollectionDataSource(bloques), reportName);
	}

	/** Primera parte del libro */
	public static JasperPrint generarReporteParte1(Anio anio, List<BloqueCruzamiento> bloques, String localidad,
			String reportName) {
		return generar(parametros(anio, localidad, ""), new JRBeanCollectionDataSource(bloques), reportName);
	}

	/** Segunda parte del libro */
	public static JasperPrint generarReporteParte2(Anio anio, List<BloqueCruzamiento> bloques, String localidad,
			String reportName) {
		return generar(parametros(anio, localidad, ""), new JRBeanCollectionDataSource(bloques), reportName);
	}

	private static Map<String, Object> parametros(Anio anio, String localidad, String grupo) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("anio", (anio != null && anio.getAnio() != null) ? anio.getAnio().toString() : "");
		parameters.put("localidad", (localidad != null) ? localidad : "");
		parameters.put("grupo", (grupo != null) ? grupo : "");
		return parameters;
	}

	private static JasperPrint generar(Map<String, Object> parameters, JRDataSource ds, String reportName) {
		JasperPrint print = null;
		try {
			JasperReport report = (JasperReport) JRLoader.loadObject(BloquesCruzamientosReportGenerator.class
					.getClassLoader().getResourceAsStream(reportName));
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}
}
