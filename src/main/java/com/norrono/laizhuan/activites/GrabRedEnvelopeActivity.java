/*
 * Shows the red-envelope page: a header with the cached user profile and envelope totals, two
 * fixed hint lines, and a grid of envelope tiles built in pairs from the Data lists for new-user
 * tasks and work tasks. Each tile gets an integer tag, which serves as the envelope type for the
 * rest of the class. The "red.home" request runs on every resume, and its JSON reply drives the
 * totals, the state of each tile (greyed, badge shown, or plain) and the click handling. A click
 * picks a withdraw screen, a red-envelope dialog or a prompt dialog from the tile's status string.
 * The tile tags, getType, getGrabContent and cashTag must all keep to the same numbering.
 */
package com.norrono.laizhuan.activites;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrono.laizhuan.Data.Data;
import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.JWAlertDialog;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.laizhuan.widget.DescriptionView;
import com.norrono.laizhuan.widget.GrabLinearlayout;
import com.norrono.library.activities.BaseSwipeBackActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 抢红包活动界面
 */
public class GrabRedEnvelopeActivity extends BaseSwipeBackActivity {
    private ScrollView grabScrollViews;
    private ImageView returnGrab;
    private RoundImageView grabHeadPic;
    private TextView grabIdLevelView;
    private TextView grabUserName;
    private TextView grabNum;
    private TextView grabTotalMoney;
    private Button grabSendButton;
    private TextView newGrabTotals;
    private TextView doWorkGrabTotals;
    /**
     * Loading spinner shown at the end of initData and closed by dismiss() when the request
     * succeeds or fails.
     */
    private Dialog dialog;
    private LinearLayout grabDescriptionPoint;
    private LinearLayout newCustomerGrab;
    private LinearLayout doWorkGrab;
    /**
     * Shared popup used for both the red-envelope dialog and the prompt dialog; callers check
     * isShowing so a second tap cannot stack another popup.
     */
    private JWAlertDialog alertDialog;
    /**
     * Tag of the withdrawal work task; it matches the cashTag case in getType, and a tile with
     * this tag whose status is "2" opens WithdrawActivity instead of a dialog.
     */
    private final int cashTag = 5;
    /**
     * Size of the new-user list, used as the offset for work-task tags so they never collide with
     * new-user tags.
     */
    private int newCustomerSize;

