/*
 * Tests backup and restore of the database from the settings screen, driven as a user would.
 * Before each test the app's data folder is linked to where a device keeps it, and the expected
 * backup file is placed under external storage in a folder named after the app. openSettings
 * starts the calendar, presses its settings button and builds PreferencesActivity from the intent
 * that press started; clickAndConfirm clicks a preference, confirms its dialog and returns the
 * result dialog. After a restore the settings result is passed back to the calendar, and a new
 * calendar built from its restart intent must read the restored data.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.kk.wcalendarlite.database.DataViewEvents;
import pl.kk.wcalendarlite.database.Database;

public class BackupTest extends AppTestBase {

    private File m_backup;
    private PreferencesActivity m_settings;
    private ActivityController<WomenCalendarLiteActivity> m_calendar;
    private ShadowActivity.IntentForResult m_request;

    /** As on a device: the app's data folder under Environment.getDataDirectory()/data/. */
    @Before
    public void linkDataFolder() throws Exception {
        File link = new File(Environment.getDataDirectory(), "data/pl.kk.wcalendarlite");
        link.getParentFile().mkdirs();
        // Any link left from an earlier test is removed first, since createSymbolicLink fails when
        // the path already exists.
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), RuntimeEnvironment.getApplication().getDataDir().toPath());
        m_backup = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/kk_WCalendarLite.db");
    }

    private WomenCalendarLiteActivity openSettings() {
        // March 2026 is shown, so cell 26 is 20 March.
        m_calendar = startCalendar(new int[] {2026, 2, 1});
        m_calendar.get().findViewById(R.id.footerImgBtnSettings).performClick();
        // The request is kept so its intent can be matched when the settings result is handed
        // back; the queue is then cleared so the next started activity read is the restart.
        m_request = shadowOf(m_calendar.get()).getNextStartedActivityForResult();
        shadowOf(m_calendar.get()).clearNextStartedActivities();
        m_settings = Robolectric.buildActivity(PreferencesActivity.class, m_request.intent).setup().get();
        return m_calendar.get();
    }

    /** Clicks the setting as a user does and confirms its dialog. */
    private AlertDialog clickAndConfirm(String a_sKey) {
        PreferenceScreen screen = m_settings.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compared by identity with the preference for the key; onItemClick at that position
            // performs the user's click.
            if (adapter.getItem(i) == screen.findPreference(a_sKey)) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        idle();
        AlertDialog confirm = latestDialog();
        // Confirms with the positive button; the dialog returned is the one shown after, holding
        // the outcome.
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        return latestDialog();
    }

    @Test
    public void backupAndRestoreCopyTheDatabase() throws Exception {
        WomenCalendarLiteActivity calendar = openSettings();
        pick(longPress(calendar, 26), R.string.menuContextAddPeriod);

        AlertDialog result = clickAndConfirm("prefBackupDatabase");
        // The success text is followed by the full path of the backup file.
        assertEquals(m_settings.getString(R.string.dialBackupDbMessageOK) + m_backup, message(result));
        assertTrue(m_backup.length() > 0);

        // the period removed after the backup comes back with the restore
        pick(longPress(calendar, 26), R.string.menuContextDeletePeriod);
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the deletion 20 March is back to the plain current-month background.
        assertEquals(R.drawable.shape_calendar_green_item_curr_month_normal, background(calendar, 26));
        result = clickAndConfirm("prefRestoreDatabase");
        assertEquals(m_settings.getString(R.string.dialRestoreDbMessageOK), message(result));
        assertTrue(m_settings.isFinishing());
        // Hands the settings result code and intent to the calendar, which then starts a restart
        // intent and finishes itself.
        shadowOf(calendar).receiveResult(m_request.intent, shadowOf(m_settings).getResultCode(), shadowOf(m_settings).getResultIntent());
        Intent restart = shadowOf(calendar).getNextStartedActivity();
        assertTrue(calendar.isFinishing());
        m_calendar.destroy();
        // The new calendar is built from the restart intent, so it opens on the restored database.
        calendar = Robolectric.buildActivity(WomenCalendarLiteActivity.class, restart).setup().get();
        idle();
        DataViewEvents events = new DataViewEvents(new Database(calendar));
        assertEquals(Database.Result.Success, events.getEvents());
        // The single event is the period added before the backup.
        assertEquals(1, events.getRowCount());
    }

    @Test
    public void restoreWithoutBackupNamesThePathLookedFor() {
        openSettings();
        AlertDialog result = clickAndConfirm("prefRestoreDatabase");
        // No backup exists, so the error names the path looked for and the settings screen stays
        // open.
        assertEquals(m_settings.getString(R.string.dialRestoreDbMessageErrorWrongPath) + m_backup, message(result));
        assertTrue(!m_settings.isFinishing());
    }
}
