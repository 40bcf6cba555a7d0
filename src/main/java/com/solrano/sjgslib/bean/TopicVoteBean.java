package com.solrano.sjgslib.bean;

/**
 * One vote item of a vote topic (TopicDetailPageBean.topicvotelist).
 */
public class TopicVoteBean
{
}
