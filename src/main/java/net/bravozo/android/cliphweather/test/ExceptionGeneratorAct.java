/*
 * Test screen that stores a typed value under "verCd" in the default shared preferences. It also
 * has two buttons that hand a new NullPointerException or CliphException to
 * MyUncaughtExceptionHandler.saveState without throwing it. The same handler is set as the default
 * uncaught handler for the process. The field starts with the stored value, or empty if none is
 * stored.
 */
package net.bravozo.android.cliphweather.test;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileNotFoundException;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.error.MyUncaughtExceptionHandler;

public class ExceptionGeneratorAct extends Activity {

	SharedPreferences pref;
	EditText verCd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this));
		setContentView(R.layout.exception_generator);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default means the field starts blank until a value has been saved.
		String currentVerCd = pref.getString("verCd", "");
		Button nullPointerEx = (Button)findViewById(R.id.nullpointer_exception);
		Button cliphEx = (Button)findViewById(R.id.cliph_exception);
		Button setVerCd = (Button)findViewById(R.id.set_version_code);
		verCd = (EditText)findViewById(R.id.test_versioncode);
		verCd.setText(currentVerCd);
		
		setVerCd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String versionCode = verCd.getText().toString();
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("verCd", versionCode);
				// commit writes at once and stores any text, an empty string included.
				editor.commit();
			}
		});

		nullPointerEx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The exception is built but never thrown, so the app keeps running and only
					// saveState records it; a FileNotFoundException from saveState is only
					// printed.
					MyUncaughtExceptionHandler.saveState(new NullPointerException());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		cliphEx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Same path as the NullPointerException button, here with an app-specific
					// exception carrying a fixed message.
					MyUncaughtExceptionHandler.saveState(
							new CliphException("dummy Exception"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
