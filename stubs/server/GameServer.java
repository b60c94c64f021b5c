// Stand-in for the game's own servers: one small HTTP server on 127.0.0.1:8765 that answers the
// version check (/version), records payment reports (/report), answers the channel choice
// (/channel), records ranking scores (/rank/set?id=&name=&score=&difficulty=&game=) and serves
// the ranking page (/rank/get). Play and the tests that need it start it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	public static final int PORT = 8765;

	/** The newest version code /version answers (1 is the installed one: no update). */
	public static int iNewestVersion = 1;

	/** The company /channel answers (1006: Sohu, the game's channel). */
	public static int iCompany = 1006;

	/** Every request's path and query (and body, if any), in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	/** Submitted ranking rows {id, name, score, difficulty}. */
	public final List<String[]> scores = Collections.synchronizedList(new ArrayList<String[]>());

	private static GameServer running;

	private HttpServer server;

	/** Starts the server, or returns the running one. */
	public static synchronized GameServer start() {
		if (running == null) {
			running = new GameServer();
		}
		return running;
	}

	public synchronized void stop() {
		server.stop(0);
		synchronized (GameServer.class) {
			if (running == this)
				running = null;
		}
	}

	private GameServer() {
		// Another test run on this machine may still hold the port: wait for it a while.
		for (int i = 0;; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				break;
			} catch (BindException e) {
				if (i == 60)
					throw new UncheckedIOException(e);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					throw new UncheckedIOException(e);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		server.start();
	}

	private void answer(HttpExchange ex) throws IOException {
		String sPath = ex.getRequestURI().getPath();
		String sQuery = ex.getRequestURI().getRawQuery();
		String sBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		// kept readable: the query as the app meant it (form decoding, '+' is a space)
		received.add(sPath
				+ (sQuery == null ? "" : "?" + URLDecoder.decode(sQuery, StandardCharsets.UTF_8))
				+ (sBody.isEmpty() ? "" : " " + sBody));
		Map<String, String> args = args(sQuery);
		String sType = "text/plain";
		String sAnswer;
		if (sPath.equals("/version")) {
			sAnswer = "" + iNewestVersion;
		} else if (sPath.equals("/report")) {
			sAnswer = "ok";
		} else if (sPath.equals("/channel")) {
			sAnswer = "" + iCompany;
		} else if (sPath.equals("/rank/set")) {
			scores.add(new String[] { args.get("id"), args.get("name"), args.get("score"),
					args.get("difficulty") });
			sAnswer = "ok";
		} else if (sPath.equals("/rank/get")) {
			sType = "text/html";
			sAnswer = rankPage();
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] data = sAnswer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", sType + "; charset=utf-8");
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	/** The ranking as a page, highest score first. */
	private String rankPage() {
		List<String[]> rows;
		synchronized (scores) {
			rows = new ArrayList<String[]>(scores);
		}
		Collections.sort(rows, (a, b) -> Long.compare(number(b[2]), number(a[2])));
		StringBuilder sb = new StringBuilder(
				"<html><head><meta charset=\"utf-8\"></head><body><table>");
		for (int i = 0; i < rows.size(); i++) {
			sb.append("<tr><td>").append(i + 1).append("</td><td>").append(html(rows.get(i)[1]))
					.append("</td><td>").append(html(rows.get(i)[2])).append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> args(String sRawQuery) {
		Map<String, String> map = new HashMap<String, String>();
		if (sRawQuery == null)
			return map;
		for (String sPair : sRawQuery.split("&")) {
			int i = sPair.indexOf('=');
			if (i > 0)
				map.put(sPair.substring(0, i),
						URLDecoder.decode(sPair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}
