/*
 * Keeps one AnovaSCBloque row per repetition of an ensayo, holding that repetition's mean yield
 * and its sum of squares, through a static Session shared by every call on the singleton.
 * calcularSumaCuadratica builds these rows. It gets the ensayo mean from EnsayoController, stores
 * it on the ensayo, averages pesoKGHA of the active plots per repetition, squares the distance
 * from the mean and scales it by getCantidadCruzas, then persists each row through agregar.
 * obtenerSumaCuadratica totals the stored values, and AnovaSCErrorController reads these rows back
 * by nroRepeticion. The session opens lazily and is never closed here.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaSCBloque;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaSCBloqueController {
	private static AnovaSCBloqueController instance;
	private static Session session = null;

	public static AnovaSCBloqueController getInstance() {
		if (instance == null) {
			instance = new AnovaSCBloqueController();
		}
		return instance;
	}

	public boolean agregar(AnovaSCBloque anovaSCBloque) {

		if (session == null) {
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();

		session.persist(anovaSCBloque);
		session.getTransaction().commit();
		return true;
	}

	public boolean modificar(AnovaSCBloque anovaSCBloque) {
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
	public boolean eliminar(AnovaSCBloque anovaSCBloque) {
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
	 * Removes every row of the ensayo in one bulk statement, binding the id as a string. On
	 * failure it rolls back if still active and returns false.
	 */
	public boolean eliminar(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			session.beginTransaction();

			String hql = "delete from AnovaSCBloque where ensayo_id= :ensayo_id";
			session.createQuery(hql).setString("ensayo_id", ensayo.getId().toString())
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
	 * Rows are sorted by nroRepeticion.
	 */
	@SuppressWarnings("unchecked")
	public List<AnovaSCBloque> obtenerAnovaSCBloque(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		return session
				.createQuery(
						"FROM AnovaSCBloque AS t WHERE t.ensayo = :ensayo Order By nroRepeticion")
				.setParameter("ensayo", ensayo).list();
	}

	/**
	 * Returns null when no row matches and also when several do, since NonUniqueResultException is
	 * caught.
	 */
	public AnovaSCBloque obtenerAnovaSCBloque(Ensayo ensayo,
			Integer nroRepeticion) {
		AnovaSCBloque anovaSCBloque = null;
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			anovaSCBloque = (AnovaSCBloque) session
					.createQuery(
							"FROM AnovaSCBloque AS t WHERE t.ensayo = :ensayo and t.nroRepeticion= :nroRepeticion")
					.setParameter("ensayo", ensayo)
					.setParameter("nroRepeticion", nroRepeticion)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();

		} catch (NonUniqueResultException e) {
			anovaSCBloque = null;
		}
		return anovaSCBloque;
	}

	/**
	 * SQL SUM over no rows yields null, so an ensayo with no stored rows returns null rather than
	 * 0.
	 */
	public Double obtenerSumaCuadratica(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		Double suma = null;
		try {
			suma = (Double) session
					.createQuery(
							"SELECT SUM(t.sumacuad) FROM AnovaSCBloque AS t WHERE t.ensayo = :ensayo")
					.setParameter("ensayo", ensayo)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();
		} catch (NonUniqueResultException e) {
			suma = null;
		}
		return suma;
	}

	/**
	 * Adds new rows without removing earlier ones, so calling it twice for the same ensayo stores
	 * duplicates unless eliminar(Ensayo) runs first.
	 */
	public void calcularSumaCuadratica(Ensayo ensayo, Integer repeticionExc) {
		EnsayoController ec = EnsayoController.getInstance();
		// The mean is kept on the ensayo object because AnovaSCVariedadController and
		// AnovaSCErrorController read getPromedioAnova from the same object in their calculations.
		Double promedioEnsayo = ec.obtenerPromedioAnova(ensayo, repeticionExc);
		ensayo.setPromedioAnova(promedioEnsayo);
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		
		try {
			// Averages pesoKGHA per repetition over active plots with a positive weight, leaving
			// out repeticionExc and the repetition numbered one past getCantidadRepeticiones. With
			// 4 repetitions, for example, repetition 5 is left out.
			List<?> sumaBloque = session.createQuery(
					"Select nroRepeticion as repe ,AVG(pesoKGHA) as SumaCuadrat "
							+ "FROM Repeticion AS r "
							+ "WHERE r.ensayo = :ensayo AND r.nroRepeticion <> :repeticionExc "
							+ "AND r.nroRepeticion <> :repeticionProm "
							+ "AND r.activa = true AND r.pesoKGHA > 0" 
							+ "GROUP BY r.nroRepeticion ")
					.setParameter("ensayo", ensayo)
					.setParameter("repeticionExc", repeticionExc)
					.setParameter("repeticionProm",
							ensayo.getCantidadRepeticiones().intValue() + 1)
					.setCacheMode(CacheMode.REFRESH).list();

			AnovaSCBloque bloque;
			for (int i = 0; i < sumaBloque.size(); i++) {
				// Each result row is {nroRepeticion, mean pesoKGHA}, in the select order.
				Object[] row = (Object[]) sumaBloque.get(i);
				bloque = new AnovaSCBloque();
				bloque.setEnsayo(ensayo);
				bloque.setNroRepeticion((Integer) row[0]);
				bloque.setRindeBloque((Double) row[1]);
				int repeticiones  = ensayo.getCantidadCruzas();
				// The arithmetic runs in float. For a block mean of 3200, an ensayo mean of 3000
				// and 10 cruzas, the result is 200² × 10 = 400000.
				float sumacuad = (float)Math.pow(bloque.getRindeBloque().floatValue() - ensayo.getPromedioAnova().floatValue(), 2) * repeticiones;
				bloque.setSumacuad(sumacuad);
				// Each block is committed separately, so an exception midway leaves the earlier
				// blocks stored.
				this.agregar(bloque);
				System.out.println(row[0] + ", " + row[1] + "  SC: " + Float.toString(sumacuad));
			}
		} catch (NonUniqueResultException e) {
			List<?> sumaBloque = null;
		}

	}
}
