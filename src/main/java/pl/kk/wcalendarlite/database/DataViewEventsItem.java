/*
 * Holds one events-table row read by DataViewEvents: its id, event type and start and stop times,
 * the dates kept as Calendars set from millisecond values.
 */
package pl.kk.wcalendarlite.database;

import java.util.Calendar;

import pl.kk.wcalendarlite.calendar.CalendarEvent;

/**
 * Row item for events list
 * 
 */
public class DataViewEventsItem 
{
    private int m_iId;
    private CalendarEvent.eEventType m_eEventType;
    private Calendar m_DateStart;
    private Calendar m_DateStop;
      
    public DataViewEventsItem()
    {
        // Defaults until the setters run: id 0, unknown type, and both dates at the time the item
        // was created.
        m_iId = 0;
        m_eEventType = CalendarEvent.eEventType.eEventTypeUnknown;
        m_DateStart = Calendar.getInstance();
        m_DateStop = Calendar.getInstance();
    }

    public void setId(int a_iId)
    {
        m_iId = a_iId;
    }
    public int getId()
    {
        return m_iId;
    }

    public void setEventType(CalendarEvent.eEventType a_eEventType)
    {
        m_eEventType = a_eEventType;
    }
    public CalendarEvent.eEventType getEventType()
    {
        return m_eEventType;
    }

    /**
     * Changes the held Calendar in place; the value is milliseconds since the epoch as stored in
     * the table.
     */
    public void setDateStart(long a_DateStartInMsec)
    {
        m_DateStart.setTimeInMillis(a_DateStartInMsec);
    }
    public Calendar getDateStart()
    {
    	Calendar calendar;

    	// Returns a clone, so callers may change it without altering this item; getDateStop does
    	// the same.
    	calendar = (Calendar)m_DateStart.clone();
    	
        return calendar;
    }

    public void setDateStop(long a_DateStopInMsec)
    {
        m_DateStop.setTimeInMillis(a_DateStopInMsec);
    }
    public Calendar getDateStop()
    {
    	Calendar calendar;

    	calendar = (Calendar)m_DateStop.clone();
    	
        return calendar;
    }
}
