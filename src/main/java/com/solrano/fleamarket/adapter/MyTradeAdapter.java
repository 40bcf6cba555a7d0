/*
 * Shows a list of trade topics, one row per TopicBean. The list comes in through setList and can
 * grow through add. setList must run before the first row is drawn, because the row inflater is
 * only created there. Rows that are the current user's own posts get a fold-out menu for edit,
 * close and delete. Edit opens EditPostAct through the Activity. Close and delete each ask for
 * confirmation in a DialogBox and then run a background task. A successful delete drops the row
 * and refreshes the list. Rows in the favourites list get a button that opens a web page instead.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.fleamarket.DialogBox;
import com.solrano.fleamarket.EditPostAct;
import com.solrano.fleamarket.TradeDetailAct;
import com.solrano.fleamarket.task.DelTopicTask;
import com.solrano.fleamarket.task.TopicOverTask;
import com.solrano.fleamarket.util.CIM;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.BasePageBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 本adapter被 我发表的，我擅长的，我买到的，我卖出的等  界面使用
 */
public  class MyTradeAdapter extends BaseAdapter{

	private   Resources resources = null;
	private   List<TopicBean> list = null;

	private   Context context;
	private   LayoutInflater mInflater;
	private   ListView listview ;
	/**
	 * Copied from UserBean.userid when the adapter is built and sent with delete requests; the
	 * ownership check in getView reads UserBean.userid afresh instead.
	 */
	private   int  userid;
	private   ExecutorService pool;
	private   int  typeid;
	/**
	 * Holds the host Activity used to start the edit screen for a result.
	 */
	private WeakReference<Activity> weak;

	private   int    recordid;//当前记录所属的类别，3为我的收藏
	/**
	 * 构造
	 * @param _context   调用者的context
	 * @param _listview  需要缓冲图片,则传入对应ListView
	 * @param pool    线程池
	 * @param _typeid
	 * @param recordid
	 */
	public MyTradeAdapter(Context _context, ListView _listview, ExecutorService pool, int _typeid, int recordid){
		this.context = _context;
		this.listview = _listview;
		this.resources = context.getResources();
		this.userid=UserBean.userid;
		this.pool = pool;
		this.typeid = _typeid;
		this.recordid = recordid;
		// The cast needs an Activity as the context; any other Context throws ClassCastException
		// here.
		weak = new WeakReference<Activity>((Activity)context);
	}
	
