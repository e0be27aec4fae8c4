/*
 * Replays FilialesView operations against the local database by calling the controllers the way
 * the views do. Each test first creates its own year and F1 through DatosFiliales, then adds,
 * reorders, modifies, exports or deletes rows. It checks the result by reading the rows back
 * through listar, which filters and sorts them like the view's table. Since every test works on a
 * different year, the tests do not depend on each other's data or order. One test checks the
 * database through a second JDBC connection so that only committed data counts.
 */
package ar.com.ralvono.cseagro.filiales;

import static org.junit.Assert.*;

import ar.com.ralvono.cseagro.controller.CruzaController;
import ar.com.ralvono.cseagro.controller.FilialesController;
import ar.com.ralvono.cseagro.controller.TestigoController;
import ar.com.ralvono.cseagro.controller.TipoCosechaController;
import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.enums.IncrementosEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.util.HibernateUtil;
import ar.com.ralvono.cseagro.util.database.DatabaseConnector;
import ar.com.ralvono.cseagro.util.reportes.FilialesReportGenerator;
import ar.com.ralvono.cseagro.util.xls.FilialExcelReader;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import jxl.Sheet;
import jxl.Workbook;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/** Filiales / Bolsas Segregantes (FilialesView): generaciones F1 y F2, altas, cambios, exportacion, libro, baja */
public class FilialesTest {

	/**
	 * JUnit creates a new test instance for each test method, so this field is looked up once per
	 * test.
	 */
	private final FilialesController filiales = FilialesController.getInstance();

	@BeforeClass
	public static void conectar() {
		// If the local connection cannot be opened, the class setup fails and no test in this
		// class runs.
		assertTrue(new DatabaseConnector().startLocalhostConnection());
	}

	/** Las FilialCruza activas de la filial ordenadas por parcela, como las lista y muestra FilialesView.actualizar() */
	private List<FilialCruza> listar(Anio anio, Filial filial) {
		// Inactive rows are dropped before sorting. The comparator subtracts the unboxed parcel
		// numbers, so every active row must have a parcel number.
		List<FilialCruza> cruzas = new ArrayList<FilialCruza>();
		for (FilialCruza fc : filiales.obtenerFilialCruzas(anio, filial)) {
			if (fc.isActiva()) {
				cruzas.add(fc);
				if (fc.getTestigo() != null) {
					fc.getTestigo().getDescripcion(); // la columna Testigo de la tabla
				}
			}
		}
		Collections.sort(cruzas, new Comparator<FilialCruza>() {
			public int compare(FilialCruza o1, FilialCruza o2) {
				return o1.getNroParcela() - o2.getNroParcela();
			}
		});
		return cruzas;
	}

	private Filial filial(Anio anio, FilialesEnum tipo) {
		// Each test builds a new year, so exactly one filial of each requested type is expected;
		// any other count fails here.
		List<Filial> lista = filiales.obtenerFiliales(anio, tipo);
		assertEquals(1, lista.size());
		return lista.get(0);
	}

