/*
 * Builds the month grid's cell views and redraws them whenever the adapter reports a change.
 * prepareCalendar inflates one item view into each day slot of each week row of the main layout
 * and keeps the views in a list, in position order. The manager registers itself as the adapter's
 * observer, so notifyDataSetChanged leads to onChanged, which passes each stored view back through
 * the adapter's getView. updateCalendar sets the Sunday headers and then asks the adapter to
 * reload. onChanged and close share one lock, and close clears the adapter reference, so a change
 * notified after close does nothing.
 */
package pl.kk.wcalendarlite.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import pl.kk.wcalendarlite.CalendarTemplate;
import pl.kk.wcalendarlite.R;

public class CalendarGridManager extends DataSetObserver implements Closeable {

	private Activity m_parentActivity;
	private CalendarAdapter m_adapter;
	private View.OnTouchListener m_onTouchItemListener;
	private LinearLayout m_layoutMain;
	private ArrayList<View> m_arCalendarItems;
	private Object m_lockShutdownActivityObject = new Object();

	public CalendarGridManager(Activity a_activity, CalendarAdapter a_adapter, View.OnTouchListener a_onTouchItemListener, LinearLayout a_layoutMain) {

		m_parentActivity = a_activity;
		m_adapter = a_adapter;
		m_onTouchItemListener = a_onTouchItemListener;
		m_layoutMain = a_layoutMain;

		m_arCalendarItems = new ArrayList<View>();
		
		m_adapter.registerDataSetObserver(this);
		
		prepareCalendar();
	}

	/**
	 * Updates the names of days and the calendar data
	 */
	public void updateCalendar() {
		updateNamesOfCalendarDays();
		m_adapter.updateData();
	}

	/**
	 * Update names of days
	 * Sunday name should be on the begin if Sunday is the first day od a week
	 * otherwise, should be on the end 
	 */
	private void updateNamesOfCalendarDays() {

		TextView sunday1 = (TextView) m_parentActivity.findViewById(R.id.textViewCalendarSunday_1);
		TextView sunday2 = (TextView) m_parentActivity.findViewById(R.id.textViewCalendarSunday_2);

		int iFirstDayOfAWeek = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(m_parentActivity)
				.getString("prefFirstDayOfWeek", "0"));

		// A stored preference of 1 shows the trailing Sunday label and hides the leading one; any
		// other value shows the leading one instead.
		sunday1.setVisibility((iFirstDayOfAWeek == 1) ? View.GONE : View.VISIBLE);
		sunday2.setVisibility((iFirstDayOfAWeek == 1) ? View.VISIBLE : View.GONE);
	}

	private void refreshCalendarEvents() {
		if (m_arCalendarItems != null) {
		
			final int iCount = m_arCalendarItems.size();
			
			for (int i = 0; i < iCount; ++i) {
				// The stored views are passed as convert views because the adapter's getView draws
				// into the view it receives and never inflates one. The loop must start at 0:
				// position 0 is where the adapter looks up the last period that later cells use to
				// count cycle days.
				m_adapter.getView(i, m_arCalendarItems.get(i), null);
			}
		}
	}

	/**
	 * This method create layout for calendar
	 */
	private void prepareCalendar() {
		LinearLayout weekLayout;
		LinearLayout.LayoutParams child_params;
		LinearLayout dayLayout;
		LayoutInflater li;
		View itemView;

		// Each child of the main layout is taken to be a week row whose first seven children are
		// day LinearLayouts.
		for (int j = 0; j < m_layoutMain.getChildCount(); ++j) {
			weekLayout = (LinearLayout) m_layoutMain.getChildAt(j);
			for (int i = 0; i < 7; i++) {
				// create child layout
				dayLayout = (LinearLayout) weekLayout.getChildAt(i);

				child_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				dayLayout.setFocusable(true);

				li = (LayoutInflater) m_parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// day of calendar
				itemView = li.inflate(CalendarTemplate.LAYOUT_CALENDAR_ITEM, null);
				// The tag is the cell's grid position, equal to its list index and its adapter
				// item index. For example, row 2, column 3 gets 2 * 7 + 3 = 17.
				itemView.setTag(j * 7 + i);

				itemView.setOnTouchListener(m_onTouchItemListener);

				m_parentActivity.registerForContextMenu(itemView);
				
				itemView.setPadding(2, 2, 2, 2);

				dayLayout.addView(itemView, child_params);

				m_arCalendarItems.add(itemView);
			}
		}
	}

	public Object getItem(int a_iPosition) {
		return m_adapter.getItem(a_iPosition);
	}

	/**
	 * Reloads all data. The method should be used when the app via some circumstances lost the data.
	 */
	public void reloadAllData() {
		m_adapter.reloadAllData();
	}	
	
	/**
	 * Observe changes in adapter object 
	 */
	@Override
	public void onChanged() {
		super.onChanged();
		
		// Holding the close lock means a redraw cannot run while close is detaching and releasing
		// the views.
		synchronized(m_lockShutdownActivityObject){
			if(m_adapter != null)
			{
				refreshCalendarEvents();
			}
		}
	}

	/**
	 * Releases the calendar views and the references held by this object.
	 */
	@Override
	public void close() throws IOException {
		synchronized(m_lockShutdownActivityObject)
		{
			for(View itemView : m_arCalendarItems)
			{
				m_parentActivity.unregisterForContextMenu(itemView);

				LinearLayout dayLayout = (LinearLayout) itemView.getParent();
				if (dayLayout != null) {
					dayLayout.removeAllViews();
				}
				
				itemView.destroyDrawingCache();
			}	
			
			m_arCalendarItems.clear();
			m_arCalendarItems = null;			
			m_parentActivity = null;
			// The observer is unregistered before the adapter reference is dropped, so the adapter
			// no longer calls back into this closed object.
			m_adapter.unregisterDataSetObserver(this);
			m_adapter = null;
			m_onTouchItemListener = null;
			m_layoutMain = null;
		}
	}
}
