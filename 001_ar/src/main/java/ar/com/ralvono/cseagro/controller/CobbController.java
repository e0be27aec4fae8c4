/*
 * Stores and reads Cobb records through one Hibernate session kept in a static field, so every
 * caller shares it. It is opened on the first call of any method and reused afterward, and nothing
 * here closes it. Inserts, updates and deletes each run in their own transaction, and lookups run
 * outside one.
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
	private static Session session = null;
	
	public static CobbController getInstance() {
		if(instance == null)
			instance = new CobbController();
		
		return instance;
	}
	
	public boolean agregar(Cobb cobb){
		if(session == null)
			session = HibernateUtil.getSession();
		
		session.beginTransaction();
		session.persist(cobb);
		session.getTransaction().commit();
		
		return true;
	}
	
	public boolean modificar(Cobb cobb){
		if(session == null)
			session = HibernateUtil.getSession();
			
		session.beginTransaction();
		session.merge(cobb);
		session.getTransaction().commit();
		
		return true;
	}
	
	/**
	 * Returns false instead of throwing when Hibernate rejects the delete. It first rolls back the
	 * transaction if it is still active, so the shared session can begin another one later.
	 */
	public boolean eliminar(Cobb cobb){
		if(session == null)
			session = HibernateUtil.getSession();
		
		try {
			session.beginTransaction();
			session.delete(cobb);
			session.getTransaction().commit();
			return true;
		} catch(HibernateException he) {
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			if(session.getTransaction().isActive())
				session.getTransaction().rollback();
			return false;
		}
	}
	
	public Cobb obtenerCobb(String codigo) {
		Cobb cobb = null;
		
		if(session == null)
			session = HibernateUtil.getSession();
		
		// uniqueResult gives null when no row matches. When several rows share the codigo it
		// raises NonUniqueResultException, which is also turned into null, so callers cannot tell
		// the two cases apart. CacheMode.REFRESH reads the row from the database and puts it into
		// the second-level cache, without reading it from that cache.
		try {
			cobb = (Cobb) session.createQuery("FROM Cobb AS t WHERE t.codigo = :codigo")
					.setParameter("codigo", codigo)
					.setCacheMode(CacheMode.REFRESH)
					.uniqueResult();
		} catch (NonUniqueResultException e) {
			cobb = null;
		}
		
		return cobb;	
	}
	

	@SuppressWarnings("unchecked")
	public List<Cobb> obtenerCobbDigital() {
		if(session == null)
			session = HibernateUtil.getSession();
		
		return session.createQuery("FROM Cobb AS c ORDER BY c.escala, c.codigo, c.sucep")
					.list();
	}
}