	@Test
	public void f1DesdeLasCruzasYF2DesdeLaF1() throws Exception {
		String s = DatosFiliales.SUFIJO;
		Anio anio = DatosFiliales.anioConCruzas();
		// Parcels start at 101 and numbering at 7, so the two F1 rows are 101/AA007 and 102/AA008.
		DatosFiliales.generarF1(anio, 101, 7);

		Filial f1 = filial(anio, FilialesEnum.F1);
		List<FilialCruza> cruzasF1 = listar(anio, f1);
		assertEquals(2, cruzasF1.size());
		assertEquals(Integer.valueOf(101), cruzasF1.get(0).getNroParcela());
		assertEquals(Integer.valueOf(102), cruzasF1.get(1).getNroParcela());
		assertEquals("AA007", cruzasF1.get(0).getCruza().getDesignacion());
		assertEquals("AA008", cruzasF1.get(1).getCruza().getDesignacion());
		assertEquals("PEDM1" + s + "/PEDP" + s, cruzasF1.get(0).getPedigreeAbierto());

		// FilialesView.generarFilialF2(false) con lo elegido en GenerarF2Wizard (todas las cruzas de la F1)
		TipoCosecha tipoCosecha = new TipoCosecha("TC" + s);
		tipoCosecha.setPrefijo("T");
		tipoCosecha.setActivo(true);
		TipoCosechaController.getInstance().agregar(tipoCosecha);
		// The F1 ends at parcel 102, so F2 numbering starts at 103 and the two F2 rows take 103
		// and 104, which matches the final max assertion.
		Integer nroParcela = filiales.recuperarMaxNroParcela(anio) + 1;
		Filial f2 = new Filial(anio, FilialesEnum.F2, false);
		f2.setCantSurcos(2);
		f2.setTipoSiembra("Surco");
		f2.setLocalidad("Loc" + s);
		f2.setTipoCosecha(tipoCosecha);
		f2.setEpocaSiembra("Junio");
		f2.setDescripcion("F2-" + s);
		List<FilialCruza> cruzasF2 = new ArrayList<FilialCruza>();
		// Each F2 row copies the cross and pedigrees of one F1 row and links back to it through
		// its origin row, origin filial and origin parcel.
		for (FilialCruza fcruza : filiales.obtenerFilialCruzas(anio, FilialesEnum.F1, false, null)) {
			FilialCruza filialCruza = new FilialCruza(f2);
			filialCruza.setCruza(fcruza.getCruza());
			filialCruza.setNroParcela(nroParcela++);
			filialCruza.setNroParcelaOrig(fcruza.getNroParcela());
			filialCruza.setFilialOrigen(fcruza.getFilial());
			filialCruza.setTestigo(null);
			filialCruza.setPedigree(fcruza.getPedigree());
			filialCruza.setPedigreeAbierto(fcruza.getPedigreeAbierto());
			filialCruza.setFilialCruzaOrigen(fcruza);
			filialCruza.setAccNumber("");
			filialCruza.setIncremento("");
			cruzasF2.add(filialCruza);
		}
		filiales.guardarFiliales(f2, cruzasF2, true);
		// Etiquetas de Segregantes abierto despues (ReporteEtiquetasFilialesPage1): guardarFiliales cerro la sesion
		assertFalse(filiales.obtenerAnios().isEmpty());

		// The first F2 row (103) must come from F1 parcel 101, keep designation AA007, and point
		// to the F1 by its description.
		List<FilialCruza> listaF2 = listar(anio, filial(anio, FilialesEnum.F2));
		assertEquals(2, listaF2.size());
		assertEquals(Integer.valueOf(103), listaF2.get(0).getNroParcela());
		assertEquals(Integer.valueOf(101), listaF2.get(0).getNroParcelaOrigen());
		assertEquals("AA007", listaF2.get(0).getCruza().getDesignacion());
		assertEquals("F1-" + s, listaF2.get(0).getFilialOrigen().getDescripcion());
		assertEquals(Integer.valueOf(104), filiales.getMaxNroParcela(anio, FilialesEnum.F2));
	}

