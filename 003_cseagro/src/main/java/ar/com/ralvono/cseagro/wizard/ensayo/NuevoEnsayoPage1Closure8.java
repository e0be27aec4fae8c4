/*
 * Opens a calendar dialog over the page's shell, seeded with the date currently in the page's
 * text, and registers the page's date-changed listener on it. After open() returns, it stores the
 * text's date as the sowing date and recomputes page completeness from that result. Unparsable
 * text shows an error instead.
 */
package ar.com.ralvono.cseagro.wizard.ensayo;

import ar.com.ralvono.cseagro.dialog.CalendarDialog;

import java.text.ParseException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class NuevoEnsayoPage1Closure8 implements Listener {
    final NuevoEnsayoPage1 page;

    NuevoEnsayoPage1Closure8(NuevoEnsayoPage1 page) {
        this.page = page;
    }

    public void handleEvent(Event event) {
        try {
            NuevoEnsayoPage1.access$10(page, new CalendarDialog(NuevoEnsayoPage1.access$9(page).getShell()));
            NuevoEnsayoPage1.access$11(page).setDate(page.sdf.parse(NuevoEnsayoPage1.access$0(page).getText()));
            NuevoEnsayoPage1.access$11(page).addDateChangedListener(NuevoEnsayoPage1.access$12(page));
            NuevoEnsayoPage1.access$11(page).open();
            // The text is parsed again after open() returns rather than reusing the first parse,
            // so the stored date is whatever the text holds at that point.
            NuevoEnsayoPage1.access$1(page).setFechaSiembra(page.sdf.parse(NuevoEnsayoPage1.access$0(page).getText()));
            page.setPageComplete(NuevoEnsayoPage1.access$1(page).estaCompleto());
        } catch (ParseException e) {
            MessageDialog.openError(NuevoEnsayoPage1.access$9(page).getShell(), "Error de Formato",
                    "No se pudo formatear la fecha ingresada.");
        }
    }
}
