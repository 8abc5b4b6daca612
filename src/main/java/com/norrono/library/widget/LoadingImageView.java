/*
 * Animates three ImageViews as a loading indicator: a java.util.Timer task raises mTime every 240
 * ms on a background thread and posts the count to mHandler, which maps it to one of ten image
 * patterns or hides the view on -1. startTimerTask starts a fresh counting task,
 * startTimerTask(Dialog) schedules the prepared task and ties it to a dialog, and startImgTask
 * runs a task that stops once a watched image's size fits the screen. Detaching cancels the whole
 * timer and builds a new one, so the animation needs a new start after reattaching.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrono.library.R;
import com.norrono.library.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingImageView extends LinearLayout {
	private ImageView imageView1,imageView2,imageView3;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Shared by every task on mTimer; each tick adds one and wraps to 0 at Integer.MAX_VALUE, so
	 * the count never goes negative.
	 */
	private int mTime; //控制第几个
	private DisplayMetrics metrics;
	private Dialog mDialog;
	private boolean isCancle=false;
	/**
	 * Built without a Looper argument, so it runs on the thread that created the view, and the
	 * ImageViews are changed there rather than on the timer thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The animation stops once the dialog given to startTimerTask(Dialog) has been
			// dismissed while its activity is still alive.
			if(mDialog!=null&&Util.scanForActivity(mDialog.getContext())!=null&&!Util.scanForActivity(mDialog.getContext()).isFinishing()&&!mDialog.isShowing()){
				cancelTimerTask();
			}
			if(msg.what!=-1){
				// For example, a count of 23 gives pattern 3: the first two circles full and the
				// third at the 30 background.
				int pos=msg.what%10;
				setLoadingImg(pos);
			}else{
				setVisibility(GONE);	// 如果传入-1，则隐藏
			}
			
		};
	};

	public LoadingImageView(Context context) {
		this(context,null);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		 
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.loading_image_view, this,true);
		imageView1=(ImageView) findViewById(R.id.id_loadingImg1);
		imageView2=(ImageView) findViewById(R.id.id_loadingImg2);
		imageView3=(ImageView) findViewById(R.id.id_loadingImg3);
		// The context must be an Activity for this cast; the screen size kept here is compared
		// with image sizes in startImgTask.
		metrics=Util.getWindowsInfo((Activity)context);
		// Runs in the constructor so that mTimer and mTimerTask exist before any start or cancel
		// call.
		createTimer();
	}
	/**
	 * 点亮不同的区域背景
	 */
	private void setLoadingImg(int pos) {
		// The ten patterns move a lit band across the three circles, with the 30 background as the
		// in-between step. The pattern cycles back to the first circle at 9, and pos is always 0
		// to 9 here.
		int img1=0,img2=0,img3=0;
		switch (pos) {
		case 0:
			img1=R.drawable.circle_collect_bg;
			img2=R.drawable.circle_collect_trans;
			img3=R.drawable.circle_collect_trans;
			break;
		case 1:
			img1=R.drawable.circle_collect_bg;
			img2=R.drawable.circle_collect_30bg;
			img3=R.drawable.circle_collect_trans;
			break;
		case 2:
			img1=R.drawable.circle_collect_bg;
			img2=R.drawable.circle_collect_bg;
			img3=R.drawable.circle_collect_trans;
			break;
		case 3:
			img1=R.drawable.circle_collect_bg;
			img2=R.drawable.circle_collect_bg;
			img3=R.drawable.circle_collect_30bg;
			break;
		case 4:
			img1=R.drawable.circle_collect_30bg;
			img2=R.drawable.circle_collect_bg;
			img3=R.drawable.circle_collect_bg;
			break;
		case 5:
			img1=R.drawable.circle_collect_trans;
			img2=R.drawable.circle_collect_bg;
			img3=R.drawable.circle_collect_bg;
			break;
		case 6:
			img1=R.drawable.circle_collect_trans;
			img2=R.drawable.circle_collect_30bg;
			img3=R.drawable.circle_collect_bg;
			break;
		case 7:
			img1=R.drawable.circle_collect_trans;
			img2=R.drawable.circle_collect_trans;
			img3=R.drawable.circle_collect_bg;
			break;
		case 8:
			img1=R.drawable.circle_collect_trans;
			img2=R.drawable.circle_collect_trans;
			img3=R.drawable.circle_collect_30bg;
			break;
		case 9:
			img1=R.drawable.circle_collect_30bg;
			img2=R.drawable.circle_collect_trans;
			img3=R.drawable.circle_collect_trans;
			break;
		}
		imageView1.setImageResource(img1);
		imageView2.setImageResource(img2);
		imageView3.setImageResource(img3);
	}
	/**
	 * Only the current task stops; mTimer stays usable, so a later startTimerTask can schedule on
	 * it again.
	 */
	public void cancelTimerTask(){
		mTimerTask.cancel();
		isCancle=true;
		setVisibility(GONE);
	}
	public  void startTimerTask(){
		mTimerTask.cancel();	// a task still running stops before the new one starts
		setVisibility(VISIBLE);
		isCancle=false;
		// The first tick raises the count to 1, so a restart always begins at pattern 1.
		mTime=0;
		mTimerTask = new TimerTask() {  
            @Override  
            public void run() { 
            	mTime++;
            	if (mTime>=Integer.MAX_VALUE) {
					mTime=0;
            	}
            	Message msg=new Message();
            	msg.what=mTime;
            	mHandler.sendMessage(msg);
            }  
        };
		mTimer.schedule(mTimerTask,1,240);//延迟1ms后执行，每240ms执行一次 
	}
	/**
	 * Builds the timer and an unscheduled task with the same counting logic;
	 * startTimerTask(Dialog) schedules this task as it stands.
	 */
	private void createTimer() {
		mTime=0;
        mTimer = new Timer();  
        mTimerTask = new TimerTask() {  
            @Override  
            public void run() { 
            	mTime++;
            	if (mTime>=Integer.MAX_VALUE) {
					mTime=0;
            	}
            	Message msg=new Message();
            	msg.what=mTime;
            	mHandler.sendMessage(msg);
            }  
        };
        isCancle=false;
    }
	/**
	 * Releases the timer with every task on it when the view leaves its window; a fresh timer
	 * waits for a later start.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled Timer cannot take new tasks, so createTimer replaces it.
		mTimer.cancel();
		createTimer();
	}
	 /**
	  * Schedules the existing mTimerTask without replacing it; the dialog is kept so mHandler can
	  * stop the animation after a dismissal.
	  */
	 public  void startTimerTask(Dialog dialog){
	        this.mDialog=dialog;
		 	mTimer.schedule(mTimerTask,1,240);//延迟1ms后执行，每240ms执行一次 
	    }
	 	/**
	 	 * 当ImageView没有加载完整的时候开始计时器，否则显示正常的View
	 	 */
		public void startImgTask(final ImageView img) {
				// The count restarts from 0 but stays shared with any other task still running on
				// mTimer.
				mTime=0;
				TimerTask imgTimerTask = new TimerTask() {  
		            @Override  
		            public void run() { 
		            	Message msg=new Message();
		            	if (img.getDrawable()!=null) {
		            		// 如果宽度差与高度差（包含标题栏）恰有一个在padding_5以内，则取消计时器，显示正常View
		            		int imageWidth=img.getDrawable().getIntrinsicWidth();
		            		// Worked example: screen 1080x1920, padding 10 px, drawable 1080x1500
		            		// and font_25 of 75 px give widthDiff 0 and heightDiff 345. Only the
		            		// width is within the padding, so the task stops.
		            		int imageHeight=img.getDrawable().getIntrinsicHeight()+img.getContext().getResources().getDimensionPixelOffset(R.dimen.font_25);
		            		int widthDiff=Math.abs(metrics.widthPixels-imageWidth);
		            		int heightDiff=Math.abs(metrics.heightPixels-imageHeight);
		            		int padding=img.getContext().getResources().getDimensionPixelOffset(R.dimen.padding_5);
		            		// If both differences are within the padding, or neither is, the
		            		// exclusive-or is false and the animation goes on; imageWidth>0 skips
		            		// drawables without a usable width.
		            		if (imageWidth>0&&(widthDiff<padding)^(heightDiff<padding)) {
		            			msg.what=-1;
		            			// Only this image's own task is cancelled; the -1 sent next hides
		            			// the loading view.
		            			cancel();
		            		}else{
		            			mTime++;
		            			if (mTime>=Integer.MAX_VALUE) {
		            				mTime=0;
		            			}
		            			msg.what=mTime;
		            		}
		            		mHandler.sendMessage(msg);
		            	}else{
		            		// While the image has no drawable yet, the task keeps animating.
		            		mTime++;
		            		if (mTime>=Integer.MAX_VALUE) {
		            			mTime=0;
		            		}
		            		msg.what=mTime;
		            		mHandler.sendMessage(msg);
		            	}
		            }  
		        };
		        mTimer.schedule(imgTimerTask,1,240);//延迟1ms后执行，每240ms执行一次 
		}
}