	@Test
	public void testigoYCruzaAgregadosCruzaModificadaYParcelasRenumeradas() throws Exception {
		String s = DatosFiliales.SUFIJO;
		Anio anio = DatosFiliales.anioConCruzas();
		// This F1 starts at parcel 1, so the two crosses sit at parcels 1 and 2 before the testigo
		// is inserted.
		DatosFiliales.generarF1(anio, 1, 1);
		Filial f1 = filial(anio, FilialesEnum.F1);

		// Agregar Testigo (FilialesView.agregarTestigo, AgregarTestigoDialog con intervalo 1)
		List<FilialCruza> cruzas = listar(anio, f1);
		// The testigo takes the first parcel and order 0, and each existing row moves down by one.
		// From parcels 1 and 2 the result is testigo 1, crosses 2 and 3, with orders 1 and 2.
		Integer nroParcela = cruzas.get(0).getNroParcela();
		// generarF1 already made sure at least one testigo exists, so get(0) has a row to return.
		Testigo testigo = TestigoController.getInstance().obtenerTestigos().get(0);
		int orden = 0;
		List<FilialCruza> conTestigo = new ArrayList<FilialCruza>();
		FilialCruza filialCruzaTestigo = new FilialCruza();
		filialCruzaTestigo.setFilial(f1);
		filialCruzaTestigo.setTestigo(testigo);
		filialCruzaTestigo.setNroParcela(nroParcela++);
		filialCruzaTestigo.setNroOrden(orden++);
		conTestigo.add(filialCruzaTestigo);
		for (FilialCruza fcruza : cruzas) {
			fcruza.setNroOrden(orden++);
			fcruza.setNroParcela(nroParcela++);
			conTestigo.add(fcruza);
		}
		filiales.guardarFiliales(f1, conTestigo, false);
		cruzas = listar(anio, f1);
		assertEquals(3, cruzas.size());
		assertEquals(testigo.getDescripcion(), cruzas.get(0).getTestigo().getDescripcion());
		assertEquals(Integer.valueOf(2), cruzas.get(1).getNroParcela());

		// Agregar Cruza (AgregarCruzaFilialDialog.agregarCruza): una cruza nueva del año en la parcela 3
		Cruza nueva = new Cruza(anio, cruzas.get(1).getCruza().getMadre(), cruzas.get(2).getCruza().getMadre(), 4, 4);
		// The new cross pairs the mothers of the two F1 crosses, which are at indexes 1 and 2
		// after the testigo was placed at index 0.
		nueva.setDesignacion("NUEVA" + s);
		nueva.setPedigree("PEDNUEVA" + s);
		CruzaController.getInstance().agregar(nueva);
		// Renumbering restarts at the first row's parcel, which is 1.
		Integer nuevoNroParcela = cruzas.get(0).getNroParcela();
		boolean continua = true;
		List<FilialCruza> cruzasTestigos = new ArrayList<FilialCruza>();
		List<FilialCruza> fcruzas = filiales.obtenerFilialCruzas(anio, f1);
		Collections.sort(fcruzas, new Comparator<FilialCruza>() {
			public int compare(FilialCruza o1, FilialCruza o2) {
				return o1.getNroParcela() - o2.getNroParcela();
			}
		});
		// Rows are walked in parcel order. At the first row whose parcel is at least 3, the new
		// cross is inserted at the current number, and continua stops any second insert. Trace:
		// 1→1, 2→2, then the old 3 gets the new cross at 3 and itself moves to 4. If no row
		// reached 3, nothing would be inserted.
		for (FilialCruza fc : fcruzas) {
			if (fc.getNroParcela().intValue() >= 3 && continua) {
				FilialCruza agregada = new FilialCruza(f1, nueva, nuevoNroParcela);
				agregada.setDesignacion(nueva.getDesignacion());
				agregada.setPedigree(nueva.getPedigree());
				cruzasTestigos.add(agregada);
				nuevoNroParcela++;
				continua = false;
			}
			fc.setNroParcela(nuevoNroParcela);
			cruzasTestigos.add(fc);
			nuevoNroParcela++;
		}
		assertTrue(filiales.actualizarFilialesCruza(f1, cruzasTestigos));
		cruzas = listar(anio, f1);
		assertEquals(4, cruzas.size());
		assertEquals("NUEVA" + s, cruzas.get(2).getDesignacion());
		assertEquals(Integer.valueOf(3), cruzas.get(2).getNroParcela());

		// Modificar Cruza (ModificarFilialCruzaDialog.buttonPressed -> modificarFilialCruza)
		FilialCruza modificada = cruzas.get(1);
		// The pedigree changes both on the shared cross and on the row. The cross is saved through
		// CruzaController before the row, and the read below checks the cross's value.
		modificada.getCruza().setPedigree("PEDMOD" + s);
		modificada.setPedigree("PEDMOD" + s);
		modificada.setObsCampo("sana");
		modificada.setCantCosech(12);
		modificada.setCantSelect(3);
		modificada.setCantParcela(40);
		CruzaController.getInstance().modificar(modificada.getCruza());
		filiales.modificarFilialCruza(modificada);
		// The row is read back by its parcel number, 2, rather than by the object already in hand.
		FilialCruza leida = filiales.obtenerFilialCruza(anio, modificada.getNroParcela());
		assertEquals("sana", leida.getObsCampo());
		assertEquals(Integer.valueOf(12), leida.getCantCosech());
		assertEquals("PEDMOD" + s, leida.getCruza().getPedigree());

		// Numerar Parcela (FilialesView.numerarParcela con RenumerarParcelasDialog -> 501)
		cruzas = listar(anio, f1);
		// Rows are ordered by nroOrden when both rows have one, and otherwise by designation
		// ignoring case. The four rows are then numbered from 501 to 504.
		Collections.sort(cruzas, new Comparator<FilialCruza>() {
			public int compare(FilialCruza o1, FilialCruza o2) {
				if (o1.getNroOrden() != null && o2.getNroOrden() != null) {
					return o1.getNroOrden().intValue() - o2.getNroOrden().intValue();
				}
				return o1.getDesignacion().compareToIgnoreCase(o2.getDesignacion());
			}
		});
		int nro = 501;
		for (FilialCruza fc : cruzas) {
			fc.setNroParcela(nro++);
		}
		filiales.guardarFiliales(f1, cruzas, false);
		cruzas = listar(anio, f1);
		assertEquals(4, cruzas.size());
		assertEquals(Integer.valueOf(501), cruzas.get(0).getNroParcela());
		assertEquals(Integer.valueOf(504), cruzas.get(3).getNroParcela());
		// The maximum per filial must follow the renumbering, so 504 and not the old 4.
		assertEquals(Integer.valueOf(504), filiales.getMaxNroParcela(f1));
	}

