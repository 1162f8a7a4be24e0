/*
 * Turns each error log record into a list row showing its timestamp, error name, code, level,
 * version and description. getView reuses a recycled row when it gets one and reads that row's
 * cached TextViews from its ViewHolder tag. Otherwise it inflates a new row and caches its six
 * views in a holder. It then fills the views from the record at that position.
 */
package net.bravozo.android.cliphweather.error;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class ErrorLogListAdapter extends ArrayAdapter<ErrorLogBean> {

	static final String			CLASSNAME		= "ErrorLogListAdapter";

	private LayoutInflater		inflater;

	/**
	 * Holds the record from the most recent getView call and is overwritten for each row.
	 */
	ErrorLogBean				el;
	List<ErrorLogBean>			elist;
	Context						cxt;

	public ErrorLogListAdapter(Context context, int textViewResourceId,
			List<ErrorLogBean> objects) {
		super(context, textViewResourceId, objects);
		Log.d(CLASSNAME, "listsize:" + objects.size());
		cxt = context;
		// The list passed in is kept and indexed directly in getView, so it is the same list the
		// ArrayAdapter base counts rows from.
		elist = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// 該当行のデータを取得
		el = elist.get(position);
		ViewHolder holder;
		// A non-null convertView is a row this adapter inflated earlier, so its tag is the
		// ViewHolder set below.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			// Inflated with a null parent, so the row is not attached to the ListView here; the
			// ListView adds it itself.
			view = inflater.inflate(R.layout.error_log_list_item, null);
			final TextView mTimestamp = (TextView) view
					.findViewById(R.id.timestamp);
			final TextView mErrorName = (TextView) view
					.findViewById(R.id.error_name);
			final TextView mErrorCode = (TextView) view
					.findViewById(R.id.error_code);
			final TextView mErrorLevel = (TextView) view
					.findViewById(R.id.error_level);
			final TextView mAppVersion = (TextView) view
					.findViewById(R.id.ver);
			final TextView mDescription = (TextView) view
					.findViewById(R.id.description);

			holder = new ViewHolder();
			holder.mTimestamp = mTimestamp;
			holder.mErrorName = mErrorName;
			holder.mErrorCode = mErrorCode;
			holder.mErrorLevel = mErrorLevel;
			holder.mAppVersion = mAppVersion;
			holder.mDescription = mDescription;
			// Storing the holder as the tag lets later reuses of this row skip the findViewById
			// lookups.
			view.setTag(holder);
		}

		holder.mTimestamp.setText(el.getTimestamp());
		holder.mErrorName.setText(el.getErrorName());
		holder.mErrorCode.setText(el.getErrorCode());
		// String.valueOf turns these values into text, so setText never takes them as a string
		// resource id.
		holder.mErrorLevel.setText(String.valueOf(el.getErrorLevel()));
		holder.mAppVersion.setText(String.valueOf(el.getVer()));
		holder.mDescription.setText(el.getDescription());

		return view;
	}

	static class ViewHolder {
		TextView	mTimestamp;
		TextView	mErrorName;
		TextView	mErrorCode;
		TextView	mErrorLevel;
		TextView	mAppVersion;
		TextView	mDescription;
	}
}
