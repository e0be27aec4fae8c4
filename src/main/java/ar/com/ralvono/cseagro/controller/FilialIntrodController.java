/*
 * Adds, updates, lists and soft-deletes FilialIntroduccion records. Each public method opens a
 * fresh Session from HibernateUtil and closes it before returning. The static field also carries
 * that session into existeIntrod, so existeIntrod works only after its caller has assigned it.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.FilialIntroduccion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class FilialIntrodController {

    private static FilialIntrodController instance;
    private static Session session = null;

    public static FilialIntrodController getInstance() {
	if (instance == null) {
	    instance = new FilialIntrodController();
	}
	return instance;
    }

    public FilialIntrodController() {
    }

    /**
     * Returns false without saving, and closes the session, when an active record with the same
     * designation and pedigree exists.
     */
    public boolean agregar(FilialIntroduccion introd) {
	session = HibernateUtil.getSession();
	if (existeIntrod(introd)) {
	    session.close();
	    return false;
	}
	session.beginTransaction();
	session.save(introd);
	session.getTransaction().commit();
	session.close();
	return true;
    }

    public boolean modificar(FilialIntroduccion introd) {
	session = HibernateUtil.getSession();
	session.beginTransaction();
	session.merge(introd);
	session.getTransaction().commit();
	session.close();
	return true;
    }

    private boolean existeIntrod(FilialIntroduccion introd) {
	// Counts only active matches: one active match gives 1 and blocks the insert, while inactive
	// matches give 0 and allow the insert.
	Long cantidad = (Long) session.createQuery(
		"SELECT COUNT(t.id) FROM FilialIntroduccion AS t WHERE t.designacion = :designacion AND t.pedigree = :pedigree AND t.activa = true")
		.setParameter("designacion", introd.getDesignacion())
		.setParameter("pedigree", introd.getPedigree())
		.uniqueResult();
	return (cantidad > 0L);
    }

    @SuppressWarnings("unchecked")
    public List<FilialIntroduccion> obtenerIntroducciones() throws HibernateException {
	session = HibernateUtil.getSession();
	// Includes inactive records, since there is no activa filter, sorted by designation.
	List<FilialIntroduccion> i = session.createQuery("FROM FilialIntroduccion AS f ORDER BY f.designacion").list();
	session.close();
	return i;
    }

    /**
     * The row stays in the table and is still listed, but existeIntrod no longer counts it.
     */
    public void eliminar(FilialIntroduccion introd) {
	session = HibernateUtil.getSession();
	session.beginTransaction();
	introd.setActiva(false); // Se desactiva, no es un DELETE
	session.saveOrUpdate(introd);
	session.getTransaction().commit();
	session.close();
    }

}
