package com.solrano.sjgslib.pagebean;

/**
 * My question topics.
 */
public class MyQuestioinTopicPageBean extends BasePageBean
{
}