	/**
	 * Keeps the caller's list object itself, so later add calls change that same list.
	 */
	public void setList(List<TopicBean> _list){
		this.list = _list;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	public void update(){
		super.notifyDataSetChanged();
	}

	/**
	 * Does nothing while no list is set; it does not notify the view, so callers follow with
	 * update().
	 */
	public void add(TopicBean info){
		if(null !=  this.list){
			this.list.add(info);
		}
	}

	/**
	 * 刷新指定id的标题,显示编辑后的标题
	 */
	public void change(int topicid,String _title){
		// Renames only the first row with a matching topicid and does not redraw; the caller must
		// call notifyDataSetChanged afterwards.
		if(this.list != null){
			for(int i = 0; i < this.list.size();i++){
				TopicBean bean = this.list.get(i);
				if(topicid == bean.topicid){
					bean.title = _title;
					break;
				}
			}
		}
	}
	
	public void add(List<TopicBean> _list){
		// A null or empty input, or no list set yet, leaves the list unchanged.
		if(null !=  _list && _list.size() > 0 && null !=  this.list){
			for(TopicBean info : _list){
				add(info);
			}
		}
	}

	@Override
	public int getCount() {
		// With no list set the view gets zero rows, so getItem is never reached on a null list.
		return list == null? 0 : list.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids move when a row before them is removed.
		return position;
	}


	public void remove(int position) {
		if(this.list != null){
			try {
				// An out-of-range position is caught and printed, and the list stays as it was.
				this.list.remove(position);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// View holder pattern: child views are looked up once per new row and reused from the tag
		// on recycled rows.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.flea_market_mine_item,null);
			holder = new Holder();
			holder.pic = (ImageView)convertView.findViewById(R.id.market_shown_pic);//图片
			holder.title= (TextView)convertView.findViewById(R.id.market_goods_description);
			holder.location = (TextView)convertView.findViewById(R.id.goods_location_id);
			holder.publishtime = (TextView)convertView.findViewById(R.id.item_information_published);
			holder.hideimg=(ImageView)convertView.findViewById(R.id.flea_market_mine_hide);
			holder.updownbtn=(ImageButton)convertView.findViewById(R.id.flea_market_mine_bnt_more);
			holder.update = convertView.findViewById(R.id.flea_mine_item_btn_modify);
			holder.delete = convertView.findViewById(R.id.flea_mine_item_btn_delete);
			holder.shown = convertView.findViewById(R.id.flea_mine_item_btn_shown);
			holder.over = convertView.findViewById(R.id.flea_mine_item_btn_jietie);
			holder.operationlayout = convertView.findViewById(R.id.flea_mine_item_menu_lly);
			holder.piclayout=convertView.findViewById(R.id.market_shown_pic_layou_id);

			holder.leftline=convertView.findViewById(R.id.flea_market_mine_bnt_leftline);

			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
        final TopicBean info = getItem(position);
		if(info != null){
			View view = convertView.findViewById(R.id.mytrade_item);
			if(view != null){
				// The listener is set again on every bind so that it opens the topic now shown in
				// this recycled row.
				view.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						int topicid = info.topicid;
						Intent intent = new Intent(context, TradeDetailAct.class);
						intent.putExtra("topicid", topicid);
						intent.putExtra("from", 2);
						context.startActivity(intent);
					}
					
				});
			}

			String imageUrl = "";
			Drawable drawable = null;
			// Each cid from 25 to 28 picks a tag icon; any other cid leaves drawable null.
			switch(info.cid){
				case 25://购
					drawable = resources.getDrawable(R.drawable.ico_tag_gou_img);
					break;
				case 26://收
					drawable = resources.getDrawable(R.drawable.ico_tag_shou_img);
					break;
				case 27://换
					drawable = resources.getDrawable(R.drawable.ico_tag_huan_img);
					break;
				case 28://见
					drawable = resources.getDrawable(R.drawable.ico_tag_jianzheng_img);
					break;
			}
			//默认隐藏下拉菜单
			holder.operationlayout.setVisibility(View.GONE);
			//默认是收起
			holder.updownbtn.setImageResource(R.drawable.flea_ico_item_more_open);

			// Menu state and icons are reset on every bind so a recycled row does not keep the
			// state of the row it showed before.
			holder.title.setText(info.title);
			holder.location.setCompoundDrawables(null, null, null, null);
			// The location field shows the age of the post: credate/1000 goes through
			// TimeStamp2Date and getInterval, and any icon on it is removed.
			holder.location.setText(SystemUtil.getInterval(SystemUtil.TimeStamp2Date(info.credate/1000)));
			 imageUrl = info.prevpath;
			holder.publishtime.setVisibility(View.GONE);
			if(drawable != null){
				// setCompoundDrawables draws nothing for a drawable with empty bounds, so its
				// intrinsic size is set first.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				holder.title.setCompoundDrawables(drawable, null, null, null);
			}else{
				// Clears any tag icon left on a recycled row.
				holder.title.setCompoundDrawables(null, null, null, null);
			}

			if(!TextUtils.isEmpty(imageUrl)){
				// Loads prevpath into the picture on the shared pool, with default_show_pic as
				// placeholder; the row position is passed along with it.
				CIM.from(context).displayImage(context, holder.pic,imageUrl, R.drawable.default_show_pic,pool,position,null);
				holder.piclayout.setVisibility(View.VISIBLE);
				holder.pic.setVisibility(View.VISIBLE);
			}else{
				// With no preview path, both the picture and its frame are hidden.
				holder.piclayout.setVisibility(View.GONE);
				holder.pic.setVisibility(View.GONE);
			}
			// The menu is offered only for the user's own topics, when typeid is 0 (my posts, per
			// setFlag) and the list is not favourites (recordid 3).
			if(info.userid == UserBean.userid && typeid == 0 && recordid != 3){ //个人中心
              //展开箭头，显示 编辑、结贴、删除 按钮
				holder.updownbtn.setVisibility(View.VISIBLE);
				holder.leftline.setVisibility(View.VISIBLE);
				// A final copy lets the click listener reach this row's views.
				final Holder holdertemp=holder;
				holder.updownbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles the menu by whether it is showing, and swaps the arrow icon to
						// match.
						if (holdertemp.operationlayout.isShown()){//当前，显示，点击，隐藏
							holdertemp.operationlayout.setVisibility(View.GONE);
							holdertemp.updownbtn.setImageResource(R.drawable.flea_ico_item_more_open);
						}else{
							holdertemp.operationlayout.setVisibility(View.VISIBLE);
							holdertemp.updownbtn.setImageResource(R.drawable.flea_ico_item_more_closed);
						}
					}
				});

