package com.solrano.sjgslib.cache;

import static org.junit.Assert.assertEquals;

import com.solrano.sjgslib.bean.TopicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicCacheAdoTest {

	private static TopicBean topic(int topicid, String title) {
		TopicBean t = new TopicBean();
		t.topicid = topicid;
		t.forumid = 8660;
		t.title = title;
		t.lng = 113.9;
		return t;
	}

	@Test
	public void cachedPageIsReadBackInOrderAndAnEmptyPageKeepsIt() {
		TopicCacheAdo ado = new TopicCacheAdo(RuntimeEnvironment.getApplication());
		List<TopicBean> page = new ArrayList<TopicBean>();
		page.add(topic(7, "旧书"));
		page.add(topic(3, "单车"));
		assertEquals(true, ado.insertTopicList(1, 8660, page));
		assertEquals(false, ado.insertTopicList(1, 8660, new ArrayList<TopicBean>()));

		List<TopicBean> back = ado.getTopicList(1, 8660);
		assertEquals(2, back.size());
		assertEquals(7, back.get(0).topicid);
		assertEquals("单车", back.get(1).title);
		assertEquals(113.9, back.get(1).lng, 0);
		assertEquals(0, ado.getTopicList(2, 8660).size());
	}
}
