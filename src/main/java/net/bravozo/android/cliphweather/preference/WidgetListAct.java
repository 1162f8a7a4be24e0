/*
 * Lists the installed widgets and hands the chosen one to the screen named by the target extra:
 * area settings, the setting of the designID extra as its new design, or, with no target, the
 * widget settings screen. onCreate fetches the list once to decide whether to skip the list (a
 * single widget with a target) or to quit (no widgets). onResume rebuilds the widget records,
 * inflates the layout and binds a WidgetListAdapter whose item clicks go to call. onPause finishes
 * the activity, so leaving it for another screen closes it.
 */
package net.bravozo.android.cliphweather.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoException;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoNullException;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.error.CliphException;

public class WidgetListAct extends Activity {

	private static final String CLASSNAME = "WidgetListAct";
	ListView lv;

	String target = null;
	/**
	 * Bundle.getInt yields 0 when the extra is absent, and 0 means no design: call applies a
	 * design only when it is non-zero.
	 */
	int designID = 0; 	//Parameterで受ける場合

	boolean finish_flg;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	finish_flg = true;

    	// Stays null if WidgetManager throws, which the checks below treat the same as having no
    	// widgets.
    	List<WidgetBean> list = null;
    	//一度widgetlistを取得して、widgetの個数を確認する。
	    try {
	    	WidgetManager cww = WidgetManager.getInstance(getApplicationContext());
	    	cww.initialize(null);
		    list = cww.getWidgetList();
	    }
	    catch (CliphException e) {
	    	e.saveErrorLog(getApplicationContext());
	    	e.showErrorToast(getApplicationContext());
	    }

	    Bundle ext = getIntent().getExtras();
	    if(ext != null) {
	    	target = ext.getString("target"); //AreaSettingActから呼び出された場合、target=AreaSettingAct
		    designID = ext.getInt("designID"); //Parameterで受け取る場合
	    }

