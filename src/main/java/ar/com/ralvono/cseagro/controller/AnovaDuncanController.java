/*
 * Lookup of values in the AnovaDuncan table by alfa, gl and n, through one static session opened
 * on first use. obtenerAnovaDuncans is static and returns every row. obtenerValor clamps gl to the
 * table's range and returns only the valor column. obtenerAnovaDuncan uses gl as given and returns
 * the whole entity.
 */
package ar.com.ralvono.cseagro.controller;

import ar.com.ralvono.cseagro.model.AnovaDuncan;
import ar.com.ralvono.cseagro.util.HibernateUtil;

import java.util.List;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Session;

public class AnovaDuncanController {
	
	private static Session session = null;
	private static AnovaDuncanController instance = null;
	
	public static AnovaDuncanController getInstance(){
		if (instance==null)
				   instance = new AnovaDuncanController();
			return instance;
	}
	
	@SuppressWarnings("unchecked")
	public static List<AnovaDuncan> obtenerAnovaDuncans(){
		if (session == null) session = HibernateUtil.getSession();				
    	return  session.createQuery("FROM AnovaDuncan").list();
	}
	
	public Double obtenerValor(Double alfa, Integer gl, Integer p)
	{	
		Double valor = null;

		//Se acota gl a los valores presentes en la tabla
		if ((gl > 120)&&(gl < 1000)) gl = 120;
		if (gl > 1000) gl = 1000;
		if (session == null) session = HibernateUtil.getSession();					
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// The parameter p is bound to the column n; the selected valor is cast straight to
			// Double.
			valor = (Double) session.createQuery("SELECT valor FROM AnovaDuncan WHERE alfa = :alfa AND gl= :gl AND n =:p")
				.setParameter("alfa", alfa)				
				.setParameter("gl", gl)
				.setParameter("p", p)
				.uniqueResult();
		}catch (NonUniqueResultException e){
			valor = null;
		}
		
		return valor;
	}	
	
	public AnovaDuncan obtenerAnovaDuncan(Double alfa, Integer gl, Integer n)
	{
		AnovaDuncan anovaDuncan;
		
		if (session == null) session = HibernateUtil.getSession();					
    	//Devuelve null si no existe o si hay mas de uno
		try{
			// gl is not clamped here, so a row is found only if the table holds that exact gl
			// value.
			anovaDuncan = (AnovaDuncan)session.createQuery("FROM AnovaDuncan AS ts WHERE ts.alfa = :alfa and ts.gl= :gl AND n =:n")
					.setParameter("alfa", alfa)				
					.setParameter("gl", gl)
					.setParameter("n", n)
					.uniqueResult();
		}catch (NonUniqueResultException e){
			anovaDuncan = null;
		}
		return anovaDuncan;	
	}

}
