package com.solrano.sjgslib.bean;

/**
 * One prize claim record of a topic (TopicDetailPageBean.listprize).
 */
public class TopicPrizeLogBean
{
}
