/*
 * Shows regional trade listings as a five-page ViewPager, one CityRegionFragment per page, with
 * five title tabs and a sliding underline that follow the selected page. The city on each tab
 * comes from the static ctiyMap, whose beans carry a position from 0 to 4, or -1 when they are on
 * no tab. onPageSelected, setTitleText, getAreaid and onActivityResult read that map, and
 * setPosition rewrites it. onCreate must run initView, initData and initEvent in that order,
 * because the adapter needs the fragment list and the event setup needs the adapter and the list.
 * A broadcast receiver feeds the handler, which either returns to the first page or updates the
 * pending-post counter, and onDestroy unregisters it.
 */
package com.solrano.fleamarket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.fleamarket.adapter.FragPagerAdapter;
import com.solrano.fleamarket.bean.CityRegionBean;
import com.solrano.fleamarket.task.CityRegionContenTask;
import com.solrano.fleamarket.util.AppInfo;
import com.solrano.fleamarket.util.CRuntime;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;
import com.solrano.fleamarket.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.evnolor.fleamarket.fragment.CityRegionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 区域交易
 */
@SuppressLint("ResourceAsColor")
public class CityRegionContenActivity extends BaseFragmentActivity {
    /**
     * Static, so it is shared by every instance and outlives this activity. It is keyed by area
     * id, since onActivityResult looks beans up by the returned areaid. Each bean's position names
     * the tab that shows it, 0 to 4, and -1 means it is on no tab.
     */
    public static Map<Integer, CityRegionBean> ctiyMap = new HashMap<Integer, CityRegionBean>();
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five;
    private CityRegionFragment allFragment, oneFragment, twoFragment, threeFragment, fourFragment;
    private ViewPager viewPager;
    private ImageView question_viewpager_move_line;// 动画图片
    /**
     * Set by initViewPagerHead and zero until then; it is the underline's left margin inside its
     * tab slot.
     */
    private int headOffset;// 移动条图片的偏移量
    /**
     * Set together with headOffset; one tab slot is headMoveLineW plus twice headOffset wide.
     */
    private int headMoveLineW; // 移动条图片的长度
    /**
     * Tab that is currently highlighted. It changes only in onPageSelected, and only when the new
     * page has a bean with a city region, so it can differ from the pager's real page.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * List index equals page index, which is also the tab index 0 to 4 used by the click listeners
     * and by the bean position field.
     */
    private List<Fragment> fragmentList;
    private FragPagerAdapter adapter;
    private CityRegionContenTask task;
    private Resources res;
    private FrameLayout layout_skip;// 跳转
    private CityRegionBean ctiybean;

    private ImageView phone_ace_mine_ico_fatie;
    private View phone_ace_layou_post_pr_layout_id;// 发布按钮
    private TextView phone_ace_text_post_number;// 发布数量
    /**
     * Created in registerMyReceiver3 and unregistered in onDestroy.
     */
    private SendSizeBroadcastReciver sendSizeReciver = null;

