/*
 * Answers reporting queries over Repeticion rows: the years of active trials, the trials whose
 * first repetitions cover a given set of lines, a line's average yield in a trial, and the
 * repetitions of a cross. All methods share one static Hibernate session that is opened on first
 * use and kept open. buscarEnsayo first gathers trial ids through a Criteria projection, then
 * loads the matching Ensayo entities with a second HQL query. obtenerPromedio turns an HQL average
 * into a whole-number string.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Linea;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;

public class RepeticionController {

    private static RepeticionController instance;
    private static Session session = null;

    public static RepeticionController getInstance() {
        if (instance == null) {
            instance = new RepeticionController();
        }
        return instance;
    }

    public List<Integer> obtenerAnios() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Distinct years of active trials, newest first.
        return session.createQuery("SELECT DISTINCT anio FROM Ensayo AS e WHERE e.activo=true ORDER BY e.anio DESC").list();
    }

    // Busca ensayos a partir de la lista de las lineas
    public List<Ensayo> buscarEnsayo(List<Linea> lineas) {
        if (session == null) session = HibernateUtil.getSession();
        SessionFactory sessionFactory = HibernateUtil.getSessionFactory();
        // Evicts the query cache so the criteria below cannot reuse results cached by earlier
        // calls.
        if (sessionFactory != null) {
            (sessionFactory).evictQueries();
        }
        // REFRESH skips reading the second-level cache for these repetitions.
        Criteria critRepeticion = session.createCriteria(Repeticion.class).setCacheMode(CacheMode.REFRESH);
        // Only first repetitions with a positive recorded yield take part.
        critRepeticion.add(Restrictions.gt("pesoKGHA", ((double) 0)));
        critRepeticion.add(Restrictions.eq("nroRepeticion", 1));
        if (lineas != null && lineas.size() > 0) {
            Criteria critLinea = critRepeticion.createCriteria("linea");

            // Arma vectores con las ids y los nroAccion de las lineas
            Integer[] ids = new Integer[lineas.size()];
            String[] nroAccs = new String[lineas.size()];
            for (int x = 0; x < lineas.size(); x++) {
                ids[x] = lineas.get(x).getId();
                nroAccs[x] = lineas.get(x).getNroAccion();
            }

            // Lines are matched by nroAccion rather than id, so any line sharing an accession
            // number with one of those given also matches.
            critLinea.add(Restrictions.in("nroAccion", nroAccs));

            // Agrupa por ensayo y se queda con los que tienen tantas repeticiones como lineas recibidas
            String groupBy = "ensayo_id having count(*) = ".concat(String.valueOf(lineas.size()));
            String[] alias = new String[]{"ensayo_id"};
            Type[] types = new Type[]{Hibernate.INTEGER};
            // The raw SQL group projection returns each trial id as an INTEGER under the alias
            // ensayo_id, so the result list holds Integer ids.
            critRepeticion.setProjection(Projections.projectionList().add(Projections.sqlGroupProjection("ensayo_id", groupBy, alias, types)));
            System.out.println(critLinea.toString());
            System.out.println(critRepeticion.toString() + " : " + critRepeticion.getAlias().toString());
        } else {
            // Without lines, every trial with a qualifying first repetition is returned, each id
            // once.
            critRepeticion.setProjection(Projections.distinct(Projections.property("ensayo.id")));
        }

        List<Ensayo> ensayos = null;
        List<Integer> resQuery = critRepeticion.list();
        // No matching trial gives null rather than an empty list, so callers must check for null.
        if (resQuery.size() > 0) {
            // The trial ids feed an IN list that loads the full Ensayo entities.
            ensayos = (session.createQuery("FROM Ensayo WHERE id IN (:ensayos)")).setParameterList("ensayos", critRepeticion.list()).list();
        } else
            ensayos = null;
        return ensayos;
    }

    public String obtenerPromedio(Linea linea, Ensayo ens) {
        // The pattern has no grouping and no decimals, so an average of 3456.7 is returned as
        // "3457".
        NumberFormat formatterKGHA = new DecimalFormat("######0");

        String res = "0";
        Double prom;
        Query qry;
        if (session == null) session = HibernateUtil.getSession();
        // Without a trial the result stays "0".
        if (ens != null) {
            // Averages active repetitions with positive yield, up to the trial's configured
            // repetition count, over every line in that trial that shares this nroAccion.
            qry = session.createQuery("Select AVG(pesoKGHA) FROM Repeticion AS r WHERE r.activa = true AND r.pesoKGHA > 0 AND r.nroRepeticion <= :maxRepeticion AND r.linea.nroAccion = :nroAccion AND r.ensayo.id= :idEnsayo ");
            qry.setParameter("idEnsayo", ens.getId());
            qry.setParameter("maxRepeticion", ens.getCantidadRepeticiones());
            qry.setParameter("nroAccion", linea.getNroAccion());
            System.out.println(qry.getQueryString());
            prom = (Double) qry.uniqueResult();
            // AVG over no rows gives null, which is reported as 0.
            if (prom == null) prom = 0.0;
            try {
                res = formatterKGHA.format(prom);
            } catch (NumberFormatException e) {
                System.out.println("Promedio no Calculado: " + prom.toString());
                res = "0";
            }
        }
        return res;
    }

    public List<Repeticion> obtenerRepeticionesDeCruza(String cruza) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // The cruza value goes into LIKE as given, so callers supply any wildcards; only used,
        // active lines and active repetitions are returned.
        return session.createQuery("FROM Repeticion WHERE linea IN (SELECT id FROM Linea WHERE cruza LIKE :cruza AND utilizada = 1 AND activa = 1) AND activa = 1").setParameter("cruza", cruza).list();
    }
}
