/*
 * Shows one widget's current name and area, and lets the user rename the widget in a dialog or
 * open the area or design screens. onCreate reads the widget id, builds the rename dialog once and
 * wires its listeners. onResume sets the layout again and rereads the widget info each time, which
 * also refreshes prefarea, the value the dialog's checkbox and text watcher compare against. A
 * rename runs from the OK button through change_widgetname to WidgetManager.updateWidgetName, then
 * rereads the info and closes the dialog.
 */
package net.bravozo.android.cliphweather.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.appwidget.WidgetBean;
import net.bravozo.android.cliphweather.appwidget.WidgetManager;
import net.bravozo.android.cliphweather.design.GalleryAct;

/**
 * ウィジットの設定ダイアログ
 */
public class WidgetSettingAct extends Activity{

	/**
	 * Log tag, used only by the rename dialog's text watcher.
	 */
	private static final String CLASSNAME = "WidgetSettingAct";
	int widgetid;
	/**
	 * Area text shown for the widget, either its pref followed by its area or the not-set
	 * placeholder; written by refresh_widgetinfo and read by the dialog's checkbox and text
	 * watcher, so it is null until the first onResume.
	 */
	String prefarea;
	String widgetname;
	
	/**
	 * Built once in onCreate and reused for every rename; the view fields below all belong to this
	 * dialog, not to the activity's own layout.
	 */
	Dialog name_dlg ;
	EditText newname;
	Button submit_newname;
	Button cancel_newname;
	CheckBox use_area_check;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "widgetid" extra the screen still opens and works on id 0.
		widgetid=0;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A bundle without the "widgetid" key also yields 0.
			widgetid = extras.getInt("widgetid", 0);
		}else{
			// Only a toast is shown here, and setup carries on.
			Toast.makeText(this, "パラメータエラー", Toast.LENGTH_SHORT).show();
		}

		//Widget名変更Dialog
		name_dlg =new Dialog(this);
		// The dialog's content view must be set before the findViewById calls below, or they find
		// no views.
		name_dlg.setContentView(R.layout.widgetname_dlg);
		name_dlg.setTitle("Widget名変更");

		newname = (EditText)name_dlg.findViewById(R.id.new_widgetname);
		submit_newname = (Button)name_dlg.findViewById(R.id.submit_newname);
		cancel_newname = (Button)name_dlg.findViewById(R.id.cancel_newname);
		use_area_check = (CheckBox)name_dlg.findViewById(R.id.use_area_check);

		newname.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String str = s.toString();
				// Example: if prefarea is "AB" and the user types "ABC", the text differs, so the
				// area checkbox is cleared; typing exactly "AB" leaves the checkbox as it was.
				Log.d(CLASSNAME,"changed text:"+str+
						     	"prefarea:"+prefarea);

				if( str != null ){

					//地域名と異なるテキストが入力されたらCheck外す。
					if( !str.equals(prefarea) ){
						use_area_check.setChecked(false);
					}
					// Any edit enables OK, even one that empties the field; the click handler
					// rejects empty text.
					submit_newname.setEnabled(true);
				}else{
					submit_newname.setEnabled(false);
				}
				
			}
		});

		//地域をチェックを付けたら表示文字列を地域にする。
		use_area_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Setting the text fires afterTextChanged, and because the text equals prefarea
				// the box stays checked; clearing the box leaves the text as it is.
				if( isChecked ) 
				newname.setText(prefarea);
				
			}
			
		});
		
		//OK
		submit_newname.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				if( newname != null ) {
					
					String newname_str = newname.getText().toString();
					// An empty name shows a toast and keeps the dialog open.
					if( newname_str == null || newname_str.length() <= 0 ){
						Toast.makeText(getApplicationContext()
								, "新しい名前を入力して下さい。", Toast.LENGTH_LONG).show();
					}else{
						change_widgetname(newname.getText().toString());
					}
					
				}else{
					Toast.makeText(getApplicationContext()
							, "新しい名前を入力して下さい。", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		//キャンセル
		cancel_newname.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				name_dlg.dismiss();
				
			}
		});
		
	}

	/**
	 * Widget名の変更
	 * @param widget_name
	 */
	private void change_widgetname(String widget_name) {
		String result = null;
		
		// If the update throws, the exception is printed, the failure shown and the dialog left
		// open.
		try {
			WidgetManager cww = WidgetManager.getInstance(getApplicationContext());
			cww.initialize(null);
			// The name returned here, not the typed text, is what the success toast reports.
			result = cww.updateWidgetName(widgetid,widget_name);
		} catch (Exception e) {e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Widget名の変更に失敗しました。", Toast.LENGTH_LONG).show();
			return;
		}
		
		//Widgetの情報を更新する。
		refresh_widgetinfo();
		
		// Runs only after a successful update and a reread of the info, so the labels behind the
		// dialog already show the new name.
		Toast.makeText(getApplicationContext()
				, "Widget名が"+result+"に変更されました。", Toast.LENGTH_LONG).show();
		
		name_dlg.dismiss();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Setting the layout again on every resume gives fresh views, so the listeners below are
		// attached again and the labels are reread on return from the area or design screen.
		setContentView(R.layout.widget_setting);

		refresh_widgetinfo();
		
		LinearLayout change_name = (LinearLayout)findViewById(R.id.change_widgetname);
		LinearLayout change_area = (LinearLayout)findViewById(R.id.change_area);
		LinearLayout change_design = (LinearLayout)findViewById(R.id.change_widgetdesign);

		//名前変更
		change_name.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				name_dlg.show();
				
			}
			
		});
		//地域設定(Widget ID)
		change_area.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				call_AreaSetting();
				
			}
			
		});

		//デザイン設定(Widget ID)
		if( widgetid != 9999 ){
			// Every id other than 9999 gets a working design row.
			change_design.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					call_Gallery();
					
				}
				
			});
		}else{
			// For widget id 9999 the design row is hidden and has no listener.
			change_design.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 地域設定画面を呼び出す。
	 * Widget ID を次画面に引き継ぐ。
	 */
	private void call_AreaSetting() {
		Intent i = new Intent(getApplicationContext(), AreaSettingAct.class);
		i.putExtra("widgetid", widgetid);
		
		// Started for a result with request code 1; the new area appears because onResume rereads
		// the widget info on return.
		this.startActivityForResult(i, 1);
	}

	/**
	 * デザイン変更画面を呼び出す
	 * Widget ID を次画面に引き継ぐ。
	 */
	private void call_Gallery() {
		Intent i = new Intent(getApplicationContext(), GalleryAct.class);
		i.putExtra("widgetid", widgetid);
		
		// Started without a request code; a changed design is not read back on this screen.
		startActivity(i);
	}

	/**
	 * 画面に表示する Widget情報を更新する。
	 */
	private void refresh_widgetinfo() {
		
		// Stays null if the lookup throws or finds nothing, and then both labels show the not-set
		// placeholder.
		WidgetBean wb = null;
		try {
			WidgetManager wm = WidgetManager.getInstance(getApplicationContext());
			wm.initialize(null);
			wb = wm.findWidgetById(widgetid);
		} catch (Exception e) {e.printStackTrace();}

		//null チェックは　 prefarea_format()内で行っているが、
		//こうすることで Widget取得NULLの場合はprefarea_formatを行わないで済む。
		prefarea = (wb != null ? prefarea_format(wb):"未設定"); 

		// The name gets the same placeholder when no widget is found.
		widgetname =(wb != null ? wb.getWidget_name():"未設定");

		TextView current_widgetname = (TextView)findViewById(R.id.current_widgetname);
		TextView current_area = (TextView)findViewById(R.id.current_area);
		
		current_widgetname.setText(widgetname);
		current_area.setText(prefarea);
		
	}

	/**
	 * Widgetの設定地域表示フォーマットを生成して返す。
	 */
	private String prefarea_format(WidgetBean wb) {
		String prefarea = "未設定";
		// Pref and area are joined with no separator, e.g. pref "X" and area "Y" give "XY"; if
		// either is null the placeholder is returned.
		if( wb != null && wb.getpref() != null && wb.getarea() != null ) {
			prefarea = wb.getpref() + wb.getarea();
		}
		
		return prefarea;
	}


}
