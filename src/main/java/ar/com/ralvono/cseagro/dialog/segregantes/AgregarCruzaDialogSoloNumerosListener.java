package ar.com.ralvono.cseagro.dialog.segregantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * "soloNumeros" de AgregarCruzaDialog: los numeros de parcela y cantidades solo aceptan digitos.
 */
public class AgregarCruzaDialogSoloNumerosListener implements VerifyListener {

	private final AgregarCruzaDialog dialog;

	public AgregarCruzaDialogSoloNumerosListener(AgregarCruzaDialog dialog) {
		this.dialog = dialog;
	}

	public void verifyText(VerifyEvent event) {
		// Editing and caret keys pass through unchecked.
		switch (event.keyCode) {
		case SWT.BS: // Backspace
		case SWT.DEL: // Delete
		case SWT.HOME: // Home
		case SWT.END: // End
		case SWT.ARROW_LEFT: // Left Arrow
		case SWT.ARROW_RIGHT: // Right Arrow
			return;
		}
		// A typed character must be a digit. A paste arrives with character 0, which counts as
		// ignorable, so the loop below decides it.
		if (!Character.isDigit(event.character) && !Character.isIdentifierIgnorable(event.character)) {
			event.doit = false;
		}
		// Every inserted character must be a digit. Deletions carry empty text and pass.
		for (char c : event.text.toCharArray()) {
			if (!Character.isDigit(c)) {
				event.doit = false;
			}
		}
	}
}
