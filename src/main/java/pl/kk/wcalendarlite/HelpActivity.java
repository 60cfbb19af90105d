package pl.kk.wcalendarlite;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ustawia warstwe
		setContentView(R.layout.help_layout);
		// ustawia właściwe wartości dla layoutów
		setLayoutOfEvents();
	}
	
	/** 
	 * Ustawia w zależności od wybranego szablonu kolory
	 */
	private void setLayoutOfEvents() {
		// domyślny szablon
		String sTemplate = PreferenceManager.getDefaultSharedPreferences(this).getString("prefGraphicsTemplate", "template_green");				
		// wybiera właściwy szablon i ustawia odpowiednie wartości
		// GREEN
		if (sTemplate.equals("template_green")) {
			// głowny okres
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriod, R.color.helpGreenPeriod);
			// okres z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriodPlan, R.color.helpGreenPeriodPlan);
			// okno płodne
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertile, R.color.helpGreenFertile);
			// okno płodne z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertilePlan, R.color.helpGreenFertilePlan);
			// zdarzenie seks
			setLayoutToOtherEvent(R.id.imageViewHelpEventSex, R.drawable.green_ic_calendar_event_sex);
		}
		// RED
		if (sTemplate.equals("template_red")) {
			// głowny okres
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriod, R.color.helpRedPeriod);
			// okres z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriodPlan, R.color.helpRedPeriodPlan);
			// okno płodne
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertile, R.color.helpRedFertile);
			// okno płodne z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertilePlan, R.color.helpRedFertilePlan);
			// zdarzenie seks
			setLayoutToOtherEvent(R.id.imageViewHelpEventSex, R.drawable.red_ic_calendar_event_sex);
		}
		// PINK
		if (sTemplate.equals("template_pink")) {
			// głowny okres
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriod, R.color.helpPinkPeriod);
			// okres z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventPeriodPlan, R.color.helpPinkPeriodPlan);
			// okno płodne
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertile, R.color.helpPinkFertile);
			// okno płodne z planu
			setLayoutToMainEvent(R.id.linearLayoutHelpEventFertilePlan, R.color.helpPinkFertilePlan);
			// zdarzenie seks
			setLayoutToOtherEvent(R.id.imageViewHelpEventSex, R.drawable.pink_ic_calendar_event_sex);
		}
	}
	
	/** 
	 * Ustawia kolory dla okna z daynmi okres
	 * @param id podanej kontrolki
	 * @param colorId id koloru z zasobów
	 */
	private void setLayoutToMainEvent(int id, int colorId) {
		LinearLayout layout = (LinearLayout) findViewById(id);
		if (layout != null) {
			GradientDrawable shape = (GradientDrawable) layout.getBackground().mutate();
			shape.setColor(getResources().getColor(colorId));
			shape.invalidateSelf();
		}
	}
	
	/** 
	 * Ustawia ikonę dla pozostałych zdarzeń
	 * @param id podanej kontrolki
	 * @param picture id obrazka z zasobów
	 */
	private void setLayoutToOtherEvent(int id, int picture) {
		ImageView iv = (ImageView) findViewById(id);
		if (iv != null) {
			iv.setImageResource(picture);
		}
	}
	
	

}
