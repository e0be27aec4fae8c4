/*
 * Creates, updates, deletes and lists BolsaSegregantes records, each linked to a FilialCruza,
 * through Hibernate. generar builds the bag records for one cross, but only when that cross has
 * none yet. It creates as many as the getCant_etiq value of the cross's harvest mode, and
 * generarBolsasSegregantes applies that step to a list of crosses. All methods share one static
 * Session opened lazily from HibernateUtil.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.BolsaSegregantes;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BolsaSegregantesController {

    private static BolsaSegregantesController instance;
    private static Session session = null;

    public static BolsaSegregantesController getInstance() {
        if (instance == null) {
            instance = new BolsaSegregantesController();
        }
        return instance;
    }

    public boolean agregar(BolsaSegregantes bolsaSegregantes) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session.beginTransaction();
        session.persist(bolsaSegregantes);
        session.getTransaction().commit();
        return true;
    }

    /**
     * Returns false and adds nothing when the cross already has bags. Otherwise it calls agregar
     * once per label count, each in its own committed transaction. For example, getCant_etiq of 3
     * gives three new records and true, while 0 gives none but still returns true.
     */
    public boolean generar(FilialCruza fcruza) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
//      Genero las etiquetas para las bolsas de etiquetas
        if (obtenerBolsasSegregantes(fcruza).size() == 0) {
            // Needs getModoCosecha to be non-null; generarBolsasSegregantes checks that before
            // calling.
            for (int i = 0; i < fcruza.getModoCosecha().getCant_etiq().intValue(); i++) {
                agregar(new BolsaSegregantes(fcruza));
            }

            return true;
        }
        return false;
    }

    public boolean modificar(BolsaSegregantes bolsaSegregantes) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }

        session.beginTransaction();
        session.merge(bolsaSegregantes);
        session.getTransaction().commit();
        return true;
    }

    public boolean eliminar(BolsaSegregantes bolsaSegregantes, boolean todas) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        try {
            session.beginTransaction();
            // With todas set, every bag of the same cross is deleted in this one transaction, and
            // the passed bag only serves to find that cross.
            if (todas) {
//               Obtengo todas las bolsas de esta fcruza
                List<BolsaSegregantes> bolsas = obtenerBolsasSegregantes(bolsaSegregantes.getFilialCruza());
                for (BolsaSegregantes bolsa : bolsas) {
                    session.delete(bolsa);
                }
            } else {
                session.delete(bolsaSegregantes);
            }
            session.getTransaction().commit();
            return true;
        } catch (HibernateException he) {
            System.out.println("Error en eliminar: " + he.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Counts the crosses that have a harvest mode, not the ones actually generated: a list of 4
     * crosses where one has no mode and one already has bags returns 3.
     */
    public int generarBolsasSegregantes(List<FilialCruza> filialesCruza) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
//        En este caso se va a informar la cantidad de cruza con la seleccion del modo de cosecha
        int e = 0;
        for (FilialCruza fcruza : filialesCruza) {
            if (fcruza.getModoCosecha() != null) {
                generar(fcruza);
                e++;
            }
        }
        return e;
    }

    public List<BolsaSegregantes> obtenerBolsasSegregantes(FilialCruza fcruza) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session.beginTransaction();
        Criteria crit = session.createCriteria(BolsaSegregantes.class);
        // The alias exposes the cross's properties, so results can be sorted by its nroParcela.
        crit.createAlias("filialCruza", "filialCruza");
        crit.add(Restrictions.eq("filialCruza", fcruza));
        crit.addOrder(Order.asc("filialCruza.nroParcela"));
        System.out.println(session.toString());
        return crit.list();
    }

    public List<BolsaSegregantes> obtenerBolsasSegregantes(List<FilialCruza> fcruzas) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session.beginTransaction();
        // Same query for several crosses at once, through an IN restriction on the cross.
        return session.createCriteria(BolsaSegregantes.class)
                .createAlias("filialCruza", "filialCruza")
                .add(Restrictions.in("filialCruza", fcruzas))
                .addOrder(Order.asc("filialCruza.nroParcela"))
                .list();
    }

    public BolsaSegregantes obtenerBolsaSegregante(int id) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session.beginTransaction();
        // Looks the bag up by id; null if none exists.
        return (BolsaSegregantes) session.createCriteria(BolsaSegregantes.class)
                .add(Restrictions.eq("id", id))
                .uniqueResult();
    }
}
