/*
 * Opens the help and about screens from the calendar's options menu and checks what they show. The
 * help test stores the pink template before the calendar starts and expects every legend swatch
 * and the sex icon to use pink resources. The about test checks the version text, that tapping the
 * contact starts a chooser wrapping a mail to the contact address, and that the close button is
 * shown and finishes the screen only when the intent carries showCloseButton.
 */
package pl.kk.wcalendarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAboutTest extends AppTestBase {

    @Test
    public void helpShowsTheTemplateColours() {
        // Committed before the calendar starts, so the calendar and help read the pink template.
        prefs().edit().putString("prefGraphicsTemplate", "template_pink").commit();
        WomenCalendarLiteActivity calendar = startCalendar().get();
        shadowOf(calendar).clickMenuItem(R.id.menuOptionsItemHelp);
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

        int[][] legend = {
            {R.id.linearLayoutHelpEventPeriod, R.color.helpPinkPeriod},
            {R.id.linearLayoutHelpEventPeriodPlan, R.color.helpPinkPeriodPlan},
            {R.id.linearLayoutHelpEventFertile, R.color.helpPinkFertile},
            {R.id.linearLayoutHelpEventFertilePlan, R.color.helpPinkFertilePlan},
        };
        for (int[] item : legend) {
            GradientDrawable shape = (GradientDrawable) help.findViewById(item[0]).getBackground();
            // Each swatch's GradientDrawable fill must equal its pink colour resource.
            assertEquals(help.getResources().getColor(item[1]), shape.getColor().getDefaultColor());
        }
        ImageView sex = help.findViewById(R.id.imageViewHelpEventSex);
        assertEquals(R.drawable.pink_ic_calendar_event_sex, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutShowsTheVersionAndTheContact() {
        WomenCalendarLiteActivity calendar = startCalendar().get();
        shadowOf(calendar).clickMenuItem(R.id.menuOptionsItemAbout);
        Intent intent = shadowOf(calendar).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

        assertEquals("v.1.1", ((TextView) about.findViewById(R.id.textViewAboutAppVersion)).getText().toString());
        // Opened from the menu without the extra, the close button is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.btnClose).getVisibility());
        about.findViewById(R.id.textViewAboutContact).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(about.getString(R.string.contactEmailAdress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Built directly with showCloseButton true, as no menu path is used here.
        about = Robolectric.buildActivity(AboutActivity.class, new Intent().putExtra("showCloseButton", true)).setup().get();
        View close = about.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Pressing close finishes the about screen.
        assertTrue(about.isFinishing());
    }
}
