/*
 * Maps one row of the events table to typed fields: an event type and start and stop times. The
 * constructor hands the column layout to the base class through SetTableDefinition.
 * SetValuesForDataRow clears the row values and fills them from the fields, and
 * GetValuesFromDataRow does the reverse. Dates always pass through the setters, which trim seconds
 * and milliseconds, so rows hold whole minutes.
 */
package pl.kk.wcalendarlite.database;

import java.util.Calendar;

import pl.kk.wcalendarlite.calendar.CalendarEvent;
import pl.kk.wcalendarlite.database.base.DataField;
import pl.kk.wcalendarlite.database.base.DataRow;

public class DataRowEvents extends DataRow 
{
    /**
     * Each field stands at the position of its fid constant. DataViewEvents.addItem reads the
     * columns at those positions, relying on select * returning them in this order.
     */
    private final DataField[] TableDef = 
    {
            new DataField(fid.ID, "_ID", DataField.DataFieldType.INT, true, true),
            new DataField(fid.EventType, "EventType", DataField.DataFieldType.INT, false, false),
            new DataField(fid.DateStart, "DateStart", DataField.DataFieldType.INT, false, false),
            new DataField(fid.DateStop, "DateStop", DataField.DataFieldType.INT, false, false)
    };

    public CalendarEvent.eEventType m_eEventType = CalendarEvent.eEventType.eEventTypeUnknown;
    /**
     * Both dates start at the current time; each Calendar is created once and then changed in
     * place by the setters.
     */
    public Calendar m_dDateStart = Calendar.getInstance();
    public Calendar m_dDateStop = Calendar.getInstance();

    public DataRowEvents(Database userdb) 
    {
        super(userdb);

        SetTableDefinition(this.TableDef);
    }

    @Override
    public String toString() 
    {
        return "";
    }

    @Override
    public boolean Validate() 
    {
        return true;
    }

    @Override
    public void SetValuesForDataRow() 
    {
        ClearContentValues();

        // The ID column is left out here; only the type, as its toInt() number, and the two dates
        // are filled in.
        Value(fid.EventType).set(m_eEventType.toInt());
        Value(fid.DateStart).set(GetStartDate());
        Value(fid.DateStop).set(GetStopDate());
    }

    @Override
    public void GetValuesFromDataRow() 
    {
        // The stored number indexes eEventType.values(), so a value outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        m_eEventType = CalendarEvent.eEventType.values()[(int) Value(fid.EventType).asLong()];
        SetStartDate(Value(fid.DateStart).asCalendar());
        SetStopDate(Value(fid.DateStop).asCalendar());
    }

    @Override
    public String GetTableName() 
    {
        return Database.sTableNameEvents;
    }

    /*
     * Get Row Data
     */
    public CalendarEvent.eEventType getEventType()
    {
    	return m_eEventType;
    }
    /**
     * Returns the field itself, not a copy, so a caller changing it alters this row too; the same
     * holds for GetStopDate.
     */
    public Calendar GetStartDate()
    {
    	return m_dDateStart;
    }
    public Calendar GetStopDate()
    {
    	return m_dDateStop;
    }

    public void setEventType(CalendarEvent.eEventType a_eEventType)
    {
        m_eEventType = a_eEventType;
    }
    
    public void SetStartDate(Calendar calDate)
    {    	
    	// Copies the instant instead of keeping calDate, so later changes to the caller's Calendar
    	// do not reach this row; for example 10:15:42.500 becomes 10:15:00.000.
    	m_dDateStart.setTimeInMillis(calDate.getTimeInMillis());
    	m_dDateStart.set(Calendar.SECOND, 0);
    	m_dDateStart.set(Calendar.MILLISECOND, 0);
    }

    public void SetStopDate(Calendar calDate)
    {
    	m_dDateStop.setTimeInMillis(calDate.getTimeInMillis());
    	m_dDateStop.set(Calendar.SECOND, 0);
    	m_dDateStop.set(Calendar.MILLISECOND, 0);
    }

    
    /**
     * Column positions in TableDef, also used by DataViewEvents.addItem to read cursor columns.
     */
    public static class fid
    {
		final public static int ID          = 0;
        final public static int EventType   = 1;
		final public static int DateStart   = 2;
        final public static int DateStop    = 3;
    }
}
