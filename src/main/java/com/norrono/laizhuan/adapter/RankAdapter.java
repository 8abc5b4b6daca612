/*
 * Binds ranking rows into the rank_adapter_view layout, one row per map with "headimgurl",
 * "nickname" and "cash" entries. getView inflates or reuses a row and points the shared holder
 * field at that row's ViewHolder. initView fills the holder's view references for a new row, and
 * initData then writes the row's data through the same holder. The first three positions get an
 * image background in place of a number.
 */
package com.norrono.laizhuan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.widget.ProfitItemTwoTextView;
import com.norrono.library.adapter.JWBaseAdapter;
import com.norrono.library.util.Util;
import com.norrono.library.widget.RoundImageView;

import java.util.List;
import java.util.Map;

public class RankAdapter extends JWBaseAdapter{

	/**
	 * Points at the holder of whichever row getView is binding, so initView, initData and
	 * setRankBackgroud must only run after getView has set it for that row.
	 */
	private ViewHolder holder;
	public RankAdapter(Context context,List<Map<String,Object>> mList){
		this.mContext = context;
		this.mList = mList;
		
	}
	@Override
	public void setmList(List<Map<String, Object>> mList) {
		super.setmList(mList);
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row gets a fresh holder stored as its tag, so a reused row later gets its views
		// back without calling findViewById again.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_adapter_view, null);
			initView(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		initData(position);
		return convertView;
	}
	@Override
	public void initView(View view) {
		   holder.rankT = (TextView) view.findViewById(R.id.id_rankT);
		   holder.headerImg = (RoundImageView) view.findViewById(R.id.id_headerImg);
		   holder.profitContent = (ProfitItemTwoTextView) view.findViewById(R.id.id_contentView);
		   // The left item's second line is hidden once per inflated row, so only its title is
		   // used, for the nickname.
		   holder.profitContent.getmContent().setVisibility(View.GONE);
		   holder.profitRight = (ProfitItemTwoTextView) view.findViewById(R.id.id_profitRight);
		
	}
	@Override
	public void initData(int position) {
		// A position past the end of mList leaves a reused row showing its previous contents.
		if(position<mList.size()){
			Map<String , Object> map = mList.get(position);
			String url = Util.getString(map.get("headimgurl"));
			String profitName = Util.getString(map.get("nickname"));
			String profitStatus = mContext.getResources().getString(R.string.allProfit);
			String profitjinE = Util.getString(map.get("cash"));
			Glide.with(mContext)
			.load(url)
			  .fitCenter()
		      .placeholder(R.mipmap.moren) 
		     .into(holder.headerImg);
			holder.headerImg.setBorderRadius(35);
			// A nickname equal to the text "null", in any letter case, clears the title instead of
			// showing that word.
			if(profitName.equalsIgnoreCase("null")){
				 holder.profitContent.getmTitle().setText(null);
			}else{
				 holder.profitContent.getmTitle().setText(profitName);
			}
			
			SpannableString profitjinESpan = Util.getSpannableString("￥", profitjinE,
					12, 20, 0, 0);
			 holder.profitRight.getmTitle().setText(profitjinESpan);
			 holder.profitRight.getmContent().setText(profitStatus);
			setRankBackgroud(position);
		}
	}
	private void setRankBackgroud(int ranking){
		  // Cleared first because a reused row may still show the number set for a lower row.
		  holder.rankT.setText("");
		switch (ranking) {
		case 0:
			holder.rankT.setBackgroundResource(R.mipmap.first);
			break;
         case 1:
        	holder.rankT.setBackgroundResource(R.mipmap.second);
			break;
         case 2:
        	holder.rankT.setBackgroundResource(R.mipmap.third);
			break;
		// The transparent background removes any image left on a reused row, and the number is
		// 1-based, so position 3 shows "4".
		default:
			holder.rankT.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			holder.rankT.setText(ranking+1+"");
			break;
		}
		
	}
	static class ViewHolder
	{
		private RoundImageView headerImg;
		private TextView rankT;
		private ProfitItemTwoTextView profitContent,profitRight;
	}
}
