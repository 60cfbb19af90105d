package pl.kk.wcalendarlite.calendar;

import java.util.Calendar;

public class CalendarEvent {
	private Calendar m_date; /* date of an event */
	private Calendar m_dateMonth; /* simply date month */
	private eEventType m_eventType; /* a type of an event */

	/** Type of user event */
	public enum eEventType {
		eEventTypeUnknown(0),
		eEventTypeNotUsed1(1), // PU - possible ovulation - NOT USED!
		eEventTypeNotUsed2(2), // PU - possible ovulation - NOT USED!
		eEventTypeFertile(3), // U - possible fertile
		eEventTypeFertilePlan(4), // U - possible fertile - plan
		eEventTypeNotUsed3(5), // PM - possible periods - NOT USED!
		eEventTypeNotUsed4(6), // PM - possible periods - NOT USED!
		eEventTypePeriod(7), // M - possible
		eEventTypePeriodPlan(8), // M - plan
		/**
		 * Types numbered up to 9 fill the cell background. CalendarAdapter compares the head
		 * event's number with this value, so fill types must stay at or below 9.
		 */
		eEventTypePeriodsUsedForFillCalendarItem(9), // Shade between numbers 1..9 are used to fill the calendar item
		eEventTypeSex(10);

		private int m_iEventType = 0;

		eEventType(int a_iEventType) {
			m_iEventType = a_iEventType;
		}

		/** Returns numeric representation of an event */
		public int toInt() {
			return m_iEventType;
		}

		/** Compares another eEventType object */
		public int compare(eEventType a_eEventType) {
			// Orders types by their numeric value, returning -1, 0 or 1.
			int iResult;
			if (m_iEventType < a_eEventType.toInt()) {
				iResult = -1;
			}
			else if (m_iEventType == a_eEventType.toInt()) {
				iResult = 0;

			}
			else {
				iResult = 1;
			}

			return iResult;
		}
	}

	public CalendarEvent(Calendar a_date, eEventType a_eventType) {
		// m_date is kept by reference, so later changes by the caller change the event.
		// m_dateMonth is a separate copy set to the first of the month.
		m_date = a_date;
		m_eventType = a_eventType;
		m_dateMonth = (Calendar) a_date.clone();
		m_dateMonth.set(Calendar.DATE, 1);
	}

	/**
	 * Returns the date of the event
	 * 
	 * @return
	 */
	public Calendar getDate() {
		return m_date;
	}

	/**
	 * Returns a type of an event
	 * 
	 * @return
	 */
	public eEventType getEventType() {
		return m_eventType;
	}

	/**
	 * Returns a month relative to m_date member.
	 * 
	 * @return
	 */
	public Calendar getDateMonth() {
		return m_dateMonth;
	}

}
