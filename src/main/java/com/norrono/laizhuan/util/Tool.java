/*
 * Static helpers shared by several screens: a login dialog shown when no token is stored, an
 * invite request followed by a share, a loading dialog, drawable bounds, message-type titles and
 * icons, rounded bitmaps and a swipe menu with a delete item. loginSuccessShare shows the dialog
 * from showRoundProcessDialog while the "member.invite" request runs and closes it in both
 * callbacks. On success it builds the share link from stored preferences. The message-type helpers
 * map "1", "2" and "3" to fixed entries and any other value to a default.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;

import com.norrono.laizhuan.R;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.swipemenulistview.SwipeMenu;
import com.norrono.library.swipemenulistview.SwipeMenuCreator;
import com.norrono.library.swipemenulistview.SwipeMenuItem;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

public class Tool {
    /**
     * 弹出登录框
     */
    public static void visibleLoginDialog(Activity activity, Handler mLoginHandler) {
        // Only shows the dialog when no token is stored; any exception is caught, so a failure
        // shows nothing and reports nothing.
        try {
            String token = Util.getToken(activity);
            if (TextUtils.isEmpty(token)) {
                UMengLogin mUMengLogin = new UMengLogin(activity, mLoginHandler, false, null);
                mUMengLogin.loginDialog();
            }
        }catch (Exception e){}
    }

    /**
     * 登录成功分享
     */
    public static void loginSuccessShare(String token, Activity activity, String nickName) {
        // The dialog is null if creating it threw, which is why every use below checks it.
        final Dialog dialog = Tool.showRoundProcessDialog(activity);
        if (dialog != null) {
            dialog.show();
        }
        HttpParamsEntity mEntity = new HttpParamsEntity();
        mEntity.setApi("member.invite");
        mEntity.setToken(token);
        HttpRequest.requestHttpParams(mEntity, new HttpRequestCallback() {
            @Override
            public void onRequestFail(String value, int failCode) {
                // The dialog is closed only while the activity is alive; the toast shows the
                // failure text.
                if (activity != null && !activity.isFinishing() && dialog != null) {
                    dialog.dismiss();
                }
                Util.showTextToast(activity, value);
            }

            @Override
            public void onRequestSuccess(String value) {
                if (activity != null && !activity.isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                JsonConvertor.getMap(value);
                String mShareUrl = SharePreUtil.getString(activity, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY");
                String memberId = SharePreUtil.getString(activity, "MEMBERID_TAG", "MEMBERID_KEY");
                // For example, a stored base "B" and a member id of 42 give
                // "B/laizhuan/inviteapp/42"; an empty or missing base falls back to a fixed host
                // with the same path.
                if(mShareUrl != null && mShareUrl.length() > 0) {
                    mShareUrl += "/laizhuan/inviteapp/" + memberId;
                }else{
                    mShareUrl = "http://invite.example/laizhuan/inviteapp/" + memberId;
                }
                // Shares the built link with nickName as the text, leaving the other arguments
                // null.
                PostShare mPostShare = new PostShare(activity, null,
                        mShareUrl, nickName, null, null, null);
                mPostShare.postShare();
            }
        });

    }
    //加载进度框
    public static Dialog showRoundProcessDialog(final Context mContext) {
        Dialog mDialog = null;
        try {
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On the first Back press, finishes the activity hosting the dialog and
                    // consumes the key; repeated key events return false. mContext must be an
                    // Activity for this cast.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        ((Activity) mContext).finish();

                        return true;
                    }
                    return false;
                }
            };

            mDialog = new AlertDialog.Builder(mContext, R.style.add_dialog_show).create();
            mDialog.setOnKeyListener(keyListener);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            // The content is set after show() because an AlertDialog installs its own layout when
            // it is first shown, which would replace content set earlier; the dialog is returned
            // already showing.
            mDialog.setContentView(R.layout.loading_process_dialog_anim);
        } catch (Exception e) {

        }
        // Returns null if any step above threw.
        return mDialog;
    }
    //设置图片在上面
    public static Drawable setDrawableTopPic(Context context, int topPic) {
        Drawable topDrawable = context.getResources().getDrawable(topPic);
        // The bounds are set to the minimum size because TextView.setCompoundDrawables draws a
        // drawable with the bounds it already has.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        return topDrawable;
    }
    //获取消息标题
    public static String getInfoTypeTitle(String type,Context mContext){
        String title = "";
        // A switch on a String throws if type is null; any value other than "1", "2" or "3" gives
        // otherInfo.
        switch (type){
            /**
             * 系统消息
             */
            case "1":
                title =  mContext.getString(R.string.systemInfo);
                break;
            /**
             * 赖赚消息
             */
            case "2":
                title =  mContext.getString(R.string.laizhuanInfo);
                break;
            /**
             * 通知消息
             */
            case "3":
                title =  mContext.getString(R.string.notificaInfo);
                break;
            /**
             *企业消息
             */
            default:
                title =  mContext.getString(R.string.otherInfo);
                break;
        }

        return title;
    }
    //消息列表根据消息类型读取图片
    public static int getInfoTypeImg(String type){
        int infoImg = 0;
        // Uses the same type keys as getInfoTypeTitle, and unknown types get the qiyaxiaoxi icon.
        switch (type){
            /**
             * 系统消息
             */
            case "1":
                infoImg = R.mipmap.xitongxiaoxi;
                break;
            /**
             *赖赚消息
             */
            case "2":
                infoImg = R.mipmap.laizhuanxiaoxi;
                break;
            /**
             *通知
             */
            case "3":
                infoImg = R.mipmap.tongzhixiaoxi;
                break;
            /**
             *企业消息
             */
            default:
                infoImg = R.mipmap.qiyaxiaoxi;
                break;
        }

        return infoImg;
    }
    //外接头像圆角
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // The output matches the input size and uses ARGB_8888 so the clipped corners can be
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The opaque rounded rectangle serves as a mask, so only its alpha matters.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source pixels only where the mask is opaque, which makes the corners
        // outside the radius transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;

    }

    /**
     * Each call to create adds one delete item that is 80 dp wide and has a white title of size 15
     * on an orange-red background.
     */
    public static SwipeMenuCreator getCreator(final Context mContext){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(dp2px(80,mContext));
                deleteItem.setTitle(mContext.getResources().getString(R.string.delete));
                deleteItem.setTitleSize(15);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        return  creator;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    private static int dp2px(int dp, Context mContext) {
        // For example, at a density of 2.0, 80 dp becomes 160 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }



}
