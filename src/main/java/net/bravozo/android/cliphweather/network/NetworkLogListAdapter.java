/*
 * Turns each NetworkLogBean into one list row showing its timestamp, URL, result, trigger and
 * message. When the list passes in a recycled row, getView reuses it and finds its text views
 * through the ViewHolder stored in the row's tag. A new row is inflated only when no recycled row
 * is given.
 */
package net.bravozo.android.cliphweather.network;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class NetworkLogListAdapter extends ArrayAdapter<NetworkLogBean> {

	static final String CLASSNAME = "NetworkLogListAdapter";
	private LayoutInflater inflater;

	Context cxt;
	List<NetworkLogBean> nlist;	//通信ログ Bean のリスト
	
	/**
	 * getView inflates its own row layout, so the resource id handed to ArrayAdapter is not used
	 * for rows. NetworkLogListAct passes 0 here.
	 */
	public NetworkLogListAdapter(Context context, int resource, List<NetworkLogBean> objects) {
		super(context, resource, objects);
		cxt = context;
		nlist = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		NetworkLogBean nl = nlist.get(position);
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.network_log_list_item, null);
			holder = new ViewHolder();
			holder.mTimestamp = (TextView)view.findViewById(R.id.timestamp);
			holder.mURL = (TextView)view.findViewById(R.id.url);
			holder.mResult = (TextView)view.findViewById(R.id.result);
			holder.mTrigger = (TextView)view.findViewById(R.id.trigger);
			holder.mMessage = (TextView)view.findViewById(R.id.message);
			view.setTag(holder);
		}
		
		holder.mTimestamp.setText(nl.getTimestamp());
		holder.mURL.setText(nl.getURL());
		holder.mResult.setText(nl.getResult());
		holder.mTrigger.setText(nl.getTrigger());
		holder.mMessage.setText(nl.getMessage());

		return view;
	}
	/**
	 * Caches the five text views of one row, so findViewById runs only when that row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView mTimestamp;
		TextView mURL;
		TextView mResult;
		TextView mTrigger;
		TextView mMessage;
	}
}
