package com.norrono.laizhuan.activites;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.adapter.StartAdapter;
import com.norrono.library.activities.BaseActivity;

import java.util.ArrayList;

/**
 * 新手引导
 */

public class LeadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Two-page guide. The two dots mirror which page is showing, and the button on the second page
     * enters MainActivity.
     */
    private ViewPager startViewPagers;
    private ArrayList<View> views;

    private ImageView firstPoint;
    private ImageView twoPoint;

    private StartAdapter startAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_start);
        startViewPagers = (ViewPager) findViewById(R.id.startViewPager);
        firstPoint = (ImageView) findViewById(R.id.first_point);
        twoPoint = (ImageView) findViewById(R.id.two_point);
    }

    @Override
    protected void initData() {
        setStatusBarColor(this.getResources().getColor(R.color.color_trans));
        initLeadView();
        startAdapter = new StartAdapter(views);
        startViewPagers.setAdapter(startAdapter);
        startViewPagers.setOnPageChangeListener(this);
        startViewPagers.setCurrentItem(0);
        // The initial selection of page 0 does not raise onPageSelected, so the dots are set here
        // by hand.
        setCurDot(R.mipmap.star, R.mipmap.star_1);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * 设置引导View
     */
    private void initLeadView() {
        views = new ArrayList<>();
        //引导第一页
        View viewOne = LayoutInflater.from(this).inflate(R.layout.lead, null);
        viewOne.setBackgroundColor(this.getResources().getColor(R.color.colorfff8d7));
        ((TextView) viewOne.findViewById(R.id.lead_title)).setText(R.string.leadOne);
        ((ImageView) viewOne.findViewById(R.id.lead_image)).setImageResource(R.mipmap.yindao_1);
        views.add(viewOne);
        //引导第二页
        View viewTwo = LayoutInflater.from(this).inflate(R.layout.lead, null);
        viewTwo.setBackgroundColor(this.getResources().getColor(R.color.colorfff8eb));
        ((Button) viewTwo.findViewById(R.id.lead_button)).setVisibility(View.VISIBLE);
        ((Button) viewTwo.findViewById(R.id.lead_button)).setText(R.string.nowExpreiences);
        ((TextView) viewTwo.findViewById(R.id.lead_title)).setText(R.string.leadTwo);
        ((ImageView) viewTwo.findViewById(R.id.lead_image)).setImageResource(R.mipmap.yindao_2);
        ((Button) viewTwo.findViewById(R.id.lead_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from MainActivity returns to the guide.
                Intent intentEnter = new Intent(LeadActivity.this, MainActivity.class);
                startActivity(intentEnter);
            }
        });
        views.add(viewTwo);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist. Position 0 lights the first dot, and any other position lights the
        // second.
        if (position == 0) {
            setCurDot(R.mipmap.star, R.mipmap.star_1);
        } else {
            setCurDot(R.mipmap.star_1, R.mipmap.star);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置圆点图片
     */
    private void setCurDot(int firstImageId, int secondImageId) {
        // The first argument goes to the first dot and the second to the second dot.
        firstPoint.setImageResource(firstImageId);
        twoPoint.setImageResource(secondImageId);
    }
}
