/*
 * Persists, updates, deletes and looks up Cobb records through Hibernate. Lookups go by codigo, by
 * the sucep, escala and valor triple, or return the full ordered table. All methods share one
 * static Session opened lazily from HibernateUtil and never closed here.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Cobb;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class CobbController {

    private static CobbController instance;
    /**
     * Lazily opened on first use and shared by every method call of this class.
     */
    private static Session session = null;

    public static CobbController getInstance() {
        if (instance == null) {
            instance = new CobbController();
        }
        return instance;
    }

    /**
     * Any RuntimeException rolls back the active transaction and is rethrown, so true means the
     * commit succeeded.
     */
    public boolean agregar(Cobb cobb) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        try {
            session.beginTransaction();
            session.persist(cobb);
            session.getTransaction().commit();
        } catch (RuntimeException e) {
            if (session.getTransaction().isActive()) {
                session.getTransaction().rollback();
            }
            throw e;
        }
        return true;

    }

    public boolean modificar(Cobb cobb) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        session.beginTransaction();
        session.merge(cobb);
        session.getTransaction().commit();
        return true;
    }

    /**
     * Deletion errors are rolled back, printed and returned as false rather than thrown.
     */
    public boolean eliminar(Cobb cobb) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        try {
            session.beginTransaction();
            session.delete(cobb);
            session.getTransaction().commit();
            return true;
        } catch (HibernateException he) {
            if (session.getTransaction().isActive()) {
                session.getTransaction().rollback();
            }
            System.out.println("Error en eliminar: " + he.getLocalizedMessage());
            return false;
        }
    }

    public Cobb obtenerCobb(String codigo) {
        Cobb cobb = null;
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        try {
            // Null when no row has this codigo and also when several do; CacheMode.REFRESH writes
            // results to the second-level cache without reading from it.
            cobb = (Cobb) session.createQuery("FROM Cobb AS t WHERE t.codigo = :codigo")
                    .setParameter("codigo", codigo)
                    .setCacheMode(CacheMode.REFRESH).uniqueResult();
        } catch (NonUniqueResultException e) {
            cobb = null;
        }

        return cobb;
    }

    public Cobb obtenerCobb(String sucep, Integer escala, Double valor) {
        Cobb cobb = null;
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        try {
            // All three fields must match exactly, valor included as a Double equality; returns
            // null for no match or for several.
            cobb = (Cobb) session.createQuery("FROM Cobb AS t WHERE t.sucep = :sucep "
                    + "AND t.escala = :escala AND t.valor = :valor")
                    .setParameter("sucep", sucep)
                    .setParameter("escala", escala)
                    .setParameter("valor", valor)
                    .uniqueResult();
        } catch (NonUniqueResultException e) {
            cobb = null;
        }

        return cobb;
    }

    /**
     * Returns every row with no filter; the sort keeps rows of one escala together.
     */
    public List<Cobb> obtenerCobbDigital() {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        // Obtengo todos los Cobb ordenados por escala, codigo y sucep
        List<Cobb> cobbDigital = session.createQuery("FROM Cobb AS c ORDER BY "
                + "c.escala, c.codigo, c.sucep").list();
        return cobbDigital;
    }
}
