/*
 * Lists earnings records whose map keys and row layout depend on mType (0, 2, 3, or any other
 * value); for type 3, isSign further picks sign-in records over exchange records. initData first
 * passes four map values through getValue into shared string fields, then writes those fields into
 * the row holder, so the fields hold only the most recently bound row. initView changes the layout
 * for type 3 once, when a row is inflated, while initData resets visibility and image sizing on
 * every bind.
 */
package com.norrono.laizhuan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.widget.ProfitItemTwoTextView;
import com.norrono.library.adapter.JWBaseAdapter;
import com.norrono.library.util.Util;
import com.norrono.library.widget.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 我的收益适配器
 */
public class ProfitAdapter extends JWBaseAdapter {

    /**
     * 0 文章奖励 1 公众号奖励 2 提现记录
     */
    private int mType;
    /**
     * Declared in this class, so setmList, getCount, getItem and initData all work on this list.
     */
    private List<Map<String, Object>> mList;
    private ViewHolder holder;
    /**
     * Only consulted when mType is 3.
     */
    private boolean isSign = true;

    public ProfitAdapter(Context mContext, List<Map<String, Object>> mList, int mType,boolean isSign) {
        this.mContext = mContext;
        this.isSign = isSign;
        this.mList = mList;
        this.mType = mType;
    }

    @Override
    public void setmList(List<Map<String, Object>> mList) {
        // Replaces the list and redraws right away.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw and does not rerun initView, so rows inflated earlier keep the layout set up
     * for the previous type.
     */
    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // No recycled row: inflate one, fill a new holder and keep it as the tag for later reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.profit_adapter_view, null);
            initView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        initData(position);
        return view;
    }

