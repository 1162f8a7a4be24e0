/*
 * Lists logged errors and lets the user clear them or open one entry's stack trace. Each resume
 * rebuilds the layout and reloads every record through ErrorLogDao. viewList binds the records to
 * the list and sends taps to itemSelected, which starts StackTraceAct with that entry's stack
 * trace file path. The options menu's single item calls deleteAll, which deletes the records and
 * then reloads the list.
 */
package net.bravozo.android.cliphweather.error;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.bravozo.android.cliphweather.R;

/**
 * Displays a listing of all errors logged for the application.
 */
public class ErrorLogListAct extends Activity {

	boolean	isTest	= false;

	/* (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The layout is set here rather than in onCreate, so each resume replaces the view tree
		// before viewList looks up the ListView in it.
		setContentView(R.layout.error_log_list);

		try {
			ErrorLogDao eDao = new ErrorLogDao(this.getApplicationContext());
			viewList(eDao.findAll());
		} catch (ErrorLogDaoException e) {
			// A failed load only prints the trace, and the user sees no message.
			e.printStackTrace();
		}
	}
	/** エラーログのすべてを削除する */
	public void deleteAll() {
		try {
			ErrorLogDao eDao = new ErrorLogDao(this.getApplicationContext());
			eDao.deleteAll();
			// Reloading after the delete shows what is now stored instead of the old list.
			viewList(eDao.findAll());
			
			Toast.makeText(
					this.getApplicationContext(), "エラーログを削除しました", Toast.LENGTH_LONG).show();
		} catch (ErrorLogDaoException e) {
			
			Toast.makeText(
					this.getApplicationContext(), "エラーログの削除に失敗しました", Toast.LENGTH_LONG).show();
		e.printStackTrace();
		}
	}
	/**
	 * Builds a fresh adapter and click listener on every call; the ListView must be in the current
	 * layout, so this runs after setContentView.
	 */
	public void viewList(List<ErrorLogBean> list) {
		ErrorLogListAdapter elAdapter = new ErrorLogListAdapter(
				this.getApplicationContext(), 0,
				list);
		
		ListView lv = (ListView) findViewById(R.id.error_log_listview);
		lv.setAdapter(elAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ErrorLogBean el = (ErrorLogBean) parent.getItemAtPosition(position);
				itemSelected(el);
				
			}
		});
	}
	
	/** 一覧の当該エラーログがタップされた時の処理を行います
	 * @param el タップされたエラーログ */
	private void itemSelected(ErrorLogBean el) {
		Intent i = new Intent(this.getApplicationContext(), StackTraceAct.class);
		
		// The extra key must match the one StackTraceAct reads; the path travels as a string and
		// is turned back into a File there.
		i.putExtra("stack_trace_file",
				el.getStackTraceFile(this.getApplicationContext()).toString());
		startActivity(i);
	}
	
	// オプションメニューを作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// メニューアイテムを追加
		menu.add(0, 0, 0, "Delete All Logs");

		return true;
	}

	// オプションメニューが選ばれた場合
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		// Id 0 is the id given to the only item added in onCreateOptionsMenu.
		if (item.getItemId() == 0) {
			deleteAll();
		}
		// True is returned for any item, reporting it as handled.
		return true;
	}
}
