/*
 * Shows the stored designs as a thumbnail list and lets the user apply one to a widget, edit,
 * share or delete it, start a new design, or import the default set. Each onResume rebuilds the
 * layout and calls refresh_list, which runs LoadBmpTask to read every design from DesignDao and
 * decode its thumbnail in the background, then switches between the progress, list and empty
 * views. Tapping a row stores it in selectedDesign, which every handler in the action dialog
 * reads. Actions that leave the screen set finish_flg, and onPause finishes the activity when it
 * is set. widgetid from the launching intent decides whether the back button shows and which
 * widget a design is applied to.
 */
package net.bravozo.android.cliphweather.design;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravozo.android.cliphweather.Main;
import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetDaoException;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.preference.WidgetListAct;
import net.bravozo.android.cliphweather.web.bitlyUtil;

public class GalleryAct extends Activity {
	Context context;

	SharedPreferences pref;//プリファレンス
	SharedPreferences.Editor edit;//プリファレンスエディタ

	static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	static final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	ListView lv;

	LinearLayout progress;
	LinearLayout no_img_linear;
	Button new_img_btn;
	Button import_btn;

	DesignBean selectedDesign;//選択されたデザインを保持する

	/**
	 * Set true by the back key, backToWidgetSetting and accessFacebook, and set false by
	 * newDesign, edit_design, share_design and each onResume; onPause finishes the activity only
	 * while it is true.
	 */
	boolean finish_flg;//GalleryActを閉じるのかどうかフラグ。
	//他のアクティビティ起動時に、再びGalleryActが呼ばれる問題の対応
	private static final String CLASSNAME = "GalleryAct";

	public static final String ID = "_id";

	public static final int IMPORT_DEF_DESIGN = 0;
	public static final int DELETE_ALL_DESIGN = 1;
	/**
	 * Filled by LoadBmpTask on a worker thread and handed to the list adapter in its
	 * onPostExecute; importDefDesign declares its own local list of the same name.
	 */
	ArrayList<DesignBean> designBeans;

