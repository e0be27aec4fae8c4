/*
 * Stores and retrieves Enfermedad records through Hibernate, with adding, listing, lookup by id,
 * update and delete. A lazily created singleton and one static Session are shared by most methods,
 * which open the session on first use and reuse it afterwards. Adding and updating first check
 * that no other record has the same descripcion and return false instead of writing. Deleting is
 * refused while EnfermedadRepeticion rows reference the record. Each write runs in its own
 * transaction, committed before returning.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class EnfermedadController {

    private static EnfermedadController instance;
    /**
     * Stays null until the first method that needs it, then is reused by every method except
     * eliminar.
     */
    private static Session session = null;

    public static EnfermedadController getInstance() {
        if (instance == null) {
            instance = new EnfermedadController();
        }
        return instance;
    }

    public boolean agregar(Enfermedad enferm) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        // A duplicate descripcion returns false before any transaction starts, so nothing is
        // written.
        if (this.existeEnfermedad(enferm)) {
            return false;
        }

        session.beginTransaction();
        session.saveOrUpdate(enferm);

        session.getTransaction().commit();
        return true;
    }

    private boolean existeEnfermedad(Enfermedad enfermedad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        // Loads all matching rows just to count them; a stored row of the same entity also counts
        // as a match.
        Integer cantidad = session.createQuery("FROM Enfermedad AS e WHERE e.descripcion = :descripcion")
                .setParameter("descripcion", enfermedad.getDescripcion()).list().size();
        return cantidad > 0;
    }

    public List<Enfermedad> obtenerEnfermedades() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        return session.createQuery("FROM Enfermedad AS e ORDER BY e.descripcion").list();
    }

    public List<Enfermedad> obtenerEnfermedadesOrderByProcal() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Replaces a closed shared session with a fresh one before querying.
        if(!session.isOpen()){
             session = HibernateUtil.getSession();   
        }       

        // Records with ordenPROCAL of zero are left out, and equal ordenPROCAL values are ordered
        // by id.
        return session.createQuery("FROM Enfermedad AS e WHERE e.ordenPROCAL != 0 ORDER BY e.ordenPROCAL, e.id").list();
    }

    public Enfermedad obtenerEnfermedad(int id) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session = HibernateUtil.getSession();

        // uniqueResult yields null when no row has this id.
        Enfermedad enfermedad = (Enfermedad) session.createQuery("FROM Enfermedad AS e WHERE e.id = :id")
                .setParameter("id", id).uniqueResult();

        return enfermedad;
    }

    public boolean eliminar(Enfermedad enfermedad) {
        // Works on its own session from HibernateUtil rather than the shared field.
        Session session = HibernateUtil.getSession();

        // Any EnfermedadRepeticion pointing at this id blocks the delete and returns false.
        Integer cantidad = session.createQuery("FROM EnfermedadRepeticion AS er WHERE er.enfermedad.id = :e")
                .setParameter("e", enfermedad.getId()).list().size();
        if (cantidad > 0) {
            return false;
        }

        session.beginTransaction();
        session.delete(enfermedad);
        session.getTransaction().commit();
        return true;
    }

    public boolean modificar(Enfermedad enfermedad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Excluding the record's own id lets it keep its current descripcion; renaming id 3 to a
        // name held by id 5 returns false.
        Integer cantidad = session.createQuery("FROM Enfermedad AS e WHERE e.descripcion = :descripcion AND e.id != :id")
                .setParameter("descripcion", enfermedad.getDescripcion())
                .setParameter("id", enfermedad.getId()).list().size();
        if (cantidad > 0) {
            return false;
        }

        session.beginTransaction();
        // merge copies the given state onto the session's managed instance, so a detached object
        // can be passed in.
        session.merge(enfermedad);
        session.getTransaction().commit();
        return true;
    }
}
