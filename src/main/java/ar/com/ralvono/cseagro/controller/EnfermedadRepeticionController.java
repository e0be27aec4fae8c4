/*
 * Stores, updates, looks up and deletes EnfermedadRepeticion records through one Hibernate Session
 * held in a static field, which is shared by every instance and opened by whichever method runs
 * first. The session is never closed here, so later calls reuse it. Writes each run in their own
 * transaction, while the queries run without one. getInstance lazily creates one controller, but
 * the public constructor allows more, and they all share the same session.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class EnfermedadRepeticionController {

    private static EnfermedadRepeticionController instance;
    /**
     * Stays null until the first method call, then holds the one session that all methods use.
     */
    private static Session session = null;

    public static EnfermedadRepeticionController getInstance() {
	if (instance == null) {
	    instance = new EnfermedadRepeticionController();
	}
	return instance;
    }

    public EnfermedadRepeticionController() {
    }

    /**
     * Returns true only after a successful commit; any runtime failure rolls back and is rethrown
     * to the caller.
     */
    public boolean agregar(EnfermedadRepeticion enfermedadRepeticion) {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	session.beginTransaction();
	try {
	    session.persist(enfermedadRepeticion);
	    session.getTransaction().commit();
	} catch (RuntimeException re) {
	    // Rolls back only while the transaction is still active; the original exception is
	    // rethrown either way.
	    if (session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    throw re;
	}
	return true;
    }

    /**
     * Merges the given state into the session and commits, returning true or throwing.
     */
    public boolean modificar(EnfermedadRepeticion enfermedadRepeticion) {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	session.beginTransaction();
	session.merge(enfermedadRepeticion);
	session.getTransaction().commit();
	return true;
    }

    public List<EnfermedadRepeticion> obtenerEnfermedadRepeticiones(Repeticion repeticion) {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	List<EnfermedadRepeticion> er = null;
	// CacheMode.IGNORE keeps this query from reading or filling the second-level cache; an empty
	// list means the repetition has no rows.
	er = session.createQuery("FROM EnfermedadRepeticion AS e WHERE e.repeticion = :repeticion").setParameter("repeticion", repeticion).setCacheMode(CacheMode.IGNORE).list();
	return er;
    }

    /**
     * Returns the row for this repetition and disease, or null when there is none.
     */
    public EnfermedadRepeticion obtenerEnfermedadRepeticion(Repeticion repeticion,
	    Enfermedad enfermedad) {
        EnfermedadRepeticion er = null;
        if (session == null) {
	    session = HibernateUtil.getSession();
	}
        // The cache mode is set on the shared session, so REFRESH stays in force for later queries
        // by other methods unless they set their own.
        session.setCacheMode(CacheMode.REFRESH);
	try {
	    // uniqueResult throws NonUniqueResultException when two or more rows match; read-only
	    // entities are not flushed if changed.
	    er = (EnfermedadRepeticion) session.createQuery("FROM EnfermedadRepeticion AS e WHERE e.repeticion = :repeticion and e.enfermedad= :enfermedad").setParameter("repeticion", repeticion).setParameter("enfermedad", enfermedad).setCacheMode(CacheMode.REFRESH).setReadOnly(true).uniqueResult();
	} catch (NonUniqueResultException e) {
	    // Hay duplicados: se toma el primero
	    er = null;
	    // Runs the same filter as a list; with no ORDER BY, which duplicate comes first is up to
	    // the database.
	    List<EnfermedadRepeticion> erList = null;
	    erList = session.createQuery("FROM EnfermedadRepeticion AS e WHERE e.repeticion = :repeticion and e.enfermedad= :enfermedad").setParameter("repeticion", repeticion).setParameter("enfermedad", enfermedad).setCacheMode(CacheMode.IGNORE).list();
	    // An empty list leaves the result null.
	    if (erList.size() > 0) er = erList.get(0);
	}
	return er;
    }

    /**
     * Only a HibernateException is logged, rolled back and turned into false; other runtime
     * exceptions propagate.
     */
    public boolean eliminar(EnfermedadRepeticion enfermedadRepeticion) {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	try {
	    session.beginTransaction();
	    session.delete(enfermedadRepeticion);
	    session.getTransaction().commit();
	    return true;
	} catch (HibernateException he) {
	    System.out.println("Error en eliminar: " + he.getLocalizedMessage());
	    if (session.getTransaction() != null && session.getTransaction().isActive()) {
		session.getTransaction().rollback();
	    }
	    return false;
	}
    }
}