    @Override
    public void initView(View view) {
        holder.headerImg = (RoundImageView) view.findViewById(R.id.id_headerImg);
        holder.singType = (ImageView) view.findViewById(R.id.sing_type);
        holder.profitContent = (ProfitItemTwoTextView) view.findViewById(R.id.id_contentView);
        holder.profitRight = (ProfitItemTwoTextView) view.findViewById(R.id.id_profitRight);
        holder.mDoubleCash = (ImageView) view.findViewById(R.id.id_doubleCash);
        // Runs only at inflation: for type 3 the header image is hidden, and the content block
        // gets new params aligned to the parent's left edge, replacing the layout params it had.
        if (mType == 3) {
            //幸运签到隐藏最左边的图片
            holder.headerImg.setVisibility(View.GONE);
            //内容靠左显示
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.profitContent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initData(int position) {
        // A position past the end leaves the row with whatever it showed before.
        if (position < mList.size()) {
            Map<String, Object> map = mList.get(position);
            // Branch order matters: type 3 with isSign is tested before plain type 3, so sign-in
            // records read label, date, note and money while exchange records read explain, times,
            // luck_explain and money.
            if (mType == 3 && isSign) {//幸运签到
                getValue(map.get("label"), map.get("date"), map.get("note"), map.get("money"));
            } else if (mType == 0) {//文章奖励信息
                getValue(map.get("title"), map.get("read_time"), map.get("status"), map.get("cash"));
                // The url is kept in a field and loaded into the header, with the moren image
                // shown until it arrives.
                url = Util.getString(map.get("image"));
                Glide.with(mContext).load(url).fitCenter().placeholder(R.mipmap.moren).into(holder.headerImg);
            } else if (mType == 2) {//提现记录
                getValue(map.get("type_explain"), map.get("create_time"), map.get("status_explain"), map.get("cash"));
                // For withdrawals the header image url comes from msg, with zhifubao as the
                // placeholder.
                url = Util.getString(map.get("msg"));
                Glide.with(mContext).load(url).fitCenter().placeholder(R.mipmap.zhifubao).into(holder.headerImg);
            } else if (mType == 3) {//幸运签到
                getValue(map.get("explain"), map.get("times"), map.get("luck_explain"), map.get("money"));
            } else {//公众号信息
                getValue(map.get("nickname"), map.get("subscribe_time"), map.get("status"), map.get("profit"));
                url = Util.getString(map.get("headimgurl"));
                Glide.with(mContext).load(url).fitCenter().placeholder(R.mipmap.moren).into(holder.headerImg);
            }
            // Hidden on every bind because rows are recycled; only a type 3 row whose double_cash
            // is "1" (any case) shows it again.
            holder.mDoubleCash.setVisibility(View.GONE);
            if (mType == 3) {
                //幸运记录中添加可以提交双倍标记
                if (Util.getString(map.get("double_cash")).equalsIgnoreCase("1")) {
                    holder.mDoubleCash.setVisibility(View.VISIBLE);
                }
            }
            //非幸运签到,设置头像LayoutParams
            if (mType != 3) {
                // Types other than 0 get a square 50dp header with radius 35; type 0 gets a 60 by
                // 45 dp header with no rounding.
                if (mType != 0) {
                    int param = mContext.getResources().getDimensionPixelOffset(R.dimen.space_50dp);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(param, param);
                    holder.headerImg.setLayoutParams(layoutParams);
                    holder.headerImg.setBorderRadius(35);
                } else {
                    int paramWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.space_60dp);
                    int paramHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.space_45dp);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(paramWidth, paramHeight);
                    holder.headerImg.setLayoutParams(layoutParams);
                    holder.headerImg.setBorderRadius(0);
                }
            }
            holder.profitContent.getmTitle().setText(profitExp);
            holder.profitContent.getmContent().setText(profitConent);
            // For sign-in records the platform icon is shown: platform "1" (any case) shows the
            // wechat image, any other value the app image.
            if(mType ==3 && isSign){
                holder.singType.setVisibility(View.VISIBLE);
                platform = Util.getString(map.get("platform"));
                if(platform.equalsIgnoreCase("1")){
                    holder.singType.setImageResource(R.mipmap.wechat);
                }else{
                    holder.singType.setImageResource(R.mipmap.app);
                }
            }

            // The amount goes in as the second part of the span; the numeric arguments are applied
            // by Util.getSpannableString.
            SpannableString profitjinESpan = Util.getSpannableString("", profitjinE, 12, 18, 0, 0);
            holder.profitRight.getmTitle().setText(profitjinESpan);
            if (mType == 2) {//如果是提现设置颜色
                // Withdrawal rows colour their status text according to getTextColor.
                holder.profitRight.getmContent().setTextColor(getTextColor(profitStatus));
            }
            // Exchange rows colour the status by luck_id: "1" (any case) gets colorcccccc, any
            // other value color666666.
            if(mType ==3 && !isSign){//兑换时设置颜色
                if(!Util.getString(map.get("luck_id")).equalsIgnoreCase("1")){
                    holder.profitRight.getmContent().setTextColor(mContext.getResources().getColor(R.color.color666666));
                }else {
                    holder.profitRight.getmContent().setTextColor(mContext.getResources().getColor(R.color.colorcccccc));
                }
            }
            holder.profitRight.getmContent().setText(profitStatus);
        }
    }

    /**
     * Stores the row's title, time, status and amount strings for initData to read right after.
     * Only exchange records (type 3 without isSign) get a yuan sign before the amount; for
     * example, money 5 becomes "￥5" there and "5" elsewhere.
     */
    private void getValue(Object title, Object value, Object state, Object money) {
        profitExp = Util.getString(title);
        profitConent = Util.getString(value);
        profitStatus = Util.getString(state);
        if(mType ==3 && !isSign){
            profitjinE =  Util.getString("￥"+money);
        }else{
            profitjinE =  Util.getString( money);
        }
    }

    /**
     * Per-bind values written by getValue and initData and overwritten for each row.
     */
    private String profitExp;
    private String profitConent;
    private String profitStatus;
    private String profitjinE;
    private String url;
    private String platform;

    /**
     * Maps the two listed status texts to their own colours; any other text, including an empty
     * one, gets colorda7c5e.
     */
    private int getTextColor(String status) {
        int stueColor;
        switch (status) {
            case "提现成功":
                stueColor = mContext.getResources().getColor(R.color.color7dd448);//提现成功
                break;
            case "申请中":
                stueColor = mContext.getResources().getColor(R.color.colorfea14d);//申请中
                break;
            default:
                stueColor = mContext.getResources().getColor(R.color.colorda7c5e);
                break;
        }
        return stueColor;
    }

    /**
     * Cached child views of one row, kept in that row's tag.
     */
    static class ViewHolder {
        private RoundImageView headerImg;
        private ImageView mDoubleCash;
        private ProfitItemTwoTextView profitContent;
        private ProfitItemTwoTextView profitRight;
        private ImageView singType;

    }
}
