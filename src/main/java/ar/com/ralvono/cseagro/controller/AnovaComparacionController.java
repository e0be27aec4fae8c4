/*
 * Hibernate persistence for AnovaComparacion rows of an Ensayo, reached through a lazily created
 * singleton. Every method works on one static session opened on first use and kept open, so
 * objects read in one call remain managed in later ones. Adds and updates commit and return true,
 * and let exceptions propagate. The two deletes catch HibernateException, print it, roll back if
 * needed and return false. Lookups return all rows for an Ensayo or the one row for an Ensayo and
 * Linea.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaComparacion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaComparacionController{

	private static AnovaComparacionController instance = null;
	private static Session session = null;

	/**
	 * Retorna una instancia del DAO
	 * @return
	 */
	public static AnovaComparacionController getInstance(){
		if (instance==null)
				   instance = new AnovaComparacionController();
			return instance;
	}
	
	/**
	 * Agrega una comparacion
	 */	
	public boolean agregar(AnovaComparacion anovaComparacion) {
		// The shared session is created lazily and then reused across all calls and methods.
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();
		session.persist(anovaComparacion);
		session.getTransaction().commit();
		// true is returned whenever commit completes; a failure surfaces as an exception instead.
		return true;
	}
	
	/**
	 * Modifica una comparacion
	 */		
	public boolean modificar(AnovaComparacion anovaComparacion) {
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();	
		session.merge(anovaComparacion);
		session.getTransaction().commit();
		return true;
	}

	/**
	 * Elimina una comparacion
	 */	
	public boolean eliminar(AnovaComparacion anovaComparacion) {
		if (session == null) session = HibernateUtil.getSession();			
		try {							
			session.beginTransaction();
			session.delete(anovaComparacion);
			session.getTransaction().commit();
			return true;			
		} catch (HibernateException he) {
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			// The message is printed before the rollback, so it still appears even if the rollback
			// itself throws.
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			return false;
		}		
	}

	/**
	 * Elimina todas las comparaciones de un ensayo
	 */	
	public boolean eliminar(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		try {
			session.beginTransaction();		
			String hql = "delete from AnovaComparacion where ensayo_id= :ensayo_id";
			// The ensayo id is bound as a string against the ensayo_id column. The bulk delete
			// skips the session cache, so instances loaded earlier in the shared session stay in
			// it.
			session.createQuery(hql).setString("ensayo_id", ensayo.getId().toString()).executeUpdate();
			session.getTransaction().commit();
			return true;			
		} catch (HibernateException he) {
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			return false;
		}		
	}
	
	
	/**
	 * Devuelve todas las comparaciones para un ensayo dado
	 * @param ensayo
	 * @return
	 */
	
	public List<AnovaComparacion> obtenerAnovaComparaciones(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		// The query has no ORDER BY, so callers cannot rely on the order of the list.
		return session.createQuery("FROM AnovaComparacion AS t WHERE t.ensayo = :ensayo")
						.setParameter("ensayo", ensayo)
						.list();
	}
	
	
	/**
	 * Devuelve anovaComparacion para un ensayo y linea dados
	 * @param ensayo
	 * @param linea
	 * @return
	 */
	
	public AnovaComparacion obtenerAnovaComparacion(Ensayo ensayo, Linea linea) {
		AnovaComparacion anovaComparacion;		
		if (session == null) session = HibernateUtil.getSession();			
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// CacheMode.REFRESH makes the query read from the database and refresh the
			// second-level cache with what it finds.
			anovaComparacion = (AnovaComparacion) session.createQuery("FROM AnovaComparacion AS t WHERE t.ensayo = :ensayo and t.linea= :linea")
					.setParameter("ensayo", ensayo)				
					.setParameter("linea", linea)
					.setCacheMode(CacheMode.REFRESH)
					.uniqueResult();
					
		}catch (NonUniqueResultException e){
			// With two or more matches the exception is swallowed and null is returned, the same
			// as when nothing matches.
			anovaComparacion = null;
		}		
		return anovaComparacion;
	}
	

	
	
}
