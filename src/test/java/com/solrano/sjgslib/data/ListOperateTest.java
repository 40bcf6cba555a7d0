package com.solrano.sjgslib.data;

import static org.junit.Assert.assertEquals;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The server's list rules as the app's TopicListOperate asks for them. */
public class ListOperateTest extends FleaTestBase {

	private static List<String> titles(TopicListPageBean page) {
		assertEquals(page.msg, 0, page.errortype);
		List<String> out = new ArrayList<String>();
		for (TopicBean t : page.topiclist) {
			out.add(t.title);
		}
		return out;
	}

	@Test
	public void aPostedTradeIsListedUnderItsFiltersOnly() {
		postTrade(10001, 8660, 26, 1, "出售手机", "九成新", 500);
		postTrade(10002, 8660, 25, 2, "求购电脑", "要能办公", 1000);
		signIn(10003);
		new TopicOperate(app).WriteSclubTopic(8646, "广东省", "深圳市", "福田区", 26, 1, "", "", 80, "出售台灯", "福田自提",
				"114.05", "22.54", "深圳市福田区", "", "", "", "", "", "", 0, "");
		TopicListOperate op = new TopicListOperate(app);

		assertEquals(List.of("出售手机"), titles(op.GetSclubTopicListByForumidAndCid(8660, 2, 26, 0, 1, 15, 0)));
		assertEquals(List.of("求购电脑"), titles(op.GetSclubTopicListByForumidAndCid(8660, 2, 0, 2, 1, 15, 0)));
		assertEquals(List.of("出售台灯"), titles(op.GetSclubTopicListByForumidAndCid(8646, 2, 26, 1, 1, 15, 0)));
		assertEquals(List.of(), titles(op.GetSclubTopicListByForumidAndCid(8646, 2, 25, 0, 1, 15, 0)));
		assertEquals(List.of("出售台灯"), titles(op.GetSclubTopicListNear("114.06", "22.55", 1, 15, 0, 0)));
		assertEquals(2, titles(op.GetSclubTopicListNear("110.93", "21.67", 1, 15, 0, 0)).size());
	}

	@Test
	public void pagesCarryTheTotalAndTheLastPageTheRest() {
		for (int i = 1; i <= 3; i++) {
			postTrade(10001, 8660, 26, 0, "旧物" + i, "清仓", i);
		}
		TopicListOperate op = new TopicListOperate(app);
		TopicListPageBean first = op.GetSclubTopicListByForumidAndCid(8660, 2, 0, 0, 1, 2, 0);
		assertEquals(List.of("旧物3", "旧物2"), titles(first));
		assertEquals(3, first.total);
		assertEquals(List.of("旧物1"), titles(op.GetSclubTopicListByForumidAndCid(8660, 2, 0, 0, 2, 2, first.total)));
		assertEquals(List.of(), titles(op.GetSclubTopicListByForumidAndCid(8660, 2, 0, 0, 3, 2, first.total)));
	}
}
