/*
 * Serializable holder of an attachment record's values in public fields; four of its five String
 * fields start empty, while localurl starts null.
 */
package com.solrano.sjgslib.bean;

import java.io.Serializable;

public class TopicAttachmentBean implements Serializable {
    private static final long serialVersionUID = -4191907169026070392L;
    public long addtime;
    public int draftid;
    public int exrid;
    public long filesize;
    public int id;
    public int isshow;
    public String localurl;
    public int status;
    public long uploadsize;
    public String title = "";
    public String httpurl = "";
    public String httpprevurl = "";
    public String exfiletype = "";
}
