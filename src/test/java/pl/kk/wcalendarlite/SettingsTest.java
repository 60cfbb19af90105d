/*
 * Drives the settings screen the way a user reaches it from the calendar, then checks what each
 * change does back in the calendar. openSettings clicks the calendar's settings menu item, takes
 * the intent it started for a result and builds PreferencesActivity from it. returnToCalendar
 * hands that screen's result back to the same calendar; when the calendar answers by starting a
 * new instance of itself, it builds and returns that instance. The two share m_calendar and
 * m_request, so every returnToCalendar must follow the openSettings whose request it answers. The
 * tests cover range resets of cycle values, an in-place reload, restarts for template and
 * language, and the password dialog.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.kk.wcalendarlite.common.Utils;

public class SettingsTest extends AppTestBase {

    /**
     * Both are set by openSettings and read by returnToCalendar; a later openSettings replaces
     * them, so a chained test must reopen settings from the calendar that returnToCalendar gave
     * back.
     */
    private WomenCalendarLiteActivity m_calendar;
    private ShadowActivity.IntentForResult m_request;

    private PreferencesActivity openSettings(WomenCalendarLiteActivity a_calendar) {
        m_calendar = a_calendar;
        shadowOf(m_calendar).clickMenuItem(R.id.menuOptionsItemSettings);
        // The intent kept here is what receiveResult later uses to find the request this result
        // answers.
        m_request = shadowOf(m_calendar).getNextStartedActivityForResult();
        // Clearing the plain started-activity queue keeps this settings intent from being taken
        // later by returnToCalendar as if it were a restart of the calendar.
        shadowOf(m_calendar).clearNextStartedActivities();
        // Built from the captured intent, so the settings screen runs with whatever extras the
        // calendar put on it.
        return Robolectric.buildActivity(PreferencesActivity.class, m_request.intent).setup().get();
    }

    /** The settings screen's result handed back to the calendar; returns the calendar it restarts, if any. */
    private WomenCalendarLiteActivity returnToCalendar(PreferencesActivity a_settings) {
        // The result is handed over only once the settings screen has finished, whether the test
        // called finish or a change such as the template finished it.
        assertTrue(a_settings.isFinishing());
        shadowOf(m_calendar).receiveResult(m_request.intent, shadowOf(a_settings).getResultCode(), shadowOf(a_settings).getResultIntent());
        idle();
        Intent restart = shadowOf(m_calendar).getNextStartedActivity();
        // No started activity means the calendar applied the result in place, as it does for the
        // first day of the week.
        if (restart == null) return null;
        assertEquals(WomenCalendarLiteActivity.class.getName(), restart.getComponent().getClassName());
        // On a restart the old calendar finishes itself, and the restart intent builds its
        // replacement, which idle then settles before any checks.
        assertTrue(m_calendar.isFinishing());
        WomenCalendarLiteActivity calendar = Robolectric.buildActivity(WomenCalendarLiteActivity.class, restart).setup().get();
        idle();
        return calendar;
    }

    @Test
    public void cycleValuesOutOfRangeOrEmptyAreReset() {
        PreferencesActivity settings = openSettings(startCalendar().get());
        EditTextPreference cycle = (EditTextPreference) settings.findPreference("prefCycleLength");
        // Defaults shown before any edit: a 28-day cycle and the Green template.
        assertEquals("28", cycle.getSummary().toString());
        assertEquals("Green", settings.findPreference("prefGraphicsTemplate").getSummary().toString());

        // Each row is key, typed text, and the expected stored value and summary. The rows pin
        // these ranges: cycle 20 to 45 with reset 28, luteal phase 12 to 16 with reset 14, period
        // 3 to 8 with reset 5. For example, 46 is one past the cycle maximum and comes back as 28,
        // and an empty entry also resets. "08" is in range and is kept exactly as typed, not
        // turned into "8".
        String[][] cases = {
            {"prefCycleLength", "20", "20"}, {"prefCycleLength", "45", "45"}, {"prefCycleLength", "19", "28"},
            {"prefCycleLength", "46", "28"}, {"prefCycleLength", "", "28"},
            {"prefLutealPhaseLength", "12", "12"}, {"prefLutealPhaseLength", "16", "16"},
            {"prefLutealPhaseLength", "11", "14"}, {"prefLutealPhaseLength", "17", "14"},
            {"prefPeriodLength", "3", "3"}, {"prefPeriodLength", "8", "8"}, {"prefPeriodLength", "2", "5"},
            {"prefPeriodLength", "9", "5"}, {"prefPeriodLength", "", "5"}, {"prefPeriodLength", "08", "08"},
        };
        for (String[] c : cases) {
            ((EditTextPreference) settings.findPreference(c[0])).setText(c[1]);
            // Checked in both the stored preference and the summary, so a reset must reach both,
            // not only the display.
            assertEquals(c[0] + " " + c[1], c[2], prefs().getString(c[0], null));
            assertEquals(c[0] + " " + c[1], c[2], settings.findPreference(c[0]).getSummary().toString());
        }
    }

    @Test
    public void returningReloadsTheCalendar() {
        PreferencesActivity settings = openSettings(startCalendar(new int[] {2026, 2, 1}).get());
        // 1 March 2026 is a Sunday and, with the starting week setting, sits in cell 7 after a
        // full leading week.
        assertEquals("1", dayText(m_calendar, 7));
        ((ListPreference) settings.findPreference("prefFirstDayOfWeek")).setValue("1");
        // The summary follows the new value at once, "1" showing as Monday.
        assertEquals("Monday", settings.findPreference("prefFirstDayOfWeek").getSummary().toString());
        settings.finish();

        // null means no restart: the week-start change reloads the same calendar, and 1 March, a
        // Sunday, then moves to the end of the first row, cell 6.
        assertEquals(null, returnToCalendar(settings));
        assertEquals("1", dayText(m_calendar, 6));
    }

    @Test
    public void templateAndLanguageRestartTheCalendar() {
        PreferencesActivity settings = openSettings(startCalendar().get());
        ((ListPreference) settings.findPreference("prefGraphicsTemplate")).setValue("template_red");
        WomenCalendarLiteActivity calendar = returnToCalendar(settings);
        // Only the restarted instance is checked; its cell 20 now uses the red template's
        // current-month background.
        assertEquals(R.drawable.shape_calendar_red_item_curr_month_normal, background(calendar, 20));

        settings = openSettings(calendar);
        // The default locale is set to German first, so English in the restarted calendar can only
        // come from the localization setting.
        Locale.setDefault(Locale.GERMANY);
        ((ListPreference) settings.findPreference("prefLocalization")).setValue("en");
        calendar = returnToCalendar(settings);
        assertEquals(Locale.ENGLISH, calendar.getResources().getConfiguration().locale);
        assertEquals("Sun", ((TextView) calendar.findViewById(R.id.textViewCalendarSunday_1)).getText().toString());
    }

    @Test
    public void passwordProtectionStoresTheSha1OfMatchingPasswords() throws Exception {
        PreferencesActivity settings = openSettings(startCalendar().get());
        CheckBoxPreference protection = (CheckBoxPreference) settings.findPreference("prefPasswordProtection");

        protection.setChecked(true);
        // Ticking the box opens the password dialog instead of simply storing true.
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_Pwd1)).setText("secret");
        ((EditText) dialog.findViewById(R.id.EditText_Pwd2)).setText("secre");
        // The problem text updates as the two fields are typed, before any button is pressed.
        TextView problem = dialog.findViewById(R.id.TextView_PwdProblem);
        assertEquals(settings.getString(R.string.dialSetPassPasswordsDoesntMatch), problem.getText().toString());
        // Confirming mismatched passwords leaves protection off and unticks the box again.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("prefPasswordProtection", true));
        assertFalse(protection.isChecked());

        protection.setChecked(true);
        // Cancelling the dialog also leaves protection off.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("prefPasswordProtection", true));

        protection.setChecked(true);
        // Back dismisses the dialog; idle lets the dismissal handling run before the checks.
        latestDialog().onBackPressed();
        idle();
        assertFalse(prefs().getBoolean("prefPasswordProtection", true));
        assertFalse(protection.isChecked());

        protection.setChecked(true);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_Pwd1)).setText("secret");
        ((EditText) dialog.findViewById(R.id.EditText_Pwd2)).setText("secret");
        assertEquals(settings.getString(R.string.dialSetPassPasswordsMatch),
                ((TextView) dialog.findViewById(R.id.TextView_PwdProblem)).getText().toString());
        // With matching passwords, confirming turns protection on and stores the SHA-1 of the
        // password, not the plain text.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("prefPasswordProtection", false));
        assertTrue(protection.isChecked());
        assertEquals(Utils.SHA1("secret"), prefs().getString("prefPassword", null));
    }
}
