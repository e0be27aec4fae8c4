package ar.com.ralvono.cseagro.util.reportes;

import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.DatosRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.model.Tratamiento;
import ar.com.ralvono.cseagro.model.dto.EtiquetaCampoDTO;
import ar.com.ralvono.cseagro.model.dto.EtiquetaCampoLineaDTO;
import ar.com.ralvono.cseagro.model.dto.EtiquetaDTO;
import ar.com.ralvono.cseagro.model.dto.EtiquetaFilialCruzaDTO;
import ar.com.ralvono.cseagro.model.dto.EtiquetaLineaDTO;
import ar.com.ralvono.cseagro.model.dto.EtiquetaLineaFilialCruzaDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Builds label sheets as JasperPrint objects. Each bean passed to a report is one printed row:
 * three adhesive labels or six field labels. Labels keep the order of the input list.
 */
public class EtiquetasReportGenerator {

	/***
	 * Genera el reporte de etiquetas autoadhesivas, 3 por fila, teniendo en cuenta
	 * sola la repeticion pasada como parametro
	 * 
	 * @param ensayo
	 * @param nroRepeticion
	 *            . Numero de repeticion, a la cual se le generaran las etiquetas.
	 *            Si el nro de repeticion es cero, genera etiquetas de todas las
	 *            repeticiones.
	 * @return JasperPrint
	 */
	public static JasperPrint generarEtiquetasAutoadhesivas(Ensayo ensayo, int nroRepeticion) {
		JasperPrint print = null;
		List<EtiquetaLineaDTO> etiquetas = Collections.emptyList();
		List<Repeticion> repeticiones = null;
		// A number of 0 means all active repetitions of the trial.
		if (nroRepeticion == 0) {
			repeticiones = ensayo.obtenerRepeticionesActivas();
		} else {
			repeticiones = ensayo.obtenerRepeticion(nroRepeticion);
		}
		etiquetas = generarLineasEtiquetasAutoadhesivas(ensayo, repeticiones);

		JRBeanCollectionDataSource ds;
		JasperReport report;
		try {
			// No report parameters are passed; every field comes from the bean rows.
			Map<String, Object> parameters = new HashMap<String, Object>();

			ds = new JRBeanCollectionDataSource(etiquetas);

			// The path is resolved from the classpath root through the class loader of
			// EnsayosReportGenerator.
			report = (JasperReport) JRLoader
					.loadObject(EnsayosReportGenerator.class.getClassLoader().getResourceAsStream("reportes/Etiquetas.jasper"));

			print = JasperFillManager.fillReport(report, parameters, ds);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;

	}

	/***
	 * Genera el reporte de etiquetas autoadhesivas, 3 por fila
	 * 
	 * @param ensayo
	 * @return JasperPrint
	 */
	public static JasperPrint generarEtiquetasAutoadhesivasSeleccionadas(Ensayo ensayo, List<Repeticion> repeticiones) {
		JasperPrint print = null;
		List<EtiquetaLineaDTO> etiquetas = Collections.emptyList();
		etiquetas = generarLineasEtiquetasAutoadhesivasSeleccionadas(ensayo, repeticiones);

		JRBeanCollectionDataSource ds;
		JasperReport report;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();

			ds = new JRBeanCollectionDataSource(etiquetas);

			report = (JasperReport) JRLoader
					.loadObject(EnsayosReportGenerator.class.getClassLoader().getResourceAsStream("reportes/Etiquetas.jasper"));

			print = JasperFillManager.fillReport(report, parameters, ds);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;

	}

	private static List<EtiquetaLineaDTO> generarLineasEtiquetasAutoadhesivas(Ensayo ensayo, List<Repeticion> repeticiones) {
		return generarLineasEtiquetasAutoadhesivasFactory(ensayo, repeticiones, false);
	}

	private static List<EtiquetaLineaDTO> generarLineasEtiquetasAutoadhesivasSeleccionadas(Ensayo ensayo,
			List<Repeticion> repeticiones) {
		return generarLineasEtiquetasAutoadhesivasFactory(ensayo, repeticiones, true);

	}

	/**
	 * Groups repetitions into rows of three labels. When seleccionadas is true, repetitions not
	 * marked as selected are skipped without taking a slot.
	 */
	private static List<EtiquetaLineaDTO> generarLineasEtiquetasAutoadhesivasFactory(Ensayo ensayo, List<Repeticion> repeticiones,
			boolean seleccionadas) {
		List<EtiquetaLineaDTO> etiquetas = new ArrayList<EtiquetaLineaDTO>();
		Object[] datosRepeticiones = ensayo.getDatosRepeticiones().toArray();

		EtiquetaLineaDTO linea = null;
		EtiquetaDTO izquierda = null;
		EtiquetaDTO medio = null;
		EtiquetaDTO derecha = null;
		Tratamiento tratamiento = null;

		int cant = 0;
		for (Iterator<Repeticion> iterator = repeticiones.iterator(); iterator.hasNext();) {
			Repeticion repeticion = (Repeticion) iterator.next();
			if (seleccionadas && !repeticion.getSelected()) {
				continue;
			}
			// A repetition without a linea prints an empty cruza text.
			String cruzaDescripcion = "";
			if (repeticion.getLinea() != null) {
				cruzaDescripcion = repeticion.getLinea().getCruza();
			}

			// The set of repetition data is indexed by position, so its iteration order must match
			// the repetition numbers: nroRepeticion 3 reads the third element. A number of 0, or
			// one above the set's size, throws ArrayIndexOutOfBoundsException here, outside any
			// try block.
			tratamiento = ((DatosRepeticion) datosRepeticiones[repeticion.getNroRepeticion() - 1]).getTratamiento();

			switch (cant) {
			case 0:
				// primer etiqueta de la linea
				izquierda = new EtiquetaDTO(//
						EnsayosReportGenerator.generarCodigo(ensayo.getId(), repeticion.getNroParcela()), //
						ensayo.getNombre(), //
						repeticion.getNroRepeticion(), //
						repeticion.getNroParcela(), //
						repeticion.getNroTratamiento(), //
						cruzaDescripcion, //
						tratamiento//
				);
				cant++;
				break;
			case 1:
				// segunda etiqueta de la linea
				medio = new EtiquetaDTO(//
						EnsayosReportGenerator.generarCodigo(ensayo.getId(), repeticion.getNroParcela()), //
						ensayo.getNombre(), //
						repeticion.getNroRepeticion(), //
						repeticion.getNroParcela(), //
						repeticion.getNroTratamiento(), //
						cruzaDescripcion, //
						tratamiento);
				cant++;
				break;

			case 2:
				// ultima etiqueta de la linea
				derecha = new EtiquetaDTO(//
						EnsayosReportGenerator.generarCodigo(ensayo.getId(), repeticion.getNroParcela()), //
						ensayo.getNombre(), //
						repeticion.getNroRepeticion(), //
						repeticion.getNroParcela(), //
						repeticion.getNroTratamiento(), //
						cruzaDescripcion, //
						tratamiento);
				// creo la linea de etiquetas (3 x 1)
				linea = new EtiquetaLineaDTO(izquierda, medio, derecha);
				etiquetas.add(linea);
				cant = 0;
				// The slots are cleared so the check after the loop only sees labels that do not
				// yet belong to an added row.
				izquierda = medio = derecha = null;
				break;

			}

		}
		// A partial row is left when the count is not a multiple of three. With 5 repetitions, the
		// result is one full row plus a row with izquierda and medio; derecha stays empty.
		if (izquierda != null) {
			// si izq != null es porque quedo sin terminar de agregar una linea.
			linea = new EtiquetaLineaDTO(izquierda);
			if (medio != null) {
				linea.setMedio(medio);
			}
			etiquetas.add(linea);
		}

		return etiquetas;
	}

	/***
	 * Genera el reporte de etiquetas para cada una de las parcelas del ensayo
	 * 
	 * @param ensayo
	 * @param nroRepeticion
	 *            . Si es 0, se generan todas las etiquetas, por repeticion primero,
	 *            sino, solo las de la repeticion que corresponda
	 * @return JasperPrint
	 */
	public static JasperPrint generarEtiquetasCampo(Ensayo ensayo, int nroRepeticion, boolean isDatosPublicos) {
		List<Repeticion> repeticiones = null;
		if (nroRepeticion == 0) {
			// voy a pasar por acá si el ensayo quiere todas las etiquetas de una vez
			repeticiones = ensayo.obtenerRepeticionesActivas();
		} else {
			repeticiones = ensayo.obtenerRepeticion(nroRepeticion);
		}
		if (isDatosPublicos) {
			return generarEtiquetasCampoFactory(ensayo, repeticiones, ensayo.getDatosRepeticiones(),
					"reportes/EtiquetasCampoPublico.jasper");
		} else {
			return generarEtiquetasCampoFactory(ensayo, repeticiones, ensayo.getDatosRepeticiones(), "reportes/EtiquetasCampo.jasper");
		}

	}

	/***
	 * Genera el reporte de etiquetas para cada una de las parcelas del ensayo
	 * 
	 * @param ensayo
	 * @param repeticiones
	 *            . Solo se generan las etiquetas de las repeticiones
	 *            seleccionadas
	 * @return JasperPrint
	 */
	public static JasperPrint generarEtiquetasCampoSeleccionadas(Ensayo ensayo, List<Repeticion> repeticiones,
			boolean isDatosPublicos) {
		// Only repetitions marked as selected are kept, in their original order, before grouping
		// into rows of six.
		List<Repeticion> seleccionadas = new ArrayList<Repeticion>();

		for (Iterator<Repeticion> iterator = repeticiones.iterator(); iterator.hasNext();) {
			Repeticion repeticion = (Repeticion) iterator.next();
			if (repeticion.getSelected()) {
				seleccionadas.add(repeticion);
			}
		}
		if (isDatosPublicos) {
			return generarEtiquetasCampoFactory(ensayo, seleccionadas, ensayo.getDatosRepeticiones(),
					"reportes/EtiquetasCampoPublico.jasper");
		} else {
			return generarEtiquetasCampoFactory(ensayo, seleccionadas, ensayo.getDatosRepeticiones(), "reportes/EtiquetasCampo.jasper");
		}
	}

	/**
	 * Groups the given repetitions into rows of six labels and fills the report named by
	 * reportName.
	 */
	private static JasperPrint generarEtiquetasCampoFactory(Ensayo ensayo, List<Repeticion> repeticiones,
			Set<DatosRepeticion> datosRepeticiones, String reportName) {
		List<EtiquetaCampoLineaDTO> etiquetasCampo = new ArrayList<EtiquetaCampoLineaDTO>();
		EtiquetaCampoLineaDTO linea = null;
		EtiquetaCampoDTO etiquetaCampo = null;
		Tratamiento tratamiento = null;
		JasperPrint print = null;

		Iterator<DatosRepeticion> iterator = datosRepeticiones.iterator();
		int pos = 0;
		// Copies the set into an array in iteration order so it can be indexed by repetition
		// number.
		DatosRepeticion datos[] = new DatosRepeticion[datosRepeticiones.size()];

		while (iterator.hasNext()) {
			DatosRepeticion datosRepeticion = (DatosRepeticion) iterator.next();

			datos[pos++] = datosRepeticion;
		}

		int cant = 0;
		for (Iterator<Repeticion> iterator1 = repeticiones.iterator(); iterator1.hasNext();) {
			Repeticion repeticion = (Repeticion) iterator1.next();

			// Here the counter is raised before the switch, so cases run 1 to 6. In the
			// three-per-row method they run 0 to 2.
			cant++;
			String cruzaDescripcion = "";
			if (repeticion.getLinea() != null) {
				cruzaDescripcion = repeticion.getLinea().getCruza();
			}

			// Same positional lookup as in the three-per-row labels. The null branch only covers
			// an empty slot. An out-of-range nroRepeticion still throws before any report is
			// filled.
			DatosRepeticion datoRepeticion = datos[repeticion.getNroRepeticion() - 1];
			if (datoRepeticion != null) {
				tratamiento = datoRepeticion.getTratamiento();
			} else {
				tratamiento = null;
			}
			// generar cada una de las etiquetas de la linea
			etiquetaCampo = new EtiquetaCampoDTO(//
					repeticion.getNroParcela(), //
					repeticion.getNroTratamiento(), //
					cruzaDescripcion, //
					tratamiento);

			switch (cant) {
			case 1:
				// primera etiqueta de la linea
				linea = new EtiquetaCampoLineaDTO();
				linea.setPrimera(etiquetaCampo);
				break;

			case 2:
				// segunda etiqueta de la linea
				linea.setSegunda(etiquetaCampo);
				break;
			case 3:
				// tercera etiqueta de la linea
				linea.setTercera(etiquetaCampo);
				break;
			case 4:
				// cuarta etiqueta de la linea
				linea.setCuarta(etiquetaCampo);
				break;
			case 5:
				// quinta etiqueta de la linea
				linea.setQuinta(etiquetaCampo);
				break;
			case 6:
				// sexta etiqueta de la linea y agrego la hoja de etiquetas (6 x 1)
				linea.setSexta(etiquetaCampo);
				etiquetasCampo.add(linea);
				cant = 0;
				break;
			}

		}
		// si me quede a la mitad, agrego lo que genere
		if (linea != null && cant != 0) {
			etiquetasCampo.add(linea);
		}

		JRBeanCollectionDataSource ds;
		JasperReport report;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();

			ds = new JRBeanCollectionDataSource(etiquetasCampo);

			report = (JasperReport) JRLoader.loadObject(EnsayosReportGenerator.class.getClassLoader().getResourceAsStream(reportName));

			print = JasperFillManager.fillReport(report, parameters, ds);

		} catch (Throwable e) {
			// A missing reportName resource or a fill error ends up here, and null is returned.
			e.printStackTrace();
		}
		return print;
	}

