/*
 * Opens each of these activities in turn with user 10001 signed in and one trade seeded. For each,
 * it waits for a known text or checks the intent that a tap starts.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.bean.TopicAttachsInfo;
import com.solrano.fleamarketfs.R;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.sjgslib.bean.TopicExBean;

import org.junit.Test;

import java.util.List;

import stubs.server.FleaServer;

/** The old copies and the developer screens nothing in the app starts: each opens and shows its screen. */
public class OtherCopiesTest extends FleaTestBase {

	/**
	 * True when the text is one of the strings texts collects from the window's decor view, so a
	 * whole string must match.
	 */
	static boolean shows(Activity act, String text) {
		return texts(act.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void eachOldCopyAndDeveloperScreenOpens() {
		signIn(10001);
		postTrade(10001, 8660, 25, 1, "九成新自行车", "骑了半年，刹车灵敏", 150);

		Activity old = start(MyselfAct__Old.class, new Intent());
		waitFor(() -> shows(old, "九成新自行车") && shows(old, "小蚤"));
		Activity copy = start(CopyOfMyselfAct.class, new Intent());
		waitFor(() -> shows(copy, "小蚤"));
		Activity list = start(TopicListActivtiy.class, new Intent().putExtra("forumid", 8660).putExtra("title", "茂名跳蚤"));
		waitFor(() -> shows(list, "九成新自行车"));
		assertTrue(shows(start(FleaSendingActivity.class, new Intent()), "发件箱"));

		TopicExBean pic = new TopicExBean();
		// The picture uses the stub user's face image. The preview path is built by swapping the
		// size folder in the full path.
		pic.actpath = FleaServer.user(10001).userface;
		pic.prevpath = pic.actpath.replace("/ori/", "/300/");
		pic.exfiletype = "png";
		TopicAttachsInfo pics = new TopicAttachsInfo();
		pics.setList(List.of(pic));
		Activity img = start(ShowimgAct.class, new Intent().putExtra("obj", pics));
		// the preview and then the full picture fill the switcher; each writes its caption below it
		waitFor(() -> ((TextView) img.findViewById(R.id.tishi_tent)).length() > 0);

		Activity loc = start(ShowLocation.class, new Intent());
		loc.findViewById(R.id.btn).performClick();
		// After a tap, the location screen writes longitude then latitude, followed by a newline.
		waitFor(() -> ((TextView) loc.findViewById(R.id.txt)).getText().toString().equals("110.92,21.66\n"));

		Activity layouts = start(com.example.fleamarket.MainActivity.class, new Intent());
		ListView names = (ListView) layouts.findViewById(R.id.app_list);
		// The screen lists 38 layout names. The first one opens the detail screen with
		// activity_home's layout id as rid.
		assertEquals(38, names.getAdapter().getCount());
		names.getAdapter().getView(0, null, names).performClick();
		Intent detail = shadowOf(layouts).getNextStartedActivity();
		assertEquals(R.layout.activity_home, detail.getIntExtra("rid", 0));

		Activity gallery = start(com.solrano.lexungallery.TestActivity.class, new Intent());
		gallery.findViewById(com.solrano.lexungallery.R.id.button1).performClick();
		Intent photos = shadowOf(gallery).getNextStartedActivity();
		assertEquals(PhotoDetilActivity.class.getName(), photos.getComponent().getClassName());
		// The gallery's button launches the photo viewer with a list of nine items.
		assertEquals(9, ((List<?>) photos.getSerializableExtra("RESULT_LIST")).size());
	}
}
