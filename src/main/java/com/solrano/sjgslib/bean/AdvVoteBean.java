package com.solrano.sjgslib.bean;

/**
 * Advertiser of an advert vote topic (TopicDetailPageBean.advvotetopic).
 */
public class AdvVoteBean
{
}
