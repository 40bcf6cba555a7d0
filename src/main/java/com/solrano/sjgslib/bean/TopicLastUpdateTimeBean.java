package com.solrano.sjgslib.bean;

/**
 * Last update times of a topic, sent to bind the latest reply list (TopicDetailPageBean.lastupdatetime).
 */
public class TopicLastUpdateTimeBean
{
}
