/*
 * Tests BalanzaReader against a stub scale. Before each test, a shell script starts socat to
 * create a pseudo-terminal at a unique temp path, sending the weight held in a side file. After
 * each test, the process is stopped and the weight file deleted. Reading is asynchronous, so the
 * tests poll for up to 5 s for an expected value or state. assumeTrue skips the tests when socat
 * or the script is missing, instead of failing them.
 */
package ar.com.ralvono.cseagro.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BalanzaReader contra la balanza de prueba (stubs/balanza/balanza.sh): un
 * pseudo-terminal hecho con socat que manda "ST,GS,+     7.250kg" cada 0,5 s.
 * Se saltea si socat no esta instalado.
 */
public class BalanzaReaderTest {

	private Process balanza;
	private File puerto;
	private File pesoFile;

	@Before
	public void iniciarBalanza() throws Exception {
		// assumeTrue marks the test as skipped, not failed, when socat cannot be run.
		assumeTrue(hayComando("socat", "-V"));
		File script = new File(System.getProperty("user.dir"), "stubs/balanza/balanza.sh");
		assumeTrue(script.isFile());
		// A nanoTime id gives each test its own port and weight-file paths.
		String id = Long.toString(System.nanoTime());
		puerto = new File(System.getProperty("java.io.tmpdir"), "balanza-" + id);
		pesoFile = new File(System.getProperty("java.io.tmpdir"), "balanza-" + id + ".peso");
		// Written before the stub starts, so the first reading is 7.250.
		escribirPeso("7.250");
		ProcessBuilder pb = new ProcessBuilder("sh", script.getPath(), puerto.getPath(), "1.000");
		pb.environment().put("PESO_FILE", pesoFile.getPath());
		pb.redirectErrorStream(true);
		// Output is discarded so an unread pipe cannot fill up and block the stub process.
		pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		balanza = pb.start();
		// Polls up to 50 × 100 ms = 5 s for socat to create the port path.
		for (int i = 0; i < 50 && !puerto.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue("socat no creo " + puerto, puerto.exists());
	}

	@After
	public void detenerBalanza() throws InterruptedException {
		if (balanza != null) {
			// waitFor after destroy makes sure the stub has exited before the next test starts
			// another.
			balanza.destroy();
			balanza.waitFor();
		}
		if (pesoFile != null) {
			pesoFile.delete();
		}
	}

	@Test
	public void leeElPesoQueMandaLaBalanza() throws Exception {
		BalanzaReader reader = new BalanzaReader(puerto.getPath());
		assertTrue(reader.isOnline());
		assertEquals(puerto.getPath(), reader.getPortName());
		// The value is empty until readInformation has been called and data has arrived.
		assertEquals("", reader.getValue());

		reader.readInformation();
		// esperarValor returns the last value even on timeout, so a failure shows what was
		// actually read.
		assertEquals("7.250", esperarValor(reader, "7.250"));
		// PesadaDialog.setBalanzaValue lo convierte con new Double(value)
		assertEquals(7.25, Double.valueOf(reader.getValue()), 1e-9);

		// Changing the file changes what the stub sends; the reader reports "12.500", with three
		// decimals.
		escribirPeso("12.5");
		assertEquals("12.500", esperarValor(reader, "12.500"));

		reader.stopReading();
		assertFalse(reader.isOnline());
	}

	@Test
	public void detectaQueLaBalanzaSeDesconecto() throws Exception {
		BalanzaReader reader = new BalanzaReader(puerto.getPath());
		reader.readInformation();
		esperarValor(reader, "7.250");
		// Killing the stub removes the pseudo-terminal; the reader gets up to 5 s to notice and go
		// offline.
		balanza.destroy();
		balanza.waitFor();
		for (int i = 0; i < 50 && reader.isOnline(); i++) {
			Thread.sleep(100);
		}
		assertFalse(reader.isOnline());
		reader.stopReading();
	}

	@Test
	public void puertoInexistenteNoEstaEnLinea() {
		// A path that does not exist leaves the reader offline, and readInformation leaves the
		// value empty.
		BalanzaReader reader = new BalanzaReader(puerto.getPath() + "-no-existe");
		assertFalse(reader.isOnline());
		reader.readInformation();
		assertEquals("", reader.getValue());
		reader.stopReading();
	}

	private void escribirPeso(String peso) throws IOException {
		// Overwrites the file on each call, so the stub sees only the latest weight.
		FileWriter w = new FileWriter(pesoFile);
		try {
			w.write(peso + "\n");
		} finally {
			w.close();
		}
	}

	private static String esperarValor(BalanzaReader reader, String esperado) throws InterruptedException {
		for (int i = 0; i < 50 && !esperado.equals(reader.getValue()); i++) {
			Thread.sleep(100);
		}
		return reader.getValue();
	}

	/**
	 * True only if the command starts and exits with status 0; any failure to start, such as a
	 * missing program, gives false.
	 */
	private static boolean hayComando(String... comando) {
		try {
			Process p = new ProcessBuilder(comando).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return p.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
