package com.solrano.sjgslib.bean;

/**
 * One reward given to a topic (TopicDetailPageBean.rewardist); no field is read by the client.
 */
public class TopicRewardBean
{
}
