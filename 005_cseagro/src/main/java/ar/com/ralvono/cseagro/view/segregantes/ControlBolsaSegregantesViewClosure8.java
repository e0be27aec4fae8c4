package ar.com.ralvono.cseagro.view.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

class ControlBolsaSegregantesViewClosure8 implements VerifyListener {
	final ControlBolsaSegregantesView view;
	
	ControlBolsaSegregantesViewClosure8(ControlBolsaSegregantesView view) {
		this.view = view; }
	
	public void verifyText(VerifyEvent e) {
		Text text = (Text) e.getSource();
		Character key = Character.valueOf((char)e.keyCode);
		e.doit = true;
		
		try {
			Integer.valueOf(key.toString());
		} catch(NumberFormatException nfe) {
			// No es un número
			if (e.keyCode != 8 && e.keyCode != 127 && e.keyCode != 0) {
				e.doit = false;
			}
			// The comma or point itself is rejected above; a single "." is appended at the end
			// instead. Example: "12" plus ',' gives "12.", while "12.5" plus '.' stays "12.5".
			if (e.keyCode == 46 || e.keyCode == SWT.KEYPAD_DECIMAL || e.keyCode == 44) { // Si es el PUNTO o la COMA
				if(!text.getText().contains(".") && !text.getText().contains(",")) { // y aún no había un punto o coma
					text.append("."); // Agregamos el punto al final
				}
			}
		}
	}
}
