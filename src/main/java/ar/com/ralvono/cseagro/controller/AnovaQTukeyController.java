package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaQTukey;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

/**
 * Static lookups into the Tukey q table through a shared session that is opened on first use.
 */
public class AnovaQTukeyController {
	
	private static Session session = null;
	
	public static List<AnovaQTukey> obtenerAnovaQTukeys(){
		if (session == null) session = HibernateUtil.getSession();				
    	return  session.createQuery("FROM AnovaQTukey").list();
	}
	
	public static Double obtenerQ(Double alfa, Integer gl, Integer n)
	{	
		Double q = null;

		//Se acota gl a los valores presentes en la tabla
		if ((gl > 120)&&(gl < 1000)) gl = 120;
		if (gl > 1000) gl = 1000;
		if (session == null) session = HibernateUtil.getSession();					
    	//Devuelve null si no existe o si hay mas de uno
		try{
			q = (Double) session.createQuery("SELECT q FROM AnovaQTukey WHERE alfa = :alfa AND gl= :gl AND n =:n")
				.setParameter("alfa", alfa)				
				.setParameter("gl", gl)
				.setParameter("n", n)
				.uniqueResult();
		}catch (NonUniqueResultException e){
			q = null;
		}
		
		return q;
	}	
	
	public static AnovaQTukey obtenerAnovaQTukey(Double alfa, Integer gl, Integer n)
	{
		AnovaQTukey q;
		
		if (session == null) session = HibernateUtil.getSession();					
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// gl is not clamped here, so a value like 300 finds no row and the method returns
			// null.
			q = (AnovaQTukey)session.createQuery("FROM AnovaQTukey AS ts WHERE ts.alfa = :alfa and ts.gl= :gl AND n =:n")
					.setParameter("alfa", alfa)				
					.setParameter("gl", gl)
					.setParameter("n", n)
					.uniqueResult();
		}catch (NonUniqueResultException e){
			q = null;
		}
		return q;	
	}



	
	
}
