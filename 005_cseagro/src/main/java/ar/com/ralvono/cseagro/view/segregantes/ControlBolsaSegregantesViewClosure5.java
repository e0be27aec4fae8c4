/*
 * Lets a text change through only when its key code is a digit, backspace (8), delete (127) or 0.
 * The digit test parses the key's single character as an Integer, which succeeds only for digit
 * characters.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class ControlBolsaSegregantesViewClosure5 implements VerifyListener {
	final ControlBolsaSegregantesView view;
	
	ControlBolsaSegregantesViewClosure5(ControlBolsaSegregantesView view) {
		this.view = view; }
	
	public void verifyText(VerifyEvent e) {
		Character key = Character.valueOf((char)e.keyCode);
		e.doit = true;
		
		try {
			Integer.valueOf(key.toString());
		} catch(NumberFormatException nfe) {
			// No es un número
			if (e.keyCode != 8 && e.keyCode != 127 && e.keyCode != 0) {
				// Tambien debe permitir el supr y el backspace!
				e.doit = false;
			}
		}	
	}
}
