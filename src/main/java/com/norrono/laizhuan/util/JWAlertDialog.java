/*
 * Manages one reusable dialog, created and hidden in the constructor, whose content is swapped by
 * redEnvelopesDialog or promptDialog before each show. Tapping the envelope image starts that
 * image's background frame animation and sends a "red.getRed" request with this object as the
 * callback. onRequestFail and onRequestSuccess both stop that animation and close the dialog. On
 * success the returned money appears in a new AlertDialogView, and the returned code goes to the
 * Handler given to redEnvelopesDialog. The prompt's confirm button stores a value in shared
 * preferences according to its type and then finishes the activity.
 */
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.util.Map;

/**
 * 弹窗提示
 */
public class JWAlertDialog implements View.OnClickListener, HttpRequestCallback{
    /**
     * Shared by both show methods, so each call replaces the previous content view and only one of
     * the two layouts is ever shown.
     */
    private Dialog mDialog;
    private Activity mActivity;
    /**
     * The envelope image that was last tapped; stopAnim reads it after the network reply to halt
     * its background animation.
     */
    private ImageView animImg;
    /**
     * Result dialog from the last successful request, kept so that the next success can close it
     * before it builds a new one.
     */
    private AlertDialogView alertDialogView;
    /**
     * Handler from the latest redEnvelopesDialog call; it receives the reply code on success, and
     * when it is null that message is skipped.
     */
    private Handler mRedHandler;

    public JWAlertDialog(Activity mActivity) {
        this.mActivity = mActivity;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity, R.style.add_dialog);
        // The builder's show() creates the dialog and its window at once, so the dialog exists and
        // can be reused before any content is set.
        mDialog = mBuilder.show();

