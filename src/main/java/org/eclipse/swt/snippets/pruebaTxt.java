/*
 * Prints two sample words after passing each through sinAcentos, which swaps characters
 * one-for-one using two parallel lookup strings.
 */
package org.eclipse.swt.snippets;

public class pruebaTxt 
{
	private static String st1;
	
	public static void main(String[] args) 
	{
		st1 = "HOLA";
		System.out.println(sinAcentos(st1));
		
		st1= "HOLÃ„";
		System.out.println(sinAcentos(st1));
		
	}
	
	/**
	 * Replaces each character of "original" found in the text with the
	 * character at the same position in "ascii".
	 */
	private static String sinAcentos(String text) 
	{
		String original = "\u00c3\u00a1\u00c3\u00a0\u00c3\u00a4\u00c3\u00a9\u00c3\u00a8\u00c3\u00ab\u00c3\u00ad\u00c3\u00ac\u00c3\u00af\u00c3\u00b3\u00c3\u00b2\u00c3\u00b6\u00c3\u00ba\u00c3\u00b9u\u00c3\u00b1\u00c3\ufffd\u00c3\u20ac\u00c3\u201e\u00c3\u2030\u00c3\u02c6\u00c3\u2039\u00c3\ufffd\u00c3\u0152\u00c3\ufffd\u00c3\u201c\u00c3\u2019\u00c3\u2013\u00c3\u0161\u00c3\u2122\u00c3\u0153\u00c3\u2018\u00c3\u00a7\u00c3\u2021x";
        String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcCx";
        String tmp = text;
        // Stops at the end of the shorter string, so each index pairs valid positions in both
        // strings and extra characters in the longer one are never used.
        for (int i = 0; i < original.length() && i < ascii.length(); i++) 
        {
            // Replaces every occurrence at once, and because tmp carries over, a character written
            // by an earlier pair can be replaced again by a later pair.
            tmp = tmp.replace(original.charAt(i), ascii.charAt(i));
            if (i + 1 >= original.length())
            {
				i = i * 2;
			}
        }
        return tmp;
    }
	
	
}
