package com.solrano.lexunlottery.view;

/**
 * 转盘动画的开始和停止
 */
public interface AinmListerner {
	/** 转盘开始转动 */
	void start();

	/** 转盘停在奖项上 */
	void end();
}
