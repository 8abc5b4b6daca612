/*
 * Shows an article feed inside a fragment, with one tab strip bound to a ViewPager of
 * ArticleFragment pages. The first time the fragment becomes visible with a stored token,
 * getMakeMoneyData renders the feed from the TabDao cache if there is one, and otherwise requests
 * "news.list" from the network. The network reply comes back through onRequestSuccess, which
 * caches it and passes it to serviceJsonData to build the pages. The right title button asks the
 * current page to reload, after a delay, on a background thread. onCreateView must call initView
 * before initData and initEvent, because both of those use the views that initView finds.
 */
package com.norrono.laizhuan.activites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.ColumnAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.fragment.ArticleFragment;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.JWStyleAlertDialog;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.norrono.library.widget.TitleMenuView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章 互动Activity
 *
 */
public class MakeMoneyActivity extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as the page-size parameter of the "news.list" request; together with page this asks for
     * the first 10 items.
     */
    private int pageSize = 10;
    private int page = 1;

    /**
     * Sent as the request type, and also decides whether a reply is cached; it is assigned only
     * here, so it stays "1".
     */
    private String newArticle = "1";

    private ViewPager articleViewPager;
    private PagerSlidingTabStrip articleType;
    private TitleMenuView mMenuView;
    private ColumnAdapter articleTitleAdapter;

    private ArrayList<Fragment> fragmentList;

    private JWStyleAlertDialog alertDialog;

    private FrameLayout articleBarLayout;

    private TabDao mTabDao;

    private RelativeLayout mShareLayout;
    private TextView mShareExpBtn;

    /**
     * Counts loads started from setUserVisibleHint, so only the first visible moment with a token
     * triggers getMakeMoneyData.
     */
    private int num = 0;

    /**
     * Stays null until the first-use guide dialog has been created in onRequestSuccess.
     */
    public JWStyleAlertDialog getAlertDialog() {
        return alertDialog;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible matters. Without a token, the login dialog is shown and no
        // data is loaded on this call.
        if (isVisibleToUser){
            if (TextUtils.isEmpty(Util.getToken(getActivity()))){
                Tool.visibleLoginDialog(getActivity(),loginHandler);
            }else {
                // If num were not checked, every swipe back to this fragment would reload and
                // rebuild the pages.
                if (num == 0){
                    getMakeMoneyData();
                    num ++;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.makemoney_main_view, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mMenuView = (TitleMenuView) view.findViewById(R.id.id_menuView);
        articleType = (PagerSlidingTabStrip) view.findViewById(R.id.articleType);
        articleViewPager = (ViewPager) view.findViewById(R.id.article_viewpager);
        articleBarLayout = (FrameLayout) view.findViewById(R.id.article_barLayout);

        mShareExpBtn = (TextView) view.findViewById(R.id.id_shareExpT);
        mShareLayout = (RelativeLayout) view.findViewById(R.id.id_shareExpLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mMenuView.getBackBtn().setVisibility(View.GONE);
        mMenuView.getRightBtn().setText("刷新");
        //频道模块
        fragmentList = new ArrayList<Fragment>();
        // The adapter starts with an empty fragment list; serviceJsonData fills the list later and
        // hands it back through setFragments.
        articleTitleAdapter = new ColumnAdapter(getChildFragmentManager(), fragmentList);
        articleViewPager.setAdapter(articleTitleAdapter);
        articleType.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.font_15));
        articleType.setIndicatorColor(getResources().getColor(R.color.colorffa451));
        articleType.setOffSetLeftRight(getResources().getDimensionPixelOffset(R.dimen.space_20dp));
        // Tab titles come from local data, not from the server reply.
        articleTitleAdapter.setmTitleList(Data.articleData());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mShareExpBtn.setOnClickListener(this);
        mMenuView.getRightBtn().setOnClickListener(this);
        articleType.setOnPageChangeListener(pageListener);
    }

    /**
     * Only stores the login reply JSON in preferences. It does not start a load, so data is
     * fetched the next time setUserVisibleHint sees the fragment visible with a token.
     */
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null){
                String jsonLogin = msg.obj.toString();
                SharePreUtil.saveString(getActivity(),"USER_INFO_TAG","USER_INFO_KEY",jsonLogin);
            }
        }
    };

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // mBar exists only if a network load or a refresh created it; a cache-only load leaves it
        // null.
        if (mBar != null) {
            mBar.dismiss();
        }
        try {
            JSONObject mJson = new JSONObject(value);
            // Throws JSONException when "first_time" is missing, which skips both the guide and
            // the cache write. serviceJsonData below still runs, because it sits outside the try
            // block.
            mJson.getString("first_time");
            // The guide is shown only once per install, because the flag is saved as true
            // immediately after it is shown.
            boolean guideShown = SharePreUtil.getBoolean(getActivity().getApplicationContext(), "MAKEMONEYS_KEY");
            if (!guideShown) {
                alertDialog = new JWStyleAlertDialog(getActivity());
                alertDialog.firstMakeMoney();
                SharePreUtil.saveBoolean(getActivity().getApplicationContext(), true, "MAKEMONEYS_KEY");
            }
            if (newArticle.equalsIgnoreCase("1")) {
                // Stored under key 9, the same key getMakeMoneyData reads on the next load, so
                // later visits render from cache without the network.
                mTabDao.addTabData(String.valueOf(9), value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        serviceJsonData(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try {
            // Makes sure the tab strip is visible before the pages are attached to it.
            if(articleType!=null&&articleType.getVisibility()==View.GONE){
                articleType.setVisibility(View.VISIBLE);
            }

            String mSelectionArticle = "";
            JSONObject objects = new JSONObject(value);
            // Throws when "list" is missing or is not an array; the catch below then leaves the
            // pager without new pages.
            String newArticles = objects.getJSONArray("list").toString();
            //这里处理新闻数据
            addPageFragment(0, newArticles, "1");
            addPageFragment(1, mSelectionArticle, "2");

            articleTitleAdapter.setFragments(fragmentList);
            articleViewPager.setCurrentItem(0);
            // Binding the strip after setFragments lets it read the final page count and titles.
            articleType.setViewPager(articleViewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param num 标记添加到fragment集合中的位置
     */
    private void addPageFragment(int num, String value, String mArticleTag) {
        Bundle mBundle = new Bundle();
        ArticleFragment mFragment = new ArticleFragment();
        mBundle.putInt("FRAGMENT_TAG", num);
        mBundle.putString("JSON", value);
        mBundle.putString("POSITION", mArticleTag);
        mFragment.setArguments(mBundle);
        fragmentList.add(mFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_shareExpT:
                mShareLayout.setVisibility(View.GONE);
                break;
            // Shows a progress bar over articleBarLayout, then waits 2 seconds on a new thread
            // before asking the current page to reload.
            case R.id.id_rightBtn: //右上角按钮刷新界面
                mBar = new JWProgressbar(getActivity(), articleBarLayout);
                mBar.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            int mPosition = articleViewPager.getCurrentItem();
                            if (mPosition >= 0) {
                                ArticleFragment articleFragment = (ArticleFragment) fragmentList.get(mPosition);
                                // The page number sent is the pager index plus one. For example,
                                // on the second tab the index is 1 and "2" is sent, matching the
                                // POSITION tag given in serviceJsonData. The progress bar is
                                // passed along with it.
                                articleFragment.changeData(String.valueOf(mPosition + 1), mBar);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * 获取Activity数据
     */
    private void getMakeMoneyData() {
        // The DAO is created on first use because this path can run before any other code has
        // needed it.
        if (mTabDao == null) {
            mTabDao = new TabDao(getActivity().getApplicationContext());
        }
        //首先从本地数据库获取数据
        mJsonString = mTabDao.getTabData(Util.getString(9));
        // A non-empty cache is rendered directly, with no network request and no progress bar.
        if (!TextUtils.isEmpty(mJsonString)) {
            //将获取到的数据处理
            serviceJsonData(mJsonString);
        } else {
            //加载动画展示
            loadNewData();
            // The request is sent before the bar is created; onRequestSuccess dismisses the bar
            // only if it is set.
            mBar = new JWProgressbar(getActivity(), articleBarLayout);
            mBar.show();
        }
    }

    /**
     * 加载网络数据
     */
    private void loadNewData() {
        // Fills the shared request entity and sends it with this fragment as the callback, so the
        // reply arrives in onRequestSuccess.
        mEntity.setApi("news.list");
        mEntity.setToken(Util.getToken(getActivity()));
        mEntity.setPage(String.valueOf(page));
        mEntity.setPagesize(String.valueOf(pageSize));
        mEntity.setType(newArticle);
        HttpRequest.requestHttpParams(mEntity, this);
    }

    /**
     * 前后页变化监听事件
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


}
