package com.solrano.sjgslib.pagebean;

/**
 * My question topics; the client reads only the inherited envelope.
 */
public class MyQuestioinTopicPageBean extends BasePageBean
{
}
