package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.exception.ControllerErrorException;
import ar.com.ralvono.cseagro.model.AnovaTestigo;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.EnfermedadRepeticion;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Epoca;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Localidad;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class EnsayoController {
	private static EnsayoController instance;
	private static Session session = null;
	private Ensayo ensayo = null;
	
	
	public static EnsayoController getInstance(){
		if (instance == null){
			instance = new EnsayoController();
		}
		instance.setEnsayo(null);
		return instance;
	}
	
	public void setEnsayo(Ensayo ensayo){
		this.ensayo = ensayo;
	}
	
	public void guardar() throws ControllerErrorException{
		if (this.ensayo==null) throw new ControllerErrorException("No se seteo un ensayo para modificarlo.");
		if (!this.ensayo.estaCompleto()) throw new ControllerErrorException("El ensayo no esta completo.");
		if (existeEnsayo()==true) throw new ControllerErrorException("Ya existe un ensayo con el mismo Año, Epoca, Nombre y Localidad.");
			
			ensayo.setFechaCreacion(new Date());
			ensayo.setActivo(true);
			if(session == null){
				session = HibernateUtil.getSession();
			}
			try{
			session.evict(ensayo);
			session.beginTransaction();
			session.persist(ensayo);
			session.getTransaction().commit();
			}catch(HibernateException e){
				session.getTransaction().rollback();
				throw new ControllerErrorException("Ocurrió un error al grabar el ensayo:\n"+e.getMessage());
			}
	}
	
	private boolean existeEnsayo(){

		if(session == null){
			session = HibernateUtil.getSession();
		}
		Query query = session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.epoca = :epoca AND e.nombre = :nombre AND e.localidad = :localidad");
		query.setParameter("anio", ensayo.getAnio());
		query.setParameter("epoca", ensayo.getEpoca());
		query.setParameter("nombre", ensayo.getNombre());
		query.setParameter("localidad", ensayo.getLocalidad());
		Ensayo cl = (Ensayo)query.uniqueResult();
		
		if (cl!=null){
			return true;
		}
	return false;	
	}
	
	public boolean eliminar(){
		if(session == null){
			session = HibernateUtil.getSession();
		}
		ensayo.setActivo(false);
		try{
			session.beginTransaction();
			session.merge(this.ensayo);
			session.getTransaction().commit();
			return true;
		}catch(HibernateException e){
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
	}
	public boolean actualizar(){
		if(session == null){
			session = HibernateUtil.getSession();
		}
		ensayo.setUltimaModificacion(new Date());
		try{
			session.beginTransaction();
			session.merge(this.ensayo);
			session.getTransaction().commit();
			return true;
		}catch(HibernateException e){
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean eliminarRepeticion(int nroRepeticion){
		if(session == null){
			session = HibernateUtil.getSession();
		}
		session.beginTransaction();
		String hql = "DELETE from Repeticion where ensayo_id= :ensayo_id and nroRepeticion = :nroRepeticion";
		session.createQuery(hql)
		  .setString("ensayo_id", this.ensayo.getId().toString())
		  .setInteger("nroRepeticion", nroRepeticion)
		  .executeUpdate();
		session.getTransaction().commit();
		
	     int oldCantidadRepeticiones = this.ensayo.getCantidadRepeticiones();
	     this.ensayo.setCantidadRepeticiones(this.ensayo.getCantidadRepeticiones() -1);
	     
	     if (nroRepeticion <= oldCantidadRepeticiones){
	    	 for (Repeticion repeticion : this.ensayo.getRepeticiones()){
	    		 if (repeticion.getNroRepeticion() > nroRepeticion){
	    			 repeticion.setNroRepeticion(repeticion.getNroRepeticion() - 1);
	    		 }
	    	 }
	     }
	     
		try{
			session.beginTransaction();
			session.merge(this.ensayo);
			session.getTransaction().commit();
			session.refresh(ensayo);
			return true;
		}catch(HibernateException e){
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<Integer> obtenerAnios() throws HibernateException{
	
		List<Integer> res=null;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		
		res = (List<Integer>)session.createQuery("SELECT DISTINCT anio FROM Ensayo AS e WHERE e.activo=true ORDER BY e.anio DESC").list();
		return res;

	}
	
	public Ensayo buscarEnsayo(int idEnsayo){
		
		if (session == null){
			session = HibernateUtil.getSession();
	}
		SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
		if (sessionFactory != null)
		{
			sessionFactory.evictQueries();
		}
		
		Ensayo ensayo = (Ensayo)session.createCriteria(Ensayo.class)
									   .setFetchMode("repeticiones", FetchMode.JOIN)
									   .add(Restrictions.idEq(idEnsayo))
									   .add(Restrictions.eq("activo", true))
									   .setCacheMode(CacheMode.IGNORE)
									   .uniqueResult();
		return ensayo;
	}
	
	public List<Ensayo> buscarEnsayos(int anio, Epoca epoca){
		List<Ensayo> list;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		
		list = (List<Ensayo>)session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.epoca = :epoca AND e.activo=true ORDER BY e.nombre")
							   .setParameter("anio", anio)
							   .setParameter("epoca", epoca)
							   .setCacheMode(CacheMode.REFRESH)
							   .list();
		return list;
	}
	
	public List<Ensayo> buscarEnsayos(int anio, Localidad localidad){
		List<Ensayo> list;
		if (session == null || !session.isOpen()){
			session = HibernateUtil.getSession();
	}
		list = (List<Ensayo>)session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.localidad = :localidad AND e.activo=true ORDER BY e.nombre")
									.setParameter("anio",anio)
									.setParameter("localidad",localidad)
									.setCacheMode(CacheMode.REFRESH)
								    .list();
		return list;
	}
	
	public List<Repeticion> obtenerRepeticiones(int idEnsayo, int nroRepeticion){
		List<Repeticion> list;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		list = (List<Repeticion>)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroRepeticion = :nroRepeticion AND r.activa=true ORDER BY r.nroParcela")
								        .setParameter("idEnsayo", idEnsayo)
								        .setParameter("nroRepeticion", nroRepeticion)
								        .setCacheMode(CacheMode.IGNORE)
								        .list(); 

		return list;
	}
	
	
	public Repeticion obtenerRepeticion(int idEnsayo, int nroParcela){
		Repeticion repeticion;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		repeticion = (Repeticion)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroParcela = :nroParcela AND r.activa=true ORDER BY r.nroParcela")
								        .setParameter("idEnsayo", idEnsayo)
								        .setParameter("nroParcela", nroParcela)
								        .uniqueResult();

		return repeticion;
	}
	
	public Double obtenerSumatoria(int idEnsayo, int nroTratamiento){
		Double sumatoria;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		sumatoria = (Double)session.createQuery("SELECT SUM(peso) as Suma_Peso FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroTratamiento = :nroTratamiento AND r.activa=true ORDER BY r.nroParcela")
			    .setParameter("idEnsayo", idEnsayo)
			    .setParameter("nroTratamiento", nroTratamiento)
			    .uniqueResult();

		return sumatoria;
	}
	
	public Repeticion obtenerRepeticion(int idEnsayo, int nroRepeticion, int nroTratamiento){
		Repeticion repeticion;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		repeticion = (Repeticion)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroRepeticion = :nroRepeticion AND r.nroTratamiento = :nroTratamiento AND r.activa=true ORDER BY r.nroParcela")
								        .setParameter("idEnsayo", idEnsayo)
								        .setParameter("nroRepeticion", nroRepeticion)
								        .setParameter("nroTratamiento", nroTratamiento)
								        .uniqueResult(); 

		return repeticion;
	}
	
	public List<Repeticion> obtenerTratamientos(int idEnsayo, int nroTratamiento){
		List<Repeticion> list;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		list = (List<Repeticion>)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroTratamiento = :nroTratamiento AND r.activa=true AND r.nroParcela > 0 ORDER BY r.nroParcela")
				                        .setParameter("idEnsayo", idEnsayo)
				                        .setParameter("nroTratamiento", nroTratamiento)
				                        .list(); 

		return list;
	}
	
	
	public void calcularPromedios(int idEnsayo, Integer repetExc){
		boolean modificado = false;
		if (this.ensayo == null && idEnsayo != 0){
			this.ensayo = buscarEnsayo(idEnsayo);
		}
		int maxRepeticion = this.ensayo.getCantidadRepeticiones();
		Repeticion repe = null;
		Double promedio = null;
		if (session == null){
			session = HibernateUtil.getSession();
	}
		List promedios = session.createQuery("SELECT r.nroTratamiento, avg(r.pesoKGHA) AS promedio FROM Repeticion AS r WHERE r.ensayo.id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND r.pesoKGHA > 0 AND r.activa=true AND r.nroRepeticion <> :repExc GROUP BY r.nroTratamiento")
				                    .setParameter("idEnsayo", idEnsayo)
				                    .setParameter("maxRepeticion", maxRepeticion)
				                    .setParameter("repExc", repetExc)
				                    .list();
		Iterator iterator = promedios.iterator();
		while (iterator.hasNext()) {
			Object[] registro = (Object[])iterator.next();
		    promedio = (Double) registro[1];
		    NumberFormat fmt = new DecimalFormat("#0.0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setPesoKGHA(promedio);
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("Promedio: " + fmt.format(promedio) + "/" + Double.toString((Double) registro[1]));
		}
		
		promedios = session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(PV, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND CONVERT(r.pv, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                .setParameter("idEnsayo", idEnsayo)
                .setParameter("maxRepeticion", maxRepeticion)
                .list();
		Iterator iterator_pv = promedios.iterator();
		while (iterator_pv.hasNext()) {
			Object[] registro = (Object[])iterator_pv.next();
		    promedio = Double.valueOf((String)registro[1]);
		    NumberFormat fmt = new DecimalFormat("#0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setPv(fmt.format(promedio));
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("PV Promedio: " + fmt.format(promedio) + "/" + Double.toString(promedio));
		}
		
		promedios = null;
		promedios = session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.altura, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND CONVERT(r.altura, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                .setParameter("idEnsayo", idEnsayo)
                .setParameter("maxRepeticion", maxRepeticion)
                .list();
		Iterator iterator_altura = promedios.iterator();
		while (iterator_altura.hasNext()) {
			Object[] registro = (Object[])iterator_altura.next();
		    promedio = Double.valueOf((String)registro[1]);
		    NumberFormat fmt = new DecimalFormat("#0.0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setAltura(Double.toString(promedio));
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("Promedio Altura: " + fmt.format(promedio) + "/" + Double.toString(promedio));
		}
		
		promedios = session.createQuery("select r.nroTratamiento, avg(r.proteina) as avg_prot FROM Repeticion AS r WHERE r.ensayo.id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND r.proteina > 0 AND r.activa=true AND r.nroRepeticion <> :repExc GROUP BY r.nroTratamiento")
                .setParameter("idEnsayo", idEnsayo)
                .setParameter("maxRepeticion", maxRepeticion)
                .setParameter("repExc", repetExc)
                .list();
		Iterator iterator_prot = promedios.iterator();
		while (iterator_prot.hasNext()) {
			Object[] registro = (Object[])iterator_prot.next();
		    promedio = (Double) registro[1];
		    NumberFormat fmt = new DecimalFormat("#0.0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setProteina(promedio);
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("Promedio:  Proteina . : " + fmt.format(promedio) + "/" + Double.toString((Double) registro[1]));
		}
		
		promedios = session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.ph, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND CONVERT(r.ph, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                .setParameter("idEnsayo", idEnsayo)
                .setParameter("maxRepeticion", maxRepeticion)
                .list();
		Iterator iterator_ph = promedios.iterator();
		while (iterator_ph.hasNext()) {
			Object[] registro = (Object[])iterator_ph.next();
		    promedio = Double.valueOf((String)registro[1]);
		    NumberFormat fmt = new DecimalFormat("#0.0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setPh(Double.toString(promedio));
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("Promedio ph: " + fmt.format(promedio) + "/" + Double.toString(promedio));
		}
		
		promedios = session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.pms, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion AND CONVERT(r.pms, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                .setParameter("idEnsayo", idEnsayo)
                .setParameter("maxRepeticion", maxRepeticion)
                .list();
		Iterator iterator_pms = promedios.iterator();
		while (iterator_pms.hasNext()) {
			Object[] registro = (Object[])iterator_pms.next();
		    promedio = Double.valueOf((String)registro[1]);
		    NumberFormat fmt = new DecimalFormat("#0.0");
		    try{
		    	promedio = Double.parseDouble(fmt.format(promedio));
		    }catch (NumberFormatException e){
		    	String tmp = fmt.format(promedio);
		    	tmp = tmp.replace(",", ".");
		    	promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(this.ensayo.getId(), this.ensayo.getCantidadRepeticiones()+1, (Integer)registro[0]);
		    repe.setPms(Double.toString(promedio));
		    modificado = true;
		    System.out.println("Tratamiento: " + Integer.toString((Integer) registro[0]));
	    	System.out.println("Promedio pms: " + fmt.format(promedio) + "/" + Double.toString(promedio));
		}
		
		int nroRepeticionProm = this.ensayo.getCantidadRepeticiones() + 1;
		List<Repeticion> repes = obtenerRepeticiones(idEnsayo, nroRepeticionProm);
		EnfermedadController enfermedadController = EnfermedadController.getInstance();
		EnfermedadRepeticionController erController = EnfermedadRepeticionController.getInstance();
		
		for (Repeticion r : repes){
			HashMap<Integer, Double> maximos = obtenerMaximo(idEnsayo, r.getNroTratamiento(), nroRepeticionProm);
			for (Iterator<Map.Entry<Integer, Double>> it = maximos.entrySet().iterator(); it.hasNext();){
				Map.Entry<Integer, Double> elem = it.next();
				Enfermedad e = enfermedadController.obtenerEnfermedad(elem.getKey());
				if (e!=null && elem.getValue() > 0){
					EnfermedadRepeticion er = erController.obtenerEnfermedadRepeticion(r, e);
					if (er==null){
						erController.agregar(new EnfermedadRepeticion(r, e, elem.getValue()));
					}
					else{
						er.setValor(elem.getValue());
						erController.modificar(er);
					}
				}
			}
		}
		if (modificado) actualizar();
	}
	
	
	
	public static Object[] obtenerEnsayoAnios(){
		session = HibernateUtil.getSession();
		final Object[] res = session.createQuery("SELECT distinct e.anio FROM Ensayo AS e where e.anio is not null ORDER BY e.anio DESC")
											   .list().toArray();
		session.close();
		return res;
	}
	
	@SuppressWarnings("unchecked")
	public List<Ensayo> obtenerEnsayos(final Integer anio){
		
		
		
		if (session == null){
			session = HibernateUtil.getSession();
	}
		Order anioOrder = Order.desc("anio");
		Order repeticionOrder = Order.asc("nroRepeticion");
		Criteria criteria = session.createCriteria(Ensayo.class);
								   criteria.addOrder(anioOrder);
								   criteria.addOrder(repeticionOrder);
								   if (anio!=null){
										criteria.add(Expression.eq("anio",anio));
								   }
								   
		return criteria.setCacheMode(CacheMode.REFRESH).list();
	}


	
	
	
	public String obtenerPromedio(Integer id){
		NumberFormat formatterKGHA = new DecimalFormat("######0");
		String res="0";
		if(session == null){
			session = HibernateUtil.getSession();
		}
		if (buscarEnsayo(id)!=null){
		Query qry = session.createQuery("Select AVG(pesoKGHA) FROM Repeticion AS r WHERE r.activa = true AND r.pesoKGHA > 0 and r.ensayo.id= :idEnsayo");
		qry.setParameter("idEnsayo", id);
		final Double prom=(Double) qry.uniqueResult();
		      if (prom != null){
		      res=formatterKGHA.format(prom);
		      }
		}
		return res;
	}
	
	public double obtenerBase100(Ensayo ens, ArrayList<Linea> lineas, Hashtable<Integer, Integer> ranking){
		int BASE100_MVT = 3;
		double base100 = 0;
		int maxRepeticion = ens.getCantidadRepeticiones();
		List<Repeticion> tmpRepeticiones = obtenerRepeticiones(ens.getId(), maxRepeticion+1);
		List<Repeticion> resQuery;
		if (tmpRepeticiones.size() == 0){
			ens.generarRepeticionPromedio();
			this.ensayo = ens;
			actualizar();
			calcularPromedios(ens.getId(), 0);
		}
		if (session == null){
			session = HibernateUtil.getSession();
	    }
		Order pesoKgHaOrderDesc = Order.desc("pesoKGHA");
		Criteria critRepeticion = session.createCriteria(Repeticion.class).setCacheMode(CacheMode.REFRESH);
				critRepeticion.add(Restrictions.eq("ensayo",ens));
				critRepeticion.add(Restrictions.eq("nroRepeticion", maxRepeticion+1));
				critRepeticion.add(Restrictions.in("linea", lineas));
				critRepeticion.addOrder(pesoKgHaOrderDesc);
		System.out.println(critRepeticion.toString()+" : "+critRepeticion.getAlias().toString());
		resQuery = critRepeticion.list();

		if (resQuery != null){
			for (int x = 0; x < resQuery.size(); x++){
			if(x < BASE100_MVT && resQuery.get(x).getPesoKGHA()!=null){
				base100 += resQuery.get(x).getPesoKGHA();
			}			

			ranking.put(resQuery.get(x).getNroTratamiento(), (x+1));
			}
			base100 = base100 / BASE100_MVT;
			return base100;
		}
		return base100;
	}
	
	public void calcularBase100(Ensayo ens){
		double base100 = 0;
		if(session == null){
			session = HibernateUtil.getSession();
		}
		String nombre = ens.getNombre().substring(0, 6);
		Criteria critEnsayo = session
											.createCriteria(Ensayo.class)
											.setFetchMode("repeticiones",FetchMode.SELECT)
											.add(Restrictions.ilike("nombre",nombre, MatchMode.START))
											.add(Restrictions.eq("activo", true))
											.addOrder(Order.asc("nombre"))
											.setCacheMode(CacheMode.REFRESH);
		List<Ensayo> resultadoQuery = critEnsayo.list();
		if (resultadoQuery !=null)
		{
			AnovaTestigoController anovaTestigoController = AnovaTestigoController.getInstance();
			List<AnovaTestigo> testigosBase = anovaTestigoController.obtenerAnovaTestigos(ens);
			if (testigosBase.size() != 0){
				ArrayList<Linea> lineas = new ArrayList<Linea>();
				
				Iterator<AnovaTestigo> ttgo = testigosBase.iterator();
				while (ttgo.hasNext()){
					AnovaTestigo ttgoBase = ttgo.next();
					if (ttgoBase.getRank_3mvt() > 0){
					lineas.add(ttgoBase.getLinea());
					}
				}				
				for (int x = 0; x < resultadoQuery.size(); ++x) {
					Ensayo wrkEnsayo = (Ensayo)resultadoQuery.get(x);
					if (wrkEnsayo != ens){
						Hashtable<Integer, Integer> ranking = new Hashtable<Integer, Integer>();
						base100 = obtenerBase100(wrkEnsayo,lineas, ranking);
						if (base100 > 0){
							List<Repeticion> repes = obtenerRepeticiones(wrkEnsayo.getId(), wrkEnsayo.getCantidadRepeticiones()+1);
							for (Iterator<Repeticion> it = repes.iterator(); it.hasNext();){
								Repeticion rep = it.next();
								AnovaTestigo anovaTestigo = new AnovaTestigo();
								anovaTestigo.setEnsayo(wrkEnsayo);
								anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
								anovaTestigo.setLinea(rep.getLinea());
								anovaTestigo.setBase_3mvt(0.0);
								anovaTestigo.setRank_3mvt(99);
								Double prom = rep.getPesoKGHA();
								if (prom != null){
									anovaTestigo.setProm_3mvt(((prom * 100) / base100));
								}else{
									anovaTestigo.setProm_3mvt(0.0);
								}
								if (ranking.containsKey(rep.getNroTratamiento()))
								{
									Integer rank = ranking.get(rep.getNroTratamiento());
								if (rank > 0){
									anovaTestigo.setRank_3mvt(rank);
									anovaTestigo.setBase_3mvt(base100);
								}
								}
								AnovaTestigo tmpAnovaTestigo = anovaTestigoController.obtenerAnovaTestigo(wrkEnsayo, anovaTestigo.getNroTratamiento());
								if (tmpAnovaTestigo != null){
									anovaTestigo.setId(tmpAnovaTestigo.getId());
									anovaTestigoController.modificar(anovaTestigo);
								}else{
									anovaTestigo.setId(null);
									anovaTestigoController.agregar(anovaTestigo);
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	public double obtenerPromedioAnova(Ensayo ensayo, Integer rep_exc) {
		
		double prom=0;
		if(session == null){
			session = HibernateUtil.getSession();
		}
		if (buscarEnsayo(ensayo.getId())!=null){
		Integer repmax = ensayo.getCantidadRepeticiones();
		final Query qry = session.createQuery("SELECT AVG(pesoKGHA) FROM Repeticion AS r WHERE r.activa = true AND r.pesoKGHA > 0 AND r.ensayo= :ensayo AND r.nroRepeticion <> :repexc AND r.nroRepeticion <= :repmax")
				                 .setParameter("ensayo", ensayo)
				                 .setParameter("repexc",rep_exc)
				                 .setParameter("repmax", repmax);
		System.out.println("Promedio Anova Ensayo: "+qry.getQueryString());      
				                 
	    Double avg = (Double) qry.uniqueResult();
	    if (avg != null){
	    	prom = avg;
	    }
		}
	    return prom;
	}
	
	public HashMap<Integer, Double> obtenerMaximo(int idEnsayo, int nroTratamiento, int nroRepeticionProm){
		if (session == null){
			session = HibernateUtil.getSession();
	    }
		HashMap<Integer, Double> maximos = new HashMap<Integer, Double>();
		Query q = session.createQuery("SELECT enfermedad.id, MAX(valor) as max FROM EnfermedadRepeticion AS er WHERE er.repeticion.ensayo.id = :idEnsayo AND er.repeticion.nroTratamiento = :nroTratamiento AND er.repeticion.nroRepeticion < :nroRepeticionProm AND er.repeticion.activa=true GROUP BY er.enfermedad.id")
									.setParameter("idEnsayo", idEnsayo)
									.setParameter("nroTratamiento", nroTratamiento)
									.setParameter("nroRepeticionProm", nroRepeticionProm);
		List<Object []> queryResults = (List<Object[]>)q.list();
		for (Object obj[] : queryResults){
			maximos.put((Integer)obj[0], (Double)obj[1]);
		}
		return maximos;
	}

}
