package com.solrano.sjgslib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.FleaTestBase;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.server.FleaServer;

/** The rules the data layer rests on (HttpUtil under the Operates): what comes back decides errortype. */
public class OperateTest extends FleaTestBase {

	@Test
	public void errortypeTellsAnswerFromNoJsonFromNoServer() throws Exception {
		int id = postTrade(10001, 8660, 26, 0, "旧书一箱", "搬家清仓", 30);
		TopicOperate op = new TopicOperate(app);
		TopicDetailPageBean ok = op.GetTopicDetail(id);
		assertEquals(0, ok.errortype);
		assertEquals("旧书一箱", ok.topic.title);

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
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		try {
			assertEquals(101, op.GetTopicDetail(id).errortype);
		} finally {
			System.setProperty("http.proxyPort", port);
			portal.stop(0);
		}

		FleaServer.stop();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", port);
		try {
			TopicDetailPageBean down = op.GetTopicDetail(id);
			assertTrue(down.errortype > 0 && down.errortype != 101);
			assertTrue(down.msg.length() > 0);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void theSignedInUsersTokenDecidesWhoWrites() {
		int id = postTrade(10001, 8660, 26, 0, "九成新电饭煲", "用了一年", 60);
		UserBean.lxt = "";
		assertEquals(1, new RlyOperate(app).WriteRly(id, 0, "还在吗", "", "", "", "", "").errortype);
		assertEquals(0, FleaServer.replies().size());

		signIn(10002);
		WriteRlyPageBean bean = new RlyOperate(app).WriteRly(id, 0, "还在吗", "", "", "", "", "");
		assertEquals(0, bean.errortype);
		assertEquals(10002, FleaServer.replies().get(0).userid);
		assertEquals(bean.rlyid, FleaServer.replies().get(0).rid);
		assertEquals(10001, FleaServer.notices().get(0).userid);
	}
}
