/*
 * Binds draft and outgoing Article rows into a list and turns row taps into send, stop, edit and
 * delete actions. getView fills a recycled ViewHandler from each article's topicBean.status and
 * rate, then attaches fresh listeners that capture that row's article. Sending goes through the
 * static SendService.queue plus startService, and stopping goes through a broadcast. Both move
 * articles between SendingActivity's static lists, so those lists, the queue and the database row
 * stay in step only if their calls run in the order shown. The optional Handler set through
 * setHandler is told when a draft leaves for sending.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendHelper;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;

import java.util.List;

public class DraftBoxAdpter extends BaseAdapter {
	public static final String TAG = "DraftBoxAdpter";
	/**
	 * The adapter reads this list directly, so a caller that changes it or swaps it through
	 * setList must call notifyDataSetChanged.
	 */
	public List<Article> list;
	public String key = "";
	LayoutInflater inflater;
	public Activity context;
	/**
	 * Optional; when null, the draft-send path simply skips its message 1000.
	 */
	Handler handler;

	public DraftBoxAdpter(Activity context) {
		super();
		this.context = context;
	}

	public DraftBoxAdpter(Activity context, List<Article> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public DraftBoxAdpter(Activity context, List<Article> list, String key) {
		super();
		this.list = list;
		this.context = context;
		this.key = key;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		System.out.println(list.size() + "  =getCount.......");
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

		ViewHandler vh;
		// Recycled rows keep their ViewHandler in the view tag, so findViewById runs once per
		// inflated row.
		if (convertView != null) {

			vh = (ViewHandler) convertView.getTag();

		} else {

			convertView = inflater.inflate(R.layout.ace_post_out_box_item, null);

			vh = new ViewHandler();

			vh.title = (TextView) convertView.findViewById(R.id.ace_outbox_send_file_name_id);
			vh.content = (TextView) convertView.findViewById(R.id.outbox_textView);
			vh.btn = (Button) convertView.findViewById(R.id.ace_outbox_btn_repost_id);
			vh.tv_fail = (TextView) convertView.findViewById(R.id.outbox_textView_failure_id);
			vh.pbar = (ProgressBar) convertView.findViewById(R.id.ace_outbox_send_progress_bar_id);
			// Progress is a percentage, so article.rate is read as 0 to 100.
			vh.pbar.setMax(100);
			vh.layout = (LinearLayout) convertView.findViewById(R.id.id_ly_cc);

			convertView.setTag(vh);

		}
		final Article article = list.get(position);
		// A null entry leaves the row with whatever contents the recycled view already had.
		if (article != null) {
			if (StringUtils.isEmpty(article.topicBean.title)) {
				vh.title.setText(R.string.tips_no_title);
			} else {
				vh.title.setText(article.topicBean.title);
			}
			// Status picks the row's look: 1 shows progress with a stop button, 5 and 0 show the
			// uploaded percentage with resend or send, and any other value shows failure text with
			// the rate and a resend button.
			if (article.topicBean.status == 1) {
				vh.content.setVisibility(View.VISIBLE);
				vh.content
						.setText(context.getString(R.string.post_speed_text) + article.rate + "%");
				vh.pbar.setProgress(article.rate);
				vh.tv_fail.setVisibility(View.GONE);
				vh.btn.setText(R.string.btn_send_stop);

			} else if (article.topicBean.status == 5) {
				vh.content.setVisibility(View.VISIBLE);
				vh.content.setText(context.getString(R.string.post_speed_uploaded) + article.rate + "%");
				vh.pbar.setProgress(article.rate);
				vh.tv_fail.setVisibility(View.GONE);
				vh.btn.setText(R.string.btn_send_resend);

			} else if (article.topicBean.status == 0) {
				vh.content.setVisibility(View.VISIBLE);

				vh.content.setText(context.getString(R.string.post_speed_uploaded) + article.rate + "%");

				vh.pbar.setProgress(article.rate);
				vh.tv_fail.setVisibility(View.GONE);
				vh.btn.setText("发送");
			} else {
				vh.content.setVisibility(View.GONE);
				vh.pbar.setProgress(article.rate);
				vh.tv_fail.setVisibility(View.VISIBLE);
				vh.tv_fail.setText(context.getString(R.string.post_send_fail_tx) + article.rate + "%");
				// Only this branch forces the button visible.
				vh.btn.setVisibility(View.VISIBLE);
				vh.btn.setText(R.string.btn_send_resend);
				Log.e(TAG, "R.drawable.post_ico_cant_send ----   state" + article.topicBean.status);
			}

			// Listeners are replaced on every bind, so a recycled row never acts on the article it
			// showed before.
			vh.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("重发........................" + article.topicBean.status);

					// While sending (status 1), a tap marks the article 5 and saves it to the
					// database before the stop broadcast goes out.
					if (article.topicBean.status == 1) {
						article.setArticleState(5);
						ArticleAdo ado = new ArticleAdo(context);
						ado.updateDraft2TopicBean(article);
						Log.w(TAG, "发送广播...stop send........." );

						sendStopBroadcast();

						Log.e(TAG, "sendBroadcast 停止上传......" + article.topicBean.id + article.topicBean.title);
						LogUtil.writeLog("DraftBoxAdpter"+"sendBroadcast 停止上传.... " + article.topicBean.id + article.topicBean.title);

						notifyDataSetChanged();
					} else {
						if (article.topicBean.status == 0) {

							// Drafts must pass the length rules first; a failing check shows its
							// toast and nothing else happens.
							if (validateLength(article.topicBean.title, article.topicBean.content)) {

								// The article moves from the draft list to the sending list and is
								// marked 1 before it is queued, so the queued object already
								// carries the sending state when startService runs.
								SendingActivity.removeArticle2List_caogao(article);
								notifyDataSetChanged();

								SendingActivity.addArticle2List(article);

								article.setArticleState(1);

								SendService.queue.offer(article);

								Intent intent1 = new Intent(context, SendService.class);

								context.startService(intent1);

								if (handler != null) {
									// draft sent message
									handler.obtainMessage(1000).sendToTarget();
									Log.v("kj", " handler.obtainMessage(SendingActivity.MSG_caogao_send");
								}
							}
						} else if (article.topicBean.status != 2) {
							System.out.println("=========继续send=========================");
							if (SystemUtil.isHaveNetwork(context)) {

								article.setArticleState(1);

								SendService.queue.offer(article);

								Intent intent1 = new Intent(context, SendService.class);

								context.startService(intent1);

								notifyDataSetChanged();
							} else {
								ToastUtil.showToast(context, R.string.tips_no_result_no_network);
							}
						}
					}

				}
			});

			vh.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("listView_draft click...................");

					// Sending articles cannot be edited; any other article is detached from both
					// lists and opened in the editor.
					if (article.topicBean.status == 1) {
						ToastUtil.showToast(context, R.string.tip_sending_no_edit);
					} else {
						editArticle(article);
					}
				}
			});
			vh.layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					Log.e(TAG, "长按===============");

					if (article.topicBean.status == 1) {
						ToastUtil.showToast(context, R.string.tip_sending_no_del);
					} else {
						final View dview = inflater.inflate(R.layout.point_subnav, null);
						final PopupWindow popupWindow = new PopupWindow(context);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						DisplayMetrics dm = new DisplayMetrics();
						context.getWindowManager().getDefaultDisplay().getMetrics(dm);
						// 获取屏幕的宽度像素
						int width = dm.widthPixels;
						
						// The popup is half the screen wide and centred: on a 1080 px screen it is
						// 540 px wide, with an x offset of (1080 - 540) / 2 = 270.
						popupWindow.setWidth(width/2);

						popupWindow.setHeight(SystemUtil.dip2px(context, 50f));
						popupWindow.setOutsideTouchable(true);
						popupWindow.setFocusable(true);
						popupWindow.setContentView(dview);
						popupWindow.setAnimationStyle(R.style.popwin_anim_style);
						int centerXOfLayout = (width - popupWindow.getWidth()) / 2;

						int margin_bottom = SystemUtil.dip2px(context, 10f);
						// showAsDropDown places the popup under the row, and subtracting the row
						// height lifts it back so its top sits margin_bottom below the row's top;
						// for example, a 150 px row with a 30 px margin gives yoff -120.
						int yoff = margin_bottom - v.getHeight();

						popupWindow.showAsDropDown(v, centerXOfLayout, yoff);
						dview.findViewById(R.id.delete_text).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showDeleteDialog(article);
								popupWindow.dismiss();

							}
						});
					}
					// Returning true consumes the long press, so the row click does not also
					// fire on release.
					return true;
				}
			});

		}

		return convertView;
	}

	private void editArticle(Article article) {
		// The removal and refresh run while holding the list's lock; the editor starts after the
		// lock is released, with mode 6 and the topic id.
		synchronized (list) {

			SendingActivity.removeArticle2List(article);

			SendingActivity.removeArticle2List_caogao(article);

			notifyDataSetChanged();

		}
		Intent i = new Intent(context, WriteTopicActivity.class);
		i.putExtra("intent", 6); // 编辑草稿
		i.putExtra("id", article.topicBean.id);

		context.startActivity(i);

	}

	public class ViewHandler {
		public TextView title;
		public TextView content;
		public LinearLayout layout;
		public Button btn;
		public ProgressBar pbar;
		public TextView tv_fail;
	}

	public void setList(List<Article> list) {
		this.list = list;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Deletes at once, with no confirmation step: it stops an active send, removes the database
	 * draft and the sending-list entry, then broadcasts the new sending count with -1. Any
	 * exception is printed, and the list is still refreshed after the catch.
	 */
	public void showDeleteDialog(final Article article) {

		try {
			if (article.topicBean.status == 1) {

				sendStopBroadcast();
			}

			ArticleAdo ado = new ArticleAdo(context);

			ado.deleteDraft(article);

			SendingActivity.removeArticle2List(article);
			notifyDataSetChanged();
			SendHelper.sendSizeBroadcast(context, SendingActivity.articleList.size(), -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	/**
	 * Broadcast with "send" = 9 on action com.solrano.action.broadcast, used as the stop request.
	 */
	public void sendStopBroadcast() {

		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("com.solrano.action.broadcast");
		intentBroadcast.putExtra("send", 9);
		context.sendBroadcast(intentBroadcast);
	}

	/**
	 * Maps a type id to its name by scanning the first four entries of Constant.article_type_id;
	 * an id with no match falls back to index 0.
	 */
	public String getname(int cid) {
		int pos = 0;
		for (int i = 0; i < 4; i++) {
			if (cid == Constant.article_type_id[i]) {
				pos = i;
				break;
			}
		}
		return Constant.article_type[pos];
	}

	/**
	 * 校验标题和内容的字数是否合理
	 *
	 * @return 通过校验 true，不通过 false
	 */
	public boolean validateLength(String title, String content) {
		// Checks stop at the first failure, so only one toast appears; for example, a 2-character
		// title fails the minimum of 3, and a 31-character title fails the maximum of 30. Both
		// arguments must be non-null because length is called on them.
		boolean flag = true;
		if (title.length() < 3) {
			ToastUtil.showToast(context, R.string.len_title_3);
			flag = false;
		} else if (title.length() > 30) {
			ToastUtil.showToast(context, R.string.len_title_30);
			flag = false;
		} else if (content.length() < 9) {
			ToastUtil.showToast(context, R.string.len_content_9);
			flag = false;
		} else if (content.length() > 4000) {
			ToastUtil.showToast(context, R.string.len_content_4k);
			flag = false;
		}

		return flag;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
