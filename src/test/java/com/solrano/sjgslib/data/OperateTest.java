package com.solrano.sjgslib.data;

import static org.junit.Assert.assertEquals;

import com.solrano.fleamarket.FleaTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The rule the data layer rests on (HttpUtil under the Operates): an answer that is no JSON is errortype 101. */
public class OperateTest extends FleaTestBase {

	@Test
	public void aBodyThatIsNoJsonIsErrortype101() throws Exception {
		// The replacement server answers JSON at every address an Operate calls; a body that is no
		// JSON comes from something in between (a Wi-Fi sign-in page, a gateway's page), so such a
		// page is put in the way as the proxy.
		HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		portal.createContext("/", ex -> {
			byte[] page = "<html><body>请先登录上网</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		// Port 0 let the system choose a free port, so the real port is read back after start.
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		try {
			// The Operate receives the HTML page, which is no JSON, so its result has errortype
			// 101.
			assertEquals(101, new TopicOperate(app).GetTopicDetail(1).errortype);
		} finally {
			portal.stop(0);
		}
	}
}
