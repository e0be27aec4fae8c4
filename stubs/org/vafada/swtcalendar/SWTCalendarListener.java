/*
 * Stand-in for org.vafada.swtcalendar.SWTCalendarListener (SWTCalendar, not served by
 * any registry). Written from its callers only: they implement dateChanged(SWTCalendarEvent).
 * The calendar itself is SWT's own DateTime, see ar.com.ralvono.cseagro.dialog.CalendarDialog.
 */
package org.vafada.swtcalendar;

public interface SWTCalendarListener {

	void dateChanged(SWTCalendarEvent event);
}
