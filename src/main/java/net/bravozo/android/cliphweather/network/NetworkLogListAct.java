/*
 * Shows every stored network log row in a list and offers a menu item that deletes them all. Each
 * onResume sets the layout and reloads the rows through NetworkLogDao, so the list is rebuilt
 * whenever the screen returns. deleteAll empties the table and then reloads the list the same way.
 */
package net.bravozo.android.cliphweather.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.bravozo.android.cliphweather.R;

public class NetworkLogListAct extends Activity {

	private static final String CLASSNAME = "CheckNetwordDB";
	private Context myContext;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("my","NetworkLogListAct start");
		setContentView(R.layout.network_log_list);
		myContext = getApplicationContext();
		refreshList();
	}
	
	public void deleteAll() {
		try {
			NetworkLogDao nDao = new NetworkLogDao(myContext);
			nDao.deleteAll();
			refreshList();
			
		} catch (Exception e) {
			Toast toast = Toast.makeText(myContext, "通信ログ削除に失敗しました。", Toast.LENGTH_SHORT);
	        toast.show();
		}
		
	}
	
	public void refreshList() {
		NetworkLogDao dao;
		List<NetworkLogBean> list = null;
		try {
			dao = new NetworkLogDao(myContext);
			Log.d("my","nt dao get");
			list = dao.findAll();
		} catch (NetworkLogDaoException e) {
			Toast toast = Toast.makeText(myContext, "ログの削除に失敗しました。", Toast.LENGTH_LONG);
			toast.show();
			e.saveErrorLog(myContext);
		}
		
		// list stays null only when opening the DAO failed. In that case the screen closes instead
		// of showing an empty list.
		if (list == null) {
			finish();
			return;
		} 
		NetworkLogListAdapter nlAdapter = new NetworkLogListAdapter(myContext, 0, list);
		ListView lv = (ListView)findViewById(R.id.network_log_listview);
		lv.setAdapter(nlAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 0 is the one matched in onMenuItemSelected to run deleteAll.
		menu.add(
				Menu.NONE,
				0,
				Menu.NONE,
				"Delete All Logs");
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
		case 0:
			deleteAll();
			break;
		}
		return true;
	}
	
}
