/*
 * Builds an in-memory calendar of cycle events from database rows, and writes new or removed
 * events back to the database. The public getEvents(Calendar) keeps a loaded window of months
 * around the viewed date and fetches only months outside it. For each fetched range,
 * getEvents(start, stop) expands stored period and sex rows into one CalendarEvent per day, then
 * adds planned periods and fertile windows projected from the last period. Each day lands in
 * m_events under a month key, and each period start goes into m_periodDates. getPersEventsPerDay
 * and getLastPeriod read only this cached state, so they return nothing until getEvents has loaded
 * the relevant months.
 */
package pl.kk.wcalendarlite.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.TreeSet;

import pl.kk.wcalendarlite.calendar.CalendarEvent.eEventType;
import pl.kk.wcalendarlite.common.Log;
import pl.kk.wcalendarlite.database.DataRowEvents;
import pl.kk.wcalendarlite.database.DataViewEvents;
import pl.kk.wcalendarlite.database.DataViewEventsItem;
import pl.kk.wcalendarlite.database.Database;
import pl.kk.wcalendarlite.database.base.DataTable;

public class EventManager implements Closeable {
	private Context m_ctx;
	private Database m_db;
	private static final int MONTHS_TO_LOAD = 12;
	private static final int MIN_DAYS_BETWEEN_PERIODS = 18;
	/**
	 * Per-day events grouped by month key year*100+Calendar.MONTH; MONTH is zero-based, so March
	 * 2024 is 202402.
	 */
	private Hashtable<Integer, ArrayList<CalendarEvent>> m_events;
	/**
	 * Start dates of real and planned periods, in ascending order, used by getLastPeriod.
	 */
	private TreeSet<Date> m_periodDates;
	/**
	 * Bounds of the months already loaded; both are null until the first getEvents(Calendar) call
	 * and after removeLoadedData.
	 */
	private Calendar m_EventsFromDate;
	private Calendar m_EventsToDate;
	private int m_iCycleLength = 28;
	private int m_iLutealPhaseLength = 14;
	private int m_iPeriodLength = 7;
	
	public EventManager(Context a_ctx, Database a_db) {
		m_db = null;
		m_ctx = a_ctx;
		m_db = a_db;
		m_events = new Hashtable<Integer, ArrayList<CalendarEvent>>();
		// Set comparator to sort Date in ascending order
		m_periodDates = new TreeSet<Date>(
				new Comparator<Date>() {
					@Override
					public int compare(Date lhs, Date rhs) {
						return lhs.compareTo(rhs);
					}
				});
	}
	
	private void getPreferences(){
		// Get preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_ctx);
		// Integer.parseInt throws NumberFormatException if a stored preference is not numeric.
		m_iCycleLength = Integer.parseInt(pref.getString("prefCycleLength", "28"));
		m_iLutealPhaseLength = Integer.parseInt(pref.getString("prefLutealPhaseLength", "14"));
		// The default here is 5, not the field's initial 7, so the field value only applies before
		// the first read.
		m_iPeriodLength = Integer.parseInt(pref.getString("prefPeriodLength", "5"));
	}
	
	/**
	 * Clears the cache so the next getEvents(Calendar) reloads a fresh window; the result is
	 * always false.
	 */
	public boolean removeLoadedData() {
		boolean fResult = false;
		
		m_EventsFromDate = null;
		m_EventsToDate = null;		
		m_events.clear();
		m_periodDates.clear();
		
		return fResult;
	}

	/**
	 * Returns the cached events of exactly this day, ordered by event type ordinal when taken out
	 * with poll; iterating the queue does not follow that order.
	 */
	public PriorityQueue<CalendarEvent> getPersEventsPerDay(Calendar a_date) {
		PriorityQueue<CalendarEvent> arDayList = new PriorityQueue<CalendarEvent>(2, 
				new Comparator<CalendarEvent>(){
					@Override
					public int compare(CalendarEvent lhs, CalendarEvent rhs) {
						return lhs.getEventType().compareTo(rhs.getEventType());
					}
				});
		int iKey = a_date.get(Calendar.YEAR) * 100 + a_date.get(Calendar.MONTH);
		if (m_events.containsKey(iKey)) {
			ArrayList<CalendarEvent> arMonthList = m_events.get(iKey);
			for (CalendarEvent ev : arMonthList) {
				// Calendar.equals compares the instant and the calendar's settings, so a_date must
				// match the stored start times to the millisecond.
				if (ev.getDate().equals(a_date)) {
					arDayList.add(ev);
				}
			}
			return arDayList;
		}
		else {
			return arDayList;
		}
		
	}
	
