package com.solrano.sjgslib.bean;

/**
 * One item of an advert vote (TopicDetailPageBean.advvoteitemlist).
 */
public class AdvVoteItemBean
{
}
