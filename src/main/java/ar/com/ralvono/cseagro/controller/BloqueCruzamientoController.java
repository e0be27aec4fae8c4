/*
 * Manages BloqueCruzamiento plots per year, where an active block's nroParcela must be unique
 * within its Anio. Every public method first puts a new session from HibernateUtil into the static
 * field. The private checks read that field, so they only work after their public caller has set
 * it. Removal is logical: eliminar sets activo to false, and the queries filter on activo=true, so
 * inactive blocks drop out of listings and free their plot number. A block that is mother or
 * father of an active Cruza of the same year cannot be removed.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.GrupoBC;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.exception.ConstraintViolationException;

public class BloqueCruzamientoController {

	private static BloqueCruzamientoController instance;
	private static Session session = null;

	public static BloqueCruzamientoController getInstance() {
		if (instance == null) {
			instance = new BloqueCruzamientoController();
		}
		return instance;
	}
	
	/**
	 * Runs the same test as the private check used by agregar, but opens its own session first and
	 * leaves that session open in the field.
	 */
	public boolean existeParcela(BloqueCruzamiento cb){
		session = HibernateUtil.getSession();
		Integer cantidad = session.createQuery("FROM BloqueCruzamiento AS cb WHERE cb.anio = :anio "
				+ " AND cb.nroParcela = :nroParcela AND cb.activo=true")
				.setParameter("anio", cb.getAnio())
				.setParameter("nroParcela", cb.getNroParcela()).list().size();
		return cantidad > 0;
	}

	public void agregar(BloqueCruzamiento bloqueCruzamiento) throws AgrologicException {
		session = HibernateUtil.getSession();
		
		// Closes the session before throwing, so the rejected insert does not leave it open.
		if(existeBloqueCruzamientoConElMismoNumeroDeParcela(bloqueCruzamiento)){
			session.close();
			throw new AgrologicException("Ya existe un bloque de cruzamiento con los mismos datos ingresados");
		}
		
		session.beginTransaction();
		try{
			session.save(bloqueCruzamiento);
		}
		catch(ConstraintViolationException cve){
			System.out.println(cve.getSQL());
			System.out.println(cve.getSQLException().getMessage());
			throw new AgrologicException(cve.getSQLException().getMessage() + "\n" +cve.getLocalizedMessage());
		}
		session.getTransaction().commit();
		session.close();
	}
	
	public void modificar(BloqueCruzamiento bloqueCruzamiento, Boolean controlParcela) throws AgrologicException {
		session = HibernateUtil.getSession();	
		// The duplicate query always runs, but a clash aborts the update only when controlParcela
		// is true. Passing false saves the block even when another active block of the year has
		// the same plot number.
		if(existeOtroBloqueDeCruzamiento(bloqueCruzamiento) && controlParcela){
			session.close();
			throw new AgrologicException("Existe un bloque de cruzamiento con el mismo numero de parcela");
		}
		session.beginTransaction();
		session.merge(bloqueCruzamiento);
		session.getTransaction().commit();
		session.close();
	}
	
	public void eliminar(BloqueCruzamiento bloqueCruzamiento) throws AgrologicException {
		session = HibernateUtil.getSession();
		if(perteneceCruza (bloqueCruzamiento)){
			session.close();
			throw new AgrologicException("El bloque de cruzamiento seleccionado está asociada a una cruza, no puede ser eliminada.");
		}
		
		bloqueCruzamiento.setActivo(false);
		session.beginTransaction();
		session.merge(bloqueCruzamiento);
		session.getTransaction().commit();
		session.close();
	}

	private boolean perteneceCruza(BloqueCruzamiento bloqueCruzamiento) {
		// Counts the active crosses of the block's year in which it is either mother or father.
		// Any count above zero blocks the removal.
		Long result = (Long) session
				.createQuery("SELECT COUNT (c.id) FROM Cruza AS c WHERE (c.madre = :bloque OR c.padre = :bloque) AND c.anio = :anio AND c.activa= :activa")
				.setParameter("bloque", bloqueCruzamiento)
				.setParameter("anio", bloqueCruzamiento.getAnio())
				.setParameter("activa", true).uniqueResult();
		return result > 0;
	}
	
	/**
	 * Public form of the same count, with its own session. For example, it returns 3 when the
	 * block is mother in two active crosses and father in one.
	 */
	public int obtenerCantidadCruzas(BloqueCruzamiento bloqueCruzamiento){
		session = HibernateUtil.getSession();
		Long result = (Long) session
				.createQuery("SELECT COUNT (c.id) FROM Cruza AS c WHERE (c.madre = :bloque OR c.padre = :bloque) AND c.anio = :anio AND c.activa= :activa")
				.setParameter("bloque", bloqueCruzamiento)
				.setParameter("anio", bloqueCruzamiento.getAnio())
				.setParameter("activa", true).uniqueResult();
		return (result != null ? result.intValue() : null);
	}
	
	@SuppressWarnings("unchecked")
	public List<BloqueCruzamiento> obtenerBloquesCruzamientos(Anio anio)throws HibernateException {
		session = HibernateUtil.getSession();
		List<BloqueCruzamiento> bloques = session.createQuery("FROM BloqueCruzamiento AS b WHERE b.anio=:anio AND b.activo=true"
		+" ORDER BY b.nroParcela, b.cruza, b.pedigree").setParameter("anio", anio).list();
		return bloques;
	}

	/**
	 * Does not exclude the block's own id, so it suits only blocks that are not yet stored.
	 */
	private boolean existeBloqueCruzamientoConElMismoNumeroDeParcela(BloqueCruzamiento bloqueCruzamiento) {
		Integer cantidad = session.createQuery("FROM BloqueCruzamiento AS b WHERE b.anio = :anio AND b.nroParcela = :nroParcela AND b.activo = true")
				.setParameter("anio", bloqueCruzamiento.getAnio())
				.setParameter("nroParcela", bloqueCruzamiento.getNroParcela()).list().size();
		
		return cantidad > 0;
	}
	
	/**
	 * Excludes the block's own id, so a block being edited is not counted as its own duplicate.
	 */
	private boolean existeOtroBloqueDeCruzamiento(BloqueCruzamiento bloqueCruzamiento){
		Integer cantidad = session.createQuery("FROM BloqueCruzamiento AS b WHERE b.id != :id AND b.anio = :anio AND b.nroParcela = :nroParcela AND b.activo = true")
				.setParameter("id", bloqueCruzamiento.getId())
				.setParameter("anio", bloqueCruzamiento.getAnio())
				.setParameter("nroParcela", bloqueCruzamiento.getNroParcela()).list().size();
		
		return cantidad > 0;
	}

	@SuppressWarnings("unchecked")
	public List<BloqueCruzamiento> obtenerBloquesCruzamientos(GrupoBC grupo) {
		session = HibernateUtil.getSession();
		// Each GrupoBC selection field is a comma-separated list of integers, converted into an
		// Integer array for an IN clause. For example, "1,3" becomes {1, 3}. An empty entry, a
		// space as in "1, 3", or non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		String sele[]=grupo.getPr_sel().split(",");
		Integer pr_parm_int[]= new Integer[sele.length];
						
		for (int x=0;x<sele.length;x++)
			{pr_parm_int[x]=Integer.valueOf(sele[x]);}	
		
		sele=null;
		sele=grupo.getMf_sel().split(",");
		
		Integer mf_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{mf_parm_int[x]=Integer.valueOf(sele[x]);}
		
		sele=null;
		sele=grupo.getFus_sel().split(",");
		Integer fus_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{fus_parm_int[x]=Integer.valueOf(sele[x]);}
		
		sele=null;
		sele=grupo.getPgr_sel().split(",");
		Integer pgr_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{pgr_parm_int[x]=Integer.valueOf(sele[x]);}
		
		sele=null;
		sele=grupo.getW_sel().split(",");
		Integer w_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{w_parm_int[x]=Integer.valueOf(sele[x]);}
		
		sele=null;
		sele=grupo.getPh_sel().split(",");
		Integer ph_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{ph_parm_int[x]=Integer.valueOf(sele[x]);}
		
		sele=null;
		sele=grupo.getRinde_sel().split(",");
		Integer rde_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{rde_parm_int[x]=Integer.valueOf(sele[x]);}
		
		
		sele=null;
		sele=grupo.getCg_sel().split(",");
		Integer cg_parm_int[]= new Integer[sele.length];
		for (int x=0;x<sele.length;x++)
		{cg_parm_int[x]=Integer.valueOf(sele[x]);}
		
		// A block is returned only when it is active, in the year and category, and each of its
		// eight scores is among the chosen values. The embedded tabs are only whitespace inside
		// the HQL.
		List<BloqueCruzamiento> bloques = session.createQuery("FROM BloqueCruzamiento AS b WHERE b.anio=:anio AND b.activo=true AND b.grupo=:categoria "
					+ "\t\t\t\t\tAND b.pr IN(:pr_set) AND b.mf IN(:mf_set) AND b.fus IN(:fus_set) "
					+ "\t\t\t\t\tAND b.pgr IN (:pgr_set) "
					+ "\t\t\t\t\tAND b.w IN (:w_set) "
					+ "\t\t\t\t\tAND b.ph IN (:ph_set) "
					+ "\t\t\t\t\tAND b.rinde IN (:rde_set) "
					+ "\t\t\t\t\tAND b.cg IN (:cg_set) "
					+ "\t\t\t\t\tORDER BY b.nroParcela, b.cruza, b.pedigree")
				.setParameter("anio", grupo.getAnio())
				.setParameter("categoria", grupo.getCategoria())
				.setParameterList("pr_set", pr_parm_int)
				.setParameterList("mf_set", mf_parm_int)
				.setParameterList("fus_set", fus_parm_int)
				.setParameterList("pgr_set", pgr_parm_int)
				.setParameterList("w_set", w_parm_int)
				.setParameterList("ph_set", ph_parm_int)
				.setParameterList("rde_set", rde_parm_int)
				.setParameterList("cg_set", cg_parm_int).list();
		return bloques;
	}
}
