/*
 * JPA entity for one repetition of an Ensayo, stored in table Repeticiones. It holds the
 * repetition, plot and treatment numbers, a Linea, text measurements, weights, two short notes,
 * and child lists of EnfermedadRepeticion and Observacion rows. estaCompleto decides whether the
 * numbers and text measurements are filled in. clone gives a shallow copy with its own empty child
 * lists. limpiarDatos wipes identity and measured data while keeping the numbering and the Linea.
 */
package ar.com.ralvono.cseagro.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="Repeticiones")
public class Repeticion implements Cloneable {

	private Integer id = null;
	private Ensayo ensayo = null;
	private Integer nroRepeticion = null;
	private Integer nroParcela = null;
	private Integer nroTratamiento = null;
	private Linea linea = null;
	/**
	 * Text measurements start as empty strings, not null, and limpiarDatos resets them the same
	 * way, because estaCompleto calls trim on each one directly; they must stay non-null for that
	 * check to run.
	 */
	private String ph = new String();
	private String pms = new String();
	private Double proteina = null;
	private List<EnfermedadRepeticion> enfermedades = new ArrayList<EnfermedadRepeticion>();
	private String altura = new String();
	private String mf = new String();
	private String esp = new String();
	private String pv = new String();
	
	private List<Observacion> observaciones = new ArrayList<Observacion>();
	private Double peso = null;
	private Double pesoKGHA = null;
	private String obs = new String();
	private String obs1 = new String();
	
	/**
	 * Null until set; limpiarDatos sets it to true.
	 */
	private Boolean activa = null;
	
	/**
	 * Held only in memory: its getter is marked Transient, so it is never written to the table.
	 */
	private Boolean selected = false;
	
	public Repeticion() {
		
	}
	
	@Id
	@GeneratedValue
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
	
	public Integer getNroParcela() {
		return nroParcela;
	}
	
	public void setNroParcela(Integer nroParcela) {
		this.nroParcela = nroParcela;
	}
	
	public Integer getNroTratamiento() {
		return nroTratamiento;
	}
	
	public void setNroTratamiento(Integer nroTratamiento) {
		this.nroTratamiento = nroTratamiento;
	}
	
	@ManyToOne
	public Linea getLinea() {
		return linea;
	}
	
	public void setLinea(Linea linea) {
		this.linea = linea;
	}
	
	public String getPh() {
		return ph;
	}
	
	public void setPh(String ph) {
		this.ph = ph;
	}
	
	public String getPms() {
		return pms;
	}
	
	public void setPms(String pms) {
		this.pms = pms;
	}
	
	public Double getProteina() {
		return proteina;
	}
	
	public void setProteina(Double proteina) {
		this.proteina = proteina;
	}
	
	/**
	 * CascadeType.ALL carries persist, merge and remove to the disease rows, so deleting a
	 * Repeticion deletes them too; observaciones below cascade only persist and merge, so their
	 * rows are not removed with it.
	 */
	@OneToMany(fetch=FetchType.LAZY, cascade=CascadeType.ALL, mappedBy="repeticion" )
	public List<EnfermedadRepeticion> getEnfermedades() {
		return enfermedades;
	}
	
	public void setEnfermedades(List<EnfermedadRepeticion> enfermedades) {
		this.enfermedades = enfermedades;
	}
	
	public String getAltura() {
		return this.altura;
	}
	
	public void setAltura(String altura) {
		this.altura = altura;
	}
	
	public String getMf() {
		return mf;
	}
	
	public void setMf(String mf) {
		this.mf = mf;
	}
	
	public String getEsp() {
		return esp;
	}
	
	public void setEsp(String esp) {
		this.esp = esp;
	}
	
	public String getPv() {
		return pv;
	}
	
	public void setPv(String pv) {
		this.pv = pv;
	}
	
	@OneToMany(fetch=FetchType.LAZY, cascade={CascadeType.PERSIST,CascadeType.MERGE} , mappedBy="repeticion" )
	public List<Observacion> getObservaciones() {
		return observaciones;
	}
	
	public void setObservaciones(List<Observacion> observaciones) {
		this.observaciones = observaciones;
	}
	
	public Double getPeso() {
		return peso;
	}
	
	public void setPeso(Double peso) {
		this.peso = peso;
	}
	
	public Double getPesoKGHA() {
		return pesoKGHA;
	}
	
	public void setPesoKGHA(Double pesoKGHA) {
		this.pesoKGHA = pesoKGHA;
	}
	
	/**
	 * Determina si la repeticion esta activa.
	 */
	public Boolean isActiva() {
		return activa;
	}
	
	public void setActiva(Boolean activa) {
		this.activa = activa;
	}
	
	@Column(length=50)
	public String getObs() {
		return obs;
	}
	
	public void setObs(String obs) {
		this.obs = obs;
	}
	
