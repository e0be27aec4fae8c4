/*
 * Manages Linea records through Hibernate: adding, looking up, listing, marking as used,
 * soft-deleting and reactivating them. Each public operation opens a fresh session from
 * HibernateUtil into the shared static field and closes it before returning. The private
 * existeLinea check runs on whatever session its caller has just opened. Deletion only flags a
 * line inactive, and it is refused while an active Repeticion still references the line.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class LineaController {

	private static LineaController instance = null;
	/**
	 * Shared by the static and instance methods alike; each method overwrites it with a new
	 * session, so one method must finish with it before another reassigns it.
	 */
	private static Session session = null;

	public static LineaController getInstance() {
		if (instance == null) {
			instance = new LineaController();
		}
		return instance;
	}

	/**
	 * Returns false without writing when a line with the same five identifying fields already
	 * exists; otherwise saves it in its own transaction and returns true. The session is opened
	 * first because existeLinea reads it.
	 */
	public boolean agregar(Linea linea) {
		session = HibernateUtil.getSession();
		if (existeLinea(linea)) {
			session.close();
			return false;
		}
		session.beginTransaction();
		session.saveOrUpdate(linea);
		session.getTransaction().commit();
		session.close();
		return true;
	}

	/**
	 * Precondition: the static session must already be open. A match needs nroAccion, cruza,
	 * pedigree, origen and anio to be equal together, so lines differing in any one of them count
	 * as distinct.
	 */
	private boolean existeLinea(Linea linea) {
		Integer cantidad = session
				.createQuery(
						"FROM Linea AS l WHERE l.nroAccion = :nroAccion AND l.cruza = :cruza AND l.pedigree = :pedigree AND l.origen = :origen AND l.anio = :anio")
				.setParameter("nroAccion", linea.getNroAccion())
				.setParameter("cruza", linea.getCruza())
				.setParameter("pedigree", linea.getPedigree())
				.setParameter("origen", linea.getOrigen())
				.setParameter("anio", linea.getAnio()).list().size();
		return cantidad > 0;
	}

	/**
	 * Distinct years of active lines, newest first, returned as a raw Object array of the mapped
	 * anio values.
	 */
	public static Object[] obtenerLineaAnios() {
		session = HibernateUtil.getSession();
		Object[] resultado = session
				.createQuery("SELECT distinct l.anio FROM Linea AS l WHERE l.activa = true ORDER BY l.anio DESC").list().toArray();
		session.close();
		return resultado;
	}

	/**
	 * Uses the same five-field match as existeLinea; returns null when nothing matches, and
	 * uniqueResult throws if more than one row matches.
	 */
	public Linea obtenerLinea(String nroAccion, String cruza, String pedigree, String origen, String anio) {
		session = HibernateUtil.getSession();
		Linea linea = (Linea) session.createQuery(
						"FROM Linea AS l WHERE l.nroAccion = :nroAccion AND l.cruza = :cruza AND l.pedigree = :pedigree AND l.origen = :origen AND l.anio = :anio")
				.setParameter("nroAccion", nroAccion)
				.setParameter("cruza", cruza)
				.setParameter("pedigree", pedigree)
				.setParameter("origen", origen)
				.setParameter("anio", anio).uniqueResult();
		session.close();
		return linea;
	}

	/**
	 * Null when no line has this id.
	 */
	public static Linea obtenerLinea(Integer id) {
		session = HibernateUtil.getSession();
		Linea linea = (Linea) session.createQuery(
						"FROM Linea AS l WHERE l.id = :id")
				.setParameter("id", id).uniqueResult();
		session.close();
		return linea;
	}

	@SuppressWarnings("unchecked")
	public List<Linea> obtenerLineas(boolean activa, String anio) throws HibernateException {
		session = HibernateUtil.getSession();

		Query q;

		if (anio == null || anio.trim().length() == 0 || anio.equals("<Todos>")) {
			q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
			q.setParameter("activa", activa);
		} else {
			q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa AND anio = :anio ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
			q.setParameter("activa", activa);
			q.setParameter("anio", anio);
		}

		List<Linea> lineas = q.list();
		session.close();

		return lineas;
	}

	/**
	 * Returns used lines with the given activa flag, optionally limited to one year, minus those
	 * already in lineasSeleccionadas, ordered by nroAccion then cruza; the result comes from the
	 * Criteria built below.
	 */
	@SuppressWarnings("unchecked")
	public List<Linea> obtenerLineasUsadas(boolean activa, String anio, ArrayList<Linea> lineasSeleccionadas) throws HibernateException {
		session = HibernateUtil.getSession();

		Query q;

		if (anio != null && anio.trim().length() != 0 && !anio.equals("<Todos>")) {
			q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa AND l.utilizada = true AND anio = :anio ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
			q.setParameter("activa", activa);
			q.setParameter("anio", anio);
		}else {
			q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa and l.utilizada = true ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
			q.setParameter("activa", activa);
		}

		Criteria crit = session.createCriteria(Linea.class);
		crit.add(Restrictions.eq("utilizada",true));
		crit.add(Restrictions.eq("activa",activa));
		if (anio != null && !anio.equals("<Todos>")){
			crit.add(Restrictions.eq("anio",anio));
		}
		if (lineasSeleccionadas != null && lineasSeleccionadas.size()>0){
			// Collects the selected lines' ids for the NOT IN restriction; a null or empty list
			// adds no exclusion.
			Integer[] ids = new Integer[lineasSeleccionadas.size()];
			for (int x = 0;x<lineasSeleccionadas.size();x++){
				ids[x] = lineasSeleccionadas.get(x).getId();
			}
			// excluye las lineas ya seleccionadas
			crit.add(Restrictions.not(Restrictions.in("id", ids)));
		}

		crit.addOrder(Order.asc("nroAccion"));
		crit.addOrder(Order.asc("cruza"));

		// REFRESH skips reading the second-level cache and writes the loaded rows into it.
		crit.setCacheMode(CacheMode.REFRESH);
		System.out.println(crit.toString());
		List<Linea> lineas = crit.list();
		session.close();

		return lineas;
	}

	/**
	 * Marks an existing line as used with the current date and merges it; returns false when no
	 * line with the same five fields exists.
	 */
	public boolean modificar(Linea linea) {
		session = HibernateUtil.getSession();

		if (!existeLinea(linea)) {
			session.close();
			return false;
		} else {
			linea.setUtilizada(true);
			linea.setFechaUtilizacion(new Date());
			session.beginTransaction();
			session.merge(linea);
			session.getTransaction().commit();
			session.close();
			return true;
		}
	}

	/**
	 * Soft delete: refused while perteneceEnsayo finds an active Repeticion for the line;
	 * otherwise the line becomes inactive and its usage is cleared. perteneceEnsayo opens and
	 * closes its own session, so the write session is opened only afterwards.
	 */
	public boolean eliminar(Linea linea) {

		if (perteneceEnsayo(linea)) {
			return false;
		} else {
			linea.setActiva(false);
			linea.setUtilizada(false);
			linea.setFechaUtilizacion(null);
			session = HibernateUtil.getSession();
			session.beginTransaction();
			session.merge(linea);
			session.getTransaction().commit();
			session.close();
			return true;
			}
	}

	private boolean perteneceEnsayo(Linea linea) {
		session = HibernateUtil.getSession();
		// COUNT yields a Long of zero when nothing matches, so result is not null here.
		Long result = (Long) session.createQuery("SELECT COUNT (r.id) FROM Repeticion AS r WHERE r.linea = :linea AND r.activa=true").setParameter("linea", linea).uniqueResult();
		session.close();
		if (result > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Only sets activa back to true; utilizada and fechaUtilizacion stay as eliminar left them.
	 * Always returns true.
	 */
	public boolean reactivar(Linea linea) {
		linea.setActiva(true);
		session = HibernateUtil.getSession();
		session.beginTransaction();
		session.merge(linea);
		session.getTransaction().commit();
		session.close();
		return true;
	}

	/**
	 * Clears the used flag and date on every active line in one transaction. obtenerLineas opens
	 * and closes its own session first, so the loaded lines are detached and are written back with
	 * merge.
	 */
	public void reestablecerUtilizacionLineas(){
		List<Linea> lineas = this.obtenerLineas(true,null);
		session = HibernateUtil.getSession();
		session.beginTransaction();
		for (Linea linea : lineas) {
			if (linea.isUtilizada()) {
				linea.setUtilizada(false);
				linea.setFechaUtilizacion(null);
				session.merge(linea);
			}
		}
		session.getTransaction().commit();
		session.close();
	}

}
