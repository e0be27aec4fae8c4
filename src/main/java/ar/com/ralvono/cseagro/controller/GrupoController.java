/*
 * Stores and reads Grupo entities through Hibernate, behind a single instance that is created on
 * first use. All methods share one static Session. The lookups reuse it while it is open. agregar,
 * modificar, eliminar and obtenerGrupos each replace it with a new session from HibernateUtil.
 * agregar refuses a grupo whose descripcion is already stored, which it checks with existeGrupo.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Grupo;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class GrupoController {

    private static GrupoController instance;
    /**
     * Whichever method ran last decides which session the next lookup reuses.
     */
    private static Session session = null;

    public static GrupoController getInstance() {
        if (instance == null) {
            instance = new GrupoController();
        }
        return instance;
    }

    /**
     * Busca un grupo por id.
     * @param id Id del grupo.
     * @return El grupo correspondiente al id recibido. Si no se encuentra
     * un grupo con ese id devuelve null.
     */
    public Grupo buscar(int id) {
        // A new session is opened only when none exists yet or the last one was closed; otherwise
        // the query runs on the session left by the previous call.
        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSession();
        }
        return (Grupo) session.createQuery("FROM Grupo AS g WHERE g.id = :id")
                .setParameter("id", id)
                .uniqueResult();
    }

    public Grupo getGrupoByDesc(String desc) {
        if(session==null||!session.isOpen()){
            session=HibernateUtil.getSession();
        }
        // uniqueResult gives null when no grupo has this descripcion.
        return (Grupo)session.createQuery("FROM Grupo AS g WHERE g.descripcion = :desc").setParameter("desc", desc).uniqueResult();
    }

    public boolean agregar(Grupo grupo) {
        session = HibernateUtil.getSession();
        // existeGrupo runs its count on the session assigned just above, so the check and the save
        // share one session.
        if (existeGrupo(grupo)) {
            return false;
        } else {
            session.beginTransaction();
            session.save(grupo);
            session.getTransaction().commit();
            session.close();
            return true;
        }
    }

    public boolean modificar(Grupo grupo) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(grupo);
        session.getTransaction().commit();
        session.close();
        return true;
    }

    public boolean eliminar(Grupo grupo) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.delete(grupo);
        try {
            // A failure during the commit is rolled back and reported as false, and the session is
            // closed in every case.
            session.getTransaction().commit();
        } catch (HibernateException he) {
            if (session.getTransaction().isActive()) {
                session.getTransaction().rollback(); // la categoria esta siendo utilizada
            }
            return false;
        } finally {
            session.close();
        }
        return true;
    }

    public List<Grupo> obtenerGrupos() throws HibernateException {
        session = HibernateUtil.getSession();
        List<Grupo> grupos = session.createQuery("FROM Grupo AS g ORDER BY g.descripcion").list();
        session.close();
        return grupos;
    }

    private boolean existeGrupo(Grupo grupo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        Long cantidad = (Long) session.createQuery("SELECT COUNT(g.id) FROM Grupo AS g WHERE g.descripcion = :descripcion ").setParameter("descripcion", grupo.getDescripcion()).uniqueResult();
        // If two stored grupos share the descripcion, cantidad is 2 and the result is true; if
        // none do, it is 0 and false.
        return (cantidad > 0);
    }
}
