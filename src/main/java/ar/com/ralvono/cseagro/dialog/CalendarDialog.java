/*
 * Modal date picker. setDate seeds the shared calendar, and listeners registered beforehand hear
 * about every day picked. open builds a fresh shell on each call and runs its own event loop until
 * that shell is disposed. Nothing is returned, so callers learn the date only through the
 * listeners.
 */
package ar.com.ralvono.cseagro.dialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.vafada.swtcalendar.SWTCalendarEvent;
import org.vafada.swtcalendar.SWTCalendarListener;

/**
 * Calendario para elegir una fecha (sobre el DateTime de SWT). Cada cambio de
 * fecha se avisa a los SWTCalendarListener; open() espera hasta que se cierra.
 */
public class CalendarDialog {

	private final Shell parent;
	/**
	 * Holds the current pick across opens; it starts at the current date and time.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final List<SWTCalendarListener> listeners = new ArrayList<SWTCalendarListener>();

	public CalendarDialog(Shell parent) {
		this.parent = parent;
	}

	public void setDate(Date date) {
		calendar.setTime(date);
	}

	public void addDateChangedListener(SWTCalendarListener listener) {
		listeners.add(listener);
	}

	public void open() {
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Fecha");
		shell.setLayout(new GridLayout(1, false));

		final DateTime dateTime = new DateTime(shell, SWT.CALENDAR);
		// Calendar and DateTime both count months from 0, so the month passes through unchanged.
		dateTime.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dateTime.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// set(year, month, day) keeps the hour and minute fields that setDate gave the
				// calendar.
				calendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
				for (SWTCalendarListener listener : listeners) {
					// Each listener gets its own clone, so changing it cannot alter this dialog's
					// calendar.
					listener.dateChanged(new SWTCalendarEvent((Calendar) calendar.clone()));
				}
			}
		});
		// doble click sobre un dia: se toma y se cierra
		dateTime.addListener(SWT.DefaultSelection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});

		Button aceptar = new Button(shell, SWT.PUSH);
		aceptar.setText("Aceptar");
		aceptar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.setDefaultButton(aceptar);

		shell.pack();
		Display display = shell.getDisplay();
		shell.setLocation(display.getCursorLocation());
		shell.open();
		// Closing the shell by button, double click or title bar disposes it and ends this loop;
		// every change has already been reported by then.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
