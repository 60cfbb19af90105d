/*
 * Holds the active graphics template as process-wide static ints: drawable, layout and style
 * resource ids for calendar grid cells, plus already-resolved chart colors.
 * setDefaultCalendarTemplate reads the "prefGraphicsTemplate" preference, defaulting to
 * "template_green", and hands it to setCalendarTemplate, which overwrites every field from one of
 * three resource sets. Until one of these methods has run, each field holds 0. A name matching
 * none of the three leaves all fields as they were, and a null name throws NullPointerException at
 * the first equals call.
 */
package pl.kk.wcalendarlite;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Only static state and static methods, so every caller shares one template at a time.
 */
public class CalendarTemplate {

	/**
	 * Drawable ids for cells of days outside the shown month, one per cell state: fertile, fertile
	 * plan, period, period plan and normal.
	 */
	public static int SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE;
	public static int SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE_PLAN;
	public static int SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD;
	public static int SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD_PLAN;
	public static int SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_NORMAL;
	/**
	 * Same five states as above, for days of the shown month.
	 */
	public static int SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE;	
	public static int SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE_PLAN;	
	public static int SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD;
	public static int SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD_PLAN;
	public static int SHAPE_CALENDAR_ITEM_CURRENT_MONTH_NORMAL;
	/**
	 * Drawable id for the cell of the current day.
	 */
	public static int SHAPE_CALENDAR_ITEM_TODAY;	

	/**
	 * Layout resource id for one cell of the main calendar grid.
	 */
	public static int LAYOUT_CALENDAR_ITEM;
	
	/**
	 * Text style ids, separate for days inside and outside the shown month.
	 */
	public static int STYLE_CALENDAR_ITEM_CURRENT_MONTH_TEXT;
	public static int STYLE_CALENDAR_ITEM_ANOTHER_MONTH_TEXT;
	
	/**
	 * Unlike the fields above, these hold color values returned by Resources.getColor, not
	 * resource ids, so they can be applied directly but must not be passed where a resource id is
	 * expected.
	 */
	public static int COLOR_CHART_BACKGROUND;
	public static int COLOR_CHART_MARGINS;
	public static int COLOR_CHART_AXES;	
	public static int COLOR_CHART_LABELS;	
	public static int COLOR_CHART_PERIOD_SERIES_CYCLE_LENGTH;
	public static int COLOR_CHART_PERIOD_SERIES_CYCLE_AVERAGE_LENGTH;

	/**
	 * Ustawia szablon graficzny wybrany w ustawieniach
	 * @param context
	 */
	public static void setDefaultCalendarTemplate(Context context) {
		// pobiera domyślne ustawienia
		String sTemplate = PreferenceManager.getDefaultSharedPreferences(context).getString("prefGraphicsTemplate", "template_green");
		// wybiera właściwy szablon
		setCalendarTemplate(sTemplate, context);
	}

