package com.solrano.sjgslib.bean;

/**
 * Price, order or apply-code entry of a topic (TopicDetailPageBean.listgoods); the client reads none of
 * its fields, so only the type is kept.
 */
public class ActivityGoodsBean
{
}
