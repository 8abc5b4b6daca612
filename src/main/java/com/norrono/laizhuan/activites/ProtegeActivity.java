/*
 * Shows the signed-in member's followers from the "member.follower" API in a pull-to-refresh
 * XListView, ten rows per page. initData either replays the first page cached in TabDao under key
 * 4, or requests page 1 over the network behind a progress bar when no cache exists. Without a
 * token it opens the login dialog first, and loginHandler resumes loading once login data arrives.
 * Network replies reach onRequestSuccess, which caches a non-empty first page and then passes the
 * reply to serviceJsonData. serviceJsonData appends rows to the shared mListMap and switches
 * load-more and the empty view. onRefresh and onLoadMore drive paging through mCurrentPage.
 */
package com.norrono.laizhuan.activites;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.ProfitAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtegeActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView mListView;
    /**
     * Rows gathered across all loaded pages. The adapter is given this same list, and onRefresh
     * clears it before page 1 is fetched again.
     */
    private List<Map<String, Object>> mListMap;
    private ProfitAdapter mAdapter;
    private TabDao mTabDao;
    /**
     * Page number starting at 1, sent as the request's page parameter. onLoadMore increments it
     * and onRefresh resets it to 1.
     */
    private int mCurrentPage;

    // empty layout
    private View mEmptyView;
    private ImageView blankImage;
    private TextView blankWord;
    private Button blankButton;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_protege);
        mListView = (XListView) findViewById(R.id.id_listView);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
        mEmptyView = findViewById(R.id.blank);
        blankImage = (ImageView) findViewById(R.id.blank_image);
        blankWord = (TextView) findViewById(R.id.blank_word);
        blankButton = (Button) findViewById(R.id.blank_button);
    }

    @Override
    protected void initData() {
        super.initData();
        mTabDao = new TabDao(getApplicationContext());
        mListMap = new ArrayList<>();
        mAdapter = new ProfitAdapter(this, mListMap, 1, false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mAdapter);
        // set empty layout
        mEmptyView.setVisibility(View.GONE);
        blankImage.setBackgroundResource(R.mipmap.wutudi);
        blankWord.setText(R.string.inviteRecute);
        blankButton.setText(R.string.inviteTu);

        // The API name and token are set once on the shared request entity here. getNetData only
        // refreshes the token, page and page size on each call.
        mCurrentPage = 1;
        String token = Util.getToken(this);
        mEntity.setApi("member.follower");
        mEntity.setToken(token);
        if (!TextUtils.isEmpty(token)) {
            getProtegeData();
        } else {
            // With no token nothing loads until loginHandler receives login data and calls
            // getProtegeData.
            Tool.visibleLoginDialog(this, loginHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setXListViewListener(this);
        blankButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.blank_button:
                // Saves 3 under the GRABPROTEGE preference key, then closes this screen without
                // starting another one.
                SharePreUtil.saveInt(getApplicationContext(), "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 3);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try {
            JSONObject object = new JSONObject(response);
            // A reply with no page field is ignored entirely, including the list rendering below.
            if (object.has("page")) {
                if (object.getInt("page") == 1) {
                    if (object.has("list")) {
                        String firstData = object.getJSONArray("list").toString();
                        List<Map<String, Object>> listData = JsonConvertor.jsonArray2List(firstData);
                        if (listData != null && listData.size() > 0) {// 缓存第一页
                            // The whole raw reply is cached, not just its list, so getProtegeData
                            // can later replay it through serviceJsonData unchanged. Only page 1
                            // is ever cached.
                            mTabDao.addTabData(String.valueOf(4), response);
                        } else {// 不存在数据
                            // An empty first page disables both pull gestures and shows the invite
                            // layout. serviceJsonData still runs after this and keeps the empty
                            // view visible while mListMap holds no rows.
                            mListView.setPullLoadEnable(false);
                            mListView.setPullRefreshEnable(false);
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                serviceJsonData(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void serviceJsonData(String response) {
        try {
            // The list is hidden while the first network load shows the progress bar, so rendering
            // any data makes it visible again.
            if (mListView != null && mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }
            JSONObject object = new JSONObject(response);
            if (object.has("list")) {
                String itemData = object.getJSONArray("list").toString();
                List<Map<String, Object>> listData = JsonConvertor.jsonArray2List(itemData);
                // 不足10条，禁掉加载更多
                if (listData.size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // A page whose rows are all already in mListMap is not appended. An empty page
                // always counts as contained, so it adds nothing.
                if (!mListMap.containsAll(listData))
                    mListMap.addAll(listData);
                mAdapter.setmList(mListMap);
                // Both spinners are stopped, whichever gesture started the request.
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
            // The empty view follows the total row count, not just the latest page.
            if (mListMap != null && mListMap.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onRequestFail(String error, int type) {
        super.onRequestFail(error, type);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. serviceJsonData appends its rows when the reply arrives.
        mCurrentPage++;
        getNetData(mCurrentPage);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // Clearing first makes the page-1 reply replace the list instead of being appended to it.
        if (!TextUtils.isEmpty(mListMap.toString()) && mListMap.size() > 0) {
            mListMap.clear();
        }
        getNetData(mCurrentPage);
    }

    /**
     * 获取徒弟数据
     */
    private void getProtegeData() {
        // A cached first page is preferred, and no request is made when it exists. The list then
        // shows cached rows until the user pulls to refresh.
        mJsonString = mTabDao.getTabData(String.valueOf(4));
        if (!TextUtils.isEmpty(mJsonString)) {
            serviceJsonData(mJsonString);
        } else {
            getNetData(mCurrentPage);
            // Hides the list and shows a progress bar in mBarLayout while the first page loads.
            mListView.setVisibility(View.GONE);
            mBar = new JWProgressbar(this, mBarLayout);
            mBar.show();
        }
    }

    /**
     * 获取网络数据
     *
     * @param currentPage
     */
    private void getNetData(int currentPage) {
        // The token is read again on every call, so a login after initData is picked up. Page size
        // 10 matches the under-10 check in serviceJsonData that turns off load-more.
        mEntity.setToken(Util.getToken(this));
        mEntity.setPage(String.valueOf(currentPage));
        mEntity.setPagesize(String.valueOf(10));
        HttpRequest.requestHttpParams(mEntity, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // loginHandler
    private Handler loginHandler = new Handler() {
        // A message carrying obj is taken as login user info. It is stored under the user info
        // preference and the follower list is then loaded. A message without obj is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                String loginData = msg.obj.toString();
                SharePreUtil.saveString(ProtegeActivity.this, "USER_INFO_TAG", "USER_INFO_KEY", loginData);

                getProtegeData();
            }

        }
    };

}
