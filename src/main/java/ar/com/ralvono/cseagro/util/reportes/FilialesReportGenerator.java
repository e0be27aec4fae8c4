/*
 * Fills compiled JasperReports templates from the classpath, using a list of FilialCruza beans as
 * rows plus three string parameters: anio, filial and localidad. Each public entry point resolves
 * the branch description and the locality, then delegates to generar. generarLibro fills two part
 * templates and appends the second one's pages to the first. Any failure is printed, and the
 * result is then null.
 */
package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Reportes y libros de las filiales (FilialesView: Generar Reporte / Generar Libro).
 * Cada reporte recibe las FilialCruza de la filial mostrada (campos = propiedades de FilialCruza)
 * y los parámetros anio, filial y localidad.
 */
public class FilialesReportGenerator {

	/** Listado de las cruzas de la filial */
	public static JasperPrint generarReporte(Anio anio, FilialesEnum filial, List<FilialCruza> cruzas) {
		return generar(anio, (filial != null) ? filial.getDescripcion() : "", localidad(cruzas), cruzas,
				"reportes/FilialesReporte.jasper");
	}

	/** Libro completo: la parte 1 seguida de la parte 2 */
	public static JasperPrint generarLibro(Anio anio, FilialesEnum filial, List<FilialCruza> cruzas) {
		String libro = "reportes/FilialesF6Libro";
		// F1, F1vv, F2, F3, F4 and F5 use the F5 template prefix; any other value, including a
		// null filial, keeps the F6 prefix.
		if (filial == FilialesEnum.F1 || filial == FilialesEnum.F1vv || filial == FilialesEnum.F2
				|| filial == FilialesEnum.F3 || filial == FilialesEnum.F4 || filial == FilialesEnum.F5) {
			libro = "reportes/FilialesF5Libro";
		}
		String descripcion = (filial != null) ? filial.getDescripcion() : "";
		// For example, F3 resolves here to reportes/FilialesF5LibroParte1.jasper and then to the
		// matching Parte2 file.
		JasperPrint print = generar(anio, descripcion, localidad(cruzas), cruzas, libro + "Parte1.jasper");
		JasperPrint parte2 = generar(anio, descripcion, localidad(cruzas), cruzas, libro + "Parte2.jasper");
		// If part 2 failed, part 1 is returned alone; if part 1 failed, the result is null.
		if (print != null && parte2 != null) {
			for (JRPrintPage page : parte2.getPages()) {
				print.addPage(page);
			}
		}
		return print;
	}

	/** Una parte del libro (reporte = recurso .jasper de la parte) */
	public static JasperPrint generarLibroParteX(Anio anio, Filial filial, List<FilialCruza> cruzas, String localidad,
			String reporte) {
		return generar(anio, (filial != null) ? filial.getDescripcion() : "", localidad, cruzas, reporte);
	}

	/**
	 * The locality comes from the first cruza's Filial only; it is empty for a null or empty list
	 * or a missing Filial.
	 */
	private static String localidad(List<FilialCruza> cruzas) {
		if (cruzas == null || cruzas.isEmpty() || cruzas.get(0).getFilial() == null) {
			return "";
		}
		return cruzas.get(0).getFilial().getLocalidad();
	}

	private static JasperPrint generar(Anio anio, String filial, String localidad, List<FilialCruza> cruzas,
			String reportFile) {
		JasperPrint print = null;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();
			// The year is passed as text and is blank when anio or its value is null.
			parameters.put("anio", (anio != null && anio.getAnio() != null) ? anio.getAnio().toString() : "");
			parameters.put("filial", filial);
			parameters.put("localidad", (localidad != null) ? localidad : "");
			// The report fields bind to FilialCruza bean properties by name.
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(cruzas);
			// The resource is loaded through the class loader, so the path is relative to the
			// classpath root and has no leading slash.
			JasperReport report = (JasperReport) JRLoader.loadObject(FilialesReportGenerator.class.getClassLoader()
					.getResourceAsStream(reportFile));
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}
}
