/*
 * Stores, updates, looks up and deletes FilialCruzaEnfermedad rows, each linking a FilialCruza to
 * an Enfermedad, through Hibernate. One static session is opened by whichever method runs first
 * and is never closed here. Every later call through the lazily created single instance reuses it,
 * so entities loaded by one method stay attached to that session for the next.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.FilialCruzaEnfermedad;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class FilialCruzaEnfermedadController {

    private static FilialCruzaEnfermedadController instance;
    private static Session session = null;
    
    public static FilialCruzaEnfermedadController getInstance(){
        if(instance == null){
            instance = new FilialCruzaEnfermedadController();
        }
        return instance;
    }
    

    
    public boolean agregar(FilialCruzaEnfermedad filialCruzaEnfermedad) {
        if(session == null){
            session = HibernateUtil.getSession();
        }
        
        session.beginTransaction();
        session.persist(filialCruzaEnfermedad);
        session.getTransaction().commit();
        // Always returns true. A failure during persist or commit surfaces as an exception rather
        // than as false.
        return true;
    }    
    
    public boolean modificar(FilialCruzaEnfermedad filialCruzaEnfermedad) {
        if(session == null){
            session = HibernateUtil.getSession();
        }
        
        session.beginTransaction();
        session.merge(filialCruzaEnfermedad);
        session.getTransaction().commit();
        return true;
    }

    public List<FilialCruzaEnfermedad> obtenerFilialCruzaEnfermedades(FilialCruza filialCruza) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        // CacheMode.IGNORE keeps this query from reading results from, or adding them to, the
        // second-level cache.
        return session.createQuery("FROM FilialCruzaEnfermedad AS e WHERE " + "e.filialCruza = :filialCruza").setParameter("filialCruza", filialCruza).setCacheMode(CacheMode.IGNORE).list();
    }

	public FilialCruzaEnfermedad obtenerFilialCruzaEnfermedad(FilialCruza filialCruza, Enfermedad enfermedad) {
        FilialCruzaEnfermedad efc = null;
        if (session == null) {
            session = HibernateUtil.getSession();
        }

		// This sets the cache mode on the long-lived shared session itself, so it also applies to
		// later operations, not only to this lookup.
		session.setCacheMode(CacheMode.REFRESH);
		try{
        efc = (FilialCruzaEnfermedad) session.
        	createQuery("FROM FilialCruzaEnfermedad AS e WHERE e.filialCruza = :filialCruza and e.enfermedad= :enfermedad")
        	.setParameter("filialCruza", filialCruza)
        	.setParameter("enfermedad", enfermedad)
        	.setCacheMode(CacheMode.REFRESH)
        	.setReadOnly(true)
        	.uniqueResult();
		}catch(NonUniqueResultException e){
			// This path is reached when the same cross and disease have more than one row. The
			// list query fetches them all and keeps the first, so duplicates do not make the
			// lookup fail.
			efc = null;
			List<FilialCruzaEnfermedad> erList = null;
			erList = session.createQuery("FROM FilialCruzaEnfermedad AS e WHERE e.filialCruza = :filialCruza and e.enfermedad= :enfermedad")
		        	.setParameter("filialCruza", filialCruza)
		        	.setParameter("enfermedad", enfermedad)
		        	.setCacheMode(CacheMode.IGNORE)
		        	.list();
			if(erList.size()>0){
				efc = erList.get(0);
			}
			
		}
		
        // Null when neither query finds a matching row.
        return efc;
		
	}

	public boolean eliminar(FilialCruzaEnfermedad filialCruzaEnfermedad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        try { 
        	session.beginTransaction(); 
        	session.delete(filialCruzaEnfermedad);
        	session.getTransaction().commit(); 
        	return true; 

        	} catch(HibernateException he) {
        	// A transaction is rolled back only if it is still open. The failure is then printed
        	// and returned as false instead of being rethrown.
        	if (session.getTransaction() != null && session.getTransaction().isActive()) {
        		session.getTransaction().rollback();
        	}
        	System.out.println("Error en eliminar: " + he.getLocalizedMessage());  
        	return false;
        	}
         
	}

	
   
}
