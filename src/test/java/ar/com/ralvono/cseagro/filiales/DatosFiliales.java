/*
 * Builds test data for the filial tests and turns a filled Jasper report into plain text. Each
 * call to anioConCruzas adds a new year with three crossing-block entries (two mothers and one
 * father) and two crosses that share the father. generarF1 then reads those crosses and saves an
 * F1 generation through FilialesController, so anioConCruzas must run first for the same year.
 * Group and origin rows are found by a suffixed description and reused, and the year counter is
 * shared. Together these give each test its own data within a run.
 */
package ar.com.ralvono.cseagro.filiales;

import ar.com.ralvono.cseagro.controller.AnioController;
import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;
import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.GrupoController;
import ar.com.ralvono.cseagro.controller.OrigenController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.enums.CicloEnum;
import ar.com.ralvono.cseagro.enums.DesignacionLetraParcelaEnum;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.model.Testigo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** Datos de prueba de Filiales: un año nuevo con sus cruzas, y su F1 generada como lo hace FilialesView. */
class DatosFiliales {

	/**
	 * Fixed once when the class loads and shared by every test in the JVM, so all descriptions
	 * built from it in one run carry the same suffix.
	 */
	static final String SUFIJO = Long.toString(System.nanoTime() % 100000000L);
	/**
	 * The start is 900000 plus nanoTime modulo 90000; for example, a remainder of 12345 gives
	 * 912345 first and then 912346.
	 */
	private static final AtomicInteger PROXIMO_ANIO = new AtomicInteger(900000 + (int) (System.nanoTime() % 90000));

	/** Un año nuevo, que no existe en la base */
	static Anio nuevoAnio() throws AgrologicException {
		// getAndIncrement returns the current value and advances the counter in one atomic step,
		// so two calls never get the same year.
		Anio anio = new Anio(PROXIMO_ANIO.getAndIncrement());
		AnioController.getInstance().agregar(anio);
		return anio;
	}

	/**
	 * Looks up the group by its suffixed description and creates it only when that lookup returns
	 * null, so every block added in one run shares one group.
	 */
	private static Grupo grupo() {
		String descripcion = "FGR" + SUFIJO;
		GrupoController controller = GrupoController.getInstance();
		Grupo grupo = controller.getGrupoByDesc(descripcion);
		if (grupo == null) {
			grupo = new Grupo();
			grupo.setDescripcion(descripcion);
			controller.agregar(grupo);
		}
		return grupo;
	}

	/**
	 * Same find-or-create rule as grupo(): one origin per run, used as both the female and the
	 * male origin of every block.
	 */
	private static Origen origen() {
		String descripcion = "FOR" + SUFIJO;
		OrigenController controller = OrigenController.getInstance();
		Origen origen = controller.getOrigenByDesc(descripcion);
		if (origen == null) {
			origen = new Origen();
			origen.setDescripcion(descripcion);
			controller.agregar(origen);
		}
		return origen;
	}

	/** Al menos un testigo activo (la generacion de filiales toma el primero) */
	static Testigo testigo() {
		// When the list is empty, one active testigo is created and the list is read again. The
		// returned object is then the one the controller lists rather than the local instance.
		TestigoController controller = TestigoController.getInstance();
		List<Testigo> testigos = controller.obtenerTestigos();
		if (!testigos.isEmpty()) {
			return testigos.get(0);
		}
		Testigo testigo = new Testigo("TST" + SUFIJO, 1);
		testigo.setActivo(true);
		controller.agregar(testigo);
		return controller.obtenerTestigos().get(0);
	}

	/**
	 * The extra parcel numbers are derived from nroParcela; for example, parcel 2 gets 102 and
	 * 202. The pedigree is "PED" plus the cross name, which FilialesTest later expects as
	 * "PEDM1…/PEDP…".
	 */
	private static BloqueCruzamiento agregarBloque(Anio anio, int nroParcela, String cruza) throws AgrologicException {
		BloqueCruzamiento cb = new BloqueCruzamiento(anio, nroParcela, cruza, "PED" + cruza);
		cb.setGrupo(grupo());
		cb.setCiclo(CicloEnum.CI);
		cb.setOrigenFem(origen());
		cb.setOrigenMas(origen());
		// valores del alta manual (AgregarBloqueCruzamientoDialog): columnas sin nulos
		cb.setNroParcela_1(nroParcela + 100);
		cb.setNroParcela_2(nroParcela + 200);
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

	/** Un año con tres participantes en el CB y dos cruzas (M1 x P, M2 x P) */
	static Anio anioConCruzas() throws AgrologicException {
		Anio anio = nuevoAnio();
		agregarBloque(anio, 1, "M1" + SUFIJO);
		agregarBloque(anio, 2, "M2" + SUFIJO);
		agregarBloque(anio, 3, "P" + SUFIJO);
		// The year is read again after the three blocks are added, so that the block map below
		// includes them.
		anio = AnioController.getInstance().leerAnioCompleto(anio);
		// The map is looked up with the same numbers passed as nroParcela above: 3 is the father,
		// and 1 and 2 are the mothers used in the loop.
		BloqueCruzamiento padre = anio.getBloquesCruzamientosAsMap().get(3);
		for (int nro = 1; nro <= 2; nro++) {
			Cruza cruza = new Cruza(anio, anio.getBloquesCruzamientosAsMap().get(nro), padre, 10, 5);
			cruza.setPrioridad(nro);
			CruzaController.getInstance().agregar(cruza);
		}
		return anio;
	}

	/**
	 * F1 del año a partir de sus cruzas con semillas, como FilialesView.generarFilialF1(false) con lo que
	 * devuelve GenerarFilialesWizard (sin asignar testigos): designacion A + A + numero, parcelas desde nroParcela.
	 */
	static Filial generarF1(Anio anio, int nroParcela, int ultimoNumero) throws AgrologicException {
		List<Cruza> cruzasF1 = new ArrayList<Cruza>();
		for (Cruza cruza : CruzaController.getInstance().obtenerCruzas(anio)) {
			// Only crosses with a total of at least one enter the F1.
			if (cruza.getCantidadTotal() >= 1) {
				cruzasF1.add(cruza);
			}
		}
		// Called only for its side effect: it makes sure at least one testigo exists before the
		// generation is saved.
		testigo();
		for (Cruza cruza : cruzasF1) {
			cruza.setTestigoF1(null);
			// Post-increment hands out consecutive parcels. For example, 101 with two crosses
			// gives 101 and 102, and with ultimoNumero 7 the designations become AA007 and AA008
			// (zero-padded to three digits).
			cruza.setNroParcelaF1(nroParcela++);
			cruza.setDesignacion(DesignacionLetraParcelaEnum.A.getDescripcion()
					.concat(DesignacionLetraParcelaEnum.A.getDescripcion().concat(String.format("%03d", ultimoNumero++))));
		}
		Filial f1 = new Filial(anio, FilialesEnum.F1);
		f1.setDescripcion("F1-" + SUFIJO);
		f1.setVv(false);
		List<Filial> filiales = new ArrayList<Filial>();
		filiales.add(f1);
		// The third argument is an empty list.
		FilialesController.getInstance().agregarFiliales(filiales, cruzasF1, new ArrayList<Cruza>());
		return f1;
	}

	/** Todo el texto de un reporte lleno */
	static String texto(JasperPrint print) {
		// Only the text elements directly on each page are read, each followed by a newline;
		// elements nested inside frames are not visited here.
		StringBuilder texto = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texto.append(((JRPrintText) element).getFullText()).append('\n');
				}
			}
		}
		return texto.toString();
	}
}
