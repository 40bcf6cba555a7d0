package com.solrano.clientaward.ado;

import com.solrano.clientaward.LogUtil;
import com.solrano.clientaward.jsonbean.BaseJsonBean;
import com.solrano.clientaward.jsonbean.SoftUpdateJsonBean;
import com.solrano.common.bean.CResult;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.utils.JsonUtil;
import com.solrano.common.utils.StreamUtil;

import java.io.IOException;

public class Common {
	public static final String URLPREFIX = "http://c.market.example/clogin/";
	public static final String URLPREFIX2 = "http://comservice.market.example/";
	public static final String URL_FBBS="http://fbbs.market.example/clientaward/";
	public static final String URL_UPDATE="http://clienterror.market.example/update.aspx";
	
	public static final String EncryString = "YOUR_KEY";
	
	/**
	 * Both overloads build the query the same way. A param of "a=1" is sent as
	 * "a=1&Screenwidth=50", and an empty param as just "Screenwidth=50". The body is read only
	 * when HttpUtil reports no error; otherwise mResultJson is not assigned.
	 */
	private static CResult httpReqCResult(String pagename, String param,	String mode) {
		CResult result = null;
		String targetUrl = URLPREFIX + pagename;
		if (pagename.startsWith("http://")) {
			targetUrl = pagename;
		}
		int screenWidth = getScreenwidth();
		String param2;
		if(param.length()>=1){
			param2 = param +"&Screenwidth="+screenWidth;
		}else{
			param2 = "Screenwidth="+screenWidth;
		}
		HttpUtil http =null;
		if (mode == "get") {
			http =HttpUtil.get(null, targetUrl, param2);
		} else {
			http =HttpUtil.post(null, targetUrl, param2);
		}
		result = new CResult(); 
		result.mIsError = http.mErrorFlag;
		result.mHaveNet = http.mHaveNet;
		result.mErrorMsg = http.mErrorMsg;
		if (!result.mIsError) {
			String jsonStr = StreamUtil.getStreamString(http.mInStream);
			try {
				// The stream is closed right after reading. A failure to close is logged but does
				// not turn the call into an error.
				http.mInStream.close();// 关闭网络流
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.writeLog("httpReqCResult error:"+e.toString());
			}
			if(jsonStr==null||jsonStr.length()<=0)
				jsonStr = "";
			
			result.mResultJson=jsonStr;
		}
		return result;
	}
	
	/**
	 * Same as the overload above, except that a get request hands encryString to HttpUtil.get.
	 */
	private static CResult httpReqCResult(String pagename, String param,	String mode,String encryString) {
		CResult result = null;
		String targetUrl = URLPREFIX + pagename;
		if (pagename.startsWith("http://")) {
			targetUrl = pagename;
		}
		int screenWidth = getScreenwidth();
		String param2;
		if(param.length()>=1){
			param2 = param +"&Screenwidth="+screenWidth;
		}else{
			param2 = "Screenwidth="+screenWidth;
		}
		HttpUtil http =null;
		if (mode == "get") {
			http =HttpUtil.get(null, targetUrl, param2,encryString);
		} else {
			http =HttpUtil.post(null, targetUrl, param2);
		}
		result = new CResult(); 
		result.mIsError = http.mErrorFlag;
		result.mHaveNet = http.mHaveNet;
		result.mErrorMsg = http.mErrorMsg;
		if (!result.mIsError) {
			String jsonStr = StreamUtil.getStreamString(http.mInStream);
			try {
				http.mInStream.close();// 关闭网络流
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.writeLog("httpReqCResult error:"+e.toString());
			}
			if(jsonStr==null||jsonStr.length()<=0)
				jsonStr = "";
			
			result.mResultJson=jsonStr;
		}
		return result;
	}
	
