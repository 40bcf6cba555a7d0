package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solrano.fleamarket.task.ShareAppTask;

import org.junit.Test;

import java.util.Map;

import stubs.server.FleaServer;

/** The start-up share statistics and the share address. */
public class ShareTest extends FleaTestBase {

	@Test
	public void theStartReportsTheInstallAndTheShareAddressComesFromTheServer() {
		// The application was made before the server came up: start it again now that it is there.
		app.onCreate();
		// The install report arrives in the background, so wait until the server holds at least
		// one before reading any.
		waitFor(() -> !FleaServer.shares().isEmpty());
		// Read the newest report, because earlier starts of the application may also have
		// reported.
		Map<String, String> share = FleaServer.shares().get(FleaServer.shares().size() - 1);
		assertEquals("10", share.get("sid"));
		assertEquals("1", share.get("version"));
		assertEquals("0", share.get("cd"));

		// A one-element array, so the listener lambda can hand the address back to the test.
		String[] address = {null};
		new ShareAppTask(start(IndexAct.class, new Intent())).setListener(r -> address[0] = r).exec();
		waitFor(() -> address[0] != null);
		assertEquals("http://share.example/soft.aspx?sid=10&type=2", address[0]);
	}
}
