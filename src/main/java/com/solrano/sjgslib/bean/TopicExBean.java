/*
 * Serializable holder of a record's values in public fields; strings start null and numbers at
 * zero, so giveScore's explicit zero matches the default.
 */
package com.solrano.sjgslib.bean;

import java.io.Serializable;

public class TopicExBean implements Serializable {
    private static final long serialVersionUID = -3599237094045672364L;
    public String actpath;
    public float actscore;
    public int adtid;
    public String descrip;
    public int downloads;
    public String exfiletype;
    public int exid;
    public int filesize;
    public int isdel;
    public String prevpath;
    public int rid;
    public String strfilesize;
    public String title;
    public int topicid;
    public int votecount;
    public int giveScore = 0;
}
