/*
 * Shows either the common-questions list (TYPE 5) or the tutorial list (any other TYPE) as a stack
 * of title rows whose bodies expand on tap. The reply is cached in TabDao under the TYPE value,
 * and initData renders the cache at once when one exists. When there is no cache, initData shows a
 * progress bar and requests "setting.problem" or "setting.tutorial". onRequestSuccess records the
 * fetch time, caches the reply and rebuilds the rows through serviceJsonData. A tap on a row runs
 * setClickVisible, which keeps at most one body open.
 */
package com.norrono.laizhuan.activites;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.widget.ProfitItemTwoTextView;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共界面
 *
 */
public class NewbieActivity extends BaseActivity {

    private LinearLayout mLayout;
    private TabDao mTabDao;
    private TitleMenuView newbieTitleMenu;

    /**
     * The TYPE intent extra, defaulting to 0. It picks the API, the cache key, the title and the
     * JSON field names.
     */
    private int mType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_newbie);
        newbieTitleMenu = (TitleMenuView) findViewById(R.id.newbie_titleMenu);
        mLayout = (LinearLayout) findViewById(R.id.id_layout);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        mTabDao = new TabDao(this);

        // type==5 常见问题
        mType = getIntent().getIntExtra("TYPE", 0);
        // Only TYPE 5 changes the title; other types keep the title from the layout.
        if (mType == 5) {
            newbieTitleMenu.getTitleName().setText(R.string.commonQuestion);
        }

        if (mType == 5) {
            mEntity.setApi("setting.problem");
        } else {
            mEntity.setApi("setting.tutorial");
        }

        // The cache key is the type as text; for example, TYPE 5 reads and writes the entry "5".
        mJsonString = mTabDao.getTabData(String.valueOf(mType));
        if (!TextUtils.isEmpty(mJsonString)) {
            serviceJsonData(mJsonString);
            //有缓存时直接展示,不弹出progressBar
            long fetchTime = SharePreUtil.getLong(this,"NEWBIE_TIME_TAG","NEWBIE_TIME_KEY");
            // With a cached copy on screen, the network refresh runs only when the saved fetch
            // time is not today, so the copy is fetched again once a day.
            if (!Util.isToday(fetchTime)){
                HttpRequest.requestHttpParams(mEntity, this);
            }

        } else {
            HttpRequest.requestHttpParams(mEntity, this);
            mBar = new JWProgressbar(this, mBarLayout);
            mBar.show();
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // Records the time checked by Util.isToday in initData, so the cached copy counts as fresh
        // for the rest of the day.
        SharePreUtil.saveLong(this,"NEWBIE_TIME_TAG","NEWBIE_TIME_KEY",Util.getTodayTimeMillis());
        mTabDao.addTabData(String.valueOf(mType), value);
        // Runs even when a cached copy is already shown; serviceJsonData clears the old rows
        // first, so the new rows replace them.
        serviceJsonData(value);
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ProfitItemTwoTextView) {
            setClickVisible((ProfitItemTwoTextView) view);
        }
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try {
            JSONObject mJsonObject = new JSONObject(value);

            // A reply without "list" leaves the current rows as they are.
            if (mJsonObject.has("list")){
                String jsonList = mJsonObject.getJSONArray("list").toString();
                List<Map<String, Object>> mData = JsonConvertor.jsonArray2List(jsonList);
                // The old rows are removed before new ones are added, so rendering the cache and
                // then the network reply does not stack two copies.
                mLayout.removeAllViews();
                for (int i = 0; i < mData.size(); i++) {
                    ProfitItemTwoTextView mItemTwoTextView = new ProfitItemTwoTextView(this);
                    Map<String, Object> mMap = mData.get(i);
                    setLayoutItemView(mItemTwoTextView, mMap);
                    // setLayoutItemView collapses every body, so only the first row starts open.
                    if (i == 0) {
                        mItemTwoTextView.getmContent().setVisibility(View.VISIBLE);
                    }
                    mLayout.addView(mItemTwoTextView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutItemView(ProfitItemTwoTextView view, Map<String, Object> map) {
        //新手教程界面字体为黄色
        view.getmTitle().setTextColor(getResources().getColor(R.color.colorff973a));
        //新手教程界面字体正文为灰色
        view.getmContent().setTextColor(getResources().getColor(R.color.colorb3b3b3));

        view.getmLayout().setBackgroundResource(R.drawable.white_frame_line);

        int padd = getResources().getDimensionPixelOffset(R.dimen.space_10);

        view.getmLayout().setPadding(padd, padd, padd, padd);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, padd, 0, 0);

        view.getmLayout().setLayoutParams(params);

        view.getmContent().setVisibility(View.GONE);

        // Converts the pixel size back to dp and applies it as DIP. For example, 45 px at density
        // 3.0 gives 15. The int cast drops any fraction, so 40 px at density 3.0 gives 13.
        int font15 = (int) (getResources().getDimensionPixelOffset(R.dimen.font_15) / Util.getDensity(this));

        int font13 = (int) (getResources().getDimensionPixelOffset(R.dimen.font_13) / Util.getDensity(NewbieActivity.this));

        view.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, font15);

        view.getmContent().setTextSize(TypedValue.COMPLEX_UNIT_DIP, font13);

        String mTitle;
        String mContent;

        // FAQ entries use "question" and "answer"; tutorial entries use "title" and "content".
        if (mType == 5){
            mTitle = Util.getString(map.get("question"));
            mContent = Util.getString(map.get("answer"));
        }else {
            mTitle = Util.getString(map.get("title"));
            mContent = Util.getString(map.get("content"));
        }

        view.getmTitle().setText(mTitle);
        // The body is parsed as HTML, so markup in the reply is rendered rather than shown as
        // text.
        view.getmContent().setText(Html.fromHtml(mContent));
        view.setOnClickListener(this);
    }

    /**
     * Works like an accordion. The tapped row's body is toggled and every other row's body is
     * hidden, so after a tap at most one body is open. Children that are not ProfitItemTwoTextView
     * are ignored.
     */
    private void setClickVisible(ProfitItemTwoTextView view) {
        if (mLayout != null) {
            int mSize = mLayout.getChildCount();
            for (int i = 0; i < mSize; i++) {
                if (mLayout.getChildAt(i) instanceof ProfitItemTwoTextView) {
                    ProfitItemTwoTextView mView = (ProfitItemTwoTextView) mLayout.getChildAt(i);
                    if (mView.equals(view)) {
                        if (mView.getmContent().getVisibility() == View.VISIBLE) {
                            mView.getmContent().setVisibility(View.GONE);
                        } else {
                            mView.getmContent().setVisibility(View.VISIBLE);
                        }
                    } else {
                        mView.getmContent().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
