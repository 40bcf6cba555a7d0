package com.solrano.sendtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubs.server.Bbs;
import stubs.server.FleaServer;

/** A forum topic written in WriteTopicActivity and sent by the sendtopic SendService to writetextapp.aspx. */
public class WriteTopicTest extends FleaTestBase {

	WriteTopicActivity compose(String title, String content) {
		Intent open = new Intent(app, WriteTopicActivity.class).putExtra("forumid", 8660).putExtra("forumname", "茂名跳蚤");
		WriteTopicActivity act = start(WriteTopicActivity.class, open);
		type(act, title, content);
		return act;
	}

	static void type(Activity act, String title, String content) {
		((EditText) act.findViewById(R.id.post_edit_title_content_id)).setText(title);
		((EditText) act.findViewById(R.id.ace_post_edit_content_id)).setText(content);
	}

	/** Clicks send and runs the SendService the composer starts, as the system would; waits for the server's answer. */
	static Bbs.Trade send(WriteTopicActivity act) {
		act.findViewById(R.id.phone_act_head_imbtn_right_id).performClick();
		Intent service;
		do {
			service = shadowOf(act).getNextStartedService(); // the app's MessageService starts first
		} while (!service.getComponent().getClassName().equals(SendService.class.getName()));
		Robolectric.buildService(SendService.class, service).create().startCommand(0, 1);
		// once the server took it, the outbox drops it and its draft is deleted
		waitFor(() -> !SendingActivity.articleList.contains(act.article) && ArticleAdo.isHaveSend(act) == 0);
		return FleaServer.trades().get(FleaServer.trades().size() - 1);
	}

	/** Switches the composer's type through the title's drop-down list, as a user picks it. */
	static void pickType(WriteTopicActivity act, int index) {
		act.findViewById(R.id.phone_act_head_title_text_id).performClick();
		act.popupAdpter.getView(index, null, null).findViewById(R.id.phone_ace_layout_submenu_id).performClick();
		idle();
	}

	@Test
	public void compositeTopicIsSentToTheForum() {
		signIn(10001);
		WriteTopicActivity act = compose("出一台旧相机", "九成新，镜头无划痕，可当面验货");
		Bbs.Trade t = send(act);
		assertTrue(act.isFinishing());
		assertEquals("出一台旧相机", t.topic.title);
		assertEquals("九成新，镜头无划痕，可当面验货", t.content);
		assertEquals(8660, t.topic.forumid);
		assertEquals(10001, t.topic.userid);
		assertEquals(1, t.topic.topictype);
	}

	/** A photo taken for the topic is uploaded first (UploadReceive), then sent with the topic as its attachment. */
	@Test
	public void aPhotoIsUploadedAndSentAsTheAttachment() throws Exception {
		signIn(10001);
		WriteTopicActivity act = compose("出一台旧相机", "九成新，附上实拍图一张");
		act.findViewById(R.id.ace_post_imgbt_akeyboard_id).performClick();
		idle();
		act.getSupportFragmentManager().findFragmentByTag("SelectPicDialogFragment").getView().findViewById(R.id.camera_from_camera_id).performClick();
		Intent camera = shadowOf(act).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("1", ((TextView) act.findViewById(R.id.ace_post_text_att_number_id)).getText().toString());

		Bbs.Trade t = send(act);
		assertEquals(1, FleaServer.uploads().size());
		assertEquals(1, t.ex.size());
		assertEquals(FleaServer.uploads().get(0).actpath, t.ex.get(0).actpath);
		assertEquals("九成新，附上实拍图一张", t.content);
	}

	/** Leaving with text keeps a draft; the outbox lists it after a restart, its row reopens it and it sends from there. */
	@Test
	public void aKeptDraftReopensFromTheOutboxAndSends() {
		signIn(10002);
		WriteTopicActivity act = compose("收旧书", "高价回收旧书和杂志，上门取");
		act.findViewById(R.id.phone_act_head_imbtn_wrong_id).performClick();
		idle();
		View dialog = act.getSupportFragmentManager().findFragmentByTag("dialog").getView();
		assertEquals(java.util.List.of("关闭", "是否保存草稿？", "保存草稿", "不保存"), texts(dialog)); // words that say what each button does
		dialog.findViewById(R.id.ace_post_tips_btn_left_id).performClick();
		assertTrue(act.isFinishing());
		assertEquals(1, ArticleAdo.isHaveSend(app));

		SendingActivity.articleList_caogao.clear(); // a new process: the lists come from the database
		SendingActivity.articleMap_caogao.clear();
		SendingActivity box = start(SendingActivity.class, new Intent());
		ListView drafts = (ListView) box.findViewById(R.id.ace_post_list_out_box_id_caogao);
		waitFor(() -> drafts.getAdapter().getCount() == 1);
		View row = drafts.getAdapter().getView(0, null, drafts);
		assertEquals("收旧书", ((TextView) row.findViewById(R.id.ace_outbox_send_file_name_id)).getText().toString());
		row.findViewById(R.id.id_ly_cc).performClick();

		WriteTopicActivity edit = start(WriteTopicActivity.class, shadowOf(box).getNextStartedActivity());
		assertEquals("收旧书", ((EditText) edit.findViewById(R.id.post_edit_title_content_id)).getText().toString());
		((EditText) edit.findViewById(R.id.ace_post_edit_content_id)).append("，价格面议");
		Bbs.Trade t = send(edit);
		assertEquals("高价回收旧书和杂志，上门取，价格面议", t.content);
		assertEquals(10002, t.topic.userid);
	}

