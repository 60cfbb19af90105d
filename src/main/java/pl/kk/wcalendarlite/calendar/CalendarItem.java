/*
 * Holds the state of one calendar grid cell: its date, whether it falls in the displayed month,
 * its events, its cycle day number and the last background resource applied to its view. The
 * adapter fills these fields and reads the stored background to skip redrawing a cell whose
 * background is unchanged.
 */
package pl.kk.wcalendarlite.calendar;

import java.util.Calendar;
import java.util.PriorityQueue;

/**
 * This class represents a day on the calendar (day grid) with all data what are necessary to correct fulfillment the calendar item. 
 *
 */
public class CalendarItem {
	private static int s_iIndexInCalendar = 0; 
	
	private Calendar m_date = null;
	private boolean m_fIsCurrentMonth = false;
	/**
	 * This stays null until setEvents is called, and the adapter sets it back to null while data
	 * are not ready.
	 */
	private PriorityQueue<CalendarEvent> m_events;
	private int m_iNumberOfDeyInCycle = 0;
	/**
	 * It starts at 0, so the first request for any other background resource is always applied.
	 */
	private int m_iBackgroundResource = 0;  
	
	public CalendarItem()
	{
		++s_iIndexInCalendar;
	}
	
	public void setDay(Calendar a_date, boolean a_fIsCurrentMonth)
	{
		m_date = a_date;
		m_fIsCurrentMonth = a_fIsCurrentMonth;
	}
	
	public Calendar getDate()
	{
		return m_date;
	}
	
	public int getDayFromDate()
	{
		// Returns 0 until setDay has given the cell a date.
		if(m_date != null) 
		{
			return m_date.get(Calendar.DAY_OF_MONTH); 
		}
		return 0;
	}
	
	public boolean isCurrentMonth()
	{
		return m_fIsCurrentMonth;
	}
	
	public void setEvents(PriorityQueue<CalendarEvent> a_events)
	{
		m_events = a_events;		
	}
	
	public PriorityQueue<CalendarEvent> getEvents()
	{
		return m_events;
	}
	
	public void setNumberOfDayInCycle(int a_iNumber)
	{
		m_iNumberOfDeyInCycle = a_iNumber;
	}
	
	public int getNumberOfDayInCycle()
	{
		return m_iNumberOfDeyInCycle; 
	}
	
	public void setBackgroundResource(int a_iResource)
	{
		m_iBackgroundResource = a_iResource;
	}
	
	public int getBackgroundResource()
	{
		return m_iBackgroundResource; 
	}
}
