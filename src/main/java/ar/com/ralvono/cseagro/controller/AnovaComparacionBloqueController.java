/*
 * Hibernate persistence for AnovaComparacionBloque rows that belong to an Ensayo, behind a lazily
 * created singleton. All methods share one static session opened on first use and not closed
 * anywhere here, so entities loaded by one call stay managed for the next. Each write runs in its
 * own transaction: adds and updates return true after commit, while both deletes roll back and
 * return false on a HibernateException. Reads either list every row of an Ensayo or pick the
 * single row for an Ensayo and Linea pair.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaComparacionBloque;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaComparacionBloqueController{

	private static AnovaComparacionBloqueController instance = null;
	private static Session session = null;

	/**
	 * Retorna una instancia del DAO
	 * @return
	 */
	public static AnovaComparacionBloqueController getInstance(){
		if (instance==null)
				   instance = new AnovaComparacionBloqueController();
			return instance;
	}
	
	/**
	 * Agrega una comparacion por bloque
	 */	
	public boolean agregar(AnovaComparacionBloque anovaComparacionBloque) {
		// The session is opened only while the static field is null; every later call reuses it.
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();
		// There is no catch here, so a HibernateException propagates to the caller; when the
		// method does return, it returns true.
		session.persist(anovaComparacionBloque);
		session.getTransaction().commit();
		return true;
	}
	
	/**
	 * Modifica una comparacion
	 */		
	public boolean modificar(AnovaComparacionBloque anovaComparacionBloque) {
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();	
		session.merge(anovaComparacionBloque);
		session.getTransaction().commit();
		return true;
	}

	/**
	 * Elimina una comparacion por bloque
	 */	
	public boolean eliminar(AnovaComparacionBloque anovaComparacionBloque) {
		if (session == null) session = HibernateUtil.getSession();			
		try {							
			session.beginTransaction();
			session.delete(anovaComparacionBloque);
			session.getTransaction().commit();
			return true;			
		} catch (HibernateException he) {
			// The isActive check keeps rollback from being called on a transaction that has
			// already ended.
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			return false;
		}		
	}

	
	/**
	 * Elimina todas las comparaciones por Bloque de un ensayo
	 */	
	public boolean eliminar(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		try {
			session.beginTransaction();		
			// A bulk HQL delete by the ensayo_id column, with the id bound as a string. Bulk
			// deletes bypass the session's persistence context, so objects already loaded through
			// the shared session are not removed from it.
			String hql = "delete from AnovaComparacionBloque where ensayo_id= :ensayo_id";
			session.createQuery(hql).setString("ensayo_id", ensayo.getId().toString()).executeUpdate();
			session.getTransaction().commit();
			return true;			
		} catch (HibernateException he) {
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			return false;
		}		
	}
	
	/**
	 * Devuelve todas las comparaciones por bloque para un ensayo dado
	 * @param ensayo
	 * @return
	 */
	
	public List<AnovaComparacionBloque> obtenerAnovaComparacionesBloque(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		// Rows come back in no defined order, since the query has no ORDER BY.
		return session.createQuery("FROM AnovaComparacionBloque AS t WHERE t.ensayo = :ensayo")
						.setParameter("ensayo", ensayo)
						.list();
	}
	
		
	public AnovaComparacionBloque obtenerAnovaComparacionBloque(Ensayo ensayo, Linea linea) {
		AnovaComparacionBloque anovaComparacionBloque;		
		if (session == null) session = HibernateUtil.getSession();			
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// CacheMode.REFRESH writes the results into the second-level cache without reading
			// from it, so the row comes from the database.
			anovaComparacionBloque = (AnovaComparacionBloque) session.createQuery("FROM AnovaComparacionBloque AS t WHERE t.ensayo = :ensayo and t.linea= :linea")
					.setParameter("ensayo", ensayo)				
					.setParameter("linea", linea)
					.setCacheMode(CacheMode.REFRESH)
					.uniqueResult();
					
		}catch (NonUniqueResultException e){
			// A NonUniqueResultException is turned into null, the same result as a missing row.
			anovaComparacionBloque = null;
		}		
		return anovaComparacionBloque;
	}
	

	
	
}
