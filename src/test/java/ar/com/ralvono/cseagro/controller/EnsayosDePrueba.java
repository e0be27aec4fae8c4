package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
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

import org.hibernate.Session;

/**
 * Arma y guarda ensayos de prueba como lo hacen NuevoEnsayoWizard (primera
 * repeticion con sus lineas), NuevoEnsayoAction (demas repeticiones) y el boton
 * "Guardar" de NuevoEnsayoView (EnsayoController.guardar y lineas utilizadas).
 */
public class EnsayosDePrueba {

	/**
	 * Used both as the ensayo's year and as the text year of every Linea created here, so searches
	 * by year find both.
	 */
	public static final int ANIO = 2026;
	/**
	 * The first repetition takes plots 1001 to 1000 + cruzas. The tests expect the next
	 * repetitions to continue from there: with 3 cruzas and 2 repetitions, plots 1001 to 1006.
	 */
	public static final int PARCELA_INICIAL = 1001;

	/**
	 * Conecta a cseagro_test una sola vez por JVM: una nueva conexion reemplaza la
	 * SessionFactory y los controladores guardan su Session en un campo estatico,
	 * que quedaria atada a la SessionFactory anterior (sus cambios no llegan a la base).
	 */
	public static boolean conectar() {
		// A SessionFactory that is already set means another test class in this JVM has connected.
		if (HibernateUtil.getSessionFactory() != null) {
			return true;
		}
		return new DatabaseConnector().startLocalhostConnection();
	}

	/** Nombres unicos para cada prueba. */
	public static String sufijo() {
		// Each call returns different text, so names do not clash with rows left in the same
		// database by earlier runs. Ensayos with the same Año, Epoca, Nombre and Localidad are
		// rejected.
		return Long.toString(System.nanoTime());
	}

	/**
	 * Reuses the first Epoca found and saves one in its own short session only when there are
	 * none. All tests therefore share one Epoca.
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
		// The localidad is added and then read back by its name, so the ensayo gets the stored
		// instance.
		localidades.agregar("Localidad " + sufijo);
		return localidades.obtenerLocalidad("Localidad " + sufijo);
	}

	/** Ensayo con sus datos principales y la primera repeticion (lo que deja NuevoEnsayoWizard). */
	public static Ensayo nuevoEnsayo(String sufijo, int cruzas, int repeticiones) {
		Ensayo ensayo = new Ensayo();
		ensayo.setAnio(ANIO);
		ensayo.setEpoca(epoca());
		ensayo.setNombre("Ensayo " + sufijo);
		ensayo.setDescripcion("Ensayo de prueba " + sufijo);
		ensayo.setFechaSiembra(new Date());
		ensayo.setLocalidad(localidad(sufijo));
		ensayo.setCantidadCruzas(cruzas);
		ensayo.setCantidadRepeticiones(repeticiones);
		ensayo.setParcela(PARCELA_INICIAL);

		LineaController lineas = LineaController.getInstance();
		List<Repeticion> primera = new ArrayList<Repeticion>();
		for (int i = 0; i < cruzas; i++) {
			// Each Linea is saved before a repetition refers to it, and is unique for its sufijo
			// and index.
			Linea linea = new Linea("ACC" + sufijo + "-" + i, cruza(sufijo, i), "PED/" + i, "INTA", Integer.toString(ANIO));
			lineas.agregar(linea);
			Repeticion repeticion = new Repeticion();
			// First repetition only. With cruzas = 3 this gives plots 1001 to 1003, tratamientos 1
			// to 3 and repetition number 1.
			repeticion.setNroParcela(PARCELA_INICIAL + i);
			repeticion.setNroTratamiento(i + 1);
			repeticion.setNroRepeticion(1);
			repeticion.setEnsayo(ensayo);
			repeticion.setActiva(true);
			repeticion.setLinea(linea);
			primera.add(repeticion);
		}
		ensayo.setRepeticiones(primera);
		return ensayo;
	}

	public static String cruza(String sufijo, int i) {
		return "CRUZA-" + sufijo + "-" + i;
	}

	/** Genera las repeticiones, guarda el ensayo y marca sus lineas como utilizadas. */
	public static Ensayo guardar(Ensayo ensayo) throws ControllerErrorException {
		// The remaining repetitions and their data are generated before saving, so guardar stores
		// the full set and not just the first repetition.
		ensayo.generarRepeticionesFinales(false);
		ensayo.generarDatosRepeticiones();
		EnsayoController controller = EnsayoController.getInstance();
		controller.setEnsayo(ensayo);
		controller.guardar();
		// This walks every repetition, so each Linea is passed to modificar once per repetition.
		// With 3 cruzas and 2 repetitions that is 6 calls for 3 lines.
		for (Repeticion repeticion : ensayo.obtenerRepeticiones()) {
			LineaController.getInstance().modificar(repeticion.getLinea());
		}
		return ensayo;
	}

	public static Ensayo crearEnsayo(String sufijo, int cruzas, int repeticiones) throws ControllerErrorException {
		return guardar(nuevoEnsayo(sufijo, cruzas, repeticiones));
	}

	/** Lo que hace CargaEnsayoView.setEnsayo al abrir el ensayo: agrega la repeticion promedio. */
	public static Ensayo abrirEnCarga(int id) {
		EnsayoController controller = EnsayoController.getInstance();
		Ensayo ensayo = controller.buscarEnsayo(id);
		controller.setEnsayo(ensayo);
		// The average repetition is number cantidadRepeticiones + 1 (3 when there are 2). It is
		// generated only when missing, so opening the ensayo again does not add a second one.
		if (controller.obtenerRepeticiones(id, ensayo.getCantidadRepeticiones() + 1).size() == 0) {
			ensayo.generarRepeticionPromedio();
			controller.actualizar();
		}
		return ensayo;
	}

	/** Lee un ensayo con sus repeticiones en una sesion nueva (lo que quedo en la base). */
	public static Ensayo leerDeLaBase(int id) {
		Session s = HibernateUtil.getSession();
		try {
			Ensayo ensayo = (Ensayo) s.get(Ensayo.class, id);
			if (ensayo != null) {
				// Loads the repetitions while the session is still open, so callers can read them
				// after close.
				ensayo.getRepeticiones().size();
			}
			return ensayo;
		} finally {
			s.close();
		}
	}

	public static Repeticion leerRepeticion(int idEnsayo, int nroParcela) {
		Session s = HibernateUtil.getSession();
		try {
			// Returns null when the ensayo has no plot with that number. The tests rely on this
			// after deleting a repetition.
			return (Repeticion) s.createQuery("FROM Repeticion r WHERE r.ensayo.id = :e AND r.nroParcela = :p")
					.setParameter("e", idEnsayo).setParameter("p", nroParcela).uniqueResult();
		} finally {
			s.close();
		}
	}
}
