package net.bravozo.android.cliphweather.web;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Shortens and expands design links through the link shortening service.
 */
public class bitlyUtil {
	private static final String CLASSNAME = "bitlyUtil";
	private static final String API = "http://short-link.example/v3/";

	/** Returns the short link, or the long URL unchanged when the service cannot be reached. */
	public static String shorten(String longUrl) {
		try {
			return call("shorten?longUrl=", longUrl);
		} catch (IOException e) {
			Log.d(CLASSNAME, "shorten error : " + e.toString());
			return longUrl;
		}
	}

	/** Returns the long URL the service holds for the short link. */
	public static String expand(String shortUrl) throws IOException {
		return call("expand?shortUrl=", shortUrl);
	}

	private static String call(String query, String url) throws IOException {
		HttpGet request = new HttpGet(API + query + URLEncoder.encode(url, "UTF-8") + "&format=txt");
		return new DefaultHttpClient().execute(request, new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new ClientProtocolException("http response code :" + response.getStatusLine().getStatusCode());
				}
				return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			}
		});
	}
}
