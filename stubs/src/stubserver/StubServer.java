package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the two outside services the app calls (reached through stubs/hosts):
 * the forecast feed (GET /xml/xml/yohou&lt;areaid&gt;.xml serves that file from the data folder,
 * 404 when there is none) and the link shortener (GET /v3/shorten and /v3/expand, format=txt;
 * it keeps the links it made, 404 for an unknown one).
 */
public class StubServer implements HttpHandler {
	private static final String FEED = "/xml/xml/yohou";
	private static final String SHORT_HOST = "http://short-link.example/";
	private final HttpServer server;
	private final File feedDir;
	private final Map<String, String> links = new ConcurrentHashMap<String, String>();

	public StubServer(File feedDir, int port) throws IOException {
		this.feedDir = feedDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI());
		byte[] body = null;
		if (path.startsWith(FEED) && path.endsWith(".xml")) {
			File file = new File(feedDir, path.substring(FEED.length() - "yohou".length()));
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} else if (path.equals("/v3/shorten") && query.get("longUrl") != null) {
			String code = Integer.toString(links.size() + 1, 36);
			links.put(code, query.get("longUrl"));
			body = (SHORT_HOST + code).getBytes("UTF-8");
		} else if (path.equals("/v3/expand") && query.get("shortUrl") != null) {
			String longUrl = links.get(URI.create(query.get("shortUrl")).getPath().substring(1));
			if (longUrl != null) {
				body = longUrl.getBytes("UTF-8");
			}
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	private static Map<String, String> query(URI uri) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** Usage: StubServer &lt;feed folder&gt; [port, default 80] */
	public static void main(String[] args) throws IOException {
		new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.out.println("stub server on 127.0.0.1, feed folder " + args[0]);
	}
}
