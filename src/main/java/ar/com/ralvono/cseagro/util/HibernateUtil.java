package ar.com.ralvono.cseagro.util;

import ar.com.ralvono.cseagro.model.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Acceso a Hibernate: la SessionFactory del servidor conectado (principal o local).
 * Los servidores se leen del archivo de configuracion cseagro.properties
 * (el indicado por -Dcseagro.config, el del directorio actual, o el incluido en el plug-in).
 */
public class HibernateUtil {

	public static final String SERVIDOR_PRINCIPAL = "principal";
	public static final String SERVIDOR_LOCAL = "local";

	private static final Class<?>[] ENTIDADES = { Anio.class, AnovaComparacion.class, AnovaComparacionBloque.class,
			AnovaDuncan.class, AnovaFV.class, AnovaQTukey.class, AnovaSCBloque.class, AnovaSCError.class,
			AnovaSCVariedad.class, AnovaTStudent.class, AnovaTestigo.class, BloqueCruzamiento.class,
			BolsaSegregantes.class, Cobb.class, Configuracion.class, Cruza.class, DatosRepeticion.class,
			Enfermedad.class, EnfermedadRepeticion.class, Ensayo.class, Epoca.class, Filial.class, FilialCruza.class,
			FilialCruzaEnfermedad.class, FilialIntroduccion.class, Grupo.class, GrupoBC.class, Linea.class,
			Localidad.class, ModoCosecha.class, Observacion.class, Origen.class, Repeticion.class, Testigo.class,
			TipoCosecha.class, Tratamiento.class };

	private static SessionFactory sessionFactory = null;

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public static Session getSession() {
		return sessionFactory.openSession();
	}

	/**
	 * Crea la SessionFactory del servidor indicado y prueba la conexion.
	 * @param servidor SERVIDOR_PRINCIPAL o SERVIDOR_LOCAL
	 */
	public static void conectar(String servidor) throws HibernateException, IOException {
		Properties config = leerConfiguracion();
		Configuration cfg = new Configuration();
		cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect");
		cfg.setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver");
		cfg.setProperty("hibernate.connection.url", config.getProperty("servidor." + servidor + ".url"));
		cfg.setProperty("hibernate.connection.username", config.getProperty("servidor." + servidor + ".usuario"));
		cfg.setProperty("hibernate.connection.password", config.getProperty("servidor." + servidor + ".clave"));
		cfg.setProperty("hibernate.connection.pool_size", "5");
		// cada lectura ve lo confirmado por otras conexiones (la transaccion de una lectura no se cierra)
		cfg.setProperty("hibernate.connection.isolation", String.valueOf(java.sql.Connection.TRANSACTION_READ_COMMITTED));
		cfg.setProperty("hibernate.hbm2ddl.auto", "update");
		cfg.setProperty("hibernate.show_sql", "false");
		for (Class<?> entidad : ENTIDADES) {
			cfg.addAnnotatedClass(entidad);
		}
		SessionFactory nueva = cfg.buildSessionFactory();
		Session prueba = nueva.openSession();
		try {
			prueba.createSQLQuery("SELECT 1").uniqueResult();
		} catch (HibernateException e) {
			nueva.close();
			throw e;
		} finally {
			if (prueba.isOpen()) {
				prueba.close();
			}
		}
		if (sessionFactory != null) {
			sessionFactory.close();
		}
		sessionFactory = nueva;
	}

	/**
	 * Lee cseagro.properties: el archivo de -Dcseagro.config, o cseagro.properties del directorio actual,
	 * o el que viene con la aplicacion.
	 */
	public static Properties leerConfiguracion() throws IOException {
		Properties config = new Properties();
		File archivo = new File(System.getProperty("cseagro.config", "cseagro.properties"));
		InputStream in = archivo.isFile() ? new FileInputStream(archivo)
				: HibernateUtil.class.getResourceAsStream("/cseagro.properties");
		try {
			config.load(in);
		} finally {
			in.close();
		}
		return config;
	}
}
