/*
 * Checks the upgrade of stored settings from an older app version, once through a calendar start
 * and once by calling Updater.performUpdate directly. An update runs only when the stored version
 * is older than the current one. It refills settings stored empty with their defaults and stores
 * the new version; on the calendar path it also opens About.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UpdaterTest extends AppTestBase {

    @Test
    public void olderStoredVersionRunsTheUpdateAndShowsAbout() {
        // Version 1, with two cycle values stored empty and a period length that is set.
        prefs().edit().putString("prefApplicationVersion", "1").putString("prefCycleLength", "")
                .putString("prefLutealPhaseLength", "").putString("prefPeriodLength", "7").commit();
        WomenCalendarLiteActivity calendar = startCalendar().get();

        // The empty values come back as the defaults 28 and 14; the set period length 7 is kept.
        assertEquals("28", prefs().getString("prefCycleLength", null));
        assertEquals("14", prefs().getString("prefLutealPhaseLength", null));
        assertEquals("7", prefs().getString("prefPeriodLength", null));
        assertEquals("2", prefs().getString("prefApplicationVersion", null));
        Intent about = shadowOf(calendar).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // not for a result: its return starts no first-start settings
        assertEquals(-1, shadowOf(calendar).getNextStartedActivityForResult().requestCode);

        // A second start finds version 2 stored and starts nothing.
        calendar = startCalendar().get();
        assertEquals(null, shadowOf(calendar).getNextStartedActivity());
    }

    @Test
    public void updaterRefusesWithoutAnOlderVersion() {
        SharedPreferences pref = prefs();
        pref.edit().putString("prefCycleLength", "").commit();
        // Same, newer and empty stored versions all return false and leave the settings untouched.
        assertFalse(Updater.performUpdate(RuntimeEnvironment.getApplication(), pref, "2", "2"));
        assertFalse(Updater.performUpdate(RuntimeEnvironment.getApplication(), pref, "3", "2"));
        assertFalse(Updater.performUpdate(RuntimeEnvironment.getApplication(), pref, "", "2"));
        assertEquals("", pref.getString("prefCycleLength", null));

        // from 1 over 2 to 3: step 1 fills only the settings stored empty
        assertTrue(Updater.performUpdate(RuntimeEnvironment.getApplication(), pref, "1", "3"));
        assertEquals("28", pref.getString("prefCycleLength", null));
        // The period length was never stored and stays absent, so the update fills only keys
        // present but empty.
        assertFalse(pref.contains("prefPeriodLength"));
    }
}
