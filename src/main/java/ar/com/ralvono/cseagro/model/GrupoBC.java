/*
 * Stores a group in the grupobloquecruzas table as a JPA entity, bound to a required Anio and a
 * required Grupo category. It carries a description and eight selection text fields.
 * getCantidadIntegrantes is not mapped: each call asks the BloqueCruzamientoController instance
 * for the blocks tied to this group and counts them. The model therefore depends on the controller
 * layer whenever that count is read.
 */
package ar.com.ralvono.cseagro.model;

import ar.com.ralvono.cseagro.controller.BloqueCruzamientoController;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="grupobloquecruzas")
public class GrupoBC {
    /**
     * JPA needs a no-argument constructor, and one must be written out because other constructors
     * are declared.
     */
    public GrupoBC(){
           }

           /**
            * Stays null until a key is generated, and toString prints it as "null" before that.
            */
           private Integer id;
           private Anio anio;
           /**
            * Stored in categoria_id.
            */
           private Grupo categoria;
    	   private String descripcion;
    	   /**
    	    * The eight selection strings start null and no constructor sets them, so callers must
    	    * fill them through the setters.
    	    */
    	   private String pr_sel;
    	   private String mf_sel;
    	   private String fus_sel;
    	   private String pgr_sel;
    	   private String w_sel;
    	   private String ph_sel;
    	   private String rinde_sel;
    	   private String cg_sel;
    	   /**
    	    * Boxed but initialized to true and changed only through the primitive setter, so it
    	    * stays non-null and isActiva can unbox it.
    	    */
    	   private Boolean activa = true;
    	   
           /**
            * Leaves descripcion and every selection field null.
            */
           public GrupoBC(Anio anio, Grupo category){
        	   this.anio=anio;
        	   this.categoria=category;
           }
           // The parent blocks and spike counts are accepted but not stored
           public GrupoBC(Anio anio, Grupo category,BloqueCruzamiento bcmadre,BloqueCruzamiento bcpadre, Integer cantidadEspiga1, Integer cantidadEspiga2){
        	   this.anio=anio;
        	   this.categoria=category;
           }
           @Id @GeneratedValue(strategy = GenerationType.AUTO)
           public Integer getId() {
                  return id;
           }

           public void setId(Integer id) {
                  this.id = id;
           }

           /**
            * Eager and not nullable, so anio is loaded with the group, and it must be set before
            * saving; toString also dereferences it.
            */
           @ManyToOne(fetch = FetchType.EAGER)
           @JoinColumn(name = "anio_id", referencedColumnName = "id", nullable = false)
           public Anio getAnio() {
                  return anio;
           }

           public void setAnio(Anio anio) {
                  this.anio = anio;
           }

           /**
            * Also required and eagerly loaded, stored in categoria_id.
            */
           @ManyToOne(fetch = FetchType.EAGER)
           @JoinColumn(name = "categoria_id", referencedColumnName = "id", nullable = false)
           public Grupo getCategoria() {
                  return categoria;
           }

           public void setCategoria(Grupo categoria) {
                  this.categoria = categoria;
           }

           public String getDescripcion() {
			return descripcion;
           }

           public void setDescripcion(String descripcion) {
        	   this.descripcion = descripcion;
           }
           
           public String getPr_sel() {
   			return pr_sel;
              }

              public void setPr_sel(String pr_sel) {
            	   this.pr_sel = pr_sel;
              }
              
              public String getMf_sel() {
       			return mf_sel;
                 }

                 public void setMf_sel(String mf_sel) {
               	   this.mf_sel = mf_sel;
                 }
                 
                 public String getFus_sel() {
          			return fus_sel;
                    }

                    public void setFus_sel(String fus_sel) {
                  	   this.fus_sel = fus_sel;
                    }
                    
                    public String getPgr_sel() {
             			return pgr_sel;
                       }

                       public void setPgr_sel(String pgr_sel) {
                     	   this.pgr_sel = pgr_sel;
                       }
                       
                       public String getW_sel() {
                 			return w_sel;
                            }

                            public void setW_sel(String w_sel) {
                          	   this.w_sel = w_sel;
                            }
                            
                            public String getPh_sel() {
                     			return ph_sel;
                                }

                                public void setPh_sel(String ph_sel) {
                              	   this.ph_sel = ph_sel;
                                }
                                
                                public String getRinde_sel() {
                         			return rinde_sel;
                                    }

                                    public void setRinde_sel(String rinde_sel) {
                                  	   this.rinde_sel = rinde_sel;
                                    }
                                    
                                    public String getCg_sel() {
			                 			return cg_sel;
			                            }
			
			                            public void setCg_sel(String cg_sel) {
			                          	   this.cg_sel = cg_sel;
			                            }
           
           
           
           
           /**
            * Transient, so JPA does not treat it as a column. Every call runs the controller
            * lookup again with this group and returns the list size, and nothing is cached here.
            * The controller must return a non-null list, because size() is called on the result
            * directly.
            */
           @Transient
           public int getCantidadIntegrantes(){
        	   BloqueCruzamientoController controller = null;
        		// Uses the controller's shared getInstance accessor rather than any reference held
        		// by the entity.
        		controller = BloqueCruzamientoController.getInstance();
        		List<BloqueCruzamiento> cbs = null;
        		cbs = controller.obtenerBloquesCruzamientos(this);
                return cbs.size();
           }
           
           public boolean isActiva() {
       		return activa;
           }

           public void setActiva(boolean activa) {
                  this.activa = activa;
           }

           /**
            * Calls anio.getAnio(), so the group must have an anio; one built with the no-argument
            * constructor and left without one cannot be printed.
            */
           public String toString() {
       		return new StringBuilder().append("id: ").append(id).append(" anio: ").append(anio.getAnio()).append(" descripcion: ").append(descripcion).toString();
           }
           
           	
}
