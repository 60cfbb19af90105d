/*
 * Checks DataViewEvents' query bounds and DataTable deletion against three stored events: a period
 * from 1 to 5 March, sex on 5 March and a period from 25 to 29 March. store writes each event
 * through a DataTable over a fresh row. The date-range queries match on an event's start day, and
 * getEventsPerDay matches on the span from start to stop. getLastPeriod picks the latest period
 * start, or the latest one not after a given day.
 */
package pl.kk.wcalendarlite.database;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.kk.wcalendarlite.calendar.CalendarEvent.eEventType;
import pl.kk.wcalendarlite.database.base.DataTable;

@RunWith(RobolectricTestRunner.class)
public class DataViewEventsTest {

    private Database m_db;
    private DataViewEvents m_events;

    private static Calendar day(int a_iDay) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2026, Calendar.MARCH, a_iDay);
        return date;
    }

    private void store(eEventType a_eType, int a_iStart, int a_iStop) {
        DataRowEvents row = new DataRowEvents(m_db);
        row.setEventType(a_eType);
        row.SetStartDate(day(a_iStart));
        row.SetStopDate(day(a_iStop));
        // Each write must succeed, or the query tests would start from missing rows.
        assertEquals(Database.Result.Success, new DataTable(row).UpdateData(true, 0L));
    }

    @Before
    public void events() {
        m_db = new Database(RuntimeEnvironment.getApplication());
        m_events = new DataViewEvents(m_db);
        store(eEventType.eEventTypePeriod, 1, 5);
        store(eEventType.eEventTypeSex, 5, 5);
        store(eEventType.eEventTypePeriod, 25, 29);
    }

    @Test
    public void queriesKeepTheirBounds() {
        // start inclusive, stop exclusive
        assertEquals(Database.Result.Success, m_events.getEvents(day(1), day(6)));
        // 1 to 6 catches the period starting on the 1st and the sex event on the 5th.
        assertEquals(2, m_events.getRowCount());
        // 2 to 5 finds nothing: the period starts before the 2nd and the 5th is the excluded stop,
        // even though the period covers those days.
        assertEquals(Database.Result.errCantFindData, m_events.getEvents(day(2), day(5)));
        m_events.getEvents(day(2), day(6));
        // From 2 to 6, only the sex event starts in range.
        assertEquals(eEventType.eEventTypeSex, m_events.getRow(0).getEventType());

        // both bounds inclusive, on the start only
        assertEquals(Database.Result.Success, m_events.getEvents(eEventType.eEventTypePeriod, day(1), day(1)));
        // The typed query includes its end day: 2 to 25 finds only the period starting on the
        // 25th.
        assertEquals(Database.Result.Success, m_events.getEvents(eEventType.eEventTypePeriod, day(2), day(25)));
        assertEquals(day(25), m_events.getRow(0).getDateStart());
        assertEquals(Database.Result.errCantFindData, m_events.getEvents(eEventType.eEventTypePeriod, day(2), day(24)));

        // a day inside the stored range, both ends included
        assertEquals(Database.Result.Success, m_events.getEventsPerDay(eEventType.eEventTypePeriod, day(5)));
        assertEquals(1, m_events.getRowCount());
        assertEquals(Database.Result.errCantFindData, m_events.getEventsPerDay(eEventType.eEventTypePeriod, day(6)));
        // The unknown type matches any type here, so both events covering 5 March are returned.
        m_events.getEventsPerDay(eEventType.eEventTypeUnknown, day(5));
        assertEquals(2, m_events.getRowCount());
        // A row index past the end gives null.
        assertEquals(null, m_events.getRow(2));

        // Without a date, the latest period start, 25 March, is found; limited to 24 March, it
        // falls back to 1 March.
        m_events.getLastPeriod();
        assertEquals(day(25), m_events.getRow(0).getDateStart());
        m_events.getLastPeriod(day(24));
        assertEquals(day(1), m_events.getRow(0).getDateStart());
    }

    @Test
    public void rowsAreDeletedByTheirId() {
        m_events.getEventsPerDay(eEventType.eEventTypeSex, day(5));
        int iId = m_events.getRow(0).getId();
        DataTable table = new DataTable(new DataRowEvents(m_db));
        assertEquals(Database.Result.Success, table.DeleteData(iId));
        // Deleting an id that is already gone reports an error rather than success.
        assertEquals(Database.Result.errCantDeleteData, table.DeleteData(iId));
        m_events.getEvents();
        assertEquals(2, m_events.getRowCount());
    }
}
