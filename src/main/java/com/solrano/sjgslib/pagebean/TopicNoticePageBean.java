package com.solrano.sjgslib.pagebean;

/**
 * Topic notice settings.
 */
public class TopicNoticePageBean extends BasePageBean
{
}
