package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Singleton controller for Linea. Every method shares one static session field. Lines are never
 * physically deleted; eliminar only marks them inactive.
 */
public class LineaController {

    private static LineaController instance;
    private static Session session = null;

    public static LineaController getInstance() {
        if (instance == null) {
            instance = new LineaController();
        }
        return instance;
    }

    /**
     * Funcion que permite agregar una linea en la base de datos
     * @param linea Parametro del tipo Linea que se desea agregar
     * @return Devuelve un True si fue agregada a la Base de Datos
     */
    public boolean agregar(Linea linea) {
        // False, with nothing saved, when a line with the same nroAccion, cruza, pedigree, origen
        // and anio already exists.
        session = HibernateUtil.getSession();
        if (existeLinea(linea)) {
            return false;
        } else {
            session.beginTransaction();
            session.saveOrUpdate(linea);
            session.getTransaction().commit();
            session.close();
            return true;
        }
    }

    /**
     * Funcion que verifica si existe el registro dentro de la base de datos.
     * @param linea Parametro del tipo Linea que se desea saber su existencia en base de datos
     * @return Devuelve un True si se encontro el Registro en Base de Datos
     */
    private boolean existeLinea(Linea linea) {
        // A line's identity is these five fields. Because SQL "=" never matches NULL, a line with
        // any of them null is never reported as existing.
        Integer cantidad = session.createQuery("FROM Linea AS l WHERE l.nroAccion = :nroAccion AND l.cruza = :cruza AND l.pedigree = :pedigree AND l.origen = :origen AND l.anio = :anio")
                .setParameter("nroAccion", linea.getNroAccion())
                .setParameter("cruza", linea.getCruza())
                .setParameter("pedigree", linea.getPedigree())
                .setParameter("origen", linea.getOrigen())
                .setParameter("anio", linea.getAnio()).list().size();
        return (cantidad > 0);
    }

    /**
     * Funcion que devuelve los distintos años en los que se registraron lineas
     * @return Array de Anios
     */
    public static Object[] obtenerLineaAnios() {
        // Years that have any line, active or not. The method is static and also reassigns the
        // shared session.
        session = HibernateUtil.getSession();
        Object[] resultado = session.createQuery("SELECT distinct l.anio FROM Linea AS l").list().toArray();
        session.close();
        return resultado;
    }

    /**
     * Funcion que decuelve un objeto linea segun los parametros recibidos
     * @param nroAccion Parametro nroAccion de la linea
     * @param cruza Parámetro cruza
     * @param pedigree Parametro pedigree
     * @param origen Parametro origen
     * @param anio Parametro anio
     * @return Devuelve un Objeto Linea
     */
    public Linea obtenerLinea(String nroAccion, String cruza, String pedigree, String origen, String anio) {
        session = HibernateUtil.getSession();
        // Returns null when no line has these five values, and uniqueResult throws if several do.
        Linea linea = (Linea) session.createQuery("FROM Linea AS l WHERE l.nroAccion = :nroAccion AND l.cruza = :cruza AND l.pedigree = :pedigree AND l.origen = :origen AND l.anio = :anio").setParameter("nroAccion", nroAccion).setParameter("cruza", cruza).setParameter("pedigree", pedigree).setParameter("origen", origen).setParameter("anio", anio).uniqueResult();
        session.close();
        return linea;
    }
    public static Linea obtenerLinea(Integer id) {
        session = HibernateUtil.getSession();
        // Returns null when no line has this id.
        Linea linea = (Linea) session.createQuery("FROM Linea AS l WHERE l.id = :id").setParameter("id", id).uniqueResult();
        session.close();
        return linea;
    }

    /**
     * Funcion que devuelve una lista de lineas segun el estado ( Activa o Inactiva ) y el año
     * @param activa estado de las lineas buscadas
     * @param anio año de las lineas; null, vacio o "&lt;Todos&gt;" para todos los años
     * @return Devuelve una lista de Lineas
     * @throws HibernateException
     */
    public List<Linea> obtenerLineas(boolean activa, String anio) throws HibernateException {
        session = HibernateUtil.getSession();
        Query q;
        if (anio == null || anio.trim().length() == 0 || anio.equals("<Todos>")) {
            q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
            q.setParameter("activa", activa);
        } else {
            q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa AND anio = :anio ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
            q.setParameter("activa", activa);
            q.setParameter("anio", anio);
        }
        List<Linea> lineas = q.list();
        session.close();
        return lineas;
    }
    
