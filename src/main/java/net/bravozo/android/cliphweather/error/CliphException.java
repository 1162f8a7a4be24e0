/*
 * An application exception that carries an error code, a name, a level and a flag for whether its
 * stack trace goes to a file. saveErrorLog does nothing unless the "isErrorLog" preference is
 * true. When it is, it copies these values, the message and the app version code into an
 * ErrorLogBean, stores that through ErrorLogManager, and, if the flag is set, prints the stack
 * trace to the file the bean names. Setters must be called before saveErrorLog, because their
 * values are read only when the bean is built.
 */
package net.bravozo.android.cliphweather.error;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import net.bravozo.android.cliphweather.util.DateBean;

public class CliphException extends Exception {

	private static final long serialVersionUID = -4296778432019065703L;
	/**
	 * Each instance keeps its own set, which its constructor and the setters fill.
	 */
	private String errorCode = "0000";
	private String errorName = "CliphException";
	private int errorLevel = 1;
	private boolean isStackTrace = false; //通常のExceptionはスタックトレースされないものとする

	/**
	 * 
	 * @param description :エラーの詳細説明
	 * @param e :Exception cause
	 */
	public CliphException(String description, Throwable e) {
		super(description,e);
		// Having a cause turns stack-trace file output on.
		isStackTrace=true;
	}
	/**
	 * 
	 * @param description :エラーの詳細説明
	 */
	public CliphException(String description) {
		super(description);
		// Without a cause the flag is false, so saveErrorLog stores only the record unless
		// setStackTrace(true) is called first.
		isStackTrace=false;

	}

	/**
	 * エラー情報をDBとファイルに記録する。
	 */
	public void saveErrorLog(Context context) {
		//Preferencesにエラーログを保存するようになっているか
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing preference counts as false, so by default nothing is logged.
		boolean isErrorLog = pref.getBoolean("isErrorLog", false);

		//PackageInfo取得
		if (isErrorLog) {
			// ver stays -1 when the package lookup fails, and the record is still stored with that
			// value.
			int ver = -1;
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				ver = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			//DBに保存
			ErrorLogBean eBean = new ErrorLogBean(
					0, new DateBean(), errorName, errorCode, errorLevel, isStackTrace, this.getMessage(), ver);
			// The bean gets id 0 and takes its timestamp, date and file name from a new DateBean.
			// Storage failures are only printed, so saveErrorLog does not throw to its caller.
			ErrorLogManager em = ErrorLogManager.getInstance(context);
			try {
				em.storeErrorLogBean(eBean);
			} catch (ErrorLogDaoException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			//ファイルに保存
			if (isStackTrace) {
				// The file path comes from the same bean that was just stored, so the file name
				// recorded in the row matches the file written here.
				File stackTraceFile = eBean.getStackTraceFile(context);
				try {
					FileOutputStream out = new FileOutputStream(stackTraceFile);
					PrintWriter pw = new PrintWriter(out);
					this.printStackTrace(pw);
					// PrintWriter does not throw on write errors; checkError flushes and reports
					// them, and this turns an error into an IOException that the catch below
					// prints.
					if (pw.checkError()) {
						throw new IOException("PrintWriter Error.");
					}
					pw.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * エラーが発生したことをトーストで通知する
	 * @param context
	 */
	public void showErrorToast(Context context) {
		// The code shown is "0000" unless setErrorCode was called.
		Toast.makeText(context,
				"CliphWeatherでエラーが発生しました。エラーコード：" + getErrorCode(), Toast.LENGTH_LONG)
				.show();
	}


	/**
	 * ErrorCodeのゲッター<br>
	 * @return
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * ErrorCodeのセッター<br>
	 * @param errorCode
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}

	public int getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(int errorLevel) {
		this.errorLevel = errorLevel;
	}

	public boolean isStackTrace() {
		return isStackTrace;
	}

	public void setStackTrace(boolean isStackTrace) {
		this.isStackTrace = isStackTrace;
	}

}
