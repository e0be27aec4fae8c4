/*
 * Stand-in for org.vafada.swtcalendar.SWTCalendarEvent (SWTCalendar, not served by
 * any registry). Written from its callers only: they read getCalendar().
 */
package org.vafada.swtcalendar;

import java.util.Calendar;

public class SWTCalendarEvent {

	private final Calendar calendar;

	public SWTCalendarEvent(Calendar calendar) {
		this.calendar = calendar;
	}

	public Calendar getCalendar() {
		return calendar;
	}
}
