/*
 * Manages Localidad rows through one static Hibernate session opened on first use and kept open
 * across calls, so every method shares its first-level cache and returned entities stay attached.
 * Descriptions are checked for uniqueness on insert and on update, and a locality referenced by
 * any Ensayo cannot be deleted. Each write runs in its own transaction, committed at once.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class LocalidadesController {

    private static LocalidadesController instance;
    /**
     * Opened lazily by whichever method runs first; none of these methods close it, so the null
     * checks only matter on the first call.
     */
    private static Session session = null;

    public static LocalidadesController getInstance() {
        if (instance == null) {
            instance = new LocalidadesController();
        }
        return instance;
    }

    public boolean agregar(String descripcion) {
        Localidad localidad = new Localidad();
        // Trimming happens before the duplicate check, so " Norte " and "Norte" count as the same
        // description.
        localidad.setDescripcion(descripcion.trim());
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        if (existeLocalidad(localidad)) {
            return false;
        } else {
            session.beginTransaction();
            session.persist(localidad);
            session.getTransaction().commit();
            return true;
        }

    }

    /**
     * Funcion privada usada por agregar() y modificar() para verificar
     * la existencia o no de una elemento en la base de datos
     * @param localidad localidad a buscar por descripcion
     * @return True si existe en la base de datos
     */
    private boolean existeLocalidad(Localidad localidad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Exact match on description, counted from the loaded rows.
        Integer cantidad = session.createQuery("FROM Localidad AS l WHERE l.descripcion = :descripcion").setParameter("descripcion", localidad.getDescripcion()).list().size();
        return (cantidad > 0);
    }

    public Localidad obtenerLocalidad(String descripcion) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Null when no locality has this description; uniqueResult throws if more than one does.
        return (Localidad) session.createQuery("FROM Localidad AS l WHERE l.descripcion = :descripcion").setParameter("descripcion", descripcion).uniqueResult();
    }

    public List<Localidad> obtenerLocalidades() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        return session.createQuery("FROM Localidad AS l ORDER BY l.descripcion").list();
    }

    public boolean eliminar(Localidad localidad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Any Ensayo pointing at this locality blocks the delete and returns false.
        Integer cantidad = session.createQuery("FROM Ensayo AS e WHERE e.localidad = :localidad").setParameter("localidad", localidad).list().size();
        if (cantidad > 0) {
            return false;
        }
        session.beginTransaction();
        session.delete(localidad);
        session.getTransaction().commit();
        return true;
    }

    public boolean modificar(Localidad localidad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Any row holding this description, including this record when its description is
        // unchanged, makes it return false without saving.
        if (existeLocalidad(localidad)) {
            return false;
        } else {
            session.beginTransaction();
            session.merge(localidad);
            session.getTransaction().commit();
            return true;
        }
    }
}
