/*
 * Checks CalendarAdapter's 42-cell month grid against the first-day-of-week setting, and that each
 * redraw recounts cycle days. layout stores the setting and builds an adapter for the 15th of the
 * given 2026 month. It then reports the index of the month's first day, that day's number, and the
 * day numbers of cells 0 and 41.
 */
package pl.kk.wcalendarlite.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.kk.wcalendarlite.CalendarTemplate;
import pl.kk.wcalendarlite.database.Database;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /** The position of the month's first day, the first cell and the last one, for the week start. */
    private static String layout(String a_sFirstDayOfWeek, int a_iMonth) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefFirstDayOfWeek", a_sFirstDayOfWeek).commit();
        Calendar date = Calendar.getInstance();
        // clear drops the current time of day, so only the date set here counts.
        date.clear();
        date.set(2026, a_iMonth, 15);
        CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(), new Database(RuntimeEnvironment.getApplication()), date);
        adapter.refreshCalendarDays();
        int iFirst = 0;
        while (!adapter.m_aCalendarItems[iFirst].isCurrentMonth()) iFirst++;
        return iFirst + " " + adapter.m_aCalendarItems[iFirst].getDayFromDate() + " "
                + adapter.m_aCalendarItems[0].getDayFromDate() + " " + adapter.m_aCalendarItems[41].getDayFromDate();
    }

    @Test
    public void leadingDaysFollowTheFirstDayOfWeek() {
        // 1 June 2026 is a Monday, 1 August a Saturday; months starting on a Sunday are in CalendarTest
        assertEquals("1 1 31 11", layout("0", Calendar.JUNE));
        // Monday first: June's Monday 1st gets a whole leading week, so it sits in cell 7, cell 0
        // is 25 May and cell 41, 34 days after 1 June, is 5 July.
        assertEquals("7 1 25 5", layout("1", Calendar.JUNE));
        // Saturday 1 August sits five cells after Monday, so cell 0 is 27 July and cell 41 is 6
        // September.
        assertEquals("5 1 27 6", layout("1", Calendar.AUGUST));
    }

    @Test
    public void everyRedrawCountsTheCycleFromTheLastPeriodBeforeTheMonth() {
        Application app = RuntimeEnvironment.getApplication();
        // A template must be set before getView styles the cells.
        CalendarTemplate.setDefaultCalendarTemplate(app);
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2026, Calendar.MARCH, 2);
        CalendarAdapter adapter = new CalendarAdapter(app, new Database(app), date);
        assertTrue(adapter.addNewEvent(CalendarEvent.eEventType.eEventTypePeriod, date, null));
        adapter.refreshCalendarDays();
        // Runs the data-update task directly, so the loaded events are in place before the cells
        // are drawn.
        adapter.m_hCalendarDataUpdate.run();

        View cell = LayoutInflater.from(app).inflate(CalendarTemplate.LAYOUT_CALENDAR_ITEM, null);
        // Two full redraws: each must count from the last period before the month again, not run
        // on from the previous pass.
        for (int iPass = 0; iPass < 2; iPass++) {
            for (int i = 0; i < 42; i++) {
                // One view is reused for all 42 positions, as a recycling grid would pass it.
                adapter.getView(i, cell, null);
            }
            // 1 March 2026 is a Sunday: cell 10 is 4 March, day 3 of the period from 2 March
            assertEquals(3, adapter.m_aCalendarItems[10].getNumberOfDayInCycle());
        }
    }
}
