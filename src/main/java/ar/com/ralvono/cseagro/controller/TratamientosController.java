/*
 * Adds, lists, edits and deletes Tratamiento records through one Hibernate session held in a
 * static field. Whichever method runs first opens the session, and every later call reuses it.
 * Deletion removes the row for real, and it is refused while any DatosRepeticion row still refers
 * to the treatment.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Tratamiento;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class TratamientosController {

	private static TratamientosController instance;
	private static Session session = null;
	
	public static TratamientosController getInstance(){
		if (instance == null){
			instance = new TratamientosController();
		}
		return instance;
	}
	
	public boolean agregar(String descripcion){
		// The description is trimmed before both the duplicate check and the insert, so " Foo "
		// and "Foo" count as the same.
		Tratamiento tratamiento = new Tratamiento(descripcion.trim());
		
		if (session == null){
			session = HibernateUtil.getSession();
		}
		
		if (this.existeTratamiento(tratamiento)) return false;
		
		session.beginTransaction();
			session.persist(tratamiento);
		session.getTransaction().commit();
		
		return true;
	}
	
	private boolean existeTratamiento(Tratamiento tratamiento) {
		if (session == null){
			session = HibernateUtil.getSession();
		}
		
		// Matches every treatment, with no activo filter, and counts them by loading the full
		// result list.
		Integer cantidad = session.createQuery("FROM Tratamiento AS t WHERE t.descripcion = :descripcion")
								 .setParameter("descripcion", tratamiento.getDescripcion()).list().size();
		
		return cantidad > 0;
	}

	@SuppressWarnings("unchecked")
	public List<Tratamiento> obtenerTratamientos() throws HibernateException{
		if (session == null){
			session = HibernateUtil.getSession();
		}
		
		return session.createQuery("FROM Tratamiento AS t ORDER BY t.descripcion").list();
	}
	
	public boolean eliminar(Tratamiento tratamiento){
		if (session == null){
			session = HibernateUtil.getSession();
		}
		
		Integer cantidad = session.createQuery("FROM DatosRepeticion AS d WHERE d.tratamiento = :tratamiento")
									.setParameter("tratamiento", tratamiento).list().size();
		
		// Returns false without touching the database when repetition data uses this treatment.
		if (cantidad > 0) return false;
		
		session.beginTransaction();
			session.delete(tratamiento);
		session.getTransaction().commit();
		
		return true;
	}
	
	public boolean modificar(Tratamiento tratamiento){
		if (session == null){
			session = HibernateUtil.getSession();
		}
		
		// Any stored treatment with the same description, whatever its id, makes the edit return
		// false.
		if (this.existeTratamiento(tratamiento)) return false;
		
		session.beginTransaction();
			session.merge(tratamiento);
		session.getTransaction().commit();
		
		return true;
	}

}
