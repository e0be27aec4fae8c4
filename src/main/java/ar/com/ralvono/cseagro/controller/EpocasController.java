/*
 * Reads Epoca rows by id or as a full list through a static Session, which every instance shares,
 * is opened on first use and is not closed here.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class EpocasController {

    private static EpocasController instance;
    private static Session session = null;

    public static EpocasController getInstance() {
	if (instance == null) {
	    instance = new EpocasController();
	}
	return instance;
    }

    public EpocasController() {
    }

    public Epoca obtenerEpoca(Integer nroEpoca) throws HibernateException {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	// Returns null when no Epoca has that id.
	return (Epoca) session.get(Epoca.class, nroEpoca);
    }

    public List<Epoca> obtenerEpocas() throws HibernateException {
	if (session == null) {
	    session = HibernateUtil.getSession();
	}
	// The list is ordered by id and is empty when the table has no rows.
	return (List<Epoca>) session.createQuery("FROM Epoca AS e ORDER BY e.id").list();
    }
}
