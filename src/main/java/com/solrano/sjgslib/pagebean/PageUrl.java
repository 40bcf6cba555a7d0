/*
 * Holds the fixed request addresses of the forum's web API as string constants. Most are built by
 * appending a page name to the private Domain prefix, so editing Domain moves all of them at once.
 * A few, such as the feedback, topic notice, update and club search addresses, are written out in
 * full and ignore Domain. Because each value is a compile-time constant, Java copies it into every
 * class that reads it when that class is compiled, so a change here reaches other classes only
 * after they are rebuilt.
 */
package com.solrano.sjgslib.pagebean;

/**
 * Declares only static constants and no instance state, so members are read through the class name
 * and an instance carries nothing.
 */
public class PageUrl
{
	/*域名*/
	private static final String Domain= "http://api.example/";
	
	/*回复相关*/
	//获取回复列表
	public static final String TopicRlyListPage = Domain+"rlylist.aspx";
	// 发表回复
	public final static String WriteRlyPage = Domain + "writerlyapp.aspx";
	//获取回复动态列表
	public final static String TopicRlyListNewPage = Domain + "rlylistnew.aspx";
	
	//获取回复楼层
	public final static String TopicRlyFloorPage = Domain + "rlyfloor.aspx";
	//删除主题帖
	public final static String DeleteTopicPage = Domain + "deltopic.aspx";
	//主题悬赏
	public final static String TopicRewardPage = Domain + "writereward.aspx";
	//主题帖投票
	public final static String TopicVotePage = Domain + "topicvote.aspx";
	//主题帖领取活动记录
	public final static String TopicPrizeLogPage = Domain + "topicactivitylog.aspx";
	//主题帖加入收藏
	public final static String TopicAddFavPage = Domain + "addfav.aspx";
	//修改主题帖
	public final static String TopicEditPage = Domain + "edittopic.aspx";
	//主题帖设置价格
	public final static String TopicEditPricePage = Domain + "editprice.aspx";
	//客户端添加反馈
	public final static String AddFeedbackPage = "http://feedback.example/clogin/lxnote.aspx";
	//发表主题帖
	public final static String WriteTopicPage = Domain + "writetextapp.aspx";
	//取消收藏
	public final static String TopicDelFavPage = Domain + "delfav.aspx";
	//资源中心主题列表
	public final static String ResourceZtPage = Domain + "resourcezt.aspx";
	//编辑帖子内容
	public final static String TopicEditContentPage = Domain + "editcontent.aspx";
	//根据UA取论坛列表
	public final static String ForumByUaPage = Domain + "forumbyua.aspx";
	//论坛排行
	public final static String TopForumPage = Domain + "topforum.aspx";
	//内容区块列表（发主题帖板块列表）
	public final static String TopicResourcesTypePage  = Domain+"topicresourcestypeall.aspx";
	/*资讯中心相关*/
	//专题列表
	public final static String ZtListPage =Domain + "ztlist.aspx";
	// 主题列表(根据专题)
	public final static String TopicListByZtPage = Domain + "bbs_listbyzt.aspx";
	//快讯列表
	public final static String TopicListByTypePage = Domain + "bbs_listbytype.aspx";
	/*选机*/
	//手机品牌
	public final static String HotPhonePPPage = Domain + "hotphonepp.aspx";
	//手机型号
	public final static String PhoneTypeByUA = Domain + "phonetypebyua.aspx";
	/*MY SC个人中心相关*/
	//累计积分排行
	public final static String TopAswscorePage = Domain + "topaswscore.aspx";
	// 给某人点评分
	public final static String RlyGiveScorePage = Domain + "rlygivescoreapp.aspx";
	//提醒列表
	public final static String RlynoticePage = Domain + "rlynotice.aspx";
	//主题帖通知
	public final static String TopicNoticePage="http://forum.example/forjson/topicnotic.aspx";
	/*我的信息*/
	//消息列表
	public final static String NoticecenterPage = Domain + "noticecenter.aspx";
	//我的信息
	public final static String MyInfoPage = Domain + "myinfo.aspx";
	//主题列表
	public final static String TopicListByScorePage = Domain + "bbs_listbyscore.aspx";
	//我的帖子
	public final static String TopicListByUserPage = Domain + "bbs_listmy.aspx";
	//我的积分
	public final static String TopicListMyScorePage = Domain + "bbs_listmyscore.aspx";
	/*
	 * 资讯中心 - ROM包 - 推荐资源
	 */
	//推荐ROM包
	public final static String ResourceGoodPage = Domain + "resourcegood.aspx";
	//冠名资源
	public final static String ResourceGoodUserPage = Domain + "resourcegooduser.aspx";
	//搜索推荐资源
	public final static String ResourceGoodSearchPage = Domain + "resourcesearch.aspx";
	//个人冠名主题
	public final static String ResourceGoodByUserPage = Domain + "resourcegoodbyuser.aspx";
	//专题冠名主题
	public final static String ResourceGoodByZtPage = Domain + "resourcegoodbyzt.aspx";
	//其他区块冠名主题
	public final static String ResourcepagePage = Domain + "resourcepage.aspx";
	//资源中心资源列表
	public final static String ResourcesTopicListPage = Domain + "resourcetopiclist.aspx";
	
