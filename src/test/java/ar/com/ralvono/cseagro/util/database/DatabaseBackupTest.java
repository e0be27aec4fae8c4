/*
 * Backs up the test database, acting as the primary server, to a zip and restores it into
 * cseagro_test_local on the same server. It then checks over plain JDBC that a locality added
 * before the backup arrived. Both tests point cseagro.config at a temp properties file built from
 * the test configuration. An @After method puts back the previous value of that property so that
 * later tests use the original configuration. The second test checks that an empty file is
 * rejected with a message naming its path.
 */
package ar.com.ralvono.cseagro.util.database;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.LocalidadesController;
import ar.com.ralvono.cseagro.exception.DatabaseBackupException;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Backup: createBackup vuelca el Servidor Principal a un .zip y restoreBackup lo carga en el Servidor Local.
 * Aqui el principal es la base de pruebas y el local la base cseagro_test_local del mismo servidor.
 */
public class DatabaseBackupTest {

	/**
	 * Per-run suffix so the locality name matches only this run's row.
	 */
	private static final String SUFIJO = Long.toString(System.nanoTime());

	/**
	 * Read when JUnit 4 creates the instance for each test method, so it holds the value from
	 * before that test changed it.
	 */
	private final String configOriginal = System.getProperty("cseagro.config");

	@BeforeClass
	public static void conectar() {
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	@After
	public void restaurarConfiguracion() {
		// Null means the property was not set before the test, so it is cleared rather than set.
		if (configOriginal == null) {
			System.clearProperty("cseagro.config");
		} else {
			System.setProperty("cseagro.config", configOriginal);
		}
	}

	/** Configuracion con el principal = la base de pruebas y el local = cseagro_test_local. */
	private static Properties configuracionBackup() throws Exception {
		Properties pruebas = HibernateUtil.leerConfiguracion();
		Properties cfg = new Properties();
		String url = pruebas.getProperty("servidor.local.url");
		cfg.setProperty("servidor.principal.url", url);
		cfg.setProperty("servidor.principal.usuario", pruebas.getProperty("servidor.local.usuario"));
		cfg.setProperty("servidor.principal.clave", pruebas.getProperty("servidor.local.clave"));
		cfg.setProperty("servidor.local.url", url.replaceFirst("/[^/?]+(\\?.*)?$", "/cseagro_test_local$1"));
		cfg.setProperty("servidor.local.usuario", pruebas.getProperty("servidor.local.usuario"));
		cfg.setProperty("servidor.local.clave", pruebas.getProperty("servidor.local.clave"));
		File archivo = File.createTempFile("cseagro-backup", ".properties");
		archivo.deleteOnExit();
		FileOutputStream out = new FileOutputStream(archivo);
		cfg.store(out, null);
		out.close();
		// The property is set only after the file is written and closed.
		System.setProperty("cseagro.config", archivo.getPath());
		return cfg;
	}

	@Test
	public void backupDelPrincipalSeRestauraEnElLocal() throws Exception {
		String localidad = "Backup " + SUFIJO;
		// Added before the backup, so the restored local database must contain it.
		assertTrue(LocalidadesController.getInstance().agregar(localidad));

		Properties cfg = configuracionBackup();
		File zip = File.createTempFile("cseagro-backup", ".zip");
		zip.deleteOnExit();
		DatabaseBackup.createBackup(zip.getPath());
		assertTrue(zip.length() > 0);
		DatabaseBackup.restoreBackup(zip.getPath());

		// Opens a direct connection to the local database, so the check does not go through the
		// connection the application opened for the test database.
		Connection c = DriverManager.getConnection(cfg.getProperty("servidor.local.url"),
				cfg.getProperty("servidor.local.usuario"), cfg.getProperty("servidor.local.clave"));
		try {
			PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM Localidades WHERE descripcion = ?");
			ps.setString(1, localidad);
			ResultSet rs = ps.executeQuery();
			rs.next();
			// Exactly one row: the locality was restored once.
			assertEquals(1, rs.getInt(1));
		} finally {
			c.close();
		}
	}

	@Test
	public void archivoQueNoEsBackupSeInforma() throws Exception {
		// The configuration is in place, so the failure below comes from the file itself.
		configuracionBackup();
		// createTempFile leaves an empty file, which restoreBackup must reject with a
		// DatabaseBackupException.
		File vacio = File.createTempFile("cseagro-backup", ".zip");
		vacio.deleteOnExit();
		try {
			DatabaseBackup.restoreBackup(vacio.getPath());
			fail("Un archivo vacio no es un backup");
		} catch (DatabaseBackupException e) {
			// The message must include the file's path.
			assertTrue(e.getMessage(), e.getMessage().contains(vacio.getPath()));
		}
	}
}
