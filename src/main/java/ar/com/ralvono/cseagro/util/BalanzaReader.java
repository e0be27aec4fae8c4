package ar.com.ralvono.cseagro.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Lee los pesos que la balanza envia por un puerto serie (COM1..COM5; en Linux
 * un nombre sin barra se busca en /dev). La balanza manda lineas de texto
 * terminadas en CR y/o LF con el peso, p. ej. "ST,GS,+  12.345kg": de cada
 * linea se toma el ultimo numero (coma o punto decimal). getValue() devuelve
 * el ultimo peso leido ("" mientras no llego ninguno).
 */
public class BalanzaReader {

	private static final Pattern NUMERO = Pattern.compile("[-+]?\\s*\\d+(?:[.,]\\d+)?");

	private final String portName;
	private SerialPort port;
	private volatile boolean online = false;
	private volatile boolean reading = false;
	private volatile String value = "";
	private Thread lector;

	public BalanzaReader(String portName) {
		this.portName = portName;
		try {
			port = SerialPort.getCommPort(portName);
			port.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 500, 0);
			online = port.openPort();
		} catch (RuntimeException e) {
			online = false;
		}
	}

	public boolean isOnline() {
		return online && port != null && port.isOpen();
	}

	public String getPortName() {
		return portName;
	}

	/**
	 * Comienza a leer la balanza en un hilo aparte.
	 */
	public void readInformation() {
		if (!isOnline() || reading) {
			return;
		}
		reading = true;
		lector = new Thread("BalanzaReader " + portName) {
			public void run() {
				byte[] buffer = new byte[256];
				StringBuilder linea = new StringBuilder();
				while (reading) {
					int leidos = port.readBytes(buffer, buffer.length);
					if (leidos < 0) {
						online = false;
						break;
					}
					for (int i = 0; i < leidos; i++) {
						char c = (char) (buffer[i] & 0xFF);
						if (c == '\r' || c == '\n') {
							procesarLinea(linea.toString());
							linea.setLength(0);
						} else if (linea.length() < 1024) {
							linea.append(c);
						}
					}
				}
			}
		};
		lector.setDaemon(true);
		lector.start();
	}

	private void procesarLinea(String linea) {
		Matcher m = NUMERO.matcher(linea);
		String ultimo = null;
		while (m.find()) {
			ultimo = m.group();
		}
		if (ultimo != null) {
			value = ultimo.replaceAll("[\\s+]", "").replace(',', '.');
		}
	}

	public String getValue() {
		return value;
	}

	public void stopReading() {
		reading = false;
		if (lector != null && lector != Thread.currentThread()) {
			try {
				lector.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (port != null && port.isOpen()) {
			port.closePort();
		}
		online = false;
	}
}
