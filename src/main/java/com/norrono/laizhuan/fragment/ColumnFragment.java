/*
 * Shows one of four profit lists, chosen by the FRAGMENT_TAG argument, through "member.profit"
 * requests whose type is built from the tag plus one. Rows come first from the TabDao cache, whose
 * key is built from 10 followed by the tag, then from the "JSON" argument, and else from the
 * network once the fragment is visible. Responses are cached and parsed by serviceJsonData. Tags 1
 * and 3 page by 10 rows and add up into mListMap, while tags 0 and 2 replace it on each response.
 * An empty list shows a blank view whose button saves a preference and closes activities down to
 * MainActivity; for tag 3 it first opens WithdrawActivity.
 */
package com.norrono.laizhuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.laizhuan.activites.WithdrawActivity;
import com.norrono.laizhuan.adapter.ProfitAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnFragment extends BaseFragment implements XListView.IXListViewListener {

    private int mFragmentTag;
    private String mJsonStr;

    private ProfitAdapter mAdapter;

    /**
     * Page sent with each request; load-more raises it, and a failure rolls it back.
     */
    private int currentPage = 1;
    private List<Map<String, Object>> mListMap;

    private XListView mListView;
    private Button blankButton;
    private ImageView blankImage;
    private TextView blankWord;
    /**
     * Holds the last array text read from a response; a response without the expected key reuses
     * this earlier value.
     */
    private String jsonList;
    private TabDao mTabDao;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so initData, which may run later, knows whether to send its own request.
        this.isVisibleToUser = isVisibleToUser;
        // mListView being set means initData has run, so mTabDao exists here.
        if (isVisibleToUser && mListView != null) {
            mJsonString = mTabDao.getTabData(Util.getString(10) + mFragmentTag);
            // A request goes out only when neither the cache nor the argument JSON has data. If
            // only the argument JSON is present, nothing happens, since initData already showed
            // it.
            if (TextUtils.isEmpty(mJsonString) && TextUtils.isEmpty(mJsonStr)) {
                mEntity.setToken(Util.getToken(getActivity()));
                mEntity.setType(Util.getString(mFragmentTag + 1));
                mEntity.setPage(String.valueOf(currentPage));
                HttpRequest.requestHttpParams(mEntity, this);
            } else if (!TextUtils.isEmpty(mJsonString)) {
                serviceJsonData(mJsonString);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFragmentTag = bundle.getInt("FRAGMENT_TAG", 0);
            mJsonStr = bundle.getString("JSON", "");
            // An empty JSON array is treated as no argument data.
            if (!TextUtils.isEmpty(mJsonStr) && mJsonStr.equalsIgnoreCase("[]")) {
                mJsonStr = "";
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_column, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mListView = (XListView) view.findViewById(R.id.id_listView);
        blankImage = (ImageView) view.findViewById(R.id.blank_image);
        blankWord = (TextView) view.findViewById(R.id.blank_word);
        blankButton = (Button) view.findViewById(R.id.blank_button);
    }

    @Override
    protected void initData() {
        super.initData();
        mListMap = new ArrayList<Map<String, Object>>();
        // The API name is set once; later requests only change token, type and page.
        mEntity.setApi("member.profit");
        mTabDao = new TabDao(getActivity());
        mJsonString = mTabDao.getTabData(Util.getString(10) + mFragmentTag);
        // The cache takes precedence over the argument JSON. Cached text is parsed into mListMap,
        // and the adapter below is built from that list.
        if (!TextUtils.isEmpty(mJsonString)) {
            serviceJsonData(mJsonString);
        } else if (mJsonStr != null && mJsonStr.length() > 0) {
            mListMap = JsonConvertor.jsonArray2List(mJsonStr);
        }
        mAdapter = new ProfitAdapter(getActivity(), mListMap, mFragmentTag, false);
        // With no rows, the blank view is filled; a request goes out only if the fragment is
        // already visible.
        if (mListMap != null && mListMap.size() == 0) {
            setProfitEmpty();
            if (isVisibleToUser) {
                mEntity.setToken(Util.getToken(getActivity()));
                mEntity.setType(Util.getString(mFragmentTag + 1));
                mEntity.setPage(String.valueOf(currentPage));
                HttpRequest.requestHttpParams(mEntity, this);
            }
        } else {
            blankImage.setVisibility(View.GONE);
            blankWord.setVisibility(View.GONE);
            blankButton.setVisibility(View.GONE);
            // For the paged tags, exactly 10 rows counts as a full page, so load-more is enabled;
            // 7 rows disables it.
            if (mFragmentTag == 1 || mFragmentTag == 3) {
                if (mListMap.size() == 10) {
                    mListView.setPullLoadEnable(true);
                } else {
                    mListView.setPullLoadEnable(false);
                }
            } else {
                mListView.setmIsFooterReady(true);
                mListView.setPullLoadEnable(false);
            }
            mListView.setPullRefreshEnable(true);
        }
        mListView.setAdapter(mAdapter);
    }

    /**
     * Hides the list and fills the blank view's image, text and button label for the tag; a tag
     * outside 0 to 3 only hides the list.
     */
    private void setProfitEmpty() {
        mListView.setVisibility(View.GONE);
        if (mFragmentTag == 1) {
            showBlank(R.mipmap.wutudi, R.string.inviteRecute, R.string.inviteTu);
        }
        if (mFragmentTag == 0) {
            showBlank(R.mipmap.wenzhang, R.string.readNews, R.string.startReading);
        }
        if (mFragmentTag == 2) {
            showBlank(R.mipmap.wushouru, R.string.noValue, R.string.getMoreMoney);
        }
        if (mFragmentTag == 3) {
            showBlank(R.mipmap.chu_picture, R.string.noCoat, R.string.luck);
        }
    }

    @Override
    protected void initEvent() {
        blankButton.setOnClickListener(blankButtonListener);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showBlank(int blankImages, int blankWords, int blankButtonWord) {
        blankImage.setBackgroundResource(blankImages);
        blankWord.setText(blankWords);
        blankButton.setText(blankButtonWord);
    }

    private View.OnClickListener blankButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each tag saves its own value under GRABPROTEGE_KEY before closing activities; tag 3
            // opens WithdrawActivity with TYPE 3 instead.
            switch (v.getId()) {
                case R.id.blank_button:
                    if (mFragmentTag == 1) {
                        SharePreUtil.saveInt(getActivity(), "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 3);
                        jumpFinish();
                    }
                    if (mFragmentTag == 0) {
                        SharePreUtil.saveInt(getActivity(), "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 2);
                        jumpFinish();
                    }
                    if (mFragmentTag == 2) {
                        SharePreUtil.saveInt(getActivity(), "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 2);
                        jumpFinish();
                    }

                    if (mFragmentTag == 2) {
                        SharePreUtil.saveInt(getActivity(), "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 2);
                        jumpFinish();
                    }
                    if (mFragmentTag == 3) {
                        Intent intent = new Intent(getActivity(), WithdrawActivity.class);
                        intent.putExtra("TYPE", 3);
                        startActivity(intent);
                        jumpFinish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Repeatedly asks ExitApplication for its current activity and exits it, stopping once the
     * current activity is a MainActivity. It does nothing if this fragment's activity is gone or
     * finishing.
     */
    private void jumpFinish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            while (true) {
                Activity activity = ExitApplication.getInstance().currentActivity();
                if (activity instanceof MainActivity) {
                    break;
                }
                ExitApplication.getInstance().exit(activity);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The type is built from the tag plus one, so tag 0 sends the type for 1.
        String type = Util.getString(mFragmentTag + 1);
        // Paged tags restart at page 1, drop their accumulated rows and clear their cache entry,
        // so the response rebuilds the list from scratch.
        if (mFragmentTag == 1 || mFragmentTag == 3) {
            currentPage = 1;
            if (!TextUtils.isEmpty(mListMap.toString()) && mListMap.size() > 0) {
                mListMap.clear();
            }
            mTabDao.deleteTabData(String.valueOf(10) + mFragmentTag);
        }
        if (mEntity == null) {
            mEntity = new HttpParamsEntity();
        }
        mEntity.setToken(Util.getToken(getActivity()));
        mEntity.setType(type);
        mEntity.setPage(String.valueOf(currentPage));
        HttpRequest.requestHttpParams(mEntity, this);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onRequestFail lowers it again if the request fails.
        currentPage++;
        mEntity.setToken(Util.getToken(getActivity()));
        mEntity.setType(Util.getString(mFragmentTag + 1));
        mEntity.setPage(String.valueOf(currentPage));
        HttpRequest.requestHttpParams(mEntity, this);
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // Paged tabs cache only page 1 responses, so the cache holds the first page (responses
        // with broken JSON are not cached); the other tabs cache every response.
        if (mTabDao != null) {
            if (mFragmentTag == 1 || mFragmentTag == 3) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject.has("page")) {
                        int page = jsonObject.getInt("page");
                        if (page == 1) {
                            mTabDao.addTabData(String.valueOf(10) + mFragmentTag, value);
                        }
                    }
                } catch (JSONException e) {
                }
            } else {
                mTabDao.addTabData(String.valueOf(10) + mFragmentTag, value);
            }
        }
        serviceJsonData(value);
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try {
            JSONObject jsonObject = new JSONObject(value);
            // Paged tags read "follower" or else "userLuckLog"; with neither key, the previous
            // jsonList is parsed again.
            if (mFragmentTag == 1 || mFragmentTag == 3) {
                if (jsonObject.has("follower")) {
                    jsonList = jsonObject.getJSONArray("follower").toString();
                } else if (jsonObject.has("userLuckLog")) {
                    jsonList = jsonObject.getJSONArray("userLuckLog").toString();
                }
                List<Map<String, Object>> mList = JsonConvertor.jsonArray2List(jsonList);
                // Fewer than 10 rows means the last page, so load-more is turned off.
                if (mList.size() < 10) {
                    mListView.setmIsFooterReady(true);
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
                // containsAll stops the same page from being appended twice. For example, cached
                // page 1 is parsed in initData and again when the fragment becomes visible; the
                // second time, every row is already present, so nothing is added.
                if (!mListMap.containsAll(mList)) {
                    mListMap.addAll(mList);
                }
                mAdapter.setmType(mFragmentTag);
                mAdapter.setmList(mListMap);
                onload();
            } else {
                if (mFragmentTag == 2) {
                    if (jsonObject.has("withdraw")) {
                        jsonList = jsonObject.getJSONArray("withdraw").toString();
                    }
                }
                if (mFragmentTag == 0) {
                    if (jsonObject.has("read")) {
                        jsonList = jsonObject.getJSONArray("read").toString();
                    }
                }
                // Tags 0 and 2 replace the whole list with the parsed array.
                mListMap = JsonConvertor.jsonArray2List(jsonList);
                mAdapter.setmType(mFragmentTag);
                mAdapter.setmList(mListMap);
                onload();
            }
            // A hidden list with rows is shown and the blank view hidden. An empty result shows
            // the blank view and deletes both this tag's cache entry and the entry keyed by 10
            // alone, so the next load goes to the network.
            if (mListView != null && mListView.getVisibility() == View.GONE && mListMap.size() > 0) {
                blankImage.setVisibility(View.GONE);
                blankWord.setVisibility(View.GONE);
                blankButton.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else if (mListView != null && mListMap.size() <= 0) {
                blankImage.setVisibility(View.VISIBLE);
                blankWord.setVisibility(View.VISIBLE);
                blankButton.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mTabDao.deleteTabData(String.valueOf(10) + mFragmentTag);
                mTabDao.deleteTabData(Util.getString(10));
                setProfitEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onload();
        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
        Util.showTextToast(getActivity(), "onRequestFailonRequestFail");
        // The indicators stop, and a failed load-more gives its page back.
        onload();
        if (currentPage > 1) {
            currentPage--;
        }
    }

    /**
     * Stops both pull indicators, whichever request finished.
     */
    private void onload() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

}