    public List<Linea> obtenerLineasUsadas(boolean activa, String anio, ArrayList<Linea> lineasSeleccionadas)throws HibernateException{        
        session = HibernateUtil.getSession();
        Query q;
        if (anio == null || anio.trim().length() == 0 || anio.equals("<Todos>")) {
            q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa and l.utilizada = true ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
            q.setParameter("activa", activa);
        } else {
            q = session.createQuery("FROM Linea AS l WHERE l.activa = :activa AND l.utilizada = true AND anio = :anio ORDER BY l.nroAccion,l.cruza,l.pedigree,l.origen");
            q.setParameter("activa", activa);
            q.setParameter("anio", anio);
        }      
        
        // Used lines with the given activa flag, optionally for one anio, excluding the lines
        // already selected. They are sorted by nroAccion and cruza only.
        Criteria crit=session.createCriteria(Linea.class);
        crit.add(Restrictions.eq("utilizada", true));
        crit.add(Restrictions.eq("activa",activa));        
        if(anio!=null && anio.trim().length()>0 && !anio.equals("<Todos>"))crit.add(Restrictions.eq("anio", anio));
        // The exclusion is added only when something is selected; with no selection, every used
        // line qualifies.
        if(lineasSeleccionadas!=null && lineasSeleccionadas.size()>0){
            Integer[] ids=new Integer[lineasSeleccionadas.size()];
            for(int x=0;x<lineasSeleccionadas.size(); x++){
                ids[x]=lineasSeleccionadas.get(x).getId();                
            }
            crit.add(Restrictions.not(Restrictions.in("id",ids)));
        }
        crit.addOrder(Order.asc("nroAccion"));
        crit.addOrder(Order.asc("cruza"));
        // REFRESH makes lines just marked as used by modificar show up here.
        crit.setCacheMode(CacheMode.REFRESH);
        System.out.println(crit.toString());
        List<Linea> lineas = crit.list();        
        
        session.close();
        return lineas;
    }

    /**
     * Funcion que Modifica una linea en base de datos si existe la linea.
     * @param linea Parametro de la linea que se quiere modificar
     * @return Devuelve un True si fue modificada en base de datos
     */
    public boolean modificar(Linea linea) {
        session = HibernateUtil.getSession();
        if (!existeLinea(linea)) {
            return false;
        } else {
            // Every successful modificar marks the line as used and stamps the current time. The
            // passed object is changed even before the merge.
            linea.setUtilizada(true);
            linea.setFechaUtilizacion(new Date());
            session.beginTransaction();
            session.merge(linea);
            session.getTransaction().commit();
            session.close();
            return true;
        }
    }

    /**
     * Funcion que Elimina una linea y setea la activa en false en base de datos.
     * @param linea Parametro de la linea que se quiere eliminar
     * @return Devuelve un True si fue eliminada en base de datos
     */
    public boolean eliminar(Linea linea) {
        // Soft delete. It is refused while any active Repeticion references the line; otherwise
        // activa, utilizada and fechaUtilizacion are cleared.
        if (perteneceEnsayo(linea)) {
            return false;
        }
        linea.setActiva(false);
        linea.setUtilizada(false);
        linea.setFechaUtilizacion(null);

        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(linea);
        session.getTransaction().commit();
        session.close();
        return true;
    }

    /**
     * Funcion privada que sirve para verificar la existencia de una linea antes de eliminarla.
     * @param linea linea a verificar
     * @return Devuelve un True si la Linea que se quiere eliminar pertenece a un Ensayo activo
     */
    private boolean perteneceEnsayo(Linea linea) {
        // Opens and closes its own session, which is why eliminar opens a new one afterwards.
        session = HibernateUtil.getSession();
        Long result = (Long) session.createQuery("SELECT COUNT (r.id) FROM Repeticion AS r WHERE r.linea = :linea AND r.activa=true").setParameter("linea", linea).uniqueResult();
        session.close();
        return (result > 0);
    }

    /**
     * Funcion para reactivar una linea en base de datos.
     * @param linea lineas
     * @return True si la linea fue reactionada.
     */
    public boolean reactivar(Linea linea) {
        // Only activa is restored. utilizada stays false, as eliminar left it.
        linea.setActiva(true);
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(linea);
        session.getTransaction().commit();
        session.close();
        return true;
    }

    /**
     * Quita la marca de utilizada y la fecha de utilizacion de todas las lineas activas.
     */
    public void reestablecerUtilizacionLineas(){
        // Loads active lines of every year first, since obtenerLineas closes its own session.
        // Then, in one transaction, it merges only those marked as used.
        List<Linea> lineas=obtenerLineas(true,null);
        session=HibernateUtil.getSession();
        session.beginTransaction();
        for(Linea linea: lineas){            
            if(linea.isUtilizada()){
                linea.setUtilizada(false);
                linea.setFechaUtilizacion(null);
                session.merge(linea);
            }
        }
        session.getTransaction().commit();
        session.close();
    }
}
