/*
 * Shows a paged "news.list" article list for one tab, whose type comes from the "POSITION"
 * argument. The first rows come from the "JSON" argument. When the fragment becomes visible with a
 * token, getMakeMoneyData either parses cached text for tabs "1" and "2" or requests page 1.
 * Responses to every request come back through onRequestSuccess into serviceJsonData, which merges
 * them into totalList and gives it to the adapter. The page field is shared between requests and
 * responses: load-more increments it, a response's "page" overwrites it and a failed load-more
 * rolls it back.
 */
package com.norrono.laizhuan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.MakeMoneyAdapter;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 赚钱页面的布局
 * 
 */
public class ArticleFragment extends BaseFragment implements XListView.IXListViewListener{

	private XListView mListView;
	private int mFragmentTag;
	private String mJsonStr;
	/**
	 * Rows from the "JSON" argument; they are the adapter's first list.
	 */
	private List<Map<String, Object>> mListMap;
	
    private MakeMoneyAdapter mAdapter;
    
    /**
     * Sent as the page size and also used as the full-page threshold that decides whether more
     * pages may exist.
     */
    private int pageSize=10;
    private int page=1;
    private String token;
    private JWProgressbar mBar;
    /**
     * Rows of the last parsed response only.
     */
    private List<Map<String, Object>> mList;
    /**
     * All rows shown so far, across pages; the adapter gets this list after the first parsed
     * response.
     */
    private List<Map<String, Object>> totalList;
    private String position;
    /**
     * Used by onRefresh only when position is null.
     */
    private String fallbackPosition;
    private TabDao mTabDao;
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// mListView being set means onCreateView has already run; without a token nothing is
    	// loaded.
    	if(isVisibleToUser&&mListView!=null&&!TextUtils.isEmpty(Util.getToken(getActivity()))){
    		getMakeMoneyData();
    	}
        
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mFragmentTag = args.getInt("FRAGMENT_TAG", 0);
			mJsonStr = args.getString("JSON", "");
			position = args.getString("POSITION","1");
			// An empty JSON array is treated as no argument data.
			if(!TextUtils.isEmpty(mJsonStr)&&mJsonStr.equalsIgnoreCase("[]")){
				mJsonStr = "";
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.article_fragment, container,false);
		initView(convertView);
		initData();
		initEvent();
		return convertView;
	}
	@Override
	protected void initView(View view) {
		super.initView(view);
		mBarLayout = (FrameLayout) view.findViewById(R.id.id_barLayout);
		mListView = (XListView)view.findViewById(R.id.id_listView);
	}
	@Override
	protected void initData() {
		super.initData();
		mTabDao = new TabDao(getActivity());
		token = Util.getToken(getActivity());
		totalList = new ArrayList<Map<String,Object>>();
		 mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setXListViewListener(this);
		mListMap = JsonConvertor.jsonArray2List(mJsonStr);
	   // totalList starts with the argument rows, so a later response with page other than 1 is
	   // appended after them.
	   totalList.addAll(mListMap);
		 mAdapter = new MakeMoneyAdapter(getActivity(), mListMap);
		        mListView.setAdapter(mAdapter);
	}
	@Override
	protected void initEvent() {
		super.initEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onRequestSuccess(String value) {
		if(mBar!=null){
			mBar.dismiss();
		}
		
		 // Only the tabs for "1" and "2" are cached, and only their first page, so the cache
		 // starts the list over; the new response replaces the last one for that type.
		 if (page == 1 && position.equalsIgnoreCase("1")) {
			 mTabDao.addTabData(String.valueOf(9), value);
			 }else if (page == 1 && position.equalsIgnoreCase("2")) {
			 mTabDao.addTabData(String.valueOf(11), value);
			
			}
		
		serviceJsonData(value);
		Log.i("aaa", value);
	}
	
	@Override
	protected void serviceJsonData(String value) {
		super.serviceJsonData(value);
		try{
			
			// getMakeMoneyData hides the list while its first request runs; any parsed data shows
			// it again.
			if(mListView!=null&&mListView.getVisibility()==View.GONE){
				mListView.setVisibility(View.VISIBLE);
			}
			JSONObject jsonObject = new JSONObject(value);
			// A response with no "page" is taken as page 0, so it is appended, not used to start
			// the list over; a response's page is where onLoadMore counts on from.
			int page=0;
			if(jsonObject.has("page"))
			{
			page = jsonObject.getInt("page");
			this.page = page;
			}
			// A response with no "list" key changes nothing and does not stop the pull indicators
			// here.
			if (jsonObject.has("list"))
			{
			String jsonList = jsonObject.getJSONArray("list").toString();
			this.mList = JsonConvertor.jsonArray2List(jsonList);
		    // For example, a page 1 response with 10 rows clears totalList and leaves those 10; a
		    // page 2 response then appends its rows to make 20.
		    if(page==1){	
			   totalList.clear();
		   }
		   if(!TextUtils.isEmpty(mList.toString())&&mList.size()>0){
			totalList.addAll(mList);
			}
		    mAdapter.setmList(totalList);
		  
		    // Fewer than pageSize rows means this was the last page, so loading more is turned
		    // off; a full page turns it on again.
		    if (mList.size() < pageSize) {
		    	mListView.setPullLoadEnable(false);
		    	
		    } else {
		    	mListView.setPullLoadEnable(true);
		    }
		    onload();
	      }
		}catch(Exception e){
			onload();
		}
	   
	}
	
	@Override
	public void onRequestFail(String value, int failCode) {
		super.onRequestFail(value, failCode);
		if(mBar!=null){
			mBar.dismiss();
		}
		// The list shows again, the indicators stop, and a failed load-more gives its page back.
		mListView.setVisibility(View.VISIBLE);
		onload();
		if(page>1){
			page--;
		}
	}
	@Override
	public void onRefresh() {
		
		// Resetting to page 1 makes the response start the list over.
		page=1;
		if(mEntity == null){
			mEntity = new HttpParamsEntity();
		}
		mEntity.setApi("news.list");
		if(position==null){
			position=fallbackPosition;
		}
		mEntity.setType(position);
		mEntity.setPagesize(String.valueOf(pageSize));
		mEntity.setPage(String.valueOf(page));
		mEntity.setToken(Util.getToken(getActivity()));
		HttpRequest.requestHttpParams(mEntity, this);
		
	}

	@Override
	public void onLoadMore() {
		// Relies on mEntity having been created by an earlier onRefresh or getMakeMoneyData. The
		// page is raised before sending, so page 1 becomes a request for page 2.
		mEntity.setApi("news.list");
		mEntity.setType(position);
		mEntity.setPagesize(String.valueOf(pageSize));
		mEntity.setPage(String.valueOf(++page));
		mEntity.setToken(Util.getToken(getActivity()));
		HttpRequest.requestHttpParams(mEntity, this);
	}

	/**
	 * Stops both pull indicators, whichever request finished.
	 */
	private void onload() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	private void getMakeMoneyData() {
		 	if (mTabDao == null) {
				mTabDao = new TabDao(getActivity());
			}
			
			 // Cached text for this tab is shown without a request; the network is asked only when
			 // the cache is empty, for the first page.
			 if (position.equalsIgnoreCase("1")) {
				 // mJsonString is only reassigned for tabs "1" and "2"; for any other tab it keeps
				 // its earlier value.
				 mJsonString = mTabDao.getTabData(Util.getString(9));
			}else if (position.equalsIgnoreCase("2")) {
				mJsonString = mTabDao.getTabData(Util.getString(11));
				
			}
			if(!TextUtils.isEmpty(mJsonString)){
				
				serviceJsonData(mJsonString);
			}else{
		
		
		if(mEntity == null){
			mEntity = new HttpParamsEntity();
		}
		// A first load always asks for page 1, so its response replaces totalList.
		page=1;
		mEntity.setApi("news.list");
		mEntity.setToken(Util.getToken(getActivity()));
		mEntity.setPage(String.valueOf(page));
		mEntity.setType(position);
		mEntity.setPagesize(String.valueOf(pageSize));
		HttpRequest.requestHttpParams(mEntity, this);
		// The list stays hidden and a progress bar shows in mBarLayout until onRequestSuccess or
		// onRequestFail dismisses it.
		mListView.setVisibility(View.GONE);
		mBar = new JWProgressbar(getActivity(),mBarLayout);
		mBar.showArticle();
	 }
   }
	/**
	 * Stores the position only as a fallback for a null position, keeps the progress bar so the
	 * response dismisses it, then reloads page 1.
	 */
	public void changeData(String position,JWProgressbar bar) {
		this.fallbackPosition = position;
		this.mBar = bar;
		onRefresh();
	}
	
}
