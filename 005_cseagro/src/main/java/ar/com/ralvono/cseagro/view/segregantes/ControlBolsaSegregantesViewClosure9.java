/*
 * Runs the view's access$34 action when Enter, keypad Enter or space (key code 32) is pressed, and
 * discards any NumberFormatException it throws so a bad number raises nothing from the key
 * handler.
 */
package ar.com.ralvono.cseagro.view.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ControlBolsaSegregantesViewClosure9 implements KeyListener {
	final ControlBolsaSegregantesView view;
	
	ControlBolsaSegregantesViewClosure9(ControlBolsaSegregantesView view) {
		this.view = view; }
	
	public void keyReleased(KeyEvent e) {
		// no hace nada
	}
	
	public void keyPressed(KeyEvent e) {
		if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == 32) {
			try {
				ControlBolsaSegregantesView.access$34(view);
			}
			catch(java.lang.NumberFormatException nfe) {
				// no hace nada
			}
		}
	}
}
