/*
 * Uploads a listing's photos and then posts the listing as a topic, reporting the outcome to the
 * user. Callers set the activity, the photo list and the PublishInfo, then call upload; each
 * existing photo is queued on CSolranoUpLoad under a 1-based key. dUpLoadCallback writes the
 * server's file data back into the matching list entry and re-queues failed files. When the
 * uploader reports state 7, or when the list is empty, publishTopic joins the photo fields into
 * comma-separated strings on the PublishInfo and runs a PublishTask. PostOver is set false when an
 * upload starts and set true again in the post listener.
 */
package com.solrano.fleamarket.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.utils.UConvert;
import com.solrano.fleamarket.BaseApplication;
import com.solrano.fleamarket.TradelistAct;
import com.solrano.fleamarket.bean.PublishInfo;
import com.solrano.fleamarket.bean.UploadPhotoInfo;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.sjgslib.pagebean.WriteTopicPageBean;
import com.solrano.socketuploadfile.CSolranoUpLoad;
import com.solrano.socketuploadfile.UploadCallback;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PublishManager {
	private static PublishManager _instance = null;
	private final Context context;
	private Activity act;
	/**
	 * Fixed pool of MaxUpLoadTheadNum (3) threads, created once per instance and handed to the
	 * uploader on every upload call.
	 */
	private ExecutorService pool = null;
	public final int BusyNessType=103;// 如果修改要注意修改类型名
	public final String BusyNessTypeName="附近跳蚤";
	public final int MaxUpLoadTheadNum = 3;
	/**
	 * Holds the caller's own list object, so photo data that the callback writes into its entries
	 * is visible to the caller as well.
	 */
	private List<UploadPhotoInfo> uploadlist = null;
	private CSolranoUpLoad um;
	private PublishInfo publish;
	public static boolean PostOver=true;
	
	private PublishManager(Context _context) {
		this.context = _context;
		pool = Executors.newFixedThreadPool(MaxUpLoadTheadNum);
	}

	/**
	 * The context given on the first call is kept; the context argument of later calls is ignored
	 * once the instance exists.
	 */
	public static PublishManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new PublishManager(context);
		}
		return _instance;
	}

	public void setActivity(Activity _act){
		act=_act;
	}
	
	public void setUploadList(List<UploadPhotoInfo> _uploadlist) {
		uploadlist = _uploadlist;
	}

	public void setPublish(PublishInfo _obj){
		publish = _obj;
	}
	
	private int userid;
	private String uploadTitle;
	/**
	 * Does nothing when no list has been set. A file that no longer exists is not queued, but its
	 * entry stays in the list, and publishTopic still joins that entry's unfilled fields.
	 */
	public void upload(String ULTitle,int uid) {
		if (uploadlist != null) {
			PostOver=false;
			istimeout=false;
			if (uploadlist.size() == 0) {// 没有图片去直接发帖
				publishTopic();
			} else {
				um = CSolranoUpLoad
						.getInstance(context, dUpLoadCallback, pool);
				userid = uid;
				uploadTitle = ULTitle;
				for (int i = 0; i < uploadlist.size(); i++) {
					final File file = new File(uploadlist.get(i).filepath);
					if (file.exists()) {
						// For example, the third photo gets key "3", and the callback subtracts 1
						// to find index 2 again.
						final String uploadkey = String.valueOf(i + 1);
						Log.v("HXY", "添加上传文件:" + file.getAbsolutePath());
						um.AddUploadFile(file, ULTitle,
								BusyNessType, uid, uploadkey);
					}
				}
			}
		}
	}

	//重播20次
	public int tryAgainTimes=20;
	/**
	 * One retry counter is shared by every file in the batch and is reset only in publishTopic.
	 * Because the check is againtimes<=tryAgainTimes, the default of 20 allows at most 21
	 * re-queued uploads in total.
	 */
	private int againtimes=0;
	private boolean istimeout=false;
	private final UploadCallback dUpLoadCallback = new UploadCallback(){  
        @Override  
        public void callback(UploadResult result) {  
            if(result!=null){  
                long totalsize = result.filesize;    
                long uploadsize = result.uploadsize;    
                long speed = result.speed;    
                int uploadstate = result.uploadstate;  
                int time=result.time;  
                int isok=result.isok;  
                String key=result.key;
                String prevpath = result.prevpath;
                String actpath = result.actpath;
                int exid = result.exrid;
                //单个文件上传完毕
                if(2 == uploadstate){ 
                	// Maps the key back to a list index; the size check stops a key beyond the
                	// list from indexing past its end.
                	int index = UConvert.ToInt(key) - 1;
					if(uploadlist.size()>=index+1){
						uploadlist.get(index).exid=exid;
						uploadlist.get(index).prevpath=prevpath;
						uploadlist.get(index).actpath=actpath;
						uploadlist.get(index).filesize=totalsize;
						uploadlist.get(index).filetitle=BusyNessTypeName;
						uploadlist.get(index).ext=SystemUtil.getExtensionName(actpath);
					}
					Log.v("HTTP", "key=" + key + ",单个文件上传完成");
                }  
				//一个文件失败会重传再次
				if (3 == uploadstate||5==uploadstate ) {
					int index = UConvert.ToInt(key) - 1;
					// Re-queues the same file under its original key, so a later success still
					// lands in the right entry. um stays null until upload has queued at least one
					// batch.
					if (um != null && againtimes<=tryAgainTimes && uploadlist.size()>=index+1) {
						File file = new File(uploadlist.get(index).filepath);
						if (file.exists()) {
							String uploadkey = String.valueOf(index+1);
							Log.v("HXY", againtimes+"重试:添加上传文件:"+ file.getAbsolutePath());
							um.AddUploadFile(file, uploadTitle, BusyNessType,
									userid, uploadkey);
							againtimes++;//重试次数
						}
					}
					if(againtimes>tryAgainTimes){//重试次数用完
					}
				}
                //全部上传完毕会打印这个  
                if(7==uploadstate){  
                	Log.v("HXY", "全部上传完成");
                	// State 7 ends the upload phase, and the post then goes out with whatever
                	// photo data the entries hold.
                	publishTopic();
                } 
            }  
        }  
    };
	
	/**
	 * Builds the joined strings: two photos with exid 11 and 12 give "11,12", and an empty or null
	 * list gives empty strings for every field. publish and act must already be set, since publish
	 * is written directly and act is passed to the task and to getSid.
	 */
	public void publishTopic(){
		againtimes=0;
		String exid = "";
		String prevpath = "";
		String actpath = "";
		String fileext = "";
		String filesize = "";
		String filetitle = "";
		if (uploadlist != null) {
			if (uploadlist.size() > 0) {
				String cur = "";
				for (UploadPhotoInfo strobj : uploadlist) {
					exid = exid + cur + strobj.exid;
					prevpath = prevpath + cur
							+ strobj.prevpath;
					actpath = actpath + cur
							+ strobj.actpath;
					fileext = fileext + cur + strobj.ext;
					filesize = filesize + cur
							+ strobj.filesize;
					filetitle = filetitle + cur
							+ strobj.filetitle;
					cur = ",";
				}
			}
		}

		publish.exid = exid;
		publish.prevpath = prevpath;
		publish.actpath = actpath;
		publish.fileext = fileext;
		publish.filesize = filesize;
		publish.filetitle = filetitle;

		PublishTask task = new PublishTask(act);
		task.setContext(context).setPublish(publish)
				.setListener(new PublishTask.PublishOver() {
					@Override
					public void onOver(WriteTopicPageBean result) {
						// Both flags are set whether the post succeeded, failed or returned
						// nothing.
						BaseApplication.hasNewPublish=true;
						PostOver=true;
						if (result != null) {
							// errortype 0 counts as success; any other value shows the server's
							// message as it is.
							if (result.errortype == 0) {
								Msg.show(context, "帖子发表成功");
							} else {
								Msg.show(context, result.msg);
							}
							// The list screen is looked up in CRuntime by its class's simple name
							// and reloaded only if it is registered there. Any exception thrown by
							// the reload is logged and swallowed.
							TradelistAct tradelistact=(TradelistAct) CRuntime.get(TradelistAct.class.getSimpleName());
							if(tradelistact!=null){
								try{
									tradelistact.initListViewPage();
									tradelistact.read();
								}catch(Exception ex){
									ex.printStackTrace();
									Log.e("HXY", ex.getMessage());
								}
							}
							
							// topicid stays 0 when the result carries no topic, and the lottery
							// count call is still made.
							int topicid=0;
							if (result.topic != null) {
								topicid=result.topic.topicid;
							}
							LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 2, topicid+"");
						} else {
							Msg.show(context, "帖子发表失败");
						}
					}
				}).exec();
	}
}
