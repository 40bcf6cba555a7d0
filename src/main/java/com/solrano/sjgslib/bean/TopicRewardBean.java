package com.solrano.sjgslib.bean;

/**
 * One reward given to a topic (TopicDetailPageBean.rewardist).
 */
public class TopicRewardBean
{
}
