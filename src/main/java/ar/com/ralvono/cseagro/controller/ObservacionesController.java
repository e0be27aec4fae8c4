/*
 * Records, lists and deletes the Observacion rows tied to a Repeticion, sharing one static
 * Hibernate session opened on first use and kept open across calls. Each added observation is
 * time-stamped at insert, and listings come back sorted by that timestamp, oldest first.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.Observacion;
import ar.com.ralvono.cseagro.model.Repeticion;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;

public class ObservacionesController {

    private static ObservacionesController instance;
    private static Session session = null;

    public static ObservacionesController getInstance() {
        if (instance == null) {
            instance = new ObservacionesController();
        }
        return instance;
    }

    public boolean agregar(Observacion observacion) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Overwrites any date the caller set with the current time.
        observacion.setFecha(new Date());
        session.beginTransaction();
        session.persist(observacion);
        session.getTransaction().commit();
        return true;
    }

    public List<Observacion> obtenerObservaciones(Repeticion repeticion) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Gives an empty list when the repetition has no observations.
        return session.createQuery("FROM Observacion AS o WHERE o.repeticion = :repeticion ORDER BY o.fecha").setParameter("repeticion", repeticion).list();
    }

    public boolean eliminarObservaciones(Repeticion repeticion) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session.beginTransaction();
        // Bulk HQL delete by repetition id, run in the database without loading the observations;
        // the count only drives the log line, and the method returns true even when no rows were
        // removed.
        Integer cantidad = session.createQuery("DELETE FROM Observacion o WHERE o.repeticion.id = :r").setParameter("r", repeticion.getId()).executeUpdate();
        session.getTransaction().commit();
        if (cantidad > 0) {
            System.out.println("Se eliminaron las observaciones!");
        }
        return true;
    }

    public boolean eliminarObservacion(Observacion obs) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Confirms the id is still stored, so an observation already gone returns false instead of
        // reaching delete.
        Integer cantidad = session.createQuery("FROM Observacion AS o WHERE o.id = :e").setParameter("e", obs.getId()).list().size();
        if (cantidad == 0) {
            return false;
        }
        session.beginTransaction();
        session.delete(obs);
        session.getTransaction().commit();
        return true;
    }
}
