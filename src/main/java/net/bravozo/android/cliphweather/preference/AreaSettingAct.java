/*
 * Lets the user pick an area from an expandable list of 47 prefectures, each of which opens into
 * its areas, then saves the choice and refreshes the weather. onCreate reads the target widget id
 * from the launch intent and builds group and child data from paired name and id string arrays. A
 * child click stores the area in the default shared preferences when the widget id is 0, or in the
 * widget's database record when it is positive. Either path then starts UpdateTask, which shows a
 * progress dialog, refreshes off the UI thread, toasts the result and closes the screen.
 */
package net.bravozo.android.cliphweather.preference;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDao;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoException;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoInterface;
import net.bravozo.android.cliphweather.appwidget.WidgetInfo_main;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.weather.RefreshWeather;

public class AreaSettingAct extends ExpandableListActivity {
	
	private static final String HOST = "net.bravozo.android.cliphweather";
	public static final String MY_UPDATE_WIDGET1 = "net.bravozo.android.MY_UPDATE_WIDGET1";
	public static final String MY_UPDATE_WIDGET2 = "net.bravozo.android.MY_UPDATE_WIDGET2";
	public static final String MY_UPDATE_WIDGET4 = "net.bravozo.android.MY_UPDATE_WIDGET4";
	public static final String MY_UPDATE_WIDGET4_l = "net.bravozo.android.MY_UPDATE_WIDGET4_l";
	
	private static final String SCHEMA = "dammy";
	
	/**
	 * Set to true in onCreate. onPause checks it and closes the screen when the user leaves.
	 */
	private boolean finish_flg;		//Activity終了フラグ

	private Context myContext;
	/**
	 * Resource ids of the area name arrays, one per prefecture, in the same order as
	 * R.array.prefecture. Entry i feeds child group i.
	 */
	int[] pArray ={
			R.array.phokkaido,
			R.array.paomori,
			R.array.pakita,
			R.array.piwate,
			R.array.pmiyagi,
			R.array.pyamagata,
			R.array.phukushima,
			R.array.pibaragi,
			R.array.ptochigi,
			R.array.pgunma,
			R.array.psaitama,
			R.array.ptokyo,
			R.array.pchiba,
			R.array.pkanagawa,
			R.array.pnagano,
			R.array.pyamanashi,
			R.array.pshizuoka,
			R.array.paichi,
			R.array.pgifu,
			R.array.pmie,
			R.array.pniigata,
			R.array.ptoyama,
			R.array.pishikawa,
			R.array.pfukui,
			R.array.pshiga,
			R.array.pkyoto,
			R.array.poosaka,
			R.array.phyogo,
			R.array.pnara,
			R.array.pwakayama,
			R.array.pokayama,
			R.array.phiroshima,
			R.array.pshimane,
			R.array.ptottori,
			R.array.ptokushima,
			R.array.pkagawa,
			R.array.pehime,
			R.array.pkouchi,
			R.array.pyamaguchi,
			R.array.pfukuoka,
			R.array.pooita,
			R.array.pnagasaki,
			R.array.psaga,
			R.array.pkumamoto,
			R.array.pmiyazaki,
			R.array.pkagoshima,
			R.array.pokinawa
	};
	
	/**
	 * Resource ids of the area id arrays, in the same order as pArray. Each iArray[i] must pair
	 * item by item with pArray[i].
	 */
	int[] iArray = {
			R.array.ihokkaido,
			R.array.iaomori,
			R.array.iakita,
			R.array.iiwate,
			R.array.imiyagi,
			R.array.iyamagata,
			R.array.ihukushima,
			R.array.iibaragi,
			R.array.itochigi,
			R.array.igunma,
			R.array.isaitama,
			R.array.itokyo,
			R.array.ichiba,
			R.array.ikanagawa,
			R.array.inagano,
			R.array.iyamanashi,
			R.array.ishizuoka,
			R.array.iaichi,
			R.array.igifu,
			R.array.imie,
			R.array.iniigata,
			R.array.itoyama,
			R.array.iishikawa,
			R.array.ifukui,
			R.array.ishiga,
			R.array.ikyoto,
			R.array.ioosaka,
			R.array.ihyogo,
			R.array.inara,
			R.array.iwakayama,
			R.array.iokayama,
			R.array.ihiroshima,
			R.array.ishimane,
			R.array.itottori,
			R.array.itokushima,
			R.array.ikagawa,
			R.array.iehime,
			R.array.ikouchi,
			R.array.iyamaguchi,
			R.array.ifukuoka,
			R.array.iooita,
			R.array.inagasaki,
			R.array.isaga,
			R.array.ikumamoto,
			R.array.imiyazaki,
			R.array.ikagoshima,
			R.array.iokinawa
	};
	
 
    /**
     * A value of 0 sends a chosen area to shared preferences. A positive value selects the widget
     * record to update.
     */
    int widgetid = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish_flg = true;
        myContext = getApplicationContext();
     
