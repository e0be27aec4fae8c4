package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.controller.AnovaComparacionController;
import ar.com.ralvono.cseagro.controller.AnovaFVController;
import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.dto.AnovaComparacionDTO;
import ar.com.ralvono.cseagro.model.dto.AnovaFVDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Reporte del ANOVA de un ensayo (AnovaEnsayoView, boton Reporte): el cuadro de
 * analisis de la varianza (filas AnovaFV, parametro anovaFV) y la comparacion de
 * medias por variedad con sus letras de significancia (filas AnovaComparacion,
 * datos del reporte), tal como quedaron grabados al calcular el ANOVA.
 */
public class AnovaEnsayoReportGenerator {

	public static JasperPrint generarAnovaComparacion(Ensayo ensayo, String reportName) {
		JasperPrint print = null;
		try {
			List<AnovaFV> anovaFV = AnovaFVController.getInstance().obtenerAnovaFVs(ensayo);
			List<AnovaComparacion> anovaComparacion = AnovaComparacionController.getInstance()
					.obtenerAnovaComparaciones(ensayo);

			// cuadro de analisis de la varianza
			List<AnovaFVDTO> filasFV = new ArrayList<AnovaFVDTO>();
			Double cmError = null;
			Integer glError = null;
			for (AnovaFV fv : anovaFV) {
				filasFV.add(new AnovaFVDTO(nombreFV(fv.getTipo()), fv.getSc(), fv.getGl(), fv.getCm(), fv.getF(),
						fv.getpValor()));
				if (fv.getTipo() == 'E') {
					cmError = fv.getCm();
					glError = fv.getGl();
				}
			}

			// comparacion de medias (N = repeticiones usadas en el calculo)
			Integer cantRep = ensayo.getCantidadRepeticiones();
			if (ensayo.getAnovaRepExc() != null && ensayo.getAnovaRepExc() != 0) {
				cantRep -= 1;
			}
			List<AnovaComparacionDTO> filasComparacion = new ArrayList<AnovaComparacionDTO>();
			for (AnovaComparacion c : anovaComparacion) {
				filasComparacion.add(new AnovaComparacionDTO(c.getLinea().getCruza(), c.getRinde(), cantRep,
						ensayo.getAnovaEE(), letras(c.getSignificancia())));
			}

			String test = "";
			if (ensayo.getAnovaMetodoComparacion() != null) {
				switch (ensayo.getAnovaMetodoComparacion()) {
				case 'F':
					test = "LSD Fisher";
					break;
				case 'T':
					test = "Tukey";
					break;
				case 'D':
					test = "Duncan";
					break;
				}
			}

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("ensayo", ensayo.getNombre());
			parameters.put("localidad", ensayo.getLocalidad() != null ? ensayo.getLocalidad().getDescripcion() : "");
			parameters.put("fechaCalculo", ensayo.getAnovaFechaCalculo());
			parameters.put("n", ensayo.getAnovaN());
			parameters.put("r2", ensayo.getAnovaR2());
			parameters.put("r2Aj", ensayo.getAnovaR2Aj());
			parameters.put("cv", ensayo.getAnovaCV());
			parameters.put("test", test);
			parameters.put("alfa", ensayo.getAnovaAlfa());
			parameters.put("cmError", cmError);
			parameters.put("glError", glError);
			parameters.put("dms", ensayo.getAnovaDMS());
			parameters.put("anovaFV", new JRBeanCollectionDataSource(filasFV));

			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(filasComparacion);
			JasperReport report = (JasperReport) JRLoader.loadObject(AnovaEnsayoReportGenerator.class
					.getClassLoader().getResourceAsStream(reportName));
			print = JasperFillManager.fillReport(report, parameters, ds);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;
	}

	/** Nombre de la fuente de variacion, como en el cuadro de AnovaEnsayoView. */
	private static String nombreFV(char tipo) {
		switch (tipo) {
		case 'M':
			return "Modelo";
		case 'V':
			return "Variedad";
		case 'B':
			return "Bloque";
		case 'E':
			return "Error";
		case 'T':
			return "Total";
		default:
			return "";
		}
	}

	/** Letras de significancia separadas por espacios; "_" (la media no integra el grupo) queda en blanco. */
	private static String letras(String significancia) {
		if (significancia == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : significancia.toCharArray()) {
			sb.append(c == '_' ? ' ' : c).append(' ');
		}
		return sb.toString().replaceAll("\\s+$", "");
	}
}
