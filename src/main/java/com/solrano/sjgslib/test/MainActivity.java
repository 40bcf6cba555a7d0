/*
 * Test screen that, on creation, sets a user token, fills a long sample text and runs one HTTP GET
 * on a background thread. It parses the JSON reply into a small BasePageBean subclass and prints
 * its cookie value. test() reports transport and parse failures through the errortype and msg of
 * the bean it returns.
 */
package com.solrano.sjgslib.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.solrano.common.net.http.HttpUtil;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.StreamUtil;
import com.solrano.sjgslib.R;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class MainActivity extends Activity
{
	private String content;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		  context=this;
		  UserBean.lxt="YOUR_LXT_TOKEN";
		content="客户端面测试客户端面测试客户端面测试客很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。户端面测试客户端面测试很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。很多人的无线路由器都设密码，不在家的时候还会关了，一点分享的精神都没有。我就一直开着无线路由器，也从不设密码，让周围的人可以搜到我的信号，连接成功，我就会很开心。虽然我没装宽带，但我觉得这并不重要，因为我给了他们希望。";
		// The request runs off the main thread because Android rejects network calls made on it,
		// and a blocking call there would freeze the screen.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				TestPageBean test = test();
				System.out.println(test.cookievalue);
				
			}
		}).start();
		
	}
	private TestPageBean test()
	{
		HttpUtil get = HttpUtil.get(context, "http://login.example/client/test.aspx?show=100", "");
		// A positive error type from HttpUtil means the request failed, so its message and type
		// are copied into a fresh bean and no stream is read.
		if(get.mErrorType>0)
		{
			TestPageBean bean = new TestPageBean();
			bean.msg = get.mErrorMsg;
			bean.errortype=get.mErrorType;
			return bean;
		}
		String strJson = StreamUtil.getStreamString(get.mInStream);
		TestPageBean bean=null;

		try
		{
			bean = new Gson().fromJson(strJson, TestPageBean.class);
		} catch (Exception e)
		{

		}
		// A null bean means Gson threw or the body parsed to nothing; both cases become error type
		// 101, which falls in the data-transfer range documented in BasePageBean.
		if(bean==null)
		{
			bean=new TestPageBean();
			bean.errortype = 101;
			bean.msg = "获取数据失败！";
		}
		return bean;
		
	}
	class TestPageBean extends BasePageBean
	{
		public String showcontent;
		public String cookievalue;
	}

	
}
