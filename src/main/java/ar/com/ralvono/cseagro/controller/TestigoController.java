/*
 * Saves, edits, soft-deletes and lists Testigo records through Hibernate. Each call takes a fresh
 * session from HibernateUtil into a static field, and the private duplicate check reads that same
 * field. Deletion only sets activo to false and merges. Both the listing and the duplicate check
 * filter on activo = true, so a deleted record drops out of both while staying stored.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class TestigoController {

	private static TestigoController instance;
	private static Session session = null;
	
	public static TestigoController getInstance(){
		if (instance == null){
			instance = new TestigoController();
		}
		return instance;
	}
	
	public boolean agregar(Testigo testigo){
		session = HibernateUtil.getSession();
		
		// Refuses a second active record with the same descripcion, and the check runs on the
		// session opened just above.
		if (this.existeTestigo(testigo)) return false;
		
		session.beginTransaction();
			session.save(testigo);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	public boolean modificar(Testigo testigo){
		session = HibernateUtil.getSession();
		
		session.beginTransaction();
			session.merge(testigo);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	public boolean eliminar(Testigo testigo){
		session = HibernateUtil.getSession();
		
		testigo.setActivo(false);
		
		session.beginTransaction();
			session.merge(testigo);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public List<Testigo> obtenerTestigos() throws HibernateException{
		List<Testigo> testigos = null;
		session = HibernateUtil.getSession();
		
		testigos = session.createQuery("FROM Testigo AS t WHERE t.activo = true ORDER BY t.orden").list();
		
		session.close();
		
		return testigos;
	}
	
	/**
	 * Reads the static session field, so it works only after the caller has assigned it. COUNT
	 * comes back as a Long, which is 0 when nothing matches.
	 */
	private boolean existeTestigo(Testigo testigo){
		Long cantidad = (Long) session.createQuery("SELECT COUNT(t.id) FROM Testigo AS t WHERE t.descripcion = :descripcion AND t.activo = true")
										.setParameter("descripcion", testigo.getDescripcion())
										.uniqueResult();
		
		return cantidad > 0;
	}
}