        mDialog.dismiss();//默认先让dialog隐藏
    }

    /**
     * 红包提示
     */
    public void redEnvelopesDialog(String type, String redType, String params, Handler handler) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.redenvelope_dialog_view, null);

        TextView envelopeTitle = (TextView) view.findViewById(R.id.id_envelopeTitle);
        ImageView envelopeImg = (ImageView) view.findViewById(R.id.id_envelopeImg);
        TextView envelopeClick = (TextView) view.findViewById(R.id.id_envelopeClick);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.id_layout);

        // Stored before the listener is attached because onRequestSuccess reads this field; a
        // later call replaces it.
        mRedHandler = handler;

        // The three strings are captured now, but they are sent only when the image is tapped.
        envelopeImg.setOnClickListener(new RedChaiClick(type, redType, params));

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * 扎堆提示弹窗
     */
    public void promptDialog(int type, String title, String content, String commit) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mActivity);
        View view = mLayoutInflater.inflate(R.layout.prompt_dialog_view, null);

        TextView grabDialogTitle = (TextView) view.findViewById(R.id.grab_dialog_title);//扎堆弹窗title
        TextView grabDialogContent = (TextView) view.findViewById(R.id.grab_dialog_content);//扎堆弹窗内容
        Button grabDialogCommit = (Button) view.findViewById(R.id.grab_dialog_commit);//确定按钮
        ImageView grabDialogReturn = (ImageView) view.findViewById(R.id.grab_dialog_return);//返回按钮

        grabDialogTitle.setText(title);
        grabDialogContent.setText(content);
        grabDialogCommit.setText(commit);

        // What the confirm button does depends on type (see GrabItemClick); the return image is
        // routed to this class's onClick, which only closes the dialog.
        grabDialogCommit.setOnClickListener(new GrabItemClick(type));
        grabDialogReturn.setOnClickListener(this);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Both ids close the dialog, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.id_firstLayout:
            case R.id.grab_dialog_return:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 拆红包
     */
    private class RedChaiClick implements View.OnClickListener {
        private String type, redType, params;

        public RedChaiClick(String type, String redType, String params) {
            this.type = type;
            this.redType = redType;
            this.params = params;
        }

        @Override
        public void onClick(View v) {
            // The cast below needs an ImageView, and its background must be an AnimationDrawable
            // or the AnimationDrawable cast throws.
            if(v instanceof ImageView){
                // Kept in the outer field so stopAnim can find the same drawable once the request
                // ends.
                animImg = (ImageView) v;
                animImg.setImageResource(R.drawable.transimg);
                AnimationDrawable drawable = (AnimationDrawable) v.getBackground();
                drawable.start();
                // The request starts after the animation, so the animation runs until one of the
                // callbacks calls stopAnim.
                getEnvelopeMoney(type, redType, params);
            }
        }
    }

    /**
     * 扎堆确定点击事件
     */
    private class GrabItemClick implements View.OnClickListener {
        /**
         * Set by the caller of promptDialog: values 1 to 5 store a preference and finish the
         * activity, and any other value only dismisses.
         */
        private int type;

        public GrabItemClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Types 1, 4 and 5 each save 3 under GRABPROTEGE_KEY, type 2 saves 2 and type 3 saves
            // 1.
            switch (type) {
                case 1:
                    SharePreUtil.saveInt(mActivity, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 3);
                    // dismiss runs before finish because dismiss does nothing once the activity is
                    // finishing.
                    dismiss();
                    mActivity.finish();
                    break;
                case 2:
                    SharePreUtil.saveInt(mActivity, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 2);
                    dismiss();
                    mActivity.finish();
                    break;
                case 3:
                    SharePreUtil.saveInt(mActivity, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 1);
                    dismiss();
                    mActivity.finish();
                    break;
                case 4:
                    SharePreUtil.saveInt(mActivity, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 3);
                    dismiss();
                    mActivity.finish();
                    break;
                case 5:
                    SharePreUtil.saveInt(mActivity, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY", 3);
                    dismiss();
                    mActivity.finish();
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * 获取红包金额
     */
    private void getEnvelopeMoney(String type, String redType, String params) {
        HttpParamsEntity entity = new HttpParamsEntity();
        // The request carries the stored login token, with type as its type field and params as
        // its red_type field; the reply comes back to the callbacks on this object.
        entity.setApi("red.getRed");
        entity.setToken(Util.getToken(mActivity));
        entity.setType(type);
        entity.setRed_type(params);

        HttpRequest.requestHttpParams(entity, this);
    }
    @Override
    public void onRequestFail(String value, int failCode) {
        // Shows the failure text returned by the request, then stops the animation and closes the
        // envelope dialog.
        Util.showTextToast(mActivity, value);
        stopAnim();
        dismiss();
    }
    @Override
    public void onRequestSuccess(String value) {
        stopAnim();
        dismiss();
        // Clears the stored USER_HOME_KEY entry whenever a claim succeeds.
        SharePreUtil.deleteKey(mActivity, "USER_HOME_TAG", "USER_HOME_KEY");
        Map<String, Object> map = JsonConvertor.getMap(value);
        // For example, a money value of 5 becomes "5" followed by the element string resource.
        String money = Util.getString(map.get("money")) + mActivity.getString(R.string.element);
        String code = Util.getString(map.get("code"));

        // Closes any earlier result dialog so that two results are never stacked.
        if(alertDialogView != null)
            alertDialogView.dismiss();
        alertDialogView = new AlertDialogView(mActivity);
        alertDialogView.getRedEnvelDialog(money);
        if(mRedHandler != null) {
            // The message uses what 0 and carries code as obj.
            Message message = new Message();
            message.what = 0;
            message.obj = code;
            mRedHandler.sendMessage(message);
        }
    }
    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // Skipped when the activity is missing or finishing, so no dismiss call is made on a
        // closing window.
        if (mActivity != null && !mActivity.isFinishing() && mDialog != null)
            mDialog.dismiss();
    }
    /**
     * Dialog是否显示
     */
    public boolean isShowing() {
        // Returns false when the activity is null or finishing, whatever state the dialog is in.
        if (mActivity != null && !mActivity.isFinishing() && mDialog != null)
            return mDialog.isShowing();

        return false;
    }
    /**
     * 停止动画
     */
    private void stopAnim(){
        // Does nothing until an image has been tapped; the cast assumes that image's background is
        // still an AnimationDrawable.
        if (null != animImg && animImg.getBackground() != null){
            AnimationDrawable drawable = (AnimationDrawable)animImg.getBackground();
            if (null != drawable){
                drawable.stop();
            }
        }
    }

}
