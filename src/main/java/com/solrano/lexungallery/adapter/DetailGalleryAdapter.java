/*
 * Supplies the views for a Gallery of full-screen images, one per infoBean in galleryList. getView
 * asks getBitmap for a bEntity whose type code sets what is shown: 0 shown, 1 loading animation, 2
 * to 6 an error text. Downloads run on a fixed pool of three threads, through ImageManager2 for
 * neighbour preloads and through nowloadthread for missing files. Results come back as messages to
 * LoadHandler, which writes a code into the item's egg field and refreshes, and on success
 * preloads nearby items. State is shared with the activity through the static
 * PhotoDetilActivity.picMemoList (urls, most recent first) and BitmapMap (position to url).
 */
package com.solrano.lexungallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.solrano.lexungallery.R;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.customerview.MyImageView;
import com.solrano.lexungallery.downdloadutil.ImageManager2;
import com.solrano.lexungallery.downdloadutil.photomemoryout_BitMapUtil;
import com.solrano.lexungallery.entity.bEntity;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexungallery.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DetailGalleryAdapter extends BaseAdapter{
	/**
	 * Number of items before the selected one that preloadImg fetches; the count after it comes
	 * from the caller.
	 */
	private final int preLoadNum=2;
	private PhotoDetilActivity activity;
	public List<infoBean> galleryList;
	private LayoutInflater layoutInflater;
	private int imgWidth;
	private int imgHeigth;
	private ExecutorService pool;
	public int currentPos=0;
	public Context context;
	/**
	 * A Handler built with no arguments binds to the Looper of the constructing thread, so the
	 * adapter must be built on a thread with a Looper, normally the UI thread, and results are
	 * handled there.
	 */
	private LoadHandler handler= new LoadHandler();
	/**
	 * Used as a set of urls whose nowloadthread is queued or running; only the key matters.
	 */
	private HashMap<String,String>backRunThread=new HashMap<String,String>();
	public DetailGalleryAdapter(PhotoDetilActivity activity,Context mcontext){
		this.activity=activity;
		galleryList=new ArrayList<infoBean>();
		layoutInflater = LayoutInflater.from(activity);
		// The decode target is a square whose side is the screen width.
		imgWidth=PhotoDetilActivity.screenWidth;
		imgHeigth=imgWidth;
        // The queue is unbounded, so tasks are rejected only after shutdown, and
        // DiscardOldestPolicy then drops them silently.
        pool=new ThreadPoolExecutor(3, 3,0L, TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(),new ThreadPoolExecutor.DiscardOldestPolicy());
        this.context=mcontext;
    }
	/**
	 * A null or empty list is ignored, so existing items stay; this method cannot clear the
	 * gallery.
	 */
	public void refreshAdapter(List<infoBean> list){
		if(this.galleryList==null||list==null||list.size()<=0)
			return;
		this.galleryList.clear();
		this.galleryList.addAll(list);
		notifydatachanges();
	}
	public void notifydatachanges(){
		this.notifyDataSetChanged();
	}
	/**
	 * shutdownNow interrupts running tasks and drops queued ones. The pool is never rebuilt, so
	 * after this getBitmap's isShutdown check stops new downloads.
	 */
	public void clearPool(){
		try{
			Log.d("lx","关闭所有线程detailgallery！");
			if(this.pool != null){
				this.pool.shutdown();
				  this.pool.shutdownNow();
			}
		}catch(Exception ex){
			Log.d("lx", ex.toString());
		}
	}
	/**
	 * Starts background fetches for up to preLoadNum items before selectpos and preloadnext items
	 * after it, clipped to the list. For example, selectpos 5, preloadnext 6 and 8 items fetch 4
	 * and 3, then 6 and 7. Urls already in picMemoList are skipped, so each url is queued once
	 * until getView drops it from that list.
	 */
	public void preloadImg(final int selectpos,final int preloadnext){
		if(selectpos<0||selectpos>=this.galleryList.size())
			return;
			for(int i=1;i<=preLoadNum;i++){
				if(selectpos-i<0)
					continue;
				int icurrent=selectpos-i;
				if(icurrent<0)
					continue;
				String url=this.galleryList.get(icurrent).actpath;
				if(PhotoDetilActivity.picMemoList.contains(url))
					continue;
				ImageManager2.from(activity).preloadImageFromWWW(url, imgWidth, imgHeigth, pool, handler, icurrent,this.galleryList.get(icurrent).filesize);
				// Records the position and url and moves the url to the front of the shared list
				// before the download finishes, so later calls treat it as cached.
				PhotoDetilActivity.BitmapMap.put(icurrent, url);
				Log.d("lx1","开始预加载-第-"+icurrent+"个"+url);
				if(!PhotoDetilActivity.picMemoList.contains(url)){
					PhotoDetilActivity.picMemoList.addFirst(url);
				}else{
					PhotoDetilActivity.picMemoList.remove(url);
					PhotoDetilActivity.picMemoList.addFirst(url);
				}
			}
			for(int i=1;i<=preloadnext;i++){
				if(selectpos+i>=this.galleryList.size())
					continue;
				int icurrent=selectpos+i;
				if(icurrent<0)
					continue;
				String url=this.galleryList.get(icurrent).actpath;
				if(PhotoDetilActivity.picMemoList.contains(url))
					continue;
				ImageManager2.from(activity).preloadImageFromWWW(url, imgWidth, imgHeigth, pool, handler, icurrent,this.galleryList.get(icurrent).filesize);
				PhotoDetilActivity.BitmapMap.put(icurrent, url);
				if(!PhotoDetilActivity.picMemoList.contains(url)){
					PhotoDetilActivity.picMemoList.addFirst(url);
				}else{
					PhotoDetilActivity.picMemoList.remove(url);
					PhotoDetilActivity.picMemoList.addFirst(url);
				}
				Log.d("lx2","开始预加载-第-"+icurrent+"个"+url);
			}
	}
	@Override
	public int getCount() {
		return (this.galleryList!=null&&this.galleryList.size()>0)?this.galleryList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty; otherwise an out-of-range position throws from
		// List.get.
		return (this.galleryList!=null&&this.galleryList.size()>0)?this.galleryList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * egg holds the last download result for the item. getBitmap reads it as errortype: -1 becomes
	 * type 5, -2 type 6, below -2 type 3, and 0 or more allows a fresh download.
	 */
	public void updateError(int p,int errortype){
		this.galleryList.get(p).egg=errortype;
	}
	@Override
	public View getView(int position, View convertview, ViewGroup group) {
			View convertView=null;
			this.currentPos=position;
			if(this.galleryList!=null&&this.galleryList.size()>0&&this.galleryList.get(position)!=null){
				String url=this.galleryList.get(position).actpath;
				String imgDes=this.galleryList.get(position).description;
				int filesize=this.galleryList.get(position).filesize;
				int errortype=this.galleryList.get(position).egg;
				 bEntity bbEntity=getBitmap(position,filesize,url,imgWidth,imgHeigth,errortype);
				if(activity.imgDesText!=null){
					activity.imgDesText.setText(imgDes);
				}
				  LinearLayout rl=new LinearLayout(activity); 
				  convertView=rl;
					rl.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
					rl.setGravity(Gravity.CENTER);
					Bitmap bbbitmap= bbEntity.bitmap;
				// A finished GIF (imgType 1) is not decoded here. Ion loads the cached file into
				// the view, scaled to fit a screen-width square, using the file's own size when it
				// can be read.
				if(bbEntity.type==0&&bbEntity.imgType==1){
						com.solrano.lexungallery.customerview.MyImageView imageView=new com.solrano.lexungallery.customerview.MyImageView(activity);
						rl.addView(imageView);
						try{
							String filepath=ImageManager2.urlToFilePath(url);
							photomemoryout_BitMapUtil.Size size=photomemoryout_BitMapUtil.getBitMapSize(filepath);
							int w=imgWidth;
							int h=imgHeigth;
							if(size!=null&&size.getWidth()>0&&size.getHeight()>0){
								// imgWidth is passed as both bounds, which equals imgHeigth here
								// since both are the screen width.
								int[] lengths=Tool.resizeBitmapSize(size.getWidth(), size.getHeight(), imgWidth, imgWidth);
								 w=lengths[0];
								 h=lengths[1];
							}
						    System.out.println("---gif:w="+w+"---h="+h);
						    Ion.with(activity).
						    load(new File(filepath)).
						    withBitmap().resize(w, h).centerInside().intoImageView(imageView);
						}catch(Exception ex){
							ex.printStackTrace();
						}catch(Error e){
							e.printStackTrace();
						}
	                	
				}else{
				// A decoded still image is returned on its own, in place of the centring
				// LinearLayout built above.
				if(bbbitmap!=null&&bbEntity.type==0){//bbEntity.type==0表示图片加载完成需要显示图片
					com.solrano.lexungallery.customerview.MyImageView imageView=new com.solrano.lexungallery.customerview.MyImageView(activity);
	                try{
	                	imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
	                	imageView.setImageBitmap(bbbitmap);
	                }catch(Exception ex){
	                	ex.printStackTrace();
	                }
	                convertView=imageView;
				}else{
					// Not shown yet, so the position and url are dropped from the shared caches.
					// preloadImg skips urls in picMemoList, so this lets them be fetched again.
					PhotoDetilActivity.BitmapMap.remove(position); 
					PhotoDetilActivity.picMemoList.remove(url);   
					Log.d("lx", "null position:"+position+" url="+url);
	             try{	  try{
	            	 // Type 1 shows the animated loading drawable, which must be started by hand.
	            	 // Any other code shows a text with the placeholder icon; type 0 with no
	            	 // bitmap, or an unlisted code, leaves the text empty.
	            	 if(bbEntity.type==1){//正在加载
	            		 com.solrano.lexungallery.customerview.MyImageView imageView=new com.solrano.lexungallery.customerview.MyImageView(activity);
		            	 imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		            	 rl.addView(imageView);
		            	 imageView.setBackgroundResource(R.drawable.gallery_loading_animation_bg);  
		            	    AnimationDrawable pdanim = (AnimationDrawable) imageView.getBackground(); 
		            	    pdanim.start();
	            	 }else{//加载失败
	            		 TextView textview=new TextView(activity);  
		                 textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		                if(bbEntity.type==2){
		                	textview.setText("图片已经被删除！");
		                }else if(bbEntity.type==3){
		                	textview.setText("图片加载失败！");
		                }else if(bbEntity.type==4){
		                	textview.setText("图片地址无效！");
		                }else if(bbEntity.type==5){
		                	textview.setText("图片资源不存在");
		                }else if(bbEntity.type==6){
		                	textview.setText("网络异常");
		                }
		                textview.setTextColor(activity.getResources().getColor(android.R.color.white));
		                textview.setTextSize(12);
		                try{
		                textview.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_default_img_bg, 0, 0);
		                textview.setCompoundDrawablePadding(10);
		                rl.addView(textview);
		                }catch(OutOfMemoryError e){
		                	e.printStackTrace();
		                }catch(Exception ex){
		                	ex.printStackTrace();
		                }
	            	 }
	               }catch(OutOfMemoryError e){
	                	e.printStackTrace();
	                }catch(Exception ex){
	                	ex.printStackTrace();
	                }
	             	
	             }catch(Exception ex){
	            	 ex.printStackTrace();
	             }catch(Error e){
	            	 e.printStackTrace();
	             }
	                
				}
				
				
			}
			}
		return convertView;
	}

	/**
	 * Works out the display state without blocking on the network, in order: empty url gives type
	 * 4; empty cache path or errortype below -2 gives 3; -1 gives 5; -2 gives 6. The cached file
	 * and the decoded bitmap then decide. When nothing is cached and no error was recorded, it
	 * starts a nowloadthread and reports type 1, the default set at the start.
	 */
	public  bEntity getBitmap(int position,int filesize,String url,int mwidh,int mheight,int errortype){
		bEntity bbEntity=new bEntity();
		bbEntity.type=1;
		bbEntity.bitmap=null;
		if(url==null||url.length()<=0){
			bbEntity.type=4;
			return bbEntity;
		}
		String filepath=ImageManager2.urlToFilePath(url);
		if(filepath==null||filepath.length()<=0||errortype<-2){//url无效
			bbEntity.type=3;
			return bbEntity;
		}
		if(errortype==-1){//图片资源不存在
			bbEntity.type=5;
			return bbEntity;
		}
		if(errortype==-2){//网络异常
			bbEntity.type=6;
			return bbEntity;
		}
		//url有效
		Bitmap bitmap=null;
		if(!Tool.isGifImg(filepath)){
			// Only non-GIF files are decoded here; a GIF's bitmap stays null and only its file
			// length is checked.
			bitmap=photomemoryout_BitMapUtil.getBitmapNew(url, filepath,filesize,mwidh,mheight);
			bbEntity.bitmap=bitmap;
			bbEntity.imgType=0;
		}else{
			bbEntity.imgType=1;
			File file=new File(filepath);
			// A GIF counts as complete when its length equals filesize or falls short by at most
			// 10 KB. With filesize 500000, any length of 489760 or more passes. A shorter existing
			// file reports loading; with no file at all it falls through to the download branch
			// below.
			if(file.exists()&&(file.length()==filesize||file.length()>=filesize-1024*10)){//图片加载完成
				Log.d("lx","图片加载完成");
				 bbEntity.type=0;
				 if(!PhotoDetilActivity.picMemoList.contains(url)){
						PhotoDetilActivity.picMemoList.addFirst(url);
					}else{
						PhotoDetilActivity.picMemoList.remove(url);
						PhotoDetilActivity.picMemoList.addFirst(url);
					}
					PhotoDetilActivity.BitmapMap.put(position, url);
					return bbEntity;
			}
			if(file.exists()){//图片正在加载中
				bbEntity.type=1;
				return bbEntity;
			}
		}
		Log.d("lx", "aaaaaaaaaaaaaa");
		File file=new File(filepath);
		// A cached file under 2048 bytes that will not decode is reported as deleted (type 2). A
		// larger one that will not decode is reported as still loading.
		if(file.exists()&&bitmap==null&&file.length()<2048){//图片已经被删除
			Log.d("lx","图片已经被删除");
			bbEntity.type=2;
		}else if(file.exists()&&bitmap==null){//图片正在加载中
			Log.d("lx","图片正在加载中");
			bbEntity.type=1;
		}else if(file.exists()&&bitmap!=null){
			// A filesize of 0 means the size is unknown, so any decodable file counts as complete.
			// Otherwise the same 10 KB tolerance as for GIFs applies.
			if(filesize==0||file.length()==filesize||file.length()>=filesize-1024*10){//图片加载完成
				Log.d("lx","图片加载完成");
				bbEntity.type=0;
				if(!PhotoDetilActivity.picMemoList.contains(url)){
					PhotoDetilActivity.picMemoList.addFirst(url);
				}else{
					PhotoDetilActivity.picMemoList.remove(url);
					PhotoDetilActivity.picMemoList.addFirst(url);
				}
				PhotoDetilActivity.BitmapMap.put(position, url);
			}else{//图片不完整
				if(filesize>0&&file.length()<=filesize)
					System.out.println("--------图片当前大小-"+file.length()/1024+"kb--图片在服务器上的大小--"+filesize/1024+"kb");
				// A short file is deleted and decoded again by url. The result is still reported
				// as type 0, so a null bitmap here reaches getView's text branch with no message.
				file.delete();
				String filepathnew=ImageManager2.urlToFilePath(url);//先删除缓存目录的图片重新加载
				 bitmap=photomemoryout_BitMapUtil.getBitmapNew(url, filepathnew,filesize,mwidh,mheight);
				bbEntity.bitmap=bitmap;
				Log.d("lx","图片正在加载中");
				bbEntity.type=0;
			}
		}else if((!file.exists())&&bitmap==null){
			if(errortype>=0){//!!需要重新下载图片
				// backRunThread holds a url while its nowloadthread runs, so each url has at most
				// one download in flight; calls meanwhile just report loading.
				if(backRunThread.containsKey(url)){
					bbEntity.type=1;
				}else{
					Log.d("lx", "文件没有被下载过url"+url+"..................................................................");
					backRunThread.put(url, url);
					nowloadthread athread=new nowloadthread(url,filesize,position,mwidh,mheight);
					athread.setDaemon(true);  
					if(pool!=null&&!pool.isShutdown()){
						pool.submit(athread);  
					}	
				}
			}else{
				Log.d("lx","图片正在加载中");
				bbEntity.type=3;
			}
		}else if((!file.exists())&&bitmap!=null){
			bbEntity.type=0;
		}
		
		return bbEntity;
	}

	/**
	 * Runs on the adapter's Looper thread, so egg updates and refreshes happen there. The message
	 * carries the item position in its data bundle.
	 */
	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				int p=msg.getData().getInt("position");
				if(msg.what==0){
					updateError(p,0);
					notifydatachanges();
					// On success the whole gallery refreshes, and up to 2 previous and 6 next
					// neighbours are queued.
					preloadImg(p,6);//预加载其他图片
				}else if(msg.what==1){
					System.out.println("(msg.what==1)");
					// Code 1 is stored only for the item last passed to getView; for other items
					// it is dropped.
					if(p==currentPos){
						updateError(p,1);
					notifydatachanges();
					}
				}else{
					// Any other code, such as -1 or -2 from the download, is stored as is for
					// getBitmap to map to an error type.
					updateError(p,msg.what);
					notifydatachanges();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}	
	}
	
	/**
	 * Used only as a Runnable submitted to the pool, so each download runs on a pool thread rather
	 * than its own.
	 */
	public class nowloadthread extends Thread{
		private String url;
		private int position;
		private int width;
		private int height;
		private String localpath;
		private int filesize;
		public nowloadthread(String _url,int _filesize,int _position,int _width,int _height){
			this.url=_url;
			this.width=_width;
			this.height=_height;
			this.position=_position;
			this.filesize=_filesize;
			// localpath is set only for urls containing "http:" or "https:"; otherwise it stays null
			// and new File(null) in run throws, caught below, so no message is sent.
			if(this.url.contains("http:")||this.url.contains("https:"))
				this.localpath=ImageManager2.urlToFilePath(this.url);
		}
		/**
		 * With no cached file it downloads, builds the bitmap for non-GIFs when the result is 0,
		 * and reports the download code. With a cached file it reports -1 when a non-GIF will not
		 * decode, and 0 otherwise.
		 */
		public void run(){
			try{
				File f=new File(localpath);
				if(!f.exists()){
				int errortype=ImageManager2.DownLoadHttpImageAndSave(url, localpath);
				if(errortype==0&&localpath!=null&&!Tool.isGifImg(localpath)){
					photomemoryout_BitMapUtil.createBitmap(localpath,filesize,this.width,this.height);
				}
				Message msg=handler.obtainMessage();
				msg.what=errortype;
				msg.getData().putInt("position", position);
				handler.sendMessage(msg);
				}else{
					Bitmap b=null;
					if(localpath!=null&&!Tool.isGifImg(localpath)){
						 b=photomemoryout_BitMapUtil.getBitmapNew(url, localpath,filesize,this.width,this.height);
					}
					if(b==null&&(localpath!=null&&!Tool.isGifImg(localpath))){
						Log.d("lx", "444444444444444");
						Message msg=handler.obtainMessage();
						msg.what=-1;
						msg.getData().putInt("position", position);
						handler.sendMessage(msg);
					}else{
						Log.d("lx", "33333333333333");
						Message msg=handler.obtainMessage();
						msg.what=0;
						msg.getData().putInt("position", position);
						handler.sendMessage(msg);
					}
				}
			}catch(Exception ex){
				System.out.print(ex.toString());
				ex.printStackTrace();
			}finally{
				// postAtFrontOfQueue puts the url's removal on the handler thread, where getBitmap
				// also reads the set. It runs ahead of the result message sent above, so the
				// refresh that message causes can start a new download when needed.
				handler.postAtFrontOfQueue(new Runnable(){
					public void run(){
						backRunThread.remove(url);
					}
				});
			}
		}
	}
}
