/*
 * Hibernate persistence for AnovaFV rows of an Ensayo, behind a lazily created singleton that
 * shares one static session across calls. The session is opened on first use and not closed here,
 * so loaded entities stay managed between calls. Adds and updates commit and return true, letting
 * exceptions propagate. The deletes roll back an active transaction and return false on
 * HibernateException. Reads return an Ensayo's rows ordered by orden, or the single row of a given
 * tipo.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaFV;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaFVController{

	private static AnovaFVController instance = null;
	private static Session session = null;

	/**
	 * Retorna una instancia del DAO
	 * @return
	 */
	public static AnovaFVController getInstance(){
		if (instance==null)
				   instance = new AnovaFVController();
			return instance;
	}
	
	/**
	 * Agrega un anovaFV
	 */	
	public boolean agregar(AnovaFV anovaFV) {
		// The session is opened only the first time and reused by all later calls.
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();
		session.persist(anovaFV);
		session.getTransaction().commit();
		return true;
	}
	
	/**
	 * Modifica un anovaFV
	 */		
	public boolean modificar(AnovaFV anovaFV) {
		if (session == null) session = HibernateUtil.getSession();			
		session.beginTransaction();	
		session.merge(anovaFV);
		session.getTransaction().commit();
		return true;
	}

	/**
	 * Elimina un anovaFV
	 */	
	public boolean eliminar(AnovaFV anovaFV) {
		if (session == null) session = HibernateUtil.getSession();			
		try {							
			session.beginTransaction();
			session.delete(anovaFV);
			session.getTransaction().commit();
			return true;			
		} catch (HibernateException he) {
			// Rollback is attempted only while the transaction is still active; the error is then
			// printed and false is returned.
			if (session.getTransaction().isActive()) session.getTransaction().rollback();
			System.out.println("Error en eliminar: " + he.getLocalizedMessage());
			return false;
		}		
	}

	/**
	 * Elimina todas las anovFVs de un ensayo
	 */	
	public boolean eliminar(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		try {
			session.beginTransaction();		
			String hql = "delete from AnovaFV where ensayo_id= :ensayo_id";
			// A bulk HQL delete keyed by the ensayo_id column with the id bound as a string. Such
			// deletes bypass the persistence context, so AnovaFV instances already held by the
			// shared session stay there.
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
	 * Devuelve todas las anovaFVs para un ensayo dado, ordenadas por orden
	 * @param ensayo
	 * @return
	 */
	
	public List<AnovaFV> obtenerAnovaFVs(Ensayo ensayo) {
		if (session == null) session = HibernateUtil.getSession();			
		// Sorting by orden returns the rows in their stored sequence.
		return session.createQuery("FROM AnovaFV AS t WHERE t.ensayo = :ensayo order by "
									+ "t.orden").setParameter("ensayo", ensayo).list();
	}
	
	
	/**
	 * Devuelve anovaFV para un ensayo y tipo dados
	 * @param ensayo
	 * @param tipo
	 * @return
	 */
	
	public AnovaFV obtenerAnovaFV(Ensayo ensayo, String tipo) {
		AnovaFV anovaFV = null;		
		if (session == null) session = HibernateUtil.getSession();			
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// Only the first character of tipo is bound, so "Total" and "T" select the same rows,
			// and an empty tipo throws from charAt before the query runs.
			anovaFV = (AnovaFV) session.createQuery("FROM AnovaFV AS t WHERE t.ensayo = :ensayo"
						+ " and t.tipo= :tipo ORDER BY orden")
						.setParameter("ensayo", ensayo)				
						.setParameter("tipo", tipo.charAt(0))
						.uniqueResult();
					
		}catch (NonUniqueResultException e){
			// Two or more rows of the same tipo give null here, the same result as no row at all.
			anovaFV = null;
		}		
		return anovaFV;
	}

	
	
}
