/*
 * Checks the reports chart: periods are written straight to the database through DataTable, the
 * chart activity is opened from the calendar's options menu, and its chart series are read back.
 * daysAgo gives today minus a number of days with the time removed, so expected dates match the
 * stored ones exactly. A second test opens the chart with no period and checks that it cancels and
 * that the calendar then shows a warning.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import pl.kk.wcalendarlite.calendar.CalendarEvent;
import pl.kk.wcalendarlite.chart.ChartActivity;
import pl.kk.wcalendarlite.common.Utils;
import pl.kk.wcalendarlite.database.DataRowEvents;
import pl.kk.wcalendarlite.database.Database;
import pl.kk.wcalendarlite.database.base.DataTable;

public class ChartTest extends AppTestBase {

    private static Calendar daysAgo(int a_iDays) {
        Calendar date = Utils.removeTime(Calendar.getInstance());
        date.add(Calendar.DATE, -a_iDays);
        return date;
    }

    private static void storePeriod(WomenCalendarLiteActivity a_calendar, int a_iDaysAgo) {
        DataRowEvents row = new DataRowEvents(new Database(a_calendar));
        row.SetStartDate(daysAgo(a_iDaysAgo));
        // Each stored period lasts five days, ending four days after its start.
        row.SetStopDate(daysAgo(a_iDaysAgo - 4));
        row.setEventType(CalendarEvent.eEventType.eEventTypePeriod);
        // The id is only read for updates, so 0 serves for an insert.
        assertEquals(Database.Result.Success, new DataTable(row).UpdateData(true, 0L));
    }

    private static ChartActivity openReports(WomenCalendarLiteActivity a_calendar) {
        shadowOf(a_calendar).clickMenuItem(R.id.menuOptionsItemReports);
        Intent intent = shadowOf(a_calendar).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
    }

    @Test
    public void reportsChartTheCycleLengthsAndTheirAverage() {
        WomenCalendarLiteActivity calendar = startCalendar().get();
        // a period older than a year is left out; 300 -> 150 days is a break in the record
        for (int iDaysAgo : new int[] {400, 300, 270, 150, 122, 97}) {
            storePeriod(calendar, iDaysAgo);
        }
        ChartActivity chart = openReports(calendar);

        LinearLayout layout = chart.findViewById(R.id.linearLayoutChart);
        GraphicalView view = (GraphicalView) layout.getChildAt(0);
        TimeSeries lengths = view.dataset.series.get(0);
        // Double.MAX_VALUE at index 2 is the break marker; it is dated 151 days ago, one day
        // before the period 150 days ago.
        assertEquals(Arrays.asList(28.0, 30.0, Double.MAX_VALUE, 28.0, 28.0, 25.0), lengths.values);
        assertEquals(daysAgo(151).getTime(), lengths.dates.get(2));
        assertEquals(daysAgo(97).getTime(), lengths.dates.get(5));

        TimeSeries average = view.dataset.series.get(1);
        // Seven equal points make a flat line at 27.8 = (28 + 30 + 28 + 28 + 25) / 5, so the break
        // marker is not part of the mean.
        assertEquals(7, average.values.size());
        for (double dValue : average.values) {
            assertEquals(27.8, dValue, 1e-9);
        }
        Calendar begin = daysAgo(300);
        // The average line starts twelve months before the period 300 days ago.
        begin.add(Calendar.MONTH, -12);
        assertEquals(begin.getTime(), average.dates.get(0));
        assertEquals(calendar.getString(R.string.chartCycleLengthSeriesCycleLengthCaption), lengths.title);
        // The template's chart margin colour must equal the green resource.
        assertEquals(calendar.getResources().getColor(R.color.chartGreenMargins), CalendarTemplate.COLOR_CHART_MARGINS);
    }

    @Test
    public void noPeriodClosesTheChartWithAWarning() {
        WomenCalendarLiteActivity calendar = startCalendar().get();
        // The footer's reports button starts the chart for a result.
        calendar.findViewById(R.id.footerImgBtnReports).performClick();
        ShadowActivity.IntentForResult request = shadowOf(calendar).getNextStartedActivityForResult();
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, request.intent).setup().get();

        // Without a period the chart finishes at once with RESULT_CANCELED.
        assertTrue(chart.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chart).getResultCode());
        // Handing that result back makes the calendar show its no-data warning.
        shadowOf(calendar).receiveResult(request.intent, shadowOf(chart).getResultCode(), shadowOf(chart).getResultIntent());
        idle();
        AlertDialog warning = latestDialog();
        assertEquals(calendar.getString(R.string.chartCycleLengthNoDataMessageBody), message(warning));
    }
}
