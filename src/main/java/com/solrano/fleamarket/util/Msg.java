package com.solrano.fleamarket.util;

/**
 * 加载框和提示: 与抽奖模块共用 com.solrano.lexunlottery.view.Msg 的实现
 */
public class Msg extends com.solrano.lexunlottery.view.Msg {
}
