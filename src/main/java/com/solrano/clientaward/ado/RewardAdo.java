/*
 * Sends the reward requests. Each one builds a query string and passes an empty bean of the
 * expected type to Common.httpGet with a full URL, which skips URLPREFIX. Only getActivityInfo
 * uses the plain overload; the others pass Common.EncryString to the overload that hands it to
 * HttpUtil.get. Results can be null when the response does not deserialise.
 */
package com.solrano.clientaward.ado;

import com.solrano.clientaward.jsonbean.AwardActivityJsonBean;
import com.solrano.clientaward.jsonbean.AwardJsonBean;
import com.solrano.clientaward.jsonbean.AwardLogJsonBean;
import com.solrano.clientaward.jsonbean.BaseJsonBean;
import com.solrano.common.net.http.HttpUtil;

public class RewardAdo {
	
	/// <summary>
	/// 获取活动信息
	/// </summary>
	/// <param name="softid">软件id</param>
	public static AwardActivityJsonBean getActivityInfo(int softid)
	{
		AwardActivityJsonBean reward = new AwardActivityJsonBean();
		String pagename = "http://fbbs.market.example/clientaward/index.aspx";
		String param = "softid=" + String.valueOf(softid);
        reward = Common.httpGet(pagename, param, reward);
        return reward;
	}
	
	/// <summary>
	/// 申请活动
	/// </summary>
	/// <param name="softid">软件id</param>
	/// <param name="remark">备注</param>
	public static AwardJsonBean reward(int softid, String remark)
	{
		AwardJsonBean reward = new AwardJsonBean();
		String pagename = "http://fbbs.market.example/clientaward/reward.aspx";
		// The free-text remark goes through HttpUtil.HtmlEncode before it joins the query, while
		// numbers are joined as they are.
		String param = "softid=" + String.valueOf(softid) + "&remark=" + HttpUtil.HtmlEncode(remark);
        reward = Common.httpGet(pagename, param, reward, Common.EncryString);
        return reward;
	}
	
	/// <summary>
	/// 领奖
	/// </summary>
	/// <param name="rid">申请Id</param>
	/// <param name="remark">备注</param>
	public static BaseJsonBean getAward(int rid, String remark)
	{
		BaseJsonBean reward = new BaseJsonBean();
		String pagename = "http://fbbs.market.example/clientaward/getaward.aspx";
		String param = "rid=" + String.valueOf(rid) + "&remark=" + HttpUtil.HtmlEncode(remark);
        reward = Common.httpGet(pagename, param, reward, Common.EncryString);
        return reward;
	}
	
	/// <summary>
	/// 获取获奖记录
	/// </summary>
	/// <param name="softid">软件ID</param>
	/// <param name="p">页码</param>
	/// <param name="pagesize">页大小</param>
	/// <param name="isall">是否获取全部</param>
	public static AwardLogJsonBean getAwardLog(int softid, int p, int pagesize, int isall)
	{
            AwardLogJsonBean reward = new AwardLogJsonBean();
            // If the request throws, the exception is printed and the fresh empty bean is returned
            // instead.
            try {
				String pagename = "http://fbbs.market.example/clientaward/awardlog.aspx";
				// For example, softid 3, p 1, pagesize 20 and isall 0 give
				// "softid=3&p=1&pagesize=20&isall=0" before Common appends Screenwidth.
				String param = "softid=" + String.valueOf(softid) + "&p=" + String.valueOf(p) + "&pagesize=" + String.valueOf(pagesize) + "&isall=" + String.valueOf(isall);
		        reward = Common.httpGet(pagename, param, reward, Common.EncryString);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return reward;
	}
	
	/*
	 增加抽奖机会记录
	 */
	public static BaseJsonBean incrUserAwardLog(int softid, int typeid,String typename, String remark)
	{
            BaseJsonBean reward = new BaseJsonBean();
            String pagename = "http://fbbs.market.example/clientaward/userrecordlog.aspx";
   		    // typename and remark are encoded because they are free text; softid and typeid are
   		    // plain numbers.
   		    String param = "softid=" + String.valueOf(softid) + "&typeid=" + String.valueOf(typeid) + "&typename=" +HttpUtil.HtmlEncode(typename)+ "&remark=" +  HttpUtil.HtmlEncode(remark);
            reward = Common.httpGet(pagename, param, reward, Common.EncryString);
            // The null check keeps the log line working, since httpGet returns null on unparseable
            // JSON.
            System.out.println("--增加抽奖机会---softid-" + softid + "--typeid--" + typeid + "---typename--" + typename + "---remark--" + remark + "--msg--" + (reward == null ? null : reward.msg));
            return reward;
	}
}
