package com.solrano.sjgslib.bean;

/**
 * One prize claim record of a topic (TopicDetailPageBean.listprize); no field is read by the client.
 */
public class TopicPrizeLogBean
{
}
