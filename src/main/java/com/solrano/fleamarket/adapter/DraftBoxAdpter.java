/*
 * Binds a list of Article drafts to rows that show a title, progress and a send-control button,
 * and changes each article's upload state from its row. A button click either stops an article
 * whose topic status is 1, or queues it on SendService.queue and starts SendService. A stop saves
 * the new state through ArticleAdo and sends a stop broadcast. A long press opens a small popup
 * whose delete action calls showDeleteDialog, which removes the article from this adapter's list,
 * the database and SendingActivity's list. The adapter works on the list object the caller passes
 * in, which setList can replace.
 */
package com.solrano.fleamarket.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.fleamarket.SendingActivity;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.fleamarket.bean.Article;
import com.solrano.fleamarket.send.SendHelper;
import com.solrano.fleamarket.send.SendService;
import com.solrano.fleamarketfs.R;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;

import java.util.List;

public class DraftBoxAdpter extends BaseAdapter {
	public  static final String TAG = "DraftBoxAdpter";
	public List<Article> list;
	public Activity context;
	public  String key = "";
	
	/**
	 * Only the constructors that take a list create this inflater, and getView inflates rows with
	 * it.
	 */
	LayoutInflater inflater;
	
	public DraftBoxAdpter(Activity context){
		this.context = context;
		
	}
	public DraftBoxAdpter(Activity context , List<Article> list){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public DraftBoxAdpter(Activity context , List<Article> list,String key){
		this.list = list;
		this.context = context;
		this.key = key;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		System.out.println( list.size()+"  =getCount.......");
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(position+"  getview.......size:"+list.size());
		final ViewHandler vh ;
		
		if(convertView != null){
			vh = (ViewHandler) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.ace_post_out_box_item, null);
			vh = new ViewHandler();
			vh.title = (TextView) convertView.findViewById(R.id.ace_outbox_send_file_name_id);
			vh.content = (TextView) convertView.findViewById(R.id.outbox_textView); 
			vh.btn = (Button) convertView.findViewById(R.id.ace_outbox_btn_repost_id);
			vh.tv_fail = (TextView) convertView.findViewById(R.id.outbox_textView_failure_id);
			vh.pbar = (ProgressBar) convertView.findViewById(R.id.ace_outbox_send_progress_bar_id);
			// rate is shown with a percent sign, so the bar's scale is set to 0–100 once, when the
			// row is built.
			vh.pbar.setMax(100);
			vh.layout = (LinearLayout) convertView.findViewById(R.id.id_ly_cc);
			convertView.setTag(vh);
		}
		final Article m = list.get(position);
		if(m != null){
			if(StringUtils.isEmpty(m.topicBean.title)){
				vh.title.setText(R.string.tips_no_title);
			}else{
				vh.title.setText(m.topicBean.title);
			}
			// Status 1 shows progress and a stop button, and status 5 shows progress and a resend
			// button. Any other status shows the failure text with the rate, so rate 40 shows the
			// fail label followed by 40%.
			if(m.topicBean.status == 1){
				vh.content.setVisibility(View.VISIBLE);
				vh.content.setText(context.getString(R.string.post_speed_text) + m.rate +"%");  //*************速度
				vh.pbar.setProgress(m.rate);
				vh.tv_fail.setVisibility(View.GONE);
				vh.btn.setText(R.string.btn_send_stop);
				
			}
				else if(m.topicBean.status == 5){
				vh.content.setVisibility(View.VISIBLE);
				vh.content.setText(context.getString(R.string.post_speed_uploaded) + m.rate +"%");  //*************速度
				vh.pbar.setProgress(m.rate);
				vh.tv_fail.setVisibility(View.GONE);
				vh.btn.setText(R.string.btn_send_resend);
			}else{
				vh.content.setVisibility(View.GONE);
				
				vh.pbar.setProgress(m.rate);
				vh.tv_fail.setVisibility(View.VISIBLE);
				vh.tv_fail.setText(context.getString(R.string.post_send_fail_tx)+m.rate+"%");
				vh.btn.setVisibility(View.VISIBLE);
				vh.btn.setText(R.string.btn_send_resend);
				Log.e(TAG,  "R.drawable.post_ico_cant_send ----   state"+m.topicBean.status);
			}
			// A new listener is set on every bind, so it acts on the article at the current
			// position rather than one from an earlier use of this row.
			vh.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("重发........................"+m.topicBean.status);
					
					if(m.topicBean.status == 1){
						// 正在发送 时 ， 点击button 后  点击 视为 停止发送
						m.setArticleState(5);
						ArticleAdo ado = new ArticleAdo(context);
						ado.updateDraft2TopicBean(m);
						Log.w(TAG, "发送广播...stop send.........");
						sendStopBroadcast();
						Log.e(TAG, "sendBroadcast 停止上传......"+ m.topicBean.id +m.topicBean.title);
						LogUtil.writeLog( TAG +"sendBroadcast 停止上传...."+" "+ m.topicBean.id +m.topicBean.title);
						notifyDataSetChanged();
					}else if(m.topicBean.status != 2){
					System.out.println("=========继续send=========================");
					if(SystemUtil.isHaveNetwork(context)){
						// The state is set before the article is queued, and notifyDataSetChanged
						// then redraws the row from it.
						m.setArticleState(1);
						SendService.queue.offer(m); //注意不能用put阻塞，会导致ui卡死的。
						Intent serviceIntent = new Intent(context, SendService.class);
						context.startService(serviceIntent);
						notifyDataSetChanged();
					}else{
						ToastUtil.showToast(context, R.string.tips_no_result_no_network);
					} 
					}
					
				}
			});
				
				
			// The long-press listener sits on the inner layout, not on the whole row.
			vh.layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					
					Log.e(TAG, "长按===============");
					if(m.topicBean.status == 1){
						//正在发送的不能删除
						ToastUtil.showToast(context, R.string.tip_sending_no_del);
					}else{
						
					
					
					View dview = inflater.inflate(R.layout.point_subnav, null);
					
					PopupWindow popupWindow = new PopupWindow(context);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					
					DisplayMetrics dm = new DisplayMetrics(); 
					context.getWindowManager().getDefaultDisplay().getMetrics(dm);
					 int w = dm.widthPixels;
					// The popup is half the screen width and 50dp high, and it can be dismissed by
					// a touch outside it.
					popupWindow.setWidth(w /2);
					popupWindow.setHeight(SystemUtil.dip2px(context, 50));
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setContentView(dview);
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					// tap shifts the popup right by half the leftover width. On a 1080px screen
					// the popup is 540px wide and tap is 270px, which centers it when the anchor
					// starts at the left edge.
					int tap = (w - popupWindow.getWidth())/2;
					// An offset of 10dp minus the anchor height lifts the popup from below the
					// anchor to 10dp under its top.
					popupWindow.showAsDropDown(view,tap,SystemUtil.dip2px(context, 10) - view.getHeight());
					dview.findViewById(R.id.delete_text).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDeleteDialog(m);
							popupWindow.dismiss();
						}
					});
					}
					// Returning false reports the long press as not consumed.
					return false;
				}
			});

		}
		return convertView;
	}
	
	
	
	/**
	 * Holds a row's child views in its tag, so a reused row skips findViewById.
	 */
	public class ViewHandler{
		public TextView title;
		public TextView content;
		public Button btn;
		public TextView tv_fail;
		public ProgressBar pbar; 
		public LinearLayout layout;
	}
	
	
	public void setList(List<Article> list){
		this.list = list;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	/**
	 * 删除草稿
	 */
	public void showDeleteDialog( final  Article article){
		try{
			// Locking on the list object guards the removal against other code that synchronizes
			// on the same list.
			synchronized (list) {
				list.remove(article);		
			}
			
			if(article.topicBean.status == 1){
				//如果有正在发送的,就停止它。
				sendStopBroadcast();
			}
			ArticleAdo ado = new ArticleAdo(context);
			ado.deleteDraft(article);
		
			SendingActivity.removeArticle2List(article);
			SendHelper.sendSizeBroadcast(context, SendingActivity.articleList.size(), -1);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		notifyDataSetChanged();
	
	
}
	
	/**
	 * The broadcast carries only the send extra with value 9, and no article id.
	 */
	public void sendStopBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.solrano.action.broadcast");
		intent.putExtra("send", 9);
		context.sendBroadcast(intent);
		
	}

}
