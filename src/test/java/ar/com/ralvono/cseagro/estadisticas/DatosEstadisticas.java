package ar.com.ralvono.cseagro.estadisticas;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.EpocasController;
import ar.com.ralvono.cseagro.controller.LineaController;
import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;

/**
 * Ensayos de prueba para las estadisticas (Head to Head, Base 100, ANOVA), en la base cseagro_test:
 * lineas utilizadas, un ensayo guardado como lo hacen NuevoEnsayoWizard/NuevoEnsayoView
 * (EnsayoController.guardar) y los rindes (pesoKGHA) cargados como en CargaEnsayoView
 * (EnsayoController.actualizar), con la repeticion promedio y sus promedios.
 */
public class DatosEstadisticas {

	public static final int ANIO = 2027;

	/**
	 * Conecta a cseagro_test una sola vez por JVM (los controladores guardan su Session en un
	 * campo estatico: una segunda conexion la dejaria atada a la SessionFactory anterior).
	 */
	public static boolean conectar() {
		// Reuses the existing SessionFactory, so tests sharing a JVM connect only once.
		if (HibernateUtil.getSessionFactory() != null) {
			return true;
		}
		return new DatabaseConnector().startLocalhostConnection();
	}

	public static String sufijo() {
		// Up to 8 digits, so names vary between runs. Shorter values are possible.
		return Long.toString(System.nanoTime() % 100000000L);
	}

	/** Lineas nuevas, ya marcadas como utilizadas (como quedan al usarlas en un ensayo). */
	public static List<Linea> lineas(String sufijo, int cantidad) {
		LineaController controller = LineaController.getInstance();
		List<Linea> lineas = new ArrayList<Linea>();
		for (int i = 0; i < cantidad; i++) {
			Linea linea = new Linea("H" + sufijo + "-" + i, "CRUZA-" + sufijo + "-" + i, "PED/" + i, "INTA",
					Integer.toString(ANIO));
			controller.agregar(linea);
			// Lines are marked utilizada after being added, so obtenerLineasUsadas lists them (see
			// H2hTest).
			linea.setUtilizada(true);
			linea.setFechaUtilizacion(new Date());
			controller.modificar(linea);
			lineas.add(linea);
		}
		return lineas;
	}

	static Epoca epoca() {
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

	/**
	 * Guarda un ensayo con las lineas dadas (tratamientos 1..n) en rindes[0].length repeticiones y
	 * carga rindes[tratamiento-1][repeticion-1] como pesoKGHA (y peso) de cada parcela.
	 */
	public static Ensayo ensayo(String nombre, List<Linea> lineas, double[][] rindes) throws Exception {
		// The repetition count comes from the first row. Every row must have the same length, and
		// an empty array throws.
		int repeticiones = rindes[0].length;
		LocalidadesController localidades = LocalidadesController.getInstance();
		localidades.agregar("Localidad " + nombre);

		Ensayo ensayo = new Ensayo();
		ensayo.setAnio(ANIO);
		ensayo.setEpoca(epoca());
		ensayo.setNombre(nombre);
		ensayo.setDescripcion("Ensayo de prueba " + nombre);
		ensayo.setFechaSiembra(new Date());
		ensayo.setLocalidad(localidades.obtenerLocalidad("Localidad " + nombre));
		ensayo.setCantidadCruzas(lineas.size());
		ensayo.setCantidadRepeticiones(repeticiones);
		ensayo.setParcela(1001);
		List<Repeticion> primera = new ArrayList<Repeticion>();
		for (int i = 0; i < lineas.size(); i++) {
			Repeticion repeticion = new Repeticion();
			// Parcels are numbered from 1001 up, starting at the ensayo's parcela.
			repeticion.setNroParcela(1001 + i);
			repeticion.setNroTratamiento(i + 1);
			repeticion.setNroRepeticion(1);
			repeticion.setEnsayo(ensayo);
			repeticion.setActiva(true);
			repeticion.setLinea(lineas.get(i));
			primera.add(repeticion);
		}
		ensayo.setRepeticiones(primera);
		// Builds the remaining repetitions from the first, so the weight loop below covers all of
		// them.
		ensayo.generarRepeticionesFinales(false);
		ensayo.generarDatosRepeticiones();

		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		controller.guardar();

		// carga de pesos (CargaEnsayoView) y repeticion promedio
		for (Repeticion repeticion : ensayo.getRepeticiones()) {
			// Rows are tratamientos and columns are repetitions, both 1-based in the model.
			double rinde = rindes[repeticion.getNroTratamiento() - 1][repeticion.getNroRepeticion() - 1];
			repeticion.setPesoKGHA(rinde);
			// peso is pesoKGHA / 10, e.g. 5000 gives 500.
			repeticion.setPeso(rinde / 10);
		}
		// The average repetition is generated before actualizar so it gets stored. After
		// calcularPromedios fills it in, actualizar runs again.
		ensayo.generarRepeticionPromedio();
		controller.setEnsayo(ensayo);
		controller.actualizar();
		controller.calcularPromedios(ensayo.getId(), 0);
		controller.actualizar();
		// el ensayo como lo entrega SeleccionEnsayoWizard (la sesion de EnsayoController)
		return EnsayoController.getInstance().buscarEnsayo(ensayo.getId());
	}
}
