/*
 * Touch listener that lets a floating view be dragged around the screen and treats a short touch
 * as a tap. ACTION_DOWN records the starting point, and ACTION_MOVE shifts the view by the change
 * since the last event, kept within the screen width and within the screen height minus space_60.
 * ACTION_UP compares the last point with the first one. A tap opens GrabRedEnvelopeActivity when a
 * token is stored; otherwise it shows a login dialog whose handler refreshes the first
 * MainFragment's user info.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.activites.GrabRedEnvelopeActivity;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.laizhuan.fragment.MainFragment;
import com.norrono.library.util.Util;

import java.util.List;

/**
 * 悬浮按钮的触控事件
 */
public class SuspenseTouch implements View.OnTouchListener {
    /**
     * startX and startY follow the finger and are updated after each move, while oldX and oldY
     * keep the down point; offSet is the tap tolerance taken from space_5.
     */
    private int startX, startY, oldX, oldY, offSet, screenWidth, screenHeight;
    private Context mContext;

    public SuspenseTouch(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom limit for dragging is the display height minus space_60 pixels.
        screenHeight = dm.heightPixels - context.getResources().getDimensionPixelOffset(R.dimen.space_60);
        offSet = context.getResources().getDimensionPixelOffset(R.dimen.space_5);

        // The context must be an Activity, because a tap casts it to one.
        mContext = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stops parent views from intercepting the gesture while the view is being dragged.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.i("", "position：ACTION_DOWN");
                oldX= startX= (int) event.getRawX();
                oldY= startY= (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                Log.i("", "position：ACTION_MOVE");
                // The change is measured from the previous event rather than from the down point,
                // so each move shifts the view only by its own step.
                int dx = (int) event.getRawX() - startX;
                int dy = (int) event.getRawY() - startY;

                int newl = view.getLeft() + dx;
                int newt = view.getTop() + dy;
                int newr = view.getRight() + dx;
                int newb = view.getBottom() + dy;

                // Each clamp recomputes the opposite edge so the view keeps its size. For example,
                // with a width of 1080, a view 150 wide and a right edge of 1150, the right edge
                // becomes 1080 and the left edge 930.
                if(newl < 0) {
                    newl = 0;
                    newr = newl + view.getWidth();
                }
                if(newr > screenWidth) {
                    newr = screenWidth;
                    newl = newr - view.getWidth();
                }
                if(newt < 0) {
                    newt = 0;
                    newb = newt + view.getHeight();
                }
                if(newb > screenHeight) {
                    newb = screenHeight;
                    newt = newb - view.getHeight();
                }
                view.layout(newl, newt, newr, newb);

                // Resetting the start point after each move keeps the next change incremental.
                startY = (int) event.getRawY();
                startX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("", "position：ACTION_UP" + ":" + Math.abs(startX - oldX) + "; Y:" + Math.abs(startY - oldY));
                // 移动距离超过阈值视为拖拽，不触发点击
                if(Math.abs(startX - oldX) > offSet || Math.abs(startY - oldY) > offSet) {
                }else{
                    // For example, a down at (100,200) and a last point at (103,204) with offSet
                    // 10 counts as a tap.
                    String token = Util.getToken((Activity)mContext);
                    if(!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(mContext, GrabRedEnvelopeActivity.class);
                        mContext.startActivity(intent);
                    }else{
                        UMengLogin mUMengLogin = new UMengLogin((Activity)mContext, mLoginHandler, false, null);
                        mUMengLogin.loginDialog();
                    }
                }
                break;
        }
        // Returning true consumes every event, so the view receives the whole gesture.
        return true;
    }

    /**
     * Any message refreshes the user info of the first MainFragment in MainActivity's list; other
     * hosts are ignored.
     */
    private Handler mLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mContext != null && mContext instanceof MainActivity){
                List<Fragment> list = ((MainActivity)mContext).getMainList();
                if(list != null){
                    for(Fragment fragment : list){
                        if(fragment instanceof MainFragment){
                            ((MainFragment)fragment).updateUserInfo();
                            break;
                        }
                    }
                }
            }
        }
    };
}