	/** The text carries across every type's composer; a vote's options come from VoteOptionActivity. */
	@Test
	public void everyTypeOpensAndAVoteSendsItsOptions() {
		signIn(10001);
		WriteTopicActivity act = compose("周末去哪儿玩", "大家投个票，选一个地方");
		for (int i = 1; i < Constant.articleTypeList.size(); i++) {
			pickType(act, i);
			assertEquals("发" + Constant.articleTypeList.get(i).name, ((TextView) act.findViewById(R.id.phone_act_head_title_text_id)).getText().toString());
			assertEquals("周末去哪儿玩", ((EditText) act.baseFragment.getView().findViewById(R.id.post_edit_title_content_id)).getText().toString());
		}
		act.findViewById(R.id.ace_post_btn_set_up_voto_id).performClick();
		Intent ask = shadowOf(act).getNextStartedActivity();
		VoteOptionActivity vote = start(VoteOptionActivity.class, ask);
		ListView options = (ListView) vote.findViewById(R.id.ace_post_list_chosed_id);
		for (int i = 0; i < 2; i++) {
			EditText et = (EditText) options.getChildAt(i).findViewById(R.id.ace_post_text_chose_id);
			et.requestFocus();
			et.setText(i == 0 ? "爬山" : "看海");
		}
		vote.findViewById(R.id.phone_act_head_imbtn_right_id).performClick();
		shadowOf(act).receiveResult(ask, Activity.RESULT_OK, shadowOf(vote).getResultIntent());

		Bbs.Trade t = send(act);
		assertEquals(4, t.topic.topictype);
		assertEquals("爬山|看海|", t.voteContent);
		assertEquals("大家投个票，选一个地方", t.content);
	}

	/** The reward type left for another while its read of the user's scores is out still takes the scores in. */
	@Test
	public void theRewardTypeLeftBeforeItsScoresArrive() throws Exception {
		signIn(10001);
		WriteTopicActivity act = compose("新年快乐", "祝大家新年快乐");
		Field server = FleaServer.class.getDeclaredField("LOCK");
		server.setAccessible(true);
		TextView scores;
		synchronized (server.get(null)) { // the server answers once the user has moved on
			pickType(act, 6); // 祝福帖 reads the user's scores
			scores = (TextView) act.findViewById(R.id.ace_pose_text_have_point_id);
			pickType(act, 7); // 隐藏帖
		}
		waitFor(() -> scores.getText().toString().equals("可用分:120分"));
	}

	/** A software topic is not sent without a category; the one picked in ArticleTypeActivity goes as classid. */
	@Test
	public void aSoftwareTopicNeedsTheCategoryPickedForIt() {
		signIn(10001);
		WriteTopicActivity act = compose("好用的记账软件", "界面简洁，支持导出表格");
		pickType(act, 1);
		act.findViewById(R.id.phone_act_head_imbtn_right_id).performClick();
		assertEquals(act.getString(R.string.tips_no_article_type), ShadowToast.getTextOfLatestToast());
		assertNull(SendService.queue.peek());

		act.findViewById(R.id.ace_post_btn_chose_type_id).performClick();
		Intent ask = shadowOf(act).getNextStartedActivity();
		ArticleTypeActivity types = start(ArticleTypeActivity.class, ask);
		ListView list = (ListView) types.findViewById(R.id.phone_ace_list_h_public_id);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(act).receiveResult(ask, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("系统工具", ((TextView) act.findViewById(R.id.ace_post_btn_chose_type_id)).getText().toString());

		Bbs.Trade t = send(act);
		assertEquals(6, t.topic.topictype);
		assertEquals(1, t.topic.classid);
		assertEquals("好用的记账软件", t.topic.title);
	}
}
