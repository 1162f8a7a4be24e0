package net.bravozo.android.cliphweather.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * Saves an uncaught exception as a bug report file, then hands it on to the handler that was the
 * default before. The next start of Main offers the saved report once.
 */
public class MyUncaughtExceptionHandler implements UncaughtExceptionHandler {
	private static final String CLASSNAME = "MyUncaughtExceptionHandler";
	private static final String REPORT_FILE = "bug_report.txt";
	private static Context myContext;
	// The screen the report dialog is shown on; a service's handler leaves it in place.
	private static Activity myActivity;
	private UncaughtExceptionHandler defaultHandler;

	public MyUncaughtExceptionHandler(Context context) {
		myContext = context.getApplicationContext();
		if (context instanceof Activity) {
			myActivity = (Activity) context;
		}
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (defaultHandler instanceof MyUncaughtExceptionHandler) {
			defaultHandler = ((MyUncaughtExceptionHandler) defaultHandler).defaultHandler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveState(ex);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** Writes the stack trace of ex to the report file in the app's private storage. */
	public static void saveState(Throwable ex) throws FileNotFoundException {
		if (myContext == null) {
			throw new FileNotFoundException(REPORT_FILE);
		}
		PrintWriter pw = new PrintWriter(new FileOutputStream(new File(myContext.getFilesDir(), REPORT_FILE)));
		ex.printStackTrace(pw);
		pw.close();
	}

	/** Shows the saved report on the last screen that installed a handler, then deletes the file. */
	public static void showBugReportDialogIfExist() {
		if (myActivity == null) {
			return;
		}
		File file = new File(myContext.getFilesDir(), REPORT_FILE);
		if (!file.exists()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			br.close();
		} catch (IOException e) {
			Log.d(CLASSNAME, "report read error : " + e.toString());
		}
		file.delete();
		final String report = sb.toString();
		final Activity activity = myActivity;
		new AlertDialog.Builder(activity)
				.setTitle("バグレポート")
				.setMessage(report)
				.setPositiveButton("送信", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_TEXT, report);
						activity.startActivity(Intent.createChooser(i, "バグレポートを送信"));
					}
				})
				.setNegativeButton("閉じる", null)
				.show();
	}
}
