package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Lista previa y libro final de las cruzas del año (CruzasView). El reporte recibe las
 * Cruza mostradas (campos = propiedades de Cruza) y el parámetro anio.
 */
public class CruzasReportGenerator {

	public static JasperPrint generarReporte(Anio anio, List<Cruza> cruzas, String reportName) {
		JasperPrint print = null;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("anio", (anio != null && anio.getAnio() != null) ? anio.getAnio().toString() : "");
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(cruzas);
			JasperReport report = (JasperReport) JRLoader.loadObject(CruzasReportGenerator.class.getClassLoader()
					.getResourceAsStream(reportName));
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}
}
