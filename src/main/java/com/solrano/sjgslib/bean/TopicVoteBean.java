package com.solrano.sjgslib.bean;

/**
 * One vote item of a vote topic (TopicDetailPageBean.topicvotelist); no field is read by the client.
 */
public class TopicVoteBean
{
}
