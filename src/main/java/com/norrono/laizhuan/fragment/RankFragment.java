/*
 * Shows one leaderboard period as a list inside the ranking pager, with the period given by the
 * FRAGMENT_TAG argument. At view creation it first uses the reply cached in TabDao for this tab;
 * if there is none, it uses the JSON array passed in the JSON argument. Pull-to-refresh requests
 * member.rank with the tag as its type, caches the reply and parses it through serviceJsonData.
 */
package com.norrono.laizhuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.RankAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.XListView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RankFragment extends BaseFragment implements XListView.IXListViewListener{
	private int mFragmentTag;
	private RankAdapter mAdapter;
	private List<Map<String, Object>> mListMap;
	private XListView mListView;
	private String mJsonStr;
	private TabDao mTabDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		if (mBundle != null){
			// Missing arguments fall back to tag 0 and an empty JSON string.
			mFragmentTag = mBundle.getInt("FRAGMENT_TAG",0);
			mJsonStr = mBundle.getString("JSON", "");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_column, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		mListView = (XListView) view.findViewById(R.id.id_listView);
	}
	@Override
	protected void initData() {
		super.initData();
		
		mTabDao = new TabDao(getActivity());
		// The cache key is 7 followed by the tag, the same form that onRequestSuccess writes.
		mJsonString = mTabDao.getTabData(Util.getString(7)+mFragmentTag);//7:排行榜
		mListView.setmIsFooterReady(true);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// mListMap is still unset here; rows arrive later through setmList.
		mAdapter = new RankAdapter(getActivity(), mListMap);
		mListView.setAdapter(mAdapter);
		mEntity.setApi("member.rank");
		mEntity.setToken(Util.getToken(getActivity()));
		try {
			// A cached server reply wins over the array passed in the arguments. Any parse error
			// is only printed, and the list stays as it is.
			if(!TextUtils.isEmpty(mJsonString)){
				serviceJsonData(mJsonString);
			}else {
				mListMap = JsonConvertor.jsonArray2List(mJsonStr);
				mAdapter.setmList(mListMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setXListViewListener(this);
	}
	
	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
		if(mTabDao != null){
			// The cache key joins "7" and the tag, so tab 2 stores its reply under "72".
			mTabDao.addTabData(String.valueOf(7)+mFragmentTag, value);//7:排行榜
		}
		serviceJsonData(value);
	}
	@Override
	protected void serviceJsonData(String value) {
		super.serviceJsonData(value);
		try {
			JSONObject object = new JSONObject(value);
			 String listKey = "";
			// The first key found, checked in the order week, month, all, picks the array. For
			// example, a reply that holds only month and all shows month.
			if(object.has("week")){
				listKey = "week";
			}else if(object.has("month")){
				listKey = "month";
			}else if(object.has("all")){
				listKey = "all";
			}
			// When none of the three keys is present, listKey stays "" and the current rows are
			// kept.
			if(object.has(listKey)){
				String jArray = object.getJSONArray(listKey).toString();
				mListMap = JsonConvertor.jsonArray2List(jArray);
				mAdapter.setmList(mListMap);
			}
			
			// The refresh indicator is stopped on success and on a parse failure, so the header
			// never stays spinning.
			mListView.stopRefresh();
		} catch (Exception e) {
			e.printStackTrace();
			mListView.stopRefresh();
		}
	}
	@Override
	public void onRequestFail(String value, int failCode) {
		super.onRequestFail(value, failCode);
		mListView.stopRefresh();
	}
	
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onRefresh() {
		// Sends the tab's tag as the request type, such as "2" for tab 2.
		mEntity.setType(""+mFragmentTag);
		HttpRequest.requestHttpParams(mEntity, this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