	/**
	 * Ustawia szablon graficzny dla kalendarza
	 * @param sTemplate szablon (string)
	 */
	public static void setCalendarTemplate (String sTemplate, Context context) {
		// pobiera resources
		Resources res = context.getResources();
		// wybiera właściwy szablon i ustawia odpowiednie wartości
		// GREEN
		if (sTemplate.equals("template_green")) {
			// layout komórki głownego grida
			LAYOUT_CALENDAR_ITEM = R.layout.calendar_layout_green_item;
			// dni z innego miesiaca
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE = R.drawable.shape_calendar_green_item_another_month_fertile;				
			// The green branch assigns each of the nineteen fields; the red and pink branches
			// below assign the same fields in the same order.
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_green_item_another_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD = R.drawable.shape_calendar_green_item_another_month_period;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_green_item_another_month_period_plan;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_NORMAL = R.drawable.shape_calendar_green_item_another_month_normal;
			// docelowy miesiac
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE = R.drawable.shape_calendar_green_item_curr_month_fertile;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_green_item_curr_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD = R.drawable.shape_calendar_green_item_curr_month_period;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_green_item_curr_month_period_plan;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_NORMAL = R.drawable.shape_calendar_green_item_curr_month_normal;
			// dzisiejszy dzien
			SHAPE_CALENDAR_ITEM_TODAY = R.drawable.shape_calendar_green_item_today;
			// style dla podanych wartości
			STYLE_CALENDAR_ITEM_CURRENT_MONTH_TEXT = R.style.CalendarGreenItemCurrentMonthText;
			// Style ids, like the drawable ids above, are stored unresolved; only the chart colors
			// are looked up here.
			STYLE_CALENDAR_ITEM_ANOTHER_MONTH_TEXT = R.style.CalendarGreenItemAnotherMonthText;
			// kolory wykresu
			COLOR_CHART_BACKGROUND = res.getColor(R.color.chartGreenBackground);
			COLOR_CHART_MARGINS = res.getColor(R.color.chartGreenMargins);
			COLOR_CHART_AXES = res.getColor(R.color.chartGreenAxes);
			COLOR_CHART_LABELS = res.getColor(R.color.chartGreenLabels);
			COLOR_CHART_PERIOD_SERIES_CYCLE_LENGTH = res.getColor(R.color.chartGreenPeriodSeriesCycleLength);
			COLOR_CHART_PERIOD_SERIES_CYCLE_AVERAGE_LENGTH = res.getColor(R.color.chartGreenPeriodSeriesCycleAverageLength);
		}
		// RED
		if (sTemplate.equals("template_red")) {
			// layout komórki głownego grida
			LAYOUT_CALENDAR_ITEM = R.layout.calendar_layout_red_item;
			// dni z innego miesiaca
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE = R.drawable.shape_calendar_red_item_another_month_fertile;				
			// Red mirrors green field for field; a new field must be set in all three branches,
			// otherwise switching to a template that skips it keeps the previous template's value.
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_red_item_another_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD = R.drawable.shape_calendar_red_item_another_month_period;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_red_item_another_month_period_plan;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_NORMAL = R.drawable.shape_calendar_red_item_another_month_normal;
			// docelowy miesiac
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE = R.drawable.shape_calendar_red_item_curr_month_fertile;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_red_item_curr_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD = R.drawable.shape_calendar_red_item_curr_month_period;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_red_item_curr_month_period_plan;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_NORMAL = R.drawable.shape_calendar_red_item_curr_month_normal;
			// dzisiejszy dzien
			SHAPE_CALENDAR_ITEM_TODAY = R.drawable.shape_calendar_red_item_today;
			// style dla podanych wartości
			STYLE_CALENDAR_ITEM_CURRENT_MONTH_TEXT = R.style.CalendarRedItemCurrentMonthText;
			// After this line every cell-related field points at red resources.
			STYLE_CALENDAR_ITEM_ANOTHER_MONTH_TEXT = R.style.CalendarRedItemAnotherMonthText;
			// kolory wykresu
			COLOR_CHART_BACKGROUND = res.getColor(R.color.chartRedBackground);
			// Each chart color, such as chartRedMargins here, is resolved through the Resources
			// obtained from the passed context.
			COLOR_CHART_MARGINS = res.getColor(R.color.chartRedMargins);
			COLOR_CHART_AXES = res.getColor(R.color.chartRedAxes);
			COLOR_CHART_LABELS = res.getColor(R.color.chartRedLabels);
			COLOR_CHART_PERIOD_SERIES_CYCLE_LENGTH = res.getColor(R.color.chartRedPeriodSeriesCycleLength);
			COLOR_CHART_PERIOD_SERIES_CYCLE_AVERAGE_LENGTH = res.getColor(R.color.chartRedPeriodSeriesCycleAverageLength);
		}
		// PINK
		if (sTemplate.equals("template_pink")) {
			// layout komórki głownego grida
			LAYOUT_CALENDAR_ITEM = R.layout.calendar_layout_pink_item;
			// dni z innego miesiaca
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE = R.drawable.shape_calendar_pink_item_another_month_fertile;				
			// The three name checks are separate if statements rather than else-if, but since the
			// names differ at most one branch runs per call.
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_pink_item_another_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD = R.drawable.shape_calendar_pink_item_another_month_period;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_pink_item_another_month_period_plan;
			SHAPE_CALENDAR_ITEM_ANOTHER_MONTH_NORMAL = R.drawable.shape_calendar_pink_item_another_month_normal;
			// docelowy miesiac
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE = R.drawable.shape_calendar_pink_item_curr_month_fertile;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_FERTILE_PLAN = R.drawable.shape_calendar_pink_item_curr_month_fertile_plan;				
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD = R.drawable.shape_calendar_pink_item_curr_month_period;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_PERIOD_PLAN = R.drawable.shape_calendar_pink_item_curr_month_period_plan;
			SHAPE_CALENDAR_ITEM_CURRENT_MONTH_NORMAL = R.drawable.shape_calendar_pink_item_curr_month_normal;
			// dzisiejszy dzien
			SHAPE_CALENDAR_ITEM_TODAY = R.drawable.shape_calendar_pink_item_today;
			// style dla podanych wartości
			STYLE_CALENDAR_ITEM_CURRENT_MONTH_TEXT = R.style.CalendarPinkItemCurrentMonthText;
			// Pink text styles replace whatever styles the previous template set.
			STYLE_CALENDAR_ITEM_ANOTHER_MONTH_TEXT = R.style.CalendarPinkItemAnotherMonthText;
			// kolory wykresu
			COLOR_CHART_BACKGROUND = res.getColor(R.color.chartPinkBackground);
			COLOR_CHART_MARGINS = res.getColor(R.color.chartPinkMargins);
			COLOR_CHART_AXES = res.getColor(R.color.chartPinkAxes);
			COLOR_CHART_LABELS = res.getColor(R.color.chartPinkLabels);
			COLOR_CHART_PERIOD_SERIES_CYCLE_LENGTH = res.getColor(R.color.chartPinkPeriodSeriesCycleLength);
			// The last assignment of the pink set; with it all nineteen fields now hold pink
			// values, and no default branch follows for unknown names.
			COLOR_CHART_PERIOD_SERIES_CYCLE_AVERAGE_LENGTH = res.getColor(R.color.chartPinkPeriodSeriesCycleAverageLength);
		}
	}

}
