/*
 * Splash screen that waits two seconds on a background thread, then opens the lead screen on the
 * first launch and the main screen otherwise, closing itself either way. The first launch is
 * marked by an empty FIRSTENTER preference, which is set to "no" right after the lead screen
 * starts. The finishing check skips navigation if the screen is already closing after the wait.
 */
package com.norrono.laizhuan.activites;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.Constant;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.util.SharePreUtil;

public class StartActivity extends BaseActivity {
    // 第一次启动
    private String preferences;
    private RelativeLayout startLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.start_layout);
        startLayout = (RelativeLayout) findViewById(R.id.start_layout);
    }

    @Override
    protected void initData() {
        setStatusBarColor(getResources().getColor(R.color.color_trans));
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interruption only cuts the wait short, and navigation still goes ahead.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isFinishing()) {
                    return;
                }
                preferences = SharePreUtil.getString(StartActivity.this, null, Constant.FIRSTENTER);
                if (TextUtils.isEmpty(preferences)) {
                    Intent intentStart = new Intent();
                    intentStart.setClass(getApplicationContext(), LeadActivity.class);
                    startActivity(intentStart);
                    // Writing the flag after starting the lead screen means every later launch
                    // goes straight to the main screen.
                    SharePreUtil.saveString(StartActivity.this, null, Constant.FIRSTENTER, "no");
                    finish();
                } else {
                    Intent intentMain = new Intent();
                    intentMain.setClass(getApplicationContext(), MainActivity.class);
                    startActivity(intentMain);
                    finish();
                }

            }

        }).start();
    }
}
