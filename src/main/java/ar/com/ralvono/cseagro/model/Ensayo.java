/*
 * A persisted field trial that holds its header data, its plot layout as a list of Repeticion
 * entries, per-repetition DatosRepeticion records and stored ANOVA results. The layout starts as
 * one repetition, whose entries hold treatment numbers. generarRepeticionesFinales or
 * randomizarRepeticiones expands or reshuffles it into further randomized repetitions, each with
 * its own consecutive plot numbers. The randomizing methods stage their work in
 * repeticionesTemporales and read counts from cantidadCruzas, cantidadRepeticiones and parcela, so
 * those fields must be set before they are called. clone builds a new unsaved trial with the same
 * layout and cleared measurements, and generarRepeticionPromedio appends a data-free copy of
 * repetition 1.
 */
package ar.com.ralvono.cseagro.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="Ensayos")
public class Ensayo implements Cloneable{
   
   private Integer id;
   private Integer anio;
   
   private Epoca epoca;
	   
   private String nombre = new String();
   
   private String descripcion = new String();
   private Date fechaSiembra;

   private Localidad localidad = null;
   private Integer cantidadCruzas;
   private Integer cantidadRepeticiones;
   
   private Integer parcela;

   /**
    * Stays null until a setter or the persistence provider fills it, and every method that walks
    * it needs it set.
    */
   private List<Repeticion> repeticiones = null;
   /**
    * Staging buffer for entries being built; the generating methods empty it into repeticiones and
    * clear it, while randomizarRepeticiones fills it with a one-time snapshot.
    */
   private List<Repeticion> repeticionesTemporales = new ArrayList<Repeticion>();
   private Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>();
   
   private Date fechaCreacion = null;
   private Date ultimaModificacion = null;
   
   private boolean activo = true;
   /**
    * When true, each generated repetition is immediately followed by a copy with the same
    * treatment order.
    */
   private boolean replicado = false;
   /**
    * Set only by randomizarRepeticiones; there is no setter and it is not persisted.
    */
   private boolean realeatorizado = false;
   private Integer cantidadTestigos;
   
   private boolean seleccionada = false;
   
   private Double promedio = null;
   
   private Double promedioAnova = null;
   private Integer anovaRepExc;
   private Integer anovaN;
   private Double anovaR2;
   private Double anovaR2Aj;
   private Double anovaCV;
   private Date anovaFechaCalculo;
   private Double anovaDMS;
   private Double anovaDMSBloque;
   private Double anovaAlfa;
   private Character anovaMetodoComparacion;
   private Double anovaEE;
   private Double anovaEEBloque;
   
   private Date fechaUltimaImportacion;
   @Column(length=36)
   private String dispUltimaIMportacion;
   
   @Id
   @GeneratedValue
   public Integer getId() {
      return id;
   }
   public void setId(Integer id) {
      this.id = id;
   }
   
   public Integer getAnio() {
      return anio;
   }
   public void setAnio(Integer anio) {
      this.anio = anio;
   }
   
   @ManyToOne
   public Epoca getEpoca() {
      return epoca;
   }
   public void setEpoca(Epoca epoca) {
      this.epoca = epoca;
   }
   
   public String getNombre() {
      return nombre;
   }
   public void setNombre(String nombre) {
      this.nombre = nombre;
   }
   
   public String getDescripcion() {
      return descripcion;
   }
   public void setDescripcion(String descripcion) {
      this.descripcion = descripcion;
   }
   
   public Date getFechaSiembra() {
      return fechaSiembra;
   }
   public void setFechaSiembra(Date fechaSiembra) {
      this.fechaSiembra = fechaSiembra;
   }
   
   @ManyToOne
   public Localidad getLocalidad() {
      return localidad;
   }
   public void setLocalidad(Localidad localidad) {
      this.localidad = localidad;
   }
   
   public Integer getCantidadCruzas() {
      return cantidadCruzas;
   }
   public void setCantidadCruzas(Integer cantCruzas) {
      this.cantidadCruzas = cantCruzas;
   }
   
   public Integer getCantidadRepeticiones() {
      return cantidadRepeticiones;
   }
   public void setCantidadRepeticiones(Integer cantRepeticiones) {
      this.cantidadRepeticiones = cantRepeticiones;
   }

   public Integer getParcela() {
      return parcela;
   }
   public void setParcela(Integer parcela) {
      this.parcela = parcela;
   }
   
