/*
 * Manages crosses (Cruza) between a mother and a father BloqueCruzamiento within a year. Each
 * public method puts a new session from HibernateUtil into the static field, and the private
 * checks read that field, so they depend on their caller having just set it. Removal is logical
 * through the activa flag, and the queries on Cruza consider only active crosses. Write and list
 * methods close the session when done, while the single-result and count lookups leave it open.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.BloqueCruzamiento;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class CruzaController {

	private static CruzaController instance;
	private static Session session = null;
	
	public static CruzaController getInstance() {
		if(instance == null)
			instance = new CruzaController();
		
		return instance;
	}
	
	public void agregar(Cruza cruza) throws AgrologicException {
	    session = HibernateUtil.getSession();
	    
	    // The uniqueness rule depends on tipointroduccion. Ordinary crosses must be unique per
	    // active mother and father pair, across all years, while introduced crosses must be unique
	    // by designacion. Either clash throws.
	    if (!cruza.isTipointroduccion() && existeCruza(cruza))
	    {
	      throw new AgrologicException("Ya existe una cruza con los datos ingresados");
	    }
	    if ((cruza.isTipointroduccion()) && (existeCruzaDenominacion(cruza)))
	    {
	      throw new AgrologicException("Ya existe una cruza con los datos ingresados");
	    }
	    session.beginTransaction();
	    session.persist(cruza);
	    session.getTransaction().commit();
	    
	    session.close();
	  }
	
	  public boolean modificar(Cruza cruza)
	  {
	    session = HibernateUtil.getSession();
	    session.beginTransaction();
	    session.merge(cruza);
	    session.getTransaction().commit();
	    
	    session.close();
	    return true;
	  }
	
	  public void eliminar(Cruza cruza) throws AgrologicException
	  {
	    session = HibernateUtil.getSession();
	    // A cross linked through FilialCruza to any active filial cannot be removed.
	    if (existenFiliales(cruza))
	    {
	      session.close();
	      throw new AgrologicException("La cruza esta asociada a filiales, no se puede eliminar.");
	    }
	    cruza.setActiva(false);
	    session.beginTransaction();
	    session.merge(cruza);
	    session.getTransaction().commit();
	    session.close();
	  }
	
	  private boolean existenFiliales(Cruza cruza)
	  {
	    Long cantidad = (Long)session.createQuery("SELECT COUNT(f.id) FROM FilialCruza AS fc JOIN fc.filial AS f WHERE fc.cruza = :cruza AND f.activa = true").setParameter("cruza", cruza).uniqueResult();
	    
	    return cantidad.longValue() > 0L;
	  }
	
	  @SuppressWarnings("unchecked")
	  public List<Cruza> obtenerCruzas(Anio anio)
	    throws HibernateException
	  {
	    session = HibernateUtil.getSession();
	    // Starts from every active cross of the year, then removes those linked to an active
	    // filial with vv false that have cantidadEspiga1 or cantidadEspiga2 set. For example, such
	    // a linked cross with cantidadEspiga1=5 is dropped, while one with both counts null stays.
	    // contains and remove depend on Cruza equality between the two lists.
	    List<Cruza> totalCruzas = session.createQuery("FROM Cruza AS c WHERE c.anio=:anio AND c.activa=true ORDER BY c.madre.nroParcela, c.padre.nroParcela")
	      .setParameter("anio", anio).list();
	    List<Cruza> cruzasExistentes = session.createQuery("SELECT\tc FROM FilialCruza AS fc JOIN fc.cruza AS c JOIN fc.filial AS f WHERE\tc.anio = :anio AND c.activa = true AND NOT (c.cantidadEspiga1 IS NULL AND c.cantidadEspiga2 IS NULL) AND f.vv = false AND f.activa = true ")
	      .setParameter("anio", anio).list();
	    for (int i = 0; i < cruzasExistentes.size(); i++) {
	      if (totalCruzas.contains(cruzasExistentes.get(i))) {
	        totalCruzas.remove(cruzasExistentes.get(i));
	      }
	    }
	    session.close();
	    return totalCruzas;
	  }
	
	  @SuppressWarnings("unchecked")
	  public List<Cruza> obtenerCruzas(Anio anio, FilialesEnum filial)
	    throws HibernateException
	  {
	    session = HibernateUtil.getSession();
	    // The mother and father sub-criteria serve only to order the crosses by their nroParcela,
	    // mother first.
	    Criteria criteria = session.createCriteria(Cruza.class);
	    criteria.add(Restrictions.eq("anio", anio));
	    criteria.add(Restrictions.eq("activa", Boolean.valueOf(true)));
	    criteria.createCriteria("madre").addOrder(Order.asc("nroParcela"));
	    criteria.createCriteria("padre").addOrder(Order.asc("nroParcela"));
	    // For F1 or F2, only crosses with a positive plot number for that generation are kept. A
	    // null filial or any other value adds no filter.
	    if ((filial != null) && (filial == FilialesEnum.F1)) {
	      criteria.add(Restrictions.gt("nroParcelaF1", Integer.valueOf(0)));
	    }
	    if ((filial != null) && (filial == FilialesEnum.F2)) {
	      criteria.add(Restrictions.gt("nroParcelaF2", Integer.valueOf(0)));
	    }
	    List<Cruza> cruzas = criteria.list();
	    session.close();
	    return cruzas;
	  }
	
	  @SuppressWarnings("unchecked")
	  public List<Cruza> obtenerCruzasOrdenadasTotal(Anio anio) throws HibernateException {
	    session = HibernateUtil.getSession();
	    // Orders by the sum of both spike counts, largest first, with the mother's plot number
	    // breaking ties. In SQL, a null in either count makes the sum null.
	    List<Cruza> cruzas = session.createQuery("FROM Cruza AS c WHERE c.anio=:anio AND c.activa=true ORDER BY (c.cantidadEspiga1+cantidadEspiga2) DESC, c.madre.nroParcela ASC")
	      .setParameter("anio", anio).list();
	    session.close();
	    return cruzas;
	  }
	
	  private boolean existeCruza(Cruza cruza)
	  {
	    Integer cantidad = Integer.valueOf(session.createQuery("FROM Cruza AS c WHERE c.madre = :madre AND c.padre = :padre AND c.activa=true")
	      .setParameter("madre", cruza.getMadre())
	      .setParameter("padre", cruza.getPadre()).list().size());
	    return cantidad.intValue() > 0;
	  }
	
	  private boolean existeCruzaDenominacion(Cruza cruza)
	  {
	    Integer cantidad = Integer.valueOf(session.createQuery("FROM Cruza AS c WHERE c.designacion = :designacion AND c.activa=true")
	      .setParameter("designacion", cruza.getDesignacion()).list().size());
	    return cantidad.intValue() > 0;
	  }
	
	  public Cruza obtenerCruza(Anio anio, BloqueCruzamiento cb_mama, BloqueCruzamiento cb_papa)
	  {
	    session = HibernateUtil.getSession();
	    // uniqueResult throws if several active crosses share the year, mother and father, and
	    // returns null when none does.
	    Cruza c = (Cruza)session.createQuery("FROM Cruza AS c WHERE c.anio=:anio AND c.activa=true AND c.madre=:madre AND c.padre=:padre")
	      .setParameter("anio", anio)
	      .setParameter("madre", cb_mama)
	      .setParameter("padre", cb_papa).uniqueResult();
	    
	    return c;
	  }
	
	  @SuppressWarnings("rawtypes")
	  public Integer obtenerCantCruzas(Anio anio, BloqueCruzamiento cb_mama)
	  {
	    session = HibernateUtil.getSession();
	   // Counts the crosses by loading every matching row and taking the list size.
	   Integer c = session.createQuery("FROM Cruza AS c WHERE c.anio=:anio AND c.activa=true AND c.madre=:madre")
	      .setParameter("anio", anio)
	      .setParameter("madre", cb_mama).list().size();
	    
	    return c;
	  }
	
	  @SuppressWarnings("rawtypes")
	  public Integer obtenerCantCruzasIndistinto(Anio anio, BloqueCruzamiento cb)
	  {
	    session = HibernateUtil.getSession();
	    // The same block is bound to both parameters, so this counts crosses where it is mother or
	    // father. A cross of the block with itself counts once.
	    Integer c = session.createQuery("FROM Cruza AS c WHERE c.anio=:anio AND c.activa=true AND (c.madre=:madre OR c.padre=:padre)")
	      .setParameter("anio", anio)
	      .setParameter("madre", cb)
	      .setParameter("padre", cb).list().size();
	    
	    return c;
	  }
}
