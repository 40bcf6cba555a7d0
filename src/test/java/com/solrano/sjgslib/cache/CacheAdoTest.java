/*
 * Checks two SQLite caches. The first is a forum's area list: TopicOperate fetches it from the
 * server and stores it, so a later call still answers after the server stops. The second is search
 * history: a keyword repeated by one user folds into one row with a counter and moves to the
 * front. Each test first empties its own table.
 */
package com.solrano.sjgslib.cache;

import static org.junit.Assert.assertEquals;

import com.solrano.fleamarket.FleaTestBase;
import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.bean.SearchRecordBean;
import com.solrano.sjgslib.data.TopicOperate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.server.FleaServer;

/** The SQLite caches the list screens read before (or instead of) the server. */
public class CacheAdoTest extends FleaTestBase {

	/** The app's database helper is a process-wide singleton, so rows outlive a test: start empty. */
	private void empty(String table) {
		SQLAdapter.getInstance(app).getWriteDatabase().delete(table, null, null);
	}

	private static List<String> names(List<SclubAreaBean> areas) {
		List<String> out = new ArrayList<String>();
		for (SclubAreaBean a : areas) {
			out.add(a.areaname);
		}
		// Sorting lets the server's answer and the cached answer be compared whatever order their
		// rows come back in.
		out.sort(null);
		return out;
	}

	@Test
	public void areasAreParsedFromTheServerOnceThenReadFromTheCache() {
		empty("t_sclubarea");
		TopicOperate op = new TopicOperate(app);
		List<SclubAreaBean> fetched = op.GetSclubAreaList(8660);
		assertEquals(5, fetched.size());
		assertEquals(8660, fetched.get(0).forumid);
		assertEquals(5, new PhoneTopicAdo(app).getSclubAreaList(8660).size());
		// Rows are kept per forum id, so a forum not fetched since the table was emptied has
		// nothing cached.
		assertEquals(0, new PhoneTopicAdo(app).getSclubAreaList(8646).size());

		// With the server gone, the second call can only be answered from the rows the first call
		// stored.
		FleaServer.stop();
		assertEquals(names(fetched), names(op.GetSclubAreaList(8660)));
	}

	@Test
	public void aRepeatedSearchIsOneRecordCountedAndMovedToTheFront() throws Exception {
		empty("t_searchrecord");
		SearchRecordAdo ado = new SearchRecordAdo(app);
		ado.insertSearchRecord(1, "单车");
		// The pauses keep the inserts at distinct clock readings, so the order between them is
		// fixed.
		Thread.sleep(5);
		ado.insertSearchRecord(1, "旧书");
		Thread.sleep(5);
		// The test expects this to count as a repeat of 单车 for user 1: the history stays at two
		// rows, and 单车 reaches times 2 and the front.
		ado.insertSearchRecord(1, "单'车");
		// The same keyword for another user goes into a separate history and leaves user 1's count
		// alone.
		ado.insertSearchRecord(2, "单车");

		List<SearchRecordBean> history = ado.getAllSearchRecord(1);
		assertEquals(2, history.size());
		assertEquals("单车", history.get(0).keyword);
		assertEquals(2, history.get(0).times);
		assertEquals("旧书", history.get(1).keyword);

		ado.delSearchRecord(1, history.get(1).id);
		assertEquals(1, ado.getAllSearchRecord(1).size());
		// Id 0 is expected to clear all of user 1's records but none of user 2's.
		ado.delSearchRecord(1, 0);
		assertEquals(0, ado.getAllSearchRecord(1).size());
		assertEquals(1, ado.getAllSearchRecord(2).size());
	}
}
