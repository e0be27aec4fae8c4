/*
 * Manages Enfermedad records through Hibernate and reports how often each one is used. Adding or
 * renaming is refused when another record already has the same descripcion, and deleting is
 * refused while any EnfermedadRepeticion still points to the record. Each of the four
 * obtenerEnfermedadesCantidad overloads loads the diseases with a nonzero ordenPROCAL through HQL.
 * It then runs a native SQL count with the same grouping and ordering and copies the counts onto
 * the entities by position. Most methods share one static Session opened lazily from
 * HibernateUtil; eliminar uses its own.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.model.Enfermedad;
import ar.com.ralvono.cseagro.model.Ensayo;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.math.BigInteger;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class EnfermedadController {

    private static EnfermedadController instance;
    private static Session session = null;

    public static EnfermedadController getInstance() {
        if (instance == null) {
            instance = new EnfermedadController();
        }
        return instance;
    }

    public boolean agregar(Enfermedad enferm) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // A matching descripcion makes this return false without writing; saveOrUpdate then
        // inserts or updates depending on whether the entity already has an identifier.
        if (existeEnfermedad(enferm)) {
            return false;
        }

        session.beginTransaction();
        session.saveOrUpdate(enferm);
        session.getTransaction().commit();
        return true;

    }

    private boolean existeEnfermedad(Enfermedad enfermedad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Loads every row with the same descripcion and uses the list size, so any count above
        // zero means it exists.
        Integer cantidad = session.createQuery("FROM Enfermedad AS e WHERE " + "e.descripcion = :descripcion")
                .setParameter("descripcion", enfermedad.getDescripcion()).list().size();
        return (cantidad > 0);
    }

    public List<Enfermedad> obtenerEnfermedades() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session.createQuery("FROM Enfermedad AS e ORDER BY e.descripcion").list();
        return enfermedades;
    }

    /**
     * Leaves out diseases whose ordenPROCAL is 0 and sorts by ordenPROCAL, breaking ties by
     * descripcion.
     */
    public List<Enfermedad> obtenerEnfermedadesOrderByProcal() throws HibernateException {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session
                .createQuery("FROM Enfermedad AS e WHERE e.ordenPROCAL != 0 ORDER BY e.ordenPROCAL, e.descripcion").list();

        return enfermedades;
    }

    public Enfermedad obtenerEnfermedad(int id) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        session = HibernateUtil.getSession();
        // Returns null when no disease has this id.
        Enfermedad enfermedad = (Enfermedad) session.createQuery("FROM Enfermedad AS e WHERE e.id = :id")
                .setParameter("id", id)
                .uniqueResult();
        return enfermedad;
    }

    public boolean eliminar(Enfermedad enfermedad) {
        // Uses its own session from HibernateUtil instead of the shared field.
        Session session = HibernateUtil.getSession();

        // Counts referencing repetitions by disease id; for example, a disease recorded in 2
        // repetitions gives 2, and the method returns false without deleting.
        Integer cantidad = session.createQuery("FROM EnfermedadRepeticion AS er WHERE " + "er.enfermedad.id = :e")
                .setParameter("e", enfermedad.getId()).list().size();

        if (cantidad > 0) {
            return false;
        }
        session.beginTransaction();
        session.delete(enfermedad);
        session.getTransaction().commit();

        return true;
    }

    public boolean modificar(Enfermedad enfermedad) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Another record with the same descripcion but a different id blocks the change; excluding
        // the record's own id lets it be saved with its description unchanged.
        if (session.createQuery("FROM Enfermedad AS e WHERE e.descripcion = :descripcion AND e.id <> :id")
                .setParameter("descripcion", enfermedad.getDescripcion())
                .setParameter("id", enfermedad.getId()).list().size() > 0) {
            return false;
        }
        session.beginTransaction();
        session.merge(enfermedad);
        session.getTransaction().commit();
        return true;
    }

    /**
     * Counts, for each disease with nonzero ordenPROCAL, its FilialCruzaEnfermedad links whose
     * cross belongs to the given filial, with both cross and filial active, and stores that count
     * in cantidadEnf.
     */
    public List<Enfermedad> obtenerEnfermedadesCantidad(Filial filial) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session.createQuery("SELECT e FROM FilialCruzaEnfermedad AS fce RIGHT JOIN fce.enfermedad AS e WHERE ordenPROCAL != 0"
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion").list();

        // The RIGHT JOIN keeps diseases without any link, and COUNT(fc.id) counts only rows
        // matched by the filtered subquery. So a disease with 3 links, of which 2 fall in active
        // crosses of this filial, gets 2, and an unlinked one gets 0.
        String select;

        // Select de la que contiene el count de cada enfermedad
        select = "SELECT COUNT(fc.id) AS cantidad FROM filialcruzaenfermedad AS fce RIGHT JOIN enfermedades AS e ON e.id = fce.enfermedad_id "
                + "LEFT JOIN (SELECT filialcruzas.* FROM filialcruzas "
                + "LEFT JOIN filiales ON filialcruzas.filial_id = filiales.id WHERE filialcruzas.filial_id=" + filial.getId().intValue()
                + " AND filialcruzas.activa = 1 AND filiales.activa = 1) AS fc ON fce.filialcruza_id = fc.id "
                + "WHERE e.ordenPROCAL != 0 "
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion;";

        // Each count arrives as a BigInteger and is narrowed with intValue.
        List<BigInteger> cantidades = session.createSQLQuery(select).list();

        // Counts are matched to diseases by index, so both queries must group by descripcion and
        // sort by ordenPROCAL then descripcion in the same way; the loop runs over the counts
        // list.
        for (int i = 0; i < cantidades.size(); i++) {
            enfermedades.get(i).setCantidadEnf(cantidades.get(i).intValue());
        }

        return enfermedades;
    }

    /**
     * Same counting, but the filial is chosen by name. FilialesEnum.obtenerIndice turns the name
     * into the value compared with the filiales.filial column, and every active cross of an active
     * filial with that value is included.
     */
    public List<Enfermedad> obtenerEnfermedadesCantidad(String filial) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session.createQuery("SELECT e FROM FilialCruzaEnfermedad AS fce RIGHT JOIN fce.enfermedad AS e WHERE ordenPROCAL != 0"
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion").list();

        String select;

        // Select de la que contiene el count de cada enfermedad
        select = "SELECT COUNT(fc2.id) AS cantidad FROM filialcruzaenfermedad AS fce RIGHT JOIN enfermedades AS e ON e.id = fce.enfermedad_id "
                + "LEFT JOIN  (SELECT fc.* FROM filialcruzas AS fc LEFT JOIN filiales AS f ON fc.filial_id = f.id "
                + "WHERE f.filial=" + FilialesEnum.obtenerIndice(filial).intValue() + " AND f.activa = 1 AND fc.activa = 1) AS fc2 ON fce.filialcruza_id = fc2.id "
                + "WHERE e.ordenPROCAL != 0 "
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion;";

        List<BigInteger> cantidades = session.createSQLQuery(select).list();

        for (int i = 0; i < cantidades.size(); i++) {
            enfermedades.get(i).setCantidadEnf(cantidades.get(i).intValue());
        }

        return enfermedades;
    }

    /**
     * Counts, per disease, the EnfermedadRepeticion rows whose repetition belongs to the given
     * trial, with both repetition and trial active; the ith count again goes to the ith disease.
     */
    public List<Enfermedad> obtenerEnfermedadesCantidad(Ensayo ensayo) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session.createQuery("SELECT e FROM EnfermedadRepeticion AS er RIGHT JOIN er.enfermedad AS e WHERE ordenPROCAL != 0"
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion").list();

        String select;

        // Select de la que contiene el count de cada enfermedad
        select = "SELECT COUNT(r2.id) AS cantidad FROM enfermedadrepeticion AS er RIGHT JOIN enfermedades AS e ON e.id = er.enfermedad_id "
                + "LEFT JOIN (SELECT r.id FROM repeticiones AS r LEFT JOIN ensayos AS ens ON r.ensayo_id = ens.id "
                + "WHERE ens.id=" + ensayo.getId() + " AND r.activa = 1 AND ens.activo = 1) AS r2 ON er.repeticion_id = r2.id "
                + "WHERE e.ordenPROCAL != 0 "
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion;";

        List<BigInteger> cantidades = session.createSQLQuery(select).list();

        for (int i = 0; i < cantidades.size(); i++) {
            enfermedades.get(i).setCantidadEnf(cantidades.get(i).intValue());
        }

        return enfermedades;
    }

    /**
     * Like the trial overload, but only counts repetitions whose nroRepeticion equals rep; for
     * example, rep 2 counts only repetitions with nroRepeticion 2 in that trial.
     */
    public List<Enfermedad> obtenerEnfermedadesCantidad(Ensayo ensayo, int rep) {
        if (session == null) {
            session = HibernateUtil.getSession();
        }
        // Obtengo mediante el query todas las Enfermedades 
        List<Enfermedad> enfermedades = session.createQuery("SELECT e FROM EnfermedadRepeticion AS er RIGHT JOIN er.enfermedad AS e WHERE ordenPROCAL != 0"
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion").list();

        String select;

        // Select de la que contiene el count de cada enfermedad
        select = "SELECT COUNT(r2.id) AS cantidad FROM enfermedadrepeticion AS er RIGHT JOIN enfermedades AS e ON e.id = er.enfermedad_id "
                + "LEFT JOIN (SELECT r.id FROM repeticiones AS r LEFT JOIN ensayos AS ens ON r.ensayo_id = ens.id "
                + "WHERE ens.id=" + ensayo.getId() + " AND r.nroRepeticion=" + rep + " AND r.activa = 1 AND ens.activo = 1) AS r2 ON er.repeticion_id = r2.id "
                + "WHERE e.ordenPROCAL != 0 "
                + "GROUP BY e.descripcion ORDER BY e.ordenPROCAL, e.descripcion;";

        List<BigInteger> cantidades = session.createSQLQuery(select).list();

        for (int i = 0; i < cantidades.size(); i++) {
            enfermedades.get(i).setCantidadEnf(cantidades.get(i).intValue());
        }

        return enfermedades;
    }
}
