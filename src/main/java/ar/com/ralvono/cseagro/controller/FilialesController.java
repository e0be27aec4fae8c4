/*
 * Stores and queries filial headers (Filial) and their per-plot entries (FilialCruza) through
 * Hibernate, and spreads testigos over lists of crosses. Callers get the single instance through
 * getInstance. Every method works on one static Session field. Most methods replace it with a new
 * session from HibernateUtil first, but existeParcela and existeFilial(Filial) read it as it
 * stands, so they depend on a caller such as guardarFiliales or agregarFiliales having opened it.
 * Write methods run inside a transaction, roll back on HibernateException, and then either wrap
 * the error in the application exception, rethrow it or return false. Queries only see rows with
 * activa=true, and removing headers by year or type just clears that flag.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.enums.FilialesEnum;
import ar.com.ralvono.cseagro.enums.IncrementosEnum;
import ar.com.ralvono.cseagro.exception.AgrologicException;
import ar.com.ralvono.cseagro.model.Anio;
import ar.com.ralvono.cseagro.model.Cruza;
import ar.com.ralvono.cseagro.model.Filial;
import ar.com.ralvono.cseagro.model.FilialCruza;
import ar.com.ralvono.cseagro.model.Testigo;
import ar.com.ralvono.cseagro.model.TipoCosecha;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class FilialesController {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static FilialesController instance = null;
    /**
     * Shared by every method and every caller. Each call to HibernateUtil.getSession overwrites
     * it, so a helper that reads it without reassigning it works on whichever session the most
     * recent call left here.
     */
    private static Session session = null;

    public static FilialesController getInstance() {
        if (instance == null) {
            instance = new FilialesController();
        }

        return instance;
    }

    /**
     * Walks the crosses in list order and marks one cross at the start of each block of
     * intervaloSeleccionado + 1 crosses, cycling through the testigos. With interval 3 and
     * testigos [A, B], crosses 1, 5 and 9 get A, B and A, and all other crosses get null. Marks
     * are only set when filialEnum is F1; for any other type every cross is cleared. All merges
     * commit together at the end, and the method returns true whenever it completes.
     */
    public boolean asignarTestigos(List<Cruza> cruzas, List<Testigo> testigos, Integer intervaloSeleccionado, FilialesEnum filialEnum) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        /* Destribuye los indicadores de testigos en las Cruzas*/

        Integer pct = 1;
        // The array is indexed by cont, which wraps back to 0. With an empty testigos list,
        // reading index 0 on the next line throws ArrayIndexOutOfBoundsException before any cross
        // is touched.
        Object[] testigosArray = testigos.toArray();
        int cantidadTestigos = testigos.size();
        int cont = 0;
        Testigo t = (Testigo) testigosArray[cont];

        for (Cruza c : cruzas) {
            // Cleared on every pass, so a cross that is not at a block start loses any testigo
            // left over from an earlier assignment.
            c.setTestigoF1(null);
            if (pct == 1 && filialEnum == FilialesEnum.F1) {
                c.setTestigoF1(t);
            }

            // Trace with interval 3: on the fourth cross pct is 4, so it resets to 0 and the next
            // testigo is loaded; the pct++ below makes it 1, so the fifth cross starts the new
            // block.
            if (pct > intervaloSeleccionado) {
                pct = 0;
                cont++;
                if (cont >= cantidadTestigos) {
                    cont = 0;
                }
                t = (Testigo) testigosArray[cont];
            }
            // merge copies the cross's state into this session; the change is written by the
            // commit after the loop.
            session.merge(c);
            pct++;
        }
        session.getTransaction().commit();
        return true;
    }

    /**
     * Saves a header and its entries in one transaction. It needs an active header of the same
     * year and type to exist after the save. When isNew is true, it refuses any plot number that
     * is already used by an active entry of that year and type. Errors from the header check and
     * the plot check are the application exception, not HibernateException, so they skip the catch
     * block and propagate after their own rollback.
     */
    public void guardarFiliales(Filial filial, List<FilialCruza> filialCruzas, boolean isNew) throws AgrologicException {
        session = HibernateUtil.getSession();
        session.beginTransaction();

        try {
            // A creation date set earlier is kept; only a missing one is filled with the current
            // time.
            if (filial.getFechaCreacion() == null) {
                filial.setFechaCreacion(new Date());
            }
            session.saveOrUpdate(filial);

            // Runs on the session opened above, after the saveOrUpdate. It matches only on year,
            // type and activa, so a header that is saved inactive fails this check.
            if (!existeFilial(filial)) {
                session.getTransaction().rollback();
                throw new AgrologicException("No esta creada la filial cabecera");
            }

            for (FilialCruza fcruza : filialCruzas) {
                if (isNew) {
                    //se valida las parcelas repetidas con el mismo tipo de filial
                    if (fcruza.getNroParcela() != null) {
                        // existeParcela reads the shared session that was set at the start of this
                        // method.
                        if (existeParcela(filial.getAnio(), filial.getFilial(), fcruza.getNroParcela())) {
                            session.getTransaction().rollback();
                            throw new AgrologicException("El numero de Parcela ya Existe en el tipo de filial, verificar!");
                        }
                    }
                }

                // Entries that have no header yet are attached to the one being saved.
                if (fcruza.getFilial() == null) {
                    fcruza.setFilial(filial);
                }

                // Entries with no id are saved as new rows. Existing ones are merged, which copies
                // their state onto the persistent instance instead of reattaching the object that
                // was passed in.
                if (fcruza.getId() == null) session.saveOrUpdate(fcruza); else session.merge(fcruza);
            }

        } catch (org.hibernate.HibernateException e) {
            // The Hibernate message is not carried into the thrown exception; only a fixed text is
            // kept.
            session.getTransaction().rollback();
            throw new AgrologicException("No se pudieron guardar las filiales");
        }
        // The commit and close happen only when neither the checks nor Hibernate threw.
        session.getTransaction().commit();
        session.close();
    }

    /**
     * Does not open a session of its own; it queries the shared one. The WHERE conditions on f
     * drop entries without a header, and each matching row counts once, so any match returns true.
     */
    public boolean existeParcela(Anio anio, FilialesEnum filialEnum, int nroParcela) {
        Integer cantidad = session.createQuery("FROM FilialCruza AS fc LEFT JOIN fc.filial AS f WHERE f.anio = :anio AND f.filial = :filial AND fc.nroParcela = :nroParcela AND f.activa=true")
                .setParameter("anio", anio)
                .setParameter("filial", filialEnum)
                .setParameter("nroParcela", nroParcela)
                .list().size();
        return cantidad > 0;

    }

    /**
     * Same test as existeParcela, but by the entry's designacion instead of its plot number, and
     * it opens a new shared session first.
     */
    public boolean existeFilialCruza(Anio anio, FilialesEnum filialEnum, String designacion) {
        session = HibernateUtil.getSession();
        Integer cantidad = session.createQuery("FROM FilialCruza AS fc LEFT JOIN fc.filial AS f WHERE f.anio = :anio AND f.filial = :filial AND fc.designacion = :designacion AND f.activa=true")
                .setParameter("anio", anio)
                .setParameter("filial", filialEnum)
                .setParameter("designacion", designacion)
                .list().size();
        return cantidad > 0;

    }

    /**
     * Si existe una filial con el mismo año, tipo de filial y descripcion.
     *
     * @param anio
     * @param filialEnum
     * @param designacion
     * @return boolean
     */
    public boolean existeFilial(Anio anio, FilialesEnum filialEnum, String designacion) {
        // The designacion argument is compared with the header's descripcion property.
        session = HibernateUtil.getSession();
        Integer cantidad = session.createQuery("FROM Filial AS f WHERE f.anio = :anio AND f.filial = :filial AND f.descripcion = :designacion AND f.activa=true")
                .setParameter("anio", anio)
                .setParameter("filial", filialEnum)
                .setParameter("designacion", designacion)
                .list().size();
        return cantidad > 0;

    }

    public boolean existeFilial(Anio anio, FilialesEnum filialEnum) {
        // Same test as existeFilial(Filial), but it takes year and type directly and opens a new
        // shared session.
        session = HibernateUtil.getSession();
        Integer cantidad = session.createQuery("FROM Filial AS f WHERE f.anio = :anio AND f.filial = :filial AND f.activa=true")
                .setParameter("anio", anio)
                .setParameter("filial", filialEnum)
                .list().size();
        return cantidad > 0;

    }

    /**
     * Creates new headers and builds their entries from the given cross lists, all in one
     * transaction. F1 headers get one entry per cross in cruzasF1, using nroParcelaF1. F1vv
     * headers get one entry per cross in cruzasF1vv, using nroParcelaF1vv. F2 headers reuse
     * cruzasF1, using nroParcelaF2. Any failure undoes every header in the batch.
     */
    public void agregarFiliales(List<Filial> filiales, List<Cruza> cruzasF1, List<Cruza> cruzasF1vv) throws AgrologicException {
        session = HibernateUtil.getSession();

        session.beginTransaction();
        try {
            for (Filial filial : filiales) {
                //validacion de salida
                if (filial.getFilial() == FilialesEnum.F1vv) {
                    // Checked before this header is saved. The query matches any active F1vv
                    // header of the same year, so a year that already has one is refused.
                    if (existeFilial(filial)) {
                        session.getTransaction().rollback();
                        throw new AgrologicException("No se pudieron guardar las filiales VV");
                    }
                }

                // The creation date is always overwritten here, unlike guardarFiliales, which only
                // fills a missing one.
                filial.setFechaCreacion(new Date());
                session.save(filial);
                if (filial.getFilial() == FilialesEnum.F1) {
                    for (Cruza cruza : cruzasF1) {
                        // The cross is persisted before the entry that references it is saved.
                        session.saveOrUpdate(cruza);
                        FilialCruza fc = new FilialCruza(filial, cruza, cruza.getNroParcelaF1());
                        String s = fc.calcularPedigreeAbierto();
                        fc.setCruza(cruza);
                        fc.setPedigreeAbierto(s);
                        // Only crosses that were given a testigo, for example by asignarTestigos,
                        // pass it on to the entry.
                        if (cruza.getTestigoF1() != null) {
                            fc.setTestigo(cruza.getTestigoF1());
                        }
                        session.save(fc);
                    }
                }

                if (filial.getFilial() == FilialesEnum.F1vv) {
                    for (Cruza cruza : cruzasF1vv) {
                        //Solo se guardan las Cruzas que todavia no existen
                        if (cruza.getId() == null) {
                            session.saveOrUpdate(cruza);
                        }
                        FilialCruza fc = new FilialCruza(filial, cruza, cruza.getNroParcelaF1vv());
                        // Trimmed father and mother pedigrees joined with a slash; for example,
                        // "A1 " and " B2" give "A1/B2". Both parents and both pedigrees must be
                        // non-null.
                        String s = cruza.getPadre().getPedigree().trim() + "/" + cruza.getMadre().getPedigree().trim();
                        fc.setPedigreeAbierto(s);
                        session.save(fc);
                    }

                }

                if (filial.getFilial() == FilialesEnum.F2) {
                    // These crosses are not saved here, so each one must already be persistent or
                    // have been saved by an F1 header earlier in the same list.
                    for (Cruza cruza : cruzasF1) {
                        FilialCruza fc = new FilialCruza(filial, cruza, cruza.getNroParcelaF2());
                        session.save(fc);
                    }

                }

            }
        } catch (HibernateException ex) {
            // The message is printed to standard output before the rollback and the wrapped
            // rethrow.
            System.out.println(ex.getMessage());
            session.getTransaction().rollback();
            throw new AgrologicException("No se pudieron guardar las filiales");
        }
        session.getTransaction().commit();
        session.close();

    }

    /**
     * Soft-deletes every active header of the year by clearing activa; their entries are left
     * unchanged.
     */
    public void eliminarFiliales(Anio anio) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        List<Filial> filiales = session.createCriteria(Filial.class)
                .add(Restrictions.eq("anio", anio))
                .add(Restrictions.eq("activa", true))
                .list();

        for (Filial filial : filiales) {
            filial.setActiva(false);
            session.merge(filial);
        }
        session.getTransaction().commit();
        session.close();

    }

    //verifica si existe una filial activa con el mismo año y tipo de filial
    public boolean existeFilial(Filial filial) {
        // Uses the shared session without opening one; the methods in this class call it only
        // after they have set that session.
        Integer cantidad = session.createQuery("FROM Filial AS f WHERE f.anio = :anio AND f.filial = :filial AND f.activa=true")
                .setParameter("anio", filial.getAnio())
                .setParameter("filial", filial.getFilial())
                .list().size();
        return cantidad > 0;
    }

    public boolean existeFilialSeleccionada(Filial filial) {
        Integer cantidad = 0;
        // A null filial returns false without any query. Otherwise the method opens and closes its
        // own session.
        if (filial != null) {
            session = HibernateUtil.getSession();
            cantidad = session.createQuery("FROM Filial AS f WHERE f.anio = :anio AND f.filial = :filial AND f.activa=true")
                    .setParameter("anio", filial.getAnio())
                    .setParameter("filial", filial.getFilial())
                    .list().size();
            session.close();
        }
        return cantidad > 0;
    }

    public List<Filial> obtenerFiliales(Filial f) throws HibernateException {
        session = HibernateUtil.getSession();
        // Matches by id, so the list holds at most one active header. The session stays open, so
        // the returned entities stay attached to it until another call replaces the shared
        // session.
        List<Filial> filial = session.createCriteria(Filial.class)
                .add(Restrictions.eq("id", f.getId()))
                .add(Restrictions.eq("activa", true))
                .list();

        return filial;
    }

    public List<Filial> obtenerFiliales(Anio anio, FilialesEnum filial) throws HibernateException {
        session = HibernateUtil.getSession();
        // Loads the cruzas association of each active header of that year and type in the same
        // query through a join.
        List<Filial> filiales = session.createCriteria(Filial.class)
                .setFetchMode("cruzas", FetchMode.JOIN)
                .add(Restrictions.eq("anio", anio))
                .add(Restrictions.eq("filial", filial))
                .add(Restrictions.eq("activa", true))
                .list();

        return filiales;
    }

    public List<Filial> obtenerFiliales(Anio anio) throws HibernateException {
        session = HibernateUtil.getSession();
        // Active headers of the year, grouped by type and sorted by type.
        return (session.createQuery("FROM Filial AS f WHERE f.activa=true AND f.anio = :anio GROUP BY f.filial ORDER BY f.filial")
                .setParameter("anio", anio).list());
    }

    public List<Filial> obtenerFilialesCabecera(Anio anio, List<FilialesEnum> filial) throws HibernateException {
        session = HibernateUtil.getSession();

        // Returns active headers of the year whose type is in the given list. The session is
        // closed before returning, so the results are detached.
        List<Filial> filialesF2 = session.createQuery("FROM Filial AS f WHERE f.anio = :anio AND f.activa = true AND f.filial IN (:filial)")
                .setParameter("anio", anio)
                .setParameterList("filial", filial)
                .list();

        session.close();
        return filialesF2;
    }

    public boolean existenFiliales(Anio anioSeleccionado) {
        session = HibernateUtil.getSession();
        // COUNT always returns one Long row, so a year with no active headers gives 0, not null.
        Long cantidad = (Long) session.createQuery("SELECT COUNT(f.id) FROM Filial AS f WHERE f.anio = :anio AND f.activa = true")
                .setParameter("anio", anioSeleccionado)
                .uniqueResult();
        session.close();
        return cantidad > 0;
    }

    public boolean existenFiliales(Anio anioSeleccionado, FilialesEnum filial) {
        session = HibernateUtil.getSession();
        // The unqualified filial in the WHERE clause is the header's type property.
        Long cantidad = (Long) session.createQuery("SELECT COUNT(f.id) FROM Filial AS f WHERE f.anio = :anio AND f.activa = true AND filial=:filial")
                .setParameter("anio", anioSeleccionado)
                .setParameter("filial", filial)
                .uniqueResult();
        session.close();
        return cantidad > 0;
    }

    public Cruza obtenerCruzaDeFilialParcelaEnF1(Anio anio, Integer nroParcela) {
        return null;
    }

    /**
     * save treats the header as a new row, and each cross is merged. On a Hibernate failure the
     * method rolls back, closes the session and rethrows the original exception.
     */
    public void actualizarFiliales(Filial filial, List<Cruza> cruzas) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        try {
            session.save(filial);
            for (Cruza cruza : cruzas) {
                session.merge(cruza);
            }
        } catch (HibernateException e) {
            session.getTransaction().rollback();
            session.close();
            throw e;
        }
        session.getTransaction().commit();
        session.close();
    }

    public List<Cruza> obtenerCruzas(Anio anio, FilialesEnum filialEnum) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        // uniqueResult returns null when no active header matches and throws when more than one
        // does.
        Filial filial = (Filial) session.createCriteria(Filial.class)
                .setFetchMode("cruzas", FetchMode.SELECT)
                .add(Restrictions.eq("anio", anio))
                .add(Restrictions.eq("filial", filialEnum))
                .add(Restrictions.eq("activa", true))
                .uniqueResult();
        List<Cruza> clone = new ArrayList<>();
        return (filial == null) ? null : clone;
    }

    /**
     * Returns entries that have a cross and whose active header matches the year, type and vv
     * flag. The tipoCosecha filter, on the entry itself, applies only when it is non-null.
     * DISTINCT_ROOT_ENTITY removes repeated entries that the join to the header can produce.
     */
    public List<FilialCruza> obtenerFilialCruzas(Anio anio, FilialesEnum filialEnum, Boolean vv, TipoCosecha tipoCosecha) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        Criteria crit = session.createCriteria(FilialCruza.class)
                .createAlias("filial", "f")
                .setFetchMode("f", FetchMode.JOIN)
                .add(Restrictions.isNotNull("cruza"))
                .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
                .add(Restrictions.eq("f.anio", anio))
                .add(Restrictions.eq("f.filial", filialEnum))
                .add(Restrictions.eq("f.vv", vv))
                .add(Restrictions.eq("f.activa", true));

        if (tipoCosecha != null) {
            crit.add(Restrictions.eq("tipoCosecha", tipoCosecha));
        }
        // Prints the criteria description to standard output.
        System.out.println(crit.toString());
        List<FilialCruza> fcruzas = (List<FilialCruza>) crit.list();
        session.getTransaction().commit();
        return fcruzas;
    }

    public FilialCruza obtenerFilialCruza(Anio anio, Integer nroParcela) {
        session = HibernateUtil.getSession();
        Criteria crit = session.createCriteria(FilialCruza.class)
                .createAlias("filial", "f")
                .setFetchMode("f", FetchMode.JOIN)
                .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
                .add(Restrictions.eq("f.anio", anio))
                .add(Restrictions.eq("f.activa", true))
                .add(Restrictions.eq("nroParcela", nroParcela));

        // Plot numbers are not narrowed by header type here. It returns null when there is no
        // match and throws when two active entries of the year share the plot number.
        FilialCruza fcruza = (FilialCruza) crit.uniqueResult();
        return fcruza;
    }

    public List<FilialCruza> obtenerFilialCruzas(Anio anio, Filial filial) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        // Entries of one header, also required to match the year, the header's vv flag and an
        // active header.
        Criteria crit = session.createCriteria(FilialCruza.class)
                .createAlias("filial", "f")
                .setFetchMode("f", FetchMode.JOIN)
                .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY)
                .add(Restrictions.eq("filial", filial))
                .add(Restrictions.eq("f.anio", anio))
                .add(Restrictions.eq("f.vv", filial.isVv()))
                .add(Restrictions.eq("f.activa", true));
        List<FilialCruza> fcruzas = (List<FilialCruza>) crit.list();
        session.getTransaction().commit();
        return fcruzas;
    }

    public List<FilialCruza> obtenerFilialCruzas(List<Filial> filiales) {
        // Reuses the shared session when it is still open, and opens a new one otherwise.
        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSession();
        }
        if (filiales == null) {
            return null;
        }
        session.beginTransaction();
        Criteria crit = session.createCriteria(FilialCruza.class)
                .add(Restrictions.in("filial", filiales))
                .add(Restrictions.eq("activa", true));

        List<FilialCruza> fcruzas;
        // The filter here is on the entries' own activa flag. An empty header list skips the query
        // and returns a new empty list.
        if (filiales.size() > 0) {
            fcruzas = (List<FilialCruza>) crit.list();
            session.getTransaction().commit();
        } else {
            fcruzas = new ArrayList<>();
        }

        return fcruzas;
    }

    /**
     * Soft-deletes the active headers of one year and type by clearing activa.
     */
    public void eliminarFiliales(Anio anio, FilialesEnum filialSeleccionada) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        List<Filial> filiales = session.createCriteria(Filial.class)
                .add(Restrictions.eq("anio", anio))
                .add(Restrictions.eq("filial", filialSeleccionada))
                .add(Restrictions.eq("activa", true))
                .list();

        for (Filial filial : filiales) {
            filial.setActiva(false);
            session.merge(filial);
        }
        session.getTransaction().commit();
        session.close();
    }

    public Integer getMaxNroParcela(Anio anioFilial, FilialesEnum filialEnum) {
        session = HibernateUtil.getSession();

        // MAX over no rows gives null, so callers get null when the year and type have no active
        // entries.
        Integer cantidad = (Integer) session.createQuery("SELECT MAX(fc.nroParcela) FROM FilialCruza AS fc  LEFT JOIN fc.filial as f WHERE f.anio = :anio AND f.activa = true AND f.filial=:filial")
                .setParameter("anio", anioFilial)
                .setParameter("filial", filialEnum)
                .uniqueResult();
        session.close();
        return cantidad;

    }

    /**
     * Returns false instead of throwing when the save fails. On success it prints the header's
     * control date.
     */
    public boolean actualizar(Filial filial) {
        session = HibernateUtil.getSession();
        try {
            session.beginTransaction();
            session.saveOrUpdate(filial);
            session.getTransaction().commit();
            System.out.println("Filial Actualizada: " + filial.getFechaControl());
        } catch (HibernateException e) {
            session.getTransaction().rollback();
            session.close();
            return false;
        }

        session.close();
        return true;
    }

    public Integer getMaxNroParcela(Filial filial) {
        session = HibernateUtil.getSession();
        // Looks at every entry of the header, active or not; it returns null when the header has
        // none.
        Integer cantidad = (Integer) session.createQuery("SELECT MAX(fc.nroParcela) FROM FilialCruza AS fc  WHERE fc.filial = :fil")
                .setParameter("fil", filial)
                .uniqueResult();
        session.close();
        return cantidad;
    }

    public Integer getMinNroParcela(Filial filial) {
        session = HibernateUtil.getSession();
        // Plot numbers of zero or less are ignored; for plots 0, 5 and 7 the result is 5. It
        // returns null when no plot is positive.
        Integer cantidad = (Integer) session.createQuery("SELECT MIN(fc.nroParcela) FROM FilialCruza AS fc  WHERE fc.filial = :fil and fc.nroParcela > 0")
                .setParameter("fil", filial)
                .uniqueResult();
        session.close();
        return cantidad;
    }

    public Integer getCantRegistros(Filial filial) {
        session = HibernateUtil.getSession();
        // Counts inactive entries too; the Long count is narrowed to int.
        Long cantidad = (Long) session.createQuery("SELECT COUNT(*) FROM FilialCruza AS fc  WHERE fc.filial = :fil ")
                .setParameter("fil", filial)
                .uniqueResult();
        session.close();
        return cantidad.intValue();
    }

    public Integer getMaxNroOrden(Filial filial) {
        session = HibernateUtil.getSession();
        // Looks only at active entries of the header; it returns null when there are none.
        Integer cantidad = (Integer) session.createQuery("SELECT MAX(fc.nroOrden) FROM FilialCruza AS fc  WHERE fc.filial = :fil and activa = true")
                .setParameter("fil", filial)
                .uniqueResult();
        session.close();
        return cantidad;
    }

    public Integer recuperarMaxNroParcela(Anio anio) {
        session = HibernateUtil.getSession();
        // Covers every active header of the year, whatever its type.
        Integer cantidad = (Integer) session.createQuery("SELECT MAX(fc.nroParcela) FROM FilialCruza AS fc  LEFT JOIN fc.filial as f WHERE f.anio = :anio AND f.activa = true")
                .setParameter("anio", anio)
                .uniqueResult();
        session.close();
        // A year with no entries gives 0 instead of null.
        if (cantidad == null) {
            cantidad = 0;
        }
        return cantidad;
    }

    /**
     * Each single-entry operation below opens its own session, commits one transaction and closes
     * the session.
     */
    public void agregarFilialCruza(FilialCruza fcruza) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.saveOrUpdate(fcruza);
        session.getTransaction().commit();
        session.close();
    }

    public void modificarFilialCruza(FilialCruza fcruza) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(fcruza);
        session.getTransaction().commit();
        session.close();
    }

    public void desactivarFilialCruza(FilialCruza fcruza) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        // Soft delete: the entry is kept and only marked inactive.
        fcruza.setActiva(false);
        session.merge(fcruza);
        session.getTransaction().commit();
        session.close();
    }

    public void eliminarFilialCruza(FilialCruza fcruza) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        // Hard delete: the row is removed.
        session.delete(fcruza);
        session.getTransaction().commit();
        session.close();
    }

    /**
     * The designacion argument is used as a LIKE pattern without change, so callers supply any
     * wildcards, for example "%ABC%". The subquery finds crosses named in an active entry under an
     * active header. The outer query then returns every entry of those crosses, including inactive
     * ones and entries of other headers.
     */
    public List<FilialCruza> obtenerFilialCruzasConDescripcion(String designacion) {
        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSession();
        }

        List<FilialCruza> fc = session.createQuery("SELECT f FROM FilialCruza "
                + "AS f WHERE cruza IN (SELECT fc.cruza FROM FilialCruza AS fc "
                + "LEFT JOIN fc.filial AS fi WHERE (fc.designacion LIKE :designacion "
                + "OR fc.pedigree LIKE :designacion) AND fc.activa = 1 AND fi.activa "
                + "= 1)")
                .setParameter("designacion", designacion)
                .list();

        return fc;
    }

    public boolean renumerarParcelasFilialCruza(Anio anio, Integer ParcelaEliminada) {
        return true;
    }

    /**
     * Saves or updates the header and merges each entry in one transaction. It returns false after
     * a rollback instead of throwing.
     */
    public boolean actualizarFilialesCruza(Filial filial, List<FilialCruza> fcruzas) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        try {
            session.saveOrUpdate(filial);
            for (FilialCruza fcruza : fcruzas) {
                session.merge(fcruza);
            }
        } catch (HibernateException e) {
            session.getTransaction().rollback();
            session.close();
            return false;
        }
        session.getTransaction().commit();
        session.close();
        return true;
    }

    public boolean remplazarFilialesCruza(Filial filial, List<FilialCruza> fcruzas) {
        session = HibernateUtil.getSession();
        session.beginTransaction();
        try {
            session.saveOrUpdate(filial);
            // Every entry is queued for deletion before any of them is saved again; both steps are
            // applied at the single commit.
            for (FilialCruza fcruza : fcruzas) {
                session.delete(fcruza);
            }

            for (FilialCruza fcruza : fcruzas) {
                session.saveOrUpdate(fcruza);
            }

        } catch (HibernateException e) {
            session.getTransaction().rollback();
            session.close();
            return false;
        }
        session.getTransaction().commit();
        session.close();
        return true;
    }

    /**
     * Hard-deletes one header and all its entries. The entries are loaded first through
     * obtenerFilialCruzas, and then a fresh shared session is opened for the deletes. On a
     * Hibernate failure it rolls back and returns without telling the caller.
     */
    public void eliminarFiliales(Anio anioFilial, Filial filial) {
        List<FilialCruza> fcruzas = obtenerFilialCruzas(anioFilial, filial);
        session = HibernateUtil.getSession();
        session.beginTransaction();

        try {
            for (FilialCruza fcruza : fcruzas) {
                // merge returns an instance attached to the current session, and that instance is
                // the one passed to delete.
                session.delete(session.merge(fcruza));
            }
            // The header is removed after its entries, since each entry references it.
            session.delete(session.merge(filial));
        } catch (HibernateException e) {
            session.getTransaction().rollback();
            session.close();
            return;
        }
        session.getTransaction().commit();
        session.close();
    }

    public String getNroIncrementoHermano(Filial filial, Cruza cruza) {
        String res = null;
        session = HibernateUtil.getSession();

        // Finds the one non-empty incremento shared by entries of the same header and cross. It
        // returns null when none has a value and throws when two different values exist.
        res = (String) session.createQuery("SELECT DISTINCT fc.incremento FROM FilialCruza AS fc  WHERE fc.filial = :fil AND fc.cruza = :cruza AND fc.incremento <> '' AND fc.incremento IS NOT NULL ")
                .setParameter("fil", filial)
                .setParameter("cruza", cruza)
                .uniqueResult();

        session.close();
        return res;
    }

    public void setNroIncrementoHermano(Filial filial, Cruza cruza, String inc) {
        session = HibernateUtil.getSession();
        session.beginTransaction();

        // Bulk update: entries of the same header and cross with an empty or null incremento
        // receive inc, and values already set are kept. Entities already loaded in memory are not
        // refreshed by it.
        session.createQuery("UPDATE FilialCruza fc SET fc.incremento = :inc  WHERE fc.filial = :fil AND fc.cruza = :cruza AND ( fc.incremento = '' OR fc.incremento IS NULL) ")
                .setParameter("fil", filial)
                .setParameter("cruza", cruza)
                .setParameter("inc", inc)
                .executeUpdate();
        session.getTransaction().commit();
        session.close();

    }

    public void setNroIncrementoHermano(FilialCruza fc, IncrementosEnum inc, Integer nro) {
        session = HibernateUtil.getSession();
        session.beginTransaction();

        // Fills inc_nivel and inc_numero on the sibling entries of fc, meaning the same header and
        // cross but fc excluded, that have no level yet. With three entries of one cross, where
        // one is fc and one already has a level, only one row changes.
        session.createQuery("UPDATE FilialCruza fc SET fc.inc_nivel = :inc , fc.inc_numero = :nro  WHERE fc <> :fc AND fc.filial = :fil AND fc.cruza = :cruza AND ( fc.inc_nivel IS NULL ) ")
                .setParameter("fc", fc)
                .setParameter("fil", fc.getFilial())
                .setParameter("cruza", fc.getCruza())
                .setParameter("inc", inc)
                .setParameter("nro", nro)
                .executeUpdate();
        session.getTransaction().commit();
        session.close();

    }

    public List<Anio> obtenerAnios() throws HibernateException {
        // Reuses the shared session while it is open.
        if (session == null || !session.isOpen()) {
            session = HibernateUtil.getSession();
        }

        // Distinct years that have at least one active header, newest first.
        return session.createQuery("SELECT f.anio FROM Filial AS f "
                + "WHERE f.activa=true GROUP BY f.anio ORDER BY f.anio DESC")
                .list();
    }

}
