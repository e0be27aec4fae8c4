/*
 * Checks that DatabaseConnector connects to the local server, and that a server URL naming a
 * database that does not exist makes startServerConnection return false and leaves it unconnected.
 */
package ar.com.ralvono.cseagro.util.database;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;

public class DatabaseConnectorTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the value the property had before
	 * that test ran.
	 */
	private final String configOriginal = System.getProperty("cseagro.config");

	@After
	public void restaurarConfiguracion() {
		System.setProperty("cseagro.config", configOriginal);
	}

	@Test
	public void conectaAlServidorLocal() {
		DatabaseConnector dc = new DatabaseConnector();
		assertTrue(dc.startLocalhostConnection());
		assertTrue(dc.isConnected());
		assertTrue(dc.isConnectedLocalhost());
		assertFalse(dc.isConnectedServer());
	}

	@Test
	public void informaFallaConUrlErronea() throws Exception {
		File config = File.createTempFile("cseagro", ".properties");
		config.deleteOnExit();
		FileWriter w = new FileWriter(config);
		w.write("servidor.principal.url=jdbc:mariadb://127.0.0.1:3306/base_que_no_existe\n"
				+ "servidor.principal.usuario=cseagro\nservidor.principal.clave=cseagro\n");
		w.close();
		// Points cseagro.config at the temporary file before the connector is built; the @After
		// method puts the earlier value back.
		System.setProperty("cseagro.config", config.getPath());
		DatabaseConnector dc = new DatabaseConnector();
		assertFalse(dc.startServerConnection());
		assertFalse(dc.isConnected());
	}
}
