/*
 * Lets the user edit an existing post's title, its content and, for most categories, its price.
 * initData reads cid, topicid and title from the launching Intent. It then loads the current
 * content and price with GetPostTask and keeps them as the baseline. On publish, the click handler
 * checks the input and has EditPostTask send only the fields that differ from that baseline. It
 * then checks the content, title and price results in that order, stops at the first failure, and
 * otherwise finishes with RESULT_OK.
 */
package com.solrano.fleamarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrano.common.utils.UConvert;
import com.solrano.fleamarket.task.EditPostTask;
import com.solrano.fleamarket.task.GetPostTask;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;
import com.solrano.sjgslib.pagebean.TopicPricePageBean;

/**
 * 编辑帖子
 * 
 */
public class EditPostAct extends BaseActivity {

	private EditText flea_editor_endit_title_id, flea_editor_endit_content_id;

	private EditText publish_goods_price_id;

	private LinearLayout publish_goods_price_layout;

	private View include_head_btn_publish;

	/**
	 * Title passed in the Intent; it is the baseline that decides whether the title counts as
	 * changed.
	 */
	private String title;

	/**
	 * When cid is 0 or 21, the price field is hidden and the price is never checked or sent. Both
	 * values default to 0 when the extra is missing.
	 */
	private int cid, topicid;

	/**
	 * Baseline content; it stays empty until GetPostTask succeeds, so after a failed load any
	 * typed content counts as changed.
	 */
	private String content = "";

	/**
	 * Baseline price; it stays 0 until loaded, or for categories without a price.
	 */
	private float price = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flea_market_editor);

		// initView must come first, since initEvent and initData both use the views it finds.
		initView();
		initEvent();
		initData();

	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		super.initView();
		flea_editor_endit_title_id = (EditText) findViewById(R.id.flea_editor_endit_title_id);
		flea_editor_endit_content_id = (EditText) findViewById(R.id.flea_editor_endit_content_id);

		publish_goods_price_layout = (LinearLayout) findViewById(R.id.publish_goods_price_layout);
		publish_goods_price_id = (EditText) findViewById(R.id.publish_goods_price_id);

		include_head_btn_publish = findViewById(R.id.include_head_btn_publish);
	}

	protected void initEvent() {
		super.initEvent();
		include_head_btn_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading dialog appears before validation, so every rejecting branch below
				// must hide it again.
				showLoading();
				final String editTitle = flea_editor_endit_title_id.getText()
						.toString().trim();
				final String editContent = flea_editor_endit_content_id
						.getText().toString().trim();
				float editPrice = 0;
				// Empty or unparsable input becomes 0; for example "abc" gives 0, and this value
				// is the one compared and sent.
				try {
					editPrice = Float
							.parseFloat(publish_goods_price_id.getText()
									.toString().trim());
				} catch (NumberFormatException e) {
					editPrice = 0;
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(editTitle)) {
					Msg.show(context, "请填写标题");
					hideLoading();
				} else if (editTitle.length() < 3) {
					Msg.show(context, "标题不能少于3个字");
					hideLoading();
				} else if (TextUtils.isEmpty(editContent)) {
					Msg.show(context, "请填写详情描述");
					hideLoading();
				} else if (editContent.length() < 9) {
					Msg.show(context, "详情描述不能少于9个字");
					hideLoading();
				} else if (cid != 21
						&& cid != 0
						&& UConvert.ToDouble(publish_goods_price_id.getText()
								.toString()) <= 0.0) {
					Msg.show(context, "请填写交易价格");
					hideLoading();
				} else {
					EditPostTask postTask = new EditPostTask(act);
					postTask.setContext(context).setTopicid(topicid);
					// Only changed fields are set and flagged; if nothing changed, the task still
					// runs with no field flagged.
					if (!editTitle.equals(title)) {
						postTask.setTitle(editTitle).setTitleFlag(true);
					}
					if (!editContent.equals(content)) {
						postTask.setContent(editContent).setContentFlag(true);
					}
					// The floats are compared exactly; typing "12.50" over a loaded 12.5 parses
					// equal, so the price is not sent.
					if (cid != 21 && cid != 0
							&& editPrice != price) {
						postTask.setPrice(editPrice).setPriceFlag(true);
					}
					postTask.setListener(new EditPostTask.EditOver() {

						@Override
						public void onOver(BasePageBean contentBean,
								BasePageBean titleBean, BasePageBean priceBean) {
							// A null bean is skipped. A failed one shows its message, hides
							// loading and returns, so the activity stays open and the results
							// after it are not reported.
							if (contentBean != null) {
								if (contentBean.errortype == 0) {
									Msg.show(context, "修改帖子内容成功");
								} else {
									Msg.show(context, contentBean.msg);
									hideLoading();
									return;
								}
							}
							if (titleBean != null) {
								if (titleBean.errortype == 0) {
									Msg.show(context, "修改帖子标题成功");
								} else {
									Msg.show(context, titleBean.msg);
									hideLoading();
									return;
								}
							}
							if (priceBean != null) {
								if (priceBean.errortype == 0) {
									Msg.show(context, "修改价格成功");
								} else {
									Msg.show(context, priceBean.msg);
									hideLoading();
									return;
								}
							}
							// The title and topicid are added only when the title update
							// succeeded; otherwise the caller gets RESULT_OK with an empty Intent.
							Intent intent = new Intent();
							if (titleBean != null && titleBean.errortype == 0) {
								intent.putExtra("title", editTitle);
								intent.putExtra("topicid", topicid);
							}
							setResult(RESULT_OK, intent);
							finish();
							hideLoading();
						}
					}).exec();
				}

			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing cid defaults to 0, which is treated like 21: no price.
			cid = intent.getIntExtra("cid", 0);
			topicid = intent.getIntExtra("topicid", 0);
			title = intent.getStringExtra("title");
			if (cid == 21 || cid == 0) {
				publish_goods_price_layout.setVisibility(View.GONE);
			}

			// The title is shown at once from the Intent, while the content and price arrive later
			// in the task callback.
			flea_editor_endit_title_id.setText(title);

			GetPostTask getPostTask = new GetPostTask(act);
			getPostTask.setContext(context).setTopicid(topicid)
					.setListener(new GetPostTask.GetPostOver() {

						@Override
						public void onOver(TopicContentPageBean result,
								TopicPricePageBean priceBean) {
							if (result != null) {
								if (result.errortype == 0) {
									flea_editor_endit_content_id
											.setText(result.content);
									// The baseline is set only on a successful load, so it matches
									// what the user sees in the field.
									content = result.content;
								} else {
									Msg.show(context, "获取内容失败");
								}
							} else {
								Msg.show(context, "获取内容失败");
							}

							if (cid != 21
									&& cid != 0) {
								if (priceBean != null) {
									if (priceBean.errortype == 0) {
										publish_goods_price_id
												.setText(priceBean.price + "");
										price = priceBean.price;
									} else {
										Msg.show(context, "获取价格失败");
									}
								} else {
									Msg.show(context, "获取价格失败");
								}
							}
						}
					}).exec();
		}

	}

	private void showLoading() {
		// Any failure to show the loading dialog is logged and ignored, so the publish click still
		// goes on to validate and send.
		try {
			Msg.showdialog(act, "正在读取数据...");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void hideLoading() {
		Msg.hideDialog();

	}
}
