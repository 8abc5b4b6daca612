package com.norrono.library.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * List adapter over rows of JSON maps; subclasses bind a row's views in initView and fill them in
 * initData.
 */
public abstract class JWBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<Map<String, Object>> mList;

	/**
	 * Kept as passed, then the list refreshes; a null list shows no rows.
	 */
	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The list asks only for positions below getCount, so a null list is never read here.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes when rows move.
		return position;
	}

	/** Looks up the row's views. */
	public abstract void initView(View view);

	/** Fills the row at this position. */
	public abstract void initData(int position);
}
