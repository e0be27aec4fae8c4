/*
 * Reads and updates the application's Configuracion row, the one with id 1. It uses a static
 * Hibernate session that is created on first use and then reused.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Configuracion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ConfiguracionController {

	private static ConfiguracionController instance;
	private static Session session = null;

	public static ConfiguracionController getInstance() {
		if (instance == null)
			instance = new ConfiguracionController();

		return instance;
	}

	@SuppressWarnings("unchecked")
	public Configuracion obtenerConfiguracion() throws HibernateException {
		if (session == null)
			session = HibernateUtil.getSession();
		
		List<Configuracion> configuraciones = session.createQuery("FROM Configuracion AS c WHERE c.id=1").list();
		
		Configuracion configuracion;
//		Si no hay exactamente una configuración, crea y guarda una con valores por defecto
		if (configuraciones.size() != 1) {
			// The default record is committed at once, inside its own transaction, before being
			// returned.
			configuracion = new Configuracion(true);
			
			session.beginTransaction();
			session.persist(configuracion);
			session.getTransaction().commit();
		} else {
			configuracion = configuraciones.get(0);
		}
		
		return configuracion;
	}
	
	public void actualizar(Configuracion configuracion) {
		if (session == null)
			session = HibernateUtil.getSession();
		
		session.beginTransaction();
		// merge copies the given object's state onto the session's managed copy, so a
		// configuration loaded earlier can be saved.
		session.merge(configuracion);
		session.getTransaction().commit();
	}
}
