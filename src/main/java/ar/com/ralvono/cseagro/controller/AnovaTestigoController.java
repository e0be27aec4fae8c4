/*
 * Persists, updates, deletes and queries AnovaTestigo records through Hibernate, keyed by trial
 * (Ensayo), treatment number and optionally Linea. All methods share one static Session opened
 * lazily from HibernateUtil. borrarAnovaTestigos is the only method that closes it and sets it
 * back to null, so the next call of any method opens a new one, and entities loaded before then
 * are no longer attached to the shared session.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;

public class AnovaTestigoController {

    private static AnovaTestigoController instance;
    /**
     * Shared across every call; reset to null by borrarAnovaTestigos after it closes it.
     */
    private static Session session = null;

    public static AnovaTestigoController getInstance() {
        if (instance == null) {
            instance = new AnovaTestigoController();
        }
        return instance;
    }

    public boolean agregar(AnovaTestigo anovaTestigo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        session.beginTransaction();
        session.persist(anovaTestigo);
        session.getTransaction().commit();
        return true;
    }

    public boolean modificar(AnovaTestigo anovaTestigo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        session.beginTransaction();
        session.merge(anovaTestigo);
        session.getTransaction().commit();
        return true;
    }

    /**
     * A HibernateException rolls back the still-active transaction, is printed, and turns into a
     * false result instead of propagating.
     */
    public boolean eliminar(AnovaTestigo anovaTestigo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        try {
            session.beginTransaction();
            session.delete(anovaTestigo);
            session.getTransaction().commit();
            return true;
        } catch (HibernateException he) {
            if (session.getTransaction().isActive()) session.getTransaction().rollback();
            System.out.println("Error en eliminar: " + he.getLocalizedMessage());
            return false;
        }
    }

    public boolean borrarAnovaTestigos(Ensayo ensayo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        session.beginTransaction();
        // Bulk HQL delete of every AnovaTestigo of the trial as a single statement; the rows are
        // not loaded first, so no per-entity cascades or callbacks apply.
        Query qry = session.createQuery("DELETE FROM AnovaTestigo AS t WHERE t.ensayo = :ensayo")
                .setParameter("ensayo", ensayo);
        System.out.println(qry.getQueryString());
        qry.executeUpdate();
        
        
        session.getTransaction().commit();
        // Closing and dropping the shared session here forces the next call of any method to open
        // a fresh one.
        session.close();
        session = null;
        return true;
    }

    public List<AnovaTestigo> obtenerAnovaTestigos(Ensayo ensayo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        // Results are sorted by treatment number; the list is empty when the trial has none.
        List<AnovaTestigo> anovaTests = session.createQuery("FROM AnovaTestigo AS t WHERE t.ensayo = :ensayo Order By nroTratamiento")
                .setParameter("ensayo", ensayo).list();
        return anovaTests;
    }

    public AnovaTestigo obtenerAnovaTestigo(Ensayo ensayo,Integer nroTratamiento) {
        AnovaTestigo testigo = null;
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        try {
            // Returns null both when nothing matches and when more than one row shares the trial
            // and treatment number; CacheMode.REFRESH lets results be written to the second-level
            // cache without being read from it.
            testigo = (AnovaTestigo) session.createQuery("FROM AnovaTestigo AS t WHERE " + "t.ensayo = :ensayo and t.nroTratamiento= :nroTratamiento")
                    .setParameter("ensayo", ensayo)
                    .setParameter("nroTratamiento", nroTratamiento)
                    .setCacheMode(CacheMode.REFRESH).uniqueResult();
        } catch (NonUniqueResultException e) {
            testigo = null;
        }

        return testigo;
    }
    
    public AnovaTestigo obtenerAnovaTestigo(Ensayo ensayo,Integer nroTratamiento,Linea linea) {
        AnovaTestigo testigo = null;
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        try {
            // Same lookup narrowed further by Linea; again null for no match or for duplicates.
            testigo = (AnovaTestigo) session.createQuery("FROM AnovaTestigo AS t WHERE " + "t.ensayo = :ensayo and t.linea = :linea AND t.nroTratamiento= :nroTratamiento")
                    .setParameter("ensayo", ensayo)
                    .setParameter("nroTratamiento", nroTratamiento)
                    .setParameter("linea", linea)
                    .setCacheMode(CacheMode.REFRESH).uniqueResult();
        } catch (NonUniqueResultException e) {
            testigo = null;
        }

        return testigo;
    }
}
