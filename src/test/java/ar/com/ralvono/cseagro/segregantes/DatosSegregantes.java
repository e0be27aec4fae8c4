/*
 * Builds test data for the segregant tests with names that are unique to this run: new years, one
 * group and one origin per run created on first use, and crossing-block participants with every
 * field filled, saved through the controller. It also flattens a filled report to plain text so
 * that tests can check it with contains.
 */
package ar.com.ralvono.cseagro.segregantes;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;

import java.util.concurrent.atomic.AtomicInteger;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** Datos de prueba de Segregantes: años, grupo, origen y participantes del CB con nombres unicos. */
class DatosSegregantes {

	/**
	 * Shared by every segregant test in the same JVM; nanoTime modulo 100000000 keeps it to at
	 * most 8 digits.
	 */
	static final String SUFIJO = Long.toString(System.nanoTime() % 100000000L);
	/**
	 * Clock-based start, then consecutive numbers, so years handed out within one run never
	 * repeat.
	 */
	private static final AtomicInteger PROXIMO_ANIO = new AtomicInteger(20000 + (int) (System.nanoTime() % 70000));

	/** Un año nuevo, que no existe en la base */
	static Anio nuevoAnio() throws AgrologicException {
		// getAndIncrement returns the current number and advances the counter atomically.
		Anio anio = new Anio(PROXIMO_ANIO.getAndIncrement());
		AnioController.getInstance().agregar(anio);
		return anio;
	}

	static Grupo grupo() {
		String descripcion = "GRP" + SUFIJO;
		GrupoController controller = GrupoController.getInstance();
		// Looks the group up by description first, so every call in a run returns the same stored
		// group and id, which the import test compares.
		Grupo grupo = controller.getGrupoByDesc(descripcion);
		if (grupo == null) {
			grupo = new Grupo();
			grupo.setDescripcion(descripcion);
			controller.agregar(grupo);
		}
		return grupo;
	}

	static Origen origen() {
		String descripcion = "ORG" + SUFIJO;
		OrigenController controller = OrigenController.getInstance();
		// Same lookup-then-create pattern as grupo(), so mother and father origins are the same
		// row.
		Origen origen = controller.getOrigenByDesc(descripcion);
		if (origen == null) {
			origen = new Origen();
			origen.setDescripcion(descripcion);
			controller.agregar(origen);
		}
		return origen;
	}

	/** Un participante como lo arma AgregarBloqueCruzamientoDialog, guardado con el controlador */
	static BloqueCruzamiento agregarBloque(Anio anio, int nroParcela, String cruza) throws AgrologicException {
		// The two extra plot numbers are derived from the main one, for example 5 → 105 and 205;
		// the export/import test asserts these values.
		BloqueCruzamiento cb = new BloqueCruzamiento(anio, nroParcela, cruza, "PED/" + cruza);
		cb.setNroParcela_1(nroParcela + 100);
		cb.setNroParcela_2(nroParcela + 200);
		cb.setGrupo(grupo());
		cb.setCiclo(CicloEnum.CI);
		cb.setOrigenFem(origen());
		cb.setOrigenMas(origen());
		cb.setPr(1);
		cb.setPst(2);
		cb.setPgr(3);
		cb.setMf(1);
		cb.setFus(2);
		cb.setProt(3);
		cb.setW(1);
		cb.setPh(2);
		cb.setRinde(3);
		cb.setCg(1);
		cb.setBr(2);
		cb.setVu(3);
		cb.setDs(1);
		cb.setLr34(1);
		cb.setAccsNumber("ACC" + nroParcela);
		cb.setObservacion("Alta Manual");
		BloqueCruzamientoController.getInstance().agregar(cb);
		return cb;
	}

	/** Todo el texto de un reporte lleno */
	static String texto(JasperPrint print) {
		StringBuilder texto = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					// Only text elements are collected, each followed by a newline, so values from
					// neighbouring elements do not run together into false matches.
					texto.append(((JRPrintText) element).getFullText()).append('\n');
				}
			}
		}
		return texto.toString();
	}
}
