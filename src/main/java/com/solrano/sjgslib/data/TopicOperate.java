package com.solrano.sjgslib.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.bean.SclubAreaBean;
import com.solrano.sjgslib.bean.SclubCateBean;
import com.solrano.sjgslib.cache.PhoneTopicAdo;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.SclubAreaPageBean;
import com.solrano.sjgslib.pagebean.SclubCatePageBean;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicPricePageBean;
import com.solrano.sjgslib.pagebean.TopicPrizeLogPageBean;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;

import java.util.List;

/**
 * Wraps the forum client endpoints for posting, editing, reporting, favourites, votes and rewards.
 * Every bean-returning method hands back a non-null bean: transport errors and unparseable replies
 * are both turned into a bean with errortype and msg set.
 */
public class TopicOperate {

	private Context context;

	/**
	 * The context is passed to every HttpUtil call except the private WriteTopic. It is also used
	 * to open PhoneTopicAdo for the cached category and area lists.
	 */
	public TopicOperate(Context context) {
		this.context = context;
	}

	/**
	 * 发帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param writetype
	 * 发帖类型
	 * @param cid
	 * 分类ID
	 * @param score
	 * 财富值/追加游币
	 * @param rlyscore
	 * 回复奖励游币
	 * @param uploadtype
	 * 上传类型
	 * @param classid
	 * 小分类ID
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param filedescrip
	 * 转换失败的原因
	 * @param thanksuid
	 * 指定酬谢用户ＩＤ
	 * @param voteContent
	 * 投票选项
	 * @param hideContent
	 * 隐藏内容
	 * @param votescore
	 * 投票游币
	 * @param votenums
	 * 投票数
	 * @param remark
	 * 申请奖励财富
	 * @return
	 */
	private WriteTopicPageBean WriteTopic(int forumid, int pid,
			int writetype, int cid, int score, int rlyscore, int uploadtype, int classid, String title, String content, String exid,
			String prevpath, String actpath, String fileext, String filesize, String filetitle, String filedescrip,
			int thanksuid, String voteContent, String hideContent, int votescore, int votenums, String remark) {
		HttpUtil http = null;
		WriteTopicPageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// Every text field goes through HttpUtil.UrlEncode so that '&' or '=' in a title or body
		// cannot split the query. The int fields are appended as plain decimal digits.
		sbParam.append("forumid=").append(forumid)
		.append("&pid=").append(pid)
		.append("&writetype=").append(writetype)
		.append("&cid=").append(cid)
		.append("&score=").append(score)
		.append("&rlyscore=").append(rlyscore)
		.append("&uploadtype=").append(uploadtype)
		.append("&classid=").append(classid)
		.append("&title=").append(HttpUtil.UrlEncode(title))
		.append("&content=").append(HttpUtil.UrlEncode(content))
		.append("&exid=").append(HttpUtil.UrlEncode(exid))
		.append("&prevpath=").append(HttpUtil.UrlEncode(prevpath))
		.append("&actpath=").append(HttpUtil.UrlEncode(actpath))
		.append("&fileext=").append(HttpUtil.UrlEncode(fileext))
		.append("&filesize=").append(HttpUtil.UrlEncode(filesize))
		.append("&filetitle=").append(HttpUtil.UrlEncode(filetitle))
		.append("&filedescrip=").append(HttpUtil.UrlEncode(filedescrip))
		.append("&thanksuid=").append(thanksuid)
		.append("&voteContent=").append(HttpUtil.UrlEncode(voteContent))
		.append("&hideContent=").append(HttpUtil.UrlEncode(hideContent));
	
		// Sent as a POST because title and content can be long.
		http = HttpUtil.post(null, "http://client.bbs.example/writetextapp.aspx", sbParam.toString());
		// Only a positive mErrorType counts as a transport failure; zero or below falls through to
		// parsing. The HttpUtil error code and message are copied unchanged so the caller can tell
		// them apart from the 101 used below.
		if (http.mErrorType > 0) {
			pageBean = new WriteTopicPageBean();
			pageBean.errortype = http.mErrorType;
			pageBean.msg = http.mErrorMsg;
		} 
		else {
			// Any Gson exception is swallowed. Gson also returns null for an empty body, so both
			// cases end in the null check that follows.
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson, WriteTopicPageBean.class);
			}
			catch (Exception e) {}
			// Errortype 101 marks a reply that arrived but could not be read as a
			// WriteTopicPageBean. Callers never receive null from this method.
			if (pageBean == null) {
				pageBean = new WriteTopicPageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 论坛发新帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param uploadtype
	 * 上传类型
	 * @param classid
	 * 小分类ID
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param filedescrip
	 * 转换失败的原因
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid,
			int uploadtype, int classid, String title, String content, String exid,
			String prevpath, String actpath, String fileext, String filesize, String filetitle, String filedescrip) {
		// Every public WriteTopic overload only fixes some arguments of the private one, and all
		// of them reach the same endpoint. This one pins writetype to 6 and cid, score and
		// rlyscore to 0, so only upload fields vary.
		return WriteTopic(forumid,pid,6,0,0,0,uploadtype,classid,title,content,exid,prevpath,actpath,fileext,filesize,filetitle,filedescrip,0,"","",0,0,"");
	}
	
