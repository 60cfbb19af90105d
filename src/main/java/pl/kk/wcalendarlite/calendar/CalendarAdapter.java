package pl.kk.wcalendarlite.calendar;

import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Closeable;
import java.io.IOException;
import java.util.Calendar;
import java.util.PriorityQueue;

import pl.kk.wcalendarlite.CalendarTemplate;
import pl.kk.wcalendarlite.R;
import pl.kk.wcalendarlite.common.Utils;
import pl.kk.wcalendarlite.database.Database;

public class CalendarAdapter extends BaseAdapter implements Closeable {

	/**
	 * Six rows of seven cells. Six rows are needed because the month always starts after 1 to 7
	 * leading cells: 7 + 31 = 38 cells still fits, leaving at least 4 cells for the next month.
	 */
	static final int CALENDAR_ITEMS_COUNT = 42; // 6 weeks * 7 days = 42

	private int m_iFirstDayOfAWeek = Calendar.SUNDAY;
	private Context m_ctx;

	private EventManager m_eventManager;
	private Database m_db;

	private Handler m_handler;
	/**
	 * This lock is static, so one lock guards the ready flag of every adapter instance.
	 */
	private static Object s_lock = new Object();
	private boolean m_fDataAreReady = false;
	private Calendar m_dateLastPeriodFromPrevMonth;
	
	/**
	 * Selected date by user
	 */
	private Calendar m_selectedDate;
	/**
	 * Date of today
	 */
	private Calendar m_actualDate;

	public CalendarItem[] m_aCalendarItems;

	public CalendarAdapter(Context a_ctx, Database a_db, Calendar a_SelectedDate) {

		m_dateLastPeriodFromPrevMonth = null; 
		m_eventManager = null;
		m_db = null;
		m_fDataAreReady = false; // Data are not ready yet
		
		m_db = a_db;
		m_handler = new Handler();

		m_eventManager = new EventManager(a_ctx, m_db);

		m_ctx = a_ctx;
		// Integer.parseInt throws NumberFormatException if the stored preference is not a number.
		// The value 0 lays weeks out from Sunday, and any other value from Monday.
		m_iFirstDayOfAWeek = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(m_ctx).getString("prefFirstDayOfWeek", "0"));
		
		m_selectedDate = a_SelectedDate;

		m_actualDate = Calendar.getInstance();
		m_actualDate = Utils.removeTime(m_actualDate);

		// The today highlight compares exact instants with the cell dates. This must stay at local
		// midnight, and a cell only matches when the selected date it is built from is at midnight
		// too.
		m_actualDate.set(Calendar.HOUR_OF_DAY, 0);
		m_actualDate.set(Calendar.MINUTE, 0);
		m_actualDate.set(Calendar.SECOND, 0);
		m_actualDate.set(Calendar.MILLISECOND, 0);

		m_aCalendarItems = new CalendarItem[CALENDAR_ITEMS_COUNT];
		
