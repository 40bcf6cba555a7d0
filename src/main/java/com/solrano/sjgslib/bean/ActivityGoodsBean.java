package com.solrano.sjgslib.bean;

/**
 * Price, order or apply-code entry of a topic (TopicDetailPageBean.listgoods).
 */
public class ActivityGoodsBean
{
}