    /**
     * Any message arriving here sends "red.home" again with a fresh token, so the page reloads its
     * state; the handler is passed to redEnvelopesDialog, which is what can post to it.
     */
    private Handler mRedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpParamsEntity mEntity = new HttpParamsEntity();
            mEntity.setApi("red.home");
            mEntity.setToken(Util.getToken(GrabRedEnvelopeActivity.this));
            HttpRequest.requestHttpParams(mEntity, GrabRedEnvelopeActivity.this);
        }
    };


    @Override
    protected void initView() {
        setContentView(R.layout.activity_grab_red_envelope);
        grabScrollViews = (ScrollView) findViewById(R.id.grabScrollView);
        returnGrab = (ImageView) findViewById(R.id.return_grab);
        grabHeadPic = (RoundImageView) findViewById(R.id.grab_head_pic);
        grabIdLevelView = (TextView) findViewById(R.id.grab_id_levelView);
        grabUserName = (TextView) findViewById(R.id.grab_user_name);
        grabNum = (TextView) findViewById(R.id.grab_num);
        grabTotalMoney = (TextView) findViewById(R.id.grab_total_money);
        grabDescriptionPoint = (LinearLayout) findViewById(R.id.grabDescriptionPointLinearlayout);
        grabSendButton = (Button) findViewById(R.id.grabSend);
        newGrabTotals = (TextView) findViewById(R.id.newGrabTotal);
        doWorkGrabTotals = (TextView) findViewById(R.id.doWorkGrabTotal);
        newCustomerGrab = (LinearLayout) findViewById(R.id.new_customer_grab);
        doWorkGrab = (LinearLayout) findViewById(R.id.doWork_grab);
    }

    @Override
    protected void initData() {
        // A transparent status bar lets the header reach the top edge; bringToFront keeps the back
        // arrow above the scroll content so it stays tappable.
        setStatusBarColor(getResources().getColor(R.color.color_trans));
        returnGrab.bringToFront();
        //声明数据在Data中
        //初始化引导提示--description
        for (int i = 0; i < 2; i++) {
            // Adds exactly two hint rows; position 0 gets the first string and any other position
            // the second.
            initGrabDescriptionData(i, Data.getGrabDatas());
        }

        //初始化引导动态添加红包
        newCustomerSize = Data.getGrabDatas().size();
        // Tiles are built two at a time, so only odd indices trigger a row holding items i-1 and
        // i; with a list of 4, i=1 builds tags 0 and 1 and i=3 builds tags 2 and 3, and a final
        // unpaired item would get no tile.
        for (int i = 0; i < newCustomerSize; i++) {
            if (i % 2 == 1) {
                initGrabData(i, Data.getGrabDatas(), newCustomerGrab, true);
            }
        }
        for (int i = 0; i < Data.getWorkGrabDatas().size(); i++) {
            if (i % 2 == 1) {
                initGrabData(i, Data.getWorkGrabDatas(), doWorkGrab, false);
            }
        }

        // The cached user JSON fills the header before any network reply; showLoginInfo ignores a
        // missing or malformed value.
        String value = SharePreUtil.getString(this, "USER_INFO_TAG", "USER_INFO_KEY");
        showLoginInfo(value);

        //弹出框
        alertDialog = new JWAlertDialog(this);

        //网络请求接口
        mEntity = new HttpParamsEntity();
        // The request is only prepared here; onResume sends it, and onResume runs after this
        // setup.
        mEntity.setApi("red.home");
        mEntity.setToken(Util.getToken(this));

        //加载
        dialog = Tool.showRoundProcessDialog(this);
        // The spinner stays up until onRequestSuccess or onRequestFail calls dismiss().
        if (dialog != null) dialog.show();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        returnGrab.setOnClickListener(this);
        grabSendButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, including after WithdrawActivity or a share, so the
        // tile states and totals are refreshed each time.
        HttpRequest.requestHttpParams(mEntity, this);
    }

    private void initGrabData(int i, List<Map<String, Object>> list, LinearLayout grabLinear, boolean isNewCustomer) {
        final GrabLinearlayout grabLinearlayout = new GrabLinearlayout(this, null);
        //左图左文字
        grabLinearlayout.getLeftText().setText(Util.getString(list.get(i - 1).get("description")));
        // picUrl holds a drawable resource id read as an int, not a web address, so it can be used
        // directly as the tile background.
        grabLinearlayout.getLeftText().setBackgroundResource(Util.getInt(list.get(i - 1).get("picUrl")));
        // New-user tiles keep their list index as the tag, while work tiles are shifted by
        // newCustomerSize; with 4 new-user items, the work pair at i=1 gets tags 4 and 5, which
        // lines up with getType cases 4 and cashTag.
        int leftTag = isNewCustomer == true ? i - 1 : newCustomerSize + (i - 1);
        grabLinearlayout.getLeftText().setTag(leftTag);
        //右图右文字
        grabLinearlayout.getRightText().setText(Util.getString(list.get(i).get("description")));
        grabLinearlayout.getRightText().setBackgroundResource(Util.getInt(list.get(i).get("picUrl")));
        int rightTag = isNewCustomer == true ? i : newCustomerSize + i;
        grabLinearlayout.getRightText().setTag(rightTag);
        // Each row is added in index order, and showGrabEnvelopeTask later relies on these
        // children being GrabLinearlayout instances carrying Integer tags.
        grabLinear.addView(grabLinearlayout);
    }

    private void initGrabDescriptionData(int position, List<Map<String, Object>> list) {
        final DescriptionView descriptionView = new DescriptionView(this, null);
        int descriptionRes = 0;
        if(position == 0){
            descriptionRes = R.string.grabDescriptionOne;
        }else {
            descriptionRes = R.string.grabDescriptionTwo;
        }
        descriptionView.getDescription().setText(descriptionRes);
        grabDescriptionPoint.addView(descriptionView);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation has to be set right after the back press finishes the activity, so
        // that it replaces the default transition.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        dismiss();
        // The spinner is closed before parsing, so a reply that fails to parse cannot leave it on
        // screen.
        serviceJsonData(value);
    }

    //解析数据
    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        // The same parsed map is captured by every click listener, so clicks use this reply's
        // statuses until the next response rebinds them.
        Map<String, Object> map = JsonConvertor.getMap(value);
        //初始化界面
        showNewCustomerGrabData(map);
        //实现点击事件
        showGrabEnvelopeTask(newCustomerGrab, map);
        // Both tile groups are handled the same way; the tags alone decide which status key
        // applies.
        showGrabEnvelopeTask(doWorkGrab, map);
    }

    /********************
     *  设置点击事件及红包状态
     ******************/
    private void showGrabEnvelopeTask(LinearLayout layout, Map<String, Object> map) {
        if (layout == null || layout.getChildCount() <= 0) return;
        // The loop stops at the first child that is not a GrabLinearlayout, so any other view
        // placed ahead of the tiles would block the tiles after it.
        for (int i = 0; i < layout.getChildCount() && layout.getChildAt(i) instanceof GrabLinearlayout; i++) {
            GrabLinearlayout grabLinearlayout = (GrabLinearlayout) layout.getChildAt(i);
            // The cast works because initGrabData stored the tags as boxed ints.
            int leftTag = (Integer) grabLinearlayout.getLeftText().getTag();
            int rightTag = (Integer) grabLinearlayout.getRightText().getTag();
            // Listeners are replaced on each reply rather than added, so repeated resumes never
            // stack duplicate handlers.
            grabLinearlayout.getLeftText().setOnClickListener(new RedEnvelopeClick(leftTag, map));
            grabLinearlayout.getRightText().setOnClickListener(new RedEnvelopeClick(rightTag, map));
            setGrabCustomer(leftTag, rightTag, map, grabLinearlayout);
        }
    }

    private void setGrabCustomer(int leftTag, int rightTag, Map<String, Object> map, GrabLinearlayout grabLinearlayout) {
        // Both badges are hidden first, so a status that changed away from "2" since the last
        // reply no longer shows one.
        grabLinearlayout.getLeftImg().setVisibility(View.GONE);
        grabLinearlayout.getRightImg().setVisibility(View.GONE);

        //新人
        if (leftTag == 0) {
            String isRegister = Util.getString(map.get("is_register"));
            if ("1".equalsIgnoreCase(isRegister)) {
                grabLinearlayout.getLeftText().setBackgroundResource(Util.getInt(Data.getGrabDatas().get(0).get("picUrlHui")));
            } else if ("2".equalsIgnoreCase(isRegister)) {
                grabLinearlayout.getLeftImg().setVisibility(View.VISIBLE);
            }
        } else if (leftTag == 2) {
            String isShare = Util.getString(map.get("is_share"));
            if ("1".equalsIgnoreCase(isShare)) {
                grabLinearlayout.getLeftText().setBackgroundResource(Util.getInt(Data.getGrabDatas().get(2).get("picUrlHui")));
            } else if ("2".equalsIgnoreCase(isShare)) {
                grabLinearlayout.getLeftImg().setVisibility(View.VISIBLE);
            }
        }
        if (rightTag == 1) {
            String isInvitation = Util.getString(map.get("is_invitation"));
            if ("1".equalsIgnoreCase(isInvitation)) {
                grabLinearlayout.getRightText().setBackgroundResource(Util.getInt(Data.getGrabDatas().get(1).get("picUrlHui")));
            } else if ("2".equalsIgnoreCase(isInvitation)) {
                grabLinearlayout.getRightImg().setVisibility(View.VISIBLE);
            }
        } else if (rightTag == 3) {
            String isCheckin = Util.getString(map.get("is_checkin"));
            if ("1".equalsIgnoreCase(isCheckin)) {
                grabLinearlayout.getRightText().setBackgroundResource(Util.getInt(Data.getGrabDatas().get(3).get("picUrlHui")));
            } else if ("2".equalsIgnoreCase(isCheckin)) {
                grabLinearlayout.getRightImg().setVisibility(View.VISIBLE);
            }
        }
        //做任务
        if (leftTag >= newCustomerSize) {
            String isTaskRed = Util.getString(map.get("is_task_red"));
            if ("1".equalsIgnoreCase(isTaskRed)) {
                grabLinearlayout.getLeftText().setBackgroundResource(Util.getInt(Data.getWorkGrabDatas().get(0).get("picUrlHui")));
                // postInvalidate asks for a redraw of the new background and may be called from
                // any thread.
                grabLinearlayout.getLeftText().postInvalidate();
            } else if ("2".equalsIgnoreCase(isTaskRed)) {
                grabLinearlayout.getLeftImg().setVisibility(View.VISIBLE);
            }
        }

        if (rightTag >= newCustomerSize) {
            String isTaskWithdrawals = Util.getString(map.get("is_task_withdrawals"));
            if ("1".equalsIgnoreCase(isTaskWithdrawals)) {
                grabLinearlayout.getRightText().setBackgroundResource(Util.getInt(Data.getWorkGrabDatas().get(1).get("picUrlHui")));
                grabLinearlayout.getRightText().postInvalidate();
            } else if ("2".equalsIgnoreCase(isTaskWithdrawals)) {
                grabLinearlayout.getRightImg().setVisibility(View.VISIBLE);
            }
        }

    }

    private class RedEnvelopeClick implements View.OnClickListener {
        private int type;
        private Map<String, Object> map;

        public RedEnvelopeClick(int type, Map<String, Object> map) {
            this.type = type;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            // The status comes from the map captured when this listener was created; "2" leads to
            // a reward action, and any other status goes to the prompt dialog.
            String value = getType(type, map);
            if (value.equalsIgnoreCase("2")) {
                if (type == cashTag) {
                    Intent intent = new Intent(GrabRedEnvelopeActivity.this.getApplicationContext(), WithdrawActivity.class);
                    // TYPE 4 is passed so the withdraw screen knows it was opened from the
                    // withdrawal task.
                    intent.putExtra("TYPE", 4);
                    startActivity(intent);
                } else {
                    //弹窗
                    if(alertDialog != null && !alertDialog.isShowing()){
                        // The category string comes from getRedType, and type+1 fills both numeric
                        // arguments, so tag 0 sends "1" and tag 3 sends "4"; mRedHandler lets the
                        // dialog trigger a reload.
                        alertDialog.redEnvelopesDialog(getRedType(type), "" + (type + 1), "" + (type + 1),mRedHandler);
                    }

                }
            } else {
                getNoFirstGrab(type, Util.getInt(value));
            }
        }
    }

    //根据红包类别返回红包类型：0为"1"，1~3为"2"，其余为"3"
    private String getRedType(int type){
        // For example, tag 2 gives "2" and tag 5 gives "3"; every work-task tag falls under the
        // default.
        String redType = "1";
        switch (type){
            case 0:redType = "1";
                break;
            case 1: redType = "2";
                break;
            case 2: redType = "2";
                break;
            case 3: redType = "2";
                break;
            default: redType = "3";
                break;
        }
        return redType;
    }
    /*********************
     *  一般活动
     *******************/
    private void getNoFirstGrab(int type, int value) {
        // Status 1 (already done) makes the content and button text use the type-0 strings
        // whatever the tile was; for example, the check-in tile with status "1" shows getGrab and
        // grabKnow.
        if(value == 1) type = 0;
        if(alertDialog != null && !alertDialog.isShowing()) alertDialog.promptDialog(type, getGrabTitle(value), getGrabContent(type), getGrabCommit(type));
    }

    /**
     * Despite the parameter name, the caller passes the status value, not the tile type; 1 selects
     * grabTitleOne and every other value selects grabTitleTwo.
     */
    public String getGrabTitle(int type) {
        String title = null;
        switch (type) {
            case 1:
                title = getString(R.string.grabTitleOne);
                break;
            default:
                title = getString(R.string.grabTitleTwo);
                break;
        }
        return title;
    }


    public String getGrabContent(int type) {
        // Types outside 0–5 leave the content null, and types 4 and 5 share the same work-task
        // text.
        String content = null;
        switch (type) {
            case 0:
                content = getString(R.string.getGrab);
                break;
            case 1:
                content = getString(R.string.sendEnvelope);
                break;
            case 2:
                content = getString(R.string.shareArticleRed);
                break;
            case 3:
                content = getString(R.string.getSing);
                break;
            case 4:
                content = getString(R.string.getDoWork);
                break;
            case 5:
                content = getString(R.string.getDoWork);
                break;
        }
        return content;

    }

    public String getGrabCommit(int type) {
        // Only types 0 and 1 have their own button text; all others share the doWork text.
        String commit = null;
        switch (type) {
            case 0:
                commit = getString(R.string.grabKnow);
                break;
            case 1:
                commit = getString(R.string.sendGrabGiveFriend);
                break;
            default:
                commit = getString(R.string.doWork);
                break;
        }
        return commit;
    }

    private String getType(int type, Map<String, Object> map){
        // The tag-to-key mapping here must match the key choices in setGrabCustomer; a tag outside
        // 0–5 returns null.
        String value = null;
        switch (type) {
            case 0:
                value = Util.getString(map.get("is_register"));
                break;
            case 1:
                value = Util.getString(map.get("is_invitation"));
                break;
            case 2:
                value = Util.getString(map.get("is_share"));
                break;
            case 3:
                value = Util.getString(map.get("is_checkin"));
                break;
            case 4:
                value = Util.getString(map.get("is_task_red"));
                break;
            case cashTag:
                value = Util.getString(map.get("is_task_withdrawals"));
                break;
        }
        return value;
    }

    private void showNewCustomerGrabData(Map<String, Object> map) {
        String userRedTotalCount = Util.getString(map.get("user_red_total_count"));
        String userRedTotalMoney = Util.getString(map.get("user_red_total_money"));
        String redTotalCount = Util.getString(map.get("red_total_count"));
        String redTotalMoney = Util.getString(map.get("red_total_money"));
        String taskRedTotalCount = Util.getString(map.get("task_red_total_count"));
        String taskRedTotalMoney = Util.getString(map.get("task_red_total_money"));
        // Server values are placed into HTML as-is, so the numbers are shown in bold white in the
        // header and in bold red-brown in the section summaries.
        Spanned userRedTotalCountText = Html.fromHtml("发红包 <font color=#ffffff><b>" + userRedTotalCount + "</b></font> 个");
        grabNum.setText(userRedTotalCountText);
        Spanned userRedTotalMoneyText = Html.fromHtml("红包总额 <font color=#ffffff><b>" + userRedTotalMoney + "</b></font> 元");
        grabTotalMoney.setText(userRedTotalMoneyText);
        Spanned newGrabTotalsText = Html.fromHtml("已经放<font color=#cc3307><b>" + redTotalCount + "</b></font>" + "个新人"
                + "红包，合计" + "<font color=#cc3307>" + "<b>" + "￥" + redTotalMoney + "</b></font>元");
        newGrabTotals.setText(newGrabTotalsText);
        Spanned doWorkGrabTotalsText = Html.fromHtml("今天发放红包<font color=#cc3307><b>" + taskRedTotalCount + "</b></font>" + "个，合计"
                + "送出<font color=#cc3307><b>￥" + taskRedTotalMoney + "</b></font>元<br/>" + getString(R.string.taskEnvelope));
        doWorkGrabTotals.setText(doWorkGrabTotalsText);
    }

    private void showLoginInfo(String value) {
        try {
            Map<String, Object> map = JsonConvertor.getMap(value);
            String userName = Util.getString(map.get("nickname"));
            String headimgurl = Util.getString(map.get("headimgurl"));
            String level = Util.getString(map.get("level"));
            grabIdLevelView.setVisibility(View.VISIBLE);
            // The img src carries the drawable resource id as text; the image getter turns it back
            // into a Drawable sized by font_10, so the icon sits inline before the level.
            String mLevel = getString(R.string.member) + " <img src='" + R.mipmap.huiyuan + "'/>" + level;
            grabIdLevelView.setText(Html.fromHtml(mLevel, Util.getImageGetterInstance(this, getResources().getDimensionPixelOffset(R.dimen.font_10)), null));
            // moren is shown while the avatar loads and stays if the URL cannot be loaded.
            Glide.with(this).load(headimgurl).placeholder(R.mipmap.moren).into(grabHeadPic);
            String valueNickName = SharePreUtil.getString(this, "USER_NICKNAME_TAG", "USER_NICKNAME_KEY");
            // A nickname saved under its own preference key wins over the one in the cached user
            // JSON.
            if (!TextUtils.isEmpty(valueNickName)) {
                grabUserName.setText(valueNickName);
            } else {
                grabUserName.setText(userName);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestFail(String value, int failCode) {
        super.onRequestFail(value, failCode);
        dismiss();
        // The failure text from the request layer is shown as a toast after the spinner closes.
        Util.showTextToast(getApplicationContext(), value);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_grab:
                finish();
                break;
            case R.id.grabSend:
                //分享域名
                String token = Util.getToken(this);
                String nickname = SharePreUtil.getString(this, "NICKNAME_TAG", "NICKNAME_KEY");
                String memberId = SharePreUtil.getString(this, "MEMBERID_TAG", "MEMBERID_KEY");
                String share_url = SharePreUtil.getString(this, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY");
                String mShareUrl = null;
                // A stored invite host is used when present, otherwise a built-in host; either way
                // the member id ends the path, for example host + "/laizhuan/inviteapp/" +
                // memberId.
                if (null != share_url && share_url.length() > 0) {
                    mShareUrl = share_url + "/laizhuan/inviteapp/" + memberId;
                } else {
                    mShareUrl = "http://invite.example/laizhuan/inviteapp/" + memberId;
                }

                // Sharing needs a token; without one, the login dialog receives the share URL
                // instead.
                if (!TextUtils.isEmpty(token)) {
                    new PostShare(this, null, mShareUrl, nickname, null, null, null).postShare();
                } else {
                    //未登录时弹出登录对话框
                    new UMengLogin(this, null, true, mShareUrl).loginDialog();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void dismiss() {
        // The isFinishing check avoids dismissing a dialog whose window is being torn down when a
        // reply arrives late.
        if (dialog != null && !isFinishing())
            dialog.dismiss();
    }


}
