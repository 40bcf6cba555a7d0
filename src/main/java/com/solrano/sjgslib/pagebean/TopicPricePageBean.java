package com.solrano.sjgslib.pagebean;

/**
 * The price of a flea-market topic.
 */
public class TopicPricePageBean extends BasePageBean
{
	// 价格
	public float price;
}
