/*
 * Stores, updates and logically deletes field trials (Ensayo) and their plot rows (Repeticion)
 * through Hibernate. It also derives per-treatment statistics from those rows. One controller
 * instance keeps a "current" Ensayo given through setEnsayo, and most methods share one static
 * Session opened lazily from HibernateUtil. The write methods guardar, actualizar, eliminar and
 * eliminarRepeticion act on that current Ensayo, so it must be set after getInstance, which clears
 * it. calcularPromedios writes per-treatment averages and disease maxima into an extra repetition
 * numbered cantidadRepeticiones+1. obtenerBase100 and calcularBase100 read that repetition to rank
 * check lines and store percentage values through AnovaTestigoController.
 */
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
	
	/**
	 * Lazily created singleton returned by getInstance; it is shared by every caller, and so is
	 * its current ensayo.
	 */
	private static EnsayoController instance;
	/**
	 * Shared by all instance methods and reused across calls. Each method opens it only when it is
	 * null; only buscarEnsayos(int, Localidad) also reopens it once it has been closed.
	 */
	private static Session session = null;
	
	/**
	 * Target of guardar, actualizar, eliminar and eliminarRepeticion, and the trial whose average
	 * repetition calcularPromedios fills; null until setEnsayo is called.
	 */
	private Ensayo ensayo = null;
	
	/**
	 * Obtiene una instancia de la clase.
	 * 
	 * @return instancia de la clase
	 */
	public static EnsayoController getInstance() {
		if (instance == null) {
			instance = new EnsayoController();
		}
		// Every call clears the current ensayo, so a caller must call setEnsayo before any write.
		// calcularPromedios depends on this null to reload the trial by id.
		instance.setEnsayo(null);
		return instance;
	}

	/**
	 * Carga el ensayo a manejar.
	 * 
	 * @param ensayo
	 *            ensayo a cargar
	 */
	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}
	
	/**
	 * Guarda el ensayo en la base de datos.
	 * 
	 * @throws ControllerErrorException
	 *             si no se cumplen las restricciones detalladas.
	 */
	public void guardar() throws ControllerErrorException {
		// Valida que no se intente grabar un ensayo vacio
		if (ensayo == null) {
			// Checks run in this order (set, complete, not duplicated), so a missing ensayo is
			// reported before the duplicate query, which dereferences it.
			throw new ControllerErrorException(
					"No se seteo un ensayo para modificarlo.");
		}
		
		// Valida que el ensayo tenga todos los datos completos
		if (!ensayo.estaCompleto()) {
			throw new ControllerErrorException("El ensayo no esta completo.");
		}
		
		// Valida que no exista un ensayo con el mismo Año, Epoca, Nombre y Localidad
		if (existeEnsayo()) {
			// existeEnsayo does not filter by activo, so a logically deleted trial with the same
			// year, period, name and location also blocks the insert.
			throw new ControllerErrorException(
					"Ya existe un ensayo con el mismo Año, Epoca, Nombre y Localidad.");
		}
		
		// Actualizo la fecha de creacion
		ensayo.setFechaCreacion(new Date());
		// New trials are marked active so they appear in the activo=true queries used by every
		// search method.
		ensayo.setActivo(true);

		// Nos conectamos a la Base y mandamos a guardar el ensayo
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		try {
			// Detaching any copy of this object that the shared session already tracks lets
			// persist treat it as a new instance to insert.
			session.evict(ensayo);
			session.beginTransaction();
			session.persist(ensayo);
			session.getTransaction().commit();
		} catch (HibernateException e) {
			// The failed transaction is rolled back before rethrowing, so the shared session is
			// not left with an open transaction; the Hibernate message is appended to the
			// user-facing text.
			session.getTransaction().rollback();
			throw new ControllerErrorException(
					"Ocurrió un error al grabar el ensayo:\n"
							+ e.getMessage());
		}
		return;
	}
	
	/**
	 * Obtiene un booleano indicando si existe para el año, la epoca, el
	 * nombre y la localidad el ensayo actual.
	 * 
	 * @return booleano indicando si existe otro ensayo con los mismos datos o
	 *         no.
	 */
	private boolean existeEnsayo() {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// uniqueResult returns null when nothing matches, and it throws a HibernateException if
		// more than one stored trial has the same four values.
		Ensayo tmpEnsayo =(Ensayo)session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.epoca = :epoca AND e.nombre = :nombre AND e.localidad = :localidad")
									     .setParameter("anio", ensayo.getAnio())
									     .setParameter("epoca", ensayo.getEpoca())
									     .setParameter("nombre", ensayo.getNombre())
									     .setParameter("localidad", ensayo.getLocalidad())
									     .uniqueResult();

		if (tmpEnsayo != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Elimina el ensayo.
	 * @return OK
	 */
	public boolean eliminar() {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// Deletion is logical: the row stays in the database and only the activo flag changes,
		// which hides it from the active-only queries.
		ensayo.setActivo(false);
		try {
			session.beginTransaction();
			// merge copies the detached state onto the session's managed instance and writes it on
			// commit; the ensayo field keeps the caller's own object.
			session.merge(ensayo);
			session.getTransaction().commit();
			return true;
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Actualiza en la base un ensayo ya existente con las modificaciones
	 * realizadas.
	 * @return OK
	 */
	public boolean actualizar() {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// The modification timestamp is set before the transaction starts, so it is written even
		// if merge copies no other change.
		ensayo.setUltimaModificacion(new Date());
		try {
			session.beginTransaction();
			session.merge(ensayo);
			session.getTransaction().commit();
			return true;
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
	}
	
    /**
     * Elimina una Repeticion del Ensayo.
     * @param nroRepeticion La repeticion a eliminar
     * @return OK
     */
    public boolean eliminarRepeticion(int nroRepeticion) {
    	if (session == null) {
			session = HibernateUtil.getSession(); 
		}
    	
    	// The bulk delete commits in its own transaction before the renumbering below. A later
    	// failure of the merge therefore leaves the deleted row gone but the count and numbers
    	// unchanged in the database.
    	session.beginTransaction();
    	String hql = "DELETE from Repeticion where ensayo_id= :ensayo_id and nroRepeticion = :nroRepeticion";
    	session.createQuery(hql)
    	  .setString("ensayo_id", ensayo.getId().toString())
    	  .setInteger("nroRepeticion",nroRepeticion)
    	  .executeUpdate();
    	session.getTransaction().commit();
    	
    	// Example: with 4 repetitions, removing number 2 sets the count to 3 and renumbers 3 and 4
    	// to 2 and 3. The average repetition, 5, also becomes 4, which again equals count+1. A
    	// number above the old count, such as 5, lowers the count without renumbering.
    	int oldCantidadRepeticiones = ensayo.getCantidadRepeticiones();
    	ensayo.setCantidadRepeticiones(ensayo.getCantidadRepeticiones()-1);
		if (nroRepeticion <= oldCantidadRepeticiones) {
			//renumerar
			for (Repeticion repeticion:ensayo.getRepeticiones()){
				if (repeticion.getNroRepeticion() > nroRepeticion){
					repeticion.setNroRepeticion(repeticion.getNroRepeticion() - 1);
				}
			}
		}
		try {
			session.beginTransaction();
			session.merge(ensayo);
			session.getTransaction().commit();
			// After commit the ensayo is re-read from the database, so its fields and collection
			// reflect the deleted row and the new numbering.
			session.refresh(ensayo);
		    return true;
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			e.printStackTrace();
			return false;
		}
    }
	
	/**
	 * Busca los anios de los ensayos para los cuales hay datos cargados
	 * @return
	 */
	public List<Integer> obtenerAnios()  throws HibernateException{
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// Lists each year once, newest first, counting only active trials; an empty list when
		// there are none.
		List<Integer> anios = session.createQuery("SELECT DISTINCT anio FROM Ensayo AS e WHERE e.activo=true ORDER BY e.anio DESC").list();
		return anios;
	}
	
	/**
	 * Busca el ensayo mediante el id
	 * @param idEnsayo
	 */
	public Ensayo buscarEnsayo(int idEnsayo) {
		Ensayo ensayo = null;
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// Clears the factory's query cache before the lookup, so the result is not served from
		// cached query results. CacheMode.IGNORE keeps this read out of the second-level cache.
		SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
		if (sessionFactory != null) {
		    sessionFactory.evictQueries();
		}
		// Loads the repeticiones collection in the same select. The result is null when the id
		// does not exist or the trial is inactive.
		ensayo = (Ensayo)session.createCriteria(Ensayo.class)
				.setFetchMode("repeticiones", FetchMode.JOIN)
				.add( Restrictions.idEq(idEnsayo))
				.add(Restrictions.eq("activo", true))
				.setCacheMode(CacheMode.IGNORE)
				.uniqueResult();
		return ensayo;
	}
	
	/**
	 * Busca los ensayos para el año y la epoca especificados
	 * @param anio
	 * @param epoca
	 * @return
	 */
	public List<Ensayo> buscarEnsayos(int anio, Epoca epoca) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// CacheMode.REFRESH reads from the database and writes the results into the second-level
		// cache without reading from it. The list is empty when nothing matches.
		List<Ensayo> ensayos = session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.epoca = :epoca AND e.activo=true ORDER BY e.nombre")
										 .setParameter("anio", anio)
										 .setParameter("epoca", epoca)
										 .setCacheMode(CacheMode.REFRESH)
										 .list();
		return ensayos;
	}

	/**
	 * Busca los ensayos para el año y la localidad especificados
	 * @param anio
	 * @param localidad
	 * @return
	 */
	public List<Ensayo> buscarEnsayos(int anio, Localidad localidad) {
		// Only this lookup also reopens the shared session when it has been closed; the others
		// check for null only.
		if ((session == null) || (session.isOpen() == false)) {
			session = HibernateUtil.getSession(); 
		}
		List<Ensayo> ensayos = session.createQuery("FROM Ensayo AS e WHERE e.anio = :anio AND e.localidad = :localidad AND e.activo=true ORDER BY e.nombre")
										 .setParameter("anio", anio)
										 .setParameter("localidad", localidad)
										 .setCacheMode(CacheMode.REFRESH)
										 .list();
		return ensayos;
	}
	
	
	/**
	 * Obtiene las repeticiones de un ensayo para una repeticion determinada
	 * @param idEnsayo
	 * @param nroRepeticion
	 * @return
	 */
	public List<Repeticion> obtenerRepeticiones(int idEnsayo, int nroRepeticion) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// Called with nroRepeticion = cantidadRepeticiones+1, it returns the rows of the average
		// repetition, one per treatment, ordered by parcel.
		List<Repeticion> ensayos = session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroRepeticion = :nroRepeticion AND r.activa=true ORDER BY r.nroParcela")
			.setParameter("idEnsayo", idEnsayo)
			.setParameter("nroRepeticion", nroRepeticion)
			.setCacheMode(CacheMode.IGNORE)
			.list();

		return ensayos;
	}
	
	/**
	 * Obtiene la repeticion de un ensayo para una parcela determinada
	 * @param idEnsayo
	 * @param nroParcela
	 * @return
	 */
	public Repeticion obtenerRepeticion(int idEnsayo, int nroParcela) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// uniqueResult expects at most one active row per trial and parcel; it returns null when
		// none exists, and the ORDER BY does not change a single result.
		Repeticion rep_parcela = (Repeticion)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroParcela = :nroParcela AND r.activa=true ORDER BY r.nroParcela")
												.setParameter("idEnsayo", idEnsayo)
												.setParameter("nroParcela", nroParcela)
												.uniqueResult();
		return rep_parcela;
	}
	
	/**
	 * Obtiene la sumatoria de pesos para un tratamiento de un ensayo
	 * @param idEnsayo
	 * @param nroTratamiento
	 * @return
	 */
	public Double obtenerSumatoria(int idEnsayo, int nroTratamiento) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// SUM over no matching rows yields null, so callers must handle a null Double.
		Double rep_parcela = (Double)session.createQuery("SELECT SUM(peso) as Suma_Peso FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroTratamiento = :nroTratamiento AND r.activa=true ORDER BY r.nroParcela")
												.setParameter("idEnsayo", idEnsayo)
												.setParameter("nroTratamiento", nroTratamiento)
												.uniqueResult();
		return rep_parcela;
	}
	
	/**
	 * Obtiene la repeticion de un ensayo para una repeticion y un tratamiento determinados
	 * @param idEnsayo
	 * @param nroRepeticion
	 * @param nroTratamiento
	 * @return
	 */
	public Repeticion obtenerRepeticion(int idEnsayo, int nroRepeticion, int nroTratamiento) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// calcularPromedios uses this with the average repetition number to find the row that
		// receives each treatment's average; it returns null if that row does not exist.
		Repeticion rep_parcela = (Repeticion)session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroRepeticion = :nroRepeticion AND r.nroTratamiento = :nroTratamiento AND r.activa=true ORDER BY r.nroParcela")
												.setParameter("idEnsayo", idEnsayo)
												.setParameter("nroRepeticion", nroRepeticion)
												.setParameter("nroTratamiento", nroTratamiento)
												.uniqueResult();
		return rep_parcela;
	}
	
	/**
	 * Obtiene las repeticiones de un tratamiento para un ensayo
	 * (solo las de parcelas con numero mayor a 0).
	 * @param idEnsayo
	 * @param nroTratamiento
	 * @return
	 */
	public List<Repeticion> obtenerTratamientos(int idEnsayo, int nroTratamiento) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// The nroParcela > 0 condition leaves out rows whose parcel number is zero or negative.
		List<Repeticion> ensayos = session.createQuery("FROM Repeticion AS r WHERE r.ensayo.id =:idEnsayo AND r.nroTratamiento = :nroTratamiento AND r.activa=true AND r.nroParcela > 0 ORDER BY r.nroParcela")
				.setParameter("idEnsayo", idEnsayo)
				.setParameter("nroTratamiento", nroTratamiento)
				.list();
		return ensayos;
	}
	
	/**
	 * Holds a treatment number with its average as two public fields.
	 */
	class Promedio {
		public Integer tratamiento;
		public Double promedio;
	}
	
	/**
	 * Calcula el promedio de cada tratamiento de un ensayo.
	 */
	public void calcularPromedios(int idEnsayo, Integer repetExc) {
		// indica si hubo algun cambio para actualizar
		boolean modificado = false;
		
		// When a current ensayo is already set, it is used as is. The aggregates below are read
		// with idEnsayo, while the receiving rows are looked up with ensayo.getId(), so the two
		// must name the same trial.
		if ((ensayo == null) && (idEnsayo != 0)) {
			ensayo =  buscarEnsayo(idEnsayo);
		}
		
		// Every aggregate keeps nroRepeticion <= maxRepeticion, so the average repetition
		// (maxRepeticion+1) never feeds into its own averages.
		int maxRepeticion = ensayo.getCantidadRepeticiones();
		
		Repeticion repe=null;
		Double promedio=null;
		
		
		// Must be opened before the queries below; buscarEnsayo above may already have opened it.
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		
		
		/*******************************************
		 * CALCULO LOS PROMEDIOS DE KILOS POR HECTAREA
		 *******************************************/
		List pesos= session.createQuery("SELECT r.nroTratamiento, avg(r.pesoKGHA) AS promedio FROM Repeticion AS r " +
									    "WHERE r.ensayo.id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
									    "AND r.pesoKGHA > 0 AND r.activa=true AND r.nroRepeticion <> :repExc GROUP BY r.nroTratamiento")
									    	.setParameter("idEnsayo", idEnsayo)
									    	.setParameter("maxRepeticion", maxRepeticion)
									    	.setParameter("repExc", repetExc)
									    	.list();
		
		// kg/ha averages leave out repetition repetExc and rows with zero or negative weight; HQL
		// avg yields a Double per treatment.
		for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
			Object[] registro = (Object[]) iterator.next();
			promedio = (Double) registro[1];
			
			String tmp="0";
			// The format follows the default locale. Example: 1234.56 becomes "1234.6". Where the
			// decimal separator is a comma, the text is "1234,6", parseDouble throws, and the
			// catch swaps the comma for a dot before parsing.
			NumberFormat fmt = new DecimalFormat("#0.0");
			try {
				promedio = Double.parseDouble(fmt.format(promedio));
			} catch (java.lang.NumberFormatException e) {
				tmp = fmt.format(promedio);
				tmp = tmp.replace(",", ".");
				promedio = Double.valueOf(tmp);
			}
			// Each averaged treatment needs an active row in the average repetition, because a
			// null result here fails on the setter.
			repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
			// The row comes from the shared session, so this change is written when actualizar
			// commits at the end of the method.
			repe.setPesoKGHA(promedio);
			
			// Set on any average written, so actualizar runs only when at least one of the six
			// aggregates returned rows.
			modificado = true;
			
			System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
			System.out.println("Promedio: "+fmt.format(promedio)+"/"+Double.toString(((Double)registro[1]).doubleValue()));
		}
			
        /*******************************************
         * CALCULO LOS PROMEDIOS DE PV
         *******************************************/
        pesos= session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(PV, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones " +
                        "AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
                        "AND CONVERT(r.pv, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                                .setParameter("idEnsayo", idEnsayo)
                                .setParameter("maxRepeticion", maxRepeticion)
                                .list();
        
        // PV is averaged with native SQL because it is cast from its stored form to DECIMAL(11,2)
        // before averaging. The average is cast to DECIMAL(5,2), and unlike kg/ha this aggregate
        // does not exclude repetExc. The value arrives as a numeric object and is parsed through
        // toString.
        for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
            Object[] registro = (Object[]) iterator.next();
            promedio = Double.valueOf(registro[1].toString());
            
            String tmp="0";
            // "#0" rounds to a whole number with half-even rounding. Example: 12.5 gives "12" and
            // 13.5 gives "14". The rounded text is what gets stored in pv.
            NumberFormat fmt = new DecimalFormat("#0");
            try {
                promedio = Double.parseDouble(fmt.format(promedio));
            } catch (java.lang.NumberFormatException e) {
                tmp = fmt.format(promedio);
                tmp = tmp.replace(",", ".");
                promedio = Double.valueOf(tmp);
            }
            repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
            repe.setPv(fmt.format(promedio));
            
            modificado = true;
            
            System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
            System.out.println("PV Promedio: "+fmt.format(promedio)+"/"+Double.toString(promedio.doubleValue()));
        }    
		
        /*******************************************
         * CALCULO LOS PROMEDIOS DE altura
         *******************************************/
        pesos=null;
        // Same pattern as PV for altura: cast, averaged per treatment, with no repetExc exclusion.
        pesos= session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.altura, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones " +
                        "AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
                        "AND CONVERT(r.altura, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                                .setParameter("idEnsayo", idEnsayo)
                                .setParameter("maxRepeticion", maxRepeticion)
                                .list();
        
        for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
            Object[] registro = (Object[]) iterator.next();
            promedio = Double.valueOf(registro[1].toString());
            
            String tmp="0";
            // Rounds to one decimal before storing as text. Example: an average of 85.25 formats
            // as "85.2" (half-even), parses to 85.2 and is stored as "85.2".
            NumberFormat fmt = new DecimalFormat("#0.0");
            try {
                promedio = Double.parseDouble(fmt.format(promedio));
            } catch (java.lang.NumberFormatException e) {
                tmp = fmt.format(promedio);
                tmp = tmp.replace(",", ".");
                promedio = Double.valueOf(tmp);
            }
            repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
            repe.setAltura(Double.toString(promedio));
            
            modificado = true;
            
            System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
            System.out.println("Promedio Altura: "+fmt.format(promedio)+"/"+Double.toString(promedio.doubleValue()));
        }   		

		/*******************************************
		 * CALCULO LOS PROMEDIOS DE PROTEINA
		 *******************************************/
		pesos= session.createQuery("select r.nroTratamiento, avg(r.proteina) as avg_prot FROM Repeticion AS r " +
				"WHERE r.ensayo.id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
				"AND r.proteina > 0 AND r.activa=true AND r.nroRepeticion <> :repExc GROUP BY r.nroTratamiento")
					.setParameter("idEnsayo", idEnsayo)
					.setParameter("maxRepeticion", maxRepeticion)
					.setParameter("repExc", repetExc)
					.list();
		
		// Protein is averaged in HQL like kg/ha, so it also leaves out repetition repetExc and
		// non-positive values.
		for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
			Object[] registro = (Object[]) iterator.next();
			promedio = (Double) registro[1];
			
			String tmp="0";
			NumberFormat fmt = new DecimalFormat("#0.0");
			try {
				promedio = Double.parseDouble(fmt.format(promedio));
			} catch (java.lang.NumberFormatException e) {
				tmp = fmt.format(promedio);
				tmp = tmp.replace(",", ".");
				promedio = Double.valueOf(tmp);
			}
			repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
			repe.setProteina(promedio);
			
			modificado = true;
			
			System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
			System.out.println("Promedio:  Proteina . : "+fmt.format(promedio)+"/"+Double.toString(((Double)registro[1]).doubleValue()));
		}
		
        /*******************************************
         * CALCULO LOS PROMEDIOS DE pH
         *******************************************/
        pesos= session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.ph, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones " +
                        "AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
                        "AND CONVERT(r.ph, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                                .setParameter("idEnsayo", idEnsayo)
                                .setParameter("maxRepeticion", maxRepeticion)
                                .list();
        
        // Same pattern for pH: one decimal, stored as the Double.toString text of the rounded
        // value.
        for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
            Object[] registro = (Object[]) iterator.next();
            promedio = Double.valueOf(registro[1].toString());
            
            String tmp="0";
            NumberFormat fmt = new DecimalFormat("#0.0");
            try {
                promedio = Double.parseDouble(fmt.format(promedio));
            } catch (java.lang.NumberFormatException e) {
                tmp = fmt.format(promedio);
                tmp = tmp.replace(",", ".");
                promedio = Double.valueOf(tmp);
            }
            repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
            repe.setPh(Double.toString(promedio));
            
            modificado = true;
            
            System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
            System.out.println("Promedio ph: "+fmt.format(promedio)+"/"+Double.toString(promedio.doubleValue()));
        }  		

        /*******************************************
         * CALCULO LOS PROMEDIOS DE pms
         *******************************************/
        pesos= session.createSQLQuery("select r.nroTratamiento, CONVERT(avg(CONVERT(r.pms, DECIMAL(11,2))), DECIMAL(5,2)) as promedio FROM repeticiones " +
                        "AS r WHERE r.ensayo_id=:idEnsayo AND r.nroRepeticion <= :maxRepeticion " +
                        "AND CONVERT(r.pms, DECIMAL(11,2)) > 0 AND r.activa=true GROUP BY r.nroTratamiento")
                                .setParameter("idEnsayo", idEnsayo)
                                .setParameter("maxRepeticion", maxRepeticion)
                                .list();
        
        // Same pattern for pms: one decimal, stored as text in the average row.
        for(Iterator iterator = pesos.iterator(); iterator.hasNext();){ 
            Object[] registro = (Object[]) iterator.next();
            promedio = Double.valueOf(registro[1].toString());
            
            String tmp="0";
            NumberFormat fmt = new DecimalFormat("#0.0");
            try {
                promedio = Double.parseDouble(fmt.format(promedio));
            } catch (java.lang.NumberFormatException e) {
                tmp = fmt.format(promedio);
                tmp = tmp.replace(",", ".");
                promedio = Double.valueOf(tmp);
            }
            
            repe = obtenerRepeticion(ensayo.getId(), ensayo.getCantidadRepeticiones()+1, ((Integer)registro[0]).intValue());
            repe.setPms(Double.toString(promedio));
            
            modificado = true;
            
            System.out.println("Tratamiento: "+Integer.toString(((Integer)registro[0]).intValue()));
            System.out.println("Promedio pms: "+fmt.format(promedio)+"/"+Double.toString(promedio.doubleValue()));
        }  		         
        
		// Obtengo el nro de la repeticion promedio (maximo nro de repeticion +1. Va a ser la ultima)
		int nroRepeticionProm = ensayo.getCantidadRepeticiones() + 1;
        // Obtengo la repeticion promedio
		List<Repeticion> repes = obtenerRepeticiones(idEnsayo,nroRepeticionProm); 
		
		// After the averages, each treatment row of the average repetition receives, per disease,
		// the highest value found in the real repetitions of that treatment.
		EnfermedadController enfermedadController = EnfermedadController.getInstance();
		EnfermedadRepeticionController erController  = EnfermedadRepeticionController.getInstance();
		Iterator<Map.Entry<Integer,Double>> it;
	    for(Repeticion r:repes) {
	    	// The maxima cover every repetition below the average one, so repetExc is not excluded
	    	// here.
	    	HashMap<Integer,Double> maximos = obtenerMaximo(idEnsayo,r.getNroTratamiento(),nroRepeticionProm);
	    	it = maximos.entrySet().iterator();
	    	
	    	while (it.hasNext()) {
	    		Map.Entry<Integer,Double> elem = it.next();
	    		Enfermedad e = enfermedadController.obtenerEnfermedad(elem.getKey());
	    		// Diseases that cannot be found, and maxima of zero or less, are skipped, so no
	    		// EnfermedadRepeticion row is created for them.
	    		if (e != null && elem.getValue() > 0) {
		    		EnfermedadRepeticion er = erController.obtenerEnfermedadRepeticion(r,e);        		
		    		// Insert when the average row has no record for this disease yet; otherwise
		    		// overwrite its value. This keeps one record per row and disease.
		    		if (er == null) {
		    			erController.agregar(new EnfermedadRepeticion(r,e,elem.getValue()));        			
		    		} else {
		    			er.setValor(elem.getValue());
		    			erController.modificar(er);
		    		}
	    		}
	    	}
	    }
		
	    // algun cambio?
	    if (modificado) {
	    	// Merging and committing the current ensayo also flushes the Repeticion changes made
	    	// above. The disease records are saved by their own controller regardless of this
	    	// flag.
	    	actualizar();
	    }
				
		return;
	}	
	
	/**
	 * Obtiene los anios para los cuales hay datos de ensayos
	 * @return
	 */
	public static Object[] obtenerEnsayoAnios() {
		// Uses its own short-lived session, opened and closed here, so the shared session is
		// untouched. Unlike obtenerAnios, it does not filter by activo.
		Session session = HibernateUtil.getSession();
		Object[] anios = session.createQuery("SELECT distinct e.anio FROM Ensayo AS e where e.anio is not null ORDER BY e.anio DESC").list().toArray();
		session.close();
		return anios;
	}

	/**
	 * Obtiene una lista de ensayos filtrados. El filtro de año se realiza con
	 * el criteria
	 * 
	 * @param anio
	 *            Año
	 * @return lista de ensayos filtrada
	 */
	@SuppressWarnings("unchecked")
	public List<Ensayo> obtenerEnsayos(Integer anio) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// Sorted by year descending. With a null anio no year filter is added, and the result
		// includes inactive trials.
		Order anioOrder = Order.desc("anio");
		Order repeticionOrder = Order.asc("nroRepeticion");
		Criteria criteria = session.createCriteria(Ensayo.class);
		criteria.addOrder(anioOrder);
		criteria.addOrder(repeticionOrder);
		if (anio != null) {
			criteria.add(Expression.eq("anio", anio));
		}
		
		criteria.setCacheMode(CacheMode.REFRESH);
		return criteria.list();
	}
	
	public String obtenerPromedio(Integer id) {
		// Whole-number format; example: 4567.5 becomes "4568" (half-even).
		NumberFormat formatterKGHA = new DecimalFormat("######0");
		String res = "0";
		
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		
		// Returns "0" when the trial is missing or inactive, or when it has no positive kg/ha
		// values. The query has no repetition filter, so rows of every repetition with a positive
		// weight take part.
		if (buscarEnsayo(id)!= null) {
			Query qry = session.createQuery("Select AVG(pesoKGHA) FROM Repeticion AS r WHERE r.activa = true AND r.pesoKGHA > 0 and r.ensayo.id= :idEnsayo");
			qry.setParameter("idEnsayo", id);			
			
			Double prom = (Double)qry.uniqueResult();
			if (prom != null) {
				res = formatterKGHA.format(prom);
			}
		}
		
		return res;		
	}

	/*************************************************************************************************/
	/* OBTENER BASE_100
	/******/
			
	/**
	 * Obtiene el promedio Base 100 de un ensayo.
	 */
	public double obtenerBase100(Ensayo ens, ArrayList<Linea> lineas, Hashtable<Integer, Integer> ranking) {
		// Number of best-yielding rows averaged into the base-100 value.
		final int BASE100_MVT = 3;
		
		double base100 = 0;
		
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		
		// Obtiene el maximo nro de repeticion
		int maxRepeticion = ens.getCantidadRepeticiones();
		
		// Verifico que exista la repeticion promedio
		// Obtengo el nro de la repeticion promedio (maximo nro de repeticion +1. Va a ser la ultima)
		List<Repeticion> tmpRepeticiones = obtenerRepeticiones(ens.getId(), maxRepeticion+1);
		// If the trial has no average repetition yet, it is created and saved with ens as the
		// current ensayo. The averages are then filled, with 0 as the excluded repetition, before
		// the rows are read below.
		if (tmpRepeticiones.size() == 0) {
			ens.generarRepeticionPromedio();
			ensayo = ens;
			actualizar();
			calcularPromedios(ens.getId(), 0);
		}
		
		Order pesoKgHaOrderDesc = Order.desc("pesoKGHA");
		
	    // Busco la repeticion promedio para ese ensayo, las lineas incluidas en lineas[] y ordenado por pesoKGHA
	    Criteria critRepeticion = session.createCriteria(Repeticion.class).setCacheMode(CacheMode.REFRESH);
	    // Only rows of the average repetition whose line is one of the check lines are read,
	    // highest kg/ha first.
	    critRepeticion.add(Restrictions.eq("ensayo", ens));
	    critRepeticion.add(Restrictions.eq("nroRepeticion", maxRepeticion+1));
	    critRepeticion.add(Restrictions.in("linea", lineas));
	    critRepeticion.addOrder(pesoKgHaOrderDesc);

	    // Prints the criteria and its alias to standard output.
	    System.out.println(critRepeticion.toString()+" : "+critRepeticion.getAlias().toString());
	    List<Repeticion> resQuery = critRepeticion.list();
	    
	    if (resQuery != null) {
	    	// Each treatment gets its 1-based position. Example: weights 5000, 4800, 4600, 4000
	    	// give ranks 1 to 4 and a base of (5000+4800+4600)/3 = 4800.
	    	for (int x=0; x<resQuery.size(); x++) {
	    		if (x < BASE100_MVT) {
	    			if (resQuery.get(x).getPesoKGHA() != null) {
	    				base100 = base100 + resQuery.get(x).getPesoKGHA();
	    			}
	    		} 
	    		ranking.put(resQuery.get(x).getNroTratamiento(),x+1);
	    	}
	    	if (resQuery.size() > 0) {
	    		// Divides by the number of rows taken, up to three, so two rows divide by 2. A
	    		// null weight among the first three adds nothing but still counts in the divisor.
	    		// With no rows the base stays 0.
	    		base100 = base100 / Math.min(resQuery.size(), BASE100_MVT);
	    	}
	    }
	    return base100;
	}

	/**
	 * Calcula el promedio Base 100 de todos los ensayos posibles y lo almacena en la tabla AnovaTestigo
	 */	
	public void calcularBase100(Ensayo ens) {
		// Base of the trial being processed in the loop below; 0 means no check line was found in
		// it.
		double base100 = 0;
		
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		
		// Determino el nombre del ensayo (Primeros 6 digitos)
		String nombre = ens.getNombre().substring(0,6);
		
		// Selecciono todos los ensayos del mismo tipo
		Criteria critEnsayo = session.createCriteria(Ensayo.class)	    		
	    		.setFetchMode("repeticiones", FetchMode.SELECT)
	    		.add(Restrictions.ilike("nombre", nombre, MatchMode.START))
	    		.add(Restrictions.eq("activo", true))
	    		.addOrder(Order.asc("nombre"))
	    		.setCacheMode(CacheMode.REFRESH);
	    // Picks active trials whose name starts, case-insensitively, with the first six characters
	    // of ens's name, sorted by name. substring(0,6) requires a name of at least six
	    // characters.
	    List<Ensayo> resultadoQuery = critEnsayo.list();

	    if (resultadoQuery != null) {
	    	
			AnovaTestigoController anovaTestigoController = AnovaTestigoController.getInstance();
	    	
	    	// Armo lista con las lineas testigos primarios (rank_3mvt > 0)
    		List<AnovaTestigo> testigosBase = anovaTestigoController.obtenerAnovaTestigos(ens);
    		
    		// Nothing is computed unless ens has AnovaTestigo rows. Its lines with rank_3mvt > 0
    		// form the check-line set used for every other trial.
    		if (testigosBase.size() != 0) {
	    		ArrayList<Linea> lineas = new ArrayList<Linea>();
	    		Iterator<AnovaTestigo> ttgo = testigosBase.iterator();
	    		while (ttgo.hasNext()) {
	    			AnovaTestigo ttgoBase = ttgo.next();
	    			if (ttgoBase.getRank_3mvt() > 0) {
		    			lineas.add(ttgoBase.getLinea());
	    			}
	    		}
		    	
		    	// Por cada ensayo calculo el base 100
		    	for (int x=0; x<resultadoQuery.size(); x++) {
		    		Ensayo wrkEnsayo = resultadoQuery.get(x);
		    		// Compares object references, not ids, to leave out the reference trial
		    		// itself.
		    		if (wrkEnsayo != ens) {
			    		Hashtable<Integer, Integer> ranking = new Hashtable<Integer, Integer>();
			    		base100 = obtenerBase100(wrkEnsayo, lineas, ranking);
			    	
			    		// Si el base100 es 0, no pudo calcular el base100 porque no hay lineas testigos MVT en el ensayo
			    		if (base100 > 0) {
							// Each treatment row of the trial's average repetition produces one
							// AnovaTestigo record.
							List<Repeticion> repes = obtenerRepeticiones(wrkEnsayo.getId(),wrkEnsayo.getCantidadRepeticiones()+1); 
							Iterator<Repeticion> it = repes.iterator();
							while (it.hasNext()) {
								Repeticion rep = it.next();
		    					AnovaTestigo anovaTestigo = new AnovaTestigo();
		    	    			anovaTestigo.setEnsayo(wrkEnsayo);
		    	    			anovaTestigo.setNroTratamiento(rep.getNroTratamiento());
		    	    			anovaTestigo.setLinea(rep.getLinea());
		    	    			// Defaults for an unranked treatment: base 0.0 and rank 99.
		    	    			anovaTestigo.setBase_3mvt(0.0);
		    	    			anovaTestigo.setRank_3mvt(99);
		    	    			
		    	    			// Calculo el valor en % de base 100 para cada tratamiento
		    	    			Double prom = rep.getPesoKGHA();
		    	    			if (prom != null) {
		    	    				// Percentage of the base. Example: 4560 kg/ha against a base
		    	    				// of 4800 gives 95.0; a null weight gives 0.0.
		    	    				anovaTestigo.setProm_3mvt(prom*100/base100);
		    	    			} else {
		    	    				anovaTestigo.setProm_3mvt(0.0);
		    	    			}
		    	    			
		    	    			// Si hay un ranking en esa linea, actualizo el valor. De lo contrario queda con 99
		    	    			if (ranking.containsKey(rep.getNroTratamiento())) {
		    	    				Integer rank = ranking.get(rep.getNroTratamiento());
		    	    				if (rank > 0) {
		    	    					// Only treatments that obtenerBase100 ranked, that is
		    	    					// check lines present in this trial, get their rank and
		    	    					// the trial's base.
		    	    					anovaTestigo.setRank_3mvt(rank);
		    	    					anovaTestigo.setBase_3mvt(base100);
		    	    				}
		    	    			}
		    	    			// Upsert by trial and treatment: reusing the stored id makes
		    	    			// modificar update the existing record instead of adding a second
		    	    			// one.
		    	    			AnovaTestigo tmpAnovaTestigo = anovaTestigoController.obtenerAnovaTestigo(wrkEnsayo, anovaTestigo.getNroTratamiento());
		    	    			if (tmpAnovaTestigo != null) {
		    	    				anovaTestigo.setId(tmpAnovaTestigo.getId());
		    	    				anovaTestigoController.modificar(anovaTestigo);
		    	    			} else {
		    	    				anovaTestigo.setId(null);
		    	    				anovaTestigoController.agregar(anovaTestigo);
		    	    			}
							}
			    		}
		    		}
		    	}
    		}
	    }
	    return;
	}

	/*******************************************************************************************/
	/* ENSAYOS. ANOVA
	/*****/
	/**
	 * Calcula el promedio Anova (Promedio y CV en kg/ha) de un ensayo, excluyendo las repeticiones
	 * Dejo el promedio en devolucion 
	 * @param ensayo, rep_exc(a excluir, los datos van en la repeticion n+1)
	 *
	 */
	public double obtenerPromedioAnova(Ensayo ensayo, Integer rep_exc) 
	{
		double prom = 0;
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		// The lookup only checks that the trial exists and is active; the average itself is
		// filtered by the ensayo object passed in.
		if (buscarEnsayo(ensayo.getId())!= null) {
			Integer repmax=ensayo.getCantidadRepeticiones();
			// Leaves out repetition rep_exc, rows above cantidadRepeticiones (the average
			// repetition) and non-positive weights; returns 0 when no row qualifies.
			Query qry = session.createQuery("SELECT AVG(pesoKGHA) FROM Repeticion AS r WHERE r.activa = true AND r.pesoKGHA > 0 AND r.ensayo= :ensayo AND r.nroRepeticion <> :repexc AND r.nroRepeticion <= :repmax")
					.setParameter("ensayo", ensayo)
					.setParameter("repexc", rep_exc)
					.setParameter("repmax", repmax);
			
			// Prints the HQL text to standard output.
			System.out.println("Promedio Anova Ensayo: "+qry.getQueryString());
			Double promAnova = (Double)qry.uniqueResult();
			if (promAnova != null) {
				prom = promAnova;
			}
		}
		return prom;
	}

	/**
	 * Maps each disease id to the highest valor among active rows of one treatment in repetitions
	 * numbered below nroRepeticionProm. The map is empty when no disease is recorded.
	 */
	public HashMap<Integer,Double> obtenerMaximo(int idEnsayo, int nroTratamiento, int nroRepeticionProm) {
		if (session == null) {
			session = HibernateUtil.getSession(); 
		}
		
		HashMap<Integer,Double> maximos = new HashMap<Integer,Double>();

		Query q = session.createQuery("SELECT enfermedad.id, MAX(valor) as max FROM EnfermedadRepeticion AS er WHERE er.repeticion.ensayo.id = :idEnsayo AND er.repeticion.nroTratamiento = :nroTratamiento AND er.repeticion.nroRepeticion < :nroRepeticionProm AND er.repeticion.activa=true GROUP BY er.enfermedad.id")
				.setParameter("idEnsayo", idEnsayo)
				.setParameter("nroTratamiento", nroTratamiento)
				.setParameter("nroRepeticionProm", nroRepeticionProm);
		
		List<Object[]> queryResults = q.list();
		for(Object[] obj : queryResults){
			// GROUP BY returns each disease once, so put never overwrites an earlier entry.
			maximos.put((Integer) obj[0], (Double) obj[1]);
		}
		return maximos;
	}
	
}