	@Test
	public void exportacionReporteYLibroTienenLasFilasYLaGeneracionSeElimina() throws Exception {
		String s = DatosFiliales.SUFIJO;
		Anio anio = DatosFiliales.anioConCruzas();
		// Parcels 11 and 12 with numbering from 21 give designations AA021 and AA022, which the
		// export and reports below look for.
		DatosFiliales.generarF1(anio, 11, 21);
		Filial f1 = filial(anio, FilialesEnum.F1);
		List<FilialCruza> cruzas = listar(anio, f1);

		// Exportar (FilialExcelReader.exportar, .xls)
		File xls = File.createTempFile("AT_filial", ".xls");
		try {
			FilialExcelReader.exportar(xls.getPath(), anio, f1, cruzas);
			Workbook libro = Workbook.getWorkbook(xls);
			Sheet hoja = libro.getSheet(0);
			assertEquals("F1_" + anio.getAnio(), hoja.getName());
			StringBuilder celdas = new StringBuilder();
			// Every cell is followed by '|', so "|11|" matches a cell that holds exactly 11,
			// unless it is the first cell of the sheet.
			for (int fila = 0; fila < hoja.getRows(); fila++) {
				for (int col = 0; col < hoja.getColumns(); col++) {
					celdas.append(hoja.getCell(col, fila).getContents()).append('|');
				}
			}
			libro.close();
			assertTrue(celdas.toString(), celdas.toString().contains("|11|"));
			assertTrue(celdas.toString(), celdas.toString().contains("AA022"));
		} finally {
			// The temporary file is deleted in finally, so it is removed even when an assertion
			// fails.
			xls.delete();
		}

		// Generar Reporte / Generar Libro (completo y por partes)
		JasperPrint reporte = FilialesReportGenerator.generarReporte(anio, FilialesEnum.F1, cruzas);
		JasperPrint libro = FilialesReportGenerator.generarLibro(anio, FilialesEnum.F1, cruzas);
		JasperPrint parte2 = FilialesReportGenerator.generarLibroParteX(anio, f1, cruzas, "Loc" + s,
				"reportes/FilialesF6LibroParte2.jasper");
		for (JasperPrint print : new JasperPrint[] { reporte, libro, parte2 }) {
			assertNotNull(print);
			String texto = DatosFiliales.texto(print);
			assertTrue(texto, texto.contains("AA021"));
			assertTrue(texto, texto.contains("AA022"));
			// "12" is a substring check, so parcel 12 or any other text containing those digits
			// satisfies it.
			assertTrue(texto, texto.contains("12"));
			assertTrue(texto, texto.contains("Total de parcelas: 2"));
		}
		assertTrue(DatosFiliales.texto(reporte).contains("M2" + s + "/P" + s));
		assertTrue(DatosFiliales.texto(libro).contains("Libro - Parte 1"));
		assertTrue(DatosFiliales.texto(libro).contains("Libro - Parte 2"));
		assertTrue(DatosFiliales.texto(parte2).contains("Localidad: Loc" + s));

		// Eliminar Filiales (FilialesView.eliminarFiliales sobre la F1)
		filiales.eliminarFiliales(anio, f1);
		// F1vv is deleted too, so that the existence check below sees no F1 left for the year.
		filiales.eliminarFiliales(anio, FilialesEnum.F1vv);
		assertFalse(filiales.existenFiliales(anio, FilialesEnum.F1));
		assertEquals(0, filiales.obtenerFilialCruzas(anio, FilialesEnum.F1, false, null).size());
	}

