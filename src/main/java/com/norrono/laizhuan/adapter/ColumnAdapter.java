package com.norrono.laizhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.norrono.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a fragment list with optional tab titles read from each map's "name".
 */
public class ColumnAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;
	private List<Map<String,String>> mTitleList;

	/**
	 * Replaces the pages and notifies the pager right away.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments=fragments;
		notifyDataSetChanged();
	}
	/**
	 * Does not notify; new titles appear on the next data change.
	 */
	public void setmTitleList(List<Map<String, String>> mTitleList) {
		this.mTitleList = mTitleList;
	}

	public ColumnAdapter(FragmentManager fragmentManager,ArrayList<Fragment> fragments){
		super(fragmentManager);
		this.fragments=fragments;
	}
	/**
	 * 得到item的个数
	 */
	@Override
	public final int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	/**
	 * @param position
	 *            要获取的item的索引
	 */
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * Each fragment has its own id, so a page that setFragments replaced is not found again under
	 * the old fragment's tag.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

	/**
	 * POSITION_NONE makes ViewPager drop and re-instantiate every page on each
	 * notifyDataSetChanged().
	 */
	public final int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * Called to inform the adapter UI is being setup, allowing it to do last
	 * minute configuration.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When the title list is missing or shorter than the pages, the tab reads "没有数据".
		return mTitleList!=null&&position<mTitleList.size()? Util.getString(mTitleList.get(position).get("name")):"没有数据";
	}
}
