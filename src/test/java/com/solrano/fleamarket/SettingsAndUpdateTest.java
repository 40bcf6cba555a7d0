/*
 * Covers the settings screen, reached from the home tile through the personal centre. It checks
 * the message-notice switch and its effect on the message poll, the font size cycle, cache
 * cleaning, the about screen and sign-out. The update check is tested once with the installed
 * version current and once with an install reporting versionCode 0. downloaded() plays the
 * system's part, marking the request stored under the saved id as successful and broadcasting
 * completion, after which the app starts the package installer.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrano.fleamarket.service.MessageService;
import com.solrano.fleamarket.service.MsgBroadcastReciver;
import com.solrano.fleamarket.util.SetUp;
import com.solrano.fleamarket.util.SystemConfig;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.login.utils.LoginHelper;
import com.solrano.msglib.ado.MsgAdo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.zip.ZipInputStream;

/** Settings, and the update check and download. */
public class SettingsAndUpdateTest extends FleaTestBase {

	/** 我的 → 设置, from the home tile. */
	SetupAct openSettings() {
		// Each screen is built from the intent that the previous one recorded when its button was
		// clicked.
		IndexAct index = start(IndexAct.class, new Intent());
		index.findViewById(R.id.fjtz_myself).performClick();
		MyselfAct me = start(MyselfAct.class, shadowOf(index).getNextStartedActivity());
		me.findViewById(R.id.phone_ace_layout_set_up_id).performClick();
		return start(SetupAct.class, shadowOf(me).getNextStartedActivity());
	}

	static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsChangeTheStoredValues() throws Exception {
		signIn(10002);
		// A message from user 10002 to user 10001 gives the poll below something new to report.
		new MsgAdo(app).send(10001, "还在吗");
		signIn(10001);
		SetupAct setup = openSettings();
		assertEquals("设置", text(setup, R.id.include_head_title_normal));
		ToggleButton tips = (ToggleButton) setup.findViewById(R.id.flea_set_up_news_tips);
		assertTrue(tips.isChecked());
		// One click turns message notices off, and the stored setting must follow.
		tips.performClick();
		assertFalse(SetUp.getMessageNotice(app));
		// the poll still tells the badges of the new message, but posts no notification
		Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MsgBroadcastReciver.action_name.equals(i.getAction())));
		// Notices are off, so the poll must not have posted any notification.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		// Two clicks go first to the big size and then to the small one, so the setting cycles,
		// and the label shows the small size.
		setup.findViewById(R.id.flea_set_up_font_size).performClick();
		assertEquals(SetUp.BigFontSize, SetUp.getFontSize(app), 0);
		setup.findViewById(R.id.flea_set_up_font_size).performClick();
		assertEquals(SetUp.SmaFontSize, SetUp.getFontSize(app), 0);
		assertEquals("T 小号字体", text(setup, R.id.flea_set_up_font_size_shown));

		// An empty file in the image cache, which cleaning must delete.
		File cached = new File(SystemUtil.getImageCachePath(app), "a.jpg");
		new FileOutputStream(cached).close();
		setup.findViewById(R.id.flea_set_up_clean_cache).performClick();
		waitFor(() -> !cached.exists());

		setup.findViewById(R.id.flea_set_up_about_us).performClick();
		AboutusAct about = start(AboutusAct.class, shadowOf(setup).getNextStartedActivity());
		assertEquals("1.0", text(about, R.id.sztc_bangben_text_id));

		// Quitting asks for confirmation first; the OK button signs out and closes the settings
		// screen.
		setup.findViewById(R.id.system_safe_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_ok).performClick();
		assertFalse(new LoginHelper(app).isLogin());
		assertTrue(setup.isFinishing());
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdateAndTheCurrentOneIsNot() throws Exception {
		signIn(10001);
		SetupAct setup = openSettings();
		setup.findViewById(R.id.flea_set_up_update).performClick();
		// The installed version matches the manifest's, so the settings check must report the app
		// as up to date.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// An install without a versionCode (0), older than the manifest's 1: the home screen's
		// once-per-start check offers the server's release.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		// Setting CheckUpdate to true makes the newly built home screen run its once-per-start
		// check again.
		BaseApplication.CheckUpdate = true;
		ActivityController<IndexAct> home = Robolectric.buildActivity(IndexAct.class, new Intent()).setup();
		IndexAct index = home.get();
		// Any update offer counts here, since no earlier offer dialog exists yet.
		Dialog offer = offered(null);
		assertTrue(texts(offer.getWindow().getDecorView()).contains("版本: 1.0"));
		offer.findViewById(R.id.dialog_box_ok).performClick();

		DownloadManager.Request request = downloaded();
		assertEquals("http://update.example/download/fleamarket-1.0.apk", shadowOf(request).getUri().toString());
		// the system's download manager fetches the app file the server keeps at that address
		assertEquals("AndroidManifest.xml", new ZipInputStream(new URL(shadowOf(request).getUri().toString()).openStream()).getNextEntry().getName());
		// Once the download completes, the app starts a view intent with the package MIME type on
		// the file in the Download folder.
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/Download/fleamarket-1.0.apk"));

		// after leaving the home screen, an update from 设置 is installed too
		home.pause().stop().destroy();
		setup.findViewById(R.id.flea_set_up_update).performClick();
		// Passing the first offer makes offered wait for a new dialog instead of the one still
		// recorded as latest.
		offered(offer).findViewById(R.id.dialog_box_ok).performClick();
		downloaded();
		assertEquals(Intent.ACTION_VIEW, shadowOf(index).getNextStartedActivity().getAction());
	}

	/** Waits for the update offer shown after the dialog before. */
	static Dialog offered(Dialog before) {
		// The wait ends only on a dialog other than the given one that exists and shows the
		// new-version heading.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
		return ShadowDialog.getLatestDialog();
	}

	/** The system finishes the download the app asked for last and says so; returns its request. */
	DownloadManager.Request downloaded() {
		// The app stores its download id under this key, and 0 is read when none was saved.
		long id = SystemConfig.getLong(app, "updatedownloadid", 0L);
		DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
		// The request is marked successful and completion is broadcast with its id, then idling
		// lets the app's receiver handle it.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		return request;
	}
}
