/*
 * Lets the user pick a place on a Baidu map and returns it with its address parts, or opens a
 * search screen for it. onCreate reads the launch extras, builds the views, and wires the map,
 * location and search listeners. Taps, POI clicks and the first location fix all store a point in
 * currentPt; reverse geocoding then fills the address fields and the bottom label. The confirm
 * button runs MapTask, which, when from is 2, waits for a map snapshot written by onGetCurrentMap
 * and hands over through the isRunningFinish flag, then sends the point and address on.
 */
package com.solrano.fleamarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrano.fleamarket.util.BaiduLocation;
import com.solrano.fleamarket.util.Msg;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;

import java.io.File;
import java.io.FileOutputStream;

/***
 * 地址选择
 */
public class ChooseLocationAct extends BaseActivity {

	// 百度定位
	public static String FiterTopicLastLocation = "";
	private BMapManager mapManager;
	LocationClient mLocClient;
	LocationData locData = null;
	private Context mContext = null;
	// 百度自定义地图监听
	MKMapViewListener mMapListener = null;
	MKMapTouchListener mapTouchListener = null;
	/**
	 * The one chosen point that every path writes and MapTask reads. It is set from the launch
	 * extras, so it is never null after init_data.
	 */
	private GeoPoint currentPt = null;
	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	private TextView popupText = null;// 泡泡view
	private View viewCache = null;
	MyLocationMapView mMapView = null; // 自定义地图控件
	private MapController mMapController = null;
	private View mBackView = null;
	private View mSendView = null;
	CompoundButton.OnCheckedChangeListener radioButtonListener = null;
	private String mMapSavePath = "";
	private String mAreaName = "";

	boolean isFirstLoc = true;// 是否首次定位
	int[] deviceWidthHeight;// 设备分辨率

	/**
	 * A value of 1 makes the map view-only: the confirm button is hidden, and taps and location
	 * fixes leave the point alone.
	 */
	private int mLacateType = 0; // 地址类型
	private int mLatitude = 0; // 纬度
	private int mLongitude = 0; // 经度

	private MKSearch mSearch = null; // 百度搜索
	private EditText include_title_location_et;
	private Button include_head_btn_search;
	private View include_search_map;
	private boolean showSearch;
	private TextView flea_search_location_id;
	private View flea_map_bottom;
	private boolean showBottom;
	/**
	 * Chooses how MapTask ends. A value of 2 takes a snapshot and returns a result to the caller;
	 * any other value opens the search screen.
	 */
	private int from;
	private View flea_map_bottomtop_line;
	/**
	 * When false, reverse-geocode results and location fixes neither move the marker nor update
	 * the address fields.
	 */
	private boolean movePoint;
	// 地址信息
	private String street;
	private String streetNumber;
	private String province;
	private String city;
	private String district;