   /**
    * The owning side is Repeticion.ensayo, so each entry must point back to this trial to be
    * linked when saved. The ordering puts entries in repetition and then plot order, and the
    * position-by-position comparisons below depend on it.
    */
   @OneToMany(fetch=FetchType.EAGER,cascade={CascadeType.PERSIST, CascadeType.MERGE},mappedBy="ensayo")
   @OrderBy(value="nroRepeticion ASC, nroParcela ASC")
   public List<Repeticion> getRepeticiones() {
      return repeticiones;
   }

   public void setRepeticiones(List<Repeticion> repeticiones) {
      this.repeticiones = repeticiones;
   }
   
   @OneToMany(fetch=FetchType.LAZY,cascade={CascadeType.PERSIST, CascadeType.MERGE},mappedBy="ensayo")
   @OrderBy(value="nroRepeticion ASC ")
   public Set<DatosRepeticion> getDatosRepeticiones() {
      return datosRepeticiones;
   }

   public void setDatosRepeticiones(Set<DatosRepeticion> datosRepeticiones) {
      this.datosRepeticiones = datosRepeticiones;
   }
   
   public Date getFechaCreacion() {
      return fechaCreacion;
   }
   public void setFechaCreacion(Date fechaCreacion) {
      this.fechaCreacion = fechaCreacion;
   }
   
   public Date getUltimaModificacion() {
      return ultimaModificacion;
   }
   public void setUltimaModificacion(Date ultimaModificacion) {
      this.ultimaModificacion = ultimaModificacion;
   }
   
   public boolean isActivo() {
      return activo;
   }
   public void setActivo(boolean activo) {
      this.activo = activo;
   }
   
   public boolean isReplicado() {
      return replicado;
   }
   public void setReplicado(boolean replicado) {
      this.replicado = replicado;
   }
   
   @Transient
   public boolean isRealeatorizado() {
      return realeatorizado;
   }
   
   /**
    * Reports whether every header field needed to build the layout is filled; blank or
    * whitespace-only nombre or descripcion count as missing.
    */
   @Transient
   public boolean estaCompleto(){
      if(this.anio == null||
            this.epoca == null||
            this.nombre.trim().length() <=0||
            this.descripcion.trim().length() <= 0||
            this.fechaSiembra == null||
            this.localidad == null||
            this.cantidadCruzas == null||
            this.cantidadRepeticiones == null||
            this.parcela == null ){
         return false;
      }
      return true;
   }
   
   @Transient
   public boolean isSeleccionada() {
      return seleccionada;
   }

   @Transient
   public void setSeleccionada(boolean seleccionada) {
      this.seleccionada = seleccionada;
   }
   
   @Override   
   @Transient
   public String toString() {
      return new StringBuilder("Ensayo: ").append(this.getId()).append(" / Nombre: ").append(this.getNombre()).append(" ").append(this.getDescripcion()).append(" ").append(this.getFechaSiembra().toString()).toString();
   }
   
   
   @Transient
   public Integer getCantidadTestigos() {
      return cantidadTestigos;
   }

   @Transient
   public void setCantidadTestigos(Integer cantidadTestigos) {
      this.cantidadTestigos = cantidadTestigos;
   }

