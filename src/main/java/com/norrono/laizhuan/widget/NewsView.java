/*
 * Inflates news_view_layout into this LinearLayout and binds three tappable rows: system, withdraw
 * and recruit. Each row has a label, a count TextView and a divider view. The class only exposes
 * these views through getters. Callers set the text, visibility and click listeners.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;

public class NewsView extends LinearLayout {

    private TextView systemInfo;
    private TextView systemInfoNum;
    private View systemInfoLine;

    private TextView getMoneyInfo;
    private TextView getMoneyInfoNum;
    private View getMoneyInfoLine;

    private RelativeLayout withdraw;
    private RelativeLayout system;
    private RelativeLayout recruit;

    private TextView followerInfo;
    private TextView followerInfoNum;
    private View followerInfoLine;


    public NewsView(Context context) {
        this(context, null);
    }

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // lets initView look them up with this.findViewById.
        View view = inflater.inflate(R.layout.news_view_layout, this, true);

        initView();

    }

    /**
     * Field names differ from some layout ids: withdraw and the getMoneyInfo views come from the
     * "getMoney" ids, and recruit comes from "follower". Keep this mapping in mind when renaming
     * ids.
     */
    private void initView() {
        system = (RelativeLayout) findViewById(R.id.system);
        systemInfo = (TextView) findViewById(R.id.systemInfo);
        systemInfoNum = (TextView) findViewById(R.id.systemInfo_num);
        systemInfoLine = findViewById(R.id.systemInfo_line);

        withdraw = (RelativeLayout) findViewById(R.id.getMoney);
        getMoneyInfo = (TextView) findViewById(R.id.getMoneyInfo);

        getMoneyInfoNum = (TextView) findViewById(R.id.getMoneyInfo_num);
        getMoneyInfoLine = findViewById(R.id.getMoneyInfo_line);

        recruit = (RelativeLayout) findViewById(R.id.follower);
        followerInfo = (TextView) findViewById(R.id.followerInfo);
        followerInfoNum = (TextView) findViewById(R.id.followerInfo_num);
        followerInfoLine = findViewById(R.id.followerInfo_line);
    }

    public TextView getSystemInfo() {
        return systemInfo;
    }

    public TextView getSystemInfoNum() {
        return systemInfoNum;
    }

    public View getSystemInfoLine() {
        return systemInfoLine;
    }

    public TextView getGetMoneyInfo() {
        return getMoneyInfo;
    }

    public TextView getGetMoneyInfoNum() {
        return getMoneyInfoNum;
    }

    public View getGetMoneyInfoLine() {
        return getMoneyInfoLine;
    }

    public TextView getFollowerInfo() {
        return followerInfo;
    }

    public TextView getFollowerInfoNum() {
        return followerInfoNum;
    }

    public View getFollowerInfoLine() {
        return followerInfoLine;
    }

    public RelativeLayout getSystem() {
        return system;
    }

    public RelativeLayout getWithdraw() {
        return withdraw;
    }

    public RelativeLayout getRecruit() {
        return recruit;
    }
}
