/*
 * Drives the publish screen end to end under Robolectric. A signed-in user picks a trade type,
 * category, place and photos through child screens that are each opened for a result. The test
 * fills the text fields, presses publish, then starts the requested SendService itself and checks
 * what the stub server received and what the draft table and outbox still hold. Each child screen
 * is built from the intent its parent recorded and handed back with back(), so every pick runs in
 * the order open, click, back. freshProcess and the table wipe in the @Before make each test start
 * with nothing queued, listed or saved.
 */
package com.solrano.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.ado.PhoneMarketTopicAdo;
import com.solrano.fleamarket.ado.SQLAdapter;
import com.solrano.fleamarket.send.SendService;
import com.solrano.fleamarket.send.UploadReceive;
import com.solrano.fleamarket.task.PublishManager;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.PhotoListAct;
import com.solrano.sendtopic.PhotoSelectActivity;
import com.solrano.sendtopic.bean.CAPP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import stubs.server.Bbs;
import stubs.server.FleaServer;

/** A trade published from the home screen's publish button, with a camera and a gallery photo. */
public class PublishTest extends FleaTestBase {

	/**
	 * Static state is reset first and the draft table second, so nothing queued or saved by an
	 * earlier test can be sent or listed again.
	 */
	@Before
	public void freshInstall() {
		freshProcess();
		// A null where clause deletes every row of the local topic table, which is what
		// getDraftTopicList reads at the end of the tests.
		SQLAdapter.getInstance(app).getWriteDatabase().delete("fleamarket_topic", null, null);
	}

