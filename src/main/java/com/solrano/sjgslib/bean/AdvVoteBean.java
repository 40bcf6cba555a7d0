package com.solrano.sjgslib.bean;

/**
 * Advertiser of an advert vote topic (TopicDetailPageBean.advvotetopic); no field is read by the client.
 */
public class AdvVoteBean
{
}