	@Column(length=50)
	public String getObs1() {
		return obs1;
	}
	
	public void setObs1(String obs1) {
		this.obs1 = obs1;
	}
	
	@Transient
	public Boolean getSelected() {
		return selected;
	}
	
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	/**Metodo antiguo - usar estaCompleto, que valida la Repeticion entera*/
	@Deprecated
	public boolean completaNuevoEnsayo(){
		
		if (this.nroParcela != null && this.nroTratamiento != null){
			return true;
		}
		
		return false;
	}

	/**
	 * True only when the plot and treatment numbers are set and ph, pms, altura, mf, esp and pv
	 * each hold a non-blank character; a value of "  " counts as missing. Proteina, the weights,
	 * the Linea, the notes and the child lists are not checked.
	 */
	@Transient
	public boolean estaCompleto() {
		
		if (this.nroParcela != null && this.nroTratamiento != null && 
			this.ph.trim().length() > 0 && this.pms.trim().length() > 0 && this.altura.trim().length() >0 && 
			this.mf.trim().length() > 0 && this.esp.trim().length() > 0 && this.pv.trim().length() > 0)
			return true;
		
		return false;

	}
	
	/**
	 * Nulling id makes the provider treat the object as a new row. Because ensayo_id is not
	 * nullable, an Ensayo must be set again before saving. nroRepeticion, nroParcela,
	 * nroTratamiento, linea and selected are kept. The child lists are cleared in place, so any
	 * other object holding the same list instance sees it emptied.
	 */
	@Transient
	public void limpiarDatos() {
		
		this.id = null;
		this.ensayo = null;
		this.ph = new String();
		this.pms = new String();
		this.proteina = null;
		this.enfermedades.clear();
		this.altura = new String();
		this.mf = new String();
		this.esp = new String();
		this.pv = new String();
	
		this.observaciones.clear();
		this.peso = null;
		this.pesoKGHA = null;
		this.activa = true;
		this.obs = new String();
		this.obs1 = new String();
	
	}
	
	/**
	 * Object.clone copies every field by reference, including id, ensayo and linea; the two child
	 * lists are then replaced with new empty ones so the copy and the original never share them.
	 * The class implements Cloneable, so super.clone does not throw here.
	 */
	@Override
	@Transient
	public Object clone() {
		
		Object clonada = null;
		
		try {

			clonada = super.clone();
			
		} catch (CloneNotSupportedException e){
		
			System.out.println("CloneNotSupportedException: "+e.getMessage());
		
		}	
	
		((Repeticion)clonada).setEnfermedades( new ArrayList<EnfermedadRepeticion>() );
		((Repeticion)clonada).setObservaciones(new ArrayList<Observacion>());
		
		return clonada;
		
	}

	/**
	 * With nroRepeticion 2, nroParcela 15 and nroTratamiento 4 the result is "Repeticion 2 parcela
	 * 15 tratamiento 4"; unset numbers print as null.
	 */
	@Override
	public String toString(){
		
		return 	 "Repeticion "+this.nroRepeticion+ 
				" parcela "+this.nroParcela+ 
				" tratamiento "+this.nroTratamiento;
				 
	}

	/**
	 * Only appends to this side of the mapping; because the list is mappedBy repeticion, the
	 * foreign key comes from the Observacion's own repeticion field, which this method does not
	 * set.
	 */
	@Transient
	public void addObservacion(Observacion obs) {
		
		this.observaciones.add(obs);
		this.observaciones.size();

	}
	
	/**
	 * Builds description:value/ for each disease entry in list order, so entries A with 2.0 and B
	 * with 1.5 give "A:2.0/B:1.5/", keeping the trailing slash. Returns null, not an empty string,
	 * when the list is empty, and each entry needs a non-null Enfermedad and valor.
	 */
	@Transient
	public String getEnfermedadesConcat(){

		if (this.getEnfermedades().size() != 0){

			String enfermedades = "";

			for (int i = 0; i < this.getEnfermedades().size(); i++){

				enfermedades += 	((EnfermedadRepeticion)this.getEnfermedades().get(i)).getEnfermedad().
				getDescripcion()+":"+
				((EnfermedadRepeticion)this.getEnfermedades().get(i)).
				getValor().toString()+"/";
			
			}
			
			return enfermedades;

		}

		return null;

	}
	
	/**
	 * Joins each observation's description followed by a slash, so descriptions x and y give
	 * "x/y/"; returns null when there are no observations.
	 */
	@Transient
	public String getObservacionesConcat(){

		if (this.getObservaciones().size() != 0){

			String observaciones = "";

			for (int i = 0; i < this.getObservaciones().size(); i++){

				observaciones += 	((Observacion)this.getObservaciones().get(i)).getDescripcion()+"/";
			
			}
			
			return observaciones;

		}

		return null;

	}
	
}
