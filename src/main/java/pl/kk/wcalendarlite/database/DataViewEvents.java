/*
 * Runs select queries on the events table and keeps the matching rows as DataViewEventsItem
 * objects. Each query method appends a WHERE clause to the base query and passes it to
 * getEvents(String). That method puts in the table name with String.format, clears the rows held
 * before, and reads each cursor row through addItem. Callers check the returned Result, then read
 * rows with getRowCount and getRow; each query replaces the rows of the one before.
 */
package pl.kk.wcalendarlite.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;

import pl.kk.wcalendarlite.calendar.CalendarEvent;

/**
 * Events list view
 * 
 */
public class DataViewEvents 
{
    protected ArrayList<DataViewEventsItem> m_rows;
    private Database m_db;

    /**
     * The %s takes the table name in getEvents(String), so a query passed there must hold no other
     * % sign.
     */
    private String m_sQuery = "select * from %s ";
	
    public DataViewEvents(Database a_db)
    {
    	m_rows = new ArrayList<DataViewEventsItem>();
    	m_db = null;

        m_db = a_db;
    }
	
    public Database.Result getEvents()
    {
    	return getEvents(m_sQuery);
    }

    /*
     * Get events between given dates (in milliseconds)
     */
    public Database.Result getEvents(Calendar a_DateStart, Calendar a_DateStop)
    {
        boolean fFiltrInitialized;
        String newQuery = m_sQuery;
        String sFiltr;

        fFiltrInitialized = false;
        sFiltr = " WHERE ";
        // With start 1000 and stop 5000 the clause is WHERE (DateStart >= 1000) AND (DateStop <
        // 5000); a start alone gives only the first part, and with neither bound no WHERE is added
        // and all rows return.
        if(a_DateStart != null)
        {
            sFiltr += " (DateStart >= "+a_DateStart.getTimeInMillis()+") ";
            if(a_DateStop != null)
            {
               sFiltr += " AND ";
            }
            fFiltrInitialized = true;
        }
        if(a_DateStop != null)
        {
            sFiltr += " (DateStop < "+a_DateStop.getTimeInMillis()+") ";
            fFiltrInitialized = true;
        }
        if(fFiltrInitialized)
            newQuery += " "+sFiltr;

    	return getEvents(newQuery);
    }

    /*
     * Get Period
     */
    public Database.Result getLastPeriod()
    {
        String sQuery;

        sQuery = m_sQuery;

        // Newest period by start time; at most one row comes back, or errCantFindData when there
        // is none.
        sQuery += String.format(" WHERE EventType=%d ORDER BY DateStart DESC LIMIT 1",
                CalendarEvent.eEventType.eEventTypePeriod.toInt() );
        return getEvents(sQuery);
    }

    /*
     * Get Period, but this one lower or equal to given date
     */
    public Database.Result getLastPeriod(Calendar a_date)
    {
        String sQuery;

        sQuery = m_sQuery;

        // Only periods starting at or before the instant of a_date count, the bound being
        // inclusive.
        sQuery += String.format(" WHERE EventType=%d AND DateStart <= %d ORDER BY DateStart DESC LIMIT 1",
                CalendarEvent.eEventType.eEventTypePeriod.toInt(),
                a_date.getTimeInMillis()
        );
        return getEvents(sQuery);
    }

    /**
     * Get events of given type starting between given dates
     */
    public Database.Result getEvents(CalendarEvent.eEventType a_eEventType, Calendar a_dateStart, Calendar a_dateStop)
    {
        String sQuery = m_sQuery;
        // Both bounds are inclusive and test DateStart only, so an event starting in range but
        // ending after a_dateStop is still returned.
        String sFiltr = " WHERE EventType=%d AND DateStart >= %d AND DateStart <= %d ORDER BY DateStart";

        sQuery += String.format(sFiltr, a_eEventType.toInt(), a_dateStart.getTimeInMillis(), a_dateStop.getTimeInMillis());
        return getEvents(sQuery);
    }

