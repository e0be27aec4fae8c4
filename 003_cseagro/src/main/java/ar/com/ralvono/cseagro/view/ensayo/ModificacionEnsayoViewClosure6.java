/*
 * Handles an SWT event by opening a CalendarDialog seeded with the date parsed from the access$0
 * text, then stores that text's date via setFechaSiembra on the access$1 object. If the text
 * changed and access$4 is false, access$5 is called. Text that view.sdf cannot parse shows an
 * error dialog instead.
 */
package ar.com.ralvono.cseagro.view.ensayo;

import ar.com.ralvono.cseagro.dialog.CalendarDialog;

import java.text.ParseException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ModificacionEnsayoViewClosure6 implements Listener {

	final ModificacionEnsayoView view;

	/* package */ModificacionEnsayoViewClosure6(ModificacionEnsayoView view) {
		super();
		this.view = view;
	}

	public void handleEvent(Event event) {
		try {
			ModificacionEnsayoView.access$11(view, new CalendarDialog(ModificacionEnsayoView.access$10(view).getShell()));
			// The text is captured before the dialog opens so a change made while it is open can
			// be detected afterwards.
			String fechaSiembraOriginal = ModificacionEnsayoView.access$0(view).getText();
			ModificacionEnsayoView.access$12(view).setDate(view.sdf.parse(ModificacionEnsayoView.access$0(view).getText()));
			ModificacionEnsayoView.access$12(view).addDateChangedListener(ModificacionEnsayoView.access$13(view));
			ModificacionEnsayoView.access$12(view).open();
			// The text is parsed again after open returns, so the stored date is whatever the text
			// holds at that point.
			ModificacionEnsayoView.access$1(view).setFechaSiembra(view.sdf.parse(ModificacionEnsayoView.access$0(view).getText()));
			if (!ModificacionEnsayoView.access$0(view).getText().equals(fechaSiembraOriginal) && !ModificacionEnsayoView.access$4(view))
				ModificacionEnsayoView.access$5(view);
		} catch (ParseException e) {
			// If the first parse fails, the dialog never opens; if the second fails, the change
			// check is skipped.
			MessageDialog.openError(ModificacionEnsayoView.access$10(view).getShell(), "Error de Formato",
					"No se pudo formatear la fecha ingresada.");
		}
	}
}
