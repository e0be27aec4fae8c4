package ar.com.ralvono.cseagro.wizard.ensayos;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.EnsayoController;
import ar.com.ralvono.cseagro.controller.ObservacionesController;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.reportes.DatosReportes;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.reflect.ReflectionFactory;

/**
 * Exportar / Importar Ensayos. El armado del XML de exportacion y la lectura del .zip estan dentro de
 * los metodos de las paginas (performFinish, procesarXMLEnsayos, que usan el dialogo); se prueban sus partes
 * que no son de interfaz: ExportarEnsayosWizard.compressFile (XML dentro del .zip), la lectura del XML
 * (ImportarEnsayosPage1.conversionXML) y la actualizacion del ensayo
 * (ImportarEnsayosWizard.sincrinizarEnsayosdesdeXML).
 */
public class ExportarImportarEnsayosTest {

	private static String sufijo;
	private static Ensayo ensayo;

	@BeforeClass
	public static void crearEnsayo() throws Exception {
		assertTrue(DatosReportes.conectar());
		sufijo = DatosReportes.sufijo();
		ensayo = DatosReportes.crearEnsayo(sufijo, 2, 2);
	}

	/**
	 * El constructor de Wizard pide el registro de imagenes de JFace, que necesita un Display de SWT (no hay
	 * pantalla en la compilacion); compressFile y el runnable de sincronizacion no usan nada del wizard.
	 */
	private static <T> T sinConstructor(Class<T> clase) throws Exception {
		Constructor<?> constructor = ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(clase, Object.class.getDeclaredConstructor());
		return clase.cast(constructor.newInstance());
	}