    /**
     * Get events of given type starting from given date
     */
    public Database.Result getEventsFromDate(CalendarEvent.eEventType a_eEventType, Calendar a_dateStart)
    {
        String sQuery = m_sQuery;
        String sFiltr = " WHERE EventType=%d AND DateStart >= %d ORDER BY DateStart";

        sQuery += String.format(sFiltr, a_eEventType.toInt(), a_dateStart.getTimeInMillis());
        return getEvents(sQuery);
    }

    /**
     * Get events for specified date
     */
    public Database.Result getEventsPerDay(CalendarEvent.eEventType a_eEventType, Calendar a_date)
    {
        String sQuery;
        String sFiltr;

        sQuery = m_sQuery;
        sFiltr = " WHERE ";
        /*
         * Filter by sEventType if needed
         */
        if(a_eEventType != CalendarEvent.eEventType.eEventTypeUnknown)
        {
            // Matches events of the type whose span holds the instant, both ends inclusive: with
            // a_date at 3000, an event from 1000 to 3000 matches and one starting at 3001 does
            // not.
            sFiltr += " (EventType=%d) AND ";
            sFiltr += " (DateStart <= %d) AND (%d <= DateStop) ";

            sQuery += String.format(sFiltr, a_eEventType.toInt(), a_date.getTimeInMillis(), a_date.getTimeInMillis());
        }
        else
        {
            // The unknown type drops the type filter, so events of every type are matched.
            sFiltr += " (DateStart <= %d) AND (%d <= DateStop) ";

            sQuery += String.format(sFiltr, a_date.getTimeInMillis(), a_date.getTimeInMillis());
        }

        return getEvents(sQuery);
    }

    public Database.Result getEvents(String a_sQuery)
    {
        Database.Result result = Database.Result.errUnknown;
        String sql;
        Cursor cr;

        // Rows of the previous query are dropped even if this query fails.
        m_rows.clear();
    	
    	sql = String.format(a_sQuery, Database.sTableNameEvents);

    	// GetSQLiteDb opens the database writable, even for these reads.
    	cr = m_db.GetSQLiteDb().rawQuery(sql, null);    	
    	if(cr == null) result = Database.Result.errCantGetData;
    	else if(cr.getCount() > 0)
    	{
    		for(cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext())
    		{
                // The result becomes Success after the first row is added; an exception on any row
                // closes the cursor and returns errCantGetDataFromTable, leaving the rows added
                // before it in m_rows.
                try
                {
                    addItem(cr);
                    result = Database.Result.Success;
                }
                catch(Exception e)
                {
                    result = Database.Result.errCantGetDataFromTable;
                    cr.close();
                    return result;
                }
    		}
    	}
    	else
        {
    	    // An empty result is reported as errCantFindData rather than Success, so callers see
    	    // no rows as an error code.
    	    result = Database.Result.errCantFindData;
        }

    	cr.close();
    	
        return result;
    }
    
    public void addItem(Cursor cr)
	{
		DataViewEventsItem item;

        item = new DataViewEventsItem();
        // The id is narrowed from long to int; a type number outside eEventType.values() throws,
        // which getEvents turns into errCantGetDataFromTable.
        item.setId((int) cr.getLong(DataRowEvents.fid.ID));
        item.setEventType(CalendarEvent.eEventType.values()[(int) cr.getLong(DataRowEvents.fid.EventType)]);
        item.setDateStart(cr.getLong(DataRowEvents.fid.DateStart));
        item.setDateStop(cr.getLong(DataRowEvents.fid.DateStop));
        m_rows.add(item);
	}
	
    /*
     * Return number of elements in array...
     */
    public int getRowCount()
    {
        return m_rows.size();
    }
    
    /*
	 * Method return selected row content...
	 */
	public DataViewEventsItem getRow(int a_iIndex)
	{
		DataViewEventsItem item;
		
		item = null;		
         // An index at or past the count gives null; a negative index reaches ArrayList.get and
         // throws.
         if(a_iIndex < getRowCount())
        	item = m_rows.get(a_iIndex);
		
        return item;
	}	
}