	// 按软件获取主题列表
	public final static String TopicListBySoftPage = Domain + "bbs_listbysoft.aspx";
	// 按型号获取主题列表
	public final static String TopicListByModelPage = Domain + "bbs_listbymodel.aspx";
	/**
	 * These two follow the same pattern as the other list pages: Domain plus a bbs_ page name,
	 * with no query string, so any parameters have to be appended by whoever builds the request.
	 */
	public final static String TopicListByBiblePage = Domain + "bbs_listbybible.aspx";
	/**
	 * With Domain as shown, this resolves to the api host root followed by bbs_listbysreach.aspx.
	 * Editing Domain moves it together with its neighbours, while fully written addresses such as
	 * SearchClubPage stay where they are.
	 */
	public final static String TopicListBySreachPage = Domain + "bbs_listbysreach.aspx";
	
	// 修改主题帖标题
	public final static String TopicEditTitlePage = Domain + "edittitle.aspx";
	// 获取待编辑的内容
	public final static String TopicGetContentPage = Domain + "geteditcontent.aspx";
	//主题帖详细
	public final static String TopicDetailPage = Domain + "bbs_detail.aspx";
	// 搜索论坛
	public final static String SearchForumPage = Domain + "searchforum.aspx";
	// 举报帖子
	public final static String InformTopicPage = Domain + "informApp.aspx";
	//软件升级
	public final static String SoftUpdatePage = "http://update.example/update.aspx";
	//搜索协作
	public final static String SearchClubPage ="http://api.example/searchclub.aspx";
	//协作 - 按型号搜索
	public final static String SclubCateListPage = Domain + "choosecate.aspx";
	//协作 - 协作列表
	public final static String SclubListbymodelPage = Domain + "sclub_listbymodel.aspx";
	//协作 - 协作地区
	public final static String SclubAreaListPage = Domain + "sclubarea.aspx";
	//协作 - 协作找附近列表
	public final static String SclubListnearPage = Domain + "sclub_searchnear.aspx";
	//协作 - 记录地区
	public final static String SclubLocationPage = Domain + "sclublocationlog.aspx";
	//协作 - 发主题帖
	public final static String WriteSclubTopicPage = Domain + "writesclubapp.aspx";
	//协作 - 我的协作列表
	public final static String SclubListMyPage = Domain + "sclub_listmy.aspx";
	//协作 - 根据Model搜索型号
	public final static String SearchPhoneTypePage = Domain + "searchphoetype.aspx";
	//协作 - 型号列表
	public final static String PhoeTypeListAllPage = Domain + "phonetypelistall.aspx";
	
	/********************************表情接口*******************************/
	public final static String FaceListPage = Domain + "userfacecate.aspx";
}
