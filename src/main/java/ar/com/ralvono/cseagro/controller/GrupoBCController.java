/*
 * Stores, lists, updates and deletes GrupoBC rows through Hibernate, kept unique by the pair of
 * year and description. Public methods put a fresh session from HibernateUtil into the static
 * field, and the private duplicate check reads that same field, so it only works after a caller
 * has just set it. The listing and lookup methods close their session before returning detached
 * results. actualizar instead reuses whatever session is still open and leaves it open.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class GrupoBCController {
    private static GrupoBCController instance;
    /**
     * Shared by every call and replaced by most of them; the session one method stores here is the
     * one the private helper and later calls will use.
     */
    private static Session session = null;

    public static GrupoBCController getInstance() {
        if (instance == null) {
            instance = new GrupoBCController();
        }
        return instance;
    }

    public boolean agregar(GrupoBC g) {
        session = HibernateUtil.getSession();
        // Returns false and writes nothing when a GrupoBC with the same year and description
        // already exists.
        if (existeGrupoBC(g)) {
            return false;
        } else {
            session.beginTransaction();
            session.save(g);
            session.getTransaction().commit();
            session.close();
            return true;
        }

    }

    /**
     * Funcion privada usada por agregar() y modificar() para verificar
     * la existencia o no de una elemento en la base de datos
     * @param g grupo a buscar por año y descripcion
     * @return True si existe en la base de datos
     */
    private boolean existeGrupoBC(GrupoBC g) {
        Integer cantidad = 0;
        // REFRESH reads the rows from the database rather than the second-level cache, then writes
        // what it read back into that cache.
        session.setCacheMode(CacheMode.REFRESH);
        // Loads all rows matching both year and description and counts them.
        cantidad = session.createQuery("FROM GrupoBC AS l WHERE l.anio = :anio and l.descripcion = :desc").setParameter("desc", g.getDescripcion()).setParameter("anio", g.getAnio()).list().size();
        return (cantidad > 0);
    }

    public List<GrupoBC> obtenerGrupoBCs() throws HibernateException {
        session = HibernateUtil.getSession();
        List<GrupoBC> os = session.createQuery("FROM GrupoBC AS o ORDER BY o.descripcion").list();
        session.close();
        return os;
    }
    /**
     * Merges with no duplicate check and always returns true; it reuses the shared session while
     * open and does not close it.
     */
    public boolean actualizar(GrupoBC g){
        if(session==null || !session.isOpen())
            session=HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(g);
        session.getTransaction().commit();
        return true;
    }
    public boolean modificar(GrupoBC g) {
        session = HibernateUtil.getSession();
        // Only merges when a row with this year and description already exists, so changing either
        // field makes it return false.
        if (!existeGrupoBC(g)) {
            return false;
        } else {
            session.beginTransaction();
            session.merge(g);
            session.getTransaction().commit();
            session.close();
            return true;
        }
    }

    public boolean eliminar(GrupoBC g) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.delete(g);
        session.getTransaction().commit();
        session.close();
        return true;
    }

    public GrupoBC getGrupoBCByDesc(String origStr, Anio a) {
        session = HibernateUtil.getSession();
        // Both sides are upper-cased, so the match ignores case within the given year; null when
        // none matches, and uniqueResult throws if several match.
        GrupoBC orig = (GrupoBC)session.createQuery("FROM GrupoBC AS l WHERE upper(l.descripcion) = :descripcion AND l.anio = :anio ").setParameter("descripcion", origStr.toUpperCase()).setParameter("anio",a).uniqueResult();
        session.close();
        return orig;
    }
    public List<GrupoBC> obtenerGrupoBCs(Anio a){
        session = HibernateUtil.getSession();
        // Same ordering as the no-argument overload, restricted to one year.
        List<GrupoBC> os = session.createQuery("FROM GrupoBC AS o WHERE o.anio = :anio ORDER BY o.descripcion").setParameter("anio", a).list();
        session.close();
        return os;
    }
}