	/***
	 * Genera el reporte de etiquetas autoadhesivas, 3 por fila, utilizando para las
	 * etiquetas los datos de las bolsas de segregantes
	 * 
	 * @param bolsas
	 * @return JasperPrint
	 */
	public static JasperPrint generarEtiquetasSegregantesAutoadhesivas(List<BolsaSegregantes> bolsas) {
		JasperPrint print = null;
		List<EtiquetaLineaFilialCruzaDTO> etiquetas = new ArrayList<EtiquetaLineaFilialCruzaDTO>();

		EtiquetaLineaFilialCruzaDTO linea = null;
		EtiquetaFilialCruzaDTO etiqueta = null;

		int cant = 0;
		for (Iterator<BolsaSegregantes> iterator = bolsas.iterator(); iterator.hasNext();) {
			BolsaSegregantes bolsa = (BolsaSegregantes) iterator.next();

			cant++;

			// generar cada una de las etiquetas de la linea
			etiqueta = new EtiquetaFilialCruzaDTO(//
					bolsa.getId().toString(), //
					bolsa.getFilialCruza().getFilial().getDescripcion(), //
					bolsa.getFilialCruza().getNroParcela(), //
					bolsa.getFilialCruza().getCruza() != null ? bolsa.getFilialCruza().getCruza().getDesignacion() : "Cruza?", //
					bolsa.getFilialCruza().getModoCosecha().getDescripcion(),
					bolsa.getFilialCruza().getCruza() != null ? (bolsa.getFilialCruza().getCruza().getNombre() != null ? bolsa
							.getFilialCruza().getCruza().getNombre() : "?") : "??");

			switch (cant) {
			case 1:
				// primer etiqueta de la linea
				linea = new EtiquetaLineaFilialCruzaDTO(etiqueta);
				break;

			case 2:
				// segunda etiqueta de la linea
				linea.setMedio(etiqueta);
				break;
			case 3:
				// tercera etiqueta de la linea
				linea.setDerecha(etiqueta);
				etiquetas.add(linea);
				cant = 0;
				break;
			}

		}
		// The cant check keeps an already added full row from being appended again. With 4 bags,
		// the result is one full row plus a row holding only the left label.
		if (linea != null && cant != 0) {
			// si cant != 0 es porque quedo sin terminar de agregar una linea.
			etiquetas.add(linea);
		}

		JRBeanCollectionDataSource ds;
		JasperReport report;
		try {
			Map<String, Object> parameters = new HashMap<String, Object>();

			ds = new JRBeanCollectionDataSource(etiquetas);

			report = (JasperReport) JRLoader.loadObject(EtiquetasReportGenerator.class.getClassLoader()
					.getResourceAsStream("reportes/EtiquetasFiliales.jasper"));

			print = JasperFillManager.fillReport(report, parameters, ds);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return print;

	}

}
