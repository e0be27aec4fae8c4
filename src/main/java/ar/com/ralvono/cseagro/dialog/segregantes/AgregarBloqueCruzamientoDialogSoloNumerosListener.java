package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * "soloNumeros" de AgregarBloqueCruzamientoDialog: los numeros de parcela solo aceptan digitos.
 */
public class AgregarBloqueCruzamientoDialogSoloNumerosListener implements VerifyListener {

	private final AgregarBloqueCruzamientoDialog dialog;

	public AgregarBloqueCruzamientoDialogSoloNumerosListener(AgregarBloqueCruzamientoDialog dialog) {
		this.dialog = dialog;
	}

	public void verifyText(VerifyEvent event) {
		// Editing and caret keys pass through unchecked, so the user can still delete and move
		// within the field.
		switch (event.keyCode) {
		case SWT.BS: // Backspace
		case SWT.DEL: // Delete
		case SWT.HOME: // Home
		case SWT.END: // End
		case SWT.ARROW_LEFT: // Left Arrow
		case SWT.ARROW_RIGHT: // Right Arrow
			return;
		}
		// isIdentifierIgnorable also admits control characters such as '\0'. That is the character
		// carried by changes that are not single keystrokes, like setText, so those changes are
		// not rejected.
		if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character)) {
			event.doit = false;
		}
	}
}
