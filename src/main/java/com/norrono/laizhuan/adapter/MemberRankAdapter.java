/*
 * Shows a list of member rank maps, using one layout for the row whose position equals currentRank
 * and another for every other row. getItemViewType picks the type and getViewTypeCount reports
 * two, so a recycled view only comes back to a row of the same type. getView then creates or
 * fetches the matching holder before the matching bind method fills it. Rows are not clickable,
 * and empty icon urls fall back to local images that differ between the current row and the
 * default rows.
 */
package com.norrono.laizhuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;

import java.util.List;
import java.util.Map;

public class MemberRankAdapter extends BaseAdapter {


    /**
     * View type ids; they must stay within 0 to getViewTypeCount() minus 1, here 0 and 1.
     */
    final int TYPE_CURRENT = 0;
    final int TYPE_DEFAULT = 1;
    /**
     * Holders of the row being bound, one per type; each getView call overwrites the one for its
     * type.
     */
    private ViewHolder holder;
    private ViewHolderDefault defaultHolder;
    private Context rankContext;
    private List<Map<String, String>> rankList;
    /**
     * Position of the highlighted row; it starts at 0, so the first row uses the current layout
     * until setCurrentRank is called.
     */
    private int currentRank;

    public MemberRankAdapter(Context rankContext, List<Map<String, String>> rankList) {
        this.rankContext = rankContext;
        this.rankList = rankList;
    }

    /**
     * A new highlighted position changes view types, so the list is redrawn right away.
     */
    public void setCurrentRank(int currentRank){
        this.currentRank = currentRank;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return rankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow position rather than the item.
        return i;
    }



    /**
     * Example: with currentRank 2, position 2 gets TYPE_CURRENT and positions 0, 1 and 3 get
     * TYPE_DEFAULT.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == currentRank)
            return TYPE_CURRENT;
        return TYPE_DEFAULT;
    }

    @Override
    public int getViewTypeCount() {
        // Keeps a separate recycle pool for each of the two types, so the tag casts in getView
        // receive a holder of the matching class.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so taps on items are not delivered as item clicks.
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The type chooses both the layout and the holder class; since recycled views arrive per
        // type, the tag cast below matches.
        int type = getItemViewType(i);
        if (view == null) {
            switch (type) {
                case TYPE_CURRENT:
                    view = LayoutInflater.from(rankContext).inflate(R.layout.member_rank_adapter, null);
                    holder = new ViewHolder();
                    initView(view);
                    view.setTag(holder);
                    break;

                case TYPE_DEFAULT:
                    view = LayoutInflater.from(rankContext).inflate(R.layout.member_rank_adapter_default, null);
                    defaultHolder = new ViewHolderDefault();
                    initDefaultView(view);
                    view.setTag(defaultHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_CURRENT:
                    holder = (ViewHolder) view.getTag();
                    break;

                case TYPE_DEFAULT:
                    defaultHolder = (ViewHolderDefault) view.getTag();
                    break;
            }
        }
        // Binds through the holder that was just set for this type.
        switch (type) {
            case TYPE_CURRENT:
                initData(i);
                break;

            case TYPE_DEFAULT:
                initDataDefault(i);
                break;
        }

        return view;
    }

    private void initView(View view) {
        holder.rankPic = (ImageView) view.findViewById(R.id.rank_pic);
        holder.rankV = (ImageView) view.findViewById(R.id.rank_v);
        holder.rankNumber = (TextView) view.findViewById(R.id.rank_number);
        holder.rankName = (TextView) view.findViewById(R.id.rank_name);
        holder.rankContent = (TextView) view.findViewById(R.id.rank_content);
        holder.memberRankLine = (TextView) view.findViewById(R.id.member_rank_line);
    }

    private void initDefaultView(View view) {
        defaultHolder.rankPicDefault = (ImageView) view.findViewById(R.id.rank_pic_default);
        defaultHolder.rankVDefault = (ImageView) view.findViewById(R.id.rank_v_default);
        defaultHolder.rankNumberDefault = (TextView) view.findViewById(R.id.rank_number_default);
        defaultHolder.rankNameDefault = (TextView) view.findViewById(R.id.rank_name_default);
        defaultHolder.rankContentDefault = (TextView) view.findViewById(R.id.rank_content_default);
        defaultHolder.memberRankLineDefault = (TextView) view.findViewById(R.id.member_rank_line_default);
    }

    /**
     * Fills the current-row holder from the map at num: both icons load from the rankIcon and
     * rankV urls or fall back to the jiangbei and dawei images, and four text fields are copied
     * straight from the map.
     */
    private void initData(int num) {
        String rankPicUrl = rankList.get(num).get("rankIcon");
        // An empty or null url takes the fallback image, which also replaces any image left in a
        // recycled row.
        if (!TextUtils.isEmpty(rankPicUrl) && rankPicUrl.length() > 0) {
            Glide.with(rankContext).load(rankPicUrl).fitCenter().placeholder(null).into(holder.rankPic);
        } else {
            holder.rankPic.setImageResource(R.mipmap.jiangbei);
        }

        String rankVUrl = rankList.get(num).get("rankV");
        if (!TextUtils.isEmpty(rankVUrl) && rankVUrl.length() > 0) {
            Glide.with(rankContext).load(rankVUrl).fitCenter().placeholder(null).into(holder.rankV);
        } else {
            holder.rankV.setImageResource(R.mipmap.dawei);
        }

        holder.rankNumber.setText(rankList.get(num).get("rankNumber"));

        holder.rankName.setText(rankList.get(num).get("memberLevel"));
        holder.rankContent.setText(rankList.get(num).get("upgradeReword"));
        holder.memberRankLine.setText(rankList.get(num).get("accumulatedIncome"));
    }

    /**
     * Same steps as initData but on the default holder, with the jiangbeihui and daweihui images
     * as fallbacks.
     */
    private void initDataDefault(int num) {
        String rankPicUrl = rankList.get(num).get("rankIcon");
        if (!TextUtils.isEmpty(rankPicUrl) && rankPicUrl.length() > 0) {
            Glide.with(rankContext).load(rankPicUrl).fitCenter().placeholder(null).into(defaultHolder.rankPicDefault);
        } else {
            defaultHolder.rankPicDefault.setImageResource(R.mipmap.jiangbeihui);
        }

        String rankVUrl = rankList.get(num).get("rankV");
        if (!TextUtils.isEmpty(rankVUrl) && rankVUrl.length() > 0) {
            Glide.with(rankContext).load(rankVUrl).fitCenter().placeholder(null).into(defaultHolder.rankVDefault);
        } else {
            defaultHolder.rankVDefault.setImageResource(R.mipmap.daweihui);
        }

        defaultHolder.rankNumberDefault.setText(rankList.get(num).get("rankNumber"));

        defaultHolder.rankNameDefault.setText(rankList.get(num).get("memberLevel"));
        defaultHolder.rankContentDefault.setText(rankList.get(num).get("upgradeReword"));
        defaultHolder.memberRankLineDefault.setText(rankList.get(num).get("accumulatedIncome"));

    }

    /**
     * Cached views of the highlighted row layout.
     */
    class ViewHolder {
        private ImageView rankPic;
        private ImageView rankV;
        private TextView rankNumber;
        private TextView rankName;
        private TextView rankContent;
        private TextView memberRankLine;
    }

    /**
     * Cached views of the default row layout.
     */
    class ViewHolderDefault {
        private ImageView rankPicDefault;
        private ImageView rankVDefault;
        private TextView rankNumberDefault;
        private TextView rankNameDefault;
        private TextView rankContentDefault;
        private TextView memberRankLineDefault;
    }
}
