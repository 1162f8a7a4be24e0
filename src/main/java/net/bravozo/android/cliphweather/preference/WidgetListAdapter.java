/*
 * Builds one row view per WidgetBean for the widget list: name, size label, prefecture-plus-area
 * text and, when the widget has a design, a background image loaded from the app's private
 * bg_images directory. getView recycles convertView through a ViewHolder kept in the view's tag,
 * so findViewById runs only when a row is first inflated. Design details come from DesignDao by
 * design id. Failures are logged and toasted, and the row is still drawn without a background.
 */
package net.bravozo.android.cliphweather.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.design.DesignBean;
import net.bravozo.android.cliphweather.design.DesignDao;
import net.bravozo.android.cliphweather.design.DesignDaoException;
import net.bravozo.android.cliphweather.error.CliphException;

public class WidgetListAdapter extends ArrayAdapter<WidgetBean> {

	private LayoutInflater inflater;
    /**
     * The same list handed to ArrayAdapter; getView reads from it directly by position.
     */
    private List<WidgetBean> widgetlist;
    Context cxt;

	static final String CLASSNAME = "WidgetListAdapter";

	public WidgetListAdapter(Context context, int textViewResourceId, List<WidgetBean> objects) {
		super(context, textViewResourceId, objects);

		Log.d(CLASSNAME, "listsize:"+ objects.size() );

		cxt = context;
		widgetlist = objects;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		WidgetBean wb = widgetlist.get(position);
		ViewHolder holder;

		if(view != null) { //viewがnullでなけれればviewからViewHolderオブジェクトを取り出す
			holder = (ViewHolder)view.getTag();
		} else {
			view = inflater.inflate(R.layout.widget_list_item, null);
    		TextView  mWidgetname = (TextView)view.findViewById(R.id.widget_name); //widget_list_item.xmlからTextViewを取得
    		TextView  mSize_icon = (TextView)view.findViewById(R.id.size_icon); //widget_list_item.xmlからTextViewを取得
    		TextView  mPref_area = (TextView)view.findViewById(R.id.pref_area); //widget_list_item.xmlからTextViewを取得
    		ImageView mBg_image = (ImageView)view.findViewById(R.id.widget_list_item_bg);

    		holder = new ViewHolder(); //ViewHolderオブジェクトを作成
			holder.mWidgetname = mWidgetname; //取得したTextViewのオブジェクトをセット
			holder.mSize_icon = mSize_icon; //取得したTextViewのオブジェクトをセット
			holder.mPref_area = mPref_area; //取得したTextViewのオブジェクトをセット
			holder.mBg_image = mBg_image; //取得したImageViewのオブジェクトをセット
			view.setTag(holder); //viewにholderをタグとして設定
		}
		Log.d(CLASSNAME, "widget_name:"+ wb.getWidget_name() );
		Log.d(CLASSNAME, "Size_icon:"+ wb.getWidgetType_cd() );
		Log.d(CLASSNAME, "prefarea:"+ wb.getpref() + wb.getarea() );


		// Design id 0 means no design; each branch sets the image's visibility so a recycled view
		// does not keep the previous row's background.
		if (wb.getDesignId() != 0) {
			DesignDao designDao;
			DesignBean designBean= null;
			try {
				// A new DesignDao is built for each row that has a design.
				designDao = new DesignDao(cxt);
				designBean = designDao.findRecord(wb.getDesignId());
			}
			catch (DesignDaoException e) {
				// The row is still shown, without the design's background.
				e.saveErrorLog(cxt);
				e.showErrorToast(cxt);
			}
			if (designBean != null) {
				try {
					File dir = cxt.getDir("bg_images", Context.MODE_PRIVATE);
					// The path is the design's file name with p40.png appended, so file name d1
					// gives bg_images/d1p40.png; decodeFile returns null for a missing or
					// undecodable file, which leaves an empty but visible image instead of
					// reaching the catch.
					File file = new File(dir + "/" + designBean.getFileName() + "p40.png");
	            	Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
	            	holder.mBg_image.setImageBitmap(bmp);
					holder.mBg_image.setVisibility(ImageView.VISIBLE);
				} catch (Exception e) {
					CliphException ce = new CliphException("背景画像処理エラー", e);
					ce.saveErrorLog(cxt);
					ce.showErrorToast(cxt);
				    holder.mBg_image.setVisibility(ImageView.GONE);
				}
			}
			else
			    holder.mBg_image.setVisibility(ImageView.GONE);
		}
		else {
		    holder.mBg_image.setVisibility(ImageView.GONE);
		}

		// Id 9999 gets a fixed name and the size text main in place of the type lookup.
		if (wb.getwidgetid() == 9999) {
			holder.mWidgetname.setText("メイン画面用"); //widget名
			holder.mSize_icon.setText("main"); //サイズアイコン
			holder.mPref_area.setText(prefarea_format(wb)); //都道府県＋地域名
		}
		else {
			holder.mWidgetname.setText(wb.getWidget_name()); //widget名
			holder.mSize_icon.setText(widget_type(wb)); //サイズアイコン
			holder.mPref_area.setText(prefarea_format(wb)); //都道府県＋地域名
		}

		return view;
	}

    static class ViewHolder
    {
    	TextView  mWidgetname;
		TextView  mSize_icon;
		TextView  mPref_area;
		ImageView mBg_image;
    }

    /**
     * Rebuilds a code-to-name map from two resource arrays paired by index on every call; the name
     * array must be at least as long as the code array, and an unknown code returns null.
     */
    private String widget_type(WidgetBean wb)
    {

	   	String[] widget_type_cd_array = cxt.getResources().getStringArray(R.array.widget_type_cd);
	   	String[] widget_type_name_array = cxt.getResources().getStringArray(R.array.widget_type_name);
	   	Map<String,String> widget_type_map = new HashMap<String,String>();

	   	for (int i = 0; i < widget_type_cd_array.length; i++) {
	   		widget_type_map.put(widget_type_cd_array[i], widget_type_name_array[i]);
	   	}

    	return widget_type_map.get(wb.getWidgetType_cd());
    }


    /**
     * Unlike the activity's version, this expects a non-null bean; a null pref or area gives the
     * not-set text.
     */
    private String prefarea_format(WidgetBean wb)
    {
    	String prefarea;

        //都道府県と地域が設定されている場合
        if(wb.getpref() != null && wb.getarea() != null) {
        	prefarea = wb.getpref() + wb.getarea();
        }
        else {
        	prefarea = "未設定";
        }
        return prefarea;
    }
}