	/**
	 * Adds one event per day from start to stop inclusive, and returns false without adding
	 * anything when stop is earlier. a_startDate is advanced past a_stopDate, so callers must not
	 * reuse it.
	 */
	private boolean addCalendarEvents(Calendar a_startDate, Calendar a_stopDate, eEventType a_eEventType) {
		boolean fResult = false;
		
		if (a_startDate.getTimeInMillis() <= a_stopDate.getTimeInMillis()) {
			if (a_eEventType == eEventType.eEventTypePeriod ||
				a_eEventType == eEventType.eEventTypePeriodPlan) {
				m_periodDates.add(a_startDate.getTime());
			}
			
			while (a_startDate.getTimeInMillis() <= a_stopDate.getTimeInMillis()) {
				Calendar date = (Calendar) a_startDate.clone();
				CalendarEvent ev = new CalendarEvent(date, a_eEventType);
				int iKey = date.get(Calendar.YEAR) * 100 + date.get(Calendar.MONTH);
				if (!m_events.containsKey(iKey)) {
					ArrayList<CalendarEvent> arList = new ArrayList<CalendarEvent>();
					arList.add(ev);
					m_events.put(iKey, arList);
				} else {
					ArrayList<CalendarEvent> arList = m_events.get(iKey);
					arList.add(ev);
				}
				a_startDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			return true;
		}
		
		return fResult;
	}
	
	/**
	 * Aligns the date to the first of its month. The first call loads 12 months either side; later
	 * calls load only the stretch between the stored bound and 12 months beyond the selected
	 * month, then widen the bound. For example, with a window of Jan 2023 to Jan 2025, selecting
	 * Mar 2025 loads Jan 2025 to Mar 2026.
	 */
	public synchronized boolean getEvents(Calendar a_date) {
		getPreferences();
		
		Calendar startDate = null;
		Calendar stopDate = null;
		Calendar selectedDate = (Calendar) a_date.clone();
		selectedDate.set(Calendar.DAY_OF_MONTH, 1);
		
		if (m_EventsFromDate == null) {
			// Load "from" - n months (n = MONTHS_TO_LOAD)
			startDate = (Calendar) selectedDate.clone();
			startDate.add(Calendar.MONTH, -MONTHS_TO_LOAD);
			// Load "to" + n months (n = MONTHS_TO_LOAD)
			stopDate = (Calendar) selectedDate.clone();
			stopDate.add(Calendar.MONTH, MONTHS_TO_LOAD);
			
			// Store dates
			m_EventsFromDate = (Calendar) startDate.clone();
			m_EventsToDate = (Calendar) stopDate.clone();
		}
		else { // We have already loaded events
			if (selectedDate.getTime().before(m_EventsFromDate.getTime())) {
				// Load additional dates - before "from" date
				// Load "from" - n months (n = MONTHS_TO_LOAD)
				startDate = (Calendar) selectedDate.clone();
				startDate.add(Calendar.MONTH, -MONTHS_TO_LOAD);
				// Load "to" -> "from"
				stopDate = (Calendar) m_EventsFromDate.clone();
				
				// Store dates
				m_EventsFromDate = (Calendar) startDate.clone();
			}
			// Equality counts as outside, because the month starting at the "to" bound has not
			// been loaded.
			if (selectedDate.getTime().after(m_EventsToDate.getTime()) ||
				selectedDate.getTime().equals(m_EventsToDate.getTime())) {
				// Load additional dates - after "to" date
				// Load "from" -> "to"
				startDate = (Calendar) m_EventsToDate.clone();
				// Load "to" + n months (n = MONTHS_TO_LOAD)
				stopDate = (Calendar) selectedDate.clone();
				stopDate.add(Calendar.MONTH, MONTHS_TO_LOAD);
				
				// Store dates
				m_EventsToDate = (Calendar) stopDate.clone();
			}
		}
		
		boolean fResult;
		// startDate stays null when the month is already inside the window, so no database read
		// happens.
		if (startDate != null) {
			fResult = getEvents(startDate, stopDate);
		}
		else {
			fResult = true;
		}
		
		return fResult;
	}
	
	/**
	 * Projects cycles forward from the last stored period, skipping those before a_startDate. Each
	 * projected cycle gives a planned period and a planned fertile window. Example: last start Jan
	 * 1, cycle 28, period 5, luteal 14 gives a plan of Jan 29 to Feb 2 and a fertile plan of Jan
	 * 10 to Jan 17.
	 */
	private boolean getPlanedEvents(Calendar a_startDate, Calendar a_stopDate) {
		boolean fResult = true;
		
		// Add planned periods and fertile days following the last period, up to the stop date
		DataViewEvents events = new DataViewEvents(m_db);
		events.getLastPeriod();
		if (events.getRowCount() > 0) {
			DataViewEventsItem lastPeriod = events.getRow(0);
			Calendar dateCounter = lastPeriod.getDateStart();
			dateCounter.add(Calendar.DAY_OF_MONTH, m_iCycleLength);
			
			// A projected start must be strictly before a_stopDate to be added, though its days
			// may reach past it.
			if (lastPeriod.getDateStart().before(a_stopDate)) {
				while (dateCounter.before(a_stopDate)) {
					if (dateCounter.before(a_startDate)) {
						// Date counter is still behind the start date
						// Do not add anything to the list and continue
						dateCounter.add(Calendar.DAY_OF_MONTH, m_iCycleLength);
						continue;
					}
					Calendar dateStart = (Calendar) dateCounter.clone();
					Calendar dateStop = (Calendar) dateCounter.clone();
					dateStop.add(Calendar.DAY_OF_MONTH, m_iPeriodLength-1);
					addCalendarEvents(dateStart, dateStop, eEventType.eEventTypePeriodPlan);
					
					Calendar dateFertileStart = (Calendar) dateCounter.clone();
					Calendar dateFertileStop = (Calendar) dateCounter.clone();
					dateFertileStart.add(Calendar.DAY_OF_MONTH, -m_iLutealPhaseLength - 5);
					dateFertileStop.add(Calendar.DAY_OF_MONTH, -m_iLutealPhaseLength + 2);
					addCalendarEvents(dateFertileStart, dateFertileStop, eEventType.eEventTypeFertilePlan);
					
					dateCounter.add(Calendar.DAY_OF_MONTH, m_iCycleLength);
				}
			}
		}
		
		
		return fResult;
	}
	
	/**
	 * Expands stored rows first, then adds planned events. The first row that fails to expand
	 * stops the loop and skips planning.
	 */
	public synchronized boolean getEvents(Calendar a_startDate, Calendar a_stopDate) {
		boolean fResult = true;
		
		// 1. Read events from DB
		DataViewEvents events = new DataViewEvents(m_db);
		events.getEvents(a_startDate, a_stopDate);
		
		// 2. Add DB entries to the list
		for (int i=0; i<events.getRowCount(); i++) {
			DataViewEventsItem item = events.getRow(i);
			if (!analiseSingleDataEvent(item)) {
				fResult = false;
				break;
			}
		}
		
		// 3. Get planed events
		if (fResult) {
			fResult = getPlanedEvents(a_startDate, a_stopDate);
		}
		
		return fResult;
	}
	
	/**
	 * Turns a period row into its days and derives a fertile window from the luteal length.
	 * Example: start Mar 20 with luteal 14 gives ovulation Mar 6 and fertile days Mar 1 to Mar 8.
	 * It returns false for an empty range or an unhandled type.
	 */
	private boolean analiseSingleDataEvent(DataViewEventsItem a_dvEventItem) {
		boolean fResult = false;
		Calendar dStartPeriod;
		Calendar dStopPeriod;
		
		switch (a_dvEventItem.getEventType()) { 
			case eEventTypePeriod:
				dStartPeriod = a_dvEventItem.getDateStart();
				dStopPeriod = a_dvEventItem.getDateStop();
				if (addCalendarEvents(dStartPeriod, dStopPeriod, eEventType.eEventTypePeriod)) {
					// Ovulation date is the luteal phase length before the period start
					Calendar dOvulationDate = a_dvEventItem.getDateStart();
					dOvulationDate.add(Calendar.DAY_OF_MONTH, -m_iLutealPhaseLength);
					
					// Determine fertile window period - last 5 days before ovulation day
					Calendar dOvulationStart = (Calendar) dOvulationDate.clone();
					dOvulationStart.add(Calendar.DAY_OF_MONTH, -5);
					// Add 2 additional days after ovulation
					dOvulationDate.add(Calendar.DAY_OF_MONTH, 2);
					fResult = addCalendarEvents(dOvulationStart, dOvulationDate, eEventType.eEventTypeFertile);
				}
				break;
			case eEventTypeSex:
				dStartPeriod = a_dvEventItem.getDateStart();
				dStopPeriod = a_dvEventItem.getDateStop();
				fResult = addCalendarEvents(dStartPeriod, dStopPeriod, eEventType.eEventTypeSex);
				break;
			default:
				Log.e("EVENT", "Incorrect event type!");
				break;
		}
		
		return fResult;
	}
	
	/**
	 * A period is accepted only when no period exists within 18 days either side. A sex event is
	 * accepted only when none exists that day. Any other type is rejected.
	 */
	public boolean validateNewEvent(eEventType a_eEventType, Calendar a_date) {
		boolean fResult = false;
		
		switch (a_eEventType) { 
			case eEventTypePeriod:
			{
				Calendar dateStart = (Calendar) a_date.clone();
				dateStart.add(Calendar.DAY_OF_MONTH, -MIN_DAYS_BETWEEN_PERIODS);
				Calendar dateStop = (Calendar) a_date.clone();
				dateStop.add(Calendar.DAY_OF_MONTH, MIN_DAYS_BETWEEN_PERIODS);
				DataViewEvents events = new DataViewEvents(m_db);
				// Both the "not found" result and an empty row count are required. Any other
				// result, such as a read error, rejects the event.
				if (events.getEvents(a_eEventType, dateStart, dateStop) == Database.Result.errCantFindData &&
					events.getRowCount() == 0) {
					fResult = true;
				}
				break;
			}
			case eEventTypeSex:
			{
				Calendar dateStart = (Calendar) a_date.clone();
				Calendar dateStop = (Calendar) a_date.clone();
				DataViewEvents events = new DataViewEvents(m_db);
				if (events.getEvents(a_eEventType, dateStart, dateStop) == Database.Result.errCantFindData &&
					events.getRowCount() == 0) {
					fResult = true;
				}
				break;
			}
			default:
				break;
		}
		return fResult;
	}
	
	/**
	 * Validates, then inserts one row; a period spans m_iPeriodLength days from a_date. a_value is
	 * not used, and the loaded cache is not updated, so already loaded months show the event only
	 * after a reload.
	 */
	public boolean addNewEvent(eEventType a_eEventType, Calendar a_date, Object a_value) {
		boolean fResult = false;
		
		if (validateNewEvent(a_eEventType, a_date)) {
			getPreferences();
			DataRowEvents dbEvents = new DataRowEvents(m_db);
			DataTable dbEventsTable = new DataTable(dbEvents);
			Calendar dateStart = (Calendar) a_date.clone();
			Calendar dateStop = (Calendar) a_date.clone();
			
			switch (a_eEventType) { 
				case eEventTypePeriod:
					dateStop.add(Calendar.DAY_OF_MONTH, m_iPeriodLength-1);
					dbEvents.SetStartDate(dateStart);
					dbEvents.SetStopDate(dateStop);
					dbEvents.setEventType(eEventType.eEventTypePeriod);
					if (dbEventsTable.UpdateData(true, 0L) == Database.Result.Success) {
						fResult = true;
					}
					else {
						fResult = false;
					}
					break;
				case eEventTypeSex:
					dbEvents.SetStartDate(dateStart);
					dbEvents.SetStopDate(dateStop);
					dbEvents.setEventType(eEventType.eEventTypeSex);
					if (dbEventsTable.UpdateData(true, 0L) == Database.Result.Success) {
						fResult = true;
					}
					else {
						fResult = false;
					}
					break;
				default:
					break;
			}
		}

		return fResult;
	}
	
	/**
	 * Deletes every row of this type on the given day and stops at the first failed delete. It
	 * returns false when nothing matched or any delete failed.
	 */
	public boolean removeEvent(eEventType a_eEventType, Calendar a_date) {
		boolean fResult = false;
		boolean fWasErrors = false;
		
		DataViewEvents events = new DataViewEvents(m_db);
		events.getEventsPerDay(a_eEventType, a_date);
		
		if (events.getRowCount() > 0) {
			DataRowEvents dbEvents = new DataRowEvents(m_db);
			DataTable dbEventsTable = new DataTable(dbEvents);
			
			for (int i=0; i<events.getRowCount(); i++) {
				DataViewEventsItem item = events.getRow(i);
				if (dbEventsTable.DeleteData(item.getId()) != Database.Result.Success) {
					fWasErrors = true;
					break;
				}
			}

			if (!fWasErrors) {
				fResult = true;
			}
		}
		
		return fResult;
	}
	
	/**
	 * Walks the ascending start dates and keeps the last one strictly before a_date. It returns
	 * null when none is earlier; planned periods count too.
	 */
	public Calendar getLastPeriod(Date a_date) {
		Date date = null;
		for (Date d : m_periodDates) {
			if (a_date.after(d)) {
				date = d;
			} else {
				break;
			}
		}
		Calendar calendar = null;
		if (date != null) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		}
		return calendar;
	}
	
	/**
	 * Only drops the context reference; the database handle is left as it is.
	 */
	@Override
	public void close() throws IOException {
		m_ctx = null;
	}
}