   @Transient
   public List<Repeticion> obtenerRepeticion(int nroRepeticion){
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for (Repeticion repeticion : this.repeticiones) {
         if(repeticion.getNroRepeticion().intValue() == nroRepeticion){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   @Transient
   public List<Repeticion> obtenerRepeticiones() {
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for (Repeticion repeticion : this.repeticiones) {
         if(repeticion.getNroRepeticion().intValue() <=  cantidadRepeticiones.intValue() ){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   /**
    * Same filter as obtenerRepeticiones, also keeping only entries marked active.
    */
   public List<Repeticion> obtenerRepeticionesActivas(){
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for (Repeticion repeticion : this.repeticiones) {
         if(repeticion.isActiva() && repeticion.getNroRepeticion().intValue() <=  cantidadRepeticiones.intValue() ){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   @Transient
   private List<Repeticion> obtenerRepeticionTemporal(int nroRepeticion){
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for (Repeticion repeticion : this.repeticionesTemporales) {
         if(repeticion.getNroRepeticion().intValue() == nroRepeticion){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   @Transient
   public Repeticion obtenerRepeticionParcela(int nroParcela){
      for(Repeticion repeticion:this.repeticiones){
         if(repeticion.getNroParcela().intValue() == nroParcela){
            return repeticion;
         }
      }
      return null;
   }
   
   @Transient
   public void reasignarNroParcela(){
      int nuevaParcela = this.parcela;
      for(Repeticion repeticion:repeticiones){
         repeticion.setNroParcela(nuevaParcela++);
      }
   }
   
   @Transient   
   public void generarRepeticionesFinales(boolean previo){
      List<Repeticion> nuevaRepeticion = null;
      // The first new block starts right after repetition 1: with parcela 101 and 3 crosses, at
      // plot 104.
      int nroParcela = this.getParcela()+this.cantidadCruzas;
      int nroRepeticion = 1;
      
      // Number of distinct treatment orders, 3! = 6 for three crosses; beyond that many
      // repetitions a new order can no longer be required to be unique.
      double maxDistincts = factorial(this.cantidadCruzas);
      
      // Replication makes repetition 2 a plain copy of repetition 1, so the random loop starts
      // from repetition 2.
      if(isReplicado()){
         if(!previo){
           this.cantidadRepeticiones = this.cantidadRepeticiones*2;
         }
         nroRepeticion = 2;         
         for(Repeticion repeticion:this.repeticiones){
            Repeticion repeticionClone = (Repeticion) repeticion.clone();            
            repeticionClone.setNroParcela(nroParcela++);
            repeticionClone.setNroRepeticion(nroRepeticion);            
            this.repeticionesTemporales.add(repeticionClone);
         }
      }
      // The loop counter is the last repetition already built, and each pass builds number
      // nroRepeticion+1. Non-replicated example with 3 crosses, parcela 101 and 3 repetitions:
      // passes 1 and 2 build repetition 2 on plots 104-106 and repetition 3 on plots 107-109.
      for(;nroRepeticion<this.cantidadRepeticiones.intValue();nroRepeticion++){
         
         boolean estricto = true;
         
         // Once the count of existing repetitions reaches n!, every order may already be taken, so
         // strict mode could retry forever.
         if(nroRepeticion >= maxDistincts){
            estricto = false;
         }
         
         nuevaRepeticion = nuevaRepeticionRandom(this.repeticiones, nroParcela, nroRepeticion+1,estricto);
         
         repeticionesTemporales.addAll(nuevaRepeticion);
         
         // The random block already numbered its own plots from the value passed in; this moves
         // the local counter past them.
         nroParcela += this.cantidadCruzas.intValue();
         
         // Replicated example with 3 crosses and 2 repetitions doubled to 4: the copy is
         // repetition 2 on 104-106, a random repetition 3 takes 107-109, and its copy repetition 4
         // takes 110-112.
         if(isReplicado()){
            nroRepeticion++;
            
            for(Repeticion repeticion:nuevaRepeticion){
               Repeticion repeticionClone = (Repeticion) repeticion.clone();            
               repeticionClone.setNroParcela(nroParcela++);
               
               repeticionClone.setNroRepeticion(nroRepeticion+1);
               
               repeticionesTemporales.add(repeticionClone);
               
            }            
         }    
      }
      
      // New entries are appended only after all are built, so the comparisons above see
      // repeticiones as repetition 1 alone.
      this.repeticiones.addAll(repeticionesTemporales);
      this.repeticionesTemporales.clear();
   }
   
   @Transient   
   public Set<DatosRepeticion> obtenerDatosRepeticiones(){
      Set<DatosRepeticion> datosRepeticiones = new HashSet<DatosRepeticion>();
      for(DatosRepeticion datosRepeticion:datosRepeticiones){
         datosRepeticiones.add(datosRepeticion);
      }
      return datosRepeticiones;
   }
   
   @Transient   
   public void generarDatosRepeticiones(){
      for (int i=1;i<=this.cantidadRepeticiones;i++){
         DatosRepeticion datoRepeticion = new DatosRepeticion();
         datoRepeticion.setNroRepeticion(i);
         datoRepeticion.setEnsayo(this);
         datosRepeticiones.add(datoRepeticion);
      }
   }
   
   @Transient
   private List<Repeticion> nuevaRepeticionRandom(List<Repeticion> repeticiones, int nroParcela, int nroRepeticion, boolean estricto) {
      
      List<Repeticion> rndRepeticiones = new ArrayList<Repeticion>();
      List<Integer> generados = new ArrayList<Integer>();
      
      int cantidad = repeticiones.size();
      int cantGenerados = 0;
      int nroParcelaOriginal = nroParcela;
      
      Random rand = new Random();
      Repeticion nueva = null;
      
      while(cantGenerados<cantidad){
         
         int numero = rand.nextInt(cantidad);
         
         if(!generados.contains(numero)){            
            cantGenerados++;
            generados.add(numero);
            nueva = repeticiones.get(numero);
            
            nueva = (Repeticion) nueva.clone();
            nueva.setNroParcela( nroParcela++);
            nueva.setNroRepeticion(nroRepeticion);
            rndRepeticiones.add(nueva);
         }
      }
      
      // In strict mode an order equal to an earlier repetition is discarded and redrawn from the
      // same starting plot; a distinct order always exists here because strict mode is used only
      // while fewer than n! repetitions exist.
      if(estricto){
         if(repeticionExistente(rndRepeticiones, nroRepeticion-1)){
            return nuevaRepeticionRandom(repeticiones, nroParcelaOriginal, nroRepeticion, estricto);
         }
      }
      
      return rndRepeticiones;
   }
   
   @Transient
   private boolean repeticionExistente(List<Repeticion> nuevaRepeticion, int repeticionesGeneradas) {
      
      if(compararRepeticiones(nuevaRepeticion, getRepeticiones()))
         return true;
      
      for(int nroRepeticion=2;nroRepeticion <= repeticionesGeneradas;nroRepeticion++){
         List<Repeticion> repeticiones = obtenerRepeticionTemporal(nroRepeticion);
         if(compararRepeticiones(nuevaRepeticion, repeticiones)){
            return true;
         }
      }
      return false;   
   }
   
   @Transient
   private boolean compararRepeticiones(List<Repeticion> nuevaRepeticion,List<Repeticion> otraRepeticion){
      
      if(otraRepeticion.size() == 0)  return false;
      
      int pos = 0;
      for(Repeticion repeticion:nuevaRepeticion){
         Repeticion repeticionExistente = otraRepeticion.get(pos);
         if(!repeticion.getNroTratamiento().equals(repeticionExistente.getNroTratamiento())){
            return false;
         }
         pos++;
      }      
      return true;
   }
   
   @Transient
   public void randomizarRepeticiones(){
      
      // Only the first call saves a snapshot of the layout; later calls leave it as first taken.
      if(!realeatorizado){
         repeticionesTemporales.clear();
         
         for(Repeticion repeticion:this.repeticiones){
            Repeticion repeticionClone = (Repeticion) repeticion.clone();
            repeticionesTemporales.add(repeticionClone);
         }
         realeatorizado = true;
      }
      
      
      int nroParcela = cantidadCruzas+parcela;
      
      List<Repeticion> todasRepeticiones = new ArrayList<Repeticion>();  
      
      todasRepeticiones.addAll(obtenerRepeticion(1));
      
      Random rand = new Random();
      List<Repeticion> repeticiones = null;
      
      
      // Example with 3 crosses and parcela 101: repetition 2 is given plots 104-106 and repetition
      // 3 plots 107-109.
      for(int nroRepeticion=2;nroRepeticion <= cantidadRepeticiones.intValue();nroRepeticion++){
         
         
         // For a replicated trial each even repetition copies the treatment and line, position by
         // position, from the repetition just accepted before it. It keeps its own plot numbers,
         // but the counter still moves past its block.
         if(replicado && esPar(nroRepeticion)){
            
            List<Repeticion> repeticionesAnteriores = obtenerRepeticionDe(todasRepeticiones,nroRepeticion-1);
            
            repeticiones = obtenerRepeticion(nroRepeticion);
            
            int pos = 0;
            for(Repeticion repeticion:repeticiones){
               
               Repeticion repeticionAnterior = repeticionesAnteriores.get(pos++);
               repeticion.setNroRepeticion(nroRepeticion);               
               repeticion.setNroTratamiento(repeticionAnterior.getNroTratamiento());
               repeticion.setLinea(repeticionAnterior.getLinea());
               todasRepeticiones.add(repeticion);
            }
            
            nroParcela = nroParcela+cantidadCruzas;
         }else{
            repeticiones = obtenerRepeticion(nroRepeticion);
            
            // Assumes each repetition holds exactly cantidadCruzas entries; each position is
            // swapped with a random one and the result is rotated one place, moving the last entry
            // to the front.
            for(int i=0;i<cantidadCruzas;i++){
               Collections.swap(repeticiones, i, rand.nextInt(cantidadCruzas));
            }
            
            Collections.rotate(repeticiones, 1); 
            
            for(Repeticion repeticion:repeticiones){
               repeticion.setNroParcela(new Integer(nroParcela++));
               
            }
            // While fewer than n! repetitions exist, an order that repeats an accepted one is
            // discarded: the counter steps back and the plot counter is rolled back, so the same
            // number is drawn again from the unchanged source entries.
            if(nroRepeticion-1 < factorial(cantidadCruzas) && repeticionRandomExistente(repeticiones, todasRepeticiones, nroRepeticion-1)){
               nroRepeticion--;
               nroParcela = nroParcela-this.cantidadCruzas;
            }else
               todasRepeticiones.addAll(repeticiones);
         }
      }
      // Only accepted repetitions were collected, so the new list replaces the old one whole.
      this.repeticiones = todasRepeticiones;
   }
   
   private List<Repeticion> obtenerRepeticionDe(List<Repeticion> todasRepeticiones, int nroRepeticion) {
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for(Repeticion repeticion:todasRepeticiones){
         if(repeticion.getNroRepeticion().intValue() == nroRepeticion){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   /**
    * Returns true for even numbers, including zero and negative even values.
    */
   private boolean esPar(int numero){
      if(numero%2 == 0)
         return true;
      return false;
   }
   
   @Transient
   private double factorial(int n){
      if(n <= 1)
         return 1;
      else
         return n*factorial(n-1);
   }
   
   @Transient
   private boolean repeticionRandomExistente(List<Repeticion> nuevaRepeticion, List<Repeticion> todasRepeticiones, int repeticionesGeneradas) {
      
      for(int nroRepeticion=1;nroRepeticion <= repeticionesGeneradas;nroRepeticion++){
         List<Repeticion> repeticiones = obtenerRepeticionesRandom(todasRepeticiones, nroRepeticion);
         if(compararRepeticiones(nuevaRepeticion, repeticiones)){
            return true;
         }
      }
      return false;   
   }
   
   @Transient
   private List<Repeticion> obtenerRepeticionesRandom(List<Repeticion> todasRepeticiones, int nroRepeticion){
      List<Repeticion> repeticiones = new ArrayList<Repeticion>();
      for(Repeticion repeticion:todasRepeticiones){
         if(repeticion.getNroRepeticion().intValue() == nroRepeticion){
            repeticiones.add(repeticion);
         }
      }
      return repeticiones;
   }
   
   /**
    * Changes the line on every entry with that treatment, across all repetition numbers.
    */
   public void reemplazarLinea(Linea linea,Integer nroTratamiento){
      for(Repeticion repeticion:this.repeticiones){
         if(repeticion.getNroTratamiento().equals(nroTratamiento)){
            repeticion.setLinea(linea);
         }
      }
   }

   @Override
   @Transient
   public Object clone(){ 
      Object clone = null;
      try {
         // Ensayo implements Cloneable, so this call does not throw here. It copies fields by
         // reference, so fields not reassigned below, such as localidad, epoca and
         // repeticionesTemporales, are shared with the original.
         clone = super.clone();
         
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      } 
      
      List<Repeticion> repeticionesClones = new ArrayList<Repeticion>();
      
      // Walking by repetition number leaves out the averaging repetition numbered
      // cantidadRepeticiones+1.
      for(int nroRepeticion=1;nroRepeticion <= cantidadRepeticiones.intValue();nroRepeticion++){
         for(Repeticion repeticion:obtenerRepeticion(nroRepeticion)){
            Repeticion repeticionClone = (Repeticion) repeticion.clone();
            repeticionClone.limpiarDatos();
            // Each copied entry must point at the new trial for the mapped relation to link them
            // when saved.
            repeticionClone.setEnsayo((Ensayo)clone);
            repeticionesClones.add(repeticionClone);
         }
      }
      ((Ensayo)clone).setRepeticiones(repeticionesClones);
      
      Set<DatosRepeticion> datosRepeticionesClones = (Set<DatosRepeticion>) ((HashSet<DatosRepeticion>)obtenerDatosRepeticiones()).clone();
      
      for(DatosRepeticion datosRepeticion:datosRepeticionesClones){
         datosRepeticion.limpiarDatos();
         datosRepeticion.setEnsayo((Ensayo)clone);
      }  
      ((Ensayo)clone).setDatosRepeticiones(datosRepeticionesClones);
      
      ((Ensayo)clone).setId(null);

      return clone;
   }
   
   @Transient
   public void generarRepeticionPromedio(){
      
      // The extra repetition is numbered one past the last real repetition, which keeps it out of
      // obtenerRepeticiones, obtenerRepeticionesActivas and clone.
      int nroRepeticion = getCantidadRepeticiones()+1;
      for(Repeticion repeticion:obtenerRepeticion(1)){
         Repeticion repeticionClone = (Repeticion) repeticion.clone();            
         repeticionClone.limpiarDatos();
         repeticionClone.setEnsayo(this);
         // Plot 0 marks these entries as holding no field plot, since real plots start at parcela.
         repeticionClone.setNroParcela(0);
         repeticionClone.setNroRepeticion(nroRepeticion);            
         this.repeticionesTemporales.add(repeticionClone);
      }
      this.repeticiones.addAll(repeticionesTemporales);
      this.repeticionesTemporales.clear();
   }
   
  
   @Transient
   public Double getPromedio() {
      return promedio;
   }
   public void setPromedio(Double prom) {
      this.promedio = prom;
   }

   
   /**
    * The ANOVA fields below are plain persisted values; this class does no calculation with them.
    */
   public Double getPromedioAnova() {
      return promedioAnova;
   } 
   public void setPromedioAnova(Double promedioAnova) {
      this.promedioAnova = promedioAnova;
   }
   
   public Integer getAnovaRepExc() {
      return anovaRepExc;
   }
   public void setAnovaRepExc(Integer anovaRepExc) {
      this.anovaRepExc = anovaRepExc;
   }

   public Integer getAnovaN() {
      return anovaN;
   }
   public void setAnovaN(Integer anovaN) {
      this.anovaN = anovaN;
   }

   public Double getAnovaR2() {
      return anovaR2;
   }
   public void setAnovaR2(Double anovaR2) {
      this.anovaR2 = anovaR2;
   }
   
   public Double getAnovaR2Aj() {
      return anovaR2Aj;
   }
   public void setAnovaR2Aj(Double anovaR2Aj) {
      this.anovaR2Aj = anovaR2Aj;
   }

   public Double getAnovaCV() {
      return anovaCV;
   }
   public void setAnovaCV(Double anovaCV) {
      this.anovaCV = anovaCV;
   }

   public Date getAnovaFechaCalculo() {
      return anovaFechaCalculo;
   }
   public void setAnovaFechaCalculo(Date anovaFechaCalculo) {
      this.anovaFechaCalculo = anovaFechaCalculo;
   }
   
   public Double getAnovaDMS() {
       return anovaDMS;
   }
   public void setAnovaDMS(Double anovaDMS) {
       this.anovaDMS = anovaDMS;
   }
   
   public Double getAnovaAlfa() {
      return anovaAlfa;
  }
  public void setAnovaAlfa(Double anovaAlfa) {
      this.anovaAlfa = anovaAlfa;
  }
  
  public Character getAnovaMetodoComparacion() {
      return anovaMetodoComparacion;
  }
  public void setAnovaMetodoComparacion(Character anovaMetodoComparacion) {
      this.anovaMetodoComparacion = anovaMetodoComparacion;
  }
  
   public Double getAnovaEE() {
      return anovaEE;
   }
   public void setAnovaEE(Double anovaEE) {
      this.anovaEE = anovaEE;
   }
   
   public Double getAnovaDMSBloque() {
      return anovaDMSBloque;
  }
  public void setAnovaDMSBloque(Double anovaDMSBloque) {
      this.anovaDMSBloque = anovaDMSBloque;
  }
  
   public Double getAnovaEEBloque() {
      return anovaEEBloque;
   }
   public void setAnovaEEBloque(Double anovaEEBloque) {
      this.anovaEEBloque = anovaEEBloque;
   }

   
   public Date getFechaUltimaImportacion() {
      return fechaUltimaImportacion;
   }
   public void setFechaUltimaImportacion(Date fechaUltimaImportacion) {
      this.fechaUltimaImportacion = fechaUltimaImportacion;
   }
   
   public String getDispUltimaIMportacion() {
      return dispUltimaIMportacion;
   }
   public void setDispUltimaIMportacion(String dispUltimaIMportacion) {
      this.dispUltimaIMportacion = dispUltimaIMportacion;
   }
   
}
