/*
 * Downloads a forecast XML document for one area, records the attempt, and parses the document
 * into WeatherBean objects, one per day element. execute runs the steps in order: checkXmlSourceId
 * resets the stored source preference, getUri builds the address, getDataByClient checks
 * connectivity and fetches the body, and parseWS builds beans whose picture names come from
 * resource arrays. Preferences, connectivity and resources are read through a static Context that
 * getInstance replaces on each call, so getInstance must come before execute. TestSetting switches
 * can replace the network step with thrown errors or canned text.
 */
package net.bravozo.android.cliphweather.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravozo.android.cliphweather.R;
import net.bravozo.android.cliphweather.error.CliphException;
import net.bravozo.android.cliphweather.network.NetworkLogBean;
import net.bravozo.android.cliphweather.network.NetworkLogDao;
import net.bravozo.android.cliphweather.test.TestSetting;
import net.bravozo.android.cliphweather.util.DateBean;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherDownloader  {
	/**
	 * Inner, non-static exception class, so it is created from a WeatherDownloader instance; the
	 * fixed message is put in front of the detail text.
	 */
	public class NetworkNotConnectedException extends Exception {
		private static final long serialVersionUID = -8585711997539897845L;
		public static final String MESSAGE = "No wi-fi/3G network connection.";
		public NetworkNotConnectedException(String msg) {
			super(MESSAGE + " " + msg);
		}
	}

	private static final String WEATHER_SERVICE_URI = "http://www.otenki.co.jp";
	private static final String WEATHER_MAP_URI = "http://www.weathermap.co.jp";
	private static final String WEATHER_MAP_REALURI = "http://feedproxy.google.com/hitokuchi_";
	private static final String DRK7_URI = "http://www.weather-data.example";
	private static final int WEATHER_SERVICE_ID = 1;
	private static final int WEATHER_MAP_ID = 2;
	private static final int DRK7_ID = 3;

	final String HTTP_RESPONSE_ERROR_TXT = "http response code :";
	
	boolean networkTest = true;
	/**
	 * Canned body returned by getDataByClient when the return-result test switch is on.
	 */
	String sampleXML = null;
	/**
	 * Created eagerly; getInstance always returns this one object and only swaps the stored
	 * Context.
	 */
	private static WeatherDownloader instance = new WeatherDownloader();
	private static Context myContext = null;
	
	public static WeatherDownloader getInstance(Context context) {
		myContext = context;
		return instance;
	}
	
	
	private WeatherDownloader(){
	}

	// Only the weather service source is supported; any other stored source is reset to it.
	int checkXmlSourceId() {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(myContext);
		int xmlSourceId = WEATHER_SERVICE_ID;
		String xml_src = preference.getString("xml_src", WEATHER_SERVICE_URI);
		if(!xml_src.equalsIgnoreCase(WEATHER_SERVICE_URI)) {
			xmlSourceId = WEATHER_SERVICE_ID;
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("xml_src", WEATHER_SERVICE_URI);
			editor.commit();
		}
		return xmlSourceId;
	}

	/**
	 * Builds the address from the service base URI, the path /xml/xml/yohou, the area id and
	 * ".xml".
	 */
	String getUri(int xmlSourceId, String prefid, String aid) {
		StringBuffer uriBuffer = new StringBuffer();
		uriBuffer.append(WEATHER_SERVICE_URI);
		uriBuffer.append("/xml/xml/yohou");
		uriBuffer.append(aid);
		uriBuffer.append(".xml");
		return uriBuffer.toString();
	}

	/**
	 * Synchronized so that only one download and parse runs at a time on the shared instance. A
	 * null body becomes a CliphException; network, HTTP and parse errors propagate to the caller.
	 */
	public synchronized List<WeatherBean> execute(boolean isAction, String aid, String pref, String area, String prefid) throws NetworkNotConnectedException, IOException, XmlPullParserException, CliphException {
		int xmlSourceId = checkXmlSourceId();
		String uri = getUri(xmlSourceId, prefid, aid);
		DateBean currentDate = new DateBean();
		String xml_str = getDataByClient(isAction, uri, currentDate);
		if (xml_str == null) {
			throw new CliphException(
					"Weather_xml String is null. Downloading must be failed.");
		}
		return parseWS(xml_str, aid, pref, area);
	}

	String getDataByClient(boolean isAction, String uri, DateBean currentDate) throws NetworkNotConnectedException, IOException, HttpResponseException {

		String xml_str = null;

		ConnectivityManager connectMgr = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
		// This test switch simulates a missing connection before the real check runs.
		if(TestSetting.isTest && TestSetting.exeSwitch == TestSetting.EXE_SWITCH_NETWORK_NOT_CONNECTED){
		throw new NetworkNotConnectedException("isTest:" + TestSetting.isTest + " exeSwitch:" + TestSetting.exeSwitch);}
		// No active network, or one that is not connected, aborts before any log entry or HTTP
		// client is created.
		if (netInfo == null) {
			throw new NetworkNotConnectedException("netInfo is null");
		} else {
			if (!netInfo.isConnected()) {
				throw new NetworkNotConnectedException("isConnected is false");
			}
		}
		
		HttpGet request = new HttpGet(uri);
		HttpParams params = new BasicHttpParams();
		// 4096-byte socket buffer and 60-second connect and read timeouts; a timeout surfaces as
		// an IOException.
		HttpConnectionParams.setSocketBufferSize(params, 4096);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		// The log entry is filled before the request and completed with OK or NG; the nt_log
		// preference, false by default, decides whether it is stored.
		NetworkLogBean ntlog = new NetworkLogBean();
		ntlog.setTimestamp(currentDate.getTimeStamp());
		ntlog.setDate(currentDate.getDateInt());
		ntlog.setURL(uri);
		if(isAction) {
			ntlog.setTrigger("By Action");
		} else {
			ntlog.setTrigger("By Alarm");
		}
		
		boolean nt_log = PreferenceManager.getDefaultSharedPreferences(myContext).getBoolean("nt_log", false);
		Log.d("WeatherDownloader", "nt_log:" + nt_log);
		
		
		try {
			// Test switches replace the request: the client protocol and IO switches throw, the
			// response error switch fakes a 401 response, and the return result switch returns
			// sampleXML.
			if(TestSetting.isTest && TestSetting.exeSwitch != TestSetting.EXE_SWITCH_NORMAL){
				switch (TestSetting.exeSwitch) {
				case TestSetting.EXE_SWITCH_CLIENT_PROTOCOL_EXCEPTION:
					throw new ClientProtocolException();
				case TestSetting.EXE_SWITCH_IO_EXCEPTION:
					throw new IOException();
				case TestSetting.EXE_SWITCH_HTTP_RESPONSE_ERR:
					xml_str = "http response code :401";
					break;
				case TestSetting.EXE_SWITCH_RETURN_RESULT:
					xml_str = sampleXML;
					break;
				}
			}else {
				xml_str = httpClient.execute(request,
						new ResponseHandler<String>() {
							public String handleResponse(HttpResponse response)
									throws ClientProtocolException, IOException {
								switch (response.getStatusLine()
										.getStatusCode()) {
								// Other statuses are returned as text, so 404 becomes "http
								// response code :404", which the prefix check below turns into an
								// HttpResponseException.
								case 200:
									return EntityUtils.toString(
											response.getEntity(), "UTF-8");
								default:
									return HTTP_RESPONSE_ERROR_TXT
											+ response.getStatusLine()
													.getStatusCode();
								}
							}
						});
			
			}
			if(xml_str.startsWith(HTTP_RESPONSE_ERROR_TXT)) {
				throw new HttpResponseException(xml_str);
			}
			ntlog.setResult("OK");
		} catch (IOException e) {
			ntlog.setResult("NG");
			ntlog.setMessage(e.getMessage());
			throw e;
		} catch (HttpResponseException e){
			ntlog.setResult("NG");
			ntlog.setMessage(xml_str);
			throw e;
		}finally {
			 // Runs on success and on failure alike: old log rows are deleted relative to the
			 // current date before the new entry is inserted, and a logging error is only logged,
			 // so it does not replace the download's outcome.
			 if(nt_log) {
				 try {
					 NetworkLogDao dao = new NetworkLogDao(myContext);
					 dao.deleteOld(currentDate);
					 dao.insert(ntlog);
				 } catch (Exception e) {
					 Log.d("WeatherDownloader", "ntlog insert error:" + e.getMessage());
				 } 
			 }
			
			 // The client is shut down in every case, since each call builds a new one.
			 httpClient.getConnectionManager().shutdown();
		}
		return xml_str;
	}

	List<WeatherBean> parseWS(String xml_str, String aid, String pref, String area) throws XmlPullParserException, IOException {
		// Any null argument yields null rather than an empty list.
		if ((xml_str == null) || (aid == null) || (pref == null) || (area == null)) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser();
		List<WeatherBean> wList = new ArrayList<WeatherBean>();
		parser.setInput(new StringReader(xml_str));
		parser.nextTag(); // root element must be 'weather'
		if (!parser.getName().equalsIgnoreCase("weather")) {
			throw new XmlPullParserException("WeatherServiceXML format error. third tag must be 'weather',but is "
							+ parser.getName());
		}

		// Steps to the first child start tag; the loop below scans from there.
		parser.nextTag();

		WeatherBean wb = null;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Each day start tag closes the previous bean and opens a new one. The day text
				// must be an integer or Integer.valueOf throws NumberFormatException; the weather
				// id is the area id followed by that number, so aid "A1" and day 5 give "A15".
				if (name.equalsIgnoreCase("day")) {
					if (wb != null) {
						wList.add(wb);
					}
					wb = new WeatherBean();
					wb.setaid(aid);
					wb.setpref(pref);
					wb.setarea(area);
					wb.setdate(Integer.valueOf(parser.nextText()));
					wb.setwid(aid + wb.getdate());

					// continue skips parser.next(): nextText already left the parser on the end
					// tag, and the next pass moves past it.
					continue;
				}
				if (name.equalsIgnoreCase("weather")) {
					String weatherCD = parser.nextText();
					// A weather tag inside a day holds a code that is mapped to both picture
					// names.
					wb.setpic(selectpic(weatherCD));
					wb.setLpic(selectlpic(weatherCD));
					continue;
				}
				if (name.equalsIgnoreCase("temphi")) {
					wb.setmax(parser.nextText());
					continue;
				}
				if (name.equalsIgnoreCase("templo")) {
					wb.setmin(parser.nextText());
					continue;
				}
				if (name.equalsIgnoreCase("proba01")) {
					wb.setf(parser.nextText());
					continue;
				}
				if (name.equalsIgnoreCase("proba02")) {
					wb.setf0612(parser.nextText());
					continue;
				}
				if (name.equalsIgnoreCase("proba03")) {
					wb.setf1218(parser.nextText());
					continue;
				}
				if (name.equalsIgnoreCase("proba04")) {
					wb.setf1824(parser.nextText());
					continue;
				}
			}
			// Text, end tags and unrecognised tags are passed over one event at a time.
			parser.next();
		}
		// The last day has no following day tag to close it, so it is added here.
		if (wb != null) {
			wList.add(wb);
		}
		return wList;
	}

	/**
	 * Maps a code to a picture name through the parallel weathercode and picname arrays, rebuilt
	 * on every call; an unknown code gives null, and a repeated code keeps the later entry's name.
	 */
	String selectpic(String wcd) {
		String[] weathercodes = myContext.getResources().getStringArray(
				R.array.weathercode);
		String[] picname = myContext.getResources().getStringArray(
				R.array.picname);
		Map<String, String> picmap = new HashMap<String, String>();
		for (int x = 0; x < weathercodes.length; x++) {
			picmap.put(weathercodes[x], picname[x]);
		}
		return picmap.get(wcd);
	}

	/**
	 * Same lookup as selectpic, against the lpicname array.
	 */
	String selectlpic(String wcd) {
		String[] weathercodes = myContext.getResources().getStringArray(
				R.array.weathercode);
		String[] lpicname = myContext.getResources().getStringArray(
				R.array.lpicname);
		Map<String, String> lpicmap = new HashMap<String, String>();
		for (int x = 0; x < weathercodes.length; x++) {
			lpicmap.put(weathercodes[x], lpicname[x]);
		}
		return lpicmap.get(wcd);
	}

	/**
	 * Reverse lookup from the pickanji array to the weather code at the same index; null when not
	 * found.
	 */
	String kanji2code(String kanji) {
		String[] pickanji = myContext.getResources().getStringArray(
				R.array.pickanji);
		String[] weathercodes = myContext.getResources().getStringArray(
				R.array.weathercode);
		Map<String, String> codemap = new HashMap<String, String>();
		for (int x = 0; x < pickanji.length; x++) {
			codemap.put(pickanji[x], weathercodes[x]);
		}
		return codemap.get(kanji);
	}

}
