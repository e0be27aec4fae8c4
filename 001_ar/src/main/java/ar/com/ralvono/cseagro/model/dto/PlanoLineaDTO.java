/*
 * Holds one row of up to eight text cells, posicion01 to posicion08, as plain mutable fields with
 * a getter and setter each. Every cell starts as null and nothing here fills it. A caller builds
 * the row with the no-argument constructor and then sets only the cells it needs. Any cell left
 * unset reads back as null.
 */
package ar.com.ralvono.cseagro.model.dto;

public class PlanoLineaDTO {

	/**
	 * The explicit null initializers match the default Java already gives object fields, so
	 * removing them changes nothing.
	 */
	private String posicion01 = null;
	private String posicion02 = null;
	private String posicion03 = null;
	private String posicion04 = null;
	private String posicion05 = null;
	private String posicion06 = null;
	private String posicion07 = null;
	private String posicion08 = null;
	
	public PlanoLineaDTO() {
		super();
	}

	public String getPosicion01() {
		return posicion01;
	}

	public void setPosicion01(String posicion01) {
		this.posicion01 = posicion01;
	}

	public String getPosicion02() {
		return posicion02;
	}

	public void setPosicion02(String posicion02) {
		this.posicion02 = posicion02;
	}

	public String getPosicion03() {
		return posicion03;
	}

	public void setPosicion03(String posicion03) {
		this.posicion03 = posicion03;
	}

	public String getPosicion04() {
		return posicion04;
	}

	public void setPosicion04(String posicion04) {
		this.posicion04 = posicion04;
	}

	public String getPosicion05() {
		return posicion05;
	}

	public void setPosicion05(String posicion05) {
		this.posicion05 = posicion05;
	}

	public String getPosicion06() {
		return posicion06;
	}

	public void setPosicion06(String posicion06) {
		this.posicion06 = posicion06;
	}
	
	public String getPosicion07() {
		return posicion07;
	}

	public void setPosicion07(String posicion07) {
		this.posicion07 = posicion07;
	}

	public String getPosicion08() {
		return posicion08;
	}

	public void setPosicion08(String posicion08) {
		this.posicion08 = posicion08;
	}
	
}
