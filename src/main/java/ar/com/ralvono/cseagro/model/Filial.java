/*
 * Defines a JPA entity stored in the "filiales" table that records one filial of an Anio with its
 * sowing, harvest and control details. Mapping annotations sit on the getters, so the provider
 * reads and writes state through these accessors. The getters that turn null into "" or 0
 * therefore also shape what gets persisted. Equality and hashing come from descripcion, anio and
 * localidad, not from the generated id.
 */
package ar.com.ralvono.cseagro.model;

import ar.com.ralvono.cseagro.enums.FilialesEnum;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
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
@Table(name = "filiales")
public class Filial {

	/**
	 * Stays null until the provider assigns a value on persist, because generation is AUTO.
	 */
	private Integer id;
	private Anio anio;
	private FilialesEnum filial;
	private Date fechaCreacion;
	private boolean activa;
	private Boolean vv;
	private String descripcion = new String();
	private String tipoSiembra = new String();
	private String epocaSiembra = new String();
	private Integer cantSurcos;
	private String localidad = new String();
	private TipoCosecha tipoCosecha;
	private String ciclo = new String();
	private Date fechaControl;
	private Integer frecTestigos;
	/**
	 * Starts true and its getter is transient, so it lives only in memory; an entity built again
	 * by the provider through the no-argument constructor starts selected.
	 */
	private Boolean seleccionada = true;

	public Filial() {
	}

	/**
	 * Creates an active entry with vv set to false; id, fechaCreacion and the other details stay
	 * unset.
	 */
	public Filial(Anio anio, FilialesEnum filial) {
		this.anio = anio;
		this.filial = filial;
		this.activa = true;
		this.vv = false;
	}

	public Filial(Anio anio, FilialesEnum filial, List<FilialCruza> cruzas) {
		this.anio = anio;
		this.filial = filial;
		this.activa = true;
	}

	/**
	 * Unlike the two-argument constructor, vv is taken from the caller here.
	 */
	public Filial(Anio anio, FilialesEnum filial, boolean vv) {
		this.anio = anio;
		this.filial = filial;
		this.vv = vv;
		this.activa = true;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}

	public void setId(final Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "anio_id", referencedColumnName = "id", nullable = false)
	public Anio getAnio() {
		return anio;
	}

	public void setAnio(Anio anio) {
		this.anio = anio;
	}

	public FilialesEnum getFilial() {
		return filial;
	}

	public void setFilial(FilialesEnum filial) {
		this.filial = filial;
	}

	public String getTipoSiembra() {
		return tipoSiembra == null ? "" : tipoSiembra;
	}

	public void setTipoSiembra(String tipoSiembra) {
		this.tipoSiembra = tipoSiembra;
	}

	/**
	 * Returns 0 when no count has been set, so callers can unbox the result without checking for
	 * null.
	 */
	public Integer getCantSurcos() {
		return cantSurcos == null ? 0 : cantSurcos;
	}

	public void setCantSurcos(Integer cantSurcos) {
		this.cantSurcos = cantSurcos;
	}

	public String getLocalidad() {
		return localidad == null ? "" : localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "tipoCosecha_id", referencedColumnName = "id", nullable = true)
	public TipoCosecha getTipoCosecha() {
		return tipoCosecha;
	}

	public void setTipoCosecha(TipoCosecha tipoCosecha) {
		this.tipoCosecha = tipoCosecha;
	}

	/**
	 * Stored in a one-digit integer column that allows null, unlike activa, which is a primitive
	 * and is always true or false.
	 */
	@Column(columnDefinition = "INT(1)", nullable = true)
	public Boolean isVv() {
		return vv;
	}

	public void setVv(Boolean vv) {
		this.vv = vv;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getEpocaSiembra() {
		return epocaSiembra == null ? "" : epocaSiembra;
	}

	public void setEpocaSiembra(String epocaSiembra) {
		this.epocaSiembra = epocaSiembra;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public Date getFechaControl() {
		return fechaControl;
	}

	public void setFechaControl(Date fechaControl) {
		this.fechaControl = fechaControl;
	}

	@Column(columnDefinition = "CHAR(1)", nullable = true)
	public String getCiclo() {
		return ciclo;
	}

	public void setCiclo(String ciclo) {
		this.ciclo = ciclo;
	}

	@Column(columnDefinition = "INT(3)", nullable = true)
	public Integer getFrecTestigos() {
		return frecTestigos;
	}

	public void setFrecTestigos(Integer frecTestigos) {
		this.frecTestigos = frecTestigos;
	}

	public boolean isActiva() {
		return activa;
	}

	public void setActiva(boolean activa) {
		this.activa = activa;
	}

	@Transient
	public boolean isSeleccionada() {
		return seleccionada;
	}

	public void setSeleccionada(boolean seleccionada) {
		this.seleccionada = seleccionada;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		// The exact class comparison means an instance of a subclass is never equal to a plain
		// Filial, even with identical values.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		if (!(obj instanceof Filial)) {
			return false;
		}

		Filial f = (Filial) obj;

		// Descripcion and anio are compared null-aware. Localidad can use equals directly because
		// its getter returns "" instead of null, so an unset localidad and an empty one count as
		// equal. For example, two filiales with descripcion "A", the same Anio and no localidad
		// are equal even if their ids differ.
		if (Objects.equals(f.getDescripcion(), this.getDescripcion())
				&& Objects.equals(f.getAnio(), this.getAnio())
				&& f.getLocalidad().equals(this.getLocalidad())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same three getter values that equals compares, so equal objects always get
		// equal hashes.
		return Objects.hash(getDescripcion(), getAnio(), getLocalidad());
	}
}