	@Test
	public void cruzaFueraDeLaF1SeEliminaYLaDeLaF1No() throws Exception {
		CruzaController cruzas = CruzaController.getInstance();
		Anio anio = DatosFiliales.anioConCruzas();
		// The F1 of this year uses parcels 31 and 32; the removal checks do not depend on these
		// numbers.
		DatosFiliales.generarF1(anio, 31, 41);
		List<FilialCruza> cruzasF1 = listar(anio, filial(anio, FilialesEnum.F1));

		// Eliminar en CruzasView: una cruza nueva del año (M1 x M2), que no esta en la F1, se quita
		cruzas.agregar(new Cruza(anio, cruzasF1.get(0).getCruza().getMadre(), cruzasF1.get(1).getCruza().getMadre(), 3, 3));
		// The count of zero after removing one cross means the listing held only the newly added
		// cross, so get(0) picks it.
		cruzas.eliminar(cruzas.obtenerCruzas(anio).get(0));
		assertEquals(0, cruzas.obtenerCruzas(anio).size());
		// la que esta en la F1 no
		try {
			// fail is reached only if no exception is thrown, and the exception message must match
			// exactly.
			cruzas.eliminar(cruzasF1.get(0).getCruza());
			fail("se elimino una cruza de la F1");
		} catch (AgrologicException e) {
			assertEquals("La cruza esta asociada a filiales, no se puede eliminar.", e.getMessage());
		}
	}

	@Test
	public void incrementoCopiadoALaCruzaHermanaQuedaGrabado() throws Exception {
		Anio anio = DatosFiliales.anioConCruzas();
		DatosFiliales.generarF1(anio, 51, 61);
		// This is the first active F1 row, at parcel 51, which is used as the origin of both F7
		// rows.
		FilialCruza origen = listar(anio, filial(anio, FilialesEnum.F1)).get(0);

		// FilialesView.generarFilialF7 con cantParcela 2: dos parcelas hermanas de la misma cruza
		Filial f7 = new Filial(anio, FilialesEnum.F7, false);
		f7.setDescripcion("F7-" + DatosFiliales.SUFIJO);
		List<FilialCruza> hermanas = new ArrayList<FilialCruza>();
		// Both F7 rows share one cross and one origin row, at parcels 71 and 72, which makes them
		// siblings for the copy below.
		for (int x = 0; x < 2; x++) {
			FilialCruza fc = new FilialCruza(f7, origen.getCruza(), 71 + x);
			fc.setNroParcelaOrig(origen.getNroParcela());
			fc.setFilialOrigen(origen.getFilial());
			fc.setFilialCruzaOrigen(origen);
			fc.setDesignacion(origen.getDesignacion());
			hermanas.add(fc);
		}
		filiales.guardarFiliales(f7, hermanas, true);

		// ModificarFilialCruzaDialog: incremento S 5 en la primera y "copiar el incremento a cruzas hermanas"
		FilialCruza primera = hermanas.get(0);
		primera.setInc_nivel(IncrementosEnum.S);
		primera.setInc_numero(5);
		filiales.modificarFilialCruza(primera);
		// This must run after guardarFiliales, because the SQL below needs the id that saving gave
		// to the second row.
		filiales.setNroIncrementoHermano(primera, IncrementosEnum.S, 5);

		// leido por otra conexion: lo grabado tiene que estar confirmado
		Properties config = HibernateUtil.leerConfiguracion();
		Connection otra = DriverManager.getConnection(config.getProperty("servidor.local.url"),
				config.getProperty("servidor.local.usuario"), config.getProperty("servidor.local.clave"));
		try {
			ResultSet rs = otra.createStatement().executeQuery(
					"SELECT inc_nivel, inc_numero FROM filialCruzas WHERE id = " + hermanas.get(1).getId());
			assertTrue(rs.next());
			// The level column holds the enum's ordinal, so the expected text is the ordinal of S
			// followed by "/5". A null column would read as "null" and fail the comparison.
			assertEquals(IncrementosEnum.S.ordinal() + "/5", rs.getString(1) + "/" + rs.getString(2));
		} finally {
			otra.close();
		}
	}
}
