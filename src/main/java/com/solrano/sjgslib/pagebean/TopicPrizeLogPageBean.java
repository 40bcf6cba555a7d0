package com.solrano.sjgslib.pagebean;

/**
 * Prize claim records of a topic; the client reads only the inherited envelope.
 */
public class TopicPrizeLogPageBean extends BasePageBean
{
}
