/*
 * Stand-in for the portal's CalendarBookingLocalService: the data file's "calendarBookings" (their
 * startTime and endTime in milliseconds).
 */
package portal.service;

import com.liferay.calendar.exception.NoSuchBookingException;
import com.liferay.calendar.model.CalendarBooking;

import portal.Data;

public class CalendarBookingLocalServiceStub {

	public CalendarBooking getCalendarBooking(long calendarBookingId) throws NoSuchBookingException {
		return Data.stream(CalendarBooking.class).filter(
			calendarBooking -> calendarBooking.getCalendarBookingId() == calendarBookingId
		).findFirst().orElseThrow(() -> new NoSuchBookingException("No booking " + calendarBookingId));
	}

}
