/*
 * Holds one row of a plan as sixteen text cells, posicion01 to posicion16. Each cell is set and
 * read separately through its own getter and setter. Every cell starts null and stays null until
 * its setter is called, so a partly filled row leaves null cells that readers have to handle.
 */
package ar.com.ralvono.cseagro.model.dto;

public class PlanoLineaDTO {

	/**
	 * The zero-padded number is part of the property name, so the first cell's property is
	 * posicion01, not posicion1, and tools that resolve properties by name need the padded form.
	 */
	private String posicion01 = null;
	private String posicion02 = null;
	private String posicion03 = null;
	private String posicion04 = null;
	private String posicion05 = null;
	private String posicion06 = null;
	private String posicion07 = null;
	private String posicion08 = null;
	private String posicion09 = null;
	private String posicion10 = null;
	private String posicion11 = null;
	private String posicion12 = null;
	private String posicion13 = null;
	private String posicion14 = null;
	private String posicion15 = null;
	/**
	 * Sixteen is a fixed limit: no list or array sits behind the row, so adding a cell means
	 * adding a field and its accessor pair.
	 */
	private String posicion16 = null;

	/**
	 * Accessors follow JavaBeans naming, getPosicionNN and setPosicionNN, which lets name-based
	 * property lookup reach each cell.
	 */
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

	public String getPosicion09() {
		return posicion09;
	}

	public void setPosicion09(String posicion09) {
		this.posicion09 = posicion09;
	}

	public String getPosicion10() {
		return posicion10;
	}

	public void setPosicion10(String posicion10) {
		this.posicion10 = posicion10;
	}

	public String getPosicion11() {
		return posicion11;
	}

	public void setPosicion11(String posicion11) {
		this.posicion11 = posicion11;
	}

	public String getPosicion12() {
		return posicion12;
	}

	public void setPosicion12(String posicion12) {
		this.posicion12 = posicion12;
	}

	public String getPosicion13() {
		return posicion13;
	}

	public void setPosicion13(String posicion13) {
		this.posicion13 = posicion13;
	}

	public String getPosicion14() {
		return posicion14;
	}

	public void setPosicion14(String posicion14) {
		this.posicion14 = posicion14;
	}

	public String getPosicion15() {
		return posicion15;
	}

	public void setPosicion15(String posicion15) {
		this.posicion15 = posicion15;
	}

	public String getPosicion16() {
		return posicion16;
	}

	/**
	 * Last accessor pair; no setter checks its value, so empty strings and null are stored as
	 * given.
	 */
	public void setPosicion16(String posicion16) {
		this.posicion16 = posicion16;
	}

}
