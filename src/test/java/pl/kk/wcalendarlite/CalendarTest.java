/*
 * Drives the calendar grid as a user would: the month view layout, month changes by buttons and
 * horizontal swipes, the footer's day of cycle, periods and sex events added and removed through
 * the long-press menu, recreation and the generated test data. Most tests open on March 2026
 * through a saved SelectedDate, so cell positions stand for fixed dates. After a change the tests
 * read cell backgrounds, texts and icon visibility, and some check the database through
 * DataViewEvents.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.kk.wcalendarlite.database.DataViewEvents;
import pl.kk.wcalendarlite.database.Database;

public class CalendarTest extends AppTestBase {

    // 1 March 2026 is a Sunday: with Sunday first, cells 7..37 are 1..31 March
    private static final int[] MARCH_2026 = {2026, 2, 1};

    private static String text(WomenCalendarLiteActivity a_calendar, int a_iId) {
        // Text of the TextView with the given id.
        return ((TextView) a_calendar.findViewById(a_iId)).getText().toString();
    }

    private static void assertBackground(WomenCalendarLiteActivity a_calendar, int a_iResource, int a_iFrom, int a_iTo) {
        // Checks every cell from a_iFrom to a_iTo inclusive; the message names the cell that
        // fails.
        for (int i = a_iFrom; i <= a_iTo; i++) {
            assertEquals("cell " + i, a_iResource, background(a_calendar, i));
        }
    }

    @Test
    public void monthViewShowsSixWeeksTodayAndTheWeekStart() {
        WomenCalendarLiteActivity calendar = startCalendar().get();
        Calendar today = Calendar.getInstance();
        assertEquals(calendar.getResources().getStringArray(R.array.arMonthsNamesShort)[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR),
                text(calendar, R.id.btnCurrMonth));
        int iTodayCells = 0;
        // Exactly one of the 42 cells may carry the today background, and it must show today's day
        // number.
        for (int i = 0; i < 42; i++) {
            if (background(calendar, i) == R.drawable.shape_calendar_green_item_today) {
                iTodayCells++;
                assertEquals("" + today.get(Calendar.DATE), dayText(calendar, i));
            }
        }
        assertEquals(1, iTodayCells);

        calendar = startCalendar(MARCH_2026).get();
        // With the default Sunday start, the Sunday label before Monday is shown and the one after
        // Saturday is hidden.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.textViewCalendarSunday_1).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.textViewCalendarSunday_2).getVisibility());
        // Cell 0 is Sunday 22 February, the week before 1 March; cell 41 is 4 April, as 31 March
        // is cell 37.
        assertEquals("22", dayText(calendar, 0));
        assertEquals("1", dayText(calendar, 7));
        assertEquals("4", dayText(calendar, 41));
        // Cell 6 is 28 February, drawn as another month; cell 7 is 1 March.
        assertEquals(R.drawable.shape_calendar_green_item_another_month_normal, background(calendar, 6));
        assertEquals(R.drawable.shape_calendar_green_item_curr_month_normal, background(calendar, 7));

        // Value "1" starts weeks on Monday: Sunday 1 March moves to cell 6 and cell 0 becomes
        // Monday 23 February.
        prefs().edit().putString("prefFirstDayOfWeek", "1").commit();
        calendar = startCalendar(MARCH_2026).get();
        assertEquals(View.GONE, calendar.findViewById(R.id.textViewCalendarSunday_1).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.textViewCalendarSunday_2).getVisibility());
        assertEquals("23", dayText(calendar, 0));
        assertEquals("1", dayText(calendar, 6));
    }

    @Test
    public void buttonsAndSwipeChangeTheMonth() {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        calendar.findViewById(R.id.btnNextMonth).performClick();
        idle();
        assertEquals("Apr 2026", text(calendar, R.id.btnCurrMonth));
        // 1 April 2026 is a Wednesday, cell 3 with Sunday first.
        assertEquals("1", dayText(calendar, 3));
        calendar.findViewById(R.id.btnPrevMonth).performClick();
        // Two steps back from April land on February.
        calendar.findViewById(R.id.btnPrevMonth).performClick();
        assertEquals("Feb 2026", text(calendar, R.id.btnCurrMonth));

        View cell = cell(calendar, 10);
        // A move of 100 px to the left goes forward a month; 80 px to the right leaves the month,
        // 90 px to the right goes back.
        touch(cell, MotionEvent.ACTION_DOWN, 200);
        touch(cell, MotionEvent.ACTION_UP, 100);
        assertEquals("Mar 2026", text(calendar, R.id.btnCurrMonth));
        touch(cell, MotionEvent.ACTION_DOWN, 100);
        touch(cell, MotionEvent.ACTION_UP, 180);
        assertEquals("Mar 2026", text(calendar, R.id.btnCurrMonth));
        touch(cell, MotionEvent.ACTION_DOWN, 100);
        touch(cell, MotionEvent.ACTION_UP, 190);
        assertEquals("Feb 2026", text(calendar, R.id.btnCurrMonth));

        // Tapping the month header returns to the current month.
        calendar.findViewById(R.id.btnCurrMonth).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(calendar.getResources().getStringArray(R.array.arMonthsNamesShort)[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR),
                text(calendar, R.id.btnCurrMonth));
    }

    @Test
    public void touchedDayShowsItsDayOfCycle() throws Exception {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        // A tap with no stored period leaves the footer empty.
        touch(cell(calendar, 10), MotionEvent.ACTION_DOWN, 10);
        touch(cell(calendar, 10), MotionEvent.ACTION_UP, 10);
        assertEquals("", text(calendar, R.id.tvFoterDescription));

        // Cell 8 is 2 March.
        pick(longPress(calendar, 8), R.string.menuContextAddPeriod); // 2 March
        touch(cell(calendar, 10), MotionEvent.ACTION_DOWN, 10);
        touch(cell(calendar, 10), MotionEvent.ACTION_UP, 10);
        // Cell 10 is 4 March, day 3 when 2 March counts as day 1.
        assertEquals(calendar.getString(R.string.strNumDayOfCycle) + " 3", text(calendar, R.id.tvFoterDescription));
        touch(cell(calendar, 7), MotionEvent.ACTION_DOWN, 10);
        touch(cell(calendar, 7), MotionEvent.ACTION_UP, 10);
        // 1 March lies before the period, so no day of cycle is shown.
        assertEquals("", text(calendar, R.id.tvFoterDescription));

        // in April the cycle counts from the period planned on 30 March
        calendar.findViewById(R.id.btnNextMonth).performClick();
        idle();
        // Cell 4 is 2 April: 30 March is day 1, 31 March day 2, 1 April day 3, 2 April day 4.
        touch(cell(calendar, 4), MotionEvent.ACTION_DOWN, 10);
        touch(cell(calendar, 4), MotionEvent.ACTION_UP, 10);
        assertEquals(calendar.getString(R.string.strNumDayOfCycle) + " 4", text(calendar, R.id.tvFoterDescription));
    }

    @Test
    public void addedPeriodShowsPeriodFertileAndPlannedDays() throws Exception {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        pick(longPress(calendar, 26), R.string.menuContextAddPeriod); // 20 March

        // Five period days, 20..24 March, then 25 March is plain.
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_period, 26, 30); // 20..24 March
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_normal, 31, 31);
        // Cells 7..14 are 1..8 March as fertile days; 9 March, cell 15, is plain.
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_fertile, 7, 14); // 1..8 March
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_normal, 15, 15);
        // the next period is planned on 17 April, its fertile days from 29 March
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_fertile_plan, 35, 37);
        assertBackground(calendar, R.drawable.shape_calendar_green_item_another_month_fertile_plan, 38, 41);
        calendar.findViewById(R.id.btnNextMonth).performClick();
        idle();
        // In April 17..21 April are cells 19..23, as 1 April is cell 3.
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_period_plan, 19, 23); // 17..21 April

        // a period 10 days after another is refused
        calendar.findViewById(R.id.btnPrevMonth).performClick();
        idle();
        // 30 March is cell 36, ten days after the stored 20 March.
        pick(longPress(calendar, 36), R.string.menuContextAddPeriod); // 30 March
        assertEquals(calendar.getString(R.string.dialAddEventErrorMessage), message(latestDialog()));
        // The refused period leaves the cell's planned fertile background unchanged.
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_fertile_plan, 36, 36);
    }

    @Test
    public void removedPeriodLeavesTheGrid() throws Exception {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        pick(longPress(calendar, 26), R.string.menuContextAddPeriod);

        // Cell 28 is 22 March, inside the period, so the menu offers its removal.
        pick(longPress(calendar, 28), R.string.menuContextDeletePeriod);
        AlertDialog confirm = latestDialog();
        assertEquals(calendar.getString(R.string.dialRemoveEventMessage), message(confirm));
        click(confirm, DialogInterface.BUTTON_POSITIVE);

        // Every March cell is plain again and the database holds no event, which getEvents reports
        // as errCantFindData.
        assertBackground(calendar, R.drawable.shape_calendar_green_item_curr_month_normal, 7, 37);
        DataViewEvents events = new DataViewEvents(new Database(RuntimeEnvironment.getApplication()));
        assertEquals(Database.Result.errCantFindData, events.getEvents());
    }

    @Test
    public void sexEventShowsItsIconUntilRemoved() throws Exception {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        // Cell 20 is 14 March; its sex icon starts hidden.
        View icon = cell(calendar, 20).findViewById(R.id.imCalendarEventSex);
        assertEquals(View.INVISIBLE, icon.getVisibility());

        pick(longPress(calendar, 20), R.string.menuContextAddEventSex);
        assertEquals(View.VISIBLE, icon.getVisibility());

        pick(longPress(calendar, 20), R.string.menuContextDeleteEventSex);
        // The negative button keeps the event and its icon.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, icon.getVisibility());
        pick(longPress(calendar, 20), R.string.menuContextDeleteEventSex);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void optionsMenuCloseEndsTheCalendar() {
        WomenCalendarLiteActivity calendar = startCalendar().get();
        shadowOf(calendar).clickMenuItem(R.id.menuOptionsItemClose);
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void recreateKeepsTheSelectedDate() {
        ActivityController<WomenCalendarLiteActivity> controller = startCalendar(MARCH_2026);
        controller.get().findViewById(R.id.btnNextMonth).performClick();
        // Recreation goes through saved state, which must keep April rather than the date first
        // given.
        controller.recreate();
        idle();
        assertEquals("Apr 2026", text(controller.get(), R.id.btnCurrMonth));
        assertEquals("1", dayText(controller.get(), 3));
    }

    @Test
    public void createTestDataInsertsThreePeriods() {
        WomenCalendarLiteActivity calendar = startCalendar(MARCH_2026).get();
        calendar.createTestData();

        DataViewEvents events = new DataViewEvents(new Database(calendar));
        Calendar from = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day, so the bound lies within 1 February
        // 2026.
        from.set(2026, Calendar.FEBRUARY, 1);
        events.getEventsFromDate(pl.kk.wcalendarlite.calendar.CalendarEvent.eEventType.eEventTypePeriod, from);
        assertEquals(3, events.getRowCount());
        // Each row is start month (0-based), start day, stop month, stop day: 1..5 March, 28
        // March..1 April, 28 May..1 June.
        int[][] expected = {{2, 1, 2, 5}, {2, 28, 3, 1}, {4, 28, 5, 1}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], events.getRow(i).getDateStart().get(Calendar.MONTH));
            assertEquals(expected[i][1], events.getRow(i).getDateStart().get(Calendar.DATE));
            assertEquals(expected[i][2], events.getRow(i).getDateStop().get(Calendar.MONTH));
            assertEquals(expected[i][3], events.getRow(i).getDateStop().get(Calendar.DATE));
        }
    }
}