		for (int i = 0; i < CALENDAR_ITEMS_COUNT; ++i) {
			m_aCalendarItems[i] = new CalendarItem();
		}
	}

	/**
	 * Starts updating data for a calendar. Information required to display a calendar (days, events) are retrieved using this method.
	 * The data are loaded by the code of the "m_hCalendarDataUpdate" field.
	 */
	public void startUpdatingData() {

		synchronized (s_lock) {
			// Until setDataAreReady runs, getView draws every cell with the default background and
			// drops its events.
			m_fDataAreReady = false;
		}
	}

	/**
	 * Marks all calendar data as loaded, so the calendar cells can display their events.
	 */
	public void setDataAreReady() {

		synchronized (s_lock) {
			m_fDataAreReady = true;
		}
	}

	@Override
	public int getCount() {
		return m_aCalendarItems.length;
	}

	@Override
	public Object getItem(int position) {
		return m_aCalendarItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Sets layout to a calendar day when no events are on the calendar for a particular day
	 * 
	 * @param a_view
	 * @param a_calendarItem
	 */
	private void setItemLoyoutWithoutFillEvent(View a_view, CalendarItem a_calendarItem) {

		// Order of precedence: a day of another month, then today, then a plain day of the current
		// month.
		if (false == a_calendarItem.isCurrentMonth()) {

			setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_NORMAL);
		}
		else if (m_actualDate.getTime().equals(a_calendarItem.getDate().getTime())) // if (Today)
		{
			setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_TODAY);
		}
		else {
			setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_CURRENT_MONTH_NORMAL);
		}
	}

	/**
	 * Method updates a date on which a menstrual period occurred last time.
	 * The date is stored in private member m_dateLastPeriodFromPrevMonth
	 * 
	 * @param a_calendarEvent
	 *            - an event on a calendar that triggered updateDateLastPeriodFromPrevMonth method.
	 */
	private void updateDateLastPeriodFromPrevMonth(CalendarEvent a_calendarEvent) {
		// Only period and planned-period events move the cycle start. The first one seen is taken
		// as is. A later one replaces it only if it falls more than 10 days after the stored date,
		// so the days of one period keep its first day. Example: stored 3rd, event on the 5th
		// gives the -5th, not after, so the 3rd is kept; an event on the 28th gives the 18th, so
		// it replaces it. Cells are drawn in position order, so the stored date advances as the
		// grid renders.
		if ((a_calendarEvent.getEventType() == CalendarEvent.eEventType.eEventTypePeriod) || (a_calendarEvent.getEventType() == CalendarEvent.eEventType.eEventTypePeriodPlan)) {
			if (m_dateLastPeriodFromPrevMonth != null) {
				Calendar date = (Calendar) a_calendarEvent.getDate().clone();
				date.add(Calendar.DAY_OF_MONTH, -10); // it is almost impossible that between two periods is only one
														// day!
				if (date.after(m_dateLastPeriodFromPrevMonth)) {
					m_dateLastPeriodFromPrevMonth = (Calendar) a_calendarEvent.getDate().clone();
				}
			}
			else {
				m_dateLastPeriodFromPrevMonth = (Calendar) a_calendarEvent.getDate().clone();
			}
		}
	}

	private void setBackgroundResource(View a_view, CalendarItem a_calendarItem, int a_iResource) {
		// The item remembers the resource last applied to its view, and the work is skipped when
		// it has not changed. This holds only while each item is always drawn into the same view,
		// as CalendarGridManager does by position.
		if (a_iResource != a_calendarItem.getBackgroundResource()) {
			a_calendarItem.setBackgroundResource(a_iResource);

			// Setting a background drawable can replace the view's padding with the drawable's
			// own, so the padding is saved here and restored afterwards.
			int paddingTop = a_view.getPaddingTop();
			int paddingLeft = a_view.getPaddingLeft();
			int paddingRight = a_view.getPaddingRight();
			int paddingBottom = a_view.getPaddingBottom();

			a_view.setBackgroundResource(a_iResource);
			a_view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/**
	 * Sets layout for a calendar day which has an event
	 * 
	 * @param a_view
	 * @param a_calendarItem
	 */
	private void setItemLayoutWithEvent(View a_view, CalendarItem a_calendarItem) {
		boolean fIsCalendarEventSexWasSignaled = false;

		PriorityQueue<CalendarEvent> arEvents = a_calendarItem.getEvents();

		// getEvents() must be non-null here; displayEventsOnCalendar sets it just before.
		// Iterating a PriorityQueue does not follow priority order; only peek gives the head.
		if (arEvents.size() > 0) {
			/** If the top event does not fill the calendar item, the default layout is used first. */
			if (arEvents.peek().getEventType().toInt() > CalendarEvent.eEventType.eEventTypePeriodsUsedForFillCalendarItem.toInt()) {
				// A head type above 9 does not fill the cell, so the default background is set
				// first. A fill event met in the loop then overrides it.
				setItemLoyoutWithoutFillEvent(a_view, a_calendarItem);
			}

			for (CalendarEvent ev : arEvents) {

				switch (ev.getEventType()) {
					case eEventTypePeriod: {

						if (a_calendarItem.isCurrentMonth()) {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD);
						}
						else {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD);
						}

						updateDateLastPeriodFromPrevMonth(ev);
					}
					break;

					case eEventTypePeriodPlan: {

						if (a_calendarItem.isCurrentMonth()) {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD_PLAN);
						}
						else {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD_PLAN);
						}

						updateDateLastPeriodFromPrevMonth(ev);
					}
					break;

					case eEventTypeFertile: {

						if (a_calendarItem.isCurrentMonth()) {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE);
						}
						else {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE);
						}
					}
					break;

					case eEventTypeFertilePlan: {

						if (a_calendarItem.isCurrentMonth()) {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE_PLAN);
						}
						else {
							setBackgroundResource(a_view, a_calendarItem, CalendarTemplate.SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE_PLAN);
						}
					}
					break;
					case eEventTypeSex:
						// A sex event only shows the icon and leaves the background as the other
						// events set it.
						fIsCalendarEventSexWasSignaled = true;
						break;
				} // switch
			}
		}
		else {
			setItemLoyoutWithoutFillEvent(a_view, a_calendarItem);

		}

		ImageView img = (ImageView) a_view.findViewById(R.id.imCalendarEventSex);
		if (img != null) {
			// INVISIBLE rather than GONE keeps the icon's space in the layout.
			img.setVisibility(fIsCalendarEventSexWasSignaled ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Loads the events of a day and sets the layout of its calendar cell accordingly.
	 */
	private void displayEventsOnCalendar(View a_view, CalendarItem a_calendarItem) {
		// Events are queried again on every redraw, and the item keeps the returned queue.
		PriorityQueue<CalendarEvent> arEvents = m_eventManager.getPersEventsPerDay(a_calendarItem.getDate());
		a_calendarItem.setEvents(arEvents);

		setItemLayoutWithEvent(a_view, a_calendarItem);
	}

	/**
	 * A calendar cell
	 */
	@Override
	public View getView(int a_iPosition, View a_convertView, ViewGroup a_parent) {

		// The adapter never inflates views. a_convertView must be the cell CalendarGridManager
		// built for this position; a_parent is not used.
		View v = a_convertView;

		/** Show day number */
		TextView dayView = (TextView) v.findViewById(R.id.tvCalendarEventDate);

		// Each pass over the grid counts the cycle again from the last period before the month.
		if (a_iPosition == 0) {
			getLastPeriodFromPrevMonth();
		}

		if (m_fDataAreReady == false) {
			setItemLoyoutWithoutFillEvent(v, m_aCalendarItems[a_iPosition]);
			// Events are cleared so that the previous month's events are not kept with the new
			// date.
			m_aCalendarItems[a_iPosition].setEvents(null);
		}
		else {
			displayEventsOnCalendar(v, m_aCalendarItems[a_iPosition]);
		}

		// Calendar.equals also compares time zone and calendar settings, not just the instant.
		if (m_aCalendarItems[a_iPosition].getDate().equals(m_selectedDate)) {
			v.requestFocus();
			v.setSelected(true);
		}
		else {
			v.setSelected(false);
		}

		dayView.setText("" + m_aCalendarItems[a_iPosition].getDayFromDate());

		/* SETS COLOURS OF LABELS ON CALENDAR */
		if (m_aCalendarItems[a_iPosition].isCurrentMonth() == true) {
			TextView tv = (TextView) v.findViewById(R.id.tvCalendarEventDate);

			if (tv != null) {
				tv.setTextAppearance(m_ctx, CalendarTemplate.STYLE_CALENDAR_ITEM_CURRENT_MONTH_TEXT);
			}
		}
		else {
			TextView tv = (TextView) v.findViewById(R.id.tvCalendarEventDate);

			if (tv != null) {
				tv.setTextAppearance(m_ctx, CalendarTemplate.STYLE_CALENDAR_ITEM_ANOTHER_MONTH_TEXT);
			}
		}

		// This runs after the cell's own events, so a period starting on this day already counts
		// as day 1.
		countNumberOfDayInCycle(m_aCalendarItems[a_iPosition]);

		return v;
	}

	/**
	 * Counts day in a cycle.
	 * The method uses last period date from previous month.
	 * 
	 * @param a_calendarItem
	 */
	private void countNumberOfDayInCycle(CalendarItem a_calendarItem) {
		if (m_dateLastPeriodFromPrevMonth != null) {
			long diffMsc = a_calendarItem.getDate().getTimeInMillis() - m_dateLastPeriodFromPrevMonth.getTimeInMillis();

			// Whole days since the cycle start, plus one so that the start day is day 1. rint
			// absorbs 23- and 25-hour days at daylight-saving changes. Example: start on the 3rd
			// and a cell on the 5th gives 2 days, so day 3.
			a_calendarItem.setNumberOfDayInCycle((int) Math.rint(diffMsc / (24 * 60 * 60 * 1000.0)) + 1);
		}
		else {
			// 0 means no period is known.
			a_calendarItem.setNumberOfDayInCycle(0);
		}
	}

	/**
	 * Updates data for gridview calendar
	 */
	public void updateData() {

		startUpdatingData();
		// The Handler is bound to the looper of the thread that built the adapter, so the task
		// runs later. When called on that thread, refreshCalendarDays below has already set the
		// new dates by the time events load.
		m_handler.post(m_hCalendarDataUpdate); // posts the task which fills a calendar

		refreshCalendarDays();
	}

	/**
	 * Sets correct days on the calendar's cells. This method should be called each time, when an user changes a month.
	 */
	public void refreshCalendarDays() {
		Calendar currentMonth = (Calendar) m_selectedDate.clone();

		currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		// Converted below to the number of leading cells from the previous month, always 1 to 7.
		// Sunday first: Monday gives 1, Saturday 6, Sunday 7. Monday first: Tuesday gives 1,
		// Sunday 6, Monday 7.
		int iIndexBeginMonth = currentMonth.get(Calendar.DAY_OF_WEEK);

		// Recalculate index of a day
		// Depends on week schema
		if (m_iFirstDayOfAWeek == 0) {
			if (iIndexBeginMonth == Calendar.SUNDAY) {
				iIndexBeginMonth += 6;
			}
			else {
				--iIndexBeginMonth;
			}
		}
		else {
			if ((iIndexBeginMonth == Calendar.SUNDAY) || (iIndexBeginMonth == Calendar.MONDAY)) {
				iIndexBeginMonth += 5;
			}
			else {
				iIndexBeginMonth -= 2;
			}
		}

		// Index one past the last day of the month. Example: Sunday first and a month starting on
		// Wednesday gives 3 leading cells; with 31 days the month fills cells 3..33 and the next
		// month fills 34..41.
		int iIndexEndMonth = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + iIndexBeginMonth;

		Calendar initDate = (Calendar) currentMonth.clone();
		// Cell 0 holds the first of the month minus the leading count.
		initDate.add(Calendar.DAY_OF_MONTH, -iIndexBeginMonth);

		int i;
		/* - DAYS FROM PREVIOUS MONTH */
		for (i = 0; i < iIndexBeginMonth; i++) {
			m_aCalendarItems[i].setDay((Calendar) initDate.clone(), false);
			initDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		/* - DAYS FROM CURRENT MONTH */
		for (i = iIndexBeginMonth; i < iIndexEndMonth; i++) {
			m_aCalendarItems[i].setDay((Calendar) initDate.clone(), true);
			initDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		/* - DAYS FROM NEXT MONTH */
		for (i = iIndexEndMonth; i < CALENDAR_ITEMS_COUNT; i++) {
			m_aCalendarItems[i].setDay((Calendar) initDate.clone(), false);
			initDate.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Reloads all data. The method should be used when the app via some circumstances lost the data.
	 */
	public void reloadAllData() {
		// Cached events are dropped. The week-start preference read below only takes effect on the
		// next refreshCalendarDays.
		if (m_eventManager != null) {
			m_eventManager.removeLoadedData();
		}

		/* SETUP CALENDAR OPTIONS */
		m_iFirstDayOfAWeek = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(m_ctx).getString("prefFirstDayOfWeek", "0"));
	}

	/**
	 * Add a new event
	 * 
	 * @param a_eEventType
	 * @param a_date
	 * @param a_value
	 */
	public boolean addNewEvent(CalendarEvent.eEventType a_eEventType, Calendar a_date, Object a_value) {
		return m_eventManager.addNewEvent(a_eEventType, a_date, a_value);
	}

	/**
	 * Removes an event
	 * 
	 * @param a_eEventType
	 * @param a_date
	 */
	public boolean removeEvent(CalendarEvent.eEventType a_eEventType, Calendar a_date) {
		return m_eventManager.removeEvent(a_eEventType, a_date);
	}

	/**
	 * Gets a last period which is not from next month last. The method is run after loading month events.
	 * The information (found date) is used to count days during a period. The result is used to show a day during period
	 * in a calendar item.
	 */
	private void getLastPeriodFromPrevMonth() {
		Calendar date = (Calendar) m_selectedDate.clone();
		date.set(Calendar.DAY_OF_MONTH, 1);

		// The search starts from the first day of the selected month.
		m_dateLastPeriodFromPrevMonth = m_eventManager.getLastPeriod(date.getTime());
	}

	/**
	 * Notifies observers that the calendar data changed.
	 */
	public Runnable m_hCalendarUpdate = new Runnable() {

		@Override
		public void run() {
			notifyDataSetChanged();
		}
	};

	/**
	 * Loads the events of the selected month, then marks the data as ready and redraws the calendar.
	 * The redraw takes the last period before the month at its first cell.
	 */
	public Runnable m_hCalendarDataUpdate = new Runnable() {
		@Override
		public void run() {

			// This is null after close(), so a task that runs after closing does nothing.
			if (m_eventManager != null) {
				m_eventManager.getEvents(m_selectedDate);

				// The flag must be set before notifying, otherwise the redraw shows cells without
				// events.
				setDataAreReady();
				notifyDataSetChanged();
			}

		}
	};

	/**
	 * Closes used resources.
	 */
	@Override
	public void close() throws IOException {
		// The adapter also closes the Database it was given. It must not draw after this, since
		// the context, event manager and database are gone.
		m_ctx = null;

		if (m_eventManager != null) {
			m_eventManager.close();
			m_eventManager = null;
		}

		if (m_db != null) {
			m_db.close();
			m_db = null;
		}

	}

}
