/*
 * Opens one of two server-chosen web pages in a WebView, picked by the int extra TYPE: 3 gives a
 * full-screen page with a close image, and 4 gives a page under a title bar whose right button
 * opens the income detail screen. With a stored token, initData calls getServerData at once.
 * Without one it shows a login dialog, and once the dialog messages the handler, the token is read
 * again and getServerData runs. The reply carries an encrypted sig; onRequestSuccess decrypts it
 * into a url and key, encrypts the token and key back and posts them as the form field enc to that
 * url.
 */
package com.norrono.laizhuan.activites;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.AESUtil;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;
import com.umeng.socialize.net.utils.Base64;

import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 提现和我有0红包界面
 */
public class WithdrawActivity extends BaseActivity {
    private WebView mWebView;
    private TitleMenuView mMenuView;
    private String mToken;
    private int mType;
    private ImageView choujiaongGrab;
    /**
     * Any message counts as a finished login: the token is read again from storage and the page
     * request is sent; the handler is built with the activity, on that thread.
     */
    private Handler mLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mToken = Util.getToken(WithdrawActivity.this);
            getServerData();
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_view);
        mWebView= (WebView) findViewById(R.id.id_webview);
        mMenuView= (TitleMenuView) findViewById(R.id.id_menuView);
        choujiaongGrab= (ImageView) findViewById(R.id.choujiaong_grab);
        mBarLayout= (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        mToken = Util.getToken(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // TYPE defaults to 0; values other than 3 and 4 change no views and leave the request
        // without an api name.
        mType = getIntent().getIntExtra("TYPE",0);
        if(mType == 3){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            choujiaongGrab.setVisibility(View.VISIBLE);
            ((View) choujiaongGrab.getParent()).setVisibility(View.VISIBLE);
            // Raises the close image to the top of its parent's drawing order so it sits over its
            // siblings and receives taps.
            choujiaongGrab.bringToFront();
            choujiaongGrab.setOnClickListener(this);
        }else if(mType == 4){
            setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
            mMenuView.setVisibility(View.VISIBLE);
            mMenuView.getRightBtn().setText(R.string.detail);
        }
        mBar = new JWProgressbar(this,mBarLayout);
        if (!TextUtils.isEmpty(mToken)){
            getServerData();
        }else {
            new UMengLogin(this,mLoginHandler,false,null).loginDialog();
        }
    }

    private void getServerData() {
        if (mBar!=null){
            mBar.show();
        }
        // A fresh local entity on every call, so a request after login carries the newly read
        // token.
        HttpParamsEntity mEntity = new HttpParamsEntity();
        mEntity.setToken(mToken);
        Base64.decodeBase64(mToken);
        if (mType == 3){
            mEntity.setApi("webpage.draw");
        }else if (mType == 4){
            mEntity.setApi("webpage.home");
        }
        HttpRequest.requestHttpParams(mEntity,this);
    }

    @Override
    protected void initEvent() {
        // The right button is wired for every type, but only type 4 shows the menu bar that holds
        // it.
        mMenuView.getRightBtn().setOnClickListener(this);
        //屏蔽长按
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as consumed, so the WebView's own long-press
                // handling never runs.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choujiaong_grab:
                finish();
                break;
            case R.id.id_rightBtn:
                Intent intent = new Intent(this,DetailInComeActivity.class);
                intent.putExtra("key","income");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
        if (mBar!=null){
            mBar.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        // The bar is dismissed first so it goes away even when parsing, decryption or the post
        // throws; such errors are printed and the WebView is left as it was.
        try {
            if (mBar!=null){
                mBar.dismiss();
            }
            Map<String, Object> map = JsonConvertor.getMap(value);
            String sig = Util.getString(map.get("sig"));
            // Example: a sig that decrypts to {"key":"k1","url":"u"}, with token t1, yields the
            // plaintext [{"token":"t1","key":"k1"}], which is encrypted and posted as
            // enc=<ciphertext> to u.
            String decrypt = AESUtil.decrypt(sig);
            Map<String, Object> decryptMap = JsonConvertor.getMap(decrypt);
            String key = Util.getString(decryptMap.get("key"));
            String url = Util.getString(decryptMap.get("url"));
            String property = "[{\"token\":\""+mToken+"\",\"key\":\""+key+"\"}]";
            String encrypt = AESUtil.encrypt(property);
            String encryptData="enc="+encrypt;
            mWebView.postUrl(url, EncodingUtils.getBytes(encryptData, "BASE64"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
