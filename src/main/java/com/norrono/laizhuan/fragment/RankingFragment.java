/*
 * Hosts the leaderboard as a tab strip over a ViewPager of three RankFragment pages, one each for
 * the week, month and all arrays. Each time it becomes visible it loads the board, from the TabDao
 * cache under key 7 if present, otherwise from member.rank with a progress bar shown.
 * serviceJsonData builds the pages, and fillCount stops a second reply or cache read from adding
 * pages again while this view exists. The share button builds an invite link from stored
 * preferences and either shares it or opens a login dialog whose result reloads the board.
 */
package com.norrono.laizhuan.fragment;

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
import android.widget.LinearLayout;

import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.ColumnAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.norrono.library.widget.TitleMenuView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RankingFragment extends BaseFragment implements View.OnClickListener{
	private ArrayList<Fragment> fragmentList; //指定要显示的Fragment
	private ViewPager viewPager;	//滑动组件
	private ColumnAdapter mAdapter; //适配器
	private PagerSlidingTabStrip titleSlip; //定义PagerSlidingTabStrip
	private TitleMenuView mMenuView;
	private LinearLayout shareLayout;
	private TabDao mTabDao;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ranking, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	/**
	 * Each time the tab becomes visible, the board is loaded again.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			//加载网络数据
			getRankData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mMenuView = (TitleMenuView) view.findViewById(R.id.id_menuView);
		mMenuView.getRightBtn().setText(R.string.share);
		titleSlip = (PagerSlidingTabStrip) view.findViewById(R.id.id_titleSlip);
		viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
		mBarLayout = (FrameLayout) view.findViewById(R.id.id_barLayout);
		shareLayout = (LinearLayout) view.findViewById(R.id.id_shareLayout);
	}
	@Override
	protected void initData() {
		super.initData();
		fragmentList = new ArrayList<Fragment>();
		// A new view starts with an empty pager, so the next reply or cached copy fills it again.
		fillCount = 0;
		
		mTabDao = new TabDao(getActivity());
		// The adapter is given fragmentList itself, the list that addFragment appends to.
		mAdapter = new ColumnAdapter(getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(mAdapter);
		mJsonString = mTabDao.getTabData(Util.getString(7));//7:排行榜
		titleSlip.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_15));
		titleSlip.setIndicatorColor(getResources().getColor(R.color.colorffa451));
		// The tab titles come from Data.rankInComeData and are set before any pages exist.
		mAdapter.setmTitleList(Data.rankInComeData());
		mEntity.setApi("member.rank");
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mMenuView.getRightBtn().setOnClickListener(this);
	}
	
	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
		// A reply is cached only when no copy is stored yet, so an existing cached board is not
		// replaced here.
		mJsonString = mTabDao.getTabData(Util.getString(7));
		if(TextUtils.isEmpty(mJsonString)){
			mTabDao.addTabData(String.valueOf(7), value);
		}
		// The pages are built only if this view has not filled the pager yet.
		if(fillCount == 0){
			serviceJsonData(value);
		}
	}
	
	/**
	 * Counts how many times serviceJsonData has run for the current view, and initData resets it
	 * to zero.
	 */
	private int fillCount = 0;
	
	@Override
	protected void serviceJsonData(String value) {
		super.serviceJsonData(value);
		try {
			// The count rises before parsing, so even a reply that fails to parse blocks a later
			// fill.
			fillCount++;
			JSONObject object = new JSONObject(value);
			String week = "",month="",all_json="";
			if(object.has("week")){
				week = object.getJSONArray("week").toString();
			}
			// Each of the three pages is added even when its key is absent, in which case it gets
			// "", so every fill appends exactly three pages: week, month, all.
			addFragment(1, week);
			if(object.has("month")){
				month = object.getJSONArray("month").toString();
			}
			addFragment(2, month);
			if(object.has("all")){
				all_json = object.getJSONArray("all").toString();
			}
			addFragment(3, all_json);
			mAdapter.setFragments(fragmentList);
			// Index 2 selects the third page, the all-time board.
			viewPager.setCurrentItem(2);
			// With a limit of 1, one page on each side of the current page stays alive.
			viewPager.setOffscreenPageLimit(1);
			titleSlip.setViewPager(viewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onRequestFail(String value, int failCode) {
		super.onRequestFail(value, failCode);
	}
	
	//添加Fragment
	private void addFragment(int type,String jsonStr){
		Bundle mBundle = new Bundle();
		RankFragment mRankFragment = new RankFragment();
		mBundle.putInt("FRAGMENT_TAG", type);
		mBundle.putString("JSON", jsonStr);
		mRankFragment.setArguments(mBundle);
		fragmentList.add(mRankFragment);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_rightBtn:
		 // The token, nickname, invite base and member id are read from separate preference
		 // entries.
		 String token = SharePreUtil.getString(getActivity(), "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY");
		 String nickName = SharePreUtil.getString(getActivity(), "NICKNAME_TAG", "NICKNAME_KEY");
		 String urlStr = SharePreUtil.getString(getActivity(), "SHARE_INVITE_TAG", "SHARE_INVITE_KEY");
		 String memberId = SharePreUtil.getString(getActivity(), "MEMBERID_TAG", "MEMBERID_KEY");
		 // With no stored invite base, a fixed default host is used. Otherwise the path is
		 // appended, so base B with member id 42 gives B/laizhuan/inviteapp/42.
		 if(TextUtils.isEmpty(urlStr)){
			 urlStr = "http://invite.example/laizhuan/inviteapp/"+memberId;
		 }else{
			 urlStr += "/laizhuan/inviteapp/"+memberId;
		 }
		 // A stored token shares at once. Without one, a login dialog gets the link and
		 // rankHandler.
		 if(!TextUtils.isEmpty(token)){
			 new PostShare(getActivity(), null, urlStr, nickName, null, null, null).postShare();;
		 }else{
			 new UMengLogin(getActivity(), rankHandler, true, urlStr).loginDialog();
		 }			
			break;
		}
	}

	private Handler rankHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The login result in msg.obj is stored as user info. After that, the share runs with
			// the new token and the board is reloaded.
			String jsonStr = msg.obj.toString();
			SharePreUtil.saveString(getActivity(), "USER_INFO_TAG", "USER_INFO_KEY", jsonStr);
			String token = Util.getToken(getActivity());
			String nickname = SharePreUtil.getString(getActivity(), "NICKNAME_TAG", "NICKNAME_KEY");
			Tool.loginSuccessShare(token,getActivity(),nickname);
			getRankData();
		};
	};
	
	/**
     * 获取排行榜
     */
    private void getRankData(){
    	mJsonString = mTabDao.getTabData(Util.getString(7));//7:排行榜
    	if (!TextUtils.isEmpty(mJsonString)) {
			// With a cached copy, the pages are built only on the first fill; later calls just
			// move back to the all-time page.
			if(fillCount == 0){
				serviceJsonData(mJsonString);
			}else{
				viewPager.setCurrentItem(2);
			}
		}else{
			// The progress bar is shown on mBarLayout until the request finishes.
			shareLayout.setDrawingCacheEnabled(true);
			HttpRequest.requestHttpParams(mEntity, this);
			mBar = new JWProgressbar(getActivity(), mBarLayout);
			mBar.show();
		}
    }
    
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
