/*
 * Saves, edits, soft-deletes and lists TipoCosecha records through Hibernate. Each public method
 * takes a fresh session from HibernateUtil into a static field, runs its work in one transaction
 * and closes the session. Removal sets activo to false and merges, so the record stays stored but
 * drops out of the list, which is sorted by descripcion, and out of the duplicate check.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class TipoCosechaController {

	private static TipoCosechaController instance;
	private static Session session = null;
	
	public static TipoCosechaController getInstance(){
		if (instance == null){
			instance = new TipoCosechaController();
		}
		return instance;
	}
	
	public boolean agregar(TipoCosecha tipoCosecha){
		session = HibernateUtil.getSession();
		
		// Returns false without saving when an active type already uses this descripcion.
		if (this.existeTestigo(tipoCosecha)) return false;
		
		session.beginTransaction();
			session.save(tipoCosecha);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	public boolean modificar(TipoCosecha tipoCosecha){
		session = HibernateUtil.getSession();
		
		session.beginTransaction();
			session.merge(tipoCosecha);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	public boolean eliminar(TipoCosecha tipoCosecha){
		session = HibernateUtil.getSession();
		
		tipoCosecha.setActivo(false);
		
		session.beginTransaction();
			session.merge(tipoCosecha);
		session.getTransaction().commit();
		
		session.close();
		
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public List<TipoCosecha> obtenerTipoCosecha() throws HibernateException{
		List<TipoCosecha> protocolos = null;
		session = HibernateUtil.getSession();
		
		protocolos = session.createQuery("FROM TipoCosecha AS t WHERE t.activo = true ORDER BY t.descripcion").list();
		
		session.close();
		
		return protocolos;
	}
	
	/**
	 * Depends on agregar having set the shared session first. The count covers active rows only,
	 * so a deactivated type's descripcion can be added again.
	 */
	private boolean existeTestigo(TipoCosecha tipoCosecha){
		Long cantidad = (Long) session.createQuery("SELECT COUNT(t.id) FROM TipoCosecha AS t WHERE t.descripcion = :descripcion AND t.activo = true")
										.setParameter("descripcion", tipoCosecha.getDescripcion())
										.uniqueResult();
		
		return cantidad > 0;
	}
}