				holder.over.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						overtopic(info);
					}
				});
				holder.delete.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						deltopic(info,position);
					}
				});
				holder.update.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Activity act = weak.get();
						Intent intent = new Intent(context, EditPostAct.class);
						if (null != info) {
							intent.putExtra("topicid", info.topicid);
							intent.putExtra("title", info.title);
							intent.putExtra("cid", info.cid);
						}
						// Request code 100 comes back to that Activity's onActivityResult, not to
						// this adapter.
						act.startActivityForResult(intent, 100);
					}
				});
			}else if(recordid == 3){ //我的收藏，显示取消收藏的按钮
				// In favourites the arrow button gets a delete icon, and tapping it opens a web
				// page carrying UserBean.lxt.
				holder.updownbtn.setImageResource(R.drawable.click_delete_item);
				holder.updownbtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String  uri2 = "https://club.example/favorite/index.aspx?urlid2=39946&phone=1&cd=0&_r=25130128&vs=0&lxt="+UserBean.lxt;
						SystemUtil.openWebSiteV2(context, uri2);
					}
				});
				return convertView;
			}else{ //别人的主题不显示操作按钮
				// On other users' topics the menu button and its divider are hidden.
				holder.updownbtn.setVisibility(View.GONE);
				holder.leftline.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Asks for confirmation and then sends TopicOverTask for the topic. Whatever the result, it
	 * shows result.msg, or a fixed text when there is no result, and then closes the dialog. The
	 * list rows are left as they are.
	 */
	private void overtopic(TopicBean info){
		final DialogBox dialogbox = new DialogBox((Activity)context);
		dialogbox.setCancelText("取消");
		dialogbox.setOkText("确定");
		dialogbox.setTitle("提示");
		dialogbox.setMessage("你确定结贴吗?");
		// A final copy so the listener can reach the parameter.
		final TopicBean infotemp=info;
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick(){
			@Override
			public void onOk() {
				TopicOverTask task = new TopicOverTask((Activity)context);
				task.setContext(context).setTopid(infotemp.topicid);
				task.setListener(new TopicOverTask.PostTopicOver(){
					@Override
					public void onOver(BasePageBean result) {
						if(result != null){
							if(result.errortype>0){
								Msg.show(context, result.msg);
							}else{
								Msg.show(context, result.msg);
							}
						}else{
						    Msg.show(context, "删除失败");
						}
						dialogbox.dialogMiss();
					}
				});
				task.exec();
			}
			@Override
			public void onCancel() {
				dialogbox.dialogMiss();
			}
		});
	}
	/**
	 * Asks for confirmation and then sends DelTopicTask with the stored userid and the topicid.
	 * When errortype is 0 or less, it removes the row at the position captured when the row was
	 * bound and redraws the list. On an error or no result it shows a message, and the dialog is
	 * closed in every case.
	 */
	private void deltopic(final TopicBean info,final int position){
		final DialogBox dialogbox = new DialogBox((Activity)context);
		dialogbox.setCancelText("取消");
		dialogbox.setOkText("确定");
		dialogbox.setTitle("提示");
		dialogbox.setMessage("你确定删除吗?");
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick(){
			@Override
			public void onOk() {
				DelTopicTask task = new DelTopicTask((Activity)context);
				Log.i("cj", userid+"___"+info.topicid);
				task.setContext(context).setParams(userid, info.topicid).setListener(new DelTopicTask.DelTopicOver(){

					@Override
					public void onOver(BasePageBean result) {
						if(result != null){
							if(result.errortype>0){
								Msg.show(context, result.msg);
							}else{
								// 删除成功，从列表中移除并刷新
								remove(position);
								update();
							}
						}else{
						    Msg.show(context, "删除失败");
						}
						dialogbox.dialogMiss();
					}
				}).exec();
			}
			@Override
			public void onCancel() {
				dialogbox.dialogMiss();
			}
		});
	}

	/**
	 * Child views of one row, stored as the row view's tag.
	 */
	class Holder{
		ImageView pic;
		TextView title;
		TextView location;
		TextView publishtime;
		ImageView hideimg;
		ImageButton updownbtn;
		View update;
		View delete;
		View shown;
		View over;
		View operationlayout;
		View piclayout;
		View leftline;

	}
}
