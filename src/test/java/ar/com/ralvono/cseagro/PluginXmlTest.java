/*
 * Reads plugin.xml from the classpath and walks every element. Each class attribute is loaded
 * without initialization, and the test fails with the list of names that cannot be loaded.
 */
package ar.com.ralvono.cseagro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cada clase que nombra plugin.xml (aplicacion, perspectiva, vistas) tiene que estar en el build.
 */
public class PluginXmlTest {

	@Test
	public void lasClasesDePluginXmlEstanEnElBuild() throws Exception {
		InputStream in = PluginXmlTest.class.getResourceAsStream("/plugin.xml");
		assertNotNull("plugin.xml no esta en el classpath", in);
		NodeList elementos = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("*");
		List<String> faltan = new ArrayList<String>();
		int clases = 0;
		for (int i = 0; i < elementos.getLength(); i++) {
			// DOM returns an empty string when the attribute is absent, so elements without a
			// class are skipped.
			String clase = ((Element) elementos.item(i)).getAttribute("class");
			if (clase.isEmpty()) {
				continue;
			}
			clases++;
			try {
				// Passing false loads the class without running static initializers; LinkageError
				// also catches classes that load but whose dependencies fail.
				Class.forName(clase, false, PluginXmlTest.class.getClassLoader());
			} catch (ClassNotFoundException | LinkageError e) {
				faltan.add(clase);
			}
		}
		// Keeps the test from passing with nothing checked if the file names no classes.
		assertTrue("plugin.xml no nombra ninguna clase", clases > 0);
		// Comparing against an empty list puts every missing class name in the failure message.
		assertEquals("Clases de plugin.xml que el build no tiene", new ArrayList<String>(), faltan);
	}
}
