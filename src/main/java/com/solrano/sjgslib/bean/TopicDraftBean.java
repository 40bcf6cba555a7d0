/*
 * Serializable holder of a draft's values in public fields, with every String field starting empty
 * and every number at zero.
 */
package com.solrano.sjgslib.bean;

import java.io.Serializable;

public class TopicDraftBean implements Serializable {
    /**
     * Keep this UID when adding fields, or previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 7293900108968823777L;
    public long addtime;
    public int cid;
    public int classid;
    public int forumid;
    public int id;
    public int status;
    public int thanksuid;
    public int userid;
    public int votescore;
    public int writetype;
    public String forumname = "";
    public String title = "";
    public String content = "";
    public String hideContent = "";
    public String voteContent = "";
    public String remark = "";
    public int votenums = 0;
    public int rlyscore = 0;
    public int score = 0;
}
