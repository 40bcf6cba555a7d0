package com.solrano.sjgslib.bean;

/**
 * One item of an advert vote (TopicDetailPageBean.advvoteitemlist); no field is read by the client.
 */
public class AdvVoteItemBean
{
}
