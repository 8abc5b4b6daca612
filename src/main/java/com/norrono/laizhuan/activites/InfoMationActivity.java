package com.norrono.laizhuan.activites;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.FragmentAdapter;
import com.norrono.laizhuan.fragment.NewsFragment;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.widget.NewsView;
import com.norrono.laizhuan.widget.NoScrollViewPager;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows three message lists (system, withdraw, recruit) in one pager that does not swipe, so only
 * the three header tabs change page. All three come from a single "message.list" request.
 */
public class InfoMationActivity extends BaseActivity {

    /**
     * 消息头
     */
    private NewsView newsView;

    /**
     * 自定义ViewPager,无法滑动或者滑动事件不执行
     */
    private NoScrollViewPager mViewPager;

    /**
     * VIewPagerAdapter
     */
    private FragmentAdapter fragmentAdapter;

    /**
     * Fragment数组
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    /**
     * 消息数
     */
    private int sysNum;
    /**
     * Unread counts behind the three header badges. They are set from the response and lowered by
     * one through the public setSystemInfo, setMoneyInfo and setFollowerInfo methods.
     */
    private int withdrawNum;
    private int recruitNum;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_info_mation);
        newsView = (NewsView) findViewById(R.id.newsview);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mEntity.setApi("message.list");
        mEntity.setToken(Util.getToken(this));
        // One request with type "3" returns all three message groups at once. The progress bar
        // shown below is dismissed in onRequestSuccess.
        mEntity.setType("3");
        HttpRequest.requestHttpParams(mEntity, this);
        mBar = new JWProgressbar(InfoMationActivity.this, mBarLayout);
        mBar.show();
    }

    @Override
    protected void initEvent() {
        newsView.getSystem().setOnClickListener(this);
        newsView.getWithdraw().setOnClickListener(this);
        newsView.getRecruit().setOnClickListener(this);
    }

    /**
     * 添加Fragment
     */
    private void addFragment(int type, String json) {
        NewsFragment fragment = NewsFragment.instance(type, json);
        fragmentList.add(fragment);
    }

    /**
     * 设置ViewPager
     */
    public void setViewpager(ArrayList<Fragment> fragments) {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.setCurrentItem(0);
        //设置不能滑动
        mViewPager.setNoScroll(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each tab highlights its own label and underline and greys the other two. Page indexes
        // follow the order fragments are added in serviceJsonData: 0 system, 1 withdraw, 2
        // recruit.
        switch (view.getId()) {
            case R.id.system://系统消息
                newsView.getSystemInfo().setTextColor(this.getResources().getColor(R.color.colorff973a));
                newsView.getSystemInfoLine().setVisibility(View.VISIBLE);
                newsView.getGetMoneyInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getGetMoneyInfoLine().setVisibility(View.GONE);
                newsView.getFollowerInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getFollowerInfoLine().setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.getMoney://提现消息
                newsView.getSystemInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getSystemInfoLine().setVisibility(View.GONE);
                newsView.getGetMoneyInfo().setTextColor(this.getResources().getColor(R.color.colorff973a));
                newsView.getGetMoneyInfoLine().setVisibility(View.VISIBLE);
                newsView.getFollowerInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getFollowerInfoLine().setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.follower://徒弟消息
                newsView.getSystemInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getSystemInfoLine().setVisibility(View.GONE);
                newsView.getGetMoneyInfo().setTextColor(this.getResources().getColor(R.color.color939393));
                newsView.getGetMoneyInfoLine().setVisibility(View.GONE);
                newsView.getFollowerInfo().setTextColor(this.getResources().getColor(R.color.colorff973a));
                newsView.getFollowerInfoLine().setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The bar is only dismissed while the activity is still alive and the bar exists, and the
     * response is parsed after that.
     */
    @Override
    public void onRequestSuccess(String data) {
        super.onRequestSuccess(data);
        if (!isFinishing() && mBar != null) {
            mBar.dismiss();
        }
        this.serviceJsonData(data);
    }

    /**
     * Expects sys_message, recruit_message and withdraw_message objects, each with an
     * unread_total. If any key is missing, the exception ends parsing at that point. No pages are
     * added, and only badges set before the failure are shown.
     */
    @Override
    protected void serviceJsonData(String data) {
        super.serviceJsonData(data);
        JSONObject dataJsonObject;
        JSONObject sysJsonObject;
        JSONObject recruitJsonObject;
        JSONObject withdrawJsonObject;
        try {
            dataJsonObject = new JSONObject(data);
            sysJsonObject = dataJsonObject.getJSONObject("sys_message");
            recruitJsonObject = dataJsonObject.getJSONObject("recruit_message");
            withdrawJsonObject = dataJsonObject.getJSONObject("withdraw_message");
            sysNum = Util.getInt(sysJsonObject.getString("unread_total"));
            setSystemInfoNum(sysNum);
            withdrawNum = Util.getInt(withdrawJsonObject.getString("unread_total"));
            setMoneyInfoNum(withdrawNum);
            recruitNum = Util.getInt(recruitJsonObject.getString("unread_total"));
            setFollowerInfoNum(recruitNum);

            //系统消息
            addFragment(1, sysJsonObject.toString());
            //提现消息
            addFragment(3, withdrawJsonObject.toString());
            //招募消息
            addFragment(2, recruitJsonObject.toString());
            setViewpager(fragmentList);
            // A limit of 3 covers every page, so none of the three fragments is destroyed when
            // switching tabs.
            mViewPager.setOffscreenPageLimit(3);

        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFail(String data, int statusCode) {
        super.onRequestFail(data, statusCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 招募
     *
     * @param recruitNum 消息个数
     */
    private void setFollowerInfoNum(int recruitNum) {
        // Any count of 0 or below hides the badge. INVISIBLE keeps the badge's space in the
        // header.
        if (recruitNum > 0) {
            newsView.getFollowerInfoNum().setVisibility(View.VISIBLE);
            newsView.getFollowerInfoNum().setText(recruitNum + "");
        } else {
            newsView.getFollowerInfoNum().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 提现
     *
     * @param withdrawNum 消息个数
     */
    private void setMoneyInfoNum(int withdrawNum) {
        if (withdrawNum > 0) {
            newsView.getGetMoneyInfoNum().setVisibility(View.VISIBLE);
            newsView.getGetMoneyInfoNum().setText(withdrawNum + "");
        } else {
            newsView.getGetMoneyInfoNum().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 系统
     *
     * @param sysNum 消息个数
     */
    private void setSystemInfoNum(int sysNum) {
        if (sysNum > 0) {
            newsView.getSystemInfoNum().setVisibility(View.VISIBLE);
            newsView.getSystemInfoNum().setText(sysNum + "");
        } else {
            newsView.getSystemInfoNum().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 系统
     */
    public void setSystemInfo(){
        // Lowers the badge by one, e.g. 2 unread shows 1, and 1 reaches 0 and hides the badge.
        // Further calls go below zero and the badge stays hidden.
        sysNum--;
        setSystemInfoNum(sysNum);
    }

    /**
     * 提现
     */
    public void setMoneyInfo(){
        withdrawNum--;
        setMoneyInfoNum(withdrawNum);
    }
    /**
     * 招募
     */
    public void setFollowerInfo(){
        recruitNum--;
        setFollowerInfoNum(recruitNum);
    }
}
