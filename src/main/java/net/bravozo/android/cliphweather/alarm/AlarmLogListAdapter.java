/*
 * Binds alarm log beans to list rows, one row per bean, showing the key, entry kind, action label,
 * setter and schedule as text. Each row view is inflated once and then reused, with its five text
 * views cached in a holder stored as the view tag.
 */
package net.bravozo.android.cliphweather.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class AlarmLogListAdapter extends ArrayAdapter<AlarmLogBean> {

	Context cxt;
	/**
	 * getView reads beans from this reference rather than through getItem, so it shares the list
	 * given to the ArrayAdapter base.
	 */
	List<AlarmLogBean> alist;
	private LayoutInflater inflater;
	
	public AlarmLogListAdapter(Context context, int textViewResourceId,
			List<AlarmLogBean> objects) {
		super(context, textViewResourceId, objects);
		this.cxt = context;
		this.alist = objects;
		this.inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
		AlarmLogBean al = alist.get(position);
		
		// A recycled view always carries a ViewHolder, because every view this adapter inflates
		// gets one as its tag before it is returned.
		if( view != null ){
			holder = (ViewHolder)view.getTag();
		}else{
			view = inflater.inflate(R.layout.alarm_log_list_item, null);
			TextView mTimestamp = (TextView)view.findViewById(R.id.timestamp);
			TextView mStartOrSet = (TextView)view.findViewById(R.id.start_or_set);
			TextView mIsActionOrNot = (TextView)view.findViewById(R.id.isAction);
			TextView mWhoSatAlarm = (TextView)view.findViewById(R.id.who_set_alarm);
			TextView mScedule = (TextView)view.findViewById(R.id.scedule);
			holder = new ViewHolder();
			holder.mTimestamp=mTimestamp;
			holder.mStartOrSet = mStartOrSet;
			holder.mIsActionOrNot = mIsActionOrNot;
			holder.mWhoSatAlarm = mWhoSatAlarm;
			holder.mScedule=mScedule;
			view.setTag(holder);
		}
		
		// All five fields are set on every call, so a reused row never keeps text from the bean it
		// showed before.
		holder.mTimestamp.setText(al.getTS());
		holder.mStartOrSet.setText(al.getStartSet());
		holder.mIsActionOrNot.setText(al.getAction());
		holder.mWhoSatAlarm.setText(al.getSetBy());
		holder.mScedule.setText(al.getScedule());
		
		return view;
	}
	
	static class ViewHolder{
		TextView mTimestamp;
		TextView mStartOrSet;
		TextView mIsActionOrNot;
		TextView mWhoSatAlarm;
		TextView mScedule;
	}

}
