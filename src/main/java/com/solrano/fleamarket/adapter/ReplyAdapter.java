/*
 * Binds each reply of a trade's comment list into a ListView row. One RlyFloorBean holds a chain
 * of RlyBean entries: the last entry is the row's own reply, and the earlier ones are the quoted
 * replies it answers. getView shows up to four quoted entries in fixed nested slots, or three plus
 * an expand button when the chain is longer than five. The expand click calls addOneReplyView,
 * which builds every quoted entry through ReplyFloorAdapter and nests them above the reply's own
 * content. setList must run before the first getView, because it obtains the inflater. Callers
 * change the list through add and then call update to redraw.
 */
package com.solrano.fleamarket.adapter;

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

import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarket.task.AsyncImageLoader;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.ImageManage;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarket.view.ReplyFloor;
import com.solrano.fleamarket.view.ReplyListView;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.RlyFloorBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class ReplyAdapter extends BaseAdapter {
	/**
	 * Executor shared by avatar loading, every DetailHelper content build and the
	 * ReplyFloorAdapter created on expand.
	 */
	private ExecutorService pool;

	private List<RlyFloorBean> list;
	private AsyncImageLoader asyncImageLoader;
	private ImageManage imageManage; // 图片处理工具类
	private Context context;
	private LayoutInflater mInflater;
	private ReplyListView listview;
	private ReferenceReply refrlylistener;
	private TradeDetailAct detailAct;
	final int MAX_FLOOR = 2;

	/**
	 * Stores the collaborators only; the inflater is not obtained here, so getView cannot run
	 * until setList has been called.
	 */
	public ReplyAdapter(Context _context, ReplyListView _listview,
			ExecutorService _pool,TradeDetailAct _detailact) {
		this.context = _context;
		this.listview = _listview;
		asyncImageLoader = new AsyncImageLoader(true);
		this.detailAct=_detailact;
		this.pool = _pool;
	}

	/**
	 * Keeps the caller's list by reference, so later add calls change it directly, and fetches the
	 * LayoutInflater that getView and initHideFloorLayout need.
	 */
	public void setList(List<RlyFloorBean> _list) {
		this.list = _list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setRefReplyListener(ReferenceReply _refrlylistener) {
		this.refrlylistener = _refrlylistener;
	}

	public void setUserNickListener(ReplyUserNick _usernicklistener) {
		this.usernicklistener = _usernicklistener;
	}

	/**
	 * Total reply count used to number the rows; row numbers count down from it by position.
	 */
	private int rlycount;

	public void setRlyCount(int _rlycount) {
		this.rlycount = _rlycount;
	}

	/**
	 * The add methods only change the list, so call this afterwards to make the ListView redraw.
	 */
	public void update() {
		super.notifyDataSetChanged();
	}

	/**
	 * Inserts at location, shifting later rows down; an out-of-range location throws from
	 * List.add. The call is ignored before setList.
	 */
	public void add(RlyFloorBean info , int location) {
		if (this.list != null) {
			this.list.add(location, info);
		}
	}

	public void add(RlyFloorBean info) {
		if (this.list != null) {
			this.list.add(info);
		}
	}

	/**
	 * A null or empty batch, or no list set yet, is a no-op; otherwise each item is appended in
	 * order.
	 */
	public void add(List<RlyFloorBean> _list) {
		if (_list == null || _list.size() <= 0 || this.list == null) {
			return;
		}
		for (RlyFloorBean info : _list) {
			add(info);
		}
	}

	@Override
	public int getCount() {
		// Reports zero until setList supplies a list, so the ListView never calls getItem on a
		// null list.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public RlyFloorBean getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One fixed quoted-reply slot in a row: an outer layout whose visibility is toggled and an
	 * inner layout holding the nickname, number and content views.
	 */
	class FloorHolder {
		LinearLayout floorLyaout;
		LinearLayout floorLyaout_content;
		TextView nickName;
		TextView floorId;
		LinearLayout floorContent;
		
		
		
		/**
		 * Looks up the child views only when the inner layout exists; otherwise they stay null,
		 * and setText's catch absorbs the resulting failure.
		 */
		public void init(){
			if(floorLyaout_content!=null){
				nickName = (TextView) floorLyaout_content
						.findViewById(R.id.reply_floor_nickname);
				floorId = (TextView) floorLyaout_content
						.findViewById(R.id.reply_floor_id);
				floorContent=(LinearLayout) floorLyaout_content.
						findViewById(R.id.reply_floor_content);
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
		 * Only the nickname and the numeric label are set here; the quoted entry's body is drawn
		 * into floorContent separately by getView.
		 */
		public void setText(String nickname,String content,int id){
			try{
				nickName.setText(nickname);
				floorId.setText(id+"");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
	}

	/**
	 * View cache kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	class Holder {
		ImageView avatar;
		TextView nick;
		TextView floor;
		TextView date;
		View rlybtn;
		ReplyFloor reply;
		View line;
		LinearLayout floorLayout;
		/**
		 * Four slots, matching the four floor layouts inflated in every row; index 0 is the
		 * innermost, shown closest to the reply.
		 */
		FloorHolder replyFloor[]=new FloorHolder[4];
		LinearLayout floorMore;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		// On first use the row is inflated and all four slots are wired up; recycled rows reuse
		// the cached Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.flea_market_message_item,null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.flea_market_details_use_head);
			holder.nick = (TextView) convertView.findViewById(R.id.flea_market_details_use_nick);
			holder.floor = (TextView) convertView.findViewById(R.id.flea_message_floor);
			holder.date = (TextView) convertView.findViewById(R.id.flea_goods_message_time);
			holder.rlybtn = convertView.findViewById(R.id.flea_goods_message_post);
			holder.reply = (ReplyFloor) convertView.findViewById(R.id.flea_goods_message_content);
			holder.line = (View) convertView.findViewById(R.id.market_shown_lastline);
			holder.floorLayout=(LinearLayout) convertView.findViewById(R.id.solrano_text_comment_content_id_floor);
			
			holder.replyFloor[0]=new FloorHolder();
			holder.replyFloor[0].floorLyaout = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_one);
			holder.replyFloor[0].floorLyaout_content = (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_one_f);
			
			holder.replyFloor[1]=new FloorHolder();
			holder.replyFloor[1].floorLyaout= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_two);
			holder.replyFloor[1].floorLyaout_content= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_two_f);
			 
			holder.replyFloor[2]=new FloorHolder();
			holder.replyFloor[2].floorLyaout= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_three);
			holder.replyFloor[2].floorLyaout_content= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_three_f);
			 
			holder.replyFloor[3]=new FloorHolder();
			holder.replyFloor[3].floorLyaout= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_four);
			holder.replyFloor[3].floorLyaout_content= (LinearLayout) convertView.findViewById(R.id.ace_layout_floor_four_f);
			
			for(int i=0;i<4;i++){
				holder.replyFloor[i].init();
			}
			holder.floorMore=(LinearLayout) convertView.findViewById(R.id.ace_layout_floor_more_yy);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final RlyFloorBean info = getItem(position);

		if (info != null) {
			final List<RlyBean> floorlist=info.floor;
			// With no entries in the chain, the view is returned without binding any field.
			if(floorlist==null||floorlist.size()==0){
				return convertView;
			}
			int floorsize=floorlist.size();
			// The last entry of the chain is the row's own reply; the entries before it are the
			// quotes it answers.
			final RlyBean floor=floorlist.get(floorsize-1 );
			
			String avatarurl=floor.headimg;
			
			// A reused row may still show another avatar, so the default image is set explicitly
			// when there is no URL.
			if(!TextUtils.isEmpty(avatarurl)){
				CIM.from(context).displayImage(context, holder.avatar, avatarurl, R.drawable.picture_default_large_img, pool, position, null);
			}else{
				holder.avatar.setImageResource(R.drawable.picture_default_large_img);
				
			}
			// The click first stores the whole chain on the activity, so it is in place when the
			// listener receives the reply id.
			if(holder.rlybtn!=null&&refrlylistener!=null){
				holder.rlybtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(detailAct!=null){
							detailAct.floorList=floorlist;
						}
						refrlylistener.onClick(floor.rid);
					}});
			}
			
			holder.nick.setText(floor.nick);
			// The cast to long happens before the division, so the stored date is divided by 1000
			// with integer truncation before conversion.
			holder.date.setText(SystemUtil.getInterval(SystemUtil
					.TimeStamp2Date((long) floor.rlydate / 1000)));
			
			// When the reply's ip field equals this fixed value, the label shows rlycount itself;
			// otherwise it shows rlycount minus position, e.g. 10 replies at position 3 gives 7
			// followed by the floor character.
			if(floor.ip.equals("8.5.2.7")){
				holder.floor.setText(new StringBuilder().append(rlycount).append("楼").toString());
			}else{
				holder.floor.setText(new StringBuilder().append(rlycount-position).append("楼").toString());
			}
			if(usernicklistener!=null){
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						usernicklistener.onClick(floor.userid,floor.nick,floor.headimg);
					}
				});
			}
			
			
			// A chain of one entry has nothing to quote, so the nested area is hidden; longer
			// chains choose the slot count by size below.
			if(floorsize>1){
				//楼中楼
				holder.floorLayout.setVisibility(View.VISIBLE);
				// Hidden first on every bind so a recycled row never keeps the expand button; only
				// the longest-chain branch shows it again.
				holder.floorMore.setVisibility(View.GONE);
				// More than five entries: only the three oldest quotes (indices 0 to 2) are shown,
				// labelled 1 to 3, and the expand button reveals the rest.
				if(floorsize>5){
					holder.replyFloor[0].setVisiable(true);
					holder.replyFloor[1].setVisiable(true);
					holder.replyFloor[2].setVisiable(true);
					holder.replyFloor[3].setVisiable(false);
					try{
						for(int i=0;i<3;i++){
							Log.i("reply floor","i:"+i);
							RlyBean f=floorlist.get(i);
							// Slots are filled in reverse, e.g. index 0 goes to slot 2 labelled 1,
							// and index 2 goes to slot 0 labelled 3, so the oldest quote sits
							// outermost.
							holder.replyFloor[2-i].setText(f.nick, "", i+1);
							holder.replyFloor[2-i].floorContent.removeAllViews();
							if(f.contentlist!=null&&f.contentlist.size()>0){
								if(holder.replyFloor[2-i].floorContent!=null){
									DetailHelper.createContentView(pool, context,"",
												f.contentlist, holder.replyFloor[2-i].floorContent);
								}
							}
							Log.i("reply floor","i:"+i);
						}
						holder.floorMore.setVisibility(View.VISIBLE);
						
						// The listener is re-attached on each bind with this row's own chain and
						// views, replacing any listener left from the row's previous item.
						setHideFloorLayoutListener(
								holder.floorMore, floorlist, holder.reply, holder.floorLayout);
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}else if(floorsize>=5){
					holder.replyFloor[0].setVisiable(true);
					holder.replyFloor[1].setVisiable(true);
					holder.replyFloor[2].setVisiable(true);
					holder.replyFloor[3].setVisiable(true);
					for(int i=0;i<4;i++){
						Log.i("5 reply floor","i:"+i);
						RlyBean f=floorlist.get(i);
						holder.replyFloor[3-i].setText(f.nick, "", i+1);
						holder.replyFloor[3-i].floorContent.removeAllViews();
						if(f.contentlist!=null&&f.contentlist.size()>0){
							if(holder.replyFloor[3-i].floorContent!=null){
								DetailHelper.createContentView(pool, context,"",
											f.contentlist, holder.replyFloor[3-i].floorContent);
							}
						}
						Log.i("5 reply floor","i:"+i);
					}
					
				}else if(floorsize>=4){
					holder.replyFloor[0].setVisiable(true);
					holder.replyFloor[1].setVisiable(true);
					holder.replyFloor[2].setVisiable(true);
					holder.replyFloor[3].setVisiable(false);
					for(int i=0;i<3;i++){
						Log.i("4 reply floor","i:"+i);
						RlyBean f=floorlist.get(i);
						holder.replyFloor[2-i].setText(f.nick, "", i+1);
						holder.replyFloor[2-i].floorContent.removeAllViews();
						if(f.contentlist!=null&&f.contentlist.size()>0){
							if(holder.replyFloor[2-i].floorContent!=null){
							DetailHelper.createContentView(pool, context,"",
										f.contentlist, holder.replyFloor[2-i].floorContent);
							}
						}
						Log.i("4 reply floor","i:"+i);
					}
					
				}else if(floorsize>=3){
					holder.replyFloor[0].setVisiable(true);
					holder.replyFloor[1].setVisiable(true);
					holder.replyFloor[2].setVisiable(false);
					holder.replyFloor[3].setVisiable(false);
					for(int i=0;i<2;i++){
						Log.i("3 reply floor","i:"+i);
						RlyBean f=floorlist.get(i);
						holder.replyFloor[1-i].setText(f.nick, "", i+1);
						holder.replyFloor[1-i].floorContent.removeAllViews();
						if(f.contentlist!=null&&f.contentlist.size()>0){
							if(holder.replyFloor[1-i].floorContent!=null){
								DetailHelper.createContentView(pool, context,"",
											f.contentlist, holder.replyFloor[1-i].floorContent);
							}
						}
						Log.i("3 reply floor","i:"+i);
					}
					
				}else if(floorsize>=2){
					holder.replyFloor[0].setVisiable(true);
					holder.replyFloor[1].setVisiable(false);
					holder.replyFloor[2].setVisiable(false);
					holder.replyFloor[3].setVisiable(false);
					
					RlyBean f=floorlist.get(0);
					holder.replyFloor[0].setText(f.nick, "", 1);
					holder.replyFloor[0].floorContent.removeAllViews();
					if(f.contentlist!=null&&f.contentlist.size()>0){
						if(holder.replyFloor[0].floorContent!=null){
							DetailHelper.createContentView(pool, context,"",
										f.contentlist, holder.replyFloor[0].floorContent);
						}
					}
				}
			}else{
				// Single-entry chain: no quoted area for this row.
				holder.floorLayout.setVisibility(View.GONE);
			}
			
			Log.i(" floor.contentlist","position:"+position);
			// The reply's own content is drawn into the ReplyFloor view on every bind, emptied first
			// so a reused row does not show it twice.
			if(holder.reply!=null)holder.reply.removeAllViews();
			if(floor.contentlist!=null&&floor.contentlist.size()>0){
				if(holder.reply!=null){
					DetailHelper.createContentView(pool, context,"",
								floor.contentlist, holder.reply);
				}
			}
		}

		return convertView;
	}
	//楼中楼(点击 展开更多楼层)
	public ViewGroup  setHideFloorLayoutListener(
			final LinearLayout hideFloorLayout, final List<RlyBean> list,
			final LinearLayout replyFloor,final LinearLayout nowFloor){
		// Makes the more button expand in place: the fixed slots are hidden and the full quote
		// chain is built into the reply's content view. Any failure, including an Error, shows a
		// toast instead.
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================1");
		hideFloorLayout.setClickable(true);
		hideFloorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(list != null && list.size() > 0 && replyFloor != null){
					try{
						// addOneReplyView inserts at index 0, so the expanded chain appears above
						// the reply's existing content; it is cleared on the next bind of this
						// row.
						addOneReplyView(list, list.size(), replyFloor);
						hideFloorLayout.setVisibility(View.GONE);
						nowFloor.setVisibility(View.GONE);
						replyFloor.setVisibility(View.VISIBLE);
					}catch(Error | Exception e){
						Msg.show(context, "暂时无法获取更多的回复");
					}
				}else{
					Msg.show(context, "暂时无法获取更多的回复");
				}
				
			}
		});
		return hideFloorLayout;
	}
	
	//楼中楼(点击四楼以下的 ‘更多回复’查看 所有楼层)
	public ViewGroup  initHideFloorLayout(final List<RlyBean> list , final LinearLayout replyFloor){
		// Inflates a standalone expand button; unlike the in-row version, its click empties
		// replyFloor before rebuilding the chain into it.
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================0");
		ViewGroup hideFloorLayout = (ViewGroup) mInflater.inflate(R.layout.phone_ace_comment_item_hide_floor, null);
		Log.e("hideFloorLayout  btn ", "hideFloorLayout  cilck================1");
		hideFloorLayout.setClickable(true);
		hideFloorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(list != null && list.size() > 0 && replyFloor != null){
					try{
						replyFloor.removeAllViews();
						addOneReplyView(list, list.size(), replyFloor);
					}catch(Error | Exception e){
						Msg.show(context, "暂时无法获取更多的回复");
					}
				}else{
					Msg.show(context, "暂时无法获取更多的回复");
				}
				
			}
		});
		return hideFloorLayout;
	}
	//楼中楼，加载所有楼层
	public void addOneReplyView(List<RlyBean> floorlist, int floorsize , LinearLayout replyFloor){
		// Builds every quoted entry, indices 0 to floorsize-2, as a fresh ReplyFloorAdapter view
		// and nests them, each newer quote wrapping the one before. Quotes more than two steps
		// older than the newest are stacked flat in one collapsed box at the centre.
		ReplyFloorAdapter floorAdapter = new ReplyFloorAdapter(context,pool);
		floorAdapter.setList(floorlist);
		ViewGroup vg_cur = null;
		ViewGroup vg_last = null;
		LinearLayout misslayout = null;		//5楼以上 折叠框
		// startsub is the index of the newest quote; the last chain entry, the reply itself, is
		// left out.
		int startsub = floorsize - 2;
		for (int i = 0; i <= startsub; i++) {
			View v = floorAdapter.getView(i, null, null);
			ViewGroup tmp = (ViewGroup) v;
			if (tmp == null) {
				continue;
			}
			// cur_sub counts steps back from the newest quote, e.g. with floorsize 7, startsub is
			// 5, so i=0 gives cur_sub 5 and i=5 gives cur_sub 0.
			int cur_sub = startsub - i;
			boolean ismaxfloor = cur_sub >= 2;
			// The flat box is created once, on the first entry at three or more steps back, so
			// short chains never create it.
			if(ismaxfloor && misslayout == null){
				misslayout = new LinearLayout(context);
				misslayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams ppp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				misslayout.setLayoutParams(ppp);
			}
			// Every quote except the newest gets a small margin so each nested frame shows inside
			// the one that wraps it.
			if(i != startsub){
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
				int margin = (int)SystemUtil.getDimension(context, 2);
				params.setMargins(margin, margin, margin, margin);			//margin 为上下左右边框的留白
				tmp.setLayoutParams(params);	
			}
			
			// At two steps back the flat box becomes the item to wrap next; in the floorsize 7
			// example, quotes 0 to 2 go into the box, quote 3 wraps the box, quote 4 wraps quote
			// 3, and quote 5 wraps quote 4.
			if(ismaxfloor && cur_sub == 2){		//5楼以上 折叠框层
				vg_last = misslayout;		
			}
			// Entries three or more steps back go flat into the box in chain order; the others
			// each wrap the previous frame at child index 0, above their own content.
			if(ismaxfloor && cur_sub != 2){
				misslayout.addView(tmp,misslayout.getChildCount());
			}else{
				vg_cur = tmp;
				if(vg_last != null){			//折叠框层 进行叠加
					vg_cur.addView(vg_last, 0);
				}
				vg_last = vg_cur;
			}
			System.out.println("最高楼层 : " + i);
		}
		
		// vg_cur ends as the newest quote, which now contains all the rest; it is placed first in
		// replyFloor, and replyFloor's layout params are replaced with a top-left margin.
		if(vg_cur != null && replyFloor != null){
			replyFloor.addView(vg_cur, 0);
			int margin = (int)SystemUtil.getDimension(context, 5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			params.setMargins(margin, margin, 0, 0);			//margin 为上下左右边框的留白
			replyFloor.setLayoutParams(params);	
		}
	}

	/**
	 * Called with the id of the row's reply when its reply button is clicked.
	 */
	public interface ReferenceReply {
		public void onClick(int rid);
	}
	
	private ReplyUserNick usernicklistener;
	
	/**
	 * Called with the poster's id, nickname and avatar URL when a row's avatar is clicked.
	 */
	public interface ReplyUserNick {
		public void onClick(int userId, String nick,String headurl);
	}
	
	private DetailHelper.CreateContentViewOver overlistener=new DetailHelper.CreateContentViewOver(){
		@Override
		public void onOver() {
			
		}
		
	};
	
}