	@Test
	public void aTradeWithTwoPhotosReachesTheServerWithBothPhotoUrls() throws Exception {
		signIn(10001);
		// The gallery pick below takes the first picture of the first folder, so a picture has to
		// exist on external storage before the pick screens list their folders.
		photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/desk.jpg"));
		DefaultAct home = start(DefaultAct.class, new Intent());
		home.findViewById(R.id.include_bottom_btn_release).performClick();
		// The home button starts PublishAct with a plain start, so the publish screen is built
		// from the next recorded started activity, not a for-result one.
		PublishAct pub = start(PublishAct.class, shadowOf(home).getNextStartedActivity());

		chooseType(pub, R.id.flea_market_transaction_sell_id);
		pub.findViewById(R.id.publish_goods_type_id).performClick();
		// open() checks that the recorded for-result intent names CategoryAct before building it,
		// so a click that opened some other screen fails here.
		CategoryAct cate = open(pub, CategoryAct.class);
		ListView cates = cate.findViewById(R.id.flea_market_goods_classification_list);
		// The category rows are filled asynchronously, so the first row can only be clicked once
		// the list has a child.
		waitFor(() -> cates.getChildCount() > 0);
		cates.getChildAt(0).findViewById(R.id.id_ly_category_item).performClick();
		back(pub, cate);

		pub.findViewById(R.id.publish_transaction_location_id).performClick();
		// The location screen's for-result start is not yet recorded when performClick returns,
		// and open() would otherwise peek at nothing.
		waitFor(() -> shadowOf(pub).peekNextStartedActivityForResult() != null);
		ChooseLocationAct map = open(pub, ChooseLocationAct.class);
		TextView addr = map.findViewById(R.id.flea_search_location_id);
		// The address text is kept so that the map tap's effect can be seen as a change in it.
		String before = addr.getText().toString();
		tap(map.findViewById(R.id.flea_market_location_map));
		waitFor(() -> !addr.getText().toString().equals(before));
		map.findViewById(R.id.flea_search_location_yes).performClick();
		// Confirming finishes the map screen only after the click returns, and back() asserts
		// isFinishing, so the test waits for it first.
		waitFor(map::isFinishing);
		back(pub, map);

		pub.findViewById(R.id.flea_btn_add_goods_pics).performClick();
		// The add-pictures click has opened ChoosePhotoWayAct; addCameraPhoto completes the camera
		// path and returns that photo to the publish screen.
		addCameraPhoto(pub);
		GridView grid = pub.findViewById(R.id.res_gridview);
		// The grid's last cell is the add cell, so its button opens the photo way screen a second
		// time, this time for a gallery picture.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.flea_btn_add_goods_pics).performClick();
		ChoosePhotoWayAct way = open(pub, ChoosePhotoWayAct.class);
		way.findViewById(R.id.flea_btn_chose_gallery).performClick();
		pickFromGallery(way);
		back(pub, way);
		assertEquals(3, grid.getCount()); // two photos and the "add" cell

		text(pub, R.id.publish_information_title_id, "九成新书桌");
		text(pub, R.id.publish_description_details_id, "实木书桌，搬家急出，自提");
		text(pub, R.id.publish_goods_price_id, "80");
		text(pub, R.id.publish_goods_contact_id, "13800000001");
		// The publish click finishes the screen only when every check passes; if it does not, the
		// latest toast becomes the assertion's message and names the failed check.
		pub.findViewById(R.id.include_head_btn_publish).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), pub.isFinishing());

		// Publishing only asks for SendService to start, and nothing runs it under Robolectric, so
		// runSendService builds it from that recorded intent.
		runSendService();
		waitFor(() -> FleaServer.trades().size() == 1);
		Bbs.Trade t = FleaServer.trades().get(0);
		assertEquals("九成新书桌", t.topic.title);
		// The expected values follow from the picks above: the first category row, the place
		// tapped on the map and the typed price of 80.
		assertEquals(26, t.topic.cid);
		assertEquals(1, t.cateid);
		assertEquals("茂名市", t.city);
		assertEquals(80, t.price, 0.001);
		assertEquals(2, t.ex.size());
		// Every attachment's path must contain /ori/, which shows both photos were uploaded before
		// the trade and that the server got their upload paths.
		for (Bbs.Ex e : t.ex) {
			assertTrue(e.actpath, e.actpath.contains("/ori/"));
		}
		// Removal from the outbox list and the draft table can come after the server sees the
		// trade, so both are awaited rather than asserted.
		waitFor(() -> SendingActivity.articleList.isEmpty());
		waitFor(() -> new PhoneMarketTopicAdo(app).getDraftTopicList(10001, 0).isEmpty());
	}

	@Test
	public void eachMistakeIsNamedAndNothingIsSent() {
		signIn(10001);
		PublishAct pub = start(PublishAct.class, new Intent());
		assertEquals("请选择交易类型", publish(pub));
		chooseType(pub, R.id.flea_market_transaction_sell_id);
		assertEquals("请填写标题", publish(pub));
		text(pub, R.id.publish_information_title_id, "书桌");
		assertEquals("标题不能少于3个字", publish(pub));
		text(pub, R.id.publish_information_title_id, "九成新书桌");
		assertEquals("请填写详情描述", publish(pub));
		text(pub, R.id.publish_description_details_id, "实木书桌急出");
		assertEquals("详情描述不能少于9个字", publish(pub));
		text(pub, R.id.publish_description_details_id, "实木书桌，搬家急出，自提");
		assertEquals("请填写交易价格", publish(pub));
		text(pub, R.id.publish_goods_price_id, "80");
		assertEquals("请选择商品类别", publish(pub));
		// With every sell-type check passing, switching to this type brings in that type's own
		// checks, starting with the salary.
		chooseType(pub, R.id.flea_market_transaction_zp_id);
		assertEquals("请填写薪资", publish(pub));
		text(pub, R.id.publish_goods_salary_id, "面议");
		text(pub, R.id.publish_goods_qq, "1234");
		assertEquals("请填写正确的QQ号", publish(pub));
		// An empty QQ number passes, so the contact check is the next one reached.
		text(pub, R.id.publish_goods_qq, "");
		assertEquals("请填写联系方式", publish(pub));
		// A seven-digit number is rejected as a contact, while the eleven-digit mobile number
		// below is accepted.
		text(pub, R.id.publish_goods_contact_id, "8800123");
		assertEquals("请填写正确的联系方式", publish(pub));
		text(pub, R.id.publish_goods_contact_id, "13800000001");
		assertEquals("请选择交易地点", publish(pub));

		// With this type every earlier check passes, so the network check is reached; clearing the
		// active network info makes it fail.
		chooseType(pub, R.id.flea_market_transaction_gh_id);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("网络不可用，请检查网络", publish(pub));
		// The screen stays open and no draft is stored, so a failed check leaves nothing to send.
		assertFalse(pub.isFinishing());
		assertTrue(new PhoneMarketTopicAdo(app).getDraftTopicList(10001, 0).isEmpty());
	}

	@Test
	public void aPlaceThatCannotBeFoundClosesTheLocatingDialog() {
		signIn(10001);
		System.clearProperty("baidu.location.lat");
		PublishAct pub = start(PublishAct.class, new Intent());
		pub.findViewById(R.id.publish_transaction_location_id).performClick();
		waitFor(() -> ShadowToast.showedToast(app.getString(com.solrano.sendtopic.R.string.tips_network_error)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUploadFailureLeavesTheDraftInTheOutbox() throws Exception {
		signIn(10001);
		publishTopicWithPhoto("出二手显示器");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// The outbox is opened before sending so that its list is on screen when the failure
		// arrives.
		SendingActivity box = start(SendingActivity.class, new Intent());
		runSendService();
		ListView list = box.findViewById(R.id.flea_ace_post_list_out_box_id);
		// Waits for the failure toast and for the single outbox row to show its failure mark.
		waitFor(() -> ShadowToast.showedToast("发送失败: 网络错误") && list.getChildCount() == 1
				&& list.getChildAt(0).findViewById(R.id.outbox_textView_failure_id).getVisibility() == View.VISIBLE);
		assertEquals("出二手显示器", texts(list).get(0));
		assertTrue(FleaServer.trades().isEmpty());
		// The draft row survives under the queued article's id with the same title, so the failed
		// article can be sent again.
		assertEquals("出二手显示器", new PhoneMarketTopicAdo(app).getDraftTopicById(SendingActivity.articleList.get(0).topicBean.id).title);
	}

	@Test
	public void aCommentsGalleryPhotoStaysOutOfTheNextPublish() throws Exception {
		signIn(10001);
		photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/desk.jpg"));
		TradeDetailAct detail = TradeDetailTest.openFromRow(TradeDetailTest.postTradeWithPhotos());
		detail.findViewById(R.id.phone_ace_imgbt_reply_more).performClick();
		detail.findViewById(R.id.reply_more_gallery).performClick();
		pickFromGallery(detail);
		publishTopicWithPhoto("出二手显示器");
		runSendService();
		// The detail test's posted trade is the server's first, so the published topic is at index
		// 1 and the test waits for two trades.
		waitFor(() -> FleaServer.trades().size() == 2);
		assertEquals(1, FleaServer.trades().get(1).ex.size());
	}

	/** What a new process starts with: no article queued or listed, no photo picked. */
	static void freshProcess() {
		// These collections are static and outlive a single test, so without clearing them an
		// article queued in one test would be sent or listed in the next.
		SendService.queue.clear();
		SendService.failMap.clear();
		SendingActivity.articleList.clear();
		SendingActivity.articleMap.clear();
		SendingActivity.isLoadDraft = false;
		UploadReceive.uploadArticleList.clear();
		UploadReceive.uploadAdjunctMap.clear();
		// PostOver is set to true, the value this helper treats as the state of a newly started
		// process.
		PublishManager.PostOver = true;
		// Clears the shared list of picked photos, so no photo picked in an earlier test is
		// uploaded with the next publish.
		CAPP.clearUploadList();
	}

	/** A topic with a camera photo, published as TopicsListAct opens the publish screen. */
	static void publishTopicWithPhoto(String title) throws IOException {
		// With these two extras the form passes without a trade type, category or place being
		// picked, which the first test has to pick by hand.
		PublishAct pub = start(PublishAct.class, new Intent().putExtra("defaultcid", 21).putExtra("cidname", "话题"));
		pub.findViewById(R.id.flea_btn_add_goods_pics).performClick();
		addCameraPhoto(pub);
		text(pub, R.id.publish_information_title_id, title);
		// The appended text is eleven characters long, so the description clears the
		// nine-character minimum whatever the title is.
		text(pub, R.id.publish_description_details_id, title + "，成色很好，价格好商量");
		pub.findViewById(R.id.include_head_btn_publish).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), pub.isFinishing());
	}

	/** Runs the SendService the app asked to start, as the system would. */
	static ServiceController<SendService> runSendService() {
		Intent intent;
		// Drains the recorded service starts in order, skipping other services, and builds the
		// first SendService found with create, then startCommand with flags 0 and start id 1. When
		// none is found the test fails, and the null return only satisfies the compiler.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() != null && SendService.class.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildService(SendService.class, intent).create().startCommand(0, 1);
			}
		}
		fail("SendService was not started");
		return null;
	}

	/** The camera way of ChoosePhotoWayAct, which the publish screen has just opened; the camera writes a photo. */
	private static void addCameraPhoto(PublishAct pub) throws IOException {
		ChoosePhotoWayAct way = open(pub, ChoosePhotoWayAct.class);
		way.findViewById(R.id.flea_btn_chose_camare).performClick();
		// No camera app runs. The test writes a JPEG to the EXTRA_OUTPUT path the screen supplied,
		// then returns RESULT_OK with no data, as a camera that saved to that path would.
		Intent camera = shadowOf(way).getNextStartedActivityForResult().intent;
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(way).receiveResult(camera, Activity.RESULT_OK, null);
		back(pub, way);
	}

	/** The gallery way (PhotoListAct, which the given screen has just opened): its first folder's first picture. */
	private static void pickFromGallery(Activity from) {
		PhotoListAct dirs = open(from, PhotoListAct.class);
		ListView dirList = dirs.findViewById(R.id.ace_list_photo_gallery_id);
		waitFor(() -> dirList.getChildCount() > 0);
		dirList.getChildAt(0).performClick();
		PhotoSelectActivity pics = open(dirs, PhotoSelectActivity.class);
		GridView picGrid = pics.findViewById(R.id.id_pic_gridview);
		waitFor(() -> picGrid.getChildCount() > 0);
		picGrid.getChildAt(0).performClick();
		// Lets the picture click's work finish, so the select screen has finished before back()
		// asserts it.
		idle();
		// Results go back innermost first: the picture screen to the folder list, then the folder
		// list to the screen that opened it.
		back(dirs, pics);
		back(from, dirs);
	}

	private static void chooseType(PublishAct pub, int button) {
		pub.findViewById(R.id.publish_chose_transaction_type_id).performClick();
		ExchangeMethodAct type = open(pub, ExchangeMethodAct.class);
		// The title check makes sure the trade-type screen opened before its button is clicked.
		assertEquals("选择交易方式", ((TextView) type.findViewById(R.id.include_head_title_normal)).getText());
		type.findViewById(button).performClick();
		back(pub, type);
	}

	private static String publish(PublishAct pub) {
		// Without the reset an earlier toast would be returned when a click shows none, and a
		// check that passes would look like a failure.
		ShadowToast.reset();
		pub.findViewById(R.id.include_head_btn_publish).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void text(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	/** Starts the screen the given one asked for with startActivityForResult. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// peek leaves the recorded request in place, unlike getNext, so a later peek still sees
		// it.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Hands a finished screen's result back to the one that opened it. */
	private static void back(Activity to, Activity from) {
		// The child must already have finished, or its result code and intent would not be final.
		assertTrue(from.isFinishing());
		// The child's own starting intent serves as the request, with the result code and data it
		// set.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Idling lets any work that onActivityResult posts run before the test continues.
		idle();
	}

	private static void photo(File f) throws IOException {
		f.getParentFile().mkdirs();
		// A 60 by 40 bitmap in one colour, saved as JPEG at quality 90, gives the photo screens a
		// small real image to decode.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// off the centre, where the location marker takes the tap
		float x = v.getWidth() / 2f + 60, y = v.getHeight() / 2f;
		// A down and an up at the same point 50 ms apart make a tap rather than a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper by 500 ms lets handlers posted or delayed by the tap run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
