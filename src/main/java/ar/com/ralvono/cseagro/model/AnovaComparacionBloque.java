package ar.com.ralvono.cseagro.model;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Comparacion de medias por bloque (repeticion) de un ensayo: rinde medio y las
 * letras de significancia ("_" donde la media no integra el grupo).
 */
@Entity
@Table(name="AnovaComparacionBloque")
public class AnovaComparacionBloque {

	private Integer id;
	private Ensayo ensayo;
	private Integer nroRepeticion;
	private Linea linea;
	private Double rinde;
	private String significancia;

	public AnovaComparacionBloque(){}

	public AnovaComparacionBloque(Ensayo ensayo, Integer nroRepeticion, Double rinde){
		this.ensayo = ensayo;
		this.nroRepeticion = nroRepeticion;
		this.rinde = rinde;
	}

	@Id @GeneratedValue
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="ensayo_id", referencedColumnName="id", nullable=false)
	public Ensayo getEnsayo() {
		return ensayo;
	}

	public void setEnsayo(Ensayo ensayo) {
		this.ensayo = ensayo;
	}

	public Integer getNroRepeticion() {
		return nroRepeticion;
	}

	public void setNroRepeticion(Integer nroRepeticion) {
		this.nroRepeticion = nroRepeticion;
	}

	/**
	 * Sin uso en el calculo por bloque (queda null); lo pide la consulta
	 * AnovaComparacionBloqueController.obtenerAnovaComparacionBloque(Ensayo, Linea).
	 */
	@ManyToOne
	@JoinColumn(name="linea_id", referencedColumnName="id")
	public Linea getLinea() {
		return linea;
	}

	public void setLinea(Linea linea) {
		this.linea = linea;
	}

	public Double getRinde() {
		return rinde;
	}

	public void setRinde(Double rinde) {
		this.rinde = rinde;
	}

	public String getSignificancia() {
		return significancia;
	}

	public void setSignificancia(String significancia) {
		this.significancia = significancia;
	}
}
