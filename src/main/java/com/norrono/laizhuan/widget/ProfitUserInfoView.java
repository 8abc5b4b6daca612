/*
 * Builds a grid of four ProfitItemTwoTextView cells from profit_userinfo_view: today's profit,
 * follower count, total profit and follower profit. It fills each title from a string resource and
 * each value with "0". Callers replace the values later through the getters.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.laizhuan.R;

public class ProfitUserInfoView extends LinearLayout{

    private ProfitItemTwoTextView mTodayProfit;
    private ProfitItemTwoTextView mFollowerCount;
    private ProfitItemTwoTextView mProfitTotal;
    private ProfitItemTwoTextView mProfitFollower;

    public ProfitUserInfoView(Context context) {
        this(context, null);
    }

    public ProfitUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.profit_userinfo_view, this, true);

        mTodayProfit = (ProfitItemTwoTextView) view.findViewById(R.id.id_profit_today);
        mFollowerCount = (ProfitItemTwoTextView) view.findViewById(R.id.id_follower_count);
        mProfitTotal = (ProfitItemTwoTextView) view.findViewById(R.id.id_profit_total);
        mProfitFollower = (ProfitItemTwoTextView) view.findViewById(R.id.id_profit_follower);

        // Titles are set in code rather than through attributes, so the layout only supplies
        // styling for each cell.
        mTodayProfit.getmTitle().setText(R.string.todayProfit);
        mFollowerCount.getmTitle().setText(R.string.todayFollower);
        mProfitTotal.getmTitle().setText(R.string.totalProfit);
        mProfitFollower.getmTitle().setText(R.string.followerProfit);

        // Every value starts at "0", so the view shows zeros until the caller writes real figures
        // into getmContent().
        mTodayProfit.getmContent().setText("0");
        mFollowerCount.getmContent().setText("0");
        mProfitTotal.getmContent().setText("0");
        mProfitFollower.getmContent().setText("0");
    }

    public ProfitItemTwoTextView getmFollowerCount() {
        return mFollowerCount;
    }

    public ProfitItemTwoTextView getmProfitFollower() {
        return mProfitFollower;
    }

    public ProfitItemTwoTextView getmProfitTotal() {
        return mProfitTotal;
    }

    public ProfitItemTwoTextView getmTodayProfit() {
        return mTodayProfit;
    }
}
