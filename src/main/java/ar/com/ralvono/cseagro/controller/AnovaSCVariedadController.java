/*
 * Keeps one AnovaSCVariedad row per treatment of an ensayo, holding the mean yield of its line and
 * its sum of squares, through a static Session shared by every call on the singleton.
 * calcularSumaCuadratica groups the active plots with a positive weight by nroTratamiento and
 * averages pesoKGHA. It resolves each row's line through LineaController, then scales the squared
 * distance from ensayo.getPromedioAnova() by the number of repetitions kept. That mean must
 * already be set on the ensayo, as AnovaSCBloqueController.calcularSumaCuadratica does.
 * AnovaSCErrorController later looks these rows up by line id.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaSCVariedad;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaSCVariedadController {
	private static AnovaSCVariedadController instance;
	private static Session session = null;

	public static AnovaSCVariedadController getInstance() {
		if (instance == null) {
			instance = new AnovaSCVariedadController();
		}
		return instance;
	}

	public boolean agregar(AnovaSCVariedad anovaSCVariedad) {

		if (session == null) {
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();

		session.persist(anovaSCVariedad);
		session.getTransaction().commit();
		return true;
	}

	public boolean modificar(AnovaSCVariedad anovaSCVariedad) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();
		session.merge(anovaSCVariedad);
		session.getTransaction().commit();
		return true;
	}

	/**
	 * Prints the message and returns false on HibernateException.
	 */
	public boolean eliminar(AnovaSCVariedad anovaSCVariedad) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			session.beginTransaction();
			session.delete(anovaSCVariedad);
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

			String hql = "delete from AnovaSCVariedad where ensayo_id= :ensayo_id";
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
	 * No ORDER BY, so the order of rows is whatever the database returns.
	 */
	@SuppressWarnings("unchecked")
	public List<AnovaSCVariedad> obtenerAnovaSCVariedas(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		return session
				.createQuery(
						"FROM AnovaSCVariedad AS t WHERE t.ensayo = :ensayo")
				.setParameter("ensayo", ensayo).list();
	}

	/**
	 * Returns null when no row matches and also when the line has several rows.
	 */
	public AnovaSCVariedad obtenerAnovaSCVariedad(Ensayo ensayo, Linea linea) {
		AnovaSCVariedad anovaSCVariedad = null;
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			anovaSCVariedad = (AnovaSCVariedad) session
					.createQuery(
							"FROM AnovaSCVariedad AS t WHERE t.ensayo = :ensayo and t.linea= :linea")
					.setParameter("ensayo", ensayo).setParameter("linea", linea)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();

		} catch (NonUniqueResultException e) {
			anovaSCVariedad = null;
		}
		return anovaSCVariedad;
	}

	/**
	 * Null when the ensayo has no rows, since SUM over nothing is null.
	 */
	public Double obtenerSumaCuadratica(Ensayo ensayo) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		Double suma = null;
		try {
			suma = (Double) session
					.createQuery(
							"SELECT SUM(t.sumacuad) FROM AnovaSCVariedad AS t WHERE t.ensayo = :ensayo")
					.setParameter("ensayo", ensayo)
					.setCacheMode(CacheMode.REFRESH).uniqueResult();
		} catch (NonUniqueResultException e) {
			suma = null;
		}
		return suma;
	}

	/**
	 * Appends new rows; earlier rows for the ensayo stay unless eliminar(Ensayo) removes them.
	 */
	public void calcularSumaCuadratica(Ensayo ensayo, Integer repeticionExc) {
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			// Uses the same filters as the block query: the ensayo, active plots, a positive
			// weight, and neither repeticionExc nor repetition getCantidadRepeticiones()+1.
			List<?> sumaVariedad = session
					.createQuery(
							"SELECT r.linea.id,AVG(pesoKGHA) as SumaCuadrat "
									+ "FROM Repeticion AS r "
									+ "WHERE r.ensayo = :ensayo AND r.nroRepeticion <> :repeticionExc "
									+ "AND r.nroRepeticion <> :repeticionProm "
									+ "AND r.activa = true AND r.pesoKGHA > 0" 
									+ "GROUP BY r.nroTratamiento")
					.setParameter("ensayo", ensayo)
					.setParameter("repeticionExc", repeticionExc)
					.setParameter("repeticionProm", ensayo.getCantidadRepeticiones().intValue() + 1)
					.list();

			for (int i = 0; i < sumaVariedad.size(); i++) {
				// With 4 repetitions and repeticionExc 2, three repetitions are used; with
				// repeticionExc 0, all four are used.
				int repeticiones  = ensayo.getCantidadRepeticiones();
				if (repeticionExc > 0) {
					repeticiones --;
				}
				// Each row is {linea id, mean pesoKGHA}.
				Object[] row = (Object[]) sumaVariedad.get(i);
				System.out.println(row[0] + ", " + row[1]);
				AnovaSCVariedad var = new AnovaSCVariedad();
				var.setEnsayo(ensayo);
				Linea linea = LineaController.obtenerLinea((Integer) row[0]);
				var.setLinea(linea);
				var.setRindeVariedad((Double) row[1]);
				// Worked in float. A line mean of 3200 against an ensayo mean of 3000 with 3
				// repetitions gives 200² × 3 = 120000.
				float sumacuad = (float)Math.pow(var.getRindeVariedad().floatValue() - ensayo.getPromedioAnova().floatValue(), 2) * repeticiones;
				var.setSumacuad(sumacuad);
				// Each line is committed separately through agregar.
				this.agregar(var);
			}
		} catch (NonUniqueResultException e) {
			List<?> sumaVariedad = null;
		}

	}
}
