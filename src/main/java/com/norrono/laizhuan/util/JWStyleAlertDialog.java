/*
 * Shares one full-screen dialog across several show methods; each inflates a layout, sets it as
 * the dialog's content and shows it. The constructor stretches the dialog's window to match its
 * parent in both directions, so every layout fills the screen. Most screens close when their
 * id_firstLayout root is tapped, through onClick and dismiss. The sign-in button also switches the
 * MainActivity pager to page 2. showSingInTwo keeps its slide, text and image views in fields,
 * which setText and the getters read later. refreshNewData shows a looping frame animation.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.library.widget.SlideView;

/**
 * 全屏弹窗提示
 */
public class JWStyleAlertDialog implements View.OnClickListener{
    /**
     * Reused by every show method, and each call replaces the previous content view.
     */
    private Dialog mDialog;
    private Activity mActivity;
    /**
     *第二版本可以看到签到时间和进度变化
     **/
    private TextView signTime;
    private SlideView slideView;
    private ImageView imageView;
    private TextView tvSlide;

    public JWStyleAlertDialog(Activity mActivity) {
        this.mActivity = mActivity;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, R.style.alert_dilog);
        // Calling show() creates the window, so getWindow returns a window whose attributes can be
        // changed on the next lines.
        mDialog = mBuilder.show();
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // MATCH_PARENT for width and height makes every layout shown later fill the screen.
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
    }

    /**
     * 签到成功提示
     */
    public void showSignIn(String signDay, String signMoney) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.show_signin_view, null);

        TextView signDayText = (TextView) view.findViewById(R.id.id_signDay);//签到天数
        TextView signMoneyText = (TextView) view.findViewById(R.id.id_signInMoney);//签到可得金额
        Button makeMoneyBtn = (Button) view.findViewById(R.id.id_shareBtn);//赚钱按钮
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.id_firstLayout);//整体布局

        // For example, a signDay of "3" becomes the signInAll string, then 3, then the day string;
        // the money line is built the same way.
        String day = mActivity.getString(R.string.signInAll) + signDay + mActivity.getString(R.string.day);
        String money = mActivity.getString(R.string.reward) + signMoney + mActivity.getString(R.string.yuan);
        signDayText.setText(day);//签到几天
        signMoneyText.setText(money);//签到可得金额

        makeMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the activity is missing or finishing; the tab switch only
                // runs when the host is MainActivity.
                if(mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();//关闭弹窗
                    if(mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).getViewPager().setCurrentItem(2);//赚钱
                    }
                }
            }
        });
        // Tapping the layout root goes to onClick, which closes the dialog for id_firstLayout.
        layout.setOnClickListener(this);

        mDialog.setContentView(view);
        mDialog.show();
    }
    /**
     * 用户第二版签到成功领取奖励
     */
    public void showSingInTwo(SlideView.SlideListener slideListener,View.OnTouchListener listener){
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View alertView = mLayoutInflater.inflate(R.layout.show_singin_view_two, null);
        RelativeLayout rlTemplate1=(RelativeLayout)alertView.findViewById(R.id.rlTemplate1);
        /**
         * 获取显示的头像
         */
        ImageView headerImage=(ImageView)alertView.findViewById(R.id.iv_icon);
        // Decodes the singmore drawable and rounds its corners with a 10 pixel radius through
        // Tool.getRoundedCornerBitmap.
        Bitmap  signMoreBitmap = Tool.getRoundedCornerBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.singmore), 10F);
        headerImage.setImageBitmap(signMoreBitmap);
        // Kept in fields so that setText and the getters can reach these views after the dialog is
        // shown.
        tvSlide=(TextView)alertView.findViewById(R.id.tv_slide);
        signTime=(TextView)alertView.findViewById(R.id.signTime);
        slideView=(SlideView)alertView.findViewById(R.id.slider);
        // The caller's listeners receive the slide events and raw touches, and this class adds
        // none of its own.
        slideView.setSlideListener(slideListener);
        imageView=(ImageView)alertView.findViewById(R.id.ic);
        slideView.setOnTouchListener(listener);
        mDialog.setContentView(alertView);
        mDialog.show();
        BaiduNative baiduNative = new BaiduNative(mActivity);
        // An ad is loaded into rlTemplate1 only after the dialog is shown.
        baiduNative.splashAD(rlTemplate1);
    }


    /**
     * tvSlide is null until showSingInTwo has run. For example, 0 shows the signwWorked text, and
     * 4 shows "4" followed by the signwWorking text.
     */
    public  void  setText(int number){
        if(number==0){
            tvSlide.setText(mActivity.getResources().getText(R.string.signwWorked));
        }else {
            tvSlide.setText(""+number+mActivity.getResources().getText(R.string.signwWorking));
        }

    }
    /**
     *
     *排行榜提示
     */
    public  void  showRank(View.OnClickListener clickListener,String rankNumber,String rankContents){
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View rankview = mLayoutInflater.inflate(R.layout.show_rank, null);
        FrameLayout  rankFrameLayout= (FrameLayout) rankview.findViewById(R.id.rankNumber);
        RelativeLayout  showRankRelative=(RelativeLayout) rankview.findViewById(R.id.show_rank_content);
        // Raises the rank number frame above its siblings so it draws over the content.
        rankFrameLayout.bringToFront();
        TextView rankNum=(TextView) rankview.findViewById(R.id.rankNum);
        TextView showRankText=(TextView) rankview.findViewById(R.id.show_rank_text);
        TextView rankContent=(TextView) rankview.findViewById(R.id.rankContent);
        // Four leading spaces pad the rank number inside its view.
        rankNum.setText("    "+rankNumber);
        rankContent.setText(rankContents);
        // The same caller listener handles the text and the container; nothing in this method
        // closes the dialog.
        showRankText.setOnClickListener(clickListener);
        showRankRelative.setOnClickListener(clickListener);
        mDialog.setContentView(rankview);
        mDialog.show();
    }

    /**
     * 新用户登录提示信息
     */
    public void firstSignIn(String alertType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.first_signin_view, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.id_firstLayout);//布局
        ImageView firstImg = (ImageView) view.findViewById(R.id.id_firstImg);

        // Only an alertType of "1" swaps in the zhuceyonghu image; any other value keeps the
        // layout's default. A null alertType throws here.
        if(alertType.equalsIgnoreCase("1")) {
            firstImg.setImageResource(R.mipmap.zhuceyonghu);
        }

        layout.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * 第一次引导快赚
     */
    public void firstMakeMoney() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.first_makemoney_view, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.id_firstLayout);
        layout.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * 刷新动画
     */
    public void refreshNewData() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.refresh_progress, null);
        ImageView headerImg = (ImageView) view.findViewById(R.id.loadings);
        // The loading image's background must be an AnimationDrawable, and its animation is
        // started before the dialog is shown.
        AnimationDrawable animation = (AnimationDrawable) headerImg.getBackground();//背景
        animation.start();
        mDialog.setContentView(view);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the id_firstLayout root closes the dialog; every other id is ignored.
        switch (v.getId()) {
            case R.id.id_firstLayout:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // Also checks isShowing, so a dialog that is already hidden or belongs to a finishing
        // activity is left alone.
        if (mActivity != null && !mActivity.isFinishing() && mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }


    /**
     * This and the next two getters return null until showSingInTwo has inflated its layout.
     */
    public TextView getSignTime() {
        return signTime;
    }

    public SlideView getSlideView() {
        return slideView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
