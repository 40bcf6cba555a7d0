/*
 * Asks the server through SoftUpdateTask whether a newer version exists, then either reports the
 * outcome or shows a dialog whose confirm button starts a DownLoadFile download. isauto silences
 * the network error, the progress dialog and every non-update message. downloader is set only when
 * the user confirms, so registBrocast and cancelBrocast, meant for the page's show and destroy
 * steps, do nothing until a download has started.
 */
package com.solrano.fleamarket.util;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.fleamarket.DialogBox;
import com.solrano.fleamarket.task.SoftUpdateTask;
import com.solrano.fleamarketfs.R;
import com.solrano.sjgslib.pagebean.SoftUpdatePageBean;

/**
 * 检查软件更新: 有新版本时弹框询问, 确定后用 DownLoadFile 下载安装
 */
public class UpdateSoftVersion {
	private Activity act;
	/** 自动检查(启动时): 不显示检查中的提示, 没有新版本时也不提示 */
	private boolean isauto;
	/**
	 * Passed to the task; whether the dialog can be cancelled depends on result.force from the
	 * reply, not on this field.
	 */
	private int force;
	private DownLoadFile downloader;

	public UpdateSoftVersion(Activity _act, boolean _isauto, int _force) {
		act = _act;
		isauto = _isauto;
		force = _force;
	}

	/** 手动检查(设置页) */
	public UpdateSoftVersion(Activity _act, int _force) {
		this(_act, false, _force);
	}

	public void check() {
		// No network ends the check at once; a manual check says so.
		if (!SystemUtil.isNetworkAvilable(act)) {
			if (!isauto) {
				Msg.show(act, "网络不可用,请检查网络设置");
			}
			return;
		}
		if (!isauto) {
			Msg.showdialog(act, "正在检查更新...");
		}
		new SoftUpdateTask(act).setContext(act).setCurrentVersion(SystemUtil.getVersionCode(act)).setForce(force)
				.setListener(new SoftUpdateTask.OnCheckSoftUpdateOverListener() {
					@Override
					public void onOver(SoftUpdatePageBean result) {
						// The progress dialog is hidden before the finishing check, so it is not
						// left showing when the page is closing.
						if (!isauto) {
							Msg.hideDialog();
						}
						if (act.isFinishing()) {
							return;
						}
						// A null result or errortype above 0 counts as failure; the server's msg
						// is shown when present, otherwise a default text.
						if (result == null || result.errortype > 0) {
							if (!isauto) {
								Msg.show(act, result == null || TextUtils.isEmpty(result.msg) ? "检查更新失败"
										: result.msg);
							}
						} else if (result.isupdate == 1 && !TextUtils.isEmpty(result.url)) {
							showUpdate(result);
						} else if (!isauto) {
							Msg.show(act, "已经是最新版本");
						}
					}
				}).exec();
	}

	private void showUpdate(final SoftUpdatePageBean result) {
		final DialogBox dialogbox = new DialogBox(act);
		dialogbox.setTitle("发现新版本");
		if (!TextUtils.isEmpty(result.versionname)) {
			dialogbox.setSubTitle("版本: " + result.versionname);
		}
		dialogbox.setMessage(TextUtils.isEmpty(result.content) ? "有新版本可以更新" : result.content);
		dialogbox.setOkText("立即更新");
		dialogbox.setCancelText("以后再说");
		// 强制更新时不能取消
		dialogbox.isshowCancel(result.force != 1);
		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick() {
			@Override
			public void onCancel() {
				dialogbox.dialogMiss();
			}

			@Override
			public void onOk() {
				dialogbox.dialogMiss();
				// A new downloader replaces any earlier one, and from here on the broadcast
				// methods act on it.
				downloader = DownLoadFile.create(act);
				downloader.downdLoad(result.url, act.getString(R.string.app_name));
			}
		});
	}

	/** 页面显示时注册下载完成的广播(开始过下载才有) */
	public void registBrocast() {
		if (downloader != null) {
			downloader.registBrocast();
		}
	}

	/** 页面销毁时取消下载完成的广播 */
	public void cancelBrocast() {
		if (downloader != null) {
			try {
				downloader.cancelBrocast();
			} catch (Exception e) {
				// 广播没有注册过
			}
		}
	}
}