    /**
     * Built with no looper argument during activity construction, so messages from the receiver
     * are handled on the main thread, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what 100 are acted on; all others are ignored.
            if (msg.what == 100) {
                Log.v("post", msg.obj == null ? "null" : msg.obj.toString());
                // An arg1 of 2 jumps back to the first page and reloads it with area 0. Any other
                // arg1 means obj must hold an Integer post count.
                if (msg.arg1 == 2) {
                    viewPager.setCurrentItem(0);
                    ((CityRegionFragment) fragmentList.get(0)).show(0);
                } else {
                    int num = (Integer) msg.obj;
                    Log.v(HXY, "当前发帖数量:" + num);
                    showpostprocess(num);
                }

            }
        }
    };

    /**
     * 注册广播
     */
    public void registerMyReceiver3() {
        // The receiver is handed this activity's handler, so what it receives arrives in
        // handleMessage above.
        sendSizeReciver = new SendSizeBroadcastReciver(handler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
        // Must stay paired with the unregisterReceiver call in onDestroy.
        this.registerReceiver(sendSizeReciver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fjtz_nav);
        // The order matters: initView builds fragmentList, initData wraps it in the adapter, and
        // initEvent reads both.
        initView();
        initData();
        initEvent();
        registerMyReceiver3();// 注册发帖广播
        // Seeds the counter from the stored count, so it is correct before any broadcast arrives.
        int sendtopicnum = ArticleAdo.isHaveSend(context);
        showpostprocess(sendtopicnum);
        CRuntime.goToFirstPage(classname);
    }

    /**
     * A positive count shows both the layout and the number, and zero hides both. A negative count
     * leaves the views as they were.
     */
    private void showpostprocess(int num) {
        if (num > 0) {
            phone_ace_layou_post_pr_layout_id.setVisibility(View.VISIBLE);
            phone_ace_text_post_number.setText(num + "");
            phone_ace_text_post_number.setVisibility(View.VISIBLE);
        } else if (num == 0) {
            phone_ace_text_post_number.setText("");
            phone_ace_text_post_number.setVisibility(View.GONE);
            phone_ace_layou_post_pr_layout_id.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        backkeyExit = false;
        res = getResources();
        question_viewpager_move_line = (ImageView) findViewById(R.id.question_viewpager_move_line);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        tv_five = (TextView) findViewById(R.id.tv_five);
        layout_skip = (FrameLayout) findViewById(R.id.layout_skip);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // There are five pages, so a limit of 5 keeps every page's fragment alive and switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(5);
        setHeadtitle("区域交易");
        // Titles come from whatever ctiyMap already holds; a tab with no bean at its position
        // keeps its layout text.
        setTitleText(ctiyMap);
        // Runs after the underline view has been found above, because initViewPagerHead resizes
        // that view.
        initFargmentList();

        phone_ace_mine_ico_fatie = (ImageView) findViewById(R.id.phone_ace_mine_ico_fatie);
        phone_ace_mine_ico_fatie.setVisibility(View.VISIBLE);
        phone_ace_layou_post_pr_layout_id = findViewById(R.id.phone_ace_layou_post_pr_layout_id);
        phone_ace_text_post_number = (TextView) findViewById(R.id.phone_ace_text_post_number);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Opens the posting screen with fixed extras for type, forum, default category and its
        // name.
        phone_ace_mine_ico_fatie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublishAct.class);
                intent.putExtra("typeid", 1);
                intent.putExtra("forumid", AppInfo.FORUMID);
                intent.putExtra("defaultcid", 26);
                intent.putExtra("cidname", "出售");
                startActivity(intent);
            }
        });

        // Tapping the pending-post counter opens the sending screen.
        phone_ace_layou_post_pr_layout_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SendingActivity.class);
                startActivity(intent);
            }
        });

        // Each tab only moves the pager; highlighting, fragment loading and the underline all
        // follow from onPageSelected.
        tv_one.setOnClickListener(new MyOnClickListener(0));
        tv_two.setOnClickListener(new MyOnClickListener(1));
        tv_three.setOnClickListener(new MyOnClickListener(2));// 点击事件
        tv_four.setOnClickListener(new MyOnClickListener(3));// 点击事件
        tv_five.setOnClickListener(new MyOnClickListener(4));

        viewPager.setOnPageChangeListener(new MyOnChange());

        Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() is dereferenced directly. A
        // missing currIndex key reads as 0.
        int currindex = intent.getExtras().getInt("currIndex");
        Log.v("ceshi", "currIndex：" + currIndex);
        // Page 1 is reached through setCurrentItem, so onPageSelected does the highlighting and
        // loading. For any other value the pager stays on page 0, so the first fragment and tab
        // one are set up here directly.
        if (currindex == 1) {
            viewPager.setCurrentItem(currindex);
        } else {
            ((CityRegionFragment) fragmentList.get(0)).show(0);
            onOne();
        }


        layout_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityRegionContenActivity.this, CityRegionActivity.class);
                // Sends the area id of the highlighted tab, or 0 if no bean holds that position.
                // The chosen city comes back through onActivityResult with request code 100.
                int areaid = getAreaid(currIndex, ctiyMap);
                intent.putExtra("areaid", areaid);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs fragmentList, so initView must have run first.
        adapter = new FragPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }

    /**
     * 设置城市位置
     *
     * @param map
     */
    public void setPosition(Map<Integer, CityRegionBean> map) {
        // Makes room at tab position 1. Positions 1 to 3 move up by one, and position 4 or above
        // drops to -1, while position 0 and negative positions stay as they are. Example:
        // positions 0,1,2,3,4 become 0,2,3,4,-1, leaving 1 free for the newly chosen city.
        if (map != null) {
            for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                Integer key = iterator.next();
                CityRegionBean value = map.get(key);
                if (value.position >= 1 && value.position < 4) {
                    value.position++;
                    Log.v("ceshi", "end-----pageNumber---->" + value.position);
                } else if (value.position >= 4) {
                    value.position = -1;
                    Log.v("ceshi", "end---大于5---pageNumber---->" + value.position);
                }
            }
        }
    }

    /**
     * 设置头部文字
     *
     * @param map
     */
    private void setTitleText(Map<Integer, CityRegionBean> map) {
        // Each bean's position picks its tab, 0 for tv_one through 4 for tv_five. Beans at -1 are
        // skipped, and every bean placed on a tab must have a non-null cityRegion.
        if (map != null) {
            for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                Integer key = iterator.next();
                CityRegionBean value = map.get(key);
                if (value.position == 1) {
                    tv_two.setText(value.cityRegion.areaname);
                } else if (value.position == 2) {
                    tv_three.setText(value.cityRegion.areaname);
                } else if (value.position == 3) {
                    tv_four.setText(value.cityRegion.areaname);
                } else if (value.position == 4) {
                    tv_five.setText(value.cityRegion.areaname);
                } else if (value.position == 0) {
                    tv_one.setText(value.cityRegion.areaname);
                }
            }
        }
    }

    /**
     * 根据位置获取城市信息
     *
     * @param pos
     * @return
     */
    private CityRegionBean getRegionByPos(int pos) {
        // Scans the values linearly and returns the first bean whose position matches, in the
        // map's iteration order. It returns null when the map is empty, when nothing matches, or
        // when the scan throws.
        try {
            if (ctiyMap.size() > 0) {
                for (CityRegionBean obj : ctiyMap.values()) {
                    if (null != obj) {
                        if (pos == obj.position)
                            return obj;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Binds one tab to a fixed page index.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int mindex = 0;

        public MyOnClickListener(int index) {
            mindex = index;
        }

        @Override
        public void onClick(View v) {
            Log.v("ceshi", "MyOnClickListener--->" + mindex);
            viewPager.setCurrentItem(mindex);
        }
    }

    private class MyOnChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            // One tab slot's width, so tab n's underline sits n slots to the right of its laid-out
            // place. Example for a 480-pixel screen: 480/6 is 80, which gives headMoveLineW 64 and
            // headOffset 8. So jumbgap_1 is 80 and tab 3 sits at 240.
            int jumbgap_1 = headOffset * 2 + headMoveLineW;
            int jumbgap_2 = jumbgap_1 * 2;
            int jumbgap_3 = jumbgap_1 * 3;
            int jumbgap_4 = jumbgap_1 * 4;
            // A page with no bean, or whose bean has no city region, changes nothing: no reload,
            // no recolouring, no slide, and currIndex keeps its old value.
            CityRegionBean bean = getRegionByPos(arg0);
            if (bean != null) {
                if (bean.cityRegion != null) {
                    ((CityRegionFragment) fragmentList.get(arg0)).show(bean.cityRegion.areaid);
                    // Each case highlights the new tab, greys the previous one, and slides the
                    // underline from currIndex's slot to the new slot. Selecting the page that is
                    // already current builds no animation.
                    switch (arg0) {
                        case 0:
                            onOne();
                            if (currIndex == 1) {// 从1到0
                                downTwo();
                                animation = new TranslateAnimation(jumbgap_1, 0, 0, 0);
                            } else if (currIndex == 2) {// 从2到0
                                downThree();
                                animation = new TranslateAnimation(jumbgap_2, 0, 0, 0);
                            } else if (currIndex == 3) {// 从3到0
                                downFour();
                                animation = new TranslateAnimation(jumbgap_3, 0, 0, 0);
                            } else if (currIndex == 4) {
                                animation = new TranslateAnimation(jumbgap_4, 0, 0, 0);
                                downFive();
                            }
                            break;
                        case 1:
                            onTwo();
                            if (currIndex == 0) {// 从0到1
                                downOne();
                                animation = new TranslateAnimation(0, jumbgap_1, 0, 0);
                            } else if (currIndex == 2) {// 从2到1
                                downThree();
                                animation = new TranslateAnimation(jumbgap_2, jumbgap_1, 0, 0);
                            } else if (currIndex == 3) {// 从3到1
                                downFour();
                                animation = new TranslateAnimation(jumbgap_3, jumbgap_1, 0, 0);
                            } else if (currIndex == 4) {// 4到1
                                downFive();
                                animation = new TranslateAnimation(jumbgap_4, jumbgap_1, 0, 0);
                            }
                            break;
                        case 2:
                            onThree();
                            if (currIndex == 0) {// 从0到2
                                downOne();
                                animation = new TranslateAnimation(0, jumbgap_2, 0, 0);
                            } else if (currIndex == 1) {// 从1到2
                                downTwo();
                                animation = new TranslateAnimation(jumbgap_1, jumbgap_2, 0, 0);
                            } else if (currIndex == 3) {// 从3到2

                                downFour();
                                animation = new TranslateAnimation(jumbgap_3, jumbgap_2, 0, 0);
                            } else if (currIndex == 4) {// 4到2
                                downFive();
                                animation = new TranslateAnimation(jumbgap_4, jumbgap_2, 0, 0);
                            }
                            break;
                        case 3:
                            onFour();
                            if (currIndex == 0) {// 从0到3
                                downOne();
                                animation = new TranslateAnimation(0, jumbgap_3, 0, 0);
                            } else if (currIndex == 1) {// 从1到3
                                downTwo();
                                animation = new TranslateAnimation(jumbgap_1, jumbgap_3, 0, 0);
                            } else if (currIndex == 2) {// 从2到3
                                downThree();
                                animation = new TranslateAnimation(jumbgap_2, jumbgap_3, 0, 0);
                            } else if (currIndex == 4) {// 4到3
                                downFive();
                                animation = new TranslateAnimation(jumbgap_4, jumbgap_3, 0, 0);
                            }
                            break;
                        case 4:
                            onFive();
                            if (currIndex == 0) {// 从0到4
                                downOne();
                                animation = new TranslateAnimation(0, jumbgap_4, 0, 0);
                            } else if (currIndex == 1) {// 从1到4
                                downTwo();
                                animation = new TranslateAnimation(jumbgap_1, jumbgap_4, 0, 0);
                            } else if (currIndex == 2) {// 从2到4
                                downThree();
                                animation = new TranslateAnimation(jumbgap_2, jumbgap_4, 0, 0);
                            } else if (currIndex == 3) {// 从3到4
                                downFour();
                                animation = new TranslateAnimation(jumbgap_3, jumbgap_4, 0, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    // Assigned only after the switch, because every case reads the previous tab
                    // from currIndex.
                    currIndex = arg0;
                    Log.v("ceshi1", "arg0:" + arg0 + "------currIndex:" +
                            currIndex);
                    if (animation != null) {
                        // The line's layout position never moves. Each animation starts from an
                        // absolute multiple of jumbgap_1, so it lands correctly whatever ran
                        // before it.
                        animation.setFillAfter(true);// True:图片停在动画结束位置
                        animation.setDuration(300);
                        question_viewpager_move_line.startAnimation(animation);
                    }

                }
            }
        }
    }

    /**
     * 根据当前位置获取城市区域ID
     *
     * @param map
     */
    public int getAreaid(int currindex, Map<Integer, CityRegionBean> map) {
        // Returns 0 when the map is null or no bean has that position. If several beans share the
        // position, the last one iterated wins.
        int areaid = 0;
        if (map != null) {
            for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {

                Integer key = iterator.next();
                CityRegionBean value = map.get(key);
                if (value.position == currindex) {
                    areaid = value.cityRegion.areaid;
                    Log.v("ceshi", "获取城市区域的位置" + areaid);
                }
            }
        }
        return areaid;
    }

    /**
     * 加载标题栏
     */
    private void initViewPagerHead() {
        try {
            // Falls back to 480 pixels when the device width cannot be read.
            int width = 480;
            int[] size = SystemUtil.getDeviceInfo(act);
            if (null != size && size.length > 0)
                width = size[0];
            // width / 6 is integer division done before the multiply. For example, 1080 gives 180,
            // so the line is 144 wide with an 18-pixel offset, and line plus both offsets fill
            // exactly one sixth of the width.
            headMoveLineW = (int) (width / 6 * 0.8);

            headOffset = (int) (width / 6 * 0.1);// 移动条图片的偏移量
            ViewGroup.LayoutParams params = question_viewpager_move_line.getLayoutParams();
            if (null != params) {
                params.width = headMoveLineW;
            }
            ViewGroup.LayoutParams ps = question_viewpager_move_line.getLayoutParams();
            if (null != ps) {
                // Assumes the line's parent is a FrameLayout. Any other parent throws
                // ClassCastException, which the catch below absorbs; the margin is then left unset
                // but the width change above stays.
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) ps;
                fl.setMargins(headOffset, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载标题栏
     */
    private void initOneTab() {
        // Applies the same size and margin as initViewPagerHead, but only to the view. headOffset
        // and headMoveLineW are not updated, so the gaps used in onPageSelected do not change.
        try {
            int width = 480;
            int[] size = SystemUtil.getDeviceInfo(act);
            if (null != size && size.length > 0)
                width = size[0];
            int headMoveLineWs = (int) (width / 6 * 0.8);

            int headOffsets = (int) (width / 6 * 0.1);// 移动条图片的偏移量
            ViewGroup.LayoutParams params = question_viewpager_move_line.getLayoutParams();
            if (null != params) {
                params.width = headMoveLineWs;
            }
            ViewGroup.LayoutParams ps = question_viewpager_move_line.getLayoutParams();
            if (null != ps) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) ps;
                fl.setMargins(headOffsets, 0, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initFargmentList() {
        // The order of the adds fixes page indexes 0 to 4. onPageSelected and onActivityResult
        // later call show with the bean's own area id.
        fragmentList = new ArrayList<Fragment>();
        allFragment = new CityRegionFragment(0, act);
        oneFragment = new CityRegionFragment(3034, act);
        twoFragment = new CityRegionFragment(3035, act);
        threeFragment = new CityRegionFragment(3036, act);
        fourFragment = new CityRegionFragment(3037, act);
        fragmentList.add(allFragment);
        fragmentList.add(oneFragment);
        fragmentList.add(twoFragment);
        fragmentList.add(threeFragment);
        fragmentList.add(fourFragment);

        // Sets headOffset and headMoveLineW here, before any page change reads them.
        initViewPagerHead();
    }

    /**
     * The on methods paint a tab in the selected colour and the down methods in the normal title
     * colour; onPageSelected pairs one of each per switch.
     */
    public void onOne() {
        tv_one.setTextColor(res.getColor(R.color.view_bg01));
    }

    @SuppressLint("ResourceAsColor")
    public void downOne() {
        tv_one.setTextColor(res.getColor(R.color.sptj_title_color));
    }

    public void onTwo() {
        tv_two.setTextColor(res.getColor(R.color.view_bg01));
    }

    public void downTwo() {
        tv_two.setTextColor(res.getColor(R.color.sptj_title_color));
    }

    public void onThree() {
        tv_three.setTextColor(res.getColor(R.color.view_bg01));
    }

    public void downThree() {
        tv_three.setTextColor(res.getColor(R.color.sptj_title_color));
    }

    public void onFour() {
        tv_four.setTextColor(res.getColor(R.color.view_bg01));
    }

    public void downFour() {
        tv_four.setTextColor(res.getColor(R.color.sptj_title_color));
    }

    public void onFive() {
        tv_five.setTextColor(res.getColor(R.color.view_bg01));
    }

    public void downFive() {
        tv_five.setTextColor(res.getColor(R.color.sptj_title_color));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("ceshi", "-----" + resultCode);
        // Only result code 20 is handled, and its intent must carry an areaid extra. An area id
        // with no bean in ctiyMap is ignored.
        if (resultCode == 20) {
            int areaid = data.getExtras().getInt("areaid");
            Log.v("ceshi", areaid + "-----");
            Log.v("ceshi", "areaid------------>" + areaid);
            if (ctiyMap != null && null != ctiyMap.get(areaid)) {
                Log.v("ceshi", "ctiyMap:" + ctiyMap.get(areaid).position);
                CityRegionBean bean = ctiyMap.get(areaid);
                int pos = ctiyMap.get(areaid).position;
                // A city on no tab is placed at position 1 after setPosition shifts the others
                // right, and then every title is rewritten. Example: with tabs 0 to 4 filled, the
                // city at position 4 drops to -1 and the chosen city takes tab two.
                if (pos < 0) {
                    setPosition(ctiyMap);
                    Log.v("ceshi1", "pos：" + pos);
                    pos = 1;
                    bean.position = pos;
                    setTitleText(ctiyMap);
                }
                ((CityRegionFragment) fragmentList.get(pos)).show(bean.cityRegion.areaid);
                viewPager.setCurrentItem(pos);
            }
        }
    }

    /**
     * 释放广播资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in registerMyReceiver3 during onCreate.
        this.unregisterReceiver(sendSizeReciver);
    }
}
