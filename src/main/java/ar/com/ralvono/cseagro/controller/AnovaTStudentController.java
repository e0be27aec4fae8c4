/*
 * Looks up Student t values stored in the AnovaTStudent table by alfa and gl, through static
 * methods sharing one lazily opened Session. Both lookups halve alfa and limit gl to 100 before
 * querying. For example, alfa 0.05 with gl 150 is looked up as alfa 0.025 with gl 100.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaTStudent;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaTStudentController {
	
	private static Session session = null;
	
	/**
	 * Returns every stored row, unordered.
	 */
	public static List<AnovaTStudent> obtenerAnovaTStudents(){
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		
		return session.createQuery("FROM AnovaTStudent").list();
	}
	
	/**
	 * alfa is compared by exact equality, so the halved value must match the stored number
	 * exactly. Returns null when no row matches or when more than one does.
	 */
	public static Double obtenerT(Double alfa, Integer gl) {
		Double t;
		alfa = alfa/2;
		if (gl > 100){
			gl = 100;
		}
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		try {
			t = (Double) session.createQuery(
					"SELECT t FROM AnovaTStudent WHERE alfa = :alfa AND gl= :gl ")
					.setParameter("alfa", alfa)
					.setParameter("gl", gl)
					.uniqueResult();

		} catch (NonUniqueResultException e) {
			t = null;
		}
		return t;
	}

	/**
	 * Applies the same alfa halving and gl limit as obtenerT, but returns the whole row; null when
	 * none or several match.
	 */
	public static AnovaTStudent obtenerAnovaTStudent(Double alfa, Integer gl) {
		AnovaTStudent anovaTStudent;
		alfa = alfa/2;
		if (gl > 100){
			gl = 100;
		}
		if (session == null) {
			session = HibernateUtil.getSession();
		}
		
		try {
			anovaTStudent = (AnovaTStudent) session.createQuery(
					"FROM AnovaTStudent AS ts WHERE ts.alfa = :alfa and ts.gl= :gl ")
					.setParameter("alfa", alfa)
					.setParameter("gl", gl)
					.uniqueResult();

		} catch (NonUniqueResultException e) {
			anovaTStudent = null;
		}
		return anovaTStudent;
	}

}
