/*
 * Carries everything one topic page response holds: the forum and topic, extension records, goods,
 * votes, rewards, prize logs, hidden and visible content parts, replies and the best answer, on
 * top of the status, paging and server-time fields inherited from BasePageBean. The fields are
 * plain and public with no logic, so a mapper such as Gson can fill them by name; lists left
 * unassigned stay null rather than empty.
 */
package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.ActivityGoodsBean;
import com.solrano.sjgslib.bean.AdvVoteBean;
import com.solrano.sjgslib.bean.AdvVoteItemBean;
import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.SclubExBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicLastUpdateTimeBean;
import com.solrano.sjgslib.bean.TopicPrizeLogBean;
import com.solrano.sjgslib.bean.TopicRewardBean;
import com.solrano.sjgslib.bean.TopicVoteBean;

import java.util.List;

/**
 * 
 * 论坛帖子服务器/客户端共享类
 * 
 */
public class TopicDetailPageBean extends BasePageBean
{
	// 版块
	public ForumBean forum;
	// 主题帖
	public TopicBean topic;
	//主题帖点评扩展信息
	public SclubExBean sclubex;
	//帖子额外扩展信息
	public List<TopicExBean> topicexlist;
	//价格订单、申请码等信息
	public List<ActivityGoodsBean> listgoods;
	// 版块id
	public int forumid = 0;
	// 图标列表
	public String iconlist;
	// 回复列表
	public List<RlyFloorBean> rlylist;
	// 广告主信息
	public AdvVoteBean advvotetopic;
	// 广告 投票项
	public List<AdvVoteItemBean> advvoteitemlist;
	/**
	 * If filled by name from JSON, rewardist must match the response key exactly. It is kept apart
	 * from totalreward, and nothing here keeps the list and that number in step.
	 */
	public List<TopicRewardBean> rewardist;
	// 是否可以回复（0，否，1是）
	public int canreply;
	// 隐藏回复信息
	public String replymsg;
	//该用户是否是主题帖管理员
	public int canmanage;
	// 最后更新时间(绑定最后回复列表更新使用)
	public TopicLastUpdateTimeBean lastupdatetime;
	// 投票项
	public List<TopicVoteBean> topicvotelist;
	// 主题赏金总数
	public int totalreward;
	// 领取记录
	public List<TopicPrizeLogBean> listprize;
	// 隐藏内容
	public List<PartContentBean> hideinfo;
	// 主题内容
	public List<PartContentBean> topiccontent;
	// 回复数量
	public int totalrly = 0;
	// 是否为回复可见的主题帖（0，否，1是）
	public int isreplyhidetopic = 0;
	// 积分悬赏总数
	public int totalcent;
	//最佳答案
	public BestAnswerBean bestanswer;
	// 主题帖id
	public int topicid;
}
