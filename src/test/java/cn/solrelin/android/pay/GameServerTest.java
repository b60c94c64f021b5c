package cn.solrelin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** The game-server stand-in answers each address of the contract. */
public class GameServerTest {
	private GameServer server = GameServer.start();

	@After
	public void tearDown() {
		server.stop();
	}

	private static String get(String sPath) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:8765" + sPath)
				.openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void answersVersionChannelReportAndRanking() throws Exception {
		assertEquals(server, GameServer.start());
		assertEquals("1", get("/version"));
		GameServer.iNewestVersion = 3;
		assertEquals("3", get("/version"));
		GameServer.iNewestVersion = 1;
		assertEquals("1006", get("/channel?package=p"));
		assertEquals("ok", get("/report?company=1006&result=0"));
		get("/rank/set?id=a&name=%E5%B0%8F%E9%A9%B4&score=30&difficulty=0&game=k");
		get("/rank/set?id=b&name=%3Cb%3E&score=200&difficulty=0&game=k");
		String sPage = get("/rank/get?id=a&difficulty=0&sort=desc&game=k&page=1&display=100&package=p");
		assertTrue(sPage, sPage.indexOf("&lt;b&gt;") < sPage.indexOf("小驴"));
		assertEquals("小驴", server.scores.get(0)[1]);
		assertEquals("30", server.scores.get(0)[2]);
		assertEquals("/report?company=1006&result=0", server.received.get(3));
		assertEquals(7, server.received.size());
	}
}
