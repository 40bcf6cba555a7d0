/*
 * Wraps the message server's endpoints and mirrors successful responses into the local DBMsgStat
 * and DBInbox tables. Each method builds a query string and calls common.httpGet with an empty
 * bean of the expected type. It writes to the database only when errortype is 0 and result is 1,
 * and returns the bean either way, which may be null. Every URL starts with URLPREFIX, so common
 * treats it as a full path.
 */
package com.solrano.msglib.ado;

import android.content.Context;

import com.solrano.common.user.UserBean;
import com.solrano.msglib.bean.FriendMsgStatBean;
import com.solrano.msglib.bean.InboxBean;
import com.solrano.msglib.db.DBInbox;
import com.solrano.msglib.db.DBMsgStat;
import com.solrano.msglib.jsonbean.BaseJsonBean;
import com.solrano.msglib.jsonbean.FriendMsgStatJsonBean;
import com.solrano.msglib.jsonbean.InboxJsonBean;
import com.solrano.msglib.jsonbean.InboxListJsonBean;

import java.net.URLEncoder;

public class MsgAdo {
	private Context mContext = null;

	public MsgAdo(Context context) {
		mContext = context;
	}

	/**
	 * 获取最近联系人
	 */
	public FriendMsgStatJsonBean getSenderList() {
		FriendMsgStatJsonBean result = null;
		String url = common.URLPREFIX + "senderlist.aspx";

		// Left empty here, so common appends only "Screenwidth=50".
		String param = "";

		FriendMsgStatJsonBean resultObj = new FriendMsgStatJsonBean();
		result = common.httpGet(url, param, resultObj);
		if (result != null && result.errortype == 0) {
			if (result.result == 1) {
				DBMsgStat dbinbox = new DBMsgStat(mContext);
				dbinbox.insertList(result.list);
			}
		}
		return result;

	}

	/**
	 * @param objid     联系人ID
	 * @param isnew     查询标志,1表示查询新消息，0表示查询所有
	 * @param pagesize  每页显示的条数
	 * @param page      第几页
	 */
	public InboxListJsonBean getMsgList(int objid, int isnew, int pagesize, int page) {
		InboxListJsonBean result = null;
		String url = common.URLPREFIX + "msglist.aspx";
		// For example, objid 5, isnew 1, pagesize 20 and page 2 give
		// "objid=5&isnew=1&pagesize=20&p=2".
		String param = "objid=" + objid + "&isnew=" + isnew + "&pagesize=" + pagesize + "&p=" + page;
		InboxListJsonBean resultObj = new InboxListJsonBean();
		result = common.httpGet(url, param, resultObj);
		if (result != null && result.errortype == 0) {
			if (result.result == 1) {
				DBInbox inbox = new DBInbox(mContext);
				inbox.insertList(result.list);
				// Copies the avatar and nickname from the first message sent by this contact into
				// their conversation row; the break limits this to one update.
				for (InboxBean item : result.list) {
					if (item.senderid == objid) {
						DBMsgStat dbstat = new DBMsgStat(mContext);
						dbstat.update_userface_nick(UserBean.userid, objid, item.senduserface, item.sendername);
						break;
					}

				}
			}
		}

		return result;
	}

	/**
	 * 发送私信
	 *
	 * @param receiverid 私信接收人ID
	 * @param content    私信内容
	 */
	public InboxJsonBean send(int receiverid, String content) {
		InboxJsonBean result = null;
		String url = common.URLPREFIX + "send.aspx";

		// The content is URL-encoded so that characters such as & or = cannot split the query
		// string.
		String param = "receiverid=" + receiverid + "&content=" + URLEncoder.encode(content);

		InboxJsonBean resultObj = new InboxJsonBean();
		result = common.httpGet(url, param, resultObj);
		if (result != null && result.errortype == 0) {
			if (result.result == 1) {
				// Stores locally only when the server returned a message id above 0.
				if (result.inbox.msgid > 0) {
					DBInbox inbox = new DBInbox(mContext);
					inbox.insert(result.inbox);
					// Adds a conversation row keyed by the returned sender id and this receiver,
					// so a new contact appears in the conversation list.
					FriendMsgStatBean statbean = new FriendMsgStatBean();
					statbean.userid = result.inbox.senderid;
					statbean.senderid = receiverid;
					DBMsgStat msgstat = new DBMsgStat(mContext);
					msgstat.insert(statbean);
					result.msg = "发送成功";
				}
			}
		}
		return result;
	}

	/**
	 * 删除私信或清空联系人对话内容
	 *
	 * @param objid 当act=0时，objid是要删除的msgid(inbox表的主键)
	 *              当act=1时，objid是要清空的联系人id
	 * @param act   0为删除一条私信  1为清空联系人对话内容
	 */
	public BaseJsonBean clear(int objid, int act) {
		BaseJsonBean result = null;
		String url = common.URLPREFIX + "clear.aspx";
		String param = "objid=" + objid + "&act=" + act;
		BaseJsonBean resultObj = new BaseJsonBean();
		result = common.httpGet(url, param, resultObj);
		// Only act 1 clears local data; deleting a single message with act 0 changes the server
		// only.
		if (act == 1) {
			if (result != null && result.errortype == 0) {
				if (result.result == 1) {
					DBInbox inbox = new DBInbox(mContext);
					inbox.clear(UserBean.userid, objid);

					DBMsgStat dbstat = new DBMsgStat(mContext);
					dbstat.deleteOne(UserBean.userid, objid);
				}
			}
		}

		return result;
	}
}
