public class pruebaTxt {
	private static String st1 = "HOLA";

	public static void main(String[] args) {
		System.out.println(sinAcentos(st1));
		st1 = "HOL\u00c3\u201e";
		System.out.println(sinAcentos(st1));
	}
	
	private static String sinAcentos(String str) {
		String original = "\u00c3\u00a1\u00c3\u00a0\u00c3\u00a4\u00c3\u00a9\u00c3\u00a8\u00c3\u00ab\u00c3\u00ad\u00c3\u00ac\u00c3\u00af\u00c3\u00b3\u00c3\u00b2\u00c3\u00b6\u00c3\u00ba\u00c3\u00b9u\u00c3\u00b1\u00c3\ufffd\u00c3\u20ac\u00c3\u201e\u00c3\u2030\u00c3\u02c6\u00c3\u2039\u00c3\ufffd\u00c3\u0152\u00c3\ufffd\u00c3\u201c\u00c3\u2019\u00c3\u2013\u00c3\u0161\u00c3\u2122\u00c3\u0153\u00c3\u2018\u00c3\u00a7\u00c3\u2021x";
		String ascii    = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcCx";
		String tmp = str;
		// i walks ascii one char at a time while j walks original by units.
		for (int i=0, j=0; i<ascii.length(); i++) {
		    int len = (original.charAt(j) == '\u00c3') ? 2 : 1;
		    tmp = tmp.replace(original.substring(j, j+len), String.valueOf(ascii.charAt(i)));
		    j += len;
		    if (i+1 >= original.length()){
		    	i=i*2;
		    }
		}//for i
		
		return tmp;
	}


}
