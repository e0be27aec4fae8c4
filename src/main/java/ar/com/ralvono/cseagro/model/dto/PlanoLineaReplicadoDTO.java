/*
 * Holds one row of a plan with thirty-two text cells, posicion01 to posicion32, plus six boolean
 * flags named for arrows: entry, exit, and up and down on the left and right sides. Cells start
 * null and flags start false, and each is set and read only through its own getter and setter, so
 * a partly filled row keeps null cells and false flags. The cell layout matches PlanoLineaDTO with
 * twice as many cells, but nothing links the two classes, so a change to one is not carried to the
 * other.
 */
package ar.com.ralvono.cseagro.model.dto;

public class PlanoLineaReplicadoDTO {

	/**
	 * Zero-padded numbers are part of each property name, so name-based lookup must use
	 * posicion01, not posicion1.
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
	private String posicion16 = null;
	/**
	 * Cells 17 to 32 go beyond the sixteen that PlanoLineaDTO can hold, so values for them have no
	 * place in that class.
	 */
	private String posicion17 = null;
	private String posicion18 = null;
	private String posicion19 = null;
	private String posicion20 = null;
	private String posicion21 = null;
	private String posicion22 = null;
	private String posicion23 = null;
	private String posicion24 = null;
	private String posicion25 = null;
	private String posicion26 = null;
	private String posicion27 = null;
	private String posicion28 = null;
	private String posicion29 = null;
	private String posicion30 = null;
	private String posicion31 = null;
	/**
	 * Thirty-two is a fixed limit; more cells need new fields and accessor pairs.
	 */
	private String posicion32 = null;

	/**
	 * Flags are primitive booleans, so unlike the cells they are never null and read as false
	 * until set.
	 */
	private boolean flechaEnt = false;
	private boolean flechaSal = false;

	/**
	 * The four side flags are independent: nothing stops both up and down from being true for the
	 * same side.
	 */
	private boolean flechaIzqUp = false;
	private boolean flechaIzqDown = false;
	private boolean flechaDerUp = false;
	private boolean flechaDerDown = false;

	/**
	 * Each cell has its own getter and setter pair with no checks, so empty strings and null are
	 * stored as given.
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

	public void setPosicion16(String posicion16) {
		this.posicion16 = posicion16;
	}

	/**
	 * From posicion17 on, the accessors cover the second group of sixteen cells in the row.
	 */
	public String getPosicion17() {
		return posicion17;
	}

	public void setPosicion17(String posicion17) {
		this.posicion17 = posicion17;
	}

	public String getPosicion18() {
		return posicion18;
	}

	public void setPosicion18(String posicion18) {
		this.posicion18 = posicion18;
	}

	public String getPosicion19() {
		return posicion19;
	}

	public void setPosicion19(String posicion19) {
		this.posicion19 = posicion19;
	}

	public String getPosicion20() {
		return posicion20;
	}

	public void setPosicion20(String posicion20) {
		this.posicion20 = posicion20;
	}

	public String getPosicion21() {
		return posicion21;
	}

	public void setPosicion21(String posicion21) {
		this.posicion21 = posicion21;
	}

	public String getPosicion22() {
		return posicion22;
	}

	public void setPosicion22(String posicion22) {
		this.posicion22 = posicion22;
	}

	public String getPosicion23() {
		return posicion23;
	}

	public void setPosicion23(String posicion23) {
		this.posicion23 = posicion23;
	}

	public String getPosicion24() {
		return posicion24;
	}

	public void setPosicion24(String posicion24) {
		this.posicion24 = posicion24;
	}

	public String getPosicion25() {
		return posicion25;
	}

	public void setPosicion25(String posicion25) {
		this.posicion25 = posicion25;
	}

	public String getPosicion26() {
		return posicion26;
	}

	public void setPosicion26(String posicion26) {
		this.posicion26 = posicion26;
	}

	public String getPosicion27() {
		return posicion27;
	}

	public void setPosicion27(String posicion27) {
		this.posicion27 = posicion27;
	}

	public String getPosicion28() {
		return posicion28;
	}

	public void setPosicion28(String posicion28) {
		this.posicion28 = posicion28;
	}

	public String getPosicion29() {
		return posicion29;
	}

	public void setPosicion29(String posicion29) {
		this.posicion29 = posicion29;
	}

	public String getPosicion30() {
		return posicion30;
	}

	public void setPosicion30(String posicion30) {
		this.posicion30 = posicion30;
	}

	public String getPosicion31() {
		return posicion31;
	}

	public void setPosicion31(String posicion31) {
		this.posicion31 = posicion31;
	}

	public String getPosicion32() {
		return posicion32;
	}

	public void setPosicion32(String posicion32) {
		this.posicion32 = posicion32;
	}

	/**
	 * Boolean accessors use the get prefix rather than is; JavaBeans accepts either for a
	 * primitive boolean, so the property is still named flechaEnt.
	 */
	public boolean getFlechaEnt() {
		return flechaEnt;
	}

	public void setFlechaEnt(boolean flechaEnt) {
		this.flechaEnt = flechaEnt;
	}

	/**
	 * flechaSal is read and written separately from flechaEnt, and setting one does not clear the
	 * other.
	 */
	public boolean getFlechaSal() {
		return flechaSal;
	}

	public void setFlechaSal(boolean flechaSal) {
		this.flechaSal = flechaSal;
	}

	/**
	 * The up and down accessors for each side do not affect each other, so callers choose the
	 * combination.
	 */
	public boolean getFlechaIzqUp() {
		return flechaIzqUp;
	}

	public void setFlechaIzqUp(boolean flechaIzqUp) {
		this.flechaIzqUp = flechaIzqUp;
	}

	public boolean getFlechaIzqDown() {
		return flechaIzqDown;
	}

	public void setFlechaIzqDown(boolean flechaIzqDown) {
		this.flechaIzqDown = flechaIzqDown;
	}

	public boolean getFlechaDerUp() {
		return flechaDerUp;
	}

	public void setFlechaDerUp(boolean flechaDerUp) {
		this.flechaDerUp = flechaDerUp;
	}

	public boolean getFlechaDerDown() {
		return flechaDerDown;
	}

	/**
	 * Last accessor pair in the class; a new flag needs its own field, getter and setter like
	 * these.
	 */
	public void setFlechaDerDown(boolean flechaDerDown) {
		this.flechaDerDown = flechaDerDown;
	}

}
