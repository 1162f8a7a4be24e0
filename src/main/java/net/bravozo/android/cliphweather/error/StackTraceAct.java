/*
 * Shows the text of a stack trace file whose path arrives in the "stack_trace_file" intent extra.
 * onCreate builds a File from that path, and getFileBody reads it into one string with CRLF line
 * endings. The result is set on the layout's TextView. A read failure goes to a new
 * CliphException's saveErrorLog and showErrorToast, and the text shown is empty or holds only what
 * was read.
 */
package net.bravozo.android.cliphweather.error;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import net.bravozo.android.cliphweather.R;

/**
 * StackTraceファイルを読み込み、表示するクラスです。
 */
public class StackTraceAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stack_trace);
		 
		File stackTraceFile = null;
		
		
		// 指定されたファイルをStringにセットし、TextViewに表示する
		Bundle ext = getIntent().getExtras();
		
		// Without extras the user gets a toast and stackTraceFile stays null.
		if (ext != null) {
			stackTraceFile = new File(ext.getString("stack_trace_file"));
		} else {
			Toast.makeText(this.getApplicationContext(), 
					"StackTraceファイル名が取得できませんでした。",
					Toast.LENGTH_SHORT).show();
		}
		
		String stackTraceText = getFileBody(stackTraceFile);
		
		TextView stackTraceTextView =(TextView) findViewById(R.id.stack_trace_text);
		 stackTraceTextView.setText(stackTraceText);
	}
	
	
	/**
	 * Each line is appended with "\r\n", so the lines "a" and "b" give "a\r\nb\r\n"; on an
	 * exception, whatever was read so far is returned.
	 */
	private String getFileBody(File file) {
		StringBuilder sb = new StringBuilder();
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
		
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\r\n");
			}
			br.close();
		} catch (FileNotFoundException e) {
			CliphException ce = new CliphException("StackTraceファイルが見つかりません。", e);
			// The failure goes to the CliphException with the application context, and the caller
			// still receives the text read so far.
			ce.saveErrorLog(getApplicationContext());
			ce.showErrorToast(getApplicationContext());
		} catch (IOException e) {
			CliphException ce = new CliphException("StackTraceファイル読み込みエラー。", e);
			ce.saveErrorLog(getApplicationContext());
			ce.showErrorToast(getApplicationContext());
		}	
		
		return sb.toString();
	}
}
