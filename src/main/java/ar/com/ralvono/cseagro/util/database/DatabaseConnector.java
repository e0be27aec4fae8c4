package ar.com.ralvono.cseagro.util.database;

import ar.com.ralvono.cseagro.util.HibernateUtil;

/**
 * Conexion de la aplicacion a uno de los dos servidores de base de datos:
 * el Servidor Principal o el Servidor Local (ver cseagro.properties).
 */
public class DatabaseConnector {

	private boolean connectedServer = false;
	private boolean connectedLocalhost = false;

	public boolean startServerConnection() {
		connectedServer = conectar(HibernateUtil.SERVIDOR_PRINCIPAL);
		connectedLocalhost = false;
		return connectedServer;
	}

	public boolean startLocalhostConnection() {
		connectedLocalhost = conectar(HibernateUtil.SERVIDOR_LOCAL);
		connectedServer = false;
		return connectedLocalhost;
	}

	private boolean conectar(String servidor) {
		try {
			HibernateUtil.conectar(servidor);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isConnected() {
		return connectedServer || connectedLocalhost;
	}

	public boolean isConnectedServer() {
		return connectedServer;
	}

	public boolean isConnectedLocalhost() {
		return connectedLocalhost;
	}
}
