/*
 * Builds a chart of menstrual cycle lengths over the last year and shows it in the screen layout,
 * or finishes with a "no data" result when nothing can be drawn. Period events are read from the
 * database and turned into one point per event, with the day gap to the previous event as its
 * value. Those points then become a flat average line. Both lists go to ChartCycleLengthView,
 * which returns null for an empty list. A value of Double.MAX_VALUE marks a break between
 * far-apart events and is left out of the average.
 */
package pl.kk.wcalendarlite.chart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;

import pl.kk.wcalendarlite.CalendarTemplate;
import pl.kk.wcalendarlite.R;
import pl.kk.wcalendarlite.calendar.CalendarEvent;
import pl.kk.wcalendarlite.database.DataViewEvents;
import pl.kk.wcalendarlite.database.DataViewEventsItem;
import pl.kk.wcalendarlite.database.Database;

public class ChartActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_layout);
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.chartLayout);
	    mainLayout.setBackgroundColor(CalendarTemplate.COLOR_CHART_MARGINS);
	    
	    LinearLayout chartLayout = (LinearLayout)findViewById(R.id.linearLayoutChart);
	    
	    // A null view means no period events were found in the last year.
	    GraphicalView chartView = this.getCycleLengthChartView();
	    if(chartView != null){
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	chartLayout.addView(chartView, layoutParams);    
	    } else{
	    	// The caller gets RESULT_CANCELED with the "noDataToDisplay" extra, so it can tell an
	    	// empty history apart from a plain back press.
	    	Intent retIntent = new Intent();
	    	retIntent.putExtra("noDataToDisplay", true);
	    	setResult(RESULT_CANCELED, retIntent);
	    	finish();
	    }
	}

	private GraphicalView getCycleLengthChartView(){
		List<Result> aPeriods = getCycleLengthResults();
		List<Result> aAveragePeriods = getCycleLengthAverageResults(aPeriods);
    	
    	ChartCycleLengthView chartCycleLength = new ChartCycleLengthView();
    	return chartCycleLength.getView(this, aPeriods, aAveragePeriods);
	}
	
	/**
	 * Returns the points in the order the event view returns its rows, one per period start from a
	 * year ago onward. Each point's value is the number of days since the previous start.
	 */
	private List<Result> getCycleLengthResults(){
		List<Result> results = new ArrayList<Result>();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string; "28" is used when it was never set.
		double dDefCycleLength = Integer.parseInt(pref.getString("prefCycleLength", "28"));
		
		Database db = new Database(this);
		
		Calendar dateStart = Calendar.getInstance();
		dateStart.add(Calendar.YEAR, -1);
		
		DataViewEvents events = new DataViewEvents(db);
		// Starts at the current time, but row 0 never uses this gap because it always takes the
		// default length.
		Calendar prevDate = Calendar.getInstance();
		if(events.getEventsFromDate(CalendarEvent.eEventType.eEventTypePeriod, dateStart) == Database.Result.Success){
	    	for(int i=0; i<events.getRowCount(); i++){
	    		DataViewEventsItem item = events.getRow(i);
	    		Calendar date = item.getDateStart();
	    		
	    		long diffMsc = date.getTimeInMillis() - prevDate.getTimeInMillis();
	    		// Rounding to the nearest whole day absorbs 23- or 25-hour days around clock
	    		// changes, which would otherwise give fractional lengths.
	    		Double dCycleLength = Math.rint(diffMsc / (24*60*60*1000.0));
	    		
	    		if(i > 0){
	    			// A gap over 55 days is treated as missing data rather than a real cycle. For
	    			// example, starts on 29 Jan and 10 Apr are 71 days apart, so a break marker is
	    			// added on 9 Apr, then 10 Apr gets the default length (e.g. 28).
	    			if(dCycleLength > 55.0){
	    				Calendar tmpDate = (Calendar) date.clone();
	    				tmpDate.add(Calendar.DATE, -1);
	    				
	    				results.add(new Result(tmpDate.getTime(), Double.MAX_VALUE) );
	    				results.add(new Result(date.getTime(), dDefCycleLength) );
	    			} else{	    			
	    				results.add(new Result(date.getTime(), i==0 ? dDefCycleLength : dCycleLength) );	    				
	    			}
	    		} else{
    				results.add(new Result(date.getTime(), i==0 ? dDefCycleLength : dCycleLength) );	    				
	    		}
	    		
	    		prevDate = date;
	    	}
		}
		
		db.close();
		
		return results;
	}
	
	/**
	 * Needs at least two points, otherwise it returns an empty list. All non-break values are
	 * averaged, and that average is placed at every real point's date plus two far-off end points,
	 * giving a horizontal line.
	 */
	private List<Result> getCycleLengthAverageResults(List<Result> a_aPeriods){
		List<Result> results = new ArrayList<Result>();
		double dAverageLength = 0;
		int iNumberOfBreakes = 0;
		
		if(a_aPeriods.size() > 1){
			for(Result res : a_aPeriods){
				if(res.getValue() != Double.MAX_VALUE){
					dAverageLength += res.getValue();
				} else{
					iNumberOfBreakes++;
				}
			}	
			
			// Breaks are left out of the divisor as well. Values 28, 30, MAX, 28 give 86 / 3 ≈
			// 28.67.
			dAverageLength /= (a_aPeriods.size()-iNumberOfBreakes);
			
			Calendar beginDate = Calendar.getInstance();
			beginDate.setTime(a_aPeriods.get(0).getDate());
			// Reaching 12 months past each end keeps the line drawn across the whole range the
			// chart can pan over.
			beginDate.add(Calendar.MONTH, -12);
			results.add(new Result(beginDate.getTime(), dAverageLength));
			
			for(Result res : a_aPeriods){
				if(res.getValue() != Double.MAX_VALUE){
					results.add(new Result((Date) res.getDate().clone(), dAverageLength));	
				}
			}
			
			Calendar endDate = Calendar.getInstance();
			endDate.setTime(a_aPeriods.get(a_aPeriods.size()-1).getDate());
			endDate.add(Calendar.MONTH, 12);
			results.add(new Result(endDate.getTime(), dAverageLength));
		}
		
		return results;
	}
	
}
