package pl.kk.wcalendarlite.calendar;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.kk.wcalendarlite.database.Database;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /** The position of the month's first day, the first cell and the last one, for the week start. */
    private static String layout(String a_sFirstDayOfWeek, int a_iMonth) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefFirstDayOfWeek", a_sFirstDayOfWeek).commit();
        Calendar date = Calendar.getInstance();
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
        assertEquals("7 1 25 5", layout("1", Calendar.JUNE));
        assertEquals("5 1 27 6", layout("1", Calendar.AUGUST));
    }
}