	/**
	 * Set on the UI thread once the snapshot is written; the background loop in MapTask polls it
	 * to know when to finish.
	 */
	private boolean isRunningFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backkeyExit = false;
		mapManager = new BMapManager(this);
		mapManager.init(BaiduLocation.strKey, new MKGeneralListener() {

			@Override
			public void onGetPermissionState(int arg0) {
			}

			@Override
			public void onGetNetworkState(int error) {
				// 2: 网络连接错误
				if (error == 2) {
					Toast.makeText(ChooseLocationAct.this, "网络连接错误.....",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		setContentView(R.layout.flea_market_chose_location);
		mContext = this;
		deviceWidthHeight = SystemUtil.getDeviceInfo(this);
		// 初始化数据
		init_data();
		initView();
		initEvent();
		initData();
		mSendView = findViewById(R.id.flea_search_location_yes);
		mSendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPt != null) {
					new MapTask().execute("");
				}
			}
		});

		// In view-only mode there is nothing to confirm, so the send button is removed.
		if (mLacateType == 1) {
			mSendView.setVisibility(View.GONE);
		}

		// 创建百度自定义地图监听，显示地图缩略图
		mMapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {

			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				GeoPoint point = mapPoiInfo.geoPt;
				currentPt = point;
				mSearch.reverseGeocode(new GeoPoint(point.getLatitudeE6(),
						point.getLongitudeE6()));
				Log.v("MAP", mapPoiInfo.toString());
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
				// 获取当前地图图像回调函数，返回当前地图的图像。
				intit_map_path();
				File file = new File(mMapSavePath);
				try {
					FileOutputStream out = new FileOutputStream(file);
					Rect frame = new Rect();
					getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					int top = frame.top;
					// Crops a square one third of the screen width, centred on the screen. For a
					// 1080x1920 screen with top 60 it gives x = 540 - 180 = 360, y = 960 - 180 -
					// 30 = 750, and a 360x360 square. Subtracting top / 2 allows for the window
					// starting below the status bar.
					Bitmap mapShot = Bitmap.createBitmap(b, Integer
							.parseInt(""
									+ (deviceWidthHeight[0] / 2 - deviceWidthHeight[0]
											/ 6)),
							Integer.parseInt(""
									+ (deviceWidthHeight[1] / 2
											- deviceWidthHeight[0] / 6 - top / 2)),
							deviceWidthHeight[0] / 3, deviceWidthHeight[0] / 3);

					if (mapShot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set even when writing fails, so the waiting task still ends.
				isRunningFinish = true;
			}

			@Override
			public void onMapLoadFinish() {

			}

			@Override
			public void onMapAnimationFinish() {

			}
		};

		mMapView = (MyLocationMapView) findViewById(R.id.flea_market_location_map); // 获取百度自定义地图
		mMapController = mMapView.getController(); // 获取地图控制器
		mMapView.getController().setZoom(17);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		BaseApplication app = (BaseApplication) this.getApplication();
		// Registers with the application's shared BMapManager, not the local mapManager.
		mMapView.regMapViewListener(app.mBMapManager, mMapListener);

		// 创建弹框
		createPaopao();

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		mLocClient.start();

		// 定位图层
		locData = new LocationData();
		// Always true here, because init_data builds currentPt from the extras. The map therefore
		// opens on the passed coordinates, or on 0,0 when none were given.
		if (currentPt != null) {
			locData.latitude = currentPt.getLatitudeE6() / 1e6;
			locData.longitude = currentPt.getLongitudeE6() / 1e6;
			locData.accuracy = 0;
			mMapController.setCenter(currentPt);
		}

		// All three gestures behave the same: store the point and ask for its address. The answer
		// arrives in onGetAddrResult.
		mapTouchListener = new MKMapTouchListener() {

			@Override
			public void onMapClick(GeoPoint point) {
				if (mLacateType != 1) {
					currentPt = point;
					// mSearch is read when the gesture fires, so it sees the instance created
					// below.
					mSearch.reverseGeocode(point);
				}
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
				if (mLacateType != 1) {
					currentPt = point;
					mSearch.reverseGeocode(point);
				}
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
				if (mLacateType != 1) {
					currentPt = point;
					mSearch.reverseGeocode(point);
				}
			}

		};
		mMapView.regMapTouchListner(mapTouchListener);

		// 地图POI检索
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				System.out.println("onGetPoiDetailSearchResult");
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(act, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}

				try {
					// 将地图移动至POI中心点
					if (res.getCurrentNumPois() > 0) {
						// 将所有POI以标注方式显示在地图上
						MyPoiOverlay poiOverlay = new MyPoiOverlay(act,
								mMapView, mSearch);
						poiOverlay.setData(res.getAllPoi());
						// Clearing the overlays also removes the location marker added at the end
						// of onCreate.
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(poiOverlay);
						mMapView.refresh();
						// 当ePoiType为2（公交线路）或4（地铁线路）时，
						// poi坐标为空
						int index = 0;
						for (MKPoiInfo info : res.getAllPoi()) {
							if (info.pt != null) {
								if (index == 0) {
									mMapView.getController().animateTo(info.pt);
								}

								Log.v("MAP",
										new StringBuilder(String.valueOf(info.pt
												.getLatitudeE6()))
												.append(",")
												.append(info.pt.getLongitudeE6())
												.append(info.name).toString());
								index++;
							}
						}

					} else if (res.getCityListNum() > 0) {
						// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
						String strInfo = "在";
						for (int i = 0; i < res.getCityListNum(); i++) {
							strInfo += res.getCityListInfo(i).city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText(act, strInfo, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// The error code is otherwise ignored; a non-null result is used as is.
				if (res == null)
					return;
				try {
					if (movePoint) {
						locData.latitude = currentPt.getLatitudeE6() / 1e6;
						locData.longitude = currentPt.getLongitudeE6() / 1e6;
						locData.accuracy = 0;
						myLocationOverlay.setData(locData);
						mMapController.animateTo(currentPt);
						mMapView.refresh();
						province = res.addressComponents.province;
						city = res.addressComponents.city;
						district = res.addressComponents.district;
						street = res.addressComponents.street;
						streetNumber = res.addressComponents.streetNumber;
						// 移动坐标后设置弹框
						String areaString = province + city + district
								+ street + streetNumber;
						if (areaString != null
								&& !TextUtils.isEmpty(areaString)) {
							mAreaName = areaString;
							showPop(areaString);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				if (res == null || res.getAllSuggestions() == null) {
					return;
				}
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});

		// 地图图层功能
		myLocationOverlay = new locationOverlay(mMapView);
		myLocationOverlay.setMarker(getResources().getDrawable(
				R.drawable.ico_transaction_locate_big_img));
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();

	}

	@Override
	protected void initView() {
		super.initView();
		flea_search_location_id = (TextView) findViewById(R.id.flea_search_location_id);
		include_head_btn_search = (Button) findViewById(R.id.include_head_btn_search);
		include_title_location_et = (EditText) findViewById(R.id.include_title_location_et);
		include_search_map = findViewById(R.id.include_search_map);
		flea_map_bottom = findViewById(R.id.flea_map_bottom);

		// Both panels default to visible; only an extra set to false hides them.
		if (!showBottom)
			flea_map_bottom.setVisibility(View.GONE);
		if (!showSearch)
			include_search_map.setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		include_head_btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches within radius 5000 around the point the map shows (located or tapped).
				mSearch.poiSearchNearBy(include_title_location_et.getText()
						.toString(), currentPt, 5000);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		flea_search_location_id.setText(mAreaName);
	}

	// 定位监听
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// A null fix returns earlier, so neither flag is checked for it.
			if (mLacateType != 1 && movePoint) {
				// Only the first fix moves the map and point, and only where the point may move
				// (not the view-only map of a trade). Later fixes are dropped so they do
				// not override the user's choice.
				if (isFirstLoc) {// 进入地图首次定位，更新图层数据
					locData.latitude = location.getLatitude();
					locData.longitude = location.getLongitude();
					locData.accuracy = 0;
					locData.direction = location.getDerect();
					myLocationOverlay.setData(locData);
					mMapView.refresh();
					String pos = location.getAddrStr();
					if (pos != null && !TextUtils.isEmpty(pos)) {
						mAreaName = pos;
						showPop(pos);
					}
					// Converts degrees to the SDK's integer microdegrees, e.g. 31.2304 becomes
					// 31230400.
					currentPt = new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6));
					mMapController.animateTo(currentPt);
					isFirstLoc = false;
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 位置图层继承类
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	/**
	 * Creates the snapshot folder if it is missing. Naming the file by the current time in
	 * milliseconds gives each snapshot its own file.
	 */
	public void intit_map_path() {
		String basePath = SystemUtil.getSolranoBasePath(mContext)
				+ File.separator + "lexundemo/location"; // 地图截图保存路径
		File baseFile = new File(basePath);
		if (baseFile != null && !baseFile.exists()) {
			baseFile.mkdirs();
		}
		mMapSavePath = basePath + File.separator + System.currentTimeMillis()
				+ ".png";
	}

	/**
	 * 初始化数据
	 */
	public void init_data() {
		// Defaults when an extra is absent: search, bottom panel and point moving on, type 0, from
		// 0, coordinates 0.
		Intent intent = getIntent();
		showSearch = intent.getBooleanExtra("showsearch", true);
		showBottom = intent.getBooleanExtra("showbottom", true);
		movePoint = intent.getBooleanExtra("movepoint", true);
		mLacateType = intent.getIntExtra("type", 0);
		// Stored in microdegrees to match GeoPoint.
		mLatitude = (int) (intent.getDoubleExtra("lat", 0) * 1e6);
		mLongitude = (int) (intent.getDoubleExtra("lon", 0) * 1e6);
		mAreaName = intent.getStringExtra("addrstr");
		from = intent.getIntExtra("from", 0);
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");
		district = intent.getStringExtra("district");
		street = intent.getStringExtra("street");
		streetNumber = intent.getStringExtra("streetNumber");
		// A missing address becomes empty, so showPop and the label later get a non-null string.
		if (mAreaName == null) {
			mAreaName = "";
		}
		currentPt = new GeoPoint(mLatitude, mLongitude);
	}

	/**
	 * 手动触发一次定位请求
	 */
	public void requestLocClick() {
		// Its fix arrives through MyLocationListenner. After the first fix, isFirstLoc keeps that
		// fix from moving the point.
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 修改位置图标
	 * 
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		// 当传入marker为null时，使用默认图标绘制
		myLocationOverlay.setMarker(marker);
		// 修改图层，需要刷新MapView使生效
		mMapView.refresh();
	}

	/**
	 * Builds the popup overlay and shares it with the map view class through the static
	 * MyLocationMapView.pop.
	 */
	public void createPaopao() {
		viewCache = this.getLayoutInflater().inflate(R.layout.custom_text_view,
				null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		MyLocationMapView.pop = pop;
	}

	// 根据查询显示泡泡位置
	public void showPop(String str) {
		// An empty string is ignored, so the label keeps its previous text.
		if (!TextUtils.isEmpty(str)) {
			pop.hidePop();
			flea_search_location_id.setText(str);
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// Puts the current address back into the label each time the screen returns.
		showPop(mAreaName);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Runs when the confirm button is tapped, and only while currentPt is set.
	 */
	public class MapTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled until onPostExecute, so a second tap cannot start another task meanwhile.
			mSendView.setEnabled(false);
			pop.hidePop();
			Msg.showdialog(act, "正在生成位置信息，请稍候...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Only mode 2 needs a snapshot. It asks the map for its image, which arrives later in
			// onGetCurrentMap on another thread.
			if (from == 2)
				mMapView.getCurrentMap();
			else
				return null;
			// 等待地图截图回调完成
			while (!isRunningFinish) {
				Log.v(HXY, "正在获取位置信息...");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mSendView.setEnabled(true);
			Msg.hideDialog();
			Intent intent = new Intent();
			// Converts back from microdegrees, so the caller gets the same degree extras it passes
			// in.
			double lat = currentPt.getLatitudeE6() / 1e6;
			double lon = currentPt.getLongitudeE6() / 1e6;
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("addrstr", mAreaName);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("district", district);
			intent.putExtra("street", street);
			intent.putExtra("streetNumber", streetNumber);
			intent.putExtra("sure", true);// 确定btn

			// Mode 2 returns the point, the address and the snapshot path to the caller and closes
			// this screen.
			if (from == 2) {
				intent.putExtra("mappath", mMapSavePath);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any other mode stores the street text for later, then opens DefaultAct with
				// search extras.
				ChooseLocationAct.FiterTopicLastLocation = (street == null ? "" : street)
						+ (streetNumber == null ? "" : streetNumber);

				intent.putExtra("searchmap", true);

				// The title falls back from street to district to city, using the first one that
				// is not empty.
				if (!TextUtils.isEmpty(street))
					intent.putExtra("title", street);
				else if (!TextUtils.isEmpty(district))
					intent.putExtra("title", district);
				else
					intent.putExtra("title", city);

				intent.putExtra("orderby", 0);
				intent.putExtra("forumid", 0);
				// The extras and flags are also left in BaseApplication's static fields, where
				// other screens can read them.
				BaseApplication.bundles = intent.getExtras();
				BaseApplication.isChangeTrade = true;
				BaseApplication.currentForumId = 0;
				intent.setClass(context, DefaultAct.class);
				startActivity(intent);
			}
		}

	}
}
