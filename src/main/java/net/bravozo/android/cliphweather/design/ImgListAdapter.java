/*
 * Binds a list of DesignBean objects to rows built from the listdlg layout. getView inflates a row
 * only when no recycled view is given, caches its 22 child views in a ViewHolder stored as the
 * row's tag, and reuses that holder when the row is recycled. Each call then applies the bean's
 * bitmap, its id as text, and its font colours to the date, minimum, maximum and forecast views.
 */
package net.bravozo.android.cliphweather.design;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravozo.android.cliphweather.R;

public class ImgListAdapter extends ArrayAdapter<DesignBean>{
	final static String CLASSNAME = "ImgListAdapter";

	
	/**
	 * The same list object is handed to the superclass constructor, and getView reads its bean
	 * from it by position.
	 */
	ArrayList<DesignBean> designBeanList;
	private LayoutInflater inflater;
	private Context context;

	public  ImgListAdapter(Context context, int textViewResourceId, ArrayList<DesignBean> objects) {
		super(context, textViewResourceId, objects);
		this.designBeanList = objects;
		// The inflater is fetched once here and reused for every new row, so getView never looks
		// up the service.
		this.inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder;
		TextView _id;
		ImageView bg;
		TextView mon, tue, wed, sat, sun;
		TextView min1, min2, min3, min4, min5;
		TextView max1, max2, max3, max4, max5;
		TextView fore1, fore2, fore3, fore4, fore5;

		// position indexes the list directly, so a position outside it makes ArrayList.get throw
		// IndexOutOfBoundsException.
		DesignBean designBean = designBeanList.get(position);

		// A recycled view is assumed to have come from the else branch below, which sets a
		// ViewHolder as its tag; any other view would fail the cast or give a null holder.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.listdlg, null);
			bg = (ImageView)view.findViewById(R.id.bglayout);
			_id = (TextView) view.findViewById(R.id.info_text);
			// The field names don't follow the id numbers: date1 feeds sat and date2 feeds sun,
			// then date3, date4 and date5 feed mon, tue and wed, so the first two columns get the
			// Saturday and Sunday colours.
			sat = (TextView) view.findViewById(R.id.date1);
			sun = (TextView) view.findViewById(R.id.date2);
			mon = (TextView) view.findViewById(R.id.date3);
			tue = (TextView) view.findViewById(R.id.date4);
			wed = (TextView) view.findViewById(R.id.date5);
			min1 = (TextView) view.findViewById(R.id.min1);
			min2 = (TextView) view.findViewById(R.id.min2);
			min3 = (TextView) view.findViewById(R.id.min3);
			min4 = (TextView) view.findViewById(R.id.min4);
			min5 = (TextView) view.findViewById(R.id.min5);
			max1 = (TextView) view.findViewById(R.id.max1);
			max2 = (TextView) view.findViewById(R.id.max2);
			max3 = (TextView) view.findViewById(R.id.max3);
			max4 = (TextView) view.findViewById(R.id.max4);
			max5 = (TextView) view.findViewById(R.id.max5);	
			fore1 = (TextView) view.findViewById(R.id.forecast1);
			fore2 = (TextView) view.findViewById(R.id.forecast2);
			fore3 = (TextView) view.findViewById(R.id.forecast3);
			fore4 = (TextView) view.findViewById(R.id.forecast4);
			fore5 = (TextView) view.findViewById(R.id.forecast5);

			holder = new ViewHolder();
			holder.bg = bg;
			holder._id = _id;
			holder.mon = mon;
			holder.tue = tue;
			holder.wed = wed;
			holder.sat = sat;
			holder.sun = sun;
			holder.min1 = min1;
			holder.min2 = min2;
			holder.min3 = min3;
			holder.min4 = min4;
			holder.min5 = min5;
			holder.max1 = max1;
			holder.max2 = max2;
			holder.max3 = max3;
			holder.max4 = max4;
			holder.max5 = max5;
			holder.fore1 = fore1;
			holder.fore2 = fore2;
			holder.fore3 = fore3;
			holder.fore4 = fore4;
			holder.fore5 = fore5;

			// Storing the holder on the view lets later calls for this recycled view skip all the
			// findViewById lookups.
			view.setTag(holder);
		}

		// Only the image, the id text and the text colours are set here; the date, min, max and
		// forecast views are given no text by this method.
		holder.bg.setImageBitmap(designBean.getBmp());
		holder._id.setText(String.valueOf(designBean.get_id()));
		// The colour choice by slot: mon, tue, wed and all five forecast views use getfont_base,
		// sat and sun have their own colours, and the min and max rows use getfont_min and
		// getfont_max.
		holder.wed.setTextColor(designBean.getfont_base());
		holder.mon.setTextColor(designBean.getfont_base());
		holder.tue.setTextColor(designBean.getfont_base());
		holder.sat.setTextColor(designBean.getfont_sat());
		holder.sun.setTextColor(designBean.getfont_sun());
		holder.min1.setTextColor(designBean.getfont_min());
		holder.min2.setTextColor(designBean.getfont_min());
		holder.min3.setTextColor(designBean.getfont_min());
		holder.min4.setTextColor(designBean.getfont_min());
		holder.min5.setTextColor(designBean.getfont_min());
		holder.max1.setTextColor(designBean.getfont_max());
		holder.max2.setTextColor(designBean.getfont_max());
		holder.max3.setTextColor(designBean.getfont_max());
		holder.max4.setTextColor(designBean.getfont_max());
		holder.max5.setTextColor(designBean.getfont_max());
		holder.fore1.setTextColor(designBean.getfont_base());
		holder.fore2.setTextColor(designBean.getfont_base());
		holder.fore3.setTextColor(designBean.getfont_base());
		holder.fore4.setTextColor(designBean.getfont_base());
		holder.fore5.setTextColor(designBean.getfont_base());

		return view;
	}

	/**
	 * Holds the view references for one inflated row, one instance per row view, attached through
	 * setTag.
	 */
	static class ViewHolder {
		TextView _id;
		ImageView bg;
		TextView mon, tue, wed, sat, sun;
		TextView min1, min2, min3, min4, min5;
		TextView max1, max2, max3, max4, max5;
		TextView fore1, fore2, fore3, fore4, fore5;
	}
}
