/*
 * Shows a full-width login dialog and runs a two-stage Weixin sign-in through the UMeng social
 * SDK, then logs the user in with the app server. Construct an instance, optionally set the share
 * fields, then call loginDialog. Tapping the layout opens a download screen if the Weixin package
 * is missing; otherwise umAuthListener handles authorization and umUserInfoListener fetches the
 * profile. The profile fields go to the server as a "member.login" request. The returned token,
 * member info, nickname and member id are saved to shared preferences, and the member info JSON is
 * posted to the caller's Handler.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.WeixinDownloadActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class UMengLogin {

    private Activity mContext;
    private String mShareUrl;
    private boolean mIsShare;
    /**
     * Optional receiver of the login result; when it is set, msg.obj carries the memberInfo JSON
     * string.
     */
    private Handler mHandler;
    /**
     * Created and shown in the constructor; loginDialog later sizes it and attaches mLoginView as
     * its content.
     */
    private Dialog mLoginDialog;
    /**
     * Assigned only in initSocialSDK, which runs before umAuthListener can fire, so that listener
     * can use it without a null check.
     */
    private UMShareAPI mShareAPI;
    private String mShareTitle;
    private String mShareContent;
    private String mShareImage;

    private View mLoginView;
    private RelativeLayout mLayout;
    private Button mCloseBtn;


    public void setmShareImage(String mShareImage) {
        this.mShareImage = mShareImage;
    }

    public void setmShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    public void setmShareTitle(String mShareTitle) {
        this.mShareTitle = mShareTitle;
    }

    public UMengLogin(Activity context, Handler handler, boolean isShare, String url) {
        mContext = context;
        mHandler = handler;
        mIsShare = isShare;
        mShareUrl = url;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.add_dialog);
        // builder.show() both creates and displays the dialog, so it appears from construction on,
        // before loginDialog sets its width and content.
        mLoginDialog = builder.show();

        mLoginView = LayoutInflater.from(context).inflate(R.layout.login_view, null);

        mLayout = (RelativeLayout) mLoginView.findViewById(R.id.id_loginLayout);
        mCloseBtn = (Button) mLoginView.findViewById(R.id.id_closeLogin);

        // Registers the Weixin app credentials with PlatformConfig before any doOauthVerify call
        // made through initSocialSDK.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

    }

    /**
     * Call this once per instance: addContentView attaches mLoginView, and adding the same view
     * again while it already has a parent throws.
     */
    public final void loginDialog() {
        Window dialogWindow = mLoginDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        // The display width is in pixels, so a 1080 px wide screen gives lp.width = 1080 and the
        // dialog spans the full width.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        lp.width = screenWidth;
        mLoginDialog.getWindow().setAttributes(lp);
        // Touches outside the dialog do not close it; only mCloseBtn or a login attempt dismisses
        // it.
        mLoginDialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoginDialog.addContentView(mLoginView, params);
        mLoginDialog.show();

        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSocialSDK();
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Skips the dismiss when the activity is null or finishing, so the dialog is not touched while
     * its window is being torn down.
     */
    private void dismiss() {
        if (mContext != null && !mContext.isFinishing()) {
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
        }
    }

    /**
     * 微信登录
     */
    private void initSocialSDK() {
        // A null result means the "com.tencent.mm" package is not installed, which sends the user
        // to WeixinDownloadActivity instead of starting authorization.
        ApplicationInfo applicationInfo = Util.getInstallAppInfo(mContext, "com.tencent.mm");
        if (applicationInfo == null) {
            Intent intent = new Intent(mContext, WeixinDownloadActivity.class);
            mContext.startActivity(intent);
        } else {
            mShareAPI = UMShareAPI.get(mContext);
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            mShareAPI.doOauthVerify(mContext, platform, umAuthListener);
        }

        // Runs on both branches, so the dialog closes whether authorization started or the
        // download screen opened.
        dismiss();

    }

    /**
     * First stage: on successful authorization it requests the user profile, which is delivered to
     * umUserInfoListener. Errors and cancels only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null data map ends the flow silently, with no toast and no profile request.
            if (data != null) {
                mShareAPI.getPlatformInfo(mContext, platform, umUserInfoListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Second stage: it turns the Weixin profile map into a server login request and stores the
     * response.
     */
    private UMAuthListener umUserInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            if (data != null) {
                try {
                    String openid = Util.getString(data.get("openid"));
                    final String nickname = Util.getString(data.get("nickname"));
                    String sex = Util.getString(data.get("sex"));
                    String language = Util.getString(data.get("language"));
                    String city = Util.getString(data.get("city"));
                    String province = Util.getString(data.get("province"));
                    String country = Util.getString(data.get("country"));
                    String headimgurl = Util.getString(data.get("headimgurl"));
                    String unionid = Util.getString(data.get("unionid"));

                    HttpParamsEntity entity = new HttpParamsEntity();
                    entity.setOpenid(openid);
                    entity.setNickname(nickname);
                    entity.setSex(sex);
                    entity.setLanguage(language);
                    entity.setCity(city);
                    entity.setProvince(province);
                    entity.setCountry(country);
                    entity.setHeadimgurl(headimgurl);
                    entity.setUnionid(unionid);
                    // The UMeng push registration id is sent with the login so the server can
                    // address this device.
                    String device_token = UmengRegistrar.getRegistrationId(mContext);
                    entity.setDevice_token(device_token);

                    // A value stored locally under the R.string.userInfo key is sent as parentid,
                    // but only when it is non-empty.
                    String parentid = Util.getUserInfo(mContext, mContext.getString(R.string.userInfo));
                    if (!TextUtils.isEmpty(parentid)) {
                        entity.setParentid(parentid);
                    }
                    entity.setApi("member.login");

                    HttpRequest.requestHttpParams(entity, new HttpRequestCallback() {
                        @Override
                        public void onRequestFail(String errorMsg, int tag) {
                            Util.showTextToast(mContext, errorMsg);
                        }

                        @Override
                        public void onRequestSuccess(final String result) {
                            try {
                                // The raw response is written to the app's files directory as
                                // "<nickname>.txt" before any parsing takes place.
                                Util.writeInfo(mContext.getFilesDir(), result, nickname + ".txt");
                                final JSONObject jsonObject = new JSONObject(result);
                                // Each key is optional: a response with no "token" leaves any
                                // previously saved token in place.
                                if (jsonObject.has("token")) {
                                    String token = jsonObject.getString("token");
                                    SharePreUtil.saveString(mContext, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", token);

                                }
                                // Only when "memberInfo" is present are the nickname and member id
                                // saved and the handler notified; without it the caller receives
                                // nothing.
                                if (jsonObject.has("memberInfo")) {
                                    JSONObject object = jsonObject.getJSONObject("memberInfo");
                                    final String memberInfo = object.toString();
                                    SharePreUtil.saveString(mContext, "USER_INFO_TAG", "USER_INFO_KEY", memberInfo);
                                    if (!TextUtils.isEmpty(nickname)) {
                                        SharePreUtil.saveString(mContext, "NICKNAME_TAG", "NICKNAME_KEY", nickname);
                                    }

                                    if (object.has("member_id")) {
                                        String memberId = object.getString("member_id");
                                        SharePreUtil.saveString(mContext, "MEMBERID_TAG", "MEMBERID_KEY", memberId);
                                    }

                                    if (mHandler != null) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = memberInfo.toString();
                                        mHandler.sendMessage(msg);
                                    }
                                    if (mIsShare) {
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
            Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };


}
