/*
 * Helpers shared by the Robolectric tests: they start the app through its launcher, run the main
 * looper, find day cells in the calendar grid and act on them as a user would. A test reaches the
 * calendar with startCalendar, then addresses day cells by grid position 0..41 with cell, dayText,
 * background, touch and longPress. Clicks and touches queue work on the main looper, so most
 * helpers call idle after acting; tests that act directly must call it themselves before reading
 * the screen. The default shared preferences of the test application are the only state the
 * helpers write.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a user does and reads its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    protected static void idle() {
        // Runs every task already posted to the main looper, such as work queued by a click or a
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity, as Android starts it. */
    protected static ActivityController<MainActivity> launch() {
        // setup moves the activity through create, start, resume and making it visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** The calendar after an earlier start (the version is stored), opened from the launcher. */
    protected static ActivityController<WomenCalendarLiteActivity> startCalendar() {
        return startCalendar(null);
    }

    /**
     * As above; a_aiDate (year, month from 0, day) is the date the calendar saved before it was
     * recreated, as on a rotation.
     */
    protected static ActivityController<WomenCalendarLiteActivity> startCalendar(int[] a_aiDate) {
        // Written only when absent, so a value a test stored beforehand is kept.
        if (!prefs().contains("prefApplicationVersion")) {
            prefs().edit().putString("prefApplicationVersion", "2").commit();
        }
        // The calendar is built from the intent the launcher actually started, so it gets whatever
        // extras the launcher put there.
        Intent intent = shadowOf(launch().get()).getNextStartedActivity();
        ActivityController<WomenCalendarLiteActivity> calendar = Robolectric.buildActivity(WomenCalendarLiteActivity.class, intent);
        if (a_aiDate == null) {
            calendar.setup();
        } else {
            // setup(Bundle) hands the bundle over as saved instance state; e.g. {2026, 2, 1} opens
            // on 1 March 2026.
            Bundle state = new Bundle();
            state.putIntArray("SelectedDate", a_aiDate);
            calendar.setup(state);
        }
        idle();
        return calendar;
    }

    /** The day cell at the grid position (row-major, 0..41). */
    protected static View cell(Activity a_activity, int a_iPosition) {
        LinearLayout main = a_activity.findViewById(R.id.lineralLayoutMain);
        // Each grid row is a week of seven cells; e.g. position 26 is row 26 / 7 = 3, column 26 %
        // 7 = 5.
        LinearLayout week = (LinearLayout) main.getChildAt(a_iPosition / 7);
        return ((LinearLayout) week.getChildAt(a_iPosition % 7)).getChildAt(0);
    }

    protected static String dayText(Activity a_activity, int a_iPosition) {
        return ((TextView) cell(a_activity, a_iPosition).findViewById(R.id.tvCalendarEventDate)).getText().toString();
    }

    /** The drawable resource the cell's background was made from. */
    protected static int background(Activity a_activity, int a_iPosition) {
        // Tests compare the result with R.drawable constants.
        return shadowOf(cell(a_activity, a_iPosition).getBackground()).getCreatedFromResId();
    }

    protected static void touch(View a_view, int a_iAction, float a_fX) {
        long now = SystemClock.uptimeMillis();
        // The event has equal down and event times, the given x, a fixed y of 10 and no meta
        // state.
        MotionEvent event = MotionEvent.obtain(now, now, a_iAction, a_fX, 10, 0);
        a_view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the cell until the calendar opens its context menu. */
    protected static AlertDialog longPress(Activity a_activity, int a_iPosition) throws InterruptedException {
        View cell = cell(a_activity, a_iPosition);
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        touch(cell, MotionEvent.ACTION_DOWN, 10);
        // Polls up to 50 times, 50 ms apart (about 2.5 s), running the looper each time so a
        // delayed long-press callback can fire; the loop stops once the latest dialog is no longer
        // the one seen before the press.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            idle();
        }
        // The finger is lifted only after the wait, so the press lasts as long as the menu took to
        // open.
        touch(cell, MotionEvent.ACTION_UP, 10);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(menu);
        return menu;
    }

    /** Picks the context menu item with the given title. */
    protected static void pick(AlertDialog a_menu, int a_iTitle) {
        String title = RuntimeEnvironment.getApplication().getString(a_iTitle);
        // Items are matched by their resource title text, so their order in the menu does not
        // matter; a missing title fails with AssertionError.
        for (int i = 0; i < shadowOf(a_menu).getAdapter().getCount(); i++) {
            if (title.equals(shadowOf(a_menu).getAdapter().getItem(i).toString())) {
                shadowOf(a_menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static void click(AlertDialog a_dialog, int a_iButton) {
        // a_iButton is one of the DialogInterface.BUTTON_ constants.
        a_dialog.getButton(a_iButton).performClick();
        idle();
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog a_dialog) {
        return shadowOf(a_dialog).getMessage().toString();
    }
}
