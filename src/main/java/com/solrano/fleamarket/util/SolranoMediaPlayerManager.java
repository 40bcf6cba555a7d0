/*
 * Plays one voice recording at a time through a process-wide singleton. Each play releases the
 * previous MediaPlayer and prepares a new one asynchronously, and playback starts once preparation
 * finishes.
 */
package com.solrano.fleamarket.util;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音回复播放: 同一时间只播放一条录音
 */
public class SolranoMediaPlayerManager {
	private static SolranoMediaPlayerManager instance;
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener listener;

	public static synchronized SolranoMediaPlayerManager getInstance() {
		if (instance == null) {
			instance = new SolranoMediaPlayerManager();
		}
		return instance;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		listener = l;
	}

	/** 播放网络或本地录音, 准备好后开始 */
	public void play(String url) {
		// Releasing the current player first means a second play call cuts off the first
		// recording.
		stop();
		player = new MediaPlayer();
		// The listener is read at this moment, so a later setOnCompletionListener call only
		// affects the next play.
		player.setOnCompletionListener(listener);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			Log.v("3gp", "播放失败：" + e.getMessage());
			// On a bad source the new player is released, leaving player null.
			stop();
		}
	}

	/** 停止正在播放的录音 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
