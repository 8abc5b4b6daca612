/*
 * Shows one category of messages as a single list that combines an unread list and a read list,
 * both parsed from the JSON string passed to instance. Tapping a row opens its detail screen and,
 * if the row was unread, moves it to the front of the read list and asks the host activity to
 * refresh the count for this category. Picking the first swipe-menu action removes the row from
 * its list, refreshes the host count when it was unread, toggles the blank layout, and then sends
 * a delete request. The host activity must be InfoMationActivity, because the count updates cast
 * to it.
 */
package com.norrono.laizhuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.InfoMationActivity;
import com.norrono.laizhuan.activites.SystemInfoDetailActivity;
import com.norrono.laizhuan.adapter.InfoAdapter;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.swipemenulistview.SwipeMenu;
import com.norrono.library.swipemenulistview.SwipeMenuListView;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.view.XListView;

import java.util.List;
import java.util.Map;

/**
 * 财务，关注，系统，消息列
 */
public class NewsFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private SwipeMenuListView listView;
	private RelativeLayout blankLayout;

	private String json;
	private List<Map<String, Object>> unreadList;
	private List<Map<String, Object>> readList;
	private int newsType;
	private int isread;
	private InfoAdapter infoAdapter;

	/**
	 * Use this factory so that onCreate finds both values in the arguments Bundle. The flag is
	 * stored as newsType; onItemClick and the menu listener map 1, 2 and 3 to host count updates.
	 */
	public static NewsFragment instance(int flag, String json) {
		NewsFragment fragment = new NewsFragment();
		Bundle data = new Bundle();
		data.putInt("newsType", flag);
		data.putString("json", json);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			// A missing flag gives 0, which matches no count-update branch, so the host is never
			// notified.
			newsType = data.getInt("newsType", 0);
			json = data.getString("json");
			// Without json both lists stay null, and they are handed to the adapter as null.
			if (json != null) {
				unreadList = JsonConvertor.getList(json, "unread");
				readList = JsonConvertor.getList(json, "read");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	protected void initView(View view) {
		listView = (SwipeMenuListView) view.findViewById(R.id.info_listview);
		blankLayout = (RelativeLayout) view.findViewById(R.id.info_blank);
	}

	protected void initData() {
		super.initData();
		infoAdapter = new InfoAdapter(getActivity());
		listView.setmIsFooterReady(true);
		listView.setAdapter(infoAdapter);
		listView.setMenuCreator(Tool.getCreator(getActivity()));
		listView.setOnMenuItemClickListener(menuItemClickListener);
		// The adapter gets the same list objects that the click handlers later change. It is
		// handed them again after every change so that it rebuilds its combined list.
		infoAdapter.setmList(unreadList, readList);
	}

	protected void initEvent() {
		// Both pull gestures are off, so the empty onRefresh and onLoadMore callbacks are never
		// triggered by the user.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the blank layout matches whatever rows are left after
		// deletions.
		showBlankIfEmpty();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Reuses the shared mEntity and sets op to "2" for the message.op call. A successful reply is
	 * ignored because the row was already removed locally.
	 */
	private void requestDelApi(Map<String, Object> map) {
		mEntity.setApi("message.op");
		mEntity.setToken(Util.getToken(getActivity()));
		mEntity.setId(Util.getString(map.get("id")));
		mEntity.setType(Util.getString(map.get("type")));
		mEntity.setOp(Util.getString("2"));
		HttpRequest.requestHttpParams(mEntity, new HttpRequestCallback() {
			@Override
			public void onRequestSuccess(String value) {

			}

			@Override
			public void onRequestFail(String value, int failCode) {
				// The row is already gone from the list; the failure is shown, since the server keeps it.
				Util.showTextToast(getActivity(), value);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one higher than indexes in the adapter's combined list, so position
		// 1 reads index 0.
		Map<String, Object> map = infoAdapter.getmAllList().get(position - 1);
		Intent intent = new Intent(getActivity(), SystemInfoDetailActivity.class);
		intent.putExtra("id", Util.getString(map.get("id")));
		intent.putExtra("type", Util.getString(map.get("type")));
		startActivity(intent);
		// In is_read, 0 marks an unread message. The value is kept in the isread field, which the
		// menu listener also writes.
		isread = Util.getInt(map.get("is_read"));
		if (isread == 0) {
			// Marks the map itself as read, so the same object shows as read once it sits in
			// readList.
			map.put("is_read", 1);
			unreadList.remove(map);
			// Inserting at index 0 puts the newly read message first among the read rows.
			readList.add(0, map);
			infoAdapter.setmList(unreadList, readList);
			// Category 1 refreshes the system count, 3 the money count and 2 the follower count.
			// Any other newsType leaves the host unchanged.
			if (newsType == 1) {
				((InfoMationActivity) getActivity()).setSystemInfo();
			} else if (newsType == 3) {
				((InfoMationActivity) getActivity()).setMoneyInfo();
			} else if (newsType == 2) {
				((InfoMationActivity) getActivity()).setFollowerInfo();
			}
		}
	}

	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Unlike onItemClick, the menu position is used as an index without subtracting one.
			Map<String, Object> map = infoAdapter.getmAllList().get(position);
			isread = Util.getInt(map.get("is_read"));
			// Only menu action 0 (delete) is handled; any other index does nothing.
			switch (index) {
			case 0:
				// Only unread rows change the host's count. If is_read is neither 0 nor 1, no list
				// changes, but the blank check and the delete request still run.
				if (isread == 0) {
					if (newsType == 1) {
						((InfoMationActivity) getActivity()).setSystemInfo();
					} else if (newsType == 3) {
						((InfoMationActivity) getActivity()).setMoneyInfo();
					} else if (newsType == 2) {
						((InfoMationActivity) getActivity())
								.setFollowerInfo();
					}
					unreadList.remove(map);
					infoAdapter.setmList(unreadList, readList);
				} else if (isread == 1) {
					readList.remove(map);
					infoAdapter.setmList(unreadList, readList);
				}
				showBlankIfEmpty();
				requestDelApi(map);
				break;
			}
		}
	};

	/**
	 * 列表为空时显示空布局
	 */
	private void showBlankIfEmpty() {
		// A null or empty combined list shows the blank layout, and any row hides it.
		if (infoAdapter.getmAllList() != null
				&& infoAdapter.getmAllList().size() > 0) {
			blankLayout.setVisibility(View.GONE);
		} else {
			blankLayout.setVisibility(View.VISIBLE);
		}
	}
}
