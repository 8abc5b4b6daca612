/*
 * Builds a bottom-anchored share sheet and sends a title, text, link and image through the Umeng
 * share library to QQ, WeChat or WeChat Moments. The constructor fills in defaults for an empty
 * title and text, inflates the sheet's layout, finds its views and may pick a WeChat app id and
 * secret pair from preferences. postShare() must then be called to show the dialog, attach the
 * view and wire the buttons. Each channel button calls sendShare with its platform and then closes
 * the dialog.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.Map;

public class PostShare {
    private String mShareImage;
    private Activity mContext;
    private Handler mHandler;
    private Dialog sharedialog;
    private View view;
    private String mShareName;
    private LinearLayout qq, weixin, friend;
    private TextView cancel;
    private TextView shareDownText;
    private String mShareTitle;
    private String mShareContent;
    /**
     * Stays null when the constructor gets an empty URL, and sendShare passes it on as the target
     * URL either way.
     */
    private String mShareUrl;


    public PostShare(Activity mContext, String shareImage, String shareUrl,
                     String shareName, String mTitle, String content, Handler mHandler) {
        this.mContext = mContext;
        this.mShareImage = shareImage;
        this.mHandler = mHandler;
        this.mShareName = shareName;
        this.mShareTitle = mTitle;
        this.mShareContent = content;
        // Normalised to "" so the default content built below never starts with the text "null".
        if (TextUtils.isEmpty(mShareName)) {
            mShareName = "";
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            this.mShareUrl = shareUrl;
        }

        if (TextUtils.isEmpty(mTitle)) {
            this.mShareTitle = mContext.getResources().getString(R.string.pleaseFriendMoney);
        }

        // With an empty share name the default content is the resource string alone, since the
        // name was set to "" above.
        if (TextUtils.isEmpty(mShareContent)) {
            this.mShareContent = mShareName + mContext.getResources().getString(R.string.toEarnLaizhuan);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Only created here; postShare() shows it before it sets width, gravity and content.
        sharedialog = builder.create();
        view = LayoutInflater.from(mContext).inflate(
                R.layout.mediun, null);
        initView();
        // Always made visible by this class, whatever the layout itself sets for it.
        shareDownText.setVisibility(View.VISIBLE);
        // Reads a JSON array of objects with "appid" and "secret" keys; with none stored yet by the
        // update check (an empty preference string or empty array) no pair is set.
        String apps = SharePreUtil.getString(mContext,SharePreUtil.APPID_TAG,SharePreUtil.APP_KEY);
        List<Map<String,Object>> mList = JsonConvertor.jsonArray2List(apps);
        if (mList.isEmpty()) {
            return;
        }
        // Util returns the pick as a string, which is parsed and treated as one-based: with three
        // stored pairs, "2" selects index 1, the second pair.
        String randomPosition = Util.getRandomNumber(1,mList.size());
        // PlatformConfig is static, so the credentials apply to every later WeChat share in the
        // process, and the most recently built PostShare decides which pair is used.
        PlatformConfig.setWeixin(Util.getString(mList.get(Integer.valueOf(randomPosition) - 1).get("appid")), Util.getString(mList.get(Integer.valueOf(randomPosition) - 1).get("secret")));

    }

    public final void postShare() {
        // Shown first: AlertDialog lays out its own content when first shown, which would drop a
        // view added before.
        sharedialog.show();
        Window dialogWindow = sharedialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // Stretches the dialog window to the full display width so the sheet spans the bottom edge
        // of the screen.
        lp.width = d.getWidth();
        sharedialog.getWindow().setAttributes(lp);
        sharedialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sharedialog.addContentView(view, params);
        shareClickListener();

    }

    private void initView() {
        shareDownText = (TextView) view.findViewById(R.id.id_shareDownText);
        qq = (LinearLayout) view.findViewById(R.id.layout_qq);
        friend = (LinearLayout) view.findViewById(R.id.friend);
        weixin = (LinearLayout) view.findViewById(R.id.weixin);
        cancel = (TextView) view.findViewById(R.id.cancel);
    }

    /**
     * Each share button starts the share first and then dismisses the dialog; cancel only
     * dismisses it.
     */
    private void shareClickListener() {
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShare(SHARE_MEDIA.QQ);
                sharedialog.dismiss();
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                sharedialog.dismiss();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShare(SHARE_MEDIA.WEIXIN);
                sharedialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
            }
        });

    }

    /**
     * Without an image string the bundled share_img drawable is decoded and sent; otherwise the
     * string is handed to UMImage as given.
     */
    private void sendShare(SHARE_MEDIA media) {
        UMImage image;
        if (mShareImage == null) {
            image = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_img));
        } else {
            image = new UMImage(mContext, mShareImage);
        }
        // Builds a new share request on each call from this object's title, text, URL and image,
        // and starts it on the chosen platform.
        new ShareAction(mContext).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).withTitle(mShareTitle).withText(mShareContent).withTargetUrl(mShareUrl).withMedia(image).share();
    }
}