	/** El XML que devuelve el dispositivo de campo (at_id = id del ensayo en AgroTracker), con valores cambiados. */
	private static String xmlDispositivo() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<ensayos fechaexport=\"10-12-2031 10:30:00\" origen=\"Tablet " + sufijo + "\">\n");
		xml.append("<device>Tablet " + sufijo + "</device>\n<ensayo>\n");
		xml.append("<at_id>" + ensayo.getId() + "</at_id>\n<nombre>" + ensayo.getNombre() + "</nombre>\n");
		xml.append("<anio>" + ensayo.getAnio() + "</anio>\n<localidad>" + ensayo.getLocalidad().getDescripcion() + "</localidad>\n");
		xml.append("<cruzas>2</cruzas>\n<cantRepeticiones>2</cantRepeticiones>\n<repeticiones>\n");
		for (Repeticion r : ensayo.obtenerRepeticiones()) {
			xml.append("<repeticion><id>" + r.getId() + "</id>");
			xml.append("<nroParcela>" + r.getNroParcela() + "</nroParcela>");
			xml.append("<nroRepeticion>" + r.getNroRepeticion() + "</nroRepeticion>");
			xml.append("<nroTratamiento>" + r.getNroTratamiento() + "</nroTratamiento>");
			xml.append("<linea><at_id>" + r.getLinea().getId() + "</at_id><cruza>" + r.getLinea().getCruza()
					+ "</cruza><pedigree>" + r.getLinea().getPedigree() + "</pedigree></linea>");
			xml.append("<peso>" + (r.getNroParcela() / 100.0) + "</peso>");
			xml.append("<pesoKGHA>" + (r.getNroParcela() * 30.0) + "</pesoKGHA>");
			xml.append("<altura>" + (r.getNroParcela() - 10) + "</altura>");
			xml.append("<esp>10/11</esp><mad>05/12</mad><ph>78</ph><pms>41</pms>");
			xml.append("<obs>Vuelco " + r.getNroParcela() + "</obs><enfermedades/></repeticion>\n");
		}
		xml.append("</repeticiones>\n</ensayo>\n</ensayos>\n");
		return xml.toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void zipDelDispositivoActualizaElEnsayo() throws Exception {
		File xml = new File(System.getProperty("java.io.tmpdir"), "ExportEnsayos_" + sufijo + ".xml");
		Writer writer = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
		writer.write(xmlDispositivo());
		writer.close();

		// el XML dentro del .zip, como lo comprime la exportacion
		File zip = new File(System.getProperty("java.io.tmpdir"), "ExportEnsayos_" + sufijo + ".zip");
		sinConstructor(ExportarEnsayosWizard.class).compressFile(zip.getPath(), xml.getPath());
		ZipFile zipFile = new ZipFile(zip);
		assertEquals(1, zipFile.size());
		assertEquals(xml.getName(), zipFile.entries().nextElement().getName());
		zipFile.close();
		xml.delete();
		// localidad y epoca del XML exportado, sin acentos
		assertEquals("Junin Canada", sinConstructor(ExportarEnsayosWizard.class).sinAcentos("Jun\u00edn Ca\u00f1ada"));

		// lectura del XML (lo que hace procesarXMLEnsayos despues de descomprimir el .zip)
		File descomprimido = new File(System.getProperty("java.io.tmpdir"), "leido_" + sufijo + ".xml");
		java.util.zip.ZipInputStream zis = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip));
		zis.getNextEntry();
		FileOutputStream out = new FileOutputStream(descomprimido);
		byte[] buffer = new byte[4096];
		int n;
		while ((n = zis.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.close();
		zis.close();

		ImportarEnsayosPage1 page = new ImportarEnsayosPage1();
		page.new conversionXML(descomprimido.getPath(), true).run(new NullProgressMonitor());
		assertFalse(descomprimido.exists());
		assertEquals("10-12-2031 10:30:00", page.getFechaExportacion());
		assertEquals("Tablet " + sufijo, page.getDevice());
		Field campo = ImportarEnsayosPage1.class.getDeclaredField("ensayos");
		campo.setAccessible(true);
		List<Ensayo> leidos = (List<Ensayo>) campo.get(page);
		assertEquals(1, leidos.size());
		assertEquals(ensayo.getId(), leidos.get(0).getId());
		assertEquals(4, leidos.get(0).getRepeticiones().size());

		// datos vacios en la base (NULL): "Reemplazar datos" tambien los completa
		for (Repeticion r : ensayo.obtenerRepeticiones()) {
			r.setAltura(null);
			r.setEsp(null);
			r.setMf(null);
		}
		EnsayoController ensayoController = EnsayoController.getInstance();
		ensayoController.setEnsayo(ensayo);
		assertTrue(ensayoController.actualizar());

		// sincronizacion con la base (ImportarEnsayosWizard.performFinish), reemplazando datos
		ImportarEnsayosWizard wizard = sinConstructor(ImportarEnsayosWizard.class);
		wizard.new sincrinizarEnsayosdesdeXML(leidos, true, page.getDevice(), page.getFechaExportacion())
				.run(new NullProgressMonitor());

		Session s = HibernateUtil.getSession();
		try {
			for (Repeticion original : ensayo.obtenerRepeticiones()) {
				Repeticion r = (Repeticion) s.createQuery("FROM Repeticion r WHERE r.ensayo.id = :e AND r.nroParcela = :p")
						.setParameter("e", ensayo.getId()).setParameter("p", original.getNroParcela()).uniqueResult();
				assertEquals(original.getNroParcela() / 100.0, r.getPeso(), 0.0001);
				assertEquals(original.getNroParcela() * 30.0, r.getPesoKGHA(), 0.0001);
				assertEquals(Integer.toString(original.getNroParcela() - 10), r.getAltura());
				assertEquals("78", r.getPh());
				assertEquals("10/11", r.getEsp());
				assertEquals("05/12", r.getMf());
				List<Observacion> obs = ObservacionesController.getInstance().obtenerObservaciones(r);
				assertEquals(1, obs.size());
				assertEquals("Vuelco " + original.getNroParcela(), obs.get(0).getDescripcion());
				assertEquals("Tablet " + sufijo, obs.get(0).getUsuario());
			}
		} finally {
			s.close();
		}
		zip.delete();
	}
}
