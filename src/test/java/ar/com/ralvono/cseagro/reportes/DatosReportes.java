/*
 * Creates trial data for the report tests and reads filled Jasper reports back as ordered text.
 * crearEnsayo builds a trial whose first repetition has one new line per cross, lets Ensayo
 * generate the remaining repetitions and data, saves it through EnsayoController and returns it
 * reloaded by id. textos flattens every page, including nested frames, into a list, and veces
 * counts exact matches in that list. conectar opens the connection only when no session factory
 * exists yet, so repeated calls reuse it.
 */
package ar.com.ralvono.cseagro.reportes;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.hibernate.Session;

/** Ensayos de prueba (como los deja el boton Guardar de NuevoEnsayoView) y lectura de reportes llenos. */
public class DatosReportes {

	/**
	 * Used both as the trial's year and, as a string, as the year of every line created for it.
	 */
	public static final int ANIO = 2031;
	/**
	 * Parcels of the first repetition run from here upward; for example, three crosses take 101,
	 * 102 and 103.
	 */
	public static final int PARCELA_INICIAL = 101;

	/** Una sola conexion por JVM: los controladores guardan su Session en un campo estatico. */
	public static boolean conectar() {
		// A session factory that already exists means another test class has connected, so it is
		// reused instead of starting a second connection.
		if (HibernateUtil.getSessionFactory() != null) {
			return true;
		}
		return new DatabaseConnector().startLocalhostConnection();
	}

	public static String sufijo() {
		return Long.toString(System.nanoTime());
	}

	/**
	 * Reuses the first existing epoch and creates one only when the list is empty, saving it
	 * through its own session. The session is closed in finally even if the commit fails.
	 */
	public static Epoca epoca() {
		List<Epoca> epocas = EpocasController.getInstance().obtenerEpocas();
		if (!epocas.isEmpty()) {
			return epocas.get(0);
		}
		Epoca epoca = new Epoca();
		epoca.setDescripcion("Epoca de prueba");
		Session s = HibernateUtil.getSession();
		try {
			s.beginTransaction();
			s.save(epoca);
			s.getTransaction().commit();
		} finally {
			s.close();
		}
		return epoca;
	}

	public static Localidad localidad(String sufijo) {
		LocalidadesController localidades = LocalidadesController.getInstance();
		// The locality is added and then fetched by the same name, so the trial refers to the
		// stored instance.
		localidades.agregar("Loc " + sufijo);
		return localidades.obtenerLocalidad("Loc " + sufijo);
	}

	public static String cruza(String sufijo, int i) {
		// For example, sufijo "123" and i 0 give "CR-123-0".
		return "CR-" + sufijo + "-" + i;
	}

	/** Ensayo guardado: primera repeticion con una linea nueva por cruza, las demas sorteadas. */
	public static Ensayo crearEnsayo(String sufijo, int cruzas, int repeticiones) throws Exception {
		Ensayo ensayo = new Ensayo();
		ensayo.setAnio(ANIO);
		ensayo.setEpoca(epoca());
		ensayo.setNombre("ENS" + sufijo);
		ensayo.setDescripcion("Ensayo de reportes " + sufijo);
		ensayo.setFechaSiembra(new Date());
		ensayo.setLocalidad(localidad(sufijo));
		ensayo.setCantidadCruzas(cruzas);
		ensayo.setCantidadRepeticiones(repeticiones);
		ensayo.setParcela(PARCELA_INICIAL);
		LineaController lineas = LineaController.getInstance();
		List<Repeticion> primera = new ArrayList<Repeticion>();
		for (int i = 0; i < cruzas; i++) {
			Linea linea = new Linea("AC" + sufijo + "-" + i, cruza(sufijo, i), "PED-" + i, "ORI", Integer.toString(ANIO));
			lineas.agregar(linea);
			// The line is read back by its five fields so the repetition points to the stored row.
			// Every line of this trial therefore needs a unique combination, which the suffix
			// provides.
			linea = lineas.obtenerLinea(linea.getNroAccion(), linea.getCruza(), linea.getPedigree(), linea.getOrigen(), linea.getAnio());
			Repeticion repeticion = new Repeticion();
			// Cross i gets parcel 101+i and treatment i+1, all in repetition 1; for example, i=2
			// gives parcel 103 and treatment 3.
			repeticion.setNroParcela(PARCELA_INICIAL + i);
			repeticion.setNroTratamiento(i + 1);
			repeticion.setNroRepeticion(1);
			repeticion.setEnsayo(ensayo);
			repeticion.setActiva(true);
			repeticion.setLinea(linea);
			primera.add(repeticion);
		}
		ensayo.setRepeticiones(primera);
		// The first repetition must already be set, because the remaining repetitions and their
		// data are generated from it, in this order.
		ensayo.generarRepeticionesFinales(false);
		ensayo.generarDatosRepeticiones();
		EnsayoController controller = EnsayoController.getInstance();
		// guardar takes no argument and saves the trial set here, so setEnsayo must come first.
		// The returned id is then used to reload the saved trial.
		controller.setEnsayo(ensayo);
		controller.guardar();
		return controller.buscarEnsayo(ensayo.getId());
	}

	/** Textos de todas las paginas del reporte, en orden. */
	public static List<String> textos(JasperPrint print) {
		List<String> textos = new ArrayList<String>();
		for (JRPrintPage page : print.getPages()) {
			agregarTextos(page.getElements(), textos);
		}
		return textos;
	}

	/**
	 * Recurses into frames, so nested texts appear in element order, depth-first.
	 */
	private static void agregarTextos(List<JRPrintElement> elementos, List<String> textos) {
		for (JRPrintElement elemento : elementos) {
			if (elemento instanceof JRPrintText) {
				textos.add(((JRPrintText) elemento).getFullText());
			} else if (elemento instanceof JRPrintFrame) {
				agregarTextos(((JRPrintFrame) elemento).getElements(), textos);
			}
		}
	}

	/** Cuantas veces aparece exactamente el texto. */
	public static int veces(List<String> textos, String texto) {
		// The comparison is texto.equals(t), so null entries in the list are skipped without
		// error, and only whole-string matches count.
		int n = 0;
		for (String t : textos) {
			if (texto.equals(t)) {
				n++;
			}
		}
		return n;
	}
}
