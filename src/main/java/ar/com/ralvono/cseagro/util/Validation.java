package ar.com.ralvono.cseagro.util;

/**
 * Validacion y formato de los numeros que ingresa el usuario.
 */
public class Validation {

	/**
	 * @return true si el texto es un numero entero (Integer)
	 */
	public static boolean validIntegerNumber(String number) {
		try {
			Integer.parseInt(number.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * @return true si el texto es un numero decimal con punto
	 */
	public static boolean validDoubleNumber(String number) {
		try {
			Double.parseDouble(number.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Completa con ceros a la izquierda hasta 10 digitos, para ordenar numeros como texto.
	 */
	public static String zeroFilledFormat(String number) {
		return zeroFilled(number, 10);
	}

	/**
	 * Numero de tratamiento de una repeticion con 3 digitos, como se muestra en el plano.
	 */
	public static String zeroFilledRepeticion(String number) {
		return zeroFilled(number, 3);
	}

	private static String zeroFilled(String number, int digitos) {
		StringBuilder sb = new StringBuilder();
		for (int i = number.length(); i < digitos; i++) {
			sb.append('0');
		}
		return sb.append(number).toString();
	}
}
