/*
 * Keeps one AnovaSCError row per plot (Repeticion) of an ensayo, holding the plot's residual sum
 * of squares, through a static Session shared by every call on the singleton.
 * calcularSumaCuadratica reads the block rows from AnovaSCBloqueController and the variety rows
 * from AnovaSCVariedadController already stored for the ensayo. It combines them with each plot's
 * pesoKGHA and the ensayo's getPromedioAnova, so those rows and that mean must exist first; a
 * missing block or variety counts as 0. obtenerSumaCuadratica then totals the stored values.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaSCBloque;
import ar.com.ralvono.cseagro.model.AnovaSCError;
import ar.com.ralvono.cseagro.model.AnovaSCVariedad;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaSCErrorController {
	private static AnovaSCErrorController instance;
	private static Session session = null;

	public static AnovaSCErrorController getInstance() {
		if (instance == null) {
			instance = new AnovaSCErrorController();
		}
		return instance;
	}

	public boolean agregar(AnovaSCError anovaSCError) {

		if (session == null) {
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();

		session.persist(anovaSCError);
		session.getTransaction().commit();
		return true;
	}

	public boolean modificar(AnovaSCError anovaSCBloque) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();
		session.merge(anovaSCBloque);
		session.getTransaction().commit();
		return true;
	}

	/**
	 * Prints the message and returns false on HibernateException.
	 */
	public boolean eliminar(AnovaSCError anovaSCBloque) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			session.beginTransaction();
			session.delete(anovaSCBloque);
			session.getTransaction().commit();
			return true;
		} catch (HibernateException he) {
			System.out.println("Error en eliminar: "
					+ he.getLocalizedMessage());
			return false;
		}

	}

	/**
	 * Bulk delete of every row of the ensayo, with the id bound as a string. On failure it rolls
	 * back if still active and returns false.
	 */
	public boolean eliminar(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			session.beginTransaction();

			String hql = "delete from AnovaSCError where ensayo_id= :ensayo_id";
			session.createQuery(hql)
					.setString("ensayo_id", ensayo.getId().toString())
					.executeUpdate();

			session.getTransaction().commit();
			return true;
		} catch (HibernateException he) {
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			System.out.println("Error en eliminar: "
					+ he.getLocalizedMessage());
			return false;
		}

	}

	/**
	 * Rows are sorted by repetition, then by treatment within each repetition.
	 */
	@SuppressWarnings("unchecked")
	public List<AnovaSCError> obtenerAnovaSCError(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		return session
				.createQuery(
						"FROM AnovaSCError AS t WHERE t.ensayo = :ensayo Order By nroRepeticion, nroTratamiento")
				.setParameter("ensayo", ensayo).list();
	}

	/**
	 * Returns null when no row matches and also when several match the three keys.
	 */
	public AnovaSCError obtenerAnovaSCError(Ensayo ensayo,
			Integer nroRepeticion, Integer nroTratamiento) {
		AnovaSCError anovaSCError = null;
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			anovaSCError = (AnovaSCError) session
					.createQuery(
							"FROM AnovaSCError AS t WHERE t.ensayo = :ensayo and t.nroRepeticion= :nroRepeticion and t.nroTratamiento = :nroTratamiento")
					.setParameter("ensayo", ensayo)
					.setParameter("nroRepeticion", nroRepeticion)
					.setParameter("nroTratamiento", nroTratamiento)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();

		} catch (NonUniqueResultException e) {
			anovaSCError = null;
		}
		return anovaSCError;
	}

	/**
	 * Any exception is printed and turned into null. An ensayo with no rows also gives null,
	 * because SUM over nothing is null.
	 */
	public Double obtenerSumaCuadratica(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		Double suma = null;
		try {
			suma = (Double) session
					.createQuery(
							"SELECT SUM(t.sumacuad) FROM AnovaSCError AS t WHERE t.ensayo = :ensayo")
					.setParameter("ensayo", ensayo)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();

		} catch (Exception e) {
			e.printStackTrace();
			suma = null;
		}
		return suma;
	}

	/**
	 * Like the other calculators, this appends rows and does not clear earlier ones. The block and
	 * variety lists are read once, before the loop.
	 */
	public void calcularSumaCuadratica(Ensayo ensayo, Integer repeticionExc) {
		AnovaSCBloqueController scBloqueCont = AnovaSCBloqueController
				.getInstance();
		List<AnovaSCBloque> scBloques = scBloqueCont
				.obtenerAnovaSCBloque(ensayo);
		AnovaSCVariedadController scVariedadCont = AnovaSCVariedadController
				.getInstance();
		List<AnovaSCVariedad> scVariedades = scVariedadCont
				.obtenerAnovaSCVariedas(ensayo);
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {

			// Every plot is visited, including inactive ones and ones with a zero weight, unlike
			// the averaging queries in the block and variety controllers. Only plots numbered
			// above getCantidadRepeticiones and the excluded repetition are skipped.
			for (Repeticion rep : ensayo.getRepeticiones()) {
				if (rep.getNroRepeticion() <= ensayo.getCantidadRepeticiones()) {
					// A null repeticionExc never equals a plot number, so no repetition is left
					// out.
					if (!rep.getNroRepeticion().equals(repeticionExc)) {
						AnovaSCError scError = new AnovaSCError();
						scError.setEnsayo(ensayo);
						scError.setLinea(rep.getLinea());
						scError.setNroTratamiento(rep.getNroTratamiento());
						scError.setNroRepeticion(rep.getNroRepeticion());
						// A plot with no weight counts as 0 in the residual.
						double d = rep.getPesoKGHA() != null ? rep.getPesoKGHA().doubleValue() : 0;
						scError.setRindeParcela(d);
						// find rindeVariedad
						double rindeVariedad = 0d;
						// Matched by linea id; 0 when the ensayo has no variety row for that line.
						rindeVariedad = this.getRindeVariedad(scVariedades,
								rep.getLinea());
						scError.setRindeVariedad(rindeVariedad);
						// find rindeBloque
						double rindeBloque = 0d;
						// 0 when there is no block row for this repetition, for example the
						// excluded one.
						rindeBloque = this.getRindeBloque(scBloques,
								rep.getNroRepeticion());
						scError.setRindeBloque(rindeBloque);
						// sumacuad
						Double sumacuad = Math.pow(scError.getRindeParcela()
								- scError.getRindeBloque()
								- scError.getRindeVariedad()
								+ ensayo.getPromedioAnova(), 2);

						// The residual is plot − block − variety + mean, squared. For plot 3300,
						// block 3200, variety 2900 and mean 3000, that gives 200² = 40000.
						scError.setSumacuad(sumacuad.doubleValue());
						// Each plot row is committed on its own.
						this.agregar(scError);
					}
				}
			}

		} catch (NonUniqueResultException e) {
		}

	}

	/**
	 * Linear scan; the first block with this repetition number wins.
	 */
	private double getRindeBloque(List<AnovaSCBloque> scBloques,
			Integer nroRepeticion) {

		for (AnovaSCBloque b : scBloques) {
			if (b.getNroRepeticion().equals(nroRepeticion)) {
				return b.getRindeBloque();
			}
		}

		return 0d;
	}

	/**
	 * Compares line ids rather than Linea objects, because the variety rows and the plots may hold
	 * different instances of the same line.
	 */
	private double getRindeVariedad(List<AnovaSCVariedad> scVariedades,
			Linea linea) {
		for (AnovaSCVariedad v : scVariedades) {
			if (v.getLinea().getId().equals(linea.getId())) {
				return v.getRindeVariedad();
			}
		}
		return 0d;
	}

}
