/*
 * Shows one message's title, creation time and content, fetched from the server by id and type.
 * initData reads the launch intent's extras, dismisses the notification that opened the screen and
 * sets up the progress bar, while onNewIntent swaps in the extras of a later launch. Every
 * onResume sends a "message.detail" request with the current id, type and token, so the text is
 * fetched again each time the screen comes back. onRequestSuccess hides the progress bar and
 * passes the reply to serviceJsonData, which fills the three text views.
 */
package com.norrono.laizhuan.activites;

import android.app.NotificationManager;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;

import java.util.Map;

public class SystemInfoDetailActivity extends BaseActivity {
    private TextView infoTitle;
    private TextView infoData;
    private TextView infoContent;
    private String mId;
    private String mToken;
    private String mType;

    /**
     * Stores the new intent so later getIntent() calls see its extras instead of the launch
     * intent's, and takes its message for the request onResume sends.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_info_detail);
        infoTitle = (TextView) findViewById(R.id.system_info_title);
        infoData = (TextView) findViewById(R.id.system_info_data);
        infoContent = (TextView) findViewById(R.id.system_info_content);
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on initView having already set infoContent and mBarLayout, which are used at the
        // end of this method.
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");
        // notifyId defaults to 0 when the extra is absent, so such a launch cancels notification
        // 0.
        int notifyId = intent.getIntExtra("notifyId", 0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
        mToken = Util.getToken(this);
        mBar = new JWProgressbar(this, mBarLayout);
        // Lets long content scroll inside the TextView itself.
        infoContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // Skips the dismiss while the activity is finishing and when no bar was made.
        if (!isFinishing() && mBar != null) {
            mBar.dismiss();
        }
        serviceJsonData(value);
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try {
            // Reads title, create_time and content from the top level of the reply; if parsing
            // throws, the views keep whatever text they had.
            Map<String, Object> map = JsonConvertor.getMap(value);
            String mTitle = Util.getString(map.get("title"));
            String mDate = Util.getString(map.get("create_time"));
            String mContent = Util.getString(map.get("content"));
            infoTitle.setText(mTitle);
            infoData.setText(mDate);
            infoContent.setText(mContent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mEntity is made once and reused; its fields are overwritten on every resume, so an id
        // stored by onNewIntent is the one sent next.
        if (mEntity == null) {
            mEntity = new HttpParamsEntity();
        }
        mEntity.setApi("message.detail");
        mEntity.setType(mType);
        mEntity.setId(mId);
        mEntity.setToken(mToken);
        // mBar is created in initData; while it is null the request still goes out, just without a
        // spinner.
        if (mBar != null) {
            mBar.show();
        }
        HttpRequest.requestHttpParams(mEntity, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
