/*
 * Shows the account balance details as four swipeable tabs fed by one JSON reply from the
 * member.profit API. initData wires the pager, adapter and tab strip, then either sends the
 * request or, without a token, opens a login dialog whose handler sends it after login. A stored
 * copy of the last reply, if there is one, is parsed at once. The live reply is cached and parsed
 * through onRequestSuccess and serviceJsonData, which rebuild the four ColumnFragments from the
 * read, follower, withdraw and userLuckLog arrays.
 */
package com.norrono.laizhuan.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.ColumnAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.fragment.ColumnFragment;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.norrono.library.widget.TitleMenuView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：账户余额明细
 */
public class DetailInComeActivity extends BaseActivity {

    private TitleMenuView menuView;

    private ViewPager viewPager;
    private PagerSlidingTabStrip titleSlip;
    private ArrayList<Fragment> fragmentList;
    private ColumnAdapter mAdapter;
    private TabDao mTabDao;
    private FrameLayout mBarLayout;

    private String mKey;//为income时自动跳到收入页

    /**
     * Opaque ARGB value (alpha byte 0xFF), applied once to the tab indicator in initData.
     */
    private int currentColor = 0xFFFFA451;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_detail_in_come);
        menuView = (TitleMenuView) findViewById(R.id.detailInComeMenu);
        titleSlip = (PagerSlidingTabStrip) findViewById(R.id.id_titleSlip);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when the caller passes no extra; later checks use TextUtils.isEmpty, so null and
        // empty both mean no automatic jump.
        mKey = getIntent().getStringExtra("key");
        fragmentList = new ArrayList<Fragment>();
        mTabDao = new TabDao(getApplicationContext());
        //首先读取本地数据，如果存在先读取之
        mJsonString = mTabDao.getTabData(Util.getString(10));
        //设置切换
        mAdapter = new ColumnAdapter(getSupportFragmentManager(), fragmentList);
        //添加切换
        viewPager.setAdapter(mAdapter);
        //设置字体大小
        titleSlip.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_15));
        //设置title
        mAdapter.setmTitleList(Data.detailInComeData());
        titleSlip.setOnPageChangeListener(pageListener);
        changeColor(currentColor);
        String token = Util.getToken(this);
        // The token is set here even when empty, and the api name set next stays on the shared
        // entity, so the request sent later from the login handler also targets member.profit.
        mEntity.setToken(token);
        mEntity.setApi("member.profit");
        if(!TextUtils.isEmpty(token)) {
            // The request always goes out; a stored copy is shown until its reply replaces it.
            showDetailData(token);
            // Parsed after the request is sent because showDetailData hides the tab strip and
            // serviceJsonData makes it visible again, so the stored tabs appear while the reply is
            // pending.
            if (!TextUtils.isEmpty(mJsonString)) {
                //如果本地存在，先使用
                serviceJsonData(mJsonString);
            }
        }else{
            // Without a token no request is made here; loginHandler sends it once login returns a
            // result.
            Tool.visibleLoginDialog(this,loginHandler);
        }
        menuView.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        menuView.getRightBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    private void changeColor(int newColor) {

        titleSlip.setIndicatorColor(newColor);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onRequestFail(String info, int errorCode) {
        // Only delegates to BaseActivity; if a stored copy was parsed, it stays on screen.
        super.onRequestFail(info, errorCode);
    }
    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // The raw response is cached under key 10 before parsing, so the next launch can show it
        // while its own request runs. A response that fails to parse is still stored.
        mTabDao.addTabData(String.valueOf(10), value);
        serviceJsonData(value);
    }
    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        // If a key holds something other than an array, getJSONArray throws; the exception is only
        // printed, and the adapter update, strip binding and tab jump are skipped.
        try{
            if(titleSlip != null && titleSlip.getVisibility() == View.GONE){
                titleSlip.setVisibility(View.VISIBLE);
            }
            // Example: {"read":[{"a":1}],"withdraw":[]} gives readData "[{"a":1}]", withDrawData
            // "[]" and empty strings for follower and userLuckLog, so fragments 0 to 3 receive
            // those four values.
            JSONObject obj = new JSONObject(value);
            String readData = "";
            String followData = "";
            String withDrawData = "";
            String luckLogData = "";
            if(obj.has("read")){
                JSONArray jsonArray = obj.getJSONArray("read");
                readData = jsonArray.toString();
            }
            // Each section always adds a fragment, even when its key is absent (it then gets an
            // empty string), so the list stays four long and index i matches tab i. A second call
            // replaces the four fragments of the first.
            fragmentList.clear();
            addPageFragment(0,readData);
            if(obj.has("follower")){
                JSONArray jsonArray = obj.getJSONArray("follower");
                followData = jsonArray.toString();
            }
            addPageFragment(1,followData);
            if(obj.has("withdraw")){
                JSONArray jsonArray = obj.getJSONArray("withdraw");
                withDrawData = jsonArray.toString();
            }
            addPageFragment(2,withDrawData);
            if(obj.has("userLuckLog")){
                JSONArray jsonArray = obj.getJSONArray("userLuckLog");
                luckLogData = jsonArray.toString();
            }
            addPageFragment(3,luckLogData);
            mAdapter.setFragments(fragmentList);
            viewPager.setCurrentItem(0);
            // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
            // recreate the fragments.
            viewPager.setOffscreenPageLimit(4);
            // Bound after the adapter holds its fragments, so the strip builds one tab per page.
            titleSlip.setViewPager(viewPager);
            if(!TextUtils.isEmpty(mKey)){
                // Case-insensitive, so INCOME also matches; index 2 is the page built from the
                // withdraw array.
                if(mKey.equalsIgnoreCase("income")){
                    //自动跳到收入
                    viewPager.setCurrentItem(2);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Each fragment gets its data only through its argument bundle, which Android keeps when the
     * fragment is recreated.
     */
    private void addPageFragment(int index,String colValue){
        Bundle bundle = new Bundle();
        ColumnFragment fragment = new ColumnFragment();
        bundle.putInt("FRAGMENT_TAG",index);
        bundle.putString("JSON", colValue);//把解析数据打包发送过去
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void showDetailData(String token) {
        // Stays hidden until a reply or a stored copy is parsed in serviceJsonData.
        titleSlip.setVisibility(View.GONE);
        mEntity.setToken(token);
        mEntity.setType("");
        mEntity.setPage("0");
        HttpRequest.requestHttpParams(mEntity, this);
        // Each call creates a new progress bar and replaces mBar, after the request has already
        // been sent.
        mBar = new JWProgressbar(this, mBarLayout);
        mBar.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without a result object leaves the screen with no data and sends no
            // request.
            if(msg == null || msg.obj == null){
                return;
            }
            String result = msg.obj.toString();
            //登录成功后，存储登录信息
            SharePreUtil.saveString(DetailInComeActivity.this, "USER_INFO_TAG", "USER_INFO_KEY", result);
            showDetailData(Util.getToken(DetailInComeActivity.this));
        }
    };
}