	    //ウィジェットが一つだけなら一覧を出さずに直接処理し、一つもなければ終了する
	    if (target != null && !target.equalsIgnoreCase("WidgetListAct") && list != null && list.size() == 1) {
	    	// With a target other than WidgetListAct and exactly one widget the list is skipped;
	    	// with no target, even a single widget is listed.
	    	call(list.get(0));
	    	finish();
	    }
	    else if (list == null || list.size() == 0) {
	    	// Reached for a null or empty list, including after a failed fetch.
	    	Toast.makeText(this, "ウィジェットが一つも設置されていません", Toast.LENGTH_LONG).show();
	    	finish();
	    }
	}

	/**
	 * Because this runs on every pause, any interruption closes the list, not only opening the
	 * next screen.
	 */
	@Override //遷移先画面から戻らないように調整
	protected void onPause() {
		super.onPause();
	    finish();
	}

    @Override
    protected void onResume() {
    	super.onResume();

    	// Stays empty when the refresh fails, so the list shows no rows.
    	List<WidgetBean> wb_list = new ArrayList<WidgetBean>();
        // The layout is set again on each resume so that refreshList finds widget_list in the
        // current content view.
        setContentView(R.layout.widget_list);

	    WidgetManager cww = WidgetManager.getInstance(getApplicationContext());
	    try {
	    		cww.initialize(null);
	    		// refreshWidgetDb both rebuilds the records and returns the list to show, so the
	    		// rows match the stored data.
	    		wb_list = cww.refreshWidgetDb();
	    }
	    catch (CliphException e) {
	    	e.saveErrorLog(getApplicationContext());
	    	e.showErrorToast(getApplicationContext());
	    }
	    refreshList(wb_list);
    }

    private void refreshList(List<WidgetBean> list) {
        WidgetListAdapter wb_list_adpt = new WidgetListAdapter(this.getApplicationContext(), 0,list);
        // The click listener is attached again on every refresh, including the one after a design
        // change in call, and reads the clicked WidgetBean from the adapter by position.
        lv = (ListView)findViewById(R.id.widget_list);
        // アダプタの設定
        lv.setAdapter(wb_list_adpt);

        // リスト項目クリック時の処理
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(CLASSNAME, "onItemClick position:" + position);
            	WidgetBean wb = (WidgetBean) parent.getItemAtPosition(position);

                //選択されたウィジェットを処理する。
                call(wb);
            }
        });
    }

    /**
     * Dispatches on target, compared ignoring case: AreaSettingAct opens area settings;
     * setDesignToWidget with a non-zero designID applies the design; any other non-null target
     * except WidgetListAct does nothing; null or WidgetListAct opens widget settings with the id,
     * name and formatted area.
     */
    private void call(WidgetBean wb) {

    	if (target != null && !target.equalsIgnoreCase("WidgetListAct")) {

    		if (target.equalsIgnoreCase("AreaSettingAct")) { //IntentのClass変数利用の場合

	        	Intent areaSetting_intent = new Intent(this.getApplicationContext(), AreaSettingAct.class);
	        	areaSetting_intent.putExtra("widgetid", wb.getwidgetid());
	        	startActivity(areaSetting_intent);
    		}
    		else if (target.equalsIgnoreCase("setDesignToWidget") && designID != 0) {
	        	// Id 9999 is the entry the adapter labels as the main-screen widget; a design
	        	// change for it is refused with a toast.
	        	if (wb.getwidgetid() == 9999) {
	        		Toast.makeText(getApplicationContext(), "メイン画面ウィジェットのデザインは変更できません。",  Toast.LENGTH_LONG).show();
	        	}
	        	else {
	        		String widgettitle = null;
				    try {
				    	WidgetManager wm = WidgetManager.getInstance(this.getApplicationContext());
				    	wm.initialize(null);
			        	// Set before updateDesign so that a failure in the update or the broadcast
			        	// names the widget in its toast.
			        	widgettitle = "widgetid:" + wb.getwidgetid();
					    // Stores the design, asks only this widget to redraw, then rebuilds the
					    // records and redraws the list so the row shows its new background.
					    wm.updateDesign(wb.getwidgetid(), designID);
					    wm.sendUpdateOneWidgetIntent(wb.getwidgetid());
					    refreshList(wm.refreshWidgetDb());

					    Toast t = Toast.makeText(this.getApplicationContext(), widgettitle + "にデザインを設定しました。",  Toast.LENGTH_SHORT);
					    t.show();
	        		}
	        		catch (WidgetDaoException e) {
					    Toast.makeText(this.getApplicationContext(), widgettitle + "のデザイン設定に失敗しました。",  Toast.LENGTH_SHORT).show();
			    		e.saveErrorLog(this.getApplicationContext());
	        		}
	        		catch (WidgetDaoNullException e) {
        		        Toast.makeText(this.getApplicationContext(), widgettitle + "のデザイン設定に失敗しました。",  Toast.LENGTH_SHORT).show();
			    		e.saveErrorLog(this.getApplicationContext());
			    	}
			    	catch (CliphException e) {
        		        Toast.makeText(this.getApplicationContext(), widgettitle + "のデザイン設定に失敗しました。",  Toast.LENGTH_SHORT).show();
			    		e.saveErrorLog(this.getApplicationContext());
			        }
	        	}
    		}
    	}
	    else { //MenuActから呼び出された場合
        	Intent widgetSetting_intent = new Intent(this.getApplicationContext(), WidgetSettingAct.class);
        	widgetSetting_intent.putExtra("widgetid", wb.getwidgetid());
        	widgetSetting_intent.putExtra("widgetname", wb.getWidget_name());
        	widgetSetting_intent.putExtra("prefarea", prefarea_format(wb));
        	startActivity(widgetSetting_intent);
    	}
    }

    /**
     * Joins pref and area with no separator, so pref A and area B give AB; a null bean or a null
     * part gives the not-set text.
     */
    private String prefarea_format(WidgetBean wb)
    {
    	String prefarea = "";

        //都道府県と地域が設定されている場合
        if(wb != null && wb.getpref() != null && wb.getarea() != null) {
        	prefarea = wb.getpref() + wb.getarea();
        }
        else {
        	prefarea = "未設定";
        }
        return prefarea;
    }
}
