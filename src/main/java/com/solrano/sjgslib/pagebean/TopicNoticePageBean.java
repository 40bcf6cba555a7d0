package com.solrano.sjgslib.pagebean;

/**
 * Topic notice settings; the client reads only the inherited envelope.
 */
public class TopicNoticePageBean extends BasePageBean
{
}
