/*
 * Plain mutable holder of a record's values in public fields; unlike the other beans here it is
 * not Serializable, and its numbers start at zero.
 */
package com.solrano.sjgslib.bean;

import java.util.List;

public class RlyBean {
    public String clubname;
    /**
     * Stays null until assigned.
     */
    public List<PartContentBean> contentlist;
    public String headimg;
    public String iconlist;
    public String ip;
    public int quoterid;
    public int rid;
    public long rlydate;
    public int score;
    public int topicid;
    public int clubid = 0;
    public int userid = 0;
    public String nick;
    public int isdel = 0;
    public int userrank = 0;
    public int viprank = 0;
    public int order = 0;
}
