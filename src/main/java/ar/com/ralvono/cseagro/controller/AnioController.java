/*
 * Hibernate access for Anio records, reached through a lazily created singleton. Each public data
 * method first stores a fresh session from HibernateUtil in the static field. existeAnio reads
 * that field, so it depends on agregar having set it just before. agregar inserts and rejects a
 * repeated year value, the reads return single records or lists ordered by year, and two methods
 * stamp the current date into control fields through merge.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class AnioController {

	private static AnioController instance=null;
	private static Session session = null;
	
	
	
	public static AnioController getInstance(){
		if (instance==null)
			   instance = new AnioController();
		return instance;
	}
	
	public void agregar(Anio anio) throws AgrologicException{
		session = HibernateUtil.getSession();		
		// The duplicate check runs before any transaction begins, so a rejected year throws with
		// nothing persisted.
		if (existeAnio(anio)) throw new AgrologicException("Ya existe un a\u00f1o con el dato ingresado.");
		  	session.beginTransaction();
			session.persist(anio);
			session.getTransaction().commit();
			session.close();
	}
	
	
		
	public Anio leerAnioCompleto(Anio anio){
		Anio anioDB = null;
		session = HibernateUtil.getSession();		
		
		// The join fetch loads bloquesCruzamientos in the same query, so the collection is filled
		// before the session is closed below; idEq matches the primary key of the given Anio.
		anioDB = (Anio)session.createCriteria(Anio.class)
			.setFetchMode("bloquesCruzamientos", FetchMode.JOIN)
			.add(Restrictions.idEq(anio.getId()))
			.uniqueResult();
		session.close();
		return anioDB;
	}
	
	
	
	/**
	 * Loads every row with the same anio value and counts them; one match gives cantidad 1 and
	 * true. It uses whatever session the static field currently holds.
	 */
	private boolean existeAnio(Anio anio) {
		 Integer cantidad = session.createQuery("FROM Anio AS a WHERE a.anio = :anio").
			    setParameter("anio",anio.getAnio())
				.list().size();
		 return (cantidad>0);
		 
	}
	
	public Anio obtenerAnioFilial(Integer anioFilial){
		session = HibernateUtil.getSession();
		// uniqueResult gives null when no row has that year value; the session stays open, so the
		// returned Anio stays attached to it.
		Anio anio = (Anio) session.createCriteria(Anio.class).add(Restrictions.eq("anio",anioFilial)).uniqueResult();
		return anio;
	}
	
	public List<Anio> obtenerAnios() throws HibernateException {
		session = HibernateUtil.getSession();		  
		List<Anio> anios = session.createQuery("FROM Anio AS a ORDER BY a.anio").list();
		session.close();
		return anios;
	}
	
	public List<Anio> obtenerAnios(boolean asc) throws HibernateException {
		session = HibernateUtil.getSession();
		// With asc false, " DESC" is appended and the latest year comes first; with true the query
		// equals the no-argument overload.
		List<Anio> anios = session.createQuery("FROM Anio AS a ORDER BY a.anio"+(asc?"":" DESC")).list();
		session.close();
		return anios;
	}
	
	public boolean setearFechaControlCruzas(Anio anio){
		
		session = HibernateUtil.getSession();		
		try{
			session.beginTransaction();		
			// The date is set on the caller's object before merge, so that object keeps the new
			// date even when the commit fails and false is returned.
			anio.setFechaControlCruzas(new Date());
			session.merge(anio);
			session.getTransaction().commit();
		}catch (HibernateException ex) {
			session.getTransaction().rollback();
			session.close();
			return false;
		}
		session.close();
		return true;
	}
	
	public boolean setearFechaControlCB(Anio anio){
		
		session = HibernateUtil.getSession();		
		try{
			session.beginTransaction();		
			// Same steps as setearFechaControlCruzas, applied to the CB control date.
			anio.setFechaControlCB(new Date());
			session.merge(anio);
			session.getTransaction().commit();
		}catch (HibernateException ex) {
			session.getTransaction().rollback();
			session.close();
			return false;
		}
		session.close();
		return true;
	}

	public Anio obtenerAnioById(Integer id) {
		session = HibernateUtil.getSession();
		// Matches by the id property; as in obtenerAnioFilial the session is left open afterwards.
		Anio anio = (Anio) session.createCriteria(Anio.class).add(Restrictions.eq("id", id))
				.uniqueResult();
		return anio;
	}
	
	
}
