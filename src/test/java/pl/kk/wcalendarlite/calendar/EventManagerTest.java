/*
 * Checks EventManager's cycle arithmetic and its rules for adding and removing events, with a
 * cycle of 30, a luteal phase of 12 and a period of 4 days set before each test over a fresh
 * Database. types loads a new manager from a start day. For each following day it lists the event
 * types found, joined with their eEventType prefix removed, so a day with no events is an empty
 * string. A stored period yields fertile days and planned periods in 30-day steps.
 */
package pl.kk.wcalendarlite.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.kk.wcalendarlite.calendar.CalendarEvent.eEventType;
import pl.kk.wcalendarlite.database.DataViewEvents;
import pl.kk.wcalendarlite.database.Database;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private Database m_db;

    private static Calendar day(int a_iMonth, int a_iDay) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2026, a_iMonth, a_iDay);
        return date;
    }

    @Before
    public void cycleSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any manager is built, so each manager reads these values rather than the
        // defaults.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefCycleLength", "30")
                .putString("prefLutealPhaseLength", "12").putString("prefPeriodLength", "4").commit();
        m_db = new Database(app);
    }

    /** The event types on each day from a_from, a_iDays days on, as a fresh manager loads them. */
    private List<String> types(Calendar a_from, int a_iDays) {
        // A new manager for each call, so results come from what is stored and loaded, not from an
        // earlier manager's state.
        EventManager manager = new EventManager(RuntimeEnvironment.getApplication(), m_db);
        assertTrue(manager.getEvents(a_from));
        List<String> result = new ArrayList<String>();
        Calendar date = (Calendar) a_from.clone();
        for (int i = 0; i < a_iDays; i++) {
            String sTypes = "";
            for (CalendarEvent ev : manager.getPersEventsPerDay(date)) {
                sTypes += ev.getEventType().name().replace("eEventType", "");
            }
            result.add(sTypes);
            date.add(Calendar.DATE, 1);
        }
        return result;
    }

    @Test
    public void periodGivesFertileDaysAndPlannedCyclesFromTheSettings() {
        EventManager manager = new EventManager(RuntimeEnvironment.getApplication(), m_db);
        assertTrue(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 10), null));

        // ovulation 12 days before 10 March: fertile from 5 days before it to 2 days after
        List<String> feb = types(day(Calendar.FEBRUARY, 20), 9);
        // Period on 10 March minus 12 days puts ovulation on 26 February; the fertile days, 21 to
        // 28 February, are list positions 1 to 8 after the empty 20th.
        assertEquals(List.of("", "Fertile", "Fertile", "Fertile", "Fertile", "Fertile", "Fertile", "Fertile", "Fertile"), feb);
        // Four period days, 10 to 13 March, from the period length.
        assertEquals(List.of("", "", "Period", "Period", "Period", "Period", ""), types(day(Calendar.MARCH, 8), 7));
        // the next periods are planned every 30 days: 9 April and 9 May, each with its fertile days
        List<String> plan = types(day(Calendar.MARCH, 22), 50);
        // From 22 March, the next planned period is 30 days after 10 March, on 9 April at position
        // 18; its ovulation on 28 March gives planned fertile days 23 to 30 March at positions 1
        // to 8.
        assertEquals("", plan.get(0));
        assertEquals(List.of("FertilePlan", "FertilePlan", "FertilePlan", "FertilePlan", "FertilePlan", "FertilePlan", "FertilePlan", "FertilePlan", ""),
                plan.subList(1, 10));
        // 9 to 12 April are planned period days; 13 April, position 22, is free.
        assertEquals(List.of("PeriodPlan", "PeriodPlan", "PeriodPlan", "PeriodPlan", ""), plan.subList(18, 23));
        // The cycle after that plans a period on 9 May, position 48, whose fertile days start on
        // 22 April, position 31.
        assertEquals(List.of("", "FertilePlan"), plan.subList(30, 32));
        assertEquals(List.of("PeriodPlan"), plan.subList(48, 49));

        Calendar lastPeriod = manager.getLastPeriod(day(Calendar.MARCH, 10).getTime());
        // Before getEvents has loaded anything, this manager finds no last period, even on the
        // stored period's own day.
        assertEquals(null, lastPeriod);
        manager.getEvents(day(Calendar.MARCH, 1));
        // Once loaded from 1 March, the planned 9 April counts as the last period before 12 April.
        assertEquals(day(Calendar.APRIL, 9).getTime(), manager.getLastPeriod(day(Calendar.APRIL, 12).getTime()).getTime());
    }

    @Test
    public void periodsStayEighteenDaysApartAndSexOnceADay() {
        EventManager manager = new EventManager(RuntimeEnvironment.getApplication(), m_db);
        assertTrue(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 10), null));
        // 28 March is 18 days after the stored 10 March and is refused, as is 20 February, 18 days
        // before; 19 days apart, on 19 February or 29 March, is accepted.
        assertFalse(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 28), null));
        assertFalse(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.FEBRUARY, 20), null));
        assertTrue(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.FEBRUARY, 19), null));
        assertTrue(manager.addNewEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 29), null));

        assertTrue(manager.addNewEvent(eEventType.eEventTypeSex, day(Calendar.MARCH, 15), null));
        // A second sex event on the same day is refused; the next day is accepted.
        assertFalse(manager.addNewEvent(eEventType.eEventTypeSex, day(Calendar.MARCH, 15), null));
        assertTrue(manager.addNewEvent(eEventType.eEventTypeSex, day(Calendar.MARCH, 16), null));
        // The unknown type cannot be added.
        assertFalse(manager.addNewEvent(eEventType.eEventTypeUnknown, day(Calendar.MARCH, 20), null));

        // a removal takes the whole period that covers the day, and only events of its type
        assertTrue(manager.removeEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 13)));
        // 14 March is outside any period, so nothing is removed.
        assertFalse(manager.removeEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 14)));
        assertFalse(manager.removeEvent(eEventType.eEventTypePeriod, day(Calendar.MARCH, 15)));
        DataViewEvents events = new DataViewEvents(m_db);
        events.getEvents();
        // Left: the periods from 19 February and 29 March, and sex on 15 and 16 March.
        assertEquals(4, events.getRowCount());
    }
}