        Bundle ext = getIntent().getExtras();
        if(ext!=null){
        	// When extras exist but hold no widgetid key, getInt returns 0, so a click later takes
        	// the shared preferences path.
        	widgetid = ext.getInt("widgetid");
		} else if(widgetid==0) {
			CliphException ce = new CliphException("widgetid missing");
			ce.saveErrorLog(myContext);
			finish();
		}
        
		/* リソースファイルから都道府県名、都道府県IDの配列を取得 */
		String[] prefs = getResources().getStringArray(R.array.prefecture);		//都道府県一覧
		String[] prefids = getResources().getStringArray(R.array.drk7preid);	//都道府県idリスト
		Log.d("AreaSettingAct", "prefs length:" + prefs.length);
		
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>(); //各子グループのコレクションを作る
		Log.d("AreaSettingAct", "childData length:" + childData.size());
		int i;
		// Because the count is fixed at 47, prefs, prefids, pArray and iArray must each hold at
		// least 47 entries.
		for (i=0; i<47; i++) {
			List<Map<String, String>> temp_List = new ArrayList<Map<String, String>>();

 			String[] area = getResources().getStringArray(pArray[i]);	//地域一覧
 			String[] areaid = getResources().getStringArray(iArray[i]);	//地域idリスト
			int len = area.length;
			Log.d("AreaSettingAct", "area array size:" + len + "areaid array size:" + areaid.length);
			
			// Looping to area.length pairs area[j] with areaid[j], so each id array needs at least
			// as many items as its name array.
			for (int j=0; j<len; j++) {
		 		Map<String, String> temp_Map = new HashMap<String, String>();
				temp_Map.put("area", area[j]);
				temp_Map.put("areaid", areaid[j]);
				
				temp_List.add(temp_Map);
			}
			childData.add(temp_List);
		}
		
 		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
 		for (i=0; i<47; i++) {
 			Map<String, String> temp_Map = new HashMap<String, String>();
			temp_Map.put("pref", prefs[i]);
			temp_Map.put("prefid", prefids[i]);
		    groupData.add(temp_Map);		    	//groupDataに各都道府県データを挿入
 		}
		
		
		
