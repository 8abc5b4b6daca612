/*
 * Settings screen that shows the signed-in user's avatar, nickname, ID and level. Taps on its rows
 * lead to version checking, invite sharing, feedback, the agreement and about pages, login and
 * logout. Login state comes from SharePreUtil preferences: a stored token shows the exit row, and
 * stored user info JSON is drawn by showLoginInfo. Login dialogs report through mLoginHandler,
 * which saves the user info, redraws the header and goes on to sharing when isRecommendFriends is
 * set. The version check uses its own callback, while the logout reply reaches onRequestSuccess,
 * which wipes account data and cached tabs and resets the header.
 */
package com.norrono.laizhuan.activites;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.UpdateVersion;
import com.norrono.library.util.Util;
import com.norrono.library.view.SettingItemView;
import com.norrono.library.widget.RoundImageView;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private SettingItemView versionCheck;
    private SettingItemView recommendFriends;
    private SettingItemView customerFeedBack;
    private SettingItemView serviceProtocol;
    private SettingItemView aboutUs;
    private RoundImageView mHeadIcon;
    private TextView mUserName;
    private TextView mUserID;
    private TextView exit;
    /**
     * Nickname from the last user info parsed by showLoginInfo. It is the fallback passed to the
     * nickname screen when no edited nickname is stored.
     */
    private String userName;
    private RelativeLayout loginLayout;
    private Button loginBtn;
    private ImageView userRightIcon;
    private TextView mLevelView;
    /**
     * Set just before a login dialog opens. It tells mLoginHandler whether to continue into invite
     * sharing once login succeeds.
     */
    private boolean isRecommendFriends = false;
    private TabDao tabDao;

    private String nickname;
    /**
     * Invite link built on each invite tap. When not logged in, the raw preference value is passed
     * to UMengLogin unchanged.
     */
    private String shareUrl;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        versionCheck = (SettingItemView) findViewById(R.id.version_check);
        recommendFriends = (SettingItemView) findViewById(R.id.recommend_friends);
        customerFeedBack = (SettingItemView) findViewById(R.id.customer_feed_back);
        serviceProtocol = (SettingItemView) findViewById(R.id.service_protocol);
        aboutUs = (SettingItemView) findViewById(R.id.about_us);
        mHeadIcon = (RoundImageView) findViewById(R.id.login_pic);
        mUserName = (TextView) findViewById(R.id.id_userName);
        mUserID = (TextView) findViewById(R.id.user_id);
        exit = (TextView) findViewById(R.id.exit);
        loginLayout = (RelativeLayout) findViewById(R.id.login);
        loginBtn = (Button) findViewById(R.id.login_button);
        userRightIcon = (ImageView) findViewById(R.id.id_userRightIcon);
        mLevelView = (TextView) findViewById(R.id.id_levelView);
    }

    @Override
    protected void initData() {
        super.initData();
        tabDao = new TabDao(this);
        // A new request entity is created here. Each request below sets its own api on it before
        // sending.
        mEntity = new HttpParamsEntity();
        String versionName = Util.getVersionName(this);
        versionCheck.getmIdRigthView().setText("V" + versionName);
        versionCheck.getmIdRigthView().setBackgroundResource(R.drawable.version_bg);
        versionCheck.getmIdRigthView().setPadding(getResources().getDimensionPixelOffset(R.dimen.space_10),
                getResources().getDimensionPixelOffset(R.dimen.space_5), getResources().getDimensionPixelOffset(R.dimen.space_10), getResources().getDimensionPixelOffset(R.dimen.space_5));

        // The stored token decides whether the exit row shows. The header is filled only if user
        // info JSON was stored as well.
        String token = SharePreUtil.getString(this, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY");
        if (!TextUtils.isEmpty(token)) {
            exit.setVisibility(View.VISIBLE);
            String value = SharePreUtil.getString(this, "USER_INFO_TAG", "USER_INFO_KEY");
            if (!TextUtils.isEmpty(value)) {
                showLoginInfo(value);
            }
        } else {
            exit.setVisibility(View.GONE);
        }

        View decorView = getWindow().getDecorView();
        Drawable mDrawable = decorView.getBackground();

        // Insets the window background by 15 pixels on the left and right, using the decor view's
        // current size.
        mDrawable.setBounds(15, 0, decorView.getWidth() - 15, decorView.getHeight());
    }

    @Override
    protected void initEvent() {
        versionCheck.setOnClickListener(this);
        recommendFriends.setOnClickListener(this);
        customerFeedBack.setOnClickListener(this);
        serviceProtocol.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        exit.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edited nickname is read again on every resume, so one stored while this screen was
        // in the background shows on return.
        String nickname = SharePreUtil.getString(this, "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
        if (!TextUtils.isEmpty(nickname))
            mUserName.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header row gets its listener only in showLoginInfo, so this case fires only once
            // user info has been shown. It passes the edited nickname, or the user info nickname
            // when none was edited.
            case R.id.login:
                Intent intentNickName = new Intent(this, ChangeNickNameActivity.class);
                String value = SharePreUtil.getString(this, "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
                if (!TextUtils.isEmpty(value)) {
                    intentNickName.putExtra("nickname", value);
                } else {
                    intentNickName.putExtra("nickname", userName);
                }
                startActivity(intentNickName);
                break;
            case R.id.login_button:
                // 调用登陆
                isRecommendFriends = false;
                new UMengLogin(this, mLoginHandler, false, null).loginDialog();
                break;
            case R.id.recommend_friends:
                String token = Util.getToken(this);
                nickname = SharePreUtil.getString(this, "NICKNAME_TAG", "NICKNAME_KEY");
                shareUrl = SharePreUtil.getString(this, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY");
                String memberId = SharePreUtil.getString(this, "MEMBERID_TAG", "MEMBERID_KEY");
                // When logged in, the link is the stored share base, or a built-in host if none is
                // stored, plus /laizhuan/inviteapp/ and the member ID. For example, member ID 123
                // ends the link with /laizhuan/inviteapp/123. The share dialog then opens with the
                // nickname.
                if (!TextUtils.isEmpty(token)) { // 已经登陆
                    if (shareUrl != null && shareUrl.length() > 0) {
                        shareUrl = shareUrl + "/laizhuan/inviteapp/" + memberId;
                    } else {
                        shareUrl = "http://invite.service-host.example/laizhuan/inviteapp/" + memberId;
                    }
                    // 调用分享;
                    new PostShare(this, null, shareUrl, nickname, null, null, null).postShare();
                } else {
                    // When not logged in, the handler is flagged to share after login and the
                    // login dialog opens in its sharing mode.
                    isRecommendFriends = true;
                    new UMengLogin(this, mLoginHandler, true, shareUrl).loginDialog();
                }
                break;
            case R.id.version_check:
                // The version check needs a token. Without one a login dialog opens, and because
                // isRecommendFriends is cleared, that login does not lead to sharing.
                token = Util.getToken(this);
                if (!TextUtils.isEmpty(token)) {
                    checkVersion();
                } else {
                    isRecommendFriends = false;
                    Tool.visibleLoginDialog(this, mLoginHandler);
                }
                break;
            case R.id.customer_feed_back:
                Intent customerIntent = new Intent(this, CustomerFeedBackActivity.class);
                startActivity(customerIntent);
                break;
            case R.id.service_protocol:
                // The agreement and about rows both open AboutUsActivity and differ only by the
                // TYPE extra, 1 or 0.
                Intent serviceProtocolIntent = new Intent(this, AboutUsActivity.class);
                serviceProtocolIntent.putExtra("TYPE", 1);
                startActivity(serviceProtocolIntent);
                break;
            case R.id.about_us:
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                aboutUsIntent.putExtra("TYPE", 0);
                startActivity(aboutUsIntent);
                break;
            case R.id.exit:
                // Logout sends the stored token to member.logout with this activity as callback.
                // Local data is cleared only in onRequestSuccess, so a failed request leaves the
                // stored login in place.
                String tokenStr = SharePreUtil.getString(this, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY");
                mEntity.setToken(tokenStr);
                mEntity.setApi("member.logout");
                HttpRequest.requestHttpParams(mEntity, this);
                break;
            default:
                break;
        }
    }

    /**
     * Asks setting.edition for the current version, sending the install channel. The reply is
     * compared as text, ignoring case, with the installed version name. Any difference starts
     * downloadApk if an android URL is present. For example, installed 1.2.0 against server 1.1.9
     * still downloads, 1.2.0 against 1.2.0 shows the latest-version toast, and a difference with
     * no android field does nothing.
     */
    private void checkVersion() {
        mEntity.setApi("setting.edition");
        String channel = Util.getChannelNumber(getApplicationContext());
        mEntity.setChannel(channel);
        HttpRequest.requestHttpParams(mEntity, new HttpRequestCallback() {

            @Override
            public void onRequestSuccess(String response) {
                String versionName = Util.getVersionName(SettingActivity.this);
                try {
                    String url = null;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("version")) {
                        String versionN = jsonObject.getString("version");
                        // 服务器的版本号与当前版本号不同则执行更新流程
                        if (!versionName.equalsIgnoreCase(versionN)) {
                            if (jsonObject.has("android")) {
                                url = jsonObject.getString("android");
                                UpdateVersion.downloadApk(SettingActivity.this, true, url, versionN);
                            }
                        } else {
                            Util.showTextToast(SettingActivity.this, getString(R.string.latestVersion));
                        }
                    } else {
                        Util.showTextToast(SettingActivity.this, getString(R.string.latestVersion));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed shows the failure toast instead.
                    e.printStackTrace();
                    // 解析失败
                    Util.showTextToast(SettingActivity.this, getString(R.string.errorFail));
                }
            }

            @Override
            public void onRequestFail(String error, int type) {
                // Network failures show the error text as received.
                Util.showTextToast(getApplicationContext(), error);
            }
        });

    }

    // Login
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any message carrying obj is treated as user info JSON. It is stored and the header
            // redrawn, and if the invite row started this login, sharing follows using the token
            // and nickname now stored.
            if (msg != null && msg.obj != null) {
                String value = msg.obj.toString();
                SharePreUtil.saveString(SettingActivity.this, "USER_INFO_TAG", "USER_INFO_KEY", value);
                showLoginInfo(value);

                if (isRecommendFriends) {
                    String token = Util.getToken(SettingActivity.this);
                    String nickname = SharePreUtil.getString(SettingActivity.this, "NICKNAME_TAG", "NICKNAME_KEY");
                    Tool.loginSuccessShare(token, SettingActivity.this, nickname);
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the login and share flows started from this
        // screen can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSuccess(String response) {
        // Only the logout request uses this activity as callback, so any success here clears the
        // local account.
        super.onRequestSuccess(response);
        try {
            Util.showTextToast(getApplicationContext(), getString(R.string.logoutSuccess));
            // Nickname and token are blanked by saving empty strings, while the other account keys
            // are deleted.
            SharePreUtil.saveString(getApplicationContext(), "NICKNAME_TAG", "NICKNAME_KEY", "");
            SharePreUtil.saveString(getApplicationContext(), "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", "");
            // delete app account
            SharePreUtil.deleteKey(getApplicationContext(), "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
            SharePreUtil.deleteKey(getApplicationContext(), "USER_INFO_TAG", "USER_INFO_KEY");
            SharePreUtil.deleteKey(getApplicationContext(), "MEMBERID_TAG", "MEMBERID_KEY");
            SharePreUtil.deleteKey(getApplicationContext(), "USER_HOME_TAG", "USER_HOME_KEY");

            // Drops cached tab data under several keys, including key 4, where the follower list
            // keeps its first page, so the next user does not see this account's lists.
            tabDao.deleteTabData(String.valueOf(4));
            tabDao.deleteTabData(Util.getString(10));
            tabDao.deleteTabData(Util.getString(9));
            tabDao.deleteTabData(String.valueOf(11));
            tabDao.deleteTabData(Util.getString(6));
            String ACTIVITYTASK = String.valueOf(10);
            if (tabDao.getTabData(ACTIVITYTASK) != null) {
                tabDao.deleteTabData(ACTIVITYTASK);
            }
            tabDao.deleteTabData(Util.getString(10) + "1");

            // Returns the header to the logged-out look: default avatar, placeholder name and
            // login button shown; ID, level and exit hidden.
            userRightIcon.setVisibility(View.GONE);
            mLevelView.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
            exit.setVisibility(View.GONE);
            mHeadIcon.setImageResource(R.mipmap.moren);
            mUserName.setText(getString(R.string.transValue));
            mUserID.setVisibility(View.GONE);
        } catch (Exception e) {

        }

    }

    /**
     * Reads nickname, member_id, headimgurl and level from the user info JSON and switches the
     * header to the logged-in state. An exception stops the update at the point where it happens.
     */
    private void showLoginInfo(String value) {
        try {
            Map<String, Object> map = JsonConvertor.getMap(value);
            userName = Util.getString(map.get("nickname"));
            String userID = Util.getString(map.get("member_id"));
            String headimgurl = Util.getString(map.get("headimgurl"));
            String level = Util.getString(map.get("level"));
            userRightIcon.setVisibility(View.VISIBLE);
            mLevelView.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            // show html; the img src is the resource id of the level icon
            String mLevel = getString(R.string.member) + " <img src='" + R.mipmap.huiyuan + "'/>" + level;
            mLevelView.setText(Html.fromHtml(mLevel, Util.getImageGetterInstance(SettingActivity.this, getResources().getDimensionPixelOffset(R.dimen.font_10)), null));
            // Glide shows the default avatar until the head image loads.
            Glide.with(this).load(headimgurl).placeholder(R.mipmap.moren).into(mHeadIcon);
            // An edited nickname takes priority over the user info nickname, as in onResume.
            String valueNickName = SharePreUtil.getString(this, "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
            if (!TextUtils.isEmpty(valueNickName))
                mUserName.setText(valueNickName);
            else
                mUserName.setText(userName);
            mUserID.setVisibility(View.VISIBLE);
            mUserID.setText("ID:" + userID);
            exit.setVisibility(View.VISIBLE);
            // Only from here does the header become tappable to edit the nickname.
            loginLayout.setOnClickListener(this);
        } catch (Exception e) {

        }

    }

    @Override
    public void onRequestFail(String error, int type) {
        super.onRequestFail(error, type);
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
