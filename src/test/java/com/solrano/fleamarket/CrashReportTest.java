package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;

import com.solrano.fleamarket.util.SystemUtil;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.FleaServer;

/** An uncaught exception is logged by the app's handler; the next start uploads the log. */
public class CrashReportTest extends FleaTestBase {

	/** Crashes a thread; the handler BaseApplication installed writes the log. */
	File crash(String message) throws Exception {
		// Thrown on its own thread so the app's uncaught-exception handler writes the log. join
		// returns only after the handler has run.
		Thread t = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		t.start();
		t.join();
		return new File(SystemUtil.errorMessageSavePath(app), MessageExceptionHandler.ErrorFileName);
	}

	@Test
	public void aCrashLeavesALogThatTheNextStartUploadsAndDeletes() throws Exception {
		File log = crash("发布页崩溃");
		String saved = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("IllegalStateException: 发布页崩溃"));

		start(IndexAct.class, new Intent());
		// The log disappears once its upload is done; the server got exactly its saved content.
		waitFor(() -> !log.exists());
		assertEquals(1, FleaServer.errorReports().size());
		assertEquals(saved, new String(FleaServer.errorReports().get(0).files.get(MessageExceptionHandler.ErrorFileName),
				StandardCharsets.UTF_8));
	}

	@Test
	public void aFailedUploadLeavesTheLogForTheNextStart() throws Exception {
		File log = crash("发布页崩溃");
		// The server goes away: the proxy still points at its closed port, so the upload fails.
		serverDown();
		start(IndexAct.class, new Intent());
		// The upload runs on AsyncTask's pool. Waiting until that pool is idle makes sure the
		// attempt ended before the log is checked.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		assertTrue(log.exists());
	}
}
