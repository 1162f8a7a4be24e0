/*
 * Lets the user choose which app a widget touch area launches and stores the choice in the default
 * SharedPreferences. onCreate takes the preference key from the "target" extra and picks a display
 * label, which also depends on the "touch_area" setting. On each resume, loadPackageList builds
 * the choices with Main and RefreshReceiverDummy first, followed by every launcher activity, and
 * finds the stored one; setList then shows that current choice above the list. A tap saves the
 * activity name, package and label under the key, reinitialises and refreshes the widget, shows a
 * toast and closes the screen.
 */
package net.bravozo.android.cliphweather.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.refresh.RefreshReceiverDummy;

public class LauncherAct extends Activity {

	Context				context;
	ListView			lv;

	PackageManager pm;

	SharedPreferences	pref;
	/**
	 * Preference key for the chosen app; it is also the prefix for the "_pkg" and "_label" keys.
	 */
	String				target;
	String				target_str;

	ArrayList<ResolveInfo> RIlist;
	ResolveInfo lastRI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		setContentView(R.layout.item_list);
		lv = (ListView) findViewById(R.id.item_list);

		pref = PreferenceManager.getDefaultSharedPreferences(context);

		boolean touch_area = pref.getBoolean("touch_area", false);

		target = getIntent().getStringExtra("target");

		if (target == null) {
			// With no extra, the top area is assumed, so "luncher_top_pref" is both the default
			// key and the value compared below.
			target = "luncher_top_pref";
		}

		// Any other target value is treated as the bottom area.
		if (target.equalsIgnoreCase("luncher_top_pref")) {
			// 中央上部
			if (touch_area) {
				target_str = "中央上部タッチエリア";
			} else {
				target_str = "中央タッチエリア";
			}
		} else {
			// 中央下部
			target_str = "中央下部タッチエリア";
		}

		pm = this.getPackageManager();

	}

	// パッケージ一覧取得する(ランチャに登録されているもの)
	private Boolean loadPackageList() {

		// Main's class name is the default, so when nothing is stored under the key, Main shows as
		// the current choice.
		String lastapp = pref.getString(target, Main.class.getName());
		
		//PackageManagerより各パッケージの情報を取得
		PackageManager packageManager = this.getPackageManager();
		
		Intent settingIntent = new Intent(context, Main.class);
		ResolveInfo settingRI = packageManager.resolveActivity(settingIntent,0);
		
		// lastRI starts at Main and is replaced by the entry whose activity name matches the
		// stored value, compared without case; if none matches, Main stays current.
		lastRI = settingRI;

		Intent refleshIntent = new Intent(context, RefreshReceiverDummy.class);
		ResolveInfo refleshRI = packageManager.resolveActivity(refleshIntent,0);
		
		if (RefreshReceiverDummy.class.getName().equalsIgnoreCase(lastapp)) {
			lastRI = refleshRI;
		}
		
		// ランチャに登録されているApplicationリストを取得する
		RIlist = new ArrayList<ResolveInfo>();
		
		// 更新とMainを先頭に登録する
		RIlist.add(settingRI);
		// These two are added before the launcher query results, so they sit at positions 0 and 1.
		RIlist.add(refleshRI);

		
		Intent intent = new Intent(Intent.ACTION_MAIN,null);
		intent.addCategory( Intent.CATEGORY_LAUNCHER );
		
		final List<ResolveInfo> OtherAppInfo = packageManager.queryIntentActivities(intent,0);
				
		// If several activities match the stored name, the last one in query order becomes lastRI.
		for ( ResolveInfo ri : OtherAppInfo) {
			if (ri.activityInfo.name.equalsIgnoreCase(lastapp)) {
				/* 設定済み */
				lastRI = ri;
			}
			RIlist.add(ri);
		}
		return true;
	}

	/** 最後に設定されたアプリとアプリ一覧を表示する */
	private void setList() {
		
		final TextView lastappName = (TextView) findViewById(R.id.last_packagelist_item_appname);
		final ImageView lastappStar = (ImageView) findViewById(R.id.last_lastapp_icon);
		final ImageView lastappIcon = (ImageView) findViewById(R.id.last_app_icon);

		// setList needs lastRI and RIlist from loadPackageList, which onResume runs first.
		lastappName.setText(lastRI.loadLabel(pm));
		lastappIcon.setImageDrawable(lastRI.loadIcon(pm));
		lastappStar.setVisibility(View.VISIBLE);

		PackageInfoListAdapter adapter = new PackageInfoListAdapter(context,
				0, RIlist, target);

		lv.setAdapter(adapter);
		// 受信イベント設定
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
			
				IconCache.clearCache();
				ResolveInfo ri = (ResolveInfo) l
						.getItemAtPosition(position);

				SharedPreferences.Editor edit = pref.edit();
				// For the top area the three keys are luncher_top_pref, luncher_top_pref_pkg and
				// luncher_top_pref_label.
				edit.putString(target, ri.activityInfo.name);
				edit.putString(
						target + "_pkg", ri.activityInfo.packageName);
				edit
						.putString(target + "_label", (String) ri.loadLabel(pm));
				// commit writes before returning, so the values are stored before the widget
				// update below runs.
				edit.commit();

				// ウィジェット更新
				try {
				WidgetManager cww = WidgetManager.getInstance(context); 
				// Widgetの初期化
				cww.initialize(null);
					
				// ウィジェットの更新
				cww.sendUpdateWidgetIntent();
				} catch (Exception e){
					// A widget failure is only printed; the choice stays saved and the toast still
					// shows.
					e.printStackTrace();
				}
				
				Toast
						.makeText(
								context,
								target_str + "に" + (String)ri.loadLabel(pm) + "を設定しました。",
								Toast.LENGTH_LONG).show();

				finish();

			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		loadPackageList();
		setList();	

	}

	@Override
	protected void onPause() {
		super.onPause();
		IconCache.clearCache();
		// Finishing on pause means the screen is never resumed from the back stack, and each visit
		// starts again in onCreate.
		finish();
	}
}