	/**
	 * Read from the "widgetid" extra in onResume; while it is 0 the back button is hidden and
	 * setDesignToWidget finds the target widget itself.
	 */
	int widgetid = 0;
	// The last default design import's failure, for ImportDefDesignTask to show.
	CliphException importError;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		// プリファレンスを読み込み
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// プリファレンスエディタを開く
		edit = pref.edit();
		// Clears the "isDesignBeginer" preference each time this screen is created; commit writes
		// it synchronously.
		edit.putBoolean("isDesignBeginer", false);
		edit.commit();
	}

	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog;
		switch(id){
		// Id 0 is the indeterminate progress dialog that ImportDefDesignTask shows for the length
		// of the import; any other id falls through to the framework default.
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("lording images...");
			((ProgressDialog) dialog).setIndeterminate(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}




	/**
	 * デフォルトデザインのDBへのインポートをAsyncTaskで実行する。
	 *
	 */
	private void doImportDefDesign() {
		ImportDefDesignTask task = new ImportDefDesignTask();
		task.execute();
	}

	/**
	 * デフォルトデザインをDBにインポートするAsyncTask処理
	 *
	 */
	private class ImportDefDesignTask extends AsyncTask<Object, Integer, String> {
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// dismissDialog throws when no dialog with id 0 was shown through showDialog on
				// this activity, so it is caught to let the toast and list refresh still run.
				dismissDialog(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null result means importDefDesign hit an exception and logged it; its toast is
			// shown here, on the UI thread.
			if(result != null){
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}else if(importError != null){
				importError.showErrorToast(context);
			}
			// Reloads the list so newly imported designs appear; it runs after a failure too.
			refresh_list();
		}
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(0);
		}
		protected String doInBackground(Object... params) {
			// Runs on a worker thread, which is why importDefDesign reports failure through
			// importError instead of showing a toast itself.
			return importDefDesign();
		}
	}


	/**
	 * 内部利用メソッド
	 * デフォルトデザインをデータベースにインポートする
	 *
	 */
	private String importDefDesign(){
		//デフォルトデザインを取得
		List<String> defDesignCodeList =
				Arrays.asList(getResources().getStringArray(R.array.def_design_cd));

		// Codes from the def_design_cd array are compared case-insensitively with the stored
		// design codes, and only the missing ones are added. Example: array {A, B, C} with stored
		// {b} imports A and C and returns the first message; if every code is already stored,
		// nothing is written and the second message is returned.
		try {

			//DBから既に取り込み済みのものを除外
			DesignDao dDao = new DesignDao(context);
			List<DesignBean> designBeans =dDao.findAll();

			List<String> importTarget = new ArrayList<String>();
			for(String s : defDesignCodeList){
				boolean isTarget = true;
				for(DesignBean bean : designBeans){
					if(s.equalsIgnoreCase(bean.getDesignCode())){
						isTarget = false;
					}
				}
				if(isTarget){
					importTarget.add(s);
				}
			}

			//addDesignしDBに登録
			if(importTarget != null && importTarget.size()>0){
				DesignManager dm = DesignManager.getInstance(context);
				for(String dc : importTarget){
					// The loop stops at the first exception thrown by addDesign, and the method
					// then returns null.
					dm.addDesign(dc);
				}
				return "おすすめデザインをインポートしました。";
			}else{
				return "おすすめデザインはインポート済みです。";
			}
		} catch (DesignDaoException e) {
			// Each catch does the same thing: it logs the failure and keeps it in importError for
			// onPostExecute to show.
			e.saveErrorLog(context);
			importError = e;
		} catch (DrawRectException e) {
			e.saveErrorLog(context);
			importError = e;
		} catch (CliphException e) {
			e.saveErrorLog(context);
			importError = e;
		}
		// Null here, so callers can tell the failure paths apart from the two message strings.
		return null;
	}




	@Override
	protected void onResume() {
		super.onResume();
		finish_flg = false;
		// With no extras, widgetid keeps its previous value, which is 0 at first, and a toast
		// reports it.
		Bundle ext = getIntent().getExtras();
		if(ext != null){
			widgetid = ext.getInt("widgetid",0);

		}else{
			Toast.makeText(getApplicationContext(), "widgetIDが取得できませんでした。", Toast.LENGTH_SHORT).show();
		}

		// The layout is set and the listeners are attached again on every resume, so views found
		// earlier are replaced; refresh_list looks its views up again for that reason.
		setContentView(R.layout.gallery);
		this.lv = (ListView) findViewById(R.id.gallery_list);
		refresh_list();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				// The tapped row's DesignBean is the design every action in ItemSelected's dialog
				// works on.
				selectedDesign = (DesignBean) parent.getItemAtPosition(position);
				ItemSelected();
			}
		});




		Button back_btn = (Button)findViewById(R.id.gallery_back_btn);
		// The back button appears only when the screen was opened for a particular widget.
		if(widgetid!=0){
			back_btn.setVisibility(View.VISIBLE);
			back_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					backToWidgetSetting();
				}
			});
		}else{
			back_btn.setVisibility(View.GONE);
		}

		Button new_btn = (Button)findViewById(R.id.gallery_new_btn);
		new_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				newDesign();
			}
		});

		Button help_btn = (Button)findViewById(R.id.gallery_help_btn);
		help_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showHelp();
			}
		});


	}

	private void showHelp() {
		// Help dialog with three buttons: close, contact (opens the page through accessFacebook)
		// and a tutorial video opened with ACTION_VIEW.
		final Dialog dlg = new Dialog(GalleryAct.this);
		dlg.setContentView(R.layout.gallery_help_dlg);
		dlg.setTitle("デザインギャラリーヘルプ");




		View close = dlg.findViewById(R.id.gallery_help_close_btn);
		close.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dlg.dismiss();
		}
		});

		View contact = dlg.findViewById(R.id.gallery_help_contact_btn);
		contact.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		accessFacebook();
		}
		});

		View tutorial = dlg.findViewById(R.id.gallery_help_tutorial_btn);
		tutorial.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://youtu.be/example"));
		startActivity(intent);
		}
		});

		dlg.show();

	}

	private void accessFacebook() {
		Uri uri = Uri.parse("http://www.facebook.com/sample.page");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// finish_flg is then set to true, so the onPause that runs as the browser comes forward
		// finishes this screen.
		startActivity(intent);


		//他アクティビティを閉じる
		finish_flg = true;
	}

	private void ItemSelected() {
		final Dialog dlg = new Dialog(GalleryAct.this);
		dlg.setContentView(R.layout.gallerydlg);
		dlg.setTitle("このデザインをどうしますか？");




		Button design_set_btn = (Button)dlg.findViewById(R.id.gallery_set_btn);
		// For widgetid 9999 the set button is hidden, and setDesignToWidget also returns early for
		// that value.
		if(widgetid != 9999){
			design_set_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					dlg.dismiss();
					setDesignToWidget();
				}
			});
		}else{
			design_set_btn.setVisibility(View.GONE);
		}

		View edit_btn = dlg.findViewById(R.id.gallery_edit_btn);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				edit_design();
			}
		});

		View share_btn = dlg.findViewById(R.id.gallery_share_btn);
		share_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sharing leaves the action dialog open, unlike edit and delete.
				share_design();
			}
		});

		View del_btn = dlg.findViewById(R.id.gallery_delete_btn);
		del_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// delete_design refreshes the list itself, so the dialog is dismissed only
				// afterwards.
				delete_design();
				dlg.dismiss();
			}
		});

		View cancel_btn = dlg.findViewById(R.id.gallery_cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.show();

	}


	private void backToWidgetSetting() {
		Intent i = new Intent(getApplicationContext(),Main.class);
		i.putExtra("widgetid", widgetid);
		startActivity(i);
		// Main is started for the same widget, and this screen then finishes in the onPause that
		// follows.
		finish_flg = true;
	}

	private void newDesign() {
		// Cleared so the gallery stays open behind EditDesignAct and resumes when the editor
		// closes.
		finish_flg = false;
		Intent i = new Intent(getApplicationContext(),EditDesignAct.class);
		i.putExtra("widgetid", widgetid);
		startActivity(i);
	}




	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs as the next activity starts, so finishing here closes the gallery behind
		// it; onResume resets the flag so a stale value cannot close it later.
		if(finish_flg){
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only records the intent to leave; super.onKeyDown still handles the key as usual.
			finish_flg = true;
		}
		return super.onKeyDown(keyCode, event);
	}




	private void refresh_list(){
		// These views are looked up on every call because onResume replaces the layout each time.
		this.new_img_btn = (Button)findViewById(R.id.new_img_btn);
		this.import_btn = (Button)findViewById(R.id.gallery_img_import);
		this.no_img_linear = (LinearLayout)findViewById(R.id.gallery_no_image);
		this.progress = (LinearLayout)findViewById(R.id.gallery_progress);

		LoadBmpTask task = new LoadBmpTask();
		task.execute();

	}

	private void setDesignToWidget(){
		//選択されたデザインをウィジェットに設定し、ウィジェットを更新する
		if(widgetid == 9999){
			return;
		}
		String widgettitle = null;

		try {
			WidgetManager wm = WidgetManager.getInstance(getApplicationContext());
			wm.initialize(null);
			if(widgetid == 0){
				List<WidgetBean> wlist = wm.refreshWidgetDb();
				if(wlist == null || wlist.size()<2){
					Toast.makeText(getApplicationContext(),
							"ウィジェットが一つも設置されていません。", Toast.LENGTH_LONG).show();
					return;
				}else if(wlist.size()== 2){
					// This local shadows the field, so the field widgetid stays 0.
					int widgetid = 0;
					for(WidgetBean wb : wlist){
						if(wb.getwidgetid() != 9999){
							widgettitle = wb.getWidget_name();
							widgetid = wb.getwidgetid();
						}
					}

					if(widgetid == 0 || widgettitle == null){
						Toast.makeText(getApplicationContext(),
								"ウィジェットが一つも設置されていません。", Toast.LENGTH_LONG).show();
						return;
					}else{
						wm.updateDesign(widgetid, selectedDesign.get_id());
						wm.sendUpdateOneWidgetIntent(widgetid);
						Toast.makeText(getApplicationContext(),
								widgettitle+"にデザインを設定しました。", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{

					Intent widgetListIntent = new Intent(context, WidgetListAct.class);
					widgetListIntent.putExtra("target", "setDesignToWidget");
					widgetListIntent.putExtra("designID", selectedDesign.get_id());
					startActivity(widgetListIntent);
				}

			}else{
				// With a known widgetid the widget is looked up only for its name in the toast,
				// then its design is updated and a refresh intent is sent for that widget alone.
				WidgetBean wb = wm.findWidgetById(widgetid);
				widgettitle = wb.getWidget_name();
				wm.updateDesign(widgetid, selectedDesign.get_id());
				wm.sendUpdateOneWidgetIntent(widgetid);
				Toast.makeText(getApplicationContext(),
						widgettitle+"にデザインを設定しました。", Toast.LENGTH_SHORT).show();
			}


		} catch (WidgetDaoException e) {
			//Widgetの更新失敗
			Toast.makeText(getApplicationContext(),
					widgettitle+"のデザイン設定に失敗しました。", Toast.LENGTH_SHORT).show();

			e.saveErrorLog(getApplicationContext());
		} catch (CliphException e) {
			// Widgetの更新失敗
			Toast.makeText(getApplicationContext(),
					widgettitle+"のデザイン設定に失敗しました。", Toast.LENGTH_SHORT).show();
			e.saveErrorLog(getApplicationContext());
		}

	}


	private void delete_design(){
		//選択されたデザインを削除する

		DesignManager dm = DesignManager.getInstance(context);
		// result stays false when deleteDesign throws, so only the error toast shows; the list is
		// refreshed either way.
		boolean result = false;
		try {
			result = dm.deleteDesign(selectedDesign.get_id());
		} catch (CliphException e) {
			e.saveErrorLog(context);
			e.showErrorToast(context);
		}
		if(result){
			Toast.makeText(getApplicationContext(), "デザインを1点削除しました。", Toast.LENGTH_SHORT).show();
		}
		refresh_list();

	}

	private void deleteAll(){
		//全部のデザインを削除する
		DesignManager dm = DesignManager.getInstance(context);
		try {
			// The list is refreshed only when deleteAll succeeds.
			dm.deleteAll();
			Toast.makeText(context, "デザインをすべて削除しました。", Toast.LENGTH_LONG).show();
			refresh_list();
		} catch (CliphException e) {
			e.saveErrorLog(context);
			e.showErrorToast(context);
		}


	}



	private void edit_design(){
		//選択されたデザインを編集画面で開く
		finish_flg = false;
		Intent i = new Intent(getApplicationContext(),EditDesignAct.class);
		i.putExtra("widgetid", widgetid);
		// The design code and the id under ID ("_id") tell EditDesignAct which stored design to
		// open.
		i.putExtra("DesignCode", selectedDesign.getDesignCode());
		i.putExtra(ID, selectedDesign.get_id());
		startActivity(i);





	}

	private void share_design(){
		// The share link carries only the design code, appended as a query parameter.
		final String url_str = "http://share.example/noapp.php?action=share_design&designcode="+selectedDesign.getDesignCode();
		// The link service is reached off the UI thread; the chooser opens once it answers.
		new AsyncTask<Object, Integer, String>() {
			protected String doInBackground(Object... params) {
				// Whatever bitlyUtil.shorten returns is used as the shared text as it is.
				return bitlyUtil.shorten(url_str);
			}
			protected void onPostExecute(String result) {
				// Kept false so that the chooser coming forward does not close the gallery.
				finish_flg = false;

				// Intent を作成
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				// 共有するURLを付加

				i.putExtra(Intent.EXTRA_TEXT, result);
				// タイトルを指定して Intent を開始
				try {
					startActivity(Intent.createChooser(i, "オリジナルデザインを共有"));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), "共有出来るアプリがありません", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The item ids are the constants that onMenuItemSelected switches on, and the order
		// argument places import above delete.
		menu.add(0,IMPORT_DEF_DESIGN,0,"おすすめデザインインポート");
		menu.add(0,DELETE_ALL_DESIGN,1,"全デザイン削除");


		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch(item.getItemId()){
		case IMPORT_DEF_DESIGN:
			doImportDefDesign();
			break;
		case DELETE_ALL_DESIGN:
			deleteAll();
			break;
		}

		// Reports every item as handled, including ids it does not match.
		return true;
	}


	private class LoadBmpTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... objs){
			Log.d(CLASSNAME,"LoadBmpTask doInBackground");
			try{

				DesignDao designDao = new DesignDao(context);
				// Writes the shared field from the worker thread; onPostExecute reads it on the UI
				// thread after this method returns.
				designBeans = designDao.findAll();

			}catch(DesignDaoException e){
				Log.d(CLASSNAME,"LoadBmpTask doInBackground DesignDaoException");
				e.saveErrorLog(context.getApplicationContext());
				// A false result leads to the system-error toast; designBeans keeps whatever it
				// held before, so an earlier list can still be shown.
				return false;
			}

			if(designBeans != null && designBeans.size()>0){
				for(DesignBean db : designBeans){
					// Thumbnails come from the app-private "bg_images" directory, named by
					// getFileName plus "p40.png"; decodeFile returns null for a missing or
					// unreadable file, so that bean's bitmap is null.
					File dir = context.getDir("bg_images", MODE_PRIVATE);
					File file = new File(dir + "/" + db.getFileName() + "p40.png");
					db.setBmp(BitmapFactory.decodeFile(file.getPath()));
				}
			}
			return true;
		}

		protected void onPostExecute(Boolean result){
			if(!result){
				Toast.makeText(context.getApplicationContext(),"システムエラーが発生しました。",Toast.LENGTH_LONG).show();
			}
			if(designBeans != null && designBeans.size() > 0){
				final ImgListAdapter img_adpt = new ImgListAdapter(context.getApplicationContext(), R.layout.listdlg, designBeans);
				lv.setAdapter(img_adpt);

				lv.setVisibility(View.VISIBLE);
				no_img_linear.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);

			}else{

				lv.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				no_img_linear.setVisibility(View.VISIBLE);
				// The empty-state buttons are wired only here, because they are visible only when
				// no design is stored.
				new_img_btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						newDesign();
					}
				});
				import_btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						doImportDefDesign();
					}
				});


			}
			super.onPostExecute(result);
		}
		protected void onPreExecute(){

			// Only the progress view shows until onPostExecute picks the list or the empty state.
			progress.setVisibility(View.VISIBLE);
			no_img_linear.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			super.onPreExecute();

		}
	}
}
