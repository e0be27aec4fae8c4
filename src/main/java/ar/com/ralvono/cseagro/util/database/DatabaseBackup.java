/*
 * Runs the MariaDB/MySQL client tools as child processes and streams data between them and a zip
 * file. createBackup copies mysqldump's standard output into one zip entry, and restoreBackup
 * pipes the first zip entry into mysql's standard input. Both build the command from the server's
 * JDBC URL and user in the configuration that HibernateUtil.leerConfiguracion reads, and pass the
 * password in the MYSQL_PWD environment variable. The tool's messages go to a temporary log file,
 * which is deleted in every case. A failure to start, a stream error or a nonzero exit code
 * becomes a DatabaseBackupException, with the log text when the tool itself failed.
 */
package ar.com.ralvono.cseagro.util.database;

import ar.com.ralvono.cseagro.exception.DatabaseBackupException;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Backup de la base de datos con las herramientas de MariaDB/MySQL de la maquina (mysqldump y mysql, en el PATH):
 * createBackup vuelca el Servidor Principal a un .zip; restoreBackup carga ese .zip en el Servidor Local.
 * Los servidores son los del archivo de configuracion (servidor.principal.* / servidor.local.*).
 */
public class DatabaseBackup {

	private static final Pattern URL = Pattern.compile("jdbc:(?:mysql|mariadb)://([^:/?]+)(?::(\\d+))?/([^?;]+).*");

	/**
	 * Vuelca la base del Servidor Principal en el archivo .zip indicado.
	 */
	public static void createBackup(String file) throws DatabaseBackupException {
		List<String> cmd = comando("mysqldump", HibernateUtil.SERVIDOR_PRINCIPAL);
		// The options are inserted at size - 1 so that the database name stays the last argument,
		// where both the command and the entry name below expect it.
		cmd.add(cmd.size() - 1, "--no-tablespaces");
		cmd.add(cmd.size() - 1, "--single-transaction");
		File error = archivoTemporal();
		try {
			// Only standard error goes to the log, because standard output is read here and copied
			// into the zip.
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(error);
			pb.environment().put("MYSQL_PWD", clave(HibernateUtil.SERVIDOR_PRINCIPAL));
			Process proceso = iniciar(pb, "mysqldump");
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
			try {
				zip.putNextEntry(new ZipEntry(cmd.get(cmd.size() - 1) + ".sql"));
				copiar(proceso.getInputStream(), zip);
				zip.closeEntry();
			} finally {
				zip.close();
			}
			// The exit code is checked only after the whole dump has been copied; if mysqldump
			// failed, the partial zip is deleted so that no truncated backup is left behind.
			if (proceso.waitFor() != 0) {
				new File(file).delete();
				throw new DatabaseBackupException("No se pudo realizar el backup del servidor principal:\n" + leer(error));
			}
		} catch (IOException e) {
			throw new DatabaseBackupException("No se pudo realizar el backup del servidor principal:\n" + e.getMessage());
		} catch (InterruptedException e) {
			throw new DatabaseBackupException("El backup del servidor principal fue interrumpido.");
		} finally {
			error.delete();
		}
	}

	/**
	 * Carga en la base del Servidor Local el backup (.zip) indicado.
	 */
	public static void restoreBackup(String file) throws DatabaseBackupException {
		List<String> cmd = comando("mysql", HibernateUtil.SERVIDOR_LOCAL);
		File error = archivoTemporal();
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
			try {
				// Only the first entry is restored; reads on the ZipInputStream stop at the end of
				// that entry.
				if (zip.getNextEntry() == null) {
					throw new DatabaseBackupException("El archivo " + file + " no contiene un backup.");
				}
				// Standard output and error both go to the log file, so this thread only has to
				// feed standard input and never drains a pipe.
				ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(error);
				pb.environment().put("MYSQL_PWD", clave(HibernateUtil.SERVIDOR_LOCAL));
				Process proceso = iniciar(pb, "mysql");
				IOException fallo = null;
				OutputStream entrada = proceso.getOutputStream();
				try {
					copiar(zip, entrada);
				} catch (IOException e) {
					fallo = e; // si mysql termino antes, su mensaje se informa abajo
				} finally {
					try {
						// Closing standard input gives mysql the end of its input; until then
						// waitFor would not return.
						entrada.close();
					} catch (IOException e) {
						if (fallo == null) {
							fallo = e;
						}
					}
				}
				// A nonzero exit is reported first, because mysql's own message explains a broken
				// pipe better than the write error.
				if (proceso.waitFor() != 0) {
					throw new DatabaseBackupException("No se pudo restaurar el backup en el servidor local:\n" + leer(error));
				}
				if (fallo != null) {
					throw fallo;
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			throw new DatabaseBackupException("No se pudo restaurar el backup en el servidor local:\n" + e.getMessage());
		} catch (InterruptedException e) {
			throw new DatabaseBackupException("La restauración del backup fue interrumpida.");
		} finally {
			error.delete();
		}
	}

	/** programa -h servidor -P puerto -u usuario --default-character-set=utf8mb4 base */
	private static List<String> comando(String programa, String servidor) throws DatabaseBackupException {
		Properties config = configuracion();
		String url = config.getProperty("servidor." + servidor + ".url", "");
		Matcher m = URL.matcher(url.trim());
		if (!m.matches()) {
			throw new DatabaseBackupException("La URL del servidor " + servidor + " no es valida: " + url);
		}
		List<String> cmd = new ArrayList<String>();
		cmd.add(programa);
		cmd.add("-h");
		cmd.add(m.group(1));
		cmd.add("-P");
		// Without a port in the URL, the tools get the default 3306.
		cmd.add(m.group(2) != null ? m.group(2) : "3306");
		cmd.add("-u");
		cmd.add(config.getProperty("servidor." + servidor + ".usuario", ""));
		cmd.add("--default-character-set=utf8mb4");
		cmd.add(m.group(3));
		return cmd;
	}

	private static String clave(String servidor) throws DatabaseBackupException {
		return configuracion().getProperty("servidor." + servidor + ".clave", "");
	}

	private static Properties configuracion() throws DatabaseBackupException {
		try {
			return HibernateUtil.leerConfiguracion();
		} catch (Exception e) {
			// Any failure to read the configuration is wrapped, so callers handle only
			// DatabaseBackupException.
			throw new DatabaseBackupException("No se pudo leer la configuración de los servidores: " + e.getMessage());
		}
	}

	private static Process iniciar(ProcessBuilder pb, String programa) throws DatabaseBackupException {
		try {
			return pb.start();
		} catch (IOException e) {
			throw new DatabaseBackupException("No se pudo ejecutar " + programa
					+ ". Verifique que el cliente de MariaDB/MySQL este instalado y en el PATH.\n" + e.getMessage());
		}
	}

	private static File archivoTemporal() throws DatabaseBackupException {
		try {
			return File.createTempFile("cseagro-backup", ".log");
		} catch (IOException e) {
			throw new DatabaseBackupException("No se pudo crear un archivo temporal: " + e.getMessage());
		}
	}

	private static void copiar(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[65536];
		int n;
		// The loop ends when read returns -1 at the end of the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static String leer(File archivo) throws IOException {
		// The log is decoded with the platform charset and trimmed before it is placed in the
		// message.
		return new String(Files.readAllBytes(archivo.toPath()), Charset.defaultCharset()).trim();
	}
}
