/*
 * Lists every alarm log row and reloads it from the database each time the screen resumes. One
 * options-menu item deletes all rows and then redraws the list.
 */
package net.bravozo.android.cliphweather.alarm;

import android.app.Activity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class AlarmLogListAct extends Activity {
	
	//Used for log tag 
	private static final String CLASSNAME	= "AlarmLogListAct";		

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(CLASSNAME, "AlarmLogListAct start");
		// The layout is set again on every resume, so refreshList always finds the ListView it
		// attaches the adapter to.
		setContentView(R.layout.alarm_log_list);
		refreshList();		
	}
	
	public void deleteAll(){
		AlarmLogDao aDao;
		try {
			// Only opening the database can raise AlarmLogDaoException here, because
			// AlarmLogDao.deleteAll declares none.
			aDao = new AlarmLogDao(this);
			aDao.deleteAll();
			refreshList();
		} catch (AlarmLogDaoException e) {
			Toast.makeText(this, "ログの削除に失敗しました。", Toast.LENGTH_LONG).show();
			e.saveErrorLog(this);
		}
	}

	public void refreshList(){
		AlarmLogDao aDao;
		List<AlarmLogBean> list = null;
		try {
			aDao = new AlarmLogDao(getApplicationContext());
			Log.d("my","nt dao get");
			list = aDao.findAll();
		} catch (AlarmLogDaoException e) {
			e.printStackTrace();
		}
		// list stays null only when opening or reading the database failed, and then the screen
		// closes. An empty table still yields an empty, non-null list.
		if( list == null ){
			finish();
			return;
		}
		
		AlarmLogListAdapter alistAdapter = new AlarmLogListAdapter(
				getApplicationContext(), 0, list
				);
		ListView lv = (ListView)findViewById(R.id.alarm_log_listview);
		lv.setAdapter(alistAdapter);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 0, Menu.NONE, "Delete All Logs");
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		
		switch(item.getItemId()){
			// Id 0 is the only item that onCreateOptionsMenu adds.
			case 0:
				deleteAll();
		}
		
		return true;
	}
}
