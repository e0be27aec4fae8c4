/*
 * Adds, lists, updates, deletes and looks up Origen rows through Hibernate, kept unique by
 * description. Public methods store a new session in the static field, and the private existence
 * check relies on agregar or modificar having just set it. Writes and the list method close their
 * session; the lookup by description leaves it open.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Origen;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrigenController {
    private static OrigenController instance;
    private static Session session = null;

    public static OrigenController getInstance() {
        if (instance == null) {
            instance = new OrigenController();
        }
        return instance;
    }

    public boolean agregar(Origen o) {
        session = HibernateUtil.getSession();

        // A stored description returns false; otherwise saveOrUpdate inserts a new origin or
        // updates one that already has an id.
        if (existeOrigen(o)) {
            return false;
        } else {
            session.beginTransaction();
            session.saveOrUpdate(o);
            session.getTransaction().commit();
            session.close();
            return true;
        }

    }

    /**
     * Funcion privada usada por agregar() y modificar() para verificar
     * la existencia o no de una elemento en la base de datos
     * @param o origen a buscar por descripcion
     * @return True si existe en la base de datos
     */
    private boolean existeOrigen(Origen o) {

        Integer cantidad = 0;
        // Exact description match, counted from the loaded rows.
        cantidad = session.createQuery("FROM Origen AS l WHERE l.descripcion = :descripcion ").setParameter("descripcion", o.getDescripcion()).list().size();
        return (cantidad > 0);
    }

    public List<Origen> obtenerOrigenes() throws HibernateException {
        session = HibernateUtil.getSession();

        List<Origen> os = session.createQuery("FROM Origen AS o ORDER BY o.descripcion").list();
        session.close();
        return os;
    }

    public boolean modificar(Origen o) {
        session = HibernateUtil.getSession();
        // Only merges when an origin with this description already exists, so a new description
        // returns false.
        if (!existeOrigen(o)) {
            return false;
        } else {
            session.beginTransaction();
            session.merge(o);
            session.getTransaction().commit();
            session.close();
            return true;
        }
    }

    /**
     * Deletes with no reference check and always returns true.
     */
    public boolean eliminar(Origen o) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.delete(o);
        session.getTransaction().commit();
        session.close();
        return true;
    }

    public Origen getOrigenByDesc(String origStr) {
        session = HibernateUtil.getSession();
        // Only the argument is upper-cased, so "soja" finds "SOJA" but not "Soja"; null when none
        // matches.
        Origen orig = (Origen) session.createQuery("FROM Origen AS l WHERE l.descripcion = :descripcion ").setParameter("descripcion", origStr.toUpperCase()).uniqueResult();
        return orig;
    }


}
