package com.solrano.sjgslib.pagebean;

/**
 * Prize claim records of a topic.
 */
public class TopicPrizeLogPageBean extends BasePageBean
{
}