	/*
	 * 获取要转换的Json对象，反序列化失败时返回null
	 * */
	private static <T extends BaseJsonBean> T  getJsonBean(CResult result,T rtn){
		// A null template yields null at once, because the target class is taken from it.
		if(rtn!=null){

			if(result==null ){
				rtn.msg="抱歉,暂未获取任何数据.";
				rtn.result = 0;
				rtn.errortype = 1;
				return rtn;
			}
			if(result.mIsError){
				rtn.msg=result.mResultmsg;
				rtn.result = 0;
				rtn.errortype = 1;
				return rtn;
			}

			String jsonStr = result.mResultJson;
			if(jsonStr!=null&&jsonStr.length()>0){
				// The runtime class of the passed bean picks the Gson target, so passing an
				// AwardJsonBean deserialises into that subclass.
				Class<T> clz = (Class<T>) rtn.getClass();
				T t = (T) JsonUtil.deserialiseFromGson(jsonStr,clz);
				if(t!=null){
					// For example, a body with result 0 and an empty msg counts as success: result
					// becomes 1 and errortype becomes 0.
					if(t.result==0 && t.msg.length()<=0){//服务器没有返回正确的错误信息，自动纠正作为没有
						t.result=1;
						t.errortype=0;
					}
					rtn=t;
				}else{
					// Unparseable JSON drops the template and returns null.
					rtn=null;
				}
			}else{
				rtn.msg="抱歉,暂未获取任何数据.";
				rtn.result = 0;
				rtn.errortype = 1;
			}
		}
		return rtn;
	}
	
	public static <T extends BaseJsonBean> T  httpGet(String pagename, String param, T jsonbean) {
		CResult result = httpReqCResult(pagename, param, "get");
		
		T rtn = getJsonBean(result, jsonbean);
		
		if (rtn != null ) {
			// errortype is recomputed from result, so 0 gives 1 and anything else gives 0. A
			// transport error then forces result to 0 and replaces msg with mErrorMsg.
			rtn.errortype = rtn.result == 0? 1:0;
			if(result.mIsError){
				rtn.result = 0;
				rtn.msg = result.mErrorMsg;
			}
		}

		return rtn;
	}
	
	public static <T extends BaseJsonBean> T  httpGet(String pagename, String param, T jsonbean,String encryString) {
		CResult result = httpReqCResult(pagename, param, "get",encryString);
		
		T rtn = getJsonBean(result, jsonbean);
		
		if (rtn != null ) {
			rtn.errortype = rtn.result == 0? 1:0;
			if(result.mIsError){
				rtn.result = 0;
				rtn.msg = result.mErrorMsg;
			}
		}

		return rtn;
	}
	
	public static <T extends BaseJsonBean> T httpPost(String pagename, String param, T jsonbean) {
		CResult result = httpReqCResult(pagename, param, "post");
		T rtn = getJsonBean(result, jsonbean);
		if (rtn != null ) {
			// Unlike httpGet, mErrorMsg is not copied into msg here.
			rtn.errortype = rtn.result == 0? 1:0;
		}
		return rtn;
	}
	
	public static <T extends BaseJsonBean> T httpPostFile(String pagename, String param,String[] filepath,HttpUtil.OnPostedListener postedListener,T jsonbean) {
		CResult result = null;
		// Here the page name is always appended to URLPREFIX, with no check for a full URL.
		String targetUrl = URLPREFIX + pagename;
		int screenWidth = getScreenwidth();
		String param2;
		if(param.length()>=1){
			param2 = param +"&Screenwidth="+screenWidth;
		}else{
			param2 = "Screenwidth="+screenWidth;
		}
		HttpUtil http =HttpUtil.postFiles(null, targetUrl, param2,filepath,postedListener);
		result = new CResult(); 
		result.mIsError = http.mErrorFlag;
		result.mHaveNet = http.mHaveNet;

		result.mErrorMsg = http.mErrorMsg;
		if (!result.mIsError) {
			String jsonStr = StreamUtil.getStreamString(http.mInStream);
			try {
				http.mInStream.close();// 关闭网络流
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.writeLog("httpPostFile error:"+e.toString());
			}
			if(jsonStr==null||jsonStr.length()<=0)
				jsonStr = "";
			
			result.mResultJson=jsonStr;
		}
		T rtn = getJsonBean(result, jsonbean);
		return rtn;
	} 

	
	public static int getScreenwidth(){
		// A fixed value, so every request carries Screenwidth=50.
		return 50;
	}

	public static SoftUpdateJsonBean CheckUpdate(int version) {
		SoftUpdateJsonBean b = new SoftUpdateJsonBean();
		String param="sid=13&version="+version;
		SoftUpdateJsonBean bb= httpGet(URL_UPDATE, param, b);
		return bb;
	}

}
