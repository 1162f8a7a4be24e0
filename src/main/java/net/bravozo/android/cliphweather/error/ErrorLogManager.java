/*
 * Gives shared access to stored error logs. getInstance records the context it is given and
 * returns the one instance. Each method then opens a new ErrorLogDao on that context to insert a
 * record, fetch every record, or read one record's stack trace file. The context is a static field
 * that each getInstance call replaces, so the methods use the context passed most recently, and
 * getInstance must run before any of them.
 */
package net.bravozo.android.cliphweather.error;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ErrorLogManager {

	/**
	 * Created eagerly when the class loads, so getInstance never builds another.
	 */
	private static ErrorLogManager	instance	= new ErrorLogManager();
	static Context					myContext;

	private ErrorLogManager() {

	}

	// シングルトン・パターン
	public static ErrorLogManager getInstance(Context context) {
		myContext = context;
		return instance;
	}

	public void storeErrorLogBean(ErrorLogBean el) throws ErrorLogDaoException, IOException {
		Log.d("ErrorLogManager", "storeErrorLogBean :" + el.getFilename());

		ErrorLogDao eDao = new ErrorLogDao(myContext);
		eDao.insert(el);

	}

	public List<ErrorLogBean> getAll() throws ErrorLogDaoException {

		ErrorLogDao eDao = new ErrorLogDao(myContext);
		return eDao.findAll();

	}

	/**
	 * Looks the record up by id, then reads its stack trace file line by line and appends each
	 * line with a trailing newline; a file holding the lines "a" and "b" yields "a\nb\n".
	 */
	public String getStackTrace(int id) throws ErrorLogDaoException,
			IOException, CliphException {

		ErrorLogDao eDao = new ErrorLogDao(myContext);
		ErrorLogBean el = eDao.findRecord(id);

		Log.d("ErrorLogManager", "el :" + el.toString());
		Log.d("ErrorLogManager", "el.fileName :" + el.getFilename());

		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(el.getStackTraceFile(myContext))));
		StringBuffer sb = new StringBuffer();

		String str = null;

		while (true) {
			str = in.readLine();
			// readLine returns null at end of file, the only way out of this loop.
			if (str == null) {
				break;
			}
			Log.d("ErrorLogManager", "stackTrace String :" + str);
			sb.append(str + "\n");
		}
		in.close();

		return sb.toString();
	}

}