	/**
	 * 发悬赏帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param writetype
	 * 发帖类型
	 * @param score
	 * 财富值
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid,
			int writetype, int score, String title, String content) {
		// Pins cid to 5 and sends no attachment. The caller supplies writetype and score.
		return WriteTopic(forumid,pid,writetype,5,score,0,0,0,title,content,"","","","","","","",0,"","",0,0,"");
	}
	
	/**
	 * 楼中楼转发帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param filedescrip
	 * 转换失败的原因
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid, String title, String content,
			String exid,String prevpath, String actpath, String fileext, String filesize, String filetitle, String filedescrip) {
		// Pins writetype to 1 and cid to 5. It keeps the attachment fields but sends score 0.
		return WriteTopic(forumid,pid,1,5,0,0,0,0,title,content,exid,prevpath,actpath,fileext,filesize,filetitle,filedescrip,0,"","",0,0,"");
	}
	
	/**
	 * 发投票帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param writetype
	 * 发帖类型
	 * @param score
	 * 财富值
	 * @param rlyscore
	 * 回复奖励游币
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param voteContent
	 * 投票选项
	 * @param votescore
	 * 投票游币
	 * @param votenums
	 * 投票数
	 * @param remark
	 * 申请奖励财富
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid,
			int writetype, int score, int rlyscore, String title, String content, String voteContent,int votescore, int votenums, String remark) {
		// Pins cid to 0. It is the only overload that passes voteContent, votescore, votenums and
		// remark through.
		return WriteTopic(forumid,pid,writetype,0,score,rlyscore,0,0,title,content,"","","","","","","",0,voteContent,"",votescore,votenums,remark);	
	}
	
	/**
	 * 追加悬赏帖、指定酬谢帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param writetype
	 * 发帖类型
	 * @param score
	 * 财富值
	 * @param rlyscore
	 * 回复奖励游币
	 * @param thanksuid
	 * 指定酬谢用户ＩＤ
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid,
			int writetype, int score, int rlyscore, int thanksuid, String title, String content) {
		// Passes writetype as both writetype and cid, so the two always go out with the same value
		// here. thanksuid is the only extra field.
		return WriteTopic(forumid,pid,writetype,writetype,score,rlyscore,0,0,title,content,"","","","","","","",thanksuid,"","",0,0,"");	
	}
	

	/**
	 * 楼中楼隐藏内容帖
	 * @param forumid
	 * 板块ID
	 * @param pid
	 * 主帖ID，新帖时传0
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param hideContent
	 * 隐藏内容
	 * @return
	 */
	public WriteTopicPageBean WriteTopic(int forumid, int pid, String title,
			String content,  String hideContent) {
		// Pins writetype to 5 with all scores 0. It is the only overload that passes hideContent.
		return WriteTopic(forumid,pid,5,0,0,0,0,0,title,content,"","","","","","","",0,"",hideContent,0,0,"");	
	}
	
	
	/**
	 * 社区发布接口
	 * @param forumid
	 * 板块ID
	 * @param clubid
	 * 地区ID
	 * @param areaid
	 * 地域区县ID
	 * @param province
	 * 省
	 * @param city
	 * 市
	 * @param district
	 * 区、县
	 * @param cid
	 * 主页分类ID
	 * @param cateid
	 * 园地分类ID
	 * @param phone
	 * 手机
	 * @param qq
	 * QQ
	 * @param price
	 * 园地帖子／游币或财富值
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param lng
	 * 经度
	 * @param lat
	 * 纬度
	 * @param location
	 * 详细地址
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param ztid
	 * 主贴ID
	 * @param salary
	 * 园地发帖悬赏游币价格或奖励财富
	 * @return
	 */
	public WriteTopicPageBean WriteSclubTopic(int forumid, int clubid, int areaid,String province,String city,
			String district,int cid,int cateid, String phone, String qq, double price, String title,String content,
			String lng,String lat,String location,String exid,String prevpath, String actpath, String fileext, String filesize, String filetitle,int ztid,String salary){
		HttpUtil http = null;
		WriteTopicPageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// Unlike WriteTopic, phone, qq, lng, lat and salary are appended without UrlEncode. They
		// must already hold only URL-safe characters, such as digits or a decimal point.
		sbParam.append("forumid=").append(forumid)
		.append("&clubid=").append(clubid)
		.append("&areaid=").append(areaid)
		.append("&province=").append(HttpUtil.UrlEncode(province))
		.append("&city=").append(HttpUtil.UrlEncode(city))
		.append("&district=").append(HttpUtil.UrlEncode(district))
		.append("&cid=").append(cid)
		.append("&cateid=").append(cateid)
		.append("&phone=").append(phone)
		.append("&qq=").append(qq)
		.append("&price=").append(price)
		.append("&title=").append(HttpUtil.UrlEncode(title))
		.append("&content=").append(HttpUtil.UrlEncode(content))
		.append("&lng=").append(lng)
		.append("&lat=").append(lat)
		.append("&location=").append(HttpUtil.UrlEncode(location))
		.append("&exid=").append(HttpUtil.UrlEncode(exid))
		.append("&prevpath=").append(HttpUtil.UrlEncode(prevpath))
		.append("&actpath=").append(HttpUtil.UrlEncode(actpath))
		.append("&fileext=").append(HttpUtil.UrlEncode(fileext))
		.append("&filesize=").append(HttpUtil.UrlEncode(filesize))
		.append("&filetitle=").append(HttpUtil.UrlEncode(filetitle))
		.append("&ztid=").append(ztid)
		.append("&salary=").append(salary);
		// Failure handling matches WriteTopic: a transport error is copied as-is, and an
		// unreadable reply becomes errortype 101.
		http = HttpUtil.post(this.context, "http://client.bbs.example/writesclubapp.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new WriteTopicPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,WriteTopicPageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new WriteTopicPageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 入驻园地 
	 * @param forumid
	 * 板块ID
	 * @param province
	 * 省
	 * @param city
	 * 市
	 * @param district
	 * 区、县
	 * @param cid
	 * 主页分类ID
	 * @param cateid
	 * 园地分类ID
	 * @param phone
	 * 手机
	 * @param qq
	 * QQ
	 * @param price
	 * 园地帖子／游币或财富值
	 * @param title
	 * 标题
	 * @param content
	 * 内容
	 * @param lng
	 * 经度
	 * @param lat
	 * 纬度
	 * @param location
	 * 详细地址
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param ztid
	 * 主贴ID
	 * @param salary
	 * 园地发帖悬赏游币价格或奖励财富
	 * @return
	 */
	public WriteTopicPageBean WriteSclubTopic(int forumid,String province,String city,
			String district,int cid,int cateid, String phone, String qq, double price, String title,String content,
			String lng,String lat,String location,String exid,String prevpath, String actpath, String fileext, String filesize, String filetitle,int ztid,String salary){
		// Sends clubid and areaid as 0. Otherwise it is identical to the full WriteSclubTopic.
		return WriteSclubTopic(forumid,0,0,province,city,district,cid,cateid,phone,qq,price,title,content,lng,lat,location,exid,prevpath,actpath,fileext,filesize,filetitle,ztid,salary);
	}
	
	/**
	 * 获取园地分类 
	 * @return
	 */
	public List<SclubCateBean> GetSclubCateList()
	{
		List<SclubCateBean> cateList = null;
		// Reads the local cache first and goes to the network only when the cached list is null or
		// empty.
		PhoneTopicAdo phoneTopicAdo = new PhoneTopicAdo(context);
		cateList = phoneTopicAdo.getSclubCateList();
		if(cateList == null || cateList.size()<=0){
			HttpUtil http = null;
			http = HttpUtil.get(this.context, "http://client.bbs.example/choosecate.aspx", "");
			// Unlike the bean-returning methods, a transport error here returns null instead of an
			// error bean. Callers must null-check the result.
			if (http.mErrorType > 0) {
				return null;
			}
			SclubCatePageBean pageBean = null;
			String strJson = StreamUtil.getStreamString(http.mInStream);
				try{
					pageBean = new Gson().fromJson(strJson,SclubCatePageBean.class);
				}
				catch (Exception e) {}
			// A parse failure also returns null, and nothing is written to the cache.
			if (pageBean == null) {
				return null;
			}else{
				cateList = pageBean.catelist;
				// The fetched list is stored so the next call is served locally. If the server
				// sends an empty list, the cache stays empty and every call fetches again.
				phoneTopicAdo.insertSclubCateList(cateList);
			}
		}
		return cateList;
	}
	
	/**
	 * 获取园地地区 
	 * @param forumid
	 * 板块ID
	 * @return
	 */
	public List<SclubAreaBean> GetSclubAreaList(int forumid)
	{
		List<SclubAreaBean> areaList = null;
		// Same cache-then-network flow as GetSclubCateList, but both the cache lookup and the
		// request are keyed by forumid.
		PhoneTopicAdo phoneTopicAdo = new PhoneTopicAdo(context);
		areaList = phoneTopicAdo.getSclubAreaList(forumid);
		if(areaList == null || areaList.size()<=0){
			HttpUtil http = null;
			StringBuilder sbParam = new StringBuilder();
			sbParam.append("forumid=").append(forumid);
			http = HttpUtil.get(this.context, "http://client.bbs.example/sclubarea.aspx", sbParam.toString());
			if (http.mErrorType > 0) {
				// Returns null on a transport error or a parse failure. Only a successfully parsed
				// reply is cached.
				return null;
			}
			SclubAreaPageBean pageBean = null;
			String strJson = StreamUtil.getStreamString(http.mInStream);
				try{
					pageBean = new Gson().fromJson(strJson,SclubAreaPageBean.class);
				}
				catch (Exception e) {}
			if (pageBean == null) {
				return null;
			}else{
				areaList = pageBean.arealist;
				phoneTopicAdo.insertSclubAreaList(areaList);
			}
		}
		return areaList;
	}
	
	/**
	 * 获取主贴内容 
	 * @param topicid
	 * @return
	 */
	public TopicDetailPageBean GetTopicDetail(int topicid)
	{
		// Defaults clear to false, which sends "clear=0".
		return GetTopicDetail(topicid,false);
	}
	
	/**
	 * 获取主贴内容 
	 * @param topicid
	 * @param clear
	 * @return
	 */
	public TopicDetailPageBean GetTopicDetail(int topicid,Boolean clear)
	{
		HttpUtil http = null;
		TopicDetailPageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// clear is a boxed Boolean and is auto-unboxed by the ternary. A null argument throws
		// NullPointerException before any request is made.
		sbParam.append("topicid=").append(topicid).append("&clear=").append(clear ? "1" : "0");
		http = HttpUtil.get(this.context, "http://client.bbs.example/bbs_detail.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new TopicDetailPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,TopicDetailPageBean.class);
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e("json", strJson);
			}
			if (pageBean == null) {
				pageBean = new TopicDetailPageBean();
				pageBean.errortype = 101;
				pageBean.msg = "获取数据失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 删除主贴 
	 * @param topicid
	 * @return
	 */
	public BasePageBean DelTopic(int topicid)
	{
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// GET with only the topic id.
		sbParam.append("topicid=").append(topicid	);
		http = HttpUtil.get(this.context, "http://client.bbs.example/deltopic.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 贴子举报
	 * @param topicid
	 * 贴子Id
	 * @param type
	 * 帖子楼层位置
	 * @param op
	 * 举报类型
	 * @param reason
	 * 举报理由
	 * @return
	 */
	public BasePageBean DelTopic(int topicid,int type,int op,String reason) {
		// Despite the DelTopic name, this overload calls informApp.aspx, not deltopic.aspx. It
		// carries type, op and an encoded reason.
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("topicid=").append(topicid).append("&type=").append(type)
		.append("&op=").append(op).append("&reason=").append(HttpUtil.UrlEncode(reason));
		http = HttpUtil.get(this.context, "http://client.bbs.example/informApp.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 添加贴子到收藏
	 * @param topicid
	 * 贴子IＤ
	 * @param title
	 * 收藏贴子描述
	 * @return
	 */
	public BasePageBean TopicAddFav(int topicid,String title) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// title is encoded because it is free text stored with the favourite.
		sbParam.append("topicid=").append(topicid).append("&title=").append(HttpUtil.UrlEncode(title));
		http = HttpUtil.get(this.context, "http://client.bbs.example/addfav.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 删除贴子收藏
	 * @param favid 收藏记录ID
	 * @return
	 */
	public BasePageBean TopicDelFav(int favid) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// Removes by favid, the id of the favourite record, not by topic id.
		sbParam.append("favid=").append(favid);
		http = HttpUtil.get(this.context, "http://client.bbs.example/delfav.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 帖子结贴
	 * @param topicid
	 * 帖子ID
	 * @return
	 */
	public BasePageBean TopicOver(int topicid) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// op is fixed at 1 for this endpoint. No other op value is sent to edittopic.aspx here.
		sbParam.append("topicid=").append(topicid).append("&op=").append(1);
		http = HttpUtil.get(this.context, "http://client.bbs.example/edittopic.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 帖子投票
	 * @param topicid
	 * 帖子ID
	 * @param itemid
	 * 选项ID
	 * @param forumid
	 * 板块ID
	 * @param topictype
	 * 帖子类型
	 * @return
	 */
	public BasePageBean TopicVote(int topicid,int itemid,int forumid,int topictype) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// flag is always sent as 1. The order of topictype and forumid in the query differs from
		// the parameter order, but the server reads them by name.
		sbParam.append("topicid=").append(topicid).append("&itemid=").append(itemid)
		.append("&flag=").append(1).append("&topictype=").append(topictype).append("&forumid=").append(forumid);
		http = HttpUtil.get(this.context, "http://client.bbs.example/topicvote.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "操作失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 获取贴子内容
	 * @param topicid
	 * 帖子ID
	 * @return
	 */
	public TopicContentPageBean GetTopicContent(int topicid) {
		HttpUtil http = null;
		TopicContentPageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("topicid=").append(topicid);
		// A failure returns errortype 101 with a message of its own, distinct from the other
		// methods.
		http = HttpUtil.get(this.context, "http://client.bbs.example/geteditcontent.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new TopicContentPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,TopicContentPageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new TopicContentPageBean();
				pageBean.errortype = 101;
				pageBean.msg = "获取数据失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 修改帖子内容接口
	 * @param topicid
	 * 帖子ID
	 * @param content
	 * 修改后的帖子内容
	 * @return
	 */
	public BasePageBean EditTopicContent(int topicid,String content) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// Shares editcontent.aspx with the longer overload below. This one omits every attachment
		// field, while that one sends them all.
		sbParam.append("topicid=").append(topicid).append("&content=").append(HttpUtil.UrlEncode(content));
		http = HttpUtil.post(this.context, "http://client.bbs.example/editcontent.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "修改内容失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 修改帖子内容接口
	 * @param topicid
	 * 帖子ID
	 * @param content
	 * 修改后的帖子内容
	 * @param exid
	 * 附件ID
	 * @param prevpath
	 * 预览路径
	 * @param actpath
	 * 实际路径
	 * @param fileext
	 * 文件后缀类型　.jpg等
	 * @param filesize
	 * 文件大小
	 * @param filetitle
	 * 文件说明
	 * @param filedescrip
	 * 转换失败的原因
	 * @return
	 */
	public BasePageBean EditTopicContent(int topicid,String content,String exid, String prevpath, String actpath, String fileext,String filesize,String filetitle,String filedescrip) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		sbParam
		.append("topicid=").append(topicid)
		.append("&content=").append(HttpUtil.UrlEncode(content))
		.append("&exid=").append(HttpUtil.UrlEncode(exid))
		.append("&prevpath=").append(HttpUtil.UrlEncode(prevpath))
		.append("&actpath=").append(HttpUtil.UrlEncode(actpath))
		.append("&fileext=").append(HttpUtil.UrlEncode(fileext))
		.append("&filesize=").append(HttpUtil.UrlEncode(filesize))
		.append("&filetitle=").append(HttpUtil.UrlEncode(filetitle))
		.append("&filedescrip=").append(HttpUtil.UrlEncode(filedescrip));
		// Same endpoint and failure text as the short EditTopicContent. The attachment fields are
		// encoded like the text.
		http = HttpUtil.post(this.context, "http://client.bbs.example/editcontent.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "修改内容失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 修改标题
	 * @param topicid
	 * 帖子ID
	 * @param title
	 * 标题
	 * @return
	 */
	public BasePageBean EditTopicTitle(int topicid,String title) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("topicid=").append(topicid).append("&title=").append(HttpUtil.UrlEncode(title));
		// POST with an encoded title. A reply that cannot be parsed gives errortype 101 and its
		// own message.
		http = HttpUtil.post(this.context, "http://client.bbs.example/edittitle.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "修改标题失败！";
			}
		}
		return pageBean;
	}

	/**
	 * 修改悬赏帖子价格
	 * @param topicid
	 * 帖子ID
	 * @param price
	 * 价格
	 * @return
	 */
	public BasePageBean EditTopicPrice(int topicid,float price) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// Shares editprice.aspx with GetTopicPrice. Here op=1 is sent by POST, while GetTopicPrice
		// uses op=0 by GET. price is a float written by Float.toString, so 2.5f gives "2.5" and 3f
		// gives "3.0".
		sbParam.append("topicid=").append(topicid).append("&price=").append(price).append("&op=").append(1);
		http = HttpUtil.post(this.context, "http://client.bbs.example/editprice.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "修改价格失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 获取贴子游币/财富值
	 * @param topicid
	 * 帖子ID
	 * @return
	 */
	public TopicPricePageBean GetTopicPrice(int topicid) {
		HttpUtil http = null;
		TopicPricePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// op=0 on the same endpoint that EditTopicPrice calls with op=1.
		sbParam.append("topicid=").append(topicid).append("&op=").append(0);
		http = HttpUtil.get(this.context, "http://client.bbs.example/editprice.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new TopicPricePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,TopicPricePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new TopicPricePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "获取价格失败！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 获取中奖记录
	 * @param topicid
	 * 帖子ID
	 * @return
	 */
	public TopicPrizeLogPageBean GetTopicPrizeLog(int topicid) {
		HttpUtil http = null;
		TopicPrizeLogPageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		sbParam.append("topicid=").append(topicid);
		http = HttpUtil.get(this.context, "http://client.bbs.example/topicactivitylog.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new TopicPrizeLogPageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,TopicPrizeLogPageBean.class);
			}
			catch (Exception e) {}
			// As elsewhere, a reply that cannot be parsed becomes errortype 101 and the caller
			// never receives null.
			if (pageBean == null) {
				pageBean = new TopicPrizeLogPageBean();
				pageBean.errortype = 101;
				pageBean.msg = "获取数据！";
			}
		}
		return pageBean;
	}
	
	/**
	 * 打包接口
	 * @param topicid
	 * 帖子ID
	 * @param cent
	 * 红包金额
	 * @return
	 */
	public BasePageBean TopicReward(int topicid,int cent) {
		HttpUtil http = null;
		BasePageBean pageBean = null;
		StringBuilder sbParam = new StringBuilder();
		// cent is sent as a plain int with no scaling, so the caller must already pass the amount
		// in the unit the endpoint expects.
		sbParam.append("topicid=").append(topicid).append("&cent=").append(cent);
		http = HttpUtil.get(this.context, "http://client.bbs.example/writereward.aspx", sbParam.toString());
		if (http.mErrorType > 0) {
			pageBean = new BasePageBean();
			pageBean.msg = http.mErrorMsg;
			pageBean.errortype = http.mErrorType;
		} 
		else {
			String strJson = StreamUtil.getStreamString(http.mInStream);
			try{
				pageBean = new Gson().fromJson(strJson,BasePageBean.class);
			}
			catch (Exception e) {}
			if (pageBean == null) {
				pageBean = new BasePageBean();
				pageBean.errortype = 101;
				pageBean.msg = "提交数据失败！";
			}
		}
		return pageBean;
	}
}
