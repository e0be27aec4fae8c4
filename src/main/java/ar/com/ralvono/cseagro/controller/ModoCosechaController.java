/*
 * Adds and lists ModoCosecha records through Hibernate, refusing to add one whose descripcion
 * already exists. Each public method opens a new session into the shared static field and closes
 * it before returning, including when agregar throws.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.ModoCosecha;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ModoCosechaController {

	private static ModoCosechaController instance;
	private static Session session = null;

	public static ModoCosechaController getInstance(){
		if (instance == null){
			instance = new ModoCosechaController();
		}
		return instance;
	}

	/**
	 * Throws AgrologicException, after closing the session, when the descripcion is already taken;
	 * otherwise persists the record in its own transaction.
	 */
	public void agregar(ModoCosecha modoCosecha) throws AgrologicException {
		session = HibernateUtil.getSession();
		if (existeModoCosecha(modoCosecha)) {
			session.close();
			throw new AgrologicException("Ya existe un año con el dato ingresado.");
		}
		session.beginTransaction();
		session.persist(modoCosecha);
		session.getTransaction().commit();
		session.close();
	}

	/**
	 * Reads the static session, so agregar must open it first; matching is exact equality on
	 * descripcion.
	 */
	private boolean existeModoCosecha(ModoCosecha modoCosecha) {
		Integer cantidad = session.createQuery("FROM ModoCosecha AS mc WHERE mc.descripcion = :modoCosecha")
				.setParameter("modoCosecha", modoCosecha.getDescripcion())
				.list().size();
		return cantidad > 0;
	}

	@SuppressWarnings("unchecked")
	public List<ModoCosecha> obtenerModosCosecha() throws HibernateException {
		session = HibernateUtil.getSession();
		// No filter and no ORDER BY, so rows come in whatever order the database returns.
		List<ModoCosecha> modosCosecha = session.createQuery("FROM ModoCosecha AS mc").list();
		session.close();
		return modosCosecha;
	}

}
