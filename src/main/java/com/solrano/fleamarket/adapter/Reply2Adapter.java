/*
 * Binds a list of reply threads to the rows of a topic's reply list. Each RlyFloorBean holds a
 * chain of RlyBean items. The last item is the reply the row shows, and the earlier items are
 * quoted floors. These quoted floors fill up to four stacked slots, or, for long chains, three
 * slots plus a tap bar that builds a fully nested view through addOneReplyView. The hosting screen
 * configures the adapter through its setters and gets taps back through the three listener
 * interfaces at the end; setList must run before the first row is drawn. Row views are recycled
 * through a Holder tag, so each bind resets the parts it fills, and the add methods change the
 * list in place without redrawing until update is called.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.view.ReplyFloor;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class Reply2Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Called with the shown reply's rid when its reply button is tapped; getView attaches it only
	 * while canreply is true.
	 */
	private ReferenceReply refrlylistener;// 回复某人的回复
	/**
	 * Receives the user id, nick and avatar URL from taps on a row's avatar, nick or user id
	 * views.
	 */
	private ReplyUserNick usernicklistener;
	/**
	 * Receives the topic id and reply id from the set-best button, which shows only when ismyself
	 * is true and topic.tstate is 0.
	 */
	private AnswerSetBestQues answerlistener;

	/**
	 * Each element is one row; its floor list must be ordered so the reply to display is the last
	 * entry.
	 */
	private List<RlyFloorBean> list;
	/**
	 * Total reply count, used as the top floor number: with orders 1 the row at position p is
	 * numbered rlycount - p.
	 */
	private int rlycount;
	/**
	 * Reply id marked as best; a value of 0 or below marks none, because getView also requires
	 * bestrlyid > 0.
	 */
	private int bestrlyid;
	/**
	 * 1 numbers rows downward from rlycount; any other value numbers them upward from 1.
	 */
	private int orders = 1;
	private boolean canreply;
	/**
	 * Read once from UserBean.userid in the constructor, so a login after construction is not seen
	 * by this adapter.
	 */
	private boolean islogin;
	private boolean ismyself;
	private int tk;
	private int tc;
	/**
	 * Must be set before rows are bound while ismyself is true, and before the more bar is tapped,
	 * since both dereference it.
	 */
	private TopicBean topic;

	/**
	 * Number of newest quoted floors addOneReplyView nests inside each other; older floors are
	 * stacked flat inside the deepest of these.
	 */
	final int MAX_FLOOR = 2;
	/**
	 * Shared executor handed to the avatar loader and to DetailHelper when content views are
	 * built.
	 */
	private ExecutorService pool;
	
	/**
	 * Defaults allow replying and treat the viewer as not the topic owner; setList must still be
	 * called before rows can be inflated.
	 */
	public Reply2Adapter(Activity _context, ExecutorService _pool) {
		context = _context;
		pool = _pool;
		ismyself = false;
		canreply = true;
		islogin = UserBean.userid > 0;
	}

	/**
	 * 设置最佳回复的ID
	 * 
	 * @param _rlyid
	 */
	public void setBestRlyid(int _rlyid) {
		bestrlyid = _rlyid;
	}

	public void setCanReply(boolean _canreply) {
		canreply = _canreply;
	}

	public void setTK_TC(int _tk, int _tc) {
		tk = _tk;
		tc = _tc;
	}

	public void setIsMyself(boolean _ismyself) {
		ismyself = _ismyself;
	}

	/**
	 * 设置排序
	 * 
	 * @param _orders
	 */
	public void setOrders(int _orders) {
		orders = _orders;
	}

	public void setTopic(TopicBean _topic) {
		topic = _topic;
	}


	/**
	 * Keeps the caller's list object, so the add methods and the caller work on one list. The
	 * inflater obtained here is needed by getView and initHideFloorLayout, so setList must run
	 * before either.
	 */
	public void setList(List<RlyFloorBean> _list) {
		this.list = _list;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 回复某人的回复监听器
	 * 
	 * @param refrlylistener2
	 */
	public void setRefReplyListener(ReferenceReply refrlylistener2) {
		this.refrlylistener = refrlylistener2;
	}

	public void setAnswerSetBestQues(AnswerSetBestQues _answerlistener) {
		this.answerlistener = _answerlistener;
	}

	public void setUserNickListener(ReplyUserNick _usernicklistener) {
		this.usernicklistener = _usernicklistener;
	}

	/**
	 * 设置总回复数
	 * 
	 * @param _rlycount
	 */
	public void setRlyCount(int _rlycount) {
		rlycount = _rlycount;
	}

	/**附加到主楼后的楼层*/
	class FloorHolder{
		/**
		 * One quoted-floor slot: floorLyaout is the outer container that setVisiable toggles, and
		 * floorLyaout_content is the layout init searches for the nickname, id and content views.
		 */
		LinearLayout floorLyaout;
		LinearLayout floorLyaout_content;
		TextView nickName;
		TextView floorId;
		LinearLayout floorContent;//内容布局，下面会添加多个View
		
		/**
		 * Must run after floorLyaout_content is assigned; if it is null the three child fields
		 * stay null.
		 */
		public void init(){
			if(floorLyaout_content!=null){
				nickName = (TextView) floorLyaout_content.findViewById(R.id.reply_floor_nickname);
				floorId = (TextView) floorLyaout_content.findViewById(R.id.reply_floor_id);
				floorContent = (LinearLayout) floorLyaout_content.findViewById(R.id.reply_floor_content);
			}
		}
		
		public void setVisiable(boolean show){
			if(floorLyaout!=null){
				if(show){
					floorLyaout.setVisibility(View.VISIBLE);
				}else{
					floorLyaout.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * The content argument is not used, since content views are built separately into
		 * floorContent. An exception from a missing view is printed and swallowed, so the slot
		 * keeps its earlier text.
		 */
		public void setText(String nickname,String content,int id){
			try{
				nickName.setText(nickname);
				floorId.setText(id+"");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Called for all four slots before a rebind so a recycled row does not keep an earlier
		 * thread's quoted content.
		 */
		public void clearFloorContent(){
			if(floorContent!=null){
				floorContent.removeAllViews();
			}
		}
		
	}
	
	/**
	 * Cached child views of one inflated row, stored as the view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class Holder {
		LinearLayout floorLayout;
		LinearLayout floorMore;
		/**
		 * Slots 0 to 3 map to the floor one to four layouts; getView fills them in reverse, so the
		 * oldest quoted floor lands in the highest visible slot.
		 */
		FloorHolder[] replyFloor = new FloorHolder[4];
		ImageView avatar;
		TextView nick;
		TextView floor;
		View rlybtn;
		View setbest;
		TextView getscore;
		TextView date;
		ReplyFloor reply;
		TextView userid;
		TextView userrank;
		View imglayout;// 存放图片的layout
		ImageView img1;// 图片
		ImageView img2;
		ImageView img3;

	}

	/**
	 * 更新数据
	 */
	public void update() {
		// Only redraws; the add methods do not notify, so call this after them.
		super.notifyDataSetChanged();
	}

	/**
	 * 增加一条新的记录
	 * 
	 * @param info
	 * @param location
	 *            增加的位置
	 */
	public void add(RlyFloorBean info, int location) {
		// Inserts into the shared list at the given index; a location above its size makes
		// List.add throw IndexOutOfBoundsException. Before setList this does nothing.
		if (list != null)
			list.add(location, info);
	}

	/**
	 * 增加一条新的记录
	 * 
	 * @param info
	 */
	public void add(RlyFloorBean info) {
		if (list != null)
			list.add(info);
	}

	/**
	 * 增加列表记录
	 * 
	 * @param _list
	 */
	public void add(List<RlyFloorBean> _list) {
		// Appends each item in order; a null or empty argument, or no list set yet, leaves
		// everything unchanged.
		if (_list == null || _list.size() <= 0)
			return;
		if (list == null)
			return;
		for (RlyFloorBean info : _list) {
			add(info);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public RlyFloorBean getItem(int position) {
		return (RlyFloorBean) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when items are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated without a parent and its views are cached in a Holder; a recycled
		// row reuses the Holder from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.phone_ace_comment_item_reply, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.ace_post_img_head_id);
			holder.nick = (TextView) convertView
					.findViewById(R.id.ace_post_text_nickname_id);
			holder.rlybtn = (View) convertView
					.findViewById(R.id.phone_ace_btn_reply_id);
			holder.setbest = (View) convertView
					.findViewById(R.id.phone_ace_btn_score_id);
			holder.getscore = (TextView) convertView
					.findViewById(R.id.ace_comment_text_score_id);
			holder.date = (TextView) convertView
					.findViewById(R.id.ace_pose_comment_time_id);
			holder.floor = (TextView) convertView
					.findViewById(R.id.ace_pose_comment_floor_id);
			holder.reply = (ReplyFloor) convertView
					.findViewById(R.id.solrano_text_comment_content_id);
			holder.userid = (TextView) convertView
					.findViewById(R.id.flea_market_use_id);
			holder.userrank = (TextView) convertView
					.findViewById(R.id.ace_comment_text_duan_id);
			holder.imglayout = (View) convertView
					.findViewById(R.id.ace_post_layou_pic_id);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.ace_post_shown_pic);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.ace_post_shown_pic_two);
			holder.img3 = (ImageView) convertView
					.findViewById(R.id.ace_post_shown_pic_three);
			holder.floorLayout=(LinearLayout) convertView.findViewById(R.id.solrano_text_comment_content_id_floor);
			// Each FloorHolder gets its outer slot layout and the inner layout that init searches.
			holder.replyFloor[0] = new FloorHolder();
			holder.replyFloor[0].floorLyaout = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_one);
			holder.replyFloor[0].floorLyaout_content = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_one_f);
			holder.replyFloor[1] = new FloorHolder();
			holder.replyFloor[1].floorLyaout = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_two);
			holder.replyFloor[1].floorLyaout_content = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_two_f);
			holder.replyFloor[2] = new FloorHolder();
			holder.replyFloor[2].floorLyaout = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_three);
			holder.replyFloor[2].floorLyaout_content = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_three_f);
			holder.replyFloor[3] = new FloorHolder();
			holder.replyFloor[3].floorLyaout = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_four);
			holder.replyFloor[3].floorLyaout_content = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_four_f);
			// init must follow the assignments above, since it looks up children of
			// floorLyaout_content.
			for(int i=0; i<4; i++){
				holder.replyFloor[i].init();
			}
			holder.floorMore = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_more_yy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final RlyFloorBean info = getItem(position);
		
		// A row with no item or an empty floor chain is returned before any field is bound.
		if (info == null) {
			return convertView;
		}
		final List<RlyBean> floorlist = info.floor;
		Log.e("replyAdapter", "floorlist.size: "+(floorlist == null ? 0 : floorlist.size()));
		if(floorlist == null || floorlist.size() == 0){//没有内容直接返回View
			return convertView;
		}
		int floorsize = floorlist.size();
		// With a chain of 3, index 2 is the reply this row shows and indices 0 and 1 fill the
		// quoted slots.
		final RlyBean floor = floorlist.get(floorsize-1);
		String avatarurl=floor.headimg;
		// An empty avatar URL sets the default picture directly, so a recycled row does not keep
		// another user's avatar.
		if (!TextUtils.isEmpty(avatarurl)) {
			CIM.from(context).displayImage(context, holder.avatar,
					avatarurl,
					R.drawable.picture_default_small_img, pool,
					position, null);
		} else {
			holder.avatar
					.setImageResource(R.drawable.picture_default_small_img);
		}
		if (islogin)
			holder.rlybtn.setVisibility(View.VISIBLE);
		else
			holder.rlybtn.setVisibility(View.GONE);

		// This check runs after the login check and overwrites its result, so the button's final
		// visibility follows canreply.
		if (canreply)
			holder.rlybtn.setVisibility(View.VISIBLE);
		else
			holder.rlybtn.setVisibility(View.GONE);

		// The tap reports the rid of the displayed reply, not of any quoted floor.
		if (canreply && holder.rlybtn != null && refrlylistener != null) {
			holder.rlybtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					refrlylistener.onClick(floor.rid);
				}
			});
		}

		holder.userrank.setText(floor.userrank + "段");
		holder.nick.setText(floor.nick);
		holder.userid
				.setText(new StringBuilder().append(floor.userid).toString());
		// The floor label gets the best-answer icon only when this reply's rid equals a positive
		// bestrlyid; the last argument is 1 in that case and 0 otherwise.
		if (bestrlyid == floor.rid && bestrlyid > 0) {
			SystemUtil.setCompoundDrawables(context, holder.floor,
					R.drawable.gaoshou_ico_best_answer_img, 1);
		} else {
			SystemUtil.setCompoundDrawables(context, holder.floor,
					R.drawable.gaoshou_ico_best_answer_img, 0);
		}
		// rlydate is divided by 1000 before TimeStamp2Date, and getInterval turns the resulting
		// date into the shown time text.
		holder.date.setText(SystemUtil.getInterval(SystemUtil
				.TimeStamp2Date(floor.rlydate / 1000L)));
		int cpos = 0;
		// A reply whose ip equals this fixed address is numbered rlycount and hides its rank.
		// Otherwise, with rlycount 10, orders 1 labels position 0 as 10楼 and position 3 as 7楼,
		// while other orders label position 3 as 4楼.
		if (floor.ip.equals("8.5.2.7")) {
			cpos = rlycount;
			holder.userrank.setVisibility(View.GONE);
		} else {
			if (orders == 1) {
				cpos = rlycount - (position);
			} else {
				cpos = position + 1;
			}
			holder.userrank.setVisibility(View.VISIBLE);
		}
		holder.floor.setText(cpos + "楼");
		// The score label appears only for a positive score.
		if (floor.score > 0) {
			holder.getscore.setText("得分" + floor.score);
			holder.getscore.setVisibility(View.VISIBLE);
		} else {
			holder.getscore.setVisibility(View.GONE);
		}

		// The set-best button shows only to the topic's owner while topic.tstate is 0, and each
		// tap reports this reply's topic id and rid.
		if (ismyself && topic.tstate == 0) {
			holder.setbest.setVisibility(View.VISIBLE);
			if (answerlistener != null) {
				holder.setbest.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						answerlistener.onClick(floor.topicid, floor.rid);
					}
				});
			}
		} else {
			holder.setbest.setVisibility(View.GONE);
		}

		// The avatar, nick and user id views all report the same user to the listener.
		if (usernicklistener != null) {
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					usernicklistener.onClick(floor.userid, floor.nick,
							floor.headimg);
				}
			});
			holder.nick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					usernicklistener.onClick(floor.userid, floor.nick,
							floor.headimg);
				}
			});
			holder.userid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					usernicklistener.onClick(floor.userid, floor.nick,
							floor.headimg);
				}
			});
		}

		// These resets clear a recycled row's earlier state: the image block and more bar are
		// hidden, and the main content area is emptied, including any chain the more bar added,
		// before content is rebuilt below.
		holder.imglayout.setVisibility(View.GONE);
		holder.floorMore.setVisibility(View.GONE);
		holder.reply.removeAllViews();
		
		//处理楼中楼
		if(floorsize>1){
			// Quoted floors exist only when the chain has more than one element, and the number of
			// earlier floors decides how many slots show.
			for(int i=0; i < 4; i++){
				holder.replyFloor[i].clearFloorContent();
			}
			holder.floorLayout.setVisibility(View.VISIBLE);
			// More than five elements means five or more quoted floors. Only floorlist 0 to 2 go
			// into slots 2 to 0, and the more bar opens the whole chain; with 7 elements, floors 3
			// to 5 appear only after that tap.
			if(floorsize>5){
				holder.replyFloor[0].setVisiable(true);
				holder.replyFloor[1].setVisiable(true);
				holder.replyFloor[2].setVisiable(true);
				holder.replyFloor[3].setVisiable(false);
				// Any exception while filling these slots is printed, and the row is still
				// returned.
				try{
					for(int i=0;i<3;i++){
						Log.i("reply floor", "i:" + i);
						RlyBean f1 = floorlist.get(i);
						// Slot 2-i receives floorlist[i] labeled i+1, so slot 0 shows the third
						// floor and slot 2 the first.
						holder.replyFloor[2-i].setText(f1.nick, "", (i+1));
						// 内容块
						holder.replyFloor[2-i].floorContent.removeAllViews();
						if (f1.contentlist!=null && f1.contentlist.size() > 0 && holder.replyFloor[2-i].floorContent!=null) {
							DetailHelper.createContentView(pool, context, "", f1.contentlist, holder.replyFloor[2-i].floorContent);
						}
						Log.i("reply floor", "i:" + i);
					}
					holder.floorMore.setVisibility(View.VISIBLE);
					setHideFloorLayoutListener(holder.floorMore, floorlist, holder.reply, holder.floorLayout);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(floorsize>=5){
				// Reached only with exactly five elements, so all four quoted floors fit in slots
				// 3 to 0.
				holder.replyFloor[0].setVisiable(true);
				holder.replyFloor[1].setVisiable(true);
				holder.replyFloor[2].setVisiable(true);
				holder.replyFloor[3].setVisiable(true);
				for(int i=0;i<4;i++){
					Log.i("5 reply floor", "i:" + i);
					RlyBean f1 = floorlist.get(i);
					holder.replyFloor[3-i].setText(f1.nick, "", (i+1));
					// 内容块
					holder.replyFloor[3-i].floorContent.removeAllViews();
					if (f1.contentlist!=null && f1.contentlist.size() > 0 && holder.replyFloor[3-i].floorContent!=null) {
						DetailHelper.createContentView(pool, context, "", f1.contentlist, holder.replyFloor[3-i].floorContent);
					}
					Log.i("5 reply floor", "i:" + i);
				}
			}else if(floorsize>=4){
				// Exactly four elements: three quoted floors fill slots 2 to 0 and slot 3 is
				// hidden.
				holder.replyFloor[0].setVisiable(true);
				holder.replyFloor[1].setVisiable(true);
				holder.replyFloor[2].setVisiable(true);
				holder.replyFloor[3].setVisiable(false);
				for(int i=0;i<3;i++){
					Log.i("4 reply floor", "i:" + i);
					RlyBean f1 = floorlist.get(i);
					holder.replyFloor[2-i].setText(f1.nick, "", (i+1));
					// 内容块
					holder.replyFloor[2-i].floorContent.removeAllViews();
					if (f1.contentlist!=null && f1.contentlist.size() > 0 && holder.replyFloor[2-i].floorContent!=null) {
						DetailHelper.createContentView(pool, context, "", f1.contentlist, holder.replyFloor[2-i].floorContent);
					}
					Log.i("4 reply floor", "i:" + i);
				}
			}else if(floorsize>=3){
				// Exactly three elements: two quoted floors fill slots 1 and 0.
				holder.replyFloor[0].setVisiable(true);
				holder.replyFloor[1].setVisiable(true);
				holder.replyFloor[2].setVisiable(false);
				holder.replyFloor[3].setVisiable(false);
				for(int i=0;i<2;i++){
					Log.i("3 reply floor", "i:" + i);
					RlyBean f1 = floorlist.get(i);
					holder.replyFloor[1-i].setText(f1.nick, "", (i+1));
					// 内容块
					holder.replyFloor[1-i].floorContent.removeAllViews();
					if (f1.contentlist!=null && f1.contentlist.size() > 0 && holder.replyFloor[1-i].floorContent!=null) {
						DetailHelper.createContentView(pool, context, "", f1.contentlist, holder.replyFloor[1-i].floorContent);
					}
					Log.i("3 reply floor", "i:" + i);
				}
			}else if(floorsize>=2){
				// Exactly two elements: one quoted floor in slot 0, whose content was already
				// cleared above.
				holder.replyFloor[0].setVisiable(true);
				holder.replyFloor[1].setVisiable(false);
				holder.replyFloor[2].setVisiable(false);
				holder.replyFloor[3].setVisiable(false);
				RlyBean f1 = floorlist.get(0);
				holder.replyFloor[0].setText(f1.nick, "", 1);
				// 内容块
				if (f1.contentlist!=null && f1.contentlist.size() > 0 && holder.replyFloor[0].floorContent!=null) {
					DetailHelper.createContentView(pool, context, "", f1.contentlist, holder.replyFloor[0].floorContent);
				}
			}
		}else{
			// A chain of one has no quoted floors, so the whole slot area is hidden.
			holder.floorLayout.setVisibility(View.GONE);
		}
		
		// The shown reply's own content is built last into holder.reply, after the reset above
		// emptied it.
		Log.i(" floor.contentlist", "position:"+position);
		// 内容块
		if (floor.contentlist!=null && floor.contentlist.size() > 0 && holder.reply!=null) {
			DetailHelper.createContentView(pool, context, "", floor.contentlist, holder.reply);
		}

		return convertView;

	}
	/**
	 * 楼中楼
	 * @param floorlist
	 * @param floorsize
	 * @param replyFloor
	 */
	public void addOneReplyView(List<RlyBean> floorlist,int floorsize,LinearLayout replyFloor){
		// Builds a nested view of every floor but the last and inserts it at the top of
		// replyFloor. The MAX_FLOOR + 1 newest floors each wrap the previous one as their first
		// child, and older floors sit flat in misslayout. With floorsize 6, floors 0 and 1 go into
		// misslayout, floor 2 holds misslayout, floor 3 holds floor 2, and floor 4 holds floor 3
		// and is inserted. With floorsize 1 nothing is added.
		ReplyFloorAdapter floorAdapter = new ReplyFloorAdapter(context, pool);
		floorAdapter.setList(floorlist);
		ViewGroup tmp;
		ViewGroup vg_cur = null;
		ViewGroup vg_last = null;
		ViewGroup misslayout = null;
		// Index of the newest quoted floor; index floorsize-1 is the displayed reply and is
		// skipped.
		int startsub = floorsize-2;
		for (int i = 0; i<=startsub; i++)
		{
			View v = floorAdapter.getView(i, null, null);
			tmp = (ViewGroup)v;
			if (tmp != null)
			{
				// Distance from the newest quoted floor; 0 is the outermost wrapper.
				int cur_sub = startsub - i;
				boolean ismaxfloor = (cur_sub >= MAX_FLOOR);
				// The flat container is created once, for the first floor at or beyond the nesting
				// limit.
				if (ismaxfloor && misslayout==null)
				{
					misslayout = new LinearLayout(context);
					((LinearLayout)misslayout).setOrientation(LinearLayout.VERTICAL);
					android.widget.LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
							, LinearLayout.LayoutParams.WRAP_CONTENT);
					misslayout.setLayoutParams(ppp);
				}
				
				// Every view except the outermost gets a margin of 2 through
				// SystemUtil.getDimension, offsetting each nested level.
				if (i != startsub)
				{
					//外距2(上下左右)
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
							, LinearLayout.LayoutParams.WRAP_CONTENT);
					int margin = (int)(SystemUtil.getDimension(context, 2.0F));
					params.setMargins(margin, margin, margin, margin);
					tmp.setLayoutParams(params);
				}
				
				// At exactly MAX_FLOOR the flat container becomes the child this floor's view
				// takes, so older floors appear inside the deepest nested level.
				if (ismaxfloor)
				{
					if (cur_sub == MAX_FLOOR)	vg_last = misslayout;
				}
				
				// Wrappers insert the previous level at index 0 so the quoted chain sits above
				// their own content; floors beyond the limit are appended to misslayout oldest
				// first.
				if (!ismaxfloor || cur_sub == MAX_FLOOR)
				{
					vg_cur = tmp;
					if (vg_last != null)
						vg_cur.addView(vg_last, 0);
					vg_last = vg_cur;
				}
				else	misslayout.addView(tmp, misslayout.getChildCount());
				
				
				System.out.println("最高楼层 : "+i);
			}
		}
		final ViewGroup vg = vg_cur;
		
		// The chain goes to index 0, above the displayed reply's own content, and replyFloor gets
		// a margin of 5 on the left and top.
		if (vg != null && replyFloor!=null) {
			replyFloor.addView(vg, 0);
			int margin = (int) (SystemUtil.getDimension(context, 5.0F));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, 0, 0);
			replyFloor.setLayoutParams(params);
		}
	}
	
	/**
	 * 设置折叠布局
	 * @param hideFloorLayout
	 * @param list
	 * @param replyFloor
	 * @param nowFloor
	 * @return
	 */
	public ViewGroup setHideFloorLayoutListener(final LinearLayout hideFloorLayout,final List<RlyBean> list, final LinearLayout replyFloor,final LinearLayout nowFloor){
		// Makes the more bar expand the whole nested chain into replyFloor, then hide the bar and
		// nowFloor, the slot area. Nothing is built unless the list is non-empty, replyFloor
		// exists and topic.topicid is positive; in that case, or on any Error or Exception while
		// building, a message is shown. Returns the bar it was given.
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================1");
		hideFloorLayout.setClickable(true);
		hideFloorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null
						&& list.size() > 0 && replyFloor != null
						&& topic.topicid > 0) {
					/**
					 * 插入 or 获取 更多
					 */
					try {
						// The chain is added without clearing first, so the bar is hidden after
						// the click; getView shows it again when the row is rebuilt.
						addOneReplyView(list, list.size(), replyFloor);
						hideFloorLayout.setVisibility(View.GONE);
						nowFloor.setVisibility(View.GONE);
						replyFloor.setVisibility(View.VISIBLE);
					} catch (Error error) {
						Msg.show(context, "暂时无法获取更多的回复");
					} catch (Exception e) {
						Msg.show(context, "暂时无法获取更多的回复");
					}
				} else {
					Msg.show(context, "暂时无法获取更多的回复");
				}
			
			}
		});
		return hideFloorLayout;
	}
	/**
	 * 初始化折叠布局
	 * @param list
	 * @param replyFloor
	 * @return
	 */
	public ViewGroup initHideFloorLayout(final List<RlyBean> list, final LinearLayout replyFloor){
		// Inflates a separate bar whose tap clears replyFloor before building the nested chain
		// into it, so repeated taps do not stack copies. It hides nothing and uses the same guard
		// and message as setHideFloorLayoutListener.
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================0");
		ViewGroup hideFloorLayout  = (ViewGroup)mInflater.inflate(
				R.layout.phone_ace_comment_item_hide_floor, null);
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================1");
			hideFloorLayout.setClickable(true);
			hideFloorLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list != null
							&& list.size() > 0 && replyFloor != null
							&& topic.topicid > 0) {
						/**
						 * 插入 or 获取 更多
						 */
						try {
							replyFloor.removeAllViews();
							addOneReplyView(list, list.size(), replyFloor);
						} catch (Error error) {
							Msg.show(context, "暂时无法获取更多的回复");
						} catch (Exception e) {
							Msg.show(context, "暂时无法获取更多的回复");
						}
					} else {
						Msg.show(context, "暂时无法获取更多的回复");
					}
				}
			});
			return hideFloorLayout;
	}
	/**
	 * 回复楼层接口
	 */
	public interface ReferenceReply {
		/**
		 * Receives the rid of the reply in the row whose reply button was tapped.
		 */
		public void onClick(int rlyid);
	}

	/**
	 * Tap callback for a user's avatar, nick or id, with that user's id, nick and avatar URL.
	 */
	public interface ReplyUserNick {
		public void onClick(int userid, String nick, String imgurl);
	}

	/**
	 * Set-best callback with the topic id and reply id of the tapped row.
	 */
	public interface AnswerSetBestQues {
		public void onClick(int topicid, int rlyid);
	}
}
