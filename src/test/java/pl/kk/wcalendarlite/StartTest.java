/*
 * Follows the app's start as Android would run it, from MainActivity to the calendar. On a first
 * start, the calendar opens About for a result with its close button shown and stores version "2".
 * Once About comes back, the calendar stores a first day of the week taken from the default locale
 * and uses a dialog to offer the settings. With password protection stored, MainActivity starts
 * nothing until the right password is entered, and cancelling finishes it with nothing started.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.kk.wcalendarlite.common.Utils;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsAboutThenTheFirstSettings() {
        ActivityController<MainActivity> main = launch();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WomenCalendarLiteActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity only forwards: it finishes once it has started the calendar.
        assertTrue(main.get().isFinishing());

        WomenCalendarLiteActivity calendar = Robolectric.buildActivity(WomenCalendarLiteActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult about = shadowOf(calendar).getNextStartedActivityForResult();
        assertEquals(AboutActivity.class.getName(), about.intent.getComponent().getClassName());
        assertTrue(about.intent.getBooleanExtra("showCloseButton", false));
        assertEquals("2", prefs().getString("prefApplicationVersion", ""));

        // About coming back cancelled, with no data, is what moves the first start on to the
        // settings step.
        shadowOf(calendar).receiveResult(about.intent, Activity.RESULT_CANCELED, null);
        idle();
        // Calendar numbers days from Sunday as 1 and the setting counts from 0, hence the minus
        // one: a Sunday-first locale gives "0", a Monday-first one "1".
        assertEquals("" + (Calendar.getInstance().getFirstDayOfWeek() - 1), prefs().getString("prefFirstDayOfWeek", null));
        AlertDialog dialog = latestDialog();
        assertEquals(calendar.getString(R.string.dialFirstSettingsMessage), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(calendar).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void passwordGateOpensTheCalendarOnlyForTheRightPassword() throws Exception {
        // the stored password is the SHA-1 of the one set
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Utils.SHA1("abc"));
        // Committed before launch, so MainActivity already sees protection on when it starts.
        prefs().edit().putBoolean("prefPasswordProtection", true).putString("prefPassword", Utils.SHA1("abc")).commit();

        MainActivity main = launch().get();
        // With protection on, nothing is started until a password is accepted.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        enterPassword("abd");
        AlertDialog incorrect = latestDialog();
        assertEquals(main.getString(R.string.dialGetPassIncorrect), message(incorrect));
        // Dismissing the error still starts nothing; the password dialog comes back, and the next
        // enterPassword finds it as the latest dialog.
        click(incorrect, DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        enterPassword("abc");
        assertEquals(WomenCalendarLiteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        main = launch().get();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the password dialog closes the app without opening the calendar.
        assertTrue(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Types into the newest dialog, which must be the password one, and confirms it.
     */
    private static void enterPassword(String a_sPassword) {
        AlertDialog dialog = latestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.editText_password)).setText(a_sPassword);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