		// Group rows show the pref value and child rows show the area value. The id keys stay in
		// the maps only so that onChildClick can read them back.
		SimpleExpandableListAdapter adpt = new SimpleExpandableListAdapter(
				myContext,
				groupData,	//第２引数にはList<Map<String, String>>型を指定
				android.R.layout.simple_expandable_list_item_1,	//列引数には simple_expandable_list_item_1 か 2を指定
				new String[] { "pref" },	//第４引数には取得トークンのキーを指定
				new int[] { android.R.id.text1 },	//５引数にはシンプルリストアイテムのテキストフィールドID を指定。
				childData,	//第６引数にはList<List<Map<String, String>>>型を指定
				android.R.layout.simple_expandable_list_item_2,
				new String[] { "area" },	//第８引数には取得対象のキーを指定
				new int[] { android.R.id.text1} //第９引数にはシンプルリストアイテムのテキストフィールドIDを指定
				);
		setListAdapter(adpt);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		if(finish_flg){
			finish();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ExpandableListAdapter adpt = parent.getExpandableListAdapter();
	 	// getGroup and getChild return the maps built in onCreate, so the pref, prefid, area and
	 	// areaid keys are always present.
	 	Map<String, String> pMap = (Map)adpt.getGroup(groupPosition);
      	String pref = pMap.get("pref");
      	String prefid = pMap.get("prefid");
      	
      	Map<String, String> cMap = (Map)adpt.getChild(groupPosition, childPosition);
      	String area = cMap.get("area");
      	String areaid = cMap.get("areaid");
      	Log.d("AreaSettingAct","areaid :" + areaid);
 
      	// A negative widgetid matches neither branch, so only the default click handling runs.
      	if (widgetid == 0) {
  	    	SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(myContext);
    		SharedPreferences.Editor editor = preference.edit();
    		editor.putString("pref",pref);
    		editor.putString("prefid",prefid);
    		editor.putString("area",area);
    		editor.putString("areaid",areaid);
    		// commit writes synchronously, so all four values are stored before UpdateTask starts.
    		editor.commit();
    		Log.d("AreaSettingAct","preference edited");
    		
    		UpdateTask task = new UpdateTask();
    		task.execute();
  	    	    		
    	} else if (widgetid>0) { 		
	  		try {
	  			WidgetDaoInterface wdao = new WidgetDao(myContext);
	  			WidgetBean wb = wdao.findRecord(widgetid);
		  		// When no record exists for widgetid, a new bean is built with the fixed values
		  		// shown. It is then filled with the chosen area and passed to update.
		  		if(wb == null){
		  			wb = new WidgetBean(9999, WidgetInfo_main.WIDGETSIZE, "portrait", "MAIN");
		  		}
		  		wb.setarea(area);
		  		wb.setareaid(areaid);
		  		wb.setpref(pref);
		  		wb.setprefid(prefid);
		  		wdao.update(wb);
	  			Log.d("AreaSettingAct","widget area update widgetid:" + widgetid);
	  		} catch (WidgetDaoException e) {
	  			// The area was not stored, so the failure is shown and no refresh runs.
	  			Log.d("AreaSettingAct","update exception:" + e.toString());
	  			e.showErrorToast(myContext);
	  			return super.onChildClick(parent, v, groupPosition, childPosition, id);
			}
	  		
			UpdateTask task = new UpdateTask();
			task.execute();
    	}
		
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	  /**
	   * Runs the weather refresh off the UI thread. onPreExecute and onPostExecute run on the UI
	   * thread before and after it.
	   */
	  private class UpdateTask extends AsyncTask<Object, Integer, String> {
	    	
		  	@Override
	    	protected void onCancelled() {   		
	  			super.onCancelled();
	  			dismissDialog(0);
		  	}
	    	@Override
	    	protected void onPostExecute(String result) {
	  			super.onPostExecute(result);

	  			// dismissDialog throws when dialog 0 is not currently managed by the activity. The
	  			// empty catch lets the toast and finish still run.
	  			try {
	    			dismissDialog(0);	  				
	  			} catch (Exception e){	
	  			}
	  			
	  			// result is the string returned by doRefresh in doInBackground, shown as a short
	  			// toast before the screen closes.
	  			Toast toast = Toast.makeText(myContext, result, Toast.LENGTH_SHORT);
	  			toast.show();
	  			finish();
	    	}
	  		@Override
	  		protected void onPreExecute() {
	  			super.onPreExecute();
	  			// Clearing the flag keeps onPause from closing the screen while the dialog shows
	  			// and the task runs; onPostExecute closes it afterwards.
	  			finish_flg = false;
	  			showDialog(0);
	  		}
	  		@Override
	  		protected void onProgressUpdate(Integer... values) {
	  			super.onProgressUpdate(values);
	  		}
		  	
		  	@Override
	    	protected String doInBackground(Object... params) {
		  		RefreshWeather refreshWeather = RefreshWeather.getInstance(myContext);
		  		// The caller tag is Class.toString(), for example "class
		  		// net.bravozo.android.cliphweather.preference.AreaSettingAct".
		  		return refreshWeather.doRefresh(true, AreaSettingAct.class.toString());
			}
	  }
		  /**
		   * Builds dialog 0, the indeterminate progress dialog shown by UpdateTask. Any other id
		   * falls back to the default handling.
		   */
		  @Override
		protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 0:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getResources().getText(R.string.data_loading));
			progressDialog.setIndeterminate(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
		}
}
